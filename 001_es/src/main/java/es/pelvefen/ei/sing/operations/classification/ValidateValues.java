/*
 * Static range and format checks that operations call from their validate methods. Each check
 * throws IllegalArgumentException, with the parameter name leading the message, and returns
 * normally otherwise. Numeric bounds are inclusive. Overloads for double, float and int share
 * names, so the argument's static type picks which check runs.
 */
package es.pelvefen.ei.sing.operations.classification;

import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;

import java.io.File;

/**
 * A library that an operation can use to check.
 *  
 *
 */
public class ValidateValues {
    public static void validateGreatherOrEqualToZero(double f,String param) {
	if (f<0) {
	    throw new IllegalArgumentException(param+" values must be greater than 0.0");
	}
    }
    
    /**
     * -1.0 passes, -1.5 throws.
     */
    public static void validateGreatherOrEqualToMinusOne(double f,String param) {
	if (f<-1) {
	    throw new IllegalArgumentException(param+" values must be greater than -1.0");
	}
    }
    
    public static void validateGreatherOrEqualToZero(float f,String param) {
	if (f<0) {
	    throw new IllegalArgumentException(param+" values must be greater than 0.0");
	}
    }
    
    public static void validateGreatherOrEqualToZero(int f,String param) {
	if (f<0) {
	    throw new IllegalArgumentException(param+" values must be greater or equal to 0");
	}
    }
    
    public static void validateGreatherOrEqualToOne(int f,String param) {
	if (f<1) {
	    throw new IllegalArgumentException(param+" values must be greater or equal to 1");
	}
    }
    
    /**
     * Both bounds are inclusive, so 0.0 and 0.5 pass; NaN also passes, because both comparisons
     * are false.
     */
    public static void validateBetweenZeroToHalf(double f,String param){
	if(f<0.0 || f>0.5)
	    throw new IllegalArgumentException(param+" values must be bewteeen 0 to 0.5");		
    }
    
    public static void validateBetweenZeroTo100(float f,String param){
	if(f<0 || f>100)
	    throw new IllegalArgumentException(param+" values must be bewteeen 0.0 to 100.0");		
    }
    
    public static void validateBetweenZeroToOne(float f,String param){
	if(f<0 || f>1)
	    throw new IllegalArgumentException(param+" values must be bewteeen 0.0 to 1.0");		
    }

    public static void validateBetweenZeroToOne(double f,String param){
	if(f<0 || f>1)
	    throw new IllegalArgumentException(param+" values must be bewteeen 0.0 to 1.0");		
    }

    
    /**
     * The float is widened to double for the comparison, so 0.5f is accepted exactly like 0.5.
     */
    public static void validateBetweenZeroToHalf(float f,String param){
	if(f<0 || f>0.5)
	    throw new IllegalArgumentException(param+" values must be bewteeen 0 to 0.5");		
    }
    
    /**
     * Loads a new SparseCSVMatrixData from the file on every call, then throws only if the
     * attribute is absent.
     */
    public static void validateAtt(File matrixFile,String att){
	SparseCSVMatrixData matrix = new SparseCSVMatrixData(matrixFile);
	if(!matrix.checkAttribute(att)){
	    throw new IllegalArgumentException("Attribute doesn't exist in the current corpus");    
	}	
    }

    public static void validateStartSetMatch(String f,String param){
	// The pattern accepts "", "a", "a,b1" and even ",b", but rejects "a,", "a,,b" and "a, b"; a
	// null string throws NullPointerException.
	if(!f.matches("^[a-z0-9A-Z]*(,[a-z0-9A-Z]+)*$")){
	    throw new IllegalArgumentException(param+" must be separated by commas and match with " +
	    "^[a-zA-Z0-9]*(,[a-zA-Z0-9]+)*$");
	}
    }
}
