/*
 * Collects a name and postal address for a new or edited location, submits it to the server and
 * stores the result in the local database. The screen has two steps: a name step, then an address
 * step shown once nameRl is hidden. On each resume it loads a cached country/division table and
 * asks the server to resolve the device's region, which can go through a second round over a
 * third-party URL. Both that lookup and a map pick from AddMapActivity send message 0 to the
 * handler. The handler rebuilds the pick lists and pre-fills country and province. Selections
 * accumulate in currLocal, which addFamilyToServer sends.
 */
package cn.sylato.activity.local;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.sylato.UBell.R;
import cn.sylato.activity.AddMapActivity;
import cn.sylato.base.BaseActivity;
import cn.sylato.base.Constants;
import cn.sylato.bean.GeoInfo;
import cn.sylato.bean.LocalInfo;
import cn.sylato.bean.json.FamilyJsonBean;
import cn.sylato.bean.json.LocalCodeInfo;
import cn.sylato.bean.json.RegionJsonBean;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.SoundPoolUtil;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

import api.UbiaApiClient;
import app.dialog.DialogManager;
import db.LocalInfoDao;

public class LocalAddActivity extends BaseActivity {

    @BindView(R.id.name_rl)
    public RelativeLayout nameRl;
    @BindView(R.id.name_et)
    public EditText nameEt;
    @BindView(R.id.country_et)
    public TextView countryEt;
    @BindView(R.id.province_et)
    public EditText provinceEt;
    @BindView(R.id.city_et)
    public EditText cityEt;
    @BindView(R.id.addr1_et)
    public EditText addr1Et;
    @BindView(R.id.addr2_et)
    public EditText addr2Et;
    @BindView(R.id.zip_code_et)
    public EditText zipCodeEt;
    @BindView(R.id.next_btn)
    public Button nextBtn;
    @BindView(R.id.add_btn)
    public Button addBtn;
    @BindView(R.id.province_ll)
    public LinearLayout provinceLl;
    @BindView(R.id.country_ll)
    public LinearLayout countryLL;
    /**
     * Both adapters are rebuilt each time a popup opens, so they always reflect the current lists.
     */
    ArrayAdapter<String> countryAdapter;
    ArrayAdapter<String> divisionsAdapter;
    /**
     * Uppercase hex country number set by getCountryCode and setCountryName; addFamilyToServer
     * sends currLocal's code, not this field.
     */
    private String countryCode = "0";
    private String TAG = "guo..LocalAddActivity";
    private boolean isModify;
    private LocalInfo localInfo;
    /**
     * Cached code table read in onResume; while it is null the handler skips all list building and
     * pre-filling.
     */
    private LocalCodeInfo localCode;
    /**
     * Address returned from the map screen; while it is null no coordinates are sent and the
     * country name must match the resource list.
     */
    private Address mAddress;
    /**
     * Localised country name the handler writes into countryEt; it stays empty until a region
     * lookup or a map pick matches a country.
     */
    private String country = "";
    private String login_node;
    /**
     * Region name from the IP lookup or the map's admin area, compared exactly against division
     * names to pre-select the province.
     */
    private String region = "";
    /**
     * Set once a map address has resolved a country, after which later IP-region responses are
     * ignored so they cannot overwrite the map choice.
     */
    private boolean useMapAddress = false;
    /**
     * Divisions of the entry whose short code is "CN" go to the Cn lists; divisions of every other
     * entry go to the Us lists.
     */
    List<LocalInfo> divisionsListCn = new ArrayList<>();
    List<LocalInfo> divisionsListUs = new ArrayList<>();
    /**
     * countryInfoList and countryNameList are filled in the same order, so a list position in the
     * country popup indexes both; the same holds for each divisions pair.
     */
    List<LocalInfo> countryInfoList = new ArrayList<>();
    List<String> countryNameList = new ArrayList<>();
    List<String> divisionsNameListUs = new ArrayList<>();
    List<String> divisionsNameListCn = new ArrayList<>();
    /**
     * Current selection (country code, lbs code, division) that is sent to the server and copied
     * into the saved record.
     */
    LocalInfo currLocal = new LocalInfo();
    /**
     * Count of saved locations whose name contains the default home name, used to number a new
     * default name.
     */
    private int homeIndex;
    private List<LocalInfo> localInfoList;

