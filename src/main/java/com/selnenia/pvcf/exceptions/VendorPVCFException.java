/*
 * Vendor-specific variant of the base exception, adding no state of its own.
 */
package com.selnenia.pvcf.exceptions;

import org.apache.log4j.Logger;

public class VendorPVCFException extends  PvcfException {

	private static Logger log = Logger.getLogger(VendorPVCFException.class.getName());
	
	private static final long serialVersionUID = 2741197259605006337L;
	
	public VendorPVCFException(String message) { 
		super(message);
	}
	
	public VendorPVCFException(ErrorCode errorCode) {
		super(getResourceString(errorCode.toString()));
		// Sets the code after the parent's message-only constructor, giving the same result as the
		// parent's error-code constructor.
		setErrorCode(errorCode);
	}

	public VendorPVCFException(ErrorCode errorCode, PvcfException e) {
		super(getResourceString(errorCode.toString()));
		setErrorCode(errorCode);
		setAdditionalExceptionInfo(e);			
	}
}
