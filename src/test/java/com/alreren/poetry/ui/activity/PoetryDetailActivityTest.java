/*
 * Tests PoetryDetailActivity. It loads one poem by the "id" extra behind a loading dialog, then
 * shows the title, the dynasty and writer, and the HTML text as plain lines. A panel switches
 * between translation, notes and appreciation. open builds the screen for poem 7 and waits for the
 * dialog to close, so each test starts from a finished load.
 */
package com.alreren.poetry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alreren.poetry.R;
import com.alreren.poetry.TestApi;
import com.alreren.poetry.ui.toast.ToastDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PoetryDetailActivityTest {
    private PoetryDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApi.reset();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int background(int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Opens the detail of poem 7 and waits for the loading dialog to go. */
    private void open() {
        // setup runs create, start and resume, which send the request and show the dialog.
        activity = Robolectric.buildActivity(PoetryDetailActivity.class, new Intent().putExtra("id", "7")).setup().get();
        // The answer may already be in, so the dialog is checked as shown, not as showing.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ToastDialog);
        // The dialog closes on success and on failure alike, so both tests can use this wait.
        TestApi.waitUntil(() -> !loading.isShowing());
        assertEquals("onec", TestApi.lastRequest().queryParameter("c"));
        assertEquals("7", TestApi.lastRequest().queryParameter("id"));
    }

    @Test
    public void showsPoemAndSwitchesPanels() {
        // The newstext holds a <br />, a literal newline and a <p> pair, to check how the HTML is
        // flattened.
        TestApi.answers.put("onec", "{\"success\":true,\"data\":[{\"dtitle\":\"静夜思\",\"writer\":\"李白\","
                + "\"nchaodai\":\"唐代\",\"newstext\":\"床前明月光，<br />\\n疑是地上霜。<p>举头</p>\","
                + "\"yiwen\":\"<p>译文一</p>\",\"zhushi\":\"注释一\",\"shangxi\":\"赏析一\"}]}");
        open();
        assertEquals("静夜思", text(R.id.tv_title));
        // The dynasty 唐代 shows as 唐, then a space and the writer.
        assertEquals("唐 李白", text(R.id.tv_author));
        // The <br /> becomes one line break, the raw newline after it adds none, and the <p> tags
        // disappear.
        assertEquals("床前明月光，\n疑是地上霜。举头", text(R.id.tv_text));
        // Translation is the panel shown first; the paragraph tags leave whitespace around it,
        // hence the trim.
        assertEquals("译文一", text(R.id.tv_tip_content).trim());

        activity.findViewById(R.id.tv_shi).performClick();
        assertEquals("注释:", text(R.id.tv_tip));
        assertEquals("注释一", text(R.id.tv_tip_content));
        // The chosen button gets the red circle, and the one chosen before it goes back to black.
        assertEquals(R.drawable.bg_circle_red, background(R.id.tv_shi));
        assertEquals(R.drawable.bg_circle_black, background(R.id.tv_yi));

        activity.findViewById(R.id.tv_shang).performClick();
        assertEquals("赏析:", text(R.id.tv_tip));
        assertEquals("赏析一", text(R.id.tv_tip_content));
        assertEquals(R.drawable.bg_circle_red, background(R.id.tv_shang));
        assertEquals(R.drawable.bg_circle_black, background(R.id.tv_shi));

        activity.findViewById(R.id.tv_yi).performClick();
        assertEquals("译文:", text(R.id.tv_tip));
        assertEquals(R.drawable.bg_circle_red, background(R.id.tv_yi));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureDismissesLoadingAndLeavesScreenEmpty() {
        TestApi.answers.put("onec", "{\"success\":false,\"msg\":\"没有这首诗\"}");
        open();
        activity.findViewById(R.id.tv_shi).performClick();
        // Clicking a panel button with no poem loaded must not throw, and the title stays empty.
        assertEquals("", text(R.id.tv_title));
    }
}
