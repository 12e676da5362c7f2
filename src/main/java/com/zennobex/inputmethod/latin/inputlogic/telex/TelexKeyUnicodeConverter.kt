/*
 * Turns each Telex keystroke into an edit of the current Vietnamese word.
 * convertCurrentStringFromKey decomposes the word to NFD and hands it to checkValidAndHasTune,
 * which splits it into initial consonants, a vowel group with its marks, and ending consonants,
 * and records where each mark sits. One of the processLetter handlers or the tone path then
 * inserts, swaps or removes combining marks in that character list before it is recomposed to NFC.
 * Words that fail the spelling tables get the key appended unchanged. When a later vowel key may
 * move the tone, the tone is stripped and re-added by a recursive call that sets the shared
 * allowInvalidCase flag for its duration.
 */
package com.zennobex.inputmethod.latin.inputlogic.telex

import java.text.Normalizer

/**
 * The constructor is private, so instances come only from getInstance, and the tone-style argument
 * matters only for the first caller.
 */
class TelexKeyUnicodeConverter private constructor(isUseOldTuneSystem: Boolean) {

    /**
     * addTune reads this on every tone placement, so changing it on the shared instance changes
     * where later tones go for the vowel groups in differentVowelsInNewTuneRule.
     */
    var isUseOldTuneSystem: Boolean = isUseOldTuneSystem

    /**
     * The vowel scan records where these marks sit in tuneIndex instead of adding them to
     * vowelGroup.
     */
    private val tuneSet: Set<Char> = TelexKeyUtil.buildSetFromString("\u0301\u0300\u0309\u0303\u0323")
    /**
     * Pairs each Telex tone key with the combining mark at the same position in the second string.
     * The next map is its exact inverse, used to spot a repeated tone key and to re-type a
     * stripped tone.
     */
    private val tuneTelexUnicodeMapping: Map<Char, Char> =
        TelexKeyUtil.buildMapFromDualCharArrays("sfrxj".toCharArray(), "\u0301\u0300\u0309\u0303\u0323".toCharArray())
    private val tuneUnicodeTelexMapping: Map<Char, Char> =
        TelexKeyUtil.buildMapFromDualCharArrays("\u0301\u0300\u0309\u0303\u0323".toCharArray(), "sfrxj".toCharArray())
    private val baseVowelSet: Set<Char> = TelexKeyUtil.buildSetFromString("aeiouy")
    /**
     * Keys that can change which vowel carries the tone; typing one after a toned word triggers
     * the strip-and-retype step at the end of convertCurrentStringFromKey. No tone key is in this
     * set, so that step recurses at most once.
     */
    private val impactTunePositionCharSet: Set<Char> = TelexKeyUtil.buildSetFromString("aeiouyw")
    /**
     * Includes the breve, horn and circumflex marks, so appendConsonants stops at them and the
     * vowel scan keeps them inside the vowel group. Tone marks are not here and are admitted to
     * the vowel scan separately.
     */
    private val vowelSet: Set<Char> =
        TelexKeyUtil.buildSetFromString("aeiouy\u0302\u031b\u0306")
    /**
     * Tones plus the three vowel marks; any of these in the vowel run updates lastNonLetterIndex,
     * which the z key removes when the word has no tone.
     */
    private val extraSymbolSet: Set<Char> =
        TelexKeyUtil.buildSetFromString("\u0301\u0300\u0309\u0303\u0323\u0302\u031b\u0306")
    /**
     * Only these keys, after lowercasing, can modify the word; any other key is appended without
     * parsing.
     */
    private val specialCharSet: Set<Char> = TelexKeyUtil.buildSetFromString("frxjszaeowdiuy")

    /**
     * Parsing compares lowercase forms, while the list itself keeps the typed case.
     */
    private fun lower(c: Char): Char = Character.toLowerCase(c)
    /**
     * Only the consonants before the first vowel are checked against this set. The two-letter
     * initials gi and qu are formed later in the vowel scan, so they need not appear here.
     */
    private val initialConsonantGroupValidCases: Set<String>

    init {
        initialConsonantGroupValidCases = TelexKeyUtil.buildSetFromStringArray(
            arrayOf("b", "c", "ch", "d", VAR_D.toString(),
                "g", "gh", "h", "k", "kh", "l", "m", "n", "ng", "ngh", "nh",
                "p", "ph", "q", "r", "s", "t", "th", "tr", "v", "x")
        )
    }

    private val endingConsonantGroupValidCases: Set<String> =
        TelexKeyUtil.buildSetFromStringArray(arrayOf("c", "ch", "p", "t", "m", "n", "ng", "nh"))

    /**
     * Whole vowel-plus-ending strings, accepted only when a word has an ending consonant.
     */
    private val endingFinalValidCases: Set<String> = buildValidEndingFinals()

    /**
     * Vowel groups whose tone goes on the first vowel under the old rule and on the second under
     * the new one.
     */
    private val differentVowelsInNewTuneRule: Set<String> =
        TelexKeyUtil.buildSetFromStringArray(arrayOf("oa", "oe", "oo", "uy", "oai", "oay", "oeo"))

