/*
 * Declares the OS-specific iSCSI operations (service control, initiator name lookup, session
 * listing, creation and deletion, persistent portal cleanup) as package-private defaults that do
 * nothing or return null or false until overridden.
 */
package com.selnenia.pvcf.utils;

import com.selnenia.pvcf.IscsiSession;
import com.selnenia.pvcf.IscsiSessionConfigDescriptor;
import com.selnenia.pvcf.exceptions.PvcfException;

import java.util.List;

/**
 * Abstract class for OS specific iSCSI implementations.
 * 
 */
abstract class OpSystemIscsiUtil {

    OpSystemIscsiUtil() {
    }

    /**
     * Static, so a subclass can only hide it, not override it; this base version always returns
     * null.
     */
    static OpSystemIscsiUtil getInstance() {
        return null;
    }

    boolean isIscsiSoftwareInstalled() {
        return false;
    }
    
    String getLocalHostInitiatorNodeName() {
        return null;
    }

    /**
     * Returns null, not an empty list, so callers must check before iterating.
     */
    List<IscsiSession> getAllSessions() {
        return null;
    }

    void startIscsiService() {
    }

    void stopIscsiService() {
    }

    boolean isIscsiServiceRunning() {
        return false;
    }

    IscsiSession createSession(IscsiSessionConfigDescriptor configDescriptor, int portNumber, String targetChap,
            String initiatorNodeName) throws PvcfException {
        return null;
    }

    void deleteSession(String sessionId) throws PvcfException {
    }

    void cleanupPersistentTargetPortals(String targetNodeName, List<IscsiSession> sessionsToKeep) {
    }
}
