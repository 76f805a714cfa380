/*
 * Builds a bare FrameLayout as its view. On first creation it adds the cloud list fragment into
 * that frame through the child fragment manager, passing the host activity's uid.
 */
package cn.sylato.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.sylato.activity.LiveEventActivity;
import cn.sylato.mv.ui.main.LiveCloudListMvFragment;

/**
 * The cloud recordings of the camera LiveEventActivity was opened for: the cloud list in its
 * one-camera mode (the "uid" argument), held as a child.
 */
public class CloudFragment extends Fragment {
    /**
     * One id is generated per process and shared by every instance; the child transaction finds
     * the frame by this id, so the view must carry it.
     */
    private static final int CONTAINER_ID = View.generateViewId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(CONTAINER_ID);
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore the child manager has already re-created the list, so adding it again
        // would stack a second list on top.
        if (savedInstanceState == null) {
            LiveCloudListMvFragment listFragment = new LiveCloudListMvFragment();
            Bundle bundle = new Bundle();
            // requireActivity is cast to LiveEventActivity, so any other host throws
            // ClassCastException here.
            bundle.putString("uid", ((LiveEventActivity) requireActivity()).getUid());
            listFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(CONTAINER_ID, listFragment).commit();
        }
    }
}
