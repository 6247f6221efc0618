package jp.co.lorletia.TEPRALite.view;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.template.TextInfo;

/**
 * sizeCopy, sizeB, sizeI and sizeU give the button sizes that checkContextMenu tests against.
 */
public class DrawTextViewBorder extends View {
    SizeManager sizeI;
    SizeManager sizeB;
    SizeManager sizeU;
    SizeManager sizeCopy;


    public class ResizeableShapeClass implements Cloneable {
        @Exclude
        public Bitmap bitmapHori, bitmapVer;
        @Exclude
        public TextPaint textShapePaint;
        public Point cornerPoint0;
        public TextInfo textInfo;

        public TextOrImgEnum currentTextOrImage;

        @Exclude
        Paint imgShapePaint;
        @Exclude
        Paint activeWhiteBlack;
        @Exclude
        Rect textBounds;
        @Exclude
        Rect textBoundsForLine;
        public boolean isWhiteTextColor;
        public SizeManager size;

        int preHeight;

        /**
         * super.clone() copies fields shallowly. The clone shares cornerPoint0, textInfo, size,
         * the paints and the bitmaps with the original, so changing any of them affects both.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * Comparisons are strict, so a touch exactly on an edge counts as outside. The result is
         * never null.
         */
        public Boolean checkTouchInRect(Point touchPoint) {
            boolean rs = false;
            if (cornerPoint0.x < touchPoint.x && cornerPoint0.x + size.getWidth() > touchPoint.x &&
                    cornerPoint0.y < touchPoint.y && cornerPoint0.y + size.getHeight() > touchPoint.y) {
                rs = true;
            }
            return rs;
        }

        /**
         * This is a hit test for the context strip above the shape. Buttons run left to right from
         * cornerPoint0.x in the widths of sizeCopy, sizeB, sizeI and sizeU. With x 100 and widths
         * 50, 40, 40, 40 the ranges are 100-150, 150-190, 190-230 and 230-270. The result is 0
         * outside any button, including exactly on a boundary such as x=150, since every
         * comparison is strict.
         */
        public int checkContextMenu(Point touchPoint) {
            int rs = 0;
            float boldLeft = cornerPoint0.x + sizeCopy.width;
            float boldRight = cornerPoint0.x + sizeCopy.width + sizeB.width;
            float italicLeft = boldRight;
            float italicRight = italicLeft + sizeI.width;
            float underLineLeft = italicRight;
            float underLineRight = underLineLeft + sizeU.width;
            float topTextPaintCurrent = cornerPoint0.y - sizeCopy.height;
            // The band stops 30 above the shape's top edge. For y=500 and sizeCopy.height 80,
            // touches only count for 420 < y < 470.
            int downTextPaintCurrent = cornerPoint0.y - 30;
            if (topTextPaintCurrent < touchPoint.y && touchPoint.y < downTextPaintCurrent) {
                if (cornerPoint0.x < touchPoint.x && touchPoint.x < boldLeft) {
                    rs = 1;//order is Co Bo Io Uo
                } else if (boldLeft < touchPoint.x && touchPoint.x < boldRight) {
                    rs = 2;
                } else if (italicLeft < touchPoint.x && touchPoint.x < italicRight) {
                    rs = 3;
                } else if (underLineLeft < touchPoint.x && touchPoint.x < underLineRight) {
                    rs = 4;
                }
            }

            return rs;
        }

        /**
         * This draws one character centred on x = half the shape's height, then trims the bitmap
         * on all four sides, top first and right last.
         */
        public Bitmap draw1Char1Line(Canvas canvas, String s, Bitmap bitmap) {
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            setTextSizeFromTextInfo();
            CustomTool.findMaxWidthOfInTextBound(s, textShapePaint);
            textShapePaint.getTextBounds(s, 0, s.length(), textBounds);
            float posXDraw = size.getHeight() * 0.5f;
            // The lookup matches whole strings, so a character carrying combining marks never
            // counts as special.
            ArrayList<String> specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
            if (specialCharArrList.contains(s)) {
                drawSpecial1Line(canvas, s, 0f);
            } else {
                // The baseline height - bottom equals -top, so the glyph's top edge lands on row
                // 0.
                canvas.drawText(s, posXDraw, textBounds.height() - textBounds.bottom, textShapePaint);
            }
            return cropRightBitmap(cropLeftBitmap(cropBottomBitmap(cropTopBitmap(bitmap, isWhiteTextColor),
                    isWhiteTextColor), isWhiteTextColor, 0), isWhiteTextColor, 0);
        }


