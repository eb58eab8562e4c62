/*
 * Holds the app's settings, login tokens and sync bookkeeping in one process-wide object backed by
 * the private SharedPreferences file named DictCN. The constructor reads each tracked key once
 * into a field, filling in defaults for absent keys. Getters then return only those fields and
 * never touch the file. Most setters update the field and commit the same key, keeping memory and
 * file in step. setPassword instead removes its key, and setSyncStatus and setClientInfo write
 * keys that no field mirrors. Since the instance is built when the class loads,
 * DictApplication.getInstance() must already return the application by then.
 */
package cn.soldedor.android.cet4.pro.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储重要数据的偏好设置
 */
public final class AppPreferences {
	
	/**
	 * Created eagerly during class initialisation, so the constructor and all its file reads run
	 * the first time any code touches this class.
	 */
	private static AppPreferences instance = new AppPreferences();
	
	/**
	 * Backed by the private "DictCN" file. Every setter below but setPassword writes through to it,
	 * so the fields act as an in-memory copy of that file.
	 */
	private SharedPreferences prefs;
	
	private String sinaToken;
	private String sinaExpiresIn;
	private String sinaOpenId;
	private String qqToken;
	private String qqExpiresIn;
	private String qqOpenId;
	
	private String clientId;
	private long lastUpdateTime;
	private boolean isFirstTime;
	private int lastVersionCode;
	private boolean showParaphrase;
	private boolean showCikuTip;
	
	private String username;
	private String password;
	private String auth;
	private String uid;
	
	private int defaultCategoryId;
	private int defaultIdForCreate;
	
	private int memoTableId;
	private int familiarTableId;
	private int categoryNum;
	private long timeGap;
	
	private int loginType;
	private long lastAppidTime;
	private String appId;
	private String cmd5;
	private boolean showQuickSearch;
	private boolean openNotify;
	private boolean versionFlag;
	private String saveNotifyTime;
	private boolean everydaySentenceNotify;
	private boolean everydayListenNotify;
	private boolean everydayTestNotify;
	private boolean wordReviewNotify;
	private boolean enterCikuFlag;
	private boolean enterNotifyFlag;
	private int recommendUpdateFlag;
	private int cikuUpdateFlag;
	private boolean dictStopFlag;
	private boolean thesaurusStopFlag;
	private String hotDate;	
	private String listDate;
	private String notifyTime;
	private boolean vocabularyLoaded;
	
