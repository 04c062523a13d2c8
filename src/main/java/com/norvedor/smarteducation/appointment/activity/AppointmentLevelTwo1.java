/*
 * Lists the existing bookings of one appointment type and opens the matching form to add one.
 * onCreate reads appointmentType from the intent, titles the page from TITLES, binds
 * AppointmentLevelChildAdapter to a list this screen keeps and refills, and loads that list with
 * getBookings. When the form succeeds, onActivityResult reloads the list and passes RESULT_OK on
 * to the caller. Views are injected by xUtils, so ViewUtils.inject must run before any of them is
 * touched.
 */
package com.norvedor.smarteducation.appointment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.appointment.adapter.AppointmentLevelChildAdapter;
import com.norvedor.smarteducation.appointment.bean.IniAppintmentListEntity;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of booking ("appointmentType": 0 meeting room, 1 venue, 2 AV equipment): the times
 * already booked, and "预约" to book one.
 */
@ContentView(R.layout.activity_reservation_display)
public class AppointmentLevelTwo1 extends BaseActivity {

	private static final String[] TITLES = { "会议室预约", "场地预约", "电教设备预约" };

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.tv_public_send)
	private TextView book;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;

	/**
	 * Read from the intent extra appointmentType, default 0. It must be 0, 1 or 2, because it
	 * indexes TITLES directly; it also selects the server path and the booking form.
	 */
	private int appointmentType;
	/**
	 * The adapter holds this same list object, so getBookings refills it in place rather than
	 * replacing it.
	 */
	private List<IniAppintmentListEntity.IniAppintmentListBean> list = new ArrayList<IniAppintmentListEntity.IniAppintmentListBean>();
	private AppointmentLevelChildAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		appointmentType = getIntent().getIntExtra("appointmentType", 0);
		title.setText(TITLES[appointmentType]);
		book.setText("预约");
		book.setVisibility(View.VISIBLE);
		adapter = new AppointmentLevelChildAdapter(this, list);
		listview.setAdapter(adapter);
		getBookings();
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.tv_public_send)
	private void onBookClick(View v) {
		Intent intent = new Intent();
		// Type 2 opens the equipment form; types 0 and 1 share the venue form, which receives the
		// type as an extra.
		intent.setClass(this, appointmentType == 2 ? NewAudioVisualEquipment.class : NewVenueBookingActivity.class);
		intent.putExtra("appointmentType", appointmentType);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// The result is passed up so the screen that opened this one also learns a booking was
			// made, and the list is fetched again to show the new booking.
			setResult(RESULT_OK);
			getBookings();
		}
	}

	private void getBookings() {
		String url = UrlUtils.getUrl("iniappointmentlist", appointmentType);
		RequestManager.getHttpUtils().send(HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				IniAppintmentListEntity entity = new Gson().fromJson(responseInfo.result, IniAppintmentListEntity.class);
				// A non-zero code shows the server's msg and leaves the current list and the empty
				// view as they were.
				if (entity.getCode() != 0) {
					ToastUtils.show(AppointmentLevelTwo1.this, entity.getMsg());
					return;
				}
				list.clear();
				list.addAll(entity.getData());
				adapter.notifyDataSetChanged();
				mEmptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
				mEmptyView.setText("暂无预约");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(AppointmentLevelTwo1.this, R.string.request_failed);
			}
		});
	}
}
