/*
 * Compares two samples' variant calls against each other's genotype pileups and writes up to four
 * result pileup files. Both variant files are read through one depth and reference filter into
 * temporary files. Each sample's genotype pileup is then joined to the other sample's variant
 * positions and written through the same filter. The filtered files are opened as FastSeekers, and
 * each selected category calls TwoSamplesMC to write "<prefix>.<suffix>", which is wrapped in
 * PileupData.
 */
package zalvofen;

import es.cnio.bioinfo.pileline.core.FastSeeker;
import es.cnio.bioinfo.pileline.io.FilteredBufferedReader;
import es.cnio.bioinfo.pileline.io.FilteredPrintStream;
import es.cnio.bioinfo.pileline.io.LineFilter;
import es.cnio.bioinfo.pileline.tools.TwoSamplesMC;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.StringTokenizer;

import jalvotec.PileupData;

@Operation(
		description="Looks for discrepancies in genotypes of two samples (i.e.: case vs control). It also can annotate each output position with a user provided BED file containing custom annotations." 
		)
		public class Analysis2smc {

			private File genotypeAFile;
			private File genotypeBFile;
			private File variantsAFile;
			private File variantsBFile;
			private File outputFile;
			private File intervalsFile;
			/**
			 * One-based column of the reference base; it is kept as an Integer and unboxed on
			 * every filtered line, so it must be set before make2smc runs.
			 */
			private Integer refGenotypeCol;
			/**
			 * depthCol is one-based; a depthThres of zero or less turns depth filtering off.
			 */
			private int depthCol;
			private int depthThres;
			private int cqCol;

			/**
			 * Category flags; make2smc treats allOption, or no flag set at all, as a request for
			 * all four categories.
			 */
			private boolean allOption;
			private boolean onlyAOption;
			private boolean onlyBOption;
			private boolean bothOption;
			private boolean AdiscrepantBOption;
			private boolean annotateOption;

			/**
			 * Suffixes of the four result files; toString returns the suffix, giving names such as
			 * "<prefix>.onlyA.pileup". The declared order matches the slots of the returned array:
			 * onlyA 0, onlyB 1, AdiscrepantB 2, both 3.
			 */
			public enum Output {
				A_HOMO_B_FILE_SUFFIX("onlyA.pileup"),
				B_HOMO_A_FILE_SUFFIX("onlyB.pileup"),
				A_DISCREPANT_B_FILE_SUFFIX("AdiscrepantB.pileup"),
				A_EQUALS_B_FILE_SUFFIX("both.pileup");
				private String name = null;
				private Output(String name) {this.name = name;}
				@Override
				public String toString() { return this.name; }
			};

			@Port(
					direction=Direction.INPUT,
					name="a File (pileup)",
					order=1)
					public void setAfile(File a){
						this.genotypeAFile=a;
					}
			@Port(
					direction=Direction.INPUT,
					name="Variants of a File",
					order=2)
					public void setVariantsAfile(File vA) {
						this.variantsAFile= vA;
					}
			@Port(
					direction=Direction.INPUT,
					name="b File (pileup)",
					order=3)
					public void setBfile(File b){
						this.genotypeBFile=b;
					}
			@Port(
					direction=Direction.INPUT,
					name="Variants of b File",
					order=4)
					public void setVariantsBfile(File vB) {
						this.variantsBFile = vB;
					}
			@Port(direction=Direction.INPUT,
					name="Output file prefix",
					order=5)
					public void setOutputFile(File o){
						this.outputFile=o;
					}

			@Port(direction=Direction.INPUT,
					name="reference genotype column in genotype files (options -a and -b)",
					order=8,
					defaultValue="3")
					public void setrefGenotypeCol(Integer value){
						this.refGenotypeCol=value;
					}

			@Port(direction=Direction.INPUT,
					name="MAQ consensus quality column in variants and genotype files",
					order=9,
					defaultValue="5")
					public void setCqCol(int value){
						this.cqCol=value;
					}
			@Port(direction=Direction.INPUT,
					name="genotype depth column",
					order=10,
					defaultValue="8")
					public void setdepthCol(int value) {    
						this.depthCol=value;
					}
			@Port(direction=Direction.INPUT,
					name="genotype depth filter threshold",
					order=11,
					defaultValue="10")    
					public void setdepthThres(int value){
						this.depthThres=value;
					}
			@Port(direction=Direction.INPUT,
					name="Calculate all mutations (onlyA, onlyB, AdiscrepantB and both) [default]",
					order=12,
					defaultValue="true")
					public void setallOption(boolean value){
						this.allOption=value;
					}

			@Port(direction=Direction.INPUT,
					name="Calculate mutations which are variants in sample A (-v) and are homozigous-reference in B",
					order=13,
					defaultValue="false")				
					public void setonlyAOption(boolean value){
						this.onlyAOption=value;
					}
			@Port(direction=Direction.INPUT,
					name="Calculate mutations which are variants in sample B (-w) and are homozigous-reference in A",
					order=14,
					defaultValue="false")						
					public void setonlyBOption(boolean value){
						this.onlyBOption=value;
					}

			@Port(direction=Direction.INPUT,
					name="Calculate variants present in sample A (-v) and in sample B (-w) and with the same genotype",
					order=15,
					defaultValue="false")					
					public void setbothOption(boolean value){
						this.bothOption=value;
					}

			@Port(direction=Direction.INPUT,
					name="Calculate variants present in sample A (-v) and in sample B (-w), but with different genotype",
					order=16,
					defaultValue="false")
					public void setAdiscrepantBOption(boolean value){
						this.AdiscrepantBOption=value;
					}

			@Port(direction=Direction.OUTPUT,
					order=17)
					public Object make2smc(){
						// One slot per category; a slot that was not selected, or not reached
						// after a ClassNotFoundException, stays null.
						PileupData[] toret = new PileupData[4];
						// Example: with allOption false and only onlyAOption true, all is false
						// and only slot 0 is filled; with every flag false, all becomes true.
						boolean all = allOption|| (!onlyAOption && !onlyBOption && !bothOption && !AdiscrepantBOption);
						try {
							File allVariants = File.createTempFile("allvariants", ".txt");
							PrintStream allVariantsOut = new PrintStream(allVariants);
							File variantsANoIndel = File.createTempFile("variantsANoIndel", ".txt");
							File variantsBNoIndel = File.createTempFile("variantsBNoIndel", ".txt");
							PrintStream variantsANoIndelOut = new PrintStream(variantsANoIndel);
							PrintStream variantsBNoIndelOut = new PrintStream(variantsBNoIndel);
							// LineFilter for both variants and pileup files
							// Without depth filtering only lines whose reference is not "*" are kept
							LineFilter depthFilter = new LineFilter() {

								// hasD, depthThres and depthCol are copied when the filter is
								// created, so later setter calls do not change them, while
								// refGenotypeCol is read from the outer instance on every line.
								boolean hasD = Analysis2smc.this.depthThres > 0;
								int depthThres = Analysis2smc.this.depthThres;
								int depthCol = Analysis2smc.this.depthCol;

								public boolean accept(String line) {
									if(!hasD){
										String parts[] = line.split("\t");
										String ref = parts[refGenotypeCol-1];
										return !ref.equals("*");
									}
									else {
										String parts[] = line.split("\t");
										// Example with depthCol 8 and threshold 10: a line whose
										// eighth field is "12" and whose reference field is "A" is
										// kept, and one with "9" or reference "*" is dropped. A
										// non-numeric depth makes accept throw
										// NumberFormatException, and a line with too few fields
										// makes it throw ArrayIndexOutOfBoundsException.
										Integer depth = Integer.parseInt(parts[depthCol-1]);
										String ref = parts[refGenotypeCol-1];
										if (depth >= Integer.valueOf(depthThres) && !ref.equals("*"))
											return true;
										else 
											return false;
									}
								}
							};

							// Both variant readers share the filter, so only lines that pass it
							// reach the temporary files.
							FilteredBufferedReader reader = new FilteredBufferedReader(
									new InputStreamReader(new FileInputStream(this.variantsAFile)), depthFilter);       

							FilteredBufferedReader reader1 = new FilteredBufferedReader(
									new InputStreamReader(new FileInputStream(this.variantsBFile)), depthFilter);						

							String line = "";
							// Each sample's filtered variants go to its own temp file and also to
							// the combined allVariants file. Each per-sample stream is closed once
							// its file is complete, before FastJoin and FastSeeker read it.
							while( (line = reader.readLine()) != null) {
								allVariantsOut.println(line);
								variantsANoIndelOut.println(line);

							}
							variantsANoIndelOut.close();
							while( (line = reader1.readLine()) != null) {
								allVariantsOut.println(line);
								variantsBNoIndelOut.println(line);
							}
							variantsBNoIndelOut.close();
							allVariantsOut.close();

							System.err.println("[pileline-2smc] Retrieving the variants positions in the genotype files");
							File genotypeAFileInVariants = File.createTempFile("genotypeA", ".txt");
							// Only the two joined genotype files are marked for deletion when the
							// JVM exits.
							genotypeAFileInVariants.deleteOnExit();
							File genotypeBFileInVariants = File.createTempFile("genotypeB", ".txt");
							genotypeBFileInVariants.deleteOnExit();

							// Sample A's genotype pileup is joined against sample B's variant
							// positions and written through the depth filter, so the A genotype
							// seeker covers only positions where B has a variant.
							PrintStream genotypeAFileInVariantsOut = new FilteredPrintStream(
									new PrintStream(new FileOutputStream(genotypeAFileInVariants)), depthFilter);
							System.err.println("[pileline-2smc] Variants in A...");
							es.cnio.bioinfo.pileline.tools.processing.FastJoin.main(variantsBNoIndel, genotypeAFile, 
									1, 2, 1, 2, false, false, true, false, genotypeAFileInVariantsOut);
							genotypeAFileInVariantsOut.close();

							PrintStream genotypeBFileInVariantsOut = new FilteredPrintStream(
									new PrintStream(new FileOutputStream(genotypeBFileInVariants)), depthFilter);
							System.err.println("[pileline-2smc] Variants in B...");
							// Mirror of the step above: B's genotype pileup at A's variant
							// positions.
							es.cnio.bioinfo.pileline.tools.processing.FastJoin.main(variantsANoIndel, genotypeBFile, 
									1, 2, 1, 2, false, false, true, false, genotypeBFileInVariantsOut);
							genotypeBFileInVariantsOut.close();

							FastSeeker genotypeBSeeker = new FastSeeker(genotypeBFileInVariants);
							FastSeeker genotypeASeeker = new FastSeeker(genotypeAFileInVariants);
							FastSeeker variantsASeeker = new FastSeeker(variantsANoIndel);
							FastSeeker variantsBSeeker = new FastSeeker(variantsBNoIndel);
							// annotation stays null unless annotateOption is true, and in that
							// case null is passed to every TwoSamplesMC call.
							FastSeeker annotation = null;

							if(annotateOption)
								annotation = new FastSeeker(intervalsFile);
							String outputString;
							// The prefix is the absolute path up to the first "." of the file
							// name, e.g. "/data/out.txt" gives "/data/out". Dots in directory
							// names are kept.
							StringTokenizer nameTokenizer = new StringTokenizer(outputFile.getName());
							if (nameTokenizer.hasMoreTokens())
								outputString = new File(outputFile.getAbsoluteFile().getParentFile(), nameTokenizer.nextToken(".")).getPath();
							else outputString = outputFile.getName();
							File filePileup;
							try {
								// A's variants are checked against B's variant and genotype
								// seekers. The same prefix-plus-suffix path names the output
								// stream and the File handed to PileupData.
								if (all || onlyAOption) {	
									System.err.println("[pileline-2smc] Calculating A\\B and homo(B)");
									PrintStream outAhomoB = new PrintStream(outputString.toString()+"."+Output.A_HOMO_B_FILE_SUFFIX.toString());
									TwoSamplesMC.findMutations(variantsANoIndel, variantsBSeeker, genotypeBSeeker, annotation, false, outAhomoB, cqCol);
									filePileup = new File(outputString.toString()+"."+Output.A_HOMO_B_FILE_SUFFIX.toString());
									toret[0]=new PileupData(filePileup);
									toret[0].createData(filePileup.getName());
								}
								if (all || onlyBOption) {
									System.err.println("[pileline-2smc] Calculating B\\A and homo(A)");
									PrintStream outBhomoA = new PrintStream(outputString.toString()+"."+Output.B_HOMO_A_FILE_SUFFIX.toString());
									// This branch swaps the roles: B's variants are checked
									// against A's seekers, with the boolean flag true instead of
									// false.
									TwoSamplesMC.findMutations(variantsBNoIndel, variantsASeeker, genotypeASeeker, annotation, true, outBhomoA, cqCol);		
									filePileup = new File(outputString.toString()+"."+Output.B_HOMO_A_FILE_SUFFIX.toString());
									toret[1]=new PileupData(filePileup);
									toret[1].createData(filePileup.getName());
								}
								if(all || AdiscrepantBOption){
									System.err.println("[pileline-2smc] Calculating B and A and genotype(A)!=genotype(B)");
									PrintStream AdiscrepantB = new PrintStream(outputString.toString()+"."+Output.A_DISCREPANT_B_FILE_SUFFIX.toString());
									// The last argument true goes with the discrepant output file;
									// the equal-genotype branch below passes false with the same
									// inputs.
									TwoSamplesMC.findGenotypeCommonVariants(variantsANoIndel, variantsBSeeker, annotation, AdiscrepantB, cqCol,true);
									filePileup = new File(outputString.toString()+"."+Output.A_DISCREPANT_B_FILE_SUFFIX.toString());
									toret[2]=new PileupData(filePileup);
									toret[2].createData(filePileup.getName());
								}
								if(all || bothOption ){
									System.err.println("[pileline-2smc] Calculating B and A and genotype(A)==genotype(B)");
									PrintStream AequalsB = new PrintStream(outputString.toString()+"."+Output.A_EQUALS_B_FILE_SUFFIX.toString());
									TwoSamplesMC.findGenotypeCommonVariants(variantsANoIndel, variantsBSeeker, annotation, AequalsB, cqCol,false);
									filePileup = new File(outputString.toString()+"."+Output.A_EQUALS_B_FILE_SUFFIX.toString());
									toret[3]=new PileupData(filePileup);
									toret[3].createData(filePileup.getName());
								}
							} catch (ClassNotFoundException e) {
								// Only the trace is printed here, so make2smc still returns the
								// array with the unreached slots left null.
								e.printStackTrace();
							}

						} catch(IOException ioex){
							// Any I/O failure is printed and reported to the caller as an error.
							ioex.printStackTrace();
							throw new RuntimeException(ioex);
						}
						return toret;
					}
		}