    /**
     * Every vowel run the parser accepts. Marks follow their base letter, as NFD produces them,
     * and tones are absent because the scan keeps them out of the vowel group.
     */
    private val vowelGroupValidCases: Set<String> = TelexKeyUtil.buildSetFromStringArray(
        arrayOf("a", "e", "i", "o", "u", "y", "a\u0302", "e\u0302", "o\u0302", "a\u0306", "o\u031b", "u\u031b",
            "ia", "ua", "ai", "oi", "ui", "ao", "eo", "au", "iu", "ay", "oa", "oe", "oo", "uy", "uo\u031b", "uya", "u\u031ba",
            "oai", "o\u0302i", "o\u031bi", "u\u031bi", "oeo", "oao", "a\u0302u", "e\u0302u", "uyu", "u\u031bu", "a\u0302y",
            "oa\u0306", "ua\u0302", "ie\u0302", "ue\u0302", "uo\u0302", "uo\u0302i", "u\u031bo\u031b", "ye\u0302u", "uye\u0302",
            "ie\u0302u", "u\u031bo\u031bu", "u\u031bo\u031bi", "oay", "eu", "uo", "ye", "ie", "ue", "uu", "ieu", "ye\u0302",
            "uye", "uo\u0302", "u\u031bo", "uoi", "ua\u0306", "yeu", "u\u031bo\u0302", "uou", "a\u0306u", "a\u0306y",
            "o\u0302e", "o\u031ba", "u\u031boi", "u\u031bou")
    )

    /**
     * True only while the strip-and-retype recursion runs. It skips the vowel-group check and the
     * invalid-word early return, so a tone can be re-placed on a word that is still being built.
     */
    private var allowInvalidCase = false

    /**
     * Parse result for one word. Indices point into the decomposed list and -1 means absent.
     * aIndex, eIndex and oIndex are set to the list size when the letter appears twice, which
     * every handler treats as nothing to mark.
     */
    private class InputInfo {
        internal var hasTwoUs = false
        internal var isValid = true
        internal var tuneIndex = -1
        internal var aIndex = -1
        internal var eIndex = -1
        internal var oIndex = -1
        internal var uIndex = -1
        /**
         * Index of the last tone or vowel mark seen in the vowel run.
         */
        internal var lastNonLetterIndex = -1
        internal var breveIndex = -1
        internal var circumflexIndex = -1
        internal var firstHornIndex = -1
        internal var secondHornIndex = -1
        internal var initialConsonantGroup = ""
        internal var vowelGroup = ""
        internal var endingConsonantGroup = ""
        /**
         * Vowel group followed by the ending consonants, used for the final-part lookups.
         */
        internal var finalPart = ""
    }

    /**
     * Walks the list once: consonants, then a run of vowels, vowel marks and tones, then
     * consonants that must reach the end. A failed table check returns early with isValid false
     * and only the fields filled so far, so callers must test isValid before trusting the rest.
     */
    private fun checkValidAndHasTune(telexCodes: ArrayList<Char>): InputInfo {
        val inputInfo = InputInfo()
        if (telexCodes.size == 0) return inputInfo
        var index = 0
        // A lowercase q is accepted only before a lowercase u.
        if (telexCodes.size >= 2 && telexCodes[index] == 'q' && telexCodes[1] != 'u') {
            inputInfo.isValid = false
            return inputInfo
        }

        val initialConsonantGroup = StringBuilder()
        index = appendConsonants(telexCodes, index, initialConsonantGroup)
        val initialConsonantGroupAsString = initialConsonantGroup.toString()
        if (initialConsonantGroupAsString.isNotEmpty()
            && !initialConsonantGroupValidCases.contains(initialConsonantGroupAsString)
        ) {
            inputInfo.isValid = false
            return inputInfo
        }
        inputInfo.initialConsonantGroup = initialConsonantGroupAsString

        val vowelGroup = StringBuilder()
        // Tone marks may sit inside the run but are never appended to vowelGroup; only the last
        // one's index is kept in tuneIndex.
        while (index < telexCodes.size && (vowelSet.contains(lower(telexCodes[index])) || tuneSet.contains(telexCodes[index]))) {
            val currentChar = lower(telexCodes[index])
            if (extraSymbolSet.contains(currentChar)) {
                if (currentChar == BREVE) {
                    inputInfo.breveIndex = index
                } else if (currentChar == HORN) {
                    if (inputInfo.firstHornIndex == -1) {
                        inputInfo.firstHornIndex = index
                    } else {
                        inputInfo.secondHornIndex = index
                    }
                } else if (currentChar == CIRCUMFLEX) {
                    inputInfo.circumflexIndex = index
                }
                inputInfo.lastNonLetterIndex = index
            }
            if (!tuneSet.contains(currentChar)) {
                var shouldSkipAppending = false
                if (currentChar == 'a') {
                    // A second a overwrites aIndex with the list size, marking the a as repeated;
                    // e and o follow the same rule.
                    if (inputInfo.aIndex == -1) inputInfo.aIndex = index else inputInfo.aIndex = telexCodes.size
                } else if (currentChar == 'e') {
                    if (inputInfo.eIndex == -1) inputInfo.eIndex = index else inputInfo.eIndex = telexCodes.size
                } else if (currentChar == 'o') {
                    if (inputInfo.oIndex == -1) inputInfo.oIndex = index else inputInfo.oIndex = telexCodes.size
                } else if (currentChar == 'u' && initialConsonantGroupAsString == "q" && index == 1) {
                    inputInfo.initialConsonantGroup = initialConsonantGroupAsString + "u"
                    shouldSkipAppending = true
                } else if (currentChar == 'u') {
                    if (inputInfo.uIndex == -1) inputInfo.uIndex = index else inputInfo.hasTwoUs = true
                } else if (currentChar == 'i' && initialConsonantGroupAsString == "g" && index == 1) {
                    inputInfo.initialConsonantGroup = initialConsonantGroupAsString + "i"
                    shouldSkipAppending = true
                }
                if (!shouldSkipAppending) {
                    vowelGroup.append(currentChar)
                }
            } else {
                inputInfo.tuneIndex = index
            }
            index++
        }
        val vowelGroupAsString = vowelGroup.toString()
        // An empty vowel group passes, so consonant-only input stays valid.
        if (!allowInvalidCase && vowelGroupAsString.isNotEmpty() && !vowelGroupValidCases.contains(vowelGroupAsString)) {
            inputInfo.isValid = false
            return inputInfo
        }
        inputInfo.vowelGroup = vowelGroupAsString

        val endingConsonantGroup = StringBuilder()
        index = appendConsonants(telexCodes, index, endingConsonantGroup)
        // If the consonant scan stopped before the end, another vowel run follows the ending,
        // which the code rejects.
        if (index != telexCodes.size) {
            inputInfo.isValid = false
            return inputInfo
        }
        val endingGroupAsString = endingConsonantGroup.toString()
        val finalPartAsString = vowelGroupAsString + endingGroupAsString
        inputInfo.finalPart = finalPartAsString
        if (endingGroupAsString.isNotEmpty()) {
            if (!endingConsonantGroupValidCases.contains(endingGroupAsString)) {
                inputInfo.isValid = false
                return inputInfo
            }
            inputInfo.endingConsonantGroup = endingGroupAsString
            // With an ending, the vowel group and ending must also be accepted as a pair; without
            // one, isValid keeps the value set by the vowel check.
            inputInfo.isValid = endingFinalValidCases.contains(finalPartAsString)
        }
        if (inputInfo.initialConsonantGroup == "qu") {
            specialJudgeFinalPartForQu(inputInfo)
        }
        return inputInfo
    }

