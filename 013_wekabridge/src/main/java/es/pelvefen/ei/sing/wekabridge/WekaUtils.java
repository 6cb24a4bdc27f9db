/*
 * Static helpers that link Weka option handlers with JavaBean introspection. Options move between
 * a handler's String[] form and name-keyed maps. mapOptionValuesWithRelations pairs each listed
 * Option with its value in getOptions, splitting nested groups marked by "--" through
 * customPartition, and mapOptionValues flattens those values to strings. mapToOptions and
 * setOptions go the other way. extractBeanInfo gathers an object's global info and read-write
 * properties into WekaObjectInfo, and showGenericObjectEditor lets a user choose and configure an
 * instance in a dialog.
 */
package es.pelvefen.ei.sing.wekabridge;

import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.sing.wekabridge.classifiers.functions.LibSVMBuilder;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import weka.core.Option;
import weka.core.OptionHandler;
import weka.core.Utils;
import weka.gui.GenericObjectEditor;
import weka.gui.PropertyDialog;

public final class WekaUtils {
	private WekaUtils() {
	}

	/**
	 * Each key is emitted as an option name, followed by its value only when that value is
	 * non-empty: {"C":"1.0","U":""} gives ["-C","1.0","-U"]. Map iteration order becomes option
	 * order.
	 */
	public final static String[] mapToOptions(Map<String, String> options) {
		final ArrayList<String> params = new ArrayList<String>();
		for (final Map.Entry<String, String> entry : options.entrySet()) {
			params.add("-" + entry.getKey());
			if (entry.getValue().length() > 0) {
				params.add(entry.getValue());
			}
		}
		return params.toArray(new String[params.size()]);
	}

	public final static Map<String, String> mapOptionValues(
			OptionHandler optionHandler) {
		// Options missing from getOptions are left out.
		return mapOptionValues(optionHandler, false);
	}

	public final static Map<String, String> mapOptionValues(
			OptionHandler optionHandler, boolean includeUnset) {
		final Map<String, Object> mapping = mapOptionValuesWithRelations(
				optionHandler, false, includeUnset);
		final Map<String, String> options = new LinkedHashMap<String, String>();

		// Nested groups (String[]) are joined into one option string by Utils.joinOptions, so the
		// result holds only strings; values of any other type are skipped.
		for (final Map.Entry<String, Object> option : mapping.entrySet()) {
			if (option.getValue() instanceof String) {
				options.put(option.getKey(), (String) option.getValue());
			} else if (option.getValue() instanceof String[]) {
				options.put(option.getKey(), Utils
						.joinOptions((String[]) option.getValue()));
			}
		}

		return options;
	}

	/**
	 * Returns and element pointing out the relationship of the optionHandler
	 * options, the option names are mapped to the value, that can be a
	 * String for options with arguments and String[] for sub-options. It does
	 * not include unset options
	 */
	public final static Map<String, Object> mapOptionValuesWithRelations(
			OptionHandler optionHandler) {
		return mapOptionValuesWithRelations(optionHandler, false, false);
	}

	public final static Map<String, Object> mapOptionValuesWithRelations(
			OptionHandler optionHandler, boolean useSuperclasses,
			boolean includeUnset) {
		final Map<String, Object> options = new LinkedHashMap<String, Object>();

		// This array is consumed while mapping: Utils.getOption and getFlag blank the entries they
		// read, and customPartition blanks what it takes, so each option is read at most once.
		final String[] optionValues = optionHandler.getOptions();

		// Positions of each "--" marker; the options after one belong to the object named just
		// before it, as in [-I, 10, -W, J48, --, -C, 0.25].
		final List<Integer> subElementIndexes = new ArrayList<Integer>();
		for (int i = 0; i < optionValues.length; i++) {
			if (optionValues[i].equals("--")) {
				subElementIndexes.add(i);
			}
		}

		// Mappings
		final Enumeration<Option> enumOptions = optionHandler.listOptions();
		while (enumOptions.hasMoreElements()) {
			final Option option = enumOptions.nextElement();
			int position;
			// Blank option names are skipped. position is always assigned before includeUnset is
			// checked, so an unset option that is still included carries position -1.
			if ((option.name().trim().length() != 0)
					&& (((position = Utils.getOptionPos(option.name(),
							optionValues)) != -1) || includeUnset)) {

				try {
					Object value;
					// A "--" two slots after the option name means its argument is a class name
					// followed by nested options: with -W at 2 and "--" at 4, the value becomes
					// [J48, -C, 0.25].
					if (subElementIndexes.contains(position + 2)) {
						value = customPartition(optionValues,
								subElementIndexes, position + 2);
					} else if (option.numArguments() == 0) {
						// Flags are stored as the text "true" or "false".
						value = Boolean.toString(Utils.getFlag(
								option.name(), optionValues));
					} else {
						value = Utils.getOption(option.name(), optionValues);
					}
					options.put(option.name(), value);
				} catch (final Exception e) {
					// A failing option is printed and left out of the map; the other options are
					// still mapped.
					e.printStackTrace();
				}
			}
		}

		return options;
	}

