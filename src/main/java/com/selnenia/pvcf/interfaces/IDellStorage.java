package com.selnenia.pvcf.interfaces;

/**
 * 
 * Master interface that defines an identifying interface for devices.
 * Extend this interface to define additional family of devices.
 * Additional refinement of interface types for the IStorageArray via extending this interface.
 * <BR><BR>
 * <B>For Example:</B>
 * <BR>The MD3x00f family of devices provides an <code>IRaidStorage</code> interface, which extends
 * <code>IDellStorage</code> to define features specific to RAID-capable storage.
 * <BR>The makeup of the RAID storage defines how raid devices are support and 
 * accessed for the device.
 */

public interface IDellStorage {

}
