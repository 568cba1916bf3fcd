package com.cydetia.view.other.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.ui.NewFormActivity;
import com.cydetia.view.feed.ui.PersonListActivity;
import com.cydetia.view.feed.ui.PraisePersonListActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.tianan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app's screens (and a few system ones) with the extras they read.
 */
public class IntentUtil {

	/** NewActivity "from": a plain new post. */
	public static final int NEW_FROM_DEFAULT = 0;

	/** NewActivity "from": a post addressed to one person ("person" extra). */
	public static final int NEW_FROM_PERSON = 2;

	/** NewActivity "from": a post to one group ("group" extra). */
	public static final int NEW_FROM_GROUP = 3;

	/** NewActivity "from": a post starting with a topic ("topic" extra). */
	public static final int NEW_FROM_TOPIC = 4;

	/** NewActivity "from": a post of a preset topic ("topicPreset" extra). */
	public static final int NEW_FROM_TOPIC_PRESET = 5;

	/** Code of the preset topics that are web forms; they open NewFormActivity. */
	public static final String TOPIC_PRESET_FORM = "common_iconLeft26_form";

	/**
	 * Starts an activity of the app without extras.
	 */
	public static void openIntent(Context context, Class<?> activity) {
		context.startActivity(newIntent(context, activity));
	}

	/**
	 * Opens the editor of a preset topic: form topics in NewFormActivity, all others in
	 * NewActivity.
	 */
	public static void openNewIntent(Context context, TopicPreset topicPreset) {
		Intent intent;
		if (topicPreset != null && TOPIC_PRESET_FORM.equals(topicPreset.getCode())) {
			intent = newIntent(context, NewFormActivity.class);
		} else {
			intent = newIntent(context, NewActivity.class);
		}
		intent.putExtra("from", topicPreset == null ? NEW_FROM_DEFAULT : NEW_FROM_TOPIC_PRESET);
		intent.putExtra("topicPreset", topicPreset);
		context.startActivity(intent);
	}

	/**
	 * Opens a new post addressed to the person.
	 */
	public static void atSomeOne(Context context, MPersonBasic person) {
		if (person == null) {
			return;
		}
		atSomeOne(context, person.getpID(), person.getpName());
	}

	/**
	 * Opens a new post addressed to the person.
	 */
	public static void atSomeOne(Context context, MPersonCard person) {
		if (person == null) {
			return;
		}
		atSomeOne(context, person.getpID(), person.getpName());
	}

	private static void atSomeOne(Context context, String personID, String personName) {
		MContactPerson contact = new MContactPerson();
		contact.setpID(personID);
		contact.setpName(personName);
		Intent intent = newIntent(context, NewActivity.class);
		intent.putExtra("from", NEW_FROM_PERSON);
		intent.putExtra("person", contact);
		context.startActivity(intent);
	}

	/**
	 * Opens a new post to the group.
	 */
	public static void atGroup(Context context, MGroup group) {
		Intent intent = newIntent(context, NewActivity.class);
		intent.putExtra("from", NEW_FROM_GROUP);
		intent.putExtra("group", group);
		context.startActivity(intent);
	}

	/**
	 * Opens a new post that starts with the topic, written as "#topic#".
	 */
	public static void insertTopic(Context context, String topic) {
		String text = topic == null ? "" : topic;
		if (text.length() > 0 && !(text.length() > 1 && text.startsWith("#") && text.endsWith("#"))) {
			text = "#" + text + "#";
		}
		Intent intent = newIntent(context, NewActivity.class);
		intent.putExtra("from", NEW_FROM_TOPIC);
		intent.putExtra("topic", text);
		context.startActivity(intent);
	}

	/**
	 * Lets the user pick a mail app to write to the address.
	 *
	 * @param chooserTitle title of the app chooser
	 */
	public static void mailToSomeOne(Context context, String chooserTitle, String email, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email == null ? "" : email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startOutside(context, Intent.createChooser(intent, chooserTitle));
	}

	/**
	 * Opens the SMS app with the number and text filled in.
	 */
	public static void smsToSomeOne(Context context, String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
		intent.putExtra("sms_body", body);
		startOutside(context, intent);
	}

	/**
	 * Shows a web page in WebActivity.
	 */
	public static void openWeb(Context context, String url) {
		Intent intent = newIntent(context, WebActivity.class);
		intent.putExtra("web_url", url);
		context.startActivity(intent);
	}

	/**
	 * Shows the product template list page in WebActivity.
	 *
	 * @param category WebActivity category telling where the list was opened from
	 */
	public static void openTemplateList(Context context, int category) {
		Intent intent = newIntent(context, WebActivity.class);
		intent.putExtra("category", category);
		intent.putExtra("web_url", Configuration.getWebUrl(context, R.string.producttemplate_list));
		context.startActivity(intent);
	}

	/**
	 * Lists the people who praised a feed.
	 *
	 * @param count      the total number of praises
	 * @param personList the praisers already known
	 */
	public static void openPraisePersonList(Context context, String feedID, int count, List<MActionPerson> personList) {
		Intent intent = newIntent(context, PraisePersonListActivity.class);
		intent.putExtra("feedID", feedID);
		intent.putExtra("praiseCount", count);
		intent.putExtra("personList", toSerializable(personList));
		context.startActivity(intent);
	}

	/**
	 * Lists the people a feed is addressed to (key = person ID, value = name).
	 */
	public static void openPersonList(Context context, MFeed feed, List<KeyValue<String, String>> personList) {
		Intent intent = newIntent(context, PersonListActivity.class);
		intent.putExtra("mfeed", feed);
		intent.putExtra("personList", toSerializable(personList));
		context.startActivity(intent);
	}

	/**
	 * Opens the group a feed was posted to.
	 */
	public static void openFeedGroup(Context context, String groupID) {
		Intent intent = newIntent(context, GroupActivity.class);
		intent.putExtra("groupID", groupID);
		context.startActivity(intent);
	}

	private static Intent newIntent(Context context, Class<?> activity) {
		Intent intent = new Intent(context, activity);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	private static void startOutside(Context context, Intent intent) {
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DJToastUtil.showMessage(context, "没有可用的应用");
		}
	}

	private static <T> Serializable toSerializable(List<T> list) {
		if (list == null) {
			return null;
		}
		if (list instanceof Serializable) {
			return (Serializable) list;
		}
		return new ArrayList<T>(list);
	}
}
