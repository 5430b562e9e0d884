/*
 * Mirrors one array controller of a SYMbol-managed storage array and pushes port settings back to
 * it. createFromController and refreshController copy a SYMbol controller snapshot into this
 * model, with the management Ethernet ports first (one per net interface, in order) and then, on
 * iSCSI arrays, one IscsiPort per iSCSI host interface. setInterfacePort opens a SYMbolClient over
 * the addresses from getControllerIP, finds this controller and the target interface, and hands
 * off to configureIscsiPorts or to configureNetwork4 followed by configureNetwork6. Each of those
 * sends only when it has something to send, and tries at most twice. The controllerRef field names
 * this controller in every request, including firmware download and service mode, and
 * getSYMbolManagementPath picks the first management address that a local iSCSI initiator port can
 * ping.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.EthernetPort;
import com.selnenia.pvcf.InterfacePort;
import com.selnenia.pvcf.Ipv4Address;
import com.selnenia.pvcf.Ipv4PortConfigData;
import com.selnenia.pvcf.Ipv6Address;
import com.selnenia.pvcf.Ipv6PortConfigData;
import com.selnenia.pvcf.IscsiPort;
import com.selnenia.pvcf.ServerEthernetPort;
import com.selnenia.pvcf.enums.ControllerState;
import com.selnenia.pvcf.enums.InterfacePortStatus;
import com.selnenia.pvcf.enums.InterfacePortType;
import com.selnenia.pvcf.enums.StorageArrayType;
import com.selnenia.pvcf.exceptions.ErrorCode;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.exceptions.VendorPVCFException;
import com.selnenia.pvcf.raidstorage.Controller;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.enums.IntfPortSpeed;
import com.selnenia.pvcf.raidstorage.enums.Ipv4PortConfigMethod;
import com.selnenia.pvcf.raidstorage.enums.Ipv6PortConfigMethod;
import com.selnenia.pvcf.raidstorage.md.internal.IdentifyUtil;
import com.selnenia.pvcf.raidstorage.md.internal.ManagementPath;
import com.selnenia.pvcf.raidstorage.md.internal.ReturnCodeToString;
import com.selnenia.pvcf.raidstorage.md.internal.SYMbolClient;
import com.selnenia.pvcf.raidstorage.md.internal.SymBoltoPVCFEnumConvertUtil;
import com.selnenia.pvcf.raidstorage.md.internal.Utility;
import com.selnenia.pvcf.utils.iscsiUtil;

import devmgr.versioned.symbol.ControllerChangeableProperties;
import devmgr.versioned.symbol.ControllerPropertiesUpdateDescriptor;
import devmgr.versioned.symbol.ControllerRef;
import devmgr.versioned.symbol.EthernetInterface;
import devmgr.versioned.symbol.EthernetInterfaceChangeableProperties;
import devmgr.versioned.symbol.EthernetInterfacePropertiesUpdateDescriptor;
import devmgr.versioned.symbol.EthernetParamsUpdateDescriptor;
import devmgr.versioned.symbol.FirmwareDownloadDescriptor;
import devmgr.versioned.symbol.IOInterfaceTypeData;
import devmgr.versioned.symbol.InterfaceRef;
import devmgr.versioned.symbol.InterfaceSpeed;
import devmgr.versioned.symbol.InternetProtocolV6Data;
import devmgr.versioned.symbol.IpV4Address;
import devmgr.versioned.symbol.IpV4AddressData;
import devmgr.versioned.symbol.IpV4ConfigMethod;
import devmgr.versioned.symbol.IpV6Address;
import devmgr.versioned.symbol.IpV6AddressData;
import devmgr.versioned.symbol.IpV6AddressDataBundle;
import devmgr.versioned.symbol.IpV6ConfigMethod;
import devmgr.versioned.symbol.IscsiInterface;
import devmgr.versioned.symbol.IscsiInterfaceChangeableProperties;
import devmgr.versioned.symbol.IscsiInterfacePropertiesUpdateDescriptor;
import devmgr.versioned.symbol.ProcedureTimeout;
import devmgr.versioned.symbol.ReturnCode;
import devmgr.versioned.symbol.SAData;
import devmgr.versioned.symbol.VarLenString;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * It represents the MD array controller.
 */
class MDController extends Controller<MDControllerSlot> {
	
	private static Logger log = Logger.getLogger(MDController.class
			.getName());
	
	/**
	 * Names this controller in SYMbol requests (firmware segments, activation, service mode); in
	 * this class it is set only through createFromController.
	 */
	private ControllerRef controllerRef;

	/** Bytes of a firmware image sent in one piece. */
	private static final int FIRMWARE_SEGMENT_SIZE = 65536;
	
	/**
	 * Construct <code>MDController</code> after extracting information from a SYMbol controller.
	 * @param controller SYMbol controller.
	 * @return  <code>MDController</code> 
	 */
	public static MDController createFromController(
			devmgr.versioned.symbol.Controller controller) throws PvcfException {
		MDController mdController = new MDController();
		mdController.setModelName(controller.getModelName());
		mdController.setSerialNumber(controller.getSerialNumber());
		// The product ID is trimmed of surrounding whitespace here, while refreshController stores
		// it as received.
		mdController.setProductId(controller.getProductID().trim());
		mdController.setVendor(controller.getManufacturer());
		mdController.setSlotNumber(controller.getPhysicalLocation().getSlot());
		String subModelName = controller.getBoardSubmodelID();
		mdController.setSubModelName(subModelName);
		// Integer.parseInt in the helper throws NumberFormatException when the submodel ID is null
		// or not numeric, and the helper throws PvcfException when an unlisted submodel has no
		// host interfaces.
		mdController.setInterfaceType(getHostInterfaceTypebySubModelID(controller, subModelName));
		mdController.setStatus(ControllerState.convertControllerStatus(controller.getStatus()));
		List<InterfacePort> ports = new ArrayList<InterfacePort>();
		
		// Management ports are added first, one per net interface in array order;
		// refreshController relies on list index i matching net interface i.
		for(int i = 0; i< controller.getNetInterfaces().length; i++) {
			ports.add(EthernetPort.createFromNetInterface(controller.getNetInterfaces()[i].getEthernet(), controller));
		}
		
		mdController.setSYMbolControllerRef(controller.getControllerRef());
		
		IOInterfaceTypeData[] ioTypes = controller.getHostInterfaces();
		
		// Only iSCSI arrays get data ports, so for SAS or FC controllers the list holds just the
		// management ports.
		if(mdController.getInterfaceType() == StorageArrayType.ISCSI) {
			for(int i = 0 ; i < ioTypes.length; i++) {
				IOInterfaceTypeData ioType = ioTypes[i];
				InterfacePortType intfType = SymBoltoPVCFEnumConvertUtil.convertInterfacePortType(ioType.getInterfaceType());
				
				// Host interfaces that do not convert to ISCSI are skipped, so the data ports
				// follow the order of the iSCSI host interfaces only.
				if(intfType == InterfacePortType.ISCSI) {
					ports.add(IscsiPort.createFromIscsiInterface(ioType.getIscsi()));
				}
			}						
		}
		
		mdController.setPropertyInterfacePorts(ports);		
		return mdController;
	}
	
