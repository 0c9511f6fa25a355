/*
 * Acts as a client for a TCP service on port 8899. registerMobile connects, logs in and stores the
 * callback, and only after that can sendSMS and run use the shared input and output streams.
 * sendSMS builds a length-prefixed hex frame and writes it as bytes. run blocks, reading frames
 * with readPacket, and hands each one whose header code matches to its own MsgProcessorThread.
 * close releases the socket and streams.
 */
package com.garbebex.common.vmobile;

import com.garbebex.common.net.MySocketEx;
import com.garbebex.common.utils.HexStr;
import com.garbebex.common.utils.StrUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import unnamed.StringDecoder;

/**
 * 开发流程: 要使用VMobile必须: 1. 有客户号(<code>user</code>) 2. 有对应的密码(<code>password</code>
 * ), 3. 客户端能访问到VMobile的服务器(<code>host</code>). 
 */
public class VMobile {

	/**
	 * Set by registerMobile and released by close. The streams below come from this socket.
	 */
	private Socket socket = null;

	/** socket读取句柄. */
	private InputStream input = null;

	/** socket写句柄. */
	private OutputStream output = null;

	/**
	 * Given to every MsgProcessorThread that run starts. It stays null until login succeeds.
	 */
	private IMsgProcessor processor = null;

	/**
	 * 关闭.
	 */
	public void close() {
		// Each resource is closed in its own try, so a null field or a failing close does not skip
		// the rest. This lets it run after a partial setup.
		try {
			socket.close();
		} catch (Exception ignored) {
		}
		try {
			input.close();
		} catch (Exception ignored) {
		}
		try {
			output.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * 连接服务器并登录.
	 * 
	 * @param host 服务器地址.
	 * @param user 客户号.
	 * @param password 密码.
	 * @param imp  注册用于处理短信的回调接口
	 */
	public void registerMobile(String host, String user, String password, IMsgProcessor imp)
			throws VMobileException {

		// 创建TCP连接
		try {
			socket = new Socket(host, 8899);

			// With linger on and a timeout of zero, close resets the connection at once instead of
			// waiting to flush unsent data.
			socket.setSoLinger(true, 0);

			input = socket.getInputStream();

			output = socket.getOutputStream();

			// Requests a 1 MiB (0x100000 bytes) receive buffer.
			socket.setReceiveBufferSize(0x100000);

		} catch (Exception e) {
			// Releases whatever was opened before the failure, then reports the host in the
			// wrapped exception.
			close();
			throw new VMobileException(StringDecoder.decodeString("") + host
					+ StringDecoder.decodeString(""), e);
		}

		try {
			login(user, password);
		} catch (VMobileException e) {
			close();
			throw e;
		}

		// The callback is stored only after the connection and login both succeed.
		processor = imp;
	}

	/**
	 * 发送消息.
	 * 
	 * @param senderNo 虚拟手机号, 发送方.
	 * @param receiveNo 接收方真实手机号, 接收.
	 * @param msgType 短信格式.
	 * @param msg  短信内容.
	 * @exception VMobileException 如果发生IO错误.
	 */
	public void sendSMS(String senderNo, String receiveNo, int msgType, String msg)
			throws VMobileException {
		// getBytes uses the platform default charset, and every byte becomes two hex chars. For
		// "hi", mtMsg is "6869" and the length field value is 4/2 = 2.
		String mtMsg = HexStr.bufferToHex(msg.getBytes());

		// The body is laid out as sender (21-byte field), receiver (21-byte field), message type,
		// message byte count, then message bytes.
		String s = encodeField(senderNo, 21);
		s += encodeField(receiveNo, 21);
		s += StrUtils.zeropad(Integer.toString(msgType), 4);
		s += StrUtils.zeropad(Integer.toString(mtMsg.length() / 2), 4);
		s += mtMsg;

		// The body's byte count is written as decimal digits and then sent as hex. For example, 48
		// becomes "0048", which goes out as bytes 0x00 0x48, and readPacket reads those bytes back
		// as "0048" and parses 48.
		s = StrUtils.zeropad(Integer.toString(s.length() / 2), 4) + 
				StringDecoder.decodeString("") + s;
		try {

			sendHex(s);

		} catch (Exception e) {
			throw new VMobileException(StringDecoder.decodeString(""), e);
		}
	}

	/**
	 * Loops on the calling thread and never returns normally. A read or parse failure prints the
	 * exception and ends the loop. It must follow a successful registerMobile.
	 */
	public void run() {

		try {
			while (true) {
				String packet = readPacket();

				// Hex chars 4 to 8 are header bytes 2 and 3. Only packets whose code equals the
				// decoded value are dispatched, and any other packet is dropped.
				if (packet.substring(4, 8).equalsIgnoreCase(StringDecoder.decodeString(""))) {
					try {

						// Giving each packet its own daemon thread keeps a slow callback from
						// stalling the read loop, and these threads do not keep the JVM alive.
						// substring(8) skips the 4-byte header.
						MsgProcessorThread mt = new MsgProcessorThread();
						mt.setImp(processor);
						mt.setStrContent(packet.substring(8));

						mt.setDaemon(true);
						mt.start();
					} catch (Exception e) {
						// The string is discarded, so a failure to start the thread goes
						// unreported.
						e.toString();
					}
				}
		
			}			


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * login序列.
	 * @param user
	 * @param password
	 * @exception VMobileException
	 */
	private final void login(String user, String password) throws VMobileException {

		// The login frame is a decoded prefix followed by user and password, each in a 21-byte
		// field.
		String s = StringDecoder.decodeString("");
		s += encodeField(user, 21);
		s += encodeField(password, 21);
		try {

			sendHex(s);

			// The reply is read but not inspected, so only a send failure or a read or parse
			// failure fails login.
			readPacket();


		} catch (Exception e) {
			throw new VMobileException(StringDecoder.decodeString(""), e);
		}
	}

	/**
	 * 发送以一个Hex字串. 
	 * @param packet hex字串.
	 * @exception IOException
	 */
	private final void sendHex(String packet) throws NumberFormatException, IOException {

		// The hex text is converted back into bytes and flushed so the frame is sent immediately.
		output.write(HexStr.hexToBuffer(packet));

		output.flush();
	}

	/**
	 * 读取接收到的以一个Hex字串.
	 * @return  hex字串.
	 * @exception IOException
	 */
	private final String readPacket() throws IOException {
		String packet = StringDecoder.decodeString("");

		// Every frame starts with a 4-byte header, and its first two bytes hold the body length.
		byte[] buf = new byte[4];

		MySocketEx.read_with_len(input, buf);

		packet = HexStr.bufferToHex(buf);

		// The first two header bytes, as hex text, are parsed as a decimal number. Bytes 0x00 0x48
		// give "0048", which parses to 48. A byte written with a letter hex digit would throw
		// NumberFormatException.
		buf = new byte[Integer.parseInt(packet.substring(0, 4))];

		MySocketEx.read_with_len(input, buf);

		// The returned string is header hex followed by body hex, which is why run takes the body
		// from index 8.
		packet += HexStr.bufferToHex(buf);

		return packet;
	}

	/**
	 * 对字符串编码
	 * @param str  字符串.
	 * @param size 长度.
	 * @return String 编码后的字串.
	 */
	private final String encodeField(String str, int size) {
		// Hex-encodes the string's default-charset bytes and fits the result to size << 1 hex
		// chars with copyFixdString. A size of 21 gives 42 chars, which is 21 bytes on the wire.
		return StrUtils
				.copyFixdString(HexStr.bufferToHex(str.getBytes()), size << 1);
	}
}
