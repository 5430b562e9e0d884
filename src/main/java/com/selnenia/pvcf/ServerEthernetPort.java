/*
 * Wraps a java.net.NetworkInterface as an EthernetPort and tests whether other addresses answer
 * pings sent from it. The constructors that take an interface call update, which copies its name,
 * display name, up/down state, MAC and IPv4/IPv6 addresses into the inherited port fields and
 * keeps the interface for later. pingEthernetPort tries the target's IPv4 address, then its IPv6
 * link-local one, through pingAddress. pingAddress returns false when no interface is held, uses
 * InetAddress.isReachable for IPv4 on Windows 2003, and otherwise runs the system ping command
 * through nativePing. nativePing picks the command and source from the OS and this port's own
 * addresses, and for IPv6 on Windows 2003 asks getIpv6ScopeId to read the scope id from ipconfig
 * output.
 */
package com.selnenia.pvcf;

import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.enums.IntfPortLinkStatus;
import com.selnenia.pvcf.raidstorage.enums.PortIpConfigStatus;
import com.selnenia.pvcf.utils.ExecCmdReturnType;
import com.selnenia.pvcf.utils.ExecCmdUtil;
import com.selnenia.pvcf.utils.IpUtil;
import com.selnenia.pvcf.utils.SystemUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Represents an ethernet port on a server.
 * 
 */
public class ServerEthernetPort extends EthernetPort implements IPingCapable
{
    private static Logger log = Logger.getLogger(ServerEthernetPort.class.getName());
    /**
     * Public and not final, so a change reaches only ports created afterwards, because each
     * instance copies the value into myMaxNumHops when it is built; 0 passed to isReachable means
     * the platform's default TTL.
     */
    public static int DEFAULT_MAX_NUM_HOPS = 0;
    /**
     * Milliseconds, copied into myMaxTimeout per instance; this and the hop count are used only on
     * the isReachable path, since the ping commands in nativePing carry their own fixed waits.
     */
    public static int DEFAULT_TIMEOUT = 5000;

    /**
     * Null only for ports made with the no-argument constructor or copied from such a port;
     * pingAddress then returns false and toString prints no interface details.
     */
    private NetworkInterface netInterface = null;
    int myMaxNumHops = DEFAULT_MAX_NUM_HOPS;
    int myMaxTimeout = DEFAULT_TIMEOUT;
    
    /**
     * Leaves the interface null, and nothing in this class sets it afterwards, so such a port
     * can't ping.
     */
    public ServerEthernetPort() {
		super();
	}
    

    /**
     * Copies the superclass state, then, if the source holds an interface, shares that same
     * NetworkInterface object and reruns update on it, so name, link state, MAC and addresses are
     * re-read and overwrite what super(other) copied; the source's hop count and timeout are not
     * copied and the new port starts with the current defaults.
     */
    public ServerEthernetPort(ServerEthernetPort other) {
        super(other);

        if (other.netInterface != null)
        {
            netInterface = other.netInterface;
            update(other.netInterface);
        }

    }
    
