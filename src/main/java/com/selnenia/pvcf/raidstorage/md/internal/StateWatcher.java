package com.selnenia.pvcf.raidstorage.md.internal;

import devmgr.versioned.symbol.ChangeQueryDescriptor;
import devmgr.versioned.symbol.ChangeState;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.SYMbolAPIClientV1;

import org.apache.log4j.Logger;

/**
 * Keeps the newest object graph of one array, refreshed by a background thread started in the
 * constructor. Until the first fetch, both numbers are -1 and the bundle is null.
 */
public class StateWatcher
{
    private static Logger log = Logger.getLogger(StateWatcher.class.getName());
    
    // How long to wait to connect again in the event of a failure during polling.
    private final static int      CONNECT_DELAY_MS = 5000; 
    
    // How long the StateWatcher should wait in between polls to see if the state has changed 
    // in the array.  This number is also given to the getChangeState() calls down in the underlying
    // SYMbolClient library, it controls how long the client will wait for a state change to occur.
    private final static int      POLL_DELAY_SEC = 30;    
    
    // When running from a test program, set this to true to see interesting logging.
    private boolean                 m_VerboseMode = true; 
    
    // These are filled and updated by the thread which waits for an object graph to change,
    // and read by any other: volatile, the object graph is stored before its config generation.
    private volatile long           m_LatestConfigGen = -1;
    private volatile long           m_LatestCriticalMel = -1;
    private volatile ObjectBundle   m_LatestObjectBundle = null;

    // All of the controller paths to the array in question.
    private ManagementPath[]        m_PathList; 
    
    // The thread is running forever.
    private Thread                  m_MonitorThread;

    // ===================== Public side of this class. ================================================ //
    
    public StateWatcher(ManagementPath[] inPathList)
    {
        // The array is kept as given.
        m_PathList = inPathList;
        m_MonitorThread = new Thread(new MonitorThread());
        // The thread starts here and its loop never ends; nothing in this class stops it.
        m_MonitorThread.start();
    }

    public void setVerboseMode(boolean inVerbose)
    {
        m_VerboseMode = inVerbose;
    }

    /**
     * Read this before getLatestObjectBundle(). The bundle is stored first, so the bundle read
     * next has at least this generation.
     */
    public long getLatestConfigGen()
    {
        return m_LatestConfigGen;
    }
    
    public long getLatestCriticalMel()
    {
        return m_LatestCriticalMel;
    }
    
    public ObjectBundle getLatestObjectBundle()
    {
        return m_LatestObjectBundle;
    }
    
    // =========================== Private implementation of this class. ============================= //
    
    private void closeClient(SYMbolAPIClientV1 inClient)
    {
        try
        {
         inClient.close();
        }
        catch (Exception ex)
        {
            System.out.println("Caught exception closing client; " + ex.toString());
            ex.printStackTrace();
        }
    }
    
    private class MonitorThread implements Runnable
    {
        public void run()
        {
            // Create our SYMbolClient.
            SYMbolClient            client = new SYMbolClient(m_PathList);
            boolean                 success = true;
            
            // Create the object used to pass the parameter "max wait" to the getChangeState() call.
            ChangeQueryDescriptor         descriptor = new ChangeQueryDescriptor();
            
            while(true)
            {
                // Read once per reconnect, so the client's own logging follows setVerboseMode only
                // after the next connection failure.
                client.setVerboseMode(m_VerboseMode);
                // Connect to the array.
                
                while (!client.connect())
                {
                    try
                    {
                        // Connecting retries forever every 5 s; this thread does nothing else
                        // until a path binds.
                        Thread.sleep(CONNECT_DELAY_MS);
                    }
                    catch (InterruptedException ex2)
                    {
                        
                    }
                }
                
                // connect() creates a new raw client, so the timeout is set again on every pass. A
                // failure to set it is ignored.
                try
                {
                    // Set the timeout slightly higher than our max wait.
                    client.getRawClient().setTimeout((POLL_DELAY_SEC + 10));
                }
                catch (Exception ex2)
                {
                }
                
                //   Now connected.
                //   On failure, close the client and connect again.
                success = true;
                while (success)
                {
                    try
                    {
                        //   Now the process loop.
                        //   Call getChangeState().  
                        //   If we get a result back, check the config generation.  
                        //   If the generation is different than ours, then fetch the new object graph.
                        //   Loop again to the getChangeState() call.
                        
                        if (m_VerboseMode)
                        {
                            Utility.showInfo("Polling for config change...");
                        }
                        
                        descriptor.getLastKnown().setConfigGeneration(m_LatestConfigGen);
                        descriptor.getLastKnown().setLastCriticalMelSeqNumber(m_LatestCriticalMel);
                        descriptor.setMaxWait(POLL_DELAY_SEC);

                        ChangeState changeState = client.getRawClient().getChangeState(descriptor);

                        // Stored on every poll, even when the config is unchanged.
                        m_LatestCriticalMel = changeState.getLastCriticalMelSeqNumber();
                        // Any difference triggers a fetch, not only a higher number. The first
                        // poll fetches unless the array reports -1.
                        if (changeState.getConfigGeneration() != m_LatestConfigGen)
                        {
                            // Get the full object graph.
                            if (m_VerboseMode)
                            {
                                Utility.showInfo("Fetching object graph...");
                            }
                            ObjectBundle objectGraph = client.getRawClient().getObjectGraph();
                            
                            // Store the new object graph and config generation. 
                            m_LatestObjectBundle = objectGraph;
                            // Taken from the bundle, not from changeState, so the stored
                            // generation matches the stored bundle even if the config changed
                            // again between the two calls.
                            m_LatestConfigGen = objectGraph.getConfigGeneration();
                            
                            if (m_VerboseMode) 
                            {
                                Utility.showInfo("New Configuration Generation Number is " + m_LatestConfigGen);
                            }
                        }

                    }
                    catch (Exception ex)
                    {
                        System.out.println(this.getClass().getName() + ": " +
                                "Caught exception; " + ex.toString());
                        ex.printStackTrace();
                        // Drops to the outer loop, which reconnects at once; CONNECT_DELAY_MS only
                        // spaces out failed connects.
                        success = false; 
                        client.close();
                    }                
                }            
            }   // while forever
        }

        
    }  // Monitor thread
    

}
