/*
 * Polls one battery device over Bluetooth on a repeating Handler task and copies the fields of its
 * replies into a LitePal DeviceData row. UpdateData picks the device, resets the once-only
 * commands, opens the link and chooses the target row, then posts a Runnable. Each run sends the
 * next packet from BleMessage and passes the first reply to the updateUI overload for its type.
 * Each overload saves into ownData or deviceData, as isOwnData selects. A
 * RealTimeParameter1Response queues an unbind request. A false binding reply with no once-only
 * commands left calls remove, which disconnects, clears the queues and stops the loop.
 */
package com.alvator.alvator.util;

import android.os.Handler;

import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.ble.MyBluetoothDevice;
import com.alvator.alvator.ble.packet.AbnormalStatisticsResponse;
import com.alvator.alvator.ble.packet.BatteryOEMParametersResponse;
import com.alvator.alvator.ble.packet.BindRequest;
import com.alvator.alvator.ble.packet.BindingRequestResponse;
import com.alvator.alvator.ble.packet.HardwareInformationResponse;
import com.alvator.alvator.ble.packet.LoopRecordResponse;
import com.alvator.alvator.ble.packet.OEMNameResponse;
import com.alvator.alvator.ble.packet.PacketBase;
import com.alvator.alvator.ble.packet.RealTimeParameter0Response;
import com.alvator.alvator.ble.packet.RealTimeParameter1Response;
import com.alvator.alvator.ble.packet.UserParameterResponse;
import com.alvator.alvator.database.DeviceData;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class UpdateDataUtil {
    /**
     * Shared instance, created on the first getInstance call and reused for every later session.
     */
    private static UpdateDataUtil mUpdateDataUtil;

    private final BleMessage bleMessage = BleMessage.getInstance();
    /**
     * True when a row for the current MAC already existed; every updateUI save then writes to
     * ownData instead of deviceData.
     */
    private boolean isOwnData;
    /**
     * Row for a MAC with no saved record; the first save inserts it, and later saves in the same
     * session update that same object.
     */
    private DeviceData deviceData = new DeviceData();
    private DeviceData ownData = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the instance, so
     * the polling runnable runs on that thread.
     */
    public Handler updateDataUtilHandler = new Handler();
    public Runnable updateDataUtilRunnable;
    private String deviceMAC = null;
    /**
     * Stop flag: true means idle or stopped. UpdateData sets it false and remove sets it true, and
     * the runnable reposts itself only while it is false.
     */
    public boolean updateDataBoolean = true;

    /**
     * Starts a session. It selects the device, resets the once-only command map, opens the link,
     * then chooses the DB row to fill. An existing row for this MAC is updated in place. Otherwise
     * a new deviceData gets the MAC and capacity and is saved on the first response.
     */
    public void UpdateData(String deviceName, String MAC, int Capacity){
        // Cleared before the first post so that the runnable keeps rescheduling itself.
        updateDataBoolean = false;
        // Reset because the shared instance still holds the previous session's value; ownData may
        // also be left over, but it is ignored while this is false.
        isOwnData = false;
        MyBluetoothDevice myBluetoothDeviceTmp = new MyBluetoothDevice(deviceName, MAC);
        bleMessage.setCurrentDevice(myBluetoothDeviceTmp);
        // Every once-only command is requested again for this device until its reply arrives and
        // deleteOnceOnlyCmd removes it.
        bleMessage.initOnceOnlyCmdMap();
        bleMessage.startCommConn();
        deviceMAC = MAC;
        // If several rows share the MAC, only the first match is updated.
        List<DeviceData> dataList = LitePal.where("deviceMAC = ?", MAC).find(DeviceData.class);
        if(dataList.size() != 0){
            ownData = dataList.get(0);
            isOwnData = true;
        }else{
            // A fresh object for each new-device session, so no fields from an earlier device
            // carry into this row.
            deviceData = new DeviceData();
            deviceData.setDeviceMAC(MAC);
            deviceData.setRatedCapacity(Capacity);
        }
        updateDataUtilRunnable = new Runnable() {
            @Override
            public void run() {
                List<PacketBase> packBaseList = new ArrayList<>();
                PacketBase packBaseToSend;
                try {
                    // getNextPack chooses what to send; bleDo sends it and fills packBaseList with
                    // any replies.
                    packBaseToSend = bleMessage.getNextPack();
                    packBaseList.clear();
                    bleMessage.bleDo(packBaseToSend, packBaseList);  //这里就不停地发送和接受了
                    // Only the first reply is handled in each run; any further replies in the list
                    // are dropped.
                    if (!packBaseList.isEmpty() && myBluetoothDeviceTmp.getBleMAC().equals(MAC)){
                        PacketBase packBaseRecv = packBaseList.get(0);
                        if (packBaseRecv instanceof HardwareInformationResponse) {
                            HardwareInformationResponse m = (HardwareInformationResponse) packBaseRecv;
                            // Removing the command word from the once-only map stops it being
                            // requested again. Every branch does this except the binding reply.
                            bleMessage.deleteOnceOnlyCmd(m.getCmdWord());
                            updateUI(m);
                        } else if (packBaseRecv instanceof AbnormalStatisticsResponse) {
                            AbnormalStatisticsResponse m = (AbnormalStatisticsResponse) packBaseRecv;
                            bleMessage.deleteOnceOnlyCmd(m.getCmdWord());
                            updateUI(m);
                        } else if (packBaseRecv instanceof LoopRecordResponse) {
                            LoopRecordResponse m = (LoopRecordResponse) packBaseRecv;
                            bleMessage.deleteOnceOnlyCmd(m.getCmdWord());
                            updateUI(m);
                        } else if (packBaseRecv instanceof UserParameterResponse) {
                            UserParameterResponse m = (UserParameterResponse) packBaseRecv;
                            bleMessage.deleteOnceOnlyCmd(m.getCmdWord());
                            updateUI(m);
                        } else if (packBaseRecv instanceof RealTimeParameter0Response) {
                            RealTimeParameter0Response m = (RealTimeParameter0Response) packBaseRecv;
                            bleMessage.deleteOnceOnlyCmd(m.getCmdWord());
                            updateUI(m);
                        } else if (packBaseRecv instanceof RealTimeParameter1Response) {
                            RealTimeParameter1Response m = (RealTimeParameter1Response) packBaseRecv;
                            bleMessage.deleteOnceOnlyCmd(m.getCmdWord());
                            updateUI(m);
                        } else if (packBaseRecv instanceof BatteryOEMParametersResponse) {
                            BatteryOEMParametersResponse m = (BatteryOEMParametersResponse) packBaseRecv;
                            bleMessage.deleteOnceOnlyCmd(m.getCmdWord());
                            updateUI(m);
                        } else if (packBaseRecv instanceof OEMNameResponse) {
                            OEMNameResponse m = (OEMNameResponse) packBaseRecv;
                            bleMessage.deleteOnceOnlyCmd(m.getCmdWord());
                            updateUI(m);
                        } else if (packBaseRecv instanceof BindingRequestResponse) {
                            // Binding replies stay in the once-only map; their handler only checks
                            // whether the session can end.
                            BindingRequestResponse m = (BindingRequestResponse) packBaseRecv;
                            updateUI(m);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // remove() may have ended the session during this run
                if (!updateDataBoolean) {
                    updateDataUtilHandler.postDelayed(this,50);
                }
            }
        };
        // The first run starts at once; later runs follow about 50 ms after each run ends.
        updateDataUtilHandler.postDelayed(updateDataUtilRunnable, 0);

    }



    private void updateUI(HardwareInformationResponse m) {
        String version = m.getMainHardwareVersion() + "." + m.getSubHardwareVersion() + "."
                + m.getMainSoftwareVersion() + "." + m.getSubSoftwareVersion();
        String batteryType;

        switch (m.getBatteryType()) {
            case 0: //LiHv
                batteryType = "LiHv";
                break;
            case 1: //LiPo
                batteryType = "LiPo";
                break;
            case 2: //LiIon
                batteryType = "LiIon";
                break;
            case 3: //LiFe
                batteryType = "LiFe";
                break;
            case 4: //Pb
                batteryType = "Pb";
                break;
            case 5: //NiMh/Cd
                batteryType = "NiMh/Cd";
                break;
            case 6: //LiUhv
                batteryType = "LiUhv";
                break;
            default:
                batteryType = "";
                break;
        }
        //Save data to DB
        if(isOwnData){
            ownData.setMainHardwareVersion(version);
            ownData.setManufactureDate(m.getProductionDate());
            ownData.setBatteryType(batteryType + " " + m.getCells() + "S");
            ownData.setCells(m.getCells());
            ownData.save();
        }else {
            deviceData.setMainHardwareVersion(version);
            deviceData.setManufactureDate(m.getProductionDate());
            deviceData.setBatteryType(batteryType + " " + m.getCells() + "S");
            deviceData.setCells(m.getCells());
            deviceData.save();
        }
    }

    /**
     * The caller removes this reply from the once-only map; nothing from it is stored.
     */
    private void updateUI(RealTimeParameter0Response m) {

    }

    /**
     * Nothing from this reply is stored; its arrival queues an unbind request through
     * disconnectRequest.
     */
    private void updateUI(RealTimeParameter1Response m) {
        disconnectRequest();
    }

    private void updateUI(LoopRecordResponse m) {
    }

    /**
     * Copies the four user settings, recharging current, storage voltage, full-charge cut-off
     * voltage and self-discharge timing, into the session's row.
     */
    private void updateUI(UserParameterResponse m) {
        //Save data to DB
        if (isOwnData){
            ownData.setUserRechargingCurrent(m.getUserRechargingCurrent());
            ownData.setUserStorageVoltage(m.getUserStorageVoltage());
            ownData.setUserFullChargeVoltage(m.getUserFullChargeCutOffVoltage());
            ownData.setUserSelfDischargeTiming(m.getUserSelfDischargeTiming());
            ownData.save();
        }else {
            deviceData.setUserRechargingCurrent(m.getUserRechargingCurrent());
            deviceData.setUserStorageVoltage(m.getUserStorageVoltage());
            deviceData.setUserFullChargeVoltage(m.getUserFullChargeCutOffVoltage());
            deviceData.setUserSelfDischargeTiming(m.getUserSelfDischargeTiming());
            deviceData.save();
        }
    }

    /**
     * The over-discharge value is divided by 1000, formatted through MathUtil.voltage and given a
     * "V" suffix, so 3000 becomes 3.0 before formatting. The other voltages and both rates are
     * stored unchanged.
     */
    private void updateUI(BatteryOEMParametersResponse m) {
        //Save data to DB
        if (isOwnData){
            ownData.setOverDischargeVoltage(MathUtil.voltage.format((double) m.getSingleCoreOverDischargeVoltage() / 1000) + "V");
            ownData.setDischargeVoltage(m.getSingleCoreDischargeVoltage());
            ownData.setFullChargeVoltage(m.getSingleCoreFullChargingVoltage());
            ownData.setStorageVoltage(m.getSingleCoreStorageVoltage());
            ownData.setChargingRate(m.getChargingRate());
            ownData.setDischargingRate(m.getDischargingRate());
            ownData.save();
        }else {
            deviceData.setOverDischargeVoltage(MathUtil.voltage.format((double) m.getSingleCoreOverDischargeVoltage() / 1000) + "V");
            deviceData.setDischargeVoltage(m.getSingleCoreDischargeVoltage());
            deviceData.setFullChargeVoltage(m.getSingleCoreFullChargingVoltage());
            deviceData.setStorageVoltage(m.getSingleCoreStorageVoltage());
            deviceData.setChargingRate(m.getChargingRate());
            deviceData.setDischargingRate(m.getDischargingRate());
            deviceData.save();
        }
    }

    /**
     * Stores the cycle count as text with "cyc" appended, e.g. 120 becomes "120cyc".
     */
    private void updateUI(AbnormalStatisticsResponse m) {
        //Save data to DB
        if(isOwnData){
            ownData.setCycles(m.getBatteryCycles() + "cyc");
            ownData.save();
        }else {
            deviceData.setCycles(m.getBatteryCycles() + "cyc");
            deviceData.save();
        }
    }

    /**
     * The OEM string from the device becomes the row's brand.
     */
    private void updateUI(OEMNameResponse m) {
        //Save data to DB
        if (isOwnData){
            ownData.setBrand(m.getOEMString());
            ownData.save();
        }else {
            deviceData.setBrand(m.getOEMString());
            deviceData.save();
        }

    }

    /**
     * Ends the session only when the binding reply has a false status and the once-only map is
     * empty, meaning every once-only reply has come in; otherwise polling continues.
     */
    private void updateUI(final BindingRequestResponse m) {
        if(m.getStatus() == false){
            if (bleMessage.mPackCmdOnceOnlyMap.size() == 0) {
                remove();
            }
        }
    }

    /**
     * Sets the stop flag first, so a run already in progress does not repost itself. Then it
     * disconnects, empties the user and once-only queues, and cancels any pending run.
     */
    public void remove() {
        updateDataBoolean = true;
        bleMessage.disConnectDevice();
        bleMessage.clearPackCmdUserList();
        bleMessage.mPackCmdOnceOnlyMap.clear();
        updateDataUtilHandler.removeCallbacks(updateDataUtilRunnable);
    }

    /**
     * Builds a BindRequest for the session MAC with binding status 0 and queues it as a user
     * packet.
     */
    private void disconnectRequest() {
        BindRequest request = new BindRequest();
        request.setBleMAC(deviceMAC);
        request.setBindingStatus(0);
        bleMessage.putPackBaseUser(request);
    }


    /**
     * One instance keeps the handler, flags and rows across sessions, so UpdateData must reset
     * per-session state itself.
     */
    public static UpdateDataUtil getInstance() {
        if(mUpdateDataUtil == null){
            mUpdateDataUtil = new UpdateDataUtil();
        }
        return mUpdateDataUtil;
    }
}
