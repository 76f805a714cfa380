// Stands in for com.jpeng:JPTabBar (not served): JPTabBar, a bottom bar of icon+title tabs that switches a ViewPager and shows badges on tabs.
package com.jpeng.jptabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class JPTabBar extends LinearLayout {
    private static final int NORMAL_COLOR = Color.rgb(0x99, 0x99, 0x99);
    private static final int SELECT_COLOR = Color.rgb(0x33, 0xb5, 0xe5);

    private int[] titleIds;
    private int[] normalIcons;
    private int[] selectedIcons;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private int selectPosition = -1;
    private OnTabSelectListener listener;
    private ViewPager container;

    public JPTabBar(Context context) {
        this(context, null);
    }

    public JPTabBar(Context context, AttributeSet attrs) {
        // Only LinearLayout sees the AttributeSet: this stub reads no tab attributes, so colours
        // and icon size are fixed, unlike JPTabBar, which takes them from layout attributes such
        // as TabNormalColor and TabSelectColor.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public JPTabBar setTitles(int... titleIds) {
        this.titleIds = titleIds;
        return this;
    }

    public JPTabBar setNormalIcons(int... icons) {
        this.normalIcons = icons;
        return this;
    }

    public JPTabBar setSelectedIcons(int... icons) {
        this.selectedIcons = icons;
        return this;
    }

    /** Builds the tabs from the titles and icons given before, and selects the first. */
    public void generate() {
        removeAllViews();
        icons.clear();
        labels.clear();
        badges.clear();
        int count = normalIcons != null ? normalIcons.length : titleIds.length;
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            final int index = i;
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            column.addView(icon, new LayoutParams((int) (24 * dp), (int) (24 * dp)));
            TextView label = new TextView(getContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (titleIds != null) {
                label.setText(titleIds[i]);
            }
            column.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badge.setGravity(Gravity.CENTER);
            GradientDrawable red = new GradientDrawable();
            red.setColor(Color.RED);
            red.setCornerRadius(8 * dp);
            badge.setBackground(red);
            badge.setVisibility(GONE);
            FrameLayout.LayoutParams bp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            bp.leftMargin = (int) (16 * dp);
            bp.topMargin = (int) (4 * dp);
            tab.addView(badge, bp);
            tab.setOnClickListener(v -> onTabTapped(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            icons.add(icon);
            labels.add(label);
            badges.add(badge);
        }
        selectPosition = -1;
        select(0, false);
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Links the bar and the pager: a tab tap shows its page and a page change selects its tab. */
    public void setContainer(ViewPager pager) {
        container = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position, true);
            }
        });
    }

    /** Selects a tab as a tap does; the listener may refuse it through onInterruptSelect. */
    private void onTabTapped(int index) {
        if (listener != null && listener.onInterruptSelect(index)) {
            return;
        }
        select(index, true);
    }

    private void select(int index, boolean notify) {
        if (index == selectPosition || index < 0 || index >= icons.size()) {
            return;
        }
        selectPosition = index;
        for (int i = 0; i < icons.size(); i++) {
            boolean on = i == index;
            int[] set = on && selectedIcons != null ? selectedIcons : normalIcons;
            if (set != null) {
                icons.get(i).setImageResource(set[i]);
            }
            labels.get(i).setTextColor(on ? SELECT_COLOR : NORMAL_COLOR);
        }
        if (container != null && container.getCurrentItem() != index) {
            container.setCurrentItem(index, false);
        }
        if (notify && listener != null) {
            listener.onTabSelect(index);
        }
    }

    /** A red badge with text on a tab (an empty text gives a small dot). */
    public void showBadge(int position, String text) {
        TextView badge = badges.get(position);
        float dp = getResources().getDisplayMetrics().density;
        if (TextUtils.isEmpty(text)) {
            badge.setText("");
            badge.setMinWidth((int) (8 * dp));
            badge.setMinHeight((int) (8 * dp));
        } else {
            badge.setText(text);
            badge.setMinWidth((int) (16 * dp));
            badge.setMinHeight((int) (16 * dp));
            badge.setPadding((int) (4 * dp), 0, (int) (4 * dp), 0);
        }
        badge.setVisibility(VISIBLE);
    }

    /** A small red dot on a tab. */
    public void showCircleBadge(int position) {
        showBadge(position, "");
    }

    public void hideBadge(int position) {
        badges.get(position).setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A bar always spans the width it is offered, even when laid out with wrap_content.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
