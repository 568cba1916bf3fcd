/*
 * Holds view references for a notification list row. The public fields are grouped by row kind:
 * follow, comment, request, service, system and booking, plus a set of agree and refuse reply
 * controls. Both adapters reuse a recycled row only when its tag is an instance of this class.
 */
package com.cydetia.view.main.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.MTextView;

/**
 * It has no constructor or logic, so every field stays null until the code that builds a row
 * assigns it.
 */
public class NotificationViewHolder {
	//赞评转通知相关参数
	public RelativeLayout follow_rl;
	public TextView follow_msg;
	public TextView follow_time;
	//评论通知相关参数
	public RelativeLayout comment_rl;
	public ImageView comment_user_head;
	public TextView comment_user_name;
	public TextView comment_user_time;
	public TextView comment_summary;
	public TextView comment_status;
	//请求通知相关参数
	public RelativeLayout request_rl;
	public ImageView request_user_head;
	public TextView request_user_name;
	public TextView request_user_time;
	public TextView request_summary;
	public TextView request_status;
	//服务通知相关参数
	public RelativeLayout service_rl;
	public TextView service_title;
	/**
	 * The service group mixes plain TextViews with the app's own IconView and MTextView widgets,
	 * so their types must match the inflated layout.
	 */
	public IconView service_icon;
	public TextView service_time;
	public MTextView service_summary;
	//系统通知相关参数
	public RelativeLayout system_rl;
	public TextView system_msg;
	public TextView system_notice;
	public TextView system_url;
	public TextView system_time;
	//信息通知相关参数
	public RelativeLayout booking_rl;
	public ImageView booking_user_head;
	public TextView booking_user_name;
	public TextView booking_user_time;
	public TextView booking_summary;
	public TextView booking_status;
	//通知回复
	public RelativeLayout no_dealed;
	public RelativeLayout dealed;
	public TextView button_agree;
	public TextView button_refuse;
	public ImageView icon_agree;
	public TextView deal_msg;
}
