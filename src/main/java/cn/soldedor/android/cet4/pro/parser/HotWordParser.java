/*
 * Turns the hot-word JSON reply into a list of HotWord objects, one per element of "list", copying
 * nine string fields through ParserUtil.getJsonString. A status other than OK, or any parse
 * failure, gives null rather than an empty list, so callers must tell null apart from an empty
 * result.
 */
package cn.soldedor.android.cet4.pro.parser;

import cn.soldedor.android.cet4.pro.model2.HotWord;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 热词解析器
 * <p/>
 * 解析热词文章的Json：{"status":"OK","list":[{"title","cn_title","en_title","summary","explanation",
 * "content","image","date","time"}]}
 * 
 */
public final class HotWordParser {

	/**
	 * 解析热词
	 * @param response 热词Json
	 * @return RET 热词列表，失败时为null
	 * */
	public static List parseHotWords(String response) {
		try {
			// nextValue is cast to JSONObject, so a reply whose top level is an array or a bare
			// value throws ClassCastException and ends in the catch below with null.
			JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
			if (!"OK".equals(ParserUtil.getJsonString(json, "status")))
				return null;
			// getJSONArray throws when "list" is missing, so an OK reply without a list also
			// returns null, while an empty array gives an empty list.
			JSONArray list = json.getJSONArray("list");

			List<HotWord> hotWords = new ArrayList<HotWord>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject entry = list.getJSONObject(i);
				HotWord hotWord = new HotWord();
				hotWord.title = ParserUtil.getJsonString(entry, "title");
				hotWord.cnTitle = ParserUtil.getJsonString(entry, "cn_title");
				hotWord.enTitle = ParserUtil.getJsonString(entry, "en_title");
				hotWord.summary = ParserUtil.getJsonString(entry, "summary");
				hotWord.explanation = ParserUtil.getJsonString(entry, "explanation");
				hotWord.content = ParserUtil.getJsonString(entry, "content");
				hotWord.imageUrl = ParserUtil.getJsonString(entry, "image");
				hotWord.date = ParserUtil.getJsonString(entry, "date");
				hotWord.time = ParserUtil.getJsonString(entry, "time");
				hotWords.add(hotWord);
			}
			return hotWords;
		} catch (Exception ex) {
			LogUtil.logException("HotWordParser", ex);
		}
		return null;
	}
}
