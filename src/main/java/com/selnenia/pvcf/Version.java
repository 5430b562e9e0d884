package com.selnenia.pvcf;

/**
 * Used to get the PVCF Api version.
 * 
 */
public class Version
{
	public static final String MAJOR = "1";
	public static final String MINOR = "1";
	public static final String REVISION = "0";
	public static final String BUILDNUMBER = "13";
	/**
	 * Returns the PVCF Api version.
	 * 
	 * @return  PVCF Api version.
	 */
	public static String getVersion() {
		return MAJOR + "." + MINOR + "." + REVISION + "." + BUILDNUMBER;
	}
}
