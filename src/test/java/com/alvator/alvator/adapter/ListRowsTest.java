/*
 * Builds the grid and setting-list adapters by hand on a bare Activity and reads back the views of
 * the rows they make. It also runs the generated view bindings against the same layouts.
 */
package com.alvator.alvator.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvator.alvator.R;
import com.alvator.alvator.databinding.SettingDialogListItemBinding;
import com.alvator.alvator.databinding.UpgradeOtaDialogBinding;
import com.alvator.alvator.item.NewGridViewItem;
import com.alvator.alvator.item.SettingValueListViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.StandInPhoneApplication;

/**
 * The grid and setting-list rows and the two bindings on their layouts: each finds the views it
 * looks up, with the types it casts to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInPhoneApplication.class)
public class ListRowsTest {
    /**
     * A plain Activity is enough, since the adapters only need a context and a parent view to
     * inflate their rows.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void rowsShowTheirItems() {
        GridView grid = new GridView(activity);
        // The fourth constructor argument sets the arrow button's visibility on each row: true
        // gives VISIBLE, false gives GONE.
        NewGridViewAdapter gridAdapter = new NewGridViewAdapter(activity, grid, Arrays.asList(
                new NewGridViewItem(R.drawable.ic_storage, "Storage", "3.85 V", true),
                new NewGridViewItem(R.drawable.ic_transportation, "Transport", "off", false)));
        View first = gridAdapter.getView(0, null, grid);
        View second = gridAdapter.getView(1, null, grid);
        assertEquals("Storage", ((TextView) first.findViewById(R.id.content_text)).getText().toString());
        assertEquals("3.85 V", ((TextView) first.findViewById(R.id.annotation_text)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.array_button).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.array_button).getVisibility());

        ListView list = new ListView(activity);
        SettingValueListViewAdapter listAdapter = new SettingValueListViewAdapter(activity,
                R.layout.setting_dialog_list_item,
                Arrays.asList(new SettingValueListViewItem(R.drawable.ic_storage, "Storage voltage", "3.85 V")));
        View row = listAdapter.getView(0, null, list);
        assertEquals("Storage voltage", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("3.85 V", ((TextView) row.findViewById(R.id.setting_value)).getText().toString());
        // bind() looks up each view the binding needs and throws if one is missing from the row,
        // so this line also checks that the row's layout and the binding match.
        assertEquals("3.85 V", SettingDialogListItemBinding.bind(row).settingValue.getText().toString());

        // Inflating the dialog binding fails if any view it needs is missing from the layout; the
        // test asserts nothing further about it.
        UpgradeOtaDialogBinding.inflate(activity.getLayoutInflater());
    }
}
