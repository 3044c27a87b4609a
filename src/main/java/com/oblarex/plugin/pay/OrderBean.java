/*
 * A model of an order response whose result carries code, msg and a payurl string.
 */
package com.oblarex.plugin.pay;

public class OrderBean {
	private ResultBean result;

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean {
		private int code;
		private String msg;
		private String payurl;

		public int getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public String getPayurl() {
			return payurl;
		}
	}
}
