/*
 * Serializable pairing of a ContactUserInfo with a personnelCount, comparable by that count so
 * collections of these records can be sorted.
 */
package com.norvedor.smarteducation.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 搜索记录封装
 */

public class QueryRecordBean implements Serializable,Comparable<QueryRecordBean>{

    private ContactUserInfo contactInfo;
    private int personnelCount;

    public int getPersonnelCount() {
        return personnelCount;
    }

    public void setPersonnelCount(int personnelCount) {
        this.personnelCount = personnelCount;
    }

    public ContactUserInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactUserInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    // 按 personnelCount 降序排列
    @Override
    public int compareTo(@NonNull QueryRecordBean bean) {

        // Example: this.personnelCount 3 and bean.personnelCount 5 give 5 - 3 = 2, a positive
        // result, so this sorts after bean.
        return bean.personnelCount-personnelCount;

    }


}
