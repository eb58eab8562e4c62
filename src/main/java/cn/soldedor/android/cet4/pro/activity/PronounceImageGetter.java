package cn.soldedor.android.cet4.pro.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import cn.soldedor.android.cet4.pro.R;

/**
 * Resolves the <img src='sound'/> that HtmlBuilder puts after an example sentence with a sound:
 * the idle pronunciation icon, at its own size. The resources are read only when a tag is met, so
 * the getter may be made while the activity is still being constructed.
 */
public final class PronounceImageGetter implements Html.ImageGetter {
	private Context context;

	public PronounceImageGetter(Context context) {
		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		// Every source gets the same icon, whatever the tag's src.
		Drawable drawable = context.getResources().getDrawable(R.drawable.voice1);
		// Without bounds the drawable has an empty rectangle and takes no space in the text.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
