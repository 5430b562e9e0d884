package com.selnenia.pvcf.raidstorage.md.internal;

import devmgr.versioned.jrpc.RPCError;
import devmgr.versioned.jrpc.XDRType;
import devmgr.versioned.jrpc.XDRlong;
import devmgr.versioned.jrpc.XDRvoid;
import devmgr.versioned.symbol.AbstractVolRefList;
import devmgr.versioned.symbol.ChangeQueryDescriptor;
import devmgr.versioned.symbol.ChangeState;
import devmgr.versioned.symbol.DriveFirmwareStatus;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.ProcedureTimeout;
import devmgr.versioned.symbol.ReturnCode;
import devmgr.versioned.symbol.SAData;
import devmgr.versioned.symbol.SAIdentifier;
import devmgr.versioned.symbol.SYMbolAPIClientV1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Holds one connection at a time to one controller of the array, chosen from m_PathList. Also
 * caches a StorageArrayLink that is rebuilt only when the config generation changes. issueCommand
 * and downloadFirmwareImpl retry failed calls by reconnecting.
 */
public class SYMbolClient
{       
    /**
     * Seconds; waitForReboot multiplies by 1000L. The first bounds the wait for the first
     * controller, the second for each later one: 900 s = 15 minutes each.
     */
    public static final int REBOOT_TIMEOUT_1 = 900;
    public static final int REBOOT_TIMEOUT_2 = 900;

    public static final int ACTIVATE_STAGED_FW_TIMEOUT = 480;

    /**
     * Milliseconds, used with Thread.sleep.
     */
    private final static int RETRY_WAIT = 500;
    /**
     * Milliseconds between reboot polls, 10 s.
     */
    private final static int REBOOT_POLL = 10000;
    /**
     * Static and not final, so shared by every instance. It counts attempts: 20 means at most 20
     * calls, not 20 extra ones.
     */
    private static int MAX_RETRIES = 20;

  
    // The paths to all controllers. 
    private ManagementPath[]            m_PathList; 
    
    // The path to which we have an open connection.
    private ManagementPath              m_SelectedPath = null;
    
    private boolean                     m_VerboseMode = false; 

    // The current connection to the storage array.
    private SYMbolAPIClientV1           m_RawClient = null;

    // A local copy of the SA Identifier
    private SAIdentifier                m_SaIdentifier = null;
    
    // Simple in memory representation of the Objects returned by a getObjectGraph.
    private StorageArrayLink            m_SALink = null; 
    
    // Simple object to allow synchronization.
    private Object                      m_LockRefresh = new Object(); 

    /**
     * The caller's array is kept, not copied. With an empty array connect() always fails. With one
     * path connectToOtherController() has nothing to switch to.
     */
    public SYMbolClient(ManagementPath[] inPaths) 
    {
        m_PathList = inPaths;
    }
    
    public SYMbolClient(ManagementPath inPath)
    {
        m_PathList = new ManagementPath[1];
        m_PathList[0] = inPath;
    }
    
    /***
     *  Connect a controller when you don't care which one.
     */
    public boolean connect()
    {

        ManagementPath                      curPath = null;

        // Close any existing conneciton.
        if (m_RawClient != null)
        {
            close();
        }

        // Connect to any controller.
        for (int i = 0;  (i < m_PathList.length && m_RawClient == null); i++)
        try
        {
            // Paths are tried in order, and the loop stops at the first one that leaves
            // m_RawClient set. A failed bind closes the client, which nulls it and moves on to the
            // next path.
            curPath = m_PathList[i];
            if (m_VerboseMode)
            {
                Utility.showInfo("Connecting to " + curPath.getIPAddress().toString());
            }
            m_RawClient = new SYMbolAPIClientV1(curPath.getIPAddress(), 2463, true);

            // Bind to the controller of this path.
            if (m_VerboseMode)
            {
                Utility.showInfo("Attempting to bind to controller...");
            }
            
            ReturnCode      retCode;
            retCode = m_RawClient.bindToController(curPath.getControllerDescriptor());
            // Only 0 and 1 are accepted from the bind. Any other value becomes an exception, so
            // the catch closes this client and the loop tries the next path.
            if (retCode.getValue() == 1 ||
                    retCode.getValue() == 0)
            {
            }
            else
            {
                throw new Exception("bindToController failed");
            }
           
        }
        catch (Exception ex2)
        {
            if (m_RawClient != null)
                close();
            
            if (m_VerboseMode)
            {
                System.out.println(this.getClass().getName() + ": " +
                        "Unable to connect to controller at " + curPath.getIPAddress().toString() + "; ");
                ex2.printStackTrace();
            }
        }
        
        // Set even when every path failed: it then holds the last path tried, or null for an empty
        // list. Go by the return value, not by this field.
        m_SelectedPath = curPath;
        return (m_RawClient != null);
    }