    /**
     * After qu the vowel group lacks the u, so the general tables judge some finals differently.
     * This overrides the result for the listed finals in both directions.
     */
    private fun specialJudgeFinalPartForQu(inputInfo: InputInfo) {
        if (inputInfo.isValid) {
            when (inputInfo.finalPart) {
                "yp", "a\u0302c", "a\u0302m", "a\u0302p", "e\u0302m", "e\u0302n", "e\u0302p", "e\u0302t" ->
                    inputInfo.isValid = false
            }
        } else {
            when (inputInfo.finalPart) {
                // e.g. quỳnh, quyến, quyết
                "ynh", "ye\u0302n", "ye\u0302t" -> inputInfo.isValid = true
            }
        }
    }

    /**
     * Reads lowercased chars until one in vowelSet and returns the index where it stopped, which
     * equals the list size when the rest is all consonants.
     */
    private fun appendConsonants(telexCodes: ArrayList<Char>, start: Int, sb: StringBuilder): Int {
        var index = start
        while (index < telexCodes.size && !vowelSet.contains(lower(telexCodes[index]))) {
            sb.append(lower(telexCodes[index]))
            index++
        }
        return index
    }

    /**
     * Inserts the tune just after the mark at index, falling back to index2. It returns false when
     * neither mark exists, so addTune moves on to its next rule.
     */
    private fun addTuneToExtraSymbol(telexCodes: ArrayList<Char>, tune: Char, index: Int, index2: Int): Boolean {
        if (index != -1) {
            telexCodes.add(index + 1, tune)
            return true
        }
        if (index2 != -1) {
            telexCodes.add(index2 + 1, tune)
            return true
        }
        return false
    }

    /**
     * Tone priority is: after the gi initial when there is no vowel, then after a breve or
     * circumflex, then after the second horn or else the first, then the old/new rule for the
     * listed pairs, otherwise after the middle vowel. Positions count from the initial consonant
     * length, so they assume the vowel group starts right after it.
     */
    private fun addTune(telexCodes: ArrayList<Char>, inputInfo: InputInfo, tune: Char) {
        val vowelGroup = inputInfo.vowelGroup
        val initialConsonantGroup = inputInfo.initialConsonantGroup
        val breveIndex = inputInfo.breveIndex
        val circumflexIndex = inputInfo.circumflexIndex
        val firstHornIndex = inputInfo.firstHornIndex
        val secondHornIndex = inputInfo.secondHornIndex
        if (vowelGroup.isEmpty() && initialConsonantGroup == "gi") {
            // gì, gìn, etc
            telexCodes.add(2, tune)
            return
        }

        // The tone goes after the mark, not after the base letter, so ấ becomes a, circumflex,
        // acute.
        if (addTuneToExtraSymbol(telexCodes, tune, breveIndex, circumflexIndex)) return
        // With two horns, as in ươ, the second one, on o, takes the tone.
        if (addTuneToExtraSymbol(telexCodes, tune, secondHornIndex, firstHornIndex)) return

        val initialPos = initialConsonantGroup.length
        if (differentVowelsInNewTuneRule.contains(vowelGroup)) {
            if (isUseOldTuneSystem) {
                // Example hoa: the initial length is 1, so the old rule inserts at 2, after o
                // (hóa), and the new rule at 3, after a (hoá).
                telexCodes.add(initialPos + 1, tune)
            } else {
                telexCodes.add(initialPos + 2, tune)
            }
            return
        }

        // Example mai: 1 + (2 + 1) / 2 = 2, inserting after a to give mái. A single vowel gives 1
        // + 1 = 2, right after it. kieu gives 1 + 2 = 3, after the e.
        telexCodes.add(initialPos + (vowelGroup.length + 1) / 2, tune)
    }

