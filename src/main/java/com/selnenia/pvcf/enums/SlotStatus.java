/*
 * Occupancy of a slot: filled, empty, or unknown.
 */
package com.selnenia.pvcf.enums;

public enum SlotStatus {

	Unknown, Filled, Empty

}
