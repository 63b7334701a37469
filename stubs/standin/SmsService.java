/*
 * Stand-in for the phone's SMS service: a MicroEmulator extension, loaded with its
 * "--impl standin.SmsService" option, that serves the "sms" scheme of Connector.open. A sent text
 * message is kept in SmsService.sent and printed as one line: its address and its text.
 */
package standin;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsService implements ImplementationInitialization {
    /** The text messages sent, oldest first. */
    public static final Vector sent = new Vector();

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", new ConnectorAdapter() {
            public Connection open(String name, int mode, boolean timeouts) {
                return new SmsConnection();
            }
        });
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    private static class SmsConnection implements MessageConnection {
        public Message newMessage(String type) {
            // Binary messages are refused here, though the messaging API also serves them.
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("Only text messages are served: " + type);
            }
            return new SmsMessage();
        }

        public Message newMessage(String type, String address) {
            Message message = newMessage(type);
            message.setAddress(address);
            return message;
        }

        /**
         * Always 1 here, whatever the text's length; the messaging API counts the real SMS
         * segments a message needs.
         */
        public int numberOfSegments(Message message) {
            return 1;
        }

        /**
         * Fails at once, where the messaging API's receive blocks until a message comes.
         */
        public Message receive() throws IOException {
            throw new IOException("The SMS stand-in receives nothing");
        }

        public void send(Message message) {
            TextMessage text = (TextMessage) message;
            sent.addElement(text);
            System.out.println("SMS to " + text.getAddress() + ": " + text.getPayloadText());
        }

        public void setMessageListener(MessageListener listener) {
        }

        public void close() {
        }
    }

    private static class SmsMessage implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
