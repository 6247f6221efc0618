package jp.co.lorletia.TEPRALite.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.misc.TextDecor;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.template.TemplateInfo;
import jp.co.lorletia.TEPRALite.template.TextInfo;

public class DrawTextViewBorder extends View {

    public static boolean isElementLine;
    public static boolean isShowDottedLine;
    Paint centerElementPaint;
    Paint centerPaint;
    Bitmap closeBitmap;
    public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<>();
    public TemplateInfo templateInfo;
    public Bitmap leftFrameImg;//左部分のフレーム画像
    public Bitmap centerFrameImg;//中央部分のフレーム画像
    public Bitmap rightFrameImg;//右部分のフレーム画像
    public String leftURL;//左部分の画像のURL
    public String centerURL;//中央部分の画像のURL
    public String rightURL;//右部分の画像のURL
    public int frameType;
    public int limitEmoji;
    public int limitPortrait;
    public int limitPictureCamera;
    public int limitBorder;
    public int limitTimestamp;
    public int limitText;
    public float minShapeWidth;
    public float minShapeHeight;
    public float shapeDiameter;

    //set touch area diameter as default
    public void setDefaultDiameter() {
        // Narrow screens scale with width, wider ones use fixed sizes. For example, width 480
        // gives diameter 24 and minimum 48, and width 700 gives 23 and 46.
        if (DefineClass.SCREEN_WIDTH < 500) {
            shapeDiameter = DefineClass.SCREEN_WIDTH * 0.05f;
            minShapeWidth = DefineClass.SCREEN_WIDTH * 0.1f;
            minShapeHeight = minShapeWidth;
        } else if (DefineClass.SCREEN_WIDTH <= 800) {
            shapeDiameter = 23;
            minShapeWidth = shapeDiameter * 2;
            minShapeHeight = minShapeWidth;
        } else {
            shapeDiameter = 50;
            minShapeWidth = shapeDiameter * 2;
            minShapeHeight = minShapeWidth;
        }
        // Rescales from the current closeBitmap, which must already be set. The float diameter is
        // truncated, so 22.5 becomes 22.
        closeBitmap = Bitmap.createScaledBitmap(closeBitmap, (int) shapeDiameter, (int) shapeDiameter, false);
    }

    /**
     * The previous bitmaps are recycled before being replaced. Passing the bitmap already held
     * here would store a recycled one.
     */
    public void setFrameBitmap(Bitmap left, Bitmap center, Bitmap right) {
        if (leftFrameImg != null) {
            leftFrameImg.recycle();
            leftFrameImg = null;
        }
        if (centerFrameImg != null) {
            centerFrameImg.recycle();
            centerFrameImg = null;
        }
        if (rightFrameImg != null) {
            rightFrameImg.recycle();
            rightFrameImg = null;
        }
        leftFrameImg = left;
        centerFrameImg = center;
        rightFrameImg = right;
    }

    public void setFrameURL(String leftUrl, String centerUrl, String rightUrl) {
        leftURL = leftUrl;
        centerURL = centerUrl;
        rightURL = rightUrl;
    }

    /**
     * set limit for objects before save data to DB
     */
    public void setLimitToSaveDb() {
        templateInfo.templateLimitEmoji = limitEmoji;
        templateInfo.templateLimitPortrait = limitPortrait;
        templateInfo.templateLimitPictureCamera = limitPictureCamera;
        templateInfo.templateLimitBorder = limitBorder;
        templateInfo.templateLimitTimestamp = limitTimestamp;
        templateInfo.templateLimitText = limitText;
    }

    // 文字色を設定 true：白色　false：黒色
    public void setTextColor(ResizeableShapeClass shape) {
        shape.textShapePaint.setColor(shape.isWhiteTextColor ? Color.WHITE : Color.BLACK);
    }

