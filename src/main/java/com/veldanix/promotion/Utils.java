package com.veldanix.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import java.util.ArrayList;

public class Utils {

    public static boolean isAllTrue(ArrayList<Switch> switches) {
        for (Switch toggle : switches) {
            if (!toggle.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public static void savePlayerPreference(Context context, String key, boolean value) {
        preferences(context).putBoolean(key, value).commit();
    }

    public static void savePlayerPreference(Context context, String key, int value) {
        preferences(context).putInt(key, value).commit();
    }

    // The same preferences that PopUpActivity.FetchToggles reads, so the next pop-up starts from them.
    private static SharedPreferences.Editor preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + ".promotion", Context.MODE_PRIVATE).edit();
    }
}
