/*
 * Holds one initiator Ethernet port's iSCSI session descriptors (one IPv4 descriptor and a list of
 * IPv6 descriptors) together with the peer controller's descriptors that use the same initiator IP
 * addresses. setPeerCtrlConfigDescriptors walks the peer controller's target ports and their
 * reachable initiator ports. It appends IPv4 matches to a list, groups IPv6 matches by initiator
 * address in a map, and then picks one IPv6 group. getPeerCtrlConfigDescriptors reads those
 * results back per address family, so what it returns depends on that method having run first. A
 * session count, set from outside, orders ports through the static ascending comparator.
 */
package com.selnenia.pvcf.raidstorage;

import com.selnenia.pvcf.IscsiSessionConfigDescriptor;
import com.selnenia.pvcf.ServerEthernetPort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InitiatorPortIscsiConfigData {

    private ServerEthernetPort initiatorPort;
    private IscsiSessionConfigDescriptor ipv4ConfigDescriptor;
    /**
     * Peer-controller IPv4 descriptors whose initiator IP equals this port's IPv4 initiator IP.
     * setPeerCtrlConfigDescriptors only appends here and has no duplicate check, so a repeated
     * call, or the same peer port reached through several target ports, adds the same descriptor
     * again.
     */
    private List<IscsiSessionConfigDescriptor> peerCtrlIpv4ConfigDescriptors = new ArrayList<IscsiSessionConfigDescriptor>();
    
    private List<IscsiSessionConfigDescriptor> ipv6ConfigDescriptors = new ArrayList<IscsiSessionConfigDescriptor>();
    /**
     * Keyed by one of this port's own IPv6 initiator addresses, each value lists the peer
     * descriptors with that same address; an address with no peer match gets no key.
     */
    private Map<String, List<IscsiSessionConfigDescriptor>> peerCtrlIpv6ConfigDescriptorsMap = new Hashtable<String, List<IscsiSessionConfigDescriptor>>();
    /**
     * Holds the map value chosen for ipv6ConfigDescriptorWithPeerMapping. It is the same list
     * object as that map entry, so a change through either reference shows in both.
     */
    private List<IscsiSessionConfigDescriptor> peerCtrlIpv6ConfigDescriptors = new ArrayList<IscsiSessionConfigDescriptor>();
    /**
     * The first descriptor, in ipv6ConfigDescriptors order, that has a key in the peer map; it
     * stays null when no IPv6 address matched.
     */
    private IscsiSessionConfigDescriptor ipv6ConfigDescriptorWithPeerMapping;

    /**
     * Read by the session-count comparator and by toString; nothing in this class changes it
     * except its setter.
     */
    private int currentSessionCount;

    /**
     * The IPv6 list is stored by reference, replacing the empty default list. A null list makes
     * the IPv6 branches of containsIpAddress, toString and setPeerCtrlConfigDescriptors skip, and
     * it leaves ipv6ConfigDescriptorWithPeerMapping null.
     */
    public InitiatorPortIscsiConfigData(ServerEthernetPort initiatorPort, IscsiSessionConfigDescriptor ipv4ConfigDescriptor, List<IscsiSessionConfigDescriptor> ipv6ConfigDescriptors) {
        this.initiatorPort = initiatorPort;
        this.ipv4ConfigDescriptor = ipv4ConfigDescriptor;
        this.ipv6ConfigDescriptors = ipv6ConfigDescriptors;
    }

    public ServerEthernetPort getInitiatorPort() {
        return initiatorPort;
    }
    
    public void setInitiatorPort(ServerEthernetPort initiatorPort) {
        this.initiatorPort = initiatorPort;
    }
    
    public int getCurrentSessionCount() {
        return currentSessionCount;
    }
    
    public void setCurrentSessionCount(int cnt) {
        this.currentSessionCount = cnt;
    }
    
    @Override
    public String toString() {
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("Initiator Port iSCSI config Data:");
        strbuf.append(" name:" + ((this.initiatorPort != null) ? this.initiatorPort.getName() : "") + "\n");
        strbuf.append("\tipv4addressDesc:" + ((this.ipv4ConfigDescriptor != null) ? this.ipv4ConfigDescriptor.toString() : " None"));
        strbuf.append("\tpeerCtrlIpv4ConfigDescriptors:\n");
        if(this.peerCtrlIpv4ConfigDescriptors != null && this.peerCtrlIpv4ConfigDescriptors.size() != 0) {
            for(IscsiSessionConfigDescriptor ipv4ConfigDec : this.peerCtrlIpv4ConfigDescriptors) {
                strbuf.append("\t" + ipv4ConfigDec.toString() + "\n");
            }
        } else {
            strbuf.append("\tNone");
        }
        strbuf.append("\n");
        strbuf.append("\tipv6ConfigDesc:\n");
        if(this.ipv6ConfigDescriptors != null && this.ipv6ConfigDescriptors.size() != 0) {
            for(IscsiSessionConfigDescriptor ipv6Dec : this.ipv6ConfigDescriptors) {
                strbuf.append("\t" + ipv6Dec.toString() + "\n");
            }
        } else {
            strbuf.append(" None");
        }
        strbuf.append("\n");
        strbuf.append("\tpeerCtrlIpv6ConfigDescriptors:\n");
        // Peer IPv6 groups are printed in the order of this port's own IPv6 list, and addresses
        // with no group are left out. "None" is printed only when the own IPv6 list is null or
        // empty, not when no group exists.
        if(this.ipv6ConfigDescriptors != null && this.ipv6ConfigDescriptors.size() != 0) {
            for(IscsiSessionConfigDescriptor ipv6Dec : this.ipv6ConfigDescriptors) {
                if(this.peerCtrlIpv6ConfigDescriptorsMap.containsKey(ipv6Dec.getInitiatorIpAddress()) == true) {
                    strbuf.append("\tFor Initiator IP:" + ipv6Dec.getInitiatorIpAddress() + "\n");
                    for(IscsiSessionConfigDescriptor peerIpv6Dec : this.peerCtrlIpv6ConfigDescriptorsMap.get(ipv6Dec.getInitiatorIpAddress()) ) {
                        strbuf.append("\t\t" + peerIpv6Dec.toString() + "\n");
                    }
                }
            }
        } else {
            strbuf.append(" None");
        }
        strbuf.append("\n");
        strbuf.append("\tcurrentSession#:" + this.currentSessionCount);
        return strbuf.toString();
    }
    public IscsiSessionConfigDescriptor getIpv4ConfigDescriptor() {
        return this.ipv4ConfigDescriptor;
    }
    
    public void setIpv4ConfigDescriptor(IscsiSessionConfigDescriptor ipv4ConfigDescriptor) {
        this.ipv4ConfigDescriptor = ipv4ConfigDescriptor;
    }
    
    public List<IscsiSessionConfigDescriptor> getIpv6ConfigDescriptors() {
        return ipv6ConfigDescriptors;
    }
    
    public void setIpv6ConfigDescriptors(List<IscsiSessionConfigDescriptor> ipv6ConfigDescriptors) {
        this.ipv6ConfigDescriptors = ipv6ConfigDescriptors;
    }

    /**
     * Compares by exact string equality, first against the IPv4 initiator address and then against
     * each IPv6 one. A null ipAdress never matches, because equals(null) is false.
     */
    public boolean containsIpAddress(String ipAdress) {
        if(ipv4ConfigDescriptor == null && ipv6ConfigDescriptors == null)
            return false;
        if(ipv4ConfigDescriptor != null && ipv4ConfigDescriptor.getInitiatorIpAddress().equals(ipAdress))
            return true;
        if(ipv6ConfigDescriptors != null) {
            for(IscsiSessionConfigDescriptor ipv6ConfigDesc : ipv6ConfigDescriptors) {
                if(ipv6ConfigDesc.getInitiatorIpAddress().equals(ipAdress)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public List<IscsiSessionConfigDescriptor> getPeerCtrlIpv4ConfigDescriptors() {
        return peerCtrlIpv4ConfigDescriptors;
    }
    
    public void setPeerCtrlIpv4ConfigDescriptors( List<IscsiSessionConfigDescriptor> peerCtrlIpv4ConfigDescriptors) {
        this.peerCtrlIpv4ConfigDescriptors = peerCtrlIpv4ConfigDescriptors;
    }
    
    public Map<String, List<IscsiSessionConfigDescriptor>> getPeerCtrlIpv6ConfigDescriptorsMap() {
        return peerCtrlIpv6ConfigDescriptorsMap;
    }
    
    public void setPeerCtrlIpv6ConfigDescriptorsMap( Map<String, List<IscsiSessionConfigDescriptor>> peerCtrlIpv6ConfigDescriptorsMap) {
        this.peerCtrlIpv6ConfigDescriptorsMap = peerCtrlIpv6ConfigDescriptorsMap;
    }
    
    /**
     * Assumes this port's own descriptors are already set, since every match is made against them.
     * Example: own IPv6 addresses [A, B] and peer IPv6 descriptors a1(A), c1(C), a2(A) give the
     * map {A: [a1, a2]}. B gets no key, so A's descriptor becomes
     * ipv6ConfigDescriptorWithPeerMapping and peerCtrlIpv6ConfigDescriptors becomes [a1, a2].
     */
    public void setPeerCtrlConfigDescriptors(ControllerIscsiConfigData peerCtrlIscsiConfigData) {
        if(peerCtrlIscsiConfigData.getPortIscsiConfigData() == null)
            return;
        for(TargetPortIscsiConfigData t : peerCtrlIscsiConfigData.getPortIscsiConfigData()) {
            if(t.getReachableInitiatorPortData() == null)
                continue;
            for(InitiatorPortIscsiConfigData peerCtrlI : t.getReachableInitiatorPortData()) {
                
                if((peerCtrlI.getIpv4ConfigDescriptor() != null) && (this.ipv4ConfigDescriptor != null) && peerCtrlI.getIpv4ConfigDescriptor().getInitiatorIpAddress().equals(this.ipv4ConfigDescriptor.getInitiatorIpAddress())) {
                    this.peerCtrlIpv4ConfigDescriptors.add(peerCtrlI.getIpv4ConfigDescriptor());
                }
                if((peerCtrlI.getIpv6ConfigDescriptors() != null) && (this.ipv6ConfigDescriptors != null)) {
                    for(IscsiSessionConfigDescriptor peerCtrlIpv6ConfigDesc : peerCtrlI.ipv6ConfigDescriptors) {
                        for(IscsiSessionConfigDescriptor ctrlIpv6ConfigDesc : this.ipv6ConfigDescriptors) {
                            if( peerCtrlIpv6ConfigDesc.getInitiatorIpAddress().equals(ctrlIpv6ConfigDesc.getInitiatorIpAddress()) ) {
                                // The list is created on the first match for an address, so later
                                // matches for that address append to it rather than replace it.
                                if( this.peerCtrlIpv6ConfigDescriptorsMap.containsKey(ctrlIpv6ConfigDesc.getInitiatorIpAddress()) == false) {
                                    this.peerCtrlIpv6ConfigDescriptorsMap.put(ctrlIpv6ConfigDesc.getInitiatorIpAddress(), new ArrayList<IscsiSessionConfigDescriptor>());
                                }
                                this.peerCtrlIpv6ConfigDescriptorsMap.get(ctrlIpv6ConfigDesc.getInitiatorIpAddress()).add(peerCtrlIpv6ConfigDesc);
                            }
                        }
                    }
                }
            }
        }
        // Pick the first ipv6 config which has peer mapping
        if(this.ipv6ConfigDescriptors != null) {
            // When no own IPv6 address has a key, the loop ends without assigning, and
            // peerCtrlIpv6ConfigDescriptors and ipv6ConfigDescriptorWithPeerMapping keep whatever
            // values they held before.
            for(IscsiSessionConfigDescriptor ipv6ConfigDesc : this.ipv6ConfigDescriptors) {
                if(this.peerCtrlIpv6ConfigDescriptorsMap.containsKey(ipv6ConfigDesc.getInitiatorIpAddress())) {
                    this.peerCtrlIpv6ConfigDescriptors = this.peerCtrlIpv6ConfigDescriptorsMap.get(ipv6ConfigDesc.getInitiatorIpAddress());
                    this.ipv6ConfigDescriptorWithPeerMapping = ipv6ConfigDesc;
                    break;
                }
            }
        }
    }

    public List<IscsiSessionConfigDescriptor> getPeerCtrlIpv6ConfigDescriptors() {
        return peerCtrlIpv6ConfigDescriptors;
    }

    public void setPeerCtrlIpv6ConfigDescriptors(List<IscsiSessionConfigDescriptor> peerCtrlIpv6ConfigDescriptors) {
        this.peerCtrlIpv6ConfigDescriptors = peerCtrlIpv6ConfigDescriptors;
    }

    public IscsiSessionConfigDescriptor getIpv6ConfigDescriptorWithPeerMapping() {
        return ipv6ConfigDescriptorWithPeerMapping;
    }

    public void setIpv6ConfigDescriptorWithPeerMapping(IscsiSessionConfigDescriptor ipv6ConfigDescriptorWithPeerMapping) {
        this.ipv6ConfigDescriptorWithPeerMapping = ipv6ConfigDescriptorWithPeerMapping;
    }
    
    /**
     * The two families differ on empty results. IPv4 returns the peer list even when it is empty,
     * as long as this port has an IPv4 descriptor. IPv6 returns null unless a mapped descriptor
     * exists and its peer list has at least one entry.
     */
    public List<IscsiSessionConfigDescriptor> getPeerCtrlConfigDescriptors(boolean isIpv4) {
        if(isIpv4) {
            if(this.getIpv4ConfigDescriptor() != null && this.getPeerCtrlIpv4ConfigDescriptors() != null) {
                return this.getPeerCtrlIpv4ConfigDescriptors();
            } else {
                return null;
            }
        } else {
            if(this.getIpv6ConfigDescriptorWithPeerMapping() != null && this.getPeerCtrlIpv6ConfigDescriptors().isEmpty() != true) {
                return this.getPeerCtrlIpv6ConfigDescriptors();
            } else {
                return null;
            }
        }
    }
    
    /**
     * Subtracting the counts sorts ascending: counts 2 and 5 give -3, so the port with 2 sessions
     * comes first.
     */
    static Comparator<InitiatorPortIscsiConfigData> comparatorToSortBySessionCountInAscendingOrder = new Comparator<InitiatorPortIscsiConfigData>() {
        @Override
        public int compare(InitiatorPortIscsiConfigData firstConfigData, InitiatorPortIscsiConfigData secondConfigData) {
            return (firstConfigData.getCurrentSessionCount() - secondConfigData.getCurrentSessionCount());
        }
    };    
}
