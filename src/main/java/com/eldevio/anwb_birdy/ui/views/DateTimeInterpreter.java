/*
 * Declares formatting hooks that turn a Calendar day into header date text and an int into time
 * text.
 */
package com.eldevio.anwb_birdy.ui.views;

import java.util.Calendar;

public interface DateTimeInterpreter {
    /**
     * 添加标题日期格式
     */
    public String interpretDate(Calendar day);

    /**
     * 添加时间格式化
     */
    public String interpretTime(int year);
}
