/*
 * Binds a list of ThemeManageItem to grid tiles through ViewholderThemeBinding. The item, its
 * position and the listener are passed to the binding as variables, so the tile layout itself
 * sends a tap to Listener.onItemClick. The preview picture is set in code: a local theme gets its
 * drawable from KeyboardThemeManager, and any other theme gets none.
 */
package com.zennobex.function.theme.theme_manage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.databinding.ViewholderThemeBinding;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.KeyboardThemeManager;

import java.util.List;

/**
 * The theme grid: one viewholder_theme tile a theme; a tap on a tile goes to the Listener.
 */
public class ThemeManageAdapter extends RecyclerView.Adapter<ThemeManageAdapter.ViewHolder> {

    /**
     * ThemeManageActivity implements this. The layout passes the clicked view together with the
     * item and position bound in onBindViewHolder.
     */
    public interface Listener {
        void onItemClick(View view, ThemeManageItem item, int position);
    }

    private final List<ThemeManageItem> mItems;
    private final Listener mListener;

    public ThemeManageAdapter(List<ThemeManageItem> items, Listener listener) {
        mItems = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ViewholderThemeBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ThemeManageItem item = mItems.get(position);
        holder.mBinding.setThemeManageItem(item);
        holder.mBinding.setPosition(position);
        holder.mBinding.setListener(mListener);
        // Applies the binding variables at once rather than on the next frame, so a recycled tile
        // does not briefly show the previous theme's name or marks.
        holder.mBinding.executePendingBindings();
        // A recycled tile drops its last theme's picture: setImageResource(0) clears it.
        int previewResId = 0;
        // Only LOCAL themes have a preview resource; DOWNLOAD and any other type keep 0, which
        // shows no picture.
        if (item.getTheme().themeType == KeyboardTheme.ThemeType.LOCAL) {
            previewResId = KeyboardThemeManager.getInstance()
                    .getLocalThemePreviewDrawableResId(holder.itemView.getContext(), item.getTheme());
        }
        holder.mBinding.viewholderThemeIv.setImageResource(previewResId);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewholderThemeBinding mBinding;

        ViewHolder(ViewholderThemeBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
