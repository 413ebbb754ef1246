/*
 * Shows the help screen's layout and makes the toolbar's home button act like back.
 */
package com.lanrodor.help

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R

class HelpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ait)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is the toolbar up arrow; returning true marks it handled, and any other item goes
        // to the base class.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }


}
