/*
 * Builds the Android view trees that show one dictionary lookup result: a definition panel,
 * sentence, phrase, explanation and abbreviation tabs, and a not-found list. Each public build
 * method inflates a layout and wires its expand-all and collapse-all buttons. It then appends
 * collapsible sections that private helpers build from lists on the WordResult; a helper returns
 * null when nothing would show, and the caller skips it. Click listeners and the image getter are
 * read from fields at build time, so the setters must run before any build call.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.util.HtmlBuilder;
import cn.soldedor.android.cet4.pro.util.StringUtil;
import cn.soldedor.android.cet4.pro.view.FlowLayout;

import java.util.HashMap;
import java.util.List;

/**
 * One builder holds one activity and reuses it to create every TextView and LinearLayout. The
 * shared collapsible-section pattern: inflate define_item, fill its content container with heading
 * and item rows, and start every row after the first two as GONE so the section opens showing only
 * a preview.
 */
public final class DictionaryViewBuilder
{
	/**
	 * Maps a part-of-speech abbreviation to a parenthesised label that headings append to the raw
	 * title. Lookups are exact, case-sensitive HashMap matches on the whole title string. The map
	 * is static and is replaced with a fresh map on every construction.
	 */
	public static HashMap posLabels;
	/**
	 * Top padding in pixels for every heading and item row, computed from 6dp. It is static, so
	 * each new builder recomputes it with its own activity's density and overwrites the value that
	 * all instances read.
	 */
	private static int itemTopPadding;
	/**
	 * Extra line spacing in pixels, computed from 1dp. It is passed as the additive term of
	 * setLineSpacing with a multiplier of 1.0, so multi-line definitions gain exactly this many
	 * pixels per line. Like itemTopPadding, it is static and overwritten by every construction.
	 */
	private static int lineSpacingPx;
	/**
	 * Context for every view this builder creates.
	 */
	private Activity activity_;
	/**
	 * Taken from the activity once and reused to inflate define_item and the definition layout
	 * with a null parent.
	 */
	private LayoutInflater inflater_;
	/**
	 * Passed to Html.fromHtml only for the basic sentence items, so image tags in their
	 * highlighted HTML are resolved through it. It stays null until setImageGetter is called.
	 */
	private Html.ImageGetter imageGetter_;
	/**
	 * Shared by the clickable base definitions, phrases, synonyms, antonyms and not-found rows.
	 * Each of those views carries the word to act on as its tag. Views built before the setter
	 * runs keep whatever value the field held at that moment, which may be null.
	 */
	private OnClickListener itemClickListener_;
	/**
	 * Attached to every basic sentence item, each tagged with the entry's phonetic field.
	 */
	private OnClickListener sentenceClickListener_;
	/**
	 * Attached to both the network-definition image button and its text label. Only the image
	 * button is tagged with the word, so a listener reading the tag gets the word from the button
	 * but no tag from the label.
	 */
	private OnClickListener netDefClickListener_;

	/**
	 * Only caches the activity, its inflater and the two pixel sizes, and refills the
	 * part-of-speech map. No views are created here.
	 */
	public DictionaryViewBuilder(Activity activity)
	{
		activity_ = activity;
		inflater_ = activity.getLayoutInflater();

		// dpToPx converts using the given activity. The result is stored in a static field, so it
		// applies to all builders from now on.
		itemTopPadding = StringUtil.dpToPx(activity, 6);

		lineSpacingPx = StringUtil.dpToPx(activity, 1);

		// part-of-speech abbreviations mapped to their Chinese labels
		posLabels = new HashMap();
		posLabels.put("n.", "(名词)");
		posLabels.put("v.", "(动词)");
		posLabels.put("vt.", "(及物动词)");
		posLabels.put("vi.", "(不及物动词)");
		posLabels.put("adj.", "(形容词)");
		posLabels.put("adv.", "(副词)");
		posLabels.put("abbr.", "(缩略词)");
		posLabels.put("prep.", "(介词)");
		posLabels.put("pron.", "(代词)");
		posLabels.put("conj.", "(连词)");
		posLabels.put("int.", "(感叹词)");
		posLabels.put("art.", "(冠词)");
		posLabels.put("suf.", "(后缀)");
		posLabels.put("pref.", "(前缀)");
		posLabels.put("num.", "(数词)");
		posLabels.put("det.", "(限定词)");
		posLabels.put("excl.", "(叹词)");
		// Keys may hold a space, as here and in "link v." and "modal v.". A title must therefore
		// match the full key exactly, space included, to receive a label.
		posLabels.put("comb. form", "(构词成分)");
		posLabels.put("symb.", "(象征符号)");
		posLabels.put("def.", "(定冠词)");
		posLabels.put("indef.", "(不定冠词)");
		posLabels.put("ord.", "(序数词)");
		posLabels.put("link v.", "(联系动词)");
		posLabels.put("modal v.", "(情态动词)");
		posLabels.put("aux.", "(助动词)");
		posLabels.put("inf.", "(不定式)");
		// The last entry; the map holds one label per key, and a repeated put would replace the
		// earlier label.
		posLabels.put("_null.", "(说明)");
	}

