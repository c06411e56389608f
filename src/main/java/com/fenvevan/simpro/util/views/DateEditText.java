/*
 * Text field that holds a Date and shows it as dd/MM/yyyy in a Vietnamese locale, with no typing.
 * A click opens a DatePickerDialog seeded from the current date, or from today when none is set.
 * Choosing a day stores it at 00:00:00 through setDate, which also rewrites the text. Each
 * constructor sets the default format and calls setupListener.
 */
package com.fenvevan.simpro.util.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateEditText extends AppCompatEditText{


    private Date mDate;
    private DateFormat mDateFormat;

    private DatePickerDialog mDatePickerDialog;

    public DateEditText(Context context) {

        super(context);
        mDateFormat =  new SimpleDateFormat("dd/MM/yyyy", new Locale("vi", "VN"));
        setupListener();
    }

    public DateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("vi", "VN"));
        setupListener();
    }

    public DateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("vi", "VN"));
        setupListener();
    }

    /**
     * Keeps the keyboard away. From API 21 the keyboard is not shown on focus; older versions make
     * the text selectable instead. With focus turned off, a tap goes straight to the click
     * listener.
     */
    void setupListener(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setShowSoftInputOnFocus(false);
        }else{
            setTextIsSelectable(true);
        }

        setFocusable(false);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    void showDatePicker(){

        // Stops a second dialog from opening on a repeated tap while one is on screen.
        if(mDatePickerDialog != null && mDatePickerDialog.isShowing()){
            return;
        }

        Calendar calendar = Calendar.getInstance();
        if(mDate != null){
            calendar.setTime(mDate);
        }

        // Month is zero-based here, as DatePickerDialog also expects, so it is passed on
        // unchanged.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        mDatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar1 = Calendar.getInstance();
                // Hours, minutes and seconds are set to zero so the stored date is the start of
                // the chosen day.
                calendar1.set(year, month, dayOfMonth, 0, 0, 0);
                setDate(calendar1.getTime());
                mDatePickerDialog.dismiss();
            }
        }, year, month, day);
        mDatePickerDialog.show();
    }

    public Date getDate() {
        return mDate;
    }

    /**
     * Null clears both the date and the text.
     */
    public void setDate(Date date){
        mDate = date;
        if(mDate != null){
            setText(mDateFormat.format(mDate));
            return;
        }
        setText(null);
    }

    public DateFormat getDateFormat() {
        return mDateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        // Null falls back to the default pattern. The new format only shows after the next
        // setDate, since the current text is not redrawn here.
        mDateFormat = dateFormat == null ? new SimpleDateFormat("dd/MM/yyyy", new Locale("vi", "VN")) : dateFormat;
    }



}
