/*
 * Date and text helpers: the current time and publish times use the pattern yyyy-MM-dd HH:mm:ss.
 * friendly_time turns such a string into a relative label by comparing calendar days in the
 * default time zone, and falls back to friendly_time2 for older or future dates. getMetaValue
 * reads manifest meta-data, and loadImageView passes the url and view to
 * MainApplication.IMAGE_CACHE.
 */
package cn.lorvaria.terrariacomposbox.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import cn.lorvaria.terrariacomposbox.MainApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	public static void loadImageView(ImageView view, String url) {
		MainApplication.IMAGE_CACHE.get(url, view);
	}

	/** 友好时间：刚刚 / N分钟前 / N小时前 / 昨天 / 前天 / N天前，10天及以上为日期；解析不了原样返回 */
	public static String friendly_time(String pubdate) {
		Date date = parse(pubdate);
		if (date == null) {
			return pubdate;
		}
		long now = System.currentTimeMillis();
		long diff = now - date.getTime();
		// Counts calendar days between midnights, not 24-hour spans: a post at 23:50 yesterday
		// read at 00:10 gives days 1, so 昨天, though only 20 minutes passed. Rounding absorbs 23-
		// or 25-hour days around clock changes.
		long days = Math.round((dayStart(now) - dayStart(date.getTime())) / (double) DAY);
		if (days == 0) {
			if (diff < MINUTE) {
				return "刚刚";
			}
			if (diff < HOUR) {
				return diff / MINUTE + "分钟前";
			}
			return diff / HOUR + "小时前";
		}
		if (days == 1) {
			return "昨天";
		}
		if (days == 2) {
			return "前天";
		}
		if (days > 2 && days < 10) {
			return days + "天前";
		}
		// Reached for 10 days or more and for future dates, whose day count is negative; a later
		// time on the same day instead has days 0 and a negative diff, so it shows 刚刚.
		return friendly_time2(pubdate);
	}

	/** 日期 yyyy-MM-dd；解析不了原样返回 */
	public static String friendly_time2(String pubdate) {
		Date date = parse(pubdate);
		if (date == null) {
			return pubdate;
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	/** application 的 meta-data 值，没有时为 null */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return null;
	}

	private static Date parse(String pubdate) {
		if (pubdate == null) {
			return null;
		}
		try {
			// A new formatter per call, since SimpleDateFormat instances are not thread-safe.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(pubdate);
		} catch (ParseException e) {
			return null;
		}
	}

	private static long dayStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
