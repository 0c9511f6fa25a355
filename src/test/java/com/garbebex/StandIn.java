/*
 * Test helper that runs a source file from stubs/ with the running JVM's own java launcher,
 * relative to the working directory, and merges the child's error output into its standard output.
 * The constructor blocks until the first line arrives and fails unless that line contains
 * "listening". Tests therefore talk to the stub only once it is ready. readLine then returns the
 * stub's later lines in order, and close destroys the process.
 */
package com.garbebex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one stand-in from stubs/ as its own process, and reads the lines it prints.
 */
public class StandIn implements AutoCloseable {

	private final Process process;
	private final BufferedReader out;

	public StandIn(String source, String... args) throws IOException {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("stubs" + File.separator + source);
		cmd.addAll(Arrays.asList(args));
		process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String first = out.readLine();
		// first is null when the process ends before printing; close still runs so no child is
		// left behind.
		if (first == null || !first.contains("listening")) {
			close();
			throw new IOException(source + " did not start: " + first);
		}
	}

	public String readLine() throws IOException {
		return out.readLine();
	}

	@Override
	public void close() {
		process.destroy();
	}

	/** A loopback port that nothing listens on now. */
	public static int freePort() throws IOException {
		// The socket is closed on return, so the port has no listener and a stub can bind it.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}
}
