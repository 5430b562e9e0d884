package com.selnenia.pvcf.raidstorage.md.internal;

import devmgr.versioned.symbol.AccessibleController;
import devmgr.versioned.symbol.ControllerDescriptor;
import devmgr.versioned.symbol.ControllerRef;
import devmgr.versioned.symbol.SAIdentifier;
import devmgr.versioned.symbol.SYMbolAPIClientV1;

import java.net.InetAddress;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Pairs a controller's network address with a ControllerDescriptor built locally from its
 * SAIdentifier and ControllerRef.
 */
public class ManagementPath 
{
	private static Logger log = Logger.getLogger(ManagementPath.class.getName());
	
	
	/**
	 * The IPv4 or IPv6 TCP Address of the Controller
	 */
	private InetAddress m_IPAddress;

	/**
	 * The ControllerDescriptor of the Controller
	 */
	private ControllerDescriptor m_ControllerDescriptor;
	
	/**
	 * Construct an instance of a ManagementPath using an IP address, SAIdentifier, and ControllerRef.
	 * @param ipAddress The IP address of the Controller
	 * @param saIdentifier The SAIdentifier of the Controller
	 * @param controllerRef The ControllerRef of the Controller
	 */
	public ManagementPath(InetAddress ipAddress, SAIdentifier saIdentifier, ControllerRef controllerRef)
	{
		m_IPAddress = ipAddress;
		m_ControllerDescriptor = new ControllerDescriptor();
		m_ControllerDescriptor.setSaId(saIdentifier);
		m_ControllerDescriptor.setControllerRef(controllerRef);
	}
	
	/**
	 * Returns the IP address of this ManagementPath instance.
	 * @return the IP address of this ManagementPath instance.
	 */
	public InetAddress getIPAddress()
	{
		return m_IPAddress;
	}

	/**
	 * Returns a reference to the ControllerDescriptor instance.
	 * @return a reference to the ControllerDescriptor instance.
	 */
	public ControllerDescriptor getControllerDescriptor()
	{
		return m_ControllerDescriptor;
	}

	/**
	 * Given a list of IP Addresses, discover information about each
	 * controller at the IP address.
	 * @param ipAddresses a list of IP Addresses.
	 * @return a collection/list of ManagementPaths.
	 */
	public static ManagementPath[] discover(InetAddress[] ipAddresses)
	{
		// One address can yield several paths, one for each controller that discoverControllers
		// reports through it.
		Vector v = new Vector();
		SYMbolAPIClientV1 proxy = null;
		for (int i = 0; i < ipAddresses.length; i++)
		{
			try
			{
				InetAddress addr = ipAddresses[i];
				// Resetting before each connect keeps the finally block from closing the previous
				// address's proxy again if the constructor throws.
				proxy = null;
				proxy = new SYMbolAPIClientV1(addr, 2463, true);
				AccessibleController[] controllers = proxy.discoverControllers().getControllers();
				for (int c = 0; c < controllers.length; c++)
				{
					ControllerRef controllerRef = controllers[c].getThisController();
					SAIdentifier saId = controllers[c].getSaId();
					v.addElement(new ManagementPath(addr, saId, controllerRef));
				}
			}
			catch(Exception ex)
			{
				// A failing address is logged and skipped. The result can therefore be empty, but
				// it is never null.
				log.error("Could not open address " + ipAddresses[i].getHostName() + " - " + ex.getMessage());
			}
			finally
			{
				// Close the connection to the discovered controller.
				try { if (proxy != null) proxy.close(); } catch(Exception e) {}
			}
		}
		
		// Paths are returned in address order, then in the order the controllers are reported.
		ManagementPath[] retval = new ManagementPath[v.size()];
		v.copyInto(retval);
		return retval;
	}
	
	/**
	 * Return a subset of ManagementPaths. This routine filters out all
	 * management paths whose world wide name does not match that of the first 
	 * element of the list.
	 * @param inManagementPaths The list of paths that should be filtered.
	 * @return The same collection of ManagementPaths with non-matching members removed.
	 */
	public static ManagementPath[] filterPaths(ManagementPath[] inManagementPaths)
	{
		// The first path's world wide name is the reference. Later paths are kept only if they
		// match it, and their order is preserved. Empty input gives an empty array.
		byte[] currentWWN = null;
		Vector v = new Vector();
		for (int i = 0; i < inManagementPaths.length; i++)
		{
			ManagementPath path = inManagementPaths[i];
			ControllerDescriptor cd = path.getControllerDescriptor();
			if (i == 0)
				currentWWN = cd.getSaId().getWorldWideName();
			if (Utility.rawCompare(currentWWN, cd.getSaId().getWorldWideName()) == true)
			{
				v.addElement(inManagementPaths[i]);
			}
		}
		
		ManagementPath[] retval = new ManagementPath[v.size()];
		v.copyInto(retval);
		return retval;
	}
	
	/**
	 * Names that cannot be resolved are logged and dropped before discovery. With inFilterPaths
	 * set, only paths sharing the first path's world wide name are returned.
	 */
	public static ManagementPath[] parseAddresses(String[] args, boolean inFilterPaths)
	{
		Vector ipAddrs = new Vector();
		for (int i = 0; i < args.length; i++)
		{
			try
			{
				InetAddress addr = InetAddress.getByName(args[i]);
				ipAddrs.addElement(addr);
			}
			catch(Exception ex)
			{
				log.error("Can't process " + args[i] + ": " + ex.toString());
			}
		}
		InetAddress[] addrs = new InetAddress[ipAddrs.size()];
		ipAddrs.copyInto(addrs);
		ManagementPath[] retval;
		retval = ManagementPath.discover(addrs);
		if (inFilterPaths == true)
			retval = ManagementPath.filterPaths(retval);
		return retval;
	}
}
