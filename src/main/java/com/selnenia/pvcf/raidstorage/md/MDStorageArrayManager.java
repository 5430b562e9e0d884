/*
 * Keeps one shared registry of MD storage arrays and tells registered listeners about each array
 * it adds. Arrays reach the list in three ways: a broadcast discovery run replaces the whole list
 * with what the broadcaster collected, discovery nodes passed to createArray are appended, and the
 * lookup methods search by a management or iSCSI host port address. On a lookup miss, the lookup
 * methods build a new array object from the controller's object graph. They fetch that graph
 * out-of-band over a SYMbol client, or in-band through a local iSCSI session and the host SM
 * agent. An array built this way is returned but not added to the list. Listener methods
 * synchronize on the manager, but the array list itself is read and replaced without locking.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.EthernetPort;
import com.selnenia.pvcf.IPAddress;
import com.selnenia.pvcf.Ipv4Address;
import com.selnenia.pvcf.Ipv6Address;
import com.selnenia.pvcf.IscsiPort;
import com.selnenia.pvcf.IscsiSessionConfigDescriptor;
import com.selnenia.pvcf.enums.DiscoveryEventType;
import com.selnenia.pvcf.event.DiscoveryEvent;
import com.selnenia.pvcf.exceptions.ErrorCode;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.interfaces.IDellStorage;
import com.selnenia.pvcf.interfaces.IDeviceEventListener;
import com.selnenia.pvcf.interfaces.IStorageDeviceManager;
import com.selnenia.pvcf.interfaces.IStorageDeviceNotifier;
import com.selnenia.pvcf.raidstorage.enums.ControllerRedundancyMode;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.md.internal.ManagementPath;
import com.selnenia.pvcf.raidstorage.md.internal.ReturnCodeToString;
import com.selnenia.pvcf.raidstorage.md.internal.SYMbolClient;
import com.selnenia.pvcf.types.StorageArrayManager;
import com.selnenia.pvcf.utils.ExecCmdUtil;
import com.selnenia.pvcf.utils.SystemUtil;
import com.selnenia.pvcf.utils.iscsiUtil;

import devmgr.VersionStamp;
import devmgr.versioned.symbol.Controller;
import devmgr.versioned.symbol.ControllerDescriptor;
import devmgr.versioned.symbol.DiscoveryResponse;
import devmgr.versioned.symbol.IOInterfaceTypeData;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.ProcedureTimeout;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Singleton pattern of MDStorageArrayManager class
 */
public class MDStorageArrayManager extends StorageArrayManager<MDStorageArray> implements IStorageDeviceManager<MDStorageArray>, IStorageDeviceNotifier
{
    private static Logger log = Logger.getLogger(MDStorageArrayManager.class.getName());

    /**
     * Created eagerly when the class loads and returned by getInstance; createFromConfiguration
     * makes separate managers that do not share this state.
     */
    private static MDStorageArrayManager instance = new MDStorageArrayManager();

    /**
     * The live list handed out by getAvailableDevices; initiateDiscovery and setAvailableDevices
     * replace the reference instead of changing the list in place.
     */
    List<MDStorageArray> myStorageArrays = new ArrayList<MDStorageArray>();

    List<IDeviceEventListener> listeners = new ArrayList<IDeviceEventListener>();
    
    boolean bIsListening = false;

    /**
     * Static and refreshed from VersionStamp on every getInstance and getSYMbolSDKVersion call, so
     * it stays null until one of them has run.
     */
    protected static String SYMbolSDKVersion;
    
	
	
	@Override
	public synchronized void addEventListener(IDeviceEventListener devEventListener) 
	{
		// The contains check keeps each listener registered once, so a listener added twice still
		// gets each event only once.
		if (!listeners.contains(devEventListener))
			listeners.add(devEventListener);
	}

	@Override
	public synchronized void removeEventListener(IDeviceEventListener devEventListener) 
	{
		listeners.remove(devEventListener);
	}

