package com.garbebex.common.vmobile;

public interface IMsgProcessor {
	/**
	 * @param sender     发送方号码
	 * @param msgfmt     短消息格式
	 * @param msgContent 短消息内容
	 */
	public abstract void smsRecv(String sender, Long msgfmt, String msgContent);
}
