/*
 * Base for fragments shown by a FragmentNavigator activity. onCreate requires the host to
 * implement it and keeps a reference, and every onStart reports the fragment to the host through
 * showFragment. Subclasses supply a title and whether back navigation is enabled.
 */
package com.fenrorio.cube;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenrorio.cube.interfaces.FragmentNavigator;

public abstract class BaseFragment extends Fragment {
    protected FragmentNavigator host;

    public abstract String getTitle();
    public abstract boolean isBackEnabled();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!(getActivity() instanceof FragmentNavigator)) {
            throw new ClassCastException("Hosting activity must implement HandleRegFragmentsInterface.");
        }

        host = (FragmentNavigator)getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        host.showFragment(this);
    }
}
