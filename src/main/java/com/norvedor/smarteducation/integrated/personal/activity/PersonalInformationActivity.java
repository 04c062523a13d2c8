/*
 * Shows the logged-in user's personal record in a set of text views, filled in two passes.
 * onCreate sets the layout, reads an optional PersonInfo from the launching Intent and calls init.
 * init binds the views, fills them from that PersonInfo if there is one, puts a term label in the
 * last view, and then requests the record from the server by login id. A reply with status 200 and
 * at least one entry overwrites every field, the term label included. A failed request only shows
 * a toast, and the first-pass values stay on screen.
 */
package com.norvedor.smarteducation.integrated.personal.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.integrated.personal.bean.PersonInfo;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;

/**
 * 个人信息
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private TextView name;
    private TextView group;
    private TextView native_place;
    private TextView political_attitudes;
    private TextView mail;
    private TextView phone;
    private TextView type;
    private TextView education;
    private TextView data;
    private UserInfo userinfo;
    private Dialog mLoginDialog;
    private String minfoma;
    private PersonInfo personinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so BaseActivity's onCreate runs with the views
        // already in place.
        setContentView(View.inflate(this, R.layout.activity_datadisplay_personal_information, null));
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // getSerializableExtra returns null when the extra is absent, and then the first fill pass
        // below is skipped.
        personinfo = (PersonInfo) getIntent().getSerializableExtra(Const.PERSON_INFO);
        init();
    }

    private void init() {
        title = $(R.id.tv_public_title);
        title.setText("个人信息");
        name = $(R.id.txt_name);
        group = $(R.id.txt_group);
        native_place = $(R.id.txt_native_place);
        political_attitudes = $(R.id.txt_political_attitudes);
        mail = $(R.id.txt_mail);
        phone = $(R.id.txt_phone);
        type = $(R.id.txt_type);
        education = $(R.id.txt_education);
        back = $(R.id.iv_public_back);
        back.setOnClickListener(this);
        data = $(R.id.txt_data);
        // Expects AppLoader to already hold a user; that user's login id becomes the gh query
        // value in the server request.
        UserInfo info = AppLoader.getInstance().getmUserInfo();
        minfoma = info.getLogin_id();
        mLoginDialog = DialogUtil.getLoginDialog(this);
        // Only null is checked here. The first entry of getData() is read for every field, so the
        // PersonInfo passed in needs at least one entry. Empty or null values are shown as empty
        // text.
        if (personinfo != null) {
            name.setText(TextUtils.isEmpty(personinfo.getData().get(0).getXM()) ? ("") : (personinfo.getData().get(0).getXM()));
            group.setText(TextUtils.isEmpty(personinfo.getData().get(0).getMZM()) ? ("") : (personinfo.getData().get(0).getMZM()));
            native_place.setText(TextUtils.isEmpty(personinfo.getData().get(0).getJG()) ? ("") : (personinfo.getData().get(0).getJG()));
            political_attitudes.setText(TextUtils.isEmpty(personinfo.getData().get(0).getZZMMM()) ? ("") : (personinfo.getData().get(0).getZZMMM()));
            mail.setText(TextUtils.isEmpty(personinfo.getData().get(0).getYXG()) ? ("") : (personinfo.getData().get(0).getYXG()));
            phone.setText(TextUtils.isEmpty(personinfo.getData().get(0).getSJHM()) ? ("") : (personinfo.getData().get(0).getSJHM()));
            type.setText(TextUtils.isEmpty(personinfo.getData().get(0).getJZGLB()) ? ("") : (personinfo.getData().get(0).getJZGLB()));
            education.setText(TextUtils.isEmpty(personinfo.getData().get(0).getZGXL()) ? ("") : (personinfo.getData().get(0).getZGXL()));
            data.setText(TextUtils.isEmpty(personinfo.getData().get(0).getLXRQ()) ? ("") : (personinfo.getData().get(0).getLXRQ()));
            // Builds a term label from Util.getCurrentMonth(): the first four characters are
            // parsed as the year, and the first and second characters are each parsed on their
            // own. Example: for a string that starts with 2024, the first character is 2, so the
            // else branch writes 2024-2025学年第一学期. This label replaces the LXRQ value set just
            // above.
            String currentMonth = Util.getCurrentMonth();
            int year = Integer.parseInt(currentMonth.substring(0, 4));
            String fourYear = currentMonth.substring(currentMonth.length() - 2, currentMonth.length());
            String monthFontNum = Integer.parseInt(currentMonth.substring(0, 1)) + "";
            String monthBackNum = Integer.parseInt(currentMonth.substring(1, 2)) + "";
            if (monthFontNum.equals("0")) {
                if (Integer.parseInt(monthBackNum) > 9) {
                    data.setText(year + "-" + (year + 1) + "学年第一学期");
                } else {
                    data.setText((year + 1) + "-" + year + "学年第二学期");
                }
            } else {
                data.setText(year + "-" + (year + 1) + "学年第一学期");
            }
        }

        // Runs whether or not a PersonInfo was passed in, and a successful reply overwrites the
        // values set above.
        getPersonalInformation(minfoma);
    }

    /**
     * The field names match the PersonInfo getters, but status is a boolean here.
     */
    public class Information {
        //政治面貌
        public String ZZMMM;
        //民族名
        public String MZM;
        //邮箱
        public String YXG;
        //手机号
        public String SJHM;
        public String LXRQ;
        //籍贯
        public String JG;
        //名字
        public String XM;
        //教职工类别
        public String JZGLB;
        //最高学历
        public String ZGXL;

        public boolean status;

    }

    /**
     * The success handler declares its own local perInfo, so the request never fills this field
     * and it stays a new, empty PersonInfo.
     */
    PersonInfo perInfo = new PersonInfo();

    //获取个人中心信息
    private void getPersonalInformation(String minfoma) {
        String url = "";
        HttpUtils httpUtils = new HttpUtils();
        new ParamUtils();
        // The login id is added to the query string unchanged, after the server_url string
        // resource and the fixed path.
        url = getString(R.string.server_url) + "/lt_mobile/userinfo/aff?gh=" + minfoma;
        // GET request that carries the base parameters from ParamUtils; the callback decides which
        // views change.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                // Any exception thrown while parsing or setting text is caught and dropped, and
                // the views keep their previous values.
                try {
                    Gson gson = new Gson();
                    PersonInfo perInfo = gson.fromJson(responseInfo.result, PersonInfo.class);
                    // Views change only when the status is 200 and the list is non-null and
                    // non-empty, and only the first entry is used. After this, the data view shows
                    // LXRQ instead of the term label.
                    if (perInfo.getStatus() == 200) {
                        if (perInfo.getData() != null) {
                            if (perInfo.getData().size() > 0) {
                                name.setText(TextUtils.isEmpty(perInfo.getData().get(0).getXM()) ? ("") : (perInfo.getData().get(0).getXM()));
                                group.setText(TextUtils.isEmpty(perInfo.getData().get(0).getMZM()) ? ("") : (perInfo.getData().get(0).getMZM()));
                                native_place.setText(TextUtils.isEmpty(perInfo.getData().get(0).getJG()) ? ("") : (perInfo.getData().get(0).getJG()));
                                political_attitudes.setText(TextUtils.isEmpty(perInfo.getData().get(0).getZZMMM()) ? ("") : (perInfo.getData().get(0).getZZMMM()));
                                mail.setText(TextUtils.isEmpty(perInfo.getData().get(0).getYXG()) ? ("") : (perInfo.getData().get(0).getYXG()));
                                phone.setText(TextUtils.isEmpty(perInfo.getData().get(0).getSJHM()) ? ("") : (perInfo.getData().get(0).getSJHM()));
                                type.setText(TextUtils.isEmpty(perInfo.getData().get(0).getJZGLB()) ? ("") : (perInfo.getData().get(0).getJZGLB()));
                                education.setText(TextUtils.isEmpty(perInfo.getData().get(0).getZGXL()) ? ("") : (perInfo.getData().get(0).getZGXL()));
                                data.setText(TextUtils.isEmpty(perInfo.getData().get(0).getLXRQ()) ? ("") : (perInfo.getData().get(0).getLXRQ()));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only shows a toast; any values taken from the Intent stay on
                // screen.
                ToastUtils.show(PersonalInformationActivity.this, "网络异常");
            }
        });
    }

    /**
     * 保存用户信息到SP
     */
    private void saveData(UserInfo userInfo, String account) {
        SPUtils.put(this, "card_no", userInfo.getCard_no());//一卡通
        SPUtils.put(this, "email", userInfo.getEmail());//电子邮箱
        SPUtils.put(this, "head_img", userInfo.getHead_img());//头像
        SPUtils.put(this, "mobile_phone", userInfo.getMobile_phone());//手机号

        SPUtils.put(this, "nick_name", userInfo.getNick_name());//昵称
        SPUtils.put(this, "sign_img", userInfo.getSign_img());//签名图片
        SPUtils.put(this, "statues", userInfo.getStatus());//状态
        SPUtils.put(this, "telephone", userInfo.getTelephone());//电话

        SPUtils.put(this, "true_name", userInfo.getTrue_name());//真实姓名
        SPUtils.put(this, "user_id", userInfo.getUser_id());//id
        SPUtils.put(this, "user_type", userInfo.getUser_type());//用户角色类型
        SPUtils.put(this, "create_time", System.currentTimeMillis());//登录的当前时间
        SPUtils.put(this, "account", account);//设置登录账号
        //用户在个人中心开启或关闭推送
        SPUtils.put(this, "push_type", userInfo.getPush_type());
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it closes the screen with finish().
        switch (v.getId()) {
            case R.id.iv_public_back://返回
                finish();
                break;
        }
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to. A view of another type
     * throws ClassCastException at that assignment, and an id that is not in the layout gives
     * null.
     */
    public <T> T $(int viewID) {
        return (T) findViewById(viewID);
    }
}