    /**
     * URLs are cleared first so an empty leftURL saves empty strings. Only leftURL's length
     * decides; when it is non-empty, center and right must be non-null too.
     */
    public void settingFrame() {
        templateInfo.frame = frameType;
        templateInfo.leftURL = "";
        templateInfo.centerURL = "";
        templateInfo.rightURL = "";
        // "border/"を削除
        if (leftURL.length() > 0) {

            templateInfo.leftURL = leftURL.replace("border/", "");
            templateInfo.centerURL = centerURL.replace("border/", "");
            templateInfo.rightURL = rightURL.replace("border/", "");
        }
    }

    /**
     * The shape takes the bitmap's pixel size and keeps the link in textInfo.text.
     */
    public void updateSpaceObj(Bitmap bitmap, String insertLink) {
        ResizeableShapeClass shape = getActiveShape();
        shape.size.setWidth(bitmap.getWidth());
        shape.size.setHeight(bitmap.getHeight());
        shape.insertImg = bitmap;
        shape.textInfo.text = insertLink;
        // The balls are rebuilt after the size change so they sit on the new corners.
        shape.initBall();
        invalidate();
    }

    /**
     * Returns the new size, old size plus diff. The size is saved and applied to the paint before
     * the width is fitted, because the fit compares the new size with the old.
     */
    public float updateFontSize(float fontSizeDiff, boolean isShrinkFirst) {
        ResizeableShapeClass shape = getActiveShape();

        float sizeOld = shape.getTextSizeTextInfo();

        float newSizeOld = sizeOld + fontSizeDiff;
        shape.saveTextSizeTextInfo(sizeOld + fontSizeDiff);
        shape.setTextSizeFromTextInfo();

        float newWidth = CustomTool.getFitTextWidth(shape.size, shape.getTextSizeTextInfo(), sizeOld);
        float oldShapeWidth = shape.size.getWidth();
        float oldShapeHeight = shape.size.getHeight();

        //hori
        float newHeight;
        // Keeps the aspect ratio by orientation. With ratio 2 and new width 200, a wide shape gets
        // height 100 and a tall one 400.
        if (oldShapeHeight < oldShapeWidth) {
            newHeight = newWidth / shape.aspectRatio;
        } else {
            newHeight = newWidth * shape.aspectRatio;
        }
        // The balls follow the new size only after initBall.
        shape.size.set(newWidth, newHeight);
        shape.initBall();

        invalidate();
        return newSizeOld;
    }

    //文字オブジェクトの文字種類を設定する。
    public void updateFontFamily(int fontFamily) {
        //selected text
        ResizeableShapeClass shape = getActiveShape();

        // update fontFamily
        shape.textInfo.fontName = fontFamily;

        // set info to view
        shape.setTextPaintFontFamily();

        //draw shape
        if (shape.textInfo.rotate) {
            drawTextToBitmapVerticalShare(shape, null);
        } else {
            drawTextToBitmapHoriShareNEW(shape, null);
        }
        //refresh screen
        invalidate();
    }

    /**
     * オブジェクトの水平、垂直配置を変換
     */
    public void setVerticalToShape(boolean isRotate) {
        ResizeableShapeClass shape = getActiveShape();
        if (shape.currentTextOrImage == TextOrImgEnum.TEXT) {
            shape.textInfo.rotate = isRotate;
            if (isRotate) {
                drawTextToBitmapVerticalShare(shape, null);
            } else {
                drawTextToBitmapHoriShareNEW(shape, null);
            }
        } else {
            //swap width->height, height->width
            float tmp = shape.size.width;
            shape.size.width = shape.size.height;
            shape.size.height = tmp;
            shape.isImageRotate = isRotate;
            shape.initBall();
        }
        invalidate();
    }

