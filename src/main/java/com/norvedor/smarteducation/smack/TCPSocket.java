package com.norvedor.smarteducation.smack;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.log.Logger;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * The TCP connection to the XMPP server R.string.xmpp_service (port 5222, without TLS), which the
 * chat client logs in and registers on.
 */
public class TCPSocket {

	/**
	 * 5222 is the standard port for XMPP client connections.
	 */
	public static final int PORT = 5222;

	protected AppLoader context;
	/**
	 * Stays null until connect() has run.
	 */
	protected XMPPConnection mXmppConnection;
	protected Logger log = Logger.getLogger();

	public TCPSocket(AppLoader context) {
		this.context = context;
	}

	/**
	 * Opens the connection; the server's address is also its domain.
	 */
	public void connect() throws XXException {
		// Each call builds a new configuration and connection and replaces mXmppConnection.
		ConnectionConfiguration config = new ConnectionConfiguration(UrlUtils.getXmppService(), PORT);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		mXmppConnection = new XMPPConnection(config);
		try {
			mXmppConnection.connect();
		} catch (XMPPException e) {
			// The Smack error is kept as the cause, so its stack trace stays with the failure.
			throw new XXException("SMACK connect failed: " + e.getMessage(), e);
		}
	}

	public XMPPConnection getConnection() {
		return mXmppConnection;
	}

	public void disconnect() {
		// Does nothing before connect() or once the connection is closed.
		if (mXmppConnection != null && mXmppConnection.isConnected()) {
			mXmppConnection.disconnect();
		}
	}
}
