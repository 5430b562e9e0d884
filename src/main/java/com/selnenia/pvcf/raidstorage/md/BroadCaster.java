/*
 * Runs automatic array discovery as a thread: run sends two timed RPC broadcasts to the null
 * procedure, and the RPC client calls processReply for each answering host. processReply records
 * each new address in table, starts one DiscoveryThread for it and keeps that thread in
 * m_ThreadPool. Whether run finishes or setup fails, cleanUp joins every pooled thread, logs the
 * device count and, if a manager is set, gives it the hashtable's arrays and fires a completion
 * event. A BroadCaster must be built with either a DiscoverArrays or an array hashtable, because
 * cleanUp reads one of them for its log line.
 */
package com.selnenia.pvcf.raidstorage.md;

import com.selnenia.pvcf.enums.DiscoveryEventType;
import com.selnenia.pvcf.event.DiscoveryEvent;

import devmgr.versioned.jrpc.RPCBroadcastReplyHandler;
import devmgr.versioned.jrpc.RPCClientBroadcast;
import devmgr.versioned.jrpc.RPCError;
import devmgr.versioned.jrpc.XDRType;
import devmgr.versioned.jrpc.XDRvoid;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

class BroadCaster extends Thread implements RPCBroadcastReplyHandler {

    private static Logger log = Logger.getLogger(BroadCaster.class.getName());

    /**
     * Total discovery window in milliseconds, 30000; the first broadcast gets 5000 of it and the
     * second the remaining 25000.
     */
    public static final long AUTO_DISCOVERY_TIMEOUT = 30 * 1000;
    /** initial discovery timeout */
    public static final long AUTO_DISCOVERY_TIMEOUT_FIRST_BROADCAST = 5 * 1000;

    /**
     * Created at the start of run and closed at its end; null before run starts.
     */
    private RPCClientBroadcast m_theClient = null;

    /**
     * Only the keys matter: a host that answers both broadcasts is found here on its second reply,
     * so it gets a single DiscoveryThread.
     */
    private Hashtable<InetAddress, InetAddress> table = new Hashtable<InetAddress, InetAddress>();
    private DiscoverArrays arrays;
    /**
     * When null, cleanUp takes its device count from arrays.hash instead.
     */
    private Hashtable<String, MDStorageArray> arrayHashtable = null;
    private MDStorageArrayManager arrayManager;

    /**
     * Every DiscoveryThread started by processReply, kept so cleanUp can wait for all of them to
     * finish.
     */
    private Vector<DiscoveryThread> m_ThreadPool = new Vector<DiscoveryThread>();

    /**
     * Sets none of arrays, manager or hashtable, so setArrays or setArrayHashtable has to be
     * called before run, or cleanUp fails reading arrays.hash.
     */
    BroadCaster(String name) {
        super(name);
    }

    BroadCaster(String name, DiscoverArrays arrays) {
        super(name);
        this.setArrays(arrays);
    }

    /**
     * With both the manager and the hashtable set, cleanUp hands the found arrays to the manager
     * and fires the completion event.
     */
    public BroadCaster(String name, MDStorageArrayManager theDiscoveryManager, Hashtable<String, MDStorageArray> arrayHshtbl) {
        super(name);

        setDiscoveryManager(theDiscoveryManager);
        setArrayHashtable(arrayHshtbl);

    }

    /**
     * Only the sender address is used; the reply payload is ignored. The address is stored before
     * the thread starts, so later replies from it only log.
     */
    @Override
    public void processReply(InetAddress inAddress, XDRType theReturn) {

        if (!table.containsKey(inAddress)) { // table doesn't have this server InetAddress yet

            table.put(inAddress, inAddress);

            DiscoveryThread discoveryThread = new DiscoveryThread(inAddress, this);

            discoveryThread.start();

            m_ThreadPool.addElement(discoveryThread);

        }

        else {

            log.debug("table contains key server InetAddress already - ");

        }

    }// end public void processReply

