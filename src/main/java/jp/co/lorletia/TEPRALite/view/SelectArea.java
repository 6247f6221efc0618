/*
 * Shows a resizable selection box centered in the view and lets one finger move or resize it.
 * onSizeChanged builds a SelectAreaShape from the static starting size, and onDraw paints its
 * outline and four corner handles. On touch down the view records which handle, if any, was hit.
 * Each move then either resizes from that handle or shifts the whole box, rebuilds the handle
 * points and redraws. On release, a box past an edge is moved back in and a SelectAreaEvent is
 * posted on the default EventBus.
 */
package jp.co.lorletia.TEPRALite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALite.event.SelectAreaEvent;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.SizeManager;

import org.greenrobot.eventbus.EventBus;

public class SelectArea extends View {
    /**
     * Radius of each drawn handle, and the gap left to the view edge when a box is pulled back
     * inside.
     */
    static final int minSpace = 24;
    /**
     * Starting box size in pixels, shared by every SelectArea and read again on each size change.
     */
    public static int selectAreaW = (int) CustomTool.convertDpToPx(100.0F);
    public static int selectAreaH = (int) CustomTool.convertDpToPx(100.0F);
    static boolean isNeedRedraw = false;
    String TAG = "viewlog";
    SelectAreaShape realtimeShape;
    /**
     * Index 0 to 3 of the handle being dragged, or one of the negative codes set on touch down.
     */
    int currentBall = -1;
    Point startPoint = new Point();

    public SelectArea(Context context) {
        super(context);
        addObj();
    }