	private AppPreferences() {
		
		// MODE_PRIVATE keeps the file to this app; every key read and written below lives in this
		// one file.
		prefs = DictApplication.getInstance().getSharedPreferences("DictCN",Context.MODE_PRIVATE);
		
		sinaToken = prefs.getString("sina_token", "");
		// Expiry values are stored as strings and default to "0"; tokens and open ids default to
		// empty strings.
		sinaExpiresIn = prefs.getString("sina_expires_in", "0");
		sinaOpenId = prefs.getString("sina_open_id", "");		
		qqToken = prefs.getString("qq_token", "");
		qqExpiresIn = prefs.getString("qq_expires_in", "0");
		qqOpenId = prefs.getString("qq_openid", "");
		
		// Stays null when absent; getClientIdOrDefault substitutes a fixed fallback, while
		// getClientId returns the null.
		clientId = prefs.getString("clientid", null);
		// Defaults to the current time, so with nothing stored the time since the last update
		// reads as about zero; lastAppidTime below works the same way.
		lastUpdateTime = prefs.getLong("lastUpdateTime", System.currentTimeMillis());
		isFirstTime = prefs.getBoolean("isFirstTime", true);
		lastVersionCode = prefs.getInt("last_version_code", 0);
		showParaphrase = prefs.getBoolean("show_paraphrase", true);
		showCikuTip = prefs.getBoolean("show_ciku_tip", true);
		
		username = prefs.getString("username", null);
		// Reads a stored password if the key exists; setPassword removes that key, so after any
		// call to it the next launch loads null here.
		password = prefs.getString("password", null);
		auth = prefs.getString("auth","");
		uid = prefs.getString("uid", "");
		
		// Both ids default to -1 when their key is absent.
		defaultCategoryId = prefs.getInt("default_categoryid", -1);
		defaultIdForCreate = prefs.getInt("defaultIdForCreate", -1);
		
		// Table ids and the category count default to 1, not 0.
		memoTableId = prefs.getInt("memoTableId", 1);
		familiarTableId = prefs.getInt("familiarTableId", 1);
		categoryNum = prefs.getInt("category_num", 1);
		timeGap = prefs.getLong("time_gap", 0);
		loginType = prefs.getInt("logintype", -1);
		
		lastAppidTime = prefs.getLong("lastAppidTime", System.currentTimeMillis());
		appId = prefs.getString("appid", null);
		cmd5 = prefs.getString("cmd5", null);
		showQuickSearch = prefs.getBoolean("app_showquicksearch", true);
		// All notification switches default to on, while the version, entry and stop flags default
		// to off.
		openNotify = prefs.getBoolean("open_notify", true);
		versionFlag = prefs.getBoolean("version_flag", false);
		// The notify window is kept as plain text, such as the 19:00-21:00 default; nothing here
		// parses it.
		saveNotifyTime = prefs.getString("save_notify_time", "19:00-21:00");
		everydaySentenceNotify = prefs.getBoolean("everyday_sentence_notify", true);
		everydayListenNotify = prefs.getBoolean("everyday_listen_notify", true);
		everydayTestNotify = prefs.getBoolean("everyday_test_notify", true);
		wordReviewNotify = prefs.getBoolean("word_review_notify", true);
		enterCikuFlag = prefs.getBoolean("enter_ciku_flag", false);
		enterNotifyFlag = prefs.getBoolean("enter_notify_flag", false);
		// Both update flags read -1 until their setters store a value.
		recommendUpdateFlag = prefs.getInt("recommend_update_flag", -1);
		cikuUpdateFlag = prefs.getInt("ciku_update_flag", -1);
		dictStopFlag = prefs.getBoolean("dict_stop_flag", false);
		thesaurusStopFlag = prefs.getBoolean("thesaurus_stop_flag", false);
		// hot_date and list_date default to null, notify_time to an empty string.
		hotDate = prefs.getString("hot_date",null);
		listDate = prefs.getString("list_date", null);
		notifyTime = prefs.getString("notify_time", "");
		// The key is vocabulary_load1, which setVocabularyLoaded also writes; renaming it in only
		// one place would lose the stored flag.
		vocabularyLoaded = prefs.getBoolean("vocabulary_load1", false);	
		
	}
	
	public static AppPreferences getInstance(){
		// instance is assigned at class load, so this normally returns that object without
		// building another.
		if(instance==null){
			instance=new AppPreferences();
		}
		return instance;
	}

	public final int getFamiliarTableId() {
		return familiarTableId;
	}

	public final int getCategoryNum() {
		return categoryNum;
	}

	public final boolean isEverydaySentenceNotify() {
		return everydaySentenceNotify;
	}

	public final boolean isEverydayListenNotify() {
		return everydayListenNotify;
	}

	public final boolean isEverydayTestNotify() {
		return everydayTestNotify;
	}

	public final boolean isWordReviewNotify() {
		return wordReviewNotify;
	}

	public final String getUid() {
		return uid;
	}

	public final boolean isEnterCikuFlag() {
		return enterCikuFlag;
	}
	
	/**
	 * One-way: no method here sets enterCikuFlag back to false, so once committed it stays true on
	 * every later launch.
	 */
	public final void markEnterCiku(){
		this.enterCikuFlag=true;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("enter_ciku_flag", this.enterCikuFlag);
		// commit writes synchronously and its boolean result is ignored; if it fails, the field
		// holds true for this run but the next launch reads the old value.
		edit.commit();
	}

	public final boolean isEnterNotifyFlag() {
		return enterNotifyFlag;
	}

