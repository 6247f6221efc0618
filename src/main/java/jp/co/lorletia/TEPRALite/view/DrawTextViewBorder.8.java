package jp.co.lorletia.TEPRALite.view;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.model.FontData;
import jp.co.lorletia.TEPRALite.template.TextInfo;

public class DrawTextViewBorder extends View {

    /**
     * A text shape that can be resized. It keeps its four corner handles, the paint, its size and
     * the text settings.
     */
    public class ResizeableShapeClass implements Cloneable{
        @Exclude
        ArrayList<Point> ball= new ArrayList<>();

        @Exclude
        public TextPaint textShapePaint;

        @Exclude
        Rect textBounds, textBoundsForLine;
        /**
         * Keeps the extent of the glyph drawn last, for use between clusters.
         */
        int preHeight;

        public boolean isWhiteTextColor;

        public  int linesInShape = 1;

        public int maxLineOrder;

        public Point cornerPoint0;

        /**
         * Fits the longest line (maxLineOrder) to the shape width. A result outside MIN to MAX is
         * dropped, and the current size stays. maxLineOrder must be the index of an existing line.
         */
        public void saveFontSizeFromShapeSize() {
            String[] arrLines = textInfo.text.split("\\r?\\n");
            float predictSize;
            if (textInfo.rotate){
                predictSize = CustomTool.getFitTextSizeVertical(textShapePaint, size.getWidth(), arrLines[this.maxLineOrder]);
            }else {
                predictSize = CustomTool.getFitTextSizeHorizontal(textShapePaint, size.getWidth(), arrLines[this.maxLineOrder]);
            }

            if (predictSize >= DefineClass.MIN_TEXT_SIZE_PX && predictSize <= DefineClass.MAX_TEXT_SIZE_PX){
                saveTextSizeTextInfo(predictSize);
                setTextSizeFromTextInfo();
            }
        }

        public SizeManager size;

        public TextInfo textInfo;

        /**
         * The managers are indexed by line number. A number outside the range changes nothing.
         */
        public void minusRealWidthOfLine(int lineNumber, float amount, SizeManager... managers) {
            for (int i = 0, managersLength = managers.length; i < managersLength; i++) {
                SizeManager sizeManager = managers[i];
                if (lineNumber == i) {
                    sizeManager.setWidth(sizeManager.getWidth() - amount);
                }
            }
        }

        public void setRealWidthOfLine(int lineNumber, float amount, SizeManager... managers) {
            for (int i = 0, managersLength = managers.length; i < managersLength; i++) {
                SizeManager sizeManager = managers[i];
                if (lineNumber == i) {
                    sizeManager.setWidth(amount);
                }
            }
        }

        /**
         * The height only ever grows and never shrinks.
         */
        public void setRealHeightOfLine(int lineNumber, float amount, SizeManager... managers) {
            for (int i = 0, managersLength = managers.length; i < managersLength; i++) {
                SizeManager sizeManager = managers[i];
                if (lineNumber == i) {
                    sizeManager.setHeight(Math.max(sizeManager.getHeight(), amount));
                }
            }
        }

        /**
         * Gives 0 when the line number has no manager.
         */
        public float getRealWidthByLine(int lineNumber , SizeManager... managers) {
            for (int i = 0, managersLength = managers.length; i < managersLength; i++) {
                SizeManager sizeManager = managers[i];
                if (lineNumber == i) {
                    return sizeManager.getWidth();
                }
            }
            return 0;
        }


