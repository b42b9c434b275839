/**
 * Runs the main loop on its own thread, which the Global-taking constructor starts at once, so
 * gw.gs and gw.gm must exist before it is built. Each tick polls keys through gw.gs.keymove and
 * then branches on gw.gs.mode: game mode advances the animation and day counters, runs hurricane
 * and earthquake effects and redraws the current view, while the splash, menu, help, logo, cover
 * and player-name modes each drive their own screen. The tick then sleeps out the rest of period
 * milliseconds, but never less than 10.
 */
public class GameTask extends Thread {
  public Global   gw;
  public long     time;
  public long     oldtime;
  public long     logotime;
  public int      period = 100;   //задержка между итерациями в мс
  public static final int periodsInDay = 100;
  public int      cnt;
  public int      phase; 
  public int      daycnt;
  public int processtime;
  
  
  public int splashcnt;

  public void run() {
    // Called from inside run, isAlive is true, so the loop runs for the thread's whole life.
    while (this.isAlive()) {
      time = System.currentTimeMillis();
      

      gw.gs.keymove();
      if (gw.gs.mode == GameScreen.MD_GAME) {
        // cnt cycles 0 to 7, and phase is its bit 2: 0 for cnt 0 to 3 and 1 for 4 to 7, so phase
        // flips every four ticks.
        cnt = ((cnt + 1) & 7);
        phase = (cnt >> 2) & 1;

        daycnt++;
        // At the default 100 ms period, 100 ticks make one game day of about 10 seconds, as long
        // as processing stays under the period.
        if (daycnt >= periodsInDay) {
          gw.gm.dayFinished();
          gw.gs.days++;
          daycnt = 0;
        }

        
        if (gw.gs.uragan) {
          gw.gs.moveUragan();
        }
        if (gw.gs.earthQuake) {
          gw.gs.earthQuakePeriod--;
          if (gw.gs.earthQuakePeriod>0)
            gw.gs.drawEarthQuake();
          else 
            gw.gs.endEarthQuake();  
        }       

        if (!gw.gm.gameover) {
          gw.gm.triggerPeople();
          if (gw.gs.gamemode == GameScreen.GM_LAND)
            gw.gs.draw();
          else if (gw.gs.gamemode == GameScreen.GM_BUILD)
            gw.gs.drawBuild();
          else if (gw.gs.gamemode == GameScreen.GM_MAP)
            gw.gs.drawMap();
          else if (gw.gs.gamemode == GameScreen.GM_STOCK)
            gw.gs.drawStock();
          else if (gw.gs.gamemode == GameScreen.GM_BUILDS)
            gw.gs.drawBuilds();
          gw.gs.repaint();
          gw.gs.serviceRepaints();
        }
      }
      else if (gw.gs.mode == GameScreen.MD_SPLASH) {
        gw.gs.xTicker -= gw.gs.dticker;
        splashcnt++;
        // Every fifth tick the splash image advances, with splashPhase cycling through 0 to 5.
        if (splashcnt >= 5) {
          splashcnt = 0;
          gw.gs.loadSplash();
          gw.gs.splashPhase++;
          if (gw.gs.splashPhase > 5) gw.gs.splashPhase = 0;
        }  
        
        gw.gs.drawSplash();
        if (gw.gs.xTicker < gw.gs.endTicker) {
          if (!gw.gm.gameover) 
            gw.gs.startMainScreen();
          else {
            gw.gs.beginPlayerName();
          }
        } 
      }
      else if (gw.gs.mode == GameScreen.MD_MENU)
      {
        cnt = ((cnt + 1) & 7);
        gw.gs.drawMenu();
      }
      else if (gw.gs.mode == GameScreen.MD_HELP) // help screen
      {
        gw.gs.drawHelp();
      }
      
      else if (gw.gs.mode == GameScreen.MD_LOGO)      {
         if (gw.gs.logoy>0) {
           gw.gs.logoy -= 3;        
           gw.gs.drawlogo();
           logotime = time;
         } else  {
           // After the logo has scrolled up to 0, the cover is drawn 2 s later and logotime is
           // reset; the cover mode's 5 s wait counts from that reset.
           if (time - logotime >= 2000) {
             logotime = time;
             gw.gs.drawCover();
           }
         }  
      }
      
      else if (gw.gs.mode == GameScreen.MD_COVER)      {
        // MD_COVER waits 5 seconds from logotime, set by MD_LOGO, before opening the menu.
        if (time - logotime >= 5000) {
          gw.gs.setMenu();
        }
      }
      else if (gw.gs.mode == GameScreen.MD_PLNAME)  {
        cnt = ((cnt + 1) & 7);
        // A non-negative keywaitcnt counts ticks since the last key press. After 10 ticks the
        // pending character is accepted, the key state is cleared and the cursor advances, but not
        // past the name length or position 8.
        if (gw.gs.keywaitcnt >= 0) {
          gw.gs.keywaitcnt++;
          if (gw.gs.keywaitcnt >= 10) {
            gw.gs.keywaitcnt = -1;
            gw.gs.keyi = 0;
            gw.gs.lastkey = -1;            
            if ((gw.gs.cursorpos < gw.gs.playerName.length())&&(gw.gs.cursorpos<8)) gw.gs.cursorpos++;
          }
        } 
        gw.gs.drawPlayerName();
      }
      
      processtime = (int) (System.currentTimeMillis() - time);
      // The sleep pads each tick out to period: 30 ms of work gives a 70 ms sleep, and 95 ms or
      // more of work still sleeps 10 ms.
      int delay = period - processtime;
      if (delay < 10) delay = 10;
      
      try {
        Thread.sleep(delay);
      }
      catch (Exception e) {}
      oldtime = time;

    }
  }

  public GameTask(Global w) {
    gw = w;
    cnt = 0;
    daycnt = 0;
    start();
  }

  public GameTask() {}

}