	/**
	 * Get the Controller unique identifier.
	 */
	protected ControllerRef getSYMbolControllerRef() {
		return controllerRef;
	}

	/**
	 * Places this controller in its chassis slot.
	 */
	@Override
	protected void setSlot(MDControllerSlot slot) {
		// Links both ways: the superclass records the slot, and the slot gets a back-reference to
		// this controller.
		super.setSlot(slot);
		slot.setController(this);
	}

	private void setSYMbolControllerRef(ControllerRef controllerRef) {
		this.controllerRef = controllerRef;
	}
	
	/**
	 * Update this Controller object with information from a SYMbol controller.
	 * 
	 * @param controller SYMbol controller.
	 */
	protected void refreshController(devmgr.versioned.symbol.Controller controller) {
		setModelName(controller.getModelName());
		setSerialNumber(controller.getSerialNumber());
		setProductId(controller.getProductID());
		setVendor(controller.getManufacturer());
		setSubModelName(controller.getBoardSubmodelID());
		setSlotNumber(controller.getPhysicalLocation().getSlot());
		// Unlike createFromController, the interface type comes straight from the first host
		// interface, not from the submodel table.
		setInterfaceType(StorageArrayType.convertArrayType(controller.getHostInterfaces()[0].getInterfaceType()));
		setStatus(ControllerState.convertControllerStatus(controller.getStatus()));
		
		// The existing port objects are updated in place; no port is added or removed, so the list
		// keeps its size.
		List<InterfacePort> ports = this.getInterfacePorts();
		
		for(int i = 0; i< ports.size(); i++) {
			if(ports.get(i).getFunctionalType().equals(IntfPortFunctionalType.INTF_MGMT)) {
				// the management ports come first, one per net interface in its order
				EthernetInterface ethIntf =  controller.getNetInterfaces()[i].getEthernet();
				((EthernetPort)ports.get(i)).updateEthernetPort(ethIntf, controller);
			}
			
			// A data port is matched to a host interface by its MAC address, formatted by
			// bytetostr and compared ignoring case; the first match is applied and the search
			// stops.
			if(ports.get(i).getFunctionalType().equals(IntfPortFunctionalType.INTF_DATA)) {
				if(ports.get(i).getFunctionalType().equals(IntfPortFunctionalType.INTF_DATA)) {
					if(this.getInterfaceType() == StorageArrayType.ISCSI) {
						for(int j = 0 ; j <controller.getHostInterfaces().length; j++) {
							if(ports.get(i).getMacAddress().equalsIgnoreCase(bytetostr(controller.getHostInterfaces()[j].getIscsi().getInterfaceData().getEthernetData().getMacAddress().getValue()))) {
								IscsiInterface iscsiIntf = controller.getHostInterfaces()[j].getIscsi();
								((IscsiPort)ports.get(i)).updateIscsiPort(iscsiIntf);
								break;
							}
						}
					}	
				}
 			}
		}
	}
	
