/*
 * Reports which iSCSI sessions could not be cleaned up after termination, under the
 * ISCSI_SESSION_CLEANUP_FAILED error code.
 */
package com.selnenia.pvcf.exceptions;

import com.selnenia.pvcf.IscsiSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Thrown when a clean up sequence failed for an iSCSI session termination.
 */
public class IscsiSessionCleanupFailedException extends PvcfException {

	private static final long serialVersionUID = -3003381323227180901L;

	private List<IscsiSession> sessions = new ArrayList<IscsiSession>();

	public IscsiSessionCleanupFailedException(List<IscsiSession> sessions) {
		super(ErrorCode.ISCSI_SESSION_CLEANUP_FAILED);
		// Replaces the empty initial list with the caller's list reference, so a null argument
		// makes getSessions return null.
		this.sessions = sessions;
	}

	public List<IscsiSession> getSessions() {
		return sessions;
	}

	public void setSessions(List<IscsiSession> sessions) {
		this.sessions = sessions;
	}

}
