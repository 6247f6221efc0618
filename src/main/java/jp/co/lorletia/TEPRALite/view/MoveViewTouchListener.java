/*
 * Turns touches on the preview into edits of the shapes held by DrawTextViewBorder.shared. A
 * finger down hit-tests the shapes and picks a TOUCH_ACTION state. Each move then pans the tape,
 * drags the selected shape with optional centre snapping, or resizes it from a corner ball, and a
 * release reports back to the host. Positions are kept both in view pixels and in shape
 * coordinates, which are view pixels minus the shared offset. The selection is held both as
 * activeShape here and as currentShapeID, its index, on the shared view.
 */
package jp.co.lorletia.TEPRALite.view;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;

public class MoveViewTouchListener implements View.OnTouchListener {

    /**
     * Receives the results of touch handling: onTouch reports selection, release, removal and tape
     * panning, and changeToState reports lockRotateImg.
     */
    public interface MoveTouchListener {
        void onBold();
        void onItalic();
        void onUnderline();
        /**
         * Called with null when a down lands on no shape and the tape starts panning, otherwise
         * with the shape just selected or about to be dragged.
         */
        void updateUIAfterSelect(DrawTextViewBorder.ResizeableShapeClass activeShape);
        void onCopy(DrawTextViewBorder.ResizeableShapeClass changeShape);
        /**
         * Called by changeToState on every state change while activeShape is non-null, with that
         * shape's type.
         */
        void lockRotateImg(ObjTypeInAPP currentTypeInApp);
        void onResizeRelease();
        void onMoveRelease();
        void backPosition();
        /**
         * Receives currentShapeID, the index into shapesObjArray of the shape whose ball 0 was
         * tapped; it is called before that index is cleared.
         */
        void removeShapeCallback(int tappedShapeId);
        /**
         * Receives the movement since the previous move event in view pixels, not the total since
         * the finger went down, because the reference point advances after every move.
         */
        void moveWhiteTape(Point position);
    }

    /**
     * Public and static, so it is set from outside. When true, the next down that hits a shape
     * selects that shape at once and clears the flag; a down that misses leaves the flag set.
     */
    public static boolean justLoadedFile = false;
    public float mScaleFactor = 1.f;
    // Variables
    private Point previewAreaDownPt = new Point();
    /**
     * Last touch point in shape coordinates (view point minus shared offset). findShape and
     * GetTouchedBall test against it, and move deltas are measured from it.
     */
    private Point shapeAreaDownPt = new Point();
    /**
     * Current pointer position in view pixels during ACTION_MOVE, read by performResizeShape.
     */
    private Point downPt = new Point();
    /**
     * Selected shape, kept in step with DrawTextViewBorder.shared.currentShapeID; null after reset
     * or after its delete ball is tapped.
     */
    private DrawTextViewBorder.ResizeableShapeClass activeShape;
    /**
     * Alias of DrawTextViewBorder.shared.shapeArray, taken in reset and null until then; findShape
     * treats later entries as lying on top.
     */
    private ArrayList<DrawTextViewBorder.ResizeableShapeClass> shapesObjArray;
    private MoveTouchListener listener;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Id, not index, of the pointer whose motion drives moves, since pointer indices shift as
     * fingers lift.
     */
    private int mActivePointerID;
    /**
     * Ball index that GetTouchedBall returned on the last down: 0 deletes the shape, 1 to 3 pick
     * the corner handled by performResizeShape, and NOT_FOUND means no ball was hit.
     */
    private int cornerId;
    private TOUCH_ACTION touchAction;
    private final int NOT_FOUND = -1;
    /**
     * Shape-coordinate y that a dragged shape's vertical centre snaps to when it comes within 4.5
     * px, if snapping is enabled.
     */
    public static float CENTER_TAPE_WHITE_Y = 0;
    /**
     * Static, so constructing another listener replaces the detector that every instance feeds in
     * onTouch.
     */
    public static GestureDetector gestureDetector;

    /**
     * MOVE_SHAPE and RESIZE_SHAPE last from a down until its release. MOVE_TAPE ends on release
     * only when the finger lifts away from every shape.
     */
    public enum TOUCH_ACTION {
        NO_ACTION,
        MOVE_TAPE,
        SELECT_SHAPE,
        MOVE_SHAPE,
        RESIZE_SHAPE
    }

