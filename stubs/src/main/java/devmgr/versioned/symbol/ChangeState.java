/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ChangeState (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class ChangeState extends devmgr.versioned.jrpc.XDRType {
	private long configGeneration;
	private long lastCriticalMelSeqNumber;

	public long getConfigGeneration() {
		return configGeneration;
	}

	public void setConfigGeneration(long configGeneration) {
		this.configGeneration = configGeneration;
	}

	public long getLastCriticalMelSeqNumber() {
		return lastCriticalMelSeqNumber;
	}

	public void setLastCriticalMelSeqNumber(long lastCriticalMelSeqNumber) {
		this.lastCriticalMelSeqNumber = lastCriticalMelSeqNumber;
	}
}
