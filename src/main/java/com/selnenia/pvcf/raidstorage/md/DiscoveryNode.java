/*
 * Holds everything discovery learns about one storage array: its object graph, raw array data,
 * identity, name, WWID, versions, service tag, and per-tray and per-controller details. Each value
 * is handled in two steps. A reader method pulls it out of an ObjectBundle or SAData and returns
 * it, and a matching setter then stores it in a public field. DiscoveryThread calls all the
 * readers first and all the setters afterwards. The per-controller readers share one shape: with
 * singleController only controller 0 is read, and a controller whose status is 2 or 3 leaves its
 * slot at null or 0.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.enums.StorageArrayType;
import com.selnenia.pvcf.exceptions.PvcfException;

import devmgr.versioned.symbol.AccessibleController;
import devmgr.versioned.symbol.Controller;
import devmgr.versioned.symbol.IOInterfaceType;
import devmgr.versioned.symbol.IOInterfaceTypeData;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.SAData;
import devmgr.versioned.symbol.SAIdentifier;
import devmgr.versioned.symbol.StorageArray;
import devmgr.versioned.symbol.UnicodeTranslator;

import java.math.BigInteger;

import org.apache.log4j.Logger;

/**
 * Every field is public and stays null or zero until its setter runs, and nothing in the class
 * synchronizes access to them.
 */
class DiscoveryNode {
	private static Logger log = Logger.getLogger(DiscoveryNode.class.getName());
	/**
	 * Set from the getSAData reply. The version readers take the same object as a parameter
	 * instead of reading this field.
	 */
	public SAData SAData = null;
	public SAIdentifier saId = null;
	public String arrayName;
	/**
	 * Stays null until setArrayInterfaceType runs.
	 */
	public IOInterfaceType IOType;
	// ObjectBundle aggregates arrays of device data classes.
	public ObjectBundle objBundle;
	public StorageArray storageArray;
	public String serviceTag;
	public AccessibleController[] accessibleControllers = null;
	public String[] serial;
	public String[] iscsiMac;
	public String[] controllerSerial;
	public String[] mgmtPortMACAddress;
	public String[] controllerUID;
	/**
	 * One management IP per controller index, held as an int. A skipped controller leaves 0.
	 */
	public int[] mgmtPortIpAddress;
	public int[] subnetMask;
	public String WWID;
	public String firmwareVersion;
	public String nvsramVersion;
	public String appVersion;
	public String bootVersion;

	public DiscoveryNode() {
	}

	protected void setSANodeData(SAData saData) {
		SAData = saData;

	}

	protected SAData getSANodeData() {

		return SAData;

	}

	public IOInterfaceType getArrayInterfaceType() {
		return (IOType);

	}

	/**
	 * This method sets the IOType for the given Storage Array
	 * 
	 * @param data
	 * @throws PvcfException
	 */
	public void setArrayInterfaceType(IOInterfaceTypeData[] data ) throws PvcfException {
		// Keeps the first entry whose type converts to FC or ISCSI, and otherwise falls back to
		// data[0]. For example, entries converting to [other, ISCSI, FC] keep ISCSI. An empty
		// array throws PvcfException before anything changes.
		StorageArrayType saType = null;
		if(data.length < 1)
		{
			throw new PvcfException("No controller host interfaces found.");
		}

		for ( IOInterfaceTypeData saIOtype : data )
		{
			saType = StorageArrayType.convertArrayType(saIOtype.getInterfaceType());
			if ( saType.equals(StorageArrayType.FC) || saType.equals(StorageArrayType.ISCSI) )
			{
				IOType = saIOtype.getInterfaceType();
				break;
			}
		}
		
		// The fallback only applies while IOType is still unset. A value from an earlier call
		// therefore survives when this call finds no FC or iSCSI entry.
		if(IOType == null)
		{
			//assume first entry otherwise.
			IOType = data[0].getInterfaceType();
		}
	}

	protected void setSANodeID(SAIdentifier saId) {
		this.saId = saId;

	}

