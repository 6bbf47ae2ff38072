// Stand-in for the phone's SMS API (WMA, JSR 120), which MicroEmulator does not serve:
// only the members SmsRegistrationScreen calls.
package javax.wireless.messaging;

/**
 * Unlike WMA, this does not extend Message.
 */
public interface BinaryMessage
{
    void setAddress(String address);

    void setPayloadData(byte[] data);
}
