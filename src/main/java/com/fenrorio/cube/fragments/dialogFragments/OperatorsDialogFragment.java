/*
 * Runs a two-step picker: it first lists the operators of a ProvidersParser, and when the chosen
 * operator carries a field constraint keyed "circle" and a non-empty circle list is available, it
 * swaps the same ListView over to circles. The pick is built up in selectedOperator and
 * selectedProvider, which the two click listeners share. It is handed to
 * selectionListener.onFieldConstraintsLoaded once, just before the dialog dismisses.
 * providerListShown records which list is on screen so the back arrow can return from circles to
 * operators. The parser, flag and listener are set straight on the instance by newInstance, not
 * through an arguments Bundle.
 */
package com.fenrorio.cube.fragments.dialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import logging.core.AppLogger;

import com.fenrorio.cube.R;
import com.fenrorio.cube.adapters.CircleAdapter;
import com.fenrorio.cube.adapters.ProviderAdapter;
import com.fenrorio.cube.interfaces.ProviderFieldsCallback;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;
import com.fenrorio.cube.parser.operators.OperatorsParser;
import com.fenrorio.cube.parser.operators.ProvidersParser;
import com.fenrorio.cube.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class OperatorsDialogFragment extends DialogFragment {

    private ProviderFieldsCallback selectionListener;
    private ProvidersParser providersParser;

    /**
     * providerListShown is true while operators are listed and false once showCircles runs;
     * excludeLastOperator drops the final operator from the displayed list.
     */
    private boolean providerListShown, excludeLastOperator;

    private ProviderAdapter providerAdapter;
    private CircleAdapter circleAdapter;

    /**
     * Set when an operator row is clicked and read again by the circle path, so showCircles must
     * only run after an operator has been picked.
     */
    private OperatorsParser selectedOperator;
    private SelectedProvider selectedProvider;

    @Bind(R.id.headerLayout)
    LinearLayout headerLayout;
    @Bind(R.id.backArrawImageView)
    ImageView backArrawImageView;
    @Bind(R.id.titleOperatorDialog)
    CustomTextView titleOperatorDialog;
    @Bind(R.id.listView)
    ListView listView;

    /**
     * The picker for these providers; the choice goes to selectionListener. excludeLastOperator
     * leaves the last operator off the list.
     */
    public static OperatorsDialogFragment newInstance(ProvidersParser providersParser, boolean excludeLastOperator, ProviderFieldsCallback selectionListener) {
        OperatorsDialogFragment fragment = new OperatorsDialogFragment();
        fragment.providersParser = providersParser;
        fragment.excludeLastOperator = excludeLastOperator;
        fragment.selectionListener = selectionListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_provider_dialog, container, false);
        ButterKnife.bind(this, view);

        // Without a parser the list stays empty and no listener is attached.
        if(providersParser!=null)
            showProviders(providersParser);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every completed pick calls selectionListener, so without one the dialog closes at once
        // rather than letting a click reach a null callback.
        if(selectionListener == null) {
            AppLogger.logMessage("-- Forced Exit :: Interface implementation is NULL -- ");
            dismiss();
        }
    }

    @OnClick(R.id.backArrawImageView)
    public void onBackArrowClicked() {
        // The arrow is invisible while operators show, so it only acts on the circle screen,
        // rebuilding the operator list from the same parser.
        if(!providerListShown)
            showProviders(providersParser);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the window title so only the layout's own title text view is shown.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return  dialog;
    }

    private void showProviders(final ProvidersParser parser) {

        providerListShown = true;

        backArrawImageView.setVisibility(View.INVISIBLE);
        titleOperatorDialog.setText(getString(R.string.msg_selectProvider));

        // Works on a copy so removing the last entry leaves parser.operators intact; with 5
        // operators and the flag set, index 4 is removed from the copy only.
        List<OperatorsParser> operatorList = new ArrayList<>();
        operatorList.addAll(parser.operators);

        if(excludeLastOperator)
            operatorList.remove(parser.operators.size()-1);

        providerAdapter = new ProviderAdapter(getActivity(), operatorList);
        listView.setAdapter(providerAdapter);
        // Re-attached on each call because showCircles replaces the listener with the circle one.
        listView.setOnItemClickListener(providerClickListener);

    }

    AdapterView.OnItemClickListener providerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long long1) {
            try {
                // A fresh SelectedProvider replaces any earlier pick, so returning via the back
                // arrow and choosing again starts clean.
                selectedOperator = (OperatorsParser) providerAdapter.getItem(position);
                selectedProvider = new SelectedProvider();
                selectedProvider.setProviderName(selectedOperator.name);
                selectedProvider.setProviderCode(selectedOperator.code);
                selectedProvider.setOptionCode1(selectedOperator.optionOneCode);
                selectedProvider.setOptionCode2(selectedOperator.optionTwoCode);

                // Any constraint keyed "circle" sets the flag; the loop does not stop early, but
                // extra matches change nothing.
                boolean circleNeeded = false;
                // check if circle is needed to display
                for(FieldConstraintParser constraint : selectedOperator.fieldConstraints) {
                    if(constraint.getParameterKey().equals("circle"))
                        circleNeeded = true;
                }

                // The operator's own circles win over the parser-wide list; if both are null or
                // empty, control falls through and the pick is delivered with empty circle code
                // and name, as if no circle were needed.
                if(circleNeeded) {
                    if (selectedOperator.operatorCircles != null && selectedOperator.operatorCircles.size() > 0) {
                        showCircles(selectedOperator.operatorCircles);
                        return;
                    }
                    if (providersParser.circles != null && providersParser.circles.size() > 0) {
                        showCircles(providersParser.circles);
                        return;
                    }
                }

                selectedProvider.setCircleCode("");
                selectedProvider.setCircleName("");

                selectionListener.onFieldConstraintsLoaded(selectedOperator.fieldConstraints, selectedProvider);

                dismiss();

            } catch(Exception e) {
                AppLogger.logError(Log.getStackTraceString(e));
                dismiss();
            }
        }
    };

    /**
     * Each circle is a list holding its code at index 0 and its name at index 1.
     */
    private void showCircles(List<List<String>> circles) {

        providerListShown = false;

        backArrawImageView.setVisibility(View.VISIBLE);
        titleOperatorDialog.setText(getString(R.string.msg_selectCircles));

        // A lone circle is chosen automatically and delivered without showing a list, so the back
        // arrow made visible above is never used in that case.
        if(circles.size() == 1) {
            selectedProvider.setCircleCode(circles.get(0).get(0));
            selectedProvider.setCircleName(circles.get(0).get(1));

            selectionListener.onFieldConstraintsLoaded(selectedOperator.fieldConstraints, selectedProvider);
            dismiss();

        } else {
            circleAdapter = new CircleAdapter(getActivity(), circles);
            listView.setAdapter(circleAdapter);
            listView.setOnItemClickListener(circleClickListener);
        }
    }

    AdapterView.OnItemClickListener circleClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long long1) {
            try {

                // Adapter items are cast back to the same List<String> pairs given to
                // CircleAdapter.
                List<String> circleItem = (List<String>) circleAdapter.getItem(position);
                // set the selected circle id/name to provider instance
                selectedProvider.setCircleCode(circleItem.get(0));
                selectedProvider.setCircleName(circleItem.get(1));

                selectionListener.onFieldConstraintsLoaded(selectedOperator.fieldConstraints, selectedProvider);
                dismiss();

            } catch (Exception e) {
                AppLogger.logError(Log.getStackTraceString(e));
                dismiss();
            }
        }
    };
}