    /*
     *  Connect the client to a controller other than the selected one.
     */
    public boolean connectToOtherController()
    {
        ManagementPath                      curPath = null;

        // The client CAN ONLY BE CONNECTED TO ONE CONTROLLER.
        // Close the current connection; it stays closed in case the second connect fails.
        close();

        // Find the alternate controller to set as the client
        for (int i = 0;  i < m_PathList.length; i++)
        {
            // Precondition: m_SelectedPath is not null. The first path whose controller ref token
            // differs from the selected one is taken. If all paths share one token, there is no
            // switch.
            if (!Utility.rawCompare(m_PathList[i].getControllerDescriptor().getControllerRef().getRefToken(),
                    m_SelectedPath.getControllerDescriptor().getControllerRef().getRefToken()))
            {
                curPath = m_PathList[i];
                break;
            }
        }
        
        // The connection was already closed above, so without another path this returns false with
        // nothing open.
        if (curPath != null)
        {
            try
            {
                if (m_VerboseMode)
                {
                    Utility.showInfo("Connecting to " + curPath.getIPAddress().toString());
                }
                m_RawClient = new SYMbolAPIClientV1(curPath.getIPAddress(), 2463, true);
    
                // Bind to the controller of this path.
                if (m_VerboseMode)
                {
                    Utility.showInfo("Attempting to bind to controller...");
                }
                
                ReturnCode      retCode;
                retCode = m_RawClient.bindToController(curPath.getControllerDescriptor());
                if (retCode.getValue() == 1 ||
                        retCode.getValue() == 0)
                {
                }
                else
                {
                    throw new Exception("bindToController failed");
                }
               
            }
            catch (Exception ex2)
            {
                if (m_RawClient != null)
                    close();
                
                if (m_VerboseMode)
                {
                    System.out.println(this.getClass().getName() + ": " +
                            "Unable to connect to controller at " + curPath.getIPAddress().toString() + "; ");
                    ex2.printStackTrace();
                }
            }
        }
        else
        {
            // If we didn't find a different controller, then just log an error and 
            // return false.
            System.out.println("Error connecting to alternate controller.");
        }
        
        // without an alternate controller the selected path stays
        if (curPath != null)
            m_SelectedPath = curPath;
        // The selection moved to curPath even if its bind failed. A later call switches relative
        // to that path, so with two controllers repeated calls alternate.
        return (m_RawClient != null);
    }
    
     
    public void setVerboseMode(boolean inVerbose)
    {
        m_VerboseMode = inVerbose;
    }

    public boolean getVerboseMode()
    {
        return m_VerboseMode;
    }

    /**
     * Can be called when already closed. Errors from the raw close are ignored and m_RawClient is
     * always nulled, so the next connect() starts fresh.
     */
    public void close()
    {
        if (m_RawClient != null)
        {
            try
            {
                m_RawClient.close();
            }
            catch (Exception ex)
            {
            }
            finally
            {
                m_RawClient = null;
            }                    
        }
    }

    /**
     * Null while not connected.
     */
    public SYMbolAPIClientV1 getRawClient()
    {
        return m_RawClient;
    }

    
    public ManagementPath getSelectedPath()
    {
        return m_SelectedPath;
    }

