/*
 * Shows the parent's profile fields from UserManager and a list of children from ChildMaster, and
 * routes taps to edit, add-child, delete, prime and refer screens. onCreateView first renders the
 * cached UserManager values. onViewCreated then asks ProfileViewModel to fetch the profile, and
 * the LiveData observed since onCreate delivers the result to onChanged. onChanged writes the
 * fetched fields back into UserManager, re-renders them and reloads the child list. The add-child
 * row is hidden once five or more children exist. Navigation uses NavController with argument
 * bundles, and a child edit reads the child from the tapped view's tag.
 */
package com.lanrodor.profile.parent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.AppSession;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.prime.ait.home.adapter.HorizontalItemDecoratorInDp;
import com.lanrodor.profile.ProfileEntity;
import com.lanrodor.profile.ProfileViewModel;
import com.lanrodor.profile.parent.adapter.ChildListRecyclerAdapter;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.referral.ReferAndEarnActivity;
import com.lanrodor.tenoprime.TenoPrimeActivity;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ArrayList;

/**
 * Implementing Observer lets the fragment pass itself to the profile LiveData, so onChanged is the
 * update callback.
 */
public class ParentProfileViewFragment extends Fragment implements View.OnClickListener, Observer<ProfileEntity> {

    private AppCompatActivity activity;
    private View view;
    private TextView name, boardHeader, board, standardHeader, standard, mobileNumber, emailHeader, email, pincodeHeader, pincode,
            schoolNameHeader, schoolName, edit, deleteSchoolName;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ChildListRecyclerAdapter adapter;
    private ArrayList<ChildMasterEntity> childMasterEntities;
    private ConstraintLayout addChild, referAndEarnLayout, delete, activeMembershipLayout, renewPrimeLayout;
    private ProfileViewModel viewModel;
    /**
     * The UserManager singleton, fetched in onCreate. Rendering reads from it, and onChanged
     * writes fetched values into it before re-rendering.
     */
    UserManager um;

    public static ParentProfileViewFragment newInstance() {
        Bundle args = new Bundle();
        ParentProfileViewFragment fragment = new ParentProfileViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The field is null when the context is not an Activity. redirectToPrimePayment uses it to
        // build its Intent.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        um = UserManager.getInstance();
        // The ViewModel is scoped to this fragment. With the fragment as lifecycle owner, updates
        // arrive only while it is at least started. onDestroy also removes the observer
        // explicitly.
        viewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        viewModel.getProfile().observe(this, this);
    }

    private void findViews() {
        edit = view.findViewById(R.id.editProfileTV);
        name = view.findViewById(R.id.nameValueText);
        boardHeader = view.findViewById(R.id.boardHeader);
        board = view.findViewById(R.id.boardValueText);
        standardHeader = view.findViewById(R.id.header_standard_text);
        standard = view.findViewById(R.id.standardValueText);
        mobileNumber = view.findViewById(R.id.phoneValueText);
        emailHeader = view.findViewById(R.id.emailHeader);
        email = view.findViewById(R.id.emailValueText);
        pincodeHeader = view.findViewById(R.id.header_pincode_text);
        pincode = view.findViewById(R.id.pincodeValueText);
        schoolNameHeader = view.findViewById(R.id.header_school_name_text);
        schoolName = view.findViewById(R.id.schoolNameValueText);
        activeMembershipLayout = view.findViewById(R.id.active_membership_layout);
        renewPrimeLayout = view.findViewById(R.id.renew_prime_layout);
        referAndEarnLayout = view.findViewById(R.id.refer_and_earn_layout);
        deleteSchoolName = view.findViewById(R.id.schoolNameTV);
        recyclerView = view.findViewById(R.id.recycler_view_parent_profile_fragment);
        addChild = view.findViewById(R.id.add_child_layout_parent_profile_fragment);
        delete = view.findViewById(R.id.delete_account_layout);
    }

