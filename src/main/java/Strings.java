/**
 * The game's texts in English (locint 0) and Russian (locint 1). get() translates a short English
 * key; the static arrays hold the longer texts, first index locint.
 */
public class Strings {
  /**
   * locint is the first index into every static text array here and decides whether get()
   * translates. Any value other than 1 makes get() return its keys unchanged, while the arrays
   * hold only rows 0 and 1.
   */
  public int locint = 0;
  /**
   * locale always holds one of the two string literals, so a comparison by reference against "ru"
   * or "en" matches only values set here or by setLocale.
   */
  public String locale = "en";

  /** English key and its Russian text, for get(). */
  private static final String[][] words = new String[][]{
    {"Continue", "Продолжить"}, {"New Game", "Новая игра"}, {"Help", "Помощь"},
    {"Options", "Настройки"}, {"HI-SCORES", "РЕКОРДЫ"}, {"About", "Об игре"}, {"Exit", "Выход"},
    {"Sound", "Звук"}, {"Vibration", "Вибрация"}, {"America", "Америка"}, {"Eurasia", "Евразия"},
    {"Africa", "Африка"}, {"Local", "Местные"}, {"Online", "Онлайн"}, {"View", "Смотреть"},
    {"Record", "Записать"}, {"Menu", "Меню"}, {"Region", "Регион"},
    {"Congratulations!", "Поздравляем!"}, {"Game Over", "Игра окончена"}, {" scores.", " очков."},
    {"Buildings", "Здания"}, {"Connection is not available", "Нет соединения"}, {"Day", "День"},
    {"Earhtquake by power ", "Землетрясение силой "}, {"Empty", "Пусто"},
    {"Enter Name", "Введите имя"}, {"Enter your name:", "Ваше имя:"},
    {"Loading...", "Загрузка..."}, {"Map", "Карта"}, {"Warehouse", "Склад"}, {"You have ", "У вас "}
  };

  /** Sets locale to the literal "ru" or "en", which Game.saveOpt compares by reference. */
  public void setLocale(String l) {
    // The argument's equals is called, so a null l throws NullPointerException. Any string other
    // than exactly "ru", such as "RU" or "ru-RU", falls back to English.
    if (l.equals("ru")) {
      // locint and locale are always set together, so the index and the code name of the language
      // agree.
      locint = 1;
      locale = "ru";
    } else {
      locint = 0;
      locale = "en";
    }
  }

  /**
   * In Russian this scans words from the start and returns the partner of the first entry whose
   * English side equals key exactly, spaces included. For example, get("Day") gives "День", while
   * a key not in the table, or one missing its trailing space such as "You have", comes back
   * unchanged.
   */
  public String get(String key) {
    // Only Russian needs the search, because in English the key is already the text to show.
    if (locint == 1)
      for (int i = 0; i < words.length; i++)
        if (words[i][0].equals(key)) return words[i][1];
    // Reached for English and for Russian keys without an entry, so an untranslated text shows in
    // English instead of failing.
    return key;
  }

  /** The goal of each mission, shown in the ticker while it is the current one. */
  public static final String[][] mission = new String[][]{
    {"Mission: build a woodcutter, a sawmill and a fisherman.", "Mission: build a stonecutter.",
     "Mission: store 10 planks.", "Mission: store 20 fish.",
     "Mission: build a coal mine and an iron mine.", "Mission: store 5 ore and 5 coal.",
     "Mission: store 5 tools.", "Mission: build a field and a well.",
     "Mission: build a mill and a bakery.", "Mission: build a farm.",
     "Mission: store more than 20 food.", "Mission: build 100 buildings."},
    {"Задание: постройте лесоруба, лесопилку и рыбака.", "Задание: постройте каменотёса.",
     "Задание: запасите 10 досок.", "Задание: запасите 20 рыбы.",
     "Задание: постройте угольную и железную шахты.", "Задание: запасите 5 руды и 5 угля.",
     "Задание: запасите 5 инструментов.", "Задание: постройте поле и колодец.",
     "Задание: постройте мельницу и пекарню.", "Задание: постройте ферму.",
     "Задание: запасите больше 20 пищи.", "Задание: постройте 100 зданий."}
  };

  /**
   * Each single-row array below holds one text per language, indexed by locint alone.
   */
  public static final String[] intro = new String[]{
    "Chapter 1. Settle this land: build, gather goods and bring them to the castle.",
    "Глава 1. Заселите эту землю: стройте, добывайте товары и везите их в замок."
  };

