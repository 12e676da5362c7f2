/*
 * Keeps the row list in step with Agent in two ways. onResume builds a fresh AddedAdapter from
 * Agent.getAddedIMELanguageList, and onResume is called again after each layout change or removal.
 * Drags go straight to VertexInputMethodManager.moveSubtype and are shown with notifyItemMoved,
 * without a rebuild. mBinding is created in onCreate and read by onResume, so the code relies on
 * the usual lifecycle order.
 */
package com.zennobex.function.languagesetting.langadded;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.databinding.ActivityLanguageAddedBinding;
import com.android.inputmethod.latin.databinding.ViewholderAddedSingleBinding;
import com.zennobex.Agent;
import com.zennobex.function.languagesetting.langchoose.LanguageChooseActivity;
import com.zennobex.language.IMELanguage;
import com.zennobex.language.VertexInputMethodManager;

import java.util.List;

/**
 * The added languages (Agent.getAddedIMELanguageList): each row shows the language and its layout;
 * a tap on the layout chooses another (Agent.obtainLayoutList, onLayoutChanged), the remove button
 * (hidden on the last one) removes the language, a drag moves it in the order. The add button
 * opens the choose screen.
 */
public class LanguageAddedActivity extends AppCompatActivity {

    private ActivityLanguageAddedBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityLanguageAddedBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.languageAddedRv.setLayoutManager(new LinearLayoutManager(this));
        // The drag flags allow up and down, and the swipe flags are 0, so onSwiped is never
        // called.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView list, @NonNull RecyclerView.ViewHolder from,
                    @NonNull RecyclerView.ViewHolder to) {
                // Both positions are read before anything moves: dragging row 2 onto row 1 calls
                // moveSubtype(2, 1).
                VertexInputMethodManager.getInstance().moveSubtype(
                        from.getAdapterPosition(), to.getAdapterPosition());
                list.getAdapter().notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                // Returning true accepts the move, so the helper keeps tracking the dragged row
                // from its new slot.
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(mBinding.languageAddedRv);
        mBinding.languageAddedAddBtn.setOnClickListener(
                button -> startActivity(new Intent(this, LanguageChooseActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on every resume picks up a language that was added on the choose screen.
        mBinding.languageAddedRv.setAdapter(
                new AddedAdapter(Agent.getInstance().getAddedIMELanguageList()));
    }

    private void chooseLayout(final IMELanguage language) {
        // The dialog's item indexes match this array: tapping the second entry gives which as 1,
        // and so layouts[1].
        final String[] layouts =
                Agent.getInstance().obtainLayoutList(language).toArray(new String[0]);
        new AlertDialog.Builder(this)
                .setTitle(language.getDisplayName())
                .setItems(layouts, (dialog, which) -> {
                    Agent.getInstance().onLayoutChanged(language, layouts[which]);
                    // Rebuilds the list so that the row shows the new layout name.
                    onResume();
                })
                .show();
    }

    private class AddedAdapter extends RecyclerView.Adapter<AddedHolder> {
        private final List<IMELanguage> mLanguages;

        AddedAdapter(List<IMELanguage> languages) {
            mLanguages = languages;
        }

        @NonNull
        @Override
        public AddedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing parent without attaching gives the row the list's layout params;
            // RecyclerView adds the view itself.
            return new AddedHolder(ViewholderAddedSingleBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AddedHolder holder, int position) {
            final IMELanguage language = mLanguages.get(position);
            holder.mBinding.addedNameTv.setText(language.getDisplayName());
            holder.mBinding.addedLayoutTv.setText(language.getLayoutName());
            // Set on every bind, so a recycled holder acts on the language of its current row.
            holder.mBinding.addedLayoutTv.setOnClickListener(view -> chooseLayout(language));
            // The last language stays: one is always current.
            holder.mBinding.addedRemoveIv.setVisibility(
                    mLanguages.size() > 1 ? View.VISIBLE : View.GONE);
            holder.mBinding.addedRemoveIv.setOnClickListener(view -> {
                Agent.getInstance().removeIMELanguage(language);
                // Rebuilding refreshes every row, so the remove button hides once only one
                // language is left.
                onResume();
            });
        }

        @Override
        public int getItemCount() {
            return mLanguages.size();
        }
    }

    /**
     * Keeps the binding so that each bind reaches the row's views without looking them up.
     */
    private static class AddedHolder extends RecyclerView.ViewHolder {
        final ViewholderAddedSingleBinding mBinding;

        AddedHolder(ViewholderAddedSingleBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
