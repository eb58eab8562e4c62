/*
 * Turns one dictionary lookup response into a WordResult. The input is either a JSON document or
 * one tab-separated line. parseJson reads the root object's flags and then hands each top-level
 * key to its own private parseX method. Each of those returns a list of model objects, or null
 * when the key is absent, holds nothing usable or is malformed. All methods are static and share
 * no state. Every list is created only when its first element is kept, so a null field always
 * means "nothing to show" and never an empty list. buildTypeSummary runs last, after all fields
 * are set.
 */
package cn.soldedor.android.cet4.pro.parser;

import cn.soldedor.android.cet4.pro.dictionary.AbbrItem;
import cn.soldedor.android.cet4.pro.dictionary.BilingualDefPair;
import cn.soldedor.android.cet4.pro.dictionary.CizuHolder;
import cn.soldedor.android.cet4.pro.dictionary.ClassicItem;
import cn.soldedor.android.cet4.pro.dictionary.DefineHolder;
import cn.soldedor.android.cet4.pro.dictionary.DefinitionGroup;
import cn.soldedor.android.cet4.pro.dictionary.DetailDefGroup;
import cn.soldedor.android.cet4.pro.dictionary.ExampleBlock;
import cn.soldedor.android.cet4.pro.dictionary.ExampleGroup;
import cn.soldedor.android.cet4.pro.dictionary.ExampleHolder;
import cn.soldedor.android.cet4.pro.dictionary.ExampleList;
import cn.soldedor.android.cet4.pro.dictionary.JiangjieGroup;
import cn.soldedor.android.cet4.pro.dictionary.KeyValue;
import cn.soldedor.android.cet4.pro.dictionary.LabelValuePair;
import cn.soldedor.android.cet4.pro.dictionary.LabeledList;
import cn.soldedor.android.cet4.pro.dictionary.MoreHolder;
import cn.soldedor.android.cet4.pro.dictionary.NamedList;
import cn.soldedor.android.cet4.pro.dictionary.ParaphraseGroup;
import cn.soldedor.android.cet4.pro.dictionary.ParaphraseHolder;
import cn.soldedor.android.cet4.pro.dictionary.PhraseBlock;
import cn.soldedor.android.cet4.pro.dictionary.PhraseEntry;
import cn.soldedor.android.cet4.pro.dictionary.PhraseHolder;
import cn.soldedor.android.cet4.pro.dictionary.ResultData;
import cn.soldedor.android.cet4.pro.dictionary.SenseGroup;
import cn.soldedor.android.cet4.pro.dictionary.SenseHolder;
import cn.soldedor.android.cet4.pro.dictionary.Section;
import cn.soldedor.android.cet4.pro.dictionary.SentenceBlock;
import cn.soldedor.android.cet4.pro.dictionary.SentenceHolder;
import cn.soldedor.android.cet4.pro.dictionary.StringPair;
import cn.soldedor.android.cet4.pro.dictionary.TextList;
import cn.soldedor.android.cet4.pro.dictionary.TextPair;
import cn.soldedor.android.cet4.pro.dictionary.WordDiffGroup;
import cn.soldedor.android.cet4.pro.dictionary.WordEntry;
import cn.soldedor.android.cet4.pro.dictionary.WordGroup;
import cn.soldedor.android.cet4.pro.dictionary.WordData;
import cn.soldedor.android.cet4.pro.dictionary.WordPair;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.dictionary.WordUsageGroup;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Has only static methods and no fields, so each result depends only on the arguments passed in.
 */
public final class WordParser {

  /* 解析单词释义 JSON 字符串 */
  public static WordResult parseJson(String json) {
    // Stays null until the root parses, and the catch below resets it to null. A failure outside
    // the per-section parsers therefore returns null instead of a half-filled result.
    WordResult result = null;
    try {
      // nextValue returns whatever value the text starts with. A top-level array or a bare string
      // fails this cast, and the ClassCastException is caught below, so the method returns null.
      JSONObject root = (JSONObject) new JSONTokener(json).nextValue();
      result = new WordResult();
      // A "wid" key decides that this is a real entry. Without it, the response is either a
      // fuzzy-match list (status -4) or nothing found (status -3).
      if (root.has("wid")) {
        // 存在词典条目
        result.setStatus(-2);
        // Each of these keys is read as a plain string; the numeric codes in this method are set
        // here and read later by the caller through the result.
        result.setWord(ParserUtil.getJsonString(root, "item"));
        // Comparing from the literal side means a dtype that is anything other than exactly "ec"
        // makes the entry non-English, and this choice drives the branch further down.
        result.setEc("ec".equals(ParserUtil.getJsonString(root, "dtype")));
        result.setWordId(ParserUtil.getJsonString(root, "uwid"));
        result.setVersion(ParserUtil.getJsonString(root, "ver"));
        // The default of 0 covers a missing or non-numeric "level". The failure is only logged, so
        // a bad level never throws away the rest of the entry.
        int level = 0;
        try {
          level = Integer.parseInt(ParserUtil.getJsonString(root, "level"));
        } catch (Exception e) {
          LogUtil.logException("WordParser", e);
        }
        result.setLevel(level);
        // These five sections are read for both entry kinds. Each parser catches its own
        // exceptions and returns null, so a malformed section only leaves its own field empty
        // while the other sections still fill in.
        result.setBaseDefs(parseBaseDef(root));
        result.setSentences(parseSentence(root));
        result.setPhrases(parsePhrase(root));
        result.setSynonyms(parseSynonym(root));
        result.setAntonyms(parseAntonym(root));
        // The branch reads the dtype flag set above: an "ec" entry is an English word and gets
        // the phonetic and word sections, any other entry gets pinyin and related definitions.
        if (result.isEc()) {
          // 单词释义条目
          JSONObject phonetic = ParserUtil.getJsonObject(root, "phonetic");
          // "ap" fills the US fields and "ep" fills the UK fields. Either one may be missing, and
          // the fields it would fill are then left untouched.
          if (phonetic != null) {
            JSONObject ap = ParserUtil.getJsonObject(phonetic, "ap");
            if (ap != null) {
              result.setUsPhonetic(ParserUtil.getJsonString(ap, "yp"));
              result.setUsSyllables(ParserUtil.getJsonString(ap, "sy"));
            }

            JSONObject ep = ParserUtil.getJsonObject(phonetic, "ep");
            if (ep != null) {
              result.setUkPhonetic(ParserUtil.getJsonString(ep, "yp"));
              result.setUkSyllables(ParserUtil.getJsonString(ep, "sy"));
            }
          }
          // English-only sections, read one after another with the same rule: each parser stands
          // alone, and none of them sees what another returned.
          result.setTransforms(parseTransform(root));
          result.setShuangjieDefs(parseShuangjieDef(root));
          result.setDetailDefs(parseDetailDef(root));
          result.setEeDefs(parseEeDef(root));
          result.setOsentences(parseOsentence(root));
          result.setOphrases(parseOphrase(root));
          result.setVocabulary(parseVocabulary(root));
          result.setClassic(parseClassic(root));
          result.setWordUsage(parseWordUsage(root));
          result.setWordDiff(parseWordDiff(root));
          result.setOmistakes(parseOmistake(root));
          result.setEtymological(parseEtymological(root));
          result.setAbbr(parseAbbr(root));
        } else {
          // 其他条目：拼音与相关释义
          result.setPinyin(parsePinyin(root));
          result.setReferDefs(parseReferDef(root));
        }
      } else {
        // 不存在词典条目时解析模糊匹配结果
        if (root.has("fuzz")) {
          // A fuzzy match has no entry fields at all. Only the fuzz list is filled, and word,
          // level and definitions keep their defaults.
          result.setStatus(-4);
          result.setFuzz(parseFuzz(root));
        } else {
          result.setStatus(-3);
        }
      }
    } catch (Exception e) {
      LogUtil.logException("WordParser", e);
      result = null;
    }

    // Runs only on a finished object, after every setter above. A summary built any earlier would
    // miss the sections set after it.
    if (result != null) {
      result.buildTypeSummary();
    }
    return result;
  }

