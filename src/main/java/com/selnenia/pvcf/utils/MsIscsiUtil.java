/*
 * Drives the Windows iSCSI initiator through command-line tools and parses their text output into
 * sessions, connections, target portals and a map from initiator IP address to portal index. Each
 * operation builds a command string, runs it through ExecCmdUtil, then walks the output lines with
 * one shared index; inner loops step that index back one line so the outer loop can re-read a
 * block header. Session creation looks up the initiator's portal index before building its
 * command, and the cleanup of persistent targets uses the portal index map and the session list
 * together. The command strings are static fields that getInstance may rewrite on 64-bit Windows
 * 2003.
 */
package com.selnenia.pvcf.utils;

import com.selnenia.pvcf.Ipv4Address;
import com.selnenia.pvcf.Ipv6Address;
import com.selnenia.pvcf.IscsiConnection;
import com.selnenia.pvcf.IscsiSession;
import com.selnenia.pvcf.IscsiSessionConfigDescriptor;
import com.selnenia.pvcf.IscsiTargetPortal;
import com.selnenia.pvcf.exceptions.ErrorCode;
import com.selnenia.pvcf.exceptions.IscsiException;
import com.selnenia.pvcf.exceptions.PvcfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Singleton reached only through getInstance, because that call also sets up the iscsicli command
 * paths used by the static methods below.
 */
class MsIscsiUtil extends OpSystemIscsiUtil {
	private static Logger log = Logger.getLogger(MsIscsiUtil.class.getName());
	private static final String EXEC_FILE_ISCSI_IPORTLIST = "iscsiWMI";
	/**
	 * Not final: getInstance may prefix these iscsicli commands with a SysWOW64 path, so calls
	 * made before getInstance runs use the bare command names.
	 */
	private static String ISCSICLI_CMD = "iscsicli";
	private static String ISCSICLI_CMD_SESSIONLIST = "iscsicli sessionlist";
	private static String ISCSICLI_CMD_PERSISTENTTARGETLIST = "iscsicli ListPersistentTargets";
	private static String ISCSICLI_CMD_REMOVE_PERSISTENTTARGET = "iscsicli RemovePersistentTarget";
	private static String ISCSICLI_CMD_LOGOUT = "iscsicli logouttarget";
	/**
	 * The same executable serves both session creation and node name lookup; it is run from the
	 * temp path, not through the iscsicli path prefix.
	 */
	private static final String EXEC_FILE_ISCSI_CREATESESSION = "iscsiwiz";
	private static final String EXEC_FILE_NODENAME = "iscsiwiz";
	private static final String EXEC_CMD_START_SERVICE = "net start";
	private static final String EXEC_CMD_STOP_SERVICE = "net stop";
	private static final String MSISCSI_SERVICE_NAME = "MSiSCSI";
	private static final String MSISCSI_SERVICE_FULL_NAME = "Microsoft iSCSI Initiator Service";
	private static MsIscsiUtil instance = null;
	
	
	private MsIscsiUtil() {
		
	}
	
	/**
	 * Creates the instance lazily and rewrites the command fields only on the call that creates
	 * it. Later calls return the cached object with no further environment checks.
	 */
	static MsIscsiUtil getInstance() {
		if(instance != null) {
			return instance;
		}
		instance = new MsIscsiUtil();
		
		if(System.getProperty("os.name").matches("Windows 2003.*") &&
				( "AMD64".equals(System.getenv().get("PROCESSOR_ARCHITECTURE")) || "AMD64".equals(System.getenv().get("PROCESSOR_ARCHITECTURE")))) {
			/* for windows 2003 64 bit, iscsicli.exe has been re-direted to syswow64 directory */
			ISCSICLI_CMD = getWin2003x66IscsicliPath()+ ISCSICLI_CMD;
			// Each derived command is rebuilt from the prefixed ISCSICLI_CMD; the initial values
			// above hold the bare name, so they would not pick up the path otherwise.
			ISCSICLI_CMD_SESSIONLIST = ISCSICLI_CMD + " sessionlist";
			ISCSICLI_CMD_PERSISTENTTARGETLIST = ISCSICLI_CMD + " ListPersistentTargets";
			ISCSICLI_CMD_REMOVE_PERSISTENTTARGET = ISCSICLI_CMD + " RemovePersistentTarget";
			ISCSICLI_CMD_LOGOUT = ISCSICLI_CMD + " logouttarget";
		}
		
		return instance;
	}
	