    /**
     * A lone d or D becomes đ or Đ, and a lone đ or Đ typed with d again reverts to the plain
     * letter followed by the key, so d, d, d gives dd. In longer words only a plain d that is the
     * one-letter initial is converted; otherwise the key is appended.
     */
    private fun processLetterD(telexCodes: ArrayList<Char>, inputInfo: InputInfo, key: Char) {
        val initialConsonantGroup = inputInfo.initialConsonantGroup
        if (telexCodes.size == 1) {
            if (telexCodes[0] == VAR_D) {
                telexCodes[0] = 'd'
                telexCodes.add(key)
            } else if (telexCodes[0] == VAR_D_CAP) {
                telexCodes[0] = 'D'
                telexCodes.add(key)
            } else if (telexCodes[0] == 'd') {
                telexCodes[0] = VAR_D
            } else if (telexCodes[0] == 'D') {
                telexCodes[0] = VAR_D_CAP
            } else {
                telexCodes.add(key)
            }
        } else if (initialConsonantGroup.length == 1) {
            if (telexCodes[0] == 'd') {
                telexCodes[0] = VAR_D
            } else if (telexCodes[0] == 'D') {
                telexCodes[0] = VAR_D_CAP
            } else {
                telexCodes.add(key)
            }
        } else {
            telexCodes.add(key)
        }
    }

    private fun processLetterA(telexCodes: ArrayList<Char>, inputInfo: InputInfo, key: Char) {
        val vowelGroup = inputInfo.vowelGroup
        val aIndex = inputInfo.aIndex
        val endingConsonantGroup = inputInfo.endingConsonantGroup
        val breveIndex = inputInfo.breveIndex
        val circumflexIndex = inputInfo.circumflexIndex
        val firstHornIndex = inputInfo.firstHornIndex
        // No a to mark, or a repeated a (aIndex equal to the list size): the key is appended.
        if (aIndex == -1 || aIndex == telexCodes.size) {
            telexCodes.add(key)
            return
        }
        // Any recorded circumflex is taken out and the key appended, so â plus a gives aa.
        if (circumflexIndex != -1) {
            telexCodes.removeAt(circumflexIndex)
            telexCodes.add(key)
            return
        }
        if (endingConsonantGroup.isNotEmpty()) {
            if (vowelGroup.length == 2) {
                // This is the char before a; for tuan plus a it is u with ending n, which gives
                // tuân.
                val uChar = telexCodes[aIndex - 1]
                if (lower(uChar) == 'u' && (endingConsonantGroup == "ng" || endingConsonantGroup == "t" || endingConsonantGroup == "n")) {
                    telexCodes.add(aIndex + 1, CIRCUMFLEX)
                    return
                }
            }
            if (breveIndex != -1) {
                // For an ă with an ending, the breve is swapped in place, so ăn plus a gives ân.
                telexCodes[breveIndex] = CIRCUMFLEX
            } else if (vowelGroup.length == 1 && endingConsonantGroup != "ch" && endingConsonantGroup != "nh") {
                telexCodes.add(aIndex + 1, CIRCUMFLEX)
            } else {
                telexCodes.add(key)
            }
        } else {
            when (vowelGroup) {
                "ua" -> {
                    // With no ending, ua ends in a, so appending the circumflex puts it on a: mua
                    // becomes muâ.
                    telexCodes.add(CIRCUMFLEX)
                }
                "u\u031ba" -> {
                    telexCodes.add(CIRCUMFLEX)
                    // For ưa the circumflex goes on the end and the horn on u is removed, giving
                    // uâ. Adding at the end first leaves firstHornIndex unchanged.
                    telexCodes.removeAt(firstHornIndex)
                }
                "a\u0306", "a\u0306y", "a\u0306u" -> {
                    telexCodes[breveIndex] = CIRCUMFLEX
                }
                "a", "au", "ay" -> {
                    telexCodes.add(aIndex + 1, CIRCUMFLEX)
                }
                else -> {
                    telexCodes.add(key)
                }
            }
        }
    }

    /**
     * Follows the same pattern as processLetterA for e: undo a circumflex, add one where the vowel
     * and ending allow it, or else append the key.
     */
    private fun processLetterE(telexCodes: ArrayList<Char>, inputInfo: InputInfo, key: Char) {
        val eIndex = inputInfo.eIndex
        val endingConsonantGroup = inputInfo.endingConsonantGroup
        val vowelGroup = inputInfo.vowelGroup
        val circumflexIndex = inputInfo.circumflexIndex
        if (eIndex == -1 || eIndex == telexCodes.size) {
            telexCodes.add(key)
            return
        }
        // Only a circumflex right after e triggers the undo. The removal uses circumflexIndex,
        // which the vowel scan sets to the last circumflex seen.
        if (eIndex != telexCodes.size - 1 && telexCodes[eIndex + 1] == CIRCUMFLEX) {
            telexCodes.removeAt(circumflexIndex)
            telexCodes.add(key)
            return
        }
        if (endingConsonantGroup.isNotEmpty()) {
            // Accepted cases: e with any ending but c or ng (en to ên), oe or uye with t or n, ie
            // with any ending but ch or nh, and ue only with ch or nh.
            if ((vowelGroup == "e" && endingConsonantGroup != "c" && endingConsonantGroup != "ng")
                || (vowelGroup == "oe" || vowelGroup == "uye") && (endingConsonantGroup == "t" || endingConsonantGroup == "n")
                || (vowelGroup == "ie" && endingConsonantGroup != "ch" && endingConsonantGroup != "nh") // tiến
                || (vowelGroup == "ue" && (endingConsonantGroup == "ch" || endingConsonantGroup == "nh")) // khuếch
            ) {
                telexCodes.add(eIndex + 1, CIRCUMFLEX)
            } else {
                telexCodes.add(key)
            }
        } else {
            when (vowelGroup) {
                "e", "eu" -> {
                    telexCodes.add(eIndex + 1, CIRCUMFLEX)
                }
                "uye", "ue", "ye", "ieu", "ie", "yeu" -> {
                    telexCodes.add(eIndex + 1, CIRCUMFLEX)
                }
                else -> {
                    telexCodes.add(key)
                }
            }
        }
    }

