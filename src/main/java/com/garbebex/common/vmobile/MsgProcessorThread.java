/*
 * Runs as a worker thread for one received packet body. It unpacks the hex string through a PDU
 * built from a decoded property string into a fresh REQ_MT, then hands sender, format and text to
 * the IMsgProcessor callback. setImp and setStrContent must be called before start(). Any failure
 * is printed and goes no further than this thread.
 */
package com.garbebex.common.vmobile;

import com.garbebex.common.pdu.PDU;

import unnamed.StringDecoder;

public class MsgProcessorThread extends Thread {

	private IMsgProcessor imp = null;

	private String strContent;

	/**
	 * Serves as the target object passed to PDU.unpack. After unpacking, its three fields supply
	 * the arguments for smsRecv.
	 */
	public static class REQ_MT {
		private String mobile;

		private Long msgfmt;

		private String msg;

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public Long getMsgfmt() {
			return msgfmt;
		}

		public void setMsgfmt(Long msgfmt) {
			this.msgfmt = msgfmt;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

	}

	public String getStrContent() {
		return strContent;
	}

	public void setStrContent(String strContent) {
		this.strContent = strContent;
	}

	public IMsgProcessor getImp() {
		return imp;
	}

	public void setImp(IMsgProcessor imp) {
		this.imp = imp;
	}

	@Override
	public void run() {
		// A new request object on each run keeps threads from sharing parsed data.
		REQ_MT request = new REQ_MT();
		String prop = StringDecoder.decodeString("");

		try {
			PDU p = new PDU(prop);

			p.unpack(strContent, request);

			// A null imp throws here, and the catch below prints that exception along with unpack
			// errors.
			imp.smsRecv(request.getMobile(), request.getMsgfmt(), request.getMsg());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