	/**
	 * Runs the node name tool with no arguments and returns the first trimmed output line that
	 * starts with "iqn.". It returns an empty string if no line matches or the command throws
	 * IOException, so callers cannot tell these two cases apart.
	 */
	@Override
	String getLocalHostInitiatorNodeName() {
		String nodeName = "";
		try {
			ExecCmdReturnType retType = ExecCmdUtil.execCommandFromTempPath(EXEC_FILE_NODENAME);
			for(String line:retType.getCmdOutput()) {
				if(line.trim().startsWith("iqn.")) {
					nodeName = line.trim();
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();			
		}
		return nodeName;
	}
	
	/*
	 * return a map; key:initiator IP; value: Portal Index
	 */
	static Map<String, Integer> getIscsiPortalIndexInfo() {
		// Walks the portal-info tool output as a small state machine: inPortalSection turns on at
		// the MSiSCSI_PortalInfoClass header and turns off on an inactive entry, on an unmatched
		// instance name, or on a zero portal count. portalNum, read from PortalInfoCount, bounds
		// how many portal records the PortalInformation block reads.
		int portalNum = 0;
		boolean inPortalSection = false;
		
		Map<String, Integer> iscsiPortalList = new HashMap<String, Integer>();
		List<String> cmdOutput = null;
		
		try {
			ExecCmdReturnType retType = ExecCmdUtil.execCommandFromTempPath(EXEC_FILE_ISCSI_IPORTLIST);
			if (retType.getReturnCode() == 0){
				cmdOutput = retType.getCmdOutput();
				for(int i=0; i < cmdOutput.size(); i++) {
					if(!inPortalSection && cmdOutput.get(i).contains("MSiSCSI_PortalInfoClass")) {
						inPortalSection = true;
					}
					else if (inPortalSection) {
						// Splitting on " = " or ";" turns a line such as "  PortalInfoCount = 2;"
						// into ["  PortalInfoCount", "2"], so index 1 is the value for every key
						// handled below.
						String portalInfo[] = cmdOutput.get(i).split("( = )|;");
						// Lines other than "Active =" always pass; an Active line passes only with
						// the value TRUE, and any other value ends the section through the else
						// branch.
						if(!cmdOutput.get(i).matches("\\s*Active =.*") || portalInfo[1].equals("TRUE")) {
							if(cmdOutput.get(i).matches("\\s*InstanceName =.*")) { 
								if (!portalInfo[1].toLowerCase().matches(".root..i*scsi.*")) {
									inPortalSection = false; // not for MS iSCSI iniator session;
								}
							}
							else if (cmdOutput.get(i).matches("\\s*PortalInfoCount =.*")) {
								portalNum = Integer.valueOf(portalInfo[1]);
								inPortalSection = portalNum > 0;
							}
							else if (cmdOutput.get(i).matches("\\s*PortalInformation =.*")){
								int portalIndex = 0;
								String portalIPAddress = "";
								
								// Skips ahead to the first ISCSI_PortalInfo record header; the i++
								// at the top of each j pass then steps past that header into the
								// record's fields.
								i++;
								while(i < cmdOutput.size() && !cmdOutput.get(i).contains("ISCSI_PortalInfo")) i++;
								
								for(int j = 0; j < portalNum; j ++) {
									i++;
									while(i < cmdOutput.size()) {
										portalInfo = cmdOutput.get(i).split("( = )|;");
										if (cmdOutput.get(i).matches("\\s*Index =.*")) {
											portalIndex = Integer.valueOf(portalInfo[1]);
										}										
										else if (cmdOutput.get(i).matches("\\s*IPAddr =.*")) {
								
											i++;
											while(i < cmdOutput.size()) {
												portalInfo = cmdOutput.get(i).split("( = )|;");
												if (cmdOutput.get(i).matches("\\s*IpV4Address =.*")) {
													// The value is read as a long, narrowed to int, and
													// its bytes are reversed before Ipv4Address is
													// built; for example 0x0100A8C0 becomes 0xC0A80001.
													// A zero address is skipped, and scanning continues
													// to the IPv6 fields.
													long ipValue = Long.valueOf(portalInfo[1]).intValue();
													if (ipValue != 0) {
														portalIPAddress = new Ipv4Address(Integer.reverseBytes((int)ipValue)).toString();
														iscsiPortalList.put(portalIPAddress, portalIndex);
														break;
													}
												}
												else if (cmdOutput.get(i).matches("\\s*IpV6Address =.*")) {
													byte[] ipAddress = new byte[16];
													boolean validIpAddr = false;
													// For "{254, 128, 0, ...}" the split yields an empty
													// first element and then one number per byte, which
													// is why kk starts at 1 and writes to
													// ipAddress[kk-1]. parseInt("254") cast to byte
													// stores -2.
													String values[] = portalInfo[1].split("\\{|\\}|(, )" );
													for(int kk = 1; kk < values.length; kk++) {
														byte v = (byte)Integer.parseInt(values[kk]);
														ipAddress[kk-1] = v;
														validIpAddr = validIpAddr | ( v != 0);
													}
													// An all-zero IPv6 address is not stored. Keys use
													// the long string form, which createSession relies
													// on when it converts the initiator address before
													// the lookup.
													if(validIpAddr) {
														portalIPAddress = new Ipv6Address(ipAddress).toStringLongFormat();
														iscsiPortalList.put(portalIPAddress, portalIndex);
													}
												}
												else if (cmdOutput.get(i).matches("\\s*IpV6ScopeId =.*")) {
													// The scope id line marks the end of one address
													// record, so the address loop breaks there.
													Integer.valueOf(portalInfo[1]).intValue();
													break;
												}
												else if (cmdOutput.get(i).contains("ISCSI_PortalInfo")||
														 cmdOutput.get(i).contains("MSiSCSI_PortalInfoClass")
													    ){
													// Stepping back lets the i++ below land on the next
													// record header again, so the record loop sees it
													// and breaks; the j loop's i++ then moves past it.
													i--;
													break;
												}
												i++;
											}
										}
										else if (cmdOutput.get(i).contains("ISCSI_PortalInfo")) {
											break;
										}
										else if (cmdOutput.get(i).contains("MSiSCSI_PortalInfoClass")) {
											// A new class header inside the block means no more
											// records for this block; zeroing portalNum stops the
											// remaining j passes from reading any of its lines.
											portalNum = 0;
											break;
										}
										i++;
									}
								}
								// Jumping to the end stops the outer loop, so only the first
								// PortalInformation block in the output is read.
								i = cmdOutput.size();
							}
						}
						else {
							inPortalSection = false;
						}
					}			
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return iscsiPortalList;
	}



	
	
	/**
	 * Parses "iscsicli sessionlist" output into one IscsiSession per "Session Id" line. Each
	 * session keeps the node names and connections found before the next "Session Id" line.
	 * Non-zero return codes and IOExceptions both yield whatever list has been built, possibly
	 * empty.
	 */
	@Override
	List<IscsiSession> getAllSessions() {
		List<IscsiSession> sesList = new ArrayList<IscsiSession>();
		
		List<String> cmdOutput = null;
		try {
			ExecCmdReturnType retType = ExecCmdUtil.execCommand(ISCSICLI_CMD_SESSIONLIST);
			if (retType.getReturnCode() == 0){
				cmdOutput = retType.getCmdOutput();
				for (int i = 0; i < cmdOutput.size(); i ++) {
					// Requiring a colon keeps header or summary lines that mention "Session Id"
					// without a value from starting a session.
					if (cmdOutput.get(i).contains("Session Id") && cmdOutput.get(i).indexOf(":") != -1) {
						String sessionId = cmdOutput.get(i).substring(cmdOutput.get(i).indexOf(":") + 1).trim();
						IscsiSession session = new IscsiSession();
						session.setSessionId(sessionId);
						boolean zeroConnectionSession = false;
						
						i++;
						while (i < cmdOutput.size()) {
							if (cmdOutput.get(i).contains("Session Id")) {
								i-- ;//i will increment in the outer loop, so we need to re-evaluate this entry.
								break;
							}
							if (cmdOutput.get(i).contains("Initiator Node Name")) {
								session.setInitiatorNodeName(cmdOutput.get(i).substring(cmdOutput.get(i).indexOf(":") + 1).trim());
							}
							if (cmdOutput.get(i).contains("Target Name")) {
								session.setTargetNodeName(cmdOutput.get(i).substring(cmdOutput.get(i).indexOf(":") + 1).trim());
							}
							if (cmdOutput.get(i).contains("Number Connections")) {
								// A connection count of "0" ends this session's scan with no
								// connection list set; the session is still added below, because
								// zeroConnectionSession is never set to true.
								if (cmdOutput.get(i).substring(cmdOutput.get(i).indexOf(":") + 1).trim().equals("0")) {
									break;
								} else {
									List<IscsiConnection> connections = new ArrayList<IscsiConnection>();
									session.setIscsiConnections(connections);
									IscsiConnection connection = null;
									i = i + 1;
									while (i<cmdOutput.size()) {
										if (cmdOutput.get(i).contains("Session Id")) {
											i-- ;//i will increment in the outer loop, so we need to re-evaluate this entry.
											break;
										}
										// Each "Connection Id" line starts a new connection object
										// that the following portal lines fill in.
										if (cmdOutput.get(i).contains("Connection Id")) {
											connection = new IscsiConnection();
											connection.setConnectionId(cmdOutput.get(i).substring(cmdOutput.get(i).indexOf(":") + 1).trim());
										}
										if (cmdOutput.get(i).contains("Initiator Portal")) {
											String initiatorPortals[] = cmdOutput.get(i).substring(cmdOutput.get(i).indexOf(":") + 1).trim().split("/");
											if (initiatorPortals.length == 2 && connection != null) {
												if (initiatorPortals[0].indexOf(":") == -1){
													connection.setInitiatorIpAddress(initiatorPortals[0].trim());
												} else {
													connection.setInitiatorIpAddress(IpUtil.removeScopeId(initiatorPortals[0].trim()));
												}
												connection.setInitiatorPortNumber(Integer.parseInt(initiatorPortals[1].trim()));
											}
										}
										if (cmdOutput.get(i).contains("Target Portal")) {
											String targetPortals[] = cmdOutput.get(i).substring(cmdOutput.get(i).indexOf(":") + 1).trim().split("/");
											if (targetPortals.length == 2) {
												if (targetPortals[0].indexOf(":") == -1) {
													connection.setTargetIpAddress(targetPortals[0].trim());													
												} else {
													connection.setTargetIpAddress(IpUtil.removeScopeId(targetPortals[0].trim()));	
												}
												connection.setTargetPortNumber(Integer.parseInt(targetPortals[1].trim()));
											}
											// The Target Portal line closes a connection record,
											// so the connection is appended here rather than at
											// its Connection Id line.
											connections.add(connection);
										}
										i = i + 1; // to the next line.
									}
								}
							}
							i = i + 1; // to the next line.
						}
						if(!zeroConnectionSession) {
							sesList.add(session);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sesList;
	}

	/**
	 * Only IOException is handled; the command's return code is not checked, so a failed start is
	 * not reported to the caller.
	 */
	@Override
	void startIscsiService() {
		try {
			ExecCmdUtil.execCommand(EXEC_CMD_START_SERVICE + " " + MSISCSI_SERVICE_NAME);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	void stopIscsiService() {
		try {
			ExecCmdUtil.execCommand(EXEC_CMD_STOP_SERVICE + " " + MSISCSI_SERVICE_NAME);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "net start" without a service name lists running services, so finding the full display name
	 * in that output is taken as proof the initiator service is running.
	 */
	@Override
	boolean isIscsiServiceRunning() {
		try {
			ExecCmdReturnType retType = ExecCmdUtil.execCommand(EXEC_CMD_START_SERVICE);
			if (retType.getReturnCode() == 0) {
				for(String cmdLine : retType.getCmdOutput()) {
					if (cmdLine.contains(MSISCSI_SERVICE_FULL_NAME)) {
						return true;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	IscsiSession createSession(IscsiSessionConfigDescriptor type, int tpgt, String targetNode, String targetIpAddress) throws PvcfException {
		
		String execCmd = EXEC_FILE_ISCSI_CREATESESSION;
		if(type.getTargetIpAddress().contains(".")) {
			execCmd = execCmd.concat(" " + type.getTargetIpAddress());
		}
		else {
			execCmd = execCmd.concat(" [" + type.getTargetIpAddress() + "]");
		}
		execCmd = execCmd.concat(" -p " + Integer.toString(tpgt));
		
		if(type.getInitiatorIpAddress() != null && !type.getInitiatorIpAddress().isEmpty()) {
			// The initiator address is converted to long string form so it matches the keys built
			// by getIscsiPortalIndexInfo; an address missing from that map fails before any
			// session command runs.
			String initiatorIp = IpUtil.getIpAddressAsLongFormatString(type.getInitiatorIpAddress());
			Map<String, Integer> iscsiPortalIndex = getIscsiPortalIndexInfo();
			if(!iscsiPortalIndex.containsKey(initiatorIp)) {
				PvcfException ae = new PvcfException(ErrorCode.ISCSI_INITIATOR_NOT_FOUND_IN_WMI_REPOSITORY);
				IscsiException oe = new IscsiException("", type);
				ae.setAdditionalExceptionInfo(oe);
				throw ae;
			}
			Integer sourceIndex = iscsiPortalIndex.get(initiatorIp);
			execCmd = execCmd.concat(" -s " + Integer.toString(sourceIndex));
		}
		
		if (targetNode != null && !targetNode.isEmpty()){	
			execCmd = execCmd.concat(" -t " + targetNode).concat(" -h " + targetIpAddress);
		}
		
		try {
			log.debug(" Creating session for : initiator IP:" + type.getInitiatorIpAddress() + ", target IP:" + type.getTargetIpAddress() + ", cmd:" + execCmd);
			
			ExecCmdReturnType retType = ExecCmdUtil.execCommandFromTempPath(execCmd);
			List<String> output = retType.getCmdOutput();
			if(retType.getReturnCode() != 0) {
				log.error("Failed to create iSCSI session for : initiator IP:" + type.getInitiatorIpAddress() + ", target IP:" + type.getTargetIpAddress() + ", cmd:" + execCmd);
				log.error(ExecCmdUtil.convertExecCmdOutput(retType));
				throw getApiException(type, retType);
			}
			else {
				// Empty output or output without a session id line returns null instead of
				// throwing, even though the command exited with code 0.
				if(output == null || output.isEmpty()) {
					return null;
				}
				else {
					String session = "";
					for(int i = 0; i < output.size(); i ++) {
						if(output.get(i).startsWith("Session Id is ")) {
							// For "Session Id is 0xabc-0x12" the part after the prefix splits on
							// "-" and each half loses its "0x", giving "abc-12". If several lines
							// match, the last one wins.
							String values[] = output.get(i).trim().substring("Session Id is ".length()).split("-");
							session = values[0].substring("0x".length()) + "-" + values[1].substring("0x".length());
						}
					}
					if (session.equals("")) {
						return null;
					}
					else {
						return iscsiUtil.getSessionBySessionId(session);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			PvcfException ae = new PvcfException(ErrorCode.ISCSI_CONFIG_ERROR);
			ae.setAdditionalExceptionInfo(e);
			throw ae;
		}
	}

	/**
	 * Maps the tool's output to an error code: the first line that starts with "error adding
	 * target portal" and mentions a timeout, a connection failure or an authentication failure
	 * sets the code. Every line is still appended to the message, and ISCSI_CONFIG_ERROR is used
	 * when nothing matches.
	 */
	private PvcfException getApiException(IscsiSessionConfigDescriptor sessionConfig, ExecCmdReturnType retType) {
		ErrorCode exceptionErrorCode = null;
		StringBuilder sb = new StringBuilder();
		if(retType.getCmdOutput() != null) {
			for (String lineString: retType.getCmdOutput()) {
				String lowercaseLineString = lineString.trim().toLowerCase();
				if(exceptionErrorCode == null && lowercaseLineString.startsWith("error adding target portal") && lowercaseLineString.contains("timed out")) {
					exceptionErrorCode = ErrorCode.ISCSI_CONNECT_TIMED_OUT;
				}
				if(exceptionErrorCode == null && lowercaseLineString.startsWith("error adding target portal") && lowercaseLineString.contains("connection failed")) {
					exceptionErrorCode = ErrorCode.ISCSI_CONNECT_FAILED;
				}
				if(exceptionErrorCode == null && lowercaseLineString.startsWith("error adding target portal") && lowercaseLineString.contains("authentication failure")) {
					exceptionErrorCode = ErrorCode.ISCSI_LOGIN_AUTH_FAILED;
				}
				sb.append(lineString+"\n");
			}
		}
		if(exceptionErrorCode == null) {
			exceptionErrorCode = ErrorCode.ISCSI_CONFIG_ERROR;
		}
		IscsiException oe = new IscsiException(sb.toString(), sessionConfig);
		PvcfException ae = new PvcfException(exceptionErrorCode);
		ae.setAdditionalExceptionInfo(oe);
		return ae;
	}

	/**
	 * On a non-zero exit the output is scanned line by line: a busy device or an invalid session
	 * id map to their own codes. Any other non-empty line from the third line on raises a generic
	 * deletion failure. If no line matches, the method returns normally.
	 */
	@Override
	void deleteSession(String sessionId) throws PvcfException {
		String execCmd; // windows e.g: iscsicli logouttarget <ID>
		execCmd = ISCSICLI_CMD_LOGOUT.concat(" " + sessionId);
		
		try {
			ExecCmdReturnType retType = ExecCmdUtil.execCommand(execCmd);
			List<String> output = retType.getCmdOutput();
			if(retType.getReturnCode() != 0) {
				log.error("Failed to delete iSCSI session: " + sessionId + ", cmd:" + execCmd);
				log.error(ExecCmdUtil.convertExecCmdOutput(retType));
				for (int i = 0; i < output.size(); i ++) {
					String line = output.get(i);
					if(line.contains("device on that session is currently being used")) {
						PvcfException ae = new PvcfException(ErrorCode.ISCSI_LOGOUT_FAILED_DEVICE_BUSY);
						ae.setAdditionalExceptionInfo(new PvcfException(line));
						throw ae;
					} else if (line.toLowerCase().contains("invalid session id")) {
						throw new PvcfException(ErrorCode.INVALID_ISCSI_SESSION_ID);
					}
					else {
						if(i > 1 && !line.isEmpty()) {
							PvcfException ae = new PvcfException(ErrorCode.ISCSI_SESSION_DELETION_FAILED);
							ae.setAdditionalExceptionInfo(new PvcfException(line));
							throw ae;
						}
					}
				}
			}
		} catch (IOException e) {
			log.error(e.getMessage());
			PvcfException ae = new PvcfException(ErrorCode.ISCSI_SESSION_DELETION_FAILED);
			ae.setAdditionalExceptionInfo(e);
			throw ae;
		}
	}
	
	
	/**
	 * Parses "iscsicli ListPersistentTargets" output into one IscsiTargetPortal per "Target Name"
	 * line, filling in the address, socket, initiator name and port from the lines that follow. It
	 * shares the step-back-one-line pattern of getAllSessions.
	 */
	static List<IscsiTargetPortal> getAllPersistentTargetPortals() {
		List<IscsiTargetPortal> targetPortalList = new ArrayList<IscsiTargetPortal>();
		
		List<String> cmdOutput = null;
		try {
			ExecCmdReturnType retType = ExecCmdUtil.execCommand(ISCSICLI_CMD_PERSISTENTTARGETLIST);
			if (retType.getReturnCode() == 0){
				cmdOutput = retType.getCmdOutput();
				for (int i = 0; i < cmdOutput.size(); i ++) {
					if (cmdOutput.get(i).contains("Target Name") && cmdOutput.get(i).indexOf(":") != -1) {
						String targetName = cmdOutput.get(i).substring(cmdOutput.get(i).indexOf(":") + 1).trim();
						IscsiTargetPortal tp = new IscsiTargetPortal();
						tp.setTargetNodeName(targetName);
						
						i = i + 1; // to the next line.
						while (i < cmdOutput.size()) {
							if (cmdOutput.get(i).contains("Target Name")) {
								i-- ;//i will increment in the outer loop, so we need to re-evaluate this entry.
								break;
							}
							if (cmdOutput.get(i).contains("Address and Socket")) {
								String addressAndSocketAddress[] = cmdOutput.get(i).substring(cmdOutput.get(i).indexOf(":") + 1).trim().split(" ");
								if (addressAndSocketAddress.length != 2) {
									i = i + 1;
									continue;
								}
								String ipAddress = addressAndSocketAddress[0].trim();
								if(IpUtil.isIpv4Address(ipAddress)) {
									tp.setTargetIpAddress(new Ipv4Address(ipAddress));
								}
								else {
									tp.setTargetIpAddress(new Ipv6Address(IpUtil.removeScopeId(ipAddress)));
								}
								tp.setTcpSocketAddress(Integer.parseInt(addressAndSocketAddress[1].trim()));
							}
							if (cmdOutput.get(i).contains("Initiator Name")) {
								tp.setInitiatorName(cmdOutput.get(i).substring(cmdOutput.get(i).indexOf(":") + 1).trim());
							}
							if (cmdOutput.get(i).contains("Port Number")) {
								// When the colon is the last character the port has no value, and
								// "<Any Port>" is stored; removePersistentTargetPortal turns that
								// back into "*".
								if (cmdOutput.get(i).indexOf(":") < (cmdOutput.get(i).length() - 1)){
									tp.setInitiatorPortId(cmdOutput.get(i).substring(cmdOutput.get(i).indexOf(":") + 1).trim());
								}
								else {
									tp.setInitiatorPortId("<Any Port>");
								}
							}
							
							i = i + 1; // to the next line.
						}
						targetPortalList.add(tp);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return targetPortalList;
	}


	
	/**
	 * Builds the command from the portal's own fields, taking the target address from its
	 * toString. Failures are only logged, so callers such as cleanupPersistentTargetPortals go on
	 * to the next portal.
	 */
	static void removePersistentTargetPortal(IscsiTargetPortal targetPortal) {
		// windows execCmd: iscsicli RemovePersistentTarget <Initiator Name> <Target IQN> <Initiator Port #> <Target Portal IP> <Target Portal Port #>
		String execCmd; 
		
		execCmd = ISCSICLI_CMD_REMOVE_PERSISTENTTARGET
					.concat(" " + targetPortal.getInitiatorName()) 
					+ " " + targetPortal.getTargetNodeName() +
					" " + ((targetPortal.getInitiatorPortId().equals("<Any Port>"))? "*" :targetPortal.getInitiatorPortId())
					+ " " + targetPortal.getTargetIpAddress() + 
					" " + (targetPortal.getTcpSocketAddress());

		try {
			ExecCmdReturnType retType = ExecCmdUtil.execCommand(execCmd);
			if(retType.getReturnCode() != 0) {
				log.error("Failed to delete iSCSI session: initiator name:" + targetPortal.getInitiatorName()
						+ " , targetName:" + targetPortal.getTargetNodeName() 
						+ " Initiator Port Id: " + targetPortal.getInitiatorPortId()
						+ " Target Portal IP:" + targetPortal.getTargetIpAddress());
				log.error(ExecCmdUtil.convertExecCmdOutput(retType));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	boolean isIscsiSoftwareInstalled() {
		return super.isIscsiSoftwareInstalled();
	}

	/**
	 * Starts from all persistent portals for targetNode and drops from the list each one that an
	 * existing session already covers, then removes every portal that is left. Only a session's
	 * first connection is compared, and sessions with no connections are skipped.
	 */
	@Override
	void cleanupPersistentTargetPortals(String targetNode, List<IscsiSession> allISCSISessions) {
		try {
			log.debug("cleanupPersistentTargetPortalsByTargetNode: targetNode:" + targetNode + ", iscsiSessions#:" + allISCSISessions.size());
			
			Map<String, Integer> initiatorIndexMap = getIscsiPortalIndexInfo();
			
			List<IscsiTargetPortal> allPersistentTargetPortals = iscsiUtil.getPersistentTargetPortalsByTargetNode(targetNode);
			Iterator<IscsiTargetPortal> iter = allPersistentTargetPortals.iterator();
			
			// Remove persistent target portals that already have sessions
			while(iter.hasNext()){
				IscsiTargetPortal targetPortal = iter.next();
				for(int i = 0; i < allISCSISessions.size(); i++) {
					IscsiSession session = allISCSISessions.get(i);
					String iscsiPortalIndex = "";
					if(session.getIscsiConnections() == null || session.getIscsiConnections().isEmpty()) {
						continue;
					}
					String sessionTargetPortalIpAddress = session.getIscsiConnections().get(0).getTargetIpAddress();
					String targetPortalIpAddress = "";
					if(targetPortal.getTargetIpAddress() != null) {
						if(targetPortal.getTargetIpAddress() instanceof Ipv4Address) {
							targetPortalIpAddress = targetPortal.getTargetIpAddress().toString();
						}
						else {
							targetPortalIpAddress = ((Ipv6Address)targetPortal.getTargetIpAddress()).toStringLongFormat();
						}
						// The port numbers are compared as strings with an "A" prefix, so 3260 and
						// "3260" both become "A3260". The initiator IP must also appear in the
						// portal index map before the index check below is made.
						if(sessionTargetPortalIpAddress.equals(targetPortalIpAddress)
							&&
							("A" + Integer.toString(session.getIscsiConnections().get(0).getTargetPortNumber())).equals(
									"A" + targetPortal.getTcpSocketAddress()) // A is added to avoid number conversion
							&&	
							initiatorIndexMap.containsKey(session.getIscsiConnections().get(0).getInitiatorIpAddress())
							){
									iscsiPortalIndex = "A" + initiatorIndexMap.get(session.getIscsiConnections().get(0).getInitiatorIpAddress());
									//A is added here, too
									if(("A" + targetPortal.getInitiatorPortId()).equals(iscsiPortalIndex)){
										iter.remove();
										break; // removed the target portal from the list; don't need to keep looping
									}
						}// else: the target portal has to be kept
					}
				}
			}
			
			// loop through the persistent targets and remove them
			for(IscsiTargetPortal targetPortal : allPersistentTargetPortals) {
				removePersistentTargetPortal(targetPortal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With windir set to C:\Windows this yields "C:\Windows\SysWOW64\cmd.exe /c
	 * C:\Windows\SysWOW64\", so getInstance runs iscsicli through the SysWOW64 command shell.
	 */
	private static String getWin2003x66IscsicliPath() {
		return  System.getenv("windir") + "\\SysWOW64\\cmd.exe /c " +
				System.getenv("windir") + "\\SysWOW64\\";
	}


	
}
