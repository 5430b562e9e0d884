package com.selnenia.pvcf.interfaces;

import com.selnenia.pvcf.IscsiPort;
import com.selnenia.pvcf.IscsiSession;
import com.selnenia.pvcf.IscsiSessionConfigDescriptor;
import com.selnenia.pvcf.PortConnectivityData;
import com.selnenia.pvcf.ServerEthernetPort;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.raidstorage.StorageArray;
import com.selnenia.pvcf.raidstorage.enums.IscsiTargetAuthMethod;

import java.util.List;

/**
 * Session setup runs from recommendation to configuration. getRecommendedIscsiConfig pairs
 * initiator and target ports, and the overload with connectivity data also takes VLANs into
 * account. configureSessions applies only the chosen descriptors, while autoConfigureSessions
 * applies every recommendation. The target node name, host IP address and target CHAP cannot be
 * learned during configuration because they depend on the physical link between host and storage.
 * Those values are therefore cached through setters and must be set before use. Every operation
 * that talks to the device declares PvcfException.
 */
public interface IIscsiConfig {

	/// <summary>
	/// Gets the list of recommended iSCSI initiator-target port combinations that can be configured. 
	/// The method provides a list of recommended sessions that can be configured.
	/// </summary>
	/// <returns>List if iSCSI session configuration descriptors (iSCSI initiator-target port pair)</returns>
	public abstract List<IscsiSessionConfigDescriptor> getRecommendedIscsiConfig(
			List<ServerEthernetPort> serverPorts,
			List<IscsiPort> targetPorts) throws PvcfException;

	/**
	 * Gets the list of recommended iSCSI initiator-target port combinations that can be configured.
	 * 
	 * Add additional details to determine the correct configuration. Chooses based on vlans
	 * @param serverPorts
	 * @param targetPorts
	 * @param connectivityData
	 * @return
	 * @throws PvcfException
	 */
	public abstract List<IscsiSessionConfigDescriptor> getRecommendedIscsiConfig(
			List<ServerEthernetPort> serverPorts,
			List<IscsiPort> targetPorts,
			List<PortConnectivityData> connectivityData) throws PvcfException;

	/// <summary>
	/// Configures all recommended sessions as returned by getRecommendedIscsiConfig
	/// </summary>
	/// <returns>List of configured iscsi sessions</returns>
	public abstract List<IscsiSession> autoConfigureSessions()
			throws PvcfException;

	/// <summary>
	/// Configures the storage array's sessions based on the iSCSI configuration  provided
	/// </summary>
	/// <param name="iscsiSessions">IscsiSession</param>
	/// <param name="chapEnabled">Should CHAP authentication be used.</param>
	/// <returns>List of configured iscsi sessions</returns>
	public abstract List<IscsiSession> configureSessions(
			List<IscsiSessionConfigDescriptor> iscsiSessions,
			boolean chapEnabled) throws PvcfException;

	/**
	 * Returns all sessions of the device, as opposed to getCurrentSessions, which returns only the
	 * dynamic sessions that are connected now.
	 */
	public abstract List<IscsiSession> getAllDeviceSessions()
			throws PvcfException;

	/// <summary>
	/// Gets the current dynamic sessions connected to the storage array.
	/// </summary>
	/// <returns></returns>
	public abstract List<IscsiSession> getCurrentSessions()
			throws PvcfException;

	/// <summary>
	/// The name of the iSCSI entry. Used to verify that it is the one in the dynamic discovery session
	/// </summary>
	/// <returns>The iSCSI entry name(alias) from the configuration descriptor.</returns>
	public abstract String getIscsiAlias();

	/// <summary>
	/// Returns the Storage Array associated with this iSCSI configuration.
	/// </summary>
	public abstract StorageArray getStorageArray();

	/// <summary>
	/// Returns the IscsiAuthenticationMethod the iSCSI target is set to.
	/// </summary>
	public abstract IscsiTargetAuthMethod getTargetAuthMethod();

	/// <summary>
	/// Name of the iSCSI node (server) to identify itself to the target
	/// </summary>
	/// <returns>Iqn name of the node</returns>
	public abstract String getTargetNodeName();

	/// <summary>
	/// Ip address of the host to identify itself to the target during targeted sendtargets discovery
	/// </summary>
	public abstract String getHostIpAddress();

	/// <summary>
	/// Sets the IscsiAuthenticationMethod the iSCSI target is to be set to.
	/// </summary>
	public abstract void setTargetAuthMethod(IscsiTargetAuthMethod authMethod, String credentials)
			throws PvcfException;

	/*
	 * Some propertyies like TargetChap, TargetNodeName and also HostIPAddress can't be
	 * get during config because it involves physical connection between Host and Storage rack 
	 * so we have to cache those vaule, these setter method is here for setting 
	 * those properties. 
	 */
	abstract void setPropertyTargetChap(String targetChap);

}
