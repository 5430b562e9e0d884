/*
 * Publishes the mobile SOAP service once for the class, then drives it with hand-built SOAP
 * envelopes over HTTP and checks the replies against the simulated arrays. The helper call builds
 * a request body from an operation name and positional int arguments, posts it, and scrapes the
 * texts of item and return elements, so every test deals in plain strings. key turns those strings
 * back into the int handles that other operations take. The WSDL test checks every
 * WebMethod-annotated method of mobilemain against the operations listed in the published WSDL.
 */
package com.selnenia.mobiledemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jws.WebMethod;

import org.junit.BeforeClass;
import org.junit.Test;

import com.selnenia.pvcf.raidstorage.md.StandIn;

import arraysim.ArraySimulator;
import arraysim.SimArray;

/** A2 and G1 to G4: the SOAP service as MobileDemoPublisher publishes it, called over HTTP. */
public class MobileServiceTest {
	private static final String URL_BASE = "http://127.0.0.1:2525/mobile";

	@BeforeClass
	public static void publish() {
		// Runs the publisher's main before any test, so the endpoint at URL_BASE exists for every
		// request below.
		MobileDemoPublisher.main(new String[0]);
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Calls a web method with int arguments; returns the texts of the reply's values. */
	static List<String> call(String operation, int... args) throws Exception {
		StringBuilder body = new StringBuilder("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>");
		body.append("<m:").append(operation).append(" xmlns:m=\"http://mobiledemo.selnenia.com/\">");
		for (int i = 0; i < args.length; i++) {
			// Arguments are named by position. For call("getArrayName", 5) the body holds an
			// element named arg0 with the text 5.
			body.append("<arg").append(i).append('>').append(args[i]).append("</arg").append(i).append('>');
		}
		body.append("</m:").append(operation).append("></S:Body></S:Envelope>");
		HttpURLConnection http = (HttpURLConnection) new URL(URL_BASE).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		http.setRequestProperty("SOAPAction", "\"\"");
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		String reply;
		try (InputStream in = http.getInputStream()) {
			reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		List<String> values = new ArrayList<String>();
		// Takes, in order, the text of each item or return element that holds no nested tag. A
		// list reply yields one string per entry and a single-value reply yields a one-element
		// list. An element that holds child tags yields nothing.
		Matcher m = Pattern.compile("<(item|return)>([^<]*)</").matcher(reply);
		while (m.find()) {
			values.add(m.group(2));
		}
		return values;
	}

	static int key(String text) {
		return Integer.parseInt(text);
	}

	@Test
	public void wsdlListsEveryWebMethod() throws Exception {
		String wsdl = get(URL_BASE + "?wsdl");
		for (java.lang.reflect.Method m : mobilemain.class.getDeclaredMethods()) {
			if (m.isAnnotationPresent(WebMethod.class)) {
				assertTrue(m.getName(), wsdl.contains("operation name=\"" + m.getName() + "\""));
			}
		}
	}

	@Test
	public void webMethodsReportAndBlinkTheDiscoveredArrays() throws Exception {
		// The class only publishes the service, so this test starts its own simulator and stops it
		// in the finally block.
		ArraySimulator simulator = StandIn.start();
		try {
			call("AutoDiscover");
			List<String> arrays = call("getAllArrays");
			assertEquals(2, arrays.size());
			int sas = -1;
			List<String> names = new ArrayList<String>();
			for (String array : arrays) {
				String name = call("getArrayName", key(array)).get(0);
				names.add(name);
				// Keeps the handle of the array named Test-SAS for the calls below. It stays -1
				// only if no array has that name.
				sas = name.equals("Test-SAS") ? key(array) : sas;
			}
			assertTrue(names.containsAll(Arrays.asList("Test-iSCSI", "Test-SAS")));

			assertEquals("2", call("getControllerCountByArray", sas).get(0));
			List<String> controllers = call("getControllersByArray", sas);
			assertEquals("MD36xxi", call("getControllerType", key(controllers.get(0))).get(0));
			assertEquals(StandIn.SAS_A, call("getControllerManagementPortIP", key(controllers.get(0))).get(0));

			assertEquals("6", call("getDiskCountByArray", sas).get(0));
			List<String> rows = new ArrayList<String>();
			for (String disk : call("getDisksByArray", sas)) {
				rows.add(call("getDiskType", key(disk)).get(0) + " " + call("getDiskCapacity", key(disk)).get(0) + " "
						+ call("getDiskCapacityUsed", key(disk)).get(0) + " " + call("getDiskState", key(disk)).get(0));
			}
			// One row per disk, in the order getDisksByArray returns them: type, capacity,
			// capacity used and state.
			assertEquals(Arrays.asList("SAS 299439751168 299439751168 Optimal", "SAS 299439751168 299439751168 Optimal",
					"SAS 299439751168 0 Optimal", "SATA 999653638144 0 Optimal", "SAS 299439751168 299439751168 Failed",
					"SAS 299439751168 299439751168 Optimal"), rows);

			SimArray sim = simulator.array("sas");
			call("setBlinkArray", sas);
			assertTrue(sim.identifying);
			call("setBlinkDisk", key(call("getDisksByArray", sas).get(3)));
			assertEquals(1, sim.identifiedDrives.size());
			// The identified drive must be the fourth drive of the simulated bundle, the same
			// position as the disk handle passed to setBlinkDisk. The two are compared by the
			// bytes of the reference token.
			assertTrue(Arrays.equals(sim.bundle.getDrive()[3].getDriveRef().getRefToken(), sim.identifiedDrives.get(0)));
		} finally {
			simulator.stop();
		}
	}
}
