import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: sound, vibration and language toggle in Options and come back after a restart. */
public class OptionsTest {
  /**
   * Copies the 240x320 screen, with scanline stride 240, so two frames can be compared.
   */
  static int[] screen() {
    int[] rgb = new int[240 * 320];
    Host.gs.scr.getRGB(rgb, 0, 240, 0, 0, 240, 320);
    return rgb;
  }

  @Test
  public void optionsToggleSwitchTheTextsAndAreKept() throws Exception {
    Host.menu();
    GameScreen gs = Host.gs;
    Strings st = Host.gw.st;
    Host.choose(3);
    assertEquals(GameScreen.MM_OPTIONS, gs.menumode);
    // The starting values are kept so the toggles are checked whichever way they begin.
    boolean sound = gs.sound, vibration = gs.vibration;
    Host.choose(0);
    assertEquals(!sound, gs.sound);
    Host.choose(1);
    assertEquals(!vibration, gs.vibration);
    Host.press(GameScreen.KEY_RSK);
    int[] english = screen();
    Host.choose(3);
    Host.choose(2);
    assertEquals(1, st.locint);
    assertEquals("Меню", st.get("Menu"));
    Host.press(GameScreen.KEY_RSK);
    assertFalse("the menu shows other texts", java.util.Arrays.equals(english, screen()));

    // A restart: the host closes the MIDlet, which saves the options, and the next start reads them.
    Host.gw.destroyApp(true);
    // This resets the in-memory options to the other values, so the asserts pass only if
    // restoreOpt reads what destroyApp saved.
    st.setLocale("en");
    gs.sound = sound;
    gs.vibration = vibration;
    Host.gm.restoreOpt();
    assertEquals("ru", st.locale);
    assertEquals(1, st.locint);
    assertEquals(!sound, gs.sound);
    assertEquals(!vibration, gs.vibration);

    // The build screen follows the language too.
    Host.newGame(0);
    Host.hold();
    gs.drawBuild();
    int[] russian = screen();
    st.setLocale("en");
    gs.drawBuild();
    assertFalse(java.util.Arrays.equals(russian, screen()));
  }
}
