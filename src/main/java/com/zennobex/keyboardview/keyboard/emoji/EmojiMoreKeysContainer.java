/*
 * Shows a row of emoji variants for one key and applies the one the user clicks. setMoreKeys
 * rebuilds the children, drawing each variant label into a bitmap shown in an ImageView and
 * keeping every bitmap in a shared set that recycleBitmaps frees. Touches scale an item up and
 * back down. A click calls applyEmojiMoreKey, which writes the chosen variant into the key and
 * then calls the listener, so setEmojiMoreKeysContainerListener has to be called before any item
 * is clicked.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennobex.common.utils.DensityUtil;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.ThemeDrawableResolver;
import com.zennobex.keyboardview.keyboard.internal.EmojiMoreKey;

import java.util.HashSet;

public class EmojiMoreKeysContainer extends LinearLayout implements View.OnTouchListener {
    /**
     * Gets the key after its emoji fields are updated, along with the key's base label and the
     * chosen variant's label and code.
     */
    public interface EmojiKeyChangeListener {
        void onEmojiKeyChanged(Key key, String label, String emojiLabel, int emojiCode);
    }

    /**
     * Holds the bitmaps made by setMoreKeys so they can be freed before the next rebuild.
     */
    public HashSet<Bitmap> bitmaps = new HashSet<>();
    private EmojiKeyChangeListener keyChangeListener;

    public EmojiMoreKeysContainer(Context context) {
        this(context, null);
    }

    public EmojiMoreKeysContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.moreKeysKeyboardViewStyle);
    }

    public EmojiMoreKeysContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ThemeDrawableResolver drawableResolver = new ThemeDrawableResolver();
        // The current style background is passed to the resolver as the fallback value.
        setBackground(drawableResolver.getDrawableOrDefault(4, getBackground()));
    }

    /**
     * Each item is WRAP_CONTENT wide and as tall as the dimension resource. The first item gets a
     * 4dp left margin and the others 8dp, and the last also gets a 4dp right margin. With length
     * 1, index 0 takes the first branch, so the single item gets no right margin.
     */
    private LinearLayout.LayoutParams createItemLayoutParams(int index, int length) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getContext().getResources().getDimensionPixelOffset(R.dimen.keyboard_emoji_more_page_height));
        if (index == 0) {
            params.leftMargin = DensityUtil.dp2px(getContext(), 4.0f);
        } else {
            params.leftMargin = DensityUtil.dp2px(getContext(), 8.0f);
            if (index == length - 1) {
                params.rightMargin = DensityUtil.dp2px(getContext(), 4.0f);
            }
        }
        return params;
    }

    private void enlargeView(View v) {
        // Cancelling first stops any running restore animation so the two animations do not fight
        // over the scale.
        v.animate().cancel();
        v.animate().scaleX(1.4f).scaleY(1.4f).setDuration(200);
    }

    private void applyEmojiMoreKey(Key key, EmojiMoreKey moreKey) {
        String label = key.getLabel();
        EmojiMoreKey[] moreKeys = key.getMoreKeys();
        // If the key has no variants, nothing changes and the listener is not called.
        if (moreKeys != null) {
            String setEmojiLabel = moreKey.getLabel();
            String setEmojiOutputText = moreKey.getOutputText();
            int setEmojiCode = moreKey.getCode();

            // Choosing the variant that matches the key's own label clears the stored variant and
            // sets the code back to -1.
            if (setEmojiLabel != null && setEmojiLabel.equals(label)) {
                // 如果是相同,把原始值恢复过来,因为不需要继续保留.
                key.setEmojiMoreKeys(null);
                key.setEmojiLabel(null);
                key.setEmojiCode(-1);
                key.setEmojiOutputText(null);
            } else {
                // Slot 0 holds the base label, followed by every variant except the chosen one.
                // For example, base A with variants A1, A2 and A3 and A2 chosen gives A, A1, A3.
                String[] setEmojiMoreKeys = new String[moreKeys.length];
                setEmojiMoreKeys[0] = label;
                int index = 1;
                for (EmojiMoreKey variant : moreKeys) {
                    //把相同的过滤.
                    if (variant.getLabel() == null || !variant.getLabel().equals(setEmojiLabel)) {
                        setEmojiMoreKeys[index] = variant.getLabel();
                        index++;
                    }
                }

                Log.d("EmojiMoreKeysContainer", "setEmojiMoreKeys : " + setEmojiMoreKeys + ", setEmojiLabel : " + setEmojiLabel
                        + ", setEmojiCode : " + setEmojiCode + ", setEmojiOutputText : " + setEmojiOutputText);
                key.setEmojiMoreKeys(setEmojiMoreKeys);
                key.setEmojiLabel(setEmojiLabel);
                key.setEmojiCode(setEmojiCode);
                key.setEmojiOutputText(setEmojiOutputText);
            }
            // 数据发生变更后,以key作为载体处理.
            keyChangeListener.onEmojiKeyChanged(key, label, setEmojiLabel, setEmojiCode);
        }
    }

    /*
     * 真实点击时调用
     */
    private void onMoreKeyClicked(Key key, EmojiMoreKey moreKey, View clickView) {
        // Runs from the click listener that setMoreKeys sets on each item.
        applyEmojiMoreKey(key, moreKey);
    }

    private void restoreView(View v) {
        v.animate().cancel();
        v.animate().scaleX(1f).scaleY(1f).setDuration(200);
    }

    /**
     * Skips bitmaps that are already recycled, then empties the set so later calls do not reach
     * freed bitmaps.
     */
    public void recycleBitmaps() {
        for (Bitmap bmp : bitmaps) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        bitmaps.clear();
    }

    public void setMoreKeys(Key key, EmojiMoreKey[] moreKeys) {
        // Views are removed before their bitmaps are recycled, so no ImageView keeps showing a
        // freed bitmap.
        this.removeAllViews();
        this.recycleBitmaps();
        for (int i = 0; i < moreKeys.length; i++) {
            EmojiMoreKey moreKey = moreKeys[i];
            @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.emoji_morekeys_item, null);
            TextView tv = view.findViewById(R.id.tv);
            ImageView img = view.findViewById(R.id.img);

            tv.setText(moreKey.getLabel());
            tv.setDrawingCacheEnabled(true);
            // The TextView is never attached. It is measured to its natural size with UNSPECIFIED
            // and laid out by hand so its drawing cache can be copied into a new bitmap.
            tv.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
            Bitmap bmp = Bitmap.createBitmap(tv.getDrawingCache());
            // The bitmap is a copy, so the cache can be destroyed right away.
            tv.destroyDrawingCache();
            bitmaps.add(bmp);
            img.setImageBitmap(bmp);
            view.setOnTouchListener(this);
            view.setOnClickListener(v -> EmojiMoreKeysContainer.this.onMoreKeyClicked(key, moreKey, v));
            // The item gets its layout params here, since it was inflated without a parent.
            this.addView(view, this.createItemLayoutParams(i, moreKeys.length));
        }
    }

    /**
     * ACTION_DOWN enlarges the item and ACTION_UP or ACTION_CANCEL restores it. Returning false
     * lets the view go on to handle the click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                enlargeView(v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restoreView(v);
                break;
        }
        return false;
    }

    public void setEmojiMoreKeysContainerListener(EmojiKeyChangeListener keyChangeListener) {
        this.keyChangeListener = keyChangeListener;
    }
}
