/*
 * Holds int arrays of attribute resource ids as public constants: four are taken by reference from
 * the generated R.styleable class and the rest are written out as literals. Each field is set
 * once, when the class is first initialized, and nothing here reads or changes them afterwards.
 * Every non-empty literal array lists its ids in strictly ascending order, and many arrays are
 * empty or repeat runs of values found in other arrays. Each id's position inside its array
 * matters as much as its value, because code that indexes an array relies on both its length and
 * its order.
 */
package app.attrs;

import com.jalveren.ultrahdplayer.video.downloader.R;

/**
 * Class to provide ids of attrs styleables and their attributes.
 */
public final class StyleableIds {

   // the four arrays the app's own views read, from res/values/attrs.xml
   public static final int[] ROUND_IMAGE_VIEW = R.styleable.RoundImageView;

   /**
    * Assignment copies only the array reference, so this field and R.styleable.RoundView name one
    * array object, and a write to an element through either name is seen through the other.
    */
   public static final int[] ROUND_VIEW = R.styleable.RoundView;

   /**
    * final fixes only the reference. The elements of this array, and of every array below, stay
    * writable by any code, and a change is visible to all readers for the rest of the process.
    */
   public static final int[] SEEK_BAR_DRAGGABLE = R.styleable.SeekBarDraggable;

   /**
    * Its length and element order are whatever the generated R.styleable.ClipLayout holds when the
    * app is built, not anything written in this class.
    */
   public static final int[] clipLayoutAttrs = R.styleable.ClipLayout;

   /**
    * The last four ids, 2130969256 to 2130969269, also end attrIds77 in the same order. The first
    * two of them also end attrIds125.
    */
   public static final int[] attrIds1 = {2130969067, 2130969071, 2130969256, 2130969260, 2130969265, 2130969269};

   /**
    * An empty initializer gives a length-zero array, so any index, even 0, throws
    * ArrayIndexOutOfBoundsException, and a loop over it runs zero times.
    */
   public static final int[] attrIds2 = {};

   /**
    * This single value, 16842931, is also index 0 of attrIds49 and attrIds79.
    */
   public static final int[] attrIds3 = {16842931};

   /**
    * Its one value, 16843071, also appears in attrIds45 and attrIds169, at a different index in
    * each.
    */
   public static final int[] attrIds4 = {16843071};

   /**
    * new int[0] and {} build equal empty arrays, but each field gets its own object, so attrIds5
    * == attrIds2 is false while Arrays.equals(attrIds5, attrIds2) is true.
    */
   public static final int[] attrIds5 = new int[0];

   /**
    * When adding an id to this or any literal array, insert it at its sorted position. A binary
    * search such as Arrays.binarySearch gives correct results on these arrays only while they stay
    * ascending.
    */
   public static final int[] attrIds6 = {
         2130968648,
         2130968655,
         2130968791,
         2130969032,
         2130969536,
         2130969648};

   public static final int[] attrIds7 = {2130968963, 2130969079};

   /**
    * The three ids are consecutive, so the length is 2130968615 − 2130968613 + 1 = 3, and index i
    * holds 2130968613 + i.
    */
   public static final int[] attrIds8 = {2130968613, 2130968614, 2130968615};

   public static final int[] attrIds9 = {};

   /**
    * Holds the same six values in the same order as attrIds154, but the two are separate objects:
    * writing to one leaves the other unchanged, and == between them is false.
    */
   public static final int[] attrIds10 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

   /**
    * 16843161 is shared with attrIds12, where it is index 0, and with attrIds155, where it is the
    * only element.
    */
   public static final int[] attrIds11 = {16842960, 16843161};

   public static final int[] attrIds12 = {16843161, 16843849, 16843850, 16843851};

   public static final int[] attrIds13 = {};

   /**
    * The run skips 2130969522, so index 2 holds 2130969523. Above that skip, a value's index
    * cannot be found by subtracting the first element.
    */
   public static final int[] attrIds14 = {
         2130969520,
         2130969521,
         2130969523,
         2130969524};

