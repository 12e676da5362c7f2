/*
 * Groups several input-language wrappers into one list kept in insertion order, and answers layout
 * and locale questions from the first wrapper only. An empty group yields empty strings instead of
 * failing. The list can be flattened into its bare languages, or shrunk by removing one language.
 */
package com.zennobex.language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiIMELanguage {
    private List<IMELanguageWrapper> imeLanguageWrappers = new ArrayList<IMELanguageWrapper>();

    public void addSubtypeWrapper(IMELanguageWrapper wrapper) {
        imeLanguageWrappers.add(wrapper);
    }

    /**
     * Returns the live list itself, so any change the caller makes alters this group.
     */
    public List<IMELanguageWrapper> getIMELanguageWrappers() {
        return imeLanguageWrappers;
    }

    public String getLayoutAndLocale() {
        if (imeLanguageWrappers.size() == 0) {
            return "";
        }
        return imeLanguageWrappers.get(0).getIMELanguage().getLayoutAndLocale();
    }

    public String getLayoutName() {
        if (imeLanguageWrappers.size() == 0) {
            return "";
        }
        return imeLanguageWrappers.get(0).getIMELanguage().getLayoutName();
    }

    public String getLayoutSet() {
        if (imeLanguageWrappers.size() == 0) {
            return "";
        }
        return imeLanguageWrappers.get(0).getIMELanguage().getLayout();
    }


    /**
     * Builds a new list on each call, in the same order as the wrappers, so changing it leaves the
     * group untouched.
     */
    public List<IMELanguage> getSubtypeIMEList(){
        List<IMELanguage> subtypeIMEList = new ArrayList<>();
        for (IMELanguageWrapper wrapper:imeLanguageWrappers){
            subtypeIMEList.add(wrapper.getIMELanguage());
        }
        return subtypeIMEList;
    }

    public void removeIMELanguage(IMELanguage ime){
        for (Iterator<IMELanguageWrapper> iterator = imeLanguageWrappers.iterator(); iterator.hasNext();){
            IMELanguageWrapper imeLanguageWrapper = iterator.next();
            // Only the first wrapper whose language equals the argument is removed; the break ends
            // the scan there, so later duplicates stay.
            if (ime.equals(imeLanguageWrapper.getIMELanguage())){
                iterator.remove();
                break;
            }
        }
    }
}
