/*
 * Holds one port's IPv6 settings (configuration method, enabled state, local address, routable
 * addresses, router address and their configuration statuses) and builds them from device
 * interface records. The two static factories read either an Ethernet interface plus its
 * controller, or an iSCSI interface. They turn each raw address value into an Ipv6Address, map the
 * config method code through getConfigMethod and address states through
 * InterfacePort.convertConfigStatus, and store everything through the setters. The address setters
 * keep their own copies, so a filled instance does not share Ipv6Address objects with whoever
 * passed them in.
 */
package com.selnenia.pvcf;

import com.selnenia.pvcf.enums.InterfacePortStatus;
import com.selnenia.pvcf.raidstorage.enums.Ipv6PortConfigMethod;
import com.selnenia.pvcf.raidstorage.enums.PortIpConfigStatus;

import devmgr.versioned.symbol.Controller;
import devmgr.versioned.symbol.EthernetInterface;
import devmgr.versioned.symbol.InternetProtocolV6Data;
import devmgr.versioned.symbol.IpV6ConfigMethod;
import devmgr.versioned.symbol.IscsiInterface;

import java.util.Arrays;

public class Ipv6PortConfigData 
{
	private Ipv6PortConfigMethod configMethod;
	private InterfacePortStatus portStatus;
	private Ipv6Address localAddress;
	private Ipv6Address[] routableAddresses;
	private Ipv6Address routerAddress;
	private PortIpConfigStatus configStatus;
	/**
	 * Status per routable address, index-aligned with routableAddresses when filled by
	 * createFromIpv6Data; it stays null when the object is built by createFromNetInterface.
	 */
	private PortIpConfigStatus[] iscsiRoutableAddressConfigStatus;
	private PortIpConfigStatus Ipv6LocalAddressconfigStatus;
	
	/**
	 * Starts with UNKNOWN enums and null addresses and arrays, so callers and toString must cope
	 * with null address fields.
	 */
	public Ipv6PortConfigData()
	{
		configMethod = Ipv6PortConfigMethod.UNKNOWN;
		portStatus = InterfacePortStatus.UNKNOWN;
		localAddress = null;
		routableAddresses = null;
		routerAddress = null;
		configStatus = PortIpConfigStatus.UNKNOWN;
		iscsiRoutableAddressConfigStatus = null;
		Ipv6LocalAddressconfigStatus = PortIpConfigStatus.UNKNOWN;

	}
	
	/**
	 * Copies through the setters, so the three address fields get fresh Ipv6Address copies, while
	 * the per-address status array is stored as the very array the source holds; a null argument
	 * throws NullPointerException.
	 */
	public Ipv6PortConfigData(Ipv6PortConfigData cfgData)
	{
		setConfigMethod(cfgData.getConfigMethod());
		setLocalAddress(cfgData.getLocalAddress());
		setRoutableAddresses(cfgData.getRoutableAddresses());
		setRouterAddress(cfgData.getRouterAddress());
		setConfigStatus(cfgData.getConfigStatus());
		setiscsiRoutableAddressConfigStatus(cfgData.getiscsiRoutableAddressConfigStatus());
		setLocalAddressConfigStatus(cfgData.getLocalAddressConfigStatus());
		setPortStatus(cfgData.getPortStatus());
	}
	
	public Ipv6PortConfigMethod getConfigMethod() {
		return configMethod;
	}

	public void setConfigMethod(Ipv6PortConfigMethod configMethod) {
		this.configMethod = configMethod;
	}

	/**
	 * Returns the stored instance itself, unlike getRouterAddress which returns a copy, so changes
	 * made through the result alter this configuration.
	 */
	public Ipv6Address getLocalAddress() {
		return localAddress;
	}

	/**
	 * Stores a copy made by the Ipv6Address copy constructor, so later changes to the argument do
	 * not reach this object; null clears the field.
	 */
	public void setLocalAddress(Ipv6Address localAddress) {
		if (localAddress != null)
			this.localAddress = new Ipv6Address(localAddress);
		else
			this.localAddress = null;
	}

	public PortIpConfigStatus getLocalAddressConfigStatus() {
		return Ipv6LocalAddressconfigStatus;
	}

	public void setLocalAddressConfigStatus(PortIpConfigStatus Ipv6LocalAddressconfigStatus) {
		this.Ipv6LocalAddressconfigStatus = Ipv6LocalAddressconfigStatus;
	}

	/**
	 * Returns the internal array, not a copy; copying happens only on the way in, in
	 * setRoutableAddresses.
	 */
	public Ipv6Address[] getRoutableAddresses() {
		return routableAddresses;
	}

