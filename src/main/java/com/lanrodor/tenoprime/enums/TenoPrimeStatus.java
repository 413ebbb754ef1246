/*
 * Nine membership display states, each carrying a string equal to its constant name, plus two
 * static mappers that fold those states into coarser labels for two different consumers. Both
 * mappers are pure switches with no shared state, so they can be called in any order.
 */
package com.lanrodor.tenoprime.enums;

public enum TenoPrimeStatus {
    NOT_USER("NOT_USER"),
    START_FREE_TRIAL("START_FREE_TRIAL"),
    FREE_TRIAL_IN_PROGRESS("FREE_TRIAL_IN_PROGRESS"),
    FREE_TRIAL_ENDS_IN("FREE_TRIAL_ENDS_IN"),
    FREE_TRIAL_EXPIRED("FREE_TRIAL_EXPIRED"),
    MEMBERSHIP_IN_PROGRESS("MEMBERSHIP_IN_PROGRESS"),
    MEMBERSHIP_ENDS_IN("MEMBERSHIP_ENDS_IN"),
    MEMBERSHIP_EXPIRED("MEMBERSHIP_EXPIRED"),
    TRANSACTION_IN_PROGRESS("TRANSACTION_IN_PROGRESS");

    /**
     * Holds the same text as name(); renaming a constant without changing its argument would make
     * the two differ.
     */
    public final String value;
    TenoPrimeStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Folds the nine states into six labels, e.g. FREE_TRIAL_ENDS_IN becomes FREE_TRIAL; a null
     * argument throws NullPointerException from the switch.
     */
    public static String getStatusForReact(TenoPrimeStatus primeStatus) {
        switch (primeStatus) {
            case NOT_USER:
            case START_FREE_TRIAL:
                return "NOT_USER";
            case FREE_TRIAL_IN_PROGRESS:
            case FREE_TRIAL_ENDS_IN:
                return "FREE_TRIAL";
            case FREE_TRIAL_EXPIRED:
                return "FREE_TRIAL_EXPIRED";
            case MEMBERSHIP_IN_PROGRESS:
            case MEMBERSHIP_ENDS_IN:
                return "ACTIVE";
            case MEMBERSHIP_EXPIRED:
                return "EXPIRED";
            case TRANSACTION_IN_PROGRESS:
                return "TRANSACTION_IN_PROGRESS";
            default:
                // Handle unknown or default case
                return null;
        }

    }

    /**
     * Unlike the React mapping, NOT_USER has no case here, so it reaches default and returns null,
     * while START_FREE_TRIAL maps to None.
     */
    public static String getStatusForCleverTap(TenoPrimeStatus primeStatus){
        switch (primeStatus){
            case START_FREE_TRIAL:
                return "None";
            case FREE_TRIAL_IN_PROGRESS:
            case FREE_TRIAL_ENDS_IN:
                return "Free Trial";
            case FREE_TRIAL_EXPIRED:
                return "Free Expired";
            case MEMBERSHIP_IN_PROGRESS:
            case MEMBERSHIP_ENDS_IN:
                return "Prime Active";
            case MEMBERSHIP_EXPIRED:
                return "Prime Expired";
            case TRANSACTION_IN_PROGRESS:
                return "TRANSACTION_IN_PROGRESS";
            default:
                // Handle unknown or default case
                return null;
        }
    }

}
