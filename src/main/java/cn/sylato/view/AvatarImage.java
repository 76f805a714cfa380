/*
 * Shows a user picture from a URL, cropped to a circle by Glide, with the default avatar shown
 * while it loads and when loading fails.
 */
package cn.sylato.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.sylato.UBell.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 聊天头像：圆形显示地址指向的图片，没有地址时显示默认头像。
 */
public class AvatarImage extends AppCompatImageView {

    public AvatarImage(Context context) {
        super(context);
    }

    public AvatarImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url) {
        // A null or empty URL sets the default avatar directly and starts no Glide request.
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.mipmap.user_default);
            return;
        }
        Glide.with(getContext()).load(url).apply(RequestOptions.circleCropTransform())
                .placeholder(R.mipmap.user_default).error(R.mipmap.user_default).into(this);
    }
}