	/**
	 * Ipv6Address.copyOf builds a new array with a new Ipv6Address per element, so a null element
	 * throws NullPointerException there.
	 */
	public void setRoutableAddresses(Ipv6Address[] routableAddresses) {
		if (routableAddresses != null)
			this.routableAddresses = Ipv6Address.copyOf(routableAddresses);
		else
			this.routableAddresses = null;
	}

	public PortIpConfigStatus[] getiscsiRoutableAddressConfigStatus() {
		return iscsiRoutableAddressConfigStatus;
	}

	/**
	 * Keeps the caller's array as is, without copying.
	 */
	public void setiscsiRoutableAddressConfigStatus(	PortIpConfigStatus[] iscsiRoutableAddressConfigStatus) {
		this.iscsiRoutableAddressConfigStatus = iscsiRoutableAddressConfigStatus;
	}

	/**
	 * Hands out a fresh copy on each call, so callers cannot change the stored router address
	 * through the result.
	 */
	public Ipv6Address getRouterAddress() {
		return (routerAddress != null ? (new Ipv6Address(routerAddress)) : null);
	}

	public void setRouterAddress(Ipv6Address routerAddress) {
		if (routerAddress != null)
			this.routerAddress = new Ipv6Address(routerAddress);
		else
			this.routerAddress = null;
	}

	public PortIpConfigStatus getConfigStatus() {
		return configStatus;
	}

	public void setConfigStatus(PortIpConfigStatus configStatus) {
		this.configStatus = configStatus;
	}
	
	/**
	 * Always lists port status, config method and config status; each address part is appended
	 * only when that address is set, routable addresses as comma-joined short forms, and the text
	 * ends with a newline.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("Ipv6PortConfigData: ");
		sb.append(String.format("portStatus:%s; configMethod:%s; configStatus:%s; ", 
		    getPortStatus(), getConfigMethod(), getConfigStatus()));
		if (getLocalAddress() != null)
			sb.append(String.format("localAddress:%s; ", (getLocalAddress() != null ? getLocalAddress().toString() : "Empty")));
		if (getRoutableAddresses() != null)
			sb.append(String.format("routableAddresses:%s; ", (getRoutableAddresses() != null ? Ipv6Address.toStringOfArray(getRoutableAddresses()) : "Empty")));
		if (getRouterAddress() != null)
			sb.append(String.format("routerAddress:%s; ", (getRouterAddress() != null ? getRouterAddress().toString() : "Empty")));
        sb.append("\n");
        return (sb.toString());
	}

	public InterfacePortStatus getPortStatus() {
		return portStatus;
	}

	public void setPortStatus(InterfacePortStatus portStatus) {
		this.portStatus = portStatus;
	}

	/**
	 * Combines the same six fields that equals compares; the local and routable address status
	 * fields take no part, so objects differing only there hash and compare alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((configMethod == null) ? 0 : configMethod.hashCode());
		result = prime * result
				+ ((configStatus == null) ? 0 : configStatus.hashCode());
		result = prime * result
				+ ((localAddress == null) ? 0 : localAddress.hashCode());
		result = prime * result
				+ ((portStatus == null) ? 0 : portStatus.hashCode());
		// Arrays.hashCode uses each element's Ipv6Address.hashCode, which hashes the address
		// bytes, so arrays with equal address contents give equal hashes.
		result = prime * result + Arrays.hashCode(routableAddresses);
		result = prime * result
				+ ((routerAddress == null) ? 0 : routerAddress.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Ipv6PortConfigData other = (Ipv6PortConfigData) obj;
		// Enum constants are singletons, so reference comparison is enough for the enum fields.
		if (configMethod != other.configMethod)
			return false;
		if (configStatus != other.configStatus)
			return false;
		if (localAddress == null) {
			if (other.localAddress != null)
				return false;
		} else if (!localAddress.equals(other.localAddress))
			return false;
		if (portStatus != other.portStatus)
			return false;
		// Compares element by element with Ipv6Address.equals, that is by address bytes; two null
		// arrays count as equal.
		if (!Arrays.equals(routableAddresses, other.routableAddresses))
			return false;
		if (routerAddress == null) {
			if (other.routerAddress != null)
				return false;
		} else if (!routerAddress.equals(other.routerAddress))
			return false;
		return true;
	}

	
    /**
     * Maps the device's config method code: 0 gives AUTO, 1 gives STATELESS, and any other code,
     * e.g. 2, leaves UNKNOWN. A null argument throws NullPointerException at getValue.
     */
    public static Ipv6PortConfigMethod getConfigMethod(IpV6ConfigMethod cfgMethod) {
    	Ipv6PortConfigMethod cfg = Ipv6PortConfigMethod.UNKNOWN;
		switch (cfgMethod.getValue()) {
		case 0: // automatic
			cfg = Ipv6PortConfigMethod.AUTO;
			break;
		case 1: // stateless
			cfg = Ipv6PortConfigMethod.STATELESS;
			break;
		default:
			break;
		}
		return cfg;
	}

