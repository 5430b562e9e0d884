package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.enums.BlinkMode;
import com.selnenia.pvcf.exceptions.PvcfException;

/**
 * Implemented by devices whose indicator can be made to blink. Only setBlinkMode declares
 * PvcfException; isBlinking and getBlinkMode report the current state without a checked exception.
 */
public interface IBlinkable {
	/*
	 * 
	 * Device blink feature functions
	 * 
	 */
	
	/**
	 * Query if the disk is currently blinking.
	 * 
	 * <BR><b>Prerequisite:</b> Requires a storage device that implements 
	 *   IBlinkable interface.
	 * <BR><b>for MD3600f:</b> Controller/Disk.
	 * @return true if the disk is part of a chassis that supports a blinking trigger,
	 *  and the trigger is currently on.
	 */
	abstract boolean isBlinking();
	
	/**
	 * Fetches the current blink mode for the item.
	 * 
	 * <BR><b>Prerequisite:</b> Requires a storage device that implements 
	 *   IBlinkable interface.
	 * <BR><b>for MD3600f:</b> Controller/Disk.
	 * @return Blink mode of the the device.
	 */
	abstract BlinkMode getBlinkMode();
	
	/**
	 * Sets the current blink mode for the item.
	 * 
	 * <BR><b>Prerequisite:</b> Requires a storage device that implements 
	 *   IBlinkable interface.
	 * <BR><b>for MD3600f:</b> Controller/Disk</b>
	 * @param blinkOn Enum state designated ON or OFF. If OFF, any custom blinking mode 
	 * is cancelled.
	 * @throws PvcfException 
	 */
	abstract void setBlinkMode(BlinkMode blinkOn) throws PvcfException;

}
