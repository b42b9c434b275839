import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 8: hurricane, sand, earthquake, and the lost castle that ends the game. */
public class HazardsTest {
  @Test
  public void hurricaneDestroysABuildingAndItsWalkersOnly() throws Exception {
    Host.newGame(0);
    Host.hold();
    Game gm = Host.gm;
    GameScreen gs = Host.gs;
    // The only building, still under construction, has no walkers to lose.
    EconomyTest.build(Game.BT_DROVOSEK, 34, 32);
    // Destroyed before its day ends, so no walkers were ever added.
    gm.destroyBuild(34, 32);
    assertEquals(0, gm.buildsNum);
    assertEquals(0, gm.peopleNum);
    // Two buildings finished on the same day, and a third under construction; the hurricane
    // takes the first.
    EconomyTest.build(Game.BT_DROVOSEK, 34, 32);
    EconomyTest.build(Game.BT_RYBAK, 30, 32);
    Host.days(1);
    // Each finished building brings 2 walkers: 2 × 2 = 4.
    assertEquals(4, gm.peopleNum);
    EconomyTest.build(Game.BT_KAMENOTES, 30, 34);
    gs.uragan = gs.uraganvisible = true;
    gs.uraganvx = gs.uraganvy = 0;
    // Storm centre on the middle of cell 34,32: 34 × 30 + 15 = 1035; zero velocity keeps it there.
    gs.uraganx = 34 * 30 + 15;
    gs.uragany = 32 * 30 + 15;
    gs.moveUragan();
    assertEquals(1, Host.gw.lv.map[32][34]);
    assertEquals(2, gm.buildsNum);
    // The fisherman moves from index 1 to 0 when the first building is removed.
    assertEquals(30, gm.objects[0][Game.OB_I]);
    assertEquals(32, gm.objects[0][Game.OB_J]);
    // The fisherman keeps its own worker and helper.
    assertEquals(2, gm.peopleNum);
    // RS_LJUDI counts the walkers left.
    assertEquals(2, gm.stock[Game.RS_LJUDI]);
    assertEquals(Game.BT_RYBAK, gm.people[0][Game.PE_KIND]);
    assertEquals(Game.PK_HELPER, gm.people[1][Game.PE_KIND]);
    // The walkers' building index follows the shift to 0.
    assertEquals(0, gm.people[0][Game.PE_BUILDING]);
    assertEquals(0, gm.people[1][Game.PE_BUILDING]);
    // The third gets the next pair when it is finished.
    Host.days(1);
    // The stonecutter, now index 1, gets walkers 2 and 3.
    assertEquals(4, gm.peopleNum);
    assertEquals(Game.BT_KAMENOTES, gm.objects[1][Game.OB_TYPE]);
    assertEquals(Game.BT_KAMENOTES, gm.people[2][Game.PE_KIND]);
    assertEquals(1, gm.people[2][Game.PE_BUILDING]);
    assertEquals(1, gm.people[3][Game.PE_BUILDING]);
  }

  @Test
  public void sandAdvancesAndBuriesABuildingInItsWay() throws Exception {
    Host.newGame(1);
    Host.hold();
    Level lv = Host.gw.lv;
    // A row where the desert edge lies left of the row above it, with desert above, can advance.
    int row = -1;
    // Scan rows bottom up; y > 0 keeps y - 1 in range.
    for (int y = 63; y > 0 && row < 0; y--)
      if (lv.barhany[y] < lv.barhany[y - 1] && lv.barhany[y] < 60
          && NewGameTest.in(lv.map[y - 1][lv.barhany[y]], new int[]{2, 6, 10})) row = y;
    assertTrue(row > 0);
    // The cell just right of the edge is the first one the sand takes.
    int x = lv.barhany[row] + 1;
    EconomyTest.build(Game.BT_DROVOSEK, x, row);
    Host.days(1);
    // Sand steps are random, so up to 200 are allowed until the building is gone.
    for (int n = 0; n < 200 && Host.gm.buildsNum > 0; n++) lv.pesok();
    assertEquals(0, Host.gm.buildsNum);
    // The edge has moved onto the buried cell.
    assertEquals(x, lv.barhany[row]);
    assertEquals(10, lv.map[row][x]);
  }

  /** The status line of the land view as drawn. */
  static int[] statusLine() {
    Host.gs.draw();
    // A 16-pixel-high strip at y 308, 240 ints per row.
    int[] rgb = new int[240 * 16];
    Image scr = Host.gs.scr;
    scr.getRGB(rgb, 0, 240, 4, 308, 240, 16);
    return rgb;
  }

  @Test
  public void earthquakeShowsItsStrengthShakesAndEnds() throws Exception {
    Host.newGame(0);
    Host.hold();
    GameScreen gs = Host.gs;
    // The ticker is off so the status line shows the day or quake text.
    gs.sticker = false;
    gs.earthQuake = false;
    int[] day = statusLine();
    gs.earthQuake = true;
    // Checks both languages, since the Russian line is built from get() and a digit.
    for (int l = 0; l < 2; l++) {
      Host.gw.st.locint = l;
      gs.earthQuakeRifter = 0;
      int[] weak = statusLine();
      gs.earthQuakeRifter = 4;
      int[] strong = statusLine();
      assertFalse(java.util.Arrays.equals(day, weak));
      assertFalse(java.util.Arrays.equals(weak, strong));
    }
    Host.gw.st.locint = 0;

    gs.beginEarthQuake();
    assertTrue(gs.earthQuakeRifter >= 0 && gs.earthQuakeRifter <= 4);
    // Period = 30 + 10 × strength, e.g. strength 4 gives 70.
    assertEquals(gs.earthQuakeRifter, (gs.earthQuakePeriod - 30) / 10);
    gs.uragan = false;
    gs.vibration = false;
    // 10 ms ticks let the quake end within the 5 s wait.
    Host.gw.gt.period = 10;
    gs.mode = GameScreen.MD_GAME;
    Host.await("the end of the quake", 5000, () -> !gs.earthQuake);
    // After the quake the screen offsets rest at 4,4.
    assertEquals(4, gs.deltaScrX);
    assertEquals(4, gs.deltaScrY);
  }

  @Test
  public void losingTheCastleEndsTheGameAndLeadsToNameEntry() throws Exception {
    Host.newGame(0);
    Host.hold();
    // With byUragan false the text ends with the region's line, not the hurricane's.
    Host.gm.byUragan = false;
    Host.gm.destroyBuild(32, 32);
    assertTrue(Host.gm.gameover);
    assertEquals(GameScreen.MD_SPLASH, Host.gs.mode);
    assertEquals("Game Over", Host.gs.spTitle);
    assertEquals(Strings.gameover[0] + " " + Strings.gameoverloc[0][0], Host.gs.spText);
    Host.press(GameScreen.KEY_LSK);
    assertEquals(GameScreen.MD_PLNAME, Host.gs.mode);
  }
}
