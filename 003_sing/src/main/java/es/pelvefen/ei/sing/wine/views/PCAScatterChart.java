package es.pelvefen.ei.sing.wine.views;

import es.pelvefen.ei.sing.peptideanalysis.utils.ColorUtils;
import es.pelvefen.ei.sing.wine.datatypes.PCAData;

import java.awt.event.MouseWheelEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.media.opengl.GLCapabilities;

import org.jzy3d.chart.Chart;
import org.jzy3d.chart.controllers.mouse.camera.CameraMouseController;
import org.jzy3d.chart.controllers.thread.camera.CameraThreadController;
import org.jzy3d.colors.Color;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.selectable.SelectableScatter;
import org.jzy3d.plot3d.rendering.canvas.Quality;
import org.jzy3d.plot3d.rendering.view.modes.ViewBoundMode;

/**
 * This class represents a JZY3D chart in the form of a 3D scatter plot, where
 * each scatter point is drawn at the position of the selected 3 principal
 * components.
 * <p>
 * The displayed PCs can be easily changed by use of {@link PCIndexes}.
 * <p>
 * In addition to this navigation control, the user can interact with the
 * chart using the camera mouse controller and the mouse wheel to zoom in and
 * out.
 */
public class PCAScatterChart extends Chart {

    /**
     * Camera position for predefined points of views (top, left, right,
     * default).
     * 
     * @see PCAScatterChart#changeCamera(CameraView)
     */
    public static enum CameraView {
        DEFAULT("Default", new Coord3d(-.25f * Math.PI, .25f * Math.PI, 1f)), //
        TOP("Top", new Coord3d(-.25f * Math.PI, .5f * Math.PI, 1f)), //
        RIGHT("Right", new Coord3d(0f, 0f, 1f)), //
        LEFT("Left", new Coord3d(.5f * Math.PI, 0f, 1f))//
        ;

        private final String name;
        private final Coord3d coords;

        private CameraView(final String name, final Coord3d coords) {
            this.name = name;
            this.coords = coords;
        }

