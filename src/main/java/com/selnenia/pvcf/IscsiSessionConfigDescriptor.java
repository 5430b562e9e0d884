/*
 * Pairs a target IP address string with an initiator IP address string as one endpoint pair for a
 * session. Equality and hashing cover both strings, and a copy constructor duplicates another
 * descriptor's two fields.
 */
package com.selnenia.pvcf;

public class IscsiSessionConfigDescriptor {
    private String targetIpAddress;
    private String initiatorIpAddress;

    public IscsiSessionConfigDescriptor() {
    }

    /**
     * Copies both strings from other, which must not be null or the field reads throw
     * NullPointerException.
     */
    public IscsiSessionConfigDescriptor(IscsiSessionConfigDescriptor other) {
        targetIpAddress = other.targetIpAddress;
        initiatorIpAddress = other.initiatorIpAddress;
    }

    /**
     * Takes the target address first, then the initiator, the reverse of the order toString prints
     * them.
     */
    public IscsiSessionConfigDescriptor(String targetIp, String initiatorIp) {
        targetIpAddress = targetIp;
        initiatorIpAddress = initiatorIp;
    }

    public String getTargetIpAddress() {
        return targetIpAddress;
    }

    public void setTargetIpAddress(String targetIpAddress) {
        this.targetIpAddress = targetIpAddress;
    }

    public String getInitiatorIpAddress() {
        return initiatorIpAddress;
    }

    public void setInitiatorIpAddress(String initiatorIpAddress) {
        this.initiatorIpAddress = initiatorIpAddress;
    }

    @Override
    public String toString() {
        return String.format("Initiator IP:%s, Target IP:%s", initiatorIpAddress != null ? initiatorIpAddress : "", targetIpAddress != null ? targetIpAddress : "");
    }

    @Override
    public int hashCode() {
        // Same field order and null-as-0 rule as equals, so equal descriptors share a hash code.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((initiatorIpAddress == null) ? 0 : initiatorIpAddress.hashCode());
        result = prime * result + ((targetIpAddress == null) ? 0 : targetIpAddress.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals this type.
        if (getClass() != obj.getClass())
            return false;
        IscsiSessionConfigDescriptor other = (IscsiSessionConfigDescriptor) obj;
        if (initiatorIpAddress == null) {
            if (other.initiatorIpAddress != null)
                return false;
        } else if (!initiatorIpAddress.equals(other.initiatorIpAddress))
            return false;
        if (targetIpAddress == null) {
            if (other.targetIpAddress != null)
                return false;
        } else if (!targetIpAddress.equals(other.targetIpAddress))
            return false;
        return true;
    }
}
