/*
 * Runs a grid search over four numeric parameters (peak intensity, filtering value, mass tolerance
 * and presence). For every grid point it loads each data file, exports the merged samples to a
 * Weka ARFF file, inserts per-sample metadata columns taken from static tables, and hands the file
 * to FullLOOCVAnalysis to write results into a directory named after that point. The setters
 * receive the inputs, and setResultsDirectory does all the work: it sets the progress total,
 * submits one UrineTestingRunnable per grid point to a fixed-size thread pool and blocks until the
 * pool is done. The tasks read the enclosing instance's parameter fields and share its progress
 * bean, which each task advances exactly once. Samples whose id lacks an entry in any metadata
 * table are removed from the data before the analysis runs.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadAndFilterClassifiedData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.wine.operations.FullCVAnalysis.CustomProgressBean;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

/**
 * One instance carries the inputs for one sweep; its fields are set through the port setters and
 * are then read concurrently by every task, so they must not change while setResultsDirectory
 * runs.
 */
@Operation(name = "Load and Full LOOCV Analysis Urine")
public class LoadAndFullLOOCVAnalysisUrine {
	/**
	 * Sample id to a gender letter; every value put below is 'M' or 'W', which matches the two
	 * labels of the nominal attribute built in addMetadata.
	 */
	private static final Map<String, Character> GENDER = new HashMap<String, Character>();
	/**
	 * Sample id to an integer value; this map and the seven below it share the same key format and
	 * are all filled in the static block.
	 */
	private static final Map<String, Integer> AGE = new HashMap<String, Integer>();
	private static final Map<String, Integer> EVA = new HashMap<>();
	private static final Map<String, Integer> RIGIDEZ = new HashMap<>();
	private static final Map<String, Integer> DOLOR = new HashMap<>();
	private static final Map<String, Integer> CAPACIDAD = new HashMap<>();
	private static final Map<String, Integer> MOLESTIA = new HashMap<>();
	private static final Map<String, Integer> DISTANCIA = new HashMap<>();
	/**
	 * Numeric column values keyed by sample id; addMetadata writes each of these integers into the
	 * numeric attribute of the same lowercase name.
	 */
	private static final Map<String, Integer> ACTIVIDAD = new HashMap<>();

	// Identity-based: the maps are still empty (and therefore equal) when they are added
	private static final Set<Map<String, Integer>> METADATA = Collections.newSetFromMap(new IdentityHashMap<Map<String, Integer>, Boolean>());
	