    @Override
    public void run() {
        // The null procedure takes and returns void, so one XDRvoid serves as both argument and
        // result for both broadcasts.
        XDRvoid voidArg = new XDRvoid();

        // Connect to SYMbolServer and detect arrays
        try {
            log.debug("Starting initial broadcast at " + System.currentTimeMillis());
            // program number, version and port of the RPC service
            m_theClient = new RPCClientBroadcast(1398361410, 1, 2463);

        }// end try
        catch (Exception e) {
            log.error("Exception while creating RPCClientBroadcast object " + e.getClass() + ": " + e.getMessage(), e);
            // cleanUp still runs when setup fails, so a set manager still receives the device
            // list, possibly empty, and the completion event.
            cleanUp();
            return;
        }// end catch

        try {
            // setTimeout takes whole seconds: 5000 / 1000 gives 5.
            m_theClient.setTimeout((int) (AUTO_DISCOVERY_TIMEOUT_FIRST_BROADCAST / 1000));
        }// end try
        catch (IOException e) {
            log.error("IOException while setting autodiscovery timeout. " + e.getClass() + ": " + e.getMessage(), e);
            cleanUp();
            try { m_theClient.close(); } catch (IOException e2) { }
            return;
        }// end catch

        // this broadcast should get events from clients present
        try {
            // Errors from this broadcast are only logged, and run goes on to the second broadcast.
            log.debug("Starting first broadcast at " + System.currentTimeMillis());
            // procedure 0 is NULLPROC
            m_theClient.broadcast(0, voidArg, voidArg, this);

        }// end try
        catch (RPCError e2) {
            log.error(" RPC Error while broadcasting to NULLPROC. " + e2.getClass() + ": " + e2.getMessage(), e2);
        }// end catch
        catch (IOException e3) {
            log.error(" IOException while broadcasting to NULLPROC. " + e3.getClass() + ": " + e3.getMessage(), e3);
        }// end catch

        // the second broadcast uses the remainder of the total discovery timeout
        try {
            // The remainder of the window in seconds: (30000 - 5000) / 1000 gives 25.
            m_theClient.setTimeout((int) ((AUTO_DISCOVERY_TIMEOUT - AUTO_DISCOVERY_TIMEOUT_FIRST_BROADCAST) / 1000));
        } catch (IOException e33) {
            log.error("IOException while setting timeout for the send broadcast. " + e33.getClass() + ": "
                    + e33.getMessage(), e33);
            cleanUp();
            try { m_theClient.close(); } catch (IOException e2) { }
            return;
        }

        // this broadcast should get events from clients not present

        try {
            log.debug("Starting second broadcast at " + System.currentTimeMillis());
            // Hosts that already answered the first broadcast are skipped by processReply, so only
            // new hosts start threads.
            m_theClient.broadcast(0, voidArg, voidArg, this);
        } catch (RPCError e22) {
            log.error("SECOND BROADCAST: RPC Error while broadcasting to NULLPROC. " + e22.getClass() + ": "
                    + e22.getMessage(), e22);
            // The TIMEOUT check only adds one log line; the flow goes on to cleanUp either way.
            if (e22.toString().equals("TIMEOUT")) {
                log.error("RPC Timeout Error.");

            }
        }//end try
        catch (Exception e2) {
            log.error("SECOND BROADCAST: Exception during broadcast to NULLPROC" + e2.getClass() + ": " + e2.getMessage(), e2);
        }// end catch
        // cleanUp runs before close, so every discovery thread is joined and the event is fired
        // while the client is still open.
        cleanUp();
        try {
            m_theClient.close();
        }// end try
        catch (Exception e) {
            log.error("Exception while closing client connection. " + e.getClass() + ": " + e.getMessage(), e);
        }// end

    }// end public void run

    /**
     * Blocks until every pooled DiscoveryThread has ended, then publishes the results; an
     * interrupted join is logged and the loop moves on to the next thread.
     */
    void cleanUp() {
        log.debug("CleanUp(). The elements of the table are: ");
        Iterator e = table.values().iterator();

        while (e.hasNext()) {
            log.debug("Server hostname: " + e.next());

        }

        long beforeTime = System.currentTimeMillis();
        // Uses arrayHashtable when it is set, otherwise the DiscoverArrays hash; this count is
        // logged before the threads are joined.
        log.debug("Starting thread cleanUp(). The total number of devices found are: " + (arrayHashtable == null ? arrays.hash.size() : arrayHashtable.size()));

        for (int i = 0; i < m_ThreadPool.size(); i++) {

            try {
                m_ThreadPool.elementAt(i).join();
            }// end try

            catch (InterruptedException ie) {

                log.error(" Thread Interrupt Exception during cleanUp() " + ie.getClass() + ": " + ie.getMessage(), ie);

            }// end catch

        }// end for

        // A set manager also needs arrayHashtable set; the list passed is a new ArrayList built
        // from the table's values once all threads are joined.
        if (arrayManager != null) {
            arrayManager.setAvailableDevices(new ArrayList<MDStorageArray>(arrayHashtable.values()));
            DiscoveryEvent discoverCompletedEvent = new DiscoveryEvent(this, "Discovery completed", null,
                    DiscoveryEventType.AUTO_DISCOVERY_COMPLETED);
            arrayManager.fireDiscoveryEvent(discoverCompletedEvent);
        }

        // The elapsed time covers the joins and the event firing.
        long afterTime = System.currentTimeMillis();
        log.debug("The time taken to clean up threads is: " + (afterTime - beforeTime) + " milliseconds");

    }

    public MDStorageArrayManager getDiscoveryManager() {
        return arrayManager;
    }

    public void setDiscoveryManager(MDStorageArrayManager theDiscoveryManager) {
        arrayManager = theDiscoveryManager;
    }

    public DiscoverArrays getArrays() {
        return arrays;
    }

    public void setArrays(DiscoverArrays symArrays) {
        this.arrays = symArrays;
    }

    public Hashtable<String, MDStorageArray> getArrayHashtable() {
        return arrayHashtable;
    }

    public void setArrayHashtable(Hashtable<String, MDStorageArray> arrayHashtable) {
        this.arrayHashtable = arrayHashtable;
    }

}// end class BroadCaster
