package com.zenvinor.gamecenter_cn;

/**
 * Senders and receivers must use this exact permission string.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission required to be declared in an app which wishes to handle payment broadcast.
         */
        public static final String PAYMENT_BROADCAST_PERMISSION = "com.your.domain.PAYMENT_BROADCAST_PERMISSION";
    }
}