        /**
         * Returns a copy of the coordinates of the represented camera view.
         * 
         * @return A copy of the camera coordinates.
         */
        public Coord3d getCoords() {
            return this.coords.clone();
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    public final Color DEFAULT_SELECTION_COLOR = Color.BLACK;

    private SelectableScatter scatter;
    private PCAData data;

    private PCIndexes indexes;
    private String colorKey;
    private Map<String, Color> keyColors;

    /**
     * Creates a new PCA scatter chart with the specified data using the
     * first three principal components.
     * <p>
     * Scatter points are assigned different colors depending on the their
     * metadata values. If no key is specified, all the data points are painted
     * with the same color.
     * 
     * @param data
     *            A PCA data container.
     * @see PCAData
     */
    public PCAScatterChart(final PCAData data) {
        this(data, new PCIndexes());
    }

    /**
     * Creates a new PCA scatter chart with the specified data and PC indexes.
     * <p>
     * Scatter points are assigned different colors depending on the their
     * metadata values. If no key is specified, all the data points are painted
     * with the same color.
     * 
     * @param data
     *            A PCA data container.
     * @param indexes
     *            The container for the displayed PC indexes.
     * @see PCAData
     * @see PCIndexes
     */
    public PCAScatterChart(final PCAData data, final PCIndexes indexes) {
        super();

        this.data = data;
        this.indexes = indexes;
        // The color key starts as the data's class key, so updateKeyColors below builds one color
        // per metadata value of that key; a null class key leaves the map empty and paints every
        // point black.
        this.colorKey = data.getClassKey();
        // The map holds jzy3d Color values, not java.awt colors, so each AWT palette color is
        // converted channel by channel in updateKeyColors.
        this.keyColors = new HashMap<String, Color>(); // Jzy3d uses non-standard
                                                       // colors implementation
        this.updateKeyColors();

        // The scatter is built before resetConfiguration runs, because resetAxes calls clear on it
        // and then refills its colors and coordinates; any reordering that calls resetAxes first
        // would dereference a null scatter.
        this.scatter = new SelectableScatter(this.dataTo3D(), this.dataToColors());
        this.getScene().add(this.scatter);

        this.resetConfiguration();
    }

    /**
     * Creates a new PCA scatter chart with the specified data and rendering
     * quality using the first three principal components.
     * <p>
     * Scatter points are assigned different colors depending on the their
     * metadata values. If no key is specified, all the data points are painted
     * with the same color.
     * 
     * @param data
     *            A PCA data container.
     * @param quality
     *            The specified rendering quality.
     * @see PCAData
     * @see Quality
     */
    public PCAScatterChart(final PCAData data, final Quality quality) {
        this(data, new PCIndexes(), quality);
    }

    /**
     * Creates a new PCA scatter chart with the specified data, PC indexes and
     * rendering quality.
     * <p>
     * Scatter points are assigned different colors depending on the their
     * metadata values. If no key is specified, all the data points are painted
     * with the same color.
     * 
     * @param data
     *            A PCA data container.
     * @param indexes
     *            The container for the displayed PC indexes.
     * @param quality
     *            The specified rendering quality.
     * @see PCAData
     * @see PCIndexes
     * @see Quality
     */
    public PCAScatterChart(final PCAData data, final PCIndexes indexes, final Quality quality) {
        super(quality);

        this.data = data;
        this.indexes = indexes;
        this.colorKey = data.getClassKey();
        this.keyColors = new HashMap<String, Color>(); // Jzy3d uses non-standard
                                                       // colors implementation
        this.updateKeyColors();

        this.scatter = new SelectableScatter(this.dataTo3D(), this.dataToColors());
        this.getScene().add(this.scatter);

        this.resetConfiguration();
    }

    /**
     * Creates a new PCA scatter chart with the specified data and rendering
     * quality and registering with the specified windowing toolkit using the
     * first three principal components.
     * <p>
     * Scatter points are assigned different colors depending on the their
     * metadata values. If no key is specified, all the data points are painted
     * with the same color.
     * 
     * @param data
     *            A PCA data container.
     * @param quality
     *            The specified rendering quality.
     * @param windowingToolkit
     *            The specified windowing toolkit.
     * @see PCAData
     * @see Quality
     */
    public PCAScatterChart(final PCAData data, final Quality quality,
            final String windowingToolkit) {
        this(data, new PCIndexes(), quality, windowingToolkit);
    }

    /**
     * Creates a new PCA scatter chart with the specified data, PC indexes,
     * rendering quality and registering with the specified windowing toolkit.
     * <p>
     * Scatter points are assigned different colors depending on the their
     * metadata values. If no key is specified, all the data points are painted
     * with the same color.
     * 
     * @param data
     *            A PCA data container.
     * @param indexes
     *            The container for the displayed PC indexes.
     * @param quality
     *            The specified rendering quality.
     * @param windowingToolkit
     *            The specified windowing toolkit.
     * @see PCAData
     * @see PCIndexes
     * @see Quality
     */
    public PCAScatterChart(final PCAData data, final PCIndexes indexes,
            final Quality quality, final String windowingToolkit) {
        super(quality, windowingToolkit);

        this.data = data;
        this.indexes = indexes;
        this.colorKey = data.getClassKey();
        this.keyColors = new HashMap<String, Color>(); // Jzy3d uses non-standard
                                                       // colors implementation
        this.updateKeyColors();

        this.scatter = new SelectableScatter(this.dataTo3D(), this.dataToColors());
        this.getScene().add(this.scatter);

        this.resetConfiguration();
    }

    /**
     * Creates a new PCA scatter chart with the specified data and using the
     * specified GL capabilities and using the first three principal
     * components.
     * <p>
     * Scatter points are assigned different colors depending on the their
     * metadata values. If no key is specified, all the data points are painted
     * with the same color.
     * 
     * @param data
     *            A PCA data container.
     * @param quality
     *            The specified rendering quality.
     * @param windowingToolkit
     *            The specified windowing toolkit.
     * @param capabilities
     *            The user-specified OpenGL capabilities.
     * @see PCAData
     * @see Quality
     * @see GLCapabilities
     */
    public PCAScatterChart(final PCAData data, final Quality quality,
            final String windowingToolkit, final GLCapabilities capabilities) {
        this(data, new PCIndexes(), quality, windowingToolkit, capabilities);
    }

    /**
     * Creates a new PCA scatter chart with the specified data, PC indexes and
     * using the specified GL capabilities.
     * <p>
     * Scatter points are assigned different colors depending on the their
     * metadata values. If no key is specified, all the data points are painted
     * with the same color.
     * 
     * @param data
     *            A PCA data container.
     * @param indexes
     *            The container for the displayed PC indexes.
     * @param quality
     *            The specified rendering quality.
     * @param windowingToolkit
     *            The specified windowing toolkit.
     * @param capabilities
     *            The user-specified OpenGL capabilities.
     * @see PCAData
     * @see PCIndexes
     * @see Quality
     * @see GLCapabilities
     */
    public PCAScatterChart(final PCAData data, final PCIndexes indexes, final Quality quality,
            final String windowingToolkit, final GLCapabilities capabilities) {
        super(quality, windowingToolkit, capabilities);

        this.data = data;
        this.indexes = indexes;
        this.colorKey = data.getClassKey();
        this.keyColors = new HashMap<String, Color>(); // Jzy3d uses non-standard
                                                       // colors implementation
        this.updateKeyColors();

        this.scatter = new SelectableScatter(this.dataTo3D(), this.dataToColors());
        this.getScene().add(this.scatter);

        this.resetConfiguration();
    }

    public SelectableScatter getScatter() {
        return this.scatter;
    }

    // Configuration methods

    /**
     * Changes the display camera to the specified view.
     * 
     * @param view
     *            A predefined camera view.
     * @see CameraView
     */
    public void changeCamera(final CameraView view) {
        this.getView().setViewPoint(view.getCoords(), true);
    }

    /**
     * Resets the scatter point zoom to fit the current displayed
     * configuration.
     */
    public void resetZoom() {
        // Switching to AUTO_FIT and straight back to MANUAL fits the bounds once to the current
        // points and then freezes them, so later wheel zooms are not undone by automatic
        // refitting.
        this.getView().setBoundMode(ViewBoundMode.AUTO_FIT);
        this.getView().setBoundMode(ViewBoundMode.MANUAL);
    }

    /**
     * Restores the configuration of the scatter plot. This method sets the
     * grid color, resets the PC axes and the scatter points, replaces the
     * mouse controllers and restores the camera view to the default camera
     * position.
     * 
     * @see #resetAxes()
     * @see #changeCamera(CameraView)
     */
    public void resetConfiguration() {
        this.getAxeLayout().setGridColor(Color.GRAY);

        this.resetAxes();
        // Removing the existing controllers first keeps repeated resets from stacking extra camera
        // controllers, each of which would react to the same mouse events.
        this.clearControllerList();
        this.addController(new ZoomCameraMouseController());

        // Changing the camera comes last so the view starts from the default point of view after
        // axes and controllers are set up.
        this.changeCamera(CameraView.DEFAULT);
    }


    /**
     * Initializes the scatter axes with the corresponding PC indexes.
     * <p>
     * Changes in the represented data, indexes or keyColors will cause a
     * reinitialization of the axes.
     * 
     * @see #setData(PCAData)
     * @see #setIndexes(PCIndexes)
     * @see #setDataAndIndexes(PCAData, PCIndexes)
     * @see #setKeyValueColors(Map)
     */
    protected void resetAxes() {
        this.getAxeLayout().setXAxeLabel("PC" + this.indexes.getFirstIndex());
        this.getAxeLayout().setYAxeLabel("PC" + this.indexes.getSecondIndex());
        this.getAxeLayout().setZAxeLabel("PC" + this.indexes.getThirdIndex());

        // The scatter is cleared and refilled on every change, so colors and coordinates are
        // always rebuilt from the current data, indexes and key colors; both arrays have one entry
        // per sample.
        this.scatter.clear();
        this.scatter.setWidth(8f);
        this.scatter.setHighlightColor(this.DEFAULT_SELECTION_COLOR);
        // Colors are recomputed here on each reset, so any change to keyColors must be followed by
        // resetAxes before it shows up on screen.
        this.scatter.setColors(this.dataToColors());
        this.scatter.setData(this.dataTo3D());
    }

    /**
     * Sets a new data container and PC indexes to be represented in the scatter
     * plot.
     * <p>
     * This operation will imply a complete reinitialization of the scatter plot
     * if the specified data and PC indexes are not equal to the current
     * represented data.
     * <p>
     * Alternatively to this method, the user can separately change the
     * represented data and PC indexes using
     * {@link #setData(PCAData)} and {@link #setIndexes(PCIndexes)}.
     * 
     * @param data
     *            A PCA data container.
     * @param indexes
     *            The container for the displayed PC indexes.
     * @see #setData(PCAData)
     * @see #setIndexes(PCIndexes)
     */
    public void setDataAndIndexes(final PCAData data, final PCIndexes indexes) {
        // The chart is rebuilt only if the data or the indexes differ by equals; passing the same
        // indexes object after changing its fields in place compares equal to itself and triggers
        // no redraw.
        if (!this.data.equals(data) || !this.indexes.equals(indexes)) {
            final boolean newData = !this.data.equals(data);
            this.data = data;
            this.indexes = indexes;
            if (newData) {
                this.updateKeyColors();
            }
            this.resetAxes();
        }
    }

    /**
     * Sets a new data container to be represented in the scatter plot.
     * <p>
     * This operation will imply a complete reinitialization of the scatter plot
     * if the specified data is not equal to the current represented data.
     * <p>
     * Alternatively to this method, the user can alternatively change the PC
     * indexes and data at the same time using {@link #setDataAndIndexes(PCAData, PCIndexes)}.
     * 
     * @param data
     *            The new data container.
     * @see #setDataAndIndexes(PCAData, PCIndexes)
     */
    public void setData(final PCAData data) {
        // An equal data container is ignored, so no redraw happens; for new data the color map is
        // rebuilt so that every metadata value of the new data gets a color.
        if (!this.data.equals(data)) {
            this.data = data;
            this.updateKeyColors();
            this.resetAxes();
        }
    }

    /**
     * Sets the index of the PCs to be represented in the scatter plot.
     * <p>
     * This operation will imply a complete reinitialization of the scatter plot
     * if the specified indexes are not equal to the current ones.
     * <p>
     * Alternatively to this method, the user can alternatively change the PC
     * indexes and data at the same time using {@link #setDataAndIndexes(PCAData, PCIndexes)}.
     * 
     * @param indexes
     *            The container for the displayed PC indexes.
     * @see #setDataAndIndexes(PCAData, PCIndexes)
     */
    public void setIndexes(final PCIndexes indexes) {
        // Because PCIndexes is mutable and equals compares field values, a caller must pass a
        // different instance to force a refresh after editing the current one.
        if (!this.indexes.equals(indexes)) {
            this.indexes = indexes;
            this.resetAxes();
        }
    }

    /**
     * Sets the points class key to be used as criteria to define the color of
     * the scatter points.
     * <p>
     * This operation will imply a complete reinitialization of the scatter
     * plot if the specified key is not the current one.
     * <p>
     * If no class key is set, all the data points are painted with the same
     * color.
     * 
     * @param colorKey
     *            The metadata key to be used as criteria.
     * @see #setKeyValueColors(Map)
     */
    public void setColorKey(final String colorKey) {
        // Null-aware comparison: switching between null and a key, or between two different keys,
        // rebuilds the color map and the scatter, while setting the same key again does nothing.
        if (this.colorKey == null ? colorKey != null : !this.colorKey.equals(colorKey)) {
            this.colorKey = colorKey;
            this.updateKeyColors();
            this.resetAxes();
        }
    }

    /**
     * Returns the class color criteria employed for painting the points.
     * 
     * @return A class color key.
     */
    public String getColorKey() {
        return this.colorKey;
    }

    /**
     * Rebuilds the map from scratch: each distinct metadata value of the color key gets the
     * palette color at its position, so value 0 gets getThirtyColor(0), value 1 gets
     * getThirtyColor(1) and so on. With no key the map stays empty.
     */
    protected void updateKeyColors() {
        this.keyColors.clear();

        if (this.colorKey != null) {
            final String[] metaValues = this.data.getMetadataValues(this.colorKey);

            for (int i = 0; i < metaValues.length; i++) {
                // The palette index is the value's position in the array returned by
                // getMetadataValues, so the same value may get a different color when the data or
                // its value order changes.
                final java.awt.Color awtColor = ColorUtils.getThirtyColor(i);
                this.keyColors.put(
                        metaValues[i],
                        new Color(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue(), awtColor
                                .getAlpha()));
            }
        }
    }

    /**
     * Modifies the color with which the specified key value is represented.
     * 
     * @param key
     *            The key value.
     * @param color
     *            The custom color with which the key value will be painted.
     */
    public void setKeyValueColor(final String key, final Color color) {
        // Only values already registered for the current color key may be recolored; new values
        // cannot be added this way.
        if (!this.keyColors.containsKey(key)) {
            throw new IllegalArgumentException("Unknown key: " + key);
        }

        // An equal color is ignored so the scatter is not rebuilt needlessly.
        if (!this.keyColors.get(key).equals(color)) {
            this.keyColors.put(key, color);
            this.resetAxes();
        }
    }

    /**
     * Modifies the colors with which each class key value is represented.
     * <p>
     * The specified map must contain exactly the currently registered key
     * values; otherwise an {@link IllegalArgumentException} is thrown.
     * 
     * @param colors
     *            The custom colors, mapped by key value.
     */
    public void setKeyValueColors(final Map<String, Color> colors) {
        // An identical map is a no-op; otherwise the key sets must match exactly, so that every
        // sample value keeps a color after the replacement.
        if (!this.keyColors.equals(colors)) {
            // Check if both collections have the same keys
            if (!this.keyColors.keySet().equals(colors.keySet())) {
                throw new IllegalArgumentException("Invalid keys");
            }

            // The contents are copied into the existing map rather than keeping the caller's map,
            // so later changes to the argument do not change the chart.
            this.keyColors.clear();
            this.keyColors.putAll(colors);
            this.resetAxes();
        }
    }

    /**
     * Returns the color with which the specified key value is represented.
     * 
     * @param key
     *            The map key whose color will be returned.
     * @return The color with which the key value is represented, black if no
     *         color key is set, or <code>null</code> if the key value is not
     *         registered.
     */
    public Color getKeyColor(final String key) {
        // With no color key every point is drawn black, which matches the fill in dataToColors,
        // whatever key value is asked for.
        if (this.colorKey == null) {
            return Color.BLACK;
        } else {
            return this.keyColors.get(key);
        }
    }

    // Camera control

    private static class ZoomCameraMouseController extends CameraMouseController {
        public ZoomCameraMouseController() {
            super();
            // The thread controller is attached as a slave so the camera can be animated; the
            // wheel handler stops it before zooming.
            this.addSlaveThreadController(new CameraThreadController());
        }

        @Override
        public void mouseWheelMoved(final MouseWheelEvent e) {
            // Any running camera animation is halted first so it does not fight the zoom.
            if (this.threadController != null) {
                this.threadController.stop();
            }

            // Each wheel notch changes the scale by 10%: a rotation of 1 gives a factor of 1.1 and
            // -1 gives 0.9. A rotation of -10 gives a factor of 0, and larger negative rotations
            // give a negative factor.
            final float factor = 1 + e.getWheelRotation() / 10f;

            // All three axes zoom by the same factor, and only the last call passes true, so the
            // view is refreshed once after all three are set.
            this.zoomX(factor, false);
            this.zoomY(factor, false);
            this.zoomZ(factor, true);
        }
    }

    // Data processing methods

    private Coord3d[] dataTo3D() {
        // One coordinate per sample, taken from the three selected components; every index must be
        // below the length of each sample's data array or an ArrayIndexOutOfBoundsException is
        // thrown.
        final Coord3d[] coords = new Coord3d[this.data.getSampleCount()];

        final int firstIndex = this.indexes.getFirstIndex();
        final int secondIndex = this.indexes.getSecondIndex();
        final int thirdIndex = this.indexes.getThirdIndex();

        int i = 0;
        for (final PCAData.PCASample sample : this.data.getSamples()) {
            final double[] sampleData = sample.getData();
            coords[i++] = new Coord3d(sampleData[firstIndex], sampleData[secondIndex],
                    sampleData[thirdIndex]);
        }

        return coords;
    }

    private Color[] dataToColors() {
        // Colors line up with dataTo3D by walking the samples in the same order; a sample whose
        // metadata value has no entry in keyColors gets a null color.
        final Color[] colors = new Color[this.data.getSampleCount()];

        if (colorKey != null) {
            int i = 0;
            for (final PCAData.PCASample sample : this.data.getSamples()) {
                colors[i++] = keyColors.get(sample.getMetadata(colorKey));
            }
        } else {
            Arrays.fill(colors, Color.BLACK);
        }

        return colors;
    }

    /**
     * Container for the PC indexes to display in the {@link PCAScatterChart}.
     * <p>
     * Initially, the first three principal components are displayed in the
     * three axes, but the user can alter this configuration by changing the
     * {@link #firstIndex}, {@link #secondIndex} and {@link #thirdIndex} of
     * this container.
     */
    public static class PCIndexes {

        /**
         * The indexes are zero-based positions into each sample's data array, and nothing here
         * checks their range or stops two axes from sharing one index.
         */
        private int firstIndex, secondIndex, thirdIndex;

        /**
         * Creates a new container with the initial set of displayed PCs
         * (indexes 0, 1 and 2).
         */
        public PCIndexes() {
            // By default PCs 0, 1 and 2 are shown, labelled PC0, PC1 and PC2 on the axes.
            this(0, 1, 2);
        }

        /**
         * Creates a new container with the specified PC indexes.
         * 
         * @param firstIndex
         *            The index of the first displayed PC.
         * @param secondIndex
         *            The index of the second displayed PC.
         * @param thirdIndex
         *            The index of the third displayed PC.
         */
        public PCIndexes(final int firstIndex, final int secondIndex, final int thirdIndex) {
            this.firstIndex = firstIndex;
            this.secondIndex = secondIndex;
            this.thirdIndex = thirdIndex;
        }

        /**
         * Sets the index of the first displayed PC.
         * 
         * @param firstIndex
         *            The new first PC index.
         * @see #getFirstIndex()
         */
        public void setFirstIndex(final int firstIndex) {
            this.firstIndex = firstIndex;
        }

        /**
         * Sets the index of the second displayed PC.
         * 
         * @param secondIndex
         *            The new second PC index.
         * @see #getSecondIndex()
         */
        public void setSecondIndex(final int secondIndex) {
            this.secondIndex = secondIndex;
        }

        /**
         * Sets the index of the third displayed PC.
         * 
         * @param thirdIndex
         *            The new third PC index.
         * @see #getThirdIndex()
         */
        public void setThirdIndex(final int thirdIndex) {
            this.thirdIndex = thirdIndex;
        }

        /**
         * Returns the index of the first displayed PC.
         * 
         * @return The index of the first displayed PC.
         * @see #setFirstIndex(int)
         */
        public int getFirstIndex() {
            return this.firstIndex;
        }

        /**
         * Returns the index of the second displayed PC.
         * 
         * @return The index of the second displayed PC.
         * @see #setSecondIndex(int)
         */
        public int getSecondIndex() {
            return this.secondIndex;
        }

        /**
         * Returns the index of the third displayed PC.
         * 
         * @return The index of the third displayed PC.
         * @see #setThirdIndex(int)
         */
        public int getThirdIndex() {
            return this.thirdIndex;
        }

        @Override
        public int hashCode() {
            // The hash combines the three indexes in order, so (0,1,2) and (2,1,0) hash
            // differently, matching equals, which compares each position.
            final int prime = 31;

            int result = 1;
            result = prime * result + this.firstIndex;
            result = prime * result + this.secondIndex;
            result = prime * result + this.thirdIndex;

            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            // Exact class comparison keeps equals symmetric if PCIndexes is ever subclassed.
            if (this.getClass() != obj.getClass()) {
                return false;
            }

            final PCIndexes other = (PCIndexes) obj;
            if (this.firstIndex != other.firstIndex) {
                return false;
            }
            if (this.secondIndex != other.secondIndex) {
                return false;
            }
            if (this.thirdIndex != other.thirdIndex) {
                return false;
            }

            return true;
        }
    }
}
