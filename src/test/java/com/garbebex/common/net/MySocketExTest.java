/*
 * Round-trips a Packet bean over a loopback socket pair with MySocketEx and a SocketHelper built
 * from an XML layout. The layout has an encoded head element with three attributes, one of them
 * naming bodyLen, holding bodyLen and kind, and an encoded body element holding payload. send
 * fills in the outgoing bean's bodyLen before writing. recv on the accepted peer builds a new
 * Packet from the bytes it reads.
 */
package com.garbebex.common.net;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.garbebex.common.pdu.PDUTest;

import unnamed.StringDecoder;

public class MySocketExTest {

	public static class Packet {
		private Long bodyLen;
		private String kind, payload;
		public Long getBodyLen() { return bodyLen; }
		public void setBodyLen(Long bodyLen) { this.bodyLen = bodyLen; }
		public String getKind() { return kind; }
		public void setKind(String kind) { this.kind = kind; }
		public String getPayload() { return payload; }
		public void setPayload(String payload) { this.payload = payload; }
	}

	static String d(String s) {
		return StringDecoder.decodeString(s);
	}

	/**
	 * A field element with an empty body and one attribute pair, the encoded name "mem" with len;
	 * kind gets 1 and payload 4, matching the hex "0A" and "DEADBEEF".
	 */
	static String field(String name, String type, int len) {
		return PDUTest.field(name, type, "", "mem", Integer.toString(len));
	}

	@Test
	public void sendsAndReceivesABeanWithItsBodyLength() throws Exception {
		String xml = "<packet><" + d("IEDH") + " " + d("mem") + "='3' " + d("pheqbr") + "='2' " + d("cog{iairj|")
				+ "='bodyLen'>" + field("bodyLen", d("oup"), 2) + field("kind", d("ie{"), 1) + "</" + d("IEDH") + "><"
				+ d("COG[") + ">" + field("payload", d("ie{"), 4) + "</" + d("COG[") + "></packet>";
		SocketHelper helper = SocketHelper.creator(xml);

		Packet out = new Packet();
		out.setKind("0A");
		out.setPayload("DEADBEEF");
		// Resources open in order: the client connects first, the backlog of 1 holds that
		// connection, and accept then returns its server-side end as peer.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket peer = server.accept()) {
			MySocketEx.send(client, helper, out);
			// the body is 4 bytes and the head's offset is 2
			assertEquals(Long.valueOf(6), out.getBodyLen());

			// recv is given the class rather than an instance, so it creates the Packet itself.
			Packet in = (Packet) MySocketEx.recv(peer, helper, Packet.class);
			assertEquals(Long.valueOf(6), in.getBodyLen());
			assertEquals("0A", in.getKind());
			assertEquals("DEADBEEF", in.getPayload());
		}
	}
}
