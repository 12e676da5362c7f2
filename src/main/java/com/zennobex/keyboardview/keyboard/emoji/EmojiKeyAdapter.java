/*
 * Feeds one emoji category into a RecyclerView grid. Category 0 reads its keys live from the
 * recent-emoji keyboard page, and any other category reads a fixed key list fetched once at
 * construction. Each cell is an EmojiKeyViewHolder that reports touches to the shared listener,
 * and a recycled holder has its bitmap reference cleared.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.Key;

import java.util.List;

public class EmojiKeyAdapter extends RecyclerView.Adapter<EmojiKeyViewHolder> {

    private int category;
    private EmojiCategories source;
    private List<Key> keys;
    private boolean isRecent;
    private EmojiKeyListener listener;
    private EmojiKeyboard recentPage;

    public EmojiKeyAdapter(int category, EmojiCategories source, EmojiKeyListener listener) {
        this.category = category;
        this.source = source;
        this.listener = listener;
        // Category 0 takes the recent path, so recentPage is set and keys stays null. For example,
        // category 3 loads getCategoryKeys(3) instead.
        isRecent = this.category == 0;
        if (isRecent) {
            recentPage = this.source.getKeyboard(0, 0);
        } else {
            keys = this.source.getCategoryKeys(category);
        }
    }

    @Override
    public void onViewRecycled(EmojiKeyViewHolder holder) {
        super.onViewRecycled(holder);
        holder.releaseBitmap();
    }

    @Override
    public void onBindViewHolder(EmojiKeyViewHolder holder, int position) {
        // On the recent path the sorted list is read again on every bind, so the grid follows
        // additions once notifyDataSetChanged is called.
        Key key = isRecent ? recentPage.getSortedKeys().get(position) : keys.get(position);
        holder.bind(key, !isRecent);
    }

    @Override
    public int getItemCount() {
        return isRecent ? recentPage.getSortedKeys().size() : keys.size();
    }

    @Override
    public EmojiKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_recyclerview_item, parent, false);
        EmojiKeyViewHolder holder = new EmojiKeyViewHolder(view, listener);
        view.setTag(holder);
        return holder;
    }
}
