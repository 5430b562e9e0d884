/*
 * Records whether one server initiator port can reach one target port, separately for IPv4 and
 * IPv6, and which address pairs can carry sessions when it can. The two-argument constructor runs
 * the check once. It looks at both ports' link status first, then pings the target's IPv4 address,
 * then its IPv6 local address and, if that answers, each of its routable IPv6 addresses. Results
 * stay in the connectivity fields and descriptors and are not recomputed when setters replace the
 * ports. The static helper then groups reachable results by target MAC address.
 */
package com.selnenia.pvcf;

import com.selnenia.pvcf.enums.PortConnectivity;
import com.selnenia.pvcf.raidstorage.enums.IntfPortLinkStatus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PortConnectivityData
{
    
    static Logger log = Logger.getLogger(PortConnectivityData.class.getName());
    private ServerEthernetPort   initiatorPort;
    private IscsiPort targetPort;
    private boolean jumboFrameEnabled;
    private boolean directConnected;
    /**
     * Both families start as not reachable, so a family the target has no usable address for keeps
     * this value unless a link-status check overrides it.
     */
    private PortConnectivity ipv4PortConnectivity = PortConnectivity.TARGET_PORT_NOT_REACHABLE;
    private PortConnectivity ipv6PortConnectivity = PortConnectivity.TARGET_PORT_NOT_REACHABLE;
    /**
     * Set only when the IPv4 ping succeeds, otherwise null.
     */
    private IscsiSessionConfigDescriptor ipv4SessionConfigDescriptor;
    /**
     * Null after the no-argument constructor; the two-argument constructor makes it an empty list,
     * which stays empty unless the IPv6 local ping succeeds.
     */
    private List<IscsiSessionConfigDescriptor> ipv6SessionConfigDescriptor;
    
    
    
    /**
     * Leaves both ports and the IPv6 descriptor list null and runs no check, so connectivity stays
     * at the not-reachable defaults until set.
     */
    public PortConnectivityData()
	{
	   super();
	}

    public PortConnectivityData( ServerEthernetPort initiatorPort, IscsiPort targetPort)
    {
       super();
       this.initiatorPort = initiatorPort;
       this.targetPort = targetPort;
       // The list has to exist before verifyPortConnection runs, because that method adds to it.
       this.ipv6SessionConfigDescriptor = new ArrayList<IscsiSessionConfigDescriptor>();
       verifyPortConnection();
    }

    private void verifyPortConnection()
    {
       log.debug("Verify connectivity for initiator: " + initiatorPort.getName() + " targetPort:"
             + ((null != targetPort.getName()) ? targetPort.getName() : targetPort.getMacAddress()));
       // The initiator is checked before the target, so with both links down the result is
       // SOURCE_PORT_DISABLED; either early return sends no ping and leaves the descriptors null
       // or empty.
       if (initiatorPort.getLinkStatus() != IntfPortLinkStatus.UP)
       {
          ipv4PortConnectivity = PortConnectivity.SOURCE_PORT_DISABLED;
          ipv6PortConnectivity = PortConnectivity.SOURCE_PORT_DISABLED;
          return;
       }
       if (targetPort.getLinkStatus() != IntfPortLinkStatus.UP)
       {
          ipv4PortConnectivity = PortConnectivity.TARGET_PORT_DISABLED;
          ipv6PortConnectivity = PortConnectivity.TARGET_PORT_DISABLED;
          return;
       }

       // IPv4 is tried only when the target has IPv4 config with a non-zero address; otherwise
       // ipv4PortConnectivity keeps its default.
       if ((null != targetPort.getIpv4PortConfigData())
             && targetPort.getIpv4PortConfigData().getIpAddress().isZero() == false)
       {
          if (initiatorPort.pingAddress(targetPort.getIpv4PortConfigData().getIpAddress()))
          {
             ipv4PortConnectivity = PortConnectivity.TARGET_PORT_REACHABLE;
             // Reads the initiator's IPv4 config without a null check, so this path expects the
             // initiator to have one.
             this.ipv4SessionConfigDescriptor = new IscsiSessionConfigDescriptor(targetPort.getIpv4PortConfigData().getIpAddress().toString(), initiatorPort
                   .getIpv4PortConfigData().getIpAddress().toString());
            
          }
          else{
             ipv4PortConnectivity = PortConnectivity.TARGET_PORT_NOT_REACHABLE;
             this.ipv4SessionConfigDescriptor = null;
          }
       }
       // Unlike IPv4, the target's IPv6 config is not null-checked, so the target port must
       // provide one here.
       if (targetPort.getIpv6PortConfigData().getLocalAddress().isZero() == false)
       {
          // Routable addresses are tried only after the local address answers; a failed local ping
          // leaves the list empty and IPv6 at not reachable.
          if (initiatorPort.pingAddress(targetPort.getIpv6PortConfigData().getLocalAddress()))
          {
             IscsiSessionConfigDescriptor localICD = new IscsiSessionConfigDescriptor(targetPort.getIpv6PortConfigData().getLocalAddress()
                   .toString(), initiatorPort.getIpv6PortConfigData().getLocalAddress().toString());
             this.ipv6SessionConfigDescriptor.add(localICD);
             ipv6PortConnectivity = PortConnectivity.TARGET_PORT_REACHABLE;
             // Zero target addresses are skipped, and a routable address that does not answer adds
             // nothing without changing the already reachable status. Each answering target
             // address is paired with every initiator routable address, unfiltered for zero. For
             // example, two answering target addresses and three initiator addresses add six
             // descriptors after the local one.
             for (Ipv6Address targetAddress : targetPort.getIpv6PortConfigData().getRoutableAddresses())
             {
                if (targetAddress.isZero())
                   continue;
                if (initiatorPort.pingAddress(targetAddress))
                {
                   for (Ipv6Address initiatorAddress : initiatorPort.getIpv6PortConfigData().getRoutableAddresses())
                   {
                      IscsiSessionConfigDescriptor routableICD = new IscsiSessionConfigDescriptor(targetAddress
                            .toString(), initiatorAddress.toString());
                      this.ipv6SessionConfigDescriptor.add(routableICD);
                   }
                }
             }
          }


       }

    }

    public ServerEthernetPort getInitiatorPort()
    {
       return initiatorPort;
    }

    public void setInitiatorPort(ServerEthernetPort initiatorPort)
    {
       this.initiatorPort = initiatorPort;
    }

    public IscsiPort getTargetPort()
    {
       return targetPort;
    }

    public void setTargetPort(IscsiPort targetPort)
    {
       this.targetPort = targetPort;
    }

    public boolean isJumboFrameEnabled()
    {
       return jumboFrameEnabled;
    }

    public void setJumboFrameEnabled(boolean jumboFrameEnabled)
    {
       this.jumboFrameEnabled = jumboFrameEnabled;
    }

    public boolean isDirectConnected()
    {
       return directConnected;
    }

    public void setDirectConnected(boolean directConnected)
    {
       this.directConnected = directConnected;
    }

    public PortConnectivity getIpv4PortConnectivity()
    {
       return ipv4PortConnectivity;
    }

    public void setIpv4PortConnectivity(PortConnectivity ipv4PortConnectivity)
    {
       this.ipv4PortConnectivity = ipv4PortConnectivity;
    }

    public PortConnectivity getIpv6PortConnectivity()
    {
       return ipv6PortConnectivity;
    }

    public void setIpv6PortConnectivity(PortConnectivity ipv6PortConnectivity)
    {
       this.ipv6PortConnectivity = ipv6PortConnectivity;
    }

    public IscsiSessionConfigDescriptor getIpv4SessionConfigDescriptor()
    {
       return ipv4SessionConfigDescriptor;
    }

    public void setIpv4SessionConfigDescriptor(IscsiSessionConfigDescriptor ipv4SessionConfigDescriptor)
    {
       this.ipv4SessionConfigDescriptor = ipv4SessionConfigDescriptor;
    }

    public List<IscsiSessionConfigDescriptor> getIpv6SessionConfigDescriptor()
    {
       return ipv6SessionConfigDescriptor;
    }

    public void setIpv6SessionConfigDescriptor(List<IscsiSessionConfigDescriptor> ipv6SessionConfigDescriptor)
    {
       this.ipv6SessionConfigDescriptor = ipv6SessionConfigDescriptor;
    }

    @Override
    public String toString()
    {
       // Lists both ports with their IPv4 address and IPv6 local address, printing empty text
       // where the config or address is null, then the two connectivity values and any
       // descriptors.
       StringBuffer strBuf = new StringBuffer(super.toString());
       strBuf
             .append(String.format("Initiator port: name: %s, desc:%s\n", initiatorPort.getName(), initiatorPort.getDescription()));
       strBuf
             .append(String.format("\tIP Address: ipv4: %s, ipv6: %s\n", (initiatorPort.getIpv4PortConfigData() != null)
                   && initiatorPort.getIpv4PortConfigData().getIpAddress() != null ? initiatorPort
                   .getIpv4PortConfigData().getIpAddress().toString() : "",
                   (initiatorPort.getIpv6PortConfigData() != null)
                         && initiatorPort.getIpv6PortConfigData().getLocalAddress() != null ? initiatorPort
                         .getIpv6PortConfigData().getLocalAddress().toString() : ""));
       strBuf.append(String.format("Target port: name: %s, desc:%s, MAC:%s\n", targetPort.getName(), targetPort
             .getDescription(), targetPort.getMacAddress()));
       strBuf
             .append(String.format("\tIP Address: ipv4: %s, ipv6: %s\n", (targetPort.getIpv4PortConfigData() != null)
                   && targetPort.getIpv4PortConfigData().getIpAddress() != null ? targetPort
                   .getIpv4PortConfigData().getIpAddress().toString() : "",
                   (targetPort.getIpv6PortConfigData() != null)
                         && targetPort.getIpv6PortConfigData().getLocalAddress() != null ? targetPort
                         .getIpv6PortConfigData().getLocalAddress().toString() : ""));
       strBuf.append(String.format("ipv4PortConnectivity:%s\n", ipv4PortConnectivity));
       if (this.ipv4SessionConfigDescriptor != null)
          strBuf.append(String.format("ipv4SessionConfigDescriptor: %s\n", ipv4SessionConfigDescriptor.toString()));

       strBuf.append(String.format("ipv6PortConnectivity:%s\n", ipv6PortConnectivity));
       // Covers instances built with the no-argument constructor; an empty list still prints the
       // heading line.
       if (this.ipv6SessionConfigDescriptor != null)
       {
          strBuf.append("ipv6SessionConfigDescriptors:\n");
          for (IscsiSessionConfigDescriptor descriptor : ipv6SessionConfigDescriptor)
          {
             strBuf.append(String.format("\t%s\n", descriptor.toString()));
          }
       }

       return strBuf.toString();
    }

   
   /**
    * Keeps only entries where at least one family is TARGET_PORT_REACHABLE and groups them by
    * target MAC address in input order. For example, one target reached through two initiators
    * maps to a list of two. Unreachable entries are dropped entirely. Hashtable rejects null keys,
    * so a reachable entry whose target MAC is null throws NullPointerException.
    */
   static public Map<String, List<PortConnectivityData>>  getMapWithTargetPortMacAsKey(List<PortConnectivityData> list){
      Map<String, List<PortConnectivityData>> map = new Hashtable<String, List<PortConnectivityData>>();
      for (PortConnectivityData portConnectivity : list) {
         String macAddress = portConnectivity.getTargetPort().getMacAddress();
         //Only process Target ports which are reachable by Initiator ports on the server
         //Ignore the ports which are NOT reachable (even through other initiator ports)
         if ((portConnectivity.getIpv4PortConnectivity() == PortConnectivity.TARGET_PORT_REACHABLE) || 
             (portConnectivity.getIpv6PortConnectivity() == PortConnectivity.TARGET_PORT_REACHABLE)) {
            // The first entry for a MAC creates its list; later ones append to that list.
            if (!map.containsKey(macAddress)) {
               List<PortConnectivityData> tmpList = new ArrayList<PortConnectivityData>();
               tmpList.add(portConnectivity);
               map.put(macAddress, tmpList);
            } else {
               map.get(macAddress).add(portConnectivity); 
            }
         }         
      }
      return map;
      
   }    
    
}
