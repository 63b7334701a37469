/*
 * Drives the running app through the emulator: the start's usage event and wait popup, a second
 * start after a saved user name, the WaitPopup's form, moving gauge and ending task, and the stop
 * action cutting off a blocked HTTP call made on another thread.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

import org.json.me.JSONObject;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;
import com.twk.edu.ExamApp;

public class ExamAppTest {
    /**
     * A popup is shown as a Form with items, so an empty or non-Form screen counts as hidden.
     */
    private static boolean popupShown() throws Exception {
        return AppHost.current() instanceof Form && ((Form) AppHost.current()).size() > 0;
    }

    @Test
    public void startReportsBehindThePopupAndRestoresTheUserName() throws Exception {
        ExamApp app = AppHost.app();
        // Wrapping in & makes the contains check match a whole field, not part of a longer value.
        String event = "&" + AppHost.events().get(0) + "&";
        assertTrue(event, event.contains("&$eid=11002&"));
        assertTrue("the popup is hidden", AppHost.waitFor(() -> !popupShown()));

        LocalDataStore.saveString("username", "ann");
        int before = AppHost.events().size();
        // Calls startApp again; the name is read before its thread starts, so it can be asserted
        // at once, while the new event and the hiding must be waited for.
        MIDletBridge.getMIDletAccess(app).startApp();
        assertEquals("ann", ExamApp.username);
        assertTrue(AppHost.waitFor(() -> AppHost.events().size() > before));
        assertTrue(AppHost.waitFor(() -> !popupShown()));
    }

    @Test
    public void waitPopupShowsAMovingGaugeUntilHidden() throws Exception {
        AppHost.app();
        WaitPopup popup = new WaitPopup();
        popup.show("载入中");
        assertTrue(AppHost.waitFor(ExamAppTest::popupShown));
        Form form = (Form) AppHost.current();
        assertEquals("载入中", ((StringItem) form.get(0)).getText());
        Gauge gauge = (Gauge) form.get(1);
        int value = gauge.getValue();
        assertTrue("the gauge moves", AppHost.waitFor(() -> gauge.getValue() != value));

        // A second show while one is up must keep the same form and text; the sleep gives any new
        // popup time to appear.
        popup.show("again");
        Thread.sleep(200);
        assertSame("no second popup", form, AppHost.current());
        assertEquals("载入中", ((StringItem) form.get(0)).getText());

        popup.hide();
        assertTrue(AppHost.waitFor(() -> !popupShown()));
        // The tick is sampled twice 300 ms apart after hiding; an equal value shows the gauge
        // updater has stopped.
        Thread.sleep(300);
        int tick = popup.tick;
        Thread.sleep(300);
        assertEquals("the gauge task has ended", tick, popup.tick);
    }

    @Test
    public void requestStopAbortsThePendingCall() throws Exception {
        ExamApp app = AppHost.app();
        // arrived makes requeststop come only once the server holds the request open; release,
        // counted down in finally, lets the handler answer so the server can stop.
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            arrived.countDown();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Throwable[] thrown = new Throwable[1];
        Thread call = new Thread(() -> {
            try {
                new ApiClient().request("http://127.0.0.1:" + server.getAddress().getPort() + "/", "slow",
                        new JSONObject(), "GET");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        try {
            call.start();
            assertTrue(arrived.await(5, TimeUnit.SECONDS));
            app.onAction("requeststop");
            call.join(3000);
            assertFalse("the call has ended", call.isAlive());
            // The blocked call is expected to end within three seconds with
            // IllegalArgumentException.
            assertTrue(String.valueOf(thrown[0]), thrown[0] instanceof IllegalArgumentException);
        } finally {
            release.countDown();
            server.stop(0);
        }
    }
}
