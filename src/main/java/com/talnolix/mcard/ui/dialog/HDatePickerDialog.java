/*
 * A dialog that wraps the layout's DatePicker. Callers set the title, start date, date range, day
 * visibility and listener first; onCreate reads these fields when the dialog is first shown, so it
 * must come after them. The static helpers build one, configure it, show it and return it. The
 * right button reports the picked year, the zero-based month and the day to the listener, and
 * every click dismisses the dialog. The day may come from the day spinner's own text field when
 * that field can be found.
 */
package com.talnolix.mcard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ai.mcard.AmountFormat;
import com.talnolix.mcard.R;
import com.google.zxing.client.android.encode.BarcodeEncoder;

import java.util.Calendar;

public class HDatePickerDialog extends Dialog implements View.OnClickListener {
    public DatePicker dpPicker;
    public EditText etDay;
    public int dayOfMonth;
    public boolean isShowDay = true;
    public boolean isShowTitle;
    public OnDateChangedListener listener;
    public long maxDate;
    public long minDate;
    /**
     * Zero-based, as in Calendar.MONTH and DatePicker.
     */
    public int monthOfYear;
    public String title;
    public int year;

    public HDatePickerDialog(Context context) {
        super(context, R.style.Dialog);
        setCancelable(true);
    }

    public void setShowTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public void setShowTitle(boolean isShowTitle, String title) {
        this.isShowTitle = isShowTitle;
        this.title = title;
    }

    public void init(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public void setPeriod(long minDate, long maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public void setShowDay(boolean isShowDay) {
        this.isShowDay = isShowDay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_datepicker);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (this.isShowTitle) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            tvTitle.setVisibility(0);
            tvTitle.setText(this.title);
        } else {
            tvTitle.setVisibility(8);
        }
        this.dpPicker = (DatePicker) findViewById(R.id.dpPicker);
        // Any year of 0 or below means no start date was given, so the picker starts on today:
        // fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH.
        if (this.year > 0) {
            this.dpPicker.init(this.year, this.monthOfYear, this.dayOfMonth, null);
        } else {
            Calendar calendar = Calendar.getInstance();
            this.year = calendar.get(1);
            this.monthOfYear = calendar.get(2);
            this.dayOfMonth = calendar.get(5);
            this.dpPicker.init(this.year, this.monthOfYear, this.dayOfMonth, null);
        }
        // Look up the picker's internal day spinner through system resource ids
        int daySpinnerId = Resources.getSystem().getIdentifier(AmountFormat.xorDecode(""), BarcodeEncoder.decodeString(""), AmountFormat.xorDecode(""));
        View daySpinner = this.dpPicker.findViewById(daySpinnerId);
        // When no day spinner is found, the day settings have no effect and the picker stays as
        // laid out.
        if (daySpinner != null) {
            if (this.isShowDay) {
                if (daySpinner instanceof NumberPicker) {
                    // Keeps the spinner's text field so onClick can read the day shown in it.
                    int dayFieldsId = Resources.getSystem().getIdentifier(BarcodeEncoder.decodeString(""), AmountFormat.xorDecode(""), BarcodeEncoder.decodeString(""));
                    View dayNumberPickerView = ((NumberPicker) daySpinner).findViewById(dayFieldsId);
                    if (dayNumberPickerView != null && (dayNumberPickerView instanceof EditText)) {
                        this.etDay = (EditText) dayNumberPickerView;
                    }
                }
            } else {
                // Hides only the day column; the picker still holds a day value.
                daySpinner.setVisibility(View.GONE);
            }
        }
        // setMinDate and setMaxDate need API 11. A bound of 0 or below is left unset.
        if (Build.VERSION.SDK_INT > 10) {
            if (this.minDate > 0) {
                this.dpPicker.setMinDate(this.minDate);
            }
            if (this.maxDate > 0) {
                this.dpPicker.setMaxDate(this.maxDate);
            }
        }
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnRight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click on any other view, or with no listener set, only dismisses the dialog.
        if (v.getId() == R.id.btnRight && this.listener != null) {
            int nDay = this.dpPicker.getDayOfMonth();
            if (this.etDay != null) {
                try {
                    // The field's text overrides getDayOfMonth; text that is not a number leaves
                    // the picker's day in place.
                    nDay = Integer.parseInt(this.etDay.getText().toString());
                } catch (Exception e) {
                }
            }
            this.listener.onDateChanged(this.dpPicker, this.dpPicker.getYear(), this.dpPicker.getMonth(), nDay);
        }
        dismiss();
    }

