/*
 * Builds and shows the app's modal dialogs from one shared instance. Each show method inflates a
 * layout into a new Dialog, fills its views from the arguments, wires buttons that dismiss the
 * dialog and then call a caller-supplied callback interface or click listener, and shows it. Most
 * show methods store the new Dialog in the shared dialog field, so getDialog and dismiss2 reach
 * whichever of those was shown last. The calendar and time-range pickers use their own dialog
 * fields and keep their working values in instance fields that listeners update until OK is
 * pressed. Android requires dialogs to be built and shown on the UI thread, and
 * showLoginFailDialog posts itself there through runOnUiThread.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.MainActivity;
import cn.sylato.base.Constants;
import cn.sylato.mv.utils.UbiaAppUtils;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.DateUtil;

import com.blankj.utilcode.util.LogUtils;
import com.haibin.calendarview.CalendarView;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

import calendar.DateBean;

/**
 * getInstance hands out one lazily created instance, so state such as the shared dialog, the month
 * offset and the picker values is seen by every caller.
 */
public class DialogManager {
	PopupWindow popupWindow = null;
	/**
	 * Holds the dialog from the most recent show call that assigns it. Each such call overwrites
	 * it, so an earlier dialog stays on screen but can no longer be reached through this field.
	 */
	public Dialog dialog;

	static DialogManager instance;
	/**
	 * Replaced by each showCalendarDialog call and never cleared, so it may point at the picker of
	 * a dialog that was already dismissed.
	 */
	public CalendarView calendarView;

