package com.fyber.fairbid.internal;

public class Utils {

    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static class ClockHelper {
    }
}
