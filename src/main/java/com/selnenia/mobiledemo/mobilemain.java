/*
 * Publishes discovered MD storage arrays, their controllers and their drives as a SOAP RPC service
 * that addresses every object by an integer key. AutoDiscover fills the shared m_StorageContainer
 * with arrays. getAllArrays returns their keys. getControllersByArray and getDisksByArray then
 * register controllers and drives under further keys, and getDisksByArray also records each
 * drive's array in m_DiskArrays. Each accessor looks its key up and casts the result to the type
 * it expects, so a caller must run discovery and the matching listing call before using a key.
 * Drive listing and drive blinking open a SYMbolClient through connect and close it in a finally
 * block.
 */
package com.selnenia.mobiledemo;

import com.selnenia.pvcf.EthernetPort;
import com.selnenia.pvcf.InterfacePort;
import com.selnenia.pvcf.StorageDeviceManager;
import com.selnenia.pvcf.enums.BlinkMode;
import com.selnenia.pvcf.enums.DiskState;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.raidstorage.Controller;
import com.selnenia.pvcf.raidstorage.StorageArray;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.enums.StorageProductType;
import com.selnenia.pvcf.raidstorage.md.MDStorageArray;
import com.selnenia.pvcf.raidstorage.md.MDStorageArrayManager;
import com.selnenia.pvcf.raidstorage.md.internal.ManagementPath;
import com.selnenia.pvcf.raidstorage.md.internal.ReturnCodeToString;
import com.selnenia.pvcf.raidstorage.md.internal.SYMbolClient;

import devmgr.versioned.symbol.Drive;
import devmgr.versioned.symbol.DriveRef;
import devmgr.versioned.symbol.DriveRefList;
import devmgr.versioned.symbol.ReturnCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.WebServiceException;

@WebService
@SOAPBinding(style=SOAPBinding.Style.RPC)
public class mobilemain {

	
	Set<StorageProductType> m_ProductTypes = new HashSet<StorageProductType>();
	MDStorageArrayManager m_Discoverer;

	/**
	 * Key table shared by every web method, holding StorageArray, Controller and Drive values side
	 * by side; only AutoDiscover clears it.
	 */
	Hashtable<Integer, Object> m_StorageContainer;
	/**
	 * Maps a drive key to the array it was listed from, so setBlinkDisk can connect to that array;
	 * AutoDiscover does not clear it.
	 */
	Hashtable<Integer, StorageArray> m_DiskArrays = new Hashtable<Integer, StorageArray>();
	
	/**
	 * Registers the MD product type and obtains the MD device manager that AutoDiscover later
	 * runs.
	 */
	public mobilemain() {
		addProductType(StorageProductType.MD);

		m_StorageContainer = new Hashtable<Integer, Object>();
		StorageDeviceManager storageDevManager = StorageDeviceManager.getInstance();
		m_Discoverer = storageDevManager.getDeviceManager(MDStorageArrayManager.class);
	}
	
	private void addProductType(StorageProductType pt){
		m_ProductTypes.add(pt);
	}
	private void clearProductTypes(){
		m_ProductTypes = new HashSet<StorageProductType>();
	}
	
	@WebMethod
	public void AutoDiscover(){
		// Clearing first means keys from an earlier run, controller and drive keys included, no
		// longer resolve.
		m_StorageContainer.clear();
		 m_Discoverer.initiateDiscovery();
		 for (MDStorageArray storageArray : m_Discoverer.getAvailableDevices()) {
			 // The array's hashCode becomes the key a client passes to every array method.
			 m_StorageContainer.put(storageArray.hashCode(), storageArray);
		 }
	}

	@WebMethod
	public int[] getAllArrays(){
		List<Integer> keys = new ArrayList<Integer>();
		for (Integer key : m_StorageContainer.keySet()) {
			// The type test is needed because listing calls add controllers and drives to the same
			// table.
			if (m_StorageContainer.get(key) instanceof StorageArray) {
				keys.add(key);
			}
		}
		int[] newList = new int[keys.size()];
		for (int i = 0; i < newList.length; i++) {
			newList[i] = keys.get(i);
		}
		return newList;
		
	}
	
