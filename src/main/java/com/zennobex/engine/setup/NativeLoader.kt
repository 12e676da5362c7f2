/*
 * Loads the two native libraries, skipping each load once its flag is set. Each loader checks its
 * flag, calls System.loadLibrary, and sets the flag only after the load returns. A failed load is
 * therefore logged and retried on the next call. The public setters can mark a library as loaded
 * without loading it, and later load calls then skip it.
 */
package com.zennobex.engine.setup

import android.util.Log

class NativeLoader {

    companion object {
        private var zenginedictLoaded = false;
        private var picaLoaded = false;

        fun setZenginedictLoaded(value: Boolean) {
            zenginedictLoaded = value;
        }

        fun getZenginedictLoaded(): Boolean {
            return zenginedictLoaded;
        }

        fun setPicaLoaded(value: Boolean) {
            picaLoaded = value;
        }

        fun getPicaLoaded(): Boolean {
            return picaLoaded;
        }

        fun loadZenginedict() {
            if (!getZenginedictLoaded()) {
                val LIB_NAME = "zenginedict"
                try {
                    System.loadLibrary(LIB_NAME)
                    setZenginedictLoaded(true)
                    Log.d("LibLoader", "Load native library $LIB_NAME")
                } catch (e: UnsatisfiedLinkError) {
                    Log.e("LibLoader", "Could not load native library $LIB_NAME", e)
                }
            }
        }

        fun loadPiccaJni() {
            if (!getPicaLoaded()) {
                val LIB_NAME = "picca_jni"
                try {
                    System.loadLibrary(LIB_NAME)
                    setPicaLoaded(true)
                    Log.d("LibLoader", "Load native library $LIB_NAME")
                } catch (e: UnsatisfiedLinkError) {
                    Log.e("LibLoader", "Could not load native library $LIB_NAME", e)
                }
            }
        }
    }

}
