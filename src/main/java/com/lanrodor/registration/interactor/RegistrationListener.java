/*
 * Callback contracts for the registration interactor: one receives the flattened standard and
 * division rows or an error, the other receives the raw registration response or an error.
 */
package com.lanrodor.registration.interactor;

import com.lanrodor.registration.ClassDivisionMappedObject;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegistrationListener {

    public interface RegistrationActionListener {

        void onClassDivisionDataAvailable(ArrayList<ClassDivisionMappedObject> standardDivisionList);
        void onError();
    }

    public interface RegisterUserListener {

        void onUserRegistered(JSONObject jsonObject);
        void onError();
    }
}