        public Bitmap drawMultiple3Lines(Canvas canvas, int order, String text, Bitmap cropBitmap ,
                                                     SizeManager sizeLine1,
                                                     SizeManager sizeLine2,
                                                     SizeManager sizeLine3
                , int heightFirstChar) {

            // CENTER alignment makes xTextPos the middle of the column.
            textShapePaint.setTextAlign(Paint.Align.CENTER);

            ArrayList<String> arrCharWithoutVowel = new ArrayList<>();

            // Splits the text into clusters of one base character plus any combining marks that
            // follow it. This way a mark is drawn together with its base and never takes a row of
            // its own. The possessive quantifier stops the marks from being given back to the next
            // match.
            Pattern p = Pattern.compile("\\P{M}\\p{M}*+");
            Matcher m = p.matcher(text);

            while (m.find()) {
                String match = m.group();
                arrCharWithoutVowel.add(match);
            }

            int lengthText = arrCharWithoutVowel.size();

            textShapePaint.getTextBounds(text, 0, text.length(), textBoundsForLine);

            // The stored size is applied before the measurements below.
            setTextSizeFromTextInfo();

            // The column length is the sum of the glyph heights plus a 15 px gap between
            // neighbouring clusters. For example, 4 clusters add 45 px. Empty text still adds 15,
            // because abs(0 - 1) is 1.
            float widthStringSymbolUnicode = CustomTool.getSumHeightOfStringWithSpecialChar(text, textShapePaint) + 15 * Math.abs(lengthText-1);
            // The extent is taken from the widest glyph, and the line keeps its largest value so
            // far.
            setRealHeightOfLine(order, getMaxWidthInTextEvenEmpty(text) , sizeLine1, sizeLine2, sizeLine3);

            float xTextPos = getXPos3LinesVER(order, sizeLine1, sizeLine2, sizeLine3);
            // The width is added on top of the width the line already holds, so calling this twice
            // for the same order counts the text twice.
            float realWidthAfter = widthStringSymbolUnicode + getRealWidthByLine(order, sizeLine1, sizeLine2, sizeLine3) ;
            setRealWidthOfLine(order, realWidthAfter, sizeLine1, sizeLine2, sizeLine3);

            // Without any clusters, the first-glyph height falls back to 15.
            float firstCharHeight = 15;
            if (lengthText > 0){
                firstCharHeight = Math.max(heightFirstChar, CustomTool.getTextBoundHeightWithoutBottom(String.valueOf(arrCharWithoutVowel.get(0)), textShapePaint));
            }
            float yTextPos = 0;

            switch (textInfo.align) {
                case 0:
                    yTextPos = firstCharHeight;
                    break;
                case 1:
                    // Centred: the column's own length is centred in the shape width, then shifted
                    // by the first glyph's height. For example, width 600, length 200 and first
                    // glyph 30 give 600/2 - 200/2 + 30 = 230. An align value other than 0, 1 or 2
                    // leaves the start at 0.
                    yTextPos = size.getWidth()/2 - realWidthAfter/2 + firstCharHeight;
                    break;

                case 2:
                    yTextPos = size.getWidth()- heightFirstChar + firstCharHeight;
                    break;
            }

            // The extent of the previous glyph must start at 0, because the special-glyph drawing
            // reads it.
            this.preHeight = 0;
            int temp = 0;

            if (textInfo.align != 2){

                // top / center alignment: draw from the first character onwards
                for (int i = 0; i < lengthText; i++) {
                    String charText = String.valueOf(arrCharWithoutVowel.get(i));
                    // Special glyphs are drawn rotated, and that drawing gives back the next
                    // position.
                    if (Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(charText)) {
                        yTextPos = this.drawSpecial3Lines(canvas, charText, order, yTextPos, sizeLine1, sizeLine2, sizeLine3);
                    } else {
                        textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
                        temp = this.preHeight = textBounds.height();

                        // The first cluster sits on the start position. Each later one moves down
                        // by its height minus its descent, plus a 15 px gap, on top of the 15 px
                        // added after each draw.
                        if (i != 0) yTextPos = yTextPos + (float) (Math.max(temp, textBounds.height()) - textBounds.bottom + 15);

                        // A blank cluster has almost no bounds, so it gets a fixed 20 px so that
                        // it still takes up space.
                        if (charText.trim().isEmpty()) {
                            yTextPos += 20;
                        }

                        canvas.drawText(charText, xTextPos, yTextPos, textShapePaint);
                        yTextPos += 15; // span
                    }
                }

            }else {

                // bottom alignment: draw from the last character backwards

                // set when the previously drawn character was a special one
                boolean check = false;
                // Bottom alignment walks the clusters backwards, so positions decrease from the
                // end of the column.
                for (int i = lengthText -1; i >=0  ; i--) {

                    String charText = String.valueOf(arrCharWithoutVowel.get(i));

                    if (Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(charText)) {

                        textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
                        int spacing = textBounds.height() - textBounds.bottom;

                        // A special glyph gets a 30 px gap. As the last cluster it gets 15 + 40 =
                        // 55 px, because nothing has been drawn below it yet.
                        if (i != lengthText -1){
                            spacing += 30;
                        }else {
                            spacing += 15;
                            spacing += 40;
                        }
                        float xPos = yTextPos - spacing;

                        if (charText.trim().isEmpty()) {
                            xPos = xPos - 20;
                        }
                        yTextPos = drawSpecial3Lines2(canvas, charText, order, xPos-15, (i == lengthText -1), sizeLine1, sizeLine2, sizeLine3);
                        // A special glyph is drawn rotated, so its extent along the column is its
                        // width, not its height.
                        this.preHeight = textBounds.width();
                        yTextPos -= 15; // span
                        check = true;
                    } else {

                        textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
                        // output position shift
                        float spacing = 0;
                        // After a special glyph, the next normal glyph moves by a larger step.
                        // When the special one was the last cluster, only this glyph's own height
                        // counts.
                        if (i == lengthText -2 && check){
                            spacing = textBounds.height() - textBounds.bottom;
                            check = false;
                        }else {
                            if (i != lengthText -1 && check){
                                spacing = this.preHeight + textBounds.height() - textBounds.bottom + 15;
                                check = false;
                            }else {
                                spacing = Math.max(this.preHeight, textBounds.height()) - textBounds.bottom;
                            }
                        }

                        yTextPos = yTextPos - spacing;
                        if (charText.trim().isEmpty()) {
                            yTextPos -= 20;
                        }
                        canvas.drawText(charText, xTextPos, yTextPos, textShapePaint);

                        this.preHeight = textBounds.height();
                        yTextPos -= 15; // span
                    }
                }
            }



            // The crop width is the widest of the three lines. When it is 0, nothing is cropped
            // and null is returned.
            int tempp = getCropAreaVER(sizeLine1, sizeLine2, sizeLine3);

            if (tempp > 0) {
                Bitmap bitmap;

                if (lengthText > 0) {
                    bitmap = cropTopBitmap(cropBitmap, isWhiteTextColor);
                    // The bottom crop depends on the whole shape's text being non-empty, not on
                    // this line's text.
                    if (!TextUtils.isEmpty(textInfo.text)) bitmap = cropBottomBitmap(bitmap, isWhiteTextColor);
                    bitmap = cropLeftBitmap(bitmap, isWhiteTextColor, 0);
                    bitmap = cropRightBitmap(bitmap, isWhiteTextColor, 0);
                }else {
                    bitmap = cropBitmap;
                }

                return bitmap;
            } else {
                return null;
            }
        }

