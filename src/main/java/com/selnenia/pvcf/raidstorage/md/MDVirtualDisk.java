/*
 * Holds the parts of one virtual disk and keeps the chassis records in step with them. Creation
 * registers the new disk with the parent chassis of each part's physical disk. Deletion
 * unregisters the given disk from those same chassis.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.interfaces.IVirtualDisk;
import com.selnenia.pvcf.interfaces.IVirtualDiskPart;

import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;

/**
 * Description: This is like a wrapper to hold the virtual disk parts.
 *
 */
class MDVirtualDisk implements IVirtualDisk
{

     private static Logger log = Logger.getLogger(MDVirtualDisk.class.getName());


     private List <IVirtualDiskPart> myParts;
     
     protected MDVirtualDisk( List <IVirtualDiskPart> parts)
     {
          // Keeps the caller's list by reference; later changes to it change this disk's parts.
          myParts = parts;
     }

     /* (non-Javadoc)
     * @see com.selnenia.pvcf.interfaces.IVirtualDisk#getVirtualDiskParts()
     */
     @Override
     public List<IVirtualDiskPart> getVirtualDiskParts()
     {
          return myParts;
     }

     
     protected static IVirtualDisk CreateVirtualDisk(List<IVirtualDiskPart> parts)
     {
          MDVirtualDisk rc = new MDVirtualDisk(parts);
          
          for( ListIterator<IVirtualDiskPart> iter = parts.listIterator() ; iter.hasNext() ; )
          {
               // Each part triggers one AddVirtualDisk call, so two parts on disks in the same
               // chassis register this disk with that chassis twice.
               MDChassis chassis = (MDChassis) iter.next().getPhysicalDisk().getParentChassis();
               chassis.AddVirtualDisk(rc);
          }
          
          return rc;
     }
     
     protected static void DeleteVirtualDisk(IVirtualDisk tbd)
     {
          // Walks the parts of the given disk, so each part triggers one RemoveVirtualDisk call on
          // its chassis.
          for( ListIterator<IVirtualDiskPart> iter = tbd.getVirtualDiskParts().listIterator() ; iter.hasNext() ; )
          {
               MDChassis chassis = (MDChassis) iter.next().getPhysicalDisk().getParentChassis();
               chassis.RemoveVirtualDisk(tbd);
          }
     }
     

}
