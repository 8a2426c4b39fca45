/*
 * Checks MainActivity's screen under Robolectric: the device address and hidden download area at
 * start, tab switching, arrow paging through the step lists, which lines each install step shows,
 * and that official-download step images appear. Each test gets a freshly built activity from
 * setUp. The parallel arrays TABS, PANELS and LABELS are indexed by tab, and the helpers use them
 * to check that only one panel is visible and that its labels are coloured.
 */
package com.veldadex.tv.servers.ui;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.tv.servers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The three arrays line up by index: a click on TABS[i] should show PANELS[i] and turn both
     * LABELS[i] views yellow.
     */
    private static final int[] TABS = {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4};
    private static final int[] PANELS = {R.id.layoutInstall, R.id.layoutCustomerService,
            R.id.layoutOfficiaDownload, R.id.layoutBuyChannel};
    private static final int[][] LABELS = {{R.id.urtxt1, R.id.cntxt1}, {R.id.urtxt2, R.id.cntxt2},
            {R.id.urtxt3, R.id.cntxt3}, {R.id.urtxt4, R.id.cntxt4}};
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsAddressAndInstallGuide() throws Exception {
        // The shown address must match the static lookup the activity itself provides.
        assertEquals(MainActivity.getLocalIPAddress(), text(activity.findViewById(R.id.txtDeviceIp)));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutDownload).getVisibility());
        // Tab 0, the install guide, is the one selected at start.
        assertTab(0);
    }

    @Test
    public void eachTabShowsOnlyItsPanelAndPaintsItsLabels() {
        // Going from the last tab to the first means every click switches away from the tab shown
        // before it, including the final click back to tab 0.
        for (int i = TABS.length - 1; i >= 0; i--) {
            activity.findViewById(TABS[i]).performClick();
            assertTab(i);
        }
    }

    @Test
    public void arrowsStopAndHideAtBothEnds() {
        // Tabs 0 and 2 are the paged panels checked here; each pages through four steps, 0 to 3.
        for (int tab : new int[]{0, 2}) {
            activity.findViewById(TABS[tab]).performClick();
            View parent = activity.findViewById(PANELS[tab]);
            View left = parent.findViewById(R.id.imageLeft);
            View right = parent.findViewById(R.id.imageRight);
            assertArrows(parent, 0, View.GONE, View.VISIBLE);
            left.performClick();
            // Left on the first step is a no-op: the step stays 0 and the left arrow stays hidden.
            assertArrows(parent, 0, View.GONE, View.VISIBLE);
            for (int i = 1; i < 4; i++) {
                right.performClick();
                // The right arrow hides only on reaching step 3.
                assertArrows(parent, i, View.VISIBLE, i < 3 ? View.VISIBLE : View.GONE);
            }
            right.performClick();
            // Right on the last step stays on step 3.
            assertArrows(parent, 3, View.VISIBLE, View.GONE);
            for (int i = 2; i >= 0; i--) {
                left.performClick();
                assertArrows(parent, i, i > 0 ? View.VISIBLE : View.GONE, View.VISIBLE);
            }
        }
    }

    @Test
    public void onlyStepThreeShowsSecondLines() {
        View parent = activity.findViewById(R.id.layoutInstall);
        String[] first = {activity.getString(R.string.ur_explain_1_1), activity.getString(R.string.ur_explain_1_2),
                activity.getString(R.string.ur_explain_1_3_1), activity.getString(R.string.ur_explain_1_4)};
        for (int i = 0; i < 4; i++) {
            View step = shown(parent, i);
            assertEquals(first[i], text(step.findViewById(R.id.urtxt1)));
            // Index 2 is the third step, the only one whose second pair of lines is visible.
            int second = i == 2 ? View.VISIBLE : View.GONE;
            assertEquals(second, step.findViewById(R.id.urtxt2).getVisibility());
            assertEquals(second, step.findViewById(R.id.cntxt2).getVisibility());
            if (i == 2) {
                assertEquals(activity.getString(R.string.cn_explain_1_3_2), text(step.findViewById(R.id.cntxt2)));
            }
            // Moves on to the next step at the end of each pass, so step i is the one laid out
            // when it is checked.
            parent.findViewById(R.id.imageRight).performClick();
        }
    }

    @Test
    public void officialDownloadStepsLoadTheirImages() throws Exception {
        activity.findViewById(R.id.layout3).performClick();
        View parent = activity.findViewById(R.id.layoutOfficiaDownload);
        View step = shown(parent, 0);
        assertEquals(activity.getString(R.string.cn_explain_3_1), text(step.findViewById(R.id.cntxt1)));
        ImageView image = (ImageView) step.findViewById(R.id.imgBig);
        Drawable loaded = null;
        // Polls up to 100 times at 50 ms, about 5 seconds, letting the main looper run each time,
        // because the drawable only appears after looper work that may arrive later.
        for (int i = 0; i < 100 && loaded == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            loaded = image.getDrawable();
        }
        assertNotNull(loaded);
    }

    private void assertTab(int shown) {
        // Colours are read from resources rather than hard-coded, so the test follows the theme
        // values.
        int yellow = activity.getResources().getColor(R.color.color_FFBD0E);
        int white = activity.getResources().getColor(R.color.white);
        for (int i = 0; i < TABS.length; i++) {
            assertEquals(i == shown ? View.VISIBLE : View.GONE, activity.findViewById(PANELS[i]).getVisibility());
            for (int label : LABELS[i]) {
                assertEquals(i == shown ? yellow : white, ((TextView) activity.findViewById(label)).getCurrentTextColor());
            }
        }
    }

    private void assertArrows(View parent, int step, int left, int right) {
        assertNotNull(shown(parent, step));
        assertEquals(left, parent.findViewById(R.id.imageLeft).getVisibility());
        assertEquals(right, parent.findViewById(R.id.imageRight).getVisibility());
    }

    // the step that the pager shows after layout
    private View shown(View parent, int step) {
        // Idling lets the RecyclerView lay out and bind the current step before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a step that is not bound, so asking
        // for one that is not shown fails with a NullPointerException.
        return recyclerView.findViewHolderForAdapterPosition(step).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
