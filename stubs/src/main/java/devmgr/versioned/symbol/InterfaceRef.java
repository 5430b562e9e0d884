/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.InterfaceRef (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class InterfaceRef extends devmgr.versioned.jrpc.XDRType {
}