  /**
   * The second index is the region number picked for a new game: 0 is ice, 1 is sand, 2 is sea.
   * The same order holds in chapter4loc and gameoverloc.
   */
  public static final String[][] introloc = new String[][]{
    {"Here the ice is the greatest danger.", "Here the desert sands advance.",
     "Here the sea floods the shore."},
    {"Здесь главная опасность - лёд.", "Здесь наступают пески пустыни.",
     "Здесь море заливает берег."}
  };

  /**
   * This is the chapter 2 splash text, shown once mission 3 (store 20 fish) is met.
   */
  public static final String[] chapter2 = new String[]{
    "Chapter 2. The people are fed. Now dig coal and ore and make tools.",
    "Глава 2. Люди сыты. Теперь добывайте уголь и руду и делайте инструменты."
  };

  /**
   * This is the chapter 3 splash text, shown once mission 6 (store 5 tools) is met.
   */
  public static final String[] chapter3 = new String[]{
    "Chapter 3. There are tools. Now grow wheat, bake bread and raise cattle.",
    "Глава 3. Инструменты есть. Теперь растите пшеницу, пеките хлеб и разводите скот."
  };

  /**
   * The chapter 4 splash joins this with a space and chapter4loc[locint][region]; for example,
   * region 2 in English ends with "Dams hold back the sea."
   */
  public static final String[] chapter4 = new String[]{
    "Chapter 4. The land is rich. Now raise 100 buildings.",
    "Глава 4. Земля богата. Теперь поставьте 100 зданий."
  };

  /**
   * Names the building that holds back each region's hazard, in region order: boiler house for
   * ice, well for sand, dam for sea, matching the builddescr texts.
   */
  public static final String[][] chapter4loc = new String[][]{
    {"Boiler houses hold back the ice.", "Wells hold back the sand.", "Dams hold back the sea."},
    {"Кочегарки сдерживают лёд.", "Колодцы сдерживают пески.", "Дамбы сдерживают море."}
  };

  /**
   * This is the first sentence of the lost-castle splash; for region 0 in English the text reads
   * gameover[0], a space, then gameoverloc[0][0].
   */
  public static final String[] gameover = new String[]{
    "The castle is lost.", "Замок потерян."
  };

  /**
   * The hurricane sentence has no region index, unlike gameoverloc.
   */
  public static final String[] gameoveruragan = new String[]{
    "A hurricane has swept it away.", "Его снёс ураган."
  };

  /**
   * Indexed [locint][region], like introloc. It follows gameover and a space when the castle is
   * lost and byUragan is false.
   */
  public static final String[][] gameoverloc = new String[][]{
    {"The ice has covered it.", "The sands have buried it.", "The sea has flooded it."},
    {"Его сковал лёд.", "Его засыпали пески.", "Его затопило море."}
  };

  /**
   * Shown under the title "Congratulations!" when 100 buildings stand before the last mission.
   */
  public static final String[] win = new String[]{
    "100 buildings stand on the land. You have won!",
    "На земле стоят 100 зданий. Вы победили!"
  };

  /**
   * Replaces win when the 100 buildings come during the last mission, mission 11; the region then
   * moves on, for example from 2 to 0.
   */
  public static final String[] winchapter = new String[]{
    "All missions are done and 100 buildings stand. A new region awaits you!",
    "Все задания выполнены и стоят 100 зданий. Вас ждёт новый регион!"
  };

  /** Status line per strength 0..4; in Russian it follows get("Earhtquake by power "). */
  public static final String[][] earthQuake = new String[][]{
    {"Earthquake, power 1", "Earthquake, power 2", "Earthquake, power 3", "Earthquake, power 4",
     "Earthquake, power 5"},
    {"1", "2", "3", "4", "5"}
  };

  /**
   * Each entry is one screen line, and empty strings give blank spacer lines. Both languages have
   * 30 lines. The help scroll limit that HelpTest checks is based on help[0].length times the font
   * height.
   */
  public static final String[][] help = new String[][]{
    {"Land:", "1-9 - move the cursor", "5 - build on grass", "0 - warehouse", "# - map",
     "* - buildings", "Left soft key - menu", "Right soft key - help", "", "Build:",
     "4/6 - choose a building", "5, left soft key - build", "Right soft key - cancel", "",
     "Warehouse, buildings:", "2/8 - scroll", "5, left soft key - back", "Map: 5, # - back", "",
     "Menu:", "2/8 - choose, 5 - select", "4, right soft key - back", "",
     "Splash: 5 - skip,", "hold right soft key - faster", "", "Name entry:",
     "0-9 - letters, # - delete", "left/right - move", "OK - enter"},
    {"Земля:", "1-9 - курсор", "5 - строить на траве", "0 - склад", "# - карта",
     "* - здания", "Левая клавиша - меню", "Правая клавиша - помощь", "", "Стройка:",
     "4/6 - выбор здания", "5, левая клавиша - строить", "Правая клавиша - отмена", "",
     "Склад, здания:", "2/8 - прокрутка", "5, левая клавиша - назад", "Карта: 5, # - назад", "",
     "Меню:", "2/8 - выбор, 5 - ввод", "4, правая клавиша - назад", "",
     "Заставка: 5 - пропустить,", "правая клавиша - быстрее", "", "Ввод имени:",
     "0-9 - буквы, # - стереть", "влево/вправо - курсор", "OK - ввод"}
  };

