/*
 * Flattens a list of keys into five parallel arrays of code, x, y, width and height, and keeps the
 * grid and cell dimensions alongside them. The fromKeys factory filters the keys first and then
 * passes the survivors to the constructor. Entry i of every array describes the same key, in the
 * order of the list given.
 */
package com.zennobex.keyboardview.keyboard;

import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.keyboard.ProximityInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KeyProximityArrays {
    public final int gridWidth;
    public final int gridHeight;
    public final int cellWidth;
    public final int cellHeight;
    private final int[] codes;
    private final int[] xCoords;
    private final int[] yCoords;
    private final int[] widths;
    private final int[] heights;

    public KeyProximityArrays(final ArrayList<Key> gridNeighborKeys,
            final int gridWidth, final int gridHeight,
            final int cellWidth, final int cellHeight) {
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        // Every array is sized to the key count, so one index lines up across all five.
        codes = new int[gridNeighborKeys.size()];
        xCoords = new int[gridNeighborKeys.size()];
        yCoords = new int[gridNeighborKeys.size()];
        widths = new int[gridNeighborKeys.size()];
        heights = new int[gridNeighborKeys.size()];
        for (int i = 0; i < gridNeighborKeys.size(); i++) {
            final Key key = gridNeighborKeys.get(i);
            // Character.toLowerCase(int) maps letter code points to lowercase, so a shifted letter
            // key stores the same code as its lowercase form.
            codes[i] = Character.toLowerCase(key.getCode());
            xCoords[i] = key.getX();
            yCoords[i] = key.getY();
            widths[i] = key.getWidth();
            heights[i] = key.getHeight();
        }
    }

    /**
     * The filter keeps the input order, so the arrays follow the order of sortedKeys.
     */
    public static KeyProximityArrays fromKeys(
            @Nonnull final List<Key> sortedKeys,
            final int gridWidth, final int gridHeight,
            final int cellWidth, final int cellHeight) {
        final ArrayList<Key> proximityKeys = new ArrayList<>();
        for (final Key key : sortedKeys) {
            // 44 is the comma key code
            if (ProximityInfo.needsProximityInfo(key) && key.getCode() != Constants.CODE_COMMA) {
                proximityKeys.add(key);
            }
        }
        return new KeyProximityArrays(proximityKeys, gridWidth, gridHeight, cellWidth, cellHeight);
    }

}
