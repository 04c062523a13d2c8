/*
 * Hosts three meeting-list fragments under a three-segment control with a sliding underline
 * cursor. The selected tab index is kept in the static AppLoader.meetingstatus, so reopening the
 * screen restores the last tab: initData jumps the cursor there, marks the segment and shows the
 * matching fragment. Tapping a segment shows that tab's fragment, slides the cursor from its
 * previous offset and writes the new index back. showFragment keeps each fragment in the
 * FragmentManager under its class-name tag and switches between them with show and hide rather
 * than replace.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.frament.BaseFragment;
import com.norvedor.smarteducation.frament.MeetingAll;
import com.norvedor.smarteducation.frament.MeetingILaunch;
import com.norvedor.smarteducation.frament.MeetingInviteMe;
import com.norvedor.smarteducation.widget.segmentControl.UnderlineSegmentControlViewThree;
import com.norvedor.smarteducation.widget.segmentControl.onSegmentControlViewClickListener;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_meeting)
public class MeetingActivity extends BaseActivity{

    @ViewInject(R.id.bbs_control)
    private UnderlineSegmentControlViewThree mControlView;

    @ViewInject(R.id.cursor_layout)
    private LinearLayout cursor_layout;

    @ViewInject(R.id.cursor)
    private ImageView cursor;
    /**
     * Recreated on every move; setFillAfter keeps cursor_layout at the animation's end offset
     * after it finishes.
     */
    private TranslateAnimation anima;
    /**
     * Pixel width of one segment, a third of the screen width, and the step between cursor
     * positions.
     */
    private int bmpW;

    // 顶部操作按钮
    @ViewInject(R.id.iv_operate)
    private ImageView operate;

    // 顶部页面标题控件view
    @ViewInject(R.id.tv_public_title)
    private TextView title;

    //会议全部
    private MeetingAll meetingAll;

    //我发起的
    private MeetingILaunch meetingILaunch;

    //邀请我的
    private MeetingInviteMe meetingInviteMe;

    private List<BaseFragment> mList = new ArrayList<BaseFragment>();
    private FragmentManager fm;

    //游标上一次的横向偏移
    private int beforePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initData, which uses the injected views.
        ViewUtils.inject(this);

        initData();
    }

    @OnClick(R.id.bt_back)
    private void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.bt_search)
    private void onSearchClick(View v) {
        Intent intent = new Intent();
        intent.setClass(MeetingActivity.this, SearchActivityMeeting.class);
        intent.putExtra("report_type",1);
        startActivity(intent);
    }

    private void initData() {
        operate.setVisibility(View.VISIBLE);

        title.setText("会议");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Integer division; on a 1080 px wide screen, bmpW is 360 and the cursor offsets for tabs
        // 0, 1 and 2 are 0, 360 and 720.
        bmpW = screenWidth / 3;

        fm = getSupportFragmentManager();
        // Fragments that the FragmentManager restored are found by the class-name tag that
        // showFragment adds them with. They are reused, so no second copy is added.
        meetingAll = (MeetingAll) fm.findFragmentByTag(MeetingAll.class.getName());
        if (meetingAll == null) {
            meetingAll = new MeetingAll();
        }
        meetingILaunch = (MeetingILaunch) fm.findFragmentByTag(MeetingILaunch.class.getName());
        if (meetingILaunch == null) {
            meetingILaunch = new MeetingILaunch();
        }
        meetingInviteMe = (MeetingInviteMe) fm.findFragmentByTag(MeetingInviteMe.class.getName());
        if (meetingInviteMe == null) {
            meetingInviteMe = new MeetingInviteMe();
        }

        //放到集合里
        mList.add(meetingAll);
        mList.add(meetingILaunch);
        mList.add(meetingInviteMe);

        mControlView.setSegmentText(0, "全部会议");
        mControlView.setSegmentText(1, "我发起的");
        mControlView.setSegmentText(2, "邀请我的");

        anima = null;
        // The start and end X are equal, so this only places the cursor at the saved tab. For
        // example, meetingstatus 2 with bmpW 360 puts it at 720 within 10 ms.
        anima = new TranslateAnimation(AppLoader.meetingstatus * bmpW, AppLoader.meetingstatus * bmpW, 0, 0);
        anima.setFillAfter(true);
        anima.setDuration(10);
        cursor_layout.startAnimation(anima);

        // Highlights the saved segment; the matching fragment is shown by the switch at the end of
        // initData.
        mControlView.setSelect(AppLoader.meetingstatus);

        mControlView.setOnSegmentControlViewClickListener(new onSegmentControlViewClickListener() {
            /**
             * 实现分段控件点击的回调方法
             *
             * @param v
             * @param position
             */
            @Override
            public void onSegmentControlViewClick(View v, int position) {
                // Indexes 0 to 2 match the segment texts set above. Any other index shows no
                // fragment but still moves the cursor and is stored.
                switch (position) {
                    case 0:
                        if (meetingAll == null) {
                            meetingAll = new MeetingAll();
                        }
                        showFragment(meetingAll);
                        break;
                    case 1:
                        if (meetingILaunch == null) {
                            meetingILaunch = new MeetingILaunch();
                        }
                        showFragment(meetingILaunch);
                        break;
                    case 2:
                        if (meetingInviteMe == null) {
                            meetingInviteMe = new MeetingInviteMe();
                        }
                        showFragment(meetingInviteMe);
                        break;
                    default:
                        break;
                }

                anima = null;
                // Starts from beforePosition, the pixel offset of the last tap. Going from tab 1
                // to tab 2 with bmpW 360 animates from 360 to 720 over 300 ms.
                anima = new TranslateAnimation(beforePosition, bmpW * position, 0, 0);
                anima.setFillAfter(true);
                anima.setDuration(300);
                cursor_layout.startAnimation(anima);
                // Stored in pixels rather than as an index, because it is used directly as the
                // next animation's start X.
                beforePosition = bmpW * position;

                // Saved in the static AppLoader field so that the next time the screen opens it
                // starts on this tab.
                AppLoader.meetingstatus  = position;
            }
        });

        //解决刚进界面时候fragment无加载，但是底下标已经被定位到相应位置
        switch (AppLoader.meetingstatus) {
            case 0:
                if (meetingAll == null) {
                    meetingAll = new MeetingAll();
                }
                showFragment(meetingAll);
                break;
            case 1:
                if (meetingILaunch == null) {
                    meetingILaunch = new MeetingILaunch();
                }
                showFragment(meetingILaunch);
                break;
            case 2:
                if (meetingInviteMe == null) {
                    meetingInviteMe = new MeetingInviteMe();
                }
                showFragment(meetingInviteMe);
                break;
            default:
                break;
        }
    }

    /**
     * 显示fragment
     *
     * @param fragment
     */
    private void showFragment(Fragment fragment) {
        // A fragment already on screen is left alone, so tapping the current segment again starts
        // no transaction.
        if (!fragment.isVisible()) {
            List<Fragment> fragList = fm.getFragments();
            FragmentTransaction transaction = fm.beginTransaction();
            // fragList may be null before any fragment has been added, so it is checked before
            // use.
            if (fragList != null && fragList.contains(fragment)) {
                for (Fragment frag : fragList) {
                    if (frag.equals(fragment)) {
                        transaction.show(frag);
                    } else {
                        // Every other fragment held by the manager is hidden, so only the chosen
                        // one stays visible.
                        transaction.hide(frag);
                    }
                }
                transaction.commit();
            } else {
                if (fragList != null && fragList.size() > 0) {
                    for (Fragment frag : fragList) {
                        transaction.hide(frag);
                    }
                }
                // The class-name tag is the key initData uses to find this fragment again after
                // recreation.
                transaction.add(R.id.meeting_container, fragment, fragment.getClass().getName());
                transaction.commit();
            }
        }
    }

    // 发起会议
    @OnClick(R.id.iv_operate)
    private void onOperateClick(View v)
    {
        // Opens the screen for launching a meeting; no result is requested back.
        Intent intent  = new Intent();
        intent.setClass(MeetingActivity.this, LaunchMeetingActivity.class);
        startActivity(intent);
    }
}
