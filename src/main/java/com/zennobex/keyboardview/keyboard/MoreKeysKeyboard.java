/*
 * Lays out a source key's more keys as a small grid keyboard placed over that key.
 * MoreKeysKeyboardBuilder loads the base keyboard's more-keys template and picks a key width and
 * height. It then calls MoreKeysParams.setup, which fixes the row and column counts, how many
 * columns sit left and right of the first key, the key step and the total size. build() then
 * places key i in row i / mColumns: x comes from getKeyX via getOffsetForIndex, and y comes from
 * getRowY. When a divider gap is set, build() adds a spacer beside each key that is not at offset
 * 0. setup must run before build, because every position read in build depends on the fields setup
 * writes.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.graphics.Paint;

import com.zennobex.inputmethod.latin.common.StringUtils;
import com.zennobex.inputmethod.latin.utils.TypefaceUtils;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.custom.CustomKey;
import com.zennobex.keyboardview.keyboard.custom.CustomKeyData;
import com.zennobex.keyboardview.keyboard.internal.EmojiMoreKey;
import com.zennobex.keyboardview.keyboard.internal.KeyboardBuilder;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * This class represents a supplemental keyboard for more keys, which is shown as a more keys
 * panel.
 */
public final class MoreKeysKeyboard extends Keyboard {
    /**
     * Offset 0 puts a key at getLeftPadding(), so this value is the horizontal center of the first
     * more key's column, ignoring any last-row shift.
     */
    private final int centerX;

    MoreKeysKeyboard(final MoreKeysParams params) {
        super(params);
        centerX=params.getLeftPadding() + params.mDefaultKeyWidth / 2;
    }

    public int getCenterX() {
        return centerX;
    }

    /**
     * Fills the mGap-wide strip beside a placed more key in build(), at full row height.
     */
    public static class MoreKeysSpacer extends Key.Spacer {
        public MoreKeysSpacer(final KeyboardParams params, final int x, final int y,
                              final int width, final int height) {
            super(params, x, y, width, height);
        }
    }

    /**
     * This builder takes a parent key and lays out its more keys into a more keys keyboard.
     */
    public static class MoreKeysKeyboardBuilder extends KeyboardBuilder<MoreKeysParams> {
        private final Key sourceKey; // The key that this is appearing on top of

        public MoreKeysKeyboardBuilder(final Context context, final Key sourceKey, final Keyboard baseKeyboard,
                                       final boolean isSingleRow, final int minKeyWidth, final int minKeyHeightIfFixedRow,
                                       final Paint paint) {
            super(context, new MoreKeysParams());
            // We should load the layout first thing so that mParams is populated properly.
            load(baseKeyboard.mMoreKeysTemplate, baseKeyboard.mId);
            // Halving the base keyboard's vertical gap happens before the key height is chosen,
            // because the single-row height below adds this halved value.
            mParams.mVerticalGap = baseKeyboard.mVerticalGap / 2;
            this.sourceKey = sourceKey;
            final int keyHeight;
            final int keyWidth;
            // The row height includes the gap, and setup subtracts mVerticalGap once from the
            // total height. Example: minKeyHeightIfFixedRow 100 with a base gap of 20 gives
            // mVerticalGap 10, so keyHeight is 110.
            if (isSingleRow) {
                keyHeight = minKeyHeightIfFixedRow + mParams.mVerticalGap;
            } else {
                keyHeight = baseKeyboard.mMostCommonKeyHeight;
            }
            if (!isSingleRow) {
                // keyWidth grows to fit the widest more key label.
                float labelPadding = context.getResources().getDimension(
                        R.dimen.config_more_keys_keyboard_key_horizontal_padding);
                if (sourceKey.hasLabelsInMoreKeys()) {
                    // Labels in the more keys widen the padding by 20% of the default key width.
                    // Example: a default width of 100 adds 20 to the dimension resource value.
                    labelPadding += (mParams.mDefaultKeyWidth * 0.2f);
                }
                keyWidth = maxLabelWidth(sourceKey, mParams.mDefaultKeyWidth, labelPadding, paint);
            } else {
                // Otherwise the given key width is used.
                keyWidth = minKeyWidth;
            }
            // The divider is 20% of the key width, for example 22 for keyWidth 110. It is passed
            // to setup as horizontalGap, becomes mGap, and so widens every key step and triggers
            // the spacers in build(). setup also receives the source key's center x, which bounds
            // how many columns fit on each side.
            final int divider = sourceKey.needsDividersInMoreKeys()
                    ? (int) (keyWidth * 0.2f) : 0;
            // The more keys keyboard is aligned to the center of the parent key.
            this.mParams.setup(sourceKey.getMoreKeysLength(),
                    sourceKey.getMoreKeysColumnNumber(), keyWidth, keyHeight,
                    sourceKey.getX() + sourceKey.getWidth() / 2, baseKeyboard.mId.mWidth,
                    sourceKey.isMoreKeysFixedColumn(), sourceKey.isMoreKeysFixedOrder(),
                    divider);
        }