    private fun processLetterO(telexCodes: ArrayList<Char>, inputInfo: InputInfo, key: Char) {
        val oIndex = inputInfo.oIndex
        val circumflexIndex = inputInfo.circumflexIndex
        val firstHornIndex = inputInfo.firstHornIndex
        val secondHornIndex = inputInfo.secondHornIndex
        val vowelGroup = inputInfo.vowelGroup
        val endingConsonantGroup = inputInfo.endingConsonantGroup
        if (oIndex == -1 || oIndex == telexCodes.size) {
            telexCodes.add(key)
            return
        }
        // ôa and ôe skip this undo and are handled by the groups further down.
        if (circumflexIndex != -1 && vowelGroup != "o\u0302a" && vowelGroup != "o\u0302e") {  // dong tac do nguoi dung => xoa
            telexCodes.removeAt(circumflexIndex)
            telexCodes.add(key)
            return
        }
        if (endingConsonantGroup.isNotEmpty()) {
            val isValidUooEnding = isValidEndingConsonantGroupOfUOO(endingConsonantGroup)
            if (vowelGroup == "o") {
                // Example con plus o gives côn.
                telexCodes.add(oIndex + 1, CIRCUMFLEX)
            } else if (vowelGroup == "o\u031b") {
                // For ơ plus o, the horn right after o is overwritten, giving ô.
                telexCodes[oIndex + 1] = CIRCUMFLEX
            } else if (isValidUooEnding) {
                when (vowelGroup) {
                    "uo" -> {
                        telexCodes.add(oIndex + 1, CIRCUMFLEX)
                    }
                    "uo\u031b" -> {
                        telexCodes[firstHornIndex] = CIRCUMFLEX
                    }
                    "u\u031bo" -> {
                        // The circumflex goes in after o before the horn on u is removed; removing
                        // first would shift oIndex down by one.
                        telexCodes.add(oIndex + 1, CIRCUMFLEX)
                        telexCodes.removeAt(firstHornIndex)
                    }
                    "u\u031bo\u031b" -> {
                        // The second horn is overwritten before the first is removed; removing
                        // first would leave secondHornIndex one past the mark.
                        telexCodes[secondHornIndex] = CIRCUMFLEX
                        telexCodes.removeAt(firstHornIndex)
                    }
                }
            } else {
                telexCodes.add(key)
            }
        } else {
            when (vowelGroup) {
                "o", "oi", "uo", "uoi" -> {
                    telexCodes.add(oIndex + 1, CIRCUMFLEX)
                }
                "o\u031b", "o\u031bi", "uo\u031b", "uo\u031bi" -> {
                    telexCodes[firstHornIndex] = CIRCUMFLEX
                }
                "o\u0302e", "o\u0302a" -> {
                    // The key is added at the end before the circumflex is removed, so
                    // circumflexIndex still points at it.
                    telexCodes.add(key)
                    telexCodes.removeAt(circumflexIndex)
                }
                "u\u031bo", "u\u031boi" -> {
                    telexCodes.add(oIndex + 1, CIRCUMFLEX)
                    telexCodes.removeAt(firstHornIndex)
                }
                "u\u031bo\u031b", "u\u031bo\u031bi" -> {
                    telexCodes[secondHornIndex] = CIRCUMFLEX
                    telexCodes.removeAt(firstHornIndex) // to avoid u\u031bo\u0302
                }
                else -> {
                    telexCodes.add(key)
                }
            }
        }
    }

