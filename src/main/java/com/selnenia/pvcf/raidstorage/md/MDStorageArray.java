/*
 * Models one MD-series RAID storage array and carries out its management operations over a SYMbol
 * client. An array is built from a discovery node by createFromObjBundle, which turns the node's
 * object graph into chassis and controllers, places them with fillChassis and picks the iSCSI
 * subclass when needed; refresh later rebuilds the same state from a fresh object graph. Each
 * operation gets a client through connect, which reuses the cached currConnection, then tries the
 * other controller if the first path fails, and closes the client before returning or throwing.
 * Vendor return codes other than 1 are turned into PvcfException codes by
 * convertToPVCFExceptionCode.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.UserAuthData;
import com.selnenia.pvcf.enums.BlinkMode;
import com.selnenia.pvcf.enums.DiskState;
import com.selnenia.pvcf.enums.StorageArrayType;
import com.selnenia.pvcf.exceptions.ErrorCode;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.exceptions.VendorPVCFException;
import com.selnenia.pvcf.interfaces.ILogEntry;
import com.selnenia.pvcf.interfaces.ILogEntryList;
import com.selnenia.pvcf.interfaces.IVirtualDiskPart;
import com.selnenia.pvcf.raidstorage.Chassis;
import com.selnenia.pvcf.raidstorage.Controller;
import com.selnenia.pvcf.raidstorage.StorageArray;
import com.selnenia.pvcf.raidstorage.enums.ArrayStatus;
import com.selnenia.pvcf.raidstorage.enums.ControllerRedundancyMode;
import com.selnenia.pvcf.raidstorage.enums.MDProduct;
import com.selnenia.pvcf.raidstorage.enums.StorageProductType;
import com.selnenia.pvcf.raidstorage.md.internal.IdentifyUtil;
import com.selnenia.pvcf.raidstorage.md.internal.MDDiskSlot;
import com.selnenia.pvcf.raidstorage.md.internal.ManagementPath;
import com.selnenia.pvcf.raidstorage.md.internal.ReturnCodeToString;
import com.selnenia.pvcf.raidstorage.md.internal.SYMbolClient;
import com.selnenia.pvcf.raidstorage.md.internal.Utility;

import devmgr.versioned.sam.security.PBE;
import devmgr.versioned.symbol.ControllerRef;
import devmgr.versioned.symbol.Drive;
import devmgr.versioned.symbol.EncryptedPassword;
import devmgr.versioned.symbol.EncryptionType;
import devmgr.versioned.symbol.Location;
import devmgr.versioned.symbol.MelEntry;
import devmgr.versioned.symbol.MelEntryList;
import devmgr.versioned.symbol.MelExtent;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.PKCS5EncryptionData;
import devmgr.versioned.symbol.ProcedureTimeout;
import devmgr.versioned.symbol.ReturnCode;
import devmgr.versioned.symbol.SAData;
import devmgr.versioned.symbol.Tray;
import devmgr.versioned.symbol.UnicodeTranslator;
import devmgr.versioned.symbol.UserAssignedLabel;
import devmgr.versioned.symbol.Volume;
import devmgr.versioned.symbol.VolumePiece;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

public class MDStorageArray extends StorageArray implements ILogEntryList {
    static Logger log = Logger.getLogger(MDStorageArray.class.getName());
    /**
     * The four version strings are copied from the discovery node by populateFromNode, so they
     * change on each refresh.
     */
    protected String firmwareVersion = null;
    protected String nvsramVersion = null;
    protected String appVersion = null;
    protected String bootVersion = null;

    /**
     * Set only by resolveMDType, which only the discovery-node constructor calls; an array made
     * with the other constructor keeps null here.
     */
    private MDProduct mdProduct;



	/**
	 * Cached client shared by every operation through connect; it is replaced whenever a reconnect
	 * attempt on it fails.
	 */
	protected SYMbolClient currConnection;

	protected MDStorageArray(List<Chassis> chassisList, List<Controller> controllerList){
		super(chassisList, controllerList, StorageProductType.MD);
	}
	
	/**
	 * The superclass no-argument constructor runs implicitly here, so the MD product type is not
	 * passed up as in the other constructor. Each controller gets a back-reference to this array
	 * before resolveMDType reads the first controller.
	 */
	protected MDStorageArray(List<Chassis> chassisList, List<Controller> controllerList, DiscoveryNode discoveryNode){
		this.controllerList = controllerList;
		this.chassisList    = chassisList;
		populateFromNode(discoveryNode);
		
		for (int i=0; i<controllerList.size(); i++) {
			this.controllerList.get(i).setStorageArrayRef(this);
		}
		// mdProduct is resolved from the first controller and the first chassis only
		resolveMDType();
	}
	


	/**
	 * Needs at least one controller and one chassis, and the first controller's submodel name must
	 * be a decimal integer, or Integer.parseInt throws NumberFormatException.
	 */
	private void resolveMDType(){
 
		mdProduct = MDProduct.convertControllerSubmodelID(Integer.parseInt(controllerList.get(0).getSubModelName()) , chassisList.get(0));

	}
	
	
	/**
	 * Reads discoveryNode.SAData and objBundle, so both must already be set on the node; wwid and
	 * uid both receive the upper-cased WWID.
	 */
	protected void populateFromNode(DiscoveryNode discoveryNode) {
	    SAData saData = discoveryNode.SAData;
		this.setProperty("name",discoveryNode.arrayName);
		this.setProperty("wwid",discoveryNode.WWID.toUpperCase());
		this.setProperty("uid",discoveryNode.WWID.toUpperCase());
		this.setStatus(convertArrayStatus(saData.getNeedsAttention(), saData.getFixing()));
		this.setArrayType(StorageArrayType.convertArrayType(discoveryNode.IOType));
		this.setFirmwareVersion(discoveryNode.firmwareVersion);
		this.setNvsramVersion (discoveryNode.nvsramVersion);
		this.setAppVersion(discoveryNode.appVersion);
		this.setBootVersion(discoveryNode.bootVersion);
		this.setServiceTag(discoveryNode.serviceTag);
		
		this.setRedundancyMode( ControllerRedundancyMode.convertRedundancyMode(discoveryNode.objBundle.getSa().getFeatureParameters()));
	}

	/**
	 * needsAttention is checked first, so an array that both needs attention and is fixing reports
	 * WARNING; only when both flags are false is it ONLINE.
	 */
	protected ArrayStatus convertArrayStatus(boolean needsAttention, boolean fixing){
		ArrayStatus result;
		if(needsAttention){ 
			result = ArrayStatus.WARNING;
		}else if (fixing){
			result = ArrayStatus.FIXING;
		}else{ 
			result = ArrayStatus.ONLINE;
		}
	    return result;
	}

	/**
	 * A brand-new client is returned without calling connect on it; callers then test connect
	 * themselves. The null check only matters after a reconnect attempt, since
	 * createSYMbolConnection returns null when the controller list is empty.
	 */
	protected SYMbolClient connect() throws PvcfException{
		if (currConnection == null) {
		    	currConnection = this.createSYMbolConnection();
			return currConnection;
		}
		if (currConnection.connect()) {
			return currConnection;
		}
	    	currConnection = this.createSYMbolConnection();
		if(currConnection == null){
		    throw new PvcfException("Unable to connect to the Storage Array");
		}
		return currConnection;
	}



	@Override
	public void refresh() throws PvcfException {
		// If neither the current path nor the other controller answers, the client is closed and
		// MANAGEMENTPATH_INVALID is thrown before any vendor call is made.
		SYMbolClient symbolClient = connect();
		if (!symbolClient.connect() && !symbolClient.connectToOtherController()) {
			PvcfException pvcfException = new PvcfException (ErrorCode.MANAGEMENTPATH_INVALID);
			symbolClient.close();
			throw pvcfException;
		}
		try {
			// Any failure inside this block is caught below, logged, and rethrown as
			// VENDOR_API_FAILED with the cause attached, after closing the client.
			symbolClient.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(40));
			ObjectBundle objectGraph = symbolClient.getRawClient().getObjectGraph();
			boolean singleControllerArray = MDStorageArrayManager.isSingleControllerArray(objectGraph);
			DiscoveryNode discoveryNode = new DiscoveryNode();
			if (!singleControllerArray && objectGraph.getController().length > 2) {
				log.error("ObjectGraph data shows the controller count to be greater than 2.");
			}
			discoveryNode.setObjBundle(objectGraph);
			discoveryNode.setServiceTag(discoveryNode.findServiceTag(objectGraph));
			discoveryNode.setSANodeName(discoveryNode.getSANodeName(objectGraph));
			discoveryNode.setSerialNumber(discoveryNode.getSerialNumber(objectGraph, discoveryNode.arrayName));
			discoveryNode.setStorageArray(discoveryNode.getMDStorageArray(objectGraph));
			discoveryNode.setArrayWorldwideName(discoveryNode.getArrayWorldwideName(objectGraph));
			discoveryNode.setControllerSerial(discoveryNode.getControllerSerial(objectGraph, singleControllerArray));
			discoveryNode.setControllerUID(discoveryNode.getControllerUID(objectGraph, singleControllerArray));
			discoveryNode.setMgmtPortMACAddress(discoveryNode.getMgmtPortMACAddress(objectGraph, singleControllerArray));
			discoveryNode.setSubnetMask(discoveryNode.getSubnetMask(objectGraph, singleControllerArray));
			// The SA data must be set before the version getters below read discoveryNode.SAData,
			// and all fields must be filled before populateFromNode copies them into this array.
			discoveryNode.setSANodeData(symbolClient.getSALink().getSaData());
			discoveryNode.setFirmwareVersion(discoveryNode.getFirmwareVersion(discoveryNode.SAData));
			discoveryNode.setNvsramVersion(discoveryNode.getNvsramVersion(discoveryNode.SAData));
			discoveryNode.setAppVersion(discoveryNode.getAppVersion(discoveryNode.SAData));
			discoveryNode.setBootVersion(discoveryNode.getBootVersion(discoveryNode.SAData));
			discoveryNode.setArrayInterfaceType(symbolClient.getRawClient().getControllerHostInterfaces().getInterfaces());
			populateFromNode(discoveryNode);
			// Chassis are rebuilt in the object graph's tray order, which getChassis relies on
			// when it maps a tray to its list index.
			List<Chassis> chasses = new ArrayList<Chassis>();
			for (Tray tray : objectGraph.getTray()) {
				chasses.add(MDChassis.createFromTray(tray));
			}
			// fillChassis places the existing controllers into the new chassis before chassisList
			// is replaced, so the controller objects are kept across a refresh while the chassis
			// are new.
			fillChassis(chasses, controllerList, objectGraph);
			chassisList = chasses;
			if (controllerList.size() > 2) {
				log.info("More than 2 controllers found for: " + discoveryNode.arrayName + " during array refresh");
				for (int i=0; i<controllerList.size(); i++) {
					log.info("Storage Array: "+ discoveryNode.arrayName +"; Controller "+i+ " information is: " + "   " + controllerList.get(i).toString());
				}
			}
			// Each management path of each controller is matched against the fresh graph by its
			// controller reference; paths with no match in the graph are skipped.
			for (Controller controller : controllerList) {
				MDController mdController = (MDController) controller;
				ManagementPath[] managementPaths = mdController.getSYMbolManagementPath();
				for (ManagementPath path : managementPaths) {
					ControllerRef controllerRef = path.getControllerDescriptor().getControllerRef();
					devmgr.versioned.symbol.Controller symbolController = IdentifyUtil.IdentifyControllerFromRef(discoveryNode.objBundle.getController(), controllerRef);
					// controllers with status value 2 or 3 are not refreshed
					if (symbolController != null && symbolController.getStatus().getValue() != 2
							&& symbolController.getStatus().getValue() != 3) {
						mdController.refreshController(symbolController);
					}
				}
			}
			symbolClient.close();
		} catch (Exception e) {
			log.warn("Could not complete Storage Array Refresh");
			e.printStackTrace();
			symbolClient.close();
			PvcfException pvcfException = new PvcfException (ErrorCode.VENDOR_API_FAILED);
			pvcfException.setAdditionalExceptionInfo(e);
			throw pvcfException;
		}
	}


	/**
	 * A random 8-byte salt and 1000 iterations key the PBE cipher with the old password, and the
	 * new password is encrypted under it. For iSCSI CHAP the new password is taken as
	 * String.getBytes in the platform default charset rather than through UnicodeTranslator.
	 */
	private EncryptedPassword BuildEncryptedPassword(String password, String oldpassword, boolean iSCSIChap) {

		EncryptedPassword encryptedpassword= new EncryptedPassword();

		//get the PKCS5 data
		byte[] salt= new byte[8];
		SecureRandom random= new SecureRandom();

		PKCS5EncryptionData pkcs5data = encryptedpassword.getPkcs5Data();
		PBE pbe = new PBE();
		// The salt must be filled before pbe.init reads it, and the same salt is stored in the
		// PKCS5 data.
		random.nextBytes(salt);
		try {
			pbe.init(true, UnicodeTranslator.getBytes(oldpassword), salt, 1000);
		} catch (NoSuchAlgorithmException e) {
			log.error("Caught exception initializing encryption object:");
			e.printStackTrace();
		}

		pkcs5data.setIterations(1000);
		pkcs5data.setSalt(salt);

		if (iSCSIChap== false)
			pkcs5data.setCipherText(pbe.crypt(UnicodeTranslator.getBytes(password)));
		else
			pkcs5data.setCipherText(pbe.crypt(password.getBytes()));
		encryptedpassword.setType(new EncryptionType(1));

		encryptedpassword.setPkcs5Data(pkcs5data);

		return encryptedpassword;
	}

	/**
	 * Device password form: both strings go through UnicodeTranslator.
	 */
	EncryptedPassword BuildEncryptedDevicePassword(String password, String oldpassword )
	{
		return BuildEncryptedPassword(password, oldpassword, false);
	}

	/**
	 * CHAP secret form: the new password is encoded with the platform default charset.
	 */
	EncryptedPassword BuildEncryptedChapPassword(String password, String oldpassword )
	{
		return BuildEncryptedPassword(password, oldpassword, true);
	}

	/**
	 * BlinkOn starts array identification and Off stops it; any other mode makes no vendor call
	 * and leaves blinkMode unchanged.
	 */
	@Override
	public void setBlinkMode( BlinkMode mode ) throws PvcfException
	{
		ReturnCode returnCode = null;
		SYMbolClient symbolClient = connect();

		if (symbolClient.connect() || symbolClient.connectToOtherController()) {

			if (mode.equals(BlinkMode.BlinkOn)) {

					try {

						//start identification
						symbolClient.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(32));
						// Only a return value of 1 counts as success and updates the blinkMode
						// property; any other value is mapped through convertToPVCFExceptionCode,
						// with the vendor text attached.
						returnCode = symbolClient.getRawClient().startSAIdentification();

							symbolClient.close();

						if (returnCode.getValue() == 1) {
							// setproperty for blinkmode as BlinkMode.BlinkOn
							this.setProperty("blinkMode", BlinkMode.BlinkOn);
						} else {
							log.error("Error in executing SYMbolAPI command startSAIdentification (ReturnCode = "+ new Integer (returnCode.getValue()) +")");
							throw new PvcfException (convertToPVCFExceptionCode(returnCode), new VendorPVCFException (ReturnCodeToString.toString(returnCode)));
						}

					} catch (PvcfException e) {
						// PvcfException is rethrown as is, so the mapped error code is not
						// replaced by VENDOR_API_FAILED in the general handler below.
						throw e;
					} catch (Exception e) {
						log.warn("ReturnCode for start MD Array Identification= "+ (returnCode == null ? null : returnCode.getValue()));
						symbolClient.close();
						throw new PvcfException (ErrorCode.VENDOR_API_FAILED);
					}
			} else if (mode.equals(BlinkMode.Off)) {

					try {

						//stop identification
						symbolClient.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(34));
						returnCode = symbolClient.getRawClient().stopIdentification();

							symbolClient.close();

						if (returnCode.getValue() == 1) {
							// setproperty for blinkmode as BlinkMode.Off
							this.setProperty("blinkMode", BlinkMode.Off);
						} else {
							log.error("Error in executing SYMbolAPI command stopIdentification (ReturnCode = "+ new Integer (returnCode.getValue()) +")");
							throw new PvcfException (convertToPVCFExceptionCode(returnCode), new VendorPVCFException (ReturnCodeToString.toString(returnCode)));
						}

					} catch (PvcfException e) {
						throw e;
					} catch (Exception e) {
						log.warn("ReturnCode for stop MD Array Identification= "+ (returnCode == null ? null : returnCode.getValue()));
						symbolClient.close();
						throw new PvcfException (ErrorCode.VENDOR_API_FAILED);
					}
			}
		} else {
			PvcfException pvcfException = new PvcfException (ErrorCode.MANAGEMENTPATH_INVALID);
			symbolClient.close();
			throw pvcfException;
		}
	}

	/**
	 * This is intended for creating storage arrays from the output of a SYMbol API call.
	 */
	protected static MDStorageArray createFromObjBundle(DiscoveryNode discoveryNode) throws PvcfException{
	    // Each tray becomes one chassis, added in the bundle's tray order so that list index and
	    // tray index match for getChassis.
	    List<Chassis> chassisList = new ArrayList<Chassis>();
	    List<Controller> controllerList = new ArrayList<Controller>();
	    Tray[] trays = discoveryNode.getObjBundle().getTray();
	    Chassis tmpChassis;

	    MDStorageArray tmpStorageArray;	
	    // The interface type of the first controller that is kept decides the subclass; UNKNOWN
	    // stays if no controller is kept.
	    StorageArrayType checkControllerFrontType= StorageArrayType.UNKNOWN;
	    for (int i=0;i<trays.length;i++){
		tmpChassis = MDChassis.createFromTray(trays[i]);
		chassisList.add(tmpChassis);
	    }
	    devmgr.versioned.symbol.Controller[] inControllers = discoveryNode.getObjBundle().getController();
	    log.info("The controller count for " + discoveryNode.arrayName + " is/are: " + inControllers.length);
	    if (inControllers.length > 2) {
	    		log.error("ObjectGraph data shows the controller count for " +discoveryNode.arrayName+ " to be greater than 2." );
	    }
 
	    // The skip rule below applies only in SIMPLEX or DUPLEX mode; in any other mode all
	    // controllers are kept, whatever their status.
	    ControllerRedundancyMode redundancyMode = ControllerRedundancyMode.convertRedundancyMode(discoveryNode.objBundle.getSa().getFeatureParameters());
			for (int i=0;i<inControllers.length;i++){               
				// in simplex or duplex mode, controllers with status value 3 or 2 are not added to the list.
				if (((redundancyMode.equals(ControllerRedundancyMode.SIMPLEX)) || (redundancyMode.equals(ControllerRedundancyMode.DUPLEX))) 
					&& ((inControllers[i].getStatus().getValue() == 3) || (inControllers[i].getStatus().getValue() == 2)))
					continue;
				MDController tmpController = MDController.createFromController(inControllers[i]);
				controllerList.add(tmpController);
				if (checkControllerFrontType == StorageArrayType.UNKNOWN)
				  checkControllerFrontType = tmpController.getInterfaceType();
			}
			if(controllerList.size() > 2) {
		      log.info("There are more than 2 controllers detected in the SYMbol ObjectGraph. Following are the details of all controllers found for: " +discoveryNode.arrayName);
		      for (int i=0;i< controllerList.size(); i++) {
		        log.info("Storage Array: "+ discoveryNode.arrayName +"; Controller "+i+ " information is: " + "   " + controllerList.get(i).toString());
		      }
		    }
	    // Controllers and drives are placed in their slots before the array is constructed,
	    // because the constructor only copies the lists.
	    fillChassis(chassisList, controllerList, discoveryNode.getObjBundle());
	    // Example: if the first kept controller reports ISCSI, an MDIscsiStorageArray is built;
	    // any other type, UNKNOWN included, gives a plain MDStorageArray.
	    if(checkControllerFrontType == StorageArrayType.ISCSI) 
		tmpStorageArray = new MDIscsiStorageArray(chassisList, controllerList, discoveryNode);
	    else
		tmpStorageArray = new MDStorageArray(chassisList, controllerList, discoveryNode);
	    return tmpStorageArray;
	}
	    
	

    /*
     * This method returns the list of MEL Entries logged so far for the storage array
     *
     */
	@Override
	public List<ILogEntry> getLogEntryList() 
			throws PvcfException {
		// Log entries are read in a loop of calls, each asking for the current extent, then moving
		// its starting sequence number forward by 64.
		SYMbolClient symbolClient = connect();
		MelExtent  melExtent = null;
		List<ILogEntry> logEntryList = new ArrayList<ILogEntry>();
		MelEntryList melEntryList = null;
		long startSeq = 0;
		// get(max) 64 rows at a time
		long NUM_ENTRIES_TO_GET = 64;
		if (symbolClient.connect() || symbolClient.connectToOtherController()) {

				//Get MEL Extent to determine beginning and ending log entry sequence numbers
				try {

					//get MEL Extent
					symbolClient.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(51));
					melExtent = symbolClient.getRawClient().getMelExtent();

				} catch (Exception e) {
					log.error("Unable to obtain MELExtent");
					
						symbolClient.close();
					throw new PvcfException (ErrorCode.VENDOR_API_FAILED);
				}
				//Start Log Extent fetch loop
				boolean infiniteLoop = true;
				while (infiniteLoop) {
					try {
						// Check if we need to get several blocks of MEL data
						symbolClient.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(52));
						// The extent object passed here is the same one whose starting number is
						// advanced below, so each call asks for the next block.
						melEntryList = symbolClient.getRawClient().getMelEntries(melExtent);

					} catch (Exception e) {
						e.printStackTrace();
						
							symbolClient.close();
						throw new PvcfException (ErrorCode.VENDOR_API_FAILED);
					}

					MelEntry[] melEntryArrayList = melEntryList.getEvents();

					// An empty reply ends the loop at once, even if the extent suggests more
					// entries remain.
					if (melEntryArrayList.length == 0) {
						log.info("No Mel Events are logged");
						break;
					} else {
						for (int i=0; i<melEntryArrayList.length;i++) {

							MDLogEntry logEntry = new MDLogEntry(melEntryArrayList[i]);
							logEntryList.add(logEntry);
						}
					}
		        	// Adjust starting sequence number and try again until we have
		        	// all records
					if((melExtent.getEndingSeqNum() - melExtent.getStartingSeqNum()) >= NUM_ENTRIES_TO_GET){
						startSeq = melExtent.getStartingSeqNum() + NUM_ENTRIES_TO_GET;
						melExtent.setStartingSeqNum(startSeq);
					} else { // Reached the end so show what we got
						break;
					}
				} 
			
				// Reached only through a break, so the client is closed once after all blocks are
				// read.
				symbolClient.close();
		} else {
			PvcfException pvcfException = new PvcfException (ErrorCode.MANAGEMENTPATH_INVALID);
			
				symbolClient.close();

			throw pvcfException;

		}
		return logEntryList;
	}

	@Override
	public ILogEntry getLogEntry(int logIndex) throws PvcfException {

		List<ILogEntry> logEntryList = null; 

		try {
			// Any failure here, whatever its cause, is reported as MANAGEMENTPATH_INVALID, so the
			// original error code is not passed on.
			logEntryList = getLogEntryList();
		} catch (PvcfException e) { // if failed to get MEL Entries then throw error
			// throw PvcfException with error message
			PvcfException pvcfException = new PvcfException (ErrorCode.MANAGEMENTPATH_INVALID);
			throw pvcfException;

		}

		ILogEntry logEntryEvent = null;

		// An index outside 0 to size minus 1 is only logged, and the method returns null rather
		// than throwing.
		if ((logIndex < 0) || (logIndex >= logEntryList.size()))
			log.error("Index invalid. Please enter number between 0 and "+logEntryList.size());
		else {	        	
			logEntryEvent = logEntryList.get(logIndex);
			log.info("Mel Entry found");
		}

		return logEntryEvent;
	}

	/**
	 * Puts the controllers and the drives of the object graph in their chassis slots, and makes a virtual
	 * disk of each volume from its pieces on the physical disks.
	 */
	protected static void fillChassis(List<Chassis> chassisList, List<Controller> controllerList, ObjectBundle bundle) {
		// Controller slot numbers start at 1 while the slot list starts at 0, so slot 1 is list
		// entry 0.
		for (Controller controller : controllerList) {
			MDController mdController = (MDController) controller;
			devmgr.versioned.symbol.Controller symbolController = IdentifyUtil.IdentifyControllerFromRef(bundle.getController(), mdController.getSYMbolControllerRef());
			MDChassis chassis = getChassis(chassisList, bundle, symbolController.getPhysicalLocation());
			mdController.setSlot((MDControllerSlot) chassis.getControllerSlots().get(mdController.getSlotNumber() - 1));
		}
		// Disks are keyed by the string form of their drive reference token so that volume pieces,
		// which hold the same token, can find their disk.
		Hashtable<String, MDPhysicalDisk> disks = new Hashtable<String, MDPhysicalDisk>();
		for (Drive drive : bundle.getDrive()) {
			MDChassis chassis = getChassis(chassisList, bundle, drive.getPhysicalLocation());
			MDPhysicalDisk disk = new MDPhysicalDisk(chassis);
			disk.setState(DiskState.convertDriveStatus(drive.getStatus()));
			// A drive counts as in use whenever it has a volume group reference.
			disk.setInUse(drive.getCurrentVolumeGroupRef() != null);
			disk.setHotSpare(drive.getHotSpare());
			((MDDiskSlot) chassis.getDiskSlots().get(drive.getPhysicalLocation().getSlot() - 1)).setPhysicalDisk(disk);
			disks.put(Utility.bytesToString(drive.getDriveRef().getRefToken()), disk);
		}
		for (Volume volume : bundle.getVolume()) {
			List<IVirtualDiskPart> parts = new ArrayList<IVirtualDiskPart>();
			for (VolumePiece piece : volume.getPieces()) {
				// End blocks are inclusive: a piece starting at block 100 with 50 blocks covers
				// 100 to 149. A piece whose drive token is not in the table gets a null disk.
				parts.add(new MDVirtualDiskPart(piece.getStartBlock(), piece.getStartBlock() + piece.getBlockCount() - 1,
						disks.get(Utility.bytesToString(piece.getDriveRef().getRefToken()))));
			}
			MDVirtualDisk.CreateVirtualDisk(parts);
		}
	}

	/** The chassis of the tray a location names. */
	private static MDChassis getChassis(List<Chassis> chassisList, ObjectBundle bundle, Location location) {
		Tray tray = Utility.findTray(bundle, location.getLocationParent().getTypedReference().getSymbolRef().getRefToken());
		return (MDChassis) chassisList.get(Arrays.asList(bundle.getTray()).indexOf(tray));
	}

	/**
	 * Order follows the Hashtable's iteration, which is not specified; later changes to the list
	 * do not change the table.
	 */
	public static List<StorageArray> hashtableToList(Hashtable<String, MDStorageArray> hashtable) {
		return new ArrayList<StorageArray>(hashtable.values());
	}


	@Override
	public void setDeviceName(String deviceName) throws PvcfException {
	     
   	    SYMbolClient symbolClient = null;
		ReturnCode returnCode = null;
     
	    // The stored password is read before connecting; it is set on the client to authenticate
	    // the label change.
	    String password = this.getPropertyUserAuthenticationData().getPassword();
    
	    symbolClient = connect();
	    if (symbolClient.connect() || symbolClient.connectToOtherController()) {
            
        UserAssignedLabel userLabelToSet = new UserAssignedLabel();
		try {
			// The label bytes come from UnicodeTranslator, the same encoding the device password
			// uses.
			userLabelToSet.setValue(UnicodeTranslator.getBytes(deviceName));
			Utility.setClientPassword( password, symbolClient.getRawClient());
			//set Device User Name In SYMbol
			 symbolClient.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(27));

			returnCode = symbolClient.getRawClient().setSAUserLabel(userLabelToSet);
			
	    	    symbolClient.close();

	    	// Only return value 1 is success; the client is already closed when the mapped
	    	// exception is thrown.
	    	if (returnCode.getValue() != 1) {
	    		VendorPVCFException vendorPVCFException = new VendorPVCFException (ReturnCodeToString.toString(returnCode));
	    		ErrorCode errorCode = convertToPVCFExceptionCode(returnCode);
	    		PvcfException pvcfException = new PvcfException (errorCode, vendorPVCFException);

	    		throw pvcfException;
	    	 }
		    } catch (PvcfException e) {
			throw e;
		    } catch (Exception e) {
		       	PvcfException pvcfException = new PvcfException (ErrorCode.VENDOR_API_FAILED);
			log.warn("Could not update the storage array: "+ this.getDeviceName());
			symbolClient.close();
			    	    	   
			throw pvcfException;
                    } 
       
      }	else {
		    	PvcfException pvcfException = new PvcfException (ErrorCode.MANAGEMENTPATH_INVALID);
				    	    
				symbolClient.close();
		    	throw pvcfException;

        }
              
	}
	
	/**
	 * Sets the array password, authenticating with the current password.
	 */
	@Override
	public void setUserAuthenticationData( UserAuthData userAuthenticationData ) throws PvcfException{
	    SYMbolClient symbolClient = null;
	    // The current password both authenticates the call and keys the encryption of the new one,
	    // so it must match the array's password for the change to succeed.
	    String currentPassword = this.getPropertyUserAuthenticationData().getPassword();
	    String newPassword = userAuthenticationData.getPassword();
	    symbolClient = connect();
	    if (symbolClient.connect() || symbolClient.connectToOtherController()) {

	    	try {
	    		if (!symbolClient.connect() && !symbolClient.connectToOtherController()) {
	    			log.error("Unable to connect to the Storage array"+this.getDeviceName());
	    			symbolClient.close();
	    		}
	    		Utility.setClientPassword( currentPassword, symbolClient.getRawClient());
	    		//Set password In SYMbol
	    		symbolClient.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(56));
	    		// The new password is never sent in clear: BuildEncryptedDevicePassword encrypts
	    		// it under the current one.
	    		ReturnCode returnCode = symbolClient.getRawClient().setSAPassword(BuildEncryptedDevicePassword (newPassword, currentPassword));

	    		symbolClient.close();

	    		if (returnCode.getValue() != 1) {
	    			VendorPVCFException vendorPVCFException = new VendorPVCFException (ReturnCodeToString.toString(returnCode));
	    			ErrorCode errorCode = convertToPVCFExceptionCode(returnCode);
	    			PvcfException pvcfException = new PvcfException (errorCode, vendorPVCFException);

	    			throw pvcfException;
	    		}
	    	} catch (PvcfException e) {
	    		
	    		throw e;
	    	} catch (Exception e) {
	    		
    			ErrorCode errorCode = ErrorCode.VENDOR_API_FAILED;
    			PvcfException pvcfException = new PvcfException (errorCode);
    			
	    		log.warn("Failed to connect to the array: "+ this.getDeviceName() +" to set the password.");
    			
	    		if (symbolClient != null) symbolClient.close();
		  	
    			throw pvcfException;
	    	}
	    } else {
	    	PvcfException pvcfException = new PvcfException (ErrorCode.MANAGEMENTPATH_INVALID);
	    	symbolClient.close();
	    	throw pvcfException;
	    }
	}
	
 	/**
 	 * Returns the userAuthData field inherited from the superclass, which supplies the current
 	 * password for setDeviceName and setUserAuthenticationData.
 	 */
 	protected UserAuthData getPropertyUserAuthenticationData() { 
  	return this.userAuthData ;
	}
    
 	public MDProduct getMDProductName(){
 		return mdProduct;
	}
	
    public String getFirmwareVersion() {
    	return firmwareVersion;
    }
	
	protected void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion  = firmwareVersion;
	}
	
	public String getNvsramVersion() {
		return nvsramVersion;
	}
	
	protected void setNvsramVersion(String nvsramVersion) {
		this.nvsramVersion  = nvsramVersion;
	}	
	    
	public String getAppVersion() {
		return appVersion;
	}
	
	protected void setAppVersion(String appVersion) {
		this.appVersion  = appVersion;
	}	
	
	protected void setBootVersion(String bootVersion) {
		this.bootVersion  = bootVersion;
	}
	
	public String getBootVersion() {
		return bootVersion;
	}	

	
	/**
	 * Maps a vendor return code to the framework's error code. Any value not listed, and also 2
	 * and 256, gives VENDOR_API_FAILED; 104 and 285 both give INVALID_HOSTTYPE. Example: 30 gives
	 * AUTH_FAILED, while 31 falls to the default.
	 */
	protected static ErrorCode convertToPVCFExceptionCode(ReturnCode returnCode) {
		ErrorCode returnErrorCode = null;
	    switch(returnCode.getValue()){

	    case 2:
	    	returnErrorCode = ErrorCode.VENDOR_API_FAILED;
	    	break;

	    case 3:
	    	returnErrorCode = ErrorCode.BUSY;
	    	break;

	    case 4:
	    	returnErrorCode = ErrorCode.ILLEGAL_PARAM;
	    	break;

	    case 15:
	    	returnErrorCode = ErrorCode.NOT_IMPLEMENTED;
	    	break;

	    case 18:
	    	returnErrorCode = ErrorCode.INTERNAL_ERROR;
	    	break;

	    case 19:
	    	returnErrorCode = ErrorCode.INVALID_REQUEST;
	    	break;

	    case 29:
	    	returnErrorCode = ErrorCode.FAILED_AUTH_PARAM;
	    	break;

	    case 30:
	    	returnErrorCode = ErrorCode.AUTH_FAILED;
	    	break;

	    case 32:
	    	returnErrorCode = ErrorCode.INVALID_CONTROLLERREF;
	    	break;

	    case 52:
	    	returnErrorCode = ErrorCode.INVALID_ENCRYPTION;
	    	break;

	    case 67:
	    	returnErrorCode = ErrorCode.FILE_TOO_LARGE;
	    	break;

	    case 101:
	    	returnErrorCode = ErrorCode.FAILED_AUTH_READ_PASSWORD;
	    	break;

	    case 104:
	    	returnErrorCode = ErrorCode.INVALID_HOSTTYPE;
	    	break;

	    case 126:
	    	returnErrorCode = ErrorCode.INVALID_MODE_SWITCH;
	    	break;

	    case 127:
	    	returnErrorCode = ErrorCode.INVALID_PORTNAME;
	    	break;

	    case 133:
	    	returnErrorCode = ErrorCode.NOT_DISABLED;
	    	break;

	    case 216:
	    	returnErrorCode = ErrorCode.WRITE_LOCK;
	    	break;

	    case 218:
	    	returnErrorCode = ErrorCode.AUTH_FAILED_LOCKEDOUT;
	    	break;

	    case 231:
	    	returnErrorCode = ErrorCode.INCOMPATTIBLE_FIRMWARE;
	    	break;

	    case 252:
	    	returnErrorCode = ErrorCode.MISSING_DATA;
	    	break;

	    case 256:
	    	returnErrorCode = ErrorCode.VENDOR_API_FAILED;
	    	break;

	    case 258:
	    	returnErrorCode = ErrorCode.OBSOLETE;
	    	break;

	    case 260:
	    	returnErrorCode = ErrorCode.CONTROLLER_IN_SERVICE_MODE;
	    	break;

	    case 284:
	    	returnErrorCode = ErrorCode.PORT_CONFLICT;
	    	break;

	    case 285:
	    	returnErrorCode = ErrorCode.INVALID_HOSTTYPE;
	    	break;

	    case 286:
	    	returnErrorCode = ErrorCode.INVALID_PROTOCOL;
	    	break;

	    case 287:
	    	returnErrorCode = ErrorCode.PORT_REMOVED;
	    	break;

	    case 296:
	    	returnErrorCode = ErrorCode.INVALID_SECRET;
	    	break;

	    case 299:
	    	returnErrorCode = ErrorCode.NO_ISCSI_SESSIONS;
	    	break;

	    case 300:
	    	returnErrorCode = ErrorCode.INVALID_INTERFACEREF;
	    	break;

	    case 301:
	    	returnErrorCode = ErrorCode.INITIATOR_CONFLICT;
	    	break;

	    case 302:
	    	returnErrorCode = ErrorCode.INITIATOR_REMOVED;
	    	break;

	    case 405:
	    	returnErrorCode = ErrorCode.CONTROLLER_NOT_OPTIMAL;
	    	break;

	    case 448:
	    	returnErrorCode = ErrorCode.LOCAL_REMOTE_ARRAY_HAS_SAME_WWN;
	    	break;

	    case 456:
	    	returnErrorCode = ErrorCode.LOCKDOWNN;
	    	break;

	    case 542:
	    	returnErrorCode = ErrorCode.KEY_INVALID_SEQUENCE;
	    	break;

	    case 544:
	    	returnErrorCode = ErrorCode.CTRL_NOT_IN_SERVICE_MODE;
	    	break;

	    case 578:
	    	returnErrorCode = ErrorCode.INVALID_ISCSI_CONFIGURATION;
	    	break;

	    case 583:
	    	returnErrorCode = ErrorCode.DUPLICATE_ISCSI_IP_ADDRESS;
	    	break;

	    case 584:
	    	returnErrorCode = ErrorCode.PORT_SPEED_CONFLICT;
	    	break;

	    default:
	    	returnErrorCode = ErrorCode.VENDOR_API_FAILED;
	    	break;
    
	    }


	    return returnErrorCode;
	}

  	/**
  	 * Builds a client from the first controller's management paths; since a constructor call never
  	 * yields null, later controllers are not reached, and null comes back only when the list is
  	 * empty.
  	 */
  	protected SYMbolClient createSYMbolConnection() throws PvcfException {
  		for(Controller controller : controllerList){ 
  			ManagementPath[] managementPaths = ((MDController)controller).getSYMbolManagementPath();
  			SYMbolClient mdClient = new SYMbolClient(managementPaths);
	 		if(mdClient != null){
	 			return mdClient;
	 		}
  		}
	 	return null;
 	}

/**
 * Returns a client only when an address is given and the first connect succeeds; otherwise it
 * returns null.
 */
private SYMbolClient createSYMbolClientHelper(String ipAddress){
    if(ipAddress != null){
	SYMbolClient mdClient = new SYMbolClient(ManagementPath.parseAddresses(new String [] {ipAddress}, false));
	if(mdClient.connect()){
	    return mdClient;
	}
	return null;
    }else{
	return null;
    }
}

}
