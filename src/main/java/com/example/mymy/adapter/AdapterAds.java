/*
 * Fills list rows with an ad's name and image and keeps fetched images in a per-adapter map keyed
 * by URL. getView shows a cached bitmap or a placeholder, and starts loadImage for a URL it has
 * not seen yet. loadImage fetches on a new thread and hands the result back through handler, so
 * both map writes happen on the main thread.
 */
package com.example.mymy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mymy.R;
import com.example.mymy.until.ItemAds;
import com.example.mymy.until.MyAction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the ads list: each item's name, and its image fetched off the main thread from the
 * URL in the item's img.
 */
public class AdapterAds extends ArrayAdapter<ItemAds> {
    private final int resource;
    /**
     * A key with a null value means its fetch is still running or has failed; a key with a bitmap
     * is ready to show.
     */
    private final HashMap<String, Bitmap> bitmaps = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdapterAds(Context context, int resource, ArrayList<ItemAds> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so every view inside is reset below for the current item.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ItemAds item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_ads)).setText(item.getName());
        ImageView imageView = convertView.findViewById(R.id.im_ads);
        // The tag records which URL this view should show now. A late result for an earlier row on
        // a recycled view fails the tag check in loadImage and is not shown.
        imageView.setTag(item.getImg());
        if (bitmaps.get(item.getImg()) != null) {
            imageView.setImageBitmap(bitmaps.get(item.getImg()));
        } else {
            imageView.setImageResource(R.drawable.ic_item_ads);
            // containsKey stops a second fetch for a URL that is already fetching or has failed,
            // so a failed URL keeps the placeholder.
            if (item.getImg() != null && !bitmaps.containsKey(item.getImg())) {
                loadImage(item.getImg(), imageView);
            }
        }
        return convertView;
    }

    private void loadImage(final String img, final ImageView imageView) {
        bitmaps.put(img, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = MyAction.getBitmapURL(img);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmaps.put(img, bitmap);
                        if (bitmap != null && img.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }
}
