/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.AbstractVolRefList (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class AbstractVolRefList extends devmgr.versioned.jrpc.XDRType {
	private AbstractVolRef[] abstractVolRef = new AbstractVolRef[0];

	public AbstractVolRef[] getAbstractVolRef() {
		return abstractVolRef;
	}

	public void setAbstractVolRef(AbstractVolRef[] abstractVolRef) {
		this.abstractVolRef = abstractVolRef;
	}
}
