package com.hikvision.util;

/**
 * Result of an activation or deactivation. A new result reports success until setResult(false).
 */
public class OperateResult {

	private boolean result = true;

	private int errorcode;

	private String msg;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