	/**
	 * Compares the desired IscsiPort with the array's current IscsiInterface and puts into
	 * propertyList only the fields it means to send, each wrapped in a one-element array. It sends
	 * the descriptor only if dataChanged, and returns the array's return code, or the preset value
	 * 1 when nothing was sent.
	 */
	protected ReturnCode configureIscsiPorts (IscsiInterface iscsiIntf, IscsiPort port, SYMbolClient client) throws PvcfException {
		boolean dataChanged = false;
		
		IscsiInterfacePropertiesUpdateDescriptor intfSet = new IscsiInterfacePropertiesUpdateDescriptor();
		IscsiInterfaceChangeableProperties propertyList = new IscsiInterfaceChangeableProperties();
		IpV4Address[] ipv4Addrs = new IpV4Address[1];
		IpV4Address address = null;
		ReturnCode code = new ReturnCode();
		// Starting at 1 lets callers that test for code != 1 treat "nothing sent" the same as
		// success.
		code.setValue(1);	// nothing to change
		IpV4ConfigMethod[] ipv4ConfigMethods = new IpV4ConfigMethod[1];
		boolean[] ipv4PortEnabled = new boolean[1];
		IpV4Address[] defaultRouterAddress = new IpV4Address[1];
		IpV4Address[] ipv4SubnetMasks = new IpV4Address[1];
		IpV6ConfigMethod[] ipv6ConfigMethods = new IpV6ConfigMethod[1];
		boolean[] ipv6PortEnabled = new boolean[1];
		IpV6AddressData[] ipv6PortAddresses = new IpV6AddressData[1];
		IpV6AddressDataBundle[] ipv6RouterAddresses = new IpV6AddressDataBundle[1];
		int[] tcpListenPort = new int[1];
		
		InterfaceRef interfaceRef = iscsiIntf.getInterfaceRef();
		
		IpV4AddressData ipv4Data = iscsiIntf.getIpv4Data().getIpv4AddressData();
		
		InternetProtocolV6Data ipv6Data = iscsiIntf.getIpv6Data();
		
		// A port status other than ENABLED or DISABLED leaves the flag false, so the port is
		// handled as disabled.
		boolean newIpV4PortEnabled = false;
		boolean newIpV6PortEnabled = false;
		
		try {			
			if(port.getIpv4PortConfigData().getPortStatus().equals(InterfacePortStatus.ENABLED)){
				newIpV4PortEnabled = true;
			} else if(port.getIpv4PortConfigData().getPortStatus().equals(InterfacePortStatus.DISABLED)) {
				newIpV4PortEnabled = false;
			}
			
			if(port.getIpv6PortConfigData().getPortStatus().equals(InterfacePortStatus.ENABLED)){
				newIpV6PortEnabled = true;
			} else if(port.getIpv6PortConfigData().getPortStatus().equals(InterfacePortStatus.DISABLED)) {
				newIpV6PortEnabled = false;
			}
						
			// The TCP listen port, IPv4 flag and IPv6 flag are each sent only when they differ
			// from the array's current value.
			if(port.getTcpPortNumber() != iscsiIntf.getTcpListenPort()) {
				tcpListenPort[0] = port.getTcpPortNumber();
				propertyList.setTcpListenPort(tcpListenPort);
				dataChanged = true;			
			}
			
			if(newIpV4PortEnabled != iscsiIntf.getIpv4Enabled()) {
				ipv4PortEnabled[0] = newIpV4PortEnabled;
				propertyList.setIpv4Enabled(ipv4PortEnabled);
				dataChanged = true;			
			}
			
			if(newIpV6PortEnabled != iscsiIntf.getIpv6Enabled()) {
				ipv6PortEnabled[0] = newIpV6PortEnabled;
				propertyList.setIpv6Enabled(ipv6PortEnabled);
				dataChanged = true;			
			}
			
			// Whenever IPv4 is enabled the config method is sent and dataChanged is set, so an
			// enabled IPv4 side always produces a request. DHCP maps to 0 and STATIC to 1; any
			// other method leaves the array element null.
			if(newIpV4PortEnabled) {
				if(port.getIpv4PortConfigData().getConfigMethod().equals(Ipv4PortConfigMethod.DHCP)) {
					ipv4ConfigMethods[0] = new IpV4ConfigMethod(0);
				} else if(port.getIpv4PortConfigData().getConfigMethod().equals(Ipv4PortConfigMethod.STATIC)) {
					ipv4ConfigMethods[0] = new IpV4ConfigMethod(1);
				}
				propertyList.setIpv4AddressConfigMethod(ipv4ConfigMethods);
				dataChanged = true;
				
				// Address, subnet mask and gateway are compared only when a desired IP address is
				// given; each is sent only if it differs from the current bytes wrapped in an
				// Ipv4Address.
				if(port.getIpv4PortConfigData().getIpAddress() != null) {
					if(!port.getIpv4PortConfigData().getIpAddress().equals(new Ipv4Address(ipv4Data.getIpv4Address().getValue()))) {
						address = new IpV4Address();
						address.setValue(port.getIpv4PortConfigData().getIpAddress().getIpAddress());
						ipv4Addrs[0] = address;
						propertyList.setIpv4Address(ipv4Addrs);
						dataChanged = true;
					}		
					if(!port.getIpv4PortConfigData().getSubnetMask().equals(new Ipv4Address(ipv4Data.getIpv4SubnetMask().getValue()))) {
						ipv4SubnetMasks[0] = new IpV4Address();
						ipv4SubnetMasks[0].setValue(port.getIpv4PortConfigData().getSubnetMask().getIpAddress());
						propertyList.setIpv4SubnetMask(ipv4SubnetMasks);
						dataChanged = true;
					}
					if(!port.getIpv4PortConfigData().getGateway().equals(new Ipv4Address(ipv4Data.getIpv4GatewayAddress().getValue()))) {
						defaultRouterAddress[0] = new IpV4Address();
						defaultRouterAddress[0].setValue(port.getIpv4PortConfigData().getGateway().getIpAddress());
						
						propertyList.setIpv4GatewayAddress(defaultRouterAddress);
						dataChanged = true;
					}
				}
			}
			
			// STATELESS maps to 1 and every other method to 0, and the method is sent whenever
			// IPv6 is enabled.
			if(newIpV6PortEnabled) {
				if(port.getIpv6PortConfigData().getConfigMethod().equals(Ipv6PortConfigMethod.STATELESS)) {
					ipv6ConfigMethods[0] = new IpV6ConfigMethod(1);
				} else {
					ipv6ConfigMethods[0] = new IpV6ConfigMethod(0);
				}
				propertyList.setIpv6AddressConfigMethod(ipv6ConfigMethods);
				
				dataChanged = true;
				
				// Routable addresses are compared by position; desired entries that are null or
				// lie beyond the array's current count are ignored. A changed entry is written
				// into the array's own IpV6AddressData object, and the whole array goes into the
				// bundle; e.g. current [A, B] and desired [A, C] replace index 1 and send [A, C].
				IpV6AddressData[] ipv6addresses = ipv6Data.getIpv6RoutableAddresses();
				Ipv6Address[] newIpv6addresses = port.getIpv6PortConfigData().getRoutableAddresses();
				
				for(int i = 0; i < newIpv6addresses.length; i++) {
					if(newIpv6addresses[i] != null && i < ipv6addresses.length) {
						if(!Arrays.equals(newIpv6addresses[i].getIpAddress(), ipv6addresses[i].getAddress().getValue())) {
							IpV6AddressDataBundle ipv6ab = new IpV6AddressDataBundle();
							IpV6Address temp = new IpV6Address();
							temp.setValue(newIpv6addresses[i].getIpAddress());
							ipv6addresses[i].setAddress(temp);
							ipv6ab.setValue(ipv6addresses);
							ipv6RouterAddresses[0] = ipv6ab;
							dataChanged = true;
						}
					}
				}
				
				// Set on every IPv6-enabled pass; when no routable entry differed, its single
				// element is still null.
				propertyList.setIpv6RoutableAddresses(ipv6RouterAddresses);
				
				
				// The router address is compared only when a desired one is given; on a difference
				// the array's current IpV6AddressData is reused and only its address is replaced.
				if((port.getIpv6PortConfigData().getRouterAddress() != null) && (!port.getIpv6PortConfigData().getRouterAddress().isEqual(new Ipv6Address(ipv6Data.getIpv6PortRouterAddress().getAddress().getValue())))) {
					ipv6PortAddresses[0] = ipv6Data.getIpv6PortRouterAddress();
					IpV6Address temp = new IpV6Address();
					temp.setValue(port.getIpv6PortConfigData().getRouterAddress().getIpAddress());
					ipv6PortAddresses[0].setAddress(temp);
					propertyList.setIpv6PortRouterAddress(ipv6PortAddresses);
					dataChanged = true;
				}
			}
			
			// A maximum speed is sent only for 10G or 1G: 10G is written as value 5 and 1G as
			// value 2. Any other speed leaves the current setting untouched.
			if(port.getMaxPortSpeed() == IntfPortSpeed.PORT_SPEED_10G || port.getMaxPortSpeed() == IntfPortSpeed.PORT_SPEED_1G) {
				InterfaceSpeed[] maxSpeeds = new InterfaceSpeed[1];
				maxSpeeds[0] = new InterfaceSpeed();
				
				if(port.getMaxPortSpeed() == IntfPortSpeed.PORT_SPEED_10G) {
					maxSpeeds[0].setValue(5);
				} else {
					maxSpeeds[0].setValue(2);
				}
				
				propertyList.setMaximumInterfaceSpeed(maxSpeeds);
				dataChanged = true;
			}
			
			intfSet.setIscsiInterface(interfaceRef);
			intfSet.setSettings(propertyList);
			
			// The password is applied again and the timeout for procedure number 196 set before
			// each of the two attempts; a non-1 code is logged and retried once.
			if(dataChanged) {
				int index = 0;
				// up to two attempts; return code 1 means success
				while (index < 2) {
					
					String password = ((MDStorageArray) getStorageArrayRef())
							.getPropertyUserAuthenticationData().getPassword();
					Utility.setClientPassword(password, client.getRawClient());
						
					int timeout = new ProcedureTimeout().getProcTimeout(196);
					client.getRawClient().setTimeout(timeout);
					code = client.getRawClient().setIscsiInterfaceProperties(intfSet);
								
					if(1 == code.getValue()) {
						break;
					} else {
						log.info("iSCSI: " + ReturnCodeToString.toString(code));						
					}
					
					index += 1;
				}
				
				// After two failures the code is only logged here; the caller sees the non-1 value
				// and decides whether to raise an error.
				if(1 != code.getValue()) {
					log.info("ConfigureiSCSI: " + ReturnCodeToString.toString(code));					
				}
			}
		} catch(Exception ex) {
			// Any exception becomes a PvcfException with the cause attached:
			// MANAGEMENTPATH_INVALID when the message contains "TIMEOUT", otherwise
			// VENDOR_API_FAILED.
			ErrorCode errorCode = ErrorCode.VENDOR_API_FAILED;
			if (ex.getMessage() != null && ex.getMessage().contains("TIMEOUT")) {
				log.error("error timeout");
				errorCode = ErrorCode.MANAGEMENTPATH_INVALID;
			} else {
				log.warn("ConfigureiSCSI host port: Caught exception: " + ex.getMessage());
				ex.printStackTrace();
			}
			PvcfException pvcfe = new PvcfException(errorCode);
			pvcfe.setAdditionalExceptionInfo(ex);
			throw pvcfe;
		}
		
		return code;
	}
	
