/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.Battery (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class Battery extends devmgr.versioned.jrpc.XDRType {
	private ComponentRef batteryRef;

	public ComponentRef getBatteryRef() {
		return batteryRef;
	}

	public void setBatteryRef(ComponentRef batteryRef) {
		this.batteryRef = batteryRef;
	}
}
