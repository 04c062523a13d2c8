package com.norvedor.smarteducation.smack;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.smack.listener.IConnectionStatusCallback;
import com.norvedor.smarteducation.smack.listener.MessageRosterListener;
import com.norvedor.smarteducation.smack.listener.MessageSendFailureListener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.util.Date;

/**
 * The logged-in user's XMPP session, which NoticeService keeps open: pushed notifications and chat
 * messages go to the service's message listener (MessageListener, into the chat provider), and the
 * discussion screens send through the running session (getInstance).
 */
public class SmackImpl {

	public enum ConnectState {
		OFFLINE, CONNECTING, ONLINE, FAILED
	}

	/**
	 * Set only after a full login, and cleared only by this same session's logout.
	 */
	private static SmackImpl instance;

	private final AppLoader context;
	private final IConnectionStatusCallback callback;
	private final PacketListener messageListener;
	private TcpChatClient client;

	public SmackImpl(AppLoader context, IConnectionStatusCallback callback, PacketListener messageListener) {
		this.context = context;
		this.callback = callback;
		this.messageListener = messageListener;
	}

	/** The session that is logged in, or null. */
	public static SmackImpl getInstance() {
		return instance;
	}

	public boolean isAuthenticated() {
		return client != null && client.getConnection() != null && client.getConnection().isAuthenticated();
	}

	/**
	 * Connects and logs in as the current user (login id and password); an account that the server
	 * doesn't know yet is registered first. Blocks, so it runs off the main thread.
	 */
	public synchronized boolean login() {
		// Repeated calls with a live session return at once, without reconnecting.
		if (isAuthenticated()) {
			return true;
		}
		callback.connectionStatusChanged(ConnectState.CONNECTING, "");
		try {
			// A fresh client on every attempt that is not already logged in.
			client = new TcpChatClient(context);
			XMPPConnection connection = connect();
			client.login();
			// Registration is tried only after the first login failed.
			if (!connection.isAuthenticated() && client.registered(AppLoader.getmUserInfo())) {
				// The failed attempt ends the session's authentication: log in on a new connection.
				client.disconnect();
				connection = connect();
				client.login();
			}
			if (!connection.isAuthenticated()) {
				client.disconnect();
				callback.connectionStatusChanged(ConnectState.FAILED, "login failed");
				return false;
			}
			// The roster listener and carbons are set up only after authentication succeeds.
			connection.getRoster().addRosterListener(new MessageRosterListener(connection.getRoster(), context));
			CarbonManager.getInstanceFor(connection).sendCarbonsEnabled(true);
			// getInstance returns this session only after a successful login.
			instance = this;
			callback.connectionStatusChanged(ConnectState.ONLINE, "");
			return true;
		} catch (XXException e) {
			callback.connectionStatusChanged(ConnectState.FAILED, e.getMessage());
			return false;
		}
	}

	/** Connects, with the listeners in place before the server sends anything. */
	private XMPPConnection connect() throws XXException {
		client.connect();
		XMPPConnection connection = client.getConnection();
		// Every Message reaches messageListener, errors included; the failure listener below gets
		// the error messages as well.
		connection.addPacketListener(messageListener, new PacketTypeFilter(Message.class));
		// A message that comes back as an error (same packet id) could not be delivered.
		connection.addPacketListener(new MessageSendFailureListener(context),
				new AndFilter(new PacketTypeFilter(Message.class), new MessageTypeFilter(Message.Type.error)));
		// Parses the carbons of the messages that come.
		CarbonManager.getInstanceFor(connection);
		return connection;
	}

	public synchronized void logout() {
		// Clears instance only if it still points here, so an older session's logout never clears
		// a newer one.
		if (instance == this) {
			instance = null;
		}
		if (client != null) {
			client.disconnect();
		}
		callback.connectionStatusChanged(ConnectState.OFFLINE, "");
	}

	/**
	 * Enters the group chat room (as the user's login id) and has it replay what was said after
	 * since (ms), which the message listener then stores. Blocks until the room answers.
	 */
	public void joinRoom(String room, long since) throws XXException {
		DiscussionHistory history = new DiscussionHistory();
		// One second past since, so the message stamped at since is not replayed; others within
		// that second are skipped as well.
		history.setSince(new Date(since + 1000));
		try {
			// The nickname is the login id.
			new MultiUserChat(client.getConnection(), room).join(AppLoader.getmUserInfo().getLogin_id(), null, history,
					SmackConfiguration.getPacketReplyTimeout());
		} catch (XMPPException e) {
			throw new XXException("join " + room + " failed: " + e.getMessage(), e);
		}
	}

	/** Sends body to a user (chat) or a room (groupchat); returns the packet id. */
	public String sendMessage(String to, Message.Type type, String body) {
		// Needs a prior login(), since client is null until then.
		Message message = new Message(to, type);
		message.setBody(body);
		client.getConnection().sendPacket(message);
		// The same id comes back on the error packet that MessageSendFailureListener receives if
		// delivery fails.
		return message.getPacketID();
	}
}
