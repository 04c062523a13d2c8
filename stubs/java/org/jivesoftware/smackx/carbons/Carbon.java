/*
 * Stand-in for Smack's message carbons (XEP-0280, org.jivesoftware.smackx.carbons), which Smack
 * 3.2.1 (the Smack that Maven Central serves for this API) lacks: the carbon copy of a message that
 * another device of the same account received or sent, with the forwarded message inside.
 */
package org.jivesoftware.smackx.carbons;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

public class Carbon implements PacketExtension {

	public static final String NAMESPACE = "urn:xmpp:carbons:2";

	/** The element name: received by, or sent from, another device of the account. */
	public enum Direction {
		received, sent
	}

	/** The wrapped message (urn:xmpp:forward:0). */
	public static class Forwarded {
		/**
		 * This stub keeps only the forwarded message; Smack's Forwarded also carries the delay
		 * timestamp.
		 */
		private final Packet packet;

		Forwarded(Packet packet) {
			this.packet = packet;
		}

		public Packet getForwardedPacket() {
			return packet;
		}
	}

	private final Direction direction;
	private final Forwarded forwarded;

	public Carbon(Direction direction, Forwarded forwarded) {
		this.direction = direction;
		this.forwarded = forwarded;
	}

	public Direction getDirection() {
		return direction;
	}

	public Forwarded getForwarded() {
		return forwarded;
	}

	public String getElementName() {
		return direction.name();
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	public String toXML() {
		return "<" + getElementName() + " xmlns=\"" + NAMESPACE + "\"><forwarded xmlns=\"urn:xmpp:forward:0\">"
				+ forwarded.getForwardedPacket().toXML() + "</forwarded></" + getElementName() + ">";
	}

	/** Parses <received/> and <sent/>: the message inside their <forwarded/>. */
	static class Provider implements PacketExtensionProvider {
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			Direction direction = Direction.valueOf(parser.getName());
			Packet packet = null;
			int depth = parser.getDepth();
			while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "message".equals(parser.getName())) {
					packet = PacketParserUtils.parseMessage(parser);
				}
			}
			return new Carbon(direction, new Forwarded(packet));
		}
	}
}
