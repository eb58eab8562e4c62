/*
 * Adapts a lookup history list in which each row comes from a HistoryItem. setItems stores the
 * list and may put a header row in front of it. getView turns each item into either that header,
 * which shows only a delete-all button, or a word row with its paraphrase and a delete icon. Both
 * buttons report to the one click listener passed to the constructor, and each row's widgets live
 * in a HistoryViewHolder kept as the view's tag.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;

import java.util.List;

public final class HistoryAdapter extends BaseAdapter {

    private Context context;
    private List items;
    private android.view.View.OnClickListener clickListener;

    public HistoryAdapter(Context context, android.view.View.OnClickListener clickListener)
    {
        this.context = context;
        this.clickListener = clickListener;
        items = null;
    }

    public final List getItems()
    {
        return items;
    }

    public final void setItems(List list)
    {
        // Long histories get a leading "delete all" row
        if(list != null && list.size() >= 6)
        {
            // The header goes into the caller's own list, which grows by one: six words give seven
            // rows, and passing the same list again adds a second header.
            HistoryItem item = new HistoryItem();
            item.setHeader(true);
            list.add(0, item);
        }
        items = list;
        // A null list is stored as it is, and getCount then returns zero.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        if(items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public final Object getItem(int i)
    {
        // A position past the end gives null rather than throwing.
        if(items != null && i < items.size())
            return items.get(i);
        else
            return null;
    }

    @Override
    public final long getItemId(int i)
    {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        Object obj = view;
        if(items != null)
        {
            // With no list, or with a position past its end, the view passed in is returned
            // unchanged, and it may be null.
            if(i >= items.size())
                obj = view;
            else
            {
                HistoryViewHolder holder;
                // A recycled view is reused only if its id is R.id.historyitem; otherwise a fresh
                // row is inflated, and its widgets are looked up and wired once.
                if(view == null || view.getId() != R.id.historyitem)
                {
                    holder = new HistoryViewHolder(this);
                    view = View.inflate(context, R.layout.historyitem, null);
                    holder.headerView = view.findViewById(R.id.historyChild1);
                    holder.deleteAllButton = (Button)view.findViewById(R.id.deleteAllBtn);
                    holder.deleteAllButton.setOnClickListener(clickListener);
                    holder.contentView = view.findViewById(R.id.historyChild2);
                    holder.deleteSingleIcon = (ImageView)view.findViewById(R.id.deleteSingleIV);
                    holder.deleteSingleIcon.setOnClickListener(clickListener);
                    holder.wordView = (TextView)view.findViewById(R.id.historyWordTV);
                    holder.paraphraseView = (TextView)view.findViewById(R.id.historyParaphraseTV);
                    view.setTag(holder);
                } else
                {
                    holder = (HistoryViewHolder)view.getTag();
                }
                HistoryItem item = (HistoryItem)items.get(i);
                if(item.isHeader())
                {
                    // A header row shows only the delete-all part.
                    holder.headerView.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.GONE);
                    return view;
                } else
                {
                    holder.headerView.setVisibility(View.GONE);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.wordView.setText(item.getWord());
                    holder.paraphraseView.setText(item.getParaphrase());
                    // The icon carries its row's word, so the shared listener can read which entry
                    // the click belongs to.
                    holder.deleteSingleIcon.setTag(item.getWord());
                    return view;
                }
            }
        }
        return (View)obj;
    }
}