        /**
         * The result is never below defaultKeyWidth. Null labels and labels of one code point are
         * skipped, so only longer labels can widen the key. Example: default 100, measured label
         * 130 and padding 24 give 154.
         */
        private static int maxLabelWidth(final Key key, final int defaultKeyWidth,
                                         final float padding, final Paint paint) {
            // Custom keys keep the default key width.
            if (key instanceof CustomKey) {
                return defaultKeyWidth;
            }
            int width = defaultKeyWidth;
            for (final EmojiMoreKey moreKey : key.getMoreKeys()) {
                final String label = moreKey.getLabel();
                if (label == null || StringUtils.codePointCount(label) <= 1) continue;
                width = Math.max(width, (int)(TypefaceUtils.getStringWidth(label, paint) + padding));
            }
            return width;
        }

        @Nonnull
        @Override
        public MoreKeysKeyboard build() {
            // Both branches lay keys out the same way. The CustomKey branch reads CustomKeyData
            // entries; the other reads the EmojiMoreKey array. Keys are numbered row-major, so
            // with mColumns 4 the index 5 lands in row 1, column 1.
            final MoreKeysParams params = mParams;
            final int moreKeyLabelFlags = sourceKey.getMoreKeyLabelFlags();
            if (sourceKey instanceof CustomKey) {
                final ArrayList<CustomKeyData> moreKeyData = ((CustomKey) sourceKey).getMoreKeyData();
                for (int i = 0; i < moreKeyData.size(); i++) {
                    final CustomKeyData moreKey = moreKeyData.get(i);
                    final int row = i / params.mColumns;
                    final int x = params.getKeyX(i, row);
                    final int y = params.getRowY(row);
                    final CustomKey key=CustomKey.create(moreKey,x,y,moreKeyLabelFlags,params);
                    params.markEdges(key, row);
                    params.onAddKey(key);
                    final int offsetForIndex=params.getOffsetForIndex(i);
                    // A key right of offset 0 gets its spacer just before its left edge (x -
                    // mGap). A key left of offset 0 gets it just after its right edge (x + key
                    // width). Example: with step 110 and gap 10, a key at x 330 with offset 1 gets
                    // a spacer at 320. The key at offset 0 gets no spacer.
                    if (params.mGap > 0 && offsetForIndex != 0) {
                        final int x_spacer = offsetForIndex > 0 ? x - params.mGap : x + params.mDefaultKeyWidth;
                        final MoreKeysSpacer spacer = new MoreKeysSpacer(params,x_spacer,y,params.mGap,params.mDefaultRowHeight);
                        params.onAddKey(spacer);
                    }
                }
            } else {
                final EmojiMoreKey[] moreKeys = sourceKey.getMoreKeys();
                for (int i = 0; i < moreKeys.length; i++) {
                    final EmojiMoreKey moreKey = moreKeys[i];
                    final int row = i / params.mColumns;
                    final int x = params.getKeyX(i, row);
                    final int y = params.getRowY(row);
                    final Key key = moreKey.buildKey(x,y,moreKeyLabelFlags,params);
                    params.markEdges(key, row);
                    params.onAddKey(key);
                    final int offsetForIndex = params.getOffsetForIndex(i);
                    // Same spacer rule as the CustomKey branch: it is skipped when mGap is 0 or
                    // the key sits at offset 0.
                    if (params.mGap>0 && offsetForIndex != 0){
                        final int x_spacer = offsetForIndex > 0 ? x - params.mGap : x + params.mDefaultKeyWidth;
                        final MoreKeysSpacer spacer = new MoreKeysSpacer(params,x_spacer,y,params.mGap,params.mDefaultRowHeight);
                        params.onAddKey(spacer);
                    }
                }
            }
            // The keyboard takes its keys and sizes from params, which onAddKey has filled above.
            return new MoreKeysKeyboard(params);
        }
    }

    /**
     * mLeftCount is the number of columns left of the first key. mRightCount counts the first
     * key's column plus those to its right. mKeyStep is the key width plus mGap. mLastRowOffset is
     * 0 or -1 and shifts the last row by half a key step.
     */
    static class MoreKeysParams extends KeyboardParams {

        public MoreKeysParams() {
        }

        public int mRows;
        public int mColumns;
        int mLastRowOffset;
        public int mLastRowColumns;
        public int mLeftCount;
        public int mRightCount;
        public int mKeyStep;
        public int mGap;
        public boolean mFixedOrder;

