/*
 * Models one storage-array interface port as a mutable value object and supplies static helpers
 * that turn raw device-manager values into this package's port enums and strings. A port is filled
 * through setters, duplicated through the copy constructor or copyOf, and compared with equals and
 * hashCode, which both check the same fields on top of the Component state. The protected
 * converters map MAC byte arrays to colon-separated hex and integer speed codes to IntfPortSpeed
 * or EthernetSpeedConfig, while the public convertConfigStatus is also called by
 * Ipv4PortConfigData. Each converter returns null for a code it does not list.
 */
package com.selnenia.pvcf;

import com.selnenia.pvcf.raidstorage.enums.EthernetSpeedConfig;
import com.selnenia.pvcf.raidstorage.enums.IntfPortFunctionalType;
import com.selnenia.pvcf.raidstorage.enums.IntfPortLinkStatus;
import com.selnenia.pvcf.raidstorage.enums.IntfPortProtocol;
import com.selnenia.pvcf.raidstorage.enums.IntfPortSpeed;
import com.selnenia.pvcf.raidstorage.enums.PortIpConfigStatus;

import devmgr.versioned.symbol.EthernetSpeedSetting;
import devmgr.versioned.symbol.InterfaceSpeed;
import devmgr.versioned.symbol.IpConfigState;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class InterfacePort extends Component {
    private static Logger log = Logger.getLogger (InterfacePort.class.getName());

    /**
     * Starts as the empty string rather than null, so toString, equals and hashCode see "" until a
     * MAC is set.
     */
    private String macAddress = "";

    private int portNumber;
    private IntfPortProtocol protocol;
    private IntfPortFunctionalType functionalType;
    private IntfPortLinkStatus linkStatus;
    private IntfPortSpeed currentPortSpeed;
    private IntfPortSpeed maxPortSpeed;
    private String description;

    public InterfacePort () {
    }

    /**
     * Lets Component copy its own part through super(o), then assigns each of this class's eight
     * fields through its setter; copyOf relies on this for plain ports.
     */
    public InterfacePort (final InterfacePort o) {
        super (o);

        this.setMacAddress (o.getMacAddress());
        this.setFunctionalType (o.getFunctionalType());
        this.setProtocol (o.getProtocol());
        this.setPortNumber (o.getPortNumber());
        this.setLinkStatus (o.getLinkStatus());
        this.setCurrentPortSpeed (o.getCurrentPortSpeed());
        this.setMaxPortSpeed (o.getMaxPortSpeed());
        this.setDescription (o.getDescription());
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress (final String macAddress) {
        this.macAddress = macAddress;
    }

    public IntfPortFunctionalType getFunctionalType() {
        return functionalType;
    }

    public void setFunctionalType (final IntfPortFunctionalType functionalType) {
        this.functionalType = functionalType;
    }

    /**
     * @return the protocol set for the interface port
     */
    public IntfPortProtocol getProtocol() {
        return protocol;
    }

    /**
     * @param protocol
     *            the protocol set for the interface port
     */
    public void setProtocol (final IntfPortProtocol protocol) {
        this.protocol = protocol;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber (final int portNumber) {
        this.portNumber = portNumber;
    }

    public IntfPortLinkStatus getLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus (final IntfPortLinkStatus linkStatus) {
        this.linkStatus = linkStatus;
    }

    /**
     * A null list gives null and an empty list gives a new empty list; otherwise the result is a
     * new ArrayList of new port objects in the same order.
     */
    public static List<InterfacePort> copyOf (final List<InterfacePort> inPorts) {
        if (inPorts == null) {   return null; }

        List<InterfacePort> copied = new ArrayList<InterfacePort>();
        for (int i = 0; i < inPorts.size(); i++) {
            // Each element is copied with the constructor of the first matching type, tested as
            // IscsiPort, then EthernetPort, then InterfacePort, so those two subclasses keep their
            // own fields; any other subclass comes back as a plain InterfacePort.
            if (inPorts.get (i) instanceof IscsiPort)
                copied.add (new IscsiPort ((IscsiPort) inPorts.get (i)));
            else if (inPorts.get (i) instanceof EthernetPort)
                copied.add (new EthernetPort ((EthernetPort) inPorts.get (i)));
            else
                copied.add (new InterfacePort (inPorts.get (i)));
        }

        return copied;
    }

    /*
     *  An interface port stores no child component lists, so there are no children to return.
     */
    @Override
    public List<Component> getChildren() {
        return null;
    }

    @Override
    public String toString() {
        // Every line starts with four tabs and ends with a newline, and null fields print as
        // "null".
        return String.format (
                "\t\t\t\tmacAddress:%s; description:%s; portnumber:%d; " +
                        "protocol:%s; functionalType:%s; currentPortSpeed:%s; " +
                        "maxPortSpeed:%s; linkStatus:%s\n",
                getMacAddress(), getDescription(), getPortNumber(),
                getProtocol(), getFunctionalType(), getCurrentPortSpeed(),
                getMaxPortSpeed(), getLinkStatus());
    }

    /**
     * Each port's text already ends in a newline and "%s\n" adds one more, so entries are
     * separated by blank lines; an empty list gives "" and a null list throws
     * NullPointerException.
     */
    public static String toStringOfArray (final List<InterfacePort> inPorts) {
        StringBuilder buf = new StringBuilder();
        for (InterfacePort p : inPorts) {
            buf.append (String.format ("%s\n", p.toString()));
        }
        return buf.toString();
    }

    public IntfPortSpeed getCurrentPortSpeed() {
        return currentPortSpeed;
    }

    public void setCurrentPortSpeed (final IntfPortSpeed currentPortSpeed) {
        this.currentPortSpeed = currentPortSpeed;
    }

    public IntfPortSpeed getMaxPortSpeed() {
        return maxPortSpeed;
    }

    public void setMaxPortSpeed (final IntfPortSpeed maxPortSpeed) {
        this.maxPortSpeed = maxPortSpeed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription (final String description) {
        this.description = description;
    }

    @Override
    public int hashCode() {
        // Folds in super.hashCode and exactly the fields equals compares, so two ports that are
        // equal also hash alike.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((currentPortSpeed == null) ? 0 : currentPortSpeed.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((functionalType == null) ? 0 : functionalType.hashCode());
        result = prime * result + ((linkStatus == null) ? 0 : linkStatus.hashCode());
        result = prime * result + ((macAddress == null) ? 0 : macAddress.hashCode());
        result = prime * result + ((maxPortSpeed == null) ? 0 : maxPortSpeed.hashCode());
        result = prime * result + portNumber;
        result = prime * result + ((protocol == null) ? 0 : protocol.hashCode());
        return result;
    }

    @Override
    public boolean equals (final Object obj) {
        if (this == obj)
            return true;
        // Component state must match first, and the exact-class check means an InterfacePort never
        // equals an EthernetPort or IscsiPort with the same values.
        if (!super.equals (obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        InterfacePort other = (InterfacePort) obj;
        // The speed, type, status and protocol fields are compared with ==, while description and
        // macAddress use a null-aware equals.
        if (currentPortSpeed != other.currentPortSpeed)
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals (other.description))
            return false;
        if (functionalType != other.functionalType)
            return false;
        if (linkStatus != other.linkStatus)
            return false;
        if (macAddress == null) {
            if (other.macAddress != null)
                return false;
        } else if (!macAddress.equals (other.macAddress))
            return false;
        if (maxPortSpeed != other.maxPortSpeed)
            return false;
        if (portNumber != other.portNumber)
            return false;
        if (protocol != other.protocol)
            return false;
        return true;
    }

    /**
     * A null array logs a warning and gives "", as does an empty array. Each byte becomes two
     * lowercase hex digits, whatever the array length, e.g. {0x00, 0x1B, (byte) 0xFF} gives
     * "00:1b:ff"; negative bytes still print as two digits because the formatter treats a byte as
     * unsigned for %x.
     */
    protected static String convertMACBytesToString (final byte[] address) {
        if (address == null) {
            log.warn ("No MAC Address data available. Check network connectivity or host-array connections");
            return "";
        }

        // Six hex byte pairs separated by colons (AA:AA:AA:AA:AA:AA)
        final StringBuilder result = new StringBuilder (18);
        for (final byte b : address) {
            // The colon goes before every byte except the first, so there is no leading or
            // trailing separator.
            if (result.length() > 0) {
                result.append (':');
            }
            result.append (String.format ("%02x", b));
        }
        return result.toString();
    }

    /**
     * Same rules as convertMACBytesToString but with uppercase hex, so {0x00, 0x1B, (byte) 0xFF}
     * gives "00:1B:FF".
     */
    protected static String convertMACBytesToStringCapitalized (final byte[] address) {
        if (address == null) {
            log.warn ("No MAC Address data available. Check network connectivity or host-array connections");
            return "";
        }

        // Six hex byte pairs separated by colons (AA:AA:AA:AA:AA:AA)
        final StringBuilder result = new StringBuilder (18);
        for (final byte b : address) {
            if (result.length() > 0) {
                result.append (':');
            }
            result.append (String.format ("%02X", b));        // use %02X instead of %02x
        }
        return result.toString();
    }

    /**
     * Unwraps the symbol with getValue() and uses the int overload; a null argument throws
     * NullPointerException.
     */
    protected static IntfPortSpeed convertSpeedSetting (final InterfaceSpeed speedSetting) {
        return convertSpeedSetting (speedSetting.getValue());
    }

    protected static EthernetSpeedConfig convertSpeedConfig (final EthernetSpeedSetting speedConfig) {
        return convertSpeedConfig (speedConfig.getValue());
    }

    /**
     * Only codes 0 to 7 are mapped, e.g. 5 gives ETHERNET_SPEED_100_MBIT_FULL_DUPLEX; any other
     * code leaves result null, so callers must handle null.
     */
    protected static EthernetSpeedConfig convertSpeedConfig (final int speedConfigIndex) {
        EthernetSpeedConfig result = null;
        switch (speedConfigIndex) {
            case 0:
                result = EthernetSpeedConfig.ETHERNET_SPEED_NONE;
                break;
            case 1:
                result = EthernetSpeedConfig.ETHERNET_SPEED_AUTO_NEGOTIATED;
                break;
            case 2:
                result = EthernetSpeedConfig.ETHERNET_SPEED_10_MBIT_HALF_DUPLEX;
                break;
            case 3:
                result = EthernetSpeedConfig.ETHERNET_SPEED_10_MBIT_FULL_DUPLEX;
                break;
            case 4:
                result = EthernetSpeedConfig.ETHERNET_SPEED_100_MBIT_HALF_DUPLEX;
                break;
            case 5:
                result = EthernetSpeedConfig.ETHERNET_SPEED_100_MBIT_FULL_DUPLEX;
                break;
            case 6:
                result = EthernetSpeedConfig.ETHERNET_SPEED_1000_MBIT_HALF_DUPLEX;
                break;
            case 7:
                result = EthernetSpeedConfig.ETHERNET_SPEED_1000_MBIT_FULL_DUPLEX;
                break;
        }
        return result;
    }

    /**
     * Only codes 2 to 17 are mapped; 0, 1, negatives and anything above 17 give null. The codes
     * are not ordered by speed (5 is PORT_SPEED_10G, 6 is PORT_SPEED_1_5GIG), so compare the enum
     * values, not the codes.
     */
    protected static IntfPortSpeed convertSpeedSetting (final int speedSettingIndex) {
        IntfPortSpeed result = null;
        switch (speedSettingIndex) {
            case 2:
                result = IntfPortSpeed.PORT_SPEED_1G;
                break;
            case 3:
                result = IntfPortSpeed.PORT_SPEED_2GIG;
                break;
            case 4:
                result = IntfPortSpeed.PORT_SPEED_4GIG;
                break;
            case 5:
                result = IntfPortSpeed.PORT_SPEED_10G;
                break;
            case 6:
                result = IntfPortSpeed.PORT_SPEED_1_5GIG;
                break;
            case 7:
                result = IntfPortSpeed.PORT_SPEED_3GIG;
                break;
            case 8:
                result = IntfPortSpeed.PORT_SPEED_10MEG;
                break;
            case 9:
                result = IntfPortSpeed.PORT_SPEED_100MEG;
                break;
            case 10:
                result = IntfPortSpeed.PORT_SPEED_2PT5GIG;
                break;
            case 11:
                result = IntfPortSpeed.PORT_SPEED_5GIG;
                break;
            case 12:
                result = IntfPortSpeed.PORT_SPEED_20GIG;
                break;
            case 13:
                result = IntfPortSpeed.PORT_SPEED_30GIG;
                break;
            case 14:
                result = IntfPortSpeed.PORT_SPEED_60GIG;
                break; // 60 Gb/s
            case 15:
                result = IntfPortSpeed.PORT_SPEED_8GIG;
                break;
            case 16:
                result = IntfPortSpeed.PORT_SPEED_6GIG;
                break;
            case 17:
                result = IntfPortSpeed.PORT_SPEED_40GIG;
                break;
        }
        return (result);
    }

    /**
     * Maps state values 1 to 4 and returns null for any other value; a null argument throws
     * NullPointerException when getValue() is called.
     */
    public static PortIpConfigStatus convertConfigStatus (final IpConfigState inConfigState) {
        PortIpConfigStatus status = null;
        switch (inConfigState.getValue()) {
            case 1:
                status = PortIpConfigStatus.UNCONFIGURED;
                break;
            case 2:
                status = PortIpConfigStatus.ACQUIRING;
                break;
            case 3:
                status = PortIpConfigStatus.CONFIGURED;
                break;
            case 4:
                status = PortIpConfigStatus.UNKNOWN;
                break;
            default:
                break;
        }
        return status;
    }

}
