package com.garredor.weiqing;

/**
 * The encoded names of the fields that the server reads.
 */
public class constant {
	public static final String base64_wid = UexAPI.encodeStr("wid");
	public static final String base64_access_token = UexAPI.encodeStr("access_token");
	public static final String base64_dev = UexAPI.encodeStr("dev");
	public static final String base64_content = UexAPI.encodeStr("content");
	public static final String base64_bid = UexAPI.encodeStr("bid");
	public static final String base64_fid = UexAPI.encodeStr("fid");
	public static final String base64_type = UexAPI.encodeStr("type");
	public static final String base64_address = UexAPI.encodeStr("address");
	public static final String base64_time = UexAPI.encodeStr("time");
	public static final String base64_money = UexAPI.encodeStr("money");
}
