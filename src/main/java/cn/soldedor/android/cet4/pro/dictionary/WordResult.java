/*
 * A loader is expected to fill every list through setters, call buildTypeSummary, and only then
 * read getTypeCount or getTypeSummary, because the flags and summary are not refreshed by the
 * setters. Several setters and getters use names unlike their fields: setShuangjieDefs fills
 * bilingualDefs, setOsentences fills exampleSentences, setOphrases fills idioms, setUsSyllables
 * fills usSound, which getAmSound returns, and setFuzz fills the list that getNotFound returns.
 * isError derives failure from status alone.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

/**
 * Holds one word lookup: header fields, raw record data and several grouped content lists; category
 * flags and the summary only reflect the lists after buildTypeSummary runs.
 */
public final class WordResult {

	private int level;

	/** 是否可用 */
	private boolean enabled = true;

	/** 单词 */
	private String word;

	/** 单词音标 */
	private String usPhonetic;

	/** 词库名称 */
	private String ciku;

	private String sample;

	/** 发音地址 */
	private String usSound;

	private String tip;

	/**
	 * isError treats -1 and -2 as failures; any other value, including the default 0, is not an
	 * error.
	 */
	private int status;

	/**
	 * Counts toward the define category; getBaseDefs hands it out typed as List<String>.
	 */
	private List baseDefs;
	/**
	 * Belongs to no category in buildTypeSummary, so it never affects typeCount.
	 */
	private List pinyinList;
	private int count;

	/** 解义 */
	private String definition;
	/**
	 * Stored and returned as the same array reference.
	 */
	private byte[] data;

	/**
	 * Filled by setShuangjieDefs and counts toward define.
	 */
	private List bilingualDefs;
	private List detailDefs;
	private List englishDefs;
	private List sentences;
	/**
	 * Filled by setClassic and counts toward sentence.
	 */
	private List classics;
	private List phrases;
	/**
	 * Filled by setOphrases and counts toward cizu.
	 */
	private List idioms;
	/**
	 * Filled by setOsentences and counts toward sentence.
	 */
	private List exampleSentences;
	private List vocabulary;
	private List wordUsage;
	/**
	 * Filled by setWordDiff and counts toward jiangjie.
	 */
	private List wordDiffs;
	/**
	 * Filled by setOmistakes and counts toward jiangjie.
	 */
	private List mistakes;
	/**
	 * Filled by setEtymological and counts toward jiangjie.
	 */
	private List etymology;
	private List synonyms;
	private List antonyms;
	private List transforms;
	/**
	 * Filled by setAbbr; it is the only list behind the more category.
	 */
	private List abbrs;
	/**
	 * Filled by setFuzz and read through getNotFound; it belongs to no category.
	 */
	private List fuzzItems;
	/**
	 * Filled by setReferDefs and read through getReferences; it counts toward define.
	 */
	private List referenceDefs;
	/**
	 * The category flags stay false until buildTypeSummary runs, and each call rewrites all of
	 * them.
	 */
	private boolean hasDefine;
	private boolean hasSentence;
	private boolean hasCizu;
	private boolean hasJiangjie;
	private boolean hasMore;
	/**
	 * The number of true flags after the last build, from 0 to 5, matching the number of keys in
	 * typeSummary.
	 */
	private int typeCount;
	/**
	 * Empty rather than null, both before the first build and when every category list is empty.
	 */
	private String typeSummary = "";
	/** 英英/英汉条目 (dtype "ec") */
	private boolean ec;
	/**
	 * Set by setWordId and read by getWordKey.
	 */
	private String uwid;
	private String version;
	/**
	 * Stored and returned unchanged; nothing in this class reads it.
	 */
	private byte gzip;
	/** 英式音标与发音 */
	private String ukPhonetic;
	/**
	 * Set by setUkSyllables and read by getEnSound.
	 */
	private String ukSound;

	/**
	 * Null and empty lists both count as having no content.
	 */
	private static boolean hasItems(List l) {
		return l != null && l.size() > 0;
	}

