import static org.junit.Assert.*;

import org.junit.Test;

/** Job 5: walkers gather and carry goods, buildings make products from delivered inputs. */
public class EconomyTest {
  /** Builds a building of type at i,j as the build screen does, with the cursor on that cell. */
  static void build(int type, int i, int j) {
    Host.gs.buildNum = type;
    Host.gs.cursori = i;
    Host.gs.cursorj = j;
    Host.gm.build(i, j);
  }

  /** Grass all around i,j, so that the gatherers find only what the test puts there. */
  static void clear(int i, int j) {
    // This clears a 7×7 square, so i and j must stay 3 cells from the map edge.
    for (int y = j - 3; y <= j + 3; y++)
      for (int x = i - 3; x <= i + 3; x++) {
        Host.gw.lv.map[y][x] = 1;
        Host.gw.lv.resources[y][x] = 0;
      }
  }

  @Test
  public void woodcuttersLogsReachTheStockAndUseUpTheForest() throws Exception {
    Host.newGame(0);
    Host.hold();
    Game gm = Host.gm;
    Level lv = Host.gw.lv;
    clear(36, 32);
    // Forest tile two cells right of the woodcutter, holding 3 logs.
    lv.map[32][38] = 41;
    lv.resources[32][38] = 3;
    build(Game.BT_DROVOSEK, 36, 32);
    // The loop allows up to 40 days and stops as soon as 3 logs are stored.
    for (int d = 0; d < 40 && gm.stock[Game.RS_BREVNA] < 3; d++) Host.days(1);
    assertEquals(3, gm.stock[Game.RS_BREVNA]);
    // Three logs used up the forest: the tile is grass and holds nothing.
    assertEquals(1, lv.map[32][38]);
    assertEquals(0, lv.resources[32][38]);
  }

  @Test
  public void sawmillMakesPlanksOnlyFromDeliveredLogs() throws Exception {
    Host.newGame(0);
    Host.hold();
    Game gm = Host.gm;
    clear(36, 32);
    build(Game.BT_LESOPILKA, 36, 32);
    // The sawmill finishes, but with no logs it makes nothing.
    Host.days(3);
    int planks = gm.stock[Game.RS_DOSKI];
    // objects[0] is the sawmill, the only building.
    assertEquals(0, gm.objects[0][Game.OB_PRODUCT]);
    assertEquals(planks, gm.stock[Game.RS_DOSKI]);

    // 4 logs; 2 logs make 2 planks, so one batch is awaited.
    gm.stock[Game.RS_BREVNA] = 4;
    for (int d = 0; d < 20 && gm.stock[Game.RS_DOSKI] < planks + 2; d++) Host.days(1);
    assertEquals(planks + 2, gm.stock[Game.RS_DOSKI]);
    // Two of the four logs went into the planks; the rest are in the stock or at the sawmill.
    assertEquals(2, gm.stock[Game.RS_BREVNA] + gm.objects[0][Game.OB_RES1]);
  }

  @Test
  public void foodIsFishMeatAndBread() throws Exception {
    Host.newGame(0);
    Host.hold();
    Game gm = Host.gm;
    clear(36, 32);
    build(Game.BT_UGOLSHAHTA, 36, 32);
    // The day's end finishes the mine and adds its helper as people[1].
    Host.days(1);
    // The mine's helper takes one food for it, fish first, then meat, then bread.
    gm.stock[Game.RS_RYBA] = 0;
    gm.stock[Game.RS_MJASO] = 1;
    gm.stock[Game.RS_HLEB] = 2;
    // PISHA is the food total: 0 fish + 1 meat + 2 bread = 3.
    gm.stock[Game.RS_PISHA] = 3;
    // An empty helper picks up food at the day's end.
    gm.people[1][Game.PE_STATE] = Game.PS_EMPTY;
    gm.dayFinished();
    // There is no fish, so the meat goes: 1 → 0, and the bread stays at 2.
    assertEquals(Game.RS_PISHA, gm.people[1][Game.PE_RESOURCE]);
    assertEquals(0, gm.stock[Game.RS_MJASO]);
    assertEquals(2, gm.stock[Game.RS_HLEB]);

    // A delivery at the castle counts the food again as fish + meat + bread.
    short[] helper = gm.people[1];
    // Positions are in pixels, 30 per cell; target equal to position means it has already arrived.
    helper[Game.PE_X] = helper[Game.PE_TARGETX] = (short) (Host.gs.castlei * 30);
    helper[Game.PE_Y] = helper[Game.PE_TARGETY] = (short) (Host.gs.castlej * 30);
    helper[Game.PE_STATE] = Game.PS_2CASTLE;
    helper[Game.PE_RESOURCE] = Game.RS_RYBA;
    gm.triggerPeople();
    assertEquals(1, gm.stock[Game.RS_RYBA]);
    // The total is recounted as 1 fish + 0 meat + 2 bread = 3.
    assertEquals(3, gm.stock[Game.RS_PISHA]);
  }
}
