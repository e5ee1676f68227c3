/*
 * Checks claiming from the first offer row against the local server: a click opens the offer's
 * link and, once the server answers, marks the offer claimed and raises its count; a refused or
 * unreachable claim leaves it unclaimed.
 */
package com.syvitor.freechips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.syvitor.freechips.webservice.APIRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import stubs.ChipsServer;

public class ClaimTest extends ServerTest {
    @Test
    public void collectClaimsOnTheServerAndOpensTheLink() throws Exception {
        ChipsListActivity activity = openList();
        View collect = ListTest.row(activity, 0).findViewById(R.id.txtCollect);
        collect.performClick();
        Intent link = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/chips/1", link.getDataString());
        // The link opens at once; the claimed flag only changes once the server's reply reaches
        // the main looper.
        waitFor(() -> MainActivity.myChipsList.get(0).isClaimed());
        assertTrue(stub.list().contains("\"claim_count\":26"));

        collect.performClick();
        assertEquals("you already claimd this offer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedOrUnsentClaimLeavesTheOfferUnclaimed() throws Exception {
        ChipsListActivity activity = openList();
        Path empty = Files.createTempFile("offers", ".tsv");
        // Port 0 picks a free port, and an empty offer file makes every claim a 404.
        ChipsServer knowsNoOffer = new ChipsServer(0, empty);
        APIRequest.BASE_URL = "http://localhost:" + knowsNoOffer.server.getAddress().getPort() + "/";
        ListTest.row(activity, 0).findViewById(R.id.txtCollect).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("responseSuccessf").size() == 1);
        // With this server stopped the next claim cannot connect, the second kind of failure.
        knowsNoOffer.server.stop(0);
        ListTest.row(activity, 0).findViewById(R.id.txtCollect).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("responseSuccessf").size() == 2);
        assertFalse(MainActivity.myChipsList.get(0).isClaimed());
        Files.delete(empty);
    }
}