    /**
     * Returns the cached link if the config generation is unchanged, otherwise a new one built
     * from a fresh object graph. Returns null only when no path was selected yet and connect()
     * fails.
     */
    public StorageArrayLink getSALink() throws RPCError, IOException
    {
        StorageArrayLink            retLink = null;        
        ObjectBundle                newBundle = new ObjectBundle();
        long                        newGeneration = -100;
        
        if (m_SelectedPath == null)
        {
            System.out.println("Select Path is null, execute the second connect");
            if (!connect())
                return retLink;
        }
        
        if (m_VerboseMode)
        {
            Utility.showInfo("To get an object graph to compare.");
        }

        // Get the latest object bundle.
        for (int i = 0; i < MAX_RETRIES; i++)
        {
            // Up to MAX_RETRIES fetches run back to back, with no wait and no reconnect between
            // them. Only the last failure is thrown. Exceptions other than RPCError or IOException
            // become RPCError("INTERNAL_ERROR").
            try
            {
                newBundle = this.getRawClient().getObjectGraph();
                break;
            }
            catch (RPCError ex)
            {
                if (i == MAX_RETRIES - 1)
                {
                    Utility.showInfo("getSALink, caught exception: " + ex.toString());
                    throw ex;
                }
            }
            catch (IOException ex2)
            {
                if (i == MAX_RETRIES - 1)
                {
                    Utility.showInfo("getSALink, caught exception: " + ex2.toString());
                    throw ex2;
                }
            }
            catch (Exception ex3)
            {
                if (i == MAX_RETRIES - 1)
                {
                    Utility.showInfo("getSALink, caught exception: " + ex3.toString());
                    throw new RPCError("INTERNAL_ERROR");
                }
            }
        }

        // The fetch ran outside the lock. Only the compare and swap of m_SALink below is
        // serialized, on the same lock issueCommand holds around each call.
        newGeneration = newBundle.getConfigGeneration();
        
        // Now see if the previous object bundle looks different.
        synchronized (m_LockRefresh)
        {
            // If this bundle is the same... nothing to do.
            if (m_SALink == null || m_SALink.getConfigGenerationNumber() != newGeneration)
            {
                if (m_VerboseMode)
                {
                    Utility.showInfo("Creating new StorageArrayLink object. " + 
                            "Object graph config generation: " + newGeneration);
                }
                
                // Create a entirely new StorageArrayLink instance.
                StorageArrayLink        newSALink = new StorageArrayLink(newBundle);
                
                // Sanity check to make sure the SA Identifier hasn't changed.
                m_SaIdentifier = newSALink.getSaData().getSaId();
                // m_SALink is replaced only after this check passes. On a mismatch the previous
                // link stays cached and SYSTEM_ERROR is thrown, while m_SaIdentifier already holds
                // the new identifier.
                if (!Utility.rawCompare(m_SaIdentifier.getWorldWideName(), 
                        m_SelectedPath.getControllerDescriptor().getSaId().getWorldWideName()))
                {
                    Utility.showInfo("ManagementPath SA Identifier does not match the Storage Array");
                    throw new RPCError("SYSTEM_ERROR");
                }

                // Replace the one we may have had previously with the new link we just built.
                m_SALink = newSALink;
                
                if (m_VerboseMode)
                {
                    Utility.showInfo("SAIdentifier: " + Utility.bytesToString(
                            m_SaIdentifier.getWorldWideName()));
                }                
            }
            else if (m_VerboseMode)
            {
                Utility.showInfo("Object graph is not stale. Using existing version of StorageArrayLink");
            }   

            // Provide the caller the updated SALink object.
            retLink = m_SALink;
         }

        return retLink;
    }

    public int getPathCount()
    {
        return m_PathList.length;
    }

    /**
     * Transport-level call: the array's return code inside response is not examined. Connects on
     * first use. RPCError and IOException are retried up to MAX_RETRIES attempts, then the last
     * one is thrown. Any other exception leaves at once.
     */
    public void issueCommand(int proc, XDRType request, XDRType response) throws RPCError, IOException
    {
       int              retryCount = 0;
       
        // First of all, see if we've connected yet.
       if (m_RawClient == null) {
           if (!connect()) {
               System.out.println("Internal error. No connection to the storage array.");
               throw new RPCError("SYSTEM_ERROR");
           }
       }

       // Now execute the given command.  
       ProcedureTimeout      pTimeout = new ProcedureTimeout();
       while (retryCount < MAX_RETRIES) {
           retryCount++; 
           
           try {
               // Make sure the timeout is set correctly for this command.
               synchronized (m_LockRefresh) {
                   // Timeout and call share one lock, so another thread's call cannot change the
                   // timeout between them. The timeout comes from ProcedureTimeout per proc.
                   m_RawClient.setTimeout(pTimeout.getProcTimeout(proc));
                   m_RawClient.call(proc, request, response);
               }

               return;
           }
           
           catch (RPCError re)
           {
               if (retryCount == MAX_RETRIES)
                   throw re;
               else {
                   // Reconnects to the first reachable path and waits RETRY_WAIT before the next
                   // attempt.
                   prepareToRetry();
               }
           }
           
           catch (IOException ie)
           {
               if (retryCount == MAX_RETRIES)
                   throw ie;
               else { 
                   // Close the current connection then try again
                   prepareToRetry();
               }
           }
       }

    }
     
