/*
 * Holds one user record, which the profile editor reads from and writes to Users/<uid>.
 */
package com.dalnotix.random.video.chat.model;

public class SignupModel {

    public String uid,token, fullName, DoB, gender;

    public SignupModel() {

    }

    public SignupModel(String uid,String token, String fullName, String age, String gender) {
        this.uid = uid;
        this.token = token;
        this.fullName = fullName;
        // The age parameter is stored in the DoB field.
        DoB = age;
        this.gender = gender;
    }
}
