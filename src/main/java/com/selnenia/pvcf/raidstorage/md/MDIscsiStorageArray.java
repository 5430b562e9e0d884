/*
 * Represents a storage array reached over iSCSI and links the host's iSCSI sessions with the
 * sessions the array reports. populateFromNode copies the first target's node name, alias and
 * configured authentication methods from the discovery bundle into the property keeper; the
 * getters, configureSessions and the session maps all read them back. setTargetAuthMethod rewrites
 * the target's authentication settings through a SYMbol client call and then updates the stored
 * CHAP secret and method. Host and array sessions are matched through a shared key string built
 * from initiator IP, target IP and target port. getRecommendedIscsiConfig builds candidate session
 * layouts by chaining up to four target ports per controller, first with a strict peer-controller
 * search and then with a looser per-controller grouping.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.InterfacePort;
import com.selnenia.pvcf.Ipv4Address;
import com.selnenia.pvcf.Ipv6Address;
import com.selnenia.pvcf.IscsiConnection;
import com.selnenia.pvcf.IscsiPort;
import com.selnenia.pvcf.IscsiSession;
import com.selnenia.pvcf.IscsiSessionConfigDescriptor;
import com.selnenia.pvcf.PortConnectivityData;
import com.selnenia.pvcf.ServerEthernetPort;
import com.selnenia.pvcf.exceptions.ErrorCode;
import com.selnenia.pvcf.exceptions.IscsiSessionCleanupFailedException;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.exceptions.VendorPVCFException;
import com.selnenia.pvcf.interfaces.IIscsiConfig;
import com.selnenia.pvcf.raidstorage.Chassis;
import com.selnenia.pvcf.raidstorage.Controller;
import com.selnenia.pvcf.raidstorage.ControllerIscsiConfigData;
import com.selnenia.pvcf.raidstorage.DeviceIscsiConfigData;
import com.selnenia.pvcf.raidstorage.InitiatorPortIscsiConfigData;
import com.selnenia.pvcf.raidstorage.IscsiConfigDescMapping;
import com.selnenia.pvcf.raidstorage.IscsiConfigDescMappingCollection;
import com.selnenia.pvcf.raidstorage.StorageArray;
import com.selnenia.pvcf.raidstorage.TargetPortIscsiConfigData;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.enums.IscsiTargetAuthMethod;
import com.selnenia.pvcf.raidstorage.md.internal.ReturnCodeToString;
import com.selnenia.pvcf.raidstorage.md.internal.SYMbolClient;
import com.selnenia.pvcf.raidstorage.md.internal.Utility;
import com.selnenia.pvcf.utils.SystemUtil;
import com.selnenia.pvcf.utils.iscsiUtil;

import devmgr.versioned.jrpc.RPCError;
import devmgr.versioned.symbol.AuthMethodTypeData;
import devmgr.versioned.symbol.AuthenticationBundle;
import devmgr.versioned.symbol.AuthenticationMethod;
import devmgr.versioned.symbol.EncryptedPassword;
import devmgr.versioned.symbol.GetIscsiSessionsFilter;
import devmgr.versioned.symbol.GetIscsiSessionsType;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.ProcedureTimeout;
import devmgr.versioned.symbol.ReturnCode;
import devmgr.versioned.symbol.ScsiAlias;
import devmgr.versioned.symbol.ScsiProtocolEndpoint;
import devmgr.versioned.symbol.TargetChangeableProperties;
import devmgr.versioned.symbol.TargetPropertiesUpdateDescriptor;
import devmgr.versioned.symbol.TcpProtocolEndpoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class provides the higher level abstraction interface for iscsi specific functionality of storage array. The
 * various services implement the functionality using vendor specific APIs of storage array
 *
 * @see com.selnenia.pvcf.raidstorage.md.MDStorageArray
 * @see com.selnenia.pvcf.interfaces.IIscsiConfig
 */
public class MDIscsiStorageArray extends MDStorageArray implements IIscsiConfig {

    /**
     * Storage array iscsi chap password: defaults to an empty string
     */
    private String targetChapPassword = "";
    private static Logger log = Logger.getLogger(MDIscsiStorageArray.class.getName());
    /**
     * Keys into m_propertyKeeper. populateFromNode writes all three and setTargetAuthMethod
     * rewrites the method key. The getters call toString or cast on the stored value, so they
     * depend on these entries having been filled first.
     */
    protected final String PROPERTY_TARGET_NODE_NAME = "targetNodeName";
    protected final String PROPERTY_ISCSI_ALIAS = "iscsiAlias";
    protected final String PROPERTY_TARGET_AUTH_METHOD = "targetAuthMethod";

    /**
     * @see com.selnenia.pvcf.raidstorage.md.MDStorageArray
     */
    protected MDIscsiStorageArray(List<Chassis> chassis, List<Controller> controllers) {
        // This constructor does not call populateFromNode, so the target node name, alias and auth
        // method properties stay unset until something else fills them.
        super(chassis, controllers);
    }

    /**
     * @see com.selnenia.pvcf.raidstorage.md.MDStorageArray
     */
    protected MDIscsiStorageArray(List<Chassis> chassis, List<Controller> controllers, DiscoveryNode node) {
        // The base class is initialised from the node first, and then the iSCSI-specific keys are
        // added from the same node.
        super(chassis, controllers, node);
        populateFromNode(node);
    }

    /**
     * populate iscsi specific configuration from the discovery node
     *
     * @param node discovery node
     * @see com.selnenia.pvcf.raidstorage.md.DiscoveryNode
     */
    @Override
    protected void populateFromNode(DiscoveryNode node) {
        // The base properties are loaded first; this override only adds the three iSCSI keys on
        // top of them.
        super.populateFromNode(node);        
        ObjectBundle objB = node.objBundle;
        byte []tempTarget;
        // Only the first entry of the storage pool bundle's target array is read, so the array is
        // assumed to expose at least one target. The raw node-name bytes are turned into a String
        // with the platform default charset.
        tempTarget=objB.getStoragePoolBundle().getTarget()[0].getNodeName().getIscsiNodeName().getValue();
        String strTempTarget = new String(tempTarget);
        m_propertyKeeper.put(PROPERTY_TARGET_NODE_NAME, strTempTarget);
        // The alias is stored as the toString of the iscsiAlias value, and getIscsiAlias returns
        // it unchanged.
        m_propertyKeeper.put(PROPERTY_ISCSI_ALIAS, objB.getStoragePoolBundle().getTarget()[0].getAlias().getIscsiAlias().toString());
        // The array's configured auth method entries are converted into a single
        // IscsiTargetAuthMethod value, which getTargetAuthMethod casts back out of the keeper.
        m_propertyKeeper.put(PROPERTY_TARGET_AUTH_METHOD, IscsiTargetAuthMethod.converttoIscsiTargetAuthMethod
                (objB.getStoragePoolBundle().getTarget()[0].getConfiguredAuthMethods().getAuthMethodData()));
    }

    /**
     * @see com.selnenia.pvcf.raidstorage.md.MDStorageArray
     */
    @Override
    public List<IscsiSession> configureSessions(List<IscsiSessionConfigDescriptor> configDescriptors, boolean cleanup)
            throws PvcfException {
        // This initial empty list is replaced by the result of createSessions below.
        List<IscsiSession> currentSessions = new ArrayList<IscsiSession>();

        // use the TCP port of the first data port
        int tcpPortNumber = 0;
        // Every session uses the TCP port of the first data port. If the array has no data ports
        // the port number stays 0.
        List<InterfacePort> iscsiPorts = this.getInterfacePortsOfType(IntfPortFunctionalType.INTF_DATA);
        if (!iscsiPorts.isEmpty()) {
            tcpPortNumber = ((IscsiPort) iscsiPorts.get(0)).getTcpPortNumber();
        }

        // A stored CHAP password is required only for TARGET_AUTH_CHAP, not for TARGET_AUTH_BOTH.
        // The stored value comes from setPropertyTargetChap, which setTargetAuthMethod also calls.
        // An empty stored password fails here before any session is created.
        if ((this.getTargetAuthMethod() == IscsiTargetAuthMethod.TARGET_AUTH_CHAP) && (this.targetChapPassword.equals
                (""))) {
            throw new PvcfException(ErrorCode.INVALID_OR_MISSING_TARGET_CHAP);
        }
        // Sessions are built from the caller's descriptors, the shared TCP port, the stored CHAP
        // password and the target node name read back from the property keeper.
        currentSessions = iscsiUtil.createSessions(configDescriptors, tcpPortNumber, this.targetChapPassword,
                getProperty(PROPERTY_TARGET_NODE_NAME).toString());
        // Cleanup and the agent restart run only when at least one session was created. An empty
        // result is returned without contacting the agent.
        if (!currentSessions.isEmpty()) {
            try {
                iscsiUtil.cleanupSessionsForTargetNode(getProperty(PROPERTY_TARGET_NODE_NAME).toString(),
                        currentSessions, cleanup);
            } catch (PvcfException e) {
                // A cleanup failure is wrapped together with the sessions that were created, so
                // callers still get them, and the original exception is attached as additional
                // info.
                IscsiSessionCleanupFailedException iscsiSessionCleanupFailedException =
                        new IscsiSessionCleanupFailedException(currentSessions);
                iscsiSessionCleanupFailedException.setAdditionalExceptionInfo(e);
                // The agent is restarted before the wrapped exception is thrown, so a restart
                // happens on both the failure path and the success path below.
                MDStorageArrayManager.agentRestart(true);
                throw iscsiSessionCleanupFailedException;
            }
            MDStorageArrayManager.agentRestart(true);
        }
        return currentSessions;
    }

