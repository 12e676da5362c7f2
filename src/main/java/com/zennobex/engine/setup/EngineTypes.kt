/*
 * Supplies a fixed list of five engine descriptors, pairing each engine id 0 to 4 with a level.
 * Engine 0 gets level 2 and the rest get level 1.
 */
package com.zennobex.engine.setup

import com.zennobex.engine.EngineInfo

class EngineTypes {

    companion object {

        private var level0 = 2
        private var level1 = 1
        private var level2 = 1
        private var level3 = 1
        private var level4 = 1

        /**
         * Built once from the level values at companion initialization, so the same list instance
         * is returned on every call.
         */
        private val engines = listOf(
            EngineInfo(0, level0),
            EngineInfo(1, level1),
            EngineInfo(2, level2),
            EngineInfo(3, level3),
            EngineInfo(4, level4)
        )

        fun getEngines(): List<EngineInfo> {
            return engines;
        }
    }

}
