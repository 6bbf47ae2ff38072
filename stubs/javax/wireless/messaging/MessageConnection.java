// Stand-in for the phone's SMS API (WMA, JSR 120), which MicroEmulator does not serve:
// only the members SmsRegistrationScreen calls. Nothing implements it, so no message is ever sent.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Unlike WMA, it declares no message type constants.
 */
public interface MessageConnection
        extends Connection
{
    BinaryMessage newMessage(String type);

    void send(BinaryMessage message) throws IOException;
}
