package com.fenrorio.cube.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.category.BillCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * "Add New Bills" from the Easy Bills tab: the category tapped opens the form for it.
 */
@RunWith(AppTestRunner.class)
public class CCEasyBillAddReminderActivityTest {

    @Test
    public void aTappedCategoryOpensTheFormForThatCategory() {
        SignUp.asUser("9810007021");
        final CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.easyBillOption).performClick();
        SignUp.waitFor(() -> dashboard.findViewById(R.id.buttonEasyBillAddReminder) != null);
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.buttonEasyBillAddReminder).performClick();

        Intent gridIntent = shadowOf(dashboard).getNextStartedActivity();
        CCEasyBillAddReminderActivity grid = Robolectric.buildActivity(CCEasyBillAddReminderActivity.class, gridIntent).setup().get();
        GridView categories = (GridView) grid.findViewById(R.id.gridViewEasyBillCategories);
        categories.performItemClick(categories.getChildAt(1), 1, 1);   // the second tile: electricity

        Intent formIntent = shadowOf(grid).getNextStartedActivity();
        assertEquals(CCEasyBillsAddEditReminderActivity.class.getName(), formIntent.getComponent().getClassName());
        CCEasyBillsAddEditReminderActivity form = Robolectric.buildActivity(CCEasyBillsAddEditReminderActivity.class, formIntent).setup().get();
        assertEquals(BillCategory.POWER, form.getBillType());
    }
}