	/**
	 * The method-level lock already serializes callers, so the inner check also runs under a lock.
	 * The first call creates the instance and every later call returns that same object.
	 */
	public static synchronized DialogManager getInstance() {
		if (instance == null) {
			synchronized (DialogManager.class) {
				if (instance == null) {
					instance = new DialogManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Shows the remaining flow and the start and end dates. The recharge button dismisses the
	 * dialog and then calls callback.commit. The OK button only dismisses.
	 */
	public void showFlowRechargeDialog(Context context, String leftflow, String starttime, String endtime,boolean isShow, final FlowRechargeCallback callback) {
		dialog = new Dialog(context, R.style.Theme_Transparent);
		// The listeners capture this local rather than the shared field, so they still close this
		// dialog after a later show call replaces the field.
		final Dialog flowDialog = dialog;
		LayoutInflater inflater = dialog.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.dialog_flow_2_tip, null);
		dialog.setCanceledOnTouchOutside(false);

		TextView starttimeTv = (TextView) contentView.findViewById(R.id.start_date_tv);
		starttimeTv.setText(starttime);
		TextView tvEnddate = (TextView) contentView.findViewById(R.id.end_date_tv);
		tvEnddate.setText(endtime);
		TextView tvflow = (TextView)contentView.findViewById(R.id.left_flow_tv);
		tvflow.setText(leftflow);

		TextView okTv = (TextView) contentView.findViewById(R.id.flow_ok_tv);
		TextView rechargeTv = (TextView) contentView.findViewById(R.id.flow_recharge_tv);
		// When isShow is false, the recharge button and its separator are both hidden, leaving
		// only OK.
		if(!isShow)
		{
			rechargeTv.setVisibility(View.GONE);
			contentView.findViewById(R.id.separator).setVisibility(View.GONE);
		}
		okTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flowDialog.dismiss();
			}
		});
		rechargeTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismisses before calling commit, so the callback runs with this dialog already
				// closing.
				flowDialog.dismiss();
				callback.commit();
			}
		});
		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * Shows the same flow and date values as the recharge dialog, but with a single close button
	 * and no callback.
	 */
	public void showFlowTipDialog(Context context, String leftflow, String starttime, String endtime) {
		dialog = new Dialog(context, R.style.Theme_Transparent);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.dialog_flow_tip, null);
		dialog.setCanceledOnTouchOutside(false);

		TextView starttimeTv = (TextView) contentView.findViewById(R.id.start_date_tv);
		starttimeTv.setText(starttime);
		TextView tvEnddate = (TextView) contentView.findViewById(R.id.end_date_tv);
		tvEnddate.setText(endtime);
		TextView tvflow = (TextView)contentView.findViewById(R.id.left_flow_tv);
		tvflow.setText(leftflow);

		TextView okTv = (TextView) contentView.findViewById(R.id.cancel_btn);

		okTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the shared field at click time, so it dismisses whatever dialog the field
				// holds when the button is pressed.
				dialog.dismiss();
			}
		});
		dialog.setContentView(contentView);
		dialog.show();
	}


	/**
	 * Offers a permission request. Cancel calls callback.cancel and then stores the "deny"
	 * checkbox state under Constants.PERMISSIONDENY. OK dismisses the dialog and then calls commit
	 * when callback is non-null.
	 */
	public void showPermissionDialog(Context context, final PermissionCallback callback) {
		//弹出授权提示框
		ActivityHelper helper = new ActivityHelper(context);
		// If any dialog held in the shared field is still showing, the request is dropped with no
		// callback, so repeated calls cannot stack permission dialogs.
		if(dialog!=null && dialog.isShowing()) {
			return;
		}
		LogUtils.dTag("ray..","showPriTipDialog="+dialog);
		if(dialog!=null){
			LogUtils.dTag("ray..","showPriTipDialog="+dialog.isShowing());
		}
		dialog = new Dialog(context, R.style.Theme_Transparent);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.dialog_permission, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView cancel_tv = (TextView) contentView.findViewById(R.id.cancel_btn);
		TextView ok_tv = (TextView) contentView.findViewById(R.id.ok_btn);
		final CheckBox deny_cb = (CheckBox) contentView.findViewById(R.id.deny_cb);
		cancel_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.cancel();
				// callback.cancel runs before the checkbox value is saved.
				helper.saveConfig(Constants.PERMISSIONDENY, deny_cb.isChecked());
				dialog.dismiss();
			}
		});
		ok_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(null!=callback)
				callback.commit();
			}
		});
		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * Uses a local dialog that is never stored in the shared field, so getDialog, dismiss2 and the
	 * showing-check in showPermissionDialog do not see it. The body text is built from five
	 * strings. The two titles are clickable and report their URL through commit(String) while the
	 * dialog stays open.
	 */
	public void showPrivacyDialog(Context context, final PrivacyCallback callback) throws Exception {
		final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.dialog_private, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView cancel_tv = (TextView) contentView.findViewById(R.id.cancel_btn);
		TextView ok_tv = (TextView) contentView.findViewById(R.id.ok_btn);
		// This text view id comes from a different R class than the other ids looked up in this
		// layout.
		TextView register_protocol_content = (TextView) contentView.findViewById(cn.sylato.mvvm.R.id.text);

		SpannableString register_protocol_content1 = new SpannableString(context.getString(R.string.protocol_tip_head));
		// The title is wrapped in 《 》 before the span is set, so the brackets are part of the
		// clickable text.
		SpannableString register_protocol_title_1 = new SpannableString("《"+context.getString(R.string.register_protocol_title_1)+"》");
		SpannableString register_protocol_content3 = new SpannableString(context.getString(R.string.protocol_and));
		SpannableString register_protocol_title_2 = new SpannableString("《"+context.getString(R.string.register_protocol_title_2)+"》");
		SpannableString register_protocol_content4 = new SpannableString(context.getString(R.string.protocol_end));

		// Formats the terms URL resource with a fixed argument and passes it to commit(String)
		// without dismissing the dialog.
		ClickableSpan register_protocol_click_listener1 = new ClickableSpan() {
			@Override
			public void onClick(View tv) {
				String url_protocol1 = String.format(context.getString(R.string.term_service_url),"icamplus") ;
				callback.commit(url_protocol1);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(false);
			}
		};

		ClickableSpan register_protocol_click_listener2 = new ClickableSpan() {
			@Override
			public void onClick(View tv) {
				String url_protocol1 = String.format(context.getString(R.string.privacy_url),"icamplus") ;
				callback.commit(url_protocol1);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(false);
			}
		};

		// Each span covers the whole title string, brackets included. EXCLUSIVE_EXCLUSIVE keeps
		// text inserted at either edge outside the span.
		register_protocol_title_1.setSpan(register_protocol_click_listener1, 0, register_protocol_title_1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		register_protocol_title_2.setSpan(register_protocol_click_listener2,0,register_protocol_title_2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// append adds each part after any text the layout already gave the view, in this order:
		// head, title 1, joining word, title 2, ending.
		register_protocol_content.append(register_protocol_content1);
		register_protocol_content.append(register_protocol_title_1);
		register_protocol_content.append(register_protocol_content3);
		register_protocol_content.append(register_protocol_title_2);
		register_protocol_content.append(register_protocol_content4);
		// Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
		register_protocol_content.setMovementMethod(LinkMovementMethod.getInstance());

		// Only the key release of Back calls cancel, so one press triggers it once. Returning
		// false leaves the event to default handling, so Back still cancels the dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if(null!=callback) {
						callback.cancel();
					}
				}
				return false;
			}
		});
		cancel_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(null!=callback)
					callback.cancel();
			}
		});
		ok_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(null!=callback)
					callback.commit();
			}
		});
		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * Shows a preset preview. mode 1 colors the OK text in the theme color, and any other mode
	 * colors it gray. Only the color changes, so OK stays clickable either way.
	 */
	public void showPresetWatchDialog(Context context, int mode, Bitmap bitmap, final PresetWatchCallback callback) {

		dialog = new Dialog(context, R.style.Theme_Transparent);
		final Dialog presetWatchDialog = dialog;
		LayoutInflater inflater = dialog.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_preset_watch, null);
        ImageView img = (ImageView)contentView.findViewById(R.id.watch_img);
        // A null bitmap leaves whatever image the layout defines.
        if(null!=bitmap)
        {
            img.setImageBitmap(bitmap);
        }
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		TextView cancel_tv = (TextView) contentView.findViewById(R.id.cancel_btn);
		TextView ok_tv = (TextView) contentView.findViewById(R.id.ok_btn);
		TextView setting_tv = (TextView) contentView.findViewById(R.id.preset_watch_setting);
		if(mode == 1)
			ok_tv.setTextColor(context.getResources().getColor(R.color.theme_color));
		else
			ok_tv.setTextColor(context.getResources().getColor(R.color.gray_color));

        cancel_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                presetWatchDialog.dismiss();
                callback.cancel();
            }
        });
        setting_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The setting link keeps the dialog open and hands the preview ImageView to the
                // callback.
                callback.onSettingClick(img);
            }
        });
        ok_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                presetWatchDialog.dismiss();
                if(null!=callback)
                    callback.onConfirm();
            }
        });
        LogUtils.dTag("ray..","showPresetWatchDialog..");
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Asks for a preset name next to the preview image. OK dismisses the dialog and passes the
     * entered text unchanged, which may be empty, to commit when callback is non-null.
     */
    public void showPresetAddDialog(Context context, Bitmap bitmap, final PresetNameCallback callback) {

        dialog = new Dialog(context, R.style.Theme_Transparent);
        final Dialog presetAddDialog = dialog;
        LayoutInflater inflater = dialog.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_preset_add, null);
        ImageView img = (ImageView)contentView.findViewById(R.id.preset_img);
        if(null!=bitmap)
        {
            img.setImageBitmap(bitmap);
        }
        TextView cancel_tv = (TextView) contentView.findViewById(R.id.cancel_btn);
        TextView ok_tv = (TextView) contentView.findViewById(R.id.ok_btn);
        EditText name_tv = (EditText) contentView.findViewById(R.id.preset_name_et);
        cancel_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                presetAddDialog.dismiss();
            }
        });
        ok_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                presetAddDialog.dismiss();
                if(null!=callback)
                    callback.commit(name_tv.getText().toString());
            }

        });
        LogUtils.dTag("ray..","showPresetAddDialog..");
        dialog.setContentView(contentView);
        dialog.show();
    }


    /**
     * Passes y = 0, which leaves the window's vertical offset untouched.
     */
    public Dialog showTextDialog(Context context, String text, String btnText, View.OnClickListener clickListener) {
		return showPositionedTextDialog(context, 0, text, btnText, clickListener);
	}

    /**
     * Shows a single-button message that Back and outside taps cannot close. A non-null
     * clickListener replaces the default dismiss, so that listener must close the dialog itself,
     * as showLoginFailDialog does. Returns the dialog so the caller can close it.
     */
    public Dialog showPositionedTextDialog(Context context, int y, String text, String btnText, View.OnClickListener clickListener) {
        dialog = new Dialog(context, R.style.Theme_Transparent);
        final Dialog textDialog = dialog;
        LayoutInflater inflater = dialog.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_text_tip, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView textView = (TextView) contentView.findViewById(R.id.text_title);
		textView.setGravity(Gravity.CENTER);
        textView.setText(text);

        TextView cancelView = (TextView) contentView.findViewById(R.id.cancel_btn);
		cancelView.setText(btnText);
		if (clickListener == null) {
			cancelView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					textDialog.dismiss();
				}
			});
		} else {
			cancelView.setOnClickListener(clickListener);
		}

		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowLp = window.getAttributes();
		// Only a positive y is applied. For example, y = 120 moves the window 120 pixels off the
		// centered position, while 0 or a negative value keeps the default.
		if (y > 0) {
			windowLp.y = y;
		}
		dialog.setContentView(contentView);
		dialog.show();
		window.setGravity(Gravity.CENTER);
		return dialog;
	}



	/**
	 * Passes null msg, gravity 0 and no cancel listener, so the cancel button keeps its layout
	 * label and just dismisses.
	 */
	public void showOkDialog(Context context, String title, String confirmStr, String contentStr, View.OnClickListener clickListener) {
		showConfirmDialog(context, title, confirmStr, null, contentStr, 0, clickListener, null);
	}

	/**
	 * The arguments are swapped: clickListener1 goes to the OK button and listener goes to the
	 * cancel button.
	 */
	public void showSwappedConfirmDialog(Context context, String title, String confirmStr, String contentStr, View.OnClickListener listener, View.OnClickListener clickListener1) {
		showConfirmDialog(context, title, confirmStr, null, contentStr, 0, clickListener1, listener);
	}

	public void showConfirmDialogWithContent(Context context, String title, String confirmStr, String msg, String contentStr, View.OnClickListener clickListener, View.OnClickListener clickListener1) {
		showConfirmDialog(context, title, confirmStr, msg, contentStr, 0, clickListener, clickListener1);
	}

	/**
	 * Only the third content view is used; the other two are always hidden. The OK button gets
	 * clickListener and nothing else, so it never dismisses on its own, and a null clickListener
	 * leaves OK inert. Cancel dismisses unless clickListener1 is given.
	 */
	public void showConfirmDialog(Context context, String title, String confirmStr, String msg, String contentStr, int gravity, View.OnClickListener clickListener, View.OnClickListener clickListener1) {
        dialog = new Dialog(context, R.style.Theme_Transparent);
        final Dialog confirmDialog = dialog;
        LayoutInflater inflater = dialog.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_comfirm, null);
        dialog.setCanceledOnTouchOutside(false);

        TextView content1 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content);
        TextView content2 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content2);
        TextView content3 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content3);

        TextView cancelTv = (TextView) contentView.findViewById(R.id.comfirm_del_device_cancel);
        TextView okTv = (TextView) contentView.findViewById(R.id.comfirm_del_device_comfirm);
        content1.setVisibility(View.GONE);
        content2.setVisibility(View.GONE);
        content3.setVisibility(View.VISIBLE);
        okTv.setTextColor(context.getResources().getColor(R.color.theme_color));
        okTv.setText(confirmStr);
        TextView titleView = (TextView)contentView.findViewById(R.id.text_title);
        // A null title hides the title view. setText(null) still runs and simply leaves it empty.
        if(null==title)
        	titleView.setVisibility(View.GONE);
        titleView.setText(title);
        if (null == contentStr) {
			content3.setVisibility(View.GONE);
		}
		content3.setText(contentStr);
        // The wrappers pass 0 here. When no horizontal or vertical bits are given, TextView falls
        // back to start and top.
        content3.setGravity(gravity);

        if (clickListener1 == null) {
			cancelTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
		} else {
			cancelTv.setOnClickListener(clickListener1);
		}
		// A non-null msg replaces the cancel button's label; otherwise the layout label stays.
		if(null!=msg)
			cancelTv.setText(msg);
        cancelTv.setTextColor(context.getResources().getColor(R.color.theme_color));
        okTv.setOnClickListener(clickListener);
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Cancel always dismisses. OK runs only clickListener, which must close the dialog itself if
     * needed.
     */
    public void showConfirmIconDialog(Context context, int resId, String okStr, String msg, View.OnClickListener clickListener) {
        dialog = new Dialog(context, R.style.Theme_Transparent);
        final Dialog confirmIconDialog = dialog;
        LayoutInflater inflater = dialog.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_comfirm_icon, null);
        dialog.setCanceledOnTouchOutside(false);

        TextView content3 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content3);

        TextView cancelTv = (TextView) contentView.findViewById(R.id.comfirm_del_device_cancel);
        TextView okTv = (TextView) contentView.findViewById(R.id.comfirm_del_device_comfirm);
        okTv.setTextColor(context.getResources().getColor(R.color.theme_color));
        okTv.setText(okStr);

        content3.setText(msg);

		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmIconDialog.dismiss();
			}
		});
        cancelTv.setTextColor(context.getResources().getColor(R.color.theme_color));
        okTv.setOnClickListener(clickListener);
        dialog.setContentView(contentView);
        dialog.show();
    }

	/**
	 * Built with the default Dialog theme rather than the transparent one. The title is fixed to
	 * the offline-reason string, and msg fills the left-aligned body.
	 */
	public void showDocDialog(Context context, int mode, String msg, View.OnClickListener clickListener) {
		dialog = new Dialog(context);
		final Dialog docDialog = dialog;
		LayoutInflater inflater = dialog.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.dialog_diag_doc, null);
		dialog.setCanceledOnTouchOutside(false);

		TextView contentView1 = (TextView) contentView.findViewById(R.id.tv_doc);

		TextView cancelTv = (TextView) contentView.findViewById(R.id.comfirm_del_device_cancel);
		TextView okTv = (TextView) contentView.findViewById(R.id.comfirm_del_device_comfirm);
		contentView1.setVisibility(View.VISIBLE);
		okTv.setTextColor(context.getResources().getColor(R.color.red));
		cancelTv.setText(R.string.ok);
		contentView1.setGravity(Gravity.LEFT);
		okTv.setText(R.string.kefu);
		// mode 3 swaps the red action label to recharge; every other mode keeps the
		// customer-service label.
		if(mode == 3)
			okTv.setText(R.string.setting_4g_recharge);
		TextView titleView = (TextView)contentView.findViewById(R.id.text_title);
		titleView.setText(R.string.offline_reason);
		contentView1.setText(msg);
		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				docDialog.dismiss();
			}
		});
		cancelTv.setTextColor(context.getResources().getColor(R.color.theme_color));
		okTv.setOnClickListener(clickListener);
		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * A null activity shows nothing. Otherwise the text dialog is built on the UI thread, and its
	 * button logs out, finishes MainActivity, opens the login screen and finishes the given
	 * activity. Both branches below start the same login activity.
	 */
	public void showLoginFailDialog(final Activity activity) {
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showTextDialog(activity, activity.getString(R.string.login_fail), activity.getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// showTextDialog has just stored this dialog in the shared field, so
							// this closes it unless another show call has replaced the field
							// since.
							dialog.dismiss();
							MainActivity.logoutBack();
							ActivityManager.getAppManager().finishActivity(MainActivity.class);
							if(UbiaAppUtils.isXega()){
								Intent intent = new Intent(activity, cn.sylato.mv.ui.login.LoginActivity.class);
								activity.startActivity(intent);
								activity.finish();
							}else{
								Intent intent = new Intent(activity, cn.sylato.mv.ui.login.LoginActivity.class);
								activity.startActivity(intent);
								activity.finish();
							}
						}
					});
				}
			});
		}
	}

    /**
     * Values from date changes and taps are written into selectDate as they happen. OK only
     * dismisses the dialog and calls commit, leaving the caller to read selectDate.
     */
    public void showCalendarDialog(Context context, long now,
            final DateBean selectDate, int offset,
            final CalendarCallback callback) {
		// Set on every call.
		this.monthOffset = offset;
        // The dialog is built again on every call, so its listeners use this call's context,
        // selectDate and callback, and this call's value of now is applied.
    	calendarDialog = new Dialog(context, R.style.Theme_Transparent);
        LayoutInflater inflater = calendarDialog.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_calendar, null);
        calendarDialog.setCanceledOnTouchOutside(false);
        final TextView titleView = (TextView) contentView.findViewById(R.id.calendar_title);
        ImageView nextMonth = (ImageView)contentView.findViewById(R.id.next_month);
        ImageView lastMonth = (ImageView)contentView.findViewById(R.id.last_month);
        Button ok = (Button)contentView.findViewById(R.id.calendar_ok);
        calendarView = (CalendarView) contentView.findViewById(R.id.calendarView);
		DateUtil.getTimeDiff();
		Calendar.getInstance();
		// now is divided by 1000 before reaching the calendar; for example, 90000 becomes 90. A
		// value of 0 or below skips this and keeps the calendar's own current date.
		if (now > 0) {
			calendarView.setCurDate(now / 1000);
		}
        // The title is year and month joined by a slash with no padding, so the third month shows
        // as 3.
        titleView.setText(String.format("%d/%d",calendarView.getCurYear(),calendarView.getCurMonth()));
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onYearChange(int position) {

            }

            @Override
            public void onDateChange(int year, int month, int day, String festival, String otherday) {
                LogUtils.dTag("ray..onDateChange",String.format("%s/%s/%s",String.valueOf(year),String.valueOf(month),String.valueOf(day)));
                // Scrolling to a new date and tapping a date both update selectDate and the title.
                selectDate.setDate(year,month,day);
				titleView.setText(String.format("%d/%d", year, month));
            }
        });
        nextMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Each arrow moves the shared offset by one from its running total, which is
            	// seeded by the offset argument. The callback then receives the same
            	// DateBean object that was passed in on this call.
            	monthOffset++;
                calendarView.scrollToMonth(monthOffset);
                callback.onNextMonth(selectDate);
            }
        });
        lastMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// For example, with an offset argument of 2, two taps on next scroll to 3 and then
            	// 4, and one tap on previous after that scrolls back to 3.
            	monthOffset--;
                calendarView.scrollToMonth(monthOffset);
                callback.onPrevMonth(selectDate);
            }
        });
        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day, String festival, String otherday) {
                LogUtils.dTag("ray..onDateChangeSelected",String.format("%s/%s/%s",String.valueOf(year),String.valueOf(month),String.valueOf(day)));
                titleView.setText(String.format("%d/%d",year,month));
                selectDate.setDate(year,month,day);
            }
        });

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before commit. A null callback is tolerated here.
				calendarDialog.dismiss();
				if (null != callback) {
					callback.commit();
				}
			}
		});

        calendarDialog.setContentView(contentView);
        calendarDialog.show();
    }


    /**
     * Kept apart from the shared dialog field, so getDialog and dismiss2 never return or close the
     * calendar.
     */
    public Dialog calendarDialog = null;
	public Dialog numberPickerDialog = null;
	/**
	 * Working copy of the time range: seeded by showTimeRangeDialog and changed only by the picker
	 * listeners below and the resets they perform.
	 */
	int startHour;
	int startMinute;
	int endHour;
	int endMinute;
	/**
	 * Running month offset for the calendar arrows, reset from the offset argument on each
	 * showCalendarDialog call.
	 */
	int monthOffset;
	/**
	 * Edits a start and end time with four pickers. An outside tap closes the dialog with no
	 * callback. OK validates the range and, when it passes, dismisses and reports the range with
	 * position passed through unchanged.
	 */
	public void showTimeRangeDialog(Context context, final int position,int startHour, int startMinute, int endHour, int endMinute,final TimeRangeCallback timeRangeCallback) {
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
		numberPickerDialog = new Dialog(context, R.style.Theme_Transparent);
		LayoutInflater inflater = numberPickerDialog.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.dialog_numberpicker, null);
		numberPickerDialog.setCanceledOnTouchOutside(true);
		numberPickerDialog.setContentView(contentView);

		final NumberPicker numberPickerStartHour = (NumberPicker) contentView.findViewById(R.id.number_picker_start_hour);
		// Initial values are set before any scroll listener is attached.
		numberPickerStartHour.setValue(startHour);
		final NumberPicker numberPickerStartMin = (NumberPicker) contentView.findViewById(R.id.number_picker_start_min);
		numberPickerStartMin.setValue(startMinute);
		final NumberPicker numberPickerEndHour = (NumberPicker) contentView.findViewById(R.id.number_picker_end_hour);
		numberPickerEndHour.setValue(endHour);
		final NumberPicker numberPickerEndMin = (NumberPicker) contentView.findViewById(R.id.number_picker_end_min);
		numberPickerEndMin.setValue(endMinute);

		numberPickerStartHour.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				// A picker value is read only when its scroll settles to idle.
				if(scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE){
					LogUtils.dTag("cn.sylato.icamplus", String.format(Locale.US, "newVal: %d", view.getValue()));
					DialogManager.this.startHour = view.getValue();
					// A start hour of 24 becomes 0 and also resets the end hour and its picker to
					// 0. For example, 24:30 to 18:00 becomes 0:30 to 0:00.
					if (DialogManager.this.startHour == 24) {
						DialogManager.this.startHour = 0;
						DialogManager.this.endHour = 0;
						numberPickerEndHour.setValue(0);
					}
				}
			}
		});
		numberPickerStartMin.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if(scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE){
					LogUtils.dTag("cn.sylato.icamplus", String.format(Locale.US, "newVal: %d", view.getValue()));
					DialogManager.this.startMinute = view.getValue();
				}
			}
		});
		numberPickerEndHour.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if(scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE){
					LogUtils.dTag("cn.sylato.icamplus", String.format(Locale.US, "newVal: %d", view.getValue()));
					DialogManager.this.endHour = view.getValue();
					// An end hour of 24 forces the end minute to 0 and disables its picker, so the
					// latest end is 24:00. Any other hour enables the picker again.
					if (DialogManager.this.endHour == 24) {
						DialogManager.this.endMinute = 0;
						numberPickerEndMin.setEnabled(false);
						numberPickerEndMin.setValue(0);
					} else {
						numberPickerEndMin.setEnabled(true);
					}
				}
			}
		});
		numberPickerEndMin.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if(scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE){
					LogUtils.dTag("cn.sylato.icamplus", String.format(Locale.US, "newVal: %d", view.getValue()));
					DialogManager.this.endMinute = view.getValue();
					// Guards the end minute as well: a settled minute scroll while the end hour is
					// 24 is forced back to 0.
					if (DialogManager.this.endHour == 24) {
						DialogManager.this.endMinute = 0;
						numberPickerEndMin.setValue(0);
					}
				}
			}
		});

		Button ok = (Button)contentView.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Equal start and end is rejected unless the start hour is 0. For example, 8:30 to
				// 8:30 shows a message, while 0:15 to 0:15 passes this check.
				if (DialogManager.this.startHour == DialogManager.this.endHour && DialogManager.this.startMinute == DialogManager.this.endMinute && DialogManager.this.startHour != 0) {
					ActivityHelper activityHelper = new ActivityHelper(UbiaApplication.context);
					activityHelper.showMessage(R.string.setting_pir_active_same);
					return;
				}

				// A start later than the end is rejected, so a range cannot cross midnight. For
				// example, 22:00 to 6:00 and 8:30 to 8:15 both show a message and keep the dialog
				// open.
				if (DialogManager.this.startHour > DialogManager.this.endHour || (DialogManager.this.startHour == DialogManager.this.endHour && DialogManager.this.startMinute > DialogManager.this.endMinute)) {
					ActivityHelper activityHelper = new ActivityHelper(UbiaApplication.context);
					activityHelper.showMessage(R.string.setting_pir_active_later);
					return;
				}

				// The dialog is dismissed only after both checks pass, and the callback receives
				// the validated field values.
				DialogManager.this.numberPickerDialog.dismiss();
				timeRangeCallback.onTimeSelected(position, DialogManager.this.startHour, DialogManager.this.startMinute, DialogManager.this.endHour, DialogManager.this.endMinute);
			}
		});

		numberPickerDialog.show();
	}

    /**
     * Receives the raw text from the name field.
     */
    public interface PresetNameCallback {
        void commit(String name);
    }

    /**
     * commit() fires on accept, cancel() on decline or Back, and commit(String) with a link URL
     * while the dialog stays open.
     */
    public interface PrivacyCallback {
        void commit();
        void cancel();
		void commit(String name);
    }

    public interface PermissionCallback {
        void commit();
        void cancel();
    }

    /**
     * onSettingClick fires without closing the dialog. onConfirm and cancel fire after it is
     * dismissed.
     */
    public interface PresetWatchCallback {
        void onConfirm();
        void onSettingClick(ImageView img);
        void cancel();
    }

    /**
     * index is the position passed to showTimeRangeDialog, and the times are already validated.
     */
    public interface TimeRangeCallback {
        void onTimeSelected(int index,int startHour, int startMinute, int endHour, int endMinute);
    }

    /**
     * The month callbacks fire after the calendar scrolls. commit fires after OK dismisses the
     * dialog.
     */
    public interface CalendarCallback {
        void onNextMonth(DateBean calendar);
        void onPrevMonth(DateBean calendar);
		void commit();
    }

    public interface FlowRechargeCallback {
		void commit();
	}

	/**
	 * Receives the send view and the input field once the dialog is showing. This class attaches
	 * no listener to the send view.
	 */
	public interface ValidateCallback {
		void onSend(TextView tv,EditText et);
	}
	/**
	 * Shows an input field with plain-text input. OK runs only clickListener, and cancel dismisses
	 * through the shared field read at click time. callback.onSend is called last, after the
	 * dialog is shown and the field has focus.
	 */
	public void showValidateDialog(Context context, View.OnClickListener clickListener, final ValidateCallback callback) {
		dialog = new Dialog(context, R.style.Theme_Transparent);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.dialog_validate, null);
		dialog.setCanceledOnTouchOutside(false);
		EditText editText = (EditText)contentView.findViewById(R.id.edit_view);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		TextView cancelTv = (TextView) contentView.findViewById(R.id.cancel_btn);
		TextView okTv = (TextView) contentView.findViewById(R.id.ok_btn);
		TextView sendTv = (TextView)contentView.findViewById(R.id.send_tv);
		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		okTv.setOnClickListener(clickListener);
		dialog.setContentView(contentView);
		dialog.show();
		// Focus is requested after show, once the dialog's window holds the field.
		editText.setFocusable(true);
		editText.requestFocus();
		editText.setFocusableInTouchMode(true);
		callback.onSend(sendTv,editText);
	}

	/**
	 * Closes the dialog in the shared field. It does not reach the calendar, time-range or privacy
	 * dialogs. Before any show method has set the field, getDialog returns null and this call
	 * throws a NullPointerException.
	 */
	public void dismiss2() {
		getDialog().dismiss();
    }

	/**
	 * Returns null until showCalendarDialog has run once.
	 */
	public CalendarView getCalendarView() {
		if (null != calendarView) {
			return calendarView;
		}
		return null;
	}

	/**
	 * May return a dialog that is already dismissed, or null if no show method has assigned the
	 * field yet.
	 */
	public Dialog getDialog() {
		return dialog;
	}
}
