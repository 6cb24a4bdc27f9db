/*
 * Finds genotype differences between two samples, A and B. It filters each sample's variant calls,
 * joins each filtered set against the other sample's genotype pileup, and hands the results to
 * TwoSamplesMC. The framework fills the fields through the input port setters before it calls
 * make2smc, which reads all of them. make2smc writes filtered temporary files, indexes them with
 * FastSeeker and writes up to four pileup outputs named from the output prefix plus an Output
 * suffix. Each output is wrapped as PileupData in a fixed slot of the returned array.
 */
package es.pelvefen.ei.sing.pileline.gui.smc;

import es.cnio.bioinfo.pileline.core.FastSeeker;
import es.cnio.bioinfo.pileline.io.FilteredBufferedReader;
import es.cnio.bioinfo.pileline.io.FilteredPrintStream;
import es.cnio.bioinfo.pileline.io.LineFilter;
import es.cnio.bioinfo.pileline.tools.TwoSamplesMC;
import es.cnio.bioinfo.pileline.tools.processing.FastJoin;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.pileline.gui.gpdata.PileupData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Compares the genotypes of two samples (i.e.: case vs control)
 *
 */
@Operation(
		description = "Looks for discrepancies in genotypes of two samples (i.e.: case vs control). It also can annotate each output position with a user provided BED file containing custom annotations.",
		enabled=false)
public class Analysis2smc {
	/**
	 * Full genotype pileups of each sample; only the rows at the other sample's variant positions
	 * are used, after the join in make2smc.
	 */
	private File genotypeAFile;
	private File genotypeBFile;
	
	/**
	 * Variant calls of each sample; make2smc compares filtered copies of these files, never the
	 * files themselves.
	 */
	private File variantsAFile;
	private File variantsBFile;
	
	/**
	 * Only the absolute path and name of this file are used, to derive the prefix shared by every
	 * output file.
	 */
	private File outputFile;
	
	private File intervalsFile;
	
	/**
	 * Reference genotype column in genotype files (options -a and -b)
	 */
	private Integer refGenotypeCol;
	
	/**
	 * genotype depth column
	 */
	private int depthCol;
	
	/**
	 * genotype depth filter
	 */
	private int depthThres;
	
	/**
	 * MAQ consensus quality column in variants and genotype files
	 */
	private int cqCol;
	
	/**
	 * flags to control the output selection
	 */
	private boolean allOption, onlyAOption, onlyBOption, bothOption, AdiscrepantBOption;
	/**
	 * When false the annotation seeker stays null and null is what every TwoSamplesMC call
	 * receives; intervalsFile is opened only when this is true.
	 */
	private boolean annotateOption;
	
	/**
	 * Each constant's text is appended after the output prefix and a dot, so prefix "/home/u/out"
	 * and A_HOMO_B_FILE_SUFFIX give "/home/u/out.onlyA.pileup".
	 */
	public static enum Output {
		A_HOMO_B_FILE_SUFFIX("onlyA.pileup"),
		B_HOMO_A_FILE_SUFFIX("onlyB.pileup"),
		A_DISCREPANT_B_FILE_SUFFIX("AdiscrepantB.pileup"),
		A_EQUALS_B_FILE_SUFFIX("both.pileup");
		
		/**
		 * Returned by toString, which make2smc uses both to open the output stream and to rebuild
		 * the same path for the PileupData it returns.
		 */
		private String name;
		
		private Output(String name) {
			this.name = name;
		}
		
		@Override
		public String toString(){
			return name;
		}
	};
	
	/*
	 * FILE configurators
	 */
	/**
	 * @param pileup the genotype pileup of sample A
	 */
	@Port(direction = Direction.INPUT, name = "a File (pileup)", order=1)
	public void setAfile(PileupData pileup) {
		// Keeps only the backing file; the PileupData object itself is not retained.
		this.genotypeAFile = pileup.getFile();
	}
	
	/**
	 * @param pileup the variant calls of sample A
	 */
	@Port(direction = Direction.INPUT, name = "Variants of a File", order=2)
	public void setVariantsAfile(PileupData pileup) {
		this.variantsAFile = pileup.getFile();
	}
	
	/**
	 * @param pileup the genotype pileup of sample B
	 */
	@Port(direction = Direction.INPUT, name = "b File (pileup)", order=3)
	public void setBfile(PileupData pileup) {
		this.genotypeBFile = pileup.getFile();
	}

