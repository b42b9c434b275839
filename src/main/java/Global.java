/*
 * Creates the shared Game, score store, GameScreen and GameTask objects, and saves the game on
 * exit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Global extends MIDlet {
  Game          gm;
  GameTask      gt;
  GameScreen    gs;

  RMSGameScores hiScores;

  Level lv = new Level(this);
  Strings st = new Strings();


  public Global() {
    // Order matters: GameTask starts its thread in its constructor and reads gm and gs, so both
    // must be created before it.
    gm = new Game(this);
    hiScores = new RMSGameScores();
    gs =new GameScreen(this);
    gt = new GameTask(this); 
    gm.hassave();
    gm.restoreOpt();
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) throws
      MIDletStateChangeException {
    // A game still marked new is deleted instead of saved; options are saved either way.
    if (!gs.newGame) gm.save();
    else gm.delete();
    gm.saveOpt();
  }

  public void quit() {
    try {
      destroyApp(false);
      notifyDestroyed();
    }
    catch (Exception ex) {

    }
  }

  protected void startApp() throws MIDletStateChangeException {
    Display display = Display.getDisplay(this);
    Displayable prevScreen = display.getCurrent();
    // A null current screen means a first start, which shows the logo. On resume the previous
    // screen comes back, and if it was gs, play continues in game mode.
    if (prevScreen == null) {
      display.setCurrent(gs);
      gs.newGame = true;
      gs.startLogo();

    }
    else {
      display.setCurrent(prevScreen);

      if (prevScreen == gs) {
        gs.mode = GameScreen.MD_GAME;
      }
    }
  }
}