   public static final int[] attrIds15 = {2130969182, 2130969183};

   public static final int[] attrIds16 = {16843033, 2130969511, 2130969634, 2130969635};

   public static final int[] attrIds17 = {16843074, 2130969629, 2130969630, 2130969631};

   /**
    * Its first value, 16842804, is also index 0 of attrIds97, attrIds167 and attrIds169.
    */
   public static final int[] attrIds18 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

   public static final int[] attrIds19 = {};

   public static final int[] attrIds20 = {};

   public static final int[] attrIds21 = {2130969390};

   public static final int[] attrIds22 = {16843534, 2130969466};

   public static final int[] attrIds23 = {
         2130968649,
         2130968659,
         2130968661,
         2130969049,
         2130969255,
         2130969307,
         2130969689};

   public static final int[] attrIds24 = {};

   public static final int[] attrIds25 = {};

   public static final int[] attrIds26 = {2130969089};

   public static final int[] attrIds27 = {};

   public static final int[] attrIds28 = {2130968678};

   /**
    * Eighteen consecutive ids with no gap, so element i equals 2130968702 + i. For example, index
    * 5 holds 2130968707 and the last index, 17, holds 2130968719.
    */
   public static final int[] attrIds29 = {
         2130968702,
         2130968703,
         2130968704,
         2130968705,
         2130968706,
         2130968707,
         2130968708,
         2130968709,
         2130968710,
         2130968711,
         2130968712,
         2130968713,
         2130968714,
         2130968715,
         2130968716,
         2130968717,
         2130968718,
         2130968719};

   public static final int[] attrIds30 = {2130968626};

   public static final int[] attrIds31 = {};

   public static final int[] attrIds32 = {
         16843247,
         16843248,
         16843249,
         2130968910,
         2130969542,
         2130969543};

   public static final int[] attrIds33 = {};

   /**
    * Shares 2130969468 and 2130969500 with attrIds89. That array starts instead with 2130968746,
    * which is one below this array's first value, so its matching ids sit at indexes 1 and 2
    * rather than 5 and 6.
    */
   public static final int[] attrIds34 = {
         2130968747,
         2130968766,
         2130968767,
         2130968768,
         2130969468,
         2130969498,
         2130969500};

   public static final int[] attrIds35 = {2130968680, 2130968681, 2130968682, 2130968777};

   public static final int[] attrIds36 = {2130969068, 2130969070, 2130969072};

   public static final int[] attrIds37 = {2130968688, 2130968689, 2130969085, 2130969656, 2130969657};

   public static final int[] attrIds38 = {2130968780, 2130968783};

   public static final int[] attrIds39 = {2130968781, 2130969247, 2130969469};

   public static final int[] attrIds40 = {};

   public static final int[] attrIds41 = {2130969126, 2130969127};

   public static final int[] attrIds42 = {16843173, 16843551, 2130968627};

   public static final int[] attrIds43 = {16843015, 2130968726, 2130968733, 2130968734};

   public static final int[] attrIds44 = {};

