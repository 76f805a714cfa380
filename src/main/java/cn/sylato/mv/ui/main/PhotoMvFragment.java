/*
 * Hosts the photo grid and its edit mode. Setup wires the title bar's select toggle and the
 * select-all and delete buttons, and wires the album switch only when the SD card check passes.
 * Loading runs in PhotoViewModel. When it fires taskEndEvent, a fresh ImageAdapter is attached and
 * the title names the local or system album, while notifyDataSetChangedEvent only redraws. Edit
 * state (isEditing, deletemImageInfos) lives in the view model and is read by the adapter, so
 * changes to it here are followed by notifyDataSetChanged. MainActivity's tab bar is hidden while
 * editing.
 */
package cn.sylato.mv.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import app.dialog.DialogManager;
import cn.sylato.UBell.R;
import cn.sylato.activity.MainActivity;
import cn.sylato.mvvm.base.BaseFragment;
import cn.sylato.ubox.databinding.PhotoMvBinding;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.widget.DialogUtil;

import com.blankj.utilcode.util.ClickUtils;

import easily.tech.guideview.lib.GuideViewFragment;
import easily.tech.guideview.lib.GuideViewBundle;


public class PhotoMvFragment extends BaseFragment<PhotoMvBinding, PhotoViewModel> {

    /**
     * Replaced on each taskEndEvent, and the click handlers use whichever instance is current.
     */
    private ImageAdapter mAdapter;
    private DialogManager dialogUtil;

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.photo_grid_mv;
    }

    @Override
    public int initVariableId() {
        return 1;
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initData() {
        dialogUtil = new DialogManager();
        // Starts outside edit mode, with the delete bar and back arrow hidden and the title-bar
        // click areas cleared before new listeners are set.
        binding.bottomRl.setVisibility(View.GONE);
        binding.deTi.back.setVisibility(View.GONE);
        binding.deTi.back.setOnClickListener(null);

        binding.deTi.leftLl.setOnClickListener(null);
        binding.deTi.rightLl.setOnClickListener(null);
        binding.deTi.leftTv.setText(R.string.select);
        binding.deTi.leftTv.setVisibility(View.VISIBLE);
        binding.deTi.leftTv.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View view) {
                MainActivity mMainActivity = (MainActivity) getActivity();
                // Leaving edit mode undoes what entering set: the selection is cleared and
                // redrawn, the labels return to select and select all, the delete bar hides and
                // the tab bar shows again.
                if (viewModel.isEditing) {
                    viewModel.isEditing = false;
                    viewModel.deletemImageInfos.clear();
                    mAdapter.notifyDataSetChanged();
                    binding.deTi.right2Tv.setText(R.string.photo_local_switch);
                    binding.bottomRl.setVisibility(View.GONE);
                    binding.deTi.leftTv.setText(R.string.select);
                    binding.selectAllTv.setText(R.string.select_all);
                    mMainActivity.mTabBar.setVisibility(View.VISIBLE);
                } else {
                    binding.bottomRl.setVisibility(View.VISIBLE);
                    viewModel.isEditing = true;
                    binding.deTi.leftTv.setText(R.string.cancel);
                    mMainActivity.mTabBar.setVisibility(View.GONE);
                }
            }
        });
        binding.deleteTv.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View view) {
                showDeleteDialog();
            }
        });
        binding.selectAllTv.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View view) {
                // The button's current label is its state. Under "select all", every index from 0
                // to size-1 is added, so 3 items give {0,1,2}, and the label switches to inverse.
                // Otherwise the selection is cleared. Clearing first keeps each index in the
                // selection only once.
                if (binding.selectAllTv.getText().toString().equals(getString(R.string.select_all))) {
                    binding.selectAllTv.setText(R.string.select_inverse);
                    viewModel.deletemImageInfos.clear();
                    for (int i = 0; i < viewModel.mImageInfos.size(); i++) {
                        viewModel.deletemImageInfos.add(i);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    binding.selectAllTv.setText(R.string.select_all);
                    viewModel.deletemImageInfos.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // If the SD card check fails, a toast is shown and setup returns before the album switch
        // listeners are attached. rightLl then keeps the null listener set above.
        if (!viewModel.getHelper().isSDCardValid()) {
            showToast(R.string.photo_sdcard_not_mounted);
            return;
        }


        // Both right2Tv and the whole rightLl area switch albums.
        binding.deTi.right2Tv.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View view) {
                switchPhoto();
            }
        });

        binding.deTi.rightLl.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View view) {
                switchPhoto();
            }
        });
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Only redraws, so the current adapter and its cached cells are kept.
        viewModel.uc.notifyDataSetChangedEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void u) {
                mAdapter.notifyDataSetChanged();
            }
        });

        viewModel.uc.taskEndEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                // A new adapter for each finished load drops the old adapter's per-position cell
                // cache, so cells are rebuilt for the new list.
                mAdapter = new ImageAdapter(PhotoMvFragment.this, viewModel);
                binding.grid.setAdapter(mAdapter);
                if (!viewModel.showSystemAlbum) {//当前加载本地相册
                    //本地相册加载完毕
                    binding.deTi.title.setText(R.string.photo_local_local);
                }else{
                    //系统相册加载完毕
                    binding.deTi.title.setText(R.string.photo_local_system);
                }
            }
        });

    }


    /**
     * Toggles between the local and system album and reloads. Any edit mode is exited first, so
     * positions selected in the old list are not carried over to the new one.
     */
    private void switchPhoto() {
        if (viewModel.isEditing) {
            viewModel.isEditing = false;
            viewModel.deletemImageInfos.clear();
            mAdapter.notifyDataSetChanged();
            binding.deTi.leftTv.setText(R.string.photo_local_switch);
            binding.bottomRl.setVisibility(View.GONE);
            binding.deTi.leftTv.setText(R.string.select);
            binding.selectAllTv.setText(R.string.select_all);
            ((MainActivity) getActivity()).mTabBar.setVisibility(View.VISIBLE);
        }
        // The select label is shown only for the local album and hidden when switching to the
        // system album, so edit mode is entered only from the local album.
        if (viewModel.showSystemAlbum) {
            //当前加载本地相册
            binding.deTi.leftTv.setVisibility(View.VISIBLE);
            viewModel.showSystemAlbum = false;
        } else {
            //当前加载了系统相册
            binding.deTi.leftTv.setVisibility(View.GONE);
            viewModel.showSystemAlbum = true;
        }

        // The result arrives through taskEndEvent, which attaches the adapter and sets the title.
        viewModel.loadPhoto();
    }

    private void showDeleteDialog() {
        // On confirmation the view model deletes the selected files and the dialog is dismissed.
        // The other button gets a null listener.
        dialogUtil.showOkDialog(getActivity(), getString(R.string.delete_file_tip), getString(R.string.delete), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.deleteFile();
                dialogUtil.dismiss2();
            }
        });
    }

    public void showGuide() {
        // The guide shows once per "GUIDE_PHOTO" key, which is marked as done before the views are
        // built.
        if (cn.sylato.util.SharedPreferencesMaganger.isNeedGuile(getActivity(), "GUIDE_PHOTO")) {
            cn.sylato.util.SharedPreferencesMaganger.setGuilded(getActivity(), "GUIDE_PHOTO");

            View v1 = View.inflate(getActivity(), R.layout.guideview_left, null);

            View v2 = View.inflate(getActivity(), R.layout.guideview_right, null);

            // Ten dp converted to pixels, used as the margin and transparent padding around both
            // targets.
            int marginH = (int) DialogUtil.dip2px(getActivity(), 10.0F);

            // Derived by converting the x148 dimension from px to dp. It offsets the second hint:
            // with marginH 20 and tipstWidth 100, its margins become 140 and -200.
            int tipstWidth = DialogUtil.px2dip(getResources().getDimension(R.dimen.x148));

            MainActivity mMainActivity = (MainActivity) getActivity();
            // Two steps run in order: first the select label, then the album switch label. Each
            // step closes on click, and the guide cannot be cancelled.
            new GuideViewFragment.Builder()
                    .addGuidViewBundle(new GuideViewBundle.Builder()
                            .setTargetView(binding.deTi.leftTv)
                            .setOutlineType(1)
                            .setHintView(v1, v1.findViewById(R.id.textView), getString(R.string.guild_main_photo_choose_tips))
                            .setDismissOnClicked(true)
                            .setHintViewMargin(0, marginH, 0, 0)
                            .setTransparentSpace(marginH, marginH, marginH, marginH)
                            .setHintViewDirection(4)
                            .build())
                    .addGuidViewBundle(new GuideViewBundle.Builder()
                            .setOutlineType(1)
                            .setTargetView(binding.deTi.right2Tv)
                            .setHintView(v2, v2.findViewById(R.id.textView), getString(R.string.guild_main_photo_switch_tips))
                            .setDismissOnClicked(true)
                            .setHintViewMargin(0, marginH * 2 + tipstWidth, -tipstWidth * 2, 0)
                            .setTransparentSpace(marginH, marginH, marginH, marginH)
                            .setHintViewDirection(1)
                            .build())
                    .setCancelable(false).build().show(mMainActivity.getSupportFragmentManager(), "hit");
        }
    }

    public void loadPhoto() {
        // Delegates to the view model, and the grid refreshes when taskEndEvent fires.
        viewModel.loadPhoto();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.mDataLoaded = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the grid's context menu registration each time the fragment pauses.
        unregisterForContextMenu(binding.grid);
    }
}