        /**
         * Returns -1 only when all of these hold: there are several rows, the last row has more
         * than one key, mColumns and mLastRowColumns differ in parity, there is at least one left
         * column, and mRightCount is not 1. Example: 5 columns, a last row of 2, left 2 and right
         * 3 gives -1; a last row of 1 gives 0.
         */
        private int getLeftParityShift() {
            // When more keys keyboard has multiple rows, we will try to keep the top left key
            // and the bottom left key peddled left or right consistently.
            return (mRows == 1 || mLastRowColumns == 1 || mColumns % 2 == mLastRowColumns % 2
                    || mLeftCount == 0 || mRightCount == 1) ? 0 : -1;
        }

        /**
         * Starts from min(maxKeys, maxColumns) and drops columns while the last row would have at
         * least mRows empty slots. Example: 7 keys, 5 columns and mRows 2: 5 columns leave 3
         * empty, so 4 are tried, leaving 1 empty, and 4 is returned.
         */
        private int findColumnCount(final int maxKeys, final int maxColumns) {
            int best = Math.min(maxKeys,maxColumns);
            while (getPadding(maxKeys,best) >= mRows) --best;
            return best;
        }

        /**
         * Used for fixed-order layouts. Returns -1 only with several rows, an even last-row count
         * smaller than mColumns, at least one left column, and mRightCount other than 1. Otherwise
         * it returns 0.
         */
        private int getRightParityShift() {
            // When more keys keyboard has multiple rows, we will try to keep the top right key
            // and the bottom right key peddled left or right consistently.
            return (mRows == 1 || mLastRowColumns % 2 == 1 || mLastRowColumns == mColumns
                    || mLeftCount == 0 || mRightCount == 1) ? 0 : -1;
        }

        /**
         * The first key of each row is at offset 0. Later columns fill right slots 1 up to
         * mRightCount - 1 and left slots -1 down to -leftCount, alternating right then left. In
         * the last row, leftCount includes mLastRowOffset, so a -1 shift removes one left slot.
         * rightCount_now counts every placed key on either side. Example: left 2, right 3 maps
         * columns 1, 2, 3, 4 to offsets 1, -1, 2, -2.
         */
        private int computeOffset(final int index) {
            final int column = index % mColumns;
            final int row = index / mColumns;
            int leftCount = mLeftCount;
            if (isLastRow(row))
                leftCount+=mLastRowOffset;
            if (column == 0) return 0;
            int offset = 0;

            int rightCount_now = 0;
            int leftCount_now = 0;
            int offset_now = 1;
            // Place keys alternately to the right and to the left of the first key.
            while (true) {
                if (offset_now<mRightCount){
                    rightCount_now+=1;
                    offset=offset_now;
                    offset_now+=1;
                }
                if (rightCount_now>=column) break;
                if (leftCount_now<leftCount){
                    leftCount_now+=1;
                    offset=-leftCount_now;
                    rightCount_now+=1;
                }
                if (rightCount_now>=column) break;
            }
            return offset;
        }

        // Returns the number of empty slots in the last row when the keys are laid out
        // in the given number of columns.
        private static int getPadding(final int keys, final int maxColumns) {
            // Example: 7 keys in 5 columns leave a remainder of 2, so there are 3 empty slots.
            final int remainder = keys % maxColumns;
            return remainder == 0 ? 0 : maxColumns - remainder;
        }

        /**
         * In fixed order, the keys of a full row run left to right, and column mLeftCount lands at
         * offset 0. The last row is centered around offset 0 by its own count and nudged when one
         * side has too few slots. Example: 5 columns, left 2, right 3 and a last row of 3 gives
         * orphans 1. Neither adjustment applies, so columns 0, 1, 2 map to offsets -1, 0, 1.
         */
        private int getCenteredKeyOffset(int index) {
            final int column = index % mColumns;
            final int row = index / mColumns;
            if (!isLastRow(row)){
                return column-mLeftCount;
            }
            final int orphans = mLastRowColumns - (1 + mLastRowColumns / 2);
            final int firstRowOffset = column - orphans;
            final int leftCount = mLeftCount + mLastRowOffset;
            final int rightCount = mRightCount - 1;
            // mid should be the leftest index of the middle block of keys
            final int mid = mLastRowColumns / 2;
            if (rightCount < mid) {
                return firstRowOffset - (mid - rightCount); // Handle small number of keys
            } else if (leftCount < orphans) {
                return firstRowOffset + (orphans - leftCount);

            }
            return firstRowOffset;
        }

        private boolean isLastRow(int row) {
            // A single-row keyboard has no last row in this sense, so it never gets a last-row
            // shift or a bottom-edge mark.
            return mRows > 1 && row == mRows - 1;
        }