	private final static String[] customPartition(String[] options,
			List<Integer> indexes, int index) {
		// index must leave room for the option name and class name before the marker.
		if (index < 2 || options.length < 2) {
			throw new IllegalArgumentException();
		}

		// The class name sits just before "--"; it and the option name are blanked so later
		// lookups skip them.
		final String value = options[index - 1];
		options[index - 2] = "";
		options[index - 1] = "";

		String[] params;
		// With a single marker, Weka's partitionOptions returns everything after "--" and blanks
		// those entries.
		if (indexes.size() == 1) {
			params = Utils.partitionOptions(options);
		} else {
			final int indexOfIndex = indexes.indexOf(index);
			if (indexOfIndex == -1) {
				throw new IllegalArgumentException();
			}

			int endIndex;
			// With several markers, this group ends at the option name two slots before the next
			// marker: for markers [4, 9], the group for 4 spans [2, 7). The last group runs to the
			// end of the array.
			if (indexOfIndex == (indexes.size() - 1)) {
				endIndex = options.length;
			} else {
				final int nextIndex = indexes.get(indexOfIndex + 1);
				endIndex = nextIndex - 2;
			}

			// The copied slice starts at the blanked option name, so it still holds its own "--"
			// for partitionOptions to find.
			index = index - 2;

			final String[] suboptions = new String[endIndex - index];
			System.arraycopy(options, index, suboptions, 0, endIndex - index);
			// The whole slice is blanked in the source so later lookups skip it.
			for (int i = index; i < endIndex; i++)
				options[i] = "";

			params = Utils.partitionOptions(suboptions);
		}
		// Result layout is the class name followed by its nested options.
		final String[] toret = new String[params.length + 1];
		toret[0] = value;
		System.arraycopy(params, 0, toret, 1, params.length);

		return toret;
	}

	public static final void setOptions(OptionHandler optionHandler,
			Map<String, String> options) throws Exception {
		// Map order becomes the order of the option array passed to the handler.
		optionHandler.setOptions(mapToOptions(options));
	}

	/**
	 * Returns the topmost ancestor below Object: for C extends B extends A, the loop steps C to B
	 * to A and stops when A's superclass is Object. A class directly under Object, or one with no
	 * superclass, returns itself.
	 */
	public static final Class<?> getSuperClass(Class<?> clazz) {
		if ((clazz.getSuperclass() == null)
				|| clazz.getSuperclass().equals(Object.class)) {
			return clazz;
		}

		Class<?> parent = clazz;
		do {
			parent = parent.getSuperclass();
		} while (!parent.getSuperclass().equals(Object.class));

		return parent;
	}

	/**
	 * Snapshot of an object together with its global info text and its property list; the list is
	 * wrapped as unmodifiable.
	 */
	public static class WekaObjectInfo {
		private final Object object;
		private final String globalInfo;
		private final List<WekaPropertyInfo> propertyInfo;

		public WekaObjectInfo(Object object, String globalInfo,
				List<WekaPropertyInfo> propertyInfo) {
			this.object = object;
			this.globalInfo = globalInfo;
			this.propertyInfo = Collections.unmodifiableList(propertyInfo);
		}

		public Object getObject() {
			return this.object;
		}

		public Class<?> getWekaClass() {
			return this.object.getClass();
		}

		public String getGlobalInfo() {
			return globalInfo;
		}

		public List<WekaPropertyInfo> getPropertiesInfo() {
			return this.propertyInfo;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("Class: ");
			sb.append(this.getClass().getName()).append('\n');
			sb.append("Info:\n").append(this.globalInfo).append('\n');
			sb.append("Properties:\n");
			for (final WekaPropertyInfo property : propertyInfo) {
				sb.append(property).append('\n');
			}

			return sb.toString();
		}
	}

	/**
	 * One read-write bean property as extractBeanInfo found it: display name, type, value at
	 * extraction time, editor, tip text, and the declared exceptions of its getter and setter.
	 */
	public static class WekaPropertyInfo {
		private final String name;
		private final Class<?> propertyType;
		private final Object value;
		private final PropertyEditor editor;
		private final String description;
		private final Class<?>[] getterExceptions;
		private final Class<?>[] setterExceptions;

		public WekaPropertyInfo(String name, Class<?> propertyType,
				Object value, PropertyEditor editor, String description,
				Class<?>[] getterExceptions, Class<?>[] setterExceptions) {
			this.name = name;
			this.propertyType = propertyType;
			this.value = value;
			this.editor = editor;
			this.description = description;
			this.getterExceptions = getterExceptions;
			this.setterExceptions = setterExceptions;
		}

		public String getName() {
			return this.name;
		}

		public Class<?> getPropertyType() {
			return this.propertyType;
		}

		public Object getValue() {
			return this.value;
		}

		public PropertyEditor getEditor() {
			return this.editor;
		}

		public String getDescription() {
			return this.description;
		}

		public Class<?>[] getGetterExceptions() {
			return this.getterExceptions;
		}

		public Class<?>[] getSetterExceptions() {
			return this.setterExceptions;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append(this.name).append(": ").append(this.value).append(" => ")
					.append(this.description);

			return sb.toString();
		}
	}

