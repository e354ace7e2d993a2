package com.veldanix.promotion;

import com.google.gson.Gson;
import com.veldanix.promotion.Dto.PopUpWindowDto;

/**
 * Keeps the pop-up settings that the host hands in as JSON, keyed by the Dto field names.
 */
public class GdprHelper {
    private static final GdprHelper instance = new GdprHelper();
    private String popUpWindowJson;

    public static GdprHelper getInstance() {
        return instance;
    }

    public void setPopUpWindow(String json) {
        popUpWindowJson = json;
    }

    public PopUpWindowDto getPopUpWindow() {
        return new Gson().fromJson(popUpWindowJson, PopUpWindowDto.class);
    }
}
