/*
 * Inflates or wraps the nav_header_main layout and exposes seventeen of its child views, including
 * switches, list views, image views and a scroll view, under a LinearLayout root. Both inflate
 * overloads produce a view tree and pass it to bind. bind resolves every id in the same order as
 * the fields are declared and as the constructor takes them. If any lookup returns null, none of
 * the found views are kept and a NullPointerException names the first missing id. Callers read the
 * views from the public final fields; once a binding exists, none of them is null.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvator.alvator.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appVerTextView;

  /**
   * Declared as android.widget.Switch, so the layout must use that class, or a subclass of it, for
   * beep_switch, keyword_filtering_switch and shock_switch.
   */
  @NonNull
  public final Switch beepSwitch;

  @NonNull
  public final ImageView conciseIV;

  @NonNull
  public final RelativeLayout conciseRL;

  @NonNull
  public final ImageView detailedIV;

  @NonNull
  public final RelativeLayout detailedRL;

  /**
   * The views after it are still found if they sit inside this scroll view, because lookups search
   * the whole subtree below the root.
   */
  @NonNull
  public final ScrollView headerScrollView;

  /**
   * image1 to image4, image6 and image7 are bound from image_1 to image_4, image_6 and image_7.
   * Each field takes its digit from its resource id.
   */
  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image4;

  @NonNull
  public final ImageView image6;

  @NonNull
  public final ImageView image7;

  @NonNull
  public final Switch keywordFilteringSwitch;

  @NonNull
  public final ListView keywordListView;

  @NonNull
  public final ListView listSortView;

  @NonNull
  public final Switch shockSwitch;

  /**
   * Parameter order must stay aligned with the argument list in bind. All arguments are views, so
   * several share a type and a swapped pair would still compile.
   */
  private NavHeaderMainBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appVerTextView, @NonNull Switch beepSwitch, @NonNull ImageView conciseIV,
      @NonNull RelativeLayout conciseRL, @NonNull ImageView detailedIV,
      @NonNull RelativeLayout detailedRL, @NonNull ScrollView headerScrollView,
      @NonNull ImageView image1, @NonNull ImageView image2, @NonNull ImageView image3,
      @NonNull ImageView image4, @NonNull ImageView image6, @NonNull ImageView image7,
      @NonNull Switch keywordFilteringSwitch, @NonNull ListView keywordListView,
      @NonNull ListView listSortView, @NonNull Switch shockSwitch) {
    this.rootView = rootView;
    this.appVerTextView = appVerTextView;
    this.beepSwitch = beepSwitch;
    this.conciseIV = conciseIV;
    this.conciseRL = conciseRL;
    this.detailedIV = detailedIV;
    this.detailedRL = detailedRL;
    this.headerScrollView = headerScrollView;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.image6 = image6;
    this.image7 = image7;
    this.keywordFilteringSwitch = keywordFilteringSwitch;
    this.keywordListView = keywordListView;
    this.listSortView = listSortView;
    this.shockSwitch = shockSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the header's root carries no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the header root and not the parent.
    // Attachment happens manually below, which needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // Updated before every one of the seventeen lookups, so after a break it identifies the lookup
    // that failed.
    int id;
    missingId: {
      id = R.id.app_ver_text_view;
      TextView appVerTextView = ViewBindings.findChildViewById(rootView, id);
      if (appVerTextView == null) {
        break missingId;
      }

      id = R.id.beep_switch;
      // The declared type fixes the cast done inside findChildViewById. If beep_switch refers to a
      // view of another class, a ClassCastException is thrown instead of a null result.
      Switch beepSwitch = ViewBindings.findChildViewById(rootView, id);
      if (beepSwitch == null) {
        break missingId;
      }

      id = R.id.concise_i_v;
      ImageView conciseIV = ViewBindings.findChildViewById(rootView, id);
      if (conciseIV == null) {
        break missingId;
      }

      id = R.id.concise_r_l;
      RelativeLayout conciseRL = ViewBindings.findChildViewById(rootView, id);
      if (conciseRL == null) {
        break missingId;
      }

      id = R.id.detailed_i_v;
      ImageView detailedIV = ViewBindings.findChildViewById(rootView, id);
      if (detailedIV == null) {
        break missingId;
      }

      id = R.id.detailed_r_l;
      RelativeLayout detailedRL = ViewBindings.findChildViewById(rootView, id);
      if (detailedRL == null) {
        break missingId;
      }

      id = R.id.header_scroll_view;
      // Found among the root's descendants, so it is a separate view from rootView.
      ScrollView headerScrollView = ViewBindings.findChildViewById(rootView, id);
      if (headerScrollView == null) {
        break missingId;
      }

      id = R.id.image_1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image_2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image_3;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.image_4;
      ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      // image_6 follows image_4 directly, and the next lookup is image_7. The order here matches
      // both the field list and the constructor arguments.
      id = R.id.image_6;
      ImageView image6 = ViewBindings.findChildViewById(rootView, id);
      if (image6 == null) {
        break missingId;
      }

      id = R.id.image_7;
      ImageView image7 = ViewBindings.findChildViewById(rootView, id);
      if (image7 == null) {
        break missingId;
      }

      id = R.id.keyword_filtering_switch;
      Switch keywordFilteringSwitch = ViewBindings.findChildViewById(rootView, id);
      if (keywordFilteringSwitch == null) {
        break missingId;
      }

      id = R.id.keyword_list_view;
      ListView keywordListView = ViewBindings.findChildViewById(rootView, id);
      if (keywordListView == null) {
        break missingId;
      }

      id = R.id.list_sort_view;
      ListView listSortView = ViewBindings.findChildViewById(rootView, id);
      if (listSortView == null) {
        break missingId;
      }

      id = R.id.shock_switch;
      Switch shockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (shockSwitch == null) {
        break missingId;
      }

      // Each argument is the local found under the matching id. The cast requires the layout's top
      // element to be a LinearLayout.
      return new NavHeaderMainBinding((LinearLayout) rootView, appVerTextView, beepSwitch,
          conciseIV, conciseRL, detailedIV, detailedRL, headerScrollView, image1, image2, image3,
          image4, image6, image7, keywordFilteringSwitch, keywordListView, listSortView,
          shockSwitch);
    }
    // For example, if the first sixteen lookups succeed but shock_switch is missing, all sixteen
    // found views are dropped and shock_switch's resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