	/**
	 * Builds the management address list that clients connect through: for each management port,
	 * its IPv4 address, then its local IPv6 address, then its routable IPv6 addresses.
	 */
	protected String[] getControllerIP() {
		int numOfAddresses = 0;
		int index = 0;
		List<InterfacePort> ports = this.getInterfacePorts();
		for(int i = 0; i < ports.size(); i++) {
			// Port types are compared by enum name, ignoring case.
			if(ports.get(i).getFunctionalType().name().equalsIgnoreCase(IntfPortFunctionalType.INTF_MGMT.name())) {
				Ipv6PortConfigData ipv6Data = ((EthernetPort)ports.get(i)).getIpv6PortConfigData();
				
				// The size counts one IPv4, one local IPv6 and all routable addresses for every
				// management port, whatever its status. Only enabled sides are filled, so with one
				// port holding two routable addresses and only IPv4 enabled, the array has length
				// 4 and only element 0 is set.
				numOfAddresses = numOfAddresses + ipv6Data.getRoutableAddresses().length;
				numOfAddresses += 1; //IPv4 address
				numOfAddresses += 1;	//local IPv6
			}
		}
		
		String[] address = new String[numOfAddresses];
		
		for(int i = 0; i < ports.size(); i++) {
			if(ports.get(i).getFunctionalType().name().equalsIgnoreCase(IntfPortFunctionalType.INTF_MGMT.name()) && ((EthernetPort)ports.get(i)).getIpv4PortConfigData().getPortStatus().equals(InterfacePortStatus.ENABLED)) {
				Ipv4PortConfigData ipv4Data = ((EthernetPort)ports.get(i)).getIpv4PortConfigData();
				address[index++] = ipv4Data.getIpAddress().toString();
			}
			if(ports.get(i).getFunctionalType().name().equalsIgnoreCase(IntfPortFunctionalType.INTF_MGMT.name()) && ((EthernetPort)ports.get(i)).getIpv6PortConfigData().getPortStatus().equals(InterfacePortStatus.ENABLED)) {
				Ipv6PortConfigData ipv6Data = ((EthernetPort)ports.get(i)).getIpv6PortConfigData();
				address[index++] = ipv6Data.getLocalAddress().toString();
				Ipv6Address[] addresses = ipv6Data.getRoutableAddresses();
				
				for(int j = 0; j < addresses.length; j++) {
					address[index++] = addresses[j].toString();
				}
			}
		}
				
		return address;
	}