    /**
     * Initialize an EthernetPort object from the given NetworkInterface.
     * 
     * @param ni  
     */
    public ServerEthernetPort(NetworkInterface ni)
    {
        // Rejected up front because update dereferences the interface straight away.
        if (ni == null)
        {
            throw new IllegalArgumentException("NetworkInterface parameter is null");
        }
        
        update(ni);
    }
    
  
    /**
     * Rebuilds every field it sets from the interface, so a second call refreshes the port; the
     * functional type is always set to data.
     */
    private void update(NetworkInterface ni)
    {
        netInterface = ni;

        this.setDescription(ni.getDisplayName());
        this.setName(ni.getName());
        this.setFunctionalType(IntfPortFunctionalType.INTF_DATA);
        try
        {
            // A SocketException from isUp yields UNKNOWN instead of failing construction.
            if (ni.isUp()) {
                this.setLinkStatus(IntfPortLinkStatus.UP);
            } else {
                this.setLinkStatus(IntfPortLinkStatus.DOWN);
            }
        } catch (SocketException e)
        {
            this.setLinkStatus(IntfPortLinkStatus.UNKNOWN);
        }
        try
        {
            // Null when the interface has no accessible MAC; the MAC is then left as the
            // superclass had it.
            if (ni.getHardwareAddress() != null)
            {
                this.setMacAddress(convertMACBytesToStringCapitalized(ni.getHardwareAddress()));
            }
        } catch (SocketException e)
        {
            // A failure here only prints the trace; the addresses are still read below.
            e.printStackTrace();
        }

        // Fresh objects on each call, so addresses from an earlier update are discarded, not
        // merged.
        Ipv4PortConfigData currentIpv4Data = new Ipv4PortConfigData();
        Ipv6PortConfigData currentIpv6Data = new Ipv6PortConfigData();
        ArrayList<Ipv6Address> ipv6Addresses = new ArrayList<Ipv6Address>();

        if ((netInterface.getInetAddresses() != null) && netInterface.getInetAddresses().hasMoreElements())
        {
            Enumeration<InetAddress> inetAddresses = netInterface.getInetAddresses();
            InetAddress nextInetAddress;
            int length;
            while (inetAddresses.hasMoreElements())
            {
                nextInetAddress = inetAddresses.nextElement();
                length = nextInetAddress.getAddress().length; 
                // Four address bytes mean IPv4; every other length is treated as IPv6. With
                // several IPv4 addresses each one overwrites the last, so only the final one
                // enumerated is kept, with the mask found for it.
                if (length==4)
                {
                    currentIpv4Data.setIpAddress(new Ipv4Address(nextInetAddress.getAddress()));
                    // The mask is derived from the interface's prefix for this address; a null
                    // result leaves the mask as the new Ipv4PortConfigData set it.
                    Ipv4Address subnetMask = IpUtil.getSubnetMaskFromPrefix(currentIpv4Data.getIpAddress(), netInterface);
                    if (subnetMask != null) {
                        currentIpv4Data.setSubnetMask(subnetMask);
                        
                    }
                    currentIpv4Data.setConfigStatus(PortIpConfigStatus.CONFIGURED);
                    // Skips the IPv6 handling below for this address.
                    continue;
                }
                // IPv6: link local address is kept apart from the routable ones
                if (nextInetAddress.isLinkLocalAddress())
                {
                    // As with IPv4, a later link-local address replaces an earlier one.
                    currentIpv6Data.setLocalAddress(new Ipv6Address(nextInetAddress.getAddress()));
                }
                else
                {
                    ipv6Addresses.add(new Ipv6Address(nextInetAddress.getAddress()));
                }
                currentIpv6Data.setConfigStatus(PortIpConfigStatus.CONFIGURED);
            }
        }

        // Copied into an array because setRoutableAddresses takes one; with no routable addresses
        // it gets an empty array, not null.
        Ipv6Address[] ipv6AddressesArray = new Ipv6Address[ipv6Addresses.size()];
        for (int i = 0; i < ipv6Addresses.size(); ++i)
        {
            ipv6AddressesArray[i] = ipv6Addresses.get(i);
        }

        currentIpv6Data.setRoutableAddresses(ipv6AddressesArray);
        // Both config objects are stored even when the interface reported no addresses, leaving
        // their config status as the data classes' constructors set it.
        this.setIpv4PortConfigData(currentIpv4Data);
        this.setIpv6PortConfigData(currentIpv6Data);
    }

    /**
     * Initialize an EthernetPort object from the given NetworkInterface and set the maximum number of hops for pinging.
     * 
     * @param ni
     * @param maxNumHops
     *          the maximum number of hops while pinging.
     */
    public ServerEthernetPort(NetworkInterface ni, int maxNumHops) {
    	this(ni);
    	this.myMaxNumHops = maxNumHops; 
    }
    
    /**
     * Initialize an EthernetPort object from the given NetworkInterface and set the maximum number of hops and timeout value for pinging.
     * 
     * @param ni
     * @param maxNumHops
     *          the maximum number of hops while pinging.
     * @param maxTimeout
     *          the maximum length of time in milliseconds to wait while pinging.
     */
    public ServerEthernetPort(NetworkInterface ni, int maxNumHops, int maxTimeout) {
    	this(ni);
    	this.myMaxNumHops = maxNumHops;
    	this.myMaxTimeout = maxTimeout;
    }
    