    /**
     * w adds a breve to a, a horn to o or u, or ư on its own when there is no vowel yet. When the
     * word already carries a breve or a horn, w undoes it and is appended as a letter.
     */
    private fun processLetterW(
        telexCodes: ArrayList<Char>,
        inputInfo: InputInfo,
        key: Char
    ) {
        val vowelGroup = inputInfo.vowelGroup
        val initialConsonantGroup = inputInfo.initialConsonantGroup
        val endingConsonantGroup = inputInfo.endingConsonantGroup
        val breveIndex = inputInfo.breveIndex
        val circumflexIndex = inputInfo.circumflexIndex
        val firstHornIndex = inputInfo.firstHornIndex
        val secondHornIndex = inputInfo.secondHornIndex
        val oIndex = inputInfo.oIndex
        val aIndex = inputInfo.aIndex
        val uIndex = inputInfo.uIndex
        // Example tr plus w gives trư. The q check keeps qu plus w out of this branch, because qu
        // leaves the vowel group empty.
        if (vowelGroup.isEmpty() && lower(telexCodes[0]) != 'q') {
            if (key == 'w') {
                telexCodes.add('u')
            } else {
                telexCodes.add('U')
            }
            telexCodes.add(HORN)
            return
        }
        if (breveIndex != -1) {
            // A breve means w was already applied, so the breve is removed and w typed literally:
            // ă plus w gives aw.
            telexCodes.removeAt(breveIndex)
            telexCodes.add(key)
            return
        }
        if (vowelGroup == "o\u031b" || vowelGroup == "u\u031b"
            || vowelGroup == "o\u031bi" || vowelGroup == "u\u031bi"
            || vowelGroup == "u\u031bu"
        ) {
            telexCodes.removeAt(firstHornIndex)
            telexCodes.add(key)
            return
        }
        if (vowelGroup == "u\u031bo\u031b" || vowelGroup == "u\u031bo\u031bi"
            || vowelGroup == "u\u031bo\u031bu"
        ) {
            // The higher index is removed first, so firstHornIndex is still correct for the second
            // removal.
            telexCodes.removeAt(secondHornIndex)
            telexCodes.removeAt(firstHornIndex)
            telexCodes.add(key)
            return
        }
        if (vowelGroup == "a\u0302") {
            // â plus w swaps the mark in place, giving ă.
            telexCodes[circumflexIndex] = BREVE
            return
        }
        if (endingConsonantGroup.isNotEmpty()) {
            // u before c, ng or t becomes ư, as in tuc to tưc.
            if (vowelGroup == "u" && (endingConsonantGroup == "c" || endingConsonantGroup == "ng" || endingConsonantGroup == "t")) {
                telexCodes.add(uIndex + 1, HORN)
                return
            }
            // o or ô before c or ng does not take a horn here; those words go on to the checks
            // below.
            if (endingConsonantGroup != "c" && endingConsonantGroup != "ng") {
                if (vowelGroup == "o") {
                    telexCodes.add(oIndex + 1, HORN)
                    return
                }
                if (vowelGroup == "o\u0302") {
                    telexCodes[circumflexIndex] = HORN
                    return
                }
            }
            if (endingConsonantGroup == "ch" || endingConsonantGroup == "nh") {
                telexCodes.add(key)
                return
            }
            when (vowelGroup) {
                "a", "oa" -> telexCodes.add(aIndex + 1, BREVE)
                "uo" -> {
                    // Example muon, with o at index 2: adding after o first keeps oIndex on o,
                    // then inserting at oIndex puts a horn between u and o. This gives m, u, horn,
                    // o, horn, n (mươn).
                    telexCodes.add(oIndex + 1, HORN)
                    telexCodes.add(oIndex, HORN)
                }
                "uo\u0302" -> {
                    // The circumflex sits after uIndex + 1, so replacing it first and then
                    // inserting before it keeps both indices right.
                    telexCodes[circumflexIndex] = HORN
                    telexCodes.add(uIndex + 1, HORN)
                }
                "uo\u031b" -> {
                    telexCodes.add(uIndex + 1, HORN)
                }
                "o\u031ba" -> {
                    telexCodes.add(aIndex + 1, BREVE)
                    telexCodes.removeAt(firstHornIndex)
                }
                "u\u031bo" -> telexCodes.add(oIndex + 1, HORN)
                else -> telexCodes.add(key)
            }
        } else {
            when (vowelGroup) {
                "a" -> telexCodes.add(aIndex + 1, BREVE)
                "o" -> telexCodes.add(oIndex + 1, HORN)
                "u" -> telexCodes.add(uIndex + 1, HORN)
                "oa" -> telexCodes.add(aIndex + 1, BREVE)
                "oi" -> telexCodes.add(oIndex + 1, HORN)
                "ua" -> telexCodes.add(uIndex + 1, HORN)
                "uo" -> {
                    // After h, q or th only the o takes a horn, giving huơ or thuơ rather than
                    // hươ.
                    if (initialConsonantGroup == "h" || initialConsonantGroup == "q" || initialConsonantGroup == "th") {
                        telexCodes.add(oIndex + 1, HORN)
                        return
                    }
                    telexCodes.add(oIndex + 1, HORN)
                    telexCodes.add(uIndex + 1, HORN)
                }
                "uu" -> telexCodes.add(uIndex + 1, HORN)
                "uoi", "uou" -> {
                    telexCodes.add(oIndex + 1, HORN)
                    telexCodes.add(oIndex, HORN)
                }
                "uo\u0302" -> {
                    telexCodes[circumflexIndex] = HORN
                    telexCodes.add(uIndex + 1, HORN)
                }
                "uo\u031b" -> {
                    telexCodes.add(uIndex + 1, HORN)
                }
                "o\u0302i" -> telexCodes[circumflexIndex] = HORN
                "o\u031ba" -> {
                    telexCodes.add(aIndex + 1, BREVE)
                    telexCodes.removeAt(firstHornIndex)
                }
                "u\u031bo", "u\u031boi", "u\u031bou" -> telexCodes.add(oIndex + 1, HORN)
                "uo\u0302i", "uo\u0302u" -> {
                    telexCodes[circumflexIndex] = HORN
                    telexCodes.add(uIndex + 1, HORN)
                }
                "uo\u031bi", "uo\u031bu" -> telexCodes.add(uIndex + 1, HORN)
                else -> telexCodes.add(key)
            }
        }
    }

    private fun isValidEndingConsonantGroupOfUOO(endingConsonantGroup: String): Boolean {
        return when (endingConsonantGroup) {
            "c", "t", "ng", "m", "n" -> true
            else -> false
        }
    }

    /**
     * Typing i or u after ưo with no ending first adds the missing horn on o, so ưo plus i gives
     * ươi. In every case the key itself is appended.
     */
    private fun processLetterIAndU(telexCodes: ArrayList<Char>, inputInfo: InputInfo, key: Char) {
        val endingConsonantGroup = inputInfo.endingConsonantGroup
        val vowelGroup = inputInfo.vowelGroup
        val oIndex = inputInfo.oIndex
        if (endingConsonantGroup.isEmpty() && vowelGroup == "u\u031bo") {
            telexCodes.add(oIndex + 1, HORN)
        }
        telexCodes.add(key)
    }

