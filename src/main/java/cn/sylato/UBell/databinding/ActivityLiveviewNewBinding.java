/*
 * Turns the activity_liveview_new layout into one object whose public final fields hold typed
 * references to its views, so callers reach each view without their own lookups or casts. Both
 * inflate overloads run LayoutInflater and then bind. bind looks up each required id under the
 * root in a fixed order and casts it. Only when every lookup succeeds does it pass all the
 * references to the private constructor. The first id that yields no view ends the lookups and is
 * reported by resource name in a NullPointerException, so a returned binding never holds a null
 * field. Nothing is looked up again after construction.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.sylato.UBell.R;
import cn.sylato.ubox.databinding.DetailTitleBinding;
import cn.sylato.widget.MoveView;
import cn.sylato.widget.NoScrollViewPager;
import cn.sylato.widget.VerticalSeekBar;

import com.cysatec.ijkPlayer.IjkVideoView;
import com.sylato.vr.GLView;
import com.sylato.vr.GLViewVertical;
import com.warkiz.widget.IndicatorSeekBar;
import com.zftlive.android.library.imageloader.photoview.PhotoView;

import androidx.viewbinding.ViewBindings;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

/**
 * Instances come only from bind, since the constructor is private, and bind calls it only after
 * every lookup has succeeded, so every field here is non-null. The fields are final, so a binding
 * always points at the views of the one tree it was built from; a newly inflated tree needs a new
 * binding.
 */
public final class ActivityLiveviewNewBinding {
    /**
     * The view handed to bind, cast to RelativeLayout; getRoot returns it, and videoRoot below
     * refers to the same object.
     */
    private final RelativeLayout rootView;

