/*
 * Loads the contact lists the invitation screen shows, and sends meeting invitations through
 * WeChat or QQ sharing. getData opens the loading dialog and starts a background read of the phone
 * address book. Its callback, getAddressBookToTableLocal, then either pulls the contact list from
 * the server, when the stored flag asks for it, or goes straight to the enterprise directory. The
 * server list is saved by a second background task whose callback also calls
 * getEnterpriseContacts, so the chain ends by fetching the enterprise node tree and passing it to
 * the view. The two invite methods share one flow: read the cached meeting info, look up the
 * user's name, request a share link, then format and send the message.
 */
package com.cydelix.tangmeeting.invitation;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cydelix.core.base.BasePresenter;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.db.bean.BeanContactServer;
import com.cydelix.db.bean.BeanLoginData;
import com.cydelix.db.dao.DaoContactLocal;
import com.cydelix.db.dao.DaoContactServer;
import com.cydelix.db.dao.DaoLoginData;
import com.cydelix.http.biz.req.ConfLinkToUCReq;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.http.req.ReqContactsList;
import com.cydelix.net.http.resp.bean.ContactsListData;
import com.cydelix.net.http.resp.bean.EnterpriseContactsData;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.http.resp.bean.NodeData;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.invitation.Task.GetAddressBookToServerTask;
import com.cydelix.tangmeeting.invitation.Task.IGetAddressBookToLocal;
import com.cydelix.tangmeeting.invitation.Task.IGetAddressBookToServer;
import com.cydelix.tangmeeting.invitation.Task.ReadAddressBookToLocalTask;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;
import com.cydelix.tangmeeting.share.ShareQQ;
import com.cydelix.tangmeeting.share.ShareWX;
import com.cydelix.tangmeeting.util.CommonUtil;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the contract presenter and the callback target of the two address book tasks, which
 * report back by calling the getAddressBookTo methods on this instance.
 */
public class InvitationPresenter extends BasePresenter implements InvitationContract.Presenter, IGetAddressBookToLocal, IGetAddressBookToServer {
    private final InvitationContract.View mView;
    private DaoLoginData mDaoLogin = null;
    private DaoContactLocal mDaoContactLocal = null;
    private DaoContactServer mDaoContactServer = null;
    private Context mContext = null;
    private ReadAddressBookToLocalTask mTask = null;
    /**
     * Reused buffer of server contacts: it is cleared on each successful contacts response and
     * refilled before being handed to the save task.
     */
    private List<BeanContactServer> mContactsServer = null;
    /**
     * Timestamp reset when the local read starts and again after each later step finishes.
     */
    private long start = 0;
    /**
     * Set just before the link request and read later inside its success callback to build the
     * share message; if no login record matches the user, the value left by an earlier call stays.
     */
    private String paramName = "";
    private String paramPcode2 = "";
    private Share mShareType;

    public enum Share {
        WX, QQ;
    }

    /**
     * Registers itself with the view at once, so the view holds this presenter before any data
     * request is made.
     */
    public InvitationPresenter(@NonNull InvitationContract.View loginView, Context context) {
        mView = CommonUtil.checkNotNull(loginView, "mView cannot be null!");
        mView.setPresenter(this);
        mContext = context;
        mDaoContactLocal = DaoContactLocal.getInstance(mContext);
        mDaoContactServer = DaoContactServer.getInstance(mContext);
        mDaoLogin = DaoLoginData.getInstance(mContext);
        mContactsServer = new ArrayList<>();
    }

    @Override
    public void getContactsList() {
        int userId = SpfUtil.getInstance(mContext).getLoginUserId();
        String cversion = SpfUtil.getInstance(mContext).getContactsVerson();
        String gversion = SpfUtil.getInstance(mContext).getGroupversion();
        // Sends the user id as a string, the last stored contacts and group versions, and an empty
        // string as the third field.
        ReqContactsList req = new ReqContactsList(userId + "",cversion,"",gversion);
        HttpMethods
                .getInstance().getContactsList(req, new BaseSubscriber<ContactsListData>() {
                    @Override
                    public void onSuccess(ContactsListData meetingInfoResp) {
                        System.out.println(meetingInfoResp);
                        // The pull flag is cleared on any successful response, so the next local
                        // callback goes straight to the enterprise step.
                        SpfUtil.getInstance(mContext).setIsNeedPullAddressFromServer(false);
                         if(mContactsServer!=null){
                             mContactsServer.clear();
                         }
                        // When the response body is null, no further task or request is started on
                        // this path.
                        if(meetingInfoResp!=null){
                            System.out.println(meetingInfoResp.getContactsVersion()+"/"+meetingInfoResp.getContactsVersion());
                            // Both stored versions are set from the response's contacts version.
                            SpfUtil.getInstance(mContext).setContactsVerson(meetingInfoResp.getContactsVersion()+"");
                            SpfUtil.getInstance(mContext).setGroupversion(meetingInfoResp.getContactsVersion()+"");
                            if(meetingInfoResp.getContactsList()!=null&&meetingInfoResp.getContactsList().size()>0){
                                List<ContactsListData.ContactsListBean> items = meetingInfoResp.getContactsList();
                                for (ContactsListData.ContactsListBean item : items) {
                                    // Each contact gets an avatar picked by ThemeUtil from its
                                    // name before it is wrapped as a BeanContactServer.
                                    item.setAvatar(ThemeUtil.getRandomAvator(item.getName()));
                                    mContactsServer.add(new BeanContactServer(item));
                                }
                            }
                            long l = System.currentTimeMillis() - start;
                            start = System.currentTimeMillis();
                            // The save task reports back through getAddressBookToTableServer,
                            // which moves on to the enterprise contacts.
                            GetAddressBookToServerTask task = new GetAddressBookToServerTask(mContext, InvitationPresenter.this, mContactsServer);
                            task.execute();


                        }


                    }

                    // On failure the chain goes on to the enterprise step, which closes the
                    // loading dialog from getData.
                    @Override
                    public void onFailed(int code, String errorMsg) {
                        getEnterpriseContacts();

                    }
                });

    }