    /**
     * Receives every event from onTouch. Only a double tap is handled, and it records the tap
     * position as the last view-coordinate touch point.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private GestureListener() {}

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            previewAreaDownPt.x = (int) e.getX();
            previewAreaDownPt.y = (int) e.getY();

            Point p = new Point();
            p.x = previewAreaDownPt.x - DrawTextViewBorder.shared.offset.x;
            p.y = previewAreaDownPt.y - DrawTextViewBorder.shared.offset.y;

            return true;
        }
    }

    /**
     * Hit-tests shapeAreaDownPt from the end of the list backwards, so where shapes overlap, the
     * one later in shapesObjArray wins. Returns its index, or NOT_FOUND when nothing is hit or the
     * list is empty.
     */
    private int findShape() {
        for (int i = shapesObjArray.size() - 1; i > -1; i--) {
            if (shapesObjArray.get(i).checkTouchInRect(shapeAreaDownPt)) {
                return i;
            }
        }
        return NOT_FOUND;
    }

    /**
     * Same backwards hit test, against the given shape-coordinate point instead of
     * shapeAreaDownPt.
     */
    private int findShape(Point downPoint) {
        for (int i = shapesObjArray.size() - 1; i > -1; i--) {
            if (shapesObjArray.get(i).checkTouchInRect(downPoint)) {
                return i;
            }
        }
        return NOT_FOUND;
    }


    /**
     * Starts with no state, no ball and no tracked pointer. shapesObjArray stays null until reset
     * is called, so reset must run before the first touch.
     */
    public MoveViewTouchListener(View v, MoveTouchListener listener) {
        cornerId = NOT_FOUND;
        touchAction = TOUCH_ACTION.NO_ACTION;
        mActivePointerID = INVALID_POINTER_ID;
        this.listener = listener;
        gestureDetector = new GestureDetector(v.getContext(), new GestureListener());
    }

    /**
     * Besides storing the state, entering MOVE_TAPE or NO_ACTION clears the shared selection
     * index. activeShape is left as is, so callers that drop the shape null it themselves.
     */
    private void changeToState(TOUCH_ACTION newState) {
        touchAction = newState;
        if (newState == TOUCH_ACTION.MOVE_TAPE || newState == TOUCH_ACTION.NO_ACTION) {
            //  unselect
            DrawTextViewBorder.shared.currentShapeID = -1;
        }

        // Runs after every state change for any non-null activeShape, including a shape that was
        // just deselected above.
        if (activeShape != null) listener.lockRotateImg(activeShape.currentTypeInApp);
    }

