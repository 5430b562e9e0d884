/*
 * Wraps the per-controller iSCSI configuration list of a whole device. The default constructor
 * starts with an empty list, while the other constructor and the setter keep the caller's list as
 * given. Equality, hashing and toString all work over that list.
 */
package com.selnenia.pvcf.raidstorage;

import java.util.ArrayList;
import java.util.List;

public class DeviceIscsiConfigData {
	private List<ControllerIscsiConfigData> controllerIscsiConfigData;

	public DeviceIscsiConfigData()
	{
		controllerIscsiConfigData = new ArrayList<ControllerIscsiConfigData>();
	}
	
	public DeviceIscsiConfigData(List<ControllerIscsiConfigData> controllerIscsiConfigData) {
		this.controllerIscsiConfigData = controllerIscsiConfigData;
	}

	
	public List<ControllerIscsiConfigData> getControllerIscsiConfigData() {
		return controllerIscsiConfigData;
	}

	
	public void setControllerIscsiConfigData(
			List<ControllerIscsiConfigData> controllerIscsiConfigData) {
		this.controllerIscsiConfigData = controllerIscsiConfigData;
	}

	@Override
	public int hashCode() {
		// A null list gives 31; otherwise the result is 31 plus the List hash, which depends on
		// element order.
		return (31 * 1 + ((controllerIscsiConfigData == null) ? 0 : controllerIscsiConfigData.hashCode()));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeviceIscsiConfigData other = (DeviceIscsiConfigData) obj;
		// Unlike the controller-level comparison, List.equals is order-sensitive, so the same
		// controllers listed in another order are not equal here.
		if (controllerIscsiConfigData == null) {
			if (other.controllerIscsiConfigData != null)
				return false;
		} else if (!controllerIscsiConfigData.equals(other.controllerIscsiConfigData))
			return false;
		return true;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		// A null list yields an empty string.
		if (this.controllerIscsiConfigData == null) return sb.toString();
		
		for (int i = 0; i < controllerIscsiConfigData.size(); i++)
		{
			sb.append("Controller [" + i + "] Iscsi Port Config Data\n");
			sb.append(this.controllerIscsiConfigData.get(i).toString() + "\n");
		}
		return sb.toString();
	}
}