  /* 解析单词释义 TSV 字符串 */
  public static WordResult parseTsvLine(String text, boolean isEnglish) {
    try {
      // pos1 ends the word id and pos2 ends the word. A line with fewer than two tabs is rejected
      // before any object is built.
      int pos1 = text.indexOf('\t');
      int pos2 = text.indexOf('\t', pos1 + 1);
      if (pos2 == -1 || pos1 == -1) {
        return null;
      }

      // English layout: id, word, US phonetic, US syllables, UK phonetic, UK syllables, one or
      // more definitions, and the level last. Example: "12\tgo\tgo\tgo\tgo\tgo\tv. 去\tn. 尝试\t3"
      // gives id "12", word "go", two definitions and level 3.
      if (isEnglish) {
        // 含音标、音节的条目
        // 位置3: 美式音标结束
        int pos3 = text.indexOf('\t', pos2 + 1);
        // 位置4：美式音节结束
        int pos4 = text.indexOf('\t', pos3 + 1);
        // 位置5：英式音标结束
        int pos5 = text.indexOf('\t', pos4 + 1);
        // 位置6：英式音节结束
        int pos6 = text.indexOf('\t', pos5 + 1);
        // A missing pos3 makes the next search start at index 0 and find some earlier tab, so pos4
        // to pos6 can look valid. Testing all four at once still rejects the line, because pos3
        // itself is -1.
        if (pos3 == -1 || pos4 == -1 || pos5 == -1 || pos6 == -1) {
          return null;
        }

        WordResult result = new WordResult();
        // -1 marks a result built from a TSV line, as opposed to the JSON statuses -2, -3 and -4 set
        // in parseJson.
        result.setStatus(-1);
        result.setEc(isEnglish);
        result.setWordId(text.substring(0, pos1));
        // Adjacent tabs give a difference of exactly 1, meaning an empty field. The setter is then
        // skipped, and the field keeps whatever WordResult starts with.
        if (pos2 - pos1 > 1) {
          result.setWord(text.substring(pos1 + 1, pos2));
        }
        if (pos3 - pos2 > 1) {
          result.setUsPhonetic(text.substring(pos2 + 1, pos3));
        }
        if (pos4 - pos3 > 1) {
          result.setUsSyllables(text.substring(pos3 + 1, pos4));
        }
        if (pos5 - pos4 > 1) {
          result.setUkPhonetic(text.substring(pos4 + 1, pos5));
        }
        if (pos6 - pos5 > 1) {
          result.setUkSyllables(text.substring(pos5 + 1, pos6));
        }
        // 位置7：释义结束，其后为级别
        int pos7 = text.lastIndexOf('\t');
        // The level must be a clean integer. A non-numeric value, or trailing whitespace such as a
        // carriage return, makes parseInt throw, and the catch returns null for the whole line.
        int level = Integer.parseInt(text.substring(pos7 + 1));
        // level 取低三位，有效范围为1~5
        level = level & 0x07;
        if (level <= 0 || level > 5) {
          // 超出范围时置为0
          level = 0;
        }
        result.setLevel(level);
        // split drops trailing empty strings, so "a\t\t" gives ["a"]. A region made only of tabs
        // gives no elements, and tempList then stays null instead of becoming an empty list.
        String[] defs = text.substring(pos6 + 1, pos7).split("\t");
        List<String> tempList = null;
        for (String temp : defs) {
          if (tempList == null) {
            tempList = new ArrayList<String>();
          }
          tempList.add(temp);
        }
        result.setBaseDefs(tempList);
        // Called after baseDefs is set, because this path returns directly and never reaches the
        // summary call in parseJson.
        result.buildTypeSummary();
        return result;
      } else {
        // 含拼音的条目
        // 位置3：拼音结束
        int pos3 = text.indexOf('\t', pos2 + 1);
        if (pos3 == -1) {
          return null;
        }

        WordResult result = new WordResult();
        result.setStatus(-1);
        result.setEc(isEnglish);
        result.setWordId(text.substring(0, pos1));
        if (pos2 - pos1 > 1) {
          result.setWord(text.substring(pos1 + 1, pos2));
        }
        if (pos3 - pos2 > 1) {
          // A word with several readings lists them in one field, for example "hao3,hao4", which
          // becomes a two-element pinyin list. An empty field leaves pinyin unset.
          String[] pinyins = text.substring(pos2 + 1, pos3).split(",");
          List<String> tempList = null;
          for (String temp : pinyins) {
            if (tempList == null) {
              tempList = new ArrayList<String>();
            }
            tempList.add(temp);
          }
          result.setPinyin(tempList);
        }
        // 位置4：释义结束，其后为级别
        int pos4 = text.lastIndexOf('\t');
        int level = Integer.parseInt(text.substring(pos4 + 1));
        // level 取低三位，有效范围为1~5
        level = level & 0x07;
        if (level <= 0 || level > 5) {
          // 超出范围时置为0
          level = 0;
        }
        result.setLevel(level);
        // Definitions between pos3 and pos4 split on tabs, with the same trailing-empty behaviour
        // as in the English branch.
        String[] defs = text.substring(pos3 + 1, pos4).split("\t");
        List<String> tempList = null;
        for (String temp : defs) {
          if (tempList == null) {
            tempList = new ArrayList<String>();
          }
          tempList.add(temp);
        }
        result.setBaseDefs(tempList);
        result.buildTypeSummary();
        return result;
      }
    } catch (Exception e) {
      // Catches the parse and substring failures described above. Every such line ends at the
      // single null return below.
      LogUtil.logException("WordParser", e);
    }

    return null;
  }

  // --------------------------- Parsing words -------------------------------

  // [拼音]: 数组
  private static List<String> parsePinyin(JSONObject root) {
    // Returns null when the key is absent or the array is empty. A failure on any element discards
    // the list already collected, because the catch resets it.
    List<String> pinyins = null;
    try {
      if (root.has("pinyin")) {
        JSONArray array = root.getJSONArray("pinyin");
        if (array != null && array.length() > 0) {
          for (int i = 0; i < array.length(); i++) {
            String temp = array.getString(i);
            if (pinyins == null) {
              pinyins = new ArrayList<String>();
            }
            pinyins.add(temp);
          }
        }
      }
    } catch (Exception e) {
      pinyins = null;
      LogUtil.logException("WordParser", e);
    }

    return pinyins;
  }

