package com.selnenia.pvcf.raidstorage.md.internal;

import devmgr.versioned.jrpc.RPCError;
import devmgr.versioned.symbol.ChangeQueryDescriptor;
import devmgr.versioned.symbol.Controller;
import devmgr.versioned.symbol.Drive;
import devmgr.versioned.symbol.DriveRef;
import devmgr.versioned.symbol.DriveRefList;
import devmgr.versioned.symbol.FeatureState;
import devmgr.versioned.symbol.Location;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.ProcedureTimeout;
import devmgr.versioned.symbol.ProtectionType;
import devmgr.versioned.symbol.SYMbolAPIClientV1;
import devmgr.versioned.symbol.SYMbolAuthGenerator;
import devmgr.versioned.symbol.Tray;
import devmgr.versioned.symbol.UnicodeTranslator;
import devmgr.versioned.symbol.UserAssignedLabel;
import devmgr.versioned.symbol.VolumeCandidate;
import devmgr.versioned.symbol.VolumeCreationDescriptor;
import devmgr.versioned.symbol.VolumeUsageHint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

/** Provides utility methods */
public class Utility {

	/** Logger for use */
	private static Logger log = Logger.getLogger(Utility.class.getName());

	/** The standard input, read by every prompt: one reader, so that no prompt loses what another read ahead */
	private static final BufferedReader standardInput = new BufferedReader(new InputStreamReader(System.in));

	/** Set the password to be used with the connection */
	static public void setClientPassword(String password,
			SYMbolAPIClientV1 iclient) throws RPCError, IOException {
		// Get the current configuration generation
		ChangeQueryDescriptor changeQueryDescriptor = new ChangeQueryDescriptor();
		changeQueryDescriptor.getLastKnown().setConfigGeneration(-1);
		changeQueryDescriptor.getLastKnown().setLastCriticalMelSeqNumber(-1);
		changeQueryDescriptor.setMaxWait(0);

		// Each call below gets its own timeout, set just before it.
		iclient.setTimeout(new ProcedureTimeout()
				.getProcTimeout(43));

		// The generator needs the client's local address, the array id and the current
		// configuration generation before the password. It is installed on the client only once
		// all of them are set.
		SYMbolAuthGenerator generator = new SYMbolAuthGenerator(iclient
				.getLocalAddress(), iclient.getSAData().getSaId());

		iclient.setTimeout(new ProcedureTimeout()
				.getProcTimeout(48));
		generator.setConfigGeneration(iclient.getChangeState(
				changeQueryDescriptor).getConfigGeneration());

		generator.setPassword(password);

		iclient.setAuthGenerator(generator);
	}

	/** Write a text message to the standard output */
	static public void showInfo(String value) {
		java.util.Date temp = new Date();

		// Every message is prefixed with the current local time.
		System.out.println(temp.toString() + " *** " + value);
	}

