package com.selnenia.pvcf.enums;

/**
 * Defines valid disk health states
 *
 */
public enum DiskState {
	Failed, NeedAttention, Optimal, Replaced, Removed, Unknown
}