    /**
     * 文字オブジェクトの配置を更新
     */
    public void updateAlign(int pos) {
        ResizeableShapeClass shape = getActiveShape();
        // Any position other than 0 or 1 becomes 2.
        if (pos == 0) {
            shape.textInfo.align = 0;
        } else if (pos == 1) {
            shape.textInfo.align = 1;
        } else {
            shape.textInfo.align = 2;
        }
        //refresh
        if (shape.textInfo.rotate) {
            drawTextToBitmapVerticalShare(shape, null);
        } else {
            drawTextToBitmapHoriShareNEW(shape, null);
        }
        invalidate();
    }

    /**
     * 文字のスタイル(太字、斜体、下線)の更新
     */
    public void updateDrawDecor(TextDecor.TextDecorEnum decorId) {
        ResizeableShapeClass shape = getActiveShape();
        switch (decorId) {
            case BOLD:
                shape.setBoldItalic(true);
                break;
            case ITALIC:
                shape.setBoldItalic(false);
                break;
            case UNDERLINE:
                shape.setUnderline();
                break;
            default:
                LogUtil.LogI("Default...");
                break;
        }
        if (shape.textInfo.rotate) {
            drawTextToBitmapVerticalShare(shape, null);
        } else {
            drawTextToBitmapHoriShareNEW(shape, null);
        }
        invalidate();
    }

    /**
     * 文字色更新
     */
    public void updateWhiteBlack() {
        ResizeableShapeClass shape = getActiveShape();
        if (shape.textInfo.rotate) {
            drawTextToBitmapVerticalShare(shape, null);
        } else {
            drawTextToBitmapHoriShareNEW(shape, null);
        }
        invalidate();
    }

    public void updateTextObj(String strText) {
        ResizeableShapeClass shape = getActiveShape();
        ArrayList<String> textLines = new ArrayList<>();
        int lineCount = CustomTool.countLines(strText);
        // String.split drops trailing empty strings. When the line count exceeds the parts, the
        // array is padded with empty lines so indexes up to lineCount-1 stay valid.
        String[] parts = strText.split("\\r?\\n");
        // Zero lines returns before the shape is touched.
        if (lineCount == 0) {
            return;
        } else if (parts.length < lineCount) {
            for (int i = 0; i < lineCount; i++) {
                textLines.add(i < parts.length ? parts[i] : "");
            }
            parts = textLines.toArray(new String[0]);
        }
        //edit text
        shape.linesInShape = lineCount;
        shape.textShapePaint.setTextSize(shape.textInfo.fontSizePxNew);
        StringBuilder stringBuilder = new StringBuilder();

        // Only 1 to 3 lines are rebuilt; any other count stores an empty text.
        switch (shape.linesInShape) {
            case 3:
                stringBuilder.append(parts[0]).append("\n");
                stringBuilder.append(parts[1]).append("\n");
                stringBuilder.append(parts[2]);
                break;
            case 2:
                stringBuilder.append(parts[0]).append("\n");
                stringBuilder.append(parts[1]);
                break;
            case 1:
                stringBuilder.append(parts[0]);
                break;
        }

        shape.textInfo.text = stringBuilder.toString();
        shape.initBall();

        if (shape.textInfo.rotate) {
            drawTextToBitmapVerticalShare(shape, null);
        } else {
            drawTextToBitmapHoriShareNEW(shape, null);
        }
        invalidate();

    }

    /**
     * タッチ領域の直径を設定
     */
    public void setTouchAreaDiameter(int shapeDiameter) {
        this.shapeDiameter = shapeDiameter;
        minShapeWidth = shapeDiameter * 2;
        minShapeHeight = minShapeWidth;
        closeBitmap = Bitmap.createScaledBitmap(closeBitmap, shapeDiameter, shapeDiameter, false);
        invalidate();
    }

