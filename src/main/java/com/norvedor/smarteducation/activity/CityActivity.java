/*
 * Offers a searchable list of cities from the city picker library's database and returns the
 * tapped city's name. mCitys always holds the list the adapter shows. It is reloaded from
 * DBManager on every text change: all cities for an empty box, otherwise the search result. The
 * click handler reads the tapped name from it.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.CityRollerAdapter;
import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;

import java.util.List;

/**
 * 选择城市: all cities, narrowed by the search box; the tapped city's name goes back as "city".
 */
@ContentView(R.layout.activity_city)
public class CityActivity extends BaseActivity {
	@ViewInject(R.id.cp_search_box)
	private EditText mSearchBox;
	@ViewInject(R.id.lv_city)
	private ListView mListView;
	private DBManager dbManager;
	private List<City> mCitys;
	private CityRollerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		dbManager = new DBManager(this);
		mCitys = dbManager.getAllCities();
		adapter = new CityRollerAdapter(this, mCitys);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("city", mCitys.get(position).getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mSearchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty box restores the full list, for example after the last character is
				// deleted.
				mCitys = s.length() == 0 ? dbManager.getAllCities() : dbManager.searchCity(s.toString());
				// The adapter gets the same list object as mCitys, so a click position matches the
				// row shown.
				adapter.setCitys(mCitys);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@OnClick(R.id.cp_cancel)
	private void onCancelClick(View v) {
		// Cancel closes with RESULT_CANCELED and no city.
		finish();
	}
}
