/*
 * Keeps one shared list of invitation contacts and counts how often each one is added. A contact
 * is matched on its phone, name and email together, compared with StringUtils.equals, so two nulls
 * count as equal. Adding a contact that is already present raises the stored entry's count instead
 * of storing a second copy. removeContactCountByZero lowers that count and drops the entry only
 * once the count is already zero. getContacts hands out the live list, so callers read and change
 * the same storage.
 */
package com.cydelix.tangmeeting.invitation.ContactCollection;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Name:       ContactCollection
 */
public class ContactCollection {
    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static ContactCollection instance;
    /**
     * Entries in insertion order. Added through addContact or addContacts, a phone/name/email
     * triple appears at most once.
     */
    private List<BeanCollection> mContacts = null;

    private ContactCollection() {
        mContacts = new ArrayList<>();
    }

    public static ContactCollection getInstance() {
        if (instance == null) {
            synchronized (ContactCollection.class) {
                instance = new ContactCollection();
            }
        }
        return instance;
    }
    //是否包含联系人
    public boolean haveContact(BeanCollection contact) {
        // Not a pure lookup: on a match it also raises that entry's count by one. For example, an
        // entry with count 0 that is matched twice ends at count 2. The argument must be non-null
        // whenever the list has entries.
        boolean res = false;
        for (int i = 0; i < mContacts.size(); i++) {
            BeanCollection tempItem = mContacts.get(i);
            if (StringUtils.equals(contact.getPhone(), tempItem.getPhone())
                    && StringUtils.equals(contact.getName(), tempItem.getName())
                    && StringUtils.equals(contact.getEmail(), tempItem.getEmail())) {
                res = true;
                tempItem.setCount(tempItem.getCount()+1);
                break;
            }
        }
        return res;
    }

    //添加联系人
    public void addContact(BeanCollection contact) {
        // For a contact already present, haveContact has just counted it, so nothing is stored; a
        // new entry keeps whatever count it was built with.
        if (!haveContact(contact)) {
            mContacts.add(contact);
        }
    }

    //添加联系人集合
    public void addContacts(List<BeanCollection> contacts) {
        // Null or empty input is ignored. Each item is checked against the list as it grows, so
        // duplicates within the input also collapse into one entry with a raised count.
        if (contacts != null && contacts.size() > 0) {
            for (int i=0; i<contacts.size(); i++) {
                BeanCollection contact=contacts.get(i);
                if (!haveContact(contact)) {
                    mContacts.add(contact);
                }
            }
        }
    }

    //移除联系人
    public void removeContact(BeanCollection contact) {
        if (contact != null && mContacts != null && mContacts.size() > 0) {
            for (int i = 0; i < mContacts.size(); i++) {
                BeanCollection tempItem = mContacts.get(i);
                if (StringUtils.equals(contact.getPhone(), tempItem.getPhone())
                        &&StringUtils.equals(contact.getName(), tempItem.getName())
                        &&StringUtils.equals(contact.getEmail(), tempItem.getEmail())) {
                    // Removes the first match whatever its count. The break right after stops the
                    // index loop before the list shifts under it.
                    mContacts.remove(i);
                    break;
                }
            }
        }
    }

    //移除联系人, 当引用次数为0
    public void removeContactCountByZero(BeanCollection contact) {
        if (contact != null && mContacts != null && mContacts.size() > 0) {
            for (int i = 0; i < mContacts.size(); i++) {
                BeanCollection tempItem = mContacts.get(i);
                if (StringUtils.equals(contact.getPhone(), tempItem.getPhone())
                        &&StringUtils.equals(contact.getName(), tempItem.getName())
                        &&StringUtils.equals(contact.getEmail(), tempItem.getEmail())) {
                    // Reference-counted removal: a count goes 2 -> 1 -> 0, and only a call that
                    // finds count 0 removes the entry. An entry added once and then matched once
                    // more (count 1) needs two calls to disappear.
                    if(tempItem.getCount() >0 ){
                        tempItem.setCount(tempItem.getCount()-1);
                    }else {
                        mContacts.remove(i);
                    }
                    break;
                }
            }
        }
    }


    //清除联系人
    public void clearContracts() {
        mContacts.clear();
    }

    //获取联系人集合
    public List<BeanCollection> getContacts() {
        return mContacts;
    }

}
