/*
 * Gives typed access to the setting_value_dialog layout: a confirm FloatingActionButton, title and
 * unit TextViews, and a WheelPicker. The inflate overloads build the tree and hand it to bind.
 * bind finds each required child by ID, then returns a binding wrapping the root as a
 * LinearLayout. If any child is missing, it fails instead with an exception that names the first
 * missing ID.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alvator.alvator.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class SettingValueDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton confirmButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView unit;

  @NonNull
  public final WheelPicker value;

  private SettingValueDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton confirmButton, @NonNull TextView title, @NonNull TextView unit,
      @NonNull WheelPicker value) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.title = title;
    this.unit = unit;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingValueDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingValueDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that bind receives the layout root itself; parent is used
    // only for layout parameters unless attachToParent asks for addView.
    View root = inflater.inflate(R.layout.setting_value_dialog, parent, false);
    if (attachToParent) {
      // This dereferences parent, so calling with a null parent and true fails with a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingValueDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block works as a single exit for failure: id is updated before every lookup, and
    // break carries the ID that came back null to the code after the block.
    missingId: {
      id = R.id.confirm_button;
      FloatingActionButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.value;
      // The generic findChildViewById infers WheelPicker from the assignment. If the view with
      // this ID has another type, the implicit cast throws ClassCastException rather than
      // returning null.
      WheelPicker value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded, so every field of the new binding is
      // non-null. A root that is not a LinearLayout fails here with ClassCastException.
      return new SettingValueDialogBinding((LinearLayout) rootView, confirmButton, title, unit,
          value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
