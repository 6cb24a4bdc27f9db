/*
 * Declares a deprecated compound library tied to one modification. It maps each compound to an
 * MS/MS spectrum, which callers can add, remove and look up, and it can list its compounds and
 * their masses.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import java.util.List;

/**
 * Needed because the methods return the deprecated IMSMSSpectrum type.
 */
@SuppressWarnings("deprecation")
@Deprecated
public interface ILibrary {

	public IModification getModification();
	
	public List<ICompound> listCompounds();
	public List<Float> listCompoundMasses();

	public IMSMSSpectrum addSpectrum(IMSMSSpectrum spectrum);
	public boolean containsCompound(ICompound compound);
	public IMSMSSpectrum addCompound(ICompound compound, List<Float> masses);
	public IMSMSSpectrum removeCompound(ICompound compound);
	public IMSMSSpectrum getSpectrum(ICompound compound);
	public boolean isEmpty();
	
}