    /*
     * (non-Javadoc)
     * @see com.selnenia.pvcf.IPingCapable#pingEthernetPort(com.selnenia.pvcf.EthernetPort)
     */
    @Override
    public boolean pingEthernetPort(EthernetPort port) { 
		// first try the ipv4 address
    	if(pingAddress(port.getIpv4PortConfigData().getIpAddress())) {
    		// An IPv4 success ends the check; otherwise only the target's link-local IPv6 address
    		// is tried, never its routable IPv6 addresses.
    		return true;
    	}
    	// otherwise try the ipv6 address
   		return pingAddress(port.getIpv6PortConfigData().getLocalAddress());
    }
    
    /*
     * (non-Javadoc)
     * @see com.selnenia.pvcf.IPingCapable#pingAddress(com.selnenia.pvcf.IPAddress)
     */
    @Override
    public boolean pingAddress(IPAddress otherAddress) { 
    	// Returns true only when the chosen method reports the target reachable; a null interface,
    	// an unknown host or an I/O failure all end in false.
    	try {
    		if(netInterface != null) {
    			boolean reachable = false;
    			
    			// The OS name picks between isReachable and nativePing; "Windows 2003" is matched
    			// as a prefix of it.
    			String osName = System.getProperty("os.name");
    	
    			// on windows 2003 use InetAddress isReachable() for IPv4 instead of the ping command
    			if(osName.matches("Windows 2003.*") && (otherAddress instanceof Ipv4Address))
    			{
    				InetAddress targetAddress = InetAddress.getByAddress(otherAddress.getIpAddress());
    				if (targetAddress != null) {
	    				// Bound to this port's interface with the per-instance hop count and
	    				// timeout; isReachable may use a TCP echo probe instead of ICMP, depending
	    				// on privileges.
	    				reachable = targetAddress.isReachable(netInterface, this.myMaxNumHops, this.myMaxTimeout);
    				}
    			}
    			else
    			{
    				// Every other OS, and IPv6 on Windows 2003, goes through the ping command.
    				reachable = nativePing(otherAddress);
    			}
       	    	
    			log.debug("ping " + otherAddress.getInetAddress().toString() + " finished reachable: " + reachable);
               	return reachable;
    		}
    	} catch (UnknownHostException e) {
    		log.error("Unknown host specified.");
    		e.printStackTrace();
    	} catch(IOException e) {
    		log.error("ip address could not be reached.");
    		e.printStackTrace();
    	}
    	return false;
    }
    
