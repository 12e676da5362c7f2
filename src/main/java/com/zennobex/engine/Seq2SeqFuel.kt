/*
 * Completes the word being typed with a Seq2SeqModel built from four files in the dictionary
 * directory. If loading throws FileNotFoundException or IllegalArgumentException, the error is
 * printed and the model is left null. A null model makes isLoaded false and suggest return
 * nothing.
 */
package com.zennobex.engine

import com.zennobex.common.domain.DictionaryItem
import com.zennobex.dlengine.Seq2SeqModel
import com.zennobex.inputmethod.latin.common.ComposedData
import java.io.File
import java.io.FileNotFoundException

class Seq2SeqFuel(dictItem: DictionaryItem) : FuelSource(dictItem) {

    private val model: Seq2SeqModel?

    init {
        val encoderVocabFile = File(dictItem.path, "encoder_vocab")
        val decoderVocabFile = File(dictItem.path, "decoder_vocab")
        val encoderFile = File(dictItem.path, "encoder_model")
        val decoderFile = File(dictItem.path, "decoder_model")
        var loadModel: Seq2SeqModel? = null
        try {
            loadModel = Seq2SeqModel(encoderVocabFile, decoderVocabFile, encoderFile, decoderFile)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        model = loadModel
    }

    override fun isLoaded() = model != null

    override fun suggest(composedData: ComposedData, textBeforeCursor: CharSequence, shouldSegmentBySpaces: Boolean): List<Pair<String, Float>> {
        // Batch-mode input gets no suggestions from this fuel, and a null typed word reaches the
        // model as an empty string.
        return if (composedData.mIsBatchMode || model == null) {
            emptyList()
        } else {
            val typedWord = composedData.mTypedWord ?: ""
            model.inference(typedWord)
        }
    }

    override fun contains(word: String) = false
}
