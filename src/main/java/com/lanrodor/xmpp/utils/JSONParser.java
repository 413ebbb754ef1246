package com.lanrodor.xmpp.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;

import java.lang.reflect.Type;

public class JSONParser {

    /**
     * Make JSON string to Class object
     *
     * @param jsonString API response in string
     * @param classType  Class type to be deserialize with Json string
     * @param <T>        Class model / type
     * @return Deserialized object of Json string else Null
     */
    public static <T> T getFromJSON(String jsonString, Class<T> classType) {
        return getFromJSON(jsonString, classType, false);
    }

    public static <T> T getFromJSON(String jsonString, Class<T> classType, boolean isExludeNonExposed) {

        T object = null;
        try {

            if (isExludeNonExposed) {

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.excludeFieldsWithoutExposeAnnotation(); //only fields annotated with @Expose
                Gson gson = gsonBuilder.create();
                object = gson.fromJson(jsonString, classType);


            } else {
                Gson gson = new Gson();
                object = gson.fromJson(jsonString, classType);
            }

        } catch (Exception e) {

            ErrorReportProvider.logError(e);
        }

        return object;
    }

    /**
     * Make JSON string to parameterized Object
     *
     * @param jsonString API response in string
     * @param type       Class type to be deserialize with Json string send type constant
     * @param <T>        Class model / type
     * @return Deserialized object of Json string else Null
     */

    public static <T> T getFromJSON(String jsonString, Type type) {
        return getFromJSON(jsonString, type, false);
    }

    /**
     * Same as the Class form, for generic types such as parameterised lists.
     */
    public static <T> T getFromJSON(String jsonString, Type type, boolean isExludeNonExposed) {

        T object = null;
        try {

            if (isExludeNonExposed) {

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.excludeFieldsWithoutExposeAnnotation(); //only fields annotated with @Expose
                Gson gson = gsonBuilder.create();
                object = gson.fromJson(jsonString, type);


            } else {
                Gson gson = new Gson();
                object = gson.fromJson(jsonString, type);
            }

        } catch (Exception e) {

            ErrorReportProvider.logError(e);
        }

        return object;
    }

    /**
     * Make Object to JSON string
     *
     * @param object Class model / type
     * @return JSON string version of the model
     */
    public static String getToJSON(Object object) {
        return getToJSON(object, false);
    }

    /**
     * Errors are swallowed and give null; a null object gives the text "null". Without the flag
     * all non-transient fields are written.
     */
    public static String getToJSON(Object object, boolean isExludeNonExposed) {
        String jsonString = null;
        try {

            if (isExludeNonExposed) {

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.excludeFieldsWithoutExposeAnnotation(); //only fields annotated with @Expose
                Gson gson = gsonBuilder.create();
                jsonString = gson.toJson(object);


            } else {
                Gson gson = new Gson();
                jsonString = gson.toJson(object);
            }
        } catch (Exception e) {
            // conversion failure yields null
        }
        return jsonString;
    }

    public static JsonElement toJsonElement(Object object) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation(); //only fields annotated with @Expose
        Gson gson = gsonBuilder.create();

        return gson.toJsonTree(object);

    }

    public static <T> T fromJsonElement(JsonElement jsonElement, Type type) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation(); //only fields annotated with @Expose
        Gson gson = gsonBuilder.create();

        return gson.fromJson(jsonElement, type);

    }
}
