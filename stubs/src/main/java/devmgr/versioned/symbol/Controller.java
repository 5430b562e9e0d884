/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Controller (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

/**
 * Holds controller data as plain fields with no checks or derived values: the two array fields
 * start empty, the other fields start null until set, and each setter keeps the passed object
 * itself rather than a copy.
 */
public class Controller extends devmgr.versioned.jrpc.XDRType {
	private ControllerRef controllerRef;
	private ControllerStatus status;
	private NetInterface[] netInterfaces = new NetInterface[0];
	private IOInterfaceTypeData[] hostInterfaces = new IOInterfaceTypeData[0];
	private String boardSubmodelID;
	private String serialNumber;
	private String partNumber;
	private String modelName;
	private String productID;
	private String manufacturer;
	private Location physicalLocation;
	private NetworkSettings networkSettings;

	public ControllerRef getControllerRef() {
		return controllerRef;
	}

	public void setControllerRef(ControllerRef controllerRef) {
		this.controllerRef = controllerRef;
	}

	public ControllerStatus getStatus() {
		return status;
	}

	public void setStatus(ControllerStatus status) {
		this.status = status;
	}

	public NetInterface[] getNetInterfaces() {
		return netInterfaces;
	}

	public void setNetInterfaces(NetInterface[] netInterfaces) {
		this.netInterfaces = netInterfaces;
	}

	public IOInterfaceTypeData[] getHostInterfaces() {
		return hostInterfaces;
	}

	public void setHostInterfaces(IOInterfaceTypeData[] hostInterfaces) {
		this.hostInterfaces = hostInterfaces;
	}

	public String getBoardSubmodelID() {
		return boardSubmodelID;
	}

	public void setBoardSubmodelID(String boardSubmodelID) {
		this.boardSubmodelID = boardSubmodelID;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public Location getPhysicalLocation() {
		return physicalLocation;
	}

	public void setPhysicalLocation(Location physicalLocation) {
		this.physicalLocation = physicalLocation;
	}

	public NetworkSettings getNetworkSettings() {
		return networkSettings;
	}

	public void setNetworkSettings(NetworkSettings networkSettings) {
		this.networkSettings = networkSettings;
	}
}
