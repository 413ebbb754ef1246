/*
 * Static helpers that call the math-game web endpoints through WebRequestManager and report back
 * through small callback interfaces. Each method builds a URL and request data, attaches a
 * WebResponseListener and calls processRequest. The listener maps every outcome to exactly one
 * callback call: the parsed list or true on success, and null or false on either error path. An
 * exception thrown while building or starting a request is logged through ErrorReportProvider and
 * the callback is never called, so callers get no answer in that case.
 */
package com.lanrodor.mathgame;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.mathgame.entities.ProfileEntity;
import com.lanrodor.mathgame.entities.TopScorerEntity;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.worksheets.entity.TenoError;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MathGameApi {

    public static Context context;
    public static DateFormat formatToGetDay;
    public static Date dt1;

    /**
     * Sends a GET whose map carries the leaderboard size and game type as strings, e.g. size 50
     * becomes "50". A null list reaches the callback for both server-reported and network errors,
     * so callers must treat null as failure.
     */
    public static void getTopScores(int size, String type, final TopScorersCallback topScorersCallback) {

        try {

            WebRequestManager webRequestManager;
            String url = TenoUrls.GET_LEADERBOARD_FOR_MATH_GAME;
            Map<String, String> params = new HashMap<>();
            params.put("size", String.valueOf(size));
            params.put("type", type);
            // The anonymous TypeToken subclass keeps the generic type ArrayList<TopScorerEntity>
            // at runtime, which a plain class literal would lose to erasure; the manager uses it
            // to parse the response body.
            webRequestManager = new WebRequestManager<ArrayList<TopScorerEntity>>(Request.Method.GET, new TypeToken<ArrayList<TopScorerEntity>>() {
            }.getType(), Task.GET_LEADER_BOARD_FOR_MATH_GAME, url, null, params, null, new WebResponseListener<ArrayList<TopScorerEntity>>() {
                @Override
                public void onSuccessResponse(Task tag, ArrayList<TopScorerEntity> response) {
                    topScorersCallback.fetchedTopScorers(response);
                }

                @Override
                public void onTenoErrorResponse(Task tag, TenoError error) {
                    topScorersCallback.fetchedTopScorers(null);
                }

                @Override
                public void onErrorResponse(Task tag, VolleyError error) {
                    topScorersCallback.fetchedTopScorers(null);
                }
            });
            webRequestManager.processRequest();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Same flow as getTopScores with only the game type as a parameter; the callback receives
     * every ProfileEntity the server returns, or null on either error path.
     */
    public static void getProfileForChild(String type, final ProfileCallback profileCallback) {
        try {
            WebRequestManager webRequestManager;
            String url = TenoUrls.GET_PROFILE_FOR_MATH_GAME;
            Map<String, String> params = new HashMap<>();
            params.put("type", type);

            webRequestManager = new WebRequestManager<ArrayList<ProfileEntity>>(Request.Method.GET, new TypeToken<ArrayList<ProfileEntity>>() {
            }.getType(), Task.GET_PROFILE_FOR_MATH_GAME, url, null, params, null, new WebResponseListener<ArrayList<ProfileEntity>>() {
                @Override
                public void onSuccessResponse(Task tag, ArrayList<ProfileEntity> response) {
                    profileCallback.fetchedProfile(response);
                }

                @Override
                public void onTenoErrorResponse(Task tag, TenoError error) {
                    profileCallback.fetchedProfile(null);
                }

                @Override
                public void onErrorResponse(Task tag, VolleyError error) {
                    profileCallback.fetchedProfile(null);
                }
            });
            webRequestManager.processRequest();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * POSTs a JSON body the caller has already built; the response type is null, so the result is
     * reduced to a boolean. An empty map goes in the slot where the GET methods pass their
     * parameter map.
     */
    public static void updatePracticeScores(String jsonBody, final PracticeModeScoreUpdateCallback practiceModeScoreUpdateCallback) {
        try {
            WebRequestManager webRequestManager;
            String url = TenoUrls.UPDATE_SCORE_FOR_PRACTICE;
            HashMap<String, String> headers = new HashMap<>();
            webRequestManager = new WebRequestManager(Request.Method.POST, null, Task.UPDATE_SCORE_FOR_PRACTICE, url, null, headers, jsonBody, new WebResponseListener() {
                @Override
                public void onSuccessResponse(Task tag, Object response) {
                    practiceModeScoreUpdateCallback.updatedScoreDetails(true);
                }

                @Override
                public void onTenoErrorResponse(Task tag, TenoError error) {
                    practiceModeScoreUpdateCallback.updatedScoreDetails(false);
                }

                @Override
                public void onErrorResponse(Task tag, VolleyError error) {
                    practiceModeScoreUpdateCallback.updatedScoreDetails(false);
                }
            });
            webRequestManager.processRequest();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Same as updatePracticeScores but against the game-score endpoint and with null instead of an
     * empty map in that slot.
     */
    public static void updateGameScores(String jsonBody, final GameScoreUpdateCallback gameScoreUpdateCallback) {
        try {
            WebRequestManager webRequestManager;
            String url = TenoUrls.UPDATE_SCORE_FOR_GAME;
            webRequestManager = new WebRequestManager(Request.Method.POST, null, Task.UPDATE_SCORE_FOR_GAME, url, null, null, jsonBody, new WebResponseListener() {
                @Override
                public void onSuccessResponse(Task tag, Object response) {
                    gameScoreUpdateCallback.updatedScoreDetails(true);
                }

                @Override
                public void onTenoErrorResponse(Task tag, TenoError error) {
                    gameScoreUpdateCallback.updatedScoreDetails(false);
                }

                @Override
                public void onErrorResponse(Task tag, VolleyError error) {
                    gameScoreUpdateCallback.updatedScoreDetails(false);
                }
            });
            webRequestManager.processRequest();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Receives null when the request failed; a successful response may still be an empty list.
     */
    public interface TopScorersCallback {
        void fetchedTopScorers(ArrayList<TopScorerEntity> response);
    }

    public interface ProfileCallback {
        void fetchedProfile(ArrayList<ProfileEntity> profileEntity);
    }

    /**
     * The status is true only when onSuccessResponse ran, false for both error kinds.
     */
    public interface PracticeModeScoreUpdateCallback {
        void updatedScoreDetails(boolean status);
    }

    public interface GameScoreUpdateCallback {
        void updatedScoreDetails(boolean status);
    }
}