	/**
	 * Applies one port's desired settings to the array. It connects through this controller's
	 * management addresses, reads the controllers and host interfaces, finds this controller from
	 * the connected path, and then configures the matching iSCSI data port or the management
	 * Ethernet settings.
	 */
	@Override
	public void setInterfacePort(InterfacePort portProperties) throws PvcfException {
		ManagementPath[] addresses = null;
		devmgr.versioned.symbol.Controller[] arrayControllers = null;	
		SYMbolClient client = null;
				
		try {						
			String[] mgmtAddresses = getControllerIP();	
			// The first parsed path's controller descriptor is used below to tell which controller
			// the client reached.
			addresses = ManagementPath.parseAddresses(mgmtAddresses, true);			
			client = new SYMbolClient(addresses);
			
			boolean valid = client.connect();
			// An unreachable array is reported as MANAGEMENTPATH_INVALID after the client is
			// closed.
			if (!valid) {
				PvcfException e = new PvcfException(ErrorCode.MANAGEMENTPATH_INVALID);
				client.close();
				throw e;
			}
			
			int timeout;	
			// The object graph and the host interface list are each read with their own procedure
			// timeout.
			timeout = new ProcedureTimeout().getProcTimeout(40);
			client.getRawClient().setTimeout(timeout);
			arrayControllers = client.getRawClient().getObjectGraph().getController();					
			
			timeout = new ProcedureTimeout().getProcTimeout(39);
			client.getRawClient().setTimeout(timeout);
			IOInterfaceTypeData[] intfacesTypes = client.getRawClient().getControllerHostInterfaces().getInterfaces();
							
			ManagementPath controllerPath = addresses[0];
			ControllerRef controllerRef = controllerPath.getControllerDescriptor().getControllerRef();
			devmgr.versioned.symbol.Controller controller = IdentifyUtil.IdentifyControllerFromRef(arrayControllers, controllerRef);
			
			// A serial number mismatch is only logged; the update still goes to the controller
			// found from the path.
			if(!controller.getSerialNumber().equalsIgnoreCase(this.getSerialNumber())) {
				log.error("controller refrence is not the same.");
			}
			
			for(int j = 0; j < intfacesTypes.length; j++) {		
				 // interface type 5 is iSCSI
				 if(intfacesTypes[j].getInterfaceType().getValue() == 5) {	 
					// Only a data port, taken as an IscsiPort, is matched here, by MAC address
					// against each iSCSI host interface.
					if(portProperties.getFunctionalType().equals(IntfPortFunctionalType.INTF_DATA)) {
						IscsiPort newIscsiPort = (IscsiPort)portProperties;
						if(newIscsiPort.getMacAddress().equalsIgnoreCase(bytetostr(intfacesTypes[j].getIscsi().getInterfaceData().getEthernetData().getMacAddress().getValue()))) {
							ReturnCode code = configureIscsiPorts(intfacesTypes[j].getIscsi(), newIscsiPort, client);
							client.close();
							// A non-1 return code becomes a PvcfException whose code comes from
							// MDStorageArray and whose cause carries the return code text.
							if(code.getValue() != 1) {
								VendorPVCFException vpe = new VendorPVCFException(ReturnCodeToString.toString(code));
								ErrorCode pvcfCode = MDStorageArray.convertToPVCFExceptionCode(code);
								throw new PvcfException(pvcfCode, vpe);
							}
						}		
					}
				}
			}
			
			if(portProperties.getFunctionalType().name().equalsIgnoreCase(IntfPortFunctionalType.INTF_MGMT.name())) {
				EthernetParamsUpdateDescriptor intfProp = new EthernetParamsUpdateDescriptor();
				intfProp.setControllerRef(controllerRef);
				// The Ethernet settings always go to the controller's first net interface.
				EthernetInterface etherIntf = controller.getNetInterfaces()[0].getEthernet();
				intfProp.setInterfaceName(etherIntf.getInterfaceName());
				intfProp.setChannel(etherIntf.getChannel());
				
				EthernetPort newEthernetPort = (EthernetPort)portProperties;
				
				boolean newIpV4PortEnabled = false;
				boolean newIpV6PortEnabled = false;
				
				// As in configureIscsiPorts, a status other than ENABLED or DISABLED counts as
				// disabled.
				if(newEthernetPort.getIpv4PortConfigData().getPortStatus().equals(InterfacePortStatus.ENABLED)){
					newIpV4PortEnabled = true;
				} else if(newEthernetPort.getIpv4PortConfigData().getPortStatus().equals(InterfacePortStatus.DISABLED)) {
					newIpV4PortEnabled = false;
				}
				
				if(newEthernetPort.getIpv6PortConfigData().getPortStatus().equals(InterfacePortStatus.ENABLED)){
					newIpV6PortEnabled = true;
				} else if(newEthernetPort.getIpv6PortConfigData().getPortStatus().equals(InterfacePortStatus.DISABLED)) {
					newIpV6PortEnabled = false;
				}
				
				ControllerPropertiesUpdateDescriptor di = new ControllerPropertiesUpdateDescriptor();
				di.setController(controllerRef);
				ControllerChangeableProperties newSettings = new ControllerChangeableProperties();			
				// Controller-wide router settings are sent first, then the interface's own
				// settings; both steps accept return code 1 or 14.
				ReturnCode returnCode = configureNetwork4(client, controller, newSettings, di, newEthernetPort, newIpV4PortEnabled, newIpV6PortEnabled);
				
				if(returnCode.getValue() != 1 && returnCode.getValue() != 14) {
					VendorPVCFException vpe = new VendorPVCFException(ReturnCodeToString.toString(returnCode));
					ErrorCode pvcfCode = MDStorageArray.convertToPVCFExceptionCode(returnCode);
					throw new PvcfException(pvcfCode, vpe);
				}
				
				ReturnCode retCode2 = null;
				EthernetInterfacePropertiesUpdateDescriptor newInterfaceSettings = new EthernetInterfacePropertiesUpdateDescriptor();
				EthernetInterfaceChangeableProperties newInterfaceChangeableProperties = new EthernetInterfaceChangeableProperties();
				newInterfaceSettings.setEthernetInterface(etherIntf.getInterfaceRef());
				retCode2 = configureNetwork6(etherIntf, newInterfaceChangeableProperties, newEthernetPort, newInterfaceSettings, client, newIpV4PortEnabled, newIpV6PortEnabled);
				if(retCode2.getValue() != 1 && retCode2.getValue() != 14) {
					VendorPVCFException vpe = new VendorPVCFException(ReturnCodeToString.toString(retCode2));
					ErrorCode pvcfCode = MDStorageArray.convertToPVCFExceptionCode(retCode2);
					throw new PvcfException(pvcfCode, vpe);
				}
				
				client.close();
			}	
		} catch(PvcfException e) {
			throw e;
		} catch(Exception ex) { 
			PvcfException pvcfe = null;
			if (ex.getMessage() != null && ex.getMessage().contains("TIMEOUT")) {
				log.error("error timeout");
				pvcfe = new PvcfException(ErrorCode.MANAGEMENTPATH_INVALID);
				pvcfe.setAdditionalExceptionInfo(ex);
			} else {
				ErrorCode code = ErrorCode.VENDOR_API_FAILED;
				pvcfe = new PvcfException(code);
				log.warn("SAconfig: Caught exception: " + ex.getMessage());				
				pvcfe.setAdditionalExceptionInfo(ex);
			}
			throw pvcfe;
		} finally {
			if (client != null) {
				client.close();
			}
		}
	}		
	
	/**
	 * Sends controller-wide default routes through setControllerProperties. The IPv4 default
	 * router is always set, carrying the new gateway when it differs and the current value
	 * otherwise; the IPv6 router is set only when IPv6 data exists.
	 */
	protected ReturnCode configureNetwork4(SYMbolClient client, devmgr.versioned.symbol.Controller controller, ControllerChangeableProperties controllerProperties, ControllerPropertiesUpdateDescriptor dn, EthernetPort ethernetPort, boolean ipv4Enabled, boolean ipv6Enabled) throws PvcfException {	
		boolean dataChanged = false;
		ReturnCode code = new ReturnCode();
		code.setValue(1);
		
		//ipv4
		Ipv4PortConfigData ipv4Data = null;
		Ipv6PortConfigData ipv6Data = null;
		
		ipv4Data = ethernetPort.getIpv4PortConfigData();
		ipv6Data = ethernetPort.getIpv6PortConfigData();		
		
		IpV4Address[] ipv4DefaultRouterAddress = new IpV4Address[1];
		ipv4DefaultRouterAddress[0] = controller.getNetworkSettings().getIpv4DefaultRouterAddress();	
		
		try {
			// A null current router counts as changed, which also keeps the Ipv4Address comparison
			// from running on it.
			if((ipv4Enabled) && ((ipv4DefaultRouterAddress[0] == null) || !(ipv4Data.getGateway().equals(new Ipv4Address(ipv4DefaultRouterAddress[0].getValue()))))) {			
				IpV4Address dfRouterAddress = new IpV4Address();
				dfRouterAddress.setValue(ipv4Data.getGateway().getIpAddress());
				ipv4DefaultRouterAddress[0] = dfRouterAddress;
				dataChanged = true;
			} 
			
			controllerProperties.setIpv4DefaultRouterAddress(ipv4DefaultRouterAddress);
				
				
			//if this is a dual stack controller
			if(ipv6Data != null) {
				IpV6AddressData[] ipv6RouterAddress = new IpV6AddressData[1];
				// The current IpV6AddressData object is reused, and only its address is replaced
				// when the desired router differs.
				ipv6RouterAddress[0] = controller.getNetworkSettings().getIpv6DefaultRouterAddress();	
				if(ipv6Enabled) {
					if((ipv6Data.getRouterAddress() != null) && 
						!(ipv6Data.getRouterAddress().equals(new Ipv6Address(controller.getNetworkSettings().getIpv6DefaultRouterAddress().getAddress().getValue())))) {
						IpV6Address dfRouterAddress = new IpV6Address();
						dfRouterAddress.setValue(ipv6Data.getRouterAddress().getIpAddress());
						ipv6RouterAddress[0].setAddress(dfRouterAddress);
						dataChanged = true;
					}
				} 
				controllerProperties.setIpv6DefaultRouterAddress(ipv6RouterAddress);
			}
			
			dn.setSettings(controllerProperties);
				
			// Each attempt reconnects first. If the first connect fails, that attempt is used up
			// and the loop tries again; if the second connect also fails, it throws
			// MANAGEMENTPATH_INVALID. The loop ends on code 1 or 14.
			if(dataChanged) {
				int index = 0;

				// up to two attempts; return codes 1 and 14 are accepted
				while (index < 2) {
					if (!client.connect()) {
						if(index != 0) {
							PvcfException e = new PvcfException(ErrorCode.MANAGEMENTPATH_INVALID);
							client.close();
							throw e;
						}																	
						index += 1;
						continue;
					}										
					
					String password = ((MDStorageArray) getStorageArrayRef())
							.getPropertyUserAuthenticationData().getPassword();
					Utility.setClientPassword(password, client.getRawClient());
						
			        client.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(409));
					code = client.getRawClient().setControllerProperties(dn);
								
					if(1 == code.getValue() || 14 == code.getValue()) {
						break;
					} 
								
					log.info("Network 4: " + ReturnCodeToString.toString(code));
					index +=1;
				}
						
				// Codes 14 and any other non-1 value are only logged; setInterfacePort decides
				// whether they are errors.
				if(14 == code.getValue()) {
					log.info(ReturnCodeToString.toString(code));
				} else if(1 != code.getValue()) {
					log.info(ReturnCodeToString.toString(code));
				}
							
			}
		} catch(PvcfException e) {
			throw e;
		} catch(Exception ex) { 
			log.warn("Exception: " + ReturnCodeToString.toString(code));
			ex.printStackTrace();
			PvcfException pvcfe = new PvcfException(ErrorCode.VENDOR_API_FAILED);
			pvcfe.setAdditionalExceptionInfo(ex);
			throw pvcfe;
		} 
		
