/*
 * Holds an immutable pair of ints, an engine type and a version, and bases equality, hashing and
 * string form on both.
 */
package com.zennobex.engine;

public final class EngineInfo {
    private final int type;
    private final int version;

    public EngineInfo(int type, int version) {
        this.type = type;
        this.version = version;
    }

    public final int type() {
        return this.type;
    }

    public final int version() {
        return this.version;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof EngineInfo) {
                EngineInfo that = (EngineInfo) other;
                if (this.type == that.type && this.version == that.version) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines both fields as type*31+version, so equal objects hash alike. For example, type
        // 2 with version 5 gives 67.
        return (this.type * 31) + this.version;
    }

    @Override
    public String toString() {
        return "EngineInfo(type=" + this.type + ", version=" + this.version + ")";
    }
}
