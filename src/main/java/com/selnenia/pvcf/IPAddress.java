/*
 * Contract for an IP address held as raw bytes, settable from text or bytes and convertible to an
 * InetAddress.
 */
package com.selnenia.pvcf;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class IPAddress {
	protected byte[] ipAddress;

	public abstract void setIpAddress(String ipAddress);
	public abstract byte[] getIpAddress();
	public abstract void setIpAddress(byte[] ipAddress);
	
	public abstract InetAddress getInetAddress() throws UnknownHostException;

}
