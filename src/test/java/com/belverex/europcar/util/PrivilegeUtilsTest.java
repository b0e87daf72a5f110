/*
 * Tests PrivilegeUtils under Robolectric so the app's real string and color resources resolve. The
 * first test maps the four two-letter codes to status levels and checks the level one step up. The
 * second test walks parallel arrays over each level plus null and compares the label, background
 * color and text color that PrivilegeUtils returns.
 */
package com.belverex.europcar.util;

import static com.belverex.europcar.util.PrivilegeUtils.Status.STATUS_CLUB;
import static com.belverex.europcar.util.PrivilegeUtils.Status.STATUS_ELITE;
import static com.belverex.europcar.util.PrivilegeUtils.Status.STATUS_ELITE_VIP;
import static com.belverex.europcar.util.PrivilegeUtils.Status.STATUS_EXECUTIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.belverex.europcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivilegeUtilsTest {

    @Test
    public void codesMapToLevelsAndTheNextLevelUp() {
        assertEquals(STATUS_CLUB, PrivilegeUtils.getStatusLevel("PC"));
        assertEquals(STATUS_EXECUTIVE, PrivilegeUtils.getStatusLevel("PX"));
        assertEquals(STATUS_ELITE, PrivilegeUtils.getStatusLevel("PE"));
        assertEquals(STATUS_ELITE_VIP, PrivilegeUtils.getStatusLevel("PV"));
        // Codes are matched case-sensitively, so a lowercase code gives no level.
        assertNull(PrivilegeUtils.getStatusLevel("pc"));

        assertEquals(STATUS_ELITE, PrivilegeUtils.getNextStatusLevel("PX"));
        // The top level has no next level, and a null code gives null rather than throwing.
        assertNull(PrivilegeUtils.getNextStatusLevel("PV"));
        assertNull(PrivilegeUtils.getNextStatusLevel(null));
    }

    @Test
    public void eachLevelHasItsLabelAndColorsWithEliteVipAsFallback() {
        // The Robolectric application resolves real strings, so labels are compared as text, not
        // as resource ids.
        Context ctx = RuntimeEnvironment.getApplication();
        // All five arrays are parallel, so entry i of each belongs to levels[i]; the last level,
        // null, expects the elite VIP label and color.
        PrivilegeUtils.Status[] levels = {STATUS_CLUB, STATUS_EXECUTIVE, STATUS_ELITE, STATUS_ELITE_VIP, null};
        int[] labels = {R.string.label_mobile_privilege_status_club, R.string.label_mobile_privilege_status_executive,
                R.string.label_mobile_privilege_status_elite, R.string.label_mobile_privilege_status_elitevip,
                R.string.label_mobile_privilege_status_elitevip};
        int[] colors = {R.color.color_privilege_club, R.color.color_privilege_executive, R.color.color_privilege_elite,
                R.color.color_privilege_elite_vip, R.color.color_privilege_elite_vip};
        int white = android.R.color.white;
        // Executive is the only level with black text; the others, null included, use white.
        int[] textColors = {white, android.R.color.black, white, white, white};
        for (int i = 0; i < levels.length; i++) {
            assertEquals(ctx.getString(labels[i]), PrivilegeUtils.getStatusLabel(ctx, levels[i]));
            assertEquals(colors[i], PrivilegeUtils.getStatusColorId(levels[i]));
            assertEquals(textColors[i], PrivilegeUtils.getStatusTextColorId(levels[i]));
        }
    }
}
