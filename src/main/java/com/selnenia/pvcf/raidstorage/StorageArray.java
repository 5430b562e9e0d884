/*
 * Abstract storage array component that keeps most of its attributes (name, uid, service tag,
 * WWID, status, blink mode, redundancy mode, array and product type) in the inherited property
 * store under string keys. Controllers and chassis are kept in plain lists instead. Interface-port
 * queries walk the controller list and filter each controller's ports by functional type. Property
 * changes that reach handlePropertyChangeEvent go to the parent first, then are rebroadcast as
 * device-change events to a synchronized listener list that holds each listener once.
 */
package com.selnenia.pvcf.raidstorage;

import com.selnenia.pvcf.Component;
import com.selnenia.pvcf.InterfacePort;
import com.selnenia.pvcf.UserAuthData;
import com.selnenia.pvcf.enums.BlinkMode;
import com.selnenia.pvcf.enums.StorageArrayType;
import com.selnenia.pvcf.event.DeviceChangedEvent;
import com.selnenia.pvcf.event.PropertyChangedEvent;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.interfaces.IBlinkable;
import com.selnenia.pvcf.interfaces.IDellStorage;
import com.selnenia.pvcf.interfaces.IDeviceChangeListener;
import com.selnenia.pvcf.interfaces.IDeviceChangeNotifier;
import com.selnenia.pvcf.interfaces.IStorageArray;
import com.selnenia.pvcf.raidstorage.enums.ArrayStatus;
import com.selnenia.pvcf.raidstorage.enums.ControllerRedundancyMode;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.enums.StorageProductType;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class StorageArray extends Component implements IDellStorage, IStorageArray, IBlinkable, IDeviceChangeNotifier {

	private static Logger log = Logger.getLogger(StorageArray.class.getName());

	/**
	 * Guarded by the synchronized add, remove and fire methods; the contains checks keep each
	 * listener in the list at most once.
	 */
	protected List<IDeviceChangeListener> listeners = new ArrayList<IDeviceChangeListener>();

	// property keys
	protected final String PROPERTY_SERVICE_TAG = "serviceTag";
	protected final String PROPERTY_WWID = "wwid";
	protected final String PROPERTY_ARRAY_STATUS = "status";
	protected final String PROPERTY_BLINK_MODE = "blinkMode";
	/**
	 * getControllerRedundancyMode and setRedundancyMode both use this property key, not the
	 * redundancyMode field below.
	 */
	protected final String PROPERTY_CONTROLLER_REDUNDANCY_MODE = "redundancyMode";
	protected final String PROPERTY_ARRAY_TYPE = "arrayType";
	protected final String PROPERTY_PRODUCT_TYPE = "productType";

	protected final static long MEL_MAX_XFER_COUNT = 64;

	protected UserAuthData userAuthData;
	protected ControllerRedundancyMode redundancyMode = ControllerRedundancyMode.DUPLEX;
	protected List<Controller> controllerList = new ArrayList<Controller>();
	protected List<Chassis> chassisList = new ArrayList<Chassis>();

	protected StorageArray() {
		super();
	}

	protected StorageArray(final List<Chassis> chasses, final List<Controller> controllers, final StorageProductType productType) {
	}

	/**
	 * @return all the interface ports of type specified by portFunctionalType.
	 */
	public List<InterfacePort> getInterfacePortsOfType(final IntfPortFunctionalType portFunctionalType) {
		// Ports are collected controller by controller in list order; a null or empty controller
		// list gives an empty result rather than null.
		final List<InterfacePort> interfacePorts = new ArrayList<InterfacePort>();

		if (getControllers() != null) {
			for (int i = 0; i < getControllers().size(); i++) {
				// Each controller is filtered by the two-argument overload below, so the matching
				// rule lives in one place.
				interfacePorts.addAll(getInterfacePortsOfType(portFunctionalType, (getControllers().get(i))));
			}
		}
		return interfacePorts;
	}

	/**
	 * @param portFunctionalType
	 * @param controller
	 * @return all the interface ports of type specified by portFunctionalType
	 *         from the specified controller.
	 */
	public List<InterfacePort> getInterfacePortsOfType(final IntfPortFunctionalType portFunctionalType,
			final Controller<?> controller) {
		final List<InterfacePort> interfacePorts = new ArrayList<InterfacePort>();
		// A null controller yields an empty list, so callers can add the result without a null
		// check.
		if (controller != null) {
			for (int j = 0; j < controller.getInterfacePorts().size(); j++) {
				final InterfacePort interfacePort = controller.getInterfacePorts().get(j);
				// Enum constants are compared by identity, which is exact for enum values.
				if (interfacePort.getFunctionalType() == portFunctionalType) {
					interfacePorts.add(interfacePort);
				}
			}
		}
		return interfacePorts;
	}

	@Override
	public String getName() {
		// getDeviceName reads the same "name" key, so both accessors always return the same text.
		return getProperty("name").toString();
	}

	@Override
	public String getServiceTag() {
		return getProperty(PROPERTY_SERVICE_TAG).toString();
	}

	protected void setServiceTag(final String serviceTag) {
		setProperty(PROPERTY_SERVICE_TAG, serviceTag);
	}

	@Override
	public void refresh() throws PvcfException {
	}

	protected void setWwid(final String wwid) {
		setProperty(PROPERTY_WWID, wwid);
	}

	@Override
	public String getUid() {
		return getProperty("uid").toString();
	}

	@Override
	protected void setUid(final String uid) {
		setProperty("uid", uid);
	}

	@Override
	public ArrayStatus getStatus() {
		return (ArrayStatus) getProperty(PROPERTY_ARRAY_STATUS);
	}

	protected void setStatus(final ArrayStatus status) {
		setProperty(PROPERTY_ARRAY_STATUS, status);
	}

	@Override
	public boolean isBlinking() {
		// Only a stored BlinkOn gives true; any other stored mode gives false.
		return (BlinkMode.BlinkOn == (BlinkMode) getProperty(PROPERTY_BLINK_MODE));
	}

	@Override
	public List<Controller> getControllers() {
		return controllerList;
	}

	protected void setControllers(final List<Controller> controllers) {
		// The caller's list is stored as is, so later changes the caller makes to it show through
		// getControllers.
		controllerList = controllers;
	}

	public StorageArrayType getArrayType() {
		return (StorageArrayType) getProperty(PROPERTY_ARRAY_TYPE);
	}

	protected void setArrayType(final StorageArrayType arrayType) {
		setProperty(PROPERTY_ARRAY_TYPE, arrayType);
	}

	@Override
	public StorageProductType getProductType() {
		return (StorageProductType) getProperty(PROPERTY_PRODUCT_TYPE);
	}

	protected void setProductType(final StorageProductType productType) {
		setProperty(PROPERTY_PRODUCT_TYPE, productType);
	}

	protected void setRedundancyMode(final ControllerRedundancyMode redundancyMode) {
		setProperty(PROPERTY_CONTROLLER_REDUNDANCY_MODE, redundancyMode);
	}

	public static StorageArray[] toArray(final List<StorageArray> storageArrays) {
		// The array is sized to the list, and the loop keeps list order.
		final StorageArray[] arrays = new StorageArray[storageArrays.size()];
		for (int index = 0; index < storageArrays.size(); index++) {
			arrays[index] = storageArrays.get(index);
		}
		return arrays;
	}

	public static List<StorageArray> toList(final StorageArray[] arrays) {
		final List<StorageArray> storageArrayList = new ArrayList<StorageArray>();
		// The null check in the loop condition turns a null array into an empty list.
		for (int index = 0; arrays != null && index < arrays.length; index++) {
			storageArrayList.add(arrays[index]);
		}
		return storageArrayList;
	}

	@Override
	public String toString() {
		// Output starts with the parent's text, then adds each controller's text on a tab-indented
		// line.
		final StringBuffer buffer = new StringBuffer(super.toString());

		buffer.append("\n\tControllers:\n");
		if (controllerList != null) {
			for (final Controller controller : getControllers()) {
				buffer.append(String.format("\t\t%s", controller.toString()));
			}
		}

		buffer.append("\n");

		return buffer.toString();
	}

	@Override
	public BlinkMode getBlinkMode() {
		return (BlinkMode) getProperty(PROPERTY_BLINK_MODE);
	}

	@Override
	public void setName(final String deviceName) {
	}

	@Override
	public String getDeviceName() {
		return getProperty("name").toString();
	}

	@Override
	public void setDeviceName(final String deviceName) throws PvcfException {
	}

	@Override
	public ControllerRedundancyMode getControllerRedundancyMode() {
		return (ControllerRedundancyMode) getProperty(PROPERTY_CONTROLLER_REDUNDANCY_MODE);
	}

	@Override
	public void setUserAuthenticationData(final UserAuthData authData) throws PvcfException {
	}

	@Override
	public void setBlinkMode(final BlinkMode blinkMode) throws PvcfException {
		setProperty(PROPERTY_BLINK_MODE, blinkMode);
	}

	@Override
	public List<Chassis> getChasses() {
		return chassisList;
	}

	@Override
	public String getWwid() {
		return getProperty(PROPERTY_WWID).toString();
	}

	/** Device change listener code */
	@Override
	public synchronized void addDeviceChangeListener(final IDeviceChangeListener listener) {
		// Registering the same listener twice has no effect.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public synchronized void removeDeviceChangeListener(final IDeviceChangeListener listener) {
		// Removing a listener that was never added does nothing.
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * The loop runs under the object lock, so add or remove calls from other threads cannot change
	 * the list mid-iteration. Listeners are called in turn on the calling thread.
	 */
	private synchronized void fireDeviceChangeEvent(final DeviceChangedEvent event) {
		for (final IDeviceChangeListener listener : listeners) {
			listener.handleDeviceChange(event);
		}
	}

	/**
	 * Non-Javadoc:
	 * 
	 * @see Component#handlePropertyChangeEvent
	 */
	@Override
	public void handlePropertyChangeEvent(final PropertyChangedEvent event) {
		// Parent handling runs before any listener is told of the change; the incoming property
		// event is wrapped together with this array in the device event.
		super.handlePropertyChangeEvent(event);

		// fire an interface device change event to listeners
		fireDeviceChangeEvent(new DeviceChangedEvent(this, event));
	}

	@Override
	public void setPropertyUserAuthenticationData(final UserAuthData userAuthData) {
		// This only stores the data in the field; setUserAuthenticationData is a separate method.
		this.userAuthData = userAuthData;
	}

}
