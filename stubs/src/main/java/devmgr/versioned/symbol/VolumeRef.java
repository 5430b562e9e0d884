/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.VolumeRef (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class VolumeRef extends AbstractVolRef {
}
