/*
 * Shared constants for the program: project labels, platform codes with display names, build
 * flags, debug defaults, page geometry and orientation codes, keyboard modifier masks, size-preset
 * codes, a standard font and a palette of named colors. A class gets them by implementing the
 * interface. Every field is implicitly public static final, and the compiler copies primitive and
 * String constants into each class that uses them, so changing a value means recompiling those
 * classes too.
 */
import java.awt.Color;
import java.awt.Font;

public interface QRGconstants {

    public static final String      PROJECT                 = "QRG";
    public static final double      VERSION                 = 1.0;
    public static final int         COPYRIGHT               = 2002;
    public static final String      COPYRIGHTATTRIBUTION    = "Example Institute, A. N. Author";

    /**
     * These codes are indices into PLATFORM_NAMES, so the two must stay in the same order; for
     * example MACINTOSH, 3, maps to "Macintosh".
     */
    public static final int         PLATFORM_UNKNOWN        = 0;
    public static final int         WINDOWS                 = 1;
    public static final int         UNIX                    = 2;
    public static final int         MACINTOSH               = 3;
    public static final String[]    PLATFORM_NAMES          = {
                                                                "Unknown",
                                                                "Windows",
                                                                "Unix",
                                                                "Macintosh"
                                                            };

    /**
     * Compile-time flags. Code that branches on them is fixed when it is compiled and does not
     * change at run time.
     */
    public static final boolean     TESTRUN                 = true;

    public static final boolean     SUPERUSER               = false;
    public static final boolean     DEVELOPER               = false;

    /**
     * Defaults for debug output: a file name, a numeric limit and a flag that is off by default.
     */
    public static final String      DEFAULT_DEBUG_FILE      = "debug.txt";
    public static final int         DEFAULT_DEBUG_LIMIT     = 25000;
    public static final boolean     DEFAULT_DEBUG_FLAG      = false;

    /**
     * Orientation codes 16 and 17, kept apart from the platform codes 0 to 3.
     */
    public static final int         LANDSCAPE               = 0x10;
    public static final int         PORTRAIT                = 0x11;
    /**
     * Size of one printed tile in pixels. The preview divides the model pane by these with
     * rounding up, so a 1000-pixel-wide pane needs 2 columns.
     */
    public static final int         PAGE_HEIGHT             = 468;
    public static final int         PAGE_WIDTH              = 648;

    /**
     * Bit values that can be ORed together; they match AWT's InputEvent SHIFT_MASK, CTRL_MASK,
     * META_MASK and ALT_MASK. The dialogs compare event modifiers to them with equality, so only a
     * single modifier matches.
     */
    public static final int         VKM_NONE                = 0;
    public static final int         VKM_SHIFT               = 1;
    public static final int         VKM_CONTROL             = 2;
    public static final int         VKM_COMMAND             = 4;
    /**
     * Aliases: META is the same bit as COMMAND and ALT the same bit as OPTION, so the Macintosh
     * names and the other names test one value.
     */
    public static final int         VKM_META                = 4;
    public static final int         VKM_OPTION              = 8;
    public static final int         VKM_ALT                 = 8;

    /**
     * Consecutive codes 0 to 5, each named by two numbers.
     */
    public static final int         SIXbyFOUR               = 0;
    public static final int         EIGHTbySIX              = 1;
    public static final int         TENbySEVEN              = 2;
    public static final int         ELEVENbyEIGHT           = 3;
    public static final int         TWELVEbyTEN             = 4;
    public static final int         SIXTEENbyTWELVE         = 5;

    /**
    *   QRGUI standards
    **/

    public static final Font        SERIF_PLAIN_10          = new Font("Serif", Font.PLAIN, 10);

