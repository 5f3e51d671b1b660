package com.lanvira.android.viewer.model;

/**
 * Status of a FEPU event; the event list codes them 0 to 2 in this order after Unknown.
 */
public enum FepuEventStatus {
    Unknown,
    Pending,
    New,
    Complete
}
