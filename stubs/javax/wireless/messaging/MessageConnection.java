/*
 * Stand-in for the JSR-120 Wireless Messaging API type of the same name, not the real one.
 * MicroEmulator 2.0.4 does not ship the API, so only what unnamed.Session uses is declared.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Only sending is declared; the real interface also receives.
 */
public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;
}
