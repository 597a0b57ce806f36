/*
 * RecyclerView adapter that lets a user list work experiences in one list. Row 0 is an editable
 * form tied to the list's first element, and every later row shows a saved entry read-only with a
 * remove icon. Date pickers fill the holder's start and end dates and also write them into the
 * first element, and the add button appends a new Experience. Each add or remove calls
 * notifyDataSetChanged, so every row is bound again and row 0 is cleared. ctx must be a
 * BaseActivity, because the month-year picker is shown through its fragment manager.
 */
package com.chat.bchat;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.chat.bchat.activities.BaseActivity;
import com.chat.bchat.utils.MyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AddExperienceAdapter extends RecyclerView.Adapter<AddExperienceAdapter.ViewHolder> {
    private ExperienceListener listener;
    private List<Experience> experiences;
    private Context ctx;
    /**
     * When true, row 0's form is hidden and the saved rows lose their remove icon, so the list can
     * only be viewed.
     */
    private boolean hideFirstOne;

    public AddExperienceAdapter(ExperienceListener listener, List<Experience> experiences, Context ctx) {
        this.listener = listener;
        this.experiences = experiences;
        this.ctx = ctx;
    }

    public AddExperienceAdapter(ExperienceListener listener, List<Experience> experiences, Context ctx, boolean hideFirstOne) {
        this.listener = listener;
        this.experiences = experiences;
        this.ctx = ctx;
        this.hideFirstOne = hideFirstOne;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.experience_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Every view state is set again here, because a recycled holder may come from a saved row
        // where the fields were disabled, filled in and the add button hidden.
        if (position == 0) {

            if (hideFirstOne) {
                holder.itemView.setVisibility(View.GONE);
            }

            holder.edEndDate.setEnabled(true);
            holder.edStartDate.setEnabled(true);
            holder.edJobTitle.setEnabled(true);
            holder.edCompany.setEnabled(true);
            holder.btnAddExperience.setVisibility(View.VISIBLE);
            holder.imgCancel.setVisibility(View.INVISIBLE);

            // Clearing the texts and the holder dates means the form starts empty after each
            // rebind, including the one that follows a successful add.
            holder.emptyEditTexts(holder.edCompany, holder.edEndDate, holder.edStartDate, holder.edJobTitle);
            holder.resetDates();

            holder.cbCurrentlyWorking.setChecked(false);
            holder.cbCurrentlyWorking.setEnabled(true);

            holder.btnAddExperience.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyUtils.validateEditText(holder.edJobTitle) && MyUtils.validateEditText(holder.edCompany)) {
                        // An entry is accepted only when both text fields pass
                        // MyUtils.validateEditText, a start month is picked, and either the box is
                        // ticked or an end month is picked. For example, a job with a start month
                        // and the box ticked is saved with end_date 0, which the saved rows show
                        // as "Present".
                        if (holder.startDate != 0 && (holder.cbCurrentlyWorking.isChecked() || holder.endDate != 0)) {

                            // The new entry goes to the end of the list, and the full refresh
                            // rebinds row 0, which clears the form.
                            experiences.add(new Experience(holder.edCompany.getText().toString(), holder.edJobTitle.getText().toString(), holder.startDate, holder.cbCurrentlyWorking.isChecked() ? 0 : holder.endDate));
                            notifyDataSetChanged();
                        }
                    }
                }
            });

            holder.edStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MonthYearPickerDialog pickerDialog = new MonthYearPickerDialog();

                    pickerDialog.setListener(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            // The picked month and year become the first day of that month,
                            // "1-month-year", parsed as dd-MM-yyyy in the default time zone. That
                            // value is kept as epoch milliseconds, and the field shows
                            // "month-year".
                            String dateString = "1-" + month + "-" + year;
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            Date convertedDate = null;
                            try {
                                convertedDate = sdf.parse(dateString);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            holder.startDate = convertedDate.getTime();
                            holder.edStartDate.setText(month + "-" + year);
                            // In this branch position is 0, so the picked start is written into
                            // the list's first element as well as into the holder, which the add
                            // button checks.
                            experiences.get(position).sart_date = holder.startDate;
                        }
                    });
                    pickerDialog.show(((BaseActivity) ctx).getSupportFragmentManager(), "MonthYearPickerDialog");
                }
            });

            holder.edEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MonthYearPickerDialog pickerDialog = new MonthYearPickerDialog();

                    pickerDialog.setListener(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            String dateString = "1-" + month + "-" + year;
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            Date convertedDate = null;
                            try {
                                convertedDate = sdf.parse(dateString);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            holder.endDate = convertedDate.getTime();
                            holder.edEndDate.setText(month + "-" + year);
                            // The end date is written into the first element in the same way as
                            // the start date.
                            experiences.get(position).end_date = holder.endDate;
                        }
                    });

                    pickerDialog.show(((BaseActivity) ctx).getSupportFragmentManager(), "MonthYearPickerDialog");
                }
            });

            // Ticking the box hides the end field and unticking it shows the field again. In both
            // cases any end month picked earlier is dropped, so it must be picked again after the
            // box is unticked.
            holder.cbCurrentlyWorking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        holder.edEndDate.setVisibility(View.INVISIBLE);
                    } else {
                        holder.edEndDate.setVisibility(View.VISIBLE);

                    }
                    holder.endDate = 0;
                    holder.emptyEditTexts(holder.edEndDate);
                }
            });

        } else {

            // Saved rows reset the holder's dates so a later recycle into row 0 starts clean, and
            // show again a holder that the hidden row 0 used.
            holder.resetDates();
            holder.itemView.setVisibility(View.VISIBLE);


            holder.edJobTitle.setText(experiences.get(position).job_title);
            holder.edCompany.setText(experiences.get(position).company);


            holder.imgCancel.setVisibility(View.VISIBLE);
            holder.btnAddExperience.setVisibility(View.GONE);


            // An end date of 0 marks an ongoing job. Row 0's box listener, left on a holder that
            // once showed row 0, is dropped before the box is set to the row's own state, and the
            // end date it may have hidden is shown.
            boolean ongoing = experiences.get(position).end_date == 0;
            holder.cbCurrentlyWorking.setOnCheckedChangeListener(null);
            holder.edEndDate.setVisibility(View.VISIBLE);
            holder.cbCurrentlyWorking.setChecked(ongoing);
            holder.cbCurrentlyWorking.setEnabled(!ongoing);

            // Saved rows turn the stored epoch milliseconds back into "MM-yyyy" in the default
            // time zone.
            SimpleDateFormat monthYear = new SimpleDateFormat("MM-yyyy");
            Date startMonth = new Date(experiences.get(position).sart_date);
            holder.edStartDate.setText(monthYear.format(startMonth));

            Date endMonth = new Date(experiences.get(position).end_date);
            holder.edEndDate.setText(monthYear.format(endMonth));

            // For an ongoing job the formatted 0 above is replaced by "Present".
            if (ongoing) {
                holder.edEndDate.setText("Present");
            }

            holder.imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the element at the position captured when the row was bound. The
                    // full refresh that follows rebinds every row, so each listener captures its
                    // new position.
                    experiences.remove(position);
                    notifyDataSetChanged();
                }
            });

            // Saved rows are read-only, and only the remove icon acts on them.
            holder.edEndDate.setEnabled(false);
            holder.edStartDate.setEnabled(false);
            holder.edJobTitle.setEnabled(false);
            holder.edCompany.setEnabled(false);
            if (hideFirstOne) {
                holder.imgCancel.setVisibility(View.INVISIBLE);
            }


        }
    }

    @Override
    public int getItemCount() {
        return experiences.size();
    }

    public interface ExperienceListener {
        void onExperienceAdded(int position, Experience experience);

        void onExperienceRemoved(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private EditText edJobTitle, edCompany, edStartDate, edEndDate;
        private CheckBox cbCurrentlyWorking;
        private Button btnAddExperience;
        private ImageView imgCancel;
        /**
         * Epoch milliseconds of the months picked on row 0. A value of 0 means no month has been
         * picked, and for endDate it also means the job is ongoing.
         */
        private long startDate, endDate;

        public ViewHolder(View itemView) {
            super(itemView);
            edJobTitle = itemView.findViewById(R.id.edJobTitle);
            edCompany = itemView.findViewById(R.id.edCompany);
            edStartDate = itemView.findViewById(R.id.edStartDate);
            edEndDate = itemView.findViewById(R.id.edEndDate);
            cbCurrentlyWorking = itemView.findViewById(R.id.cbCurrentlyWorking);
            btnAddExperience = itemView.findViewById(R.id.btnAddExperience);
            imgCancel = itemView.findViewById(R.id.imgCancel);
        }

        public void resetDates() {
            startDate = 0;
            endDate = 0;
        }

        /**
         * Sets each given field to empty text.
         */
        public void emptyEditTexts(EditText... edittexts) {
            for (EditText v : edittexts) {
                v.setText("");
            }
        }

    }
}
