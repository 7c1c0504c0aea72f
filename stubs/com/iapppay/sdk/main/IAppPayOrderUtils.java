// Stand-in for the iapppay order helper: builds the order as JSON text, unsigned; refuses every
// signature check.
package com.iapppay.sdk.main;

import org.json.JSONException;
import org.json.JSONObject;

public class IAppPayOrderUtils {

	private String appid;
	private Integer waresid;
	private String cporderid;
	private String appuserid;
	private Float price;
	private String cpprivateinfo;
	private String notifyurl;

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setWaresid(int waresid) {
		this.waresid = Integer.valueOf(waresid);
	}

	public void setCporderid(String cporderid) {
		this.cporderid = cporderid;
	}

	public void setAppuserid(String appuserid) {
		this.appuserid = appuserid;
	}

	public void setPrice(float price) {
		this.price = Float.valueOf(price);
	}

	public void setCpprivateinfo(String cpprivateinfo) {
		this.cpprivateinfo = cpprivateinfo;
	}

	public void setNotifyurl(String notifyurl) {
		this.notifyurl = notifyurl;
	}

	/**
	 * The order as JSON text of the fields set (unset ones are left out). The key is not used:
	 * the stand-in signs nothing.
	 */
	public String getTransdata(String privateKey) {
		JSONObject order = new JSONObject();
		try {
			order.put("appid", appid);
			order.put("waresid", waresid);
			order.put("cporderid", cporderid);
			order.put("appuserid", appuserid);
			if (price != null) {
				// Through its text, so 0.99f stays 0.99 and not 0.9900000095367432.
				order.put("price", Double.parseDouble(price.toString()));
			}
			order.put("cpprivateinfo", cpprivateinfo);
			order.put("notifyurl", notifyurl);
		} catch (JSONException e) {
			throw new IllegalStateException("price is not a number: " + price, e);
		}
		return order.toString();
	}

	/** Always false: no signature can be verified here. */
	public static boolean checkPayResult(String signValue, String publicKey) {
		return false;
	}
}
