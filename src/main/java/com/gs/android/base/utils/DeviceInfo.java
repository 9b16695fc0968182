/*
 * Reports the device brand, model, API level and OS release as JSON and looks up single fields
 * from it.
 */
package com.gs.android.base.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

public class DeviceInfo
{
	
	private final Context mContext;

	
	public DeviceInfo(Context c)
	{
		mContext = c;
	}
	
	/**
	 * Rebuilds and logs the JSON on each call; a missing key yields "", and "sdk" comes back as
	 * its number in text.
	 */
	public String getVal(String key){
		String result = "";
		try {
			JSONObject json = this.getDeviceInfo();
			result = json.getString(key);
		} catch (Exception e){
			result = "";
		}
		return result;
	}
	public JSONObject getDeviceInfo()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("brand", Build.BRAND);
			json.put("model", Build.MODEL);
			json.put("sdk", Build.VERSION.SDK_INT);
			json.put("release", Build.VERSION.RELEASE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		LogUtils.d( "head:" + json.toString());
		return json;
	}

	private String translateNullValue(String paramString)
	{
		if (paramString != null)
			return paramString;
		return "";
	}
}
