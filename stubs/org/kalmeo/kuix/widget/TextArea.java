/*
 * Stand-in for the Kuix UI library: a text, shown as an LCDUI StringItem.
 */
package org.kalmeo.kuix.widget;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class TextArea extends Widget {
    private final StringItem item = new StringItem(null, null);
    /** Kept; the stand-in draws every style class alike. */
    private String styleClass;

    /** Sets the style class. */
    public void j(String styleClass) {
        this.styleClass = styleClass;
    }

    /** Sets the text. */
    public void h(String text) {
        item.setText(text);
    }

    public void appendTo(Form form) {
        form.append(item);
    }
}
