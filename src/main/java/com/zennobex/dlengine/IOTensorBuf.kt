/*
 * Pairs a tensor index with its buffer; copyIn overwrites the buffer from its mark and rewind
 * returns the position to that mark.
 */
package com.zennobex.dlengine

import java.nio.ByteBuffer

data class IOTensorBuf(val id: Int, val buf: ByteBuffer) {
    fun copyIn(src: ByteBuffer) {
        copyFrom(buf, src)
    }

    fun rewind() {
        buf.reset()
    }
}