    public SelectArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        addObj();
    }

    public SelectArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addObj();
    }

    public SelectAreaShape getRealtimeShape() {
        return realtimeShape;
    }

    public void addObj() {
    }

    /**
     * realtimeShape is created only in onSizeChanged, so drawing and touch handling rely on a
     * layout pass having happened first.
     */
    @Override
    public void onDraw(Canvas canvas) {
        realtimeShape.Draw(canvas);
    }

    /**
     * Each size change replaces the shape with a fresh, centered one of the starting size, and any
     * earlier move or resize is discarded. Example: with selectAreaW and selectAreaH at 300 in a
     * view of 1080 by 600, the corner lands at (390, 150).
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        realtimeShape = new SelectAreaShape();
        realtimeShape.setSize(new SizeManager(selectAreaW, selectAreaH));
        realtimeShape.setCornerPoint0(new Point(w / 2 - selectAreaW / 2, h / 2 - selectAreaH / 2));
        this.realtimeShape.Init();
    }

    /**
     * Returns true for every event, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPoint.x = x;
                startPoint.y = y;
                // A touch inside the box but off every handle sets currentBall to -1. The move
                // step then drags the whole box. A touch outside both grabs nothing (-2), so a
                // handle held by an earlier drag is let go.
                currentBall = -2;
                // The handle test can succeed just outside the box, because each handle's hit
                // square reaches past the corner.
                if (realtimeShape.checkTouchInRect(startPoint) || realtimeShape.GetTouchedBall(startPoint) > -1) {
                    currentBall = realtimeShape.GetTouchedBall(startPoint);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Nothing grabbed: the box stays where it is.
                if (currentBall == -2) break;
                if (currentBall > -1) {
                    // startPoint advances before the size check, so a step refused by the
                    // minimum-size test is dropped rather than carried into the next move.
                    int adjustX = x - startPoint.x;
                    int adjustY = y - startPoint.y;
                    SizeManager tempSize = realtimeShape.getSize();
                    startPoint.x = x;
                    startPoint.y = y;
                    switch (currentBall) {
                        case 0:
                            // Top-left handle: the corner follows the finger and the size shrinks
                            // by the same amount, so the bottom-right stays put. From corner (100,
                            // 100) and size 200 by 200, a move of (10, 5) gives corner (110, 105)
                            // and size 190 by 195. A step that would leave the width at or below
                            // 100 or the height at or below 50 is skipped.
                            if (tempSize.getWidth() - adjustX > 100.0F && tempSize.getHeight() - adjustY > 50.0F) {
                                realtimeShape.getCornerPoint0().set(realtimeShape.getCornerPoint0().x + adjustX, realtimeShape.getCornerPoint0().y + adjustY);
                                realtimeShape.getSize().setWidth(tempSize.getWidth() - adjustX);
                                realtimeShape.getSize().setHeight(tempSize.getHeight() - adjustY);
                                realtimeShape.InitBall();
                                invalidate();
                            }
                            break;
                        case 1:
                            // Bottom-left handle: the left and bottom edges follow the finger
                            // while the top and right stay fixed.
                            if (tempSize.getWidth() - adjustX > 100.0F && tempSize.getHeight() + adjustY > 50.0F) {
                                realtimeShape.getCornerPoint0().set(realtimeShape.getCornerPoint0().x + adjustX, realtimeShape.getCornerPoint0().y);
                                realtimeShape.getSize().setWidth(tempSize.getWidth() - adjustX);
                                realtimeShape.getSize().setHeight(tempSize.getHeight() + adjustY);
                                realtimeShape.InitBall();
                                invalidate();
                            }
                            break;
                        case 2:
                            // Top-right handle: the right and top edges follow the finger, and the
                            // corner's y moves with the top.
                            if (tempSize.getWidth() + adjustX > 100.0F && tempSize.getHeight() - adjustY > 50.0F) {
                                realtimeShape.getSize().setWidth(tempSize.getWidth() + adjustX);
                                realtimeShape.getSize().setHeight(tempSize.getHeight() - adjustY);
                                realtimeShape.getCornerPoint0().set(realtimeShape.getCornerPoint0().x, realtimeShape.getCornerPoint0().y + adjustY);
                                realtimeShape.InitBall();
                                invalidate();
                            }
                            break;
                        case 3:
                            // Bottom-right handle: only the size changes and the corner stays
                            // where it is.
                            if (tempSize.getWidth() + adjustX > 100.0F && tempSize.getHeight() + adjustY > 50.0F) {
                                realtimeShape.getSize().setWidth(tempSize.getWidth() + adjustX);
                                realtimeShape.getSize().setHeight(tempSize.getHeight() + adjustY);
                                realtimeShape.InitBall();
                                invalidate();
                            }
                            break;
                    }
                }
                // After a handle step, startPoint already equals (x, y), so this shift is zero.
                // With the box held off its handles, it moves the box by the finger's travel.
                // origin is the live corner object.
                Point origin = realtimeShape.getCornerPoint0();
                origin.x = origin.x + x - startPoint.x;
                origin.y = origin.y + y - startPoint.y;
                realtimeShape.setCornerPoint0(origin);
                startPoint.x = x;
                startPoint.y = y;
                realtimeShape.InitBall();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // p is the shape's own corner object, so after a horizontal correction the
                // vertical check and its set call already see the new x.
                Point p = realtimeShape.getCornerPoint0();
                int boxWidth = (int) realtimeShape.getSize().getWidth();
                int boxHeight = (int) realtimeShape.getSize().getHeight();

                /** 外に出ないように制限 */
                if (p.x < 0) {
                    // Left overflow places the box minSpace pixels from the left edge, not at
                    // zero.
                    realtimeShape.getCornerPoint0().set(SelectArea.minSpace, p.y);
                    realtimeShape.InitBall();
                    invalidate();
                    EventBus.getDefault().post(new SelectAreaEvent(true));
                } else if (p.x + boxWidth > getWidth()) {
                    // Example: view width 1080, box width 300 and corner x 900 give a right edge
                    // of 1200, so x becomes 1080 - 300 - 24 = 756.
                    realtimeShape.getCornerPoint0().set(getWidth() - boxWidth - SelectArea.minSpace, p.y);
                    realtimeShape.InitBall();
                    invalidate();
                    EventBus.getDefault().post(new SelectAreaEvent(true));
                } else {
                    // Every branch of this check and of the vertical one posts, so each release
                    // posts SelectAreaEvent(true) exactly twice.
                    EventBus.getDefault().post(new SelectAreaEvent(true));
                }
                if (p.y < 0) {
                    realtimeShape.getCornerPoint0().set(p.x, SelectArea.minSpace);
                    realtimeShape.InitBall();
                    invalidate();
                    EventBus.getDefault().post(new SelectAreaEvent(true));
                } else if (p.y + boxHeight > getHeight()) {
                    realtimeShape.getCornerPoint0().set(p.x, getHeight() - boxHeight - SelectArea.minSpace);
                    realtimeShape.InitBall();
                    invalidate();
                    EventBus.getDefault().post(new SelectAreaEvent(true));
                } else {
                    EventBus.getDefault().post(new SelectAreaEvent(true));
                }
                break;
        }
        return true;
    }

    /**
     * Holds the box as a top-left corner plus a size, together with the four handle points derived
     * from them.
     */
    public class SelectAreaShape {
        public SizeManager size;
        Paint ballPaint;
        Paint rectPaint;
        public Point cornerPoint0;
        /**
         * Half the side of the square hit area around each handle, in pixels. It is wider than the
         * drawn radius minSpace, so a touch up to 59 pixels off a corner on each axis still grabs
         * it.
         */
        int diameter = 60;
        int ballAndLinecolor = Color.rgb(36, 172, 142);
        ArrayList<Point> ball = new ArrayList<Point>();

        public SelectAreaShape() {
        }

        public void Draw(Canvas canvas) {
            canvas.drawRect(cornerPoint0.x, cornerPoint0.y, size.getWidth() + cornerPoint0.x, cornerPoint0.y + size.getHeight(), rectPaint);
            for (int i = 0, size = ball.size(); i < size; i++) {
                Point point = ball.get(i);
                canvas.drawCircle(point.x, point.y, SelectArea.minSpace, ballPaint);
            }
        }

        /**
         * Handles are tested in list order and the first hit wins. A box narrower than 120 pixels
         * has overlapping hit squares, so the lower index is taken. Example: handle 0 at (100,
         * 100) is hit by (150, 130), since both offsets are under 60.
         */
        public int GetTouchedBall(Point point) {
            int count = ball.size();
            int x = point.x;
            int y = point.y;
            for (int i = 0; i < count; i++) {
                Point ballPoint = ball.get(i);
                int ballX = ballPoint.x;
                if (x > ballX - diameter && x < ballX + diameter) {
                    int ballY = ballPoint.y;
                    if (y > ballY - diameter && y < ballY + diameter) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * Creates the fill paint for the handles and the 6-pixel stroke paint for the outline,
         * then places the handles. The corner and size must already be set.
         */
        public void Init() {
            ballPaint = new Paint();
            ballPaint.setColor(ballAndLinecolor);
            ballPaint.setAntiAlias(true);
            ballPaint.setStyle(Paint.Style.FILL);
            rectPaint = new Paint();
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth(6);
            rectPaint.setAntiAlias(true);
            rectPaint.setColor(ballAndLinecolor);

            InitBall();
        }

        /**
         * Rebuilds the handle points from the corner and size in the order top-left, bottom-left,
         * top-right, bottom-right, matching the cases in onTouchEvent; size values are truncated
         * to int. It must run after any change to the corner or size, or drawing and hit tests use
         * stale points.
         */
        public void InitBall() {
            int x0 = cornerPoint0.x;
            int y0 = cornerPoint0.y;
            Point p0 = new Point();
            p0.x = x0;
            p0.y = y0;
            Point p1 = new Point();
            p1.x = x0;
            p1.y = y0 + (int) size.getHeight();
            Point p2 = new Point();
            p2.x = x0 + (int) size.getWidth();
            p2.y = y0;
            Point p3 = new Point();
            p3.x = x0 + (int) size.getWidth();
            p3.y = y0 + (int) size.getHeight();
            // Clearing first keeps the list at exactly four points.
            ball.clear();
            ball.add(p0);
            ball.add(p1);
            ball.add(p2);
            ball.add(p3);
        }

        /**
         * The comparisons are strict, so a touch exactly on the outline counts as outside.
         */
        public Boolean checkTouchInRect(Point point) {
            if (cornerPoint0.x < point.x && cornerPoint0.x + size.getWidth() > point.x) {
                if (cornerPoint0.y < point.y && cornerPoint0.y + size.getHeight() > point.y)
                    return true;
                else
                    return false;
            } else
                return false;
        }

        public Point getCornerPoint0() {
            return cornerPoint0;
        }

        /**
         * Stores the given object itself; getCornerPoint0 returns that same object, which the
         * touch code edits in place.
         */
        public void setCornerPoint0(Point point) {
            this.cornerPoint0 = point;
        }

        public SizeManager getSize() {
            return size;
        }

        public void setSize(SizeManager size) {
            this.size = size;
        }
    }
}
