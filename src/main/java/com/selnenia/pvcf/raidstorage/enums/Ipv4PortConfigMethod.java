/*
 * Turns an IpV4ConfigMethod code into STATIC or DHCP through getConfigMethod.
 */
package com.selnenia.pvcf.raidstorage.enums;

import devmgr.versioned.symbol.IpV4ConfigMethod;

public enum Ipv4PortConfigMethod {

    STATIC, DHCP, UNKNOWN;

    public static Ipv4PortConfigMethod getConfigMethod(IpV4ConfigMethod ipV4ConfigMethod) {

        Ipv4PortConfigMethod ipv4PortConfigMethod = null;
        // Code 0 gives DHCP and 1 gives STATIC; UNKNOWN is never returned here, and any other code
        // returns null.
        switch (ipV4ConfigMethod.getValue()) {
            case 0:
                ipv4PortConfigMethod = Ipv4PortConfigMethod.DHCP;
                break;
            case 1:
                ipv4PortConfigMethod = Ipv4PortConfigMethod.STATIC;
                break;
        }
        return ipv4PortConfigMethod;
    }
}// end enum Ipv4PortConfigMethod
