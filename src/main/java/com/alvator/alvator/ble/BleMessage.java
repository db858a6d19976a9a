/*
 * Drives a Bluetooth LE battery link as a step-wise state machine. A caller invokes bleDo
 * repeatedly, and each call runs the current phase handler (idle, scan, connect, bind,
 * communicate, disconnect), switching to another handler when the returned BleState changes.
 * Requests from startComm, startCommConn and startIdle are stored in mBleDoOuter and applied at
 * the top of the next bleDo call. getNextPack picks outgoing packets from three queues guarded by
 * one lock, while the scan callback fills two lists of advertised batteries and flags the scanner
 * when the wanted MAC appears. init must run before the queues, scanner or handlers are used.
 */
package com.alvator.alvator.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;

import com.alvator.alvator.ble.packet.BindRequest;
import com.alvator.alvator.ble.packet.HardwareInformationQuery;
import com.alvator.alvator.ble.packet.HardwareInformationResponse;
import com.alvator.alvator.ble.packet.PacketBase;
import com.alvator.alvator.item.BleScanListViewItem;
import com.alvator.alvator.util.LogUtil;
import com.alvator.alvator.util.SetModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide singleton reached through getInstance; the phase handlers are inner classes, so
 * they read and write its fields (currentDevice, mBluetoothGatt, isConnected, mBleDoOuter)
 * directly.
 */
public class BleMessage {

    public static final String LOG_TAG = "BleMessage";
    public static final int BLE_DO_SLEEP_TIME = 50;

    public static final int BLE_DO_OUTER_SCAN = 1;
    public static final int BLE_DO_OUTER_COMM = 2;
    public static final int BLE_DO_OUTER_IDLE = 3;
    public static final int BLE_DO_OUTER_COMM_CONN = 4;

    public static final int SCAN_PERIOD = 15000;

    private static BleMessage mBleMessage;
    public BootInfoModel mBootInfoModel = new BootInfoModel();

    public boolean mBleOTAUpgradeBool = false;
    public MyBluetoothDevice currentDevice;
    private boolean mBootModeBool=false;
    private boolean bleSettingBoolean;
    /**
     * Guards all three packet queues (periodic list, once-only map, user list), not only the user
     * list its name mentions.
     */
    private Lock mPackCmdUserListLock = new ReentrantLock();
    /**
     * Round-robin cursor into mPackCmdList, advanced by getNextPack and wrapped back to 0 at the
     * list's end.
     */
    private int mPackCmdIndex = 0;
    /**
     * Reset to null by closeBle; BleConnect reads this one to pick BIND when it is null and
     * COMMUNICATION otherwise.
     */
    public BluetoothGattCharacteristic characteristicBAA1 = null;
    public BluetoothGattCharacteristic characteristicBA01 = null;
    public BluetoothGatt mBluetoothGatt=null;

    public boolean isConnected = false;
    private Context appContext = null;

    /**
     * Runs for every scan result. It marks the scanner as found when the address matches scanMac,
     * and records advertised batteries into the two view-item lists.
     */
    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            LogUtil.d(LOG_TAG, "SCAN: " + device.getAddress() );
            // An empty scanMac, as set by disConnectDevice, turns off MAC matching, so no scan
            // result can mark the scanner as found.
            if (!scanMac.isEmpty()) {
                if (device.getAddress() != null) {
                    LogUtil.d(LOG_TAG, "SCAN: " + device.getAddress());
                }
                if (device.getAddress() != null && device.getAddress().equals(scanMac)) {
                    mBleScanner.setFound(true);
                    LogUtil.d(LOG_TAG, "SCAN: " + "Got: ");
                }
            }
            // The name must be longer than six characters, so a name of exactly six characters is
            // skipped; only the trimmed six-character prefix is compared.
            if (device.getName() != null && device.getName().length() > 6) {
                String name = device.getName().substring(0, 6).trim();
                if (name.equals("BATAIR") || name.equals("OTAOTA")) {
                    BroadcastPacketAnalysis broadcast = new BroadcastPacketAnalysis();
                    broadcast.parse(result.getScanRecord().getBytes());
                    int typeCode = broadcast.getBatteryType();
                    String batteryType = "";
                    // Codes 0 to 6 map to chemistry labels. Any other code leaves batteryType as
                    // an empty string, so the item is still added with no chemistry.
                    switch (typeCode) {
                        case 0:
                            batteryType = "LiHv";
                            break;
                        case 1:
                            batteryType = "LiPo";
                            break;
                        case 2:
                            batteryType = "LiIon";
                            break;
                        case 3:
                            batteryType = "LiFe";
                            break;
                        case 4:
                            batteryType = "Pb";
                            break;
                        case 5:
                            batteryType = "NiMh/Cd";
                            break;
                        case 6:
                            batteryType = "LiUHv";
                            break;
                    }

                    BleScanListViewItem item = new BleScanListViewItem(device.getAddress(),
                            broadcast.getBleName(),
                            broadcast.getPercentage(),
                            batteryType,
                            broadcast.getCells(),
                            broadcast.getCapacity(),
                            broadcast.getVoltage(),
                            broadcast.getTemperature(),
                            broadcast.getCycles(),
                            broadcast.getWorkingStatus(),
                            broadcast.getExceptionRecord(),
                            broadcast.getTransportationStatus(),
                            broadcast.getShakeDetection(),
                            broadcast.getConnectStatus(),
                            result.getRssi(),
                            broadcast.getCarrierID(),
                            broadcast.getFilterValue(),
                            broadcast.getInitStatus(),
                            broadcast.getAssemblyProperties()
                    );

                    // The old list keeps only the first item seen for each MAC and never updates
                    // it. The loop leaves oldUnique true only when no entry matched, because a
                    // match breaks out with false.
                    boolean oldUnique=false;
                    if(bleScanListViewItemListOld.size()!=0) {
                        for (BleScanListViewItem mItem : bleScanListViewItemListOld) {
                            if (mItem.getBleMAC().equals(device.getAddress())) {
                                oldUnique = false;
                                break;
                            } else {
                                oldUnique = true;
                            }
                        }
                        if(oldUnique==true) {
                            bleScanListViewItemListOld.add(item);
                        }
                    }else {
                        bleScanListViewItemListOld.add(item);
                    }


                    // The new list keeps the latest item per MAC. A matching entry is replaced in
                    // place unless itemListOldClearBoolean is set; in that case one update is
                    // skipped and the flag is reset, and either way the method returns without
                    // appending.
                    if (bleScanListViewItemListNew.size() != 0) {
                        for (BleScanListViewItem mItem : bleScanListViewItemListNew) {
                            if (mItem.getBleMAC().equals(device.getAddress())) {
                                if (itemListOldClearBoolean != true) {
                                    int i = bleScanListViewItemListNew.indexOf(mItem);
                                    bleScanListViewItemListNew.set(i, item);
                                }
                                itemListOldClearBoolean=false;
                                return;
                            }
                        }
                    }

                    bleScanListViewItemListNew.add(item);

                }
            }

        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Phase the inner switch of bleDo runs. It starts as IDLE, so until a start request arrives
     * each call only runs the idler.
     */
    public BleState mBleState = BleState.IDLE;
    /**
     * Taken only by setCurrentDevice; the handlers read currentDevice without taking it.
     */
    private final Lock currentDeviceLock = new ReentrantLock();

