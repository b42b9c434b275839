/*
 * Opens the warehouse, map and buildings screens from the land view by key, and checks their
 * scroll offsets and limits. Each is then closed back to GM_LAND.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 6: the warehouse (0), map (#) and buildings (*) screens open, scroll and close. */
public class ScreensTest {
  @Test
  public void warehouseMapAndBuildingsOpenScrollWithinLimitsAndClose() throws Exception {
    Host.newGame(0);
    GameScreen gs = Host.gs;
    Host.press(GameScreen.KEY_NUM0);
    assertEquals(GameScreen.GM_STOCK, gs.gamemode);
    Host.press(GameScreen.KEY_NUM8);
    Host.press(GameScreen.KEY_NUM8);
    // Each press scrolls by 20, so two presses give -40 and two NUM2 presses return to 0.
    assertEquals(-40, gs.stockicony);
    Host.press(GameScreen.KEY_NUM2);
    Host.press(GameScreen.KEY_NUM2);
    assertEquals(0, gs.stockicony);
    Host.press(GameScreen.KEY_NUM0);
    assertEquals(GameScreen.GM_LAND, gs.gamemode);

    Host.press(GameScreen.KEY_POUND);
    assertEquals(GameScreen.GM_MAP, gs.gamemode);
    // The map image is built when the screen opens and the flag is cleared.
    assertFalse("the map is drawn once", gs.needmap);
    Host.press(GameScreen.KEY_POUND);
    assertEquals(GameScreen.GM_LAND, gs.gamemode);

    Host.press(GameScreen.KEY_STAR);
    assertEquals(GameScreen.GM_BUILDS, gs.gamemode);
    for (int i = 0; i < 6; i++) Host.press(GameScreen.KEY_NUM8);
    // The step is 64, so five presses reach -320; the sixth is held at that limit, and one NUM2
    // press gives -256.
    assertEquals(-320, gs.buildsscreeny);
    Host.press(GameScreen.KEY_NUM2);
    assertEquals(-256, gs.buildsscreeny);
    Host.press(GameScreen.KEY_NUM5);
    assertEquals(GameScreen.GM_LAND, gs.gamemode);
  }
}
