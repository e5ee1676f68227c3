/*
 * Checks the rows, the share and mail choosers, the hidden banner and where native ad rows go,
 * reaching each row through its bound view by adapter position.
 */
package com.syvitor.freechips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import org.junit.Test;

import java.time.Duration;

public class ListTest extends ServerTest {
    static View row(ChipsListActivity activity, int position) {
        // A position that is not laid out has no view holder and gives null here, so scroll to far
        // rows first.
        return activity.rvChips.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void scrollTo(ChipsListActivity activity, int position) {
        activity.rvChips.scrollToPosition(position);
        // Idling the main looper for 100 ms lets the scroll lay out the new rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void rowsShowTitleClaimsAndDate() throws Exception {
        View row = row(openList(), 0);
        assertEquals("2M Free Chips", text(row, R.id.tvTitle));
        // The row shows the claim count followed by People Claims.
        assertEquals("35 People Claims", text(row, R.id.tvTotalClaimed));
        assertEquals("2026-12-01", text(row, R.id.tvDate));
    }

    @Test
    public void shareSendsTheOffersLink() throws Exception {
        ChipsListActivity activity = openList();
        row(activity, 1).findViewById(R.id.txtShare).performClick();
        // Robolectric records the started intent instead of launching it; here it is a chooser
        // wrapping the share.
        Intent chooser = nextStarted(activity);
        assertEquals("Share Using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the share intent as this extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://example.com/chips/2", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mailIconWritesToTheContactAddress() throws Exception {
        ChipsListActivity activity = openList();
        activity.findViewById(R.id.ivmail).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals("Send mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("contact@app.example?subject=Contact - WSOP Chips free&body=",
                mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void bannerIsHiddenWhenNoAdLoads() throws Exception {
        ChipsListActivity activity = openList();
        View banner = activity.findViewById(R.id.banner_container);
        // Lets the banner's load attempt run on the main looper and end without an ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void nativeAdsTakeEveryFourthRowAndShiftTheOffersDown() throws Exception {
        ChipsListActivity activity = openList();
        // What the NativeAdsManager listener does once ads load.
        activity.adapter.setAdsFrequency(4);
        // No ad service is reachable here: the manager has no ad to hand out, as when its ads run out.
        activity.adapter.setNativeAdsManager(new NativeAdsManager(activity, ChipsListActivity.NativeId, 4) {
            @Override
            public NativeAd nextNativeAd() {
                return null;
            }
        });
        // Rebinding is needed before the count reflects the new frequency and manager.
        activity.adapter.notifyDataSetChanged();
        // Five offers and the ad row after the first three, counted before any ad row is bound.
        assertEquals(6, activity.adapter.getItemCount());
        // Scrolling first makes sure the position is laid out, so row() does not get null.
        scrollTo(activity, 4);
        assertTrue(row(activity, 3).findViewById(R.id.nativeAdLayout) != null);
        // The fourth offer, list index 3, now sits at position 4 below the ad row.
        assertEquals("Weekend Spin 3M", text(row(activity, 4), R.id.tvTitle));
        scrollTo(activity, 5);
        assertEquals("Mega Pack 10M", text(row(activity, 5), R.id.tvTitle));
    }
}