        /**
         * The canvas is turned 90 degrees so that x runs down the column and the line centre lies
         * at a negative y. The dash-like glyphs are centred by their bounds and advance by their
         * advance width plus 15. The others use a fixed 12 px offset and advance by their bounds
         * height. The alignment and rotation are set back to what they were before, because
         * callers draw with CENTER.
         */
        public float drawSpecial1Line(Canvas canvas, String charText, float yTextPos) {

            canvas.rotate(90);
            textShapePaint.setTextAlign(Paint.Align.LEFT);

            switch (charText) {
                case "‥": case "…": case "−": case "＝": case "～": case "〜": case "ー": case "・": case "←": case "→":
                    textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
                    canvas.drawText(charText, yTextPos, -(size.getHeight() / 2 - textBounds.height()/2f + textBounds.bottom), textShapePaint);
                    yTextPos += textShapePaint.measureText(charText) + 15;
                    break;
                default:
                    textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
                    canvas.drawText(charText, yTextPos, -(size.getHeight() / 2 - textBounds.height()/2f + 12), textShapePaint);
                    yTextPos += textBounds.height();
                    break;
            }

            textShapePaint.setTextAlign(Paint.Align.CENTER);
            canvas.rotate(-90);
            return yTextPos;
        }

        public float drawSpecial2Lines(Canvas canvas, String charText, int order, float yTextPos, SizeManager... managers) {

            canvas.rotate(90);
            textShapePaint.setTextAlign(Paint.Align.LEFT);
            textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
            float xPos = yTextPos;
            float yPos = 0;
            switch (order) {
                case 1:
                    yPos = size.getHeight() * -0.5f + size.getHeight() * 0.25f;
                    break;
                default:
                    yPos = (size.getHeight() + 50) * -0.5f + size.getHeight() * 0.05f;
                    break;
            }

            canvas.drawText(charText, xPos, yPos, textShapePaint);
            xPos += textShapePaint.measureText(charText);
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            canvas.rotate(-90);
            return xPos;
        }

