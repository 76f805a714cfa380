/*
 * Stores the view_pager view of a ResetPasswordMainActivity into its viewPager field, searching
 * the window's decor view unless another root is passed, and clears that field on unbind.
 */
package cn.sylato.activity.resetPassword;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.Utils;

/**
 * Binds viewPager of ResetPasswordMainActivity. unbind() releases it.
 */
public class ResetPasswordMainActivity_ViewBinding implements Unbinder {
  private ResetPasswordMainActivity target;

  public ResetPasswordMainActivity_ViewBinding(ResetPasswordMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordMainActivity_ViewBinding(ResetPasswordMainActivity target, View source) {
    this.target = target;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ResetPasswordMainActivity target = this.target;
    // Unbind works once; a second call throws because the activity reference is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
