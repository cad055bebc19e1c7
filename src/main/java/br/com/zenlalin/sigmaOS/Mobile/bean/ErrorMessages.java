/*
 * Declares a shared string constant used to flag validation errors.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

public interface ErrorMessages {

	public static final String VALIDATION_ERROR = "validation_error";
	
}
