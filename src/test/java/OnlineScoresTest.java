/*
 * Checks the hi-score screen with and without a server on Host.PORT. With nothing listening, the
 * screen reports no connection. With HiScoresServer started as a child JVM, it first shows an
 * empty table, then lists a score of 40 under the name entered. After a lost game, against a
 * socket that accepts but never answers, OK returns at once and the screen later falls back to the
 * local table.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** Online hi-scores through the stand-in server at HiScoresURL, and without it. */
public class OnlineScoresTest {
  @Test
  public void tableIsEmptyThenShowsTheRecordedScoreAndWithoutServerNoConnection() throws Exception {
    Host.menu();
    GameScreen gs = Host.gs;
    Host.gm.scores = 0;
    Host.choose(4);
    Host.choose(1);
    assertEquals(GameScreen.MD_HISCORES, gs.mode);
    // No server is listening yet, so the request cannot connect.
    assertTrue(gs.noconnection);
    Host.press(GameScreen.KEY_LSK);

    // Runs the server script in source-file mode with the current JVM's own java launcher, passing
    // the port; inheritIO sends its output to the test console.
    Process server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "stubs/HiScoresServer.java", String.valueOf(Host.PORT)).inheritIO().start();
    try {
      // The child JVM needs time to compile and bind, so this polls with plain TCP connects for up
      // to 30 seconds.
      Host.await("the stand-in", 30000, () -> {
        try { new Socket("127.0.0.1", Host.PORT).close(); return true; } catch (Exception e) { return false; }
      });
      Host.choose(4);
      Host.choose(1);
      assertFalse(gs.noconnection);
      // The server's table starts empty and answers with a zero length, which the game reads as an
      // empty table.
      assertTrue(gs.emptytable);
      Host.press(GameScreen.KEY_LSK);

      // With a nonzero score the same path takes one more choice and a key, and KEY_NUM2 gives the
      // name "A" asserted below.
      Host.gm.scores = 40;
      Host.choose(4);
      Host.choose(1);
      Host.choose(1);
      gs.keyPressed(GameScreen.KEY_NUM2);
      Host.press(GameScreen.KEY_LSK);
      assertEquals(GameScreen.MD_HISCORES, gs.mode);
      assertFalse(gs.emptytable);
      assertEquals("1.", gs.winnumbers[0]);
      assertEquals("A", gs.winners[0]);
      assertEquals("40", gs.winscores[0]);
      // Only one score was sent, so the second row stays blank.
      assertEquals("", gs.winners[1]);
    } finally {
      // Waiting for the process to end frees the port for the next test.
      server.destroy();
      server.waitFor();
    }
  }

  @Test
  public void afterALostGameWithNoConnectionTheLocalTableStandsIn() throws Exception {
    Host.newGame(0);
    Host.hold();
    Host.gm.scores = 25;
    // Destroying the castle at 32,32 ends the game and leads to name entry.
    Host.gm.destroyBuild(32, 32);
    Host.press(GameScreen.KEY_LSK);
    assertEquals(GameScreen.MD_PLNAME, Host.gs.mode);
    Host.gs.keyPressed(GameScreen.KEY_NUM3);
    // A server that never answers, until it goes away after two seconds: OK returns at once,
    // and the loop waits for the answer.
    final ServerSocket silent = new ServerSocket(Host.PORT);
    new Thread(() -> {
      try { Thread.sleep(2000); silent.close(); } catch (Exception e) {}
    }).start();
    long t = System.currentTimeMillis();
    Host.gs.keyPressed(GameScreen.KEY_LSK);
    // The socket holds the request for two seconds, so returning within one shows the key handler
    // does not block.
    assertTrue(System.currentTimeMillis() - t < 1000);
    Host.await("the table", 10000, () -> Host.gs.mode == GameScreen.MD_HISCORES);
    assertTrue(Host.gs.noconnection);
    // KEY_NUM3 gave the name "D"; the local table keeps the 25 scored.
    assertEquals("D", Host.gs.winners[0]);
    assertEquals("25", Host.gs.winscores[0]);
  }
}
