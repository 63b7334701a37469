/*
 * Stand-in for the Kuix UI library (its widgets are drawn on the phone's screen by the real one):
 * shows a popup through the host's LCDUI, as a Form holding the content's items with a Command per
 * button. The app hands it its Display and its action handler once, at start.
 */
package org.kalmeo.kuix.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.kalmeo.kuix.widget.PopupBox;
import org.kalmeo.kuix.widget.Widget;

public final class Kuix {
    /** What the app does with the action a button sends. */
    public interface ActionHandler {
        void onAction(String action);
    }

    private static Display display;
    private static ActionHandler handler;

    public static void init(Display display, ActionHandler handler) {
        Kuix.display = display;
        Kuix.handler = handler;
    }

    /**
     * Shows a popup holding the content, with a button for each label that is not null, and
     * returns it. The style class, duration and close action are not used by the stand-in.
     */
    public static PopupBox a(String styleClass, int duration, Widget content, String firstLabel,
            String firstAction, String secondLabel, String secondAction, String closeAction) {
        final Form form = new Form(null);
        content.appendTo(form);
        final Command first = addButton(form, firstLabel, 1);
        final Command second = addButton(form, secondLabel, 2);
        form.setCommandListener(new CommandListener() {
            public void commandAction(Command command, Displayable displayable) {
                handler.onAction(command == first ? firstAction : secondAction);
            }
        });
        PopupBox popup = new PopupBox(display, form);
        display.setCurrent(form);
        return popup;
    }

    private static Command addButton(Form form, String label, int priority) {
        if (label == null) {
            return null;
        }
        Command command = new Command(label, Command.SCREEN, priority);
        form.addCommand(command);
        return command;
    }
}
