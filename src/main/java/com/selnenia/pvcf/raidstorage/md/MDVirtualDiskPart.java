/*
 * Holds one fixed piece of a virtual disk: an inclusive block range on one physical disk, with the
 * used size worked out from that range. All three fields are set only by the constructor.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.interfaces.IPhysicalDisk;
import com.selnenia.pvcf.interfaces.IVirtualDiskPart;

/**
 * One contiguous piece of a virtual disk on one physical disk.
 */
class MDVirtualDiskPart implements IVirtualDiskPart
{
     private long myStartLocation;
     private long myEndLocation;
     private IPhysicalDisk myPhysicalDisk;

     protected MDVirtualDiskPart(long startLocation, long endLocation, IPhysicalDisk physicalDisk)
     {
          myStartLocation = startLocation;
          myEndLocation = endLocation;
          myPhysicalDisk = physicalDisk;
     }

     @Override
     public long getStartLocation()
     {
          return myStartLocation;
     }

     @Override
     public long getEndLocation()
     {
          return myEndLocation;
     }

     @Override
     public long getUsedSize()
     {
          // Both ends count as used, so one is added. Start 0 and end 1999 give 2000, and a part
          // whose start equals its end gives 1.
          return myEndLocation - myStartLocation + 1;
     }

     @Override
     public IPhysicalDisk getPhysicalDisk()
     {
          return myPhysicalDisk;
     }
}
