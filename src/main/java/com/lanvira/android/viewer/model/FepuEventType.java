package com.lanvira.android.viewer.model;

/**
 * Type of a FEPU event; the event list codes them 1 to 6 in this order after Unknown.
 */
public enum FepuEventType {
    Unknown,
    Alarm,
    VMD,
    System,
    Network,
    Onvif,
    Bookmark
}
