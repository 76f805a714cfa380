package cn.sylato.activity.feedback;

import c5.h_2;

import java.net.URL;

/**
 * Only forwards the string or URL form to the parent constructor.
 */
public class MyGlideUrl extends h_2 {

    public MyGlideUrl(String url) {
        super(url);
    }

    public MyGlideUrl(URL url) {
        super(url);
    }
}