    // for the XDR utility classes
    public void issueCommand(int proc, XDRType    request, ReturnCode returnCode) throws  RPCError, IOException
    {
        // Command-level call: interprets the code the array writes into returnCode. A non-success
        // code is not thrown; the method returns and the caller must read returnCode. Only used-up
        // transport retries throw.
        int             retryCount = 0;
        int             retValue;
        boolean         bConnectedToOtherController = false;

        // For commands that require it, this will contain the password.
        boolean             gotPassword = false;
        String              password = "";
        // Wraps System.in; a 30 reply makes this call block for a line of console input.
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
       
        DriveFirmwareStatus     fwUpdStatus = null;
        // This is the same object that was passed to us, handed on as a plain XDR response.
        XDRType                 ourRetCode = returnCode;
                
        long        authFailureGenNumber = 0;
        long        genNumBeforeCommand = 0; 

        // If we haven't built a SA object tree yet, do so now
        if (m_SALink == null)
        {
            // getSALink() also stores the link. It returns null only when no connection can be
            // made. The generation read below then fails inside the try and is retried like any
            // other error.
            m_SALink = getSALink();
        }

        // Now execute the given command, handling specific return codes.
        while (retryCount < MAX_RETRIES)
        {
            retryCount++; 
            
            try
            {
               // Empty until a 30 reply prompts for it. Applied before every attempt, so a client
               // replaced by prepareToRetry also gets it.
               Utility.setClientPassword(password, m_RawClient);
               // Kept so a 29 reply can tell whether the configuration changed while the command
               // ran.
               genNumBeforeCommand = m_SALink.getConfigGenerationNumber();   
               
               // ourRetCode is declared XDRType so this binds to the transport overload. A
               // ReturnCode-typed argument would pick this method again and recurse.
               issueCommand(proc, request, ourRetCode);
            }
           
            catch (RPCError re)
            {
                System.out.println(" An RPCError exception in the issue command " + re);
                if (retryCount == MAX_RETRIES)
                    throw re;
                else {
                    prepareToRetry();
                }
                continue;
            }
           
           catch (IOException ie) {
               System.out.println(" A IO exception in the issue command " + ie);
               if (retryCount == MAX_RETRIES)
                       throw ie;
               else
               {
                   prepareToRetry();
               }
               continue;
           }
           
           catch (Exception e) {
               System.out.println("Caught exception in the issue command: " + e +
                             "\n Try to connect and call again, retry # " + retryCount);        
               
               if (retryCount == MAX_RETRIES) {
                     throw new RPCError("INTERNAL_ERROR");                
               }
               else {
                   prepareToRetry();
               }
               continue;
           }
             
           // For a DriveFirmwareStatus response, its overall status replaces returnCode.getValue()
           // as the value switched on.
           if (ourRetCode instanceof DriveFirmwareStatus) {
               fwUpdStatus = (DriveFirmwareStatus) ourRetCode;
               retValue = fwUpdStatus.getOverallStatus().getValue();
               // These drive firmware statuses are treated as success.
               if (retValue == 256 ||
                   retValue == 257 ||
                   retValue == 255 ||
                   (proc == 150 && 
                    retValue == 77)) 
               {
                   retValue = 1;
               }
           }
           else {
               retValue = returnCode.getValue();
           }
           
           // 3 and 29 are retried. 30 and 13 are retried once, after a password prompt or a
           // controller switch. 0, 1, 14 and 66 return. Any other code returns at once, left in
           // returnCode.
           switch (retValue) 
           {
               case 0:
               case 1:
               case 14:
               case 66:
                    return;
                                           
               case 30: 
                    // The password is asked for at most once per call, and never for proc 56. A
                    // second 30, or any 30 for proc 56, returns with 30 in returnCode. The prompt
                    // uses up an attempt.
                    if (proc != 56 && !gotPassword)
                    {
                        System.out.print(
                            "The current storage array password must be validated to process this procedure.\n" +
                            "Please enter the current password: ");
                        password = br.readLine();
                        gotPassword = true;
                        continue;
                    }
                    return;
           
               case 13 : 
                     // For proc 14 a 13 reply is returned to the caller without switching.
                     if (proc == 14)
                     {
                         return;
                     }
                     // Otherwise the command moves to the other controller once. retryCount
                     // restarts so that controller gets the full MAX_RETRIES attempts, and the
                     // flag stops a switch back.
                     if (!bConnectedToOtherController &&
                             connectToOtherController())
                     {
                         retryCount = 0;
                         bConnectedToOtherController = true;                         
                         continue;
                     }
                     System.out.println("Unable to connect to the other controller to complete the command.");
                     return;
               
               case 3:  
                   // Retry on busy, up to the retry count.
                   
                    if (retryCount == MAX_RETRIES) {
                        System.out.println("   Storage Array returned error " +
                                           "RETCODE_BUSY: " + returnCode.getValue() + " processing procedure " + proc);
                        // retryCount has reached MAX_RETRIES, so this continue ends the loop.
                        continue;
                    }
     
                    // Wait for some time between retries.
                    if ( retryCount > 1) {
                        try {
                            Thread.sleep(RETRY_WAIT);
                        } catch (InterruptedException e)
                        {
                        }
                    }
                    
                    continue;
               
               case 29 : 
               
                   if (retryCount == MAX_RETRIES)
                   {
                       System.out.println("   Storage Array returned error " +
                                          "AUTH_FAIL_PARAM: " + returnCode.getValue() + " processing procedure " + proc );
                   }
                   else if ( retryCount > 1) {
                       try {
                           Thread.sleep(RETRY_WAIT);
                       } catch (InterruptedException e)
                       {
                           
                       }
                   }
                   
                   // The authentication failed, but need to check the generation number
                   // The object graph might not be updated 
                   ChangeState oldState = new ChangeState();

                   // With max wait 0 the query returns without waiting for a change, giving the
                   // current generation to compare with genNumBeforeCommand.
                   ChangeQueryDescriptor changeQueryDesc = 
                       new ChangeQueryDescriptor();
                   changeQueryDesc.setMaxWait(0);
                   
                   ChangeState changeState = changeQueryDesc.getLastKnown();
                   changeState.setConfigGeneration(genNumBeforeCommand);
                   changeState.setLastCriticalMelSeqNumber(0);
                   
                   // Query the change state to learn the current config generation.
                   try {
                       // Only RPCError is caught here; an IOException from this query leaves the
                       // method. An RPCError waits RETRY_WAIT, then the original command is
                       // resent.
                       issueCommand(48,
                                   changeQueryDesc, oldState);
                   } catch (RPCError re)
                   {
                       try {
                           Thread.sleep(RETRY_WAIT);
                       } catch (InterruptedException e)
                       {
                           
                       }
                       
                       continue;
                   }
                   
                   authFailureGenNumber = oldState.getConfigGeneration();
                   
                   if (m_VerboseMode)
                   {
                      System.out.println("SALink Obtained new gen number because of auth failure, " +
                                        "old = "+ genNumBeforeCommand + ", new = "+ authFailureGenNumber);
                   }
                   
                   // Only if this configuration has changed since the command
                   // was issued, then get an update the object graph
                   if (genNumBeforeCommand != authFailureGenNumber)
                   {
                      // getSALink() replaces m_SALink itself, so the next attempt records the
                      // refreshed generation.
                      this.getSALink();
                   }
                   
                    continue;

               default: {
                    // Any other code ends the call at once; it is only logged when it came on the
                    // last attempt.
                    if (retryCount == MAX_RETRIES)
                          System.out.println("   Storage Array returned error " +
                                       returnCode.getValue() + " processing procedure " + proc);
                    return;
               }
           } 
           
       } // while in retry loop
       
       // Reached when every attempt ended in a retried code; returnCode holds the last reply.
       if (retryCount == MAX_RETRIES) {
           System.out.println("   Retried procedure " + proc + " " + MAX_RETRIES +
                              " times, but the Storage Array returned error code " + returnCode.getValue());
       }

    }
    
