/*
 * A reusable title bar that inflates one fixed layout holding a left button, two right buttons, a
 * right text view, a title with subtitle and icon, a search box and a tab navigation strip. The
 * two-argument constructor finds every child view, wires the search box, makes the left button
 * finish the hosting Activity, and then applies un-namespaced XML attributes for labels, colours
 * and visibility. When show_nav is true it also creates the tab list, a fragment pager adapter
 * that reads that list, and one shared tab click listener. After that, addTab fills the strip, and
 * setViewPager binds a ViewPager whose page events move the indicator and recolour the tabs before
 * reaching an optional outside listener. Touches on the bar itself go through a GestureDetector,
 * so a confirmed single tap reaches the head-click listener unless clickable is false.
 */
package com.dorvinia.lizhifm.authenticationsdk.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;

import authentication.ui.BaseFragmentPagerAdapter;
import app.authentication.span.SpanBuilder;
import app.authentication.span.StrokeSpan;
import app.base.common.utils.helper.ResourceUtils;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.common.ui.widget.MarqueeControlMediumTextView;
import com.alletec.redmarch.common.ui.widget.MarqueeControlTextView;
import common.util.StringUtils;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own gesture listener and page-change listener, and all public view fields are
 * assigned in the two-argument constructor.
 */
@Keep2
public class Header extends RelativeLayout implements GestureDetector.OnGestureListener, ViewPager.OnPageChangeListener {

    /**
     * Used by applyButtonStyle as the shadow radius for every button style.
     */
    public static final float DEFAULT_SCALE = 1.0f;

    //左按钮
    public View leftButton;
    /**
     * Each button has a label view and an icon-text view. The setters show one of them and hide
     * the other, so exactly one is visible after any setter call.
     */
    public TextView leftButtonText;
    public TextView leftButtonImg;

    // Right button
    public View rightButton;
    public TextView rightButtonText;
    public TextView rightButtonImg;

    public View rightButton1;
    public TextView rightButton1Text;
    /**
     * Icon-text view of the second right button. The colour and size setters for that button reach
     * only this view, not its label.
     */
    public IconFontTextView rightButton1Img;

    public TextView rightTextView;

    public LinearLayout midLayout;

    public MarqueeControlMediumTextView titleView; // Title bar
    public MarqueeControlTextView subTitleView;
    public IconFontTextView titleIcon;
    public ImageView rightRedPoint;

    //头顶搜索功能
    public RelativeLayout searchLayout;
    public EditText searchInput;
    public TextView searchClearButton;
    public Button searchButton;

    //头顶导航相关
    public RelativeLayout navLayout;
    public LinearLayout tabLayout;
    public View navView;

    /**
     * Created with this object as its listener. Single taps arrive through the double-tap listener
     * installed in the constructor.
     */
    public GestureDetector gestureDetector;
    /**
     * When false, onTouchEvent returns false at once, so the bar stops consuming its own touches.
     */
    public boolean clickable = true;

    public OnHeadClickListener headClickListener;
    public HeaderClickRefreshListener refreshListener;
    public SearchOptionsListener searchOptionsListener;

    /**
     * Index of the highlighted tab. setCurPage and onPageSelected change it, refreshTabs uses it
     * to colour tabs, and onMeasure uses it to place the indicator.
     */
    public int selectedIndex;
    public ViewPager viewPager;


	/**
	 * Created only when show_nav is true. The pager adapter reads it directly, so each change must
	 * be followed by notifyDataSetChanged, as addTab does.
	 */
	public List<TabItem> tabs;
    public BaseFragmentPagerAdapter pagerAdapter;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * One listener shared by all tab views. It finds the tapped tab by the Integer index that
     * refreshTabs stores in each view's tag.
     */
    public OnClickListener tabClickListener;

    /**
     * Passing null attrs skips every attribute step. The result is a visible left button that
     * finishes the Activity, the layout's default title, and no search box or tabs.
     */
    public Header(Context context) {
        this(context, null);
    }

	public static class TabItem {
		public String title;
		public Fragment fragment;
		public boolean showUpdateFlag;

		public TabItem(String title, Fragment fragment) {
			this.title = title;
			this.fragment = fragment;
		}
	}

	/**
	 * Selects the background drawable and shadow colour in applyButtonStyle.
	 */
	public enum BtnBgEnum {
		GRAY,
		BLUE,
		GREEN,
		BACK
	}

