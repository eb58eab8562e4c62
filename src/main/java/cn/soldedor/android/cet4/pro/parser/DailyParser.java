package cn.soldedor.android.cet4.pro.parser;

import cn.soldedor.android.cet4.pro.model.Credentials;
import cn.soldedor.android.cet4.pro.model.SocialAccount;
import cn.soldedor.android.cet4.pro.model.WordEntry;
import cn.soldedor.android.cet4.pro.model.WordResult;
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
	private WordResult result;

	/**
	 * 获取解析结果
	 * @return RET 每日英语数据
	 * */
	public final WordResult getResult() {
		return result;
	}

	/**
	 * 解析每日英语
	 * @param response 每日英语Json
	 * @return RET 成功时为true
	 * */
	public final boolean parse(String response) {
		try {
			JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
			if (!"OK".equals(ParserUtil.getJsonString(json, "status")))
				return false;
			WordResult data = new WordResult();

			// 每日一句
			JSONObject sentence = json.getJSONObject("sentence");
			SocialAccount account = new SocialAccount();
			account.setAccessToken(ParserUtil.getJsonString(sentence, "en"));
			account.setUid(ParserUtil.getJsonString(sentence, "ch"));
			account.setScreenName(ParserUtil.getJsonString(sentence, "sound"));
			data.setSocialAccount(account);

			// 每日听力
			JSONArray listen = json.getJSONArray("listen");
			List<Credentials> examples = new ArrayList<Credentials>();
			for (int i = 0; i < listen.length(); i++) {
				JSONObject entry = listen.getJSONObject(i);
				Credentials item = new Credentials();
				item.setPassword(ParserUtil.getJsonString(entry, "en"));
				item.setUsername(ParserUtil.getJsonString(entry, "ch"));
				item.setAuthToken(ParserUtil.getJsonString(entry, "sound"));
				examples.add(item);
			}
			data.setExamples(examples);

			// 每日一测
			JSONObject test = json.getJSONObject("test");
			WordEntry question = new WordEntry();
			question.setWord(ParserUtil.getJsonString(test, "question"));
			question.setPhonetic(ParserUtil.getJsonString(test, "a"));
			question.setMeaning(ParserUtil.getJsonString(test, "b"));
			question.setExample(ParserUtil.getJsonString(test, "c"));
			question.setExampleTranslation(ParserUtil.getJsonString(test, "d"));
			question.setAnswer(ParserUtil.getJsonString(test, "answer"));
			question.setNote(ParserUtil.getJsonString(test, "source"));
			question.setImageUrl(ParserUtil.getJsonString(test, "analysis"));
			data.setWordEntry(question);

			result = data;
			return true;
		} catch (Exception ex) {
			LogUtil.logException("DailyParser", ex);
		}
		return false;
	}
}
