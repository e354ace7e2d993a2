package com.veldanix.promotion;

import android.content.Context;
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

    // Saved where PopUpActivity.FetchToggles reads, so the next pop-up starts from them.
    public static void savePlayerPreference(Context context, String key, boolean value) {
        context.getSharedPreferences(context.getPackageName() + ".promotion", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    public static void savePlayerPreference(Context context, String key, int value) {
        context.getSharedPreferences(context.getPackageName() + ".promotion", Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }
}
