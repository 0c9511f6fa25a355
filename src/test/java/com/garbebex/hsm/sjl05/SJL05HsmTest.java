/*
 * Tests SJL05Hsm against a device stub run as a separate process on a free loopback port, plus one
 * in-test socket server for the error reply. settings() writes a temporary ini file with encoded
 * keys for a host, a backup host, two more values and an optional port. The tests check that each
 * operation returns 16 hex digits that change with its input, and that generateMac sends the
 * expected frame. They also check that an unreachable host falls over to the backup, that an error
 * reply reports its byte, and that constructor failures keep their cause.
 */
package com.garbebex.hsm.sjl05;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.garbebex.StandIn;
import com.garbebex.common.utils.HexStr;

import unnamed.StringDecoder;

public class SJL05HsmTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static StandIn device;
	static int port;

	@BeforeClass
	public static void startDevice() throws Exception {
		// The port is chosen before the stub starts so both the stub's argument and every settings
		// file use the same number.
		port = StandIn.freePort();
		device = new StandIn("HsmDeviceStub.java", Integer.toString(port));
	}

	@AfterClass
	public static void stopDevice() {
		device.close();
	}

	static String d(String s) {
		return StringDecoder.decodeString(s);
	}

	/** The settings file; a null port leaves the port key out. */
	static String settings(String host, String backup, Integer port) throws Exception {
		List<String> lines = new ArrayList<String>(Arrays.asList("[" + d("HEMGWEK") + "]", d("NALNMWL") + "=" + host,
				d("CABIMWL") + "=" + backup, d("DNMX") + "=store", d("UIPGLQS") + "=30"));
		if (port != null) {
			lines.add(d("QOQX") + "=" + port);
		}
		File f = tmp.newFile();
		Files.write(f.toPath(), lines, StandardCharsets.UTF_8);
		return f.getPath();
	}

	static SJL05Hsm hsm() throws Exception {
		return new SJL05Hsm(settings("127.0.0.1", "127.0.0.1", port));
	}

	/**
	 * 16 upper-case hex digits that differ for inputs differing in one byte show that the reply
	 * depends on the data sent.
	 */
	static void assertAnswers(String first, String second) {
		assertTrue(first, first.matches("[0-9A-F]{16}"));
		assertNotEquals(first, second);
	}

	@Test
	public void everyOperationAnswersFromTheDevice() throws Exception {
		SJL05Hsm hsm = hsm();
		String key = "0123456789ABCDEF", fmt = "0000000000000001";
		assertAnswers(hsm.generateMac("0102", key, "1112131415161718", "A1A2A3", fmt),
				hsm.generateMac("0102", key, "1112131415161718", "A1A2A4", fmt));
		assertAnswers(hsm.generateMacSimple("0102", key, "A1A2A3", fmt), hsm.generateMacSimple("0102", key, "B1", fmt));
		assertAnswers(hsm.generateTac("0001", key, "C1C2C3C4"), hsm.generateTac("0001", key, "C1C2C3C5"));
		assertAnswers(hsm.mac("0003", "0010", "D1D2D3"), hsm.mac("0003", "0010", "D1D2D4"));
		assertAnswers(hsm.mac("0003", "0010", "D1D2D3", fmt), hsm.mac("0003", "0010", "D1D2D4", fmt));
		assertAnswers(hsm.transCrypto("0004", key, "0000000000000010", "0020", "0008", "0001", "0030"),
				hsm.transCrypto("0004", key, "0000000000000010", "0020", "0008", "0001", "0031"));
	}

	@Test
	public void generateMacSendsTheDocumentedFrame() throws Exception {
		// 0xa0 0x15, two cmdcode bytes, 1, key, sixteen zero bytes, keyType, the first 8 bytes of
		// format, a two-byte data length, then data
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		// keyType "0102" becomes the bytes 01 02, and the data "A1A2A3" is 3 bytes, hence the
		// length bytes 0 3.
		frame.write(new byte[] { (byte) 0xa0, 0x15, 0x01, 0x02, 1 });
		frame.write(HexStr.hexToBuffer("0123456789ABCDEF"));
		frame.write(new byte[16]);
		frame.write(HexStr.hexToBuffer("1112131415161718"));
		frame.write(HexStr.hexToBuffer("0000000000000001"));
		frame.write(new byte[] { 0, 3, (byte) 0xA1, (byte) 0xA2, (byte) 0xA3 });
		// the device stand-in answers the first 8 bytes of the frame's SHA-1 digest
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(frame.toByteArray());
		assertEquals(HexStr.bufferToHex(Arrays.copyOf(digest, 8)),
				hsm().generateMac("0102", "0123456789ABCDEF", "1112131415161718", "A1A2A3", "0000000000000001"));
	}

	@Test
	public void failsOverToTheBackupHost() throws Exception {
		// the device stand-in listens on 127.0.0.1 only
		SJL05Hsm hsm = new SJL05Hsm(settings("127.0.0.2", "127.0.0.1", port));
		assertTrue(hsm.mac("0003", "0010", "D1D2D3").matches("[0-9A-F]{16}"));
	}

	@Test
	public void errorReplyCarriesTheErrorByte() throws Exception {
		// A one-shot server: it reads the request in a single read of up to 8000 bytes and replies
		// 'E' followed by 0x12. Exceptions are dropped because the test judges only the client
		// side.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread answer = new Thread(() -> {
				try (Socket s = server.accept()) {
					s.getInputStream().read(new byte[8000]);
					s.getOutputStream().write(new byte[] { 'E', 0x12 });
				} catch (Exception ignored) {
				}
			});
			answer.start();
			SJL05Hsm hsm = new SJL05Hsm(settings("127.0.0.1", "127.0.0.1", server.getLocalPort()));
			try {
				hsm.mac("0003", "0010", "D1D2D3");
				fail("an error reply gave a result");
			} catch (Exception e) {
				// The error byte 0x12 shows up in the message as the hex "12".
				assertTrue(e.getMessage(), e.getMessage().endsWith("12"));
			}
			// Waits for the server thread before the socket is closed by try-with-resources.
			answer.join();
		}
	}

	@Test
	public void constructorFailsWithTheCause() throws Exception {
		try {
			// The FileNotFoundException from loading the file is kept as the cause of the
			// constructor's exception.
			new SJL05Hsm(new File(tmp.getRoot(), "absent.ini").getPath());
			fail("a missing settings file was accepted");
		} catch (Exception e) {
			assertTrue(e.getCause() instanceof FileNotFoundException);
		}
		try {
			// With the port key left out, parsing the port ends in a NumberFormatException, which
			// is likewise kept as the cause.
			new SJL05Hsm(settings("127.0.0.1", "127.0.0.1", null));
			fail("settings without a port were accepted");
		} catch (Exception e) {
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
	}
}
