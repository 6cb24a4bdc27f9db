/*
 * Collects the inputs of an MS/MS library query through ports and turns them into a result at its
 * single output port. The setters only store values, so nothing is checked or matched until
 * matchMasses runs, and every input it reads should be set first. matchMasses takes the first
 * spectrum of the supplied collection and matches its masses against the experimental MS/MS data
 * with MassesMatcher.msmsSpectrumMatch. It then packs every input and the match list into an
 * MSMSLibraryAnalysisResult.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMSSpectra;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSLibraryAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

@Operation(
    name = "MS/MS Library Analysis",
    description = "Performs a MS/MS Analysis to locate the library's compounds in a spectra.",
    enabled = false
)
@Deprecated
public class MSMSSimpleLibraryAnalysis {
    /**
     * Passed through to the result unchanged; the matching never reads it.
     */
    private float mass;
    private IDatabase database;
    /**
     * May be null because its port allows it; it is only copied into the result.
     */
    private ICompound compound;
    private IMSMSSpectra msmsSpectra;
    /**
     * Selects how MassesMatcher.getToleranceWindow turns massPeptideTolerance into a mass window;
     * for example, ABSOLUTE with 0.5 around a mass of 500 gives 499.5 to 500.5.
     */
    private MassPeptideToleranceType massPeptideToleranceType;
    private float massPeptideTolerance;
    private MSMSData data;
    
    @Port(
        name = "Compound Mass",
        description = "Mass of the possible compound identified in the MS Analysis phase.",
        allowNull = false,
        direction = Direction.INPUT,
        order = 1
    )
    public void setMass(float mass) {
        this.mass = mass;
    }
    
    @Port(
        direction = Direction.INPUT,
        allowNull = false,
        name = "Database",
        description = "Class of compounds to identify.",
        order = 2
    )
    public void setDatabase(IDatabase database) {
        this.database = database;
    }
    
    @Port(
        direction = Direction.INPUT,
        allowNull = true,
        name = "Compound",
        description = "Compound to compare.",
        order = 3
    )
    public void setCompound(ICompound compound) {
        this.compound = compound;
    }
    
    /**
     * matchMasses needs a non-null collection holding at least one spectrum, so this port does
     * not allow null.
     */
    @Port(
        direction = Direction.INPUT,
        allowNull = false,
        name = "MS/MS Spectra",
        order = 5
    )
    public void setMSMSSpectra(IMSMSSpectra msmsSpectra) {
        this.msmsSpectra = msmsSpectra;
    }
    
    @Port(
        direction = Direction.INPUT,
        allowNull = true,
        name = "Mass Tolerance Type",
        description = "Type of peptide mass tolerace used: absolute or relative to the mass (percentage).",
        defaultValue = "ABSOLUTE",
        order = 9
    )
    public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
        this.massPeptideToleranceType = massPeptideToleranceType;
    }
    
    @Port(
        direction = Direction.INPUT,  
        allowNull = false,
        name = "Database Mass Tolerance",
        description = "Acceptable difference between the database masses and the measured masses.",
        defaultValue = "0.5",
        order = 10
    )
    public void setMassPeptideTolerance(float massPeptideTolerance) {
        this.massPeptideTolerance = massPeptideTolerance;
    }
    
    @Port(
        direction = Direction.INPUT,  
        allowNull = false,
        name = "MS/MS Data",
        description = "Experimental Data.",
        order = 11
    )
    public void setData(MSMSData data) {
        this.data = data;
    }
    
    @Port(
        direction = Direction.OUTPUT,
        order = 1000
    )
    public MSMSLibraryAnalysisResult matchMasses() {
        // Only spectrum 0 is matched: its listMasses values are sorted, and each is paired with
        // the nearest in-window peak of data. The full collection is stored in the result
        // alongside that first spectrum.
        return new MSMSLibraryAnalysisResult(
            mass,
            database,
            msmsSpectra.get(0),
            msmsSpectra,
            compound,
            massPeptideToleranceType,
            massPeptideTolerance,
            data,
            MassesMatcher.msmsSpectrumMatch(msmsSpectra.get(0), data, massPeptideToleranceType, massPeptideTolerance)
        );
    }
}
