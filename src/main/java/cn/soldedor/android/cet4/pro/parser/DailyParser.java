/*
 * Parses the daily English JSON into a DailyEnglish and keeps it for getResult. The status must be
 * OK. Then the sentence object, the listen array and the test object are each mapped into their
 * model classes. parse returns true on success. A non-OK status or any exception returns false and
 * leaves any earlier result in place.
 */
package cn.soldedor.android.cet4.pro.parser;

import cn.soldedor.android.cet4.pro.model.DailyEnglish;
import cn.soldedor.android.cet4.pro.model.DailySentence;
import cn.soldedor.android.cet4.pro.model.DailyTest;
import cn.soldedor.android.cet4.pro.model.ListeningItem;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 每日英语解析器
 * <p/>
 * 解析每日英语的Json：status、sentence{en,ch,sound}、listen[{en,ch,sound}]、
 * test{question,a,b,c,d,answer,source,analysis}
 * 
 */
public final class DailyParser {

	/** 属性：解析结果 */
	private DailyEnglish result;

	/**
	 * 获取解析结果
	 * @return RET 每日英语数据
	 * */
	public final DailyEnglish getResult() {
		return result;
	}

	/**
	 * 解析每日英语
	 * @param response 每日英语Json
	 * @return RET 成功时为true
	 * */
	public final boolean parse(String response) {
		try {
			// The cast assumes the top-level value is an object, so a JSON array or a plain value
			// throws ClassCastException and the parse ends in false.
			JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
			if (!"OK".equals(ParserUtil.getJsonString(json, "status")))
				return false;
			// The result is built locally and stored only at the end, so a throw partway through
			// never exposes a half-filled object.
			DailyEnglish data = new DailyEnglish();

			// 每日一句
			JSONObject sentence = json.getJSONObject("sentence");
			DailySentence daily = new DailySentence();
			daily.setEnglish(ParserUtil.getJsonString(sentence, "en"));
			daily.setChinese(ParserUtil.getJsonString(sentence, "ch"));
			daily.setSoundUrl(ParserUtil.getJsonString(sentence, "sound"));
			data.setSentence(daily);

			// 每日听力
			JSONArray listen = json.getJSONArray("listen");
			List<ListeningItem> items = new ArrayList<ListeningItem>();
			// Each array element must be an object. An empty listen array gives an empty list, not
			// null.
			for (int i = 0; i < listen.length(); i++) {
				JSONObject entry = listen.getJSONObject(i);
				ListeningItem item = new ListeningItem();
				item.setEnglish(ParserUtil.getJsonString(entry, "en"));
				item.setChinese(ParserUtil.getJsonString(entry, "ch"));
				item.setSoundUrl(ParserUtil.getJsonString(entry, "sound"));
				items.add(item);
			}
			data.setListening(items);

			// 每日一测
			JSONObject test = json.getJSONObject("test");
			// Like sentence and listen, test is required: getJSONObject throws when the key is
			// absent, which turns the whole parse into false.
			DailyTest question = new DailyTest();
			question.setQuestion(ParserUtil.getJsonString(test, "question"));
			question.setOptionA(ParserUtil.getJsonString(test, "a"));
			question.setOptionB(ParserUtil.getJsonString(test, "b"));
			question.setOptionC(ParserUtil.getJsonString(test, "c"));
			question.setOptionD(ParserUtil.getJsonString(test, "d"));
			question.setAnswer(ParserUtil.getJsonString(test, "answer"));
			question.setSource(ParserUtil.getJsonString(test, "source"));
			question.setAnalysis(ParserUtil.getJsonString(test, "analysis"));
			data.setTest(question);

			result = data;
			return true;
		} catch (Exception ex) {
			LogUtil.logException("DailyParser", ex);
		}
		return false;
	}
}
