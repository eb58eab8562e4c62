/*
 * Turns suggestion responses into lists of SuggestionItem, marking every item as a non-header
 * entry. One parser reads a JSON object whose "s" array holds word and paraphrase pairs; the other
 * reads tab-separated lines. Both return null instead of a list when parsing throws.
 */
package cn.soldedor.android.cet4.pro.parser;

import cn.soldedor.android.cet4.pro.dictionary.SuggestionItem;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 搜词推荐解析器
 * 
 * 返回推荐的关键字，生成SuggestionItem
 * 
 * */
public final class SuggestionParser {

	/**
	 * 解析Json推荐词
	 * @param response 推荐词
	 * @return RET 推荐词列表
	 * */
	public static List<SuggestionItem> parseJsonSuggestions(String response) {
		try {
			JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
			JSONArray suggestionsInfo = json.getJSONArray("s");
			// An empty array gives null, just as a missing "s" does, for which getJSONArray throws
			// into the catch.
			if (suggestionsInfo == null || suggestionsInfo.length() <= 0)
				return null;

			List<SuggestionItem> suggestions = new ArrayList<SuggestionItem>();
			for (int i = 0; i < suggestionsInfo.length(); i++) {
				JSONObject entry = suggestionsInfo.getJSONObject(i);

				String f = entry.getString("g"); // 关键字
				String d = entry.getString("e"); // 释义

				f = stripNbsp(f);
				d = stripNbsp(d);

				// Entries whose word is empty or the literal "null" are skipped; a missing "g" or
				// "e" key throws and discards the whole list.
				boolean isWrong = (f == null || f.length() == 0 || f.equals("null"));

				if (!isWrong) {
					SuggestionItem suggestionItem = new SuggestionItem();

					suggestionItem.setHeader(false);
					suggestionItem.setWord(f);
					
					if("null".equals(d)) d = "";
					suggestionItem.setParaphrase(d);

					suggestions.add(suggestionItem);
				}
			}

			return suggestions;
		} catch (Exception ex) {
			LogUtil.logException("SuggestionParser", ex);
		}
		return null;
	}

	/**
	 * 解析tab推荐词
	 * @param response 推荐词
	 * @param type 类型
	 * @return RET 推荐词列表
	 * */
	public static List<SuggestionItem> parseTabSuggestions(String response, boolean type) {
		try {
			List<SuggestionItem> suggestions = null;
			String[] split = response.split("\n");
			if (split != null && split.length > 0) {

				suggestions = new ArrayList<SuggestionItem>();

				int len = split.length;

				for (int i = 0; i < len; i++) {
					// The word is the second tab field. On a line with fewer than two tabs, eIndex
					// is -1, substring throws, and the whole call returns null.
					int sIndex = split[i].indexOf('\t') + 1;

					int eIndex = split[i].indexOf('\t', sIndex);
					String f = split[i].substring(sIndex, eIndex);
					if (f.length() <= 0) {
						continue;
					}

					SuggestionItem suggestionItem = new SuggestionItem();

					suggestionItem.setHeader(false);
					suggestionItem.setWord(f);

					// After the word, type true skips four more fields and false skips one; the
					// paraphrase then runs to the last tab and is cut at its first tab. For
					// example, with false, "1\tgo\tx\twalk\tend" gives word "go" and paraphrase
					// "walk".
					if (type == true) {
						sIndex = split[i].indexOf('\t', eIndex + 1) + 1;
						sIndex = split[i].indexOf('\t', sIndex) + 1;
						sIndex = split[i].indexOf('\t', sIndex) + 1;
						sIndex = split[i].indexOf('\t', sIndex) + 1;
					} else {
						sIndex = split[i].indexOf('\t', eIndex + 1) + 1;
					}

					eIndex = split[i].lastIndexOf('\t');
					if (sIndex != -1) {
						// A meaning of one character or none is not set, since the span must be
						// over 1.
						if ((eIndex - sIndex) > 1) {
							String meaning = split[i].substring(sIndex, eIndex);
							String[] d = meaning.split("\t");
							meaning = d[0];

							suggestionItem.setParaphrase(meaning);
						}
					}

					suggestions.add(suggestionItem);
				}
			}
			return suggestions;
		} catch (Exception ex) {
			LogUtil.logException("SuggestionParser", ex);
		}
		return null;
	}

	/** 将&nbsp;替换为空格 */
	private static String stripNbsp(String data) {
		// replaceAll takes a regex, but "&nbsp;" has no special characters, so it matches
		// literally.
		return data.replaceAll("&nbsp;", " ");
	}
}
