package com.sylato.country;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.sylato.UBell.R;

/**
 * A country of the picker: its ISO 3166 code and the name the app shows. The list is the app's
 * parallel arrays country_code_list / country_name_list, so a picked name is found again in
 * country_name_list (RegisterNameActivity turns it into COUNTRYCODE that way).
 */
public class Country {
    public String code;
    public String name;

    private static ArrayList<Country> countries;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * All countries in the order of the arrays; read once and kept until destroy().
     */
    public static ArrayList<Country> getAll(Context ctx, ExceptionCallback callback) {
        if (countries != null) {
            return countries;
        }
        countries = new ArrayList<>();
        String[] codes = ctx.getResources().getStringArray(R.array.country_code_list);
        String[] names = ctx.getResources().getStringArray(R.array.country_name_list);
        for (int i = 0; i < codes.length && i < names.length; i++) {
            countries.add(new Country(codes[i], names[i]));
        }
        return countries;
    }

    public static void destroy() {
        countries = null;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static Country fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            return new Country(obj.optString("code"), obj.optString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
