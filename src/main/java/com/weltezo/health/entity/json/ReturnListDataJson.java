package com.weltezo.health.entity.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Server reply whose data is a list.
 */
public class ReturnListDataJson<T> extends ReturnDataBaseJson {
    public List<T> data;

    public static <T> ReturnListDataJson<T> fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ReturnListDataJson.class, clazz).getType());
    }
}
