/*
 * Shows the address book from the "contacts" JSON string in SimpleCache, parsed with Gson, sorted
 * and displayed through ContactFragmentAdapter2. A letter chosen on the QuickindexBar jumps the
 * list to the first contact whose pinyin starts with that letter. A tap on the search bar hides it
 * and opens a SelectPopupUtils popup, and selectHandler handles the messages for that search. The
 * adapter receives handMage, whose message codes decide which activity to start.
 */
package com.norvedor.smarteducation.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ContactDetailActivity2;
import com.norvedor.smarteducation.activity.CustomGroupActivity;
import com.norvedor.smarteducation.adapter.ContactFragmentAdapter2;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.OrganizeSqlBean;
import com.norvedor.smarteducation.db.MySQLiteDAO;
import com.norvedor.smarteducation.document.activity.CommonlyContactsActivity;
import com.norvedor.smarteducation.organize.OrganizeActivity;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.util.SelectPopupUtils;
import com.norvedor.smarteducation.util.SimpleCache;
import com.norvedor.smarteducation.widget.QuickindexBar;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录fragment
 */
public class   MailListFragment extends BaseFragment implements View.OnClickListener, QuickindexBar.OnSlideTouchListener {

    private View view;
    private ImageView mImgBack;
    private TextView mTitle;
    private ListView mailListView;
    private QuickindexBar qbListView;
    private RelativeLayout searchLayout;
    private RelativeLayout rlPopup;//搜索框布局、右上角的添加布局
    private int orgSize,contactSize;
    private MySQLiteDAO myDao;
    /**
     * Parsed contact entries; null when the cache is empty or holds no data, in which case no
     * adapter is set and onBack does nothing.
     */
    private List<ContactsSqlBean.ContactsSqlEntity> contactBean;
    private ContactsSqlBean cBean;
    private OrganizeSqlBean oBean;
    private SelectPopupUtils popupUtils;
    private SimpleCache simpleCache;
    private ContactFragmentAdapter2 ConAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs before this method returns, so every view lookup happens against the
        // just-inflated view.
        view = inflater.inflate(R.layout.mail_list_fragment, container, false);
        init();
        return view;
    }
//------------------------------------------------ init -----------------------------------------------------
    private void init() {
        initView();
        orgSize = (int) SPUtils.get(getActivity(), "orgsize", 0);
        contactSize = (int) SPUtils.get(getActivity(), "contacts", 0);
        simpleCache = SimpleCache.get(AppLoader.getContext());
        initData();
    }

    private void initView() {
        mImgBack = (ImageView) view.findViewById(R.id.iv_public_back);
        mTitle = (TextView) view.findViewById(R.id.tv_public_title);
        mailListView = (ListView) view.findViewById(R.id.xlist_mailListView);
        qbListView = (QuickindexBar) view.findViewById(R.id.qb_mailslideBar);
        searchLayout = (RelativeLayout) view.findViewById(R.id.rl_mailSearchLayout);
        rlPopup = (RelativeLayout) view.findViewById(R.id.rl_popupSelect);

        searchLayout.setOnClickListener(this);

        mImgBack.setVisibility(View.GONE);
    }

    private void initData() {
        myDao = new MySQLiteDAO(AppLoader.getInstance());
        mTitle.setText("通讯录");
        qbListView.setOnSlideTouchListener(this); // 设置监听qb中抬起手指的事件

//----------------------联系人数据--------------------------------------------
        String content = simpleCache.getAsString("contacts");
        if (content != null) {
            ContactsSqlBean contactsSqlBean = new Gson().fromJson(content, ContactsSqlBean.class);
            contactBean = contactsSqlBean.getData();
            if(contactBean != null) {
                // Sorted before the adapter gets the list, so adapter positions, handMage's arg1
                // and the scan in onBack all use the same order.
                Collections.sort(contactBean);
                // handMage is passed so the adapter can send messages; case 2001 below reads arg1
                // as a position in contactBean.
                ConAdapter = new ContactFragmentAdapter2(contactBean, getContext(), 1, handMage, 0);
                mailListView.setAdapter(ConAdapter);
            }
        }


    }


//------------------------------------------- onClick -----------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mailSearchLayout://首页搜索监听
                // Hidden while the popup is open; selectHandler shows it again on a message whose
                // arg1 is 6001.
                searchLayout.setVisibility(View.GONE);
                initPopupView(6001);
                break;
        }
    }

//------------------------------------------------初始化搜索布局----------------------------------------------------
    private void initPopupView(int type) {
        // 6001 is passed as the popup type and is also the arg1 value that selectHandler treats as
        // cancel.
        popupUtils = new SelectPopupUtils(getActivity(), selectHandler, type, rlPopup,null,0,null);
        popupUtils.SelectWindowBottom();
    }
//----------------------------------------------- 点击铵键------------------------------------------------------------
    private Handler handMage=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // arg1 indexes the sorted contactBean, so the detail page receives the entity at
                // that sorted position.
                case 2001: // (点击item进入)
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ContactDetailActivity2.class);
                    intent.putExtra("account", (Serializable) contactBean.get(msg.arg1));
                    startActivity(intent);
                    break;
                case 6522:				//常用联系人
                    Intent intentGroup = new Intent(getContext(), CommonlyContactsActivity.class);
                    intentGroup.putExtra("intent_int", 0);
                    // Started from the activity with request code 9, so the result goes to the
                    // host activity and not to this fragment.
                    getActivity().startActivityForResult(intentGroup, 9);
                    break;
                case 6006:					//自定义组
                    Intent intentSelect = new Intent(getContext(), CustomGroupActivity.class);
                    getContext().startActivity(intentSelect);
                    break;
                case 6003: 			//部门通信录
                    Intent intent5 = new Intent(getContext(), OrganizeActivity.class);
                    intent5.putExtra("intent_int",0);
                    getContext().startActivity(intent5);
                    break;
            }
        }
    };
    /**
     * 搜索条下的监听事件
     */
    private Handler selectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 and what are checked in two separate switches, so one message can both restore
            // the search bar and open a detail page.
            switch (msg.arg1) {
                case 6001://取消搜索
                    searchLayout.setVisibility(View.VISIBLE);
                    break;
            }
            switch (msg.what){
                case 4004:
                    // 进入详情页面
                    Intent intent = new Intent(getActivity(), ContactDetailActivity2.class);
                    // obj must hold a ContactsSqlEntity; the keyboard is closed after the detail
                    // page has been started.
                    ContactsSqlBean.ContactsSqlEntity csEn = (ContactsSqlBean.ContactsSqlEntity) msg.obj;
                    intent.putExtra("conIntentInteger",0);
                    intent.putExtra("account", csEn);
                    getActivity().startActivity(intent);
                    KeyBoardUtils.closeAllKeybord(getActivity());
                    break;
            }
        }
    };


    @Override
    public void onBack(String letter) {
        if (contactBean == null) {
            return;
        }
        // Linear scan from the top that selects the first contact whose pinyin begins with letter;
        // with no match the list position stays where it is. Every pinyin must be non-empty for
        // substring(0,1).
        for (int i = 0; i < contactBean.size(); i++) {
            if(contactBean.get(i).getPinyin().substring(0,1).equals(letter)) {
                mailListView.setSelection(i);
                break;
            }
        }
    }
}
