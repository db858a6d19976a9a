package com.alvator.alvator.ota573.exception;

/**
 * A Bluetooth link to a pack could not be made or ended (CH573OTAManager.connect, disconnect).
 */
public class BLELibException extends Exception {
    public BLELibException(String message) {
        super(message);
    }
}
