/*
 * Backs the recommendation list: each row shows an item's title, an optional summary and an image
 * decoded from the picture directory, or else a placeholder while AsyncImageLoader fetches the
 * image URL. Built rows stay in viewCache keyed by position, so a late download callback writes
 * into an ImageView that still belongs to the same row.
 */
package cn.soldedor.android.cet4.pro.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.util.DataManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each row view is built once per position and kept until the list is replaced, so convertView is
 * never reused.
 */
public final class RecommendAdapter extends BaseAdapter
{

  public RecommendAdapter(Context context)
  {
    loader = new AsyncImageLoader();
    viewCache = new HashMap();
    this.context = context;
    items = null;
  }

  /**
   * Replacing the list clears viewCache, so every row is built again from the new items.
   */
  public final void setItems(List itemList)
  {
    items = itemList;
    viewCache.clear();
    notifyDataSetChanged();
  }

  public final int getCount()
  {
    // A null list, the state before setItems, counts as empty.
    return items == null ? 0 : items.size();
  }

  public final Object getItem(int position)
  {
    // An empty or null list yields a new Object instead of throwing.
    return items == null || items.size() <= 0 ? new Object() : items
        .get(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view = (View) viewCache.get(position);
    if (view != null)
      return view;
    // items must be non-null here; the list asks only for positions below getCount.
    RecommendItem item = (RecommendItem) items.get(position);
    View vi = View.inflate(context, R.layout.recommenditem, null);
    ImageView recommendIV = (ImageView) vi
        .findViewById(R.id.recommendIV);
    TextView title = (TextView) vi.findViewById(R.id.recommend_name);
    TextView summary = (TextView) vi
        .findViewById(R.id.recommend_summary);
    // The item whose version is "moreRecommend" shows only its title.
    if ("moreRecommend".equals(item.getVersion()))
    {
      title.setText(item.getTitle());
      // Hidden with GONE, so the summary takes no space in the layout.
      summary.setVisibility(View.GONE);
    } else
    {
      // Other items show title and version joined directly, e.g. "Words" and "2.1" give
      // "Words2.1".
      title.setText((new StringBuilder(String.valueOf(item.getTitle())))
          .append(item.getVersion()).toString());
      summary.setText(item.getSummary());
    }
    String filename = (new StringBuilder(String.valueOf(DataManager
        .getPictureDir()))).append(item.getImageFile()).toString();
    File f = new File(filename);
    if (f.exists())
    {
      android.graphics.BitmapFactory.Options myOptions = new android.graphics.BitmapFactory.Options();
      // A sample size of 1 decodes the file at full resolution.
      myOptions.inSampleSize = 1;
      Bitmap bitmap = BitmapFactory.decodeFile(filename, myOptions);
      // A file that does not decode falls back to the placeholder instead of leaving the view
      // empty.
      if (bitmap != null)
        recommendIV.setImageBitmap(bitmap);
      else
        recommendIV.setImageResource(R.drawable.recommend_nopicture);
    } else
    {
      // The placeholder stays until the callback, which holds this row's ImageView, replaces it.
      recommendIV.setImageResource(R.drawable.recommend_nopicture);
      loader.loadDrawable(item
          .getImageUrl(), new ImageViewCallback(this, recommendIV));
    }
    // Stored only after building, so the next getView for this position returns this exact view.
    viewCache.put(position, vi);
    return vi;
  }

  private Context context;
  private AsyncImageLoader loader;
  private List items;
  private Map viewCache;
}
