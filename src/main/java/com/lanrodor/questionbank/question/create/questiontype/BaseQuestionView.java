/*
 * Base for the question-type editors used when creating a question. It holds the curriculum
 * details (board, class, subject, topic, subtopic, level) and the question and explanation image
 * paths, which subclasses fill and submit. Subclasses supply the view, field clearing, submission,
 * the switch check and image handling. processUpload validates a picked file and passes its path
 * to the subclass's setImage. The activity field must be set before processUpload, because path
 * resolution and the error popups use it.
 */
package com.lanrodor.questionbank.question.create.questiontype;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.FileManagerUtils;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.questionbank.common.QuestionLevel;
import com.lanrodor.questionbank.question.OnViewClickedListener;
import com.lanrodor.questionbank.question.create.CreateQuestionPresenter;
import com.lanrodor.xmpp.utils.ChatConfig;

import java.io.File;

public abstract class BaseQuestionView implements View.OnClickListener {

    public enum AttachmentView {
        QUESTION,
        EXPLANATION
    }

    OnViewClickedListener onViewClickedListener;

    String strBoard;
    String strClass;
    String strSubject;
    String strTopic;
    String strSubtopic;
    QuestionLevel questionLevel;
    String strQuestionImagePath = null, strExplanationImagePath = null;
    AppCompatActivity activity = null;
    CreateQuestionPresenter createQuestionPresenter = null;

    static final String STR_KEY = "key";

    public abstract View onCreateView();

    public abstract void clearFields();

    public abstract void submitQuestion();

    public abstract boolean isAllowedToSwitchQuestion();

    /**
     * Copies the six values as given, with no checks; a null argument leaves the matching field
     * null.
     */
    public void initBasicQuestionDetails(
            QuestionLevel definedQuestionLevel, String strDefinedBoard,
            String strDefinedClass, String strDefinedSubject,
            String strDefinedTopic, String strDefinedSubtopic
    ) {
        this.questionLevel = definedQuestionLevel;
        this.strBoard = strDefinedBoard;
        this.strClass = strDefinedClass;
        this.strSubject = strDefinedSubject;
        this.strTopic = strDefinedTopic;
        this.strSubtopic = strDefinedSubtopic;
    }

    /**
     * Resets only the two image paths and the level. Board, class, subject, topic and subtopic
     * keep their values, so the next question keeps the same curriculum until
     * initBasicQuestionDetails runs again.
     */
    void clearBaseFields() {
        this.strQuestionImagePath = null;
        this.strExplanationImagePath = null;
        this.questionLevel = null;


    }

    /**
     * Checks run in this order, and the first failure shows its message and returns: unresolvable
     * path, extension not in ChatConfig.mimeTypesList, size above ChatConfig.maxFileSize, then
     * zero bytes. Only a file that passes all four reaches setImage, with the bundle passed on
     * unchanged. Any Throwable, including one from setImage, is logged rather than rethrown.
     */
    public void processUpload(Uri uri, Bundle bundle) {
        try {
            String path = FileManagerUtils.getPath(activity, uri);
            if (path == null) {
                Helper.showToast("File cannot be selected from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            File file = new File(path);
            String fileNameEx = Helper.getFileExtension(file);
            if (!ChatConfig.mimeTypesList.contains
                    (fileNameEx)) {
                AlertUtil.showInvalidFilePopUp(activity);
                return;
            }
            long length = file.length();
            // files above 50 MB are rejected
            if (length > ChatConfig.maxFileSize) {
                AlertUtil.showFileSizeExceedPopUp(activity, null);
                return;
            }
            // File.length() returns 0 for a missing file as well as an empty one, so this also
            // rejects a path that no longer exists.
            if (length == 0) {
                Helper.showToast("File can't be sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            setImage(path, bundle);

        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
        }


    }

    abstract void setImage(String filepath, Bundle bundle);
}
