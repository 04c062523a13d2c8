/*
 * Shows the rows that UserListPresenter sends through showUsers, with each row's status text built
 * by statusOf. Taps become calls on the presenter, on MeetingPresenter and on MainBusiness. A row
 * tap opens an action menu whose mute and video entries act on the remembered selected user. The
 * host flag comes from updateMenu and decides whether mute-all is shown and whether the mute
 * action appears on other users' rows. Both presenters must be set before any button is tapped,
 * because the handlers call them directly.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.invitation.InvitationActivity;
import com.cydelix.tangmeeting.meeting.MeetingPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The participants of the meeting, in the left drawer: each with its role, audio, hand and video,
 * actions on one participant, inviting more, and for the host muting everyone.
 */
public class UserListFragment extends Fragment {
    public static boolean showAllDot = false;

    private UserListPresenter presenter;
    private MeetingPresenter meetingPresenter;
    private TextView title;
    private TextView muteAll;
    private View bottomFunc;
    private View actionMenu;
    private TextView actionMute;
    private TextView actionVideo;
    private ArrayAdapter<CbTangUser> adapter;
    /**
     * The adapter's backing list. showUsers refills it in place, so the adapter never needs
     * replacing.
     */
    private final List<CbTangUser> users = new ArrayList<>();
    /**
     * Set by showUserActionMenu and read by the mute and video actions; it holds the object as it
     * was when the menu opened.
     */
    private CbTangUser selected;
    /**
     * False until updateMenu reports otherwise, so mute-all stays hidden before that.
     */
    private boolean host;

    public void setPresenter(UserListPresenter presenter) {
        this.presenter = presenter;
    }

