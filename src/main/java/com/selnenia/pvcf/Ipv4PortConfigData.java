/*
 * Holds the IPv4 settings of one port: the configuration method, the enabled or disabled status,
 * the configuration status and three Ipv4Address values. The address setters keep their own
 * copies, so a config object never shares an Ipv4Address with its caller, although the getters
 * hand out the stored ones. The two factories fill an instance from an Ethernet interface or an
 * iSCSI interface symbol, and only the iSCSI one sets the configuration status. equals, hashCode
 * and toString cover all six fields.
 */
package com.selnenia.pvcf;

import com.selnenia.pvcf.enums.InterfacePortStatus;
import com.selnenia.pvcf.raidstorage.enums.Ipv4PortConfigMethod;
import com.selnenia.pvcf.raidstorage.enums.PortIpConfigStatus;

import devmgr.versioned.symbol.EthernetInterface;
import devmgr.versioned.symbol.InternetProtocolV4Data;
import devmgr.versioned.symbol.IscsiInterface;

public class Ipv4PortConfigData {
	/**
	 * The enums start as UNKNOWN and the addresses start as null, and that is what an object built
	 * with the no-argument constructor holds until its setters are called.
	 */
	private Ipv4PortConfigMethod configMethod = Ipv4PortConfigMethod.UNKNOWN;
	private InterfacePortStatus portStatus = InterfacePortStatus.UNKNOWN;
	private Ipv4Address ipAddress = null;
	private Ipv4Address subnetMask = null;
	private Ipv4Address gateway = null;
	private PortIpConfigStatus configStatus = PortIpConfigStatus.UNKNOWN;

	public Ipv4PortConfigData() { 
		setConfigStatus (PortIpConfigStatus.UNKNOWN);
	}

	/**
	 * Copies through the setters, so the three addresses are duplicated rather than shared; a null
	 * argument throws NullPointerException.
	 */
	public Ipv4PortConfigData( final Ipv4PortConfigData in ) {
		this.setConfigMethod (in.getConfigMethod());
		this.setIpAddress (in.getIpAddress());
		this.setSubnetMask (in.getSubnetMask());
		this.setGateway (in.getGateway());
		this.setConfigStatus (in.getConfigStatus());
		this.setPortStatus(in.getPortStatus());
	}

	public Ipv4PortConfigMethod getConfigMethod() {
		return configMethod;
	}
	public void setConfigMethod( final Ipv4PortConfigMethod configMethod ) {
		this.configMethod = configMethod;
	}
	public Ipv4Address getIpAddress() {
		return ipAddress;
	}

	/**
	 * A non-null address is stored as a new copy and null clears the field; the gateway and subnet
	 * mask setters follow the same rule.
	 */
	public void setIpAddress( final Ipv4Address ipAddress ) {
		if( ipAddress != null )
			this.ipAddress = new Ipv4Address( ipAddress );
		else
			this.ipAddress = null;
	}

	public Ipv4Address getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask( final Ipv4Address subnetMask ) {
		if( subnetMask != null )
			this.subnetMask = new Ipv4Address( subnetMask );
		else
			this.subnetMask = null;
	}

	public Ipv4Address getGateway() {
		return gateway;
	}

	public void setGateway( final Ipv4Address gateway ) {
		if( gateway != null )
			this.gateway = new Ipv4Address( gateway );
		else
			this.gateway = null;
	}

	public PortIpConfigStatus getConfigStatus() {
		return configStatus;
	}

	public void setConfigStatus (final PortIpConfigStatus inConfigStatus) {
		this.configStatus = inConfigStatus;
	}

	@Override
	public String toString() {
		// Always prints both statuses and the method, adds each address only when it is set, and
		// ends with a newline.
		final StringBuffer buf = new StringBuffer( "Ipv4PortConfigData: " );
		buf.append (String.format ("portStatus:%s; configMethod:%s; configStatus:%s; ",
								    getPortStatus(), getConfigMethod(), getConfigStatus()));
		if( getIpAddress() != null ) {	buf.append (String.format ("ipAddress:%s; ", getIpAddress() != null ? getIpAddress().toString() : "Empty"));	}
		if( getSubnetMask() != null ) {	buf.append (String.format ("subnetMask:%s; ", getSubnetMask() != null ? getSubnetMask().toString() : "Empty"));	}
		if( getGateway() != null ) {	buf.append (String.format ("gateway:%s; ", getGateway() != null ? getGateway().toString() : "Empty"));	}
		buf.append ("\n");
		return buf.toString();
	}