        /**
         * If the bitmap for the current orientation is null, this returns before drawActiveBorder,
         * so no border is drawn. Values other than IMAGE and TEXT draw only the border.
         */
        public void drawCacShape(Canvas canvas) {

            switch (currentTextOrImage) {
                case IMAGE: {
                    drawImageShape(canvas);
                }
                break;
                case TEXT: {
                    // The fill is painted before the bitmap so the bitmap lands on top of it.
                    if (isWhiteTextColor) {
                        canvas.drawRect(cornerPoint0.x, cornerPoint0.y, cornerPoint0.x + size.getWidth(),
                                cornerPoint0.y + size.getHeight(), activeWhiteBlack);
                    }

                    if (!textInfo.rotate) {
                        if (bitmapHori != null) {
                            Rect src = new Rect(0, 0, bitmapHori.getWidth(), bitmapHori.getHeight());
                            // Width and height are truncated to int, and the bitmap is stretched
                            // to fill dst whatever its aspect ratio.
                            Rect dst = new Rect(cornerPoint0.x, cornerPoint0.y, cornerPoint0.x + (int) size.getWidth(), cornerPoint0.y + (int) size.getHeight());
                            canvas.drawBitmap(bitmapHori, src, dst, imgShapePaint);
                        } else {
                            return;
                        }
                    } else {
                        if (bitmapVer != null) {
                            Rect src = new Rect(0, 0, bitmapVer.getWidth(), bitmapVer.getHeight());
                            Rect dst = new Rect(cornerPoint0.x, cornerPoint0.y, cornerPoint0.x + (int) size.getWidth(), cornerPoint0.y + (int) size.getHeight());
                            canvas.drawBitmap(bitmapVer, src, dst, imgShapePaint);

                        } else {
                            return;

                        }
                    }


                }
                break;
                default:

                    break;
            }
            drawActiveBorder(canvas);

        }

