/*
 * Predicts words by chaining two TensorFlow Lite single-step models, each of which carries a
 * recurrent state buffer from one step to the next. The first model is a language model fed one
 * word id per step, and the second is a keycode model fed one letter id per step. inference
 * advances the language-model state only over words not already processed, as recorded in
 * wordsContext. It then seeds the keycode state from the language-model output state, feeds a
 * start symbol and each typed letter, and reads TOPK candidate words with their probabilities. All
 * tensor buffers are allocated once in init and reused, and every call rewrites them and
 * wordsContext.
 */
package com.zennobex.dlengine

import java.io.File
import java.nio.ByteBuffer
import org.tensorflow.lite.Interpreter

class SplitModel(inWords: File, inLetters: File, outWords: File, lmModel: File, kcModel: File) {
    companion object {
        const val TAG = "SplitModel"

        const val VOCAB_IN_WORDS: String =
            "vocab_in_words"
        const val VOCAB_IN_LETTERS: String = "vocab_in_keycodes"
        const val VOCAB_OUT_WORDS: String = "vocab_out_words"
        const val LM_MODEL_NAME: String = "model.tflite.lm_single_step_in.lm_single_step_out"
        const val KC_MODEL_NAME: String =
            "model.tflite.kc_single_step_in.kc_single_step_out"

        const val SYMBOL_LM_EOS: String = "<eos>"
        const val SYMBOL_KC_START: String = "<kst>"
        const val SYMBOL_UNK: String = "<unk>"
        const val SYMBOL_PUN: String = "<punk>"
        const val SYMBOL_NUM: String = "<num>"
        const val SYMBOL_EMOJI: String = "<emoji>"
        const val KC_INPUT_TOPK: String = "kc_os_topk"
        const val KC_INPUT_LETTER: String = "kc_os_input_source"
        const val KC_INPUT_STATE: String = "kc_os_initial_state"
        const val KC_OUTPUT_INDICES: String =
            "seq_keycodes_to_word_qz/seq_keycodes_to_word_qz/body/top_k_prediction:1"
        const val KC_OUTPUT_PROBS: String =
            "seq_keycodes_to_word_qz/seq_keycodes_to_word_qz/body/top_k_prediction"
        const val KC_OUTPUT_STATE: String =
            "seq_keycodes_to_word_qz/seq_keycodes_to_word_qz/body/kc_os_last_state"
        const val LM_INPUT_WORD: String = "lm_os_input_source"
        const val LM_INPUT_STATE: String = "lm_os_initial_state"
        const val LM_OUTPUT_STATE: String =
            "seq_keycodes_to_word_qz/seq_keycodes_to_word_qz/body/lm_os_last_state"
        const val SIZE_OF_ELEMENT: Int = 4
        const val TOPK: Int = 15

        const val CONTEXT_NONE: Int = 0
        const val CONTEXT_RESUME: Int = 1
        const val CONTEXT_SAME: Int = 2
        const val CONTEXT_INCREMENTAL: Int = 3
    }

    /**
     * Each vocab line is a token whose id is its line index; if a token appears twice, the later
     * line's index wins in toMap.
     */
    val mapInWord: Map<String, Int> = readLines(inWords).mapIndexed { i, w -> w to i }.toMap()
    val mapInLetter: Map<String, Int> = readLines(inLetters).mapIndexed { i, l -> l to i }.toMap()
    val listOutWord: List<String> = readLines(outWords)
    /**
     * Missing <unk> or start symbols abort construction, while missing punctuation and number
     * symbols fall back to the unknown id.
     */
    val idLMUnk = mapInWord.getOrElse(SYMBOL_UNK) { throw IllegalArgumentException("The vocab of lm lacks <unk>.") }
    val idLMPun = mapInWord.getOrElse(SYMBOL_PUN) { idLMUnk }
    val idLMNum = mapInWord.getOrElse(SYMBOL_NUM) { idLMUnk }
    val idLMStart = mapInWord.getOrElse(SYMBOL_LM_EOS) { throw IllegalArgumentException("The vocab of lm lacks <eos>.") }
    val idKCUnk = mapInLetter.getOrElse(SYMBOL_UNK) { throw IllegalArgumentException("The vocab of kc lacks <unk>.") }
    val idKCStart = mapInLetter.getOrElse(SYMBOL_KC_START) { throw IllegalArgumentException("The vocab of kc lacks <kst>.") }

