package com.selnenia.pvcf.utils;

import com.selnenia.pvcf.IPAddress;
import com.selnenia.pvcf.Ipv4Address;
import com.selnenia.pvcf.Ipv6Address;
import com.selnenia.pvcf.IscsiConnection;
import com.selnenia.pvcf.IscsiPort;
import com.selnenia.pvcf.IscsiSession;
import com.selnenia.pvcf.IscsiSessionConfigDescriptor;
import com.selnenia.pvcf.IscsiTargetPortal;
import com.selnenia.pvcf.PortConnectivityData;
import com.selnenia.pvcf.ServerEthernetPort;
import com.selnenia.pvcf.exceptions.ErrorCode;
import com.selnenia.pvcf.exceptions.PvcfException;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Utility class to manage Iscsi sessions and initiators and ports.
 * 
 */
public class iscsiUtil {

    private static Logger log = Logger.getLogger(iscsiUtil.class.getName());
    
    /**
     * Chosen once at class load from os.name. When it is null, every wrapper below returns an
     * empty list, false or null, does nothing, or throws NOT_IMPLEMENTED.
     */
    private static OpSystemIscsiUtil opSystemIscsiUtil = getOpSystemIscsiUtilInstance();
    
    private final static int ISCSI_DEFAULT_TCP_PORT_NUMBER = 3260;

    /**
     * Windows is tested by prefix and Linux by exact name, so any other os.name value gives null.
     */
    private static OpSystemIscsiUtil getOpSystemIscsiUtilInstance() {
        if (SystemUtil.isSystemWindows()) {
            return MsIscsiUtil.getInstance();
        } else if (SystemUtil.isSystemLinux()) {
            return OpenIscsiUtil.getInstance();
        }
        return null;
    }

