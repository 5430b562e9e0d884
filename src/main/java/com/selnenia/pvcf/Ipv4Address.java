/*
 * Holds an IPv4 address as exactly four bytes and converts it to and from dotted strings, 32-bit
 * ints and InetAddress. The byte-array setter enforces the four-byte rule and stores a copy; the
 * string and int constructors build a byte array and pass it through that setter. getInt and
 * getSubnetPrefix supply the integer arithmetic used by compareSubnets to test whether two
 * address/mask pairs share a subnet.
 */
package com.selnenia.pvcf;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class Ipv4Address extends IPAddress {
	private static final int IP_V4_NUM_BYTES = 4;

	public Ipv4Address() {	}

	public Ipv4Address( final Ipv4Address ipAddr ) {
		setIpAddress (ipAddr.getIpAddress());
	}

	public Ipv4Address( final String ipAddress ) {
		setIpAddress( ipAddress );
	}

	public Ipv4Address( final byte[] ipAddress ) {
		setIpAddress( ipAddress );
	}
	
	public Ipv4Address (final int intIpAddress) {
		final ByteBuffer bytes = ByteBuffer.allocate (IP_V4_NUM_BYTES);
		try {
			bytes.putInt( intIpAddress );
		}
		catch( final IndexOutOfBoundsException e ){
			throw new IllegalArgumentException ("Invalid input IP address - " + intIpAddress);
		}
		setIpAddress( bytes.array() );
	}

	@Override
	public String toString() {
		String ipStr;
		final byte[] ipAddress = getIpAddress();

		if( ipAddress == null || ipAddress.length < IP_V4_NUM_BYTES ) {
			ipStr = "0.0.0.0";
		}
		else {
			ipStr = "";
			for( int i = 0; i < ipAddress.length; i++ ) {
				if( i > 0 )
					ipStr = ipStr.concat (".");
				ipStr = ipStr.concat (Integer.toString (ipAddress[i] & 0xFF));
			}
		}
		return ipStr;
	}
	
	public int getInt() {
		int intipaddr = 0;
		final byte[] ipAddress = getIpAddress();

		if( ipAddress != null ) {
			intipaddr = ipAddress[0] & 0xFF;
			for( int i = 1; i < ipAddress.length; i++ ) {
				intipaddr = intipaddr * 256 + (ipAddress[i] &0xFF);
			} 
		}
		return intipaddr;
	}

	@Override
	public void setIpAddress( final String inIpAddr ) {
		final byte[] bytes = new byte[IP_V4_NUM_BYTES];

		if( null == inIpAddr ){
			throw new IllegalArgumentException ("Input IP address is null");
		}
		// Splits on a literal dot; String.split drops trailing empty parts, so "10.0.0." has three
		// parts and is rejected, while "10..0.1" keeps four.
		final String[] elems = inIpAddr.split( "[.]" );
		if (elems.length != IP_V4_NUM_BYTES){
			throw new IllegalArgumentException ("Invalid input IP address string -" + inIpAddr);
		}

		for( int i = 0; i < elems.length; i++ ) {
			Integer n;
			if (!elems[i].isEmpty())
				n = Integer.valueOf( elems[i] );
			else
				n = 0;
			if (n < 0 || n > 255) {
				throw new IllegalArgumentException ("Invalid input IP address string -" + inIpAddr);
			}

			bytes[i] = n.byteValue();
		}
		setIpAddress( bytes);
	}

	@Override
	public byte[] getIpAddress() {
		return ipAddress;
	}

	@Override
	public void setIpAddress( final byte[] ipAddress ) {
		if( null == ipAddress ){
			throw new IllegalArgumentException ("Input IP address is null");
		}				
		else if (ipAddress.length != IP_V4_NUM_BYTES){
			throw new IllegalArgumentException ("Invalid input IP address");			
		}
		else {
			// Stores a copy, so later changes to the caller's array do not affect this address.
			this.ipAddress = Arrays.copyOf( ipAddress, ipAddress.length );
		}
	}

	public boolean isEqual (final Ipv4Address in) {
		final byte[] thisIp = ipAddress;
		final byte[] inIp = in.getIpAddress();

		boolean b = (thisIp.length == inIp.length);
		for (int i = 0; b && (i < thisIp.length); i++) {
			b = (thisIp[i] == inIp[i]);
		}
		return b;
	}

	/**
	 * Also true for an address that was never set, because getInt gives 0 for a null array.
	 */
	public boolean isZero() {
		return (getInt() == 0);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode (this.ipAddress);
		return result;
	}

	@Override
	public boolean equals (final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final IPAddress other = (IPAddress) obj;
		if (!Arrays.equals (this.ipAddress, other.ipAddress)) {
			return false;
		}
		return true;

	}

	@Override
	public InetAddress getInetAddress() throws UnknownHostException {
		return InetAddress.getByAddress( ipAddress );
	}
	
	public Ipv4Address getSubnetPrefix (final Ipv4Address subnetMask) {
		return new Ipv4Address (subnetMask.getInt () & getInt ());
	}
	
	public static boolean compareSubnets (final Ipv4Address addr1, 
										  final Ipv4Address mask1,
										  final Ipv4Address addr2,
										  final Ipv4Address mask2) {
		// Gives false unless all four values are non-null and non-zero; then each address is
		// masked with its own mask and the two prefixes must be equal.
		boolean result = false;
		if (addr1 != null && addr2 != null && mask1 != null && mask2 != null) {
			if (!addr1.isZero() && !addr2.isZero() && !mask1.isZero() && !mask2.isZero()) {
				result = (addr1.getSubnetPrefix (mask1).getInt() == addr2.getSubnetPrefix (mask2).getInt());
			}
		}
		return result;
	}
}
