/*
 * Stand-in for the SMS gateway that VMobile logs in to, for the tests and the README example: a
 * plain TCP server on 127.0.0.1:8899 (the port VMobile always dials) with one account. It sends no
 * SMS anywhere. Run: java stubs/SmsGatewayStub.java USER PASSWORD
 *
 * Login: the user and the password as two 21-byte fields, zero-filled. On a match it answers one
 * packet (a 2-byte BCD length, 2 more bytes, then that many bytes: here none); otherwise it
 * closes the connection. Then, for each packet that VMobile.sendSMS writes (a 2-byte BCD length,
 * sender 21 bytes, receiver 21 bytes, message type as 2 BCD bytes, text length as 2 BCD bytes,
 * text), it prints one line with the sender, receiver, type and text.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;

public class SmsGatewayStub {

	static byte[] read(DataInputStream in, int len) throws Exception {
		byte[] b = new byte[len];
		in.readFully(b);
		return b;
	}

	/** Two BCD bytes: 0x01 0x23 is 123. */
	static int bcd(byte[] b, int pos) {
		return Integer.parseInt(String.format("%02X%02X", b[pos], b[pos + 1]));
	}

	/** A zero-filled fixed field as text. */
	static String field(byte[] b, int pos, int len) {
		int end = pos + len;
		while (end > pos && b[end - 1] == 0) {
			end--;
		}
		return new String(b, pos, end - pos);
	}

	static void serve(Socket s, String user, String password) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] login = read(in, 42);
		if (!field(login, 0, 21).equals(user) || !field(login, 21, 21).equals(password)) {
			System.out.println("login refused for " + field(login, 0, 21));
			return;
		}
		s.getOutputStream().write(new byte[4]);
		s.getOutputStream().flush();
		while (true) {
			byte[] packet = read(in, bcd(read(in, 2), 0));
			int textLen = bcd(packet, 44);
			System.out.println("SMS from=" + field(packet, 0, 21) + " to=" + field(packet, 21, 21) + " type="
					+ bcd(packet, 42) + " text=" + new String(Arrays.copyOfRange(packet, 46, 46 + textLen)));
		}
	}

	public static void main(String[] args) throws Exception {
		String user = args[0], password = args[1];
		try (ServerSocket server = new ServerSocket(8899, 50, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("SMS gateway stand-in listening on 127.0.0.1:8899");
			while (true) {
				Socket s = server.accept();
				new Thread(() -> {
					try (Socket c = s) {
						serve(c, user, password);
					} catch (EOFException | SocketException e) {
						// the client closed or reset the connection
					} catch (Exception e) {
						System.out.println("SMS gateway stand-in: " + e);
					}
				}).start();
			}
		}
	}
}