    /**
     * Called only for s, f, r, x and j, so the lookup succeeds. An existing tone is replaced in
     * place; otherwise addTune picks the position.
     */
    private fun changeTune(telexCodes: ArrayList<Char>, inputInfo: InputInfo, key: Char) {
        val currentTune = tuneTelexUnicodeMapping[lower(key)]!!
        val tuneIndex = inputInfo.tuneIndex
        if (tuneIndex != -1) {
            telexCodes[tuneIndex] = currentTune
        } else {
            addTune(telexCodes, inputInfo, currentTune)
        }
    }

    /**
     * Returns the new word for one keystroke. The result is NFC-composed when an edit was made,
     * and currentString plus key whenever the key does not apply.
     */
    fun convertCurrentStringFromKey(currentString: String?, key: Char): String {
        // Blank input, meaning only chars up to the space character, returns the key alone and
        // drops that whitespace.
        if (currentString == null || currentString.trim { it <= ' ' }.isEmpty()) return "" + key
        if (!specialCharSet.contains(lower(key))) return currentString + key

        // decompose precomposed unicode
        val decomposed = Normalizer.normalize(currentString, Normalizer.Form.NFD)
        // Every mark used here is a single UTF-16 unit, so each list element is one letter or one
        // mark.
        val textCodeList = java.util.ArrayList(decomposed.toCharArray().toList())
        val inputInfo = checkValidAndHasTune(textCodeList)
        // Words outside the spelling tables are treated as plain typed text.
        if (!allowInvalidCase && !inputInfo.isValid) return currentString + key

        // NFD sorts dot below before circumflex and breve, so ậ arrives as a, dot below,
        // circumflex. The swap restores the mark-then-tone order that addTune and the handlers
        // assume.
        var tuneIndex = inputInfo.tuneIndex
        // dot-below placed right before a breve / circumflex
        if (tuneIndex != -1 && textCodeList[tuneIndex] == DOT_BELOW && tuneIndex != textCodeList.size - 1
            && (textCodeList[tuneIndex + 1] == BREVE || textCodeList[tuneIndex + 1] == CIRCUMFLEX)
        ) {
            // swap pos of tune and brève / circumflex
            val temp = textCodeList[tuneIndex]
            textCodeList[tuneIndex] = textCodeList[tuneIndex + 1]
            textCodeList[tuneIndex + 1] = temp
            // inputInfo.tuneIndex moves with the tone, while the local tuneIndex still points at
            // the old slot, which now holds the mark, whose recorded index drops by one.
            inputInfo.tuneIndex++
            if (textCodeList[tuneIndex] == BREVE) {
                inputInfo.breveIndex--
            } else if (textCodeList[tuneIndex] == CIRCUMFLEX) {
                inputInfo.circumflexIndex--
            }
            tuneIndex++
        }

        // tune right after "gi": put the vowel in its place and the tune behind it
        if (inputInfo.initialConsonantGroup == "gi" && tuneIndex == 2) {
            // Example gì plus a: the tone slot becomes a and the tone moves to the end, giving
            // già. Any other key here is appended unchanged.
            if (lower(key) == 'a' || lower(key) == 'e' || lower(key) == 'u') {
                val currentTune = textCodeList[tuneIndex]
                textCodeList[tuneIndex] = key
                textCodeList.add(currentTune)
                return Normalizer.normalize(TelexKeyUtil.getStringBuilderFromCharArrayList(textCodeList).toString(), Normalizer.Form.NFC)
            }
            return currentString + key
        }

        var isTune = false
        when (lower(key)) {
            'a' -> processLetterA(textCodeList, inputInfo, key)
            'o' -> processLetterO(textCodeList, inputInfo, key)
            'u', 'i' -> processLetterIAndU(textCodeList, inputInfo, key)
            'd' -> processLetterD(textCodeList, inputInfo, key)
            'e' -> processLetterE(textCodeList, inputInfo, key)
            'w' -> processLetterW(textCodeList, inputInfo, key)
            'y' -> textCodeList.add(key)
            'z' -> {
                // z removes the tone first, or failing that the last vowel mark (â plus z gives
                // a). With neither, z is typed literally.
                if (tuneIndex != -1) {
                    textCodeList.removeAt(tuneIndex)
                } else if (inputInfo.lastNonLetterIndex != -1) {
                    textCodeList.removeAt(inputInfo.lastNonLetterIndex)
                } else {
                    return currentString + key
                }
            }
            'f', 'j', 'x', 's', 'r' -> isTune = true
        }

        if (isTune) {
            // A tone key needs a vowel, except after gi, since gì has an empty vowel group.
            if (inputInfo.vowelGroup.isEmpty() && inputInfo.initialConsonantGroup != "gi") {
                return currentString + key
            }
            // only sắc and nặng fit the endings c, ch, p, t
            if (lower(key) != 's' && lower(key) != 'j'
                && (inputInfo.endingConsonantGroup == "c" || inputInfo.endingConsonantGroup == "ch"
                || inputInfo.endingConsonantGroup == "p" || inputInfo.endingConsonantGroup == "t")) {
                return currentString + key
            }

            // dup tune, eg. bà + f then undo like bàf
            if (tuneIndex != -1 && tuneUnicodeTelexMapping[textCodeList[tuneIndex]] == lower(key)) {
                // Undo: the tone is dropped and the key appended as a letter, which skips the
                // strip-and-retype step below.
                textCodeList.removeAt(tuneIndex)
                return Normalizer.normalize(TelexKeyUtil.getStringBuilderFromCharArrayList(textCodeList).append(key).toString(), Normalizer.Form.NFC)
            }

            changeTune(textCodeList, inputInfo, key)
        }

        // a key that can move the tune position: take the tune out and type it again
        if (tuneIndex != -1 && impactTunePositionCharSet.contains(lower(key))) {
            var index = 0
            while (!tuneSet.contains(textCodeList[index])) index++
            val oldTune = textCodeList.removeAt(index)
            val oldTelexTune = tuneUnicodeTelexMapping[oldTune]!!
            // The flag is set around the recursive call so the half-typed word is not rejected,
            // and it is reset before returning.
            allowInvalidCase = true
            val output = convertCurrentStringFromKey(Normalizer.normalize(TelexKeyUtil.getStringBuilderFromCharArrayList(textCodeList).toString(), Normalizer.Form.NFC), oldTelexTune)
            allowInvalidCase = false
            return output
        }
        return Normalizer.normalize(TelexKeyUtil.getStringBuilderFromCharArrayList(textCodeList).toString(), Normalizer.Form.NFC)
    }

