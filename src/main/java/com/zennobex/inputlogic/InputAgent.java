/*
 * A process-wide singleton that starts the shared managers and forwards the InputMethodService's
 * lifecycle calls to InputLogic, KeyboardSwitcher and Settings. It also wraps the language and
 * dictionary managers for the host. init must run first, because it sets mContext, which the
 * preference and dictionary methods read. onCreate then attaches the service and the input logic,
 * and onDestroy detaches them, after which the lifecycle methods do nothing. The user input
 * callback is stored here so that it reaches an input logic attached later as well as the current
 * one.
 */
package com.zennobex.inputlogic;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.zennobex.IUserInputCallback;
import com.zennobex.common.api.RequestManager;
import com.zennobex.common.constant.EngineConstants;
import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.function.dictionary.DictionaryDownloadManager;
import com.zennobex.function.dictionary.DictionaryGetter;
import com.zennobex.function.dictionary.DictionaryListener;
import com.zennobex.inputmethod.latin.DictionaryFacilitator;
import com.zennobex.inputmethod.latin.SuggestedWords;
import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.zennobex.inputmethod.latin.inputlogic.InputLogic;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.keyboardtrace.KeyboardTraceInternal;
import com.zennobex.keyboardtrace.UploadManager;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.language.IMELanguage;
import com.zennobex.language.LanguageCallback;
import com.zennobex.language.VertexInputMethodManager;
import com.zennobex.language.state.LanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's session behind Agent: starts the language, dictionary and trace parts, routes the
 * service's lifecycle to the input logic and the keyboard, and holds the host's callbacks.
 */
public class InputAgent {
    /** Whether the dictionaries of a language are fetched when it becomes the current one. */
    public static final String PREF_DICTIONARY_AUTO_DOWNLOAD = "pref_dictionary_auto_download";

    /**
     * Created eagerly, so getInstance never returns null, but its fields stay null until init and
     * onCreate run.
     */
    private static final InputAgent sInstance = new InputAgent();

    private Context mContext;
    private InputMethodService mService;
    private InputLogic mInputLogic;
    private IUserInputCallback mUserInputCallback;

    public static InputAgent getInstance() {
        return sInstance;
    }

    private InputAgent() {
    }

    public void init(final Context context) {
        // The application context is preferred, so the singleton does not hold a service or
        // activity; the given context is used only when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        RequestManager.init(mContext);
        DictionaryDownloadManager.init(mContext);
        VertexInputMethodManager.init(mContext);
        // the added languages as this context's preferences hold them
        VertexInputMethodManager.update();
        KeyboardTraceInternal.setAppContext(mContext);
    }

    public void onCreate(final InputMethodService service, final InputLogic inputLogic,
                         final LanguageCallback languageCallback) {
        mService = service;
        mInputLogic = inputLogic;
        // Passes on a callback that was set before the service was created; that callback may be
        // null.
        mInputLogic.setUserInputCallback(mUserInputCallback);
        if (languageCallback != null) {
            VertexInputMethodManager.getInstance().addCallback(languageCallback);
        }
    }

    public void onDestroy() {
        VertexInputMethodManager.getInstance().clear();
        // Once these are null, the lifecycle methods return early until the next onCreate.
        // mContext and mUserInputCallback are kept.
        mService = null;
        mInputLogic = null;
    }

    public void onStartInput(final EditorInfo editorInfo, final boolean restarting) {
        if (mInputLogic != null) {
            mInputLogic.startInput();
        }
    }

