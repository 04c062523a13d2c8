/*
 * Lists the children of one organisation node and lets the user walk down the tree and pick
 * people. Each child node opens another NodeActivity for a result, and picks are kept in the
 * shared ContactCollection singleton, so picks made at any level survive across levels. When a
 * deeper level answers with action "node", this level answers the same way, so one invite closes
 * every level back to the screen that started the walk. The presenter, given through setPresenter,
 * is started in onActivityCreated and fills the list through showDatas.
 */
package com.cydelix.tangmeeting.invitation.Node;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelix.core.base.BaseFragment;
import com.cydelix.core.base.IPresenter;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.InvitationAdapter;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of the organisation: a tap on a child node opens it, a tap on a person picks or
 * unpicks them, and invite returns the picked people (action "node").
 */
public class NodeFragment extends BaseFragment implements NodeContract.View {
    /**
     * Must be set through setPresenter before onActivityCreated, which calls start on it.
     */
    private NodeContract.Presenter mPresenter;
    /**
     * Kept after the first inflation, so a later onCreateView returns the same view without
     * binding the listeners a second time.
     */
    private View mView;
    private AppBar appBar;
    private ListView list;
    private TextView invite;
    private InvitationAdapter adapter;
    /**
     * The one list the adapter holds; showDatas refills it in place, so it is final and never
     * replaced.
     */
    private final List<BeanInvitation> datas = new ArrayList<>();
    private int nodeId;
    private String nodeName;

    /**
     * Node id and name travel as arguments so they survive the fragment being recreated; initData
     * reads them back under the same keys.
     */
    public static NodeFragment newInstance(int nodeId, String nodeName) {
        NodeFragment fragment = new NodeFragment();
        Bundle args = new Bundle();
        args.putInt("node_id", nodeId);
        args.putString("node_name", nodeName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Inflates with mInflater, which initData set from the activity, rather than with the
            // inflater passed in.
            mView = mInflater.inflate(R.layout.gnet_fragment_node, container, false);
            getViews();
            setViewsValue();
            setListeners();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.start();
    }

    @Override
    protected void initData() {
        // getArguments is null unless the fragment came from newInstance, so any other
        // construction fails here.
        nodeId = getArguments().getInt("node_id");
        nodeName = getArguments().getString("node_name");
        mInflater = getActivity().getLayoutInflater();
    }

    @Override
    protected void getViews() {
        appBar = mView.findViewById(R.id.node_app_bar);
        list = mView.findViewById(R.id.node_list);
        invite = mView.findViewById(R.id.node_invite);
    }

    @Override
    protected void setViewsValue() {
        appBar.setTitle(nodeName);
        adapter = new InvitationAdapter(getActivity(), datas);
        list.setAdapter(adapter);
        ThemeUtil.controlInvitation(invite);
    }

    @Override
    protected void setListeners() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeanInvitation item = datas.get(position);
                // Type 1 is a child node; every other type is handled as a person.
                if (item.getType() == 1) {
                    Intent intent = new Intent(getActivity(), NodeActivity.class);
                    intent.putExtra("node_id", item.getmNode().getNode_id());
                    intent.putExtra("node_name", item.getmNode().getName());
                    // Request code 1 is what onActivityResult checks to recognise the child
                    // level's answer.
                    startActivityForResult(intent, 1);
                } else if (view.isEnabled()) {
                    // A new BeanCollection is built on every tap, so the toggle works only because
                    // haveContact and removeContact match by content rather than by identity.
                    BeanCollection contact = new BeanCollection(item.getmContact());
                    if (ContactCollection.getInstance().haveContact(contact)) {
                        ContactCollection.getInstance().removeContact(contact);
                    } else {
                        ContactCollection.getInstance().addContact(contact);
                    }
                    // After every pick or unpick, the rows are redrawn and controlInvitation is
                    // run again on the invite button.
                    adapter.notifyDataSetChanged();
                    ThemeUtil.controlInvitation(invite);
                }
            }
        });
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
    }

    private void returnSelection() {
        Intent intent = new Intent();
        intent.putExtra("action", "node");
        // Sends the whole shared collection, including picks made at other levels; the cast
        // requires getContacts to return a Serializable object.
        intent.putExtra("contracts", (Serializable) ContactCollection.getInstance().getContacts());
        // RESULT_OK with action "node" is exactly what a parent NodeFragment's onActivityResult
        // looks for before closing in turn.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a finished invite from the child level closes this level; a back press, with
        // RESULT_CANCELED or no data, falls to the else branch.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && "node".equals(data.getStringExtra("action"))) {
            returnSelection();
        } else {
            // The child may have changed the picks shared through ContactCollection, so the rows
            // and the invite button are refreshed.
            adapter.notifyDataSetChanged();
            ThemeUtil.controlInvitation(invite);
        }
    }

    @Override
    protected int getMode() {
        return 2;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(NodeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showDatas(List<BeanInvitation> lists) {
        // Swaps the contents, not the list, because the adapter keeps a reference to datas.
        datas.clear();
        datas.addAll(lists);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String msg) {
        // getActivity is null once the fragment is detached, and then no toast is shown.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
