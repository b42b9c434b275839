/*
 * Drives the build screen with real key presses and checks what a build changes. The first case
 * moves the cursor one cell right onto grass, opens the build screen with 5, picks a type with 6
 * and confirms with 5, then checks stock, score, tile and shadow. It then lets a day pass and
 * checks the finished building and its two people. The second case takes away every plank first,
 * so the screen opens but refuses to build.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4: 5 on grass opens the build screen; building charges the stock and stands a day later. */
public class BuildTest {
  @Test
  public void buildChargesTheStockScoresAndStandsAfterTheDay() throws Exception {
    Host.newGame(0);
    GameScreen gs = Host.gs;
    Game gm = Host.gm;
    Level lv = Host.gw.lv;
    // The map is indexed [j][i], and tile 1 is grass; one press of 3 moves cursori from the
    // castle's 32 to 33, onto this cell.
    lv.map[32][33] = 1;
    Host.press(GameScreen.KEY_NUM3);
    Host.press(GameScreen.KEY_NUM5);
    assertEquals(GameScreen.GM_BUILD, gs.gamemode);
    Host.press(GameScreen.KEY_NUM6);
    assertEquals(Game.BT_DROVOSEK, gs.buildNum);
    Host.press(GameScreen.KEY_NUM5);
    assertEquals(GameScreen.GM_LAND, gs.gamemode);
    assertEquals(1, gm.buildsNum);
    // The woodcutter costs one plank, so the starting stock of 10 drops to 9.
    assertEquals(9, gm.stock[Game.RS_DOSKI]);
    assertEquals(10, gm.scores);
    assertEquals(45, lv.map[32][33]);
    assertEquals(0, lv.flags[32][36] & Level.FL_SHADOW);

    // The loop is held before days() runs the ticks itself, so the two never advance the game at
    // once.
    Host.hold();
    Host.days(1);
    assertEquals(GameScreen.builds[Game.BT_DROVOSEK], lv.map[32][33]);
    // A finished building brings two people: a worker whose kind is the building type, then a
    // helper.
    assertEquals(2, gm.peopleNum);
    assertEquals(Game.BT_DROVOSEK, gm.people[0][Game.PE_KIND]);
    assertEquals(Game.PK_HELPER, gm.people[1][Game.PE_KIND]);
  }

  @Test
  public void shortStockIsRefused() throws Exception {
    Host.newGame(0);
    GameScreen gs = Host.gs;
    Game gm = Host.gm;
    Host.gw.lv.map[32][33] = 1;
    Host.press(GameScreen.KEY_NUM3);
    // The planks are emptied only after the cursor move, so 5 still opens the build screen, with
    // canbuild false.
    gm.stock[Game.RS_DOSKI] = 0;
    Host.press(GameScreen.KEY_NUM5);
    assertEquals(GameScreen.GM_BUILD, gs.gamemode);
    assertFalse(gs.canbuild);
    Host.press(GameScreen.KEY_LSK);
    assertEquals(GameScreen.GM_BUILD, gs.gamemode);
    Host.press(GameScreen.KEY_NUM5);
    assertEquals(GameScreen.GM_LAND, gs.gamemode);
    assertEquals(0, gm.buildsNum);
    assertEquals(0, gm.stock[Game.RS_DOSKI]);
    assertEquals(1, Host.gw.lv.map[32][33]);
  }
}