    /**
     * Applies one move event's worth of corner drag to activeShape, keeping the opposite corner
     * fixed by moving cornerPoint0 only along the edges that shift. Text shapes keep their aspect
     * ratio and are accepted only if the fitted text size stays in range. Illustrations keep width
     * at three times height, and other shapes follow the finger above the minimum size. A rejected
     * step is lost, because onTouch still advances the reference point.
     */
    private void performResizeShape() {

        // A reference to activeShape.size, not a copy, so after a setWidth call, getWidth on it
        // already returns the new width.
        SizeManager holdShapeSize = activeShape.size;

        // shapeAreaDownPt is the previous view point minus offset, so the offset cancels and x is
        // the per-event movement in view pixels: a previous x of 200 and a current x of 206 give
        // 6.
        int x = downPt.x - shapeAreaDownPt.x - DrawTextViewBorder.shared.offset.x;
        int y = downPt.y - shapeAreaDownPt.y - DrawTextViewBorder.shared.offset.y;
        float dx = x;
        float dy = y;
        // Set true only if the plain edge-following resize keeps both sides strictly above the
        // shared minimums; text shapes in TEXT mode ignore it.
        boolean isValid = false;

        switch (this.cornerId) {
            case 1:
                // bottom-left ball: left edge and bottom edge move
                if ((holdShapeSize.getWidth() - dx) > DrawTextViewBorder.shared.minShapeWidth && (holdShapeSize.getHeight() + dy) > DrawTextViewBorder.shared.minShapeHeight) {
                    isValid = true;
                }
                switch (activeShape.currentTypeInApp) {
                    // TIMESTAMP falls through to the TEXT handling.
                    case TIMESTAMP:
                    case TEXT: {
                        // In text mode the width alone drives the resize. The height follows from
                        // aspectRatio, and the new width must give a fitted font size inside the
                        // limits, with no minimum-size check.
                        if (activeShape.currentTextOrImage == TextOrImgEnum.TEXT) {
                            float width = holdShapeSize.getWidth();
                            float height = holdShapeSize.getHeight();

                            float newWidth = holdShapeSize.getWidth() - dx;
                            float newHeight;
                            float textSize;

                            float ratio = activeShape.aspectRatio;

                            // Divide when the shape is wider than tall, otherwise multiply: width
                            // 300, height 100, ratio 3 and dx -30 give newWidth 330 and newHeight
                            // 110.
                            if (height < width) {
                                newHeight = newWidth / ratio;
                            } else {
                                newHeight = newWidth * ratio;
                            }
                            // The fitted size is computed for the new width, using the vertical
                            // fit when textInfo.rotate is set.
                            if (!this.activeShape.textInfo.rotate) {
                                textSize = CustomTool.getFitTextSizeHorizontal(activeShape.textShapePaint, newWidth, activeShape.findMaxLine());
                            } else {
                                textSize = CustomTool.getFitTextSizeVertical(activeShape.textShapePaint, newWidth, activeShape.findMaxLine());
                            }
                            // Outside the pixel limits, the shape keeps its size and position for
                            // this event.
                            if (textSize >= DefineClass.MIN_TEXT_SIZE_PX && textSize <= DefineClass.MAX_TEXT_SIZE_PX) {
                                activeShape.size.setWidth(newWidth);
                                activeShape.size.setHeight(newHeight);

                                // Only x shifts, so the right edge (x plus width) stays put; the
                                // top stays put because y is unchanged.
                                activeShape.cornerPoint0.set(activeShape.cornerPoint0.x + (int) dx, activeShape.cornerPoint0.y);
                            }
                        } else if (isValid) {
                            // Image content of a text shape resizes freely on both axes, with the
                            // left edge following the finger.
                            activeShape.size.setWidth(holdShapeSize.getWidth() - dx);
                            activeShape.size.setHeight(holdShapeSize.getHeight() + dy);

                            activeShape.cornerPoint0.set(activeShape.cornerPoint0.x + (int) dx, activeShape.cornerPoint0.y);
                        }
                    }
                    break;
                    case ILLUSTRATION: {
                        if (isValid) {
                            // Width 300 and dx -30 give width 330, and the next line then gives
                            // height 110; dy has no effect on the size, though isValid still
                            // checks it.
                            activeShape.size.setWidth(holdShapeSize.getWidth() - dx);
                            // holdShapeSize already holds the new width here, so a third of it
                            // keeps width = 3 x height.
                            activeShape.size.setHeight(holdShapeSize.getWidth() / 3);

                            activeShape.cornerPoint0.set(activeShape.cornerPoint0.x + (int) dx, activeShape.cornerPoint0.y);
                        }
                        break;
                    }
                    default: {
                        // Other shape types follow the finger on both axes.
                        if (isValid) {
                            activeShape.size.setWidth(holdShapeSize.getWidth() - dx);
                            activeShape.size.setHeight(holdShapeSize.getHeight() + dy);

                            activeShape.cornerPoint0.set(activeShape.cornerPoint0.x + (int) dx, activeShape.cornerPoint0.y);
                        }
                        break;
                    }
                }

                break;
            case 2:
                // top-right ball: right edge and top edge move
                if ((holdShapeSize.getWidth() + dx) > DrawTextViewBorder.shared.minShapeWidth && (holdShapeSize.getHeight() - dy) > DrawTextViewBorder.shared.minShapeHeight) {
                    isValid = true;
                }
                switch (activeShape.currentTypeInApp) {
                    case TIMESTAMP:
                    case TEXT: {
                        if (activeShape.currentTextOrImage == TextOrImgEnum.TEXT) {
                            float width = holdShapeSize.getWidth();
                            float height = holdShapeSize.getHeight();

                            // Here the height drives the resize: height 100, width 300, ratio 3
                            // and dy 10 give newHeight 90 and newWidth 270.
                            float newHeight = holdShapeSize.getHeight() - dy;
                            float newWidth;
                            float textSize;

                            float ratio = activeShape.aspectRatio;

                            if (height < width) {
                                newWidth = newHeight * ratio;
                            } else {
                                newWidth = newHeight / ratio;
                            }
                            if (!this.activeShape.textInfo.rotate) {
                                textSize = CustomTool.getFitTextSizeHorizontal(activeShape.textShapePaint, newWidth, activeShape.findMaxLine());
                            } else {
                                textSize = CustomTool.getFitTextSizeVertical(activeShape.textShapePaint, newWidth, activeShape.findMaxLine());
                            }
                            if (textSize >= DefineClass.MIN_TEXT_SIZE_PX && textSize <= DefineClass.MAX_TEXT_SIZE_PX) {
                                activeShape.size.setWidth(newWidth);
                                activeShape.size.setHeight(newHeight);

                                // Only y shifts by dy, so the bottom edge stays fixed; the left
                                // edge stays fixed because x is unchanged.
                                activeShape.cornerPoint0.set(activeShape.cornerPoint0.x, activeShape.cornerPoint0.y + (int) dy);
                            }
                        } else {
                            if (isValid) {
                                activeShape.size.setWidth(holdShapeSize.getWidth() + dx);
                                activeShape.size.setHeight(holdShapeSize.getHeight() - dy);

                                activeShape.cornerPoint0.set(activeShape.cornerPoint0.x, activeShape.cornerPoint0.y + (int) dy);
                            }
                        }
                    }
                    break;
                    case ILLUSTRATION: {
                        if (isValid) {
                            // Both setters use the height from before this step, since only the
                            // width has changed when the second line reads getHeight: height 100
                            // and dy 10 give height 90 and width 270.
                            activeShape.size.setWidth(3 * (holdShapeSize.getHeight() - dy));
                            activeShape.size.setHeight(holdShapeSize.getHeight() - dy);

                            activeShape.cornerPoint0.set(activeShape.cornerPoint0.x, activeShape.cornerPoint0.y + (int) dy);
                        }
                        break;
                    }
                    default: {
                        if (isValid) {
                            activeShape.size.setWidth(holdShapeSize.getWidth() + dx);
                            activeShape.size.setHeight(holdShapeSize.getHeight() - dy);

                            activeShape.cornerPoint0.set(activeShape.cornerPoint0.x, activeShape.cornerPoint0.y + (int) dy);
                        }
                        break;
                    }
                }
                break;
            case 3:
                // bottom-right ball: right edge and bottom edge move
                if ((holdShapeSize.getWidth() + dx) > DrawTextViewBorder.shared.minShapeWidth && (holdShapeSize.getHeight() + dy) > DrawTextViewBorder.shared.minShapeHeight) {
                    isValid = true;
                }
                switch (activeShape.currentTypeInApp) {
                    case TIMESTAMP:
                    case TEXT: {
                        if (activeShape.currentTextOrImage == TextOrImgEnum.TEXT) {
                            float width = holdShapeSize.getWidth();
                            float height = holdShapeSize.getHeight();

                            float newWidth = holdShapeSize.getWidth() + dx;
                            float newHeight;
                            float textSize;

                            float ratio = activeShape.aspectRatio;

                            if (height < width) {
                                newHeight = newWidth / ratio;
                            } else {
                                newHeight = newWidth * ratio;
                            }
                            if (!this.activeShape.textInfo.rotate) {
                                textSize = CustomTool.getFitTextSizeHorizontal(activeShape.textShapePaint, newWidth, activeShape.findMaxLine());
                            } else {
                                textSize = CustomTool.getFitTextSizeVertical(activeShape.textShapePaint, newWidth, activeShape.findMaxLine());
                            }
                            if (textSize >= DefineClass.MIN_TEXT_SIZE_PX && textSize <= DefineClass.MAX_TEXT_SIZE_PX) {
                                activeShape.size.setWidth(newWidth);
                                // cornerPoint0 is not touched for this corner, so the top-left
                                // corner stays fixed while the right and bottom edges follow.
                                activeShape.size.setHeight(newHeight);
                            }
                        } else if (isValid) {
                            activeShape.size.setWidth(holdShapeSize.getWidth() + dx);
                            activeShape.size.setHeight(holdShapeSize.getHeight() + dy);
                        }
                    }
                    break;
                    case ILLUSTRATION: {
                        if (isValid) {
                            activeShape.size.setWidth(holdShapeSize.getWidth() + dx);
                            // Reads the width set just above through the alias: width 300 and dx
                            // 30 give width 330 and height 110.
                            activeShape.size.setHeight(holdShapeSize.getWidth() / 3);
                        }
                        break;
                    }
                    default: {
                        if (isValid) {
                            activeShape.size.setWidth(holdShapeSize.getWidth() + dx);
                            activeShape.size.setHeight(holdShapeSize.getHeight() + dy);
                        }

                        break;
                    }
                }

                break;
            // Ball 0, NOT_FOUND or any other id changes nothing and skips the redraw below.
            default:
                return;
        }
        // Changed size and display



        if ((activeShape.getSize().getWidth() - 5 <= 100) || (activeShape.getSize().getHeight() - 5 <= 100)) {
            // Shapes with either side of 105 or less get touch diameter 25, others the shared
            // default; activeNewShape applies the same rule.
            DrawTextViewBorder.shared.setTouchAreaDiameter(25);
        } else {
            DrawTextViewBorder.shared.setDefaultDiameter();
        }
        // Runs after the size, corner and diameter updates, so it works from the new values.
        activeShape.initBall();

        // Resizing hides both guide lines that dragging may have shown.
        DrawTextViewBorder.isShowDottedLine = false;
        DrawTextViewBorder.isElementLine = false; //비교선 표시.

        DrawTextViewBorder.shared.invalidate();
    }