    /**
     * Each field is typed as the class bind casts it to, so its declared type here must stay in
     * step with both the cast in bind and the element class used in the layout.
     */
    public final ImageView ImageViewRec;
    public final ImageView ImageViewRecLand;
    /**
     * Typed as MoveView rather than a platform class, so the element with id aim_img has to be
     * that class or a subclass of it, or the cast in bind fails.
     */
    public final MoveView aimImg;
    public final ImageView aimLineDown;
    public final ImageView aimLineLeft;
    public final ImageView aimLineRight;
    public final RelativeLayout aimLineRl;
    public final ImageView aimLineUp;
    public final RelativeLayout aimRl;
    public final ImageView audioBtn;
    /**
     * Many fields come in pairs, one plain and one with Land in its name, such as backtoliveTv and
     * landBacktoliveTv; bind requires both members of every pair, so the layout has to contain
     * both sets of views in the same tree.
     */
    public final TextView backtoliveTv;
    public final ProgressBar batteryPb;
    public final RelativeLayout batteryRl;
    public final RelativeLayout bottomButtonRl;
    public final RelativeLayout bottomRl;
    /**
     * A CoordinatorLayout found under R.id.bottom_Sheet; the id keeps its capital S, so the layout
     * id must keep that exact case for the lookup to find it.
     */
    public final CoordinatorLayout bottomSheet;
    /**
     * briSeekbar is a VerticalSeekBar while volSeekbar further down is a plain SeekBar; the two
     * casts in bind differ accordingly.
     */
    public final VerticalSeekBar briSeekbar;
    public final LinearLayout briSeekbarLl;
    public final ImageView coordBtn;
    public final RelativeLayout coordRl;
    public final RelativeLayout ctrlBar;
    public final TextView currentTimeTxt;
    public final ImageView dot1Img;
    public final ImageView dot2Img;
    public final LinearLayout dotLl;
    public final ImageView downLeft;
    public final ImageView downRight;
    /**
     * Held as a RelativeLayout, not a Button, as are fullBtn, fullBtnLand and ptzPanelBtn; the
     * element at download_btn must be a RelativeLayout or a subclass of it for bind's cast to
     * succeed.
     */
    public final RelativeLayout downloadBtn;
    public final ImageView downloadImg;
    /**
     * A RingProgressBar from an imported library, a different class from the platform ProgressBar
     * used for batteryPb and progressBar.
     */
    public final RingProgressBar downloadProgressBar;
    public final RelativeLayout downloadProgressRl;
    public final TextView downloadProgressTv;
    public final ImageView eventBtn;
    public final RelativeLayout fullBtn;
    public final RelativeLayout fullBtnLand;
    public final ImageView fullImg;
    public final ImageView imageBattery;
    public final ImageView imageBatteryFlag;
    public final ImageView imageWifi;
    public final ImageView jiaozhunImg;
    public final ImageView jiaozhunImgLt;
    public final TextView landBacktoliveTv;
    public final TextView landCurrentTimeTxt;
    public final RelativeLayout landLayout;
    public final RelativeLayout landLl;
    /**
     * landMonitorLayout is a GLViewVertical while monitorLayout is a GLView; each id has to carry
     * its own class in the layout for its cast to pass.
     */
    public final GLViewVertical landMonitorLayout;
    public final ImageView landPlayBtn;
    public final ImageView landPtzDownBtn;
    public final ImageView landPtzLeftBtn;
    public final LinearLayout landPtzLl;
    public final LinearLayout landPtzPanelLl;
    public final ImageView landPtzRightBtn;
    public final ImageView landPtzUpBtn;
    public final LinearLayout landRightLl;
    public final LinearLayout landSbParentLayout;
    /**
     * The only IndicatorSeekBar here; landTimeSeek, timeSeek and volSeekbar are platform SeekBar
     * instances.
     */
    public final IndicatorSeekBar landScaleSeekBar;
    public final RelativeLayout landScalebarRl;
    public final RelativeLayout landSeekBarRl;
    public final SeekBar landTimeSeek;
    public final TextView landTotalTimeTxt;
    public final ImageView lightButton;
    public final RelativeLayout listInfoLl;
    public final RelativeLayout liveTimeoverLand;
    public final RelativeLayout liveTimeoverRl;
    /**
     * A NoScrollViewPager found under R.id.mViewPager, an id written in camel case unlike most ids
     * in this layout.
     */
    public final NoScrollViewPager mViewPager;
    public final RelativeLayout mainRl;
    public final ImageView micBtn;
    public final ImageView micLandImg;
    public final RelativeLayout micRl;
    public final GLView monitorLayout;
    public final TextView mytime;
    public final ImageView photoBtn;
    /**
     * A PhotoView from an imported image-loader library, held under the name photoIv.
     */
    public final PhotoView photoIv;
    public final ImageView photoLandImg;
    public final RelativeLayout photoRl;
    public final ImageView playAudioBtn;
    public final ImageView playAudioBtnLand;
    public final ImageView playBtn;
    /**
     * An IjkVideoView; because the class only appears in a cast, swapping the element at
     * play_monitor for another view class compiles and then fails when bind runs.
     */
    public final IjkVideoView playMonitor;
    public final TextView poorSignalTv;
    public final ProgressBar progressBar;
    public final ImageView ptzConter;
    public final RelativeLayout ptzPanelBtn;
    public final ImageView ptzPanelImg;
    /**
     * qualityBtn and qualityLandImg are both held as TextView, although one name ends in Img; bind
     * casts both to TextView.
     */
    public final TextView qualityBtn;
    public final TextView qualityLandImg;
    public final ImageView recBtn;
    public final ImageView recLandImg;
    public final RelativeLayout recRl;
    public final TextView recodeTimeLandTxt;
    public final TextView recodeTimeTxt;
    public final ImageView reconnectBtn;
    public final RelativeLayout recordFlagLandRl;
    public final RelativeLayout recordFlagRl;
    public final RelativeLayout rlmonitor;
    public final LinearLayout sbParentLayout;
    public final RelativeLayout seekBarRl;
    public final ImageView settingBtn;
    public final ImageView soundtouchImg;
    public final RelativeLayout soundtouchRl;
    public final TextView textBattery;
    /**
     * Unlike every other field, tiN holds a DetailTitleBinding rather than a View; bind builds it
     * from the view found at R.id.ti_n by calling DetailTitleBinding.bind.
     */
    public final DetailTitleBinding tiN;
    public final SeekBar timeSeek;
    public final TextView totalTimeTxt;
    public final TextView tvDiagnosis;
    public final TextView tvJiaozhun;
    public final TextView txtLowpower;
    public final TextView txtOnlineNumberlive;
    public final ImageView upLeft;
    public final ImageView upRight;
    /**
     * videoRoot is not looked up; bind sets it to the root view itself, so videoRoot and rootView
     * always refer to one object.
     */
    public final RelativeLayout videoRoot;
    public final SeekBar volSeekbar;
    /**
     * Filled from the last lookup bind makes, so it is only ever assigned once every earlier id
     * has been found.
     */
    public final LinearLayout volSeekbarLl;

