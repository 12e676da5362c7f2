/*
 * Shows the available keyboard themes in a two-column grid with the last used one marked, and
 * opens a bottom preview dialog for a tapped theme. Each call to loadThemes builds new items and a
 * new adapter from KeyboardThemeManager and the last used theme id, and this is also how the mark
 * moves after a theme is applied. onItemClick makes a new dialog for each tap, starts the keyboard
 * preview inside it, and wires dismissal to end the preview. onStop dismisses a sheet that is
 * still open, which runs the same dismiss listener.
 */
package com.zennobex.function.theme.theme_manage;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.databinding.FragmentThemeManagePreviewBottomSheetBinding;
import com.os13.emoji.ikeyboard.R;
import com.zennobex.Agent;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.KeyboardThemeManager;

import java.util.ArrayList;

/**
 * The theme screen: a grid of the themes of the dark-mode setting's mode, the last used one marked.
 * A tap on a tile opens the preview sheet with the keyboard drawn in that theme
 * (Agent.showThemePreview) and a button that makes it the last used theme; closing the sheet, or
 * leaving the screen, ends the preview.
 */
public class ThemeManageActivity extends AppCompatActivity implements ThemeManageAdapter.Listener {

    private RecyclerView mThemeList;
    /**
     * The sheet opened by the latest tap, replaced on every tap and kept so onStop can close it.
     */
    private Dialog mPreviewSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_manage);
        mThemeList = findViewById(R.id.theme_manage_rv);
        mThemeList.setLayoutManager(new GridLayoutManager(this, 2));
        loadThemes();
    }

    private void loadThemes() {
        final KeyboardThemeManager themeManager = KeyboardThemeManager.getInstance();
        // Selection goes by theme id: every item whose id equals the last used theme's id gets the
        // mark.
        final int selectedId = Agent.getInstance().getLastUsedKeyboardTheme(this).getThemeId();
        final ArrayList<ThemeManageItem> items = new ArrayList<>();
        for (final KeyboardTheme theme : themeManager.getAvailableThemeArray(this)) {
            items.add(new ThemeManageItem(theme, theme.getThemeId() == selectedId));
        }
        mThemeList.setAdapter(new ThemeManageAdapter(items, this));
    }

    @Override
    public void onItemClick(View view, ThemeManageItem item, int position) {
        // Kept in a local so the apply button's lambda can still use it after this method returns.
        final int themeId = item.getTheme().getThemeId();
        final FragmentThemeManagePreviewBottomSheetBinding binding =
                FragmentThemeManagePreviewBottomSheetBinding.inflate(getLayoutInflater());
        mPreviewSheet = new Dialog(this);
        mPreviewSheet.setContentView(binding.getRoot());
        // A bottom sheet as wide as the screen, with no inset of its own, as the preview keyboard
        // is laid out for the screen's width less the sheet's padding on each side.
        final Window window = mPreviewSheet.getWindow();
        window.setBackgroundDrawableResource(R.color.app_background);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // Every way the sheet closes (apply, back, or onStop) goes through this listener, so each
        // of them ends the preview.
        mPreviewSheet.setOnDismissListener(dialog -> Agent.getInstance().dismissThemePreview());
        binding.themePreviewApplyBtn.setOnClickListener(button -> {
            // Saves the id, closes the sheet, then reloads so the grid's mark moves to the theme
            // just saved.
            KeyboardThemeManager.getInstance().saveLastUsedKeyboardThemeId(themeId,
                    PreferenceManager.getDefaultSharedPreferences(this));
            mPreviewSheet.dismiss();
            loadThemes();
        });
        // The preview is drawn into the sheet's keyboard view before the sheet is shown. The
        // dismiss listener is already set at this point, so any later close ends the preview.
        Agent.getInstance().showThemePreview(binding.themePreviewKeyboard, themeId);
        mPreviewSheet.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the sheet once the screen is no longer visible also runs the dismiss listener,
        // so no preview stays on after the screen is left.
        if (mPreviewSheet != null && mPreviewSheet.isShowing()) {
            mPreviewSheet.dismiss();
        }
    }
}
