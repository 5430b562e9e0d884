package com.selnenia.pvcf.enums;

/**
 * Defines blink modes for LEDs
 */
public enum BlinkMode {
	/**
	 * Off, blinking and steadily lit are the three states an LED can take.
	 */
	Off, BlinkOn, SolidOn
}
