/*
 * Opens help from the third menu item and checks its scroll range. Pressing 2 at the top leaves
 * helpy at 0. Enough presses of 8 stop it within one line past the last offset, and 5 goes back to
 * the menu with Help still selected.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 9: help opens from the menu, scrolls within its text and OK returns to the menu. */
public class HelpTest {
  @Test
  public void helpFromTheMenuScrollsWithinItsTextAndReturns() throws Exception {
    Host.menu();
    GameScreen gs = Host.gs;
    Host.gw.gt.period = 20;
    Host.choose(2);
    assertEquals(GameScreen.MD_HELP, gs.mode);
    Host.press(GameScreen.KEY_NUM2);
    assertEquals(0, gs.helpy);
    // The last offset is minus the amount by which the text's height (lines times font height)
    // exceeds the visible band from helpy0 to helpyn.
    int last = -(Strings.help[0].length * gs.fnsh - (GameScreen.helpyn - GameScreen.helpy0));
    assertTrue(last < 0);
    for (int i = 0; i * gs.fnsh < -last + 2 * gs.fnsh; i++) Host.press(GameScreen.KEY_NUM8);
    assertTrue(gs.helpy <= last && gs.helpy > last - gs.fnsh);
    Host.press(GameScreen.KEY_NUM2);
    assertTrue(gs.helpy > last);
    Host.press(GameScreen.KEY_NUM5);
    assertEquals(GameScreen.MD_MENU, gs.mode);
    assertEquals(2, gs.selecteditem);
  }
}
