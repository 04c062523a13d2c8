/*
 * Fragment for choosing meeting invitees. It shows invitation entries supplied by a presenter, a
 * horizontal strip of the contacts held in ContactCollection, and buttons that open the dialing,
 * personal, search and node pages, each started with request code 1. When one of those pages
 * returns RESULT_OK with a known "action" extra, or the invite button is pressed, the fragment
 * returns the collected contacts to its activity and finishes it, but only if at least one contact
 * is held. Every user action goes through a UserState: FormalUserState carries the action out,
 * while TrailUserState, installed by a sticky TrailUserStateEvent, shows an apply dialog instead.
 */
package com.cydelix.tangmeeting.invitation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelix.TangSdkApp;
import com.cydelix.core.base.BaseFragment;
import com.cydelix.core.base.IPresenter;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.dialog.ApplyDialog;
import com.cydelix.tangmeeting.dialog.ApplyedDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.Dialing.DailingActivity;
import com.cydelix.tangmeeting.invitation.Node.NodeActivity;
import com.cydelix.tangmeeting.invitation.Personal.PersonalActivity;
import com.cydelix.tangmeeting.invitation.Search.SearchActivity;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;
import com.cydelix.tangmeeting.rxbus.event.TrailUserStateEvent;
import com.cydelix.tangmeeting.share.ShareWX;
import com.cydelix.tangmeeting.util.DisplayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvitationFragment extends BaseFragment implements InvitationContract.View
{


    /**
     * Cached root view: onCreateView inflates and wires views only while this is null, so views,
     * listeners and the EventBus registration are set up once per fragment instance.
     */
    private View mView = null;

    private RelativeLayout rl_wx = null;

    private View spe_wx = null;

    private RelativeLayout rl_personal = null;

    private ListView list = null;

    private HorizontalScrollView scroll = null;

    private LinearLayout ll_selected = null;

    /**
     * Set from outside through setPresenter and used without null checks in onActivityCreated and
     * the click handlers, so it must be supplied before the activity is created.
     */
    private InvitationContract.Presenter mPresenter = null;

    /**
     * Starts as an empty list in initData and is handed to the adapter; later data arrives through
     * showDatas and adapter.updateListView.
     */
    private List<BeanInvitation> mDatas = null;

    private InvitationAdapter mAdapter = null;

    /**
     * Filled from the "type" argument; the value "before", in any letter case, hides the WeChat
     * row, its separator and the right title text in setViewsValue.
     */
    private String mType = "";

    AppBar mAppBar;

    TextView rightTv;

    TextView btn_invitation;

    TextView firstNodeTv;

    /**
     * Starts as FormalUserState and is replaced only by onUserIsTrail, so every click handler sees
     * the current mode when it fires.
     */
    private UserState userState = new FormalUserState();


    /**
     * Puts the type into the arguments bundle so that initData can read it back in onCreate,
     * including after the fragment is recreated.
     */
    public static InvitationFragment newInstance(String type)
    {
        Bundle arguments = new Bundle();
        InvitationFragment fragment = new InvitationFragment();
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initData();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Child pages started for a result can change the shared contact collection, so the strip
        // is rebuilt on every resume and scrolled to its last entry.
        reDrawSelected(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mView == null)
        {
            mView = mInflater.inflate(R.layout.gnet_fragment_invitation, container, false);
            getViews();
            setListeners();
            setViewsValue();
        }
        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, after onCreateView has found the list view, so mAdapter
        // stays null until this point; getData then asks the presenter for the entries that reach
        // showDatas.
        mAdapter = new InvitationAdapter(getActivity(), mDatas);
        list.setAdapter(mAdapter);
        mPresenter.getData();
    }


    @Override
    protected void initData()
    {
        if (getArguments() != null)
        {
            if (getArguments().containsKey("type"))
            {
                mType = getArguments().getString("type");
            }
        }

        // onCreateView inflates with mInflater, so it is taken from the activity here in onCreate,
        // before any view is created.
        mInflater = getActivity().getLayoutInflater();
        mDatas = new ArrayList<BeanInvitation>();
    }


    @Override
    protected void getViews()
    {
        rl_wx = (RelativeLayout) mView.findViewById(R.id.rl_wx);
        spe_wx = mView.findViewById(R.id.spe_wx);
        rl_personal = (RelativeLayout) mView.findViewById(R.id.rl_personal);
        list = (ListView) mView.findViewById(R.id.list);
        scroll = (HorizontalScrollView) mView.findViewById(R.id.scroll);
        ll_selected = (LinearLayout) mView.findViewById(R.id.ll_selected);
        mAppBar = (AppBar) mView.findViewById(R.id.id_invitation_app_bar);
        rightTv = (TextView) mView.findViewById(R.id.id_title_bar_right_tv);
        btn_invitation = (TextView) mView.findViewById(R.id.btn_invitation);
        firstNodeTv = (TextView) mView.findViewById(R.id.id_fist_node_tv);
    }


    @Override
    protected void setViewsValue()
    {
        rightTv.setVisibility(View.VISIBLE);
        reDrawSelected(true);
        // isNotBlank guards against a null or blank type before the case-insensitive comparison.
        if (StringUtils.isNotBlank(mType) && mType.equalsIgnoreCase("before"))
        {
            rl_wx.setVisibility(View.GONE);
            spe_wx.setVisibility(View.GONE);
            rightTv.setVisibility(View.GONE);
        }
    }


    @Override
    protected void setListeners()
    {
        mAppBar.setAppBarActionListener(new AppBar.AppBarActionListener()
        {
            @Override
            public void onUpButtonClicked()
            {
                // Leaving with the up button clears the contact collection instead of returning
                // it, so the selection is dropped.
                ContactCollection.getInstance().clearContracts();
                getActivity().finish();
            }
        });
        rl_personal.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                userState.personalInvite();
            }
        });
        btn_invitation.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                userState.invite();
            }
        });
        list.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only entries whose type is 1 open NodeActivity, which receives the node id and
                // name; items of other types and null items are ignored.
                BeanInvitation tempItem = (BeanInvitation) parent.getItemAtPosition(position);
                if (tempItem != null)
                {
                    if (tempItem.getType() == 1)// 访问下一个节点
                    {
                        Intent tempIntent = new Intent(getActivity(), NodeActivity.class);
                        tempIntent.putExtra("node_id", tempItem.getmNode().getNode_id());
                        tempIntent.putExtra("node_name", tempItem.getmNode().getName());
                        startActivityForResult(tempIntent, 1);
                    }
                }
            }

        });
        rl_wx.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // If WeChat is not installed, only a toast is shown and the presenter is not
                // called.
                if (!ShareWX.getInstance(getActivity()).isWXAppInstalled())
                {
                    Toast.makeText(
                            getActivity(),
                            getString(R.string.gnet_meeting_invitation_uninstall_wechat),
                            Toast.LENGTH_SHORT).show();
                } else
                {
                    mPresenter.sendMeetingInviteByWX();
                }
            }
        });
        mView.findViewById(R.id.id_title_bar_right_tv).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                userState.showPopupWindow(v);
            }
        });
        mView.findViewById(R.id.id_layout_search_rl).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                userState.openSearchPage();
            }
        });

        // Registration happens in setListeners, which runs only on the first onCreateView, and is
        // undone in onDestroy. Because onUserIsTrail is sticky, the last TrailUserStateEvent is
        // delivered right here, after getViews has found rl_personal.
        EventBus.getDefault().register(this);
    }


    @Override
    protected int getMode()
    {
        return 2;
    }


    @Override
    protected IPresenter getPresenter()
    {
        return mPresenter;
    }


    @Override
    public void showQsDialog()
    {
        showDialog();
    }


    @Override
    public void cancelQsDialog()
    {
        cancelDialog();
    }


    @Override
    public void showToast(String msg)
    {
        // The presenter may report back after the fragment has detached, so with no activity the
        // toast is skipped.
        Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void showFirstNodeName(String firstNodeName)
    {
        // A null or empty name falls back to the string resource for the company address.
        firstNodeTv.setText(
                TextUtils.isEmpty(firstNodeName)
                        ? getString(R.string.gnet_meeting_invitation_company_address)
                        : firstNodeName);
    }


    @Override
    public void showDatas(List<BeanInvitation> data)
    {
        mAdapter.updateListView(data);
    }


    @Override
    public void setPresenter(@NonNull InvitationContract.Presenter presenter)
    {
        this.mPresenter = presenter;
    }


    // isNeedScrollToLast 是否需要在重新绘制好之后滚动到最后一项
    public void reDrawSelected(boolean isNeedScrollToLast)
    {
        // The strip is rebuilt from scratch on each call, with one 35dp square TextView per
        // contact, each with an 8dp left margin.
        ll_selected.removeAllViews();
        for (BeanCollection tempData : ContactCollection.getInstance().getContacts())
        {
            TextView tx = new TextView(getActivity());
            tx.setGravity(Gravity.CENTER);
            // The tag holds the contact itself, so the click handler removes exactly the contact
            // that this view shows.
            tx.setTag(tempData);
            tx.setTextColor(Color.WHITE);
            tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            String name = tempData.getName();
            if (StringUtils.isNotBlank(name))
            {
                // Only the last two characters of the name are shown; for "Alexander" the range is
                // 7 to 9, giving "er". For a one-character name the start is -1, which
                // StringUtils.substring counts from the end, so the single character is shown.
                // Blank names get neither text nor avatar.
                String alais = StringUtils.substring(name, name.length() - 2, name.length());
                tx.setText(alais);
                ThemeUtil.setHeadImage(tempData.getAvatar(), tx);
            }
            tx.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Object tag = v.getTag();
                    if (tag instanceof BeanCollection)
                    {
                        ContactCollection.getInstance().removeContact((BeanCollection) tag);
                        // Redraws with false so the strip keeps its scroll position after a
                        // removal, then notifies the adapter so the list rows are redrawn.
                        reDrawSelected(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DisplayUtil.dip2px(getActivity(), 35),
                    DisplayUtil.dip2px(getActivity(), 35));// 宽高 单位dp
            params.setMargins(DisplayUtil.dip2px(getActivity(), 8), 0, 0, 0);
            ll_selected.addView(tx, params);
        }
        ThemeUtil.controlInvitation(btn_invitation);
        if (isNeedScrollToLast)
        {
            ThemeUtil.scrollToBottom(scroll, ll_selected);
        }

    }


    private PopupWindow createPopupWindow()
    {

        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.gnet_layout_invitation_pop, null);
        // The final true makes the popup focusable at construction; setFocusable(true) below sets
        // the same flag again.
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);

        LinearLayout ll_qq = (LinearLayout) contentView.findViewById(R.id.ll_qq);
        ll_qq.setVisibility(View.GONE);
        ll_qq.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mPresenter.sendMeetingInviteByQQ();
                popupWindow.dismiss();
            }
        });
        LinearLayout ll_phone = (LinearLayout) contentView.findViewById(R.id.ll_phone);
        ll_phone.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The phone row goes through userState: in formal mode doInvite dismisses the
                // popup, while TrailUserState only shows the apply dialog and leaves the popup
                // open.
                userState.dialInvite(popupWindow);
            }
        });

        popupWindow.setTouchable(true);

        popupWindow.setOutsideTouchable(true);

        // The interceptor only logs and returns false, so touches are still handled as usual.
        popupWindow.setTouchInterceptor(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Log.i("invitepop", "onTouch : ");
                return false;
            }
        });
        // A background drawable is set because PopupWindow on older platform versions needs one
        // before outside touches dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        return popupWindow;
    }


    private void doInvite(PopupWindow popupWindow)
    {
        Intent tempIntent = new Intent(getActivity(), DailingActivity.class);
        startActivityForResult(tempIntent, 1);
        popupWindow.dismiss();
    }


    private void doPersonalInvite()
    {
        Intent tempIntent = new Intent(getActivity(), PersonalActivity.class);
        startActivityForResult(tempIntent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Acts only on RESULT_OK, request code 1 and non-null data carrying an "action" extra. The
        // four known actions all lead to setResultAndQuit; an unknown action does nothing.
        if (Activity.RESULT_OK == resultCode && 1 == requestCode && data != null)
        {
            if (data.hasExtra("action"))
            {
                String action = data.getStringExtra("action");
                if (StringUtils.equals(action, "dialing"))
                {
                    setResultAndQuit();
                } else if (StringUtils.equals(action, "node"))
                {
                    setResultAndQuit();
                } else if (StringUtils.equals(action, "search"))
                {
                    setResultAndQuit();
                } else if (StringUtils.equals(action, "personal"))
                {
                    setResultAndQuit();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With a null or empty contact list this does nothing, so pressing invite with no selection
     * leaves the page open. Otherwise the list is put under the "contracts" extra as the
     * activity's OK result, and the activity finishes.
     */
    private void setResultAndQuit()
    {
        if (ContactCollection.getInstance().getContacts() != null && ContactCollection.getInstance().getContacts().size()> 0)
        {
            Intent tempIntent = new Intent();
            tempIntent.putExtra("contracts", (Serializable) ContactCollection.getInstance().getContacts());
            getActivity().setResult(Activity.RESULT_OK, tempIntent);
            getActivity().finish();
        }
    }

    @Override
    public void onStop()
    {
        // Dismisses the progress dialog when the fragment stops, so it does not stay on screen
        // after the page is left.
        cancelQsDialog();
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setUserState(UserState userState)
    {
        this.userState = userState;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserIsTrail(TrailUserStateEvent event)
    {
        // The trail mode applies only when checkAudioSelectType() returns 1; in any other case the
        // event is ignored and the formal state stays. The personal row's text is found as child
        // index 2, so reordering that layout's children would break this lookup.
        if (TangSdkApp.getmCmdLine().checkAudioSelectType() == 1){
            setUserState(new TrailUserState(event.isApplyed()));
            ImageView img = (ImageView) rl_personal.findViewById(R.id.image_ic_person);
            TextView textView = (TextView) rl_personal.getChildAt(2);
            img.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.gnet_icon_b_txl_disable));
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gnet_base_text_color_grey));
        }
    }

    private void doOpenSearchPage(){
        Intent tempIntent = new Intent(getActivity(), SearchActivity.class);
        startActivityForResult(tempIntent, 1);
    }

    /**
     * Chooses ApplyedDialog when the user has already applied and ApplyDialog otherwise.
     */
    private void showApplyDialog(boolean isApplyed){
        if (isApplyed)
            new ApplyedDialog(getActivity()).show();
        else
            new ApplyDialog(getActivity()).show();
    }

    /**
     * Strategy for each user action, so the click handlers call userState and never check the mode
     * themselves.
     */
    private interface UserState
    {

        void dialInvite(PopupWindow popupWindow);

        void personalInvite();

        void showPopupWindow(View view);

        void openSearchPage();

        void invite();
    }

    /**
     * Normal mode: each action opens its page or popup, and invite returns the selected contacts.
     */
    private class FormalUserState implements UserState
    {

        @Override
        public void dialInvite(PopupWindow popupWindow)
        {
            doInvite(popupWindow);
        }

        @Override
        public void personalInvite()
        {
            doPersonalInvite();
        }

        @Override
        public void showPopupWindow(View view)
        {
            PopupWindow popupWindow = createPopupWindow();
            popupWindow.showAsDropDown(view);
        }

        @Override
        public void openSearchPage()
        {
            doOpenSearchPage();
        }

        @Override
        public void invite()
        {
            setResultAndQuit();
        }
    }

    /**
     * Every action except showPopupWindow shows the apply dialog, using the applyed flag taken
     * from the event when the state was created.
     */
    private class TrailUserState implements UserState{

        private boolean applyed;

        public TrailUserState(boolean applyed)
        {
            this.applyed = applyed;
        }

        @Override
        public void dialInvite(PopupWindow popupWindow)
        {
            showApplyDialog(applyed);
        }

        @Override
        public void personalInvite()
        {
            showApplyDialog(applyed);
        }

        @Override
        public void showPopupWindow(View view)
        {
            PopupWindow popupWindow = createPopupWindow();
            // Assumes the phone row holds its icon at child 0 and its text at child 1; both are
            // greyed, but the row's click still goes to dialInvite, which shows the apply dialog.
            LinearLayout phoneLayout = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ll_phone);
            ImageView img = (ImageView) phoneLayout.getChildAt(0);
            TextView textView = (TextView) phoneLayout.getChildAt(1);
            img.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.gnet_icon_bh_disable));
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gnet_base_text_color_grey));
            popupWindow.showAsDropDown(view);
        }

        @Override
        public void openSearchPage()
        {
            showApplyDialog(applyed);
        }

        @Override
        public void invite()
        {
            showApplyDialog(applyed);
        }
    }

}
