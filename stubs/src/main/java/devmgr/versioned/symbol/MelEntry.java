/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.MelEntry (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class MelEntry extends devmgr.versioned.jrpc.XDRType {
	private EventPriority priority;
	private EventComponentType componentType;
	private long timeStamp;
	private long sequenceNumber;
	private int senseKey;

	public EventPriority getPriority() {
		return priority;
	}

	public void setPriority(EventPriority priority) {
		this.priority = priority;
	}

	public EventComponentType getComponentType() {
		return componentType;
	}

	public void setComponentType(EventComponentType componentType) {
		this.componentType = componentType;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getSenseKey() {
		return senseKey;
	}

	public void setSenseKey(int senseKey) {
		this.senseKey = senseKey;
	}
}
