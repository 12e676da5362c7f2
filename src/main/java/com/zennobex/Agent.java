/*
 * A process-wide singleton facade through which the host input service and the settings screens
 * reach the keyboard engine. It keeps no state of its own beyond the single instance. Almost every
 * method forwards to another singleton: input lifecycle, language and dictionary calls go to
 * InputAgent, keyboard view setup and action callbacks go to KeyboardSwitcher, and theme work goes
 * to KeyboardThemeManager and ExternalThemeManager. The lifecycle methods mirror
 * InputMethodService callbacks and pass their arguments through.
 */
package com.zennobex;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.function.callback.IKeyboardActionCallback;
import com.zennobex.function.callback.IKeyboardSpecificEventCallback;
import com.zennobex.function.dictionary.DictionaryListener;
import com.zennobex.function.theme.keyboard_preview.KeyboardPreviewSwitcher;
import com.zennobex.inputlogic.InputAgent;
import com.zennobex.inputmethod.latin.DictionaryFacilitator;
import com.zennobex.inputmethod.latin.inputlogic.InputLogic;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.keyboardview.keyboard.IKeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.custom.CustomKeyData;
import com.zennobex.keyboardview.keyboard.custom.CustomKeyRegistry;
import com.zennobex.keyboardview.keyboard.KeyboardSpecificEventCallbacks;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.KeyboardThemeManager;
import com.zennobex.keyboardview.theme.external.ExternalTheme;
import com.zennobex.keyboardview.theme.external.ExternalThemeInfo;
import com.zennobex.keyboardview.theme.external.ExternalThemeManager;
import com.zennobex.language.CharsetTable;
import com.zennobex.language.IMELanguage;
import com.zennobex.language.LanguageCallback;
import com.zennobex.language.RichInputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class Agent {
    /**
     * The instance is created when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final Agent sInstance = new Agent();

    public static Agent getInstance() {
        return sInstance;
    }

    /**
     * The constructor is private, so sInstance is the only instance.
     */
    private Agent() {
    }

    private void setKeyboardSpecificEventCallback(final IKeyboardSpecificEventCallback callback) {
        KeyboardSpecificEventCallbacks.setCallback(callback);
    }

    /**
     * Both custom-key methods write to the same CustomKeyRegistry singleton. They differ only in
     * which side of the space key the key is placed.
     */
    public void addCustomFunctionalKeyToLeftOfSpace(final CustomKeyData customKeyData) {
        CustomKeyRegistry.getInstance().addKeyToLeftOfSpace(customKeyData);
    }

    public void addCustomFunctionalKeyToRightOfSpace(final CustomKeyData customKeyData) {
        CustomKeyRegistry.getInstance().addKeyToRightOfSpace(customKeyData);
    }

    /**
     * Gives a light theme and a dark theme to ExternalThemeManager together as a pair.
     * addExternalThemes, by contrast, takes any number of unpaired infos.
     */
    public void addExternalThemeWithDarkTheme(
        final Context context, final ExternalThemeInfo externalThemeInfo,
        final ExternalThemeInfo externalThemeInfo_dark) {
        ExternalThemeManager.getInstance()
            .addThemePair(context, externalThemeInfo, externalThemeInfo_dark);
    }

    public void addExternalThemes(final Context context,
        final ExternalThemeInfo... externalThemeInfos) {
        ExternalThemeManager.getInstance().addThemes(context, externalThemeInfos);
    }

    public void addIMELanguage(final IMELanguage subtypeIME) {
        InputAgent.getInstance().addSubtype(subtypeIME);
    }

    public IMELanguage convertToIMELanguage(final InputMethodSubtype subtype) {
        return InputAgent.getInstance().convertToSubtypeIME(subtype);
    }

    public InputMethodSubtype convertToInputMethodSubtype(final IMELanguage subtypeIME) {
        return InputAgent.getInstance().convertToInputMethodSubtype(subtypeIME);
    }

    public void deleteExternalThemes(final Context context,
        final ExternalThemeInfo... externalThemeInfos) {
        ExternalThemeManager.getInstance().removeThemes(context, externalThemeInfos);
    }

    /**
     * Clears the preview flag that showThemePreview sets, then has the main KeyboardSwitcher
     * reapply its theme. The preview itself is drawn by the separate KeyboardPreviewSwitcher.
     */
    public void dismissThemePreview() {
        KeyboardThemeManager.getInstance().setInKeyboardThemePreview(false);

        final IKeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
        keyboardSwitcher.updateKeyboardTheme(true);
    }

    public void downloadDictionary() {
        InputAgent.getInstance().downloadDictionary();
    }

    public void enableDictionaryAutoDownload(final boolean enable) {
        InputAgent.getInstance().enableDictionaryAutoDownload(enable);
    }

    public void enableDictionaryDownloadViaMobileNetwork(final boolean enable) {
        InputAgent.getInstance().enableMobileDictionaryDownload(enable);
    }

    public List<IMELanguage> getAddedIMELanguageList() {
        return InputAgent.getInstance().getAddedLanguageList();
    }

    public List<IMELanguage> getAvailableIMELanguageList() {
        return InputAgent.getInstance().getAvailableLanguageList();
    }

    public List<DictionaryItem> getCurrentDictionaryList() {
        return InputAgent.getInstance().getCurrentDictionaryList();
    }

    public ArrayList<ExternalThemeInfo> getExternalThemes(final Context context) {
        return ExternalThemeManager.getInstance().getThemeInfos(context);
    }

    public KeyboardTheme getLastUsedKeyboardTheme(final Context context) {
        final KeyboardThemeManager themeManager = KeyboardThemeManager.getInstance();
        return themeManager.getLastUsedKeyboardTheme(context);
    }

    /**
     * Looks up the KeyboardTheme for the id, then builds a context from the given one and that
     * theme's styleId.
     */
    public Context getThemeContext(final Context context, final int themeId) {
        final KeyboardThemeManager themeManager = KeyboardThemeManager.getInstance();
        final KeyboardTheme theme = themeManager.getKeyboardTheme(context, themeId);

        return KeyboardThemeManager.getThemeContext(context, theme.styleId);
    }

    /**
     * Collects the id of each theme from getTotalThemeArray, in that list's order. A new list is
     * built on every call, so callers may change it.
     */
    public ArrayList<Integer> getThemeIds(final Context context) {
        final KeyboardThemeManager themeManager = KeyboardThemeManager.getInstance();
        final ArrayList<KeyboardTheme> totalThemeArray =
            themeManager.getTotalThemeArray(context);
        final ArrayList<Integer> themeIds = new ArrayList<>();
        for (final KeyboardTheme keyboardTheme : totalThemeArray) {
            themeIds.add(keyboardTheme.getThemeId());
        }

        return themeIds;
    }

    /**
     * Gives one Context to InputAgent, RichInputMethodManager and KeyboardPreviewSwitcher, in that
     * order.
     */
    public void init(final Context context) {
        InputAgent.getInstance().init(context);
        RichInputMethodManager.init(context);
        KeyboardPreviewSwitcher.init(context);
    }

    /**
     * Makes an installed external theme the last used theme. The first theme from getThemes whose
     * info has an equal external id has its theme id saved in the default SharedPreferences. A
     * null info, an empty id or no match changes nothing, and null themes or themes without info
     * are skipped. Example: for themes with external ids "a" and "b", a request for "b" saves the
     * second theme's id.
     */
    public void loadTheme(final Context context,
        final ExternalThemeInfo externalThemeInfo) {
        // The theme list is fetched before the argument check, so it is read even when the call
        // then returns early.
        ArrayList<ExternalTheme> externalThemes =
            ExternalThemeManager.getInstance().getThemes(context);

        if (externalThemeInfo == null || TextUtils.isEmpty(
            externalThemeInfo.getExternalId())) {
            return;
        }

        for (final ExternalTheme externalTheme : externalThemes) {
            if (externalTheme != null && externalTheme.getInfo() != null) {
                // The requested id was checked to be non-empty above, so equals is called on it. A
                // theme whose info has a null id simply fails to match.
                if (externalThemeInfo.getExternalId()
                    .equals(externalTheme.getInfo().getExternalId())) {

                    final KeyboardThemeManager themeManager =
                        KeyboardThemeManager.getInstance();
                    themeManager.saveLastUsedKeyboardThemeId(
                        externalTheme.getThemeId(),
                        PreferenceManager.getDefaultSharedPreferences(context));

                    return;
                }
            }
        }
    }

    /**
     * Does the same lookup as the other loadTheme, but takes the external id string directly.
     */
    public void loadTheme(final Context context, final String externalId) {
        if (TextUtils.isEmpty(externalId)) {
            return;
        }

        final ArrayList<ExternalTheme> externalThemes =
            ExternalThemeManager.getInstance().getThemes(context);
        for (final ExternalTheme externalTheme : externalThemes) {
            if (externalTheme != null && externalTheme.getInfo() != null) {
                if (externalId.equals(externalTheme.getInfo().getExternalId())) {

                    final KeyboardThemeManager themeManager =
                        KeyboardThemeManager.getInstance();
                    themeManager.saveLastUsedKeyboardThemeId(
                        externalTheme.getThemeId(),
                        PreferenceManager.getDefaultSharedPreferences(context));

                    return;
                }
            }
        }
    }

    public DictionaryFacilitator.FuelGetter obtainDictionaryGetter() {
        return InputAgent.getInstance().obtainFuelGetter();
    }

    public List<String> obtainLayoutList(final IMELanguage subtypeIME) {
        return CharsetTable.getInstance().obtainLayoutListFromIMELanguage(subtypeIME);
    }

    /**
     * InputAgent gets the service, the input logic and the language callback first. Next the
     * switcher gets the pinyin logic, which dereferences inputLogic, so inputLogic must not be
     * null. Only a ZengineInputMethodService is also given inputLogic through init; any other
     * service skips that step.
     */
    public void onCreate(final InputMethodService inputMethodService,
        final InputLogic inputLogic, final LanguageCallback languageCallback) {
        InputAgent.getInstance().onCreate(inputMethodService, inputLogic, languageCallback);

        KeyboardSwitcher.getInstance().setPinyinInputLogic(inputLogic.getPinyinInputLogic());

        if (inputMethodService instanceof ZengineInputMethodService) {
            ((ZengineInputMethodService)inputMethodService).init(inputLogic);
        }
    }

    /**
     * The two-argument overload below calls the same switcher method with a null board view.
     */
    public void onCreateInputView(final ViewGroup mainView, final View keyboardBoardView,
        final boolean showSoftKeyboard) {
        KeyboardSwitcher.getInstance().onCreateKeyboardView(mainView, keyboardBoardView,
            showSoftKeyboard);
    }

    public void onCreateInputView(final ViewGroup mainView, final boolean showSoftKeyboard) {
        KeyboardSwitcher.getInstance().onCreateKeyboardView(mainView, null,
            showSoftKeyboard);
    }

    public void onDestroy() {
        InputAgent.getInstance().onDestroy();
    }

    public void onDisplayCompletions(final CompletionInfo[] completionInfos) {
        InputAgent.getInstance().onDisplayCompletions(completionInfos);
    }

    public void onFinishInput() {
        InputAgent.getInstance().onFinishInput();
    }

    public void onFinishInputView(final boolean finishingInput) {
        InputAgent.getInstance().onFinishInputView(finishingInput);
    }

    public void onIMELanguageChanged(final IMELanguage subtypeIME) {
        InputAgent.getInstance().onSubtypeChanged(subtypeIME);
    }

    public void onLayoutChanged(final IMELanguage subtypeIME, final String layoutName) {
        InputAgent.getInstance().onLayoutChanged(subtypeIME, layoutName);
    }

    public void onStartInput(final EditorInfo editorInfo, final boolean restarting) {
        InputAgent.getInstance().onStartInput(editorInfo, restarting);
    }

    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        InputAgent.getInstance().onStartInputView(editorInfo, restarting);
    }

    /**
     * Only the new selection bounds are passed on. The old selection and composing span that the
     * platform's onUpdateSelection also supplies are dropped.
     */
    public void onUpdateSelection(final int newSelectionStart, final int newSelectionEnd) {
        InputAgent.getInstance().onUpdateSelection(newSelectionStart, newSelectionEnd);
    }

    public void onWindowHidden() {
        InputAgent.getInstance().onWindowHidden();
    }

    public void onWindowShown() {
        InputAgent.getInstance().onWindowShown();
    }

    public boolean queryLocaleDownloading(final String locale) {
        return InputAgent.getInstance().queryLocaleDownloading(locale);
    }

    /**
     * Registration takes a listener, but unregisterDictionaryDownloadListener takes no argument.
     */
    public void registerDictionaryDownloadListener(final DictionaryListener listener) {
        InputAgent.getInstance().registerDictionaryDownloadListener(listener);
    }

    public void removeIMELanguage(final IMELanguage subtypeIME) {
        InputAgent.getInstance().removeSubtype(subtypeIME);
    }

    public void setInputDataCollectionEnabled(final boolean enable) {
        InputAgent.getInstance().setDataCollectionEnabled(enable);
    }

    /**
     * The keyboard action callback goes to KeyboardSwitcher, while the user input callback below
     * goes to InputAgent.
     */
    public void setKeyboardActionCallback(final IKeyboardActionCallback callback) {
        KeyboardSwitcher.getInstance().setKeyboardActionCallback(callback);
    }

    public void setUserInputCallback(final IUserInputCallback callback) {
        InputAgent.getInstance().setUserInputCallback(callback);
    }

    /**
     * Sets the preview flag before looking up the theme, then drives the separate preview
     * switcher. It applies the theme to the given view, updates the number row, and loads a
     * keyboard with the current settings. dismissThemePreview clears the flag again.
     */
    public void showThemePreview(final ViewGroup keyboardView, final int themeId) {
        final KeyboardThemeManager themeManager = KeyboardThemeManager.getInstance();
        themeManager.setInKeyboardThemePreview(true);
        final KeyboardTheme keyboardTheme =
            themeManager.getKeyboardTheme(keyboardView.getContext(), themeId);

        final KeyboardPreviewSwitcher keyboardPreviewSwitcher =
            (KeyboardPreviewSwitcher)KeyboardPreviewSwitcher.getInstance();
        keyboardPreviewSwitcher.updateKeyboardTheme(
            keyboardView, keyboardTheme);
        keyboardPreviewSwitcher.updateKeyboardAdditionalNumberRow();
        // A freshly built EditorInfo carries only default field attributes, so no app's text field
        // shapes the preview layout.
        keyboardPreviewSwitcher.loadKeyboard(new EditorInfo(),
            Settings.getInstance().getCurrent(), 0, -1);
    }

    public void unregisterDictionaryDownloadListener() {
        InputAgent.getInstance().unregisterDictionaryDownloadListener();
    }
}
