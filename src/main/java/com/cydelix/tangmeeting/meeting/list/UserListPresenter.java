/*
 * Keeps two lists: users, holding the conference users from the SDK, and calling, holding
 * placeholder entries for invited phones that have not joined. Every refresh sends users followed
 * by calling to the fragment, but reports only users.size() as the count. showingVideoIds keeps
 * which ids the local user is viewing, so the show-video flag survives when user objects are
 * re-fetched, replaced or re-added. A placeholder is dropped when a joining user has the same
 * phone number. The constructor registers this presenter with the fragment, so the fragment must
 * exist first.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.text.TextUtils;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * The conference's participants as the list shows them, each a copy of the SDK user as it was
 * last reported, plus the invitees still being called.
 */
public class UserListPresenter {
    private final UserListFragment view;
    private final List<CbTangUser> users = new ArrayList<>();
    private final List<CbTangUser> calling = new ArrayList<>();
    /**
     * Kept apart from the user objects because those objects are replaced on each fetch or
     * property change.
     */
    private final List<Long> showingVideoIds = new ArrayList<>();
    /**
     * The last non-null own user; getMySelf refreshes it from the SDK.
     */
    private CbTangUser mySelf;
    private boolean confMute;
    private boolean confLocked;
    /**
     * Placeholder ids run -2, -3 and so on, so each is unique and negative, and the fragment
     * treats every negative id as a placeholder.
     */
    private long nextCallingId = -2;

    public UserListPresenter(UserListFragment view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Rebuilds the joined list from the SDK. Each user gets its show-video flag from
     * showingVideoIds and clears any placeholder with the same phone number.
     */
    public void initUserList() {
        users.clear();
        for (CbTangUser user : MainBusiness.getInstance().getUserList()) {
            user.setShowVideo(showingVideoIds.contains(user.getUserId()));
            users.add(user);
            answered(user);
        }
        mySelf = MainBusiness.getInstance().getconfMyUser();
        refresh();
    }

    public void updateMenu() {
        view.updateMenu(getMySelf() != null && getMySelf().isRoleMaster(), confMute);
    }

    private void refresh() {
        // A fresh list with joined users first and placeholders after, which the fragment copies
        // into its own list.
        List<CbTangUser> shown = new ArrayList<>(users);
        shown.addAll(calling);
        view.showUsers(shown);
        view.onUserNumberChanged(users.size());
    }

    /** An invitee's phone joined: it is no longer listed as being called. */
    private void answered(CbTangUser user) {
        // Walks backwards so that removing an entry does not skip the next one; every placeholder
        // with an equal number is removed.
        for (int i = calling.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(calling.get(i).getPhoneNumber(), user.getPhoneNumber())) {
                calling.remove(i);
            }
        }
    }

    public CbTangUser getMySelf() {
        // Prefers the SDK's current own user and falls back to the last one known when the SDK
        // returns null.
        CbTangUser me = MainBusiness.getInstance().getconfMyUser();
        if (me != null) {
            mySelf = me;
        }
        return mySelf;
    }

    public void addUser(CbTangUser user) {
        // A user whose id is already listed is not added twice, but placeholders are still cleared
        // and the list still refreshes.
        if (getUserById(user.getUserId()) == null) {
            user.setShowVideo(showingVideoIds.contains(user.getUserId()));
            users.add(user);
        }
        answered(user);
        refresh();
    }

    public void removeUser(CbTangUser user) {
        CbTangUser old = getUserById(user.getUserId());
        if (old != null) {
            users.remove(old);
        }
        // A long argument cannot narrow to int, so this boxes to Long and calls remove(Object),
        // dropping the id rather than an index.
        showingVideoIds.remove(user.getUserId());
        refresh();
    }

    public void onUserPorpertyChanged(CbTangUser user) {
        // Replaces the stored object with the new one and carries over its show-video flag.
        // Unknown ids leave the list untouched.
        CbTangUser old = getUserById(user.getUserId());
        if (old != null) {
            user.setShowVideo(old.isShowVideo());
            users.set(users.indexOf(old), user);
            refresh();
        }
        // Checked even when the user is not in the list, so a change to the user's own role still
        // updates the host menu.
        if (mySelf != null && user.getUserId() == mySelf.getUserId()) {
            mySelf = user;
            updateMenu();
        }
    }

