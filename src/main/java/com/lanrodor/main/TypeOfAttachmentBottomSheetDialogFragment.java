/*
 * Builds its three-row menu in code. Each row starts an activity for result from this fragment, so
 * results come back here first. onActivityResult adds the camera photo's Uri, dismisses the sheet
 * and forwards the result to the callback fragment, or to the target fragment when none was given.
 * Canceled results are dropped after the sheet closes. callbackFragment and photoFile exist only
 * as fields of this instance, so a recreated fragment starts with both null, falls back to the
 * target fragment and adds no uri extra.
 */
package com.lanrodor.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.pelvovik.teno.R;

import java.io.File;

/**
 * Lets the user pick the kind of attachment: a photo from the camera, or files (images, documents,
 * audio, video). The picked result goes to the calling fragment's onActivityResult with request
 * code 100 (files: data/clip data) or 200 (camera: the photo's file Uri in the "uri" extra).
 */
public class TypeOfAttachmentBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * These request codes reach the receiving fragment unchanged, so it can tell a file pick from
     * a camera capture.
     */
    public static final int FILE_SELECT_CODE = 100;
    public static final int CAPTURE_PHOTO = 200;

    private Fragment callbackFragment;
    /**
     * False by default, so multiple selection is allowed unless setSingleSelect(true) is called.
     */
    private boolean singleSelect;
    private File photoFile;

    public static TypeOfAttachmentBottomSheetDialogFragment getNewInstance(Fragment callbackFragment) {
        TypeOfAttachmentBottomSheetDialogFragment fragment = new TypeOfAttachmentBottomSheetDialogFragment();
        // Stored as a field rather than in the arguments Bundle.
        fragment.callbackFragment = callbackFragment;
        return fragment;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels; for example, a density of 2.0 gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(option(inflater, R.string.attachment_type_camera, v -> openCamera(), padding));
        layout.addView(option(inflater, R.string.attachment_type_gallery, v -> pickFiles("image/* video/*"), padding));
        layout.addView(option(inflater, R.string.attachment_type_document, v -> pickFiles("*/*"), padding));
        return layout;
    }

    private TextView option(LayoutInflater inflater, int text, View.OnClickListener listener, int padding) {
        TextView textView = new TextView(inflater.getContext());
        textView.setText(text);
        textView.setTextSize(16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(listener);
        return textView;
    }

    /**
     * Saves the photo in a "camera" folder of app-specific external storage, named from the
     * current time in milliseconds, for example IMG_1700000000000.jpg. getUriForFile throws unless
     * a FileProvider with authority packageName + ".provider" covers that path; that failure, like
     * any other here, is logged and the sheet closes.
     */
    private void openCamera() {
        try {
            File directory = new File(requireContext().getExternalFilesDir(null), "camera");
            // The return value of mkdirs is ignored, so a folder that already exists is fine.
            directory.mkdirs();
            photoFile = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri outputUri = FileProvider.getUriForFile(requireContext(),
                    requireContext().getPackageName() + ".provider", photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // Grants the camera app permission to write to the content Uri it was handed.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CAPTURE_PHOTO);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            dismissAllowingStateLoss();
        }
    }

    private void pickFiles(String types) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = types.split(" ");
        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
        if (mimeTypes.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        // Multiple selection is requested unless single selection was set.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !singleSelect);
        try {
            // If no chooser can be started, the error is logged and the sheet closes without a
            // result.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.attachment_type_chooser)), FILE_SELECT_CODE);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data can be null, for example from the camera; a new Intent then carries the uri extra.
        Intent result = data != null ? data : new Intent();
        if (requestCode == CAPTURE_PHOTO && photoFile != null) {
            // The Uri is a file Uri for photoFile, not the content Uri that the camera wrote to.
            result.putExtra("uri", Uri.fromFile(photoFile));
        }
        // The receiver is resolved before the sheet is dismissed.
        Fragment target = callbackFragment != null ? callbackFragment : getTargetFragment();
        dismissAllowingStateLoss();
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (target != null) {
            // Forwarded with the original request code, so the receiver sees 100 or 200.
            target.onActivityResult(requestCode, resultCode, result);
        }
    }
}
