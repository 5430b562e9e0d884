/*
 * Value object describing one installed software item by name, version and status. The copy
 * constructor and copyOf duplicate items and lists of items. toString and toStringOfArray render
 * them as text. equals and hashCode compare all three fields and allow nulls.
 */
package com.selnenia.pvcf;

import java.util.ArrayList;
import java.util.List;

public class InstalledSoftware {

	//variables
	private String name;
	private String version;
	private String status;



	public InstalledSoftware (){
	}

	//copy constructor
	public InstalledSoftware (InstalledSoftware source){
		// Copies the three string references through the setters.
		setName(source.getName());
		setVersion(source.getVersion());
		setStatus(source.getStatus());
	}


	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public static List<InstalledSoftware> copyOf (List<InstalledSoftware> source){
		if (source == null){
			// A null list yields null, not an empty list.
			return null;
		}
		List<InstalledSoftware> dest = new ArrayList<InstalledSoftware>();
		for (int i = 0; i < source.size(); i++){
			InstalledSoftware soft = source.get(i);
			// Each element is duplicated through the copy constructor, so the new list shares no
			// items with the source.
			dest.add(new InstalledSoftware(soft));
		}
		return dest;
	}


	//*** output: ***

	@Override
	public String toString(){
		return String.format("InstalledSoftware: name:%s; version:%s; status:%s", getName(), getVersion(), getStatus());
	} 

	public static String toStringOfArray (List<InstalledSoftware> list){
		StringBuffer ret = new StringBuffer("InstalledSoftware List:");
		// A null or empty list yields only the header; otherwise entries follow the header
		// directly, each ending in a newline.
		if (list != null && list.size() > 0){
			for (InstalledSoftware soft : list) {
				ret.append(soft.toString() + "\n");
			}
		}
		return ret.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field contributes 0, and the fields are mixed in the order name, status, version.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result
				+ ((version == null) ? 0 : version.hashCode());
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
		InstalledSoftware other = (InstalledSoftware) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		return true;
	}



}
