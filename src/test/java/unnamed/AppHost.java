package unnamed;

import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.twk.edu.ExamApp;

import standin.DataGatherServer;

/**
 * Boots the app once per test run in MicroEmulator's Headless, with the usage events sent through
 * the proxy setting to a DataGather server on loopback, as the README's start does.
 */
final class AppHost {
    private static ExamApp app;

    static synchronized ExamApp app() throws Exception {
        if (app == null) {
            int port = DataGatherServer.start(0).getAddress().getPort();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                    "--impl", "standin.SmsService", "com.twk.edu.ExamApp" });
            app = (ExamApp) MIDletBridge.getCurrentMIDlet();
            // The start is over once its usage event has been received.
            waitFor(() -> !events().isEmpty());
        }
        return app;
    }

    static List events() {
        return DataGatherServer.received;
    }

    static Displayable current() throws Exception {
        return Display.getDisplay(app()).getCurrent();
    }

    /** Waits up to five seconds for the condition. */
    static boolean waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 100 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        return condition.holds();
    }

    interface Condition {
        boolean holds() throws Exception;
    }
}
