/*
 * Models an Ethernet interface port. It adds a configured speed, kept in the inherited property
 * map under PROPERTY_CONF_PORT_SPEED, and IPv4 and IPv6 configuration objects held in fields. A
 * port is built from a SYMbol EthernetInterface by createFromNetInterface, or an existing port is
 * refreshed with updateEthernetPort. Both mark the port as a management port and name it after its
 * channel. The config setters store a new object made by the config class's copy constructor
 * rather than the argument itself. equals and hashCode extend the superclass versions with the
 * speed and both config objects.
 */
package com.selnenia.pvcf;

import com.selnenia.pvcf.raidstorage.enums.EthernetSpeedConfig;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.enums.IntfPortLinkStatus;
import com.selnenia.pvcf.raidstorage.enums.IntfPortProtocol;

import devmgr.versioned.symbol.Controller;
import devmgr.versioned.symbol.EthernetInterface;

import org.apache.log4j.Logger;

public class EthernetPort extends InterfacePort {

	private static Logger log = Logger.getLogger(EthernetPort.class.getName());
	/*
	 * The non IP specific port config data. 
	 */
	protected final String PROPERTY_CONF_PORT_SPEED = "configuredPortSpeed";
	private Ipv4PortConfigData ipv4PortConfigData; // Read/write IPv4 Port Configuration Data      
	private Ipv6PortConfigData ipv6PortConfigData; // Read/write IPv6 Port Configuration Data

	/**
	 * Only this constructor sets the Ethernet protocol; the copy constructor relies on
	 * super(source) instead.
	 */
	public EthernetPort(){
		setProtocol(IntfPortProtocol.INTF_ETHERNET);		
	}

	public EthernetPort(EthernetPort source){
		super(source);		
		// The speed is copied under the same property key that getConfiguredPortSpeed reads.
		this.m_propertyKeeper.put(PROPERTY_CONF_PORT_SPEED, source.getConfiguredPortSpeed());

		// Going through the setters gives the new port its own config objects, built by copy
		// constructor, instead of the source's.
		setIpv4PortConfigData(source.getIpv4PortConfigData()); 
		setIpv6PortConfigData(source.getIpv6PortConfigData()); 

	}

	public EthernetSpeedConfig getConfiguredPortSpeed() {
		return (EthernetSpeedConfig)getProperty(PROPERTY_CONF_PORT_SPEED);
	}

	public void setConfiguredPortSpeed(EthernetSpeedConfig configuredPortSpeed) {
		setProperty(PROPERTY_CONF_PORT_SPEED, configuredPortSpeed);
	}

