/*
 * The library's one short example, run by example/run.sh against the two stand-ins in stubs/:
 * a MAC from SoftHSM, a MAC from SJL05Hsm, a bean packed and unpacked with PDU, and one SMS
 * through VMobile. Run: java -cp CLASSPATH example/Example.java HSM_PORT
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import com.garbebex.common.pdu.PDU;
import com.garbebex.common.vmobile.VMobile;
import com.garbebex.hsm.sjl05.SJL05Hsm;
import com.garbebex.hsm.softhsm.SoftHSM;

import unnamed.StringDecoder;

public class Example {

	public static class Payment {
		private String card;
		private Long amount;
		public String getCard() { return card; }
		public void setCard(String card) { this.card = card; }
		public Long getAmount() { return amount; }
		public void setAmount(Long amount) { this.amount = amount; }
	}

	/**
	 * Every encoded setting name and layout name below passes through this decoder.
	 */
	static String d(String s) {
		return StringDecoder.decodeString(s);
	}

	/**
	 * Each argument becomes one line of a temporary .ini file, written as UTF-8 and deleted when
	 * the JVM exits; the path is handed to the HSM constructors.
	 */
	static String write(String... lines) throws Exception {
		File f = File.createTempFile("example", ".ini");
		f.deleteOnExit();
		Files.write(f.toPath(), Arrays.asList(lines));
		return f.getPath();
	}

	public static void main(String[] args) throws Exception {
		String data = "4E6F77206973207468652074696D6520666F7220616C6C20";

		// One encoded section header and a MAK line holding a 32-digit key; desMac is then called
		// with that key name, a null second argument and an 18-digit all-zero third argument.
		SoftHSM soft = new SoftHSM(write("[" + d("HEMGWEK") + "]", "MAK=0123456789ABCDEFFEDCBA9876543210"));
		System.out.println("SoftHSM desMac: " + soft.desMac("MAK", null, "000000000000000000", data));

		// args[0] is the HSM port; the settings use the same keys SJL05HsmTest writes for port,
		// host and backup. Running without an argument throws ArrayIndexOutOfBoundsException
		// before any connection.
		SJL05Hsm hsm = new SJL05Hsm(write("[" + d("HEMGWEK") + "]", d("QOQX") + "=" + args[0],
				d("NALNMWL") + "=127.0.0.1", d("CABIMWL") + "=127.0.0.1", d("UIPGLQS") + "=30"));
		System.out.println("SJL05Hsm generateMac: "
				+ hsm.generateMac("0102", "0123456789ABCDEF", "1112131415161718", data, "0000000000000001"));

		// The three %s are filled below with the property name, an encoded type and a number.
		String field = "<" + d("GIHPA") + " " + d("oapg") + "='%s' " + d("uysg") + "='%s' " + d("mem") + "='%s'/>";
		PDU pdu = new PDU("<payment>" + String.format(field, "card", d("bsb"), "8")
				+ String.format(field, "amount", d("oup") + d("eeb"), "4") + "</payment>");
		Payment p = new Payment();
		p.setCard("62220202");
		p.setAmount(1999L);
		String packed = pdu.pack(p);
		// unpack fills the Payment passed in, and its result is cast back to Payment.
		Payment back = (Payment) pdu.unpack(packed, new Payment());
		System.out.println("PDU packed: " + packed + ", unpacked: card " + back.getCard() + " amount " + back.getAmount());

		VMobile vm = new VMobile();
		// The fourth argument is null, as in VMobileTest.
		vm.registerMobile("127.0.0.1", "demo", "demo-pass", null);
		// VMobileTest shows the stub echoing these values as from, to, type 8 and text.
		vm.sendSMS("10658001", "13800138000", 8, "Your code is 4711");
		vm.close();
		System.out.println("VMobile: SMS sent");
	}
}