        public float drawSpecial2Lines2(Canvas canvas, String charText, int order, float xTextPos, SizeManager... managers) {

            canvas.rotate(90);
            textShapePaint.setTextAlign(Paint.Align.LEFT);
            textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
            float yTextPos = 0;
            switch (order) {
                case 1:
                    yTextPos = size.getHeight() * -0.5f + size.getHeight() * 0.25f;
                    break;
                default:
                    yTextPos = (size.getHeight() + 50) * -0.5f + size.getHeight() * 0.05f;
                    break;
            }

            // The glyph is moved back by the extent of the glyph drawn before it.
            canvas.drawText(charText, xTextPos - this.preHeight, yTextPos, textShapePaint);
            Log.d("TAG", "drawMultiple2Lines: lastStr " + charText + "xTextPos" + xTextPos + " yTextPos " + yTextPos);
            xTextPos += textShapePaint.measureText(charText);
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            canvas.rotate(-90);
            return xTextPos;
        }

        public float drawSpecial3Lines(Canvas canvas, String charText, int order, float xTextPos, SizeManager... managers) {

            canvas.rotate(90);
            textShapePaint.setTextAlign(Paint.Align.LEFT);
            textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
            float yTextPos = 0;


                // Each line order has its own offset across the column. An order other than 0, 1
                // or 2 leaves y at 0.
                switch (order) {
                    case 1:
                        yTextPos =  size.getHeight() * -0.5f + size.getHeight() * 0.03f;
                        break;
                    case 2:
                        yTextPos =  size.getHeight() * -0.5f + size.getHeight() * 0.13f;
                        break;
                    case 0:
                        yTextPos =  size.getHeight() * -0.5f - size.getHeight() * 0.07f;
                        break;
                    default:
                        break;
                }


            canvas.drawText(charText, xTextPos, yTextPos, textShapePaint);
            xTextPos += textShapePaint.measureText(charText);
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            canvas.rotate(-90);
            return xTextPos;
        }

        public float drawSpecial3Lines2(Canvas canvas, String charText, int order, float xTextPos, boolean isLastWord, SizeManager... managers) {
            canvas.rotate(90);
            textShapePaint.setTextAlign(Paint.Align.LEFT);
            textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
            float yTextPos = 0;

            switch (order) {
                case 1:
                    yTextPos =  size.getHeight() * -0.5f + size.getHeight() * 0.03f;
                    break;
                case 2:
                    yTextPos =  size.getHeight() * -0.5f + size.getHeight() * 0.13f;
                    break;
                case 0:
                    yTextPos =  size.getHeight() * -0.5f - size.getHeight() * 0.07f;
                    break;
                default:
                    break;
            }

            // The last glyph moves back by only half of the previous extent, because no glyph
            // follows it.
            canvas.drawText(charText, xTextPos - (isLastWord ? preHeight/2f : preHeight), yTextPos, textShapePaint);

            xTextPos += textShapePaint.measureText(charText);
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            canvas.rotate(-90);
            return xTextPos;
        }



        /**
         * Moving the corner makes the handles out of date, so they are rebuilt at once.
         */
        public void setOffset(float x, float y) {
            cornerPoint0.x += x;
            cornerPoint0.y += y;

            initBall();
        }