		return code;
	}	
	
	/**
	 * Sends one Ethernet interface's own settings through setEthernetInterfaceProperties: enable
	 * flags, IPv4 method, address and mask, and IPv6 method and routable address. The interface
	 * name is always sent, copied from the current interface.
	 */
	protected ReturnCode configureNetwork6(EthernetInterface ether, EthernetInterfaceChangeableProperties ethprop, EthernetPort cntr , EthernetInterfacePropertiesUpdateDescriptor ethintf, SYMbolClient client, boolean ipv4Enabled, boolean ipv6Enabled) throws PvcfException {
		boolean dataChanged = false;		
		ReturnCode code = new ReturnCode();
		code.setValue(1);		
		
		VarLenString[] interfaceName = new VarLenString[1];
		interfaceName[0] = new VarLenString();
		interfaceName[0].setValue(ether.getInterfaceName());
		ethprop.setInterfaceName(interfaceName);
				
		Ipv4PortConfigData ipv4Data = cntr.getIpv4PortConfigData();
		Ipv6PortConfigData ipv6Data = cntr.getIpv6PortConfigData();
		
		IpV4Address[] newAddress = new IpV4Address[1];		
		IpV4ConfigMethod[] ipv4ConfigMethods = new IpV4ConfigMethod[1];	
		boolean[] ipv4PortEnabled = new boolean[1];
		IpV4Address[] ipv4SubnetMasks = new IpV4Address[1];
		IpV6ConfigMethod[] ipv6ConfigMethods = new IpV6ConfigMethod[1];
		boolean[] ipv6PortEnabled = new boolean[1];
		
		try {
			// The enable flags are sent only when they differ from the interface's current flags.
			if(ipv4Enabled != ether.getIpv4Enabled()) {
				ipv4PortEnabled[0] = ipv4Enabled;
				ethprop.setIpv4Enabled(ipv4PortEnabled);
				dataChanged = true;			
			}
			
			if(ipv6Enabled != ether.getIpv6Enabled()) {
				ipv6PortEnabled[0] = ipv6Enabled;
				ethprop.setIpv6Enabled(ipv6PortEnabled);
				dataChanged = true;			
			}
			
			// As for iSCSI, an enabled IPv4 side always sends the method (DHCP 0, STATIC 1) and
			// sets dataChanged.
			if(ipv4Enabled) {		
								
				if(ipv4Data.getConfigMethod().equals(Ipv4PortConfigMethod.DHCP)) {
					ipv4ConfigMethods[0] = new IpV4ConfigMethod(0);
				} else if(ipv4Data.getConfigMethod().equals(Ipv4PortConfigMethod.STATIC)) {
					ipv4ConfigMethods[0] = new IpV4ConfigMethod(1);
				}
				ethprop.setIpv4AddressConfigMethod(ipv4ConfigMethods);
				dataChanged = true;			
				if(ipv4Data.getIpAddress() != null) {
					if(!(ipv4Data.getIpAddress().equals(new Ipv4Address(ether.getIpv4Address().getValue())))) {		
						IpV4Address temp = new IpV4Address();				
						temp.setValue(ipv4Data.getIpAddress().getIpAddress());										
						newAddress[0] = temp;		
						ethprop.setIpv4Address(newAddress);
						dataChanged = true;
					}					
					
					// The subnet mask is always sent when a desired IP is given: the new mask if
					// it differs, otherwise the current one.
					if(!(ipv4Data.getSubnetMask().equals(new Ipv4Address(ether.getIpv4SubnetMask().getValue())))) {	
						IpV4Address temp = new IpV4Address();
						temp.setValue(ipv4Data.getSubnetMask().getIpAddress());
						ipv4SubnetMasks[0] = temp;
						ethprop.setIpv4SubnetMask(ipv4SubnetMasks);
						dataChanged = true;
					} else {
						ipv4SubnetMasks[0] = ether.getIpv4SubnetMask();
						ethprop.setIpv4SubnetMask(ipv4SubnetMasks);
					}					
				}								
			} 
			
			// STATELESS maps to 1 and anything else to 0; the method is sent whenever IPv6 is
			// enabled.
			if(ipv6Enabled) {
				if(ipv6Data.getConfigMethod().equals(Ipv6PortConfigMethod.STATELESS)) {
					ipv6ConfigMethods[0] = new IpV6ConfigMethod(1);
				} else {
					ipv6ConfigMethods[0] = new IpV6ConfigMethod(0);
				}				
				
				ethprop.setIpv6AddressConfigMethod(ipv6ConfigMethods);
				dataChanged = true;
					
				// Each desired address is compared only with slot 0 of the current array. If they
				// differ, slot 0 is overwritten; if they are equal or the array is empty, the
				// array is replaced by a new one-element array holding the desired address. The
				// next pass then compares against that array, so the last desired address is what
				// remains set. For example, current [X] and desired [Y] send [Y].
				IpV6AddressData[] ipv6RoutableAddress = ether.getIpv6PortRoutableAddresses();			
				if(ipv6Data.getRoutableAddresses() != null) {
					for(int i = 0; i< ipv6Data.getRoutableAddresses().length; i++) {
						byte[] routableAddressBytes = ipv6Data.getRoutableAddresses()[i].getIpAddress();
						IpV6Address temp = new IpV6Address();
						temp.setValue(routableAddressBytes);
						if(ipv6RoutableAddress.length > 0 && !Arrays.equals(routableAddressBytes, ipv6RoutableAddress[0].getAddress().getValue())) {
							ipv6RoutableAddress[0].setAddress(temp);
							ethprop.setIpv6PortStaticRoutableAddress(ipv6RoutableAddress);
							dataChanged = true;
						} else {
							ipv6RoutableAddress = new IpV6AddressData[1];
							ipv6RoutableAddress[0] = new IpV6AddressData();
							ipv6RoutableAddress[0].setAddress(temp);
							ethprop.setIpv6PortStaticRoutableAddress(ipv6RoutableAddress);
							dataChanged = true;
						}						
					}						
				} //if no addresss has been set, we will not change anything 
			}
			
			ethintf.setSettings(ethprop);
			
			// Uses the same retry rules as configureNetwork4, with the timeout for procedure
			// number 407.
			if(dataChanged) {
				int index = 0;
				
				// up to two attempts; return codes 1 and 14 are accepted
				while (index < 2) {
					
					if (!client.connect()) {
						if(index != 0) {
							PvcfException e = new PvcfException(ErrorCode.MANAGEMENTPATH_INVALID);
							client.close();
							throw e;
						}																	
						index += 1;
						continue;
					}										
					
					String password = ((MDStorageArray) getStorageArrayRef())
							.getPropertyUserAuthenticationData().getPassword();
					Utility.setClientPassword(password, client.getRawClient());
						
					client.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(407));
					code = client.getRawClient().setEthernetInterfaceProperties(ethintf);
							
					
					if(1 == code.getValue() || 14 == code.getValue()) {
						break;
					}
							
					log.info("Network 6: " + ReturnCodeToString.toString(code));
					index += 1;
				}
		
				// Code 14 is logged at info level and other non-1 codes at warn level; the code is
				// returned either way.
				if(14 == code.getValue()) {
					log.info("Network 6: " + ReturnCodeToString.toString(code));
				} else if(1 != code.getValue()) {
					log.warn("Exception: " + ReturnCodeToString.toString(code));
				}
			}
		} catch(PvcfException e) {
			throw e;
		} catch(Exception ex) { 
			log.warn("Exception: " + ReturnCodeToString.toString(code));
			ex.printStackTrace();
			PvcfException pvcfe = new PvcfException(ErrorCode.VENDOR_API_FAILED);
			pvcfe.setAdditionalExceptionInfo(ex);
			throw pvcfe;
		} 
		
		return code;
	}
	
	/**
	 * Formats bytes as lowercase two-digit hex joined by colons, e.g. {0x0A, 0xFF, 0x01} gives
	 * "0a:ff:01"; six bytes give 17 characters. Both null and an empty array give "", null after
	 * an error log, and such a value matches a port only if that port's MAC is also empty.
	 */
	public String bytetostr(byte[] bytes) {
		if(bytes == null) {
			log.error(
					"No MAC Address data available. Check network connectivity or host-array connections");
			return "";
		}

		final StringBuilder result = new StringBuilder(18);

		for (final byte b : bytes) {
			if (result.length() > 0) {
				result.append(':');
			}

			result.append(String.format("%02x", b));
		}

		return result.toString();
	}
	
	/**
	 * Maps the board submodel ID to the host interface type: 215 and 218 give SAS, 216 and 219
	 * give ISCSI, 217 and 220 give FC. Any other ID uses the first host interface's type, and a
	 * controller with no host interfaces throws a PvcfException naming its slot.
	 */
	private static StorageArrayType getHostInterfaceTypebySubModelID(
			devmgr.versioned.symbol.Controller controller, String submodelid) throws PvcfException {
		StorageArrayType interfaceType;
		int subModelid = Integer.parseInt(submodelid);
		switch (subModelid) {
		case 215:
			interfaceType = StorageArrayType.SAS;
			break;
		case 216:
			interfaceType = StorageArrayType.ISCSI;
			break;
		case 217:
			interfaceType = StorageArrayType.FC;
			break;
		case 218:
			interfaceType = StorageArrayType.SAS;
			break;
		case 219:
			interfaceType = StorageArrayType.ISCSI;
			break;
		case 220:
			interfaceType = StorageArrayType.FC;
			break;
		default:
			if (controller.getHostInterfaces().length < 1) {
				int position = controller.getPhysicalLocation().getSlot();
				throw new PvcfException(
						"There are no host ports available for controller slot "
								+ position);
			}
			interfaceType = StorageArrayType.convertArrayType(controller.getHostInterfaces()[0].getInterfaceType());
			break;
		}
		return interfaceType;
	}
	
	/**
	 * Starts the firmware (FW) upgrade on this controller: sends the image at firmwarePath in pieces,
	 * activates it and waits for the controllers to come back with the new firmware.
	 * @return the array's return code (-1 when the array could not be reached or the download failed)
	 */
	@Override
	public int downloadFirmware(String firmwarePath) {
		SYMbolClient client = null;
		int returnCode = -1;
		try {
			// this controller's paths first, then the other controllers' (waitForReboot polls them all)
			List<String> addresses = new ArrayList<String>(Arrays.asList(getControllerIP()));
			for (Controller controller : getStorageArrayRef().getControllers()) {
				if (controller != this) {
					addresses.addAll(Arrays.asList(((MDController) controller).getControllerIP()));
				}
			}
			// The addresses are parsed with the same true flag that setInterfacePort uses.
			client = new SYMbolClient(ManagementPath.parseAddresses(addresses.toArray(new String[0]), true));
			// Without a connection the method returns -1 before the firmware file is read.
			if (!client.connect()) {
				log.error("Firmware download: no connection to the storage array.");
				return returnCode;
			}
			// The whole image is read into memory; a read failure lands in the catch block and
			// yields -1.
			byte[] image = Files.readAllBytes(Paths.get(firmwarePath));
			// The array data captured before the download is handed to waitForReboot together with
			// the image's leading bytes.
			SAData origSAData = client.getSALink().getSaData();
			// The image goes out in 65536-byte pieces, each giving its offset, the total size and
			// the bytes still to send. A 150000-byte image is sent at offsets 0, 65536 and 131072
			// with remaining counts 150000, 84464 and 18928, and the last piece holds 18928 bytes.
			// An empty image skips straight to activation.
			for (int offset = 0; offset < image.length; offset += FIRMWARE_SEGMENT_SIZE) {
				FirmwareDownloadDescriptor segment = new FirmwareDownloadDescriptor();
				segment.setControllerRef(controllerRef);
				segment.setOffset(offset);
				segment.setTotalSize(image.length);
				segment.setSegment(Arrays.copyOfRange(image, offset, Math.min(image.length, offset + FIRMWARE_SEGMENT_SIZE)));
				returnCode = client.downloadFirmwareImpl(12, false, segment, image.length - offset);
				// The first non-1 segment result stops the download and is returned as it is.
				if (returnCode != 1) {
					log.error("Firmware download: " + returnCode);
					return returnCode;
				}
			}
			// Activation is a separate call after the last segment, naming this controller; only a
			// result of 1 leads to the reboot wait.
			returnCode = client.downloadFirmwareImpl(14, false, controllerRef, 0);
			if (returnCode == 1) {
				// the image starts with its firmware version tag
				client.waitForReboot(14, origSAData, Arrays.copyOf(image, origSAData.getFwVersion().length));
			}
		} catch (Exception ex) {
			// Any exception, including a failed file read, gives -1; the finally block closes the
			// client on every path.
			log.error("Firmware download failed: " + ex.getMessage());
			returnCode = -1;
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return returnCode;
	}

	/**
	 * Places this controller into service mode.
	 * @return the array's return code (-1 when the array could not be reached)
	 */
	@Override
	public int enterServiceMode() {
		// The client is built outside the try block, so an exception while parsing addresses or
		// constructing it propagates instead of returning -1.
		SYMbolClient client = new SYMbolClient(ManagementPath.parseAddresses(getControllerIP(), true));
		try {
			if (!client.connect()) {
				log.error("Service mode: no connection to the storage array.");
				return -1;
			}
			// As in the other requests, the password is applied and the procedure timeout set
			// before the call; the raw return code value is returned.
			String password = ((MDStorageArray) getStorageArrayRef()).getPropertyUserAuthenticationData().getPassword();
			Utility.setClientPassword(password, client.getRawClient());
			client.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(252));
			return client.getRawClient().setControllerToServiceMode(controllerRef).getValue();
		} catch (Exception ex) {
			log.error("Service mode failed: " + ex.getMessage());
			return -1;
		} finally {
			client.close();
		}
	}

	/**
	 * Picks a management path that the local host can reach over its iSCSI initiator ports. It
	 * returns null when there are no such ports. For each management port it tries the IPv4
	 * address, then the local IPv6 address, then each routable IPv6 address, pinging each from
	 * every initiator port in turn. The first reachable address that parses is returned as a
	 * one-element path, and PvcfException is thrown when none works.
	 */
	protected ManagementPath[] getSYMbolManagementPath() throws PvcfException {
		int numberOfAddresses = 0;
		
		
		List<ServerEthernetPort> ethernetPorts = iscsiUtil
		.getLocalHostInitiatorPorts();
		if (ethernetPorts.size() == 0) {
			// no iSCSI initiators
			return null;
		}
		
		{
			List<InterfacePort> ports = this.getInterfacePorts();
			for(int i = 0; i < ports.size(); i++) {
				if(ports.get(i).getFunctionalType().name().equalsIgnoreCase(IntfPortFunctionalType.INTF_MGMT.name())) {
					Ipv6PortConfigData ipv6Data = ((EthernetPort)ports.get(i)).getIpv6PortConfigData();					
					numberOfAddresses = numberOfAddresses + ipv6Data.getRoutableAddresses().length;
					numberOfAddresses += 1; //IPV4 address
					numberOfAddresses += 1;	//local IPv6 address
				}			
			}
		}
		
		List<InterfacePort> ports = this.getInterfacePorts();
		for(int i = 0; i< ports.size(); i++) {			
			Ipv4PortConfigData ipv4 = ((EthernetPort)ports.get(i)).getIpv4PortConfigData();
			Ipv6PortConfigData ipv6 = ((EthernetPort)ports.get(i)).getIpv6PortConfigData();			
			
			if(ports.get(i).getFunctionalType().name().equalsIgnoreCase(IntfPortFunctionalType.INTF_MGMT.name()) 
					&& ipv4.getPortStatus().equals(InterfacePortStatus.ENABLED)
					&& (ipv4 != null)) {
					
				//check to see if host is reachable from any of the local iSCSI NIC's	
				for(int j = 0; j < ethernetPorts.size(); j++) {						
					// A reachable address whose parse gives no path does not end the search; the
					// remaining initiators and addresses are still tried.
					if(ethernetPorts.get(j).pingAddress(ipv4.getIpAddress())) {
						ManagementPath[] path =  createSYMbolMgmtPathHelper(ipv4.getIpAddress().toString());	
						if(path != null) {
							return path;
						}
					}
				}
			}
			
			if(ports.get(i).getFunctionalType().name().equalsIgnoreCase(IntfPortFunctionalType.INTF_MGMT.name()) 
					&& ipv6.getPortStatus().equals(InterfacePortStatus.ENABLED)
					&& (ipv6 != null) ) {				
					
				//check to see if host is reachable from any of the local iSCSI NIC's	
				for(int j = 0; j < ethernetPorts.size(); j++) {
					if(ethernetPorts.get(j).pingAddress(ipv6.getLocalAddress())) {
						ManagementPath[] path =  createSYMbolMgmtPathHelper(ipv6.getLocalAddress().toString());
						if(path != null) {
							return path;
						}
					}
				}
				
				
				Ipv6Address[] addr =  ipv6.getRoutableAddresses();
				
				for(int j = 0; j < addr.length; j++) {
					Ipv6Address ipv6ToCheck = addr[j];
					for(int k = 0; k < ethernetPorts.size(); k++) {							
						if(ethernetPorts.get(k).pingAddress(ipv6ToCheck)) {
							ManagementPath[] path = createSYMbolMgmtPathHelper(addr[j].toString());
							if(path != null) {
								return path;
							}
						}
					}
				}
			}
		}
				
		throw new PvcfException("No address reachable from the host.");		
	}
	

	
	/**
	 * Parses a single address with the false flag, where the other callers pass true; returns null
	 * for a null address or an empty or null parse result, so callers can move on to the next
	 * candidate.
	 */
	private ManagementPath[] createSYMbolMgmtPathHelper(String ipAddress) {
		if(ipAddress != null) {
			ManagementPath[] addres = ManagementPath.parseAddresses(new String[] {ipAddress}, false);
			if(addres != null && addres.length > 0) {
				return addres;
			}
		}
		return null;
	}
}
