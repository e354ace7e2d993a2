package com.fyber.fairbid.internal.utils;

public class DeviceUtils {
}