   /**
    * With 91 elements this is the largest array here. The run skips 2130969004 and 2130969121 to
    * 2130969127, so an index cannot be computed from a value. Tracing it: 14 small ids take
    * indexes 0 to 13, seven more take 14 to 20, thirteen from 2130968991 take 21 to 33, five take
    * 34 to 38, 2130969120 is at 39, and 2130969128 lands at index 40.
    */
   public static final int[] attrIds45 = {
         16842948,
         16842965,
         16842966,
         16842967,
         16842968,
         16842969,
         16842972,
         16843039,
         16843040,
         16843071,
         16843072,
         16843699,
         16843700,
         16843840,
         2130968664,
         2130968665,
         2130968666,
         2130968743,
         2130968834,
         2130968837,
         2130968838,
         2130968991,
         2130968992,
         2130968993,
         2130968994,
         2130968995,
         2130968996,
         2130968997,
         2130968998,
         2130968999,
         2130969000,
         2130969001,
         2130969002,
         2130969003,
         2130969005,
         2130969006,
         2130969007,
         2130969008,
         2130969009,
         2130969120,
         2130969128,
         2130969129,
         2130969130,
         2130969131,
         2130969132,
         2130969133,
         2130969134,
         2130969135,
         2130969136,
         2130969137,
         2130969138,
         2130969139,
         2130969140,
         2130969141,
         2130969142,
         2130969143,
         2130969144,
         2130969145,
         2130969146,
         2130969147,
         2130969148,
         2130969149,
         2130969150,
         2130969151,
         2130969152,
         2130969153,
         2130969154,
         2130969155,
         2130969156,
         2130969157,
         2130969158,
         2130969159,
         2130969160,
         2130969161,
         2130969162,
         2130969163,
         2130969164,
         2130969165,
         2130969166,
         2130969167,
         2130969168,
         2130969169,
         2130969171,
         2130969172,
         2130969173,
         2130969174,
         2130969175,
         2130969176,
         2130969177,
         2130969178,
         2130969181};

   public static final int[] attrIds46 = {2130968840, 2130969347};

   public static final int[] attrIds47 = {};

   public static final int[] attrIds48 = {2130969114, 2130969525};

   /**
    * 2130969170, 2130969179 and 2130969180 appear here but are absent from attrIds45, whose run
    * passes over them.
    */
   public static final int[] attrIds49 = {
         16842931,
         2130969123,
         2130969124,
         2130969125,
         2130969170,
         2130969179,
         2130969180};

   public static final int[] attrIds50 = {};

   public static final int[] attrIds51 = {};

   public static final int[] attrIds52 = {};

   public static final int[] attrIds53 = {};

   /**
    * Its one value, 2130969684, is also the last element of attrIds82.
    */
   public static final int[] attrIds54 = {2130969684};

   public static final int[] attrIds55 = {
         2130968794,
         2130968939,
         2130968973,
         2130969038,
         2130969487,
         2130969495};

   public static final int[] attrIds56 = {2130968667, 2130968668};

   public static final int[] attrIds57 = {};

   /**
    * Holds only index 0 of attrIds56, so 2130968667 is at index 0 in both arrays.
    */
   public static final int[] attrIds58 = {2130968667};

   public static final int[] attrIds59 = {2130969103, 2130969188};

   /**
    * Seven consecutive ids, 2130969012 to 2130969018, so index i holds 2130969012 + i.
    */
   public static final int[] attrIds60 = {
         2130969012,
         2130969013,
         2130969014,
         2130969015,
         2130969016,
         2130969017,
         2130969018};

   public static final int[] attrIds61 = {};

   public static final int[] attrIds62 = {16843017, 16843264, 2130969023};

   public static final int[] attrIds63 = {16842755, 16842960, 16842961};

   /**
    * Equals attrIds63 without its middle element, so 16842961 is at index 2 in attrIds63 but at
    * index 1 here.
    */
   public static final int[] attrIds64 = {16842755, 16842961};

   public static final int[] attrIds65 = {};

   public static final int[] attrIds66 = {16843173, 16844052};

   public static final int[] attrIds67 = {};

   public static final int[] attrIds68 = {
         2130969320,
         2130969322,
         2130969323,
         2130969326};

   public static final int[] attrIds69 = {};

   public static final int[] attrIds70 = {};

   /**
    * Like attrIds72, attrIds73 and attrIds5, this is a distinct zero-length array object rather
    * than a shared one.
    */
   public static final int[] attrIds71 = new int[0];

   public static final int[] attrIds72 = new int[0];

   public static final int[] attrIds73 = new int[0];

   public static final int[] attrIds74 = {};

   public static final int[] attrIds75 = {};

   public static final int[] attrIds76 = {};