	/** Compare two byte arrays */
	static public boolean rawCompare(byte[] a, byte[] b) {
		// Both arrays must be non-null. Different lengths give false without comparing any bytes.
		boolean result = true;

		if (a.length != b.length) {
			result = false;
		} else {
			// Walk the array bytes
			for (int i = 0; i < a.length; i++) {
				if (a[i] != b[i]) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/** Convert a byte array to a hex string */
	static public String bytesToString(byte[] data) {
		StringBuffer result = new StringBuffer();

		// Two hex digits per byte, dot-separated: {0x01, -1} gives "01.ff".
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				result.append('.');
			}
			result.append(toHex(data[i], 2));
		}

		return result.toString();
	}

	/** Convert integer to hex string */
	static private String toHex(int value, int width) {
		StringBuffer result = new StringBuffer();
		// A negative value yields eight digits ("ffffff80" for byte -128), so only the last width
		// digits are kept. Shorter values are left-padded with zeros, so 0xa gives "0a".
		String temp = Integer.toHexString(value);
		while ((result.length() + temp.length()) < width) {
			result.append('0');
		}
		int start = 0;
		if (temp.length() > width) {
			start = temp.length() - width;
		}
		while (result.length() < width) {
			result.append(temp.charAt(start++));
		}
		return result.toString();
	}

	/** Find a tray from it's reference */
	static public Tray findTray(ObjectBundle bundle, byte[] ref) {
		Tray toReturn = null;
		// Returns the first tray whose token matches, or null.
		Tray[] trays = bundle.getTray();
		for (int lv = 0; lv < trays.length; lv++) {
			if (Utility.rawCompare(trays[lv].getTrayRef().getRefToken(), ref)) {
				toReturn = trays[lv];
				break;
			}
		}
		return toReturn;
	}

	/** Convert bytes to strings */
	static public String getString(byte[] bytes) {
		StringBuffer object = new StringBuffer();
		// Each byte is widened to char with sign extension, so only bytes 0 to 127 map to the same
		// character.
		for (byte tempB : bytes) {
			object.append((char) tempB);
		}
		return object.toString();
	}

	/** Get the drawer location for the drive */
	static public int getDrawerLocation(Tray tray, Location location) {
		int drawer = -1;
		int pos = location.getLocationPosition();
		// Only tray type 16 has drawers, 12 slots per drawer
		if (tray.getType().getValue() == 16) {
			// Positions count from 1: positions 1 to 12 are drawer 1 and 13 to 24 are drawer 2.
			// Other tray types return -1.
			drawer = (int) (Math.floor((pos - 1) / 12) + 1);
		}
		return drawer;
	}

	/** Get all valid drive references */
	static public DriveRefList getDriveRefs(ObjectBundle bundle, int type,
			int mediaType) {
		// Asks about each available drive of the given physical and media type. Only "y", in
		// either case, selects it. With no selection the result is an empty list, not null.
		Tray tray = null;
		DriveRef[] driveReferences = null;
		DriveRefList driveRefList = null;
		Vector driveRefVector = new Vector();
		Location location = null;
		Drive[] drives = bundle.getDrive();
		// The char stream of user input
		BufferedReader systemInput = standardInput;

		// Walk the list of drives and get useable drive references
		for (int lv = 0; lv < drives.length; lv++) {
			// If the drive is availble, and is the desired type add to the list
			// since there could be many variations of attachment and populate
			// ask all possabilities then let the user choose which to use
			if (drives[lv].getAvailable()
					&& drives[lv].getPhyDriveType().getValue() == type
					&& drives[lv].getDriveMediaType().getValue() == mediaType) {

				// Get the tray containing the drive, get it's id and the slot
				// number
				location = drives[lv].getPhysicalLocation();
				// The drive's parent reference holds the tray token. When no tray matches, the
				// prompt shows an unknown location instead.
				tray = findTray(bundle, location.getLocationParent()
						.getTypedReference().getSymbolRef().getRefToken());

				if (tray != null) {
					System.out.println("Drive in tray " + tray.getTrayId()
							+ getDrawer(tray, location) + ", slot "
							+ location.getSlot());
				} else {
					System.out.println("Drive at unknown location.");
				}
				System.out.print("Use this one?  ");
				// A read failure, or end of input leaving response null, exits the process.
				try {

					// Get the data from the user
					String response = systemInput.readLine();

					// Yes
					if (response.equalsIgnoreCase("y")) {
						driveRefVector.addElement(drives[lv].getDriveRef());
					}
				} catch (Exception e) {
					System.out.println("Exception caught:  " + e.toString());
					System.exit(1);
				}

			}
		}

		// Copy the vector into the array
		driveReferences = new DriveRef[driveRefVector.size()];
		driveRefVector.copyInto(driveReferences);

		// Create the array for the return value
		driveRefList = new DriveRefList();
		driveRefList.setDriveRef(driveReferences);

		return driveRefList;
	}

	/** Find the drawer for a drive */
	private static String getDrawer(Tray tray, Location location) {
		// Empty unless the tray has drawers, so the prompt then shows no drawer.
		String retVal = "";
		int drawer = getDrawerLocation(tray, location);
		if (drawer != -1) {
			retVal = ", drawer " + Integer.toString(drawer);
		}
		return retVal;
	}

	/** Prompt for the array password on the standard input */
	static public String getArrayPassword() {
		// Get the systems standard in for user input
		BufferedReader systemInput = null;
		// Stays null when input has ended. A read error exits the process.
		String value = null;

		// Get the password
		try {
			// The char stream of user input
			systemInput = standardInput;

			// Prompt the user
			System.out.print("Enter the current password for array:  ");

			// Get the data from the user
			value = systemInput.readLine();
		} catch (IOException e) {
			// Failed, tell the user
			System.out
					.println("Caught exception attempting to read from standard input:");
			e.printStackTrace();

			System.exit(1);
		}

		return value;
	}

	/** This method check if premium feature is enabled on the Array. */
	public static boolean isPremiumFeatureEnabled(ObjectBundle apiBundle,
			int featureType) {
		// A feature counts only when its id matches and it is enabled. The first such match ends
		// the search.
		boolean result = false;
		// Get an array of the feature states from the storage array
		FeatureState[] featureStates = apiBundle.getSa().getFeatureState();

		// Walk the list of feature states looking for the requested feature
		for (FeatureState tempFeature : featureStates) {
			if (featureType == tempFeature.getFeatureId().getValue()
					&& tempFeature.getIsEnabled()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/*
	 * This method drives user choice for creating PI enabled Volume/VG if
	 * premium is enabled.
	 */
	public static boolean getUserChoiceForPIEnabledVolume(
			ObjectBundle apiBundle) {
		// Without the feature enabled no prompt is shown and false is returned.
		boolean PICapableVolVG = false;
		// The char stream of user input
		BufferedReader systemInput = standardInput;
		String reply = "";
		// Feature id 22 is Protection Information
		if (isPremiumFeatureEnabled(apiBundle, 22)) {

			System.out
					.println("Do you want to create PI(Protection Information) enabled Volume/Volume Group "
							+ " (Y/N)? ");
			try {
				reply = systemInput.readLine();
			} catch (IOException e1) {
				System.out
						.println("Caught exception attempting to read from standard input");
				System.exit(1);
			}
			if (reply.equalsIgnoreCase("y")) {
				PICapableVolVG = true;
			}
		}
		return PICapableVolVG;
	}

	/**
	 * This method filters the volumeCandidates according to the user's
	 * Protection Information choice.
	 */
	public static Vector<VolumeCandidate> filterPICandidates(
			VolumeCandidate[] volumeCandidateList, boolean userChoiceforPI) {
		Vector<VolumeCandidate> vecVolumeCandidates = new Vector();
		for (VolumeCandidate candidate : volumeCandidateList) {
			/*
			 * Use candidate if User has requested Protection Information,
			 * candidate does not support Protection Information, or its
			 * selection type is 1
			 */
			if (userChoiceforPI
					|| !candidate.getProtectionInformationCapabilities()
							.getProtectionInformationCapable()
					|| candidate.getCandidateSelectionType().getValue() == 1) {
				vecVolumeCandidates.add(candidate);
			}
		}
		// An empty result ends the process rather than returning an empty vector.
		if (vecVolumeCandidates.size() == 0) {

			System.out
					.println("Sorry, There are no candidates available with requested configuration for volume creation..");
			System.exit(1);
		}
		return vecVolumeCandidates;
	}

	/** Prompt the user for the settings of a new volume */
	public static VolumeCreationDescriptor getVolumeDescriptor(
			VolumeCandidate selectedCandidate, ObjectBundle bundle,
			boolean requestProtectionInformation) {
		// The char stream of user input
		BufferedReader systemInput = standardInput;
		VolumeUsageHint[] volumeUsageHints = null;

		// Setup the volume descriptor
		VolumeCreationDescriptor descriptor = new VolumeCreationDescriptor();
		// Add the selected candidate to it
		descriptor.setCandidate(selectedCandidate);

		boolean zero = true;
		boolean map = true;

		// The usage hints supply the segment size and read-ahead for the chosen usage.
		volumeUsageHints = bundle.getSa().getUsageHints();
		try {
			System.out.println("Enter capacity in bytes between "
					+ 10485760 + " and "
					+ selectedCandidate.getUsableSize());
			// Get the data from the user
			String response = systemInput.readLine();
			Long capacityValue;
			try {
				capacityValue = new Long(response);
			} catch (NumberFormatException e) {
				capacityValue = Long.valueOf(0);	// not a number: below the minimum, so the usable size is taken
			}

			// Out-of-range input falls back to the full usable size. With a usable size of
			// 2000000000, entries of 5000, 2000000000 or 3000000000 all become 2000000000.
			if (capacityValue.longValue() < 10485760L
					|| capacityValue.longValue() >= selectedCandidate
							.getUsableSize()) {
				capacityValue = Long
						.valueOf(selectedCandidate.getUsableSize());
			}

			descriptor.setCapacity(capacityValue.longValue());

			// Prompt the user
			System.out.print("Enter the volume label:  ");

			// Get the data from the user
			response = systemInput.readLine();

			// Create the label and set the user ascii label value
			UserAssignedLabel label = new UserAssignedLabel();
			byte[] valueStr = UnicodeTranslator.getBytes(response);
			label.setValue(valueStr);

			// Add the label to the descriptor
			descriptor.setLabel(label);
			/*
			 * If the candidate volume group is free then ask for volume group
			 * name and assign it to descriptor. For Pre-Existing VG there is no
			 * need to provide VG label.
			 */
			if (selectedCandidate.getCandidateSelectionType().getValue() == 3
					|| selectedCandidate.getCandidateSelectionType().getValue() == 2) {
				// Prompt the user
				System.out.print("Enter the volume Group label:  ");

				// Get the data from the user
				response = systemInput.readLine();
				// Create the label and set the user ascii label value
				UserAssignedLabel volumeGrouplabel = new UserAssignedLabel();
				volumeGrouplabel
						.setValue(UnicodeTranslator.getBytes(response));

				// Add the label to the descriptor
				descriptor.setVolumeGroupLabel(volumeGrouplabel);
			}
			Controller[] controllers = bundle.getController();

			for (int lv2 = 0; lv2 < controllers.length; lv2++) {
				System.out.println(lv2
						+ "  "
						+ bytesToString(controllers[lv2].getControllerRef()
								.getRefToken()));
			}

			// Prompt the user
			System.out.print("Enter index of controller to use:  ");

			// Get the data from the user
			response = systemInput.readLine();
			Integer controllerIndex;
			try {
				controllerIndex = new Integer(response);
			} catch (NumberFormatException e) {
				controllerIndex = Integer.valueOf(-1);	// not a number: outside the range
			}

			// With two controllers only 0 and 1 are accepted. Anything else, including non-numeric
			// input, exits the process.
			if (controllerIndex.intValue() < 0
					|| controllerIndex.intValue() >= controllers.length) {
				System.out
						.println("Controller selected is outside of range 0 to "
								+ (controllers.length - 1));
				System.exit(1);
			}
			// Add the controller to the descriptor
			descriptor
					.setManager(controllers[controllerIndex.intValue()]
							.getControllerRef());

			// Prompt the user
			int enterUsageHint = 0;
			System.out.println("What is the intended usage?");
			System.out.println("   [0] File system");
			System.out.println("   [1] Multimedia");
			System.out.println("   [2] Database");

			// Get the data from the user
			response = systemInput.readLine();
			Integer selectedHintIndex;
			try {
				selectedHintIndex = new Integer(response);
			} catch (NumberFormatException e) {
				selectedHintIndex = Integer.valueOf(-1);	// not a number: the default usage
			}

			// Menu index and usage hint value differ: 0 maps to 3, 1 to 1, 2 to 2.
			switch (selectedHintIndex.intValue()) {
			case 0:
				enterUsageHint = 3;
				break;

			case 1:
				enterUsageHint = 1;
				break;

			case 2:
				enterUsageHint = 2;
				break;

			// Default to the database usage hint
			default:
				enterUsageHint = 2;
				break;
			}
			// If no hint has the chosen value, segment size and read-ahead stay unset.
			for (int lv3 = 0; lv3 < volumeUsageHints.length; lv3++) {
				if (enterUsageHint == volumeUsageHints[lv3].getUsageHint()
						.getValue()) {
					descriptor.setSegmentSize(volumeUsageHints[lv3]
							.getSegmentSize());
					descriptor.setReadAhead(volumeUsageHints[lv3]
							.getReadAhead());
					break;
				}

			}

			// Prompt the user
			System.out.print("Format?  (Y/N): ");

			// Get the data from the user
			response = systemInput.readLine();
			// Only "n", in either case, turns zeroing off. Any other answer formats.
			if (response.equalsIgnoreCase("n")) {
				zero = false;
			}

			// Set zeroes
			descriptor.setWriteZeros(zero);

			// Prompt the user
			System.out.print("Use mapping (default is n)?  (Y/N): ");

			// Get the data from the user
			response = systemInput.readLine();

			// Yes
			if (response.equalsIgnoreCase("y")) {
				// "y" means mapping is wanted, so noMapping goes false. Any other answer leaves it
				// true.
				map = false;
			}
			descriptor.setNoMapping(map);
			// Protection type 1 needs both the request and a capable candidate. Otherwise 0 is
			// set.
			if (requestProtectionInformation == true
					&& selectedCandidate.getProtectionInformationCapabilities()
							.getProtectionInformationCapable() == true) {
				descriptor.setProtectionType(new ProtectionType(1));
			} else {
				descriptor.setProtectionType(new ProtectionType(0));
			}

		} catch (IOException e) {
			System.out.println("Error reading from standard input:");
			e.printStackTrace();

			System.exit(1);
		}
		return descriptor;
	}

	/** To convert byte array to Hex string */
	public static String getHexString(byte[] bytes) {
		String result = "";
		int l1 = 0, l2 = 0;
		for (int i = 0; i < bytes.length; i++) {

			// Masking keeps each nibble non-negative, so byte -1 gives "ff" and 0x0a gives "0a".
			// No separators are added.
			l2 = (bytes[i] & 0xF0) >> 4;
			l1 = bytes[i] & 0xF;

			result = result + Integer.toString(l2, 16);
			result = result + Integer.toString(l1, 16);
		}
		return result;
	}

	/** To convert byte array to Version String */
	public static String convertToVersionString(byte[] versionBytes) {
		StringBuffer buf = new StringBuffer();
		// Each byte is written in decimal, padded to two digits and dot-separated: {8, 3, 10}
		// gives "08.03.10".
		for (int lv = 0; lv < versionBytes.length; lv++) {
			long b = versionBytes[lv];
			if (b < 10) {
				buf.append("0");
			}

			buf.append(b);

			if (lv < versionBytes.length - 1) {
				buf.append(".");
			}
		}
		return buf.toString();
	}
}