    // 只允许字母、数字；遇到空格则放行整段输入
    InputFilter[] inputFilter = new android.text.InputFilter[]{new InputFilter() {
        // Checks the inserted chars in order and decides on the first one that is not a letter or
        // digit. For "ab-c" the '-' returns "", so the whole insertion is dropped. For "a b!" the
        // space returns null first, so the text is kept as typed, '!' included.
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            int i = start;
            while (i < end) {

                if (!Character.isLetterOrDigit(source.charAt(i))) {

                    if (Character.isSpaceChar(source.charAt(i))) {
                        return null;
                    } else {
                        return "";
                    }
                }
                i++;
            }

            return null;
        }
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_add);
        super.onCreate(savedInstanceState);
        // A "localinfo" extra switches the screen to edit mode, in which the saved record keeps
        // its existing id.
        localInfo = (LocalInfo) getIntent().getSerializableExtra("localinfo");
        // Read before initView, which needs it to number the default name.
        localInfoList = new LocalInfoDao(this).getAll();
        isModify = localInfo == null ? false : true;
        setTitle(getString(R.string.family_add));
        initView();
        SoundPoolUtil.getInstance().play(this, 1);
        // Assigned after initView, but it is only read inside the next button's click handler, by
        // which time it is set.
        login_node = new ActivityHelper(context).getConfig("LOGIN_NODE");

    }

    @Override
    public void onPause() {
        SoundPoolUtil.getInstance().stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-read on every resume so the handler works from the latest cached table.
        localCode = (LocalCodeInfo) CacheDiskUtils.getInstance().getSerializable(Constants.LOCAL_CODE, null);
        // Starts the first round of the region lookup, with no content and no URL.
        fillCountry(null, null);
        super.onResume();
    }

    /**
     * Builds the request from the form fields plus currLocal's country and lbs codes. On a
     * "success" reply it mirrors the same values into a LocalInfo, saves it through LocalInfoDao
     * and closes the screen; other replies only show a message.
     */
    private void addFamilyToServer() {
        FamilyJsonBean.Family data = new FamilyJsonBean().new Family();
        data.setToken(getHelper().getConfig("TOKEN"));
        data.setName(nameEt.getText().toString());
        data.setCountry_code(currLocal.getCountry_code());
        data.setProvince(provinceEt.getText().toString());
        data.setCity(cityEt.getText().toString());
        data.setAddr1(addr1Et.getText().toString());
        data.setAddr2(addr2Et.getText().toString());
        data.setLbs_code(currLocal.getLbsCode());
        data.setZip_code(zipCodeEt.getText().toString());
        GeoInfo geoInfo = new GeoInfo();
        // Coordinates are attached only when a map address was picked.
        if (mAddress != null) {
            geoInfo.setLatitude(mAddress.getLatitude());
            geoInfo.setLongitude(mAddress.getLongitude());
            data.setGeo_info(geoInfo);
        }

        httpClient.addFamily(this, data, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // The wait dialog shown here is dismissed by both the failure and success
                // callbacks.
                showWaitDialog();
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissWaitDialog();
                getHelper().showMessage(R.string.fail);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag(TAG, "addFamilyToServer=" + response.toString());
                dismissWaitDialog();
                try {
                    String msg = response.optString("msg");
                    // Only the literal "success" counts as done; any other msg keeps the screen
                    // open.
                    if (msg.equals("success")) {
                        Gson gson = new Gson();
                        FamilyJsonBean.Family.Result result = gson.fromJson(response.toString(), FamilyJsonBean.Family.Result.class);
                        LocalInfo localInfo = new LocalInfo();
                        localInfo.setCountry_code(currLocal.getCountry_code());
                        localInfo.setProvince(provinceEt.getText().toString());
                        localInfo.setCity(cityEt.getText().toString());
                        localInfo.setAddr_1(addr1Et.getText().toString());
                        localInfo.setAddr_2(addr2Et.getText().toString());
                        localInfo.setZip_code(zipCodeEt.getText().toString());
                        localInfo.setLocalName(nameEt.getText().toString());
                        localInfo.setCountryName(countryEt.getText().toString());
                        localInfo.setLbsCode(currLocal.getLbsCode());
                        if (mAddress != null) {
                            localInfo.setLatitude(mAddress.getLatitude());
                            localInfo.setLongitude(mAddress.getLongitude());
                        }
                        // The local localInfo shadows the field, so the edited record's id comes
                        // from LocalAddActivity.this.localInfo.
                        if (isModify) {
                            localInfo.setId(LocalAddActivity.this.localInfo.getId());
                            new LocalInfoDao(LocalAddActivity.this).saveLocalInfo(localInfo);
                        } else {
                            // New records take their id and zone id from the server reply.
                            localInfo.setId(result.getData().getLocation_id());
                            localInfo.setZoneId(result.getData().getZoneId());
                            new LocalInfoDao(LocalAddActivity.this).saveLocalInfo(localInfo);
                        }
                        finish();

                    } else if (msg.equals("00000")) {
                        getHelper().showMessage(R.string.fail);
                    } else {
                        // Any message mentioning "token" is treated as an expired login and opens
                        // the login-failure dialog instead of a toast.
                        if (msg.contains("token")) {
                            DialogManager.getInstance().showLoginFailDialog(LocalAddActivity.this);
                        } else {
                            getHelper().showMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Created on the thread that builds the activity, so list rebuilding and the view updates in
     * initCountry run on that thread's looper. Each message clears all six lists and rebuilds them
     * from localCode, so repeated messages do not duplicate entries.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (localCode != null) {
                countryNameList.clear();
                countryInfoList.clear();
                divisionsListCn.clear();
                divisionsListUs.clear();
                divisionsNameListCn.clear();
                divisionsNameListUs.clear();
                // Country and division names are taken in Chinese or English depending on
                // UbiaUtil.isLanguageCns(). The same language is used for the comparison with
                // region.
                for (LocalCodeInfo.ItemsBean item : localCode.getItems()) {
                    LocalInfo localInfo = new LocalInfo();
                    localInfo.setCountry_code(item.getCountry_code_hex());
                    localInfo.setLbsCode(item.getLbs_code());
                    if (UbiaUtil.isLanguageCns()) {
                        localInfo.setCountryName(item.getCountry_name_zh());
                        countryNameList.add(item.getCountry_name_zh());
                    } else {
                        localInfo.setCountryName(item.getCountry_name_en());
                        countryNameList.add(item.getCountry_name_en());
                    }
                    countryInfoList.add(localInfo);
                    List<LocalCodeInfo.ItemsBean.DivisionsBean> divisionsList = item.getDivisions();
                    if (divisionsList != null) {
                        for (LocalCodeInfo.ItemsBean.DivisionsBean bean : divisionsList) {
                            LocalInfo divisionsInfo = new LocalInfo();
                            divisionsInfo.setLbsCode(bean.getLbs_code());
                            // A division whose name equals region sets currLocal's lbs code and
                            // division. If several match, the last one wins.
                            if (item.getCountry_short_code().equals("CN")) {
                                if (UbiaUtil.isLanguageCns()) {
                                    if (bean.getName_zh().equals(region)) {
                                        currLocal.setLbsCode(bean.getLbs_code());
                                        currLocal.setDivision(bean.getName_zh());
                                    }
                                    divisionsInfo.setCountryName(bean.getName_zh());
                                } else {
                                    if (bean.getName_en().equals(region)) {
                                        currLocal.setLbsCode(bean.getLbs_code());
                                        currLocal.setDivision(bean.getName_en());
                                    }
                                    divisionsInfo.setCountryName(bean.getName_en());
                                }
                                divisionsListCn.add(divisionsInfo);
                            } else {
                                if (UbiaUtil.isLanguageCns()) {
                                    Log.d("guo..", "region=" + region + ",getName_zh=" + bean.getName_zh());
                                    if (bean.getName_zh().equals(region)) {
                                        currLocal.setLbsCode(bean.getLbs_code());
                                        currLocal.setDivision(bean.getName_zh());
                                    }

                                    divisionsInfo.setCountryName(bean.getName_zh());
                                } else {

                                    if (bean.getName_en().equals(region)) {
                                        currLocal.setLbsCode(bean.getLbs_code());
                                        currLocal.setDivision(bean.getName_en());
                                    }
                                    divisionsInfo.setCountryName(bean.getName_en());
                                }
                                divisionsListUs.add(divisionsInfo);
                            }
                        }
                    }
                }
                // Name lists are derived from the info lists afterwards, which keeps their
                // positions aligned.
                for (LocalInfo str : divisionsListCn) {
                    divisionsNameListCn.add(str.getCountryName());
                }
                for (LocalInfo str : divisionsListUs) {
                    divisionsNameListUs.add(str.getCountryName());
                }
                // Runs only when the cached table exists, so without it countryEt and provinceEt
                // are not filled.
                initCountry();
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * With both arguments null it asks the server to resolve the region by itself. When called
     * again from parseRegion, it passes the third-party response as content and the URL, and the
     * boolean argument becomes true.
     */
    private void fillCountry(final String content, final String url) {
        RegionJsonBean regionJsonBean = new RegionJsonBean();
        regionJsonBean.setLang(Locale.getDefault().getLanguage());
        regionJsonBean.setUrl(url);
        regionJsonBean.setContent(content);
        UbiaApiClient.getInstance().queryIpRegion(this, url != null, regionJsonBean, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] throwable, Throwable errorResponse) {
                // A failed lookup still builds the pick lists from the cached table; only the
                // pre-selection is lost.
                handler.sendEmptyMessage(0);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    LogUtils.dTag("guo..", "ip2region resp:" + response.toString());
                    // A map address chosen in the meantime takes priority over this response.
                    if (useMapAddress) return;
                    RegionJsonBean.Resp resp = new Gson().fromJson(response.toString(), RegionJsonBean.Resp.class);
                    String country_code = resp.getData().getCountry_code();
                    String third_party_url = resp.getData().getThird_party_url();
                    if (!StringUtils.isEmpty(country_code)) {
                        region = resp.getData().getRegion_name();
                        String country_code_array[] = getResources().getStringArray(R.array.country_code_list);
                        String country_name_array[] = getResources().getStringArray(R.array.country_name_list);
                        // The reply's code is looked up in country_code_list, and the name at the
                        // same index is used. Position i becomes number i+1 and its uppercase hex,
                        // for example i = 44 gives lbs code 45 and country code "2D".
                        for (int i = 0; i < country_code_array.length; i++) {
                            if (country_code.equals(country_code_array[i])) {
                                country = country_name_array[i];
                                currLocal.setCountryName(country);
                                currLocal.setLbsCode(i + 1);
                                currLocal.setCountry_code(Integer.toHexString(i + 1).toUpperCase());
                                // For "2D" and "E2" the province field stops taking focus, so it
                                // is filled only through the divisions popup.
                                if (currLocal.getCountry_code().equals("E2") || currLocal.getCountry_code().equals("2D")) {
                                    inputState(false, provinceEt);
                                }
                                break;
                            }
                        }
                        // Sent whether or not the code matched a list entry, so the lists are
                        // rebuilt in either case.
                        handler.sendEmptyMessage(0);
                    } else if (!StringUtils.isEmpty(third_party_url)) {
                        // Only the first round, where url is null, follows the third-party URL.
                        // The second round passes the URL, so it cannot start another fetch.
                        if (url == null) parseRegion(third_party_url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ;
            }
        });
    }

    /**
     * Matches countryEt's text against the resource names and converts the code at that index
     * through StringUtils to a number, stored as uppercase hex. If several names match, the last
     * one wins. If none match, countryCode keeps its value.
     */
    private void getCountryCode() {
        String country_code_array[] = getResources().getStringArray(R.array.country_code_list);
        String country_name_array[] = getResources().getStringArray(R.array.country_name_list);

        String name = countryEt.getText().toString();
        for (int i = 0; i < country_name_array.length; i++) {
            if (country_name_array[i].equals(name)) {
                countryCode = Integer.toHexString(StringUtils.getCurrentLocaltionISOCountryCodeNumber(country_code_array[i])).toUpperCase();
            }
        }

        LogUtils.dTag(TAG, "getCountryCode:" + countryCode);
    }


    /**
     * Parses code as hex (for example "2D" gives 45), maps the number to a code string through
     * StringUtils, and returns the resource name at that code's index. It returns "UNKOWN" when
     * nothing matches, and throws NumberFormatException on non-hex input.
     */
    private String getCountryName(String code) {
        int country_id = Integer.parseInt(code, 16);
        LogUtils.dTag(TAG, "countryName=" + country_id);
        String countryName = StringUtils.getCurrentLocaltionISOCountryCodeString(country_id);
        LogUtils.dTag(TAG, "countryName=" + countryName);
        String country_name_array[] = getResources().getStringArray(R.array.country_name_list);
        String country_code_array[] = getResources().getStringArray(R.array.country_code_list);
        for (int i = 0; i < country_name_array.length; i++) {
            if (countryName.equals(country_code_array[i])) {
                return country_name_array[i];
            }
        }
        return "UNKOWN";
    }

    /**
     * Writes the resolved country and division into the fields and wires the click listeners.
     * Because every handler message calls it again, the listeners are replaced each time.
     */
    private void initCountry() {
        countryEt.setText(country);
        if (currLocal.getDivision() == null) {
            provinceEt.setText("");
        } else {
            provinceEt.setText(currLocal.getDivision());
        }

        countryEt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCountryDialog();
            }
        });
        countryLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCountryDialog();
            }
        });

        if (divisionsNameListUs != null) {
            provinceEt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the two countries with division lists open the divisions popup; for
                    // others the field is typed into directly.
                    if (currLocal.getCountry_code().equals("2D") || currLocal.getCountry_code().equals("E2")) {
                        showDivisionsDialog();
                    }

                }
            });
        }

    }

    /**
     * Called from onCreate. Besides the input filters it sets the default name and the two button
     * handlers.
     */
    private void initView() {
        nameEt.setText(R.string.my_home);
        cityEt.setFilters(inputFilter);
        addr1Et.setFilters(inputFilter);
        addr2Et.setFilters(inputFilter);
        zipCodeEt.setFilters(inputFilter);
        // Example: two saved names containing the home string make homeIndex 2, so the default
        // becomes that string followed by "-2".
        for (int i = 0; i < localInfoList.size(); i++)
            if (localInfoList.get(i).getLocalName().contains(getString(R.string.my_home)))
                homeIndex++;
        if (homeIndex > 0) nameEt.setText(getString(R.string.my_home) + "-" + homeIndex);
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nameEt.getText().toString().length() == 0) {
                    getHelper().showMessage(R.string.family_add_name_empty);
                } else {
                    int ret = GoogleApiAvailability.getInstance().
                            isGooglePlayServicesAvailable(LocalAddActivity.this);
                    // The map picker is used only when the login node is not "cn", the package
                    // name check passes and Play services reports 0 (available). Otherwise the
                    // screen goes straight to the address step.
                    if (!"cn".equals(login_node) && getPackageName().contains("ucon") && ret == 0) {
                        Intent i = new Intent(LocalAddActivity.this, AddMapActivity.class);
                        // Request code 10001 is matched in onActivityResult.
                        startActivityForResult(i, 10001);
                    } else {
                        SoundPoolUtil.getInstance().play(LocalAddActivity.this, 2);
                        // Hiding the name row is what moves the screen to the address step.
                        nameRl.setVisibility(View.GONE);
                    }

                }
            }

        });
        addBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Country and province must be non-empty. Without a map address, the country text
                // must also be one of the resource names.
                String country_name_array[] = getResources().getStringArray(R.array.country_name_list);
                if (countryEt.getText().toString().length() == 0) {
                    getHelper().showMessage(R.string.family_add_country_empty);
                } else if (provinceEt.getText().toString().length() == 0) {
                    getHelper().showMessage(R.string.family_add_province_empty);
                } else if (mAddress == null
                        && !Arrays.asList(country_name_array).contains(countryEt.getText().toString())) {
                    // A country name not found in the resource list is cleared without a message,
                    // and nothing is sent.
                    countryEt.setText("");
                } else {
                    addFamilyToServer();
                }
            }
        });
    }

    /**
     * Turning focus off for both touch and keyboard keeps the EditText from being typed into while
     * its click listener still works.
     */
    private void inputState(boolean state, View v) {
        if (state) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        } else {
            v.setFocusable(false);
            v.setFocusableInTouchMode(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled map pick changes nothing, and the screen stays on the name step.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            mAddress = data.getParcelableExtra("data");
            if (mAddress != null) {
                LogUtils.wTag(TAG, "onActivityResult " + mAddress.toString());
                setCountryName();
                String strCity = mAddress.getLocality();
                String strAddr = mAddress.getAddressLine(0).toString();
                String strZipCode = mAddress.getPostalCode();
                cityEt.setText(strCity);
                String[] strAddrs = strAddr.split(" ");
                addr1Et.setText(strAddrs[0]);
                zipCodeEt.setText(strZipCode);
            }
            // The address step opens even when the map returned no address.
            SoundPoolUtil.getInstance().play(this, 2);
            nameRl.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves a country from the map address into country, countryCode and region, marks
     * useMapAddress, then asks the handler to rebuild and pre-fill.
     */
    private void setCountryName() {
        int country_id;
        String country_name_array[] = getResources().getStringArray(R.array.country_name_list);
        String country_code_array[] = getResources().getStringArray(R.array.country_code_list);

        // "[0-9]*" also matches the empty string, so an absent country code takes the name branch.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcherCode = pattern.matcher(mAddress.getCountryCode() == null ? "" : mAddress.getCountryCode());
        // An alphabetic code goes through the code list. A null, empty, "0" or all-digit code
        // falls back to matching the country name.
        if (mAddress != null && !"0".equals(mAddress.getCountryCode())
                && !TextUtils.isEmpty(mAddress.getCountryCode())
                && !matcherCode.matches()) {
            for (int i = 0; i < country_code_array.length; i++) {
                if (country_code_array[i].equals(mAddress.getCountryCode())) {
                    country_id = StringUtils.getCurrentLocaltionISOCountryCodeNumber(country_code_array[i]);
                    countryCode = Integer.toHexString(country_id).toUpperCase();
                    // The name index is the StringUtils number minus one, the same position+1
                    // numbering that fillCountry uses. A number of 0 stays at index 0.
                    country_id = country_id > 0 ? (country_id - 1) : country_id;
                    country = country_name_array[country_id];
                    region = mAddress.getAdminArea();
                    useMapAddress = true;
                }
            }
        } else {
            for (int i = 0; i < country_name_array.length; i++) {
                // Compares the map's country name uppercased, so it matches only resource names
                // that are stored in uppercase; country_id becomes position+1.
                if (country_name_array[i].equals(mAddress.getCountryName().toUpperCase())) {
                    country = country_name_array[i];
                    country_id = i + 1;
                    countryCode = Integer.toHexString(country_id).toUpperCase();
                    region = mAddress.getAdminArea();
                    useMapAddress = true;
                }
            }
        }
        // Sent even when no country matched, so the lists are still rebuilt with the new region.
        handler.sendEmptyMessage(0);
    }

    /**
     * 显示国家选择Dialog
     */
    private void showCountryDialog() {

        // Opens a focusable popup below countryEt listing the cached country names, or the
        // resource names when the cache has produced none.
        Log.d("guo..", "showCountryDialog.." + countryNameList);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_area, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, (int) getResources().getDimension(R.dimen.x800),
                (int) getResources().getDimension(R.dimen.x800), true);
        popupWindow.setContentView(inflate);
        ListView lv = (ListView) inflate.findViewById(R.id.family_lv);
        // An empty cached list means the handler has not run with a table yet.
        if (countryNameList.size() == 0) {
            countryAdapter = new ArrayAdapter<String>(LocalAddActivity.this, android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.country_name_list));
        } else {
            countryAdapter = new ArrayAdapter<String>(LocalAddActivity.this, android.R.layout.simple_dropdown_item_1line, countryNameList);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Positions index countryInfoList because the adapter shows countryNameList, which
                // is built in the same order.
                if (countryInfoList.size() > 0) {
                    currLocal.setLbsCode(countryInfoList.get(position).getLbsCode());
                    currLocal.setCountry_code(countryInfoList.get(position).getCountry_code());
                    currLocal.setCountryName(countryInfoList.get(position).getCountryName());
                    countryEt.setText(countryInfoList.get(position).getCountryName());
                    Log.d("guo..", "getCountry_code:" + countryInfoList.get(position).getCountry_code() + ",name=" + countryInfoList.get(position).getCountryName());
                    // "2D" and "E2" preselect the first division of their list and take its lbs
                    // code. Any other country clears the province and makes it editable again.
                    if (countryInfoList.get(position).getCountry_code().equals("2D")) {
                        divisionsAdapter = new ArrayAdapter<String>(LocalAddActivity.this, android.R.layout.simple_dropdown_item_1line, divisionsNameListCn);
                        provinceEt.setText(divisionsNameListCn.get(0));
                        currLocal.setLbsCode(divisionsListCn.get(0).getLbsCode());
                        inputState(false, provinceEt);
                    } else if (countryInfoList.get(position).getCountry_code().equals("E2")) {
                        divisionsAdapter = new ArrayAdapter<String>(LocalAddActivity.this, android.R.layout.simple_dropdown_item_1line, divisionsNameListUs);
                        provinceEt.setText(divisionsNameListUs.get(0));
                        currLocal.setLbsCode(divisionsListUs.get(0).getLbsCode());
                        inputState(false, provinceEt);
                    } else {
                        provinceEt.setText("");
                        currLocal.setLbsCode(countryInfoList.get(position).getLbsCode());
                        inputState(true, provinceEt);
                    }
                } else {
                    // Without a cached code table the list shows the resource names; the tapped
                    // one is taken.
                    String country_name_array[] = getResources().getStringArray(R.array.country_name_list);
                    String country_code_array[] = getResources().getStringArray(R.array.country_code_list);
                    // In the fallback the code and name arrays share positions, so the tapped
                    // index selects both.
                    int countryId = StringUtils.getCurrentLocaltionISOCountryCodeNumber(country_code_array[position]);
                    currLocal.setCountry_code(Integer.toHexString(countryId).toUpperCase());
                    currLocal.setCountryName(country_name_array[position]);
                    countryEt.setText(country_name_array[position]);
                }


            }
        });
        lv.setAdapter(countryAdapter);
        popupWindow.showAsDropDown(countryEt);
    }

    /**
     * Shows the divisions list that matches currLocal's country code and copies the tapped
     * division's name and lbs code.
     */
    private void showDivisionsDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_area, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, (int) getResources().getDimension(R.dimen.x800),
                (int) getResources().getDimension(R.dimen.x800), true);
        popupWindow.setContentView(inflate);
        ListView lv = (ListView) inflate.findViewById(R.id.family_lv);
        // For any other code divisionsAdapter keeps its previous value; initCountry opens this
        // popup only for these two codes.
        if (currLocal.getCountry_code().equals("2D")) {
            divisionsAdapter = new ArrayAdapter<String>(LocalAddActivity.this, android.R.layout.simple_dropdown_item_1line, divisionsNameListCn);
        } else if (currLocal.getCountry_code().equals("E2")) {
            divisionsAdapter = new ArrayAdapter<String>(LocalAddActivity.this, android.R.layout.simple_dropdown_item_1line, divisionsNameListUs);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The position indexes the info list because the name list shown was built from it
                // in the same order.
                if (currLocal.getCountry_code().equals("2D")) {
                    provinceEt.setText(divisionsListCn.get(position).getCountryName());
                    currLocal.setLbsCode(divisionsListCn.get(position).getLbsCode());
                } else if (currLocal.getCountry_code().equals("E2")) {
                    provinceEt.setText(divisionsListUs.get(position).getCountryName());
                    currLocal.setLbsCode(divisionsListUs.get(position).getLbsCode());
                }


            }
        });
        lv.setAdapter(divisionsAdapter);
        popupWindow.showAsDropDown(provinceEt);
    }

    /**
     * Second step of the region lookup: fetches the third-party URL given by the server and hands
     * the raw body back to fillCountry.
     */
    private void parseRegion(final String url) {
        UbiaApiClient.getInstance().getRaw(this, url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] result) {
                try {
                    // The bytes are decoded with the platform default charset.
                    String resp = new String(result);
                    LogUtils.dTag("guo..", "parseRegion resp:" + resp);
                    // Passing url marks this as the second round, which stops fillCountry from
                    // fetching a third-party URL again.
                    fillCountry(resp, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(arg0, headers, result);
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed fetch leaves the fields unfilled and sends no handler message.
                super.onFailure(arg0, headers, bytes, throwable);
            }
        });
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
