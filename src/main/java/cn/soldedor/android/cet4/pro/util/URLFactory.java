/*
 * Builds the request URLs the app sends to its dictionary, translation, account, sync, feedback
 * and update services. A typical builder starts from a fixed base, appends caller values
 * percent-encoded as UTF-8, and adds a SignUtil signature and the client id from AppPreferences.
 * It then finishes through appendCommonParams, which adds channel, version and source-ref
 * parameters. The two sync builders read the signed-in user's auth and unsynced rows from
 * AppPreferences and DataBaseTool. The translation, feedback, error-report and cikubao builders
 * return without the common parameters.
 */
package cn.soldedor.android.cet4.pro.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.model2.ProgressRecord;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.model2.Category;

/**
 * 网址生成工厂
 * 
 */
public final class URLFactory {

	// 发音的网址
	public static String getAudioUrl(String text){
		// text is appended as given, without encoding, so the caller must pass it already
		// URL-safe.
		return "http://audio.lexicon.example/mp3.php?q="
					+ text;
	}
	
	public static String getMicrosoftToolkitUrl(){
		StringBuilder builder = new StringBuilder();
		// Returns a fixed URL; no caller value is added.
		builder.append("http://www.microsofttranslator.com/ajax/v2/toolkit.ashx?loc=en&toolbar=none");
		return builder.toString();
	}

	/**
	 * 有道翻译的网址
	 * 
	 * @param text
	 *            要翻译的文字
	 * @param direction
	 *            0英译中，1中译英
	 * @return 网址字符串
	 */
	public static String getYoudaoTranslateUrl(final String text, final int direction) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://fanyi.youdao.com/translate?ue=UTF-8&keyfrom=fanyi.web");

		// If UTF-8 is reported unsupported, this method and the one below fall back to the
		// one-argument encode, which uses the platform default charset. Most later builders append
		// the raw value instead.
		try {
			builder.append("&i=" + URLEncoder.encode(text, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			builder.append("&i=" + URLEncoder.encode(text));
		}
		// direction 0 asks for English to Chinese and 1 for Chinese to English. Any other value
		// adds no type parameter.
		switch (direction) {
		case 0:
			builder.append("&type=EN2CN");
			break;
		case 1:
			builder.append("&type=CN2EN");
			break;
		default:
			break;
		}
		builder.append("&doctype=xml");
		return builder.toString();
	}

	/**
	 * 微软翻译的网址
	 * 
	 * @param text
	 *            要翻译的文字
	 * @param direction
	 *            0英译中，1中译英
	 * @param appId
	 *            翻译服务的appid
	 * @return 网址字符串
	 */
	public static String getMicrosoftTranslateUrl(final String text,
			final int direction, final String appId) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.microsofttranslator.com/V2/Ajax.svc/TranslateArray?oncomplete=?");

		try {
			// The text is wrapped as a one-element JSON array: %5B%22 and %22%5D are the
			// percent-encoded [" and "], so hello becomes %5B%22hello%22%5D.
			builder.append("&texts=%5B%22" + URLEncoder.encode(text, "UTF-8") + "%22%5D");
		} catch (UnsupportedEncodingException e1) {
			builder.append("&texts=%5B%22" + URLEncoder.encode(text) + "%22%5D");
		}
		builder.append("&appid=" + appId);
		// direction 0 sends en to zh-CHS and 1 the reverse. Other values send neither from nor to.
		switch (direction) {
		case 0:
			builder.append("&from=en");
			builder.append("&to=zh-CHS");
			break;
		case 1:
			builder.append("&from=zh-CHS");
			builder.append("&to=en");
			break;
		default:
			break;
		}
		return builder.toString();
	}