   /**
    * Repeats most of attrIds45's run from 2130969128 to 2130969178 but lacks 2130969159. A
    * different prefix also shifts positions: nine small ids and six others come first, so
    * 2130969128 sits at index 15 here but at index 40 in attrIds45.
    */
   public static final int[] attrIds77 = {
         16842948,
         16842996,
         16842997,
         16842999,
         16843000,
         16843001,
         16843002,
         16843701,
         16843702,
         2130968664,
         2130968665,
         2130968666,
         2130968743,
         2130968837,
         2130968838,
         2130969128,
         2130969129,
         2130969130,
         2130969131,
         2130969132,
         2130969133,
         2130969134,
         2130969135,
         2130969136,
         2130969137,
         2130969138,
         2130969139,
         2130969140,
         2130969141,
         2130969142,
         2130969143,
         2130969144,
         2130969145,
         2130969146,
         2130969147,
         2130969148,
         2130969149,
         2130969150,
         2130969151,
         2130969152,
         2130969153,
         2130969154,
         2130969155,
         2130969156,
         2130969157,
         2130969158,
         2130969160,
         2130969161,
         2130969162,
         2130969163,
         2130969164,
         2130969165,
         2130969166,
         2130969167,
         2130969168,
         2130969169,
         2130969171,
         2130969172,
         2130969173,
         2130969174,
         2130969175,
         2130969176,
         2130969177,
         2130969178,
         2130969256,
         2130969260,
         2130969265,
         2130969269};

   public static final int[] attrIds78 = {};

   public static final int[] attrIds79 = {16842931, 16842996, 16842997, 16843137};

   public static final int[] attrIds80 = {2130969065, 2130969069};

   public static final int[] attrIds81 = {16843436, 16843437};

   /**
    * attrIds109 holds exactly this array's first four values. Indexes 0 to 3 therefore agree
    * across both arrays, and only this one has index 4, holding 2130969684.
    */
   public static final int[] attrIds82 = {16842930, 16843256, 2130968954, 2130968955, 2130969684};

   public static final int[] attrIds83 = {2130968775, 2130969061, 2130969062};

   /**
    * Sixteen consecutive ids, 2130969208 to 2130969223, so the length is 2130969223 − 2130969208 +
    * 1 = 16.
    */
   public static final int[] attrIds84 = {
         2130969208,
         2130969209,
         2130969210,
         2130969211,
         2130969212,
         2130969213,
         2130969214,
         2130969215,
         2130969216,
         2130969217,
         2130969218,
         2130969219,
         2130969220,
         2130969221,
         2130969222,
         2130969223};

   public static final int[] attrIds85 = {2130968650, 2130968651, 2130968652, 2130968653};

   public static final int[] attrIds86 = {2130969224, 2130969225, 2130969226, 2130969227, 2130969228};

   public static final int[] attrIds87 = {16843296};

   public static final int[] attrIds88 = {};

   public static final int[] attrIds89 = {2130968746, 2130969468, 2130969500};

   public static final int[] attrIds90 = {};

   public static final int[] attrIds91 = {};

   public static final int[] attrIds92 = {};

   public static final int[] attrIds93 = {2130968733, 2130969683};

   /**
    * Same two values as attrIds93, in a separate array object, so the two cannot be told apart by
    * content, only by identity.
    */
   public static final int[] attrIds94 = {2130968733, 2130969683};

   public static final int[] attrIds95 = {2130969470, 2130969473};

   public static final int[] attrIds96 = {16843958, 16844159, 2130969187};

   public static final int[] attrIds97 = {16842804, 16844159, 2130969187};

   public static final int[] attrIds98 = {2130968782, 2130969113};

   public static final int[] attrIds99 = {2130969300, 2130969533, 2130969637};

   public static final int[] attrIds100 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

   public static final int[] attrIds101 = {};

   public static final int[] attrIds102 = {};

   public static final int[] attrIds103 = {
         2130969270,
         2130969271,
         2130969272,
         2130969273,
         2130969274,
         2130969275};

