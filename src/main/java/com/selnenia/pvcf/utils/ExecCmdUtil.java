package com.selnenia.pvcf.utils;

import com.selnenia.pvcf.StorageDeviceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <code>ExecCmdUtil</code> provides a basic static utility program execution environment;
 * taking care of launching commands via the native OS, 
 * collecting and formatting output and error messages. 
 * <p>
 * It also extracts the binary tools packaged within the jar resources
 * to a temporary path, from which they can be run through
 * {@link #execCommandFromTempPath(String) execCommandFromTempPath}.
 * Results are returned as a {@link ExecCmdReturnType ExecCmdReturnType}.
 * <br>
 * See also: {@link com.selnenia.pvcf.utils.SystemUtil SystemUtil}
 */
public class ExecCmdUtil {

	/** Temporary execution path; platform-specific appendage. */
	private static final String TEMP_EXEC_PATH = "Dell/pvcf";

	/** The logger. */
	private static Logger log = Logger.getLogger(ExecCmdUtil.class.getName());

	/** Singleton instance.
	 * <br>Loaded and set at class initialization. */
	private static ExecCmdUtil instance = new ExecCmdUtil();

	/** Native command binary tool names. */
	private static String binaryTools[] = {
		"iscsiwiz.exe",
		"iscsiWMI.exe" };

	/** The Extraction done state. */
	private boolean binaryToolsExtractionDone = false;

	/**
	 * Gets the single instance of ExecCmdUtil.
	 *
	 * @return single instance of ExecCmdUtil
	 */
	static ExecCmdUtil getInstance() {
		return instance;
	}

	/**
	 * Sets the binary tools extraction done state.
	 *
	 * @param extractionDone the new binary tools extraction done state
	 */
	private void setBinaryToolsExtractionDone(boolean extractionDone) {
		this.binaryToolsExtractionDone = extractionDone;
	}

	/**
	 * Extract supporting programs and tools.
	 */
	private static synchronized void doBinaryToolsExtraction() {
		// The class lock makes extraction run at most once per JVM. The flag is set even when a
		// tool resource was missing, because retreiveExecFilesFromJar reports its own errors and
		// never throws, so extraction is not retried.
		if (!getInstance().binaryToolsExtractionDone) {
			retreiveExecFilesFromJar();
			getInstance().setBinaryToolsExtractionDone(true);
		}
	}

	/**
	 * Gets the temporary path.
	 *
	 * @return the temporary path
	 */
	private static String getTempPath() {
	    // Built the same way as the directory and files in retreiveExecFilesFromJar, by joining
	    // java.io.tmpdir and TEMP_EXEC_PATH directly. Both must keep matching.
	    return System.getProperty("java.io.tmpdir").concat(TEMP_EXEC_PATH + '/');
	}

	/**
	 * Exec command from temporary path.
	 *
	 * @param command the command
	 * @return the cmd return type object
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static ExecCmdReturnType execCommandFromTempPath(String command) throws IOException {
		doBinaryToolsExtraction();
		// the tool's path stays one argument, even where the temporary path holds a space
		String[] cmdArray = command.trim().split("\\s+");
		// Only the program name gets the temporary path prefix; the arguments are passed
		// unchanged.
		cmdArray[0] = getTempPath().concat(cmdArray[0]);
	    return execCommand(cmdArray);
	}

	/**
	 * Exec command.
	 *
	 * @param command the command: the program and its arguments, separated by white space
	 * @return cmd execution results return object.
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static ExecCmdReturnType execCommand(String command) throws IOException {
	    // Arguments are split on white space with no quote handling, so no single argument can
	    // contain a space.
	    return execCommand(command.trim().split("\\s+"));
	}

	/**
	 * Exec command.
	 *
	 * @param command the program and its arguments
	 * @return cmd execution results return object.
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static ExecCmdReturnType execCommand(String[] command) throws IOException {
	    Process myProcess = null;
	    String retVal = "";

	    InputStream processCmdInputStream;
	    InputStreamReader inputStreamReader;
	    BufferedReader bufferedReader;

	    ExecCmdReturnType r = new ExecCmdReturnType();
	    List<String> cmdOutput = r.getCmdOutput();

	    // Throws IOException if the program cannot be started; in that case no result object is
	    // returned.
	    myProcess = Runtime.getRuntime().exec(command);

	    // Get Any Error Output from the command, if exists: read while the normal output is read,
	    // so that the command never waits on a full error pipe; it follows the normal output.
	    final InputStream processCmdErrorStream = myProcess.getErrorStream();
	    final List<String> errorOutput = new ArrayList<String>();
	    // Only this thread writes errorOutput. The join below makes its contents visible to the
	    // calling thread.
	    Thread errorThread = new Thread(() -> {
	        try (BufferedReader errorReader = new BufferedReader(new InputStreamReader(processCmdErrorStream))) {
	            String line;
	            while ((line = errorReader.readLine()) != null) {
	                errorOutput.add(line);
	            }
	        } catch (IOException e) {
	            log.error(e);
	        }
	    });
	    errorThread.start();

	    // Get the Normal Output of the command.
	    processCmdInputStream = myProcess.getInputStream();
	    inputStreamReader = new InputStreamReader(processCmdInputStream);
	    bufferedReader = new BufferedReader(inputStreamReader);
	    try {
	        while ((retVal = bufferedReader.readLine()) != null) {
	            cmdOutput.add(retVal);
	        }
	    } finally {
	        // Closing the reader also closes the process's standard output stream.
	        bufferedReader.close();
	    }

	    try {
			// Joining first ensures every error line is present before it is copied. Error lines
			// always come after all normal lines, so their original interleaving is lost.
			errorThread.join();
			cmdOutput.addAll(errorOutput);
			// wait for the command to finish
			myProcess.waitFor();
			// get the exit value of the command
		    r.setReturnCode(myProcess.exitValue());
		} catch (InterruptedException e) {
			// On interrupt the return code stays -1, and error lines are missing if the join was
			// interrupted. The interrupt flag is restored for the caller.
			log.error(e);
			Thread.currentThread().interrupt();
		}
	    // Return the results trimmed
	    ((ArrayList<?>) cmdOutput).trimToSize();
	    return r;
	}

	/**
	 * Retrieves binary executable files from the jar resources and extracts them to the temporary path.
	 */
	public static void retreiveExecFilesFromJar() {
		// Create a temporary directory for exec files.
		String execRootPath = System.getProperty("java.io.tmpdir");
		// The return value of mkdirs is ignored. If the directory cannot be made, the
		// FileOutputStream below fails with FileNotFoundException.
		new File(execRootPath + TEMP_EXEC_PATH).mkdirs();
		// Iterate over the tool list.
		for(int i=0; i<binaryTools.length; i++) {
			// Prepare for binaries.
			String tool = binaryTools[i];
			String resource = '/' + tool;
	        // The leading '/' makes this an absolute classpath lookup, resolved through
	        // StorageDeviceManager's class.
	        InputStream stream = StorageDeviceManager.getInstance().getClass().getResourceAsStream(resource);
	        if(stream == null) {
	            try {
					throw new Exception("Resource not found.");
				} catch (Exception e) {
					e.printStackTrace();
				}
	            // A missing tool is only reported as a stack trace and then skipped; the caller is
	            // not told.
	            continue;
	        }
	        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
	        try {
				// The target is tmpdir + "Dell/pvcf" + "/" + tool, and an existing file is
				// overwritten. Bytes are copied from the raw stream, not through the reader,
				// because character decoding would corrupt the executables.
				FileOutputStream resOut = new FileOutputStream(System.getProperty("java.io.tmpdir") + TEMP_EXEC_PATH + resource.substring(resource.lastIndexOf('/'),resource.length()));
				byte[] buffer = new byte[1024]; 
		        int readBytes = 0;
		        //read from the jar file and write it to resource file
		        while ((readBytes = stream.read(buffer)) != -1) {
		            resOut.write(buffer, 0, readBytes);
		        }
		        resOut.flush();
		        resOut.close();
		        reader.close();
		        stream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Convert command output.
	 *
	 * @param r the ExecCmdReturnType
	 * @return the string
	 */
	public static String convertExecCmdOutput(ExecCmdReturnType r) {
        StringBuffer retVal = new StringBuffer();
        // A null result gives an empty string; otherwise the output has the same format as
        // ExecCmdReturnType.getFormattedCmdOutput.
        if (r == null) {
            return retVal.toString();
        }
        List<String> outputList = r.getCmdOutput();
        retVal.append("\n");
        for (String output : outputList) {
            retVal.append(output + "\n");
        }
        retVal.append("Exit code:" + r.getReturnCode() + "\n");
        return retVal.toString();
	}

}
