package com.twk.edu;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.kalmeo.kuix.core.Kuix;

import unnamed.ApiClient;
import unnamed.HttpClient;
import unnamed.LocalDataStore;
import unnamed.WaitPopup;

/**
 * The MIDlet: restores the user name, reports the start event behind the wait popup, and saves
 * the local store when it ends.
 */
public class ExamApp extends MIDlet implements Kuix.ActionHandler {
    /** Extra parameters sent with every usage report. */
    public static Hashtable config = new Hashtable();
    public static String username;

    private final WaitPopup waitPopup = new WaitPopup();

    /** 0 gives "A", 1 gives "B", and so on. */
    public static String indexToLetter(int index) {
        return String.valueOf((char) ('A' + index));
    }

    protected void startApp() {
        Kuix.init(Display.getDisplay(this), this);
        username = LocalDataStore.getString("username");
        waitPopup.show("正在连接，请稍候……");
        new Thread(new Runnable() {
            public void run() {
                new ApiClient().reportEvent(11002);
                waitPopup.hide();
            }
        }).start();
    }

    public void onAction(String action) {
        if ("requeststop".equals(action)) {
            HttpClient.closeConnection();
            waitPopup.hide();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        LocalDataStore.saveData();
    }
}
