/*
 * Builds the emoji palette pages for a ViewPager, one RecyclerView grid per page, taking each
 * page's category from EmojiCategories. The adapter of page 0 is kept while that page exists, so
 * selections can refresh it. onKeySelected either writes a key straight into the recent list or
 * queues it, and reset() later flushes the queue through the shared EmojiKeyboard.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.zennobex.common.utils.DensityUtil;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.Key;

final class EmojiPagerAdapter extends PagerAdapter {
    private static final String logTag = "m";
    private final EmojiKeyListener listener;
    private final EmojiCategories source;
    private int currentPosition = 0;
    private EmojiKeyAdapter recentAdapter;
    private final EmojiKeyboard emojiPage;

    public EmojiPagerAdapter(EmojiCategories source, EmojiKeyListener listener, EmojiKeyboard emojiPage) {
        this.source = source;
        this.listener = listener;
        this.emojiPage = emojiPage;
    }

    public void reset() {
        emojiPage.flushPendingKeys();
    }

    /**
     * A normal tap while the recent category is not shown updates the recent list at once. A
     * long-press selection, or any selection while the recent category is shown, is only queued
     * until reset() flushes the pending keys.
     */
    public void onKeySelected(Key emojiKey, boolean fromLongPress) {
        if (!source.isRecentCategoryShown() && !fromLongPress) {
            emojiPage.addRecentKey(emojiKey);
            if (recentAdapter != null)
                recentAdapter.notifyDataSetChanged();
        } else {
            emojiPage.addPendingKey(emojiKey);
        }
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        } else {
            Log.w(logTag, "Warning!!! Emoji palette may be leaking. " + object);
        }
        // Page 0 holds the recent grid, so destroying it clears the stored adapter, and later
        // selections skip the refresh.
        if (position == 0) {
            recentAdapter = null;
        }
    }

    @Override
    public int getCount() {
        return source.getPageCount();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final int categoryId = source.getCategoryIdForPage(position);
        final Context context = container.getContext();
        final RecyclerView emojiRecyclerView = (RecyclerView) LayoutInflater.from(context)
                .inflate(R.layout.emoji_recyclerview_page, container, false);
        // Each grid lays out 8 columns and passes 8dp as the last two KeyItemDecoration arguments.
        int spanCount = 8;
        emojiRecyclerView.setLayoutManager(new CustomSGLayoutManager(context, spanCount));
        emojiRecyclerView.addItemDecoration(new KeyItemDecoration(0, 0, DensityUtil.dp2px(context, 8.0f), DensityUtil.dp2px(context, 8.0f)));
        EmojiKeyAdapter adapter = new EmojiKeyAdapter(categoryId, source, listener);
        if (position == 0)
            recentAdapter = adapter;
        emojiRecyclerView.setAdapter(adapter);
        emojiRecyclerView.setTag(position);
        container.addView(emojiRecyclerView);
        return emojiRecyclerView;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // instantiateItem returns the RecyclerView itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
    }
}
