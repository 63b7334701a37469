/*
 * Stand-in for the Kuix UI library: the type that every widget shares.
 */
package org.kalmeo.kuix.widget;

import javax.microedition.lcdui.Form;

public abstract class Widget {
    /** Adds what this widget shows to the form. */
    public abstract void appendTo(Form form);
}
