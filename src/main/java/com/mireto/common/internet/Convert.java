package com.mireto.common.internet;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON to objects with Gson.
 */
public class Convert {
    private static final Gson gson = new Gson();

    /**
     * @return the object, or null when the text is empty or not JSON of that shape
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A JSON array as a list, e.g. jsonToList(json, GradeModel[].class).
     *
     * @return the elements; an empty list when the text is empty or not such an array
     */
    public static <T> List<T> jsonToList(String json, Class<T[]> type) {
        T[] array = fromJson(json, type);
        if (array == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(array));
    }
}
