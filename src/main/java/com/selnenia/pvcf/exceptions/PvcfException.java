/*
 * Base checked exception that carries an error code and, optionally, a wrapped exception.
 * Constructors taking an ErrorCode look up their message text in a resource bundle, keyed by the
 * code's string form. The other constructors keep the default code PVCF_EXCEPTION.
 */
package com.selnenia.pvcf.exceptions;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * PVCF specific Exception. Contains an error code as defined in the ErrorCode
 * enum data type.
 *
 * 
 */
public class PvcfException extends Exception {
	private static Logger log = Logger.getLogger(PvcfException.class.getName());
	
	private static final long serialVersionUID = 2741197259605006337L;

	private ErrorCode errorCode = ErrorCode.PVCF_EXCEPTION;
	private Exception AdditionalExceptionInfo;

	public PvcfException() {
		super();
	}

	public PvcfException(String message) {
		super(message);
	}

	public PvcfException(ErrorCode errorCode) {
		super(getResourceString(errorCode.toString()));
		this.errorCode = errorCode;
	}

	/**
	 * The wrapped exception is stored as extra info, not as the standard Throwable cause.
	 */
	public PvcfException(ErrorCode errorCode, PvcfException e) {
		super(getResourceString(errorCode.toString()));
		this.errorCode = errorCode;
		setAdditionalExceptionInfo(e);
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Loads the bundle on each call. ResourceBundle throws MissingResourceException if the bundle
	 * or the key is absent, so an error-code constructor then throws that instead of building the
	 * exception.
	 */
	public static String getResourceString(String errorCode) {
		ResourceBundle resources = ResourceBundle.getBundle("com.selnenia.pvcf.ExceptionResources");

		return resources.getString(errorCode);
	}

	/**
	 * @return the additionalExceptionInfo
	 */
	public Exception getAdditionalExceptionInfo() {
		return AdditionalExceptionInfo;
	}

	/**
	 * @param additionalExceptionInfo
	 *            the additionalExceptionInfo to set
	 */
	public void setAdditionalExceptionInfo(Exception additionalExceptionInfo) {
		AdditionalExceptionInfo = additionalExceptionInfo;
	}

}
