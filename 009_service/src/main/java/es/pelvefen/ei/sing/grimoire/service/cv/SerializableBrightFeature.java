/*
 * Wraps a bright feature descriptor so it can pass through Java serialization. Values are copied
 * in on construction and copied out by toBrightFeature. Custom writeObject and readObject store
 * the white flag, the length and each double, in that order.
 */
package es.pelvefen.ei.sing.grimoire.service.cv;

import boofcv.struct.feature.BrightFeature;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

public class SerializableBrightFeature extends BrightFeature implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public SerializableBrightFeature(BrightFeature feature) {
		super(feature.size());
		this.setTo(feature);
	}
	
	public BrightFeature toBrightFeature() {
		final BrightFeature feature = new BrightFeature(this.size());
		feature.setTo(this);
		return feature;
	}
	
	/**
	 * Fields must be read in the same order writeObject writes them, and the value array is
	 * reallocated to the stored length.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		this.white = ois.readBoolean();
		final int length = ois.readInt();
		this.value = new double[length];
		
		for (int i = 0 ; i < length ; i++) {
			this.value[i] = ois.readDouble();
		}
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException { 
		oos.writeBoolean(this.white);
		oos.writeInt(this.size());
		
		for (int i = 0 ; i < this.size() ; i++) {
			oos.writeDouble(this.getDouble(i));
		}
	}
	
	@Override
	public String toString() {
		return Arrays.toString(value);
	}
}
