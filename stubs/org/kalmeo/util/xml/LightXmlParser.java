/*
 * Stand-in for the Kalmeo util library: an XML parser that reports to a LightXmlParserHandler,
 * over the JDK's SAX parser. Text that is only white space between tags is not reported.
 */
package org.kalmeo.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.ext.DefaultHandler2;

public final class LightXmlParser {
    /** Parses the stream and reports to the handler; a malformed document gives IOException. */
    public static void a(InputStream in, String encoding, final LightXmlParserHandler handler)
            throws IOException {
        DefaultHandler2 sax = new DefaultHandler2() {
            private StringBuffer text = new StringBuffer();
            private boolean cdata = false;

            private void flushText() {
                if (text.toString().trim().length() > 0) {
                    handler.a(text.toString(), cdata);
                }
                text.setLength(0);
                cdata = false;
            }

            public void startDocument() {
                handler.b();
            }

            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                flushText();
                Hashtable table = new Hashtable();
                for (int i = 0; i < attributes.getLength(); i++) {
                    table.put(attributes.getQName(i), attributes.getValue(i));
                }
                handler.a(qName, table);
            }

            public void characters(char[] ch, int start, int length) {
                text.append(ch, start, length);
            }

            public void startCDATA() {
                cdata = true;
            }

            public void endElement(String uri, String localName, String qName) {
                flushText();
                handler.a(qName);
            }

            public void endDocument() {
                handler.a();
            }
        };
        try {
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", sax);
            InputSource source = new InputSource(in);
            source.setEncoding(encoding);
            parser.parse(source, sax);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }
}