        public float getTextSizeTextInfo() {
            return textInfo.fontSizePxNew;
        }


        public void saveTextSizeTextInfo(float textSize) {
            textInfo.fontSizePxNew = textSize;
        }

        /**
         * set new text size for the textInfo
         */
        public void setTextSizeFromTextInfo() {
            textShapePaint.setTextSize(textInfo.fontSizePxNew);
        }

        /**
         * This is the left x that centres the widest line. For example, width 600 and widest 200
         * give 200.
         */
        public int getXCenterCropVER(SizeManager... managers) {
            float tempWidth = 0;

            for (SizeManager sizeManager : managers) {
                tempWidth = Math.max(tempWidth, sizeManager.getWidth());
            }

            return (int) (size.getWidth()/2 - tempWidth/2);
        }

        public int getXRightCropVER(SizeManager... managers) {
            float tempWidth = 0;
            for (SizeManager sizeManager : managers) {
                tempWidth = Math.max(tempWidth, sizeManager.getWidth());
            }
            // This is the left x that puts the widest line against the right edge.
            return (int) (size.getWidth() - tempWidth);
        }

        public int getCropAreaVER(SizeManager... managers) {
            float largestWidth = 0;
            for (SizeManager sizeManager : managers) {
                largestWidth = Math.max(largestWidth, sizeManager.getWidth());
            }
            return (int) (largestWidth );
        }

        public int getMaxWidthInTextEvenEmpty(String text) {
            int width = CustomTool.findMaxWidthOfInTextBound(text, textShapePaint);
            // Empty or blank text falls back to 50 px, so the line still keeps a non-zero extent.
            return width <= 0 ? 50 : width ;
        }

        public float getXPos2LinesVER(int order, SizeManager sizeLine1, SizeManager sizeLine2) {
            if (order == 1) {
                return size.getHeight() * 0.5f - size.getHeight() * 0.2f;
            }
            // For example, with height 300, order 1 gives 150 - 60 = 90, and any other order gives
            // (300 + 50) / 2 = 175.
            return (size.getHeight() + 50) * 0.5f;
        }

        /**
         * For example, with height 300, order 2 gives 150 - 30 = 120, order 1 gives 150, and any
         * other order gives 150 + 30 = 180.
         */
        public float getXPos3LinesVER(int order, SizeManager sizeLine1, SizeManager sizeLine2, SizeManager sizeLine3) {
            float xTextPos = 0;

            if (order == 2 ) {
                float riht = size.getHeight();
                float left = size.getHeight() * 0.1f;
                xTextPos = riht * 0.5f - left;
            } else if (order == 1)
            {
                xTextPos = size.getHeight() * 0.5f;

            }else {
                float right = size.getHeight();
                float left = size.getHeight() * 0.1f;
                xTextPos = right * 0.5f + left;

            }

            return xTextPos ;
        }

        public int getYCrop3LinesVER(SizeManager sizeLine1, SizeManager sizeLine2, SizeManager sizeLine3) {
            float spacing = 12;
            float a = size.getHeight() * 5 / 6;
            float b = sizeLine3.getHeight() / 2 + spacing ;
            float c = spacing + sizeLine2.getHeight() + spacing + sizeLine1.getHeight();
            float d = a - b - c ;
            return ((int) d);
        }

        public int getYCrop2LinesVER(SizeManager sizeLine1, SizeManager sizeLine2) {
            float spacing = 12;
            float a = size.getHeight() * 3 / 4;
            float b = sizeLine2.getHeight() / 2 + spacing ;
            float c = a - b - sizeLine1.getHeight();

            return ((int) c) - 2;
        }

        /**
         * The handles are always rebuilt as exactly four points, in this order: top-left,
         * bottom-left, top-right, bottom-right. The size is cut to whole pixels.
         */
        public void initBall(){
            Point point = cornerPoint0;
            int x = point.x;
            int y = point.y;
            Point part0 = new Point();
            part0.x = x;
            part0.y = y;

            Point part1 = new Point();
            part1.x = x;
            part1.y = y + (int) size.getHeight();

            Point part2 = new Point();
            part2.x = x + (int) size.getWidth();
            part2.y = y;

            Point part3 = new Point();
            part3.x = x + (int) size.getWidth();
            part3.y = y + (int) size.getHeight();

            this.ball.clear();
            this.ball.add(part0);
            this.ball.add(part1);
            this.ball.add(part2);
            this.ball.add(part3);
        }