    /**
     * Gets the local host initiator ports.
     * 
     * @return List of {@link ServerEthernetPort}.
     */
    public static List<ServerEthernetPort> getLocalHostInitiatorPorts() {

        // Check iSCSI service
        List<ServerEthernetPort> iscsiInitiatorPorts = new ArrayList<ServerEthernetPort>();

        // The service is started before interfaces are listed. The start result is not checked,
        // and ports are listed whether or not it came up.
        if (!isIscsiServiceRunning()) {
            startIscsiService();
        }

        // Enumerate network interfaces

        Enumeration<NetworkInterface> displayInterfaces;
        ServerEthernetPort serverEthernetPort = null;
        try {
            displayInterfaces = NetworkInterface.getNetworkInterfaces();

            if (displayInterfaces != null) {
                while (displayInterfaces.hasMoreElements()) {

                    NetworkInterface ni = displayInterfaces.nextElement();
                    // An interface is kept only if it has at least one address, is not loopback
                    // and is up.
                    if ((ni.getInetAddresses() != null) && (ni.getInetAddresses().hasMoreElements()) && (!ni.isLoopback())) {
                        // Skip loopback and interfaces that are down
                        if (ni.isUp()) {
                            serverEthernetPort = new ServerEthernetPort(ni);
                            iscsiInitiatorPorts.add(serverEthernetPort);
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // On a SocketException the ports gathered so far are returned, which may be an empty
            // list.
            log.error("Exception occurred in getting initiator ports.");
            e.printStackTrace();
        }

        return iscsiInitiatorPorts;
    }

    /**
     * Gets the network interfaces as a map with Mac address as a key.
     * 
     * @return Map of {@link ServerEthernetPort} objects with mac address as key.
     */
    public static Map<String, ServerEthernetPort> getPortMapWithMacAsKey() {
        // Hashtable rejects null keys and values, so a port without a MAC address throws
        // NullPointerException. If two ports share a MAC, the later one replaces the earlier.
        Map<String, ServerEthernetPort> serverEthPortMac = new Hashtable<String, ServerEthernetPort>();

        for (ServerEthernetPort serverEthPort : getLocalHostInitiatorPorts()) {
            serverEthPortMac.put(serverEthPort.getMacAddress(), serverEthPort);
        }

        return serverEthPortMac;
    }

    /**
     * Gets the network interfaces as a map with Mac address as a key.
     * 
     * @param serverEthPorts List of {@link ServerEthernetPort} objects.
     * @return Map of {@link ServerEthernetPort} objects with mac address as key.
     */
    public static Map<String, ServerEthernetPort> getPortMapWithMacAsKey(List<ServerEthernetPort> serverEthPorts) {
        Map<String, ServerEthernetPort> serverEthPortMac = new Hashtable<String, ServerEthernetPort>();

        if (serverEthPorts == null) {
            return serverEthPortMac;
        }

        for (ServerEthernetPort serverEthPort : serverEthPorts) {
            serverEthPortMac.put(serverEthPort.getMacAddress(), serverEthPort);
        }

        return serverEthPortMac;
    }

    /**
     * Gets the network interfaces as a map with IP address as a key. The IP address can be
     * IPV6 or IPV4 and there can be multiple IPV6 keys (if there are multiple IPv6 addresses).
     * 
     * @return Map of {@link ServerEthernetPort} objects with IP address as key.
     */
    public static Map<String, ServerEthernetPort> getPortMapWithIpAddressAsKey(List<ServerEthernetPort> serverEthPorts) {
        // An IPv4 address is keyed by toString and skipped when zero. IPv6 link-local and routable
        // addresses are keyed in long format. If one address is on two ports, the last port wins.
        Map<String, ServerEthernetPort> serverEthPortsIP = new Hashtable<String, ServerEthernetPort>();

        if (serverEthPorts == null) {
            return serverEthPortsIP;
        }

        for (ServerEthernetPort serverEthPort : serverEthPorts) {

            // IPV4

            if ((serverEthPort.getIpv4PortConfigData() != null) && (serverEthPort.getIpv4PortConfigData().getIpAddress() != null)
                    && !serverEthPort.getIpv4PortConfigData().getIpAddress().isZero()) {
                String ipAddress = serverEthPort.getIpv4PortConfigData().getIpAddress().toString();
                serverEthPortsIP.put(ipAddress, serverEthPort);
            }

            // IPV6

            if (serverEthPort.getIpv6PortConfigData() != null) {

                String ipV6Address = null;

                if (serverEthPort.getIpv6PortConfigData().getLocalAddress() != null) {
                    ipV6Address = serverEthPort.getIpv6PortConfigData().getLocalAddress().toStringLongFormat();
                    serverEthPortsIP.put(ipV6Address, serverEthPort);
                }

                if ((serverEthPort.getIpv6PortConfigData().getRoutableAddresses() != null)
                        && (serverEthPort.getIpv6PortConfigData().getRoutableAddresses().length > 0)) {
                    for (int index = 0; index < serverEthPort.getIpv6PortConfigData().getRoutableAddresses().length; index++) {
                        ipV6Address = serverEthPort.getIpv6PortConfigData().getRoutableAddresses()[index].toStringLongFormat();
                        serverEthPortsIP.put(ipV6Address, serverEthPort);
                    }
                }
            }
        }

        return serverEthPortsIP;
    }

    /**
     * Gets the local host initiator node name.
     * 
     * @return Initiator node name.
     */
    public static String getLocalHostInitiatorNodeName() throws PvcfException {
        if (opSystemIscsiUtil != null) {
            return opSystemIscsiUtil.getLocalHostInitiatorNodeName();
        }
        throw new PvcfException(ErrorCode.NOT_IMPLEMENTED);
    }
    
    /**
     * Gets the connectivity data for every pair of host initiator port and iSCSI target port.
     * 
     * @param serverEthPorts List of {@link ServerEthernetPort} objects.
     * @param iscsiPorts List of {@link IscsiPort} objects
     * @return List of {@link PortConnectivityData} objects.
     * @throws PvcfException
     */
    public static List<PortConnectivityData> getPortConnectivityData(List<ServerEthernetPort> serverEthPorts,
            List<IscsiPort> iscsiPorts) throws PvcfException {

        // Holds one entry per target port and initiator port pair, grouped by target port. For
        // example, 2 target ports and 3 initiator ports give 6 entries. Either list being null
        // throws NullPointerException.
        List<PortConnectivityData> portConnectivityDataList = new ArrayList<PortConnectivityData>();
        List<PortConnectivityThread> portConnectivityThreadList = new ArrayList<PortConnectivityThread>();

        // Iterate through complete list of all target ports

        for (IscsiPort iscsiPort : iscsiPorts) {

            // Iterate through local host iscsi initiator ports
            for (ServerEthernetPort serverEthPort : serverEthPorts) {

                // Create a PortConnectivityThread thread
                PortConnectivityThread portConnectivityThread = new PortConnectivityThread(serverEthPort, iscsiPort);
                portConnectivityThreadList.add(portConnectivityThread);
                portConnectivityThread.run();
            }
        }

        // Get port connectivity data for all threads
        for (PortConnectivityThread portConnectivityThread : portConnectivityThreadList) {
            try {
                portConnectivityThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Entries are added in the same order the pairs were built, so position maps back to
            // the pair.
            portConnectivityDataList.add(portConnectivityThread.getPortConnectivityData());
        }

        return portConnectivityDataList;
    }

    /**
     * Private class for multi-threading capabilities for port connectivity data requests between host initiators and
     * iSCSI target ports.
     * 
     */
    private static class PortConnectivityThread extends Thread {

        private PortConnectivityData pcd;
        private ServerEthernetPort serverEthPort;
        private IscsiPort iscsiPort;

        public PortConnectivityThread(ServerEthernetPort serverEthPort, IscsiPort iscsiPort) {
            this.serverEthPort = serverEthPort;
            this.iscsiPort = iscsiPort;
        }

        public void run() {
            this.pcd = new PortConnectivityData(serverEthPort, iscsiPort);
        }

        public PortConnectivityData getPortConnectivityData() {
            return pcd;
        }
    }

    /**
     * Gets all active iSCSI sessions.
     * 
     * @return List of {@link IscsiSession}
     */
    public static List<IscsiSession> getAllSessions() {
        // Stays empty only when there is no OS helper. Otherwise the helper's list is returned as
        // it is.
        List<IscsiSession> iscsiSessions = new ArrayList<IscsiSession>();
        if (opSystemIscsiUtil != null) {
            iscsiSessions = opSystemIscsiUtil.getAllSessions();
        }
        return iscsiSessions;
    }

    /**
     * Gets the iSCSI sessions to a target node.
     * 
     * @param targetNodeName Target name
     * @return List of {@link IscsiSession}
     */
    public static List<IscsiSession> getSessions(String targetNodeName) {
        List<IscsiSession> sessionsForTargetNode = new ArrayList<IscsiSession>();

        // A session whose target node name is null throws NullPointerException in the loop below.
        if (targetNodeName == null) {
            throw new IllegalArgumentException("Target node is null");
        }

        for (IscsiSession iscsiSession : getAllSessions()) {
            if (iscsiSession.getTargetNodeName().equals(targetNodeName)) {
                sessionsForTargetNode.add(iscsiSession);
            }
        }

        return sessionsForTargetNode;
    }

    /**
     * Gets the iSCSI session to a target IP Address, if exists.
     * 
     * @param portalIpAddress iSCSI portal IP Address.
     * @return Returns session object, null if no session exists to the target IP Address
     */
    public static IscsiSession getSessionByTargetIpAddress(IPAddress portalIpAddress) {
        // Connection target addresses are compared as strings, so the address must be in the same
        // form: IPv4 via toString, IPv6 in long format. Any address that is not Ipv4Address is
        // cast to Ipv6Address.
        String targetIpAddressAsLongFormatString = "";
        if (portalIpAddress instanceof Ipv4Address) {
            targetIpAddressAsLongFormatString = portalIpAddress.toString();
        }
        else {
            targetIpAddressAsLongFormatString = ((Ipv6Address)portalIpAddress).toStringLongFormat();
        }
        
        // Returns the first session with any connection to that address. Sessions with null
        // connections are skipped.
        for (IscsiSession session : getAllSessions()) {
            List<IscsiConnection> iscsiConnections = session.getIscsiConnections();
            if (iscsiConnections == null) {
                continue;
            }
            for (IscsiConnection iscsiConnection : iscsiConnections) {
                if (iscsiConnection.getTargetIpAddress().equals(targetIpAddressAsLongFormatString)) {
                    return session;
                }
            }
        }
        return null;
    }

    /**
     * Gets the iSCSI session matching a session id.
     * 
     * @param sessionId iSCSI Session id.
     * @return Returns iSCSI session object for a session id, null if no session exists for this session id.
     */
    public static IscsiSession getSessionBySessionId(String sessionId) {
        // A null sessionId never matches, so it returns null.
        for (IscsiSession session : getAllSessions()) {
            if (session.getSessionId().equals(sessionId)) {
                return session;
            }
        }
        return null;
    }

    /**
     * Starts the iSCSI service.
     */
    public static void startIscsiService() {
        if (opSystemIscsiUtil != null) {
            opSystemIscsiUtil.startIscsiService();
        }
    }

    /**
     * Stops the iSCSI service.
     */
    public static void stopIscsiService() {
        if (opSystemIscsiUtil != null) {
            opSystemIscsiUtil.stopIscsiService();
        }
    }

    /**
     * Checks if iSCSI service is running.
     * 
     * @return true if running, false otherwise.
     */
    public static boolean isIscsiServiceRunning() {
        if (opSystemIscsiUtil != null) {
            return opSystemIscsiUtil.isIscsiServiceRunning();
        }
        return false;
    }

    /**
     * Checks if Iscsi software is installed.
     * 
     * @return true if installed, false otherwise.
     */
    public static boolean isIscsiSoftwareInstalled() {
        if (opSystemIscsiUtil != null) {
            return opSystemIscsiUtil.isIscsiSoftwareInstalled();
        }
        return false;
    }

    /**
     * Creates an iSCSI session.
     * 
     * @param configDescriptor Session configuration descriptor.
     * @param portNumber TCP port number, use 3260 as default.
     * @param targetChap Target CHAP credentials if any, null otherwise.
     * @param initiatorNodeName Initiator node name or null if initiator chap is none.
     * @return {@link IscsiSession} object or null if unsuccessful.
     * @throws PvcfException
     */
    public static IscsiSession createSession(IscsiSessionConfigDescriptor configDescriptor, int portNumber, String targetChap,
            String initiatorNodeName) throws PvcfException {
        IscsiSession iscsiSession = null;
        // Both checks run before the port default and logging, so bad input fails without a log
        // line. Non-empty CHAP requires an initiator node name.
        if ((configDescriptor.getTargetIpAddress() == null) || configDescriptor.getTargetIpAddress().isEmpty()) {
            throw new IllegalArgumentException("Invalid target IP address.");
        }
        if ((targetChap != null) && !targetChap.isEmpty() && ((initiatorNodeName == null) || initiatorNodeName.isEmpty())) {
            throw new IllegalArgumentException("Invalid initiator node name.");
        }

        // The CHAP value itself is never logged. An empty string still logs as "<CHAP>".
        log.debug("Creating session for descriptor:" + configDescriptor.toString() + " portNumber:" + portNumber + " targetChap:"
                + ((targetChap != null) ? "<CHAP>" : "None") + " initiatorNodeName:"
                + ((initiatorNodeName != null) ? initiatorNodeName : "None"));

        // Verify port number
        if (portNumber <= 0) {
            // Zero or negative means the default, for example -1 becomes 3260. Positive values are
            // passed through unchecked.
            portNumber = ISCSI_DEFAULT_TCP_PORT_NUMBER;
        }

        // Convert IP addresses to long format strings before storing in descriptor container
        String targetIpAddressAsLongFormatString = IpUtil.getIpAddressAsLongFormatString(configDescriptor
                .getTargetIpAddress());
        // A new descriptor is built so the caller's descriptor keeps its original address strings.
        // Only the two addresses carry over.
        String initiatorIpAddressAsLongFormatString = IpUtil.getIpAddressAsLongFormatString(configDescriptor
                .getInitiatorIpAddress());
        
        IscsiSessionConfigDescriptor sessionConfigDescriptor =
                new IscsiSessionConfigDescriptor(targetIpAddressAsLongFormatString , initiatorIpAddressAsLongFormatString);
        
        if (opSystemIscsiUtil != null) {
            // Returns null when there is no OS helper.
            iscsiSession = opSystemIscsiUtil.createSession(sessionConfigDescriptor, portNumber, targetChap, initiatorNodeName);
        }

        return iscsiSession;
    }

    /**
     * Creates iSCSI sessions.
     * 
     * @param configDescriptors List of session configuration descriptor.
     * @param portNumber TCP port number, use 3260 as default.
     * @param targetChap Target CHAP credentials if any, null otherwise.
     * @param initiatorNodeName Initiator node name or null if initiator chap is none.
     * @return List of {@link IscsiSession} objects that were created successfully.
     * @throws PvcfException
     */
    public static List<IscsiSession> createSessions(List<IscsiSessionConfigDescriptor> configDescriptors, int portNumber,
            String targetChap, String initiatorNodeName) throws PvcfException {
        List<IscsiSession> iscsiSessions = new ArrayList<IscsiSession>();
        IscsiSession iscsiSession;

        // Eliminate invalid (null/empty) IP addresses
        List<IscsiSessionConfigDescriptor> validConfigDescriptors = new ArrayList<IscsiSessionConfigDescriptor>();
        for (int index = 0; index < configDescriptors.size(); index++) {
            IscsiSessionConfigDescriptor configDescriptor = configDescriptors.get(index);
            // Applies the same rules as createSession, but invalid descriptors are dropped instead
            // of throwing. If CHAP is set without an initiator node name, all are dropped and an
            // empty list is returned.
            if ((configDescriptor.getTargetIpAddress() != null) && !configDescriptor.getTargetIpAddress().isEmpty() &&
                    ((targetChap == null) || targetChap.isEmpty() || ((initiatorNodeName != null) && !initiatorNodeName.isEmpty()))) {
                validConfigDescriptors.add(configDescriptor);
            }
        }

        log.debug("Creating sessions#: " + validConfigDescriptors.size());
        
        PvcfException error = null;
        for (int index = 0; index < validConfigDescriptors.size(); index++) {
            try {
                // Sessions are created one after another in list order.
                iscsiSession = createSession(validConfigDescriptors.get(index), portNumber, targetChap, initiatorNodeName);
                if (iscsiSession != null) {
                    iscsiSessions.add(iscsiSession);
                }
            } catch (PvcfException e) {
                // The first PvcfException stops the loop. Sessions already created stay open but
                // are not returned. For example, if the third of five fails, two sessions exist
                // and the caller only gets the exception.
                error = e;
                break;
            }
        }

        if (error != null) {
            throw error;
        }

        return iscsiSessions;
    }

    /**
     * Deletes an iSCSI session by session ID.
     * 
     * @param sessionId Session ID.
     * @throws PvcfException
     */
    static void deleteSession(String sessionId) throws PvcfException {
        // A null or empty ID is ignored without error.
        if ((sessionId == null) || sessionId.isEmpty()) {
            return;
        }
        if (opSystemIscsiUtil != null) {
            opSystemIscsiUtil.deleteSession(sessionId);
        }
    }

    /**
     * Deletes iSCSI sessions.
     * 
     * @param iscsiSessions List of {@link IscsiSession} to be deleted.
     * @throws PvcfException
     */
    public static void deleteSessions(List<IscsiSession> iscsiSessions) throws PvcfException {
        List<String> sessionIds = new ArrayList<String>();
        for (IscsiSession iscsiSession : iscsiSessions) {
            // Null IDs are collected here and filtered out in deleteSessionsBySessionId.
            sessionIds.add(iscsiSession.getSessionId());
        }
        deleteSessionsBySessionId(sessionIds);
    }

    /**
     * Deletes iSCSI sessions by session IDs.
     * 
     * @param sessionIds List of Session IDs to be deleted.
     * @throws PvcfException
     */
    public static void deleteSessionsBySessionId(List<String> sessionIds) throws PvcfException {
        log.debug("Deleting sessions#: " + sessionIds.size());
        // A PvcfException from one deletion stops the loop, so later IDs are not deleted.
        for (int index = 0; index < sessionIds.size(); index++) {
            if ((sessionIds.get(index) != null) && !sessionIds.get(index).isEmpty()) {
                deleteSession(sessionIds.get(index));
            }
        }
    }

    /**
     * Cleanup / delete sessions to a target node.
     * 
     * @param targetNodeName Target node name.
     * @param sessionsToKeep Sessions to keep.
     * @param deleteUnlisted True to delete un-listed sessions, false otherwise.
     * @throws PvcfException
     */
    public static void cleanupSessionsForTargetNode(String targetNodeName, List<IscsiSession> sessionsToKeep,
            boolean deleteUnlisted) throws PvcfException {

        // getSessions throws IllegalArgumentException for a null target node name before anything
        // is deleted.
        Vector<IscsiSession> activeSessions =  new Vector<IscsiSession>(getSessions(targetNodeName));
        IscsiSession session;
        List<IscsiSession> sessionsToDelete = new ArrayList<IscsiSession>();
        List<IscsiSession> sessionsToCleanup = new ArrayList<IscsiSession>();

        // With a null keep list nothing is deleted, and portal cleanup gets an empty list.
        if (sessionsToKeep != null) {   
            List<String> sessionsToKeepKeysList = new ArrayList<String>();
            for (IscsiSession sessionToKeep:sessionsToKeep) {
                if ((sessionToKeep.getIscsiConnections() != null) &&
                        !sessionToKeep.getIscsiConnections().isEmpty()) {                  
                    for (IscsiConnection iscsiConnection:sessionToKeep.getIscsiConnections()) {
                        sessionsToKeepKeysList.add(iscsiConnection.getInitiatorIpAddress() + "_" + iscsiConnection.getTargetIpAddress());
                    }
                }
            }
            for (int index = 0; index < activeSessions.size(); index++) {
                session = activeSessions.get(index);
                // Membership uses IscsiSession.equals.
                if (!sessionsToKeep.contains(session)) {
                    // With deleteUnlisted set, every active session not in the keep list is
                    // deleted, whatever its path.
                    if (deleteUnlisted) {
                        sessionsToDelete.add(session);
                    }
                    else {
                        if ((session.getIscsiConnections() != null) &&
                                !session.getIscsiConnections().isEmpty()) {                 
                            // Only the first connection is checked. An unlisted session on the
                            // same path as a kept one is deleted. Otherwise it is left open, and
                            // its portal is also kept in cleanup.
                            if(sessionsToKeepKeysList.contains(session.getIscsiConnections().get(0).getInitiatorIpAddress() + "_" +
                                    (session.getIscsiConnections().get(0)).getTargetIpAddress())) {
                                sessionsToDelete.add(session);
                            }
                            else {
                                // Unlisted sessions with no connections are neither deleted nor
                                // passed to portal cleanup.
                                sessionsToCleanup.add(session);
                            }
                        }
                    }
                }
            }
        }

        // Sessions are deleted before portal cleanup, so portals of deleted sessions are not
        // protected by a live session.
        deleteSessions(sessionsToDelete);

        if (sessionsToKeep != null) {
            // The cleanup list holds the sessions whose portals survive: the kept ones plus
            // unlisted sessions on other paths.
            sessionsToCleanup.addAll(sessionsToKeep);
        }
        cleanupPersistentTargetPortalsByTargetNode(targetNodeName, sessionsToCleanup);
    }

    /**
     * Gets a list of persistent iSCSI target portals for all targets.
     * 
     * @return List of {@link IscsiTargetPortal} objects.
     */
    public static List<IscsiTargetPortal> getAllPersistentTargetPortals() {

        List<IscsiTargetPortal> persistentTargetPortals = new ArrayList<IscsiTargetPortal>();

        // Persistent portals exist only on Windows. On other systems the list is empty.
        if (SystemUtil.isSystemWindows()) {
            persistentTargetPortals = MsIscsiUtil.getAllPersistentTargetPortals();
        }

        return persistentTargetPortals;

    }

    /**
     * Gets a list of all persistent iSCSI target portals for a target node.
     * 
     * @param nodeName Target node name.
     * @return List of {@link IscsiTargetPortal} objects.
     */
    public static List<IscsiTargetPortal> getPersistentTargetPortalsByTargetNode(String nodeName) {

        List<IscsiTargetPortal> targetPortalsByName = new ArrayList<IscsiTargetPortal>();
        List<IscsiTargetPortal> allTargetPortals = new ArrayList<IscsiTargetPortal>();

        if (SystemUtil.isSystemWindows()) {
            allTargetPortals = MsIscsiUtil.getAllPersistentTargetPortals();

            for (IscsiTargetPortal targetPortal : allTargetPortals) {
                // Portals with a null node name are skipped. A null nodeName matches nothing.
                if ((targetPortal.getTargetNodeName() != null) && targetPortal.getTargetNodeName().equals(nodeName)) {
                    targetPortalsByName.add(targetPortal);
                }
            }
        }

        return targetPortalsByName;
    }

    /**
     * Removes a persistent iSCSI target portal.
     * 
     * @param iscsiTargetPortal Target portal to be removed.
     */
    public static void removePersistentTargetPortal(IscsiTargetPortal iscsiTargetPortal) {
        // Does nothing on systems other than Windows.
        if (SystemUtil.isSystemWindows()) {
            MsIscsiUtil.removePersistentTargetPortal(iscsiTargetPortal);
        }
    }

    /**
     * Cleans up persistent iSCSI target portals for a target node, keeps specified sessions.
     * 
     * @param targetNodeName Target node name.
     * @param sessionsToKeep List of {@link IscsiSession} objects to be kept.
     */
    public static void cleanupPersistentTargetPortalsByTargetNode(String targetNodeName, List<IscsiSession> sessionsToKeep) {
        if (opSystemIscsiUtil != null) {
            opSystemIscsiUtil.cleanupPersistentTargetPortals(targetNodeName, sessionsToKeep);
        }
    }

    /**
     * Private class for multi-threading capabilities when creating multiple sessions between host initiators and
     * iSCSI target ports.
     * 
     */
    private static class CreateSessionThread extends Thread {
        private IscsiSessionConfigDescriptor configDescriptor;
        private int portNumber = 0;
        private String targetChap;
        private String initiatorNodeName;
        private IscsiSession session;

        public CreateSessionThread(IscsiSessionConfigDescriptor configDescriptor, int portNumber, String targetChap,
                String initiatorNodeName) {
            this.configDescriptor = configDescriptor;
            this.portNumber = portNumber;
            this.targetChap = targetChap;
            this.initiatorNodeName = initiatorNodeName;
        }

        /**
         * A PvcfException is printed and leaves session null, so getSession returns null both on
         * failure and when there is no OS helper.
         */
        public void run() {
            try {
                session = createSession(configDescriptor, portNumber, targetChap, initiatorNodeName);
            } catch (PvcfException e) {
                e.printStackTrace();
            }
        }

        public IscsiSession getSession() {
            return this.session;
        }
    }
}
