/*
 * Each show method inflates a layout, passes it to create, which wraps it in a transparent dialog
 * and stores it as the latest dialog, wires the buttons to the callback, then shows it. The text
 * entry dialogs all go through showEditDialog: ok reads both fields trimmed and hands them to an
 * EditAction, which decides whether to refuse, keep the dialog open or close it. The camera choice
 * also keeps its own dialog and adapter, so updateChoseListDialog can redraw it later. getInstance
 * gives the one shared object, so every caller sees the same latest dialog.
 */
package cn.sylato.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

import camera.CameraDevice;
import cn.sylato.UBell.R;
import cn.sylato.bean.DeviceInfo;

/**
 * The app's small dialogs: tips, yes/no, text entry (account, passwords, hotspot), the choice of a
 * camera found over BLE, the SD card of a camera and the notification prompt. The dialog shown
 * last is kept and returned by getDialog, so callers can close it or update its views.
 */
public class DialogUtil {
    /**
     * Created on the first getInstance call; getInstance is synchronized, so two threads get one
     * instance.
     */
    private static DialogUtil instance;
    /**
     * The dialog last made by create; each new dialog replaces it, even while an earlier one is
     * still showing.
     */
    private Dialog dialog;
    /**
     * The camera choice dialog and adapter are kept apart from dialog, because any other dialog
     * opened later replaces that field.
     */
    private Dialog choseListDialog;
    private BaseAdapter choseListAdapter;

    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /** Buttons of a dialog: ok/commit, cancel, and entered text. */
    public interface DialogCallback {
        void commit();

        void cancel();

        void commit(String text);
    }

    /** The camera choice: the item picked, then ok (commit) or cancel. */
    public interface DialogChooseUidscallback {
        void cancel();

        void chooseItem(int position);

        void commit();
    }

    /** A password change: the old and the new password. */
    public interface PasswordDialogCallback {
        void cancel();

        void commit();

        void commit(String oldPassword, String newPassword);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Adds 0.5 before the cast, rounding half up: 10 dp at density 2.75 gives 27.5, then 28.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the system's display density, not a Context: 30 px at density 3 gives 10.5, cast to 10.
     */
    public static int px2dip(float pxValue) {
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A spinner with msg that the back key closes; it is returned unshown, the caller shows it.
     */
    public ProgressDialog showProgressDialog(Context context, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    /**
     * Touching outside does not close these dialogs unless a caller turns it on, as daylightDialog
     * does.
     */
    private Dialog create(Context context, View contentView) {
        Dialog d = new Dialog(context, R.style.Theme_Transparent);
        d.setCanceledOnTouchOutside(false);
        d.setContentView(contentView);
        dialog = d;
        return d;
    }

    /**
     * Every layout passed here needs a text_title view; an empty or null title hides it.
     */
    private static void setTitle(View contentView, String title) {
        TextView titleView = (TextView) contentView.findViewById(R.id.text_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
    }

    /**
     * Title and message (either may be null): ok calls commit(), cancel calls cancel().
     */
    public void showYesOrNoDialog(Context context, String title, String msg, final DialogCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_comfirm, null);
        final Dialog d = create(context, contentView);
        setTitle(contentView, title);
        // The confirm layout has three text lines; only the third one is used, for msg.
        contentView.findViewById(R.id.comfirm_del_device_content).setVisibility(View.GONE);
        contentView.findViewById(R.id.comfirm_del_device_content2).setVisibility(View.GONE);
        TextView content = (TextView) contentView.findViewById(R.id.comfirm_del_device_content3);
        if (TextUtils.isEmpty(msg)) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(msg);
        }
        contentView.findViewById(R.id.comfirm_del_device_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; a null callback just closes
                // it.
                d.dismiss();
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
        contentView.findViewById(R.id.comfirm_del_device_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (callback != null) {
                    callback.commit();
                }
            }
        });
        d.show();
    }

    public void showTextTipDialog(Context context, String text, String btnText, DialogCallback callback) {
        showAdvancedTextTipDialog(context, text, btnText, callback, 0, 0);
    }

    /**
     * A text with one button; the button closes the dialog and calls cancel(). A textColor or
     * gravity of 0 keeps the default.
     */
    public void showAdvancedTextTipDialog(Context context, String text, String btnText, final DialogCallback callback, int textColor, int gravity) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_text_tip, null);
        final Dialog d = create(context, contentView);
        // The back key cannot close this one; only the button closes it.
        d.setCancelable(false);
        TextView textView = (TextView) contentView.findViewById(R.id.text_title);
        textView.setText(text);
        // Zero means keep the layout's value, so transparent black, whose value is 0, cannot be
        // set as the color.
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        if (gravity != 0) {
            textView.setGravity(gravity);
        }
        TextView button = (TextView) contentView.findViewById(R.id.cancel_btn);
        // A null btnText keeps the button's text from the layout.
        if (btnText != null) {
            button.setText(btnText);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
        d.show();
    }

