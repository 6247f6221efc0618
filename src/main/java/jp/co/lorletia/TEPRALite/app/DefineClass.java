/*
 * App-wide constants and shared state: flags, screen and tape geometry, text sizes, the font list,
 * the printer's BLE names and UUIDs, the backup/share folders, the template folders and the
 * portrait part tables. Fields without a value here are set at run time by MainActivity.
 */
package jp.co.lorletia.TEPRALite.app;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.model.CateThumbnail;
import jp.co.lorletia.TEPRALite.model.FontData;

public class DefineClass {

    /*============================== Flags and state ==============================*/

    /**
     * Developer mode, read from the "dev" preference in initDefine.
     */
    public static boolean DEV;

    /**
     * Snap guides while moving a shape, from the "SnapSwitch" preference.
     */
    public static boolean ALLOW_SNAP;

    public static boolean NEED_RESTART;

    /**
     * Which screen opened the file manager or templates: 1 menu, 2 template, 3 saved files.
     */
    public static int WHERE_FROM_FRAGMENT;

    /**
     * Printer firmware version text, "FW: a.b.c" once the printer has answered, "x" after a
     * disconnect.
     */
    public static String FW_VER;

    /**
     * DEV log buffer, written out by CustomTool.saveStringBuilderLog.
     */
    public static StringBuilder LOGS = new StringBuilder();

    /**
     * Bitmap scale-down divisor from the device memory (getMemorySizeHumanized): 1 keeps the size,
     * larger values shrink more.
     */
    public static float CACHE_FACTOR = 1f;

    /*============================== Screen ==============================*/

    public static final int SCREEN_WIDTH = CustomTool.getWidthOfScreen();
    public static final int SCREEN_HEIGHT = CustomTool.getHeightOfScreen();
    public static final int titleBarHeight = (int) CustomTool.convertDpToPx(24);
    public static final int TEXT_INPUT_HEIGHT = (int) CustomTool.convertDpToPx(56);
    public static final float ONE_DP_TO_PX = CustomTool.convertDpToPx(1);

    /*============================== Tape geometry ==============================*/

    /**
     * Height of the white tape in px, measured in initOnLoadedListener. Share files store shape
     * geometry in units of this height.
     */
    public static int WHITE_HEIGHT_PX;

    public static final float ONE_MM_TO_PX = CustomTool.convertMmToDpToPx(1);

    /**
     * Tape length limits: the shortest tape is MIN_LENGHT_MM + 20 mm (the default length), the
     * longest 400 mm.
     */
    public static final int MIN_LENGHT_MM = 10;
    public static final int MIN_TAPE_LENGHT_PX = (int) CustomTool.convertMmToDpToPx(MIN_LENGHT_MM + 20);

    /**
     * Width of each of the head and tail pieces on both ends of the white tape.
     */
    public static final int HEAD_SPACE_PX = (int) CustomTool.convertMmToDpToPx(5);
    public static final int HEAD_AND_TAIL_TOTAL_PX = HEAD_SPACE_PX * 2;
    public static final int MAX_PX = (int) CustomTool.convertMmToDpToPx(400) + HEAD_AND_TAIL_TOTAL_PX;

    /**
     * Gap between the tape's left edge and the first object.
     */
    public static final int SPACE_FROM_LEFT_LABEL = (int) CustomTool.convertMmToDpToPx(2);

    /**
     * A tape narrower than this is printed centred on this width.
     */
    public static final float MIN_TAPE_PRINT = MIN_TAPE_LENGHT_PX;

    /*============================== Text ==============================*/

    /**
     * Default text sizes for 1, 2 and 3 lines, set in initDefine.
     */
    public static float DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1;
    public static float DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2;
    public static float DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3;

    public static final int SP_TO_PX_22 = (int) CustomTool.convertSpToPx(22);

    /**
     * Resize limits of a text shape: 7 pt to 36 pt as the text panel shows them.
     */
    public static final float MIN_TEXT_SIZE_PX = CustomTool.convertSpToPx(21);
    public static final float MAX_TEXT_SIZE_PX = CustomTool.convertSpToPx(110);

    /**
     * Characters drawn turned by 90 degrees in vertical text.
     */
    public static final String[] VERTICAL_SPECIAL_ARR = {"‥", "…", "−", "＝", "～", "〜", "ー", "・", "←", "→"};

    /*============================== Fonts ==============================*/

