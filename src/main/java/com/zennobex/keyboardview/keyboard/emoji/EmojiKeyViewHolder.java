/*
 * Holds one emoji cell. bind fills the label and shows the more-keys marker, and touches on the
 * label become press, release and long-press calls on the listener. On press the label scales up
 * quickly, and on release or cancel it eases back to normal size.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennobex.common.utils.DensityUtil;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.theme.KeyboardThemeManager;

import java.util.HashSet;

public class EmojiKeyViewHolder extends RecyclerView.ViewHolder  implements View.OnTouchListener {

    public static HashSet<Bitmap> bitmapCache = new HashSet<>();

    private TextView labelView;
    private ImageView flagView;
    private EmojiKeyListener listener;
    private Key key;
    private Bitmap bitmap;

    public EmojiKeyViewHolder(View itemView, EmojiKeyListener listener) {
        super(itemView);
        flagView = itemView.findViewById(R.id.hasMoreKeyFlag);
        labelView = itemView.findViewById(R.id.tv);
        this.listener = listener;
        KeyboardThemeManager.getInstance().colorFunctionEntryIcon(flagView);
        // The cast assumes the marker's parent is a RelativeLayout; its bottom margin is set to
        // 6dp once per holder.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flagView.getLayoutParams();
        lp.bottomMargin = DensityUtil.dp2px(itemView.getContext(), 6.0f);
        flagView.setLayoutParams(lp);
    }

    /**
     * Only pages that allow more keys forward the long press. Returning false leaves the long
     * click unconsumed.
     */
    private boolean onLongPress(boolean hasMoreKeyFlag, Key key, View v) {
        if (hasMoreKeyFlag)
            listener.onKeyLongPressed(key, v);
        return false;
    }

    private void enlarge() {
        labelView.animate().cancel();
        labelView.animate().scaleX(1.4f).scaleY(1.4f).setInterpolator(new DecelerateInterpolator()).setDuration(50);
    }

    private void restoreScale() {
        labelView.animate().cancel();
        labelView.animate().scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator()).setDuration(100);
    }

    public void releaseBitmap() {
        bitmap = null;
    }

    /**
     * A new touch and long-click listener is set on every bind, so the lambda captures this key
     * and flag rather than those of an earlier binding.
     */
    public void bind(Key key, boolean hasMoreKeyFlag) {
        this.key = key;
        labelView.setText(key.getEmojiLabel());
        labelView.setOnTouchListener(this);
        labelView.setOnLongClickListener(v -> onLongPress(hasMoreKeyFlag, key, v));
        boolean hasMoreKeys = key.getMoreKeys() != null && key.getMoreKeys().length > 0;
        // The marker shows only when the key has at least one more-key and the page allows it. The
        // recent page passes false, so the marker never shows there.
        flagView.setVisibility(hasMoreKeys && hasMoreKeyFlag ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listener == null)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                enlarge();
                listener.onKeyPressed(key);
                break;
            case MotionEvent.ACTION_CANCEL:
                restoreScale();
                break;
            case MotionEvent.ACTION_UP:
                restoreScale();
                listener.onKeyReleased(key, false);
                break;
        }
        // Returning false leaves the event unconsumed, so the long-click listener still receives
        // the gesture. Moves and other actions are ignored.
        return false;
    }
}
