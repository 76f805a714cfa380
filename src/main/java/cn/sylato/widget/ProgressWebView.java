/*
 * A WebView that overlays an 8-pixel horizontal progress bar and drives it from page-load progress
 * through its own WebChromeClient.
 */
package cn.sylato.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.sylato.UBell.R;

public class ProgressWebView extends WebView {
	private ProgressBar mProgressBar;
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
		// The height is 8 pixels, not dp, so the bar looks thinner on dense screens.
		LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 8);

		mProgressBar.setLayoutParams(layoutParams);
        Resources resources=context.getResources();
        Drawable drawable=resources.getDrawable(R.drawable.seekbar_bg);
        mProgressBar.setProgressDrawable(drawable);
		addView(mProgressBar);
		// Calling setWebChromeClient again replaces this client, and the bar stops updating.
		setWebChromeClient(new WebChromeClient());
	}
	
	
	public class WebChromeClient extends android.webkit.WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides, and any lower value shows it again, so the next page load
			// brings it back.
			if (newProgress==100) {
				mProgressBar.setVisibility(View.GONE);
			}
			else {
				if (mProgressBar.getVisibility()==GONE) {
					mProgressBar.setVisibility(VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
		
	}
	

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams lp=(AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();

		lp.x=l;
		lp.y=t;
		mProgressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
}
