package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.interfaces.IVirtualDisk;
import com.selnenia.pvcf.interfaces.IVirtualDiskPart;

import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;

class MDVirtualDiskCreator
{

     private static Logger log = Logger.getLogger(MDVirtualDiskCreator.class.getName());

     
     protected static IVirtualDisk CreateVirtualDisk(List<IVirtualDiskPart> parts)
     {
          MDVirtualDisk rc = new MDVirtualDisk(parts);
          
          for( ListIterator<IVirtualDiskPart> iter = parts.listIterator() ; iter.hasNext() ; )
          {
               MDChassis chassis = (MDChassis) iter.next().getPhysicalDisk().getParentChassis();
               chassis.AddVirtualDisk(rc);
          }
          
          return rc;
     }

}
