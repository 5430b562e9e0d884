/*
 * Value holder for one iSCSI connection: its identifier, the IP address and TCP port of both
 * initiator and target, and the initiator interface id. Values are stored through setters without
 * checks, and toString renders them as three newline-terminated lines.
 */
package com.selnenia.pvcf;

public class IscsiConnection 
{
    private String connectionId;

    private String initiatorIpAddress;
    
    private int initiatorPortNumber;

    private String targetIpAddress;
    
    private int targetPortNumber;
    
    private String initiatorInterfaceId;

    /**
     * Strings start empty rather than null and both port numbers default to 0, so toString prints
     * no null for a default instance.
     */
    public IscsiConnection() {
    	this.connectionId = "";
    	this.initiatorIpAddress = "";
    	this.targetIpAddress = "";
    	setInitiatorInterfaceId("");
    };
    
    /**
     * The interface id is not a parameter and is set to empty; setInitiatorInterfaceId fills it
     * later. String arguments are stored as given, null included.
     */
    public IscsiConnection(String connectionId, String initiatorIpAddress,
    		int initiatorPortNumber, String targetIpAddress, int targetPortNumber) 
    {
    	setConnectionId(connectionId);
    	setInitiatorIpAddress(initiatorIpAddress);
    	setInitiatorPortNumber(initiatorPortNumber);
    	setTargetIpAddress(targetIpAddress);
    	setTargetPortNumber(targetPortNumber);
    	initiatorInterfaceId = "";
    }

    public String getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}

	public String getInitiatorIpAddress() {
		return initiatorIpAddress;
	}

	public void setInitiatorIpAddress(String initiatorIpAddress) {
		this.initiatorIpAddress = initiatorIpAddress;
	}

	public int getInitiatorPortNumber() {
		return initiatorPortNumber;
	}

	public void setInitiatorPortNumber(int initiatorPortNumber) {
		this.initiatorPortNumber = initiatorPortNumber;
	}

	public String getTargetIpAddress() {
		return targetIpAddress;
	}

	public void setTargetIpAddress(String targetIpAddress) {
		this.targetIpAddress = targetIpAddress;
	}

	public int getTargetPortNumber() {
		return targetPortNumber;
	}

	public void setTargetPortNumber(int targetPortNumber) {
		this.targetPortNumber = targetPortNumber;
	}

	public String toString() 
    {
        // The superclass is Object here, so the text begins with the class name, an at sign and
        // the hex hash code before the field lines.
        StringBuffer sbConn = new StringBuffer(super.toString());
        sbConn.append(String.format("connectionId: %s\n", connectionId));
        sbConn.append(String.format("initiatorIpAddress:%s, initiatorPortNumber:%d, initiatorInterfaceId:%s\n", initiatorIpAddress, initiatorPortNumber, initiatorInterfaceId));
        sbConn.append(String.format("targetIpAddress:%s, targetPortNumber:%d\n", targetIpAddress, targetPortNumber));
        return sbConn.toString();
    }

	public String getInitiatorInterfaceId() {
		return initiatorInterfaceId;
	}

	public void setInitiatorInterfaceId(String initiatorInterfaceId) {
		this.initiatorInterfaceId = initiatorInterfaceId;
	}
}
