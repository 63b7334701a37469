/*
 * Covers StringUtil's checks on text, e-mail, user names and passwords, its HTML stripping, date
 * and UTF-8 helpers, hex printing, the key-value Vector and JSON array helpers, and sending an SMS
 * through the emulator's messaging service.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import javax.wireless.messaging.TextMessage;

import org.json.me.JSONArray;
import org.json.me.JSONObject;
import org.junit.Test;

import standin.SmsService;

public class StringUtilTest {
    @Test
    public void isSafeTextChecksLengthAndForbiddenCharacters() {
        // Length counts a wide character as 2: 4 passes while 3, a single wide character and 21
        // fail.
        assertTrue(StringUtil.isSafeText("abcd"));
        assertTrue("a wide character counts 2", StringUtil.isSafeText("考试"));
        assertFalse(StringUtil.isSafeText("abc"));
        assertFalse(StringUtil.isSafeText("考"));
        assertFalse(StringUtil.isSafeText("abcdefghijklmnopqrstu"));
        // Space, colon, both quote marks, the full-width colon and the ideographic space each
        // reject the text.
        for (String bad : new String[] { "ab cd", "ab:cd", "ab\"cd", "ab'cd", "ab：cd", "ab\u3000cd" }) {
            assertFalse(bad, StringUtil.isSafeText(bad));
        }
    }

    @Test
    public void isValidEmail() {
        assertTrue(StringUtil.isValidEmail("ann.li@mail.com"));
        // Rejected: no local part, no domain, no dot in the domain, a 4-letter or 1-letter ending,
        // a space and a second @.
        for (String bad : new String[] { "@mail.com", "ann@", "ann@mailcom", "ann@mail.comm", "ann@mail.c",
                "an n@mail.com", "ann@ma@il.com" }) {
            assertFalse(bad, StringUtil.isValidEmail(bad));
        }
    }

    @Test
    public void isValidUsername() {
        assertTrue(StringUtil.isValidUsername("ann_1.x"));
        // Rejected: null, 4 characters, 21 characters, a leading digit and a hyphen; letters,
        // digits, _ and . pass.
        for (String bad : new String[] { null, "ann1", "a23456789012345678901", "1anna", "ann-1" }) {
            assertFalse(bad, StringUtil.isValidUsername(bad));
        }
    }

    @Test
    public void isValidPassword() {
        assertTrue(StringUtil.isValidPassword("abc1234"));
        // 7 characters pass; 6 or 13 fail, as does a punctuation mark.
        for (String bad : new String[] { null, "abc123", "abc1234567890", "abc123!" }) {
            assertFalse(bad, StringUtil.isValidPassword(bad));
        }
    }

    @Test
    public void stripHtmlRemovesTagsAndReplacesEntities() {
        // br and a closing td become a space and newline, sup marks a power with ^, and &amp; and
        // &lt; are decoded.
        assertEquals("a \nb&c<d^2x \n", StringUtil.stripHtml("a<br/>b&amp;c&lt;d<sup>2</sup><td>x</td>"));
        assertFalse(StringUtil.imageFound);
        // imageFound is static state read after each call; an img tag becomes the image marker
        // while <> and &nbsp; are left as they are.
        assertEquals("see #图片#, <> &nbsp;", StringUtil.stripHtml("see <img src=\"a.png\"/>, <> &nbsp;"));
        assertTrue(StringUtil.imageFound);
        assertNull(StringUtil.stripHtml(null));
    }

    @Test
    public void parseJsonDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2011, Calendar.DECEMBER, 5, 18, 7);
        // /Date(ms)/ becomes local yyyy-MM-dd HH:mm; other text comes back unchanged.
        assertEquals("2011-12-05 18:07", StringUtil.parseJsonDate("/Date(" + calendar.getTimeInMillis() + ")/"));
        assertEquals("2011-12-05", StringUtil.parseJsonDate("2011-12-05"));
        assertNull(StringUtil.parseJsonDate(null));
    }

    @Test
    public void decodeUtf8JoinsBytesReadAsSingleCharacters() {
        // Each char holds one byte, so a two-byte and a three-byte UTF-8 sequence each become one
        // character; plain ASCII is unchanged.
        assertEquals("é考", StringUtil.decodeUtf8("\u00c3\u00a9\u00e8\u0080\u0083"));
        assertEquals("Not Found", StringUtil.decodeUtf8("Not Found"));
        assertNull(StringUtil.decodeUtf8(null));
    }

    @Test
    public void printHexWritesTwoDigitsPerByte() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // System.out is swapped to capture the output and restored in finally; 0x80 is a negative
        // byte yet must print as 80.
        System.setOut(new PrintStream(out, true));
        try {
            StringUtil.printHex(new byte[] { 0x0a, (byte) 0x80, 0x7f });
        } finally {
            System.setOut(stdout);
        }
        assertEquals("0a 80 7f", out.toString().trim());
    }

    @Test
    public void putPairReplacesAndRemovePairRemoves() {
        Vector pairs = new Vector();
        StringUtil.putPair(pairs, "a", "1");
        StringUtil.putPair(pairs, "b", "2");
        StringUtil.putPair(pairs, "a", "3");
        // The Vector holds keys and values alternately; putPair on an existing key replaces its
        // value in place, removePair drops key and value, and an unknown key changes nothing.
        assertEquals(Arrays.asList("a", "3", "b", "2"), pairs);
        StringUtil.removePair(pairs, "a");
        StringUtil.removePair(pairs, "none");
        assertEquals(Arrays.asList("b", "2"), pairs);
    }

    @Test
    public void jsonArrayHelpers() throws Exception {
        JSONObject json = new JSONObject("{list:['x','y'],map:{k:'v'},text:'t'}");
        assertArrayEquals(new String[] { "x", "y" }, StringUtil.toStringArray(StringUtil.getJsonArray(json, "list")));
        // A JSON object's values also come back as an array, text or a missing key give null, and
        // an empty array gives null.
        assertArrayEquals(new String[] { "v" }, StringUtil.toStringArray(StringUtil.getJsonArray(json, "map")));
        assertNull(StringUtil.getJsonArray(json, "text"));
        assertNull(StringUtil.getJsonArray(json, "missing"));
        assertNull(StringUtil.toStringArray(new JSONArray()));
    }

    @Test
    public void sendSmsSendsTheTextThroughThePhone() throws Exception {
        AppHost.app();
        assertTrue(StringUtil.sendSms("13800138000", "验证码 1234"));
        TextMessage sent = (TextMessage) SmsService.sent.lastElement();
        assertEquals("sms://13800138000", sent.getAddress());
        assertEquals("验证码 1234", sent.getPayloadText());
    }
}
