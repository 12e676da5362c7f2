/*
 * Builds a new read-only list holding codes followed by code; the input list is not changed.
 */
package com.zennobex.dlengine

fun appendCode(codes: List<Int>, code: Int) =
    arrayListOf<Int>().let { buffer ->
        buffer.addAll(codes)
        buffer.add(code)
        buffer.toList()
    }