    /**
     * Selects the shape at the given index of shapesObjArray and enters SELECT_SHAPE. A drag from
     * this same down does not move the shape; a later down on it switches to MOVE_SHAPE.
     */
    public void activeNewShape(int findShape) {

        // changeToState runs before activeShape is reassigned, so lockRotateImg receives the
        // previous shape's type, or is skipped if there was none.
        changeToState(TOUCH_ACTION.SELECT_SHAPE);
        activeShape = shapesObjArray.get(findShape);
        activeShape.isActive = true;
        DrawTextViewBorder.shared.currentShapeID = findShape;
        if ((activeShape.getSize().getWidth() - 5 <= 100) || (activeShape.getSize().getHeight() - 5 <= 100)) {
            DrawTextViewBorder.shared.setTouchAreaDiameter(25);
        } else {
            DrawTextViewBorder.shared.setDefaultDiameter();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event reaches the double-tap detector first; its result is not used, and handling
        // continues below regardless.
        gestureDetector.onTouchEvent(event);

        int pointerIndex;
        int action = event.getAction();
        // Masking drops the pointer index bits so secondary-pointer events match the plain action
        // codes; action keeps those bits for ACTION_POINTER_UP.
        int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                previewAreaDownPt.x = (int) event.getX();
                previewAreaDownPt.y = (int) event.getY();

                shapeAreaDownPt.x = previewAreaDownPt.x - DrawTextViewBorder.shared.offset.x; // eventX
                shapeAreaDownPt.y = previewAreaDownPt.y - DrawTextViewBorder.shared.offset.y; // eventY
                this.cornerId = NOT_FOUND;

                // The first finger down becomes the tracked pointer.
                mActivePointerID = event.getPointerId(0);

                //find shapes
                int findShape = findShape();
                // After a file load, the first hit selects that shape directly. Forcing
                // SELECT_SHAPE makes the switch below find the shape already current, so unless a
                // ball is hit, the same down goes straight to MOVE_SHAPE and the shape can be
                // dragged at once.
                if (justLoadedFile && findShape > -1) {
                    int shapeID = DrawTextViewBorder.shared.getActiveShapeByID();
                    // Active flags are cleared only when a different shape was active;
                    // activeNewShape then flags the hit shape.
                    if (shapeID > -1 && findShape != shapeID) {
                        for (DrawTextViewBorder.ResizeableShapeClass shape : shapesObjArray) {
                            shape.isActive = false;
                        }
                    }
                    touchAction = TOUCH_ACTION.SELECT_SHAPE;
                    activeNewShape(findShape);
                    justLoadedFile = false;

                } else {
                    // Every other down clears all active flags; the branches below set the flag
                    // again on the shape that stays selected.
                    for (DrawTextViewBorder.ResizeableShapeClass shape : shapesObjArray) {
                        shape.isActive = false;
                    }
                }

                // MOVE_TAPE, MOVE_SHAPE and RESIZE_SHAPE have no case here, so a down arriving in
                // one of them only updates the points and flags above.
                switch (touchAction) {
                    //unselect - select

                    case NO_ACTION:
                        if (findShape == NOT_FOUND) {
                            changeToState(TOUCH_ACTION.MOVE_TAPE);
                            listener.updateUIAfterSelect(null);

                        } else {
                            activeNewShape(findShape);
                            listener.updateUIAfterSelect(activeShape);
                        }
                        break;

                    case SELECT_SHAPE:

                        // Balls of the selected shape take priority over findShape's result,
                        // including over a different shape lying under them.
                        this.cornerId = activeShape.GetTouchedBall(shapeAreaDownPt);
                        //(x, y) in shapeView

                        if (this.cornerId != NOT_FOUND) {
                            // ball 0 removes the shape, the others resize it
                            if (cornerId == 0) {
                                // The index is passed before it is reset to -1. activeShape is
                                // nulled before changeToState, so no lockRotateImg call follows.
                                listener.removeShapeCallback(DrawTextViewBorder.shared.currentShapeID);
                                this.cornerId = NOT_FOUND;
                                activeShape = null;
                                DrawTextViewBorder.shared.currentShapeID = -1;

                                changeToState(TOUCH_ACTION.NO_ACTION);
                            } else {
                                // Any other ball starts a corner resize, and cornerId keeps that
                                // ball for performResizeShape.
                                changeToState(TOUCH_ACTION.RESIZE_SHAPE);
                                activeShape.isActive = true;

                            }
                        } else if (findShape == NOT_FOUND) {
                            changeToState(TOUCH_ACTION.MOVE_TAPE);
                            listener.updateUIAfterSelect(null);
                        } else if (findShape == DrawTextViewBorder.shared.currentShapeID) {
                            // A down on the already selected shape starts a drag.
                            changeToState(TOUCH_ACTION.MOVE_SHAPE);
                            activeShape.isActive = true;
                            listener.updateUIAfterSelect(activeShape);
                        } else {
                            // A different shape is only selected here; dragging it needs another
                            // down.
                            activeNewShape(findShape);
                            listener.updateUIAfterSelect(activeShape);
                        }
                        break;
                }
                // Each down hides the snap guides and redraws to show the new selection.
                DrawTextViewBorder.isShowDottedLine = false;
                DrawTextViewBorder.isElementLine = false;
                DrawTextViewBorder.shared.invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // Reads the tracked pointer rather than index 0, so after a finger lifts, the
                // remaining one keeps driving the move.
                int activePointerIndex = event.findPointerIndex(mActivePointerID);
                downPt.x = (int) event.getX(activePointerIndex);
                downPt.y = (int) event.getY(activePointerIndex);

                switch (touchAction) {
                    case MOVE_TAPE: {
                        Point point = new Point();
                        // Delta from the previous event, in view pixels.
                        point.x = downPt.x - previewAreaDownPt.x;
                        point.y = downPt.y - previewAreaDownPt.y;
                        this.listener.moveWhiteTape(point);
                        break;
                    }
                    case MOVE_SHAPE: {

                        // As in performResizeShape, the offset cancels, so eventX and eventY are
                        // the movement since the last event.
                        int eventX = downPt.x - shapeAreaDownPt.x - DrawTextViewBorder.shared.offset.x;
                        int eventY = downPt.y - shapeAreaDownPt.y - DrawTextViewBorder.shared.offset.y;
                        float dx = eventX;
                        float dy = eventY;
                        // Vertical centre the shape would have after this step: corner y 98,
                        // height 40 and dy 3 give 121.
                        float newCornerY = activeShape.cornerPoint0.y + dy;
                        float activeShapeCenter = newCornerY + activeShape.size.getHeight() / 2;
                        boolean isCompare = false;
                        // Another shape whose centre lies within 2.5 px of that value only turns
                        // on the guide line; it does not change the position.
                        if (DefineClass.ALLOW_SNAP) {
                            for (DrawTextViewBorder.ResizeableShapeClass shape : shapesObjArray) {
                                float shapeCornerPointy = shape.cornerPoint0.y;
                                float shapeHeight = shape.size.getHeight();
                                float shapeCenter = shapeCornerPointy + shapeHeight / 2;
                                if (shapeCenter - 2.5f <= activeShapeCenter && activeShapeCenter <= shapeCenter + 2.5f && (shape != activeShape)) {
                                    isCompare = true;
                                    break;
                                }
                            }
                        }

                        if (isCompare && DefineClass.ALLOW_SNAP) {
                            DrawTextViewBorder.isElementLine = true;
                        } else {
                            DrawTextViewBorder.isElementLine = false;

                        }

                        // Within 4.5 px of CENTER_TAPE_WHITE_Y, the centre is pinned to it while x
                        // still follows: with a centre y of 120, the 121 above gives corner y 120
                        // - 20 = 100. Each later step starts from the pinned position, so a single
                        // event must move more than about 4.5 px to break free.
                        if (CENTER_TAPE_WHITE_Y - 4.5f <= activeShapeCenter && activeShapeCenter <= CENTER_TAPE_WHITE_Y + 4.5f && DefineClass.ALLOW_SNAP) {
                            activeShape.cornerPoint0.x = activeShape.cornerPoint0.x + (int) dx;
                            activeShape.cornerPoint0.y = (int) (CENTER_TAPE_WHITE_Y- activeShape.size.getHeight() / 2);
                            activeShape.initBall();

                            DrawTextViewBorder.isShowDottedLine = true;

                        } else {
                            DrawTextViewBorder.isShowDottedLine = false;
                            // Otherwise the shape moves by the full delta and the centre guide is
                            // hidden.
                            activeShape.setOffset(dx, dy);
                        }

                        DrawTextViewBorder.shared.invalidate();

                        break;
                    }
                    // Each event resizes by its own delta only.
                    case RESIZE_SHAPE:
                        this.performResizeShape();

                        break;

                    case NO_ACTION:
                        break;

                }
                // The current point becomes the reference for the next event in every state. This
                // is why all deltas here are per event, and why a resize step rejected by
                // performResizeShape is dropped rather than carried over.
                previewAreaDownPt.x = downPt.x;
                previewAreaDownPt.y = downPt.y;

                shapeAreaDownPt.x = previewAreaDownPt.x - DrawTextViewBorder.shared.offset.x;
                shapeAreaDownPt.y = previewAreaDownPt.y - DrawTextViewBorder.shared.offset.y;
                break;


            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerID = INVALID_POINTER_ID;
                // The release hit test uses the lift position, in shape coordinates.
                shapeAreaDownPt.x = (int) event.getX() - DrawTextViewBorder.shared.offset.x;
                shapeAreaDownPt.y = (int) event.getY() - DrawTextViewBorder.shared.offset.y;

                findShape = findShape();
                switch (touchAction) {
                    // A finished drag or resize leaves the shape selected and notifies the host.
                    case MOVE_SHAPE:
                        changeToState(TOUCH_ACTION.SELECT_SHAPE);
                        listener.onMoveRelease();

                        break;
                    case RESIZE_SHAPE:

                        changeToState(TOUCH_ACTION.SELECT_SHAPE);
                        listener.onResizeRelease();

                        break;

                    case MOVE_TAPE:
                        // A pan released over a shape stays in MOVE_TAPE; otherwise it ends in
                        // NO_ACTION.
                        if (findShape == NOT_FOUND) {
                            changeToState(TOUCH_ACTION.NO_ACTION);
                        }

                        break;
                    // NO_ACTION and SELECT_SHAPE need nothing on release.
                    case NO_ACTION: {

                    }

                }

                break;


            // When the tracked finger lifts while others stay down, tracking moves to another
            // pointer.
            case MotionEvent.ACTION_POINTER_UP:
                //多点触控释放
                pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // The index comes from the bits masked off for actionCode.
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActivePointerID) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Only indices 0 and 1 are considered: lifting index 0 switches to 1, and
                    // lifting any other index switches to 0. The reference points are reset to the
                    // new finger, so the next move measures from where that finger is instead of
                    // jumping by the distance between the fingers.
                    previewAreaDownPt.x = (int) event.getX(newPointerIndex);
                    previewAreaDownPt.y = (int) event.getY(newPointerIndex);

                    shapeAreaDownPt.x = (int) (event.getX(newPointerIndex)) - DrawTextViewBorder.shared.offset.x; // eventX
                    shapeAreaDownPt.y = (int) (event.getY(newPointerIndex)) - DrawTextViewBorder.shared.offset.y; // eventY

                    mActivePointerID = event.getPointerId(newPointerIndex);
                }
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener.
        return true;
    }

    /**
     * Rebinds shapesObjArray to the shared view's current shapeArray and drops any selection; call
     * it before the first touch and whenever that array object is replaced. activeShape is cleared
     * before changeToState, so no lockRotateImg call is made.
     */
    public void reset() {
        mScaleFactor = 1.f;
        activeShape = null;
        DrawTextViewBorder.shared.currentShapeID = -1;
        shapesObjArray = DrawTextViewBorder.shared.shapeArray;
        cornerId = NOT_FOUND;
        changeToState(TOUCH_ACTION.NO_ACTION);
    }

}
