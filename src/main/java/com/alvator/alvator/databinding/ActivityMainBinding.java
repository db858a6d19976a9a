/*
 * Holds typed references to the views of a layout whose root is a DrawerLayout: a list, a toolbar,
 * a navigation view, image and text views, and a ZLoadingView. inflate builds the layout and calls
 * bind, which resolves each required id in a fixed order. bind either returns the binding or
 * throws, naming the first id it could not find.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvator.alvator.R;
import com.google.android.material.navigation.NavigationView;
import com.zyao89.view.zloading.ZLoadingView;

/**
 * View binding for the layout <strong>activity_main.xml</strong>.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Assigned in bind from a cast of the root view, so a root that is not a DrawerLayout fails
     * there with ClassCastException.
     */
    private final DrawerLayout rootView;

    public final ListView bleScanListView;

    /**
     * The same object as rootView, exposed publicly under this name so callers can open and close
     * the drawer.
     */
    public final DrawerLayout drawerLayout;

    public final ImageView drawerLayoutImageView;

    public final ImageView image;

    /**
     * A ZLoadingView from the com.zyao89 zloading library, found by id loading_image_view like the
     * platform views.
     */
    public final ZLoadingView loadingImageView;

    public final ImageView logoImageView;

    public final NavigationView navigationView;

    public final TextView pcs;

    /**
     * The androidx appcompat Toolbar, not the platform android.widget.Toolbar, so the layout must
     * declare that class for the typed lookup to match.
     */
    public final Toolbar scanToolbar;

    public final TextView text;

    private ActivityMainBinding(DrawerLayout rootView, ListView bleScanListView,
            DrawerLayout drawerLayout, ImageView drawerLayoutImageView, ImageView image,
            ZLoadingView loadingImageView, ImageView logoImageView, NavigationView navigationView,
            TextView pcs, Toolbar scanToolbar, TextView text) {
        this.rootView = rootView;
        this.bleScanListView = bleScanListView;
        this.drawerLayout = drawerLayout;
        this.drawerLayoutImageView = drawerLayoutImageView;
        this.image = image;
        this.loadingImageView = loadingImageView;
        this.logoImageView = logoImageView;
        this.navigationView = navigationView;
        this.pcs = pcs;
        this.scanToolbar = scanToolbar;
        this.text = text;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and then added with addView only when attachToParent is true; a null
        // parent in that case throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so a null result leaves it naming the missing view for
        // the error after the block.
        int id;
        missingId: {
            id = R.id.ble_scan_list_view;
            ListView bleScanListView = ViewBindings.findChildViewById(rootView, id);
            if (bleScanListView == null) {
                break missingId;
            }

            // The root is taken as-is rather than looked up, since findChildViewById searches only
            // beneath rootView and so never matches the root itself.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.drawer_layout_image_view;
            ImageView drawerLayoutImageView = ViewBindings.findChildViewById(rootView, id);
            if (drawerLayoutImageView == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.loading_image_view;
            // findChildViewById returns the view typed as the declared variable, so a view with
            // this id but of another class throws ClassCastException here.
            ZLoadingView loadingImageView = ViewBindings.findChildViewById(rootView, id);
            if (loadingImageView == null) {
                break missingId;
            }

            id = R.id.logo_image_view;
            ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
            if (logoImageView == null) {
                break missingId;
            }

            id = R.id.navigation_view;
            NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
            if (navigationView == null) {
                break missingId;
            }

            id = R.id.pcs;
            TextView pcs = ViewBindings.findChildViewById(rootView, id);
            if (pcs == null) {
                break missingId;
            }

            id = R.id.scan_toolbar;
            Toolbar scanToolbar = ViewBindings.findChildViewById(rootView, id);
            if (scanToolbar == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeeded; rootView is cast again for the root
            // field.
            return new ActivityMainBinding((DrawerLayout) rootView, bleScanListView, drawerLayout,
                    drawerLayoutImageView, image, loadingImageView, logoImageView, navigationView,
                    pcs, scanToolbar, text);
        }
        // The error names the first missing id in lookup order, e.g. ble_scan_list_view if that
        // list is absent, even when later views are missing too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
