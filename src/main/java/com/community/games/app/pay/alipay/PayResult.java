/*
 * Finds the status in a semicolon-separated payment result; getResultStatus stays null until parse
 * has run.
 */
package com.community.games.app.pay.alipay;

// 支付宝支付结果：resultStatus={..};memo={..};result={..}
public class PayResult {
	private String rawResult;

	private String resultStatus;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parse() {
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus=")) {
				// Keeps the text between the first '{' and the last '}', so "resultStatus={123}"
				// gives "123".
				resultStatus = item.substring(item.indexOf("{") + 1, item.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
