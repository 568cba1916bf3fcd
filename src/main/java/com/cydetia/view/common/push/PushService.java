package com.cydetia.view.common.push;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.tianan.R;

import java.util.HashMap;

/**
 * Push device requests to the server.
 */
public class PushService extends BaseService {

	private Context mContext;

	public PushService(Context context) {
		this.mContext = context;
	}

	/**
	 * 注销推送设备: the server stops pushing to this device.
	 *
	 * @param userID the push user ID of this device
	 */
	public void removePushDevice(String token, String userID, IDataCallback callback) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = R.string.push_device_destroy;
		vo.isPost = true;
		vo.requestDataMap = new HashMap<String, String>();
		if (!StringUtil.isEmpty(token)) {
			vo.requestDataMap.put("access_token", token);
		}
		if (!StringUtil.isEmpty(userID)) {
			vo.requestDataMap.put("userID", userID);
		}
		vo.parser = null;
		vo.errorParser = new ErrorParser();
		getDataFromServer(mContext, vo, callback);
	}
}
