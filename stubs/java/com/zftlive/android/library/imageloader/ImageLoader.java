// Stands in for the zftlive library's ImageLoader (com.zftlive.android.library.imageloader, not served): the shared loader; the app only fetches the instance.
package com.zftlive.android.library.imageloader;

public class ImageLoader {
    private static volatile ImageLoader instance;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }
}
