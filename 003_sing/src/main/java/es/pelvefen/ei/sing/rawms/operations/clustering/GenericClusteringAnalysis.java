/*
 * Adapts the inherited clustering analysis so its single data input can be either an unlabeled or
 * a labeled aligned peak list. The input setter resets tolerance and minimum presence, converts
 * the input into a LabeledData array and hands it to the inherited data setter. Analysis then
 * wraps the inherited result in a GenericClustering.
 */
package es.pelvefen.ei.sing.rawms.operations.clustering;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.Clustering;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.data.interfaces.IClusterizable;
import es.pelvefen.ei.sing.bi.data.interfaces.IUnlabeled;
import es.pelvefen.ei.sing.bi.operations.ClusteringAnalysis;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.rawms.datatypes.GenericClustering;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakListSet;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;

import java.util.List;

public class GenericClusteringAnalysis extends ClusteringAnalysis {

	/**
	 * Redeclared only to delegate to the parent. Java method annotations are not inherited, so
	 * these overrides carry none of their own.
	 */
	@Override
	public void setData(LabeledData[] data) {
		super.setData(data);
	}
	
	@Override
	public void setPeptideToleranceType(MassPeptideToleranceType peptideToleranceType) {
		super.setPeptideToleranceType(peptideToleranceType);
	}
	
	@Override
	public void setPeptideTolerance(float peptideTolerance) {
		super.setPeptideTolerance(peptideTolerance);
	}
	
	@Port(name = "Data", description = "A Labeled/Unlabeled aligned peak list set.", allowNull = false, direction = Direction.INPUT, order = 1)
	public void setData(IClusterizable data) {
		// Tolerance and minimum presence are forced to zero, with PPM units, on every call,
		// overwriting any earlier values.
		setPeptideTolerance(0);
		setPeptideToleranceType(MassPeptideToleranceType.PPM);
		setMinimumPresence(0);
		LabeledData[] newData;
		// Each unlabeled sample becomes its own LabeledData whose class is the sample name. For
		// list id "run" with samples "s1" and "s2", this gives two entries, both with id "runi",
		// with classes "s1" and "s2".
		if(data instanceof IUnlabeled){
			UnlabeledAlignedPeakList unlAlingPeakList = (UnlabeledAlignedPeakList) data;
			List<ExperimentalData> eDatas = unlAlingPeakList.getExperimentalData();
			newData = new LabeledData[eDatas.size()];
			int index = 0;
			for (ExperimentalData eData : eDatas) {
				newData[index++] = new LabeledData(unlAlingPeakList.getId()+"i", eData.getName(), new LabeledExperimentalData[] { new LabeledExperimentalData(eData, eData.getName())});
			}
			setAddClassToSampleName(false);
		} else{
			// Any input that is not IUnlabeled is treated as a labeled set, and any other type
			// fails on this cast.
			LabeledAlignedPeakListSet labAlingPeakList = (LabeledAlignedPeakListSet) data;
			List<LabeledData> eDatas = labAlingPeakList.getExperimentalData();
			newData = eDatas.toArray(new LabeledData[eDatas.size()]);	
		}
		setData(newData);
	}

	@Override
	@Port(direction = Direction.OUTPUT, order = 1000)
	public Clustering analysis() throws Exception {
		return new GenericClustering(super.analysis());
	}
}
