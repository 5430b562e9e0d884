/*
 * Plain holder for a target node name, an initiator name and port id, a target IP address and an
 * int socket value, with a toString that prints them all.
 */
package com.selnenia.pvcf;

public class IscsiTargetPortal {

   private String targetNodeName; 
   private String initiatorName; 
   private String initiatorPortId; 
   private IPAddress targetIpAddress;
   /**
    * Primitive int, so it reads 0 until set.
    */
   private int tcpSocketAddress;

   public String getTargetNodeName() {
      return targetNodeName;
   }
   public void setTargetNodeName(String targetNodeName) {
      this.targetNodeName = targetNodeName;
   }
   public String getInitiatorName() {
      return initiatorName;
   }
   public void setInitiatorName(String initiatorName) {
      this.initiatorName = initiatorName;
   }
   public String getInitiatorPortId() {
      return initiatorPortId;
   }
   public void setInitiatorPortId(String initiatorPortId) {
      this.initiatorPortId = initiatorPortId;
   }
   public IPAddress getTargetIpAddress() {
      return targetIpAddress;
   }
   public void setTargetIpAddress(IPAddress targetIpAddress) {
      this.targetIpAddress = targetIpAddress;
   }
   public int getTcpSocketAddress() {
      return tcpSocketAddress;
   }
   public void setTcpSocketAddress(int tcpSocketAddress) {
      this.tcpSocketAddress = tcpSocketAddress;
   }
   @Override
   public String toString() {
      // Starts from Object.toString, the class name and hex hash code, then appends the fields;
      // null fields print as "null" through String.format.
      StringBuffer strBuf = new StringBuffer(super.toString());
      strBuf.append(String.format("targetNodeName: %s, initiatorName: %s\n", targetNodeName, initiatorName));
      strBuf.append(String.format("initiatorPortId:%s, \n", initiatorPortId));
      strBuf.append(String.format("targetIpAddress:%s, tcpSocketAddress:%d\n", targetIpAddress, tcpSocketAddress));
      return strBuf.toString();
   }


}
