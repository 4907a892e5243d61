/*
 * Screen that authorizes a share platform and shows the pending share content before it is passed
 * to the selected platforms. It is started through intentFor with a platform id and a quiet flag.
 * onCreate asks that platform to authorize if it is not valid; in quiet mode with a valid platform
 * it hands over the content and closes at once. Authorization results arrive through the
 * AuthorizeListener callbacks, which report the outcome, update the logo list and, in quiet mode,
 * close the screen. userCancelled records a user back-out, so that onStop can report a cancel once
 * the activity is finishing.
 */
package com.dorvinia.lizhifm.share.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.share.R;
import com.dorvinia.lizhifm.share.base.activities.BaseShareActivity;
import com.dorvinia.lizhifm.share.base.views.SimpleHeader;
import com.dorvinia.lizhifm.share.base.views.ThirdPlatformLogoListLayout;

import app.share.core.ShareHolder;
import h.j0.d.c0.callback.ShareResultDispatcher;
import app.share.content.ShareContentHolder;
import app.share.platform.SharePlatform;
import app.share.platform.ShareService;
import app.util.ToastUtils;
import share.report.PlatformMapper;
import share.report.ShareEventReporter;
import app.apm.engine.TraceManager;
import app.sdk.ActivityTrace;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.TraceContext;

import java.util.List;

@Keep2
public class EditPageActivity extends BaseShareActivity implements ShareService.AuthorizeListener {
    /**
     * Intent extra keys. intentFor writes both, and onCreate reads them back.
     */
    public static final String PLATFORM_ID = "platform_id";
    public static final String QUIETLY = "quietly";

    public SimpleHeader header;
    public LinearLayout customViewContainer;
    public LinearLayout platformsContainer;
    public ThirdPlatformLogoListLayout thirdPlatformLayout;

    /**
     * Becomes -1 when the intent carries no platform id.
     */
    public int platformId;
    public boolean quietMode;
    public ShareService shareManager;
    /**
     * Set by the back key, the header's left button and a quiet-mode cancel. onStop reads it to
     * decide whether to report a cancellation.
     */
    public boolean userCancelled = false;
    public TraceContext _nbs_trace;

    public static Intent intentFor(Context context, int platformId, boolean quietly) {
        Intent i = new Intent(context, EditPageActivity.class);
        i.putExtra(PLATFORM_ID, platformId);
        i.putExtra(QUIETLY, quietly);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.beginCreate(EditPageActivity.class.getName());
        super.onCreate(savedInstanceState);

        shareManager = ShareHolder.getSharer();
        platformId = getIntent().getIntExtra(PLATFORM_ID, -1);
        quietMode = getIntent().getBooleanExtra(QUIETLY, false);
        // Must be created before initViews, which adds this layout to the platforms container.
        thirdPlatformLayout = shareManager.createLogoListLayout(this);

        setContentView(R.layout.activity_edit_share);

        initViews();

        // An invalid platform starts authorization with this activity as listener, so the result
        // comes back through the onAuthorize callbacks. A valid platform goes straight to the
        // quiet-mode check.
        SharePlatform platform = shareManager.getPlatformById(platformId);
        if (!platform.isValid()) {
            platform.authorize(this, this);
        } else {
            // Quiet mode with pending content skips the edit screen: this platform's parameters
            // from the content go to showUserInfo and the activity closes. With no pending content
            // the screen stays open.
            if (quietMode && ShareContentHolder.getInstance().peekContent() != null) {
                platform.showUserInfo(this, ShareContentHolder.getInstance().retainContent(true).getPlatformParams(platform.getId()));
                finish();
            }
        }
        ActivityTraceHelper.endCreate();
    }

