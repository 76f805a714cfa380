/*
 * Fills MainActivity's pager and tab bar fields by finding views by id under a root view when
 * constructed, and nulls them on unbind, which may run only once.
 */
package cn.sylato.activity;

import android.view.View;

import butterknife.Unbinder;

import cn.sylato.UBell.R;
import cn.sylato.widget.NoScrollViewPager;

import com.jpeng.jptabbar.JPTabBar;

import butterknife.internal.Utils;

/**
 * Binds the pager and the tab bar of MainActivity to its fields. unbind() releases them.
 */
public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        // The window's decor view is the search root, so the activity's layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.mPager = Utils.findRequiredViewAsType(source, R.id.mPager, "field 'mPager'", NoScrollViewPager.class);
        target.mTabBar = Utils.findRequiredViewAsType(source, R.id.tabbar, "field 'mTabBar'", JPTabBar.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPager = null;
        target.mTabBar = null;
    }
}
