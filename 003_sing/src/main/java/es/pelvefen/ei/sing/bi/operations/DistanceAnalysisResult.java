/*
 * Holds the output of a distance analysis: a sample distance matrix with id headers, and a class
 * matrix of DescriptiveStatistics filled only where j <= k. Formatting reduces each class cell to
 * one number chosen by a DistanceStrategy and mirrors it into a full symmetric table headed by
 * class ids. getSummary writes both tables as tab-separated text and also puts that text on the
 * system clipboard.
 */
package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunction;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class DistanceAnalysisResult {
    private final Object[] ids;
    private final Object[][] sampleDistanceMatrix;
    private final DescriptiveStatistics[][] classDistanceMatrix;
    private final DistanceFunction distanceFunction;
    /**
     * Not final: setDistanceStrategy changes which statistic getFormattedClassDistanceMatrix() and
     * getSummary use, without recomputing anything.
     */
    private DistanceStrategy distanceStrategy;

    public DistanceAnalysisResult(
        Object[] ids,
        Object[][] sampleDistanceMatrix,
        DescriptiveStatistics[][] classDistanceMatrix,
        DistanceFunction distanceFunction,
        DistanceStrategy distanceStrategy
    ) {
        this.ids = ids;
        this.sampleDistanceMatrix = sampleDistanceMatrix;
        this.classDistanceMatrix = classDistanceMatrix;
        this.distanceFunction = distanceFunction;
        this.distanceStrategy = distanceStrategy;
    }
    
    public Object[] getIds() {
        return ids;
    }

    public Object[][] getSampleDistanceMatrix() {
        return sampleDistanceMatrix;
    }
    
    public DistanceFunction getDistanceFunction() {
        return distanceFunction;
    }
    
    public DescriptiveStatistics[][] getClassDistanceMatrix() {
        return classDistanceMatrix;
    }

    public DistanceStrategy getDistanceStrategy() {
        return distanceStrategy;
    }
    
    public void setDistanceStrategy(DistanceStrategy distanceStrategy) {
        this.distanceStrategy = distanceStrategy;
    }

    public Object[][] getMeanClassDistanceMatrix() {
        return getFormattedClassDistanceMatrix(DistanceStrategy.AVG);
    }
    
    public Object[][] getNearestClassDistanceMatrix() {
        return getFormattedClassDistanceMatrix(DistanceStrategy.NEAREST);
    }
    
    public Object[][] getFarthestClassDistanceMatrix() {
        return getFormattedClassDistanceMatrix(DistanceStrategy.FARTHEST);
    }
    
    public Object[][] getFormattedClassDistanceMatrix() {
        return getFormattedClassDistanceMatrix(this.distanceStrategy);
    }
    
    public Object[][] getFormattedClassDistanceMatrix(
        final DistanceStrategy distanceStrategy
    ) {
        // The extra row and column hold ids. ids.length must equal classDistanceMatrix.length,
        // since the loop counts over ids but reads the statistics matrix.
        final int matrixSize = classDistanceMatrix.length+1;
        final Object[][] formattedMatrix = new Object[matrixSize][matrixSize];
        // The type of the function tells whether a bigger value is nearer, as for Jaccard.
        boolean biggerNearer = false;
        // Matches on the runtime class of the function, so any bigger-nearer type whose function
        // has the same class as distanceFunction sets the flag.
        for (DistanceFunctionType type : DistanceFunctionType.values())
            biggerNearer |= type.isBiggerNearer() && type.getFunction().getClass() == distanceFunction.getClass();
        
        for (int j = 0; j < ids.length; j++) {
            formattedMatrix[j+1][0] =
                formattedMatrix[0][j+1] = ids[j];
            
            // Reads only k >= j, the filled upper triangle. Each value is written to both
            // [j+1][k+1] and [k+1][j+1] to give a full symmetric table.
            for (int k = j; k < ids.length; k++) {
                switch (distanceStrategy) {
                    // Nearest is the maximum for bigger-nearer functions and the minimum
                    // otherwise; for distances {0.2, 0.7} that gives 0.7 or 0.2 respectively.
                    case NEAREST:
                    	formattedMatrix[j+1][k+1] =
                    		formattedMatrix[k+1][j+1] = biggerNearer ? classDistanceMatrix[j][k].getMax() : classDistanceMatrix[j][k].getMin();
                    	break;
                    // An empty statistic, such as the own cell of a one-sample class, yields NaN
                    // here.
                    case AVG:
                    	formattedMatrix[j+1][k+1] =
                	    	formattedMatrix[k+1][j+1] = classDistanceMatrix[j][k].getMean();
                    	break;
                    case FARTHEST:
                    	formattedMatrix[j+1][k+1] =
                	    formattedMatrix[k+1][j+1] = biggerNearer ? classDistanceMatrix[j][k].getMin() : classDistanceMatrix[j][k].getMax();
                    	break;

                }
            }
        }
        
        return formattedMatrix;
    }

    public String getSummary() {
    	StringBuilder sb = new StringBuilder();
    	
    	// Each row becomes one tab-separated line; the null header cell [0][0] is written as
    	// "null".
    	for (Object[] row : sampleDistanceMatrix) {
    		sb.append(row[0]);
    		
    		for (int r = 1; r < row.length; r++) {
    		    sb.append('\t');
    		    sb.append(row[r]);
    		}
    		
    		sb.append('\n');
    	}

    	// Ends the last row and leaves blank lines between the two tables.
    	sb.append("\n\n\n");
    	
    	for (Object[] row : getFormattedClassDistanceMatrix()) {
    		sb.append(row[0]);
    		
    		for (int r = 1; r < row.length; r++) {
    		    sb.append('\t');
    		    sb.append(row[r]);
    		}
    		
    		sb.append('\n');
    	}

    	// In the clipboard copy every "NaN" and "null" substring is removed, including any inside
    	// an id, so empty cells paste as blanks.
    	String summary = sb.toString().replaceAll("NaN", "").replaceAll("null", "");
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection ss = new StringSelection(summary);
        cb.setContents(ss,ss);
        
    	return sb.toString();
    }
}
