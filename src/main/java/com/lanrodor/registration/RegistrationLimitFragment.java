package com.lanrodor.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.databinding.FragmentRegistrationLimitBinding;

/**
 * Shown when registration is refused because the school's subscriber limit is reached (server
 * error code 424/425). The only way on is the button, which closes the app.
 */
public class RegistrationLimitFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FragmentRegistrationLimitBinding binding =
                FragmentRegistrationLimitBinding.inflate(inflater, container, false);
        binding.buttonRegistrationLimitOkCloseApp.setOnClickListener(v -> requireActivity().finishAffinity());
        return binding.getRoot();
    }
}