	/**
	 * 查词展示数据
	 * 
	 * @param word
	 *            要查的单词
	 * @return 网址字符串
	 */
	public static String getDictDetailUrl(final String word) {
		StringBuilder builder = new StringBuilder();
		// Differs from getDictQueryUrl only in its fixed s=all parameter, where that method sends
		// m=g.
		builder.append("http://api.lexicon.example/cdict.php?s=all&format=json");

		try {
			String qword = URLEncoder.encode(word, "UTF-8");
			builder.append("&q=" + qword);
		} catch (UnsupportedEncodingException e1) {
			builder.append("&q=" + word);
		}
		// SignUtil.signQuery receives the raw word, not the encoded one, so t is the same
		// whichever encoding branch ran.
		builder.append("&t=" + SignUtil.signQuery(word));
		builder.append("&cid="
				+ AppPreferences.getInstance().getClientIdOrDefault());
		return appendCommonParams(builder);
	}

	
	/**
	 * 查词的网址
	 * 
	 * @return 网址字符串
	 */
	public static String getDictQueryUrl(final String word) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.lexicon.example/cdict.php?m=g&format=json");

		try {
			String qword = URLEncoder.encode(word, "UTF-8");
			builder.append("&q=" + qword);
		} catch (UnsupportedEncodingException e1) {
			builder.append("&q=" + word);
		}
		builder.append("&t=" + SignUtil.signQuery(word));
		builder.append("&cid="
				+ AppPreferences.getInstance().getClientIdOrDefault());

