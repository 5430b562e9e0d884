package com.selnenia.pvcf.utils;

import com.selnenia.pvcf.Ipv4Address;
import com.selnenia.pvcf.Ipv6Address;

import java.io.IOException;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.List;

/**
 * <code>IpUtil</code> provides static helper functions targeted towards network address queries.
 */
public class IpUtil {
	
	/**
	 * Gets the iPv 4 local net mask.
	 *
	 * @param networkPrefixlen the network prefixlen
	 * @return the iPv 4 local net mask
	 */
	public static Ipv4Address getIPv4LocalNetMask(int networkPrefixlen) {
		if(networkPrefixlen < 0 || networkPrefixlen > 32) {
			throw new IllegalArgumentException(
			        "Network prefix length is invalid. It must be between 1 and 32.");
		}
		
		try {
			String iPv4LocalNetMask;
			// For prefix 24, 0x80000000 is shifted right 23 times with sign fill, giving
			// 0xFFFFFF00, which is 255.255.255.0. Prefix 32 gives 255.255.255.255.
			int shiftby = (1 << 31);
			// arithmetic shift fills the mask bits from the top
			for (int i = networkPrefixlen - 1; i > 0; i--) {
				shiftby = (shiftby >> 1);
			}
			// Each octet is masked with 255 because the arithmetic shift leaves sign bits above
			// it.
			iPv4LocalNetMask = Integer.toString((shiftby >> 24) & 255) + "." +
			Integer.toString((shiftby >> 16) & 255) + "." +
			Integer.toString((shiftby >> 8) & 255) + "." +
			Integer.toString(shiftby & 255);
			
			return new Ipv4Address(iPv4LocalNetMask);
		}
		catch (Exception e) {
            // Any failure building the Ipv4Address produces null rather than an exception.
            e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Gets the subnet mask.
	 *
	 * @param inetIpv4Address the inet ipv4 address
	 * @param networkInterface the network interface
	 * @return the subnet mask from prefix
	 */
	public static Ipv4Address getSubnetMaskFromPrefix(Ipv4Address inetIpv4Address, NetworkInterface networkInterface) {
		
		Ipv4Address subnet = null;
		// inetIpv4Address must not be null.
		String inetIpv4AddressString = inetIpv4Address.toString();
		
		if (SystemUtil.isSystemLinux()) {
            List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
            if (interfaceAddresses != null) {
                for (int counter = 0; counter < interfaceAddresses.size(); counter++) {
                	if (interfaceAddresses.get(counter).getAddress() != null) {
                		// Dropping the first character assumes the address string has the form
                		// "/a.b.c.d", with no host name before the slash.
                		String decodedString = interfaceAddresses.get(counter).getAddress().toString().substring(1);
                		short prefixlen = interfaceAddresses.get(counter).getNetworkPrefixLength();
                		// Prefixes 0 and 32 are skipped, leaving subnet null. IPv6 entries never
                		// equal the IPv4 string.
                		if (decodedString.equals(inetIpv4AddressString) && prefixlen>0 && prefixlen<32) {
                			subnet = getIPv4LocalNetMask(prefixlen);
                			break;
                		}
                	}
                }
            }
        }

		// Both checks run independently. On a system that is neither Linux nor Windows, the result
		// is null.
		if (SystemUtil.isSystemWindows()) {
			String networkprefixString = "";
            ExecCmdReturnType r = new ExecCmdReturnType();
            try {
                // If ipconfig cannot be run, r keeps return code -1, so this branch yields null.
                r = ExecCmdUtil.execCommand("ipconfig");
            } catch (IOException e1) {
            }

            if (r.getReturnCode() == 0) {
                List<String> cmdRetVal = r.getCmdOutput();
                for (int i = 0; i < cmdRetVal.size(); i++) {
                    String decodedString = cmdRetVal.get(i).trim();
                    // Matching relies on the "IPv4 Address" label and on the subnet mask being on
                    // the very next line. The value after the colon must equal the address exactly
                    // once trimmed.
                    if (decodedString.startsWith("IPv4 Address")) {

                        String ipstringarray[] = decodedString.split(":");
                        if (ipstringarray.length == 2 && ! ipstringarray[1].isEmpty()) {

                        	// IPv4 string matched
                        	// get the subnet mask  from the next line
                        	if (ipstringarray[1].trim().equals(inetIpv4AddressString) ) {
                        		// If the address line is the last line of output, get throws
                        		// IndexOutOfBoundsException.
                        		networkprefixString = cmdRetVal.get(i+1);
                                String subnetarray[] = networkprefixString.trim().split(":");
                                if (subnetarray.length == 2 && ! subnetarray[1].isEmpty()) {
                                	subnet = new Ipv4Address(subnetarray[1].trim());
                                	break;
                                }
                            }
                        }
                    }
                }
            }
        } // if Windows

        return subnet;
    }
	
	/**
	 * Gets the IP formatted address String.
	 *
	 * @param ipAddress the IP address
	 * @return a formatted address String
	 */
	public static String getIpAddressAsLongFormatString(String ipAddress) {
        String retval = "";
        if (ipAddress == null || ipAddress.isEmpty()) {
            return retval;
        }
        // Any colon makes the string be treated as IPv6.
        if (ipAddress.contains(":")) {
            retval = new Ipv6Address(ipAddress).toStringLongFormat();
        }
        else {
        	retval = ipAddress;
		}
		return retval;
	}
	
	/**
	 * Checks if an IP address is iPv4.
	 *
	 * @param address the address in "0.0.0.0" form
	 * @return true, if the address is formatted as a match
	 */
	public static boolean isIpv4Address(String address) {
        if (address != null && address.split("[.]") != null) {
            if (address.split("[.]").length == 4) {
                return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * A utility method to remove any scope id present following the format 
     * ipv6 address%{some int}. Sometimes using for example,
     * Inet6Address.getHostAddress() returns an address with this format.
     *
     * @param ipv6Address the IP address to inspect
     * @return the stripped address minus any scopeId
     */
    public static String removeScopeId(String ipv6Address) {
      String retVal = ipv6Address;
      // A null argument throws NullPointerException. "fe80::1%eth0" becomes "fe80::1". Input with
      // no '%' or with more than one '%' is returned unchanged and untrimmed.
      if (!ipv6Address.contains("%")) {
         return retVal;
      }
      else {
         String[] theSegments = ipv6Address.trim().split("%");
         if (theSegments.length == 2) {
            retVal = theSegments[0];
         }
      }
      return retVal;
    }
	
}
