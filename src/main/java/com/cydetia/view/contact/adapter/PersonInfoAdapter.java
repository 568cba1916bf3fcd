/*
 * Builds one scrolling row per MPersonComplete, showing a person's business card, basic details,
 * contact methods, work history and education. getView inflates a fresh row layout and fills five
 * containers by calling the private builders getCard, getBasic, getContact, getWork and getEdu,
 * each of which inflates its own sub-layout. getBasic and getContact return null when no field
 * holds data, and getView then adds a placeholder message in their place. The isMe flag, fixed at
 * construction, decides whether empty fields keep their rows visible so the owner can see what is
 * missing, and whether the edit link appears.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.personInfo.MEducation;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonConn;
import com.cydetia.mobile.esn.model.personInfo.MWorkInfo;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoAdapter extends BaseAdapter {

	/**
	 * Held by reference from the constructor, so getCount and getView see later changes to the
	 * caller's list. A null list makes getCount throw.
	 */
	private List<MPersonComplete> mInfos;
	
	private Context mContext;
	private String mAccessToken;

	private String mCommunityID;
	
	/**
	 * True when the profile belongs to the viewer. It shows the modify link and keeps empty phone,
	 * mobile and email rows visible. For the other fields it only skips hiding them.
	 */
	boolean isMe = false;
	
	/**
	 * The context is used for every inflate and every startActivity call, so it must be able to
	 * start activities. An Activity context meets this.
	 */
	public PersonInfoAdapter(Context context, String accessToken ,String communityID, ArrayList<MPersonComplete> infoList, boolean isMe) {
		mContext = context; 
		mCommunityID = communityID;
		mAccessToken = accessToken;
		mInfos = infoList;
		this.isMe = isMe;
	}

	@Override
	public int getCount() {
		// One row per person entry; an empty list gives an empty list view.
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MPersonComplete mPersonAll = mInfos.get(position);
		// A new row is inflated on every call and convertView is never used, so each container
		// starts empty and the addView calls below never stack onto content from an earlier row.
		View view = View.inflate(mContext, R.layout.view_person_info_all, null);
		// The holder is local to this call and is never attached with setTag; it only groups the
		// container lookups.
		final ViewHolder holder = new ViewHolder();
		holder.person_info_cards = (LinearLayout) view.findViewById(R.id.person_info_cards);
		
		MPersonCard card = mPersonAll.getCard();
		// The card is optional; without one the whole card container is removed from layout with
		// GONE rather than left as empty space.
		if (card != null) {
			holder.person_info_cards.setVisibility(View.VISIBLE);
			View cardView = getCard(mContext, card);
			holder.person_info_cards.addView(cardView);
		}else{
			holder.person_info_cards.setVisibility(View.GONE);
		}
		
		holder.person_basic_info = (LinearLayout) view.findViewById(R.id.person_basic_info);
		holder.modify_info = (TextView) view.findViewById(R.id.modify_info);
		// The edit link follows isMe only and does not depend on the data.
		if (isMe) {
			holder.modify_info.setVisibility(View.VISIBLE);
		}else{
			holder.modify_info.setVisibility(View.GONE);
		}
		holder.person_contact_info = (LinearLayout) view.findViewById(R.id.person_contact_info);
		// getPerson() is dereferenced here and again below without a check, so every entry must
		// carry a person object.
		MPersonBasic personBasic = mPersonAll.getPerson().getPersonBasic();
		
		if (personBasic != null) {
			View basicView = getBasic(mContext, personBasic);
			// A non-null personBasic whose name, sex, birth and description are all empty still
			// yields null from getBasic. It therefore gets the same placeholder as a missing
			// personBasic.
			if (basicView == null) {
				View notificationView = View.inflate(mContext, R.layout.view_notification, null);
				TextView messageTV = (TextView) notificationView.findViewById(R.id.messageTV);
				messageTV.setText("暂未添加");
				holder.person_basic_info.setVisibility(View.VISIBLE);
				holder.person_basic_info.addView(notificationView);
			}else{
				holder.person_basic_info.addView(basicView);
			}
			// Contact data is read whether or not personBasic is present. Without it, the basic
			// section shows the placeholder and the contact section shows the connection data.
			MPersonConn personConn = mPersonAll.getPerson().getPersonConn();
			
			// A null personConn and one whose fields are all empty both return null. Both cases
			// fall to the same placeholder text.
			View contactView = getContact(mContext, personConn);
			if (contactView == null) {
				View notificationView = View.inflate(mContext, R.layout.view_notification, null);
				TextView messageTV = (TextView) notificationView.findViewById(R.id.messageTV);
				messageTV.setText("暂未添加");
				holder.person_contact_info.setVisibility(View.VISIBLE);
				holder.person_contact_info.addView(notificationView);
			}else{
				holder.person_contact_info.addView(contactView);
			}
			
		}else{
			// The basic section shows its placeholder directly, because getBasic would dereference
			// the null personBasic.
			View notificationView = View.inflate(mContext, R.layout.view_notification, null);
			TextView messageTV = (TextView) notificationView.findViewById(R.id.messageTV);
			messageTV.setText("暂未添加");
			holder.person_basic_info.setVisibility(View.VISIBLE);
			holder.person_basic_info.addView(notificationView);
			
			View contactView = getContact(mContext, mPersonAll.getPerson().getPersonConn());
			if (contactView != null) {
				holder.person_contact_info.addView(contactView);
			}else{
				View notificationView2 = View.inflate(mContext, R.layout.view_notification, null);
				TextView messageTV2 = (TextView) notificationView2.findViewById(R.id.messageTV);
				messageTV2.setText("暂未添加");
				holder.person_contact_info.setVisibility(View.VISIBLE);
				holder.person_contact_info.addView(notificationView2);
			}
		}
		
		holder.person_info_works = (LinearLayout) view.findViewById(R.id.person_info_works);
		List<MWorkInfo> works = mPersonAll.getPerson().getWorks();
		// Each work entry becomes its own inflated view, appended in list order. A null list and
		// an empty list are treated alike.
		if (works != null && works.size() > 0) {
			holder.person_info_works.setVisibility(View.VISIBLE);
			for (MWorkInfo work : works) {
				View workView = getWork(mContext, work);
				holder.person_info_works.addView(workView);
			}
		}else{
			// The works section is made visible in both branches, so it always shows either
			// entries or the "no work experience" message.
			holder.person_info_works.setVisibility(View.VISIBLE);
			View notificationView = View.inflate(mContext, R.layout.view_notification, null);
			TextView messageTV = (TextView) notificationView.findViewById(R.id.messageTV);
			messageTV.setText("暂未添加工作经历");
			holder.person_info_works.addView(notificationView);
		}
		
		holder.person_info_edus = (LinearLayout) view.findViewById(R.id.person_info_edus);
		List<MEducation> edus = mPersonAll.getPerson().getEducations();
		// Education follows the same pattern as works: one view per entry in list order, otherwise
		// a visible placeholder with its own message.
		if (edus != null && edus.size() > 0) {
			holder.person_info_edus.setVisibility(View.VISIBLE);
			for (MEducation edu : edus) {
				View eduView = getEdu(mContext, edu);
				holder.person_info_edus.addView(eduView);
			}
		}else{
			holder.person_info_edus.setVisibility(View.VISIBLE);
			View notificationView = View.inflate(mContext, R.layout.view_notification, null);
			TextView messageTV = (TextView) notificationView.findViewById(R.id.messageTV);
			messageTV.setText("暂未添加教育经历");
			holder.person_info_edus.addView(notificationView);
		}
		
		return view;
	}
	
	/**
	 * Builds the contact block from personConn. Phone, mobile and email have three outcomes: a
	 * filled row, an emptied but visible row when isMe, or a hidden row. The remaining fields only
	 * set visibility when they hold a value or the viewer is not the owner. Returns null when
	 * personConn is null or no field has a value.
	 */
	private View getContact(Context context, final MPersonConn personConn) {
		if (personConn == null) {
			return null;
		}
		// This flag is set only by non-empty fields, never by the isMe branches. An owner with
		// every field empty therefore still gets null, and the half-filled view is discarded.
		boolean haveContact = false;//判断是否有数据
		View view = View.inflate(mContext, R.layout.view_person_contact, null);
		LinearLayout home_tel_ll = (LinearLayout) view.findViewById(R.id.home_tel_ll);
		TextView home_tel = (TextView) view.findViewById(R.id.home_tel);
		// Only the phone row gets no click action here, unlike mobile and email. The card's phone
		// in getCard does dial.
		if (!StringUtil.isEmpty(personConn.getPhone())) {
			haveContact = true;
			home_tel_ll.setVisibility(View.VISIBLE);
			home_tel.setText(personConn.getPhone());
		}else if (isMe) {
			home_tel_ll.setVisibility(View.VISIBLE);
			home_tel.setVisibility(View.GONE);
		}else{
			home_tel_ll.setVisibility(View.GONE);
		}
		
		LinearLayout person_mobile_ll = (LinearLayout) view.findViewById(R.id.person_mobile_ll);
		TextView person_mobile = (TextView) view.findViewById(R.id.person_mobile);
		TextView card_send_msg = (TextView) view.findViewById(R.id.card_send_msg);
		if (!StringUtil.isEmpty(personConn.getMobile())) {
			haveContact = true;
			person_mobile_ll.setVisibility(View.VISIBLE);
			person_mobile.setText(personConn.getMobile());
			// ACTION_CALL dials immediately instead of opening the dialer. On Android this needs
			// the CALL_PHONE permission, and without it startActivity throws a SecurityException.
			person_mobile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+personConn.getMobile()));
					mContext.startActivity(intent);
				}
			});
			
			// The SMS action is wired only in this branch. In the isMe branch card_send_msg is
			// hidden; in the last branch the whole row containing it is hidden.
			card_send_msg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("smsto:"+personConn.getMobile());
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "");
					mContext.startActivity(it);
				}
			});
		}else if (isMe) {
			person_mobile_ll.setVisibility(View.VISIBLE);
			person_mobile.setVisibility(View.GONE);
			card_send_msg.setVisibility(View.GONE);
		}else{
			person_mobile_ll.setVisibility(View.GONE);
		}
		
		LinearLayout person_email_ll = (LinearLayout) view.findViewById(R.id.person_email_ll);
		TextView person_email = (TextView) view.findViewById(R.id.person_email);
		if (!StringUtil.isEmpty(personConn.getEmail())) {
			haveContact = true;
			person_email_ll.setVisibility(View.VISIBLE);
			person_email.setText(personConn.getEmail());
			// The email is sent as a one-element EXTRA_EMAIL array with empty subject and body,
			// and Intent.createChooser lets the user pick a sending app.
			person_email.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent= new Intent(android.content.Intent.ACTION_SEND); //启动分享发送的属性
					intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {personConn.getEmail()});
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					intent.setType("*/*");//分享发送的数据类型
					Intent chooser = Intent.createChooser(intent, "邮件选择");
					mContext.startActivity(chooser);
				}
			});
		}else if (isMe) {
			person_email_ll.setVisibility(View.VISIBLE);
			person_email.setVisibility(View.GONE);
		}else{
			person_email_ll.setVisibility(View.GONE);
		}
		LinearLayout person_qq_ll = (LinearLayout) view.findViewById(R.id.person_qq_ll);
		TextView person_qq = (TextView) view.findViewById(R.id.person_qq);
		// Unlike phone, mobile and email, these messaging and social rows have no isMe branch. An
		// empty value for the owner leaves the row at its layout default visibility and the text
		// unset.
		if (!StringUtil.isEmpty(personConn.getQq())) {
			haveContact = true;
			person_qq_ll.setVisibility(View.VISIBLE);
			person_qq.setText(personConn.getQq());
		}else if (!isMe) {
			person_qq_ll.setVisibility(View.GONE);
		}
		LinearLayout person_qq2_ll = (LinearLayout) view.findViewById(R.id.person_qq2_ll);
		TextView person_qq2 = (TextView) view.findViewById(R.id.person_qq2);
		if (!StringUtil.isEmpty(personConn.getQq2())) {
			haveContact = true;
			person_qq2_ll.setVisibility(View.VISIBLE);
			person_qq2.setText(personConn.getQq2());
		}else if (!isMe) {
			person_qq2_ll.setVisibility(View.GONE);
		}
		LinearLayout person_msn_ll = (LinearLayout) view.findViewById(R.id.person_msn_ll);
		TextView person_msn = (TextView) view.findViewById(R.id.person_msn);
		if (!StringUtil.isEmpty(personConn.getMsn())) {
			haveContact = true;
			person_msn_ll.setVisibility(View.VISIBLE);
			person_msn.setText(personConn.getMsn());
		}else if (!isMe) {
			person_msn_ll.setVisibility(View.GONE);
		}
		LinearLayout person_skype_ll = (LinearLayout) view.findViewById(R.id.person_skype_ll);
		TextView person_skype = (TextView) view.findViewById(R.id.person_skype);
		if (!StringUtil.isEmpty(personConn.getSkype())) {
			haveContact = true;
			person_skype_ll.setVisibility(View.VISIBLE);
			person_skype.setText(personConn.getSkype());
		}else if (!isMe) {
			person_skype_ll.setVisibility(View.GONE);
		}
		LinearLayout person_sina_ll = (LinearLayout) view.findViewById(R.id.person_sina_ll);
		TextView person_sina = (TextView) view.findViewById(R.id.person_sina);
		if (!StringUtil.isEmpty(personConn.getSinaWb())) {
			haveContact = true;
			person_sina_ll.setVisibility(View.VISIBLE);
			person_sina.setText(personConn.getSinaWb());
		}else if (!isMe) {
			person_sina_ll.setVisibility(View.GONE);
		}
		LinearLayout person_tencent_ll = (LinearLayout) view.findViewById(R.id.person_tencent_ll);
		TextView person_tencent = (TextView) view.findViewById(R.id.person_tencent);
		if (!StringUtil.isEmpty(personConn.getTencentWb())) {
			haveContact = true;
			person_tencent_ll.setVisibility(View.VISIBLE);
			person_tencent.setText(personConn.getTencentWb());
		}else if (!isMe) {
			person_tencent_ll.setVisibility(View.GONE);
		}
		LinearLayout person_weixin_ll = (LinearLayout) view.findViewById(R.id.person_weixin_ll);
		TextView person_weixin = (TextView) view.findViewById(R.id.person_weixin);
		if (!StringUtil.isEmpty(personConn.getWeixin())) {
			haveContact = true;
			person_weixin_ll.setVisibility(View.VISIBLE);
			person_weixin.setText(personConn.getWeixin());
		}else if (!isMe) {
			person_weixin_ll.setVisibility(View.GONE);
		}
		// Returning null, rather than a view of hidden rows, is what tells getView to add the
		// placeholder instead.
		if (!haveContact) {
			return null;
		}
		return view;
	}

	/**
	 * Fills the basic block the same way getContact does, with a two-way rule per field. Each
	 * non-empty field marks the block as having data. Returns null if none does, and the caller
	 * then shows the placeholder.
	 */
	private View getBasic(Context context, MPersonBasic personBasic) {
		boolean haveBasic = false;//判断是否有数据
		View view = View.inflate(mContext, R.layout.view_person_basic, null);
		
		LinearLayout user_name_ll = (LinearLayout) view.findViewById(R.id.user_name_ll);
		TextView user_name = (TextView) view.findViewById(R.id.user_name);
		if (!StringUtil.isEmpty(personBasic.getpName())) {
			haveBasic = true;
			user_name_ll.setVisibility(View.VISIBLE);
			user_name.setText(personBasic.getpName());
		}else if (!isMe) {
			user_name_ll.setVisibility(View.GONE);
		}
		
		LinearLayout user_sex_ll = (LinearLayout) view.findViewById(R.id.user_sex_ll);
		TextView user_sex = (TextView) view.findViewById(R.id.user_sex);
		// Any non-null sex counts as data. Only the value 1 maps to "男"; every other value, such
		// as 0 or 2, shows "女".
		if (personBasic.getSex() != null) {
			haveBasic = true;
			user_sex_ll.setVisibility(View.VISIBLE);
			if (personBasic.getSex() == 1) {
				user_sex.setText("男");
			}else{
				user_sex.setText("女");
			}
		}else if (!isMe) {
			user_sex_ll.setVisibility(View.GONE);
		}
		
		LinearLayout user_birthday_ll = (LinearLayout) view.findViewById(R.id.user_birthday_ll);
		TextView user_birthday = (TextView) view.findViewById(R.id.user_birthday);
		if (!StringUtil.isEmpty(personBasic.getBirth())) {
			haveBasic = true;
			user_birthday_ll.setVisibility(View.VISIBLE);
			// Keeps the text before the first space, so a value like "1990-01-02 00:00:00" is
			// shown as "1990-01-02". A value with no space is shown whole.
			String birthdayStr = personBasic.getBirth().split(" ")[0];
			user_birthday.setText(birthdayStr);
		}else if (!isMe) {
			user_birthday_ll.setVisibility(View.GONE);
		}
		
		LinearLayout user_intro_ll = (LinearLayout) view.findViewById(R.id.user_intro_ll);
		TextView user_intro = (TextView) view.findViewById(R.id.user_intro);
		if (!StringUtil.isEmpty(personBasic.getDesc())) {
			haveBasic = true;
			user_intro_ll.setVisibility(View.VISIBLE);
			user_intro.setText(personBasic.getDesc());
		}else if (!isMe) {
			user_intro_ll.setVisibility(View.GONE);
		}
		// For an owner with all four fields empty, the rows stayed visible but the method still
		// returns null, so the placeholder replaces them.
		if (!haveBasic) {
			return null;
		}
		return view;
	}

	/**
	 * Builds one education entry. School, degree/major and description are hidden when empty,
	 * while the duration line is always set.
	 */
	private View getEdu(Context context, MEducation edu) {
		View view = View.inflate(mContext, R.layout.view_person_education, null);
		
		TextView edu_name = (TextView) view.findViewById(R.id.edu_name);
		TextView edu_msg = (TextView) view.findViewById(R.id.edu_msg);
		TextView edu_duration = (TextView) view.findViewById(R.id.edu_duration);
		TextView edu_desc = (TextView) view.findViewById(R.id.edu_desc);
		if (StringUtil.isEmpty(edu.getSchool())) {
			edu_name.setVisibility(View.GONE);
		}else{
			edu_name.setVisibility(View.VISIBLE);
			edu_name.setText(edu.getSchool());
		}
		// The line is hidden only when both parts are empty. Background "本科" with major "计算机"
		// gives "本科 计算机". If only one is present it appears alone, because the space is added only
		// when the builder already has text.
		if (StringUtil.isEmpty(edu.getBackground()) && StringUtil.isEmpty(edu.getMajor())) {
			edu_msg.setVisibility(View.GONE);
		}else{
			StringBuilder edu_sb = new StringBuilder();
			edu_msg.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(edu.getBackground())) {
				edu_sb.append(edu.getBackground());
			}
			if (!StringUtil.isEmpty(edu.getMajor())) {
				if (edu_sb.length() != 0) {
					edu_sb.append(" ");
				}
				edu_sb.append(edu.getMajor());
			}
			edu_msg.setText(edu_sb.toString());
		}
		// An empty end time means ongoing: start "2010" gives "2010-至今", and start "2010" with end
		// "2014" gives "2010-2014".
		if (StringUtil.isEmpty(edu.getEndTime())) {
			edu_duration.setText(edu.getStartTime()+"-至今");
		}else{
			edu_duration.setText(edu.getStartTime()+"-"+edu.getEndTime());
		}
		if (StringUtil.isEmpty(edu.getDescription())) {
			edu_desc.setVisibility(View.GONE);
		}else{
			edu_desc.setVisibility(View.VISIBLE);
			edu_desc.setText(edu.getDescription());
		}
		return view;
	}

	/**
	 * Builds one work entry with the same hide-when-empty rule per field as getEdu. The duration
	 * differs: here it is hidden entirely when the start time is empty.
	 */
	private View getWork(Context context, MWorkInfo work) {
		View view = View.inflate(mContext, R.layout.view_person_work, null);
		
		TextView work_company = (TextView) view.findViewById(R.id.work_company);
		TextView work_position = (TextView) view.findViewById(R.id.work_position);
		TextView work_duration = (TextView) view.findViewById(R.id.work_duration);
		TextView work_desc = (TextView) view.findViewById(R.id.work_desc);
		
		if (StringUtil.isEmpty(work.getCompanyName())) {
			work_company.setVisibility(View.GONE);
		}else{
			work_company.setVisibility(View.VISIBLE);
			work_company.setText(work.getCompanyName());
		}
		if (StringUtil.isEmpty(work.getCareer())) {
			work_position.setVisibility(View.GONE);
		}else{
			work_position.setVisibility(View.VISIBLE);
			work_position.setText(work.getCareer());
		}
		// With a start time, the end time decides between a closed range ("2015-2018") and the
		// ongoing form ("2015-至今").
		if (StringUtil.isEmpty(work.getStartTime())) {
			work_duration.setVisibility(View.GONE);
		}else{
			work_duration.setVisibility(View.VISIBLE);
			if (StringUtil.isEmpty(work.getEndTime())) {
				work_duration.setText(work.getStartTime()+"-至今");
			}else{
				work_duration.setText(work.getStartTime()+"-"+work.getEndTime());
			}
		}
		if (StringUtil.isEmpty(work.getDescription())) {
			work_desc.setVisibility(View.GONE);
		}else{
			work_desc.setVisibility(View.VISIBLE);
			work_desc.setText(work.getDescription());
		}
		return view;
	}

	/**
	 * Fills the business card view. Each field is hidden when empty and otherwise shown, and
	 * email, phone, mobile and website get click actions. Unlike getBasic and getContact it never
	 * returns null, so a card with all fields empty still adds a view.
	 */
	private View getCard(Context context, final MPersonCard card) {
		View view = View.inflate(mContext, R.layout.view_person_card, null);
		ImageView communityIcon = (ImageView) view.findViewById(R.id.community_icon);
		TextView community_name = (TextView) view.findViewById(R.id.community_name);
		TextView person_pos = (TextView) view.findViewById(R.id.person_pos);
		TextView person_dept = (TextView) view.findViewById(R.id.person_dept);
		final TextView person_email = (TextView) view.findViewById(R.id.person_email);
		TextView person_tel = (TextView) view.findViewById(R.id.person_tel);
		final TextView person_mobile = (TextView) view.findViewById(R.id.person_mobile);
		TextView card_send_msg = (TextView) view.findViewById(R.id.card_send_msg);
		TextView person_address = (TextView) view.findViewById(R.id.person_address);
		TextView community_net = (TextView) view.findViewById(R.id.community_net);
		if (StringUtil.isEmpty(card.getCompany())) {
			community_name.setVisibility(View.GONE);
		}else{
			community_name.setVisibility(View.VISIBLE);
			community_name.setText(card.getCompany());
		}
		if(StringUtil.isEmpty(card.getPos())){
			person_pos.setVisibility(View.GONE);
		}else{
			person_pos.setVisibility(View.VISIBLE);
			person_pos.setText(card.getPos());
		}
		
		if(StringUtil.isEmpty(card.getDep())){
			person_dept.setVisibility(View.GONE);
		}else{
			person_dept.setVisibility(View.VISIBLE);
			person_dept.setText(card.getDep());
		}
		
		if(StringUtil.isEmpty(card.getEmail())){
			person_email.setVisibility(View.GONE);
		}else{
			person_email.setVisibility(View.VISIBLE);
			person_email.setText(card.getEmail());
			person_email.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent= new Intent(android.content.Intent.ACTION_SEND); //启动分享发送的属性
					intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {card.getEmail()});
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					intent.setType("*/*");//分享发送的数据类型
					// setType replaces any earlier type, so the intent carries the type set last.
					intent.setType("plain/text");
					mContext.startActivity(Intent.createChooser(intent, "邮件选择"));
				}
			});
		}
		
		if(StringUtil.isEmpty(card.getPhone())){
			person_tel.setVisibility(View.GONE);
		}else{
			person_tel.setVisibility(View.VISIBLE);
			person_tel.setText(card.getPhone());
			person_tel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+card.getPhone()));
					mContext.startActivity(intent);
				}
			});
		}
		
		if(StringUtil.isEmpty(card.getMobile())){
			person_mobile.setVisibility(View.GONE);
			card_send_msg.setVisibility(View.GONE);
		}else{
			person_mobile.setVisibility(View.VISIBLE);
			// The mobile number and its SMS button are shown and hidden together. The SMS button
			// therefore never appears without a number.
			card_send_msg.setVisibility(View.VISIBLE);
			person_mobile.setText(card.getMobile());
			person_mobile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+card.getMobile()));
					mContext.startActivity(intent);
				}
			});
			
			card_send_msg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The SMS target is read from the mobile text view, which was set to
					// card.getMobile() above, so both carry the same number.
					Uri uri = Uri.parse("smsto:"+person_mobile.getText().toString()); 
					Intent it = new Intent(Intent.ACTION_SENDTO, uri); 
					it.putExtra("sms_body", ""); 
					mContext.startActivity(it);
				}
			});
		}
		
		if(StringUtil.isEmpty(card.getAddr())){
			person_address.setVisibility(View.GONE);
		}else{
			person_address.setVisibility(View.VISIBLE);
			person_address.setText(card.getAddr());
		}
		if(StringUtil.isEmpty(card.getWeb())){
			community_net.setVisibility(View.GONE);
		}else{
			community_net.setVisibility(View.VISIBLE);
			community_net.setText(card.getWeb());
			community_net.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WebActivity.class);
					if (card.getWeb().startsWith("http://") || card.getWeb().startsWith("https://")) {
						intent.putExtra("web_url", card.getWeb());
					}else{
						intent.putExtra("web_url", "http://"+card.getWeb());
					}
					mContext.startActivity(intent);
				}
			});
		}
		return view;
	}
	
	/**
	 * Holds the five section containers plus the edit link for a single getView call. The trailing
	 * comments give the section names: card, basic info, contact, work and education.
	 */
	class ViewHolder {
		LinearLayout person_info_cards;//个人名片
		LinearLayout person_basic_info;//基本资料
		LinearLayout person_contact_info;//联系方式
		LinearLayout person_info_works;//工作经历
		LinearLayout person_info_edus;//教育经历
		public TextView modify_info;//修改资料
	}
}