    public BluetoothManager mBluetoothManager;
    public BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothLeScanner scanner = null;
    public boolean mScanning = false;

    /**
     * The MAC the scan callback compares against. The three-argument scan sets it, and
     * disConnectDevice empties it.
     */
    public String scanMac = "";

    public String uniqueID="";

    private BleMessage() {
    }

    /**
     * Creates the instance on first call and returns the same object afterwards. The queues stay
     * null until init runs on it.
     */
    public static BleMessage getInstance() {
        if (mBleMessage == null) {
            mBleMessage = new BleMessage();
        }
        return mBleMessage;
    }

    private BleScanner mBleScanner = null;
    private BleConnect mBleConnect = null;
    /**
     * Also assigned here so startCommConn can call setBoundInfoChanged before init; init replaces
     * it with a fresh instance.
     */
    public BleBinder mBleBinder = new BleBinder();
    public BleCommunicate mBleCommunicate = null;
    private BleDisconnected mBleDisconnected = null;
    private BleIdler mBleIdler = null;

    private List<PacketBase> mPackCmdList = null;//周期性重复发送包
    /**
     * Keys are reply command words as unsigned ints. init makes this a LinkedHashMap, so
     * getNextPack serves entries in insertion order.
     */
    public Map<Integer,PacketBase> mPackCmdOnceOnlyMap;//只发送一次

    public List<PacketBase> mPackCmdUserList = null;//用户从UI或者其他地方添加的包

    public Boolean initPluginBool=false;



    /**
     * Chooses the next packet to send, in priority order. The head of the user list comes first
     * and is left in place. Next is the first once-only entry, and only when that map is empty
     * does the periodic list come in round-robin. Example: with three periodic packets and
     * mPackCmdIndex at 2, the third is returned and the index wraps from 3 to 0. The chosen packet
     * is assembled before return, and null comes back when every queue is empty.
     */
    public PacketBase getNextPack() {
        PacketBase ret = null;
        try {
            mPackCmdUserListLock.lock();
            if (!mPackCmdUserList.isEmpty()) {
                ret = mPackCmdUserList.get(0);
            } else if (mPackCmdOnceOnlyMap.size() < 1) {
                if(mPackCmdList.size()!=0) {
                    ret = mPackCmdList.get(mPackCmdIndex++);
                    if (mPackCmdIndex >= mPackCmdList.size())
                        mPackCmdIndex = 0;
                }

            }else{

                for(Map.Entry<Integer,PacketBase> entry:mPackCmdOnceOnlyMap.entrySet())
                {
                    ret = entry.getValue();
                    break;
                }

            }

            if (ret != null) {
                ret.assemble();
            }
        } catch (Exception e) {
            mPackCmdIndex = 0;
            e.printStackTrace();
        } finally {
            mPackCmdUserListLock.unlock();
        }
        return ret;
    }