   public static final int[] attrIds104 = {
         2130968630,
         2130968920,
         2130969290,
         2130969292,
         2130969335,
         2130969672};

   public static final int[] attrIds105 = {2130969310, 2130969313};

   public static final int[] attrIds106 = {2130968635, 2130968878, 2130969120, 2130969276, 2130969291, 2130969488};

   public static final int[] attrIds107 = {2130968893, 2130969121};

   public static final int[] attrIds108 = {2130969582, 2130969583, 2130969584};

   public static final int[] attrIds109 = {16842930, 16843256, 2130968954, 2130968955};

   public static final int[] attrIds110 = {};

   public static final int[] attrIds111 = {2130969031, 2130969263};

   public static final int[] attrIds112 = {};

   public static final int[] attrIds113 = {2130968779, 2130969581};

   public static final int[] attrIds114 = {};

   public static final int[] attrIds115 = {2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078};

   public static final int[] attrIds116 = new int[0];

   public static final int[] attrIds117 = {};

   public static final int[] attrIds118 = {};

   public static final int[] attrIds119 = {16843126, 16843465, 2130969317};

   public static final int[] attrIds120 = {2130969519};

   public static final int[] attrIds121 = {};

   public static final int[] attrIds122 = {16842994, 16843049, 16843050, 2130968624};

   /**
    * Identical in content and order to attrIds122, as separate objects.
    */
   public static final int[] attrIds123 = {16842994, 16843049, 16843050, 2130968624};

   public static final int[] attrIds124 = {16843239, 2130969080, 2130969316};

   public static final int[] attrIds125 = {16843039, 16843040, 2130969256, 2130969260};

   public static final int[] attrIds126 = {};

   /**
    * Equals attrIds128 plus 2130969374 appended at index 4. Indexes 0 to 3 match between the two.
    */
   public static final int[] attrIds127 = {2130969370, 2130969371, 2130969372, 2130969373, 2130969374};

   public static final int[] attrIds128 = {2130969370, 2130969371, 2130969372, 2130969373};

   public static final int[] attrIds129 = {16842972, 16843551, 2130969159, 2130969291, 2130969691};

   public static final int[] attrIds130 = {2130969247};

   /**
    * Forty-six ids spanning 2130969400 to 2130969448. The three values skipped, 2130969413,
    * 2130969420 and 2130969444, are exactly the contents of attrIds173.
    */
   public static final int[] attrIds131 = {
         2130969400,
         2130969401,
         2130969402,
         2130969403,
         2130969404,
         2130969405,
         2130969406,
         2130969407,
         2130969408,
         2130969409,
         2130969410,
         2130969411,
         2130969412,
         2130969414,
         2130969415,
         2130969416,
         2130969417,
         2130969418,
         2130969419,
         2130969421,
         2130969422,
         2130969423,
         2130969424,
         2130969425,
         2130969426,
         2130969427,
         2130969428,
         2130969429,
         2130969430,
         2130969431,
         2130969432,
         2130969433,
         2130969434,
         2130969435,
         2130969436,
         2130969437,
         2130969438,
         2130969439,
         2130969440,
         2130969441,
         2130969442,
         2130969443,
         2130969445,
         2130969446,
         2130969447,
         2130969448};

   public static final int[] attrIds132 = {2130969267, 2130969688};

   public static final int[] attrIds133 = new int[0];

   public static final int[] attrIds134 = {2130969319, 2130969325};

   public static final int[] attrIds135 = {};

   public static final int[] attrIds136 = {2130969064};

   public static final int[] attrIds137 = {2130969396, 2130969397, 2130969398, 2130969399};

   public static final int[] attrIds138 = {2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480, 2130969481};

   public static final int[] attrIds139 = {2130969081};

   public static final int[] attrIds140 = {2130968674};

   public static final int[] attrIds141 = {};

   public static final int[] attrIds142 = {2130968919};

