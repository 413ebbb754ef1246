/*
 * Typed get and set wrappers that keep every setting under one AndroidMap group named by
 * CONFIG_FILE, so keys of all value types share a single namespace.
 */
package com.lanrodor.util;

public class ConfigSettings {

	private static final String CONFIG_FILE = "configFile";
	private static AndroidMap map = new AndroidMap();

	public static boolean contains(String key) {
		return map.containsKey(CONFIG_FILE, key);
	}

	public static void setValue(String Key, String Value) {
		map.put(CONFIG_FILE, Key, Value);
	}

	public static String getValue(String Key) {
		return ((String) map.get(CONFIG_FILE, Key, String.class));

	}

	/**
	 * The boxed value is unboxed, so a null Value throws NullPointerException; the Boolean and
	 * Integer setters behave the same way.
	 */
	public static void setLongValue(String Key, Long Value) {
		map.put(CONFIG_FILE, Key, Value.longValue());

	}

	public static Long getLongValue(String Key) {
		return ((Long) map.get(CONFIG_FILE, Key, Long.class));
	}

	public static void setBooleanValue(String Key, Boolean Value) {
		map.put(CONFIG_FILE, Key, Value.booleanValue());

	}

	public static Boolean getBooleanValue(String Key) {
		return ((Boolean) map.get(CONFIG_FILE, Key, Boolean.class));
	}

	public static Integer getIntValue(String key) {
		return ((Integer) map.get(CONFIG_FILE, key, Integer.class));
	}

	public static void setIntegervalue(String Key, Integer Value) {
		map.put(CONFIG_FILE, Key, Value.intValue());

	}
}
