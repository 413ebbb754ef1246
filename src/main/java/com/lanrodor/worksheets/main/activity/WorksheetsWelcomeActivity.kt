/*
 * Welcome screen whose Get Started button branches on the stored user role. A student gets the
 * worksheet status saved as the string "true" and is sent to WorksheetsMainActivity, and this
 * screen is finished. A parent is shown SelectChildCustomDialog instead. Any other role makes the
 * button do nothing.
 */
package com.lanrodor.worksheets.main.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.worksheets.main.utils.SelectChildCustomDialog

class WorksheetsWelcomeActivity : AppCompatActivity() {
    //Global Variables
    private val mUserManager = UserManager.getInstance()

    //FindViews
    private lateinit var mButtonWorksheetsWelcomeGetStarted : Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_worksheets_welcome)
        //Findviews
        mButtonWorksheetsWelcomeGetStarted = findViewById(R.id.buttonWorksheetsWekcomeGetStarted)

        mButtonWorksheetsWelcomeGetStarted.setOnClickListener {
            val role = UserManager.getInstance().getType()
            if (role == RoleType.student.role) {
                // The status is stored before the main activity starts.
                mUserManager.setWorksheetStatus("true")
                var intent = Intent(this, WorksheetsMainActivity::class.java)
                startActivity(intent)
                // Finishing removes the welcome screen, so Back from the main activity does not
                // return here.
                finish()
            } else if (role == RoleType.parent.role) {
                var selectChildCustomDialog = SelectChildCustomDialog()
                // The dialog is attached to this activity's fragment manager under TAG.
                selectChildCustomDialog.show(supportFragmentManager,TAG)
            }
        }
    }

    companion object{
        private const val TAG = "WorksheetsWelcomeActivi"
    }
}