	@SuppressWarnings("unchecked")
	public static final WekaObjectInfo extractBeanInfo(Object object)
			throws IntrospectionException {
		final Class<?> objectClass = object.getClass();
		String globalInfo = "No Info";
		final List<WekaPropertyInfo> propertiesInfo = new ArrayList<WekaUtils.WekaPropertyInfo>();

		// Get the global info of the Weka object
		try {
			// globalInfo is looked up as a public no-argument method; if it is missing, returns
			// something other than String, or throws, the text stays "No Info".
			final Method method = ((Class<? extends Object>) object.getClass())
					.getMethod("globalInfo");
			if (method.getReturnType().equals(String.class))
				globalInfo = (String) method.invoke(object);
		} catch (final Exception e) {
			globalInfo = "No Info";
		}

		final BeanInfo beanInfo = Introspector.getBeanInfo(objectClass);
		for (final PropertyDescriptor property : beanInfo
				.getPropertyDescriptors()) {
			// Hidden and expert properties are left out.
			if (property.isHidden() || property.isExpert()) {
				continue;
			}

			final Method getter = property.getReadMethod();
			final Method setter = property.getWriteMethod();
			// Only properties with both a getter and a setter are listed.
			if ((getter != null) && (setter != null)) {
				final String propertyName = property.getDisplayName();
				final Class<?> propertyType = property.getPropertyType();
				String description = "";

				PropertyEditor editor = null;
				Object value = null;

				final Class<?>[] getterExceptions = getter
						.getExceptionTypes();
				final Class<?>[] setterExceptions = setter
						.getExceptionTypes();

				final Class<?> editorClass = property.getPropertyEditorClass();
				try {
					// If the descriptor names no editor class or instantiation fails, the
					// exception is swallowed and the editor is looked up by property type instead.
					editor = (PropertyEditor) editorClass.newInstance();
				} catch (final Exception e) {
				}
				if (editor == null) {
					editor = PropertyEditorManager.findEditor(propertyType);
				}
				if ((editor != null) && (editor instanceof GenericObjectEditor)) {
					final GenericObjectEditor goEditor = (GenericObjectEditor) editor;
					// GenericObjectEditor needs the declared type so it can offer matching
					// classes.
					goEditor.setClassType(propertyType);
				}

				// Get the object value of the property
				try {
					// value is assigned before editor.setValue, so it is kept even if setValue
					// throws, for example when no editor was found.
					value = getter.invoke(object);
					if (value != null)
						editor.setValue(value);
				} catch (final Exception e) {
				}

				// Get the description of the property
				try {
					// The tip text follows Weka's <property>TipText convention, built from the
					// display name; if the method is missing, the description stays empty.
					final Method descriptionMethod = objectClass
							.getMethod(propertyName + "TipText");

					if (descriptionMethod.getReturnType().equals(String.class)) {
						description = (String) descriptionMethod.invoke(object);
					}
				} catch (final Exception e) {
				}

				propertiesInfo.add(new WekaPropertyInfo(propertyName,
						propertyType, value, editor, description,
						getterExceptions, setterExceptions));
			}
		}

		return new WekaObjectInfo(object, globalInfo, propertiesInfo);
	}
	
	public static void main(String[] args) throws Exception {
		// Prints a fresh LibSVMBuilder's SVM type, then again after
		// CoreUtils.setDefaultPortValues, and again after setting VALUE_3.
		final LibSVMBuilder builder = new LibSVMBuilder();
		System.out.println(builder.getSVMType());
		CoreUtils.setDefaultPortValues(builder);
		System.out.println(builder.getSVMType());
		builder.setSVMType(LibSVMBuilder.ENUM_SVMTYPE.VALUE_3);
		System.out.println(builder.getSVMType());
	}
	
	@SuppressWarnings("serial")
	public static <T> T showGenericObjectEditor(final Class<T> goClass, Frame owner) 
			throws InterruptedException, InvocationTargetException {
		// Editor registration is synchronized on the GenericObjectEditor class, so concurrent
		// callers take turns.
		synchronized (GenericObjectEditor.class) {
			GenericObjectEditor.registerEditors();
		}
		
		final GenericObjectEditor editor = new GenericObjectEditor(true);
		editor.setClassType(goClass);
		// The dialog opens on the default object for the requested type.
		editor.setDefaultValue();
		
		// Records the editor's value only when OK is pressed; otherwise value stays null.
		class OkListener implements ActionListener { 
			public Object value = null;
			
			public void actionPerformed(ActionEvent e) {
	            value = editor.getValue();
	        }
		}

		final OkListener listener = new OkListener();
		((GenericObjectEditor.GOEPanel) editor.getCustomEditor()).addOkListener(listener);
		
		final PropertyDialog pd = new PropertyDialog(owner, editor);
		// Without an owner, the dialog is centred on the screen.
		if (owner == null) {
			pd.setLocationRelativeTo(null);
		}
		pd.setVisible(true);
		
		// Unchecked cast of whatever OK recorded, so the result is null if OK was never pressed.
		return (T) listener.value;
	}
}
