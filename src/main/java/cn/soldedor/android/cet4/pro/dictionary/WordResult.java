package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

/**
 * Holds one word lookup: header fields, raw record data and several grouped content lists; category
 * flags and the summary only reflect the lists after buildTypeSummary runs.
 */
public final class WordResult {

	private int flags;

	/** 是否可用 */
	private boolean enabled = true;

	/** 单词 */
	private String word;

	/** 单词音标 */
	private String phonetic;

	/** 词库名称 */
	private String ciku;

	private String sample;

	/** 发音地址 */
	private String voice;

	private String tip;

	private int status;

	private List defineEntries;
	private List senses;
	private int count;

	/** 解义 */
	private String definition;
	private byte[] audio;

	private List defineSamples;
	private List defineExtras;
	private List defineNotes;
	private List sentenceEntries;
	private List sentenceExtras;
	private List cizuEntries;
	private List cizuSamples;
	private List sentenceSamples;
	private List cizuExtras;
	private List jiangjieEntries;
	private List jiangjieSamples;
	private List jiangjieExtras;
	private List jiangjieNotes;
	private List jiangjieTail;
	private List jiangjieMore;
	private List jiangjieRefs;
	private List moreEntries;
	private List auxList;
	private List defineTail;
	private boolean hasDefine;
	private boolean hasSentence;
	private boolean hasCizu;
	private boolean hasJiangjie;
	private boolean hasMore;
	private int typeCount;
	private String typeSummary = "";
	/** 英英/英汉条目 (dtype "ec") */
	private boolean ec;
	private String uwid;
	private String version;
	private byte gzip;
	/** 英式音标与发音 */
	private String ukPhonetic;
	private String ukSound;

	/**
	 * Null and empty lists both count as having no content.
	 */
	private static boolean hasItems(List l) {
		return l != null && l.size() > 0;
	}

	public final List getSynonyms() {
		return this.jiangjieTail;
	}

	public final List getClassics() {
		return this.sentenceExtras;
	}

	public final List getAntonyms() {
		return this.jiangjieMore;
	}

	public final List getIdioms() {
		return this.cizuSamples;
	}

	public final List getExampleSentences() {
		return this.sentenceSamples;
	}

	public final List getVocabulary() {
		return this.cizuExtras;
	}

	public final List getTransforms() {
		return this.jiangjieRefs;
	}

	public final List<String> getPinyinList() {
		return this.senses;
	}

	public final List<LabelValuePair> getNotFound() {
		return this.auxList;
	}

	public final List getReferences() {
		return this.defineTail;
	}

	/** Counts the non-empty content categories and joins their keys with ':'. */
	public final void buildTypeSummary() {
		// A category counts when any one of its lists is non-empty; e.g. only cizu and more lists
		// filled gives typeCount 2 and summary "cizu:more".
		int count = 0;
		// Starts afresh, so a second call gives the same summary and not "define:define".
		this.typeSummary = "";
		if (hasItems(this.defineEntries) || hasItems(this.defineSamples)
				|| hasItems(this.defineExtras) || hasItems(this.defineNotes)
				|| hasItems(this.defineTail)) {
			this.hasDefine = true;
			count = count + 1;
			this.typeSummary = this.typeSummary + "define:";
		} else {
			this.hasDefine = false;
		}
		if (hasItems(this.sentenceEntries) || hasItems(this.sentenceSamples)
				|| hasItems(this.sentenceExtras)) {
			this.hasSentence = true;
			count++;
			this.typeSummary = this.typeSummary + "sentence:";
		} else {
			this.hasSentence = false;
		}
		if (hasItems(this.cizuEntries) || hasItems(this.cizuSamples)
				|| hasItems(this.cizuExtras)) {
			this.hasCizu = true;
			count++;
			this.typeSummary = this.typeSummary + "cizu:";
		} else {
			this.hasCizu = false;
		}
		if (hasItems(this.jiangjieEntries) || hasItems(this.jiangjieSamples)
				|| hasItems(this.jiangjieNotes) || hasItems(this.jiangjieExtras)
				|| hasItems(this.jiangjieTail) || hasItems(this.jiangjieMore)
				|| hasItems(this.jiangjieRefs)) {
			this.hasJiangjie = true;
			count++;
			this.typeSummary = this.typeSummary + "jiangjie:";
		} else {
			this.hasJiangjie = false;
		}
		if (hasItems(this.moreEntries)) {
			this.hasMore = true;
			count++;
			this.typeSummary = this.typeSummary + "more:";
		} else {
			this.hasMore = false;
		}
		// Drops the trailing ':'; when no category has content the summary stays empty and
		// typeCount is 0.
		if (!("".equals(this.typeSummary))) {
			this.typeSummary = this.typeSummary.substring(0,
					this.typeSummary.length() - 1);
		}
		// typeCount is only set here, so it is 0 until this method runs.
		this.typeCount = count;
	}

