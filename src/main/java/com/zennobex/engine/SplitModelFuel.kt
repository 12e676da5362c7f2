/*
 * Predicts words from the preceding sentence plus the partly typed word, using a SplitModel loaded
 * from five files. suggest cuts the context back to before the current word, tokenize maps it to
 * vocabulary words and placeholders, and placeholders are then stripped from the model's output.
 * contains, which tokenize relies on, checks the model's input vocabulary.
 */
package com.zennobex.engine

import com.zennobex.common.constant.EngineConstants
import com.zennobex.common.domain.DictionaryItem
import com.zennobex.dlengine.SplitModel
import com.zennobex.inputmethod.latin.common.ComposedData
import java.io.File
import java.io.FileNotFoundException
import java.util.Stack

class SplitModelFuel(dictItem: DictionaryItem) : FuelSource(dictItem) {

    private val splitModel: SplitModel?

    init {
        val inVocabInWords = File(dictItem.path + File.separator + "vocab_in_words")
        val inVocabInKeycodes = File(dictItem.path + File.separator + "vocab_in_keycodes")
        val inVocabOutWords = File(dictItem.path + File.separator + "vocab_out_words")
        val lmSingleStepModel = File(dictItem.path + File.separator + "model.tflite.lm_single_step_in.lm_single_step_out")
        val kcSingleStepModel = File(dictItem.path + File.separator + "model.tflite.kc_single_step_in.kc_single_step_out")
        var loadModel: SplitModel? = null
        try {
            loadModel = SplitModel(inVocabInWords, inVocabInKeycodes, inVocabOutWords, lmSingleStepModel, kcSingleStepModel)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        splitModel = loadModel
    }

    override fun isLoaded() = splitModel != null

    /**
     * Keeps every entry in its original order except the placeholder tokens, so only real words
     * are offered as suggestions.
     */
    private fun filterSpecialTokens(all: List<Pair<String, Float>>): ArrayList<Pair<String, Float>> {
        val filtered = ArrayList<Pair<String, Float>>()
        for (item in all) {
            if (!isSpecialToken(item.first)) {
                filtered.add(item)
            }
        }
        return filtered
    }

    private fun isSpecialToken(token: String?) = when (token) {
        null, "<und>", "<num>", "<pun>", "<unk>", "<eos>", "<emoji>" -> true
        else -> false
    }

    /**
     * Walks the last paragraph from its end toward its start and stops at the first piece matching
     * REGEX_SENTENCE_END, so only the current sentence is used. The result is built backwards and
     * reversed before it is returned, and empty text yields an empty list.
     */
    private fun tokenize(text: CharSequence): List<String> {
        val paragraphs = EngineConstants.REGEX_NEWLINE.split(text)
        if (text.isNotEmpty() && paragraphs.isNotEmpty()) {
            val result : ArrayList<String> = ArrayList()
            val lastParagraph = paragraphs.last()
            val sentences = EngineConstants.REGEX_SPACE.split(lastParagraph)
            val stack = Stack<String>()
            sentences.reversed().forEach { sentence ->
                stack.push(sentence)
                while (!stack.isEmpty()) {
                    val word = stack.pop()
                    // A piece that is empty, or becomes empty once its punctuation is stripped,
                    // ends work on that piece and moves on to the next.
                    if (word.isEmpty()) {
                        return@forEach
                    }
                    // The vocabulary check runs first, trying the word as typed and then in
                    // lowercase, so a known word is kept even if the sentence-end or punctuation
                    // patterns would match it.
                    if (contains(word) || contains(word.toLowerCase())) {
                        // in word
                        result.add(word)
                        continue
                    }
                    if (EngineConstants.REGEX_SENTENCE_END.matcher(word).find()) {
                        // sentence end
                        return result.reversed()
                    }
                    // For example, if 'world,' is not in the vocabulary, only REGEX_PUN matches
                    // it, and 'world' is known, then <pun> is added and 'world' is pushed; after
                    // the final reversal the tokens read world, <pun>.
                    if (EngineConstants.REGEX_PUN.matcher(word).find()) {
                        // punctuation, the rest of the word is tokenized next
                        stack.push(EngineConstants.REGEX_PUN.matcher(word).replaceAll(""))
                        result.add("<pun>")
                        continue
                    }
                    if (EngineConstants.REGEX_NUM.matcher(word).matches()) {
                        // number
                        result.add("<num>")
                        continue
                    } else {
                        // out word
                        result.add("<unk>")
                        continue
                    }
                }
            }
            return result.reversed()
        }
        return emptyList()
    }

    override fun suggest(composedData: ComposedData, textBeforeCursor: CharSequence, shouldSegmentBySpaces: Boolean): List<Pair<String, Float>> {
        // The length check keeps the subSequence end index from going negative. Batch mode, a
        // missing model or turned-off space segmentation also give no suggestions.
        return if (composedData.mIsBatchMode || splitModel == null || !shouldSegmentBySpaces || textBeforeCursor.length < composedData.mCursorPositionWithinWord) {
            emptyList()
        } else {
            val context = (if (composedData.isComposingWord()) {
                // Drops the part of the current word before the cursor. For 'I like ca' with the
                // cursor 2 into the word, 9 − 2 = 7 characters remain, and trimming gives 'I
                // like'.
                textBeforeCursor.subSequence(0, textBeforeCursor.length - composedData.mCursorPositionWithinWord)
            } else {
                textBeforeCursor
            }).trim()
            val typedWord = composedData.mTypedWord ?: ""
            val purifiedContext = tokenize(context)
            filterSpecialTokens(splitModel.inference(purifiedContext, typedWord))
        }
    }

    override fun contains(word: String) = if (splitModel == null) false else splitModel.mapInWord.containsKey(word)
}
