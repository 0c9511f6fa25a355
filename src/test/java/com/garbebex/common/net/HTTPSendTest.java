/*
 * Tests HTTPSend.send against an in-process loopback HttpServer whose handler answers each request
 * byte plus one. One run replies with a content length and one replies chunked, and a third test
 * sends to a port with no listener. send takes and returns hex, so 010FFE becomes 0210FF because
 * 0x0F+1=0x10 and 0xFE+1=0xFF.
 */
package com.garbebex.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HTTPSendTest {

	/** Sends 010FFE to a server whose reply is each request byte plus one. */
	static String echoPlusOne(boolean chunked) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				// write(int) keeps only the low 8 bits, so a 0xFF request byte would come back as
				// 00.
				got.write(b + 1);
			}
			byte[] reply = got.toByteArray();
			// a length of 0 makes the server send the reply chunked, with no content length
			exchange.sendResponseHeaders(200, chunked ? 0 : reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		try {
			return new HTTPSend("http://127.0.0.1:" + server.getAddress().getPort() + "/").send("010FFE");
		} finally {
			// Runs in finally, so the server stops even when send throws.
			server.stop(0);
		}
	}

	@Test
	public void sendsHexAndReturnsTheHexReply() throws Exception {
		assertEquals("0210FF", echoPlusOne(false));
	}

	@Test
	public void readsAChunkedReplyToItsEnd() throws Exception {
		assertEquals("0210FF", echoPlusOne(true));
	}

	@Test
	public void unreachableUrlRaisesIOException() throws Exception {
		int port;
		// The socket closes when the block ends, leaving a port where a connection is refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		try {
			new HTTPSend("http://127.0.0.1:" + port + "/").send("00");
			fail("sent to a port where nothing listens");
		} catch (IOException expected) {
		}
	}
}
