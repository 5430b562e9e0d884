package com.selnenia.pvcf.raidstorage.md;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.selnenia.pvcf.Ipv4Address;
import com.selnenia.pvcf.StorageDeviceManager;

import org.junit.rules.ExternalResource;

import arraysim.ArraySimulator;
import arraysim.SimArray;

/** The array stand-in in-process on the tests' own addresses, for a test class (a @ClassRule); the host's
 * iSCSI records start empty. */
public class StandIn extends ExternalResource {
	private ArraySimulator simulator;

	@Override
	protected void before() throws Throwable {
		// Clearing first means each test class starts with no iSCSI records left behind by an
		// earlier class.
		clearHostIscsi();
		simulator = start();
	}

	@Override
	protected void after() {
		simulator.stop();
	}

	public SimArray array(String id) {
		return simulator.array(id);
	}

	public static final String ISCSI_A = "127.20.1.1";
	public static final String SAS_A = "127.20.2.1";

	public static ArraySimulator start() throws IOException {
		// This is set for the whole JVM and never cleared. It covers ISCSI_A and SAS_A.
		System.setProperty("symbol.broadcast.addresses", "127.20.1.1,127.20.1.2,127.20.2.1,127.20.2.2");
		Properties props = new Properties();
		// A missing resource gives a null stream, and props.load then throws NullPointerException.
		try (InputStream in = StandIn.class.getResourceAsStream("/test-arrays.properties")) {
			props.load(in);
		}
		return ArraySimulator.start(props);
	}

	/** Forgets the host's iSCSI records: the iscsiadm stand-in's state directory. */
	public static void clearHostIscsi() throws IOException {
		java.io.File dir = new java.io.File(System.getenv().getOrDefault("ISCSIADM_STATE", "/tmp/iscsiadm-state"));
		// The return value is ignored, so a file that is already absent is not an error.
		new java.io.File(dir, "state.json").delete();
	}

	public static MDStorageArrayManager manager() {
		return StorageDeviceManager.getInstance().getDeviceManager(MDStorageArrayManager.class);
	}

	/** The array at this management address, the way a caller adds it. */
	public static MDStorageArray add(String address) throws Exception {
		return manager().getDeviceByMgmtPortIp(new Ipv4Address(address));
	}
}
