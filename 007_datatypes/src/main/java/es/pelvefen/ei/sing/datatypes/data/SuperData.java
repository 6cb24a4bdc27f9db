/*
 * Keeps a data set's values on disk rather than in memory. Each variable gets a fixed-width slot
 * inside a per-sample record of SAMPLE_BLOCK_SIZE bytes, in one of a series of block files under a
 * timestamped directory in the user's home. addVariable lays slots out in the newest block and
 * opens another block when that one is full. addSample gives each sample a row number. The read
 * and write methods seek to row times record length plus slot offset in the block's
 * RandomAccessFile. A variable must be added before any value for it is written, and a shutdown
 * hook deletes the files when the JVM exits.
 */
package es.pelvefen.ei.sing.datatypes.data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * SuperData implementation of the base type Data.
 * It stores the values of the samples in binary files in the filesystem and reads
 * them back on demand, so the data does not need to be kept in memory.
 *
 */
@SuppressWarnings("unused")
public class SuperData extends Data {

    /**
     * Local class holding the file block and offset where a variable is stored
     *
     */
    class VariableInfo {
        FileBlock fileInfo;
        /**
         * Byte position of the variable's slot inside every sample record of its block, counted
         * from the start of the record.
         */
        long offset;

        VariableInfo(FileBlock fileInfo, long initialOffset) {
            this.fileInfo = fileInfo;
            this.offset = initialOffset;
        }
    }

    /**
     * Counter that names the block files 0, 1, 2 and so on inside baseDir, taking the next number
     * for each FileBlock created.
     */
    private int blockID = 0;

    class FileBlock {
        RandomAccessFile fileRAF;
        File file;
        /**
         * Bytes of the per-sample record not yet given to a variable; totalSpace is the record
         * length and also the stride between consecutive samples in the file.
         */
        long freeSpace;
        long totalSpace;
        /**
         * Most recently placed variable in this block, used by addVariable to find where the next
         * slot starts.
         */
        Variable lastVariable;

