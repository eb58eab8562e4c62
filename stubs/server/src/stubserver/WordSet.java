// Stand-in server: the word set (data/words.json, entries in the word-lookup reply format) and the
// work done from it: lookup with fuzzy matches, suggestions, pack text lines, word-book detail lines
// and word-by-word translation.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WordSet {
    static final class Word {
        final Map<String, Object> json;
        final String item;
        final int uwid;
        final boolean ec;
        String reply;

        Word(Map<String, Object> json) {
            this.json = json;
            item = Json.str(json.get("item"));
            uwid = Integer.parseInt(Json.str(json.get("uwid")));
            ec = "ec".equals(json.get("dtype"));
        }

        int ver() { return Integer.parseInt(Json.str(json.get("ver"))); }

        int level() { return Integer.parseInt(Json.str(json.get("level"))); }

        String phonetic(String side, String field) {
            return Json.str(Json.obj(Json.obj(json.get("phonetic")).get(side)).get(field));
        }

        /** Definitions as the app lists them, "n.苹果". */
        List<String> defs() {
            List<String> l = new ArrayList<>();
            for (Object d : Json.list(json.get("base_def")))
                l.add(Json.str(Json.obj(d).get("cx")) + Json.str(Json.obj(d).get("v")));
            return l;
        }

        String firstDef() { List<String> d = defs(); return d.isEmpty() ? "" : d.get(0); }

        /** The plain first meaning: Chinese for an English headword, English for a Chinese one. */
        String meaning() {
            if (!ec) {
                for (Object r : Json.list(json.get("refer_def")))
                    for (Object cx : Json.list(Json.obj(r).get("v")))
                        for (Object k : Json.list(Json.obj(cx).get("v")))
                            return Json.str(Json.obj(k).get("k"));
            }
            List<Object> base = Json.list(json.get("base_def"));
            return base.isEmpty() ? item : Json.str(Json.obj(base.get(0)).get("v")).split("[；;，,]")[0].trim();
        }
    }

    final List<Word> words = new ArrayList<>();
    private final Map<String, Word> byItem = new HashMap<>();
    private final Map<Integer, Word> byId = new HashMap<>();
    private final Map<String, Word> forms = new HashMap<>();

    WordSet(File dataDir) throws IOException {
        for (Object o : Json.list(Json.load(dataDir, "words.json"))) {
            Word w = new Word(Json.obj(o));
            words.add(w);
            byItem.put(w.item.toLowerCase(), w);
            byId.put(w.uwid, w);
            if (w.ec) {
                forms.put(w.item.toLowerCase(), w);
                for (Object t : Json.list(w.json.get("transform")))
                    forms.putIfAbsent(Json.str(Json.obj(t).get("w")).toLowerCase(), w);
            }
        }
        words.sort((a, b) -> a.item.compareToIgnoreCase(b.item));
        for (Word w : words) {
            markExamples(w);
            w.reply = Json.write(w.json);
        }
    }

    /** Fills the highlight position of each example that has none: where the headword or one of its forms starts. */
    private void markExamples(Word w) {
        for (Object group : Json.list(w.json.get("sentence"))) {
            for (Object s : Json.list(Json.obj(group).get("v"))) {
                Map<String, Object> sent = Json.obj(s);
                if (sent.containsKey("pos")) continue;
                String text = Json.str(sent.get("text")).toLowerCase();
                int at = -1, len = 0;
                for (Map.Entry<String, Word> f : forms.entrySet()) {
                    if (f.getValue() != w) continue;
                    int i = text.indexOf(f.getKey());
                    if (i >= 0 && (at < 0 || i < at || (i == at && f.getKey().length() > len))) { at = i; len = f.getKey().length(); }
                }
                sent.put("pos", Json.map("s", at < 0 ? "" : String.valueOf(at), "l", at < 0 ? "" : String.valueOf(len)));
            }
        }
    }

    Word find(String q) { return q == null ? null : byItem.get(q.trim().toLowerCase()); }

    Word byId(String uwid) {
        try { return byId.get(Integer.parseInt(uwid.trim())); } catch (NumberFormatException e) { return null; }
    }

    List<Word> list(boolean ec) {
        List<Word> l = new ArrayList<>();
        for (Word w : words) if (w.ec == ec) l.add(w);
        return l;
    }

    /** Word lookup reply: the entry, else the headwords within two edits as "fuzz", else {}. */
    String lookup(String q) {
        Word w = find(q);
        if (w != null) return w.reply;
        List<Object> fuzz = new ArrayList<>();
        String lq = q == null ? "" : q.trim().toLowerCase();
        for (int d = 1; d <= 2 && lq.length() > 0; d++) {
            for (Word c : words) {
                if (distance(lq, c.item.toLowerCase()) != d) continue;
                fuzz.add(Json.map("text", c.item, "trans", c.firstDef()));
            }
        }
        return fuzz.isEmpty() ? "{}" : Json.write(Json.map("fuzz", fuzz));
    }

    /** Suggestion reply: headwords starting with q (case-insensitive), at most 10. */
    String suggest(String q) {
        List<Object> s = new ArrayList<>();
        String lq = q == null ? "" : q.trim().toLowerCase();
        for (Word w : words) {
            if (lq.length() == 0 || s.size() >= 10 || !w.item.toLowerCase().startsWith(lq)) continue;
            s.add(Json.map("g", w.item, "e", w.firstDef()));
        }
        return Json.write(Json.map("s", s));
    }

    private static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++)
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            int[] t = prev; prev = cur; cur = t;
        }
        return prev[b.length()];
    }

    /** Entry text of the offline dictionaries (ec.dict / ce.dict), without the level byte. */
    static String tsv(Word w) {
        StringBuilder b = new StringBuilder(w.item);
        if (w.ec) {
            b.append('\t').append(w.phonetic("ap", "yp")).append('\t').append(w.phonetic("ap", "sy"))
             .append('\t').append(w.phonetic("ep", "yp")).append('\t').append(w.phonetic("ep", "sy"));
        } else {
            b.append('\t').append(String.join(",", pinyin(w)));
        }
        for (String d : w.defs()) b.append('\t').append(d);
        return b.toString().replace('\n', ' ');
    }

    private static List<String> pinyin(Word w) {
        List<String> l = new ArrayList<>();
        for (Object p : Json.list(w.json.get("pinyin"))) l.add(Json.str(p));
        return l;
    }

    /** Word-book detail line: key, -, -, pron, sound, -, -, explanation. */
    static String detailLine(Word w) {
        String pron = w.ec ? w.phonetic("ap", "yp") : String.join(",", pinyin(w));
        String sound = w.ec ? "http://audio.lexicon.example/mp3.php?q=" + URLEncoder.encode(w.item, StandardCharsets.UTF_8) : "";
        return w.item + "\t\t\t" + pron + "\t" + sound + "\t\t\t" + w.firstDef();
    }

    private static final Pattern LATIN = Pattern.compile("[A-Za-z']+");

    /** Word-by-word translation: English words to their first Chinese meaning, or Chinese headwords (longest first) to English. */
    String translate(String text, boolean toChinese) {
        StringBuilder out = new StringBuilder();
        if (toChinese) {
            Matcher m = LATIN.matcher(text);
            int last = 0;
            while (m.find()) {
                out.append(text, last, m.start());
                Word w = forms.get(m.group().toLowerCase());
                out.append(w == null ? m.group() : w.meaning());
                last = m.end();
            }
            out.append(text.substring(last));
            return out.toString().replaceAll("(?<=[\\u3000-\\u9fff])\\s+|\\s+(?=[\\u3000-\\u9fff])", "");
        }
        List<Word> zh = list(false);
        for (int i = 0; i < text.length(); ) {
            Word best = null;
            for (Word w : zh)
                if (text.startsWith(w.item, i) && (best == null || w.item.length() > best.item.length())) best = w;
            if (best == null) {
                out.append(text.charAt(i++));
            } else {
                out.append(' ').append(best.meaning()).append(' ');
                i += best.item.length();
            }
        }
        return out.toString().replaceAll("\\s+", " ").replaceAll(" (?=[\\p{Punct}\\u3000-\\u303f\\uff00-\\uffef])", "").trim();
    }
}