	/**
	 * Sample B's variant calls; after filtering they are joined against A's genotypes and drive
	 * the B-only search.
	 */
	@Port(direction = Direction.INPUT, name = "Variants of b File", order=4)
	public void setVariantsBfile(PileupData pileup) {
		this.variantsBFile = pileup.getFile();
	}
	
	@Port(direction = Direction.INPUT, name = "Output file prefix", order=5)
	public void setOutputFile(File file) {
		this.outputFile = file;
	}

	/**
	 * One-based: the filter reads field value-1, so the default 3 selects the third tab-separated
	 * field. The filter unboxes this Integer on every line, so it must be set before make2smc
	 * runs.
	 */
	@Port(direction = Direction.INPUT, name = "reference genotype column in genotype files (options -a and -b)", order = 8, defaultValue="3")
	public void setrefGenotypeCol(Integer value) {
		this.refGenotypeCol = value;
	}
	
	@Port(direction = Direction.INPUT, name = "MAQ consensus quality column in variants and genotype files", order = 9, defaultValue="5")
	public void setCqCol(int value) {
		this.cqCol = value;
	}
	
	/**
	 * One-based like refGenotypeCol; a value of 0 or less turns off the depth check and leaves
	 * only the '*' check.
	 */
	@Port(direction = Direction.INPUT, name = "genotype depth column", order = 10, defaultValue="8")
	public void setdepthCol(int value) {
		this.depthCol = value;
	}
	
	/**
	 * Lines whose depth is strictly below this are dropped, so with the default 10 a depth of 9 is
	 * rejected and 10 is kept.
	 */
	@Port(direction = Direction.INPUT, name = "genotype depth filter threshold", order = 11, defaultValue="10")
	public void setdepthThres(int value) {
		this.depthThres = value;
	}
	
	/**
	 * Together with the four flags below it decides which outputs make2smc writes; see the "all"
	 * computation there.
	 */
	@Port(direction = Direction.INPUT, name = "Calculate all mutations (onlyA, onlyB, AdiscrepantB and both) [default]", order = 12, defaultValue="true")
	public void setallOption(boolean value) {
		this.allOption = value;
	}
	
	@Port(direction = Direction.INPUT, name = "Calculate mutations which are variants in sample A (-v) and are homozigous-reference in B", order = 13, defaultValue="false")
	public void setonlyAOption(boolean value) {
		this.onlyAOption = value;
	}
	
	@Port(direction = Direction.INPUT, name = "Calculate mutations which are variants in sample B (-w) and are homozigous-reference in A", order = 14, defaultValue="false")
	public void setonlyBOption(boolean value) {
		this.onlyBOption = value;
	}
	
	@Port(direction = Direction.INPUT, name = "Calculate variants present in sample A (-v) and in sample B (-w) and with the same genotype", order = 15, defaultValue="false")
	public void setbothOption(boolean value) {
		this.bothOption = value;
	}
	
	@Port(direction = Direction.INPUT, name = "Calculate variants present in sample A (-v) and in sample B (-w), but with different genotype", order = 16, defaultValue="false")
	public void setAdiscrepantBOption(boolean value) {
		this.AdiscrepantBOption = value;
	}
	
