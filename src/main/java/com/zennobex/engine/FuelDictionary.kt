/*
 * Wraps a FuelSource as a Dictionary. toSuggestions asks the fuel for scored words, rescales each
 * score with toScore and the locale multiple from TypingLocaleManager, and tags each result as a
 * correction or a prediction. Lookup and readiness questions go straight to the fuel.
 */
package com.zennobex.engine

import com.zennobex.inputmethod.latin.Dictionary
import com.zennobex.inputmethod.latin.NgramContext
import com.zennobex.inputmethod.latin.SuggestedWords
import com.zennobex.inputmethod.latin.common.ComposedData
import com.zennobex.inputmethod.latin.settings.SettingsValuesForSuggestion
import com.zennobex.language.TypingLocaleManager
import java.util.ArrayList
import java.util.Locale
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min

class FuelDictionary(locale: Locale, dictType: String, val fuel: FuelSource) : Dictionary(dictType, locale) {

    /**
     * When a word has been typed, the raw score is just multiplied by 2e6. Otherwise it is mapped
     * through 255.5 + 8.589237·log2(score) and clamped to 0..255, so 0.5 gives about 246.91 and
     * 1.0 gives 255.5, which is cut to 255.
     */
    fun toScore(score: Float, hasTypedWord: Boolean): Float {
        return if (hasTypedWord) score * 2e6f else min(max(255.5 + 8.589237f * log2(score), 0.0), 255.0).toFloat()
    }

    fun toSuggestions(composedData: ComposedData, textBeforeCursor: CharSequence, shouldSegmentBySpaces: Boolean): List<SuggestedWords.SuggestedWordInfo> {
        val suggestions = fuel.suggest(composedData, textBeforeCursor, shouldSegmentBySpaces)
        // While a word is being composed, the fuel's output counts as a correction of it; with
        // nothing composed, the results are next-word predictions.
        val kind = if (composedData.isComposingWord()) SuggestedWords.SuggestedWordInfo.KIND_CORRECTION else SuggestedWords.SuggestedWordInfo.KIND_PREDICTION
        return suggestions.map {
            // The score is truncated toward zero by toInt, not rounded.
            val score = toScore(it.second, composedData.mTypedWord.length > 0) * TypingLocaleManager.getMultiple(mLocale)
            return@map SuggestedWords.SuggestedWordInfo(it.first, "", score.toInt(), fuel.version, kind, mLocale, 0, 0)
        }
    }

    override fun getSuggestions(data: ComposedData, context: NgramContext, proximityHandle: Long, suggestion: SettingsValuesForSuggestion, sessionId: Int, weightForLocale: Float, weights: FloatArray) = ArrayList<SuggestedWords.SuggestedWordInfo>()

    override fun isInDictionary(word: String?) = if (word == null) false else fuel.contains(word)

    override fun isInitialized() = fuel.isLoaded()
}