    public static HDatePickerDialog showBirthday(Context context, int nYear, int nMonth, int nDayOfMonth, OnDateChangedListener listener) {
        Calendar calendar = Calendar.getInstance();
        // Moves to January of the current year, keeping the day and time, and takes that as the
        // latest date.
        calendar.set(2, 0);
        long maxDate = calendar.getTimeInMillis();
        calendar.add(1, -20);
        HDatePickerDialog dpDialog = new HDatePickerDialog(context);
        dpDialog.init(nYear, nMonth, nDayOfMonth);
        // With the earlier -20, the earliest date ends up 140 years before the latest: January of
        // Y-140 for the current year Y.
        calendar.add(1, -120);
        dpDialog.setPeriod(calendar.getTimeInMillis(), maxDate);
        dpDialog.setShowTitle(true, context.getString(R.string.label_birthday));
        dpDialog.setOnDateChangedListener(listener);
        dpDialog.show();
        return dpDialog;
    }

    public static HDatePickerDialog showCardDate(Context context, int nYear, int nMonth, int nDayOfMonth, OnDateChangedListener listener) {
        Calendar calendar = Calendar.getInstance();
        // The range runs from January of last year (Y-1) to January of Y+19, with the day column
        // hidden.
        calendar.add(1, -1);
        calendar.set(2, 0);
        long minDate = calendar.getTimeInMillis();
        calendar.add(1, 20);
        long maxDate = calendar.getTimeInMillis();
        HDatePickerDialog dpDialog = new HDatePickerDialog(context);
        dpDialog.init(nYear, nMonth, nDayOfMonth);
        dpDialog.setPeriod(minDate, maxDate);
        dpDialog.setShowDay(false);
        dpDialog.setShowTitle(true, context.getString(R.string.label_join_card_date));
        dpDialog.setOnDateChangedListener(listener);
        dpDialog.show();
        return dpDialog;
    }

    public static HDatePickerDialog showPaymentDate(Context context, boolean isBegin, OnDateChangedListener listener) {
        Calendar calendar = Calendar.getInstance();
        // Now is the latest date. The earliest is January of the previous year, reached by setting
        // the month and then stepping back one year.
        long maxDate = calendar.getTimeInMillis();
        calendar.set(2, 0);
        calendar.add(1, -1);
        long minDate = calendar.getTimeInMillis();
        HDatePickerDialog dpDialog = new HDatePickerDialog(context);
        // -1 fails the year > 0 check in onCreate, so the picker opens on today.
        dpDialog.init(-1, -1, -1);
        dpDialog.setPeriod(minDate, maxDate);
        dpDialog.setShowDay(true);
        if (isBegin) {
            dpDialog.setShowTitle(true, context.getString(R.string.label_payment_date_begin));
        } else {
            dpDialog.setShowTitle(true, context.getString(R.string.label_payment_date_end));
        }
        dpDialog.setOnDateChangedListener(listener);
        dpDialog.show();
        return dpDialog;
    }

    public static HDatePickerDialog show(Context context, String title, long fromDate, long toDate, int nYear, int nMonth, int nDayOfMonth, OnDateChangedListener listener) {
        HDatePickerDialog dpDialog = new HDatePickerDialog(context);
        dpDialog.init(nYear, nMonth, nDayOfMonth);
        dpDialog.setPeriod(fromDate, toDate);
        dpDialog.setShowTitle(true, title);
        dpDialog.setOnDateChangedListener(listener);
        dpDialog.show();
        return dpDialog;
    }

    public static HDatePickerDialog show(Context context, int title, int nYear, int nMonth, int nDayOfMonth, OnDateChangedListener listener) {
        // Passing 0 for both bounds leaves the picker's range unlimited.
        return show(context, context.getResources().getString(title), 0, 0, nYear, nMonth, nDayOfMonth, listener);
    }

    public DatePicker getDpPicker() {
        // Null until onCreate has run.
        return this.dpPicker;
    }

    public void setDpPicker(DatePicker dpPicker) {
        // onCreate replaces this value with the picker from the layout.
        this.dpPicker = dpPicker;
    }
}
