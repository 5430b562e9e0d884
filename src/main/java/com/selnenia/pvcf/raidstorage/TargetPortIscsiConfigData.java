/*
 * Holds, for one iSCSI target port, the server initiator ports that can reach it, in an order
 * suited to choosing where to place sessions. The constructor turns each connectivity record with
 * a reachable IPv4 or IPv6 path into an initiator entry. It looks up the server Ethernet port by
 * IP address and that port's current session count by MAC address. The list is then sorted by
 * session count and regrouped so that same-subnet initiators come first. Equality and hashing use
 * only the target port and the auto-config descriptor list, compared without regard to order.
 * Session counts and the reachable list play no part.
 */
package com.selnenia.pvcf.raidstorage;

import com.selnenia.pvcf.Ipv4Address;
import com.selnenia.pvcf.IscsiPort;
import com.selnenia.pvcf.IscsiSessionConfigDescriptor;
import com.selnenia.pvcf.PortConnectivityData;
import com.selnenia.pvcf.ServerEthernetPort;
import com.selnenia.pvcf.enums.PortConnectivity;
import com.selnenia.pvcf.utils.IpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TargetPortIscsiConfigData {

	private IscsiPort targetPort;
	/** current session count to the target port */
	private int currentSessionCount;
	/**
	 * initiator ports that this target port could reach.
	 */
	private List<InitiatorPortIscsiConfigData> reachableInitiatorPortData;
	/**
	 * Filled only through the setter; equals, hashCode and toString read it.
	 */
	private List<IscsiSessionConfigDescriptor> autoConfigDescriptor;

	public TargetPortIscsiConfigData(final IscsiPort targetPort, final List<PortConnectivityData> portConnDataList,
			Map<String, ServerEthernetPort> mapIpToServerEthernetPort, Map<String, Integer> mapMacAddrToCurrentSessionCount) {
		this.targetPort = targetPort;
		reachableInitiatorPortData = new ArrayList<InitiatorPortIscsiConfigData>();
		if (portConnDataList != null) {
			for (int i = 0; i < portConnDataList.size(); i++) {
				// Both descriptors are reset for each record, so a reachable path from one record
				// never carries into the next.
				IscsiSessionConfigDescriptor ipv4CfgDescriptor = null;
				List<IscsiSessionConfigDescriptor> ipv6CfgDescriptor = null;
				// A descriptor is kept only when that address family reports the target as
				// reachable; any other connectivity value leaves it null.
				if (portConnDataList.get(i).getIpv4PortConnectivity() == PortConnectivity.TARGET_PORT_REACHABLE)
					ipv4CfgDescriptor = portConnDataList.get(i).getIpv4SessionConfigDescriptor();
				if (portConnDataList.get(i).getIpv6PortConnectivity() == PortConnectivity.TARGET_PORT_REACHABLE)
					ipv6CfgDescriptor = portConnDataList.get(i).getIpv6SessionConfigDescriptor();

				// Records that reach the target over neither IPv4 nor IPv6 are dropped here.
				if (ipv4CfgDescriptor != null || ipv6CfgDescriptor != null) {
					String key = "";
					// When both families are reachable, the IPv4 initiator address is the lookup
					// key. The IPv6 path uses only the first descriptor in its list, converted by
					// IpUtil to its long-format string.
					if (ipv4CfgDescriptor != null) {
						key = ipv4CfgDescriptor.getInitiatorIpAddress();
					} else {
						key = IpUtil.getIpAddressAsLongFormatString(ipv6CfgDescriptor.get(0).getInitiatorIpAddress());
					}
					// The Ethernet port passed here is null when the key is not in the map, and
					// the entry is still added.
					InitiatorPortIscsiConfigData initiatorPortData = new InitiatorPortIscsiConfigData(
							mapIpToServerEthernetPort.get(key), ipv4CfgDescriptor,
							ipv6CfgDescriptor);
					// The count stays 0 when no Ethernet port matches the key or its MAC address
					// has no entry in the count map.
					int sessionCount = 0;
					if (mapIpToServerEthernetPort.get(key) != null
							&& mapMacAddrToCurrentSessionCount
									.containsKey(mapIpToServerEthernetPort.get(key).getMacAddress()))
						sessionCount = mapMacAddrToCurrentSessionCount.get(mapIpToServerEthernetPort.get(key)
								.getMacAddress());
					initiatorPortData.setCurrentSessionCount(sessionCount);
					reachableInitiatorPortData.add(initiatorPortData);
				}
			}
			// sort current list of reachable ports in the ascending order of current session count
			Collections.sort(reachableInitiatorPortData, InitiatorPortIscsiConfigData.comparatorToSortBySessionCountInAscendingOrder);

			// sort current list of reachable initiator ports such that subnet matching ports come first
			sortReachableInitiatorPortsBasedOnSubnet();
		}
	}

	public IscsiPort getTargetPort() {
		return targetPort;
	}

	public void setTargetPort(final IscsiPort targetPort) {
		this.targetPort = targetPort;
	}

	public int getCurrentSessionCount() {
		return currentSessionCount;
	}

	public void setCurrentSessionCount(final int currentSessionCount) {
		this.currentSessionCount = currentSessionCount;
	}

	public List<InitiatorPortIscsiConfigData> getReachableInitiatorPortData() {
		return reachableInitiatorPortData;
	}

	public void setReachableInitiatorPortData(final List<InitiatorPortIscsiConfigData> reachableInitiatorPortData) {
		this.reachableInitiatorPortData = reachableInitiatorPortData;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashing the descriptors through a HashSet makes the result independent of list order,
		// which matches the order-free comparison in equals.
		result = prime * result + ((autoConfigDescriptor == null) ? 0 : new HashSet<IscsiSessionConfigDescriptor>(autoConfigDescriptor).hashCode());
		result = prime * result + ((targetPort == null) ? 0 : targetPort.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final TargetPortIscsiConfigData other = (TargetPortIscsiConfigData) obj;
		// The descriptor lists are compared through compareTo, so [A, B] equals [B, A].
		if (autoConfigDescriptor == null) {
			if (other.autoConfigDescriptor != null)
				return false;
		} else if (!compareTo(other.autoConfigDescriptor))
			return false;

		if (targetPort == null) {
			if (other.targetPort != null)
				return false;
		} else if (!targetPort.equals(other.targetPort))
			return false;
		return true;
	}

	private boolean compareTo(final List<IscsiSessionConfigDescriptor> thatAutoConfigDescriptor) {
		// The reference check also covers the case where both lists are null.
		if (autoConfigDescriptor == thatAutoConfigDescriptor) // for the case that they are the same object or both are null.
			return true;

		if (autoConfigDescriptor == null) {
			if (thatAutoConfigDescriptor != null)
				return false;
		} else {
			if (thatAutoConfigDescriptor == null)
				return false;
			else {
				// With equal sizes, every descriptor of this list must appear in the other.
				// Example: [A, B] against [B, A] passes, while [A, B] against [A, C] fails on B.
				if (autoConfigDescriptor.size() != thatAutoConfigDescriptor.size())
					return false;
				// same size: every descriptor must be contained in the other list, order is ignored
				Iterator<IscsiSessionConfigDescriptor> cfgIter = autoConfigDescriptor.iterator();
				while (cfgIter.hasNext()) {
					IscsiSessionConfigDescriptor sessionCfgDesc = cfgIter.next();
					if (!thatAutoConfigDescriptor.contains(sessionCfgDesc)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public String toString() {
		final StringBuffer buff = new StringBuffer();
		buff.append("Target Port iSCSI config Data:");
		if (targetPort != null) {
			// The label falls back from name to identifier, then to an empty string.
			buff.append(" name:" + (targetPort.getName() == null ? (targetPort.getIdentifier() == null ? "" : targetPort.getIdentifier())
					: targetPort.getName()) + ", port number:" + targetPort.getPortNumber() + " , currentSession#:"
					+ currentSessionCount + "\n");
		}
		buff.append(" Reachable Initiator ports: \n");
		// A null list and an empty list both print as None.
		if (reachableInitiatorPortData == null || reachableInitiatorPortData.size() == 0)
			buff.append("\tNone\n");
		else {
			Iterator<InitiatorPortIscsiConfigData> iterInitiatorCfgData = reachableInitiatorPortData.iterator();
			while (iterInitiatorCfgData.hasNext()) {
				InitiatorPortIscsiConfigData initiatorPortCfgData = iterInitiatorCfgData.next();
				buff.append("\t" + initiatorPortCfgData.toString() + "\n");
			}
		}

		buff.append(" AutoConfig descriptors: \n");
		if (autoConfigDescriptor == null || autoConfigDescriptor.size() == 0)
			buff.append("\tNone");
		else {
			Iterator<IscsiSessionConfigDescriptor> sessionCfgIter = autoConfigDescriptor.iterator();
			while (sessionCfgIter.hasNext()) {
				IscsiSessionConfigDescriptor sessionCfgDescr = sessionCfgIter.next();
				buff.append("\t" + sessionCfgDescr.toString() + "\n");
			}
		}
		return buff.toString();
	}

	public List<IscsiSessionConfigDescriptor> getAutoConfigDescriptor() {
		return autoConfigDescriptor;
	}

	public void setAutoConfigDescriptor(final List<IscsiSessionConfigDescriptor> autoConfigDescriptor) {
		this.autoConfigDescriptor = autoConfigDescriptor;
	}

	/**
	 * @param ipAddress
	 * @return true if the list of reachable initiator ports associated with this target port has the provided ipAddress.
	 */
	public boolean containsReachableInitiatorPortIpAddress(final String ipAddress) {
		// A null list gives false; otherwise the first initiator that holds the address ends the
		// search with true.
		if (reachableInitiatorPortData == null)
			return false;
		Iterator<InitiatorPortIscsiConfigData> iterInitiatorCfgData = reachableInitiatorPortData.iterator();
		while (iterInitiatorCfgData.hasNext()) {
			InitiatorPortIscsiConfigData initiatorPortCfgData = iterInitiatorCfgData.next();
			if (initiatorPortCfgData.containsIpAddress(ipAddress)) {
				return true;
			}
		}

		return false;
	}

	public static Comparator<TargetPortIscsiConfigData> comparatorToSortBySessionCountInAscendingOrder = new Comparator<TargetPortIscsiConfigData>() {

		@Override
		public int compare(final TargetPortIscsiConfigData targetPortCfgData1, final TargetPortIscsiConfigData targetPortCfgData2) {
			// ascending order of current session count
			return (targetPortCfgData1.getCurrentSessionCount() - targetPortCfgData2.getCurrentSessionCount());
		}

	};

	/**
	 * Sorting such that initiator ports which are on the same subnet as the target port come first.
	 */
	private void sortReachableInitiatorPortsBasedOnSubnet() {
		if (reachableInitiatorPortData == null)
			return;

		List<InitiatorPortIscsiConfigData> matchingSubnetInitiatorPorts = new ArrayList<InitiatorPortIscsiConfigData>();
		List<InitiatorPortIscsiConfigData> restOfReachableInitiatorPorts = new ArrayList<InitiatorPortIscsiConfigData>();

		// Without a target IPv4 address and mask, the method returns early and the list keeps its
		// session-count order.
		if (targetPort.getIpv4PortConfigData() == null || targetPort.getIpv4PortConfigData().getIpAddress() == null
				|| targetPort.getIpv4PortConfigData().getSubnetMask() == null) {
			return;
		}
		Ipv4Address targetIpAddr = targetPort.getIpv4PortConfigData().getIpAddress();
		Ipv4Address targetSubnetMask = targetPort.getIpv4PortConfigData().getSubnetMask();

		Iterator<InitiatorPortIscsiConfigData> iterInitiatorCfgData = reachableInitiatorPortData.iterator();
		while (iterInitiatorCfgData.hasNext()) {
			InitiatorPortIscsiConfigData initiatorPortCfgData = iterInitiatorCfgData.next();
			// Initiators lacking an IPv4 descriptor, an Ethernet port or IPv4 port data cannot be
			// compared, so they go into the front group.
			if (initiatorPortCfgData.getIpv4ConfigDescriptor() != null && initiatorPortCfgData.getInitiatorPort() != null
					&& initiatorPortCfgData.getInitiatorPort().getIpv4PortConfigData() != null) {
				// compare

				if (Ipv4Address.compareSubnets(targetIpAddr, targetSubnetMask, initiatorPortCfgData.getInitiatorPort()
						.getIpv4PortConfigData().getIpAddress(), initiatorPortCfgData.getInitiatorPort().getIpv4PortConfigData()
						.getSubnetMask())) {
					// same subnet
					matchingSubnetInitiatorPorts.add(initiatorPortCfgData);
				} else {
					restOfReachableInitiatorPorts.add(initiatorPortCfgData);
				}
			} else { // no ipv4 data to compare, keep it in front
				matchingSubnetInitiatorPorts.add(initiatorPortCfgData);
			}
		}

		// Appending the other group keeps each group in its earlier order. The field then points
		// to the new list, not to the one that was sorted before.
		matchingSubnetInitiatorPorts.addAll(restOfReachableInitiatorPorts);
		reachableInitiatorPortData = matchingSubnetInitiatorPorts;
	}
}
