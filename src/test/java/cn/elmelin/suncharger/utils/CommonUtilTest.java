/*
 * Checks CommonUtil's check-box group helpers on real CheckBox views whose tags are strings.
 * getOne answers the checked box's tag or "". checkOne leaves only the box with the given tag
 * checked. checkMany and getMany take and give comma-separated tags.
 */
package cn.elmelin.suncharger.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The check-box group rules that RechargeActivity's amount boxes rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /**
     * Builds one unchecked box per tag, in the given order, so index i holds tags[i].
     */
    private List<CheckBox> boxes(String... tags) {
        List<CheckBox> boxes = new ArrayList<>();
        for (String tag : tags) {
            CheckBox box = new CheckBox(RuntimeEnvironment.getApplication());
            box.setTag(tag);
            boxes.add(box);
        }
        return boxes;
    }

    @Test
    public void oneAmountAtATime() {
        List<CheckBox> amounts = boxes("50", "100", "200");
        // With nothing checked, getOne answers the empty string rather than null.
        assertEquals("", CommonUtil.getOne(amounts));
        CommonUtil.checkOne(amounts, "100");
        // Checking 200 must uncheck 100, which the next line asserts.
        CommonUtil.checkOne(amounts, "200");
        assertFalse(amounts.get(1).isChecked());
        assertEquals("200", CommonUtil.getOne(amounts));
        CommonUtil.unCheck(amounts);
        assertEquals("", CommonUtil.getOne(amounts));
    }

    @Test
    public void manyTagsKeepListOrderAndEmptyTagKeepsState() {
        List<CheckBox> boxes = boxes("a", "b", "c");
        // Tags given as "c, a" come back as "a, c", so getMany follows the list's order and joins
        // with a comma and a space.
        CommonUtil.checkMany(boxes, "c, a");
        assertEquals("a, c", CommonUtil.getMany(boxes));
        // An empty tag string changes nothing, so box a stays checked.
        CommonUtil.checkMany(boxes, "");
        assertTrue(boxes.get(0).isChecked());
        // checkOne with a tag that no box holds leaves every box unchecked.
        CommonUtil.checkOne(boxes, "x");
        assertEquals("", CommonUtil.getMany(boxes));
    }
}
