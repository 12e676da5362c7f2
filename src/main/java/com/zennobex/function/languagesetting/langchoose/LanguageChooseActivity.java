/*
 * Lists the languages that can still be added, one header row per charset, in a RecyclerView, and
 * a tap on a language adds it and closes the screen. onCreate builds one flat list of mixed rows,
 * where a String is a charset header and an IMELanguage is a language. ChooseAdapter tells the two
 * kinds apart with instanceof, both to pick the view type and to bind the row. BindingHolder
 * carries either kind of data binding, so one holder class serves both row kinds.
 */
package com.zennobex.function.languagesetting.langchoose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.databinding.ActivityLanguageChooseBinding;
import com.android.inputmethod.latin.databinding.ViewholderCharsetBinding;
import com.android.inputmethod.latin.databinding.ViewholderChooseSingleBinding;
import com.zennobex.Agent;
import com.zennobex.language.IMELanguage;
import com.zennobex.language.VertexInputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages that can be added (Agent.getAvailableIMELanguageList, less those already added)
 * under a header row for each charset; a tap adds the language (Agent.addIMELanguage) and goes back
 * to the added list.
 */
public class LanguageChooseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActivityLanguageChooseBinding binding =
                ActivityLanguageChooseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The adapter relies on String and IMELanguage being the only two types in this list.
        final List<Object> rows = new ArrayList<>();
        final VertexInputMethodManager manager = VertexInputMethodManager.getInstance();
        final List<IMELanguage> languages = Agent.getInstance().getAvailableIMELanguageList();
        // Each charset's header once, at its first language not yet added, then all of those.
        for (final IMELanguage first : languages) {
            final String charset = first.getCharset();
            // A charset already in rows has had all its languages listed. An added language is
            // skipped here, so a charset gets its header at its first language that is not added
            // yet. A charset whose languages are all added gets no header. Example: for a1 (A,
            // added), b1 (B), a2 (A), the rows become B, b1, A, a2.
            if (rows.contains(charset) || manager.inSingleAddedList(first)) {
                continue;
            }
            rows.add(charset);
            // Rescans the whole list, so the languages of one charset are grouped even when they
            // are not next to each other, and they keep the list's order.
            for (final IMELanguage language : languages) {
                if (charset.equals(language.getCharset()) && !manager.inSingleAddedList(language)) {
                    rows.add(language);
                }
            }
        }
        binding.languageChooseRv.setLayoutManager(new LinearLayoutManager(this));
        binding.languageChooseRv.setAdapter(new ChooseAdapter(rows));
    }

    private class ChooseAdapter extends RecyclerView.Adapter<BindingHolder> {
        private static final int TYPE_CHARSET = 0;
        private static final int TYPE_LANGUAGE = 1;
        private final List<Object> mRows;

        ChooseAdapter(List<Object> rows) {
            mRows = rows;
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a String is treated as a language, which holds because rows
            // hold only the two types.
            return mRows.get(position) instanceof String ? TYPE_CHARSET : TYPE_LANGUAGE;
        }

        @NonNull
        @Override
        public BindingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_CHARSET) {
                return new BindingHolder(ViewholderCharsetBinding.inflate(inflater, parent, false));
            }
            return new BindingHolder(
                    ViewholderChooseSingleBinding.inflate(inflater, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BindingHolder holder, int position) {
            final Object row = mRows.get(position);
            // The holder's binding matches the row because onCreateViewHolder inflated it by the
            // same instanceof test, made through getItemViewType.
            if (row instanceof String) {
                ((ViewholderCharsetBinding) holder.mBinding).charsetTv.setText((String) row);
                return;
            }
            final IMELanguage language = (IMELanguage) row;
            ((ViewholderChooseSingleBinding) holder.mBinding).chooseNameTv
                    .setText(language.getDisplayName());
            // The listener is set on every bind, so it replaces the one a recycled holder still
            // had. After adding, finish closes this activity.
            holder.itemView.setOnClickListener(view -> {
                Agent.getInstance().addIMELanguage(language);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }

    private static class BindingHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding mBinding;

        /**
         * The holder keeps the binding itself, so onBindViewHolder can cast it to the binding
         * class of the row.
         */
        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
