/*
 * Builds the RecyclerView row holders for a feedback chat list, choosing a holder class from a
 * message's content type. Most holders share one root layout with a left and a right ViewStub: a
 * message from someone else inflates and fills the left stub, while the user's own message uses
 * the right one, and each stub is inflated at most once per holder. After the side-specific
 * binding, the shared time line is shown or hidden and own rows get a tap-to-resend handler.
 * Notice and customize holders replace bindData so the notice text line shows system text.
 * Resending and opening files go through the adapter and its feedback activity, which must be
 * supplied through setMessageAdapter before rows are tapped.
 */
package cn.sylato.activity.feedback;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.sylato.UBell.R;
import cn.sylato.bean.result.ResultCustomize;
import cn.sylato.view.AvatarImage;
import cn.sylato.view.RoundImageView;
import cn.sylato.view.SendStateView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import io.openim.android.sdk.models.MergeElem;
import io.openim.android.sdk.models.Message;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 创建每种消息的view_holder都要在这里注册。
public class MessageViewHolder {
    /**
     * The checks run in order, so the loading type wins before any range test. Any type of 1200 or
     * more, as well as 111 and 118, becomes a NoticeView. Every type not listed falls back to
     * TXTView, which reads the text element. For example, 1501 maps to NoticeView and 106 maps to
     * TXTView.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int msgType) {
        if (msgType == 201) { // 加载中
            return new LoadingView(parent);
        }
        if (msgType == 101) { // 文本
            return new TXTView(parent);
        } else if (msgType == 102) { // 图片
            return new IMGView(parent);
        } else if (msgType == 104) { // 视频
            return new VideoView(parent);
        } else if (msgType >= 1200 || msgType == 111 || msgType == 118) { // 通知类消息
            return new NoticeView(parent);
        } else if (msgType == 107) {      // 合并消息（合并转发，也有可能是会话记录的转发。）
            return new MergeView(parent);
        } else if (msgType == 110) { // 自定义消息
            return new CustomizeView(parent);
        } else if (msgType == 105) { // 文件
            return new FileView(parent);
        } else {
            // 其他类型按文本显示
            return new TXTView(parent);
        }
    }

    /**
     * Only inflates the small loading layout. It is not a MsgViewHolder, so it has no bindData and
     * no stubs.
     */
    public static class LoadingView extends RecyclerView.ViewHolder {
        public LoadingView(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_small, parent, false));
        }
    }


    /**
     * Holders are recycled, so one instance can show an own message and later someone else's. Both
     * stubs can end up inflated in the same row, and from then on they are switched by visibility
     * alone.
     */
    public static abstract class MsgViewHolder extends RecyclerView.ViewHolder {
        /**
         * The flags record which stubs have already been inflated. A ViewStub leaves its parent
         * once it inflates, so calling inflate on it a second time throws.
         */
        private boolean leftIsInflated = false;
        private boolean rightIsInflated = false;

        /**
         * Recomputed on every bindData call. unite reads it to decide whether to attach the resend
         * handler.
         */
        protected boolean isOwn = false; // 是自己的消息

        /**
         * Stub ids come from the cn.sylato.mvvm R class, while the views inside the stubs are
         * looked up through cn.sylato.UBell's R.
         */
        private final ViewStub left;
        private final ViewStub right;

        /**
         * The resend lambda in unite reads this field when it is clicked, not when it is created.
         * It therefore always acts on the message most recently bound to this holder.
         */
        private Message message;

        private PopupWindow popupWindow;

        protected RecyclerView recyclerView;

        /**
         * Must be set before own rows are tapped for resending and before file rows are tapped,
         * because both click handlers dereference it.
         */
        protected MessageAdapter messageAdapter;

        public void setMessageAdapter(MessageAdapter messageAdapter) {
            this.messageAdapter = messageAdapter;
        }

        public void bindRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * buildRoot is static because it has to run before the superclass constructor, when no
         * instance state exists yet.
         */
        public MsgViewHolder(ViewGroup parent) {
            super(buildRoot(parent));
            this.left = itemView.findViewById(cn.sylato.mvvm.R.id.left);
            this.right = itemView.findViewById(cn.sylato.mvvm.R.id.right);
            // The flags are set from the inflate listeners, so they turn true no matter what
            // triggers the inflation.
            left.setOnInflateListener((stub, inflated) -> leftIsInflated = true);
            right.setOnInflateListener((stub, inflated) -> rightIsInflated = true);
        }

        /**
         * For each side the order is: hide the other side, inflate this side if needed, bind it,
         * then call unite. Any exception from the sender comparison, a subclass bind or unite is
         * caught and printed, which leaves the row only partly bound.
         */
        public void bindData(Message message, int position) {
            this.message = message;
            try {
                // The sender id is compared against Constant.userID. The equals call is made on
                // the sender id, so a null id throws and falls into the catch below.
                isOwn = message.getSendID().equals(Constant.userID);
                if (isOwn) {
                    // Visibility is only changed on stubs that are already inflated. Setting
                    // VISIBLE on an uninflated ViewStub would inflate it, with whatever layout
                    // resource it currently holds.
                    if (leftIsInflated) left.setVisibility(View.GONE);
                    if (rightIsInflated) right.setVisibility(View.VISIBLE);
                    if (!rightIsInflated) {
                        // The layout resource must be set before inflate. Each subclass supplies
                        // its own left and right layouts.
                        right.setLayoutResource(getRightInflatedId());
                        right.inflate();
                    }
                    // Subclasses receive the whole row, not just the inflated half. The right-side
                    // layouts use distinct ids such as avatar2 and content2, so findViewById
                    // reaches the right half even when the left half is also inflated.
                    bindRight(itemView, message);
                } else {
                    if (leftIsInflated) left.setVisibility(View.VISIBLE);
                    if (rightIsInflated) right.setVisibility(View.GONE);
                    if (!leftIsInflated) {
                        left.setLayoutResource(getLeftInflatedId());
                        left.inflate();
                    }
                    bindLeft(itemView, message);
                }
                // Runs last, so it can adjust the time notice and send-state views that the side
                // binding has just inflated.
                unite();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills the R.id.notice line with TimeUtil's text for the send time. The line is shown
         * only when the message extension is a MsgExpand with isShowTime set.
         */
        public void unite() {
            TextView tvTimeNotice = itemView.findViewById(R.id.notice);
            String sendTimeString = TimeUtil.getTimeString(message.getSendTime());
            tvTimeNotice.setVisibility(View.VISIBLE);
            tvTimeNotice.setText(sendTimeString);
            // The cast requires the extension to be null or a MsgExpand. Any other object throws
            // ClassCastException, which bindData catches.
            MsgExpand msgExpand = (MsgExpand) message.getExt();
            if (msgExpand != null && msgExpand.isShowTime) {
                tvTimeNotice.setVisibility(View.VISIBLE);
            } else {
                tvTimeNotice.setVisibility(View.GONE);
            }
            // Only own rows get the handler, on sendState2 in the right layout. For a text message
            // (101), a tap removes it from the adapter list and calls sendMessage with it. For an
            // image (102) it calls updateFile with the local picture path, and for a video (104)
            // with the local video path.
            if (isOwn) {
                SendStateView sendFailure = itemView.findViewById(R.id.sendState2);
                sendFailure.setOnClickListener(v -> {
                    // Removal happens for every content type, including types with no resend
                    // branch below. Those messages are just dropped from the list before the
                    // refresh.
                    messageAdapter.getMessages().remove(message);
                    if (message.getContentType() == 101) {
                        // 文本
                        messageAdapter.feedbackActivity.sendMessage(message);
                    } else if (message.getContentType() == 102) {
                        // 图片
                        messageAdapter.feedbackActivity.updateFile(message.getPictureElem().getSourcePath());
                    } else if (message.getContentType() == 104) {
                        // 视频
                        messageAdapter.feedbackActivity.updateFile(message.getVideoElem().getVideoPath());
                    }
                    // notifyDataSetChanged redraws the whole list, because the removed entry's
                    // position is not tracked here.
                    messageAdapter.notifyDataSetChanged();
                });
            }
        }

        public static View buildRoot(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The attachToRoot flag is false because RecyclerView attaches item views itself.
            View rootView = inflater.inflate(R.layout.layout_msg, parent, false);
            return rootView;
        }

        // 绑定他人发送的消息
        abstract void bindLeft(View view, Message message);

        // 绑定自己发送的消息
        abstract void bindRight(View view, Message message);

        /**
         * Each method returns the layout placed into the matching ViewStub just before its
         * one-time inflation.
         */
        abstract int getLeftInflatedId();

        abstract int getRightInflatedId();
    }

    /**
     * File rows show the file name and an icon picked from the name's extension. The source URL is
     * stored as the tag of the content view, and a shared click listener reads it back.
     */
    public static class FileView extends MsgViewHolder {

        public FileView(ViewGroup parent) {
            super(parent);
        }

        /**
         * One listener instance serves every binding of this holder. It takes the URL from the
         * tapped view's tag, which bindLeft sets, and hands it to the activity's gotoFile.
         */
        private View.OnClickListener clickJumpFile = v -> {
            messageAdapter.feedbackActivity.gotoFile((String) v.getTag());
        };

        /**
         * Keys are lowercase extensions without the dot, matching getIcFile's lowercased lookup.
         * The map is filled by an instance initializer, so each holder builds its own copy.
         */
        Map<String, Integer> fileiConMap = new HashMap<String, Integer>() {
            {
                put("ai", R.mipmap.ic_file_ai);
                put("avi", R.mipmap.ic_file_avi);
                put("bmp", R.mipmap.ic_file_bmp);
                put("crd", R.mipmap.ic_file_crd);
                put("csv", R.mipmap.ic_file_csv);
                put("dll", R.mipmap.ic_file_dll);
                put("doc", R.mipmap.ic_file_doc);
                put("docx", R.mipmap.ic_file_docx);
                put("dwg", R.mipmap.ic_file_dwg);
                put("exe", R.mipmap.ic_file_exe);
                put("flv", R.mipmap.ic_file_flv);
                put("gif", R.mipmap.ic_file_gif);
                put("html", R.mipmap.ic_file_html);
                put("iso", R.mipmap.ic_file_iso);
                put("java", R.mipmap.ic_file_java);
                put("jpg", R.mipmap.ic_file_jpg);
                put("mdb", R.mipmap.ic_file_mdb);
                put("mid", R.mipmap.ic_file_mid);
                put("mov", R.mipmap.ic_file_mov);
                put("mp3", R.mipmap.ic_file_mp3);
                put("mp4", R.mipmap.ic_file_mp4);
                put("mpeg", R.mipmap.ic_file_mpeg);
                put("pdf", R.mipmap.ic_file_pdf);
                put("ppt", R.mipmap.ic_file_ppt);
                put("ps", R.mipmap.ic_file_ps);
                put("pub", R.mipmap.ic_file_pub);
                put("rar", R.mipmap.ic_file_rar);
                put("raw", R.mipmap.ic_file_raw);
                put("rss", R.mipmap.ic_file_rss);
                put("svg", R.mipmap.ic_file_svg);
                put("tiff", R.mipmap.ic_file_tiff);
                put("txt", R.mipmap.ic_file_txt);
                put("wav", R.mipmap.ic_file_wav);
                put("wma", R.mipmap.ic_file_wma);
                put("xls", R.mipmap.ic_file_xls);
                put("xlsx", R.mipmap.ic_file_xlsx);
                put("xml", R.mipmap.ic_file_xml);
                put("zip", R.mipmap.ic_file_zip);

            }
        };

        /**
         * An empty name gets the default icon. Otherwise the lowered name goes through FileUtils.getFileExtension, and
         * the result must match a key above exactly, or the default icon is used.
         */
        private int getIcFile(String fileName) {
            if (TextUtils.isEmpty(fileName)) return R.mipmap.ic_file_default;
            // For example, "Report.PDF" becomes "pdf" and gets the pdf icon. "a.tar.gz" yields
            // "gz", which has no key, so it gets the default icon. "README" yields an empty
            // extension and also gets the default icon.
            fileName = FileUtils.getFileExtension(fileName.toLowerCase());
            Integer icon = fileiConMap.get(fileName);
            return icon != null ? icon : R.mipmap.ic_file_default;
        }

        @Override
        void bindLeft(View view, Message message) {
            TextView tvName = view.findViewById(cn.sylato.mvvm.R.id.title);
            AvatarImage imgAvatar = view.findViewById(R.id.avatar);
            ImageView ivFileIcon = view.findViewById(R.id.iv_file);
            LinearLayout content = view.findViewById(R.id.content);
            SendStateView sendFailure = view.findViewById(R.id.sendState);
            if (message.getFileElem() != null) {
                tvName.setText(message.getFileElem().getFileName());
                // This tag is what clickJumpFile reads when the content area is tapped.
                content.setTag(message.getFileElem().getSourceUrl());
                ivFileIcon.setImageResource(getIcFile(message.getFileElem().getFileName()));
            }
            imgAvatar.load(message.getSenderFaceUrl());
            // The listener is attached on every bind, whether or not a file element exists.
            content.setOnClickListener(clickJumpFile);
        }

        @Override
        void bindRight(View view, Message message) {
        }

        @Override
        int getLeftInflatedId() {
            return R.layout.layout_msg_file_left;
        }

        @Override
        int getRightInflatedId() {
            return R.layout.layout_msg_file_right;
        }
    }

    /**
     * Text rows show the message content. In group sessions they also show the sender's nickname.
     * Tapping the text may open it as a web address.
     */
    public static class TXTView extends MsgViewHolder {


        public TXTView(ViewGroup parent) {
            super(parent);
        }

        @Override
        void bindLeft(View view, Message message) {
            AvatarImage imgAvatar = view.findViewById(R.id.avatar);
            TextView tvContent = view.findViewById(R.id.content);
            TextView nickName = view.findViewById(R.id.nickName);
            imgAvatar.load(message.getSenderFaceUrl());
            tvContent.setText(message.getTextElem().getContent());
            // The nickname is explicitly hidden in the else branch, because a recycled row may
            // still have it visible from an earlier group message.
            if (message.getSessionType() == 2) { // 群聊
                nickName.setVisibility(View.VISIBLE);
                nickName.setText(message.getSenderNickname());
            } else {
                nickName.setVisibility(View.GONE);
            }
            // The handler reads the text shown in the view at click time, not the text of the
            // message captured at bind time.
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView item = (TextView) view;
                    toWebView(view, item.getText().toString());
                }
            });
        }

        @Override
        void bindRight(View view, Message message) {
            AvatarImage imgAvatar = view.findViewById(R.id.avatar2);
            TextView tvContent = view.findViewById(R.id.content2);
            SendStateView sendState = view.findViewById(R.id.sendState2);
            imgAvatar.load(message.getSenderFaceUrl());
            sendState.setSendState(message.getStatus());
            tvContent.setText(message.getTextElem().getContent());
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView item = (TextView) view;
                    toWebView(view, item.getText().toString());
                }
            });
        }

        void toWebView(View v, String webUrl) {
            if (!TextUtils.isEmpty(webUrl) && (webUrl.contains("http") ||
                    webUrl.contains("https"))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(webUrl);
                intent.setData(content_url);
                // The activity is started from the view's context. When no app handles the URI,
                // ActivityNotFoundException is caught and printed.
                try {
                    v.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        int getLeftInflatedId() {
            return R.layout.layout_msg_txt_left;
        }

        @Override
        int getRightInflatedId() {
            return R.layout.layout_msg_txt_right;
        }
    }

    /**
     * Image rows first show a placeholder, then load a bitmap from the disk cache through Glide.
     * Tapping opens PreviewActivity with file_type 0.
     */
    public static class IMGView extends MsgViewHolder {

        public IMGView(ViewGroup parent) {
            super(parent);
        }

        @Override
        void bindLeft(View view, Message message) {
            TextView nickName = view.findViewById(R.id.nickName);
            AvatarImage imgAvatar = view.findViewById(R.id.avatar);
            RoundImageView ivContent = view.findViewById(R.id.content);
            SendStateView sendState = view.findViewById(R.id.sendState);
            // The server URL serves as the key into CacheDiskUtils, so the bitmap comes from the
            // local disk cache, not the network. A cache miss gives a null bitmap, and Glide then
            // shows the error drawable.
            String sourcePath = message.getPictureElem().getSourcePicture().getUrl();
            // The nickname is filled in but kept INVISIBLE, so it keeps its layout space without
            // being drawn.
            nickName.setVisibility(View.INVISIBLE);
            nickName.setText(message.getSenderNickname());
            imgAvatar.load(message.getSenderFaceUrl());
            // The placeholder is set synchronously, so a recycled row does not show the previous
            // image while Glide loads.
            ivContent.setImageBitmap(ImageUtils.getBitmap(R.mipmap.ic_chat_photo));
            if (!TextUtils.isEmpty(sourcePath)) {
                Bitmap bitmap = CacheDiskUtils.getInstance().getBitmap(sourcePath);
                // thumbnail(0.1f) makes Glide first load the same bitmap at a tenth of its size,
                // and then the full one.
                Glide.with(view.getContext()).load(bitmap).thumbnail(0.1f).error(R.mipmap.ic_chat_photo).into(ivContent);
            }
            sendState.setSendState(message.getStatus());
            toPreview(ivContent, sourcePath);
        }

        @Override
        void bindRight(View view, Message message) {
            AvatarImage imgAvatar = view.findViewById(R.id.avatar2);
            RoundImageView ivContent = view.findViewById(R.id.content2);
            imgAvatar.load(message.getSenderFaceUrl());
            SendStateView sendState = view.findViewById(R.id.sendState2);
            String sourcePath = message.getPictureElem().getSourcePicture().getUrl();
            String sourcePath2 = message.getPictureElem().getSourcePath();
            ivContent.setImageBitmap(ImageUtils.getBitmap(R.mipmap.ic_chat_photo));
            // For own images, a picture whose local file exists is loaded from that path, provided
            // the adapter reports storage access. Otherwise the cached server copy is used.
            if (messageAdapter.hasStorage && sourcePath2 != null && new File(sourcePath2).exists()) {
                // 加载本地图片。
                Glide.with(view.getContext()).load(sourcePath2).error(R.mipmap.ic_chat_photo).into(ivContent);
            } else if (!TextUtils.isEmpty(sourcePath)) {
                // 从服务器浏览
                Bitmap bitmap = CacheDiskUtils.getInstance().getBitmap(sourcePath);
                Glide.with(view.getContext()).load(bitmap).error(R.mipmap.ic_chat_photo).into(ivContent);
            }
            sendState.setSendState(message.getStatus());
            // The preview always gets the server URL, even when the row displayed the local file.
            toPreview(ivContent, sourcePath);
        }

        @Override
        int getLeftInflatedId() {
            return R.layout.layout_msg_img_left;
        }

        @Override
        int getRightInflatedId() {
            return R.layout.layout_msg_img_right;
        }

        /**
         * Sends the path as media_url with file_type 0. VideoView's three-argument overload sends
         * file_type 1 instead.
         */
        void toPreview(View v, String path) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.getContext().startActivity(new Intent(view.getContext(), cn.sylato.activity.feedback.PreviewActivity.class)
                            .putExtra("media_url", path)
                            .putExtra("file_type", 0));
                }
            });
        }
    }

    /**
     * The layout ids are inherited from IMGView, so video rows inflate the image layouts and look
     * up videoPlay and videoPlay2 in them. The snapshot fills the content image, and only the play
     * icon opens the preview.
     */
    public static class VideoView extends IMGView {

        public VideoView(ViewGroup parent) {
            super(parent);
        }

        @Override
        void bindLeft(View view, Message message) {
            AvatarImage imgAvatar = view.findViewById(R.id.avatar);
            SendStateView sendState = view.findViewById(R.id.sendState);
            ImageView playIcon = view.findViewById(R.id.videoPlay);
            RoundImageView contentImg = view.findViewById(R.id.content);
            imgAvatar.load(message.getSenderFaceUrl());
            sendState.setSendState(message.getStatus());
            playIcon.setVisibility(View.VISIBLE);
            // The snapshot URL is also used as the disk-cache key. A miss produces a null bitmap
            // and therefore the error drawable.
            String firstFramePath = message.getVideoElem().getSnapshotUrl();
            contentImg.setImageBitmap(ImageUtils.getBitmap(R.mipmap.ic_chat_photo));
            if (!TextUtils.isEmpty(firstFramePath)) {
                Bitmap bitmap = CacheDiskUtils.getInstance().getBitmap(firstFramePath);
                Glide.with(view.getContext()).load(bitmap).error(R.mipmap.ic_chat_photo).into(contentImg);

            } else {
                contentImg.setImageBitmap(ImageUtils.getBitmap(R.mipmap.ic_chat_photo));
            }
            // The click handler goes on the play icon, not the snapshot image. Tapping the picture
            // itself does nothing here.
            toPreview(playIcon, message.getVideoElem().getVideoUrl(), message.getVideoElem().getSnapshotUrl());
        }

        @Override
        void bindRight(View view, Message message) {
            AvatarImage imgAvatar = view.findViewById(R.id.avatar2);
            SendStateView sendState = view.findViewById(R.id.sendState2);
            ImageView playIcon = view.findViewById(R.id.videoPlay2);
            RoundImageView contentImg = view.findViewById(R.id.content2);
            imgAvatar.load(message.getSenderFaceUrl());
            sendState.setSendState(message.getStatus());
            playIcon.setVisibility(View.VISIBLE);
            String firstFramePath = message.getVideoElem().getSnapshotUrl();
            contentImg.setImageBitmap(ImageUtils.getBitmap(R.mipmap.ic_chat_photo));
            if (!TextUtils.isEmpty(firstFramePath)) {
                Bitmap bitmap = CacheDiskUtils.getInstance().getBitmap(firstFramePath);
                Glide.with(view.getContext()).load(bitmap).error(R.mipmap.ic_chat_photo).into(contentImg);
            } else {
                contentImg.setImageBitmap(ImageUtils.getBitmap(R.mipmap.ic_chat_photo));
            }
            toPreview(playIcon, message.getVideoElem().getVideoUrl(), firstFramePath);
        }

        /**
         * This is an overload, not an override, of IMGView's toPreview. It adds the first_frame
         * extra and sets file_type to 1.
         */
        void toPreview(View v, String videoPath, String firstFramePath) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.getContext().startActivity(new Intent(view.getContext(), cn.sylato.activity.feedback.PreviewActivity.class)
                            .putExtra("media_url", videoPath)
                            .putExtra("first_frame", firstFramePath)
                            .putExtra("file_type", 1));
                }
            });
        }
    }

    // 通知消息
    public static class NoticeView extends MsgViewHolder {

        public NoticeView(ViewGroup parent) {
            super(parent);
        }


        /**
         * This replaces the base bindData entirely. It never touches the stubs, isOwn or unite, so
         * the 0 layout ids below are never inflated and the time line is always visible.
         */
        @Override
        @SuppressLint({"SetTextI18n", "StringFormatInvalid"})
        public void bindData(Message message, int position) {
            TextView tvTimeNotice = itemView.findViewById(R.id.notice);
            tvTimeNotice.setVisibility(View.VISIBLE);
            // Types of 1200 or more show the notification's default tips. The others routed here
            // (111 and 118) show R.string.revoker_info formatted with the sender's nickname.
            if (message.getContentType() >= 1200) {
                // 通知消息
                tvTimeNotice.setText(message.getNotificationElem().getDefaultTips());
            } else {
                tvTimeNotice.setText(String.format(itemView.getContext().getString(R.string.revoker_info), message.getSenderNickname()));
            }
        }

        @Override
        void bindLeft(View view, Message message) {

        }

        @Override
        void bindRight(View view, Message message) {

        }

        @Override
        int getLeftInflatedId() {
            return 0;
        }

        @Override
        int getRightInflatedId() {
            return 0;
        }
    }

    // 合并转发、转发会话记录
    public static class MergeView extends MsgViewHolder {

        public MergeView(ViewGroup parent) {
            super(parent);
        }

        private View.OnClickListener clickJumpDetail = v -> {
        };

        @Override
        void bindLeft(View view, Message message) {
            SendStateView sendFailure = view.findViewById(R.id.sendState);
            sendFailure.setSendState(message.getStatus());

            // The title comes from the merge element. Up to two abstract entries fill the history
            // lines under it.
            MergeElem mergeElem = message.getMergeElem();
            TextView tvContent = view.findViewById(R.id.content);
            tvContent.setText(mergeElem.getTitle());

            TextView tvHistory1 = view.findViewById(R.id.history11);
            TextView tvHistory2 = view.findViewById(R.id.history12);

            LinearLayout contentLy = view.findViewById(R.id.contentLy);
            // When the abstract list has fewer than two entries, the index error is caught. With
            // one entry only the first line is updated, and the second is left empty.
            try {
                tvHistory2.setText("");
                tvHistory1.setText(mergeElem.getAbstractList().get(0));
                tvHistory2.setText(mergeElem.getAbstractList().get(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentLy.setOnClickListener(clickJumpDetail);

        }

        /**
         * Mirrors bindLeft, using the right layout's ids with the 2 suffix (content2, history21,
         * history22, contentLy2).
         */
        @Override
        void bindRight(View view, Message message) {
            SendStateView sendFailure = view.findViewById(R.id.sendState2);
            sendFailure.setSendState(message.getStatus());
            MergeElem mergeElem = message.getMergeElem();
            TextView tvContent = view.findViewById(R.id.content2);
            tvContent.setText(mergeElem.getTitle());

            TextView tvHistory1 = view.findViewById(R.id.history21);
            TextView tvHistory2 = view.findViewById(R.id.history22);
            LinearLayout contentLy2 = view.findViewById(R.id.contentLy2);
            try {
                tvHistory2.setText("");
                tvHistory1.setText(mergeElem.getAbstractList().get(0));
                tvHistory2.setText(mergeElem.getAbstractList().get(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentLy2.setOnClickListener(clickJumpDetail);
        }

        @Override
        int getLeftInflatedId() {
            return R.layout.layout_msg_merge_left;
        }

        @Override
        int getRightInflatedId() {
            return R.layout.layout_msg_merge_right;
        }
    }

    // 自定义消息
    public static class CustomizeView extends MsgViewHolder {

        public CustomizeView(ViewGroup parent) {
            super(parent);
        }

        /**
         * The custom data string is decoded with Gson into ResultCustomize.Type, and its type
         * string selects the text for the notice line. Only GetFeedback data with images runs the
         * base side binding, which builds an image card. Row visibility then follows the
         * is_ui_display flag. If data is empty, nothing after the first steps changes.
         */
        @Override
        @SuppressLint({"SetTextI18n", "StringFormatInvalid"})
        public void bindData(Message message, int position) {
            try {
                TextView tvTimeNotice = itemView.findViewById(R.id.notice);
                LinearLayout root = itemView.findViewById(R.id.root);
                // The left half is hidden first, because a recycled holder may still show a card
                // from an earlier GetFeedback. Setting GONE on a ViewStub does not inflate it.
                super.left.setVisibility(View.GONE);
                tvTimeNotice.setVisibility(View.VISIBLE);
                // This text may be replaced below when data is present and displayed.
                if (message.getContentType() >= 1200) {
                    // 通知消息
                    tvTimeNotice.setText(message.getNotificationElem().getDefaultTips());
                }
                Gson gson = new Gson();
                String data = message.getCustomElem().getData();
                if (!TextUtils.isEmpty(data)) {
                    // Each branch re-reads the content as a LinkedTreeMap, which is the map Gson
                    // produces for a JSON object read without a concrete type. A missing key makes
                    // toString throw, and the outer catch logs it.
                    ResultCustomize.Type customizeData = gson.fromJson(data, ResultCustomize.Type.class);
                    String content = null;
                    // AssignAgentV2 reads content.nickname, ChangeGroupAgentV2 reads
                    // content.to.nickname, and CloseSessionV2 reads content.op_user.nickname.
                    // Greet and GetFeedback read content.msg. An unlisted type leaves content
                    // null, and TextView shows null as empty text.
                    if ("AssignAgentV2".equals(customizeData.getType())) {
                        LinkedTreeMap treeMap1 = (LinkedTreeMap) gson.fromJson(data, ResultCustomize.Type.class).getContent();
                        String nextAgent = treeMap1.get("nickname").toString();
                        content = String.format(itemView.getContext().getString(R.string.customer_service_has_joined), nextAgent);
                    } else if ("ChangeGroupAgentV2".equals(customizeData.getType())) {
                        LinkedTreeMap treeMap1 = (LinkedTreeMap) gson.fromJson(data, ResultCustomize.Type.class).getContent();
                        LinkedTreeMap to = (LinkedTreeMap) treeMap1.get("to");
                        String newAgent = to.get("nickname").toString();
                        content = String.format(itemView.getContext().getString(R.string.customer_service_has_joined), newAgent);
                    } else if ("GetFeedback".equals(customizeData.getType())) {
                        LinkedTreeMap treeMap1 = (LinkedTreeMap) gson.fromJson(data, ResultCustomize.Type.class).getContent();
                        content = treeMap1.get("msg").toString();
                        LinkedTreeMap images = (LinkedTreeMap) gson.fromJson(data, ResultCustomize.Type.class).getContent();
                        if (images.get("images") != null) {
                            // This runs the normal side selection. For someone else's message, it
                            // inflates the custom left layout, calls bindLeft to build the image
                            // card, and then calls unite.
                            super.bindData(message, position);
                        }
                    } else if ("CloseSessionV2".equals(customizeData.getType())) {
                        LinkedTreeMap treeMap1 = (LinkedTreeMap) gson.fromJson(data, ResultCustomize.Type.class).getContent();
                        LinkedTreeMap to = (LinkedTreeMap) treeMap1.get("op_user");
                        String newAgent = to.get("nickname").toString();
                        content = String.format(itemView.getContext().getString(R.string.customer_service_has_closed), newAgent);
                    } else if ("Greet".equals(customizeData.getType())) {
                        LinkedTreeMap treeMap1 = (LinkedTreeMap) gson.fromJson(data, ResultCustomize.Type.class).getContent();
                        content = treeMap1.get("msg").toString();
                    }
                    // This runs after any super.bindData call. So when is_ui_display is true, the
                    // notice line ends up showing content, not the time text unite wrote.
                    if (customizeData.isIs_ui_display()) {
                        tvTimeNotice.setText(content);
                        root.setVisibility(View.VISIBLE);
                    } else {
                        root.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // The exception is logged at info level under the "MessageViewHolder" tag. Views
                // already changed keep their new state.
                Log.i("MessageViewHolder", e.toString());
            }
        }

        /**
         * Builds the GetFeedback card: the message text at the top or bottom, and one rounded
         * image per listed URL, sized from the cached bitmap. Other custom types leave the
         * inflated views untouched apart from name, avatar and send state.
         */
        @Override
        void bindLeft(View view, Message message) {
            Gson gson = new Gson();
            TextView tvName = view.findViewById(R.id.nickName);
            TextView tvContentTop = view.findViewById(R.id.content_txt_top);
            TextView tvContentBottom = view.findViewById(R.id.content_txt_bottom);
            AvatarImage imgAvatar = view.findViewById(R.id.avatar);
            SendStateView sendFailure = view.findViewById(R.id.sendState);
            LinearLayout ll_iv = view.findViewById(R.id.ll_iv);
            tvName.setVisibility(View.INVISIBLE);
            tvName.setText(message.getSenderNickname());
            imgAvatar.load(message.getSenderFaceUrl());
            sendFailure.setSendState(message.getStatus());
            String data = message.getCustomElem().getData();
            if (!TextUtils.isEmpty(data)) {
                ResultCustomize.Type customizeData = gson.fromJson(data, ResultCustomize.Type.class);
                if ("GetFeedback".equals(customizeData.getType())) {
                    LinkedTreeMap treeMap = (LinkedTreeMap) gson.fromJson(data, ResultCustomize.Type.class).getContent();
                    // The same text goes into both text views. The layout.text_position value
                    // below decides which one is visible.
                    String content = treeMap.get("msg").toString();
                    tvContentTop.setText(content);
                    tvContentBottom.setText(content);
                    LinkedTreeMap images = (LinkedTreeMap) gson.fromJson(data, ResultCustomize.Type.class).getContent();
                    if (images.get("images") != null) {
                        List<LinkedTreeMap> treeMap1 = (List<LinkedTreeMap>) images.get("images");
                        // Old images are removed first, because a recycled holder may still
                        // contain images from an earlier binding.
                        ll_iv.removeAllViews();
                        //循环添加图片
                        for (LinkedTreeMap linkedTreeMap : treeMap1) {
                            String url = linkedTreeMap.get("url").toString();
                            if (!TextUtils.isEmpty(url)) {
                                //文件路径准备好，可以设置图片。
                                RoundImageView roundImageView = (RoundImageView) LayoutInflater.from(view.getContext()).inflate(R.layout.layout_msg_img_customze_left_img, null);
                                // Inflating with a null root leaves the view without layout
                                // params. addView then gives it LinearLayout defaults, which is
                                // why the size changes and the LinearLayout.LayoutParams cast for
                                // the bottom margin work only after this call.
                                ll_iv.addView(roundImageView);

                                //获取图片文件。
                                Bitmap bitmap = CacheDiskUtils.getInstance().getBitmap(url);
                                // On a cache miss no size is set and no image is loaded. The view
                                // keeps the default params and its layout's own content, but it
                                // still gets the 8dp bottom margin and the preview click.
                                if (bitmap != null) {
                                    int w = SizeUtils.dp2px(86f);//宽
                                    int h = SizeUtils.dp2px(260f);//高
                                    // Portrait images have their height fixed at h and their width
                                    // scaled by the same ratio, but never below w. A bitmap
                                    // shorter than h keeps its own size. Taking SizeUtils.dp2px(86f) as 86
                                    // and SizeUtils.dp2px(260f) as 260, a 400x1000 bitmap gives a ratio of
                                    // 1000/260 ≈ 3.85 and a widthShow of 104, so it shows at
                                    // 104x260. A 100x200 bitmap stays 100x200.
                                    if (bitmap.getHeight() > bitmap.getWidth()) {
                                        //竖着的img
                                        double bsOfh = (double) bitmap.getHeight() / h;
                                        int widthShow = (int) (bitmap.getWidth() / bsOfh);
                                        w = widthShow > w ? widthShow : w;
                                        if (h > bitmap.getHeight()) {
                                            w = bitmap.getWidth();
                                            h = bitmap.getHeight();
                                        }
                                        roundImageView.getLayoutParams().height = h;
                                        roundImageView.getLayoutParams().width = w;
                                    } else if (bitmap.getHeight() < bitmap.getWidth()) {
                                        //横着的img
                                        w = SizeUtils.dp2px(260f);
                                        h = SizeUtils.dp2px(86f);
                                        // Landscape images get their width fixed at 260dp and
                                        // their height scaled by the same ratio, but never below
                                        // 86dp. Treating the dp values as 260 and 86, a 1000x400
                                        // bitmap gives a ratio of about 3.85 and a height of 104,
                                        // so it shows at 260x104. A 200x100 bitmap is narrower
                                        // than 260 and keeps its own size.
                                        double bsOfw = (double) bitmap.getWidth() / w;
                                        int heightShow = (int) (bitmap.getHeight() / bsOfw);
                                        h = heightShow > h ? heightShow : h;
                                        if (w > bitmap.getWidth()) {
                                            w = bitmap.getWidth();
                                            h = bitmap.getHeight();
                                        }
                                        roundImageView.getLayoutParams().height = h;
                                        roundImageView.getLayoutParams().width = w;
                                    } else {
                                        //正方形img
                                        w = SizeUtils.dp2px(260f);
                                        h = SizeUtils.dp2px(260f);
                                        // Square images show at 260dp by 260dp, unless they are
                                        // smaller than that. In that case their own size is used,
                                        // so a 150x150 bitmap stays 150x150.
                                        if (h > bitmap.getHeight()) {
                                            w = bitmap.getWidth();
                                            h = bitmap.getHeight();
                                        }
                                        roundImageView.getLayoutParams().height = h;
                                        roundImageView.getLayoutParams().width = w;
                                    }
                                    // Glide receives the already-decoded bitmap from the disk
                                    // cache, not the URL.
                                    Glide.with(view.getContext()).load(bitmap).error(R.mipmap.ic_chat_photo).into(roundImageView);

                                }
                                ((LinearLayout.LayoutParams) roundImageView.getLayoutParams()).bottomMargin = SizeUtils.dp2px(8f);
                                toPreview(roundImageView, url);


                            }
                        }
                    }
                    // Only a layout.text_position of "bottom" shows the bottom text. Any other
                    // value, or a missing layout or position, shows the top text.
                    if (images.get("layout") != null && ((LinkedTreeMap) images.get("layout")).get("text_position") != null) {
                        String position = ((LinkedTreeMap) images.get("layout")).get("text_position").toString();
                        if ("bottom".equals(position)) {
                            tvContentBottom.setVisibility(View.VISIBLE);
                            tvContentTop.setVisibility(View.GONE);
                        } else {
                            tvContentTop.setVisibility(View.VISIBLE);
                            tvContentBottom.setVisibility(View.GONE);
                        }
                    } else {
                        tvContentTop.setVisibility(View.VISIBLE);
                        tvContentBottom.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        void bindRight(View view, Message message) {

        }

        @Override
        int getLeftInflatedId() {
            return R.layout.layout_msg_img_customze_left;
        }

        @Override
        int getRightInflatedId() {
            return 0;
        }

        /**
         * Same preview launch as IMGView's, with media_url and file_type 0. It is redefined here
         * because this class extends MsgViewHolder, not IMGView.
         */
        void toPreview(View v, String path) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.getContext().startActivity(new Intent(view.getContext(), cn.sylato.activity.feedback.PreviewActivity.class)
                            .putExtra("media_url", path)
                            .putExtra("file_type", 0));
                }
            });
        }
    }
}
