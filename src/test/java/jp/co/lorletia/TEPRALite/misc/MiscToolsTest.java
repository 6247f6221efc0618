/*
 * Unit checks of the misc helpers, each on a small input built in the test. ZipManager must zip a
 * folder tree and unzip it to the same files and empty folders. CustomTool's export must give null
 * for a missing file, its black-and-white filter must split gray levels at a threshold, and its
 * space counters must count leading and trailing spaces.
 */
package jp.co.lorletia.TEPRALite.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** ZipManager round trip, CustomTool's file export, black-and-white filter, and the space counters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiscToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipThenUnzipGivesBackTheSameTree() throws Exception {
        File root = tmp.newFolder("src");
        File folder = new File(root, "lorletia");
        new File(folder, "data0").mkdirs();
        // An empty nested folder, to check that empty folders survive the round trip.
        new File(folder, "data1/empty").mkdirs();
        Files.write(new File(folder, "data0/data.json").toPath(), "{\"ver\":\"2\"}".getBytes("UTF-8"));
        byte[] png = new byte[10000];
        // i * 31 cut to a byte gives varied content across all 10000 bytes.
        for (int i = 0; i < png.length; i++) png[i] = (byte) (i * 31);
        Files.write(new File(folder, "data1/image0.png").toPath(), png);

        String zip = root + "/lorletia.zip";
        // The zip is written next to the folder, not inside it, so it does not end up in its own
        // entries.
        ZipManager.zipFolder(folder.getPath(), zip);
        File dest = tmp.newFolder("dest");
        ZipManager.unzipFolder(new File(zip), dest);

        File out = new File(dest, "lorletia");
        assertEquals("{\"ver\":\"2\"}", new String(Files.readAllBytes(new File(out, "data0/data.json").toPath()), "UTF-8"));
        assertArrayEquals(png, Files.readAllBytes(new File(out, "data1/image0.png").toPath()));
        assertTrue(new File(out, "data1/empty").isDirectory());
        // Only data0 and data1 come out, with nothing added.
        assertEquals(2, out.list().length);
    }

    @Test
    public void exportOfAMissingFileGivesNoFile() throws Exception {
        File out = tmp.newFolder("out");
        // A source file that does not exist gives null and writes nothing into the target folder.
        assertNull(CustomTool.exportFileInternalToExternal(new File(tmp.getRoot(), "lorletia.realm"), out));
        assertEquals(0, out.list().length);
    }

    @Test
    public void blackWhiteFilterSplitsAtTheThreshold() {
        // The filter needs OpenCV's native code loaded first.
        assertTrue(OpenCVLoader.initDebug());
        int[] grays = {0, 60, 119, 121, 200, 255};
        Bitmap bmp = Bitmap.createBitmap(grays.length, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < grays.length; x++) {
            bmp.setPixel(x, 0, Color.rgb(grays[x], grays[x], grays[x]));
        }
        Bitmap result = CustomTool.filterBlackWhite(bmp, true, 120);
        for (int x = 0; x < grays.length; x++) {
            // With threshold 120, the gray levels 0, 60 and 119 turn black and 121, 200 and 255
            // turn white.
            int expected = grays[x] > 120 ? Color.WHITE : Color.BLACK;
            assertEquals("pixel " + x, expected, result.getPixel(x, 0));
        }
        // the default threshold is 140
        Bitmap byDefault = CustomTool.filterBlackWhite(bmp, false, null);
        // With the default threshold, 121 turns black and 200 turns white.
        assertEquals(Color.BLACK, byDefault.getPixel(3, 0));
        assertEquals(Color.WHITE, byDefault.getPixel(4, 0));
    }

    @Test
    public void spacesAreCountedOnEachSide() {
        // Each space counts 20: "  ab " has two leading spaces, so 40, and one trailing, so 20.
        assertEquals(40, CustomTool.checkSpaceLeft("  ab "));
        assertEquals(20, CustomTool.checkSpaceRight("  ab "));
        // A full-width space counts like an ASCII space: three trailing give 60, and the inner
        // space is not counted.
        assertEquals(60, CustomTool.checkSpaceRight("a b　  "));
        assertEquals(20, CustomTool.checkSpaceLeft("　a"));
        assertEquals(0, CustomTool.checkSpaceRight("ab"));
        // A string of only spaces counts all of them from either side.
        assertEquals(60, CustomTool.checkSpaceRight("   "));
        assertEquals(60, CustomTool.checkSpaceLeft("   "));
    }
}