   public static final int[] attrIds143 = {16842994, 16843062, 2130968618, 2130969264, 2130969462, 2130969489, 2130969681};

   public static final int[] attrIds144 = {2130969618};

   /**
    * Ten ids. 2130968865 is skipped, so indexes 5 to 9 hold values one higher than a plain count
    * from 2130968860 would give.
    */
   public static final int[] attrIds145 = {2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870};

   public static final int[] attrIds146 = {};

   public static final int[] attrIds147 = {2130968632, 2130968633};

   public static final int[] attrIds148 = {2130968730, 2130968816, 2130969450};

   public static final int[] attrIds149 = {};

   public static final int[] attrIds150 = {2130969503, 2130969504, 2130969505};

   public static final int[] attrIds151 = {};

   public static final int[] attrIds152 = {16842930, 16843126, 16843131, 16843362, 2130969353};

   public static final int[] attrIds153 = {16842960, 2130968839};

   public static final int[] attrIds154 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

   public static final int[] attrIds155 = {16843161};

   public static final int[] attrIds156 = {2130968895};

   public static final int[] attrIds157 = {2130969545};

   public static final int[] attrIds158 = {};

   public static final int[] attrIds159 = {2130969683};

   public static final int[] attrIds160 = {};

   public static final int[] attrIds161 = {};

   public static final int[] attrIds162 = {16842754, 16842994, 16843087};

   /**
    * Twenty-six ids from 2130969554 to 2130969580, skipping 2130969577. Index 22 holds 2130969576
    * and index 23 holds 2130969578.
    */
   public static final int[] attrIds163 = {
         2130969554,
         2130969555,
         2130969556,
         2130969557,
         2130969558,
         2130969559,
         2130969560,
         2130969561,
         2130969562,
         2130969563,
         2130969564,
         2130969565,
         2130969566,
         2130969567,
         2130969568,
         2130969569,
         2130969570,
         2130969571,
         2130969572,
         2130969573,
         2130969574,
         2130969575,
         2130969576,
         2130969578,
         2130969579,
         2130969580};

   public static final int[] attrIds164 = {};

   public static final int[] attrIds165 = {2130969611};

   public static final int[] attrIds166 = {};

   public static final int[] attrIds167 = {16842804, 2130968951, 2130968952};

   public static final int[] attrIds168 = {};

   public static final int[] attrIds169 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968657};

   /**
    * Eleven values: nine consecutive, 16843552 to 16843560, at indexes 0 to 8, then 16843770 and
    * 16843840.
    */
   public static final int[] attrIds170 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};

   public static final int[] attrIds171 = {};

   public static final int[] attrIds172 = {2130968839, 2130969385, 2130969386, 2130969387, 2130969388};

   /**
    * These three values fill the only holes in attrIds131's range, so the two arrays together
    * cover 2130969400 to 2130969448 with no overlap.
    */
   public static final int[] attrIds173 = {2130969413, 2130969420, 2130969444};

   public static final int[] attrIds174 = {16842752, 16842970, 2130969321, 2130969324, 2130969615};

   public static final int[] attrIds175 = {16842964, 2130968657, 2130968658};

   public static final int[] attrIds176 = {16842948};

   public static final int[] attrIds177 = {16842960, 16842994, 16842995};

   /**
    * attrIds178, attrIds179 and attrIds180 split the twelve ids from 2130968821 to 2130968832
    * between them with no overlap. For example, 2130968825 and 2130968830 appear only in
    * attrIds180.
    */
   public static final int[] attrIds178 = {
         2130968821,
         2130968823,
         2130968824,
         2130968828,
         2130968829,
         2130968831};

   public static final int[] attrIds179 = {2130968822, 2130968826, 2130968827, 2130968832};

   public static final int[] attrIds180 = {2130968825, 2130968830};

   /**
    * Six consecutive ids, 2130969693 to 2130969698, so index 5 holds 2130969693 + 5 = 2130969698.
    */
   public static final int[] attrIds181 = {2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698};

}
