import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: the cursor moves over lit cells only; soft keys open help and the menu; days count. */
public class LandViewTest {
  @Test
  public void cursorMovesOverLitCellsOnlyAndSoftKeysOpenHelpAndMenu() throws Exception {
    Host.newGame(0);
    GameScreen gs = Host.gs;
    // The cursor starts on the castle at 32,32.
    assertEquals(32, gs.cursori);
    Host.press(GameScreen.KEY_NUM3);
    Host.press(GameScreen.KEY_NUM3);
    Host.press(GameScreen.KEY_NUM3);
    assertEquals(35, gs.cursori);
    // 36,32 is still in shadow: the move is dropped.
    Host.press(GameScreen.KEY_NUM3);
    assertEquals(35, gs.cursori);
    Host.press(GameScreen.KEY_NUM8);
    assertEquals(34, gs.cursori);
    assertEquals(31, gs.cursorj);
    Host.press(GameScreen.KEY_NUM1);
    assertEquals(32, gs.cursorj);

    // While the mission ticker runs, the right soft key speeds it instead of opening help.
    gs.keyPressed(GameScreen.KEY_RSK);
    // While the right soft key is held the ticker runs at 9.
    assertEquals(9, gs.dticker);
    gs.keyReleased(GameScreen.KEY_RSK);
    assertEquals(GameScreen.MD_GAME, gs.mode);

    // A day is periodsInDay ticks of the loop; the ticker has run out by then.
    Host.gw.gt.period = 5;
    Host.await("day 2", 5000, () -> gs.days >= 2 && !gs.sticker);
    Host.gw.gt.period = 100;
    // No hurricane of that day's end crosses the rest of the test.
    gs.uragan = gs.uraganvisible = false;

    Host.press(GameScreen.KEY_RSK);
    assertEquals(GameScreen.MD_HELP, gs.mode);
    // The left soft key in help returns to the land view.
    Host.press(GameScreen.KEY_LSK);
    assertEquals(GameScreen.MD_GAME, gs.mode);

    // In the land view the left soft key opens the menu.
    Host.press(GameScreen.KEY_LSK);
    assertEquals(GameScreen.MD_MENU, gs.mode);
  }
}
