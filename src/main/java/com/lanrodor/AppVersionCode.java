/*
 * Parses a version string split on a chosen delimiter into an int array, prints it back in the
 * same form, and compares two parsed versions. The constructor fills the package-visible parts
 * array, and the two static methods read that array directly. Both static methods therefore expect
 * objects built by the constructor, and the delimiter given to toString need not be the one used
 * for parsing.
 */
package com.lanrodor;

import java.util.regex.Pattern;

public class AppVersionCode {

    int parts[];

    public AppVersionCode(String version, char delimCharSeparatedVals) {

        // Pattern.quote makes the delimiter literal, so '.' splits only on dots. String.split
        // drops trailing empty pieces, so "1.2." gives two parts, while "1..2" gives an empty
        // middle piece that becomes 0.
        String[] partTexts = version.split(Pattern.quote(String.valueOf(delimCharSeparatedVals)));

        parts = new int[partTexts.length];

        for (int i = 0; i < partTexts.length; i++) {

            // missing parts count as zero
            String partText = partTexts[i] == null || partTexts[i].isEmpty() ? "0" : partTexts[i];
            // Text that is not a whole number, such as "1a", makes parseInt throw
            // NumberFormatException out of the constructor.
            parts[i] = Integer.parseInt(partText);
        }
    }

    public static String toString(AppVersionCode av, char delimCharSeparatedVals) {

        String s = "";

        for (int i = 0; i < av.parts.length; i++) {
            s += av.parts[i];

            if ((i + 1) < av.parts.length) {
                s += delimCharSeparatedVals;
            }
        }
        return s;
    }

    public static boolean greaterThanEquals(AppVersionCode ver1, AppVersionCode ver2) {

        // parts are compared in order, first part most significant; versions with a different number of parts are never greater or equal
        if (ver1.parts.length == ver2.parts.length) {

            for (int i = 0; i < ver1.parts.length; i++) {
                if (ver1.parts[i] != ver2.parts[i]) {
                    return ver1.parts[i] > ver2.parts[i];
                }
            }

            // Every part matched, so equal versions count as greater-or-equal.
            return true;

        } else {
            return false;
        }

    }

    public static void main(String args[]) {

        AppVersionCode first = new AppVersionCode("8.7.8.0", '.');
        AppVersionCode second = new AppVersionCode("8.8.7.0", '.');

        System.out.println(AppVersionCode.toString(first, '.'));
        System.out.println(AppVersionCode.toString(second, '.'));

        // 8.7.8.0 against 8.8.7.0, so this prints false.
        System.out.println(AppVersionCode.greaterThanEquals(first, second));
    }

}
