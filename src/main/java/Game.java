/*
 * Simulates a tile-based production economy. Buildings are byte rows in objects, walkers are short
 * rows in people, and goods are counts in stock indexed by the RS_ codes. Each tick, triggerPeople
 * moves walkers through a state machine between castle, building and resource tile, using
 * movePeople, swapPeople and the find methods. Once per game day, dayFinished completes
 * construction, converts inputs into products, checks the current mission, harvests tiles,
 * dispatches helpers and rolls random events. build and destroyBuild change both the building
 * table and the level map in gw.lv. save and restore share one record store and must keep the same
 * field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Game
{
    /**
     * Gives access to the level (lv), game screen (gs), strings (st) and timer (gt). Only the
     * Game(Global) constructor sets it, and nearly every other method reads through it.
     */
    Global gw;
    public RecordStore rStore;

    /**
     * mission counts goals met, starting at 0. dayFinished checks only the goal for its current
     * value and advances it by one. chapter is raised to 2, 3 and 4 when missions 3, 6 and 10 are
     * completed.
     */
    public int chapter, mission;
    /**
     * Building type codes. They index rows of forbuild, production and products, and they index
     * buildsQuantity and gw.gs.builds. A building's worker also carries its type as its PE_KIND.
     */
    public static final int BT_RYBAK = 0;
    public static final int BT_DROVOSEK = 1;
    public static final int BT_LESOPILKA = 2;
    public static final int BT_KAMENOTES = 3;
    public static final int BT_KOLODEC = 4;
    public static final int BT_DAMBA = 5;
    public static final int BT_KOCHEGARKA = 6;
    public static final int BT_UGOLSHAHTA = 7;
    public static final int BT_ZHELSHAHTA = 8;
    public static final int BT_ZOLSHAHTA = 9;
    public static final int BT_PLAVILJNJA = 10;
    public static final int BT_KUZNEC = 11;       // product 5
    public static final int BT_POLE = 12;
    public static final int BT_MELNICA = 13;
    public static final int BT_PEKAR = 14;
    public static final int BT_FERMA = 15;
    public static final int BT_FORT = 16;

    /**
     * Resource codes indexing stock, which has resNum + 2 = 17 slots, so RS_PISHA is the last.
     * RS_PISHA is rebuilt as the sum of RS_RYBA, RS_MJASO and RS_HLEB whenever a walker unloads.
     * RS_LJUDI mirrors peopleNum. RS_EMPTY is incremented when an empty-handed walker reaches the
     * castle.
     */
    public static final int RS_EMPTY = 0;
    public static final int RS_BREVNA = 1;
    public static final int RS_DOSKI = 2;
    public static final int RS_KAMNI = 3;
    public static final int RS_ZHELEZO = 4;
    public static final int RS_INSTRUMENTY = 5;
    public static final int RS_VODA = 6;
    public static final int RS_RYBA = 7;
    public static final int RS_MJASO = 8;
    public static final int RS_UGOL = 9;
    public static final int RS_RUDA = 10;
    public static final int RS_ZOLOTO = 11;
    public static final int RS_PSHENICA = 12;
    public static final int RS_MUKA = 13;
    public static final int RS_HLEB = 14;
    public static final int RS_LJUDI = 15;
    public static final int RS_PISHA = 16;

    /**
     * Capacity of objects; newBuild does nothing once buildsNum reaches it.
     */
    public static final int OBJECTS_MAX = 120;
    /**
     * Maps a building type to the resource its helper carries to the castle; for example index 2,
     * BT_LESOPILKA, gives RS_DOSKI. Types 5, 6 and 16 map to 0, RS_EMPTY.
     */
    public static final int[] products = {
        RS_RYBA, RS_BREVNA, RS_DOSKI, RS_KAMNI, RS_VODA, 0, 0, RS_UGOL, RS_RUDA, RS_ZOLOTO, RS_ZHELEZO, RS_INSTRUMENTY, RS_PSHENICA, RS_MUKA, RS_HLEB, RS_MJASO, 0 };

    /**
     * Column indexes into a people row. PE_X, PE_Y and the targets are pixel positions. PE_I and
     * PE_J are the tile the walker stands on, pixel position divided by GameScreen.SymW.
     */
    public static final int PE_X = 0;
    public static final int PE_Y = 1;
    public static final int PE_RESOURCE = 2;
    public static final int PE_BUILDING = 3;
    public static final int PE_ACCDAY = 4;
    public static final int PE_TARGETX = 5;
    public static final int PE_TARGETY = 6;
    public static final int PE_DIR = 7;
    public static final int PE_KIND = 8;
    public static final int PE_STATE = 9;
    public static final int PE_I = 10;
    public static final int PE_J = 11;

    /**
     * Walker states advanced by triggerPeople. dayFinished also counts days in PS_ACCRES and moves
     * idle helpers out of PS_EMPTY.
     */
    public static final int PS_EMPTY = 0;
    public static final int PS_CASTLE = 1;
    public static final int PS_2BUILD = 2;
    public static final int PS_FINDRES = 3;
    public static final int PS_2RES = 4;
    public static final int PS_ACCRES = 5;
    public static final int PS_RETURN2BUILD = 6;
    public static final int PS_2CASTLE = 7;
    /**
     * Walker kind for the helper each finished building gets. 5 * 16 = 80 lies above every BT_
     * code, so checks against building types never match a helper.
     */
    public static final int PK_HELPER = 5 * 16;
    /**
     * Day-ends a new site waits before it becomes a working building; with 1, the first
     * dayFinished after newBuild completes it.
     */
    public static final int buildDuration = 1;
    /**
     * Day-ends a walker spends in PS_ACCRES before its tile is harvested and it turns back.
     */
    public static final int accDuration = 3;
    /**
     * Global count per RS_ code. It is lowered by build and by helpers setting out with inputs,
     * and raised by walkers unloading at the castle.
     */
    public short[] stock;
    /**
     * Sizes stock as resNum + 2. save and restore write and read stock.length shorts, so changing
     * this changes the save layout.
     */
    public int resNum = 15;

    /**
     * Per-day chances out of 256 for the random events in dayFinished. Puragan is recomputed there
     * every day from the day count.
     */
    public int Plednik;
    public int Ppesok;
    public int Puragan;
    public int Pvoda;

    /**
     * One row of OB_ columns per building, with rows 0..buildsNum-1 in use. Values are bytes, so
     * tile coordinates and stored counts are kept as signed 8-bit numbers.
     */
    public byte[][] objects = new byte[OBJECTS_MAX][8];
    public static final int OB_I = 0;
    public static final int OB_J = 1;
    public static final int OB_TYPE = 2;
    public static final int OB_BUILDDAY = 3;
    public static final int OB_ANIMATED = 4;
    public static final int OB_PRODUCT = 5;      // product quantity stocked in this building
    public static final int OB_RES1 = 6;
    public static final int OB_RES2 = 7;

    /**
     * Rows of objects in use. newBuild appends at this index and destroyBuild keeps the used rows
     * packed from 0.
     */
    public int buildsNum;
    /**
     * Per-type building count, rebuilt from objects by calculateBuilds; it includes sites still
     * under construction.
     */
    public int[] buildsQuantity = new int[GameScreen.buildsNum];

    /**
     * Construction cost per building type: three { resource, amount } pairs that build subtracts
     * from stock, skipping pairs with resource 0. For example a BT_MELNICA costs 3 RS_DOSKI and 4
     * RS_KAMNI.
     */
    public static final byte[][][] forbuild = new byte[][][]
    {
        {
        { RS_DOSKI, 1 }, { 0, 0 }, { 0, 0 },
    },
    {
    { RS_DOSKI, 1 }, { 0, 0 }, { 0, 0 },
},
    {
    { RS_DOSKI, 1 }, { 0, 0 }, { 0, 0 },
},
    {
{ RS_DOSKI, 1 }, { 0, 0 }, { 0, 0 },
},
    {
{ RS_DOSKI, 1 }, { RS_INSTRUMENTY, 1 }, { 0, 0 },
},
    {
{ RS_DOSKI, 1 }, { RS_INSTRUMENTY, 1 }, { 0, 0 },
},
    {
{ RS_DOSKI, 1 }, { RS_KAMNI, 1 }, { 0, 0 },
},
    {
{ RS_DOSKI, 1 }, { RS_KAMNI, 1 }, { 0, 0 },
},
    {
{ RS_DOSKI, 1 }, { RS_KAMNI, 1 }, { 0, 0 },
},
    {
{ RS_DOSKI, 1 }, { RS_KAMNI, 1 }, { 0, 0 },
},
    {
{ RS_DOSKI, 1 }, { RS_KAMNI, 1 }, { 0, 0 },
},
    {
{ RS_DOSKI, 1 }, { RS_KAMNI, 1 }, { 0, 0 },
},
    {
    { RS_DOSKI, 1 }, { 0, 0 }, { 0, 0 },
}, // pole
    {
{ RS_DOSKI, 3 }, { RS_KAMNI, 4 }, { 0, 0 },
},                 // melnica
    {
{ RS_DOSKI, 1 }, { RS_KAMNI, 1 }, { 0, 0 },
},                 // pekar
    {
{ RS_DOSKI, 3 }, { RS_KAMNI, 1 }, { 0, 0 },
},                 // ferma
    {
{ RS_DOSKI, 2 }, { RS_KAMNI, 4 }, { 0, 0 },
    },                // fort
    };
    // per building type: { product, quantity }, { resource 1, need }, { resource 2, need }
    public static final byte[][][] production = new byte[][][]
    {
        {
        { 0, 0 }, { 0, 0 }, { 0, 0 },
    },               // rybak
    {
    { 0, 0 }, { 0, 0 }, { 0, 0 },
},               // drovosek
    {
    { RS_DOSKI, 2 }, { RS_BREVNA, 2 }, { 0, 0 },
},        // lesopilka
    {
    { 0, 0 }, { 0, 0 }, { 0, 0 },
},               // kamenotes
    {
    { RS_VODA, 1 }, { 0, 0 }, { 0, 0 },
},         // kolodec
    {
    { 0, 0 }, { 0, 0 }, { 0, 0 },
},               // damba
    {
    { 0, 0 }, { RS_UGOL, 1 }, { 0, 0 },
},         // kochegarka
    {
    { RS_UGOL, 1 }, { RS_PISHA, 1 }, { 0, 0 },
},   // shahta ugolnaja
    {
    { RS_RUDA, 1 }, { RS_PISHA, 1 }, { 0, 0 },
},   // shahta zheleznaja
    {
    { RS_ZOLOTO, 1 }, { RS_PISHA, 1 }, { 0, 0 },
},   // shahta zolotaja
    {
    { RS_ZHELEZO, 2 }, { RS_RUDA, 2 }, { RS_UGOL, 2 },
},       // plaviljnja
    {
    { RS_INSTRUMENTY, 2 }, { RS_ZHELEZO, 2 }, { 0, 0 },
},         // kuznec
    {
    { RS_PSHENICA, 2 }, { RS_VODA, 1 }, { RS_INSTRUMENTY, 1 },
},                 // pole
    {
    { RS_MUKA, 2 }, { RS_PSHENICA, 2 }, { 0, 0 },
},           // melnica
    {
    { RS_HLEB, 2 }, { RS_MUKA, 2 }, { 0, 0 },
},           // pekar
    {
    { RS_MJASO, 4 }, { RS_PSHENICA, 1 }, { RS_VODA, 1 },
},               // ferma
    {
    { 0, 0 }, { RS_ZOLOTO, 5 }, { 0, 0 },
},                // fort
    };
    /**
     * Raised by 10 for each newBuild and by 50 each day a fort turns 5 stored inputs into points.
     */
    public int scores;
    /**
     * Stored in the options record; restoreOpt assigns a random value when no options store can be
     * opened.
     */
    public int userid;

    /**
     * PEOPLE_MAX is twice OBJECTS_MAX, leaving room for a worker and a helper per building. Using
     * PEOPLE_MAX before its declaration compiles because it is a static constant.
     */
    public short[][] people = new short[PEOPLE_MAX][12]; // x, y, resource, building, accday, target x, target y, dir, kind, state, i, j
    public static final int PEOPLE_MAX = 240;

    /**
     * dayFinished calls gameWin once buildsNum reaches this, counting sites still under
     * construction.
     */
    public static final int OBJECTS_WIN = 100;

    /**
     * peopleNum is the number of people rows in use. byUragan picks the second game-over text in
     * gameOver.
     */
    public int peopleNum;
    public boolean gameover;
    public boolean byUragan;

    /**
     * Charges the cost of gw.gs.buildNum, puts map value 45 at (i, j), clears FL_SHADOW around it
     * and records the building. newBuild takes its position from gw.gs.cursori and cursorj, not
     * from i and j, so the cursor must stand on (i, j).
     */
    public void build(int i, int j)
    {
        int k;
        // Callers must confirm beforehand that stock covers the cost; this loop only subtracts it.
        for (k = 0; k < 3; k++)
        {
            byte rs = forbuild[gw.gs.buildNum][k][0];
            if (rs > 0)
                stock[rs] -= forbuild[gw.gs.buildNum][k][1];
        }
        gw.lv.map[j][i] = 45;
        // The cleared area is 7 by 7 with trimmed corners: rows -3 and +3 span columns -2..2,
        // giving 5*7 + 2*5 = 45 cells. Cells off the map throw, and the catch skips them.
        for (int jj = -3; jj <= 3; jj++)
        {
            int i0 = -3, i1 = 3;
            if ((jj == -3) || (jj == 3))
            {
                i0 = -2;
                i1 = 2;
            }
            for (int ii = i0; ii <= i1; ii++)
                try
            {
                gw.lv.flags[j + jj][i + ii] &= ~Level.FL_SHADOW;
            } catch (Exception e)
            {
            }

        }
        // The new row gets OB_BUILDDAY 0, so the next dayFinished completes it.
        newBuild();
    }

    public Game()
    {
        stock = new short[resNum + 2];
    }

    public Game(Global w)
    {
        super();
        gw = w;
        stock = new short[resNum + 2];
    }

    /**
     * Recounts buildings per type from scratch. It clears the first gw.gs.buildsNum counters, then
     * counts each used row of objects. For example, rows of types 0, 2, 2 give buildsQuantity[0] =
     * 1 and buildsQuantity[2] = 2.
     */
    public void calculateBuilds()
    {
        int i, k;
        for (i = 0; i < gw.gs.buildsNum; i++)
            buildsQuantity[i] = 0;
        for (k = 0; k < buildsNum; k++)
            buildsQuantity[objects[k][OB_TYPE]]++;
    }

    /**
     * Runs the daily rules in a fixed order: construction and production, then the mission goal
     * and win check, then per-walker harvests and helper dispatch, then random events. The mission
     * check reads buildsQuantity, so calculateBuilds runs just before it.
     */
    public void dayFinished()
    {
        int k;
        byte b;
        // Walks buildings in order, so that buildings finishing on the same day get their walkers
        // in index order. A building finishes only after buildDuration day-ends, and
        // at that point it gets its real tile and two walkers, both starting from the castle.
        for (k = 0; k < buildsNum; k++)
        {
            b = objects[k][OB_BUILDDAY];  // days under construction
            // A row whose counter has reached buildDuration is finished and takes the production
            // branch from then on.
            if (b < buildDuration)
            {
                b++;
                objects[k][OB_BUILDDAY] = b;
                if (b == buildDuration)
                {
                    // The site tile becomes the type's map value from gw.gs.builds. Both new
                    // walkers start at the castle and head to the building's pixel position.
                    gw.lv.map[objects[k][OB_J]][objects[k][OB_I]] = gw.gs.builds[objects[k][OB_TYPE]];
                    gw.lv.flags[objects[k][OB_J]][objects[k][OB_I]] &= ~Level.FL_ANIMATED; // building on tile
                    newPeople(objects[k][OB_TYPE], objects[k][OB_I] * GameScreen.SymW, objects[k][OB_J] * GameScreen.SymW, k);
                    newPeople(PK_HELPER, objects[k][OB_I] * GameScreen.SymW, objects[k][OB_J] * GameScreen.SymW, k);
                }
            }
            else  // existing objects
            {
                byte p, pq, r1, r2, r1q, r2q;
                int mp = objects[k][OB_TYPE];
                // Types 7..9 (BT_UGOLSHAHTA to BT_ZOLSHAHTA) and the fort skip the generic
                // conversion. Types 7..9 spend their input per trip in triggerPeople, and the fort
                // is handled below.
                if (((mp < BT_UGOLSHAHTA) || (mp > BT_ZOLSHAHTA)) && (mp != BT_FORT))
                {
                    p = production[objects[k][OB_TYPE]][0][0];   // product
                    pq = production[objects[k][OB_TYPE]][0][1];  // product quantity
                    r1 = production[objects[k][OB_TYPE]][1][0];   // first resource
                    r1q = production[objects[k][OB_TYPE]][1][1];  // first resource needed
                    r2 = production[objects[k][OB_TYPE]][2][0];   // second resource
                    r2q = production[objects[k][OB_TYPE]][2][1];  // second resource needed
                    // Types with product 0 (0, 1, 3, 5, 6) make nothing here; their output arrives
                    // with returning walkers. At most one conversion runs per day. Example:
                    // BT_LESOPILKA with RES1 = 3 passes 3 >= 2 and RES2 0 >= 0, so RES1 becomes 1
                    // and PRODUCT grows by 2. BT_KOLODEC needs nothing, so it gains 1 every day.
                    if (p > 0)
                    {                             // complex production
                        if ((objects[k][OB_RES1] >= r1q) && (objects[k][OB_RES2] >= r2q))
                        {
                            objects[k][OB_RES1] -= r1q;     // resource spent
                            objects[k][OB_RES2] -= r2q;
                            objects[k][OB_PRODUCT] += pq;   // product made
                        }
                    }
                }
                else if ((mp == BT_FORT) && (objects[k][OB_RES1] >= 5))
                {
                    objects[k][OB_RES1] -= 5;
                    scores += 50;
                }
            }
        }
        // Counts include sites placed earlier in the day, so a building goal can be met on the day
        // the site is placed.
        calculateBuilds();
        // check mission
        switch (mission)
        {
            case 0:
                if ((buildsQuantity[BT_DROVOSEK] >= 1) && (buildsQuantity[BT_LESOPILKA] >= 1) && (buildsQuantity[BT_RYBAK] >= 1))
                {
                    mission++;
                    gw.gs.beginTicker(gw.st.mission[gw.st.locint][mission]);
                }
                break;
            case 1:
                if (buildsQuantity[BT_KAMENOTES] >= 1)
                {
                    mission++;

                    gw.gs.beginTicker(gw.st.mission[gw.st.locint][mission]);
                }
                break;
            case 2:
                if (stock[RS_DOSKI] >= 10)
                {
                    mission++;

                    gw.gs.beginTicker(gw.st.mission[gw.st.locint][mission]);
                }
                break;
            case 3:
                if (stock[RS_RYBA] >= 20)
                {
                    chapter = 2;
                    mission++;

                    gw.gs.beginSplash(gw.gs.countryName, gw.st.chapter2[gw.st.locint]);
                }
                break;
            case 4:
                if ((buildsQuantity[BT_ZHELSHAHTA] >= 1) && (buildsQuantity[BT_UGOLSHAHTA] >= 1))
                {
                    mission++;
                    gw.gs.beginTicker(gw.st.mission[gw.st.locint][mission]);
                }
                break;
            case 5:
                if ((stock[RS_RUDA] >= 5) && (stock[RS_UGOL] >= 5))
                {
                    mission++;
                    gw.gs.beginTicker(gw.st.mission[gw.st.locint][mission]);
                }
                break;
            case 6:
                if ((stock[RS_INSTRUMENTY] >= 5))
                {
                    chapter = 3;
                    mission++;
                    gw.gs.beginSplash(gw.gs.countryName, gw.st.chapter3[gw.st.locint]);
                }
                break;
            case 7:
                if ((buildsQuantity[BT_POLE] >= 1) && (buildsQuantity[BT_KOLODEC] >= 1))
                {
                    mission++;
                    gw.gs.beginTicker(gw.st.mission[gw.st.locint][mission]);
                }
                break;
            case 8:
                if ((buildsQuantity[BT_MELNICA] >= 1) && (buildsQuantity[BT_PEKAR] >= 1))
                {
                    mission++;
                    gw.gs.beginTicker(gw.st.mission[gw.st.locint][mission]);
                }
                break;
            case 9:
                if ((buildsQuantity[BT_FERMA] >= 1))
                {
                    mission++;
                    gw.gs.beginTicker(gw.st.mission[gw.st.locint][mission]);
                }
                break;
            case 10:
                // The total must exceed 20, not just reach it.
                if (stock[RS_PISHA] > 20)
                {
                    chapter = 4;
                    mission++;
                    gw.gs.beginSplash(gw.gs.countryName, gw.st.chapter4[gw.st.locint] + " " + gw.st.chapter4loc[gw.st.locint][gw.gs.country]);
                }
                break;
        }
        if (buildsNum >= OBJECTS_WIN)
        {
            gameWin();
        }
        // Walkers in PS_ACCRES count days at their tile, and idle helpers are given a trip.
        for (k = peopleNum - 1; k >= 0; k--)
        {
            if (people[k][PE_STATE] == PS_ACCRES)
            {
                people[k][PE_ACCDAY]++;
                // After accDuration (3) day-ends at the tile, the tile loses one unit and the
                // walker turns back.
                if (people[k][PE_ACCDAY] == accDuration)
                {
                    short p = people[k][PE_KIND];
                    // Walkers reach PS_ACCRES only as RYBAK, DROVOSEK, KAMENOTES or types 7..9, so
                    // this branch serves RYBAK. A map value 5 tile with a positive count loses one
                    // unit. The other values findFish accepts (3, 4, 11, 12) are not depleted.
                    if (((p != BT_DROVOSEK)) && (p != BT_KAMENOTES) && ((p < BT_UGOLSHAHTA) || (p > BT_ZOLSHAHTA)))
                    {
                        if ((p == BT_RYBAK)
                            && (gw.lv.map[people[k][PE_J]][people[k][PE_I]] == 5)
                            && (gw.lv.resources[people[k][PE_J]][people[k][PE_I]] > 0)
                            )
                        { // уменьшаем рыбу
                            gw.lv.resources[people[k][PE_J]][people[k][PE_I]]--;
                        }
                    }
                    else
                    {
                        // Unpacks the tile byte into kind rp and amount rq; the & 3 and & 0x3F
                        // masks undo the byte's sign extension. Example: 0x47 becomes 0x46. For
                        // 0x41 (kind 1, one unit), rq drops to 0, so the tile becomes map value 1
                        // and its byte 0.
                        b = gw.lv.resources[people[k][PE_J]][people[k][PE_I]];
                        int rp = (b >> 6) & 3;
                        int rq = b & 0x3F;
                        rq--;
                        if (rq <= 0)
                        {
                            gw.lv.map[people[k][PE_J]][people[k][PE_I]] = 1;
                            rp = 0;
                            rq = 0;
                        }
                        gw.lv.resources[people[k][PE_J]][people[k][PE_I]] = (byte) ((rp << 6) | rq);
                    }
                    // These walkers carry their own kind code in PE_RESOURCE, not an RS_ code. On
                    // arrival triggerPeople only adds one to the building's OB_PRODUCT.
                    if ((p == BT_DROVOSEK) || (p == BT_RYBAK) || (p == BT_KAMENOTES)
                        || ((p >= BT_UGOLSHAHTA) && (p <= BT_ZOLSHAHTA)))
                    {
                        int ip = people[k][PE_BUILDING];
                        people[k][PE_TARGETX] = (short) (objects[ip][OB_I] * GameScreen.SymW);
                        people[k][PE_TARGETY] = (short) (objects[ip][OB_J] * GameScreen.SymW);
                        people[k][PE_STATE] = PS_RETURN2BUILD;
                        people[k][PE_DIR] = 0;
                        people[k][PE_RESOURCE] = p;
                    }
                }
            }
            else if ((people[k][PE_KIND] == PK_HELPER) && (people[k][PE_STATE] == PS_EMPTY))
            {  // помощник ждёт: несёт недостающий ресурс или забирает продукцию
                int ip = people[k][PE_BUILDING];
                short resource = production[objects[ip][OB_TYPE]][1][0];
                short rneed = production[objects[ip][OB_TYPE]][1][1];
                short resource2 = production[objects[ip][OB_TYPE]][2][0];
                short rneed2 = production[objects[ip][OB_TYPE]][2][1];
                byte inv1 = objects[ip][OB_RES1];  // storage in building
                byte inv2 = objects[ip][OB_RES2];
                int carry = 0;
                // The first input has priority; the second is carried only when the first is
                // already stocked or unaffordable. stock must hold the full per-conversion need
                // even though only one unit is carried. Example: BT_MELNICA with RES1 = 1 and 2
                // RS_PSHENICA in stock sends RS_PSHENICA, leaving 1.
                if (resource > 0)
                {
                    if ((inv1 < rneed) && (stock[resource] >= rneed))
                        carry = resource;
                    else if ((resource2 > 0) && (inv2 < rneed2) && (stock[resource2] >= rneed2))
                        carry = resource2;
                }
                if (carry > 0)
                {
                    people[k][PE_STATE] = PS_2BUILD;
                    people[k][PE_TARGETX] = (short) (objects[ip][OB_I] * GameScreen.SymW);
                    people[k][PE_TARGETY] = (short) (objects[ip][OB_J] * GameScreen.SymW);
                    people[k][PE_DIR] = 0;
                    people[k][PE_RESOURCE] = (short) carry;
                    // RS_PISHA, the input of types 7..9, is the total of RS_RYBA, RS_MJASO and
                    // RS_HLEB. One unit of the first nonzero of those is taken along with the
                    // total itself.
                    if (carry == RS_PISHA)
                    {
                        if (stock[RS_RYBA] > 0)
                            stock[RS_RYBA]--;
                        else if (stock[RS_MJASO] > 0)
                            stock[RS_MJASO]--;
                        else if (stock[RS_HLEB] > 0)
                            stock[RS_HLEB]--;
                    }
                    stock[carry]--;
                }
                else
                { // check production
                    if (objects[people[k][PE_BUILDING]][OB_PRODUCT] > 0)
                    {
                        people[k][PE_STATE] = PS_2BUILD;
                        people[k][PE_TARGETX] = (short) (objects[ip][OB_I] * GameScreen.SymW);
                        people[k][PE_TARGETY] = (short) (objects[ip][OB_J] * GameScreen.SymW);
                        people[k][PE_DIR] = 0;
                        people[k][PE_RESOURCE] = 0;
                    }
                }
            }
        }
        // Each roll masks nextInt to 0..255, so an event fires with probability P/256 per day.
        if ((gw.gs.rnd.nextInt() & 0xFF) < Ppesok)
            gw.lv.pesok();
        if ((gw.gs.rnd.nextInt() & 0xFF) < Plednik)
            gw.lv.moroz();
        if ((gw.gs.rnd.nextInt() & 0xFF) < Pvoda)
            gw.lv.navodnenie();
        // The uragan chance grows with days and caps at 32/256. Day 250 gives 16 + 13 = 29, and
        // from day 308 on idn is 16. Earthquakes use three quarters of it: 12/256 at the start.
        int idn = (gw.gs.days * 26 / 500);
        if (idn > 16)
            idn = 16;
        Puragan = 16 + idn;
        // A new uragan or earthquake is started only when none is active.
        if (!gw.gs.uragan && ((gw.gs.rnd.nextInt() & 0xFF) < Puragan))
            gw.gs.createUragan();
        if (!gw.gs.earthQuake && ((gw.gs.rnd.nextInt() & 0xFF) < ((3 * Puragan) >> 2)))
            gw.gs.beginEarthQuake();
        calculateBuilds();
    }

    /**
     * Removes the saved-game store, leaving the options store alone; a missing store or any other
     * failure is ignored.
     */
    public void delete()
    {
        try
        {
            RecordStore.deleteRecordStore(profile);
        } catch (Exception e)
        {
        }
    }

    /**
     * Removes the building at tile (i, j) and turns the tile to map value 1. Map value 60 takes
     * the else branch and ends the game through gameOver. If no row of objects sits at (i, j),
     * nothing changes.
     */
    public void destroyBuild(int i, int j)
    {
        int index = -1;
        if (gw.lv.map[j][i] != 60)
        {
            // Linear search by stored tile; the first match wins.
            for (int k = 0; k < buildsNum; k++)
            {
                if ((objects[k][OB_I] == i) && (objects[k][OB_J] == j))
                {
                    index = k;
                    break;
                }
            }
            if (index != -1)
            {
                // Vibrates for 1000 ms when enabled; platform failures are ignored.
                if (gw.gs.vibration)
                    try
                {
                    Display.getDisplay(gw).vibrate(1000);
                } catch (Exception e)
                {
                }
                if (buildsNum > 0)
                {
                    buildsNum--;
                    // Buildings 0..last are finished; those after them are still under
                    // construction and have no walkers yet. A finished building is removed by
                    // moving the last finished one into the freed slot, and the last building
                    // then fills the slot that frees.
                    int last = (peopleNum >> 1) - 1;
                    // Example: peopleNum 6 gives last = 2, and buildsNum drops from 5 to 4.
                    // Removing index 0 copies row 2 into 0 and walkers 5 and 4 into 1 and 0. Row 4
                    // then fills slot 2.
                    if (index <= last)
                    {
                        System.arraycopy(objects[last], 0, objects[index], 0, 8);
                        // Relies on building k owning walkers 2k (worker) and 2k+1 (helper),
                        // which holds because newPeople runs twice per finished building, in
                        // index order. Both walkers of the moved building are copied into the
                        // freed pair and pointed at its new index.
                        int k = (index << 1);
                        peopleNum--;
                        System.arraycopy(people[peopleNum], 0, people[k + 1], 0, 12);
                        people[k + 1][PE_BUILDING] = (short) index;
                        peopleNum--;
                        System.arraycopy(people[peopleNum], 0, people[k], 0, 12);
                        people[k][PE_BUILDING] = (short) index;
                        // Keeps the RS_LJUDI mirror of peopleNum in step after dropping two
                        // walkers.
                        stock[RS_LJUDI] = (short) peopleNum;
                        index = last;
                    }
                    // When index is past last, the removed site had no walkers, and only the row
                    // move is needed.
                    System.arraycopy(objects[buildsNum], 0, objects[index], 0, 8);
                }
                gw.lv.map[j][i] = 1;  // grass
            }
        }
        else
        {  // castle destroyed 
            if (gw.gs.vibration)
                try
            {
                Display.getDisplay(gw).vibrate(1000);
            } catch (Exception e)
            {
            }
            gw.lv.map[j][i] = 1;  // grass
            gameOver();
        }
    }

    /**
     * Searches the 7 by 7 area around (si, sj), corners trimmed and centre skipped. A match is map
     * value 5 with a positive count, or map value 3, 4, 11 or 12. Rows run from +3 down and
     * columns from high to low. The first hit is returned as column + (row << 8), so column 5, row
     * 7 gives 1797. 0 means none, so it also stands for tile (0, 0). Off-map cells throw and are
     * skipped.
     */
    public int findFish(int si, int sj)
    {
        int ii, i, j;
        for (j = 3; j >= -3; j--)
        {
            int j0 = -3, j1 = 3;
            if ((j == -3) || (j == 3))
            {
                j0 = -2;
                j1 = 2;
            }
            for (i = j1; i >= j0; i--)
            {
                if ((i != 0) | (j != 0))
                    try
                {
                    ii = gw.lv.map[sj + j][si + i];
                    if (((ii == 5) && (gw.lv.resources[sj + j][si + i] > 0))
                        || ((ii == 3) || (ii == 4) || (ii == 11) || (ii == 12)))
                    {
                        return (i + si) + ((sj + j) << 8);
                    }
                } catch (Exception e)
                {
                }
            }
        }
        return 0;
    }

    /**
     * Finds a resource tile of the given kind near (si, sj). The top two bits of a resources byte
     * hold the kind and the low six bits hold the amount, so 0x85 is kind 2 with 5 units left.
     * Same ring and packing as findFish.
     */
    public int findMine(int si, int sj, int kind)
    {
        int ii, i, j;

        // Unlike findFish, rows run from -3 upward, so among matches the lowest row wins, and
        // within it the highest column.
        for (j = -3; j <= 3; j++)
        {
            int j0 = -3, j1 = 3;

            if ((j == -3) || (j == 3))
            {
                j0 = -2;
                j1 = 2;
            }
            for (i = j1; i >= j0; i--)
            {
                if ((i != 0) | (j != 0))
                    try
                {
                    ii = gw.lv.resources[sj + j][si + i];
                    // triggerPeople passes kind 1, 2 or 3 for types 7..9, so kind-0 tiles, which
                    // findStone looks for, are never taken here.
                    if ((((ii >> 6) & 0x03) == kind) && ((ii & 0x3F) > 0)) // mine
                    {
                        return (i + si) + ((sj + j) << 8);
                    }
                } catch (Exception e)
                {
                }
            }
        }
        return 0;
    }

    /**
     * Same area and packing as findFish, scanning rows and columns both ascending. A match has a
     * map value equal to Restype and a positive resources byte. triggerPeople passes 41 for
     * DROVOSEK.
     */
    public int findResource(int si, int sj, int Restype)
    {
        int i, j;
        for (j = -3; j <= 3; j++)
        {
            int j0 = -3, j1 = 3;
            if ((j == -3) || (j == 3))
            {
                j0 = -2;
                j1 = 2;
            }
            for (i = j0; i <= j1; i++)
            {
                if ((i != 0) | (j != 0))
                    try
                    {
                        if ((gw.lv.map[sj + j][si + i] == Restype) && (gw.lv.resources[sj + j][si + i] > 0))
                        {
                            return (i + si) + ((sj + j) << 8);
                        }
                    } catch (Exception e)
                {
                }
            }
        }
        return 0;
    }

    /**
     * Same area, order and packing as findResource. A tile qualifies with map value 42 or 43, kind
     * bits 0 and a nonzero amount, so 0x05 on map 42 qualifies while 0x45 does not.
     */
    public int findStone(int si, int sj)
    {
        int rr, i, j;
        for (j = -3; j <= 3; j++)
        {
            int j0 = -3, j1 = 3;
            if ((j == -3) || (j == 3))
            {
                j0 = -2;
                j1 = 2;
            }
            for (i = j0; i <= j1; i++)
            {
                if ((i != 0) | (j != 0))
                    try
                {
                    rr = gw.lv.map[sj + j][si + i];
                    if (((rr == 42) || (rr == 43)) && (((gw.lv.resources[sj + j][si + i] >> 6) & 0x03) == 0) && ((gw.lv.resources[sj + j][si + i] & 0x03f) > 0))
                    {
                        return (i + si) + ((sj + j) << 8);
                    }
                } catch (Exception e)
                {
                }
            }

        }
        return 0;
    }

    /**
     * Calls gw.gs.free and allocateMenu, sets gameover and the screen flags for a new game with no
     * save offered, and sets addscores. The splash's second text depends on byUragan, otherwise on
     * gw.gs.country. The save store itself is not deleted here.
     */
    public void gameOver()
    {
        gw.gs.free();
        final String text = gw.st.get("Game Over");
        gw.gs.allocateMenu();
        gameover = true;
        gw.gs.newGame = true;
        gw.gs.hassave = false;
        gw.gs.localhiscores = false;
        gw.gs.hiscoresFromMenu = false;
        gw.gs.addscores = true;
        if (byUragan)
            gw.gs.beginSplash(text, gw.st.gameover[gw.st.locint] + " " + gw.st.gameoveruragan[gw.st.locint]);
        else
            gw.gs.beginSplash(text, gw.st.gameover[gw.st.locint] + " " + gw.st.gameoverloc[gw.st.locint][gw.gs.country]);
    }

    /**
     * Does the same screen switch as gameOver, but with a win splash. Before mission 11 it shows
     * the plain win text. From mission 11 it shows the chapter text and moves gw.gs.country to the
     * next of 0, 1, 2, wrapping 2 back to 0.
     */
    public void gameWin()
    {
        gw.gs.free();
        String text;
        gw.gs.allocateMenu();
        gameover = true;
        gw.gs.newGame = true;
        gw.gs.hassave = false;
        gw.gs.hiscoresFromMenu = false;
        if (mission < 11)
        {
            text = gw.st.get("Congratulations!");
            gw.gs.beginSplash(text, gw.st.win[gw.st.locint]);
        }
        else
        {
            text = gw.st.get("Congratulations!");
            gw.gs.beginSplash(text, gw.st.winchapter[gw.st.locint]);
            gw.gs.country++;
            if (gw.gs.country > 2)
                gw.gs.country = 0;
        }
    }

    /**
     * Name of the record store that holds the single saved-game record.
     */
    public static final String profile = "globalw";

    /**
     * Sets gw.gs.hassave by opening the save store without creating it; a missing store throws
     * into the catch. A store that exists but holds no record still counts.
     */
    public void hassave()
    {
        try
        {
            rStore = RecordStore.openRecordStore(profile, false);
            gw.gs.hassave = true;
            rStore.closeRecordStore();
        }
        catch (Exception e)
        {
            gw.gs.hassave = false;
        }
    }

    /**
     * Resets progress, the day counter, the cursor (to the castle) and uragan state for a new
     * game. Stock, buildings and walkers are reset separately by start.
     */
    public void initOptions()
    {
        chapter = 1;
        mission = 0;
        gw.gs.days = 1;
        gw.gt.daycnt = 0;
        gw.gs.cursori = gw.gs.castlei;
        gw.gs.cursorj = gw.gs.castlej;
        gw.gs.uragan = false;
        gw.gs.uraganvisible = false;
    }

    /**
     * Advances walker k by 2 pixels in PE_DIR (0 is +y, 1 is +x, 2 is -y, 3 is -x) and refreshes
     * its tile. swapPeople re-chooses direction only at tile-aligned positions, so walkers move
     * tile to tile on one axis at a time. Returns true only on the call where swapPeople reports
     * arrival. PE_DIR then stays 4, and the walker stays put until retargeting code resets it to
     * 0.
     */
    public boolean movePeople(int k)
    {
        short x = people[k][PE_X];
        short y = people[k][PE_Y];
        boolean b = false;
        if (people[k][PE_DIR] != 4)
        {
            if ((x % GameScreen.SymW == 0) && (y % GameScreen.SymW == 0))
                b = swapPeople(k);
            switch (people[k][PE_DIR])
            {
                case 0:
                    people[k][PE_Y] += 2;
                    break;
                case 1:
                    people[k][PE_X] += 2;
                    break;
                case 2:
                    people[k][PE_Y] -= 2;
                    break;
                case 3:
                    people[k][PE_X] -= 2;
                    break;
            }
        }
        people[k][PE_I] = (short) ((people[k][PE_X]) / GameScreen.SymW);
        people[k][PE_J] = (short) ((people[k][PE_Y]) / GameScreen.SymW);
        return b;
    }

    /**
     * Appends a site at the cursor with the chosen type and all counters zero, and adds 10 points.
     * When the table is full it does nothing.
     */
    public void newBuild()
    {
        if (buildsNum < OBJECTS_MAX)
        {
            objects[buildsNum][OB_I] = (byte) gw.gs.cursori;
            objects[buildsNum][OB_J] = (byte) (gw.gs.cursorj);
            objects[buildsNum][OB_TYPE] = (byte) (gw.gs.buildNum);
            objects[buildsNum][OB_BUILDDAY] = 0;
            objects[buildsNum][OB_ANIMATED] = 0;
            gw.lv.flags[gw.gs.cursorj][gw.gs.cursori] |= Level.FL_ANIMATED; // to object bitmask
            objects[buildsNum][OB_PRODUCT] = 0;
            objects[buildsNum][OB_RES1] = 0;
            objects[buildsNum][OB_RES2] = 0;
            buildsNum++;
            scores += 10;  // строительство
        }
    }

    /**
     * Appends a walker at the castle heading to (tx, ty) in pixels. Workers start in PS_2BUILD and
     * walk to their building; helpers start idle and wait for dayFinished. PE_I and PE_J stay 0
     * until the first movePeople. Nothing is added once PEOPLE_MAX is reached.
     */
    public void newPeople(int kind, int tx, int ty, int building)
    {
        if (peopleNum < PEOPLE_MAX)
        {
            people[peopleNum][PE_X] = (short) (gw.gs.castlei * GameScreen.SymW);
            people[peopleNum][PE_Y] = (short) (gw.gs.castlej * GameScreen.SymW);
            people[peopleNum][PE_RESOURCE] = 0;
            people[peopleNum][PE_TARGETX] = (short) tx;
            people[peopleNum][PE_TARGETY] = (short) ty;
            people[peopleNum][PE_KIND] = (short) kind;
            if (kind == PK_HELPER)
                people[peopleNum][PE_STATE] = PS_EMPTY; // not go
            else
                people[peopleNum][PE_STATE] = PS_2BUILD;
            people[peopleNum][PE_BUILDING] = (short) building;
            people[peopleNum][PE_ACCDAY] = 0;
            people[peopleNum][PE_DIR] = 0;
            people[peopleNum][PE_I] = 0;
            people[peopleNum][PE_J] = 0;
            peopleNum++;
            stock[RS_LJUDI] = (short) peopleNum;
        }
    }

    /**
     * Retargets walker k to tile (tx, ty) converted to pixels. State and direction are unchanged,
     * so a walker with PE_DIR 4 stays put.
     */
    public void peopletoxy(int k, int tx, int ty)
    {
        people[k][PE_TARGETX] = (short) (tx * GameScreen.SymW);
        people[k][PE_TARGETY] = (short) (ty * GameScreen.SymW);
    }

    /**
     * Loads the saved game in exactly the order save writes it. The store is created if absent,
     * and with no record nothing is loaded. An exception while reading ends the load there,
     * leaving the fields read so far in place.
     */
    public void restore()
    {
        int i, j;
        try
        {
            rStore = RecordStore.openRecordStore(profile, true); // create
            if (rStore.getNumRecords() > 0)
            {
                // save keeps one record in the store, so the enumeration's first record is the
                // save.
                RecordEnumeration rEnum = rStore.enumerateRecords(null, null, true);
                ByteArrayInputStream bais = new ByteArrayInputStream(rEnum.nextRecord());
                DataInputStream dis = new DataInputStream(bais);
                gw.gs.country = dis.readByte();
                chapter = dis.readInt();
                mission = dis.readInt();
                for (j = 0; j < Level.LEVEL_H; j++)
                {
                    for (i = 0; i < Level.LEVEL_W; i++)
                    {
                        gw.lv.map[j][i] = dis.readByte();
                        gw.lv.flags[j][i] = dis.readByte();
                        gw.lv.resources[j][i] = dis.readByte();
                    }
                }
                for (i = 0; i < Level.LEVEL_H; i++)
                {
                    gw.lv.barhany[i] = dis.readByte();
                    gw.lv.ljod[i] = dis.readByte();
                    gw.lv.voda[i] = dis.readByte();
                }
                buildsNum = dis.readShort();
                int k;
                for (k = 0; k < buildsNum; k++)
                {
                    for (j = 0; j < 8; j++)
                        objects[k][j] = dis.readByte();
                }
                peopleNum = dis.readShort();
                for (k = 0; k < peopleNum; k++)
                {
                    for (j = 0; j < 12; j++)
                        people[k][j] = dis.readShort();
                }
                for (i = 0; i < stock.length; i++)
                {
                    stock[i] = dis.readShort();
                }
                gw.gs.days = dis.readInt();
                gw.gt.daycnt = dis.readByte();
                gw.gs.cursori = dis.readByte();
                gw.gs.cursorj = dis.readByte();
                gw.gs.uragan = dis.readBoolean();
                gw.gs.uraganvisible = dis.readBoolean();
                gw.gs.uraganx = dis.readInt();
                gw.gs.uragany = dis.readInt();
                gw.gs.uraganvx = dis.readInt();
                gw.gs.uraganvy = dis.readInt();
                scores = dis.readInt();
                gw.gs.earthQuake = dis.readBoolean();
                gw.gs.earthQuakePeriod = dis.readInt();
                // Scroll offsets are not saved; both are reset to gw.gs.deltaOff after a load.
                gw.gs.deltaScrX = gw.gs.deltaOff;
                gw.gs.deltaScrY = gw.gs.deltaOff;
            }
            rStore.closeRecordStore();
        } catch (Exception e)
        {
        }
    }
    /**
     * Name of the record store holding the user id, language, sound and vibration settings.
     */
    public static final String profileOpt = "globalwopt";

    /**
     * Reads the options: user id, language index (1 selects ru, anything else en), sound and
     * vibration. A missing store throws on open, and the catch gives a random user id with sound
     * and vibration on. An empty store changes nothing.
     */
    public void restoreOpt()
    {
        try
        {
            // open existing record_store to restore from it
            rStore = RecordStore.openRecordStore(profileOpt, false);
            if (rStore.getNumRecords() > 0)
            {
                RecordEnumeration rEnum = rStore.enumerateRecords(null, null, true);
                ByteArrayInputStream bais = new ByteArrayInputStream(rEnum.nextRecord());
                DataInputStream dis = new DataInputStream(bais);
                userid = dis.readInt();
                gw.st.locint = dis.readInt();
                if (gw.st.locint == 1)
                    gw.st.locale = "ru";
                else
                    gw.st.locale = "en";
                gw.gs.sound = dis.readBoolean();
                gw.gs.vibration = dis.readBoolean();
            }
            rStore.closeRecordStore();
        } catch (Exception e)
        {
            userid = gw.gs.rnd.nextInt();
            gw.gs.sound = true;
            gw.gs.vibration = true;
        }
    }

    /**
     * Serialises the game into a buffer first, then replaces the store so it holds just this
     * record. The field order is the contract with restore: country, chapter, mission, per-cell
     * map/flags/resources, three per-row arrays, buildings, walkers, stock, then day, cursor,
     * uragan, score and earthquake state. On failure it tries to close the store.
     */
    public void save()
    {
        int i, j;
        int k;
        // create the temporary_store to save to it
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try
        {
            dos.writeByte(gw.gs.country);
            dos.writeInt(chapter);
            dos.writeInt(mission);
            // Each level cell takes 3 bytes, so this block is 3 * LEVEL_W * LEVEL_H bytes.
            for (j = 0; j < Level.LEVEL_H; j++)
                for (i = 0; i < Level.LEVEL_W; i++)
                {
                    dos.writeByte(gw.lv.map[j][i]);
                    dos.writeByte(gw.lv.flags[j][i]);
                    dos.writeByte(gw.lv.resources[j][i]);
                }
            for (i = 0; i < Level.LEVEL_H; i++)
            {
                dos.writeByte(gw.lv.barhany[i]);
                dos.writeByte(gw.lv.ljod[i]);
                dos.writeByte(gw.lv.voda[i]);
            }
            // Only used rows are written, each table prefixed by its count as a short; restore
            // reads the same counts back.
            dos.writeShort(buildsNum);
            for (k = 0; k < buildsNum; k++)
            {
                for (j = 0; j < 8; j++)
                    dos.writeByte(objects[k][j]);
            }
            dos.writeShort(peopleNum);
            for (k = 0; k < peopleNum; k++)
            {
                for (j = 0; j < 12; j++)
                    dos.writeShort(people[k][j]);
            }

            for (i = 0; i < stock.length; i++)
            {
                dos.writeShort(stock[i]);
            }

            dos.writeInt(gw.gs.days);
            dos.writeByte(gw.gt.daycnt);
            dos.writeByte(gw.gs.cursori);
            dos.writeByte(gw.gs.cursorj);
            dos.writeBoolean(gw.gs.uragan);
            dos.writeBoolean(gw.gs.uraganvisible);
            dos.writeInt(gw.gs.uraganx);
            dos.writeInt(gw.gs.uragany);
            dos.writeInt(gw.gs.uraganvx);
            dos.writeInt(gw.gs.uraganvy);
            dos.writeInt(scores);
            dos.writeBoolean(gw.gs.earthQuake);
            dos.writeInt(gw.gs.earthQuakePeriod);
            // Convert the contents onto a ByteArray
            byte[] byteArray = baos.toByteArray();
            // write the record
            rStore = RecordStore.openRecordStore(profile, true); // create if doesnt exist
            // Deleting and recreating the store drops the old record, so the new one is the only,
            // and first, record.
            if (rStore.getNumRecords() > 0)
            {
                // Delete this existing record store and create a new one
                rStore.closeRecordStore();
                RecordStore.deleteRecordStore(profile);
                rStore = RecordStore.openRecordStore(profile, true);
            }
            rStore.addRecord(byteArray, 0, byteArray.length);
            rStore.closeRecordStore();
        } catch (Exception e)
        {
            try
            {
                rStore.closeRecordStore();
            } catch (Exception ex)
            {
            }
        }
    }

    /**
     * Writes the options in the order restoreOpt reads them, replacing any earlier record the same
     * way save does.
     */
    public void saveOpt()
    {
        // create the temporary_store to save to it
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try
        {
            int slocint;
            // == compares references. It gives 1 when locale holds the interned literal "ru", as
            // restoreOpt assigns.
            if (gw.st.locale == "ru")
                slocint = 1;
            else
                slocint = 0;
            dos.writeInt(userid);
            dos.writeInt(slocint);
            dos.writeBoolean(gw.gs.sound);
            dos.writeBoolean(gw.gs.vibration);
            // Convert the contents onto a ByteArray
            byte[] byteArray = baos.toByteArray();

            // write the record
            rStore = RecordStore.openRecordStore(profileOpt, true); // create if doesnt exist
            if (rStore.getNumRecords() > 0)
            {
                // Delete this existing record store and create a new one
                rStore.closeRecordStore();
                RecordStore.deleteRecordStore(profileOpt);
                rStore = RecordStore.openRecordStore(profileOpt, true);
            }
            rStore.addRecord(byteArray, 0, byteArray.length);
            rStore.closeRecordStore();
        } catch (Exception e)
        {
            try
            {
                rStore.closeRecordStore();
            } catch (Exception ex)
            {
            }
        }
    }

    /**
     * Resets the economy for a new game. Stock is emptied except for 10 RS_DOSKI and 10 RS_KAMNI,
     * buildings and walkers are cleared, and the score is 0. buildsNum is zeroed before
     * calculateBuilds, so every type counter ends at 0. The map and day counter are untouched;
     * initOptions resets the latter.
     */
    public void start()
    {
        for (int i = 0; i < stock.length; i++)
            stock[i] = 0;
        buildsNum = 0;
        calculateBuilds();
        peopleNum = 0;
        stock[RS_DOSKI] = 10;
        stock[RS_KAMNI] = 10;
        chapter = 1;
        mission = 0;
        scores = 0;
        gameover = false;
    }

    /**
     * Chooses PE_DIR for walker k from the pixel offsets di and dj to its target, and returns true
     * on arrival. Arrival means both offsets are under one tile. The walker's tile then gets
     * FL_ANIMATED and PE_DIR becomes 4.
     */
    public boolean swapPeople(int k)
    { // manage to change direction
        int absi, absj;
        int di = (people[k][PE_TARGETX] - people[k][PE_X]);
        int dj = (people[k][PE_TARGETY] - people[k][PE_Y]);
        boolean boi = true, boj = true, be = false;
        int dir;
        absi = di;
        absj = dj;
        if (di < 0)
        {
            absi = -absi;
            boi = false;
        }
        if (dj < 0)
        {
            absj = -absj;
            boj = false;
        }
        if ((absi < GameScreen.SymW) && (absj < GameScreen.SymW))
        { // приблизительно пришли
            dir = 4;
            gw.lv.flags[people[k][PE_J]][people[k][PE_I]] |= Level.FL_ANIMATED;
        }
        else if ((people[k][PE_KIND] == BT_RYBAK) && ((people[k][PE_STATE] == PS_2RES) || (people[k][PE_STATE] == PS_RETURN2BUILD)))
        {
            if (di + dj > 0)
            {
                if (absj < GameScreen.SymW)
                {
                    if (di > 0)
                        dir = 1;
                    else
                        dir = 3;
                }
                else
                {
                    if (dj > 0)
                        dir = 0;
                    else
                        dir = 2;
                }
            }
            else
            {
                if (absi < GameScreen.SymW)
                {
                    if (dj > 0)
                        dir = 0;
                    else
                        dir = 2;
                }
                else
                {
                    if (di > 0)
                        dir = 1;
                    else
                        dir = 3;
                }
            }
        }
        else
        {
            // Other walkers pick an axis at random, vertical with chance about absj / (absi +
            // absj). (absi + absj) times a 16-bit random value, shifted right 16, falls in
            // 0..absi+absj-1. Example: absi 30, absj 10 picks vertical a quarter of the time; absj
            // 0 never picks vertical.
            be = (((absi + absj) * (gw.gs.rnd.nextInt() & 0xFFFF)) >> 16) < absj;
            if (be)
            {
                if (boj)
                    dir = 0;
                else
                    dir = 2;
            }
            else
            {
                if (boi)
                    dir = 1;
                else
                    dir = 3;
            }
        }
        people[k][PE_DIR] = (short) dir;
        return dir == 4;
    }

    /**
     * Runs one movement tick in three passes. It clears FL_PEOPLE on walkers' tiles, steps each
     * walker's state from the last index down, then sets FL_PEOPLE on their new tiles. Everything
     * sits in one try, so an exception skips the rest of that tick.
     */
    public void triggerPeople()
    {
        short p;
        int ii = 0;
        int i, j, ip;
        int index;
        try
        {
            for (index = peopleNum; index >= 0; index--)
            {
                i = people[index][PE_I];
                j = people[index][PE_J];
                gw.lv.flags[j][i] &= ~Level.FL_PEOPLE;
            }
            for (index = peopleNum - 1; index >= 0; index--)
            {
                switch (people[index][PE_STATE])
                {
                    // On arrival at the building, gatherers (RYBAK, DROVOSEK, KAMENOTES, types
                    // 7..9) start searching. Helpers unload and pick their next trip, and any
                    // other worker goes idle.
                    case PS_2BUILD:
                        if (movePeople(index))
                        {
                            p = people[index][PE_KIND];
                            // target point
                            if ((p == BT_RYBAK) || (p == BT_KAMENOTES) || (p == BT_DROVOSEK) || ((p >= BT_UGOLSHAHTA) && (p <= BT_ZOLSHAHTA)))
                                people[index][PE_STATE] = PS_FINDRES;
                            else if (p == PK_HELPER)
                            {
                                // add resource
                                ip = people[index][PE_BUILDING];
                                int mp = objects[ip][OB_TYPE];
                                p = people[index][PE_RESOURCE];
                                // A carried unit goes into the input slot whose resource matches
                                // it; a unit matching neither slot is dropped.
                                if (p > 0)
                                {
                                    if (p == production[mp][1][0])
                                        objects[ip][OB_RES1]++;
                                    else if (p == production[mp][2][0])
                                        objects[ip][OB_RES2]++;
                                    people[index][PE_RESOURCE] = 0;   // spent
                                }
                                ip = people[index][PE_BUILDING];
                                mp = objects[ip][OB_TYPE];
                                // If product is waiting, the helper takes one unit of
                                // products[type] to the castle. If inputs are still short, it goes
                                // back to the castle empty. Otherwise it stays idle at the
                                // building for dayFinished to dispatch again.
                                if (objects[ip][OB_PRODUCT] > 0)
                                {
                                    people[index][PE_STATE] = PS_2CASTLE;
                                    people[index][PE_TARGETX] = (short) (gw.gs.castlei * GameScreen.SymW);
                                    people[index][PE_TARGETY] = (short) (gw.gs.castlej * GameScreen.SymW);
                                    people[index][PE_RESOURCE] = (short) products[objects[ip][OB_TYPE]];
                                    people[index][PE_DIR] = 0;
                                    objects[ip][OB_PRODUCT]--;   // take out
                                }
                                else if ((objects[ip][OB_RES1] < production[mp][1][1]) || (objects[ip][OB_RES2] < production[mp][2][1]))
                                {  // продукции нет, но ресурсов не достаточно
                                    people[index][PE_STATE] = PS_2CASTLE;
                                    people[index][PE_TARGETX] = (short) (gw.gs.castlei * GameScreen.SymW);
                                    people[index][PE_TARGETY] = (short) (gw.gs.castlej * GameScreen.SymW);
                                    people[index][PE_DIR] = 0;
                                    people[index][PE_RESOURCE] = 0;   // spent
                                }
                                else
                                    people[index][PE_STATE] = PS_EMPTY;
                            }
                            else
                                people[index][PE_STATE] = PS_EMPTY;
                        }
                        break;
                    case PS_RETURN2BUILD:
                        if (movePeople(index))
                        {
                            ip = people[index][PE_BUILDING];
                            // Each gatherer trip adds one unit to the building's OB_PRODUCT, which
                            // its helper later hauls to the castle.
                            objects[ip][OB_PRODUCT]++;
                            people[index][PE_STATE] = PS_FINDRES;
                        }
                        break;
                    case PS_2CASTLE:
                        if (movePeople(index))
                        {
                            ip = people[index][PE_BUILDING];
                            // Empty-handed arrivals add to stock[RS_EMPTY]. RS_PISHA is rebuilt
                            // from RS_RYBA, RS_MJASO and RS_HLEB after every unload.
                            stock[people[index][PE_RESOURCE]]++;
                            stock[RS_PISHA] = (short) (stock[RS_RYBA] + stock[RS_MJASO] + stock[RS_HLEB]);
                            if (objects[ip][OB_PRODUCT] > 0)
                            {  // ещё продукция есть
                                people[index][PE_STATE] = PS_2BUILD;   // return
                                people[index][PE_TARGETX] = (short) (objects[ip][OB_I] * GameScreen.SymW);
                                people[index][PE_TARGETY] = (short) (objects[ip][OB_J] * GameScreen.SymW);
                                people[index][PE_DIR] = 0;
                                people[index][PE_RESOURCE] = 0;   // spent
                            }
                            else
                                people[index][PE_STATE] = PS_EMPTY;
                        }
                        break;
                    case PS_FINDRES:
                        // ip holds the walker's kind here, not a building index.
                        ip = people[index][PE_KIND];
                        int bui = people[index][PE_BUILDING];
                        if (ip == BT_RYBAK)
                        {
                            ii = findFish(objects[people[index][PE_BUILDING]][OB_I], objects[people[index][PE_BUILDING]][OB_J]);
                            if (ii == 0)
                            {
                                people[index][PE_STATE] = PS_EMPTY;
                            }
                            else
                            {
                                people[index][PE_STATE] = PS_2RES;
                                people[index][PE_TARGETX] = (short) ((ii & 0xFF) * GameScreen.SymW);
                                people[index][PE_TARGETY] = (short) ((ii + 1 >> 8) * GameScreen.SymW);
                                people[index][PE_DIR] = 0;
                                people[index][PE_RESOURCE] = 0;   // spent
                            }
                        }
                        else if ((ip >= BT_UGOLSHAHTA) && (ip <= BT_ZOLSHAHTA))
                        {
                            // A trip for types 7..9 needs one stored input, spent before the
                            // search. ip - BT_UGOLSHAHTA + 1 maps the three types to resource
                            // kinds 1, 2 and 3. With no input stored, the worker idles until the
                            // PS_EMPTY case finds input again.
                            if (objects[bui][OB_RES1] > 0)
                            {
                                objects[bui][OB_RES1]--;
                                ii = findMine(objects[people[index][PE_BUILDING]][OB_I], objects[people[index][PE_BUILDING]][OB_J], ip - BT_UGOLSHAHTA + 1);
                                if (ii != 0)
                                {
                                    people[index][PE_STATE] = PS_2RES;
                                    people[index][PE_TARGETX] = (short) ((ii & 0xFF) * GameScreen.SymW);
                                    people[index][PE_TARGETY] = (short) ((ii >> 8) * GameScreen.SymW);
                                    people[index][PE_DIR] = 0;
                                    people[index][PE_RESOURCE] = 0;   // spent
                                }
                                else
                                {
                                    people[index][PE_STATE] = PS_EMPTY;
                                }
                            }
                            else
                                people[index][PE_STATE] = PS_EMPTY;
                        }
                        else if ((ip == BT_DROVOSEK) || (ip == BT_KAMENOTES))
                        {
                            // DROVOSEK searches for map value 41, KAMENOTES uses findStone.
                            if (ip == BT_DROVOSEK)
                                ii = findResource(objects[people[index][PE_BUILDING]][OB_I], objects[people[index][PE_BUILDING]][OB_J], 41);
                            if (ip == BT_KAMENOTES)
                                ii = findStone(objects[people[index][PE_BUILDING]][OB_I], objects[people[index][PE_BUILDING]][OB_J]);
                            if (ii != 0)
                            {
                                people[index][PE_STATE] = PS_2RES;
                                people[index][PE_TARGETX] = (short) ((ii & 0xFF) * GameScreen.SymW);
                                people[index][PE_TARGETY] = (short) ((ii >> 8) * GameScreen.SymW);
                                people[index][PE_DIR] = 0;
                                people[index][PE_RESOURCE] = 0;   // spent
                            }
                            else
                            {
                                people[index][PE_STATE] = PS_EMPTY;
                            }
                        }
                        break;
                    case PS_2RES:
                        if (movePeople(index))
                        {
                            // The harvest now waits on dayFinished, which counts PE_ACCDAY up to
                            // accDuration.
                            people[index][PE_STATE] = PS_ACCRES;
                            people[index][PE_ACCDAY] = 0;
                        }
                        break;
                    case PS_EMPTY:
                        // Only workers of types 7..9 leave PS_EMPTY here, once their building
                        // holds input. Idle helpers are woken by dayFinished, and other idle
                        // workers stay as they are.
                        p = people[index][PE_KIND];
                        if ((p >= BT_UGOLSHAHTA) && (p <= BT_ZOLSHAHTA))
                        {
                            ip = people[index][PE_BUILDING];
                            if (objects[ip][OB_RES1] > 0)
                                people[index][PE_STATE] = PS_FINDRES;
                        }
                        break;
                }
            }
            for (index = peopleNum - 1; index >= 0; index--)
            { // put into map
                i = people[index][PE_I];
                j = people[index][PE_J];
                gw.lv.flags[j][i] |= Level.FL_PEOPLE;
            }
        } catch (Exception e)
        {
        }
    }
}
