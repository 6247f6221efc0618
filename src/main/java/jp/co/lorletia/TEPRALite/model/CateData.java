/*
 * Emoji and portrait category ids with the asset folders of the emoji categories.
 */
package jp.co.lorletia.TEPRALite.model;

public class CateData {

    /**
     * Emoji categories in tab order. [15] is the illustration category, [16] "NEW" and [17] "demo"
     * are DEV tabs.
     */
    public static final int[] EMOJI_CATEGORY = {
            151001, 151002, 151003, 151004, 151005, 151006, 151007, 151008, 151009,
            151010, 151011, 151012, 151013, 151014, 151015, 151016, 151017, 151018};

    /**
     * Asset folder of each entry of EMOJI_CATEGORY; an emoji's path is the folder plus its image
     * name.
     */
    public static final String[] EMOJI_CATEGORY_LINK = {
            "emoji/plans/", "emoji/season/", "emoji/life/", "emoji/clothes/", "emoji/school/",
            "emoji/animal/", "emoji/insect/", "emoji/plant/", "emoji/feeling/", "emoji/transport/",
            "emoji/food/", "emoji/goods/", "emoji/work/", "emoji/eto/", "emoji/disp/",
            "emoji/illustration/", "emoji/new/", "emoji/demo/"};

    /**
     * Portrait part categories in tab order: contour, hair, back hair, eye, eyelash, eyebrow, nose,
     * mouth, ear, beard, glasses, decoration, mole.
     */
    public static final int[] TAB_ORDER = {
            150001, 150002, 150003, 150004, 150005, 150006, 150007,
            150008, 150009, 150010, 150011, 150012, 150013};

    /**
     * Index of the emoji category whose folder the asset path lies in, -1 for none. For example,
     * "emoji/food/e1.png" gives 10.
     */
    public static int getIndexEmojiCate(String path) {
        for (int i = 0; i < EMOJI_CATEGORY_LINK.length; i++) {
            if (path != null && path.startsWith(EMOJI_CATEGORY_LINK[i])) {
                return i;
            }
        }
        return -1;
    }
}
