package com.garredor.weiqing;

import android.content.Context;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts to the server through AQuery (a byte[] value makes it a multipart upload) and calls back
 * on the main thread: suc when the server answers error_code "0", fail otherwise.
 */
public class MyAjax {

	public interface CallBack {
		void suc(JSONObject json) throws JSONException;

		void fail(NetStatus status, JSONObject json) throws JSONException;
	}

	private final AQuery aq;

	public MyAjax(Context context) {
		aq = new AQuery(context);
	}

	public void ajax(String url, Map<String, ?> params, final CallBack callBack) {
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {
					if (json == null) {
						callBack.fail(NetStatus.NO_ANSWER, new JSONObject().put("code", status.getCode())
								.put("message", status.getMessage()));
					} else if ("0".equals(json.optString("error_code"))) {
						callBack.suc(json);
					} else {
						callBack.fail(NetStatus.REFUSED, json);
					}
				} catch (JSONException e) {
					Log.e("MyAjax", url, e);
				}
			}
		});
	}
}
