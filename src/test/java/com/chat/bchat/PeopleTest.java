/*
 * Tests browsing people by field and major, searching them, the fixed sub-sector list, and profile
 * editing, all under Robolectric. setUp writes a tree of fields, majors and member maps, plus user
 * records, into the backend through TestSupport. Tests then open activities, idle so that loaded
 * data is bound, and read the texts back out of lists with TestSupport.texts. The profile test
 * also checks that saving writes the user under users/555 and moves the user's id between majors'
 * people maps.
 */
package com.chat.bchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.Spinner;

import com.chat.bchat.activities.ProfileActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetServices();
        TestSupport.signIn("555", "Me");
        // Field it has Networks (u1) and Software (u2, u3, and u9, which has no user record); med
        // has one major with no people.
        TestSupport.put("fields", "{it: {desc_en: 'IT', major: [{desc_en: 'Networks', people: {u1: true}},"
                + " {desc_en: 'Software', people: {u2: true, u3: true, u9: true}}]}, med: {desc_en: 'Medicine', major: [{desc_en: 'Surgery'}]}}");
        // u4 has no job_title, which the search test relies on.
        TestSupport.put("users", "{u1: {id: 'u1', display_name: 'Ali Hasan', job_title: 'Network Engineer'},"
                + " u2: {id: 'u2', display_name: 'Mona Adel', job_title: 'Android Developer'},"
                + " u3: {id: 'u3', display_name: 'Sam Lee', job_title: 'Backend developer'},"
                + " u4: {id: 'u4', display_name: 'Dev Nojob'}}");
    }

    /**
     * Returns the view of whichever fragment is in the container at the moment, so it changes as a
     * test navigates.
     */
    private static View shown(SectorsActivity sectors) {
        return sectors.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    @Test
    public void aFieldListsItsMajorsAndAMajorListsItsPeople() {
        SectorsActivity sectors = Robolectric.buildActivity(SectorsActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(Arrays.asList("IT", "Medicine"), TestSupport.texts(shown(sectors), R.id.tv_sector_item_txt));

        ((RecyclerView) shown(sectors)).getChildAt(0).performClick();
        TestSupport.idle();
        ListView majors = shown(sectors).findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Networks", "Software"), TestSupport.texts(majors, android.R.id.text1));

        // Choosing Software lists only u2 and u3: u9 is in the people map but has no user record,
        // and it does not appear.
        majors.performItemClick(majors.getChildAt(1), 1, 1);
        TestSupport.idle();
        assertEquals(Arrays.asList("Mona Adel", "Sam Lee"), TestSupport.texts(shown(sectors), android.R.id.text1));
        assertEquals(Arrays.asList("Android Developer", "Backend developer"), TestSupport.texts(shown(sectors), android.R.id.text2));

        ((SearchView) sectors.findViewById(R.id.search_view)).setQuery("lee", true);
        TestSupport.idle();
        sectors.onBackPressed();
        TestSupport.idle();
        TestSupport.put("fields/it/major/1/people/u1", "true");
        assertEquals(Arrays.asList("Mona Adel", "Sam Lee", "Ali Hasan"), TestSupport.texts(shown(sectors), android.R.id.text1));
    }

    @Test
    public void searchMatchesAnyWordOfJobTitleOrNameAndSkipsUsersWithoutJobTitle() {
        SectorsActivity sectors = Robolectric.buildActivity(SectorsActivity.class).setup().get();
        TestSupport.idle();
        ((SearchView) sectors.findViewById(R.id.search_view)).setQuery("DEV", true);
        TestSupport.idle();
        assertEquals(Arrays.asList("Mona Adel", "Sam Lee"), TestSupport.texts(shown(sectors), android.R.id.text1));

        ((SearchView) sectors.findViewById(R.id.search_view)).setQuery(" nobody  hasan", true);
        TestSupport.idle();
        assertEquals(Collections.singletonList("Ali Hasan"), TestSupport.texts(shown(sectors), android.R.id.text1));
    }

    @Test
    public void subSectorsShowTheirFixedListWithCheckboxes() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The list shown for sub-sector 1 is fixed and does not come from the backend; every row
        // shows its checkbox.
        SubSectorsActivity.start(home, 1);
        SubSectorsActivity subSectors = Robolectric.buildActivity(SubSectorsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View list = subSectors.findViewById(R.id.rv_subsector);
        assertEquals(Arrays.asList("Toyota", "Camry", "Avante", "Pryus"), TestSupport.texts(list, R.id.tv_subsector_item_txt));
        for (int i = 0; i < 4; i++)
            assertTrue(((RecyclerView) list).getChildAt(i).findViewById(R.id.checkbox_subsector_item).isShown());
    }

    @Test
    public void scrolledExperienceRowsShowTheirOwnEndDate() {
        StringBuilder experience = new StringBuilder("[");
        // Six entries, all with end_date 0; the start key is written as sart_date, the spelling
        // the stored records use.
        for (int i = 0; i < 6; i++) experience.append(i > 0 ? ", " : "").append("{company: 'C', job_title: 'J" + i + "', sart_date: 1470000000000, end_date: 0}");
        TestSupport.put("users/555/experience", experience + "]");
        RecyclerView experiences = Robolectric.buildActivity(ProfileActivity.class).setup().get().findViewById(R.id.rv_experience);
        TestSupport.idle();
        // Scrolls up 250 px eight times and checks after each step that every bound row's end-date
        // field is visible, so recycled rows don't inherit another row's visibility.
        for (int step = 0; step < 8; step++) {
            experiences.scrollBy(0, -250);
            TestSupport.idle();
            for (int i = 0; i < experiences.getChildCount(); i++)
                assertEquals(View.VISIBLE, experiences.getChildAt(i).findViewById(R.id.edEndDate).getVisibility());
        }
    }

    private static boolean checked(RecyclerView list, int position) {
        return ((CheckBox) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cbCurrentlyWorking)).isChecked();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void profileLoadsEditsAndSavesTheUserUnderTheChosenMajor() {
        TestSupport.put("fields/it/major/0/people/555", "true");
        // The user starts as a member of IT major 0, and Medicine has no majors.
        TestSupport.put("fields/med/major", "null");
        TestSupport.put("users/555", "{id: '555', display_name: 'Me', job_title: 'Designer', field: 'it', major: '0',"
                + " experience: [{company: 'Acme', job_title: 'Analyst', sart_date: 1470000000000, end_date: 0},"
                + " {company: 'Acme', job_title: 'Intern', sart_date: 1500000000000, end_date: 1530000000000}]}");
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        TestSupport.idle();
        assertEquals("Me", ((EditText) profile.findViewById(R.id.ed_name)).getText().toString());
        assertEquals("Designer", ((EditText) profile.findViewById(R.id.ed_job_title)).getText().toString());
        RecyclerView experiences = profile.findViewById(R.id.rv_experience);
        // Position 0 is an empty entry row, followed by the two saved entries in their stored
        // order.
        assertEquals(Arrays.asList("", "Analyst", "Intern"), TestSupport.texts(experiences, R.id.edJobTitle));

        View entry = experiences.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) entry.findViewById(R.id.edJobTitle)).setText("Lead");
        ((EditText) entry.findViewById(R.id.edCompany)).setText("Beta");
        entry.findViewById(R.id.edStartDate).performClick();
        TestSupport.idle();
        // The month/year picker opens as a dialog fragment; choosing month 3 and year 2020 fills
        // the start field with "3-2020".
        AlertDialog picker = (AlertDialog) ((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("MonthYearPickerDialog")).getDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(3);
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(2020);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("3-2020", ((EditText) entry.findViewById(R.id.edStartDate)).getText().toString());
        // Ticking "currently working" before adding gives the new "Lead" row an end date of
        // "Present".
        entry.findViewById(R.id.cbCurrentlyWorking).performClick();
        entry.findViewById(R.id.btnAddExperience).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("", "Analyst", "Intern", "Lead"), TestSupport.texts(experiences, R.id.edJobTitle));
        assertEquals("Present", TestSupport.texts(experiences, R.id.edEndDate).get(3));

        // Removing row 1 (Analyst) shifts the later rows up, and each checkbox stays with its own
        // entry.
        experiences.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgCancel).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("", "Intern", "Lead"), TestSupport.texts(experiences, R.id.edJobTitle));
        assertEquals(Arrays.asList(false, false, true), Arrays.asList(checked(experiences, 0), checked(experiences, 1), checked(experiences, 2)));
        assertEquals("Present", TestSupport.texts(experiences, R.id.edEndDate).get(2));

        Spinner fields = profile.findViewById(R.id.spinner_fields);
        // Medicine has no majors, so updating with that field selected does not finish the screen.
        fields.setSelection(1);
        TestSupport.idle();
        profile.findViewById(R.id.btn_update_profile).performClick();
        assertFalse(profile.isFinishing());
        fields.setSelection(0);
        TestSupport.idle();
        Spinner majors = profile.findViewById(R.id.spinner_majors);
        majors.setSelection(1);
        TestSupport.idle();
        ((EditText) profile.findViewById(R.id.ed_name)).setText("");
        profile.findViewById(R.id.btn_update_profile).performClick();
        TestSupport.idle();
        assertNotNull(((EditText) profile.findViewById(R.id.ed_name)).getError());
        assertEquals("Me", TestSupport.read("users/555/display_name").getValue(String.class));

        ((EditText) profile.findViewById(R.id.ed_name)).setText("Me Too");
        profile.findViewById(R.id.btn_update_profile).performClick();
        TestSupport.idle();
        assertTrue(profile.isFinishing());
        // A successful save stores the name, the field key, and the major index as the string "1".
        // It stores two experiences, leaving out the empty entry row, and the "Lead" entry keeps
        // end_date 0.
        assertEquals("Me Too", TestSupport.read("users/555/display_name").getValue(String.class));
        assertEquals("it", TestSupport.read("users/555/field").getValue(String.class));
        assertEquals("1", TestSupport.read("users/555/major").getValue(String.class));
        List<?> saved = TestSupport.read("users/555/experience").getValue(List.class);
        assertEquals(2, saved.size());
        Experience lead = TestSupport.read("users/555/experience/1").getValue(Experience.class);
        assertEquals("Beta", lead.company);
        assertEquals(0, lead.end_date);
        // The user's id is added to the people map of the new major and removed from the old one.
        assertEquals(Boolean.TRUE, TestSupport.read("fields/it/major/1/people/555").getValue(Boolean.class));
        assertNull(TestSupport.read("fields/it/major/0/people/555").getValue(Boolean.class));
        // After the screen is destroyed, adding a field no longer changes the spinner, which still
        // holds two entries.
        controller.destroy();
        TestSupport.put("fields/law", "{desc_en: 'Law'}");
        assertEquals(2, fields.getCount());
    }
}
