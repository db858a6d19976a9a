package com.alvator.alvator.deviceActivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alvator.alvator.R;
import com.alvator.alvator.adapter.CalibrationListViewAdapter;
import com.alvator.alvator.adapter.CellsVoltageRecyclerViewAdapter;
import com.alvator.alvator.adapter.ExceptionListViewAdapter;
import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.ble.MyBluetoothDevice;
import com.alvator.alvator.ble.packet.AbnormalStatisticsQuery;
import com.alvator.alvator.ble.packet.AbnormalStatisticsResponse;
import com.alvator.alvator.ble.packet.ActivationDaysQuery;
import com.alvator.alvator.ble.packet.ActivationDaysResponse;
import com.alvator.alvator.ble.packet.BatteryOEMParametersQuery;
import com.alvator.alvator.ble.packet.BatteryOEMParametersResponse;
import com.alvator.alvator.ble.packet.BindingRequestResponse;
import com.alvator.alvator.ble.packet.BleNameSetting;
import com.alvator.alvator.ble.packet.BleNameSettingResponse;
import com.alvator.alvator.ble.packet.BootModeRequest;
import com.alvator.alvator.ble.packet.BootModeResponse;
import com.alvator.alvator.ble.packet.HardwareInformationResponse;
import com.alvator.alvator.ble.packet.LoopRecordQuery;
import com.alvator.alvator.ble.packet.LoopRecordResponse;
import com.alvator.alvator.ble.packet.OEMNameQuery;
import com.alvator.alvator.ble.packet.OEMNameResponse;
import com.alvator.alvator.ble.packet.PacketBase;
import com.alvator.alvator.ble.packet.RealTimeParameter0Query;
import com.alvator.alvator.ble.packet.RealTimeParameter0Response;
import com.alvator.alvator.ble.packet.RealTimeParameter1Query;
import com.alvator.alvator.ble.packet.RealTimeParameter1Response;
import com.alvator.alvator.ble.packet.TransportationQuery;
import com.alvator.alvator.ble.packet.TransportationResponse;
import com.alvator.alvator.ble.packet.UserGSensorQuery;
import com.alvator.alvator.ble.packet.UserGSensorResponse;
import com.alvator.alvator.ble.packet.UserParameterQuery;
import com.alvator.alvator.ble.packet.UserParameterResponse;
import com.alvator.alvator.ble.packet.UserSetFilterRequest;
import com.alvator.alvator.ble.packet.UserSetFilterResponse;
import com.alvator.alvator.ble.packet.UserSetGSensorRequest;
import com.alvator.alvator.ble.packet.UserSetGSensorResponse;
import com.alvator.alvator.ble.packet.UserSetParameterRequest;
import com.alvator.alvator.ble.packet.UserSetParameterResponse;
import com.alvator.alvator.ble.packet.UserSetTransportationRequest;
import com.alvator.alvator.ble.packet.VoltageCalibrationRequest;
import com.alvator.alvator.ble.packet.plugin.BattOEMWritingReq;
import com.alvator.alvator.ble.packet.plugin.BattOEMWritingResp;
import com.alvator.alvator.ble.packet.plugin.EraseCalibrationDataReq;
import com.alvator.alvator.ble.packet.plugin.EraseStorageInfoReq;
import com.alvator.alvator.ble.packet.plugin.L2SecurityPrivilegeReq;
import com.alvator.alvator.ble.packet.plugin.L2SecurityPrivilegeResp;
import com.alvator.alvator.ble.packet.plugin.OEMInfoWritingReq;
import com.alvator.alvator.ble.packet.plugin.OEMInfoWritingResp;
import com.alvator.alvator.ble.packet.plugin.SecurityPrivilegeReq;
import com.alvator.alvator.ble.packet.plugin.SecurityPrivilegeResp;
import com.alvator.alvator.ble.packet.plugin.UserPasswordWritingReq;
import com.alvator.alvator.ble.packet.plugin.UserPasswordWritingResp;
import com.alvator.alvator.customizeView.NewDynLoadView;
import com.alvator.alvator.database.DeviceData;
import com.alvator.alvator.databinding.ActivityAlvaTorBinding;
import com.alvator.alvator.deviceActivity.model.ParameterInitModel;
import com.alvator.alvator.dialog.OTADialogCallback;
import com.alvator.alvator.dialog.SettingValueDialog;
import com.alvator.alvator.dialog.TipsBuilder;
import com.alvator.alvator.dialog.TipsDialog;
import com.alvator.alvator.dialog.UniversalBuilder;
import com.alvator.alvator.dialog.UniversalDialog;
import com.alvator.alvator.dialog.UpgradeBleOTADialog;
import com.alvator.alvator.dialog.WaitingDialog;
import com.alvator.alvator.item.BleScanListViewItem;
import com.alvator.alvator.item.CalibrationListViewItem;
import com.alvator.alvator.item.CellsVoltageViewItem;
import com.alvator.alvator.util.DeviceUpdateDataAnalysis;
import com.alvator.alvator.util.Downloader;
import com.alvator.alvator.util.LogUtil;
import com.alvator.alvator.util.MathUtil;
import com.alvator.alvator.util.SafeHandler;
import com.alvator.alvator.util.ZipUtil;
import com.alvator.alvator.util.ble.FirmwareBleAnalysis;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.exception.ZipException;

import org.litepal.LitePal;

import qiu.niorgai.StatusBarCompat;

/**
 * Also receives the firmware dialog's button result through otaDialogCallback, which upgradeBleOTA
 * registers on the UpgradeBleOTADialog it opens.
 */
public class AlvaTorActivity extends AppCompatActivity implements OTADialogCallback {

    /**
     * Tag used by the loop-record log lines in errorUI.
     */
    public final static String LOG_TAG = "AlvaTorActivity";
    //传递参数
    public final static String BLE_MAC = "BLE_MAC";//设备MAC地址
    /**
     * Intent extra keys, read once in onCreate. CARRIER_ID only seeds appID; the hardware
     * information response later overwrites it with the device's own app ID.
     */
    public final static String CARRIER_ID = "CARRIER_ID";//电池型号
    public final static String ASSEMBLY_PROPERTIES = "ASSEMBLY_PROPERTIES";//插件类型
    public final static String BLE_NAME = "BLE_NAME";//蓝牙名称
    public final static String CAPACITY = "CAPACITY";//电池容量
    /**
     * The filter extra must be present: onCreate calls trim on it without a null check, and the
     * result is compared with the filter field on save to decide whether a new filter is sent.
     */
    public final static String FILTER_VALUE = "FILTER_VALUE";//过滤关键字
    public final static String ELECTRICITY = "ELECTRICITY";//电量
    public final static String CELL = "CELL";//电芯数
    /**
     * With ASSEMBLY_PROPERTIES equal to 1, an INIT_STATUS of 1 marks a plugin device that still
     * needs setup: a SecurityPrivilegeReq is queued after the hardware response, and a granted
     * reply opens the setup sheet.
     */
    public static final String INIT_STATUS = "INIT_STATUS";//初始化状态

    //对象
    private SafeHandler mHandler = null;
    /**
     * Built on the first connection() call and handed to mHandler again on every later call, so
     * the loop body and its packet list exist only once per screen.
     */
    private SafeHandler.HandleMessageInterface mHandlerInterface;
    private SafeHandler upgradeHandler = null;
    /**
     * Name and MAC from the extras. Every flow that finds the link outside COMMUNICATION state
     * passes this to setCurrentDevice before startCommConn, and the firmware dialog receives it
     * too.
     */
    private MyBluetoothDevice myBluetoothDeviceTmp = null;
    /**
     * Instance from BleMessage.getInstance(); its connection state, once-only command map, user
     * packet list, scan results and result flags are read and written by every flow in this
     * screen.
     */
    private final BleMessage mBleMessage = BleMessage.getInstance();
    /**
     * Fresh record used only when the local database has no row for this MAC; the updateUI
     * overloads fill it and the user parameter handler saves it.
     */
    private final DeviceData deviceData = new DeviceData();
    /**
     * Row loaded for this MAC in initialUI; when non-null, every updateUI overload writes into it
     * instead of deviceData.
     */
    private DeviceData ownData = null;
    /**
     * Single timer slot shared by all wait flows. Each flow stores its timer here and cancels and
     * nulls it on success or timeout, so starting one flow while another runs replaces the
     * reference to the earlier timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Last hardware information response, null until the first one arrives. Its app ID feeds the
     * update lookup and the BootModeRequest in upgradeBleOTA.
     */
    private HardwareInformationResponse hardwareInformation;

    //页面基础控件
    private View typeView;//电池简单信息
    private View calibrationView;//校准设置
    private View resetView;//重置
    private View exceptionView;//异常记录
    private CellsVoltageRecyclerViewAdapter cellsVoltageRecyclerViewAdapter;

    /**
     * Detail text for one loop record; emptied at the start of every errorUI call and reused.
     */
    private final StringBuilder errorInformation = new StringBuilder();
    private boolean errorBoolean = true;
    /**
     * Runs the cache cleanup in onCreate and the delayed update check in upgradeBleOTA; finish and
     * onDestroy shut it down.
     */
    private ScheduledExecutorService mScheduledThreadPool = Executors.newScheduledThreadPool(5);

    //页面基础数据
    private int appID;
    /**
     * Value 1 selects the plugin layout: calibration and reset sections are added, the
     * temperature, shipping and shaking rows are hidden, the prompt asks for a button press, and
     * the query set after the hardware response differs.
     */
    private int assemblyProperties;//插件状态
    private String uID;//电池芯片UUID
    private String deviceName;
    private String deviceMac;
    private String filterValue;//过滤关键字
    private int capacity;//电池容量
    private int electricity;//电池电量
    private int cells;//串数
    private String brand = "";//厂商
    /**
     * Index of the loop record last handled by errorUI; connection() resets it to 0.
     */
    private int recordNumber;//异常记录条数
    /**
     * Four dot-separated numbers, built from the hardware response or read from the cached row.
     * Both version comparisons split it on dots and parse four parts, which is why the default
     * also has four.
     */
    private String hardwareVersion = "0.0.0.0";//硬件版本号
    private String manufactureDate;//生产日期
    private String batteryType;//电池类型
    /**
     * Rates are kept in tenths: display divides by 10 and appends C, and updateUI() turns capacity
     * times rate over 10000 into the top charge current in amps, e.g. 5000 mAh at 50 gives 25.0.
     */
    private double chargingRate;//充电率
    private double dischargingRate;//放电率
    private String cycles;//循环次数
    private String errorRecords; //历史异常次数
    /**
     * Numeric copy of the error record count; decides whether the user parameter handler starts
     * reading loop records and when errorUI stops asking for more.
     */
    private int errorRecordsInt;//历史异常次数
    private String temperature;//实时温度
    /**
     * Per-cell voltages in millivolts from the real-time response; updateUI() and the calibration
     * list index it up to cells, so once non-empty it needs at least that many entries.
     */
    private List<Integer> cellsVoltageList = new ArrayList<>();
    /**
     * Shown as is; the activation response handler divides the device value by 24 before storing
     * it here.
     */
    private String activationDays = "0";//激活天数
    private List<String> gSensorSensitivityList;
    /**
     * Index into gSensorSensitivityList, 0 high, 1 medium, 2 low. It is used directly with get, so
     * it must stay within 0 to 2.
     */
    private int gSensorSensitivity;
    private String ratedCapacity;
    /**
     * 1 means transport (deep sleep) mode is on; updateUI() sets the switch from it and locks the
     * settings rows while it is 1.
     */
    private int transportation = 0;//运输模式
    /**
     * User limits in millivolts and milliamps; divided by 1000 for display and compared with the
     * parsed display text when saving.
     */
    private int userFullChargeVoltage;
    private int userStorageVoltage;
    private int userRechargingCurrent;
    /**
     * Display text rather than a number: either the disabled string or the hour count with the
     * hour suffix, so its picker finds the index by string comparison.
     */
    private String userSelfDischargeTiming;
    private List<String> selfDischargeTimingList;
    /**
     * Picker option lists rebuilt by updateUI() from the OEM limits and charge rate; until then
     * they are empty and the pickers offer nothing.
     */
    private List<String> chargeCurrentList = new ArrayList<>();
    private List<String> storageVoltageList = new ArrayList<>();
    private List<String> fullChargeVoltageList = new ArrayList<>();
    /**
     * OEM per-cell voltages in millivolts that bound the storage and full charge option lists.
     */
    private int oEMFullChargeVoltage;
    private int oEMStorageVoltage;
    private int oEMDischargeVoltage;
    /**
     * Set to 0 once plugin setup succeeds, so a later hardware response no longer queues the
     * privilege request.
     */
    private int initStatus;//初始化状态
    private String oEMOverDischargeVoltage;
    /**
     * One item per cell, rebuilt from each real-time response on plugin devices; the custom
     * calibration save reads its first cells entries.
     */
    private final List<CalibrationListViewItem> calibrationListViewItemList = new ArrayList<>();//校准电芯
    private final List<CellsVoltageViewItem> cellsVoltageViewItemList = new ArrayList<>();
    public ExceptionListViewAdapter exceptionListViewAdapter;//异常记录
    private List<String> exceptionListItem;//异常记录
    /**
     * Gate for the deep sleep switch listener: while false, a setChecked call made by the code
     * changes the switch without sending a request. The listener sets it back to true after each
     * call.
     */
    private boolean isFinish = true;
    /**
     * Summary lines built by errorUI, copied into exceptionListItem after the last record.
     */
    private List<String> exceptionList;//异常记录
    /**
     * 0 marks the next loop record as the first of a reading pass, which creates fresh lists; the
     * user parameter handler sets it to 0 before asking for record 0.
     */
    private int numberCurrentErrors = 0;//异常记录
    /**
     * Detail texts in the same order as exceptionList, so a list row's position picks its details.
     */
    private List<String> detailedList;//错误详细描述
    /**
     * While true, the next user parameter response redraws the whole screen and saves the record;
     * the save thread clears it. Refresh, factory restore and calibration raise it again.
     */
    private boolean dataUpdateBoolean = true;
    /**
     * Makes the setup sheet open at most once per screen, even if several privilege responses
     * arrive.
     */
    private Boolean initPluginBool = false;
    /**
     * Set by reset(); from then on a privilege response no longer opens the setup sheet.
     */
    private Boolean resetBool = false;//重置状态
    //OTA
    private DeviceUpdateDataAnalysis updateData = null;
    private TextView firmwareVTV = null;
    /**
     * Prompt for the shake or button-press wait, chosen in onCreate from assemblyProperties;
     * countdown seconds are appended during most waits.
     */
    private String hint = "";

    private ActivityAlvaTorBinding binding;
    private final ViewHolder viewHolder = new ViewHolder();


    /**
     * Views found in initialUI; every field is null before that call, so onCreate runs initialUI
     * before hiding rows for the plugin case.
     */
    static class ViewHolder {
        //电池信息-位置
        View cellsVoltageView;
        RelativeLayout temperatureRL;
        //设备信息-位置
        View batteryInformationView;
        RelativeLayout shippingRL;
        //个性化-位置
        View personalizationView;
        EditText nameET;
        EditText filterET;
        //自定义设置
        View customSettingsView;
        RelativeLayout fullChargeVoltageRL;
        RelativeLayout storageVoltageRL;
        RelativeLayout chargeCurrentRL;
        RelativeLayout autoStorageTimerRL;
        RelativeLayout shakingSensitivityRL;
        TextView fullChargeVoltageValueTV;
        TextView storageVoltageValueTV;
        TextView chargeCurrentValueTV;
        TextView autoStorageTimerValueTV;
        TextView shakingSensitivityValueTV;
        Switch deepSleepModeS;
    }

