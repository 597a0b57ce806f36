/*
 * Builds an AlertDialog around two NumberPickers from dialog_month_year, starting at the current
 * month and year. OK reports the picked values to the listener given through setListener; Cancel
 * closes the dialog without a callback. The listener is a plain field, not part of the arguments,
 * so it must be set before OK is tapped and set again on a recreated instance.
 */
package com.chat.bchat;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Lets the user pick a month and a year, handed on as onDateSet(null, year, month, 1) with the
 * month from 1 to 12.
 */
public class MonthYearPickerDialog extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_month_year, null);
        final NumberPicker monthPicker = view.findViewById(R.id.picker_month);
        final NumberPicker yearPicker = view.findViewById(R.id.picker_year);
        Calendar now = Calendar.getInstance();
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so adding 1 fits the picker's range of 1 to 12, e.g.
        // March, which is 2, shows as 3.
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        yearPicker.setMinValue(1950);
        // The year range ends at the current year, so no future year can be picked.
        yearPicker.setMaxValue(now.get(Calendar.YEAR));
        yearPicker.setValue(now.get(Calendar.YEAR));
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No DatePicker view exists, so null is passed, with the day fixed at 1.
                        // The month is the 1 to 12 picker value, unlike the platform date picker's
                        // 0-based month, so a listener must not add 1 again: March arrives as 3.
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
