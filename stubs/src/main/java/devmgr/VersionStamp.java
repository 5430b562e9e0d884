/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.VersionStamp (the real SDK cannot be had).
 */
package devmgr;

public class VersionStamp {
	public static String getVersion() {
		return "stand-in 1.0";
	}
}