    @Override
    public void getEnterpriseContacts() {
        // Shows the loading dialog again; each branch below that handles a non-null response or a
        // failure closes it, directly or in the nested request's callbacks.
        mView.showQsDialog();
        final int userId = SpfUtil.getInstance(mContext).getLoginUserId();
        HttpMethods
                .getInstance().getNodeInfoById("0", userId + "", new BaseSubscriber<EnterpriseContactsData>() {
                    @Override
                    public void onSuccess(EnterpriseContactsData data) {
                        // 官方通讯录   从服务器获取回来的

                        List<BeanInvitation> items = new ArrayList<>();
                        if (data != null) {
                            // A missing node container or node list counts as an empty top
                            // level.
                            int size = (data.getNodes() == null || data.getNodes().getNodes() == null) ? 0 : data.getNodes().getNodes().size();
                            if (size == 0) {//一层没数据

                                mView.cancelQsDialog();
                            } else if (size == 1) {//一层只有一个数据
                                int userId = SpfUtil.getInstance(mContext).getLoginUserId();
                                // A single top-level node is not listed itself: its name goes to
                                // the view as a header, and its children are fetched and listed
                                // instead.
                                mView.showFirstNodeName(data.getNodes().getNodes().get(0).getName());
                                HttpMethods.getInstance().getNodeInfoById(data.getNodes().getNodes().get(0).getNode_id() + "", userId + "", new BaseSubscriber<EnterpriseContactsData>() {
                                    @Override
                                    public void onSuccess(EnterpriseContactsData enterpriseContactsData) {
                                        mView.cancelQsDialog();
                                        // Children are passed to the view only when there is at
                                        // least one; an empty or missing list just closes the
                                        // dialog.
                                        if (enterpriseContactsData.getNodes() != null && enterpriseContactsData.getNodes().getNodes() != null && enterpriseContactsData.getNodes().getNodes().size() > 0) {
                                            for (int i = 0; i < enterpriseContactsData.getNodes().getNodes().size(); i++) {
                                                NodeData tempData = enterpriseContactsData.getNodes().getNodes().get(i);
                                                // Each node is wrapped with 1 as the first argument
                                                // and null as the third, the same as in the
                                                // multi-node branch below.
                                                BeanInvitation tempInvitation = new BeanInvitation(1, tempData, null);
                                                items.add(tempInvitation);

                                            }
                                           mView.showDatas(items);
                                        }

                                    }

                                    @Override
                                    public void onFailed(int code, String errorMsg) {
                                        mView.cancelQsDialog();
                                    }
                                });
                            } else {
                                // With two or more top-level nodes, those nodes are listed
                                // directly and no children are fetched.
                                mView.cancelQsDialog();
                                if (data.getNodes() != null && data.getNodes().getNodes() != null && data.getNodes().getNodes().size() > 0) {
                                    for (int i = 0; i < data.getNodes().getNodes().size(); i++) {
                                        NodeData tempData = data.getNodes().getNodes().get(i);
                                        BeanInvitation tempInvitation = new BeanInvitation(1, tempData, null);
                                        items.add(tempInvitation);
                                    }
                                   mView.showDatas(items);
                                }


                            }


                        }


                    }

                    // Failure closes the loading dialog.
                    @Override
                    public void onFailed(int code, String errorMsg) {
                        mView.cancelQsDialog();

                    }
                });
    }

    @Override
    public void getLocalContacts() {
        // Resetting start here lets the local callback measure how long the read took.
        start = System.currentTimeMillis();
        ReadAddressBookToLocalTask localTask = new ReadAddressBookToLocalTask(mContext, this, false);
        localTask.execute();
    }

    @Override
    public void getData() {
        // The dialog opened here stays up during the local read and the contact pull; the
        // enterprise step closes it.
        mView.showQsDialog();
        getLocalContacts();
    }

