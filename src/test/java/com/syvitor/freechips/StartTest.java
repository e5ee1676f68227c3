/*
 * Checks the launch step against the local server: its offers fill the shared list and
 * ChipsListActivity opens, while a stopped server gives the toast and starts nothing.
 */
package com.syvitor.freechips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends ServerTest {
    @Test
    public void startOpensTheListWithTheServersOffers() throws Exception {
        Intent next = start();
        assertEquals(ChipsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, MainActivity.myChipsList.size());
        assertEquals("2M Free Chips", MainActivity.myChipsList.get(0).getTitle());
    }

    @Test
    public void withoutServerTheUserIsToldAndNothingOpens() throws Exception {
        // Stopping before MainActivity is built makes its one request fail to connect.
        stub.server.stop(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Can't load the offers", ShadowToast.getTextOfLatestToast());
        // Null means no activity was started after the failure.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
