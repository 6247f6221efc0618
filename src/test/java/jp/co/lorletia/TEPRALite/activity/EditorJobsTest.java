/*
 * Robolectric tests for the editor. @Before opens MainActivity on a new label, and each test
 * drives one editor job through real clicks, typed text and touch events dispatched to the
 * window's decor view. The tests then check the shapes on the tape view and the fragments the
 * buttons open. The helpers share the fields c, a and tape. Every click, touch or drag is followed
 * by run(), so the main looper and the app's background work move on before the asserts read
 * state. Fragments are found by their tags, and lists are driven by scrolling a RecyclerView to a
 * row and clicking a card in its view holder.
 */
package jp.co.lorletia.TEPRALite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static jp.co.lorletia.TEPRALite.activity.AppDriver.run;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.io.File;
import java.util.List;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.realmModel.Part;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;
import jp.co.lorletia.TEPRALite.view.SelectArea;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder.ResizeableShapeClass;

/** Editor jobs run from MainActivity as a user runs them: clicks, typed text, touches on the tape. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    /**
     * The controller is kept so a test can recreate the activity; a then has to be reassigned to
     * the new instance.
     */
    ActivityController<MainActivity> c;
    MainActivity a;
    DrawTextViewBorder tape;

    /**
     * The default wait is 600 ms of looper time, enough for most panels to open.
     */
    void click(int id) { click(a.findViewById(id), 600); }

    /**
     * Asserting isShown first makes a click on a hidden view fail the test, instead of
     * performClick firing on a view a user could not reach.
     */
    void click(View v, long wait) { assertTrue(v.isShown()); v.performClick(); run(wait); }

    /**
     * The fragment must already be added under this tag with a created view; otherwise this throws
     * and the test fails at this point.
     */
    View frag(String tag, int id) { return a.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(id); }

    /** The root view of page i of a ViewPager. */
    View page(View pager, int i) {
        // requireView throws unless the fragment returned for index i already has its view, so the
        // page has to be on screen.
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) pager).getAdapter()).getItem(i);
        return f.requireView();
    }

    /** Taps the card of row pos in a list. */
    void tapRow(View list, int pos, int cardId) {
        RecyclerView rv = (RecyclerView) list;
        // Scrolling first makes the row bound; findViewHolderForAdapterPosition returns null for a
        // row with no view.
        rv.scrollToPosition(pos);
        run(100);
        click(rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(cardId), 300);
    }

    List<ResizeableShapeClass> shapes() { return tape.getAllShape(); }

    ResizeableShapeClass last() { return shapes().get(shapes().size() - 1); }

    void type(String text) {
        click(R.id.touchNewEditArea);
        ((EditText) a.findViewById(R.id.mainEditText)).setText(text);
        click(R.id.confirm_input);
    }

    /** One touch event at tape point (x, y), sent to the window as the screen sends it. */
    void touch(int action, float x, float y) {
        // Tape point to window point: window position of the wrapper + (tape coordinate +
        // tape.offset) × wrapper scale. With loc[0] = 100, x = 50, offset.x = 10 and scale 1.5,
        // that gives 100 + 60 × 1.5 = 190.
        View wrapper = a.findViewById(R.id.previewAreaWrapper);
        int[] loc = new int[2];
        wrapper.getLocationInWindow(loc);
        touchAt(action, loc[0] + (x + tape.offset.x) * wrapper.getScaleX(), loc[1] + (y + tape.offset.y) * wrapper.getScaleY());
    }

    void touchAt(int action, float wx, float wy) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, with meta state 0. recycle() hands the event back to
        // the pool once dispatch has returned.
        MotionEvent e = MotionEvent.obtain(now, now, action, wx, wy, 0);
        a.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A press at (x, y), moved by (dx, dy) in steps, released; then a pause longer than a double tap. */
    void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Four equal steps, so dx = 40 moves through 10, 20, 30 and 40 before the up event.
        for (int i = 1; i <= 4; i++) touch(MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        pause();
    }

    /** drag() on view v, at v's own coordinates. */
    void dragIn(View v, float x, float y, float dx, float dy) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        // Unlike touch(), these points are offsets inside v, with no tape offset or wrapper scale
        // applied.
        touchAt(MotionEvent.ACTION_DOWN, loc[0] + x, loc[1] + y);
        for (int i = 1; i <= 4; i++) touchAt(MotionEvent.ACTION_MOVE, loc[0] + x + dx * i / 4, loc[1] + y + dy * i / 4);
        touchAt(MotionEvent.ACTION_UP, loc[0] + x + dx, loc[1] + y + dy);
        pause();
    }

    void pause() {
        // Thread.sleep passes real time, which idleFor on the looper does not. run(300) then lets
        // any messages posted meanwhile be handled.
        try { Thread.sleep(250); } catch (InterruptedException ignored) { }
        run(300);
    }

    /**
     * The centre of a shape: a corner at x 100 with width 80 gives 140.
     */
    float cx(ResizeableShapeClass s) { return s.cornerPoint0.x + s.size.getWidth() / 2; }

    float cy(ResizeableShapeClass s) { return s.cornerPoint0.y + s.size.getHeight() / 2; }

    /** A tap on the tape away from every part. */
    void tapEmpty() {
        int[] loc = new int[2];
        a.findViewById(R.id.frLimit).getLocationInWindow(loc);
        // A point 160 px right and 4 px down inside frLimit is used as a spot with no part; a down
        // and up with no move form a plain tap.
        touchAt(MotionEvent.ACTION_DOWN, loc[0] + 160, loc[1] + 4);
        touchAt(MotionEvent.ACTION_UP, loc[0] + 160, loc[1] + 4);
        pause();
    }

    String toast() { return ShadowToast.getTextOfLatestToast(); }

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume. run(3000) then waits out
        // the splash before the "new label" tap.
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        run(3000);
        click(R.id.textView11);
        tape = a.findViewById(R.id.subDrawView);
        // A hidden top screen shows the tap reached the editor; every test starts from here.
        assertEquals(View.GONE, a.findViewById(R.id.rootViewTopScreen).getVisibility());
    }

    // ---- job 3: text onto the tape ----

    @Test
    public void typeTextOntoTape() {
        type("AB");
        assertEquals(1, shapes().size());
        assertEquals(ObjTypeInAPP.TEXT, last().currentTypeInApp);
        assertEquals("AB", last().textInfo.text);
        assertEquals(1, last().linesInShape);
        // A newly typed text is left selected.
        assertTrue(last().isActive);
    }

    @Test
    public void textLinesSpacesAndTheEleventhText() {
        // Two line breaks give three lines in one shape.
        type("A\nBB\nC");
        assertEquals(3, last().linesInShape);
        tapEmpty();
        // Text made only of spaces becomes a SPACE part, not a TEXT part; three spaces are
        // expected to be 240 wide.
        type("   ");
        assertEquals(ObjTypeInAPP.SPACE, last().currentTypeInApp);
        assertEquals(240f, last().size.getWidth(), 0.5f);
        // One three-line text, one space part and nine texts T2 to T10 make 11 shapes, ten of them
        // texts.
        for (int i = 2; i <= 10; i++) { tapEmpty(); type("T" + i); }
        assertEquals(11, shapes().size());
        tapEmpty();
        // This would be the eleventh text. It is refused with the limit toast, and the count stays
        // at 11.
        type("eleventh");
        assertEquals(11, shapes().size());
        assertEquals(a.getString(R.string.limit_text), toast());
    }

    // ---- job 4: text decoration ----

    @Test
    public void decorateText() {
        type("Ab\ncd");
        ResizeableShapeClass s = last();
        click(R.id.edittext_btn);
        String tag = "TextDecorWrapperFragment";
        click(frag(tag, R.id.boldImg), 100);
        // Bold first, then italic, gives the combined BOLD_ITALIC style, so the two buttons add to
        // each other.
        assertEquals(Typeface.BOLD, s.textInfo.textStyle);
        click(frag(tag, R.id.italicImg), 100);
        assertEquals(Typeface.BOLD_ITALIC, s.textInfo.textStyle);
        click(frag(tag, R.id.underlineImg), 100);
        assertTrue(s.textInfo.underline);
        TextView size = (TextView) frag(tag, R.id.textSizeLbl);
        String before = size.getText().toString();
        click(frag(tag, R.id.plusImg), 100);
        // One plus and one minus must return the label to its starting size.
        assertNotEquals(before, size.getText().toString());
        click(frag(tag, R.id.minusImg), 100);
        assertEquals(before, size.getText().toString());
        click(frag(tag, R.id.blackBtn), 100);
        assertTrue(s.isWhiteTextColor);
        click(frag(tag, R.id.whiteBtn), 100);
        assertFalse(s.isWhiteTextColor);
        click(frag(tag, R.id.rightAlign), 100);
        // Right alignment is stored as 2; centre is stored as 1, as a later test checks.
        assertEquals(2, s.textInfo.align);
        click(frag(tag, R.id.fontBlock), 300);
        // Row 1 of the font list sets fontName to index 1, and the decoration panel shows that
        // entry's aliasName.
        tapRow(frag("FontsFragment", R.id.fontRecyclerViewId), 1, R.id.font_card_view);
        run(300);
        assertEquals(1, s.textInfo.fontName);
        assertEquals(DefineClass.FONT_DATA_ARR.get(1).aliasName, ((TextView) frag(tag, R.id.fontName)).getText().toString());
        a.onBackPressed();
        run(600);
        tapEmpty();
        type("e");
        assertNotSame(s, last());
        // A text typed after the font change is a new shape and inherits font index 1.
        assertEquals(1, last().textInfo.fontName);
        DefineClass.WORKING_FONT = -1; // a static of the app outlives this test's activity
    }

    /** The size steps stop at 36 pt going up and at 7 pt going down. */
    @Test
    public void textSizeStaysWithin7And36() {
        type("Ab");
        click(R.id.edittext_btn);
        String tag = "TextDecorWrapperFragment";
        TextView size = (TextView) frag(tag, R.id.textSizeLbl);
        // A wait of 0 makes run() loop zero times, so the 40 clicks go back to back, more than the
        // steps from the start size up to the cap.
        for (int i = 0; i < 40; i++) click(frag(tag, R.id.plusImg), 0);
        assertEquals("36pt", size.getText().toString());
        for (int i = 0; i < 60; i++) click(frag(tag, R.id.minusImg), 0);
        assertEquals("7pt", size.getText().toString());
    }

    // ---- job 5: writing direction ----

    @Test
    public void turnTextVerticalAndBack() {
        type("AB");
        ResizeableShapeClass s = last();
        // The width is kept so the later assert can allow a quarter either way: w = 200 accepts
        // 150 to 250.
        float w = s.size.getWidth();
        click(R.id.verBtn);
        assertTrue(s.textInfo.rotate);
        assertNotNull(s.bitmapVer);
        click(R.id.horizolBtn);
        assertFalse(s.textInfo.rotate);
        assertEquals(w, s.size.getWidth(), w / 4);
    }

    /** Vertical text drawn with a space before a "…", and centred with an empty second line. */
    @Test
    public void verticalTextWithLeadingSpaceOrEmptyLine() {
        // A leading space before the ellipsis character must still draw a vertical bitmap.
        type(" …");
        click(R.id.verBtn);
        assertTrue(last().textInfo.rotate);
        assertNotNull(last().bitmapVer);
        tapEmpty();
        // The trailing line break leaves an empty second line, and centring must still redraw the
        // vertical bitmap.
        type("AB\n");
        click(R.id.verBtn);
        click(R.id.edittext_btn);
        click(frag("TextDecorWrapperFragment", R.id.centerAlign), 100);
        assertEquals(1, last().textInfo.align);
        assertNotNull(last().bitmapVer);
    }

    // ---- jobs 6 and 7: emoji, illustrations and frames ----

    RecyclerView emojiList(int tab) {
        View wrapper = a.getSupportFragmentManager().findFragmentByTag("emojiWrapperFragment").requireView();
        TabLayout tabs = wrapper.findViewById(R.id.emojiTablayout);
        // A tab is clicked before its page is read, so the page for that index has a view for
        // page() to return.
        click(tabs.getTabAt(tab).view, 500);
        return page(wrapper.findViewById(R.id.emojiViewpager), tab).findViewById(R.id.emojiRecyclerViewId);
    }

    @Test
    public void pickEmojiAndIllustration() {
        click(R.id.emoji_id);
        tapRow(emojiList(0), 0, R.id.card_view);
        assertEquals(ObjTypeInAPP.EMOJI, last().currentTypeInApp);
        assertTrue(last().insertImgLink.startsWith("emoji/plans/"));
        // Tab 15 holds the illustrations: two columns, ILLUSTRATION parts and links under
        // emoji/illustration/.
        RecyclerView illus = emojiList(15);
        assertEquals(2, ((GridLayoutManager) illus.getLayoutManager()).getSpanCount());
        tapRow(illus, 0, R.id.card_view);
        assertEquals(2, shapes().size());
        assertEquals(ObjTypeInAPP.ILLUSTRATION, last().currentTypeInApp);
        assertTrue(last().insertImgLink.startsWith("emoji/illustration/"));
    }

    /** Ten emoji fit; the eleventh is refused with its message. An illustration will not turn vertical. */
    @Test
    public void emojiLimitAndIllustrationStaysHorizontal() {
        click(R.id.emoji_id);
        RecyclerView list = emojiList(0);
        // Nine emoji plus one illustration make ten parts. The next emoji is refused, so emoji and
        // illustrations share one limit.
        for (int i = 0; i < 9; i++) tapRow(list, 0, R.id.card_view);
        tapRow(emojiList(15), 0, R.id.card_view);
        ResizeableShapeClass illus = last();
        tapRow(emojiList(0), 0, R.id.card_view);
        assertEquals(10, shapes().size());
        assertEquals(a.getString(R.string.limit_obj_emoji), toast());
        a.onBackPressed();
        run(600);
        // After the panel closes, the illustration is still the active part, because the refused
        // emoji added nothing.
        assertSame(illus, tape.getActiveShape());
        click(R.id.verBtn);
        // The vertical button leaves an illustration unrotated and shows its own message.
        assertFalse(illus.isImageRotate);
        assertEquals(a.getString(R.string.no_rotate_illus), toast());
        // A zero-length drag on the top-left corner of the active part deletes it; the copy test
        // relies on the same thing. That leaves nine parts.
        drag(illus.cornerPoint0.x, illus.cornerPoint0.y, 0, 0);
        click(R.id.emoji_id);
        tapRow(emojiList(0), 0, R.id.card_view);
        // With one part deleted, a new emoji fits again and brings the count back to ten.
        assertEquals(10, shapes().size());
        assertEquals(ObjTypeInAPP.EMOJI, last().currentTypeInApp);
    }

    /** Dragging the bottom-right or the bottom-left ball of an illustration keeps it three times as wide as high. */
    @Test
    public void illustrationResizeKeeps3To1() {
        click(R.id.emoji_id);
        tapRow(emojiList(15), 0, R.id.card_view);
        a.onBackPressed();
        run(600);
        ResizeableShapeClass s = last();
        float w = s.size.getWidth();
        // The drag is mostly downward (40 across, 100 down), yet the width still grows and width ÷
        // height stays 3.
        drag(s.cornerPoint0.x + w, s.cornerPoint0.y + s.size.getHeight(), 40, 100);
        assertTrue(s.size.getWidth() > w);
        assertEquals(3f, s.size.getWidth() / s.size.getHeight(), 0.01f);
        w = s.size.getWidth();
        // The bottom-left ball is dragged leftward, which must also enlarge the part at the same
        // 3-to-1 ratio.
        drag(s.cornerPoint0.x, s.cornerPoint0.y + s.size.getHeight(), -40, 100);
        assertTrue(s.size.getWidth() > w);
        assertEquals(3f, s.size.getWidth() / s.size.getHeight(), 0.01f);
    }

    @Test
    public void setAndRemoveFrame() {
        type("AB");
        click(R.id.frame_id);
        View list = frag("FrameWrapperFragment", R.id.frameRecyclerViewId);
        // Row 1 is a frame with border/ images; row 0 removes it, setting frameType back to 0 and
        // leftURL to empty.
        tapRow(list, 1, R.id.card_view);
        run(300);
        assertTrue(tape.frameType > 0);
        assertTrue(tape.leftURL.startsWith("border/"));
        tapRow(list, 0, R.id.card_view);
        assertEquals(0, tape.frameType);
        assertEquals("", tape.leftURL);
    }

    @Test
    public void frameRefusedInFixedLengthMode() {
        // The menu leads to the print settings, where fixed-length mode is switched on before any
        // frame is tried.
        click(R.id.menu_btn);
        click(frag("MenuFragmentStr", R.id.settingRelative), 600);
        click(frag("PrintSettingFragment", R.id.fixedMode), 300);
        click(R.id.menu_btn);
        click(R.id.frame_id);
        tapRow(frag("FrameWrapperFragment", R.id.frameRecyclerViewId), 1, R.id.card_view);
        run(300);
        assertEquals(0, tape.frameType);
        // The refusal is an alert dialog, not a toast, and no frame is set.
        assertEquals(a.getString(R.string.can_not_set_frame), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // ---- job 8: picture from the gallery ----

    @Test
    public void pictureFromGalleryIsCroppedThresholdedInserted() throws Exception {
        // A 200 × 200 source: left half dark grey (40, 40, 40), right half white, so thresholding
        // has both to work on.
        Bitmap src = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.WHITE);
        for (int x = 0; x < 100; x++) for (int y = 0; y < 200; y++) src.setPixel(x, y, Color.rgb(40, 40, 40));
        // the gallery holds the image
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
        // The image is written to the MediaStore through its content Uri, which gives the picker
        // result a provider row to read.
        Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (java.io.OutputStream out = a.getContentResolver().openOutputStream(uri)) { src.compress(Bitmap.CompressFormat.PNG, 100, out); }

        click(R.id.choose_img);
        click(a.findViewById(R.id.libTab), 300);
        // The gallery intent the app started is answered by hand with the image Uri, as the system
        // picker would return it.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // 1500 ms allows for the image to be decoded and shown in the picture panel.
        run(1500);
        SeekBar slider = (SeekBar) frag("PictureFragment", R.id.seekBar);
        slider.setProgress(60);
        run(300);
        Bitmap preview = ((android.graphics.drawable.BitmapDrawable) ((ImageView) frag("PictureFragment", R.id.smallImg)).getDrawable()).getBitmap();
        int black = 0, white = 0;
        for (int x = 0; x < preview.getWidth(); x++)
            for (int y = 0; y < preview.getHeight(); y++) {
                // Masking off alpha compares only RGB, so 0 is black and 0xFFFFFF is white.
                int c = preview.getPixel(x, y) & 0xFFFFFF;
                if (c == 0) black++; else if (c == 0xFFFFFF) white++;
            }
        // At slider 60, every preview pixel is pure black or pure white, and both occur.
        assertEquals(preview.getWidth() * preview.getHeight(), black + white);
        assertTrue(black > 0 && white > 0);
        slider.setProgress(20);
        run(300);
        Bitmap lighter = ((android.graphics.drawable.BitmapDrawable) ((ImageView) frag("PictureFragment", R.id.smallImg)).getDrawable()).getBitmap();
        int blackAt20 = 0;
        for (int x = 0; x < lighter.getWidth(); x++) for (int y = 0; y < lighter.getHeight(); y++) if ((lighter.getPixel(x, y) & 0xFFFFFF) == 0) blackAt20++;
        // Lowering the slider to 20 must give fewer black pixels than at 60.
        assertTrue(blackAt20 < black);
        SelectArea.SelectAreaShape crop = ((SelectArea) frag("PictureFragment", R.id.wowView)).getRealtimeShape();
        // The crop box starts exactly the size of the preview bitmap.
        assertEquals((int) crop.getSize().getWidth(), preview.getWidth());
        assertEquals((int) crop.getSize().getHeight(), preview.getHeight());
        // a handle dragged and let go, then a drag from away from the box and its handles: only the
        // first one resizes the box
        SelectArea box = (SelectArea) frag("PictureFragment", R.id.wowView);
        float w = crop.getSize().getWidth();
        // Dragging the bottom-right handle by (20, 20) widens the box by 20, within 1 px.
        dragIn(box, crop.getCornerPoint0().x + w, crop.getCornerPoint0().y + crop.getSize().getHeight(), 20, 20);
        assertEquals(w + 20, box.getRealtimeShape().getSize().getWidth(), 1);
        // A drag starting at (2, 2) in the box view, away from the box and its handles, leaves the
        // width unchanged.
        dragIn(box, 2, 2, 20, 20);
        assertEquals(w + 20, box.getRealtimeShape().getSize().getWidth(), 1);
        click(frag("PictureFragment", R.id.insertBtn), 300);
        // A gallery picture goes onto the tape as a PICTURE_CAMERA part.
        assertEquals(ObjTypeInAPP.PICTURE_CAMERA, last().currentTypeInApp);
    }

    /** A picked picture that no provider answers for (a file Uri gives no cursor) is read from its Uri. */
    @Test
    public void pictureFromAUriWithoutACursor() throws Exception {
        File file = new File(a.getCacheDir(), "shared.png");
        Bitmap src = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) { src.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // A file Uri gets no cursor from any provider, so this covers the path that reads the
        // image straight from the Uri.
        Uri uri = Uri.fromFile(file);
        click(R.id.choose_img);
        click(a.findViewById(R.id.libTab), 300);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        run(1500);
        assertNotNull(((ImageView) frag("PictureFragment", R.id.smallImg)).getDrawable());
    }

    // ---- job 9: portrait maker ----

    @Test
    public void makePortrait() {
        // Camera and storage permissions, plus mounted external storage, let the portrait panel
        // open and save without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.portrait_id);
        run(500);
        String tag = "PortraitWrapperFrag";
        View pager = frag(tag, R.id.partsViewpager);
        // Row 1 on the page for tab 0, then row 1 on tab 1, whose part draws into hair_part.
        tapRow(page(pager, 0).findViewById(R.id.partsRecyclerViewId), 1, R.id.part_card_view);
        TabLayout tabs = (TabLayout) frag(tag, R.id.partsTablayout);
        click(tabs.getTabAt(1).view, 500);
        tapRow(page(pager, 1).findViewById(R.id.partsRecyclerViewId), 1, R.id.part_card_view);
        ImageView hair = (ImageView) frag(tag, R.id.hair_part);
        assertTrue(opaque(hair) > 0);
        float y = hair.getY();
        View up = frag(tag, R.id.upButton);
        assertTrue(up.isEnabled());
        click(up, 100);
        // One tap on up moves the part exactly 1 px higher.
        assertEquals(y - 1, hair.getY(), 0.01f);
        float scale = hair.getScaleX();
        click(frag(tag, R.id.biggerButton), 100);
        assertTrue(hair.getScaleX() > scale);
        // Going back one step undoes the scale change, restoring the earlier scale.
        click(frag(tag, R.id.back1StepBtn), 100);
        assertEquals(scale, hair.getScaleX(), 0.001f);

        click(frag(tag, R.id.savePortraitBtn), 300);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
        // Confirming the save dialog writes exactly one non-empty PNG to DCIM/exampleportrait.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/exampleportrait").listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].getName().endsWith(".png") && saved[0].length() > 0);

        click(frag(tag, R.id.insertPotraitBtn), 300);
        assertEquals(ObjTypeInAPP.PORTRAIT, last().currentTypeInApp);

        click(R.id.portrait_id);
        // Clearing asks for confirmation; after the positive button, hair_part has no opaque
        // pixel.
        click(frag(tag, R.id.clearBtn), 300);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
        assertEquals(0, opaque(hair));
    }

    /** A part with no right image, after parts with one, in a two-image category draws no right image. */
    @Test
    public void portraitPartWithoutARightImage() {
        Part part = new Part();
        part.setId(49);
        part.setCategoryLink(150004);
        part.setViewIndex(3);
        part.setLeftImageLink(2011);
        // The Part is written to the default Realm before the portrait panel opens; it has only a
        // left image link.
        try (Realm r = Realm.getDefaultInstance()) { r.executeTransaction(t -> t.insert(part)); }
        click(R.id.portrait_id);
        String tag = "PortraitWrapperFrag";
        click(((TabLayout) frag(tag, R.id.partsTablayout)).getTabAt(3).view, 500);
        // Row 3 on the page for tab 3 is tapped, after the rows before it.
        tapRow(page(frag(tag, R.id.partsViewpager), 3).findViewById(R.id.partsRecyclerViewId), 3, R.id.part_card_view);
        assertTrue(opaque((ImageView) frag(tag, R.id.eye1)) > 0);
        // eye1 gets the left image, while eye2's drawable is left with a null bitmap, not a
        // leftover from an earlier part.
        assertNull(((BitmapDrawable) ((ImageView) frag(tag, R.id.eye2)).getDrawable()).getBitmap());
    }

    /**
     * After the system recreates the screen (a restored process), the emoji and portrait pages keep
     * their category, and the picture and portrait buttons show and hide the panels it kept.
     */
    @Test
    public void panelsComeBackWhenTheScreenIsRecreated() {
        // Granted as in the files and print tests: a request the recreated screen left open would hold later checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        click(R.id.emoji_id);
        // Row counts taken before recreation are compared with the counts after it, to show each
        // page kept its category.
        int emoji = items("emojiWrapperFragment", R.id.emojiViewpager, 0, R.id.emojiRecyclerViewId);
        a.onBackPressed();
        run(600);
        click(R.id.choose_img);
        click(frag("PictureFragment", R.id.close_fragment_btn), 300);
        click(R.id.portrait_id);
        int hair = items("PortraitWrapperFrag", R.id.partsViewpager, 1, R.id.partsRecyclerViewId);
        click(frag("PortraitWrapperFrag", R.id.close_fragment_btn), 300);
        // recreate() returns a new activity, so a must point to it. run(3000) lets the restored
        // fragments settle.
        a = c.recreate().get();
        run(3000);
        assertEquals(emoji, items("emojiWrapperFragment", R.id.emojiViewpager, 0, R.id.emojiRecyclerViewId));
        assertEquals(hair, items("PortraitWrapperFrag", R.id.partsViewpager, 1, R.id.partsRecyclerViewId));
        // Each button must show its kept panel, and that panel's close button must hide it again.
        for (String tag : new String[]{"PictureFragment", "PortraitWrapperFrag"}) {
            click(tag.startsWith("Picture") ? R.id.choose_img : R.id.portrait_id);
            assertTrue(tag, a.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
            click(frag(tag, R.id.close_fragment_btn), 300);
            assertTrue(tag, a.getSupportFragmentManager().findFragmentByTag(tag).isHidden());
        }
    }

    /** The number of rows on page i of a fragment's ViewPager, as shown. */
    int items(String tag, int pager, int i, int list) {
        // "android:switcher:" + pager id + ":" + position is the tag FragmentPagerAdapter gives a
        // page, under its default item ids.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag).getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i);
        return ((RecyclerView) f.requireView().findViewById(list)).getAdapter().getItemCount();
    }

    int opaque(ImageView v) {
        Bitmap b = ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap();
        int n = 0;
        // Counts pixels with any alpha, so an empty or cleared part image counts 0.
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (Color.alpha(b.getPixel(x, y)) > 0) n++;
        return n;
    }

    // ---- job 10: timestamp ----

    @Test
    public void insertTimestampInChosenFormat() {
        click(R.id.timestampBtn);
        View list = frag("TimestampFragment", R.id.timeRecyclerViewId);
        RecyclerView rv = (RecyclerView) list;
        String shown = ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.timeTxt)).getText().toString();
        // The first format is a date with slashes, with or without a time.
        assertTrue(shown, shown.matches("\\d{4}/\\d{2}/\\d{2}( \\d{2}:\\d{2})?"));
        tapRow(list, 0, R.id.time_card_view);
        assertEquals(ObjTypeInAPP.TIMESTAMP, last().currentTypeInApp);
        // Choosing a format closes the panel, removing its fragment.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("TimestampFragment"));

        // start() builds a fresh activity on the same app and replaces c, a and tape.
        start(); // after a restart the chosen format is the one marked
        click(R.id.timestampBtn);
        rv = (RecyclerView) frag("TimestampFragment", R.id.timeRecyclerViewId);
        // The chosen row 0 has a background, and row 1 has none.
        assertNotNull(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.timeTxt).getBackground());
        assertNull(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.timeTxt).getBackground());
    }

    // ---- job 11: select, move, resize, delete, copy, zoom, snap ----

    @Test
    public void selectMoveResizeDeleteCopyZoom() {
        type("AB");
        ResizeableShapeClass s = last();
        tapEmpty();
        // A tap on empty tape clears the selection.
        assertNull(tape.getActiveShape());
        // A zero-length drag at the centre selects the part again.
        drag(cx(s), cy(s), 0, 0);
        assertSame(s, tape.getActiveShape());
        int x0 = s.cornerPoint0.x;
        // A drag from the centre moves the part by exactly 40 px in x.
        drag(cx(s), cy(s), 40, 0);
        assertEquals(x0 + 40, s.cornerPoint0.x);
        float w = s.size.getWidth();
        // A drag from the bottom-right corner resizes instead of moving.
        drag(s.cornerPoint0.x + w, s.cornerPoint0.y + s.size.getHeight(), 30, 8);
        assertTrue(s.size.getWidth() > w);

        // Two quick taps at the centre, with no pause between them, open the context bar ctxBIU.
        touch(MotionEvent.ACTION_DOWN, cx(s), cy(s));
        touch(MotionEvent.ACTION_UP, cx(s), cy(s));
        touch(MotionEvent.ACTION_DOWN, cx(s), cy(s));
        touch(MotionEvent.ACTION_UP, cx(s), cy(s));
        pause();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ctxBIU).getVisibility());
        // The copy is a second TEXT part with the same text.
        click(R.id.copyBtn2);
        assertEquals(2, shapes().size());
        assertEquals("AB", last().textInfo.text);

        ResizeableShapeClass copy = last();
        // A zero-length drag on the copy's top-left corner deletes it, leaving one part.
        drag(copy.cornerPoint0.x, copy.cornerPoint0.y, 0, 0);
        assertEquals(1, shapes().size());

        ((SeekBar) a.findViewById(R.id.zoomInOut)).setProgress(100);
        // Progress 100 scales the preview to 1.5. Reset brings the slider back to 50 and the scale
        // to 0.9.
        assertEquals(1.5f, a.findViewById(R.id.previewAreaWrapper).getScaleX(), 0.001f);
        click(R.id.resetLabel);
        assertEquals(50, ((SeekBar) a.findViewById(R.id.zoomInOut)).getProgress());
        assertEquals(0.9f, a.findViewById(R.id.previewAreaWrapper).getScaleX(), 0.001f);
    }

    /** A part dragged near the tape centre snaps onto it and shows the guide; farther off, it does not. */
    @Test
    public void snapGuides() {
        type("AB");
        ResizeableShapeClass s = last();
        // c is the tape's centre line in tape coordinates; x and y start at the part's centre.
        float c = MoveViewTouchListener.CENTER_TAPE_WHITE_Y, x = cx(s), y = cy(s);
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The first move places the part's centre 20 px below c, which is too far to snap, so no
        // guide shows.
        y += c + 20 - cy(s);
        touch(MotionEvent.ACTION_MOVE, x, y);
        assertFalse(DrawTextViewBorder.isShowDottedLine);
        assertEquals(c + 20, cy(s), 1f);
        // 18 px higher the centre is 2 px off c, so it snaps onto c and the dotted guide shows.
        touch(MotionEvent.ACTION_MOVE, x, y - 18);
        assertTrue(DrawTextViewBorder.isShowDottedLine);
        assertEquals(c, cy(s), 1f);
        touch(MotionEvent.ACTION_UP, x, y - 18);
        pause();
    }

    // ---- job 13: clear and new ----

    @Test
    public void clearAndNewLabel() {
        type("AB");
        click(R.id.clearAndNew);
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the label as it was.
        d.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        run(700);
        assertEquals(1, shapes().size());
        click(R.id.clearAndNew);
        d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button clears every part and shows the new-label prompt group.
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        run(700);
        assertEquals(0, shapes().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tapToNewGroup).getVisibility());
    }
}
