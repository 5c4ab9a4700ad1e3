/*
 * Declares one callback that receives a chosen date as year, month and day integers.
 */
package me.lorsavia.silkcal;

public interface DatePickerController {
    @SuppressWarnings({"UnusedParameters", "EmptyMethod"})
    void onDayOfMonthSelected(int year, int month, int day);
}