		return appendCommonParams(builder);
	}

	/**
	 * Builds its own query string, starting with cid= without a leading ampersand, and does not
	 * pass through appendCommonParams. The stored cmd5 value is appended unencoded.
	 */
	public static String getCikubaoUrl(){
		String cid = "cid="
				+ AppPreferences.getInstance().getClientIdOrDefault();
		String version = "&version=" + VersionControl.getVersionName();
		String cmd5;
		cmd5 = "&cmd5=" + AppPreferences.getInstance().getCmd5();
		
		 String url = "http://api.lexicon.example/cikubao.php?" + cid
				+ version+cmd5 ;
		return url; 
	}

	/**
	 * 登录请求的网址
	 * 
	 * @param auth
	 *            用户名
	 * @param password
	 *            密码
	 * @return 登录请求
	 */
	public static String getLoginUrl(final String auth, final String password) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://capi.lexicon.example/scb/sync.php?");

		try {
			String qauth = URLEncoder.encode(auth, "UTF-8");
			builder.append("action=login" + "&auth=" + qauth);
		} catch (UnsupportedEncodingException e1) {
			builder.append("action=login" + "&auth=" + auth);
		}
		try {
			String qpassword = URLEncoder.encode(password, "UTF-8");
			builder.append("&password=" + qpassword);
		} catch (UnsupportedEncodingException e1) {
			builder.append("&password=" + password);
		}
		// The token signs the unencoded auth value, while the URL carries the encoded form.
		builder.append("&token=" + SignUtil.signRequest(auth));
		builder.append("&cid="
				+ AppPreferences.getInstance().getClientIdOrDefault());
		builder.append("&format=xml");
		return appendCommonParams(builder);
	}

	/**
	 * 同步服务状态的网址
	 * 
	 * @return 网址字符串
	 */
	public static String getStatusUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append("http://sync.wordbook.example/scb/sync.php?action=status");
		builder.append("&cid="
				+ AppPreferences.getInstance().getClientIdOrDefault());
		return appendCommonParams(builder);
	}

	public static String getUpdateUrl() {// 查看是否有新的版本更新
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.lexicon.example/update.php?");
		// The literal "cet4" never equals "cn", so ref is always n-cet4.
		String ref = "cet4".equals("cn") ? "n-dict" : "n-cet4";
		builder.append("ref=" + ref);
		String cid = "&cid="
				+ AppPreferences.getInstance().getClientIdOrDefault();
		builder.append(cid);
		return appendCommonParams(builder);
	}

	
	/**
	 * Unlike the dictionary and account builders, this one ends with its own version parameter and
	 * a channel-first signature of the target name feedback instead of calling appendCommonParams.
	 * As a result, chn and oref are not sent.
	 */
	public static String getFeedbackUrl(final String content,
			final String contact) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://client.lexicon.example/feedback.php?type=e&target=feedback");

		try {
			String qcontent = URLEncoder.encode(content, "UTF-8");
			builder.append("&message=" + qcontent);
		} catch (UnsupportedEncodingException e1) {
			builder.append("&message=" + content);
		}

		try {
			String qcontact = URLEncoder.encode(contact, "UTF-8");
			builder.append("&contact=" + qcontact);
		} catch (UnsupportedEncodingException e1) {
			builder.append("&contact=" + contact);
		}

		try {
			String version = URLEncoder.encode(VersionControl.getVersionName(),
					"UTF-8");
			builder.append("&version=" + version);
		} catch (UnsupportedEncodingException e) {
			builder.append("&version=" + VersionControl.getVersionName());
		}

		builder.append("&cid="
				+ AppPreferences.getInstance().getClientIdOrDefault());
		builder.append("&t=" + SignUtil.signChannelFirst("feedback"));
		return builder.toString();
	}
	
	/**
	 * Same shape as getFeedbackUrl for the errrpt target, without contact or version, and it also
	 * skips appendCommonParams.
	 */
	public static String getErrorReportUrl(final String content) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://client.lexicon.example/feedback.php?type=e&target=errrpt");

		try {
			String qcontent = URLEncoder.encode(content, "UTF-8");
			builder.append("&message=" + qcontent);
		} catch (UnsupportedEncodingException e1) {
			builder.append("&message=" + content);
		} 

		builder.append("&cid="
				+ AppPreferences.getInstance().getClientIdOrDefault());
		builder.append("&t=" + SignUtil.signChannelFirst("errrpt"));
		return builder.toString();
	}
	
	/**
	 * type 0, 1 and 2 select the three provider names in the switch. Any other type leaves
	 * provider empty, and that empty value still goes into both the URL and the token. openid is
	 * appended as given.
	 */
	public static String getThirdPartyLoginUrl(int type, String openid, String nickname) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://passport.lexicon.example/rthirduser?");
		
		String provider = "";
		switch(type) {
		case 0:
			provider = "qzone";
			break;
		case 1:
			provider = "weibo";
			break;
		case 2:
			provider = "renren";
			break;
		}
		builder.append("provider="+provider);
		builder.append("&openid="+openid);
		
		// token使用未编码的昵称
		String src_nickname = nickname;
		try {
			nickname = URLEncoder.encode(nickname, "UTF-8");
			builder.append("&nickname=" + nickname);
		} catch (UnsupportedEncodingException e1) {
			// If encoding fails, nickname still holds the raw value, so it is appended unencoded.
			builder.append("&nickname=" + nickname);
		}
		
		// The token is an MD5 hex digest of provider, openid and the raw nickname, joined in query
		// form with a fixed site suffix. Changing the order or separators here changes the token.
		String tokenStr = "provider=" + provider + "&openid=" + openid + "&nickname=" + src_nickname + "&web=lexicon.example$";
		String token = SignUtil.md5Hex(tokenStr);
		builder.append("&token=" + token);
		
		builder.append("&cid="
				+ AppPreferences.getInstance().getClientIdOrDefault());
		
		return appendCommonParams(builder);
	}

	
	/**
	 * 推荐内容的网址
	 * @return
	 */
	public static String getRecommendUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append("http://client.lexicon.example/recommend/recommend.php?type=e");

		builder.append("&id=" + AppPreferences.getInstance().getRecommendUpdateFlag());
		
		builder.append("&cid="
				+ AppPreferences.getInstance().getClientIdOrDefault());
		return appendCommonParams(builder);
	}

	/**
	 * 注册
	 * @param auth
	 * @param password
	 * @param email
	 * @param qq
	 * @return
	 */
	public static String getRegisterUrl(final String auth,
			final String password, final String email, final String qq) {
		// Same layout as getLoginUrl, with action=register plus email, and the qq value sent as
		// number. The token again signs the raw auth.
		StringBuilder builder = new StringBuilder();
		builder.append("http://capi.lexicon.example/scb/sync.php?");

		try {
			String qusername = URLEncoder.encode(auth, "UTF-8");
			builder.append("action=register" + "&auth=" + qusername);
		} catch (UnsupportedEncodingException e1) {
			builder.append("action=register" + "&auth=" + auth);
		}
		try {
			String qpwd = URLEncoder.encode(password, "UTF-8");
			builder.append("&password=" + qpwd);
		} catch (UnsupportedEncodingException e) {
			builder.append("&password=" + password);
		}
		try {
			String qemail = URLEncoder.encode(email, "UTF-8");
			builder.append("&email=" + qemail);
		} catch (UnsupportedEncodingException e) {
			builder.append("&email=" + email);
		}
		try {
			String qqq = URLEncoder.encode(qq, "UTF-8");
			builder.append("&number=" + qqq);
		} catch (UnsupportedEncodingException e1) {
			builder.append("&number=" + qq);
		}
		builder.append("&token=" + SignUtil.signRequest(auth));
		builder.append("&cid="
				+ AppPreferences.getInstance().getClientIdOrDefault());
		builder.append("&format=xml");
		return appendCommonParams(builder);
	}

	
	  
	/**
	 * 收藏夹同步,添加收藏和取消收藏
	 * 
	 * @param wordList
	 *            要同步的单词
	 * @return 对应的请求，列表为空时返回null
	 */
	public static String getSyncWordsUrl(List wordList) {
		StringBuilder builder = new StringBuilder();
		String url = null;
		if (wordList != null && wordList.size() != 0) {
			AppPreferences appPreferences = AppPreferences.getInstance();
			try {

				StringBuffer bf = new StringBuffer();
				// uwids are joined with dots, e.g. ids a, b and c give a.b.c. Each element must be
				// a WordDetail; otherwise the cast throws and the catch below logs it.
				for (int i = 0; i < wordList.size(); i++) {
					bf.append(((WordDetail) wordList.get(i)).getUwid()).append(
							".");
				}

				String postData="";
				if(bf.length()>0){
					// Drops the dot added after the last id.
					postData = bf.deleteCharAt(bf.length() - 1).toString();
				}

				builder.append("action=syncWords");

				builder.append("&auth=" + URLEncoder.encode(appPreferences.getAuth(), "UTF-8"));
				builder.append("&token="
						+ SignUtil.signRequest(appPreferences.getAuth()));
				builder.append("&cid="
						+ AppPreferences.getInstance().getClientIdOrDefault());
				builder.append("&postdata=" + URLEncoder.encode(postData, "UTF-8"));

			} catch (Exception e) {
				LogUtil.logException("URLFactory", e);
			}
			// When the try block threw partway, the parameters appended so far are kept and the
			// common parameters are still added, so the method returns a shortened URL rather than
			// null.
			url = appendCommonParams(builder);
		}
		return url;
	}
	/**
	 * 收藏夹/生词本/详情第二次用户登录时的同步
	 * 
	 * @return 请求网址
	 */
	public static String getSyncScbUrl() {
		// Builds a syncScb request whose postdata is JSON of the form {scb:{categoryId:{...}},
		// memo:{...}}. It holds one object per stored category of the user, plus the user's sync
		// version and familiar-word progress.
		StringBuilder builder = new StringBuilder();
		AppPreferences appPreferences = AppPreferences.getInstance();
		String uid = appPreferences.getUid();
		try {
			JSONObject mainJson = new JSONObject();
			JSONObject scbJson = null;
			// 根据id从数据库拿到该用户对应的同步数据
			List<Category> list = DataBaseTool.queryCategories(uid, true);
			if (list != null && list.size() > 0) {
				scbJson = null;
				Iterator<Category> ite = list.iterator();
				while (ite.hasNext()) {
					Category wordinfo = ite.next();
					JSONObject fileJson = new JSONObject();
					String id = wordinfo.getId() + "";
					fileJson.put("ver", wordinfo.getVersion());
					// 1添加/更新2更新3删除
					switch (wordinfo.getStatus()) {
					case 1:
						fileJson.put("nupdated_at", wordinfo.getTimestamp());
						fileJson.put("name", wordinfo.getName());
						break;
					case 2:
						fileJson.put("nupdated_at", wordinfo.getTimestamp());
						fileJson.put("name", wordinfo.getName());
						break;
					case 3:
						fileJson.put("deleted_at", wordinfo.getTimestamp());
						break;
					default:
						break;
					}
					List<WordDetail> words = DataBaseTool
							.queryUnsyncedTable(wordinfo.getTableName());
					if (words != null && words.size() > 0) {
						Iterator<WordDetail> wordIte = words.iterator();
						while (wordIte.hasNext()) {
							WordDetail wordDetail = wordIte.next();
							// A word with status 1 becomes uwid: time|0 and status 2 becomes uwid:
							// time|1, e.g. updated time 123 gives 123|0. Other statuses are left
							// out.
							switch (wordDetail.getStatus()) {
							case 1:
								fileJson.put(wordDetail.getUwid(),
										wordDetail.getUpdatedTime() + "|0");
								break;
							case 2:
								fileJson.put(wordDetail.getUwid(),
										wordDetail.getUpdatedTime() + "|1");
								break;
							default:
								break;
							}
						}

					}
					// scbJson is created only when the first category is seen, so the scb key is
					// omitted when the user has no categories.
					if (scbJson == null) {
						scbJson = new JSONObject();
					}
					scbJson.put(id, fileJson);
					
				}
			}
			if (scbJson != null) {
				mainJson.put("scb", scbJson);
			}
			
			JSONObject memoJson = new JSONObject();

			memoJson.put("ver", DataBaseTool.getSyncVersion(uid));
			List<ProgressRecord> familiar = DataBaseTool.queryFamiliar(uid);
			if(familiar!=null&&familiar.size()>0){
				for(ProgressRecord pr : familiar) {
					// Each familiar word becomes wordId: time|level, e.g. time 123 at level 2
					// gives 123|2.
					memoJson.put(pr.getWordId(), pr.getTime()+"|"+pr.getLevel());
				}	
			}
	
			mainJson.put("memo", memoJson);
			LogUtil.log("URLFactory", mainJson.toString());
			builder.append("action=syncScb");
			builder.append("&auth=" + URLEncoder.encode(appPreferences.getAuth(), "UTF-8"));
			builder.append("&token=" + SignUtil.signRequest(appPreferences.getAuth()));
			builder.append("&cid="
					+ AppPreferences.getInstance().getClientIdOrDefault());
			// postdata uses the one-argument encode, which takes the platform default charset,
			// unlike auth above.
			builder.append("&postdata=" + URLEncoder.encode(mainJson.toString()));

		} catch (Exception e) {
			LogUtil.logException("URLFactory", e);
		}

		// After an exception, the partial query is still finished by appendCommonParams and
		// returned.
		return appendCommonParams(builder);
	}

	
	/**
	 * 统一的附加参数：所有的请求均带上这些参数
	 * 
	 * @param builder
	 *            字符串建造器
	 * @return 返回生成的网址字符串
	 */
	public static String appendCommonParams(final StringBuilder builder) {

		// 生成oref字段
		String clientName = "cet4".equals("cn") ? "D-" : "cet4".toUpperCase() + "-";
		// Since the literal "cet4" is never "cn", clientName is CET4- and prefix is C-CET4-. With
		// channel abc, the method appends &chn=abc&version=<name>&oref=C-CET4-abc.
		String prefix = "C-" + clientName;
		// 生成渠道
		String channel = StringUtil.getChannel();
		builder.append("&chn=" + channel);
		// 添加版本号
		builder.append("&version=" + VersionControl.getVersionName());
		// 生成来源 ref
		String ref = prefix + channel;
		builder.append("&oref=" + ref);
		// Returns the finished string; the builder passed in is also left holding it.
		return builder.toString();
	}
	
	/**
	 * The literal comparison is false, so suffix is returned unchanged and never prefixed with the
	 * client host.
	 */
	public static String getClientUrl(String suffix) {
		if ("cet4".equals("cn")) {
			return "http://client.lexicon.example" + suffix;
		} 
		return suffix;
	}
}