        /**
         * If no typeface is found, the paint keeps its current one. Otherwise the stored style is
         * applied on top.
         */
        public void setTextPaintFontFamily(){
            Typeface typeface = this.getTypefaceOfShape();
            if (typeface == null) {
                return;
            }
            typeface = Typeface.create(typeface, textInfo.textStyle);
            textShapePaint.setTypeface(typeface);
        }

        /**
         * A line count outside 1 to 3 falls back to the single-line default.
         */
        public float getDefaultFont() {
            float defaultFontSize;
            switch (this.linesInShape) {
                case 3:
                    defaultFontSize = DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3;
                    break;
                case 2:
                    defaultFontSize = DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2;
                    break;
                case 1:
                    defaultFontSize = DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1;
                    break;
                default:
                    defaultFontSize = DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1;
                    break;
            }
            return defaultFontSize;

        }

        /**
         * get Typeface of each shape
         */
        public Typeface getTypefaceOfShape() {
            // An out-of-range font index is reset to 0 and written back into textInfo.
            if (textInfo.fontName < 0 || textInfo.fontName >= DefineClass.FONT_DATA_ARR.size()) {
                textInfo.fontName = 0;
            }

            Typeface result;
            int language = CustomTool.getLang();

            // For languages 0, 2 and 3, index 0 is looked up in the font table. For the others,
            // index 0 means the system sans-serif with the current style.
            if (language == 0 || language == 2 || language == 3) {
                FontData fontData = DefineClass.FONT_DATA_ARR.get(textInfo.fontName);
                if (fontData.isCustomFont) {
                    result = Typeface.createFromAsset(CustomTool.getDefaultContext().getAssets(), "font/" + fontData.filename);
                } else {
                    result = Typeface.createFromFile("/system/fonts/" + fontData.filename);
                }
            } else {
                if (textInfo.fontName == 0) {
                    int style = textInfo.textStyle;
                    result = Typeface.create(Typeface.SANS_SERIF, style);
                } else {
                    FontData fontData = DefineClass.FONT_DATA_ARR.get(textInfo.fontName);
                    if (fontData.isCustomFont) {
                        result = Typeface.createFromAsset(CustomTool.getDefaultContext().getAssets(), "font/" + fontData.filename);
                    } else {
                        result = Typeface.createFromFile("/system/fonts/" + fontData.filename);
                    }
                }
            }
            return result;
        }

        public void setUnderline() {
            // Toggles underline and copies the new state into textInfo.
            textShapePaint.setUnderlineText(!textShapePaint.isUnderlineText());
            textInfo.underline = textShapePaint.isUnderlineText();
        }

        /**
         * This flips one flag by adding or taking away BOLD (1) or ITALIC (2) in textStyle. For
         * example, bold (1) with italic switched on becomes 3. The stored style is then read back
         * from the typeface that was actually created.
         */
        public void setBoldItalic(boolean isBold) {
            int param;
            if (isBold) {
                boolean isBoldInTypeface = textShapePaint.getTypeface().isBold();
                param = isBoldInTypeface
                        ? -Typeface.BOLD
                        : Typeface.BOLD;
            } else {
                boolean isItalicInTypeface = textShapePaint.getTypeface().isItalic();
                param = isItalicInTypeface
                        ? -Typeface.ITALIC
                        : Typeface.ITALIC;
            }
            textInfo.textStyle += param;

            setTextPaintFontFamily();
            textInfo.textStyle = textShapePaint.getTypeface().getStyle();
        }

        public void setSize(SizeManager size) {
            this.size = size;
        }

        public SizeManager getSize() {
            return size;
        }


    }

    /**
     * Kept at runtime so that reflection can find the marked fields.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Exclude {
    }
}
