/*
 * Looks up the toolbar and provider list view in the source by resource id, casts them and assigns
 * them to CCSelectProviderActivity's fields. unbind, reached through ButterKnife.unbind in
 * onDestroy, sets both fields back to null.
 */
package com.fenrorio.cube.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class CCSelectProviderActivity$$ViewBinder<T extends CCSelectProviderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.listViewProvider, "field 'listView'");
    target.listView = finder.castView(view, R.id.listViewProvider, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.listView = null;
  }
}