    /**
    *   Colors ...
    *
    *   - primary
    *       GREEN
    *       RED
    *       BLUE
    *
    *   - secondary
    *       ORANGE
    *       YELLOW
    *       CYAN
    *       PINK
    *
    *   - Grayscale
    *       BLACK
    *       DARKGRAY
    *       GRAY
    *       LIGHTGRAY
    *       WHITE
    **/

    public static final Color       RED                     = Color.red;
    /**
     * Color and Font objects are immutable, so each instance here can be shared by every user.
     */
    public static final Color       DARKRED                 = new Color(153, 0, 0);
    public static final Color       GREEN                   = Color.green;
    public static final Color       GRASSGREEN              = new Color(153, 255, 153);
    public static final Color       DARKGRASSGREEN          = new Color(51, 205, 51);
    /**
     * Same RGB as GREEN (Color.green), just as ROYALBLUE matches BLUE and DARKYELLOW matches
     * YELLOW.
     */
    public static final Color       BRIGHTGREEN             = new Color(0, 255, 0);
    public static final Color       MEDIUMGREEN             = new Color(0, 204, 0);
    public static final Color       DARKGREEN               = new Color(0, 102, 0);
    public static final Color       BLUE                    = Color.blue;
    public static final Color       SKYBLUE                 = new Color(204, 255, 255);
    public static final Color       DARKSKYBLUE             = new Color(0, 204, 255);
    public static final Color       LIGHTBLUE               = new Color(51, 204, 255);
    public static final Color       ROYALBLUE               = new Color(0, 0, 255);
    public static final Color       PURPLE                  = new Color(153, 0, 204);
    public static final Color       LIGHTYELLOW             = new Color(255, 255, 204);
    public static final Color       YELLOW                  = Color.yellow;
    public static final Color       DARKYELLOW              = new Color(255, 255, 0);
    public static final Color       LIGHTPINK               = new Color(255, 204, 204);
    public static final Color       PINK                    = Color.pink;
    public static final Color       DARKPINK                = new Color(255, 153, 153);
    public static final Color       ORANGE                  = Color.orange;
    public static final Color       MAGENTA                 = Color.magenta;

    public static final Color       CYAN                    = Color.cyan;
    public static final Color       LAVENDER                = new Color(255, 204, 255);
    public static final Color       DARKLAVENDER            = new Color(255, 102, 255);
    public static final Color       PLUM                    = new Color(204, 153, 204);
    public static final Color       DARKPLUM                = new Color(204, 102, 153);
    public static final Color       YUCKYPUCE               = new Color(204, 155, 102);
    public static final Color       DARKYUCKYPUCE           = new Color(153, 204, 51);
    public static final Color       LIGHTGRAY               = Color.lightGray;
    public static final Color       GRAY                    = Color.gray;
    public static final Color       DARKGRAY                = Color.darkGray;

    /**
     * The spelling changes the shade: LIGHTGRAY, GRAY and DARKGRAY are 192, 128 and 64 per
     * channel, while LIGHTGREY, GREY and DARKGREY are 221, 200 and 170.
     */
    public static final Color       LIGHTGREY               = new Color(221, 221, 221);
    public static final Color       GREY                    = new Color(200, 200, 200);
    public static final Color       DARKGREY                = new Color(170, 170, 170);
    public static final Color       GOLD                    = new Color(255, 204, 102);
    public static final Color       DARKGOLD                = new Color(255, 153, 0);
    public static final Color       NUTBROWN                = new Color(153, 102, 0);
    public static final Color       LIGHTBROWN              = new Color(204, 153, 0);
    public static final Color       REDBROWN                = new Color(153, 51, 51);
    public static final Color       REDORANGE               = new Color(255, 102, 51);
    public static final Color       GREENBROWN              = new Color(153, 153, 51);
    /**
     * The dialogs use these for page backgrounds, header text and corner marks.
     */
    public static final Color       WHITE                   = Color.white;
    public static final Color       BLACK                   = Color.black;
    public static final Color       SLATEGREY               = new Color(47, 79, 79);

}
