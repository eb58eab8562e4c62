/*
 * Turns dictionary model objects into small HTML fragments built from font-colour tags and line
 * breaks. Headings and words use dark #222222, details use grey #888888, and a highlighted part of
 * a word uses green #2e8c00. Each method reads one block, appends to a fresh buffer and returns
 * the markup; nothing is shared between calls. Every method catches any exception, logs it under
 * the "HtmlFactory" tag and returns whatever markup was built up to that point, which is an empty
 * string if it failed at once.
 */
package cn.soldedor.android.cet4.pro.util;

import cn.soldedor.android.cet4.pro.dictionary.CizuHolder;
import cn.soldedor.android.cet4.pro.dictionary.ExampleHolder;
import cn.soldedor.android.cet4.pro.dictionary.ExampleBlock;
import cn.soldedor.android.cet4.pro.dictionary.ParaphraseHolder;
import cn.soldedor.android.cet4.pro.dictionary.PhraseHolder;
import cn.soldedor.android.cet4.pro.dictionary.PhraseBlock;
import cn.soldedor.android.cet4.pro.dictionary.ResultData;
import cn.soldedor.android.cet4.pro.dictionary.SentenceBlock;
import cn.soldedor.android.cet4.pro.dictionary.WordEntry;
import cn.soldedor.android.cet4.pro.dictionary.WordPair;

import java.util.List;

public final class HtmlBuilder {
    /**
     * Format detail in ExampleHolder
     */
    public static String formatDetail(final ExampleHolder block) {
        // Builds the title in dark text, then one line per non-empty item. A null block throws on
        // the first field read, and the caller gets an empty string.
        final StringBuffer buffer = new StringBuffer("");
        try {
            final String header = block.title;
            final List<String> list = block.items;
            if (header != null && header.length() > 0) {
                buffer.append("<font color='#222222'>").append(header).append("</font>");
            }
            if (list != null && list.size() > 0) {
                String detail;
                for (final String item : list) {
                    if (item != null && item.length() > 0) {
                        // pos is just past the first colon, so the dark label keeps its colon.
                        // With no colon pos is 0, the dark part is empty and the whole item is
                        // grey. Example: "n:apple" gives a dark "n:" followed by a grey "apple".
                        final int pos = item.indexOf(":") + 1;
                        buffer.append("<br>");
                        buffer.append("<font color='#222222'>").append(item.substring(0, pos)).append("</font>");
                        detail = item.substring(pos);
                        buffer.append("<font color='#888888'>").append(detail).append("</font>");
                    }
                }
            }
        } catch (final Exception e) {
            LogUtil.error("HtmlFactory", e);
        }
        return buffer.toString();
    }

    /**
     * Format sentences in phrase block
     */
    public static String formatSentences(final PhraseHolder block) {
        final StringBuffer buffer = new StringBuffer("");
        try {
            final String combination = block.title;
            final List<CizuHolder> list = block.items;
            if (combination != null && combination.length() > 0) {
                final String context = combination.replace("\\u002e", ".");
                buffer.append("<font color='#222222'>").append(context).append("</font>");
            }
            if (list != null && list.size() > 0) {
                // Each CizuHolder adds an optional bold grey sub-title on its own line, then all
                // of its items inside one grey span.
                for (int i = 0; i < list.size(); i++) {
                    String word = list.get(i).title;
                    if (word != null && word.length() > 0) {
                        word = word.replace("\\u002e", ".");
                        buffer.append("<br><b><font color='#888888'>").append(word).append("</font></b>");
                    }
                    final List<String> items = list.get(i).items;
                    if (items != null && items.size() > 0) {
                        buffer.append("<font color='#888888'>");
                        for (final String item : items) {
                            // Split by tab
                            final String[] item_list = item.split("\t");
                            // Empty pieces from doubled tabs are skipped, so "a\t\tb" adds just
                            // two lines, each preceded by a break.
                            for (final String value : item_list) {
                                if (value != null && value.length() > 0) {
                                    buffer.append("<br>").append(value);
                                }
                            }
                        }
                        buffer.append("</font>");
                    }
                }
            }
        } catch (final Exception e) {
            LogUtil.error("HtmlFactory", e);
        }
        return buffer.toString();
    }

    /**
     * Format lines in ParaphraseHolder
     */
    public static String formatLines(final ParaphraseHolder block) {
        final StringBuffer buffer = new StringBuffer("");
        try {
            final String title = block.title;
            final List<String> items = block.items;
            if (title != null && title.length() > 0) {
                // The title is dark; the items follow after a break, one per line, inside a single
                // grey span.
                buffer.append("<font color='#222222'>" + title + "</font>");
            }
            if (items != null && items.size() > 0) {
                buffer.append("<br><font color='#888888'>");
                for (final String item : items) {
                    buffer.append(item + "<br>");
                }
                // Each item was appended with a trailing "<br>", so deleting the last four
                // characters removes the break after the final item. The size check above
                // guarantees at least one item was appended.
                buffer.delete(buffer.length() - 4, buffer.length());
                buffer.append("</font>");
            }
        } catch (final Exception e) {
            LogUtil.error("HtmlFactory", e);
        }
        return buffer.toString();
    }

