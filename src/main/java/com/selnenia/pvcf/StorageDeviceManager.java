/*
 * Gathers several storage device managers behind one object and relays their discovery events to
 * its own listeners. getDeviceManager finds a sub-manager by type or creates one, subscribes to it
 * when it is a notifier, and keeps it in managers; initiateDiscovery and getAvailableDevices then
 * fan out to every kept sub-manager. Events arrive through handleDiscoveryEvent and go to each
 * listener registered through addEventListener. getInstance hands out one shared instance and sets
 * up basic log4j output on its first call, though the public constructor still allows separate
 * instances.
 */
package com.selnenia.pvcf;

import com.selnenia.pvcf.event.DiscoveryEvent;
import com.selnenia.pvcf.interfaces.IDellStorage;
import com.selnenia.pvcf.interfaces.IDeviceEventListener;
import com.selnenia.pvcf.interfaces.IStorageDeviceManager;
import com.selnenia.pvcf.interfaces.IStorageDeviceNotifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class StorageDeviceManager implements IStorageDeviceManager<IDellStorage>, IStorageDeviceNotifier, IDeviceEventListener
{
    private static Logger log = Logger.getLogger(StorageDeviceManager.class.getName());

	/**
	 * Insertion order decides which manager getDeviceManager returns when several match a type.
	 */
	List<IStorageDeviceManager> managers = new ArrayList<IStorageDeviceManager>();
	List<IDeviceEventListener> listeners = new ArrayList<IDeviceEventListener>();
	private static StorageDeviceManager instance = new StorageDeviceManager();
    /**
     * Set by the first getInstance call so BasicConfigurator runs once; instances made with new
     * don't configure logging.
     */
    private static boolean configureLogging = false;

    public StorageDeviceManager()
    {
    }
    
    @Override
    public void initiateDiscovery()
    {
        for (IStorageDeviceManager m : managers)
        {
            m.initiateDiscovery();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends IStorageDeviceManager> T getDeviceManager(Class<T> type)
    {
        for (IStorageDeviceManager m : managers)
        {
            // Matches subclasses too: asking for a supertype returns the first kept manager
            // assignable to it.
            if ( type.isAssignableFrom(m.getClass()) )
            {
                return (T)m;
            }
        }

        T ret = null;
        try
        {
            log.info("StorageDeviceManager: Create " + type);
            // Needs a public no-argument constructor; on failure null is returned and nothing is
            // kept.
            ret = type.newInstance();
        } catch (InstantiationException e)
        {
            log.error("StorageDeviceManager: Create Failed: " + type);
            return ret;
        } catch (IllegalAccessException e)
        {
            log.error("StorageDeviceManager: IllegalAccessEception: " + type);
            return ret;
        }
        // Subscribing here is what lets this manager relay the new manager's events.
        if (ret instanceof IStorageDeviceNotifier)
        {
            ((IStorageDeviceNotifier) ret).addEventListener(this);
        }
        managers.add(ret);
        return ret;
    }
    
    public List<IDellStorage> getAvailableDevices()
    {
        return getAvailableDevices(IDellStorage.class);
    }
    
    @SuppressWarnings("unchecked")
    public <E extends IDellStorage> List<E> getAvailableDevices(Class<E> type)
    {
        List<E> ret = new ArrayList<E>();
        for (IStorageDeviceManager m : managers)
        {
            // Each manager filters by type itself; results are joined in manager order, so a
            // device reported by two managers appears twice.
            ret.addAll(m.getAvailableDevices(type));
        }
        return ret;
    }

    public static synchronized StorageDeviceManager getInstance()
    {
        if (!configureLogging)
        {
            BasicConfigurator.configure();
            configureLogging = true;
        }
        return instance;
    }

    public synchronized void addEventListener(IDeviceEventListener listener)
    {
        // Duplicates are ignored, so a listener is called once per event.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }
    
    public synchronized void removeEventListener(IDeviceEventListener listener)
    {
        if (listeners.contains(listener))
        {
            listeners.remove(listener);
        }
    }

    private synchronized void fireDeviceEvent(DiscoveryEvent event)
    {
        // Runs under this object's lock; a listener must not add or remove listeners from inside
        // this call on the same thread, because the list is being iterated.
        for (IDeviceEventListener listener : listeners)
        {
            listener.handleDiscoveryEvent(event);
        }
    }

	@Override
	public void handleDiscoveryEvent(DiscoveryEvent event) {
		fireDeviceEvent(event);
		
	}
}
