/*
 * Inflates or wraps the exception_list_item layout and holds its single TextView under a
 * RelativeLayout root. inflate builds the tree and passes it to bind. bind looks up exception_tv
 * and either returns the holder or throws, naming that id.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvator.alvator.R;

public final class ExceptionListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView exceptionTv;

  private ExceptionListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView exceptionTv) {
    this.rootView = rootView;
    // Non-null once constructed, since bind creates the object only after the lookup succeeds.
    this.exceptionTv = exceptionTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExceptionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the caller is responsible for placing the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExceptionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the inflated row itself because attachToRoot is false. Attaching below
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.exception_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExceptionListItemBinding bind(@NonNull View rootView) {
    // With a single lookup, a failure always reports exception_tv.
    int id;
    missingId: {
      id = R.id.exception_tv;
      TextView exceptionTv = ViewBindings.findChildViewById(rootView, id);
      if (exceptionTv == null) {
        break missingId;
      }

      // The cast requires the root element to be a RelativeLayout.
      return new ExceptionListItemBinding((RelativeLayout) rootView, exceptionTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
