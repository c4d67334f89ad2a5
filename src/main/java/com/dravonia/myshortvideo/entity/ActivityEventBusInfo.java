/*
 * Type built from an int code; it declares no fields.
 */
package com.dravonia.myshortvideo.entity;

public class ActivityEventBusInfo {

    public ActivityEventBusInfo(int code) {
    }
}
