/*
 * Three constants naming trackers: app, global and ecommerce.
 */
package com.prirolor.core.enums;

public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