	/**
	 * The router address comes from the controller's network settings rather than from the
	 * interface, and configStatus and the per-address status array keep their defaults, UNKNOWN
	 * and null.
	 */
	public static Ipv6PortConfigData createFromNetInterface(EthernetInterface netIntf, Controller ctrl) {
		Ipv6PortConfigData ipv6PortCfgData = new Ipv6PortConfigData();
		// Each address is converted here and then copied again by setRoutableAddresses; an
		// interface with no routable addresses yields an empty array, not null.
		Ipv6Address[] routAddrs = new Ipv6Address[netIntf.getIpv6PortRoutableAddresses().length];
			
		for (int j = 0; j < netIntf.getIpv6PortRoutableAddresses().length; ++j) {
			routAddrs[j] = new Ipv6Address(netIntf.getIpv6PortRoutableAddresses()[j].getAddress().getValue());
		}
        ipv6PortCfgData.setRoutableAddresses(routAddrs);
        ipv6PortCfgData.setLocalAddress(new Ipv6Address(netIntf.getIpv6LocalAddress().getAddress().getValue()));
		ipv6PortCfgData.setRouterAddress(new Ipv6Address(ctrl.getNetworkSettings()
				.getIpv6DefaultRouterAddress().getAddress().getValue()));
	    ipv6PortCfgData.setConfigMethod(getConfigMethod(netIntf.getIpv6AddressConfigMethod()));
	    ipv6PortCfgData.setLocalAddressConfigStatus(InterfacePort.convertConfigStatus(netIntf.getIpv6LocalAddress().getAddressState().getInterfaceAddressState()));
	    
	    // Port status is set only to ENABLED or DISABLED here, never left UNKNOWN.
	    if (netIntf.getIpv6Enabled())
        	ipv6PortCfgData.setPortStatus(InterfacePortStatus.ENABLED);
        else
        	ipv6PortCfgData.setPortStatus(InterfacePortStatus.DISABLED);

	    return ipv6PortCfgData;
	}

	/**
	 * Unlike createFromNetInterface, this also fills the per-address statuses and takes the router
	 * address from the iSCSI data itself; configStatus stays UNKNOWN.
	 */
	public static Ipv6PortConfigData createFromIpv6Data(IscsiInterface iscsiIntf) {
		InternetProtocolV6Data ipv6Data = iscsiIntf.getIpv6Data();		
		Ipv6PortConfigData ipv6PortCfgData = new Ipv6PortConfigData();
		Ipv6Address[] routableIpAddrs = new Ipv6Address[ipv6Data.getIpv6RoutableAddresses().length];
		// Sized like the address array, so index j of the status array describes routable address
		// j.
		PortIpConfigStatus[] RoutableIPAddrsConfigStatuses = new PortIpConfigStatus[ipv6Data
				.getIpv6RoutableAddresses().length];
		for (int j = 0; j < ipv6Data.getIpv6RoutableAddresses().length; ++j) {
			routableIpAddrs[j] = new Ipv6Address(ipv6Data.getIpv6RoutableAddresses()[j].getAddress().getValue());
			RoutableIPAddrsConfigStatuses[j] = InterfacePort.convertConfigStatus(ipv6Data.getIpv6RoutableAddresses()[j].getAddressState().getInterfaceAddressState());
		}
        ipv6PortCfgData.setRoutableAddresses(routableIpAddrs);
		ipv6PortCfgData.setiscsiRoutableAddressConfigStatus(RoutableIPAddrsConfigStatuses);

		// Only the first local address is used and any others are ignored; an empty local address
		// list throws ArrayIndexOutOfBoundsException.
		ipv6PortCfgData.setLocalAddress(new Ipv6Address(ipv6Data.getIpv6LocalAddresses()[0].getAddress().getValue()));
		ipv6PortCfgData.setLocalAddressConfigStatus(InterfacePort.convertConfigStatus(ipv6Data.getIpv6LocalAddresses()[0].getAddressState().getInterfaceAddressState()));

		ipv6PortCfgData.setRouterAddress(new Ipv6Address(ipv6Data.getIpv6PortRouterAddress().getAddress().getValue()));
        ipv6PortCfgData.setConfigMethod(getConfigMethod(ipv6Data.getIpv6AddressConfigMethod()));
        if (iscsiIntf.getIpv6Enabled())
        	ipv6PortCfgData.setPortStatus(InterfacePortStatus.ENABLED);
        else
        	ipv6PortCfgData.setPortStatus(InterfacePortStatus.DISABLED);
        
        return ipv6PortCfgData;

	}
}