	/**
	 * Same one-way pattern as markEnterCiku, for enter_notify_flag.
	 */
	public final void markEnterNotify(){
		this.enterNotifyFlag=true;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("enter_notify_flag", this.enterNotifyFlag);
		edit.commit();
	}
	
	public final long getTimeGap() {
		return timeGap;
	}

	public final boolean isVocabularyLoaded() {
		return vocabularyLoaded;
	}

	public final String getSinaToken() {
		return sinaToken;
	}

	public final String getSinaExpiresIn() {
		return sinaExpiresIn;
	}

	public final String getSinaOpenId() {
		return sinaOpenId;
	}

	public final String getQqToken() {
		return qqToken;
	}

	public final String getQqExpiresIn() {
		return qqExpiresIn;
	}

	public final String getQqOpenId() {
		return qqOpenId;
	}

	public final int getLoginType() {
		return loginType;
	}

	/**
	 * Setters follow one pattern: update the field first, then open an editor, put the key and
	 * commit, so getters see the new value even if the write fails.
	 */
	public final void setRecommendUpdateFlag(int recommendUpdateFlag) {
		this.recommendUpdateFlag = recommendUpdateFlag;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putInt("recommend_update_flag",recommendUpdateFlag);
		edit.commit();
	}

	public final void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putLong("lastUpdateTime", lastUpdateTime);
		edit.commit();
	}

	public final void setNotifyTime(String notifyTime) {
		this.notifyTime = notifyTime;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("notify_time", notifyTime);
		edit.commit();
	}

	/**
	 * open_notify is committed on its own; the per-type notification flags have separate setters
	 * and keys.
	 */
	public final void setOpenNotify(boolean openNotify) {
		this.openNotify = openNotify;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("open_notify", openNotify);
		edit.commit();
	}

	/**
	 * Returns the stored client id, or a fixed fallback string when none has been saved; only null
	 * triggers the fallback, and an empty string is returned as is.
	 */
	public final String getClientIdOrDefault() {
		return (clientId == null) ? "YOUR_CLIENT_ID" : clientId;
	}
	
	public final void setCikuUpdateFlag(int cikuUpdateFlag) {
		this.cikuUpdateFlag = cikuUpdateFlag;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putInt("ciku_update_flag",cikuUpdateFlag);
		edit.commit();
	}

	/**
	 * Stores the time it is given; the constructor's current-time default applies only when the
	 * key is absent, so a caller wanting now must pass it.
	 */
	public final void setLastAppidTime(long lastAppidTime) {
		this.lastAppidTime = lastAppidTime;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putLong("lastAppidTime", lastAppidTime);
		edit.commit();
	}

	public final void setHotDate(String hotDate) {
		this.hotDate = hotDate;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("hot_date", hotDate);
		edit.commit();
	}

	public final void setShowQuickSearch(boolean showQuickSearch) {
		this.showQuickSearch = showQuickSearch;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("app_showquicksearch", showQuickSearch);
		edit.commit();
	}

	public final String getClientId() {
		return clientId;
	}
	
	/**
	 * A value of -1 matches the constructor's default for an absent key.
	 */
	public final void setDefaultCategoryId(int defaultCategoryId) {
		this.defaultCategoryId = defaultCategoryId;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putInt("default_categoryid", defaultCategoryId);
		edit.commit();
	}

	public final void setTimeGap(long timeGap) {
		this.timeGap = timeGap;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putLong("time_gap", timeGap);
		edit.commit();
	}

	public final void setListDate(String listDate) {
		this.listDate = listDate;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("list_date",listDate);
		edit.commit();
	}

	public final void setVersionFlag(boolean versionFlag) {
		this.versionFlag = versionFlag;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("version_flag", versionFlag);
		edit.commit();
	}

	public final String getHotDate() {
		return hotDate;
	}

	public final void setDefaultIdForCreate(int defaultIdForCreate) {
		this.defaultIdForCreate = defaultIdForCreate;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putInt("defaultIdForCreate", defaultIdForCreate);
		
		edit.commit();
	}

	public final void setSaveNotifyTime(String saveNotifyTime) {
		this.saveNotifyTime = saveNotifyTime;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("save_notify_time", this.saveNotifyTime);
		edit.commit();
	}

	/**
	 * isFirstTime reads true until this is called with false.
	 */
	public final void setFirstTime(boolean isFirstTime) {
		this.isFirstTime = isFirstTime;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("isFirstTime", isFirstTime);
		edit.commit();
		
	}

	public final String getListDate(){
		return this.listDate;
	}

	public final String getNotifyTime() {
		return notifyTime;
	}

	public final void setMemoTableId(int memoTableId) {
		this.memoTableId = memoTableId;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putInt("memoTableId", memoTableId);
		
		edit.commit();
	}

	public final void setClientId(String clientId) {
		this.clientId = clientId;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("clientid", clientId);
		
		edit.commit();
	}

	public final void setDictStopFlag(boolean dictStopFlag) {
		this.dictStopFlag = dictStopFlag;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("dict_stop_flag", dictStopFlag);
		edit.commit();
	}

	public final void setFamiliarTableId(int familiarTableId) {
		this.familiarTableId = familiarTableId;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putInt("familiarTableId", familiarTableId);
		
		edit.commit();
	}
	
	/**
	 * appid defaults to null at startup; passing null here removes the key, which gives the same
	 * result.
	 */
	public final void setAppId(String appId) {
		this.appId = appId;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("appid", appId);
		
		edit.commit();
	}

	/**
	 * show_paraphrase defaults to true when never set.
	 */
	public final void setShowParaphrase(boolean showParaphrase) {
		this.showParaphrase = showParaphrase;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("show_paraphrase", showParaphrase);
		
		edit.commit();
	}

	public final String getSaveNotifyTime() {
		return saveNotifyTime;
	}

	/**
	 * category_num starts at 1 when absent; this replaces it outright rather than adding to it.
	 */
	public final void setCategoryNum(int categoryNum) {
		this.categoryNum = categoryNum;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putInt("category_num", categoryNum);
		
		edit.commit();
	}

	public final void setCmd5(String cmd5) {
		this.cmd5 = cmd5;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("cmd5", cmd5);
		
		edit.commit();
	}

	public final void setEverydaySentenceNotify(boolean everydaySentenceNotify) {
		this.everydaySentenceNotify = everydaySentenceNotify;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("everyday_sentence_notify", everydaySentenceNotify);
		
		edit.commit();
	}

	public final String getAppId() {
		return appId;
	}

	/**
	 * last_version_code reads 0 until first stored, so a first run sees 0 here.
	 */
	public final void setLastVersionCode(int lastVersionCode) {
		this.lastVersionCode = lastVersionCode;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putInt("last_version_code", lastVersionCode);
		
		edit.commit();
	}

	public final void setAuth(String auth) {
		this.auth = auth;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		// SharedPreferences treats putString with null as removing the key, so the next launch
		// falls back to the empty-string default.
		edit.putString("auth", auth);
		
		edit.commit();
	}

	public final void setEverydayListenNotify(boolean everydayListenNotify) {
		this.everydayListenNotify = everydayListenNotify;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("everyday_listen_notify", everydayListenNotify);
		
		edit.commit();
	}

	public final String getCmd5() {
		return cmd5;
	}

	/**
	 * logintype reads -1 until set; this stores whatever int is passed.
	 */
	public final void setLoginType(int loginType) {
		this.loginType = loginType;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putInt("logintype", loginType);
		
		edit.commit();
	}

	public final void setUsername(String username) {
		this.username = username;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		// A null username likewise removes the key, and the constructor then loads null.
		edit.putString("username", username);
		
		edit.commit();
	}

	public final void setEverydayTestNotify(boolean everydayTestNotify) {
		this.everydayTestNotify = everydayTestNotify;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("everyday_test_notify", everydayTestNotify);
		
		edit.commit();
	}

	public final void setPassword(String password) {
		this.password = password;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		// kept in memory only: uid and auth stand for the login, so no password is written to the file
		edit.remove("password");
		
		edit.commit();
	}

	public final void setWordReviewNotify(boolean wordReviewNotify) {
		this.wordReviewNotify = wordReviewNotify;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("word_review_notify", wordReviewNotify);
		
		edit.commit();
	}

	public final boolean isShowQuickSearch() {
		return showQuickSearch;
	}

	public final void setUid(String uid) {
		this.uid = uid;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		// uid defaults to an empty string at startup, so a null stored here reads back as empty
		// after a restart.
		edit.putString("uid", uid);
		
		edit.commit();
	}
	
	public final boolean isVersionFlag() {
		return versionFlag;
	}

	/**
	 * Token, expiry and open id for each provider are stored separately; each setter commits only
	 * its own key, so setting all three takes three writes.
	 */
	public final void setSinaToken(String sinaToken) {
		this.sinaToken = sinaToken;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("sina_token", sinaToken);
		
		edit.commit();
	}

	public final void setVocabularyLoaded(boolean vocabularyLoaded) {
		this.vocabularyLoaded = vocabularyLoaded;
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("vocabulary_load1", vocabularyLoaded);
		edit.commit();
	}

	public final boolean isOpenNotify() {
		return openNotify;
	}
	
	public final long getLastUpdateTime(){
		return this.lastUpdateTime;
	}

	public final void setSinaExpiresIn(String sinaExpiresIn) {
		this.sinaExpiresIn = sinaExpiresIn;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("sina_expires_in", sinaExpiresIn);
		
		edit.commit();
	}

	public final long getLastAppidTime() {
		return lastAppidTime;
	}

	public final void setSinaOpenId(String sinaOpenId) {
		this.sinaOpenId = sinaOpenId;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("sina_open_id", sinaOpenId);
		
		edit.commit();
	}

	public final void setQqToken(String qqToken) {
		this.qqToken = qqToken;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("qq_token", qqToken);
		
		edit.commit();
	}

	public final boolean isFirstTime() {
		return isFirstTime;
	}

	public final void setQqExpiresIn(String qqExpiresIn) {
		this.qqExpiresIn = qqExpiresIn;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("qq_expires_in", qqExpiresIn);
		
		edit.commit();
	}

	public final boolean isDictStopFlag() {
		return dictStopFlag;
	}

	public final String getAuth() {	
		return auth;
	}
	
	public final void setQqOpenId(String qqOpenId) {
		this.qqOpenId = qqOpenId;
		
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("qq_openid", qqOpenId);
		
		edit.commit();
	}

	public final String getUsername() {
		return username;
	}

	public final int getRecommendUpdateFlag() {
		return recommendUpdateFlag;
	}

	public final int getCikuUpdateFlag() {
		return cikuUpdateFlag;
	}

	public final boolean isShowParaphrase() {
		return showParaphrase;
	}

	public final boolean isShowCikuTip() {
		return showCikuTip;
	}
	
	public final void hideCikuTip() {
		// One-way: nothing in this class turns showCikuTip back on, and the false is committed so
		// it survives restarts.
		showCikuTip = false;	
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("show_ciku_tip", false);
		edit.commit();	
	}

	public final int getDefaultCategoryId() {
		return defaultCategoryId;
	}

	public final int getDefaultIdForCreate() {
		
		return defaultIdForCreate;
	}

	public final int getMemoTableId() {
		return memoTableId;
	}

	/**
	 * Writes sync_status straight to the file; this class keeps no field for it and never reads it
	 * back.
	 */
	public final void setSyncStatus(int syncStatus) {
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putInt("sync_status", syncStatus);
		edit.commit();
	}

	/**
	 * client_info is likewise written only to the file, with no field or getter here.
	 */
	public final void setClientInfo(String clientInfo) {
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putString("client_info", clientInfo);
		edit.commit();
	}
}
