/*
 * Collects distinct descriptor groups (distinct by IscsiConfigDescMapping.equals) and orders them
 * with descending comparators on distinct target count, distinct initiator count and size.
 * getRecommendedConfigDescriptors sorts two collections this way and returns the descriptor list
 * of the larger top group. Sorting reorders the collections in place, so callers see the new order
 * afterwards.
 */
package com.selnenia.pvcf.raidstorage;

import com.selnenia.pvcf.IscsiSessionConfigDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IscsiConfigDescMappingCollection {
    private List<IscsiConfigDescMapping> descMappings = new ArrayList<IscsiConfigDescMapping>();

    public List<IscsiConfigDescMapping> getDescMappings() {
        return descMappings;
    }
    
    public void setDescMappings(List<IscsiConfigDescMapping> mappings) {
        this.descMappings = mappings;
    }
    
    public void add(IscsiConfigDescMapping mapping) {
        if(mapping == null)
            return;
        // contains relies on the mapping's order-insensitive equals, so a group with the same
        // descriptors in another order is not added.
        if(this.descMappings.contains(mapping) == false) {
            descMappings.add(mapping);
        }
    }
    
    public void sortOnUniqueTargetPortCountInDescendingOrder() {
        Collections.sort(this.descMappings, comparatorByUniqueTargetPortCount);
    }
    
    public void sortOnUniqueInitiatorPortCountInDescendingOrder() {
        Collections.sort(this.descMappings, comparatorByUniqueInitiatorPortCount);
    }
    
    public void sortOnSizeInDescendingOrder() {
        Collections.sort(this.descMappings, comparatorBySizeDescendingOrder);
    }
    
    @Override
    public String toString() {
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("IscsiConfigDescMappingCollection (size: " + this.descMappings.size() + ") :\n");
        int i = 0;
        for(; i < this.descMappings.size(); i++) {
            strbuf.append("\tConfig Mapping #" + i + ": size:" + this.descMappings.get(i).getConfigDescriptors().size()  +"\n");
            for(IscsiSessionConfigDescriptor desc: this.descMappings.get(i).getConfigDescriptors()) {
                strbuf.append("\t\t" + desc.toString() +"\n");
            }
        }
        return strbuf.toString();
    }
        
    private static Comparator<IscsiConfigDescMapping> comparatorByUniqueTargetPortCount = new Comparator<IscsiConfigDescMapping>() {
        @Override
        public int compare(IscsiConfigDescMapping firstMapping, IscsiConfigDescMapping secondMapping) {
            // Second minus first sorts descending: counts 3 and 5 give 2, so the mapping with 5
            // target addresses moves ahead.
            return (secondMapping.getUniqueTargetPortCount() - firstMapping.getUniqueTargetPortCount());
        }
    };
    
    private static Comparator<IscsiConfigDescMapping> comparatorByUniqueInitiatorPortCount = new Comparator<IscsiConfigDescMapping>() {
        @Override
        public int compare(IscsiConfigDescMapping firstMapping, IscsiConfigDescMapping secondMapping) {
            return (secondMapping.getUniqueInitiatorPortCount() - firstMapping.getUniqueInitiatorPortCount());
        }
    };
    
    
    private static Comparator<IscsiConfigDescMapping> comparatorBySizeDescendingOrder = new Comparator<IscsiConfigDescMapping>() {
        @Override
        public int compare(IscsiConfigDescMapping firstMapping, IscsiConfigDescMapping secondMapping) {
            return (secondMapping.getSize() - firstMapping.getSize());
        }
    };
    
    private static Comparator<IscsiConfigDescMapping> comparatorBySizeAscendingOrder = new Comparator<IscsiConfigDescMapping>() {
        @Override
        public int compare(IscsiConfigDescMapping firstMapping, IscsiConfigDescMapping secondMapping) {
            return (firstMapping.getSize() - secondMapping.getSize());
        }
    };
    
    /**
     * Collections.sort is stable, so after the three passes groups are ordered by size first. Ties
     * are then broken by initiator count when the flag is set, and next by target count. Example:
     * first top size 4 and second top size 5 returns the second's list, while equal sizes return
     * the first's. The mapping's own list is returned, not a copy.
     */
    public static List<IscsiSessionConfigDescriptor> getRecommendedConfigDescriptors(IscsiConfigDescMappingCollection firstDescMappings, IscsiConfigDescMappingCollection secondDescMappings, boolean prioritizeInitiatorOverTargetPorts) {
        firstDescMappings.sortOnUniqueTargetPortCountInDescendingOrder(); 
        if(prioritizeInitiatorOverTargetPorts) {
            firstDescMappings.sortOnUniqueInitiatorPortCountInDescendingOrder();
        }
        firstDescMappings.sortOnSizeInDescendingOrder();
        
        secondDescMappings.sortOnUniqueTargetPortCountInDescendingOrder(); 
        if(prioritizeInitiatorOverTargetPorts) {
            secondDescMappings.sortOnUniqueInitiatorPortCountInDescendingOrder();
        }
        secondDescMappings.sortOnSizeInDescendingOrder();
        // This fresh empty list is returned only when both collections are empty.
        List<IscsiSessionConfigDescriptor> recommendedConfigs = new ArrayList<IscsiSessionConfigDescriptor>();
        if(firstDescMappings.getDescMappings().isEmpty() == false) {
            if(secondDescMappings.getDescMappings().isEmpty()) {
                return firstDescMappings.getDescMappings().get(0).getConfigDescriptors();
            } else {    
                if(secondDescMappings.getDescMappings().get(0).getConfigDescriptors().size() > firstDescMappings.getDescMappings().get(0).getConfigDescriptors().size()) {
                    return secondDescMappings.getDescMappings().get(0).getConfigDescriptors();
                } else {
                    return firstDescMappings.getDescMappings().get(0).getConfigDescriptors();
                }
            }
        } else if(secondDescMappings.getDescMappings().isEmpty() == false) {
            return secondDescMappings.getDescMappings().get(0).getConfigDescriptors();
        } else {
            return recommendedConfigs;
        }
    }
}
