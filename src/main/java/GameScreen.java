/*
 * Runs a full-screen MIDP canvas game. Every screen is drawn into the off-screen image scr: logo,
 * cover, splash, menus, help, hi-score tables, name entry, the isometric land view and its build,
 * warehouse, building-list and minimap panels. paint() only copies scr to the display, shifted by
 * the shake offset on the land view. Most key events are stored in keycode by keyPressed, and
 * keymove() later interprets that code by mode and gamemode and then clears it. Level and game
 * state live in gw.lv and gw.gm, text comes from gw.st and Strings, and the hurricane and
 * earthquake keep their own position, speed, strength and offset fields here. Images load in
 * groups: allocate() for the game and allocateMenu() for menus, with free() and startMainScreen()
 * each releasing one group before the other loads.
 */
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameScreen extends Canvas {

  public Global gw;

  public final static int MD_GAME = 1;
  public final static int MD_COVER = 2;
  public final static int MD_SPLASH = 3;
  public final static int MD_MENU = 4;
  public final static int MD_HELP = 5;
  public final static int MD_PAUSE = 6;
  public final static int MD_LOGO = 7;
  public final static int MD_HISCORES = 8;
  public final static int MD_PLNAME = 9;

  /**
   * mode selects which screen keymove() and the drawing code serve; mode0 remembers the mode to
   * return to when help is opened with the right soft key from outside the menu.
   */
  public int mode, mode0;

  public static final int GM_LAND = 1;
  public static final int GM_BUILD = 2;
  public static final int GM_STOCK = 3;
  public static final int GM_MAP = 4;
  public static final int GM_BUILDS = 5;
  /**
   * gamemode picks the panel shown while mode is MD_GAME; only GM_LAND gets the shake offset in
   * paint() and cursor movement in keymove().
   */
  public int gamemode;

  public final static int MM_MAIN = 0;
  public final static int MM_OPTIONS = 1;
  public final static int MM_REGION = 2;
  public final static int MM_HISCORES = 3;
  public final static int MM_LOCSCORES = 4;
  public final static int MM_ONHISCORES = 5;

  /**
   * menumode indexes a row of menu and decides what the OK key does in keymove(); each MM_ value
   * equals its row index, so the two must stay in step.
   */
  public int menumode;

  public static final int cb=33; // cell base
  public static final int cc=3; // cell correction
  public static final int ct = 17;
  public static final int lt = 20;
  public static final int rt = 24;
  public static final int lb = 36;
  public static final int rb = 40;
  public static final int dy = 8;

  /**
   * RESBIGW is also the clip width for the count printed beside a small resource icon in
   * drawResource.
   */
  public static final int RESBIGW = 32;// Resource Big Width

  public static final int SYM_S = 64; // symbols left shift in land.png
  public static final int SYM_SX = 44; // symbols left shift in objects.png
  /**
   * Cells in the land and objects sheets are SymSW pixels wide; drawSymbol steps columns by this
   * and rows by SymH for land or by SymSW for objects.
   */
  public static final int SymSW    = 60; // SymbolSelectedWidth
  public static final int SymUW  =   88; // uragan symbol width
  /**
   * SymW is the size of one map cell in world pixels: cursor, people and hurricane coordinates are
   * a cell index times SymW, as in draw() and moveUragan().
   */
  public static final int SymW  =   30; // Movement on left and right sides
  public static final int SymSH  =   44; // above bottom height of symbol
  public static final int SymH  =   44; // Symbol Height

  public static final int S_W2  =   12;


  /**
   * Vertical anchor offsets: drawSymbol raises land tiles by CL_LAND and objects by CL_OBJ so the
   * tile base sits on the projected cell point, and drawUragan raises the hurricane sprite by
   * CL_U.
   */
  public static final int CL_LAND = 28;
  public static final int CL_OBJ = SymSH;
  public static final int CL_U = 88-16; // Uragan symbol shift

  public static final int clCanva=0xF5EBC9; // canvas
  public static final int clShadow=0x000000;
  public static final int clWhite=0xFFFFFF;
  public static final int clText=0x2D0C01;
  public static final int clText1=0x998B64;
  public static final int clText2=0xB3A375;
  public static final int clText3=0xCBB985;
  public static final int clText4=0xE6D197;
  public static final int clText5=0xFFFFFF;
  public static final int clTxShadow=0xC49942;

  public static final int clGrass =   0x29DB00; // Grass
  public static final int clOcean =   0x018AFF; // Ocean
  public static final int clTree =    0x20AB00; // Tree
  public static final int clDesert =  0xFCFF00; // Desert
  public static final int clSkaly =   0xA7ABA4; // Skaly
  public static final int clLednik =  0xffffff; // Lednik
  public static final int clCastle    = 0xFF0000;
  public static final int clBuild       = 0xCD3434;
  public static final int clRed       = 0xCD3705;

  public static final int clBlack       = 0x000000;

  /**
   * Minimap colour for each map symbol value, looked up by drawMap with gw.lv.map as the index; it
   * has 64 entries, for values 0 to 63.
   */
  public final static int[] clMap = new int[]{
    clBlack, clGrass, clDesert, clOcean, clOcean, clOcean, clDesert, clOcean, clOcean,
    clLednik, clDesert, clOcean, clOcean, clLednik, clLednik, clLednik, clLednik,

    clBlack, clBlack, clBlack, clLednik, clBlack, clBlack, clBlack, clBlack,
    clBlack, clBlack, clBlack, clBlack, clBlack, clBlack, clBlack, clBlack, clBlack,
    clBlack, clBlack, clBlack, clBlack, clBlack, clBlack, clBlack, clTree, clSkaly,
    clSkaly, clBuild, clGrass, clBuild, clBuild, clBuild, clBuild, clBuild,
    clBuild, clBuild, clBuild, clBuild, clBuild, clBuild, clBuild, clBuild,
    clBuild, clCastle, clBuild, clBuild, clBuild
  };


  public String menutitle, spTitle, spText;
  public int splashPhase;
  public int xTicker, endTicker;
  public Image cover, anim, canvatop, canvaleft, buttons, menubar, logo;
  public Image land, objects, people, uraganImg, canvabottom, canvaright;
  /**
   * scr is the back buffer that every draw method paints into and paint() copies out; it is
   * deltaScr pixels larger than the screen in both directions to leave room for the shake offset.
   */
  public Image scr, resources, resourcesbig, check;
  public Graphics scrGr;
  public int scrW, scrH, fnsh; // scr width and height
  public int cursorx, cursory;
  public int centerx, centery; // scr center
  public static final int peopleDY = 2;
  public static final int peopleW = 16;
  public static final int RESW = 8;
  public static final int resDX = RESW*4;
  /**
   * cursori and cursorj are the cell under the view centre, each kept within 0..63 by keymove;
   * cursorx and cursory are the same point in world pixels, set at the start of draw().
   */
  public int cursori, cursorj; // cursor position in array
  /**
   * stockicony and buildsscreeny are zero or negative scroll offsets, 0 showing the top of the
   * list; keymove moves them in steps of 40 and 64.
   */
  public int buildNum, selecteditem, stockicony, days, buildsscreeny;
  /**
   * deltaOff is the resting offset inside scr; deltaScrX and deltaScrY equal it except during an
   * earthquake, when drawEarthQuake sets them to 0..7 and paint() shifts the buffer by their
   * negation. helpy scrolls like the lists, in steps of helpDY.
   */
  public int helpy, helplen, logoy, deltaScr = 8, deltaScrX, deltaScrY, deltaOff = 4;
  public int helpDY;
  public Font fns, fnsb;
  public static final int ytitle = 10;
  public static final int helpx0 = 24;
  public static final int helpy0 = 56;
  public static final int helpyn = 238;
  /**
   * needmap makes drawMap render once; hiscoresFromMenu and helpFromMenu decide where OK returns
   * from those screens; localhiscores picks the table source; addscores allows the current score
   * to be submitted.
   */
  public boolean needmap, hiscoresFromMenu, helpFromMenu, localhiscores, addscores;
  public int ybuttons;
  /**
   * Raw key codes for the left and right soft keys, compared directly with the values passed to
   * keyPressed and keyReleased.
   */
  public static final int KEY_LSK=-6;
  public static final int KEY_RSK=-7;
  /**
   * menulen is the length of the current menu row; menui0 is the first selectable item, 1 when
   * Continue is hidden.
   */
  public int menulen,menui0;
  /**
   * One row per MM_ value; each entry passes through gw.st.get except the language item of the
   * options row, which drawMenu replaces with the name of the other language.
   */
  public String[][] menu = new String[][]{
    {"Continue", "New Game", "Help", "Options", "HI-SCORES", "About", "Exit"},
    {"Sound", "Vibration", "Русский"}, {"America", "Eurasia", "Africa"},
    {"Local", "Online"}, {"View", "Record"}, {"View", "Record"}};
  /**
   * Indexed by object symbol minus 40 in drawSymbol; a non-zero entry is a frame number in the
   * anim sheet drawn over the object, and zero means no overlay.
   */
  public byte[] animation = new byte[]{0,0,0,0,0,5,0,0,3,0,0,0,7,0,0,9,0,0,0,1,11};
  public static final int ButW = 16;
  public int xbuttons = 11;
  public char enteredkey;
  /**
   * Ten rows for the hi-score screen: names and scores come from gw.hiScores.printScores or from
   * the online reply, and winnumbers holds the online rank text.
   */
  public String[] winners = new String[10];
  public String[] winscores = new String[10];
  public String[] winnumbers = new String[10];
  boolean emptytable;
  boolean noconnection;
  /**
   * Colour cycle for highlighted text, indexed by gw.gt.cnt, so that counter must stay within
   * these eight entries.
   */
  public static final int[] anicolors=new int[]{0x998B64,0xB3A375,0xCBB985,0xE6D197,0xFFFFFF,0xE6D197,0xCBB985,0xB3A375};
  public Image[] anisplash = new Image[4];
  public boolean newGame, hassave;
  public Player themeSnd;
  public boolean sound, vibration;
  public Random rnd;

  /**
   * Multi-tap letters for each digit key; keyPressed cycles through a string with keyi, the digit
   * itself coming after the letters, so a fifth press of 2 wraps back to A.
   */
  public static final String[] keyboard = new String[]{"0","1","ABC2","DEF3","GHI4","JKL5","MNO6","PQRS7","TUV8","WXYZ9"};
  public int key, keycode, lastkey, keyi,cursorpos,keywaitcnt;
  public String playerName;
  public String countryName;

  /**
   * Frame numbers of the splash images ani1..ani4 in ping-pong order; splashPhase indexes this
   * array in loadSplash.
   */
  public final static int[] aniseq = new int[]{1,2,3,4,3,2};

  public boolean uragan, uraganvisible;
  /**
   * Hurricane position in world pixels (uraganx, uragany), its per-step speed (uraganvx, uraganvy,
   * each 0..15 after moveUragan) and the cell it is over (uragani, uraganj).
   */
  public int uraganx, uragany, uraganvx, uraganvy, uragani, uraganj;

  public int country;
  public int castlei = 32, castlej = 32;

  public boolean earthQuake;
  /**
   * earthQuakeRifter is a 0..4 index into Strings.earthQuake; earthQuakePeriod is set to 30..79 by
   * beginEarthQuake.
   */
  public int earthQuakeRifter, earthQuakePeriod;

  public static final int BT_EMPTY = 0;
  public static final int BT_OK = 1;
  public static final int BT_LEFT = 2;
  public static final int BT_RIGHT = 3;
  public static final int BT_CANCEL = 4;
  public static final int BT_UP = 5;
  public static final int BT_DOWN = 6;

  /**
   * Buttons in a row are placed one button width plus a 2-pixel gap apart.
   */
  public static final int buttonstep = ButW+2;

  /**
   * The status ticker scrolls between lsticker, the right end of the day label, and rsticker;
   * lticker is the left stop used for the splash text.
   */
  public static final int lticker = 32;
  public static final int rticker = 208;
  public static final int rsticker = 236;
  public int lsticker, ysticker;
  public String stText;
  /**
   * dticker is the ticker step per drawTicker call: 3 normally, 9 while the right soft key is
   * held.
   */
  public int xsTicker, endsTicker, dticker = 3;
  public boolean sticker;

  public static final int yticker = 229;

  /**
   * Set by drawBuild from the current stock and read by keymove in GM_BUILD, so the build panel
   * must have been drawn before its OK key is handled.
   */
  public boolean canbuild;

  /**
   * Map symbol of each building in list order, used by drawBuild and drawBuilds; buildsNum matches
   * its 17 entries and keymove keeps buildNum within 0..16.
   */
  public static final byte[] builds = new byte[]{
    57,49,53,50,51,47,48,
    61,62,63,56,54,44,59,
    46,52,58};
  public static final int buildsNum = 17;

  /**
   * Sets full-screen mode and creates the back buffer, fonts and shake offsets, then loads the
   * images needed from the start and the looping theme player; the level and game sheets come
   * later from allocate().
   */
  public GameScreen(Global gw) {
    setFullScreenMode ( true );
    this.gw = gw;
    scrW = getWidth();
    scrH = getHeight();
    ybuttons = 296;
    centerx = scrW >> 1;
    centery = scrH >> 1;

    // create universal canvas image
    scr = Image.createImage(scrW + deltaScr, scrH + deltaScr);
    scrGr = scr.getGraphics();
    fns = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    fnsh = fns.getHeight();
    fnsb = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL);
    scrGr.setFont(fns);
    // Help scrolls by one line of the small font per key press.
    helpDY = fnsh;
    deltaScrX = deltaOff;
    deltaScrY = deltaOff;
    rnd = new Random(System.currentTimeMillis());
  // Any failure while loading images or the MIDI player is swallowed, which leaves those fields
  // null. Later draws then throw, while each themeSnd call catches its own failure.
  try {
    canvatop = Image.createImage("/images/canvatop.png");
    canvaleft = Image.createImage("/images/canvaleft.png");
    buttons = Image.createImage("/images/buttons.png");
    menubar = Image.createImage("/images/menubar.png");
    check = Image.createImage("/images/check.png");
    themeSnd = Manager.createPlayer( getClass().getResourceAsStream( "/theme.mid" ), "audio/midi" );
    themeSnd.prefetch();
    // A loop count of -1 makes the MIDI player repeat until stopped.
    themeSnd.setLoopCount (-1);
  } catch (Exception ex) {}
  }

  /**
   * Creates an instance with no fields set; it cannot draw until gw, scr and the images exist.
   */
  public GameScreen() {
  }

  /**
   * Loads the image sheets used by the land view and its panels, leaving any that fail as null;
   * startMainScreen calls this after releasing the menu images.
   */
  public void allocate() {
  try {
    land = Image.createImage("/images/land.png");
    objects = Image.createImage("/images/objects.png");
    resources = Image.createImage("/images/resources.png");
    anim = Image.createImage("/images/anim.png");
    uraganImg = Image.createImage("/images/uragan.png");
    resourcesbig = Image.createImage("/images/resourcesbig.png");
    people = Image.createImage("/images/people.png");
  } catch (Exception ex) {}
  }

  /**
   * Loads only the two images drawMenu and drawPlayerName need; setMenu calls it right after
   * free().
   */
  public void allocateMenu() {
  try {
    menubar = Image.createImage("/images/menubar.png");
    check = Image.createImage("/images/check.png");
  } catch (Exception ex) {}
  }

  /**
   * Picks a random strength and duration for a new earthquake and turns it on.
   */
  public void beginEarthQuake() {
    // qr is 0..49, an 8-bit random value scaled by 50/256; the strength index is qr/10 and the
    // period qr+30. A low byte of 200 gives qr = 10000 >> 8 = 39, index 3 and period 69.
    int qr = 50*((rnd.nextInt() & 0x0FF)) >> 8;
    earthQuakeRifter = qr / 10;
    earthQuakePeriod = 30+qr;
    earthQuake = true;
  }

  /**
   * Prepares an empty name with the cursor at 0; lastkey -1 makes the first digit press fill the
   * first character instead of advancing the cursor.
   */
  public void beginPlayerName() {
    playerName = "";
    cursorpos = 0;
    keywaitcnt = -1;
    keyi = 0;
    lastkey = -1;
    scrGr.setFont(fns);
    mode = MD_PLNAME;
  }

  /**
   * Starts the splash screen: xTicker starts at 218 and endTicker lies 10 pixels past the point
   * where the text has fully crossed lticker; loadSplash then fetches the frame for splashPhase 0.
   */
  public void beginSplash(String title, String text) {
    splashPhase = 0;
    spTitle = title;
    spText = text;
    xTicker = 218;
    endTicker = lticker - fns.stringWidth(text) - 10;
    loadSplash();
    mode = MD_SPLASH;
  }

  /**
   * Starts the status ticker just past the right stop. endsTicker uses lsticker as last set by
   * draw(), so the day label width from the previous frame decides where the text finishes.
   */
  public void beginTicker(String txt) {
    stText = txt;
    xsTicker = rsticker+10;
    endsTicker = lsticker - fns.stringWidth(txt) - 10;
    sticker = true;
  }

  /**
   * Resumes a saved game through gw.gm.restore(); without a save nothing happens. Unlike start()
   * it keeps the current level, then shows the splash for the restored chapter and recalculates
   * buildings.
   */
  public void continueGame() {
    if (hassave) {

    gw.gm.restore();
    mode = MD_GAME;
    gamemode = GM_LAND;
    needmap = true;
    gw.gm.gameover = false;
    // switchCountry runs before the splash because the splash title is countryName.
    switchCountry(country);
    newGame = false;
    switch (gw.gm.chapter) {
      case 1: beginSplash(countryName, Strings.intro[gw.st.locint] + " " + Strings.introloc[gw.st.locint][country]); break;
      case 2: beginSplash(countryName, Strings.chapter2[gw.st.locint]); break;
      case 3: beginSplash(countryName, Strings.chapter3[gw.st.locint]); break;
      case 4: beginSplash(countryName, Strings.chapter4[gw.st.locint] + " " + Strings.chapter4loc[gw.st.locint][country]); break;
    }

    gw.gm.calculateBuilds();
    }
  }

  /**
   * Spawns a hurricane if none is active, entering either along the right edge at x = 1890 (cell
   * 63) with a random y, or along the top at y = 0 with x in 930..1889.
   */
  public void createUragan() {
    if (!uragan) {
      if ((rnd.nextInt() & 1) != 0) {
        uraganx = 1890;
        // 960*(r & 0xFFFF) >> 16 scales a 16-bit random value into 0..959; r = 0x8000 gives 480.
        uragany = 960*((rnd.nextInt() & 0x0FFFF)) >> 16;
      } else {
        uraganx = 930 + (960*((rnd.nextInt() & 0x0FFFF)) >> 16);
        uragany = 0;
      }
      // Starting speed is zero and the storm stays hidden until moveUragan finds it over an
      // unshadowed cell.
      uraganvx = uraganvy = 0;
      uragan = true;
      uraganvisible = false;
    }
  }

  /**
   * Renders the land view into scr: centres it on the cursor cell or on the visible hurricane,
   * draws up to a 25 by 25 window of cells around it, then the cursor or hurricane sprite and the
   * status line.
   */
  public void draw() {
    if (!uraganvisible) {
      cursorx = cursori*SymW;
      cursory = cursorj*SymW;
    } else {
      cursorx = uraganx;
      cursory = uragany;
    }
    scrGr.setColor(clBlack);
    scrGr.setClip(0, 0, scrW+deltaScr, scrH+deltaScr);
    scrGr.fillRect(0, 0, scrW+deltaScr, scrH+deltaScr);
    int countj = 0;
    // The window reaches 12 cells each way from the cursor, clamped to the 64 by 64 map.
    int jmin = cursorj-12;
    int jmax = cursorj+12;
    int imin = cursori-12;
    int imax = cursori+12;
    if (jmin<0) jmin = 0;
    if (jmax>=64) jmax = 63;
    if (imin<0) imin = 0;
    if (imax>=64) imax = 63;
    // Cells are drawn from the highest i and j down: a larger i+j projects higher on screen, so
    // farther cells are painted first and nearer ones overlap them.
    for (int j=jmax; j>=jmin; j--) {
      for (int i=imax; i>=imin; i--) {
        if ((gw.lv.flags[j][i] & Level.FL_SHADOW) == 0) {  // test not shadowed
          // getVX and getVY place each cell point; anything more than 60 pixels outside the screen
          // is skipped.
          int X=getVX(i*SymW,j*SymW), Y=getVY(i*SymW,j*SymW);
          if (Y>=-60 && Y<scrH+60 && X>=-60 && X<scrW+60) {
            byte sym = gw.lv.map[j][i];
            byte b = gw.lv.flags[j][i];
            // Symbols 1..64 are drawn; 0 is left as the black background.
            if ((sym > 0) && (sym <= 64)) {
              // trees 3 and 4 swap at random to animate
              if ((sym == 3) && ((rnd.nextInt() & 0x0FF) < 32)) {
                sym = 4;
                gw.lv.map[j][i] = sym;
              }
              if ((sym == 4) && ((rnd.nextInt() & 0x0FF) < 32)) {
                sym = 3;
                gw.lv.map[j][i] = sym;
              }
              drawSymbol(sym, X, Y, ((b & Level.FL_ANIMATED) != 0));
            }
            // The cell flag only says someone stands here; the people list is then scanned for
            // entries whose pixel position falls in this cell, and they are drawn after, and over,
            // the cell's symbol.
            if ((b & Level.FL_PEOPLE) != 0) // if there is human
              for (int z = 0; z < gw.gm.peopleNum; z++)
              if ((gw.gm.people[z][Game.PE_X] / SymW == i) &&
                  (gw.gm.people[z][Game.PE_Y] / SymW == j) && (gw.gm.people[z][Game.PE_STATE] != Game.PS_EMPTY))
                drawPeople(z, getVX(gw.gm.people[z][Game.PE_X], gw.gm.people[z][Game.PE_Y]), getVY(gw.gm.people[z][Game.PE_X], gw.gm.people[z][Game.PE_Y]));
          }
        }
      }
    } // for j
    if (!uraganvisible) {
      // Symbol 18 is the cursor tile, drawn at the screen centre where the cursor cell projects.
      drawSymbol(18,centerx, centery,false); // cursor
      int sym = gw.lv.map[cursorj][cursori];
      int res = gw.lv.resources[cursorj][cursori];
      // A cell shows a resource when its symbol is 5 with any resource value, or 42 with bits 6-7
      // set. The value packs the icon index in bits 6-7 and the amount in bits 0-5: 0x85 shows
      // icon 2 with amount 5.
      if (sym == 5 && res != 0 || sym == 42 && (res & 0x0C0) != 0) {
          drawResource((res >> 6) & 3,res & 0x03F,centerx,centery);
      }
    }
    else drawUragan();
    // The status line is clipped to the bottom 16 pixels of the screen area inside the buffer.
    scrGr.setClip(deltaOff,scrH-16+deltaOff,scrW,16);
    scrGr.setColor(clText);
    scrGr.setFont(fns);
    String title;
    // During an earthquake a centred title names its strength; otherwise the day counter is shown
    // at the left, its width plus 4 becoming lsticker, and the ticker scrolls to its right.
    if (earthQuake) {
      if (gw.st.locint == 0) {
        title = Strings.earthQuake[gw.st.locint][earthQuakeRifter];
      } else {
        title = gw.st.get("Earhtquake by power ") + Strings.earthQuake[gw.st.locint][earthQuakeRifter];
      }
      // Each label is drawn twice, black one pixel down and right and white on top, giving a
      // shadow.
      scrGr.setColor(clBlack);
      scrGr.drawString(title, (scrW >> 1) + deltaOff, scrH+deltaOff, Graphics.BOTTOM | Graphics.HCENTER);
      scrGr.setColor(clWhite);
      scrGr.drawString(title, (scrW >> 1) - 1 + deltaOff, scrH-1+deltaOff, Graphics.BOTTOM | Graphics.HCENTER);
    } else {
      title = gw.st.get("Day") + " " + String.valueOf(days);
      lsticker = fns.stringWidth(title)+4;
      scrGr.setColor(clBlack);
      scrGr.drawString(title,  0 + 1+deltaOff, scrH+deltaOff, Graphics.BOTTOM | Graphics.LEFT);
      scrGr.setColor(clWhite);
      scrGr.drawString(title,  0 + deltaOff, scrH - 1+deltaOff, Graphics.BOTTOM | Graphics.LEFT);
      if (sticker) drawTicker();
    }
  }

  /**
   * Draws the building panel for buildNum: symbol, localized description, and up to three required
   * resources, the needed count in red when gw.gm.stock falls short. It recomputes canbuild, which
   * the OK button and keymove's GM_BUILD branch depend on.
   */
  public void drawBuild() {
      scrGr.setClip(0, 0, scrW, scrH);
      drawCanva();
      drawSymbol(builds[buildNum],48,104, true);
      int n, lng;
      int buildTextX, buildTextY, resDY, resX, resY, res;
      // Row 1 of Strings.builddescr is used only when the locale is exactly "ru", row 0 otherwise.
      int index = gw.st.locale.compareTo("ru") == 0 ? 1 : 0;
      lng = Strings.builddescr[index][buildNum].length;
      scrGr.setColor(clText);
      scrGr.setFont(fns);
      scrGr.setClip(0, 0, scrW, scrH);
      buildTextX = 108;
      buildTextY = 10;
      resDY = fnsh+2;
      // Entry 0 of a description is the centred title; the remaining entries are body lines
      // starting at y = 80.
      drawString(Strings.builddescr[index][buildNum][0], scrW >> 1, buildTextY,Graphics.TOP | Graphics.HCENTER,clText);
      buildTextY = 80;
      for (n = 1; n < lng; n++) {
        drawString(Strings.builddescr[index][buildNum][n], buildTextX, buildTextY,Graphics.TOP | Graphics.LEFT,clText);
        buildTextY += resDY;
      }
      resX = 35;
      resY = 140;
      canbuild = true;
      // Game.forbuild[buildNum][j] holds a resource id and the count needed; an id of 0 or below
      // marks an unused slot and takes no row.
      for (int j = 0; j < 3; j++) {
        res = Game.forbuild[buildNum][j][0];
        if (res > 0) {
          drawResIcon(res, resX, resY);
          scrGr.setClip(resX+8+32, resY+8, 32, ButW-2); // number clip
          int rc = (gw.gm.stock[res] >= Game.forbuild[buildNum][j][1]) ? clText : clRed;
          if (rc == clRed) canbuild = false;
          drawString(String.valueOf(Game.forbuild[buildNum][j][1]), resX+8+32, resY+10, Graphics.TOP | Graphics.LEFT,rc);
          resY += 40;
        }
      }
      // An empty button replaces OK when stock is short, and the arrows disappear at the first and
      // last building, 0 and 16.
      if (canbuild) drawButton(BT_OK, xbuttons, ybuttons);
      else drawButton(BT_EMPTY, xbuttons, ybuttons);
      if (buildNum>0) drawButton(BT_LEFT, xbuttons+buttonstep, ybuttons);
      else drawButton(BT_EMPTY, xbuttons+buttonstep, ybuttons);
      if (buildNum<16) drawButton(BT_RIGHT, scrW-xbuttons-2*buttonstep, ybuttons);
      else drawButton(BT_EMPTY, scrW-xbuttons-2*buttonstep, ybuttons);
      drawButton(BT_CANCEL, scrW - xbuttons - ButW, ybuttons);
  }

  /**
   * Lists all 17 buildings with their gw.gm.buildsQuantity counts in two columns, entries 0..8 on
   * the left and 9..16 88 pixels further right, 64 pixels apart and shifted by buildsscreeny.
   */
  public void drawBuilds() {
      String s;
      drawCanva();
      int X,Y,Y0;
      scrGr.setColor(clText);
      scrGr.setFont(fns);
      drawString(gw.st.get("Buildings") , scrW >> 1, ytitle,Graphics.TOP | Graphics.HCENTER,clText);
      X=(scrW >> 1)-SYM_SX-SymW;
      Y=4+buildsscreeny+32+8;
      Y0=Y;
      for (int j = 0; j < buildsNum; j++) {
        if (j==9) {X+=88; Y=Y0;}
        // Only entries whose top lies between 42 and 220 are drawn, keeping them inside the canvas
        // frame.
        if (Y>42 && Y<220) {
          drawSymbol(builds[j],X+18,Y+16+SymW,true);
          scrGr.setClip(0, 0, scrW, scrH);
          s = String.valueOf(gw.gm.buildsQuantity[j]);
          drawString(s, X+62, Y+14+SymW, Graphics.TOP | Graphics.LEFT,clText);
        }
        Y+=64;
      }
      if (buildsscreeny < 0) drawButton(BT_UP, (scrW >> 1) - buttonstep, ybuttons);
      else drawButton(BT_EMPTY, (scrW >> 1) - buttonstep, ybuttons);
      // Scrolling down is offered while buildsscreeny is above -(640 - scrH), the same limit
      // keymove uses.
      if (buildsscreeny > -(640 - scrH)) drawButton(BT_DOWN, scrW >> 1, ybuttons);
      else drawButton(BT_EMPTY, scrW >> 1, ybuttons);
      drawButton(BT_OK, xbuttons, ybuttons);
  }

  /**
   * Shows frame num of the buttons strip, each frame ButW square, by shifting the strip left by
   * num frames under a clip of one button.
   */
  public void drawButton(int num, int sx, int sy) {
    scrGr.setClip(sx, sy, ButW, ButW);
    scrGr.drawImage(buttons,sx-ButW*num,sy,Graphics.LEFT | Graphics.TOP);

  }

  /**
   * Clears the whole buffer to black and draws the parchment panel: the top strip and its rotated
   * copy at y = 250, and the left edge with its mirrored copy on the right, framing a 224 by 180
   * fill.
   */
  public void drawCanva() {
    scrGr.setClip(0, 0, scrW+deltaScr, scrH+deltaScr);
    scrGr.setColor(clBlack);
    scrGr.fillRect(0, 0, scrW+deltaScr, scrH+deltaScr);
    scrGr.setColor(clCanva);
    scrGr.fillRect(8,70,16*14,10*18);
    scrGr.drawImage(canvatop,0,0,Graphics.LEFT | Graphics.TOP);
    scrGr.drawRegion(canvatop,0,0,canvatop.getWidth(),canvatop.getHeight(),Sprite.TRANS_MIRROR_ROT180,0,250,Graphics.LEFT | Graphics.TOP);
    scrGr.drawImage(canvaleft,0,70,Graphics.LEFT | Graphics.TOP);
    scrGr.drawRegion(canvaleft,0,0,canvaleft.getWidth(),canvaleft.getHeight(),Sprite.TRANS_MIRROR,240-canvaleft.getWidth(),70,Graphics.LEFT | Graphics.TOP);
  }

  /**
   * Loads the cover picture only long enough to draw it into scr, then drops the reference; starts
   * the theme if sound is on and shows the result at once.
   */
  public void drawCover() {
    try {
      cover = Image.createImage("/images/cover.png");
      scrGr.drawImage(cover, 0, 0, Graphics.LEFT | Graphics.TOP);
      cover = null;
    } catch (Exception ex) {}
    if (sound) {
      try {
        themeSnd.start();
      } catch (Exception ex) {}
    }
    mode = MD_COVER;
    repaint();
    serviceRepaints();
  }

  /**
   * Runs one earthquake tick: picks new shake offsets in 0..7 and vibrates for 100 ms when
   * vibration is enabled.
   */
  public void drawEarthQuake() {
    int loss;
    deltaScrX = rnd.nextInt() & 7;
    deltaScrY = rnd.nextInt() & 7;
    if (vibration)
    try {
      Display.getDisplay(gw).vibrate(100); //vibration
    } catch (Exception ex) {}
    loss = 0;
    if (loss > 60) loss = 60; // max loss probability
    if (((rnd.nextInt() & 0x0FF) < loss) && (gw.gm.buildsNum > 0)) { // loss
      int bi = ((rnd.nextInt() & 0x0FF)*gw.gm.buildsNum) >> 8;
      int bx = gw.gm.objects[bi][Game.OB_I];
      int by = gw.gm.objects[bi][Game.OB_J];
      gw.gm.byUragan = false; // build destroyed by earthquake, not by uragan
      gw.gm.destroyBuild(bx, by);
    }
  }

  /**
   * Draws the help text scrolled by helpy inside a clip from helpy0 to helpyn, plus the scroll
   * buttons, and repaints immediately.
   */
  public void drawHelp() {
    drawCanva();
    int n,lng;
    int helpTextY;
    scrGr.setFont(fns);
    drawString(gw.st.get("Help"), scrW >> 1, ytitle,Graphics.TOP | Graphics.HCENTER,clText);
    scrGr.setClip(0, helpy0, scrW, helpyn-helpy0);
    // helpTextY starts one line above the first so the loop can add fnsh before each line; lines
    // above the window are skipped and the loop stops at the first line below helpyn.
    helpTextY = helpy+helpy0-fnsh;
    helplen = Strings.help[gw.st.locint].length;
    for (n = 0; n < helplen; n++) {
      helpTextY += fnsh;
      if (helpTextY>=helpy0-fnsh) {
        if (helpTextY>helpyn) break;
        drawString(Strings.help[gw.st.locint][n], helpx0, helpTextY,Graphics.TOP | Graphics.LEFT,clText);
      }
    }
    if (helpy < 0) drawButton(BT_UP, (scrW >> 1) - buttonstep, ybuttons);
    else drawButton(BT_EMPTY, (scrW >> 1) - buttonstep, ybuttons);
    // The lowest scroll value is -(helplen*fnsh - 182). With 20 lines of 14 pixels that is -98,
    // reached after seven steps of helpDY, when the down button goes blank.
    if (helpy > -(helplen*fnsh - (helpyn-helpy0))) drawButton(BT_DOWN, scrW >> 1, ybuttons);
    else drawButton(BT_EMPTY, scrW >> 1, ybuttons);
    drawButton(BT_OK, xbuttons, ybuttons);
    repaint();
    serviceRepaints();
  }

  /**
   * Shows the local table from gw.hiScores or the online one. For online it first paints a loading
   * message and forces it to the screen, since hiscoresConnection blocks until the request ends.
   * It leaves mode at MD_HISCORES.
   */
  public void drawHiScores() {
    int y;
    drawCanva();
    if (localhiscores) {
      // local
      gw.hiScores.printScores(winners, winscores);
    }
    else {
        drawString(gw.st.get("HI-SCORES"), scrW >> 1, ytitle,Graphics.TOP | Graphics.HCENTER,clText);
        drawString(gw.st.get("Loading..."), scrW >> 1, 70,Graphics.TOP | Graphics.HCENTER,clText);
        repaint();
        serviceRepaints();
        hiscoresConnection(); // read online table
        drawCanva();
      }
      int yHiScores = ytitle, dy = 14, x1 = 64, x2 = 176;
      drawString(gw.st.get("HI-SCORES"), scrW >> 1, ytitle,Graphics.TOP | Graphics.HCENTER,clText);
      y = 70;
      // After a game over with no connection, the local table is shown instead of the online
      // error.
      if (localhiscores || (gw.gm.gameover && noconnection)) {
        if (gw.gm.gameover && noconnection) gw.hiScores.printScores(winners, winscores); // if impossible write result to HI-SCORES
        for(int i=0; i<winners.length; i++) {
          drawString(winners[i], x1, y,Graphics.TOP | Graphics.LEFT,clText);
          drawString(winscores[i], x2, y,Graphics.TOP | Graphics.RIGHT,clText);
          y += dy;
        }
      } else {
        //формируем онлайн список
        if (noconnection) drawString(gw.st.get("Connection is not available"), scrW >> 1, y,Graphics.TOP | Graphics.HCENTER,clText);
        else
          if (!emptytable) {
          for(int i=0; i<winners.length; i++) {
            drawString(winnumbers[i], x1, y,Graphics.TOP | Graphics.RIGHT,clText);
            drawString(winners[i], x1+6, y,Graphics.TOP | Graphics.LEFT,clText);
            drawString(winscores[i], x2, y,Graphics.TOP | Graphics.RIGHT,clText);
            y += dy;
          }
        } else drawString(gw.st.get("Empty"), scrW >> 1, y,Graphics.TOP | Graphics.HCENTER,clText);
      }

    drawButton(BT_OK, xbuttons, ybuttons);
    mode = MD_HISCORES;
    repaint();
    serviceRepaints();
  }

  /**
   * Draws the minimap once per needmap request and clears the flag, so scr keeps the map without
   * redrawing it each frame. Unshadowed cells become 3-pixel squares at 2-pixel steps, rotated
   * like the land view around (scrW/2, 275).
   */
  public void drawMap() {
    if (needmap) {
      int x0scr = scrW >> 1, y0scr=275;
      int i,n,yi;
      drawCanva();
      drawString(gw.st.get("Map") , scrW >> 1, ytitle,Graphics.TOP | Graphics.HCENTER,clText);
      // Each pass draws row n from the top half and row 63-n from the bottom half over columns
      // 32-n to 31+n, a diamond of cells. For n = 1 only column 31 is drawn, at x0scr + 60, y0scr
      // - 64.
      for (n = 0; n < 32; n++) {
        i = 32 - n;
        int haxis = 32 + n;
        for (int x = i; x < haxis; x++) {
          if ((gw.lv.flags[n][x] & Level.FL_SHADOW) == 0) {
            scrGr.setColor(clMap[gw.lv.map[n][x]]);
            scrGr.fillRect(x0scr + ((x-n) << 1), y0scr - ((x+n) << 1), 3, 3);
          }
        }
        yi = 64 - n - 1;
        for (int x = i; x < haxis; x++) {
          if ((gw.lv.flags[yi][x] & Level.FL_SHADOW) == 0) {
            scrGr.setColor(clMap[gw.lv.map[yi][x]]);
            scrGr.fillRect(x0scr + ((x-yi) << 1), y0scr - ((x+yi) << 1), 3, 3);
          }
        }
      }
      drawButton(BT_OK, xbuttons, ybuttons);
      needmap = false;
    }
  }

  /**
   * Draws the current menu row centred vertically: the selected item sits on the lower half of
   * menubar in bold animated colour, and option rows get checkmarks.
   */
  public void drawMenu() {
    int x=scrW>>1;
    menulen=menu[menumode].length;
    int ymenu=(scrH-menulen*fnsh)>>1;
    drawCanva();
    scrGr.setFont(fns);
    drawString(gw.st.get(menutitle), scrW >> 1, ytitle,Graphics.TOP | Graphics.HCENTER,clText);
    // Continue is hidden when no game is running and no save exists.
    if (menumode == MM_MAIN && newGame && !hassave) menui0 = 1;
    else menui0 = 0;
    for (int item = menui0; item < menulen; item++) {
      String s = "";
      if (menumode == MM_OPTIONS && item == 2) {
        if (gw.st.locint == 0) s = "Русский";
        else s = "English";
      } else s = gw.st.get(menu[menumode][item]);
      if (item == selecteditem) {
        scrGr.setClip(x-42, ymenu, 84, 18);
        // Drawing menubar 18 pixels higher under the same clip shows its second half, the
        // highlight strip.
        scrGr.drawImage(menubar, x, ymenu-18, Graphics.TOP | Graphics.HCENTER);
        scrGr.setFont(fnsb);
        drawString(s, x, ymenu + 1, Graphics.TOP | Graphics.HCENTER,anicolors[gw.gt.cnt]);
      } else {
        scrGr.setClip(x - 42, ymenu, 84, 18);
        scrGr.drawImage(menubar, x, ymenu, Graphics.TOP  | Graphics.HCENTER);
        scrGr.setFont(fns);
        drawString(s, x, ymenu + 1, Graphics.TOP | Graphics.HCENTER,clText);
      }
      if (menumode == MM_OPTIONS) {
        // check holds 18-pixel frames; drawing it one extra frame to the left shows the second
        // frame for an enabled option, while the language item always shows the first.
        scrGr.setClip(x - 42 - 18, ymenu, 18, 18);
        if (item == 0) {
          if (sound) scrGr.drawImage(check, x - 42 - 18 - 18, ymenu, Graphics.TOP | Graphics.LEFT);
          else scrGr.drawImage(check, x - 42 - 18, ymenu, Graphics.TOP | Graphics.LEFT);
        } else if (item == 1) {
          if (vibration) scrGr.drawImage(check, x - 42 - 18 - 18, ymenu, Graphics.TOP | Graphics.LEFT);
          else scrGr.drawImage(check, x - 42 - 18, ymenu, Graphics.TOP | Graphics.LEFT);
        } else scrGr.drawImage(check, x - 42 - 18, ymenu, Graphics.TOP | Graphics.LEFT);
      }
      ymenu+=fnsh;
    }
    drawButton(BT_OK, xbuttons, ybuttons);
    // A back arrow is shown on every submenu; keymove returns one level on KEY_NUM4 or KEY_RSK.
    if (menumode != MM_MAIN) drawButton(BT_LEFT, scrW - xbuttons - ButW, ybuttons);
    scrGr.setFont(fns);
    repaint();
    serviceRepaints();
  }

  /**
   * Draws person j from the people sheet, in 16 by 16 frames centred on (x0, y0) and raised by
   * peopleDY.
   */
  public void drawPeople(int j, int x0, int y0) {
    x0 -= peopleW >> 1; //dx0=8
    y0 -= peopleDY; //dy0=2
    scrGr.setClip(x0 + deltaOff, y0 + deltaOff, peopleW, peopleW);
    int X, Y;
    // People in PS_ACCRES use row 4 of the sheet, with the column taken from PE_KIND and the
    // animation phase. Everyone else uses PE_DIR as the column and rows 0-1 for walking or 2-3
    // for working, alternating with gt.cnt.
    if (gw.gm.people[j][Game.PE_STATE] == Game.PS_ACCRES) {
      Y = 4;
      if (gw.gm.people[j][Game.PE_KIND] == Game.BT_RYBAK) X = gw.gt.phase;
      else X = 2 + gw.gt.phase;
    } else {
      X = gw.gm.people[j][Game.PE_DIR];
      if (X == 4) X = 0; // build human in same direction as peshehod
      if (gw.gm.people[j][Game.PE_RESOURCE] > 0) Y = 2 + (gw.gt.cnt&1); // work
      else Y = gw.gt.cnt&1; // walking
    }
    scrGr.drawImage(people, x0 - peopleW * X + deltaOff, y0 - peopleW * Y + deltaOff, Graphics.LEFT | Graphics.TOP);
  }

  /**
   * Draws name entry with the score, the name in a menubar field and a blinking underline under
   * the character at cursorpos, as wide as that character or as 'O' when the cursor is past the
   * end.
   */
  public void drawPlayerName() {
    int x,y;
    drawCanva();
    drawString(gw.st.get("Enter Name"), scrW >> 1, ytitle,
               Graphics.TOP | Graphics.HCENTER,clText);
    y=70;
    drawString(gw.st.get("You have ")+gw.gm.scores+gw.st.get(" scores."), scrW >> 1, y,
            Graphics.TOP | Graphics.HCENTER,clText);
    y+=fnsh<<1;
    drawString(gw.st.get("Enter your name:"), scrW >> 1, y,
        Graphics.TOP | Graphics.HCENTER,clText);
    y+=fnsh<<1;
    x=(scrW >> 1)-42;
    scrGr.setClip(x, y, 84, 14);
    scrGr.drawImage(menubar, x, y-14, Graphics.TOP | Graphics.LEFT);
    drawString(playerName, x+2, y+1, Graphics.TOP | Graphics.LEFT,clText);
    // underline the character at the cursor
    x=fns.substringWidth(playerName,0,cursorpos);
    int cw;
    if (cursorpos>=playerName.length()) cw=fns.charWidth('O');
    else cw=fns.charWidth(playerName.charAt(cursorpos));
    scrGr.setColor(anicolors[gw.gt.cnt]);
    scrGr.fillRect((scrW >> 1) - 40+x, y+1+11, cw, 2);
    drawButton(BT_OK, xbuttons, ybuttons);
    mode = MD_PLNAME;
    repaint();
    serviceRepaints();
  }

  /**
   * Draws resource i, 1 and up, from resourcesbig, a grid four icons wide of 32-pixel icons: i = 6
   * becomes index 5, column 1, row 1. An id of 0 draws nothing.
   */
  public void drawResIcon(int i, int X, int Y) {
    if (i > 0) {
      i--;
      scrGr.setClip(X, Y, 32, 32);
      scrGr.drawImage(resourcesbig,X-32*(i&3),Y-32*(i>>2),Graphics.LEFT | Graphics.TOP);
    }
  }

  /**
   * Draws small icon i from a single row of 8-pixel icons, 20 pixels above (X, Y), with num beside
   * it in white over a black shadow.
   */
  public void drawResource(int i, int num, int X, int Y) {
    try {
      Y-=20;
      X-=RESW;
      scrGr.setClip(X + deltaOff, Y + deltaOff, RESW, RESW);
      scrGr.drawImage(resources,X-RESW*i + deltaOff,Y + deltaOff,Graphics.LEFT | Graphics.TOP);
      X+=10;
      Y-=2;
      scrGr.setClip(X + deltaOff, Y + deltaOff, RESBIGW, 16);
      scrGr.setFont(fns);
      scrGr.setColor(clBlack);
      scrGr.drawString(String.valueOf(num), X+1 + deltaOff, Y+1 + deltaOff,Graphics.LEFT | Graphics.TOP);
      scrGr.setColor(clWhite);
      scrGr.drawString(String.valueOf(num), X + deltaOff, Y + deltaOff,Graphics.LEFT | Graphics.TOP);
    } catch (Exception ex) {}

  }

  /**
   * Draws the splash: title, the current animation frame in cover, and spText at xTicker clipped
   * to a 176-pixel strip; this method does not move xTicker or change splashPhase.
   */
  public void drawSplash() {
    int xbox=32;
    drawCanva();
    drawString(spTitle, scrW >> 1, ytitle,Graphics.TOP | Graphics.HCENTER,clText);
    scrGr.drawImage(cover,xbox,95,Graphics.LEFT | Graphics.TOP);
    drawButton(BT_OK, xbuttons, ybuttons);
    scrGr.setClip(xbox, yticker, 176, ButW-2);
    drawString(spText, xTicker, yticker, Graphics.LEFT | Graphics.TOP,clText);
    repaint();
    serviceRepaints();
  }

  /**
   * Draws the warehouse: resources 1..gw.gm.resNum with their gw.gm.stock counts, 40 pixels apart,
   * entry 9 onward in a second column 64 pixels to the right, scrolled by stockicony.
   */
  public void drawStock() {
    drawCanva();
    scrGr.setColor(clText);
    scrGr.setFont(fns);
    drawString(gw.st.get("Warehouse"), scrW >> 1, ytitle,Graphics.TOP | Graphics.HCENTER,clText);
    int xbox=(scrW >> 1)-resDX-RESBIGW;
    int X=xbox+RESW;
    int Y=4+stockicony+32+8;
    int Y0=Y;
    for (int n = 1; n <= gw.gm.resNum; n++) {
      if (n==9) {X+=8*RESW; Y=Y0;}
      if (Y>42 && Y<220) {
        drawResIcon(n, X, Y+RESW);
        scrGr.setClip(0, 0, scrW, scrH);
        drawString(String.valueOf(gw.gm.stock[n]),X+RESW+32, Y+14+RESW, Graphics.TOP | Graphics.LEFT,clText);
      }
      Y+=40;
    }
    if (stockicony < 0) drawButton(BT_UP, (scrW >> 1) - buttonstep, ybuttons);
    else drawButton(BT_EMPTY, (scrW >> 1) - buttonstep, ybuttons);
    if (stockicony > -(360 - scrH)) drawButton(BT_DOWN, scrW >> 1, ybuttons);
    else drawButton(BT_EMPTY, scrW >> 1, ybuttons);
    drawButton(BT_OK, xbuttons, ybuttons);
  }

  /**
   * Draws text with a clTxShadow copy one pixel to the right, both 3 pixels above y; the colour is
   * left set to clr.
   */
  public void drawString(String text, int x, int y, int anchor, int clr) {
    y -= 3;
    scrGr.setColor(clTxShadow);
    scrGr.drawString(text, x + 1, y,anchor);
    scrGr.setColor(clr);
    scrGr.drawString(text, x, y,anchor);
  }

  /**
   * Draws map symbol sy with its base at (x, y). Values up to 40 come from land with 44-pixel
   * rows, higher ones from objects with 60-pixel rows after subtracting 40. Values above 60 are
   * drawn as object 15 with anim frame sy-60 from row 3 on top.
   */
  public void drawSymbol(int sy, int x, int y, boolean animated) {
    //sy 0-40 земля, 41-60 покрытие, 61-100 объект
    int sym = 0, anisym;
    int SymHlocal=SymH, CL_Local=CL_LAND;
    Image imageName=land;
    if (sy <= 40) {
      anisym = 0; // for animation
    } else {
      if (sy>60) {
        sym = sy - 60; // for animation
        sy=55;
      }
      imageName=objects;
      SymHlocal=SymSW;
      sy -= 40;
      anisym = animation[sy]; // animated symbol
      CL_Local=CL_OBJ;
    }
    x -= SymW;
    y -= CL_Local;
    scrGr.setClip(x + deltaOff, y + deltaOff, SymSW, SymHlocal);
    // Frames are laid out four per row at column (sy-1)&3 and row (sy-1)>>2; land symbol 6 is
    // column 1, row 1.
    scrGr.drawImage(imageName,
      x - SymSW*((sy - 1) & 3) + deltaOff, y - SymHlocal*((sy - 1) >> 2) + deltaOff,
      Graphics.LEFT | Graphics.TOP);
    if (sym>0) {
      scrGr.drawImage(anim, x - SymSW*(sym-1) + deltaOff, y - SymHlocal*3 + deltaOff,
        Graphics.LEFT | Graphics.TOP);
    }
    // An overlay from the animation table is drawn last; for animated cells gw.gt.phase is added
    // so the frame steps with the game timer.
    if (anisym > 0) {
      if (animated) anisym += gw.gt.phase;
      scrGr.drawImage(anim, x - SymSW*((anisym-1) & 3) + deltaOff,
                            y - SymHlocal*((anisym-1) >> 2) + deltaOff,
                            Graphics.LEFT | Graphics.TOP);
    }
  }

  /**
   * Moves the status ticker left by dticker and draws it between lsticker and rsticker, clearing
   * sticker once it passes endsTicker. With lsticker 40 and a 100-pixel text, endsTicker is -70
   * and a start at 246 ends after 106 steps of 3.
   */
  public void drawTicker() {
    xsTicker -= dticker;
    if (xsTicker < endsTicker) sticker = false;
    else {
      scrGr.setClip(lsticker + deltaOff,scrH - 14 + deltaOff,rsticker-lsticker,14);
      scrGr.setColor(clBlack);
      scrGr.drawString(stText, xsTicker + deltaOff, scrH + deltaOff, Graphics.BOTTOM | Graphics.LEFT);
      scrGr.setColor(clWhite);
      scrGr.drawString(stText, xsTicker - 1 + deltaOff, scrH - 1 + deltaOff, Graphics.BOTTOM | Graphics.LEFT);
    }
  }

  /**
   * Draws the visible hurricane and points the cursor cell at it, so the next draw() windows its
   * cells around the storm. The sprite has four 88-pixel frames in a 2 by 2 grid chosen by
   * gw.gt.cnt & 3.
   */
  public void drawUragan() {
    if (uraganvisible) {
      cursori = uragani;
      cursorj = uraganj;
      int x = getVX(uraganx, uragany);
      int y = getVY(uraganx, uragany);
      int a = gw.gt.cnt & 3;
      x -= SymUW>>1;
      y -= CL_U;
      scrGr.setClip(x + deltaOff, y + deltaOff, SymUW, SymUW);
      scrGr.drawImage(uraganImg, x - SymUW*(a&1) + deltaOff, y - SymUW*(a>>1) + deltaOff,
        Graphics.LEFT | Graphics.TOP);
    }
  }
  /**
   * Draws the logo on black at logoy below the screen centre; startLogo sets logoy to half the
   * screen height and this method does not change it.
   */
  public void drawlogo() {
    scrGr.setClip(0, 0, scrW, scrH);
    scrGr.setColor(clBlack);
    scrGr.fillRect(0, 0, scrW, scrH);
    scrGr.drawImage(logo, scrW >> 1, (scrH >> 1)+logoy, Graphics.VCENTER | Graphics.HCENTER);
    repaint();
    serviceRepaints();
  }


  /**
   * Ends the shake by restoring the resting offset and recalculates buildings after any damage.
   */
  public void endEarthQuake() {
    earthQuake = false;
    deltaScrX = deltaOff;
    deltaScrY = deltaOff;
    gw.gm.calculateBuilds();
  }

  /**
   * Finishes name entry: mode is MD_PAUSE while the table, possibly fetched online, is built. The
   * score is added to gw.hiScores only with a non-empty name, a positive score, addscores set, and
   * either the local table chosen or the game over.
   */
  public void enterPlayerName() {
    mode = MD_PAUSE;
    if (playerName.length()>0 && (localhiscores || gw.gm.gameover) && addscores && (gw.gm.scores>0))
      gw.hiScores.addScore(gw.gm.scores, playerName);
    drawHiScores();
  }

  /**
   * Drops the game image sheets and collects garbage; mode is set to MD_PAUSE, and setMenu changes
   * it afterwards.
   */
  public void free() {
    mode = MD_PAUSE;
    land = null;
    objects = null;
    resources = null;
    anim = null;
    uraganImg = null;
    resourcesbig = null;
    people = null;
    gc();
  }

  /**
   * Requests garbage collection and sleeps 30 ms, giving the collector time before new images are
   * loaded.
   */
  public void gc() {
    System.gc();
    try { Thread.sleep(30L); }
    catch (Exception ex) {}
  }

  /**
   * Projects world pixels to screen x around the cursor for the isometric view: 30 more in x (one
   * cell in i) shifts 30 right, and 30 more in y shifts 30 left.
   */
  public int getVX(int x, int y) {
    return centerx + x - cursorx - (y - cursory);
  }

  /**
   * Screen y falls by half the summed offset: one cell in i or in j raises the point 15 pixels,
   * and one in both raises it 30.
   */
  public int getVY(int x, int y) {
    return centery - (x - cursorx + y -  cursory >> 1);
  }

  /**
   * Opens help at the top; the caller sets helpFromMenu, and mode0 when needed, to choose where OK
   * returns.
   */
  public void help() {
      helpy = 0;
      mode = MD_HELP;
  }

  /**
   * Fetches the online table in one HTTP request, submitting the score when allowed. It clears
   * every row first and leaves noconnection true unless the whole read and parse succeed.
   */
  public void hiscoresConnection() {
    HttpConnection c = null;
    DataInputStream dis = null;
    String serverURL;
    // The HiScoresURL application property overrides the built-in address.
    String url = gw.getAppProperty("HiScoresURL");
    for (int i = 0; i < winners.length; i++) winnumbers[i] = winners[i] = winscores[i] = "";
    noconnection = true;
    if (url == null) serverURL = "http://203.0.113.5/hiscores.php?gid=GAME_ID&did=DEVELOPER_ID";
    else serverURL = url;
    // Score and name are appended only when addscores is set with a non-empty name and a non-zero
    // score; userid is sent on every request.
    if (addscores && playerName.length()!=0 && gw.gm.scores!=0)
      serverURL = serverURL + "&userid="+gw.gm.userid+"&scores="+gw.gm.scores+"&name="+playerName;
    else serverURL = serverURL + "&userid="+gw.gm.userid;
    try {
      c = (HttpConnection) Connector.open(serverURL);
      dis = c.openDataInputStream();
      // getLength is -1 when the server sends no length; that case and an empty body both mark the
      // table empty.
      int length = (int)c.getLength();
      if (length > 0) {
        // read just length bytes
        byte [] ret = new byte [length];
        dis.readFully(ret);
        String temp = new String(ret);
        int i = 0, row = 0, n1 = 0, n2, n3, rank;
        // Each line reads rank)name=score followed by a newline, so "3)Player=1200\n" fills a row
        // with "3.", "Player" and "1200". Parsing stops at the end of the data or at a NUL
        // character, and any failure is caught below as no connection.
        do {
          n1 = temp.indexOf(")",i);
          n2 = temp.indexOf("=",i);
          n3 = temp.indexOf("\n",i);
          rank = Integer.parseInt(temp.substring(i,n1));
          String name = temp.substring(n1+1,n2);
          int score = Integer.parseInt(temp.substring(n2+1,n3));
          winnumbers[row] = rank + ".";
          winners[row] = name;
          winscores[row] = String.valueOf(score);
          i = n3+1; // next string
          row++;
        } while ((i < length) && (temp.charAt(i)!='\0'));
        emptytable = false;
      }
      else emptytable = true;
      noconnection = false;
    }
    catch (Exception e) {
      noconnection = true;
    }
    // Stream and connection are closed whether or not the request succeeded.
    try {
      if (dis != null) dis.close();
      if (c != null) c.close();
    }
    catch (Exception e) {}
  }

  /**
   * In name entry, keys work like a multi-tap phone keypad, and OK is stored in keycode so that
   * keymove() sends the score from the game loop. Elsewhere the key is stored in keycode for
   * keymove(), with directional actions mapped to 2/8/4/6/5.
   */
  public void keyPressed(int key) {
    if (mode == MD_PLNAME) {
      this.key = -1;
      switch (key) {
      case KEY_LSK: this.keycode = KEY_LSK; break;
      case KEY_NUM9: this.key = 9; break;
      case KEY_NUM8: this.key = 8; break;
      case KEY_NUM7: this.key = 7; break;
      case KEY_NUM6: this.key = 6; break;
      case KEY_NUM5: this.key = 5; break;
      case KEY_NUM4: this.key = 4; break;
      case KEY_NUM3: this.key = 3; break;
      case KEY_NUM2: this.key = 2; break;
      case KEY_NUM1: this.key = 1; break;
      case KEY_NUM0: this.key = 0; break;
      // # deletes: at the end of the name it removes the last character; inside, it removes the
      // character at the cursor and moves the cursor one left; at position 0 it removes the first
      // character.
      case KEY_POUND:
        if (cursorpos>0) {
          if (cursorpos==playerName.length()) playerName = playerName.substring(0,cursorpos-1);
          else
          playerName = playerName.substring(0,cursorpos) + playerName.substring(cursorpos+1); //delete from cursorpos symbol;
          cursorpos--;
        } else {
          if (playerName.length()>0) playerName = playerName.substring(1);
        }
        break;
      default:
        int ga = getGameAction(key);
        switch (ga) {
        case LEFT: if (cursorpos>0)
          { cursorpos--;  keywaitcnt = -1; keyi=0; } break;
        case RIGHT: if (cursorpos<playerName.length())
          { cursorpos++;  keywaitcnt = -1; keyi=0; } break;
        case FIRE:  this.keycode = KEY_LSK; break;
        }
      }
      // A repeat of the same digit cycles the letter at the cursor; a different digit first moves
      // the cursor right, unless it is already at 8 or no digit has been pressed yet. Pressing 2,
      // 2, 3 gives A, then B, then BD.
      if (this.key != -1) { //key pressed
        if (lastkey==this.key) {
          //increase index
          keyi=(keyi+1)%keyboard[this.key].length();
          //drop keywaitcnt
          keywaitcnt = 0;
        } else {
          //reset index
          keyi = 0;
          //go fo next symbol
          if (cursorpos<8 && lastkey>-1) cursorpos++;

          //disable wait
          keywaitcnt=-1;
        }
        enteredkey = keyboard[this.key].charAt(keyi);
        //remember last pressed key
        lastkey = this.key;
        //start key wait
        keywaitcnt = 0;
        // At or past the end the letter is appended, otherwise it replaces the character at
        // cursorpos; since automatic advance stops at 8, digits alone grow the name to at most 9
        // characters.
        if (cursorpos>=playerName.length())
          playerName = playerName + enteredkey;
        else
          playerName = playerName.substring(0,cursorpos)+enteredkey+playerName.substring(cursorpos+1);
      }
    } else {
      if (key==KEY_LSK) this.keycode = key;
      else
      if (key==KEY_RSK) {
        // On the splash, or while the land-view ticker runs, the right soft key speeds the text to
        // 9 pixels per step until keyReleased restores 3; keycode is cleared so keymove ignores
        // the press.
        if ((mode == MD_SPLASH) || ((mode == MD_GAME) && (gamemode == GM_LAND) && sticker)) {
          dticker = 9;
          this.keycode = 0;
        } else this.keycode = key;
      } else {
        // Directional game actions are rewritten as keypad digits, so keymove handles arrows and
        // number keys alike.
        int ga = getGameAction(key);
        switch (ga) {
          case UP: this.keycode = KEY_NUM2; break;
          case DOWN: this.keycode = KEY_NUM8; break;
          case LEFT: this.keycode = KEY_NUM4; break;
          case RIGHT: this.keycode = KEY_NUM6; break;
          case FIRE: this.keycode = KEY_NUM5; break;
          default: this.keycode = key;
        }
      }
    }
  }

  /**
   * Releasing the right soft key returns the ticker to normal speed.
   */
  public void keyReleased(int keyCode) {
        if (keyCode == KEY_RSK) dticker = 3;
  }

  /**
   * Auto-repeat is forwarded for every key except the soft keys, so holding one does not repeat
   * its command.
   */
  public void keyRepeated(int keyCode) {
	if (keyCode != KEY_LSK && keyCode != KEY_RSK) keyPressed(keyCode);
  }

  /**
   * Applies the code stored by keyPressed to the current screen and clears it at the end, so each
   * press acts once. Within MD_GAME, gamemode picks the handler; the other modes have their own
   * branches.
   */
  public void keymove() {
    if (mode == MD_GAME) {
      if (gamemode == GM_LAND) {

        if (keycode == KEY_LSK) setMenu();
        else
        if (keycode == KEY_RSK) {
          mode0 = mode;
          helpFromMenu = false;
          help();
        } else {
          // X and Y are the candidate cell; the cursor moves there only if that cell is not
          // shadowed, so darkness blocks movement. Keys that switch panels leave X and Y
          // unchanged.
          int X = cursori;
          int Y = cursorj;
          switch (keycode) {
          // Left alternates j+1 and i-1 by cell parity so the screen path stays level: from
          // (10,11) it goes to (10,12), 30 left and 15 up, then to (9,12), 30 left and 15 down.
          // Right mirrors this with i+1 and j-1.
          case KEY_NUM4:
            if ((cursori & 1) != (cursorj & 1)) {
              if (cursorj < 63) Y = cursorj + 1;
            } else if (cursori > 0) X = cursori - 1;
            break;
          case KEY_NUM6:
            if ((cursori & 1) != (cursorj & 1)) {
              if (cursori < 63) X = cursori + 1;
            } else if (cursorj > 0) Y = cursorj - 1;
            break;
          // Diagonal keys move one axis: 7 is i-1 (down-left on screen), 3 is i+1 (up-right), 9 is
          // j-1 (down-right), 1 is j+1 (up-left); 2 and 8 move both axes, straight up or down by
          // 30 pixels.
          case KEY_NUM7: if (cursori > 0) X = cursori - 1; break;
          case KEY_NUM3: if (cursori < 63) X = cursori + 1; break;
          case KEY_NUM9: if (cursorj > 0) Y = cursorj - 1; break;
          case KEY_NUM2:
            if ((cursori < 63) && (cursorj < 63)) {
              X = cursori + 1;
              Y = cursorj + 1;
            }
            break;
          case KEY_NUM8:
            if ((cursori > 0) && (cursorj > 0)) {
              X = cursori - 1;
              Y = cursorj - 1;
            }
            break;
          case KEY_NUM1: if (cursorj < 63) Y = cursorj + 1; break;
          // Building is offered only on cells whose symbol is 1.
          case KEY_NUM5:
            // only on buildable land
            if (gw.lv.map[cursorj][cursori] == 1) gamemode = GM_BUILD; break;
          case KEY_NUM0: gamemode = GM_STOCK; break;
          case KEY_POUND: needmap = true; gamemode = GM_MAP; break;
          case KEY_STAR: gamemode = GM_BUILDS; break;
          }
          if ((gw.lv.flags[Y][X] & Level.FL_SHADOW) == 0) {
            cursori = X;
            cursorj = Y;
          }
        }
      } else if (gamemode == GM_BUILD) {
        switch (keycode) {
          case KEY_NUM4: if (buildNum > 0) buildNum--; break;
          case KEY_NUM6: if (buildNum < 16) buildNum++; break;
          // After a build attempt, control falls through to KEY_RSK, so 5 leaves the panel whether
          // or not building was allowed.
          case KEY_NUM5:
            if (canbuild) gw.gm.build(cursori, cursorj);
          case KEY_RSK:
            gamemode = GM_LAND;
            break;
          // The left soft key builds and leaves only when canbuild is set; otherwise the panel
          // stays open.
          case KEY_LSK:
            if (canbuild) {
              gw.gm.build(cursori, cursorj);
              gamemode = GM_LAND;
            }
        }
      }
      else if (gamemode == GM_MAP) switch (keycode) {case KEY_LSK: case KEY_NUM5: case KEY_POUND: gamemode = GM_LAND; break;}
      else if (gamemode == GM_STOCK) switch (keycode) {case KEY_NUM0: case KEY_LSK: case KEY_NUM5: gamemode = GM_LAND; break;
        // Stock scrolls 40 pixels per press within the same range drawStock uses for its buttons.
        case KEY_NUM2: if (stockicony<0 ) stockicony+=40; break;
        case KEY_NUM8: if (stockicony>-(360 - scrH)) stockicony-=40; break;
      }
      else if (gamemode == GM_BUILDS) switch (keycode) {
        case KEY_STAR: case KEY_LSK: case KEY_NUM5: gamemode = GM_LAND;
          break;
        // The building list scrolls by one 64-pixel row per press.
        case KEY_NUM2: if (buildsscreeny<0 ) buildsscreeny+=64; break;
        case KEY_NUM8: if (buildsscreeny>-(640 - scrH)) buildsscreeny-=64; break;
      }
    }
    else if (mode == MD_SPLASH) {
        // Leaving the splash goes to the land view, or to name entry when the game is over.
        if ((keycode == KEY_LSK) || (keycode == KEY_NUM5)) {
            if (!gw.gm.gameover) startMainScreen();
            else beginPlayerName();
        }
    }
    else if (mode == MD_MENU) {
      // Up and down stop at menui0 and at the last item, so a hidden Continue cannot be selected.
      if (keycode == KEY_NUM2) {
        if (selecteditem>menui0) selecteditem--;
      } else if (keycode == KEY_NUM8) {
        if (selecteditem<menulen-1) selecteditem++;
      } else if ((keycode == KEY_NUM5) || (keycode == KEY_LSK)) {
        if (menumode == MM_MAIN) {
          switch (selecteditem) {
            case 0: //Continue
              // Continue resumes the running game, or loads the save when none is running; with
              // neither it does nothing.
              if (!newGame) startMainScreen();
              else if (hassave) continueGame();
              break;
            case 1: //New Game
              // New Game first asks for a region, with the current country preselected.
              menumode=MM_REGION;
              selecteditem=country;
              menutitle="Region";
              break;
            case 2: //Help
              helpFromMenu = true;
              help();
              break;
            case 3: //Options
              menumode=MM_OPTIONS;
              selecteditem=0;
              menutitle="Options";
              break;
            case 4: //Scores
              menumode=MM_HISCORES;
              selecteditem=0;
              menutitle="HI-SCORES";
              break;
            case 5: //About
              startLogo();
              break;
            case 6: //Exit
              gw.quit();
              break;
          }
        } else if (menumode == MM_OPTIONS) {
          if (selecteditem==0) {//Sound
            sound = !sound;
            if (sound) {
                try {
                    themeSnd.start();
                } catch (Exception ex) {}
            } else {
                try {
                    themeSnd.stop();
                } catch (Exception ex) {}
            }
          } else if (selecteditem==1) vibration = !vibration; //vibration
          else {
            // The language item toggles between ru and en based on gw.st.locint.
            if (gw.st.locint == 0) gw.st.setLocale("ru");
                            else gw.st.setLocale("en");
          }
        } else if (menumode == MM_REGION) {
          // The region row order matches switchCountry: 0 America, 1 Eurasia, 2 Africa.
          country=selecteditem;
          start();
        } else if (menumode == MM_HISCORES) {
          if (selecteditem==0) {
            // With a positive score the player chooses between viewing and recording; otherwise
            // the table is shown directly and nothing is submitted.
            if (gw.gm.scores>0) {
              menumode=MM_LOCSCORES;
              selecteditem=0;
              menutitle="Local";
            } else {
              hiscoresFromMenu = true;
              localhiscores = true;
              addscores = false;
              drawHiScores();
            }
          } else {
            if (gw.gm.scores>0) {
              menumode=MM_ONHISCORES;
              selecteditem=0;
              menutitle="Online";
            } else {
              hiscoresFromMenu = true;
              localhiscores = false;
              addscores = false;
              drawHiScores();
            }
          }
        } else if (menumode == MM_LOCSCORES) {
          localhiscores = true;
          hiscoresFromMenu = true;
          if (selecteditem==0) {
            addscores = false;
            drawHiScores();
          } else {
            // Recording goes through name entry; enterPlayerName then adds the score and shows the
            // table.
            addscores = true;
            beginPlayerName();
          }
        } else if (menumode == MM_ONHISCORES) {
          hiscoresFromMenu = true;
          localhiscores = false;
          if (selecteditem==0) {
            addscores = false;
            drawHiScores();
          } else {
            addscores = true;
            // For the online table, the name travels in the request hiscoresConnection sends after
            // name entry.
            beginPlayerName();
          }
        }
      } else if (keycode == KEY_NUM4 || keycode == KEY_RSK) {
        // Back moves one level up and selects the item that led into the current submenu.
        if (menumode == MM_LOCSCORES) {
          menumode=MM_HISCORES;
          selecteditem=0;
          menutitle="HI-SCORES";
        } else if (menumode == MM_ONHISCORES) {
          menumode=MM_HISCORES;
          selecteditem=1;
          menutitle="HI-SCORES";
        } else if (menumode == MM_HISCORES) {
          menumode=MM_MAIN;
          selecteditem=4;
          menutitle="Menu";
       } else if (menumode == MM_OPTIONS) {
         menumode=MM_MAIN;
         selecteditem=3;
         menutitle="Menu";
       } else if (menumode == MM_REGION) {
         menumode=MM_MAIN;
         selecteditem=1;
         menutitle="Menu";
       }
      }
    } else if (mode == MD_HELP) {
      if (keycode == KEY_NUM2) {
        if (helpy<0) helpy+=helpDY;
      } else if (keycode == KEY_NUM8) {
        // Scrolling stops at the same lower limit drawHelp uses to hide the down button.
        if (helpy>-(helplen*fnsh - (helpyn-helpy0))) helpy-=helpDY;
      } else if (keycode == KEY_LSK || keycode == KEY_NUM5) {
        // OK returns to the main menu with Help selected, or to the saved mode0 when help was
        // opened with the right soft key.
        if (helpFromMenu) {
          mode=MD_MENU;
          menumode=MM_MAIN;
          menutitle="Menu";
          selecteditem=2;
        } else mode = mode0;
      }
    } else if (mode == MD_HISCORES) {
      if (keycode == KEY_LSK || keycode == KEY_NUM5) {
        // When the table was not opened from the menu, leaving it goes to the logo.
        if (! hiscoresFromMenu) startLogo();
        else {
          mode=MD_MENU;
          menumode=MM_MAIN;
          menutitle="Menu";
          selecteditem=4;
       }
      }
    } else if (mode == MD_PLNAME) {
      if (keycode == KEY_LSK) enterPlayerName();
    } else {
       // The remaining modes handle only the soft keys: left opens the menu, right opens help and
       // remembers the mode.
       if (keycode == KEY_LSK) setMenu();
       else
       if (keycode == KEY_RSK) {
         mode0 = mode;
         helpFromMenu = false;
         help();
       }
    }
    keycode = 0;
  }

  /**
   * Replaces cover with the animation frame for splashPhase; the old reference is dropped first so
   * its memory can be reclaimed during loading.
   */
  public void loadSplash() {
    try {
      cover = null;
      cover = Image.createImage("/images/ani" + aniseq[splashPhase] + ".png");
    } catch (Exception ex) {}
  }

  /**
   * Advances the hurricane one step: each speed component changes by -2..1 and is clamped to
   * 0..15, then the storm moves left by uraganvx and along increasing y by uraganvy.
   */
  public void moveUragan() {
    uraganvx += (rnd.nextInt() & 3) - 2;
    uraganvy += (rnd.nextInt() & 3) - 2;
    if (uraganvx < 0) uraganvx = 0; else
    if (uraganvx > 15) uraganvx = 15;
    if (uraganvy < 0) uraganvy = 0; else
    if (uraganvy > 15) uraganvy = 15;
    uraganx -= uraganvx;
    uragany += uraganvy;
    // Falling below one cell in x or passing cell 63 in y ends the storm.
    if (uraganx < SymW) {  // uragan move left = over border
      uraganx = 0;
      uragan = false;
    } else if (uragany > 63*SymW) { // uragan move rigth = over border
      uragany = 0;
      uragan = false;
    } else { // uragan in the map
      uragani = uraganx/SymW;
      uraganj = uragany/SymW;
      // A hidden storm becomes visible on reaching an unshadowed cell; a visible one that enters
      // shadow disappears and buildings are recalculated.
      if (!uraganvisible) {
        if ((gw.lv.flags[uraganj][uragani] & Level.FL_SHADOW) == 0) {
          uraganvisible = true; // make visible only from lightzone
        }
      } else {
        if ((gw.lv.flags[uraganj][uragani] & Level.FL_SHADOW) != 0) {
          uragan = false;
          uraganvisible = false; // hide
          gw.gm.calculateBuilds();
          return;
        }
      }
      // Symbols above 40 are objects or buildings, and any the hurricane crosses are destroyed.
      // The arguments are passed in (i, j) order, as in drawEarthQuake.
      if (gw.lv.map[uraganj][uragani] > 40) { // not free_land
        gw.gm.byUragan =  true; // build destroyed by uragan, not by earthquake
        gw.gm.destroyBuild(uragani, uraganj);
      }
    }
  }

  /**
   * Copies the back buffer to the display. On the land view it is offset by the shake values, -4
   * at rest; other screens are drawn from the buffer origin.
   */
  public void paint(Graphics g) {
    int dx=0,dy=0;
    if (mode == MD_GAME && gamemode == GM_LAND) {
      dx=-deltaScrX;
      dy=-deltaScrY;
    }
    g.drawImage(scr, dx, dy, Graphics.LEFT | Graphics.TOP);
  }

  /**
   * Switches to the main menu: releases game images, loads menu images, stops the status ticker,
   * and restarts the theme if sound is on and it is not already playing.
   */
  public void setMenu() {
    free();
    allocateMenu();
    sticker = false;
    menumode=MM_MAIN;
    menutitle="Menu";
    mode = MD_MENU;
    if (menumode == MM_MAIN && newGame && !hassave) menui0 = 1;
    else menui0 = 0;
    selecteditem=menui0;
    if (sound)
    try {
        if (themeSnd.getState() != Player.STARTED) themeSnd.start();
    } catch (Exception ex) {}
  }

  /**
   * Starts a new game in the chosen country: new level, reset counters and hurricane, then the
   * splash for gw.gm.chapter.
   */
  public void start() {
    gw.lv.generate();
    mode = MD_GAME;
    gamemode = GM_LAND;
    buildNum = 0;
    needmap = true;
    gw.gm.start();
    days = 1;
    uragan = false;
    uraganvisible = false;
    switchCountry(country);
    newGame = false;
    switch (gw.gm.chapter) {
      case 1: beginSplash(countryName, Strings.intro[gw.st.locint] + " " + Strings.introloc[gw.st.locint][country]); break;
      case 2: beginSplash(countryName, Strings.chapter2[gw.st.locint]); break;
      case 3: beginSplash(countryName, Strings.chapter3[gw.st.locint]); break;
      case 4: beginSplash(countryName, Strings.chapter4[gw.st.locint] + " " + Strings.chapter4loc[gw.st.locint][country]); break;
    }
  }

  /**
   * Loads the logo for MD_LOGO; mode is MD_PAUSE while it loads.
   */
  public void startLogo() {
    mode = MD_PAUSE;
    try {
      logo = Image.createImage("/images/logo.png");
    } catch (Exception ex) {}
    logoy = scrH >> 1;
    mode = MD_LOGO;
  }

  /**
   * Enters the land view: releases the logo, cover and menu images, reloads the game sheets and
   * starts the mission ticker when the mission text is not empty. Any failure is swallowed and
   * mode stays MD_GAME.
   */
  public void startMainScreen() {
            try {
                mode = MD_GAME;
                gamemode = GM_LAND;
                logo = null;
                cover = null;
                menubar = null;
                check = null;
                gc();
                allocate();
                if (Strings.mission[gw.st.locint][gw.gm.mission].length()>0) beginTicker(Strings.mission[gw.st.locint][gw.gm.mission]);
            } catch (Exception ex) {}
  }


  /**
   * Sets countryName and the three weights Plednik, Pvoda and Ppesok; each region raises a
   * different one to 96 and leaves the others at 48. Any other value changes nothing.
   */
  public void switchCountry(int ct) {
    switch(ct) {
    case 0: countryName = gw.st.get("America"); gw.gm.Plednik=96; gw.gm.Pvoda=48; gw.gm.Ppesok=48; break;
    case 1: countryName = gw.st.get("Eurasia"); gw.gm.Plednik=48; gw.gm.Pvoda=48; gw.gm.Ppesok=96; break;
    case 2: countryName = gw.st.get("Africa"); gw.gm.Plednik=48; gw.gm.Pvoda=96; gw.gm.Ppesok=48; break;
    }
  }

}
