/*
 * Inflates or wraps the plugin_init_dialog layout and exposes seventeen child views under a
 * LinearLayout root: EditTexts, Buttons, TextViews, ImageViews and RelativeLayouts. inflate
 * creates the tree and passes it to bind. bind looks up each id in the order the fields are
 * declared and hands the results to the constructor in that same order. A single missing id stops
 * the process, and the exception names that id. Every field of a returned binding refers to a view
 * that was found.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvator.alvator.R;

public final class PluginInitDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EditText capacityET;

  /**
   * cellsV and cellsValue are resolved from separate ids, cells_v and cells_value. The same holds
   * for chemistryV and chemistryValue.
   */
  @NonNull
  public final RelativeLayout cellsV;

  @NonNull
  public final TextView cellsValue;

  @NonNull
  public final EditText chargeET;

  @NonNull
  public final RelativeLayout chemistryV;

  @NonNull
  public final TextView chemistryValue;

  @NonNull
  public final EditText dischargeET;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final EditText manufacturerET;

  @NonNull
  public final EditText passwordET;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView1;

  /**
   * Bound from the resource id textView2, not text_view2. That second id feeds textView21.
   */
  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView21;

  /**
   * The argument order here must match the constructor call at the end of bind. Several parameters
   * share types, so a reordering would compile but attach views to the wrong fields.
   */
  private PluginInitDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull EditText capacityET, @NonNull RelativeLayout cellsV, @NonNull TextView cellsValue,
      @NonNull EditText chargeET, @NonNull RelativeLayout chemistryV, @NonNull TextView chemistryValue,
      @NonNull EditText dischargeET, @NonNull ImageView imageView, @NonNull ImageView imageView1,
      @NonNull EditText manufacturerET, @NonNull EditText passwordET, @NonNull Button saveButton,
      @NonNull TextView textView, @NonNull TextView textView1, @NonNull TextView textView2,
      @NonNull TextView textView21) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.capacityET = capacityET;
    this.cellsV = cellsV;
    this.cellsValue = cellsValue;
    this.chargeET = chargeET;
    this.chemistryV = chemistryV;
    this.chemistryValue = chemistryValue;
    this.dischargeET = dischargeET;
    this.imageView = imageView;
    this.imageView1 = imageView1;
    this.manufacturerET = manufacturerET;
    this.passwordET = passwordET;
    this.saveButton = saveButton;
    this.textView = textView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView21 = textView21;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PluginInitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must place getRoot() in a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PluginInitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes the inflater return the dialog root and not the parent. The
    // manual attach below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.plugin_init_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PluginInitDialogBinding bind(@NonNull View rootView) {
    // Set before each of the seventeen lookups, so a failed lookup can be named from it.
    int id;
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.capacity_e_t;
      EditText capacityET = ViewBindings.findChildViewById(rootView, id);
      if (capacityET == null) {
        break missingId;
      }

      id = R.id.cells_v;
      RelativeLayout cellsV = ViewBindings.findChildViewById(rootView, id);
      if (cellsV == null) {
        break missingId;
      }

      id = R.id.cells_value;
      TextView cellsValue = ViewBindings.findChildViewById(rootView, id);
      if (cellsValue == null) {
        break missingId;
      }

      id = R.id.charge_e_t;
      EditText chargeET = ViewBindings.findChildViewById(rootView, id);
      if (chargeET == null) {
        break missingId;
      }

      id = R.id.chemistry_v;
      RelativeLayout chemistryV = ViewBindings.findChildViewById(rootView, id);
      if (chemistryV == null) {
        break missingId;
      }

      id = R.id.chemistry_value;
      TextView chemistryValue = ViewBindings.findChildViewById(rootView, id);
      if (chemistryValue == null) {
        break missingId;
      }

      id = R.id.discharge_e_t;
      EditText dischargeET = ViewBindings.findChildViewById(rootView, id);
      if (dischargeET == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // image_view_1 maps to imageView1 and image_view maps to imageView; each field follows its
      // own id.
      id = R.id.image_view_1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.manufacturer_e_t;
      EditText manufacturerET = ViewBindings.findChildViewById(rootView, id);
      if (manufacturerET == null) {
        break missingId;
      }

      id = R.id.password_e_t;
      EditText passwordET = ViewBindings.findChildViewById(rootView, id);
      if (passwordET == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // text_view1, textView2 and text_view2 are three distinct resource ids. They map to
      // textView1, textView2 and textView21 in that order.
      id = R.id.text_view1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.text_view2;
      // Any view under text_view2 that is not a TextView fails with ClassCastException here,
      // because the expected type is taken from this variable.
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      // Arguments follow the lookup order above. The cast requires the root element to be a
      // LinearLayout.
      return new PluginInitDialogBinding((LinearLayout) rootView, cancelButton, capacityET, cellsV,
          cellsValue, chargeET, chemistryV, chemistryValue, dischargeET, imageView, imageView1,
          manufacturerET, passwordET, saveButton, textView, textView1, textView2, textView21);
    }
    // Only a break reaches this point. For example, if every lookup up to save_button succeeds but
    // text_view is missing, the found views are discarded and text_view's resource name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