	/**
	 * Returns the definition panel. Base definitions go into one of two containers chosen by isEc.
	 * What follows depends on the status. At -1 a network-definition button is shown, with an
	 * underlined text label when showButton is true. At -2 the four detail sections are appended.
	 * Any other status leaves the button, label and expand bar as the layout declares them.
	 */
	public final View buildDefinitionView(WordResult wr, Boolean showButton)
	{
		// Inflating with a null parent means the layout's root layout attributes are not applied
		// here; the caller's container supplies the layout params when it adds the view.
		LinearLayout definition = (LinearLayout) inflater_.inflate(R.layout.define, null);

		List baseDefs = wr.getBaseDefs();
		boolean isEc = wr.isEc();

		// A null or empty list skips both containers, and they keep the visibility the layout
		// gives them.
		if (baseDefs != null && baseDefs.size() > 0)
		{
			if (isEc)
			{
				// English-to-Chinese branch. Each entry becomes one row in the vertical container,
				// with the part of speech in green and the meaning in grey.
				LinearLayout ecBaseDefContainer = (LinearLayout) definition.findViewById(R.id.ecBaseDefView);

				for (int i = 0; i < baseDefs.size(); ++i)
				{
					String text = (String) baseDefs.get(i);
					TextView tv1 = null;
					TextView tv2 = null;
					LinearLayout ll = null;

					// split "pos. meaning" into a highlighted part of speech and the meaning
					if (text.indexOf('.') != -1)
					{
						// Split at the first dot. Example: "n. apple" gives part1 "n." and part2 "
						// apple". "n.v. run" gives part1 "n." and part2 "v. run", because only the
						// first dot counts.
						String part1 = text.substring(0, text.indexOf('.') + 1);
						String part2 = text.substring(text.indexOf('.') + 1);

						// Both halves must be real. A lone "." (part1 length 1) or "adj." (empty
						// part2) creates no TextView, so the entry adds no row at all.
						if (part1.length() > 1 && part2.length() > 0)
						{
							tv1 = new TextView(activity_);
							// The trailing space inside the font tag separates the part of speech
							// from the meaning that follows in the same horizontal row.
							tv1.setText(Html.fromHtml("<font color='#2e8c00'>" + part1 + " </font>"));

							tv2 = new TextView(activity_);
							tv2.setText(Html.fromHtml("<font color='#333333'>" + part2 + "</font>"));
						}
					}
					else
					{
						// Text without any dot is shown whole in grey, as a single view with no
						// separate meaning.
						tv1 = new TextView(activity_);
						tv1.setText(Html.fromHtml("<font color='#333333'>" + text + " </font>"));
					}

					// The row is created lazily, so an entry that produced neither view never adds
					// an empty LinearLayout.
					if (tv1 != null)
					{
						tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
						ll = new LinearLayout(activity_);
						ll.addView(tv1);
					}
					if (tv2 != null)
					{
						tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
						if (ll == null)
							ll = new LinearLayout(activity_);
						// Only the meaning view gets the extra line spacing, since it is the half
						// that may wrap to several lines.
						tv2.setLineSpacing(lineSpacingPx, 1.0f);
						ll.addView(tv2);
					}

					if (ll != null)
					{
						ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						// Two raw pixels, not converted from dp, so the gap between rows shrinks
						// relative to the text on denser screens.
						ll.setPadding(0, 2, 0, 0);
						ecBaseDefContainer.addView(ll);
					}
				}

				// Made visible only after all rows are added. Entries that produced no row still
				// count toward showing the container.
				ecBaseDefContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				// Chinese-to-English branch. Each base definition becomes an underlined green word
				// that FlowLayout wraps across lines.
				FlowLayout ceBaseDefContainer = (FlowLayout) definition.findViewById(R.id.ceBaseDefView);
				for (int i = 0; i < baseDefs.size(); ++i)
				{
					TextView tv = new TextView(activity_);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
					tv.setText(Html.fromHtml("<font color='#2e8c00'><u>" + (String) baseDefs.get(i) + "</u> </font>"));
					// Right and bottom padding of 5 raw pixels space the words apart horizontally
					// and between wrapped lines.
					tv.setPadding(0, 0, 5, 5);

					// The raw definition string, not the HTML, is the tag, so itemClickListener_
					// receives the plain word.
					tv.setTag(baseDefs.get(i));
					tv.setOnClickListener(itemClickListener_);

					ceBaseDefContainer.addView(tv);
				}

				ceBaseDefContainer.setVisibility(View.VISIBLE);
			}
		}

		ImageView netDefBtn = (ImageView) definition.findViewById(R.id.getNetDefBtn);
		TextView netBtnText = (TextView) definition.findViewById(R.id.getNetDefBtn_textview);

		// Status -1 branch: offers fetching a definition over the network.
		if (wr.getStatus() == -1) {
			netDefBtn.setVisibility(View.VISIBLE);
			if (showButton) {
				// setFlags replaces all paint flags with the underline flag alone, which clears
				// anti-aliasing. The next line turns anti-aliasing back on.
				netBtnText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				netBtnText.getPaint().setAntiAlias(true);
				netBtnText.setVisibility(View.VISIBLE);
				netBtnText.setOnClickListener(netDefClickListener_);
			}else {
				netBtnText.setVisibility(View.GONE);
			}
			// Only the image button gets the word as its tag; the text label shares the listener
			// but has no tag.
			netDefBtn.setTag(wr.getWord());
			netDefBtn.setOnClickListener(netDefClickListener_);
		} else if (wr.getStatus() == -2) {
			netDefBtn.setVisibility(View.GONE);
			netBtnText.setVisibility(View.GONE);
			View expandAllView = definition.findViewById(R.id.expandAllView);
			expandAllView.setVisibility(View.VISIBLE);

			ImageView expandAllBtn = (ImageView) definition.findViewById(R.id.defineExpandAllBtn);
			// The expand-all and collapse-all listeners receive this builder and the whole
			// definition panel, so they can reach every section appended below.
			expandAllBtn.setOnClickListener(new ExpandAllDefineListener(this, definition));
			ImageView collapseAllBtn = (ImageView) definition.findViewById(R.id.defineCollapseAllBtn);
			collapseAllBtn.setOnClickListener(new CollapseAllDefineListener(this, definition));

			// Becomes true as soon as any section is appended. It decides whether the expand bar,
			// made visible above, stays visible.
			boolean showExpandView = false;

			// Sections are appended in a fixed order: bilingual, detailed, English-English, then
			// references. Each is skipped when its helper returns null.
			View biView = buildBilingualDefView(wr.getBilingualDefs());
			if (biView != null)
			{
				definition.addView(biView);
				showExpandView = true;
			}
			View tiView = buildDetailDefView(wr.getDetailDefs());
			if (tiView != null)
			{
				definition.addView(tiView);
				showExpandView = true;
			}
			View enView = buildEnglishDefView(wr.getEnglishDefs());
			if (enView != null)
			{
				definition.addView(enView);
				showExpandView = true;
			}
			View refView = buildReferenceView(wr.getReferences(), wr.getWord());
			if (refView != null)
			{
				definition.addView(refView);
				showExpandView = true;
			}
			// When all four helpers return null there is nothing to expand, so the bar shown a few
			// lines earlier is hidden again.
			if (!showExpandView)
				definition.findViewById(R.id.expandAllView).setVisibility(View.GONE);
		}

		// The panel is returned in every status. Other statuses return it with only the base
		// definitions filled in.
		return definition;
	}

	/**
	 * Returns the sentence tab. It holds the basic sentence section, then example sentences, then
	 * classic quotations, each added only when its builder produced something.
	 */
	public final View buildSentenceSection(WordResult wr)
	{
		// View.inflate with a null root behaves like the inflater call used elsewhere: no parent
		// is attached and root layout params are not applied.
		LinearLayout sentence = (LinearLayout) View.inflate(activity_, R.layout.sentence, null);

		ImageView expandAllBtn = (ImageView) sentence.findViewById(R.id.sentenceExpandAllBtn);
		// Like every section listener here, these receive this builder and the root they act on,
		// here the sentence tab.
		expandAllBtn.setOnClickListener(new ExpandAllSentenceListener(this, sentence));
		ImageView collapseAllBtn = (ImageView) sentence.findViewById(R.id.sentenceCollapseAllBtn);
		collapseAllBtn.setOnClickListener(new CollapseAllSentenceListener(this, sentence));

		View mainView = null;
		// Each element is a TextList: an optional part-of-speech title plus a list of WordEntry
		// items.
		List textGroups = wr.getSentences();
		boolean ec = wr.isEc();
		if (textGroups != null && textGroups.size() > 0)
		{
			// Standard collapsible section: title text, content container, title arrow image, foot
			// image and clickable title view, all found by id in define_item.
			LinearLayout view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.sentence);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			// The title view starts tagged with Integer 1. The same title view, content container,
			// arrow and foot view are handed to both the toggle and the collapse listener, so they
			// act on one section.
			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleSentenceListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseSentenceListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < textGroups.size(); ++i)
			{

				TextList tg = (TextList) textGroups.get(i);
				String pos = tg.getTitle();
				List items = tg.getItems();

				// Groups with a null or empty item list add neither a heading nor rows, even when
				// they have a title.
				if (items != null && items.size() > 0)
				{

					if (pos != null && pos.length() > 0)
					{
						// The raw title is followed by its label, e.g. "n." becomes "n.(名词)".
						String text = pos + (String) posLabels.get(pos);
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + text + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);

						// only the first two children stay visible while collapsed
						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);

					}

