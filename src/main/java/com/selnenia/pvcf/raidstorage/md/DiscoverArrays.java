package com.selnenia.pvcf.raidstorage.md;

import java.util.Hashtable;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * This class is meant to be the single point of entry for retrieving all of the
 * information about the potential storage arrays in the management domain. An
 * instance of DiscoverArrays can be accessed through DiscoverArrays.getInstance()
 */
class DiscoverArrays {

    private static Logger log = Logger.getLogger(DiscoverArrays.class.getName());
    /** The only instance of this class */
    private static DiscoverArrays instance = new DiscoverArrays();

    /**
     * A field initialiser, so it exists before the constructor starts the broadcaster that reads
     * its size.
     */
    public Hashtable<String, DiscoveryNode> hash = new Hashtable<String, DiscoveryNode>();

    /**
     * Default constructor. This starts the BroadCaster Thread to run and join
     * with this thread. DiscoverArrays is a singleton class.
     */
    private DiscoverArrays() {

        log.info("Starting broadcast process");
        BroadCaster broadCaster = new BroadCaster("broadcast", this);
        broadCaster.start();

        try {
            // Waits for both broadcasts and all discovery threads, about the 30-second window or
            // longer.
            broadCaster.join();
        }// end try
        catch (InterruptedException ie) {
            log.error("DiscoverArrays: Threads interrupted at " + ie.getClass() + ": " + ie.getMessage(), ie);
        }// end catch
    }

    public static DiscoverArrays getInstance() {
        return instance;
    }

    /**
     * Main method for testing.
     *
     * @param args Possible arguments are <-?> and <-x>.
     */
    public static void main(String[] args) {
        BasicConfigurator.configure();

        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-x")) {
            }
            if (args[i].equals("-?")) {
                log.info("java com.na.symsdk.DiscoverArrays.DiscoverArrays ");
                log.info("java com.na.symsdk.DiscoverArrays.DiscoverArrays <-?>");
                System.exit(0);
            }
        }
    }

}// end class DiscoverArrays
