/**
 * Holds a 64 by 64 tile map with parallel flags and resources grids, all indexed [row][column].
 * generate fills the land and then carves three regions with bereg, lednik and desert, in that
 * order; each records its boundary in voda (row per column), ljod or barhany (column per row).
 * Later, moroz, navodnenie and pesok each push their boundary one cell at random, rewrite the
 * nearby tiles and pass any code above 40 to gm.destroyBuild. Codes 3, 4, 7, 8, 11 and 12, which
 * bereg writes, are kept unchanged by the other regions. Every method catches its own exceptions,
 * so an index out of range quietly ends that step.
 */
public class Level
{
    public static final int LEVEL_W = 64;
    public static final int LEVEL_H = 64;
    public static final byte FL_SHADOW = 0x01;
    public static final byte FL_PEOPLE = 0x02;
    public static final byte FL_ANIMATED = 0x04;
    public byte[][] map = new byte[LEVEL_W][LEVEL_H]; //уровень 
    public byte[][] flags = new byte[LEVEL_W][LEVEL_H];
    /**
     * For code 42 cells, bits 6 and 7 hold a type from 1 to 3 and the low six bits hold an amount
     * from 5 to 25. Other cells hold 0, 3 or a plain amount. Stored as a signed byte, types 2 and
     * 3 read back as negative: type 2 with amount 15 is 143, which reads as -113.
     */
    public byte[][] resources = new byte[LEVEL_W][LEVEL_H];
    public byte[] bereg = new byte[LEVEL_H];
    public byte[] barhany = new byte[LEVEL_H]; 
    public byte[] ljod = new byte[LEVEL_H]; 
    public byte[] voda = new byte[LEVEL_H]; 
  

    /**
     * Must be set through the one-argument constructor, because every generator draws its random
     * numbers from gw.gs.rnd.
     */
    public Global gw;


    public Level(Global w)
    {
        gw = w;
    }

    public Level()
    {
    }

   

  

  /**
   * Walks from the right edge toward column 0 as a staircase whose row only ever decreases. It
   * fills each column from row 0 down to the current row with 3 or 4 at even odds, and places
   * border codes at the edge cell.
   */
  public void bereg() {
    int x = LEVEL_W - 1, y;
     // (rnd & 15) - 8 lies in -8..7, so the walk starts in row 24 to 39; for example, 3 gives row
     // 27.
     y = LEVEL_H / 2 + (gw.gs.rnd.nextInt() & 15) - 8;

     for (int kk = 0; kk < LEVEL_H; kk++)
       voda[kk] = 0;
     boolean land;
    try {
      // The walk stops on reaching column 0's left side or going above row 0. Columns it never
      // reaches keep the voda value 0 from the reset.
      while ( (x >= 0) && (y >= 0)) {
        voda[x] = (byte) y;
        for (int dy = y; dy >= 0; dy--) {
          if ( (gw.gs.rnd.nextInt() & 255) < 128)
            map[dy][x] = 3;
          else
            map[dy][x] = 4;
          resources[dy][x] = 0;
        }

        land = ( (gw.gs.rnd.nextInt() & 1) == 1);
        // The first column and row 0 never climb, so the walk's starting cell always gets 12 and
        // moves straight left.
        if ( (x == LEVEL_W - 1) || (y == 0)) land = false;
        if (land) {
          map[y][x] = 7; //северный берег
          resources[y][x] = 0;
          voda[x] = (byte) y;
          // After a 7, the walk climbs at least one row. It writes 8 on each further row until a
          // coin flip writes 11 and steps one column left.
          if (--y < 0)
            break;
          do {
            land = ( (gw.gs.rnd.nextInt() & 1) == 1);
            if (y == 0) land = false;
            if (land) {
              map[y][x] = 11;
              resources[y][x] = 0;
              voda[x] = (byte) y;
              x--;
              break;
            }
            else {
              map[y][x] = 8; //пляж
              resources[y][x] = 0;
              voda[x] = (byte) y;
              if (--y < 0)
                break;
            }
          }
          while ( (x >= 0));
        }
        else {
          map[y][x] = 12; //пляж
          resources[y][x] = 0;
          voda[x] = (byte) y;
          x--;
        }
      }
    }
    catch (Exception e) {

    }
  }

