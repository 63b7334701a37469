/*
 * Stand-in for the Kuix UI library: a widget that holds other widgets in order.
 */
package org.kalmeo.kuix.widget;

import java.util.Vector;

import javax.microedition.lcdui.Form;

public class List extends Widget {
    private final Vector widgets = new Vector();

    /** Removes all its widgets. */
    public void q() {
        widgets.removeAllElements();
    }

    /** Adds a widget. */
    public void a(Widget widget) {
        widgets.addElement(widget);
    }

    public void appendTo(Form form) {
        for (int i = 0; i < widgets.size(); i++) {
            ((Widget) widgets.elementAt(i)).appendTo(form);
        }
    }
}
