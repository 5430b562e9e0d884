package com.selnenia.pvcf.raidstorage.enums;

/**
 * Selects which array attribute a search compares against.
 */
public enum ArraySearchParameter {
    /**
     * Looks for the name
     */
    NAME,
    /**
     * Looks for the productId
     */
    PRODUCT_ID,
    /**
     * Looks for the model Type
     */
    MODEL_NUMBER,
    
    /**
     * Looks for the Service Tag
     */
    SERVICE_TAG,
    /**
     * Looks for the WWID of the controller
     */
    WWID,
    /**
     * Looks for the MACAddress of the controller
     */
    INTFPORT_MAC

}// end enum ArraySearchParameter