        public Bitmap drawMultiple2Lines(Canvas canvas, int line, String text, Bitmap bitmap, SizeManager size0, SizeManager size1, int maxWidthInTextEvenEmpty, String[] texts) {
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            ArrayList<String> charTexts = new ArrayList<String>();
            Matcher m = Pattern.compile("\\P{M}\\p{M}*+").matcher(text);
            while (m.find())
                charTexts.add(m.group());
            int numberChar = charTexts.size();
            float posYDraw = 0f;

            // This is measured with the paint's text size from before setTextSizeFromTextInfo
            // below. Moving it after that call changes textBoundsForLine.
            textShapePaint.getTextBounds(text, 0, text.length(), textBoundsForLine);
            setTextSizeFromTextInfo();
            setRealHeightOfLine(line, getMaxWidthInTextEvenEmpty(text), size0, size1);

            float posXDraw = getXPos2LinesVER(line, size0, size1);
            // Consecutive characters are 15 apart, giving (n - 1) * 15 in total. With 4 characters
            // that is 45. With no characters abs turns -15 into 15.
            float textHeightWithChar = Math.abs(numberChar - 1) * 15;
            float realHeightText = CustomTool.getSumHeightOfStringWithSpecialChar(text, textShapePaint) + textHeightWithChar;
            float realWidthOfline = getRealWidthByLine(line, size0, size1);
            // realWidthOfline is read before this update, and the pre-update value is used again
            // in the centring at 182.
            setRealWidthOfLine(line, realHeightText + realWidthOfline, size0, size1);
            float widthLine0 = 0f;
            // The first baseline sits at least maxWidthInTextEvenEmpty down, or lower if the first
            // glyph's height above its baseline is larger. With no characters it is 15.
            if (numberChar > 0) {
                widthLine0 = Math.max(maxWidthInTextEvenEmpty, CustomTool.getTextBoundHeightWithoutBottom(String.valueOf(charTexts.get(0)), textShapePaint));
            } else widthLine0 = 15;
            // For align 0, drawing starts just past widthLine0. For 1 the text is centred, and for
            // 2 it is laid out from the far end. Any other value leaves posYDraw at 0.
            switch (textInfo.align) {
                case 0:
                    posYDraw += widthLine0;
                    break;
                case 1:
                    boolean largerIsCo = false;
                    if (texts[0].length() > texts[1].length() && line == 0 || texts[0].length() <= texts[1].length() && line == 1) {
                        largerIsCo = true;
                    }
                    // This centres the line's whole extent in the shape's width. For width 400,
                    // realWidthOfline 60 and realHeightText 200, the result is 200 - 130 = 70.
                    float point = size.getWidth() * 0.5f - (realWidthOfline + realHeightText) * 0.5f;
                    float tmp = CustomTool.getTextBoundHeightWithoutBottom(String.valueOf(charTexts.get(0)), textShapePaint);
                    if (largerIsCo)
                        point += tmp * 0.5f;
                    else point += tmp;
                    posYDraw += point;
                    break;

                case 2:
                    posYDraw = size.getWidth() - maxWidthInTextEvenEmpty + widthLine0;
                    break;
            }
            // This is reset on every call.
            preHeight = 0;
            if (textInfo.align != 2) {
                for (int k = 0; k < numberChar; k++) {
                    String s = String.valueOf(charTexts.get(k));
                    ArrayList<String> specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
                    if (specialCharArrList.contains(s)) {
                        posYDraw = drawSpecial2Lines(canvas, s, line, posYDraw, size0, size1);
                    } else {
                        textShapePaint.getTextBounds(s, 0, s.length(), textBounds);
                        // preHeight keeps the tallest glyph seen so far, so the max on the step
                        // below always equals preHeight.
                        if (preHeight == 0 || preHeight < textBounds.height())
                            preHeight = textBounds.height();
                        if (k != 0) {
                            // The step is the tallest height so far minus this glyph's bottom,
                            // plus 15. With preHeight 40 and bottom 8 that is 47, which with the
                            // 15 added after the previous draw gives 62 between baselines. The
                            // first character stays at the start position.
                            posYDraw += Math.max(preHeight, textBounds.height()) - textBounds.bottom + 15;
                        }
                        // A blank has little or no ink, so 20 is added to give it room.
                        if (s.trim().isEmpty()) {//empty char
                            posYDraw += 20;
                        }
                        canvas.drawText(s, posXDraw, posYDraw, textShapePaint);
                        posYDraw += 15;
                    }
                }
            } else {
                // right-aligned: lay the characters out from the last one upwards
                boolean special = false;
                // Right alignment walks backwards, so posYDraw only decreases. special records
                // whether the character placed just below was a special one. In that case
                // preHeight holds that character's width, not its height.
                for (int i = numberChar - 1; i >= 0; i--) {
                    String s = String.valueOf(charTexts.get(i));
                    ArrayList<String> specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
                    if (specialCharArrList.contains(s)) {
                        textShapePaint.getTextBounds(s, 0, s.length(), textBounds);
                        int deltaMarginDrawText = textBounds.height() - textBounds.bottom;
                        // The first character drawn (the text's last) is moved up by 15 + 40
                        // instead of 30.
                        if (i != numberChar - 1) {
                            deltaMarginDrawText += 30;
                        } else
                            deltaMarginDrawText += 15 + 40;
                        posYDraw -= deltaMarginDrawText;
                        if (s.trim().isEmpty()) {//empty char
                            posYDraw -= 20;
                        }
                        posYDraw -= 15;
                        posYDraw = drawSpecial2Lines2(canvas, s, line, posYDraw, size0, size1);
                        preHeight = textBounds.width();
                        special = true;
                        posYDraw -= 15;

                    } else {
                        textShapePaint.getTextBounds(s, 0, s.length(), textBounds);
                        float delta;
                        // After a special character, only preHeight is stepped over if that
                        // special was the last character of the text. Otherwise the current
                        // glyph's height is added as well.
                        if (i == numberChar - 2 && special) {
                            delta = preHeight - textBounds.bottom + 15;
                        } else if (i != numberChar - 2 && special) {
                            delta = preHeight + textBounds.height() - textBounds.bottom + 15;
                        } else {
                            delta = Math.max(preHeight, textBounds.height()) - textBounds.bottom + 15;
                        }
                        posYDraw -= delta;
                        if (s.trim().isEmpty()) {//empty char
                            posYDraw -= 20;
                        }
                        canvas.drawText(s, posXDraw, posYDraw, textShapePaint);
                        preHeight = textBounds.height();
                        special = false;
                        posYDraw -= 15;
                    }
                }
            }
            size0.getHeight();
            size1.getHeight();
            getYCrop2LinesVER(size0, size1);
            // A crop area of zero or less returns null, so callers must accept a null bitmap.
            int areaCrop = getCropAreaVER(size0, size1);
            if (areaCrop <= 0) return null;
            if (numberChar > 0) {
                Bitmap bitmap01;
                bitmap01 = cropTopBitmap(bitmap, isWhiteTextColor);
                if (!android.support.v4.media.a_2.k(textInfo.text))
                    bitmap01 = cropBottomBitmap(bitmap01, isWhiteTextColor);
                bitmap01 = cropLeftBitmap(bitmap01, isWhiteTextColor, 0);
                bitmap01 = cropRightBitmap(bitmap01, isWhiteTextColor, 0);

                return bitmap01;
            } else return bitmap;


        }