    /**
     * Loads the settings for the field and the keyboard for it, with the gesture settings, then
     * the neutral strip.
     */
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        // No service is attached, as before onCreate or after onDestroy.
        if (mService == null) {
            return;
        }
        // Read before loadSettings replaces the current values, so the old and new key-border
        // settings can be compared.
        final boolean keyBorderShown = Settings.getInstance().getCurrent().mKeyBorderShown;
        Settings.getInstance().loadSettings(mService, editorInfo, mService.isFullscreenMode());
        final SettingsValues settingsValues = Settings.getInstance().getCurrent();
        // A theme changed meanwhile, as by the dark-mode setting, or a changed key-border setting
        // rebuilds the keyboard's views.
        KeyboardSwitcher.getInstance().updateKeyboardTheme(
                keyBorderShown != settingsValues.mKeyBorderShown);
        // onCreate sets mService and mInputLogic together, so when the service is non-null here
        // the input logic is set as well.
        KeyboardSwitcher.getInstance().loadKeyboard(editorInfo, settingsValues,
                mInputLogic.getCurrentAutoCapsState(settingsValues), -1);
        KeyboardSwitcher.getInstance().getMainKeyboardView().setGestureHandlingEnabledByUser(
                settingsValues.mGestureInputEnabled, settingsValues.mGestureTrailEnabled,
                settingsValues.mGestureFloatingPreviewTextEnabled);
        // A service that does not implement ImsInterface keeps its strip as it is.
        if (mService instanceof ImsInterface) {
            ((ImsInterface) mService).setNeutralSuggestionStrip();
        }
    }

    public void onFinishInput() {
        if (mInputLogic != null) {
            mInputLogic.finishInput();
        }
    }

    public void onFinishInputView(final boolean finishingInput) {
        if (mService != null) {
            KeyboardSwitcher.getInstance().saveKeyboardState();
        }
    }

    /**
     * The cursor moved: the word being typed stays behind, and the shift key follows the caps
     * mode at the new place.
     */
    public void onUpdateSelection(final int newSelStart, final int newSelEnd) {
        if (mInputLogic != null) {
            mInputLogic.onUpdateSelection(newSelStart, newSelEnd);
            // the system reports the cursor also before the keyboard's views exist
            if (KeyboardSwitcher.getInstance().getMainKeyboardView() != null) {
                KeyboardSwitcher.getInstance().requestUpdatingShiftState(
                        mInputLogic.getCurrentAutoCapsState(Settings.getInstance().getCurrent()), -1);
            }
        }
    }

    public void onWindowShown() {
    }

    public void onWindowHidden() {
        if (mService != null) {
            KeyboardSwitcher.getInstance().onHideWindow();
        }
    }

    /**
     * The app's own completions, shown when the settings allow them (fullscreen fields).
     */
    public void onDisplayCompletions(final CompletionInfo[] completions) {
        // Nothing is shown without a service, without completions, or when the current settings do
        // not enable completions specified by the app.
        if (mService == null || completions == null
                || !Settings.getInstance().getCurrent().isApplicationSpecifiedCompletionsOn()) {
            return;
        }
        final ArrayList<SuggestedWordInfo> words = new ArrayList<>();
        for (final CompletionInfo completion : completions) {
            // Null entries and entries without text are skipped, so one bad entry does not stop
            // the whole list.
            if (completion != null && completion.getText() != null) {
                // Each completion becomes a KIND_COMPLETION word with the highest int score, kept
                // in the order the app gave.
                words.add(new SuggestedWordInfo(completion.getText().toString(), "", Integer.MAX_VALUE,
                        EngineConstants.SRC_TYPED, SuggestedWordInfo.KIND_COMPLETION, null, -1, 0));
            }
        }
        if (mService instanceof ImsInterface) {
            ((ImsInterface) mService).showSuggestionStrip(new SuggestedWords(words, null, false, false,
                    false, SuggestedWords.INPUT_STYLE_APPLICATION_SPECIFIED, -1));
        }
    }

    // languages

    public void addSubtype(final IMELanguage language) {
        VertexInputMethodManager.getInstance().addSubtype(language);
    }

    public void removeSubtype(final IMELanguage language) {
        VertexInputMethodManager.getInstance().removeSubtype(language);
    }

    public IMELanguage convertToSubtypeIME(final InputMethodSubtype subtype) {
        return VertexInputMethodManager.convertToSubtypeIME(subtype);
    }

    public InputMethodSubtype convertToInputMethodSubtype(final IMELanguage language) {
        return VertexInputMethodManager.createSubtypeFromSubtypeIME(language);
    }

    public List<IMELanguage> getAddedLanguageList() {
        return LanguageManager.getInstance().getAddedLanguages();
    }

    public List<IMELanguage> getAvailableLanguageList() {
        return LanguageManager.getInstance().getAllLanguages();
    }

    /**
     * Makes the language the current one (its callbacks reload the keyboard) and, with automatic
     * download on, asks for its dictionaries.
     */
    public void onSubtypeChanged(final IMELanguage language) {
        VertexInputMethodManager.getInstance().onSubtypeChanged(language);
        // Off unless the host turned it on through enableDictionaryAutoDownload. Reading it needs
        // mContext, so init must have run.
        if (PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_DICTIONARY_AUTO_DOWNLOAD, false)) {
            downloadDictionary();
        }
    }

    public void onLayoutChanged(final IMELanguage language, final String layout) {
        VertexInputMethodManager.getInstance().onLayoutChanged(language, layout);
    }

    // dictionaries

    /**
     * Asks the dictionary server for the dictionaries of the current languages.
     */
    public void downloadDictionary() {
        // The current languages are sent as one locale string built by VertexInputMethodManager.
        DictionaryDownloadManager.getInstance().requestDictionaryConfig(
                VertexInputMethodManager.getInstance().obtainLocaleStringForDownload());
    }

    public void enableDictionaryAutoDownload(final boolean enable) {
        // apply writes in the background, but a later read of the same default preferences already
        // sees the new value.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(PREF_DICTIONARY_AUTO_DOWNLOAD, enable).apply();
    }

    public void enableMobileDictionaryDownload(final boolean enable) {
        DictionaryDownloadManager.getInstance().enableMobileDictionaryDownload(enable);
    }

    public List<DictionaryItem> getCurrentDictionaryList() {
        // Passes false for onDemand, whereas obtainFuelGetter leaves that choice to its caller.
        return DictionaryGetter.getDictionaryFiles(
                VertexInputMethodManager.getInstance().getCurrentLocaleString(), mContext, false);
    }

    public boolean queryLocaleDownloading(final String locale) {
        return DictionaryDownloadManager.getInstance().queryLocaleDownload(locale);
    }

    public void registerDictionaryDownloadListener(final DictionaryListener listener) {
        DictionaryDownloadManager.getInstance().registerListener(listener);
    }

    public void unregisterDictionaryDownloadListener() {
        DictionaryDownloadManager.getInstance().unregisterListener();
    }

    /**
     * The dictionary files of the current languages, for the dictionary facilitator.
     */
    public DictionaryFacilitator.FuelGetter obtainFuelGetter() {
        // The locale is looked up on every call, not when the getter is made, so the facilitator
        // follows later language changes.
        return (context, onDemand) -> DictionaryGetter.getDictionaryFiles(
                VertexInputMethodManager.getInstance().getCurrentLocaleString(), context, onDemand);
    }

    // trace and host callbacks

    public void setDataCollectionEnabled(final boolean enable) {
        UploadManager.getInstance().setDataCollectionEnabled(mContext, enable);
    }

    public void setUserInputCallback(final IUserInputCallback callback) {
        // Stored even when no input logic exists yet, so that onCreate can pass it on.
        mUserInputCallback = callback;
        if (mInputLogic != null) {
            mInputLogic.setUserInputCallback(callback);
        }
    }
}
