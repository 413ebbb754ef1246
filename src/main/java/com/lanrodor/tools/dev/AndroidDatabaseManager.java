/*
 * Builds its layout in code: the table list takes the top third of the screen and the row text the
 * bottom two thirds, from height 0 with weights 1 and 2. Table names are read once in onCreate.
 * Each tap runs a full SELECT on the tapped table and replaces the text below with what describe
 * returns.
 */
package com.lanrodor.tools.dev;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrodor.commons.database.AndroidSQLite;

import java.util.ArrayList;

/**
 * Dev tool: lists the tables of the chat database; tapping one shows its rows (as
 * AndroidSQLite.getData returns them) or the error message.
 */
public class AndroidDatabaseManager extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView tables = new ListView(this);
        final TextView rows = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(rows);
        root.addView(tables, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f));
        setContentView(root);

        // Read only here, so a table created while this screen is open appears only after it is
        // reopened.
        final ArrayList<String> tableNames = AndroidSQLite.getInstatnce().getTableList();
        tables.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tableNames));
        tables.setOnItemClickListener((parent, view, position, id) ->
                rows.setText(describe(tableNames.get(position))));
    }

    private String describe(String table) {
        // The code treats index 1 as a message cursor whose first column is text, and index 0 as
        // the rows; each is used only when it is not null.
        ArrayList<Cursor> result = AndroidSQLite.getInstatnce().getData("SELECT * FROM " + table);
        StringBuilder text = new StringBuilder();
        Cursor message = result.get(1);
        if (message != null && message.moveToFirst()) {
            text.append(message.getString(0)).append('\n');
            message.close();
        }
        Cursor c = result.get(0);
        if (c != null) {
            text.append(String.join(" | ", c.getColumnNames())).append('\n');
            // Prints the row the cursor is on before advancing, so output starts wherever getData
            // left the cursor.
            do {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (i > 0) {
                        text.append(" | ");
                    }
                    // BLOB columns print as <blob> instead of going through getString. A SQL NULL
                    // comes back from getString as null and StringBuilder appends it as "null".
                    text.append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : c.getString(i));
                }
                text.append('\n');
            } while (c.moveToNext());
            c.close();
        }
        return text.toString();
    }
}
