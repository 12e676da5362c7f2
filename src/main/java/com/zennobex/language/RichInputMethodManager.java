/*
 * Exposes input-method and subtype operations through one shared instance that keeps no state of
 * its own. Each instance method fetches the RichInputMethodImpl singleton on every call and
 * forwards to it, while the static methods forward to static methods of that class. Results,
 * caches and the current subtype therefore all live in the delegate, and this class adds no
 * checks, conversions or error handling on the way through.
 */
package com.zennobex.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.os.IBinder;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.zennobex.language.state.RichInputMethodImpl;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

public class RichInputMethodManager {
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static final RichInputMethodManager sInstance = new RichInputMethodManager();
    public static RichInputMethodManager getInstance() {
        return sInstance;
    }
    /**
     * Package-private, so only code in this package can force a subtype through here.
     */
    static void forceSubtype(@Nonnull InputMethodSubtype subtype) {
        RichInputMethodImpl.forceSubtype(subtype);
    }
    /**
     * Forwards the context to the delegate's static setup; the instance methods below reach the
     * delegate through its getInstance instead.
     */
    public static void init(Context context) {
        RichInputMethodImpl.init(context);
    }
    public static String readPrefAdditionalSubtypes(SharedPreferences prefs,
                                                    Resources res) {
        return RichInputMethodImpl.readPrefAdditionalSubtypes(prefs, res);
    }
    public boolean checkIfSubtypeBelongsToThisImeAndEnabled(
            InputMethodSubtype subtype) {
        return RichInputMethodImpl.getInstance().checkIfSubtypeBelongsToThisImeAndEnabled(subtype);
    }
    public boolean checkIfSubtypeBelongsToThisImeAndImplicitlyEnabled(
            InputMethodSubtype subtype) {
        return RichInputMethodImpl.getInstance().checkIfSubtypeBelongsToThisImeAndImplicitlyEnabled(subtype);
    }
    public InputMethodSubtype findSubtypeByLocale(Locale locale) {
        return RichInputMethodImpl.getInstance().findSubtypeByLocale(locale);
    }
    public InputMethodSubtype findSubtypeByLocaleAndKeyboardLayoutSet(
            String localeStr, String keyboardLayoutSetName) {
        return RichInputMethodImpl.getInstance().findSubtypeByLocaleAndKeyboardLayoutSet(localeStr, keyboardLayoutSetName);
    }
    public InputMethodSubtype[] getAdditionalSubtypes() {
        return RichInputMethodImpl.getInstance().getAdditionalSubtypes();
    }
    public String getCombiningRulesExtraValueOfCurrentSubtype() {
        return RichInputMethodImpl.getInstance().getCombiningRulesExtraValueOfCurrentSubtype();
    }
    /**
     * The non-null promise rests on the delegate; this method returns whatever it gives.
     */
    @Nonnull
    public RichInputMethodSubtype getCurrentSubtype() {
        return RichInputMethodImpl.getInstance().getCurrentSubtype();
    }
    @Nonnull
    public Locale getCurrentSubtypeLocale() {
        return RichInputMethodImpl.getInstance().getCurrentSubtypeLocale();
    }
    public String getInputMethodIdOfThisIme() {
        return RichInputMethodImpl.getInstance().getInputMethodIdOfThisIme();
    }
    public InputMethodInfo getInputMethodInfoOfThisIme() {
        return RichInputMethodImpl.getInstance().getInputMethodInfoOfThisIme();
    }
    public InputMethodManager getInputMethodManager() {
        return RichInputMethodImpl.getInstance().getInputMethodManager();
    }
    /**
     * The flag is not forwarded, so the delegate's list is the same whatever value is passed.
     */
    public List<InputMethodSubtype> getMyEnabledInputMethodSubtypeList(
            boolean allowsImplicitlyEnabledSubtypes) {
        return RichInputMethodImpl.getInstance().getMyEnabledInputMethodSubtypeList();
    }
    /**
     * As above, the argument is dropped, so true and false give the same answer.
     */
    public boolean hasMultipleEnabledIMEsOrSubtypes(
            boolean shouldIncludeAuxiliarySubtypes) {
        return RichInputMethodImpl.getInstance().hasMultipleEnabledIMEsOrSubtypes();
    }
    public boolean isShortcutImeReady() {
        return RichInputMethodImpl.getInstance().isShortcutImeReady();
    }
    public boolean isSystemLocaleSameAsLocaleOfAllEnabledSubtypesOfEnabledImes() {
        return RichInputMethodImpl.getInstance().isSystemLocaleSameAsLocaleOfAllEnabledSubtypesOfEnabledImes();
    }
    public void onSubtypeChanged(@Nonnull InputMethodSubtype newSubtype) {
        RichInputMethodImpl.getInstance().onSubtypeChanged(newSubtype);
    }
    /**
     * Asks the delegate to rebuild its cached subtype data; later lookups here get their results
     * from the delegate alone.
     */
    public void refreshSubtypeCaches() {
        RichInputMethodImpl.getInstance().refreshSubtypeCaches();
    }
    /**
     * The array is handed over as given; any copying or checking is left to the delegate.
     */
    public void setAdditionalInputMethodSubtypes(
            InputMethodSubtype[] additionalSubtypes) {
        RichInputMethodImpl.getInstance().setAdditionalInputMethodSubtypes(additionalSubtypes);
    }
    public void setInputMethodAndSubtype(IBinder token,
                                         InputMethodSubtype subtype) {
        RichInputMethodImpl.getInstance().setInputMethodAndSubtype(token, subtype);
    }
    /**
     * Neither the token nor the flag reaches the delegate, which decides without arguments.
     */
    public boolean shouldOfferSwitchingToNextInputMethod(IBinder token,
                                                         boolean needsToShowImeSwitchOption) {
        return RichInputMethodImpl.getInstance().shouldOfferSwitchingToNextInputMethod();
    }
    /**
     * Unlike the method above, both the token and the flag are passed on unchanged.
     */
    public boolean switchToNextInputMethod(IBinder token,
                                           boolean onlyCurrentIme) {
        return RichInputMethodImpl.getInstance().switchToNextInputMethod(token, onlyCurrentIme);
    }
    public void switchToShortcutIme(InputMethodService inputMethodService) {
        RichInputMethodImpl.getInstance().switchToShortcutIme(inputMethodService);
    }
}
