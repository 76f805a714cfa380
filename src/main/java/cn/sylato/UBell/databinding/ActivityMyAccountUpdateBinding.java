/*
 * Binds the two views with ids in activity_my_account_update, an EditText and a Button, to final
 * fields of a holder whose root is the layout's LinearLayout. inflate creates the tree, and bind
 * checks both ids in order, throwing a NullPointerException with the resource name of the first
 * one that is absent.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.sylato.UBell.R;

import androidx.viewbinding.ViewBindings;

/**
 * Typed handles to the views of activity_my_account_update.
 */
public final class ActivityMyAccountUpdateBinding {
  private final LinearLayout rootView;

  public final EditText nicknameEt;

  public final Button saveBtn;

  private ActivityMyAccountUpdateBinding(LinearLayout rootView, EditText nicknameEt, Button saveBtn) {
    this.rootView = rootView;
    this.nicknameEt = nicknameEt;
    this.saveBtn = saveBtn;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMyAccountUpdateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMyAccountUpdateBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the inflated root itself is returned for bind. addView then
    // attaches it only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_my_account_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMyAccountUpdateBinding bind(View rootView) {
    int id;
    // A break out of this labeled block skips the return and leaves id at the lookup that failed,
    // e.g. R.id.save_btn when only the nickname field exists.
    missingId: {
      id = R.id.nickname_et;
      EditText nicknameEt = ViewBindings.findChildViewById(rootView, id);
      if (nicknameEt == null) {
        break missingId;
      }

      id = R.id.save_btn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      return new ActivityMyAccountUpdateBinding((LinearLayout) rootView, nicknameEt, saveBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
