/*
 * Presents a Data object as Weka Instances without copying samples. Attributes come from
 * converting each variable, while numInstances and instance(i) read straight from the wrapped
 * Data. A SampleAdapter is created for a sample the first time its index is asked for and then
 * cached. The class index and numClasses are taken from the first target variable, and enumeration
 * goes through instance(i), so it yields the same cached adapters.
 */
package es.pelvefen.ei.sing.wekabridge.adapters;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.Variable;
import es.pelvefen.ei.sing.wekabridge.converters.VariableConverter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

/**
 * An adapter for EDAMLiner data to a Weka one.
 */
public class DataAdapter extends Instances implements Adapter {
    private static final long serialVersionUID = 1L;

    private final Data data;
    private final int numClasses;

    // lazily created sample adapters, by sample index
    private final Map<Integer, SampleAdapter> instances;

    private final class DataEnumeration implements Enumeration<Instance> {
        private int i = 0;

        public DataEnumeration() {
            super();
        }

        @Override
        public boolean hasMoreElements() {
            if (this.i < DataAdapter.this.numInstances()) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Instance nextElement() {
            return DataAdapter.this.instance(this.i++);
        }

    }

    public DataAdapter(final Data data) {
        // No instances are ever added to the storage inherited from Instances; samples are served
        // through the overrides below.
        super(data.getName(), extractAttributes(data), 0);

        this.data = data;
        instances = new HashMap<Integer, SampleAdapter>();

        if (this.data.getTargetVariables() != null && !this.data.getTargetVariables().isEmpty()) {
            final Variable targetVariable = this.data.getTargetVariables().get(0);

            // The class index becomes the first variable whose name matches the target's, ignoring
            // case, and numClasses is the number of the target's possible values, e.g. three
            // labels give 3. With no target or no match the class index stays unset and numClasses
            // is 0.
            int numClasses = 0;
            for (int i = 0; i < data.getVariableCount(); i++) {
                if (targetVariable.getName().equalsIgnoreCase(data.getVariableAt(i).getName())) {
                    this.setClassIndex(i);
                    numClasses = targetVariable.getPossibleValues().size();
                    break;
                }
            }

            this.numClasses = numClasses;
        } else {
            this.numClasses = 0;
        }
    }

    @Override
    public Data getWrappedObject() {
        return this.data;
    }

    @Override
    public Enumeration<Instance> enumerateInstances() {
        return new DataEnumeration();
    }

    @Override
    public SampleAdapter instance(final int index) {
        // Repeated calls with the same index return the same SampleAdapter, so the adapters that
        // ClassifierAdapter uses as map keys are stable objects.
        if (!instances.containsKey(index)) {
            synchronized (instances) {
                if (!instances.containsKey(index)) {
                    instances.put(index, new SampleAdapter(this.data.getSampleAt(index), this));
                }
            }
        }
        return instances.get(index);
    }

    @Override
    public int numInstances() {
        return this.data.getSampleCount();
    }

    private static final ArrayList<Attribute> extractAttributes(final Data data) {
        final ArrayList<Attribute> attributes = new ArrayList<Attribute>();

        for (int i = 0; i < data.getVariableCount(); i++) {
            attributes.add(VariableConverter.convertVariableIntoAttribute(data.getVariableAt(i)));
        }

        return attributes;
    }

    @Override
    public int numClasses() {
        return this.numClasses;
    }
}