    val lmInterpreter: Interpreter = Interpreter(lmModel)
    val kcInterpreter: Interpreter = Interpreter(kcModel)

    val bufStartState: ByteBuffer
    /**
     * Words already folded into the language-model state, compared against each new request to
     * decide how much to re-run.
     */
    var wordsContext: List<String> = emptyList()

    val lmInputWord: IOTensorBuf
    val lmInputState: IOTensorBuf
    val kcInputLetter: IOTensorBuf
    val kcInputTopK: IOTensorBuf
    val kcInputState: IOTensorBuf
    val lmOutputState: IOTensorBuf
    val kcOutputIndices: IOTensorBuf
    val kcOutputProbs: IOTensorBuf
    val kcOutputState: IOTensorBuf
    val lmInputs: Array<ByteBuffer>
    val kcInputs: Array<ByteBuffer>
    val lmOutputs: Map<Int, ByteBuffer>
    val kcOutputs: Map<Int, ByteBuffer>

    /**
     * Tries an exact match, then the lowercased form, then the unknown id; for example, "A" maps
     * to the id of "a" when only "a" is in the vocab.
     */
    private fun convertLetter2Id(s: String): Int {
        return mapInLetter[s] ?: mapInLetter[s.toLowerCase()] ?: idKCUnk
    }

    private fun convertWord2Id(word: String): Int {
        return mapInWord[word] ?: mapInWord[word.toLowerCase()] ?: idLMUnk
    }

    /**
     * Absolute putInt writes at index 0 without moving positions, and the rewinds return every
     * buffer to its mark at 0. After the run, the output state is copied into the input state so
     * the next letter continues from it.
     */
    private fun inferKCImpl(letterId: Int) {
        kcInputTopK.buf.putInt(0, TOPK)
        kcInputLetter.buf.putInt(0, letterId)
        kcInputState.rewind()
        kcInputLetter.rewind()
        kcInputTopK.rewind()
        kcOutputState.rewind()
        kcOutputIndices.rewind()
        kcOutputProbs.rewind()
        kcInterpreter.runForMultipleInputsOutputs(kcInputs, kcOutputs)
        kcInputState.copyIn(kcOutputState.buf)
    }

    /**
     * Advances the language model by one word and feeds its output state back as the next input
     * state.
     */
    private fun inferLMImpl(wordId: Int) {
        lmInputWord.buf.putInt(0, wordId)
        lmInputWord.rewind()
        lmInputState.rewind()
        lmOutputState.rewind()
        lmInterpreter.runForMultipleInputsOutputs(lmInputs, lmOutputs)
        lmInputState.copyIn(lmOutputState.buf)
    }

    /**
     * Runs the language model once on the <eos> id, using the zero-filled initial state from
     * allocation, and snapshots the resulting state as the reusable start state.
     */
    private fun initStartState() {
        lmInputWord.buf.putInt(0, idLMStart)
        lmInterpreter.runForMultipleInputsOutputs(lmInputs, lmOutputs)
        copyFrom(bufStartState, lmOutputState.buf)
    }

    /**
     * Example with wordsContext [a,b]: [a,b,c] is INCREMENTAL, [a,b] is SAME, [a,x,c] and [a] are
     * RESUME, and [] is NONE. Any non-empty words with an empty wordsContext also give RESUME.
     */
    internal fun judgeLMContext(words: List<String>): Int {
        if (words.isEmpty()) {
            return CONTEXT_NONE
        } else if (words.size >= wordsContext.size && wordsContext.isNotEmpty()) {
            // Indexing words is in range because words is at least as long as wordsContext in this
            // branch.
            wordsContext.forEachIndexed { i, w ->
                if (w != words[i]) {
                    return CONTEXT_RESUME
                }
            }
            return if (words.size > wordsContext.size) {
                CONTEXT_INCREMENTAL
            } else {
                CONTEXT_SAME
            }
        }
        return CONTEXT_RESUME
    }

