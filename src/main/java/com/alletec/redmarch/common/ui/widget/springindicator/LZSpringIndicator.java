/*
 * Shows a row of dot tabs, one per ViewPager page, plus a SpringView whose head and foot points
 * slide and swell between tabs as the pager scrolls. Nothing is built until setViewPager is
 * called. It creates the tab container once, rebuilds the tabs from the adapter count, adds the
 * SpringView once and registers pageListener on the pager. pageListener moves and resizes the two
 * points from the scroll offset, optionally seeks a color animation, and forwards each event to
 * the listener from setOnPageChangeListener. onLayout snaps both points to the current tab when
 * the size changes.
 */
package com.alletec.redmarch.common.ui.widget.springindicator;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.R;

import modules.app.common.ui.widget.view.spring.OnTabClickListener;
import modules.app.common.ui.widget.view.spring.SpringPoint;
import app.sdk.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 弹性指示器组件
 **/
public class LZSpringIndicator extends FrameLayout {
    /**
     * Length of the color animation in milliseconds; scroll progress is mapped onto this span by
     * seeking, not played in real time.
     */
    public final static int ANIMATION_DURATION = 3000;

    public ViewPager viewPager;
    public LinearLayout tabsContainer;
    public SpringView springView;
    public List<CircleView> tabs;
    public float radius;
    public float radiusMax;
    public float radiusMin;
    /**
     * Equals radiusMax minus radiusMin, computed once in initAttributes; the point radii vary
     * across this range during a swipe.
     */
    public float radiusDelta;
    public int tabMargin;
    /**
     * This field and indicatorPointColor hold color resource ids, not colors; they are resolved
     * with getColor when the dots and the SpringView are created.
     */
    public int indicatorColor;
    public int indicatorPointColor;
    public int indicatorColorsId;
    public int[] indicatorColors;
    /**
     * pivot shapes the arctangent curve. headThreshold is the fraction of a swipe by which the
     * head reaches the next tab, and footThreshold is the fraction after which the foot starts to
     * move.
     */
    public float pivot = 0.5f;
    public float headThreshold = 0.6F;
    public float footThreshold = 1 - 0.6F;
    public ObjectAnimator colorAnimator;

    public OnTabClickListener tabClickListener;
    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Size at the last successful snap in onLayout; a mismatch triggers another snap even when the
     * layout is not marked as changed.
     */
    public int lastWidth;
    public int lastHeight;

    public LZSpringIndicator(Context context) {
        this(context, null);
    }