    public CbTangUser getUserById(long userId) {
        for (CbTangUser user : users) {
            if (user.getUserId() == userId) {
                return user;
            }
        }
        return null;
    }

    public int getUserSize() {
        return users.size();
    }

    public void notifyDataChanged(long userId) {
        CbTangUser user = getUserById(userId);
        if (user != null) {
            // Makes showingVideoIds follow the stored user's flag, adding an id at most once.
            // Example: user 7 with the flag set is added, and cleared later it is removed.
            if (user.isShowVideo() && !showingVideoIds.contains(userId)) {
                showingVideoIds.add(userId);
            } else if (!user.isShowVideo()) {
                showingVideoIds.remove(userId);
            }
        }
        refresh();
    }

    /**
     * Records the id only; no user flag changes and no refresh happens, so it takes effect the
     * next time users are fetched or added.
     */
    public void addShowingVideoUserId(long userId) {
        if (!showingVideoIds.contains(userId)) {
            showingVideoIds.add(userId);
        }
    }

    /**
     * Returns the first user in list order that holds the main-speaker role, or null.
     */
    public CbTangUser getMainSpeaker() {
        for (CbTangUser user : users) {
            if (user.isRoleMainSpeaker()) {
                return user;
            }
        }
        return null;
    }

    public long getMainSpeakerUserId() {
        CbTangUser speaker = getMainSpeaker();
        return speaker == null ? -1 : speaker.getUserId();
    }

    /**
     * The box user sharing the main speaker's ums id. Returns -1 when there is no speaker, the
     * speaker's ums id is 0 or less, or no box matches.
     */
    public long getMainSpeakerBoxUserId() {
        CbTangUser speaker = getMainSpeaker();
        CbTangUser box = speaker == null ? null : getBoxUserByUmsId(speaker.getUmsUserId());
        return box == null ? -1 : box.getUserId();
    }

    public CbTangUser getBoxUserByUmsId(long umsUserId) {
        // Non-positive ums ids match nothing, so users whose ums id is 0 never pair up.
        if (umsUserId <= 0) {
            return null;
        }
        for (CbTangUser user : users) {
            if (user.isBox() && user.getUmsUserId() == umsUserId) {
                return user;
            }
        }
        return null;
    }

    public boolean hasBoxOrPC() {
        for (CbTangUser user : users) {
            if (user.isBox() || user.isPC()) {
                return true;
            }
        }
        return false;
    }

    /** Lists the invitees as being called until their phones join. */
    public void addMultiCall(List<BeanCollection> contacts) {
        for (BeanCollection contact : contacts) {
            // Normalizes the number by trimming it and removing inner spaces, so "12 34 56 "
            // becomes "123456" and matches the stored number.
            String phone = contact.getPhone().trim().replaceAll(" ", "");
            boolean known = false;
            // Checks only numbers already being called, not joined users, so repeated invites of
            // one number add one placeholder.
            for (CbTangUser user : calling) {
                known |= TextUtils.equals(user.getPhoneNumber(), phone);
            }
            if (!known) {
                CbTangUser user = new CbTangUser();
                // Uses the current value and then counts down: the first invitee gets -2, the next
                // -3.
                user.setUserId(nextCallingId--);
                user.setUserName(contact.getName());
                user.setPhoneNumber(phone);
                user.setUserType(CbTangUser.UserType.phone);
                user.setCalling(true);
                calling.add(user);
            }
        }
        refresh();
    }

    /** A call to an invitee failed: the list says so. */
    public void onSessionErrorHandle(int statusCode, String description) {
        for (CbTangUser user : calling) {
            // The description is compared as a phone number. Matching placeholders stay in the
            // list with isCalling false, so their rows show the failed-call text, and the status
            // code is kept as the call result.
            if (TextUtils.equals(user.getPhoneNumber(), description)) {
                user.setCalling(false);
                user.setCallResult(String.valueOf(statusCode));
            }
        }
        refresh();
    }

    public void onGetConfMuteStatus(boolean mute) {
        // Stored, and the fragment's mute-all label is refreshed through updateMenu.
        confMute = mute;
        updateMenu();
    }

    public void onConfLockChanged(boolean locked) {
        // The lock flag is stored here and the fragment shows or hides the lock icon.
        confLocked = locked;
        view.showLocked(locked);
    }

    public boolean isConfMute() {
        return confMute;
    }

    public boolean isConfLocked() {
        return confLocked;
    }
}
