package ir.zalnetia.rayBizManager_qazvin.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.zalnetia.rayBizManager_qazvin.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day pickers in the Persian (Jalali) calendar, starting at today's date.
 */
public class PersianDatePicker extends LinearLayout {

    private static final int YEAR_RANGE = 100;

    private NumberPicker yearNumberPicker, monthNumberPicker, dayNumberPicker;

    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.sl_persian_date_picker, this);

        yearNumberPicker = (NumberPicker) findViewById(R.id.yearNumberPicker);
        monthNumberPicker = (NumberPicker) findViewById(R.id.monthNumberPicker);
        dayNumberPicker = (NumberPicker) findViewById(R.id.dayNumberPicker);

        PersianDate today = PersianDate.fromGregorian(Calendar.getInstance());

        yearNumberPicker.setMinValue(today.year - YEAR_RANGE);
        yearNumberPicker.setMaxValue(today.year + YEAR_RANGE);
        yearNumberPicker.setValue(today.year);
        yearNumberPicker.setWrapSelectorWheel(false);

        monthNumberPicker.setMinValue(1);
        monthNumberPicker.setMaxValue(12);
        monthNumberPicker.setValue(today.month);

        dayNumberPicker.setMinValue(1);
        dayNumberPicker.setMaxValue(PersianDate.daysInMonth(today.year, today.month));
        dayNumberPicker.setValue(today.day);

        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayNumberPicker.setMaxValue(PersianDate.daysInMonth(yearNumberPicker.getValue(), monthNumberPicker.getValue()));
            }
        };
        yearNumberPicker.setOnValueChangedListener(monthLength);
        monthNumberPicker.setOnValueChangedListener(monthLength);
    }

    public PersianDate getDisplayPersianDate() {
        return new PersianDate(yearNumberPicker.getValue(), monthNumberPicker.getValue(), dayNumberPicker.getValue());
    }

    public static class PersianDate {
        final int year, month, day;

        PersianDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public String getPersianShortDate() {
            return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
        }

        // Arithmetic calendar: 33-year cycles of 12053 days, each made of eight 4-year blocks of
        // 1461 days (the first year of a block is the leap year) and one 365-day year.
        static PersianDate fromGregorian(Calendar calendar) {
            int gy = calendar.get(Calendar.YEAR);
            int gm = calendar.get(Calendar.MONTH) + 1;
            int gd = calendar.get(Calendar.DAY_OF_MONTH);
            int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
            int gy2 = (gm > 2) ? (gy + 1) : gy;
            long days = 355666L + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                    + gd + daysBeforeMonth[gm - 1];
            int jy = (int) (-1595 + 33 * (days / 12053));
            days %= 12053;
            jy += 4 * (days / 1461);
            days %= 1461;
            if (days > 365) {
                jy += (days - 1) / 365;
                days = (days - 1) % 365;
            }
            int jm, jd;
            if (days < 186) {
                jm = 1 + (int) (days / 31);
                jd = 1 + (int) (days % 31);
            } else {
                jm = 7 + (int) ((days - 186) / 30);
                jd = 1 + (int) ((days - 186) % 30);
            }
            return new PersianDate(jy, jm, jd);
        }

        static int daysInMonth(int year, int month) {
            if (month <= 6) {
                return 31;
            }
            if (month <= 11) {
                return 30;
            }
            int r = ((year + 1595) % 33 + 33) % 33;
            return (r % 4 == 0 && r <= 28) ? 30 : 29;
        }
    }
}
