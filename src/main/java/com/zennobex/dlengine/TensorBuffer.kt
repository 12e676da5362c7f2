/*
 * Helpers that allocate marked native-order buffers for TensorFlow Lite tensors and copy whole
 * buffers from their marks. They also read vocab files line by line and arrange buffers into the
 * input array and index-keyed output map that runForMultipleInputsOutputs takes.
 */
package com.zennobex.dlengine

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.tensorflow.lite.Interpreter

fun createInputBuf(interpreter: Interpreter, name: String): IOTensorBuf {
    val idx = interpreter.getInputIndex(name)
    val ib = allocateBuf(interpreter.getInputTensor(idx).numBytes())
    return IOTensorBuf(idx, ib)
}

fun createOutputBuf(
    interpreter: Interpreter,
    name: String,
    numBytes: Int
): IOTensorBuf {
    val idx = interpreter.getOutputIndex(name)
    return IOTensorBuf(idx, allocateBuf(numBytes))
}

fun allocateBuf(numBytes: Int): ByteBuffer {
    // The mark at position 0 lets reset return there later, and native byte order matches what the
    // interpreter expects.
    return ByteBuffer.allocate(numBytes).order(ByteOrder.nativeOrder()).also { it.mark() }
}

fun readLines(f: File): List<String> {
    return BufferedReader(FileReader(f)).readLines()
}

fun copyFrom(dst: ByteBuffer, src: ByteBuffer) {
    // Resetting both buffers copies src from its start into dst from its start; put throws if src
    // holds more bytes than dst.
    dst.reset()
    src.reset()
    dst.put(src)
}

// Interpreter inputs are ordered by their tensor index
fun toBufArray(vararg bufs: IOTensorBuf): Array<ByteBuffer> {
    return bufs.toList().sortedBy { it.id }.map { it.buf }.toTypedArray()
}

fun toOutputMap(vararg bufs: IOTensorBuf): Map<Int, ByteBuffer> {
    // Buffers are keyed by output tensor index, and a repeated id keeps the last buffer.
    return bufs.map { it.id to it.buf }.toMap()
}