        /**
         * Adjacent digits are drawn side by side as one row; every other character gets its own
         * row. Fonts with textStyle 2 or 3 get 20 extra width, others 10.
         */
        public Bitmap drawBigger2Chars1Line(Canvas canvas, String s, Bitmap bitmap) {
            String btwString = s;
            int deltaWidth = 0;
            int textStyle = textInfo.textStyle;
            if (textStyle == 2 || textStyle == 3) {
                deltaWidth = 20;
            } else {
                deltaWidth = 10;
            }
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            setTextSizeFromTextInfo();
            // split into characters, each with its combining marks
            ArrayList<String> arrayList = new ArrayList<String>();
            Matcher m = Pattern
                    .compile("\\P{M}\\p{M}*+").matcher(btwString);
            while (m.find()) {
                arrayList.add(m.group());
            }
            int numberChar = arrayList.size();

            // There is one entry per neighbouring pair, and entry k covers characters k and k+1.
            // For "A12B" the pairs are "A1", "12" and "2B", so dupli is {false, true, false}.
            boolean[] dupli = new boolean[numberChar - 1];
            String[] posCheck = new String[numberChar - 1];



            int maxWidth = CustomTool.findMaxWidthOfInTextBound(btwString, textShapePaint) + deltaWidth;
            // A measured width of zero falls back to 100.
            if (maxWidth == 0) maxWidth = 100;
            float posXDraw = size.getHeight() * 0.5f;
            // The first baseline is placed at the first glyph's height above its baseline, so the
            // glyph starts at the top.
            float posYDraw = CustomTool.getTextBoundHeightWithoutBottom(String.valueOf(arrayList.get(0)), textShapePaint);

            // mark each pair of neighbouring characters that are both digits
            for (int k = 0; k < numberChar - 1; k++) {
                String sTmp = arrayList.get(k);
                posCheck[k] = (sTmp + arrayList.get(k + 1));
                // TextUtils.isDigitsOnly checks Character.isDigit, so digits outside ASCII also
                // join.
                dupli[k] = TextUtils.isDigitsOnly(posCheck[k]);
            }

            boolean lastPrintTwoChar = false;
            for (int k = 0; k < dupli.length; k++) {
                if (dupli[k]) {
                    // With exactly two characters that are both digits, they are drawn as one unit
                    // and the loop ends.
                    if (numberChar == 2) {
                        String sTmp = posCheck[k];
                        textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                        canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                        maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(sTmp, textShapePaint));
                        break;
                    } else {
                        if (k == 0) {
                            // In a run of three or more digits nothing is joined. For "123x",
                            // dupli is {true, true, false}: k=0 draws "1" alone, k=1 draws "2"
                            // alone, and the last pair draws "3" and "x". Only an isolated digit
                            // pair is drawn side by side.
                            if (!dupli[k + 1]) {
                                String sTmp = posCheck[k];
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                                maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(sTmp, textShapePaint));
                                lastPrintTwoChar = true;
                            } else {
                                String sTmp = posCheck[k].substring(0, 1);
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                                lastPrintTwoChar = false;
                            }
                        } else if (k == dupli.length - 1) {
                            if (!dupli[k - 1]) {
                                String sTmp = posCheck[k];
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + 15);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                                maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(sTmp, textShapePaint));
                                lastPrintTwoChar = true;
                            } else {
                                ArrayList<String> arrayTwoChar = new ArrayList<String>();
                                Matcher M = Pattern
                                        .compile("\\P{M}\\p{M}*+").matcher(posCheck[k]);
                                while (M.find()) {
                                    arrayTwoChar.add(M.group());
                                }

                                String sTmp = String.valueOf(arrayTwoChar.get(0));
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + 15);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;

                                sTmp = String.valueOf(arrayTwoChar.get(1));
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + 15);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                                lastPrintTwoChar = false;
                            }

                        } else {
                            if (dupli[k - 1] || !dupli[k] || dupli[k + 1]) {
                                ArrayList<String> arrayTwoChar = new ArrayList<String>();
                                Matcher M = Pattern
                                        .compile("\\P{M}\\p{M}*+").matcher(posCheck[k]);
                                while (M.find()) {
                                    arrayTwoChar.add(M.group());
                                }
                                String sTmp = String.valueOf(arrayTwoChar.get(0));
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + 15);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                                lastPrintTwoChar = false;
                            } else {
                                String sTmp = posCheck[k];
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + 15);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                                maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(sTmp, textShapePaint));
                                lastPrintTwoChar = true;
                            }
                        }
                    }
                } else {
                    if (k == dupli.length - 1) {
                        // If the previous pair was drawn joined, this pair's first character is
                        // already on the canvas and only its second is drawn (else branch).
                        // Otherwise both characters of the final pair are drawn here.
                        if (!lastPrintTwoChar || !dupli[k - 1]) {
                            ArrayList<String> arrayTwoChar = new ArrayList<String>();
                            Matcher M = Pattern
                                    .compile("\\P{M}\\p{M}*+").matcher(posCheck[k]);
                            while (M.find()) {
                                arrayTwoChar.add(M.group());
                            }
                            String sTmp = String.valueOf(arrayTwoChar.get(0));
                            ArrayList<String> specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
                            if (specialCharArrList.contains(sTmp)) {
                                posYDraw = drawSpecial1Line(canvas, sTmp, posYDraw);
                            } else {
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + 15);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                            }
                            sTmp = String.valueOf(arrayTwoChar.get(1));
                            specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
                            if (specialCharArrList.contains(sTmp)) {
                                posYDraw = drawSpecial1Line(canvas, sTmp, posYDraw);
                            } else {
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + 15);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                            }
                        } else {
                            ArrayList<String> arrayTwoChar = new ArrayList<String>();
                            Matcher M = Pattern
                                    .compile("\\P{M}\\p{M}*+").matcher(posCheck[k]);
                            while (M.find()) {
                                arrayTwoChar.add(M.group());
                            }
                            String sTmp = String.valueOf(arrayTwoChar.get(1));
                            ArrayList<String> specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
                            if (specialCharArrList.contains(sTmp)) {
                                posYDraw = drawSpecial1Line(canvas, sTmp, posYDraw);
                            } else {
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + 15);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                                lastPrintTwoChar = false;
                            }


                        }
                    } else {
                        // A pair drawn joined on the previous step already drew this pair's first
                        // character, so it is skipped here, and the flag is cleared so the next
                        // pair draws normally.
                        if (lastPrintTwoChar && dupli[k - 1]) {
                            lastPrintTwoChar = false;
                            continue;
                        }
                        ArrayList<String> arrayTwoChar = new ArrayList<String>();
                        Matcher M = Pattern
                                .compile("\\P{M}\\p{M}*+").matcher(posCheck[k]);
                        while (M.find()) {
                            arrayTwoChar.add(M.group());
                        }
                        String sTmp = String.valueOf(arrayTwoChar.get(0));
                        ArrayList<String> specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
                        if (specialCharArrList.contains(sTmp)) {
                            posYDraw = drawSpecial1Line(canvas, sTmp, posYDraw);
                        } else {
                            textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                            if (k != 0) {
                                posYDraw += (textBounds.height() - textBounds.bottom) + 15;
                            }
                            // Half-width and full-width spaces get 20 extra so they still take up
                            // a row.
                            if (sTmp.equals(" ") || sTmp.equals("\u3000")) {
                                posYDraw += 20;
                            }
                            canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                            posYDraw += textBounds.bottom;
                            lastPrintTwoChar = false;
                        }
                    }
                }
            }
            Bitmap bitmap01;

            bitmap01 = cropTopBitmap(bitmap, isWhiteTextColor);
            bitmap01 = cropBottomBitmap(bitmap01, isWhiteTextColor);
            int areaCrop0 = CustomTool.checkSpaceLeft(btwString);
            if (areaCrop0 > 0) {
                bitmap01 = cropLeftBitmap(bitmap01, isWhiteTextColor, areaCrop0);
            } else {
                bitmap01 = cropLeftBitmap(bitmap01, isWhiteTextColor, 0);
            }
            int areaCrop1 = CustomTool.checkSpaceRight(btwString);
            if (areaCrop1 > 0) {
                bitmap01 = cropRightBitmap(bitmap01, isWhiteTextColor, areaCrop1);
            } else {
                bitmap01 = cropRightBitmap(bitmap01, isWhiteTextColor, 0);
            }
            return bitmap01;
        }
    }
}