	@Override
	public synchronized void fireDiscoveryEvent(DiscoveryEvent discoveryEvent) 
	{
		if (listeners == null)
			return;

		// Listeners run on the caller's thread while the manager lock is held; a listener that
		// throws ends the loop, and later listeners miss that event.
		for (IDeviceEventListener devEventListener : listeners) 
		{
			devEventListener.handleDiscoveryEvent(discoveryEvent);
		}
	}

	public static MDStorageArrayManager getInstance()
	{
		// Each call re-reads and logs the SDK version before returning the shared instance.
		SYMbolSDKVersion = VersionStamp.getVersion();
		log.info("The SYMbol SDK Version is: " + SYMbolSDKVersion);
		return instance;
	}
	
	
	protected void AddDiscoveryNode(DiscoveryNode n) throws PvcfException
	{
		createArray(n);
	}
	
	protected void createArray(DiscoveryNode n)  throws PvcfException
	{
		MDStorageArray tmp = MDStorageArray.createFromObjBundle(n);
		// When createFromObjBundle returns null, nothing is added and no event is fired.
		if ( tmp != null)
		{
			myStorageArrays.add(tmp);
			fireDiscoveryEvent(new DiscoveryEvent(this, "Device found", tmp, DiscoveryEventType.NEW_DEVICE_DISCOVERED));
		}
	}

	public static MDStorageArrayManager createFromConfiguration( String configuration )
	{
		// Builds a new, empty manager, distinct from the shared instance; the configuration
		// argument does not affect the result.
		MDStorageArrayManager rc = new MDStorageArrayManager();
		

		return rc;
	}
	
     public String getSYMbolSDKVersion()
     {
            SYMbolSDKVersion = VersionStamp.getVersion();
            return SYMbolSDKVersion;
     }
	
	protected void setAvailableDevices(List<MDStorageArray> availableDevices)
	{
		// Keeps the caller's list by reference, so later changes the caller makes to it show up
		// here.
		myStorageArrays = availableDevices;
	}

	@Override
	public List<MDStorageArray> getAvailableDevices() 
	{
		return myStorageArrays;
	}

