/*
 * Holds the BLE UUID strings: two service and write-characteristic pairs, and the standard 0x2902
 * client characteristic configuration descriptor.
 */
package com.alvator.alvator.ble;

public class BleConstant {
  public final static String UUID_BLE_SERVICE_BA00 = "0000ba00-0000-1000-8000-00805f9b34fb";
  public final static String UUID_BLE_WRITE_BA01 = "0000ba01-0000-1000-8000-00805f9b34fb";
  public final static String UUID_BLE_SERVICE_BAA0 = "0000baa0-0000-1000-8000-00805f9b34fb";
  public final static String UUID_BLE_WRITE_BAA1 = "0000baa1-0000-1000-8000-00805f9b34fb";
  /**
   * Writing this descriptor is how a peripheral's notifications are enabled.
   */
  public final static String UUID_BLE_CHANNEL_NOTIFY = "00002902-0000-1000-8000-00805f9b34fb";
}
