package com.selnenia.mobiledemo;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.jws.WebMethod;

import org.junit.BeforeClass;
import org.junit.Test;

public class MobileServiceTest {
	private static final String URL_BASE = "http://127.0.0.1:2525/mobile";

	@BeforeClass
	public static void publish() {
		MobileDemoPublisher.main(new String[0]);
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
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
}