	static {
		// GENDER is left out of this set because its value type is Character, not Integer;
		// hasEveryMetadata checks it separately before walking the set.
		METADATA.add(AGE);
		METADATA.add(EVA);
		METADATA.add(RIGIDEZ);
		METADATA.add(DOLOR);
		METADATA.add(CAPACIDAD);
		METADATA.add(MOLESTIA);
		METADATA.add(DISTANCIA);
		METADATA.add(ACTIVIDAD);
		
		// Ids start with A, C or P; the same id string must appear in GENDER and in all eight
		// integer maps for a sample to be kept.
		GENDER.put("A001", 'W');
		GENDER.put("A002", 'M');
		GENDER.put("A004", 'W');
		GENDER.put("A006", 'M');
		GENDER.put("A008", 'M');
		GENDER.put("A009", 'W');
		GENDER.put("A010", 'W');
		GENDER.put("A011", 'M');
		GENDER.put("A012", 'W');
		GENDER.put("A013", 'W');
		GENDER.put("A014", 'W');
		GENDER.put("A015", 'W');
		GENDER.put("A016", 'W');
		GENDER.put("A017", 'W');
		GENDER.put("A018", 'W');
		GENDER.put("A019", 'W');
		GENDER.put("A020", 'W');
		GENDER.put("A021", 'W');
		GENDER.put("A022", 'M');
		GENDER.put("A023", 'W');
		GENDER.put("A024", 'W');
		GENDER.put("A026", 'W');
		GENDER.put("A027", 'W');
		GENDER.put("A029", 'W');
		GENDER.put("A030", 'W');
		GENDER.put("A031", 'M');
		GENDER.put("A032", 'W');
		GENDER.put("A033", 'W');
		GENDER.put("A034", 'W');
		GENDER.put("A035", 'W');
		GENDER.put("A036", 'M');
		GENDER.put("A037", 'W');
		GENDER.put("A038", 'W');
		GENDER.put("A039", 'W');
		GENDER.put("A040", 'W');
		GENDER.put("A041", 'W');
		GENDER.put("A042", 'W');
		GENDER.put("A043", 'W');
		GENDER.put("A044", 'W');
		GENDER.put("A046", 'W');
		GENDER.put("A047", 'W');
		GENDER.put("A048", 'M');
		GENDER.put("C001", 'M');
		GENDER.put("C002", 'W');
		GENDER.put("C003", 'W');
		GENDER.put("C004", 'W');
		GENDER.put("C006", 'W');
		GENDER.put("C008", 'M');
		GENDER.put("C009", 'M');
		GENDER.put("C010", 'W');
		GENDER.put("C011", 'W');
		GENDER.put("C012", 'M');
		GENDER.put("C013", 'M');
		GENDER.put("C014", 'W');
		GENDER.put("C015", 'M');
		GENDER.put("C016", 'M');
		GENDER.put("C017", 'M');
		GENDER.put("C018", 'W');
		GENDER.put("C019", 'M');
		GENDER.put("C020", 'W');
		GENDER.put("C021", 'M');
		GENDER.put("C022", 'W');
		GENDER.put("C024", 'M');
		GENDER.put("C025", 'W');
		GENDER.put("C026", 'M');
		GENDER.put("C027", 'W');
		GENDER.put("C028", 'M');
		GENDER.put("C030", 'M');
		GENDER.put("C032", 'M');
		GENDER.put("C033", 'W');
		GENDER.put("C034", 'M');
		GENDER.put("C035", 'M');
		GENDER.put("C036", 'W');
		GENDER.put("C037", 'M');
		GENDER.put("C039", 'W');
		GENDER.put("C040", 'M');
		GENDER.put("C043", 'W');
		GENDER.put("C045", 'M');
		GENDER.put("P002", 'W');
		GENDER.put("P003", 'M');
		GENDER.put("P004", 'M');
		GENDER.put("P005", 'W');
		GENDER.put("P006", 'W');
		GENDER.put("P007", 'M');
		GENDER.put("P008", 'W');
		GENDER.put("P009", 'W');
		GENDER.put("P010", 'W');
		GENDER.put("P011", 'W');
		GENDER.put("P012", 'M');
		GENDER.put("P014", 'W');
		GENDER.put("P015", 'M');
		GENDER.put("P016", 'W');
		GENDER.put("P018", 'M');
		GENDER.put("P019", 'W');
		GENDER.put("P020", 'M');
		GENDER.put("P021", 'W');
		GENDER.put("P022", 'M');
		GENDER.put("P024", 'W');
		GENDER.put("P025", 'M');
		GENDER.put("P026", 'W');
		GENDER.put("P027", 'W');
		GENDER.put("P028", 'W');
		GENDER.put("P029", 'M');
		GENDER.put("P030", 'W');
		GENDER.put("P031", 'W');
		GENDER.put("P032", 'W');
		GENDER.put("P033", 'M');
		GENDER.put("P035", 'W');
		GENDER.put("P037", 'W');
		GENDER.put("P038", 'M');
		GENDER.put("P040", 'W');
		GENDER.put("P041", 'W');
		GENDER.put("P042", 'M');
		GENDER.put("P043", 'W');
		GENDER.put("P044", 'W');
		GENDER.put("P045", 'W');
		GENDER.put("P046", 'W');
		GENDER.put("P047", 'W');
		GENDER.put("P048", 'W');
		GENDER.put("P049", 'W');
		GENDER.put("P050", 'M');
		GENDER.put("P051", 'M');
		GENDER.put("P052", 'W');
		GENDER.put("P053", 'M');
		GENDER.put("P054", 'W');
		GENDER.put("P055", 'W');
		GENDER.put("P056", 'W');
		GENDER.put("P057", 'W');
		GENDER.put("P058", 'W');
		GENDER.put("P059", 'W');
		GENDER.put("P060", 'W');
		GENDER.put("P061", 'W');
		GENDER.put("P062", 'W');
		GENDER.put("P063", 'W');
		// Keys from here on were already put above; HashMap.put replaces the earlier value, so the
		// last put for a key is the one kept, e.g. A048 ends as 'W' and C021 stays 'M'.
		GENDER.put("A043", 'W');
		GENDER.put("A046", 'W');
		GENDER.put("A047", 'W');
		GENDER.put("A048", 'W');
		GENDER.put("C021", 'M');
		GENDER.put("C032", 'M');
		GENDER.put("C033", 'W');
		GENDER.put("C034", 'M');
		GENDER.put("C035", 'M');
		GENDER.put("C036", 'W');
		GENDER.put("C037", 'M');
		GENDER.put("C039", 'W');
		GENDER.put("C040", 'M');
		GENDER.put("C043", 'W');
		GENDER.put("C045", 'M');
		
		// AGE has no entry for A046 until the repeated block at the end of the list, and that late
		// put is what lets sample A046 pass hasEveryMetadata.
		AGE.put("A001", 66);
		AGE.put("A002", 67);
		AGE.put("A004", 55);
		AGE.put("A006", 62);
		AGE.put("A008", 68);
		AGE.put("A009", 63);
		AGE.put("A010", 60);
		AGE.put("A011", 56);
		AGE.put("A012", 73);
		AGE.put("A013", 68);
		AGE.put("A014", 55);
		AGE.put("A015", 62);
		AGE.put("A016", 74);
		AGE.put("A017", 69);
		AGE.put("A018", 71);
		AGE.put("A019", 62);
		AGE.put("A020", 66);
		AGE.put("A021", 75);
		AGE.put("A022", 55);
		AGE.put("A023", 73);
		AGE.put("A024", 63);
		AGE.put("A026", 73);
		AGE.put("A027", 64);
		AGE.put("A029", 66);
		AGE.put("A030", 76);
		AGE.put("A031", 60);
		AGE.put("A032", 72);
		AGE.put("A033", 65);
		AGE.put("A034", 61);
		AGE.put("A035", 63);
		AGE.put("A036", 67);
		AGE.put("A037", 78);
		AGE.put("A038", 59);
		AGE.put("A039", 56);
		AGE.put("A040", 76);
		AGE.put("A041", 73);
		AGE.put("A042", 62);
		AGE.put("A043", 71);
		AGE.put("A044", 78);
		AGE.put("A047", 84);
		AGE.put("A048", 84);
		AGE.put("C001", 65);
		AGE.put("C002", 59);
		AGE.put("C003", 79);
		AGE.put("C004", 62);
		AGE.put("C006", 71);
		AGE.put("C008", 63);
		AGE.put("C009", 85);
		AGE.put("C010", 74);
		AGE.put("C011", 54);
		AGE.put("C012", 62);
		AGE.put("C013", 67);
		AGE.put("C014", 71);
		AGE.put("C015", 68);
		AGE.put("C016", 58);
		AGE.put("C017", 68);
		AGE.put("C018", 62);
		AGE.put("C019", 61);
		AGE.put("C020", 57);
		AGE.put("C021", 70);
		AGE.put("C022", 63);
		AGE.put("C024", 73);
		AGE.put("C025", 66);
		AGE.put("C026", 62);
		AGE.put("C027", 75);
		AGE.put("C028", 63);
		AGE.put("C030", 68);
		AGE.put("C032", 64);
		AGE.put("C033", 63);
		AGE.put("C034", 66);
		AGE.put("C035", 64);
		AGE.put("C036", 59);
		AGE.put("C037", 62);
		AGE.put("C039", 60);
		AGE.put("C040", 61);
		AGE.put("C043", 60);
		AGE.put("C045", 61);
		AGE.put("P002", 70);
		AGE.put("P003", 81);
		AGE.put("P004", 71);
		AGE.put("P005", 66);
		AGE.put("P006", 75);
		AGE.put("P007", 53);
		AGE.put("P008", 66);
		AGE.put("P009", 80);
		AGE.put("P010", 62);
		AGE.put("P011", 50);
		AGE.put("P012", 77);
		AGE.put("P014", 47);
		AGE.put("P015", 70);
		AGE.put("P016", 70);
		AGE.put("P018", 76);
		AGE.put("P019", 62);
		AGE.put("P020", 70);
		AGE.put("P021", 61);
		AGE.put("P022", 66);
		AGE.put("P024", 80);
		AGE.put("P025", 72);
		AGE.put("P026", 64);
		AGE.put("P027", 71);
		AGE.put("P028", 69);
		AGE.put("P029", 74);
		AGE.put("P030", 73);
		AGE.put("P031", 65);
		AGE.put("P032", 71);
		AGE.put("P033", 70);
		AGE.put("P035", 81);
		AGE.put("P037", 74);
		AGE.put("P038", 70);
		AGE.put("P040", 62);
		AGE.put("P041", 72);
		AGE.put("P042", 86);
		AGE.put("P043", 59);
		AGE.put("P044", 74);
		AGE.put("P045", 75);
		AGE.put("P046", 74);
		AGE.put("P047", 63);
		AGE.put("P048", 73);
		AGE.put("P049", 54);
		AGE.put("P050", 70);
		AGE.put("P051", 83);
		AGE.put("P052", 76);
		AGE.put("P053", 59);
		AGE.put("P054", 63);
		AGE.put("P055", 82);
		AGE.put("P056", 68);
		AGE.put("P057", 70);
		AGE.put("P058", 69);
		AGE.put("P059", 58);
		AGE.put("P060", 63);
		AGE.put("P061", 75);
		AGE.put("P062", 81);
		AGE.put("P063", 73);
		// As in the GENDER list, these repeat keys already put above and the later value wins, so
		// A043 is stored with 78, not 71.
		AGE.put("A043", 78);
		AGE.put("A046", 73);
		AGE.put("A047", 84);
		AGE.put("A048", 84);
		AGE.put("C021", 70);
		AGE.put("C032", 64);
		AGE.put("C033", 63);
		AGE.put("C034", 66);
		AGE.put("C035", 64);
		AGE.put("C036", 59);
		AGE.put("C037", 62);
		AGE.put("C039", 60);
		AGE.put("C040", 61);
		AGE.put("C043", 60);
		AGE.put("C045", 61);
		
		// EVA, and the maps after it, list ids that GENDER and AGE lack, such as P064, A045, A049
		// to A065 and C029; such samples fail hasEveryMetadata and are dropped.
		EVA.put("P002", 5);
		EVA.put("P003", 4);
		EVA.put("P004", 6);
		EVA.put("P005", 4);
		EVA.put("P006", 5);
		EVA.put("P007", 3);
		EVA.put("P008", 7);
		EVA.put("P009", 4);
		EVA.put("P010", 5);
		EVA.put("P011", 6);
		EVA.put("P012", 1);
		EVA.put("P014", 3);
		EVA.put("P015", 3);
		EVA.put("P016", 3);
		EVA.put("P018", 4);
		EVA.put("P019", 3);
		EVA.put("P020", 3);
		EVA.put("P021", 3);
		EVA.put("P022", 5);
		EVA.put("P024", 2);
		EVA.put("P025", 5);
		EVA.put("P026", 4);
		EVA.put("P027", 2);
		EVA.put("P028", 2);
		EVA.put("P029", 2);
		EVA.put("P030", 2);
		EVA.put("P031", 4);
		EVA.put("P032", 4);
		EVA.put("P033", 1);
		EVA.put("P035", 4);
		EVA.put("P037", 2);
		EVA.put("P038", 1);
		EVA.put("P040", 8);
		EVA.put("P041", 6);
		EVA.put("P042", 1);
		EVA.put("P043", 4);
		EVA.put("P044", 2);
		EVA.put("P045", 4);
		EVA.put("P046", 3);
		EVA.put("P047", 3);
		EVA.put("P048", 2);
		EVA.put("P049", 4);
		EVA.put("P050", 3);
		EVA.put("P051", 0);
		EVA.put("P052", 10);
		EVA.put("P053", 3);
		EVA.put("P054", 1);
		EVA.put("P055", 4);
		EVA.put("P056", 2);
		EVA.put("P057", 1);
		EVA.put("P058", 2);
		EVA.put("P059", 1);
		EVA.put("P060", 3);
		EVA.put("P061", 2);
		EVA.put("P062", 5);
		EVA.put("P063", 3);
		EVA.put("P064", 1);
		EVA.put("A001", 7);
		EVA.put("A002", 9);
		EVA.put("A004", 5);
		EVA.put("A006", 5);
		EVA.put("A008", 5);
		EVA.put("A009", 1);
		EVA.put("A010", 9);
		EVA.put("A011", 1);
		EVA.put("A012", 5);
		EVA.put("A013", 3);
		EVA.put("A014", 2);
		EVA.put("A015", 6);
		EVA.put("A016", 5);
		EVA.put("A017", 7);
		EVA.put("A018", 4);
		EVA.put("A019", 2);
		EVA.put("A020", 5);
		EVA.put("A021", 4);
		EVA.put("A022", 4);
		EVA.put("A023", 8);
		EVA.put("A024", 6);
		EVA.put("A026", 3);
		EVA.put("A027", 6);
		EVA.put("A029", 5);
		EVA.put("A030", 2);
		EVA.put("A031", 3);
		EVA.put("A032", 4);
		EVA.put("A033", 3);
		EVA.put("A034", 3);
		EVA.put("A035", 1);
		EVA.put("A036", 4);
		EVA.put("A037", 4);
		EVA.put("A038", 4);
		EVA.put("A039", 6);
		EVA.put("A040", 5);
		EVA.put("A041", 5);
		EVA.put("A042", 8);
		EVA.put("A043", 6);
		EVA.put("A044", 6);
		EVA.put("A045", 6);
		EVA.put("A046", 2);
		EVA.put("A047", 7);
		EVA.put("A048", 6);
		EVA.put("A049", 3);
		EVA.put("A050", 2);
		EVA.put("A051", 2);
		EVA.put("A053", 4);
		EVA.put("A052", 2);
		EVA.put("A054", 5);
		EVA.put("A056", 2);
		EVA.put("A057", 8);
		EVA.put("A058", 1);
		EVA.put("A059", 3);
		EVA.put("A060", 2);
		EVA.put("A061", 5);
		EVA.put("A062", 3);
		EVA.put("A063", 5);
		EVA.put("A064", 8);
		EVA.put("A065", 8);
		// Every C id gets 0 here and in the six maps that follow, while AGE and GENDER still hold
		// a real value for those ids.
		EVA.put("C001", 0);
		EVA.put("C002", 0);
		EVA.put("C003", 0);
		EVA.put("C004", 0);
		EVA.put("C006", 0);
		EVA.put("C008", 0);
		EVA.put("C009", 0);
		EVA.put("C010", 0);
		EVA.put("C011", 0);
		EVA.put("C012", 0);
		EVA.put("C013", 0);
		EVA.put("C014", 0);
		EVA.put("C015", 0);
		EVA.put("C016", 0);
		EVA.put("C017", 0);
		EVA.put("C018", 0);
		EVA.put("C019", 0);
		EVA.put("C020", 0);
		EVA.put("C021", 0);
		EVA.put("C022", 0);
		EVA.put("C024", 0);
		EVA.put("C025", 0);
		EVA.put("C026", 0);
		EVA.put("C027", 0);
		EVA.put("C028", 0);
		EVA.put("C029", 0);
		EVA.put("C030", 0);
		EVA.put("C031", 0);
		EVA.put("C032", 0);
		EVA.put("C033", 0);
		EVA.put("C034", 0);
		EVA.put("C035", 0);
		EVA.put("C036", 0);
		EVA.put("C037", 0);
		EVA.put("C039", 0);
		EVA.put("C040", 0);
		EVA.put("C041", 0);
		EVA.put("C043", 0);
		EVA.put("C046", 0);
		EVA.put("C047", 0);
		EVA.put("C048", 0);
		EVA.put("C049", 0);
		EVA.put("C050", 0);
		EVA.put("C053", 0);
		EVA.put("C054", 0);
		EVA.put("C056", 0);
		
		// Same id set as EVA; the sweep never reads a sample's value from one map without first
		// checking that all maps hold that id.
		RIGIDEZ.put("P002", 0);
		RIGIDEZ.put("P003", 0);
		RIGIDEZ.put("P004", 3);
		RIGIDEZ.put("P005", 2);
		RIGIDEZ.put("P006", 1);
		RIGIDEZ.put("P007", 0);
		RIGIDEZ.put("P008", 60);
		RIGIDEZ.put("P009", 3);
		RIGIDEZ.put("P010", 10);
		RIGIDEZ.put("P011", 0);
		RIGIDEZ.put("P012", 0);
		RIGIDEZ.put("P014", 5);
		RIGIDEZ.put("P015", 1);
		RIGIDEZ.put("P016", 5);
		RIGIDEZ.put("P018", 30);
		RIGIDEZ.put("P019", 1);
		RIGIDEZ.put("P020", 5);
		RIGIDEZ.put("P021", 5);
		RIGIDEZ.put("P022", 5);
		RIGIDEZ.put("P024", 0);
		RIGIDEZ.put("P025", 3);
		RIGIDEZ.put("P026", 5);
		RIGIDEZ.put("P027", 10);
		RIGIDEZ.put("P028", 1);
		RIGIDEZ.put("P029", 1);
		RIGIDEZ.put("P030", 10);
		RIGIDEZ.put("P031", 10);
		RIGIDEZ.put("P032", 5);
		RIGIDEZ.put("P033", 0);
		RIGIDEZ.put("P035", 1);
		RIGIDEZ.put("P037", 5);
		RIGIDEZ.put("P038", 1);
		RIGIDEZ.put("P040", 0);
		RIGIDEZ.put("P041", 5);
		RIGIDEZ.put("P042", 0);
		RIGIDEZ.put("P043", 1);
		RIGIDEZ.put("P044", 2);
		RIGIDEZ.put("P045", 0);
		RIGIDEZ.put("P046", 2);
		RIGIDEZ.put("P047", 0);
		RIGIDEZ.put("P048", 10);
		RIGIDEZ.put("P049", 1);
		RIGIDEZ.put("P050", 5);
		RIGIDEZ.put("P051", 0);
		RIGIDEZ.put("P052", 0);
		RIGIDEZ.put("P053", 3);
		RIGIDEZ.put("P054", 0);
		RIGIDEZ.put("P055", 5);
		RIGIDEZ.put("P056", 1);
		RIGIDEZ.put("P057", 0);
		RIGIDEZ.put("P058", 5);
		RIGIDEZ.put("P059", 0);
		RIGIDEZ.put("P060", 5);
		RIGIDEZ.put("P061", 3);
		RIGIDEZ.put("P062", 5);
		RIGIDEZ.put("P063", 0);
		RIGIDEZ.put("P064", 0);
		RIGIDEZ.put("A001", 10);
		RIGIDEZ.put("A002", 15);
		RIGIDEZ.put("A004", 15);
		RIGIDEZ.put("A006", 30);
		RIGIDEZ.put("A008", 2);
		RIGIDEZ.put("A009", 10);
		RIGIDEZ.put("A010", 0);
		RIGIDEZ.put("A011", 0);
		RIGIDEZ.put("A012", 1);
		RIGIDEZ.put("A013", 10);
		RIGIDEZ.put("A014", 6);
		RIGIDEZ.put("A015", 0);
		RIGIDEZ.put("A016", 5);
		RIGIDEZ.put("A017", 15);
		RIGIDEZ.put("A018", 30);
		RIGIDEZ.put("A019", 1);
		RIGIDEZ.put("A020", 5);
		RIGIDEZ.put("A021", 5);
		RIGIDEZ.put("A022", 10);
		RIGIDEZ.put("A023", 10);
		RIGIDEZ.put("A024", 1);
		RIGIDEZ.put("A026", 0);
		RIGIDEZ.put("A027", 60);
		RIGIDEZ.put("A029", 1);
		RIGIDEZ.put("A030", 10);
		RIGIDEZ.put("A031", 10);
		RIGIDEZ.put("A032", 30);
		RIGIDEZ.put("A033", 0);
		RIGIDEZ.put("A034", 10);
		RIGIDEZ.put("A035", 3);
		RIGIDEZ.put("A036", 20);
		RIGIDEZ.put("A037", 0);
		RIGIDEZ.put("A038", 1);
		RIGIDEZ.put("A039", 2);
		RIGIDEZ.put("A040", 0);
		RIGIDEZ.put("A041", 0);
		RIGIDEZ.put("A042", 15);
		RIGIDEZ.put("A043", 0);
		RIGIDEZ.put("A044", 15);
		RIGIDEZ.put("A045", 0);
		RIGIDEZ.put("A046", 15);
		RIGIDEZ.put("A047", 30);
		RIGIDEZ.put("A048", 1);
		RIGIDEZ.put("A049", 0);
		RIGIDEZ.put("A050", 5);
		RIGIDEZ.put("A051", 0);
		RIGIDEZ.put("A053", 10);
		RIGIDEZ.put("A052", 2);
		RIGIDEZ.put("A054", 3);
		RIGIDEZ.put("A056", 0);
		RIGIDEZ.put("A057", 0);
		RIGIDEZ.put("A058", 3);
		RIGIDEZ.put("A059", 0);
		RIGIDEZ.put("A060", 5);
		RIGIDEZ.put("A061", 0);
		RIGIDEZ.put("A062", 5);
		RIGIDEZ.put("A063", 2);
		RIGIDEZ.put("A064", 0);
		RIGIDEZ.put("A065", 10);
		RIGIDEZ.put("C001", 0);
		RIGIDEZ.put("C002", 0);
		RIGIDEZ.put("C003", 0);
		RIGIDEZ.put("C004", 0);
		RIGIDEZ.put("C006", 0);
		RIGIDEZ.put("C008", 0);
		RIGIDEZ.put("C009", 0);
		RIGIDEZ.put("C010", 0);
		RIGIDEZ.put("C011", 0);
		RIGIDEZ.put("C012", 0);
		RIGIDEZ.put("C013", 0);
		RIGIDEZ.put("C014", 0);
		RIGIDEZ.put("C015", 0);
		RIGIDEZ.put("C016", 0);
		RIGIDEZ.put("C017", 0);
		RIGIDEZ.put("C018", 0);
		RIGIDEZ.put("C019", 0);
		RIGIDEZ.put("C020", 0);
		RIGIDEZ.put("C021", 0);
		RIGIDEZ.put("C022", 0);
		RIGIDEZ.put("C024", 0);
		RIGIDEZ.put("C025", 0);
		RIGIDEZ.put("C026", 0);
		RIGIDEZ.put("C027", 0);
		RIGIDEZ.put("C028", 0);
		RIGIDEZ.put("C029", 0);
		RIGIDEZ.put("C030", 0);
		RIGIDEZ.put("C031", 0);
		RIGIDEZ.put("C032", 0);
		RIGIDEZ.put("C033", 0);
		RIGIDEZ.put("C034", 0);
		RIGIDEZ.put("C035", 0);
		RIGIDEZ.put("C036", 0);
		RIGIDEZ.put("C037", 0);
		RIGIDEZ.put("C039", 0);
		RIGIDEZ.put("C040", 0);
		RIGIDEZ.put("C041", 0);
		RIGIDEZ.put("C043", 0);
		RIGIDEZ.put("C046", 0);
		RIGIDEZ.put("C047", 0);
		RIGIDEZ.put("C048", 0);
		RIGIDEZ.put("C049", 0);
		RIGIDEZ.put("C050", 0);
		RIGIDEZ.put("C053", 0);
		RIGIDEZ.put("C054", 0);
		RIGIDEZ.put("C056", 0);
		
		// Filled with the same ids as EVA and RIGIDEZ, so membership in this map never decides
		// alone whether a sample is dropped for those ids.
		DOLOR.put("P002", 8);
		DOLOR.put("P003", 9);
		DOLOR.put("P004", 12);
		DOLOR.put("P005", 8);
		DOLOR.put("P006", 9);
		DOLOR.put("P007", 8);
		DOLOR.put("P008", 20);
		DOLOR.put("P009", 5);
		DOLOR.put("P010", 11);
		DOLOR.put("P011", 9);
		DOLOR.put("P012", 3);
		DOLOR.put("P014", 16);
		DOLOR.put("P015", 7);
		DOLOR.put("P016", 11);
		DOLOR.put("P018", 6);
		DOLOR.put("P019", 5);
		DOLOR.put("P020", 3);
		DOLOR.put("P021", 10);
		DOLOR.put("P022", 13);
		DOLOR.put("P024", 4);
		DOLOR.put("P025", 7);
		DOLOR.put("P026", 6);
		DOLOR.put("P027", 6);
		DOLOR.put("P028", 7);
		DOLOR.put("P029", 4);
		DOLOR.put("P030", 6);
		DOLOR.put("P031", 10);
		DOLOR.put("P032", 6);
		DOLOR.put("P033", 1);
		DOLOR.put("P035", 6);
		DOLOR.put("P037", 5);
		DOLOR.put("P038", 7);
		DOLOR.put("P040", 6);
		DOLOR.put("P041", 12);
		DOLOR.put("P042", 3);
		DOLOR.put("P043", 5);
		DOLOR.put("P044", 3);
		DOLOR.put("P045", 13);
		DOLOR.put("P046", 7);
		DOLOR.put("P047", 8);
		DOLOR.put("P048", 4);
		DOLOR.put("P049", 6);
		DOLOR.put("P050", 9);
		DOLOR.put("P051", 0);
		DOLOR.put("P052", 2);
		DOLOR.put("P053", 6);
		DOLOR.put("P054", 5);
		DOLOR.put("P055", 10);
		DOLOR.put("P056", 4);
		DOLOR.put("P057", 0);
		DOLOR.put("P058", 6);
		DOLOR.put("P059", 8);
		DOLOR.put("P060", 5);
		DOLOR.put("P061", 4);
		DOLOR.put("P062", 4);
		DOLOR.put("P063", 6);
		DOLOR.put("P064", 0);
		DOLOR.put("A001", 10);
		DOLOR.put("A002", 10);
		DOLOR.put("A004", 11);
		DOLOR.put("A006", 8);
		DOLOR.put("A008", 9);
		DOLOR.put("A009", 9);
		DOLOR.put("A010", 10);
		DOLOR.put("A011", 0);
		DOLOR.put("A012", 8);
		DOLOR.put("A013", 7);
		DOLOR.put("A014", 4);
		DOLOR.put("A015", 12);
		DOLOR.put("A016", 7);
		DOLOR.put("A017", 11);
		DOLOR.put("A018", 8);
		DOLOR.put("A019", 4);
		DOLOR.put("A020", 7);
		DOLOR.put("A021", 10);
		DOLOR.put("A022", 6);
		DOLOR.put("A023", 12);
		DOLOR.put("A024", 12);
		DOLOR.put("A026", 3);
		DOLOR.put("A027", 8);
		DOLOR.put("A029", 6);
		DOLOR.put("A030", 5);
		DOLOR.put("A031", 6);
		DOLOR.put("A032", 5);
		DOLOR.put("A033", 8);
		DOLOR.put("A034", 6);
		DOLOR.put("A035", 7);
		DOLOR.put("A036", 7);
		DOLOR.put("A037", 3);
		DOLOR.put("A038", 11);
		DOLOR.put("A039", 8);
		DOLOR.put("A040", 9);
		DOLOR.put("A041", 10);
		DOLOR.put("A042", 10);
		DOLOR.put("A043", 12);
		DOLOR.put("A044", 11);
		DOLOR.put("A045", 10);
		DOLOR.put("A046", 4);
		DOLOR.put("A047", 9);
		DOLOR.put("A048", 9);
		DOLOR.put("A049", 6);
		DOLOR.put("A050", 3);
		DOLOR.put("A051", 8);
		DOLOR.put("A053", 6);
		DOLOR.put("A052", 2);
		DOLOR.put("A054", 9);
		DOLOR.put("A056", 1);
		DOLOR.put("A057", 8);
		DOLOR.put("A058", 1);
		DOLOR.put("A059", 5);
		DOLOR.put("A060", 9);
		DOLOR.put("A061", 8);
		DOLOR.put("A062", 7);
		DOLOR.put("A063", 9);
		DOLOR.put("A064", 9);
		DOLOR.put("A065", 13);
		DOLOR.put("C001", 0);
		DOLOR.put("C002", 0);
		DOLOR.put("C003", 0);
		DOLOR.put("C004", 0);
		DOLOR.put("C006", 0);
		DOLOR.put("C008", 0);
		DOLOR.put("C009", 0);
		DOLOR.put("C010", 0);
		DOLOR.put("C011", 0);
		DOLOR.put("C012", 0);
		DOLOR.put("C013", 0);
		DOLOR.put("C014", 0);
		DOLOR.put("C015", 0);
		DOLOR.put("C016", 0);
		DOLOR.put("C017", 0);
		DOLOR.put("C018", 0);
		DOLOR.put("C019", 0);
		DOLOR.put("C020", 0);
		DOLOR.put("C021", 0);
		DOLOR.put("C022", 0);
		DOLOR.put("C024", 0);
		DOLOR.put("C025", 0);
		DOLOR.put("C026", 0);
		DOLOR.put("C027", 0);
		DOLOR.put("C028", 0);
		DOLOR.put("C029", 0);
		DOLOR.put("C030", 0);
		DOLOR.put("C031", 0);
		DOLOR.put("C032", 0);
		DOLOR.put("C033", 0);
		DOLOR.put("C034", 0);
		DOLOR.put("C035", 0);
		DOLOR.put("C036", 0);
		DOLOR.put("C037", 0);
		DOLOR.put("C039", 0);
		DOLOR.put("C040", 0);
		DOLOR.put("C041", 0);
		DOLOR.put("C043", 0);
		DOLOR.put("C046", 0);
		DOLOR.put("C047", 0);
		DOLOR.put("C048", 0);
		DOLOR.put("C049", 0);
		DOLOR.put("C050", 0);
		DOLOR.put("C053", 0);
		DOLOR.put("C054", 0);
		DOLOR.put("C056", 0);
		
		// Values in this map reach 52 (A043, A065), higher than in the other integer maps; they
		// are stored as is, with no scaling.
		CAPACIDAD.put("P002", 30);
		CAPACIDAD.put("P003", 33);
		CAPACIDAD.put("P004", 33);
		CAPACIDAD.put("P005", 33);
		CAPACIDAD.put("P006", 24);
		CAPACIDAD.put("P007", 14);
		CAPACIDAD.put("P008", 47);
		CAPACIDAD.put("P009", 28);
		CAPACIDAD.put("P010", 22);
		CAPACIDAD.put("P011", 34);
		CAPACIDAD.put("P012", 10);
		CAPACIDAD.put("P014", 42);
		CAPACIDAD.put("P015", 33);
		CAPACIDAD.put("P016", 33);
		CAPACIDAD.put("P018", 33);
		CAPACIDAD.put("P019", 19);
		CAPACIDAD.put("P020", 6);
		CAPACIDAD.put("P021", 39);
		CAPACIDAD.put("P022", 38);
		CAPACIDAD.put("P024", 7);
		CAPACIDAD.put("P025", 21);
		CAPACIDAD.put("P026", 15);
		CAPACIDAD.put("P027", 13);
		CAPACIDAD.put("P028", 26);
		CAPACIDAD.put("P029", 19);
		CAPACIDAD.put("P030", 18);
		CAPACIDAD.put("P031", 21);
		CAPACIDAD.put("P032", 28);
		CAPACIDAD.put("P033", 4);
		CAPACIDAD.put("P035", 23);
		CAPACIDAD.put("P037", 16);
		CAPACIDAD.put("P038", 18);
		CAPACIDAD.put("P040", 14);
		CAPACIDAD.put("P041", 42);
		CAPACIDAD.put("P042", 11);
		CAPACIDAD.put("P043", 20);
		CAPACIDAD.put("P044", 17);
		CAPACIDAD.put("P045", 35);
		CAPACIDAD.put("P046", 19);
		CAPACIDAD.put("P047", 24);
		CAPACIDAD.put("P048", 19);
		CAPACIDAD.put("P049", 44);
		CAPACIDAD.put("P050", 37);
		CAPACIDAD.put("P051", 1);
		CAPACIDAD.put("P052", 18);
		CAPACIDAD.put("P053", 11);
		CAPACIDAD.put("P054", 11);
		CAPACIDAD.put("P055", 34);
		CAPACIDAD.put("P056", 19);
		CAPACIDAD.put("P057", 1);
		CAPACIDAD.put("P058", 13);
		CAPACIDAD.put("P059", 19);
		CAPACIDAD.put("P060", 15);
		CAPACIDAD.put("P061", 15);
		CAPACIDAD.put("P062", 18);
		CAPACIDAD.put("P063", 20);
		CAPACIDAD.put("P064", 0);
		CAPACIDAD.put("A001", 45);
		CAPACIDAD.put("A002", 39);
		CAPACIDAD.put("A004", 44);
		CAPACIDAD.put("A006", 30);
		CAPACIDAD.put("A008", 50);
		CAPACIDAD.put("A009", 32);
		CAPACIDAD.put("A010", 36);
		CAPACIDAD.put("A011", 13);
		CAPACIDAD.put("A012", 33);
		CAPACIDAD.put("A013", 29);
		CAPACIDAD.put("A014", 7);
		CAPACIDAD.put("A015", 17);
		CAPACIDAD.put("A016", 39);
		CAPACIDAD.put("A017", 27);
		CAPACIDAD.put("A018", 42);
		CAPACIDAD.put("A019", 8);
		CAPACIDAD.put("A020", 20);
		CAPACIDAD.put("A021", 13);
		CAPACIDAD.put("A022", 22);
		CAPACIDAD.put("A023", 40);
		CAPACIDAD.put("A024", 33);
		CAPACIDAD.put("A026", 11);
		CAPACIDAD.put("A027", 31);
		CAPACIDAD.put("A029", 17);
		CAPACIDAD.put("A030", 6);
		CAPACIDAD.put("A031", 24);
		CAPACIDAD.put("A032", 24);
		CAPACIDAD.put("A033", 8);
		CAPACIDAD.put("A034", 34);
		CAPACIDAD.put("A035", 14);
		CAPACIDAD.put("A036", 10);
		CAPACIDAD.put("A037", 7);
		CAPACIDAD.put("A038", 25);
		CAPACIDAD.put("A039", 34);
		CAPACIDAD.put("A040", 34);
		CAPACIDAD.put("A041", 49);
		CAPACIDAD.put("A042", 42);
		CAPACIDAD.put("A043", 52);
		CAPACIDAD.put("A044", 47);
		CAPACIDAD.put("A045", 32);
		CAPACIDAD.put("A046", 28);
		CAPACIDAD.put("A047", 38);
		CAPACIDAD.put("A048", 29);
		CAPACIDAD.put("A049", 12);
		CAPACIDAD.put("A050", 2);
		CAPACIDAD.put("A051", 15);
		CAPACIDAD.put("A053", 27);
		CAPACIDAD.put("A052", 7);
		CAPACIDAD.put("A054", 24);
		CAPACIDAD.put("A056", 0);
		CAPACIDAD.put("A057", 26);
		CAPACIDAD.put("A058", 4);
		CAPACIDAD.put("A059", 9);
		CAPACIDAD.put("A060", 45);
		CAPACIDAD.put("A061", 20);
		CAPACIDAD.put("A062", 17);
		CAPACIDAD.put("A063", 31);
		CAPACIDAD.put("A064", 39);
		CAPACIDAD.put("A065", 52);
		CAPACIDAD.put("C001", 0);
		CAPACIDAD.put("C002", 0);
		CAPACIDAD.put("C003", 0);
		CAPACIDAD.put("C004", 0);
		CAPACIDAD.put("C006", 0);
		CAPACIDAD.put("C008", 0);
		CAPACIDAD.put("C009", 0);
		CAPACIDAD.put("C010", 0);
		CAPACIDAD.put("C011", 0);
		CAPACIDAD.put("C012", 0);
		CAPACIDAD.put("C013", 0);
		CAPACIDAD.put("C014", 0);
		CAPACIDAD.put("C015", 0);
		CAPACIDAD.put("C016", 0);
		CAPACIDAD.put("C017", 0);
		CAPACIDAD.put("C018", 0);
		CAPACIDAD.put("C019", 0);
		CAPACIDAD.put("C020", 0);
		CAPACIDAD.put("C021", 0);
		CAPACIDAD.put("C022", 0);
		CAPACIDAD.put("C024", 0);
		CAPACIDAD.put("C025", 0);
		CAPACIDAD.put("C026", 0);
		CAPACIDAD.put("C027", 0);
		CAPACIDAD.put("C028", 0);
		CAPACIDAD.put("C029", 0);
		CAPACIDAD.put("C030", 0);
		CAPACIDAD.put("C031", 0);
		CAPACIDAD.put("C032", 0);
		CAPACIDAD.put("C033", 0);
		CAPACIDAD.put("C034", 0);
		CAPACIDAD.put("C035", 0);
		CAPACIDAD.put("C036", 0);
		CAPACIDAD.put("C037", 0);
		CAPACIDAD.put("C039", 0);
		CAPACIDAD.put("C040", 0);
		CAPACIDAD.put("C041", 0);
		CAPACIDAD.put("C043", 0);
		CAPACIDAD.put("C046", 0);
		CAPACIDAD.put("C047", 0);
		CAPACIDAD.put("C048", 0);
		CAPACIDAD.put("C049", 0);
		CAPACIDAD.put("C050", 0);
		CAPACIDAD.put("C053", 0);
		CAPACIDAD.put("C054", 0);
		CAPACIDAD.put("C056", 0);
		
		// Like the other integer maps, only the key set matters for filtering; the values only
		// become attribute values.
		MOLESTIA.put("P002", 3);
		MOLESTIA.put("P003", 6);
		MOLESTIA.put("P004", 7);
		MOLESTIA.put("P005", 5);
		MOLESTIA.put("P006", 4);
		MOLESTIA.put("P007", 4);
		MOLESTIA.put("P008", 8);
		MOLESTIA.put("P009", 5);
		MOLESTIA.put("P010", 6);
		MOLESTIA.put("P011", 5);
		MOLESTIA.put("P012", 2);
		MOLESTIA.put("P014", 8);
		MOLESTIA.put("P015", 4);
		MOLESTIA.put("P016", 5);
		MOLESTIA.put("P018", 6);
		MOLESTIA.put("P019", 3);
		MOLESTIA.put("P020", 2);
		MOLESTIA.put("P021", 6);
		MOLESTIA.put("P022", 5);
		MOLESTIA.put("P024", 3);
		MOLESTIA.put("P025", 6);
		MOLESTIA.put("P026", 3);
		MOLESTIA.put("P027", 4);
		MOLESTIA.put("P028", 3);
		MOLESTIA.put("P029", 2);
		MOLESTIA.put("P030", 5);
		MOLESTIA.put("P031", 6);
		MOLESTIA.put("P032", 4);
		MOLESTIA.put("P033", 0);
		MOLESTIA.put("P035", 4);
		MOLESTIA.put("P037", 5);
		MOLESTIA.put("P038", 3);
		MOLESTIA.put("P040", 5);
		MOLESTIA.put("P041", 7);
		MOLESTIA.put("P042", 2);
		MOLESTIA.put("P043", 3);
		MOLESTIA.put("P044", 1);
		MOLESTIA.put("P045", 5);
		MOLESTIA.put("P046", 4);
		MOLESTIA.put("P047", 4);
		MOLESTIA.put("P048", 3);
		MOLESTIA.put("P049", 5);
		MOLESTIA.put("P050", 6);
		MOLESTIA.put("P051", 0);
		MOLESTIA.put("P052", 3);
		MOLESTIA.put("P053", 5);
		MOLESTIA.put("P054", 4);
		MOLESTIA.put("P055", 6);
		MOLESTIA.put("P056", 3);
		MOLESTIA.put("P057", 0);
		MOLESTIA.put("P058", 3);
		MOLESTIA.put("P059", 3);
		MOLESTIA.put("P060", 5);
		MOLESTIA.put("P061", 4);
		MOLESTIA.put("P062", 4);
		MOLESTIA.put("P063", 4);
		MOLESTIA.put("P064", 0);
		MOLESTIA.put("A001", 4);
		MOLESTIA.put("A002", 7);
		MOLESTIA.put("A004", 7);
		MOLESTIA.put("A006", 5);
		MOLESTIA.put("A008", 6);
		MOLESTIA.put("A009", 5);
		MOLESTIA.put("A010", 4);
		MOLESTIA.put("A011", 0);
		MOLESTIA.put("A012", 4);
		MOLESTIA.put("A013", 4);
		MOLESTIA.put("A014", 1);
		MOLESTIA.put("A015", 3);
		MOLESTIA.put("A016", 5);
		MOLESTIA.put("A017", 4);
		MOLESTIA.put("A018", 8);
		MOLESTIA.put("A019", 0);
		MOLESTIA.put("A020", 4);
		MOLESTIA.put("A021", 5);
		MOLESTIA.put("A022", 5);
		MOLESTIA.put("A023", 5);
		MOLESTIA.put("A024", 4);
		MOLESTIA.put("A026", 2);
		MOLESTIA.put("A027", 5);
		MOLESTIA.put("A029", 1);
		MOLESTIA.put("A030", 4);
		MOLESTIA.put("A031", 4);
		MOLESTIA.put("A032", 6);
		MOLESTIA.put("A033", 2);
		MOLESTIA.put("A034", 3);
		MOLESTIA.put("A035", 5);
		MOLESTIA.put("A036", 5);
		MOLESTIA.put("A037", 1);
		MOLESTIA.put("A038", 4);
		MOLESTIA.put("A039", 6);
		MOLESTIA.put("A040", 5);
		MOLESTIA.put("A041", 5);
		MOLESTIA.put("A042", 6);
		MOLESTIA.put("A043", 6);
		MOLESTIA.put("A044", 7);
		MOLESTIA.put("A045", 5);
		MOLESTIA.put("A046", 4);
		MOLESTIA.put("A047", 8);
		MOLESTIA.put("A048", 5);
		MOLESTIA.put("A049", 3);
		MOLESTIA.put("A050", 2);
		MOLESTIA.put("A051", 4);
		MOLESTIA.put("A053", 6);
		MOLESTIA.put("A052", 2);
		MOLESTIA.put("A054", 7);
		MOLESTIA.put("A056", 0);
		MOLESTIA.put("A057", 5);
		MOLESTIA.put("A058", 2);
		MOLESTIA.put("A059", 3);
		MOLESTIA.put("A060", 7);
		MOLESTIA.put("A061", 5);
		MOLESTIA.put("A062", 6);
		MOLESTIA.put("A063", 6);
		MOLESTIA.put("A064", 5);
		MOLESTIA.put("A065", 7);
		MOLESTIA.put("C001", 0);
		MOLESTIA.put("C002", 0);
		MOLESTIA.put("C003", 0);
		MOLESTIA.put("C004", 0);
		MOLESTIA.put("C006", 0);
		MOLESTIA.put("C008", 0);
		MOLESTIA.put("C009", 0);
		MOLESTIA.put("C010", 0);
		MOLESTIA.put("C011", 0);
		MOLESTIA.put("C012", 0);
		MOLESTIA.put("C013", 0);
		MOLESTIA.put("C014", 0);
		MOLESTIA.put("C015", 0);
		MOLESTIA.put("C016", 0);
		MOLESTIA.put("C017", 0);
		MOLESTIA.put("C018", 0);
		MOLESTIA.put("C019", 0);
		MOLESTIA.put("C020", 0);
		MOLESTIA.put("C021", 0);
		MOLESTIA.put("C022", 0);
		MOLESTIA.put("C024", 0);
		MOLESTIA.put("C025", 0);
		MOLESTIA.put("C026", 0);
		MOLESTIA.put("C027", 0);
		MOLESTIA.put("C028", 0);
		MOLESTIA.put("C029", 0);
		MOLESTIA.put("C030", 0);
		MOLESTIA.put("C031", 0);
		MOLESTIA.put("C032", 0);
		MOLESTIA.put("C033", 0);
		MOLESTIA.put("C034", 0);
		MOLESTIA.put("C035", 0);
		MOLESTIA.put("C036", 0);
		MOLESTIA.put("C037", 0);
		MOLESTIA.put("C039", 0);
		MOLESTIA.put("C040", 0);
		MOLESTIA.put("C041", 0);
		MOLESTIA.put("C043", 0);
		MOLESTIA.put("C046", 0);
		MOLESTIA.put("C047", 0);
		MOLESTIA.put("C048", 0);
		MOLESTIA.put("C049", 0);
		MOLESTIA.put("C050", 0);
		MOLESTIA.put("C053", 0);
		MOLESTIA.put("C054", 0);
		MOLESTIA.put("C056", 0);
		
		// A missing key here would drop the sample even if every other map had it, since
		// hasEveryMetadata requires all eight.
		DISTANCIA.put("P002", 7);
		DISTANCIA.put("P003", 7);
		DISTANCIA.put("P004", 1);
		DISTANCIA.put("P005", 7);
		DISTANCIA.put("P006", 6);
		DISTANCIA.put("P007", 4);
		DISTANCIA.put("P008", 5);
		DISTANCIA.put("P009", 2);
		DISTANCIA.put("P010", 3);
		DISTANCIA.put("P011", 5);
		DISTANCIA.put("P012", 5);
		DISTANCIA.put("P014", 8);
		DISTANCIA.put("P015", 3);
		DISTANCIA.put("P016", 6);
		DISTANCIA.put("P018", 1);
		DISTANCIA.put("P019", 1);
		DISTANCIA.put("P020", 2);
		DISTANCIA.put("P021", 5);
		DISTANCIA.put("P022", 3);
		DISTANCIA.put("P024", 3);
		DISTANCIA.put("P025", 3);
		DISTANCIA.put("P026", 6);
		DISTANCIA.put("P027", 1);
		DISTANCIA.put("P028", 2);
		DISTANCIA.put("P029", 6);
		DISTANCIA.put("P030", 5);
		DISTANCIA.put("P031", 4);
		DISTANCIA.put("P032", 4);
		DISTANCIA.put("P033", 1);
		DISTANCIA.put("P035", 7);
		DISTANCIA.put("P037", 3);
		DISTANCIA.put("P038", 4);
		DISTANCIA.put("P040", 0);
		DISTANCIA.put("P041", 7);
		DISTANCIA.put("P042", 3);
		DISTANCIA.put("P043", 1);
		DISTANCIA.put("P044", 5);
		DISTANCIA.put("P045", 6);
		DISTANCIA.put("P046", 5);
		DISTANCIA.put("P047", 4);
		DISTANCIA.put("P048", 2);
		DISTANCIA.put("P049", 4);
		DISTANCIA.put("P050", 2);
		DISTANCIA.put("P051", 0);
		DISTANCIA.put("P052", 7);
		DISTANCIA.put("P053", 1);
		DISTANCIA.put("P054", 3);
		DISTANCIA.put("P055", 7);
		DISTANCIA.put("P056", 2);
		DISTANCIA.put("P057", 1);
		DISTANCIA.put("P058", 2);
		DISTANCIA.put("P059", 1);
		DISTANCIA.put("P060", 1);
		DISTANCIA.put("P061", 1);
		DISTANCIA.put("P062", 4);
		DISTANCIA.put("P063", 2);
		DISTANCIA.put("P064", 3);
		DISTANCIA.put("A001", 3);
		DISTANCIA.put("A002", 2);
		DISTANCIA.put("A004", 2);
		DISTANCIA.put("A006", 1);
		DISTANCIA.put("A008", 6);
		DISTANCIA.put("A009", 1);
		DISTANCIA.put("A010", 7);
		DISTANCIA.put("A011", 0);
		DISTANCIA.put("A012", 4);
		DISTANCIA.put("A013", 4);
		DISTANCIA.put("A014", 0);
		DISTANCIA.put("A015", 1);
		DISTANCIA.put("A016", 3);
		DISTANCIA.put("A017", 1);
		DISTANCIA.put("A018", 3);
		DISTANCIA.put("A019", 1);
		DISTANCIA.put("A020", 4);
		DISTANCIA.put("A021", 1);
		DISTANCIA.put("A022", 1);
		DISTANCIA.put("A023", 4);
		DISTANCIA.put("A024", 1);
		DISTANCIA.put("A026", 2);
		DISTANCIA.put("A027", 1);
		DISTANCIA.put("A029", 1);
		DISTANCIA.put("A030", 3);
		DISTANCIA.put("A031", 1);
		DISTANCIA.put("A032", 1);
		DISTANCIA.put("A033", 0);
		DISTANCIA.put("A034", 1);
		DISTANCIA.put("A035", 1);
		DISTANCIA.put("A036", 1);
		DISTANCIA.put("A037", 1);
		DISTANCIA.put("A038", 1);
		DISTANCIA.put("A039", 2);
		DISTANCIA.put("A040", 2);
		DISTANCIA.put("A041", 7);
		DISTANCIA.put("A042", 4);
		DISTANCIA.put("A043", 7);
		DISTANCIA.put("A044", 7);
		DISTANCIA.put("A045", 5);
		DISTANCIA.put("A046", 3);
		DISTANCIA.put("A047", 4);
		DISTANCIA.put("A048", 1);
		DISTANCIA.put("A049", 1);
		DISTANCIA.put("A050", 0);
		DISTANCIA.put("A051", 1);
		DISTANCIA.put("A053", 1);
		DISTANCIA.put("A052", 1);
		DISTANCIA.put("A054", 1);
		DISTANCIA.put("A056", 0);
		DISTANCIA.put("A057", 5);
		DISTANCIA.put("A058", 0);
		DISTANCIA.put("A059", 1);
		DISTANCIA.put("A060", 1);
		DISTANCIA.put("A061", 1);
		DISTANCIA.put("A062", 2);
		DISTANCIA.put("A063", 6);
		DISTANCIA.put("A064", 3);
		DISTANCIA.put("A065", 3);
		DISTANCIA.put("C001", 0);
		DISTANCIA.put("C002", 0);
		DISTANCIA.put("C003", 0);
		DISTANCIA.put("C004", 0);
		DISTANCIA.put("C006", 0);
		DISTANCIA.put("C008", 0);
		DISTANCIA.put("C009", 0);
		DISTANCIA.put("C010", 0);
		DISTANCIA.put("C011", 0);
		DISTANCIA.put("C012", 0);
		DISTANCIA.put("C013", 0);
		DISTANCIA.put("C014", 0);
		DISTANCIA.put("C015", 0);
		DISTANCIA.put("C016", 0);
		DISTANCIA.put("C017", 0);
		DISTANCIA.put("C018", 0);
		DISTANCIA.put("C019", 0);
		DISTANCIA.put("C020", 0);
		DISTANCIA.put("C021", 0);
		DISTANCIA.put("C022", 0);
		DISTANCIA.put("C024", 0);
		DISTANCIA.put("C025", 0);
		DISTANCIA.put("C026", 0);
		DISTANCIA.put("C027", 0);
		DISTANCIA.put("C028", 0);
		DISTANCIA.put("C029", 0);
		DISTANCIA.put("C030", 0);
		DISTANCIA.put("C031", 0);
		DISTANCIA.put("C032", 0);
		DISTANCIA.put("C033", 0);
		DISTANCIA.put("C034", 0);
		DISTANCIA.put("C035", 0);
		DISTANCIA.put("C036", 0);
		DISTANCIA.put("C037", 0);
		DISTANCIA.put("C039", 0);
		DISTANCIA.put("C040", 0);
		DISTANCIA.put("C041", 0);
		DISTANCIA.put("C043", 0);
		DISTANCIA.put("C046", 0);
		DISTANCIA.put("C047", 0);
		DISTANCIA.put("C048", 0);
		DISTANCIA.put("C049", 0);
		DISTANCIA.put("C050", 0);
		DISTANCIA.put("C053", 0);
		DISTANCIA.put("C054", 0);
		DISTANCIA.put("C056", 0);
		
		// Last of the eight maps registered in METADATA; any new map must also be added to
		// METADATA, to addMetadata and to the list passed to setNoDiscretizeAttributes.
		ACTIVIDAD.put("P002", 4);
		ACTIVIDAD.put("P003", 6);
		ACTIVIDAD.put("P004", 4);
		ACTIVIDAD.put("P005", 5);
		ACTIVIDAD.put("P006", 5);
		ACTIVIDAD.put("P007", 5);
		ACTIVIDAD.put("P008", 7);
		ACTIVIDAD.put("P009", 5);
		ACTIVIDAD.put("P010", 5);
		ACTIVIDAD.put("P011", 3);
		ACTIVIDAD.put("P012", 3);
		ACTIVIDAD.put("P014", 7);
		ACTIVIDAD.put("P015", 6);
		ACTIVIDAD.put("P016", 4);
		ACTIVIDAD.put("P018", 4);
		ACTIVIDAD.put("P019", 2);
		ACTIVIDAD.put("P020", 4);
		ACTIVIDAD.put("P021", 7);
		ACTIVIDAD.put("P022", 6);
		ACTIVIDAD.put("P024", 2);
		ACTIVIDAD.put("P025", 5);
		ACTIVIDAD.put("P026", 4);
		ACTIVIDAD.put("P027", 1);
		ACTIVIDAD.put("P028", 4);
		ACTIVIDAD.put("P029", 4);
		ACTIVIDAD.put("P030", 4);
		ACTIVIDAD.put("P031", 4);
		ACTIVIDAD.put("P032", 6);
		ACTIVIDAD.put("P033", 2);
		ACTIVIDAD.put("P035", 3);
		ACTIVIDAD.put("P037", 3);
		ACTIVIDAD.put("P038", 4);
		ACTIVIDAD.put("P040", 5);
		ACTIVIDAD.put("P041", 6);
		ACTIVIDAD.put("P042", 2);
		ACTIVIDAD.put("P043", 3);
		ACTIVIDAD.put("P044", 4);
		ACTIVIDAD.put("P045", 5);
		ACTIVIDAD.put("P046", 2);
		ACTIVIDAD.put("P047", 4);
		ACTIVIDAD.put("P048", 4);
		ACTIVIDAD.put("P049", 5);
		ACTIVIDAD.put("P050", 4);
		ACTIVIDAD.put("P051", 0);
		ACTIVIDAD.put("P052", 3);
		ACTIVIDAD.put("P053", 4);
		ACTIVIDAD.put("P054", 3);
		ACTIVIDAD.put("P055", 7);
		ACTIVIDAD.put("P056", 3);
		ACTIVIDAD.put("P057", 1);
		ACTIVIDAD.put("P058", 2);
		ACTIVIDAD.put("P059", 5);
		ACTIVIDAD.put("P060", 4);
		ACTIVIDAD.put("P061", 5);
		ACTIVIDAD.put("P062", 4);
		ACTIVIDAD.put("P063", 5);
		ACTIVIDAD.put("P064", 0);
		ACTIVIDAD.put("A001", 6);
		ACTIVIDAD.put("A002", 6);
		ACTIVIDAD.put("A004", 6);
		ACTIVIDAD.put("A006", 4);
		ACTIVIDAD.put("A008", 7);
		ACTIVIDAD.put("A009", 4);
		ACTIVIDAD.put("A010", 7);
		ACTIVIDAD.put("A011", 2);
		ACTIVIDAD.put("A012", 5);
		ACTIVIDAD.put("A013", 4);
		ACTIVIDAD.put("A014", 1);
		ACTIVIDAD.put("A015", 3);
		ACTIVIDAD.put("A016", 7);
		ACTIVIDAD.put("A017", 5);
		ACTIVIDAD.put("A018", 7);
		ACTIVIDAD.put("A019", 3);
		ACTIVIDAD.put("A020", 4);
		ACTIVIDAD.put("A021", 1);
		ACTIVIDAD.put("A022", 6);
		ACTIVIDAD.put("A023", 7);
		ACTIVIDAD.put("A024", 5);
		ACTIVIDAD.put("A026", 2);
		ACTIVIDAD.put("A027", 5);
		ACTIVIDAD.put("A029", 2);
		ACTIVIDAD.put("A030", 3);
		ACTIVIDAD.put("A031", 5);
		ACTIVIDAD.put("A032", 4);
		ACTIVIDAD.put("A033", 2);
		ACTIVIDAD.put("A034", 4);
		ACTIVIDAD.put("A035", 2);
		ACTIVIDAD.put("A036", 3);
		ACTIVIDAD.put("A037", 4);
		ACTIVIDAD.put("A038", 6);
		ACTIVIDAD.put("A039", 7);
		ACTIVIDAD.put("A040", 7);
		ACTIVIDAD.put("A041", 7);
		ACTIVIDAD.put("A042", 6);
		ACTIVIDAD.put("A043", 6);
		ACTIVIDAD.put("A044", 6);
		ACTIVIDAD.put("A045", 6);
		ACTIVIDAD.put("A046", 6);
		ACTIVIDAD.put("A047", 7);
		ACTIVIDAD.put("A048", 4);
		ACTIVIDAD.put("A049", 2);
		ACTIVIDAD.put("A050", 0);
		ACTIVIDAD.put("A051", 3);
		ACTIVIDAD.put("A053", 6);
		ACTIVIDAD.put("A052", 2);
		ACTIVIDAD.put("A054", 5);
		ACTIVIDAD.put("A056", 0);
		ACTIVIDAD.put("A057", 7);
		ACTIVIDAD.put("A058", 2);
		ACTIVIDAD.put("A059", 1);
		ACTIVIDAD.put("A060", 6);
		ACTIVIDAD.put("A061", 5);
		ACTIVIDAD.put("A062", 4);
		ACTIVIDAD.put("A063", 7);
		ACTIVIDAD.put("A064", 6);
		ACTIVIDAD.put("A065", 7);
		ACTIVIDAD.put("C001", 0);
		ACTIVIDAD.put("C002", 0);
		ACTIVIDAD.put("C003", 0);
		ACTIVIDAD.put("C004", 0);
		ACTIVIDAD.put("C006", 0);
		ACTIVIDAD.put("C008", 0);
		ACTIVIDAD.put("C009", 0);
		ACTIVIDAD.put("C010", 0);
		ACTIVIDAD.put("C011", 0);
		ACTIVIDAD.put("C012", 0);
		ACTIVIDAD.put("C013", 0);
		ACTIVIDAD.put("C014", 0);
		ACTIVIDAD.put("C015", 0);
		ACTIVIDAD.put("C016", 0);
		ACTIVIDAD.put("C017", 0);
		ACTIVIDAD.put("C018", 0);
		ACTIVIDAD.put("C019", 0);
		ACTIVIDAD.put("C020", 0);
		ACTIVIDAD.put("C021", 0);
		ACTIVIDAD.put("C022", 0);
		ACTIVIDAD.put("C024", 0);
		ACTIVIDAD.put("C025", 0);
		ACTIVIDAD.put("C026", 0);
		ACTIVIDAD.put("C027", 0);
		ACTIVIDAD.put("C028", 0);
		ACTIVIDAD.put("C029", 0);
		ACTIVIDAD.put("C030", 0);
		ACTIVIDAD.put("C031", 0);
		ACTIVIDAD.put("C032", 0);
		ACTIVIDAD.put("C033", 0);
		ACTIVIDAD.put("C034", 0);
		ACTIVIDAD.put("C035", 0);
		ACTIVIDAD.put("C036", 0);
		ACTIVIDAD.put("C037", 0);
		ACTIVIDAD.put("C039", 0);
		ACTIVIDAD.put("C040", 0);
		ACTIVIDAD.put("C041", 0);
		ACTIVIDAD.put("C043", 0);
		ACTIVIDAD.put("C046", 0);
		ACTIVIDAD.put("C047", 0);
		ACTIVIDAD.put("C048", 0);
		ACTIVIDAD.put("C049", 0);
		ACTIVIDAD.put("C050", 0);
		ACTIVIDAD.put("C053", 0);
		ACTIVIDAD.put("C054", 0);
		ACTIVIDAD.put("C056", 0);
	}