    /**
     * Bundled fonts first, then the system fonts. TextInfo.fontName is an index into this list.
     */
    public static ArrayList<FontData> FONT_DATA_ARR = new ArrayList<>();

    /**
     * Index into FONT_DATA_ARR of the font for new text, -1 for none.
     */
    public static int WORKING_FONT = -1;

    /*============================== Printer (BLE) ==============================*/

    /**
     * Device names the scan connects to.
     */
    public static final String[] TEPRA_NAMES = {"LR-P10"};

    public static final UUID UUID_FFF0_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FFF1_CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FFF2_CHARACTERISTIC = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Head of every print data packet, followed by 16 data bytes.
     */
    public static final byte[] TRANSFER_DATA_CMD = {(byte) 0xF0, (byte) 0x5C};

    /*============================== Folders ==============================*/

    /**
     * Backup of the saved files and of the printed files, the outgoing share and the unpacked
     * incoming share. Each ends with a separator, and each is deleted and made again on use.
     */
    public static String ROOT_BACKUP_PATH = CustomTool.getDefaultContext().getExternalFilesDir(null) + "/backup/";
    public static String ROOT_BACKUP_PATH2 = CustomTool.getDefaultContext().getExternalFilesDir(null) + "/backup2/";
    public static String ROOT_SEND_PATH = CustomTool.getDefaultContext().getExternalFilesDir(null) + "/send/";
    public static String ROOT_RECEIVED_PATH = CustomTool.getDefaultContext().getExternalFilesDir(null) + "/received/";

    /*============================== Templates ==============================*/

    /**
     * Section names of template folders 1, 2 and 3, one per entry of section1/2/3.
     */
    public static final String[] folderName1 = {"Names", "Belongings"};
    public static final String[] folderName2 = {"Storage", "Kitchen"};
    public static final String[] folderName3 = {"Gifts", "Messages"};

    /**
     * Sections of template folders 1, 2 and 3 (TemplateNew.section) with their header images.
     */
    public static final List<CateThumbnail> section1 = Arrays.asList(
            new CateThumbnail(101, "templates/section/s101.jpeg"),
            new CateThumbnail(102, "templates/section/s102.jpeg"));
    public static final List<CateThumbnail> section2 = Arrays.asList(
            new CateThumbnail(201, "templates/section/s201.jpeg"),
            new CateThumbnail(202, "templates/section/s202.jpeg"));
    public static final List<CateThumbnail> section3 = Arrays.asList(
            new CateThumbnail(301, "templates/section/s301.jpeg"),
            new CateThumbnail(302, "templates/section/s302.jpeg"));

    /**
     * View index choices of the DEV save popup.
     */
    public static final String[] viewIndex = CustomTool.genRange("0", "99");

    /*============================== Portrait ==============================*/

    /**
     * Part sizes as {width, height} fractions of the portrait background: eye, eyelash, eyebrow,
     * ear for the pairs; nose, mouth for the single parts.
     */
    public static final float[][] PORTRAIT_SIZE_TWO_PART = {
            {0.16f, 0.10f},
            {0.18f, 0.08f},
            {0.18f, 0.06f},
            {0.12f, 0.20f}};
    public static final float[][] PORTRAIT_SIZE_ONE_PART = {
            {0.12f, 0.12f},
            {0.24f, 0.10f}};

    /**
     * Part centres as fractions of the background: {x1, y1, x2, y2} for the pairs (same order as
     * above), {x, y} for nose and mouth.
     */
    public static final float[][] PORTRAIT_COORDINATE_TWO_PARTS = {
            {0.38f, 0.46f, 0.62f, 0.46f},
            {0.38f, 0.42f, 0.62f, 0.42f},
            {0.38f, 0.36f, 0.62f, 0.36f},
            {0.20f, 0.50f, 0.80f, 0.50f}};
    public static final float[][] PORTRAIT_COORDINATE_ONE_PART = {
            {0.50f, 0.57f},
            {0.50f, 0.69f}};

    /*============================== Helpers ==============================*/

    /**
     * Shrinks a bitmap by CACHE_FACTOR in both directions, at least to 1 x 1 px.
     */
    public static Bitmap scaleDownBmp(Bitmap bmp) {
        int width = Math.max(1, (int) (bmp.getWidth() / CACHE_FACTOR));
        int height = Math.max(1, (int) (bmp.getHeight() / CACHE_FACTOR));
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }
}
