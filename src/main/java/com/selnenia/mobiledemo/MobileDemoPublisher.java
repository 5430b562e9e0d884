/*
 * Starts log4j with its basic configuration, then publishes a mobilemain SOAP endpoint.
 */
package com.selnenia.mobiledemo;

import javax.xml.ws.Endpoint;

import org.apache.log4j.BasicConfigurator;

public class MobileDemoPublisher {

	public static void main(String[] args) {
		BasicConfigurator.configure();
		Endpoint.publish("http://127.0.0.1:2525/mobile", new mobilemain());
	}

}