  /**
   * Mirrors bereg from column 0 rightward. It fills rows 0 to y of each column with 6 at 1 in 8
   * odds (32 of 256), or 2 otherwise, and leaves bereg's codes untouched.
   */
  public void desert() {
    int x = 0, y;
     y = LEVEL_H / 2 + (gw.gs.rnd.nextInt() & 15) - 8;

     for (int kk = 0; kk < LEVEL_H; kk++)
       barhany[kk] = 0;
     boolean land;
    try {
      while ( (x < LEVEL_W) && (y >= 0)) {
        try {
          barhany[y] = (byte) x;
        }
        catch (Exception e) {}
        for (int dy = y; dy >= 0; dy--) {
          // Only bereg's codes are kept here, so desert, which runs last in generate, can
          // overwrite lednik's snow and ice.
          if (!(map[dy][x] == 3) && !(map[dy][x] == 4) && !(map[dy][x] == 7) &&  !(map[dy][x] == 8) &&  !(map[dy][x] == 11) && !(map[dy][x] == 12)) {
            if ( (gw.gs.rnd.nextInt() & 255) < 32)
              map[dy][x] = 6; //дюна
            else
              map[dy][x] = 2; //барханы
            resources[dy][x] = 0;
          }
        }
        // Each step either moves right, so the outer loop fills the next column, or climbs a row
        // in the same column. Either way the edge cell gets 10, and barhany records the column for
        // every row passed. At column 0 the first step always moves right.
        do {
          try {
            barhany[y] = (byte) x;
          }
          catch (Exception e) {}
          land = ( (gw.gs.rnd.nextInt() & 1) == 1);
          if (x == 0) land = true;
          if (y == 0) land = false;
          if (land) {
            if (!(map[y][x] == 3) && !(map[y][x] == 4) && !(map[y][x] == 7) &&  !(map[y][x] == 8) &&  !(map[y][x] == 11) && !(map[y][x] == 12)) {
              map[y][x] = 10; //берег
              resources[y][x] = 0;
            }
            x++;
            break;
          }
          else {
            if (!(map[y][x] == 3) && !(map[y][x] == 4) && !(map[y][x] == 7) &&  !(map[y][x] == 8) &&  !(map[y][x] == 11) && !(map[y][x] == 12)) {
              map[y][x] = 10; //берег
              resources[y][x] = 0;
            }
            y--;
          }
        }
        while (x < LEVEL_W && y >= 0);
      }
    }
    catch (Exception e) {

    }
  }