    /**
     * For VISIBLE, only one of the two layouts is shown, chosen by
     * AppSession.showReferAndEarnLayout. Only the refer layout gets the click listener. Any other
     * visibility value is applied to both layouts.
     */
    private void setActivePrimeMembershipVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (AppSession.showReferAndEarnLayout()) {
                referAndEarnLayout.setVisibility(visibility);
                referAndEarnLayout.setOnClickListener(this);
            } else {
                activeMembershipLayout.setVisibility(visibility);
            }
        } else {
            referAndEarnLayout.setVisibility(visibility);
            activeMembershipLayout.setVisibility(visibility);
        }
    }

    public void setViews() {
        String userName = Helper.getUserName(um.getFirstName(), um.getLastName());
        name.setText(userName);
        mobileNumber.setText(um.getMobileNumber());
        // Board and standard are always passed null, so both rows take the setFieldVisibility
        // handling for a missing value.
        TextUtility.setFieldVisibility(null, boardHeader, board);
        TextUtility.setFieldVisibility(null, standardHeader, standard);
        TextUtility.setFieldVisibility(um.getEmail(), emailHeader, email);
        TextUtility.setFieldVisibility(um.getPincode(), pincodeHeader, pincode);
        TextUtility.setFieldVisibility(um.getSchoolName(), schoolNameHeader, schoolName);
        // onChanged builds the same "From <school>" text by concatenation.
        deleteSchoolName.setText(String.format("%s %s", "From", um.getSchoolName()));
        edit.setOnClickListener(this);
        addChild.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    /**
     * Children are read synchronously from ChildMaster. The adapter receives this fragment as its
     * click listener, so row taps reach onClick. Example: 3 children show the list and the
     * add-child row, while 5 or more hide the add-child row. With 0 children only the list is
     * hidden, and the add-child row keeps its layout default.
     */
    private void setCustomAdapter() {
        childMasterEntities = ChildMaster.getMyChildDetails();
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean isSmoothScrollbarEnabled() {
                return super.isSmoothScrollbarEnabled();
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChildListRecyclerAdapter(getActivity(), childMasterEntities, this);
        recyclerView.setAdapter(adapter);
        // Each onCreateView inflates a new RecyclerView, so this decoration is not added twice to
        // the same view.
        recyclerView.addItemDecoration(new HorizontalItemDecoratorInDp(getActivity(),
                false, 16));
        if (childMasterEntities.size() > 0) {
            if (childMasterEntities.size() >= 5) {
                addChild.setVisibility(View.GONE);
            } else {
                addChild.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The result of the super call is ignored; the returned view is the inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        this.view = inflater.inflate(R.layout.fragment_view_profile_parent, container, false);
        findViews();
        setViews();
        setCustomAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only name, email, country code, phone and pincode are copied. The school name keeps whatever
     * UserManager already held.
     */
    private void updateProfileFields(ProfileEntity profileEntity) {
        um.setFirstName(profileEntity.getFirstName());
        um.setLastName(profileEntity.getLastName());
        um.setEmail(profileEntity.getEmailId());
        um.setCountryCode(profileEntity.getCountryCode());
        um.setMobileNumber(profileEntity.getPhoneNumber());
        um.setPincode(profileEntity.getPincode());
    }

    @Override
    public void onChanged(ProfileEntity profileEntity) {
        updateProfileFields(profileEntity);
        String userName = Helper.getUserName(um.getFirstName(), um.getLastName());
        name.setText(userName);
        mobileNumber.setText(um.getMobileNumber());
        TextUtility.setFieldVisibility(um.getEmail(), emailHeader, email);
        TextUtility.setFieldVisibility(um.getPincode(), pincodeHeader, pincode);
        TextUtility.setFieldVisibility(um.getSchoolName(), schoolNameHeader, schoolName);
        deleteSchoolName.setText("From " + um.getSchoolName());
        childMasterEntities = ChildMaster.getMyChildDetails();
        if (adapter != null)
            adapter.setData(childMasterEntities);
        recyclerView.setVisibility(childMasterEntities.size() > 0 ? View.VISIBLE : View.GONE);
        if (childMasterEntities.size() >= 5) {
            addChild.setVisibility(View.GONE);
        } else {
            addChild.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fetch is issued each time the view is created, for example when returning from the
        // back stack, using the stored token and user id. The result comes back through onChanged.
        viewModel.fetchProfile(um.getAccessToken(), um.getUserId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.getProfile().removeObserver(this);
    }

    /**
     * This sends the enum constant's name(), whereas navigateToReferAndEarn sends getValue().
     */
    private void tagCleverTapEvent(CleverTapEvents event) {
        AnalyticsWrapper.trackAnalyticsEvent(event.name(), null);
    }

    private void deleteAccount() {
        NavController navController = NavHostFragment.findNavController(this);
        // Uses the generated Safe Args action rather than a raw action id as the other navigations
        // do.
        navController.navigate(ParentProfileViewFragmentDirections.Companion.actionParentProfileViewFragmentToDeleteAccountFragment());
    }

    private void addChild() {
        Bundle args = new Bundle();
        // Add mode passes no child and a CHILD_COUNT of -1, whereas edit mode passes the current
        // child count.
        args.putSerializable("ACTION", AddEditChildDetailsFragment.Action.ADD);
        args.putParcelable("CHILD", null);
        args.putInt("CHILD_COUNT", -1);
        NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.action_parentProfileViewFragment_to_addEditChildDetailsFragment, args);
    }

    private void editProfile() {
        Bundle args = new Bundle();
        // Passes the list from the most recent load, either setCustomAdapter or onChanged.
        args.putParcelableArrayList("childList", childMasterEntities);
        NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.action_parentProfileViewFragment_to_editParentProfileFragment, args);
    }

    private void editChildDetails(View view) {
        // The tapped view's tag must hold a ChildMasterEntity; a tag of another type throws
        // ClassCastException.
        ChildMasterEntity child = (ChildMasterEntity) view.getTag();
        Bundle args = new Bundle();
        args.putSerializable("ACTION", AddEditChildDetailsFragment.Action.EDIT);
        args.putParcelable("CHILD", child);
        args.putInt("CHILD_COUNT", childMasterEntities.size());
        NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.action_parentProfileViewFragment_to_addEditChildDetailsFragment, args);
    }

    private void redirectToPrimePayment() {
        startActivity(new Intent(activity, TenoPrimeActivity.class));
    }

    private void navigateToReferAndEarn() {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_refer_banner_profile.getValue(), null);
        requireActivity().startActivity(new Intent(requireContext(), ReferAndEarnActivity.class));
    }

    @Override
    public void onClick(View view) {
        // Every case except refer logs through tagCleverTapEvent before navigating; refer logs
        // inside navigateToReferAndEarn. Unmatched ids do nothing.
        switch (view.getId()) {
            case R.id.edit_text_child_details_holder:
                tagCleverTapEvent(CleverTapEvents.tap_edit_child_details_profile);
                editChildDetails(view);
                break;
            case R.id.editProfileTV:
                tagCleverTapEvent(CleverTapEvents.tap_edit_personal_details_profile);
                editProfile();
                break;
            case R.id.add_child_layout_parent_profile_fragment:
                tagCleverTapEvent(CleverTapEvents.tap_add_child_profile);
                addChild();
                break;
            case R.id.renew_prime_layout:
                tagCleverTapEvent(CleverTapEvents.tap_renew_profile_prime);
                redirectToPrimePayment();
                break;
            case R.id.refer_and_earn_layout:
                navigateToReferAndEarn();
                break;
            case R.id.delete_account_layout:
                tagCleverTapEvent(CleverTapEvents.tap_delete_account_profile);
                deleteAccount();
                break;
        }
    }
}