	/**
	 * Formats the bytes as lowercase two-digit hex joined by colons, so {0x00, 0x1A, (byte)0xFF}
	 * gives "00:1a:ff". Formatter prints a negative byte as unsigned, so 0xFF does not come out
	 * negative. A null input logs a warning and returns "", and an empty array also returns "" but
	 * without the warning.
	 */
	public String byteToStr(byte[] macAddress) {

		String result = "";
		if (macAddress == null) {
			log.warn("No MAC Address data available. Check network connectivity or host-array connections");
			return result;
		}

		// 18 is only an initial capacity. A six-byte MAC needs 17 characters, and longer input
		// simply grows the builder.
		StringBuilder sb = new StringBuilder(18);
		for (byte b : macAddress) {
			// Putting the colon before every byte except the first avoids a trailing separator.
			if (sb.length() > 0)
				sb.append(':');
			sb.append(String.format("%02x", b));
		}

		result = sb.toString();

		return result;

	}

	/**
	 * Besides returning the bundle's array, this also caches it in the storageArray field.
	 */
	protected StorageArray getMDStorageArray(ObjectBundle bundle) {
		storageArray = bundle.getSa();
		return storageArray;

	}

	protected void setStorageArray(StorageArray array) {
		storageArray = array;

	}

	protected String[] getMgmtPortMACAddress(ObjectBundle bundle,
			boolean singleController) {

		// singleController sizes the result to one slot, for controller 0. Otherwise there is one
		// slot per controller in the bundle.
		int c = singleController ? 1 : bundle.getController().length;
		String[] result = new String[c];
		for (int ctrlIndex = 0; ctrlIndex < c; ctrlIndex++) {
			if ((bundle.getController()[ctrlIndex].getStatus().getValue() == 2)
					|| (bundle.getController()[ctrlIndex].getStatus().getValue() == 3)) {
				continue; // controller is not available.
			}
			// Every net interface writes the same slot, so the MAC of the last interface is what
			// remains, and a controller with no net interfaces keeps null. Example: with two
			// controllers where the second has status 3, the result is {MAC of controller 0,
			// null}.
			for (int netIfIndex = 0; netIfIndex < bundle.getController()[ctrlIndex]
					.getNetInterfaces().length; netIfIndex++) {
				result[ctrlIndex] = byteToStr(bundle.getController()[ctrlIndex]
						.getNetInterfaces()[netIfIndex].getEthernet()
						.getMacAddr());
			}

		}

		return result;

	}

	protected void setMgmtPortMACAddress(String[] array) {
		mgmtPortMACAddress = array;

	}

	/**
	 * One entry per tray, in bundle order, taken straight from each tray's serial number.
	 */
	protected String[] getSerialNumber(ObjectBundle bundle, String arrayId) {
		int trays = bundle.getTray().length;
		String[] result = new String[trays];
		for (int trayIndex = 0; trayIndex < trays; trayIndex++) {
			result[trayIndex] = bundle.getTray()[trayIndex].getSerialNumber();
		}
		return result;

	}


	protected void setSerialNumber(String[] serialNum) {
		serial = serialNum;

	}

	protected String[] findIscsiMAC(String enclosureId, Controller controller) {
		
		// One MAC per host interface of the given controller, each logged with enclosureId. Every
		// host interface is read through its iSCSI data, so each one has to carry that data.
		String[] result = new String[controller.getHostInterfaces().length];
		for (int hostIfIndex = 0; hostIfIndex < result.length; hostIfIndex++) {
			result[hostIfIndex] = byteToStr(controller.getHostInterfaces()[hostIfIndex].getIscsi().getInterfaceData().getEthernetData().getMacAddress().getValue());
			log.info("Iscsi Port Mac address for " + enclosureId + " is: " + result[hostIfIndex]);
		}
		return result;

	}

	protected void setIscsiMACAddress(String[] mac) {
		iscsiMac = mac;

	}

