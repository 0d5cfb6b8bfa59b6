package com.ibm.dsml2.parser;

/**
 * Stand-in for the outside DSMLv2 parser library: the result code of a response (the LDAP result
 * codes, 0 for success) with its description.
 */
public class ResultCode {
	private int code;
	private String descr;

	public ResultCode() {
	}

	public ResultCode(int code, String descr) {
		this.code = code;
		this.descr = descr;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
}
