/*
 * Binds the fragment's view fields from an inflated layout and clears them again, in the
 * ButterKnife Unbinder pattern. The constructor looks each id up with findOptionalViewAsType, so a
 * view absent from the layout leaves its field null instead of failing. unbind sets the same eight
 * fields back to null and drops the target.
 */
package com.cysatec.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.Utils;

public class MainCameraFragment_ViewBinding
    implements Unbinder
{

    private MainCameraFragment target;

    public MainCameraFragment_ViewBinding(MainCameraFragment mainCameraFragment, View view)
    {
        target = mainCameraFragment;
        // Each lookup checks the found view against the given class; the quoted field name appears
        // only in the error thrown when the type does not match.
        mainCameraFragment.listView = Utils.findOptionalViewAsType(view, R.id.list, "field 'listView'", ListView.class);
        mainCameraFragment.rightIco = Utils.findOptionalViewAsType(view, R.id.right_image, "field 'rightIco'", ImageView.class);
        mainCameraFragment.addNote = Utils.findOptionalViewAsType(view, R.id.add_note, "field 'addNote'", TextView.class);
        mainCameraFragment.addTv = Utils.findOptionalViewAsType(view, R.id.add_tv, "field 'addTv'", TextView.class);
        mainCameraFragment.addBtn = Utils.findOptionalViewAsType(view, R.id.add_btn_ll, "field 'addBtn'", RelativeLayout.class);
        mainCameraFragment.homeBtn = Utils.findOptionalViewAsType(view, R.id.back, "field 'homeBtn'", ImageView.class);
        mainCameraFragment.swipeRefreshLayout = Utils.findOptionalViewAsType(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        mainCameraFragment.loadPb = Utils.findOptionalViewAsType(view, R.id.load_pb, "field 'loadPb'", ProgressBar.class);
    }

    @Override
    public void unbind()
    {
        MainCameraFragment mainCameraFragment = target;
        if (mainCameraFragment == null)
        {
            // A second unbind throws because the first one cleared target, so each binding must be
            // unbound exactly once.
            throw new IllegalStateException("Bindings already cleared.");
        } else
        {
            // Clearing target first is what makes the next call reach the exception above.
            target = null;
            mainCameraFragment.listView = null;
            mainCameraFragment.rightIco = null;
            mainCameraFragment.addNote = null;
            mainCameraFragment.addTv = null;
            mainCameraFragment.addBtn = null;
            mainCameraFragment.homeBtn = null;
            mainCameraFragment.swipeRefreshLayout = null;
            mainCameraFragment.loadPb = null;
            return;
        }
    }
}
