/*
 * Builds the article URL from key/value pairs and turns a JSON response's data array into
 * NewsRaiders; getNewsRaidersData and getCundangData add the next-page flag.
 */
package cn.lorvaria.terrariacomposbox.util;

import cn.lorvaria.terrariacomposbox.data.NewsRaiders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 接口地址与列表数据解析 */
public class NetAddress {

	/** 评论话题对应的文章地址，如 {{"aid","101"}} -> ...m=Article&a=view&aid=101 */
	public static String getComment(String[][] params) {
		StringBuilder sb = new StringBuilder("http://api.boxapp.example/index.php?m=Article&a=view");
		// Each pair needs at least two elements, and values are appended exactly as given; an
		// empty array returns the base URL alone.
		for (String[] p : params) {
			sb.append('&').append(p[0]).append('=').append(p[1]);
		}
		return sb.toString();
	}

	/** "data" 数组 -> 文章列表；缺少或格式不对时为空列表 */
	public static List<NewsRaiders> getTujianData(JSONObject json) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		JSONArray array = json.optJSONArray("data");
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			// Entries that are not objects are skipped, so the list can be shorter than the array.
			if (o == null) {
				continue;
			}
			NewsRaiders news = new NewsRaiders();
			news.setAid(str(o, "aid"));
			news.setTitle(str(o, "title"));
			news.setShortTitle(str(o, "shorttitle"));
			news.setLitpic(str(o, "litpic"));
			news.setPubdate(str(o, "pubdate"));
			news.setDesc(str(o, "description"));
			news.setWriter(str(o, "writer"));
			// 存档代码会切分下载地址，缺少时给空串
			String downios = str(o, "downios");
			news.setDownios(downios == null ? "" : downios);
			list.add(news);
		}
		return list;
	}

	/** {Boolean 是否有下一页, List<NewsRaiders>} */
	public static Object[] getNewsRaidersData(JSONObject json) {
		// A missing next key reads as false.
		return new Object[] { Boolean.valueOf(json.optBoolean("next", false)), getTujianData(json) };
	}

	/** 存档列表，形式同 getNewsRaidersData */
	public static Object[] getCundangData(JSONObject json) {
		return getNewsRaidersData(json);
	}

	private static String str(JSONObject o, String key) {
		// isNull is true for a missing key and for JSON null, and both give null; any other value
		// comes back as text.
		return o.isNull(key) ? null : o.optString(key);
	}
}
