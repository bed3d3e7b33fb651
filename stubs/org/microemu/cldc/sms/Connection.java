/*
 * Stand-in for the phone's SMS sending, which this host lacks. MicroEmulator opens the class
 * org.microemu.cldc.sms.Connection for "sms://" addresses; this one, compiled into target/classes,
 * comes ahead of microemu-jsr-120's (whose open() and newMessage() give null). Only what
 * SmsSender calls works: open, newMessage("text"), the message's address and text, and send,
 * which writes each message to the emulator's log.
 */
package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;
import org.microemu.log.Logger;

public class Connection implements MessageConnection, ClosedConnection {

    public javax.microedition.io.Connection open(String name) {
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) {
        TextMessage text = (TextMessage) message;
        Logger.info("MIDlet sends an SMS to " + text.getAddress() + ": " + text.getPayloadText());
    }

    public void close() {
    }

    public Message newMessage(String type, String address) {
        return null;
    }

    public int numberOfSegments(Message message) {
        return 0;
    }

    public Message receive() {
        return null;
    }

    public void setMessageListener(MessageListener listener) {
    }

    static class Text implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public Date getTimestamp() {
            return null;
        }
    }
}
