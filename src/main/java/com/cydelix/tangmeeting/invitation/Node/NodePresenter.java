/*
 * Fetches one organisation node for the logged-in user and turns the reply into a single flat list
 * for the view: child nodes first as type 1 rows, then the node's people as type 2 rows. start()
 * sends the node id and the user id as strings; on success the list goes to showDatas, and on
 * failure the server's error message is shown as a toast.
 */
package com.cydelix.tangmeeting.invitation.Node;

import com.cydelix.core.base.BasePresenter;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.http.resp.bean.ContactData;
import com.cydelix.net.http.resp.bean.EnterpriseContactsData;
import com.cydelix.net.http.resp.bean.NodeData;
import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one organisation node from the server: its child nodes (type 1 rows) and people (type 2).
 */
public class NodePresenter extends BasePresenter implements NodeContract.Presenter {
    private final NodeContract.View view;
    private final int nodeId;

    public NodePresenter(NodeFragment view, int nodeId) {
        this.view = view;
        this.nodeId = nodeId;
        // The presenter binds itself to the view during construction, so the view holds it before
        // start() is called.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        int userId = SpfUtil.getInstance(TangSdkApp.getAppContext()).getLoginUserId();
        HttpMethods.getInstance().getNodeInfoById(nodeId + "", userId + "", new BaseSubscriber<EnterpriseContactsData>() {
            @Override
            public void onSuccess(EnterpriseContactsData data) {
                List<BeanInvitation> items = new ArrayList<>();
                // A null reply, or one without nodes, still reaches showDatas, with an empty list.
                if (data != null && data.getNodes() != null) {
                    if (data.getNodes().getNodes() != null) {
                        for (NodeData node : data.getNodes().getNodes()) {
                            items.add(new BeanInvitation(1, node, null));
                        }
                    }
                    if (data.getNodes().getUsers() != null) {
                        for (ContactData contact : data.getNodes().getUsers()) {
                            items.add(new BeanInvitation(2, null, contact));
                        }
                    }
                }
                view.showDatas(items);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                view.showToast(errorMsg);
            }
        });
    }
}
