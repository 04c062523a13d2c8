/*
 * Lets the user pick a city name and hands it back to the caller as the "select_contact" extra
 * with RESULT_OK. The name comes from one of three sources: a grid of commonly used names fetched
 * from the server for the current user, a list of matches from the local city database driven by
 * the search box, or the city currently shown by the CityPickerView when the roller label is
 * tapped. onCreate injects the layout, binds the views, wires the listeners and starts the
 * request, in that order. Typing a keyword swaps the full picker for the match list, and clearing
 * the keyword swaps them back. Every pick sets cityName before cannelResult packages it.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.zaaach.citypicker.CityPickerView;
import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.CityRollerAdapter;
import com.norvedor.smarteducation.adapter.CommonlyAddressAdapter;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.city.MyGridView;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.base.Log;

@ContentView(R.layout.item_city_roller)
public class CityRollerActivity extends BaseActivity implements View.OnClickListener  {
	private EditText mSearchBox;
	private TextView mCancelBtn;
	private ImageView mClearAllBtn;
	private MyGridView myGrid;
	private CommonlyAddressAdapter commonlyAdapter;
	private TextView tvRoller;
	private NoScroolListView listSelRoller;
	private LinearLayout llCityAll,llCommonly;
	private CityRollerAdapter cityAdapter;
	/**
	 * Latest search matches; replaced rather than cleared on each non-empty keyword, so the list
	 * click listener indexes the same list the adapter shows.
	 */
	private List<City> mResults;
	private DBManager dbManager;
	private CityPickerView cityPicker;
	private String cityName;
	/**
	 * Starts as an empty array so the grid adapter has data before the server answers; replaced in
	 * onSuccess.
	 */
	private String strRoller[]; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because it applies the @ContentView layout that the
		// findViewById calls look in.
		ViewUtils.inject(this);
		initView();
		initData();

	}

	private void initView() {
		mSearchBox = (EditText) findViewById(R.id.cp_search_box);
		mCancelBtn = (TextView) findViewById(R.id.cp_cancel);
		mClearAllBtn = (ImageView) findViewById(R.id.cp_clear_all);
		myGrid=(MyGridView)findViewById(R.id.recent_city);
		tvRoller=(TextView) findViewById(R.id.tv_roller);
		listSelRoller=(NoScroolListView) findViewById(R.id.list_select_roller);
		llCityAll=(LinearLayout) findViewById(R.id.ll_city_all);
		cityPicker=(CityPickerView)findViewById(R.id.rlist_city);
		llCommonly=(LinearLayout) findViewById(R.id.ll_commonly_address);
	}

	private void initData() {
		mCancelBtn.setOnClickListener(this);
		mClearAllBtn.setOnClickListener(this);
		tvRoller.setOnClickListener(this);
		dbManager = new DBManager(CityRollerActivity.this);
		mResults = new ArrayList<City>();
		cityAdapter = new CityRollerAdapter(this, mResults);
		listSelRoller.setAdapter(cityAdapter);
		listSelRoller.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// position maps straight into mResults, because that list was the last one handed
				// to cityAdapter.
				cityName=mResults.get(position).getName();
				cannelResult();
				finish();
			}
		});
		strRoller = new String[0];
		commonlyAdapter = new CommonlyAddressAdapter(this, strRoller);
		myGrid.setAdapter(commonlyAdapter);
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				cityName=strRoller[position];
				cannelResult();
				finish();
			}
		});
		
		mSearchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString();
				// An empty keyword hides the match list and restores the full picker; mResults
				// keeps the previous matches, which stay in the hidden adapter.
				if (TextUtils.isEmpty(keyword)) {
					mClearAllBtn.setVisibility(View.GONE);
					cityAdapter.setCitys(mResults);
					cityAdapter.notifyDataSetChanged();
					listSelRoller.setVisibility(View.GONE);
					llCityAll.setVisibility(View.VISIBLE);
				} else {
					mClearAllBtn.setVisibility(View.VISIBLE);
					// Each text change runs a fresh database query, so typing two letters queries
					// twice and keeps only the second result.
					mResults = dbManager.searchCity(keyword);
					cityAdapter.setCitys(mResults);
					cityAdapter.notifyDataSetChanged();
					listSelRoller.setVisibility(View.VISIBLE);
					llCityAll.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

		});
		// Requested once per creation; the commonly used section stays as the layout sets it until
		// a non-empty answer arrives.
		getCityRoller();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.cp_clear_all:
				mSearchBox.setText("");
				break;
			case R.id.cp_cancel:
				finish();
				break;
			case R.id.tv_roller:
				// Takes whatever city the picker currently reports; cannelResult then returns it
				// and closes the screen.
				cityName=cityPicker.getCity();
				cannelResult();
				break;
		}
	}
	private void getCityRoller() {
		ParamUtils params = new ParamUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		// The user id travels in the query string as u_id; the request params carry the rest.
		String url = UrlUtils.getUrl("getcityroller") + "?u_id=" + info.getUser_id();
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				url, params.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (Parser.isSuccess(responseInfo)) {
					strRoller = Parser.toDataEntity(responseInfo, String[].class);
					Log.e("getCityRoller",""+responseInfo.result);
					commonlyAdapter.setCitys(strRoller);
					// The section is revealed only when at least one name arrives; an empty answer
					// leaves its visibility unchanged.
					if(strRoller!=null&&strRoller.length>0){
						llCommonly.setVisibility(View.VISIBLE);
					}
					commonlyAdapter.notifyDataSetChanged();
				} else {
					// Shown only for a non-success response; onFailure does nothing, so a network
					// error leaves the grid empty with no message.
					ToastUtils.show(CityRollerActivity.this,"获取失败");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	/**
	 * Packs cityName under "select_contact" with RESULT_OK and finishes.
	 */
	private void cannelResult(){
		Intent intent1 = new Intent();
		intent1.putExtra("select_contact",cityName);
		CityRollerActivity.this.setResult(RESULT_OK, intent1);
		finish();
	}
}
