/*
 * Binds the activity_main layout, whose DrawerLayout root also fills the drawerLayout field. Six
 * child views are looked up in a fixed order: the coordinator, the floating action button, the
 * speed dial, the navigation view, the pager, the tab strip and the app toolbar. The inflate
 * overloads build the tree and hand it to bind. bind constructs the binding only when every lookup
 * returns non-null and otherwise throws with the missing id's name.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import io.github.yavski.fabspeeddial.FabSpeedDial;

import sas.sipremcol.co.mar.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Same instance as rootView, set from the root cast in bind rather than a child lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton fabIrPedirOrden;

  /**
   * FabSpeedDial comes from an external library. bind only needs a view of this type to carry the
   * fab_speed_dial id.
   */
  @NonNull
  public final FabSpeedDial fabSpeedDial;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbarApp;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull DrawerLayout drawerLayout,
      @NonNull FloatingActionButton fabIrPedirOrden, @NonNull FabSpeedDial fabSpeedDial,
      @NonNull NavigationView navigationView, @NonNull ViewPager pager, @NonNull TabLayout tabs,
      @NonNull Toolbar toolbarApp) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.drawerLayout = drawerLayout;
    this.fabIrPedirOrden = fabIrPedirOrden;
    this.fabSpeedDial = fabSpeedDial;
    this.navigationView = navigationView;
    this.pager = pager;
    this.tabs = tabs;
    this.toolbarApp = toolbarApp;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The result's root has no parent until the
    // caller attaches it, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done afterwards by addView so that root stays the DrawerLayout, which bind
    // casts. Passing true here would return parent instead.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookup order decides which id is reported. If both navigationView and tabs are missing, only
    // navigationView is named, because the first break ends the block.
    missingId: {
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // The cast happens before the later lookups. A root of another type throws
      // ClassCastException here even if every child id exists.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fab_ir_pedir_orden;
      FloatingActionButton fabIrPedirOrden = ViewBindings.findChildViewById(rootView, id);
      if (fabIrPedirOrden == null) {
        break missingId;
      }

      id = R.id.fab_speed_dial;
      FabSpeedDial fabSpeedDial = ViewBindings.findChildViewById(rootView, id);
      if (fabSpeedDial == null) {
        break missingId;
      }

      id = R.id.navigationView;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar_app;
      Toolbar toolbarApp = ViewBindings.findChildViewById(rootView, id);
      if (toolbarApp == null) {
        break missingId;
      }

      // All seven required views were found at this point, so none of the public fields can be
      // null.
      return new ActivityMainBinding((DrawerLayout) rootView, coordinatorLayout, drawerLayout,
          fabIrPedirOrden, fabSpeedDial, navigationView, pager, tabs, toolbarApp);
    }
    // The message carries the resource name, not the raw int, so it shows which id is missing from
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
