package jp.co.lorletia.TEPRALite.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.SizeManager;

public class DrawTextViewBorder extends View {

    public Bitmap leftFrameImg, centerFrameImg, rightFrameImg;
    Paint centerPaint, centerElementPaint;
    public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<>();
    /**
     * Index saved by disableActiveShape, reset to -1 once it is restored. The field starts at 0.
     */
    int disabledItem;

    /**
     * 背景ドロアブル作成
     */
    public Drawable buildFrameBackground(int lengthOfTapeHorizontal) {

        Rect rectCenter;

        // All three pieces are rescaled only when the left piece's height differs from
        // WHITE_HEIGHT_PX. The fields are replaced, so later calls skip this step.
        if (DefineClass.WHITE_HEIGHT_PX != leftFrameImg.getHeight()) {
            leftFrameImg = CustomTool.scaleToFitHeight(leftFrameImg, DefineClass.WHITE_HEIGHT_PX);
            rightFrameImg = CustomTool.scaleToFitHeight(rightFrameImg, DefineClass.WHITE_HEIGHT_PX);
            centerFrameImg = CustomTool.scaleToFitHeight(centerFrameImg, DefineClass.WHITE_HEIGHT_PX);
        }

        float countFloatCenter;
        int countLoopCenter;
        int sumWidth = 0;
        int leftWidth = 0;
        int rightWidth = 0;

        if (CustomTool.convertPxToDpToMm(lengthOfTapeHorizontal) > 380) {
            leftWidth = leftFrameImg.getWidth();
            rightWidth = rightFrameImg.getWidth();
            sumWidth = leftWidth + rightWidth;
            int minusInt = lengthOfTapeHorizontal - sumWidth;
            // The center strip is rounded up to whole tiles, so the bitmap is never narrower than
            // requested. For example, a length of 1000 with left and right pieces of 100 and a
            // center tile of 150 gives 800 / 150 = 5.33, which becomes 6 tiles and a width of 6 *
            // 150 + 200 = 1100.
            countFloatCenter = (minusInt / (float) centerFrameImg.getWidth());
            countLoopCenter = (int) Math.ceil(countFloatCenter);
            lengthOfTapeHorizontal = countLoopCenter * centerFrameImg.getWidth() + sumWidth;
            LogUtil.LogI("countLoopCenter: " + countLoopCenter);
            buildFrameBackground(((countLoopCenter - 1) * centerFrameImg.getWidth() + sumWidth));
        } else {
            leftWidth = leftFrameImg.getWidth();
            rightWidth = rightFrameImg.getWidth();
            sumWidth = leftWidth + rightWidth;
            int minusInt = lengthOfTapeHorizontal - sumWidth;
            countFloatCenter = (minusInt / (float) centerFrameImg.getWidth());
            countLoopCenter = (int) Math.ceil(countFloatCenter);
            lengthOfTapeHorizontal = countLoopCenter * centerFrameImg.getWidth() + sumWidth;
        }

        // RGB_565 has no alpha channel, so the white fill forms the opaque background.
        Bitmap result = Bitmap.createBitmap(lengthOfTapeHorizontal, DefineClass.WHITE_HEIGHT_PX, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(result);
        c.drawColor(Color.WHITE);

        //LEFT
        int left = 0;
        int top = 0;
        int right = 0 + leftFrameImg.getWidth();
        int bottom = 0 + DefineClass.WHITE_HEIGHT_PX;
        Rect start = new Rect(left, top, right, bottom);
        c.drawBitmap(leftFrameImg, start, start, null);
        //RIGHT
        Rect rectRight = new Rect(0, 0, rightFrameImg.getWidth(), DefineClass.WHITE_HEIGHT_PX);
        // The right piece is anchored to the right edge of the rounded-up width.
        Rect target = new Rect(lengthOfTapeHorizontal - rightFrameImg.getWidth(), 0, lengthOfTapeHorizontal, DefineClass.WHITE_HEIGHT_PX);
        c.drawBitmap(rightFrameImg, rectRight, target, null);
        //CENTER DRAW
        rectCenter = new Rect(0, 0, centerFrameImg.getWidth(), DefineClass.WHITE_HEIGHT_PX);
        leftWidth = start.right;
        rightWidth = leftWidth + centerFrameImg.getWidth();
        // Tiles start where the left piece ends and step by the tile width. Because the width was
        // rounded to whole tiles, the last tile ends exactly where the right piece begins.
        for (int i = 0; i < countLoopCenter; i++) {
            target = new Rect(leftWidth, 0, rightWidth, centerFrameImg.getHeight());

            c.drawBitmap(centerFrameImg, rectCenter, target, null);
            leftWidth += centerFrameImg.getWidth();
            rightWidth += centerFrameImg.getWidth();
        }

        return new BitmapDrawable(getResources(), result);
    }

    public void centerAShape(ResizeableShapeClass item) {
        if (item != null) {
            // The shape is centered vertically on CENTER_TAPE_WHITE_Y. For example, a center of
            // 200 and a height of 80 give y = 160. initBall must follow so that the handles move
            // with the corner.
            item.cornerPoint0.y = (int) (MoveViewTouchListener.CENTER_TAPE_WHITE_Y - (item.size.getHeight() / 2f));
            item.initBall();
            invalidate();

        }
    }

    public void centerLinePaint() {
        centerPaint = new Paint();
        // Dashes are 15 px on and 5 px off, starting 10 px into the pattern.
        centerPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 10));
        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStrokeWidth(8f);
        centerPaint.setColor(Color.rgb(0, 0, 255));

