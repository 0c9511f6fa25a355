/*
 * Wraps a java.net.Socket with buffered streams for one request and reply. The address is fixed at
 * construction, connect opens the socket, write flushes at once, read performs a single read, and
 * close releases everything.
 */
package com.garbebex.hsm.sjl05;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import com.garbebex.hsm.sjl05.ShareVar.Config;

public class SecSocket {
	public Socket socket = null;
	public String serverAddress = null;
	public int serverPort = 0;
	public BufferedInputStream input = null;
	public BufferedOutputStream output = null;
	
	public SecSocket( String serverAddress, int serverPort ) {
		setServerAddress( serverAddress );
		setServerPort( serverPort );
	}
	
	/**
	 * Reads Config.host and Config.port now, so a later change to Config does not affect this
	 * instance.
	 */
	public SecSocket() {
		this( Config.host, Config.port );
	}


	public void SecSocketBack() {
		
	}

	public void connect() throws UnknownHostException, IOException {
		socket = new Socket( getServerAddress(), getServerPort() );
		socket.setReuseAddress( true );
		// Linger on with a zero timeout makes close drop unsent data and reset the connection
		// instead of shutting it down gracefully.
		socket.setSoLinger( true, 0 );
		input = new BufferedInputStream( socket.getInputStream() );
		output = new BufferedOutputStream( socket.getOutputStream() );
	}
	
	/**
	 * Flushes so the request leaves before the caller blocks in read; the return value is always
	 * 0.
	 */
	public int write( byte[] b, int pos, int len ) throws IOException {
		output.write( b, pos, len );
		output.flush();
		return 0;
	}
	
	/**
	 * Returns the count read, or -1 at end of stream; one call may return fewer than len bytes.
	 */
	public int read( byte[] b, int pos, int len ) throws IOException {	
		return input.read( b, pos, len );
	}
	
	public int getServerPort() {
		return serverPort;
	}
	
	public String getServerAddress() {
		return serverAddress;
	}
	
	public void setServerPort( int port ) {
		this.serverPort = port;
	}
	
	public void setServerAddress( String host ) {
		this.serverAddress = host;
	}
	
	/**
	 * The null checks let close run after a connect that failed before the socket or streams
	 * existed.
	 */
	public void close() throws IOException {
		if ( socket != null )
			socket.close();
		if ( input != null )
			input.close();
		if ( output != null )
			output.close();
	}
}
