/*
 * Inflates or wraps the cells_voltage_item layout and holds references to a nested LinearLayout
 * and two TextViews inside a LinearLayout root. Callers either inflate a fresh tree or pass an
 * existing one to bind. bind resolves the three ids in order and returns a holder only when all
 * three are present. Otherwise it throws, naming the first id that was missing.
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

import com.alvator.alvator.R;

public final class CellsVoltageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellsLL;

  @NonNull
  public final TextView sortTV;

  @NonNull
  public final TextView valueTV;

  private CellsVoltageItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cellsLL,
      @NonNull TextView sortTV, @NonNull TextView valueTV) {
    this.rootView = rootView;
    this.cellsLL = cellsLL;
    this.sortTV = sortTV;
    this.valueTV = valueTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellsVoltageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellsVoltageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the inflated root. Attachment, if
    // requested, happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.cells_voltage_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellsVoltageItemBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so a failure can report which view was absent.
    int id;
    missingId: {
      // Searched among the root's children, so this finds a descendant LinearLayout rather than
      // rootView itself.
      id = R.id.cells_l_l;
      LinearLayout cellsLL = ViewBindings.findChildViewById(rootView, id);
      if (cellsLL == null) {
        break missingId;
      }

      id = R.id.sort_t_v;
      TextView sortTV = ViewBindings.findChildViewById(rootView, id);
      if (sortTV == null) {
        break missingId;
      }

      id = R.id.value_t_v;
      TextView valueTV = ViewBindings.findChildViewById(rootView, id);
      if (valueTV == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout.
      return new CellsVoltageItemBinding((LinearLayout) rootView, cellsLL, sortTV, valueTV);
    }
    // Reached only by a break, so id always names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
