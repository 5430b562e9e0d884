/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.ProcedureTimeout (the real SDK cannot be had).
 * The read timeout, in seconds, for a procedure.
 */
package devmgr.versioned.symbol;

public class ProcedureTimeout {
	public int getProcTimeout(int procedure) {
		switch (procedure) {
		case 40: // getObjectGraph
		case 48: // getChangeState
			return 60;
		default:
			return 30;
		}
	}
}