	public final List getSynonyms() {
		return this.synonyms;
	}

	public final List getClassics() {
		return this.classics;
	}

	public final List getAntonyms() {
		return this.antonyms;
	}

	public final List getIdioms() {
		return this.idioms;
	}

	public final List getExampleSentences() {
		return this.exampleSentences;
	}

	public final List getVocabulary() {
		return this.vocabulary;
	}

	public final List getTransforms() {
		return this.transforms;
	}

	public final List<String> getPinyinList() {
		return this.pinyinList;
	}

	public final List<LabelValuePair> getNotFound() {
		return this.fuzzItems;
	}

	public final List getReferences() {
		return this.referenceDefs;
	}

	/** Counts the non-empty content categories and joins their keys with ':'. */
	public final void buildTypeSummary() {
		int count = 0;
		// Starts afresh, so a second call gives the same summary and not "define:define".
		this.typeSummary = "";
		// Any one of the five definition lists is enough, e.g. a lookup with only referenceDefs
		// filled still gets "define".
		if (hasItems(this.baseDefs) || hasItems(this.bilingualDefs)
				|| hasItems(this.detailDefs) || hasItems(this.englishDefs)
				|| hasItems(this.referenceDefs)) {
			this.hasDefine = true;
			count = count + 1;
			this.typeSummary = this.typeSummary + "define:";
		} else {
			this.hasDefine = false;
		}
		if (hasItems(this.sentences) || hasItems(this.exampleSentences)
				|| hasItems(this.classics)) {
			this.hasSentence = true;
			count++;
			this.typeSummary = this.typeSummary + "sentence:";
		} else {
			this.hasSentence = false;
		}
		if (hasItems(this.phrases) || hasItems(this.idioms)
				|| hasItems(this.vocabulary)) {
			this.hasCizu = true;
			count++;
			this.typeSummary = this.typeSummary + "cizu:";
		} else {
			this.hasCizu = false;
		}
		// Any of these seven lists turns on jiangjie, for example a result with only antonyms.
		if (hasItems(this.wordUsage) || hasItems(this.wordDiffs)
				|| hasItems(this.etymology) || hasItems(this.mistakes)
				|| hasItems(this.synonyms) || hasItems(this.antonyms)
				|| hasItems(this.transforms)) {
			this.hasJiangjie = true;
			count++;
			this.typeSummary = this.typeSummary + "jiangjie:";
		} else {
			this.hasJiangjie = false;
		}
		if (hasItems(this.abbrs)) {
			this.hasMore = true;
			count++;
			this.typeSummary = this.typeSummary + "more:";
		} else {
			this.hasMore = false;
		}
		// Drops the trailing colon, turning "define:cizu:" into "define:cizu"; the empty check
		// keeps substring from getting an end index of -1.
		if (!("".equals(this.typeSummary))) {
			this.typeSummary = this.typeSummary.substring(0,
					this.typeSummary.length() - 1);
		}
		this.typeCount = count;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setDefinition(String definition) {
		this.definition = definition;
	}

	public final void setBaseDefs(List definitions) {
		this.baseDefs = definitions;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	public final byte[] getData() {
		return this.data;
	}

	public final String getDefinition() {
		return this.definition;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setUsPhonetic(String phonetic) {
		this.usPhonetic = phonetic;
	}

	public final void setShuangjieDefs(List paraphrases) {
		this.bilingualDefs = paraphrases;
	}

	public final int getLevel() {
		return this.level;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setCiku(String ciku) {
		this.ciku = ciku;
	}

	public final void setWordDiff(List wordDiffs) {
		this.wordDiffs = wordDiffs;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setSample(String dict) {
		this.sample = dict;
	}

	public final void setDetailDefs(List sense) {
		this.detailDefs = sense;
	}

	/**
	 * Stores usSound, which getAmSound returns.
	 */
	public final void setUsSyllables(String voice) {
		this.usSound = voice;
	}

	public final void setEeDefs(List englishDefs) {
		this.englishDefs = englishDefs;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Returns the usPhonetic set by setUsPhonetic.
	 */
	public final String getAmPhonetic() {
		return this.usPhonetic;
	}

	public final void setTip(String tip) {
		this.tip = tip;
	}

	public final void setSentences(List sentences) {
		this.sentences = sentences;
	}

	public final String getCiku() {
		return this.ciku;
	}

	public final void setWord(String word) {
		this.word = word;
	}

	public final void setPhrases(List cizus) {
		this.phrases = cizus;
	}

	public final String getSample() {
		return this.sample;
	}

	public final void setWordUsage(List wordUsage) {
		this.wordUsage = wordUsage;
	}

	public final String getAmSound() {
		return this.usSound;
	}

	public final void setOmistakes(List mistakes) {
		this.mistakes = mistakes;
	}

	public final String getTip() {
		return this.tip;
	}

	public final void setEtymological(List etymology) {
		this.etymology = etymology;
	}

	public final String getWord() {
		return this.word;
	}

	public final void setAbbr(List abbrs) {
		this.abbrs = abbrs;
	}

	public final List<String> getBaseDefs() {
		return this.baseDefs;
	}

	public final void setSynonyms(List synonyms) {
		this.synonyms = synonyms;
	}

	public final void setClassic(List sentences) {
		this.classics = sentences;
	}

	/**
	 * Only -1 and -2 count as errors.
	 */
	public final boolean isError() {
		if (this.status == -1 || this.status == -2) {
			return true;
		}
		return false;
	}

	public final int getStatus() {
		return this.status;
	}

	public final void setAntonyms(List antonyms) {
		this.antonyms = antonyms;
	}

	public final int getTypeCount() {
		return this.typeCount;
	}

	public final void setOphrases(List cizus) {
		this.idioms = cizus;
	}

	public final String getTypeSummary() {
		return this.typeSummary;
	}

	public final void setOsentences(List sentences) {
		this.exampleSentences = sentences;
	}

	public final List getBilingualDefs() {
		return this.bilingualDefs;
	}

	public final void setVocabulary(List vocabulary) {
		this.vocabulary = vocabulary;
	}

	public final List getWordDiffs() {
		return this.wordDiffs;
	}

	public final void setTransforms(List transforms) {
		this.transforms = transforms;
	}

	public final List getDetailDefs() {
		return this.detailDefs;
	}

	public final void setPinyin(List pinyinList) {
		this.pinyinList = pinyinList;
	}

	public final List getEnglishDefs() {
		return this.englishDefs;
	}

	public final void setFuzz(List fuzzItems) {
		this.fuzzItems = fuzzItems;
	}

	public final List getSentences() {
		return this.sentences;
	}

	public final void setReferDefs(List referenceDefs) {
		this.referenceDefs = referenceDefs;
	}

	public final List getPhrases() {
		return this.phrases;
	}

	public final List getWordUsage() {
		return this.wordUsage;
	}

	public final List getMistakes() {
		return this.mistakes;
	}

	public final List getEtymology() {
		return this.etymology;
	}

	public final List getAbbrs() {
		return this.abbrs;
	}

	public final void setEc(boolean ec) {
		this.ec = ec;
	}

	public final boolean isEc() {
		return this.ec;
	}

	public final void setWordId(String uwid) {
		this.uwid = uwid;
	}

	/**
	 * Returns the uwid set by setWordId.
	 */
	public final String getWordKey() {
		return this.uwid;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getVersion() {
		return this.version;
	}

	public final void setGzip(byte gzip) {
		this.gzip = gzip;
	}

	public final byte getGzip() {
		return this.gzip;
	}

	public final void setUkPhonetic(String phonetic) {
		this.ukPhonetic = phonetic;
	}

	/**
	 * Returns the ukPhonetic set by setUkPhonetic.
	 */
	public final String getEnPhonetic() {
		return this.ukPhonetic;
	}

	public final void setUkSyllables(String sound) {
		this.ukSound = sound;
	}

	public final String getEnSound() {
		return this.ukSound;
	}
}
