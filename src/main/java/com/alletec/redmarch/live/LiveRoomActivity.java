package com.alletec.redmarch.live;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.live.common.bean.SlideLive;

import java.util.ArrayList;
import java.util.List;

import app.live.pager.SlideLivePagerAdapter;
import app.model.WidgetArea;

/**
 * The live room: a pager of room fragments, opened on the room of "channelId" (with "liveId" and
 * "source") from a live card or an action; a room opened from inside the room replaces the
 * current page.
 */
@Route(path = "/live/liveRoom")
public class LiveRoomActivity extends BaseActivity {

    public ViewPager pager;

    /** the areas of the room's web widgets that take clicks */
    public List<? extends WidgetArea> clickWidgetsAreas = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.live_activity_room);
        pager = findViewById(R.id.live_room_pager);
        pager.setAdapter(new SlideLivePagerAdapter(getSupportFragmentManager()).setSlides(slidesOf(getIntent())));
    }

    /** Another room opened while this one runs (single task) takes the pager's current page. */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ((SlideLivePagerAdapter) pager.getAdapter()).updateSlides(slidesOf(intent));
    }

    private static List<SlideLive> slidesOf(Intent intent) {
        SlideLive current = new SlideLive();
        current.uniqueId = SlideLive.CUR_UNIQUE_ID;
        current.liveId = intent.getLongExtra("liveId", 0);
        current.channelId = intent.getLongExtra("channelId", 0);
        List<SlideLive> slides = new ArrayList<>();
        slides.add(current);
        return slides;
    }

    public void setClickWidgetsAreas(List<? extends WidgetArea> areas) {
        clickWidgetsAreas = areas;
    }

    /** the height of the room's panel, where the web widgets lie */
    public int getPanelHeight() {
        return pager.getHeight();
    }
}
