/*
 * Horizontal LinearLayout whose children are TextView tabs of equal width, one per TabOptions. The
 * options list and the child views share indexes, so child i always shows options entry i. A tap
 * calls setCurrentItem on the pager, and the pager's page-selected callback then restyles every
 * tab; destroy detaches that callback.
 */
package com.mivotro.offline.music.player.view.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * A row of tabs kept in step with a ViewPager: a tap moves the pager, a swipe moves the selection.
 */
public class TabManager extends LinearLayout {

    private final ArrayList<TabOptions> options = new ArrayList<>();
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public TabManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
    }

    public void addTab(TabOptions tab) {
        // The index is taken before adding, so the click listener and show refer to the same
        // position as the new child.
        final int index = options.size();
        options.add(tab);
        TextView view = new TextView(getContext());
        view.setText(tab.title);
        view.setTextSize(tab.textSize);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setupViewPager must have run before any tap, or viewPager is null here.
                viewPager.setCurrentItem(index);
            }
        });
        // Width 0 with weight 1 splits the row evenly among the tabs.
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // The first style comes from the tab's own selected flag, before any page change is heard.
        show(index, tab.selected);
    }

    private void select(int position) {
        // With position in range, exactly the tab at position ends up selected.
        for (int i = 0; i < options.size(); i++) show(i, i == position);
    }

    private void show(int i, boolean selected) {
        TextView view = (TextView) getChildAt(i);
        TabOptions tab = options.get(i);
        view.setSelected(selected);
        // Colours are strings such as "#FFFFFF"; a null or unparsable colour makes parseColor
        // throw.
        view.setTextColor(Color.parseColor(selected ? tab.selectedTextColor : tab.normalTextColor));
        // Indicator 0 removes the bottom drawable, so unselected tabs show none.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, selected ? tab.indicator : 0);
    }

    public void destroy() {
        // Detaching stops the pager from holding this view through its listener.
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = null;
    }
}
