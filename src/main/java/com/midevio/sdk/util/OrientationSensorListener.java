package com.midevio.sdk.util;

/**
 * Type of BaseGameSDKManager.listener, next to its SensorManager and Sensor fields. Nothing in the
 * SDK creates or registers one.
 */
public class OrientationSensorListener {
}
