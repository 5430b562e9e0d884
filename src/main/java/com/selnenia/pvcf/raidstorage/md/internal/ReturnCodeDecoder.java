/*
 * Maps the integer value of a SYMbol ReturnCode to a readable message through one switch. It
 * covers only a small set of codes, such as the authentication, diagnostics and raw data transfer
 * results, and any other value yields a fallback text that still carries the number.
 */
package com.selnenia.pvcf.raidstorage.md.internal;

import devmgr.versioned.symbol.ReturnCode;

/*
 * Decode SYMbol ReturnCodes for more human-friendly output.
 */
public class ReturnCodeDecoder 
{
	public static String getRetCodeString(ReturnCode rc)
	{
		String retval;
		// The switch reads only rc.getValue(), so a null rc throws NullPointerException here.
		// Codes 29 and 30 are worded differently from ReturnCodeToString, so which class a caller
		// picks changes the text shown for the same code.
		switch(rc.getValue())
		{
		case 1:
			retval = "Operation Successfull";
			break;
		case 29:
			retval = "Authentication data is incorrect.";
			break;
		case 30:
			retval = "Password is invalid.";
			break;
		case 114:
			retval = "Diagnostics is in progress.";
			break;
		case 543:
			retval = "Diagnostic is not running.";
			break;
		case 544:
			retval = "CacheMemory Diagnostics not started, controller not in Service mode.";
			break;
		case 556:
			retval = "The operation could not complete because the raw data transfer type is unknown.";
			break;
		case 557:
			retval = "The operation was not successful because the raw data transfer has not been started/cancelled.";
			break;
		case 558:
			retval = "Another raw data transfer is underway. Another data transfer (retrieval or restore) cannot be started until the current transfer completes.";
			break;
		case 559:
			retval = "The controller received a raw data transfer request from the host but still preparing for the transfer.";
			break;
		case 560:
			retval = "A read error occurred when accessing a drive at the start of or during a data transfer.";
			break;
		case 561:
			retval = "The data transfer requires drives and no drives were available.";
			break;
		case 566:
			retval = "A sequence number does not match the expected (incremented) value as part of the raw data transfer.";
			break;
		default:
			// Example: a value of 2 has no case in this table and returns "UnKnown ReturnCode: 2".
			retval = "UnKnown ReturnCode: " + rc.getValue();
			break;
		}
		
		return retval;
	}
}
