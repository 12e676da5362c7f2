/*
 * Holds two tab-separated lookup tables read from the first two dictionary items: category 0 fills
 * primaryMap, which lookup reads, and category 1 fills secondaryMap, which translate reads. This
 * fuel gives no suggestions and reports no vocabulary matches.
 */
package com.zennobex.engine

import com.zennobex.common.domain.DictionaryItem
import com.zennobex.inputmethod.latin.common.ComposedData
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

/**
 * dictItems needs at least two entries, and the first one also supplies version.
 */
class TabMappingFuel(dictItems: ArrayList<DictionaryItem>) : FuelSource(dictItems[0]) {

    private val primaryMap = HashMap<String, String>()
    private val secondaryMap = HashMap<String, String>()

    init {
        loadFile(dictItems[0])
        loadFile(dictItems[1])
    }

    private fun loadFile(dictItem: DictionaryItem) {
        val dictFile = File(dictItem.path)
        // Any other category is ignored and a missing file is skipped without error. If both items
        // share one category, the other map stays empty and isLoaded reports false.
        val targetMap = when (dictItem.category) {
            0 -> primaryMap
            1 -> secondaryMap
            else -> null
        }
        targetMap?.let {
            if (dictFile.exists()) {
                val fileInputStream = FileInputStream(dictFile)
                BufferedReader(InputStreamReader(fileInputStream)).use { reader ->
                    var line: String? = reader.readLine()
                    while (line != null) {
                        val parts = line.split("\t")
                        // Lines without exactly one tab are skipped, and a repeated key keeps the
                        // value from the later line.
                        if (parts.size == 2) {
                            it[parts[0]] = parts[1]
                        }
                        line = reader.readLine()
                    }
                }
            }
        }
    }

    override fun isLoaded(): Boolean {
        return primaryMap.isNotEmpty() && secondaryMap.isNotEmpty()
    }

    fun lookup(lish: String): String? {
        return primaryMap[lish]
    }

    fun translate(lan: String): String? {
        return secondaryMap[lan]
    }

    override fun suggest(composedData: ComposedData, textBeforeCursor: CharSequence, shouldSegmentBySpaces: Boolean) = emptyList<Pair<String, Float>>()

    override fun contains(word: String) = false
}
