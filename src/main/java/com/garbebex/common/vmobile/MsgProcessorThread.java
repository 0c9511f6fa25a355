package com.garbebex.common.vmobile;

import com.garbebex.common.pdu.PDU;

import unnamed.StringDecoder;

public class MsgProcessorThread extends Thread {

	private IMsgProcessor imp = null;

	private String strContent;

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
		PDU p = null;
		REQ_MT req_mt = new REQ_MT();
		String prop = StringDecoder.decodeString("");

		try {
			p = new PDU(prop);

			p.unpack(strContent, req_mt);

			imp.smsRecv(req_mt.getMobile(), req_mt.getMsgfmt(), req_mt.getMsg());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
