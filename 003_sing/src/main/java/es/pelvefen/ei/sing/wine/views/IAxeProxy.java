/*
 * Wraps an axis object in a dynamic proxy that replaces its three-argument draw with a version
 * that draws faces and grid lines at a chosen line width, and passes every other call on
 * unchanged. The replacement reads the target's fields and calls its methods by name through
 * reflection. It writes the recomputed hidden-quad flags back into the target, and it relies on
 * the target's own drawCube, drawGridOnQuad, findClosest and drawTicks methods for the geometry.
 */
package es.pelvefen.ei.sing.wine.views;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.axes.layout.IAxeLayout;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.text.align.Halign;
import org.jzy3d.plot3d.text.align.Valign;

public class IAxeProxy implements InvocationHandler {
	/**
	 * The proxy implements only the interfaces declared directly by the target's concrete class,
	 * not those its superclasses declare, so callers must cast it to one of those interfaces.
	 */
	public static Object newInstance(final Object obj, final int lineWidth) {
		return Proxy.newProxyInstance(obj.getClass().getClassLoader(), obj.getClass().getInterfaces(), new IAxeProxy(obj, lineWidth));
	}
	
	private final Object obj;
	private final int lineWidth;
		
	private IAxeProxy(final Object obj, final int lineWidth) {
		this.obj = obj;
		this.lineWidth = lineWidth;
	}
	
	public int getLineWidth() {
		return lineWidth;
	}
	
