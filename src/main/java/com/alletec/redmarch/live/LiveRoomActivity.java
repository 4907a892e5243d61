package com.alletec.redmarch.live;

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
 * "source") from a live card or an action.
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
        SlideLive current = new SlideLive();
        current.uniqueId = SlideLive.CUR_UNIQUE_ID;
        current.liveId = getIntent().getLongExtra("liveId", 0);
        current.channelId = getIntent().getLongExtra("channelId", 0);
        List<SlideLive> slides = new ArrayList<>();
        slides.add(current);
        pager = findViewById(R.id.live_room_pager);
        pager.setAdapter(new SlideLivePagerAdapter(getSupportFragmentManager()).setSlides(slides));
    }

    public void setClickWidgetsAreas(List<? extends WidgetArea> areas) {
        clickWidgetsAreas = areas;
    }

    /** the height of the room's panel, where the web widgets lie */
    public int getPanelHeight() {
        return pager.getHeight();
    }
}
