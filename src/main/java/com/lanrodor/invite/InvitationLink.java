/*
 * Picks the invitation link text for a pair of inviter role and sharing channel. getLink
 * dispatches on the role to one of four helpers, and each helper dispatches on the channel to a
 * string resource read through the app-wide Resources. A role or channel outside the matched ones
 * yields null, so callers must handle a null link.
 */
package com.lanrodor.invite;

import android.content.res.Resources;

import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.RoleType;

public class InvitationLink {

    /**
     * Resources come from the TenoContext singleton when each object is built, so that context
     * must already exist before any InvitationLink is constructed.
     */
    Resources res = TenoContext.getInstance().getResources();

    private final RoleType inviter;
    private final InviteViaApp inviteViaApp;

    public InvitationLink(RoleType inviter, InviteViaApp inviteViaApp) {
        this.inviter = inviter;
        this.inviteViaApp = inviteViaApp;
    }

    /**
     * Example: inviter teacher with channel SMS goes to getInvitationLinkForTeacher and returns
     * the TeacherInvitesViaSMS string. Because equals is called on inviter itself, a null inviter
     * throws NullPointerException, while a role with no branch returns null.
     */
    public String getLink(){
        String link = null;

        if(inviter.equals(RoleType.school)){
            link = getInvitationLinkForSchool();
        } else if(inviter.equals(RoleType.teacher)) {
            link = getInvitationLinkForTeacher();
        } else if(inviter.equals(RoleType.parent)) {
            link = getInvitationLinkForParent();
        } else if(inviter.equals(RoleType.student)) {
            link = getInvitationLinkForStudent();
        }

        return link;
    }

    /**
     * Channel checks are written constant-first, so a null inviteViaApp matches no branch and
     * returns null instead of throwing.
     */
    private String getInvitationLinkForSchool() {

        String invitationLink = null;

        if(InviteViaApp.WhatsApp.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.schoolInvitesViaWhatsApp);
        } else if(InviteViaApp.Messanger.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.schoolInvitesViaFacebook);
        } else if(InviteViaApp.SMS.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.schoolInvitesViaSMS);
        } else if(InviteViaApp.Others.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.schoolInvitesViaOthers);
        }


        return invitationLink;
    }

    /**
     * Same channel mapping as the school helper, reading the teacher strings.
     */
    private String getInvitationLinkForTeacher() {

        String invitationLink = null;

        if(InviteViaApp.WhatsApp.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.TeacherInvitesViaWhatsApp);
        } else if(InviteViaApp.Messanger.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.TeacherInvitesViaFacebook);
        } else if(InviteViaApp.SMS.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.TeacherInvitesViaSMS);
        } else if(InviteViaApp.Others.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.TeacherInvitesViaOthers);
        }


        return invitationLink;
    }

    /**
     * Same channel mapping, reading the parent strings.
     */
    private String getInvitationLinkForParent() {

        String invitationLink = null;

        if(InviteViaApp.WhatsApp.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.ParentInvitesViaWhatsApp);
        } else if(InviteViaApp.Messanger.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.ParentInvitesViaFacebook);
        } else if(InviteViaApp.SMS.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.ParentInvitesViaSMS);
        } else if(InviteViaApp.Others.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.ParentInvitesViaOthers);
        }


        return invitationLink;
    }

    /**
     * Same channel mapping, reading the student strings.
     */
    private String getInvitationLinkForStudent() {

        String invitationLink = null;

        if(InviteViaApp.WhatsApp.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.StudentInvitesViaWhatsApp);
        } else if(InviteViaApp.Messanger.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.StudentInvitesViaFacebook);
        } else if(InviteViaApp.SMS.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.StudentInvitesViaSMS);
        } else if(InviteViaApp.Others.equals(inviteViaApp)) {
            invitationLink = res.getString(R.string.StudentInvitesViaOthers);
        }


        return invitationLink;
    }



}
