/*
 * Checks how the end of a day moves the story on. A met goal advances the mission and restarts the
 * ticker with the next goal. The goals that close a chapter open the chapter 2, 3 and 4 splashes,
 * the fourth with the region's sentence added. A count of 100 buildings ends the game with one of
 * two win texts. Missions and stocks are set by hand and dayFinished is called directly while the
 * loop is held.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: missions advance on their goals at a day's end; chapter splashes; 100 buildings win. */
public class MissionsTest {
  @Test
  public void goalMetAtTheDaysEndMovesTheMissionAndTheTicker() throws Exception {
    Host.newGame(0);
    Host.hold();
    // Mission 0 wants a fisherman, a woodcutter and a sawmill, so one of each is placed in a
    // column at 34,30 to 34,32.
    int[] types = {Game.BT_RYBAK, Game.BT_DROVOSEK, Game.BT_LESOPILKA};
    for (int t = 0; t < types.length; t++) EconomyTest.build(types[t], 34, 30 + t);
    Host.gs.sticker = false;
    Host.gm.dayFinished();
    assertEquals(1, Host.gm.mission);
    assertTrue(Host.gs.sticker);
    assertEquals(Strings.mission[0][1], Host.gs.stText);
  }

  @Test
  public void chaptersTwoThreeAndFourOpenWithTheirSplashes() throws Exception {
    Host.newGame(2);
    Host.hold();
    Game gm = Host.gm;
    // Mission 3 is to store 20 fish; meeting it opens chapter 2 and its splash.
    gm.mission = 3;
    gm.stock[Game.RS_RYBA] = 20;
    gm.dayFinished();
    assertEquals(2, gm.chapter);
    assertEquals(GameScreen.MD_SPLASH, Host.gs.mode);
    assertEquals(Strings.chapter2[0], Host.gs.spText);

    // Mission 6 is to store 5 tools, and it leads to chapter 3.
    gm.mission = 6;
    gm.stock[Game.RS_INSTRUMENTY] = 5;
    gm.dayFinished();
    assertEquals(3, gm.chapter);
    assertEquals(Strings.chapter3[0], Host.gs.spText);

    // Mission 10 asks for more than 20 food, so exactly 20 leaves it unmet and 21 passes it.
    gm.mission = 10;
    gm.stock[Game.RS_PISHA] = 20;
    gm.dayFinished();
    assertEquals("more than 20 food", 10, gm.mission);
    gm.stock[Game.RS_PISHA] = 21;
    gm.dayFinished();
    assertEquals(4, gm.chapter);
    assertEquals(11, gm.mission);
    // In chapter 4 the splash adds a space and the region's sentence; region 2 gets
    // chapter4loc[0][2], the one about dams.
    assertEquals(Strings.chapter4[0] + " " + Strings.chapter4loc[0][2], Host.gs.spText);
    // After the splash the land view shows the last mission.
    Host.press(GameScreen.KEY_NUM5);
    assertEquals(GameScreen.MD_GAME, Host.gs.mode);
    assertEquals(Strings.mission[0][11], Host.gs.stText);
  }

  /** Puts n finished forts on the map. */
  static void forts(int n) {
    Game gm = Host.gm;
    for (int k = 0; k < n; k++) {
      // Forts are laid out row by row, with i = k % 64 and j = k / 64, so 100 forts fill row 0 and
      // 36 cells of row 1.
      gm.objects[k][Game.OB_I] = (byte) (k % 64);
      gm.objects[k][Game.OB_J] = (byte) (k / 64);
      gm.objects[k][Game.OB_TYPE] = Game.BT_FORT;
      // Setting the build day to buildDuration makes each fort count as finished rather than still
      // under construction.
      gm.objects[k][Game.OB_BUILDDAY] = Game.buildDuration;
    }
    gm.buildsNum = n;
  }

  @Test
  public void hundredBuildingsWinTheGame() throws Exception {
    Host.newGame(2);
    Host.hold();
    // With 99 forts the day ends normally, and only the hundredth fort ends the game.
    forts(99);
    Host.gm.dayFinished();
    assertFalse(Host.gm.gameover);
    forts(100);
    Host.gm.dayFinished();
    assertTrue(Host.gm.gameover);
    assertEquals(GameScreen.MD_SPLASH, Host.gs.mode);
    assertEquals("Congratulations!", Host.gs.spTitle);
    assertEquals(Strings.win[0], Host.gs.spText);
    assertEquals(2, Host.gs.country);
    Host.press(GameScreen.KEY_LSK);
    assertEquals(GameScreen.MD_PLNAME, Host.gs.mode);

    // Reaching it in the last mission gives the chapter's text, and the next region is chosen.
    Host.newGame(2);
    Host.hold();
    // Mission 11 is the last one, so the win gives winchapter instead, and the region moves from 2
    // on to 0.
    Host.gm.mission = 11;
    forts(100);
    Host.gm.dayFinished();
    assertEquals(Strings.winchapter[0], Host.gs.spText);
    assertEquals(0, Host.gs.country);
  }
}
