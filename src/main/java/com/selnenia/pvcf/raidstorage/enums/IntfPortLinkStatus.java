/*
 * Turns a LinkStatus code into a port link state through convertPortLinkStatus.
 */
package com.selnenia.pvcf.raidstorage.enums;

import devmgr.versioned.symbol.LinkStatus;

public enum IntfPortLinkStatus {

    UP, DOWN, FAILED, UNKNOWN;

    public static IntfPortLinkStatus convertPortLinkStatus(LinkStatus status) {
        IntfPortLinkStatus portLinkStatus = null;
        // Codes 1, 2, 3 and 0 give UP, DOWN, FAILED and UNKNOWN; any other code matches no case,
        // so null comes back rather than UNKNOWN.
        switch (status.getValue()) {
            case 1:
                portLinkStatus = UP;
                break;
            case 2:
                portLinkStatus = DOWN;
                break;
            case 3:
                portLinkStatus = FAILED;
                break;
            case 0:
                portLinkStatus = UNKNOWN;
                break;

        }
        return portLinkStatus;
    }
}// end enum IntfPortLinkStatus
