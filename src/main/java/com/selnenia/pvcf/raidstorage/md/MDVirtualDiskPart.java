package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.interfaces.IPhysicalDisk;
import com.selnenia.pvcf.interfaces.IVirtualDiskPart;

/**
 * One contiguous piece of a virtual disk on one physical disk.
 */
class MDVirtualDiskPart implements IVirtualDiskPart
{
     private int myStartLocation;
     private int myEndLocation;
     private IPhysicalDisk myPhysicalDisk;

     protected MDVirtualDiskPart(int startLocation, int endLocation, IPhysicalDisk physicalDisk)
     {
          myStartLocation = startLocation;
          myEndLocation = endLocation;
          myPhysicalDisk = physicalDisk;
     }

     @Override
     public int getStartLocation()
     {
          return myStartLocation;
     }

     @Override
     public int getEndLocation()
     {
          return myEndLocation;
     }

     @Override
     public int getUsedSize()
     {
          return myEndLocation - myStartLocation + 1;
     }

     @Override
     public IPhysicalDisk getPhysicalDisk()
     {
          return myPhysicalDisk;
     }
}
