/*
 * Runs ApiClient and HttpClient against a loopback HttpServer whose handler records the method,
 * raw query, content type and body of the last request and answers with the status and text held
 * in fields. Each test sets those before its call, then asserts on the recorded request and the
 * returned text or JSON; AppHost.app() runs first because some calls go to the DataGather server
 * it sets up.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.me.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.twk.edu.ExamApp;

public class NetworkTest {
    private HttpServer server;
    private String base;
    /**
     * Read by the handler at request time, so a test changes them before its call.
     */
    private int status = 200;
    private String answer = "{ok:1}";
    private String method, rawQuery, contentType, body;

    @Before
    public void startServer() throws Exception {
        AppHost.app();
        // Port 0 lets the system pick a free port, which is read back to build base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            rawQuery = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1;) {
                received.write(b);
            }
            body = received.toString("UTF-8");
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsTheParamsAsAnEncodedQuery() throws Exception {
        JSONObject params = new JSONObject().a("$q", "a b").a("name", "考");
        assertEquals("{ok:1}", new ApiClient().request(base, "find", params, "GET"));
        assertEquals("GET", method);
        // The raw query keeps percent escapes: a space must become %20 and the character its UTF-8
        // bytes, while $ stays as it is.
        assertTrue(rawQuery, ("&" + rawQuery + "&").contains("&$q=a%20b&"));
        assertTrue(rawQuery, ("&" + rawQuery + "&").contains("&name=%E8%80%83&"));
    }

    @Test
    public void postSendsTheParamsAsJson() throws Exception {
        JSONObject params = new JSONObject().a("name", "考").a("n", 2);
        assertEquals("{ok:1}", new ApiClient().request(base, "save", params, "POST"));
        assertEquals("POST", method);
        assertEquals("application/json", contentType);
        // The body is parsed back, so n must arrive as the number 2, not as text.
        JSONObject sent = new JSONObject(body);
        assertEquals("考", sent.f("name"));
        assertEquals(2, sent.b("n"));
    }

    @Test
    public void aNon200AnswerComesBackAsAnError() throws Exception {
        status = 404;
        answer = "gone";
        // The reason phrase and code replace the body gone, for GET and POST alike.
        assertEquals("{error:\"Not Found\",Code:404}", new ApiClient().request(base, "x", new JSONObject(), "GET"));
        assertEquals("{error:\"Not Found\",Code:404}", new ApiClient().request(base, "x", new JSONObject(), "POST"));
    }

    @Test
    public void getWorksWithNoPlatformNameAndThroughTheGatewayToAHostWithNoPath() throws Exception {
        String platform = System.getProperty("microedition.platform");
        // The platform property is cleared to show getRequest works without it, and put back in
        // finally for later tests.
        System.clearProperty("microedition.platform");
        try {
            assertEquals("{ok:1}", HttpClient.getRequest(base + "find"));
        } finally {
            System.setProperty("microedition.platform", platform);
        }
        // The gateway address goes to the DataGather stand-in through the proxy setting.
        HttpClient.proxyEnabled = true;
        // proxyEnabled is static, so it is reset in finally; the 404 comes back from the
        // DataGather server, reached through the proxy properties AppHost sets, for a URL with no
        // path.
        try {
            assertEquals("{error:\"Not Found\",Code:404}", HttpClient.getRequest("http://api.edu.example"));
        } finally {
            HttpClient.proxyEnabled = false;
        }
    }

    @Test
    public void reportEventSendsTheCommonFieldsAndTheConfig() throws Exception {
        int before = AppHost.events().size();
        // config is static and read by every report, so the entry is removed in finally.
        ExamApp.config.put("channel", "web 1");
        try {
            new ApiClient().reportEvent(11001);
        } finally {
            ExamApp.config.remove("channel");
        }
        assertEquals(before + 1, AppHost.events().size());
        // events only grows, so index before holds the report just made; each part is matched
        // whole between & signs, and channel's value arrives with its space unencoded.
        String event = "&" + AppHost.events().get(before) + "&";
        for (String part : new String[] { "&$eid=11002&", "&$tm=3500&", "&$pid=3001&", "&channel=web 1&" }) {
            assertTrue(event, event.contains(part));
        }
    }

    @Test
    public void buildParamsAddsTheUserNameFor11001Only() throws Exception {
        // username is static, so it is saved and put back; only event 11001 gets $un, while $eid
        // and $pid are in every build.
        String before = ExamApp.username;
        ExamApp.username = "ann";
        try {
            JSONObject login = new ApiClient().buildParams(11001);
            assertEquals("ann", login.f("$un"));
            assertEquals(11001, login.b("$eid"));
            JSONObject other = new ApiClient().buildParams(11003);
            assertFalse(other.g("$un"));
            assertEquals(11003, other.b("$eid"));
            assertEquals("3001", other.f("$pid"));
        } finally {
            ExamApp.username = before;
        }
    }

    @Test
    public void sendRequestTurnsTheXmlAnswerIntoJson() throws Exception {
        // The answer mixes a namespace prefix, repeated Item elements, a nested element and an
        // Owner whose Name child shares its name with the earlier a:Name.
        answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Result xmlns:a=\"urn:x\">\n  <a:Name>考试</a:Name>\n"
                + "  <Items>\n    <Item>1</Item>\n    <Item>2</Item>\n  </Items>\n  <Info><Level>3</Level></Info>\n  <Owner><Name>ann</Name></Owner>\n</Result>";
        JSONObject result = HttpClient.sendRequest(base + "svc", "urn:Get", "<Get/>", "POST");
        assertEquals("<Get/>", body);
        // The request body is the given XML unchanged; in the result the prefix is dropped,
        // repeated children become an array and nested elements become objects.
        JSONObject root = (JSONObject) result.a("Result");
        assertEquals("考试", root.f("Name"));
        assertEquals("1", root.c("Items").c(0));
        assertEquals("2", root.c("Items").c(1));
        assertEquals("3", ((JSONObject) root.a("Info")).f("Level"));
        assertEquals("a first child named as an earlier sibling", "ann", ((JSONObject) root.a("Owner")).f("Name"));

        status = 500;
        // A 500 answer gives null rather than an error object.
        assertNull(HttpClient.sendRequest(base + "svc", null, null, "GET"));
    }

    @Test
    public void urlEncodeAndNeedsEncoding() {
        // Only letters, digits and -_.~ stay; space, & and the UTF-8 bytes of the last character
        // are percent-escaped, and null gives an empty string.
        assertEquals("a%20b%26c-_.~%E8%80%83", HttpClient.urlEncode("a b&c-_.~考"));
        assertEquals("", HttpClient.urlEncode(null));
        assertTrue(HttpClient.needsEncoding("a&b"));
        assertFalse("multi-byte characters alone", HttpClient.needsEncoding("考试"));
        assertFalse(HttpClient.needsEncoding("az09-._~"));
    }
}
