/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.jrpc.XDRvoid (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.jrpc;

public class XDRvoid extends XDRType {
}