	public void setOnHeadClickListener(OnHeadClickListener headClickListener) {
		this.headClickListener = headClickListener;
	}

	public void setOnSearchOptionsListener(SearchOptionsListener listener) {
		this.searchOptionsListener = listener;
	}

	/**
	 * Does nothing when the tabs are not built or the index is out of range. With three tabs,
	 * index 2 works and index 3 is ignored. Besides storing the flag, it shows or hides the
	 * update_flag child of the tab view at the same index.
	 */
	public void setTabUpdateFlag(int tabIndex, boolean b) {
		if (tabs != null && tabLayout != null && tabIndex >= 0 && tabIndex < tabs.size()) {
			tabs.get(tabIndex).showUpdateFlag = b;
			if (b) {
				tabLayout.getChildAt(tabIndex).findViewById(R.id.update_flag).setVisibility(VISIBLE);
			} else {
				tabLayout.getChildAt(tabIndex).findViewById(R.id.update_flag).setVisibility(GONE);
			}
		}
	}

	/**
	 * Called on a confirmed single tap on the bar, and when the tab already showing is tapped
	 * again.
	 */
	public interface OnHeadClickListener {
		public void onHeadClick();
	}

	/**
	 * 设置刷新控制
	 */
	public void setHeaderClickRefreshListener(HeaderClickRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * Called after every tab tap that carries an Integer tag, whether or not the page changed.
	 */
	public interface HeaderClickRefreshListener {
		public void onRefresh();
	}

	/**
	 * onSearch's return value is handed back to the keyboard when it comes from the editor action.
	 * It is ignored when it comes from the search button. onSearchTextChanged receives every text
	 * change, including the clear to empty.
	 */
	public interface SearchOptionsListener {
		public boolean onSearch(String text);
		public void onSearchTextChanged(CharSequence s, int start, int before, int count);
	}

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating attaches the layout's children to this view, which is why the findViewById
		// calls below succeed.
		inflate(getContext(), R.layout.component_authentication_common_header, this);
		// A background given in XML or by the theme is kept. Only a missing background falls back
		// to the white colour resource.
		if (getBackground() == null) {
			// 未设置背景时使用默认白色背景
			setBackgroundColor(getResources().getColor(R.color.component_authentication_color_ffffff));
		}
		gestureDetector = new GestureDetector(this);
		// With a double-tap listener installed, a single tap is reported only after the double-tap
		// timeout passes without a second tap. Returning false here has no further effect on the
		// gesture.
		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (headClickListener != null) {
					headClickListener.onHeadClick();
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});

		leftButton = findViewById(R.id.header_left_button);
		rightRedPoint = (ImageView) findViewById(R.id.iv_red_point);
		leftButtonText = (TextView) findViewById(R.id.header_left_button_text);
		leftButtonImg = (TextView) findViewById(R.id.header_left_button_img);
		rightButton = findViewById(R.id.header_right_button);
		rightButtonText = (TextView) findViewById(R.id.header_right_button_text);
		rightButtonImg = (TextView) findViewById(R.id.header_right_button_img);
		rightButton1 = findViewById(R.id.header_right_button1);
		rightButton1Text = (TextView) findViewById(R.id.header_right_button_text1);
		rightButton1Img = (IconFontTextView) findViewById(R.id.header_right_button_img1);
		rightTextView = (TextView) findViewById(R.id.header_right_textview);
		midLayout = (LinearLayout) findViewById(R.id.header_mid_layout);
		
		titleView = (MarqueeControlMediumTextView) findViewById(R.id.header_title);
        // Both title lines start with marquee scrolling turned off.
        titleView.setCanMarquee(false);
		subTitleView = (MarqueeControlTextView) findViewById(R.id.header_subtitle);
        subTitleView.setCanMarquee(false);
		titleIcon = (IconFontTextView) findViewById(R.id.header_title_icon);

