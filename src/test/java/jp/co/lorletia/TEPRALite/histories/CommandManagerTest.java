/*
 * Checks the undo stack of the portrait maker. A history object records the part views when it is
 * pushed. The test then moves the parts, pops the entry and checks which values come back. A
 * position pop restores X but leaves rotation, a scale pop restores scale but leaves X, and an
 * empty stack answers null.
 */
package jp.co.lorletia.TEPRALite.histories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The portrait maker's undo: one step back restores what was recorded before the change. */
@RunWith(RobolectricTestRunner.class)
public class CommandManagerTest {

    @Test
    public void undoRestoresTheRecordedStateAndEmptyStackAnswersNull() {
        ImageView eye1 = new ImageView(RuntimeEnvironment.getApplication());
        ImageView eye2 = new ImageView(RuntimeEnvironment.getApplication());
        eye1.setX(10); eye2.setX(30); eye1.setRotation(5);
        CommandManager manager = new CommandManager();

        manager.addToStack(new TwoPartsHistory(eye1, eye2, 3, 50));
        eye1.setX(99); eye2.setX(99); eye1.setRotation(40);
        // Changes the index the top entry reports, so the pop returns 4 and not the 3 it was built
        // with.
        manager.updateIndexIdOfTopElement(4);
        assertEquals(Integer.valueOf(4), manager.popFromStackPosition());
        assertEquals(10f, eye1.getX(), 0f);
        assertEquals(30f, eye2.getX(), 0f);
        // The position pop restored both X values; rotation keeps its new 40.
        assertEquals(40f, eye1.getRotation(), 0f);

        eye1.setScaleX(1.2f);
        manager.addToStack(new OnePartHistory(eye1, 0, 50));
        eye1.setScaleX(2f); eye1.setScaleY(2f); eye1.setX(70);
        assertEquals(0, manager.popFromStackScaleXY().getSelectedIndex());
        assertEquals(1.2f, eye1.getScaleX(), 0f);
        // Scale X and Y return to their recorded 1.2 and 1; X keeps its new 70.
        assertEquals(1f, eye1.getScaleY(), 0f);
        assertEquals(70f, eye1.getX(), 0f);

        // Both pops above emptied the stack, so every pop kind now answers null.
        assertNull(manager.popFromStackAll());
        assertNull(manager.popFromStackPosition());
    }
}