    /**
     * Stops everything that can still call back into this screen: the link, the handler loop's
     * pending messages, the pool and the timer. mHandler is nulled so a later connection() would
     * build a new one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disconnects only while BleMessage still holds a GATT object.
        if (mBleMessage.mBluetoothGatt != null) {
            mBleMessage.disConnectDevice();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (upgradeHandler != null) {
            upgradeHandler.removeCallbacksAndMessages(null);
            upgradeHandler = null;
        }
        // finish may already have shut the pool down and set it to null, hence the null check.
        if (mScheduledThreadPool != null) {
            mScheduledThreadPool.shutdown();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Runs the same cleanup as onDestroy but as soon as the screen starts closing, and also drops
     * all queued packets. Any exception is caught and printed so finishing always completes.
     */
    @Override
    public void finish() {
        super.finish();

        //手动清除
        try {
            // Drops packets still queued in PacketBase so none go out for this device after the
            // screen closes.
            PacketBase.clearPacks();

            //断开连接
            mBleMessage.disConnectDevice();
            // The pool is set to null after shutdown, so onDestroy skips it.
            if (!mScheduledThreadPool.isShutdown()) {
                if (mScheduledThreadPool != null) {
                    mScheduledThreadPool.shutdown();
                    mScheduledThreadPool = null;
                }
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (upgradeHandler != null) {
                upgradeHandler.removeCallbacksAndMessages(null);
                upgradeHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the screen: the scroll view swallows touches until the user parameter response
     * arrives, the back button finishes, and all extras are read before the sections are built.
     * The extras bundle must be non-null and hold the filter value.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAlvaTorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main_toolbar));
        //屏蔽滑动背景
        findViewById(R.id.scroll_view).setOnTouchListener((v, event) -> true);
        //返回
        binding.back.setOnClickListener(v -> {
            setVibrator();
            finish();
        });

        // Every value below comes from the starting intent; missing int extras read as 0, which
        // for CAPACITY selects the firmware update path.
        Bundle bundle = getIntent().getExtras();
        deviceMac = bundle.getString(BLE_MAC, "");
        //电池型号
        appID = bundle.getInt(CARRIER_ID);
        assemblyProperties = bundle.getInt(ASSEMBLY_PROPERTIES);
        // The missing-name default is an empty string, so the device object gets a non-null name
        // and MAC.
        myBluetoothDeviceTmp = new MyBluetoothDevice(bundle.getString(BLE_NAME, ""), deviceMac);
        capacity = bundle.getInt(CAPACITY);
        filterValue = bundle.getString(FILTER_VALUE).trim();
        electricity = bundle.getInt(ELECTRICITY);
        initStatus = bundle.getInt(INIT_STATUS);
        cells = bundle.getInt(CELL);

        // Must run before initialUI: when a cached row exists, initialUI calls updateUI(), which
        // reads the sensitivity and timing lists built here.
        initialParameters();
        initialUI();
        // Done after initialUI because the rows hidden here are looked up there.
        if (assemblyProperties == 1) {
            hint = getResources().getString(R.string.please_press_button);
            viewHolder.temperatureRL.setVisibility(View.GONE);
            viewHolder.shippingRL.setVisibility(View.GONE);
            viewHolder.shakingSensitivityRL.setVisibility(View.GONE);
        } else {
            hint = getResources().getString(R.string.please_shake_battery);
        }
        if (bundle.getString(AlvaTorActivity.BLE_NAME, "") == null) {
            deviceName = "AlvaTor";
        } else {
            // Kept to compare with the name field on save; a BleNameSetting is sent only when they
            // differ.
            deviceName = bundle.getString(AlvaTorActivity.BLE_NAME, "").trim();
        }
        //清空缓存文件
        mScheduledThreadPool.execute(() -> {
            // Deletes every file directly in the app's files directory on a pool thread; the
            // firmware download and unzip later use the same directory. If listFiles returns null,
            // requireNonNull throws inside the task and nothing is deleted.
            File file = new File(getFilesDir().getAbsolutePath());
            File[] files = file.listFiles();
            // A failed delete, such as on a non-empty folder, is only logged.
            for (int i = 0; i < Objects.requireNonNull(files).length; i++) {
                if (files[i].exists()) {
                    if (!files[i].delete()) {
                        LogUtil.d("Success", "No");
                    }
                }
            }
        });
        // Capacity 0 is treated as a device whose firmware must be rewritten: no data reading
        // starts, the update prompt uses the damage text, any scan result with this MAC counts as
        // confirmed, and no BootModeRequest is queued.
        if (capacity != 0) {
            //断开设备，改变连接标识
            mBleMessage.disConnectDevice();
            // The disconnect just above makes connection() open a fresh link, since it only
            // connects when the state is not COMMUNICATION. For a plugin still needing setup,
            // BleMessage's own initPluginBool flag is raised before connecting.
            if (assemblyProperties == 1 && initStatus == 1) {
                mBleMessage.initPluginBool = true;
            }
            //正常建立连接，读取数据
            connection();
        } else {
            //检测更新
            upgradeBleOTA();
        }
    }

    /**
     * Builds the locale tag for Downloader and the fixed picker lists for storage timing and shake
     * sensitivity.
     */
    private void initialParameters() {
        //语言
        Locale locale;
        // Android N and later report a list of locales and the first one is used; older versions
        // expose a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        // Tag such as zh-CN; upgradeBleOTA compares it with zh-CN to choose between the two update
        // description texts.
        Downloader.language = locale.getLanguage() + '-' + locale.getCountry();

        //自放电常用时间
        selfDischargeTimingList = new ArrayList<>();
        // Index 0 is the disabled entry, then 12 to 240 hours in steps of 12, giving 21 entries
        // such as 12 with the hour suffix. Saving maps index 0 to 0xFF and any other entry to the
        // number MathUtil.getInt reads from it.
        selfDischargeTimingList.add(getResources().getString(R.string.disabled));
        for (int i = 12; i <= 240; i += 12) {
            selfDischargeTimingList.add(i + getResources().getString(R.string.hour));
        }

        //震动敏感度
        gSensorSensitivityList = new ArrayList<>();
        // Order matters: a position in this list is the sensitivity value sent to and read from
        // the device.
        gSensorSensitivityList.add(getResources().getString(R.string.high));// 高
        gSensorSensitivityList.add(getResources().getString(R.string.medium));// 中
        gSensorSensitivityList.add(getResources().getString(R.string.low));// 低
    }

    /**
     * Builds all dynamic sections into the scroll view's linear layout in the order added, wires
     * every picker and toolbar button, shows cached data for this MAC, and for plugin devices adds
     * calibration and reset sections.
     */
    @SuppressLint("SetTextI18n")
    private void initialUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(134217728);
        }
        LinearLayout linearLayout = findViewById(R.id.scroll_view_linear);
        //电池简单信息
        typeView = NewDynLoadView.loadLinearLayout(this,
                linearLayout, R.layout.type_view, null);
        // Placeholders until updateUI() writes type, capacity and charge level.
        TextView typeTV = typeView.findViewById(R.id.type_tv);
        typeTV.setText("--");
        TextView electricityTV = typeView.findViewById(R.id.electricity_tv);
        electricityTV.setText("--");
        ProgressBar progressBar = typeView.findViewById(R.id.electricity_pb);
        progressBar.setProgress(0);
        linearLayout.addView(typeView);
        //取消失去焦点
        typeView.setFocusable(false);
        typeView.setFocusableInTouchMode(false);

        //电芯电压
        viewHolder.cellsVoltageView = NewDynLoadView.loadLinearLayout(this,
                linearLayout, R.layout.cells_voltage_view, null);
        linearLayout.addView(viewHolder.cellsVoltageView);
        TextView cellTotalTV = viewHolder.cellsVoltageView.findViewById(R.id.cell_total_t_v);
        cellTotalTV.setText("0.0V");
        //RecyclerView
        cellsVoltageViewItemList.clear();
        // One placeholder tile per cell from the extra's count, labelled through MathUtil.cell
        // from 1 upward, e.g. index 0 becomes cell 1.
        for (int i = 0; i < cells; i++) {
            cellsVoltageViewItemList.add(
                    new CellsVoltageViewItem(MathUtil.cell.format(i + 1), "0.000V", R.drawable.ic_cell_m));
        }
        // updateUI() later clears and refills this same list object rather than creating a new
        // one, then notifies the adapter per index.
        cellsVoltageRecyclerViewAdapter = new CellsVoltageRecyclerViewAdapter(this, cellsVoltageViewItemList);
        RecyclerView cellsVoltageRV = viewHolder.cellsVoltageView.findViewById(R.id.cells_r_v);
        //设置RecycleView布局
        cellsVoltageRV.setLayoutManager(new GridLayoutManager(this, 4));
        cellsVoltageRV.setAdapter(cellsVoltageRecyclerViewAdapter);

        //设备信息-位置
        viewHolder.batteryInformationView = NewDynLoadView.loadLinearLayout(this,
                linearLayout, R.layout.battery_info_view, null);
        linearLayout.addView(viewHolder.batteryInformationView);
        //个性化-位置
        viewHolder.personalizationView = NewDynLoadView.loadLinearLayout(this,
                linearLayout, R.layout.personalization_view, null);
        linearLayout.addView(viewHolder.personalizationView);
        //自定义设置
        viewHolder.customSettingsView = NewDynLoadView.loadLinearLayout(this,
                linearLayout, R.layout.custom_settings_view, null);
        linearLayout.addView(viewHolder.customSettingsView);

        // Rows of the custom settings section; prohibitClick toggles the five picker rows together
        // with save and upgrade.
        viewHolder.shippingRL = viewHolder.customSettingsView.findViewById(R.id.shipping_r_l);//运输模式
        viewHolder.fullChargeVoltageRL = viewHolder.customSettingsView.findViewById(R.id.full_charge_voltage_r_l);//满电电压
        viewHolder.storageVoltageRL = viewHolder.customSettingsView.findViewById(R.id.storage_voltage_r_l);//存储电压
        viewHolder.chargeCurrentRL = viewHolder.customSettingsView.findViewById(R.id.charge_current_r_l);//充电电流
        viewHolder.autoStorageTimerRL = viewHolder.customSettingsView.findViewById(R.id.auto_storage_timer_r_l);//自存储定时器
        viewHolder.shakingSensitivityRL = viewHolder.customSettingsView.findViewById(R.id.shaking_sensitivity_r_l);//摇一摇灵敏度
        viewHolder.fullChargeVoltageValueTV = viewHolder.customSettingsView.findViewById(R.id.full_charge_voltage_value);
        viewHolder.storageVoltageValueTV = viewHolder.customSettingsView.findViewById(R.id.storage_voltage_value);
        viewHolder.chargeCurrentValueTV = viewHolder.customSettingsView.findViewById(R.id.charge_current_value);
        viewHolder.autoStorageTimerValueTV = viewHolder.customSettingsView.findViewById(R.id.auto_storage_timer_value);
        viewHolder.shakingSensitivityValueTV = viewHolder.customSettingsView.findViewById(R.id.shaking_sensitivity_value);
        viewHolder.deepSleepModeS = viewHolder.customSettingsView.findViewById(R.id.deep_sleep_mode);//休眠模式

        viewHolder.nameET = viewHolder.personalizationView.findViewById(R.id.name_e_t);//名称
        viewHolder.filterET = viewHolder.personalizationView.findViewById(R.id.filter_e_t);//关键字

