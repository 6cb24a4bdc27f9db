/*
 * Stand-in for the workbench host framework: one value for an input port of an operation.
 */
package es.pelvefen.ei.aibench.core;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;

public class ParamSpec {
	private final String name;
	private final Class<?> type;
	private final Object value;
	private final ParamSource source;
	private final ParamSpec[] values;

	public ParamSpec(String name, Class<?> type, Object value, ParamSource source) {
		this.name = name;
		this.type = type;
		this.value = value;
		this.source = source;
		this.values = null;
	}

	/** An array value: each element is given by its own spec. */
	public ParamSpec(String name, Class<?> arrayType, ParamSpec[] values) {
		this.name = name;
		this.type = arrayType;
		this.value = null;
		this.source = null;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	public Object getRawValue() {
		return value;
	}

	public ParamSource getSource() {
		return source;
	}

	public ParamSpec[] getValues() {
		return values;
	}

	/** The value the port receives, converted for a parameter of the given type (may be null). */
	public Object getValue(Class<?> target) throws Exception {
		if (values != null) {
			Class<?> component = type != null && type.isArray() ? type.getComponentType()
				: target != null && target.isArray() ? target.getComponentType() : type;
			if (component == null) component = Object.class;
			Object array = Array.newInstance(component, values.length);
			for (int i = 0; i < values.length; i++) {
				Array.set(array, i, values[i] == null ? null : values[i].getValue(component));
			}
			return array;
		}
		// the spec's type where it fits the parameter (it may be a subtype), else the parameter's
		Class<?> t = type == null || (target != null && !wrapper(target).isAssignableFrom(wrapper(type)))
			? target : type;
		if (source == null) {
			if (value instanceof String && t != null && t != String.class && t != Object.class
				&& !t.isInstance(value)) {
				return fromString((String) value, t);
			}
			return value;
		}
		switch (source) {
		case CLIPBOARD:
			return value instanceof ClipboardItem ? ((ClipboardItem) value).getUserData() : value;
		case STRING:
			return value == null ? null : value.toString();
		case ENUM:
			if (value == null || (t != null && t.isInstance(value))) return value;
			return fromString(value.toString(), t);
		default:
			if (value == null || (t != null && t.isInstance(value) && !(value instanceof String))) return value;
			return fromString(value.toString(), t);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object fromString(String s, Class<?> t) throws Exception {
		if (t == null || t == String.class || t == Object.class) return s;
		if (t.isPrimitive()) t = wrapper(t);
		if (t == Character.class) return s.length() == 0 ? null : Character.valueOf(s.charAt(0));
		if (t.isEnum()) {
			if (s.length() == 0) return null;
			for (Object constant : t.getEnumConstants()) {
				if (((Enum<?>) constant).name().equals(s)) return constant;
			}
			for (Object constant : t.getEnumConstants()) {
				if (constant.toString().equals(s)) return constant;
			}
			return Enum.valueOf((Class) t, s);
		}
		if (t == File.class) return new File(s);
		if (Number.class.isAssignableFrom(t) || t == Boolean.class) {
			s = s.trim();
			if (s.length() == 0) return null;
			return t.getMethod("valueOf", String.class).invoke(null, s);
		}
		Constructor<?> c = t.getConstructor(String.class);
		c.setAccessible(true);
		return c.newInstance(s);
	}

	public static Class<?> wrapper(Class<?> t) {
		if (!t.isPrimitive()) return t;
		if (t == int.class) return Integer.class;
		if (t == long.class) return Long.class;
		if (t == double.class) return Double.class;
		if (t == float.class) return Float.class;
		if (t == boolean.class) return Boolean.class;
		if (t == char.class) return Character.class;
		if (t == short.class) return Short.class;
		if (t == byte.class) return Byte.class;
		return Void.class;
	}

	@Override
	public String toString() {
		return name + "=" + (values != null ? java.util.Arrays.toString(values) : String.valueOf(value));
	}
}