    /**
     * The interpreters are closed only when the garbage collector finalizes this object.
     */
    protected fun finalize() {
        lmInterpreter?.close()
        kcInterpreter?.close()
    }

    /**
     * words is the full preceding context and letters the typed characters; the result has exactly
     * TOPK word-and-probability pairs in the order the model emits them.
     */
    fun inference(words: List<String>, letters: String): List<Pair<String, Float>> {
        // The when runs, with its state-copying side effects, on the first read below, so it still
        // compares against the previous wordsContext.
        val wordsInferred: List<String> by lazy {
            when (judgeLMContext(words)) {
                CONTEXT_NONE -> {
                    // With no context, the start state is placed directly in the output state,
                    // which the keycode model reads next.
                    lmOutputState.copyIn(bufStartState)
                    emptyList()
                }
                CONTEXT_RESUME -> {
                    // On divergence, the input state is reset to the start state and every word is
                    // replayed.
                    lmInputState.copyIn(bufStartState)
                    words
                }
                // Nothing to run, because lmOutputState still holds the state after the last word
                // and keycode steps never write it.
                CONTEXT_SAME -> emptyList()
                else -> words.subList(wordsContext.size, words.size)
            }
        }

        wordsInferred.map { w ->
            convertWord2Id(w)
        }.forEach { wordId ->
            inferLMImpl(
                wordId
            )
        }

        // Copied so that later changes to the caller's list cannot alter the recorded context.
        wordsContext = words.toList()

        // LM and KC are connected here
        kcInputState.copyIn(lmOutputState.buf)

        // The start symbol always runs first; with empty letters, the candidates come from this
        // step alone.
        inferKCImpl(idKCStart)

        // Each character is looked up separately, and unknown characters become the keycode
        // unknown id.
        letters.map { l ->
            convertLetter2Id(l.toString())
        }.forEach { kcId -> inferKCImpl(kcId) }

        // Offsets are 0, 4, …, 56 for 15 entries; the same offset reads the word index and its
        // probability, so offset 8 gives the third candidate.
        return (0 until TOPK * SIZE_OF_ELEMENT step SIZE_OF_ELEMENT).map {
            (listOutWord[kcOutputIndices.buf.getInt(it)] to kcOutputProbs.buf.getFloat(it))
        }
    }

    init {
        // The language-model state size also sizes the start state and both output states, so the
        // state tensors are assumed to share this byte size.
        val numBytes = lmInterpreter.getInputTensor(
            lmInterpreter.getInputIndex(LM_INPUT_STATE)
        ).numBytes()

        bufStartState = allocateBuf(numBytes)

        lmInputWord = createInputBuf(lmInterpreter, LM_INPUT_WORD)
        lmInputState = createInputBuf(lmInterpreter, LM_INPUT_STATE)
        kcInputLetter = createInputBuf(kcInterpreter, KC_INPUT_LETTER)
        kcInputTopK = createInputBuf(kcInterpreter, KC_INPUT_TOPK)
        kcInputState = createInputBuf(kcInterpreter, KC_INPUT_STATE)
        lmOutputState = createOutputBuf(lmInterpreter, LM_OUTPUT_STATE, numBytes)
        // TOPK four-byte values give 15 × 4 = 60 bytes.
        kcOutputIndices = createOutputBuf(kcInterpreter, KC_OUTPUT_INDICES, TOPK * SIZE_OF_ELEMENT)
        kcOutputProbs = createOutputBuf(kcInterpreter, KC_OUTPUT_PROBS, TOPK * SIZE_OF_ELEMENT)
        kcOutputState = createOutputBuf(kcInterpreter, KC_OUTPUT_STATE, numBytes)
        // Sorting by tensor index makes array positions match the interpreter's input order.
        lmInputs = toBufArray(
            lmInputWord,
            lmInputState
        )
        kcInputs = toBufArray(
            kcInputLetter,
            kcInputTopK,
            kcInputState
        )
        lmOutputs = toOutputMap(lmOutputState)
        kcOutputs = toOutputMap(kcOutputIndices, kcOutputProbs, kcOutputState)
        // Must come last, because it needs the buffers, input array and output map built above.
        initStartState()
    }
}
