/*
 * Declares only the click callback that a GIF tile reports, with the clicked view, its GifItem and
 * its list position.
 */
package com.zennobex.function.gifsending.search;

import android.view.View;

import com.zennobex.function.gifsending.dataclass.GifItem;

/**
 * Holds the click listener type that viewholder_gif_search's binding reports to.
 */
public class GifSearchAdapter {
    public interface Listener {
        void onItemClick(View view, GifItem item, int position);
    }
}
