/*
 * Builds an Alipay order string from the cached server config, signs it with RSA and runs the
 * Alipay PayTask on a new thread. The static partner, seller and key fields are read once, when
 * the class loads, so buildOrderString and signContent use whatever config was cached at that
 * moment. pay2 posts the raw result plus the amount to a Handler. The Handler parses the status
 * and calls the PayCallback: status 9000 counts as success, 8000 only shows a toast, and anything
 * else is a failure.
 */
package com.community.games.app.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.community.games.app.AppCacheKeys;
import com.community.games.app.entity.ServerConfig;
import com.community.games.app.pay.PayLauncher.PayCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlipayPayer {
	private static ServerConfig config=AppCacheKeys.ServerConfigCache.INSTANCE.getServerConfig();
	// 商户PID
	public static String partner=config.getPartner();
	// 商户收款账号
	public static String sellerId=config.getSeller_id();
	// 商户私钥，pkcs8格式
	public static String privateKey=config.getPrivate_key();

	private Activity activity;

	private PayCallback callback;

	public AlipayPayer(Activity activity, PayCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * The signature is computed over payInfo alone, before the sign and sign_type fields are
	 * appended to it.
	 */
	public void pay2(final String payInfo,final double amount) {
		// 完整的符合支付宝参数规范的订单信息
		String orderInfo = payInfo + "&sign=" + "\"" + signContent(payInfo) + "\"" + "&" + getSignType();
		// The PayTask call runs off the calling thread, and its result comes back only through
		// handler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo,true);
				Message msg = new Message();
				msg.what = 1;
				// 结果后附带充值金额
				msg.obj = result+"-"+amount;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Every value is wrapped in double quotes and joined with &. The service, payment type,
	 * charset, 30m timeout and return_url fields are fixed.
	 */
	public static String buildOrderString(String subject, String body, String price, String orderNo, String payUrl) {
		String orderInfo = "partner=" + "\"" + partner + "\"";
		orderInfo += "&seller_id=" + "\"" + sellerId + "\"";
		orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + payUrl + "\"";
		orderInfo += "&service=" + "\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=" + "\"1\"";
		orderInfo += "&_input_charset=" + "\"utf-8\"";
		orderInfo += "&it_b_pay=" + "\"30m\"";
		orderInfo += "&return_url=" + "\"m.alipay.com\"";
		return orderInfo;
	}

	public static String signContent(String content) {
		String sign = "";
		try {
			// URLEncoder turns the Base64 characters + and / into %2B and %2F. If the charset is
			// unsupported, sign stays empty.
			sign = URLEncoder.encode(RsaSigner.sign(content, privateKey), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sign;
	}

	public static String getSignType() {
		String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
		return getSignType;
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates this
	 * AlipayPayer, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.parse();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					callback.onSuccess2("支付宝", "支付成功！");
				} else {
					// For 8000 no callback fires, so the caller is told nothing in this case.
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
						callback.onFailure("支付宝", "支付失败！");
					}
				}
			}
				break;
			default:
				break;
			}
		};
	};

}
