/*
 * Application settings stored in one SharedPreferences file, "configFile", through a single shared
 * AndroidMap. Generic setters and getters take any key, while the named accessors fix their own
 * keys. Some accessors are static and others are instance methods reached through getInstance().
 * Both kinds read and write the same file, so clear() wipes every value either kind stored.
 * Missing keys come back as AndroidMap's defaults rather than null, except for strings.
 */
package com.lanrodor.commons.sharedpreferences;

public class ConfigSettings {
	/**
	 * Preferences file holding the app settings
	 */
	private final static String CONFIG_FILE = "configFile";

	/**
	 * The static initializer creates both objects when the class loads, so getInstance never
	 * returns null.
	 */
	private final static AndroidMap map;
	private final static ConfigSettings configSettings;

	static {
		map = new AndroidMap();
		configSettings = new ConfigSettings();
	}

	public static ConfigSettings getInstance() {
		return configSettings;
	}

	/**
	 * to check whether a key is available in the set
	 */

	public static boolean contains(String Key) {
		return map.containsKey(CONFIG_FILE, Key);
	}

	/**
	 * to set a string value into the set
	 */

	public static void setValue(String Key, String Value) {
		map.put(CONFIG_FILE, Key, Value);
	}

	/**
	 * to get a string value by using key, from the set
	 */

	public static String getValue(String Key) {
		return (String) map.get(CONFIG_FILE, Key, String.class);
	}

	/**
	 * to set a long value into the set
	 */

	public static void setLongValue(String Key, Long Value) {
		// The Long argument is unboxed to select the long overload of put, so a null value throws
		// NullPointerException.
		map.put(CONFIG_FILE, Key, Value);
	}

	/**
	 * to get a long value by using key, from the set
	 */

	public static Long getLongValue(String Key) {
		// An absent key yields -1, not null, so a null check cannot detect a missing value.
		return (Long) map.get(CONFIG_FILE, Key, Long.class);
	}

	/**
	 * to set a boolean value into the set
	 */

	public static void setBooleanValue(String Key, Boolean Value) {
		// Unboxed to pick the boolean overload; a null Value throws NullPointerException.
		map.put(CONFIG_FILE, Key, Value);
	}

	/**
	 * to get a boolean value by using key, from the set
	 */

	public static Boolean getBooleanValue(String Key) {
		// An absent key yields false, not null.
		return (Boolean) map.get(CONFIG_FILE, Key, Boolean.class);
	}

	public static Integer getIntValue(String key) {
		return (Integer) map.get(CONFIG_FILE, key, Integer.class);
	}

	public static void setIntegervalue(String Key, Integer Value) {
		// Unboxed to pick the int overload; a null Value throws NullPointerException.
		map.put(CONFIG_FILE, Key, Value);
	}

	public static void setIsFirstUserGroupSyncCompleted(boolean isFirstSyncCompleted) {
		map.put(CONFIG_FILE, "isFirstUserGroupSyncCompleted", isFirstSyncCompleted);
	}

	public static Boolean getIsFirstUserGroupSyncCompleted() {
		return (Boolean) map.get(CONFIG_FILE,"isFirstUserGroupSyncCompleted", Boolean.class);
	}

	public static void setInterestedInPaymentShown(boolean isShown){
		map.put(CONFIG_FILE, "isInterestedInPaymentShown", isShown);
	}

	public static Boolean isInterestedInPaymentShown(){
		return (Boolean) map.get(CONFIG_FILE,"isInterestedInPaymentShown", Boolean.class);
	}

	public void setLastDiarySyncTime(Long Value) {
		map.put(CONFIG_FILE, "lastDiarySyncTime", Value);
	}

	public Long getLastDiarySyncTime() {
		return (Long) map.get(CONFIG_FILE, "lastDiarySyncTime", Long.class);
	}

	/**
	 * To set the version number of home screen ui
	 * 
	 * @param versionNumber
	 * */
	public void setHomeVersion(int versionNumber) {
		map.put(CONFIG_FILE, "versionNumber", versionNumber);
	}

	/**
	 * To get the version number of home screen ui
	 * 
	 * @return int versionNumber
	 * */
	public int getHomeVersion() {
		// The Integer from get is unboxed to int; an unset version reads as -1 instead of failing
		// on null.
		return (Integer) map.get(CONFIG_FILE, "versionNumber", Integer.class);
	}

