/*
 * Checks two controller maintenance calls against the simulator: downloading a firmware image
 * written to a temporary file through controller A, and entering service mode twice on controller
 * B.
 */
package com.selnenia.pvcf.raidstorage.md;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;

import com.selnenia.pvcf.enums.ControllerState;
import com.selnenia.pvcf.raidstorage.Controller;

/** D3, D4: firmware download and service mode through IController. */
public class ControllerMaintenanceTest {
	@ClassRule
	public static final StandIn simulator = new StandIn();

	@Test
	public void firmwareDownloadActivatesTheNewVersion() throws Exception {
		MDStorageArray array = StandIn.add(StandIn.SAS_A);
		File image = File.createTempFile("firmware", ".dlp");
		byte[] bytes = new byte[150000];
		// The first four bytes match the version the array must report after the download and a
		// refresh, as asserted below.
		bytes[0] = 7;
		bytes[1] = 86;
		bytes[2] = 10;
		bytes[3] = 60;
		Files.write(image.toPath(), bytes);
		assertEquals(1, array.getControllers().get(0).downloadFirmware(image.getPath()));
		array.refresh();
		assertEquals("7.86.10.60", array.getFirmwareVersion());
	}

	@Test
	public void serviceModeOnceThenAlreadyInIt() throws Exception {
		MDStorageArray array = StandIn.add(StandIn.ISCSI_A);
		array.setPropertyUserAuthenticationData(ArrayOperationsTest.password("secret"));
		Controller b = array.getControllers().get(1);
		assertEquals(1, b.enterServiceMode());
		assertEquals(5, simulator.array("iscsi").controllers()[1].getStatus().getValue());
		// A second entry into service mode must return a different code than the first, and after
		// refresh the controller must show ServiceMode.
		assertEquals(260, b.enterServiceMode());
		array.refresh();
		assertEquals(ControllerState.ServiceMode, array.getControllers().get(1).getStatus());
	}
}
