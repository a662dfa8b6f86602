/*
 * Robolectric tests of the menu and settings screens, which pass their choices to MainActivity
 * through static fields and intents. It also tests the layout, bitmap and file helpers in
 * ScreenUtils. Those statics are shared by every test in the run, so each test puts back the
 * values it changed.
 */
package com.obdefen.checkers2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The launcher, the settings and the screen measures that they and the game use. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Checks that the intent targets MainActivity, then launches it with that intent so its extras
     * reach the game.
     */
    private MainActivity startGame(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void menuStartsOneAndTwoPlayerGames() {
        // Set before the menu starts so that the game it opens is Russian, as the assertion below
        // checks. It is cleared at the end for later tests.
        MainActivity.typeExtra = "RUSSIAN";
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.onePlayer).performClick();
        // getNextStartedActivity takes the intent out of the queue, so the second click's intent
        // is the next one read.
        startGame(shadowOf(menu).getNextStartedActivity());
        assertFalse(MainActivity.twoPlayerMode);
        assertEquals(MainActivity.GameType.RUSSIAN, MainActivity.gameType);
        menu.findViewById(R.id.twoPlayers).performClick();
        startGame(shadowOf(menu).getNextStartedActivity());
        assertTrue(MainActivity.twoPlayerMode);
        MainActivity.typeExtra = null;
    }

    @Test
    public void settingsChooseTheVariantAndFlags() {
        MainActivity.twoPlayerMode = true;
        MainActivity game = startGame(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "POLISH"));
        // The settings handler finishes the running game and starts the settings screen. The view
        // argument is null here.
        ClickHandlers.getSettingsListener(game, null).onClick(null);
        assertTrue(game.isFinishing());
        Intent intent = shadowOf(game).getNextStartedActivity();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        ListView types = settings.findViewById(R.id.types);
        // The list shows the running variant as checked: row 9 for Polish. Clicking row 5 below
        // picks Thai.
        assertEquals(9, types.getCheckedItemPosition());
        CheckBox highlight = settings.findViewById(R.id.highlightMoves);
        assertTrue(highlight.isChecked());
        // A click on the box writes MainActivity.highlightMoves at once, with no confirm step.
        highlight.performClick();
        assertFalse(MainActivity.highlightMoves);
        // Picking a variant finishes the settings screen and starts a game of that type.
        types.performItemClick(null, 5, 5);
        assertTrue(settings.isFinishing());
        startGame(shadowOf(settings).getNextStartedActivity());
        assertEquals(MainActivity.GameType.THAI, MainActivity.gameType);
        // Thai sets up 8 white men, fewer than the 12 of the 8 by 8 variants.
        assertEquals(8, MainActivity.position.getPieces(true).size());
        MainActivity.highlightMoves = true;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenUtilsRules() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // A 1280 by 1080 screen counts as small while 480 by 800 does not, so the rule does not
        // depend on width alone.
        assertTrue(ScreenUtils.isSmallScreen(320, 470) && ScreenUtils.isSmallScreen(1280, 1080));
        assertFalse(ScreenUtils.isSmallScreen(480, 800));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        ScreenUtils.setMargins(params, false, 320, 470, 320);
        assertEquals(0, params.leftMargin);
        assertEquals(32, params.topMargin);
        ScreenUtils.setMargins(params, false, 480, 800, 400);
        // The left margin centres the board across the width: (480 - 400) / 2 = 40 here, and (800
        // - 360) / 2 = 220 in landscape below. The top margins come from another rule that these
        // values pin down.
        assertEquals(40, params.leftMargin);
        assertEquals(124, params.topMargin);
        ScreenUtils.setMargins(params, true, 800, 480, 360);
        assertEquals(220, params.leftMargin);
        assertEquals(24, params.topMargin);
        float density = menu.getResources().getDisplayMetrics().density;
        // Dialog sizes are in dp times density: 210 by 220 while scaleDialogs is true, and 260 by
        // 270 while it is false. It is set back to true afterwards.
        assertEquals(210 * density, ScreenUtils.getDialogWidth(menu), 0.01f);
        assertEquals(220 * density, ScreenUtils.getDialogHeight(menu), 0.01f);
        MenuActivity.scaleDialogs = false;
        assertEquals(260 * density, ScreenUtils.getDialogWidth(menu), 0.01f);
        assertEquals(270 * density, ScreenUtils.getDialogHeight(menu), 0.01f);
        MenuActivity.scaleDialogs = true;
        int pixels = (int) (400 * density);
        // With a width of twice 400 dp, the result is capped at 400 dp. With a width of exactly
        // 400 dp, the result is 65 percent of it. When the flag is false, the last argument comes
        // back unchanged.
        assertEquals(pixels, ScreenUtils.clampDialogWidth(menu, true, pixels * 2, 0));
        assertEquals((int) (pixels * 0.65f), ScreenUtils.clampDialogWidth(menu, true, pixels, 0));
        assertEquals(pixels + 10, ScreenUtils.clampDialogWidth(menu, false, 0, pixels + 10));
        Bitmap bitmap = Bitmap.createBitmap(500, 100, Bitmap.Config.ARGB_8888);
        Bitmap skewed = ScreenUtils.skewBitmap(bitmap);
        assertEquals(100, skewed.getHeight());
        Bitmap padded = ScreenUtils.padBitmap(bitmap);
        // The padded copy is two pixels wider than the 500 pixel source, and afterwards the source
        // is recycled, so it cannot be drawn again.
        assertEquals(502, padded.getWidth());
        assertTrue(bitmap.isRecycled());
        // A file that does not exist gives null rather than an exception.
        assertNull(ScreenUtils.loadBitmap(menu, "/", "missing.png"));
        File tree = new File(menu.getFilesDir(), "a/b");
        assertTrue(tree.mkdirs() && new File(tree, "c").mkdir());
        // Deletes the folder together with the nested b and c folders inside it.
        ScreenUtils.deleteRecursive(new File(menu.getFilesDir(), "a"));
        assertFalse(new File(menu.getFilesDir(), "a").exists());
    }
}
