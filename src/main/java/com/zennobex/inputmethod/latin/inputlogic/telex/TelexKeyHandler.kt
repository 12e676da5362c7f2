package com.zennobex.inputmethod.latin.inputlogic.telex

class TelexKeyHandler {

    companion object {

        // Replaces the buffer with the Telex conversion, or appends the raw key when nothing converts
        fun handleKey(keyCode: Int, sb: StringBuilder?) {
            if (sb == null)
                return
            val instance = TelexKeyUnicodeConverter.getInstance(false)
            val res = instance.convertCurrentStringFromKey(sb.toString(), keyCode.toChar())
            if (!res.isNullOrEmpty()) {
                // A non-empty result replaces the whole buffer, not just its tail; null or empty
                // means no conversion applied.
                sb.setLength(0)
                sb.append(res)
            } else {
                sb.append(keyCode.toChar())
            }
        }
    }
}