	/**
	 * getDeclaredField searches only the concrete class, and the unchecked cast means a wrong type
	 * parameter only fails where the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	private final <T> T getFieldValue(String fieldName) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
		return (T) obj.getClass().getDeclaredField(fieldName).get(obj);
	}
	
	private final void setFieldValue(String fieldName, Object value) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
		obj.getClass().getDeclaredField(fieldName).set(obj, value);
	}
	
	@SuppressWarnings("unchecked")
	private final <T> T invokeMethod(String methodName, Object... args) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// The first declared method with this name whose parameters accept the arguments is used;
		// boxed values match their primitive parameter types.
		for (final Method m : obj.getClass().getDeclaredMethods()) {
			final Class<?>[] params = m.getParameterTypes();
			if (!m.getName().equals(methodName) || params.length != args.length)
				continue;
			boolean match = true;
			for (int i = 0; i < args.length && match; i++)
				match = isAssignable(params[i], args[i]);
			if (match)
				return (T) m.invoke(obj, args);
		}
		throw new NoSuchMethodException(methodName);
	}
	
	/**
	 * For a primitive parameter, a one-element array of that type yields its boxed default value,
	 * whose class must equal the argument's class exactly. So an Integer matches int but not long,
	 * and null matches only reference types.
	 */
	private static boolean isAssignable(final Class<?> type, final Object arg) {
		if (arg == null)
			return !type.isPrimitive();
		if (type.isPrimitive())
			return Array.get(Array.newInstance(type, 1), 0).getClass() == arg.getClass();
		return type.isInstance(arg);
	}
	
	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		// Only draw with three arguments is replaced, and it expects a GL2, a GLU and a Camera in
		// that order.
		if (method.getName().equals("draw") && args.length == 3) {
			final javax.media.opengl.GL2  gl  = (javax.media.opengl.GL2 ) args[0];
			final javax.media.opengl.glu.GLU glu = (javax.media.opengl.glu.GLU) args[1];
			final Camera cam = (Camera) args[2];
			
			final Coord3d scale = this.<Coord3d> getFieldValue("scale");
			boolean[] quadIsHidden = this.<boolean[]> getFieldValue("quadIsHidden");
			final IAxeLayout layout = this.<IAxeLayout> getFieldValue("layout");
			final BoundingBox3d wholeBounds = this.<BoundingBox3d> getFieldValue("wholeBounds");
			final BoundingBox3d boxBounds = this.<BoundingBox3d> getFieldValue("boxBounds");
			
			final float xrange = this.<Float> getFieldValue("xrange");
			final float yrange = this.<Float> getFieldValue("yrange");
			final float zrange = this.<Float> getFieldValue("zrange");
			
			final int AXE_X = this.<Integer> getFieldValue("AXE_X");
			final int AXE_Y = this.<Integer> getFieldValue("AXE_Y");
			final int AXE_Z = this.<Integer> getFieldValue("AXE_Z");
			
			
			// The modelview is reset and scaled by the target's scale before any geometry is
			// drawn, and culling treats clockwise faces as front and drops back faces.
			gl.glLoadIdentity();
			gl.glScalef(scale.x, scale.y, scale.z);
			
			gl.glEnable(GL.GL_CULL_FACE);
			gl.glFrontFace(GL.GL_CW);
			gl.glCullFace(GL.GL_BACK);

			// Check what face is turned to an opposite
			// direction to the camera
			quadIsHidden = this.<boolean[]> invokeMethod("getHiddenQuads", gl, cam);
			this.setFieldValue("quadIsHidden", quadIsHidden);


			if (layout.isFaceDisplayed()) {
				Color quadcolor = layout.getQuadColor();
				gl.glPolygonMode(GL.GL_BACK, GL2.GL_FILL);
				gl.glColor4f(quadcolor.r, quadcolor.g, quadcolor.b, quadcolor.a);
				gl.glLineWidth(getLineWidth());
				// Polygon offset pushes the filled faces slightly back in depth, so the lines
				// drawn over them afterwards are not lost to depth conflicts.
				gl.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
				gl.glPolygonOffset(1.0f, 1.0f);
				this.invokeMethod("drawCube", gl, GL2.GL_RENDER);
				gl.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
			}
			// ---------------------------------
			// Draw Axis Background Faces
			// Draw Axis Grid Lines

			Color gridcolor = layout.getGridColor();
			// The cube is drawn again as front-face lines to outline the box. Stippling is then
			// enabled only for the grid on the visible quads and switched off afterwards.
			gl.glPolygonMode(GL.GL_FRONT, GL2.GL_LINE);
			gl.glColor4f(gridcolor.r, gridcolor.g, gridcolor.b, gridcolor.a);
			gl.glLineWidth(getLineWidth());
			this.invokeMethod("drawCube", gl, GL2.GL_RENDER);

			gl.glPolygonMode(GL.GL_FRONT, GL2.GL_LINE);
			gl.glColor4f(gridcolor.r, gridcolor.g, gridcolor.b, gridcolor.a);
			gl.glLineWidth(getLineWidth());
			gl.glLineStipple(1, (short) 0xAAAA);
			gl.glEnable(GL2.GL_LINE_STIPPLE);


			for (int quad = 0; quad < 6; quad++) {
				if (!quadIsHidden[quad]) {
					this.invokeMethod("drawGridOnQuad", gl, quad);
				}
			}
			gl.glDisable(GL2.GL_LINE_STIPPLE);

			// ---------------------------------
			// Draw Tick Labels
			wholeBounds.reset();
			wholeBounds.add(boxBounds);
			// An axis gets labels only when its range is positive and the layout shows them. A
			// negative closest-axis index makes X and Y fall back to a fixed edge with explicit
			// alignment, while Z then gets no labels.
			if (xrange > 0 && layout.isXTickLabelDisplayed()) {
				int xselect = this.<Integer> invokeMethod("findClosestXaxe", cam);
				if (xselect >= 0) {
					BoundingBox3d bbox = this.<BoundingBox3d> invokeMethod("drawTicks", gl, glu, cam, xselect, AXE_X, layout.getXTickColor());
					wholeBounds.add(bbox);
				} else {
					BoundingBox3d bbox = this.<BoundingBox3d> invokeMethod("drawTicks", gl, glu, cam, 2, AXE_X, layout.getXTickColor(), Halign.CENTER, Valign.TOP);
					wholeBounds.add(bbox);
				}
			}
			if (yrange > 0 && layout.isYTickLabelDisplayed()) {
				int yselect = this.<Integer> invokeMethod("findClosestYaxe", cam);
				if (yselect >= 0) {
					BoundingBox3d bbox = this.<BoundingBox3d> invokeMethod("drawTicks", gl, glu, cam, yselect, AXE_Y, layout.getYTickColor());
					wholeBounds.add(bbox);
				} else {
					BoundingBox3d bbox = this.<BoundingBox3d> invokeMethod("drawTicks", gl, glu, cam, 1, AXE_Y, layout.getYTickColor(), Halign.RIGHT, Valign.GROUND);
					wholeBounds.add(bbox);
				}
			}
			if (zrange > 0 && layout.isZTickLabelDisplayed()) {
				int zselect = this.<Integer> invokeMethod("findClosestZaxe", cam);
				if (zselect >= 0) {
					BoundingBox3d bbox = this.<BoundingBox3d> invokeMethod("drawTicks", gl, glu, cam, zselect, AXE_Z, layout.getZTickColor());
					wholeBounds.add(bbox);
				}
			}

			gl.glDisable(GL.GL_CULL_FACE);
			
			// The replaced draw produces no value, so null goes back to the proxy caller.
			return null;
		} else {			
			// Any exception thrown by the target reaches this call wrapped in
			// InvocationTargetException.
			return method.invoke(obj, args);
		}
	}
}