    /**
     * Format highlight in WordEntry
     */
    public static String formatHighlight(final WordEntry block, final boolean unfolded) {
        final StringBuffer buffer = new StringBuffer("");
        try {
            String context;
            String other;
            final String text = block.word;
            int pos = 0;
            int pos_start = 0;
            int pos_end = 0;
            // offset and length mark the part to show in green, and the end is their sum. start is
            // reset to -1 so the folded branch can tell whether the start position was found.
            int start = block.offset;
            int len = block.length;
            pos_start = start;
            pos_end = start + len;
            start = -1;
            // In the unfolded form offset and length are char indexes into word, and a non-empty
            // phonetic only decides whether the sound icon is shown.
            if (unfolded) {
                // A negative offset or a non-positive length means no highlight. An end past the
                // text makes substring throw; the catch logs it and returns the parts built so
                // far.
                if (pos_start < 0 || pos_start >= pos_end) {
                    buffer.append("<font color='#222222'>" + block.word + "</font>");
                } else {
                    other = text.substring(0, pos_start);
                    buffer.append("<font color='#222222'>" + other + "</font>");
                    context = text.substring(pos_start, pos_end);
                    buffer.append("<font color='#2e8c00'>" + context + "</font>");
                    other = text.substring(pos_end);
                    buffer.append("<font color='#222222'>" + other + "</font>");
                }
                if (block.phonetic != null && block.phonetic.length() > 0) {
                    buffer.append("&nbsp;&nbsp;&nbsp;<img src='sound'/>");
                }
                if (block.definition != null && block.definition.length() > 0) {
                    // The definition, when present, goes on its own dark line under the word.
                    buffer.append("<br>");
                    buffer.append("<font color='#222222'>" + block.definition + "</font>");
                }
            } else {
                // The folded form never shows the sound icon, and it counts offset and length in
                // encoded bytes instead of chars.
                if (pos_start < 0 || pos_start >= pos_end) {
                    buffer.append("<font color='#222222'>" + block.word + "</font>");
                } else {
                    // Start and length count encoded bytes; map them to char positions
                    int len_utf8 = 0;
                    int start_utf8 = pos_start;
                    int end_utf8 = pos_end;
                    // Walks the chars, adding each one's byte width: one up to 127, two up to 2047
                    // and for the ideographic space 12288, three otherwise. start is set when the
                    // running count equals the byte start, and the loop stops when the count
                    // equals the byte end, leaving pos at the end char index. Example: "a中b" with
                    // offset 1 and length 3: 'a' brings the count to 1 so start is 1, '中' brings
                    // it to 4, the loop stops at pos 2, and "中" turns green.
                    while (pos < text.length()) {
                        if (len_utf8 == start_utf8) {
                            start = pos;
                        }
                        if (len_utf8 == end_utf8) {
                            break;
                        }
                        final char ch = text.charAt(pos);
                        if (ch == 12288) {
                            len_utf8 += 2;
                        } else if (ch <= 127) {
                            len_utf8++;
                        } else if (ch <= 2047) {
                            len_utf8 += 2;
                        } else {
                            len_utf8 += 3;
                        }
                        pos++;
                    }
                    // The end position was not reached inside the text
                    if (len_utf8 != end_utf8) {
                        pos = -1;
                    }
                    // After this step len_utf8 holds the end char index, or -1 when the byte end
                    // was never reached.
                    if (pos != -1 || len_utf8 != end_utf8) {
                        len_utf8 = pos;
                    }
                    // A byte start that falls inside a multi-byte char never matches the count, so
                    // start stays -1. That case, an unmatched end or an empty range all show the
                    // text with no highlight.
                    if (start < 0 || len_utf8 < 0 || len_utf8 <= start || len_utf8 > text.length()) {
                        buffer.append("<font color='#222222'>" + text + "</font>");
                    } else {
                        other = text.substring(0, start);
                        buffer.append("<font color='#222222'>" + other + "</font>");
                        context = text.substring(start, len_utf8);
                        buffer.append("<font color='#2e8c00'>" + context + "</font>");
                        other = text.substring(len_utf8, text.length());
                        buffer.append("<font color='#222222'>" + other + "</font>");
                    }
                }
                if (block.definition != null && block.definition.length() > 0) {
                    buffer.append("<br>");
                    buffer.append("<font color='#222222'>" + block.definition + "</font>");
                }
            }
        } catch (final Exception e) {
            LogUtil.error("HtmlFactory", e);
        }
        return buffer.toString();
    }

