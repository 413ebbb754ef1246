/*
 * Lists the leaderboard scopes in tab order. Each constant carries its tab position and the label
 * used for the tab title and in the "Your … Rank" text.
 */
package com.lanrodor.prime.ait.leaderboard;

public enum AitResultTabs {
    ALL_INDIA(0, "All India"),
    STATE(1, "State"),
    CITY(2, "City"),
    SCHOOL(3, "School");

    private final int orderInTab;
    private final String value;

    AitResultTabs(int orderInTab, String value) {
        this.orderInTab = orderInTab;
        this.value = value;
    }

    public int getOrderInTab() {
        return orderInTab;
    }
    public String getValue() {
        return value;
    }

    /**
     * This is a linear scan over the constants, returning null for an orderId with no match, such
     * as 4 or -1.
     */
    public static AitResultTabs getTabByOrderId(int orderId) {
        AitResultTabs[] tabs = AitResultTabs.values();
        for(int i = 0; i < tabs.length; i++) {
            if(tabs[i].getOrderInTab() == orderId) {
                return tabs[i];
            }
        }
        return null;
    }
}
