/*
 * Holds one session's id, a separate device session id, the initiator and target node names, and
 * the list of its connections, and renders them as multi-line text. Equality and hashing use only
 * sessionId and the two node names. So two sessions that differ only in deviceSessionId or in
 * their connections count as equal and land in the same hash bucket.
 */
package com.selnenia.pvcf;

import java.util.ArrayList;
import java.util.List;

public class IscsiSession {
    private String sessionId;
    private String deviceSessionId;
    private String initiatorNodeName;
    private String targetNodeName;
    /**
     * Starts as an empty list so toString can take its size and loop over it; setIscsiConnections
     * replaces the reference with the caller's list rather than copying it.
     */
    private List<IscsiConnection> iscsiConnections = new ArrayList<IscsiConnection>();

    public IscsiSession() {
    }

    /**
     * Leaves the connection list at its empty default and deviceSessionId null.
     */
    IscsiSession(String sessionId, String initiatorNodeName, String targetNodeName) {
        setSessionId(sessionId);
        setInitiatorNodeName(initiatorNodeName);
        setTargetNodeName(targetNodeName);
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up in this
     * session.
     */
    IscsiSession(String sessionId, String initiatorNodeName, String targetNodeName, List<IscsiConnection> connectionList) {
        setSessionId(sessionId);
        setInitiatorNodeName(initiatorNodeName);
        setTargetNodeName(targetNodeName);
        setIscsiConnections(connectionList);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getInitiatorNodeName() {
        return initiatorNodeName;
    }

    public void setInitiatorNodeName(String initiatorNodeName) {
        this.initiatorNodeName = initiatorNodeName;
    }

    public String getTargetNodeName() {
        return targetNodeName;
    }

    public void setTargetNodeName(String targetNodeName) {
        this.targetNodeName = targetNodeName;
    }

    public List<IscsiConnection> getIscsiConnections() {
        return iscsiConnections;
    }

    public void setIscsiConnections(List<IscsiConnection> iscsiConnections) {
        this.iscsiConnections = iscsiConnections;
    }

    public String getDeviceSessionId() {
        return deviceSessionId;
    }

    public void setDeviceSessionId(String deviceSessionId) {
        this.deviceSessionId = deviceSessionId;
    }

    @Override
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        // Writes a three-line header ending with the connection count, e.g. two connections give
        // "Connections#:2", then one tab-indented line per connection.
        strBuf.append(String.format("IscsiSessionId:%s, DeviceSessionId:%s\ninitiatorNodeName:%s, targetNodeName:%s\nConnections#:%d\n", sessionId, deviceSessionId, initiatorNodeName, targetNodeName, iscsiConnections.size()));
        for (IscsiConnection conn : iscsiConnections) {
            strBuf.append("\t" + conn.toString() + "\n");
        }
        return strBuf.toString();
    }

    @Override
    public int hashCode() {
        // Mixes initiatorNodeName, sessionId and targetNodeName in that order, with null as 0,
        // which are exactly the fields equals compares, so equal sessions hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((initiatorNodeName == null) ? 0 : initiatorNodeName.hashCode());
        result = prime * result + ((sessionId == null) ? 0 : sessionId.hashCode());
        result = prime * result + ((targetNodeName == null) ? 0 : targetNodeName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match rather than instanceof, so a subclass instance never equals a plain
        // IscsiSession.
        if (getClass() != obj.getClass())
            return false;
        IscsiSession other = (IscsiSession) obj;
        // Each field pair matches when both are null or both hold equal strings.
        if (initiatorNodeName == null) {
            if (other.initiatorNodeName != null)
                return false;
        } else if (!initiatorNodeName.equals(other.initiatorNodeName))
            return false;
        if (sessionId == null) {
            if (other.sessionId != null)
                return false;
        } else if (!sessionId.equals(other.sessionId))
            return false;
        if (targetNodeName == null) {
            if (other.targetNodeName != null)
                return false;
        } else if (!targetNodeName.equals(other.targetNodeName))
            return false;
        return true;
    }
}
