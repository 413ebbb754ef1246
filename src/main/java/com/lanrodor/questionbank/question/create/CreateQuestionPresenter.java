/*
 * Accumulates one QuestionEntity across calls: question details, answers and explanation are set
 * on the same instance until clearCacheQuestionDetails replaces it with a new empty one.
 * postQuestion checks validateFields and network state and reports through broadcasts, showing
 * progress or a no-internet error.
 */
package com.lanrodor.questionbank.question.create;

import android.os.Bundle;

import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.questionbank.common.QuestionLevel;
import com.lanrodor.questionbank.common.QuestionState;
import com.lanrodor.questionbank.common.QuestionType;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.questionbank.entity.AnswerEntity;
import com.lanrodor.questionbank.entity.QuestionEntity;

import java.util.UUID;

public class CreateQuestionPresenter {
    private QuestionEntity questionEntity;

    CreateQuestionPresenter(){
        questionEntity = new QuestionEntity();
    }

    public void clearCacheQuestionDetails(){
        questionEntity = new QuestionEntity();
    }

    /**
     * Marks the question SUBMITTED, fills author and user ids from UserManager, and fixes
     * tenoAccountId to "" and weight to 0. Question text that TextUtility.isEmpty reports as empty
     * is stored as "".
     */
    public void setQuestionDetails(QuestionType questionType, QuestionLevel questionLevel, String board, String standard,
                                   String subject, String topic, String subtopic, String questionText, String questionImageLocalPath){
        questionEntity.questionType = questionType;
        questionEntity.questionLevel = questionLevel;
        questionEntity.questionState = QuestionState.SUBMITTED;
        questionEntity.board = board;
        questionEntity.standard = standard;
        questionEntity.subject = subject;
        questionEntity.topic = topic;
        questionEntity.subTopic = subtopic;

        if(TextUtility.isEmpty(questionText)){
            questionEntity.questionText = "";
        } else {
            questionEntity.questionText = questionText;
        }

        questionEntity.questionImageLocalPath = questionImageLocalPath;

        questionEntity.authorId = UserManager.getInstance().getAuthorId();
        questionEntity.userId = UserManager.getInstance().getUserId();

        questionEntity.tenoAccountId = "";
        questionEntity.questionWeight = 0f;
    }

    /**
     * Each call appends a new answer with a random UUID id; nothing checks for repeated text or
     * sequence numbers. A correct answer is the same object added to both answerEntities and
     * correctAnswers, so later edits to it show in both lists.
     */
    public void addAnswerDetails(String answerText, int renderSequenceNo, boolean isCorrectAnswer){
        AnswerEntity answerEntity = new AnswerEntity();
        answerEntity.answerId = UUID.randomUUID().toString();
        answerEntity.text = answerText;
        answerEntity.renderSequenceNo = renderSequenceNo;

        questionEntity.answerEntities.add(answerEntity);

        if(isCorrectAnswer){
            addCorrectAnswerDetails(answerEntity);
        }
    }

    private void addCorrectAnswerDetails(AnswerEntity correctAnswerEntity){
        questionEntity.correctAnswers.add(correctAnswerEntity);
    }

    public void setExplanationDetails(String explanationText, String explanationImageLocalPath){
        questionEntity.explanationText = explanationText;
        questionEntity.explanationImageLocalPath = explanationImageLocalPath;
    }

    void showProgress(){

    }

    /**
     * With valid fields and a connection, only "show-progress" is broadcast, with a null Bundle;
     * without a connection "show-error" carries noInternetTxt under "data".
     */
    public void postQuestion(){
        if(validateFields(questionEntity)){
            if(Helper.isNetworkConnected()){
                Helper.broadcastData("show-progress", null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("data", R.string.noInternetTxt);
                Helper.broadcastData("show-error", bundle);
            }
        }
    }

    boolean validateFields(QuestionEntity questionEntity){
        return true;
    }
}
