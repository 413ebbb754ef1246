/*
 * Provides keyboard, database-copy and number-check helpers through a single eagerly created
 * instance returned by getInstance; none of the methods keeps state between calls.
 */
package com.lanrodor.commons.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class TenoUtilities {

    private static final TenoUtilities ourInstance = new TenoUtilities();

    public static TenoUtilities getInstance() {
        return ourInstance;
    }

    private TenoUtilities() {
    }

    public void hideSoftKeyboard(AppCompatActivity cxt) {
        // When no view has focus, getCurrentFocus returns null, and the resulting exception, like
        // any other here, is caught and ignored, so the call does nothing.
        try {
            InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(cxt.getCurrentFocus().getWindowToken(), 0);

        } catch (Exception e) {

        }
    }


    /**
     * This method is used for hiding soft keyboard
     *
     * @param editText view holding the focus
     * @param ctx      context of view
     */
    public void hideSoftKeyboard(View editText, Context ctx) {
        // A null view skips the call instead of failing, but ctx must be non-null whenever a view
        // is passed.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * This method shows the soft keyboard for the given view
     *
     * @param v   view to receive the input
     * @param cxt context of view
     */
    public void showSoftKeyboard(View v, Context cxt) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    public void copyDatabaseToSDCard(Context cxt) {

        try {
            String packageName = cxt.getPackageName();

            // Path of the app's private database file, built from the package name of the given
            // context.
            String currentDBPath = "/data/data/" + packageName + "/databases/TENO_DB.db";
            File currentDB = new File(currentDBPath);


            File backupDB = new File(Helper.getApplicationDirectoryPath() + File.separator + "teno.db");

            // Creates an empty backup file even when the source database is absent; any exception,
            // such as a missing target directory, is printed and swallowed.
            backupDB.createNewFile();
            if (currentDB.exists()) {
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                // Copies src.size() bytes starting at position 0; FileOutputStream has already
                // truncated the target, so an older backup is replaced.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isNumeric(String userInput) {
        // Accepts one or more digits with an optional dot followed by one or two digits: "12",
        // "12.5" and "12.50" match, while "12.505", ".5", "-3" and "" do not. A null input throws
        // NullPointerException.
        return userInput.matches("[0-9]+(\\.[0-9][0-9]?)?");
    }
}
