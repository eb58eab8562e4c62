/*
 * Public fields hold the text views, progress bar, buttons and layouts of one row of the list kept
 * by CiKuListAdapter, so a row's widgets can be set directly.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ItemViewHolder
{

    public TextView nameView;
    public TextView descriptionView;
    public TextView stateView;
    public TextView freeView;
    public TextView percentView;
    public TextView downloadSizeView;
    public TextView dataSizeView;
    public TextView cancelView;
    public TextView statusView;
    public ProgressBar progressBar;
    public ImageButton downloadButton;
    public ImageButton pauseButton;
    public ImageButton resumeButton;
    public LinearLayout footLayout;
    public LinearLayout installingLayout;
    public ImageButton installButton;
    public ImageButton stopButton;
    final CiKuListAdapter owner;

    /**
     * Only the owner is set here; each widget field stays null until it is assigned.
     */
    public ItemViewHolder(CiKuListAdapter adapter)
    {
        owner = adapter;
    }
}
