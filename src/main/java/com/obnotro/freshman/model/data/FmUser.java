/*
 * Holds a user's profile: phone, sex, college and academy ids, academy name and the ids of joined
 * clubs. Sex is an int code, Male or Female, and the String overload of setSex maps a localized
 * label onto those codes. Only the college id is stored; getCollege looks the college up through
 * FmCollegeManager on each call.
 */
package com.obnotro.freshman.model.data;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.context.FmApplication;
import com.obnotro.freshman.model.service.FmCollegeManager;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Class that defines the data structure of user in the app.
 * 用户的基本属性
 *
 */

public class FmUser extends FmBaseObject implements Serializable {
    /**
     * Sex codes; a user whose sex was never set holds 0, which matches neither.
     */
    public static final int Male = 1;
    public static final int Female = 2;
    private String phoneNumber;
    private int sex;
    private int universityId = 0;
    private int academyId;
    private String academyName;
    private Set<Integer> joinedAssociations = new HashSet<>();

    /**
     * While universityId is still 0, the lookup is made with id 0.
     */
    public FmCollege getCollege() {
        return FmCollegeManager.reloadCollege(this.universityId);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Compares genderString with the male label from the app's resources; any other text, or null,
     * yields Female.
     */
    public void setSex(String genderString) {
        String maleString = FmApplication.getFmContext().getString(R.string.property_key_sex_male);
        this.sex = maleString.equals(genderString) ? FmUser.Male : FmUser.Female;
    }

    public int getUniversityId() {
        return universityId;
    }

    public void setUniversityId(int universityId) {
        this.universityId = universityId;
    }

    public int getAcademyId() {
        return academyId;
    }

    public void setAcademyId(int academyId) {
        this.academyId = academyId;
    }

    /**
     * Returns the set held by this user, so callers add or remove club ids on it directly; it
     * starts empty and has no setter.
     */
    public Set<Integer> getJoinedAssociations() {
        return joinedAssociations;
    }

    public String getAcademyName() {
        return this.academyName;
    }

    public void setAcademyName(String academyName) {
        this.academyName = academyName;
    }
}
