/*
 * A map of strings, read either directly by key or through a string resource that names the key.
 */
package com.zalralor.models;

import com.zalralor.helpers.App;

import java.util.HashMap;

/**
 * One item of the app's data: values by key name.
 */
public class DataRow extends HashMap<String, String> {
    /**
     * The value under the key name that the string resource holds; null when there is none.
     */
    public String getValue(int keyRes) {
        return get(App.get().getString(keyRes));
    }
}
