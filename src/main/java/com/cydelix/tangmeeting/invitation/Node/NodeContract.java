package com.cydelix.tangmeeting.invitation.Node;

import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;
import com.cydelix.tangmeeting.bean.BeanInvitation;

import java.util.List;

/**
 * Contract of one organisation node's screen: its child nodes and its people.
 */
public interface NodeContract {
    interface View extends IView<Presenter> {
        void showDatas(List<BeanInvitation> lists);

        void showToast(String msg);
    }

    interface Presenter extends IPresenter {
    }
}
