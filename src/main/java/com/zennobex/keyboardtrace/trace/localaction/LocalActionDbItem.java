/*
 * Holds one row of per-day input counters, stamped with the current local date when created and
 * able to tell whether that stored date is still today. Every counter starts at zero.
 */
package com.zennobex.keyboardtrace.trace.localaction;

import java.util.Calendar;
import java.util.TimeZone;

public class LocalActionDbItem {

    /** 主键id自增 */
    public long id;

    /** 年 */
    public int year = 0;

    /** 月 */
    public int month = 0;

    /** 日 */
    public int day = 0;

    /** 选中联想词上屏次数 */
    public long commitSuggestionCount = 0;

    /** 选中纠错词上屏次数 */
    public long commitCorrectedSuggestionCount = 0;

    /** 选中补全词上屏次数 */
    public long commitCompletedSuggestionCount = 0;

    /** 选中预测词上屏次数 */
    public long commitPredictedSuggestionCount = 0;

    /** 滑行输入成功次数 */
    public long slideInputLength = 0;

    /** 滑行输入时选中联想词上屏次数 */
    public long slideInputCommitSuggestionCount = 0;

    /** 普通点击输入按键次数 */
    public long keyTapCount = 0;

    /** 补全词总长度 */
    public long completedSuggestionCharCount = 0;

    /** 发送表情次数 */
    public long sentEmojiCount = 0;

    /** 发送图片次数 */
    public long sentImageCount = 0;


    public LocalActionDbItem() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March is stored as 2.
        month = calendar.get(Calendar.MONTH);
        // The day is stored one above the calendar day: on 5 March it becomes 6. isToday applies
        // the same shift, so the two stay comparable.
        day = calendar.get(Calendar.DAY_OF_MONTH) + 1;
    }

    public static LocalActionDbItem create() {
        return new LocalActionDbItem();
    }

    public boolean isToday() {
        // The date is recomputed in the default time zone, so a change of zone between creation
        // and this call can change the result.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH) + 1;
        // All three parts must match; the id and the counters play no part.
        return this.year == year && this.month == month && this.day == day;
    }

    @Override
    public String toString() {
        // Prints the id and counters but not the stored date.
        return "LocalActionDbItem{" +
                "id=" + id +
                ", commitSuggestionCount=" + commitSuggestionCount +
                ", commitCorrectedSuggestionCount=" + commitCorrectedSuggestionCount +
                ", commitCompletedSuggestionCount=" + commitCompletedSuggestionCount +
                ", commitPredictedSuggestionCount=" + commitPredictedSuggestionCount +
                ", slideInputLength=" + slideInputLength +
                ", slideInputCommitSuggestionCount=" + slideInputCommitSuggestionCount +
                ", keyTapCount=" + keyTapCount +
                ", completedSuggestionCharCount=" + completedSuggestionCharCount +
                ", sentEmojiCount=" + sentEmojiCount +
                ", sentImageCount=" + sentImageCount +
                '}';
    }
}