  /**
   * Rows are j and columns are i. Every cell except the castle cell gets a random tile and
   * resource value; the three region walks then overwrite parts of the grid, and the castle is
   * placed last.
   */
  public void generate() {

    try {
      for (int j = 0; j < LEVEL_H; j++)
        for (int i = 0; i < LEVEL_W; i++) {
          int r = 0;
          resources[j][i] = (byte) r;
          flags[j][i] = FL_SHADOW;

          if ( (i != gw.gs.castlei) || (j != gw.gs.castlej)) {

            short h = 128;
            // Shift binds looser than +, so h = 128 - 2*(i + 64 - j). At i = 0, j = 63, h is 126
            // and the cell is always 42. At i = 10, j = 40, h is 60, a 60 in 64 chance. For any
            // cell with i >= j, h <= 0, so that cell never gets 42.
            h -= (i + (LEVEL_H - j) << 1);
            if ( (gw.gs.rnd.nextInt() & 63) < h) {
              map[j][i] = 42; //земля
              r = gw.gs.rnd.nextInt() & 255;

              // With 96 in 256 odds a type is drawn from r & 3. Type 0 leaves the resource 0;
              // types 1 to 3 get an amount of ((rand & 255) * 5 >> 8) + 1, which is 1 to 5, times
              // 5, giving 5 to 25.
              if (r < 96) {
                r = r & 3;
                if (r != 0) {
                  int amount = ( ( (gw.gs.rnd.nextInt() & 255) * 5) >> 8) + 1;
                  amount *= 5;
                  r = r << 6; //остаток для количества ресурса 63
                  r = r | amount;
                }
              }
              else
                r = 3;
              resources[j][i] = (byte) r;

            }
            else { //здесь размещаются леса и т.д.
              map[j][i] = 1; //трава
              r = gw.gs.rnd.nextInt() & 255;
              // Of 256 values, 0 to 23 give 41, 24 to 27 give 5 with an amount of 5 to 25, 28 to
              // 39 give 43, and the rest stay 1 with resource 0.
              if (r < 24) {
                map[j][i] = 41; //лес
                r = 3;
              }
              else if (r < 28) {
                map[j][i] = 5; //рудник
                r = ( ( ( (gw.gs.rnd.nextInt() & 255) * 5) >> 8) + 1);
                r *= 5;
              }
              else
                if (r < 40) {
                  map[j][i] = 43; //песок
                  r = 3;
                }
                else r = 0;
              resources[j][i] = (byte) r;

            }

          }
        }

      // bereg runs first so that lednik and desert see its codes and keep them.
      bereg();
      lednik();
      desert();
      
      gw.gs.cursori = gw.gs.castlei;
      gw.gs.cursorj = gw.gs.castlej;
      gw.gs.buildNum = 0;

      // gm.build takes the row first, then the column. Writing 60 afterward leaves the castle cell
      // as 60 whatever build stored there.
      gw.gm.build(gw.gs.cursorj, gw.gs.cursori); //рисуем башню
      map[gw.gs.cursorj][gw.gs.cursori] = 60;
    }
    catch (Exception e) {

    }
  }

  
  
  /**
   * Starts at the bottom row in column 24 to 39 and climbs toward row 0 while drifting right. It
   * fills each column from the current row down to the bottom with 20 at 1 in 4 odds, or 9
   * otherwise, keeping bereg's codes.
   */
  public void lednik() {
    int x = 32 + (gw.gs.rnd.nextInt() & 15) - 8, y = LEVEL_H - 1;
    // Rows the walk never reaches keep column 63.
    for (int kk = 0; kk < LEVEL_W; kk++)
      ljod[kk] = (byte) (LEVEL_H - 1);
    boolean land;
    try {
      while ( (x < LEVEL_W) && (y >= 0)) {

        // Rewritten at each step in the row, so ljod ends up holding the rightmost column the walk
        // reached in that row.
        ljod[y] = (byte) x;
        for (int dy = y; dy < LEVEL_H; dy++) {
          if (!(map[dy][x] == 3) && !(map[dy][x] == 4) && !(map[dy][x] == 7) &&  !(map[dy][x] == 8) &&  !(map[dy][x] == 11) && !(map[dy][x] == 12)) {
            if ( (gw.gs.rnd.nextInt() & 255) < 64) {
              map[dy][x] = 20; //ледник
            }
            else {
              map[dy][x] = 9; //снег
            }
            resources[dy][x] = 0;
          } //свободная клетка
        }

        // один шаг перед спуском вниз (кроме нижней строки)
        if (y < LEVEL_H - 1) {
          land = ( (gw.gs.rnd.nextInt() & 1) == 1);
          if (!land) { //вправо
            if (!(map[y][x] == 3) && !(map[y][x] == 4) && !(map[y][x] == 7) &&  !(map[y][x] == 8) &&  !(map[y][x] == 11) && !(map[y][x] == 12)) {
              map[y][x] = 16; //юго-восточная граница
              resources[y][x] = 0;
            }
            ljod[y] = (byte) x;
            x++;
            // A move right goes straight back to fill the next column without running the climbing
            // loop below.
            continue;
          }
          if (!(map[y][x] == 3) && !(map[y][x] == 4) && !(map[y][x] == 7) &&  !(map[y][x] == 8) &&  !(map[y][x] == 11) && !(map[y][x] == 12)) {
            map[y][x] = 13; //лево
            resources[y][x] = 0;
          }
          ljod[y] = (byte) x;
          if (--y < 0)
            break;
        }

        //вниз до упора (если можно) 
        do {
          land = ( (gw.gs.rnd.nextInt() & 1) == 1);
          // On the bottom row the walk always climbs. On other rows a coin flip either writes 14
          // and moves right, or writes 15 and climbs one row.
          if (y == LEVEL_H - 1) land = false;

          if (land) { //вправо
            if (!(map[y][x] == 3) && !(map[y][x] == 4) && !(map[y][x] == 7) &&  !(map[y][x] == 8) &&  !(map[y][x] == 11) && !(map[y][x] == 12)) {
              map[y][x] = 14; //северная граница
              resources[y][x] = 0;
            }
            ljod[y] = (byte) x;
            x++;
            break;
          }
          else {
            if (!(map[y][x] == 3) && !(map[y][x] == 4) && !(map[y][x] == 7) &&  !(map[y][x] == 8) &&  !(map[y][x] == 11) && !(map[y][x] == 12)) {
              map[y][x] = 15; //юго-западная граница
              resources[y][x] = 0;
            }
            ljod[y] = (byte) x;
          }
        }
        while (--y >= 0);
      }
    }
    catch (Exception e) {
      
    }
  }