    /**
     * The ok behaviour of a text entry dialog: it gets the dialog and both trimmed texts and
     * closes the dialog itself when the input is accepted.
     */
    private interface EditAction {
        void onOk(Dialog d, String text1, String text2);
    }

    /**
     * The text entry dialog: edit_view with hint1/text1, edit_view2 shown when hint2 is not null.
     * Cancel closes it and calls cancel() on callback (if any).
     */
    private Dialog showEditDialog(Context context, String title, String hint1, String text1, int inputType1,
                                  String hint2, String text2, final DialogCallback cancelCallback, final EditAction action) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_util_edit, null);
        final Dialog d = create(context, contentView);
        setTitle(contentView, title);
        final EditText edit1 = (EditText) contentView.findViewById(R.id.edit_view);
        final EditText edit2 = (EditText) contentView.findViewById(R.id.edit_view2);
        edit1.setHint(hint1);
        edit1.setInputType(inputType1);
        if (text1 != null) {
            edit1.setText(text1);
            // Puts the cursor after the prefilled text.
            edit1.setSelection(edit1.getText().length());
        }
        // The second field shows only when hint2 is given; ok still reads it when hidden, so text2
        // is then whatever the layout holds.
        if (hint2 != null) {
            edit2.setVisibility(View.VISIBLE);
            edit2.setHint(hint2);
            if (text2 != null) {
                edit2.setText(text2);
            }
        }
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() also fires an OnCancelListener, as
                // showNamePwdDialog's password branch uses; the back key takes the same path.
                d.cancel();
                if (cancelCallback != null) {
                    cancelCallback.cancel();
                }
            }
        });
        contentView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ok never closes the dialog here; that is left to each EditAction.
                action.onOk(d, edit1.getText().toString().trim(), edit2.getText().toString().trim());
            }
        });
        d.show();
        return d;
    }

    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    /**
     * The password variation masks the typed characters.
     */
    private static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    /**
     * Asks for an e-mail or phone number (text prefills it): ok passes the text to commit(String)
     * and leaves the dialog open, the caller closes the returned dialog once the text is valid.
     */
    public Dialog showEditVcsTipDialog(Context context, String tip, String text, final DialogCallback callback) {
        return showEditDialog(context, tip, context.getString(R.string.dialog_hint_email_phone), text, TEXT,
                null, null, callback, new EditAction() {
                    @Override
                    public void onOk(Dialog d, String text1, String text2) {
                        // Any text, even empty, is passed on; the caller must close the dialog
                        // itself.
                        callback.commit(text1);
                    }
                });
    }

    /**
     * Asks for the lock password: ok closes the dialog and passes it to commit(String); an empty
     * password is refused.
     */
    public void showLockPwdEditTipDialog(Context context, String title, final DialogCallback callback) {
        showEditDialog(context, title, context.getString(R.string.dialog_hint_password), null, PASSWORD,
                null, null, callback, new EditAction() {
                    @Override
                    public void onOk(Dialog d, String text1, String text2) {
                        // An empty or all-space password shows a toast and leaves the dialog open.
                        if (TextUtils.isEmpty(text1)) {
                            ToastUtils.showShort(R.string.password_null);
                            return;
                        }
                        d.dismiss();
                        callback.commit(text1);
                    }
                });
    }

    /**
     * Edits the camera hotspot's name and password: ok closes the dialog and passes "name,password"
     * to commit(String); an empty name is refused.
     */
    public void showApInfoDialog(Context context, String ssid, String password, final DialogCallback callback) {
        showEditDialog(context, context.getString(R.string.dialog_ap_title), context.getString(R.string.dialog_hint_ap_name), ssid, TEXT,
                context.getString(R.string.dialog_hint_password), password, callback, new EditAction() {
                    @Override
                    public void onOk(Dialog d, String text1, String text2) {
                        if (TextUtils.isEmpty(text1)) {
                            ToastUtils.showShort(R.string.add_input_name);
                            return;
                        }
                        d.dismiss();
                        // Name "Cam1" with password "abc" gives "Cam1,abc"; an empty password
                        // gives "Cam1,".
                        callback.commit(text1 + "," + text2);
                    }
                });
    }

    /**
     * With editName: the camera's name (prefilled) and an optional new view password; ok passes
     * the name to nameCallback.commit(String) and a filled-in password to
     * viewPasswordCallback.commit(String). Without editName: the old and new lock password, passed
     * to passwordCallback.commit(old, new).
     */
    public void showNamePwdDialog(Context context, String name, boolean editName, final DialogCallback nameCallback,
                                  final DialogCallback viewPasswordCallback, final PasswordDialogCallback passwordCallback) {
        if (editName) {
            // Cancel calls nameCallback.cancel(); an empty name is still committed.
            showEditDialog(context, context.getString(R.string.dialog_hint_device_name), context.getString(R.string.dialog_hint_device_name), name, TEXT,
                    context.getString(R.string.dialog_hint_view_password), null, nameCallback, new EditAction() {
                        @Override
                        public void onOk(Dialog d, String text1, String text2) {
                            d.dismiss();
                            nameCallback.commit(text1);
                            if (!TextUtils.isEmpty(text2)) {
                                // An empty view password field sends nothing to
                                // viewPasswordCallback.
                                viewPasswordCallback.commit(text2);
                            }
                        }
                    });
        } else {
            // No cancel callback is passed, so cancel reaches passwordCallback through the
            // OnCancelListener below. Only the new password is checked for emptiness.
            Dialog d = showEditDialog(context, context.getString(R.string.setting_lock_pwd), context.getString(R.string.dialog_hint_old_password), null, PASSWORD,
                    context.getString(R.string.dialog_hint_new_password), null, null, new EditAction() {
                        @Override
                        public void onOk(Dialog d, String text1, String text2) {
                            if (TextUtils.isEmpty(text2)) {
                                ToastUtils.showShort(R.string.password_null);
                                return;
                            }
                            d.dismiss();
                            passwordCallback.commit(text1, text2);
                        }
                    });
            // Fires for the cancel button and the back key, since both cancel the dialog.
            d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    passwordCallback.cancel();
                }
            });
        }
    }

    /**
     * Sets a password for the account (entered twice): an empty password calls cancel(), two
     * different ones call commit(), otherwise the dialog closes and commit(String) gets it.
     */
    public void showLinkAuthAccount(Context context, String account, final DialogCallback callback) {
        // Its cancel button only closes the dialog and calls nothing.
        showEditDialog(context, context.getString(R.string.dialog_link_title, account), context.getString(R.string.dialog_hint_password), null, PASSWORD,
                context.getString(R.string.dialog_hint_confirm_password), null, null, new EditAction() {
                    @Override
                    public void onOk(Dialog d, String text1, String text2) {
                        // The first two outcomes leave the dialog open: "" calls cancel(), and
                        // "abc" with "abd" calls commit().
                        if (TextUtils.isEmpty(text1)) {
                            callback.cancel();
                        } else if (!text1.equals(text2)) {
                            callback.commit();
                        } else {
                            d.dismiss();
                            callback.commit(text1);
                        }
                    }
                });
    }

    /**
     * The notification prompt: "go to settings" calls commit(), "don't remind me" commit(""),
     * the cancel button (cancelText) cancel(); each closes the dialog.
     */
    public void showNotificationDialog(Context context, String title, String msg, String cancelText, final DialogCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_util_notify, null);
        final Dialog d = create(context, contentView);
        setTitle(contentView, title);
        ((TextView) contentView.findViewById(R.id.text_content)).setText(msg);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel_btn);
        cancel.setText(cancelText);
        contentView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                // callback is called without a null check, so it must not be null here or on the
                // other two buttons.
                callback.commit();
            }
        });
        contentView.findViewById(R.id.ignore_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                callback.commit("");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                callback.cancel();
            }
        });
        d.show();
    }

    /**
     * Asks whether daylight saving time applies: commit("1") for yes, commit("0") for no.
     */
    public void daylightDialog(Context context, final DialogCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_comfirm, null);
        final Dialog d = create(context, contentView);
        // A touch outside closes this dialog without calling the callback.
        d.setCanceledOnTouchOutside(true);
        setTitle(contentView, context.getString(R.string.dialog_daylight_title));
        contentView.findViewById(R.id.comfirm_del_device_content).setVisibility(View.GONE);
        contentView.findViewById(R.id.comfirm_del_device_content2).setVisibility(View.GONE);
        contentView.findViewById(R.id.comfirm_del_device_content3).setVisibility(View.GONE);
        TextView no = (TextView) contentView.findViewById(R.id.comfirm_del_device_cancel);
        TextView yes = (TextView) contentView.findViewById(R.id.comfirm_del_device_comfirm);
        no.setText(R.string.dialog_no);
        yes.setText(R.string.yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                callback.commit("0");
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                callback.commit("1");
            }
        });
        d.show();
    }

    /**
     * The camera's SD card: total and free space (sizes in MB, shown in GB; free as a percentage
     * when sdMemoryDisplay is 1). Format sends the format request to the camera and calls
     * commit(); the dialog stays open so the caller can refresh the sizes in it when the camera
     * answers. Closing it calls cancel().
     */
    public void showSDInfoDialog(Context context, final CameraDevice cameraDevice, int providerCloud, String title,
                                 int totalSize, int freeSize, int ipFirstOctet, int videoToSd, int sdMemoryDisplay,
                                 DeviceInfo deviceInfo, final DialogCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_util_sd, null);
        final Dialog d = create(context, contentView);
        d.setCancelable(true);
        setTitle(contentView, title);
        TextView totalTv = (TextView) contentView.findViewById(R.id.setting_devicetotal_tv);
        TextView freeTv = (TextView) contentView.findViewById(R.id.setting_devicefree_tv);
        TextView formatTv = (TextView) contentView.findViewById(R.id.ok_btn);
        // A card counts only with a positive total size and, when deviceInfo is given, a nonzero
        // TfCardIn. A total of 0 shows the no-card text and hides format.
        boolean hasCard = totalSize > 0 && (deviceInfo == null || deviceInfo.TfCardIn != 0);
        if (!hasCard) {
            totalTv.setText(R.string.tf_card_without);
            freeTv.setText("");
            formatTv.setVisibility(View.GONE);
        } else if (sdMemoryDisplay == 1) {
            totalTv.setText("100%");
            // Truncated: 7400 MB free of 29800 MB is 24.83, shown as 24%.
            freeTv.setText((int) ((double) freeSize / totalSize * 100.0) + "%");
        } else {
            // 29800 MB shows as "29.10 GB". Locale.US keeps a dot as the decimal mark.
            totalTv.setText(String.format(Locale.US, "%.2f GB", totalSize / 1024.0f));
            freeTv.setText(String.format(Locale.US, "%.2f GB", freeSize / 1024.0f));
        }
        formatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cameraDevice must not be null; the dialog stays open after the request is sent.
                cameraDevice.commander.sendFormatSd();
                callback.commit();
            }
        });
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() here, like the back key, reaches callback.cancel() through the listener
                // below.
                d.cancel();
            }
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callback.cancel();
            }
        });
        d.show();
    }

    /**
     * The cameras found nearby (picture and UID), selected marked: a tap picks one
     * (chooseItem), ok calls commit(), cancel cancel(). The list is the caller's, so cameras it
     * adds later show after updateChoseListDialog.
     */
    public void showChoseListDialog(final Context context, final List<CameraDevice> devices, int selected, String tip,
                                    final DialogChooseUidscallback callback) {
        // A camera choice that is still open is closed first, so only one is shown at a time.
        if (choseListDialog != null && choseListDialog.isShowing()) {
            choseListDialog.dismiss();
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_util_list, null);
        final Dialog d = create(context, contentView);
        choseListDialog = d;
        setTitle(contentView, tip);
        // A one-element array lets the listeners change the choice. A selected value that matches
        // no row, such as -1, checks no radio button.
        final int[] chosen = {selected};
        final ListView listView = (ListView) contentView.findViewById(R.id.list_view);
        // Reads the caller's devices list on each call, so cameras it adds appear on the next
        // redraw.
        choseListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return devices.size();
            }

            @Override
            public Object getItem(int position) {
                return devices.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, inflated against the list so their layout parameters
                // apply.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(R.layout.dialog_util_list_item, parent, false);
                CameraDevice device = devices.get(position);
                ((TextView) view.findViewById(R.id.item_name)).setText(device.getUid());
                ((RadioButton) view.findViewById(R.id.item_check)).setChecked(position == chosen[0]);
                ImageView img = (ImageView) view.findViewById(R.id.item_img);
                if (!TextUtils.isEmpty(device.info.imgUrl)) {
                    // Glide.with(img) ties the load to the row's view.
                    Glide.with(img).load(device.info.imgUrl).into(img);
                } else {
                    img.setImageResource(R.mipmap.home_icon);
                }
                return view;
            }
        };
        listView.setAdapter(choseListAdapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The new choice is stored before the redraw, so the radio buttons move at once,
                // and only then is chooseItem called.
                chosen[0] = position;
                choseListAdapter.notifyDataSetChanged();
                callback.chooseItem(position);
            }
        });
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                callback.cancel();
            }
        });
        contentView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                callback.commit();
            }
        });
        d.show();
    }

    /**
     * Redraws the open camera choice (a camera was added to the list or its picture arrived).
     */
    public void updateChoseListDialog(Context context, CameraDevice device) {
        // The fields are copied to locals, so the posted redraw uses this adapter even if a new
        // choice dialog replaces it.
        final Dialog d = choseListDialog;
        final BaseAdapter adapter = choseListAdapter;
        // Does nothing unless a camera choice is showing and has a window.
        if (d == null || adapter == null || !d.isShowing() || d.getWindow() == null) {
            return;
        }
        // Posting to the decor view runs the redraw on the UI thread, so this method may be called
        // from any thread.
        d.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
