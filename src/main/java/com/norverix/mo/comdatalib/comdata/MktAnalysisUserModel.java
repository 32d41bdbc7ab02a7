/*
 * User profile that Android can pass in a Parcel, plus getBirthDayArr, which splits the birthday
 * text into year, month and day numbers. writeToParcel and the Parcel constructor share one order
 * of seven values.
 */
package com.norverix.mo.comdatalib.comdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User profile. channel and age are boxed Integers and may be null, in the parcel as well.
 */
public class MktAnalysisUserModel  implements Parcelable {
    public String loginId;
    public Integer channel;
    public String joinDate;
    /**
     * Expected to start with eight digits, year then month then day, for getBirthDayArr.
     */
    public String birthday;
    public String gender;
    public Integer age;
    public String membergrade;

    private MktAnalysisUserModel(Parcel in) {
        loginId = in.readString();
        channel = (Integer) in.readValue(Integer.class.getClassLoader());
        joinDate = in.readString();
        birthday = in.readString();
        gender = in.readString();
        age = (Integer) in.readValue(Integer.class.getClassLoader());
        membergrade = in.readString();
    }

    public Integer getAge() {
        return age;
    }

    /**
     * 생년월일 배열로 return
     * @return 년, 월, 일 배열 (파싱 실패 시 null)
     */
    public Object[] getBirthDayArr() {
        // Takes the fixed character ranges 0-4, 4-6 and 6-8, so "19900315" gives {1990, 3, 15};
        // values are not checked against a calendar, so "19901399" gives {1990, 13, 99}, and
        // characters after the eighth are ignored.
        String yyyymmdd = getBirthday();

        Object[] obj = new Object[3];
        try {
            obj[0] = Integer.parseInt(yyyymmdd.substring(0, 4));
            obj[1] = Integer.parseInt(yyyymmdd.substring(4, 6));
            obj[2] = Integer.parseInt(yyyymmdd.substring(6, 8));
        } catch (Exception e) {
            obj = null;
        }

        return obj;
    }

    public String getBirthday() {
        return birthday;
    }

    public Integer getChannel() {
        return channel;
    }

    public String getGender() {
        return gender;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getMembergrade() {
        return membergrade;
    }

    @Override
    public String toString() {
        return "MktAnalysisUserModel{" +
                "loginId='" + loginId + '\'' +
                ", channel='" + channel + '\'' +
                ", joinDate='" + joinDate + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gender='" + gender + '\'' +
                ", age=" + age +
                ", membergrade='" + membergrade + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the constructor: loginId, channel, joinDate, birthday, gender, age,
     * membergrade.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginId);
        dest.writeValue(channel);
        dest.writeString(joinDate);
        dest.writeString(birthday);
        dest.writeString(gender);
        dest.writeValue(age);
        dest.writeString(membergrade);
    }

    /**
     * Android rebuilds instances through this creator, as the constructor is private.
     */
    public static final Creator<MktAnalysisUserModel> CREATOR = new Creator<MktAnalysisUserModel>() {
        @Override
        public MktAnalysisUserModel createFromParcel(Parcel in) {
            return new MktAnalysisUserModel(in);
        }

        @Override
        public MktAnalysisUserModel[] newArray(int size) {
            return new MktAnalysisUserModel[size];
        }
    };
}
