import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: Menu > New Game > region makes a new map, shows the chapter splash, then the land. */
public class NewGameTest {
  /**
   * True when code is one of codes. An empty array gives false.
   */
  static boolean in(int code, int[] codes) {
    for (int i = 0; i < codes.length; i++) if (codes[i] == code) return true;
    return false;
  }

  @Test
  public void newGameMakesTheMapShowsTheSplashThenTheFirstMission() throws Exception {
    Host.menu();
    GameScreen gs = Host.gs;
    Game gm = Host.gm;
    // The first choice leads to the region menu. The second picks the region whose splash is
    // checked below.
    Host.choose(1);
    assertEquals(GameScreen.MM_REGION, gs.menumode);
    Host.choose(1);
    assertEquals(GameScreen.MD_SPLASH, gs.mode);
    assertEquals("Eurasia", gs.spTitle);
    assertEquals(Strings.intro[0] + " " + Strings.introloc[0][1], gs.spText);
    assertEquals(96, gm.Ppesok);
    assertEquals(60, Host.gw.lv.map[32][32]);
    assertEquals(10, gm.stock[Game.RS_DOSKI]);
    assertEquals(10, gm.stock[Game.RS_KAMNI]);
    assertEquals(0, gm.buildsNum);

    // NUM5 leaves the splash for play, with the first mission's sticker showing.
    Host.press(GameScreen.KEY_NUM5);
    assertEquals(GameScreen.MD_GAME, gs.mode);
    assertEquals(GameScreen.GM_LAND, gs.gamemode);
    assertTrue(gs.sticker);
    assertEquals(Strings.mission[0][0], gs.stText);
  }

  @Test
  public void mapHasWaterIceAndDesertWhereLevelPutsThemAndTheCastleLit() throws Exception {
    Host.newGame(0);
    Host.hold();
    Level lv = Host.gw.lv;
    // The tile codes the shore check accepts as water.
    int[] water = {3, 4, 7, 8, 11, 12};
    // The shore line: every column it reached is water from the top row down to its shore row.
    int reached = 0;
    for (int x = 0; x < 64; x++) {
      if (lv.voda[x] == 0) continue;
      reached++;
      // The bound is inclusive, so the shore row itself must be water. Cell 32,32 is skipped
      // because the castle (60) stands there.
      for (int y = 0; y <= lv.voda[x]; y++)
        if (x != 32 || y != 32) assertTrue("water at " + x + "," + y, in(lv.map[y][x], water));
    }
    // At least one column must have water, or the loop above proves nothing.
    assertTrue(reached > 0);
    // The glacier starts on the bottom row with its south-west border and keeps a border on its
    // edge in every lower row.
    assertTrue(lv.ljod[63] >= 24 && lv.ljod[63] <= 39);
    assertEquals(15, lv.map[63][lv.ljod[63]]);
    // A row whose edge index is 63 has no edge cell to check.
    for (int y = 40; y < 64; y++)
      if (lv.ljod[y] < 63) assertTrue("ice edge at row " + y, in(lv.map[y][lv.ljod[y]], new int[]{13, 14, 15, 16}));
    // The desert's edge cell in each row it reached is its shore (10), unless water was there.
    for (int y = 0; y < 64; y++)
      if (lv.barhany[y] > 0 && (y != 32 || lv.barhany[y] != 32))
        assertTrue("desert edge at row " + y, lv.map[y][lv.barhany[y]] == 10 || in(lv.map[y][lv.barhany[y]], water));
    // The castle stands at 32,32 with the land lit 3 cells around it (2 on the outer rows).
    assertEquals(60, lv.map[32][32]);
    for (int j = 0; j < 64; j++)
      for (int i = 0; i < 64; i++) {
        int dj = Math.abs(j - 32), di = Math.abs(i - 32);
        // Lit is a 7x7 square around 32,32 less its four corners: dj=3 with di=2 is lit, but dj=3
        // with di=3 is shadow. That makes 45 cells.
        boolean lit = dj <= 3 && di <= (dj == 3 ? 2 : 3);
        assertEquals("light at " + i + "," + j, lit, (lv.flags[j][i] & Level.FL_SHADOW) == 0);
      }
  }
}