	protected String findServiceTag(ObjectBundle bundle) {

		boolean isSvcArray = false;
		String[] models;
		String sTag = "";
		models = new String[bundle.getController().length];
		// the last controller's submodel decides
		for (int modelIndex = 0; modelIndex < bundle.getController().length; modelIndex++) {
			models[modelIndex] = bundle.getController()[modelIndex]
					.getBoardSubmodelID();
			if (models[modelIndex].equals("185")
					|| models[modelIndex].equals("186")
					|| models[modelIndex].equals("187")
					|| models[modelIndex].equals("188"))
				isSvcArray = true;
			else
				isSvcArray = false;
		}
		
		// For the listed submodels, the tag is tray 0's part number with a leading "SVC" or "svc"
		// removed and trimmed, so "SVC ABC123 " gives "ABC123". Any character other than a letter,
		// digit, hyphen or space turns the result into null. A part number with neither prefix
		// leaves "".
		if (isSvcArray == true) {
			String token = "SVC";
			String str = bundle.getTray()[0].getPartNumber();
			if (str.startsWith(token)) {
				// replaceFirst takes a regex, but "SVC" has no special characters, so it removes
				// just the first occurrence, which startsWith has already placed at the front.
				sTag = str.replaceFirst(token, "").trim();
				if (sTag.matches("^.*[^a-zA-Z0-9- ].*$")) {
					sTag = null;
				}
			} else if (str.startsWith(token.toLowerCase())) {
				sTag = str.replaceFirst(token.toLowerCase(), "").trim();
				if (sTag.matches("^.*[^a-zA-Z0-9- ].*$")) {
					sTag = null;
				}
			}
		} else {
			// attribute id 3 holds the service tag
			for (int c = 0; c < bundle.getTray()[0].getTrayAttributes().length; c++) {
				if (bundle.getTray()[0].getTrayAttributes()[c]
						.getAttributeId().getValue() == 3) {
					sTag = bundle.getTray()[0].getTrayAttributes()[c]
							.getAttributeValue().getValue();
				}
			}
		}

		return sTag;

	}

	protected void setServiceTag(String serTag) {
		serviceTag = serTag;
	}

	protected String[] getControllerSerial(ObjectBundle bundle,
			boolean singleController) {

		// Same controller selection as getMgmtPortMACAddress. A skipped controller leaves null in
		// its slot.
		int c = singleController ? 1 : bundle.getController().length;
		String[] result = new String[c];
		for (int ctrlIndex = 0; ctrlIndex < c; ctrlIndex++) {
			if ((bundle.getController()[ctrlIndex].getStatus().getValue() == 2)
					|| (bundle.getController()[ctrlIndex].getStatus()
							.getValue() == 3)) {
				continue; // controller is not available.
			}
			result[ctrlIndex] = bundle.getController()[ctrlIndex]
					.getSerialNumber();

		}

		return result;

	}

	protected void setControllerSerial(String[] controllerSerial) {
		this.controllerSerial = controllerSerial;

	}

	public ObjectBundle getObjBundle() {
		return objBundle;
	}

	public void setObjBundle(ObjectBundle objBundle) {
		this.objBundle = objBundle;
	}

	protected SAIdentifier getSANodeID() {

		return saId;

	}

	/**
	 * Same effect as setSANodeID, since both assign saId.
	 */
	protected void setSaID(SAIdentifier saId) {
		this.saId = saId;
		
	}

	protected void setSANodeAddress(int[] mgmtPortIpAddress) {
		this.mgmtPortIpAddress = mgmtPortIpAddress;

	}

	protected void setSANodeName(String arrayName) {
		this.arrayName = arrayName;

	}

	protected String getSANodeName(ObjectBundle bundle) {

		// Reads the storage array label from the bundle and turns it into a String through
		// UnicodeTranslator.
		return UnicodeTranslator.getString(bundle.getSa().getSaData()
				.getStorageArrayLabel().getValue());

	}

	protected String[] getControllerUID(ObjectBundle bundle,
			boolean singleController) {

		// Each slot is filled with the controller's part number. A skipped controller leaves null.
		int c = singleController ? 1 : bundle.getController().length;

		String[] result = new String[c];
		for (int ctrlIndex = 0; ctrlIndex < c; ctrlIndex++) {
			if (bundle.getController()[ctrlIndex].getStatus().getValue() == 2
					|| bundle.getController()[ctrlIndex].getStatus().getValue() == 3) {
				continue; // controller is not available.
			}

			result[ctrlIndex] = bundle.getController()[ctrlIndex]
					.getPartNumber();

		}
		return result;
	}

	protected void setControllerUID(String[] controllerUID) {
		this.controllerUID = controllerUID;

	}

