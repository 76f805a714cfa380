/*
 * Hosts two pages in a view pager that cannot be swiped, switched by two tab headers: page 0 is
 * ContactFormFragment and page 1 a FeedbackListFragment. select moves the pager and keeps each
 * header's text selection and underline visibility in step with it. ContactFormFragment loads the
 * default support details from the server in the device language. On a tap it logs in to the IM
 * service and only then opens the chat of a fixed group.
 */
package cn.sylato.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import api.UbiaApiClient;

import butterknife.BindView;

import cn.sylato.UBell.R;
import cn.sylato.activity.feedback.Constant;
import cn.sylato.activity.feedback.IMUtil;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.SupportInfo;
import cn.sylato.fragment.FeedbackListFragment;
import cn.sylato.widget.NoScrollViewPager;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import io.openim.android.sdk.listener.OnBase;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 联系我们：两页，“联系我们”显示客服联系方式并可进入客服聊天，“我的会话”列出账号的客服群组。
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.view_pager)
    NoScrollViewPager mPager;
    @BindView(R.id.ticket_list)
    LinearLayout listTitle;
    @BindView(R.id.ticket_form)
    LinearLayout ticketTitle;
    @BindView(R.id.ticket_tv)
    TextView ticketTv;
    @BindView(R.id.ticket_line)
    ImageView ticketLine;
    @BindView(R.id.list_tv)
    TextView listTv;
    @BindView(R.id.right_image)
    ImageView rightIco;
    @BindView(R.id.list_line)
    ImageView listLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the @BindView fields are read right after
        // it, so they must be bound by then.
        setContentView(R.layout.activity_contact);
        super.onCreate(savedInstanceState);
        // The right-hand icon of the shared title bar is hidden on this screen.
        rightIco.setVisibility(View.GONE);
        // Swiping is off, so pages change only through select.
        mPager.setNoScroll(true);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on show reaches the resumed
        // state; the other stays started.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns a new fragment on each call; FragmentPagerAdapter calls this only for a
                // position whose fragment the fragment manager does not already hold.
                return position == 0 ? new ContactFormFragment() : new FeedbackListFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        ticketTitle.setOnClickListener(this);
        listTitle.setOnClickListener(this);
        select(0);
    }

    @Override
    public void onClick(View view) {
        // ticket_list (listTitle) selects page 1; every other click, which can only come from
        // ticket_form, selects page 0.
        select(view.getId() == R.id.ticket_list ? 1 : 0);
    }

    private void select(int page) {
        mPager.setCurrentItem(page);
        // ticketTv and ticketLine mark page 0, and listTv and listLine mark page 1. INVISIBLE
        // rather than GONE keeps the hidden line's space, so the headers do not shift.
        ticketTv.setSelected(page == 0);
        listTv.setSelected(page == 1);
        ticketLine.setVisibility(page == 0 ? View.VISIBLE : View.INVISIBLE);
        listLine.setVisibility(page == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 客服的说明、邮箱、电话（服务器的默认客服信息），以及进入账号通用客服群的聊天。
     */
    public static class ContactFormFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.contact_form_page, container, false);
            TextView comment = view.findViewById(R.id.contact_tv_3);
            TextView email = view.findViewById(R.id.contact_tv_1);
            TextView mobile = view.findViewById(R.id.contact_tv_2);
            // The request carries the app name, an empty UID list and the device language code,
            // e.g. "en".
            SupportInfo supportInfo = new SupportInfo();
            supportInfo.setApp(getString(cn.sylato.mvvm.R.string.app_name));
            supportInfo.setUid(new ArrayList<>());
            supportInfo.setLang(Locale.getDefault().getLanguage());
            UbiaApiClient.getInstance().getSupportInfoV2(getActivity(), supportInfo, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // A non-zero code, or a fragment that is no longer attached, ends the handler
                    // here and leaves the text views as the layout set them. The isAdded check
                    // also keeps the handler from writing to the views of a detached fragment.
                    if (response.optInt("code") != 0 || !isAdded()) {
                        return;
                    }
                    // Parsed with Gson. getData and getDefault_support_info are used without null
                    // checks, so a successful reply must carry both.
                    SupportInfo.Resp resp = new Gson().fromJson(response.toString(), SupportInfo.Resp.class);
                    SupportInfo.Resp.DataBean.DefaultSupportInfoBean info = resp.getData().getDefault_support_info();
                    comment.setText(info.getComment());
                    email.setText(info.getEmail());
                    mobile.setText(info.getMobile());
                    // The phone row is hidden when the mobile value is null or empty, and shown
                    // otherwise.
                    mobile.setVisibility(info.getMobile() == null || info.getMobile().isEmpty() ? View.GONE : View.VISIBLE);
                }
            });
            // loginIM runs first, and the chat opens only from its success callback, with an empty
            // uid and Constant.groupID; login errors are ignored.
            view.findViewById(R.id.contact_chat_btn).setOnClickListener(v -> IMUtil.loginIM(getActivity(), new OnBase<String>() {
                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onSuccess(String data) {
                    // The fragment may have left its activity while the login ran, and getString
                    // and getActivity need it attached.
                    if (isAdded()) {
                        IMUtil.goToChat(getActivity(), "", Constant.groupID, getString(R.string.kefu), false);
                    }
                }
            }));
            return view;
        }
    }
}
