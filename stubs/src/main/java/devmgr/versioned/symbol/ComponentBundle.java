/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ComponentBundle (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

/**
 * Holds one array per component kind; each array starts empty rather than null, and each setter
 * stores the given array as passed, null included, without checks.
 */
public class ComponentBundle extends devmgr.versioned.jrpc.XDRType {
	private Battery[] battery = new Battery[0];
	private Esm[] esm = new Esm[0];
	private Fan[] fan = new Fan[0];
	private Gbic[] gbic = new Gbic[0];
	private Minihub[] minihub = new Minihub[0];
	private PowerSupply[] powerSupply = new PowerSupply[0];
	private Sfp[] sfp = new Sfp[0];
	private ThermalSensor[] thermalSensor = new ThermalSensor[0];
	private Ups[] ups = new Ups[0];

	public Battery[] getBattery() {
		return battery;
	}

	public void setBattery(Battery[] battery) {
		this.battery = battery;
	}

	public Esm[] getEsm() {
		return esm;
	}

	public void setEsm(Esm[] esm) {
		this.esm = esm;
	}

	public Fan[] getFan() {
		return fan;
	}

	public void setFan(Fan[] fan) {
		this.fan = fan;
	}

	public Gbic[] getGbic() {
		return gbic;
	}

	public void setGbic(Gbic[] gbic) {
		this.gbic = gbic;
	}

	public Minihub[] getMinihub() {
		return minihub;
	}

	public void setMinihub(Minihub[] minihub) {
		this.minihub = minihub;
	}

	public PowerSupply[] getPowerSupply() {
		return powerSupply;
	}

	public void setPowerSupply(PowerSupply[] powerSupply) {
		this.powerSupply = powerSupply;
	}

	public Sfp[] getSfp() {
		return sfp;
	}

	public void setSfp(Sfp[] sfp) {
		this.sfp = sfp;
	}

	public ThermalSensor[] getThermalSensor() {
		return thermalSensor;
	}

	public void setThermalSensor(ThermalSensor[] thermalSensor) {
		this.thermalSensor = thermalSensor;
	}

	public Ups[] getUps() {
		return ups;
	}

	public void setUps(Ups[] ups) {
		this.ups = ups;
	}
}
