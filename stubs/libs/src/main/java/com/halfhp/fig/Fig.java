// Stand-in for Fig (com.halfhp.fig:figlib, which androidplot needs at run time; not served here): sets an object's
// properties from "path.to.property" = "value" pairs, as androidplot's charts and formatters ask it to.
package com.halfhp.fig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Applies configuration pairs through the object's getters (each path step) and setters (the last step). */
public final class Fig {
    private Fig() {
    }

    /** The attributes of the XML resource's root element, as pairs. */
    public static void configure(Context context, Object target, int xmlId) throws FigException {
        HashMap<String, String> params = new HashMap<>();
        try (XmlResourceParser xml = context.getResources().getXml(xmlId)) {
            while (xml.next() != XmlResourceParser.START_TAG) {
                if (xml.getEventType() == XmlResourceParser.END_DOCUMENT) return;
            }
            for (int i = 0; i < xml.getAttributeCount(); i++) params.put(xml.getAttributeName(i), xml.getAttributeValue(i));
        } catch (Exception e) {
            throw new FigException("cannot read configuration " + xmlId, e);
        }
        configure(context, target, params);
    }

    public static void configure(Context context, Object target, HashMap<String, String> params) throws FigException {
        for (Map.Entry<String, String> e : params.entrySet()) {
            try {
                String[] path = e.getKey().split("\\.");
                Object on = target;
                for (int i = 0; i < path.length - 1; i++) on = method(on, "get" + cap(path[i]), 0).invoke(on);
                Method setter = method(on, "set" + cap(path[path.length - 1]), 1);
                setter.invoke(on, value(context, setter.getParameterTypes()[0], e.getValue()));
            } catch (Exception ex) {
                throw new FigException("cannot apply " + e.getKey() + "=" + e.getValue(), ex);
            }
        }
    }

    private static Method method(Object on, String name, int params) throws NoSuchMethodException {
        for (Method m : on.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == params) return m;
        }
        throw new NoSuchMethodException(on.getClass().getName() + "." + name);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object value(Context context, Class<?> type, String text) {
        if (type == String.class) return text;
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
        // This stub only cuts a trailing unit off: "10dp" gives 10 pixels here, where Fig converts
        // dimension units to pixels by the display's density.
        if (type == float.class || type == Float.class) return Float.parseFloat(text.replaceAll("[a-z]+$", ""));
        if (type == int.class || type == Integer.class) {
            if (text.startsWith("#")) return Color.parseColor(text);
            if (text.startsWith("@")) return context.getResources().getIdentifier(text.substring(1), null, context.getPackageName());
            return Integer.parseInt(text);
        }
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, text);
        throw new IllegalArgumentException("no conversion to " + type.getName());
    }

    private static String cap(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