        centerElementPaint = new Paint();
        centerElementPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 10));
        centerElementPaint.setStyle(Paint.Style.STROKE);
        centerElementPaint.setStrokeWidth(8f);
        centerElementPaint.setColor(Color.rgb(255, 0, 0));
    }

    public void cloneAShape(ResizeableShapeClass rscClone) {
        // The given instance is appended as is, not copied.
        shapeArray.add(rscClone);
        invalidate();
    }

    public void copyImgShape() {

    }

    public void createImageFromText1LineVERTICAL(ResizeableShapeClass item, Point cornerPoint0) {

        item.maxLineOrder = 0;
        Bitmap tmp;
        String text;
        TextPaint paint;
        text = item.textInfo.text;
        paint = item.textShapePaint;
        int countSpecialChars = 0;
        //Step 4: Count the spaces in the text, 20px each.
        for (char itemChar : text.toCharArray()) {
            String singleStr = String.valueOf(itemChar);

            if (singleStr.equals(" ") || singleStr.equals("　")) {
                // Each ASCII space or full-width space adds 20 px of width.
                countSpecialChars = countSpecialChars + 20;
            }
        }
        int sumHeight = (int) CustomTool.getSumHeightOfStringWithSpecialChar(text, paint);

        // Estimated width is the glyph heights, plus 15 per gap between characters, plus the space
        // allowance. For example, "ab c" with a sum of 90 gives 90 + 45 + 20 = 155.
        float destWidth = sumHeight + (text.length() - 1) * 15 + countSpecialChars;
        //Since the bitmap is drawed horizontally,
        // so we need to rotate it to vertical.
        //Therefore,
        //width = it's original height, height= it's original width.
        float destHeight = CustomTool.findMaxWidthOfInTextBound(text, paint);

        // These are only allocation sizes. Once drawing returns a bitmap, the shape's size is
        // taken from that bitmap.
        destWidth = destWidth * 5f;
        destHeight = destHeight * 5f;

        // Bitmap.createBitmap rejects a zero dimension, so empty measurements fall back to 100 x
        // 100.
        if (destWidth == 0 || destHeight == 0) {
            destWidth = 100;
            destHeight = 100;
        }
        //Step 6: Create & Draw text to bitmap
        item.size.set(destWidth, destHeight);


        tmp = Bitmap.createBitmap((int) destWidth, (int) destHeight, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(tmp);
        c.save();
        // After translating by the height and rotating -90, drawing x runs up the bitmap from its
        // bottom edge and drawing y runs along bitmap x. This is why the text's width sets
        // destHeight.
        c.translate(0, destHeight);
        c.rotate(-90);
        ArrayList<String> stringList = new ArrayList<>();
        // Each match is one base character plus its following combining marks, so an accented
        // letter counts as a single character when choosing the one-character path.
        Matcher matcher = Pattern.compile("\\P{M}\\p{M}*+").matcher(text);
        while (matcher.find()) stringList.add(matcher.group());

        if (stringList.size() == 1) {
            // The draw methods may return a different bitmap than the one the canvas wraps, so tmp
            // is reassigned from their result.
            tmp = item.draw1Char1Line(c, text, tmp);
        } else {
            tmp = item.drawBigger2Chars1Line(c, text, tmp);
        }
        item.bitmapVer = tmp;
        c.restore();


        //Step 7: Update the shape size from the drawn bitmap
        if (tmp != null) {
            float imgWidth = tmp.getWidth();
            float imgHeight = tmp.getHeight();
            item.size.set(imgWidth, imgHeight);
            item.maxLineWidth = imgWidth;

            // The aspect ratio is always the longer side over the shorter one, so it is at least
            // 1.
            if (imgWidth > imgHeight) {
                item.aspectRatio = imgWidth / imgHeight;
            } else {
                item.aspectRatio = imgHeight / imgWidth;
            }
            //Step 8: Align the text by it's corner position
            if (cornerPoint0 != null && !item.isCopy) {
                int x0 = cornerPoint0.x;
                int y0 = cornerPoint0.y + DefineClass.WHITE_HEIGHT_PX / 2 - (int) (imgHeight / 2f);
                item.cornerPoint0 = new Point(x0, y0);
            } else if (cornerPoint0 != null) {
                int x0 = cornerPoint0.x;
                int y0 = cornerPoint0.y;
                item.cornerPoint0 = new Point(x0, y0);
            }
            //Step 9: initBall the shape to show in the screen
            item.initBall();
        }
    }

    public void createImageFromText2LinesVERTICAL(ResizeableShapeClass item, Point cornerPoint0) {
        String text;
        TextPaint paint;
        text = item.textInfo.text;
        paint = item.textShapePaint;
        int countSpecialChars1;
        int countSpecialChars0;
        //Split the text into many lines by JAVA syntax \r?\n
        String[] arrayString = text.split("\\r?\\n");
        ArrayList<String> list = new ArrayList<>();

        //Step 2: Get linecount and pad the missing lines
        int lineCount = CustomTool.countLines(text);
        if (arrayString.length < lineCount) {
            for (int i = 0; i < lineCount; i++) {
                list.add(i < arrayString.length ? arrayString[i] : "");
            }
            arrayString = list.toArray(new String[0]);
        }

        String s1 = arrayString[1];
        String s0 = arrayString[0];

        char[] ash = s1.toCharArray();
        char[] ash0 = s0.toCharArray();

        int w1 = CustomTool.findMaxWidthOfInTextBound(s1, paint);
        int w = CustomTool.findMaxWidthOfInTextBound(s0, paint);

        // Bitmap height is the sum of both line widths times 4, and an empty line counts as
        // SP_TO_PX_22. For example, widths of 120 and 80 give 800.
        float minusFloat = ((w1 == 0 ? DefineClass.SP_TO_PX_22 : w1) + (w == 0 ? DefineClass.SP_TO_PX_22 : w)) * 4f;
        item.size.setHeight(minusFloat);
        countSpecialChars1 = 0;
        countSpecialChars0 = 0;
        for (int v = 1; v > -1; v--) {
            if (v == 1) {
                for (int i = 0, ashLength = ash.length; i < ashLength; i++) {
                    char itemChar = ash[i];
                    String singleStr = String.valueOf(itemChar);
                    if (singleStr.equals(" ") || singleStr.equals("　")) {
                        countSpecialChars1 = countSpecialChars1 + 20;
                    }
                }
            }

            if (v == 0) {
                for (char itemChar : ash0) {
                    String singleStr = String.valueOf(itemChar);
                    if (singleStr.equals(" ") || singleStr.equals("　")) {
                        countSpecialChars0 = countSpecialChars0 + 20;
                    }
                }
            }
        }
        int maxCountSpecialChars = Math.max(countSpecialChars1, countSpecialChars0);
        int max = CustomTool.getSumHeightOfStringWithSpecialChar(s1, paint);
        int max2 = CustomTool.getSumHeightOfStringWithSpecialChar(s0, paint);
        int maxLength = Math.max(s1.length(), s0.length()) * 15;
        // Width is the tallest line's glyph height plus the larger space allowance plus 15 per
        // character of the longer line, times 5. For example, (200 + 40 + 5 * 15) * 5 = 1575.
        float newWidth = ((Math.max(max, max2) + maxCountSpecialChars + maxLength)) * 5f;
        item.size.setWidth(newWidth);
        item.maxLineOrder = max2 > max ? 0 : 1;
        Bitmap tmp = null;
        //Since the bitmap is drawed horizontally,
        // so we need to rotate it to vertical.
        //Therefore,
        //width = it's original height, height= it's original width.
        SizeManager loopSize = new SizeManager();
        SizeManager loopPosition = new SizeManager();
        Bitmap raw = Bitmap.createBitmap((int) newWidth, (int) minusFloat, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(raw);

        c.save();
        c.translate(0, minusFloat);
        c.rotate(-90);
        int sumHeight1 = Math.max(max, max2);

        for (int v = 1; v > -1; v--) {
            tmp = item.drawMultiple2Lines(c, v, arrayString[v], raw, loopSize, loopPosition, sumHeight1, arrayString);
        }
        item.bitmapVer = tmp;
        c.restore();

        //Step 7: Update the shape size from the drawn bitmap
        if (tmp != null) {
            float imgWidth = tmp.getWidth();
            float imgHeight = tmp.getHeight();
            item.size.set(imgWidth, imgHeight);
            item.maxLineWidth = imgWidth;

            if (imgWidth > imgHeight) {
                item.aspectRatio = imgWidth / imgHeight;
            } else {
                item.aspectRatio = imgHeight / imgWidth;
            }
            //Step 8: Align the text by it's corner position
            if (cornerPoint0 != null && !item.isCopy) {
                int x0 = cornerPoint0.x;
                int y0 = cornerPoint0.y + DefineClass.WHITE_HEIGHT_PX / 2 - (int) (imgHeight / 2f);
                item.cornerPoint0 = new Point(x0, y0);
            } else if (cornerPoint0 != null) {
                int x0 = cornerPoint0.x;
                int y0 = cornerPoint0.y;
                item.cornerPoint0 = new Point(x0, y0);
            }
            //Step 9: initBall the shape to show in the screen
            item.initBall();
        }
    }

    public void createImageFromText3LinesVERTICAL(ResizeableShapeClass item, Point cornerPoint0) {
        String text;
        TextPaint paint;
        text = item.textInfo.text;
        paint = item.textShapePaint;
        int countSpecialChars2;
        int countSpecialChars1;
        int countSpecialChars0;
        //Split the text into many lines by JAVA syntax \r?\n
        String[] arrayString = text.split("\\r?\\n");
        ArrayList<String> list = new ArrayList<>();
        //Step 2: Get linecount and pad the missing lines
        int lineCount = (int) CustomTool.countLines(text);
        if (arrayString.length < lineCount) {
            for (int i = 0; i < lineCount; i++) {
                list.add(i < arrayString.length ? arrayString[i] : "");
            }
            arrayString = list.toArray(new String[0]);
        }

        String s2 = arrayString[2];
        String s1 = arrayString[1];
        String s0 = arrayString[0];

        char[] ash2 = s2.toCharArray();
        char[] ash1 = s1.toCharArray();
        char[] ash0 = s0.toCharArray();

        int w2 = CustomTool.findMaxWidthOfInTextBound(s2, paint);
        int w1 = CustomTool.findMaxWidthOfInTextBound(s1, paint);
        int w0 = CustomTool.findMaxWidthOfInTextBound(s0, paint);

        float minusFloat = ((w2 == 0 ? DefineClass.SP_TO_PX_22 : w2)
                + (w1 == 0 ? DefineClass.SP_TO_PX_22 : w1)
                + (w0 == 0 ? DefineClass.SP_TO_PX_22 : w0)) * 4f;
        item.size.setHeight(minusFloat);
        countSpecialChars2 = 0;
        countSpecialChars1 = 0;
        countSpecialChars0 = 0;
        for (int v = 2; v > -1; v--) {
            if (v == 2) {
                for (char itemChar : ash2) {
                    String singleStr = String.valueOf(itemChar);
                    if (singleStr.equals(" ") || singleStr.equals("　")) {
                        countSpecialChars2 = countSpecialChars2 + 20;
                    }
                }
            }
            if (v == 1) {
                for (char itemChar : ash1) {
                    String singleStr = String.valueOf(itemChar);
                    if (singleStr.equals(" ") || singleStr.equals("　")) {
                        countSpecialChars1 = countSpecialChars1 + 20;
                    }
                }
            }
            if (v == 0) {
                for (char itemChar : ash0) {
                    String singleStr = String.valueOf(itemChar);
                    if (singleStr.equals(" ") || singleStr.equals("　")) {
                        countSpecialChars0 = countSpecialChars0 + 20;
                    }
                }
            }
        }
        int maxCountSpecialChars = Math.max(Math.max(countSpecialChars2, countSpecialChars1), countSpecialChars0);
        int actualTextHeight2 = CustomTool.getSumHeightOfStringWithSpecialChar(s2, paint);
        int actualTextHeight1 = CustomTool.getSumHeightOfStringWithSpecialChar(s1, paint);
        int actualTextHeight0 = CustomTool.getSumHeightOfStringWithSpecialChar(s0, paint);
        int maxLength = CustomTool.findMaxOf3Nums(s0.length(), s1.length(), s2.length()) * 15;
        int maxLine = CustomTool.findMaxOf3Nums(actualTextHeight2, actualTextHeight1, actualTextHeight0);
        float newWidth = ((maxLine + maxCountSpecialChars + maxLength)) * 5f;
        item.size.setWidth(newWidth);
        if (maxLine == actualTextHeight0) {
            item.maxLineOrder = 0;
        } else if (maxLine == actualTextHeight1) {
            item.maxLineOrder = 1;
        } else {
            item.maxLineOrder = 2;
        }
        Bitmap tmp = null;
        //Since the bitmap is drawed horizontally,
        // so we need to rotate it to vertical.
        //Therefore,
        //width = it's original height, height= it's original width.
        SizeManager loopSize = new SizeManager();
        SizeManager loopPosition = new SizeManager();
        SizeManager atMostSize = new SizeManager();
        Bitmap raw = Bitmap.createBitmap((int) newWidth, (int) minusFloat, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(raw);
        c.save();
        c.translate(0, minusFloat);
        c.rotate(-90);
        for (int v = 2; v > -1; v--) {
            tmp = item.drawMultiple3Lines(c, v, arrayString[v], raw, loopSize, loopPosition, atMostSize,
                    maxLine / CustomTool.findMaxOf3Nums(s0.length(), s1.length(), s2.length()));
        }
        item.bitmapVer = tmp;
        c.restore();

        //Step 7: Update the shape size from the drawn bitmap
        if (tmp != null) {
            float imgWidth = tmp.getWidth();
            float imgHeight = tmp.getHeight();
            item.size.set(imgWidth, imgHeight);
            item.maxLineWidth = imgWidth;
            if (imgWidth > imgHeight) {
                item.aspectRatio = imgWidth / imgHeight;
            } else {
                item.aspectRatio = imgHeight / imgWidth;
            }
            //Step 8: Align the text by it's corner position
            if (cornerPoint0 != null && !item.isCopy) {
                int x0 = cornerPoint0.x;
                int y0 = cornerPoint0.y + DefineClass.WHITE_HEIGHT_PX / 2 - (int) (imgHeight / 2f);
                item.cornerPoint0 = new Point(x0, y0);
            } else if (cornerPoint0 != null) {
                int x0 = cornerPoint0.x;
                int y0 = cornerPoint0.y;
                item.cornerPoint0 = new Point(x0, y0);
            }
            //Step 9: initBall the shape to show in the screen
            item.initBall();
        }
    }

    /**
     * Every shape and its first four handles move left by deltaW, and a negative deltaW moves them
     * right. Each shape must have at least four balls.
     */
    public void decreaseXOfShape(int deltaW) {
        for (ResizeableShapeClass item : shapeArray) {
            item.cornerPoint0.x = item.cornerPoint0.x - deltaW;
            for (int i = 0; i < 4; i++) {
                item.ball.get(i).x = item.ball.get(i).x - deltaW;
            }
        }
        invalidate();
    }

    public void disableActiveShape() {
        if (hasShapeSelected()) {
            for (ResizeableShapeClass item : shapeArray) {
                if (item.isActive) {
                    // Only the first active shape is deactivated, and its index is kept for
                    // enableActiveShape.
                    disabledItem = shapeArray.indexOf(item);
                    item.isActive = false;
                    invalidate();
                    break;
                }
            }
        }
    }

    /**
     * Draws the shape's text horizontally into a cropped bitmap.
     */
    public void drawTextToBitmapHoriShareNEW(ResizeableShapeClass item, Point cornerPoint0) {
        Rect bounds = new Rect();
        setTextColor(item);
        String text = item.textInfo.text;
        item.setTextPaintFontFamily();
        item.textShapePaint.setUnderlineText(item.textInfo.underline);
        item.setTextSizeFromTextInfo();

        boolean sign = android.support.v4.media.a_2.k(text);
        String string = android.support.v4.media.a_2.O(text, item.textShapePaint);

        item.textShapePaint.getTextBounds(string, 0, string.length(), bounds);

        item.textShapePaint.setTextAlign(Paint.Align.LEFT);


        // Step 2: Create & Draw text to bitmap

        StaticLayout.Builder staticLayoutBuilder = StaticLayout.Builder.obtain(text, 0, text.length(), item.textShapePaint, (int) (item.textShapePaint.measureText(string))).setIncludePad(false) ;
        switch (item.textInfo.align) {
            case 0:
                staticLayoutBuilder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
                break;
            case 1:
                staticLayoutBuilder.setAlignment(Layout.Alignment.ALIGN_CENTER);
                break;
            case 2:
                staticLayoutBuilder.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                break;
        }
        StaticLayout l = staticLayoutBuilder.build();
        int bitmapWidth = (l.getWidth() + (sign ? 0 : 30));

        int borderVertical = 30;
        // Horizontal
        int bitmapHeight = (l.getHeight() + borderVertical);
        float xDraw;
        if (CustomTool.checkSpaceInTail(text)) {
            xDraw = 1.0f;
        } else {
            xDraw = 1.2f;
        }
        // Without a trailing space the bitmap is widened by 1.2. For example, 200 becomes 240,
        // which leaves room for the 36 px shift below.
        int bitmappingWidth = (int) (bitmapWidth * xDraw);
        Bitmap b = Bitmap.createBitmap(bitmappingWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // The layout is shifted right by 30 * xDraw and down by 10 so glyph edges are not clipped.
        // The crops that follow remove the blank margins.
        canvas.translate(xDraw * 30f, 10f);
        l.draw(canvas);

        Bitmap cropparedBitmap;
        cropparedBitmap = cropTopBitmap(b, item.isWhiteTextColor);
        if (!sign)
            cropparedBitmap = cropBottomBitmap(cropparedBitmap, item.isWhiteTextColor);

        // The right side is cropped only when there is no trailing space, and the left side only
        // when there is no leading space, so edge spaces keep their blank width.
        if (!CustomTool.checkSpaceInTail(text)) {

            cropparedBitmap = cropRightBitmap(cropparedBitmap, item.isWhiteTextColor, 0);
        }

        if (!CustomTool.checkSpaceInHead(text)) {
            cropparedBitmap = cropLeftBitmap(cropparedBitmap, item.isWhiteTextColor, 0);
        }

        int newWidth = cropparedBitmap.getWidth();
        int newHeight = cropparedBitmap.getHeight();

        item.maxLineWidth = newWidth;

        item.size.setWidth(newWidth);
        item.size.setHeight(newHeight);

        // The float cast avoids integer division, and the ratio is always at least 1.
        if (newWidth > newHeight) {
            item.aspectRatio = newWidth / (float) newHeight;
        } else {
            item.aspectRatio = newHeight / (float) newWidth;
        }
        if (cornerPoint0 != null && !item.isCopy) {
            int x0 = cornerPoint0.x;
            int y0 = cornerPoint0.y + (DefineClass.WHITE_HEIGHT_PX / 2) - newHeight / 2;
            item.cornerPoint0 = new Point(x0, y0);
        } else if (cornerPoint0 != null && item.isCopy) {
            int x0 = cornerPoint0.x;
            int y0 = cornerPoint0.y;
            item.cornerPoint0 = new Point(x0, y0);
        }
        item.initBall();
        item.bitmapHori = cropparedBitmap;
    }

    public void drawTextToBitmapVerticalShare(ResizeableShapeClass item, Point cornerPoint0) {
        setTextColor(item);

        // Underline is turned off while vertical bitmaps are drawn and turned back on afterwards
        // only if textInfo.underline is set.
        item.textShapePaint.setUnderlineText(false);
        item.setTextPaintFontFamily();


        // Line counts outside 1 to 3 draw nothing and leave bitmapVer unchanged.
        switch (item.linesInShape) {
            case 1:
                createImageFromText1LineVERTICAL(item, cornerPoint0);
                break;
            case 2: {
                createImageFromText2LinesVERTICAL(item, cornerPoint0);
            }
            break;
            case 3: {
                createImageFromText3LinesVERTICAL(item, cornerPoint0);
            }
            break;
            default:
                break;

        }
        if (item.textInfo.underline) {
            item.textShapePaint.setUnderlineText(true);
        }
    }

    public void enableActiveShape() {
        if (!hasShapeSelected()) {
            // The saved index is a position in shapeArray at disable time. If shapes are removed
            // or reordered before this call, it may name a different shape.
            if (disabledItem > -1) {
                shapeArray.get(disabledItem).isActive = true;
                disabledItem = -1;
                invalidate();
            }
        }
    }


}
