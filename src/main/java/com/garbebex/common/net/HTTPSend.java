/*
 * Sends a hex-encoded payload as the body of one HTTP request to the configured URL and returns
 * the response body as hex. Each send opens a new HttpURLConnection, keeps it and its streams in
 * fields, and writes the decoded bytes. It then reads the response up to the declared
 * Content-Length, or to end of stream when no length is given, and closes everything in a finally
 * block. Because the connection and streams are instance fields, concurrent sends on one instance
 * share them.
 */
package com.garbebex.common.net;

import com.garbebex.common.utils.HexStr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import unnamed.StringDecoder;

public class HTTPSend {
	/*
	 * URL统一资源定位符
	 */
	private String strUrl = null;
	/**
	 * Read timeout in milliseconds, 10 seconds by default, applied to each new connection.
	 */
	private int readTimeout = 10 * 1000;

	/*
	 * http请求读取流缓冲
	 */
	private InputStream inputStream = null;
	/*
	 * http请求数据输出缓冲
	 */
	private OutputStream outputStream = null;
	

	/*
	 * http请求实例对象
	 */
	private HttpURLConnection connection = null;

	public HTTPSend(String strUrl) {
		this.strUrl = strUrl;
	}

	/**
	 * @Description：通过http协议发送消息
	 * @param hexstr
	 * @return
	 * @throws IOException
	 * @throws ConnectException
	 * @throws SocketTimeoutException
	 */
	public String send(String hexstr) throws IOException, ConnectException, SocketTimeoutException{

		// 通过HEX字符串构造字节数组
		byte[] data = null;
		// 创建Http连接对象
		try {
			// A bad URL or a failure to open the connection is rethrown as a new IOException whose
			// message includes the URL.
			connection = (HttpURLConnection) (new URL(strUrl)).openConnection();
			// 设置读取超时时间
			connection.setReadTimeout(readTimeout);
			// 设置输出缓存使用标识
			connection.setDoOutput(true);
			// 设置输入缓存使用标识
			connection.setDoInput(true);
			// 设置请求方法
			connection.setRequestMethod(StringDecoder.decodeString("QORX"));
		} catch (IOException e) {
			throw new IOException(StringDecoder.decodeString("VTO\u951b\u8bec@")+strUrl);
		}
		// 发送数据
		try {
			outputStream = connection.getOutputStream();
			data = HexStr.hexToBuffer(hexstr);
			outputStream.write(data);
			// 从服务器读取响应数据
			inputStream = connection.getInputStream();
			outputStream.flush();
			// A value of -1 means no length header was sent; a length of 0 gives an empty result
			// without any read.
			int length = connection.getContentLength();
			// 未给出长度（如分块传输）时读到流结束
			if (length < 0) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// The loop ends when read returns -1 at end of stream.
				for (int n; (n = inputStream.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				data = body.toByteArray();
			} else {
				// Example: a Content-Length of 10 allocates 10 bytes; if the stream ends after 6,
				// the check below throws "response ended after 6 of 10 bytes".
				data = new byte[length];
				// 循环读取，直到读满或流结束
				int pos = 0;
				int ret;
				while (pos < data.length && (ret = inputStream.read(data, pos, data.length - pos)) > 0) {
					pos += ret;
				}
				if (pos < data.length) {
					throw new IOException("response ended after " + pos + " of " + data.length + " bytes");
				}
			}
		} catch (ConnectException e) {
			// Each exception type is rethrown unchanged, and closeAll in the finally block runs on
			// success and failure alike.
			throw e;
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			// 释放网络连接资源
			closeAll();
		}

		// The response bytes are returned hex-encoded, the same form that send accepts as input.
		return HexStr.bufferToHex(data);
	}

	/**
	 * @Description：释放连接资源
	 */
	private final void closeAll() {
		// 关闭输出流
		try {
			// Each close is guarded on its own, so a null or failing stream, for example when the
			// connection never opened, does not stop the later cleanup steps.
			outputStream.close();
		} catch (Exception e) {

		}
		// 关闭输入流
		try {
			inputStream.close();
		} catch (Exception e) {
		}
		// 关闭http连接
		try {
			connection.disconnect();
		} catch (Exception e) {
		}
	}

	/**
	 * @Description：获取地址参数
	 * @return
	 */
	public String getStrUrl() {
		return strUrl;
	}

	/**
	 * A new URL affects only later sends, since each send opens its own connection.
	 */
	public void setStrUrl(String strUrl) {
		this.strUrl = strUrl;
	}

	public static void main(String[] args) {

	}

	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * Takes effect on the next send, because the timeout is applied when a connection is opened.
	 */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

}