        // Temperature row is looked up here so onCreate can hide it for plugin devices.
        viewHolder.temperatureRL = viewHolder.batteryInformationView.findViewById(R.id.temperature_r_l);
        //edittext限制
        viewHolder.filterET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Strips every character that is not an ASCII letter or digit and trims, e.g. "ab-1 "
            // becomes "ab1". setText runs only when something was removed; it fires this callback
            // again, the second pass removes nothing, so the recursion stops there.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editContentTmp = viewHolder.filterET.getText().toString();
                Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");//匹配非英文字母和数字的字符
                Matcher matcher = pattern.matcher(editContentTmp);
                String editContent = matcher.replaceAll("").trim();
                if (!editContentTmp.equals(editContent)) {
                    viewHolder.filterET.setText(editContent);
                    viewHolder.filterET.setSelection(editContent.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // One-element array so the click lambdas can store and clear the open picker; each
        // picker's dismiss listener sets it back to null. All five rows share it.
        SettingValueDialog settingValueDialog[] = new SettingValueDialog[1];

        // Opens a picker preselecting the current user value, formatted the same way as the list
        // entries so indexOf can find it; indexOf gives -1 when the value is not among the
        // options. Confirming only changes the row text; nothing is sent until save.
        viewHolder.fullChargeVoltageRL.setOnClickListener(v -> {
            setVibrator();

            String selectedContent = MathUtil.voltage.format(userFullChargeVoltage / 1000.0);
            int selectedIndex = 0;
            try {
                selectedIndex = fullChargeVoltageList.indexOf(selectedContent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            settingValueDialog[0] =
                    new SettingValueDialog(this,
                            getResources().getString(R.string.full_charge_voltage),
                            fullChargeVoltageList, selectedIndex, "V / "
                            + getResources().getString(R.string.cell_text),
                            view -> {
                                // The bound check covers an empty option list, where even position
                                // 0 has no entry.
                                int selected = settingValueDialog[0].getWheelPicker().getCurrentItemPosition();
                                if (selected < fullChargeVoltageList.size()) {
                                    String showValue = fullChargeVoltageList.get(selected) + "V / "
                                            + getResources().getString(R.string.cell_text);
                                    viewHolder.fullChargeVoltageValueTV.setText(showValue);
                                }
                                settingValueDialog[0].dismiss();
                                settingValueDialog[0] = null;
                            });
            // Clears the shared slot when the dialog closes by any route, including cancel.
            settingValueDialog[0].dialog.setOnDismissListener(
                    dialog -> settingValueDialog[0] = null);
        });

        // Same pattern as the full charge row, over the storage voltage options.
        viewHolder.storageVoltageRL.setOnClickListener(v -> {
            setVibrator();

            String selectedContent = MathUtil.voltage.format(userStorageVoltage / 1000.0);
            int selectedIndex = 0;
            try {
                selectedIndex = storageVoltageList.indexOf(selectedContent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            settingValueDialog[0] =
                    new SettingValueDialog(this,
                            getResources().getString(R.string.storage_voltage),
                            storageVoltageList, selectedIndex, "V / "
                            + getResources().getString(R.string.cell_text),
                            view -> {
                                int selected = settingValueDialog[0].getWheelPicker().getCurrentItemPosition();
                                if (selected < storageVoltageList.size()) {
                                    String showValue = storageVoltageList.get(selected) + "V / "
                                            + getResources().getString(R.string.cell_text);
                                    viewHolder.storageVoltageValueTV.setText(showValue);
                                }
                                settingValueDialog[0].dismiss();
                                settingValueDialog[0] = null;
                            });
            settingValueDialog[0].dialog.setOnDismissListener(
                    dialog -> settingValueDialog[0] = null);
        });

        viewHolder.chargeCurrentRL.setOnClickListener(v -> {
            setVibrator();

            // Current options use MathUtil.current, so the stored milliamps are divided by 1000
            // and formatted the same way before lookup, e.g. 2000 mA as 2.0 before formatting.
            String selectedContent = MathUtil.current.format(userRechargingCurrent / 1000.0);
            int selectedIndex = 0;
            try {
                selectedIndex = chargeCurrentList.indexOf(selectedContent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            settingValueDialog[0] =
                    new SettingValueDialog(this,
                            getResources().getString(R.string.recharging_current),
                            chargeCurrentList, selectedIndex, "A",
                            view -> {
                                int selected = settingValueDialog[0].getWheelPicker().getCurrentItemPosition();
                                if (selected < chargeCurrentList.size()) {
                                    String showValue = chargeCurrentList.get(selected) + "A";
                                    viewHolder.chargeCurrentValueTV.setText(showValue);
                                }
                                settingValueDialog[0].dismiss();
                                settingValueDialog[0] = null;
                            });
            settingValueDialog[0].dialog.setOnDismissListener(
                    dialog -> settingValueDialog[0] = null);
        });

        viewHolder.autoStorageTimerRL.setOnClickListener(v -> {
            setVibrator();

            // The stored timing is already display text, so it is looked up directly; -1 when
            // absent.
            int selectedIndex = selfDischargeTimingList.indexOf(userSelfDischargeTiming);
            settingValueDialog[0] =
                    new SettingValueDialog(this,
                            getResources().getString(R.string.auto_storage_timer),
                            selfDischargeTimingList, selectedIndex, "",
                            view -> {
                                int selected = settingValueDialog[0].getWheelPicker().getCurrentItemPosition();
                                if (selected < selfDischargeTimingList.size()) {
                                    viewHolder.autoStorageTimerValueTV.setText(selfDischargeTimingList.get(selected));
                                }
                                settingValueDialog[0].dismiss();
                                settingValueDialog[0] = null;
                            });
            settingValueDialog[0].dialog.setOnDismissListener(
                    dialog -> settingValueDialog[0] = null);
        });

        viewHolder.shakingSensitivityRL.setOnClickListener(v -> {
            setVibrator();

            // The stored sensitivity is itself the list index, so no lookup is needed.
            settingValueDialog[0] =
                    new SettingValueDialog(this,
                            getResources().getString(R.string.shaking_sensitivity),
                            gSensorSensitivityList, gSensorSensitivity, "",
                            view -> {
                                int selected = settingValueDialog[0].getWheelPicker().getCurrentItemPosition();
                                if (selected < gSensorSensitivityList.size()) {
                                    viewHolder.shakingSensitivityValueTV.setText(gSensorSensitivityList.get(selected));
                                }
                                settingValueDialog[0].dismiss();
                                settingValueDialog[0] = null;
                            });
            settingValueDialog[0].dialog.setOnDismissListener(
                    dialog -> settingValueDialog[0] = null);
        });

        //返回上一层
        binding.navBack.setOnClickListener(view -> finish());
        //刷新
        binding.navRefresh.setOnClickListener(v -> {
            setVibrator();
            // Re-reads everything; raising dataUpdateBoolean makes the coming user parameter
            // response redraw and save. That response arrives later through the handler loop, so
            // setting the flag after the call is still in time.
            connection();
            dataUpdateBoolean = true;
        });
        //升级
        binding.navUpgrade.setOnClickListener(v -> {
            setVibrator();
            // Ignored while the reading spinner is visible, that is while a read session is still
            // running.
            if (binding.waitProgress.getVisibility() != View.VISIBLE) {
                upgradeBleOTA();
            }
        });
        //保存
        binding.navSave.setOnClickListener(v -> {
            setVibrator();

            // Clears any queries still pending so the map holds only the change requests built
            // below; its size afterwards tells whether anything changed.
            mBleMessage.mPackCmdOnceOnlyMap.clear();
            String nameTmp = viewHolder.nameET.getText().toString().trim();
            String filterTmp = viewHolder.filterET.getText().toString().trim();

            // When both fields are empty, the filter message is the one shown.
            if (nameTmp.isEmpty() || filterTmp.isEmpty()) {
                if (filterTmp.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.keyword_filter_null), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.mame_is_required), Toast.LENGTH_LONG).show();
                }

                return;
            }

            //名称长度
            if (nameTmp.getBytes().length > 16) {
                // The limit counts bytes in the platform's default encoding, so multi-byte
                // characters use up more of the 16.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.name_exceeds), Toast.LENGTH_LONG).show();
                return;
            }

            //更改名称
            if (!nameTmp.equals(deviceName)) {
                // Only fields that differ from the values read from the device are queued, each
                // keyed by its response's command word.
                BleNameSetting bleNameSetting = new BleNameSetting();
                bleNameSetting.setLength(nameTmp.getBytes().length);
                bleNameSetting.setName(nameTmp);
                mBleMessage.putOnceOnlyCmdMap(BleNameSettingResponse.CMD_WORD, bleNameSetting);
            }
            //更改扫描
            if (!filterTmp.equals(filterValue)) {
                UserSetFilterRequest userSetFilterRequest = new UserSetFilterRequest();
                userSetFilterRequest.setFilterValue(filterTmp);
                mBleMessage.putOnceOnlyCmdMap(UserSetFilterResponse.CMD_WORD, userSetFilterRequest);
            }
            //设置信息
            int fullChargeVoltage = (int) Math.round(1000 * MathUtil.getDouble(viewHolder.fullChargeVoltageValueTV.getText().toString()));//满电电压
            // Each row's text is parsed back to a number with MathUtil.getDouble and scaled to
            // milli-units; rounding matters because a product such as 4.15 times 1000 need not be
            // exactly whole in binary, and truncation could land one unit low.
            int storageVoltage = (int) Math.round(1000 * MathUtil.getDouble(viewHolder.storageVoltageValueTV.getText().toString()));//保存电压
            int chargeCurrent = (int) Math.round(1000 * MathUtil.getDouble(viewHolder.chargeCurrentValueTV.getText().toString()));//充电电流
            // The timer row stays text because the stored timing is text too.
            String autoStorageTimerTmp = viewHolder.autoStorageTimerValueTV.getText().toString();//自存储定时器

            // All four user values go out together in one request whenever any of them differs.
            if (!(fullChargeVoltage == userFullChargeVoltage &&
                    storageVoltage == userStorageVoltage &&
                    chargeCurrent == userRechargingCurrent &&
                    autoStorageTimerTmp.equals(userSelfDischargeTiming))) {
                UserSetParameterRequest userSetParameterRequest = new UserSetParameterRequest();
                userSetParameterRequest.setFullChargeCutOffVoltage(fullChargeVoltage);
                // LED enable is always sent as 0.
                userSetParameterRequest.setLEDEnable(0);
                userSetParameterRequest.setFullChargeCutOffVoltage(fullChargeVoltage);
                userSetParameterRequest.setSelfDischargeCutOffVoltage(storageVoltage);//存储电压
                userSetParameterRequest.setRechargingCurrent(chargeCurrent);
                // Index 0's disabled text maps to 0xFF, the value the reading code turns back into
                // the disabled text; other entries send their hour number.
                if (autoStorageTimerTmp.equals(selfDischargeTimingList.get(0))) {
                    userSetParameterRequest.setSelfDischargeTiming(0xFF);
                } else {
                    userSetParameterRequest.setSelfDischargeTiming(MathUtil.getInt(autoStorageTimerTmp));
                }
                mBleMessage.putOnceOnlyCmdMap(UserSetParameterResponse.CMD_WORD, userSetParameterRequest);
            }
            // Compares the displayed label with the label for the stored index; the new index is
            // the label's position in the list.
            if (!viewHolder.shakingSensitivityValueTV.getText().toString().equals(gSensorSensitivityList.get(gSensorSensitivity))) {
                UserSetGSensorRequest userSetGSensorRequest = new UserSetGSensorRequest();
                userSetGSensorRequest.setSensitivity(gSensorSensitivityList.indexOf(viewHolder.shakingSensitivityValueTV.getText().toString()));
                mBleMessage.putOnceOnlyCmdMap(UserSetGSensorResponse.CMD_WORD, userSetGSensorRequest);
            }
            // Nothing queued means nothing changed and no wait starts. Otherwise the device must
            // be shaken, or report connect status 1 in a scan result, within 10 s before save()
            // sends the queue.
            if (mBleMessage.mPackCmdOnceOnlyMap.size() != 0) {
                //上锁
                ProgressDialog waitingDialog = new ProgressDialog(this);
                // Non-cancelable spinner that blocks the screen while waiting.
                waitingDialog.setIndeterminate(true);
                waitingDialog.setCancelable(false);
                waitingDialog.show();

                //摇一摇
                mBleMessage.bleScanListViewItemListNew.clear();
                // Old scan results are cleared and the scanning flag reset before scan(true), so
                // only results from this scan can match.
                mBleMessage.mScanning = false;
                mBleMessage.scan(true);
                // 10 s window checked once a second; the remaining seconds are appended to the
                // prompt.
                countDownTimer = new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        waitingDialog.setMessage(hint + "(" +
                                millisUntilFinished / 1000 + ")");

                        List<BleScanListViewItem> bleScanListViewItemTmp = mBleMessage.getBleScanListViewItemListNew();
                        for (int i = 0; i < bleScanListViewItemTmp.size(); i++) {
                            // A match needs this MAC and either shake detection or connect status
                            // 1.
                            if (deviceMac.equals(bleScanListViewItemTmp.get(i).getBleMAC())
                                    && (bleScanListViewItemTmp.get(i).getShakeDetection() == 1
                                    || bleScanListViewItemTmp.get(i).getConnectStatus() == 1)) {//摇一摇或广播
                                // On a match the scan and timer stop before save() starts its own
                                // timer in the same field; break leaves the loop so one tick calls
                                // save() at most once.
                                mBleMessage.scanStop();

                                countDownTimer.cancel();
                                countDownTimer = null;

                                waitingDialog.dismiss();
                                // Connects only when not already in COMMUNICATION state.
                                if (BleMessage.BleState.COMMUNICATION != mBleMessage.mBleState) {
                                    mBleMessage.setCurrentDevice(myBluetoothDeviceTmp);
                                    mBleMessage.startCommConn();
                                }

                                save();
                                break;
                            }
                        }
                    }

                    // Timeout: the spinner closes and scanning stops.
                    @Override
                    public void onFinish() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        waitingDialog.dismiss();
                        mBleMessage.scanStop();
                    }
                }.start();
            }
        });

        // Reads the extras again to look up the cached row for this MAC; the first matching row is
        // used.
        Bundle bundle = getIntent().getExtras();//查询本地数据
        List<DeviceData> deviceDataQueryTmp =
                LitePal.where("deviceMAC = ?", bundle.getString(AlvaTorActivity.BLE_MAC, "")).find(DeviceData.class);
        if (deviceDataQueryTmp.size() != 0) {//有本地数据
            // Cached values are shown at once, before the device answers; a stored timing of 0xFF
            // shows as the disabled text, matching the picker's index 0.
            ownData = deviceDataQueryTmp.get(0);
            brand = ownData.getBrand();//厂商
            hardwareVersion = ownData.getMainHardwareVersion();
            manufactureDate = ownData.getManufactureDate();
            batteryType = ownData.getBatteryType();
            chargingRate = ownData.getChargingRate();//充电率
            dischargingRate = ownData.getDischargingRate();//放电率
            cycles = ownData.getCycles();
            //自动存储定时
            if (ownData.getUserSelfDischargeTiming() == 0xFF) {
                userSelfDischargeTiming = getResources().getString(R.string.disabled);
            } else {
                userSelfDischargeTiming = ownData.getUserSelfDischargeTiming() + getResources().getString(R.string.hour);
            }

            oEMOverDischargeVoltage = ownData.getOverDischargeVoltage();
            oEMDischargeVoltage = ownData.getDischargeVoltage();
            oEMFullChargeVoltage = ownData.getFullChargeVoltage();
            oEMStorageVoltage = ownData.getStorageVoltage();
            userRechargingCurrent = ownData.getUserRechargingCurrent();
            userFullChargeVoltage = ownData.getUserFullChargeVoltage();
            userStorageVoltage = ownData.getUserStorageVoltage();

            oEMOverDischargeVoltage = ownData.getOverDischargeVoltage();
            oEMDischargeVoltage = ownData.getDischargeVoltage();
            oEMFullChargeVoltage = ownData.getFullChargeVoltage();
            oEMStorageVoltage = ownData.getStorageVoltage();
            userRechargingCurrent = ownData.getUserRechargingCurrent();
            userFullChargeVoltage = ownData.getUserFullChargeVoltage();
            userStorageVoltage = ownData.getUserStorageVoltage();
            // The stored cell count replaces the extra's value before updateUI() draws.
            cells = ownData.getCells();
            // Label built from the capacity extra, not from the stored record.
            ratedCapacity = capacity + "mAh";
            // Needs the lists from initialParameters; the sensitivity index is still 0 here, so
            // the high label shows until the device reports.
            updateUI();
        } else {
            // No cached row: the new record is keyed by MAC with the extra's capacity; it is first
            // saved after the user parameter response.
            deviceData.setDeviceMAC(bundle.getString(AlvaTorActivity.BLE_MAC, ""));
            deviceData.setRatedCapacity(bundle.getInt(AlvaTorActivity.CAPACITY));
            ratedCapacity = capacity + "mAh";
        }

        //数据异常记录
        linearLayout.addView(exceptionView = NewDynLoadView.loadLinearLayout(this,
                linearLayout, R.layout.exception_view, null));
        // Error records section: the list starts hidden and the count reads 0 until the abnormal
        // statistics response.
        ListView exceptionListView = exceptionView.findViewById(R.id.exception_lv);
        exceptionListView.setVisibility(View.GONE);
        // Adapter list that errorUI fills after the last loop record; connection() empties it
        // before each read.
        exceptionListItem = new ArrayList<>();
        TextView totalRecordsTV = exceptionView.findViewById(R.id.total_records_tv);
        totalRecordsTV.setText("0");
        ImageView arrowImageView = exceptionView.findViewById(R.id.arrow_i_v);
        //控制显示
        RelativeLayout excRL = exceptionView.findViewById(R.id.exception_r_l);
        excRL.setOnClickListener(v -> {
            setVibrator();
            // Expands only when the count is not 0. 450 degrees points the arrow the same way as
            // 90; 270 points it the opposite way.
            if (!totalRecordsTV.getText().toString().equals("0")) {
                if (exceptionListView.getVisibility() == View.VISIBLE) {
                    exceptionListView.setVisibility(View.GONE);
                    arrowImageView.setRotation(450);
                } else {
                    exceptionListView.setVisibility(View.VISIBLE);
                    arrowImageView.setRotation(270);
                }
            }
        });
        exceptionListViewAdapter = new ExceptionListViewAdapter(this, exceptionListItem);
        exceptionListView.setAdapter(exceptionListViewAdapter);
        // The row position maps into detailedList, which errorUI fills in the same order as the
        // rows.
        exceptionListView.setOnItemClickListener((parent, view, position, id) -> {
            //详细信息
            TipsBuilder builder =
                    new TipsBuilder().setTipsTitle(getResources().getString(R.string.error_details))
                            .setTipsContent(detailedList.get(position));
            new TipsDialog(this, builder).show();
        });

        //插件界面
        if (assemblyProperties == 1) {
            //校准电芯
            linearLayout.addView(calibrationView = NewDynLoadView.loadLinearLayout(this,
                    linearLayout, R.layout.calibration_view, null));
            // Plugin-only calibration section, collapsed at first; its header toggles it like the
            // error section.
            RelativeLayout calibrationRL = calibrationView.findViewById(R.id.calibration_r_l);
            LinearLayout calibrationLL = calibrationView.findViewById(R.id.calibration_l_l);
            calibrationLL.setVisibility(View.GONE);
            ImageView arrowCalibrationImageView = calibrationView.findViewById(R.id.arrow_image_v);
            //控制显示
            calibrationRL.setOnClickListener(view -> {
                setVibrator();
                if (calibrationLL.getVisibility() == View.VISIBLE) {
                    calibrationLL.setVisibility(View.GONE);
                    arrowCalibrationImageView.setRotation(450);
                } else {
                    calibrationLL.setVisibility(View.VISIBLE);
                    arrowCalibrationImageView.setRotation(270);
                }
            });
            //出厂
            LinearLayout linRestore = calibrationView.findViewById(R.id.restore_factory);
            // Factory restore: wait up to 15 s for a shake or advertising match, then send
            // EraseCalibrationDataReq through the user packet list and poll BleMessage's result
            // flag in a WaitingDialog.
            linRestore.setOnClickListener(view -> {
                setVibrator();
                //上锁
                ProgressDialog waitingDialog = new ProgressDialog(this);
                waitingDialog.setMessage(hint);
                waitingDialog.setIndeterminate(true);
                waitingDialog.setCancelable(false);
                waitingDialog.show();
                //摇一摇
                mBleMessage.bleScanListViewItemListNew.clear();
                // As in save: clear old results and reset the scanning flag before starting a
                // fresh scan.
                mBleMessage.mScanning = false;
                mBleMessage.scan(true);
                countDownTimer = new CountDownTimer(15000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        List<BleScanListViewItem> bleScanListViewItemTmp = mBleMessage.getBleScanListViewItemListNew();
                        for (int i = 0; i < bleScanListViewItemTmp.size(); i++) {
                            if (deviceMac.equals(bleScanListViewItemTmp.get(i).getBleMAC()) && (bleScanListViewItemTmp.get(i).getShakeDetection() == 1
                                    || bleScanListViewItemTmp.get(i).getConnectStatus() == 1)) {//摇一摇
                                mBleMessage.scanStop();
                                countDownTimer.cancel();
                                countDownTimer = null;
                                waitingDialog.dismiss();
                                if (BleMessage.BleState.COMMUNICATION != mBleMessage.mBleState) {
                                    mBleMessage.setCurrentDevice(myBluetoothDeviceTmp);
                                    mBleMessage.startCommConn();
                                }
                                //出厂
                                mBleMessage.setBleSettingBoolean(false);
                                // Both result flags are cleared before queueing so the wait ends
                                // only after they are set again for this request.
                                mBleMessage.setBleSettingBooleanOk(false);
                                EraseCalibrationDataReq eraseCalibrationDataReq = new EraseCalibrationDataReq();
                                mBleMessage.putPackBaseUser(eraseCalibrationDataReq);
                                // waitingEnd polls isBleSettingBoolean. The first callback acts
                                // only on a success flag: it reports success, ends the session and
                                // lets the next read redraw. The second reports failure and drops
                                // the link only on failure, and empties the user list in every
                                // case.
                                new WaitingDialog().show(getSupportFragmentManager(), 0, new WaitingDialog.WaitingEndInterface() {
                                    @Override
                                    public boolean waitingEnd() {
                                        return mBleMessage.isBleSettingBoolean();
                                    }
                                }, () -> {
                                    if (mBleMessage.isBleSettingBooleanOk()) {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sent_successfully), Toast.LENGTH_LONG).show();
                                        disconnectRequest();
                                        //断开重连
                                        dataUpdateBoolean = true;
                                    }
                                }, () -> {
                                    if (!mBleMessage.isBleSettingBooleanOk()) {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_to_send), Toast.LENGTH_LONG).show();
                                        mBleMessage.onceDisconnect();
                                    }
                                    AlvaTorActivity.this.mBleMessage.clearPackCmdUserList();
                                });
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        waitingDialog.dismiss();
                        mBleMessage.scanStop();
                    }
                }.start();
            });
            //保存
            LinearLayout linSaveCustom = calibrationView.findViewById(R.id.save_custom);
            // Calibration save: the same shake wait, then each cell's entered voltage is sent as
            // its actual value.
            linSaveCustom.setOnClickListener(view -> {
                setVibrator();
                //上锁
                ProgressDialog waitingDialog = new ProgressDialog(this);
                waitingDialog.setMessage(hint);
                waitingDialog.setIndeterminate(true);
                waitingDialog.setCancelable(false);
                waitingDialog.show();
                //摇一摇
                mBleMessage.mScanning = false;
                mBleMessage.bleScanListViewItemListNew.clear();
                mBleMessage.scan(true);
                countDownTimer = new CountDownTimer(15000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        List<BleScanListViewItem> bleScanListViewItemTmp = mBleMessage.getBleScanListViewItemListNew();
                        for (int i = 0; i < bleScanListViewItemTmp.size(); i++) {
                            if (deviceMac.equals(bleScanListViewItemTmp.get(i).getBleMAC())
                                    && (bleScanListViewItemTmp.get(i).getShakeDetection() == 1
                                    || bleScanListViewItemTmp.get(i).getConnectStatus() == 1)) {//摇一摇
                                mBleMessage.scanStop();

                                countDownTimer.cancel();
                                countDownTimer = null;

                                waitingDialog.dismiss();
                                if (BleMessage.BleState.COMMUNICATION != mBleMessage.mBleState) {
                                    mBleMessage.setCurrentDevice(myBluetoothDeviceTmp);
                                    mBleMessage.startCommConn();
                                }

                                // Cell group 0 and one millivolt value per cell, e.g. an entry of
                                // 3.857 V becomes 3857.
                                VoltageCalibrationRequest voltageCalibrationRequest = new VoltageCalibrationRequest();
                                voltageCalibrationRequest.setCellGroupNumber(0);

                                // Needs calibrationListViewItemList to hold at least cells items,
                                // which exist only after a real-time response.
                                List<Integer> actualCellVoltageList = new ArrayList<>();
                                for (int j = 0; j < cells; j++) {
                                    actualCellVoltageList.add((int) Math.round(calibrationListViewItemList.get(j).getSettingValue() * 1000));
                                }
                                voltageCalibrationRequest.setActualCellVoltageList(actualCellVoltageList);
                                voltageCalibrationRequest.setCells(cells);

                                mBleMessage.setBleSettingBoolean(false);
                                mBleMessage.setBleSettingBooleanOk(false);
                                mBleMessage.putPackBaseUser(voltageCalibrationRequest);

                                // Same flag polling as factory restore; here the user list is
                                // emptied only inside each callback's own branch.
                                new WaitingDialog().show(getSupportFragmentManager(), 0, new WaitingDialog.WaitingEndInterface() {
                                    @Override
                                    public boolean waitingEnd() {
                                        return mBleMessage.isBleSettingBoolean();
                                    }
                                }, () -> {
                                    if (mBleMessage.isBleSettingBooleanOk()) {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sent_successfully), Toast.LENGTH_LONG).show();
                                        disconnectRequest();
                                        //断开重连
                                        dataUpdateBoolean = true;
                                        AlvaTorActivity.this.mBleMessage.clearPackCmdUserList();
                                    }
                                }, () -> {
                                    if (!mBleMessage.isBleSettingBooleanOk()) {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_to_send), Toast.LENGTH_LONG).show();
                                        mBleMessage.onceDisconnect();
                                        AlvaTorActivity.this.mBleMessage.clearPackCmdUserList();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        waitingDialog.dismiss();
                        mBleMessage.scanStop();
                    }
                }.start();
            });

