/*
 * Signals a failed iSCSI API call, keeping the API's own error text and the session configuration
 * the call was using.
 */
package com.selnenia.pvcf.exceptions;

import com.selnenia.pvcf.IscsiSessionConfigDescriptor;

public class IscsiException extends PvcfException {
	private String apiErrorMessage;
	private IscsiSessionConfigDescriptor sessionConfigDescriptor;

	public IscsiException(String message, IscsiSessionConfigDescriptor descriptor) {
		// The exception message comes from the resource bundle entry for ISCSI_API_ERROR. The
		// caller's message is therefore stored separately rather than becoming the exception text.
		super(ErrorCode.ISCSI_API_ERROR);
		this.apiErrorMessage = message;
		this.sessionConfigDescriptor = descriptor;
	}

	public String getApiErrorMessage() {
		return apiErrorMessage;
	}

	public void setApiErrorMessage(String apiErrorMessage) {
		this.apiErrorMessage = apiErrorMessage;
	}

	public IscsiSessionConfigDescriptor getSessionConfigDescriptor() {
		return sessionConfigDescriptor;
	}

	public void setSessionConfigDescriptor(IscsiSessionConfigDescriptor sessionConfigDescriptor) {
		this.sessionConfigDescriptor = sessionConfigDescriptor;
	}
}
