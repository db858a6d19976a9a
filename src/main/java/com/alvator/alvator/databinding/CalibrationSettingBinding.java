/*
 * Inflates or wraps the calibration_setting layout, a LinearLayout root holding a ListView and
 * three ImageButtons, and exposes those four children as final fields. The inflate overloads
 * create the view tree and pass it to bind. bind resolves the children one at a time in
 * declaration order. A child is kept only if every lookup succeeds; otherwise no binding object is
 * created and an exception names the first missing id.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvator.alvator.R;

public final class CalibrationSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView calibrationSettingLv;

  @NonNull
  public final ImageButton cancel;

  @NonNull
  public final ImageButton confirm;

  @NonNull
  public final ImageButton id3Restore2Default;

  private CalibrationSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ListView calibrationSettingLv, @NonNull ImageButton cancel,
      @NonNull ImageButton confirm, @NonNull ImageButton id3Restore2Default) {
    this.rootView = rootView;
    this.calibrationSettingLv = calibrationSettingLv;
    this.cancel = cancel;
    this.confirm = confirm;
    this.id3Restore2Default = id3Restore2Default;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalibrationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalibrationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the inflated root rather than the parent,
    // while still letting the parent supply layout params.
    View root = inflater.inflate(R.layout.calibration_setting, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalibrationSettingBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up, so the failure message below can name it.
    int id;
    missingId: {
      id = R.id.calibration_setting_lv;
      ListView calibrationSettingLv = ViewBindings.findChildViewById(rootView, id);
      if (calibrationSettingLv == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      ImageButton confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      // The field name id3Restore2Default comes from this resource id. Renaming either one
      // requires updating this lookup.
      id = R.id.id_3_restore_2_default;
      ImageButton id3Restore2Default = ViewBindings.findChildViewById(rootView, id);
      if (id3Restore2Default == null) {
        break missingId;
      }

      // Constructor arguments follow the lookup order. The cast assumes the root element is a
      // LinearLayout.
      return new CalibrationSettingBinding((LinearLayout) rootView, calibrationSettingLv, cancel,
          confirm, id3Restore2Default);
    }
    // For example, if calibration_setting_lv and cancel are found but confirm is not, the found
    // views are discarded and confirm's resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