    /**
     * @see com.selnenia.pvcf.raidstorage.md.MDStorageArray
     */
    @Override
    public List<IscsiSession> autoConfigureSessions() throws PvcfException {
        // Recommends a layout from the local host's initiator ports and all of the array's data
        // ports, then creates those sessions without the cleanup flag.
        return configureSessions(getRecommendedIscsiConfig(iscsiUtil.getLocalHostInitiatorPorts(), getIscsiPorts()), false);
    }

    /**
     * @see com.selnenia.pvcf.raidstorage.md.MDStorageArray
     * @see com.selnenia.pvcf.interfaces.IIscsiConfig
     */
    @Override
    public String getTargetNodeName() {
        return getProperty(PROPERTY_TARGET_NODE_NAME).toString();
    }

    /**
     * @see com.selnenia.pvcf.raidstorage.md.MDStorageArray
     * @see com.selnenia.pvcf.interfaces.IIscsiConfig
     */
    @Override
    public String getHostIpAddress() {
        // Always returns null.
        return null;
    }

    /**
     * @see com.selnenia.pvcf.raidstorage.md.MDStorageArray
     * @see com.selnenia.pvcf.interfaces.IIscsiConfig
     */
    @Override
    public List<IscsiSession> getCurrentSessions() {
        // Host-side sessions are the base of the result; array-side data only adds the device
        // session id, and on Linux the initiator port number.
        List<IscsiSession> serverSessions = new ArrayList<IscsiSession>();

        Map<String, IscsiSession> serverIscsiSessionsMap = getServerIscsiSessionsMap();
        Map<String, IscsiSession> deviceIscsiSessionsMap = getDeviceIscsiSessionsMap();

        // If the array reports nothing but the host has sessions, the host sessions are returned
        // as they are, without device ids. If both maps are empty, the loop below returns an empty
        // list.
        if ((deviceIscsiSessionsMap.isEmpty()) && (!serverIscsiSessionsMap.isEmpty())) {
            for (Map.Entry<String, IscsiSession> entry : serverIscsiSessionsMap.entrySet()) {
                serverSessions.add(entry.getValue());
            }
            return serverSessions;
        }

        // populate device session id into IscsiSession instances for server info
        // Ensure we are getting intersection of server and device session info.

        for (String sessionNexus : serverIscsiSessionsMap.keySet()) {
            // Every host session is added to the result, whether or not the array reports a
            // session under the same key. Only matched ones receive a device session id.
            IscsiSession serverSession = serverIscsiSessionsMap.get(sessionNexus);
            if (deviceIscsiSessionsMap.containsKey(sessionNexus)) {
                IscsiSession deviceSession = deviceIscsiSessionsMap.get(sessionNexus);
                serverSession.setDeviceSessionId(deviceSession.getDeviceSessionId());

                // On non-Windows systems the key has no initiator port part, so the match is made
                // on IPs and target port alone. Here the initiator port number is copied from the
                // array's first connection into the host's first connection, provided both have at
                // least one connection.
                if (SystemUtil.isSystemLinux()) {
                    if (!serverSession.getIscsiConnections().isEmpty() && !deviceSession.getIscsiConnections().isEmpty())
                        serverSession.getIscsiConnections().get(0).setInitiatorPortNumber(deviceSession.getIscsiConnections().get(0).getInitiatorPortNumber());
                }
            }
            serverSessions.add(serverSession);
        }
        return serverSessions;
    }

    /**
     * @see com.selnenia.pvcf.raidstorage.md.MDStorageArray
     * @see com.selnenia.pvcf.interfaces.IIscsiConfig
     */
    @Override
    public String getIscsiAlias() {
        return getProperty(PROPERTY_ISCSI_ALIAS).toString();

    }

    /**
     * @see com.selnenia.pvcf.raidstorage.md.MDStorageArray
     * @see com.selnenia.pvcf.interfaces.IIscsiConfig
     */
    @Override
    public IscsiTargetAuthMethod getTargetAuthMethod() {
        // Casts whatever populateFromNode or setTargetAuthMethod stored under the auth-method key.
        return (IscsiTargetAuthMethod) getProperty(PROPERTY_TARGET_AUTH_METHOD);
    }

    /**
     * This function Sets the Target Authentication method. The user can set the Authentication
     * to either 'None' or 'CHAP' or 'BOTH'. CHAP ->ALL iSCSI initiators are required to provide CHAP authentication.
     * The target providesonly one-way authentication;
     * BOTH -> iSCSI initiators aren't required to provide CHAP authentication, but the target storage array responds
     * to authentication attempts.
     * The initiators also authenticate the identity of the target.
     *
     * @param targetAuthMethod : iSCSI target Authentication method.
     * @param chapSecret       : User provides the new CHAP secret that needs to be set.
     */
    @Override
    public void setTargetAuthMethod(IscsiTargetAuthMethod targetAuthMethod, String chapSecret) throws PvcfException {
        // The client is opened fresh for each call and closed in the finally block. A failed
        // connect raises MANAGEMENTPATH_INVALID, which the PvcfException catch rethrows unchanged.
        SYMbolClient symClient = null;
        ReturnCode rcode;
        try {
            if (symClient == null) {
                symClient = connect();
                if (!symClient.connect()) {
                    PvcfException pvcfException = new PvcfException(ErrorCode.MANAGEMENTPATH_INVALID);
                    throw pvcfException;
                }
            }
            // The object graph is read live from the array rather than from the discovery node, so
            // the update is based on the current target settings.
            ObjectBundle obj = symClient.getRawClient().getObjectGraph();
            // The first target's current auth entries are kept so that an existing encrypted CHAP
            // secret can be reused when no new secret is given.
            AuthMethodTypeData[] authmethods = obj.getStoragePoolBundle().getTarget()[0].getConfiguredAuthMethods()
                    .getAuthMethodData();
            // This loop body runs exactly once, for c equal to 0.
            for (int c = 0; c < 1; c++) {
                AuthenticationBundle auth_bundle = new AuthenticationBundle();
                AuthMethodTypeData[] auth = null;
                TargetPropertiesUpdateDescriptor targetPropertyUpdate = new TargetPropertiesUpdateDescriptor();
                TargetChangeableProperties cprops = new TargetChangeableProperties();

                AuthenticationBundle[] targetbundle = new AuthenticationBundle[1];
                ScsiAlias[] scsilias = new ScsiAlias[1];
                EncryptedPassword[] epass = new EncryptedPassword[1];
                /*If nothing is passed it, I'll set it to empty*/
                if (chapSecret == null) {
                    // A null secret is treated the same as an empty one, which means "keep the
                    // existing CHAP secret" for BOTH or CHAP.
                    chapSecret = "";
                }
                if ((targetAuthMethod == IscsiTargetAuthMethod.TARGET_AUTH_BOTH) || (targetAuthMethod == IscsiTargetAuthMethod.TARGET_AUTH_CHAP)) {
                    // With no new secret, the encrypted secret is taken from an existing entry
                    // whose method value is 4, the same value the CHAP branch below writes. If
                    // several entries match, the last one wins. If none matches, epass[0] stays
                    // null.
                    if (chapSecret.isEmpty()) {
                        for (int l = 0; l < authmethods.length; l++) {
                            if (authmethods[l].getAuthMethod().getValue() == 4)
                                epass[0] = authmethods[l].getChapSecret()[0];
                        }
                    } else
                        epass[0] = BuildEncryptedChapPassword(chapSecret, getPropertyUserAuthenticationData()
                                .getPassword());
                }
                EncryptedPassword[] noChapPassword = new EncryptedPassword[1];
                // An encrypted empty secret is always built and attached to the entry with method
                // value 2, which is used for NONE and as the first entry of BOTH.
                noChapPassword[0] = BuildEncryptedChapPassword("", getPropertyUserAuthenticationData()
                        .getPassword());
                // BOTH writes two entries in order: [value 2 with the empty secret, value 4 with
                // epass]. NONE writes only the value-2 entry and CHAP writes only the value-4
                // entry. Any other enum value reaches the empty default and leaves auth null.
                switch (targetAuthMethod) {
                    case TARGET_AUTH_BOTH:
                        auth = new AuthMethodTypeData[2];
                        AuthenticationMethod noauthmethod = new AuthenticationMethod();
                        AuthMethodTypeData noauthtypedata = new AuthMethodTypeData();
                        noauthmethod.setValue(2);
                        noauthtypedata.setAuthMethod(noauthmethod);
                        noauthtypedata.setChapSecret(noChapPassword);
                        auth[0] = noauthtypedata;

                        AuthenticationMethod authmethod = new AuthenticationMethod();
                        AuthMethodTypeData authtypedata = new AuthMethodTypeData();
                        authmethod.setValue(4);
                        authtypedata.setAuthMethod(authmethod);
                        authtypedata.setChapSecret(epass);
                        auth[1] = authtypedata;
                        break;

                    case TARGET_AUTH_NONE:
                    case TARGET_AUTH_CHAP:
                        auth = new AuthMethodTypeData[1];
                        AuthenticationMethod authenmethod = new AuthenticationMethod();
                        AuthMethodTypeData authentypedata = new AuthMethodTypeData();
                        if (targetAuthMethod == IscsiTargetAuthMethod.TARGET_AUTH_NONE) {
                            authenmethod.setValue(2);
                            authentypedata.setChapSecret(noChapPassword);
                        } else {
                            authenmethod.setValue(4);
                            authentypedata.setChapSecret(epass);
                        }
                        authentypedata.setAuthMethod(authenmethod);
                        auth[0] = authentypedata;
                        break;
                    default:
                }
                auth_bundle.setAuthMethodData(auth);
                targetbundle[0] = auth_bundle;
                // The current alias is sent back unchanged, so the update changes only the
                // authentication methods.
                scsilias[0] = obj.getStoragePoolBundle().getTarget()[0].getAlias();

                cprops.setConfiguredAuthMethods(targetbundle);
                cprops.setAlias(scsilias);

                targetPropertyUpdate.setSettings(cprops);
                // The update is addressed to the first target's reference, the same target whose
                // auth entries were read above.
                targetPropertyUpdate.setTarget(obj.getStoragePoolBundle().getTarget()[0].getTargetRef());
                log.info("SAconfig: changing CHAP ");
                // The client password and procedure timeout are set again before each attempt.
                // There are at most two attempts: a return value of 1 sets k to 0 and stops the
                // loop; any other value decrements k. For example, fail then fail gives k equal to
                // 1, then 0, and the second failure throws a PvcfException mapped from the return
                // code, with the vendor text attached.
                int k = 2;
                while (k > 0) {
                    Utility.setClientPassword(getPropertyUserAuthenticationData().getPassword(), symClient
                            .getRawClient());
                    symClient.getRawClient().setTimeout(new ProcedureTimeout().getProcTimeout(197));
                    rcode = symClient.getRawClient().setTargetProperties(targetPropertyUpdate);
                    if (rcode.getValue() != 1) {
                        k--;
                        log.warn("CHAP: " + ReturnCodeToString.toString(rcode));
                        if (k == 0) {
                            throw new PvcfException(convertToPVCFExceptionCode(rcode), new VendorPVCFException
                                    (ReturnCodeToString.toString(rcode)));
                        }
                    } else {
                        k = 0;
                    }
                }
                // remember the CHAP secret and the method that were set on the target
                this.setPropertyTargetChap(chapSecret);
                // These run only after a successful update. When an existing secret was reused,
                // the stored password becomes an empty string, and a later configureSessions with
                // CHAP then rejects it with INVALID_OR_MISSING_TARGET_CHAP.
                this.setProperty(PROPERTY_TARGET_AUTH_METHOD, targetAuthMethod);
            }
        } catch (PvcfException e) {
            // PvcfExceptions raised above, from connect failures or retry exhaustion, pass through
            // unchanged. Every other exception becomes VENDOR_API_FAILED.
            throw e;
        } catch (Exception e) {
            // A message containing TIMEOUT only changes the log text; both branches throw the same
            // error code.
            if (e.getMessage() != null && e.getMessage().contains("TIMEOUT")) {
                log.error("error timeout");
                throw new PvcfException(ErrorCode.VENDOR_API_FAILED);
            } else {
                log.error("Unable to complete the Update Chap process");
                throw new PvcfException(ErrorCode.VENDOR_API_FAILED);
            }
        } finally {
            // The client is closed on every path once it has been obtained from connect().
            if (symClient != null) {
                symClient.close();
            }
        }
    }

