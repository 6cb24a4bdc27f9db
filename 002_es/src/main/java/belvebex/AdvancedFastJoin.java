/*
 * Joins two sorted GP files as a framework operation with every join option exposed as an input
 * port. The framework fills the fields through the setters, then calls FastJoinOperation. That
 * method opens a buffered stream on the output file, passes the files, the column numbers, the
 * outer-join flags and the print flags to FastJoin.main, and wraps the output file in a GPData.
 * All input ports should be set before the output method runs, because unset files are null and
 * unset numbers are zero.
 */
package belvebex;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;

import jalvotec.GPData;

@Operation (description = "Joins two SORTED GP files.")
public class AdvancedFastJoin {
    
    private File aFile;
    private File bFile;
    private File outputFile;
    // When true, it is passed as the right outer join flag; the port label says all B records then
    // appear, with missing A records shown as NULL.
    private boolean rightouterjoin;
    private boolean leftouterjoin;
    // noPrintA and noPrintB are passed unchanged as FastJoin.main's two print flags.
    private boolean noPrintA;
    private boolean noPrintB;
    // The four column fields keep the 1-based numbers from the ports, with defaults of sequence 1
    // and position 2, and reach FastJoin.main without any adjustment.
    private int seqCol_a;
    private int posCol_a;
    private int seqCol_b;
    private int posCol_b;
    
    @Port (direction = Direction.INPUT, name = "a File", order = 1)
    public void setA(File x){
        this.aFile = x;
    }
    
    @Port (direction = Direction.INPUT, name = "b File", order = 2)
    public void setB(File y){
        this.bFile = y;
    }
    
    @Port (direction = Direction.INPUT, name = "Output file name", order = 3)
    public void setOutputFile(File output){
        this.outputFile = output;
    }
    
    @Port (direction = Direction.INPUT, name = "performs a right outer join: all B records will be in output, inexistent A records are showed as NULL", order = 44, defaultValue = "false")
    public void setRightOuterJoin(boolean roj){
        this.rightouterjoin = roj;
    }
    
    @Port (direction = Direction.INPUT, name = "performs a left outer join: all A records will be in output, inexistent B records are showed by a NULL", order = 5, defaultValue = "false")
    public void setLeftOuterJoin(boolean loj){
        this.leftouterjoin = loj;
    }
    
    @Port (direction = Direction.INPUT, name = "prints only data fields of A", order = 6, defaultValue = "false")
    public void setNoPrintA(boolean noPrint){
        this.noPrintA = noPrint;
    }
    
    @Port (direction = Direction.INPUT, name = "prints only data fields of B", order = 7, defaultValue = "false")
    public void setNoPrintB(boolean noPrint){
        this.noPrintB = noPrint;
    }
    
    @Port (direction = Direction.INPUT, name = "sequence column for the left file. The first is 1", order = 8, defaultValue = "1")
    public void setSQa(int seqCol){
        this.seqCol_a = seqCol;
    }
    
    @Port (direction = Direction.INPUT, name = "position column for the left file. The first is 1", order = 9, defaultValue = "2")
    public void setPQa(int posCol){
        this.posCol_a = posCol;
    }
    
    @Port (direction = Direction.INPUT, name = "sequence column for the right file. The first is 1", order = 10, defaultValue = "1")
    public void setSQb(int seqCol){
        this.seqCol_b = seqCol;
    }
    
    @Port (direction = Direction.INPUT, name = "position column for the right file. The first is 1", order = 11, defaultValue = "2")
    public void setPQb(int posCol){
        this.posCol_b = posCol;
    }
    
    @Port (direction = Direction.OUTPUT, order = 12)
    public GPData FastJoinOperation(){
        
        GPData toret;
        StringTokenizer fileTokenizer = new StringTokenizer(this.aFile.getName());
        String extension = "";
        while (fileTokenizer.hasMoreTokens()){
            extension = fileTokenizer.nextToken(".");
        }
        try {
            PrintStream out = new PrintStream (new BufferedOutputStream(new FileOutputStream(this.outputFile)));
            // The argument order matters: the A columns come before the B columns, and the left
            // outer flag comes before the right one.
            es.cnio.bioinfo.pileline.tools.processing.FastJoin.main(this.aFile, this.bFile, this.seqCol_a, this.posCol_a, this.seqCol_b, this.posCol_b, this.leftouterjoin, this.rightouterjoin, this.noPrintA, this.noPrintB, out);
        } catch (FileNotFoundException e) {
            // An I/O failure is only printed, so execution goes on and a GPData for the output
            // file is still returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        toret = new GPData(this.outputFile);
        return toret;
    }
}