    /**
     * Builds a one-packet ping from this port's source to the target, runs it and scans its
     * output, returning true only if some line names the expected reply and a summary line reports
     * 0% loss. Returns false without running anything when the OS is neither Linux nor Windows or
     * this port lacks the source address the command needs.
     */
    private boolean nativePing(IPAddress otherAddress) {
		String commandToExecute = null;
		String sourceAddr = null;
		if(otherAddress instanceof Ipv6Address) {
    		if(SystemUtil.isSystemLinux()) {
    			// Format slots are source, then target, filled in by String.format below.
    			commandToExecute = "ping6 -c1 -W 1 -I %s %s";
    			// on linux the interface name is used as source
    			sourceAddr = this.getName();
    		}
    		else if(SystemUtil.isSystemWindows()) {
    			commandToExecute = "ping -6 -n 1 -w 500 -S %s %s";
    			// from IPv6 link local source address,
        		// with the scope id appended after the % on windows 2003
        		if(this.getIpv6PortConfigData() != null && this.getIpv6PortConfigData().getLocalAddress() != null) {
            		sourceAddr = this.getIpv6PortConfigData().getLocalAddress().toString();
            		String osName = System.getProperty("os.name");
            		if(osName.matches("Windows 2003.*")) {
            			// For example, an ipconfig line "IP Address. . . : fe80::1%4" that matches
            			// this address gives scope id 4, so "%4" is appended to the source; -1
            			// leaves the source without a scope id.
            			int ipv6ScopeId = getIpv6ScopeId(this.getIpv6PortConfigData().getLocalAddress());
            			if(ipv6ScopeId != -1) {
            				sourceAddr+= "%" + ipv6ScopeId;
            			}
            		}
        		}
        		else {
            		log.debug("Pinging skipped. Ipconfig data was null.");
        			return false;
        		}
    		}
    		else {
        		log.debug("Pinging skipped. Not using linux or windows.");
    			return false;
    		}
    	}
    	else {
    		// try the ipv4 address
    		if(this.getIpv4PortConfigData()!=null && this.getIpv4PortConfigData().getIpAddress() != null) {
        		// The IPv4 commands use this port's own IPv4 address as source on Linux too,
        		// unlike the Linux IPv6 case, which uses the interface name.
        		sourceAddr = this.getIpv4PortConfigData().getIpAddress().toString();
        		if(SystemUtil.isSystemLinux()) {
        			commandToExecute = "ping -c1 -W 1 -I %s %s";
        		}
        		else if(SystemUtil.isSystemWindows()) {
        			commandToExecute = "ping -4 -n 1 -w 500 -S %s %s";
        		}
        		else {
            		log.debug("Pinging skipped. Not using linux or windows.");
        			return false;
        		}
    		}
    		else {
        		log.debug("Pinging skipped. Ipconfig data was null.");
    			return false;
    		}
    	}
    	
		log.debug("Starting ping command.");
    	// With source S and target T, Linux IPv4 gives "ping -c1 -W 1 -I S T": one packet and a
    	// one-second wait; the Windows forms send one packet and wait 500 ms.
    	String cmd = String.format(commandToExecute, sourceAddr, otherAddress.toString());
    	boolean cmdCompletedSuccessfully = false;
    	boolean responseReceivedFromExpectedHost = false;
       	String expectedReplyText = otherAddress.toString();
       	// "Reply from" is only matched on english windows, other languages look for TTL=
       	String userLanguage = System.getProperty("user.language");
    	try {
			// If the command can't be run, both flags stay false and the method returns false.
			ExecCmdReturnType result = ExecCmdUtil.execCommand(cmd);
			String localSubstring = "TTL=";
			if(SystemUtil.isSystemWindows()) {
				// On Windows with an English locale the reply must read "Reply from <target>:";
				// any other language accepts any line containing "TTL=".
				if(userLanguage.toLowerCase().compareTo("en") != 0) {
		        	localSubstring = "TTL=";
				}
				else {
					localSubstring =  String.format("Reply from %s:", expectedReplyText);
				}
			}
			else {
				// Only Linux reaches this branch, since other systems returned earlier; the empty
				// string is contained in every line, so the first output line sets the reply flag
				// and success rests on the packet-loss line alone.
				localSubstring = "";
			}
			
			for (String s : result.getCmdOutput()) {
				// on windows match the IPv6 target address in its shortened form
				if((otherAddress instanceof Ipv6Address) && (SystemUtil.isSystemWindows()))
				{
					// collapse a run of zero groups into "::"
					String shortenedReplyText = expectedReplyText.replaceAll("((?:(?:^|:)0+\\b){2,}):?(?!\\S*\\b\\1:0+\\b)(\\S*)", "::$2");
				    localSubstring = String.format("%s:", shortenedReplyText);
				    // reply line contains '<' or '='
				    if(s.contains(localSubstring)) {
					    // For Windows IPv6 a line counts here only if it also holds a '<' or '=',
					    // as the timing part of a reply does.
					    if((s.contains("<"))||(s.contains("="))){
					    	responseReceivedFromExpectedHost = true;
					    }
				    }
				}
			    // Once set, the reply flag stays true; for Windows IPv6 this check reuses the
			    // shortened text, so a line containing it counts even without '<' or '='.
			    if( (!responseReceivedFromExpectedHost) && (s.contains(localSubstring))) {
					responseReceivedFromExpectedHost = true;
			    }

			    // no packet loss reported
			    if( (s.contains("(0% loss)")) || (s.contains(" 0% packet loss")) || (s.contains("(0%")) ) {
			    	cmdCompletedSuccessfully = true;
			    	break;
			    }
			}
		} catch (IOException e) {
    		log.error("IOException while attempting to ping ip address.");
    		log.error(e.getMessage());
		} 
    	log.debug("ping command done.");
    	// Both flags are needed: a reply with packet loss, or 0% loss without a matching reply
    	// line, gives false.
    	return responseReceivedFromExpectedHost & cmdCompletedSuccessfully;
    }
    