    /* 
     * Should not be used for general commands, only for downloadFirmware and activateFirmware.
     */
    public int downloadFirmwareImpl(int     proc, 
                                    boolean connectControllerA, 
                                    XDRType request, 
                                    long    totalBytesToTransfer) 
                                    throws RPCError, IOException
    {
        // Returns 1 for the success codes, otherwise the array's code, including 13 and a second
        // 30. Only used-up transport retries throw. Each attempt closes and opens a new
        // connection.
        int             retryCount = 0;
        boolean         connSuccess = false;

        // For commands that require it, this will contain the password.
        boolean             gotPassword = false;
        String              password = "";
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

        // Receives the return code of the command.
        ReturnCode              ourRetCode = new ReturnCode();
                
        long        authFailureGenNumber = 0;
        long        genNumBeforeCommand = 0; 

        // If we haven't built a SA object tree yet, do so now
        if (m_SALink == null)
        {
            m_SALink = getSALink();
        }

        // Now execute the given command, handling specific return codes for fw download procedure.
        while (retryCount < MAX_RETRIES)
        {
            retryCount++; 
            // connSuccess is set to false to begin
            connSuccess = false;
            // Close the current connection and connect to the chosen controller
            close();
            
            // connectToOtherController() picks a path other than the one selected at that moment.
            // Earlier attempts and prepareToRetry move that selection. Otherwise connect() takes
            // the first reachable path.
            if (connectControllerA) {
                connSuccess = connectToOtherController();
            } else {
                connSuccess = connect();
            }
            
            // A failed connect is only logged. The attempt then fails inside the try below, with
            // m_RawClient null, and counts as a retry.
            if (connSuccess == false) {
                System.out.println("Cannot connect to the client, " +
                                   "the number of bytes left to transfer" + totalBytesToTransfer);
            }
            
            try
            {
               Utility.setClientPassword(password, m_RawClient);
               genNumBeforeCommand = m_SALink.getConfigGenerationNumber();
               
               ProcedureTimeout      pTimeout = new ProcedureTimeout();
               m_RawClient.setTimeout(pTimeout.getProcTimeout(proc));
               // The cast picks the transport overload, so ourRetCode gets the raw reply and only
               // the switch below interprets it.
               issueCommand(proc, request, (XDRType) ourRetCode);
            }
           
            catch (RPCError re)
            {
                System.out.println(" An RPCError exception in the issue command " + re);
                if (retryCount == MAX_RETRIES)
                    throw re;
                else {
                    prepareToRetry();
                }
                continue;
            }
           
           catch (IOException ie) {
               System.out.println(" A IO exception in the issue command " + ie);
               if (retryCount == MAX_RETRIES)
                       throw ie;
               else
               {
                   prepareToRetry();
               }
               continue;
           }
           
           catch (Exception e) {
               System.out.println("Caught exception in the issue command: " + e +
                             "\n Try to connect and call again, retry # " + retryCount);        
               
               if (retryCount == MAX_RETRIES) {
                     throw new RPCError("INTERNAL_ERROR");                
               }
               else {
                   prepareToRetry();
               }
               continue;
           }
           
           // Here 13 is returned without switching controllers, and any proc may prompt for the
           // password.
           switch (ourRetCode.getValue()) 
           {
               case 0:
               case 1:
               case 14:
               case 66:
                    return 1;
               
               case 3:  
                    
                        if (retryCount == MAX_RETRIES) {
                            System.out.println("   Storage Array returned error " +
                                                "RETCODE_BUSY: " + ourRetCode.getValue() );   
                                    continue;
                        }
         
                        // Wait for some time between retries.
                        if ( retryCount > 1) {
                            try {
                                Thread.sleep(RETRY_WAIT);
                            } catch (InterruptedException e)
                            {
                            }
                        }
                        
                        continue;
               
               case 29 : 

                   if (retryCount == MAX_RETRIES)
                   {
                       System.out.println("   Storage Array returned error " +
                                          "AUTH_FAIL_PARAM: " + ourRetCode.getValue() );
                   }
                   else if ( retryCount > 1) {
                       try {
                           Thread.sleep(RETRY_WAIT);
                       } catch (InterruptedException e)
                       {
                           
                       }
                   }
                   
                   // The authentication failed, but need to check the generation number
                   // The object graph might not be updated 
                   ChangeState oldState = new ChangeState();

                   ChangeQueryDescriptor changeQueryDesc = 
                       new ChangeQueryDescriptor();
                   changeQueryDesc.setMaxWait(0);
                   
                   ChangeState changeState = changeQueryDesc.getLastKnown();
                   changeState.setConfigGeneration(genNumBeforeCommand);
                   changeState.setLastCriticalMelSeqNumber(0);
                   
                   // Query the change state to learn the current config generation.
                   try {
                       issueCommand(48,
                                   changeQueryDesc, oldState);
                   } catch (RPCError re)
                   {
                       try {
                           Thread.sleep(RETRY_WAIT);
                       } catch (InterruptedException e)
                       {
                           
                       }
                       
                       continue;
                   }
                   
                   authFailureGenNumber = oldState.getConfigGeneration();
                   
                   if (m_VerboseMode)
                   {
                      System.out.println("SALink Obtained new gen number because of auth failure, " +
                                        "old = "+ genNumBeforeCommand + ", new = "+ authFailureGenNumber);
                   }
                   
                   // Only if this configuration has changed since the command
                   // was issued, then get an update the object graph
                   if (genNumBeforeCommand != authFailureGenNumber)
                   {
                      this.getSALink();
                   }
                   
                    continue;

                case 13  :
                    return 13;
                    
                case 30: 
                        if (!gotPassword)
                        {
                            System.out.print(
                                "The current storage array password must be validated to process this procedure.\n" +
                                "Please enter the current password: ");
                            password = br.readLine();
                            gotPassword = true;
                            continue;
                        }
                        else
                        {
                            return 30;
                        }

               
               default: {
                    // On the last attempt the code is logged, the loop ends, and the same value is
                    // returned below.
                    if (retryCount == MAX_RETRIES)
                    {
                          System.out.println("   Storage Array returned error " +
                                       ourRetCode.getValue());   
                          continue;
                    }
                    return ourRetCode.getValue();
               }
           } 
           
       } // while in retry loop
       
        // retryCount equals MAX_RETRIES here.
        System.out.println("   Retried procedure " + retryCount + " times, " +
                           "but the Storage Array returned error code " + ourRetCode.getValue());
        return ourRetCode.getValue();

    }
    
