/*
 * Exchanges framed messages over a socket, using a SocketHelper's head and body templates to map
 * bytes to and from the fields of a message object. Receiving reads a fixed-size head and unpacks
 * it into the object. It then takes the body length from a named field minus an offset, reads that
 * many body bytes under the helper's timeout, and unpacks them too. Sending packs the body first,
 * so its byte length plus the offset can be stored in the length field before the head is packed.
 */
package com.garbebex.common.net;

import com.garbebex.common.pdu.PDU;
import com.garbebex.common.utils.HexStr;
import com.garbebex.common.utils.ObjectHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.Socket;
import java.net.SocketTimeoutException;

import unnamed.StringDecoder;

public class MySocketEx {

	/**
	 * Blocks until data is completely filled, looping over partial reads; a stream that ends early
	 * throws an IOException.
	 */
	public static void read_with_len(InputStream input, byte[] data) throws SocketTimeoutException,IOException {
		int pos = 0;
		int len = data.length;
		int ret = 0;
		while (pos < len) {
			ret = input.read(data, pos, len - pos);
			if (ret < 0) {
				throw new IOException(StringDecoder.decodeString("sedh%dhoemo"));
			}
			pos += ret;
		}
	}

	/**
	 * Reads exactly len bytes through a buffer of at most 8192 bytes, so memory grows only with
	 * the bytes actually received rather than with the declared length.
	 */
	private static byte[] readBody(InputStream input, int len) throws IOException {
		int chunkSize = Math.min(len, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = len;
		while (remaining > 0) {
			int ret = input.read(chunk, 0, Math.min(remaining, chunk.length));
			if (ret < 0) {
				throw new IOException(StringDecoder.decodeString("sedh%dhoemo"));
			}
			out.write(chunk, 0, ret);
			remaining -= ret;
		}
		return out.toByteArray();
	}

	/**
	 * clazz needs a public no-argument constructor; the new instance is filled by the other recv.
	 */
	public static Object recv(Socket s, SocketHelper helper, Class<? extends Object> clazz)
			throws Exception {
		Constructor<?> constructor = clazz.getConstructor();
		Object t = constructor.newInstance();
		
		return recv(s, helper, t);
	}

	public static Object recv(Socket s, SocketHelper helper, Object t)
			throws Exception {

		String head, bodyHex;
		byte[] headbuffer, bodybuffer;

		InputStream input = s.getInputStream();
		// The socket's current timeout is saved here and restored after the body is read.
		int timeout = s.getSoTimeout();

		/** 接收报文头 */
		headbuffer = new byte[helper.getHeadlen()];
		read_with_len(input, headbuffer);
		head = HexStr.bufferToHex(headbuffer);
		new PDU(helper.getHead().getChildNodes()).unpack(head, t);

		/** 通过长度变量获取数据区长度 */
		Long len = (Long) ObjectHelper.getInvoke(t, helper.getBodyLenVar());
		// Example: a length field of 120 with offset 20 gives a 100-byte body; results below 0 or
		// above Integer.MAX_VALUE are rejected before any body read.
		len = len - helper.getOffset();
		if (len < 0 || len > Integer.MAX_VALUE) {
			throw new IOException("invalid body length: " + len);
		}

		s.setSoTimeout(helper.getTimeout());

		bodybuffer = readBody(input, len.intValue());

		s.setSoTimeout(timeout);

		bodyHex = HexStr.bufferToHex(bodybuffer);
		new PDU(helper.getBody().getChildNodes()).unpack(bodyHex, t);
		
		// The head and body hex are concatenated and stored on the object under one more field
		// name.
		ObjectHelper.setInvoke(t, StringDecoder.decodeString("domxbls"), head + bodyHex);
		return t;
	}

	public static void send(Socket s, SocketHelper helper, Object t)
			throws Exception {

		OutputStream out = s.getOutputStream();
		String body, head;
		byte[] b;

		/** 计算数据区定义长度并设置相应变量 */
		body = new PDU(helper.getBody().getChildNodes()).pack(t);
		// Body hex holds two characters per byte, so 40 hex characters with offset 20 store a
		// length of 40.
		Integer len = body.length() / 2 + helper.getOffset();
		ObjectHelper.setInvoke(t, helper.getBodyLenVar(), len);
		// The head is packed after the length field is set, so it carries the new value.
		head = new PDU(helper.getHead().getChildNodes()).pack(t);

		b = HexStr.hexToBuffer(head + body);
		out.write(b);
		out.flush();
	}

}
