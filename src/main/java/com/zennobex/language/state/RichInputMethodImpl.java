/*
 * Answers questions about this input method's subtypes by asking InputMethodManager. This IME's
 * InputMethodInfo and enabled-subtype list are cached until refreshSubtypeCaches clears them. init
 * must run first, and it replaces the instance on each call. getCurrentSubtype chooses, in order,
 * a subtype forced with forceSubtype, the one last reported through onSubtypeChanged, then the
 * language manager's current subtype. Additional subtypes set here are also handed to the system
 * and are considered by the locale-and-layout lookup.
 */
package com.zennobex.language.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.IBinder;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.zennobex.common.constant.Constants;
import com.zennobex.language.RichInputMethodSubtype;
import com.zennobex.language.VertexInputMethodManager;
import com.zennobex.language.utils.SubtypeLocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This IME's subtypes as the system's InputMethodManager knows them, and the current subtype of
 * the keyboard (the language manager's current language until the service reports a change).
 */
public class RichInputMethodImpl {
    /**
     * The preference key read by readPrefAdditionalSubtypes, which returns an empty string when
     * the key is unset.
     */
    private static final String PREF_ADDITIONAL_SUBTYPES = "pref_additional_subtypes";

    private static RichInputMethodImpl sInstance;
    /**
     * Static, so a forced subtype stays in effect across init calls until forceSubtype is called
     * with null.
     */
    private static InputMethodSubtype sForcedSubtype;

    private final Context mContext;
    private final InputMethodManager mImm;
    private InputMethodInfo mInputMethodInfo;
    private List<InputMethodSubtype> mEnabledSubtypes;
    /**
     * Starts as an empty array so the lookup loop can run before any additional subtypes are set.
     */
    private InputMethodSubtype[] mAdditionalSubtypes = new InputMethodSubtype[0];
    private RichInputMethodSubtype mCurrentSubtype;

    private RichInputMethodImpl(Context context) {
        // Keeps the application context, not the caller's, along with the system service.
        mContext = context.getApplicationContext();
        mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void init(Context context) {
        sInstance = new RichInputMethodImpl(context);
    }

    public static RichInputMethodImpl getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Missing context. Do you forget to call Agent.init() ?");
        }
        return sInstance;
    }

    /**
     * Makes the given subtype the current one whatever the language manager says.
     */
    public static void forceSubtype(InputMethodSubtype subtype) {
        sForcedSubtype = subtype;
    }

    public static String readPrefAdditionalSubtypes(SharedPreferences prefs, Resources res) {
        return prefs.getString(PREF_ADDITIONAL_SUBTYPES, "");
    }

    public InputMethodManager getInputMethodManager() {
        return mImm;
    }

    /**
     * The system's entry for this app's input method, or null while it is not installed as one.
     */
    public InputMethodInfo getInputMethodInfoOfThisIme() {
        // Scans only while nothing is cached. When this package is not listed, null stays and the
        // next call scans again. The loop does not stop at a match, so with several entries for
        // this package the last one is kept.
        if (mInputMethodInfo == null) {
            for (InputMethodInfo info : mImm.getInputMethodList()) {
                if (info.getPackageName().equals(mContext.getPackageName())) {
                    mInputMethodInfo = info;
                }
            }
        }
        return mInputMethodInfo;
    }

    public String getInputMethodIdOfThisIme() {
        InputMethodInfo info = getInputMethodInfoOfThisIme();
        return info == null ? null : info.getId();
    }

    public List<InputMethodSubtype> getMyEnabledInputMethodSubtypeList() {
        if (mEnabledSubtypes == null) {
            InputMethodInfo info = getInputMethodInfoOfThisIme();
            // Includes implicitly enabled subtypes. When this IME is not installed, an empty list
            // is cached and stays until refreshSubtypeCaches.
            mEnabledSubtypes = info == null ? new ArrayList<InputMethodSubtype>()
                    : mImm.getEnabledInputMethodSubtypeList(info, true);
        }
        return mEnabledSubtypes;
    }

    public boolean checkIfSubtypeBelongsToThisImeAndEnabled(InputMethodSubtype subtype) {
        InputMethodInfo info = getInputMethodInfoOfThisIme();
        // Asks the system on each call and counts only explicitly enabled subtypes, unlike the
        // cached list.
        return info != null && mImm.getEnabledInputMethodSubtypeList(info, false).contains(subtype);
    }

    public boolean checkIfSubtypeBelongsToThisImeAndImplicitlyEnabled(InputMethodSubtype subtype) {
        return getMyEnabledInputMethodSubtypeList().contains(subtype);
    }

    /**
     * An enabled subtype of the same locale, else one of the same language, else null.
     */
    public InputMethodSubtype findSubtypeByLocale(Locale locale) {
        InputMethodSubtype sameLanguage = null;
        // Example: asked for en_GB with en_US and en_GB enabled in that order, en_US is kept as
        // the first same-language match, but en_GB is returned on its exact match. With only en_US
        // enabled, en_US is returned.
        for (InputMethodSubtype subtype : getMyEnabledInputMethodSubtypeList()) {
            Locale subtypeLocale = SubtypeLocaleUtils.getDisplayLocaleOfSubtypeLocale(
                    subtype.getLocale());
            if (subtypeLocale.equals(locale)) {
                return subtype;
            }
            if (sameLanguage == null && subtypeLocale.getLanguage().equals(locale.getLanguage())) {
                sameLanguage = subtype;
            }
        }
        return sameLanguage;
    }

    public InputMethodSubtype findSubtypeByLocaleAndKeyboardLayoutSet(String localeStr,
            String keyboardLayoutSetName) {
        // Copied so that appending the additional subtypes leaves the cached list untouched.
        // Enabled subtypes are checked before additional ones.
        List<InputMethodSubtype> subtypes = new ArrayList<>(getMyEnabledInputMethodSubtypeList());
        for (InputMethodSubtype subtype : mAdditionalSubtypes) {
            subtypes.add(subtype);
        }
        for (InputMethodSubtype subtype : subtypes) {
            // The locale is compared as the raw string, not as a display Locale.
            if (localeStr.equals(subtype.getLocale()) && keyboardLayoutSetName.equals(
                    SubtypeLocaleUtils.getKeyboardLayoutSetName(subtype))) {
                return subtype;
            }
        }
        return null;
    }

    public InputMethodSubtype[] getAdditionalSubtypes() {
        return mAdditionalSubtypes;
    }

    /**
     * Hands the subtypes to the system as this IME's additional subtypes.
     */
    public void setAdditionalInputMethodSubtypes(InputMethodSubtype[] additionalSubtypes) {
        // Stored even when this IME is not installed, so the lookup still sees them; only the
        // system call is skipped.
        mAdditionalSubtypes = additionalSubtypes;
        String imeId = getInputMethodIdOfThisIme();
        if (imeId != null) {
            mImm.setAdditionalInputMethodSubtypes(imeId, additionalSubtypes);
        }
        // Adding subtypes changes what the system reports, so the caches are dropped and rebuilt
        // on the next query.
        refreshSubtypeCaches();
    }

    public RichInputMethodSubtype getCurrentSubtype() {
        if (sForcedSubtype != null) {
            // This branch and the next make a new wrapper on each call, so callers must compare
            // results with equals, not by reference.
            return new RichInputMethodSubtype(sForcedSubtype);
        }
        if (mCurrentSubtype == null) {
            return new RichInputMethodSubtype(
                    VertexInputMethodManager.getInstance().getCurrentSubtypeIME());
        }
        return mCurrentSubtype;
    }

    public Locale getCurrentSubtypeLocale() {
        return getCurrentSubtype().getLocale();
    }

    public String getCombiningRulesExtraValueOfCurrentSubtype() {
        return getCurrentSubtype().getRawSubtype().getExtraValueOf(
                Constants.Subtype.ExtraValue.COMBINING_RULES);
    }

    public void onSubtypeChanged(InputMethodSubtype newSubtype) {
        mCurrentSubtype = new RichInputMethodSubtype(newSubtype);
    }

    public void refreshSubtypeCaches() {
        mInputMethodInfo = null;
        mEnabledSubtypes = null;
    }

    public boolean hasMultipleEnabledIMEsOrSubtypes() {
        // True when more than one IME is enabled, or when this IME has more than one enabled
        // subtype, counting implicit ones.
        return mImm.getEnabledInputMethodList().size() > 1
                || getMyEnabledInputMethodSubtypeList().size() > 1;
    }

    public boolean shouldOfferSwitchingToNextInputMethod() {
        return hasMultipleEnabledIMEsOrSubtypes();
    }

    public boolean switchToNextInputMethod(IBinder token, boolean onlyCurrentIme) {
        return mImm.switchToNextInputMethod(token, onlyCurrentIme);
    }

    @SuppressWarnings("deprecation")
    public void setInputMethodAndSubtype(IBinder token, InputMethodSubtype subtype) {
        mImm.setInputMethodAndSubtype(token, getInputMethodIdOfThisIme(), subtype);
    }

    /**
     * The shortcut IME (e.g. voice input) that the system names, if any.
     */
    private Map.Entry<InputMethodInfo, List<InputMethodSubtype>> getShortcutIme() {
        Map<InputMethodInfo, List<InputMethodSubtype>> shortcuts =
                mImm.getShortcutInputMethodsAndSubtypes();
        // Returns the first entry in the map's iteration order, or null when the system names no
        // shortcut.
        for (Map.Entry<InputMethodInfo, List<InputMethodSubtype>> entry : shortcuts.entrySet()) {
            return entry;
        }
        return null;
    }

    public boolean isShortcutImeReady() {
        return getShortcutIme() != null;
    }

    @SuppressWarnings("deprecation")
    public void switchToShortcutIme(InputMethodService inputMethodService) {
        Map.Entry<InputMethodInfo, List<InputMethodSubtype>> shortcut = getShortcutIme();
        if (shortcut == null) {
            return;
        }
        String imeId = shortcut.getKey().getId();
        // An empty subtype list switches with a null subtype.
        InputMethodSubtype subtype = shortcut.getValue().isEmpty() ? null
                : shortcut.getValue().get(0);
        // From API 28 the service switches input methods itself. Earlier versions use the
        // deprecated manager call with the window's token.
        if (Build.VERSION.SDK_INT >= 28) {
            inputMethodService.switchInputMethod(imeId, subtype);
        } else {
            IBinder token = inputMethodService.getWindow().getWindow().getAttributes().token;
            mImm.setInputMethodAndSubtype(token, imeId, subtype);
        }
    }

    public boolean isSystemLocaleSameAsLocaleOfAllEnabledSubtypesOfEnabledImes() {
        Locale systemLocale = mContext.getResources().getConfiguration().locale;
        for (InputMethodInfo info : mImm.getEnabledInputMethodList()) {
            for (InputMethodSubtype subtype : mImm.getEnabledInputMethodSubtypeList(info, true)) {
                // Subtypes with an empty locale are skipped. With no enabled IMEs the loops do
                // nothing and the result is true.
                if (!subtype.getLocale().isEmpty() && !SubtypeLocaleUtils
                        .getDisplayLocaleOfSubtypeLocale(subtype.getLocale()).equals(systemLocale)) {
                    return false;
                }
            }
        }
        return true;
    }
}
