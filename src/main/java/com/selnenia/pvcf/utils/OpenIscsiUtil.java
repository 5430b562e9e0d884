/*
 * Manages the host's open-iscsi initiator by running shell commands (the release's iscsi service
 * script and iscsiadm) through ExecCmdUtil and parsing their text output line by line. getInstance
 * creates one shared instance and, on its first call, reads the Linux release and chooses the
 * service command. The status, start and stop methods and the release-specific message checks all
 * depend on that choice. createSession runs discovery, updates the node record and logs in. Around
 * discovery it edits iscsid.conf for CHAP and restores it afterwards, then finds the new session
 * by re-parsing the getAllSessions listing. Interface ids come from getIscsiInterfaceMap, which
 * maps port MAC addresses to iscsiadm ifaces and creates missing ones.
 */
package com.selnenia.pvcf.utils;

import com.selnenia.pvcf.IscsiConnection;
import com.selnenia.pvcf.IscsiSession;
import com.selnenia.pvcf.IscsiSessionConfigDescriptor;
import com.selnenia.pvcf.ServerEthernetPort;
import com.selnenia.pvcf.enums.LinuxRelease;
import com.selnenia.pvcf.exceptions.ErrorCode;
import com.selnenia.pvcf.exceptions.IscsiException;
import com.selnenia.pvcf.exceptions.PvcfException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class OpenIscsiUtil extends OpSystemIscsiUtil {
    private static Logger log = Logger.getLogger(OpenIscsiUtil.class.getName());
    /**
     * Read by getLocalHostInitiatorNodeName; generateInitiatorNodeName deletes this file and has
     * it rewritten.
     */
    private static final String ISCSI_INITIATOR_NODENAME_FILE = "/etc/iscsi/initiatorname.iscsi";
    private static final String ISCSI_CONF_FILE = "/etc/iscsi/iscsid.conf";
    /**
     * updateDiscoveryChapPassword writes a copy of iscsid.conf here before appending CHAP lines to
     * the live file, and restoreIscsiConfigFile renames it back over the live file.
     */
    private static final String ISCSI_CONF_TMP_FILE = "/etc/iscsi/iscsid.conf_pvcftmp";

    /**
     * Stays empty until setReleaseCommands picks a value. The status, start and stop methods
     * append a verb to it, so with a release other than RHEL or SLES the command is just the verb
     * after a space.
     */
    private static String ISCSI_SERVICE_CMD="";

    /**
     * With -P 1, iscsiadm prints an indented tree (Target, Current Portal, Persistent Portal,
     * Interface, Iface Name/Initiatorname/IPaddress, SID), which is the layout getAllSessions
     * expects.
     */
    private static String ISCSI_CMD_LIST_SESSIONS = "iscsiadm -m session -P 1";

    /**
     * Null until the first getInstance call; every switch on it skips all cases when it is null.
     */
    private static LinuxRelease rel = null;

    private static OpenIscsiUtil iscsiUtilIns = null;

    private OpenIscsiUtil(){

    }
    static OpenIscsiUtil getInstance(){
        if(iscsiUtilIns != null){
            return iscsiUtilIns;
        }
        // The instance is stored before the release and commands are set, so later calls return it
        // without running the detection again.
        iscsiUtilIns=new OpenIscsiUtil();
        rel = SystemUtil.getLinuxRelease();
        setReleaseCommands(rel);

        return iscsiUtilIns;
    }

    /**
     * RHEL uses the "service iscsid" wrapper and SLES the rcopen-iscsi script; any other release,
     * or null, leaves the previous value in place.
     */
    private static void setReleaseCommands(LinuxRelease rel){
        if (rel != null) switch(rel){
            case RHEL:
                ISCSI_SERVICE_CMD="service iscsid";
                break;
            case SLES:
                ISCSI_SERVICE_CMD="rcopen-iscsi";
                break;
            default:
                break;
        }
    }
    /**
     * Runs "<service command> status" and returns false if any trimmed output line contains the
     * release's "not installed" text, or if execution throws IOException; otherwise true. For a
     * release that is neither RHEL nor SLES, msg_to_check stays "" and every string contains "",
     * so any output line gives false, while empty output gives true.
     */
    @Override
    boolean isIscsiSoftwareInstalled() {
        String msg_to_check="";
        if (rel != null) switch(rel){
            case RHEL:
                msg_to_check="unrecognized service";
                break;
            case SLES:
                msg_to_check="command not found";
                break;
            default:
                break;
        }

        String cmd = ISCSI_SERVICE_CMD + " status";
        List<String> outList = null;
        try {
            ExecCmdReturnType ret = ExecCmdUtil.execCommand(cmd);
            outList = ret.getCmdOutput();
            for(String line : outList) {
                // Only trimmed, not lowercased, so this match is case-sensitive, unlike the check
                // in isIscsiServiceRunning.
                line = line.trim();
                if (line.contains(msg_to_check)) {
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Acts only when the generator script exists at that path. It stops the service, deletes the
     * name file, runs the generator and then restarts the service. Exit codes are not checked, and
     * an IOException from any step is printed and skips the steps after it.
     */
    private void generateInitiatorNodeName() {
        File file=new File("/sbin/iscsi-gen-initiatorname");
        if(!file.exists()){
            return;
        }

        try {
            stopIscsiService();
            // remove old file
            ExecCmdUtil.execCommand("rm " + ISCSI_INITIATOR_NODENAME_FILE);

            // generate the initiator node name now
            ExecCmdUtil.execCommand("/sbin/iscsi-gen-initiatorname");

            // Stop followed by start leaves the service running again after the name file has been
            // replaced.
            stopIscsiService();
            startIscsiService();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the name file at most twice. On each pass it takes the first line that, after trim and
     * lowercasing, starts with "initiatorname" and splits on "=" into exactly two parts. If a pass
     * finds no name, it regenerates the file and retries. After two failed passes it returns "".
     * Because the line is lowercased first, the returned name is lowercase too.
     */
    @Override
    String getLocalHostInitiatorNodeName() {
        String initiatorNodeName="";
        BufferedReader br = null;
        DataInputStream in = null;

        boolean done = true;
        File file=new File(ISCSI_INITIATOR_NODENAME_FILE);
        // Regenerates up front when the file is absent, so the first read pass has something to
        // open.
        if(!file.exists()) {
            generateInitiatorNodeName();
        }

        // Two passes: the second one rereads the file after a regeneration triggered by the first.
        int times=2;
        while(times>0)
        {
            try {
                // Reset on each pass; any failure below sets it false, so the loop retries instead
                // of returning.
                done =true;
                file=new File(ISCSI_INITIATOR_NODENAME_FILE);
                FileInputStream fstream = new FileInputStream(file);
                in = new DataInputStream(fstream);
                br = new BufferedReader(new InputStreamReader(in));
                String strLine;

                // check the line to get the node name
                while ((strLine = br.readLine()) != null)   {
                    strLine=strLine.trim().toLowerCase();
                    if(strLine.startsWith("initiatorname"))
                    {
                        // A value that itself contains "=" gives three or more parts and is
                        // skipped; for example "initiatorname=iqn.x:host1" gives ["initiatorname",
                        // "iqn.x:host1"] and the second part is used.
                        String[] tmp=strLine.split("=");
                        if(tmp.length==2)
                        {
                            initiatorNodeName=tmp[1];
                            break;
                        }
                    }
                }
                br.close();

                // An empty result means no qualifying line was found, so the file is regenerated
                // and this pass counts as failed.
                if(initiatorNodeName.equals(""))
                {
                    // generate the file, if the node name was not found
                    generateInitiatorNodeName();
                    done = false;
                }
            }catch (FileNotFoundException e) {
                e.printStackTrace();
                done = false;
            } catch (IOException e) {
                e.printStackTrace();
                done = false;
            }
            if(done)
            {
                return initiatorNodeName;
            }
            times--;
        }
        return initiatorNodeName;
    }

    private static String getPortalIp(String portalIpPortInfo)
    {
        String ip="";
        //Check ip address is IPV4 or IPV6
        if(portalIpPortInfo.contains("."))
        {
            String[] tmp=portalIpPortInfo.split(":");
            if(tmp.length==2)
            {
                ip=tmp[0];
            }
        }
        else
        {
            //Ipv6
            ip=portalIpPortInfo.substring(0, portalIpPortInfo.lastIndexOf(":"));
            // A remaining colon means an IPv6 address. Splitting "[fe80::1]" on either bracket
            // gives ["", "fe80::1"], since Java drops trailing empty strings, so the else branch
            // takes index 1; unbracketed text gives a single non-empty part.
            if(ip.contains(":"))
            {
                String[] tmp=ip.split("[\\[\\]]");
                if(tmp.length==1 && !tmp[0].equals(""))
                {
                    ip=tmp[0];
                }
                else
                {
                    ip = tmp[1];
                }
            }
        }
        return ip;
    }

    private static int getPortalPortNumber(String portalIpPortInfo)
    {
        int port =0;
        //Check ip address is IPV4 or IPV6
        if(portalIpPortInfo.contains("."))
        {
            String[] tmp=portalIpPortInfo.split(":");
            if(tmp.length==2)
            {
                port=Integer.parseInt(tmp[1]);
            }
        }
        else
        {
            //Ipv6
            String tmpStr=portalIpPortInfo.substring(portalIpPortInfo.lastIndexOf(":")+1);

            // substring never returns null; the empty check covers text that ends with the last
            // colon.
            if(tmpStr!= null && !tmpStr.isEmpty()){
                port = Integer.parseInt(tmpStr);
            }
        }
        return port;
    }


    /**
     * Parses the tree printed by ISCSI_CMD_LIST_SESSIONS with one index i shared by all the nested
     * loops. Each inner loop ends by stepping back one line when it meets a header of an enclosing
     * level, so the enclosing loop's increment lands on that header again. One IscsiSession is
     * built per "Iface Name" line inside an Interface block, with the target name and portal from
     * the enclosing Target and Current Portal lines, and gets one IscsiConnection. Empty output
     * gives an empty list.
     */
    @Override
    List<IscsiSession> getAllSessions() {
        List<IscsiSession> iscsiSessions = new ArrayList<IscsiSession>();

        try {
            ExecCmdReturnType ret = ExecCmdUtil.execCommand(ISCSI_CMD_LIST_SESSIONS);
            List<String> iscsiOut = ret.getCmdOutput();

            for(int i = 0; i < iscsiOut.size(); i++) {
                // Reset for each outer line; a Target line fills these, and the nested loops below
                // read them.
                String targetNodeName = "";
                String targetIpAddress = "";
                String initiatorNodeName = "";
                String initiatorIpAddress = "";
                String ifaceName = "";
                String sessionId = "";
                int targetPortNumber = 0;

                if (iscsiOut.get(i).contains("Target: ")) {
                    // Target: <target node name>
                    targetNodeName = iscsiOut.get(i).substring(iscsiOut.get(i).indexOf(":") + 2);
                    i++;
                    for (; i < iscsiOut.size(); i++) {
                        if (iscsiOut.get(i).contains("Target: ")) {
                            //we've hit the next session, backup one line
                            i--;
                            break;
                        }
                        if (iscsiOut.get(i).contains("Current Portal: ")) {
                            //	Current Portal: <ip>:<port>,<tpgt>
                            String strTmp =iscsiOut.get(i).trim();
                            String ipPortNum=strTmp.substring(strTmp.indexOf(":") + 2, strTmp.indexOf(","));
                            targetIpAddress=getPortalIp(ipPortNum);
                            targetPortNumber=getPortalPortNumber(ipPortNum);


                            // The Persistent Portal line is expected directly after Current
                            // Portal; if that line is something else, nothing under this portal is
                            // parsed.
                            i++;
                            if (iscsiOut.get(i).contains("Persistent Portal: ")) {
                                //Persistent Portal: <ip>:<port>,<tpgt>
                                strTmp = iscsiOut.get(i).trim();
                                ipPortNum = strTmp.substring(strTmp.indexOf(":") + 2, strTmp.indexOf(","));

                                i++;
                                for (; i < iscsiOut.size(); i++) {
                                    // Either header ends this portal's group; stepping back lets
                                    // the loop above see it.
                                    if (iscsiOut.get(i).contains("Current Portal: ") || iscsiOut.get(i).contains("Target: ")) {
                                        //we've hit the next Current Portal, backup one line
                                        i--;
                                        break;
                                    }
                                    if (iscsiOut.get(i).contains("Interface:")) {
                                        IscsiSession iscsiSession = null;

                                        //move to the next line up to get the Iface Name
                                        i++;
                                        for (; i < iscsiOut.size(); i++) {
                                            // A new Interface header also ends the current one, so
                                            // each Interface block is closed before the next one
                                            // is parsed.
                                            if (iscsiOut.get(i).contains("Current Portal: ")
                                                    || iscsiOut.get(i).contains("Target: ")
                                                    || iscsiOut.get(i).contains("Interface:")) {
                                                //we've hit the next Current Portal, backup one line
                                                i--;
                                                break;
                                            }
                                            // Each Iface Name line starts a new session object.
                                            // The object is added to the result only after its
                                            // Interface block ends, so the Initiatorname,
                                            // IPaddress and SID lines that follow fill it in.
                                            if (iscsiOut.get(i).contains("Iface Name: ")) {
                                                iscsiSession = new IscsiSession();
                                                iscsiSession.setTargetNodeName(targetNodeName);
                                                ifaceName=iscsiOut.get(i).substring(iscsiOut.get(i).indexOf(":") + 2);
                                            } else if (iscsiOut.get(i).contains("Iface Initiatorname: ")) {
                                                initiatorNodeName = iscsiOut.get(i).substring(iscsiOut.get(i).indexOf(":") + 2);
                                                iscsiSession.setInitiatorNodeName(initiatorNodeName);
                                            } else if (iscsiOut.get(i).contains("Iface IPaddress: ")) {
                                                IscsiConnection connection = new IscsiConnection();
                                                initiatorIpAddress = iscsiOut.get(i).substring(iscsiOut.get(i).indexOf(":") + 2);
                                                // A colon marks an IPv6 address; brackets are
                                                // removed so the stored form matches the unbracketed
                                                // target addresses that getPortalIp produces.
                                                if (initiatorIpAddress.contains(":")) {
                                                    //Remove [] if present
                                                    initiatorIpAddress = removeBracketsFromIpAddressString(initiatorIpAddress);
                                                }
                                                connection.setInitiatorIpAddress(initiatorIpAddress);
                                                // Every session under one Current Portal shares the
                                                // target address and port parsed from that portal
                                                // line.
                                                connection.setTargetIpAddress(targetIpAddress);
                                                connection.setTargetPortNumber(targetPortNumber);
                                                connection.setInitiatorInterfaceId(ifaceName);
                                                List<IscsiConnection> iscsiConnections = new ArrayList<IscsiConnection>();
                                                iscsiConnections.add(connection);
                                                iscsiSession.setIscsiConnections(iscsiConnections);
                                            } else if (iscsiOut.get(i).contains("SID: ")) {
                                                // "SID: 5" splits on ":" into ["SID", " 5"] and
                                                // gives "5". Any other part count leaves the whole
                                                // trimmed line as the id.
                                                strTmp = iscsiOut.get(i).trim();
                                                String[] tmp = strTmp.split(":");
                                                if (tmp.length == 2) {
                                                    strTmp = tmp[1].trim();
                                                }
                                                sessionId = strTmp;
                                                iscsiSession.setSessionId(sessionId);
                                            }
                                        }
                                        // Stays null when an Interface block had no Iface Name
                                        // line, and then nothing is added.
                                        if (iscsiSession != null) {
                                            iscsiSessions.add(iscsiSession);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Printed to stderr only; the list is returned as built so far, which is empty if the
            // listing command itself threw.
            System.err.println(e);
        }
        return iscsiSessions;
    }



    /**
     * Exit status and output are ignored; an IOException is only printed.
     */
    @Override
    void startIscsiService(){
        String cmd = ISCSI_SERVICE_CMD + " start";
        try {
            ExecCmdUtil.execCommand(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    void stopIscsiService() {
        String cmd = ISCSI_SERVICE_CMD + " stop";
        try {
            ExecCmdUtil.execCommand(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Lowercases each line and, on RHEL, returns true for any line containing "is running". On
     * SLES a line must contain both the status prefix and "running". For a null or other release
     * both release checks fail, so the result is false whatever the output. An IOException also
     * gives false.
     */
    @Override
    boolean isIscsiServiceRunning() {
        String msg_to_check="";
        String msg_to_check_2="";
        if (rel != null) switch(rel){
            case RHEL:
                msg_to_check="is running";
                break;
            case SLES:
                msg_to_check="checking for iscsi initiator service:";
                msg_to_check_2="running";
                break;
            default:
                break;
        }

        String cmd = ISCSI_SERVICE_CMD + " status";
        List<String> outList = null;
        try {
            ExecCmdReturnType ret = ExecCmdUtil.execCommand(cmd);

            outList = ret.getCmdOutput();
            for(String line : outList) {
                line = line.trim().toLowerCase();
                if (line.contains(msg_to_check)) {
                    if(rel==LinuxRelease.RHEL){
                        return true;
                    }else if(rel==LinuxRelease.SLES && line.contains(msg_to_check_2)){
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Starts the iscsid binary directly instead of through the service script and only logs
     * whether it exited with 0. createSession calls it on SLES when discovery cannot reach the
     * daemon.
     */
    void startIscsiServiceManully() {
        ExecCmdReturnType ret;
        log.debug("Starting iscsid manually...");
        try {
            ret = ExecCmdUtil.execCommand("iscsid");
            if (ret.getReturnCode() != 0) {
                log.debug("Failed to start iscsid manully.");
            }else{
                log.debug("iscsid started manually...");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the target portal, resolves the initiator iface from the initiator IP and, if a
     * target CHAP password is given, writes discovery CHAP into iscsid.conf. It then runs
     * sendtargets discovery, picks the IQN listed for this portal, updates the node record
     * settings, logs in and finds the resulting session in the getAllSessions listing. It returns
     * null when discovery output names no matching IQN or an IOException occurs. It throws
     * PvcfException for an unknown initiator IP, failed discovery or failed login. iscsid.conf is
     * restored before every return and every throw that follows the CHAP update.
     */
    @Override
    IscsiSession createSession(IscsiSessionConfigDescriptor sessionConfigDescriptor, int savedPortNum, String targetChapPassword, String initiatorChapPassword) throws PvcfException {
        log.debug("creating session ...");
        IscsiSession session = null;
        boolean isIpv4=true;
        String targetPortalIp;
        String targetPortal;
        String targetNodeName="";
        String initiatorIf;
        String interfaceName="";
        // A "." marks IPv4. An IPv6 address is expanded to long format and bracketed, so port 3260
        // gives "[<long form>]:3260".
        if(sessionConfigDescriptor.getTargetIpAddress().contains(".")) {
            //ipv4
            targetPortalIp=sessionConfigDescriptor.getTargetIpAddress();
        }
        else {
            //ipv6
            targetPortalIp="["+IpUtil.getIpAddressAsLongFormatString(sessionConfigDescriptor.getTargetIpAddress()) + "]";
            isIpv4=false;
        }
        String strPort=Integer.toString(savedPortNum);
        targetPortal= targetPortalIp + ":" + strPort;
        initiatorIf="";

        // Get the host network port details
        ServerEthernetPort serverEthernetPort;
        // Without an initiator IP, initiatorIf and interfaceName stay "", so each iscsiadm command
        // below ends in "-I " with nothing after it.
        if(sessionConfigDescriptor.getInitiatorIpAddress()==null || sessionConfigDescriptor.getInitiatorIpAddress().isEmpty()) {
            //no initiator ip address
        }
        else{
            // The lookup key is the long-format address, which must match the keys built by
            // getPortMapWithIpAddressAsKey.
            serverEthernetPort = getServerEthPort(IpUtil.getIpAddressAsLongFormatString(sessionConfigDescriptor.getInitiatorIpAddress()));

            if (serverEthernetPort == null) {
                IscsiException exception = new IscsiException(PvcfException.getResourceString(ErrorCode.ISCSI_INVALID_INITIATOR_IP_ADDRESS.toString()), sessionConfigDescriptor);
                PvcfException pvcfException = new PvcfException(ErrorCode.ISCSI_INVALID_INITIATOR_IP_ADDRESS);
                pvcfException.setAdditionalExceptionInfo(exception);
                throw pvcfException;
            }
            // getInterfaceId may create iscsiadm ifaces for the local ports' MAC addresses as a
            // side effect.
            initiatorIf=getInterfaceId(serverEthernetPort);
            interfaceName=serverEthernetPort.getName();
        }

        // Set only after CHAP has been written, so the exit paths restore iscsid.conf only when
        // they need to.
        boolean backupIscsiConfigFile = false;
        try {
            //do the iscsi discovery with the given IP address
            /* Sample cmd:
             * # iscsiadm -m discovery
             * Usage: iscsiadm -m discovery [ -hV ] [ -d debug_level ] [ -t type -p ip:port [ -l ] ]
             * Sample output:
             * <ip>:<port>,<tpgt> <target node name>
             */
            String targetIqn = "";
            String targetPortalNoIf="";

            if (isIpv4) {
                targetPortalNoIf = targetPortal;
            }
            else {
                // For IPv6, discovery adds the zone "%<interface name>", for example "[<long
                // form>%eth0]:3260"; the node commands later use targetPortal without the zone.
                targetPortalNoIf=  "[" + IpUtil.getIpAddressAsLongFormatString(sessionConfigDescriptor.getTargetIpAddress()) + "%" + interfaceName + "]" + ":" + strPort;
            }

            // targetChapPassword must be non-null here, since isEmpty is called on it directly.
            if (!targetChapPassword.isEmpty()) {
                updateDiscoveryChapPassword(targetChapPassword);
                backupIscsiConfigFile = true;
            }
            String cmd = "iscsiadm -m discovery -t st -p " + targetPortalNoIf + " -I " + initiatorIf;
            ExecCmdReturnType ret = null;
            List<String> outList = new ArrayList<String>();
            // SLES gets two discovery runs and other releases one. The loop does not stop on
            // success, so ret and outList hold the result of the last run.
            int iii=1;
            if(rel==LinuxRelease.SLES){
                iii=2;
            }
            for(int index=0;index<iii;index++)
            {
                ret = ExecCmdUtil.execCommand(cmd);
                outList = ret.getCmdOutput();
                if (ret.getReturnCode() != 0) {
                    // After a failed first run on SLES, a line mentioning no connection to the
                    // daemon or "(111)" triggers one manual iscsid start before the second run;
                    // lines matching neither are skipped by continue.
                    if(rel==LinuxRelease.SLES && index==0) {
                        for(String line : outList) {
                            line = line.trim().toLowerCase();
                            if (!line.contains("iscsiadm: can not connect to iscsi daemon")
                                && !line.contains("(111)")) {
                                continue;
                            }
                            startIscsiServiceManully();
                            break;
                        }
                    }
                }
            }


            // iSCSI discovery failed?
            if (ret.getReturnCode() != 0) {
                log.error("Failed to do iSCSI discovery for : initiator IP:" + sessionConfigDescriptor.getInitiatorIpAddress()
                        + ", target IP:" + sessionConfigDescriptor.getTargetIpAddress() + ", cmd:" + cmd);
                log.error(ret.getFormattedCmdOutput());
                //restoreIscsiConfigFile only if chap was supplied
                if (backupIscsiConfigFile) {
                    restoreIscsiConfigFile();
                }
                throw getApiException(sessionConfigDescriptor, ret);
            }

            if (outList != null && !outList.isEmpty()) {
                String[] tmp;
                for (String line : outList) {
                    if (line.contains("iqn")) {
                        tmp = line.split(" ");
                        if (tmp.length == 2) {
                            if (tmp[0].startsWith(targetPortal)) {
                                targetIqn = tmp[1].trim();
                                break;
                            }
                        }
                    }
                }
                if (targetIqn.equals("")) {
                    log.error("Failed to find the target node name in the discovery output.");
                    log.error("Failed to do iSCSI discovery for : initiator IP:" + sessionConfigDescriptor.getInitiatorIpAddress() + ", target IP:" + sessionConfigDescriptor.getTargetIpAddress() + ", cmd:" + cmd);
                    //restoreIscsiConfigFile only if chap was supplied
                    if (backupIscsiConfigFile) {
                        restoreIscsiConfigFile();
                    }
                    // session is still null here, so the caller gets null and no exception.
                    return session;
                }
            }

            targetNodeName = targetIqn;


            // Node records are keyed by portal, target name and iface, so each update and the
            // login below address the same record.
            String cmd_head="iscsiadm -m node -p  " + targetPortal
                    + " -T " + targetNodeName + " -I " + initiatorIf;
            cmd=cmd_head + " -o update ";
			/* set the startup option to be "automatic" */
            cmd = cmd + "-n node.startup -v automatic";
            ExecCmdUtil.execCommand(cmd);
            String authMethodParam, userNameParam, passwordParam;
            authMethodParam= "-n node.session.auth.authmethod ";
            userNameParam = "-n node.session.auth.username ";
            passwordParam = "-n node.session.auth.password ";

            // With a target CHAP password, auth method CHAP is set, with the target node name as
            // user name and the password as value. Without one, the three parameter names are sent
            // with no value.
            if(!targetChapPassword.equals(""))
            {
                //CHAP Password to connect to target
                authMethodParam += " -v CHAP";
                userNameParam += " -v " + targetNodeName;
                passwordParam += " -v" + targetChapPassword;
            }
            cmd=  cmd_head + " -o update   " + authMethodParam;
            // Exit codes of these update commands are not checked; only the login result below is.
            ExecCmdUtil.execCommand(cmd);

            cmd=  cmd_head + " -o update   " + userNameParam;
            ExecCmdUtil.execCommand(cmd);

            cmd=  cmd_head + " -o update   " + passwordParam;
            ExecCmdUtil.execCommand(cmd);

            cmd=cmd_head + " -l";
            ret = ExecCmdUtil.execCommand(cmd);
            boolean hasError = false;
            // A non-zero exit whose output says the session already exists or "session exists" is
            // treated as success, and the existing session is then looked up.
            if (ret.getReturnCode() != 0) {
                for (String line : ret.getCmdOutput()) {
                    line = line.toLowerCase().trim();
                    if (line.startsWith("iscsiadm") && line.contains("already exists")) {
                        hasError = true;
                        break;
                    }
                    if (line.startsWith("iscsiadm") && line.contains("session exists")) {
                        hasError = true;
                        break;
                    }
                }
                if (!hasError) {
					/* Login failed */
                    log.error("Failed to login to iSCSI target for : initiator IP:" + sessionConfigDescriptor.getInitiatorIpAddress() + ", target IP:" + sessionConfigDescriptor.getTargetIpAddress() + ", cmd:" + cmd);
                    log.error(ret.getFormattedCmdOutput());
                    //restoreIscsiConfigFile only if chap was supplied
                    if (backupIscsiConfigFile) {
                        restoreIscsiConfigFile();
                    }
                    // Clears the node records left behind by the failed login before throwing.
                    deleteNodeRecordsWithoutSessions(targetNodeName);
                    throw getApiException(sessionConfigDescriptor, ret);
                }
            }
            // Looks the session up by target name, portal string and iface id; the result is null
            // if none matches in the fresh listing.
            session = getIscsiSession(targetNodeName, targetPortal, initiatorIf);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //restoreIscsiConfigFile only if chap was supplied
        if (backupIscsiConfigFile) {
            restoreIscsiConfigFile();
        }
        // Runs on the success and IOException paths too; targetNodeName is still "" if the
        // IOException happened before discovery produced a name.
        deleteNodeRecordsWithoutSessions(targetNodeName);
        return session;
    }

    /**
     * Maps iscsiadm output to an error code: the errCode == null guards make the first recognised
     * line win, while every line is still appended to the description. For example, a line
     * starting "iscsiadm: login failed to authenticate with target" after lowercasing gives
     * ISCSI_LOGIN_AUTH_FAILED. With no recognised line, or null output, the code is
     * ISCSI_CONFIG_ERROR.
     */
    private PvcfException getApiException(IscsiSessionConfigDescriptor descr, ExecCmdReturnType errDescr) {
        ErrorCode errCode = null;
        StringBuilder errDesc = new StringBuilder();
        if(errDescr.getCmdOutput() != null) {
            for (String line : errDescr.getCmdOutput()) {
                String lowerLine = line.trim().toLowerCase();
                if (errCode == null && lowerLine.startsWith("iscsiadm: connect to") && lowerLine.contains("timed out")) {
                    errCode = ErrorCode.ISCSI_CONNECT_TIMED_OUT;
                }
                if (errCode == null && lowerLine.startsWith("iscsiadm: login response timeout")) {
                    errCode = ErrorCode.ISCSI_LOGIN_FAILED;
                }
                if (errCode == null && lowerLine.startsWith("iscsiadm: login failed to authenticate with target")) {
                    errCode = ErrorCode.ISCSI_LOGIN_AUTH_FAILED;
                }
                // Matches only the text with a retry count of 5; any other count falls through to
                // the default code.
                if (errCode == null && lowerLine.startsWith("iscsiadm: connection login retries (reopen_max) 5 exceeded")) {
                    errCode = ErrorCode.ISCSI_LOGIN_FAILED_MAX_RETRIES_EXCEEDED;
                }
                errDesc.append(line + "\n");
            }
        }

        if(errCode == null) {
            errCode = ErrorCode.ISCSI_CONFIG_ERROR;
        }
        IscsiException ex1 = new IscsiException(errDesc.toString(), descr);
        PvcfException ex = new PvcfException(errCode);
        ex.setAdditionalExceptionInfo(ex1);

        return ex;
    }

    /**
     * Finds the session by id in a fresh getAllSessions listing and returns quietly if it is
     * absent or has no connection. It then logs out ("-u") and deletes the node record. A non-zero
     * exit from either step throws PvcfException with the first "iscsiadm:" output line attached.
     * An IOException becomes ISCSI_SESSION_DELETION_FAILED with the exception attached.
     */
    @Override
    void deleteSession(String sessionId) throws PvcfException {

        IscsiSession session = getIscsiSession(sessionId);
        if (session == null) {
            //session already deleted
            return;
        }
        String targetNodeName;
        String targetIpAddress = "";
        String targetPort = "";
        String targetPortal = "";
        String initiatorInterfaceId = "";
        targetNodeName = session.getTargetNodeName();

        if(session.getIscsiConnections()==null
                || session.getIscsiConnections().size()==0)
        {
            return;
        }

        // Only the first connection is used; getAllSessions gives each session at most one.
        targetIpAddress = session.getIscsiConnections().get(0).getTargetIpAddress();
        targetPort = Integer.toString(session.getIscsiConnections().get(0).getTargetPortNumber());
        initiatorInterfaceId = session.getIscsiConnections().get(0).getInitiatorInterfaceId();

        // getAllSessions stores IPv6 addresses without brackets, so they are added back to form a
        // portal iscsiadm accepts.
        if(IpUtil.isIpv4Address(targetIpAddress)) {
            targetPortal = targetIpAddress + ":" + targetPort;
        }
        else{
            targetPortal = "[" + targetIpAddress + "]" + ":" + targetPort;
        }
        //iscsiadm -m node -p <target_portal> -I <initiator_iface> -T <target_nodename> --logout
        String cmdHead = "iscsiadm -m node -p " + targetPortal + " -I " + initiatorInterfaceId + " -T " + targetNodeName;

        try {
            String output;
            ExecCmdReturnType ret;
            String cmd = cmdHead + " -u";
            ret = ExecCmdUtil.execCommand(cmd);
            // iscsi logout failed?
            if (ret.getReturnCode() != 0) {
                log.error("Failed to logout of the iSCSI session(" + sessionId + "): cmd:" + cmd);
                log.error(ExecCmdUtil.convertExecCmdOutput(ret));
                PvcfException cause = new PvcfException(ErrorCode.ISCSI_LOGOUT_FAILED);
                List<String> outputLines = ret.getCmdOutput();
                for(int j = 0; j < outputLines.size(); j++) {
                    output = outputLines.get(j);
                    // Only the first "iscsiadm:" line is attached; if none starts that way, the
                    // exception carries no extra info.
                    if(output.startsWith("iscsiadm:")) {
                        cause.setAdditionalExceptionInfo(new PvcfException(output));
                        break;
                    }
                }
                throw cause;
            }
            //delete the node record
            //iscsiadm -m node -p <target_portal> -I <initiator_iface> -T <target_nodename> --op=delete
            cmd = cmdHead + " --op=delete";
            // Runs only after the logout succeeded, since the failed-logout branch throws first.
            ret = ExecCmdUtil.execCommand(cmd);
            if (ret.getReturnCode() != 0) {
                // Failed to delete the target info
                log.error("Failed to delete the iSCSI session(" + sessionId + "): cmd:" + cmd);
                log.error(ExecCmdUtil.convertExecCmdOutput(ret));
                PvcfException cause = new PvcfException(ErrorCode.ISCSI_SESSION_DELETION_FAILED);
                List<String> outputLines = ret.getCmdOutput();
                for(int j = 0; j < outputLines.size(); j++) {
                    output = outputLines.get(j);
                    if(output.startsWith("iscsiadm:")) {
                        cause.setAdditionalExceptionInfo(new PvcfException(output));
                        break;
                    }
                }
                throw cause;
            }
        } catch (IOException e) {
            e.printStackTrace();
            PvcfException cause = new PvcfException(ErrorCode.ISCSI_SESSION_DELETION_FAILED);
            cause.setAdditionalExceptionInfo(e);
            throw cause;
        }
    }

    /**
     * Rebuilds each session's portal as "ip:port", bracketing non-IPv4 addresses, and compares it
     * by exact string equality with the caller's portal. It also compares the first connection's
     * iface id. The first match is returned, or null if none; sessions without connections are
     * skipped.
     */
    private IscsiSession getIscsiSession(String targetNodeName, String targetPortal, String initiatorIf) {
        List<IscsiSession> sessions = getAllSessions();
        IscsiSession iscsiSession = null;
        for(IscsiSession session : sessions) {
            if(session.getTargetNodeName().equals(targetNodeName) && session.getIscsiConnections() != null && !session.getIscsiConnections().isEmpty()) {
                IscsiConnection iscsiConnection = session.getIscsiConnections().get(0);
                String ip="";
                if(IpUtil.isIpv4Address(iscsiConnection.getTargetIpAddress())) {
                    ip = iscsiConnection.getTargetIpAddress() + ":" + iscsiConnection.getTargetPortNumber();
                }
                else{
                    ip = "[" + iscsiConnection.getTargetIpAddress() + "]" + ":" + iscsiConnection.getTargetPortNumber();
                }
                if(ip.equals(targetPortal) && iscsiConnection.getInitiatorInterfaceId().equals(initiatorIf)) {
                    iscsiSession = session;
                    break;
                }
            }
        }
        return iscsiSession;
    }

    /**
     * Returns the first session whose id equals sessionId, or null when the listing has none.
     */
    private IscsiSession getIscsiSession(String sessionId) {
        List<IscsiSession> sessions = getAllSessions();
        IscsiSession iscsiSession = null;
        for(IscsiSession session : sessions) {
            if(session.getSessionId().equals(sessionId)) {
                iscsiSession = session;
                break;
            }
        }
        return iscsiSession;
    }

    /*
     * This function will return all the available iSCSI ifaces with the MAC address
     * as key and their corresponding iface name as value.
     */
    Map<String, String> getIscsiInterfaceMap(Vector<String> initiatorMacList) {
        // Built from iscsiadm -m iface output, then extended with newly created ifaces for MACs in
        // initiatorMacList that have none yet.
        Map<String, String> ifaceMap = new HashMap<String, String>();

        try {
            String cmd = "iscsiadm -m iface";
            ExecCmdReturnType ret = ExecCmdUtil.execCommand(cmd);
            List<String> outList = ret.getCmdOutput();
            String iface;
            String hwAddress;

            for(int i = 0; i < outList.size(); i++) {
                // Lines look like "<iface> tcp,<hwaddress>,...". The iface name is the first
                // space-separated field and the MAC is the second comma-separated field, so
                // "iface0 tcp,00:11:22:33:44:55,..." maps "00:11:22:33:44:55" to "iface0". The
                // default tcp iface is excluded.
                if(outList.get(i).contains(" tcp,") && !outList.get(i).contains("default tcp,")) {
                    iface = "";
                    String tmp[] = outList.get(i).split(" ");
                    if(tmp.length > 1) {
                        iface = tmp[0];
                    }

                    tmp = outList.get(i).split(",");
                    if(tmp.length > 1) {
                        hwAddress = tmp[1];
                        // When several ifaces share a MAC, the first one listed is kept.
                        if(!ifaceMap.containsKey(hwAddress)) {
                            ifaceMap.put(hwAddress, iface);
                        }
                    }
                }
            }
            //for those we don't have iface, create and assign one for it
            for(int i = 0; i < initiatorMacList.size(); i++) {
                if(!ifaceMap.containsKey(initiatorMacList.elementAt(i))) {
                    //create a iscsi iface
                    //iscsiadm -m iface --op=new -I iface01
                    for(int j = 0; j < 9999; j++) {
                        String ifaceName = "iface" + j;
                        if(!ifaceMap.containsValue(ifaceName)) {
                            cmd = "iscsiadm -m iface --op=new -I " + ifaceName;

                            ret = ExecCmdUtil.execCommand(cmd);
                            outList = ret.getCmdOutput();
                            if(outList.size() == 1 && outList.get(0).contains("New interface " + ifaceName + " added")) {
                                //update it with the mac address
                                //iscsiadm -m iface --op=update -I iface01 -n iface.hwaddress -v <mac_address>
                                cmd = "iscsiadm -m iface --op=update -I " + ifaceName + " -n iface.hwaddress -v " + initiatorMacList.elementAt(i);
                                ret = ExecCmdUtil.execCommand(cmd);
                                outList = ret.getCmdOutput();
                                if(outList.size() == 1 && outList.get(0).contains(ifaceName + " updated")) {
                                    ifaceMap.put(initiatorMacList.elementAt(i), ifaceName);
                                }
                            }
                            // Breaks after the first free name whether or not creation succeeded,
                            // so each MAC gets at most one attempt.
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception is printed and the map built so far is returned.
            System.err.println(e);
        }
        return ifaceMap;
    }

    /*
     * This function will return the interface ID of the given ethernetPort
     */
    private String getInterfaceId(ServerEthernetPort serverEthernetPort) {
        String interfaceID="";

        // The MAC list below covers every local initiator port, so the call may create ifaces for
        // all of them, not only the requested port.
        List<ServerEthernetPort> serverEthernetPortList = iscsiUtil.getLocalHostInitiatorPorts();
        if(serverEthernetPort==null)
        {
            //invalid host network port
            return interfaceID;
        }

        Vector<String> initiatorMacList = new Vector<String>();
        for(ServerEthernetPort s : serverEthernetPortList) {
            initiatorMacList.add(s.getMacAddress());
        }
        //create iscsi interface
        Map<String, String> ifaceMap = getIscsiInterfaceMap(initiatorMacList);
        // Returns "" when the port's MAC got no iface, for example when creation printed an
        // unexpected confirmation.
        if(ifaceMap.containsKey(serverEthernetPort.getMacAddress()))
        {
            interfaceID=ifaceMap.get(serverEthernetPort.getMacAddress());
        }
        return interfaceID;
    }

    /*
     * This function will return the IP address to serverEthernetPort mapping.
     */
    private ServerEthernetPort getServerEthPort(String initiatorAddress) {
        // Returns null when the address does not belong to a local initiator port. The caller must
        // pass the address in the same format as the map keys; createSession passes the long
        // format.
        List<ServerEthernetPort> serverEthernetPortList = iscsiUtil.getLocalHostInitiatorPorts();
        Map<String, ServerEthernetPort> ipPortMap = iscsiUtil.getPortMapWithIpAddressAsKey(serverEthernetPortList);

        return ipPortMap.get(initiatorAddress);
    }

    /**
     * Copies iscsid.conf line by line into the temp file, then appends the CHAP authmethod and
     * password lines to the live file unless lines equal to them, after trimming, already exist.
     * The copy is taken before the append, so restoreIscsiConfigFile brings back the earlier
     * content. An IOException is printed and the method returns normally.
     */
    @SuppressWarnings("resource")
    void updateDiscoveryChapPassword(String targetChapPassword) {

        try {
            String iscsConfFileName=ISCSI_CONF_FILE;
            String iscsiTmpConfFileName=ISCSI_CONF_TMP_FILE;

            FileReader fr1 = new FileReader(iscsConfFileName);
            FileWriter fw = new FileWriter(iscsiTmpConfFileName);
            BufferedReader br = new BufferedReader(fr1);
            PrintWriter pw = new PrintWriter(fw);
            String currentLine;

            boolean chapAuthNotFound = true;
            boolean chapPasswordNotFound = true;

            while((currentLine = br.readLine()) != null) {
                currentLine = currentLine.trim();
                // Only this exact spacing counts; a line written with other spacing around "=" is
                // not recognised, so the setting is appended again.
                if(currentLine.equals("discovery.sendtargets.auth.authmethod = CHAP")) {
                    chapAuthNotFound = false;
                }
                if(currentLine.equals("discovery.sendtargets.auth.password = " + targetChapPassword)) {
                    chapPasswordNotFound = false;
                }
                // Lines are written trimmed, so the restored file loses leading and trailing
                // whitespace.
                pw.println(currentLine);
            }
            pw.close();
            br.close();
            if(chapAuthNotFound || chapPasswordNotFound) {
                // Opened in append mode, so the new settings go after every existing line.
                FileWriter fw2 = new FileWriter(iscsConfFileName, true);
                BufferedWriter bw = new BufferedWriter(fw2);

                if (chapAuthNotFound) {
                    bw.write("discovery.sendtargets.auth.authmethod = CHAP\n");
                }
                if (chapPasswordNotFound) {
                    bw.write("discovery.sendtargets.auth.password = " + targetChapPassword + "\n");
                }
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores only when the temp copy exists: it deletes the live file, then renames the copy
     * over it. The rename consumes the copy, so a second call does nothing. Return values of
     * delete and renameTo are not checked.
     */
    void restoreIscsiConfigFile() {
        File trgtFile, srcFile;
        String trgtFileName, srcFileName;

        srcFileName = ISCSI_CONF_TMP_FILE;
        srcFile = new File(srcFileName);
        trgtFileName =ISCSI_CONF_FILE;
        trgtFile = new File(trgtFileName);

        /* If source file exists then only we restore */
        if(srcFile.exists()) {
            if(trgtFile.exists()) {
                //target file already exists
                //if renameTo does not work, have to delete it
                trgtFile.delete();
            }
            srcFile.renameTo(trgtFile);
        }
    }

    /**
     * Strips brackets only when both ends have one: "[fe80::1]" gives "fe80::1", while "fe80::1"
     * or "[fe80::1" is returned unchanged.
     */
    private String removeBracketsFromIpAddressString(String ipAddressString){
        String newIpAddressString = ipAddressString;
        if(ipAddressString.startsWith("[") && ipAddressString.endsWith("]")){
            newIpAddressString = ipAddressString.substring(1,ipAddressString.lastIndexOf("]"));
        }
        return newIpAddressString;
    }



    /**
     * This method will help in retrieving all the iface values across the all available localhost Server ethernetports
     *
     */
    private List<String>  getAllIscsiInterfaceIds()
    {
        // Returns the iface names from getIscsiInterfaceMap for all local initiator ports, which
        // may create ifaces as a side effect; empty if no MAC has an iface.
        List<String> ifacesList = new ArrayList<String>();

        List<ServerEthernetPort> serverEthernetPortList = iscsiUtil.getLocalHostInitiatorPorts();

        //MAC addresses of the local host initiator ports
        Vector<String> initiatorMacList = new Vector<String>();
        for(ServerEthernetPort s : serverEthernetPortList) {
            initiatorMacList.add(s.getMacAddress());
        }
        //map of MAC address to iscsi iface name
        Map<String, String> ifaceMap = getIscsiInterfaceMap(initiatorMacList);
        // getIscsiInterfaceMap never returns null, so only the empty check affects the result.
        if(ifaceMap!=null && !ifaceMap.isEmpty())
        {
            ifacesList = new ArrayList<String>(ifaceMap.values());
        }
        return ifacesList;
    }


    /**
     * This method will delete all the Node records which do not have a session.
     *
     */
    void deleteNodeRecordsWithoutSessions(String targetNodeName)
    {
        // Makes two passes over the "iscsiadm -m node" listing, whose lines look like
        // "<portal>,<tpgt> <target>", matching only lines whose second field equals targetNodeName
        // exactly. The first pass deletes each matching record without -I. The second pass
        // re-lists and, for records still present, deletes the record once per local iface id.
        // Each delete's IOException is ignored; an IOException from a listing is logged and ends
        // the method. The session list is not consulted.
        try {
            ExecCmdReturnType ret = ExecCmdUtil.execCommand("iscsiadm -m node");
            List<String> iscsiAdmOut = ret.getCmdOutput();
            for(int index = 0; index < iscsiAdmOut.size(); index++) {
                if(iscsiAdmOut.get(index).contains(targetNodeName)) {
                    String[] tmp = iscsiAdmOut.get(index).split(" ");
                    if(tmp.length == 2 && tmp[1].equals(targetNodeName))
                    {
                        // The portal field keeps its ",tpgt" suffix and is passed to -p as listed.
                        String nodeRecordPortal=tmp[0];
                        //Node Record present need to delete them with all ifaces
                        //iscsiadm -m node -p <target_portal> -T <target_nodename> --op=delete
                        String delcmd = "iscsiadm -m node -p "+nodeRecordPortal+" -T " + targetNodeName + " --op=delete" ;
                        //Ignore the complete error path while executing this command
                        try {
                            ret = ExecCmdUtil.execCommand(delcmd);
                        } catch (IOException e) {
                        }
                    }
                }
            }

            ret = ExecCmdUtil.execCommand("iscsiadm -m node");
            iscsiAdmOut = ret.getCmdOutput();
            for(int index = 0; index < iscsiAdmOut.size(); index++) {
                if(iscsiAdmOut.get(index).contains(targetNodeName)) {
                    String[] tmp = iscsiAdmOut.get(index).split(" ");
                    if(tmp.length == 2 && tmp[1].equals(targetNodeName))
                    {
                        String nodeRecordPortal=tmp[0];
                        //Get all the iSCSI interface ids
                        List<String> ifacesList = getAllIscsiInterfaceIds();
                        for(int ifaceIndex = 0; ifaceIndex < ifacesList.size(); ifaceIndex++)
                        {
                            String iface_id_value=ifacesList.get(ifaceIndex);
                            //Node Record present need to delete them
                            //iscsiadm -m node -p <target_portal> -I <iface_id_value> -T <target_nodename> --op=delete
                            String delcmd="iscsiadm -m node -p "+nodeRecordPortal+" -I " +iface_id_value + " -T " + targetNodeName + " --op=delete" ;
                            //Ignore the complete error path while executing this command
                            try {
                                ret = ExecCmdUtil.execCommand(delcmd);
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            log.error(e.getMessage());
        }

    }

    /**
     * currentSessions is not used; cleanup is delegated entirely to
     * deleteNodeRecordsWithoutSessions for this target.
     */
    @Override
    void cleanupPersistentTargetPortals(String targetNodeName, List<IscsiSession> currentSessions) {
        deleteNodeRecordsWithoutSessions(targetNodeName);
    }
}
