/*
 * Turns a SYMbol ReturnCode into a description through a single static switch over its integer
 * value, with case labels running from 1 up to 88 and a default branch for anything else. The
 * class extends ReturnCode, but its only method is static and reads nothing from an instance, so
 * callers use it as ReturnCodeToString.toString(rc) on any ReturnCode they already hold. No state
 * is kept between calls, so any thread can call it at any time.
 */
package com.selnenia.pvcf.raidstorage.md.internal;

import devmgr.versioned.symbol.ReturnCode;

public class ReturnCodeToString extends ReturnCode 
{
	/**
	 * Because this method is static and takes a parameter, it overloads rather than overrides
	 * Object.toString(). Calling toString() with no arguments on a ReturnCode still runs whatever
	 * ReturnCode itself defines, not this table.
	 */
	public static String toString(ReturnCode inRetval)
	{
		// retval is assigned on every path, including default, so the compiler's
		// definite-assignment check passes and exactly one message is returned for each call.
		String retval;

		// Only inRetval.getValue() is consulted, so a null argument throws NullPointerException
		// here before any case is reached. Each case ends with break; dropping one would let
		// control fall into the next case, and that case's message would overwrite the correct
		// one.
		switch(inRetval.getValue())
		{
		// Value 1 is the success code, so a caller can log this text without treating the result
		// as an error.
		case 1:
			retval = "Operation completed successfully";
			break;

		case 2:
			retval = "Operation failed";
			break;

		case 3:
			retval = "Operation failed due to resource contention";
			break;

		case 4:
			retval = "Operation failed due to invalid parameterization";
			break;

		case 5:
			retval = "Controller memory is in short supply";
			break;

		case 6:
			retval = "Drive does not exist";
			break;

		case 7:
			retval = "Drive is not unassigned";
			break;

		case 8:
			retval = "No hot spares were assigned";
			break;

		case 9:
			retval = "Not all of the requested hot spares were assigned";
			break;

		case 10:
			retval = "Volume does not exist";
			break;

		case 11:
			retval = "Volume is reconfiguring";
			break;

		case 12:
			retval = "Controller must be dual active to perform operation";
			break;

		case 13:
			retval = "Operation must be performed by alt controller";
			break;

		case 14:
			retval = "Operation running in background";
			break;

		case 15:
			retval = "Procedure is not implemented";
			break;

		case 16:
			retval = "Volume is reserved";
			break;

		case 17:
			retval = "Volume is dead";
			break;

		case 18:
			retval = "Internal target error";
			break;

		case 19:
			retval = "General configuration request error";
			break;

		case 20:
			retval = "Inter-controller communications failure";
			break;

		case 21:
			retval = "Volume not ready, format in progress";
			break;

		case 22:
			retval = "Request failed because alternate is removed";
			break;

		case 23:
			retval = "Cache synchronization has failed";
			break;

		case 24:
			retval = "The download file was invalid";
			break;

		case 25:
			retval = "Illegal request - legacy constraint";
			break;

		case 26:
			retval = "Illegal request - resource constraint";
			break;

		case 27:
			retval = "Unable to read/write NVRAM";
			break;

		case 28:
			retval = "Failure in loading firmware to flash memory";
			break;

		case 29:
			retval = "Authentication failed - bad auth parameter";
			break;

		case 30:
			retval = "Authentication failed - incorrect password";
			break;

		case 31:
			retval = "Memory parity error on controller";
			break;

		case 32:
			retval = "Invalid ControllerRef";
			break;

		case 33:
			retval = "Invalid VolumeGroupRef";
			break;

		case 34:
			retval = "Invalid VolumeRef";
			break;

		case 35:
			retval = "Invalid DriveRef";
			break;

		case 36:
			retval = "Invalid FreeExtentRef";
			break;

		case 37:
			retval = "Volume is offline";
			break;

		case 38:
			retval = "Volume is not optimal";
			break;

		case 39:
			retval = "Internal mode sense failed";
			break;

		case 40:
			retval = "Segment size was invalid";
			break;

		case 41:
			retval = "Cache block size was invalid";
			break;

		case 42:
			retval = "Demand flush threshold was invalid";
			break;

		case 43:
			retval = "Demand flush amount was invalid";
			break;

		case 44:
			retval = "Label was invalid";
			break;

		case 45:
			retval = "Cache flush modifier was invalid";
			break;

		case 46:
			retval = "Read ahead multiplier was invalid";
			break;

		case 47:
			retval = "Invalid reconstruction priority";
			break;

		case 48:
			retval = "Invalid media scan period";
			break;

		case 49:
			retval = "Invalid tray position length";
			break;

		case 50:
			retval = "Invalid region ID";
			break;

		case 51:
			retval = "Invalid preferred fibre ID";
			break;

		case 52:
			retval = "Invalid encryption routine";
			break;

		case 53:
			retval = "Invalid RAID level";
			break;

		case 54:
			retval = "DriveRefList was too large or too small";
			break;

		// Cases 55 and 56 carry text close to cases 8 and 9, but each numeric value still selects
		// its own label, because Java rejects duplicate case labels within one switch.
		case 55:
			retval = "No hot spares were assigned";
			break;

		case 56:
			retval = "Not all of the requested spares were assigned";
			break;

		case 57:
			retval = "Cluster or host label, or host port ID already exists";
			break;

		case 58:
			retval = "Illegal (empty) label";
			break;

		case 59:
			retval = "Cluster, host, or host port ref invalid";
			break;

		case 60:
			retval = "Illegal (empty) host port name";
			break;

		case 61:
			retval = "Nonexistent volume sent to create mapping";
			break;

		case 62:
			retval = "Attempt to create mapping on taken LUN";
			break;

		case 64:
			retval = "Mapping ref invalid";
			break;

		case 65:
			retval = "Mapping create failed due to no host ports";
			break;

		// Case 66 reports a successful image transfer, so a value other than 1 is not always a
		// failure; callers should not treat every code except 1 as an error from this table alone.
		case 66:
			retval = "Image was successfully transferred";
			break;

		case 67:
			retval = "totalSize field was too large";
			break;

		case 68:
			retval = "offset field was invalid";
			break;

		case 69:
			retval = "Attempt to overrun buffer";
			break;

		case 70:
			retval = "chunkSize field was invalid";
			break;

		case 71:
			retval = "totalSize field was invalid";
			break;

		case 72:
			retval = "Download is not permitted";
			break;

		case 73:
			retval = "Controller was unable to spawn a task";
			break;

		case 74:
			retval = "Unable to transfer volumes during firmware download";
			break;

		case 75:
			retval = "Invalid controller state (i.e. PASSIVE) for download";
			break;

		case 76:
			retval = "Can't reconfigure cache during firmware download";
			break;

		case 77:
			retval = "Firmware download is already in progress";
			break;

		case 78:
			retval = "Drive is not optimal";
			break;

		case 79:
			retval = "Drive is removed";
			break;

		case 80:
			retval = "List of drives contains duplicate entries";
			break;

		case 81:
			retval = "DCE request exceeds limit of additional drives";
			break;

		case 82:
			retval = "Number of drives specified is not valid for request";
			break;

		case 83:
			retval = "The drive specified in the DCE request is too small";
			break;

		case 84:
			retval = "DRM request requires larger volume capacity";
			break;

		case 85:
			retval = "Requesting more volumes than the max allowed";
			break;

		case 86:
			retval = "New Storage Partition mapping request is the UTM lun";
			break;

		case 87:
			retval = "One or more spares assigned was too small to spare all drives";
			break;

		case 88:
			retval = "Not all of the requested spares were assigned, but some that were are too small";
			break;

		default:
			// Any value without a case lands here. Example: a value of 89 is converted by
			// Integer.toString to "89" and formatted into "Error - unknown ReturnCode: 89"; a
			// negative value such as -1 gives "Error - unknown ReturnCode: -1".
			retval = String.format("Error - unknown ReturnCode: %s", Integer.toString(inRetval.getValue()));
			break;
		}

		// The method returns from this single point, after whichever branch set retval.
		return retval;
	}
}
