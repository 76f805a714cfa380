/*
 * Support-ticket form for one device: the user picks an issue type and an LED status, may add
 * details, and submits to open the after-sales chat screen. onCreate wires the views, fills
 * contact details through getSupportInfo, and fetches issue types and LED states into mData. On
 * submit the form is checked, then FeedbackActivity opens with the known group id, or the device's
 * after-sales IM group is fetched first and the chat opens from that callback. goToFeedback passes
 * the chosen entries' ids and texts as extras and finishes this activity.
 */
package cn.sylato.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.SupportInfo;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultImUserInfos;
import cn.sylato.bean.result.ResultTypeAndDevLightState;
import cn.sylato.util.StringUtils;
import cn.sylato.widget.LedStatusAdapter;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.cunoraz.gifview.library.GifView;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

import api.ApiResponseHandler;
import api.UbiaApiClient;
import bottomdialog.BottomPayDialog;

public class TicketActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleEt;
    private Button submitBtn;
    private String groupid;
    private String deviceId;
    private TextView uidEt;
    private ImageView statusImg;
    private EditText input_details;
    private GifView statusGifImg;
    private BottomPayDialog bottomLedStatusDialog;


    /**
     * Issue types and LED states from the server; null until getIssueLightState succeeds, and
     * showDialog, onClick and goToFeedback each check it before reading it.
     */
    private ResultTypeAndDevLightState mData;
    /**
     * Indexes chosen in the issue popup and the LED grid; both start at 0, so an LED status
     * confirmed without tapping a cell uses the first entry.
     */
    private int mIssueTypesPosition;
    private int ledStatusPos;
    /**
     * Drawables for the LED animation grid. A grid position indexes this array, and goToFeedback
     * uses the same position as the index into mData's light states, so the two are matched by
     * position only.
     */
    int[] ledStatus = {
            R.drawable.led_status_1, R.drawable.led_status_2, R.drawable.led_status_3,
            R.drawable.led_status_4, R.drawable.led_status_5, R.drawable.led_status_6,
            R.drawable.led_status_7, R.drawable.led_status_8};

    private void getIMGroup() {
        // Device ids longer than two characters that start with "89" only get a toast and no group
        // request, so without a passed-in group id such devices never reach the chat screen.
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 2 && "89".equals(deviceId.substring(0, 2))){
            ToastUtils.showShort(R.string.add_qrcode_scan_alarm_photo);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("device_uid", deviceId);
        params.put("group_type", "AfterSales");
        UbiaApiClient.getInstance().getImGroup(this, params, new ApiResponseHandler<ResultImUserInfos>() {
            @Override
            public void onResult(int statusCode, ResultBase<ResultImUserInfos> response) {
                // The chat opens only when the response carries group info; otherwise the dialog
                // closes with no message to the user.
                if (response.getData() != null && response.getData().getUbia_group_info() != null) {
                    groupid = response.getData().getUbia_group_info().getOpenim_group_id();
                    goToFeedback();
                }
                dismissWaitDialog();
            }

            @Override
            public void onStart() {
                showWaitDialog();
                super.onStart();
            }

            @Override
            public void onFailure(String error_msg, Throwable e) {
                dismissWaitDialog();
                ToastUtils.showShort(R.string.login_neterror);
            }
        });
    }

    private void getSupportInfo() {
        SupportInfo supportInfo = new SupportInfo();
        // The request body carries the app name, a one-element uid list holding this device, and
        // the system language code.
        supportInfo.setApp(getString(cn.sylato.mvvm.R.string.app_name));
        List<String> uidList = new ArrayList<>();
        uidList.add(deviceId);
        supportInfo.setUid(uidList);
        supportInfo.setLang(Locale.getDefault().getLanguage());
        TextView tv1 = findViewById(R.id.contact_tv_3);
        TextView tv2 = findViewById(R.id.contact_tv_1);
        TextView tv3 = findViewById(R.id.contact_tv_2);
        UbiaApiClient.getInstance().getSupportInfoV2(this, supportInfo, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtils.dTag("asmith..", "getSupportInfoV2 response:" + response.toString());
                // Only a response code of 0 is parsed. The first device product, if any, overrides
                // the default comment, email and mobile.
                if (response.optInt("code") == 0) {
                    try {
                        SupportInfo.Resp resp = new Gson().fromJson(response.toString(), SupportInfo.Resp.class);
                        List<SupportInfo.Resp.DataBean.DeviceProductsBean> deviceProducts = resp.getData().getDevice_products();
                        SupportInfo.Resp.DataBean.DefaultSupportInfoBean defaultSupportInfo = resp.getData().getDefault_support_info();
                        String info1 = defaultSupportInfo.getComment();
                        String info2 = defaultSupportInfo.getEmail();
                        String info3 = defaultSupportInfo.getMobile();
                        if(deviceProducts.size()>0){
                            info1  = deviceProducts.get(0).getComment();
                            info2  = deviceProducts.get(0).getEmail();
                            info3  = deviceProducts.get(0).getMobile();
                        }
                        // Empty values keep the layout's own text, except an empty mobile, which
                        // hides its view. The comment goes to contact_tv_3, the email to
                        // contact_tv_1 and the mobile to contact_tv_2.
                        if (!StringUtils.isEmpty(info2)) {
                            tv2.setText(info2);
                        }
                        if (!StringUtils.isEmpty(info1)) {
                            tv1.setText(info1);
                        }
                        if (!StringUtils.isEmpty(info3)) {
                            tv3.setText(info3);
                        }else {
                            tv3.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any parse or null-field error is printed, and the views keep whatever
                        // was set before it.
                        e.printStackTrace();
                    }
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    private void goToFeedback() {
        // "kufu" defaults to 2 when absent and, like kufu_title, is passed on unchanged.
        Integer kufu = getIntent().getIntExtra("kufu", 2);
        String kufu_title = getIntent().getStringExtra("kufu_title");
        Intent intent = new Intent();
        intent.setClass(this, FeedbackActivity.class);
        intent.putExtra("kufu", kufu);
        intent.putExtra("group_id", groupid);
        intent.putExtra("kufu_title", kufu_title);
        // Ticket details are attached only when mData and both of its lists exist, and the stored
        // positions index those lists directly. With mIssueTypesPosition 1 and ledStatusPos 0, the
        // second issue type's id and text and the first light state's id and text are sent, along
        // with the typed details.
        if (mData != null && mData.getDev_light_states() != null && mData.getIssue_types() != null) {
            intent.putExtra("issue_type", mData.getIssue_types().get(mIssueTypesPosition).getType_id());
            intent.putExtra("dev_light_state", mData.getDev_light_states().get(ledStatusPos).getState_id());
            intent.putExtra("issue_type_txt", mData.getIssue_types().get(mIssueTypesPosition).getText_content());
            intent.putExtra("dev_light_state_txt", mData.getDev_light_states().get(ledStatusPos).getText_content());
            intent.putExtra("issue_details", input_details.getText().toString());
        }
        startActivity(intent);
        // Finishing takes the form off the back stack, so backing out of the chat does not return
        // here.
        finish();
    }

    private void initView() {

        // A group id passed in lets submit skip the IM group lookup.
        groupid = getIntent().getStringExtra("group_id");
        deviceId = getIntent().getStringExtra("device_id");
        setTitle(getString(R.string.kefu));
        titleEt = findViewById(R.id.edit_title);
        submitBtn = findViewById(R.id.submit_btn);
        uidEt = findViewById(R.id.edit_uid);
        statusImg = findViewById(R.id.image_status);
        statusGifImg = findViewById(R.id.image_led_status);
        input_details = findViewById(R.id.input_details);
        submitBtn.setOnClickListener(this);
        statusImg.setOnClickListener(this);
        titleEt.setOnClickListener(this);
        findViewById(R.id.image_status_rl).setOnClickListener(this);
        findViewById(R.id.image_title).setOnClickListener(this);
        uidEt.setText(deviceId);
    }

    /**
     * Builds the popup list from mData's issue types. The clicked position becomes
     * mIssueTypesPosition and its text fills the title field, which the submit check later
     * requires to be non-empty.
     */
    private void showDialog() {
        if (mData == null) return;
        final String[] issue_type_txt = new String[mData.getIssue_types().size()];
        for (int i = 0; i < mData.getIssue_types().size(); i++) {
            issue_type_txt[i] = mData.getIssue_types().get(i).getText_content();

        }

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_area, null);
        // Width comes from the x800 dimension resource and height wraps the list; the popup is
        // anchored below the title field.
        final PopupWindow popupWindow = new PopupWindow(view, (int) getResources().getDimension(R.dimen.x800), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        ListView listView = view.findViewById(R.id.family_lv);
        //点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleEt.setText(issue_type_txt[position]);
                mIssueTypesPosition = position;
                popupWindow.dismiss();
            }
        });
        //适配器
        listView.setAdapter(new ArrayAdapter<String>(TicketActivity.this, android.R.layout.simple_list_item_1, issue_type_txt));

        popupWindow.showAsDropDown(titleEt);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Submit needs a chosen issue title and a confirmed LED status. The LED status
                // counts as confirmed once the sheet's confirm button has made the GIF view
                // visible.
                if (StringUtils.isEmpty(titleEt.getText().toString())) {
                    getHelper().showMessage(R.string.kefu_input_question);
                    return;
                }

                if (statusGifImg.getVisibility() == View.GONE) {
                    getHelper().showMessage(R.string.kefu_light_status_tip);
                    return;
                }

                if (!TextUtils.isEmpty(groupid)) {
                    goToFeedback();
                } else {
                    getIMGroup();
                }
                break;

            case R.id.image_status:
            case R.id.image_status_rl:
                // With no data yet a fetch starts, but the LED sheet still opens at once; when the
                // fetch succeeds it also opens the issue-type popup through showDialog.
                if (mData == null) {
                    getIssueLightState();
                }
                showLedStatusBottomDialog();
                break;

            case R.id.edit_title:
            case R.id.image_title:
                // Here the popup waits for the fetch, whose success callback opens it.
                if (mData == null) {
                    getIssueLightState();
                } else {
                    showDialog();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_new);
        initView();
        getSupportInfo();
        // This fetch opens the issue-type popup as soon as it succeeds, without a tap.
        getIssueLightState();
    }

    public void showLedStatusBottomDialog() {
        // The final hideSoftInputFromWindow call hides the keyboard for the details field before
        // the sheet is shown.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input_details, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(input_details.getWindowToken(), 0);

        View sendMsgView = getLayoutInflater().inflate(R.layout.dialog_led_status, null);
        LedStatusAdapter adapter = new LedStatusAdapter(this, ledStatus);
        GridView gv = sendMsgView.findViewById(R.id.status_gv);
        // Tapping a cell only highlights it and records ledStatusPos; the form does not change
        // until the confirm button is pressed.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.select(position);
                ledStatusPos = position;
            }
        });
        gv.setAdapter(adapter);
        sendMsgView.findViewById(R.id.status_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming shows the chosen animation, which also marks the LED status as set
                // for the submit check.
                statusGifImg.setVisibility(View.VISIBLE);
                statusGifImg.setGifResource(ledStatus[ledStatusPos]);

                if (bottomLedStatusDialog != null && bottomLedStatusDialog.isShowing())
                    bottomLedStatusDialog.dismiss();
            }
        });

        // A new sheet is built on every call, and the field keeps only the latest one so the
        // confirm button can close it. Both animation durations are 0.
        bottomLedStatusDialog = new BottomPayDialog(this);
        bottomLedStatusDialog.contentView(sendMsgView)
                .inDuration(0)
                .canceledOnTouchOutside(true)
                .outDuration(0)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true)
                .show();
    }

    /**
     * The callback stores mData and opens the popup. Failures are only logged, and the wait dialog
     * closes on both paths.
     */
    private void getIssueLightState() {
        UbiaApiClient.getInstance().getIssueTypeAndLightState(new ApiResponseHandler<ResultTypeAndDevLightState>() {
            @Override
            public void onResult(int statusCode, ResultBase<ResultTypeAndDevLightState> response) {
                if (response != null && response.getData() != null) {
                    mData = response.getData();
                    showDialog();
                }
                dismissWaitDialog();
            }

            @Override
            public void onFailure(String error_msg, Throwable e) {
                Log.i("jdoe", "onFailure " + e.toString());
                dismissWaitDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }
        });
    }
}
