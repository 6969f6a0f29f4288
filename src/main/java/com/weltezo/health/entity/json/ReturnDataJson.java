package com.weltezo.health.entity.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Server reply whose data is one object.
 */
public class ReturnDataJson<T> extends ReturnDataBaseJson {
    public T data;

    public static <T> ReturnDataJson<T> fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ReturnDataJson.class, clazz).getType());
    }
}
