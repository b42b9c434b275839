/*
 * Records local hi-scores through the menu and the multi-tap name entry, then reads the table that
 * GameScreen fills. Each recording stores the current gm.scores under the typed name. The second
 * case calls keyPressed directly to check letter cycling, deletion with #, and the cursor limit.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Local hi-scores: recorded under a name typed on the keypad, shown highest first. */
public class LocalScoresTest {
  /** Menu > HI-SCORES > Local > Record with score, the name typed with keys, then OK. */
  static void record(int score, int[] keys) throws Exception {
    // The recorded value is whatever gm.scores holds when Record is chosen, so it is set first.
    Host.gm.scores = score;
    Host.choose(4);
    Host.choose(0);
    assertEquals(GameScreen.MM_LOCSCORES, Host.gs.menumode);
    Host.choose(1);
    assertEquals(GameScreen.MD_PLNAME, Host.gs.mode);
    // Keys go straight to keyPressed with no wait between them, so presses of the same key count
    // as one multi-tap letter.
    for (int i = 0; i < keys.length; i++) Host.gs.keyPressed(keys[i]);
    Host.press(GameScreen.KEY_LSK);
    assertEquals(GameScreen.MD_HISCORES, Host.gs.mode);
    Host.press(GameScreen.KEY_LSK);
    assertEquals(GameScreen.MD_MENU, Host.gs.mode);
  }

  @Test
  public void twoScoresShowHighestFirstAndAnEmptyNameRecordsNothing() throws Exception {
    Host.menu();
    GameScreen gs = Host.gs;
    record(30, new int[]{GameScreen.KEY_NUM2, GameScreen.KEY_NUM2});
    record(50, new int[]{GameScreen.KEY_NUM3});
    // With no key typed the name is empty and nothing is stored, so the score of 70 must not
    // appear in the table.
    record(70, new int[0]);
    Host.gm.scores = 0;
    Host.choose(4);
    Host.choose(0);
    assertEquals(GameScreen.MD_HISCORES, gs.mode);
    // Two presses of 2 gave "B" and one press of 3 gave "D"; 50 sorts above 30, and the unused
    // rows stay empty up to the tenth.
    assertEquals("D", gs.winners[0]);
    assertEquals("50", gs.winscores[0]);
    assertEquals("B", gs.winners[1]);
    assertEquals("30", gs.winscores[1]);
    assertEquals("", gs.winners[2]);
    assertEquals("", gs.winscores[9]);
  }

  @Test
  public void multiTapNameEntryDeletesWithPoundAndStopsTheCursorAtEight() throws Exception {
    Host.start();
    GameScreen gs = Host.gs;
    gs.beginPlayerName();
    int[] keys = {GameScreen.KEY_NUM2, GameScreen.KEY_NUM2, GameScreen.KEY_NUM2, GameScreen.KEY_NUM3};
    for (int i = 0; i < keys.length; i++) gs.keyPressed(keys[i]);
    // Three presses of 2 cycle A, B, C; pressing 3 ends that letter and starts D, giving "CD".
    assertEquals("CD", gs.playerName);
    gs.keyPressed(GameScreen.KEY_POUND);
    assertEquals("C", gs.playerName);

    gs.beginPlayerName();
    int[] ten = {GameScreen.KEY_NUM2, GameScreen.KEY_NUM3, GameScreen.KEY_NUM4, GameScreen.KEY_NUM5,
        GameScreen.KEY_NUM6, GameScreen.KEY_NUM7, GameScreen.KEY_NUM8, GameScreen.KEY_NUM9,
        GameScreen.KEY_NUM2, GameScreen.KEY_NUM3};
    for (int i = 0; i < ten.length; i++) gs.keyPressed(ten[i]);
    // The cursor stops at 8: the ninth key writes A at position 8 and the tenth overwrites it with
    // D, giving nine letters.
    assertEquals(8, gs.cursorpos);
    assertEquals("ADGJMPTWD", gs.playerName);
    gs.keyPressed(gs.getKeyCode(GameScreen.LEFT));
    assertEquals(7, gs.cursorpos);
  }
}
