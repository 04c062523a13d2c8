/*
 * Stand-in for Smack's message carbons manager (XEP-0280), which Smack 3.2.1 lacks (see Carbon):
 * turns carbons on for a connection and reads the carbon of a message.
 */
package org.jivesoftware.smackx.carbons;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ProviderManager;

public class CarbonManager {

	static {
		ProviderManager.getInstance().addExtensionProvider("received", Carbon.NAMESPACE, new Carbon.Provider());
		ProviderManager.getInstance().addExtensionProvider("sent", Carbon.NAMESPACE, new Carbon.Provider());
	}

	private final Connection connection;

	private CarbonManager(Connection connection) {
		this.connection = connection;
	}

	/**
	 * This stub makes a new manager on every call; Smack keeps one per connection.
	 */
	public static CarbonManager getInstanceFor(Connection connection) {
		return new CarbonManager(connection);
	}

	/** Asks the server to copy the account's messages to this device too (or to stop). */
	public void sendCarbonsEnabled(final boolean enable) {
		IQ iq = new IQ() {
			public String getChildElementXML() {
				return "<" + (enable ? "enable" : "disable") + " xmlns=\"" + Carbon.NAMESPACE + "\"/>";
			}
		};
		iq.setType(IQ.Type.SET);
		connection.sendPacket(iq);
	}

	/** The carbon that msg carries, or null when it is an ordinary message. */
	public static Carbon getCarbon(Message msg) {
		PacketExtension cc = msg.getExtension("received", Carbon.NAMESPACE);
		if (cc == null) {
			cc = msg.getExtension("sent", Carbon.NAMESPACE);
		}
		return cc instanceof Carbon ? (Carbon) cc : null;
	}
}
