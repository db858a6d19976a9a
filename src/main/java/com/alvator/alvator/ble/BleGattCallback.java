/*
 * Reacts to Android GATT events for one device connection and stores its results in the shared
 * BleMessage singleton. Setup runs as a chain: a connect requests high priority and an MTU of 80,
 * and a successful MTU change starts service discovery. Discovery caches the BAA1 and BA01
 * characteristics and writes BA01's notify descriptor, and a successful descriptor write reads
 * BA01 to derive uniqueID. Notifications on BA01 are decoded by command word into response objects
 * and handed to mBleCommunicate with status flags. Each BAA1 write is followed by a read that
 * fills boot info or the OTA flag, and disconnects close and drop the stored GATT.
 */
package com.alvator.alvator.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.alvator.alvator.ble.packet.AbnormalStatisticsResponse;
import com.alvator.alvator.ble.packet.ActivationDaysResponse;
import com.alvator.alvator.ble.packet.BatteryOEMParametersResponse;
import com.alvator.alvator.ble.packet.BindingRequestResponse;
import com.alvator.alvator.ble.packet.BleNameResponse;
import com.alvator.alvator.ble.packet.BleNameSettingResponse;
import com.alvator.alvator.ble.packet.BootModeResponse;
import com.alvator.alvator.ble.packet.EraseDataResponse;
import com.alvator.alvator.ble.packet.HardwareInformationResponse;
import com.alvator.alvator.ble.packet.LoopRecordResponse;
import com.alvator.alvator.ble.packet.OEMNameResponse;
import com.alvator.alvator.ble.packet.PacketBase;
import com.alvator.alvator.ble.packet.RealTimeParameter0Response;
import com.alvator.alvator.ble.packet.RealTimeParameter1Response;
import com.alvator.alvator.ble.packet.TransportationResponse;
import com.alvator.alvator.ble.packet.UserFilterResponse;
import com.alvator.alvator.ble.packet.UserGSensorResponse;
import com.alvator.alvator.ble.packet.UserParameterResponse;
import com.alvator.alvator.ble.packet.UserSetFilterResponse;
import com.alvator.alvator.ble.packet.UserSetGSensorResponse;
import com.alvator.alvator.ble.packet.UserSetParameterResponse;
import com.alvator.alvator.ble.packet.UserSetTransportationResponse;
import com.alvator.alvator.ble.packet.VoltageCalibrationResponse;
import com.alvator.alvator.ble.packet.plugin.BattOEMWritingResp;
import com.alvator.alvator.ble.packet.plugin.EraseCalibrationDataResp;
import com.alvator.alvator.ble.packet.plugin.EraseStorageInfoResp;
import com.alvator.alvator.ble.packet.plugin.L2SecurityPrivilegeResp;
import com.alvator.alvator.ble.packet.plugin.OEMInfoWritingResp;
import com.alvator.alvator.ble.packet.plugin.SecurityPrivilegeResp;
import com.alvator.alvator.ble.packet.plugin.UserPasswordWritingResp;
import com.alvator.alvator.util.HexArrayUtil;
import com.alvator.alvator.util.LogUtil;
import com.alvator.alvator.util.ble.FormatUtil;

import java.math.BigInteger;
import java.util.UUID;

/**
 * Extends the platform GATT callback. Each override either only forwards to the base class or
 * pushes results into BleMessage fields that other BLE code reads.
 */
public class BleGattCallback extends BluetoothGattCallback {
    private final String TAG = BleGattCallback.class.getSimpleName();

    /**
     * Singleton shared with the rest of the BLE layer. It holds the open BluetoothGatt, the cached
     * BA01 and BAA1 characteristics, the connected flag, boot info, and the communicate, binder
     * and setting-result objects that these callbacks update.
     */
    private BleMessage mBleMessage = BleMessage.getInstance();