    public String toString()
    {
        // When an interface is held, appends its name, display name, every InetAddress and each
        // InterfaceAddress with broadcast address and prefix length, read live from the interface
        // rather than from the stored config data.
        StringBuffer buffer = new StringBuffer(super.toString());
        if (netInterface == null) {   // made without a network interface
            return buffer.append("\n").toString();
        }
        buffer.append(String.format("\t\t\tName:%s, Display Name:%s", netInterface.getName(), netInterface.getDisplayName()));
        buffer.append("\t\t\tIP Addresses:");
        Enumeration<InetAddress> ipAddresses = this.netInterface.getInetAddresses();
        String currentAddress = null;
        while(ipAddresses.hasMoreElements())
        {
            currentAddress = ipAddresses.nextElement().toString();
        	buffer.append(String.format("%s,", currentAddress));
        }
        buffer.append("\t\t\tInterface Addresses:");
        List<InterfaceAddress> interfaceAddresses = this.netInterface.getInterfaceAddresses();
        if(interfaceAddresses != null) {
        	for(int i=0; i < interfaceAddresses.size(); i++) 
        	{
        		String ipAddr = "";
        		String broadcastAddr = "";
        		if (interfaceAddresses.get(i).getAddress() != null)
        		{
        			ipAddr = interfaceAddresses.get(i).getAddress().toString();
        		}
        		// Broadcast is null for IPv6 addresses; null address or broadcast prints as empty
        		// text.
        		if (interfaceAddresses.get(i).getBroadcast() != null)
        		{
        			broadcastAddr = interfaceAddresses.get(i).getBroadcast().toString();
        		}

				buffer.append(String.format(" ip addr:%s, broadcast addr: %s" +
						"prefix:%d, ", ipAddr, broadcastAddr, 
				    	interfaceAddresses.get(i).getNetworkPrefixLength()));
        	}
        }
        buffer.append("\n");
        
        return buffer.toString();
    }

    public NetworkInterface getNetworkInterface()
    {
        // Null when the port was built without an interface.
        return this.netInterface;
    }
    
    /*
     * Note: only valid for windows
     */
    private int getIpv6ScopeId(Ipv6Address ip) {
    	// default return if failure
    	int ipv6ScopeId = -1;
    	
    	// Scans ipconfig output for an "IP Address" line holding a '%', splits the text after its
    	// first ':' at the '%', and returns the number after it when the part before it parses to
    	// an address equal to ip. Returns -1 for a null or zero address, a non-Windows system, a
    	// non-zero ipconfig exit code, no matching line, or any exception.
    	if(ip != null) {
    		if(!ip.isZero()) {
            	if(SystemUtil.isSystemWindows()) {
            		try {
    					ExecCmdReturnType cmdOutput = ExecCmdUtil.execCommand("ipconfig");
						if(cmdOutput.getReturnCode() == 0) {
							for(String s : cmdOutput.getCmdOutput()) {
								if((s.trim().startsWith("IP Address"))&&(s.trim().indexOf("%") != -1)) {
									String addrAndScope = s.trim();
									if(addrAndScope.contains(":")) {
										// The first ':' ends the label, so the IPv6 address keeps
										// its own colons.
										String ipAndScopeId = addrAndScope.substring(addrAndScope.indexOf(":")+1).trim();
										// At least two characters must come before the '%' for the
										// line to be taken as an address.
										if(ipAndScopeId.indexOf("%") > 1) {
											String ipToCompare = ipAndScopeId.substring(0, ipAndScopeId.indexOf("%"));
											String scopeId = ipAndScopeId.substring(ipAndScopeId.indexOf("%")+1);
											try {
												Ipv6Address ipv6ToCompare = new Ipv6Address(ipToCompare);
												// matches the ip we are looking for, so get the scope id
												if(ipv6ToCompare.equals(ip)) {
													// A non-numeric scope id throws here and the catch
													// below swallows it, so the search goes on with the
													// next line.
													ipv6ScopeId = Integer.parseInt(scopeId);
													break;
												}
											}catch (Exception e) {
												// continue searching
											}
										}
									}
								}
							}
						}
					} catch (IOException e) {
						log.error("IOException while executing ipconfig to find IPv6 scope id.");
						log.error(e.getMessage());
					}catch (Exception e) {
					}
            	}
    		}
    	}
    	return ipv6ScopeId;
    }
}
