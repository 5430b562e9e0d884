/*
 * Models one physical disk in an MD chassis, keeping its state, in-use flag and hot-spare flag in
 * the inherited property store under fixed keys. The constructor seeds those keys with Unknown,
 * false and false, so the getters find values before any setter runs, and the protected setters
 * replace them through setProperty.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.Component;
import com.selnenia.pvcf.enums.DiskState;
import com.selnenia.pvcf.interfaces.IChassis;
import com.selnenia.pvcf.interfaces.IPhysicalDisk;

import org.apache.log4j.Logger;

class MDPhysicalDisk extends Component implements IPhysicalDisk {
  private static Logger log = Logger.getLogger(MDPhysicalDisk.class.getName());
  
  protected final String PROPERTY_DISK_STATE = "diskState";
  protected final String PROPERTY_DISK_USED = "diskUsed";
  protected final String PROPERTY_HOT_SPARE = "diskHotSpare";
  
  private MDChassis parentChassis;
  private DiskState myState;
  private boolean bUsed;
  private boolean bHotSpare;
  
  MDPhysicalDisk(MDChassis parentChassis) {
    super();
    this.parentChassis = parentChassis;
    
    m_propertyKeeper.put(PROPERTY_DISK_STATE, DiskState.Unknown);
    m_propertyKeeper.put(PROPERTY_DISK_USED, false);
    m_propertyKeeper.put(PROPERTY_HOT_SPARE, false);
  }
  
  protected void setState(DiskState value) {
    setProperty(PROPERTY_DISK_STATE, value);
  }

  protected void setInUse(boolean value) {
    setProperty(PROPERTY_DISK_USED, value);
  }

  protected void setHotSpare(boolean value) {
    setProperty(PROPERTY_HOT_SPARE, value);
  }

  @Override
  public IChassis getParentChassis() {
    return parentChassis;
  }

 @Override
 public DiskState getState() {
   return ((DiskState)getProperty(PROPERTY_DISK_STATE));
 }

 @Override
 public boolean isInUse() {
   // The cast and unboxing rely on PROPERTY_DISK_USED holding a Boolean: the constructor's default
   // and setInUse both store one, while a null or non-Boolean value would throw here.
   return ((Boolean)getProperty(PROPERTY_DISK_USED)).booleanValue();
 }
 
 @Override
 public boolean isHotSpare() {
   return ((Boolean)getProperty(PROPERTY_HOT_SPARE)).booleanValue();
 }
}
