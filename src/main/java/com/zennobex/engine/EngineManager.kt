/*
 * Gives the rest of the program one object to call into the engine: the two load calls hand native
 * library loading to NativeLoader, isValidFuel defers to DictionaryValidator, and engine
 * descriptions come from EngineTypes. The layout, fuel, settings, commit and delete callbacks take
 * their arguments and do nothing with them.
 */
package com.zennobex.engine

import com.zennobex.common.domain.DictionaryItem
import com.zennobex.engine.setup.DictionaryValidator
import com.zennobex.engine.setup.EngineTypes
import com.zennobex.engine.setup.NativeLoader
import com.zennobex.inputmethod.keyboard.KeyDesc
import com.zennobex.inputmethod.keyboard.ProximityInfo

object EngineManager {
    fun isReady(): Boolean { return true }
    fun loadNgramLibrary() { NativeLoader.loadZenginedict() }
    fun loadTFLiteLibrary() { NativeLoader.loadPiccaJni() }
    fun isValidFuel(item: DictionaryItem): Boolean { return DictionaryValidator.isValid(item) }
    fun getInfos(): List<EngineInfo> { return EngineTypes.getEngines() }
    /**
     * Joins the first five engines as type_version pairs separated by semicolons, so
     * EngineTypes.getEngines() must return at least five entries or the indexing throws, and any
     * entries past the fifth are left out.
     */
    fun getFlatInfos() =
            EngineTypes.getEngines().let { it[0].let { item -> "${item.type()}_${item.version()}"
                } + ";" + it[1].let { item -> "${item.type()}_${item.version()}"
                } + ";" + it[2].let { item -> "${item.type()}_${item.version()}"
                } + ";" + it[3].let { item -> "${item.type()}_${item.version()}"
                } + ";" + it[4].let { item -> "${item.type()}_${item.version()}" } }
    fun onResetLayout(proximityInfo: ProximityInfo<KeyDesc>) { }
    fun onResetFuels(dictItems: List<DictionaryItem>) { }
    fun onResetSettings(settings: EngineHelper) { }
    fun onCommitWord(word: String, inputContext: EngineConfig) { }
    fun onDeleteWord(word: String, inputContext: EngineConfig) { }
    fun isValidWord(word: String) = false
}
