import java.io.File;
import java.io.FileWriter;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM (surefire forks one per test class) through
 * MicroEmulator's headless entry, with the RMS in memory and HiScoresURL pointing at PORT on this
 * machine, and drives it by its keys as a player does.
 */
public class Host {
  /**
   * Fixed port, written into the JAD so the online scores go to this machine.
   */
  public static final int PORT = 18765;
  static Global gw;
  static GameScreen gs;
  static Game gm;

  /**
   * Started once per JVM; later tests in the class reuse the running MIDlet and its state.
   */
  static synchronized Global start() throws Exception {
    if (gw == null) {
      File jad = File.createTempFile("global", ".jad");
      jad.deleteOnExit();
      FileWriter w = new FileWriter(jad);
      w.write("HiScoresURL: http://127.0.0.1:" + PORT + "/hiscores.php?gid=GAME_ID&did=DEVELOPER_ID\n");
      w.close();
      // A 240×320 screen, which the status-line pixel reads rely on.
      Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320",
          "--rms", "memory", "--propertiesjad", jad.getPath(), "Global"});
      // Polls until the MIDlet is current rather than assuming it is ready when main returns.
      await("the MIDlet", 20000, () -> MIDletBridge.getCurrentMIDlet() instanceof Global);
      gw = (Global) MIDletBridge.getCurrentMIDlet();
      gs = gw.gs;
      gm = gw.gm;
      await("the logo", 5000, () -> gs.mode == GameScreen.MD_LOGO);
    }
    return gw;
  }

  /**
   * Starts the MIDlet and goes to the main menu with the left soft key, which skips the logo and
   * leaves play, name entry and the hi-score table in turn.
   */
  static Global menu() throws Exception {
    start();
    // Up to 4 presses, one for each screen the left soft key leaves.
    for (int i = 0; i < 4 && gs.mode != GameScreen.MD_MENU; i++) press(GameScreen.KEY_LSK);
    await("the menu", 5000, () -> gs.mode == GameScreen.MD_MENU);
    return gw;
  }

  /** Presses a key and waits until the loop has applied it and drawn the next frame. */
  static void press(int key) throws Exception {
    gs.keyPressed(key);
    gs.keyReleased(key);
    // keycode returns to 0 once the loop has taken the key.
    await("key " + key, 5000, () -> gs.keycode == 0);
    // Two periods plus 20 ms let a full frame be drawn after the key.
    Thread.sleep(2 * gw.gt.period + 20);
  }

  /** In a menu, moves the selection to item with 2 and 8 and selects it with 5. */
  static void choose(int item) throws Exception {
    while (gs.selecteditem < item) press(GameScreen.KEY_NUM8);
    while (gs.selecteditem > item) press(GameScreen.KEY_NUM2);
    press(GameScreen.KEY_NUM5);
  }

  /** Menu > New Game > region, then 5 past the chapter splash into the land view. */
  static void newGame(int country) throws Exception {
    start();
    // If the menu is already shown, the presses are skipped.
    if (gs.mode != GameScreen.MD_MENU) menu();
    choose(1);
    choose(country);
    await("the splash", 5000, () -> gs.mode == GameScreen.MD_SPLASH);
    press(GameScreen.KEY_NUM5);
    await("the land view", 5000, () -> gs.mode == GameScreen.MD_GAME);
  }

  /**
   * Holds the loop (it only reads keys in MD_PAUSE) and calms the land: no sand, ice or flood, and
   * the storm flags already raised so that dayFinished starts no hurricane or earthquake.
   */
  static void hold() throws Exception {
    gs.mode = GameScreen.MD_PAUSE;
    // Waits out a tick already running before the fields are changed.
    Thread.sleep(2 * gw.gt.period + 20);
    gm.Ppesok = gm.Plednik = gm.Pvoda = 0;
    gs.uragan = gs.earthQuake = true;
  }

  /** Lets n game days pass as the loop passes them: a day's ticks of walkers, then its end. */
  static void days(int n) {
    for (int d = 0; d < n; d++) {
      // Runs synchronously on the test thread, which is why hold() must stop the loop first.
      for (int t = 0; t < GameTask.periodsInDay; t++) gm.triggerPeople();
      gm.dayFinished();
    }
  }

  /** Waits until cond holds, or fails after ms. */
  static void await(String what, long ms, Cond cond) throws Exception {
    long end = System.currentTimeMillis() + ms;
    while (!cond.holds()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
      Thread.sleep(5);
    }
  }

  interface Cond { boolean holds(); }
}
