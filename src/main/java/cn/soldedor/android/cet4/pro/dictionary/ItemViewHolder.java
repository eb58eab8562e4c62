package cn.soldedor.android.cet4.pro.dictionary;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches the views of one download list row so they are not looked up again on every bind.
 */
public final class ItemViewHolder
{

    public TextView wordView;
    public TextView phoneticView;
    public TextView posView;
    public TextView definitionView;
    public TextView exampleView;
    public TextView translationView;
    public TextView titleView;
    public TextView sizeView;
    public TextView statusView;
    public ProgressBar progressBar;
    public ImageButton downloadButton;
    public ImageButton deleteButton;
    public ImageButton expandButton;
    public LinearLayout footLayout;
    public LinearLayout contentLayout;
    public ImageButton playButton;
    public ImageButton favoriteButton;
    final CiKuListAdapter owner;

    public ItemViewHolder(CiKuListAdapter ciklilistadapter)
    {
        owner = ciklilistadapter;
    }
}