	/**
	 * Returns a PileupData[4] whose slots match the Output order: onlyA, onlyB, AdiscrepantB,
	 * both. Slots for outputs that were not selected stay null.
	 */
	@Port(direction = Direction.OUTPUT, order = 17)
	public Object make2smc() {
		PileupData toret[] = new PileupData[4];
		
			//create the temporal files for the samples A and B
			final FastSeeker genotypeBSeeker;
			final FastSeeker genotypeASeeker;
			final FastSeeker variantsASeeker;
			final FastSeeker variantsBSeeker;
			
			PrintStream variantsANoIndelOut;
			final File variantsANoIndel;
			PrintStream variantsBNoIndelOut;
			final File variantsBNoIndel;
			
			// Asking for nothing runs everything: with allOption false and all four specific flags
			// false, "all" is still true and all four outputs are written.
			final boolean all = (allOption) || (!onlyAOption && !onlyBOption && !bothOption && !AdiscrepantBOption);
			
			try {
				File allVariants = File.createTempFile("allvariants",".txt");
				PrintStream allVariantsOut = new PrintStream(allVariants);
				
				// These filtered copies are used three ways: as join inputs, as FastSeeker indexes
				// and as the lines that TwoSamplesMC iterates over.
				variantsANoIndel = File.createTempFile("variantsANoIndel", ".txt");
				variantsBNoIndel = File.createTempFile("variantsBNoIndel", ".txt");
				variantsANoIndelOut = new PrintStream(variantsANoIndel);
				variantsBNoIndelOut = new PrintStream(variantsBNoIndel);
				/*
				 * Build a custom filter to 
				 * - skip lines whose reference genotype is '*' (indels)
				 * - when hasD is set, also skip lines whose depth is below the threshold
				 */
				LineFilter depthFilter = new LineFilter() {
					// Decided once, when the filter is created, so a later change to depthCol does
					// not affect this filter.
					boolean hasD = Analysis2smc.this.depthCol > 0;
					int depthThres = Analysis2smc.this.depthThres, depthCol = Analysis2smc.this.depthCol;
					
					// Example with the defaults: for a line whose third field is "A" and whose
					// eighth field is "12", depth 12 is at least 10 and the reference is not '*',
					// so the line is kept; the same line with reference "*" is dropped.
					public boolean accept(String line) {
						if(!hasD){
							String[] parts = line.split("\t");
							String ref = parts[refGenotypeCol - 1];
							if (!ref.equals("*")){
								return true;
							}
							else {
								return false;
							}
						}
						else {
							String[] parts = line.split("\t");
							// Integer.parseInt throws NumberFormatException if the depth field is
							// not a number, and indexing throws if the line has fewer fields than
							// the column asks for.
							Integer depth = Integer.parseInt(parts[depthCol - 1]);
							String ref = parts[refGenotypeCol - 1];
							
							if (depth < depthThres || ref.equals("*")){
								return false;
							}
							else {
								return true;
							}
						}
					};
						
					};
				
				
				// Both readers share one filter instance, so both samples are filtered under the
				// same depth and indel rules.
				FilteredBufferedReader reader = new FilteredBufferedReader(new InputStreamReader(new FileInputStream(variantsAFile)), depthFilter);						
				FilteredBufferedReader reader1 = new FilteredBufferedReader(new InputStreamReader(new FileInputStream(variantsBFile)), depthFilter);
				
				String line = "";
				while((line = reader.readLine()) != null) {
					allVariantsOut.println(line);
					variantsANoIndelOut.println(line);
				}
				// Closing flushes the file, and this must happen before FastJoin and FastSeeker
				// read it below.
				variantsANoIndelOut.close();
				
				while((line = reader1.readLine()) != null) {
					allVariantsOut.println(line);
					variantsBNoIndelOut.println(line);
				}
				variantsBNoIndelOut.close();
				
				allVariantsOut.close();
				
				  System.err.println("[pileline-2smc] Retrieving the variants positions in the genotype files");
				  File genotypeAFileInVariants = File.createTempFile("genotypeA", ".txt");
				  genotypeAFileInVariants.deleteOnExit();
				  File genotypeBFileInVariants = File.createTempFile("genotypeB", ".txt");
				  genotypeBFileInVariants.deleteOnExit();
				  
				  // The joined genotype rows also pass through depthFilter, so low-depth or '*'
				  // genotype rows are dropped from the join result as well.
				  PrintStream genotypeAFileInVariantsOut = new FilteredPrintStream(new PrintStream(new FileOutputStream(genotypeAFileInVariants)), depthFilter);
				  
				  System.err.println("[pileline-2smc] Variants in A...");
				  // The pairing is crossed on purpose: B's variants select rows of A's genotype
				  // file, giving A's genotypes at B's variant positions, which the B-only search
				  // uses through genotypeASeeker.
				  FastJoin.main(variantsBNoIndel, genotypeAFile, 1,2,1,2,false,false,true,false,genotypeAFileInVariantsOut);
				  genotypeAFileInVariantsOut.close();
				  
				  PrintStream genotypeBFileInVariantsOut = new FilteredPrintStream(new PrintStream(new FileOutputStream(genotypeBFileInVariants)), depthFilter);
				  
				  System.err.println("[pileline-2smc] Variants in B...");
				  FastJoin.main(variantsANoIndel, genotypeBFile, 1,2,1,2,false,false,true,false,genotypeBFileInVariantsOut);
				  genotypeBFileInVariantsOut.close();
				  
				  
				  // Built only after every temporary file has been closed, so each seeker indexes
				  // complete content.
				  genotypeBSeeker = new FastSeeker(genotypeBFileInVariants);
				  genotypeASeeker = new FastSeeker(genotypeAFileInVariants);
				  variantsASeeker = new FastSeeker(variantsANoIndel);
				  variantsBSeeker = new FastSeeker(variantsBNoIndel);
				  
				  FastSeeker annotation = null;
				  if (annotateOption){
					  annotation = new FastSeeker(intervalsFile);
				  }
				  
				  // The first check splits on whitespace. The file name is then cut at its first
				  // dot, keeping its directory, so "/home/u/out.txt" gives "/home/u/out".
				  // "/data/v1.2/out" gives "/data/v1.2/out".
				  StringTokenizer nameTokenizer = new StringTokenizer(outputFile.getAbsolutePath());
				  String outputString;
				  // hasMoreTokens is false only when the absolute path is empty or all whitespace;
				  // otherwise the parent-directory branch is taken.
				  if (nameTokenizer.hasMoreTokens()){
				   String prefixName = outputFile.getName();
				   outputString = new File(outputFile.getAbsoluteFile().getParentFile(), prefixName.indexOf('.') > 0 ? prefixName.substring(0, prefixName.indexOf('.')) : prefixName).getPath();
				  }
				  else {
				   outputString = outputFile.getName();
				  }
				  
				try {
					  
					// Each block opens prefix.suffix, runs the search, then rebuilds that same
					// path for the PileupData slot; the slot index follows the Output order.
					if (all || onlyAOption){
						System.err.println("[pileline-2smc] Calculating A\\B and homo(B)");
						File filePileup = null;
						PrintStream outAhomoB = new PrintStream(outputString.toString() + "." + Output.A_HOMO_B_FILE_SUFFIX.toString());
						
						// A's filtered variants are looked up in B's variants and in B's genotypes
						// at A's variant positions.
						TwoSamplesMC.findMutations(variantsANoIndel,variantsBSeeker,genotypeBSeeker,annotation,false, outAhomoB,cqCol);
						
						filePileup = new File(outputString.toString()+"."+Output.A_HOMO_B_FILE_SUFFIX.toString());
						toret[0] = new PileupData(filePileup);
						toret[0].createData(filePileup.getName());
					}
					if (all || onlyBOption){
						System.err.println("[pileline-2smc] Calculating B\\A and homo(A)");
						File filePileup = null;
						PrintStream outBhomoA = new PrintStream(outputString.toString() + "." + Output.B_HOMO_A_FILE_SUFFIX.toString());
						// Mirror of the A search: B's variants against A's variant and genotype
						// indexes, with the boolean argument set to true instead of false.
						TwoSamplesMC.findMutations(variantsBNoIndel,variantsASeeker,genotypeASeeker,annotation,true, outBhomoA,cqCol);
						
						filePileup = new File(outputString.toString()+"."+Output.B_HOMO_A_FILE_SUFFIX.toString());
						toret[1] = new PileupData(filePileup);
						toret[1].createData(filePileup.getName());
					}
					if (all || AdiscrepantBOption){
						System.err.println("[pileline-2smc] Calculating B and A and genotype(A)!=genotype(B)");
						File filePileup = null;
						PrintStream AdiscrepantB = new PrintStream(outputString.toString() + "." + Output.A_DISCREPANT_B_FILE_SUFFIX.toString());
						// The discrepant and equal outputs make the same call and differ only in
						// the last flag: true here, false for the both file.
						TwoSamplesMC.findGenotypeCommonVariants(variantsANoIndel,variantsBSeeker,annotation, AdiscrepantB, cqCol, true);
						
						filePileup = new File(outputString.toString()+"."+Output.A_DISCREPANT_B_FILE_SUFFIX.toString());
						toret[2] = new PileupData(filePileup);
						toret[2].createData(filePileup.getName());
					}
					if (all || bothOption){
						System.err.println("[pileline-2smc] Calculating B and A and genotype(A)==genotype(B)");
						File filePileup = null;
						PrintStream AequalsB = new PrintStream(outputString.toString() + "." + Output.A_EQUALS_B_FILE_SUFFIX.toString());
						TwoSamplesMC.findGenotypeCommonVariants(variantsANoIndel,variantsBSeeker,annotation, AequalsB, cqCol, false);
						
						filePileup = new File(outputString.toString()+"."+Output.A_EQUALS_B_FILE_SUFFIX.toString());
						toret[3] = new PileupData(filePileup);
						toret[3].createData(filePileup.getName());
					}
					
					
				} catch (ClassNotFoundException e) {
					// The exception is only printed, and the method goes on to return the slots
					// filled so far.
					e.printStackTrace();
				}
				
			} catch (IOException e1) {
				// An I/O failure is printed and reported to the caller as an error.
				e1.printStackTrace();
				throw new RuntimeException(e1);
			}
		// Callers must expect null entries for every output that was not selected.
		return toret;
	}
}
