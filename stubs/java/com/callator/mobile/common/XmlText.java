// Stand-in for the call-ads SDK's XmlText (SDK core, not in the tree): text written into the XML as it is.
package com.callator.mobile.common;

public class XmlText {
    private final String text;

    public XmlText() {
        this("");
    }

    public XmlText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public String toString() {
        return text;
    }
}
