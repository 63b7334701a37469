/*
 * Stand-in for the Kuix UI library: a progress gauge, shown as an LCDUI Gauge from 0 to 100.
 */
package org.kalmeo.kuix.widget;

import javax.microedition.lcdui.Form;

public class Gauge extends Widget {
    private final javax.microedition.lcdui.Gauge item = new javax.microedition.lcdui.Gauge(null, false, 100, 0);

    /** Sets the value, a 16.16 fixed-point fraction of the whole. */
    public void a_(int value) {
        item.setValue((value * 100 + 0x8000) >> 16);
    }

    public void appendTo(Form form) {
        form.append(item);
    }
}
