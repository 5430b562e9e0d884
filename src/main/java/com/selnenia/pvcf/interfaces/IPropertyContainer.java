package com.selnenia.pvcf.interfaces;

/**
 * Marker interface with no members; it only tags types that share the common property document
 * structure.
 */
public interface IPropertyContainer {
	/*
	 * 
	 * Special interface to enforce a common property document structure.
	 * 
	 */
}
