/*
 * Lists the plans of one plan type and hands the tapped plan's price back to the host activity.
 * setPlanType must be called before onActivityCreated, which builds the adapter from the type's
 * plans and attaches the click listener. With no type set, the list stays empty. A tap casts the
 * host to CCPlansActivity and calls finishWithAmount, so the fragment works only inside that
 * activity.
 */
package com.fenrorio.cube.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCPlansActivity;
import com.fenrorio.cube.adapters.PlanAdapter;
import com.fenrorio.cube.parser.PlanParser;
import com.fenrorio.cube.parser.PlanTypeParser;

public class PlanFragment extends Fragment {

    @Bind(R.id.listViewPlans)
    protected ListView listViewPlans;
    private PlanTypeParser planType;

    private PlanAdapter planAdapter;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter at the tapped position, because the adapter holds
            // the plans list.
            PlanParser selectedPlan = (PlanParser) planAdapter.getItem(position);
            ((CCPlansActivity)getActivity()).finishWithAmount(selectedPlan.getPrice());
        }
    };

    public PlanFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_plan, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so listViewPlans is already bound here.
        if (planType != null){
            //updating list of plans
            planAdapter = new PlanAdapter(getActivity(),0,planType.getPlans());
            listViewPlans.setAdapter(planAdapter);
            listViewPlans.setOnItemClickListener(itemClickListener);
        }
    }

    public void setPlanType(PlanTypeParser type){
        this.planType = type;
    }
}
