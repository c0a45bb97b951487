/*
 * Drives the operator picker dialog end to end under Robolectric. It fetches the prepaid mobile
 * providers through ProviderFetcher and shows the dialog from the load callback. It then taps the
 * dialog's list to open one provider's circles, goes back out, and picks another provider and one
 * of its circles. The dialog reports the choice through its ProviderFieldsCallback, whose
 * arguments land in the two fields below and are checked once the main looper has run.
 */
package com.fenrorio.cube.fragments.dialogFragments;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.interfaces.ProviderFieldsCallback;
import com.fenrorio.cube.interfaces.ProvidersCallback;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;
import com.fenrorio.cube.parser.operators.ProvidersParser;
import com.fenrorio.cube.provider.ProviderFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The operator pick dialog over the mobile prepaid providers the server gives.
 */
@RunWith(AppTestRunner.class)
public class OperatorsDialogFragmentTest {

    /**
     * Filled only from inside the ProviderFieldsCallback, so a size of 1 at the end shows the
     * callback fired exactly once.
     */
    private final List<SelectedProvider> picked = new ArrayList<>();
    private final List<FieldConstraintParser> fields = new ArrayList<>();

    @Test
    public void providerThenCircleGoToTheCallback() {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog is created later, inside onProvidersLoaded, so it is handed out through this
        // list and awaited with SignUp.waitFor.
        final List<OperatorsDialogFragment> shown = new ArrayList<>();
        ProviderFetcher.fetchProvider(host, "MOB_RC", new ProvidersCallback() {
            @Override
            public void onProvidersLoaded(String slug, ProvidersParser providers) {
                OperatorsDialogFragment dialog = OperatorsDialogFragment.newInstance(providers, false, new ProviderFieldsCallback() {
                    @Override
                    public void onFieldConstraintsLoaded(List<FieldConstraintParser> fieldConstraints, SelectedProvider selectedProvider) {
                        fields.addAll(fieldConstraints);
                        picked.add(selectedProvider);
                    }
                });
                dialog.show(host.getSupportFragmentManager(), "operators");
                shown.add(dialog);
            }

            @Override
            public void onProvidersError(String error) {
            }
        }, false);
        // Waits until the dialog exists and its view is inflated, because findViewById on a null
        // view would fail.
        SignUp.waitFor(() -> !shown.isEmpty() && shown.get(0).getView() != null);
        OperatorsDialogFragment dialog = shown.get(0);
        ListView list = (ListView) dialog.getView().findViewById(R.id.listView);

        // The same ListView is reused, so after this click its adapter holds circles instead of
        // providers.
        list.performItemClick(null, 1, 0);   // Vodafone: its circles
        assertEquals(3, list.getAdapter().getCount());
        // The back arrow restores the provider list. Idling the looper lets that switch apply, so
        // the next click's position 0 refers to a provider and not a circle.
        dialog.getView().findViewById(R.id.backArrawImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(null, 0, 0);   // Airtel
        // Position 2 is now a circle of the first provider. Choosing a circle completes the
        // selection, fires the callback and dismisses the dialog, which isAdded being false
        // confirms.
        list.performItemClick(null, 2, 0);   // Karnataka
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, picked.size());
        assertEquals("AT", picked.get(0).getProviderCode());
        assertEquals("KA", picked.get(0).getCircleCode());
        assertEquals("Karnataka", picked.get(0).getCircleName());
        // The prepaid number key is expected at index 1 of the field constraints, not at index 0.
        assertEquals("prepaidMobileNumber", fields.get(1).getParameterKey());
        assertFalse(dialog.isAdded());
    }
}
