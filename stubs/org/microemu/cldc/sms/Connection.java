/*
 * Stand-in for the phone's SMS service, not a real one: nothing is ever sent anywhere.
 * MicroEmulator's Connector opens "sms://<address>" through this class. It answers as an
 * unpaid line: every send throws IOException, unless a test's own code sets accept = true.
 * While accepting, each sent message is only recorded in outbox for the test to read.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
	/** Set only by a test's own code. Nothing else changes it. */
	public static boolean accept = false;
	/** The messages sent while accepting, oldest first. */
	public static final Vector<Text> outbox = new Vector<Text>();

	private String address;
	private boolean closed;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		address = name.substring(name.indexOf("//") + 2);
		return this;
	}

	public Message newMessage(String type) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException(type);
		}
		return new Text(address);
	}

	public void send(Message message) throws IOException {
		if (closed) {
			throw new IOException("connection closed");
		}
		if (!accept) {
			throw new IOException("not paid");
		}
		outbox.addElement((Text) message);
	}

	public void close() {
		closed = true;
	}

	/** A text message: the address it goes to and its text. */
	public static class Text implements TextMessage {
		public final String address;
		public String text;

		Text(String address) {
			this.address = address;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
