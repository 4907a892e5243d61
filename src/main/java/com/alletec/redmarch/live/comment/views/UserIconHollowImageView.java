/*
 * Shows a user's avatar and forwards clicks on it. Each setUser overload and setUserUrl read the
 * url stored in this view's tag, keyed by the view's own id. They start a load through
 * ImageLoaderDelegate only when the url is new, then store it. A missing portrait shows the
 * default icon or hands the loader an empty url, depending on the overload. The view registers
 * itself as its own click listener. onClick passes the click to the ClickEventListener set by
 * setOnClickOtherEvent, unless entry is disabled, and wraps every path in ClickTracker and Sensors
 * click tracking.
 */
package com.alletec.redmarch.live.comment.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.base.models.bean.base.Photo;
import com.alletec.redmarch.base.models.bean.base.SimpleUser;
import com.alletec.redmarch.live.R;

import common.util.StringUtils;
import util.log.Logger2;
import app.image.loader.ImageLoaderDelegate;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.ui.image.DefaultImageOptions;
import app.live.user.UserInfo2;
import app.model.LiveUser;

@Keep2
public class UserIconHollowImageView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Updated by each setUser overload that gets a non-null user and by setUserId; a null user
     * leaves the previous id in place.
     */
    public long userId;

    /**
     * Called from onClick when entry is not disabled; it may be null, and the click is then only
     * tracked.
     */
    public ClickEventListener clickListener;

    /**
     * When true, onClick returns before the listener is called. setDisableEnterUserPlusActivity
     * also removes the click listener.
     */
    public boolean disableUserPlusEntry = false;

    public UserIconHollowImageView(Context context) {
        this(context, null);
    }

    public UserIconHollowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserIconHollowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers this view as its own listener, so a click reaches onClick without callers
        // wiring it up.
        setOnClickListener(this);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void showDefaultIcon() {
        // Replaces only the drawable; callers that want the stored url cleared do so themselves.
        setImageDrawable(getContext().getResources().getDrawable(R.drawable.default_user_icon));
    }

    public long getUserId() {
        return userId;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // trackId here is paired with untrackId on both exits below, so the tracking state is
        // ended whichever way the method returns.
        ClickTracker.trackId(view, this);
        Logger2.debug("UserIconHollowImageView OnClickListener");
        if (disableUserPlusEntry) {
            ClickTracker.untrackId();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if (clickListener != null) {
            clickListener.onClickEvent(view);
        }

        ClickTracker.untrackId();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }



    public void setDisableEnterUserPlusActivity(boolean disable) {
        this.disableUserPlusEntry = disable;
        if (disableUserPlusEntry) {
            // Passing false later registers the listener again.
            setOnClickListener(null);
        } else {
            // Registers this view again, so clicks reach onClick once more.
            setOnClickListener(this);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Calls through unchanged; setDisableEnterUserPlusActivity switches the listener between
        // this view and null.
        super.setOnClickListener(l);
    }

    public void setOnClickOtherEvent(ClickEventListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setUser(SimpleUser user) {
        if (user != null) {
            this.userId = user.userId;
            String file = null;
            // The tag value is cast to String, so nothing but a url string may be stored under
            // this key.
            Object tag = getTag(getId());
            if (null != tag) {
                file = (String) tag;
            }
            if (user.portrait != null && user.portrait.thumb != null && user.portrait.thumb.file != null) {

                // The tag holds the last loaded url, so the same image is not loaded twice.
                if (file == null || (!StringUtils.isEmpty(file) && !file.equals(user.portrait.thumb.file))) {
                    // Example: with no stored url, or a stored "a" and a new "b", the image loads;
                    // with a stored "a" and a new "a", nothing happens.
                    ImageLoaderDelegate.getInstance().loadWithOptions(user.portrait.thumb.file, this, DefaultImageOptions.avatarOptions);
                    setTag(getId(), user.portrait.thumb.file);

                }
            } else {
                // Without a thumb file the default icon is shown and the stored url is cleared.
                showDefaultIcon();
                setTag(getId(), null);
            }
        } else {
            // A null user shows the default icon but leaves the stored url and userId as they
            // were.
            showDefaultIcon();
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUser(UserInfo2 user) {
        if (user != null) {
            this.userId = user.userId;
            String file = null;
            Object tag = getTag(getId());
            if (null != tag) {
                file = (String) tag;
            }
            // As in the SimpleUser variant, a missing portrait shows the default icon.
            if (user.portrait != null && user.portrait.thumb != null && user.portrait.thumb.file != null) {

                if (file == null || (!StringUtils.isEmpty(file) && !file.equals(user.portrait.thumb.file))) {
                    ImageLoaderDelegate.getInstance().loadWithOptions(user.portrait.thumb.file, this, DefaultImageOptions.avatarOptions);
                    setTag(getId(), user.portrait.thumb.file);

                   // Logged only when a new load starts, not when the url is the same as before.
                   Logger2.debug("setUser file = %s ", user.portrait.thumb.file);


                }
            } else {
                showDefaultIcon();
                setTag(getId(), null);
            }
        } else {
            showDefaultIcon();
        }
    }

    public void setUser(LiveUser user) {
        if (user != null) {
            this.userId = user.userId;
            String file = null;
            Object tag = getTag(getId());
            if (null != tag) {
                file = (String) tag;
            }
            // Here the portrait is a plain url string, not a photo object with a thumb file.
            String portrait = user.portrait;
            if (portrait != null) {
                if (file == null || (!StringUtils.isEmpty(file) && !file.equals(portrait))) {
                    ImageLoaderDelegate.getInstance().loadWithOptions(portrait, this, DefaultImageOptions.avatarOptions);
                    setTag(getId(), portrait);
                }
            } else {
                // With no portrait the loader is given an empty url and the stored tag is cleared.
                ImageLoaderDelegate.getInstance().loadWithOptions("", this, DefaultImageOptions.avatarOptions);
                setTag(getId(), null);
            }

        } else {
            // A null user is handled through the loader with an empty url rather than
            // showDefaultIcon, and the stored url is kept.
            ImageLoaderDelegate.getInstance().loadWithOptions("", this, DefaultImageOptions.avatarOptions);
        }
    }

    public void setUserOrDefaultUserIcon(SimpleUser user) {
        // setUser(SimpleUser) already shows the default icon for a null user, so both branches
        // give the same result.
        if (user != null) {
            setUser(user);
        } else {
            showDefaultIcon();
        }
    }

    public void setUserUrl(String url) {
        // Null or empty urls show the default icon and clear the stored tag.
        if (StringUtils.isEmpty(url)) {
            showDefaultIcon();
            setTag(getId(), null);
        } else {
            String file = null;
            Object tag = getTag(getId());
            if (null != tag) {
                file = (String) tag;
            }

            // The same check as setUser: a stored url equal to the new one skips both the load and
            // the log.
            if (file == null || (!StringUtils.isEmpty(file) && !file.equals(url))) {

                ImageLoaderDelegate.getInstance().loadWithOptions(url, this, DefaultImageOptions.avatarOptions);
                setTag(getId(), url);

                Logger2.debug( "setUserUrl file = %s ", url);
            }
        }
    }


    /**
     * Receives the clicked view from onClick; the listener is given no user data, but getUserId
     * can be read from the view.
     */
    public interface ClickEventListener {
        void onClickEvent(View view);
    }
}