  // refer_def: 相关词汇释义
  private static List<NamedList> parseReferDef(JSONObject root) {
    // Builds three levels: a NamedList per "py" reading, holding an ExampleList per part of speech
    // "cx", holding a ParaphraseHolder per definition "k" with its example strings.
    List<NamedList> defs = null;
    try {
      if (root.has("refer_def")) {
        JSONArray allPinyins = root.getJSONArray("refer_def");
        if (allPinyins != null && allPinyins.length() > 0) {
          for (int i = 0; i < allPinyins.length(); ++i) {
            JSONObject innerObj = allPinyins.getJSONObject(i);
            String pinyinName = ParserUtil.getJsonString(innerObj, "py");
            List<ExampleList> expList = null;
            // Only the outer "v" is checked with has. The inner "v" and "eg" arrays are required:
            // if either is missing, getJSONArray throws, the catch fires, and all refer
            // definitions for the word are lost.
            if (innerObj.has("v")) {
              JSONArray vArray = innerObj.getJSONArray("v");
              if (ParserUtil.isNotEmpty(vArray)) {
                for (int j = 0; j < vArray.length(); ++j) {
                  JSONObject cxObj = vArray.getJSONObject(j);
                  String partOfSpeech = ParserUtil.getJsonString(cxObj, "cx");
                  List<ParaphraseHolder> defList = null;
                  JSONArray cxvArray = cxObj.getJSONArray("v");
                  if (ParserUtil.isNotEmpty(cxvArray)) {
                    for (int k = 0; k < cxvArray.length(); ++k) {
                      JSONObject exampleObj = cxvArray.getJSONObject(k);
                      String definition = ParserUtil.getJsonString(exampleObj, "k");
                      List<String> items = null;
                      JSONArray egArray = exampleObj.getJSONArray("eg");
                      if (ParserUtil.isNotEmpty(egArray)) {
                        for (int l = 0; l < egArray.length(); ++l) {
                          String example = ParserUtil.getJsonString(egArray.getJSONObject(l), "en");
                          String exampleChs = ParserUtil.getJsonString(egArray.getJSONObject(l), "ch");
                          // Each example adds up to two strings to one flat list, English first
                          // and then Chinese. For example {en:"Hi", ch:"你好"} gives ["Hi", "你好"],
                          // and an example with both empty adds nothing.
                          if (example.length() > 0 || exampleChs.length() > 0) {
                            if (items == null) {
                              items = new ArrayList<String>();
                            }
                            if (example.length() > 0) {
                              items.add(example);
                            }
                            if (exampleChs.length() > 0) {
                              items.add(exampleChs);
                            }
                          }
                        }
                      }
                      // A definition with no usable examples is still kept, with null items. Only
                      // a null title drops it.
                      if (definition != null) {
                        ParaphraseHolder def = new ParaphraseHolder();
                        def.title = definition;
                        def.items = items;
                        if (defList == null) {
                          defList = new ArrayList<ParaphraseHolder>();
                        }
                        defList.add(def);
                      }
                    }
                  }
                  // A part of speech whose definitions were all dropped is left out, so every
                  // ExampleList added here has at least one holder.
                  if (defList != null) {
                    ExampleList defCx = new ExampleList();
                    defCx.title = partOfSpeech;
                    defCx.items = defList;
                    if (expList == null) {
                      expList = new ArrayList<ExampleList>();
                    }
                    expList.add(defCx);
                  }
                }
              }
            }
            // A reading is added only when one of its parts of speech survived. Readings with
            // nothing under them vanish from the result.
            if (expList != null) {
              NamedList nameList = new NamedList(pinyinName, expList);
              if (defs == null) {
                defs = new ArrayList<NamedList>();
              }
              defs.add(nameList);
            }
          }
        }
      }
    } catch (Exception e) {
      defs = null;
      LogUtil.logException("WordParser", e);
    }

    return defs;
  }

  // transform: 词形变换
  private static List<KeyValue> parseTransform(JSONObject root) {
    // Collects word-form pairs "w" and "t". Both must be non-blank after trimming, so a form with
    // only one side filled in is dropped.
    List<KeyValue> forms = null;
    try {
      if (root.has("transform")) {
        JSONArray array = root.getJSONArray("transform");
        if (array != null && array.length() > 0) {
          for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            String w = ParserUtil.getJsonString(obj, "w");
            String t = ParserUtil.getJsonString(obj, "t");
            if (w.trim().length() > 0 && t.trim().length() > 0) {
              if (forms == null) {
                forms = new ArrayList<KeyValue>();
              }
              KeyValue temp = new KeyValue(w, t);
              forms.add(temp);
            }
          }
        }
      }
    } catch (Exception e) {
      forms = null;
      LogUtil.logException("WordParser", e);
    }

