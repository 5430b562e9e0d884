/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.PowerSupply (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class PowerSupply extends devmgr.versioned.jrpc.XDRType {
	private ComponentRef powerSupplyRef;

	public ComponentRef getPowerSupplyRef() {
		return powerSupplyRef;
	}

	public void setPowerSupplyRef(ComponentRef powerSupplyRef) {
		this.powerSupplyRef = powerSupplyRef;
	}
}