	public final void setLevel(int flags) {
		this.flags = flags;
	}

	public final void setDefinition(String definition) {
		this.definition = definition;
	}

	public final void setBaseDefs(List definitions) {
		this.defineEntries = definitions;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setData(byte[] audio) {
		this.audio = audio;
	}

	public final byte[] getData() {
		return this.audio;
	}

	public final String getDefinition() {
		return this.definition;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setUsPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public final void setShuangjieDefs(List paraphrases) {
		this.defineSamples = paraphrases;
	}

	public final int getFlags() {
		return this.flags;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setCiku(String ciku) {
		this.ciku = ciku;
	}

	public final void setWordDiff(List jiangjie) {
		this.jiangjieSamples = jiangjie;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setSample(String dict) {
		this.sample = dict;
	}

	public final void setDetailDefs(List sense) {
		this.defineExtras = sense;
	}

	public final void setUsSyllables(String voice) {
		this.voice = voice;
	}

	public final void setEeDefs(List example) {
		this.defineNotes = example;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final String getAmPhonetic() {
		return this.phonetic;
	}

	public final void setTip(String tip) {
		this.tip = tip;
	}

	public final void setSentences(List sentences) {
		this.sentenceEntries = sentences;
	}

	public final String getCiku() {
		return this.ciku;
	}

	public final void setWord(String word) {
		this.word = word;
	}

	public final void setPhrases(List cizus) {
		this.cizuEntries = cizus;
	}

	public final String getSample() {
		return this.sample;
	}

	public final void setWordUsage(List speeches) {
		this.jiangjieEntries = speeches;
	}

	public final String getAmSound() {
		return this.voice;
	}

	public final void setOmistakes(List senses) {
		this.jiangjieExtras = senses;
	}

	public final String getTip() {
		return this.tip;
	}

	public final void setEtymological(List examples) {
		this.jiangjieNotes = examples;
	}

	public final String getWord() {
		return this.word;
	}

	public final void setAbbr(List mores) {
		this.moreEntries = mores;
	}

	public final List<String> getBaseDefs() {
		return this.defineEntries;
	}

	public final void setSynonyms(List suggests) {
		this.jiangjieTail = suggests;
	}

	public final void setClassic(List sentences) {
		this.sentenceExtras = sentences;
	}

	public final boolean isError() {
		// Only status -1 and -2 count as errors; every other value, including 0 before setStatus
		// is called, does not.
		if (this.status == -1 || this.status == -2) {
			return true;
		}
		return false;
	}

	public final int getStatus() {
		return this.status;
	}

	public final void setAntonyms(List jiangjie) {
		this.jiangjieMore = jiangjie;
	}

	public final int getTypeCount() {
		return this.typeCount;
	}

	public final void setOphrases(List cizus) {
		this.cizuSamples = cizus;
	}

	public final String getTypeSummary() {
		return this.typeSummary;
	}

	public final void setOsentences(List sentences) {
		this.sentenceSamples = sentences;
	}

	public final List getBilingualDefs() {
		return this.defineSamples;
	}

	public final void setVocabulary(List extras) {
		this.cizuExtras = extras;
	}

	public final List getWordDiffs() {
		return this.jiangjieSamples;
	}

	public final void setTransforms(List refs) {
		this.jiangjieRefs = refs;
	}

	public final List getDetailDefs() {
		return this.defineExtras;
	}

	public final void setPinyin(List senses) {
		this.senses = senses;
	}

	public final List getEnglishDefs() {
		return this.defineNotes;
	}

	public final void setFuzz(List aux) {
		this.auxList = aux;
	}

	public final List getSentences() {
		return this.sentenceEntries;
	}

	public final void setReferDefs(List tail) {
		this.defineTail = tail;
	}

	public final List getPhrases() {
		return this.cizuEntries;
	}

	public final List getWordUsage() {
		return this.jiangjieEntries;
	}

	public final List getMistakes() {
		return this.jiangjieExtras;
	}

	public final List getEtymology() {
		return this.jiangjieNotes;
	}

	public final List getAbbrs() {
		return this.moreEntries;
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
