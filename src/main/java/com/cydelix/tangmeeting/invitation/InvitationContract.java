/*
 * Declares the invitation screen's view and presenter as paired nested interfaces. The presenter
 * loads contacts from the enterprise directory, from a chosen node or from local contacts, and
 * sends invites through WeChat or QQ. It reports back through the view's loading dialog, list,
 * toast and node-name callbacks.
 */
package com.cydelix.tangmeeting.invitation;

import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;
import com.cydelix.tangmeeting.bean.BeanInvitation;

import java.util.List;

public interface InvitationContract {
    interface View extends IView<Presenter> {

        /**
         * 显示加载对话框
         */
        void showQsDialog();

        /**
         * Counterpart of showQsDialog; dismisses the loading dialog.
         */
        void cancelQsDialog();

        /**
         * 显示邀请人列表
         */
        void showDatas(List<BeanInvitation> lists);

        /**
         * 显示提示信息
         */
        void showToast(String msg);

        /**
         * 显示第一个节点的名字
         */
        void showFirstNodeName(String strNodeName);
    }

    interface Presenter extends IPresenter {

        void getData(); //获取联系人列表

        void getEnterpriseContacts(); //获取企业通讯录的联系人

        void getContactsList(); //获取指定节点下的联系人和子节点

        void getLocalContacts(); //获取本地的通讯录的list

        void sendMeetingInviteByWX(); //调用微信分享

        void sendMeetingInviteByQQ(); //qq分享
    }

}
