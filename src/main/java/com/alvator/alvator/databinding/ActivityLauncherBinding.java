/*
 * Holds typed references to three ImageViews in a RelativeLayout root. inflate builds the layout
 * and passes the root to bind, which resolves logo_hide, logo_image_view and logo_image_view_1 in
 * that order. It returns the binding or throws for the first id it cannot find.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvator.alvator.R;

/**
 * View binding for the layout <strong>activity_launcher.xml</strong>.
 */
public final class ActivityLauncherBinding implements ViewBinding {
    /**
     * Assigned from the view passed to bind, cast to RelativeLayout; a root of another type fails
     * in that cast.
     */
    private final RelativeLayout rootView;

    public final ImageView logoHide;

    public final ImageView logoImageView;

    public final ImageView logoImageView1;

    private ActivityLauncherBinding(RelativeLayout rootView, ImageView logoHide,
            ImageView logoImageView, ImageView logoImageView1) {
        this.rootView = rootView;
        this.logoHide = logoHide;
        this.logoImageView = logoImageView;
        this.logoImageView1 = logoImageView1;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that the optional addView below is the single place the
        // root joins the parent.
        View root = inflater.inflate(R.layout.activity_launcher, parent, false);
        // attachToParent true with a null parent throws a NullPointerException from
        // parent.addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLauncherBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so the error message names whichever
        // view came back null.
        int id;
        missingId: {
            id = R.id.logo_hide;
            ImageView logoHide = ViewBindings.findChildViewById(rootView, id);
            if (logoHide == null) {
                break missingId;
            }

            id = R.id.logo_image_view;
            ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
            if (logoImageView == null) {
                break missingId;
            }

            id = R.id.logo_image_view_1;
            ImageView logoImageView1 = ViewBindings.findChildViewById(rootView, id);
            if (logoImageView1 == null) {
                break missingId;
            }

            // Reached only after all three lookups succeed; the constructor stores them unchanged.
            return new ActivityLauncherBinding((RelativeLayout) rootView, logoHide, logoImageView,
                    logoImageView1);
        }
        // The message carries the full resource name, e.g. com.alvator.alvator:id/logo_hide when
        // the first lookup fails.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