    /**
     * True when proc 116 lists at least one volume for the given volume group ref; an empty list
     * gives false. The int is sent widened into an XDRlong. Only transport errors throw.
     */
    public boolean hasDacstoreIncompatibleVolumes(int inVolumeGroupRef) throws RPCError, IOException
    {
        AbstractVolRefList      volList = new AbstractVolRefList();
        XDRlong      inRef = new XDRlong();
        
        inRef.setValue(inVolumeGroupRef);
        issueCommand(116, inRef, volList);
        if (volList.getAbstractVolRef().length > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Waits for each controller in turn to come back with a new boot time. Precondition: m_SALink
     * is set, since it gives the controller count and the management class name. Throws a plain
     * Exception when a controller exceeds its window.
     */
    public void waitForReboot(int inOpCode, SAData origSAData, byte[] fwTagNew) throws Exception {
        long        timeoutMillis; 
        int         retryCount = 0;
        boolean     mgmtClassChanged = false;
        SAData      saDataLastCall = origSAData;
        SAData      saNewDataForCmp = new SAData();
        int         numControllers = m_SALink.getControllers().length;
        ManagementPath firstPath = null;

        // Allow 15 minutes for the first controller to reboot.
        timeoutMillis = REBOOT_TIMEOUT_1 * 1000L;

        // Each controller's window starts when its wait starts: 900 s for the first, then 900 s
        // for each later one. Two controllers may take up to 30 minutes in all.
        for (int i = 0; i < numControllers; i++) {
            // Calculate the timeout from this point.  
            long            timeoutTime = timeoutMillis + System.currentTimeMillis();
        
            // Wait in a polling loop.
            while(true) {
                boolean     responded = true;
                try {
                    // The first controller is reached by any connection, the second
                    // one, at every poll, through the path other than the first one's.
                    if (i == 1)
                        m_SelectedPath = firstPath;
                    // Only the first two controllers get a reconnect; a third or later is polled
                    // on whatever connection is open. The selection reset above keeps "other"
                    // relative to the first controller, because each connectToOtherController call
                    // moves the selection.
                    if ((i == 0 && !connect()) || (i == 1 && !connectToOtherController()))
                    {
                        System.out.println("No connection to the storage array yet.");
                        responded = false;
                    } else {
                        issueCommand(43, 
                                new XDRvoid(), 
                                saNewDataForCmp);
                        // A zero boot time counts as not yet responded.
                        if (saNewDataForCmp.getBootTime() == 0) 
                            responded = false;
                    }
                    System.out.println("Command issued: getSAData");
                    // Check the management class name and remember if it has changed.
                    String          mgmtClassName;
                    mgmtClassName = saNewDataForCmp.getManagementClassName();
                    if (!mgmtClassName.equals(m_SALink.getManagementClassName())) {
                        // Never reset, so once set, every later poll for every controller goes on
                        // to isRebootComplete.
                        mgmtClassChanged = true;
                        System.out.println(" Controller management class has changed to " + mgmtClassName);
                    }
                
                } catch (Exception ex) {
                    // On any exception from the client communication layer, the controller
                    // counts as not responding, unless it has a newer boot time.
                    if (saNewDataForCmp.getBootTime() > origSAData.getBootTime())
                        break;
                    // A boot time newer than origSAData ends this controller's wait above, without
                    // isRebootComplete. Otherwise the poll counts as no response.
                    responded = false;
                } 
            
                // saDataLastCall is never reassigned, so every controller is compared with
                // origSAData, the state before the first reboot.
                if (responded || mgmtClassChanged) {
                    System.out.println("SA Controller responded");
                    // The function returns true when the reboot is known to be complete.
                    if (isRebootComplete(inOpCode, fwTagNew, saDataLastCall, saNewDataForCmp)) {
                        // We're done!
                        System.out.println("SA Reboot is complete, controller " + i); 
                        break; 
                    } else { 
                        // Allow a retry count, to catch any delays, etc. that might
                        // occur.
                        retryCount++;
                        // retryCount is shared by all controllers and never reset. The 21st
                        // responding-but-incomplete poll, about 210 s at REBOOT_POLL, accepts the
                        // controller as done.
                        if (retryCount > MAX_RETRIES) {
                            System.out.println("Number of retries " + retryCount + " Controller responded," +
                                                " nothing is changing, delay of some sort? ");
                            break;
                        }

                    }
                }
            
                System.out.println("SA Reboot is not complete, controller " + i);
                
                long now = System.currentTimeMillis();
                // Checked after the poll, so one poll always runs before a timeout is declared.
                if (now >= timeoutTime) {
                    // We've timed out waiting for the reboot.  Throw an exception.
                    final String errMsg = 
                        "SA Exceeded timeout waiting for reboot, controller " + i;
                    throw new Exception(errMsg);
                }
            
                // Now wait to be polite to the the network and the controllers.
                try {
                    Thread.sleep(REBOOT_POLL);
                } catch (InterruptedException ex2) {
                }
            } // while returned from isRebootComplete is false
        
            // The controller has rebooted if we got here, we will allow 15 minutes
            // for the next controller to reboot
            firstPath = m_SelectedPath;
            // firstPath is the path the finished controller was reached on; the next controller is
            // searched relative to it.
            timeoutMillis = REBOOT_TIMEOUT_2 * 1000L;
            // initialize it for another poll loop.
            saNewDataForCmp = new SAData();
        } // For each controller

        System.out.println("SA returning from waitForReboot");
    }
    
    
    /**
     * Complete means the boot time changed. For opCode 14 the running firmware version must also
     * equal fwTagNew byte for byte.
     */
    public boolean isRebootComplete(int opCode, byte[] fwTagNew
                            , SAData previous, SAData current) {
        byte[]      fwTagCurrent;
        
        System.out.println("Orig boot time: "+
                previous.getBootTime() + ", new boot time: " + current.getBootTime());
        if (previous.getBootTime() == current.getBootTime()) {
            System.out.println("Reboot time has not changed");
            return false;
        } 
        
        // 1. CM fw download          = true
        if (opCode != 14) {
            return true;
        }
        
        // 2. CM fw activate, same fw = false
        fwTagCurrent = current.getFwVersion();
        if (m_VerboseMode) {
            System.out.println("Current version = "+ Utility.bytesToString(fwTagCurrent) + 
                        ", Requested version = " + Utility.bytesToString(fwTagNew));    
        }
                
        // But if 3. CM fw activate, diff fw = true    
        if (Utility.rawCompare(fwTagCurrent, fwTagNew) == false) {
            return false;
        } else {
            return true;
        }

    }
    
    /* 
     * Helper method to close and re-init the connection.
     */  
    private void prepareToRetry()
    {
        // connect() closes the current client and takes the first reachable path, so a retry can
        // move back from the other controller to the first. The wait below runs even when
        // reconnecting failed; an interrupt only cuts it short.
        if (!connect()) {
            System.out.println(" No connection to the storage array.");
        }
 
        try {
            Thread.sleep(RETRY_WAIT);
        } catch (InterruptedException e)
        {
        }
        
    }
    
}
