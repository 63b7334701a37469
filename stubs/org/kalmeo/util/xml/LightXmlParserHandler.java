/*
 * Stand-in for the Kalmeo util library: what LightXmlParser reports to while it parses.
 */
package org.kalmeo.util.xml;

import java.util.Hashtable;

public interface LightXmlParserHandler {
    /** The document starts. */
    void b();

    /** A start tag, with its attributes by name. */
    void a(String name, Hashtable attributes);

    /** Text between tags. */
    void a(String text, boolean isCdata);

    /** An end tag. */
    void a(String name);

    /** The document ends. */
    void a();
}
