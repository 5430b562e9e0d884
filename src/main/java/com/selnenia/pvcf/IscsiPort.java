/*
 * Models one iSCSI data port as an EthernetPort with a TCP listen port and an ICMP response
 * setting. createFromIscsiInterface builds a new port from a device IscsiInterface record, and
 * updateIscsiPort refreshes an existing port from the same kind of record with the same field
 * mapping, including newly built IPv4 and IPv6 configuration objects. equals and hashCode extend
 * the EthernetPort versions with the two fields declared here.
 */
package com.selnenia.pvcf;

import com.selnenia.pvcf.raidstorage.enums.IcmpResponseConfigStatus;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.enums.IntfPortLinkStatus;
import com.selnenia.pvcf.raidstorage.enums.IntfPortProtocol;

import devmgr.versioned.symbol.IscsiInterface;

import org.apache.log4j.Logger;

public class IscsiPort extends EthernetPort 
{
	private static Logger log = Logger.getLogger(IscsiPort.class.getName());    

	private int TcpPortNumber;
	private IcmpResponseConfigStatus icmpResponseConfigStatus;
	
	/**
	 * Sets the protocol to INTF_ISCSI; the copy constructor does not set it itself and leaves that
	 * to super(iscsiPort).
	 */
	public IscsiPort() 
	{
		super();
		setProtocol(IntfPortProtocol.INTF_ISCSI);
	}
	
	public IscsiPort(IscsiPort iscsiPort)
	{
		super(iscsiPort);
		TcpPortNumber = iscsiPort.getTcpPortNumber();
		icmpResponseConfigStatus = iscsiPort.getIcmpResponseConfigStatus();
	}
	
	public int getTcpPortNumber() {
		return TcpPortNumber;
	}

	public void setTcpPortNumber(int tcpPortNumber) {
		TcpPortNumber = tcpPortNumber;
	}

    public String toString() {
		StringBuffer sb = new StringBuffer("");
		sb.append(super.toString());
		sb.append(String.format("; TcpPortNumber:%d; IcmpResponseConfigStatus:%s", 
				getTcpPortNumber(), getIcmpResponseConfigStatus()));
		return (sb.toString());
	}

	public IcmpResponseConfigStatus getIcmpResponseConfigStatus() {
		return icmpResponseConfigStatus;
	}

	/**
	 * Stores the given status value, not a flag; neither the factory nor updateIscsiPort calls it,
	 * so the value stays whatever a constructor or caller set, null for a new port.
	 */
	public void setIcmpResponseEnabled(IcmpResponseConfigStatus icmpResponseConfigStatus) {
		this.icmpResponseConfigStatus = icmpResponseConfigStatus;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + TcpPortNumber;
		result = prime
				* result
				+ ((icmpResponseConfigStatus == null) ? 0
						: icmpResponseConfigStatus.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Base-class fields are compared first, and the getClass check keeps an IscsiPort from
		// equaling a plain EthernetPort or another subclass.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		IscsiPort other = (IscsiPort) obj;
		if (TcpPortNumber != other.TcpPortNumber)
			return false;
		if (icmpResponseConfigStatus != other.icmpResponseConfigStatus)
			return false;
		return true;
	}

    /**
     * Name and port number both come from the channel, e.g. channel 2 gives name "ISCSI Port: 2"
     * and port number 2, and the functional type is always INTF_DATA.
     */
    public static IscsiPort createFromIscsiInterface(IscsiInterface iscsiIntf) {
		IscsiPort iscsiPort = new IscsiPort();
		iscsiPort.setFunctionalType(IntfPortFunctionalType.INTF_DATA);
        int iPortNumber = iscsiIntf.getChannel();
        iscsiPort.setName("ISCSI Port: " + iPortNumber);
        iscsiPort.setPortNumber(iPortNumber);
        iscsiPort.setLinkStatus(IntfPortLinkStatus.convertPortLinkStatus(iscsiIntf.getInterfaceData().getEthernetData().getLinkStatus()));
	    iscsiPort.setMacAddress(InterfacePort.convertMACBytesToString(iscsiIntf.getInterfaceData().getEthernetData().getMacAddress().getValue()));
	    iscsiPort.setCurrentPortSpeed(InterfacePort.convertSpeedSetting(iscsiIntf.getInterfaceData().getEthernetData().getCurrentInterfaceSpeed()));
	    iscsiPort.setTcpPortNumber(iscsiIntf.getTcpListenPort());
	    iscsiPort.setMaxPortSpeed(InterfacePort.convertSpeedSetting(iscsiIntf.getInterfaceData().getEthernetData().getMaximumInterfaceSpeed()));
	    iscsiPort.setIpv4PortConfigData(Ipv4PortConfigData.createFromIpv4Data(iscsiIntf));
	    // createFromIpv6Data reads index 0 of the local address list, so an interface without
	    // local addresses makes this call throw.
	    iscsiPort.setIpv6PortConfigData(Ipv6PortConfigData.createFromIpv6Data(iscsiIntf));
		return (iscsiPort);
	}
    
    /**
     * Applies the same mapping as createFromIscsiInterface to this existing object and replaces
     * both IP configuration objects with new ones, while protocol and ICMP status are left as they
     * were.
     */
    public void updateIscsiPort(IscsiInterface iscsiIntf) {
		setFunctionalType(IntfPortFunctionalType.INTF_DATA);
        int iPortNumber = iscsiIntf.getChannel();
        setName("ISCSI Port: " + iPortNumber);
        setPortNumber(iPortNumber);
        setLinkStatus(IntfPortLinkStatus.convertPortLinkStatus(iscsiIntf.getInterfaceData().getEthernetData().getLinkStatus()));
	    setMacAddress(InterfacePort.convertMACBytesToString(iscsiIntf.getInterfaceData().getEthernetData().getMacAddress().getValue()));
	    setCurrentPortSpeed(InterfacePort.convertSpeedSetting(iscsiIntf.getInterfaceData().getEthernetData().getCurrentInterfaceSpeed()));
	    setTcpPortNumber(iscsiIntf.getTcpListenPort());
	    setMaxPortSpeed(InterfacePort.convertSpeedSetting(iscsiIntf.getInterfaceData().getEthernetData().getMaximumInterfaceSpeed()));
	    setIpv4PortConfigData(Ipv4PortConfigData.createFromIpv4Data(iscsiIntf));
	    setIpv6PortConfigData(Ipv6PortConfigData.createFromIpv6Data(iscsiIntf));
	}
}
