/*
 * Decides whether a downloaded dictionary item is usable by trying to open it with the loader for
 * its engine id. The companion's initializer loads both native libraries when the companion is
 * first used, before any check runs. isValid rejects a missing path and then hands the item to one
 * check per engine. The binary check returns the opened dictionary's own flag. The split and
 * seq2seq checks pass when the model constructor returns without a missing-file or bad-argument
 * exception.
 */
package com.zennobex.engine.setup

import com.zennobex.common.domain.DictionaryItem
import com.zennobex.dlengine.Seq2SeqModel
import com.zennobex.dlengine.SplitModel
import com.zennobex.inputmethod.latin.BinaryDictionary
import java.io.File
import java.io.FileNotFoundException

class DictionaryValidator {
    companion object {
        init {
            NativeLoader.loadPiccaJni()
            NativeLoader.loadZenginedict()
        }

        fun isValid(item: DictionaryItem): Boolean {
            // A null or empty path is rejected before any file or native code is touched.
            if (item.path.isNullOrEmpty()) {
                return false
            }

            // Stays false for any engine id outside 0 to 4, because the when below has no else
            // branch.
            var isValid = false;
            // Engine ids: 0 = binary dictionary, 1 = split model, 2 = seq2seq model; 3 (parallel
            // words) and 4 (pinyin) are plain files that are kept once they are on disk
            when (item.engine) {
                0 -> isValid = isBinaryValid(item);
                1 -> isValid = isSplitModelValid(item);
                2 -> isValid = isSeq2SeqModelValid(item);
                3, 4 -> isValid = File(item.path).exists()
            }
            return isValid;
        }

        /**
         * The item's size is widened to Long for the constructor, and the result is the
         * dictionary's isValidDictionary flag.
         */
        private fun isBinaryValid(item: DictionaryItem): Boolean {
            val bd = BinaryDictionary(item.path, 0L, item.size.toLong(), false, null, false);
            return bd.isValidDictionary;
        }

        /**
         * item.path is treated as a directory holding four fixed file names. Any exception other
         * than the two caught ones propagates out of isValid.
         */
        private fun isSeq2SeqModelValid(item: DictionaryItem): Boolean {
            val encoderVocabFile = File(item.path, "encoder_vocab")
            val decoderVocabFile = File(item.path, "decoder_vocab")
            val encoderModelFile = File(item.path, "encoder_model")
            val decoderModelFile = File(item.path, "decoder_model")

            var model: Seq2SeqModel? = null
            try {
                model = Seq2SeqModel(encoderVocabFile, decoderVocabFile, encoderModelFile, decoderModelFile)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            // model is non-null only if the constructor returned, so a caught exception always
            // yields false. The model itself is not kept.
            return model != null
        }

        /**
         * Same pattern as the seq2seq check, with five fixed file names joined to the path by the
         * platform separator.
         */
        private fun isSplitModelValid(item: DictionaryItem): Boolean {
            val vocabInWordsFile = File(item.path + File.separator + "vocab_in_words")
            val vocabInKeycodesFile = File(item.path + File.separator + "vocab_in_keycodes")
            val vocabOutWordsFile = File(item.path + File.separator + "vocab_out_words")
            val lmFile = File(item.path + File.separator + "model.tflite.lm_single_step_in.lm_single_step_out")
            val kcFile = File(item.path + File.separator + "model.tflite.kc_single_step_in.kc_single_step_out")

            var model: SplitModel? = null
            try {
                model = SplitModel(vocabInWordsFile, vocabInKeycodesFile, vocabOutWordsFile, lmFile, kcFile)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            return model != null
        }
    }
}
