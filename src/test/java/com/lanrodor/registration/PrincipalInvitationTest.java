/*
 * A number the fixture ties to a school with no admin account logs in. The test drains the
 * activities MainActivity starts until it finds the intent for PrincipalOrAdminInvitationActivity,
 * then builds that activity from the same intent. As the admin, it first offers an existing user's
 * number, which must show the phone error, then a fresh number, after which the activity must
 * finish with RESULT_OK. Finally it checks the admin's relation and the PRINCIPAL invitation in
 * the server store, and the cached role.
 */
package com.lanrodor.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.RelationCacheManager;
import com.lanrodor.registration.entity.UserRole;
import com.lanrodor.registration.schoolinvite.PrincipalOrAdminInvitationActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A school admin without an account logs in; the admin home asks who they are; as the admin they invite the
 * principal by number (a number that is already a user is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class PrincipalInvitationTest {
    @Test
    public void adminWithoutAccountInvitesThePrincipal() {
        String mobile = "9000000007";
        MainActivity main = OtpLoginTest.requestOtp(mobile);
        OtpLoginTest.enterOtp(main, AppRunner.server().otpFor(mobile));
        // The admin home (it goes on to group creation for a school with no groups) starts the invitation screen.
        Intent[] started = new Intent[1];
        // Skips started intents aimed at other components until the invitation one comes; the
        // one-element array keeps the match across polls because the lambda cannot assign a local.
        assertTrue(AppRunner.waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !PrincipalOrAdminInvitationActivity.class.getName().equals(next.getComponent().getClassName()))) {
                next = shadowOf(main).getNextStartedActivity();
            }
            if (next != null) started[0] = next;
            return started[0] != null;
        }, 4000));
        // The intent names the fragment the invitation activity should show.
        assertEquals(PrincipalOrAdminInvitationFragment.class.getName(), started[0].getStringExtra("param_target_fragment"));
        PrincipalOrAdminInvitationActivity invite =
                Robolectric.buildActivity(PrincipalOrAdminInvitationActivity.class, started[0]).setup().get();
        AppRunner.settle();

        // Choosing the admin role shows the principal's phone entry.
        invite.findViewById(R.id.btAdminRole).performClick();
        assertEquals(View.VISIBLE, invite.findViewById(R.id.vsEnterPrincipalPhone).getVisibility());
        ((EditText) invite.findViewById(R.id.etNumber)).setText(AppRunner.mobileOf("principal"));
        invite.findViewById(R.id.btProceed).performClick();
        // The principal fixture is already a user, so the number is refused with the error text.
        assertTrue(AppRunner.waitFor(() -> invite.findViewById(R.id.tvErrorPhone).getVisibility() == View.VISIBLE, 3000));

        ((EditText) invite.findViewById(R.id.etNumber)).setText("9000000041");
        invite.findViewById(R.id.btProceed).performClick();
        assertTrue(AppRunner.waitFor(invite::isFinishing, 3000));
        assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());

        JsonObject admin = AppRunner.server().store.first("users", "phone", mobile);
        assertEquals("ADMIN", admin.get("relation").getAsString());
        JsonObject invitation = AppRunner.server().store.first("schoolInvitations", "phone", "9000000041");
        assertNotNull(invitation);
        assertEquals("PRINCIPAL", invitation.get("role").getAsString());
        // The cached relation records the signed-in user as ADMIN.
        assertEquals(UserRole.ADMIN, RelationCacheManager.INSTANCE.getRole());
    }
}
