/*
 * Stand-in for the Kuix UI library: a popup on the screen, made by Kuix.a.
 */
package org.kalmeo.kuix.widget;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class PopupBox {
    private final Display display;
    private final Form form;
    private final Displayable previous;

    public PopupBox(Display display, Form form) {
        this.display = display;
        this.form = form;
        this.previous = display.getCurrent();
    }

    /** Takes the popup off the screen, back to what was shown before (an empty screen if none). */
    public void t() {
        form.deleteAll();
        display.setCurrent(previous != null ? previous : new Form(null));
    }
}