            //初始化设备密码重置
            linearLayout.addView(resetView = NewDynLoadView.loadLinearLayout(this,
                    linearLayout, R.layout.reset_view, null));
            // Plugin-only reset section: the header toggles a collapsed panel holding the password
            // field and reset text.
            RelativeLayout resetRL = resetView.findViewById(R.id.reset_r_l);//重置

            LinearLayout resetLL = resetView.findViewById(R.id.reet_l_l);//重置
            resetLL.setVisibility(View.GONE);

            ImageView resetImageView = resetView.findViewById(R.id.arrow_i_v);

            resetRL.setOnClickListener(v -> {
                setVibrator();

                if (resetLL.getVisibility() == View.VISIBLE) {
                    resetLL.setVisibility(View.GONE);
                    resetImageView.setRotation(450);
                } else {
                    resetLL.setVisibility(View.VISIBLE);
                    resetImageView.setRotation(270);
                }
            });
            TextView resetTV = resetView.findViewById(R.id.reset_t_v);
            // Reset starts with the same 15 s shake wait; a match connects if needed and hands
            // over to reset(), which drives the remaining steps.
            resetTV.setOnClickListener(v -> {
                setVibrator();
                //摇一摇
                ProgressDialog waitingDialog = new ProgressDialog(this);
                waitingDialog.setMessage(hint);
                waitingDialog.setIndeterminate(true);
                waitingDialog.setCancelable(false);
                waitingDialog.show();

                mBleMessage.bleScanListViewItemListNew.clear();
                mBleMessage.mScanning = false;
                mBleMessage.scan(true);

                countDownTimer = new CountDownTimer(15000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        List<BleScanListViewItem> bleScanListViewItemTmp = mBleMessage.getBleScanListViewItemListNew();
                        for (int i = 0; i < bleScanListViewItemTmp.size(); i++) {
                            if (deviceMac.equals(bleScanListViewItemTmp.get(i).getBleMAC()) && (bleScanListViewItemTmp.get(i).getShakeDetection() == 1
                                    || bleScanListViewItemTmp.get(i).getConnectStatus() == 1)) {//摇一摇 + 广播
                                mBleMessage.scanStop();
                                countDownTimer.cancel();
                                countDownTimer = null;
                                waitingDialog.dismiss();//取消
                                if (BleMessage.BleState.COMMUNICATION != mBleMessage.mBleState) {
                                    mBleMessage.setCurrentDevice(myBluetoothDeviceTmp);
                                    mBleMessage.startCommConn();
                                }
                                // The privilege request goes into the once-only map keyed by its
                                // response word; reset() then waits for mBleMessage.l1Bool.
                                SecurityPrivilegeReq securityPrivilegeReq = new SecurityPrivilegeReq();
                                mBleMessage.putOnceOnlyCmdMap(SecurityPrivilegeResp.CMD_WORD, securityPrivilegeReq);
                                reset();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        waitingDialog.dismiss();//取消
                        mBleMessage.scanStop();
                    }
                }.start();
            });
        }
    }

    /**
     * Shows a 15 s saving spinner and polls the once-only map once a second. Entries leave the map
     * as their responses are handled, so an empty map means every change was answered: the screen
     * reconnects to re-read values and reports success. On timeout the link is dropped and failure
     * is shown.
     */
    private void save() {
        //保存
        ProgressDialog waitingDialog = new ProgressDialog(this);
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        waitingDialog.show();

        countDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                waitingDialog.setMessage(getResources().getString(R.string.saving)
                        + "(" + millisUntilFinished / 1000 + ")");

                // Checked each tick, so success is seen within about a second of the last answer.
                if (mBleMessage.mPackCmdOnceOnlyMap.size() == 0) {
                    waitingDialog.dismiss();
                    countDownTimer.cancel();
                    countDownTimer = null;

                    //连接
                    connection();
                    // connection() re-reads everything, so the screen shows what the device holds
                    // after the change.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved_successfully), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                waitingDialog.dismiss();

                // Timeout: disconnecting ends the session with whatever was still queued.
                mBleMessage.disConnectDevice();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_failed), Toast.LENGTH_LONG).show();
            }
        }.start();
    }

    /**
     * Password reset as a chain of steps: after the privilege request, wait for l1Bool, send the
     * L2 privilege request, wait for l2Bool, send EraseStorageInfoReq with the typed password,
     * then read passwordBool once the user list drains. 15 s for the whole chain.
     */
    private void reset() {
        // From here on a privilege response no longer opens the setup sheet.
        resetBool = true;
        // Step flags start false so stale values from an earlier attempt cannot advance the chain.
        mBleMessage.l2Bool = false;
        mBleMessage.l1Bool = false;
        mBleMessage.passwordBool = false;
        // One-element array so the timer's callbacks can record that the erase request has been
        // queued.
        Boolean[] eraseStorageBool = {false};
        //等待
        ProgressDialog waitingDialog = new ProgressDialog(this);
        waitingDialog.setMessage(getResources().getString(R.string.resetting));
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        waitingDialog.show();

        countDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //L1
                if (mBleMessage.l1Bool) {
                    // Each flag is lowered as soon as it is handled, so its step runs only once.
                    mBleMessage.l1Bool = false;
                    L2SecurityPrivilegeReq l2SecurityPrivilegeReq = new L2SecurityPrivilegeReq();
                    mBleMessage.putOnceOnlyCmdMap(L2SecurityPrivilegeResp.CMD_WORD, l2SecurityPrivilegeReq);
                }

                //L2
                if (mBleMessage.l2Bool) {
                    mBleMessage.l2Bool = false;
                    // The password is read when this step runs, not when the reset started.
                    EditText passwordET = resetView.findViewById(R.id.password_e_t);//密码

                    EraseStorageInfoReq eraseStorageInfoReq = new EraseStorageInfoReq();
                    eraseStorageInfoReq.setPassword(passwordET.getText().toString().trim());
                    mBleMessage.putPackBaseUser(eraseStorageInfoReq);
                    // From now on the outcome check below can run.
                    eraseStorageBool[0] = true;
                }
                //写入 or 已写入无响应
                if (eraseStorageBool[0] && mBleMessage.mPackCmdUserList.size() == 0) {
                    // An empty user list after the erase request means it has been handled;
                    // passwordBool then tells success from a wrong password. Both outcomes stop
                    // the timer and drop the link.
                    if (mBleMessage.passwordBool) {
                        waitingDialog.dismiss();
                        countDownTimer.cancel();
                        countDownTimer = null;
                        //重置成功
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.reset_successfully), Toast.LENGTH_LONG).show();
                        mBleMessage.onceDisconnect();
                        // A successful reset closes the screen.
                        finish();//返回
                    } else {
                        waitingDialog.dismiss();
                        countDownTimer.cancel();
                        countDownTimer = null;
                        mBleMessage.onceDisconnect();
                        //密码错误
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_password), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Timeout also drops the link before reporting.
                mBleMessage.onceDisconnect();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                waitingDialog.dismiss();
                //重置超时
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.reset_timeout), Toast.LENGTH_LONG).show();
            }
        }.start();
    }

    /**
     * Rebuilds the picker option lists from the OEM limits, then writes every stored field into
     * the views. It reads only fields, so it can run from cached data or after responses; it also
     * registers a new deep sleep switch listener each time.
     */
    @SuppressLint("SetTextI18n")
    private void updateUI() {
        // Top charge current in amps: capacity in mAh times rate in tenths over 10000, e.g. 5000
        // and 50 give 25.0; options run from 0.5 A in 0.1 A steps while below it.
        double currentDouble = capacity * chargingRate / 10000.;
        chargeCurrentList = new ArrayList<>();
        for (double i = 0.5; i < currentDouble; i += 0.1) {
            chargeCurrentList.add(MathUtil.current.format(i));
        }

        // Storage options run from the OEM discharge voltage upward in 0.05 V steps while below
        // the OEM storage voltage, e.g. 3000 and 3800 mV start the list at 3.00.
        double minVoltage = oEMDischargeVoltage / 1000.;
        double maxVoltage = oEMStorageVoltage / 1000.;
        storageVoltageList = new ArrayList<>();
        for (double i = minVoltage; i < maxVoltage; i += 0.05) {
            storageVoltageList.add(MathUtil.voltage.format(i));
        }

        // Full charge options cover the 0.2 V below the OEM full charge voltage in 0.05 V steps,
        // stopping below it, e.g. 4200 mV starts the list at 4.00.
        minVoltage = oEMFullChargeVoltage / 1000. - 0.2;
        maxVoltage = oEMFullChargeVoltage / 1000.;
        fullChargeVoltageList = new ArrayList<>();
        for (double i = minVoltage; i < maxVoltage; i += 0.05) {
            fullChargeVoltageList.add(MathUtil.voltage.format(i));
        }

        //电池简单信息
        TextView typeTV = typeView.findViewById(R.id.type_tv);
        // batteryType already holds chemistry and series count, e.g. LiPo 6S.
        typeTV.setText(batteryType + " " + ratedCapacity);
        TextView electricityTV = typeView.findViewById(R.id.electricity_tv);
        electricityTV.setText(electricity + "%");
        ProgressBar progressBar = typeView.findViewById(R.id.electricity_pb);
        progressBar.setProgress(electricity);//进度条

        binding.manufacturerTitle.setText(brand.trim());

        //电芯电压
        List<Double> cellsVoltageDouble = new LinkedList<>();
        //有的时候不一定有值
        if (cellsVoltageList.size() != 0) {
            // Skipped until a real-time response supplies voltages; the first cells millivolt
            // values are turned into volts.
            for (int i = 0; i < cells; i++) {
                cellsVoltageDouble.add((double) cellsVoltageList.get(i) / 1000);
            }

            // cellMaxVoltage accumulates the sum of all cells, shown as the pack total.
            double cellMaxVoltage = 0;
            for (int i = 0; i < cells; i++) {
                cellMaxVoltage += cellsVoltageDouble.get(i);
            }
            double maxVoltageTmp = Collections.max(cellsVoltageDouble);
            double min = Collections.min(cellsVoltageDouble);
            TextView cellTotalTV = viewHolder.cellsVoltageView.findViewById(R.id.cell_total_t_v);
            cellTotalTV.setText(MathUtil.voltage3.format(cellMaxVoltage) + "V");
            cellsVoltageViewItemList.clear();
            // Icons: a cell equal to the highest voltage gets the high icon, one equal to the
            // lowest the low icon, others the middle one. The highest check comes first, so when
            // all cells match they all get the high icon; e.g. 3.80, 3.75, 3.80 gives high, low,
            // high.
            for (int i = 0; i < cells; i++) {
                if (maxVoltageTmp == cellsVoltageDouble.get(i)) {
                    cellsVoltageViewItemList.add(new CellsVoltageViewItem(MathUtil.cell.format(i + 1),
                            MathUtil.voltage3.format(cellsVoltageDouble.get(i)) + "V", R.drawable.ic_cell_h));
                } else if (min == cellsVoltageDouble.get(i)) {
                    cellsVoltageViewItemList.add(new CellsVoltageViewItem(MathUtil.cell.format(i + 1),
                            MathUtil.voltage3.format(cellsVoltageDouble.get(i)) + "V", R.drawable.ic_cell_l));
                } else {
                    cellsVoltageViewItemList.add(new CellsVoltageViewItem(MathUtil.cell.format(i + 1),
                            MathUtil.voltage3.format(cellsVoltageDouble.get(i)) + "V", R.drawable.ic_cell_m));
                }
                // The list keeps the same length, so per-index change notices are enough.
                cellsVoltageRecyclerViewAdapter.notifyItemChanged(i);
            }
        }
        //设备信息-位置
        TextView productionDateTV = viewHolder.batteryInformationView.findViewById(R.id.production_date_value);
        // Kept in a field so otaDialogCallback can show the new version later.
        firmwareVTV = viewHolder.batteryInformationView.findViewById(R.id.firmware_version_value);
        TextView uIDTV = viewHolder.batteryInformationView.findViewById(R.id.u_id_value);
        TextView chargeRateTV = viewHolder.batteryInformationView.findViewById(R.id.charge_rate_value);//充电率
        TextView dischargeRateTV = viewHolder.batteryInformationView.findViewById(R.id.discharge_rate_value);//放电率
        TextView cyclesTV = viewHolder.batteryInformationView.findViewById(R.id.cycles_value);//循环次数
        TextView activatedDayTV = viewHolder.batteryInformationView.findViewById(R.id.activated_day_value);//激活天数
        TextView temperatureTV = viewHolder.batteryInformationView.findViewById(R.id.temperature_value);//温度

        firmwareVTV.setText(hardwareVersion);
        uIDTV.setText(uID);
        // Rates are stored in tenths, e.g. 50 becomes 5.0 before formatting.
        chargeRateTV.setText(MathUtil.rate.format(chargingRate / 10.) + "C");
        dischargeRateTV.setText(MathUtil.rate.format(dischargingRate / 10.) + "C");
        cyclesTV.setText(cycles);
        activatedDayTV.setText(activationDays);
        temperatureTV.setText(temperature);

        //个性化
        viewHolder.nameET.setText(deviceName);
        viewHolder.filterET.setText(filterValue);

        //自定义设置
        viewHolder.fullChargeVoltageValueTV.setText(
                MathUtil.voltage.format(userFullChargeVoltage / 1000.0) + "V / "
                        + getResources().getString(R.string.cell_text));
        viewHolder.storageVoltageValueTV.setText(
                MathUtil.voltage.format(userStorageVoltage / 1000.0) + "V / "
                        + getResources().getString(R.string.cell_text));
        viewHolder.chargeCurrentValueTV.setText(
                MathUtil.current.format(userRechargingCurrent / 1000.0) + "A");
        viewHolder.autoStorageTimerValueTV.setText(userSelfDischargeTiming);
        // While transport mode is on, isFinish is false so an already registered listener treats
        // the setChecked below as a code change and sends nothing; it is set back to true right
        // after.
        if (transportation == 1) {
            isFinish = false;
        }
        viewHolder.deepSleepModeS.setChecked(transportation == 1);
        isFinish = true;
        // Transport mode locks the picker rows, save and upgrade.
        prohibitClick(transportation == 1);
        viewHolder.shakingSensitivityValueTV.setText(gSensorSensitivityList.get(gSensorSensitivity));

        //深度休眠
        viewHolder.deepSleepModeS.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // User toggles only. Turning on needs a shake or advertising match within 10 s before
            // sending; turning off is sent at once.
            if (isFinish) {
                //本地监听
                if (isChecked) {
                    //摇一摇
                    mBleMessage.bleScanListViewItemListNew.clear();
                    mBleMessage.mScanning = false;
                    mBleMessage.scan(true);

                    ProgressDialog waitingDialog = new ProgressDialog(this);
                    waitingDialog.setMessage(hint);
                    waitingDialog.setIndeterminate(true);
                    waitingDialog.setCancelable(false);
                    waitingDialog.show();

                    // 10 s window with a countdown in the prompt.
                    countDownTimer = new CountDownTimer(10000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            waitingDialog.setMessage(hint + "(" + millisUntilFinished / 1000 + ")");

                            List<BleScanListViewItem> bleScanListViewItemTmp = mBleMessage.getBleScanListViewItemListNew();
                            for (int i = 0; i < bleScanListViewItemTmp.size(); i++) {
                                if (deviceMac.equals(bleScanListViewItemTmp.get(i).getBleMAC()) && (bleScanListViewItemTmp.get(i).getShakeDetection() == 1
                                        || bleScanListViewItemTmp.get(i).getConnectStatus() == 1)) {//摇一摇 + 广播
                                    mBleMessage.scanStop();

                                    countDownTimer.cancel();
                                    countDownTimer = null;

                                    // On a match, transportation(1) connects if needed and sends
                                    // the request.
                                    waitingDialog.dismiss();
                                    //通信
                                    transportation(1);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            waitingDialog.dismiss();
                            // Timeout: lowering isFinish makes the revert to unchecked skip the
                            // listener's send, even though the change from checked to unchecked
                            // fires the listener.
                            isFinish = false;
                            viewHolder.deepSleepModeS.setChecked(false);
                        }
                    }.start();
                } else {
                    //通信
                    transportation(0);
                }
            }
            // Always set back so the next user toggle is handled.
            isFinish = true;
            LogUtil.d("isChecked", isChecked + " " + isFinish);
        });
    }

    /**
     * Sends the transport mode request through the user packet list and waits on BleMessage's
     * result flag. On success the switch already shows the requested state, so setChecked does not
     * fire the listener, and the rows are locked or unlocked. The second callback reverts the
     * switch without sending when the flag shows failure, and always drops the link and empties
     * both queues.
     */
    private void transportation(int mode) {
        if (BleMessage.BleState.COMMUNICATION != mBleMessage.mBleState) {
            mBleMessage.setCurrentDevice(myBluetoothDeviceTmp);
            mBleMessage.startCommConn();
        }

        UserSetTransportationRequest userSetTransportationRequest = new UserSetTransportationRequest();
        userSetTransportationRequest.setTransportation(mode);
        mBleMessage.setBleSettingBoolean(false);
        mBleMessage.setBleSettingBooleanOk(false);
        mBleMessage.putPackBaseUser(userSetTransportationRequest);

        new WaitingDialog().show(getSupportFragmentManager(), 0,
                new WaitingDialog.WaitingEndInterface() {
                    @Override
                    public boolean waitingEnd() {
                        return mBleMessage.isBleSettingBoolean();
                    }
                },
                () -> {
                    if (mBleMessage.isBleSettingBooleanOk()) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sent_successfully), Toast.LENGTH_LONG).show();
                        if (mode == 1) {//打开
                            viewHolder.deepSleepModeS.setChecked(true);
                            prohibitClick(true);
                        } else {//关闭
                            viewHolder.deepSleepModeS.setChecked(false);
                            prohibitClick(false);
                        }
                    }

                }, () -> {
                    if (!mBleMessage.isBleSettingBooleanOk()) {
                        isFinish = false;
                        if (mode != 1) {//关闭
                            viewHolder.deepSleepModeS.setChecked(true);
                            prohibitClick(true);
                        } else {//打开
                            viewHolder.deepSleepModeS.setChecked(false);
                            prohibitClick(false);
                        }
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_to_send), Toast.LENGTH_LONG).show();
                    }
                    mBleMessage.onceDisconnect();
                    mBleMessage.mPackCmdOnceOnlyMap.clear();
                    mBleMessage.clearPackCmdUserList();
                });
    }

    //禁止点击
    public void prohibitClick(Boolean prohibit) {
        // true locks the five picker rows and disables save and upgrade; false restores them.
        if (prohibit) {
            viewHolder.fullChargeVoltageRL.setClickable(false);
            viewHolder.storageVoltageRL.setClickable(false);
            viewHolder.chargeCurrentRL.setClickable(false);
            viewHolder.autoStorageTimerRL.setClickable(false);
            viewHolder.shakingSensitivityRL.setClickable(false);
            binding.navUpgrade.setEnabled(false);
            binding.navSave.setEnabled(false);
        } else {
            viewHolder.fullChargeVoltageRL.setClickable(true);
            viewHolder.storageVoltageRL.setClickable(true);
            viewHolder.chargeCurrentRL.setClickable(true);
            viewHolder.autoStorageTimerRL.setClickable(true);
            viewHolder.shakingSensitivityRL.setClickable(true);
            binding.navUpgrade.setEnabled(true);
            binding.navSave.setEnabled(true);
        }
    }

    /**
     * Starts or restarts a read session: shows the spinner, empties the error list, connects if
     * needed, then starts the handler loop that exchanges packets every 80 ms and routes responses
     * to the updateUI overloads.
     */
    public void connection() {
        // Loop-record numbering starts over for the new session.
        recordNumber = 0;
        binding.waitProgress.setVisibility(View.VISIBLE);
        // BleMessage prepares its once-only command map before the loop starts draining it.
        mBleMessage.initOnceOnlyCmdMap();
        exceptionListItem.clear();//清空
        if (BleMessage.BleState.COMMUNICATION != mBleMessage.mBleState) {
            mBleMessage.setCurrentDevice(myBluetoothDeviceTmp);
            mBleMessage.startCommConn();
        }
        // The handler and its loop body are built once; later calls only restart the loop.
        if (mHandler == null) {
            mHandler = new SafeHandler(this);
            mHandlerInterface = new SafeHandler.HandleMessageInterface() {

                // Reused each tick and cleared before bleDo, so only this tick's results are read.
                final List<PacketBase> packetBaseList = new ArrayList<>();

                @Override
                public void handle(AppCompatActivity activity, Message msg) {
                    try {
                        // Each tick takes one packet from BleMessage and passes it to bleDo, which
                        // returns the link state and fills the list with response packets.
                        PacketBase nextPack = mBleMessage.getNextPack();
                        packetBaseList.clear();
                        final BleMessage.BleState state = mBleMessage.bleDo(nextPack, packetBaseList);
                        // A binding-invalid state only shows a toast; the loop keeps running.
                        if (BleMessage.BleState.BIND_INFO_CHANGED == state) {//绑定失效
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.the_binding_is_invalid), Toast.LENGTH_LONG).show();
                        }
                        if (!packetBaseList.isEmpty()) {
                            // Only the first result is routed. Most branches remove their command
                            // word from the once-only map before updating, which marks that query
                            // answered and lets save() and the setup save detect completion.
                            PacketBase packetBaseTmp = packetBaseList.get(0);
                            if (packetBaseTmp instanceof HardwareInformationResponse) {
                                HardwareInformationResponse hardwareInformationResponse = (HardwareInformationResponse) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(hardwareInformationResponse.getCmdWord());
                                updateUI(hardwareInformationResponse);
                            } else if (packetBaseTmp instanceof AbnormalStatisticsResponse) {//异常统计
                                AbnormalStatisticsResponse abnormalStatisticsResponse = (AbnormalStatisticsResponse) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(abnormalStatisticsResponse.getCmdWord());
                                updateUI(abnormalStatisticsResponse);
                            } else if (packetBaseTmp instanceof LoopRecordResponse) {//循环记录
                                LoopRecordResponse loopRecordResponse = (LoopRecordResponse) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(loopRecordResponse.getCmdWord());
                                updateUI(loopRecordResponse);
                            } else if (packetBaseTmp instanceof UserParameterResponse) {
                                UserParameterResponse userParameterResponse = (UserParameterResponse) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(userParameterResponse.getCmdWord());
                                updateUI(userParameterResponse);//用户参数
                            } else if (packetBaseTmp instanceof RealTimeParameter0Response) {
                                RealTimeParameter0Response realTimeParameter0Response = (RealTimeParameter0Response) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(realTimeParameter0Response.getCmdWord());
                                updateUI(realTimeParameter0Response);
                            } else if (packetBaseTmp instanceof RealTimeParameter1Response) {
                                RealTimeParameter1Response realTimeParameter1Response = (RealTimeParameter1Response) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(realTimeParameter1Response.getCmdWord());
                                updateUI(realTimeParameter1Response);
                            } else if (packetBaseTmp instanceof BatteryOEMParametersResponse) {
                                BatteryOEMParametersResponse batteryOEMParametersResponse = (BatteryOEMParametersResponse) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(batteryOEMParametersResponse.getCmdWord());
                                updateUI(batteryOEMParametersResponse);
                            } else if (packetBaseTmp instanceof OEMNameResponse) {
                                OEMNameResponse oemNameResponse = (OEMNameResponse) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(oemNameResponse.getCmdWord());
                                updateUI(oemNameResponse);
                            } else if (packetBaseTmp instanceof BindingRequestResponse) {
                                // The binding response is not removed from the map; its handler
                                // checks the map's size instead.
                                BindingRequestResponse bindingRequestResponse = (BindingRequestResponse) packetBaseTmp;
                                updateUI(bindingRequestResponse);
                            } else if (packetBaseTmp instanceof UserGSensorResponse) {
                                UserGSensorResponse userGSensorResponse = (UserGSensorResponse) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(userGSensorResponse.getCmdWord());
                                updateUI(userGSensorResponse);
                            } else if (packetBaseTmp instanceof BootModeResponse) {
                                BootModeResponse bootModeResponse = (BootModeResponse) packetBaseTmp;
                                // Boot mode replies empty the user packet list before the handler
                                // disconnects.
                                mBleMessage.clearPackCmdUserList();
                                updateUI(bootModeResponse);
                            } else if (packetBaseTmp instanceof ActivationDaysResponse) {
                                ActivationDaysResponse activationDaysResponse = (ActivationDaysResponse) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(activationDaysResponse.getCmdWord());
                                updateUI(activationDaysResponse);
                            } else if (packetBaseTmp instanceof TransportationResponse) {
                                TransportationResponse transportationResponse = (TransportationResponse) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(transportationResponse.getCmdWord());
                                updateUI(transportationResponse);
                            } else if (packetBaseTmp instanceof SecurityPrivilegeResp) {
                                SecurityPrivilegeResp securityPrivilegeResp = (SecurityPrivilegeResp) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(securityPrivilegeResp.getCmdWord());
                                // During a reset the privilege reply only leaves the map and never
                                // reaches the setup flow.
                                if (!resetBool) {
                                    updateUI(securityPrivilegeResp);
                                }
                            } else if (packetBaseTmp instanceof L2SecurityPrivilegeResp) {
                                L2SecurityPrivilegeResp l2SecurityPrivilegeResp = (L2SecurityPrivilegeResp) packetBaseTmp;
                                // The write replies below only mark their command answered, which
                                // save() and the setup save poll for.
                                mBleMessage.deleteOnceOnlyCmd(l2SecurityPrivilegeResp.getCmdWord());
                            } else if (packetBaseTmp instanceof BattOEMWritingResp) {
                                BattOEMWritingResp battOEMWritingResp = (BattOEMWritingResp) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(battOEMWritingResp.getCmdWord());
                            } else if (packetBaseTmp instanceof OEMInfoWritingResp) {
                                OEMInfoWritingResp oEMInfoWritingResp = (OEMInfoWritingResp) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(oEMInfoWritingResp.getCmdWord());
                            } else if (packetBaseTmp instanceof UserSetParameterResponse) {
                                UserSetParameterResponse userSetParameterResponse = (UserSetParameterResponse) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(userSetParameterResponse.getCmdWord());
                            } else if (packetBaseTmp instanceof UserPasswordWritingResp) {
                                UserPasswordWritingResp userPasswordWritingResp = (UserPasswordWritingResp) packetBaseTmp;
                                mBleMessage.deleteOnceOnlyCmd(userPasswordWritingResp.getCmdWord());
                            }
                            // The read buffer is cleared after any result has been handled.
                            mBleMessage.clearPackBaseRead();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reschedules itself 80 ms later outside the try, so the loop continues even
                    // when a packet or handler throws.
                    msg = Message.obtain(mHandler);
                    mHandler.sendMessageDelayed(msg, 80);
                }
            };
        }

        // Pending loop messages are removed before posting one immediate message, so calling
        // connection() again does not start a second parallel loop.
        mHandler.setHandlerInterface(mHandlerInterface);
        mHandler.removeCallbacksAndMessages(null);
        Message msg = Message.obtain(mHandler);
        mHandler.sendMessage(msg);
    }

    //初始化设备
    private void updateUI(SecurityPrivilegeResp securityPrivilegeResp) {
        // A granted privilege raises bleDIYConnect and opens the setup sheet once; a denied one
        // disconnects and reports the missing permission.
        boolean initBool = securityPrivilegeResp.getState();
        if (initBool) {
            mBleMessage.bleDIYConnect = true;
            if (!initPluginBool) {
                initPluginBool = true;
                //弹出对话框
                initPlugin();
            }
        } else {//初始化失败
            mBleMessage.disConnectDevice();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_permission), Toast.LENGTH_LONG).show();
        }
    }

    //缓存数据
    private void initPlugin() {
        // Pre-fills the setup sheet from the PluginSet preferences, where the last successful
        // setup stored its values; the defaults apply on first use.
        SharedPreferences pluginSettings = getSharedPreferences("PluginSet", Context.MODE_PRIVATE);
        String chemistryData = pluginSettings.getString("chemistry", "LiPo 4.20V");
        String cellsData = pluginSettings.getString("cells", "6S");
        String dischargeRateData = pluginSettings.getString("dischargeRate", "30");
        String chargeRateData = pluginSettings.getString("chargeRate", "5");
        String capacityData = pluginSettings.getString("capacity", "5000");
        String manufacturerData = pluginSettings.getString("manufacturer", "AlvaTor");
        String passwordData = pluginSettings.getString("password", "12345678");

        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.plugin_init_dialog, null, false);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        // Not cancelable: the sheet closes only on save success or through the cancel button,
        // which also leaves the screen.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();

        // Single slot for the open picker, as in initialUI.
        SettingValueDialog settingValueDialog[] = new SettingValueDialog[1];

        //化学类型
        TextView chemistryTV = bottomSheetView.findViewById(R.id.chemistry_value);
        chemistryTV.setText(chemistryData);
        //串数
        List<String> cellsList = new ArrayList<>();
        TextView cellsTV = bottomSheetView.findViewById(R.id.cells_value);
        cellsTV.setText(cellsData);
        // Series options depend on the device's app ID: 3 offers 5S or 6S, 4 offers 3S or 4S, 5
        // only 2S. A stored count the code rejects for that ID is replaced on screen, e.g. stored
        // 4S with app ID 3 shows 6S. Any other ID leaves the list empty.
        switch (appID) {
            case 3://5-6s
                if (MathUtil.getInt(cellsData) < 5) {
                    cellsTV.setText("6S");
                }
                cellsList.add("5S");
                cellsList.add("6S");
                break;
            case 4://3-4s
                if (MathUtil.getInt(cellsData) < 3
                        || MathUtil.getInt(cellsData) > 4) {
                    cellsTV.setText("4S");
                }
                cellsList.add("3S");
                cellsList.add("4S");
                break;
            case 5://2s
                if (MathUtil.getInt(cellsData) != 2) {
                    cellsTV.setText("2S");
                }
                cellsList.add("2S");
                break;
        }
        //电池充电率
        EditText chargeRateET = bottomSheetView.findViewById(R.id.charge_e_t);
        chargeRateET.setText(chargeRateData);
        //电池放电率
        EditText dischargeRateET = bottomSheetView.findViewById(R.id.discharge_e_t);
        dischargeRateET.setText(dischargeRateData);
        // 电池容量
        EditText capacityET = bottomSheetView.findViewById(R.id.capacity_e_t);
        capacityET.setText(capacityData);
        // 制造商
        EditText manufacturerET = bottomSheetView.findViewById(R.id.manufacturer_e_t);
        manufacturerET.setText(manufacturerData);
        // 密码
        EditText passwordET = bottomSheetView.findViewById(R.id.password_e_t);
        passwordET.setText(passwordData);
        //去除边框
        ((ViewGroup) bottomSheetView.getParent()).setBackgroundResource(android.R.color.transparent);

        //关闭按钮
        Button cancelBtn = bottomSheetView.findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(view -> {
            setVibrator();
            bottomSheetDialog.dismiss();
            finish();
        });

        // Chemistry labels passed as text to ParameterInitModel; the picker always opens on the
        // second entry.
        List<String> chemistryList = new ArrayList<>();
        chemistryList.add("LiHv 4.35V");
        chemistryList.add("LiPo 4.20V");
        chemistryList.add("LiIon 4.10V");
        chemistryList.add("LiFe 3.65V");
        chemistryList.add("LiUHv 4.45V");
        // 化学类型
        RelativeLayout chemistryRL = bottomSheetView.findViewById(R.id.chemistry_v);
        chemistryRL.setOnClickListener(view -> {
            setVibrator();
            settingValueDialog[0] =
                    new SettingValueDialog(this,
                            getResources().getString(R.string.chemistry),
                            chemistryList, 1, "",
                            confirmView -> {
                                // The picker's own data list supplies the chosen label.
                                WheelPicker wheelPicker = settingValueDialog[0].getWheelPicker();
                                chemistryTV.setText((String) wheelPicker.getData().get(wheelPicker.getCurrentItemPosition()));
                                settingValueDialog[0].dismiss();
                                settingValueDialog[0] = null;
                            });
            settingValueDialog[0].dialog.setOnDismissListener(
                    dialog -> settingValueDialog[0] = null);
        });

        // 串数
        RelativeLayout cellsRL = bottomSheetView.findViewById(R.id.cells_v);
        cellsRL.setOnClickListener(view -> {
            setVibrator();
            // The series picker opens on its first option; with an unmatched app ID the list is
            // empty.
            settingValueDialog[0] =
                    new SettingValueDialog(this,
                            getResources().getString(R.string.cell),
                            cellsList, 0, "",
                            confirmView -> {
                                WheelPicker wheelPicker = settingValueDialog[0].getWheelPicker();
                                cellsTV.setText((String) wheelPicker.getData().get(wheelPicker.getCurrentItemPosition()));
                                settingValueDialog[0].dismiss();
                                settingValueDialog[0] = null;
                            });
            settingValueDialog[0].dialog.setOnDismissListener(
                    dialog -> settingValueDialog[0] = null);
        });

        //保存按钮
        Button saveBtn = bottomSheetView.findViewById(R.id.save_button);
        // Gets every field, the sheet and the preferences, since saving reads them all and stores
        // them only on success.
        saveBtn.setOnClickListener(new InitPluginOnClickListener(this, chargeRateET, dischargeRateET, capacityET,
                manufacturerET, passwordET, chemistryTV, cellsTV, bottomSheetDialog, pluginSettings));
    }

    //the init sheet's save button, run through InitPluginOnClickListener
    public void saveInitPlugin(EditText chargeRateET,
            EditText dischargeRateET, EditText capacityET, EditText manufacturerET, EditText passwordET,
            TextView chemistryTV, TextView cellsTV, BottomSheetDialog bottomSheetDialog,
            SharedPreferences pluginSettings, View view) {
            // Validates the sheet, queues four setup writes and waits up to 15 s for the once-only
            // map to drain. On success the values go into preferences for next time, the sheet
            // closes and a new read session starts; on timeout both queues are emptied and the
            // sheet stays open.
            setVibrator();
            // Every text field must be non-empty and the password at least 8 bytes long.
            if (!chargeRateET.getText().toString().isEmpty()
                    && !dischargeRateET.getText().toString().isEmpty()
                    && !capacityET.getText().toString().isEmpty()
                    && !manufacturerET.getText().toString().isEmpty()
                    && !passwordET.getText().toString().isEmpty()
                    && passwordET.getText().toString().getBytes().length > 7) {

                //型号
                String chemistry = chemistryTV.getText().toString();
                // Rates are typed as decimals and sent in tenths, truncated, e.g. 2.5 becomes 25
                // and 5 becomes 50.
                int chargeRate = (int) (MathUtil.getDouble(chargeRateET.getText().toString()) * 10);
                int dischargeRate = (int) (MathUtil.getDouble(dischargeRateET.getText().toString()) * 10);
                // Capacity must be a whole number; parseInt throws on text like 5000.5.
                int capacity = Integer.parseInt(capacityET.getText().toString());

                //初始化参数
                BattOEMWritingReq battOEMWritingReq = ParameterInitModel.type(chemistry, MathUtil.getInt(cellsTV.getText().toString()), chargeRate, dischargeRate, capacity);
                // ParameterInitModel turns the sheet values into the battery, manufacturer and
                // user parameter writes.
                OEMInfoWritingReq oEMInfoWritingReq = ParameterInitModel.oEMInfo(manufacturerET.getText().toString());
                UserSetParameterRequest userSetParameterRequest = ParameterInitModel.userInit(chemistry);

                UserPasswordWritingReq userPasswordWritingReq = new UserPasswordWritingReq();
                userPasswordWritingReq.setPassword(passwordET.getText().toString().trim());

                // All four writes are keyed by their response words, so the handler loop marks
                // each answered as its reply arrives.
                mBleMessage.putOnceOnlyCmdMap(BattOEMWritingResp.CMD_WORD, battOEMWritingReq);
                mBleMessage.putOnceOnlyCmdMap(OEMInfoWritingResp.CMD_WORD, oEMInfoWritingReq);
                mBleMessage.putOnceOnlyCmdMap(UserSetParameterResponse.CMD_WORD, userSetParameterRequest);
                mBleMessage.putOnceOnlyCmdMap(UserPasswordWritingResp.CMD_WORD, userPasswordWritingReq);

                //等待对话框
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getResources().getString(R.string.saving));
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                countDownTimer = new CountDownTimer(15000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // An empty map means all four writes were answered.
                        if (mBleMessage.mPackCmdOnceOnlyMap.size() == 0) {
                            mBleMessage.scanStop();
                            countDownTimer.cancel();
                            countDownTimer = null;
                            dialog.dismiss();
                            mBleMessage.mPackCmdOnceOnlyMap.clear();
                            mBleMessage.mPackCmdUserList.clear();

                            //配置成功
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.initialization_successful), Toast.LENGTH_LONG).show();
                            bottomSheetDialog.dismiss();

                            // Setup done: later hardware responses skip the privilege request, and
                            // ratedCapacity uses the entered capacity.
                            initStatus = 0;
                            ratedCapacity = capacityET.getText().toString() + "mAh";

                            // Stored only after success, so a failed setup leaves the previous
                            // values for the next sheet.
                            SharedPreferences.Editor editor = pluginSettings.edit();
                            editor.putString("chemistry", chemistryTV.getText().toString());
                            editor.putString("cells", cellsTV.getText().toString());
                            editor.putString("dischargeRate", dischargeRateET.getText().toString());
                            editor.putString("chargeRate", chargeRateET.getText().toString());
                            editor.putString("capacity", capacityET.getText().toString());
                            editor.putString("manufacturer", manufacturerET.getText().toString());
                            editor.putString("password", passwordET.getText().toString());
                            editor.apply();

                            // 重新连接
                            connection();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        dialog.dismiss();
                        // isFinish is lowered as on other failure paths; both queues are emptied
                        // so nothing from this setup goes out later.
                        isFinish = false;
                        mBleMessage.mPackCmdOnceOnlyMap.clear();
                        mBleMessage.mPackCmdUserList.clear();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_timeout), Toast.LENGTH_LONG).show();
                    }
                }.start();
            } else {
                // Failure message: a short password is named first; any other missing field gets
                // the general message.
                if (passwordET.getText().toString().getBytes().length < 8) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_length_exceeds_limit), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_init_info), Toast.LENGTH_LONG).show();
                }
            }
    }

    //绑定回复
    private void updateUI(BindingRequestResponse bindingRequestResponse) {
        // A refused binding with no queries left ends the read session: spinner hidden, link
        // dropped, both queues emptied.
        boolean initBool = bindingRequestResponse.getStatus();
        if (!initBool && mBleMessage.mPackCmdOnceOnlyMap.size() == 0) {
            binding.waitProgress.setVisibility(View.GONE);
            mBleMessage.onceDisconnect();
            mBleMessage.mPackCmdOnceOnlyMap.clear();
            mBleMessage.clearPackCmdUserList();
        }
    }

    //运输模式回复
    private void updateUI(TransportationResponse transportationResponse) {
        // Stored for updateUI(), which sets the switch and row lock from it.
        transportation = transportationResponse.getTransportation();
    }

    /**
     * Stores version, date, chemistry and series, then chooses the queries for the rest of the
     * session from the app ID and plugin state, and starts the update info download.
     */
    private void updateUI(HardwareInformationResponse hardwareInformationResponse) {
        this.hardwareInformation = hardwareInformationResponse;
        uID = mBleMessage.uniqueID;
        // Version text joins four numbers with dots, e.g. 1.0.2.3.
        hardwareVersion = hardwareInformationResponse.getMainHardwareVersion()
                + "." + hardwareInformationResponse.getSubHardwareVersion()
                + "." + hardwareInformationResponse.getMainSoftwareVersion()
                + "." + hardwareInformationResponse.getSubSoftwareVersion();
        manufactureDate = hardwareInformationResponse.getProductionDate();

        String type;
        // Chemistry codes 0 to 6 map to labels and any other code gives an empty label, e.g. code
        // 1 with 6 cells yields LiPo 6S.
        int battType = hardwareInformationResponse.getBatteryType();
        switch (battType) {
            case 0:
                type = "LiHv";
                break;
            case 1:
                type = "LiPo";
                break;
            case 2:
                type = "LiIon";
                break;
            case 3:
                type = "LiFe";
                break;
            case 4:
                type = "Pb";
                break;
            case 5:
                type = "NiMh/Cd";
                break;
            case 6:
                type = "LiUhv";
                break;
            default:
                type = "";
        }
        cells = hardwareInformationResponse.getCells();
        batteryType = type + " " + cells + "S";

        // The device's app ID replaces the extra's value and is used by later update checks and
        // the plugin sheet.
        appID = hardwareInformationResponse.getAppID();
        LogUtil.d("appID", appID + "");
        if (ownData != null) {
            ownData.setMainHardwareVersion(hardwareVersion);
            ownData.setManufactureDate(manufactureDate);
            ownData.setBatteryType(batteryType);
            ownData.setCells(cells);
        } else {
            deviceData.setMainHardwareVersion(hardwareVersion);
            deviceData.setManufactureDate(manufactureDate);
            deviceData.setBatteryType(batteryType);
            deviceData.setCells(cells);
        }

        // Queries chosen here replace what was queued: app ID 1 gets seven reads without
        // activation days or transport mode, other non-plugin devices get nine, and plugin devices
        // already set up get eight without the sensitivity read. A plugin still needing setup
        // keeps its current map and only gains the privilege request.
        mBleMessage.clearPackCmdUserList();
        if (hardwareInformationResponse.getAppID() == 1) {
            mBleMessage.mPackCmdOnceOnlyMap.clear();
            mBleMessage.mPackCmdOnceOnlyMap.put(AbnormalStatisticsResponse.CMD_WORD, new AbnormalStatisticsQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(BatteryOEMParametersResponse.CMD_WORD, new BatteryOEMParametersQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(OEMNameResponse.CMD_WORD, new OEMNameQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(RealTimeParameter0Response.CMD_WORD, new RealTimeParameter0Query());
            mBleMessage.mPackCmdOnceOnlyMap.put(RealTimeParameter1Response.CMD_WORD, new RealTimeParameter1Query());
            mBleMessage.mPackCmdOnceOnlyMap.put(UserGSensorResponse.CMD_WORD, new UserGSensorQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(UserParameterResponse.CMD_WORD, new UserParameterQuery());
        } else if (assemblyProperties != 1) {
            mBleMessage.mPackCmdOnceOnlyMap.clear();
            mBleMessage.mPackCmdOnceOnlyMap.put(ActivationDaysResponse.CMD_WORD, new ActivationDaysQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(TransportationResponse.CMD_WORD, new TransportationQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(AbnormalStatisticsResponse.CMD_WORD, new AbnormalStatisticsQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(BatteryOEMParametersResponse.CMD_WORD, new BatteryOEMParametersQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(OEMNameResponse.CMD_WORD, new OEMNameQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(RealTimeParameter0Response.CMD_WORD, new RealTimeParameter0Query());
            mBleMessage.mPackCmdOnceOnlyMap.put(RealTimeParameter1Response.CMD_WORD, new RealTimeParameter1Query());
            mBleMessage.mPackCmdOnceOnlyMap.put(UserGSensorResponse.CMD_WORD, new UserGSensorQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(UserParameterResponse.CMD_WORD, new UserParameterQuery());
        } else if (assemblyProperties == 1 && initStatus != 1) {
            mBleMessage.mPackCmdOnceOnlyMap.clear();
            mBleMessage.mPackCmdOnceOnlyMap.put(ActivationDaysResponse.CMD_WORD, new ActivationDaysQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(TransportationResponse.CMD_WORD, new TransportationQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(AbnormalStatisticsResponse.CMD_WORD, new AbnormalStatisticsQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(BatteryOEMParametersResponse.CMD_WORD, new BatteryOEMParametersQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(OEMNameResponse.CMD_WORD, new OEMNameQuery());
            mBleMessage.mPackCmdOnceOnlyMap.put(RealTimeParameter0Response.CMD_WORD, new RealTimeParameter0Query());
            mBleMessage.mPackCmdOnceOnlyMap.put(RealTimeParameter1Response.CMD_WORD, new RealTimeParameter1Query());
            mBleMessage.mPackCmdOnceOnlyMap.put(UserParameterResponse.CMD_WORD, new UserParameterQuery());
        }

        if (initStatus == 1 && assemblyProperties == 1) { //没初始化插件
            mBleMessage.mPackCmdOnceOnlyMap.put(SecurityPrivilegeResp.CMD_WORD, new SecurityPrivilegeReq());
        }
        //OTA更新检测
        String url;
        // Log level 1 selects the demo list. The download runs in the background and its result is
        // read later through getDeviceForUpdate.
        if (LogUtil.level == 1) {
            url = Downloader.baseUrl + Downloader.FIRMWARE_LIST_DEMO;
        } else {
            url = Downloader.baseUrl + Downloader.OTA_LIST;
        }
        Downloader.getInstance().downloadInfoForUpdate(url, hardwareInformation.getAppID() + "");
    }

    private void updateUI(AbnormalStatisticsResponse abnormalStatisticsResponse) {
        // Cycle count gets a cyc suffix, e.g. 120 shows as 120cyc.
        cycles = abnormalStatisticsResponse.getBatteryCycles() + "cyc";
        errorRecords = abnormalStatisticsResponse.getErrorLogRecord() + "";
        // The record count is shown in the section header and decides whether loop records are
        // read once user parameters arrive.
        errorRecordsInt = abnormalStatisticsResponse.getErrorLogRecord();
        TextView totalRecordsTV = exceptionView.findViewById(R.id.total_records_tv);
        totalRecordsTV.setText(errorRecords);
        if (ownData != null) {
            ownData.setCycles(cycles);
        } else {
            deviceData.setCycles(cycles);
        }
    }

    /**
     * The first record of a pass creates new lists and clears the once-only map so only
     * loop-record queries continue; numberCurrentErrors then marks the pass as started.
     */
    private void updateUI(LoopRecordResponse loopRecordResponse) {
        if (numberCurrentErrors == 0) {
            detailedList = new ArrayList<>();
            exceptionList = new ArrayList<>();
            mBleMessage.mPackCmdOnceOnlyMap.clear();
            numberCurrentErrors++;
            errorUI(loopRecordResponse);
        } else {
            errorUI(loopRecordResponse);
        }
    }

    /**
     * Decodes one loop record's bit field into per-cell over-discharge and overcharge lists and
     * temperature flags, builds a summary and a detail text, then asks for the next record or ends
     * the session once the last one is handled.
     */
    private void errorUI(LoopRecordResponse loopRecordResponse) {
        recordNumber = loopRecordResponse.getRecordNumber();
        errorInformation.delete(0, errorInformation.length());
        LogUtil.d(LOG_TAG, "recordNumber：" + exceptionList.size() + "size" + exceptionList.size());
        // Skips a record already added: after record n the list holds n+1 entries, so a repeated
        // reply for the same n adds nothing and only the next-request step runs.
        if (exceptionList.size() == 0 || exceptionList.size() != recordNumber + 1) {
            List<Integer> underVoltageInt = new ArrayList<>();
            List<Integer> overVoltageInt = new ArrayList<>();
            StringBuilder exceptionString = new StringBuilder();
            String overHeatTmp = "";
            String underHeatTmp = "";

            try {
                // Bits 0 to 31 hold two bits per cell, even for overcharge and odd for
                // over-discharge, with cell number i/2+1; only bits below cells times 2 count. Bit
                // 38 is overcold, bit 39 overheat, 32 to 37 are ignored. E.g. with 6 cells, bits 0
                // and 3 set mean cell 1 overcharged and cell 2 over-discharged.
                for (int i = 0; i < 40; i++) {
                    if (((loopRecordResponse.getCycleInformation() >> i) & 1) == 1) {
                        if (i < 32) {//0-31
                            int counter = i / 2 + 1;
                            if (i < cells * 2) {
                                if ((i & 1) != 0) {// 过放
                                    underVoltageInt.add(counter);
                                } else {// 过充
                                    overVoltageInt.add(counter);
                                }
                            }
                        } else if (i == 39) {//过热
                            overHeatTmp = getResources().getString(R.string.overheat);
                        } else if (i == 38) {//过冷
                            underHeatTmp = getResources().getString(R.string.overcold);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Lists are written comma-separated, e.g. over-discharged cells 2 and 5 as "2, 5".
            if (underVoltageInt.size() != 0) {
                //过放：1,2,3,4,5,6
                errorInformation.append(getResources().getString(R.string.over_discharge)).append(": ");
                for (int i = 0; i < underVoltageInt.size(); i++) {
                    if (i != underVoltageInt.size() - 1) {
                        errorInformation.append(underVoltageInt.get(i)).append(", ");
                    } else {
                        errorInformation.append(underVoltageInt.get(i));
                    }
                }
            }

            if (overVoltageInt.size() != 0) {
                //过充：1,2,3,4,5,6
                errorInformation.append("\n")
                        .append(getResources().getString(R.string.overcharge)).append(": ");
                for (int i = 0; i < overVoltageInt.size(); i++) {
                    if (i != overVoltageInt.size() - 1) {
                        errorInformation.append(overVoltageInt.get(i)).append(", ");
                    } else {
                        errorInformation.append(overVoltageInt.get(i));
                    }
                }
            }

            // Overheat is always written before overcold.
            if (!underHeatTmp.equals("") && !overHeatTmp.equals("")) {
                errorInformation.append("\n").append(overHeatTmp);
                errorInformation.append("\n").append(underHeatTmp);
            } else {
                if (!overHeatTmp.equals("")) {
                    errorInformation.append("\n").append(overHeatTmp);
                }
                if (!underHeatTmp.equals("")) {
                    errorInformation.append("\n").append(underHeatTmp);
                }
            }

            //过放 + 过充 + 过热 及其组合：电压 and 温度异常
            //1st. 5cyc：
            exceptionString.append(recordNumber + 1).append(".").append(" ").append(loopRecordResponse.getCycleNumber()).append("cyc").append(": ");
            // Category text: voltage and temperature, voltage only, or temperature only; a record
            // with no flagged bit gets just the number and cycle prefix, e.g. "1. 57cyc: ".
            if (underVoltageInt.size() != 0 || overVoltageInt.size() != 0) {//电压异常
                if (!overHeatTmp.equals("") || !underHeatTmp.equals("")) {//温度异常
                    exceptionString.append(getResources().getString(R.string.abnormal_voltage_temp));
                } else {//仅电压异常
                    exceptionString.append(getResources().getString(R.string.voltage_exception));
                }
            } else {//电压正常
                if (!overHeatTmp.equals("") || !underHeatTmp.equals("")) {//温度异常
                    exceptionString.append(getResources().getString(R.string.temp_exception));
                }
            }
            //详细
            String errorInformationTmp;
            // Ordinal suffix for the detail title: st, nd and rd for 1, 2 and 3, th for every
            // other number, e.g. 4th.
            switch (recordNumber + 1) {
                case 1:
                    errorInformationTmp = "\n" + (recordNumber + 1) + "st. " + loopRecordResponse.getCycleNumber() + "cyc" + "\n" + errorInformation;
                    break;
                case 2:
                    errorInformationTmp = "\n" + (recordNumber + 1) + "nd. " + loopRecordResponse.getCycleNumber() + "cyc" + "\n" + errorInformation;
                    break;
                case 3:
                    errorInformationTmp = "\n" + (recordNumber + 1) + "rd. " + loopRecordResponse.getCycleNumber() + "cyc" + "\n" + errorInformation;
                    break;
                default:
                    errorInformationTmp = "\n" + (recordNumber + 1) + "th. " + loopRecordResponse.getCycleNumber() + "cyc" + "\n" + errorInformation;
            }
            // Both lists grow together so row positions match detail positions.
            detailedList.add(errorInformationTmp);
            exceptionList.add(exceptionString.toString());
            //必须换行
            errorInformation.append("\n");
            errorBoolean = false;
            LogUtil.d(LOG_TAG, "recordNumber：" + recordNumber + loopRecordResponse.getRecordNumber() + "  错误" + errorInformation);
        }
        //循环
        if (recordNumber < errorRecordsInt - 1) {
            // Asks for the next record while this one is not the last; e.g. with 3 records,
            // replies 0 and 1 request records 1 and 2, and reply 2 ends the session and publishes
            // the list.
            LoopRecordQuery loopRecordQuery = new LoopRecordQuery();
            loopRecordQuery.setRecordNumber(loopRecordResponse.getRecordNumber() + 1);
            mBleMessage.putPackBaseUser(loopRecordQuery);
        } else {
            disconnectRequest();
            exceptionListItem.addAll(exceptionList);
            exceptionListViewAdapter.notifyDataSetChanged();
        }
    }

    private void updateUI(OEMNameResponse oemNameResponse) {
        // The trimmed OEM string becomes the manufacturer title on the next updateUI().
        String oemStringTmp = oemNameResponse.getOEMString().trim();
        brand = oemStringTmp;
        if (ownData != null) {
            ownData.setBrand(oemStringTmp);
        } else {
            deviceData.setBrand(oemStringTmp);
        }
    }

    //Setting界面
    private void updateUI(UserParameterResponse userParameterResponse) {
        //恢复滑动
        findViewById(R.id.scroll_view).setOnTouchListener((v, event) -> false);
        // Restores scrolling, reads loop records from 0 when any exist or ends the session
        // otherwise, stores the user limits, redraws when allowed, shows the upgrade icon when the
        // server version is newer, and saves the record on a background thread.
        if (errorRecordsInt != 0) {
            numberCurrentErrors = 0;
            LoopRecordQuery loopRecordQuery = new LoopRecordQuery();
            loopRecordQuery.setRecordNumber(0);
            mBleMessage.putPackBaseUser(loopRecordQuery);
        } else {
            disconnectRequest();
        }

        userRechargingCurrent = userParameterResponse.getUserRechargingCurrent();
        userStorageVoltage = userParameterResponse.getUserStorageVoltage();
        userFullChargeVoltage = userParameterResponse.getUserFullChargeCutOffVoltage();
        //自动存储定时
        if (userParameterResponse.getUserSelfDischargeTiming() == 0xFF) {
            // 0xFF is the disabled timing; other values get the hour suffix, e.g. 24 shows as 24
            // with the hour text.
            userSelfDischargeTiming = getResources().getString(R.string.disabled);
        } else {
            userSelfDischargeTiming = userParameterResponse.getUserSelfDischargeTiming() + getResources().getString(R.string.hour);
        }

        // Only the first response after the flag is raised redraws, since the save thread clears
        // it.
        if (dataUpdateBoolean) {
            updateUI();
        }
        //显示升级符号
        updateData = Downloader.getInstance().getDeviceForUpdate();
        ImageView upgradeIV = viewHolder.batteryInformationView.findViewById(R.id.upgrade_i_v);
        if (updateData != null) {
            //比较版本号
            String[] newVersions = updateData.version.split("\\.");
            String[] bleVersions = hardwareVersion.split("\\.");

            boolean upgradeVisible;
            if (Integer.parseInt(bleVersions[0]) < Integer.parseInt(newVersions[0])) {
                upgradeVisible = true;
            } else if (Integer.parseInt(bleVersions[1]) < Integer.parseInt(newVersions[1])
                    && Integer.parseInt(bleVersions[0]) <= Integer.parseInt(newVersions[0])) {
                upgradeVisible = true;
            } else if (Integer.parseInt(bleVersions[2]) < Integer.parseInt(newVersions[2])
                    && Integer.parseInt(bleVersions[1]) <= Integer.parseInt(newVersions[1])) {
                upgradeVisible = true;
            } else {
                upgradeVisible = Integer.parseInt(bleVersions[3]) < Integer.parseInt(newVersions[3])
                        && Integer.parseInt(bleVersions[2]) <= Integer.parseInt(newVersions[2]);
            }

            //升级⚠️
            if (upgradeVisible) {
                upgradeIV.setVisibility(View.VISIBLE);
            }
        }
        // The database write runs off the UI thread; ownData is updated in place when cached,
        // otherwise the new record is saved.
        new Thread(() -> {
            try {
                if (ownData != null && dataUpdateBoolean) {//有离线数据
                    ownData.setUserRechargingCurrent(userRechargingCurrent);
                    ownData.setUserStorageVoltage(userStorageVoltage);
                    ownData.setUserFullChargeVoltage(userFullChargeVoltage);
                    ownData.setUserSelfDischargeTiming(userParameterResponse.getUserSelfDischargeTiming());
                    ownData.save();
                } else {//没有离线数据
                    if (ownData == null && dataUpdateBoolean) {
                        deviceData.setUserRechargingCurrent(userRechargingCurrent);
                        deviceData.setUserStorageVoltage(userStorageVoltage);
                        deviceData.setUserFullChargeVoltage(userFullChargeVoltage);
                        deviceData.setUserSelfDischargeTiming(userParameterResponse.getUserSelfDischargeTiming());
                        deviceData.save();
                    }
                }
                // Cleared after saving so later user parameter responses neither redraw nor save
                // until the flag is raised again.
                dataUpdateBoolean = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Stores cell voltages and, for plugin devices, rebuilds the calibration list with a new
     * adapter, one editable item per cell in volts, e.g. 3857 mV as 3.857 V.
     */
    private void updateUI(RealTimeParameter0Response realTimeParameter0Response) {
        cellsVoltageList = realTimeParameter0Response.getCellsVoltageList();
        if (assemblyProperties == 1) {//校准电芯
            calibrationListViewItemList.clear();
            CalibrationListViewAdapter calibrationListViewAdapter;
            calibrationListViewAdapter = new CalibrationListViewAdapter(this,
                    R.layout.calibration_list_item, calibrationListViewItemList);//调整数据
            // Needs at least cells voltages in the response.
            for (int i = 0; i < cells; i++) {
                calibrationListViewItemList.add(
                        new CalibrationListViewItem(getResources().getString(R.string.voltage) + (i + 1),
                                (double) cellsVoltageList.get(i) / 1000, "V", calibrationListViewAdapter));
            }
            ListView calibrationLV = calibrationView.findViewById(R.id.calibration_setting_lv);
            calibrationLV.setAdapter(calibrationListViewAdapter);
        }
    }

    private void updateUI(RealTimeParameter1Response realTimeParameter1Response) {
        // Celsius plus its Fahrenheit value, C times 9/5 plus 32, e.g. 25 gives 77.
        temperature = realTimeParameter1Response.getTemperature() + "℃/"
                + (realTimeParameter1Response.getTemperature() * 9 / 5 + 32) + "℉";//特殊符号
        // Charge level shown with a percent sign and used as the progress bar value.
        electricity = realTimeParameter1Response.getElectricity();
    }

    private void updateUI(BatteryOEMParametersResponse batteryOEMParametersResponse) {
        oEMDischargeVoltage = batteryOEMParametersResponse.getSingleCoreDischargeVoltage();
        oEMFullChargeVoltage = batteryOEMParametersResponse.getSingleCoreFullChargingVoltage();
        oEMStorageVoltage = batteryOEMParametersResponse.getSingleCoreStorageVoltage();
        chargingRate = batteryOEMParametersResponse.getChargingRate();
        dischargingRate = batteryOEMParametersResponse.getDischargingRate();
        // The OEM discharge voltage is also kept as text in volts with a V suffix.
        oEMOverDischargeVoltage = MathUtil.voltage.format(batteryOEMParametersResponse.getSingleCoreDischargeVoltage() / 1000.0) + "V";
        // Written to the cached row if one exists, else to the new record.
        if (ownData != null) {
            ownData.setDischargeVoltage(oEMDischargeVoltage);
            ownData.setFullChargeVoltage(oEMFullChargeVoltage);
            ownData.setStorageVoltage(oEMStorageVoltage);
            ownData.setChargingRate(chargingRate);
            ownData.setDischargingRate(dischargingRate);
            ownData.setOverDischargeVoltage(oEMOverDischargeVoltage);
        } else {
            deviceData.setDischargeVoltage(oEMDischargeVoltage);
            deviceData.setFullChargeVoltage(oEMFullChargeVoltage);
            deviceData.setStorageVoltage(oEMStorageVoltage);
            deviceData.setChargingRate(chargingRate);
            deviceData.setDischargingRate(dischargingRate);
            deviceData.setOverDischargeVoltage(oEMOverDischargeVoltage);
        }
    }

    /**
     * Stores the device's sensitivity index for the picker and its label.
     */
    private void updateUI(UserGSensorResponse gSensorQueryResponse) {
        gSensorSensitivity = gSensorQueryResponse.gSensorSensitivity();
    }

    private void updateUI(ActivationDaysResponse activationDaysResponse) {
        // The device value is divided by 24 before display.
        activationDays = activationDaysResponse.getActivationDays() / 24 + "";
    }

    /**
     * Both outcomes disconnect; a failed entry into boot mode also shows a message.
     */
    private void updateUI(BootModeResponse bootModeResponse) {
        boolean initBool = bootModeResponse.getStatus();
        if (initBool) {
            //正常退出
            mBleMessage.disConnectDevice();
        } else {
            //进入bootloader失败
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.boot_failed), Toast.LENGTH_LONG).show();
            //退出
            mBleMessage.disConnectDevice();
        }
    }

    /**
     * Ends a read session: hides the spinner, empties the once-only map and user list, and
     * disconnects.
     */
    private void disconnectRequest() {
        LogUtil.d("更新", "DisconnectRequest");
        binding.waitProgress.setVisibility(View.GONE);
        mBleMessage.mPackCmdOnceOnlyMap.clear();

        mBleMessage.clearPackCmdUserList();
        mBleMessage.disConnectDevice();
    }

    //OTA升级更新回调
    @Override
    public void otaDialogCallback(int whichButton) {
        // Button 0 shows the update's version in the firmware field; any other value forces the
        // update path by setting capacity to 0 and starting again.
        if (whichButton == 0) {
            if (updateData != null) {
                firmwareVTV = viewHolder.batteryInformationView.findViewById(R.id.firmware_version_value);
                firmwareVTV.setText(updateData.version);
            }
        } else {
            capacity = 0;
            upgradeBleOTA();
        }
    }

    /**
     * Fetches update info if needed, then on the UI thread compares versions and offers the
     * update. On confirm it waits for a shake, downloads and unzips the firmware, parses
     * Firmware.hex, asks a working device to enter boot mode, and opens the firmware dialog.
     */
    public void upgradeBleOTA() {
        setVibrator();

        LogUtil.d("appID:", appID + "");
        // Reads at once when info is already held; otherwise starts the download and reads the
        // result 3 s later on the pool.
        int delaySeconds = 0;
        if (updateData == null) {
            String url;
            if (LogUtil.level == 1) {
                url = Downloader.baseUrl + Downloader.FIRMWARE_LIST_DEMO;
            } else {
                url = Downloader.baseUrl + Downloader.OTA_LIST;
            }

            Downloader.getInstance().downloadInfoForUpdate(url, appID + "");
            delaySeconds = 3;
        }

        mScheduledThreadPool.schedule(
                () -> {
                    updateData = Downloader.getInstance().getDeviceForUpdate();
                    //runOnUiThread运行在UI线程中运行
                    runOnUiThread(
                            () -> {
                                try {
                                    if (updateData != null) {
                                        //比较版本号
                                        String[] newVersions = updateData.version.split("\\.");
                                        // New version's four parts, reused later for the
                                        // BootModeRequest; a version without four numeric parts
                                        // throws, and the catch below only logs it.
                                        int newMainHardware = Integer.parseInt(newVersions[0]);
                                        int newSubHardware = Integer.parseInt(newVersions[1]);
                                        int newMainSoftware = Integer.parseInt(newVersions[2]);
                                        int newSubSoftware = Integer.parseInt(newVersions[3]);

                                        String[] bleVersions = hardwareVersion.split("\\.");

                                        boolean upgradeVisible;
                                        if (Integer.parseInt(bleVersions[0]) < Integer.parseInt(newVersions[0])) {
                                            upgradeVisible = true;
                                        } else if (Integer.parseInt(bleVersions[1]) < Integer.parseInt(newVersions[1])
                                                && Integer.parseInt(bleVersions[0]) <= Integer.parseInt(newVersions[0])) {
                                            upgradeVisible = true;
                                        } else if (Integer.parseInt(bleVersions[2]) < Integer.parseInt(newVersions[2])
                                                && Integer.parseInt(bleVersions[1]) <= Integer.parseInt(newVersions[1])) {
                                            upgradeVisible = true;
                                        } else {
                                            upgradeVisible = Integer.parseInt(bleVersions[3]) < Integer.parseInt(newVersions[3])
                                                    && Integer.parseInt(bleVersions[2]) <= Integer.parseInt(newVersions[2]);
                                        }
                                        //debug
                                        if (LogUtil.level == 1) {
                                            // Log level 1 always offers the update.
                                            upgradeVisible = true;
                                        }
                                        // Capacity 0 offers the update even when the version is
                                        // not newer, with the damage prompt instead of the update
                                        // prompt.
                                        if (upgradeVisible || capacity == 0) {
                                            //弹出提示框
                                            StringBuilder stringBuilder = new StringBuilder();
                                            if (capacity == 0) {
                                                // zh-CN shows the Chinese description; any other tag
                                                // the English one.
                                                if (Downloader.language.equals("zh-CN")) {
                                                    stringBuilder.append(
                                                            getResources().getString(R.string.firmware_damage_prompt))
                                                            .append("\r\n(").append(hardwareVersion).append("->")
                                                            .append(updateData.version).append(")\r\n")
                                                            .append(updateData.information);
                                                } else {
                                                    stringBuilder.append(
                                                            getResources().getString(R.string.firmware_damage_prompt))
                                                            .append("\r\n(").append(hardwareVersion).append("->")
                                                            .append(updateData.version).append(")\r\n")
                                                            .append(updateData.informationEn);
                                                }
                                            } else {
                                                if (Downloader.language.equals("zh-CN")) {
                                                    stringBuilder.append(
                                                            getResources().getString(R.string.firmware_update_prompt))
                                                            .append("\r\n(").append(hardwareVersion).append("->")
                                                            .append(updateData.version).append(")\r\n")
                                                            .append(updateData.information);
                                                } else {
                                                    stringBuilder.append(
                                                            getResources().getString(R.string.firmware_update_prompt))
                                                            .append("\r\n(").append(hardwareVersion).append("->")
                                                            .append(updateData.version).append(")\r\n")
                                                            .append(updateData.informationEn);
                                                }
                                            }
                                            // The left button only closes; the right one starts
                                            // the shake wait.
                                            UniversalBuilder universalBuilder =
                                                    new UniversalBuilder()
                                                            .setUniversalContent(stringBuilder.toString())
                                                            .setLeftTextView(getResources().getString(R.string.cancel))
                                                            .setRightTextView(getResources().getString(R.string.upgrade));
                                            UniversalDialog universalDialog =
                                                    new UniversalDialog(this, universalBuilder);
                                            universalDialog.setOnConfirmSelectListener(new UniversalDialog.OnConfirmSelectListener() {
                                                @Override
                                                public void onLeftClick() {
                                                    universalDialog.dismiss();
                                                }

                                                @Override
                                                public void onRightClick() {
                                                    universalDialog.dismiss();
                                                    //摇一摇
                                                    ProgressDialog waitingDialog = new ProgressDialog(AlvaTorActivity.this);
                                                    waitingDialog.setIndeterminate(true);
                                                    waitingDialog.setCancelable(false);
                                                    waitingDialog.show();

                                                    mBleMessage.bleScanListViewItemListNew.clear();
                                                    mBleMessage.mScanning = false;
                                                    mBleMessage.scan(true);
                                                    countDownTimer = new CountDownTimer(15000, 1000) {
                                                        @Override
                                                        public void onTick(long millisUntilFinished) {
                                                            waitingDialog.setMessage(hint + "(" +
                                                                    millisUntilFinished / 1000 + ")");

                                                            List<BleScanListViewItem> bleScanListViewItemTmp = mBleMessage.getBleScanListViewItemListNew();
                                                            for (int i = 0; i < bleScanListViewItemTmp.size(); i++) {
                                                                // With capacity 0 any scan result with this MAC
                                                                // counts, no shake needed.
                                                                if (deviceMac.equals(bleScanListViewItemTmp.get(i).getBleMAC())
                                                                        && (bleScanListViewItemTmp.get(i).getShakeDetection() == 1
                                                                        || bleScanListViewItemTmp.get(i).getConnectStatus() == 1 || capacity == 0)) {//摇一摇
                                                                    mBleMessage.scanStop();

                                                                    countDownTimer.cancel();
                                                                    countDownTimer = null;

                                                                    waitingDialog.dismiss();
                                                                    // The download target is the app files directory,
                                                                    // the same one onCreate empties.
                                                                    String storePath = getFilesDir().getAbsolutePath();
                                                                    Downloader.getInstance().setStorePath(storePath);

                                                                    Downloader downloader = Downloader.getInstance();
                                                                    downloader.download(updateData.url);

                                                                    ProgressDialog dialog = new ProgressDialog(AlvaTorActivity.this);
                                                                    dialog.setMessage(getResources().getString(R.string.download_hint));
                                                                    dialog.setIndeterminate(true);
                                                                    dialog.setCancelable(false);
                                                                    dialog.show();

                                                                    // 20 s for download, unzip and parse, checked once a
                                                                    // second. zipBool makes the unzip run once; fileBool
                                                                    // carries its result to a later tick, which parses
                                                                    // the firmware once.
                                                                    countDownTimer = new CountDownTimer(20000, 1000) {
                                                                        boolean zipBool = false;
                                                                        boolean fileBool = false;

                                                                        @Override
                                                                        public void onTick(long millisUntilFinished) {
                                                                            dialog.setMessage(getResources().getString(R.string.download_hint) + "(" +
                                                                                    millisUntilFinished / 1000 + ")");
                                                                            if (downloader.isDownloadBool()) {
                                                                                if (!zipBool) {
                                                                                    zipBool = true;
                                                                                    // The downloaded archive's path is built from
                                                                                    // Downloader's store path and file name.
                                                                                    File file = new File(downloader.getStorePath() + File.separator + downloader.getFileName());
                                                                                    try {
                                                                                        ZipUtil zip = new ZipUtil();
                                                                                        //解压
                                                                                        zip.unZip(file, downloader.getStorePath());
                                                                                        // The unzip result comes from ZipUtil's zipBool; a
                                                                                        // ZipException counts as failure, so the parse step
                                                                                        // never runs.
                                                                                        fileBool = zip.zipBool;
                                                                                    } catch (ZipException e) {
                                                                                        e.printStackTrace();
                                                                                        fileBool = false;
                                                                                    }
                                                                                } else {
                                                                                    if (fileBool) {
                                                                                        // Lowered first so parsing happens at most once even
                                                                                        // if more ticks follow.
                                                                                        fileBool = false;
                                                                                        FirmwareBleAnalysis fileHex = new FirmwareBleAnalysis();
                                                                                        if (fileHex.loadFirmware(downloader.getStorePath(), "Firmware.hex")) {//解析固件文件
                                                                                            // For a working device the new version and app ID go
                                                                                            // out in a BootModeRequest; with capacity 0 this is
                                                                                            // skipped.
                                                                                            if (capacity != 0) {//通信
                                                                                                mBleMessage.setBootModeBool(false);

                                                                                                BootModeRequest bootModeRequest = new BootModeRequest();
                                                                                                bootModeRequest.setMainHardwareVersion(newMainHardware);
                                                                                                bootModeRequest.setSubHardwareVersion(newSubHardware);
                                                                                                bootModeRequest.setMainSoftwareVersion(newMainSoftware);
                                                                                                bootModeRequest.setSubSoftwareVersion(newSubSoftware);
                                                                                                // hardwareInformation must be set here, which holds
                                                                                                // only after a hardware response.
                                                                                                bootModeRequest.setAppID(hardwareInformation.getAppID());
                                                                                                mBleMessage.putPackBaseUser(bootModeRequest);
                                                                                            }
                                                                                            runOnUiThread(
                                                                                                    () -> {
                                                                                                        //提示框
                                                                                                        UpgradeBleOTADialog upgradeDialog = new UpgradeBleOTADialog();
                                                                                                        upgradeDialog.appID = appID;
                                                                                                        upgradeDialog.fileDir = storePath;
                                                                                                        // The boot mode flag is raised only on the capacity
                                                                                                        // 0 path and lowered otherwise.
                                                                                                        mBleMessage.setBootModeBool(capacity == 0);
                                                                                                        if (countDownTimer != null) {
                                                                                                            countDownTimer.cancel();
                                                                                                            countDownTimer = null;
                                                                                                        }
                                                                                                        dialog.dismiss();
                                                                                                        // The dialog gets the parsed firmware and the
                                                                                                        // device, and reports back through
                                                                                                        // otaDialogCallback.
                                                                                                        upgradeDialog.show(getFragmentManager(), fileHex, myBluetoothDeviceTmp);
                                                                                                        upgradeDialog.setOTADialogCallback(AlvaTorActivity.this);
                                                                                                    });
                                                                                        } else {
                                                                                            runOnUiThread(() -> {
                                                                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.firmware_error), Toast.LENGTH_LONG).show();
                                                                                            });
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFinish() {
                                                                            if (countDownTimer != null) {
                                                                                countDownTimer.cancel();
                                                                                countDownTimer = null;
                                                                            }
                                                                            dialog.dismiss();
                                                                        }
                                                                    }.start();
                                                                    // Leaves the scan loop once the download has
                                                                    // started.
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFinish() {
                                                            // Timeout of the shake wait: spinner closed, scan
                                                            // stopped.
                                                            if (countDownTimer != null) {
                                                                countDownTimer.cancel();
                                                                countDownTimer = null;
                                                            }
                                                            waitingDialog.dismiss();
                                                            mBleMessage.scanStop();
                                                        }
                                                    }.start();
                                                }
                                            });
                                            universalDialog.show();
                                        } else {//没有升级版本
                                            // Shown when the server version is not newer and
                                            // capacity is not 0.
                                            Toast.makeText(getApplicationContext(),
                                                    getResources().getString(R.string.firmwareIs_up_to_date), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any parse or view error in this check is only logged.
                                    LogUtil.d("Exception", e + "");
                                }
                            });
                }, delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void setVibrator() {
        // Vibrates only when the shared settings model has shockBool enabled.
        if (!mBleMessage.setModel.shockBool) {
            return;
        }
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern starts at once and vibrates for 50 ms; -1 means no repeat.
        long[] pattern = {0, 50};
        vibrator.vibrate(pattern, -1);
    }
}
