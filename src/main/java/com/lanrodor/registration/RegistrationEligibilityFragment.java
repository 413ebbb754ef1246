package com.lanrodor.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.databinding.FragmentRegistrationEligibilityBinding;

/**
 * Told to a user who cannot register here (the number, school or role is not eligible). The only
 * way on is the button, which closes the app.
 */
public class RegistrationEligibilityFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FragmentRegistrationEligibilityBinding binding =
                FragmentRegistrationEligibilityBinding.inflate(inflater, container, false);
        binding.buttonRegistrationEligibilityOkCloseApp.setOnClickListener(v -> requireActivity().finishAffinity());
        return binding.getRoot();
    }
}
