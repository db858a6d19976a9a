/*
 * Drives the scan screen. Once MainActivityPermissionsDispatcher reports the location permission
 * granted, it starts BleMessage's scan and re-posts mRefreshRunnable every 500 ms, which copies
 * the scan results, saves any new keywords, filters and sorts the copy through SortProcessingModel
 * and shows it. The drawer's switches and lists write straight into the SetModel it shares with
 * BleMessage; the sort and keyword choices are kept as LitePal rows and the keyword switch in
 * SharedPreferences. onPause stops both the scan and the refresh loop, and onResume restarts them
 * only after the permission has been granted. Tapping a row stops the scan and opens
 * AlvaTorActivity.
 */
package com.alvator.alvator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alvator.alvator.adapter.BleScanListViewAdapter;
import com.alvator.alvator.adapter.KeywordLVAdapter;
import com.alvator.alvator.adapter.ListSortLVAdapter;
import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.database.ListSortData;
import com.alvator.alvator.database.ScanFilterData;
import com.alvator.alvator.databinding.ActivityMainBinding;
import com.alvator.alvator.databinding.NavHeaderMainBinding;
import com.alvator.alvator.deviceActivity.AlvaTorActivity;
import com.alvator.alvator.item.BleScanListViewItem;
import com.alvator.alvator.util.SetModel;
import com.alvator.alvator.util.ToastUtils;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan screen: lists the packs BleMessage's scan finds, sorted and filtered as the drawer
 * says, and opens the device screen for the one tapped.
 */
public class MainActivity extends AppCompatActivity {
    /** How often the list is rebuilt from BleMessage's scan results, in ms. */
    private static final int REFRESH_PERIOD = 500;
    /**
     * Private SharedPreferences file that holds the keyword-filter switch under KEYWORD_FILTER_ON.
     */
    private static final String SETTINGS = "scan_settings";
    private static final String KEYWORD_FILTER_ON = "keyword_filter_on";
    /**
     * Seeded as the sort rows on first start, in this order; a row starts checked only if its name
     * equals SetModel's default sort.
     */
    private static final String[] SORT_NAMES = {"scan_order", "power_descending", "power_ascending", "signal_strength"};

    private ActivityMainBinding binding;
    private NavHeaderMainBinding headerBinding;
    private final BleMessage mBleMessage = BleMessage.getInstance();
    /**
     * Taken from BleMessage rather than created here, so a switch change in the drawer is seen by
     * BleMessage through the same object without a further call.
     */
    private final SetModel mSetModel = mBleMessage.setModel;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The adapter is built on this list instance, so refreshList replaces its contents in place
     * instead of assigning a new list.
     */
    private final List<BleScanListViewItem> mShownList = new ArrayList<>();
    private final List<ListSortData> mListSortDataList = new ArrayList<>();
    private final List<ScanFilterData> mScanFilterDataList = new ArrayList<>();
    private BleScanListViewAdapter mScanAdapter;
    private ListSortLVAdapter mListSortLVAdapter;
    private KeywordLVAdapter mKeywordLVAdapter;
    /** Set once the permissions are held, so the scan may run. */
    private boolean mScanAllowed = false;

