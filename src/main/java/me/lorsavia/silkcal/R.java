package me.lorsavia.silkcal;

public final class R {
    public static final class string {
        public static final int CurrencyStringAUD = 2131362331;
        public static final int CurrencyStringBRL = 2131362332;
        public static final int CurrencyStringCAD = 2131362333;
        public static final int CurrencyStringCHF = 2131362334;
        public static final int CurrencyStringCNY = 2131362335;
        public static final int CurrencyStringDKK = 2131362336;
        public static final int CurrencyStringEUR = 2131362337;
        public static final int CurrencyStringGBP = 2131362338;
        public static final int CurrencyStringHKD = 2131362339;
        public static final int CurrencyStringILS = 2131362340;
        public static final int CurrencyStringINR = 2131362341;
        public static final int CurrencyStringJPY = 2131362342;
        public static final int CurrencyStringKRW = 2131362343;
        public static final int CurrencyStringMXN = 2131362344;
        public static final int CurrencyStringNOK = 2131362345;
        public static final int CurrencyStringNZD = 2131362346;
        public static final int CurrencyStringRUB = 2131362347;
        public static final int CurrencyStringSEK = 2131362348;
        public static final int CurrencyStringSGD = 2131362349;
        public static final int CurrencyStringTRY = 2131362350;
        public static final int CurrencyStringUSD = 2131362351;
        public static final int CurrencyStringZAR = 2131362352;
        public static final int sans_serif = 2131362402;
    }

    public static final class dimen {
        public static final int calendar_height = 2131427430;
        public static final int event_dots_radius = 2131427497;
        public static final int header_month_height = 2131427524;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131427534;
        public static final int month_info_text_size = 2131427570;
        public static final int month_title_padding_bottom = 2131427571;
        public static final int selected_day_radius = 2131427595;
        public static final int text_size_day = 2131427615;
        public static final int text_size_day_name = 2131427616;
        public static final int text_size_month = 2131427617;
    }

    public static final class styleable {
        public static final int DayPickerView_calendarHeight = 22;
        public static final int DayPickerView_colorCurrentDay = 0;
        public static final int DayPickerView_colorDayName = 15;
        public static final int DayPickerView_colorMonthName = 14;
        public static final int DayPickerView_colorNormalDay = 13;
        public static final int DayPickerView_colorPreviousDay = 12;
        public static final int DayPickerView_colorSelectedDayBackground = 1;
        public static final int DayPickerView_colorSelectedDayText = 11;
        public static final int DayPickerView_currentDaySelected = 24;
        public static final int DayPickerView_dotColorActivityEvent = 4;
        public static final int DayPickerView_dotColorAvailable = 2;
        public static final int DayPickerView_dotColorCompetition = 6;
        public static final int DayPickerView_dotColorCursus = 10;
        public static final int DayPickerView_dotColorGroup = 9;
        public static final int DayPickerView_dotColorLesson = 5;
        public static final int DayPickerView_dotColorMultiple = 7;
        public static final int DayPickerView_dotColorReservation = 8;
        public static final int DayPickerView_dotColorUnAvailable = 3;
        public static final int DayPickerView_drawRoundRect = 25;
        public static final int DayPickerView_enablePreviousDay = 23;
        public static final int DayPickerView_firstMonth = 26;
        public static final int DayPickerView_headerMonthHeight = 20;
        public static final int DayPickerView_lastMonth = 27;
        public static final int DayPickerView_monthPaddingBottom = 19;
        public static final int DayPickerView_selectedDayRadius = 21;
        public static final int DayPickerView_textSizeDay = 16;
        public static final int DayPickerView_textSizeDayName = 18;
        public static final int DayPickerView_textSizeMonth = 17;
        public static final int[] DayPickerView = {2130772101, 2130772102, 2130772103, 2130772104, 2130772105, 2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113, 2130772114,
                2130772115, 2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123, 2130772124, 2130772125, 2130772126, 2130772127, 2130772128, 2130772129};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RecyclerView = {16842948, 2130772238, 2130772239, 2130772240, 2130772241};
    }

    public static final class color {
        public static final int current_day_background = 2131689545;
        public static final int dot_color_activityevent = 2131689564;
        public static final int dot_color_available = 2131689565;
        public static final int dot_color_competition = 2131689566;
        public static final int dot_color_cursus = 2131689567;
        public static final int dot_color_group = 2131689568;
        public static final int dot_color_lesson = 2131689569;
        public static final int dot_color_multiple = 2131689570;
        public static final int dot_color_reservation = 2131689571;
        public static final int dot_color_unavailable = 2131689572;
        public static final int month_day_label_text = 2131689622;
        public static final int normal_day = 2131689624;
        public static final int normal_month = 2131689625;
        public static final int selected_day_background = 2131689657;
        public static final int selected_day_text = 2131689658;
        public static final int weekends_day = 2131689707;
    }
}