	@Override
	public <E extends IDellStorage> List<E> getAvailableDevices(Class<E> deviceFilter)
	{
		// Filters by runtime class: with IDellStorage.class as the filter, every array
		// implementing it is kept; the unchecked cast matches each element to E because it passed
		// isAssignableFrom.
		List<E> rc = new ArrayList<E>();
		for( MDStorageArray mda : myStorageArrays)
		{
			if( deviceFilter.isAssignableFrom(mda.getClass()))
			{
				rc.add((E) mda);
			}
		}
		
		return rc;
	}

	
	/**
	 * Returns a known array whose management port matches, otherwise one newly built over an
	 * out-of-band connection. It returns null if connecting fails or building throws. The new
	 * array is not added to the known list.
	 */
	public MDStorageArray getDeviceByMgmtPortIp( IPAddress mgmtPort ) throws PvcfException
	{
		List<MDStorageArray> available = getAvailableDevices();
		MDStorageArray rc = null;
		SYMbolClient client;
		boolean bFound = false;
		
		// for loop to find the MD Array with the associated management port IP address
		for( int i = 0 ; i < available.size() ; ++i )
		{
			List<?> mda_interfaces = available.get(i).getInterfacePortsOfType(IntfPortFunctionalType.INTF_MGMT);
			for( int j = 0 ; j < mda_interfaces.size() ; ++j )
			{
				// Each management port is compared by its IPv4 address, then its IPv6 local
				// address. The break leaves only the port loop, so the scan goes on over the
				// remaining arrays, and a later match replaces rc.
				if(	(((EthernetPort) mda_interfaces.get(j)).getIpv4PortConfigData().getIpAddress().equals(mgmtPort)) 
				   || (((EthernetPort) mda_interfaces.get(j)).getIpv6PortConfigData().getLocalAddress().equals(mgmtPort)))
				{
					bFound = true;
					rc = available.get(i);
					log.info("Discover MD Array through Management Port IP: The following MD Array has been found " + rc.getName());
					break;
				}
			}
		}
		
		// if the MD Array was not found in the list, create a new MD Array object
		if (!bFound)
		{
			try
			{
				client = connect(mgmtPort);
			} catch ( PvcfException pe)
			{
				// A failed connect is turned into a null result instead of being passed to the
				// caller.
				return null;
			}
			
			DiscoveryNode n = new DiscoveryNode();
			try
			{
				// The timeout is raised before the object graph fetch, which is the call expected
				// to take longest here.
				client.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(40));
				ObjectBundle ob = client.getRawClient().getObjectGraph();
				// The single-controller result is passed to each per-controller getter below so
				// they read the right controller entries.
				boolean isSingleSPArray = MDStorageArrayManager.isSingleControllerArray(ob);
				
				if (isSingleSPArray)
				{
					int controllerListLength = 1;
				} else
				{
					int controllerListLength = ob.getController().length;
					log.debug("Adding Array through management port IP. The number of controllers are " + controllerListLength);
				}
				
				n.setObjBundle(ob);
				n.setServiceTag(n.findServiceTag(ob));
				n.setSANodeName(n.getSANodeName(ob));
				n.setSerialNumber(n.getSerialNumber(ob, n.arrayName));
				n.setStorageArray(n.getMDStorageArray(ob));
				n.setArrayWorldwideName(n.getArrayWorldwideName(ob));
				n.setControllerSerial(n.getControllerSerial(ob, isSingleSPArray));
				n.setControllerUID(n.getControllerUID(ob, isSingleSPArray));
				n.setMgmtPortMACAddress(n.getMgmtPortMACAddress(ob, isSingleSPArray));
				n.setSubnetMask(n.getSubnetMask(ob, isSingleSPArray));
				// Out-of-band, the host interface types come from a separate agent call; the
				// in-band path reads them from the first controller in the bundle.
				n.setArrayInterfaceType(client.getRawClient().getControllerHostInterfaces().getInterfaces());
				n.setSANodeData(client.getRawClient().getSAData());  
				n.setFirmwareVersion(n.getFirmwareVersion(n.SAData));
				n.setNvsramVersion(n.getNvsramVersion(n.SAData));	
				n.setAppVersion( n.getAppVersion(n.SAData));
				n.setBootVersion(n.getBootVersion(n.SAData));
				
				rc = MDStorageArray.createFromObjBundle(n);
			
			} catch( Exception e )
			{
				// Any exception during building is logged and leaves rc null; the client is then
				// closed below in both the success and the failure case.
				log.error("Could not complete creating MD Storage array object with the Management port IP: " + mgmtPort.toString(), e);
			}
			client.close();
		}
		