    return forms;
  }

  // base_def: 基本释义
  private static List<String> parseBaseDef(JSONObject root) {
    // Kept when either part is non-blank. The two parts are joined with no separator: cx "n." and
    // v "苹果" give "n.苹果", so any space must already be in the data.
    List<String> baseDefs = null;
    try {
      if (root.has("base_def")) {
        JSONArray array = root.getJSONArray("base_def");
        if (array != null && array.length() > 0) {
          for (int i = 0; i < array.length(); i++) {
            String cx = ParserUtil.getJsonString(array.getJSONObject(i), "cx");
            String v = ParserUtil.getJsonString(array.getJSONObject(i), "v");
            if (cx.trim().length() > 0 || v.trim().length() > 0) {
              if (baseDefs == null) {
                baseDefs = new ArrayList<String>();
              }
              baseDefs.add(cx + v);
            }
          }
        }
      }
    } catch (Exception e) {
      baseDefs = null;
      LogUtil.logException("WordParser", e);
    }

    return baseDefs;
  }

  // shuangjie_def: 丰富释义
  private static List<Section> parseShuangjieDef(JSONObject root) {
    // Produces one Section per part of speech "cx", each listing bilingual pairs. A pair is kept
    // if either side is non-blank, and a Section with no kept pairs is skipped.
    List<Section> groups = null;
    try {
      if (root.has("shuangjie_def")) {
        JSONArray shuangjieDefs = root.getJSONArray("shuangjie_def");
        if (shuangjieDefs != null && shuangjieDefs.length() > 0) {
          for (int i = 0; i < shuangjieDefs.length(); i++) {
            JSONObject innerObj = shuangjieDefs.getJSONObject(i);
            String cx = ParserUtil.getJsonString(innerObj, "cx");
            if (innerObj.has("v")) {
              JSONArray vs = innerObj.getJSONArray("v");
              if (vs != null && vs.length() > 0) {
                List<BilingualDefPair> pairs = null;
                for (int j = 0; j < vs.length(); j++) {
                  String ch = ParserUtil.getJsonString(vs.getJSONObject(j), "ch");
                  String en = ParserUtil.getJsonString(vs.getJSONObject(j), "en");
                  if (ch.trim().length() > 0 || en.trim().length() > 0) {
                    if (pairs == null) {
                      pairs = new ArrayList<BilingualDefPair>();
                    }
                    BilingualDefPair pair = new BilingualDefPair(ch, en);
                    pairs.add(pair);
                  }
                }
                if (pairs != null) {
                  Section temp = new Section();
                  temp.setTitle(cx);
                  temp.setItems(pairs);
                  if (groups == null) {
                    groups = new ArrayList<Section>();
                  }
                  groups.add(temp);
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      groups = null;
      LogUtil.logException("WordParser", e);
    }

    return groups;
  }

  // detail_def: 基本词义
  private static List<DetailDefGroup> parseDetailDef(JSONObject root) {
    // Groups plain definition strings under each "cx". Missing or empty "v" arrays skip that part
    // of speech instead of failing.
    List<DetailDefGroup> groups = null;
    try {
      if (root.has("detail_def")) {
        JSONArray detailDefs = root.getJSONArray("detail_def");
        if (detailDefs != null && detailDefs.length() > 0) {
          for (int i = 0; i < detailDefs.length(); i++) {
            JSONObject innerObj = detailDefs.getJSONObject(i);
            String cx = ParserUtil.getJsonString(innerObj, "cx");
            if (innerObj.has("v")) {
              JSONArray vs = innerObj.getJSONArray("v");
              if (vs != null && vs.length() > 0) {
                List<String> items = null;
                for (int j = 0; j < vs.length(); j++) {
                  String str = vs.getString(j);
                  // Skips null, blank and the literal text "null", so a JSON null element never
                  // shows up as a definition.
                  if (str != null && str.trim().length() > 0 && !"null".equals(str)) {
                    if (items == null) {
                      items = new ArrayList<String>();
                    }
                    items.add(str);
                  }
                }
                if (items != null) {
                  DetailDefGroup info = new DetailDefGroup();
                  info.setTitle(cx);
                  info.setItems(items);
                  if (groups == null) {
                    groups = new ArrayList<DetailDefGroup>();
                  }
                  groups.add(info);
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      groups = null;
      LogUtil.logException("WordParser", e);
    }

    return groups;
  }

  // ee_def: 英英释义
  private static List<WordData> parseEeDef(JSONObject root) {
    // Two levels under each part of speech: entries titled by "k", each with sub-strings from its
    // own "v". The emptiness checks here use length, not trim, so a whitespace-only title still
    // counts as content.
    List<WordData> defs = null;
    try {
      if (root.has("ee_def")) {
        JSONArray allCxObj = root.getJSONArray("ee_def");
        if (allCxObj != null && allCxObj.length() > 0) {
          for (int i = 0; i < allCxObj.length(); i++) {
            JSONObject innerObj = allCxObj.getJSONObject(i);
            String cx = ParserUtil.getJsonString(innerObj, "cx");
            if (innerObj.has("v")) {
              JSONArray cxV = innerObj.getJSONArray("v");
              if (cxV != null && cxV.length() > 0) {
                List<ResultData> cxDefs = null;
                for (int j = 0; j < cxV.length(); j++) {
                  String word = ParserUtil.getJsonString(cxV.getJSONObject(j), "k");
                  List<String> subs = null;
                  if (cxV.getJSONObject(j).has("v")) {
                    JSONArray innerV = cxV.getJSONObject(j).getJSONArray("v");
                    if (innerV != null && innerV.length() > 0) {
                      for (int k = 0; k < innerV.length(); k++) {
                        String subStr = innerV.getString(k);
                        // Same filter as in parseDetailDef: null, blank and the literal "null" are
                        // dropped.
                        if (subStr != null && subStr.trim().length() > 0 && !"null".equals(subStr)) {
                          if (subs == null) {
                            subs = new ArrayList<String>();
                          }
                          subs.add(subStr);
                        }
                      }
                    }
                  }
                  // An entry is kept when it has a title or at least one sub-string. A title-only
                  // entry keeps null items.
                  if (word.length() > 0 || subs != null) {
                    ResultData subObj = new ResultData();
                    subObj.title = word;
                    subObj.items = subs;
                    if (cxDefs == null) {
                      cxDefs = new ArrayList<ResultData>();
                    }
                    cxDefs.add(subObj);
                  }
                }
                // Unlike most groupings in this class, a non-empty "cx" alone is enough to add a
                // group, so a WordData can carry a title with null items.
                if (cx.length() > 0 || cxDefs != null) {
                  WordData data = new WordData();
                  data.setTitle(cx);
                  data.setItems(cxDefs);
                  if (defs == null) {
                    defs = new ArrayList<WordData>();
                  }
                  defs.add(data);
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      defs = null;
      LogUtil.logException("WordParser", e);
    }

    return defs;
  }

  // sentence: 双语例句
  private static List<TextList> parseSentence(JSONObject root) {
    // Each sentence becomes a WordEntry holding text, translation and syllables. The optional
    // "pos" gives the position of the headword inside the text.
    List<TextList> sentences = null;
    try {
      if (root.has("sentence")) {
        JSONArray array = root.getJSONArray("sentence");
        if (array != null && array.length() > 0) {
          for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            String cx = ParserUtil.getJsonString(obj, "cx");

            if (obj.has("v")) {
              JSONArray cxv = obj.getJSONArray("v");
              if (cxv != null && cxv.length() > 0) {
                List<WordEntry> entries = null;
                for (int j = 0; j < cxv.length(); j++) {
                  JSONObject sentObj = cxv.getJSONObject(j);
                  String text = ParserUtil.getJsonString(sentObj, "text");
                  String translation = ParserUtil.getJsonString(sentObj, "trans");

                  // Kept when either the sentence or its translation is non-blank. Syllables are
                  // read only for kept sentences.
                  if (text.trim().length() > 0 || translation.trim().length() > 0) {
                    String syllables = ParserUtil.getJsonString(sentObj, "sy");
                    WordEntry entry = new WordEntry();
                    entry.word = text;
                    entry.definition = translation;
                    entry.phonetic = syllables;

                    // Example: pos {s:"4", l:"5"} gives offset 4 and length 5. An empty s or l
                    // stores -1 for that value. Without a pos object the entry keeps its defaults.
                    // A non-numeric value throws, and the catch then drops every sentence.
                    JSONObject dataPos = ParserUtil.getJsonObject(sentObj, "pos");
                    if (dataPos != null) {
                      String startStr = ParserUtil.getJsonString(dataPos, "s");
                      String lengthStr = ParserUtil.getJsonString(dataPos, "l");
                      if (!"".equals(startStr)) {
                        entry.offset = Integer.parseInt(startStr);
                      } else {
                        entry.offset = -1;
                      }
                      if (!"".equals(lengthStr)) {
                        entry.length = Integer.parseInt(lengthStr);
                      } else {
                        entry.length = -1;
                      }
                    }

                    if (entries == null) {
                      entries = new ArrayList<WordEntry>();
                    }
                    entries.add(entry);
                  }
                }
                if (entries != null) {
                  TextList group = new TextList(cx, entries);
                  if (sentences == null) {
                    sentences = new ArrayList<TextList>();
                  }
                  sentences.add(group);
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      sentences = null;
      LogUtil.logException("WordParser", e);
    }

    return sentences;
  }

  // phrase: 短语
  private static List<StringPair> parsePhrase(JSONObject root) {
    // Unlike synonyms and antonyms, a phrase needs both "en" and "ch" non-blank to be kept.
    List<StringPair> phrases = null;
    try {
      if (root.has("phrase")) {
        JSONArray array = root.getJSONArray("phrase");
        if (array != null && array.length() > 0) {
          for (int i = 0; i < array.length(); i++) {
            String en = ParserUtil.getJsonString(array.getJSONObject(i), "en");
            String ch = ParserUtil.getJsonString(array.getJSONObject(i), "ch");
            if (en.trim().length() > 0 && ch.trim().length() > 0) {
              if (phrases == null) {
                phrases = new ArrayList<StringPair>();
              }
              StringPair temp = new StringPair(en, ch);
              phrases.add(temp);
            }
          }
        }
      }
    } catch (Exception e) {
      phrases = null;
      LogUtil.logException("WordParser", e);
    }

    return phrases;
  }

  // omistake: 易混淆词
  private static List<WordGroup> parseOmistake(JSONObject root) {
    // Each "v" element is an object keyed by one title. Its value is an array of single-key
    // objects, and each of those becomes a "key: value" line.
    List<WordGroup> mistakes = null;
    try {
      if (root.has("omistake")) {
        JSONArray mistakesvs = root.getJSONArray("omistake");
        if (mistakesvs != null && mistakesvs.length() > 0) {
          for (int i = 0; i < mistakesvs.length(); i++) {
            JSONObject mistakesvsObj = mistakesvs.getJSONObject(i);
            String mistakesvsName = ParserUtil.getJsonString(mistakesvsObj, "cx");
            List<ExampleHolder> exps = null;
            if (mistakesvsObj.has("v")) {
              JSONArray mistakesvsvs = mistakesvsObj.getJSONArray("v");
              if (mistakesvsvs != null && mistakesvsvs.length() > 0) {
                for (int j = 0; j < mistakesvsvs.length(); j++) {
                  JSONObject mistakesvsvsObj = mistakesvsvs.getJSONObject(j);
                  // Takes the name at index 0 of names() as the title. Any other keys in the same
                  // object are ignored.
                  JSONArray names = mistakesvsvsObj.names();
                  if (names != null && names.length() > 0) {
                    String title = names.getString(0);
                    if (title != null && title.trim().length() > 0) {
                      JSONArray entries = mistakesvsvsObj.getJSONArray(title);
                      List<String> lines = null;
                      for (int k = 0; k < entries.length(); k++) {
                        JSONObject entry = entries.getJSONObject(k);
                        JSONArray entryNames = entry.names();
                        // Example: {"affect":[{"v.":"影响"}]} gives title "affect" and lines ["v.:
                        // 影响"]. Only the first key of each inner object is used.
                        String key = entryNames.getString(0);
                        String value = entry.getString(key);
                        if (lines == null) {
                          lines = new ArrayList<String>();
                        }
                        String line = key + ": " + value;
                        lines.add(line);
                      }

                      // lines is non-null whenever entries had at least one element, so an empty
                      // entries array drops this title.
                      if (lines != null) {
                        ExampleHolder item = new ExampleHolder();
                        item.title = title;
                        item.items = lines;
                        if (exps == null) {
                          exps = new ArrayList<ExampleHolder>();
                        }
                        exps.add(item);
                      }
                    }
                  }
                }
                if (exps != null) {
                  WordGroup group = new WordGroup(mistakesvsName, exps);
                  if (mistakes == null) {
                    mistakes = new ArrayList<WordGroup>();
                  }
                  mistakes.add(group);
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      mistakes = null;
      LogUtil.logException("WordParser", e);
    }

    return mistakes;
  }

  // osentence: 更多例句
  private static List<JiangjieGroup> parseOsentence(JSONObject root) {
    // Walks five levels: part of speech, then objects keyed by a sense name, then objects keyed by
    // a relation name, then objects keyed by a structure name, then arrays of strings. They map to
    // JiangjieGroup, SentenceHolder, MoreHolder, DefineHolder and the example strings.
    List<JiangjieGroup> wordJiangjieGroups = null;
    try {
      if (root.has("osentence")) {
        JSONArray wordJiangjieGroupArray = root.getJSONArray("osentence");
        if (ParserUtil.isNotEmpty(wordJiangjieGroupArray)) {
          for (int i = 0; i < wordJiangjieGroupArray.length(); i++) {
            JSONObject wordJiangjieGroupObj = wordJiangjieGroupArray.getJSONObject(i);
            // 词性
            String jGClassifyCixin = ParserUtil.getJsonString(wordJiangjieGroupObj, "cx");
            List<SentenceHolder> sentenceHolderList = null;
            if (wordJiangjieGroupObj.has("v")) {
              JSONArray wordJianjieArray = wordJiangjieGroupObj.getJSONArray("v");
              if (ParserUtil.isNotEmpty(wordJianjieArray)) {
                for (int j = 0; j < wordJianjieArray.length(); j++) {
                  JSONObject wordJieshiObj = wordJianjieArray.getJSONObject(j);
                  JSONArray wordJieshiNames = wordJieshiObj.names();
                  if (ParserUtil.isNotEmpty(wordJieshiNames)) {
                    String wordJieshiName = wordJieshiNames.getString(0);
                    List<MoreHolder> moreHolderList = null;
                    // 以下获取释义和例句
                    JSONArray lieshiArray = wordJieshiObj.getJSONArray(wordJieshiName);
                    if (ParserUtil.isNotEmpty(lieshiArray)) {
                      for (int k = 0; k < lieshiArray.length(); k++) {
                        // 获取所有有关
                        JSONObject youguanObj = lieshiArray.getJSONObject(k);
                        JSONArray youguanArray = youguanObj.names();
                        if (ParserUtil.isNotEmpty(youguanArray)) {
                          String youguanLv = youguanArray.getString(0);
                          List<DefineHolder> defineHolderList = null;
                          JSONArray lv = youguanObj.getJSONArray(youguanLv);
                          if (ParserUtil.isNotEmpty(lv)) {
                            for (int l = 0; l < lv.length(); l++) {
                              JSONObject structureObj = lv.getJSONObject(l);
                              JSONArray structureNames = structureObj.names();
                              if (ParserUtil.isNotEmpty(structureNames)) {
                                String structureName = structureNames.getString(0);
                                List<String> examples = null;
                                JSONArray exampleArrays = structureObj.getJSONArray(structureName);
                                if (ParserUtil.isNotEmpty(exampleArrays)) {
                                  for (int m = 0; m < exampleArrays.length(); m++) {
                                    // Each example is itself an array of pieces, for instance an
                                    // English sentence and its translation. A non-array element
                                    // here throws like the keyed levels above.
                                    JSONArray exampleArray = exampleArrays.getJSONArray(m);
                                    if (ParserUtil.isNotEmpty(exampleArray)) {
                                      String exampleStr = "";
                                      for (int n = 0; n < exampleArray.length(); n++) {
                                        String piece = exampleArray.getString(n);
                                        // Every piece gets a trailing tab. ["He ran.", "他跑了。"]
                                        // builds "He ran.\t他跑了。\t", and the substring below strips
                                        // the last tab.
                                        exampleStr += piece + "\t";
                                      }
                                      // With a non-empty exampleArray the string always ends in at
                                      // least one tab, so this check passes and every non-empty
                                      // piece array yields one example.
                                      if (exampleStr.length() > 0) {
                                        if (examples == null) {
                                          examples = new ArrayList<String>();
                                        }
                                        examples.add(exampleStr.substring(0, exampleStr.length() - 1));
                                      }
                                    }
                                  }
                                }
                                // A structure with no examples is skipped. The checks at 809, 821
                                // and 834 apply the same rule one level up each time, so empty
                                // branches never reach the result.
                                if (examples != null) {
                                  DefineHolder defineHolder = new DefineHolder();
                                  defineHolder.title = structureName;
                                  defineHolder.items = examples;
                                  if (defineHolderList == null) {
                                    defineHolderList = new ArrayList<DefineHolder>();
                                  }
                                  defineHolderList.add(defineHolder);
                                }
                              }
                            }
                          }
                          if (defineHolderList != null) {
                            MoreHolder moreHolder = new MoreHolder();
                            moreHolder.title = youguanLv;
                            moreHolder.items = defineHolderList;
                            if (moreHolderList == null) {
                              moreHolderList = new ArrayList<MoreHolder>();
                            }
                            moreHolderList.add(moreHolder);
                          }
                        }
                      }
                    }
                    if (moreHolderList != null) {
                      SentenceHolder sentenceHolder = new SentenceHolder();
                      sentenceHolder.title = wordJieshiName;
                      sentenceHolder.items = moreHolderList;
                      if (sentenceHolderList == null) {
                        sentenceHolderList = new ArrayList<SentenceHolder>();
                      }
                      sentenceHolderList.add(sentenceHolder);
                    }
                  }
                }
              }
            }
            if (sentenceHolderList != null) {
              JiangjieGroup wordJiangjieGroup =
                  new JiangjieGroup(jGClassifyCixin, sentenceHolderList);
              if (wordJiangjieGroups == null) {
                wordJiangjieGroups = new ArrayList<JiangjieGroup>();
              }
              wordJiangjieGroups.add(wordJiangjieGroup);
            }
          }
        }
      }
    } catch (Exception e) {
      wordJiangjieGroups = null;
      LogUtil.logException("WordParser", e);
    }

    return wordJiangjieGroups;
  }

  // synonym: 同义词
  private static List<DefinitionGroup> parseSynonym(JSONObject root) {
    // Groups synonym pairs by "cx". A pair is kept when "en" or "ch" has any characters,
    // whitespace included, since only length is tested.
    List<DefinitionGroup> synonyms = null;
    try {
      if (root.has("synonym")) {
        JSONArray synVs = root.getJSONArray("synonym");
        if (synVs != null && synVs.length() > 0) {
          for (int i = 0; i < synVs.length(); i++) {
            JSONObject synObj = synVs.getJSONObject(i);
            String partOfCi = ParserUtil.getJsonString(synObj, "cx");
            if (synObj.has("v")) {
              JSONArray synVsv = synObj.getJSONArray("v");
              if (synVsv != null && synVsv.length() > 0) {
                List<PhraseEntry> synonymList = null;
                for (int j = 0; j < synVsv.length(); j++) {
                  String english = ParserUtil.getJsonString(synVsv.getJSONObject(j), "en");
                  String chinese = ParserUtil.getJsonString(synVsv.getJSONObject(j), "ch");

                  if (english.length() > 0 || chinese.length() > 0) {
                    PhraseEntry phraseEntry = new PhraseEntry();
                    phraseEntry.phrase = english;
                    phraseEntry.translation = chinese;

                    if (synonymList == null) {
                      synonymList = new ArrayList<PhraseEntry>();
                    }
                    synonymList.add(phraseEntry);
                  }
                }
                if (synonymList != null) {
                  DefinitionGroup defGroup = new DefinitionGroup(partOfCi, synonymList);
                  if (synonyms == null) {
                    synonyms = new ArrayList<DefinitionGroup>();
                  }
                  synonyms.add(defGroup);
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      synonyms = null;
      LogUtil.logException("WordParser", e);
    }

    return synonyms;
  }

  // antonym: 反义词
  private static List<ParaphraseGroup> parseAntonym(JSONObject root) {
    // Same shape and keep rule as parseSynonym, but it stores TextPair objects with title and
    // content fields instead.
    List<ParaphraseGroup> antonyms = null;
    try {
      if (root.has("antonym")) {
        JSONArray ayms = root.getJSONArray("antonym");
        if (ayms != null && ayms.length() > 0) {
          for (int i = 0; i < ayms.length(); i++) {
            JSONObject ayyObj = ayms.getJSONObject(i);
            String partOfCi = ParserUtil.getJsonString(ayyObj, "cx");
            if (ayyObj.has("v")) {
              JSONArray aymsvs = ayyObj.getJSONArray("v");
              if (aymsvs != null && aymsvs.length() > 0) {
                List<TextPair> aympsyos = null;
                for (int j = 0; j < aymsvs.length(); j++) {
                  String title = ParserUtil.getJsonString(aymsvs.getJSONObject(j), "en");
                  String content = ParserUtil.getJsonString(aymsvs.getJSONObject(j), "ch");
                  if (title.length() > 0 || content.length() > 0) {
                    TextPair pair = new TextPair();
                    pair.title = title;
                    pair.content = content;
                    if (aympsyos == null) {
                      aympsyos = new ArrayList<TextPair>();
                    }
                    aympsyos.add(pair);
                  }
                }
                if (aympsyos != null) {
                  ParaphraseGroup parol = new ParaphraseGroup(partOfCi, aympsyos);
                  if (antonyms == null) {
                    antonyms = new ArrayList<ParaphraseGroup>();
                  }
                  antonyms.add(parol);
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      antonyms = null;
      LogUtil.logException("WordParser", e);
    }

    return antonyms;
  }

  // ophrase: 词组
  private static List<LabeledList> parseOphrase(JSONObject root) {
    // Each part of speech holds objects keyed by a sense name. A sense's value is an array of
    // "fuxin" arrays, and all of them fold into one PhraseHolder: a combined definition string
    // plus a list of CizuHolder blocks.
    List<LabeledList> oPhraseCixinGroups = null;
    try {
      if (root.has("ophrase")) {
        JSONArray oPhraseCixinGroupArray = root.getJSONArray("ophrase");
        if (ParserUtil.isNotEmpty(oPhraseCixinGroupArray)) {
          for (int i = 0; i < oPhraseCixinGroupArray.length(); i++) {
            JSONObject oPhraseCixinGroupObj = oPhraseCixinGroupArray.getJSONObject(i);
            // 词性
            String classifyCixin = ParserUtil.getJsonString(oPhraseCixinGroupObj, "cx");
            List<SenseHolder> oPhraseOsenseList = null;
            if (oPhraseCixinGroupObj.has("v")) {
              JSONArray oPhraseOsenseArray = oPhraseCixinGroupObj.getJSONArray("v");
              if (ParserUtil.isNotEmpty(oPhraseOsenseArray)) {
                for (int j = 0; j < oPhraseOsenseArray.length(); j++) {
                  JSONObject oPhraseOsenseObj = oPhraseOsenseArray.getJSONObject(j);
                  JSONArray oPhraseNames = oPhraseOsenseObj.names();
                  if (ParserUtil.isNotEmpty(oPhraseNames)) {
                    String oPhraseName = oPhraseNames.getString(0);
                    List<PhraseHolder> oPhraseSystemList = null;
                    JSONArray kxkxkx = oPhraseOsenseObj.getJSONArray(oPhraseName);
                    if (ParserUtil.isNotEmpty(kxkxkx)) {
                      String shiyi = "";
                      List<CizuHolder> cizuHolderList = null;
                      for (int k = 0; k < kxkxkx.length(); k++) {
                        JSONArray fuxin = kxkxkx.getJSONArray(k);
                        if (ParserUtil.isNotEmpty(fuxin)) {
                          for (int l = 0; l < fuxin.length(); l++) {
                            // Element 0 must be an array whose first object may carry "解释". Its
                            // first string is appended to shiyi. If element 0 is not an array,
                            // getJSONArray throws and all of ophrase is lost.
                            if (l == 0) {
                              // 首项为释义
                              JSONArray shiyiArray = fuxin.getJSONArray(l);
                              if (ParserUtil.isNotEmpty(shiyiArray)) {
                                JSONObject sHO = shiyiArray.getJSONObject(0);
                                if (sHO.has("解释")) {
                                  JSONArray jieshiArray = sHO.getJSONArray("解释");
                                  // shiyi is declared outside the fuxin loop, so definitions from
                                  // several fuxin arrays run together with no separator: "甲" then
                                  // "乙" gives "甲乙".
                                  shiyi += jieshiArray.getString(0);
                                }
                              }
                            } else {
                              // Every later element is either a bare string array, which becomes a
                              // block with an empty title, or a single-key object whose key
                              // becomes the block title.
                              if (ParserUtil.hasJsonArray(fuxin, l)) {
                                JSONArray fuArray = fuxin.getJSONArray(l);
                                if (ParserUtil.isNotEmpty(fuArray)) {
                                  List<String> blockStrs = null;
                                  for (int m = 0; m < fuArray.length(); m++) {
                                    if (blockStrs == null) {
                                      blockStrs = new ArrayList<String>();
                                    }
                                    String fff = fuArray.getString(m);
                                    blockStrs.add(fff);
                                  }
                                  if (blockStrs != null) {
                                    CizuHolder cizu = new CizuHolder();
                                    cizu.title = "";
                                    cizu.items = blockStrs;
                                    if (cizuHolderList == null) {
                                      cizuHolderList = new ArrayList<CizuHolder>();
                                    }
                                    cizuHolderList.add(cizu);
                                  }
                                }
                              } else {
                                JSONObject cizuKi = fuxin.getJSONObject(l);
                                // 词组的对应词汇
                                String keys = cizuKi.names().getString(0);
                                JSONArray cizuVs = cizuKi.getJSONArray(keys);
                                List<String> blockStrs = null;
                                if (ParserUtil.isNotEmpty(cizuVs)) {
                                  for (int m = 0; m < cizuVs.length(); m++) {
                                    if (ParserUtil.hasJsonArray(cizuVs, m)) {
                                      JSONArray v = cizuVs.getJSONArray(m);
                                      if (ParserUtil.isNotEmpty(v)) {
                                        for (int n = 0; n < v.length(); n++) {
                                          if (blockStrs == null) {
                                            blockStrs = new ArrayList<String>();
                                          }
                                          blockStrs.add(v.getString(n));
                                        }
                                      }
                                    }
                                  }
                                }
                                if (blockStrs != null) {
                                  CizuHolder cizu = new CizuHolder();
                                  cizu.title = keys;
                                  cizu.items = blockStrs;
                                  if (cizuHolderList == null) {
                                    cizuHolderList = new ArrayList<CizuHolder>();
                                  }
                                  cizuHolderList.add(cizu);
                                }
                              }
                            }
                          }
                        }
                      }
                      // Kept with a definition alone, or with blocks alone. Either way the list is
                      // created here, so each sense holds exactly one PhraseHolder.
                      if (cizuHolderList != null || shiyi.length() > 0) {
                        PhraseHolder phraseHolder = new PhraseHolder();
                        phraseHolder.title = shiyi;
                        phraseHolder.items = cizuHolderList;
                        oPhraseSystemList = new ArrayList<PhraseHolder>();
                        oPhraseSystemList.add(phraseHolder);
                      }
                    }
                    if (oPhraseSystemList != null) {
                      SenseHolder oPhraseOsense = new SenseHolder();
                      oPhraseOsense.title = oPhraseName;
                      oPhraseOsense.items = oPhraseSystemList;
                      if (oPhraseOsenseList == null) {
                        oPhraseOsenseList = new ArrayList<SenseHolder>();
                      }
                      oPhraseOsenseList.add(oPhraseOsense);
                    }
                  }
                }
              }
            }
            // Part-of-speech groups with no surviving senses are left out, matching the other
            // grouped sections.
            if (oPhraseOsenseList != null) {
              LabeledList oPhraseBlock = new LabeledList(classifyCixin, oPhraseOsenseList);
              if (oPhraseCixinGroups == null) {
                oPhraseCixinGroups = new ArrayList<LabeledList>();
              }
              oPhraseCixinGroups.add(oPhraseBlock);
            }
          }
        }
      }
    } catch (Exception e) {
      oPhraseCixinGroups = null;
      LogUtil.logException("WordParser", e);
    }

    return oPhraseCixinGroups;
  }

  // vocabulary: 词汇联想
  private static List<ExampleGroup> parseVocabulary(JSONObject root) {
    // Per part of speech, each object is keyed by a title whose value is an array of string
    // arrays. Each inner array is joined with tabs into one line, and the trailing tab is removed.
    List<ExampleGroup> vocabulary = null;
    try {
      if (root.has("vocabulary")) {
        JSONArray vocabVs = root.getJSONArray("vocabulary");
        if (vocabVs != null && vocabVs.length() > 0) {
          for (int i = 0; i < vocabVs.length(); i++) {
            JSONObject cxObj = vocabVs.getJSONObject(i);
            // 词性
            String partOfCi = ParserUtil.getJsonString(cxObj, "cx");
            List<SenseGroup> partOfCiObj = null;
            if (cxObj.has("v")) {
              JSONArray cxvs = cxObj.getJSONArray("v");
              if (cxvs != null && cxvs.length() > 0) {
                for (int j = 0; j < cxvs.length(); j++) {
                  JSONObject xCixinObj = cxvs.getJSONObject(j);
                  JSONArray xCixinObjJA = xCixinObj.names();
                  if (xCixinObjJA != null && xCixinObjJA.length() > 0) {
                    String titleName = xCixinObjJA.getString(0);
                    List<String> xCixinM = null;
                    if (xCixinObj.has(titleName)) {
                      JSONArray jarr = xCixinObj.getJSONArray(titleName);
                      if (jarr != null && jarr.length() > 0) {
                        for (int k = 0; k < jarr.length(); k++) {
                          String cxiStr = "";
                          // Each element must be an array. A plain string here makes getJSONArray
                          // throw, and the catch then empties the whole vocabulary list.
                          JSONArray key = jarr.getJSONArray(k);
                          if (key != null && key.length() > 0) {
                            for (int l = 0; l < key.length(); l++) {
                              // Example: ["word","释义"] builds "word\t释义\t", and 1120 cuts it to
                              // "word\t释义". An empty inner array leaves cxiStr empty, and the line
                              // is skipped.
                              cxiStr += key.getString(l) + "\t";
                            }
                          }
                          if (cxiStr != null && cxiStr.length() > 0) {
                            if (xCixinM == null) {
                              xCixinM = new ArrayList<String>();
                            }
                            xCixinM.add(cxiStr.substring(0, cxiStr.length() - 1));
                          }
                        }
                      }
                    }
                    // A sense group also needs a non-empty title. Lines under an empty key are
                    // dropped even when present.
                    if (xCixinM != null && titleName.length() > 0) {
                      SenseGroup senseGroup = new SenseGroup();
                      senseGroup.title = titleName;
                      senseGroup.items = xCixinM;
                      if (partOfCiObj == null) {
                        partOfCiObj = new ArrayList<SenseGroup>();
                      }
                      partOfCiObj.add(senseGroup);
                    }
                  }
                }
              }
            }
            if (partOfCiObj != null) {
              ExampleGroup groupWord = new ExampleGroup(partOfCi, partOfCiObj);
              if (vocabulary == null) {
                vocabulary = new ArrayList<ExampleGroup>();
              }
              vocabulary.add(groupWord);
            }
          }
        }
      }
    } catch (Exception e) {
      vocabulary = null;
      LogUtil.logException("WordParser", e);
    }

    return vocabulary;
  }

  // classic: 经典例句
  private static List<ClassicItem> parseClassic(JSONObject root) {
    // Each classic quote keeps text, author and source. It is added when any one of the three is
    // non-empty, so a quote may arrive with only its source.
    List<ClassicItem> classics = null;
    try {
      if (root.has("classic")) {
        JSONArray classicVs = root.getJSONArray("classic");
        if (classicVs != null && classicVs.length() > 0) {
          for (int i = 0; i < classicVs.length(); i++) {
            JSONObject classicsvs = classicVs.getJSONObject(i);
            String text = ParserUtil.getJsonString(classicsvs, "text");
            String auth = ParserUtil.getJsonString(classicsvs, "auth");
            String src = ParserUtil.getJsonString(classicsvs, "src");
            if (text.length() > 0 || auth.length() > 0 || src.length() > 0) {
              ClassicItem temp = new ClassicItem(text, auth, src);
              if (classics == null) {
                classics = new ArrayList<ClassicItem>();
              }
              classics.add(temp);
            }
          }
        }
      }
    } catch (Exception e) {
      classics = null;
      LogUtil.logException("WordParser", e);
    }

    return classics;
  }

  // word_usage: 词语用法
  private static List<WordUsageGroup> parseWordUsage(JSONObject root) {
    // Per part of speech, each usage block has a heading "k" and bilingual pairs from its own "v".
    // A block is kept with a heading alone, or with pairs alone.
    List<WordUsageGroup> wordUsageCizhang = null;
    try {
      if (root.has("word_usage")) {
        JSONArray wordUsageCixinGroupArray = root.getJSONArray("word_usage");
        if (wordUsageCixinGroupArray != null && wordUsageCixinGroupArray.length() > 0) {
          for (int i = 0; i < wordUsageCixinGroupArray.length(); i++) {
            JSONObject wordUsageCixinGroupObj = wordUsageCixinGroupArray.getJSONObject(i);
            // 词性
            String cixinStr = ParserUtil.getJsonString(wordUsageCixinGroupObj, "cx");
            List<PhraseBlock> classicList = null;
            if (wordUsageCixinGroupObj.has("v")) {
              JSONArray wordUsageCixinJA = wordUsageCixinGroupObj.getJSONArray("v");
              if (wordUsageCixinJA != null && wordUsageCixinJA.length() > 0) {
                for (int j = 0; j < wordUsageCixinJA.length(); j++) {
                  JSONObject jObj = wordUsageCixinJA.getJSONObject(j);
                  // 释义
                  String repeatStr = ParserUtil.getJsonString(jObj, "k");
                  List<WordPair> classicItemList = null;
                  if (jObj.has("v")) {
                    JSONArray vArray = jObj.getJSONArray("v");
                    if (vArray != null && vArray.length() > 0) {
                      for (int k = 0; k < vArray.length(); k++) {
                        JSONObject vObj = vArray.getJSONObject(k);
                        // 解释内容
                        String contentEn = ParserUtil.getJsonString(vObj, "en");
                        String contentCh = ParserUtil.getJsonString(vObj, "ch");
                        // A pair needs "en" or "ch" non-empty by length. A pair with both empty is
                        // dropped before the block-level check.
                        if (contentEn.length() > 0 || contentCh.length() > 0) {
                          WordPair classicItem = new WordPair();
                          classicItem.word = contentEn;
                          classicItem.meaning = contentCh;
                          if (classicItemList == null) {
                            classicItemList = new ArrayList<WordPair>();
                          }
                          classicItemList.add(classicItem);
                        }
                      }
                    }
                  }
                  if (classicItemList != null || repeatStr.length() > 0) {
                    PhraseBlock classic = new PhraseBlock();
                    classic.text = repeatStr;
                    classic.items = classicItemList;
                    if (classicList == null) {
                      classicList = new ArrayList<PhraseBlock>();
                    }
                    classicList.add(classic);
                  }
                }
              }
            }
            if (classicList != null) {
              WordUsageGroup classic = new WordUsageGroup(cixinStr, classicList);
              if (wordUsageCizhang == null) {
                wordUsageCizhang = new ArrayList<WordUsageGroup>();
              }
              wordUsageCizhang.add(classic);
            }
          }
        }
      }
    } catch (Exception e) {
      wordUsageCizhang = null;
      LogUtil.logException("WordParser", e);
    }

    return wordUsageCizhang;
  }

  // word_diff: 词义辨析
  private static List<WordDiffGroup> parseWordDiff(JSONObject root) {
    // Per part of speech, each object is keyed by a summary. Its value is an array of arrays, and
    // each inner array becomes an ExampleBlock whose text joins plain strings with tabs and whose
    // items collect strings from nested arrays.
    List<WordDiffGroup> diffs = null;
    try {
      if (root.has("word_diff")) {
        JSONArray diffiArray = root.getJSONArray("word_diff");
        if (ParserUtil.isNotEmpty(diffiArray)) {
          for (int i = 0; i < diffiArray.length(); i++) {
            JSONObject dijiObj = diffiArray.getJSONObject(i);
            // 词性
            String cixinStr = ParserUtil.getJsonString(dijiObj, "cx");
            List<SentenceBlock> cixinList = null;
            if (dijiObj.has("v")) {
              JSONArray cixinJA = dijiObj.getJSONArray("v");
              if (ParserUtil.isNotEmpty(cixinJA)) {
                for (int j = 0; j < cixinJA.length(); j++) {
                  JSONObject cixinJObj = cixinJA.getJSONObject(j);
                  JSONArray jJA = cixinJObj.names();
                  if (ParserUtil.isNotEmpty(jJA)) {
                    String zongjieStr = jJA.getString(0);
                    List<ExampleBlock> sentenceList = null;
                    JSONArray zongArray = cixinJObj.getJSONArray(zongjieStr);
                    if (ParserUtil.isNotEmpty(zongArray)) {
                      for (int k = 0; k < zongArray.length(); k++) {
                        JSONArray parts = zongArray.getJSONArray(k);
                        List<String> items = null;
                        String text = "";
                        if (ParserUtil.isNotEmpty(parts)) {
                          for (int l = 0; l < parts.length(); l++) {
                            // Nested arrays and plain strings can be mixed in one part. Example:
                            // ["a","b",["x","y"]] gives text "a\tb" and items ["x","y"]. Empty
                            // nested strings are dropped.
                            if (ParserUtil.hasJsonArray(parts, l)) {
                              JSONArray subParts = parts.getJSONArray(l);
                              if (ParserUtil.isNotEmpty(subParts)) {
                                for (int m = 0; m < subParts.length(); m++) {
                                  String item = subParts.getString(m);
                                  if (item != null && item.length() > 0) {
                                    if (items == null) {
                                      items = new ArrayList<String>();
                                    }
                                    items.add(item);
                                  }
                                }
                              }
                            } else {
                              String part = parts.getString(l);
                              text += part + "\t";
                            }
                          }
                        }
                        if (text.length() > 0 || items != null) {
                          ExampleBlock block = new ExampleBlock();
                          // Trims the final tab added at 1300. When only nested arrays were
                          // present, text stays empty and the block holds items alone.
                          if (text.length() > 0) {
                            text = text.substring(0, text.length() - 1);
                          }
                          block.text = text;
                          block.items = items;
                          if (sentenceList == null) {
                            sentenceList = new ArrayList<ExampleBlock>();
                          }
                          sentenceList.add(block);
                        }
                      }
                    }
                    if (sentenceList != null) {
                      SentenceBlock words = new SentenceBlock();
                      words.text = zongjieStr;
                      words.items = sentenceList;
                      if (cixinList == null) {
                        cixinList = new ArrayList<SentenceBlock>();
                      }
                      cixinList.add(words);
                    }
                  }
                }
              }
            }
            if (cixinList != null) {
              WordDiffGroup wordDiff = new WordDiffGroup(cixinStr, cixinList);
              if (diffs == null) {
                diffs = new ArrayList<WordDiffGroup>();
              }
              diffs.add(wordDiff);
            }
          }
        }
      }
    } catch (Exception e) {
      diffs = null;
      LogUtil.logException("WordParser", e);
    }

    return diffs;
  }

  // etymological: 词源
  private static List<String> parseEtymological(JSONObject root) {
    // Keeps each non-blank etymology string in array order. A non-array value under the key throws
    // and returns null.
    List<String> etymologicals = null;
    try {
      if (root.has("etymological")) {
        JSONArray array = root.getJSONArray("etymological");
        if (array != null && array.length() > 0) {
          for (int i = 0; i < array.length(); i++) {
            String etym = array.getString(i);
            if (etym != null && etym.trim().length() > 0) {
              if (etymologicals == null) {
                etymologicals = new ArrayList<String>();
              }
              etymologicals.add(etym);
            }
          }
        }
      }
    } catch (Exception e) {
      etymologicals = null;
      LogUtil.logException("WordParser", e);
    }

    return etymologicals;
  }

  // abbr: 缩写
  private static List<AbbrItem> parseAbbr(JSONObject root) {
    // Reads the "items" array inside the "abbr" object. A missing "items" throws and leaves the
    // result null.
    List<AbbrItem> params = null;
    try {
      if (root.has("abbr")) {
        JSONObject abbrObj = ParserUtil.getJsonObject(root, "abbr");
        if (abbrObj != null) {
          JSONArray items = abbrObj.getJSONArray("items");
          if (items != null && items.length() > 0) {
            for (int i = 0; i < items.length(); i++) {
              JSONObject obj = items.getJSONObject(i);
              String en = ParserUtil.getJsonString(obj, "en");
              String og = ParserUtil.getJsonString(obj, "og");
              String ch = ParserUtil.getJsonString(obj, "ch");
              // Unlike the other parsers, no emptiness check is made, so an item whose three
              // fields are all empty is still added.
              AbbrItem arg = new AbbrItem(en, og, ch);
              if (params == null) {
                params = new ArrayList<AbbrItem>();
              }
              params.add(arg);
            }
          }
        }
      }
    } catch (Exception e) {
      params = null;
      LogUtil.logException("WordParser", e);
    }

    return params;
  }

  // fuzz: 模糊匹配结果
  private static List<LabelValuePair> parseFuzz(JSONObject jsonObject) {
    // There is no has check, because parseJson calls this only after confirming "fuzz" exists. Any
    // other caller without that check would hit the exception path and get null.
    List<LabelValuePair> fuzzItems = null;
    try {
      JSONArray vArray = jsonObject.getJSONArray("fuzz");
      if (vArray != null && vArray.length() > 0) {
        for (int i = 0; i < vArray.length(); i++) {
          String en = ParserUtil.getJsonString(vArray.getJSONObject(i), "text");
          String ch = ParserUtil.getJsonString(vArray.getJSONObject(i), "trans");
          // Each suggestion pairs "text" with "trans". It is kept when either side is non-blank
          // after trimming, so a suggestion can have no translation.
          if (en.trim().length() > 0 || ch.trim().length() > 0) {
            if (fuzzItems == null) {
              fuzzItems = new ArrayList<LabelValuePair>();
            }
            LabelValuePair item = new LabelValuePair(en, ch);
            fuzzItems.add(item);
          }
        }
      }
    } catch (Exception e) {
      fuzzItems = null;
      LogUtil.logException("WordParser", e);
    }

    return fuzzItems;
  }
}
