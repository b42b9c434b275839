/*
 * Checks saving and Continue. Closing the MIDlet before any game leaves no save. A game in country
 * 2 with two buildings and three days played is then snapshotted and closed. A new game in country
 * 0 overwrites the live state, and Continue must bring back every snapshotted array and counter.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 13: closing the MIDlet saves the running game; the next start's Continue restores it whole. */
public class SaveContinueTest {
  /**
   * Clones each row, since cloning the outer array alone would share rows that the next game
   * overwrites.
   */
  static byte[][] copy(byte[][] a) {
    byte[][] c = new byte[a.length][];
    for (int i = 0; i < a.length; i++) c[i] = (byte[]) a[i].clone();
    return c;
  }

  @Test
  public void noSaveBeforeAGameAndContinueRestoresTheExitedGame() throws Exception {
    Host.menu();
    Global gw = Host.gw;
    GameScreen gs = Host.gs;
    Game gm = Host.gm;
    Level lv = gw.lv;
    // Closed from the menu with no game started.
    gw.destroyApp(true);
    gm.hassave();
    assertFalse(gs.hassave);

    Host.newGame(2);
    Host.hold();
    EconomyTest.build(Game.BT_DROVOSEK, 34, 32);
    EconomyTest.build(Game.BT_RYBAK, 30, 32);
    Host.days(3);
    // Days and the disaster flags are fixed first, so the saved state has known values to compare.
    gs.days = 4;
    gs.uragan = gs.earthQuake = false;
    byte[][] map = copy(lv.map), flags = copy(lv.flags), resources = copy(lv.resources);
    byte[] voda = (byte[]) lv.voda.clone(), ljod = (byte[]) lv.ljod.clone(), barhany = (byte[]) lv.barhany.clone();
    byte[][] objects = copy(gm.objects);
    // Walker 3 stands for the people array as a whole.
    short[] walker = (short[]) gm.people[3].clone(), stock = (short[]) gm.stock.clone();
    int peopleNum = gm.peopleNum, scores = gm.scores;
    // The host closes the MIDlet.
    gw.destroyApp(true);

    // The next start: a fresh MIDlet state, then Continue.
    Host.newGame(0);
    gs.newGame = true;
    gm.hassave();
    assertTrue(gs.hassave);
    Host.menu();
    // Index 0 puts Continue first, where a start with no save begins at 1.
    assertEquals(0, gs.menui0);
    Host.choose(0);
    assertEquals(GameScreen.MD_SPLASH, gs.mode);
    assertEquals(2, gs.country);
    assertEquals("Africa", gs.spTitle);
    for (int j = 0; j < 64; j++) {
      assertArrayEquals(map[j], lv.map[j]);
      assertArrayEquals(flags[j], lv.flags[j]);
      assertArrayEquals(resources[j], lv.resources[j]);
    }
    assertArrayEquals("the shore line the flood reads", voda, lv.voda);
    assertArrayEquals(ljod, lv.ljod);
    assertArrayEquals(barhany, lv.barhany);
    // These are the two buildings placed above.
    assertEquals(2, gm.buildsNum);
    assertArrayEquals(objects[0], gm.objects[0]);
    assertArrayEquals(objects[1], gm.objects[1]);
    assertEquals(peopleNum, gm.peopleNum);
    assertArrayEquals(walker, gm.people[3]);
    assertArrayEquals(stock, gm.stock);
    assertEquals(4, gs.days);
    assertEquals(scores, gm.scores);
  }
}