	@WebMethod 
	public int getControllerCountByArray(int key){
		// The key must name an array, or the cast fails.
		StorageArray storageArray = (StorageArray)m_StorageContainer.get(key);
		return storageArray.getControllers().size();
		
	}
	
	
	@WebMethod 
	public int[] getControllersByArray(int key){
		
		StorageArray storageArray = (StorageArray)m_StorageContainer.get(key);

		List<Controller> controllers = storageArray.getControllers();
		
		
		int[] newList = new int[controllers.size()];

		for(int i = 0; i < controllers.size(); i++){
			Controller controller = controllers.get(i);
			// controllers share Component.hashCode() (no name or uid of their own): key them by identity
			newList[i] = System.identityHashCode(controller);
			// Registering each controller lets getControllerType and getControllerManagementPortIP
			// resolve the returned keys.
			m_StorageContainer.put(newList[i], controller);
		}
		return newList;
	}
	
	
	@WebMethod 
	public int getDiskCountByArray(int key){
		// Counting goes through getDisksByArray, so it also connects to the array and registers
		// its drives.
		return getDisksByArray(key).length;
		
	}
	
	
	@WebMethod 
	public int[] getDisksByArray(int key){
		StorageArray storageArray = (StorageArray)m_StorageContainer.get(key);

		SYMbolClient client = connect(storageArray);
		Drive[] drives = new Drive[0];
		try {
			// The client is closed in finally whether getDrives returns or throws; any failure
			// reaches the SOAP caller as a WebServiceException.
			drives = client.getSALink().getDrives();
		} catch (Exception e) {
			e.printStackTrace();
			throw new WebServiceException(e);
		} finally {
			client.close();
		}

		int[] newList = new int[drives.length];
		for(int i = 0; i < drives.length; i++){
			// Each drive is keyed by its own hashCode and stored in both tables, so later drive
			// calls and setBlinkDisk can find it.
			newList[i] = drives[i].hashCode();
			m_StorageContainer.put(drives[i].hashCode(), drives[i]);
			m_DiskArrays.put(drives[i].hashCode(), storageArray);
		}
		return newList;
	}

	/** Connects to the array over the management port of the first controller that answers. */
	private SYMbolClient connect(StorageArray storageArray){
		// Controllers are tried in list order, each through the address of its management port.
		for (Controller controller : storageArray.getControllers()) {
			ManagementPath[] paths = ManagementPath.parseAddresses(new String[] { getManagementPortIP(controller) }, true);
			SYMbolClient client = new SYMbolClient(paths);
			// The connected client is returned open, and the caller must close it.
			if (client.connect()) {
				return client;
			}
		}
		// Reached when the array has no controllers or none of them connects.
		throw new WebServiceException("No controller of the array answers");
	}
	
	@WebMethod
	public String getControllerType(int key){
		Controller controller = (Controller)m_StorageContainer.get(key);
		return controller.getModelName();
	}
	
	@WebMethod
	public String getControllerManagementPortIP(int key){
		// The key must name a controller registered by getControllersByArray.
		return getManagementPortIP((Controller)m_StorageContainer.get(key));
	}

	private String getManagementPortIP(Controller controller){
		// Returns the IPv4 address of the first port whose functional type is INTF_MGMT; such a
		// port is cast to EthernetPort.
		for(int i = 0; i < controller.getInterfacePorts().size(); i++){
			InterfacePort port = (InterfacePort)controller.getInterfacePorts().get(i);
			if(port.getFunctionalType() == IntfPortFunctionalType.INTF_MGMT){
				return ((EthernetPort)port).getIpv4PortConfigData().getIpAddress().toString();
			}
		}
		// An empty string means the controller has no management port.
		return "";
	}
	
	@WebMethod
	public String getDiskType(int key){
		Drive drive = (Drive)m_StorageContainer.get(key);		
		return drive.getInterfaceType().getDriveType().toString();
	}
	
	@WebMethod
	public String getDiskCapacity(int key){
		Drive drive = (Drive)m_StorageContainer.get(key);		
		// The capacity number is turned into a decimal string by concatenation.
		return ""+drive.getUsableCapacity();
	}
	
	@WebMethod
	public String getDiskCapacityUsed(int key){
		Drive drive = (Drive)m_StorageContainer.get(key);
		// a drive in a volume group is used to its usable capacity; an unassigned drive is not used
		return ""+(drive.getCurrentVolumeGroupRef() == null ? 0 : drive.getUsableCapacity());
	}
	
	@WebMethod
	public String getDiskState(int key){
		Drive drive = (Drive)m_StorageContainer.get(key);
		// The raw drive status is mapped to a DiskState before being turned into text.
		return DiskState.convertDriveStatus(drive.getStatus()).toString();
	}
	
	@WebMethod
	public void setBlinkArray(int key){
		StorageArray storageArray = (StorageArray)m_StorageContainer.get(key);
		try {
			// Blinks the whole array; a PvcfException becomes a SOAP fault.
			storageArray.setBlinkMode(BlinkMode.BlinkOn);
		} catch (PvcfException e) {
			e.printStackTrace();
			throw new WebServiceException(e);
		}
		
	}
	
	@WebMethod
	public void setBlinkDisk(int key){
		Drive drive = (Drive)m_StorageContainer.get(key);
		// The drive must already be in m_DiskArrays, which only getDisksByArray fills.
		SYMbolClient client = connect(m_DiskArrays.get(key));
		DriveRefList driveRefList = new DriveRefList();
		// A one-element reference list selects just this drive for identification.
		driveRefList.setDriveRef(new DriveRef[] { drive.getDriveRef() });
		ReturnCode returnCode;
		try {
			returnCode = client.getRawClient().startDriveIdentification(driveRefList);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WebServiceException(e);
		} finally {
			client.close();
		}
		// Any return value other than 1 is reported to the caller as a fault, with the text from
		// ReturnCodeToString.
		if (returnCode.getValue() != 1) {
			throw new WebServiceException(ReturnCodeToString.toString(returnCode));
		}
	}
	
	@WebMethod
	public String getArrayName(int key){
		StorageArray storageArray = (StorageArray)m_StorageContainer.get(key);
		return storageArray.getName();
		
	}

}
