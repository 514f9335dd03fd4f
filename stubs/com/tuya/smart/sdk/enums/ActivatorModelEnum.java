/*
 * Stand-in for the Tuya smart SDK (com.tuya.smart, EZ pairing part): the pairing modes: EZ (SmartConfig-like
 * broadcast) and AP (phone joins the device's hotspot).
 */
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    TY_EZ,
    TY_AP
}
