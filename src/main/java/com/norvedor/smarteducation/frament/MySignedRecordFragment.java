/*
 * Hosts three sign-record lists as child fragments and switches between them from a three-segment
 * control, sliding a cursor image under the chosen segment. onCreateView injects the annotated
 * views and then runs initData. initData sizes the cursor step, reuses or creates the children,
 * wires the click listener and shows the first segment. showFragment adds a child on first use and
 * afterwards only hides and shows, so each child keeps its view and loaded rows. beforePosition
 * carries the cursor's end offset from one click to the next.
 */
package com.norvedor.smarteducation.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.widget.segmentControl.UnderlineSegmentControlViewThree;
import com.norvedor.smarteducation.widget.segmentControl.onSegmentControlViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class MySignedRecordFragment extends BaseFragment{

	/**
	 * Child fragment manager, so the three lists belong to this fragment rather than to the
	 * hosting activity.
	 */
	private FragmentManager fm;
	@ViewInject(R.id.bbs_control)
	private UnderlineSegmentControlViewThree mControlView;
	private List<BaseFragment> mList = new ArrayList<BaseFragment>();
	private SignedRecordAll signedRecordAll;
	private SignedRecordMine signedRecordMine;
	private SignedRecordReceived SignedRecordReceived;
	// 游标
	@ViewInject(R.id.cursor)
	private ImageView cursor;

	// 游标当前的偏移量
	private int beforePosition = 0;
	// 每个页卡的宽度
	private int bmpW;
	private TranslateAnimation anima;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_mysignedrecord,null);
		// Fills the @ViewInject fields from the inflated view; it must run before initData, which
		// uses mControlView and cursor.
		ViewUtils.inject(this,view);
		initData();
		return view;
	}

	private void initData() {
	
		// 获取当前手机的屏幕信息
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Each segment is a third of the screen width, so on a 1080 px wide screen bmpW is
				// 360 and the cursor offsets are 0, 360 and 720.
				int screenWidth = dm.widthPixels;
				// 标签宽度为屏幕宽度的三分之一
				bmpW = screenWidth/3;
		fm = getChildFragmentManager();
		// Lookup uses the class-name tag that showFragment adds children with, so children
		// restored by the manager after recreation are reused instead of being added a second
		// time.
		signedRecordAll = (SignedRecordAll) fm.findFragmentByTag(SignedRecordAll.class.getName());
		if (signedRecordAll == null) {
			signedRecordAll = new SignedRecordAll();
		}
		signedRecordMine = (SignedRecordMine) fm.findFragmentByTag(SignedRecordMine.class.getName());
		if (signedRecordMine == null) {
			signedRecordMine = new SignedRecordMine();
		}
		SignedRecordReceived = (SignedRecordReceived) fm.findFragmentByTag(SignedRecordReceived.class.getName());
		if (SignedRecordReceived == null) {
			SignedRecordReceived = new SignedRecordReceived();
		}
		mList.clear();
		mList.add(signedRecordAll);
		mList.add(signedRecordMine);
		mList.add(SignedRecordReceived);
		mControlView.setSegmentText(0, "全部签到");
		mControlView.setSegmentText(1, "我的签到");
		mControlView.setSegmentText(2, "发给我的");
		mControlView.setOnSegmentControlViewClickListener(new onSegmentControlViewClickListener() {

			@Override
			public void onSegmentControlViewClick(View v, int position) {
				// Positions 0, 1 and 2 follow the order the segment texts are set above; any other
				// position shows no fragment but still moves the cursor.
				switch (position) {
				case 0:
					if (signedRecordAll == null) {
						signedRecordAll = new SignedRecordAll();
					}
					
					showFragment(signedRecordAll);
					break;
				case 1:
					if (signedRecordMine == null) {
						signedRecordMine = new SignedRecordMine();
					}
					showFragment(signedRecordMine);
					break;
				case 2:
					if (SignedRecordReceived == null) {
						SignedRecordReceived = new SignedRecordReceived();
					}
					showFragment(SignedRecordReceived);
					break;
				}

				anima = null;
				// Offsets are relative to the cursor's laid-out position, so the slide runs from
				// the last end offset to this segment's; going from segment 0 to 2 with bmpW 360
				// slides from 0 to 720.
				anima = new TranslateAnimation(beforePosition, bmpW * position, 0, 0);
				anima.setFillAfter(true);// true:图片停在动画结束位置
				anima.setDuration(300);
				cursor.startAnimation(anima);

				// Stored so the next click's animation starts where this one stopped.
				beforePosition = bmpW * position;
			}
		});

		if (signedRecordAll == null) {
			signedRecordAll = new SignedRecordAll();
		}
		showFragment(signedRecordAll);
		
	}
	
	/**
	 * Does nothing if the fragment is already visible. If the child manager holds it, it is shown
	 * and every other child is hidden; otherwise all existing children are hidden and it is added.
	 */
	private void showFragment(Fragment fragment) {

		// A child already on screen, as when the current segment is clicked again, needs no
		// transaction.
		if (!fragment.isVisible()) {
			// getFragments can return null before any child has been added, hence the null checks
			// below.
			List<Fragment> fragList = fm.getFragments();
			FragmentTransaction transaction = fm.beginTransaction();
			if (fragList != null && fragList.contains(fragment)) {
				for (Fragment frag : fragList) {
					if (frag.equals(fragment)) {
						transaction.show(frag);
					} else {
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
				// This tag is what initData looks up, which is what lets a restored child be found
				// again.
				transaction.add(R.id.signed_container, fragment, fragment.getClass().getName());
				transaction.commit();
			}
		}
	}

}