	public void setNewHomeVersion(int versionNumber) {
		map.put(CONFIG_FILE, "newHomeVersionNumber", versionNumber);
	}

	public int getNewHomeVersion() {
		return (Integer) map.get(CONFIG_FILE, "newHomeVersionNumber", Integer.class);
	}

	public void setPrincipalDashboardVersion(int versionNumber) {
		map.put(CONFIG_FILE, "principalDashboardVersionNumber", versionNumber);
	}

	public int getPrincipalDashboardVersion() {
		return (Integer) map.get(CONFIG_FILE, "principalDashboardVersionNumber", Integer.class);
	}

	public void setSchoolManagementVersionNumber(int versionNumber) {
		map.put(CONFIG_FILE, "schoolManagementVersionNumber", versionNumber);
	}

	public int getSchoolManagementVersionNumber() {
		return (Integer) map.get(CONFIG_FILE, "schoolManagementVersionNumber", Integer.class);
	}

	public static void setIsBannerClosedByUser(boolean mIsClosedByUser) {
		map.put(CONFIG_FILE, "isBannerClosedByUser", mIsClosedByUser);
	}
	
	public static boolean getIsBannerClosedByUser() {
		// getValue returns false for an absent key, so unboxing never meets null and an unset flag
		// reads as false.
		return map.getValue(CONFIG_FILE, "isBannerClosedByUser", Boolean.class);
	}
	
	public void setIsUserInvited(boolean value) {
		map.put(CONFIG_FILE, "isUserInvited", value);
	}

	public boolean isUserInvited() {
		return map.getValue(CONFIG_FILE, "isUserInvited", Boolean.class);
	}

	public void removeIsUserInvited() {
		// After removal, isUserInvited() reads false, the same as a flag that was never set.
		map.remove(CONFIG_FILE, "isUserInvited");
	}

	public void clear() {
		// Clears every key in the settings file, including those written through the static
		// methods.
		map.clear(CONFIG_FILE);
	}
	
	public void setIsRefreshAccount(boolean isRefresh) {
		map.put(CONFIG_FILE, "isRefreshAccount", isRefresh);
	}
	
	public boolean getIsRefreshAccount() {
		return map.getValue(CONFIG_FILE, "isRefreshAccount", Boolean.class);
	}

	public void setIsTokenSavedToNewSystem(boolean isTokenSaved) {
		map.put(CONFIG_FILE, "isTokenSavedInNewSystem", isTokenSaved);
	}

	public boolean getIsTokenSavedToNewSystem() {
		return map.getValue(CONFIG_FILE, "isTokenSavedInNewSystem", Boolean.class);
	}

	public void setIsSendMessageAllowed(boolean isSendMessageAllowed) {
		map.put(CONFIG_FILE, "isSendMessageAllowed", isSendMessageAllowed);
	}

	public boolean getIsSendMessageAllowed() {
		return map.getValue(CONFIG_FILE, "isSendMessageAllowed", Boolean.class);
	}

	public void setIsVideoAllowed(boolean isVideoAllowed) {
		map.put(CONFIG_FILE, "isVideoAllowed", isVideoAllowed);
	}

	public boolean getIsVideoAllowed() {
		return map.getValue(CONFIG_FILE, "isVideoAllowed", Boolean.class);
	}

	public void setIsBusTrackingAllowed(boolean isBusTrackingAllowed) {
		map.put(CONFIG_FILE, "isBusTrackingAllowed", isBusTrackingAllowed);
	}

	public boolean getBusTrackingAllowed() {
		return map.getValue(CONFIG_FILE, "isBusTrackingAllowed", Boolean.class);
	}

	public void setIsWorksheetAllowed(boolean isWorksheetAllowed) {
		map.put(CONFIG_FILE, "isWorksheetAllowed", isWorksheetAllowed);
	}

	public boolean getIsWorksheetAllowed() {
		return map.getValue(CONFIG_FILE, "isWorksheetAllowed", Boolean.class);
	}

	public String getSchoolLogoFileName() {
		// Returns null when no logo file name has been stored.
		return map.getValue(CONFIG_FILE, "schoolLogoFileName", String.class);
	}

	public void setSchoolLogoFileName(String mFileName) {
		map.put(CONFIG_FILE, "schoolLogoFileName", mFileName);
	}

}
