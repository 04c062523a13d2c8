/*
 * Shows a phone keypad that builds a number in tv_dailing, then hands it back to the calling
 * activity as an invitation contact. Digit keys and '#' each append one character through the
 * shared onClick. The delete area drops the last character on tap and clears everything on long
 * press. A text watcher shows tv_dailing only while the number is empty; otherwise it hides it and
 * shows the same string in tv_dailing_text. The dial button turns the number into a contact, adds
 * it to the shared ContactCollection and returns the whole list as the activity result before
 * finishing.
 */
package com.cydelix.tangmeeting.invitation.Dialing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.core.base.BaseFragment;
import com.cydelix.core.base.IPresenter;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;
import com.cydelix.tangmeeting.util.Util;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/* 描述自定义键盘输入的视图 */
public class DailingFragment extends BaseFragment implements DailingContract.View,View.OnClickListener{
    private DailingContract.Presenter mPresenter = null;
    private View mView = null;
    private AppBar mAppbar;
    private TextView tv_dailing_text = null;

    private TextView tv_dailing = null;
    private ImageView image_dailing = null;
    private LinearLayout image_del = null;
    private TextView tv_num1 = null;
    private TextView tv_num2 = null;
    private TextView tv_num3 = null;
    private TextView tv_num4 = null;
    private TextView tv_num5 = null;
    private TextView tv_num6 = null;
    private TextView tv_num7 = null;
    private TextView tv_num8 = null;
    private TextView tv_num9 = null;
    private TextView tv_num_p1 = null;
    private TextView tv_num0 = null;

    public DailingFragment() {
    }

    public static DailingFragment newInstance() {
        DailingFragment fragment = new DailingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Fills mInflater before onCreateView runs, because onCreateView inflates with it rather
        // than with the inflater passed in.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates and wires the layout only once; if the view is requested again, the cached
        // mView with its listeners and current number is returned.
        if (null == mView) {
            mView = mInflater.inflate(R.layout.gnet_activity_phone_call, container, false);
            // getViews must run first, because setListeners and setViewsValue use the fields it
            // assigns.
            getViews();
            setListeners();
            setViewsValue();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initData() {
        mInflater = getActivity().getLayoutInflater();
    }

    @Override
    protected void getViews() {
        mAppbar = mView.findViewById(R.id.id_phone_call_appbar);
        tv_dailing_text = mView.findViewById(R.id.tv_dailing_text);
        tv_dailing = mView.findViewById(R.id.tv_dailing);
        image_dailing = mView.findViewById(R.id.image_dailing);
        image_del = mView.findViewById(R.id.image_del);
        tv_num1 =  mView.findViewById(R.id.tv_num1);
        tv_num2 =  mView.findViewById(R.id.tv_num2);
        tv_num3 =  mView.findViewById(R.id.tv_num3);
        tv_num4 =  mView.findViewById(R.id.tv_num4);
        tv_num5 =  mView.findViewById(R.id.tv_num5);
        tv_num6 =  mView.findViewById(R.id.tv_num6);
        tv_num7 =  mView.findViewById(R.id.tv_num7);
        tv_num8 =  mView.findViewById(R.id.tv_num8);
        tv_num9 =  mView.findViewById(R.id.tv_num9);
        tv_num_p1 =  mView.findViewById(R.id.tv_num_p1);
        tv_num0 =  mView.findViewById(R.id.tv_num0);
    }

    @Override
    protected void setViewsValue() {
        mAppbar.setTitle(getString(R.string.gnet_meeting_invitation_by_mobile));
    }

    /* 设置监听事件 */
    @Override
    protected void setListeners() {

        //TextView按钮监听事件的接口回调
        tv_num1.setOnClickListener(this);
        tv_num2.setOnClickListener(this);
        tv_num3.setOnClickListener(this);
        tv_num4.setOnClickListener(this);
        tv_num5.setOnClickListener(this);
        tv_num6.setOnClickListener(this);
        tv_num7.setOnClickListener(this);
        tv_num8.setOnClickListener(this);
        tv_num9.setOnClickListener(this);
        tv_num_p1.setOnClickListener(this);
        tv_num0.setOnClickListener(this);

        image_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops one trailing character, so "1358" becomes "135"; an empty number stays
                // unchanged.
                String str = tv_dailing.getText().toString();
                int j = str.length();
                if (j > 0) {
                    tv_dailing.setText(str.substring(0, j - 1));
                }
            }
        });

