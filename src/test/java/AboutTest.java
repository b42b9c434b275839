import static org.junit.Assert.*;

import org.junit.Test;

/** Job 14: About shows the logo and the cover again, then the menu. */
public class AboutTest {
  @Test
  public void aboutShowsLogoCoverThenMenu() throws Exception {
    Host.menu();
    final GameScreen gs = Host.gs;
    // Item 5 is About; it goes straight to the logo.
    Host.choose(5);
    assertEquals(GameScreen.MD_LOGO, gs.mode);
    Host.await("the cover", 15000, () -> gs.mode == GameScreen.MD_COVER);
    Host.await("the menu", 10000, () -> gs.mode == GameScreen.MD_MENU);
  }
}