		return rc;
	}

	
	/**
	 * In-band counterpart of getDeviceByMgmtPortIp, matching data ports instead. On a miss it may
	 * create an iSCSI session with the given iqn and connection count and restart the SM agent. It
	 * never throws: every failure is logged and yields null.
	 */
	public MDStorageArray getDeviceByHostIscsiPortIp( IPAddress iSCSIHostPort,String iqn, int connections )
	{
		List<MDStorageArray> available = getAvailableDevices();
		MDStorageArray rc = null;
		boolean bFound = false;
		
		// for loop to find the MD Array with the associated iSCSI port IP address
		for( int i = 0 ; i < available.size() ; ++i )
		{
			List<?> mda_interfaces = available.get(i).getInterfacePortsOfType(IntfPortFunctionalType.INTF_DATA);
			for( int j = 0 ; j < mda_interfaces.size() ; ++j )
			{
				// Data ports of the known arrays are treated as iSCSI ports and compared by IPv4
				// address, then IPv6 local address. As above, the last matching array wins.
				if(	(((IscsiPort) mda_interfaces.get(j)).getIpv4PortConfigData().getIpAddress().equals(iSCSIHostPort)) 
				   || (((IscsiPort) mda_interfaces.get(j)).getIpv6PortConfigData().getLocalAddress().equals(iSCSIHostPort)))
				{
					bFound = true;
					rc = available.get(i);
					log.info("Discover MD Array through Host Port IP: The following MD Array has been found " + rc.getName());
					break;
				}
			}
		}
		
		// if the MD Array was not found in the list, create a new MD Array object
		if (!bFound)
		{
			log.info("Array not found in the list of discovered MD Arrays");
			
			DiscoveryNode n = new DiscoveryNode();
			ObjectBundle ob;
			try
			{
				log.info("Attempting in-band connection to the MD Array for the host port IP: " + iSCSIHostPort.toString());
				// Returns null when no controller reachable through the local agent owns this
				// iSCSI address; that case is logged in the else branch.
				ob = this.getInBandControllerConnection(iSCSIHostPort, iqn, connections);
				if( ob != null )
				{
					boolean isSingleSPArray = MDStorageArrayManager.isSingleControllerArray(ob);
					if (isSingleSPArray)
					{
						int controllerListLength = 1;
					} else
					{
						int controllerListLength = ob.getController().length;
						log.debug("Adding Array through iscsi port IP. The number of controllers are " + controllerListLength);
					}
					
					n.setObjBundle(ob);
					n.setServiceTag(n.findServiceTag(ob));
					n.setSANodeName(n.getSANodeName(ob));
					n.setSerialNumber(n.getSerialNumber(ob, n.arrayName));
					n.setStorageArray(n.getMDStorageArray(ob));
					n.setArrayWorldwideName(n.getArrayWorldwideName(ob));
					n.setControllerSerial(n.getControllerSerial(ob, isSingleSPArray));
					n.setControllerUID(n.getControllerUID(ob, isSingleSPArray));
					n.setMgmtPortMACAddress(n.getMgmtPortMACAddress(ob, isSingleSPArray));
					n.setSubnetMask(n.getSubnetMask(ob, isSingleSPArray));
					// Takes the interface types from controller 0 of the bundle; a bundle with no
					// controllers would throw here and land in the catch below.
					n.setArrayInterfaceType(ob.getController()[0].getHostInterfaces());
					n.setSANodeData(ob.getSa().getSaData());
					n.setFirmwareVersion(n.getFirmwareVersion(n.SAData));
					n.setNvsramVersion(n.getNvsramVersion(n.SAData));	
					n.setAppVersion( n.getAppVersion(n.SAData));
					n.setBootVersion(n.getBootVersion(n.SAData));
					
					rc = MDStorageArray.createFromObjBundle(n);
					
				} else 
				{
					log.info("No MD Storage Array could be found corresponding to the following address: " + iSCSIHostPort);
				}
			} catch(Exception e)
			{
				// Exceptions, including PvcfException from the in-band setup, are logged and
				// swallowed, so the caller only sees a null result.
				log.warn("Could not complete creating MD Storage array object with Host Port IP: " + iSCSIHostPort.toString());
				e.printStackTrace();
			}			
		}
		
		return rc;
	}	
	
	
	// Function to check if the discovered MD Array is a single SP array (Simplex or Duplex with single controller present)
	public static boolean isSingleControllerArray(ObjectBundle oBundle)  
	{	
		// Starts false, so any redundancy mode other than simplex or duplex returns false through
		// the final else.
		boolean isSingleSPArray = false;
		
		// get the controller list from the bundle
		Controller[] controllers = oBundle.getController();
		
		// extracting the redundancy mode 
		ControllerRedundancyMode redundancyMode = ControllerRedundancyMode.convertRedundancyMode(oBundle.getSa().getFeatureParameters());
		
		// The mode is derived from the storage array's feature parameters, not from the number of
		// controllers in the bundle.
		if (redundancyMode.equals(ControllerRedundancyMode.SIMPLEX))   // simplex mode array always has a single controller
		{
			isSingleSPArray = true;
		} else if (redundancyMode.equals(ControllerRedundancyMode.DUPLEX))   // for duplex mode array
		{	// a controller with status value 2 or 3 makes it a single SP array
			// Example: a duplex array whose two controllers report status values 1 and 3 gives
			// true on the second controller; the loop does not stop early, but later controllers
			// cannot reset the flag.
			for (int i = 0 ; i < controllers.length; i++)	
			{
				if( controllers[i].getStatus().getValue() == 2 || controllers[i].getStatus().getValue() == 3 )
				{
					isSingleSPArray = true;
				}
			}		
		}
		else
		{
			isSingleSPArray = false;
		}
		
		return isSingleSPArray;
	}	
	
    /**
     * Opens a SYMbol client to a single address. The caller owns the returned client and must
     * close it; on a failed connect the client is closed here and MANAGEMENTPATH_INVALID is
     * thrown.
     */
    protected SYMbolClient connect(IPAddress address) throws PvcfException
    {
		SYMbolClient client = null;
		String[] hosts = {address.toString()};
        ManagementPath[] paths = ManagementPath.parseAddresses(hosts, true);
        
        client = new SYMbolClient(paths);

        if (!client.connect())
        {
            PvcfException e = new PvcfException(ErrorCode.MANAGEMENTPATH_INVALID);
            client.close();
            throw e;
        }            
		
		return client;
    }

    @Override
    public void initiateDiscovery() 
    {
    	// The broadcaster thread fills this table keyed by string, so arrays reported under the
    	// same key collapse into one entry.
    	Hashtable<String, MDStorageArray> tempArrays = new Hashtable<String, MDStorageArray>();
    	
    	BroadCaster mdBroadcast = new BroadCaster("MD broadcast", this, tempArrays);
    	mdBroadcast.start();
    	try
		{
			// join blocks until the broadcast finishes; if interrupted, the list is still rebuilt
			// from whatever the table holds at that moment, while the broadcaster may still be
			// running.
			mdBroadcast.join();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
    	// The known list is replaced wholesale by the broadcast results, in Hashtable iteration
    	// order; arrays added earlier through createArray are dropped unless found again.
    	myStorageArrays = new ArrayList<MDStorageArray>(tempArrays.values());
    }
    
    public static void stopWinSMagent()
    {
		// Stopping the SM agent on windows
		try {  
		    // Command failures surface only as a logged IOException; the caller is not told.
		    ExecCmdUtil.execCommand("net stop SMagent");
		} catch (IOException e) {
		    log.warn(e);
		}
    }

    public static void startWinSMagent()
    {
		try {  
		    ExecCmdUtil.execCommand("net start SMagent");
		    // The fixed 3 s pause holds the caller after the start command before returning.
		    Thread.sleep(3000L);
		} catch (IOException e) {
		    log.warn(e);
		} catch (InterruptedException e) {
		    log.warn("Could not start Win SM Agent");
		    e.printStackTrace();
		}
    }
    
	public static void stopLinuxSMagent()
	{
		try {
		    ExecCmdUtil.execCommand("/etc/init.d/SMagent stop");
		} catch (IOException e) {
			log.warn(e);
	    }
	}

	public static void startLinuxSMagent()
	{
		try {
		    // Unlike the other agent commands, this one runs through Runtime.exec directly and is
		    // followed by a 6 s pause.
		    Runtime.getRuntime().exec("/etc/init.d/SMagent start");
		    Thread.sleep(6000L);
		} catch (IOException e) {
			log.warn(e);
	    } catch (InterruptedException e) {
		    log.warn("Could not start Linux SM Agent");
		    e.printStackTrace();
		}
	}

	public static void restartLinuxSMagent()		 
	{
	    // The order is stop agent, start iSCSI service, then start agent, so the agent comes up
	    // after the iSCSI service is running.
	    stopLinuxSMagent();
	    iscsiUtil.startIscsiService();
	    startLinuxSMagent();
	}
	
	public static void agentRestart(boolean bInband)
	{
		// With false, nothing happens; with true, the agent is restarted by the platform-specific
		// path.
		if (bInband != false )
		{
			// restarting the SM agent. On Linux this also starts the iSCSI service
			if ( SystemUtil.isSystemWindows())
			{
				stopWinSMagent();
				startWinSMagent();
			}
			else
			{
				restartLinuxSMagent();
			}
		}
	}
    
	/**
	 * Makes sure an iSCSI session to targetAddr exists, then talks to the SM agent on this host.
	 * Through the agent it discovers controllers, binds to each in turn, and scans that
	 * controller's object graph for an iSCSI host port whose address equals targetAddr. It returns
	 * that graph on a match and null otherwise.
	 */
	protected static ObjectBundle getInBandControllerConnection(IPAddress targetAddr, String iqn,  int connections) throws PvcfException
    { 
		SYMbolClient client = null;
		ObjectBundle ob = null;
		String[] hosts = new String[1];
 
        try 
        {
        	// extracting the local host address
        	InetAddress inetAddress = InetAddress.getLocalHost();
        	// The local host address serves both as the agent host for the management paths and,
        	// unless it is loopback, as the iSCSI initiator address.
        	hosts[0] = inetAddress.getHostAddress();
    		
    		IscsiSessionConfigDescriptor iCSIConfigData = new IscsiSessionConfigDescriptor();
    		// a host name that resolves to loopback names no initiator port: then use the host's first one
    		iCSIConfigData.setInitiatorIpAddress(inetAddress.isLoopbackAddress() ? iscsiUtil.getLocalHostInitiatorPorts().get(0)
    				.getIpv4PortConfigData().getIpAddress().toString() : hosts[0]);
    		iCSIConfigData.setTargetIpAddress(targetAddr.toString());
    		
    		// Create the session and restart the SM agent
    		if( iscsiUtil.getSessionByTargetIpAddress(targetAddr) == null )
    		{
    			log.info("Session does not exist. Creating iSCSI session");
    			// A session is created, and the agent restarted, only when none exists yet for
    			// this target address.
    			iscsiUtil.createSession(iCSIConfigData, connections, iqn, iscsiUtil.getLocalHostInitiatorNodeName() );
       			
				// enabling the services on the system
			    agentRestart(true);


				log.info("Session creation done.");
    		}
        }
        catch (PvcfException e) {
        	// PvcfException passes through unchanged; any other failure during session setup is
        	// wrapped as ISCSI_CONFIG_ERROR with the original exception attached.
        	log.warn("PVCF Exception");
        	throw e;
		} catch ( Exception e) {
			log.warn("Exception");
			e.printStackTrace();
			PvcfException pvcfException = new PvcfException(ErrorCode.ISCSI_CONFIG_ERROR);
			pvcfException.setAdditionalExceptionInfo(e);
			throw pvcfException;
		}

        // These paths point at the agent on this host, not at the target array.
        ManagementPath[] paths = ManagementPath.parseAddresses(hosts, true);    			
        int retry = 2;   // how many times we try to obtain the connection
        boolean isControllerFound = false;
	        
        // The loop is not left on success. On the second pass the client reconnects, but the
        // controller scan is skipped because isControllerFound already holds.
        for (int i=0;i<retry;i++)
        {
            try
            {
                client = new SYMbolClient(paths);

                if (!client.connect())
                {
                    log.warn("Unable to connect to the host agent.");

                    // A failed first attempt restarts the agent and waits 5 s before retrying; a
                    // failed second attempt throws MANAGEMENTPATH_INVALID.
                    if(i==1)
                    {
                    	PvcfException e = new PvcfException(ErrorCode.MANAGEMENTPATH_INVALID);
                    	throw e;
                    }
                    // restart the agent before retrying
                    if ( SystemUtil.isSystemWindows())          
                    	startWinSMagent();
                    else
                    	restartLinuxSMagent();
                		
                	Thread.sleep(5000L);
                }
                else
                {
                    // Setup the management interface to talk directly to the box
                    client.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(1));
                    DiscoveryResponse dr = client.getRawClient().discoverControllers();
                    if (dr.getResponseFromAgent() == true)
                    {
         		
                    	ControllerDescriptor cDescriptor = new ControllerDescriptor();
                    	// The scan stops after the first controller whose object graph contains a
                    	// matching iSCSI port.
                    	for(int j=0 ; j<dr.getControllers().length && isControllerFound != true ;j++)
                    	{
                    		cDescriptor.setControllerRef(dr.getControllers()[j].getThisController());
                    		cDescriptor.setSaId(dr.getControllers()[j].getSaId());
                    		client.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(2));
                    		// The bind return code is only printed to standard output and is not
                    		// checked, so a failed bind still goes on to fetch a graph.
                    		System.out.println(ReturnCodeToString.toString(client.getRawClient().bindToController(cDescriptor)));
                    		client.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(40));
                    		// ob is overwritten for each controller tried, so after a match it
                    		// holds the graph read while bound to the matching controller.
                    		ob = client.getRawClient().getObjectGraph();
                        
							// check the iSCSI IP address of each port to confirm if it is the associated controller or not.
							for(int n=0; n < ob.getController().length; n++)
							{
								IOInterfaceTypeData[] typedata = ob.getController()[n].getHostInterfaces();	
								
								int m;
								
								hostInterfaceLoop:
								for(m=0; m<typedata.length; m++)
								{
									typedata[m].getInterfaceType();
									// Non-iSCSI host interfaces are passed over without any
									// address check.
									if(typedata[m].getInterfaceType().getValue() == 5)   // iSCSI interface
									{
										
										int k=0;
										
										// A colon in the target's text form selects the IPv6
										// comparison against every local address; otherwise the
										// IPv4 address is compared, and only if IPv4 is enabled on
										// the port.
										if( targetAddr.toString().contains(":") && (typedata[m].getIscsi().getIpv6Enabled()) )   // IPv6
										{
											while(k < typedata[m].getIscsi().getIpv6Data().getIpv6LocalAddresses().length)
												if(new Ipv6Address(typedata[m].getIscsi().getIpv6Data().getIpv6LocalAddresses()[k++].getAddress().getValue()).equals(targetAddr))
												{
													isControllerFound = true;
													// On an IPv6 match, the labeled continue moves on to
													// the next host interface; the IPv4 match instead
													// breaks out of the host interface loop.
													continue hostInterfaceLoop;  // go on with the next host interface
												}
										} 
										else if( (typedata[m].getIscsi().getIpv4Enabled()) )    // IPv4
										{	
											if(new Ipv4Address( typedata[m].getIscsi().getIpv4Data().getIpv4AddressData().getIpv4Address().getValue()).equals(targetAddr))
											{
												isControllerFound = true;
												break;
											}
										}
									}
								}
							}		
                    	}	
                    }
                }
            }
            catch (PvcfException e)
            {
                // Rethrown so a MANAGEMENTPATH_INVALID from the second attempt reaches the caller;
                // the finally block still closes the client first.
                throw e;
            }
            catch (Exception e)
            {
                log.warn("Caught exception in setting in-band connection to MD Array: " + e);
                e.printStackTrace();
            }
            finally
            {
                // Each attempt closes its own client, including after a successful scan.
                client.close();
            }
        }	        
        // A graph fetched without any matching port is discarded and null returned.
        if(isControllerFound == true)
			return ob;
		else
			return null;
    }  

}
