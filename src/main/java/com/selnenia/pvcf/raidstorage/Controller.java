/*
 * Abstract controller base whose descriptive values (vendor, product id, model, part number,
 * serial number, state and array type) live in the Component property store under the string keys
 * declared below. Each protected or public setter writes one key, and the matching getter reads it
 * back with getProperty, then either calls toString on it or casts it. The slot object, slot
 * number, owning array and interface ports are plain fields instead. Linking the owning array
 * through setStorageArrayRef also registers that array as a property change listener of this
 * controller.
 */
package com.selnenia.pvcf.raidstorage;

import com.selnenia.pvcf.Component;
import com.selnenia.pvcf.InterfacePort;
import com.selnenia.pvcf.enums.ControllerState;
import com.selnenia.pvcf.enums.StorageArrayType;
import com.selnenia.pvcf.exceptions.PvcfException;
import com.selnenia.pvcf.interfaces.IController;
import com.selnenia.pvcf.interfaces.IControllerSlot;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class Controller<T extends IControllerSlot> extends Component implements IController<T>
{

    /*************************** Static portion ***************************/

    private static Logger log = Logger.getLogger(Controller.class.getName());

    /*************************** Properties ***************************/
    // properties never be persist
    protected final String PROPERTY_VENDOR = "vendor";
    protected final String PROPERTY_PRODUCT_ID = "productId";
    protected final String PROPERTY_MODEL_NAME = "modelName";
    protected final String PROPERTY_SERIAL_NUMBER = "serialNumber";
    protected final String PROPERTY_CONTROLLER_STATE = "status";
    protected final String PROPERTY_STORAGE_ARRAY_TYPE = "interfaceType";
    protected final String PROPERTY_SUB_MODEL_NAME = "subModelName"; // << That's the part number

    /*************************** Protected Data Members ***************************/

    private T mySlotLocation;
    /**
     * Set only through setStorageArrayRef in this class.
     */
    protected StorageArray SARef;
    protected int slotNumber;
    /* Interface ports for 1. iSCSI hosts connectivity */
    private List<InterfacePort> interfacePorts = new ArrayList<InterfacePort>();


    public Controller()
    {
    }

    // Serial Number
    public String getSerialNumber()
    {
        // Reads the value that setSerialNumber stored and calls toString on it directly, with no
        // fallback here for a value that was never set; the vendor, product id, model and sub
        // model getters work the same way.
        return getProperty(PROPERTY_SERIAL_NUMBER).toString();
    }

    protected void setSerialNumber(String value)
    {
        setProperty(PROPERTY_SERIAL_NUMBER, value);
    }

    protected void setSlot(T value)
    {
        // The stored slot is what getSlot returns and what toString uses for the enclosure and
        // slot details.
        mySlotLocation = value;
    }

    protected void setStatus(ControllerState value)
    {
        setProperty(PROPERTY_CONTROLLER_STATE, value);
    }

    @Override
    public String getVendor()
    {
        return getProperty(PROPERTY_VENDOR).toString();
    }

    protected void setVendor(String value)
    {
        setProperty(PROPERTY_VENDOR, value);
    }

    public StorageArray getStorageArrayRef()
    {
        return SARef;
    }

    public void setStorageArrayRef(StorageArray value)
    {
        SARef = value;
        // Registration keeps the array informed of property changes on this controller for as long
        // as it stays registered; replacing the reference here does not remove an earlier array as
        // a listener.
        addPropertyChangeListener(value);
    }

    @Override
    public String getProductId()
    {
        return getProperty(PROPERTY_PRODUCT_ID).toString();
    }

    protected void setProductId(String value)
    {
        setProperty(PROPERTY_PRODUCT_ID, value);
    }

    @Override
    public String getModelName()
    {
        return getProperty(PROPERTY_MODEL_NAME).toString();
    }

    protected void setModelName(String value)
    {
        setProperty(PROPERTY_MODEL_NAME, value);
    }

    public String getSubModelName()
    {
        return getProperty(PROPERTY_SUB_MODEL_NAME).toString();
    }

    protected void setSubModelName(String value)
    {
        setProperty(PROPERTY_SUB_MODEL_NAME,value);
    }

    @Override
    public List<InterfacePort> getInterfacePorts()
    {
        // Returns the live list; setPropertyInterfacePorts swaps in the caller's list as given,
        // which may be null, and toString checks for that case.
        return interfacePorts;
    }

    protected void setPropertyInterfacePorts(List<InterfacePort> aValue)
    {
        interfacePorts = aValue;
    }

    /**************************************************************************
     * ToString Implementation
     **************************************************************************/
    @Override
    public String toString()
    {
        // Starts from the Component output, then adds the controller line; the slot details are
        // added only when a slot has been set, and the ports line only when the port list is not
        // null.
        StringBuffer result = new StringBuffer(super.toString());

        result.append(String.format("\t\t\tvendor: %s; productId: %s; modelName: %s; serialNumber: %s; Status: %s",
            getVendor(), getProductId(),
            getModelName(), getSerialNumber(), getStatus()));
        if (mySlotLocation != null)
        {
            // The enclosure id is the parent chassis object formatted with %s, so it shows
            // whatever that object's toString gives.
            result.append(String.format("; enclosureId:%s; slotNumber:%d",
            		this.mySlotLocation.getParentChassis(), this.mySlotLocation.getSlotNumber()));
        }
        result.append("\n");
        if (interfacePorts != null)
        {
            result.append(String.format("\t\t\t%s\n", InterfacePort.toStringOfArray(this.getInterfacePorts())));
        }

        return result.toString();
    }


    /**************************************************************************
     * IController Interface Implementation
     **************************************************************************/
    @Override
    public int downloadFirmware(String firmwarePath)
    {
        return 0;
    }

    @Override
    public int enterServiceMode()
    {
        return 0;
    }

    public StorageArrayType getInterfaceType()
    {
        // The cast expects the value stored by setInterfaceType to be a StorageArrayType.
        return (StorageArrayType) getProperty(PROPERTY_STORAGE_ARRAY_TYPE);
    }

    public void setInterfaceType(StorageArrayType value) {
         setProperty(PROPERTY_STORAGE_ARRAY_TYPE, value);
    }

    @Override
    public ControllerState getStatus()
    {
        // The cast expects the value stored by setStatus to be a ControllerState.
        return (ControllerState) getProperty(PROPERTY_CONTROLLER_STATE);
    }

    public void setInterfacePort(InterfacePort port) throws PvcfException{};

    @Override
    public T getSlot()
    {
        return mySlotLocation;
    }

    @Override
    public int getSlotNumber()
    {
        // This number is not derived from getSlot(); it is set on its own through setSlotNumber
        // and stays 0, the int default, until then.
        return slotNumber;
    }

    protected void setSlotNumber(int value)
    {
        slotNumber = value;
    }


}
