/*
 * View cache for one vocabulary row, filled by VocabularyAdapter at inflation and stored as the
 * row's tag for reuse.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.widget.TextView;

import cn.soldedor.android.cet4.pro.view.CategoryImageView;

public final class VocabularyHolder {
	final VocabularyAdapter owner;
    public CategoryImageView soundView;
    public TextView keyView;
    public TextView defView;

    public VocabularyHolder(VocabularyAdapter owner) {
    	this.owner = owner;
    }
}
