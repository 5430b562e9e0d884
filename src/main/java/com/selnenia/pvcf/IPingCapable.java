/*
 * Contract for checking whether an Ethernet port or an IP address answers a ping.
 */
package com.selnenia.pvcf;

public interface IPingCapable {
	public abstract boolean pingEthernetPort(EthernetPort ethernetPort);
	public abstract boolean pingAddress(IPAddress ipAddress);

}
