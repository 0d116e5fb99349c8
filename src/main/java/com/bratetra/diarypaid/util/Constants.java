/*
 * Fixed tables that the screens read by position: month and weekday names, reminder preference
 * keys, emotion icons, font choices and the titles of menu rows. Several arrays run in parallel,
 * so index i in one must mean the same thing in its partners. For example, the appearance test
 * stores title colour 1 and content colour 8, and the writing screen then shows font_red and
 * font_blue, which are FONT_REAL_COLOR[1] and [8]. Adding, removing or reordering an entry in only
 * one array shifts every later index out of step with its partners.
 */
package com.bratetra.diarypaid.util;

import android.graphics.Typeface;

import com.bratetra.diarypaid.R;

/**
 * Holds only public static final arrays, each built once when the class loads, which is also when
 * Typeface.create makes the italic entry of FONT_REAL_TYPE.
 */
public class Constants {
	// Indexed by Date.getMonth() and Calendar.MONTH (0 = January)
	public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
		"Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

	// Indexed by Date.getDay() (0 = Sunday)
	public static final String[] WEEKS = {"Sunday", "Monday", "Tuesday", "Wednesday",
		"Thursday", "Friday", "Saturday"};

	// Preference keys of the reminder weekdays, in WEEKS' order
	public static final String[] kREMINDER_WEEKS = {"reminder_sunday", "reminder_monday",
		"reminder_tuesday", "reminder_wednesday", "reminder_thursday", "reminder_friday",
		"reminder_saturday"};

	public static final String[] STANDARD_CATEGORIES = {"Love", "Work", "Vacations"};

	public static final String[] STANDARD_TAGS = {"Food", "Delicious"};

	// Index i is the same emotion in these three arrays; 35 and above mean no emotion
	public static final int[] EMOTION_FILE_NAMES = {R.drawable.angry, R.drawable.angry_disappointed,
		R.drawable.beat_up, R.drawable.cool, R.drawable.cool_laughter, R.drawable.cool_sec,
		R.drawable.crying, R.drawable.crying_sec, R.drawable.devil, R.drawable.dizzy,
		R.drawable.drooling, R.drawable.evil_laughter, R.drawable.gangster, R.drawable.innocent_angel,
		R.drawable.laughing, R.drawable.love, R.drawable.money, R.drawable.music,
		R.drawable.mustache, R.drawable.normal_emotion, R.drawable.oh_no, R.drawable.screaming,
		R.drawable.secret, R.drawable.sick, R.drawable.sleepy, R.drawable.smiling,
		R.drawable.smirk, R.drawable.surprised, R.drawable.surprised_sec, R.drawable.sweating,
		R.drawable.thinking, R.drawable.throwing_up, R.drawable.ugh, R.drawable.unsure,
		R.drawable.upset};

	/**
	 * Layout ids imageView1 to imageView35 of the emotion icons. Index i pairs view imageView(i+1)
	 * with EMOTION_FILE_NAMES[i], so index 4 joins imageView5, R.drawable.cool_laughter and the
	 * name "Cool laughter".
	 */
	public static final int[] EMOTION_ID_NAMES = {R.id.imageView1, R.id.imageView2, R.id.imageView3,
		R.id.imageView4, R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8,
		R.id.imageView9, R.id.imageView10, R.id.imageView11, R.id.imageView12, R.id.imageView13,
		R.id.imageView14, R.id.imageView15, R.id.imageView16, R.id.imageView17, R.id.imageView18,
		R.id.imageView19, R.id.imageView20, R.id.imageView21, R.id.imageView22, R.id.imageView23,
		R.id.imageView24, R.id.imageView25, R.id.imageView26, R.id.imageView27, R.id.imageView28,
		R.id.imageView29, R.id.imageView30, R.id.imageView31, R.id.imageView32, R.id.imageView33,
		R.id.imageView34, R.id.imageView35};

	/**
	 * The display names, 35 like the other two arrays, so indices run 0 to 34. Some differ from
	 * their drawables: index 5, cool_sec, is "Cool too", and index 28, surprised_sec, is
	 * "Astonished".
	 */
	public static final String[] EMOTION_NAMES = {"Angry", "Angry and disappointed", "Beat up",
		"Cool", "Cool laughter", "Cool too", "Crying", "Crying hard", "Devil", "Dizzy",
		"Drooling", "Evil laughter", "Gangster", "Innocent angel", "Laughing", "In love",
		"Money", "Music", "Mustache", "Normal", "Oh no", "Screaming", "Secret", "Sick",
		"Sleepy", "Smiling", "Smirk", "Surprised", "Astonished", "Sweating", "Thinking",
		"Throwing up", "Ugh", "Unsure", "Upset"};

	// Font types by index: default, bold, italic (callers handle 2 as italic themselves)
	public static final Typeface[] FONT_REAL_TYPE = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD,
		Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)};

	/**
	 * Twelve colours, indexed 0 to 11 by the stored colour choice; RES_FONT_COLOR holds their
	 * labels in the same order.
	 */
	public static final int[] FONT_REAL_COLOR = {R.color.font_black, R.color.font_red,
		R.color.font_green, R.color.font_orange, R.color.font_pink, R.color.font_purple,
		R.color.font_brown, R.color.font_yellow, R.color.font_blue, R.color.font_grey,
		R.color.font_indigo, R.color.font_magenta};

	/**
	 * Labels that match FONT_REAL_TYPE index by index: stored type 1 is labelled str_font_bold and
	 * drawn with DEFAULT_BOLD, as the appearance test sees on the title.
	 */
	public static final int[] RES_FONT_TYPE = {R.string.str_font_default, R.string.str_font_bold,
		R.string.str_font_italic};

	// Size 0 is the largest
	public static final int[] RES_FONT_SIZE = {R.string.str_font_large, R.string.str_font_medium,
		R.string.str_font_small};

	// Same order as FONT_REAL_COLOR
	public static final int[] RES_FONT_COLOR = {R.string.str_color_black, R.string.str_color_red,
		R.string.str_color_green, R.string.str_color_orange, R.string.str_color_pink,
		R.string.str_color_purple, R.string.str_color_brown, R.string.str_color_yellow,
		R.string.str_color_blue, R.string.str_color_grey, R.string.str_color_indigo,
		R.string.str_color_magenta};

	// The rows of AppearanceActivity's list
	public static final int[] RES_APPEARANCE_ITEM = {R.string.str_theme_change,
		R.string.str_theme_title_fonttype, R.string.str_theme_title_fontsize,
		R.string.str_theme_title_fontcolor, R.string.str_theme_content_fonttype,
		R.string.str_theme_content_fontsize, R.string.str_theme_content_fontcolor};

	// The rows of the settings popup, in UI_Constants.UI_POPUP_SETTING_IMAGES' order
	public static final int[] RES_SETTING_MENUITEM_TITLE = {R.string.str_menu_appearance,
		R.string.str_menu_password, R.string.str_menu_reminder, R.string.str_menu_backup,
		R.string.str_menu_sync, R.string.str_menu_contact, R.string.str_menu_rate,
		R.string.str_menu_pro};
}
