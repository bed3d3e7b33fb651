/*
 * Sends one text as count separate SMS messages to a number over a single Wireless Messaging API
 * connection, and reports the outcome as a byte: 0 on success, 1 for a security refusal, 2 for any
 * I/O failure, -1 for anything else.
 */
import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender
{
    public byte statusOk;
    private byte statusSecurityError;
    private byte statusIoError;
    private byte statusUnknownError;

    public SmsSender() {
        this.statusOk = 0;
        this.statusSecurityError = 1;
        this.statusIoError = 2;
        this.statusUnknownError = -1;
    }

    public final byte sendSms(final String number, final String text, final int count) {
        MessageConnection messageConnection = null;
        try {
            final String address = new StringBuffer().append("sms://").append(number).toString();
            messageConnection = (MessageConnection)Connector.open(address);
            // A failure part way stops the loop, so messages already sent stay sent while the
            // failure code is returned; a count of zero or less sends nothing and returns 0.
            for (int i = 0; i < count; ++i) {
                final TextMessage textMessage = (TextMessage)messageConnection.newMessage("text");
                textMessage.setAddress(address);
                textMessage.setPayloadText(text);
                messageConnection.send(textMessage);
            }
        }
        catch (SecurityException e) {
            return this.statusSecurityError;
        }
        catch (InterruptedIOException e) {
            return this.statusIoError;
        }
        catch (IOException e) {
            return this.statusIoError;
        }
        catch (Exception e) {
            return this.statusUnknownError;
        }
        finally {
            // An opened connection is closed on every path; an error while closing is only printed
            // and does not change the returned status.
            try {
                if (messageConnection != null) {
                    messageConnection.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