  /** Per building type (the BT_ order): the name, then its cost and what it makes and needs. */
  public static final String[][][] builddescr = new String[][][]{
    {
      {"Fisherman", "Cost: 1 plank", "Catches fish", "in the water"},
      {"Woodcutter", "Cost: 1 plank", "Cuts logs", "in the forest"},
      {"Sawmill", "Cost: 1 plank", "2 logs make", "2 planks"},
      {"Stonecutter", "Cost: 1 plank", "Breaks stone", "in the rocks"},
      {"Well", "Cost: 1 plank,", "1 tool", "Gives water,", "holds the sand"},
      {"Dam", "Cost: 1 plank,", "1 tool", "Holds the sea"},
      {"Boiler house", "Cost: 1 plank,", "1 stone", "Burns 1 coal,", "holds the ice"},
      {"Coal mine", "Cost: 1 plank,", "1 stone", "Digs coal,", "needs food"},
      {"Iron mine", "Cost: 1 plank,", "1 stone", "Digs ore,", "needs food"},
      {"Gold mine", "Cost: 1 plank,", "1 stone", "Digs gold,", "needs food"},
      {"Smelter", "Cost: 1 plank,", "1 stone", "2 ore, 2 coal", "make 2 iron"},
      {"Blacksmith", "Cost: 1 plank,", "1 stone", "2 iron make", "2 tools"},
      {"Field", "Cost: 1 plank", "1 water, 1 tool", "make 2 wheat"},
      {"Mill", "Cost: 3 planks,", "4 stones", "2 wheat make", "2 flour"},
      {"Bakery", "Cost: 1 plank,", "1 stone", "2 flour make", "2 bread"},
      {"Farm", "Cost: 3 planks,", "1 stone", "1 wheat, 1 water", "make 4 meat"},
      {"Fort", "Cost: 2 planks,", "4 stones", "5 gold make", "50 scores"}
    },
    {
      {"Рыбак", "Цена: 1 доска", "Ловит рыбу", "в воде"},
      {"Лесоруб", "Цена: 1 доска", "Рубит брёвна", "в лесу"},
      {"Лесопилка", "Цена: 1 доска", "2 бревна дают", "2 доски"},
      {"Каменотёс", "Цена: 1 доска", "Добывает камень", "в скалах"},
      {"Колодец", "Цена: 1 доска,", "1 инструмент", "Даёт воду,", "держит пески"},
      {"Дамба", "Цена: 1 доска,", "1 инструмент", "Держит море"},
      {"Кочегарка", "Цена: 1 доска,", "1 камень", "Жжёт 1 уголь,", "держит лёд"},
      {"Угольная шахта", "Цена: 1 доска,", "1 камень", "Добывает уголь,", "нужна пища"},
      {"Железная шахта", "Цена: 1 доска,", "1 камень", "Добывает руду,", "нужна пища"},
      {"Золотая шахта", "Цена: 1 доска,", "1 камень", "Добывает золото,", "нужна пища"},
      {"Плавильня", "Цена: 1 доска,", "1 камень", "2 руды, 2 угля", "дают 2 железа"},
      {"Кузница", "Цена: 1 доска,", "1 камень", "2 железа дают", "2 инструмента"},
      {"Поле", "Цена: 1 доска", "1 вода, 1 инстр.", "дают 2 пшеницы"},
      {"Мельница", "Цена: 3 доски,", "4 камня", "2 пшеницы дают", "2 муки"},
      {"Пекарня", "Цена: 1 доска,", "1 камень", "2 муки дают", "2 хлеба"},
      {"Ферма", "Цена: 3 доски,", "1 камень", "1 пшеница, 1 вода", "дают 4 мяса"},
      {"Форт", "Цена: 2 доски,", "4 камня", "5 золота дают", "50 очков"}
    }
  };
}
