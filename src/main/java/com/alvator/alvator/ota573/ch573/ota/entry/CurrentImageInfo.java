package com.alvator.alvator.ota573.ch573.ota.entry;

import com.alvator.alvator.ble.BootInfoModel;

/**
 * The boot info of the image a pack runs now, as CH573OTAManager.connect reads it from BAA1
 * (type, offset, erase block size, 0x85 support, appID): the same record as BootInfoModel.
 */
public class CurrentImageInfo extends BootInfoModel {
}
