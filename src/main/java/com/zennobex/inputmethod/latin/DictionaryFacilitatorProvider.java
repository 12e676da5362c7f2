/*
 * Supplies a DictionaryFacilitator by constructing a new DictionaryFacilitatorImpl on every call.
 */
package com.zennobex.inputmethod.latin;

public class DictionaryFacilitatorProvider {
    public static DictionaryFacilitator getDictionaryFacilitator(final boolean splitForLanguage) {
        return new DictionaryFacilitatorImpl();
    }
}
