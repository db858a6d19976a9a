/*
 * Wraps the type_view layout, whose LinearLayout root holds a ProgressBar and two TextViews.
 * inflate creates the views and delegates to bind. bind resolves the three children by ID in a
 * fixed order and builds the binding only when all are present. Otherwise it throws, reporting the
 * first ID whose lookup returned null.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvator.alvator.R;

public final class TypeViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar electricityPb;

  @NonNull
  public final TextView electricityTv;

  @NonNull
  public final TextView typeTv;

  private TypeViewBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar electricityPb,
      @NonNull TextView electricityTv, @NonNull TextView typeTv) {
    this.rootView = rootView;
    this.electricityPb = electricityPb;
    this.electricityTv = electricityTv;
    this.typeTv = typeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TypeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TypeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view equal to the layout root. Any attaching
    // is done afterwards with addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.type_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TypeViewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress. After a break, it names the view that was
    // missing, and that name is used for the error below.
    missingId: {
      id = R.id.electricity_pb;
      ProgressBar electricityPb = ViewBindings.findChildViewById(rootView, id);
      if (electricityPb == null) {
        break missingId;
      }

      id = R.id.electricity_tv;
      TextView electricityTv = ViewBindings.findChildViewById(rootView, id);
      if (electricityTv == null) {
        break missingId;
      }

      id = R.id.type_tv;
      TextView typeTv = ViewBindings.findChildViewById(rootView, id);
      if (typeTv == null) {
        break missingId;
      }

      // All three children were found at this point. The root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new TypeViewBinding((LinearLayout) rootView, electricityPb, electricityTv, typeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException whose message is the resource name of the
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
