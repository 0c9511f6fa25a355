/*
 * Tests PDU packing and unpacking of every field type against one fixed layout, LAYOUT, and its
 * expected hex string, PACKED. LAYOUT is built with field(), which writes the encoded element and
 * attribute names and decodes the attribute names it is given. Msg carries a Stringlength rule, so
 * packing also validates the bean. Inner is a nested bean that the layout names by class. sample()
 * gives the values that pack to PACKED, and the second test checks that short input and an invalid
 * bean fail with messages that name the field.
 */
package com.garbebex.common.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.garbebex.common.validate.ValidateException;
import com.garbebex.common.validate.rule.Stringlength;

import unnamed.StringDecoder;

public class PDUTest {

	/**
	 * The nested bean behind the inner field; the layout gives its class name so unpack can fill a
	 * value of this type.
	 */
	public static class Inner {
		private String a;
		private Long b;
		public String getA() { return a; }
		public void setA(String a) { this.a = a; }
		public Long getB() { return b; }
		public void setB(Long b) { this.b = b; }
	}

	/**
	 * noteLen and itemCount are left unset by sample(); the packed string still carries them,
	 * derived from note and items.
	 */
	public static class Msg {
		@Stringlength(min = 2, max = 2)
		private String code;
		private String flag, title, note;
		private Long amount, seq, noteLen, itemCount;
		private List<?> items;
		private Inner inner;
		public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }
		public String getFlag() { return flag; }
		public void setFlag(String flag) { this.flag = flag; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
		public Long getAmount() { return amount; }
		public void setAmount(Long amount) { this.amount = amount; }
		public Long getSeq() { return seq; }
		public void setSeq(Long seq) { this.seq = seq; }
		public Long getNoteLen() { return noteLen; }
		public void setNoteLen(Long noteLen) { this.noteLen = noteLen; }
		public Long getItemCount() { return itemCount; }
		public void setItemCount(Long itemCount) { this.itemCount = itemCount; }
		public List<?> getItems() { return items; }
		public void setItems(List<?> items) { this.items = items; }
		public Inner getInner() { return inner; }
		public void setInner(Inner inner) { this.inner = inner; }
	}

	static String d(String s) {
		return StringDecoder.decodeString(s);
	}

	/** One field element; attrs are pairs of the code's encoded attribute name and a value. */
	public static String field(String name, String type, String body, String... attrs) {
		// Each attrs pair is decoded by name only, while its value is copied as given; an odd
		// attrs length makes attrs[i + 1] throw.
		StringBuilder sb = new StringBuilder("<" + d("GIHPA") + " " + d("oapg") + "='" + name + "' " + d("uysg") + "='" + type + "'");
		for (int i = 0; i < attrs.length; i += 2) {
			sb.append(' ').append(d(attrs[i])).append("='").append(attrs[i + 1]).append('\'');
		}
		return sb.append('>').append(body).append("</").append(d("GIHPA")).append('>').toString();
	}

	/**
	 * With "mem" 2, code "1A" packs to 4 hex digits, "001A", so the value is a length in bytes.
	 * note and items take their lengths from the fields named in their "mem" value, noteLen and
	 * itemCount.
	 */
	static final String LAYOUT = "<msg>"
			+ field("code", d("ie{"), "", "mem", "2", "mrdh", "0", "mnnmuruof", "0")
			+ field("flag", d("ie{"), "", "mem", "3", "srdh", "FF", "snnmuruof", "FF")
			+ field("title", d("bsb"), "", "mem", "4", "srdh", "00", "utlo", d("2"))
			+ field("amount", d("oup"), "", "mem", "2")
			+ field("seq", d("oup") + d("eeb"), "", "mem", "3")
			+ field("noteLen", d("oup"), "", "mem", "1")
			+ field("note", d("waq") + d("bsb"), "", "mem", "noteLen")
			+ field("itemCount", d("oup"), "", "mem", "1")
			+ field("items", d("btq"), "", "mem", "itemCount", "btqpbl", "2")
			+ field("inner", d("ie{"), field("a", d("ie{"), "", "mem", "1") + field("b", d("oup"), "", "mem", "2"),
					"mem", "3", "cednhjhu|", Inner.class.getName())
			+ "</msg>";

	/**
	 * Traced: code 001A; flag AB filled to 3 bytes with FF; title "Hi" as bytes 4869 filled with
	 * 00 to 4 bytes; amount 300 = 0x012C; seq 1234 as the digits 001234; noteLen 02, note "ok" =
	 * 6F6B; itemCount 02, items 0102 and A0B0; inner a=7F, b=0005.
	 */
	static final String PACKED = "001A" + "ABFFFF" + "48690000" + "012C" + "001234" + "02" + "6F6B" + "02" + "0102A0B0"
			+ "7F0005";

	/**
	 * Leaves noteLen and itemCount null so the test can show that pack fills noteLen.
	 */
	static Msg sample() {
		Msg m = new Msg();
		m.setCode("1A");
		m.setFlag("AB");
		m.setTitle("Hi");
		m.setAmount(300L);
		m.setSeq(1234L);
		m.setNote("ok");
		m.setItems(Arrays.asList("0102", "A0B0"));
		Inner in = new Inner();
		in.setA("7F");
		in.setB(5L);
		m.setInner(in);
		return m;
	}

	@Test
	public void packsAndUnpacksEveryFieldType() throws Exception {
		Msg m = sample();
		assertEquals(PACKED, new PDU(LAYOUT).pack(m));
		// pack writes the length it derives back into the bean, so noteLen is 2 after packing.
		assertEquals(Long.valueOf(2), m.getNoteLen());

		Msg back = (Msg) new PDU(LAYOUT).unpack(PACKED, new Msg());
		assertEquals("1A", back.getCode());
		assertEquals("AB", back.getFlag());
		assertEquals("Hi", back.getTitle());
		assertEquals(Long.valueOf(300), back.getAmount());
		assertEquals(Long.valueOf(1234), back.getSeq());
		assertEquals(Long.valueOf(2), back.getNoteLen());
		assertEquals("ok", back.getNote());
		// items comes back as two 2-byte hex strings, the items field's last attribute value.
		assertEquals(Arrays.asList("0102", "A0B0"), back.getItems());
		assertEquals("7F", back.getInner().getA());
		assertEquals(Long.valueOf(5), back.getInner().getB());
	}

	@Test
	public void rejectsShortMessagesAndInvalidBeans() throws Exception {
		try {
			// Twelve digits cover code (4) and flag (6) but only 2 of title's 8, so the error
			// names title.
			new PDU(LAYOUT).unpack(PACKED.substring(0, 12), new Msg());
			fail("a message shorter than its layout was unpacked");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("title"));
		}
		Msg bad = sample();
		// A one-character code breaks Stringlength(min = 2, max = 2); pack reports it as a
		// ValidateException cause, with a message naming code.
		bad.setCode("1");
		try {
			new PDU(LAYOUT).pack(bad);
			fail("a bean that fails validation was packed");
		} catch (Exception e) {
			assertTrue(e.getCause() instanceof ValidateException);
			assertTrue(e.getMessage().contains("code"));
		}
	}
}
