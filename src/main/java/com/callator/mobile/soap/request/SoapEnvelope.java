/*
 * Wraps one SOAP request in a RequestProcessor, serialises it into a full SOAP envelope and parses
 * the reply bytes into a response object. toXml writes fixed namespace declarations and an empty
 * header, then puts the request's own XML, built with an empty indent, into the body. parse asks
 * the processor for a fresh response and a handler bound to it, then streams the bytes through a
 * SAX parser that refuses DOCTYPE declarations where the parser supports that. Extra headers sit
 * in a map that is created on the first addHeader call.
 */
package com.callator.mobile.soap.request;

import com.callator.mobile.common.RequestProcessor;
import com.callator.mobile.common.SoapRequest;
import com.callator.mobile.common.XmlSerializable;
import com.callator.mobile.common.XmlText;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

@SuppressWarnings("rawtypes")
public class SoapEnvelope<T extends SoapRequest> {

	private XmlText emptyValue = new XmlText();
	/**
	 * Stays null until the first addHeader call, so getHeaders returns null for an envelope that
	 * has no headers.
	 */
	private Map<String, String> headers;
	/**
	 * Set once in the constructor; the request object, the response and the handler are all
	 * obtained through it.
	 */
	private RequestProcessor<T> adapter;

	public SoapEnvelope(T request) {
		adapter = new RequestProcessor<T>(request);
	}

	private SAXParser createParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// This feature makes the parser reject any document with a DOCTYPE; a parser that does
			// not recognise it throws, the exception is ignored and parsing goes on without the
			// feature.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException | SAXException e) {
			// feature not supported by this parser
		}
		SAXParser parser = factory.newSAXParser();
		return parser;
	}

	@SuppressWarnings("unchecked")
	public String toXml() {

		//which object to get XML from
		XmlSerializable serializable = adapter.getRequest();

		// The prefixes declared here (subsch, sch, com) must cover every prefix the request's
		// toXml writes, such as subsch:whitelabelActivationV2Request with com:language inside it.
		String result = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:subsch=\"schema://provider.example/blob/main/subscriber-schema\" xmlns:sch=\"schema://provider.example/blob/main/schema\" xmlns:com=\"schema://provider.example/blob/main/common-schema\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" + serializable.toXml("") + "</soapenv:Body>" +
				"</soapenv:Envelope>";

		return result;
	}

	public Map<String,String> getHeaders() {
		return headers;
	}

	public BaseSoapResponse createResponse() {
		return adapter.createResponse();
	}

	public CommonMessageHandler createHandler(BaseSoapResponse response) {
		return adapter.createMessageHandler(response);
	}

	/**
	 * The response must exist before the handler, because the handler is built around it; the
	 * handler fills it in during parse, and a malformed document ends in a SAXException instead of
	 * a partly filled result.
	 */
	public BaseSoapResponse parse(byte[] data) throws IOException, ParserConfigurationException, SAXException {
		SAXParser parser = createParser();
		BaseSoapResponse response = createResponse();
		CommonMessageHandler handler = createHandler(response);
		parser.parse(new ByteArrayInputStream(data), handler);
		return response;
	}

	public void addHeader(String name, String value) {
		if (this.headers == null) {
			this.headers = new HashMap<String, String>();
		}

		// Adding the same name twice keeps only the last value.
		this.headers.put(name, value);
	}

}
