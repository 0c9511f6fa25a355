/*
 * Stand-in for the SJL05 hardware security module, for the tests and the README example: a plain
 * TCP server on 127.0.0.1 that does no cryptography. Run: java stubs/HsmDeviceStub.java PORT
 *
 * Each connection carries one request frame, as HSMAPI.sendAndReceive writes it, and gets one
 * reply before the connection is closed. The five request headers that HSMAPI sends are answered
 * with 'A' and 8 result bytes: the first 8 bytes of the SHA-1 digest of the whole frame. The 0xa0
 * 0x15 reply has the result right after the 'A'; the 0xb0 replies have 8 zero bytes between them,
 * as HSMAPI reads them. Any other header is answered with 'E' and the error byte 0x01.
 */
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Arrays;

public class HsmDeviceStub {

	static byte[] answer(byte[] frame) throws Exception {
		int h0 = frame.length > 1 ? frame[0] & 0xff : -1, h1 = frame.length > 1 ? frame[1] & 0xff : -1;
		int offset;
		if (h0 == 0xa0 && h1 == 0x15) {
			offset = 1;
		} else if (h0 == 0xb0 && (h1 == 0x86 || h1 == 0x83 || h1 == 0x1c || h1 == 0x5e)) {
			offset = 9;
		} else {
			return new byte[] { 'E', 0x01 };
		}
		byte[] reply = new byte[offset + 8];
		reply[0] = 'A';
		System.arraycopy(MessageDigest.getInstance("SHA-1").digest(frame), 0, reply, offset, 8);
		return reply;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("HSM device stand-in listening on 127.0.0.1:" + port);
			while (true) {
				try (Socket s = server.accept()) {
					InputStream in = s.getInputStream();
					byte[] buf = new byte[8000];
					int n = in.read(buf);
					if (n > 0) {
						s.getOutputStream().write(answer(Arrays.copyOf(buf, n)));
						s.getOutputStream().flush();
					}
				} catch (Exception e) {
					System.out.println("HSM device stand-in: " + e);
				}
			}
		}
	}
}