					// Each item becomes a row holding a number view and a definition view.
					for (int j = 0; j < items.size(); ++j)
					{

						WordEntry we = (WordEntry) items.get(j);

						TextView tvIndex = new TextView(activity_);
						tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
						// Numbering restarts at 1 in every group, because it uses the inner index
						// j plus one.
						tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (j + 1) + ". " + "</font>"));

						TextView tvDef = new TextView(activity_);
						tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
						// The highlighted HTML depends on the entry and on the ec flag.
						// imageGetter_ resolves any image tags, and no tag handler is supplied.
						tvDef.setText(Html.fromHtml(HtmlBuilder.formatHighlight(we, ec), imageGetter_, null));
						tvDef.setLineSpacing(lineSpacingPx, 1.0f);
						// The phonetic field (the sentence's sy key), not the displayed text, is
						// what sentenceClickListener_ receives.
						tvDef.setTag(we.phonetic);
						tvDef.setOnClickListener(sentenceClickListener_);

						LinearLayout item = new LinearLayout(activity_);
						item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						// The row, not the definition view, carries the top padding, so number and
						// text stay aligned on the first line.
						item.setPadding(0, itemTopPadding, 0, 0);
						item.addView(tvIndex);
						item.addView(tvDef);

						// Example: a first group "n." with three items adds the heading at child
						// count 0 and item 1 at count 1, both visible. Items 2 and 3 are added at
						// counts 2 and 3 and start hidden.
						if (content.getChildCount() >= 2)
							item.setVisibility(View.GONE);
						content.addView(item);
					}
				}

			}

			// If every group lacked items, nothing was added and the section is dropped rather
			// than shown with an empty body.
			if (content.getChildCount() == 0)
			{
				view = null;
			}
			mainView = view;
		}
		if (mainView != null)
			sentence.addView(mainView);

		// Example sentences and classics are built by their own helpers and appended after the
		// basic sentences, each only when non-null.
		View osView = buildExampleSentenceView(wr.getExampleSentences());
		if (osView != null)
			sentence.addView(osView);

		View classicView = buildClassicView(wr.getClassics());
		if (classicView != null)
			sentence.addView(classicView);

		return sentence;
	}

	/**
	 * Builds the cizu tab: the phrase list, followed by idioms and vocabulary.
	 */
	public final View buildCizuSection(WordResult wr)
	{
		// Same root setup as the sentence tab, using the cizu layout and its own expand-all and
		// collapse-all buttons.
		LinearLayout cizu = (LinearLayout) View.inflate(activity_, R.layout.cizu, null);

		ImageView expandAllBtn = (ImageView) cizu.findViewById(R.id.cizuExpandAllBtn);
		expandAllBtn.setOnClickListener(new ExpandAllCizuListener(this, cizu));
		ImageView collapseAllBtn = (ImageView) cizu.findViewById(R.id.cizuCollapseAllBtn);
		collapseAllBtn.setOnClickListener(new CollapseAllCizuListener(this, cizu));

		View phraseView = null;
		// Each element is a StringPair. Which half is the clickable headword depends on the ec
		// flag.
		List phrases = wr.getPhrases();
		boolean ec = wr.isEc();
		if (phrases != null && phrases.size() > 0)
		{
			LinearLayout view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.phrase);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new TogglePhraseListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapsePhraseListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < phrases.size(); ++i)
			{
				StringPair pair = (StringPair) phrases.get(i);
				TextView tvIndex = new TextView(activity_);
				tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				// Phrases are numbered continuously across the whole list by i plus one, since
				// there are no group headings here.
				tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (i + 1) + ". " + "</font>"));

				String phrase = null;
				// Example with first "A" and second "B": ec shows underlined "A", a line break,
				// then "B"; otherwise it shows underlined "B", a break, then "A". The underlined
				// half is also the tag set below.
				if (ec)
					phrase = "<u>" + pair.getFirst() + "</u><br>" + pair.getSecond();
				else
					phrase = "<u>" + pair.getSecond() + "</u><br>" + pair.getFirst();

				TextView tvDef = new TextView(activity_);
				tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				tvDef.setText(Html.fromHtml("<font color='#222222'>" + phrase + "</font>"));
				tvDef.setLineSpacing(lineSpacingPx, 1.0f);

				// The tag matches the underlined half, so itemClickListener_ receives the headword
				// the user sees underlined.
				tvDef.setOnClickListener(itemClickListener_);
				if (ec)
					tvDef.setTag(pair.getFirst());
				else
					tvDef.setTag(pair.getSecond());

				LinearLayout item = new LinearLayout(activity_);
				item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				item.setPadding(0, itemTopPadding, 0, 0);
				item.addView(tvIndex);
				item.addView(tvDef);

				// Same preview rule: phrases 1 and 2 are visible, and phrase 3 onward start
				// hidden.
				if (content.getChildCount() >= 2)
					item.setVisibility(View.GONE);
				content.addView(item);
			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
			phraseView = view;
		}
		if (phraseView != null)
			cizu.addView(phraseView);

		// Idioms, then vocabulary, are appended after the phrase section when their helpers return
		// views.
		View idiomView = buildIdiomView(wr.getIdioms());
		if (idiomView != null)
			cizu.addView(idiomView);
		View vocabularyView = buildVocabularyView(wr.getVocabulary());
		if (vocabularyView != null)
			cizu.addView(vocabularyView);

		return cizu;
	}

	/**
	 * Builds the jiangjie tab: word usage, followed by word differences, common mistakes, etymology,
	 * synonyms, antonyms and word forms, in that order.
	 */
	public final View buildJiangjieSection(WordResult wr)
	{
		// Same root setup as the other tabs, using the jiangjie layout.
		LinearLayout jiangjie = (LinearLayout) View.inflate(activity_, R.layout.jiangjie, null);

		ImageView expandAllBtn = (ImageView) jiangjie.findViewById(R.id.jiangjieExpandAllBtn);
		expandAllBtn.setOnClickListener(new ExpandAllJiangjieListener(this, jiangjie));
		ImageView collapseAllBtn = (ImageView) jiangjie.findViewById(R.id.jiangjieCollapseAllBtn);
		collapseAllBtn.setOnClickListener(new CollapseAllJiangjieListener(this, jiangjie));

		View mainView = null;
		// Each element is a WordUsageGroup: a name used as the part-of-speech heading and a list
		// of PhraseBlock items.
		List wordUsages = wr.getWordUsage();
		if (wordUsages != null && wordUsages.size() > 0)
		{
			LinearLayout view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.wordusage);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleWordUsageListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseWordUsageListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < wordUsages.size(); ++i)
			{
				WordUsageGroup tg = (WordUsageGroup) wordUsages.get(i);
				String pos = tg.getName();
				List items = tg.getItems();

				if (items != null && items.size() > 0)
				{
					if (pos != null && pos.length() > 0)
					{
						// Heading text is the name followed by its part-of-speech label when the
						// map has one.
						String text = pos + (String) posLabels.get(pos);
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + text + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);

						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);

					}
					for (int j = 0; j < items.size(); ++j)
					{
						// formatEntries builds the HTML for one block. An empty result adds no
						// row, but numbering still uses j plus one, so with the second of three
						// blocks empty the rows read 1 and 3.
						String phrase = HtmlBuilder.formatEntries((PhraseBlock) items.get(j));
						if (phrase.length() > 0)
						{
							TextView tvIndex = new TextView(activity_);
							tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
							tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (j + 1) + ". " + "</font>"));

							TextView tvDef = new TextView(activity_);
							tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
							// No outer font colour wraps this text, so the colours inside the
							// formatted HTML decide its appearance.
							tvDef.setText(Html.fromHtml(phrase));
							tvDef.setLineSpacing(lineSpacingPx, 1.0f);

							LinearLayout item = new LinearLayout(activity_);
							item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
							item.setPadding(0, itemTopPadding, 0, 0);
							item.addView(tvIndex);
							item.addView(tvDef);

							if (content.getChildCount() >= 2)
								item.setVisibility(View.GONE);
							content.addView(item);
						}
					}
				}
			}

			// Groups whose blocks all formatted to empty strings can leave the content empty, and
			// then the section is omitted.
			if (content.getChildCount() == 0)
			{
				view = null;
			}
			mainView = view;
		}
		if (mainView != null)
			jiangjie.addView(mainView);

		// Appended in this fixed order: word differences, common mistakes, etymology, synonyms,
		// antonyms, word forms.
		View wordDiffView = buildWordDiffView(wr.getWordDiffs());
		if (wordDiffView != null)
			jiangjie.addView(wordDiffView);
		View mistakeView = buildMistakeView(wr.getMistakes());
		if (mistakeView != null)
			jiangjie.addView(mistakeView);
		View mindmapView = buildEtymologyView(wr.getEtymology());
		if (mindmapView != null)
			jiangjie.addView(mindmapView);
		// The isEc flag is passed as isE2E. It decides which half of each synonym or antonym entry
		// is underlined and used as the tag.
		View synonymView = buildSynonymView(wr.getSynonyms(), wr.isEc());
		if (synonymView != null)
			jiangjie.addView(synonymView);
		View antonymView = buildAntonymView(wr.getAntonyms(), wr.isEc());
		if (antonymView != null)
			jiangjie.addView(antonymView);
		View transformView = buildTransformView(wr.getTransforms());
		if (transformView != null)
			jiangjie.addView(transformView);

		return jiangjie;
	}

	/**
	 * Returns the abbreviation tab built on the more layout. It has only one section, so the root
	 * holds nothing but its buttons when no abbreviations exist.
	 */
	public final View buildAbbrSection(WordResult wr)
	{
		LinearLayout more = (LinearLayout) View.inflate(activity_, R.layout.more, null);

		ImageView expandAllBtn = (ImageView) more.findViewById(R.id.moreExpandAllBtn);
		expandAllBtn.setOnClickListener(new ExpandAllMoreListener(this, more));
		ImageView collapseAllBtn = (ImageView) more.findViewById(R.id.moreCollapseAllBtn);
		collapseAllBtn.setOnClickListener(new CollapseAllMoreListener(this, more));

		View mainView = null;
		// Each element is an AbbrItem, rendered as one numbered row.
		List abbrs = wr.getAbbrs();
		if (abbrs != null && abbrs.size() > 0)
		{
			LinearLayout view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.abbr);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleAbbrListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseAbbrListener(this, content, titleView, titleIV, footIV));


			for (int i = 0; i < abbrs.size(); ++i)
			{
				AbbrItem abbr = (AbbrItem) abbrs.get(i);
				TextView tvIndex = new TextView(activity_);
				tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (i + 1) + ". " + "</font>"));

				// Joined as abbreviation, colon, expansion, note. Example: "A", "B", "C" gives
				// "A:BC", with no separator before the note.
				String text = abbr.getAbbreviation() + ":" + abbr.getExpansion() + abbr.getNote();

				TextView tvDef = new TextView(activity_);
				tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);

				// Line spacing is set before the text. The spacing is a view property, so the
				// order of these two calls does not change the result.
				tvDef.setLineSpacing(lineSpacingPx, 1.0f);

				tvDef.setText(Html.fromHtml("<font color='#222222'>" + text + "</font>"));

				LinearLayout item = new LinearLayout(activity_);
				item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				item.setPadding(0, itemTopPadding, 0, 0);
				item.addView(tvIndex);
				item.addView(tvDef);

				// Same preview rule: abbreviations after the second start hidden.
				if (content.getChildCount() >= 2)
					item.setVisibility(View.GONE);
				content.addView(item);
			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
			mainView = view;
		}

		if (mainView != null)
		{
			more.addView(mainView);
		}

		return more;
	}

	/**
	 * Returns a list of alternatives for a word that was not found: a title line, then one
	 * clickable row per pair.
	 */
	public final View buildNotFoundView(WordResult wr)
	{
		View notFound = View.inflate(activity_, R.layout.notfound, null);

		LinearLayout notFoundView = (LinearLayout) notFound.findViewById(R.id.notFoundView);

		// Pairs of candidate word and explanation. A null or empty list leaves notFoundView with
		// no children added here.
		List<LabelValuePair> nf = wr.getNotFound();
		if (nf != null && nf.size() > 0)
		{
			TextView title = new TextView(activity_);
			title.setText(R.string.notfound);
			notFoundView.addView(title);

			// Sizes of 20dp and 14dp are converted to pixels and written into the font size
			// attributes of the HTML below.
			int firstStyle = StringUtil.dpToPx(activity_, 20);
			int secondStyle = StringUtil.dpToPx(activity_, 14);
			for (int i = 0; i < nf.size(); ++i)
			{
				LabelValuePair pair = nf.get(i);
				String word = pair.getKey();
				String expl = pair.getValue();

				String text = "";
				// Example: word "abc" with explanation "x" gives a green "abc", a line break, then
				// grey "x". An empty word makes the text start with the break; if both are empty
				// the row is still added, with no text.
				if (word.length() > 0)
					text += "<font color='#2e8c00',size='" + firstStyle + "'>" + word + "</font>";
				if (expl.length() > 0)
					text += "<br><font color='#222222',size='" + secondStyle + "'>" + expl + "</font>";

				TextView tv = new TextView(activity_);
				tv.setText(Html.fromHtml(text));
				tv.setPadding(0, itemTopPadding, 0, 0);
				// The candidate word is the tag, so itemClickListener_ looks up the alternative
				// the user taps.
				tv.setOnClickListener(itemClickListener_);
				tv.setTag(nf.get(i).getKey());

				notFoundView.addView(tv);
			}
		}

		return notFound;
	}

	/**
	 * Builds the bilingual section from Section groups, each holding a part-of-speech title and
	 * BilingualDefPair items. Returns null when the list is null or empty, or when no group had
	 * items.
	 */
	private View buildBilingualDefView(List defineItems)
	{
		LinearLayout view = null;

		if (defineItems != null && defineItems.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.shuangjie_def);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleBilingualDefListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseBilingualDefListener(this, content, titleView, titleIV, footIV));



			for (int i = 0; i < defineItems.size(); ++i)
			{

				Section section = (Section) defineItems.get(i);
				String pos = section.getTitle();
				List phrases = section.getItems();

				if (phrases != null && phrases.size() > 0)
				{

					if (pos != null && pos.length() > 0)
					{

						// Same part-of-speech heading as the other sections: raw title plus its
						// label.
						String text = pos + (String) posLabels.get(pos);
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + text + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);

						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);

					}

					for (int j = 0; j < phrases.size(); ++j)
					{
						BilingualDefPair phrase = (BilingualDefPair) phrases.get(j);
						TextView tvIndex = new TextView(activity_);
						tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
						tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (j + 1) + ". " + "</font>"));

						// Key and value are joined with no separator. Any spacing must already be
						// inside the data or its HTML.
						String text = phrase.getKey() + phrase.getValue();

						TextView tvDef = new TextView(activity_);
						tvDef.setLineSpacing(lineSpacingPx, 1.0f);
						tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
						tvDef.setText(Html.fromHtml("<font color='#222222'>" + text + "</font>"));

						LinearLayout item = new LinearLayout(activity_);
						item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						item.setPadding(0, itemTopPadding, 0, 0);
						item.addView(tvIndex);
						item.addView(tvDef);

						// Hiding is counted across all groups, so a later group's heading and
						// items also start hidden once two children exist.
						if (content.getChildCount() >= 2)
							item.setVisibility(View.GONE);
						content.addView(item);
					}
				}

			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Builds the reference section. Each NamedList becomes a heading of the form word[title], then
	 * each ExampleList inside it becomes a subheading with its own numbered items.
	 */
	private View buildReferenceView(List definitions, String word)
	{
		LinearLayout view = null;
		if (definitions != null && definitions.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.refer_def);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleReferenceDefListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseReferenceDefListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < definitions.size(); ++i)
			{
				NamedList defGroup = (NamedList) definitions.get(i);
				String title = defGroup.getName();
				List contents = defGroup.items;

				if (contents != null && contents.size() > 0)
				{
					if (title != null && title.length() > 0)
					{
						// Example: word "run" and title "v" give "run[v]". The heading is skipped
						// when the title is null or empty.
						String condition = word + '[' + title + ']';
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + condition + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);

						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);
					}

					for (int j = 0; j < contents.size(); ++j)
					{
						// The subheading is added for every ExampleList, even when that list has
						// no items below it.
						String name = ((ExampleList) contents.get(j)).title;

						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + name + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);

						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);

						List items = ((ExampleList) contents.get(j)).items;
						if (items != null && items.size() > 0)
						{
							// Numbering restarts for each ExampleList, and formatLines turns each
							// ParaphraseHolder into the HTML shown.
							for (int k = 0; k < items.size(); ++k)
							{
								TextView tvIndex = new TextView(activity_);
								tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
								tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (k + 1) + ". "
										+ "</font>"));

								TextView tvDef = new TextView(activity_);
								tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
								tvDef.setText(Html.fromHtml(HtmlBuilder
										.formatLines((ParaphraseHolder) items.get(k))));
								tvDef.setLineSpacing(lineSpacingPx, 1.0f);

								LinearLayout item = new LinearLayout(activity_);
								item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
								item.setPadding(0, itemTopPadding, 0, 0);
								item.addView(tvIndex);
								item.addView(tvDef);

								if (content.getChildCount() >= 2)
									item.setVisibility(View.GONE);
								content.addView(item);

							}
						}
					}
				}

			}

			// Any group with contents adds at least a subheading, so the section is dropped only
			// when no group had contents.
			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Builds the detailed section from DetailDefGroup entries: a part-of-speech title plus plain
	 * description strings, one numbered row per string.
	 */
	private View buildDetailDefView(List defineItems)
	{
		LinearLayout view = null;

		if (defineItems != null && defineItems.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.detail_def);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleDetailDefListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseDetailDefListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < defineItems.size(); ++i)
			{
				DetailDefGroup group = (DetailDefGroup) defineItems.get(i);

				String pos = group.getTitle();
				List descriptions = group.getItems();

				if (descriptions != null && descriptions.size() > 0)
				{
					if (pos != null && pos.length() > 0)
					{
						String text = pos + (String) posLabels.get(pos);
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + text + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);

						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);
					}

					for (int j = 0; j < descriptions.size(); ++j)
					{
						String description = (String) descriptions.get(j);

						TextView tvIndex = new TextView(activity_);
						tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
						tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (j + 1) + ". " + "</font>"));

						// plain text, so escape it before rendering as HTML
						String text = description.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
								.replace("\"", "&quot;");

						TextView tvDef = new TextView(activity_);
						tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
						tvDef.setText(Html.fromHtml("<font color='#222222'>" + text + "</font>"));
						tvDef.setLineSpacing(lineSpacingPx, 1.0f);

						LinearLayout item = new LinearLayout(activity_);
						item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						item.setPadding(0, itemTopPadding, 0, 0);
						item.addView(tvIndex);
						item.addView(tvDef);

						if (content.getChildCount() >= 2)
							item.setVisibility(View.GONE);
						content.addView(item);
					}
				}

			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Builds the English-English section from WordData groups of ResultData senses, each formatted
	 * by formatTagList.
	 */
	private View buildEnglishDefView(List defineItems)
	{
		LinearLayout view = null;

		if (defineItems != null && defineItems.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.en2en_def);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleEnglishDefListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseEnglishDefListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < defineItems.size(); ++i)
			{
				WordData senseGrp = (WordData) defineItems.get(i);
				String pos = senseGrp.getTitle();
				List senses = senseGrp.getItems();

				if (senses != null && senses.size() > 0)
				{
					if (pos != null && pos.length() > 0)
					{
						// The title is shown as it is, with no part-of-speech label appended,
						// unlike the other sections.
						String text = pos;
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + text + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);

						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);
					}
					for (int j = 0; j < senses.size(); ++j)
					{
						ResultData sense = (ResultData) senses.get(j);

						TextView tvIndex = new TextView(activity_);
						tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
						tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (j + 1) + ". " + "</font>"));

						TextView tvDef = new TextView(activity_);
						tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
						tvDef.setText(Html.fromHtml(HtmlBuilder.formatTagList(sense)));
						tvDef.setLineSpacing(lineSpacingPx, 1.0f);
						LinearLayout item = new LinearLayout(activity_);
						item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						item.setPadding(0, itemTopPadding, 0, 0);
						item.addView(tvIndex);
						item.addView(tvDef);

						if (content.getChildCount() >= 2)
							item.setVisibility(View.GONE);
						content.addView(item);
					}
				}

			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Builds the example-sentence section from four nested levels: JiangjieGroup, SentenceHolder,
	 * MoreHolder, DefineHolder. Each level can add a heading before its children, and the
	 * innermost strings become numbered rows.
	 */
	private View buildExampleSentenceView(List textGroups)
	{
		LinearLayout view = null;

		if (textGroups != null && textGroups.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.osentence);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleExampleSentenceListener(this, titleView, content, titleIV, footIV));

			footIV.setOnClickListener(new CollapseExampleSentenceListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < textGroups.size(); ++i)
			{
				JiangjieGroup tg = (JiangjieGroup) textGroups.get(i);
				String pos = tg.getTitle();
				List senses = tg.getItems();

				if (senses != null && senses.size() > 0)
				{

					if (pos != null && pos.length() > 0)
					{

						// The top level uses the part-of-speech heading with its label, like the
						// other sections.
						String text = pos + (String) posLabels.get(pos);
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + text + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);
						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);

						content.addView(tv);
					}
					for (int j = 0; j < senses.size(); ++j)
					{
						SentenceHolder sense = (SentenceHolder) senses.get(j);
						String senseName = sense.title.replace("\\u002e", ".");
						List phrases = sense.items;

						if (phrases != null && phrases.size() > 0)
						{
							// the catch-all heading is not shown
							if (!"全部用法".equals(senseName))
							{
								TextView tv = new TextView(activity_);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
								tv.setText(Html.fromHtml("<font color='#9a5d00'>" + senseName + "</font>"));
								tv.setPadding(0, itemTopPadding, 0, 0);
								if (content.getChildCount() >= 2)
									tv.setVisibility(View.GONE);
								content.addView(tv);
							}

							for (int k = 0; k < phrases.size(); ++k)
							{
								MoreHolder phrase = (MoreHolder) phrases.get(k);
								String phraseName = phrase.title.replace("\\u002e", ".");
								List usages = phrase.items;

								if (usages != null && usages.size() > 0)
								{
									// A phrase whose name equals this catch-all value adds no
									// heading, and its usages appear directly under the sense
									// heading.
									if (!"全部句法".equals(phraseName))
									{
										TextView tv = new TextView(activity_);
										tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
										tv.setText(Html.fromHtml("<font color='#9a5d00'>" + phraseName + "</font>"));
										tv.setPadding(0, itemTopPadding, 0, 0);
										if (content.getChildCount() >= 2)
											tv.setVisibility(View.GONE);
										content.addView(tv);
									}
									for (int l = 0; l < usages.size(); ++l)
									{
										DefineHolder sentence = (DefineHolder) usages.get(l);
										String sentenceName = sentence.title.replace("\\u002e", ".");
										List instances = sentence.items;

										if (instances != null && instances.size() > 0)
										{
											// Same rule at the innermost level: this catch-all
											// sentence name is not shown as a heading.
											if (!"用于全部结构".equals(sentenceName))
											{

												TextView tv = new TextView(activity_);
												tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
												tv.setText(Html.fromHtml("<font color='#9a5d00'>" + sentenceName
														+ "</font>"));
												tv.setPadding(0, itemTopPadding, 0, 0);
												if (content.getChildCount() >= 2)
													tv.setVisibility(View.GONE);
												content.addView(tv);
											}

											// Numbering restarts for each innermost list, so two
											// structures under one phrase both start at 1.
											for (int m = 0; m < instances.size(); ++m)
											{
												TextView tvIndex = new TextView(activity_);
												tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
												tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (m + 1)
														+ ". " + "</font>"));

												TextView tvDef = new TextView(activity_);
												tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
												// formatTabbed converts each raw sentence string
												// into the HTML shown.
												tvDef.setText(Html.fromHtml(HtmlBuilder.formatTabbed((String) instances
														.get(m))));

												// This section uses 3 raw pixels of extra spacing
												// instead of lineSpacingPx, so it does not scale
												// with density.
												tvDef.setLineSpacing(3, 1.0f);

												LinearLayout item = new LinearLayout(activity_);
												item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
												item.setPadding(0, itemTopPadding, 0, 0);
												item.addView(tvIndex);
												item.addView(tvDef);

												// The preview rule counts headings from all four
												// levels, so a deeply nested first entry may show
												// only headings while collapsed.
												if (content.getChildCount() >= 2)
													item.setVisibility(View.GONE);
												content.addView(item);
											}
										}
									}
								}
							}
						}
					}
				}
			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Builds the classic-quotation section: each ClassicItem becomes a numbered row with the
	 * quotation above a right-aligned source line.
	 */
	private View buildClassicView(List classicItems)
	{
		LinearLayout view = null;

		if (classicItems != null && classicItems.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.classic);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleClassicListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseClassicListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < classicItems.size(); ++i)
			{
				ClassicItem classicItem = (ClassicItem) classicItems.get(i);

				TextView tvIndex = new TextView(activity_);
				tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (i + 1) + ". " + "</font>"));

				TextView tvDef = new TextView(activity_);
				tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				tvDef.setText(Html.fromHtml("<font color='#222222'>" + classicItem.getText() + "</font>"));

				TextView tvIndex2 = new TextView(activity_);
				tvIndex2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				tvIndex2.setGravity(Gravity.RIGHT);

				// The source line always starts with this four-character prefix.
				String extra = "出自: ";

				// When a source is present it is appended with a trailing comma. Example: source
				// "S" and extra "E" give the prefix followed by "S,E".
				if (classicItem.getSource() != null && classicItem.getSource().length() > 0)
				{
					extra += classicItem.getSource();
					extra += ",";
				}

				extra += classicItem.getExtra();

				// only shown when more than the bare prefix is present
				if (extra.length() > 4)
				{
					tvIndex2.setText(Html.fromHtml("<font color='#222222'>" + extra + "</font>"));
				}

				// A vertical inner layout stacks the quotation above its source. The outer row
				// keeps the number to the left of both.
				LinearLayout newsitem = new LinearLayout(activity_);
				newsitem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				newsitem.setOrientation(LinearLayout.VERTICAL);
				newsitem.addView(tvDef);
				newsitem.addView(tvIndex2);

				LinearLayout item = new LinearLayout(activity_);
				item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				item.setPadding(0, itemTopPadding, 0, 0);
				item.addView(tvIndex);
				item.addView(newsitem);

				if (content.getChildCount() >= 2)
					item.setVisibility(View.GONE);
				content.addView(item);
			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Builds the idiom section from LabeledList groups: a part-of-speech label, then SenseHolder
	 * senses whose usages are formatted by formatSentences as numbered rows.
	 */
	private View buildIdiomView(List idioms)
	{
		LinearLayout view = null;

		if (idioms != null && idioms.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.ophrase);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleIdiomListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseIdiomListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < idioms.size(); ++i)
			{
				LabeledList tg = (LabeledList) idioms.get(i);
				String pos = tg.getLabel();
				List senses = tg.items;

				if (senses != null && senses.size() > 0)
				{

					if (pos != null && pos.length() > 0)
					{

						String text = pos + (String) posLabels.get(pos);
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + text + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);

						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);

					}
					for (int j = 0; j < senses.size(); ++j)
					{
						String senseName = ((SenseHolder) senses.get(j)).title;
						List usages = ((SenseHolder) senses.get(j)).items;

						if (usages != null && usages.size() > 0)
						{
							if (senseName != null && senseName.length() > 0)
							{
								String replaceString = senseName.replace("\\u002e", ".");
								TextView tv = new TextView(activity_);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
								tv.setText(Html.fromHtml("<font color='#9a5d00'>" + replaceString + "</font>"));
								tv.setPadding(0, itemTopPadding, 0, 0);

								if (content.getChildCount() >= 2)
									tv.setVisibility(View.GONE);
								content.addView(tv);
							}

							// Numbering restarts for each sense's usages.
							for (int k = 0; k < usages.size(); ++k)
							{
								TextView tvIndex = new TextView(activity_);
								tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
								tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (k + 1) + ". " + "</font>"));

								TextView tvDef = new TextView(activity_);
								tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
								tvDef.setLineSpacing(lineSpacingPx, 1.0f);
								tvDef.setText(Html.fromHtml(HtmlBuilder.formatSentences((PhraseHolder) usages.get(k))));

								LinearLayout item = new LinearLayout(activity_);
								item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
								item.setPadding(0, itemTopPadding, 0, 0);
								item.addView(tvIndex);
								item.addView(tvDef);

								if (content.getChildCount() >= 2)
									item.setVisibility(View.GONE);
								content.addView(item);
							}
						}
					}
				}
			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Builds the vocabulary section from ExampleGroup groups: a part-of-speech title, then
	 * SenseGroup senses whose string usages are formatted by formatTabbedItems.
	 */
	private View buildVocabularyView(List vlist)
	{
		LinearLayout view = null;

		if (vlist != null && vlist.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.vocabulary);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleVocabularyListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseVocabularyListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < vlist.size(); ++i)
			{
				ExampleGroup tg = (ExampleGroup) vlist.get(i);
				String pos = tg.getTitle();
				List senses = tg.getItems();

				if (senses != null && senses.size() > 0)
				{

					if (pos != null && pos.length() > 0)
					{

						String text = pos + (String) posLabels.get(pos);
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + text + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);

						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);

					}
					for (int j = 0; j < senses.size(); ++j)
					{
						String senseName = ((SenseGroup) senses.get(j)).title;
						List usages = ((SenseGroup) senses.get(j)).items;

						if (usages != null && usages.size() > 0)
						{
							if (senseName != null && senseName.length() > 0)
							{
								String replaceString = senseName.replace("\\u002e", ".");
								TextView tv = new TextView(activity_);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
								tv.setText(Html.fromHtml("<font color='#9a5d00'>" + replaceString + "</font>"));
								tv.setPadding(0, itemTopPadding, 0, 0);

								if (content.getChildCount() >= 2)
									tv.setVisibility(View.GONE);
								content.addView(tv);
							}

							for (int k = 0; k < usages.size(); ++k)
							{
								String description = (String) usages.get(k);

								TextView tvIndex = new TextView(activity_);
								tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
								tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (k + 1) + ". " + "</font>"));

								TextView tvDef = new TextView(activity_);
								tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
								tvDef.setLineSpacing(lineSpacingPx, 1.0f);
								// Each raw usage string goes through formatTabbedItems before
								// being rendered as HTML.
								tvDef.setText(Html.fromHtml(HtmlBuilder.formatTabbedItems(description)));

								LinearLayout item = new LinearLayout(activity_);
								item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
								item.setPadding(0, itemTopPadding, 0, 0);
								item.addView(tvIndex);
								item.addView(tvDef);

								if (content.getChildCount() >= 2)
									item.setVisibility(View.GONE);
								content.addView(item);
							}
						}
					}
				}
			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Builds the etymology section as a single text view. The content holds at most one child, so
	 * the preview rule never hides it.
	 */
	private View buildEtymologyView(List descriptions)
	{
		LinearLayout view = null;

		if (descriptions != null && descriptions.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.etymological);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleEtymologyListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseEtymologyListener(this, content, titleView, titleIV, footIV));

			// join the non-empty entries with line breaks
			String mindmap = "";
			for (int i = 0; i < descriptions.size(); ++i)
			{
				// Example: entries "a", "" and "b" join to "a<br>b". Empty entries add no break,
				// and no leading break appears.
				if (((String) descriptions.get(i)).length() > 0)
				{
					if (mindmap.length() > 0)
						mindmap += ("<br>" + (String) descriptions.get(i));
					else
						mindmap += ((String) descriptions.get(i));
				}
			}

			if (mindmap.length() > 0)
			{
				TextView tvDef = new TextView(activity_);
				tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				tvDef.setText(Html.fromHtml("<font color='#222222'>" + mindmap + "</font>"));
				tvDef.setPadding(0, itemTopPadding, 0, 0);
				tvDef.setLineSpacing(lineSpacingPx, 1.0f);

				if (content.getChildCount() >= 2)
					tvDef.setVisibility(View.GONE);
				content.addView(tvDef);
			}

			// All-empty input leaves the joined string empty, nothing is added, and the section is
			// dropped.
			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Builds the word-form section: each KeyValue becomes one numbered row of key, a space, then
	 * value.
	 */
	private View buildTransformView(List transforms)
	{
		LinearLayout view = null;

		if (transforms != null && transforms.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.transform);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleTransformListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseTransformListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < transforms.size(); ++i)
			{
				KeyValue pair = (KeyValue) transforms.get(i);

				TextView tvIndex = new TextView(activity_);
				tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (i + 1) + ". " + "</font>"));

				TextView tvDef = new TextView(activity_);
				tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				tvDef.setLineSpacing(lineSpacingPx, 1.0f);
				// Example: key "past" and value "ran" render as "past ran" in grey.
				tvDef.setText(Html.fromHtml("<font color='#222222'>" + pair.getKey() + " " + pair.getValue()
						+ "</font>"));

				LinearLayout item = new LinearLayout(activity_);
				item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				item.setPadding(0, itemTopPadding, 0, 0);
				item.addView(tvIndex);
				item.addView(tvDef);

				if (content.getChildCount() >= 2)
					item.setVisibility(View.GONE);
				content.addView(item);
			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Builds the word-difference section from WordDiffGroup groups of SentenceBlock items. Rows
	 * carry no index number.
	 */
	private View buildWordDiffView(List wordDiffs)
	{
		LinearLayout view = null;

		if (wordDiffs != null && wordDiffs.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.worddiff);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleWordDiffListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseWordDiffListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < wordDiffs.size(); ++i)
			{

				WordDiffGroup wordGrp = (WordDiffGroup) wordDiffs.get(i);
				String pos = wordGrp.getTitle();
				List phrases = wordGrp.items;

				if (phrases != null && phrases.size() > 0)
				{

					if (pos != null && pos.length() > 0)
					{

						String text = pos + (String) posLabels.get(pos);
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + text + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);

						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);
					}
					for (int j = 0; j < phrases.size(); ++j)
					{

						String sentence = ((SentenceBlock) phrases.get(j)).text;
						// The block's sentence heading is added only when formatExplainGroups
						// returns non-empty text, so a block with nothing to explain adds no
						// heading either.
						String text = HtmlBuilder.formatExplainGroups((SentenceBlock) phrases.get(j));

						if (text.length() > 0)
						{
							if (sentence != null && sentence.length() > 0)
							{
								String replaceString = sentence.replace("\\u002e", ".");
								TextView tv = new TextView(activity_);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
								tv.setText(Html.fromHtml("<font color='#9a5d00'>" + replaceString + "</font>"));
								tv.setPadding(0, itemTopPadding, 0, 0);

								if (content.getChildCount() >= 2)
									tv.setVisibility(View.GONE);
								content.addView(tv);
							}

							// The explanation is added directly to the content, not wrapped in a
							// row with a number, so it counts as its own child for the preview
							// rule.
							TextView tvDef = new TextView(activity_);
							tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
							tvDef.setLineSpacing(lineSpacingPx, 1.0f);
							tvDef.setText(Html.fromHtml("<font color='#222222'>" + text + "</font>"));

							if (content.getChildCount() >= 2)
								tvDef.setVisibility(View.GONE);
							content.addView(tvDef);
						}
					}

				}

			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}

		}

		return view;
	}

	/**
	 * Builds the common-mistake section from WordGroup groups of ExampleHolder items, each
	 * formatted by formatDetail.
	 */
	private View buildMistakeView(List mistakes)
	{
		LinearLayout view = null;

		if (mistakes != null && mistakes.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.mistake);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleMistakeListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseMistakeListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < mistakes.size(); ++i)
			{

				WordGroup wordGrp = (WordGroup) mistakes.get(i);
				String pos = wordGrp.getTitle();
				List phrases = wordGrp.getItems();

				if (phrases != null && phrases.size() > 0)
				{

					if (pos != null && pos.length() > 0)
					{

						String text = pos + (String) posLabels.get(pos);
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + text + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);
						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);
					}
					for (int j = 0; j < phrases.size(); ++j)
					{

						// Empty formatted text skips the row, but the number still uses j plus
						// one, so gaps can appear in the numbering.
						String text = HtmlBuilder.formatDetail((ExampleHolder) phrases.get(j));

						if (text.length() > 0)
						{

							TextView tvIndex = new TextView(activity_);
							tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
							tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (j + 1) + ". " + "</font>"));

							TextView tvDef = new TextView(activity_);
							tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
							// The text is rendered without an outer font colour, so formatDetail's
							// own markup decides the colours.
							tvDef.setText(Html.fromHtml(text));
							tvDef.setLineSpacing(lineSpacingPx, 1.0f);
							LinearLayout item = new LinearLayout(activity_);
							item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
							item.setPadding(0, itemTopPadding, 0, 0);
							item.addView(tvIndex);
							item.addView(tvDef);
							if (content.getChildCount() >= 2)
								item.setVisibility(View.GONE);
							content.addView(item);
						}
					}

				}

			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Builds the synonym section from DefinitionGroup groups of PhraseEntry items. isE2E selects
	 * which field is underlined, shown first and used as the click tag.
	 */
	private View buildSynonymView(List synonymGroups, boolean isE2E)
	{
		LinearLayout view = null;

		if (synonymGroups != null && synonymGroups.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.synonym);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleSynonymListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseSynonymListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < synonymGroups.size(); ++i)
			{
				DefinitionGroup synonymGrp = (DefinitionGroup) synonymGroups.get(i);
				String pos = synonymGrp.getTitle();
				List synonyms = synonymGrp.getItems();

				if (synonyms != null && synonyms.size() > 0)
				{

					if (pos != null && pos.length() > 0)
					{

						String text = pos + (String) posLabels.get(pos);
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + text + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);

						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);

					}

					for (int j = 0; j < synonyms.size(); ++j)
					{
						String snys = ((PhraseEntry) synonyms.get(j)).phrase;
						String extra = ((PhraseEntry) synonyms.get(j)).translation;

						// the clickable word is underlined and used as the tag
						String text = "";
						// Example with translation "t" and phrase "p": isE2E gives "<u>t</u> p"
						// with tag "t"; otherwise it gives "<u>p</u> t" with tag "p".
						if (isE2E)
						{
							if (extra.length() > 0)
								text += "<u>" + extra + "</u> ";
							if (snys.length() > 0)
								text += snys;
						}
						else
						{
							if (snys.length() > 0)
								text += "<u>" + snys + "</u> ";
							if (extra.length() > 0)
								text += extra;
						}

						// When both fields are empty the entry is skipped and its number is not
						// reused.
						if (text.length() > 0)
						{
							TextView tvIndex = new TextView(activity_);
							tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
							tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (j + 1) + ". " + "</font>"));

							TextView tvDef = new TextView(activity_);
							tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
							tvDef.setLineSpacing(lineSpacingPx, 1.0f);
							tvDef.setText(Html.fromHtml("<font color='#222222'>" + text + "</font>"));
							tvDef.setOnClickListener(itemClickListener_);
							if (isE2E)
								tvDef.setTag(extra);
							else
								tvDef.setTag(snys);

							LinearLayout item = new LinearLayout(activity_);
							item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
							item.setPadding(0, itemTopPadding, 0, 0);
							item.addView(tvIndex);
							item.addView(tvDef);

							if (content.getChildCount() >= 2)
								item.setVisibility(View.GONE);
							content.addView(item);
						}
					}

				}

			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Builds the antonym section from ParaphraseGroup groups of TextPair items, in the same layout
	 * and tag rules as synonyms: title pairs with translation and content with phrase.
	 */
	private View buildAntonymView(List antonymGroups, boolean isE2E)
	{
		LinearLayout view = null;

		if (antonymGroups != null && antonymGroups.size() > 0)
		{
			view = (LinearLayout) inflater_.inflate(R.layout.define_item, null);
			((TextView) view.findViewById(R.id.defineItemTitleTV)).setText(R.string.antonym);
			LinearLayout content = (LinearLayout) view.findViewById(R.id.defineItemContentView);
			ImageView titleIV = (ImageView) view.findViewById(R.id.defineItemTitleIV);
			View footIV = view.findViewById(R.id.defineItemFootIV);
			View titleView = view.findViewById(R.id.defineItemTitleView);

			titleView.setTag(Integer.valueOf(1));
			titleView.setOnClickListener(new ToggleAntonymListener(this, titleView, content, titleIV, footIV));
			footIV.setOnClickListener(new CollapseAntonymListener(this, content, titleView, titleIV, footIV));

			for (int i = 0; i < antonymGroups.size(); ++i)
			{
				ParaphraseGroup antonymGrp = (ParaphraseGroup) antonymGroups.get(i);
				String pos = antonymGrp.getTitle();
				List antonyms = antonymGrp.getItems();

				if (antonyms != null && antonyms.size() > 0)
				{

					if (pos != null && pos.length() > 0)
					{

						String text = pos + (String) posLabels.get(pos);
						TextView tv = new TextView(activity_);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tv.setText(Html.fromHtml("<font color='#9a5d00'>" + text + "</font>"));
						tv.setPadding(0, itemTopPadding, 0, 0);

						if (content.getChildCount() >= 2)
							tv.setVisibility(View.GONE);
						content.addView(tv);

					}

					for (int j = 0; j < antonyms.size(); ++j)
					{
						String snys = ((TextPair) antonyms.get(j)).content;
						String extra = ((TextPair) antonyms.get(j)).title;
						String text = "";
						// With isE2E the title is underlined and becomes the tag; otherwise the
						// content is.
						if (isE2E)
						{
							if (extra.length() > 0)
								text += "<u>" + extra + "</u> ";
							if (snys.length() > 0)
								text += snys;
						}
						else
						{
							if (snys.length() > 0)
								text += "<u>" + snys + "</u> ";
							if (extra.length() > 0)
								text += extra;
						}

						if (text.length() > 0)
						{
							TextView tvIndex = new TextView(activity_);
							tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
							tvIndex.setText(Html.fromHtml("<font color='#222222'>" + (j + 1) + ". " + "</font>"));

							TextView tvDef = new TextView(activity_);
							tvDef.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
							tvDef.setLineSpacing(lineSpacingPx, 1.0f);

							tvDef.setText(Html.fromHtml("<font color='#222222'>" + text + "</font>"));
							tvDef.setOnClickListener(itemClickListener_);
							if (isE2E)
								tvDef.setTag(extra);
							else
								tvDef.setTag(snys);

							LinearLayout item = new LinearLayout(activity_);
							item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
							item.setPadding(0, itemTopPadding, 0, 0);
							item.addView(tvIndex);
							item.addView(tvDef);

							if (content.getChildCount() >= 2)
								item.setVisibility(View.GONE);
							content.addView(item);
						}

					}

				}

			}

			if (content.getChildCount() == 0)
			{
				view = null;
			}
		}

		return view;
	}

	/**
	 * Only views built after this call use the new getter; earlier sentence rows keep the getter
	 * they were built with.
	 */
	public final void setImageGetter(Html.ImageGetter imageGetter)
	{
		imageGetter_ = imageGetter;
	}

	/**
	 * Views are given the listener when they are built, so call this before the build methods; a
	 * later call does not change existing views.
	 */
	public final void setItemClickListener(OnClickListener listener)
	{
		itemClickListener_ = listener;
	}

	/**
	 * Like the other setters, this affects only sentence rows built after it.
	 */
	public final void setSentenceClickListener(OnClickListener listener)
	{
		sentenceClickListener_ = listener;
	}

	/**
	 * Read only when a definition with status -1 is built; earlier panels keep the previous
	 * listener.
	 */
	public final void setNetDefClickListener(OnClickListener listener)
	{
		netDefClickListener_ = listener;
	}
}
