/*
 * Extends UserInfo with search filters: a city plus min and max bounds for age, education, height
 * and salary. Every bound defaults to 0 and is stored exactly as given, with no check that a min
 * is at most its max or that values fall in any range, so callers must keep each pair consistent.
 */
package com.drameto.chat.model.bean.local;

public class SearchInfo extends UserInfo {
    /**
     * These fields are package-private, so classes in this package can read or write them directly
     * as well as through the accessors.
     */
    String city;
    int maxAge;
    int maxEducation;
    int maxHeight;
    int maxSalary;
    int minAge;
    int minEducation;
    int minHeight;
    int minSalary;

    public String getCity() {
        return city;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public int getMaxEducation() {
        return maxEducation;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxSalary() {
        return maxSalary;
    }

    public int getMinAge() {
        return minAge;
    }

    public int getMinEducation() {
        return minEducation;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinSalary() {
        return minSalary;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public void setMaxEducation(int maxEducation) {
        this.maxEducation = maxEducation;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxSalary(int maxSalary) {
        this.maxSalary = maxSalary;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setMinEducation(int minEducation) {
        this.minEducation = minEducation;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinSalary(int minSalary) {
        this.minSalary = minSalary;
    }
}