    /**
     * Assigns each argument to the field of the same name and does nothing else. Many parameters
     * share a type, ImageView above all, so an argument swapped in the call in bind still compiles
     * and silently puts one view in another's field. The parameter order here and the argument
     * order in bind must therefore be changed together.
     */
    private ActivityLiveviewNewBinding(RelativeLayout rootView, ImageView ImageViewRec,
            ImageView ImageViewRecLand, MoveView aimImg, ImageView aimLineDown,
            ImageView aimLineLeft, ImageView aimLineRight, RelativeLayout aimLineRl,
            ImageView aimLineUp, RelativeLayout aimRl, ImageView audioBtn, TextView backtoliveTv,
            ProgressBar batteryPb, RelativeLayout batteryRl, RelativeLayout bottomButtonRl,
            RelativeLayout bottomRl, CoordinatorLayout bottomSheet, VerticalSeekBar briSeekbar,
            LinearLayout briSeekbarLl, ImageView coordBtn, RelativeLayout coordRl,
            RelativeLayout ctrlBar, TextView currentTimeTxt, ImageView dot1Img, ImageView dot2Img,
            LinearLayout dotLl, ImageView downLeft, ImageView downRight, RelativeLayout downloadBtn,
            ImageView downloadImg, RingProgressBar downloadProgressBar,
            RelativeLayout downloadProgressRl, TextView downloadProgressTv, ImageView eventBtn,
            RelativeLayout fullBtn, RelativeLayout fullBtnLand, ImageView fullImg,
            ImageView imageBattery, ImageView imageBatteryFlag, ImageView imageWifi,
            ImageView jiaozhunImg, ImageView jiaozhunImgLt, TextView landBacktoliveTv,
            TextView landCurrentTimeTxt, RelativeLayout landLayout, RelativeLayout landLl,
            GLViewVertical landMonitorLayout, ImageView landPlayBtn, ImageView landPtzDownBtn,
            ImageView landPtzLeftBtn, LinearLayout landPtzLl, LinearLayout landPtzPanelLl,
            ImageView landPtzRightBtn, ImageView landPtzUpBtn, LinearLayout landRightLl,
            LinearLayout landSbParentLayout, IndicatorSeekBar landScaleSeekBar,
            RelativeLayout landScalebarRl, RelativeLayout landSeekBarRl, SeekBar landTimeSeek,
            TextView landTotalTimeTxt, ImageView lightButton, RelativeLayout listInfoLl,
            RelativeLayout liveTimeoverLand, RelativeLayout liveTimeoverRl,
            NoScrollViewPager mViewPager, RelativeLayout mainRl, ImageView micBtn,
            ImageView micLandImg, RelativeLayout micRl, GLView monitorLayout, TextView mytime,
            ImageView photoBtn, PhotoView photoIv, ImageView photoLandImg, RelativeLayout photoRl,
            ImageView playAudioBtn, ImageView playAudioBtnLand, ImageView playBtn,
            IjkVideoView playMonitor, TextView poorSignalTv, ProgressBar progressBar,
            ImageView ptzConter, RelativeLayout ptzPanelBtn, ImageView ptzPanelImg,
            TextView qualityBtn, TextView qualityLandImg, ImageView recBtn, ImageView recLandImg,
            RelativeLayout recRl, TextView recodeTimeLandTxt, TextView recodeTimeTxt,
            ImageView reconnectBtn, RelativeLayout recordFlagLandRl, RelativeLayout recordFlagRl,
            RelativeLayout rlmonitor, LinearLayout sbParentLayout, RelativeLayout seekBarRl,
            ImageView settingBtn, ImageView soundtouchImg, RelativeLayout soundtouchRl,
            TextView textBattery, DetailTitleBinding tiN, SeekBar timeSeek, TextView totalTimeTxt,
            TextView tvDiagnosis, TextView tvJiaozhun, TextView txtLowpower,
            TextView txtOnlineNumberlive, ImageView upLeft, ImageView upRight,
            RelativeLayout videoRoot, SeekBar volSeekbar, LinearLayout volSeekbarLl) {
        // rootView is stored in its own field even though the same object also arrives as
        // videoRoot, so getRoot and videoRoot return one instance.
        this.rootView = rootView;
        this.ImageViewRec = ImageViewRec;
        this.ImageViewRecLand = ImageViewRecLand;
        this.aimImg = aimImg;
        this.aimLineDown = aimLineDown;
        this.aimLineLeft = aimLineLeft;
        this.aimLineRight = aimLineRight;
        this.aimLineRl = aimLineRl;
        this.aimLineUp = aimLineUp;
        this.aimRl = aimRl;
        this.audioBtn = audioBtn;
        this.backtoliveTv = backtoliveTv;
        this.batteryPb = batteryPb;
        this.batteryRl = batteryRl;
        this.bottomButtonRl = bottomButtonRl;
        this.bottomRl = bottomRl;
        this.bottomSheet = bottomSheet;
        this.briSeekbar = briSeekbar;
        this.briSeekbarLl = briSeekbarLl;
        this.coordBtn = coordBtn;
        this.coordRl = coordRl;
        this.ctrlBar = ctrlBar;
        this.currentTimeTxt = currentTimeTxt;
        this.dot1Img = dot1Img;
        this.dot2Img = dot2Img;
        this.dotLl = dotLl;
        this.downLeft = downLeft;
        this.downRight = downRight;
        this.downloadBtn = downloadBtn;
        this.downloadImg = downloadImg;
        this.downloadProgressBar = downloadProgressBar;
        this.downloadProgressRl = downloadProgressRl;
        this.downloadProgressTv = downloadProgressTv;
        this.eventBtn = eventBtn;
        this.fullBtn = fullBtn;
        this.fullBtnLand = fullBtnLand;
        this.fullImg = fullImg;
        this.imageBattery = imageBattery;
        this.imageBatteryFlag = imageBatteryFlag;
        this.imageWifi = imageWifi;
        this.jiaozhunImg = jiaozhunImg;
        this.jiaozhunImgLt = jiaozhunImgLt;
        this.landBacktoliveTv = landBacktoliveTv;
        this.landCurrentTimeTxt = landCurrentTimeTxt;
        this.landLayout = landLayout;
        this.landLl = landLl;
        this.landMonitorLayout = landMonitorLayout;
        this.landPlayBtn = landPlayBtn;
        this.landPtzDownBtn = landPtzDownBtn;
        this.landPtzLeftBtn = landPtzLeftBtn;
        this.landPtzLl = landPtzLl;
        this.landPtzPanelLl = landPtzPanelLl;
        this.landPtzRightBtn = landPtzRightBtn;
        this.landPtzUpBtn = landPtzUpBtn;
        this.landRightLl = landRightLl;
        this.landSbParentLayout = landSbParentLayout;
        this.landScaleSeekBar = landScaleSeekBar;
        this.landScalebarRl = landScalebarRl;
        this.landSeekBarRl = landSeekBarRl;
        this.landTimeSeek = landTimeSeek;
        this.landTotalTimeTxt = landTotalTimeTxt;
        this.lightButton = lightButton;
        this.listInfoLl = listInfoLl;
        this.liveTimeoverLand = liveTimeoverLand;
        this.liveTimeoverRl = liveTimeoverRl;
        this.mViewPager = mViewPager;
        this.mainRl = mainRl;
        this.micBtn = micBtn;
        this.micLandImg = micLandImg;
        this.micRl = micRl;
        this.monitorLayout = monitorLayout;
        this.mytime = mytime;
        this.photoBtn = photoBtn;
        this.photoIv = photoIv;
        this.photoLandImg = photoLandImg;
        this.photoRl = photoRl;
        this.playAudioBtn = playAudioBtn;
        this.playAudioBtnLand = playAudioBtnLand;
        this.playBtn = playBtn;
        this.playMonitor = playMonitor;
        this.poorSignalTv = poorSignalTv;
        this.progressBar = progressBar;
        this.ptzConter = ptzConter;
        this.ptzPanelBtn = ptzPanelBtn;
        this.ptzPanelImg = ptzPanelImg;
        this.qualityBtn = qualityBtn;
        this.qualityLandImg = qualityLandImg;
        this.recBtn = recBtn;
        this.recLandImg = recLandImg;
        this.recRl = recRl;
        this.recodeTimeLandTxt = recodeTimeLandTxt;
        this.recodeTimeTxt = recodeTimeTxt;
        this.reconnectBtn = reconnectBtn;
        this.recordFlagLandRl = recordFlagLandRl;
        this.recordFlagRl = recordFlagRl;
        this.rlmonitor = rlmonitor;
        this.sbParentLayout = sbParentLayout;
        this.seekBarRl = seekBarRl;
        this.settingBtn = settingBtn;
        this.soundtouchImg = soundtouchImg;
        this.soundtouchRl = soundtouchRl;
        this.textBattery = textBattery;
        this.tiN = tiN;
        this.timeSeek = timeSeek;
        this.totalTimeTxt = totalTimeTxt;
        this.tvDiagnosis = tvDiagnosis;
        this.tvJiaozhun = tvJiaozhun;
        this.txtLowpower = txtLowpower;
        this.txtOnlineNumberlive = txtOnlineNumberlive;
        this.upLeft = upLeft;
        this.upRight = upRight;
        this.videoRoot = videoRoot;
        this.volSeekbar = volSeekbar;
        this.volSeekbarLl = volSeekbarLl;
    }

