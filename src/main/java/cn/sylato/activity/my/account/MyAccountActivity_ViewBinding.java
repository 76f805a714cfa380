/*
 * Connects MyAccountActivity's view fields and click handlers to views in its window, in Butter
 * Knife's binding style. The constructor looks up each required view and assigns the ones the
 * activity keeps as fields. It also installs DebouncingOnClickListener wrappers that forward taps
 * to activity methods such as upload, gotoSafe and gotoEdit. unbind undoes this once: it clears
 * the activity's fields, detaches every listener and drops the held views, and a second call
 * throws.
 */
package cn.sylato.activity.my.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyAccountActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity. unbind sets it to null, which is how a repeated unbind is detected.
     */
    private MyAccountActivity target;

    /**
     * The five view fields below each hold a view that received a click listener, so unbind can
     * remove those listeners later.
     */
    private View view7f090047;

    private View view7f090045;

    private View view7f0904e6;

    private View view7f09067c;

    private View view7f090286;

    /**
     * Uses the window's decor view as the search root, so any view in the activity's window can be
     * found.
     */
    public MyAccountActivity_ViewBinding(MyAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MyAccountActivity_ViewBinding(final MyAccountActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has the wrong type. The description
        // string names the field for that error message.
        target.nickNameTv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nickNameTv'", TextView.class);
        target.myNickNameTv = Utils.findRequiredViewAsType(source, R.id.my_nickname_tv, "field 'myNickNameTv'", TextView.class);
        target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", TextView.class);
        target.accountBindTv = Utils.findRequiredViewAsType(source, R.id.my_account_tv, "field 'accountBindTv'", TextView.class);
        // The QR and logo images are both stored on the activity and given a click handler. For
        // that reason the view is found first, kept in the local view, and then cast into the
        // field.
        view = Utils.findRequiredView(source, R.id.account_qrcode_img, "field 'qrcode_img' and method 'showFriendQrcode'");
        target.qrcode_img = Utils.castView(view, R.id.account_qrcode_img, "field 'qrcode_img'", ImageView.class);
        view7f090047 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showFriendQrcode();
            }
        });
        view = Utils.findRequiredView(source, R.id.account_logo_img, "field 'faceImg' and method 'upload'");
        target.faceImg = Utils.castView(view, R.id.account_logo_img, "field 'faceImg'", ImageView.class);
        view7f090045 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.upload();
            }
        });
        // The remaining three views are click targets only, and no activity field is assigned for
        // them.
        view = Utils.findRequiredView(source, R.id.nickname_rl, "method 'gotoNickName'");
        view7f0904e6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoNickName();
            }
        });
        view = Utils.findRequiredView(source, R.id.safe_rl, "method 'gotoSafe'");
        view7f09067c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoSafe();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_btn, "method 'gotoEdit'");
        view7f090286 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoEdit();
            }
        });
    }

    @Override
    public void unbind() {
        MyAccountActivity target = this.target;
        // Guards against double unbinding, because target is cleared just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nickNameTv = null;
        target.myNickNameTv = null;
        target.accountTv = null;
        target.accountBindTv = null;
        target.qrcode_img = null;
        target.faceImg = null;

        // Clearing the listeners releases the anonymous listeners, each of which holds a reference
        // to target.
        view7f090047.setOnClickListener(null);
        view7f090047 = null;
        view7f090045.setOnClickListener(null);
        view7f090045 = null;
        view7f0904e6.setOnClickListener(null);
        view7f0904e6 = null;
        view7f09067c.setOnClickListener(null);
        view7f09067c = null;
        view7f090286.setOnClickListener(null);
        view7f090286 = null;
    }
}
