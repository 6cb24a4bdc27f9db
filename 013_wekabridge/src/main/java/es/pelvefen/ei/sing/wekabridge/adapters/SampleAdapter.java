/*
 * Presents one Sample as a Weka Instance that reads and writes the sample directly. value(i)
 * converts the sample's i-th value through the dataset's i-th attribute, and setValue converts the
 * other way and stores the result in the sample, so writes through this instance change the
 * wrapped data. The instance is dense, with one value per variable, and carries weight 1. copy
 * either converts the sample into a separate Weka instance or, by default, returns a wrapper over
 * the same sample that keeps its own class value.
 */
package es.pelvefen.ei.sing.wekabridge.adapters;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.Sample;
import es.pelvefen.ei.sing.wekabridge.converters.SampleConverter;
import es.pelvefen.ei.sing.wekabridge.converters.VariableConverter;

import weka.core.AbstractInstance;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

/**
 * An adapter for an EDAMLiner sample to a Weka Instance.
 */
public class SampleAdapter extends AbstractInstance implements Instance, Adapter {
    private static final long serialVersionUID = 1L;

    public enum CopyMode {
        CONVERSION, WRAPPING
    };

    private final Sample sample;
    private final Data data;

    /**
     * Chooses how copy behaves; the two-argument constructor uses WRAPPING.
     */
    private CopyMode copyMode;

    public SampleAdapter(final Sample sample, final Instances instances) {
        this(sample, instances, CopyMode.WRAPPING);
    }

    public SampleAdapter(final Sample sample, final Instances instances, final CopyMode copyMode) {
        super();
        this.m_Weight = 1;

        // m_Dataset supplies the attribute definitions that attribute(i), and so every value
        // conversion, depends on; data is the sample's owner and gives the attribute count.
        this.m_Dataset = instances;
        this.sample = sample;
        this.data = this.sample.getData();

        this.copyMode = copyMode;
    }

    public void setCopyMode(final CopyMode copyMode) {
        this.copyMode = copyMode;
    }

    public CopyMode getCopyMode() {
        return this.copyMode;
    }

    public Object getSampleIdentifier() {
        return getWrappedObject().getSampleIdentifier();
    }

    @Override
    public Sample getWrappedObject() {
        return this.sample;
    }

    @Override
    protected void forceDeleteAttributeAt(final int position) {
        System.err.println("forceDeleteAttributeAt " + position);
    }

    @Override
    protected void forceInsertAttributeAt(final int position) {
        System.err.println("forceInsertAttributeAt " + position);
    }

    @Override
    public int index(final int position) {
        // Dense layout: the n-th stored value is attribute n.
        return position;
    }

    @Override
    public Instance mergeInstance(final Instance inst) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int numAttributes() {
        return this.data.getVariableCount();
    }

    @Override
    public int numValues() {
        // Equal to numAttributes, because no value is left out.
        return this.data.getVariableCount();
    }

    @Override
    public void replaceMissingValues(final double[] array) {
        // Only indexes below array.length are checked, and missing entries are overwritten in the
        // sample itself with the converted replacement.
        for (int i = 0; i < array.length; i++) {
            if (this.isMissing(i)) {
                this.setValue(i, array[i]);
            }
        }
    }

    @Override
    public void setValue(final int attIndex, final double value) {
        final Attribute attribute = this.attribute(attIndex);
        final Object dataValue = VariableConverter.convertInstanceValue(attribute, value);
        this.sample.setVariableValueAt(attIndex, dataValue);
    }

    @Override
    public void setValueSparse(final int indexOfIndex, final double value) {
        this.setValue(indexOfIndex, value);
    }

    @Override
    public double[] toDoubleArray() {
        final double[] values = new double[this.numValues()];
        for (int i = 0; i < values.length; i++) {
            values[i] = this.value(i);
        }
        return values;
    }

    @Override
    public String toStringNoWeight() {
        // Values are joined by commas with no weight added, so three attributes give three fields
        // separated by two commas.
        final StringBuffer text = new StringBuffer();
        for (int i = 0; i < this.numValues(); i++) {
            if (i > 0) {
                text.append(",");
            }
            text.append(this.toString(i));
        }
        return text.toString();
    }

    @Override
    public double value(final int attIndex) {
        return VariableConverter.convertSampleValue(this.attribute(attIndex), this.sample.getValueAt(attIndex));
    }

    @Override
    public double valueSparse(final int indexOfIndex) {
        return this.value(indexOfIndex);
    }

    @Override
    public Object copy() {
        switch (this.copyMode) {
        case CONVERSION:
            return SampleConverter.convertSampleIntoInstance(this.sample, this.m_Dataset);
        default: {
            // thiz keeps a handle on the original because inside the anonymous class this refers
            // to the copy; the original's class value is read once, when the copy is made.
            final SampleAdapter thiz = this;
            return new SampleAdapter(this.sample, this.m_Dataset) {
                private static final long serialVersionUID = 1L;

                private double classValue = thiz.classValue();

                @Override
                public void setValue(final int attIndex, final double value) {
                    // The copy accepts writes only to the class attribute, keeping them in
                    // classValue and never in the shared sample; any other write throws.
                    if (attIndex == this.classIndex()) {
                        this.classValue = value;
                    } else {
                        throw new UnsupportedOperationException();
                    }
                }

                @Override
                public double value(final int attIndex) {
                    if (attIndex == this.classIndex()) {
                        return this.classValue;
                    } else {
                        // All other attributes still read through to the shared sample, so later
                        // changes to it show up in the copy.
                        return super.value(attIndex);
                    }
                }
            };
        }
        }
    }
}
