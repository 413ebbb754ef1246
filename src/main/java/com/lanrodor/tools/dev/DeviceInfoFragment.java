/*
 * Builds one text of device facts when the view is created. Each section gets a bold title line,
 * its value and a blank line, in the order ABIs, screen density, SDK version and system features.
 * The helpers read these values from Build, the display metrics and the package manager.
 */
package com.lanrodor.tools.dev;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvovik.teno.R;

import java.util.ArrayList;
import java.util.Locale;

public class DeviceInfoFragment extends Fragment {

    private TextView tvDeviceInfo;
    private final String NEW_LINE = "\n";

    public static Fragment newInstance() {
        return new DeviceInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_info, container, false);
        tvDeviceInfo = view.findViewById(R.id.tv_device_info);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        appendAndStyleTitle(spannableStringBuilder, "Supported ABIs", getSupportedAbi());
        appendAndStyleTitle(spannableStringBuilder, "Screen Density", String.valueOf(getScreenDensity()));
        appendAndStyleTitle(spannableStringBuilder, "SDK Version", String.valueOf(getSdkVersion()));
        // getContext is non-null here because onCreateView runs while the fragment is attached.
        appendAndStyleTitle(spannableStringBuilder, "Supported Features", String.valueOf(getDeviceFeatures(getContext())));
        tvDeviceInfo.setText(spannableStringBuilder);
        return view;
    }

    /**
     * Worked example on an empty builder with title "SDK Version" (11 chars): after the title and
     * newline the length is 12, so the span covers 0 to 11. The data appended at 12 lies past the
     * span end, so it stays regular despite the inclusive flags.
     */
    private void appendAndStyleTitle(SpannableStringBuilder spannableStringBuilder, String title, String data) {
        spannableStringBuilder.append(title);
        spannableStringBuilder.append(NEW_LINE);
        // Bold the title only; the trailing line break is excluded
        spannableStringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), spannableStringBuilder.length() - title.length() - 1, spannableStringBuilder.length() - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.append(data);
        spannableStringBuilder.append(NEW_LINE);
        spannableStringBuilder.append(NEW_LINE);
    }

    public String getSupportedAbi() {
        StringBuilder abiList = new StringBuilder();
        // Every ABI, in the order Build reports them, is followed by a comma and a space, the last
        // one included.
        for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
            abiList.append(Build.SUPPORTED_ABIS[i]).append(", ");
        }
        return abiList.toString();
    }

    public String getSupportedLocales() {
        Locale[] locales = Locale.getAvailableLocales();
        ArrayList list = new ArrayList();
        for (Locale locale : locales) {
            list.add(locale.getDisplayLanguage());
        }
        return String.valueOf(list);
    }

    public String getDeviceFeatures(Context context) {
        PackageManager packageManager = context.getPackageManager();
        FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
        StringBuilder str = new StringBuilder();
        int len = featureInfos.length;
        // Puts one feature name per line. A FeatureInfo whose name is null, as the platform gives
        // for the OpenGL ES version entry, appends the text null.
        for (int i = 0; i < len; i++) {
            str.append(featureInfos[i].name);
            str.append(NEW_LINE);
        }
        return str.toString();
    }

    public int getScreenDensity() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Returns the raw dots-per-inch value, which is shown as a bare number.
        return displayMetrics.densityDpi;
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
