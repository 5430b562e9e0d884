package com.selnenia.pvcf.interfaces;

/**
 * Listeners receive the state of a property before and after each change. Removing a listener
 * stops any further events.
 */
public interface IPropertyChangeNotifier {
	/**
	 * Adds a property sensitive device, which will receive events
	 * that identify a pre and post change state of an object property.
	 * 
	 * @param toNotify
	 */
	public void addPropertyChangeListener(IPropertyChangeListener toNotify);

	/**
	 * Removes an object from receiving any additional property change events.
	 * 
	 * @param toRemove
	 */
	public void removePropertyChangeListener(IPropertyChangeListener toRemove);
}