        public int getLeftPadding() {
            // This is the x of the offset-0 column: every left column's step plus the params' left
            // padding, minus the resized left padding.
            return mLeftCount * mKeyStep + mLeftPadding - mResizedLeftPadding;
        }

        int getOffsetForIndex(final int index) {
            return mFixedOrder ? getCenteredKeyOffset(index)
                    : computeOffset(index);
        }

        public int getKeyX(final int index, final int row) {
            final int offset = getOffsetForIndex(index);
            // Example: step 110, left count 2 and zero padding give a base of 220, so offset -1
            // lands at 110. In the last row, a mLastRowOffset of -1 moves it to 55, using integer
            // half steps.
            int x = offset * mKeyStep + getLeftPadding();
            if (isLastRow(row)) {
                // Align left edge of the left biggest centered keys block in the last row.
                x += mLastRowOffset * (mKeyStep / 2);
            }
            return x;
        }

        public void setup(final int numKeys, final int numColumns,
                          final int keyWidth, final int keyHeight, final int coordXInParent,
                          final int keyboardWidth, final boolean fixedColumnOrder,
                          final boolean fixedOrder, final int horizontalGap) {
            mFixedOrder = fixedOrder;
            // Only min(numKeys, numColumns) keys need to fit across, because fewer keys than the
            // requested columns never use the extra columns.
            if (keyboardWidth / keyWidth < Math.min(numKeys,numColumns)) {
                // Keyboard is too small to hold keys for the number of requested columns.
                throw new IllegalArgumentException("Keyboard is too small to hold more keys: "
                        + keyboardWidth + " " + keyWidth + " " + numKeys + " " + numColumns);
            }
            mDefaultKeyWidth = keyWidth;
            mDefaultRowHeight = keyHeight;
            // mRows is the ceiling of numKeys / numColumns for the requested column count.
            // findColumnCount compares against this value when it narrows the columns.
            mRowCount = mRows = (numKeys + numColumns - 1) / numColumns;

            mColumns = fixedColumnOrder ? Math.min(numKeys, numColumns)
                    : findColumnCount(numKeys, numColumns);
            mLastRowColumns = numKeys % mColumns == 0 ? mColumns : numKeys % mColumns;
            int leftCount = (mColumns - 1) / 2;
            int rightCount = mColumns - leftCount;
            // Bound the column counts to the space we have
            int maxLeft = coordXInParent / keyWidth;
            int maxRight = ((keyboardWidth - coordXInParent) / keyWidth) + 1;
            if (leftCount > maxLeft) {
                leftCount = maxLeft;
                rightCount = mColumns - leftCount;
            } else if (rightCount > maxRight) {
                rightCount = maxRight;
                leftCount = mColumns - rightCount;
            }
            // The push runs whenever a side ends up exactly at its bound, even if it was not
            // clipped. Example: 5 columns, keyWidth 100, center 150 and width 1000: left is
            // clipped from 2 to 1 (right becomes 4), equals maxLeft, and is pushed to 0 with right
            // 5. With center 250, left 2 already equals maxLeft and becomes 1.
            if (maxLeft == leftCount && leftCount > 0) {
                // push a column to the right if we can
                leftCount = leftCount - 1;
                rightCount = rightCount + 1;
            }
            if (maxRight == rightCount && rightCount > 1) {
                // push a column to the left if we can
                rightCount = rightCount - 1;
                leftCount = leftCount + 1;
            }
            mLeftCount = leftCount;
            mRightCount = rightCount;
            // The shift has to be computed after mLeftCount and mRightCount are stored, because
            // both parity checks read them.
            mLastRowOffset = fixedOrder ? getRightParityShift() : getLeftParityShift();

            mGap = horizontalGap;
            mKeyStep = mDefaultKeyWidth + mGap;
            // The width has no trailing gap. Example: 4 columns with step 110 and gap 10 give 430.
            mBaseWidth = mOccupiedWidth = mColumns * mKeyStep - mGap;
            mBaseHeight = mOccupiedHeight = mRows * mDefaultRowHeight - mVerticalGap
                    + mTopPadding + mBottomPadding;
        }

        public void markEdges(final Key key, final int row ){
            // Row 0 is marked as the top edge even though getRowY places it lowest.
            if (row == 0) {
                key.markAsTopEdge(this);
            }
            if (isLastRow(row)) {
                key.markAsBottomEdge(this);
            }
        }

        public int getRowY(final int row) {
            // Row 0 is placed at the bottom and later rows go upward. Example: 2 rows of height
            // 110 with top padding 0 put row 0 at y 110 and row 1 at y 0.
            return (mRows-1-row) * mDefaultRowHeight + mTopPadding;
        }
    }
}