		searchLayout = (RelativeLayout) findViewById(R.id.header_search_layout);
		searchInput = (EditText) findViewById(R.id.header_search);
		searchClearButton = (TextView) findViewById(R.id.header_search_content_btn_del);
		searchButton = (Button) findViewById(R.id.header_search_btn);
		// Shows the clear button only while the field holds text. Clearing the field hides it
		// again through this same callback.
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					searchClearButton.setVisibility(VISIBLE);
				} else {
					searchClearButton.setVisibility(GONE);
				}
				if (searchOptionsListener != null) {
					searchOptionsListener.onSearchTextChanged(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Fires for any editor action, such as the keyboard's search key. Returning false when no
		// listener is set lets the default action run.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (searchOptionsListener != null) {
					return searchOptionsListener.onSearch(searchInput.getText().toString());
				}

				return false;
			}
		});
		searchClearButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Each click handler here is wrapped in enter/exit tracking calls, with a
				// view-click tracking call last. The real work sits between them.
				ClickTracker.onClickEnter(v, this);
				searchInput.setText("");
				ClickTracker.onClickExit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ClickTracker.onClickEnter(v, this);
				if (searchOptionsListener != null) {
					searchOptionsListener.onSearch(searchInput.getText().toString());
				}
				ClickTracker.onClickExit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		navLayout = (RelativeLayout) findViewById(R.id.header_nav_layout);
		tabLayout = (LinearLayout) findViewById(R.id.header_tab_layout);
		navView = findViewById(R.id.header_nav_view);

		// Default left button: icon mode, shown, and finishing the hosting Activity on click. The
		// XML attributes below or later setter calls can replace each part.
		leftButtonText.setVisibility(View.GONE);
		leftButtonImg.setVisibility(View.VISIBLE);
		setLeftBtnShown(true);
		setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ClickTracker.onClickEnter(v, this);
				// Uses the constructor's context, so a bar created with a non-Activity context
				// does nothing on a left-button click.
				if (context != null && context instanceof Activity) {
					((Activity) context).finish();
				}
				ClickTracker.onClickExit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Every attribute is read with a null namespace, so it must appear without a prefix in the
		// layout XML. Visibility flags are applied after the label setters, because those setters
		// force their button visible; that way show_right_btn="false" still hides a labelled
		// button.
		if (attrs != null) {
			getTitleFromAttrs(attrs);
			getSubTitleFromAttrs(attrs);

			getRightButtonFromAttrs(attrs);
			getRightButton1FromAttrs(attrs);

			getLeftBtnBackgroundFromAttrs(attrs);
			getRightBtnShownFromAttrs(attrs);

			showTitleFromAttrs(attrs);
			showSubTitleFromAttrs(attrs);
			// The search box stays hidden unless this attribute is true. The soft keyboard then
			// opens by default unless show_soft_keyboard is false.
			final boolean showSearchInput = attrs.getAttributeBooleanValue(null, "show_search_input", false);
			if (showSearchInput) {
				searchLayout.setVisibility(VISIBLE);
				searchInput.setVisibility(VISIBLE);
				boolean showSoftKeyboard = attrs.getAttributeBooleanValue(null, "show_soft_keyboard", true);
				if (showSoftKeyboard) {
					// Posted with a 500 ms delay, so the keyboard request runs after construction
					// has returned instead of while the view is still being built.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchInput, 0);
						}
					}, 500);

				}
			}
			if (attrs.getAttributeBooleanValue(null, "show_search_btn", false)) {
				searchButton.setVisibility(VISIBLE);
			}
			// The navigation strip replaces the title. The cast below needs the view's context to
			// be a FragmentActivity.
			final boolean showNav = attrs.getAttributeBooleanValue(null, "show_nav", false);
			if (showNav) {
				titleView.setVisibility(GONE);
				navLayout.setVisibility(VISIBLE);
				tabs = new ArrayList<TabItem>();
				// The adapter has no list of its own. Count, fragment and tag all come from tabs
				// by position.
				pagerAdapter = new BaseFragmentPagerAdapter(((FragmentActivity)getContext()).getSupportFragmentManager()) {

					@Override
					public int getCount() {
						return tabs.size();
					}

					@Override
					public Fragment getItem(int position) {
						return tabs.get(position).fragment;
					}

					@Override
					public String getItemTag(int position) {
						return tabs.get(position).title;
					}
				};
				// Example: with page 1 showing, tapping tab 1 calls onHeadClick, setCurPage leaves
				// the page alone, and then onRefresh runs. Tapping tab 2 skips onHeadClick, moves
				// to page 2, and then calls onRefresh.
				tabClickListener = new OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						ClickTracker.onClickEnter(v, this);
						Object tag = v.getTag();
						if (tag != null && tag instanceof Integer) {
							int index = (Integer) tag;
							// Expects setViewPager to have been called before any tab can be
							// tapped, because viewPager is read here without a null check.
							if (viewPager.getCurrentItem() == index && headClickListener != null) {
								headClickListener.onHeadClick();
							}
							setCurPage(index);
							if (refreshListener != null) {
								refreshListener.onRefresh();
							}
						}
						ClickTracker.onClickExit();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				};
			}
		}
	}

	/**
	 * Requires the show_nav setup, which creates tabs and pagerAdapter. Each call rebuilds every
	 * tab view, not only the new one.
	 */
	public void addTab(String title, Fragment fragment) {
		tabs.add(new TabItem(title, fragment));
		pagerAdapter.notifyDataSetChanged();
		refreshTabs();
	}

	/**
	 * Rebuilds the strip from scratch. Only the tab at selectedIndex gets the highlight colour;
	 * the others keep the colour from the tab layout.
	 */
	private void refreshTabs() {
        if (tabLayout.getChildCount() > 0) {
            tabLayout.removeAllViews();
        }
		View tabView;
		TextView textView;
        for (int i = 0; i < tabs.size(); i ++) {
            // Inflated without attaching, so the view gets the strip's layout params, and then
            // added explicitly below.
            tabView = LayoutInflater.from(getContext()).inflate(R.layout.component_authentication_view_header_nav_tab, tabLayout, false);
            textView = (TextView) tabView.findViewById(R.id.txt_title);
            textView.setText(tabs.get(i).title);
            if (i == selectedIndex) {
                textView.setTextColor(getResources().getColor(R.color.component_authentication_color_fe5353));
            }
            // The tag carries the tab index that tabClickListener reads.
            tabView.setTag(i);
            tabView.setOnClickListener(tabClickListener);
            tabLayout.addView(tabView);
        }
	}

	/**
	 * The raw attribute value is passed to ResourceUtils.resolveString as both the key and the
	 * fallback. A colour is applied only when title_color is a resource reference, because -1
	 * means the attribute is absent.
	 */
	private void getTitleFromAttrs(AttributeSet attrs) {
		String title = attrs.getAttributeValue(null, "title");

		int mTitleColor = attrs.getAttributeResourceValue(null, "title_color", -1);
		
		if (!StringUtils.isEmpty(title)) {
			setTitle(ResourceUtils
				.resolveString(getContext(), title, title));
		}
		
		if (mTitleColor >= 0) {
			setTitleColor(mTitleColor);
		}
	}

	private void getSubTitleFromAttrs(AttributeSet attrs) {
		String subTitle = attrs.getAttributeValue(null, "subTitle");

		if (!StringUtils.isEmpty(subTitle)) {
			setSubTitle(ResourceUtils.resolveString(
					getContext(), subTitle,
					subTitle));
		}
	}

	/**
	 * A label takes priority over the drawable and background attributes, which are read only when
	 * no label is given. Any right_button_color is always applied, but it colours only the
	 * icon-text view.
	 */
	private void getRightButtonFromAttrs(AttributeSet attrs) {
		String mLabel = attrs.getAttributeValue(null, "right_button_label");
		if (!StringUtils.isEmpty(mLabel)) {
			setRightButtonLabel(ResourceUtils.resolveString(
					getContext(), mLabel,
					mLabel));
		} else {
			String mDrawableStr = attrs.getAttributeValue(null, "right_button_drawable");
			if (!StringUtils.isEmpty(mDrawableStr)) {
				setRightBtnText(ResourceUtils.resolveString(
						getContext(), mDrawableStr,
						mDrawableStr));
			}
			int mBackground = attrs.getAttributeResourceValue(null, "right_button_background", -1);
			if (mBackground >= 0) {
				setRightButtonBackground(mBackground);
			}
		}
		// Absence is signalled by 0 here and tested with > 0. The background attribute above uses
		// -1 and >= 0 instead.
		int mTextColorId = attrs.getAttributeResourceValue(null, "right_button_color", 0);
		if (mTextColorId > 0) {
			setRightBtnTextColor(mTextColorId);
		}
	}

	/**
	 * Same rules as the first right button, applied to the second right button's attributes and
	 * views.
	 */
	private void getRightButton1FromAttrs(AttributeSet attrs) {
		String mLabel = attrs.getAttributeValue(null, "right_button1_label");
		if (!StringUtils.isEmpty(mLabel)) {
			setRightButton1Label(ResourceUtils.resolveString(
					getContext(), mLabel,
					mLabel));
		} else {
			String mDrawableStr = attrs.getAttributeValue(null, "right_button1_drawable");
			if (!StringUtils.isEmpty(mDrawableStr)) {
				setRightBtn1Text(ResourceUtils
						.resolveString(getContext(), mDrawableStr, mDrawableStr));
			}
			int mBackground = attrs.getAttributeResourceValue(null, "right_button1_background", -1);
			if (mBackground >= 0) {
				setRightButton1Background(mBackground);
			}
		}
		int mTextColorId = attrs.getAttributeResourceValue(null, "right_button1_color", 0);
		if (mTextColorId > 0) {
			setRightBtn1TextColor(mTextColorId);
		}
	}

	/**
	 * Same label-first rule for the left button. The left button reads no colour attribute.
	 */
	private void getLeftBtnBackgroundFromAttrs(AttributeSet attrs) {
		String mLabel = attrs.getAttributeValue(null, "left_button_label");
		String mDrawableStr;
		if (!StringUtils.isEmpty(mLabel)) {
			setLeftButtonLabel(ResourceUtils
					.resolveString(getContext(), mLabel, mLabel));
		} else {
			mDrawableStr = attrs.getAttributeValue(null, "left_button_drawable");
			if (!StringUtils.isEmpty(mDrawableStr)) {
				setLeftBtnText(ResourceUtils
						.resolveString(getContext(), mDrawableStr, mDrawableStr));
			}
			int mBackground = attrs.getAttributeResourceValue(null, "left_button_background", -1);
			if (mBackground >= 0) {
				setLeftButtonBackground(mBackground);
			}
		}
	}

	/**
	 * Each of the three buttons is shown unless its attribute is explicitly false. This is applied
	 * after the label setters, so it has the final say.
	 */
	private void getRightBtnShownFromAttrs(AttributeSet attrs) {
		setLeftBtnShown(attrs.getAttributeBooleanValue(null, "show_left_btn", true));
		setRightBtnShown(attrs.getAttributeBooleanValue(null, "show_right_btn", true));
		setRightBtn1Shown(attrs.getAttributeBooleanValue(null, "show_right_btn1", true));
	}

	/**
	 * The title stays as the layout has it unless show_title is false.
	 */
	private void showTitleFromAttrs(AttributeSet attrs) {
		boolean showTitle = attrs.getAttributeBooleanValue(null,"show_title",true);
		if (!showTitle) {
			titleView.setVisibility(GONE);
		}
	}

	/**
	 * Unlike the title, the subtitle is made visible only when show_subTitle is true.
	 */
	private void showSubTitleFromAttrs(AttributeSet attrs) {
		boolean showSubtitle = attrs.getAttributeBooleanValue(null, "show_subTitle", false);
		if (showSubtitle) {
			subTitleView.setVisibility(VISIBLE);
		}
	}

    /**
     * Ignores a null pager, an empty adapter, an out-of-range index and the page already showing.
     * Example: with 3 pages, 3 and -1 are ignored. setCurrentItem then triggers onPageSelected,
     * which recolours the tabs.
     */
    public void setCurPage(int count){
        if (viewPager != null && pagerAdapter.getCount() > 0 && count < pagerAdapter.getCount() && count >= 0) {
            if (viewPager.getCurrentItem() != count) {
                selectedIndex = count;
                viewPager.setCurrentItem(count, true);
            }
        }
    }

	private final void setLeftBtnShown(boolean isShow) {
		leftButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	public final void showRightButton() {
		setRightBtnShown(true);
	}

	public final void hideRightButton() {
		setRightBtnShown(false);
	}

	public final void showRightButton1() {
		setRightBtn1Shown(true);
	}

	public final void hideRightButton1() {
		setRightBtn1Shown(false);
	}

	public final void setRightBtnShown(boolean isShow) {
		rightButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public final void setRightBtn1Shown(boolean isShow) {
		rightButton1.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public final void setRightRedPointVisible(boolean visible) {
		rightRedPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Label mode: shows the text view, hides the icon view and makes the left button visible.
	 */
	public final void setLeftButtonLabel(String label) {
		leftButtonText.setText(label);
		leftButtonText.setVisibility(View.VISIBLE);
		leftButtonImg.setVisibility(View.GONE);
		setLeftBtnShown(true);
	}

	/**
	 * Icon mode: hides the label, puts the resource text into the icon view and makes the button
	 * visible.
	 */
	public final void setLeftBtnText(int resId) {
		leftButtonText.setVisibility(View.GONE);
		leftButtonImg.setText(resId);
		leftButtonImg.setVisibility(View.VISIBLE);
		setLeftBtnShown(true);
	}

	public final void setLeftBtnText(String text) {
		leftButtonText.setVisibility(View.GONE);
		leftButtonImg.setText(text);
		leftButtonImg.setVisibility(View.VISIBLE);
		setLeftBtnShown(true);
	}

	/**
	 * Takes a colour value. setLeftBtnTextColor takes a colour resource id instead. Either way
	 * only the icon view changes.
	 */
	public final void setLeftBtnTextPrimitiveColor(int color) {
		leftButtonImg.setTextColor(color);
	}

	public final void setRightButtonLabel(String label) {
		rightButtonText.setText(label);
		rightButtonText.setVisibility(View.VISIBLE);
		rightButtonImg.setVisibility(View.GONE);
		setRightBtnShown(true);
	}

	/**
	 * Showing the button goes through showRightButton, which has the same effect as the
	 * setRightBtnShown(true) call in the string overload.
	 */
	public final void setRightBtnText(int resId) {
		rightButtonText.setVisibility(View.GONE);
		rightButtonImg.setText(resId);
		rightButtonImg.setVisibility(View.VISIBLE);
		showRightButton();
	}

	public final void setRightBtnText(String text) {
		rightButtonText.setVisibility(View.GONE);
		rightButtonImg.setText(text);
		rightButtonImg.setVisibility(View.VISIBLE);
		setRightBtnShown(true);
	}

	/**
	 * Setting the visibility directly has the same effect as setRightBtn1Shown(true).
	 */
	public final void setRightButton1Label(String label) {
		rightButton1Text.setText(label);
		rightButton1Text.setVisibility(View.VISIBLE);
		rightButton1Img.setVisibility(View.GONE);
		rightButton1.setVisibility(View.VISIBLE);
	}

	public final void setRightBtn1Text(int resId) {
		rightButton1Text.setVisibility(View.GONE);
		rightButton1Img.setText(resId);
		rightButton1Img.setVisibility(View.VISIBLE);
		showRightButton1();
	}

	public final void setRightBtn1Text(String text) {
		rightButton1Text.setVisibility(View.GONE);
		rightButton1Img.setText(text);
		rightButton1Img.setVisibility(View.VISIBLE);
		rightButton1.setVisibility(View.VISIBLE);
	}
	
	public TextView getRightBtnImg(){
		return rightButtonImg;
	}
	
	public IconFontTextView getRightBtnImg1(){
		return rightButton1Img;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	public View getmRightBtn() {
		return rightButton;
	}

	public final void setRightBtnTextPrimitiveColor(int color) {
		rightButtonImg.setTextColor(color);
	}

	/**
	 * Resolves a colour resource id, then applies the value to the right icon view only.
	 */
	public final void setRightBtnTextColor(int color) {
		setRightBtnTextPrimitiveColor(getContext().getResources().getColor(color));
	}

	public final void setRightBtn1TextColor(int color) {
		rightButton1Img.setTextColor(getContext().getResources().getColor(color));
	}

	/**
	 * The size is in scaled pixels, as TextView.setTextSize(float) uses them.
	 */
	public final void setRightBtn1TextSize(int size) {
		rightButton1Img.setTextSize(size);
	}

	public final void setLeftBtnTextColor(int color) {
		setLeftBtnTextPrimitiveColor(getContext().getResources().getColor(color));
	}

	public void setRightTextString(int resId) {
		rightTextView.setText(resId);
	}

	/**
	 * Resolves the resource id to text and sets it through the String overload.
	 */
	public final void setSubTitle(int resId) {
		setSubTitle(getContext().getString(resId));
	}

	public final void setSubTitle(String subTitle) {
		subTitleView.setText(subTitle);
	}

	public final void setSubTitleVisibility(int visibility) {
		subTitleView.setVisibility(visibility);
	}

	public void setRightTextVisibility(int isShow) {
		rightTextView.setVisibility(isShow);
	}

	public final void setTitle(int resid) {
		String title = getContext().getString(resid);
		
		setTitle(title);
	}

	public final void setTitle(String mTitle) { // 设置标题栏文字
		titleView.setText(mTitle);
	}
	
	/**
	 * Returns only the plain text, so any span added by applyTitleSpacing is dropped.
	 */
	public final String getTitle() {
		return titleView.getText().toString();
	}
	
	public final TextView getTitleView() {
		return titleView;
	}

	public void setLeftButtonBackground(int backgroundId) {
		leftButton.setBackgroundResource(backgroundId);
	}

	public final void setRightButtonEnabled(boolean enabled) {
		rightButton.setEnabled(enabled);
	}

	public void setRightButtonBackground(int backgroundId) {
		rightButton.setBackgroundResource(backgroundId);
	}

	public void setRightButton1Background(int backgroundId) {
		rightButton1.setBackgroundResource(backgroundId);
	}

	/**
	 * Changes the existing layout params in place, in pixels, and reapplies them so the view is
	 * laid out again.
	 */
	public  void setRightTextLayoutSize(int width,int height){
		ViewGroup.LayoutParams params = rightTextView.getLayoutParams();
		params.height=height;
		params.width=width;
		rightTextView.setLayoutParams(params);
	}

	/**
	 * The size is in scaled pixels, and the given drawable replaces the current background.
	 */
	public void setRightTextStyle(int color, int size, Drawable drawable) {
		rightTextView.setTextColor(color);
		rightTextView.setTextSize(size);
		rightTextView.setBackgroundDrawable(drawable);
	}

	public void setRightTextBackground(Drawable drawable){
		rightTextView.setBackgroundDrawable(drawable);
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
	}

	public  void setRightTextColor(int color){
		rightTextView.setTextColor(getContext().getResources().getColor(color));
	}

	public void setRightTextSize(int size){
		rightTextView.setTextSize(size);
	}

	public final void setRightTextOnClickListener(OnClickListener listener) {
		rightTextView.setOnClickListener(listener);
	}

	/**
	 * Applies one colour value to the label and icon views of all three buttons, and to the right
	 * text, the title icon and the title. This overrides earlier per-view colours; the subtitle
	 * and search views keep theirs.
	 */
	public void setAllIconColor(int color){
		leftButtonText.setTextColor(color);
		leftButtonImg.setTextColor(color);
		rightButtonText.setTextColor(color);
		rightButtonImg.setTextColor(color);
		rightButton1Text.setTextColor(color);
		rightButton1Img.setTextColor(color);
		rightTextView.setTextColor(color);
		titleIcon.setTextColor(color);
		titleView.setTextColor(color);
	}

	public void setRightTextString(String text) {
		rightTextView.setText(text);
	}

	public final void setTitlePrimitiveColor(int color) {
		titleView.setTextColor(color);
	}

	public final void setTitleIcon(int resId) {
		titleIcon.setText(resId);
	}

	public final void setTitleIcon(String icon) {
		titleIcon.setText(icon);
	}

	public final void setTitleIconColor(int resId) {
		titleIcon.setTextColor(getResources().getColor(resId));
	}

	public final void setTitleIconVisibility(int visibility) {
		titleIcon.setVisibility(visibility);
	}

	public final void setTitleColor(int resId) {
		setTitlePrimitiveColor(getResources().getColor(resId));
	}

	public final void setTitleOnClickListener(OnClickListener l) {
		titleView.setOnClickListener(l);
	}

	/**
	 * Changes only the horizontal padding and keeps the current top and bottom values.
	 */
	public void setRightTextHorizontalPadding(int left,int right){
		rightTextView.setPadding(left, rightTextView.getPaddingTop(), right,rightTextView.getPaddingBottom());
	}

	public void setRightTextPadding(int left,int top,int right,int bottom){
		rightTextView.setPadding(left,top,right,bottom);	
	}
	public final void setRightButtonOnClickListener(OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	public final void setRightButton1OnClickListener(OnClickListener listener) {
		rightButton1.setOnClickListener(listener);
	}

	public final void setRightButtonOnLongClickListener(OnLongClickListener listener) {
		rightButton.setOnLongClickListener(listener);
	}

	public final void setLeftButtonOnClickListener(OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public String getSearchContent() {
		return searchInput.getText().toString();
	}

	/**
	 * Moves the cursor to the end of the new text. Null or empty content skips that step.
	 */
	public void setSearchContent(String content) {
		searchInput.setText(content);
		if (!StringUtils.isNullOrEmpty(content)) {
			searchInput.setSelection(content.length());
		}
	}

	public void setSearchHint(String hint) {
		searchInput.setHint(hint);
	}

	public void setTitleVisible(boolean visible) {
		if (visible) {
			titleView.setVisibility(VISIBLE);
		} else {
			titleView.setVisibility(GONE);
		}
	}

	/**
	 * Needs pagerAdapter from the show_nav setup. Setting this view as the pager's only
	 * page-change listener replaces any other one, so outside code should register through
	 * setOnPageChangeListener.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes the indicator to the first tab's measured width, so tabs are expected to share one
        // width. Example: a 120 px first tab with selectedIndex 2 gives a width of 120 and a
        // translation of 240 px.
        if (navLayout.getVisibility() == VISIBLE) {
            if (tabLayout.getChildCount() > 0) {
                // 导航指示条宽度与首个tab一致
                ViewGroup.LayoutParams params = navView.getLayoutParams();
                int oldWidth = params.width;
                int newWidth = tabLayout.getChildAt(0).getMeasuredWidth();
                // Layout params are reapplied only when the width changes, so a measure pass with
                // the same width does not request another layout.
                if (oldWidth != newWidth) {
                    params.width = newWidth;
                    navView.setLayoutParams(params);
                    ViewHelper.setTranslationX(navView, selectedIndex * params.width);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Moves the indicator in step with the swipe. Example: width 120, position 1 and offset 0.5
     * give a translation of 180 px. A zero offset lands exactly on position times width.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 导航指示条跟随页面滑动
		ViewGroup.LayoutParams params = navView.getLayoutParams();
		int width = params.width;
		if (positionOffset == 0) {
			ViewHelper.setTranslationX(navView, width * position);
		} else {
			ViewHelper.setTranslationX(navView, (width * 1f * (position + positionOffset)));
		}

		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
    }

    @Override
    public void onPageSelected(int position) {
		ClickTracker.onPageSelectedEnter(position, this);
        // Only the text colours are updated here: the selected tab gets fe5353 and every other tab
        // gets 817b74. selectedIndex is kept in step with the selected page.
        if (position >= 0 && position < tabLayout.getChildCount()) {
            selectedIndex = position;
            for (int index = 0; index < tabLayout.getChildCount(); index ++) {
                TextView textView = (TextView) tabLayout.getChildAt(index).findViewById(R.id.txt_title);
                if (index == position) {
                    textView.setTextColor(getResources().getColor(R.color.component_authentication_color_fe5353));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.component_authentication_color_817b74));
                }
            }
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
		ClickTracker.onPageSelectedExit();
    }

    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves the touch unconsumed, so it goes back to the parent. Only touches
		// that child views have not already consumed reach this method.
		if (!clickable) {
			return false;
		}
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	/**
	 * Scrolls and flings on the bar are consumed but trigger nothing.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return true;
	}
	
	/**
	 * 设置header是否响应触摸事件
	 * @param clickable
	 */
	public void setisClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/**
	 * Stored listener that receives every page event after the bar has updated its indicator and
	 * tab colours.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * Wraps the current title in a single StrokeSpan of width 1. setTitle replaces the text
	 * without the span, so this must be called again after each title change. An empty title is
	 * left as it is.
	 */
	public void applyTitleSpacing() {
		String titleText = titleView.getText().toString();
		if (!StringUtils.isEmpty(titleText)) {
			SpanBuilder builder = new SpanBuilder();
			titleView.setText(builder.appendSpan(titleText, new StrokeSpan(1f)));
		}
	}

	/**
	 * Static styling helper: sets the button's background drawable and gives the text a shadow
	 * with radius DEFAULT_SCALE and offset (0, -0.67), which is slightly above the text. GRAY and
	 * BACK use the same shadow colour with different backgrounds.
	 */
	public static void applyButtonStyle(View btn, TextView textView, BtnBgEnum bgEnum) {
		switch (bgEnum) {
			case GRAY:
				btn.setBackgroundResource(R.drawable.component_authentication_header_button_gray_bg);
				textView.setShadowLayer(DEFAULT_SCALE, 0, -0.67f, Color.rgb(23, 30, 41));
				break;
			case BLUE:
				btn.setBackgroundResource(R.drawable.component_authentication_header_button_blue_bg);
				textView.setShadowLayer(DEFAULT_SCALE, 0, -0.67f, Color.rgb(47, 87, 170));
				break;
			case GREEN:
				btn.setBackgroundResource(R.drawable.component_authentication_header_button_green_bg);
				textView.setShadowLayer(DEFAULT_SCALE, 0, -0.67f, Color.rgb(49, 168, 2));
				break;
			case BACK:
				btn.setBackgroundResource(R.drawable.component_authentication_header_button_back_bg);
				textView.setShadowLayer(DEFAULT_SCALE, 0, -0.67f, Color.rgb(23, 30, 41));
				break;
			default:
				break;
		}
	}
}