	@Override
	public String toString(){
		// Appends the speed and both config objects on tab-indented lines after the superclass
		// text, printing "None" for a missing config.
		StringBuffer ret = new StringBuffer(super.toString());
		ret.append(String.format("\t\t\t\t%s:%s\n", PROPERTY_CONF_PORT_SPEED, getConfiguredPortSpeed()));
		ret.append(String.format("\t\t\t\t\t%s\n", (getIpv4PortConfigData() == null)? "Ipv4PortConfigData: None ": getIpv4PortConfigData().toString()));
		ret.append(String.format("\t\t\t\t\t%s\n", (getIpv6PortConfigData() == null)? "Ipv6PortConfigData: None ": getIpv6PortConfigData().toString()));

		return ret.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starting from the superclass hash lets the base port's state count as well.
		int result = super.hashCode();
		result = prime
				* result
				+ ((getConfiguredPortSpeed() == null) ? 0 : getConfiguredPortSpeed().hashCode());
		result = prime * result + ((ipv4PortConfigData == null) ? 0 : ipv4PortConfigData.hashCode());
		result = prime * result + ((ipv6PortConfigData == null) ? 0 : ipv6PortConfigData.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		EthernetPort other = (EthernetPort) obj;
		// A null speed equals only a null speed, and the same holds for each config object below.
		if (this.getConfiguredPortSpeed() == null) {
			if (other.getConfiguredPortSpeed() != null)
				return false;
		} else if (!this.getConfiguredPortSpeed().equals(other.getConfiguredPortSpeed()))
			return false;
		if (ipv4PortConfigData == null) {
			if (other.ipv4PortConfigData != null)
				return false;
		} else if (!ipv4PortConfigData.equals(other.ipv4PortConfigData))
			return false;
		if (ipv6PortConfigData == null) {
			if (other.ipv6PortConfigData != null)
				return false;
		} else if (!ipv6PortConfigData.equals(other.ipv6PortConfigData))
			return false;
		return true;
	}

	//copy properties
	public void updateEthernetPort(EthernetInterface ethernetPort, Controller parentController){

		// Sets the same fields, from the same sources, that createFromNetInterface sets on a new
		// port.
		setFunctionalType(IntfPortFunctionalType.INTF_MGMT);
		int channel = ethernetPort.getChannel();
		setPortNumber(channel);
		// The name is built from the channel; channel 2 gives "PortNumber: 2".
		setName("PortNumber: " + channel);

		setLinkStatus(IntfPortLinkStatus.convertPortLinkStatus(ethernetPort.getLinkStatus()));
		setMacAddress(InterfacePort.convertMACBytesToString(ethernetPort.getMacAddr()));

		setConfiguredPortSpeed (InterfacePort.convertSpeedConfig(ethernetPort.getConfiguredSpeedSetting()));
		setCurrentPortSpeed (InterfacePort.convertSpeedSetting(ethernetPort.getCurrentSpeed()));

		setIpv4PortConfigData(Ipv4PortConfigData.createFromNetInterface(ethernetPort));
		// IPv6 data is built from the interface and its parent controller, while IPv4 data needs
		// only the interface.
		setIpv6PortConfigData(Ipv6PortConfigData.createFromNetInterface(ethernetPort,parentController));
	}
	
	public static EthernetPort createFromNetInterface(EthernetInterface ethernetPort, Controller parentController){
		// The no-argument constructor has already set the Ethernet protocol.
		EthernetPort port = new EthernetPort();
		
		port.setFunctionalType(IntfPortFunctionalType.INTF_MGMT);
		int channel = ethernetPort.getChannel();
		port.setPortNumber(channel);
		port.setName("PortNumber: " + channel);

		port.setLinkStatus(IntfPortLinkStatus.convertPortLinkStatus(ethernetPort.getLinkStatus()));
		port.setMacAddress(InterfacePort.convertMACBytesToString(ethernetPort.getMacAddr()));

		port.setConfiguredPortSpeed (InterfacePort.convertSpeedConfig(ethernetPort.getConfiguredSpeedSetting()));
		port.setCurrentPortSpeed (InterfacePort.convertSpeedSetting(ethernetPort.getCurrentSpeed()));

		port.setIpv4PortConfigData(Ipv4PortConfigData.createFromNetInterface(ethernetPort));
		port.setIpv6PortConfigData(Ipv6PortConfigData.createFromNetInterface(ethernetPort,parentController));
		
		return port;
	}

	// ************** get/set functions **********************************

	public Ipv4PortConfigData getIpv4PortConfigData() {
		// Returns the stored object itself; only the setter builds a new one.
		return ipv4PortConfigData;
	}

	public void setIpv4PortConfigData(Ipv4PortConfigData ipv4PortConfigData) {
		if (ipv4PortConfigData != null){
			// A new object is built from the argument, so the caller keeps its own instance.
			this.ipv4PortConfigData = new Ipv4PortConfigData (ipv4PortConfigData);
		}else{
			this.ipv4PortConfigData = null;
		}
	}

	public Ipv6PortConfigData getIpv6PortConfigData() {
		return ipv6PortConfigData;
	}

	public void setIpv6PortConfigData(Ipv6PortConfigData ipv6PortConfigData) {
		if (ipv6PortConfigData != null){
			// Null clears the IPv6 data; otherwise a new object is built from the argument.
			this.ipv6PortConfigData = new Ipv6PortConfigData(ipv6PortConfigData);
		}else{
			this.ipv6PortConfigData = null;
		}

	}

}