  /**
   * Pushes the lednik edge one column left, at 1 in 4 odds, in each row whose edge lies right of
   * the edge in the row below, unless the tile up and to the left of the edge is 45 or 48.
   * Example: with ljod[10] = 30 and ljod[11] = 28, row 10 may become ice at column 30, and
   * ljod[10] then drops to 29. Row 0 has no row above, so kk - 1 throws and the outer catch skips
   * that row.
   */
  public void moroz() {
    for (int kk = 0; kk < LEVEL_H - 1; kk++) {
      try {
        byte b = map[kk - 1][ljod[kk] - 1];
        if ( (ljod[kk] > ljod[kk + 1]) && (b != 48) && (b != 45)) {
          if ( (gw.gs.rnd.nextInt() & 255) < 64) {
            byte c;
            try {
              c = map[kk][ljod[kk]];
              if (!(c == 3) && !(c == 4) && !(c == 7) &&  !(c == 8) &&  !(c == 11) && !(c == 12)) {
                if ( (gw.gs.rnd.nextInt() & 255) < 32) {
                  map[kk][ljod[kk]] = 20; //ледник
                }
                else {
                  map[kk][ljod[kk]] = 9; //снег
                }

                // The neighbours are retagged to match the moved edge: 14 becomes 15 and 16
                // becomes 13 on the left, and 14 becomes 16 and 15 becomes 13 above.
                switch (map[kk][ljod[kk] - 1]) {
                  case 14: //северная граница
                    map[kk][ljod[kk] - 1] = 15; //юго-западная граница
                    break;
                  case 16: //юго-восточная граница
                    map[kk][ljod[kk] - 1] = 13; //лево
                    break;
                  default:

                    break;
                }
                switch (map[kk - 1][ljod[kk]]) {
                  case 14: //северная граница
                    map[kk - 1][ljod[kk]] = 16; //юго-восточная граница
                    break;
                  case 15: //юг-запад
                    map[kk - 1][ljod[kk]] = 13; //лево
                    break;
                  default:
                    break;
                }

                //если здание
                c = map[kk - 1][ljod[kk] - 1];
                if (c > 40) {
                  gw.gm.byUragan = false;
                  // destroyBuild takes the column first, then the row, which is the reverse of map
                  // indexing.
                  gw.gm.destroyBuild(ljod[kk] - 1, kk - 1);
                }

                if (!(c == 3) && !(c == 4) && !(c == 7) &&  !(c == 8) &&  !(c == 11) && !(c == 12)) {
                  map[kk - 1][ljod[kk] - 1] = 14; //северная граница
                  resources[kk - 1][ljod[kk] - 1] = 0;
                }
              }
              // This step is outside the code check, so ljod still moves left when the edge cell
              // holds one of bereg's codes and was left as it was.
              if (ljod[kk] > 0) ljod[kk]--;
            }
            catch (Exception e) {}
          }

        }
      }
      catch (Exception ex) {
      }
    }

    //Последний шаг -   исключение
    try {
      // The bottom row has no row below to compare against, so only the 1 in 4 chance and the 48
      // test decide. Its left neighbour is always set to 15.
      int kk = LEVEL_H - 1;
      byte b = map[kk - 1][ljod[kk] - 1];
      if ( (b != 48)) {
        if ( (gw.gs.rnd.nextInt() & 255) < 64) {
          byte c;
          try {
            c = map[kk][ljod[kk]];
            if (!(c == 3) && !(c == 4) && !(c == 7) &&  !(c == 8) &&  !(c == 11) && !(c == 12)) {
              if ( (gw.gs.rnd.nextInt() & 255) < 32) {
                map[kk][ljod[kk]] = 20; //ледник
              }
              else {
                map[kk][ljod[kk]] = 9; //снег
              }

              map[kk][ljod[kk] - 1] = 15;
              switch (map[kk - 1][ljod[kk]]) {
                case 14: //северная граница
                  map[kk - 1][ljod[kk]] = 16; //юго-восточная граница
                  break;
                case 15: //юго-запад
                  map[kk - 1][ljod[kk]] = 13; //лево
                  break;
                default:
                  break;
              }

              c = map[kk - 1][ljod[kk] - 1];
              if (!(c == 3) && !(c == 4) && !(c == 7) &&  !(c == 8) &&  !(c == 11) && !(c == 12)) {
                map[kk - 1][ljod[kk] - 1] = 14; //northern border
                resources[kk - 1][ljod[kk] - 1] = 0;
              }
            }
            if (ljod[kk] > 0) ljod[kk]--;
          }
          catch (Exception e) {}
        }
      }
    }
    catch (Exception ex) {

    }

  }

