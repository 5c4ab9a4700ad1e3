package com.eldevio.anwb_birdy.api.models.schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a pro's schedule (date as yyyy-MM-dd) with its time blocks; built by hand.
 */
public class ScheduleDate {
    private String date;
    private List<TimeBlock> allTimeBlocks = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<TimeBlock> getAllTimeBlocks() {
        return allTimeBlocks;
    }

    public void setAllTimeBlocks(List<TimeBlock> allTimeBlocks) {
        this.allTimeBlocks = allTimeBlocks;
    }
}
