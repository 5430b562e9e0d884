/*
 * Represents a group of iSCSI session descriptors with order-insensitive value equality. Both
 * constructors build a new descriptor for each entry through the descriptor's copy constructor,
 * while addDescriptor stores the given reference and skips nulls and entries already present by
 * equals. Counting helpers report how many distinct target and initiator IP addresses the group
 * spans, and IscsiConfigDescMappingCollection ranks groups by these counts and by size.
 */
package com.selnenia.pvcf.raidstorage;

import com.selnenia.pvcf.IscsiSessionConfigDescriptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IscsiConfigDescMapping {
    private List<IscsiSessionConfigDescriptor> configDescriptors = new ArrayList<IscsiSessionConfigDescriptor>();

    /**
     * Iterating the argument throws NullPointerException when the list is null; the result never
     * shares descriptor objects with the source list.
     */
    public IscsiConfigDescMapping(List<IscsiSessionConfigDescriptor> configDescriptors) {
        this.configDescriptors = new ArrayList<IscsiSessionConfigDescriptor>();
        for(IscsiSessionConfigDescriptor desc: configDescriptors) {
            this.configDescriptors.add(new IscsiSessionConfigDescriptor(desc));
        }
    }
    
    /**
     * Copies from another mapping's private list, so the copy can be changed without affecting the
     * source.
     */
    public IscsiConfigDescMapping(IscsiConfigDescMapping mapping) {
        this.configDescriptors = new ArrayList<IscsiSessionConfigDescriptor>();
        for(IscsiSessionConfigDescriptor desc: mapping.configDescriptors) {
           this.configDescriptors.add(new IscsiSessionConfigDescriptor(desc));
        }
    }

    public List<IscsiSessionConfigDescriptor> getConfigDescriptors() {
        return configDescriptors;
    }
    
    public int getSize() {
        return this.configDescriptors.size();
    }
    
    public void addDescriptor(IscsiSessionConfigDescriptor config) {
        if(config == null)
            return;
        // Presence is decided by the descriptor's equals, so an equal but distinct object is not
        // added a second time.
        if(this.configDescriptors.contains(config) == false) {
            this.configDescriptors.add(config);
        }
    }

    /**
     * Order-insensitive comparison: equal sizes plus every element of this list found in the
     * other. For example, [a, b] and [b, a] compare equal.
     */
    private boolean compareTo(IscsiConfigDescMapping other) {
        if (this == other)
            return true;
        if(other == null)
            return false;
        
        if(this.configDescriptors.size() != other.configDescriptors.size())
            return false;

        for(IscsiSessionConfigDescriptor i : this.configDescriptors) {
            if(other.configDescriptors.contains(i) == false)
                return false;
        }
        
        return true;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        IscsiConfigDescMapping other = (IscsiConfigDescMapping) obj;
        if (configDescriptors == null) {
            if (other.configDescriptors != null)
                return false;
        } else if (!compareTo(other))
            return false;
        return true;
    }
    
    /**
     * Exact string match on initiator IP; returns false for an empty mapping.
     */
    public boolean containsInitiatorIpAddress(String initiatorAddress) {
        for(IscsiSessionConfigDescriptor i: this.configDescriptors) {
            if(i.getInitiatorIpAddress().equals(initiatorAddress))
                return true;
        }
        return false;
    }
    
    /**
     * True if the initiator IP already appears in any descriptor or if any given descriptor is
     * already present by equals. With an empty list argument only the IP check applies, and a null
     * list throws once the IP check fails.
     */
    public boolean contains(String initiatorPortIpAddress, List<IscsiSessionConfigDescriptor> initiatorPortConfigDescriptor) {
        if(containsInitiatorIpAddress(initiatorPortIpAddress))
            return true;
        for(IscsiSessionConfigDescriptor desc: initiatorPortConfigDescriptor) {
            if(this.configDescriptors.contains(desc))
                return true;
        }
        return false;
    }
    
    /**
     * Counts distinct target IP strings. For example, (I1,T1), (I2,T1), (I1,T2) give 2 targets,
     * and getUniqueInitiatorPortCount on the same group gives 2 initiators.
     */
    public int getUniqueTargetPortCount() {
        Set<String> uniqueTargetPortAddresses = new HashSet<String>();
        for(IscsiSessionConfigDescriptor desc: this.configDescriptors) {
            uniqueTargetPortAddresses.add(desc.getTargetIpAddress());
        }
        return uniqueTargetPortAddresses.size();
    }

    public int getUniqueInitiatorPortCount() {
        Set<String> uniqueInitiatorPortAddresses = new HashSet<String>();
        for(IscsiSessionConfigDescriptor desc: this.configDescriptors) {
            uniqueInitiatorPortAddresses.add(desc.getInitiatorIpAddress());
        }
        return uniqueInitiatorPortAddresses.size();
    }
}