    public void setMeetingPresenter(MeetingPresenter meetingPresenter) {
        this.meetingPresenter = meetingPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gnet_fragment_user_list, container, false);
        title = root.findViewById(R.id.user_list_title);
        muteAll = root.findViewById(R.id.user_list_mute_all);
        bottomFunc = root.findViewById(R.id.user_list_bottom_func);
        actionMenu = root.findViewById(R.id.user_list_action_menu);
        actionMute = root.findViewById(R.id.user_list_action_mute);
        actionVideo = root.findViewById(R.id.user_list_action_video);
        ListView list = root.findViewById(R.id.user_list);
        // The row layout's name view is set by ArrayAdapter from toString(), then overwritten
        // below with the user name and the status text.
        adapter = new ArrayAdapter<CbTangUser>(getActivity(), R.layout.gnet_layout_user_item, R.id.user_item_name, users) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                CbTangUser user = getItem(position);
                ((TextView) row.findViewById(R.id.user_item_name)).setText(user.getUserName());
                ((TextView) row.findViewById(R.id.user_item_status)).setText(statusOf(user));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the same list the adapter draws, so positions match the rows.
                showUserActionMenu(users.get(position));
            }
        });
        muteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the conference mute and then flips the presenter's flag at once, which
                // relabels the button. Example: with confMute false, muteAll() runs, then
                // onGetConfMuteStatus(true) switches the label to unmute-all.
                if (presenter.isConfMute()) {
                    meetingPresenter.unMuteAll();
                } else {
                    meetingPresenter.muteAll();
                }
                presenter.onGetConfMuteStatus(!presenter.isConfMute());
            }
        });
        root.findViewById(R.id.user_list_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InvitationActivity.class);
                intent.putExtra("type", "ing");
                // Started through the activity with request code 1, so the activity's
                // onActivityResult gets the result, not this fragment.
                getActivity().startActivityForResult(intent, 1);
            }
        });
        actionMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses mute or unmute from the selected user's state when the menu opened, then
                // closes the menu.
                if (selected.isAudioMute()) {
                    MainBusiness.getInstance().unMuteUser(selected.getUserId());
                } else {
                    MainBusiness.getInstance().muteUser(selected.getUserId());
                }
                dismissUserActionMenu();
            }
        });
        actionVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses stop or start from the selected user's show-video flag, then closes the
                // menu.
                if (selected.isShowVideo()) {
                    meetingPresenter.stopViewVideo(selected.getUserId());
                } else {
                    meetingPresenter.startViewVideo(selected.getUserId());
                }
                dismissUserActionMenu();
            }
        });
        return root;
    }

    /** What the row tells about a participant: role, audio, hand, video, or the call's state. */
    private String statusOf(CbTangUser user) {
        StringBuilder sb = new StringBuilder();
        // Negative ids belong to invitees still being dialled. Their status is only "calling" or
        // "call failed", depending on isCalling.
        if (user.getUserId() < 0) {
            return getString(user.isCalling() ? R.string.gnet_user_calling : R.string.gnet_user_call_failed);
        }
        // The role labels come first, each followed by a space. Example: the host viewing their
        // own muted row with a raised hand reads host, me, muted, hand up.
        if (user.isRoleMaster()) sb.append(getString(R.string.gnet_user_host)).append(' ');
        if (presenter.getMySelf() != null && user.getUserId() == presenter.getMySelf().getUserId()) {
            sb.append(getString(R.string.gnet_user_me)).append(' ');
        }
        // Only one audio label is used, checked in this order: a phone call in progress, then
        // muted, VoIP, phone, and none. A muted VoIP user therefore shows as muted.
        if (user.getAudioStatus() == CbTangUser.AudioStatus.pstnCalling) {
            sb.append(getString(R.string.gnet_user_calling));
        } else if (user.isAudioMute()) {
            sb.append(getString(R.string.gnet_user_muted));
        } else if (user.isAudioVoip()) {
            sb.append(getString(R.string.gnet_user_voip));
        } else if (user.isAudioPstn()) {
            sb.append(getString(R.string.gnet_user_pstn));
        } else {
            sb.append(getString(R.string.gnet_user_no_audio));
        }
        if (user.hasHandupRole()) sb.append(' ').append(getString(R.string.gnet_user_handup));
        if (user.hasSpeakRole()) sb.append(' ').append(getString(R.string.gnet_user_speaking_right));
        // Added only for users sharing video; the wording depends on whether this user is already
        // viewing it.
        if (user.isVideoShare()) sb.append(' ').append(getString(user.isShowVideo() ? R.string.gnet_user_video_showing : R.string.gnet_user_video));
        return sb.toString();
    }

    private void showUserActionMenu(CbTangUser user) {
        // Invitee placeholder rows open no menu and leave the previous selection unchanged.
        if (user.getUserId() < 0) {
            return;
        }
        selected = user;
        boolean mine = presenter.getMySelf() != null && user.getUserId() == presenter.getMySelf().getUserId();
        // Mute is offered on the user's own row or to the host, and only when that user's audio is
        // open.
        actionMute.setVisibility((host || mine) && user.isAudioOpen() ? View.VISIBLE : View.GONE);
        actionMute.setText(user.isAudioMute() ? R.string.gnet_menu_unmute : R.string.gnet_menu_mute);
        // Viewing video is never offered on the user's own row, only for others who share video.
        actionVideo.setVisibility(!mine && user.isVideoShare() ? View.VISIBLE : View.GONE);
        actionVideo.setText(user.isShowVideo() ? R.string.gnet_video_close : R.string.gnet_user_view_video);
        actionMenu.setVisibility(View.VISIBLE);
    }

    public void dismissUserActionMenu() {
        // Can be called before the view exists; then there is nothing to hide.
        if (actionMenu != null) {
            actionMenu.setVisibility(View.GONE);
        }
    }

    /** Host-only functions are hidden from the others when the list opens. */
    public void autoHideBottomFunc() {
        muteAll.setVisibility(host ? View.VISIBLE : View.GONE);
    }

    void showUsers(List<CbTangUser> list) {
        users.clear();
        users.addAll(list);
        // Before onCreateView only the backing list is refilled; the adapter built later reads the
        // same list. The title count is the presenter's joined users, so invitees being called are
        // not counted.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            title.setText(getString(R.string.gnet_user_list_title, presenter.getUserSize()));
        }
    }

    void onUserNumberChanged(int number) {
        if (meetingPresenter != null) {
            // The count goes on to MeetingPresenter; without one it is dropped.
            meetingPresenter.onUserNumberChanged(number);
        }
    }

    void updateMenu(boolean isHost, boolean confMute) {
        // The host flag is stored even while the view is missing, so the next updateMenu applies
        // it.
        host = isHost;
        if (muteAll != null) {
            muteAll.setText(confMute ? R.string.gnet_user_unmute_all : R.string.gnet_user_mute_all);
            autoHideBottomFunc();
            bottomFunc.setVisibility(View.VISIBLE);
        }
    }

    void showLocked(boolean locked) {
        if (title != null) {
            // Puts the lock icon at the right end of the title; 0 removes it.
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, locked ? R.drawable.gnet_ic_lock : 0, 0);
        }
    }
}
