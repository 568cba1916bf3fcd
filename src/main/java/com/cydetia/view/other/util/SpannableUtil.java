package com.cydetia.view.other.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.feed.ui.TopicActivity;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.model.Expression;
import com.cydetia.view.other.model.FeedContent;
import com.cydetia.view.other.model.LinkMap;
import com.cydetia.view.tianan.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the text of feeds and comments into what the lists show. A text arrives either as plain
 * text or as the JSON of a FeedContent (the text in "content", the people mentioned in "at" as
 * "@name" -&gt; person id). Faces such as "[呲牙]" become images; @people, #topics# and web
 * addresses are coloured and, when asked for, clickable.
 */
public class SpannableUtil {

	/** A topic: "#" text "#" on one line. */
	private static final Pattern TOPIC = Pattern.compile("#[^#\\r\\n]+#");

	/** A face: "[" name "]". */
	private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]\\r\\n]{1,8}\\]");

	/** A web address. */
	private static final Pattern URL = Pattern.compile("https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");

	/** Size of a face image in dp. */
	private static final int FACE_SIZE_DP = 20;

	/**
	 * The plain text of a feed or comment text: the "content" of a FeedContent JSON (or its title
	 * when there is no content), otherwise the text itself. Null gives "".
	 */
	public static String getText(String content) {
		if (content == null) {
			return "";
		}
		FeedContent feedContent = parseContent(content);
		if (feedContent == null) {
			return content;
		}
		if (feedContent.content != null) {
			return feedContent.content;
		}
		if (feedContent.title != null) {
			return feedContent.title;
		}
		return feedContent.summary == null ? "" : feedContent.summary;
	}

	/**
	 * As getText(content); with singleLine the line breaks become spaces, for one-line summaries.
	 */
	public static String getText(String content, boolean singleLine) {
		String text = getText(content);
		if (singleLine) {
			text = text.replaceAll("[\\r\\n]+", " ").trim();
		}
		return text;
	}

	/**
	 * The text with face images and coloured @people, topics and addresses; nothing is clickable.
	 */
	public static SpannableStringBuilder getSpannableString(Context context, String content) {
		return build(context, content, null, false);
	}

	/**
	 * The text of a feed or comment with face images and coloured @people, topics and addresses.
	 *
	 * @param feed      the feed the text belongs to, may be null
	 * @param feedID    the ID of that feed, may be null
	 * @param clickable whether @people open the person, topics the topic and addresses the page
	 */
	public static SpannableStringBuilder getSpannableString(Context context, MFeed feed, String content, String feedID,
			boolean clickable) {
		return build(context, content, null, clickable);
	}

	/**
	 * As the variant above; topics opened from the text are limited to the group.
	 *
	 * @param groupID the group the feed was posted to, may be null
	 */
	public static SpannableStringBuilder getSpannableString(Context context, MFeed feed, String content, String feedID,
			String groupID, boolean clickable) {
		return build(context, content, groupID, clickable);
	}

	/**
	 * The text being edited in the new-post screen with face images and the chosen @people
	 * coloured.
	 *
	 * @param atPersons the people chosen for @, by person id
	 */
	public static SpannableStringBuilder getAtSpannableString(Context context, String content,
			Map<String, MContactPerson> atPersons) {
		String text = content == null ? "" : content;
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int color = context.getResources().getColor(R.color.topbar_blue);
		if (atPersons != null) {
			for (MContactPerson person : atPersons.values()) {
				if (person == null || person.getpName() == null) {
					continue;
				}
				String at = "@" + person.getpName();
				int from = 0;
				int index;
				while ((index = text.indexOf(at, from)) >= 0) {
					builder.setSpan(new ForegroundColorSpan(color), index, index + at.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					from = index + at.length();
				}
			}
		}
		addFaces(context, builder, text);
		return builder;
	}

	private static SpannableStringBuilder build(final Context context, String content, final String groupID,
			boolean clickable) {
		FeedContent feedContent = content == null ? null : parseContent(content);
		String text = getText(content);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		final int color = context.getResources().getColor(R.color.topbar_blue);

		// @people named in the JSON
		List<LinkMap> atList = feedContent == null ? null : feedContent.at;
		if (atList != null) {
			for (final LinkMap link : atList) {
				if (link == null || link.key == null || link.key.length() == 0) {
					continue;
				}
				int from = 0;
				int index;
				while ((index = text.indexOf(link.key, from)) >= 0) {
					int end = index + link.key.length();
					if (clickable && link.value != null) {
						builder.setSpan(new LinkSpan(color) {

							@Override
							public void onClick(View widget) {
								Intent intent = new Intent(context, PersonActivity.class);
								intent.putExtra("personID", link.value);
								start(context, intent);
							}
						}, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						builder.setSpan(new ForegroundColorSpan(color), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					from = end;
				}
			}
		}

		// #topics#
		Matcher topic = TOPIC.matcher(text);
		while (topic.find()) {
			final String title = topic.group();
			if (clickable) {
				builder.setSpan(new LinkSpan(color) {

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(context, TopicActivity.class);
						intent.putExtra("topicTitle", title);
						intent.putExtra("groupID", groupID);
						start(context, intent);
					}
				}, topic.start(), topic.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				builder.setSpan(new ForegroundColorSpan(color), topic.start(), topic.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// web addresses
		Matcher url = URL.matcher(text);
		while (url.find()) {
			final String address = url.group();
			if (clickable) {
				builder.setSpan(new LinkSpan(color) {

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("web_url", address);
						start(context, intent);
					}
				}, url.start(), url.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				builder.setSpan(new ForegroundColorSpan(color), url.start(), url.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		addFaces(context, builder, text);
		return builder;
	}

	/**
	 * Replaces the known faces of the text by their images.
	 */
	private static void addFaces(Context context, SpannableStringBuilder builder, String text) {
		List<String> faces = Expression.getFaceList();
		int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		Matcher face = FACE.matcher(text);
		while (face.find()) {
			String str = face.group();
			if (!faces.contains(str)) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(Expression.getExpressionByFaceStr(str));
			if (drawable == null) {
				continue;
			}
			drawable.setBounds(0, 0, size, size);
			builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), face.start(), face.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * The FeedContent of a JSON text, or null when the text is not a JSON object.
	 */
	private static FeedContent parseContent(String content) {
		String trimmed = content.trim();
		if (!trimmed.startsWith("{") || !trimmed.endsWith("}")) {
			return null;
		}
		try {
			return new Gson().fromJson(trimmed, FeedContent.class);
		} catch (JsonParseException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * A coloured, not underlined link.
	 */
	private abstract static class LinkSpan extends ClickableSpan {

		private final int color;

		LinkSpan(int color) {
			this.color = color;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(color);
			ds.setUnderlineText(false);
		}
	}
}
