package com.alletec.redmarch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The blank main activity (manifest only) opens on the app's own start with its empty layout. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainActivityOpensBlank() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