    public LZSpringIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Each default comes from resources and is replaced only when the matching attribute is
        // present.
        indicatorPointColor = indicatorColor = R.color.si_default_indicator_bg;
        tabMargin = getResources().getDimensionPixelOffset(R.dimen.si_default_margin);
        radiusMax = getResources().getDimension(R.dimen.si_default_radius_max);
        radiusMin = getResources().getDimension(R.dimen.si_default_radius_min);
        radius = getResources().getDimension(R.dimen.si_default_radius);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SpringIndicator);
        if (typedArray != null) {
            indicatorPointColor = typedArray.getResourceId(R.styleable.SpringIndicator_siIndicatorPointColor,
                    indicatorPointColor);
            indicatorColor = typedArray.getResourceId(R.styleable.SpringIndicator_siIndicatorColor,
                    indicatorColor);
            radiusMax = typedArray.getDimension(R.styleable.SpringIndicator_siRadiusMax, radiusMax);
            radiusMin = typedArray.getDimension(R.styleable.SpringIndicator_siRadiusMin, radiusMin);
            tabMargin = typedArray.getDimensionPixelOffset(R.styleable.SpringIndicator_siIndicatorMargin,
                    tabMargin);
            radius = typedArray.getDimension(R.styleable.SpringIndicator_siIndicatorRadius, radius);

            // 0 means no color list; onPageScrolled tests this id, not indicatorColors, before
            // seeking the color animation.
            indicatorColorsId = typedArray.getResourceId(R.styleable.SpringIndicator_siIndicatorColors, 0);

            typedArray.recycle();
        }

        if (indicatorColorsId != 0) {
            indicatorColors = getResources().getIntArray(indicatorColorsId);
        }

        radiusDelta = radiusMax - radiusMin;
    }

    public void setViewPager(ViewPager viewPager) {
        // Removing the listener from the previous pager stops that pager from driving this
        // indicator; the same listener object is then added to the new pager.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;

        setupViews();
        registerPageListener();
    }

    private void setupViews() {
        //tab的容器
        initTabsContainer();

        //加入所有tab
        initTabs();

        //小球
        initSpringView();
    }

    private void registerPageListener() {
        viewPager.addOnPageChangeListener(pageListener);
    }

    private void initTabsContainer() {
        if (tabsContainer == null) {
            tabsContainer = new LinearLayout(getContext());
            tabsContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
            tabsContainer.setGravity(Gravity.CENTER);

            addView(tabsContainer);
        }
    }

    private void initTabs() {
        // A fresh list and an emptied container on each call, so calling setViewPager again
        // rebuilds one dot per page from the current adapter count; with no adapter there are no
        // tabs.
        tabs = new ArrayList<>();

        if (tabsContainer.getChildCount() > 0) {
            tabsContainer.removeAllViews();
        }

        if (viewPager.getAdapter() != null) {
            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) (radius * 2), (int) (radius * 2));
                if (i != 0) {
                    params.leftMargin = tabMargin;
                }
                CircleView tabView = new CircleView(getContext());

                SpringPoint point = new SpringPoint();
                point.setRadius(radius);
                point.setColor(getResources().getColor(indicatorPointColor));
                tabView.setPoint(point);
                tabView.setLayoutParams(params);

                // Copied into a final local so each click listener keeps its own page index.
                final int index = i;
                tabView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        ClickTracker.onClickEnter(v, this);
                        // With no tab listener the click always switches page; otherwise a true
                        // result allows the switch and false vetoes it.
                        if (tabClickListener == null || tabClickListener.onTabClick(index)) {
                            viewPager.setCurrentItem(index);
                        }
                        ClickTracker.onClickExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                tabs.add(tabView);
                tabsContainer.addView(tabView);
            }
        }
    }

    private void initSpringView() {
        // Created only once and added after the tab container, so it is drawn above the dots.
        if (springView == null) {
            springView = new SpringView(getContext());
            springView.setIndicatorColor(getResources().getColor(indicatorColor));
            addView(springView);
        }
    }

    private void initColorAnimator() {
        // Drives SpringView's indicatorColor property through the color array, blending with
        // ArgbEvaluator instead of interpolating the raw ints.
        colorAnimator = ObjectAnimator.ofInt(springView, "indicatorColor", indicatorColors);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(ANIMATION_DURATION);
    }

    public ViewPager.SimpleOnPageChangeListener getOnPageChangeListener() {
        return pageListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Every page but the last has a next tab to move toward; on the last page both points
            // sit on the current tab at full size.
            if (position < tabs.size() - 1) {
                // The radii cross over at mid-swipe. At offset 0.25 the head is radiusMin and the
                // foot is 0.5*radiusDelta+radiusMin. At 0.75 the head is 0.5*radiusDelta+radiusMin
                // and the foot is radiusMin.
                if (positionOffset < 0.5f) {
                    springView.getHeadPoint().setRadius(radiusMin);
                } else {
                    springView.getHeadPoint().setRadius((positionOffset - 0.5f) / 0.5f * radiusDelta + radiusMin);
                }

                if (positionOffset < 0.5f) {
                    springView.getFootPoint().setRadius((1 - positionOffset / 0.5f) * radiusDelta + radiusMin);
                } else {
                    springView.getFootPoint().setRadius(radiusMin);
                }

                float distanceOffset;
                float distance;

                // With pivot 0.5 and headThreshold 0.6, the arctangent S-curve maps offsets 0, 0.3
                // and 0.6 to distances 0, 0.5 and 1, so the head leads and finishes early.
                if (positionOffset < headThreshold) {
                    //返回值为 (0,1)区间内
                    distance = (float) ((Math.atan((positionOffset / headThreshold) * pivot * 2 - pivot)
                            + Math.atan(pivot)) / (Math.atan(pivot) * 2));
                } else {
                    distance = 1f;
                }

                // distanceOffset = distance * 相邻tab间距
                distanceOffset = distance * computeTabSpacing(position);
                // computeTabSpacing returns the current tab's x minus the next tab's, which is
                // negative in a left-to-right row, so subtracting it moves the point toward the
                // next tab.
                springView.getHeadPoint().setX(computeTabCenterX(position) - distanceOffset);

                if (positionOffset > footThreshold) {
                    // The foot uses the same curve over the tail of the swipe: offsets 0.4, 0.7
                    // and 1 give distances 0, 0.5 and 1.
                    distance = (float) ((Math.atan(((positionOffset - footThreshold) / (1 - footThreshold)) * pivot * 2 - pivot)
                            + Math.atan(pivot)) / (Math.atan(pivot) * 2));
                } else {
                    distance = 0;
                }

                distanceOffset = distance * computeTabSpacing(position);
                springView.getFootPoint().setX(computeTabCenterX(position) - distanceOffset);

                // At a settled page (offset exactly 0) both distances are 0, so the two points
                // overlap on the tab at full size.
                if (positionOffset == 0f) {
                    springView.getHeadPoint().setRadius(radiusMax);
                    springView.getFootPoint().setRadius(radiusMax);
                }
            } else {
                //最后一页: 两点都位于当前tab的中心
                springView.getHeadPoint().setX(computeTabCenterX(position));
                springView.getFootPoint().setX(computeTabCenterX(position));
                springView.getHeadPoint().setRadius(radiusMax);
                springView.getFootPoint().setRadius(radiusMax);
            }

            //按滑动进度 (position + offset) / 页数 计算颜色动画的播放时间(毫秒)
            if (indicatorColorsId != 0) {
                // With 4 pages, position 1 and offset 0.5 give 3000 * (1.5 / 4) = 1125 ms.
                int currentPlayTime = (int) (ANIMATION_DURATION * ((position + positionOffset)
                        / viewPager.getAdapter().getCount()));
                seekColorAnimation(currentPlayTime);
            }

            springView.postInvalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            ClickTracker.onPageSelectedEnter(position, this);
            super.onPageSelected(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            ClickTracker.onPageSelectedExit();
        }
    };

    private void seekColorAnimation(long playTime) {
        // Built on first use, so springView and the color list must already exist by then.
        if (colorAnimator == null) {
            initColorAnimator();
        }
        colorAnimator.setCurrentPlayTime(playTime);
    }

    private float computeTabSpacing(int position) {
        if (tabs != null && tabs.size() > position) {
            float to = tabs.get(position + 1).getX();
            float from = tabs.get(position).getX();

            return from - to;
        }
        return 0;
    }

    private float computeTabCenterX(int position) {
        if (tabs != null && tabs.size() > position) {
            // The width is halved by integer division: a 25px dot adds 12.
            return tabs.get(position).getX() + tabs.get(position).getWidth() / 2;
        }
        return 0;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // lastWidth and lastHeight change only when the snap succeeds, so a layout with no tabs
        // retries on the next pass.
        if (changed || lastWidth != getWidth() || lastHeight != getHeight()) {
            if (moveToCurrentTab()) {
                lastWidth = getWidth();
                lastHeight = getHeight();
            }
        }
    }

    private boolean moveToCurrentTab() {
        if (tabs == null || tabs.isEmpty()) {
            return false;
        }

        // The pager's current item indexes the tabs. Both points are placed at that dot's center
        // before updatePoints is called on the SpringView.
        View view = tabs.get(viewPager.getCurrentItem());

        springView.getHeadPoint().setX(view.getX() + view.getWidth() / 2);
        springView.getHeadPoint().setY(view.getY() + view.getHeight() / 2);
        springView.getFootPoint().setX(view.getX() + view.getWidth() / 2);
        springView.getFootPoint().setY(view.getY() + view.getHeight() / 2);

        springView.updatePoints();
        return true;
    }

    public List<CircleView> getTabs() {
        return tabs;
    }
}
