/*
 * Pairs a list of integer codes with a float cost and a ByteBuffer state.
 */
package com.zennobex.dlengine

import java.nio.ByteBuffer

data class BeamNode(val codes: List<Int>, val cost: Float, val state: ByteBuffer)
