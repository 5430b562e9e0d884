/*
 * Holds the iSCSI configuration of one controller: its slot number, which stays -1 until it is
 * set, and a list of per-target-port entries. Equality and hashing treat that list as an unordered
 * collection, so two objects built from the same ports in a different order compare equal. The
 * class can also filter its target ports by a reachable initiator IP and hand the peer
 * controller's data to every reachable initiator port.
 */
package com.selnenia.pvcf.raidstorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ControllerIscsiConfigData {
	private int slotNumber = -1;
	private List<TargetPortIscsiConfigData> portIscsiConfigData = new ArrayList<TargetPortIscsiConfigData>();
	
	public List<TargetPortIscsiConfigData> getPortIscsiConfigData() {
		return portIscsiConfigData;
	}
	
	public void setPortIscsiConfigData(List<TargetPortIscsiConfigData> portIscsiConfigData) {
		this.portIscsiConfigData = portIscsiConfigData;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Controller iSCSI config Data for controller slot [" + slotNumber + "] \n");
		// With a null list only the header line is returned.
		if (this.portIscsiConfigData == null) return sb.toString();
		
		for (int i = 0; i < portIscsiConfigData.size(); i++)
		{
			sb.append("Port iSCSI config Data# [" + i + "] \n");
			sb.append(portIscsiConfigData.get(i).toString() + "\n");
		}
		
		return sb.toString();
	}

	public int getSlotNumber() {
		return slotNumber;
	}

	public void setSlotNumber(int slotNumber) {
		this.slotNumber = slotNumber;
	}

	/**
	 * Example: slot number 1 and a null list give 31 * (31 * 1 + 0) + 1 = 962; because a HashSet
	 * drops order and duplicates, the lists [a, b] and [b, a] hash alike.
	 */
	@Override
	public int hashCode() {
		// order-independent, as equals
		return (31 * (31 * 1 + ((portIscsiConfigData == null) ? 0 : new HashSet<TargetPortIscsiConfigData>(portIscsiConfigData).hashCode())) 
				+ slotNumber);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ControllerIscsiConfigData other = (ControllerIscsiConfigData) obj;
		if (slotNumber != other.slotNumber)
			return false;
		if (portIscsiConfigData == null)
		{
			if (other.portIscsiConfigData != null)
				return false;
		}
		else
		{
			if(!compareTo(other.portIscsiConfigData))
				return false;
		}
		return true;
	}
	
	// Order-independent comparison of the target port config lists.
	private boolean compareTo(List<TargetPortIscsiConfigData> iscsiConfigs)
	{
		boolean checkFlag = false;
		
		// The same-reference test also covers both lists being null.
		if (portIscsiConfigData == iscsiConfigs)
			return true;
		if(portIscsiConfigData == null)
		{
			if (iscsiConfigs != null)
				return false;
		}
		else
		{
			if(iscsiConfigs == null)
			{
				return false;
			}
			// Equal sizes are required first, so a list cannot match a longer list that merely
			// contains it.
			if (this.portIscsiConfigData.size() != iscsiConfigs.size())
			{
				return false;
			}
			// Each own entry needs some equal entry in the other list, which is a nested scan of
			// size times size; duplicates are not counted, so [a, a, b] against [a, b, b] passes,
			// since the sizes are both 3 and a, a and b are each found.
			for (TargetPortIscsiConfigData myData:this.portIscsiConfigData)
			{
				checkFlag = false;
				for(TargetPortIscsiConfigData thatData:iscsiConfigs)
				{
					if (myData.equals(thatData)){
						checkFlag = true;
						break;
					}
				}
				if (!checkFlag) return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns a TargetPortIscsiConfig Object (List) that has a reachable initiator port which
	 * has the same address as specified in @ipInitiatorAddress parameter. 
	 * 
	 * @param ipInitiatorAddress: Initiator IP Address to be filtered using.
	 * @return List<TargetPortIscsiConfigData>: Returns the target object 
	 *         that contains the reachable initiator port whose IP address
	 *         matches @ipInitiatorAddress.
	 */
	public List<TargetPortIscsiConfigData> getTargetPortDataByInitiatorIp(String ipInitiatorAddress)
	{
		List<TargetPortIscsiConfigData> filteredList = new ArrayList<TargetPortIscsiConfigData>();
		
		// Unlike toString, this loop has no null check, so it needs the port list to be non-null;
		// the result keeps list order and is empty when no port matches.
		for (TargetPortIscsiConfigData tPort : this.portIscsiConfigData)
		{
			if (tPort.containsReachableInitiatorPortIpAddress(ipInitiatorAddress))
			{
				filteredList.add(tPort);
			}
		}
		
		return filteredList;
	}
	
	
	public void setPeerTargetPortData(ControllerIscsiConfigData peerControllerIscsiData)
	{
		for (TargetPortIscsiConfigData tPort: portIscsiConfigData)
		{
			// Target ports with no reachable initiator list are skipped.
			if (tPort.getReachableInitiatorPortData() == null) continue;
			
			for (InitiatorPortIscsiConfigData iPort:tPort.getReachableInitiatorPortData())
			{
				// Every reachable initiator port of every target port gets the same peer object
				// reference.
				iPort.setPeerCtrlConfigDescriptors(peerControllerIscsiData);
			}
		}
	}
}
