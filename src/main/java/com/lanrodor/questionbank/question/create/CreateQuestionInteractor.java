/*
 * Static network calls for question creation and master data. postQuestion and the two fetch
 * methods build WebRequestManager requests and queue them; getPreSignUrl uses
 * NetworkRequestManager instead. Fetched lists are regrouped on a background executor into nested
 * hierarchies (board to standard to subject, topic to subtopic) and handed to the UI as broadcasts
 * carrying a Bundle under the key "data", as are error and empty-result messages. Callers of the
 * fetch methods get results only by listening for those broadcast actions, while postQuestion and
 * getPreSignUrl report to the listener passed in.
 */
package com.lanrodor.questionbank.question.create;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.NetworkRequestManager;
import com.lanrodor.commons.network.NetworkResponseListener;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.diary.entities.ResponseWrapperEntity;
import com.lanrodor.pool.DefaultExecutorSupplier;
import com.lanrodor.pool.PriorityRunnable;
import com.lanrodor.pool.TaskPriority;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.questionbank.entity.BoardEntity;
import com.lanrodor.questionbank.entity.QuestionEntity;
import com.lanrodor.questionbank.entity.QuestionMasterEntity;
import com.lanrodor.questionbank.entity.StandardEntity;
import com.lanrodor.questionbank.entity.SubjectEntity;
import com.lanrodor.questionbank.entity.SubtopicEntity;
import com.lanrodor.questionbank.entity.TopicEntity;
import com.lanrodor.questionbank.entity.TopicSubtopicEntity;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.worksheets.entity.TenoError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateQuestionInteractor {


    /**
     * Sends a string resource id under "data" with action "show-message"; broadcastError below
     * does the same with "show-error".
     */
    private static void broadcastMessage(int resourceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("data", resourceId);
        Helper.broadcastData("show-message", bundle);
    }

    private static void broadcastError(int resourceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("data", resourceId);
        Helper.broadcastData("show-error", bundle);
    }

    /**
     * Sends the question's JSON as a POST body with no extra headers or parameters; the response
     * is parsed as QuestionEntity and delivered to the caller's listener. Failures while building
     * or queuing, such as from toJSON, are logged instead of thrown.
     */
    public static void postQuestion(QuestionEntity questionEntity,
                                    WebResponseListener<QuestionEntity> WebResponseListener){
        try {
            WebRequestManager<QuestionEntity> webRequestManager = new WebRequestManager<>(Request.Method.POST, QuestionEntity.class,
                    Task.POST_QUESTION, TenoUrls.QUESTIONBANK.CREATE_QUESTION, null,
                    null, questionEntity.toJSON(), WebResponseListener);

            webRequestManager.processRequest();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Requests a pre-signed upload URL for the given UUId: the URL template is filled with UUId
     * and two fixed values, the current user id goes in as parameter "id", and the response is
     * parsed as a ResponseWrapperEntity holding a string map.
     */
    public  static void getPreSignUrl(final String UUId, NetworkResponseListener<HashMap<String, String>> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("id", UserManager.getInstance().getUserId());
        String urlString = String.format(TenoUrls.QUESTIONBANK.GET_PRE_SIGNED_S3_URL, UUId, "teno-cms", "ap-south-1");

        Type typeOfResponse = new TypeToken<ResponseWrapperEntity<HashMap<String, String>>>() {
        }.getType();

        try {
            NetworkRequestManager<HashMap<String, String>> requestManager = new NetworkRequestManager<>(
                    Request.Method.POST, typeOfResponse, "get-pre-signed-url", urlString,
                    params, null, null, listener);

            requestManager.processRequest();
        } catch (Exception ex) {
        }
    }



    public static void getMasterDetails(String serviceConsumer) {
        try {
            // The map is passed in the reqParams position of WebRequestManager, not as headers, so
            // for this GET the serviceConsumer value ends up in the encoded query string.
            Map headerParams = new HashMap<>();
            headerParams.put("serviceConsumer", serviceConsumer);
            WebRequestManager<ArrayList<QuestionMasterEntity>> webRequestManager = new WebRequestManager<>(Request.Method.GET,
                    new TypeToken<ArrayList<QuestionMasterEntity>>() {
                    }.getType(), Task.GET_MASTER_DATA, TenoUrls.QUESTIONBANK.GET_MASTER_DATA,
                    null, headerParams, null, new WebResponseListener<ArrayList<QuestionMasterEntity>>() {
                @Override
                public void onSuccessResponse(Task taskId, ArrayList<QuestionMasterEntity> wrapper) {
                    // A null body counts as no result rather than as an error; any non-null list,
                    // even an empty one, is regrouped and broadcast.
                    if (wrapper == null) {
                        broadcastMessage(R.string.str_no_result_found);
                    } else {
                        processQuestionMasterData(wrapper);
                    }
                }

                // Server and transport errors are both shown with the same str_error_post_question
                // message; the error details are not used.
                @Override
                public void onTenoErrorResponse(Task taskId, TenoError error) {
                    broadcastError(R.string.str_error_post_question);

                }

                @Override
                public void onErrorResponse(Task taskId, VolleyError error) {
                    broadcastError(R.string.str_error_post_question);

                }
            });

            webRequestManager.processRequest();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    public static void getTopicNSubtopicDetails(String board, String standard, String subject, String serviceConsumer) {
        try {
            // Board, standard and subject are formatted into the path and spaces become %20, so
            // subject "Social Science" becomes "Social%20Science"; other characters are not
            // escaped here.
            String url = String.format(TenoUrls.QUESTIONBANK.GET_TOPIC_N_SUBTOPIC, board, standard, subject).replace(" ", "%20");
            Map headerParams = new HashMap<>();
            // As in getMasterDetails, serviceConsumer is sent in the reqParams slot and so lands
            // in the query string.
            headerParams.put("serviceConsumer", serviceConsumer);
            WebRequestManager<ArrayList<TopicSubtopicEntity>> webRequestManager = new WebRequestManager<>(Request.Method.GET,
                    new TypeToken<ArrayList<TopicSubtopicEntity>>() {
                    }.getType(), Task.GET_TOPIC_N_SUBTOPIC, url,
                    null, headerParams, null, new WebResponseListener<ArrayList<TopicSubtopicEntity>>() {
                @Override
                public void onSuccessResponse(Task taskId, ArrayList<TopicSubtopicEntity> wrapper) {
                    if (wrapper == null) {
                        broadcastMessage(R.string.str_no_result_found);
                    } else {
                        processTopicNSubtopicData(wrapper);
                    }
                }

                @Override
                public void onTenoErrorResponse(Task taskId, TenoError error) {
                    broadcastError(R.string.str_error_post_question);
                }

                @Override
                public void onErrorResponse(Task taskId, VolleyError error) {
                    broadcastError(R.string.str_error_post_question);

                }
            });

            webRequestManager.processRequest();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Turns flat topic/subtopic rows into a list of TopicEntity, each with its distinct subtopics,
     * in order of first appearance, then broadcasts it as "topic-subtopic-fetched". Runs on the
     * light-weight background executor at IMMEDIATE priority, so the broadcast is sent off the
     * calling thread.
     */
    private static void processTopicNSubtopicData(final ArrayList<TopicSubtopicEntity> topicSubtopicList) {
        DefaultExecutorSupplier.getInstance()
                .runLightWeightTaskInBackground(new PriorityRunnable(TaskPriority.IMMEDIATE) {
                    @Override
                    public void run() {
                        try {
                            ArrayList<TopicEntity> topicList = new ArrayList<>();
                            for (TopicSubtopicEntity topicSubtopicEntity : topicSubtopicList) {
                                // Rows missing either name are dropped entirely.
                                if (TextUtility.isEmpty(topicSubtopicEntity.topicName) ||
                                        TextUtility.isEmpty(topicSubtopicEntity.subtopicName)) continue;

                                TopicEntity topicEntity = new TopicEntity(topicSubtopicEntity.topicName);
                                SubtopicEntity subtopicEntity = new SubtopicEntity(topicSubtopicEntity.subtopicName);
                                // Matching uses contains and indexOf, so grouping follows
                                // TopicEntity and SubtopicEntity equality. If those compare names,
                                // rows (Algebra, Linear), (Algebra, Quadratic), (Algebra, Linear),
                                // (Geometry, Circles) yield Algebra with [Linear, Quadratic] and
                                // Geometry with [Circles].
                                if (topicList.contains(topicEntity)) {
                                    ArrayList<SubtopicEntity> subtopicList = topicList.get(topicList.indexOf(topicEntity)).subtopicList;
                                    if (!subtopicList.contains(subtopicEntity)) {
                                        subtopicList.add(subtopicEntity);
                                    }
                                } else {
                                    topicEntity.subtopicList.add(subtopicEntity);
                                    topicList.add(topicEntity);
                                }
                            }

                            broadcastTopicSubtopicData(topicList);
                        } catch (Exception e) {
                            ErrorReportProvider.logError(e);
                        }
                    }
                });
    }

    /**
     * Builds the three-level board, standard, subject tree from flat master rows, keeping
     * first-appearance order and dropping duplicate subjects, then broadcasts it as
     * "master-data-fetched" from the background executor.
     */
    private static void processQuestionMasterData(final ArrayList<QuestionMasterEntity> questionMasterDataList) {
        DefaultExecutorSupplier.getInstance()
                .runLightWeightTaskInBackground(new PriorityRunnable(TaskPriority.IMMEDIATE) {
                    @Override
                    public void run() {
                        try {
                            ArrayList<BoardEntity> masterDataList = new ArrayList<>();
                            for (QuestionMasterEntity questionMasterEntity : questionMasterDataList) {
                                // A row lacking board, standard, display standard or subject is
                                // skipped, so no partial branch is created.
                                if (TextUtility.isEmpty(questionMasterEntity.board) ||
                                        TextUtility.isEmpty(questionMasterEntity.standard) ||
                                        TextUtility.isEmpty(questionMasterEntity.displayStandard) ||
                                        TextUtility.isEmpty(questionMasterEntity.subject))
                                    continue;

                                BoardEntity boardEntity = new BoardEntity(questionMasterEntity.board);
                                StandardEntity standardEntity = new StandardEntity(questionMasterEntity.standard, questionMasterEntity.displayStandard);
                                SubjectEntity subjectEntity = new SubjectEntity(questionMasterEntity.subject);
                                // Each level is found by equality through contains and indexOf; a
                                // new board or new standard is inserted together with the row's
                                // subject, so no node is left empty. If the entities compare by
                                // value, rows (B1, S1, Maths) and (B1, S1, Science) give B1 with
                                // S1 holding [Maths, Science], and a third row (B1, S2, Maths)
                                // adds S2 holding [Maths] under B1.
                                if (masterDataList.contains(boardEntity)) {
                                    ArrayList<StandardEntity> standardList = masterDataList.get(masterDataList.indexOf(boardEntity)).standardList;
                                    if (standardList.contains(standardEntity)) {
                                        ArrayList<SubjectEntity> subjectList = standardList.get(standardList.indexOf(standardEntity)).subjectList;
                                        if (!subjectList.contains(subjectEntity)) {
                                            subjectList.add(subjectEntity);
                                        }
                                    } else {
                                        standardEntity.subjectList.add(subjectEntity);
                                        standardList.add(standardEntity);
                                    }
                                } else {
                                    standardEntity.subjectList.add(subjectEntity);
                                    boardEntity.standardList.add(standardEntity);
                                    masterDataList.add(boardEntity);
                                }
                            }


                            broadcastMasterData(masterDataList);

                        } catch (Exception e) {
                            ErrorReportProvider.logError(e);
                        }
                    }
                });
    }

    /**
     * The list goes into the Bundle as Parcelables under "data"; the receiver of
     * "master-data-fetched" reads it with that key.
     */
    private static void broadcastMasterData(ArrayList<BoardEntity> masterDataSet) {
        Bundle data = new Bundle();
        data.putParcelableArrayList("data", masterDataSet);
        Helper.broadcastData("master-data-fetched", data);
    }

    private static void broadcastTopicSubtopicData(ArrayList<TopicEntity> masterDataSet) {
        Bundle data = new Bundle();
        data.putParcelableArrayList("data", masterDataSet);
        Helper.broadcastData("topic-subtopic-fetched", data);
    }
}