	/**
	 * Returns true only when the id is a key in GENDER and in every map in METADATA. Example:
	 * "P064" is in EVA through ACTIVIDAD but not in GENDER, so it returns false at the first
	 * check.
	 */
	private static final boolean hasEveryMetadata(String sample) {
		if (!GENDER.containsKey(sample)) {
			return false;
		} else {
			// Iteration order of the identity set is unspecified, which does not matter because
			// any missing key ends the loop with false.
			for (Map<String, Integer> map : METADATA) {
				if (!map.containsKey(sample)) {
					return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * Inserts nine attributes at the front of the data set, fills them for each instance whose
	 * sample id has all metadata, and removes the other instances. The data set must already
	 * contain a nominal attribute named "sample".
	 */
	private static final void addMetadata(Instances instances) {
		// Each insert goes at the index right after the previous one, so the final order is
		// gender, age, eva, rigidez, dolor, capacidad, molestia, distancia, actividad, followed by
		// the attributes that were already there, shifted right by nine.
		instances.insertAttributeAt(new Attribute("gender", Arrays.asList("M", "W")), 0);
		instances.insertAttributeAt(new Attribute("age"), 1);
		instances.insertAttributeAt(new Attribute("eva"), 2);
		instances.insertAttributeAt(new Attribute("rigidez"), 3);
		instances.insertAttributeAt(new Attribute("dolor"), 4);
		instances.insertAttributeAt(new Attribute("capacidad"), 5);
		instances.insertAttributeAt(new Attribute("molestia"), 6);
		instances.insertAttributeAt(new Attribute("distancia"), 7);
		instances.insertAttributeAt(new Attribute("actividad"), 8);

		// The attributes are fetched by name after insertion rather than kept from the
		// constructors, so the lookups use the instances that the data set actually holds.
		Attribute genderAttribute = instances.attribute("gender");
		Attribute ageAttribute = instances.attribute("age");
		Attribute evaAttribute = instances.attribute("eva");
		Attribute rigidezAttribute = instances.attribute("rigidez");
		Attribute dolorAttribute = instances.attribute("dolor");
		Attribute capacidadAttribute = instances.attribute("capacidad");
		Attribute molestiaAttribute = instances.attribute("molestia");
		Attribute distanciaAttribute = instances.attribute("distancia");
		Attribute actividadAttribute = instances.attribute("actividad");
		// Null if the ARFF file has no attribute named "sample"; the value call inside the loop
		// would then throw.
		Attribute sampleAttribute = instances.attribute("sample");
		
		// Instances to drop are collected here and removed only after the iteration is complete,
		// so the list is not changed while the iterator walks it.
		Set<Instance> instancesToRemove = new HashSet<Instance>();
		
		for (Iterator<Instance> instanceIt = instances.iterator(); instanceIt.hasNext();) {
			Instance instance = instanceIt.next();
			// For a nominal attribute the stored value is the label index, so it is cast to int
			// and turned back into the label string.
			String sample = sampleAttribute.value((int) instance.value(sampleAttribute));
			// Keeps only the text after the last '#'; with no '#' lastIndexOf returns -1 and the
			// whole label is kept. Example: "x#A001" becomes "A001", "A001" stays "A001".
			sample = sample.substring(sample.lastIndexOf('#') + 1);
			// Every get below is reached only after this check, so none of them returns null and
			// the unboxing cannot throw.
			if (hasEveryMetadata(sample)) {
				// Sets the nominal value by label; the Character becomes the one-letter string "M"
				// or "W", both declared labels.
				instance.setValue(genderAttribute, GENDER.get(sample).toString());
				// The Integer is unboxed and widened to double to match the numeric setValue
				// overload.
				instance.setValue(ageAttribute, AGE.get(sample));
				instance.setValue(evaAttribute, EVA.get(sample));
				instance.setValue(rigidezAttribute, RIGIDEZ.get(sample));
				instance.setValue(dolorAttribute, DOLOR.get(sample));
				instance.setValue(capacidadAttribute, CAPACIDAD.get(sample));
				instance.setValue(molestiaAttribute, MOLESTIA.get(sample));
				instance.setValue(distanciaAttribute, DISTANCIA.get(sample));
				instance.setValue(actividadAttribute, ACTIVIDAD.get(sample));
			} else {
				// The instance keeps the missing values left by insertAttributeAt until it is
				// removed after the loop.
				instancesToRemove.add(instance);
				System.out.printf("Instance %s will be removed\n", sample);
			}
		}
		
		// Removal goes through the list's remove-by-object, one call per collected instance.
		for (Instance instance : instancesToRemove) {
			instances.remove(instance);
		}
	}

	/**
	 * Loader settings passed unchanged to each LoadAndFilterClassifiedData created in a task.
	 */
	protected String fieldSeparator = ",";
	protected String massColumn = "m/z";
	protected String intensityColumn = "Rel. Intens.";
	protected String filteringColumn = "SN";

	/**
	 * No default; stays null unless setToleranceType is called, and is passed as is to every
	 * exporter.
	 */
	protected MassPeptideToleranceType toleranceType;

	/**
	 * Range and step of the peak intensity sweep; each grid value is narrowed back to float when
	 * given to the loader.
	 */
	protected float minPI = 0.0f;
	protected float maxPI = 0.25f;
	protected float stepPI = 0.05f;

	/**
	 * Range and step of the filtering value sweep; with these defaults the loop visits 3, 4, ...
	 * 10, eight values.
	 */
	protected float minFV = 3.0f;
	protected float maxFV = 10.0f;
	protected float stepFV = 1f;
	
	/**
	 * Defaults are float literals stored in doubles, so 0.6f becomes about 0.6000000238; the grid
	 * still visits about 0.6, 0.8 and 1.0, and the directory name rounds them to three decimals.
	 */
	protected double minPresence = 0.6f;
	protected double maxPresence = 1.0;
	protected double stepPresence = 0.2f;
	
	/**
	 * Tolerance range and step; defaults give 100, 150, 200, 250 and 300.
	 */
	protected double minTolerance = 100d;
	protected double maxTolerance = 300d;
	protected double stepTolerance = 50d;
	
	/**
	 * Size of the fixed thread pool; a value below 1 makes Executors.newFixedThreadPool throw
	 * IllegalArgumentException.
	 */
	protected int cores = 2;

	/**
	 * Each file is loaded as one class, named after the file, in the order of this array.
	 */
	protected File[] dataFiles;
	/**
	 * Shared by all tasks; its total is set before any task is submitted and each task increases
	 * it once in its finally block.
	 */
	protected CustomProgressBean progress = new CustomProgressBean();

	@Progress
	public CustomProgressBean getProgress() {
		return progress;
	}

	/**
	 * Port order decides where the input appears among the operation's inputs; results directory
	 * has the highest order, 2000.
	 */
	@Port(direction = Direction.INPUT, name = "Cores", description = "Number of cores (threads) to use", allowNull = false, order = 1, defaultValue = "2")
	public void setCores(int cores) {
		this.cores = cores;
	}

	/**
	 * Presence range inputs; the value of each grid point is passed to the exporter as
	 * intra-sample presence.
	 */
	@Port(direction = Direction.INPUT, name = "Min. Presence", description = "Minimum presence value", allowNull = false, order = 2, defaultValue = "0.6")
	public void setMinPresence(double minPresence) {
		this.minPresence = minPresence;
	}
	
	@Port(direction = Direction.INPUT, name = "Max. Presence", description = "Maximum presence value", allowNull = false, order = 3, defaultValue = "1")
	public void setMaxPresence(double maxPresence) {
		this.maxPresence = maxPresence;
	}
	
	@Port(direction = Direction.INPUT, name = "Step. Presence", description = "Step presence value", allowNull = false, order = 4, defaultValue = "0.2")
	public void setStepPresence(double stepPresence) {
		this.stepPresence = stepPresence;
	}

	/**
	 * Forwarded to every exporter together with the tolerance value of the grid point.
	 */
	@Port(direction = Direction.INPUT, name = "Tolerance Type", description = "Tolerance type (PPM, Absolute, Relative)", allowNull = false, order = 5, defaultValue = "PPM")
	public void setToleranceType(MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}
	
	@Port(direction = Direction.INPUT, name = "Min. Tolerance", description = "Minimum tolerance value", allowNull = false, order = 6, defaultValue = "100")
	public void setMinTolerance(double minTolerance) {
		this.minTolerance = minTolerance;
	}

	@Port(direction = Direction.INPUT, name = "Max. Tolerance", description = "Maximum tolerance value", allowNull = false, order = 7, defaultValue = "300")
	public void setMaxTolerance(double maxTolerance) {
		this.maxTolerance = maxTolerance;
	}
	
	/**
	 * Takes a float but stores it in the double field, so the value is widened on assignment.
	 */
	@Port(direction = Direction.INPUT, name = "Step Tolerance", description = "Step tolerance value", allowNull = false, order = 8, defaultValue = "50")
	public void setStepTolerance(float stepTolerance) {
		this.stepTolerance = stepTolerance;
	}

	/**
	 * Must be set before setResultsDirectory, because tasks read this array to load each file.
	 */
	@Port(direction = Direction.INPUT, name = "Data Files", description = "Data Files.", order = 1000, allowNull = false)
	public void setDataFiles(File[] dataFiles) {
		this.dataFiles = dataFiles;
	}

	/**
	 * String inputs copied into the loader of every task before it reads the files.
	 */
	@Port(direction = Direction.INPUT, name = "Field Separator", description = "Field delimiter character or string.", allowNull = false, defaultValue = ",", order = 1005)
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	@Port(direction = Direction.INPUT, name = "Mass Column", description = "Column used as mass column.", allowNull = false, defaultValue = "m/z", order = 1010)
	public void setMassColumn(String massColumn) {
		this.massColumn = massColumn;
	}

	@Port(direction = Direction.INPUT, name = "Intensity Column", description = "Column used as intensity column.", allowNull = false, defaultValue = "Rel. Intens.", order = 1020)
	public void setIntensityColumn(String intensityColumn) {
		this.intensityColumn = intensityColumn;
	}

	@Port(direction = Direction.INPUT, name = "Filtering Column", description = "Column used as filter.", allowNull = false, defaultValue = "SN", order = 1030)
	public void setFilteringColumn(String filteringColumn) {
		this.filteringColumn = filteringColumn;
	}

	/**
	 * Peak intensity range inputs; min, max and step together fix the values of the outer loop.
	 */
	@Port(direction = Direction.INPUT, name = "Min. Peak Intensity", description = "Minimum peak intensity", allowNull = false, defaultValue = "0.0", order = 1040)
	public void setMinPI(float minPI) {
		this.minPI = minPI;
	}

	@Port(direction = Direction.INPUT, name = "Max. Peak Intensity", description = "Maximum peak intensity", allowNull = false, defaultValue = "0.25", order = 1050)
	public void setMaxPI(float maxPI) {
		this.maxPI = maxPI;
	}

	@Port(direction = Direction.INPUT, name = "Step Peak Intensity", description = "Step peak intensity", allowNull = false, defaultValue = "0.05", order = 1060)
	public void setStepPI(float stepPI) {
		this.stepPI = stepPI;
	}

	/**
	 * Filtering value range inputs used by the second loop level.
	 */
	@Port(direction = Direction.INPUT, name = "Min. Filtering Value", description = "Minimum filtering value", allowNull = false, defaultValue = "3.0", order = 1070)
	public void setMinFV(float minFV) {
		this.minFV = minFV;
	}

	@Port(direction = Direction.INPUT, name = "Max. Filtering Value", description = "Maximum filtering value", allowNull = false, defaultValue = "10.0", order = 1080)
	public void setMaxFV(float maxFV) {
		this.maxFV = maxFV;
	}

	@Port(direction = Direction.INPUT, name = "Step Filtering Value", description = "Step filtering value", allowNull = false, defaultValue = "1.0", order = 1090)
	public void setStepFV(float stepFV) {
		this.stepFV = stepFV;
	}

	/**
	 * Runs the entire sweep before returning, so every other input has to be set first; the call
	 * blocks the caller until the last task finishes.
	 */
	@Port(direction = Direction.INPUT, name = "Results Directory", description = "Results directory", allowNull = false, order = 2000)
	public void setResultsDirectory(File resultsDirectory) throws Exception {
		// Each factor is calculateSteps for one parameter; with the default tolerance range (100,
		// 300, 50) that factor is 4.
		progress.setTotal(calculateSteps(minPI, maxPI, stepPI) * calculateSteps(minFV, maxFV, stepFV) * calculateSteps(minTolerance, maxTolerance, stepTolerance) * calculateSteps(minPresence, maxPresence, stepPresence));
		// Reset so a second call on the same instance starts its count from zero.
		progress.setProcessed(0);
		
		// A new pool per call; tasks queue in it and at most cores of them run at a time.
		ExecutorService executor = Executors.newFixedThreadPool(cores);
		
		// The four nested loops accumulate doubles and compare against each maximum plus half a
		// step, so rounding in the running sum does not drop the max value itself. Every
		// combination reached becomes one task.
		for (double pi = minPI; pi <= maxPI + stepPI / 2; pi += stepPI) {
			// With the defaults the loops yield 6 peak intensity, 8 filtering, 5 tolerance and 3
			// presence values, so 6 * 8 * 5 * 3 = 720 tasks are queued.
			for (double fv = minFV; fv <= maxFV + stepFV / 2; fv += stepFV) {
				for (double tolerance = minTolerance; tolerance <= maxTolerance + stepTolerance / 2; tolerance += stepTolerance) {
					for (double presence = minPresence; presence <= maxPresence + stepPresence / 2; presence += stepPresence) {
						// The grid values are copied into the task, so later loop steps do not
						// change a queued task.
						executor.execute(new UrineTestingRunnable(resultsDirectory, pi, fv, tolerance, presence));
					}
				}
			}
		}
		
		// Stops new submissions; tasks already queued still run.
		executor.shutdown();
		// Blocks until every queued task has ended; with this timeout the wait ends only when the
		// pool is done, or throws if the calling thread is interrupted.
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
	}

	/**
	 * Inner, not static, so each task reads the enclosing operation's fields, such as dataFiles,
	 * toleranceType and progress.
	 */
	protected class UrineTestingRunnable implements Runnable {
		protected File resultsDirectory;
		protected double pi;
		protected double fv;
		protected double tolerance;
		protected double presence;
		
		/**
		 * Holds one grid point and the shared results root under which its own directory is made.
		 */
		public UrineTestingRunnable(File resultsDirectory, double pi, double fv, double tolerance, double presence) {
			this.resultsDirectory = resultsDirectory;
			this.pi = pi;
			this.fv = fv;
			this.tolerance = tolerance;
			this.presence = presence;
		}

		/**
		 * Load, export, add metadata, rewrite and analyze, in that order, each step using the file
		 * written by the one before; any exception stops the chain and the finally block still
		 * advances progress.
		 */
		@Override
		public void run() {
			// Declared outside try so the catch block can delete it; it stays null if loading
			// fails, and FileUtils.deleteQuietly returns false on null without throwing.
			File resultDirectory = null;
			try {
				// A new loader per task, so loader state is never shared between threads; the same
				// loader is reused for each file of this task.
				LoadAndFilterClassifiedData load = new LoadAndFilterClassifiedData();
				load.setFieldSeparator(fieldSeparator);
				load.setFilteringColumn(filteringColumn);
				load.setIntensityColumn(intensityColumn);
				load.setMassColumn(massColumn);
				load.setPeakIntensity((float) pi);
				load.setFilteringValue((float) fv);

				// One LabeledData per file, same order as dataFiles; an empty array yields an
				// empty data array.
				LabeledData[] data = new LabeledData[dataFiles.length];
				for (int i = 0; i < dataFiles.length; i++) {
					// Class name and directory change per file while the other loader settings
					// stay as set above.
					load.setClassName(dataFiles[i].getName());
					load.setDataDirectory(dataFiles[i]);
					data[i] = load.load();
				}

				// String.format uses the default locale, so the decimal separator may differ by
				// platform. Example with a '.' locale: 0.05, 3, 100, 0.6 gives
				// PI0.050_FV3.000_TOL100.000_PRE0.600.
				resultDirectory = new File(resultsDirectory, String.format("PI%.3f_FV%.3f_TOL%.3f_PRE%.3f", pi, fv, tolerance, presence));
				// An existing directory counts as a finished point and the task does no further
				// work for it; grid values equal to three decimals share one name.
				if (!resultDirectory.isDirectory()) {
					resultDirectory.mkdirs();
				} else {
					// Returning inside try still runs the finally block, so skipped points also
					// advance progress.
					return;
				}

				// Every task writes its own data.arff inside its own directory, so tasks never
				// write to the same file.
				File dataFile = new File(resultDirectory, "data.arff");
				// Configured with this task's loaded data and grid values; names are added so the
				// resulting file can carry the sample ids that addMetadata reads.
				ExportMergedClassifiedDataSampleToWeka exporter = new ExportMergedClassifiedDataSampleToWeka();
				exporter.setData(data);
				exporter.setMassPeptideToleranceType(toleranceType);
				exporter.setMassPeptideTolerance((float) tolerance);
				exporter.setIntraSamplePresence(presence);
				exporter.setExportFile(dataFile);
				exporter.setAddNames(true);

				// Reads data.arff back from disk; the file must exist by this line, and a read
				// failure goes to the catch block.
				Instances instances = ConverterUtils.DataSource.read(dataFile.getAbsolutePath());
				// Inserts the metadata columns and drops samples lacking any metadata, changing
				// the instances in place.
				addMetadata(instances);
				// Overwrites data.arff with the extended data, so the analysis below reads the
				// file with metadata columns.
				ConverterUtils.DataSink.write(dataFile.getAbsolutePath(), instances);

				// A new analysis object per task, so no analysis state is shared between threads.
				FullLOOCVAnalysis analysis = new FullLOOCVAnalysis();
				// These names must match the attributes inserted in addMetadata; renaming one
				// there without changing it here would pass a name that is not in the file.
				analysis.setNoDiscretizeAttributes(Arrays.asList("gender", "age", "eva", "rigidez", "dolor", "capacidad", "molestia", "distancia", "actividad"));
				analysis.setArffFile(dataFile);
				// Writes its output into the same per-point directory that holds data.arff.
				analysis.analyzeArff(resultDirectory);
			} catch (Exception e) {
				// A grid point that failed leaves no directory behind, so a rerun does it again.
				FileUtils.deleteQuietly(resultDirectory);
				// The failure is only printed; the task ends normally so the pool keeps running
				// the other points.
				e.printStackTrace();
			} finally {
				// Runs once per task whether it finished, skipped an existing directory or failed.
				LoadAndFullLOOCVAnalysisUrine.this.progress.increase();
			}
		}
	}
	
	/**
	 * Number of intervals between min and max, used for the progress total. Example: (300 - 100) /
	 * 50 = 4.
	 */
	private static int calculateSteps(double min, double max, double step) {
		// The cast truncates toward zero and the result is at least 1: min equal to max gives 0,
		// raised to 1; a step larger than the range gives 0, also raised to 1; a negative range
		// gives 1 as well.
		return Math.max(1, (int)((max - min) / step));
	}
}