    /**
     * Adds every concatenation of one string from v with one from c, so 2 vowels and 3 endings add
     * 6 entries.
     */
    private fun addComposedStringFromTwoArrays(set: HashSet<String>, v: Array<String>, c: Array<String>) {
        for (vs in v) {
            for (cs in c) {
                set.add(vs + cs)
            }
        }
    }

    /**
     * Builds the vowel-plus-ending strings that checkValidAndHasTune accepts, as cross products of
     * vowel lists and ending lists plus single entries. The strings use the same decomposed form
     * the parser builds.
     */
    private fun buildValidEndingFinals(): HashSet<String> {
        val validSet = HashSet<String>()
        addComposedStringFromTwoArrays(validSet, arrayOf("a"), arrayOf("c", "ng", "t", "n", "nh", "ch", "p", "m"))
        addComposedStringFromTwoArrays(validSet, arrayOf("a\u0302", "a\u0306", "e", "u\u031bo\u031b", "uo\u031b", "uo\u0302", "u\u031bo\u0302", "uo", "u\u031bo", "u", "e\u0302", "ie", "ie\u0302", "o", "o\u0302", "o\u031b"), arrayOf("c", "ng", "t", "n", "p", "m"))
        addComposedStringFromTwoArrays(validSet, arrayOf("e\u0302", "e", "i"), arrayOf("t", "n", "nh", "ch", "p", "m"))
        addComposedStringFromTwoArrays(validSet, arrayOf("uo\u0302", "oa\u0306", "oa", "o\u031ba\u0306", "o\u031ba", "o\u0302a\u0306", "o\u0302a", "u\u031bo\u0302", "uo", "u\u031bo", "uo\u031b", "u\u031bo\u031b"), arrayOf("c", "ng", "t", "n"))
        addComposedStringFromTwoArrays(validSet, arrayOf("oa\u0306", "oa", "o\u031ba\u0306", "o\u031ba", "o\u0302a\u03ab", "o\u0302a"), arrayOf("ch", "nh"))
        addComposedStringFromTwoArrays(validSet, arrayOf("oo", "u\u031b", "u"), arrayOf("c", "ng"))
        validSet.add("u\u031bt")
        validSet.add("ut")
        validSet.add("yp")
        addComposedStringFromTwoArrays(validSet, arrayOf("o\u031b", "oe", "o\u0302e", "o\u031be", "uye", "uye\u0302", "u\u031bye", "u\u031bye\u0302", "ua\u0302", "ua", "u\u031ba\u0306", "u\u031ba", "u\u031ba\u0302"), arrayOf("t", "n"))
        validSet.add("o\u031bp")
        validSet.add("o\u0302p")
        validSet.add("op")
        validSet.add("o\u031bm")
        validSet.add("o\u0302m")
        validSet.add("om")
        addComposedStringFromTwoArrays(validSet, arrayOf("ua\u0302", "ua", "u\u031ba\u0306", "u\u031ba", "u\u031ba\u0302"), arrayOf("ng"))
        addComposedStringFromTwoArrays(validSet, arrayOf("uy", "ue\u0302", "ue", "u\u031by", "u\u031be\u0302", "u\u031be"), arrayOf("nh", "ch"))
        validSet.add("uyt")
        validSet.add("u\u031byt")
        return validSet
    }

    companion object {
        private const val CIRCUMFLEX = '\u0302' // like â, ê, ô
        private const val BREVE = '\u0306' // like ă
        private const val HORN = '\u031b' // like ơ, ư
        private const val VAR_D = '\u0111' // like đ
        private const val VAR_D_CAP = '\u0110' // like Đ
        private const val DOT_BELOW = '\u0323'

        /**
         * Created on first use; later calls return the same object and ignore their argument, so
         * isUseOldTuneSystem is how the rule changes afterwards.
         */
        private var instance: TelexKeyUnicodeConverter? = null
        fun getInstance(useOldTuneSystem: Boolean): TelexKeyUnicodeConverter {
            if (instance == null) {
                // The second null check inside the lock stops two first callers from both creating
                // an instance.
                synchronized(TelexKeyUnicodeConverter::class.java) {
                    if (instance == null) {
                        instance = TelexKeyUnicodeConverter(useOldTuneSystem)
                    }
                }
            }
            return instance!!
        }
    }
}
