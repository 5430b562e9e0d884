package com.selnenia.pvcf;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the address as raw bytes in the inherited ipAddress field. Every byte setter stores a copy
 * of what it is given.
 */
public class Ipv6Address extends  IPAddress 
{
	public Ipv6Address()
	{
	}
	
	public Ipv6Address(Ipv6Address ipv6Addr)
	{
		setIpAddress(ipv6Addr.getIpAddress());
	}
	
	public Ipv6Address(byte[] ipBytes)
	{
		setIpAddress(ipBytes);
	}
	
	/***
	 * Create an IPv6 address from a string.
	 * The string can be a short form or long form.
	 * @param ipStr  - IPv6 string address
	 * @throws IllegalArgumentException is thrown if the IP Address string is invalid.
	 */
	public Ipv6Address(String ipStr)
	{
		// An empty result means the string could not be expanded to eight groups, for example
		// "1:2:3" with no "::".
		String strIpv6 = convertAddressToFullFormat(ipStr);
		if (strIpv6.isEmpty())
			throw new IllegalArgumentException("Invalid IP Address string.");
		setIpAddress(strIpv6);
	}
	
    /***
	 * Convert IPv6 address to a short form string. Any leading zero in a group will be stripped out.
	 * @return String with the short form IP address
	 */	
	public String toString()
	{
		return asString(false);
	}
	
	/***
	 * Convert IPv6 address to string.
	 * @return string in long form.
	 */
	public String toStringLongFormat()
	{
		return asString(true);
	}
	
	/**
	 * A null string leaves all 16 bytes zero. Each group must be at most 4 hex digits. Other text,
	 * including an empty string, ends in NumberFormatException from parseInt.
	 */
	public void setIpAddress(String ipAddressStr)
	{
		byte[] ipBytes = new byte[16];
		if (ipAddressStr != null)
		{
			String[] groups = convertAddressToFullFormat(ipAddressStr).split(":");
			int byteIndex = 0;
			for (int i = 0; i < groups.length; ++i)
			{
				if (groups[i].length() > 4)
					throw new IllegalArgumentException("Invalid IP Address string.");
				int val = Integer.parseInt(groups[i], 16);
				// Writes the high byte, then the low byte, of the group. For example, "fe80" gives
				// 0xFE then 0x80.
				ipBytes[byteIndex++] = (byte)((val / 256) & 0xFF);
				ipBytes[byteIndex++] = (byte)(val & 0xFF);
			}
		}
		setIpAddress(ipBytes);
	}
	
	/**
	 * Expands a single "::" into enough "0" groups to make eight, without padding any group to
	 * four digits. Returns "" when it cannot. For example, "fe80::1" has two groups, so six zeros
	 * go in: "fe80:0:0:0:0:0:0:1".
	 */
	public static String convertAddressToFullFormat(String shortStr) {
		String strRet = "";
		
		// This is a special case
		if (shortStr.equals("::")) {
			strRet = "0:0:0:0:0:0:0:0";
			return strRet;
		}
		
		String[] groups = shortStr.split(":");
		if (groups == null || groups.length == 0)
			return strRet;
		
		List<String> listGroups = new ArrayList<String>();
		// Filter out the empty group
		for (int i = 0; i < groups.length; ++i) {
			if (!groups[i].isEmpty())
				listGroups.add(groups[i]);
		}
		
		if (listGroups.isEmpty())
			return strRet;
		
		// Check if it is in long format already
		if (listGroups.size() == 8)
		{
			strRet = shortStr;
			return (strRet);
		}
			
		if (!shortStr.contains("::"))
			return (strRet);
			
		// Find out the position where we see "::"
		int iDoubleColon = shortStr.indexOf("::");
		int iDoubleColon2 = shortStr.lastIndexOf("::");
		
		// We should not have any other occurrence of "::"
		if (iDoubleColon2 != iDoubleColon)
			return (strRet);
			
		// If it is not starting with "::", copy the beginning part before "::"
		if (!shortStr.startsWith("::"))
		{
			strRet = shortStr.substring(0, iDoubleColon);
		}

		for (int i = 0; i < 8-listGroups.size(); ++i)
		{
			if (strRet.isEmpty())
				strRet = strRet + "0";
			else 
				strRet = strRet + ":0";
		}

		if (!shortStr.endsWith("::"))
			strRet = strRet + shortStr.substring(iDoubleColon + 2 - 1);
			
		return (strRet);
	}
	
