import static org.junit.Assert.*;

import org.microemu.MIDletBridge;
import org.junit.Test;

/** Job 15: when the host resumes the MIDlet with the game screen current, play goes on. */
public class ResumeTest {
  @Test
  public void resumeWithTheGameScreenCurrentGoesBackToPlay() throws Exception {
    Host.newGame(0);
    MIDletBridge.getMIDletAccess(Host.gw).pauseApp();
    // Pause mode is set after pauseApp, so startApp itself must return to play.
    Host.gs.mode = GameScreen.MD_PAUSE;
    MIDletBridge.getMIDletAccess(Host.gw).startApp();
    assertEquals(GameScreen.MD_GAME, Host.gs.mode);
    assertEquals(GameScreen.GM_LAND, Host.gs.gamemode);
  }
}