    /**
     * Format explain in SentenceBlock
     */
    public static String formatExplainGroups(final SentenceBlock block) {
        final StringBuffer buffer = new StringBuffer("");
        try {
            // Each ExampleBlock adds its text and then its non-empty meanings, one per line. A
            // break is added only once the buffer holds something, so the output never begins with
            // one.
            final List<ExampleBlock> parents = block.items;
            if (parents != null && parents.size() > 0) {
                for (int i = 0; i < parents.size(); i++) {
                    final String word = parents.get(i).text;
                    if (word != null && word.length() > 0) {
                        if (buffer.length() > 0) {
                            buffer.append("<br>").append(word);
                        } else {
                            buffer.append(word);
                        }
                    }
                    final List<String> meanings = parents.get(i).items;
                    if (meanings != null && meanings.size() > 0) {
                        for (final String item : meanings) {
                            if (item.length() > 0) {
                                if (buffer.length() > 0) {
                                    buffer.append("<br>").append(item);
                                } else {
                                    buffer.append(item);
                                }
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {
            LogUtil.error("HtmlFactory", e);
        }
        return buffer.toString();
    }

    /**
     * Format entries
     */
    public static String formatEntries(final PhraseBlock block) {
        final StringBuffer buffer = new StringBuffer("");
        try {
            final String title = block.text;
            final List<WordPair> items = block.items;
            if (title != null && title.length() > 0) {
                buffer.append("<font color='#222222'>").append(title).append("</font>");
            }
            if (items != null && items.size() > 0) {
                // The grey span opens before the loop, so the buffer is never empty inside it.
                // Every word and meaning therefore gets a leading break, even when there is no
                // title.
                buffer.append("<font color='#888888'>");
                for (int i = 0; i < items.size(); i++) {
                    final WordPair pair = items.get(i);
                    if (pair.word != null && pair.word.length() > 0) {
                        if (buffer.length() > 0) {
                            buffer.append("<br>").append(pair.word);
                        } else {
                            buffer.append(pair.word);
                        }
                    }

                    if (pair.meaning != null && pair.meaning.length() > 0) {
                        if (buffer.length() > 0) {
                            buffer.append("<br>").append(pair.meaning);
                        } else {
                            buffer.append(pair.meaning);
                        }
                    }
                }
                buffer.append("</font>");
            }
        } catch (final Exception e) {
            LogUtil.error("HtmlFactory", e);
        }
        return buffer.toString();
    }

    /**
     * Format tag lists in ResultData
     */
    public static String formatTagList(final ResultData data) {
        final StringBuffer buffer = new StringBuffer("");
        try {
            final String title = data.title;
            final List<String> items = data.items;
            // Uses the same layout as formatLines: a dark title, then a break and the items one
            // per line in grey.
            if (title != null && title.length() > 0) {
                buffer.append("<font color='#222222'>" + title + "</font>");
            }
            if (items != null && items.size() > 0) {
                buffer.append("<br><font color='#888888'>");
                for (final String item : items) {
                    buffer.append(item + "<br>");
                }
                // Removes the "<br>" left after the last item.
                buffer.delete(buffer.length() - 4, buffer.length());
                buffer.append("</font>");
            }
        } catch (final Exception e) {
            LogUtil.error("HtmlFactory", e);
        }
        return buffer.toString();
    }

    /**
     * Format tabbed string
     */
    public static String formatTabbed(final String tabbed) {
        final StringBuffer buffer = new StringBuffer("");
        try {
            // split drops trailing empty strings but returns one empty element for an empty input,
            // so the length check passes and an empty dark span comes back. A null input throws,
            // is logged and gives an empty string.
            final String[] items = tabbed.split("\t");
            if (items.length > 0) {
                buffer.append("<font color='#222222'>");
                for (final String value : items) {
                    buffer.append(value + "<br>");
                }
                // Drops the break after the last piece.
                buffer.delete(buffer.length() - 4, buffer.length());
                buffer.append("</font>");
            }
        } catch (final Exception e) {
            LogUtil.error("HtmlFactory", e);
        }
        return buffer.toString();
    }

    /**
     * Format tabbed items
     */
    public static String formatTabbedItems(final String tabbed) {
        final StringBuffer buffer = new StringBuffer("");
        try {
            // Produces the same markup as formatTabbed for every input: each tab-separated piece
            // on its own line inside one dark span.
            final String[] items = tabbed.split("\t");
            if (items.length > 0) {
                buffer.append("<font color='#222222'>");
                for (final String value : items) {
                    buffer.append(value + "<br>");
                }
                buffer.delete(buffer.length() - 4, buffer.length());
                buffer.append("</font>");
            }
        } catch (final Exception e) {
            LogUtil.error("HtmlFactory", e);
        }
        return buffer.toString();
    }
}