	protected int[] getMgmtPortIpAddress(ObjectBundle bundle,
			boolean singleController) {

		// As with the MAC reader, the last net interface's IP wins. Skipped controllers, and
		// controllers without net interfaces, leave 0 because int arrays start zeroed.
		int c = singleController ? 1 : bundle.getController().length;
		int[] result = new int[c];
		for (int ctrlIndex = 0; ctrlIndex < c; ctrlIndex++) {
			if (bundle.getController()[ctrlIndex].getStatus().getValue() == 2
					|| bundle.getController()[ctrlIndex].getStatus().getValue() == 3) {
				continue; // controller is not available.
			}
			for (int netIfIndex = 0; netIfIndex < bundle.getController()[ctrlIndex]
					.getNetInterfaces().length; netIfIndex++) {
				result[ctrlIndex] = bundle.getController()[ctrlIndex]
						.getNetInterfaces()[netIfIndex].getEthernet().getIp();
			}

		}
		return result;

	}

	protected String getArrayWorldwideName(ObjectBundle bundle) {
		// BigInteger reads the WWN bytes as a signed big-endian number, and toString(16) prints
		// lowercase hex without leading zeros, so {0x01, 0x0A} gives "10a". A first byte of 0x80
		// or more yields a string starting with "-".
		return new BigInteger(bundle.getSa().getSaData().getSaId()
				.getWorldWideName()).toString(16);
	}

	protected void setArrayWorldwideName(String name) {
		WWID = name;
	}

	protected int[] getSubnetMask(ObjectBundle bundle, boolean singleController) {

		// Same pattern as getMgmtPortIpAddress: each controller keeps its last interface's mask,
		// and 0 where it is skipped.
		int c = singleController ? 1 : bundle.getController().length;

		int[] result = new int[c];
		for (int ctrlIndex = 0; ctrlIndex < c; ctrlIndex++) {
			if (bundle.getController()[ctrlIndex].getStatus().getValue() == 2
					|| bundle.getController()[ctrlIndex].getStatus().getValue() == 3) {
				continue; // controller is not available.
			}
			for (int netIfIndex = 0; netIfIndex < bundle.getController()[ctrlIndex]
					.getNetInterfaces().length; netIfIndex++) {
				result[ctrlIndex] = bundle.getController()[ctrlIndex]
						.getNetInterfaces()[netIfIndex].getEthernet()
						.getSubnetMask();
			}
		}
		return result;

	}

	protected void setSubnetMask(int[] mask) {
		subnetMask = mask;
	}

	protected String getFirmwareVersion(SAData saData) {
		// Joins each byte's signed decimal value with dots, so {8, 20, 1} gives "8.20.1". A byte
		// above 127 prints as negative, and an empty array gives "". getAppVersion and
		// getBootVersion repeat the same routine.
		byte[] ver = saData.getFwVersion();
		int i = 0;
		String str = "";
		for (i = 0; i < ver.length; i++) {
			str = str.concat(Integer.toString(ver[i]));
			// The dot goes only between bytes, never after the last one.
			if (i != (ver.length - 1))
				str = str.concat(".");
		}
		return str.trim();
	}

	protected void setFirmwareVersion(String firmVer) {
		firmwareVersion = firmVer;
	}

	protected String getNvsramVersion(SAData saData) {
		return saData.getNvsramVersion();

	}

	protected void setNvsramVersion(String nverstring) {
		nvsramVersion = nverstring;

	}

	protected String getAppVersion(SAData saData) {
		byte[] ver = saData.getAppVersion();
		int i = 0;
		String str = "";
		for (i = 0; i < ver.length; i++) {
			str = str.concat(Integer.toString(ver[i]));
			if (i != (ver.length - 1))
				str = str.concat(".");
		}
		return str.trim();

	}

	protected void setAppVersion(String appVer) {
		appVersion = appVer;

	}

	protected String getBootVersion(SAData saData) {
		byte[] ver = saData.getBootVersion();
		int i = 0;
		String str = "";
		for (i = 0; i < ver.length; i++) {
			str = str.concat(Integer.toString(ver[i]));
			if (i != (ver.length - 1))
				str = str.concat(".");
		}
		return str.trim();

	}

	protected void setBootVersion(String bootVersion) {
		this.bootVersion = bootVersion;
	}
}