    /**
     * PHY updates and reads change no state here; both overrides only forward to the base class.
     */
    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyRead(gatt, txPhy, rxPhy, status);
    }

    /**
     * Starts the setup chain on connect and tears down on disconnect; any other newState is
     * ignored. The status argument is not checked, so a connect reported with an error status
     * still proceeds to the requests below.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            LogUtil.e(TAG, "onConnectionStateChange:连接成功 ");
            // When HexArrayUtil.checkIsSamsung() returns true, this callback blocks for 100 ms
            // before the priority and MTU requests. An interrupt is only printed, and the requests
            // still go out.
            if (HexArrayUtil.checkIsSamsung()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Asks for a high-priority connection before the MTU exchange. The returned boolean
            // only says whether the request was accepted, and it is only logged.
            LogUtil.d(TAG, "onConnectionStateChange:申请间隔：" + gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH));
            // Service discovery is not started here. It follows in onMtuChanged only when this MTU
            // request succeeds, so a failed exchange leaves the link without discovered services.
            gatt.requestMtu(80);

        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            LogUtil.e(TAG, "onConnectionStateChange:断开连接 ");

            // close() acts on the GATT stored in BleMessage.mBluetoothGatt, not on the gatt
            // argument, and it already nulls that field. The connected flag is then cleared.
            close();
            mBleMessage.setConnected(false);
            mBleMessage.mBluetoothGatt = null;

        } else if (newState == 133) {
            LogUtil.e(TAG, "Got the status 133 bug, closing gatt");
            mBleMessage.setConnected(false);

            close();
            mBleMessage.mBluetoothGatt = null;
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // Both services are looked up independently, and either one may be absent; the status
        // argument is not checked.
        BluetoothGattService ba00_service = gatt.getService(UUID.fromString(BleConstant.UUID_BLE_SERVICE_BA00));
        BluetoothGattService baa0_service = gatt.getService(UUID.fromString(BleConstant.UUID_BLE_SERVICE_BAA0));
        // Finding the BAA0 service alone marks the link connected and caches BAA1, the
        // characteristic whose writes onCharacteristicWrite follows with a read.
        if (baa0_service != null) {
            mBleMessage.setConnected(true);
            mBleMessage.characteristicBAA1 = baa0_service.getCharacteristic(UUID.fromString(BleConstant.UUID_BLE_WRITE_BAA1));
        }
        // BA01 carries the response frames. Notifications must be enabled both locally and on the
        // device, by writing ENABLE_NOTIFICATION_VALUE to its notify descriptor, before
        // onCharacteristicChanged receives anything.
        if (ba00_service != null) {
            /*获取BLE特征、注册监听*/
            mBleMessage.characteristicBA01 = ba00_service.getCharacteristic(UUID.fromString(BleConstant.UUID_BLE_WRITE_BA01));

            /*BLE设置通知*/
            boolean bleEnableNotification = gatt.setCharacteristicNotification(mBleMessage.characteristicBA01, true);
            // If local enabling fails or the descriptor is missing, no descriptor write is issued.
            // In that case onDescriptorWrite never reads BA01, and uniqueID is not set.
            if (bleEnableNotification) {
                BluetoothGattDescriptor mDescriptor = mBleMessage.characteristicBA01.getDescriptor(UUID.fromString(BleConstant.UUID_BLE_CHANNEL_NOTIFY));
                if (mDescriptor != null) {
                    /*当需要打开服务器上特征的Notification的时候*/
                    mDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // The write result arrives in onDescriptorWrite, which continues setup; the
                    // logged boolean only says the write was started.
                    LogUtil.e(TAG, "writeDescriptor: BleEnableNotification-" + gatt.writeDescriptor(mDescriptor));
                }
            }
        }
    }

    /**
     * Handles reads of BA01, which gives the unique ID, and of BAA1, which gives boot info or the
     * OTA flag. The UUIDs are matched as substrings of the characteristic's UUID string.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) { //特征读取回调
            byte[] valueByte = characteristic.getValue();
            StringBuilder sb = new StringBuilder();
            // The bytes are joined as unsigned decimal digits and then shown as upper-case hex.
            // For example, bytes 1,2,3,4,5,6,7,8 give "12345678", which parses to 12345678 and is
            // stored as "BC614E". Fewer than 15 bytes leaves uniqueID unchanged.
            if (characteristic.getUuid().toString().contains(BleConstant.UUID_BLE_WRITE_BA01) && valueByte.length >= 15) {
                // bytes 7..14 form the device's unique ID
                for (int i = 7; i < 15; i++) {
                    // Masking makes each byte 0..255, so each byte adds one to three digits: byte
                    // 200 adds "200" and byte 5 adds "5".
                    sb.append(valueByte[i] & 0xFF);
                }
                mBleMessage.uniqueID = sb.toString();
                // up to 24 digits, past the range of a long
                BigInteger lID = new BigInteger(mBleMessage.uniqueID);
                // With %02x the hex always has at least two digits, so a parsed value of 10
                // becomes "0A".
                mBleMessage.uniqueID = String.format("%02x", lID).toUpperCase();
            }
            if (characteristic.getUuid().toString().contains(BleConstant.UUID_BLE_WRITE_BAA1) && valueByte.length != 0) {
                // Boot info is taken only while blockSize is still 0 and byte 0 is nonzero. Once a
                // nonzero block size is stored, every later BAA1 read goes to the OTA flag below,
                // while a device reporting block size 0 keeps this branch active.
                if (mBleMessage.mBootInfoModel.blockSize == 0 && valueByte[0] != 0) {
                    // boot info not read yet: byte 0 is the boot type, then offset, block size, 0x85 support and app id
                    if (valueByte.length < 9) {
                        LogUtil.d("特征读取回调", "boot info length " + valueByte.length);
                        return;
                    }
                    // Byte 0 equal to 1 selects type B; any other nonzero value selects type A.
                    if (valueByte[0] == 1) {
                        mBleMessage.mBootInfoModel.setType("B");
                    } else {
                        mBleMessage.mBootInfoModel.setType("A");
                    }
                    // The offset is read little-endian by FormatUtil starting at index 1; the
                    // block size begins at index 5.
                    mBleMessage.mBootInfoModel.setOffset(FormatUtil.bytesToIntLittleEndian(valueByte, 1));
                    // The block size is a little-endian 16-bit value in bytes 5 and 6. For
                    // example, byte 5 = 0x00 and byte 6 = 0x02 give 2 * 256 + 0 = 512.
                    mBleMessage.mBootInfoModel.setBlockSize((valueByte[6] & 0xFF) * 256 + (valueByte[5] & 0xFF));
                    mBleMessage.mBootInfoModel.setSupport0x85Instruction(valueByte[7] & 0xFF);
                    mBleMessage.mBootInfoModel.setAppID(valueByte[8] & 0xFF);
                    // Returning keeps this frame's byte 0 from also being taken as the OTA flag.
                    return;
                }
                // The OTA flag is true only when byte 0 is 0. A read after boot info is loaded
                // with byte 0 = 1 sets it false, and while blockSize is 0, a byte 0 of 0 also
                // lands here and sets it true.
                mBleMessage.mBleOTAUpgradeBool = valueByte[0] == 0;
                LogUtil.d("特征读取回调", valueByte[0] + "");
            }
        } else {
            // A failed read changes no state, so uniqueID, boot info and the OTA flag keep their
            // previous values.
            LogUtil.d("特征读取回调","失败");
        }
    }

    /**
     * Only logs the status for most writes. For BAA1 it always reads the characteristic back, even
     * after a failed write, so each BAA1 write produces a read in onCharacteristicRead; writes to
     * BA01 are not read back, and their replies come as notifications.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LogUtil.d(TAG, "onCharacteristicWrite: write success");
        } else {
            LogUtil.d(TAG, "onCharacteristicWrite: write failure" + "status=" + status);
        }
        /*特征写入回调*/
        if (characteristic.getUuid().toString().contains(BleConstant.UUID_BLE_WRITE_BAA1)) {
            LogUtil.d(TAG, "onCharacteristicWrite: write success UUID_BLE_WRITE_BAA1");
            // readCharacteristic returns whether the read was started, not the data; the value
            // arrives later in onCharacteristicRead.
            String flag = String.valueOf(gatt.readCharacteristic(characteristic));
            LogUtil.d("特征读取回调",flag);
        }

    }

    /**
     * Decodes each BA01 notification into a response object chosen by its command word. The object
     * is passed to mBleCommunicate.setPackBaseRead along with per-command flag updates on
     * BleMessage.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // PacketBase.parseByte turns the raw notification value into a frame whose byte 0 is taken
        // as the command word.
        byte[] frame = PacketBase.parseByte(characteristic.getValue());
        // Frames of 3 bytes or fewer are dropped silently: no flag changes and no unknown-packet
        // log.
        if (frame.length > 3){
            LogUtil.d("收到","判断");
            byte cmdWord = frame[0];
            // The command word is removed from the once-only list before dispatch, so this also
            // happens for command words the switch does not recognize.
            mBleMessage.deleteOnceOnlyCmd(cmdWord);
            // Masking with 0xFF maps the signed byte to 0..255 so it can match the int CMD_WORD
            // constants; without the mask, a byte of 0xBB would compare as -69.
            switch (cmdWord & 0xFF) {
                // Read responses follow one pattern: mark the exchange communicated, clear
                // communicating, and publish the parsed response through setPackBaseRead after the
                // flags.
                case UserParameterResponse.CMD_WORD:{
                    UserParameterResponse response0x0F = new UserParameterResponse();
                    response0x0F.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(response0x0F);
                }
                break;
                // Setting responses also record a result. setBleSettingBooleanOk takes the parsed
                // status, setBleSettingBoolean(true) is set alongside it, and the parsed command
                // word is removed from the once-only list a second time.
                case UserSetParameterResponse.CMD_WORD:{
                    UserSetParameterResponse responseSet0x0D = new UserSetParameterResponse();
                    responseSet0x0D.parse(frame);
                    mBleMessage.deleteOnceOnlyCmd(responseSet0x0D.getCmdWord());
                    mBleMessage.setBleSettingBooleanOk(responseSet0x0D.getStatus());
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(responseSet0x0D);
                }
                break;
                case UserFilterResponse.CMD_WORD:{
                    UserFilterResponse response0x1F = new UserFilterResponse();
                    response0x1F.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(response0x1F);
                }
                break;
                case UserSetFilterResponse.CMD_WORD:{
                    UserSetFilterResponse responseSet0x1D = new UserSetFilterResponse();
                    responseSet0x1D.parse(frame);
                    mBleMessage.deleteOnceOnlyCmd(responseSet0x1D.getCmdWord());
                    // Here the status is numeric and 0x00 counts as success. Unlike the parameter
                    // setting, setBleSettingBoolean is not called, and the pending user command
                    // list is cleared.
                    mBleMessage.setBleSettingBooleanOk(responseSet0x1D.getStatus() == 0x00);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(responseSet0x1D);
                    mBleMessage.clearPackCmdUserList();
                }
                break;
                case TransportationResponse.CMD_WORD:{
                    TransportationResponse response0x27 = new TransportationResponse();
                    response0x27.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(response0x27);
                }
                break;
                // This setting reply sets both result flags but does not call setCommunicated; the
                // erase-data and voltage-calibration replies below do the same.
                case UserSetTransportationResponse.CMD_WORD:{
                    UserSetTransportationResponse responseSet0x25 = new UserSetTransportationResponse();
                    responseSet0x25.parse(frame);
                    mBleMessage.setBleSettingBooleanOk(responseSet0x25.getStatus());
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(responseSet0x25);
                }
                break;
                case UserGSensorResponse.CMD_WORD:{
                    UserGSensorResponse response0x1B = new UserGSensorResponse();
                    response0x1B.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(response0x1B);
                }
                break;
                case UserSetGSensorResponse.CMD_WORD:{
                    UserSetGSensorResponse responseSet0x19 = new UserSetGSensorResponse();
                    responseSet0x19.parse(frame);
                    mBleMessage.deleteOnceOnlyCmd(responseSet0x19.getCmdWord());
                    // As with the filter setting, a status of 0x00 counts as success,
                    // setBleSettingBoolean is not called, and the command list is cleared.
                    mBleMessage.setBleSettingBooleanOk(responseSet0x19.getStatus() == 0x00);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(responseSet0x19);
                    mBleMessage.clearPackCmdUserList();
                }
                break;
                case OEMNameResponse.CMD_WORD:{
                    OEMNameResponse responseOEMName0x17 = new OEMNameResponse();
                    responseOEMName0x17.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(responseOEMName0x17);
                }
                break;
                case BatteryOEMParametersResponse.CMD_WORD:{
                    BatteryOEMParametersResponse response0x15 = new BatteryOEMParametersResponse();
                    response0x15.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(response0x15);
                }
                break;
                case RealTimeParameter0Response.CMD_WORD:{
                    RealTimeParameter0Response response0x11 = new RealTimeParameter0Response();
                    response0x11.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(response0x11);
                }
                break;
                case RealTimeParameter1Response.CMD_WORD:{
                    RealTimeParameter1Response response0x13 = new RealTimeParameter1Response();
                    response0x13.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(response0x13);
                }
                break;
                // Besides the usual read handling, a loop record reply clears the pending user
                // command list.
                case LoopRecordResponse.CMD_WORD:{
                    LoopRecordResponse response0x07 = new LoopRecordResponse();
                    response0x07.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(response0x07);
                    mBleMessage.clearPackCmdUserList();
                }
                break;
                case AbnormalStatisticsResponse.CMD_WORD:{
                    AbnormalStatisticsResponse response0x05 = new AbnormalStatisticsResponse();
                    response0x05.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(response0x05);
                }
                break;
                case HardwareInformationResponse.CMD_WORD:{
                    HardwareInformationResponse response0x03 = new HardwareInformationResponse();
                    response0x03.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(response0x03);
                }
                break;
                // A binding reply updates only the binder: a true status marks it bound, and a
                // false one flags changed bound info. The communicated and communicating flags are
                // left as they were.
                case BindingRequestResponse.CMD_WORD:{
                    BindingRequestResponse response0x01 = new BindingRequestResponse();
                    response0x01.parse(frame);
                    if (response0x01.getStatus()) {
                        mBleMessage.mBleBinder.setBound(true);
                    } else {
                        mBleMessage.mBleBinder.setBoundInfoChanged(true);
                    }
                    mBleMessage.mBleCommunicate.setPackBaseRead(response0x01);
                }
                break;
                case BleNameResponse.CMD_WORD:{
                    BleNameResponse responseBleName0x0B = new BleNameResponse();
                    responseBleName0x0B.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(responseBleName0x0B);
                }
                break;
                case BleNameSettingResponse.CMD_WORD:{
                    BleNameSettingResponse responseBleName0x09 = new BleNameSettingResponse();
                    responseBleName0x09.parse(frame);
                    mBleMessage.deleteOnceOnlyCmd(responseBleName0x09.getCmdWord());
                    // A status of 0 counts as success for a name setting, and the command list is
                    // cleared afterwards.
                    mBleMessage.setBleSettingBooleanOk(responseBleName0x09.getStatus() == 0);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(responseBleName0x09);
                    mBleMessage.clearPackCmdUserList();
                }
                break;
                case EraseDataResponse.CMD_WORD:{
                    EraseDataResponse responseEraseData0xBB = new EraseDataResponse();
                    responseEraseData0xBB.parse(frame);

                    mBleMessage.setBleSettingBooleanOk(responseEraseData0xBB.getStatus());
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(responseEraseData0xBB);
                }
                break;
                case ActivationDaysResponse.CMD_WORD:{
                    ActivationDaysResponse activationDaysResponse = new ActivationDaysResponse();
                    activationDaysResponse.parse(frame);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(activationDaysResponse);
                }
                break;
                case VoltageCalibrationResponse.CMD_WORD:{
                    VoltageCalibrationResponse voltageCalibrationResponse = new VoltageCalibrationResponse();
                    voltageCalibrationResponse.parse(frame);
                    mBleMessage.setBleSettingBooleanOk(voltageCalibrationResponse.getStatus());
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(voltageCalibrationResponse);
                }
                break;
                // The boot mode status goes to setBootModeBool rather than the setting result. The
                // command list is cleared before the response is published.
                case BootModeResponse.CMD_WORD:{
                    BootModeResponse bootModeResponse = new BootModeResponse();
                    bootModeResponse.parse(frame);
                    mBleMessage.setBootModeBool(bootModeResponse.getStatus());
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.clearPackCmdUserList();
                    mBleMessage.mBleCommunicate.setPackBaseRead(bootModeResponse);
                }
                break;
                case UserPasswordWritingResp.CMD_WORD:{
                    UserPasswordWritingResp userPasswordWritingResp = new UserPasswordWritingResp();
                    userPasswordWritingResp.parse(frame);
                    mBleMessage.deleteOnceOnlyCmd(userPasswordWritingResp.getCmdWord());
                    mBleMessage.setBleSettingBooleanOk(userPasswordWritingResp.getState());
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(userPasswordWritingResp);
                }
                break;
                // The security privilege state is stored both as the setting result and in l1Bool.
                case SecurityPrivilegeResp.CMD_WORD:{
                    SecurityPrivilegeResp securityPrivilegeResp = new SecurityPrivilegeResp();
                    securityPrivilegeResp.parse(frame);
                    mBleMessage.deleteOnceOnlyCmd(securityPrivilegeResp.getCmdWord());
                    mBleMessage.setBleSettingBooleanOk(securityPrivilegeResp.getState());
                    mBleMessage.l1Bool = securityPrivilegeResp.getState();
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(securityPrivilegeResp);
                }
                break;
                case OEMInfoWritingResp.CMD_WORD:{
                    OEMInfoWritingResp oemInfoWritingResp = new OEMInfoWritingResp();
                    oemInfoWritingResp.parse(frame);
                    mBleMessage.setBleSettingBooleanOk(oemInfoWritingResp.getState());
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(oemInfoWritingResp);
                }
                break;
                // The battery OEM write sets only the ok result, without
                // setBleSettingBoolean(true).
                case BattOEMWritingResp.CMD_WORD:{
                    BattOEMWritingResp battOEMWritingResp = new BattOEMWritingResp();
                    battOEMWritingResp.parse(frame);
                    mBleMessage.setBleSettingBooleanOk(battOEMWritingResp.getState());
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(battOEMWritingResp);
                }
                break;
                // The level-two privilege state is stored both as the setting result and in
                // l2Bool.
                case L2SecurityPrivilegeResp.CMD_WORD:{
                    L2SecurityPrivilegeResp l2SecurityPrivilegeResp = new L2SecurityPrivilegeResp();
                    l2SecurityPrivilegeResp.parse(frame);
                    mBleMessage.deleteOnceOnlyCmd(l2SecurityPrivilegeResp.getCmdWord());
                    mBleMessage.setBleSettingBooleanOk(l2SecurityPrivilegeResp.getState());
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.l2Bool = l2SecurityPrivilegeResp.getState();
                    mBleMessage.mBleCommunicate.setPackBaseRead(l2SecurityPrivilegeResp);
                }
                break;
                // The erase storage info state is also kept in passwordBool, and the command list
                // is cleared.
                case EraseStorageInfoResp.CMD_WORD:{
                    EraseStorageInfoResp eraseStorageInfoResp = new EraseStorageInfoResp();
                    eraseStorageInfoResp.parse(frame);
                    mBleMessage.deleteOnceOnlyCmd(eraseStorageInfoResp.getCmdWord());
                    mBleMessage.setBleSettingBooleanOk(eraseStorageInfoResp.getState());
                    mBleMessage.passwordBool = eraseStorageInfoResp.getState();
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(eraseStorageInfoResp);
                    mBleMessage.clearPackCmdUserList();
                }
                break;
                case EraseCalibrationDataResp.CMD_WORD:{
                    EraseCalibrationDataResp eraseCalibrationDataResp = new EraseCalibrationDataResp();
                    eraseCalibrationDataResp.parse(frame);
                    mBleMessage.deleteOnceOnlyCmd(eraseCalibrationDataResp.getCmdWord());
                    mBleMessage.setBleSettingBooleanOk(eraseCalibrationDataResp.getState());
                    mBleMessage.setBleSettingBoolean(true);
                    mBleMessage.mBleCommunicate.setCommunicated(true);
                    mBleMessage.mBleCommunicate.communicating = false;
                    mBleMessage.mBleCommunicate.setPackBaseRead(eraseCalibrationDataResp);
                    mBleMessage.clearPackCmdUserList();
                }
                break;

                // Unknown command words are only logged; the once-only removal above has already
                // run for them.
                default:
                    LogUtil.d(TAG, "packet type unknown");
                    break;
            }
        }
    }

    /**
     * Descriptor reads, reliable writes and RSSI reads are not used; these overrides only forward
     * to the base class.
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }

    /**
     * Completes setup for the BA01 notify descriptor. On success it reads BA01, so
     * onCharacteristicRead can derive uniqueID, and marks the link connected. On failure it marks
     * the link disconnected, even if the BAA0 service already set it connected.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if (descriptor.getCharacteristic().getUuid().toString().contains(BleConstant.UUID_BLE_WRITE_BA01)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt.readCharacteristic(mBleMessage.characteristicBA01);
                mBleMessage.setConnected(true);
            } else {
                mBleMessage.setConnected(false);
            }
        }
        // The status is logged for every descriptor, including ones not on BA01.
        LogUtil.d(TAG,"onDescriptorWrite: " + status);
    }


    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    /**
     * Continues the chain from requestMtu: only a successful exchange starts service discovery,
     * and the mtu value is only logged, not stored.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LogUtil.e(TAG,"mtu:"+mtu);
            gatt.discoverServices();
        } else {
            // A failed exchange stops setup here. Services are never discovered and the link is
            // marked disconnected, while the GATT itself stays open.
            mBleMessage.setConnected(false);
        }
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close() {
        // Returns early when no GATT is stored, so a second call does nothing once the field has
        // been nulled.
        if (mBleMessage.mBluetoothGatt == null) {
            return;
        }
        // The platform client is closed before the field is cleared. Afterwards BleMessage holds
        // no GATT until a new one is assigned.
        mBleMessage.mBluetoothGatt.close();
        mBleMessage.mBluetoothGatt = null;
    }

}
