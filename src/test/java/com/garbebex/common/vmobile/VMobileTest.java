/*
 * Tests VMobile against an SMS gateway stub started once for the whole class with one user name
 * and password. The stub prints one line per event, so each test reads the gateway's output in
 * order. Two sends show up as two SMS lines with from, to, type and text. A wrong password raises
 * VMobileException and prints a refusal line. The timeouts keep a blocked readLine from hanging
 * the run.
 */
package com.garbebex.common.vmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.garbebex.StandIn;

public class VMobileTest {

	static StandIn gateway;

	@BeforeClass
	public static void startGateway() throws Exception {
		gateway = new StandIn("SmsGatewayStub.java", "alice", "s3cret");
	}

	@AfterClass
	public static void stopGateway() {
		gateway.close();
	}

	@Test(timeout = 20000)
	public void logsInAndSendsMessages() throws Exception {
		VMobile vm = new VMobile();
		vm.registerMobile("127.0.0.1", "alice", "s3cret", null);
		vm.sendSMS("10658001", "13800138000", 8, "Hello there");
		vm.sendSMS("10658002", "13900139000", 15, "second one");
		assertEquals("SMS from=10658001 to=13800138000 type=8 text=Hello there", gateway.readLine());
		assertEquals("SMS from=10658002 to=13900139000 type=15 text=second one", gateway.readLine());
		vm.close();
	}

	@Test(timeout = 20000)
	public void wrongPasswordIsRefused() throws Exception {
		VMobile vm = new VMobile();
		try {
			vm.registerMobile("127.0.0.1", "alice", "wrong", null);
			fail("logged in with a wrong password");
		} catch (VMobileException expected) {
		} finally {
			// close runs in finally, so the connection is released even though the login failed.
			vm.close();
		}
		assertEquals("login refused for alice", gateway.readLine());
	}
}
