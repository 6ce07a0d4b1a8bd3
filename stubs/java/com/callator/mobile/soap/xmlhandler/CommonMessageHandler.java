// Stand-in for the call-ads SDK's CommonMessageHandler (SDK core, not in the tree): SAX handler of a SOAP reply. It fills
// the status header (code, subscriberId, description in <header>) and plain <value>s, and hands
// every other element to element() of its subclasses.
package com.callator.mobile.soap.xmlhandler;

import com.callator.mobile.common.ValuesSoapResponse;
import com.callator.mobile.soap.response.BaseSoapResponse;
import java.util.ArrayDeque;
import java.util.Deque;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class CommonMessageHandler extends DefaultHandler {
    protected final BaseSoapResponse response;
    private final StringBuilder text = new StringBuilder();
    private final Deque<Attributes> attributes = new ArrayDeque<>();
    private boolean inHeader;

    public CommonMessageHandler(BaseSoapResponse response) {
        this.response = response;
    }

    static String local(String qName) {
        return qName.substring(qName.indexOf(':') + 1);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        String name = local(qName);
        if (name.equals("header")) inHeader = true;
        attributes.push(new AttributesImpl(atts));
        text.setLength(0);
        start(name, atts);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = local(qName);
        String value = text.toString().trim();
        Attributes atts = attributes.pop();
        text.setLength(0);
        if (name.equals("header")) {
            inHeader = false;
        } else if (inHeader) {
            if (name.equals("code")) response.getHeader().setCode(value);
            else if (name.equals("subscriberId")) response.getHeader().setSubscriberId(value);
            else if (name.equals("description")) response.getHeader().setDescription(value);
        } else if (name.equals("value") && response instanceof ValuesSoapResponse) {
            ValuesSoapResponse values = (ValuesSoapResponse) response;
            values.addValue(value);
            int n = values.getValues().size();
            if (n == 1) values.setFirstValue(value);
            else if (n == 2) values.setSecondValue(value);
            else if (n == 3) values.setThirdValue(value);
        } else {
            element(name, value, atts);
        }
    }

    /** An element of the body is opened. */
    protected void start(String name, Attributes atts) {
    }

    /** An element of the body is closed, with its text. */
    protected void element(String name, String value, Attributes atts) {
    }
}
