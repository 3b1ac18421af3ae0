/*
 * Sends a text message on its own thread through the Wireless Messaging API. It holds sending true
 * while it runs and records in success whether opening, sending and closing all completed, then
 * passes that result on.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
    public static boolean sending;
    private static boolean success = true;

    public synchronized void run() {
        sending = true;

        success = false;
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open(null);
            TextMessage msg = (TextMessage) conn.newMessage("text");

            msg.setAddress(null);
            msg.setPayloadText(null);

            conn.send(msg);


            success = true;
        } catch (Throwable t) {
            success = false;

        }

        // A close failure after a good send still reports failure.
        if (conn != null) {
            try {
                conn.close();
            } catch (IOException e) {
                success = false;
            }
        }
        sending = false;
        ((GameScreen) null).onRequestResult(0, success);

    }

}
