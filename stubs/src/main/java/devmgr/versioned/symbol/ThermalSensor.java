/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ThermalSensor (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class ThermalSensor extends devmgr.versioned.jrpc.XDRType {
	private ComponentRef thermalSensorRef;

	public ComponentRef getThermalSensorRef() {
		return thermalSensorRef;
	}

	public void setThermalSensorRef(ComponentRef thermalSensorRef) {
		this.thermalSensorRef = thermalSensorRef;
	}
}
