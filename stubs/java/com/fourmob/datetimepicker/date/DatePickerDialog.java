package com.fourmob.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Stand-in for the fourmob datetimepicker's DatePickerDialog (com.fourmob.datetimepicker.date),
 * served only for the old support library: a small replacement over AndroidX's DialogFragment
 * and Android's DatePicker, with only the members that the app calls. The chosen date goes to
 * the OnDateSetListener; getTag() is the tag it was shown with.
 */
public class DatePickerDialog extends DialogFragment {
    private OnDateSetListener listener;
    private int year, month, day;
    private boolean vibrate;
    private int minYear = 1900, maxYear = 2100;
    private boolean closeOnSingleTapDay = true;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    /** The dialog opens on year, month (0-11) and day; vibrate gives haptic feedback on a change. */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        dialog.vibrate = vibrate;
        return dialog;
    }

    /** Only dates from January 1 of minYear to December 31 of maxYear can be chosen. */
    public void setYearRange(int minYear, int maxYear) {
        // There is no range check here: the fourmob dialog throws IllegalArgumentException when
        // maxYear is below minYear, while here such a range reaches DatePicker as is.
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    /** true: tapping a day chooses it and closes; false: the OK button does. */
    public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
        this.closeOnSingleTapDay = closeOnSingleTapDay;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(requireContext(),
                (view, y, m, d) -> dateSet(y, m, d), year, month, day);
        DatePicker picker = dialog.getDatePicker();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(minYear, Calendar.JANUARY, 1);
        picker.setMinDate(c.getTimeInMillis());
        c.set(maxYear, Calendar.DECEMBER, 31);
        picker.setMaxDate(c.getTimeInMillis());
        if (vibrate || closeOnSingleTapDay) {
            picker.setOnDateChangedListener((view, y, m, d) -> {
                if (vibrate) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                if (closeOnSingleTapDay) {
                    dateSet(y, m, d);
                    dismiss();
                }
            });
        }
        return dialog;
    }

    private void dateSet(int y, int m, int d) {
        year = y;
        month = m;
        day = d;
        if (listener != null) {
            listener.onDateSet(this, y, m, d);
        }
    }
}