    /**
     * Returns the view bind was given, cast to RelativeLayout; when inflate was asked to attach,
     * this is the object it added to the parent.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent. The root is created detached and never added
     * anywhere. Because no parent is passed, LayoutInflater has no parent to generate LayoutParams
     * from the root element's layout attributes.
     */
    public static ActivityLiveviewNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it. parent may be null only when attachToParent is false. With
     * true and a null parent, parent.addView throws a NullPointerException after the tree has
     * already been inflated.
     */
    public static ActivityLiveviewNewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while keeping attachToRoot false lets LayoutInflater build LayoutParams
        // for the root from the parent and still return the inflated root itself. With true it
        // would return parent instead, and bind would then search under the parent rather than
        // under this layout's root.
        View root = inflater.inflate(R.layout.activity_liveview_new, parent, false);
        if (attachToParent) {
            // The root is appended as the last child of parent, using the LayoutParams created
            // during inflation.
            parent.addView(root);
        }
        // bind runs after any addView, so a missing view throws while the root is already attached
        // to parent.
        return bind(root);
    }

    /**
     * Builds a binding from an existing tree, which must be a RelativeLayout with every required
     * id somewhere below it. Lookups skip rootView itself. A root that is not a ViewGroup finds
     * nothing, so the first lookup fails and the exception names ImageViewRec.
     */
    public static ActivityLiveviewNewBinding bind(View rootView) {
        // Any missing view breaks out with its id, which is reported in the exception below.
        int id;
        // The labeled block turns each failed lookup into a jump past the return to the code after
        // the block. That code therefore runs only on failure, and a success leaves the block only
        // through return.
        missingId: {
            // Lookups run in a fixed order and stop at the first miss, so when several ids are
            // absent only the earliest in this sequence is reported. For example, with both
            // aim_img and vol_seekbar_ll gone, the message names aim_img and vol_seekbar_ll is
            // never searched for.
            id = R.id.ImageViewRec;
            // The result is cast before the null check, so a view that has this id but is of
            // another class throws ClassCastException here instead of the NullPointerException
            // below; casting null itself passes.
            ImageView ImageViewRec = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ImageViewRec == null) {
                break missingId;
            }

            id = R.id.ImageViewRecLand;
            ImageView ImageViewRecLand = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ImageViewRecLand == null) {
                break missingId;
            }

            id = R.id.aim_img;
            // MoveView is the first non-platform class cast. If the layout holds a different class
            // under aim_img, the failure is a ClassCastException naming the classes rather than
            // the id, unlike a missing view.
            MoveView aimImg = (MoveView) ViewBindings.findChildViewById(rootView, id);
            if (aimImg == null) {
                break missingId;
            }

            id = R.id.aim_line_down;
            ImageView aimLineDown = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (aimLineDown == null) {
                break missingId;
            }

            id = R.id.aim_line_left;
            ImageView aimLineLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (aimLineLeft == null) {
                break missingId;
            }

            id = R.id.aim_line_right;
            ImageView aimLineRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (aimLineRight == null) {
                break missingId;
            }

            id = R.id.aim_line_rl;
            RelativeLayout aimLineRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (aimLineRl == null) {
                break missingId;
            }

            id = R.id.aim_line_up;
            ImageView aimLineUp = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (aimLineUp == null) {
                break missingId;
            }

            id = R.id.aim_rl;
            RelativeLayout aimRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (aimRl == null) {
                break missingId;
            }

            id = R.id.audio_btn;
            ImageView audioBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (audioBtn == null) {
                break missingId;
            }

            id = R.id.backtolive_tv;
            TextView backtoliveTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (backtoliveTv == null) {
                break missingId;
            }

            id = R.id.battery_pb;
            ProgressBar batteryPb = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (batteryPb == null) {
                break missingId;
            }

            id = R.id.battery_rl;
            RelativeLayout batteryRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (batteryRl == null) {
                break missingId;
            }

            id = R.id.bottom_button_rl;
            RelativeLayout bottomButtonRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomButtonRl == null) {
                break missingId;
            }

            id = R.id.bottom_rl;
            RelativeLayout bottomRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomRl == null) {
                break missingId;
            }

            id = R.id.bottom_Sheet;
            // findChildViewById calls findViewById on each direct child of rootView, so a view
            // nested at any depth below the root is still found, not only the direct children.
            CoordinatorLayout bottomSheet = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomSheet == null) {
                break missingId;
            }

            id = R.id.bri_seekbar;
            // The element at bri_seekbar must be a VerticalSeekBar or a subclass of it; a plain
            // SeekBar there would fail this cast.
            VerticalSeekBar briSeekbar = (VerticalSeekBar) ViewBindings.findChildViewById(rootView, id);
            if (briSeekbar == null) {
                break missingId;
            }

            id = R.id.bri_seekbar_ll;
            LinearLayout briSeekbarLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (briSeekbarLl == null) {
                break missingId;
            }

            id = R.id.coord_btn;
            ImageView coordBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (coordBtn == null) {
                break missingId;
            }

            id = R.id.coord_rl;
            RelativeLayout coordRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (coordRl == null) {
                break missingId;
            }

            id = R.id.ctrl_bar;
            RelativeLayout ctrlBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (ctrlBar == null) {
                break missingId;
            }

            id = R.id.current_time_txt;
            TextView currentTimeTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (currentTimeTxt == null) {
                break missingId;
            }

            id = R.id.dot1_img;
            // When several descendants share one id, findChildViewById walks rootView's direct
            // children in index order and returns the first match that any of their subtrees
            // yields. The earlier view is bound and the others are ignored, and this holds for
            // every lookup here.
            ImageView dot1Img = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (dot1Img == null) {
                break missingId;
            }

            id = R.id.dot2_img;
            ImageView dot2Img = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (dot2Img == null) {
                break missingId;
            }

            id = R.id.dot_ll;
            LinearLayout dotLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (dotLl == null) {
                break missingId;
            }

            id = R.id.down_left;
            ImageView downLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (downLeft == null) {
                break missingId;
            }

            id = R.id.down_right;
            ImageView downRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (downRight == null) {
                break missingId;
            }

            id = R.id.download_btn;
            // Swapping the element at download_btn for a view that is not a RelativeLayout, such
            // as an ImageButton, compiles and then fails this cast when bind runs.
            RelativeLayout downloadBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (downloadBtn == null) {
                break missingId;
            }

            id = R.id.download_img;
            ImageView downloadImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (downloadImg == null) {
                break missingId;
            }

            id = R.id.download_progress_bar;
            RingProgressBar downloadProgressBar = (RingProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (downloadProgressBar == null) {
                break missingId;
            }

            id = R.id.download_progress_rl;
            RelativeLayout downloadProgressRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (downloadProgressRl == null) {
                break missingId;
            }

            id = R.id.download_progress_tv;
            TextView downloadProgressTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (downloadProgressTv == null) {
                break missingId;
            }

            id = R.id.event_btn;
            ImageView eventBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (eventBtn == null) {
                break missingId;
            }

            id = R.id.full_btn;
            RelativeLayout fullBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (fullBtn == null) {
                break missingId;
            }

            id = R.id.full_btn_land;
            RelativeLayout fullBtnLand = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (fullBtnLand == null) {
                break missingId;
            }

            id = R.id.full_img;
            ImageView fullImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (fullImg == null) {
                break missingId;
            }

            id = R.id.image_battery;
            ImageView imageBattery = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageBattery == null) {
                break missingId;
            }

            id = R.id.image_battery_flag;
            ImageView imageBatteryFlag = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageBatteryFlag == null) {
                break missingId;
            }

            id = R.id.image_wifi;
            ImageView imageWifi = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageWifi == null) {
                break missingId;
            }

            id = R.id.jiaozhun_img;
            ImageView jiaozhunImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (jiaozhunImg == null) {
                break missingId;
            }

            id = R.id.jiaozhun_img_lt;
            ImageView jiaozhunImgLt = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (jiaozhunImgLt == null) {
                break missingId;
            }

            id = R.id.land_backtolive_tv;
            TextView landBacktoliveTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (landBacktoliveTv == null) {
                break missingId;
            }

            id = R.id.land_current_time_txt;
            TextView landCurrentTimeTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (landCurrentTimeTxt == null) {
                break missingId;
            }

            id = R.id.land_layout;
            RelativeLayout landLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (landLayout == null) {
                break missingId;
            }

            id = R.id.land_ll;
            RelativeLayout landLl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (landLl == null) {
                break missingId;
            }

            id = R.id.land_monitorLayout;
            // landMonitorLayout and monitorLayout are looked up independently, each by its own id,
            // so both views must be present at once. The null check ignores visibility, so a view
            // marked gone in the layout still satisfies its lookup.
            GLViewVertical landMonitorLayout = (GLViewVertical) ViewBindings.findChildViewById(rootView, id);
            if (landMonitorLayout == null) {
                break missingId;
            }

            id = R.id.land_play_btn;
            ImageView landPlayBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (landPlayBtn == null) {
                break missingId;
            }

            id = R.id.land_ptz_down_btn;
            ImageView landPtzDownBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (landPtzDownBtn == null) {
                break missingId;
            }

            id = R.id.land_ptz_left_btn;
            ImageView landPtzLeftBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (landPtzLeftBtn == null) {
                break missingId;
            }

            id = R.id.land_ptz_ll;
            LinearLayout landPtzLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (landPtzLl == null) {
                break missingId;
            }

            id = R.id.land_ptz_panel_ll;
            LinearLayout landPtzPanelLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (landPtzPanelLl == null) {
                break missingId;
            }

            id = R.id.land_ptz_right_btn;
            ImageView landPtzRightBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (landPtzRightBtn == null) {
                break missingId;
            }

            id = R.id.land_ptz_up_btn;
            ImageView landPtzUpBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (landPtzUpBtn == null) {
                break missingId;
            }

            id = R.id.land_right_ll;
            LinearLayout landRightLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (landRightLl == null) {
                break missingId;
            }

            id = R.id.land_sb_parent_layout;
            LinearLayout landSbParentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (landSbParentLayout == null) {
                break missingId;
            }

            id = R.id.land_scale_SeekBar;
            // The id land_scale_SeekBar keeps its capital S and B, and the layout must use that
            // exact spelling for this lookup to find anything.
            IndicatorSeekBar landScaleSeekBar = (IndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
            if (landScaleSeekBar == null) {
                break missingId;
            }

            id = R.id.land_scalebar_rl;
            RelativeLayout landScalebarRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (landScalebarRl == null) {
                break missingId;
            }

            id = R.id.land_seek_bar_rl;
            RelativeLayout landSeekBarRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (landSeekBarRl == null) {
                break missingId;
            }

            id = R.id.land_time_seek;
            SeekBar landTimeSeek = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (landTimeSeek == null) {
                break missingId;
            }

            id = R.id.land_total_time_txt;
            TextView landTotalTimeTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (landTotalTimeTxt == null) {
                break missingId;
            }

            id = R.id.light_button;
            ImageView lightButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (lightButton == null) {
                break missingId;
            }

            id = R.id.list_info_ll;
            RelativeLayout listInfoLl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (listInfoLl == null) {
                break missingId;
            }

            id = R.id.live_timeover_land;
            RelativeLayout liveTimeoverLand = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (liveTimeoverLand == null) {
                break missingId;
            }

            id = R.id.live_timeover_rl;
            RelativeLayout liveTimeoverRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (liveTimeoverRl == null) {
                break missingId;
            }

            id = R.id.mViewPager;
            // bind only finds and casts views; it sets no adapter, listener or other state on this
            // or any other view, leaving each one as inflation created it.
            NoScrollViewPager mViewPager = (NoScrollViewPager) ViewBindings.findChildViewById(rootView, id);
            if (mViewPager == null) {
                break missingId;
            }

            id = R.id.main_rl;
            RelativeLayout mainRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (mainRl == null) {
                break missingId;
            }

            id = R.id.mic_btn;
            ImageView micBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (micBtn == null) {
                break missingId;
            }

            id = R.id.mic_land_img;
            ImageView micLandImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (micLandImg == null) {
                break missingId;
            }

            id = R.id.mic_rl;
            RelativeLayout micRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (micRl == null) {
                break missingId;
            }

            id = R.id.monitorLayout;
            // Cast to GLView, not GLViewVertical; the element at monitorLayout has to be a GLView
            // or a subclass of it.
            GLView monitorLayout = (GLView) ViewBindings.findChildViewById(rootView, id);
            if (monitorLayout == null) {
                break missingId;
            }

            id = R.id.mytime;
            TextView mytime = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mytime == null) {
                break missingId;
            }

            id = R.id.photo_btn;
            ImageView photoBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (photoBtn == null) {
                break missingId;
            }

            id = R.id.photo_iv;
            // The element at photo_iv has to be a PhotoView or a subclass of it for this cast to
            // pass.
            PhotoView photoIv = (PhotoView) ViewBindings.findChildViewById(rootView, id);
            if (photoIv == null) {
                break missingId;
            }

            id = R.id.photo_land_img;
            ImageView photoLandImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (photoLandImg == null) {
                break missingId;
            }

            id = R.id.photo_rl;
            RelativeLayout photoRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (photoRl == null) {
                break missingId;
            }

            id = R.id.play_audio_btn;
            ImageView playAudioBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (playAudioBtn == null) {
                break missingId;
            }

            id = R.id.play_audio_btn_land;
            ImageView playAudioBtnLand = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (playAudioBtnLand == null) {
                break missingId;
            }

            id = R.id.play_btn;
            ImageView playBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (playBtn == null) {
                break missingId;
            }

            id = R.id.play_monitor;
            // The element at play_monitor has to be an IjkVideoView or a subclass of it; a
            // platform VideoView would fail here.
            IjkVideoView playMonitor = (IjkVideoView) ViewBindings.findChildViewById(rootView, id);
            if (playMonitor == null) {
                break missingId;
            }

            id = R.id.poor_signal_tv;
            TextView poorSignalTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (poorSignalTv == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.ptz_conter;
            ImageView ptzConter = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ptzConter == null) {
                break missingId;
            }

            id = R.id.ptz_panel_btn;
            RelativeLayout ptzPanelBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (ptzPanelBtn == null) {
                break missingId;
            }

            id = R.id.ptz_panel_img;
            ImageView ptzPanelImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ptzPanelImg == null) {
                break missingId;
            }

            id = R.id.quality_btn;
            // Cast to TextView, so the element at quality_btn may be a TextView or any subclass of
            // it; Button extends TextView, so a Button there also passes.
            TextView qualityBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (qualityBtn == null) {
                break missingId;
            }

            id = R.id.quality_land_img;
            // Likewise the element at quality_land_img may be any TextView or subclass of it; an
            // ImageView there would fail the cast.
            TextView qualityLandImg = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (qualityLandImg == null) {
                break missingId;
            }

            id = R.id.rec_btn;
            ImageView recBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (recBtn == null) {
                break missingId;
            }

            id = R.id.rec_land_img;
            ImageView recLandImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (recLandImg == null) {
                break missingId;
            }

            id = R.id.rec_rl;
            RelativeLayout recRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (recRl == null) {
                break missingId;
            }

            id = R.id.recode_time_land_txt;
            TextView recodeTimeLandTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (recodeTimeLandTxt == null) {
                break missingId;
            }

            id = R.id.recode_time_txt;
            TextView recodeTimeTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (recodeTimeTxt == null) {
                break missingId;
            }

            id = R.id.reconnect_btn;
            ImageView reconnectBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (reconnectBtn == null) {
                break missingId;
            }

            id = R.id.record_flag_land_rl;
            RelativeLayout recordFlagLandRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (recordFlagLandRl == null) {
                break missingId;
            }

            id = R.id.record_flag_rl;
            RelativeLayout recordFlagRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (recordFlagRl == null) {
                break missingId;
            }

            id = R.id.rlmonitor;
            RelativeLayout rlmonitor = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlmonitor == null) {
                break missingId;
            }

            id = R.id.sb_parent_layout;
            LinearLayout sbParentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (sbParentLayout == null) {
                break missingId;
            }

            id = R.id.seek_bar_rl;
            RelativeLayout seekBarRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (seekBarRl == null) {
                break missingId;
            }

            id = R.id.setting_btn;
            ImageView settingBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (settingBtn == null) {
                break missingId;
            }

            id = R.id.soundtouch_img;
            ImageView soundtouchImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (soundtouchImg == null) {
                break missingId;
            }

            id = R.id.soundtouch_rl;
            RelativeLayout soundtouchRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (soundtouchRl == null) {
                break missingId;
            }

            id = R.id.text_battery;
            TextView textBattery = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textBattery == null) {
                break missingId;
            }

            id = R.id.ti_n;
            // Looked up as a plain View with no cast. The view is only handed on to
            // DetailTitleBinding.bind and is not stored in any field here.
            View tiN = ViewBindings.findChildViewById(rootView, id);
            if (tiN == null) {
                break missingId;
            }
            // The nested bind runs before the lookups that follow it. Any exception it throws
            // leaves this method at once rather than through the labeled block, so the later ids
            // are never checked and the message below is not built.
            DetailTitleBinding binding_tiN = DetailTitleBinding.bind(tiN);

            id = R.id.time_seek;
            SeekBar timeSeek = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (timeSeek == null) {
                break missingId;
            }

            id = R.id.total_time_txt;
            TextView totalTimeTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (totalTimeTxt == null) {
                break missingId;
            }

            id = R.id.tv_diagnosis;
            TextView tvDiagnosis = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDiagnosis == null) {
                break missingId;
            }

            id = R.id.tv_jiaozhun;
            TextView tvJiaozhun = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvJiaozhun == null) {
                break missingId;
            }

            id = R.id.txt_lowpower;
            TextView txtLowpower = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtLowpower == null) {
                break missingId;
            }

            id = R.id.txtOnlineNumberlive;
            TextView txtOnlineNumberlive = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtOnlineNumberlive == null) {
                break missingId;
            }

            id = R.id.up_left;
            ImageView upLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (upLeft == null) {
                break missingId;
            }

            id = R.id.up_right;
            ImageView upRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (upRight == null) {
                break missingId;
            }

            // Reuses the root instead of looking it up, since findChildViewById never returns
            // rootView itself. This cast comes after every earlier lookup, so a root that is a
            // ViewGroup but not a RelativeLayout fails only here, with a ClassCastException, once
            // all those views have been found.
            RelativeLayout videoRoot = (RelativeLayout) rootView;

            id = R.id.vol_seekbar;
            // A platform SeekBar, cast the same way as timeSeek and landTimeSeek; the element at
            // vol_seekbar may be any SeekBar subclass.
            SeekBar volSeekbar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (volSeekbar == null) {
                break missingId;
            }

            id = R.id.vol_seekbar_ll;
            // The last required lookup. Once it passes, every local holds a non-null view and the
            // constructor call below can run.
            LinearLayout volSeekbarLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (volSeekbarLl == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, with binding_tiN in place of the
            // raw tiN view and videoRoot passed beside rootView. The cast of rootView here cannot
            // fail, because the same cast already succeeded when videoRoot was set.
            return new ActivityLiveviewNewBinding((RelativeLayout) rootView, ImageViewRec,
                    ImageViewRecLand, aimImg, aimLineDown, aimLineLeft, aimLineRight, aimLineRl,
                    aimLineUp, aimRl, audioBtn, backtoliveTv, batteryPb, batteryRl, bottomButtonRl,
                    bottomRl, bottomSheet, briSeekbar, briSeekbarLl, coordBtn, coordRl, ctrlBar,
                    currentTimeTxt, dot1Img, dot2Img, dotLl, downLeft, downRight, downloadBtn,
                    downloadImg, downloadProgressBar, downloadProgressRl, downloadProgressTv,
                    eventBtn, fullBtn, fullBtnLand, fullImg, imageBattery, imageBatteryFlag,
                    imageWifi, jiaozhunImg, jiaozhunImgLt, landBacktoliveTv, landCurrentTimeTxt,
                    landLayout, landLl, landMonitorLayout, landPlayBtn, landPtzDownBtn,
                    landPtzLeftBtn, landPtzLl, landPtzPanelLl, landPtzRightBtn, landPtzUpBtn,
                    landRightLl, landSbParentLayout, landScaleSeekBar, landScalebarRl, landSeekBarRl,
                    landTimeSeek, landTotalTimeTxt, lightButton, listInfoLl, liveTimeoverLand,
                    liveTimeoverRl, mViewPager, mainRl, micBtn, micLandImg, micRl, monitorLayout,
                    mytime, photoBtn, photoIv, photoLandImg, photoRl, playAudioBtn,
                    playAudioBtnLand, playBtn, playMonitor, poorSignalTv, progressBar, ptzConter,
                    ptzPanelBtn, ptzPanelImg, qualityBtn, qualityLandImg, recBtn, recLandImg, recRl,
                    recodeTimeLandTxt, recodeTimeTxt, reconnectBtn, recordFlagLandRl, recordFlagRl,
                    rlmonitor, sbParentLayout, seekBarRl, settingBtn, soundtouchImg, soundtouchRl,
                    textBattery, binding_tiN, timeSeek, totalTimeTxt, tvDiagnosis, tvJiaozhun,
                    txtLowpower, txtOnlineNumberlive, upLeft, upRight, videoRoot, volSeekbar,
                    volSeekbarLl);
        }
        // Reached only after a break, with id holding the id of the lookup that failed.
        // getResourceName gives the full name in package:type/entry form, so a missing
        // vol_seekbar_ll yields a name ending in id/vol_seekbar_ll.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix joined to that resource name. Nothing here catches the
        // exception, so it reaches the caller of bind, or of either inflate overload, directly.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
