import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the logo slides in, the cover follows, then the main menu; the left soft key skips. */
public class StartTest {
  @Test
  public void logoThenCoverThenMenuAndLeftSoftKeySkips() throws Exception {
    Host.start();
    final GameScreen gs = Host.gs;
    // The cover must show within 15 seconds of start, and the menu within 10 more.
    Host.await("the cover", 15000, () -> gs.mode == GameScreen.MD_COVER);
    Host.await("the menu", 10000, () -> gs.mode == GameScreen.MD_MENU);
    assertEquals(GameScreen.MM_MAIN, gs.menumode);
    // A first start has no game to continue: the menu begins at New Game.
    assertEquals(1, gs.menui0);

    // A device that could not make the MIDI player still opens the menu with sound on.
    gs.themeSnd = null;
    gs.sound = true;
    // Restarting from the logo makes the left soft key skip run with the null player.
    gs.startLogo();
    Host.press(GameScreen.KEY_LSK);
    assertEquals(GameScreen.MD_MENU, gs.mode);
  }
}
