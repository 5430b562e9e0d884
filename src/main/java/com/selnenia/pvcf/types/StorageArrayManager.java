package com.selnenia.pvcf.types;

import com.selnenia.pvcf.event.DiscoveryEvent;
import com.selnenia.pvcf.interfaces.IDeviceEventListener;
import com.selnenia.pvcf.interfaces.IStorageDeviceNotifier;
import com.selnenia.pvcf.raidstorage.StorageArray;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>StorageArrayManager</code> is an abstract StorageArray discovery and retrieval implementation of
 * {@link com.selnenia.pvcf.interfaces.IStorageDeviceNotifier IStorageDeviceNotifier}.
 * <br>
 * See also:
 * {@link com.selnenia.pvcf.raidstorage.StorageArray StorageArray}
 * @param <T> StorageArray type
 */
public abstract class StorageArrayManager<T extends StorageArray> implements IStorageDeviceNotifier {

	/** The listeners. */
	List<IDeviceEventListener> listeners = new ArrayList<IDeviceEventListener>();

	/* (non-Javadoc)
	 * @see com.selnenia.pvcf.interfaces.IStorageDeviceNotifier#addEventListener(com.selnenia.pvcf.interfaces.IDeviceEventListener)
	 */
	@Override
	public synchronized void addEventListener(IDeviceEventListener listener){
		// Duplicates are detected with equals, so registering the same listener twice still
		// notifies it only once.
		if (!listeners.contains(listener) ) {
			listeners.add(listener);
		}
	}

	/* (non-Javadoc)
	 * @see com.selnenia.pvcf.interfaces.IStorageDeviceNotifier#removeEventListener(com.selnenia.pvcf.interfaces.IDeviceEventListener)
	 */
	@Override
	public synchronized void removeEventListener(IDeviceEventListener listener){
		listeners.remove(listener);
	}

	/**
	 * Fire discovery event.
	 *
	 * @param event the event
	 */
	public synchronized void fireDiscoveryEvent(DiscoveryEvent event) {
		// Listeners run on the caller's thread while this manager's lock is held. A listener that
		// adds or removes a listener from inside its handler changes the list mid-iteration and
		// causes ConcurrentModificationException.
		for (IDeviceEventListener l : listeners) {
			l.handleDiscoveryEvent(event);
		}
	}

}