        //长按删除，删除全部
        image_del.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the tap handler can still
                // fire on release; it then finds empty text and does nothing.
                tv_dailing.setText("");
                return false;
            }
        });


        //添加号码为联系人并返回结果
        image_dailing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input (empty or spaces only) does nothing and keeps the screen open.
                if (! StringUtils.isBlank(tv_dailing.getText().toString())) {
                    // The number goes through Util.removeLongNumberPrefix first. The result fills
                    // both the second and third constructor arguments and also seeds
                    // ThemeUtil.getRandomAvator.
                    String str = Util.removeLongNumberPrefix(tv_dailing.getText().toString());
                    BeanCollection collection = new BeanCollection("0", str, str, "", ThemeUtil.getRandomAvator(str));
                    // If an equal contact is already in the shared list, addContact raises its
                    // count instead of adding a second entry.
                    ContactCollection.getInstance().addContact(collection);
                    Intent tempIntent = new Intent();
                    // The result carries every contact in the shared list, not only the new one,
                    // under the key "contracts", with "action" set to "dialing".
                    tempIntent.putExtra("contracts", (Serializable) ContactCollection.getInstance().getContacts());
                    tempIntent.putExtra("action", "dialing");
                    getActivity().setResult(Activity.RESULT_OK, tempIntent);
                    getActivity().finish();
                }
            }
        });

        tv_dailing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because every keypad and delete action changes tv_dailing through setText, this
                // watcher runs after each one and keeps the two views in step. A non-empty number
                // is mirrored into tv_dailing_text; an empty one brings tv_dailing back.
                if (!TextUtils.isEmpty(tv_dailing.getText().toString())){
                    tv_dailing.setVisibility(View.GONE);
                    tv_dailing_text.setVisibility(View.VISIBLE);
                    tv_dailing_text.setText(tv_dailing.getText().toString());
                }else{
                    tv_dailing.setVisibility(View.VISIBLE);
                    tv_dailing_text.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getMode(){
        return 2;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void showQsDialog() {
        showDialog();
    }

    @Override
    public void cancelQsDialog() {
        cancelDialog();
    }

    @Override
    public void setPresenter(@NonNull DailingContract.Presenter presenter) {
        // Until this is called, getPresenter returns null.
        this.mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {

        // Each listed key appends exactly one character, and tv_num_p1 appends '#'. Any other id
        // leaves the number unchanged.
        int id = v.getId();
        if (id == R.id.tv_num0) {
            tv_dailing.setText(tv_dailing.getText().toString()+"0");
        } else if (id == R.id.tv_num1) {
            tv_dailing.setText(tv_dailing.getText().toString()+"1");
        } else if (id == R.id.tv_num2) {
            tv_dailing.setText(tv_dailing.getText().toString()+"2");
        } else if (id == R.id.tv_num3) {
            tv_dailing.setText(tv_dailing.getText().toString()+"3");
        } else if (id == R.id.tv_num4) {
            tv_dailing.setText(tv_dailing.getText().toString()+"4");
        } else if (id == R.id.tv_num5) {
            tv_dailing.setText(tv_dailing.getText().toString()+"5");
        } else if (id == R.id.tv_num6) {
            tv_dailing.setText(tv_dailing.getText().toString()+"6");
        } else if (id == R.id.tv_num7) {
            tv_dailing.setText(tv_dailing.getText().toString()+"7");
        } else if (id == R.id.tv_num8) {
            tv_dailing.setText(tv_dailing.getText().toString()+"8");
        } else if (id == R.id.tv_num9) {
            tv_dailing.setText(tv_dailing.getText().toString()+"9");
        } else if (id == R.id.tv_num_p1) {
            tv_dailing.setText(tv_dailing.getText().toString()+"#");
        }
    }
}
