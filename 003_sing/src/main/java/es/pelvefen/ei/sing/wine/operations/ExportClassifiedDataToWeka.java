/*
 * Exports labelled peptide mass spectra to a Weka dataset file, aligning the input classes as they
 * are given. exportToWeka runs InterClassIntersecStrain on the classes, builds one row per
 * measurement row, and writes the result. Each row holds a nominal sample label, one numeric
 * column per kept reference mass and a nominal class. For each reference mass, classPresence first
 * judges every class present or absent, and then each item's matched values are sorted into
 * intensity, zero or missing cells. Setting the export file triggers the export, so the other
 * inputs must be set before it.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.InterClassIntersecStrain;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(description = "Exports Classified Data to Weka by performing an intra-class alignment followed by an inter-class alignment."
  + "Usage is not recommended as the alignment strategy creates dependency among samples in the same class.", name = "Export Classified Data to Weka")
public class ExportClassifiedDataToWeka {
  
  /**
   * Strain classified data.
   */
  private LabeledData[] data;
  
  /**
   * The defaults pair a tolerance of 0.25 with the ABSOLUTE type; both go to the aligner
   * unchanged.
   */
  private MassPeptideToleranceType massPeptideToleranceType = MassPeptideToleranceType.ABSOLUTE;
  private float massPeptideTolerance = 0.25f;
  
  private IntraNormalizations normalization = IntraNormalizations.None;
  /**
   * Minimum fraction of a class's items that need a matched mass for the class to count as
   * present.
   */
  private double intraClassPresence = 0.0;
  
  private float absenceThreshold = 0.00f;
  /**
   * A presence is exported as intensities at or above presenceThreshold and as zeros at or below
   * absenceThreshold, and as NaN in between; with the defaults 0.0 and 1.0, values strictly
   * between them give NaN.
   */
  private float presenceThreshold = 1.00f;
  
  private File exportFile;
  
  /**
   * When false, intensities are divided by 100, so 45.0 becomes 0.45.
   */
  private boolean asPercentage = false;
  
  @Port(name = "Classified Data", direction = Direction.INPUT, order = 1, allowNull=false, description="Classified experimental data.")
  public void setData(LabeledData[] data) {
    this.data = data;
  }
  
  @Port(name = "Normalization Method", direction = Direction.INPUT, order = 2, allowNull=false, description="Normalize intra-strain spectra.", defaultValue="None")
  public void setNormalization(IntraNormalizations normalization) {
    this.normalization = normalization;
  }

  @Port(name = "Peptide Mass Tolerance Type", direction = Direction.INPUT, order = 4, allowNull=false, description="Type of peptide mass tolerace used: absolute, relative or ppm.", defaultValue="ABSOLUTE")
  public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
    this.massPeptideToleranceType = massPeptideToleranceType;
  }
  
  @Port(name = "Peptide Mass Tolerance", direction = Direction.INPUT, order = 5, allowNull=false, description="Acceptable difference between two measurements of the same mass.", defaultValue="0.25")
  public void setMassPeptideTolerance(float massPeptideTolerance) {
    this.massPeptideTolerance = massPeptideTolerance;
  }

  @Port(name = "Intra-class Presence", direction = Direction.INPUT, order = 6, allowNull=false, defaultValue="0.0")
  public void setIntraClassPresence(double intraClassPresence) {
    this.intraClassPresence = intraClassPresence;
  }

  @Port(name = "Absence Threshold", direction = Direction.INPUT, order = 7, allowNull=false, defaultValue="0.0")
  public void setAbsenceThreshold(float absenceThreshold) {
    this.absenceThreshold = absenceThreshold;
  }

  @Port(name = "Presence Threshold", direction = Direction.INPUT, order = 8, allowNull=false, defaultValue="1.0")
  public void setPresenceThreshold(float presenceThreshold) {
    this.presenceThreshold = presenceThreshold;
  }
  
  @Port(name = "As percentage", direction = Direction.INPUT, order = 9, allowNull=false, defaultValue="false")
  public void setAsPercentage(boolean asPercentage) {
    this.asPercentage = asPercentage;
  }
  
  @Port(name = "Export File", direction = Direction.INPUT, order = 10, allowNull=false)
  public void setExportFile(File exportFile) throws Exception {
    this.exportFile = exportFile;
    // The export runs immediately, so the other ports must be set before this one.
    exportToWeka();
  }
  
  public void exportToWeka() throws Exception {
    InterClassIntersecStrain intersecStrain = new InterClassIntersecStrain();
    // The input classes are passed as they are, not split per item.
    intersecStrain.setData(data);
    intersecStrain.setNormalization(normalization);
    intersecStrain.setMassPeptideToleraceType(massPeptideToleranceType);
    intersecStrain.setMassPeptideTolerance(massPeptideTolerance);
    
    InterClassIntersection intersection = intersecStrain.intersecStrains();
    
    ArrayList<Attribute> attributes = new ArrayList<>(intersection.countMasses());
    
    Map<Float, Float[]> correspondence = intersection.getMassCorrespondence();
    LabeledData[] classifiedData = intersection.getClassifiedData();
    PeptideFingerprints fingerprints = intersection.getFingerprints();
    
    List<LabeledExperimentalData> classifiedEData = new ArrayList<>();
    int instancesCount = 0;
    List<List<Double>> instanceValuesList = new ArrayList<>();
    // Labels are kept in insertion order, so a label's position in the attribute matches the
    // labelIndex stored in its row.
    List<String> labels = new ArrayList<>();
    
    int labelIndex = 0;
    for(LabeledData cData: classifiedData) {
      // Sample numbers restart at 1 in each class.
      int sample = 1;
      for(LabeledExperimentalData ceData: cData.getExperimentalData()) {
        instancesCount += ceData.size();
        classifiedEData.add(ceData);
        
        for(int row = 0; row < ceData.size(); row++) {
          List<Double> values = new ArrayList<>(intersection.countMasses()+2);
          instanceValuesList.add(values);
          // The label joins class name, sample number and row number with separators, so each
          // sample and row of a class gives a distinct label.
          labels.add(ceData.getClassName()+"_"+sample+"_"+(row+1));
          // Column 0 holds the row's index in the nominal sample attribute.
          values.add((double)(labelIndex++));
        }
        
        sample++;
      }
    }
    
    attributes.add(new Attribute("sample", labels));
    
    List<Double>[] instanceValues = instanceValuesList.toArray(new List[instanceValuesList.size()]);
    
    // Each reference mass adds one value to every row and keeps it as a column only if some item
    // gave a decided value.
    for(Float mass: intersection.getReferenceMasses()) {
      Float[] masses = correspondence.get(mass);
      // This is computed once per mass and keyed by class name.
      Map<String,Boolean> isPresent = classPresence(classifiedData,masses);
      int j = 0;
      boolean missing = true;
      for(int i = 0; i < masses.length; i++) {
        Float correspondenceMass = masses[i];
        LabeledExperimentalData ceData = classifiedEData.get(i);
        // Items without a matched mass, or in a class judged absent, get zeros, and these alone do
        // not keep the column.
        if(correspondenceMass == null || !isPresent.get(ceData.getClassName())) {
          for(int row = 0; row < ceData.size(); row++) {
            instanceValues[j++].add(0.0);
          }
        } else {
          Fingerprint fingerprint = fingerprints.data[i];
          // The fingerprint is only read once a matched mass exists; a null presence falls through
          // to NaN.
          PeptidePresence presence = fingerprint.getPresence(mass);
          
          if(presence != null && presence.percentageOfPresence >= presenceThreshold) {
            
            for(int row = 0; row < ceData.size(); row++) {
              // Measurements are read by row, and a null peak exports 0.
              IPeak peak = presence.measurements.get(row);
              double value = peak == null?0: peak.getIntensity();
              if(!asPercentage){
                value /= 100.0;
              }
              instanceValues[j++].add(value);
            }
            missing = false;
          }
          else if(presence != null && presence.percentageOfPresence <= absenceThreshold) {
            
            for(int row = 0; row < ceData.size(); row++) {
              instanceValues[j++].add(0.0);
            }
            missing = false;
          }
          else {
            for(int row = 0; row < ceData.size(); row++) {
              // Undecided cells here are always NaN, which Weka treats as missing; this export has
              // no option for 0.
              instanceValues[j++].add(Double.NaN);
            }
          }
        }
      }
      
      // Discard the values added for a mass that has no usable data
      if(missing) {
        for(List<Double> values: instanceValues) {
          // Each row received exactly one value for this mass, so removing each list's last entry
          // drops just this column.
          values.remove(values.size()-1);
        }
      }
      else {
        // The column is named by Float.toString of the reference mass.
        attributes.add(new Attribute(Float.toString(mass)));
      }
    }
    
    List<String> classNames = new ArrayList<>();
    double cIndex = 0;
    int j = 0;
    for(LabeledData cData: classifiedData) {
      classNames.add(cData.getClassName());
      for(LabeledExperimentalData ceData: cData.getExperimentalData()) {
        
        for(int row = 0; row < ceData.size(); row++) {
          instanceValues[j++].add(cIndex);
        }
      }
      // Each aligned class gets the index of its position, so classes red and white give 0 and 1;
      // names are not merged.
      cIndex++;
    }
    
    // The class attribute comes last, matching the index appended last in each row.
    attributes.add(new Attribute("class",classNames));
    
    Instances instances = new Instances("WineMassData", attributes, 0);
    
    for(List<Double> values: instanceValues) {
      double[] dValues = new double[values.size()];
      for(int row = 0; row < values.size(); row++) {
        dValues[row] = values.get(row);
      }
      // Values follow the attribute order: sample, kept masses, class.
      instances.add(new DenseInstance(1.0,dValues));
    }
    
    // The output format follows the file extension.
    ConverterUtils.DataSink.write(exportFile.getAbsolutePath(), instances);
  }
  
  /**
   * Walks masses in class order, consuming countExperimentalData() entries per class, so masses
   * must list the items in that same order. Each class maps to whether its fraction of non-null
   * masses reaches intraClassPresence; a class of three items with masses 1.1, null, 1.2 has 0.67,
   * which passes 0.5. A class with no items gets a NaN mean and therefore false.
   */
  private Map<String,Boolean> classPresence(LabeledData[] classifiedData, Float[] masses) {
    Map<String,Boolean> classPresence = new HashMap<>();
    int i = 0;
    for(LabeledData cData: classifiedData) {
      DescriptiveStatistics stats = new DescriptiveStatistics();
      for(int j = 0; j < cData.countExperimentalData(); j++) {
        stats.addValue(masses[i++] == null?0:1);
      }
      classPresence.put(cData.getClassName(), stats.getMean() >= intraClassPresence);
    }
    return classPresence;
  }
  
  
}