	/**
	 * Returns the stored array itself, so a caller that changes it changes this address.
	 */
	public byte[] getIpAddress() {
		return ipAddress;
	}
	
	public void setIpAddress(byte[] ipAddr) {
		byte[] tmp = new byte[ipAddr.length];
		for (int i = 0; i < ipAddr.length; i++)
			tmp[i] = ipAddr[i];
		this.ipAddress = tmp;
	}
		
	public boolean isEqual(Ipv6Address ipV6Addr2)
	{
		byte[] ipBytes1 = getIpAddress();
		byte[] ipBytes2 = ipV6Addr2.getIpAddress();

		if (ipBytes1.length != ipBytes2.length)
			return false;

		for (int i = 0; i < ipBytes1.length; ++i)
		{
			if (ipBytes1[i] != ipBytes2[i])
				return false;
		}

		return true;
	}
	
	
	public boolean isZero()
	{
		byte[] ipBytes = getIpAddress();
		
		if (ipBytes != null)
		for (int i = 0; i < ipBytes.length; ++i)
		{
			if (ipBytes[i] != 0)
				return false;
		}

		return true;
	}
	
	/**
	 * Null, or fewer than 16 bytes, prints as all zeros. The short form drops leading zeros but
	 * never compresses zero runs into "::".
	 */
	private String asString(boolean longFormat)
	{
		byte[] ipAddr = getIpAddress();
		if (ipAddr == null || ipAddr.length < 16)
		{
			if (longFormat)
				return "0000:0000:0000:0000:0000:0000:0000:0000";
			else
				return "0:0:0:0:0:0:0:0";
		}
		
		// convert to string
		String strIp = "";
		int byteIndex = 0;
		while (byteIndex < 16)
		{
			if (byteIndex > 0)
				strIp = strIp.concat(":");
			
			int b1 = ipAddr[byteIndex++] & 0xFF;
			int b2 = ipAddr[byteIndex++] & 0xFF;

			if (b1 != 0)
			{
				// Gives 3 hex digits when b1 is below 0x10. For example, 0x0a01 prints "a01", and
				// the extra "0" makes "0a01".
				if (longFormat && b1 < 16)
					strIp = strIp.concat("0");
				strIp = strIp.concat(Integer.toHexString(b1*256 + b2));
			}
			else 
			{
				// When b1 is zero only b2 prints, as one or two digits, so the long form pads to
				// four. For example, 0x0005 gives "0005".
				if (longFormat && b2 < 16)
					strIp = strIp.concat("000");
				else if (longFormat)
					strIp = strIp.concat("00");
				
				strIp = strIp.concat(Integer.toHexString(b2));
			}
		}
		return strIp;
	}
	
	public static Ipv6Address[] copyOf(Ipv6Address[] ipv6Addresses)
	{
		Ipv6Address[] ipv6AddressesCopy = new Ipv6Address[ipv6Addresses.length];
		for (int i = 0; i < ipv6Addresses.length; ++i)
			ipv6AddressesCopy[i] = new Ipv6Address(ipv6Addresses[i]);
		return ipv6AddressesCopy;
	}
	
	public static String toStringOfArray(Ipv6Address[] ipv6Addresses)
	{
		StringBuffer sbAddresses = new StringBuffer("");
		
		if (ipv6Addresses != null && ipv6Addresses.length > 0)
		{
			for (int i = 0; i < ipv6Addresses.length; ++i)
			{
				sbAddresses.append(ipv6Addresses[i].toString());
				if ((i + 1) < ipv6Addresses.length)
					sbAddresses.append(",");
			}
		}
		
		return sbAddresses.toString();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(ipAddress);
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
		Ipv6Address other = (Ipv6Address) obj;
		if (!Arrays.equals(ipAddress, other.ipAddress))
			return false;
		return true;
	}
	public InetAddress getInetAddress() throws UnknownHostException  {
		return InetAddress.getByAddress(this.ipAddress);
	}
	
	public boolean isLinkLocalAddress() {
		String strIp = this.toString().toLowerCase();
		return strIp.startsWith("fe80:");
	}
}
