package com.alvator.alvator.ota573.ch573.ota.exception;

/**
 * 自定义CH573OTA升级异常
 */
public class CH573OTAException extends Exception {
    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public CH573OTAException(String message) {
        // Carries only a message; no cause is chained.
        super(message);
    }

}
