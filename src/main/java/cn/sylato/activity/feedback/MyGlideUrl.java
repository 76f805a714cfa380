/*
 * Thin GlideUrl subclass that hands a string or URL straight to GlideUrl's constructors.
 */
package cn.sylato.activity.feedback;

import com.bumptech.glide.load.model.GlideUrl;

import java.net.URL;

public class MyGlideUrl extends GlideUrl {

    public MyGlideUrl(String url) {
        super(url);
    }

    public MyGlideUrl(URL url) {
        super(url);
    }
}