    @Override
    public void sendMeetingInviteByWX() {
        mView.showQsDialog();
        mShareType = Share.WX;
        // Invites depend on meeting info cached in preferences; without it the dialog closes, a
        // toast is shown and no request is sent.
        MeetingInfoResp infoData = SpfUtil.getInstance(mContext).getMeetingInfoData();
        if (infoData == null) {
            mView.cancelQsDialog();
            mView.showToast(mContext.getString(R.string.gnet_meeting_invitation_obtain_failed));
            return;
        }

        int tempUserId = SpfUtil.getInstance(mContext).getLoginUserId();
        // The name comes from the login table row for the current user id; a missing row leaves
        // paramName unchanged.
        BeanLoginData loginData = mDaoLogin.getLoginDataByUserId(tempUserId);
        if (loginData != null) {
            paramName = loginData.getUserName();
        }
        paramPcode2 = infoData.getPcode2();
        String conferId = infoData.getConferenceId();
        // The link request takes the user name, pcode2, the conference id, and the user id as a
        // string.
        ConfLinkToUCReq req = new ConfLinkToUCReq(paramName, paramPcode2, conferId, tempUserId + "");
        HttpMethods.getInstance().getConfLinkToUC(req, new BaseSubscriber<String>() {
            @Override
            public void onSuccess(String shareUrl) {
                // The dialog is closed before sharing, so it is not left open if the share step
                // does not return.
                mView.cancelQsDialog();
                String logname = "logo2";
                // The message format takes the user name and pcode2 in that order; for example,
                // name "Li" and pcode2 "123" fill the first and second placeholders.
                String message = String.format(mContext.getString(R.string.gnet_meeting_invitation_share_message), paramName, paramPcode2);
                // WeChat receives the app name as the title, the formatted message, the returned
                // link, and the logo name "logo2".
                ShareWX.getInstance(mContext).sendTextToWXSceneSession(mContext.getString(R.string.gnet_app_name), message, shareUrl, logname);

            }

            @Override
            public void onFailed(int code, String errorMsg) {
                mView.cancelQsDialog();
                mView.showToast(mContext.getString(R.string.gnet_meeting_invitation_network_error));

            }
        });


    }

    @Override
    public void sendMeetingInviteByQQ() {
        // Follows the same steps as sendMeetingInviteByWX; only the share channel and its
        // arguments at the end differ.
        mView.showQsDialog();
        mShareType = Share.QQ;
        MeetingInfoResp infoData = SpfUtil.getInstance(mContext).getMeetingInfoData();
        if (infoData == null) {
            mView.cancelQsDialog();
            mView.showToast(mContext.getString(R.string.gnet_meeting_invitation_obtain_failed));
            return;
        }

        int tempUserId = SpfUtil.getInstance(mContext).getLoginUserId();
        BeanLoginData loginData = mDaoLogin.getLoginDataByUserId(tempUserId);
        if (loginData != null) {
            paramName = loginData.getUserName();
        }
        // paramPcode2 is overwritten on every call, so the success callback formats the message
        // with the value from the most recent invite.
        paramPcode2 = infoData.getPcode2();

        String conferId = infoData.getConferenceId();
        ConfLinkToUCReq req = new ConfLinkToUCReq(paramName, paramPcode2, conferId, tempUserId + "");
        HttpMethods.getInstance().getConfLinkToUC(req, new BaseSubscriber<String>() {
            @Override
            public void onSuccess(String shareUrl) {
                mView.cancelQsDialog();
                String logUrl = "https://cdn.meeting-share.example/images/pc3.0/logoIcon.png";
                String message = String.format(mContext.getString(R.string.gnet_meeting_invitation_share_message), paramName, paramPcode2);
                // QQ receives a logo URL instead of a name, and the argument order differs:
                // message, image URL, then the share link.
                ShareQQ.getInstance(mContext).sendTextToQQSceneSession(mContext.getString(R.string.gnet_app_name), message, logUrl, shareUrl);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                mView.cancelQsDialog();
                mView.showToast(mContext.getString(R.string.gnet_meeting_invitation_network_error));
            }
        });
    }

    @Override
    public void getAddressBookToTableLocal(List<BeanContactLocal> contacts) {

        // Called by the local read task when it finishes; the contacts passed in are not read
        // here, and only the stored pull flag decides the next step.
        long l = System.currentTimeMillis() - start;
        start = System.currentTimeMillis();
        //联系人数据从服务器获取
        if (SpfUtil.getInstance(mContext).getIsNeedPullAddressFromServer()) {
            getContactsList();

        } else {
            getEnterpriseContacts();
        }

    }

    @Override
    public void getAddressBookToTableServer(List<BeanContactServer> contacts) {

        // The saved list is not read here; this only moves the chain on to the enterprise
        // directory, which closes the loading dialog.
        getEnterpriseContacts();
    }


}
