/*
 * Stand-in for CityPicker (com.zaaach.citypicker), which no registry serves: its city list. The
 * library ships the list as data; here it is the asset citypicker_cities.csv (name,province,pinyin,
 * code per line, in pinyin order).
 */
package com.zaaach.citypicker.db;

import android.content.Context;

import com.zaaach.citypicker.model.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DBManager {

    static final String ASSET = "citypicker_cities.csv";
    private final Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    public List<City> getAllCities() {
        List<City> cities = new ArrayList<City>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split(",");
                if (f.length == 4) {
                    cities.add(new City(f[0], f[1], f[2], f[3]));
                }
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("the city list " + ASSET + " can't be read", e);
        }
        return cities;
    }

    /** Cities whose name or pinyin contains the keyword (pinyin ignoring case). */
    public List<City> searchCity(String keyword) {
        String key = keyword.toLowerCase(Locale.ROOT);
        List<City> found = new ArrayList<City>();
        for (City city : getAllCities()) {
            if (city.getName().contains(keyword) || city.getPinyin().contains(key)) {
                found.add(city);
            }
        }
        return found;
    }
}
