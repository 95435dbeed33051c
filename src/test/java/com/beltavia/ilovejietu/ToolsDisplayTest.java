package com.beltavia.ilovejietu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltavia.ilovejietu.photoeditor.tools.ToolsDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
