/*
 * Builds a StringBuilder, HashMap and HashSets from char lists, paired char arrays and string
 * arrays, with each function standing alone and keeping no state.
 */
package com.zennobex.inputmethod.latin.inputlogic.telex

object TelexKeyUtil {
  fun getStringBuilderFromCharArrayList(chars: ArrayList<Char>): StringBuilder {
      val sb = StringBuilder()
      for(char in chars)
          sb.append(char)
      return sb
  }

    /**
     * Pairs keys[i] with values[i], so values needs at least keys.size entries; a repeated key
     * keeps its last value.
     */
    fun buildMapFromDualCharArrays(keys: CharArray, values: CharArray): HashMap<Char, Char> {
        val map = HashMap<Char, Char>(keys.size)
        for (i in keys.indices) {
            val key = keys[i]
            val value = values[i]
            map.put(key, value)
        }
        return map
    }

    fun buildSetFromStringArray(strings: Array<String>): HashSet<String> {
        val set = HashSet<String>(strings.size)
        for (string in strings) {
            set.add(string)
        }
        return set
    }

    /**
     * Repeated characters collapse, so "aab" yields {a, b}.
     */
    fun buildSetFromString(s: String): HashSet<Char> {
        val set = HashSet<Char>()
        val chars: CharArray = s.toCharArray()
        for (char in chars) {
            set.add(char)
        }
        return set
    }
}
