/*
 * A row of share-platform icons that the user toggles to choose share targets. The constructor
 * asks the current share session for its available platforms and adds one ImageView per platform.
 * Each view's tag holds a Boolean selection state, and its drawable is the selected or unselected
 * icon to match. A click deselects a selected icon or selects a valid one. An invalid platform
 * that reports refreshing starts authorization, and on success the icon is marked selected. The
 * two getters return the platforms whose tag is TRUE.
 */
package com.dorvinia.lizhifm.share.base.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.share.base.R;

import app.share.platform.ShareService;
import app.share.platform.SharePlatform;
import app.share.util.ShareUtils;
import h.j0.d.c0.core.ShareSessionHolder;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;

import java.util.ArrayList;
import java.util.List;

public class ThirdPlatformLogoListLayout extends LinearLayout implements ShareService.AuthorizeListener {

	/**
	 * Notified on every logo click, before the selection is toggled.
	 */
	public interface LogoSelectListener {
		void onLogoClicked(View view);
	}

	@Keep2
	public class LogoClickListener implements View.OnClickListener {

		/**
		 * Index into logos for the button this listener is attached to.
		 */
		public int position;

		public LogoClickListener(int position) {
			this.position = position;
		}
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			ClickTracker.onClickStart(view, this);

			if (listener != null) {
				listener.onLogoClicked(view);
			}

			ImageView imageView = (ImageView) view;
			// The tag is the selection flag: TRUE means selected.
			if (Boolean.TRUE.equals(view.getTag())) {
				view.setTag(Boolean.FALSE);
				imageView.setImageDrawable(loadLogoDrawable(activity, logos[position], false));
			} else {

				SharePlatform thirdPlatform = logos[position];
				if (thirdPlatform.isValid()) {
					view.setTag(Boolean.TRUE);
					imageView.setImageDrawable(loadLogoDrawable(activity, thirdPlatform, true));
				} else if (thirdPlatform.isRefreshing()) {
					// The outcome arrives through the AuthorizeListener callbacks of this layout.
					thirdPlatform.authorize(activity, ThirdPlatformLogoListLayout.this);
				}
			}

			ClickTracker.onClickEnd();
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
	}

	public Activity activity;
	public SharePlatform[] logos;
	public SparseArray<ImageView> logoViews;
	public LogoSelectListener listener;

	public ThirdPlatformLogoListLayout(Activity activity) {
		this(activity, null);
	}

	public ThirdPlatformLogoListLayout(Activity context, AttributeSet attrs) {
		super(context, attrs);

		this.activity = context;

		ShareService session = ShareSessionHolder.getSession();
		if (null != session) {
			// With no session, logos stays null and createLogoViews adds no icons.
			logos = session.getAvailablePlatforms(false);
		}

		logoViews = new SparseArray<ImageView>();
		createLogoViews();
	}

	/**
	 * Returns null for a null platform or name; otherwise b picks the selected or unselected icon
	 * name from ShareUtils.getIconName, and that name is looked up as a drawable in the app
	 * package.
	 */
	private Drawable loadLogoDrawable(Context c, SharePlatform thirdPlatform, boolean b) {

		if (thirdPlatform == null) {
			return null;
		}

		if (thirdPlatform.getName() == null) {
			return null;
		}

		String logoName = ShareUtils.getIconName(thirdPlatform.getName().toLowerCase(), b);

		int resId = c.getResources().getIdentifier(logoName.toLowerCase(), "drawable", c.getPackageName());
		Drawable logo = c.getResources().getDrawable(resId);

		return logo;
	}

	private void createLogoViews() {
		// A null or empty platform array leaves the row empty.
		int buttonCount = null == logos ? 0 : logos.length;
		if (buttonCount <= 0) {
			return;
		}

		logoViews.clear();

		int iconWidth = activity.getResources().getDimensionPixelSize(R.dimen.edit_share_icon_width);
		int iconMargin = ShareUtils.dpToPx(activity, 15);

		for (int i = 0; i < buttonCount; i++) {
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(iconWidth, iconWidth);
			// Only the last icon has no right margin, e.g. with three platforms the first two get
			// a 15dp gap.
			if (i == buttonCount - 1) {
				iconLp.setMargins(0, 0, 0, 0);
			} else {
				iconLp.setMargins(0, 0, iconMargin, 0);
			}

			ImageView logo = new ImageView(activity);
			logo.setLayoutParams(iconLp);
			logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			SharePlatform thirdPlatform = logos[i];
			// Initial selection equals validity, so valid platforms start out selected.
			logo.setTag(Boolean.valueOf(thirdPlatform.isValid()));
			logo.setImageDrawable(loadLogoDrawable(activity, thirdPlatform, thirdPlatform.isValid()));
			logo.setOnClickListener(new LogoClickListener(i));

			addView(logo);
			
			// Keyed by platform id, not position, so refreshLogo can find a view from an authorize
			// callback's id.
			logoViews.put(thirdPlatform.getId(), logo);
		}
	}
	
	private void refreshLogo(int id) {
		
		ShareService session = ShareSessionHolder.getSession();
		SharePlatform thirdPlatform = null != session ? session.getPlatformById(id) : null;
		
		ImageView logo = logoViews.get(id);
		
		// Nothing changes unless the session returns this platform and it is now valid.
		if (null == thirdPlatform || !thirdPlatform.isValid()) {
			return;
		}
		
		logo.setTag(Boolean.TRUE);
		logo.setImageDrawable(loadLogoDrawable(activity, thirdPlatform, true));
	}
	
	public List<Integer> getSelectThirdPlatformIds() {
		List<Integer> list = new ArrayList<Integer>();
		// Collects the ids of the platforms whose icon tag is TRUE.
		for (int i = 0; i < logoViews.size(); i++) {
			if (Boolean.TRUE.equals(logoViews.valueAt(i).getTag())) {
				list.add(logos[i].getId());
			}
		}
		return list;
	}

  public List<SharePlatform> getSelectThirdPlatforms() {
    List<SharePlatform> list = new ArrayList<SharePlatform>();
    for (int i = 0; i < logoViews.size(); i++) {
      if (Boolean.TRUE.equals(logoViews.valueAt(i).getTag())) {
        list.add(logos[i]);
      }
    }
    return list;
  }
	
	@Override
	public void onAuthorizeSucceeded(final int platformId) {
		// The refresh and toast are moved to the UI thread, using runOnUiThread when the context
		// is an Activity and View.post otherwise.
		if(getContext() instanceof Activity) {
			((Activity)getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshLogo(platformId);
					Toast.makeText(activity, activity.getString(R.string.share_auth_success), Toast.LENGTH_LONG).show();
				}
			});
			return;

		}
		
		post(new Runnable() {
			
			@Override
			public void run() {
				refreshLogo(platformId);
				Toast.makeText(activity, activity.getString(R.string.share_auth_success), Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onAuthorizeCanceled(int platformId) {
	}

	@Override
	public void onAuthorizeFailed(int platformId, ShareService.AuthError error) {

		// Failure only shows a toast; the icon keeps its unselected state.
		post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, activity.getString(R.string.share_auth_fail), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Passing null stops notifications, since onClick checks for a listener first.
	 */
	public void setListener(LogoSelectListener listener) {
		this.listener = listener;
	}
}