  /**
   * Grows bereg's region one row downward in a column, at 1 in 4 odds. Column 0 and the last
   * column are handled apart from the middle loop because they lack a left or right neighbour. On
   * success the edge cell becomes 3 or 4, nearby border tiles are rewritten, and voda rises by
   * one, capped at 63.
   */
  public void navodnenie() {
    try {
      int kk = 0;
      byte b = 0;

      // Column 0 has no left neighbour, so b stays 0, and only the voda comparison and the random
      // rolls decide.
      if ( (voda[kk] < voda[kk + 1]) && (b != 47) && (b != 45)) {
        if ( (gw.gs.rnd.nextInt() & 255) < 64) {
          try {
            if ( (gw.gs.rnd.nextInt() & 255) < 128) {
              map[voda[kk]][kk] = 3;
            }
            else {
              map[voda[kk]][kk] = 4;
            }
            map[voda[kk] + 1][kk] = 12; //границы (пляж)

            switch (map[voda[kk] + 1][kk]) {
              case 7: //северное побережье
                map[voda[kk] + 1][kk] = 12;
                break;
              case 8: //северное побережье
                map[voda[kk] + 1][kk] = 11;
                break;
              default:
                break;

            }

            if (voda[kk] < LEVEL_H - 1) voda[kk]++;
          }
          catch (Exception e) {}
        }
      }

    }
    catch (Exception ex) {
    }

    for (int kk = 1; kk < LEVEL_H - 1; kk++) {
      try {
        // b is the tile one row below the edge and one column left; a value of 47 there stops the
        // spread in this column.
        byte b = map[voda[kk] + 1][kk - 1];

        // The spread happens only where this column's edge lies above the next column's. For
        // example, voda[5] = 20 and voda[6] = 22 qualify, and on success voda[5] becomes 21.
        if ( (voda[kk] < voda[kk + 1]) && (b != 47)) {
          if ( (gw.gs.rnd.nextInt() & 255) < 64) {
            byte c;
            try {
              if ( (gw.gs.rnd.nextInt() & 255) < 128) {
                map[voda[kk]][kk] = 3;
              }
              else {
                map[voda[kk]][kk] = 4;
              }
              switch (map[voda[kk] + 1][kk]) {
                case 7: //северное побережье
                  map[voda[kk] + 1][kk] = 12;
                  break;
                case 8: //северное побережье
                  map[voda[kk] + 1][kk] = 11;
                  break;
                default:
                  break;
              }

              switch (map[voda[kk]][kk - 1]) {
                case 12: //северное побережье
                  map[voda[kk]][kk - 1] = 11;
                  break;
                default:
                  map[voda[kk]][kk - 1] = 8;
                  break;
              }

              //если здание
              c = map[voda[kk] + 1][kk - 1];
              if (c > 40) {
                gw.gm.byUragan = false;
                // Column first, then row, as in the other destroyBuild calls.
                gw.gm.destroyBuild(kk - 1, voda[kk] + 1);
              }
              map[voda[kk] + 1][kk - 1] = 7; //уже без фильтров
              resources[voda[kk]][kk] = 0;
              if (voda[kk] < LEVEL_H - 1) voda[kk]++;
            }
            catch (Exception e) {}
          }
        }
      }
      catch (Exception ex) {
      }

    }

    try {
      int kk = LEVEL_H - 1;
      byte b = map[voda[kk] + 1][kk - 1];

      if ( (b != 47)) {
        if ( (gw.gs.rnd.nextInt() & 255) < 64) {
          try {
            if ( (gw.gs.rnd.nextInt() & 255) < 128) {
              map[voda[kk]][kk] = 3;
            }
            else {
              map[voda[kk]][kk] = 4;
            }
            map[voda[kk] + 1][kk] = 12; //берег

            switch (map[voda[kk]][kk - 1]) {
              case 7: //северное побережье
                map[voda[kk]][kk - 1] = 8;
                break;
              case 12: //северное побережье
                map[voda[kk]][kk - 1] = 11;
                break;
              default:
                break;
            }

            map[voda[kk] + 1][kk - 1] = 7; //сейчас без фильтров
            resources[voda[kk]][kk] = 0;
            if (voda[kk] < LEVEL_H - 1) voda[kk]++;
          }
          catch (Exception e) {}
        }
      }
    }
    catch (Exception ex) {
    }
  }