    /**
     * Masks the byte to 0..255 so the key equals the int form of the same command word. Example:
     * (byte)0x90 is -112 and is stored under 144. A second put with the same key replaces the
     * earlier packet.
     */
    public void putOnceOnlyCmdMap(byte key, PacketBase value) {
        try {
            mPackCmdUserListLock.lock();
            int mKey = key & 0xFF;
            mPackCmdOnceOnlyMap.put(mKey, value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPackCmdUserListLock.unlock();
        }
    }

    public void putOnceOnlyCmdMap(int key, PacketBase value) {
        try {
            mPackCmdUserListLock.lock();
            mPackCmdOnceOnlyMap.put(key, value);
            LogUtil.d(LOG_TAG,"mPackCmdOnceOnlyMap: put"+mPackCmdOnceOnlyMap.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPackCmdUserListLock.unlock();
        }
    }
    /**
     * Clears the once-only map and queues one hardware information query. Because the map is then
     * non-empty, getNextPack serves this query ahead of the periodic list until it is deleted.
     */
    public void initOnceOnlyCmdMap(){
        try {
            mPackCmdUserListLock.lock();
            mPackCmdOnceOnlyMap.clear();
            // The reply's command word is the key deleteOnceOnlyCmd must be given to drop this query.
            mPackCmdOnceOnlyMap.put(HardwareInformationResponse.CMD_WORD, new HardwareInformationQuery());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPackCmdUserListLock.unlock();
        }
    }

    /**
     * Empties only the periodic list; the once-only map and user list are untouched.
     */
    public void packRealCmdListCmdMap(){
        try {
            mPackCmdUserListLock.lock();

            mPackCmdList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPackCmdUserListLock.unlock();
        }
    }

    /**
     * Applies the same 0..255 masking as the byte put, so a reply command word given as a signed
     * byte removes the entry stored under its unsigned value.
     */
    public void deleteOnceOnlyCmd(byte key) {
        int mKey = key & 0xFF;
        try {
            mPackCmdUserListLock.lock();
            mPackCmdOnceOnlyMap.remove(mKey);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPackCmdUserListLock.unlock();
        }
    }

    /**
     * Removing a missing key does nothing; the log line is written only when an entry is really
     * removed.
     */
    public void deleteOnceOnlyCmd(int key) {
        try {
            mPackCmdUserListLock.lock();
            if(mPackCmdOnceOnlyMap.containsKey(key)) {
                mPackCmdOnceOnlyMap.remove(key);
                LogUtil.d(LOG_TAG,"mPackCmdOnceOnlyMap delete: "+key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            mPackCmdUserListLock.unlock();
        }
    }

    /**
     * Returns false only when the device lacks the BLE feature; an exception after that is printed
     * and true is still returned. It creates the three queues and every phase handler, and starts
     * with the idler as the last handler.
     */
    public boolean init(Context context) {
        try {

            appContext = context.getApplicationContext();
            if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                return false;
            } else {
                mBluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = mBluetoothManager.getAdapter();
                scanner = mBluetoothAdapter.getBluetoothLeScanner();
            }


            mPackCmdList = new ArrayList<PacketBase>();
            mPackCmdOnceOnlyMap = new LinkedHashMap<Integer,PacketBase>();
            mPackCmdUserList = new ArrayList<PacketBase>();

            mBleScanner = new BleScanner();
            mBleConnect = new BleConnect();
            mBleBinder = new BleBinder();
            mBleCommunicate = new BleCommunicate();
            mBleDisconnected = new BleDisconnected();
            mBleIdler = new BleIdler();

            mDoInterface = mBleIdler;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * False when init has not set the adapter as well as when Bluetooth is switched off.
     */
    public boolean isEnabled() {
        return this.mBluetoothAdapter != null && this.mBluetoothAdapter.isEnabled();
    }

    public boolean isScanning() {
        return this.mScanning;
    }

    /**
     * Stops the scan only when this object started one, so a second call does nothing.
     */
    public void scanStop() {
        if (this.isScanning()) {
            this.mScanning = false;
            this.getScanner().stopScan(this.leScanCallback);
        }
    }

    /**
     * Filtered scan used by the handlers' clear paths. Any open GATT link is disconnected first.
     * Starting is skipped when a scan is already marked as running, and only devices advertising
     * either of the two service UUIDs are reported.
     */
    public void scan(boolean enable) {
        try {
            if(mBluetoothGatt!=null) {
                mBluetoothGatt.disconnect();
            }
            if (enable) {
                if (this.mScanning) {
                    return;
                }
                this.mScanning = true;
                ScanSettings scanSettings = (new ScanSettings.Builder()).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                List<ScanFilter> scanFilters = new ArrayList<>();
                ScanFilter filter = (new ScanFilter.Builder()).setServiceUuid(ParcelUuid.fromString(BleConstant.UUID_BLE_SERVICE_BA00)).build();
                scanFilters.add(filter);
                ScanFilter filterOTA= (new ScanFilter.Builder()).setServiceUuid(ParcelUuid.fromString(BleConstant.UUID_BLE_SERVICE_BAA0)).build();
                scanFilters.add(filterOTA);
                this.getScanner().startScan(scanFilters, scanSettings, this.leScanCallback);
            } else {
                this.mScanning = false;
                this.getScanner().stopScan(this.leScanCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Scan aimed at one MAC. It records the target for the scan callback, stops any earlier scan
     * and restarts with no filters, so the device is reported even if its advertisement lacks the
     * service UUIDs. A scan already marked as running is left alone and scanMac is not updated.
     */
    public void scan(boolean enable,int flag,String scanMac) {
        try {
            if(mBluetoothGatt!=null) {
                mBluetoothGatt.disconnect();
            }
            if (enable) {
                if (this.mScanning) {
                    return;
                }
                this.scanMac=scanMac;
                try {
                    this.mScanning = false;
                    this.getScanner().stopScan(this.leScanCallback);
                }catch (Exception e){
                    LogUtil.e(LOG_TAG,e.getMessage());
                }

                this.mScanning = true;
                ScanSettings scanSettings = (new ScanSettings.Builder()).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                // scan without filters so the target MAC can be found
                List<ScanFilter> scanFilters = new ArrayList<>();

                this.getScanner().startScan(scanFilters, scanSettings, this.leScanCallback);
            } else {
                this.mScanning = false;
                this.getScanner().stopScan(this.leScanCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the scanner lazily because getBluetoothLeScanner can return null while Bluetooth is
     * off; mBluetoothAdapter must already be set by init.
     */
    public BluetoothLeScanner getScanner() {
        if (this.scanner == null) {
            this.scanner = this.mBluetoothAdapter.getBluetoothLeScanner();
        }

        return this.scanner;
    }


    public void setCurrentDevice(MyBluetoothDevice device) {
        try {
            this.currentDeviceLock.lock();
            this.currentDevice = device;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.currentDeviceLock.unlock();
        }

    }

    /**
     * Pending request from startComm, startCommConn or startIdle, read at the top of bleDo; 0
     * means none.
     */
    private int mBleDoOuter = 0;

    /**
     * Runs one step of the state machine and returns the resulting state. The outer switch applies
     * a pending start request, and the inner switch runs the current phase's handler. When a
     * handler returns a different state, that handler is cleared and mDoInterface is pointed at
     * the handler normally entered next. The default branch and an idle request can then take its
     * GATT and clear it.
     */
    public BleState bleDo(PacketBase packCmd, List<PacketBase> packResp) {
        // outer
        switch (mBleDoOuter) {
            case BLE_DO_OUTER_SCAN:
                LogUtil.d(LOG_TAG, "BLE_DO_OUTER_SCAN");
                mBleState = BleState.SCAN;
                mBleDoOuter = 0;
                break;
            // A communication request restarts from scanning, the same as a scan request.
            case BLE_DO_OUTER_COMM:
                LogUtil.d(LOG_TAG, "BLE_DO_OUTER_COMM");
                mBleState = BleState.SCAN;
                mBleDoOuter = 0;
                break;
            // mBleDoOuter is left set here because BleDisconnected.mDo reads it to return IDLE and
            // then resets it.
            case BLE_DO_OUTER_IDLE:
                LogUtil.d(LOG_TAG, "BLE_DO_OUTER_IDLE");
                mBleState = BleState.DISCONNECTED;
                if (mDoInterface != null) {
                    mBleDisconnected.setGatt(mDoInterface.getGatt());
                    mDoInterface.clear(); //clear last idler

                }
                break;
            // Skips scanning and goes straight to connecting to the current device's MAC.
            case BLE_DO_OUTER_COMM_CONN:
                LogUtil.d(LOG_TAG, "BLE_DO_OUTER_COMM_CONN");
                mBleState = BleState.CONNECT;
                if (currentDevice != null)
                    mBleConnect.setMac(currentDevice.getBleMAC());
                mBleDoOuter = 0;
                break;
        }
        //inner
        if(mBleState!=null) {
            switch (mBleState) {
                // A fresh idler is made on each pass. Its mDo always returns IDLE, so this branch
                // stays put until an outer request changes mBleState.
                case IDLE:
                    mBleIdler = new BleIdler();
                    mDoInterface = mBleIdler; // 根据每一次进入的不同意图重新初始化idler
                    mBleState = mBleIdler.mDo();
                    if (mBleState != BleState.IDLE) {
                        mBleIdler.clear();
                        mDoInterface = mBleScanner;
                    }
                    break;
                case SCAN:
                    mDoInterface = mBleScanner;
                    mBleState = mBleScanner.mDo();
                    if (mBleState != BleState.SCAN) {
                        mBleScanner.clear();
                        mDoInterface = mBleConnect;//进入
                    }
                    break;
                case CONNECT:
                    mDoInterface = mBleConnect;
                    mBleState = mBleConnect.mDo();
                    if (mBleState != BleState.CONNECT) {
                        mBleConnect.clear();
                        mDoInterface = mBleBinder;
                    }
                    break;
                case BIND:
                    mDoInterface = mBleBinder;
                    mBleState = mBleBinder.mDo();
                    if (mBleState != BleState.BIND)
                    {
                                // A changed binding is torn down in this same call. The binder's
                                // GATT is handed to the disconnect handler, the binder is cleared,
                                // and one disconnect step runs. mBleState keeps BIND_INFO_CHANGED,
                                // so the next call goes through the default branch.
                                if (BleState.BIND_INFO_CHANGED == mBleState) {// 当充电器改变绑定时rebind并disconnect
                                    mBleDisconnected.setGatt(mBleBinder.getGatt());
                                    mBleBinder.clear(); //must clear bounder as it is the last DoInterface;
                                    mBleDisconnected.mDo();
                                    mBleDisconnected.clear();
                                    mDoInterface = mBleIdler;
                                } else {
                                        mBleBinder.clear();
                                        mDoInterface = mBleCommunicate;
                            }
                    }
                    break;
                case COMMUNICATION:
                    mDoInterface = mBleCommunicate;
                    // A new command is taken only when none is pending, so a packet is resent on
                    // retries until its response arrives.
                    if(null == mBleCommunicate.getPackBaseWrite()) {
                        mBleCommunicate.setPackBaseWrite(packCmd);
                    }
                    mBleState = mBleCommunicate.mDo();
                    // When a response is present it is copied into the caller's list and the
                    // pending write is dropped, letting the next call accept a new packCmd. The
                    // response itself stays until clearPackBaseRead.
                    if (null != packResp && null != mBleCommunicate.getPackBaseRead()) {
                        packResp.clear();
                        packResp.add(mBleCommunicate.getPackBaseRead());
                        mBleCommunicate.setPackBaseWrite(null);
                    }
                    if (mBleState != BleState.COMMUNICATION) {
                        mBleCommunicate.clear();
                        mDoInterface = mBleCommunicate;
                    }
                    break;
                case DISCONNECTED:
                    mDoInterface = mBleDisconnected;
                    mBleState = mBleDisconnected.mDo();
                    if (mBleState != BleState.DISCONNECTED) {
                        mBleDisconnected.clear();
                        mDoInterface = mBleScanner;//进入
                    }
                    break;
                // Handles BIND_INFO_CHANGED and any state without a branch of its own. It passes
                // the last handler's GATT to the disconnect handler, clears that handler and runs
                // one disconnect step.
                default:
                    if(mDoInterface!=null) {
                        mBleDisconnected.setGatt(mDoInterface.getGatt());
                        mDoInterface.clear(); //clear last idler
                    }
                    mBleState = mBleDisconnected.mDo();
                    if (mBleState != BleState.DISCONNECTED) {
                        mBleDisconnected.clear();
                        mDoInterface = mBleScanner;
                    }
                    break;
            }
        } else {
            // no state: disconnect like an unknown state
            if(mDoInterface!=null) {
                mBleDisconnected.setGatt(mDoInterface.getGatt());
                mDoInterface.clear();
            }
            mBleState = mBleDisconnected.mDo();
            if (mBleState != BleState.DISCONNECTED) {
                mBleDisconnected.clear();
                mDoInterface = mBleScanner;
            }
        }
        return mBleState;
    }

    /**
     * Resets the last handler and forgets it, so later outer idle requests and default steps skip
     * the GATT hand-over.
     */
    public void clear() {
        if (null != mDoInterface) {
            mDoInterface.clear();
            mDoInterface = null;
        }
    }

    /**
     * isConnected is dropped so BleConnect waits for a fresh connection report before leaving
     * CONNECT.
     */
    public void startComm() {
        LogUtil.d(LOG_TAG, "startComm");
        isConnected=false;
        mBleDoOuter = BLE_DO_OUTER_COMM;
    }
    /**
     * Clears any stale changed-binding flag so the next bind attempt is not diverted to
     * BIND_INFO_CHANGED at once.
     */
    public void startCommConn() {
        LogUtil.d(LOG_TAG, "startCommConn");
        isConnected=false;
        mBleBinder.setBoundInfoChanged(false);
        mBleDoOuter = BLE_DO_OUTER_COMM_CONN;
    }

    public void startIdle() {
        mBleDoOuter = BLE_DO_OUTER_IDLE;
    }

    public void setLastDoInterface(DoInterface doInterface) {
        this.mDoInterface = doInterface;
    }


    private DoInterface mDoInterface;

    /**
     * Contract for one phase. mDo runs a single step and returns the next state, and clear resets
     * the handler for its next entry. setGatt and getGatt let bleDo move a GATT link to the
     * disconnect handler.
     */
    interface DoInterface {
        BleState mDo();

        void clear();

        void setGatt(BluetoothGatt gatt);

        BluetoothGatt getGatt();
    }

    public enum BleState {
        IDLE,
        SCAN,
        CONNECT,
        BIND,
        COMMUNICATION,
        DISCONNECTED,
        BIND_INFO_CHANGED
    }

    /**
     * Placeholder phase that holds no GATT and always stays IDLE.
     */
    class BleIdler implements DoInterface {
        @Override
        public BleState mDo() {
            return BleState.IDLE;
        }

        @Override
        public void clear() {
        }

        @Override
        public void setGatt(BluetoothGatt gatt) {
        }

        @Override
        public BluetoothGatt getGatt() {
            return null;
        }

    }

    /**
     * Holds the GATT of the phase being left. Its mDo calls onceDisconnect, which calls startIdle,
     * so the check that follows sees BLE_DO_OUTER_IDLE: the step returns IDLE and clears the
     * request. It returns DISCONNECTED only when onceDisconnect throws.
     */
    class BleDisconnected implements DoInterface {
        private BluetoothGatt gatt;

        public BleDisconnected() {
            clear();
        }

        @Override
        public BleState mDo() {
            BleState ret = BleState.DISCONNECTED;
            try {

                onceDisconnect();
                if (BLE_DO_OUTER_IDLE == mBleDoOuter) {
                    ret = BleState.IDLE;
                    mBleDoOuter = 0;
                    LogUtil.d(LOG_TAG, "disconn->idle");
                } else {
                    startComm();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        public void clear() {
            gatt = null;
        }


        @Override
        public void setGatt(BluetoothGatt gatt) {
            this.gatt = gatt;
        }

        @Override
        public BluetoothGatt getGatt() {
            return gatt;
        }

    }

    /**
     * Scans for currentDevice's MAC and reports CONNECT once the scan callback marks it found. A
     * scan round times out on the 202nd call, when timeoutTimes, checked before its increment,
     * exceeds 200. Because the error limit is 0, every timeout takes the error path at once.
     */
    class BleScanner implements DoInterface {
        private boolean found;
        private boolean scanBoolean;
        private String mac;
        private int timeoutTimes;
        private final int TIMEOUT_TIMES_LIMIT = 200;
        private int errorTimes;
        private final int ERROR_TIMES_LIMIT = 0;
        private boolean connectDirect;

        public BleScanner() {
            connectDirect = true;
            clear();
        }

        @Override
        public BleState mDo() {
            BleState ret = BleState.SCAN;

            try {

                // First step of each scan round. It disconnects any GATT and reads the target MAC
                // from currentDevice, which must be set; a null device throws, and the catch
                // returns DISCONNECTED.
                if (!scanBoolean) {
                    LogUtil.d(LOG_TAG, "mDo: BleScanner");
                    if(mBluetoothGatt!=null) {
                        mBluetoothGatt.disconnect();
                    }
                    scanBoolean = true;
                    mac = currentDevice.getBleMAC();
                    if (isEnabled()) {
                        scan(true, 0, mac);
                    }
                }

                if (found){
                    mBleConnect.setMac(mac);
                    setConnectDirect(true);
                    ret = BleState.CONNECT;

                }

                if (timeoutTimes++ > TIMEOUT_TIMES_LIMIT) {
                    timeoutTimes = 0;
                    scanBoolean = false;
                    errorTimes++;
                }

                // After a timeout the scanner alternates. While connectDirect is true it tries to
                // connect to the MAC anyway; otherwise it returns DISCONNECTED. The flag flips
                // each time, and a successful find sets it back to true.
                if (errorTimes > ERROR_TIMES_LIMIT) { // 强制disconnected的次数少
                    ret = BleState.DISCONNECTED;
                    if (isConnectDirect()) {
                        mBleConnect.setMac(mac);
                        ret = BleState.CONNECT;
                    }
                    setConnectDirect(!isConnectDirect());
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = BleState.DISCONNECTED;
            }

            return ret;
        }

        /**
         * Stops the filtered scan and resets the round, so the next mDo starts a new scan;
         * connectDirect is kept across clears.
         */
        @Override
        public void clear() {
            scan(false); // close scan
            timeoutTimes = 0;
            errorTimes = 0;
            scanBoolean = false;
            mac = "";
            found = false;
        }

        @Override
        public void setGatt(BluetoothGatt gatt) {

        }


        @Override
        public BluetoothGatt getGatt() {
            return null;
        }

        public boolean isFound() {
            return found;
        }

        public void setFound(boolean found) {
            this.found = found;
        }

        public boolean isConnectDirect() {
            return connectDirect;
        }

        public void setConnectDirect(boolean connectDirect) {
            this.connectDirect = connectDirect;
        }
    }




    /**
     * Opens the GATT link and waits for isConnected, which is set through setConnected. A
     * connection attempt times out on the 92nd call, when the GATT is disconnected, closed and
     * dropped, and the next call opens a new one.
     */
    class BleConnect implements DoInterface {
        private BluetoothGatt gatt;
        private boolean connecting;
        private String mac;
        private int timeoutTimes;
        private final int TIMEOUT_TIMES_LIMIT = 90;
        private int errorTimes;
        private final int ERROR_TIMES_LIMIT = 0;

        public BleConnect() {
            clear();
        }

        @Override
        public BleState mDo() {
            BleState ret = BleState.CONNECT;
            LogUtil.d(LOG_TAG, "mDo: BleConnect" + connecting);
            try {

                // A new attempt starts only when none is running and a MAC was given, so after
                // clear no connect happens until setMac is called again.
                if (!(!connecting && !mac.equals(""))) {
                } else {
                    errorTimes = 0;
                    connecting = true;

                    // Characters 15 and 16 of a colon-separated MAC are its last octet, parsed as
                    // hex. Example: "AA:BB:CC:DD:EE:3C" gives 60, which is handed to PacketBase as
                    // the MAC id.
                    macID = Integer.parseInt(mac.substring(15,17),16);
                    PacketBase.setMacID(macID);

                    // The device is looked up by currentDevice's MAC rather than the mac field, so
                    // both must name the same device.
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(currentDevice.getBleMAC());

                    // From API 23 the transport is forced to LE; older versions use the
                    // three-argument connectGatt.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        mBluetoothGatt=device.connectGatt(appContext.getApplicationContext(),false,new BleGattCallback(),BluetoothDevice.TRANSPORT_LE);
                    }else {
                        mBluetoothGatt = device.connectGatt(appContext.getApplicationContext(), false, new BleGattCallback());
                    }
                }
                if (!isConnected() || mBluetoothGatt ==null) {
                } else {
                    // With no BAA1 characteristic the link must first be bound; otherwise binding
                    // is skipped and communication starts directly.
                    ret = characteristicBAA1 == null ? BleState.BIND : BleState.COMMUNICATION;
                }
                if (timeoutTimes++ > TIMEOUT_TIMES_LIMIT) {
                    timeoutTimes = 0;
                    errorTimes++;
                    connecting = false;
                }

                // ERROR_TIMES_LIMIT is 0, so the first timeout closes the link. errorTimes returns
                // to 0 when the next attempt begins, so this cycle repeats until a connection is
                // reported.
                if (errorTimes > ERROR_TIMES_LIMIT) {
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                    }
                    LogUtil.d(LOG_TAG, "mDo: connected error too much");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        public void clear() {
            LogUtil.d(LOG_TAG, "mDo: connected clear");
            timeoutTimes = 0;
            errorTimes = 0;
            connecting = false;
            mac = "";
            gatt = null;
        }

        @Override
        public void setGatt(BluetoothGatt gatt) {
            this.gatt = gatt;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        @Override
        public BluetoothGatt getGatt() {
            return gatt;
        }

    }

    /**
     * Sends one bind request per attempt and waits for setBound or setBoundInfoChanged from
     * outside. An attempt times out on the 32nd call, when timeoutTimes exceeds 30, and the
     * request is resent. After six timeouts, about 192 calls, errorTimes exceeds 5 and the phase
     * returns DISCONNECTED with its GATT handed over.
     */
    class BleBinder implements DoInterface {
        private BluetoothGatt gatt;
        private boolean bound;
        private boolean boundInfoChanged;
        private boolean binding;
        private int timeoutTimes;
        private final int TIMEOUT_TIMES_LIMIT = 30;
        private int errorTimes;
        private final int ERROR_TIMES_LIMIT = 5;

        BleBinder() {
        }

        @Override
        public BleState mDo() {
            BleState ret = BleState.BIND;
            LogUtil.d(LOG_TAG, "mDo: BleBinder");
            try {
                // The binding flag keeps the request from being resent on every step; the timeout
                // clears it to allow one resend.
                if (!binding) {
                    binding = true;
                    BindRequest send = new BindRequest();
                    // currentDevice must be set here; a null device throws before sending, and the
                    // outer catch keeps the state at BIND.
                    send.setBleMAC(currentDevice.getBleMAC());
                    send.setBindingStatus(1);
                    send.setUnsolicited(0);
                    send.assemble();
                    PacketBase.PackSend message = PacketBase.assemblePackSend(send);
                    try {
                        currentDevice.doPackSend(message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                LogUtil.d(LOG_TAG, "mDo: BleBinder"+111);
                // Bound wins over a changed binding when both flags are set. The binder's GATT is
                // passed on because bleDo clears the binder right after this state change.
                if (bound) {
                    LogUtil.d(LOG_TAG, "mDo: BleBinder"+2222);
                    ret = BleState.COMMUNICATION;
                    mBleCommunicate.setGatt(gatt);
                } else if (boundInfoChanged) { // 当充电器改变绑定时rebind
                    ret = BleState.BIND_INFO_CHANGED;
                }

                if (timeoutTimes++ > TIMEOUT_TIMES_LIMIT) {
                    timeoutTimes = 0;
                    errorTimes++;
                    binding = false;
                }

                if (errorTimes > ERROR_TIMES_LIMIT) { // 强制disconnected的次数少
                    ret = BleState.DISCONNECTED;
                    mBleDisconnected.setGatt(gatt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        public void clear() {
            timeoutTimes = 0;
            errorTimes = 0;
            binding = false;
            bound = false;
            gatt = null;
            boundInfoChanged = false;
        }

        @Override
        public void setGatt(BluetoothGatt gatt) {
            this.gatt = gatt;
        }


        @Override
        public BluetoothGatt getGatt() {
            return gatt;
        }

        public void setBound(boolean bound) {
            this.bound = bound;
        }

        public boolean isBoundInfoChanged() {
            return boundInfoChanged;
        }

        public void setBoundInfoChanged(boolean boundInfoChanged) {
            this.boundInfoChanged = boundInfoChanged;
        }

        public void setBinding(boolean binding) {
            this.binding = binding;
        }
    }

    /**
     * Sends the pending write once and waits for setCommunicated, which resets the counters and
     * permits the next send. A wait times out on the 32nd call and the same packet is resent.
     * After five timeouts, about 160 calls, the phase returns DISCONNECTED.
     */
    class BleCommunicate implements DoInterface {
        private BluetoothGatt gatt;
        private PacketBase mPackBaseWrite;
        private PacketBase mPackBaseRead;

        private boolean communicated;
        public boolean communicating;
        private int timeoutTimes;
        private final int TIMEOUT_TIMES_LIMIT = 30;
        private int errorTimes;
        private final int ERROR_TIMES_LIMIT = 4;
        public boolean mOTAUpgradeBool=false;

        BleCommunicate() {
        }

        @Override
        public BleState mDo() {
            BleState ret = BleState.COMMUNICATION;
            try {
                LogUtil.d("App数据", "BleCommunicate"+communicating+mOTAUpgradeBool);
                // During an OTA upgrade nothing is sent from here, and with no pending write the
                // step only runs the counters.
                if (!communicating&&mOTAUpgradeBool==false) {
                    if(mPackBaseWrite!=null) {
                        communicating = true;
                        LogUtil.d("App数据", "BleCommunicate");
                        PacketBase.PackSend message = PacketBase.assemblePackSend(mPackBaseWrite);
                        currentDevice.doPackSend(message);
                    }
                }

                // OTA mode and the DIY-connect flag each mark every step as answered, so timeouts
                // never build up and the link is never dropped by this phase.
                if (mOTAUpgradeBool) {
                    communicated=true;
                }
                if(mBleMessage.bleDIYConnect){
                    communicated=true;
                }

                if (communicated) {
                    timeoutTimes = 0;
                    errorTimes = 0;
                    communicating = false;
                    communicated = false;
                }

                if (timeoutTimes++ > TIMEOUT_TIMES_LIMIT) {
                    timeoutTimes = 0;
                    errorTimes++;
                    communicating = false;
                }

                // ERROR_TIMES_LIMIT is 4, so the fifth consecutive timeout without a reply forces
                // the disconnect.
                if (errorTimes > ERROR_TIMES_LIMIT) { // 强制disconnected的次数少
                    ret = BleState.DISCONNECTED;
                    mBleDisconnected.setGatt(gatt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * Also drops the pending write and the response, so the next entry starts with an empty
         * exchange.
         */
        @Override
        public void clear() {
            timeoutTimes = 0;
            errorTimes = 0;
            communicating = false;
            communicated = false;
            gatt = null;
            mPackBaseRead = null;
            mPackBaseWrite = null;
        }

        @Override
        public void setGatt(BluetoothGatt gatt) {
            this.gatt = gatt;
        }

        @Override
        public BluetoothGatt getGatt() {
            return gatt;
        }

        public void setCommunicated(boolean communicated) {
            this.communicated = communicated;
        }

        public PacketBase getPackBaseRead() {
            return mPackBaseRead;
        }

        public void setPackBaseRead(PacketBase packBaseRead) {
            this.mPackBaseRead = packBaseRead;
        }

        public PacketBase getPackBaseWrite() {
            return mPackBaseWrite;
        }

        public void setPackBaseWrite(PacketBase packBaseWrite) {
            this.mPackBaseWrite = packBaseWrite;
        }

        public void setCommunicating(boolean communicating) {
            this.communicating = communicating;
        }

        public void setOTAUpgradeBool(boolean otaUpgradeBool) {
            this.mOTAUpgradeBool = otaUpgradeBool;
        }
    }


    /**
     * Drops the stored response so bleDo stops copying it into the caller's list.
     */
    public void clearPackBaseRead() {
        mBleCommunicate.setPackBaseRead(null);
    }

    /**
     * Unlike getNextPack, which leaves the head in place, this empties the whole user list at
     * once.
     */
    public void clearPackCmdUserList() {
        try {
            mPackCmdUserListLock.lock();
            mPackCmdUserList.clear();
        } finally {
            mPackCmdUserListLock.unlock();
        }
    }

    /**
     * Null packets are ignored. Each added packet goes to the end and is served only after the
     * ones before it are gone.
     */
    public void putPackBaseUser(PacketBase packBase) {
        if (null != packBase) {
            try {
                mPackCmdUserListLock.lock();
                mPackCmdUserList.add(packBase);
            } finally {
                mPackCmdUserListLock.unlock();
            }
        }
    }



    /**
     * Returns the live list; changes made through it bypass the queue lock.
     */
    public List<PacketBase> getPackCmdList() {
        return mPackCmdList;
    }

    /**
     * Replaces the periodic list without taking the lock or resetting the cursor; getNextPack
     * recovers from an out-of-range cursor by resetting it.
     */
    public void setPackCmdList(List<PacketBase> mPackCmdList) {
        this.mPackCmdList = mPackCmdList;
    }

    /**
     * Returns the live map; callers that change it bypass the queue lock.
     */
    public Map<Integer,PacketBase> getPackCmdOnceOnlyMap() {
        return mPackCmdOnceOnlyMap;
    }

    public List<BleScanListViewItem> bleScanListViewItemListNew = new ArrayList<BleScanListViewItem>();

    public List<BleScanListViewItem> getBleScanListViewItemListNew() {
        return bleScanListViewItemListNew;
    }

    /**
     * Switches the communicate handler into OTA mode; separate from mBleOTAUpgradeBool, which only
     * the getter and setter below read.
     */
    public void setOTAUpgradeBool(boolean b) {
        mBleCommunicate.setOTAUpgradeBool(b);
    }

    public boolean isBleOTAUpgradeBool() {
        return mBleOTAUpgradeBool;
    }

    public void setBleOTAUpgradeBool(boolean otaUpgradeBool) {
        this.mBleOTAUpgradeBool = otaUpgradeBool;
    }

    public void setCommunicating(boolean b){
        mBleCommunicate.setCommunicating(b);
    }

    /**
     * When true, the next scan result for a MAC already in the new list leaves that entry as it
     * is, and the flag is then reset.
     */
    public boolean itemListOldClearBoolean=false;

    public List<BleScanListViewItem> bleScanListViewItemListOld = new ArrayList<BleScanListViewItem>();

    private int macID=0;

    public Boolean bleDIYConnect=false;
    public Boolean l1Bool=false;
    public Boolean l2Bool=false;
    public Boolean passwordBool=false;
    public SetModel setModel=new SetModel();

    public boolean isBootModeBool() {
        return mBootModeBool;
    }

    public void setBootModeBool(boolean bootModeBool) {
        mBootModeBool = bootModeBool;
    }

    /**
     * Asks the state machine to go idle and starts a GATT disconnect; the GATT is not closed or
     * dropped here.
     */
    public void onceDisconnect() {
        startIdle();
        if(mBluetoothGatt !=null) {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * Runs one bleDo step with no packet or response list, then requests idle, resets the boot
     * info and empties scanMac. When the link is up, it disconnects and clears the
     * characteristics, connected flag and queues.
     */
    public void disConnectDevice(){
        bleDo(null, null);
        startIdle();
        mBootInfoModel.clear();
        scanMac="";
        if (isConnected&&mBluetoothGatt !=null) {
            mBluetoothGatt.disconnect();
            closeBle();
        }
    }

    /**
     * Closes and drops the GATT; the characteristics, connected flag and queues are reset only
     * when a GATT existed.
     */
    public void close() {
        if (mBluetoothGatt!= null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            closeBle();
        }
    }

    /**
     * Empties all three packet queues, so it needs init to have created them.
     */
    public void closeBle(){
        characteristicBAA1=null;
        characteristicBA01=null;
        isConnected=false;
        mPackCmdList.clear();
        mPackCmdOnceOnlyMap.clear();
        mPackCmdUserList.clear();
    }

    /**
     * On API 26 and above it requests the 2M PHY for both directions and returns true even when
     * there is no GATT to apply it to; below that it returns false.
     */
    public boolean setPHY(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(mBluetoothGatt!=null) {
                mBluetoothGatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
            return true;
        }else {
            return false;
        }
    }

    public boolean isBleSettingBoolean() {
        return bleSettingBoolean;
    }

    public void setBleSettingBoolean(boolean bleSettingBoolean) {
        this.bleSettingBoolean = bleSettingBoolean;
    }

    private boolean bleSettingBooleanOk;

    public boolean isBleSettingBooleanOk() {
        return bleSettingBooleanOk;
    }

    public void setBleSettingBooleanOk(boolean bleSettingBooleanOk) {
        this.bleSettingBooleanOk = bleSettingBooleanOk;
    }

    /**
     * Set through setConnected and reset by startComm, startCommConn and closeBle; BleConnect
     * waits on it.
     */
    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }
}
