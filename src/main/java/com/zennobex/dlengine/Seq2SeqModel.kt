/*
 * Predicts up to three words for a string of typed keycodes using two TensorFlow Lite models: an
 * encoder that takes one keycode id per step and carries its recurrent state forward, and a
 * decoder driven by a beam search over output vocab ids. inference checks the input, encodes only
 * the new suffix when the input extends the previous one, then decodes from the encoder's final
 * state. All tensors are bound to fixed buffers made at construction and reused by every call,
 * along with lastKeycodes, so calls must not overlap.
 */
package com.zennobex.dlengine

import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Locale
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.min
import org.tensorflow.lite.Interpreter

internal class Seq2SeqModel(
    inputKeycodes: File,
    outputKeycodes: File,
    encoderModel: File,
    decoderModel: File
) {

    companion object {
        const val TAG = "Seq2SeqModel"

        const val FILE_INPUT_KEYCODES = "encoder_vocab"
        const val FILE_OUTPUT_KEYCODES = "decoder_vocab"
        const val FILE_ENCODE_MODEL = "encoder_model"
        const val FILE_DECODER_MODEL = "decoder_model"

        const val ENCODER_INPUT_KEYCODE = "encoder_os_input"
        const val ENCODER_INPUT_STATE = "encoder_os_initial_state"
        const val ENCODER_OUTPUT_STATE = "seq_to_seq/seq_to_seq/body/seq2seq/encoder_os_state"
        const val DECODER_INPUT_KEYCODE = "decoder_os_input"
        const val DECODER_INPUT_TOPK = "decoder_os_topk"
        const val DECODER_INPUT_STATE = "decoder_os_initial_state"
        const val DECODER_OUTPUT_STATE = "seq_to_seq/seq_to_seq/body/seq2seq/decoder_os_state"
        const val DECODER_OUTPUT_INDICES = "seq_to_seq/seq_to_seq/body/seq2seq/decoder_top_k:1"
        const val DECODER_OUTPUT_PROBS = "seq_to_seq/seq_to_seq/body/seq2seq/decoder_top_k"

        const val TOKEN_DECODER_START = "<s>"
        const val TOKEN_DECODER_END = "</s>"
        const val TOKEN_DECODER_UNK = "<unk>"

        const val SIZE_OF_ELEMENT = 4
        const val BEAM_WIDTH = 3
        const val BEAM_LENGTH = 18
    }

    /**
     * Lowercases with the default locale before lookup; inference checks every character with
     * isValidKeycodes first, so this throw is not reached from there.
     */
    private fun convert2Id(s: String) = mapInputKC[s.lowercase(Locale.getDefault())] ?: throw IllegalArgumentException("Illegal keycode: $s")
    /**
     * Joins output vocab entries with no separator and drops every end id; e.g. ids for "h", "i",
     * "</s>" give "hi".
     */
    private fun convert2Word(codes: List<Int>) = buildString { for (i in codes) if (i != idDecoderEnd) append(listOutputKC[i]) }

    /**
     * Maps each vocab line to its line index; if a line repeats, toMap keeps the later index.
     */
    val mapInputKC = readLines(inputKeycodes).mapIndexed { i, s -> s to i }.toMap()
    val listOutputKC = readLines(outputKeycodes)
    val idDecoderStart = listOutputKC.indexOf(TOKEN_DECODER_START)
    val idDecoderEnd = listOutputKC.indexOf(TOKEN_DECODER_END)
    /**
     * May be -1 when the vocab has no <unk>; the beam search then skips no candidate.
     */
    val idDecoderUnk = listOutputKC.indexOf(TOKEN_DECODER_UNK)

    init {
        // Decoding starts from the start id and a beam finishes on the end id, so both must exist.
        if (idDecoderStart == -1 || idDecoderEnd == -1) throw IllegalArgumentException("The vocab of decoder lacks <s> or </s>")
    }

    val encoder = Interpreter(encoderModel)
    val decoder = Interpreter(decoderModel)

    // Byte size of the recurrent state tensor, used for all state buffers
    private val stateSize = encoder.getInputTensor(encoder.getInputIndex(ENCODER_INPUT_STATE)).numBytes()

    val encoderInputKeycode = createInputBuf(encoder, ENCODER_INPUT_KEYCODE)
    val encoderInputState = createInputBuf(encoder, ENCODER_INPUT_STATE)
    val decoderInputKeycode = createInputBuf(decoder, DECODER_INPUT_KEYCODE)
    val decoderInputTopK = createInputBuf(decoder, DECODER_INPUT_TOPK)
    val decoderInputState = createInputBuf(decoder, DECODER_INPUT_STATE)

    val encoderOutputState = createOutputBuf(encoder, ENCODER_OUTPUT_STATE, stateSize)
    val decoderOutputState = createOutputBuf(decoder, DECODER_OUTPUT_STATE, stateSize)
    val decoderOutputIndices = createOutputBuf(decoder, DECODER_OUTPUT_INDICES, BEAM_WIDTH * SIZE_OF_ELEMENT)
    val decoderOutputProbs = createOutputBuf(decoder, DECODER_OUTPUT_PROBS, BEAM_WIDTH * SIZE_OF_ELEMENT)

    val encoderInputs = toBufArray(encoderInputKeycode, encoderInputState)
    val decoderInputs = toBufArray(decoderInputKeycode, decoderInputTopK, decoderInputState)
    val encoderOutputs = toOutputMap(encoderOutputState)
    val decoderOutputs = toOutputMap(decoderOutputState, decoderOutputIndices, decoderOutputProbs)

    /**
     * Snapshot of the encoder input state taken during construction, restored whenever an input
     * does not extend the previous one.
     */
    var bufStartState = allocateBuf(stateSize)
    /**
     * Input buffers hold each live node's state across a round; output buffers hold the state
     * produced from each parent node and are shared by all its children.
     */
    var bufInputBeamNodes = Array(BEAM_WIDTH) { allocateBuf(stateSize) }
    var bufOutputBeamNodes = Array(BEAM_WIDTH) { allocateBuf(stateSize) }

    var lastKeycodes: String = ""

    // Continues from the previous encoder state when the input extends the last one
    private fun initForRunning(keycodes: String): String {
        // After "ab", the input "abc" encodes only "c" from the saved state, while "ax" or any
        // first input restarts from bufStartState; an input equal to the last one encodes nothing
        // and reuses the saved encoder output state.
        return if ((keycodes.startsWith(lastKeycodes)) && (lastKeycodes.isNotEmpty())) {
            encoderInputState.copyIn(encoderOutputState.buf)
            keycodes.substring(lastKeycodes.length, keycodes.length)
        } else {
            encoderInputState.copyIn(bufStartState)
            keycodes
        }
    }

    private fun initStartState() {
        (bufStartState as Buffer).reset()
        // Runs from init, before any encoder step has changed encoderInputState, so the snapshot
        // holds the state the buffers start with.
        copyFrom(bufStartState, encoderInputState.buf)
    }

    init {
        initStartState()
    }

    // 判断字符串中是否包含非法按键字符
    private fun isValidKeycodes(keycodes: String): Boolean {
        for (k in keycodes) {
            if (!mapInputKC.containsKey(k.toString().lowercase(Locale.getDefault()))) return false
        }
        return true
    }

    private fun runDecoderInternal(keycode: Int, bufState: ByteBuffer): List<Pair<Int, Float>> {
        decoderInputKeycode.buf.putInt(0, keycode)
        decoderInputTopK.buf.putInt(0, BEAM_WIDTH)
        decoderInputState.copyIn(bufState)

        // Rewinds all six buffers so the interpreter sees each one from position 0.
        listOf(decoderInputKeycode, decoderInputTopK, decoderInputState, decoderOutputIndices, decoderOutputProbs, decoderOutputState).forEach { it.rewind() }
        decoder.runForMultipleInputsOutputs(decoderInputs, decoderOutputs)
        decoderInputState.copyIn(decoderOutputState.buf)

        val result = mutableListOf<Pair<Int, Float>>()
        // Reads the BEAM_WIDTH top-k results at byte offsets 0, 4 and 8, pairing each index with
        // the probability at the same offset.
        for (i in 0 until (BEAM_WIDTH * SIZE_OF_ELEMENT) step SIZE_OF_ELEMENT) {
            result.add(decoderOutputIndices.buf.getInt(i) to decoderOutputProbs.buf.getFloat(i))
        }
        return result
    }

    private fun runDecoderWithBeamSearch(): List<Pair<List<Int>, Float>> {
        // The first step runs from the start id on the encoder's final state; all three
        // first-token nodes copy the same resulting decoder state.
        val firstOut = runDecoderInternal(idDecoderStart, encoderOutputState.buf)

        var inNodes = ArrayList<BeamNode>(BEAM_WIDTH)
        for (i in 0 until BEAM_WIDTH) {
            val codes = listOf(firstOut[i].first)
            // Cost is the negative log probability, so a lower cost is likelier; p = 0.5 gives
            // about 0.69.
            val cost = -ln(firstOut[i].second)
            copyFrom(bufInputBeamNodes[i], decoderOutputState.buf)
            inNodes.add(BeamNode(codes, cost, bufInputBeamNodes[i]))
        }

        val outNodes = ArrayList<BeamNode>()
        val finalOut = mutableListOf<Pair<List<Int>, Float>>()

        // The range is inclusive, giving at most BEAM_LENGTH + 1 rounds; sequences still
        // unfinished after that are dropped.
        for (i in 0..BEAM_LENGTH) {
            for ((iter, node) in inNodes.withIndex()) {
                val probs = runDecoderInternal(node.codes.last(), node.state)
                // Saved right after the run because the next runDecoderInternal call overwrites
                // decoderOutputState.
                copyFrom(bufOutputBeamNodes[iter], decoderOutputState.buf)
                for (prob in probs) {
                    if (idDecoderUnk != -1 && prob.first == idDecoderUnk) continue
                    val newCodes = appendCode(node.codes, prob.first)
                    // Costs add, so the score exp(-cost) is the product of the step probabilities:
                    // 0.5 then 0.4 gives cost ln 5 and score 0.2.
                    val newCost = node.cost - ln(prob.second)
                    outNodes.add(BeamNode(newCodes, newCost, bufOutputBeamNodes[iter]))
                }
            }
            // Keeps at most BEAM_WIDTH candidates in BeamNodeCostComparator order, pooled across
            // all parent nodes.
            val finalNodes = outNodes.sortedWith(BeamNodeCostComparator()).subList(0, min(BEAM_WIDTH, outNodes.size))
            val endNodes = finalNodes.filter { it.codes.last() == idDecoderEnd }
            finalOut.addAll(endNodes.map { pair -> pair.codes to exp(-pair.cost) })

            // finalOut can exceed BEAM_WIDTH here when one round ends several beams; the final cut
            // trims it.
            if (finalOut.size >= BEAM_WIDTH) break

            val unendNodes = finalNodes.filter { it.codes.last() != idDecoderEnd }
            inNodes = ArrayList(unendNodes.size)
            for ((idx, pair) in unendNodes.withIndex()) {
                // The next round rewrites bufOutputBeamNodes, so surviving states move to the
                // input buffers first; unendNodes has at most BEAM_WIDTH entries, so idx stays in
                // range.
                copyFrom(bufInputBeamNodes[idx], pair.state)
                inNodes.add(BeamNode(pair.codes, pair.cost, bufInputBeamNodes[idx]))
            }

            outNodes.clear()
        }

        // Empty when no sequence reached the end id within the round limit.
        return finalOut.sortedWith(PairScoreComparator()).subList(0, min(BEAM_WIDTH, finalOut.size)).toList()
    }

    private fun runEncoderInternal(keycode: Int) {
        encoderInputKeycode.buf.putInt(0, keycode)
        encoderInputKeycode.rewind()
        encoderInputState.rewind()
        encoderOutputState.rewind()
        encoder.runForMultipleInputsOutputs(encoderInputs, encoderOutputs)
        // Feeds this step's output state back as the next step's input, so keycodes are encoded in
        // order.
        encoderInputState.copyIn(encoderOutputState.buf)
    }

    /**
     * Closes both interpreters when the garbage collector finalizes this object.
     */
    protected fun finalize() {
        encoder?.close()
        decoder?.close()
    }

    // 主函数
    fun inference(keycodes: String): List<Pair<String, Float>> {
        // Empty or invalid input yields an empty list instead of an exception.
        if (keycodes.isEmpty() || !isValidKeycodes(keycodes))
            return emptyList()
        val realKeycodes = initForRunning(keycodes)
        realKeycodes.map { convert2Id(it.toString()) }.forEach(::runEncoderInternal)
        // Recorded only after encoding, so the next call can decide whether to continue from this
        // state.
        lastKeycodes = keycodes
        val result = runDecoderWithBeamSearch()
        return result.map { pair -> convert2Word(pair.first) to pair.second }
    }
}