    /**
     * API to get a reference to the storage array instance
     *
     * @return this
     */
    @Override
    public StorageArray getStorageArray() {
        // Returns this object, which already is the storage array.
        return this;
    }

    /**
     * @see com.selnenia.pvcf.interfaces.IIscsiConfig
     */
    @Override
    public List<IscsiSessionConfigDescriptor> getRecommendedIscsiConfig(
            List<ServerEthernetPort> initiatorPorts,
            List<IscsiPort> targetPorts) throws PvcfException {
        // Passing null connectivity makes the three-argument overload compute it from the given
        // ports.
        return getRecommendedIscsiConfig(initiatorPorts, targetPorts, null);
    }


    /**
     * @see com.selnenia.pvcf.interfaces.IIscsiConfig
     */
    @Override
    public List<IscsiSessionConfigDescriptor> getRecommendedIscsiConfig(
            List<ServerEthernetPort> initiatorPorts,
            List<IscsiPort> targetPorts,
            List<PortConnectivityData> portConnectivityData) throws PvcfException {
        List<IscsiSessionConfigDescriptor> configDescriptors = new ArrayList<IscsiSessionConfigDescriptor>();
        // When the caller supplies no connectivity data, it is derived from the initiator and
        // target ports.
        if (portConnectivityData == null)
            portConnectivityData = iscsiUtil.getPortConnectivityData(initiatorPorts, targetPorts);
        /*Map of (target port Mac Address Vs) List of PortConnectivityData */
        Map<String, List<PortConnectivityData>> targetPortConnectivityMap = PortConnectivityData.getMapWithTargetPortMacAsKey(portConnectivityData);
        if (targetPortConnectivityMap.isEmpty())
            return configDescriptors;

        // Map of string repr of Ip Addresses Vs. ServerEthernetPort objects.
        Map<String, ServerEthernetPort> serverEthernetPortMap = iscsiUtil.getPortMapWithIpAddressAsKey(initiatorPorts);
        /* Map of String repr of Mac address of the given target ports Vs. IscsiPort */
        Map<String, IscsiPort> initiatorPortMap = getPortMapWithMacAsKey(targetPorts);

        /* Map of String representing the storage array target port mac address Vs. corresponding number of
           sessions currently established. */
        Map<String, Integer> arrayTargetPortSessionCountMap = getTargetPortSessionCountMap();

        /* Map of String representing the node host's initiator port mac address Vs. corresponding number of sessions
           currently established for them. */
        Map<String, Integer> initiatorPortSessionCountMap = getInitiatorPortSessionCountMap();

        /* Collection of controllers in the array */
        List<Controller> controllers = getControllers();
        DeviceIscsiConfigData deviceConfigData = new DeviceIscsiConfigData();
        // Controllers are visited in list order, and the list index is recorded as the slot
        // number.
        for (int controllerId = 0; controllerId < controllers.size(); controllerId++) {
            List<IscsiPort> controllerIscsiPorts = getIscsiPorts(controllers.get(controllerId));
            Map<String, IscsiPort> controllerPortMap = getPortMapWithMacAsKey(controllerIscsiPorts);

            ControllerIscsiConfigData controllerConfigData = new ControllerIscsiConfigData();
            controllerConfigData.setSlotNumber(controllerId);
            List<TargetPortIscsiConfigData> targetPorts2 = new ArrayList<TargetPortIscsiConfigData>();
            for (Map.Entry<String, List<PortConnectivityData>> targetPortConnectivityEntry : targetPortConnectivityMap.entrySet()) {
                String targetPortMac = targetPortConnectivityEntry.getKey();
                // is the target port on this controller ?
                if (!controllerPortMap.containsKey(targetPortMac))
                    continue;

                if (!initiatorPortMap.containsKey(targetPortMac))
                    continue;

                TargetPortIscsiConfigData targetPortConfigData = new TargetPortIscsiConfigData
                        (controllerPortMap.get(targetPortMac), targetPortConnectivityEntry.getValue(),
                                serverEthernetPortMap, initiatorPortSessionCountMap);

                // A port with no entry in the count map is treated as having 0 sessions.
                int sessionCount = 0;
                if (arrayTargetPortSessionCountMap.containsKey(targetPortMac))
                    sessionCount = arrayTargetPortSessionCountMap.get(targetPortMac);
                targetPortConfigData.setCurrentSessionCount(sessionCount);
                targetPorts2.add(targetPortConfigData);
            }
            // Ports are sorted by current session count, ascending, so the least-loaded ports come
            // first in every chain built below.
            Collections.sort(targetPorts2, TargetPortIscsiConfigData.comparatorToSortBySessionCountInAscendingOrder);
            // Controllers with no usable ports are left out, so the list can hold 0, 1 or 2
            // entries and its index can differ from the slot number set above.
            if (!targetPorts2.isEmpty()) {
                controllerConfigData.setPortIscsiConfigData(targetPorts2);
                deviceConfigData.getControllerIscsiConfigData().add(controllerConfigData);
            }
        }
        log.debug(deviceConfigData.toString());
        // If no controller has any usable target port, an empty list is returned.
        if (deviceConfigData.getControllerIscsiConfigData().isEmpty()) {
            log.info("No connectivity data found for iSCSI configuraiton. Returning empty list." + deviceConfigData
                    .toString());
            return configDescriptors;
        }
        // now for relationships
        if (deviceConfigData.getControllerIscsiConfigData().size() == 2) {
            deviceConfigData.getControllerIscsiConfigData().get(0).setPeerTargetPortData
                    (deviceConfigData.getControllerIscsiConfigData().get(1));
        }
        /* Arrary of 2 IscsiConfigDescMappingCollection instances. */
        List<IscsiConfigDescMappingCollection> mappingCollection = new ArrayList<>();
        mappingCollection.add(new IscsiConfigDescMappingCollection());
        mappingCollection.add(new IscsiConfigDescMappingCollection());
        boolean ipv4Addresses = true;
        // The strict search runs only with two controllers present. With one controller both
        // collections stay empty and the looser fallback below is used.
        if (deviceConfigData.getControllerIscsiConfigData().size() == 2) {
            for (int controllerConfigId = 0; controllerConfigId < 2; controllerConfigId++) {
                // Both passes walk the ports of controller 0 in the device data; what changes
                // between passes is ipv4Addresses, which is true on the first pass and false on
                // the second.
                List<TargetPortIscsiConfigData> ctrlTargetPorts = deviceConfigData.getControllerIscsiConfigData().get(0).getPortIscsiConfigData();
                for (int rootTargetPortId = 0; rootTargetPortId < ctrlTargetPorts.size(); rootTargetPortId++) {
                    for (InitiatorPortIscsiConfigData rootInitiatorPort : ctrlTargetPorts.get(rootTargetPortId)
                            .getReachableInitiatorPortData()) {
                        // Each root initiator is paired with descriptors toward the peer
                        // controller. A null list means no peer pairing, and that initiator is
                        // skipped.
                        List<IscsiSessionConfigDescriptor> rootSessionDescs = rootInitiatorPort
                                .getPeerCtrlConfigDescriptors(ipv4Addresses);
                        if (rootSessionDescs == null)
                            continue;
                        for (IscsiSessionConfigDescriptor rootSessionDesc : rootSessionDescs) {
                            // A level-1 mapping is [root initiator descriptor, one peer
                            // descriptor], and every level-1 mapping is recorded in the collection
                            // for this pass.
                            List<IscsiSessionConfigDescriptor> desc1 = new ArrayList<IscsiSessionConfigDescriptor>();
                            if (ipv4Addresses)
                                desc1.add(rootInitiatorPort.getIpv4ConfigDescriptor());
                            else
                                desc1.add(rootInitiatorPort.getIpv6ConfigDescriptorWithPeerMapping());
                            desc1.add(rootSessionDesc);
                            IscsiConfigDescMapping level1Mapping = new IscsiConfigDescMapping(desc1);
                            mappingCollection.get(controllerConfigId).add(level1Mapping);
                            // Each deeper level picks a different target port from all earlier
                            // levels and extends a copy of the previous mapping. Every prefix is
                            // recorded too. For example, with three ports A, B and C, each with
                            // one initiator and one peer descriptor, root A yields the chains A,
                            // A-B, A-B-C, A-C and A-C-B.
                            for (int secondLevelTargetPortId = 0; secondLevelTargetPortId < ctrlTargetPorts.size();
                                 secondLevelTargetPortId++) {
                                if (secondLevelTargetPortId == rootTargetPortId)
                                    continue;
                                for (InitiatorPortIscsiConfigData level2InitiatorPort : ctrlTargetPorts.get
                                        (secondLevelTargetPortId).getReachableInitiatorPortData()) {
                                    List<IscsiSessionConfigDescriptor> level2SessionDescs =
                                            level2InitiatorPort.getPeerCtrlConfigDescriptors(ipv4Addresses);
                                    if (level2SessionDescs == null)
                                        continue;
                                    for (IscsiSessionConfigDescriptor level2SessionDesc : level2SessionDescs) {
                                        List<IscsiSessionConfigDescriptor> desc2 = new
                                                ArrayList<IscsiSessionConfigDescriptor>();
                                        String level2ConfigInitiatorIpAddress = "";
                                        if (ipv4Addresses) {
                                            level2ConfigInitiatorIpAddress = level2InitiatorPort
                                                    .getIpv4ConfigDescriptor().getInitiatorIpAddress();
                                            desc2.add(level2InitiatorPort.getIpv4ConfigDescriptor());
                                            desc2.add(level2SessionDesc);
                                        } else {
                                            level2ConfigInitiatorIpAddress = level2InitiatorPort
                                                    .getIpv6ConfigDescriptorWithPeerMapping()
                                                    .getInitiatorIpAddress();
                                            desc2.add(level2InitiatorPort.getIpv6ConfigDescriptorWithPeerMapping());
                                            desc2.add(level2SessionDesc);
                                        }
                                        // The candidate is skipped when the level-1 mapping
                                        // already contains it for that initiator IP, so no chain
                                        // repeats an initiator.
                                        if (level1Mapping.contains(level2ConfigInitiatorIpAddress, desc2))
                                            continue;
                                        // The level-2 mapping starts from the level-1 mapping
                                        // passed to the copy constructor, then gets the level-2
                                        // initiator descriptor and its peer descriptor appended.
                                        IscsiConfigDescMapping level2Mapping = new IscsiConfigDescMapping
                                                (level1Mapping);
                                        if (ipv4Addresses)
                                            level2Mapping.getConfigDescriptors().add(level2InitiatorPort
                                                    .getIpv4ConfigDescriptor());
                                        else
                                            level2Mapping.getConfigDescriptors().add(level2InitiatorPort
                                                    .getIpv6ConfigDescriptorWithPeerMapping());

                                        level2Mapping.getConfigDescriptors().add(level2SessionDesc);
                                        mappingCollection.get(controllerConfigId).add(level2Mapping);

                                        // Level 3 excludes the root port and the level-2 port, so
                                        // every port in a chain is distinct.
                                        for (int level3TargetPortId = 0; level3TargetPortId < ctrlTargetPorts.size();
                                             level3TargetPortId++) {
                                            if (level3TargetPortId == rootTargetPortId)
                                                continue;
                                            if (level3TargetPortId == secondLevelTargetPortId)
                                                continue;
                                            for (InitiatorPortIscsiConfigData level3InitiatorPort : ctrlTargetPorts.get
                                                    (level3TargetPortId).getReachableInitiatorPortData()) {
                                                List<IscsiSessionConfigDescriptor> level3SessionDescs =
                                                        level3InitiatorPort.getPeerCtrlConfigDescriptors
                                                                (ipv4Addresses);
                                                if (level3SessionDescs == null)
                                                    continue;
                                                for (IscsiSessionConfigDescriptor level3SessionDesc :
                                                        level3SessionDescs) {
                                                    List<IscsiSessionConfigDescriptor> desc3 = new
                                                            ArrayList<IscsiSessionConfigDescriptor>();
                                                    String level3ConfigInitiatorIpAddress = "";
                                                    if (ipv4Addresses) {
                                                        level3ConfigInitiatorIpAddress = level3InitiatorPort
                                                                .getIpv4ConfigDescriptor().getInitiatorIpAddress();
                                                        desc3.add(level3InitiatorPort.getIpv4ConfigDescriptor());
                                                        desc3.add(level3SessionDesc);
                                                    } else {
                                                        level3ConfigInitiatorIpAddress = level3InitiatorPort
                                                                .getIpv6ConfigDescriptorWithPeerMapping()
                                                                .getInitiatorIpAddress();
                                                        desc3.add(level3InitiatorPort
                                                                .getIpv6ConfigDescriptorWithPeerMapping());
                                                        desc3.add(level3SessionDesc);
                                                    }
                                                    // The same duplicate check, now against the level-2
                                                    // chain.
                                                    if (level2Mapping.contains(level3ConfigInitiatorIpAddress, desc3))
                                                        continue;
                                                    IscsiConfigDescMapping level3Mapping = new
                                                            IscsiConfigDescMapping(level2Mapping);
                                                    if (ipv4Addresses)
                                                        level3Mapping.getConfigDescriptors().add
                                                                (level3InitiatorPort.getIpv4ConfigDescriptor());
                                                    else
                                                        level3Mapping.getConfigDescriptors().add(level3InitiatorPort
                                                                .getIpv6ConfigDescriptorWithPeerMapping());
                                                    level3Mapping.getConfigDescriptors().add(level3SessionDesc);
                                                    mappingCollection.get(controllerConfigId).add(level3Mapping);

                                                    // Level 4 is the deepest level and excludes the
                                                    // three ports already used, so a chain spans at most
                                                    // four target ports of controller 0.
                                                    for (int level4TargetPortId = 0; level4TargetPortId < ctrlTargetPorts
                                                            .size(); level4TargetPortId++) {
                                                        if (level4TargetPortId == rootTargetPortId)
                                                            continue;
                                                        if (level4TargetPortId == secondLevelTargetPortId)
                                                            continue;
                                                        if (level4TargetPortId == level3TargetPortId)
                                                            continue;
                                                        for (InitiatorPortIscsiConfigData level4InitiatorPort :
                                                                ctrlTargetPorts.get(level4TargetPortId)
                                                                        .getReachableInitiatorPortData()) {
                                                            List<IscsiSessionConfigDescriptor> level4SessionDescs =
                                                                    level4InitiatorPort.getPeerCtrlConfigDescriptors
                                                                            (ipv4Addresses);
                                                            if (level4SessionDescs == null)
                                                                continue;
                                                            for (IscsiSessionConfigDescriptor level4SessionDesc :
                                                                    level4SessionDescs) {
                                                                List<IscsiSessionConfigDescriptor> desc4 = new
                                                                        ArrayList<IscsiSessionConfigDescriptor>();
                                                                String level4ConfigInitiatorIpAddress = "";
                                                                if (ipv4Addresses) {
                                                                    level4ConfigInitiatorIpAddress =
                                                                            level4InitiatorPort.getIpv4ConfigDescriptor
                                                                            ().getInitiatorIpAddress();
                                                                    desc4.add(level4InitiatorPort
                                                                            .getIpv4ConfigDescriptor());
                                                                    desc4.add(level4SessionDesc);
                                                                } else {
                                                                    level4ConfigInitiatorIpAddress =
                                                                            level4InitiatorPort.
                                                                                    getIpv6ConfigDescriptorWithPeerMapping
                                                                                    ().getInitiatorIpAddress();
                                                                    desc4.add(level4InitiatorPort
                                                                            .getIpv6ConfigDescriptorWithPeerMapping());
                                                                    desc4.add(level4SessionDesc);
                                                                }
                                                                // The same duplicate check against the level-3 chain
                                                                // before the final extension.
                                                                if (level3Mapping.contains
                                                                        (level4ConfigInitiatorIpAddress, desc4))
                                                                    continue;
                                                                IscsiConfigDescMapping level4Mapping = new
                                                                        IscsiConfigDescMapping(level3Mapping);
                                                                if (ipv4Addresses)
                                                                    level4Mapping.getConfigDescriptors().add(
                                                                            level4InitiatorPort
                                                                                    .getIpv4ConfigDescriptor());
                                                                else
                                                                    level4Mapping.getConfigDescriptors().add(
                                                                            level4InitiatorPort
                                                                                    .getIpv6ConfigDescriptorWithPeerMapping
                                                                                            ());

                                                                level4Mapping.getConfigDescriptors().add
                                                                        (level4SessionDesc);
                                                                mappingCollection.get(controllerConfigId).add
                                                                        (level4Mapping);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // After the first pass the remaining pass uses IPv6 descriptors with peer mapping.
                ipv4Addresses = false;
            }
        }

        /*
        Return the top level desc list after sorting as per criteria specified within recommended configurations.
        */
        configDescriptors = IscsiConfigDescMappingCollection.getRecommendedConfigDescriptors(mappingCollection.get
                (0), mappingCollection.get(1), false);
        // A non-empty result from the strict criteria (flag false) is returned; only an empty
        // result falls through to the looser grouping.
        if (!configDescriptors.isEmpty())
            return configDescriptors;

        /*
        No recommended configuration was found. Fall back to a looser grouping of the target ports
        of each controller.
        */
        mappingCollection = new ArrayList<IscsiConfigDescMappingCollection>();
        mappingCollection.add(new IscsiConfigDescMappingCollection());
        mappingCollection.add(new IscsiConfigDescMappingCollection());

        ipv4Addresses = true;
        for (int controllerConfigId = 0; controllerConfigId < 2; controllerConfigId++) {
            // Unlike the strict search, every present controller is walked, whether there are one
            // or two.
            for (int rootControllerConfigId = 0; rootControllerConfigId < deviceConfigData
                    .getControllerIscsiConfigData().size(); rootControllerConfigId++) {
                List<TargetPortIscsiConfigData> ctrlTargetPorts = deviceConfigData.getControllerIscsiConfigData().get
                        (rootControllerConfigId).getPortIscsiConfigData();
                for (int rootTargetPortId = 0; rootTargetPortId < ctrlTargetPorts.size(); rootTargetPortId++) {
                    for (InitiatorPortIscsiConfigData rootInitiatorPort : ctrlTargetPorts.get(rootTargetPortId)
                            .getReachableInitiatorPortData()) {
                        // A fallback mapping holds only initiator-side descriptors, with no peer
                        // descriptors. For IPv6 only the first descriptor of each initiator is
                        // used.
                        List<IscsiSessionConfigDescriptor> desc1 = new ArrayList<IscsiSessionConfigDescriptor>();
                        if (ipv4Addresses) {
                            // Initiators without a descriptor for the current address family are
                            // skipped at every level.
                            if (rootInitiatorPort.getIpv4ConfigDescriptor() == null)
                                continue;
                            desc1.add(rootInitiatorPort.getIpv4ConfigDescriptor());
                        } else {
                            if ((rootInitiatorPort.getIpv6ConfigDescriptors() == null) ||
                                    (rootInitiatorPort.getIpv6ConfigDescriptors().isEmpty()))
                                continue;
                            desc1.add(rootInitiatorPort.getIpv6ConfigDescriptors().get(0));
                        }
                        IscsiConfigDescMapping level1Mapping = new IscsiConfigDescMapping(desc1);
                        // Mappings from the second controller are not added as new entries. Each
                        // of their descriptors is merged into every mapping already built from
                        // controller 0 in this pass, skipping initiator IPs that mapping already
                        // has. If controller 0 produced no mappings, controller 1 contributes
                        // nothing.
                        if (rootControllerConfigId == 1) {
                            // find this into existing controller and insert here.
                            for (IscsiConfigDescMapping portDescriptor : mappingCollection.get(controllerConfigId)
                                    .getDescMappings()) {
                                for (IscsiSessionConfigDescriptor newDesc : level1Mapping.getConfigDescriptors()) {
                                    if (portDescriptor.containsInitiatorIpAddress(newDesc.getInitiatorIpAddress()))
                                        continue;
                                    portDescriptor.addDescriptor(newDesc);
                                }
                            }
                        } else {
                            mappingCollection.get(controllerConfigId).add(level1Mapping);
                        }

                        // Levels 2 to 4 repeat the distinct-port chaining of the strict search,
                        // each copying the previous mapping and adding one initiator descriptor.
                        for (int level2TargetPortId = 0; level2TargetPortId < ctrlTargetPorts.size(); level2TargetPortId++) {
                            if (level2TargetPortId == rootTargetPortId)
                                continue;
                            for (InitiatorPortIscsiConfigData level2InitiatorPort : ctrlTargetPorts.get
                                    (level2TargetPortId).getReachableInitiatorPortData()) {

                                if (ipv4Addresses) {
                                    if (level2InitiatorPort.getIpv4ConfigDescriptor() == null)
                                        continue;
                                    desc1.add(level2InitiatorPort.getIpv4ConfigDescriptor());
                                } else {
                                    if ((level2InitiatorPort.getIpv6ConfigDescriptors() == null) ||
                                            (level2InitiatorPort.getIpv6ConfigDescriptors().isEmpty()))
                                        continue;
                                    desc1.add(level2InitiatorPort.getIpv6ConfigDescriptors().get(0));
                                }

                                // The check uses List.contains, that is equals, on the previous
                                // level's descriptors; a descriptor already in the chain is not
                                // added again.
                                if (ipv4Addresses) {
                                    if (level1Mapping.getConfigDescriptors().contains(level2InitiatorPort
                                            .getIpv4ConfigDescriptor()))
                                        continue;
                                } else {
                                    if (level1Mapping.getConfigDescriptors().contains(level2InitiatorPort
                                            .getIpv6ConfigDescriptors().get(0)))
                                        continue;
                                }

                                IscsiConfigDescMapping level2Mapping = new IscsiConfigDescMapping(level1Mapping);
                                if (ipv4Addresses) {
                                    level2Mapping.getConfigDescriptors().add(level2InitiatorPort
                                            .getIpv4ConfigDescriptor());
                                } else {
                                    level2Mapping.getConfigDescriptors().add(level2InitiatorPort
                                            .getIpv6ConfigDescriptors().get(0));
                                }

                                // The same merge-or-add rule as at level 1, applied to the
                                // extended mapping.
                                if (rootControllerConfigId == 1) {
                                    // find this into existing controller and insert here.
                                    for (IscsiConfigDescMapping portDescriptor :
                                            mappingCollection.get(controllerConfigId)
                                                    .getDescMappings()) {
                                        for (IscsiSessionConfigDescriptor newDesc : level2Mapping
                                                .getConfigDescriptors()) {
                                            if (portDescriptor.containsInitiatorIpAddress(newDesc
                                                    .getInitiatorIpAddress()))
                                                continue;
                                            portDescriptor.addDescriptor(newDesc);
                                        }
                                    }
                                } else {
                                    mappingCollection.get(controllerConfigId).add(level2Mapping);
                                }

                                for (int level3TargetPortId = 0; level3TargetPortId < ctrlTargetPorts.size();
                                     level3TargetPortId++) {
                                    // Level 3 must differ from the root port and the level-2 port.
                                    if (level3TargetPortId == rootTargetPortId)
                                        continue;
                                    if (level3TargetPortId == level2TargetPortId)
                                        continue;
                                    for (InitiatorPortIscsiConfigData level3InitiatorPort :
                                            ctrlTargetPorts.get(level3TargetPortId).getReachableInitiatorPortData()) {

                                        if (ipv4Addresses) {
                                            if (level3InitiatorPort.getIpv4ConfigDescriptor() == null)
                                                continue;
                                            desc1.add(level3InitiatorPort.getIpv4ConfigDescriptor());
                                        } else {
                                            if ((level3InitiatorPort.getIpv6ConfigDescriptors() == null) ||
                                                    (level3InitiatorPort.getIpv6ConfigDescriptors().isEmpty()))
                                                continue;
                                            desc1.add(level3InitiatorPort.getIpv6ConfigDescriptors().get(0));
                                        }

                                        // The candidate is skipped if the level-2 chain already
                                        // holds this exact descriptor.
                                        if (ipv4Addresses) {
                                            if (level2Mapping.getConfigDescriptors().contains(level3InitiatorPort
                                                    .getIpv4ConfigDescriptor()))
                                                continue;
                                        } else {
                                            if (level2Mapping.getConfigDescriptors().contains(level3InitiatorPort
                                                    .getIpv6ConfigDescriptors().get(0)))
                                                continue;
                                        }

                                        IscsiConfigDescMapping level3Mapping = new IscsiConfigDescMapping
                                                (level2Mapping);
                                        if (ipv4Addresses) {
                                            level3Mapping.getConfigDescriptors().add(level3InitiatorPort
                                                    .getIpv4ConfigDescriptor());
                                        } else {
                                            level3Mapping.getConfigDescriptors().add(level3InitiatorPort
                                                    .getIpv6ConfigDescriptors().get(0));
                                        }

                                        // The level-3 chain is merged into controller 0's mappings
                                        // for the second controller, and added as a new mapping
                                        // otherwise.
                                        if (rootControllerConfigId == 1) {
                                            // find this into existing controller and insert here.
                                            for (IscsiConfigDescMapping portDescriptor :
                                                    mappingCollection.get(controllerConfigId).getDescMappings()) {
                                                for (IscsiSessionConfigDescriptor newDesc : level3Mapping
                                                        .getConfigDescriptors()) {
                                                    if (portDescriptor.containsInitiatorIpAddress(newDesc
                                                            .getInitiatorIpAddress()))
                                                        continue;
                                                    portDescriptor.addDescriptor(newDesc);
                                                }
                                            }
                                        } else {
                                            mappingCollection.get(controllerConfigId).add(level3Mapping);
                                        }

                                        for (int level4TargetPortId = 0; level4TargetPortId < ctrlTargetPorts.size();
                                             level4TargetPortId++) {
                                            // Level 4 is the deepest level and excludes all three
                                            // ports already used in the chain.
                                            if (level4TargetPortId == rootTargetPortId)
                                                continue;
                                            if (level4TargetPortId == level2TargetPortId)
                                                continue;
                                            if (level4TargetPortId == level3TargetPortId)
                                                continue;
                                            for (InitiatorPortIscsiConfigData level4InitiatorPort :
                                                    ctrlTargetPorts.get(level4TargetPortId).getReachableInitiatorPortData
                                                            ()) {

                                                if (ipv4Addresses) {
                                                    if (level4InitiatorPort.getIpv4ConfigDescriptor() == null)
                                                        continue;
                                                    desc1.add(level4InitiatorPort.getIpv4ConfigDescriptor());
                                                } else {
                                                    if ((level4InitiatorPort.getIpv6ConfigDescriptors() == null) ||
                                                            (level4InitiatorPort.getIpv6ConfigDescriptors().isEmpty
                                                                    ()))
                                                        continue;
                                                    desc1.add(level4InitiatorPort.getIpv6ConfigDescriptors().get(0));
                                                }

                                                if (ipv4Addresses) {
                                                    if (level3Mapping.getConfigDescriptors().contains
                                                            (level4InitiatorPort.getIpv4ConfigDescriptor()))
                                                        continue;
                                                } else {
                                                    if (level3Mapping.getConfigDescriptors().contains
                                                            (level4InitiatorPort.getIpv6ConfigDescriptors()
                                                                    .get(0)))
                                                        continue;
                                                }

                                                IscsiConfigDescMapping level4Mapping = new IscsiConfigDescMapping
                                                        (level3Mapping);
                                                if (ipv4Addresses) {
                                                    level4Mapping.getConfigDescriptors().add(level4InitiatorPort
                                                            .getIpv4ConfigDescriptor());
                                                } else {
                                                    level4Mapping.getConfigDescriptors().add(level4InitiatorPort
                                                            .getIpv6ConfigDescriptors().get(0));
                                                }

                                                // The same merge-or-add rule, applied to the
                                                // complete four-port chain.
                                                if (rootControllerConfigId == 1) {
                                                    // find this into existing controller and insert here.
                                                    for (IscsiConfigDescMapping portDescriptor :
                                                            mappingCollection.get(controllerConfigId)
                                                                    .getDescMappings()) {
                                                        for (IscsiSessionConfigDescriptor newDesc : level4Mapping
                                                                .getConfigDescriptors()) {
                                                            if (portDescriptor.containsInitiatorIpAddress
                                                                    (newDesc.getInitiatorIpAddress()))
                                                                continue;
                                                            portDescriptor.addDescriptor(newDesc);
                                                        }
                                                    }
                                                } else {
                                                    mappingCollection.get(controllerConfigId).add(level4Mapping);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // After the first pass the remaining pass uses IPv6 descriptors.
            ipv4Addresses = false;
        }

        /*
         * Return top level desc list after sorting with the looser criteria for iSCSI session
         * leg distribution on a per controller basis.
         */
        return IscsiConfigDescMappingCollection.getRecommendedConfigDescriptors(mappingCollection.get(0),
                mappingCollection.get(1), true);

    }

    /**
     * Returns a map containing device port mac address vs. iscsiport objects
     */
    protected Map<String, IscsiPort> getPortMapWithMacAsKey() {
        // Every data port is cast to IscsiPort and keyed by MAC; a duplicate MAC keeps the last
        // port. Hashtable throws NullPointerException for a null MAC.
        Map<String, IscsiPort> initiatorPortMap = new Hashtable<String, IscsiPort>();
        List<InterfacePort> intfData = this.getInterfacePortsOfType(IntfPortFunctionalType.INTF_DATA);
        for (int i = 0; i < intfData.size(); i++) {
            IscsiPort iscsiPort = (IscsiPort) intfData.get(i);
            initiatorPortMap.put(intfData.get(i).getMacAddress(), iscsiPort);
        }
        return initiatorPortMap;
    }

    /**
     * Returns a map containing device port mac address vs. iscsiport objects
     *
     * @param intfData iscsi ports to put into the map
     */
    protected Map<String, IscsiPort> getPortMapWithMacAsKey(List<IscsiPort> intfData) {
        // The same MAC-keyed map built from the given list; an empty list gives an empty map.
        Map<String, IscsiPort> initiatorPortMap = new Hashtable<String, IscsiPort>();
        for (int i = 0; i < intfData.size(); i++) {
            IscsiPort iscsiPort = intfData.get(i);
            initiatorPortMap.put(intfData.get(i).getMacAddress(), iscsiPort);
        }
        return initiatorPortMap;
    }

    /**
     * Returns a map containing ipv4 and ipv6 address strings vs. iscsiport objects
     */
    protected Map<String, IscsiPort> getPortMapWithIpAddressAsKey(List<IscsiPort> iscsiPorts) {
        // A null list returns an empty map rather than throwing.
        Map<String, IscsiPort> portMapWithIpAddressAsKey = new Hashtable<String, IscsiPort>();
        if (iscsiPorts == null)
            return portMapWithIpAddressAsKey;

        for (IscsiPort thisPort : iscsiPorts) {
            // An IPv4 address is indexed only when present and not all zero, so unconfigured ports
            // get no IPv4 key.
            if (thisPort.getIpv4PortConfigData() != null && thisPort.getIpv4PortConfigData().getIpAddress() != null &&
                    !thisPort.getIpv4PortConfigData().getIpAddress().isZero())
                portMapWithIpAddressAsKey.put(thisPort.getIpv4PortConfigData().getIpAddress().toString(), thisPort);

            // The IPv6 local address and each routable address all point to the same port, so one
            // port can sit under several keys. The long format matches the IPv6 strings built in
            // getDeviceIscsiSessionsMap, so lookups by a session's target IP succeed.
            if (thisPort.getIpv6PortConfigData() != null) {
                if (thisPort.getIpv6PortConfigData().getLocalAddress() != null)
                    portMapWithIpAddressAsKey.put(thisPort.getIpv6PortConfigData().getLocalAddress()
                            .toStringLongFormat(), thisPort);
                if ((thisPort.getIpv6PortConfigData().getRoutableAddresses() != null) && (thisPort
                        .getIpv6PortConfigData().getRoutableAddresses().length > 0)) {
                    for (int i = 0; i < thisPort.getIpv6PortConfigData().getRoutableAddresses().length; i++)
                        portMapWithIpAddressAsKey.put(thisPort.getIpv6PortConfigData().getRoutableAddresses()[i]
                                .toStringLongFormat(), thisPort);
                }
            }
        }
        return portMapWithIpAddressAsKey;
    }

    /**
     * Each data port is cast to IscsiPort; a port of another class would raise ClassCastException.
     */
    private List<IscsiPort> getIscsiPorts() {
        List<IscsiPort> ports = new ArrayList<IscsiPort>();
        for (InterfacePort port : this.getInterfacePortsOfType(IntfPortFunctionalType.INTF_DATA))
            ports.add((IscsiPort) port);
        return ports;
    }

    /**
     * The same as the method above, limited to the data ports of one controller.
     */
    private List<IscsiPort> getIscsiPorts(Controller controller) {
        List<IscsiPort> ports = new ArrayList<IscsiPort>();
        for (InterfacePort port : this.getInterfacePortsOfType(IntfPortFunctionalType.INTF_DATA, controller))
            ports.add((IscsiPort) port);
        return ports;
    }

    /**
     * Reads all iscsi sessions known to the array.
     */
    protected devmgr.versioned.symbol.IscsiSession[] getDeviceIscsiSessions() throws PvcfException {
        // Opens a new client for each call. A failed connect throws MANAGEMENTPATH_INVALID before
        // the try block.
        SYMbolClient symClient = connect();
        if (!symClient.connect()) {
            PvcfException pvcfException = new PvcfException(ErrorCode.MANAGEMENTPATH_INVALID);
            throw pvcfException;
        }
        //Get the iscsi session details.
        devmgr.versioned.symbol.IscsiSession[] arrayDeviceSessions = null;
        try {
            GetIscsiSessionsFilter filter = new GetIscsiSessionsFilter();
            // The sessions filter type is fixed to 0 for every request.
            filter.setType(new GetIscsiSessionsType(0));
            arrayDeviceSessions = symClient.getRawClient().getIscsiSessions(filter).getSessions();
            // The client is closed before returning and on both caught failure paths.
            symClient.close();
            return arrayDeviceSessions;
        } catch (RPCError e) {
            log.error("RPC error: " + e.getMessage());
            e.printStackTrace();
            // RPC and I/O failures both become FAILED_TO_CONNECT, with a nested PvcfException that
            // carries the original message under VENDOR_API_FAILED.
            PvcfException pvcfException = new PvcfException(ErrorCode.FAILED_TO_CONNECT);
            PvcfException vendorException = new PvcfException(e.getMessage());
            vendorException.setErrorCode(ErrorCode.VENDOR_API_FAILED);
            pvcfException.setAdditionalExceptionInfo(vendorException);
            symClient.close();
            throw pvcfException;
        } catch (IOException e) {
            log.error("IOException : " + e.getMessage());
            e.printStackTrace();
            PvcfException pvcfException = new PvcfException(ErrorCode.FAILED_TO_CONNECT);
            PvcfException vendorException = new PvcfException(e.getMessage());
            vendorException.setErrorCode(ErrorCode.VENDOR_API_FAILED);
            pvcfException.setAdditionalExceptionInfo(vendorException);
            symClient.close();
            throw pvcfException;
        }
    }

    /**
     * Maps "initiatorIp[_initiatorPort]_targetIp_targetPort" keys to the array's iscsi sessions.
     */
    private Map<String, IscsiSession> getDeviceIscsiSessionsMap() {
        Map<String, IscsiSession> deviceSessionsMap = new HashMap<String, IscsiSession>();

        try {
            // Any PvcfException from reading the array is printed and swallowed below, so callers
            // get an empty map instead of an exception.
            devmgr.versioned.symbol.IscsiSession[] arrayDeviceSessions = getDeviceIscsiSessions();
            int totalSessions = arrayDeviceSessions.length;
            for (int i = 0; i < totalSessions; ++i) {
                devmgr.versioned.symbol.IscsiConnection[] connections = arrayDeviceSessions[i].getConnections();

                List<IscsiConnection> connectionList = new ArrayList<IscsiConnection>();
                for (int c = 0; c < connections.length; ++c) {
                    int connId = connections[c].getConnectionId().getValue();
                    // On the array side the local endpoint is the target. Its IP is taken as IPv4
                    // when present, otherwise IPv6 in long format, otherwise left as an empty
                    // string.
                    TcpProtocolEndpoint localEndpoint = connections[c].getEndpoints().getLocalEndpoint();
                    String sessionTargetIp = "";
                    if ((localEndpoint.getIpAddress().getIpv4Address() != null) && (localEndpoint.getIpAddress().getIpv4Address().getValue() != null)) {
                        Ipv4Address ipv4 = new Ipv4Address(localEndpoint.getIpAddress().getIpv4Address().getValue());
                        sessionTargetIp = ipv4.toString();
                    } else if ((localEndpoint.getIpAddress().getIpv6Address() != null) && (localEndpoint
                            .getIpAddress().getIpv6Address().getValue() != null)) {
                        Ipv6Address ipv6 = new Ipv6Address(localEndpoint.getIpAddress().getIpv6Address().getValue());
                        sessionTargetIp = ipv6.toStringLongFormat();
                    }
                    // The target TCP port is used as delivered, while the host port below is
                    // byte-swapped.
                    int targetTcpPort = localEndpoint.getTcpPort();

                    // The remote endpoint is the host side, read with the same IPv4-then-IPv6
                    // preference.
                    TcpProtocolEndpoint remoteEndpoint = connections[c].getEndpoints().getRemoteEndpoint();
                    String sessionHostIp = "";
                    if ((remoteEndpoint.getIpAddress().getIpv4Address() != null) && (remoteEndpoint.getIpAddress().getIpv4Address().getValue() != null)) {
                        Ipv4Address ipv4 = new Ipv4Address(remoteEndpoint.getIpAddress().getIpv4Address().getValue());
                        sessionHostIp = ipv4.toString();
                    } else if ((remoteEndpoint.getIpAddress().getIpv6Address() != null) && (remoteEndpoint
                            .getIpAddress().getIpv6Address().getValue() != null)) {
                        Ipv6Address ipv6 = new Ipv6Address(remoteEndpoint.getIpAddress().getIpv6Address().getValue());
                        sessionHostIp = ipv6.toStringLongFormat();
                    }

                    // The host TCP port has its two low bytes swapped. For example, a raw value of
                    // 0x1234 becomes 0x3412.
                    int hostPortNum = reverseShortIntegerByteOrder(remoteEndpoint.getTcpPort());
                    IscsiConnection conn = new IscsiConnection(Integer.toString(connId), sessionHostIp,
                            hostPortNum, sessionTargetIp, targetTcpPort);
                    connectionList.add(conn);
                }

                // The device session id is built as "<initiator session id hex>:<target portal
                // group tag>", for example "0x0AFF:1". The hex part is empty when the initiator id
                // is missing.
                short targetHwId = arrayDeviceSessions[i].getEndpoints().getLocalEndpoint().getTargetId()
                        .getIscsiPortName().getTargetPortalGroupTag();

                ScsiProtocolEndpoint onsaEndPoint = arrayDeviceSessions[i].getEndpoints().getRemoteEndpoint();
                String hostHwId = "";
                if ((onsaEndPoint.getInitiatorId() != null) && (onsaEndPoint.getInitiatorId().getIscsiPortName() != null)) {
                    if (onsaEndPoint.getInitiatorId().getIscsiPortName().getInitiatorSessionId().getValue() != null) {
                        hostHwId = convertByteArrayToString(onsaEndPoint.getInitiatorId().getIscsiPortName()
                                .getInitiatorSessionId().getValue());
                    }
                }
                String sessionId = hostHwId + ':' + targetHwId;
                IscsiSession deviceSession = new IscsiSession();
                deviceSession.setDeviceSessionId(sessionId);
                deviceSession.setIscsiConnections(connectionList);
                String initiatorTargetKey = "";
                if (connectionList.size() > 0) {
                    String suffix = "";
                    if (SystemUtil.isSystemWindows())
                        suffix = "_" + connectionList.get(0).getInitiatorPortNumber();

                    initiatorTargetKey = connectionList.get(0).getInitiatorIpAddress() + suffix + "_" +
                            connectionList.get(0).getTargetIpAddress() + "_" + connectionList.get(0)
                            .getTargetPortNumber();
                    deviceSessionsMap.put(initiatorTargetKey, deviceSession);
                }
            }

        } catch (PvcfException pvcfException) {
            pvcfException.printStackTrace();
        }
        return deviceSessionsMap;
    }

    /**
     * Swaps the two low bytes and drops any higher bits: (value >> 8 & 0xff) gives the old high
     * byte and (value << 8 & 0xff00) the old low byte.
     */
    private static int reverseShortIntegerByteOrder(int value) {
        return (value >> 8 & 0xff) + (value << 8 & 0xff00);
    }

    private void printDeviceSessionInfo(devmgr.versioned.symbol.IscsiSession[] arrayDeviceSessions) {
        // A null array logs nothing. Otherwise one debug message describes every session, but only
        // its first connection.
        if (arrayDeviceSessions == null) return;
        StringBuilder printBld = new StringBuilder();
        for (int i = 0; i < arrayDeviceSessions.length; ++i) {
            printBld.append("Device Iscsi session:#" + i + "\n");
            devmgr.versioned.symbol.IscsiConnection[] connections = arrayDeviceSessions[i].getConnections();
            if (connections.length > 0) {
                printBld.append("\tTotal connections#:" + connections.length + "\n");
                int connId = connections[0].getConnectionId().getValue();

                printBld.append("\tConnection id#0:" + connId + "\n");
                TcpProtocolEndpoint localEndpoint = connections[0].getEndpoints().getLocalEndpoint();
                String sessionnHostIp = "";
                if ((localEndpoint.getIpAddress().getIpv4Address() != null) && (localEndpoint.getIpAddress().getIpv4Address().getValue() != null)) {
                    Ipv4Address ipv4 = new Ipv4Address(localEndpoint.getIpAddress().getIpv4Address().getValue());
                    sessionnHostIp = ipv4.toString();
                } else if ((localEndpoint.getIpAddress().getIpv6Address() != null) && (localEndpoint.getIpAddress()
                        .getIpv6Address().getValue() != null)) {
                    Ipv6Address ipv6 = new Ipv6Address(localEndpoint.getIpAddress().getIpv6Address().getValue());
                    sessionnHostIp = ipv6.toStringLongFormat();
                }
                printBld.append("\t\tLocal connection end point#0: " + "IP:" + sessionnHostIp + ", " +
                        "Tcp port:" + localEndpoint.getTcpPort() + "\n");

                TcpProtocolEndpoint remoteEndpoint = connections[0].getEndpoints().getRemoteEndpoint();
                String sessionTargetIp = "";
                if ((remoteEndpoint.getIpAddress().getIpv4Address() != null) && (remoteEndpoint.getIpAddress().getIpv4Address().getValue() != null)) {
                    Ipv4Address ipv4 = new Ipv4Address(remoteEndpoint.getIpAddress().getIpv4Address().getValue());
                    sessionTargetIp = ipv4.toString();
                } else if ((remoteEndpoint.getIpAddress().getIpv6Address() != null) && (remoteEndpoint.getIpAddress()
                        .getIpv6Address().getValue() != null)) {
                    Ipv6Address ipv6 = new Ipv6Address(remoteEndpoint.getIpAddress().getIpv6Address().getValue());
                    sessionTargetIp = ipv6.toStringLongFormat();
                }
                printBld.append("\t\tRemote connection end point#0: " + "IP:" + sessionTargetIp + ", " +
                        "Tcp port:" + remoteEndpoint.getTcpPort() + "\n");
            }

            // Session-level endpoints are printed for both sides, with the initiator session id as
            // hex and the target portal group tag.
            ScsiProtocolEndpoint localScsiEndpoint = arrayDeviceSessions[i].getEndpoints().getLocalEndpoint();
            String targetSessionIdLocal = "";
            if ((localScsiEndpoint.getInitiatorId() != null) && (localScsiEndpoint.getInitiatorId().getIscsiPortName() != null)) {
                if (localScsiEndpoint.getInitiatorId().getIscsiPortName().getInitiatorSessionId().getValue() != null) {
                    targetSessionIdLocal = convertByteArrayToString(localScsiEndpoint.getInitiatorId()
                            .getIscsiPortName().getInitiatorSessionId().getValue());
                }
            }
            short tgptLocal = localScsiEndpoint.getTargetId().getIscsiPortName().getTargetPortalGroupTag();
            printBld.append("\tLocal session end point: targetSessionIdLocal:" + targetSessionIdLocal + ", " +
                    "tgptLocal:" + tgptLocal + "\n");

            ScsiProtocolEndpoint remoteScsiEndpoint = arrayDeviceSessions[i].getEndpoints().getRemoteEndpoint();
            String initiatorSessionIdRemote = "";
            if ((remoteScsiEndpoint.getInitiatorId() != null) && (remoteScsiEndpoint.getInitiatorId().getIscsiPortName() != null)) {
                if (remoteScsiEndpoint.getInitiatorId().getIscsiPortName().getInitiatorSessionId().getValue() != null) {
                    initiatorSessionIdRemote = convertByteArrayToString(remoteScsiEndpoint.getInitiatorId()
                            .getIscsiPortName().getInitiatorSessionId().getValue());
                }
            }
            short tgptRemote = remoteScsiEndpoint.getTargetId().getIscsiPortName().getTargetPortalGroupTag();
            printBld.append("\tRemote session end point: initiatorSessionIdRemote:" + initiatorSessionIdRemote + ", " +
                    "tgptRemote:" + tgptRemote + "\n");
        }
        log.debug("Array Device Sessions:\n" + printBld.toString() + "\n");
    }

    /**
     * Maps "initiatorIp[_initiatorPort]_targetIp_targetPort" keys to the host's iscsi sessions for this target.
     */
    private Map<String, IscsiSession> getServerIscsiSessionsMap() {
        Map<String, IscsiSession> serverSessionsMap = new HashMap<String, IscsiSession>();

        // Only host sessions whose target is this array's node name are included.
        List<IscsiSession> serverIscsiSessions = iscsiUtil.getSessions(getTargetNodeName());

        for (IscsiSession session : serverIscsiSessions) {
            List<IscsiConnection> connections = session.getIscsiConnections();
            // The key is taken from the first connection only, in the same format as
            // getDeviceIscsiSessionsMap; sessions with no connections are skipped.
            if (connections.size() > 0) {
                String suffix = "";
                if (SystemUtil.isSystemWindows())
                    suffix = "_" + connections.get(0).getInitiatorPortNumber();
                serverSessionsMap.put(connections.get(0).getInitiatorIpAddress() + suffix + "_" + connections.get(0)
                        .getTargetIpAddress() + "_" + connections.get(0).getTargetPortNumber(), session);
            }
        }
        return serverSessionsMap;
    }

    /**
     * @see com.selnenia.pvcf.interfaces.IIscsiConfig
     */
    @Override
    public List<IscsiSession> getAllDeviceSessions() throws PvcfException {
        // Unlike getCurrentSessions, this walks the array-side keys. Array sessions without a host
        // match are returned as array objects, and host sessions without an array match are
        // dropped.
        List<IscsiSession> returnSessions = new ArrayList<IscsiSession>();

        Map<String, IscsiSession> serverIscsiSessionsMap = getServerIscsiSessionsMap();
        Map<String, IscsiSession> deviceIscsiSessionsMap = getDeviceIscsiSessionsMap();

        // With no host sessions, every array session is returned as it is; both maps empty gives
        // an empty list.
        if (serverIscsiSessionsMap.isEmpty()) {
            if (!deviceIscsiSessionsMap.isEmpty())
                returnSessions = new ArrayList<IscsiSession>(deviceIscsiSessionsMap.values());
            return returnSessions;
        }

        // populate device session id into IscsiSession instances for server info
        // Ensure we are getting intersection of server and device session info.
        for (String sessionNexus : deviceIscsiSessionsMap.keySet()) {
            IscsiSession deviceSession = deviceIscsiSessionsMap.get(sessionNexus);
            String deviceSessionId = deviceSession.getDeviceSessionId();
            // When the host knows the same key, the host's session object is returned instead,
            // after the array's device session id has been copied into it.
            if (serverIscsiSessionsMap.containsKey(sessionNexus)) {
                deviceSession = serverIscsiSessionsMap.get(sessionNexus);
                deviceSession.setDeviceSessionId(deviceSessionId);
            }
            returnSessions.add(deviceSession);
        }

        return returnSessions;
    }

    /**
     * Formats bytes as upper-case hex after a "0x" prefix. For example, {0x0A, (byte)0xFF} gives
     * "0x0AFF" and an empty array gives "0x".
     */
    private static String convertByteArrayToString(byte[] buffer) {
        StringBuilder sbd = new StringBuilder();
        sbd.append("0x");
        for (byte b : buffer)
            sbd.append(String.format("%02X", b));
        return sbd.toString();
    }

    /**
     * Counts connections, not sessions, per local host port MAC. Connections are matched to a port
     * by initiator IP. Sessions to this array's target are skipped, so the counts reflect load
     * from other targets.
     */
    private Map<String, Integer> getInitiatorPortSessionCountMap() {
        Map<String, Integer> portSessionCountMap = new HashMap<String, Integer>();
        Map<String, ServerEthernetPort> portIpMap = iscsiUtil.getPortMapWithIpAddressAsKey(iscsiUtil
                .getLocalHostInitiatorPorts());

        List<IscsiSession> sessions = iscsiUtil.getAllSessions();
        for (IscsiSession session : sessions) {
            if (session.getTargetNodeName().equals(getTargetNodeName()))
                continue;

            List<IscsiConnection> connections = session.getIscsiConnections();
            for (int portIndex = 0; portIndex < connections.size(); ++portIndex) {
                int portSessionCount = 1;
                // Connections whose initiator IP is not a local port are not counted. Several IPs
                // of one port add up under the same MAC key; for example, two single-connection
                // sessions from port m1 give m1 = 2.
                if (portIpMap.containsKey(connections.get(portIndex).getInitiatorIpAddress())) {
                    String key = portIpMap.get(connections.get(portIndex).getInitiatorIpAddress()).getMacAddress();
                    if (portSessionCountMap.containsKey(key))
                        portSessionCount = portSessionCountMap.get(key) + 1;
                    portSessionCountMap.put(key, portSessionCount);
                }
            } // end for each connection
        } // end for each session

        // Now populate remaining host ports
        for (String ipAddress : portIpMap.keySet()) {
            String key = portIpMap.get(ipAddress).getMacAddress();
            if (portSessionCountMap.containsKey(key))
                continue;
            portSessionCountMap.put(key, 0);
        }

        return portSessionCountMap;
    }

    private Map<String, Integer> getTargetPortSessionCountMap() {
        Map<String, Integer> portSessionCountMap = new HashMap<String, Integer>();
        // With no array sessions this returns an empty map, without the zero entries added further
        // below.
        Map<String, IscsiSession> deviceSessionsMap = getDeviceIscsiSessionsMap();
        if (deviceSessionsMap.isEmpty())
            return portSessionCountMap;

        //Get a local copy from server side.
        List<IscsiSession> sessions = iscsiUtil.getSessions(getTargetNodeName());

        List<String> initiatorIpAddrList = new ArrayList<String>();
        // Collects the initiator IPs the host already uses toward this target.
        for (IscsiSession session : sessions) {
            List<IscsiConnection> connections = session.getIscsiConnections();

            for (int portIndex = 0; portIndex < connections.size(); ++portIndex) {
                String initiatorIp = connections.get(portIndex).getInitiatorIpAddress();
                if (!initiatorIpAddrList.contains(initiatorIp))
                    initiatorIpAddrList.add(initiatorIp);
            } // end for each connection
        } // end for each session

        Map<String, IscsiPort> portMapWithIpAddressAsKey = getPortMapWithIpAddressAsKey(getIscsiPorts());

        for (String nexus : deviceSessionsMap.keySet()) {
            IscsiSession deviceSession = deviceSessionsMap.get(nexus);
            List<IscsiConnection> connections = deviceSession.getIscsiConnections();
            for (int portIndex = 0; portIndex < connections.size(); ++portIndex) {
                String initiatorIp = connections.get(portIndex).getInitiatorIpAddress();
                // if this is not part of our current session list
                if (initiatorIpAddrList.contains(initiatorIp))
                    continue;

                int portSessionCount = 1;
                String targetIp = connections.get(portIndex).getTargetIpAddress();
                if (portMapWithIpAddressAsKey.containsKey(targetIp)) {
                    String key = portMapWithIpAddressAsKey.get(targetIp).getMacAddress();
                    if (portSessionCountMap.containsKey(key))
                        portSessionCount = portSessionCountMap.get(key) + 1;
                    portSessionCountMap.put(key, portSessionCount);
                }
            } // end for each connection
        } // end for each session

        // Now populate remaining target ports
        for (String ipAddress : portMapWithIpAddressAsKey.keySet()) {
            String key = portMapWithIpAddressAsKey.get(ipAddress).getMacAddress();
            if (portSessionCountMap.containsKey(key))
                continue;
            portSessionCountMap.put(key, 0);
        }

        return portSessionCountMap;
    }

    /**
     * Builds one "key: <k>, value:<v>" line per map entry.
     */
    private String getMapContentFormatted(Map<String, Integer> portSessions) {
        StringBuilder bld = new StringBuilder();
        for (Iterator iterator = portSessions.keySet().iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            bld.append("key: " + key + ", value:" + portSessions.get(key) + "\n");

        }
        return bld.toString();
    }

    /**
     * @param chapPassword iSCSI chap password which is set for the target
     */
    @Override
    public void setPropertyTargetChap(String chapPassword) {
        // Stored as given, in plain text. configureSessions passes it to session creation and
        // rejects an empty value when the method is CHAP.
        this.targetChapPassword = chapPassword;
    }

    /**
     * @return iSCSI chap password which is set for the target
     */
    protected String getPropertyTargetChap() {
        // Returns the password last stored by setPropertyTargetChap, or the empty-string default.
        return this.targetChapPassword;
    }
}
