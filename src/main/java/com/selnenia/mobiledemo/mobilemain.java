package com.selnenia.mobiledemo;

import com.selnenia.pvcf.EthernetPort;
import com.selnenia.pvcf.InterfacePort;
import com.selnenia.pvcf.StorageDeviceManager;
import com.selnenia.pvcf.enums.BlinkMode;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.raidstorage.Controller;
import com.selnenia.pvcf.raidstorage.StorageArray;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.enums.StorageProductType;
import com.selnenia.pvcf.raidstorage.md.MDStorageArrayManager;

import devmgr.versioned.symbol.Drive;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(endpointInterface="com.selnenia.mobiledemo.mobilemain")
@SOAPBinding(style=SOAPBinding.Style.RPC)
public class mobilemain {

	
	Set<StorageProductType> m_ProductTypes = new HashSet<StorageProductType>();
	MDStorageArrayManager m_Discoverer;

	Hashtable<Integer, Object> m_StorageContainer;
	
	public mobilemain	( ) {
		addProductType ( 	StorageProductType.MD )			;

		m_StorageContainer = new Hashtable<Integer, Object>();
		 StorageDeviceManager	storageDevManager =	StorageDeviceManager.
					 getInstance ( )		;
		 m_Discoverer = (MDStorageArrayManager)storageDevManager.
				 getDeviceManager(MDStorageArrayManager.class);
	}
	
	private void addProductType(StorageProductType pt){
		m_ProductTypes.add(pt);
	}
	private void clearProductTypes(){
		m_ProductTypes = new HashSet<StorageProductType>();
	}
	
	@WebMethod
	public void AutoDiscover(){
		m_StorageContainer.clear();
		 m_Discoverer.initiateDiscovery();
		 
	}

	@WebMethod
	public int[] getAllArrays(){
		int[] newList = {};
		return newList;
		
	}
	
	@WebMethod 
	public int getControllerCountByArray(int key){
		StorageArray storageArray = (StorageArray)m_StorageContainer.get(key);
		return storageArray.getControllers().size();
		
	}
	
	
	@WebMethod 
	public int[] getControllersByArray(int key){
		
		StorageArray storageArray = (StorageArray)m_StorageContainer.get(key);

		List<Controller> controllers = storageArray.getControllers();
		
		
		int[] newList = new int[controllers.size()];

		for(int i = 0; i < controllers.size(); i++){
			Controller controller = (Controller)controllers.get(i);
			newList[i] = controller.hashCode();
			m_StorageContainer.put(new Integer(controller.hashCode()), controller);
		}
		return newList;
	}
	
	
	@WebMethod 
	public int getDiskCountByArray(int key){
		String arrayName = getArrayName(key);
		return 0;
		
	}
	
	
	@WebMethod 
	public int[] getDisksByArray(int key){
		String arrayName = getArrayName(key);

		int[] newList = new int[0];

		return newList;
	}
	
	@WebMethod
	public String getControllerType(int key){
		Controller controller = (Controller)m_StorageContainer.get(key);
		return controller.getModelName();
	}
	
	@WebMethod
	public String getControllerManagementPortIP(int key){
		Controller controller = (Controller)m_StorageContainer.get(key);
		for(int i = 0; i < controller.getInterfacePorts().size(); i++){
			InterfacePort port = (InterfacePort)controller.getInterfacePorts().get(i);
			if(port.getFunctionalType() == IntfPortFunctionalType.INTF_MGMT){
				return ((EthernetPort)(InterfacePort)port).getIpv4PortConfigData().getIpAddress().toString();
			}
		}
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
		return ""+drive.getUsableCapacity();
	}
	
	@WebMethod
	public String getDiskCapacityUsed(int key){
		return "";
	}
	
	@WebMethod
	public String getDiskState(int key){
		return "";
	}
	
	@WebMethod
	public void setBlinkArray(int key){
		StorageArray storageArray = (StorageArray)m_StorageContainer.get(key);
		try {
			storageArray.setBlinkMode(BlinkMode.BlinkOn);
		} catch (PvcfException e) {
			e.printStackTrace();
		}
		
	}
	
	@WebMethod
	public void setBlinkDisk(int key){
	}
	
	@WebMethod
	public String getArrayName(int key){
		StorageArray storageArray = (StorageArray)m_StorageContainer.get(key);
		return storageArray.getName();
		
	}

}