    private void initViews() {
        header = findViewById(R.id.header);
        customViewContainer = findViewById(R.id.custom_edit_share_view_container);
        platformsContainer = findViewById(R.id.edit_share_layout_platforms);
        platformsContainer.addView(thirdPlatformLayout);

        // The content view is added only when share content is pending; otherwise the container
        // stays empty.
        if (ShareContentHolder.getInstance().peekContent() != null) {
            View customView = ShareContentHolder.getInstance().peekContent().getContentView();
            // A view can have only one parent, so it is detached from any earlier container first;
            // otherwise addView would throw.
            if (customView.getParent() != null) {
                ((ViewGroup)customView.getParent()).removeView(customView);
            }

            customViewContainer.addView(customView);
        }
        header.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ClickTracker.beginClick(view, this);
                // Marks the close as a user cancellation so that onStop notifies the platform.
                userCancelled = true;
                finish();
                ClickTracker.endClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        header.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ClickTracker.beginClick(view, this);
                // Each selected platform is given the pending content's parameters for its own id.
                List<SharePlatform> target = thirdPlatformLayout.getSelectThirdPlatforms();

                SharePlatform sharePlatform;
                for (int i = 0; i < target.size(); i++) {
                    sharePlatform = target.get(i);

                    sharePlatform.getId();

                    if (ShareContentHolder.getInstance().peekContent() != null) {
                        sharePlatform.showUserInfo(
                                EditPageActivity.this, ShareContentHolder.getInstance().retainContent(true)
                                        .getPlatformParams(sharePlatform.getId())
                        );
                    }
                }

                // The screen closes only if at least one platform was selected. With none
                // selected, a toast asks the user to pick one and the screen stays open.
                if (target.size() > 0) {
                    finish();
                } else {
                    ToastUtils.showLongToastText(EditPageActivity.this, getString(R.string.select_one_plat_at_least));
                }
                ClickTracker.endClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is offered to every supported platform, not only platformId, and then passed
        // to the SSO result dispatcher.
        SharePlatform[] platforms = ShareHolder.getSharer().getSupportedPlatforms();
        if (platforms != null && platforms.length > 0) {
            for (SharePlatform platform : platforms) {
                platform.onActivityResult(requestCode, resultCode, data);
            }
        }

        ShareResultDispatcher.dispatchSsoResult(this, this, requestCode, resultCode, data);
    }

    @Override
    public void onAuthorizeSucceeded(int platformId) {
        // Success is reported with status 2. Failure and cancel below both use 3 and differ only
        // in their message text.
        ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(platformId),
                2, "");

        if (thirdPlatformLayout != null) {
            thirdPlatformLayout.onAuthorizeSucceeded(platformId);
        }

        // In quiet mode the newly authorized platform receives the pending content and the screen
        // closes, the same path onCreate takes for a platform that is already valid.
        if (quietMode && ShareContentHolder.getInstance().peekContent() != null) {
            ShareHolder.getSharer().getPlatformById(platformId).showUserInfo(this,
                    ShareContentHolder.getInstance().retainContent(true).getPlatformParams(platformId));
            finish();
        }
    }

    @Override
    public void onAuthorizeFailed(int platformId, ShareService.AuthError error) {
        ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(platformId),
                3,
                "authorizeFailed Exception = " + error.exception + "  AuthorizeError = " + error.message +
                        " errCode = " + error.detail);
        if (thirdPlatformLayout != null) {
            thirdPlatformLayout.onAuthorizeFailed(platformId, error);
        }

        if (quietMode) {
            // The failure is reported against the platform this screen was opened for
            // (this.platformId), which can differ from the callback's platformId.
            SharePlatform platform = shareManager.getPlatformById(this.platformId);
            if (platform.getPlatformData() != null) {
                platform.getPlatformData().notifyAuthFailed(this.platformId, "");
            }
            finish();
        }
    }

    @Override
    public void onAuthorizeCanceled(int platformId) {
        ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(platformId),
                3, "onAuthorizeCanceled");
        if (thirdPlatformLayout != null) {
            thirdPlatformLayout.onAuthorizeCanceled(platformId);
        }

        if (quietMode) {
            // A quiet-mode cancel is treated like a user back-out, so onStop sends
            // notifyAuthCanceled.
            userCancelled = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super so the flag is already in place when finishing leads to onStop.
        userCancelled = true;
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().onActivityStop(EditPageActivity.class.getName());
        super.onStop();

        // isFinishing tells a real close apart from the screen only going to the background. Only
        // a finishing screen that the user cancelled reports a cancellation.
        if (isFinishing()) {
            if (userCancelled) {
                SharePlatform platform = shareManager.getPlatformById(this.platformId);
                if (platform.getPlatformData() != null) {
                    platform.getPlatformData().notifyAuthCanceled(this.platformId, "");
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.trackKeyDown(keyCode, EditPageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.beginRestart(EditPageActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.endRestart();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.beginResume(EditPageActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.endResume();
    }

    @Override
    public void onStart() {
        TraceManager.getInstance().onActivityStart(EditPageActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.endStart();
    }
}