    // 旧デザインの行数別フォントサイズからfontSizePxNewを設定
    public void supportOldDesignFontSize() {
        for (ResizeableShapeClass shape : shapeArray) {
            if (shape.currentTextOrImage == TextOrImgEnum.TEXT) {
                if ((shape.textInfo != null) && (!(shape.textInfo.fontSizePxNew > 0))) {
                    float oldFontSize1Line = shape.textInfo.fontSize1Line;
                    float oldFontSize2Line = shape.textInfo.fontSize2Lines;
                    float oldFontSize3Line = shape.textInfo.fontSize3Lines;
                    // Missing legacy sizes fall back to SP_TO_PX_22.
                    if (!(oldFontSize1Line > 0)) oldFontSize1Line = DefineClass.SP_TO_PX_22;
                    if (!(oldFontSize2Line > 0)) oldFontSize2Line = DefineClass.SP_TO_PX_22;
                    if (!(oldFontSize3Line > 0)) oldFontSize3Line = DefineClass.SP_TO_PX_22;
                    // A line count outside 1 to 3 leaves fontSizePxNew unchanged.
                    switch (shape.linesInShape) {
                        case 1:
                            shape.textInfo.fontSizePxNew = oldFontSize1Line;
                            break;
                        case 2:
                            shape.textInfo.fontSizePxNew = oldFontSize2Line;
                            break;
                        case 3:
                            shape.textInfo.fontSizePxNew = oldFontSize3Line;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Retained at runtime so it can be read by reflection. It marks paints, bitmaps and touch
     * state rather than template data.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Exclude {
    }

    /**
     * Inner class, so every shape is bound to one DrawTextViewBorder.
     */
    public class ResizeableShapeClass implements Cloneable {
        public PointF cornerPoint0inDP;
        public SizeManager sizeInDp;
        @Exclude
        public TextPaint textShapePaint;
        @Exclude
        public Bitmap bitmapHori;
        @Exclude
        public Bitmap bitmapVer;
        @Exclude
        public Bitmap insertImg;                            //スペースに表示される画像
        public TextInfo textInfo;
        public String insertImgLink;
        public String imgIdDB;
        public boolean isActive;
        @Exclude
        boolean isCopy;
        public Boolean isImageRotate = null;
        public ObjTypeInAPP currentTypeInApp;
        public TextOrImgEnum currentTextOrImage;            //文字であるか、画像であるか
        public Point cornerPoint0;                    // left top corner point
        public SizeManager size;                    //オブジェクトの幅、高さ
        public float aspectRatio = 1;
        public boolean isWhiteTextColor;                    //色　true：白色で表示　false:黒色で表示
        public int maxLineOrder;
        public float maxLineWidth;
        public int linesInShape = 1;
        @Exclude
        ArrayList<Point> ball = new ArrayList<>();            //操作用ボールのリスト　0は閉じるボタンを表す
        @Exclude
        int ballAndLinecolor;                        //ボールとアクティブ状態の四角形の色
        @Exclude
        Paint activeBorderPaint;                    //四角形の線描くクラスのインスタンス
        @Exclude
        Paint activeWhiteBlack;
        @Exclude
        Paint ballPaint;                            //中点、終点を描くクラスのインスタンス
        @Exclude
        Rect textBounds, textBoundsForLine;
        @Exclude
        Paint imgShapePaint;                        //画像を描くクラスのインスタンス
        @Exclude
        Paint closeImgPaint;                        //閉じるボタン画像を描くクラスのインスタンス
        @Exclude
        Paint contextContextPaint;
        @Exclude
        boolean underlineTemp;
        int preHeight;

        public void Init() {
            // ボールの色
            ball = new ArrayList<>();
            ballAndLinecolor = Color.rgb(112, 226, 197);

            // active border contourの描き準備
            activeBorderPaint = new Paint();
            activeBorderPaint.setStyle(Paint.Style.STROKE);
            activeBorderPaint.setStrokeWidth(5);
            activeBorderPaint.setColor(ballAndLinecolor);

            activeWhiteBlack = new Paint();
            activeWhiteBlack.setStyle(Paint.Style.FILL);
            activeWhiteBlack.setColor(Color.rgb(0, 0, 0));

            // ball's color準備
            ballPaint = new Paint();
            ballPaint.setColor(ballAndLinecolor);
            ballPaint.setStrokeWidth(10);
            ballPaint.setAntiAlias(true);
            ballPaint.setStyle(Paint.Style.FILL);

            //文字の色、テキストレーヤーの準備
            textShapePaint = new TextPaint();
            textShapePaint.setTypeface(CustomTool.getDefaultTypefaceNewSpec());
            textShapePaint.setColor(Color.BLACK);
            textShapePaint.setStyle(Paint.Style.FILL);
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            textShapePaint.setAntiAlias(true);
            textBounds = new Rect();
            textBoundsForLine = new Rect();
            // A positive fontSize1LineSP marks stored text settings; underline is applied only on
            // this path. The new SP size is preferred over the legacy per-line sizes.
            if (textInfo != null && textInfo.fontSize1LineSP > 0) {
                textShapePaint.setUnderlineText(textInfo.underline);

                if (textInfo.fontSizeSpNew > 0) {
                    textInfo.fontSizePxNew = CustomTool.convertSpToPx(textInfo.fontSizeSpNew);
                } else {
                    float oldFontSize1Line = CustomTool.convertSpToPx(textInfo.fontSize1LineSP);
                    float oldFontSize2Line = CustomTool.convertSpToPx(textInfo.fontSize2LinesSP);
                    float oldFontSize3Line = CustomTool.convertSpToPx(textInfo.fontSize3LinesSP);
                    switch (linesInShape) {
                        case 1:
                            textInfo.fontSizePxNew = oldFontSize1Line;
                            break;
                        case 2:
                            textInfo.fontSizePxNew = oldFontSize2Line;
                            break;
                        case 3:
                            textInfo.fontSizePxNew = oldFontSize3Line;
                            break;
                    }
                }
                textShapePaint.setTextSize(textInfo.fontSizePxNew);
            } else {
                // Without stored settings the default size depends on the line count. A count
                // outside 1 to 3 keeps the paint's own default.
                switch (linesInShape) {
                    case 3:
                        textShapePaint.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3);
                        break;
                    case 2:
                        textShapePaint.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2);
                        break;
                    case 1:
                        textShapePaint.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1);
                        break;
                }
            }

            //絵文字を配置するためのイメージレーヤー準備
            imgShapePaint = new Paint();
            imgShapePaint.setAntiAlias(true);

            closeImgPaint = new Paint();
            closeImgPaint.setAntiAlias(true);

            contextContextPaint = new Paint();
            contextContextPaint.setAntiAlias(true);
            contextContextPaint.setColor(Color.BLACK);

            // 中点と終点の場所を設定
            initBall();
        }

        private void drawActiveBorder(Canvas canvas) {
            // 四角形の枠、中点、終点を描く
            if (isActive) {
                int left = cornerPoint0.x;
                int top = cornerPoint0.y;
                float right = cornerPoint0.x + size.getWidth();
                float bottom = cornerPoint0.y + size.getHeight();
                //四角形の枠
                canvas.drawRect(left, top, right, bottom, activeBorderPaint);

                // 閉じるボタンと終点を描く
                int l = ball.size();
                for (int i = 0; i < l; i++) {
                    Point inBall = ball.get(i);
                    // Index 0 is the close button, drawn as a bitmap centred on the top-left
                    // corner. The others are circles of half the diameter.
                    if (i != 0) {
                        canvas.drawCircle(inBall.x, inBall.y, shapeDiameter / 2, ballPaint);
                    } else {
                        canvas.drawBitmap(closeBitmap, cornerPoint0.x - shapeDiameter / 2, cornerPoint0.y - shapeDiameter / 2, closeImgPaint);
                    }
                }
                //draw center tape line
                if (isShowDottedLine) {
                    // 15000 serves as a right end far past any label width.
                    canvas.drawLine(0, MoveViewTouchListener.CENTER_TAPE_WHITE_Y, 15000, MoveViewTouchListener.CENTER_TAPE_WHITE_Y, centerPaint);
                }
                //draw center element
                if (isElementLine && !isShowDottedLine) {
                    canvas.drawLine(0, cornerPoint0.y + (size.getHeight() / 2), 15000, cornerPoint0.y + (size.getHeight() / 2), centerElementPaint);
                }
            }
        }

        private void drawImg(Canvas canvas, int left, int top) {
            canvas.drawBitmap(insertImg,
                    new Rect(0, 0, insertImg.getWidth(), insertImg.getHeight()),
                    new Rect(left, top, left + (int) size.getWidth(), top + (int) size.getHeight()),
                    imgShapePaint);
        }

        private void fixParent(DrawTextViewBorder parent) {
            try {
                // The shape is a non-static inner class, so it reads shapeDiameter, closeBitmap
                // and the center paints through the synthetic "this$0" field. This rebinds that
                // field to the given view. On failure the trace is printed and the shape keeps its
                // previous enclosing view.
                Field f = ResizeableShapeClass.class.getDeclaredField("this$0");
                f.setAccessible(true);
                f.set(this, parent);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        private void drawImageShape(Canvas canvas) {
            // draw inInsertImg
            switch (currentTypeInApp) {
                case EMOJI:
                case PORTRAIT:
                case PICTURE_CAMERA:
                case TIMESTAMP:
                case ILLUSTRATION:
                    // A rotated image is drawn from the bottom-left corner turned -90 degrees into
                    // a box with width and height swapped, so it fills the already swapped size.
                    // When it is not rotated, the case falls through to default and is drawn flat.
                    if (isImageRotate != null && isImageRotate) {
                        canvas.save();
                        canvas.translate(cornerPoint0.x, cornerPoint0.y + size.getHeight());
                        canvas.rotate(-90);
                        canvas.drawBitmap(insertImg, new Rect(0, 0, insertImg.getWidth(), insertImg.getHeight()),
                                new Rect(0, 0, (int) size.getHeight(), (int) size.getWidth()), imgShapePaint);
                        canvas.restore();
                        break;
                    }
                default:
                    drawImg(canvas, cornerPoint0.x, cornerPoint0.y);
            }
        }

        // -1 = not touched, otherwise index of the touched ball
        public int GetTouchedBall(Point touchPorint) {
            int l = ball.size();
            int xTouch = touchPorint.x;
            int yTouch = touchPorint.y;


            for (int i = 0; i < l; i++) {
                Point inBall = ball.get(i);
                if (xTouch > inBall.x - shapeDiameter && xTouch < inBall.x + shapeDiameter
                        && yTouch > inBall.y - shapeDiameter && yTouch < inBall.y + shapeDiameter) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Finds the widest line and stores its index in maxLineOrder. Lines passing the a_2.o
         * check are measured by advance width, the others by their bounds width. Ties keep the
         * earlier line because the comparison is strict. Empty text splits to one empty line, so
         * index 0 is returned.
         */
        public String findMaxLine() {
            String[] parts = textInfo.text.split("\\r?\\n");
            String maxLineStr = textInfo.text;
            Paint p = textShapePaint;
            float maxWidth = 0;
            int lines = 0;
            String[] strs = maxLineStr.split("\\r?\\n");
            int jLen = strs.length;
            // bounds is reused for every line and overwritten each time.
            Rect bounds = new Rect();
            for (int j = 0; j < jLen; j++) {
                p.getTextBounds(strs[j], 0, strs[j].length(), bounds);
                if (android.support.v4.media.a_2.o(strs[j])) {
                    if (p.measureText(strs[j]) > maxWidth) {
                        maxWidth = p.measureText(strs[j]);
                        lines = j;
                    }
                } else {
                    if (bounds.width() > maxWidth) {
                        maxWidth = bounds.width();
                        lines = j;
                    }
                }
            }
            maxLineOrder = lines;
            return parts[lines];
        }
    }
}
