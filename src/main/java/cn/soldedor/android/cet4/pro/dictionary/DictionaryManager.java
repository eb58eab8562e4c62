/*
 * Holds the two dictionary parsers and two pronunciation packs as static state and routes lookups
 * to them. loadDictionaries and the load voice methods must run first; until they succeed the
 * search and voice methods return null. Queries pick the English-Chinese or Chinese-English
 * dictionary from the input, and WordParser or SuggestionParser turns the tab-separated lines the
 * parsers return into results. Cached results come from the database instead of the dictionary
 * files.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import cn.soldedor.android.cet4.pro.parser.SuggestionParser;
import cn.soldedor.android.cet4.pro.parser.WordParser;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.File;
import java.util.List;

public final class DictionaryManager {
    /**
     * Both dictionaries are set or cleared together by loadDictionaries, which isDictLoaded relies
     * on.
     */
    private static DictParser ecDict         = null;
    private static DictParser ceDict         = null;
    private static SoundParser americanSound = null;
    private static SoundParser englishSound  = null;

    private static DictionaryManager instance = new DictionaryManager();

    private DictionaryManager() {}

    public static WordResult fetchCachedResult(String word) {
	WordResult result = null;
	String json       = DataBaseTool.loadWordContent(word);
	
	// A stored JSON that no longer parses is deleted, so the next call for that word finds nothing
	// and returns null.
	if (json != null) {
	     result = WordParser.parseJson(json);
	     if (result == null) {
		 DataBaseTool.deleteWord(word);
	     }
	}

	return result;
    }

    /**
     * instance is created eagerly, so the null check only matters if it is cleared; every other
     * member is static.
     */
    public static DictionaryManager getInstance() {
	if (instance == null) {
	    instance = new DictionaryManager();
	}
	return instance;
    }

    public static String saveVoice(String word, boolean am) {
	String ret = null;
	byte[] bs  = null;

	// The am flag picks the American pack, otherwise the English one; null comes back when that
	// pack is not loaded or has no audio for the word.
	if (am) {
	    if (hasAmericanVoice()) {
		bs = americanSound.findAudio(word);
	    }
	} else {
	    if (hasEnglishVoice()) {
		bs = englishSound.findAudio(word);
	    }
	}

	if (bs != null) {
	    // The audio is written under word + ".mp3", and writeBytes's return value is passed back.
	    ret = DataManager.writeBytes(word + ".mp3", bs);
	}
	return ret;
    }

    public static WordResult searchWord(String word) {
	WordResult result = null;
	
	if (isDictLoaded()) {
	    // input without multi-byte characters goes to the English-Chinese dictionary
	    boolean isEN = word.getBytes().length > word.length() ? false : true;
	    String  ciku = null;

	    if (isEN) {
		ciku = ecDict.lookupWord(word);
	    } else {
		ciku = ceDict.lookupWord(word);
	    }

	    if (ciku != null) {
		result = WordParser.parseTsvLine(ciku, isEN);
	    }
	}

	return result;
    }

    public static WordResult searchById(String id) {
	WordResult result = null;
	
	if (isDictLoaded()) {
	    // Bits 26..28 of the numeric id choose the dictionary, value 1 meaning English-Chinese;
	    // e.g. 67108864 (1 << 26) goes to ecDict. A non-numeric id makes parseInt throw to the
	    // caller.
	    boolean isEN = ((Integer.parseInt(id) >> 26) & 7) == 1 ? true : false;
	    String ciku  = null;

	    if (isEN) {
		ciku = ecDict.lookupByCode(id);
	    } else {
		ciku = ceDict.lookupByCode(id);
	    }

	    if (ciku != null) {
		result = WordParser.parseTsvLine(ciku, isEN);
	    }
	}

	return result;
    }

    public static boolean hasEnglishVoice() {
	return englishSound != null;
    }

    public static List suggest(String word) {
	List result = null;
	try {
	    if (isDictLoaded()) {
		boolean isEN = word.getBytes().length > word.length() ? false : true;
		String ciku  = null;

		if (isEN) {
		    // At most 20 lines are requested; an empty string yields null, as does any exception,
		    // which is logged.
		    ciku = ecDict.suggestWords(word, 20);
		} else {
		    ciku = ceDict.suggestWords(word, 20);
		}

		if (ciku != null && !"".equals(ciku)) {
		    result = SuggestionParser.parseTabSuggestions(ciku, isEN);
		}
	    }
	} catch (Exception e) {
	    LogUtil.logException("LocalSearch", e);
	}
	return result;
    }
  
    public static boolean loadAmericanVoice() {
	boolean success = false;

	try {
	    americanSound= new SoundParser();
	    // The name is used exactly as spelled, so the file on disk must match it.
	    String sound = DataManager.getOfflineSoundDir() + "amrican_voice_pakage";
	    success	     = americanSound.open(sound);

		if (success) {
		    LogUtil.log("LocalSearch", "loading am sound success!!!");
		}
	} catch (Exception e) {
	    americanSound = null;
	    LogUtil.logException("LocalSearch", e);
	}

	// On any failure the pack is cleared, so hasAmericanVoice reports false and saveVoice skips
	// it.
	if (!success) {
	    americanSound = null;
	    LogUtil.log("LocalSearch", "loading am sound fail!!!");
	}

	return success;
    }

    public static boolean loadEnglishVoice() {
	boolean success = false;

	try {
	    englishSound = new SoundParser();
	    String sound = DataManager.getOfflineSoundDir() + "english_voice_pakage";
	    success      = englishSound.open(sound);

		if (success) {
		    LogUtil.log("LocalSearch", "loading en sound success!!!");
		}
	} catch (Exception e) {
	    englishSound = null;
	    LogUtil.logException("LocalSearch", e);
	}

	if (!success) {
	    englishSound = null;
	    LogUtil.log("LocalSearch", "loading en sound fail!!!");
	}

	return success;
    }

    public static boolean fileExists(String file) {
	return new File(file).exists();
    }

    public static boolean isDictLoaded() {
	return ecDict != null && ceDict != null;
    }

    public static boolean loadDictionaries() {
	try {
	    ecDict      = new DictParser();
	    String ecfile = DataManager.getBaseDir() + "ec.dict";
	    boolean ec  = ecDict.open(ecfile);
	    ceDict      = new DictParser();
	    String cefile = DataManager.getBaseDir() + "ce.dict";
	    boolean ce  = ceDict.open(cefile);

	    // Both files must open; if either fails both fields are cleared, so isDictLoaded never
	    // sees one dictionary without the other.
	    if (ec && ce) {
		LogUtil.log("LocalSearch", "loading ciku success!!!");
		return true;
	    } else {
		LogUtil.log("LocalSearch", "loading ciku fail!!!");
		ecDict = null;
		ceDict = null;
	    }
	} catch (Exception e) {
	    LogUtil.log("LocalSearch", "loading ciku fail!!!");
	    LogUtil.logException("LocalSearch", e);
	    ecDict = null;
	    ceDict = null;
	}

	return false;
    }

    public static boolean dictFilesExist() {
	File ec = new File(DataManager.getBaseDir() + "ec.dict");
	File ce = new File(DataManager.getBaseDir() + "ce.dict");
	// True when either file exists, while loadDictionaries needs both.
	return ec.exists() || ce.exists();
    }

    public static void deleteDictFiles() {
	File ec = new File(DataManager.getBaseDir() + "ec.dict");
	File ce = new File(DataManager.getBaseDir() + "ce.dict");
	// The result of delete is ignored.
	if (ec.exists()) {
	    ec.delete();
	}
	if (ce.exists()) {
	    ce.delete();
	}
    }

    public static boolean hasAmericanVoice() {
	return americanSound != null;
    }
}
