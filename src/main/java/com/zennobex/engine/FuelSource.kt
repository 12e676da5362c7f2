/*
 * Base class for suggestion sources. version comes from the last path component of the dictionary
 * item, so a path ending in 12 yields 12, and a non-numeric name makes construction throw
 * NumberFormatException.
 */
package com.zennobex.engine

import com.zennobex.common.domain.DictionaryItem
import com.zennobex.inputmethod.latin.common.ComposedData
import java.io.File

abstract class FuelSource(private val dictItem: DictionaryItem) {
    val version = File(dictItem.path).name.toInt()
    abstract fun suggest(composedData: ComposedData, textBeforeCursor: CharSequence, shouldSegmentBySpaces: Boolean): List<Pair<String, Float>>
    abstract fun contains(word: String): Boolean
    abstract fun isLoaded(): Boolean
}
