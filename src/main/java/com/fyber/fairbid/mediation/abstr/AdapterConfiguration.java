package com.fyber.fairbid.mediation.abstr;

import java.util.Map;

/**
 * The settings of one network, as the loader hands them to the adapter's start.
 */
public class AdapterConfiguration {

    private final Map<String, String> values;

    public AdapterConfiguration(Map<String, String> values) {
        this.values = values;
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
