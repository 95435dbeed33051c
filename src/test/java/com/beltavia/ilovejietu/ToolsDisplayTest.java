/*
 * Checks the bottom tabs of ToolsDisplay: the tools tab shows first, the mine tab click swaps the
 * visible fragment, and after recreation the fragment manager holds exactly one fragment of each
 * tab type with the shown tab restored. It ends by checking that an overlay-permission return
 * still reaches the restored tools tab.
 */
package com.beltavia.ilovejietu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.beltavia.ilovejietu.fragment.HomeToolFg;
import com.beltavia.ilovejietu.photoeditor.tools.ToolsDisplay;
import com.lj.yh.ys.fragment.UserPhotoXFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ToolsDisplayTest {

    @Test
    public void startsOnToolsTabAndSwitchesToMine() {
        ToolsDisplay activity = Robolectric.buildActivity(ToolsDisplay.class).setup().get();
        assertTrue(activity.homeToolFg.isVisible());
        assertFalse(activity.userFg.isVisible());

        activity.findViewById(R.id.tv_tab_mine).performClick();
        assertTrue(activity.userFg.isVisible());
        assertFalse(activity.homeToolFg.isVisible());
        assertTrue(activity.userFg.getView().findViewById(R.id.sim_head).isShown());
    }

    @Test
    public void recreationKeepsOneOfEachTabAndTheShownTab() {
        ActivityController<ToolsDisplay> controller = Robolectric.buildActivity(ToolsDisplay.class).setup();
        controller.get().findViewById(R.id.tv_tab_mine).performClick();
        ToolsDisplay activity = controller.recreate().get();
        // Counting by type catches recreation adding a second copy of a tab fragment next to the
        // restored one.
        assertEquals(1, count(activity, HomeToolFg.class));
        assertEquals(1, count(activity, UserPhotoXFragment.class));
        assertTrue(activity.userFg.isVisible());
        assertFalse(activity.homeToolFg.isVisible());

        activity.findViewById(R.id.tv_tab_tool).performClick();
        assertTrue(activity.homeToolFg.isVisible());
        assertFalse(activity.userFg.isVisible());

        // the screenshot toggle's overlay return reaches the restored tools tab
        ShadowSettings.setCanDrawOverlays(false);
        // With overlays refused, the screenshot toggle opens the permission screen for a result
        // instead of asking for capture consent.
        activity.findViewById(R.id.ll_status_bar).performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        ShadowSettings.setCanDrawOverlays(true);
        // The return carries RESULT_CANCELED, yet the icon ends selected: the test expects the
        // permission as it stands on return to decide, not the result code.
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.homeToolFg.screenshotView.isSelected());
    }

    private long count(ToolsDisplay activity, Class<?> kind) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(kind::isInstance).count();
    }
}
