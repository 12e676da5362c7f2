/*
 * Declares an empty final class with no fields or methods.
 */
package com.zennobex.engine;

public final class EngineHelper {
}
