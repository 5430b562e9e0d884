package com.selnenia.pvcf.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>ExecCmdReturnType</code> is a simple utility class used by
 * {@link ExecCmdUtil ExecCmdUtil} results.
 */
public class ExecCmdReturnType {

	/** The command output. */
	private List<String> cmdOutput = new ArrayList<String>();

	/** The return code. */
	private int returnCode = -1; // error

	/**
	 * Gets the cmd output.
	 *
	 * @return the cmd output
	 */
	public List<String> getCmdOutput() {
		// This is the live list, not a copy; ExecCmdUtil.execCommand appends the command's lines
		// directly to it.
		return cmdOutput;
	}

	/**
	 * Sets the cmd output.
	 *
	 * @param cmdOutput the new cmd output
	 */
	public void setCmdOutput(List<String> cmdOutput) {
		this.cmdOutput = cmdOutput;
	}

	/**
	 * Gets the return code.
	 *
	 * @return the return code
	 */
	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * Sets the return code.
	 *
	 * @param returnCode the new return code
	 */
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	
	/**
	 * Gets the formatted cmd output.
	 *
	 * @return the formatted cmd output
	 */
	public String getFormattedCmdOutput() {
		// Format is a leading newline, one line per output entry, then the exit code. For example,
		// ["a","b"] with code 0 gives "\na\nb\nExit code:0\n". The code stays -1 if it was never
		// set.
		StringBuffer sb = new StringBuffer();
		List<String> outputList = getCmdOutput();
		sb.append("\n");
		for (String output : outputList) {
			sb.append(output + "\n");
		}
		sb.append("Exit code:" + getReturnCode() + "\n");
		return sb.toString();
	}
	
}