        FileBlock(long totalSpace) {
            try {
                this.file = new File(baseDir.getAbsolutePath() + File.separator + blockID++);
                this.fileRAF = new RandomAccessFile(file, "rw");
                // If the file cannot be opened, the exception is only printed, so fileRAF stays
                // null and both space fields stay 0.
                this.totalSpace = totalSpace;
                this.freeSpace = totalSpace;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private Thread shutdownHook = new Thread() {
        public void run() {
            for (FileBlock fb : fileBlocks) {
                try {
                    fb.fileRAF.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fb.file.delete();
            }
            // File.delete removes a directory only when it is empty, which is why the block files
            // are deleted first.
            baseDir.delete();
        }
    };

    private final int FLOAT_SIZE = 4;
    /**
     * Not final because the constructor may override it; the size includes the 4-byte length
     * prefix, so the default holds at most 996 bytes of text.
     */
    private int STRING_SIZE = 1000;
    private final int DATE_SIZE = 8;
    /**
     * Space is reserved for unknown-type variables, but writeSampleVariableValue and
     * getSampleVariableValue never store or read a value for that type.
     */
    private final int UNKNOWN_SIZE = 1000;

    private int getSize(int type) {
        switch (type) {
        case Variable.TYPE_FLOAT:
            return FLOAT_SIZE;
        case Variable.TYPE_STRING:
            return STRING_SIZE;
        case Variable.TYPE_DATE:
            return DATE_SIZE;
        case Variable.TYPE_UNKNOWN:
            return UNKNOWN_SIZE;
        }
        throw new IllegalArgumentException("Unknown variable type");
    }

    /**
     * Keyed by Variable, whose equals and hashCode use only the name, so two variables with the
     * same name share one entry.
     */
    private HashMap<Variable, VariableInfo> schema = new HashMap<Variable, VariableInfo>();
    private List<FileBlock> fileBlocks = new ArrayList<FileBlock>();
    private HashMap<Sample, Integer> sampleIndex = new HashMap<Sample, Integer>();
    private List<Sample> samples = new ArrayList<Sample>();
    /**
     * 524288 bytes per sample record; for example, sample 3's record in a block starts at byte 3 *
     * 524288 = 1572864.
     */
    private final long SAMPLE_BLOCK_SIZE = 1024 * 512;
    private static final File DATA_PATH = new File(System.getProperty("user.home") + File.separator
            + ".aibench_data_super/");
    private File baseDir;
    
    SuperData(String name){
        // hack to get a bigger size for storing the strings:
        if(System.getProperty("sing.data.stringbytes") != null){
            // A non-numeric value throws NumberFormatException here, and a value below 4 makes the
            // string buffer size STRING_SIZE - 4 negative.
            int mult = Integer.parseInt(System.getProperty("sing.data.stringbytes")); 
            this.STRING_SIZE = 1 * mult;
        }
        
        // One hook is registered for each instance, so each instance's files are removed at JVM
        // exit.
        Runtime.getRuntime().addShutdownHook(shutdownHook);
        this.name = name;
        this.baseDir = new File(DATA_PATH + "/" + name + System.currentTimeMillis() + "/");
        this.baseDir.mkdirs();
    }

    @Override
    public void appendVariable(Variable v) {
        throw new RuntimeException("not implemented");

    }

    @Override
    public void removeVariable(Variable v) {
        // The position is taken before removal so the event reports where the variable was; the
        // slot bytes in its block are not reclaimed.
        int index = this.variables.indexOf(v);
        if (index != -1) {
            this.variables.remove(v);
            this.schema.remove(v);
            setChanged();
            notifyObservers(new DataChangeEvent(DataChangeEvent.Action.VARIABLE_REMOVED, index));
        }
    }

    @Override
    public int getSampleCount() {
        return this.samples.size();
    }

    @Override
    public Sample getSampleAt(int index) {
        return samples.get(index);
    }

    @Override
    public void setVariableValues(Variable v, List<Object> values) {
        // values is read by sample position and must hold at least getSampleCount entries.
        for (int i = 0; i < samples.size(); i++) {
            this.writeSampleVariableValue(i, v, values.get(i));
        }
    }

    @Override
    protected void addVariable(Variable v) {
        // Because lookup is by name, a second variable with an existing name is rejected here.
        if (schema.get(v) != null) {
            throw new IllegalArgumentException(
                    "The variable: " + v.getName() + " was added previously");
        }
        FileBlock fb = null;
        if (fileBlocks.size() > 0) {
            fb = fileBlocks.get(fileBlocks.size() - 1);
        }
        // The comparison is <=, so a slot that would exactly use up the remaining space goes into
        // a new block instead.
        if (fb == null || fb.freeSpace <= getSize(v.getType())) {
            fileBlocks.add(new FileBlock(SAMPLE_BLOCK_SIZE));
            // The recursive call finds the fresh block with the full 524288 bytes free and takes
            // the else branch.
            addVariable(v);
        } else {
            Variable lastVar = fb.lastVariable;
            long lastVarOffset = 0;
            // For example, a float followed by a string in a new block: the float gets offset 0
            // and the string gets 0 + 4 = 4, leaving 524288 - 4 - 1000 = 523284 bytes free.
            long newVarOffset = fb.totalSpace - fb.freeSpace;
            // If the last variable was removed from the schema, the offset falls back to the
            // number of bytes already used in the block.
            if (lastVar != null && schema.get(lastVar) != null) {
                lastVarOffset = schema.get(lastVar).offset;
                newVarOffset = lastVarOffset + getSize(lastVar.getType());
            }

            schema.put(v, new VariableInfo(fb, newVarOffset));
            fb.freeSpace -= getSize(v.getType());
            fb.lastVariable = v;
            this.variables.add(v);
            setChanged();
            notifyObservers(new DataChangeEvent(DataChangeEvent.Action.VARIABLE_ADDED,
                    this.variables.indexOf(v)));
        }
        // Fills every existing sample with a default value; on the new-block path this runs in the
        // inner call and again here, writing the same defaults.
        initVariable(v);
    }

    private void initVariable(Variable v) {

        if (v.getType() == Variable.TYPE_STRING) {
            for (Sample s : samples) {
                this.setSampleValueAt(s, v, "-- not initiated --");
            }
        } else if (v.getType() == Variable.TYPE_FLOAT) {
            for (Sample s : samples) {
                // NaN is also the null marker, so these defaults read back as null.
                this.setSampleValueAt(s, v, Float.NaN);
            }
        } else if (v.getType() == Variable.TYPE_DATE) {
            for (Sample s : samples) {
                // Dates default to the epoch, which reads back as a real Date rather than null.
                this.setSampleValueAt(s, v, new Date(0));
            }
        }
    }

    @Override
    protected void addSample(Sample s, List<Object> values) {
        // The row number is the count of samples before this one, so rows are 0, 1, 2 in insertion
        // order; it must be recorded before the writes below use it.
        int index = this.sampleIndex.size();
        this.sampleIndex.put(s, index);
        samples.add(s);
        int i = 0;
        // Values are matched to variables by position; more values than variables makes
        // variables.get throw.
        for (Object value : values) {
            Variable v = this.variables.get(i++);
            writeSampleVariableValue(index, v, value);
        }
        setChanged();
        notifyObservers(new DataChangeEvent(DataChangeEvent.Action.SAMPLE_ADDED, samples
                .indexOf(s)));
    }

    /**
     * Synchronized because the seek and the write share the RandomAccessFile's file pointer;
     * another thread seeking in between would move the write to the wrong place.
     */
    private synchronized void writeSampleVariableValue(int index, Variable var, Object value) {
        VariableInfo info = schema.get(var);
        switch (var.getType()) {
        case (Variable.TYPE_FLOAT):
            try {

                info.fileInfo.fileRAF
                        .seek((index * info.fileInfo.totalSpace) + info.offset);
                float aux;
                if (value == null) {
                    aux = Float.NaN;
                } else {
                    aux = ((Number) value).floatValue();
                }
                info.fileInfo.fileRAF.writeFloat(aux);
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case (Variable.TYPE_STRING):
            try {
                info.fileInfo.fileRAF
                        .seek((index * info.fileInfo.totalSpace) + info.offset);
        	    //  La primera condición se mantiene para cubrir el caso de un parámetro con el valor nulo
                // (registro que no tiene valor para ese parámetro)
                byte[] buff = new byte[STRING_SIZE - 4];
                // A null value writes only the -1 length prefix and leaves the rest of the slot
                // unchanged.
                if (value == null) {
                    info.fileInfo.fileRAF.writeInt(-1);
                } else {
                    byte[] aux = value.toString().getBytes();
                    // longer strings are truncated; the stored byte count is written as length
                    int copied = aux.length > buff.length ? buff.length : aux.length;
                    System.arraycopy(aux, 0, buff, 0, copied);
                    info.fileInfo.fileRAF.writeInt(copied);
                    // The full buffer is always written, so the slot takes 4 + 996 = 1000 bytes
                    // with the default size, and bytes after the text stay zero.
                    info.fileInfo.fileRAF.write(buff);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case (Variable.TYPE_DATE):
            try {
                info.fileInfo.fileRAF
                        .seek((index * info.fileInfo.totalSpace) + info.offset);
                // Null is stored as Long.MIN_VALUE, which reads back as null.
                info.fileInfo.fileRAF.writeLong(value == null ? Long.MIN_VALUE : ((Date) value).getTime());
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }

    }

    private int getSampleIndex(Sample s) {
        // An unregistered sample gives a null Integer, and unboxing it throws
        // NullPointerException.
        return this.sampleIndex.get(s);
    }

    @Override
    protected Object getSampleValueAt(Sample s, int index) {
        return getSampleVariableValue(s, this.variables.get(index));
    }

    @Override
    protected synchronized Object getSampleVariableValue(Sample s, Variable var) {
        VariableInfo info = schema.get(var);

        try {
            switch (var.getType()) {
            case (Variable.TYPE_FLOAT):
                info.fileInfo.fileRAF.seek(this.sampleIndex.get(s) * info.fileInfo.totalSpace
                        + info.offset);

                float value = info.fileInfo.fileRAF.readFloat();
                // A stored NaN cannot be told apart from a null value; both come back as null.
                if (Float.isNaN(value))
                    return null;
                return value;
            //  La primera condición se mantiene para cubrir el caso de un parámetro con el valor nulo
            // (registro que no tiene valor para ese parámetro)
            case (Variable.TYPE_STRING):
                info.fileInfo.fileRAF.seek(this.sampleIndex.get(s) * info.fileInfo.totalSpace
                        + info.offset);
                int readTotalLength = info.fileInfo.fileRAF.readInt();
                if (readTotalLength == -1)
                    return null;

                // Only the recorded byte count is read, and it is decoded with the platform
                // default charset, the same charset getBytes used when writing.
                byte[] buff = new byte[readTotalLength];
                info.fileInfo.fileRAF.read(buff);
                return new String(buff);

            case (Variable.TYPE_DATE):
                info.fileInfo.fileRAF.seek(this.sampleIndex.get(s) * info.fileInfo.totalSpace
                        + info.offset);
                long aux_long = info.fileInfo.fileRAF.readLong();
                if (aux_long == Long.MIN_VALUE)
                    return null;
                return new Date(aux_long);

            default:
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An I/O failure is printed and reported as null, the same result as a missing value.
        return null;
    }

    @Override
    protected void setSampleValueAt(Sample s, Variable en, Object valor) {
        // The sample's row comes from sampleIndex, so the sample must have been added through
        // addSample first.
        this.writeSampleVariableValue(this.getSampleIndex(s), en, valor);
    }

    @Override
    public void sort(SampleComparator comparator) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Data clone() {
        throw new RuntimeException("not implemented");
    }
}
