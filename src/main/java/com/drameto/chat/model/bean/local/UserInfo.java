/*
 * Holds a user profile, mostly as public fields, and turns some coded numbers into display text:
 * education, house, car and love become labels, age comes from birthday, and height and weight
 * become strings. The copy constructor copies field by field, while the no-argument one leaves
 * every field at its default.
 */
package com.drameto.chat.model.bean.local;

import com.drameto.fundation.util.DateUtils;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    /**
     * Education labels indexed by education - 1, so codes 1 to 5 map to positions 0 to 4.
     */
    private static final String[] eduArr = new String[]{"高中及以下", "大专", "本科", "硕士", "博士及以上"};

    public long activeTime;
    public String birthday;
    public int car;
    public String company;
    public int education;
    /**
     * authEmail, authStatus and addVipMonth are package-private and have no setters in this class.
     */
    boolean authEmail;
    int authStatus;
    public String email;
    public String headImgUrl;
    public int height;
    public String hobby;
    public String home;
    public int house;
    public String id;
    public List<String> imgUrls;
    public boolean isVip;
    public String job;
    public String jobCity;
    public String loation;
    public int love;
    public String manifesto;
    public int marryPlan;
    public String nickname;
    public int salary;
    public String sex;
    public String trait;
    public long vipExpiration;
    public int weight;
    int addVipMonth;

    public UserInfo() {
    }

    /**
     * Copies every field except addVipMonth, which stays 0; imgUrls ends up as the same list
     * object, so edits to it show through both instances, and a null info throws
     * NullPointerException.
     */
    public UserInfo(UserInfo info) {
        this.activeTime = info.activeTime;
        this.birthday = info.birthday;
        this.car = info.car;
        this.company = info.company;
        this.education = info.education;
        this.authEmail = info.authEmail;
        this.authStatus = info.authStatus;
        this.email = info.email;
        this.headImgUrl = info.headImgUrl;
        this.height = info.height;
        this.hobby = info.hobby;
        this.home = info.home;
        this.house = info.house;
        this.id = info.id;
        this.imgUrls = info.imgUrls;
        this.isVip = info.isVip;
        this.job = info.job;
        this.jobCity = info.jobCity;
        this.loation = info.loation;
        this.love = info.love;
        this.manifesto = info.manifesto;
        this.marryPlan = info.marryPlan;
        this.nickname = info.nickname;
        this.salary = info.salary;
        this.sex = info.sex;
        this.trait = info.trait;
        this.vipExpiration = info.vipExpiration;
        this.weight = info.weight;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public int getAddVipMonth() {
        return addVipMonth;
    }

    /**
     * Uses the year count DateUtils gives for birthday; a result of 25 becomes "25", while 0 or
     * less becomes "N/A".
     */
    public String getAge() {
        int age = DateUtils.yearsBetween(birthday);
        return age > 0 ? "" + age : "N/A";
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Codes outside 1 to eduArr.length give an empty string: 3 returns eduArr[2], while 0 or 6
     * return "".
     */
    public String getEdu() {
        //{"高中及以下","大专","本科","硕士","博士及以上"}
        return (education < 1 || education > eduArr.length) ? "" : eduArr[education - 1];
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    /**
     * Always a non-empty string; an unset height of 0 becomes "0".
     */
    public String getHeight() {
        return height + "";
    }

    public String getHobby() {
        return hobby;
    }

    public String getHome() {
        return home;
    }

    /**
     * Any positive house code yields the first label; 0 or a negative code yields the second.
     */
    public String getHouse() {
        return house > 0 ? "已购房" : "未购房";
    }

    public String getId() {
        return id;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public String getJob() {
        return job;
    }

    public String getJobCity() {
        return jobCity;
    }

    /**
     * Positive love yields the first label, and 0 or a negative value yields the second.
     */
    public String getLove() {
        return love > 0 ? "单身" : "恋爱";
    }

    public String getManifesto() {
        return manifesto;
    }

    public int getMarryPlan() {
        return marryPlan;
    }

    public String getNickName() {
        return nickname;
    }

    public int getSalary() {
        return salary;
    }

    public String getSex() {
        return sex;
    }

    public String getTrait() {
        return trait;
    }

    public long getVipExpiration() {
        return vipExpiration;
    }

    public String getWeight() {
        return weight + "";
    }

    public String getZodiac() {
        return "水瓶座";
    }

    /**
     * Same rule as getHouse: a positive car code picks the first label, anything else the second.
     */
    public String hasCar() {
        return car > 0 ? "已购车" : "未购车";
    }

    public boolean isAuthEmail() {
        return authEmail;
    }

    /**
     * Delegates to isAuthEmail, so authStatus plays no part in the result.
     */
    public boolean isAuth() {
        return isAuthEmail();
    }

    /**
     * Always false, and SearchInfo, SearchUserInfo, GetUserInfoBean and GetUserDataBean inherit it
     * unchanged.
     */
    public boolean isEmpty() {
        return false;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setNickName(String name) {
        this.nickname = name;
    }
}
