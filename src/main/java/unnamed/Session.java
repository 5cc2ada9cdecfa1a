package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * An SMS purchase: run() sends the message count times to the address. The callers count the
 * purchase only when both sent and running are true, which happens only when every message went
 * out. Any failure, or a count below 1, leaves both false.
 */
public class Session implements Runnable {
	public boolean sent;
	public boolean running;
	/** Set by GameScreen.showNotify when the screen is shown again. */
	public boolean refresh;
	private int count;
	private String message = "";
	private String address = "";

	/** The order is not needed here: the callers keep it and credit the purchase themselves. */
	public Session(int order, int count) {
		this.count = count;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void run() {
		// Both flags are cleared first, so a run that fails or returns early never leaves an
		// earlier success showing.
		sent = false;
		running = false;
		if (count < 1) {
			return;
		}
		MessageConnection connection = null;
		boolean ok = false;
		try {
			connection = (MessageConnection) Connector.open("sms://" + address);
			for (int i = 0; i < count; i++) {
				TextMessage text = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
				text.setPayloadText(message);
				connection.send(text);
			}
			// Reached only when every send returned, so a failure partway through leaves both
			// flags false even though some messages went out.
			ok = true;
		} catch (Exception e) {
			ok = false;
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
					// The messages already went out, so a failed close does not undo the purchase.
				}
			}
		}
		// The flags are set only after the connection is closed, so a caller polling them sees
		// true only once close has run.
		sent = ok;
		running = ok;
	}
}
