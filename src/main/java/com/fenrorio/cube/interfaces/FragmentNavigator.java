/*
 * Navigation contract for adding or showing fragments, with flags for back-stack use or clearing,
 * plus message display and a navigation-finished signal.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.BaseFragment;

public interface FragmentNavigator {

    void addFragment(BaseFragment fragment, boolean addToBackStack);

    void showFragment(BaseFragment fragment);

    void showFragmentWithOption(BaseFragment fragment, boolean shouldClear);

    void showMessage(String message);

    void onNavigationFinished();
}