	public InterfacePortStatus getPortStatus() {
		return portStatus;
	}

	public void setPortStatus(final InterfacePortStatus portStatus) {
		this.portStatus = portStatus;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((configMethod == null) ? 0 : configMethod.hashCode());
		result = prime * result + ((configStatus == null) ? 0 : configStatus.hashCode());
		result = prime * result + ((gateway == null) ? 0 : gateway.hashCode());
		result = prime * result + ((ipAddress == null) ? 0 : ipAddress.hashCode());
		result = prime * result + ((portStatus == null) ? 0 : portStatus.hashCode());
		result = prime * result + ((subnetMask == null) ? 0 : subnetMask.hashCode());
		return result;
	}

	@Override
	public boolean equals (final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Ipv4PortConfigData other = (Ipv4PortConfigData) obj;
		if (configMethod != other.configMethod) {
			return false;
		}
		if (configStatus != other.configStatus) {
			return false;
		}
		// The address fields are compared with Ipv4Address.equals, which matches on the four
		// bytes, and null matches only null.
		if (gateway == null) {
			if (other.gateway != null) {
				return false;
			}
		} else if (!gateway.equals (other.gateway)) {
			return false;
		}
		if (ipAddress == null) {
			if (other.ipAddress != null) {
				return false;
			}
		} else if (!ipAddress.equals (other.ipAddress)) {
			return false;
		}
		if (portStatus != other.portStatus) {
			return false;
		}
		if (subnetMask == null) {
			if (other.subnetMask != null) {
				return false;
			}
		} else if (!subnetMask.equals (other.subnetMask)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Sets the three addresses, the method and the port status but leaves configStatus as UNKNOWN.
	 */
	public static Ipv4PortConfigData createFromNetInterface (final EthernetInterface nic) {
		final Ipv4PortConfigData configData = new Ipv4PortConfigData();
		// Each value from the interface is wrapped in a new Ipv4Address, which the setter then
		// copies again.
		configData.setGateway (new Ipv4Address (nic.getGatewayIp()));
		configData.setIpAddress (new Ipv4Address (nic.getIp()));
		configData.setSubnetMask (new Ipv4Address (nic.getSubnetMask()));
		configData.setConfigMethod( Ipv4PortConfigMethod.getConfigMethod (nic.getIpv4AddressConfigMethod()));
		// The port status depends only on the interface's IPv4-enabled flag: ENABLED if it is set,
		// DISABLED if not.
		final boolean isEnabled = nic.getIpv4Enabled();
		if( isEnabled ) {
			configData.setPortStatus( InterfacePortStatus.ENABLED );
		}
		else {
			configData.setPortStatus( InterfacePortStatus.DISABLED );
		}
		return configData;
	}
	
	public static Ipv4PortConfigData createFromIpv4Data( final IscsiInterface iscsiInterface ) {

		final InternetProtocolV4Data ipv4Data = iscsiInterface.getIpv4Data();

		final Ipv4PortConfigData configData = new Ipv4PortConfigData();
		// Every address is read through the nested IPv4 address data of the iSCSI interface, so a
		// null anywhere in that chain throws NullPointerException.
		configData.setGateway( new Ipv4Address( ipv4Data.getIpv4AddressData().getIpv4GatewayAddress().getValue() ) );
		configData.setIpAddress( new Ipv4Address( ipv4Data.getIpv4AddressData().getIpv4Address().getValue() ) );
		configData.setSubnetMask( new Ipv4Address( ipv4Data.getIpv4AddressData().getIpv4SubnetMask().getValue() ) );
		configData.setConfigMethod( Ipv4PortConfigMethod.getConfigMethod( ipv4Data.getIpv4AddressConfigMethod() ) );
		// convertConfigStatus gives null for a state value outside 1 to 4, so configStatus can end
		// up null here; equals, hashCode and toString all accept that.
		configData.setConfigStatus( InterfacePort.convertConfigStatus (ipv4Data.getIpv4AddressData().getConfigState()));

		// As in createFromNetInterface, the iSCSI interface's IPv4-enabled flag alone decides
		// ENABLED or DISABLED.
		final boolean isEnabled = iscsiInterface.getIpv4Enabled();
		if( isEnabled ) {
			configData.setPortStatus( InterfacePortStatus.ENABLED );
		}
		else {
			configData.setPortStatus( InterfacePortStatus.DISABLED );
		}
		return configData;
	}
}