  /**
   * Scans rows from the bottom up and pushes each row's barhany edge one column right, at 1 in 4
   * odds, where it lies left of the edge in the row above and the tile right of the edge is
   * neither 45 nor 51. Row 0 compares against its own edge plus one, so it always qualifies.
   */
  public void pesok() {
    byte c;
    for (int kk = LEVEL_H - 1; kk >= 0; kk--) {

      int x;

      if (kk > 0) x = barhany[kk - 1];
      else x = barhany[kk] + 1;

      byte b = map[kk][barhany[kk] + 1];

      if ( (barhany[kk] < x) && (b != 51) && (b != 45)) {
        if ( (gw.gs.rnd.nextInt() & 255) < 64) {
          try {
            // The cap at column 62 keeps the b read at barhany[kk] + 1 inside the 64 columns.
            if (barhany[kk] < LEVEL_W - 2) barhany[kk]++;
            c = map[kk - 1][barhany[kk] - 1]; //помещаем барханы
            // Unlike desert, this check also keeps lednik's codes 9, 13 to 16 and 20, so sand does
            // not spread over ice. Both the building check and the 10 border placed below run only
            // when the cell up and to the left of the new edge is not one of the kept codes.
            if (!(c == 3) && !(c == 4) && !  (c == 7) &&  !(c == 8) &&  !(c == 11) && !(c == 12) &&
                c != 9 && !  (c < 17 && c > 12) && c != 20
                 
                 ) {
              if ( (gw.gs.rnd.nextInt() & 255) < 32)
                map[kk - 1][barhany[kk] - 1] = 6; //дюна
              else
                map[kk - 1][barhany[kk] - 1] = 2; //барханы
              resources[kk - 1][barhany[kk] - 1] = 0;

              c = map[kk][barhany[kk]]; //помещаем берег

              //если здание
              if (c > 40) {
                gw.gm.byUragan = false;
                gw.gm.destroyBuild(barhany[kk], kk);
              }

              if (!(c == 3) && !(c == 4) && !  (c == 7) &&  !(c == 8) &&  !(c == 11) && !(c == 12) &&
                                                           c != 9 && !  (c < 17 && c > 12) && c != 20
                 
                 ) {
                map[kk][barhany[kk]] = 10; //берег
                resources[kk][barhany[kk]] = 0;
              }

            }
          }
          catch (Exception e) {}
        }
      }
    }
  }

    
}
