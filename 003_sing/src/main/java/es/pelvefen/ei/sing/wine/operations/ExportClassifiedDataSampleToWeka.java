/*
 * Exports labelled peptide mass spectra to a Weka dataset file, first treating every sample as its
 * own group. exportToWeka wraps each experimental data item of each input class in a single-item
 * LabeledData and aligns all of these groups with InterClassIntersecStrain. It then builds one row
 * per measurement row, holding a nominal sample label, one numeric column per kept reference mass
 * and a nominal class. The rows live in parallel value lists that are filled column by column, and
 * a counter walks every row in the same order on each pass. Setting the export file starts the
 * export, so every other input must be set first.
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.log4j.Logger;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(description = "Exports Classified Data to Weka by performing an intra-sample alignment followed by an inter-class alignment."
  + "This export method is preferred to the 'Export Classified Data to Weka' as sample data keeps independent.", name = "Export Classified Data Sample to Weka")
public class ExportClassifiedDataSampleToWeka {

  private static final Logger LOG = Logger.getLogger(ExportClassifiedDataSampleToWeka.class);
  private LabeledData[] data;
  private MassPeptideToleranceType massPeptideToleranceType = MassPeptideToleranceType.PPM;
  /**
   * Passed to the aligner together with the tolerance type; the default of 150 goes with the PPM
   * default type.
   */
  private float massPeptideTolerance = 150;

  private IntraNormalizations normalization = IntraNormalizations.None;
  /**
   * Minimum fraction, from 0 to 1, of non-null measurement masses a presence needs in
   * classPresence; at 0.0 every non-empty presence passes.
   */
  private double intraSamplePresence = 0.0;

  /**
   * Both thresholds are compared with a presence's percentageOfPresence: at or above
   * presenceThreshold the intensities are exported, at or below absenceThreshold zeros are, and
   * anything between is undecided. Presence is tested first, so with both at 0.0 a value of 0.0
   * takes the intensity branch.
   */
  private float absenceThreshold = 0.00f;
  private float presenceThreshold = 0.00f;

  private File exportFile;

  /**
   * When false, intensities are divided by 100, so 45.0 becomes 0.45.
   */
  private boolean asPercentage = false;
  /**
   * Chooses whether undecided cells get NaN, which Weka reads as a missing value, or 0.
   */
  private boolean useMissingValues = true;

  @Port(name = "Classified Data", direction = Direction.INPUT, order = 1, allowNull = false, description = "Classified experimental data.")
  public void setData(LabeledData[] data) {
    this.data = data;
  }

  @Port(name = "Normalization Method", direction = Direction.INPUT, order = 2, allowNull = false, description = "Normalize intra-strain spectra.", defaultValue = "None")
  public void setNormalization(IntraNormalizations normalization) {
    this.normalization = normalization;
  }

  @Port(name = "Peptide Mass Tolerance Type", direction = Direction.INPUT, order = 3, allowNull = false, description = "Type of peptide mass tolerace used: absolute, relative or ppm.", defaultValue = "PPM")
  public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
    this.massPeptideToleranceType = massPeptideToleranceType;
  }

  @Port(name = "Peptide Mass Tolerance", direction = Direction.INPUT, order = 4, allowNull = false, description = "Acceptable difference between two measurements of the same mass.",
    defaultValue = "150")
  public void setMassPeptideTolerance(float massPeptideTolerance) {
    this.massPeptideTolerance = massPeptideTolerance;
  }

  @Port(name = "Intra-sample Presence", direction = Direction.INPUT, order = 5, allowNull = false, defaultValue = "0.0")
  public void setIntraSamplePresence(double intraSamplePresence) {
    this.intraSamplePresence = intraSamplePresence;
  }

  @Port(name = "Absence Threshold", direction = Direction.INPUT, order = 6, allowNull = false, defaultValue = "0.0")
  public void setAbsenceThreshold(float absenceThreshold) {
    this.absenceThreshold = absenceThreshold;
  }

  @Port(name = "Presence Threshold", direction = Direction.INPUT, order = 7, allowNull = false, defaultValue = "0.0")
  public void setPresenceThreshold(float presenceThreshold) {
    this.presenceThreshold = presenceThreshold;
  }
  
  @Port(name = "As percentage", direction = Direction.INPUT, order = 8, allowNull = false, defaultValue = "false")
  public void setAsPercentage(boolean asPercentage) {
    this.asPercentage = asPercentage;
  }
  
  @Port(name = "Use Missing Values", direction = Direction.INPUT, order = 9, allowNull = false, defaultValue = "true")
  public void setUseMissingValues(boolean useMissingValues){
	  this.useMissingValues = useMissingValues;
  }

  @Port(name = "Export File", direction = Direction.INPUT, order = 11, allowNull = false)
  public void setExportFile(File exportFile) throws Exception {
    this.exportFile = exportFile;
    // The whole export runs here, so the other ports must already hold their values; port order 11
    // puts this input last.
    exportToWeka();
  }

  /**
   * Whatever the aligner or the Weka writer throws is passed on, and because writing is the last
   * step, an earlier failure writes nothing.
   */
  public void exportToWeka() throws Exception {
    List<LabeledData> independent = new ArrayList<>();
	  for(LabeledData cData: data){
      String className = cData.getClassName();
      // Numbering restarts at 1 for each input class, giving group names such as red#1 and red#2.
      int sampleIndex = 1;
      for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
        // Each new group keeps the class name but holds one cloned item, so the aligner sees every
        // sample as a separate group and works on clones rather than on the input items.
        independent.add(new LabeledData(className+"#"+(sampleIndex++), className, new LabeledExperimentalData[]{ceData.clone()}));
      }
	  }
    LOG.debug(independent.size()+" ClassifiedData created.");

    InterClassIntersecStrain intersecStrain = new InterClassIntersecStrain();
    intersecStrain.setData(independent.toArray(new LabeledData[independent.size()]));
    intersecStrain.setNormalization(normalization);
    intersecStrain.setMassPeptideToleraceType(massPeptideToleranceType);
    intersecStrain.setMassPeptideTolerance(massPeptideTolerance);

    // The code below relies on index i of a correspondence array, fingerprints.data[i] and the
    // i-th experimental data item in classifiedData order all referring to the same item.
    InterClassIntersection intersection = intersecStrain.intersecStrains();

    Map<Float, Float[]> correspondence = intersection.getMassCorrespondence();
    LabeledData[] classifiedData = intersection.getClassifiedData();
    PeptideFingerprints fingerprints = intersection.getFingerprints();

    List<LabeledExperimentalData> classifiedExperimentalData = new ArrayList<>();
    int instancesCount = 0;
    List<List<Double>> instanceValuesList = new ArrayList<>();
    List<String> labels = new LinkedList<>();
    
    int labelIndex = 0;
    // Rows are created in group, item, row order, and every later pass over instanceValues walks
    // the same order with its own counter j.
    for (LabeledData cData : classifiedData) {
      for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
        instancesCount += ceData.size();
        classifiedExperimentalData.add(ceData);

        for (int row = 0; row < ceData.size(); row++) {
          List<Double> values = new ArrayList<>(intersection.countMasses() + 2);
          instanceValuesList.add(values);
          String label = ceData.getId()+"#"+(row+1);
          // Every period is removed from the label, so an id a.b with row 2 gives ab#2.
          labels.add(label.replaceAll("\\.",""));
          // Column 0 stores the row's position in labels, which is its index in the nominal sample
          // attribute.
          values.add((double) (labelIndex++));
        }
      }
    }
    
    LOG.debug(labels);
    
    ArrayList<Attribute> attributes = new ArrayList<>(intersection.countMasses());
    // The sample attribute is nominal, with one value per row label in row order.
    attributes.add(new Attribute("sample", new ArrayList<>(labels)));

    List<Double>[] instanceValues = instanceValuesList.toArray(new List[instanceValuesList.size()]);

    // Each reference mass gives every row exactly one value, and the column is dropped again if no
    // item produced a decided value.
    for (Float referenceMass : intersection.getReferenceMasses()) {
      Float[] masses = correspondence.get(referenceMass);
      int j = 0;
      boolean missing = true;
      for (int i = 0; i < masses.length; i++) {
        Fingerprint fingerprint = fingerprints.data[i];

        PeptidePresence presence = fingerprint.getPresence(referenceMass);

        Float correspondenceMass = masses[i];
        LabeledExperimentalData ceData = classifiedExperimentalData.get(i);
        // A null presence is not filtered here; if a matched mass exists, it falls to the
        // undecided branch below.
        boolean isPresent = presence == null ? true : classPresence(presence.getMeasurementsMasses());
        // An item with no matched mass, or one failing the intra-sample presence test, gets 0 on
        // all its rows, and this alone does not keep the column.
        if (correspondenceMass == null || !isPresent) {

          for (int row = 0; row < ceData.size(); row++) {
            instanceValues[j++].add(0.0);
          }
        } else {

          if (presence != null && presence.percentageOfPresence >= presenceThreshold) {

            for (int row = 0; row < ceData.size(); row++) {

              // measurements is indexed by row, and a null peak exports 0.
              IPeak peak = presence.measurements.get(row);
              double value = peak == null ? 0 : peak.getIntensity();
              if (!asPercentage) {
                value /= 100.0;
              }
              instanceValues[j++].add(value);
            }
            // Only the two decided branches clear missing; zeros from unmatched items do not.
            missing = false;
          }
          else if (presence != null && presence.percentageOfPresence <= absenceThreshold) {

            for (int row = 0; row < ceData.size(); row++) {
              instanceValues[j++].add(0.0);
            }
            missing = false;
          } else {
            for (int row = 0; row < ceData.size(); row++) {
              // Undecided cells, lying between the thresholds or having no presence, leave missing
              // unchanged.
              instanceValues[j++].add(useMissingValues?Double.NaN:0);
            }
          }
        }
      }

      // Discard the values added for a mass that has no usable data
      if (missing) {
        for (List<Double> values : instanceValues) {
          // This works because each row list received exactly one value for this mass, so its last
          // entry is this column.
          values.remove(values.size() - 1);
        }
      } else {
        // The column name is the reference mass as Float.toString prints it, for example 1234.5.
        attributes.add(new Attribute(Float.toString(referenceMass)));
      }
    }

    List<String> classNames = new ArrayList<>();
    int j = 0;
    for (LabeledData cData : classifiedData) {
      String className = cData.getClassName();
      // The aligned groups share class names, so each name is listed once; groups red, red, white
      // get indices 0, 0, 1.
      if(!classNames.contains(className)){
        classNames.add(className);
      }
      // Repeated names reuse the index of the name's first position in classNames.
      double cIndex = classNames.indexOf(className);
      for (LabeledExperimentalData ceData : cData.getExperimentalData()) {

        for (int row = 0; row < ceData.size(); row++) {
          // The class index is appended as the last value of each row, in the same row order used
          // above.
          instanceValues[j++].add(cIndex);
        }
      }
    }
    LOG.debug(classNames);
    // The class attribute is nominal over the distinct names and comes last, matching the value
    // appended last.
    attributes.add(new Attribute("class", classNames));

    Instances instances = new Instances("WineMassData", attributes, 0);

    for (List<Double> values : instanceValues) {
      double[] dValues = new double[values.size()];
      for (int i = 0; i < values.size(); i++) {
        dValues[i] = values.get(i);
      }
      // Each row becomes a weight-1.0 instance whose values follow the attribute order: sample,
      // kept masses, class.
      instances.add(new DenseInstance(1.0, dValues));
    }
    LOG.debug(instances);
    // DataSink picks the file format from the extension of the path.
    ConverterUtils.DataSink.write(exportFile.getAbsolutePath(), instances);
  }

  /**
   * Returns true when the fraction of non-null masses reaches intraSamplePresence; [1.2, null,
   * 1.3, 1.1] gives 0.75, which passes 0.5 and fails 0.8. An empty array yields a NaN mean and
   * therefore false.
   */
  private boolean classPresence(Float[] masses) {
    DescriptiveStatistics ds = new DescriptiveStatistics();
    for (Float mass : masses) {
      ds.addValue(mass == null ? 0 : 1);
    }
    if (ds.getMean() >= intraSamplePresence) {
      return true;
    }
    return false;
  }
}
