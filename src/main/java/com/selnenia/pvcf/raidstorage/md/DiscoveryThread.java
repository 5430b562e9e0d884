/*
 * Talks to the array behind one address on its own thread. run resolves a host name, connects a
 * SYMbolClient, asks for the controllers at that address, and for each one optionally binds and
 * then fills a fresh DiscoveryNode through getArrayDataintoPVCFList. That method reads the array
 * data and object graph, derives every value through DiscoveryNode readers, stores the values with
 * its setters, and then publishes the node and an MDStorageArray through the BroadCaster. A
 * NEW_DEVICE_DISCOVERED event fires only when a WWID first enters the shared hashtable. The client
 * is closed after the loop or when an exception occurs.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.enums.DiscoveryEventType;
import com.selnenia.pvcf.event.DiscoveryEvent;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.raidstorage.md.internal.ManagementPath;
import com.selnenia.pvcf.raidstorage.md.internal.SYMbolClient;

import devmgr.versioned.jrpc.RPCError;
import devmgr.versioned.symbol.ControllerDescriptor;
import devmgr.versioned.symbol.DiscoveryResponse;
import devmgr.versioned.symbol.IOInterfaceTypeData;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.ProcedureTimeout;
import devmgr.versioned.symbol.SAData;
import devmgr.versioned.symbol.StorageArray;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Hashtable;

import org.apache.log4j.Logger;

class DiscoveryThread extends Thread {
	private static Logger log = Logger.getLogger(DiscoveryThread.class.getName());
	InetAddress m_Address = null;
	/**
	 * Stays null with the one-argument constructor, in which case data is gathered but never
	 * published.
	 */
	BroadCaster broadCaster;

	DiscoveryThread(InetAddress address) {
		m_Address = address;

	}

	DiscoveryThread(InetAddress address, BroadCaster bc) {
		m_Address = address;
		broadCaster = bc;
	}

	protected void getArrayDataintoPVCFList(SYMbolClient client,
			DiscoveryNode node ) throws IOException, RPCError, PvcfException {

		SAData saData = null;
		StorageArray storageArray = null;
		String saName = null;
		String arrayWWID = null;
		String[] serialNumber = null;
		String[] controllerUID = null;
		String[] controllerSerial = null;
		String serviceTag = null;
		String[] mgmtPortMACAddress = null;
		int[] mgmtPortIpAddress = null;
		int[] subnetMask = null;
		String firmwareVersion = null;
		String nvsramVersion = null;
		String appVersion = null;
		String bootVersion = null;
		IOInterfaceTypeData[] hosts;
		ObjectBundle objectBundle = null;
		// Each timeout is set right before the RPC it is meant for. Reordering these lines would
		// hand a call the other call's timeout.
		client.getRawClient().setTimeout(
				new ProcedureTimeout()
						.getProcTimeout(43));
		saData = client.getRawClient().getSAData();
		client.getRawClient().setTimeout(
				new ProcedureTimeout()
						.getProcTimeout(40));
		objectBundle = client.getRawClient().getObjectGraph();
		saName = node.getSANodeName(objectBundle);
		hosts = client.getRawClient().getControllerHostInterfaces().getInterfaces();
		serviceTag = node.findServiceTag(objectBundle);
		serialNumber = node.getSerialNumber(objectBundle, saName);
		storageArray = node.getMDStorageArray(objectBundle);
		arrayWWID = node.getArrayWorldwideName(objectBundle);
		
		firmwareVersion = node.getFirmwareVersion(saData);
		nvsramVersion = node.getNvsramVersion(saData);
		appVersion = node.getAppVersion(saData);
		bootVersion = node.getBootVersion(saData);

		// This flag decides whether the per-controller readers below look at controller 0 only or
		// at every controller.
		boolean singleController = MDStorageArrayManager.isSingleControllerArray(objectBundle);
		
		controllerSerial = node.getControllerSerial(objectBundle, singleController);
		controllerUID = node.getControllerUID(objectBundle, singleController);
		mgmtPortMACAddress = node.getMgmtPortMACAddress(objectBundle,singleController);
		mgmtPortIpAddress = node.getMgmtPortIpAddress(objectBundle,singleController);
		subnetMask = node.getSubnetMask(objectBundle, singleController);
		// All readers run before any setter, so an exception in a reader leaves the node untouched
		// and propagates to run().
		node.setObjBundle(objectBundle);
		node.setStorageArray(storageArray);
		node.setSANodeName(saName);
		node.setArrayWorldwideName(arrayWWID);
		node.setSerialNumber(serialNumber);
		node.setServiceTag(serviceTag);
		node.setControllerSerial(controllerSerial);
		node.setControllerUID(controllerUID);
		node.setMgmtPortMACAddress(mgmtPortMACAddress);
		node.setSANodeAddress(mgmtPortIpAddress);
		node.setSubnetMask(subnetMask);
		node.setSANodeData(saData);
		node.setFirmwareVersion(firmwareVersion);
		node.setNvsramVersion(nvsramVersion);
		node.setAppVersion(appVersion);
		node.setBootVersion(bootVersion);
		// Throws PvcfException when the array reports no host interfaces. By then every other
		// field is already set, and the node is not published.
		node.setArrayInterfaceType(hosts);



		if (broadCaster != null)
		{
			if ( broadCaster.getArrays() != null )
			{
				// This table is keyed by WWID, and put replaces any earlier node for the same
				// array, unlike the hashtable below.
				broadCaster.getArrays().hash.put(arrayWWID, node);
			}

			if ( broadCaster.getDiscoveryManager() != null )//if we get this far we had a success -- so fire the event back
			{
				MDStorageArrayManager manager = broadCaster.getDiscoveryManager();
				// Built from the node, so this line has to come after all the setters above.
				MDStorageArray array = MDStorageArray.createFromObjBundle(node);
				Hashtable<String,MDStorageArray> hash = broadCaster.getArrayHashtable();
				if ( hash != null )
				{
					// The containsKey test means a WWID is added and announced once. Finding the
					// same array again adds nothing and fires no event.
					if ( !hash.containsKey( arrayWWID ) )
					{
						hash.put( arrayWWID, array );
						DiscoveryEvent arrayFoundEvent = new DiscoveryEvent(this, "Storage Array found -  Name:" +
								array.getName(), array, DiscoveryEventType.NEW_DEVICE_DISCOVERED);

						log.info("DiscoveryThread: firing event: for array " + array.getName());
						manager.fireDiscoveryEvent( arrayFoundEvent);
					}
				}	
			}
		}
	}

	@Override
	public void run() {
		ManagementPath[] mPath = null;
		DiscoveryResponse discoveryResponse = null;
		String localname = null;
		DiscoveryNode node;
		// getHostName may do a reverse lookup. Its result is the single entry handed to
		// ManagementPath.parseAddresses.
		localname = m_Address.getHostName();
		String[] address = new String[1];
		address[0] = localname;
		// Scopeid is used to identify the adapter through which the packet is
		// transmitted
		int scopeid = 0;
		if (m_Address instanceof Inet6Address) {
			Inet6Address ip6add = (Inet6Address) (m_Address);
			scopeid = ip6add.getScopeId();
		}
		mPath = ManagementPath.parseAddresses(address, false);
		SYMbolClient client = new SYMbolClient(mPath);
		client.setVerboseMode(false);
		client.getPathCount();
		final boolean connectionEstablished = client.connect();
		// On a failed connection the thread logs and ends without touching the broadcaster.
		if (!connectionEstablished) {
			log.error("Client connection could not "
					+ "be established.");
			return;
		}

		try {

			client.getRawClient().setTimeout(
					new ProcedureTimeout()
							.getProcTimeout(1));
			discoveryResponse = client.getRawClient().discoverControllers();
			boolean responseFromAgent = discoveryResponse.getResponseFromAgent();
			// One DiscoveryNode per controller in the response. Because the loop sits inside the
			// try, an exception for one controller skips all the remaining ones.
			for (int j = 0; j < discoveryResponse.getControllers().length; j++) {
				node = new DiscoveryNode();
				// With an agent response, bindToController is issued with a descriptor built from
				// this entry's controller reference and array id before any data is read.
				// Otherwise no bind is made.
				if (responseFromAgent) {
					ControllerDescriptor descriptor = new ControllerDescriptor();
					descriptor.setControllerRef(discoveryResponse
							.getControllers()[j].getThisController());
					descriptor
							.setSaId(discoveryResponse.getControllers()[j].getSaId());
					// Bind to the controller.
					client.getRawClient().setTimeout(
							new ProcedureTimeout()
									.getProcTimeout(2));
					client.getRawClient().bindToController(descriptor);
				}
				getArrayDataintoPVCFList(client, node);
			}
			client.close();
		} catch (Exception e) {
			log.error("Discovery Thread: Exception encountered while retrieving data from the array. "
							+ e.getClass() + ": " + e.getMessage(),e);
			client.close();
		}
	}

}
