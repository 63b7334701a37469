/*
 * Sends HTTP requests from a MIDP device and returns the response either as text (postRequest,
 * getRequest) or as a JSONObject built from an XML body (sendRequest). Each request method first
 * appends BlackBerry connection options when the platform property matches. It then derives the
 * host with extractHost and the connection target with rewriteUrl, so that with proxyEnabled the
 * request goes to the fixed gateway address while the host travels in X-Online-Host. postRequest
 * and getRequest keep their connection in static fields shared with closeConnection, while
 * sendRequest keeps its own. The URL encoding helpers are independent of the request path.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.json.me.JSONObject;
import org.kalmeo.util.xml.LightXmlParser;

public final class HttpClient {
    /**
     * Last connection opened by postRequest or getRequest; closeConnection closes it, which can
     * make a request still reading or writing fail with IllegalArgumentException.
     */
    private static HttpConnection currentConnection;
    private static OutputStream outputStream;
    /**
     * Shared across calls by readResponseText; it starts at 30 KB, is replaced by a larger array
     * when a body fills it and is never shrunk, so later responses reuse the larger array.
     */
    private static byte[] readBuffer = new byte[1024 * 30];
    /**
     * If <code>true</code>, requests are sent through the WAP gateway at
     * 10.0.0.172 and the real host is passed in the X-Online-Host header.
     */
    public static boolean proxyEnabled = false;

    /**
     * Closes the stream and connection stored by the last postRequest or getRequest and ignores
     * close errors; the fields stay set, so a second call closes the same objects again.
     */
    public static final void closeConnection() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
        if (currentConnection != null) {
            try {
                currentConnection.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Sends data as a UTF-8 JSON body and returns the body text on HTTP 200; any other status
     * gives a brace-wrapped string such as {error:"msg",Code:404}, where msg is the response
     * message after StringUtil.decodeUtf8. Any exception becomes IllegalArgumentException, and
     * finally closes the stream and connection either way.
     */
    public static final String postRequest(String url, String data) {
        // Reset first so that if Connector.open fails, finally finds null and closeConnection has
        // nothing left over from an earlier call.
        currentConnection = null;
        outputStream = null;
        String dataResponse = null;
        if (isBlackBerry()) {
            // The options are added before extractHost and rewriteUrl run, so they stay at the end
            // of the connection target that rewriteUrl returns.
            url = url + ";deviceside=false;ConnectionType=mds-public;EndToEndRequired";
        }
        String requestHost = extractHost(url);
        String requestTarget = rewriteUrl(url);
        try {
            currentConnection = (HttpConnection) Connector.open(requestTarget,
                    Connector.READ_WRITE);
            // The real host needs its own header only through the gateway, because the target URL
            // then names the gateway instead.
            if (proxyEnabled) {
                currentConnection.setRequestProperty("X-Online-Host",
                        requestHost);
            }
            currentConnection.setRequestMethod("POST");
            currentConnection.setRequestProperty("User-Agent",
                    "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            currentConnection.setRequestProperty("Content-Type",
                    "application/json");
            // Content-Length counts UTF-8 bytes, not characters: é is one char but two bytes.
            currentConnection.setRequestProperty("Content-Length", ""
                    + (data.getBytes("utf-8").length));
            outputStream = currentConnection.openOutputStream();
            byte[] body = data.getBytes("utf-8");
            outputStream.write(body);
            outputStream.flush();
            // getResponseCode sends the request if it has not gone out yet and blocks until the
            // status line arrives.
            int responseCode = currentConnection.getResponseCode();
            if (responseCode == HttpConnection.HTTP_OK) {
                dataResponse = readResponseText(currentConnection);
            } else {
                dataResponse = "{error:\"" + StringUtil.decodeUtf8(currentConnection.getResponseMessage())
                        + "\",Code:" + responseCode + "}";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Callers see this same exception for a bad URL, a network error or a connection
            // closed by closeConnection.
            throw new IllegalArgumentException("Not an HTTP URL or Stop Connection");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (currentConnection != null) {
                try {
                    currentConnection.close();
                } catch (IOException e) {
                }
            }
        }
        return dataResponse;
    }

    /**
     * Same flow as postRequest, but with GET and no body; outputStream is not touched, and the
     * exception is rethrown without being printed.
     */
    public static final String getRequest(String url) {
        currentConnection = null;
        String dataResponse = null;
        if (isBlackBerry()) {
            url = url + ";deviceside=false;ConnectionType=mds-public;EndToEndRequired";
        }
        String requestHost = extractHost(url);
        String requestTarget = rewriteUrl(url);
        try {
            currentConnection = (HttpConnection) Connector.open(requestTarget,
                    Connector.READ_WRITE);
            if (proxyEnabled) {
                currentConnection.setRequestProperty("X-Online-Host",
                        requestHost);
            }
            currentConnection.setRequestMethod("GET");
            currentConnection.setRequestProperty("User-Agent",
                    "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            currentConnection.setRequestProperty("Content-Type",
                    "text/xml; charset=utf-8");
            int responseCode = currentConnection.getResponseCode();
            if (responseCode == HttpConnection.HTTP_OK) {
                dataResponse = readResponseText(currentConnection);
            } else {
                dataResponse = "{error:\"" + StringUtil.decodeUtf8(currentConnection.getResponseMessage())
                        + "\",Code:" + responseCode + "}";
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Not an HTTP URL");
        } finally {
            if (currentConnection != null) {
                try {
                    currentConnection.close();
                } catch (Exception ioe) {
                }
            }
        }
        return dataResponse;
    }

    // Check for a BlackBerry
    private static boolean isBlackBerry() {
        boolean result = false;
        // Exact match on the microedition.platform property; a null property simply gives false.
        String platform = System.getProperty("microedition.platform");
        if ("RIM Wireless Handheld".equals(platform)) {
            result = true;
        }

        return result;
    }

    /**
     * Reads the body byte by byte into the shared readBuffer and decodes it as UTF-8. Any exception
     * is thrown on, so the request fails with IllegalArgumentException.
     */
    private static String readResponseText(HttpConnection httpConnection) {
        String responseText = null;
        InputStream in = null;
        try {
            in = httpConnection.openDataInputStream();

            int b;
            int counter = 0;
            int lengthLimit = readBuffer.length;
            int bufferIncreaseSize = 1024 * 10;

            // Reads one byte at a time; when counter reaches the current limit the array is
            // replaced before the next write, so readBuffer[counter] stays in range.
            while ((b = in.read()) != -1) {
                readBuffer[counter++] = (byte) b;

                if (counter >= lengthLimit) {
                    // Example: at the first fill counter is 30720, lengthLimit becomes 40960 and
                    // the new array holds 51200 bytes, so the check next fires at 40960 with room
                    // to spare.
                    lengthLimit += bufferIncreaseSize;
                    byte[] newBuffer = new byte[lengthLimit
                            + bufferIncreaseSize];
                    System
                            .arraycopy(readBuffer, 0, newBuffer, 0,
                                    counter);
                    readBuffer = newBuffer;
                }
            }
            System.out.println("data length:" + counter);
            // Only the first counter bytes are decoded, since the shared array can still hold
            // bytes from a longer earlier response.
            responseText = new String(readBuffer, 0, counter, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.toString());
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
        return responseText;
    }

    /**
     * Reads the whole body and parses it as UTF-8 XML. The result comes from xmlhandler.tree.
     * Returns null on IOException.
     */
    private static JSONObject parseResponse(HttpConnection httpConnection) {
        InputStream in = null;
        try {
            in = httpConnection.openDataInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int b;
            // The whole body is collected first, so the parser reads a complete in-memory copy
            // rather than the network stream.
            while ((b = in.read()) != -1) {
                body.write(b);
            }
            byte[] data = body.toByteArray();
            in.close();
            in = new ByteArrayInputStream(data);
            StringUtil.printHex(data);
            XmlJsonHandler xmlhandler = new XmlJsonHandler();
            LightXmlParser.a(in, "UTF-8", xmlhandler);
            // The handler fills tree while the parser runs, so tree is read only after the parse
            // returns.
            JSONObject jsonObject = xmlhandler.tree;
            in.close();
            in = null;

            return jsonObject;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // An in that is already closed and set to null ends up in this catch.
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Encodes the one-byte characters that urlEncode hands over. Letters and the marks - _ . ! ~ *
     * ' ( ) stay as they are, and & becomes %26. Anything else becomes % plus its upper-case hex
     * code, padded to two digits below 0x10, so a space gives %20 and a tab gives %09. Because
     * urlEncode sends only characters outside unreservedChar, its output can still contain ! * ' (
     * ). Null input returns null.
     */
    private static String percentEncodeChar(String s) {
        if (s == null) {
            return s;
        }
        int i;
        char c;
        StringBuffer sb = new StringBuffer(s.length() * 3);
        try {
            for (i = 0; i < s.length(); i++) {
                c = s.charAt(i);
                if (c == '&') {
                    sb.append("%26");
                } else if ((c == '-') || (c == '_') || (c == '.')
                        || (c == '!') || (c == '~') || (c == '*')
                        || (c == '\'') || (c == '(') || (c == ')')
                        || ((c >= 0x41) && (c <= 0x5A))
                        || ((c >= 0x61) && (c <= 0x7A))) {
                    sb.append(c);
                } else {
                    sb.append('%');
                    if (c > 0xf) {
                        sb.append(Integer.toHexString(c).toUpperCase());
                    } else {
                        sb.append("0"
                                + Integer.toHexString(c).toUpperCase());
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Letters, digits and - . _ ~; both needsEncoding and urlEncode check characters against this
     * set.
     */
    private static final String unreservedChar = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~";

    /**
     * Returns true at the first character outside unreservedChar whose UTF-8 form is a single
     * byte; characters that take two or more bytes are passed over. So "a b" gives true, while a
     * string made only of CJK characters gives false. Null and empty give false.
     */
    public static final boolean needsEncoding(String input) {
        if (input == null || "".equals(input)) {
            return false;
        }
        for (int i = 0; i < input.length(); i++) {
            if (unreservedChar.indexOf(input.charAt(i)) == -1) {
                byte[] ba;
                String tmp = String.valueOf(input.charAt(i));
                try {
                    ba = tmp.getBytes("utf-8");
                    if (ba.length < 2) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * URL encodes a String using the UTF-8 character encoding.
     * <p/>
     * Characters outside the unreserved set are converted to percent
     * encoding, for example a space becomes %20.
     *
     * @param str the string to encode
     * @return the URL-encoded string
     */
    public static final String urlEncode(String str) {
        if (str == null || "".equals(str)) {
            return "";
        }
        StringBuffer buf = new StringBuffer(str.length() << 1);
        byte[] ba;
        for (int i = 0; i < str.length(); i++) {
            if (unreservedChar.indexOf(str.charAt(i)) == -1) {
                String tmp = String.valueOf(str.charAt(i));
                try {
                    ba = tmp.getBytes("utf-8");
                    // Multi-byte UTF-8 characters are encoded byte by byte, and one-byte ones go
                    // through percentEncodeChar; for example, é gives bytes C3 A9 and so %C3%A9.
                    if (ba.length >= 2) {
                        buf.append(percentEncodeBytes(ba));
                    } else {
                        buf.append(percentEncodeChar(tmp));
                    }
                } catch (Exception e) {
                    buf.append(percentEncodeChar(tmp));
                }
            } else {
                buf.append(str.charAt(i));
            }
        }
        return buf.toString();
    }

    private static final String percentEncodeBytes(byte[] ba) {
        StringBuffer sb = new StringBuffer(ba.length << 1);
        for (int i = 0; i < ba.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255; every byte of a multi-byte
            // UTF-8 sequence is at least 0x80, so each gives exactly two hex digits without
            // padding.
            sb.append('%').append(Integer.toHexString(ba[i] & 0xFF).toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Sends content with the given method and a text/xml content type, then returns the XML
     * response as a JSONObject. It returns null when the status is not 200 or when reading fails
     * with IOException. It uses a local connection, so closeConnection has no effect on it.
     */
    public static final JSONObject sendRequest(String url,
                                               String soapAction, String content, String method) {
        HttpConnection connection = null;
        OutputStream output = null;
        JSONObject result = null;
        if (isBlackBerry()) {
            url = url + ";deviceside=false;ConnectionType=mds-public;EndToEndRequired";
        }
        String requestHost = extractHost(url);
        String requestTarget = rewriteUrl(url);
        try {// open connection
            connection = (HttpConnection) Connector.open(requestTarget,
                    Connector.READ_WRITE);
            if (proxyEnabled) {
                connection.setRequestProperty("X-Online-Host", requestHost);
            }
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent",
                    "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            connection.setRequestProperty("Content-Type",
                    "text/xml; charset=utf-8");
            // For GET no output stream is opened, so content and soapAction are ignored.
            if (!"GET".equals(method)) {
                connection.setRequestProperty("Content-Length", ""
                        + content.getBytes("utf-8").length);
                if (soapAction != null) {
                    connection.setRequestProperty("SOAPAction", soapAction);
                }
                output = connection.openOutputStream();
                if (content != null && content.length() > 0) {
                    output.write(content.getBytes("utf-8"));
                }
                output.flush();
            }
            // get response data
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpConnection.HTTP_OK) {
                result = parseResponse(connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Not an HTTP URL");
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException ioe) {
                }
            }
        }
        return result;
    }

    private static final String extractHost(String url) {
        int idx = url.indexOf('/', 7);
        if (idx < 7) {
            return url.substring(7, url.length());
        } else {
            return url.substring(7, idx);
        }
    }

    private static final String rewriteUrl(String url) {
        if (proxyEnabled) {
            int idx = url.indexOf('/', 7);
            // A URL with no path after the host goes to the gateway's root.
            String target = idx < 0 ? "/" : url.substring(idx);
            return "http://10.0.0.172:80" + target;
        } else {
            return url;
        }
    }
}
