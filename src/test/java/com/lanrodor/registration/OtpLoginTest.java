package com.lanrodor.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in by mobile number: pre-login welcome, mobile number, OTP, then the role's home. */
@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest {
    private static boolean at(MainActivity activity, int destination) {
        return AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == destination, 4000);
    }

    /** Launches logged out and asks for an OTP for the number through the real screens. */
    static MainActivity requestOtp(String mobile) {
        MainActivity activity = AppRunner.launch();
        assertTrue(at(activity, R.id.preLoginRegisterFragment));
        activity.findViewById(R.id.button_login_pre_login_register_fragment).performClick();
        assertTrue(at(activity, R.id.mobileVerificationFragment));
        ((EditText) activity.findViewById(R.id.editTextMobileVerificationNumber)).setText(mobile);
        activity.findViewById(R.id.buttonMobileVerificationGetOTP).performClick();
        assertTrue(at(activity, R.id.otpEnterCodeFragment));
        return activity;
    }

    static void enterOtp(MainActivity activity, String otp) {
        ((EditText) activity.findViewById(R.id.otp_four_digit_code)).setText(otp);
        activity.findViewById(R.id.submit_button_school_details_fragment).performClick();
    }

    @Test
    public void parentLogsInWithOtpAndReachesHome() {
        String mobile = AppRunner.mobileOf("parent");
        MainActivity activity = requestOtp(mobile);
        assertTrue(AppRunner.visibleTexts(activity).contains("+91-" + mobile));
        enterOtp(activity, AppRunner.server().otpFor(mobile));
        assertTrue(at(activity, R.id.newHomeFragment));
        assertEquals("201", UserManager.getInstance().getUserId());
        assertEquals(2, ChildMaster.getMyChildList().length());
    }

    @Test
    public void wrongOtpIsRefused() {
        String mobile = AppRunner.mobileOf("teacher");
        MainActivity activity = requestOtp(mobile);
        String otp = AppRunner.server().otpFor(mobile);
        enterOtp(activity, otp.equals("1111") ? "2222" : "1111");
        assertTrue(AppRunner.waitFor(() -> activity.findViewById(R.id.invalidmobile).getVisibility() == View.VISIBLE, 3000));
        assertEquals(R.id.otpEnterCodeFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        assertTrue(!UserManager.getInstance().isLoggin());
    }
}