    /**
     * Refreshes, then re-posts itself, so it keeps running every REFRESH_PERIOD ms until stopScan
     * or startScan removes it.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshList();
            mHandler.postDelayed(this, REFRESH_PERIOD);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Header 0 is the drawer header; its switches, sort list and keyword list are all reached
        // through headerBinding.
        headerBinding = NavHeaderMainBinding.bind(binding.navigationView.getHeaderView(0));
        headerBinding.appVerTextView.setText(BuildConfig.VERSION_NAME);
        binding.drawerLayoutImageView.setOnClickListener(v -> binding.drawerLayout.openDrawer(binding.navigationView));

        mScanAdapter = new BleScanListViewAdapter(this, mShownList);
        binding.bleScanListView.setAdapter(mScanAdapter);
        // position indexes mShownList, which lines up with the rows because the adapter draws that
        // same list.
        binding.bleScanListView.setOnItemClickListener((parent, view, position, id) -> openDevice(mShownList.get(position)));

        // The beep and shock switches only write SetModel fields; nothing here saves them, so they
        // last only as long as SetModel does.
        headerBinding.beepSwitch.setChecked(mSetModel.beepBool);
        headerBinding.beepSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> mSetModel.beepBool = isChecked);
        headerBinding.shockSwitch.setChecked(mSetModel.shockBool);
        headerBinding.shockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> mSetModel.shockBool = isChecked);
        headerBinding.conciseRL.setOnClickListener(v -> setConcise(true));
        headerBinding.detailedRL.setOnClickListener(v -> setConcise(false));
        // Must come after mScanAdapter is set, because setConcise notifies the adapter.
        setConcise(mSetModel.conciseBool);
        initSortList();
        // initKeywordList has to run before the first refreshList, because addKeywords reads
        // mScanFilterDataList and may notify mKeywordLVAdapter, which would still be null.
        initKeywordList();
        refreshList();

        // From Android 10 on, Bluetooth LE scan results need the fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // No scan runs until the dispatcher grants the permission and calls
            // needLocationScanFINE or needLocationScanCOARSE below.
            MainActivityPermissionsDispatcher.needLocationScanFINEWithPermissionCheck(this);
        } else {
            MainActivityPermissionsDispatcher.needLocationScanCOARSEWithPermissionCheck(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the permission is held the scan is skipped here; the first start then comes from
        // the grant callback instead.
        if (mScanAllowed) {
            startScan();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs whenever the screen is hidden, including when openDevice opens the device screen.
        stopScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the dispatcher can call the matching grant, denied or never-ask
        // method.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void needLocationScanCOARSE() {
        // Setting the flag lets every later onResume restart the scan without asking again.
        mScanAllowed = true;
        startScan();
    }

    void needLocationScanFINE() {
        mScanAllowed = true;
        startScan();
    }

    void needLocationExplainCOARSE() {
        explain(() -> MainActivityPermissionsDispatcher.proceedNeedLocationScanCOARSEPermissionRequest(this),
                () -> MainActivityPermissionsDispatcher.cancelNeedLocationScanCOARSEPermissionRequest(this));
    }

    void needLocationExplainFINE() {
        explain(() -> MainActivityPermissionsDispatcher.proceedNeedLocationScanFINEPermissionRequest(this),
                () -> MainActivityPermissionsDispatcher.cancelNeedLocationScanFINEPermissionRequest(this));
    }

    void needLocationDeniedCOARSE() {
        tellRefused(R.string.permission_denied);
    }

    void needLocationDeniedFINE() {
        tellRefused(R.string.permission_denied);
    }

    void needLocationNeverAskCOARSE() {
        tellRefused(R.string.permission_never_ask);
    }

    void needLocationNeverAskFINE() {
        tellRefused(R.string.permission_never_ask);
    }

    /**
     * The dialog cannot be dismissed without a choice: proceed goes on with the permission
     * request, cancel ends it.
     */
    private void explain(Runnable proceed, Runnable cancel) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_explain)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, (dialog, which) -> proceed.run())
                .setNegativeButton(R.string.cancel, (dialog, which) -> cancel.run())
                .show();
    }

    /**
     * message is a string resource id, shown as a toast and as the empty-list text; the spinner is
     * hidden because no scan will start.
     */
    private void tellRefused(int message) {
        ToastUtils.showToast(this, getString(message));
        binding.text.setText(message);
        binding.loadingImageView.setVisibility(View.GONE);
    }

    private void startScan() {
        // If a scan is already running, for example when onResume follows a grant made during
        // onCreate, its list is kept rather than cleared.
        if (!mBleMessage.isScanning()) {
            // A fresh scan lists only the packs that are on the air now.
            mBleMessage.bleScanListViewItemListNew.clear();
        }
        mBleMessage.scan(true);
        // Removing before posting keeps a single refresh loop even when startScan runs twice in a
        // row.
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.post(mRefreshRunnable);
    }

    private void stopScan() {
        mHandler.removeCallbacks(mRefreshRunnable);
        mBleMessage.scan(false);
        binding.loadingImageView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the shown list from the scan results: the keyword filter and the sort are applied
     * to a copy, so BleMessage's list keeps the scan order.
     */
    private void refreshList() {
        List<BleScanListViewItem> found = new ArrayList<>(mBleMessage.getBleScanListViewItemListNew());
        addKeywords(found);
        // SortProcessingModel gets the keyword switch, the keyword and the sort name from SetModel
        // and returns the list to show.
        List<BleScanListViewItem> shown = new SortProcessingModel().sortProcessing(found, mSetModel.keywordBool,
                mSetModel.keywordFilter, 0, mSetModel.sort);
        mShownList.clear();
        mShownList.addAll(shown);
        mScanAdapter.notifyDataSetChanged();
        // The count is the number of rows after filtering; for example, 3 shown rows fill
        // pcs_count with 3.
        binding.pcs.setText(getString(R.string.pcs_count, mShownList.size()));
        // The empty-state image and text show only when no row is left; tellRefused writes its
        // message into that same text view.
        int emptyVisibility = mShownList.isEmpty() ? View.VISIBLE : View.GONE;
        binding.image.setVisibility(emptyVisibility);
        binding.text.setVisibility(emptyVisibility);
        // Set on every refresh, so the spinner follows whatever isScanning reports.
        binding.loadingImageView.setVisibility(mBleMessage.isScanning() ? View.VISIBLE : View.GONE);
    }

    private void setConcise(boolean concise) {
        // Only one of the two check marks shows, and the list is redrawn so the rows take the new
        // mode.
        mSetModel.conciseBool = concise;
        headerBinding.conciseIV.setVisibility(concise ? View.VISIBLE : View.GONE);
        headerBinding.detailedIV.setVisibility(concise ? View.GONE : View.VISIBLE);
        mScanAdapter.notifyDataSetChanged();
    }

    /** The sort choices, kept in LitePal; the first start stores SetModel's default choice. */
    private void initSortList() {
        mListSortDataList.addAll(LitePal.findAll(ListSortData.class));
        // Empty only on first start: one row is saved for each sort name, and the row equal to
        // SetModel's default is checked.
        if (mListSortDataList.isEmpty()) {
            for (String name : SORT_NAMES) {
                ListSortData listSortData = new ListSortData();
                listSortData.setName(name);
                listSortData.setState(name.equals(mSetModel.sort));
                listSortData.save();
                mListSortDataList.add(listSortData);
            }
        }
        // Loads the saved choice into SetModel; if several rows are true the last one wins, and if
        // none are, SetModel.sort keeps its default.
        for (ListSortData listSortData : mListSortDataList) {
            if (listSortData.getState()) {
                mSetModel.sort = listSortData.getName();
            }
        }
        mListSortLVAdapter = new ListSortLVAdapter(this, mListSortDataList);
        headerBinding.listSortView.setAdapter(mListSortLVAdapter);
        headerBinding.listSortView.setOnItemClickListener((parent, view, position, id) -> {
            // Every row is rewritten and saved, so exactly one stays checked across restarts.
            for (int i = 0; i < mListSortDataList.size(); i++) {
                mListSortDataList.get(i).setState(i == position);
                mListSortDataList.get(i).save();
            }
            mSetModel.sort = mListSortDataList.get(position).getName();
            mListSortLVAdapter.notifyDataSetChanged();
            refreshList();
        });
    }

    /**
     * The keywords, kept in LitePal: SetModel's default keyword, then each keyword a scanned pack
     * advertises. The chosen one has state true; the switch is kept in the settings.
     */
    private void initKeywordList() {
        mScanFilterDataList.addAll(LitePal.findAll(ScanFilterData.class));
        // On first start SetModel's default keyword becomes the only row, and it is checked.
        if (mScanFilterDataList.isEmpty()) {
            ScanFilterData scanFilterData = new ScanFilterData();
            scanFilterData.setFilterName(mSetModel.keywordFilter);
            scanFilterData.setState(true);
            scanFilterData.save();
            mScanFilterDataList.add(scanFilterData);
        }
        // Same rule as the sort list: the last checked row sets SetModel.keywordFilter, and if
        // none is checked the default stays.
        for (ScanFilterData scanFilterData : mScanFilterDataList) {
            if (scanFilterData.getState()) {
                mSetModel.keywordFilter = scanFilterData.getFilterName();
            }
        }
        mKeywordLVAdapter = new KeywordLVAdapter(this, mScanFilterDataList);
        headerBinding.keywordListView.setAdapter(mKeywordLVAdapter);
        headerBinding.keywordListView.setOnItemClickListener((parent, view, position, id) -> {
            for (int i = 0; i < mScanFilterDataList.size(); i++) {
                mScanFilterDataList.get(i).setState(i == position);
                mScanFilterDataList.get(i).save();
            }
            mSetModel.keywordFilter = mScanFilterDataList.get(position).getFilterName();
            mKeywordLVAdapter.notifyDataSetChanged();
            refreshList();
        });

        SharedPreferences settings = getSharedPreferences(SETTINGS, MODE_PRIVATE);
        // The saved switch overrides SetModel's default, and the default is used on first start
        // when nothing has been saved.
        mSetModel.keywordBool = settings.getBoolean(KEYWORD_FILTER_ON, mSetModel.keywordBool);
        headerBinding.keywordFilteringSwitch.setChecked(mSetModel.keywordBool);
        headerBinding.keywordFilteringSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mSetModel.keywordBool = isChecked;
            // apply() writes in the background; SetModel already has the new value, so the refresh
            // below uses it at once.
            settings.edit().putBoolean(KEYWORD_FILTER_ON, isChecked).apply();
            refreshList();
        });
    }

    /**
     * Saves each keyword a scanned pack advertises that is not yet listed. Null or blank values
     * are skipped, values are trimmed, and a new one is saved unchecked, so the user's current
     * choice does not change.
     */
    private void addKeywords(List<BleScanListViewItem> found) {
        boolean added = false;
        for (BleScanListViewItem item : found) {
            if (item.getFilterValue() == null || item.getFilterValue().trim().isEmpty()) {
                continue;
            }
            String keyword = item.getFilterValue().trim();
            boolean known = false;
            for (ScanFilterData scanFilterData : mScanFilterDataList) {
                // Compares against every listed name. Because a new keyword is appended before the
                // next item is checked, two packs sending the same new keyword in one pass add
                // only one row, and " ABC " matches a saved "ABC" after trimming.
                known |= keyword.equals(scanFilterData.getFilterName());
            }
            if (!known) {
                ScanFilterData scanFilterData = new ScanFilterData();
                scanFilterData.setFilterName(keyword);
                scanFilterData.setState(false);
                scanFilterData.save();
                mScanFilterDataList.add(scanFilterData);
                added = true;
            }
        }
        // Redraws the drawer list only when a row was added, since this runs on every refresh.
        if (added) {
            mKeywordLVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the scan and opens the device screen for the tapped pack, with the extras it reads.
     */
    private void openDevice(BleScanListViewItem item) {
        // Stops the scan and the refresh loop before leaving, so they do not keep running behind
        // the device screen.
        stopScan();
        Intent intent = new Intent(this, AlvaTorActivity.class);
        intent.putExtra(AlvaTorActivity.BLE_MAC, item.getBleMAC());
        intent.putExtra(AlvaTorActivity.BLE_NAME, item.getBleName());
        intent.putExtra(AlvaTorActivity.CARRIER_ID, item.getCarrierID());
        intent.putExtra(AlvaTorActivity.ASSEMBLY_PROPERTIES, item.getAssemblyProperties());
        // The advertisement gives the capacity in 10 mAh units; the device screen shows mAh.
        intent.putExtra(AlvaTorActivity.CAPACITY, item.getCapacity() * 10);
        intent.putExtra(AlvaTorActivity.FILTER_VALUE, item.getFilterValue());
        // The charge percentage is sent under the ELECTRICITY key.
        intent.putExtra(AlvaTorActivity.ELECTRICITY, item.getPercentage());
        intent.putExtra(AlvaTorActivity.INIT_STATUS, item.getInitStatus());
        intent.putExtra(AlvaTorActivity.CELL, item.getCells());
        startActivity(intent);
    }
}
