package jp.co.lorletia.TEPRALite.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import com.google.gson.Gson;
import io.realm.x_2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.model.FontData;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.shares.export_import.ImportItemClass;
import jp.co.lorletia.TEPRALite.shares.export_import.ImportTemplateShare;
import jp.co.lorletia.TEPRALite.template.TemplateInfo;
import jp.co.lorletia.TEPRALite.template.TextInfo;

public class DrawTextViewBorder extends View{
    public CustomViewListener customViewListener;
    SavedFile savedFile;
    HistoryFile historyFile;

    public TemplateInfo templateInfo;
    public Bitmap leftFrameImg;
    public String leftURL;
    public String centerURL;
    public String rightURL;

    public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<>();

    public int currentShapeID;
    public int frameType;
    public int limitEmoji;
    public int limitPortrait;
    public int limitPictureCamera;
    public int limitBorder;
    public int limitTimestamp;
    public int limitText;
    public Point offset;

    public int find_X_Most_Left_Shape(Rect rect) {
        // Returns -1 when no shape intersects rect.
        int xLeft = -1;
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass s = shapeArray.get(i);
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            if (Rect.intersects(rect, r)) {
                if (xLeft == -1) {
                    xLeft = r.left;
                } else {
                    if (r.left < xLeft) {
                        xLeft = r.left;
                    }
                }
            }
        }
        return xLeft;
    }

    public Rect gerPerfectRect(Rect rect) {
        int indexFirst = -1;
        int xRight = -1;
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass s = shapeArray.get(i);
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            if (Rect.intersects(rect, r)) {
                if (indexFirst == -1) {
                    indexFirst = i;
                }
                xRight = Math.max(xRight, r.right);
            }
        }
        // As in getOffsetChanges, at least one shape must intersect rect, or indexFirst stays -1
        // and get(-1) throws.
        int xLeft = shapeArray.get(indexFirst).cornerPoint0.x;
        return new Rect(xLeft, rect.top, xRight, 10);
    }

    public ResizeableShapeClass getActiveShape() {
        for (ResizeableShapeClass s : shapeArray) {
            if (s.isActive) return s;
        }
        return null;
    }

    /**
     * Returns the index of the first active shape, or -1 when none is active.
     */
    public int getActiveShapeByID() {
        for (int i = 0; i < shapeArray.size(); i++) {
            if (shapeArray.get(i).isActive) return i;
        }
        return -1;
    }

    public ArrayList<ResizeableShapeClass> getAllShape() {
        return shapeArray;
    }

    // frame type is told by the width of the left frame image
    public int getFrameTypeFromBitmap(Bitmap bmLeft) {
        int frameType = 0;
        // Any width other than 36, 128 or 256 gives frame type 0.
        switch (bmLeft.getWidth()) {
            case 36:
                frameType = 1;
                break;
            case 128:
                frameType = 2;
                break;
            case 256:
                frameType = 3;
                break;
        }
        return frameType;
    }

    public int getLastPositionForTemplate(Rect rect) {
        int xMax = -1;
        for (ResizeableShapeClass s : shapeArray) {
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            // Every shape is counted here, not only the ones intersecting rect. The result is -1
            // only for an empty list.
            xMax = Math.max(xMax, r.right - rect.left);
        }
        return xMax;
    }

    public ResizeableShapeClass getLastShapeInTape() {
        int c = shapeArray.size();
        if (c > 0) return shapeArray.get(c - 1);
        else return null;
    }



    public void getLimitToShow() {
        limitEmoji = templateInfo.templateLimitEmoji;
        limitPortrait = templateInfo.templateLimitPortrait;
        limitPictureCamera = templateInfo.templateLimitPictureCamera;
        limitBorder = templateInfo.templateLimitBorder;
        limitTimestamp = templateInfo.templateLimitTimestamp;
        limitText = templateInfo.templateLimitText;
    }

    // offset that centres the shapes lying inside rect
    public int getOffsetChanges(Rect rect) {
        int xLeft1 = -1;
        int indexLeft = -1;
        int xRight1 = -1;

        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass s = shapeArray.get(i);
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            if (Rect.intersects(rect, r)) {
                if (xLeft1 == -1) {
                    xLeft1 = r.left;
                    indexLeft = i;
                } else {
                    if (r.left < xLeft1) {
                        xLeft1 = r.left;
                        indexLeft = i;
                    }
                }
            }
        }

        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass s = shapeArray.get(i);
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            if (Rect.intersects(rect, r)) {
                if (xRight1 == -1) {
                    xRight1 = r.right;
                } else {
                    if (r.right > xRight1) {
                        xRight1 = r.right;
                    }
                }
            }
        }

        // At least one shape must intersect rect here, otherwise indexLeft stays -1 and
        // shapeArray.get(-1) throws.
        int xLeft = shapeArray.get(indexLeft).cornerPoint0.x;
        Rect rect1 = new Rect(xLeft, rect.top, xRight1, 10);

        // Centres the span of intersecting shapes inside rect. With rect.left 100 and width 400,
        // and shapes spanning 150 to 350, left is 200 - 100 = 100 and the offset is 100 + 100 -
        // 150 = 50, so the shapes move to 200 to 450... rather, 200 to 400.
        int left = (int) (rect.width() / 2f - rect1.width() / 2f);
        int offset = rect.left + left - xLeft;
        return offset;
    }

    public int getOutsideLenght(Rect rect) {
        int x = -1;
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass s = shapeArray.get(i);
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            if (rect.right < r.right) {
                x = Math.max(x, r.right);
            }
        }

        // When no shape reaches past rect.right, x stays -1 and the result is negative (-1 -
        // rect.right). Callers must treat a value of 0 or less as "nothing outside".
        return x - rect.right;
    }

    public int getRightLastShapeToLeftWhite(Rect rect) {
        int a = -1;
        for (ResizeableShapeClass s : shapeArray) {
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            if (Rect.intersects(rect, r)) {
                // The result is the right edge relative to rect.left. A shape ending at 350 with
                // rect.left 100 gives 250, and the result is -1 when nothing intersects.
                a = Math.max(a, r.right - rect.left);
            }
        }
        return a;
    }

    public int getRightMostShape(Rect rect) {
        int a = -1;
        for (ResizeableShapeClass s : shapeArray) {
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            if (Rect.intersects(rect, r)) {
                a = Math.max(a, r.right - rect.left);
            }
        }
        return a;
    }

    public boolean getRotateOfShape() {
        ResizeableShapeClass s = getActiveShape();
        if (s == null) return false;
        if (s.currentTextOrImage == TextOrImgEnum.TEXT) {
            return s.textInfo.rotate;
        }
        // isImageRotate is a Boolean that may be null, and null counts as not rotated.
        return s.isImageRotate != null && s.isImageRotate;
    }

    public Typeface getTypeByFileName(FontData data) {
        // An empty file name selects the system sans-serif font. Custom fonts come from the app
        // assets under font/, and all others from /system/fonts.
        if (data.filename.equals("")) {
            return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        if (data.isCustomFont) {
            return Typeface.createFromAsset(CustomTool.getDefaultContext().getAssets(), "font/" + data.filename);
        }
        return Typeface.createFromFile("/system/fonts/" + data.filename);
    }

    public int getTypeToShare(ResizeableShapeClass s) {
        // The codes are not in case order. TEXT and BORDER map to -1.
        switch (s.currentTypeInApp) {
            case EMOJI:
                return 0;
            case PORTRAIT:
                return 3;
            case PICTURE_CAMERA:
                return 2;
            case TIMESTAMP:
                return 1;
            default:
                return -1;
        }
    }

    public boolean hasShapeSelected() {
        for (ResizeableShapeClass x : shapeArray) {
            if (x.isActive) return true;
        }
        return false;
    }

    public void increaseXOfShape(int offsetChanges) {
        for (ResizeableShapeClass x : shapeArray) {
            x.cornerPoint0.x += offsetChanges;
            // Each shape is assumed to hold at least four handle points in ball, and only the
            // first four are shifted.
            for (int i = 0; i < 4; i++) {
                x.ball.get(i).x += offsetChanges;
            }
        }
        invalidate();
    }

    /**
     * There must be an active shape, since its bounds are read without a null check. Only shapes
     * that intersect rect and start at or right of the active shape's right edge are moved.
     */
    public void increaseXOfShapeInWhiteArea(Rect rect, int offset) {
        ResizeableShapeClass zxc = getActiveShape();
        Rect rect1 = new Rect(zxc.cornerPoint0.x, zxc.cornerPoint0.y, zxc.cornerPoint0.x + (int) (zxc.size.getWidth()), zxc.cornerPoint0.y + (int) (zxc.size.getHeight()));

        for (ResizeableShapeClass s : shapeArray) {
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            if (Rect.intersects(rect, r) && r.left >= rect1.right) {
                s.cornerPoint0.x += offset;
                int size = s.ball.size();
                for (int i = 0; i < size; i++) {
                    s.ball.get(i).x += offset;
                }
            }
        }
        invalidate();
    }

    public int inferFontFileName(String fileName) {
        int size = DefineClass.FONT_DATA_ARR.size();
        for (int i = 0; i < size; i++) {
            FontData fontData = DefineClass.FONT_DATA_ARR.get(i);
            if (fontData.filename.equals(fileName)) return i;
        }
        return -1;
    }

    // base font is font size with no scale. This method infers new scale of shape, font size from str width or str height
    public float inferFontSize(ResizeableShapeClass s, String txt) {
        // Measuring happens at fontSizePxNew, so the ratio computed below is relative to that size
        // and is multiplied back onto it.
        s.textShapePaint.setTextSize(s.textInfo.fontSizePxNew);
        float tmp;
        if (s.textInfo.rotate) {

            float widthStr = CustomTool.findMaxWidthStringCouple(txt, s.textShapePaint);
            int line = s.linesInShape;
            // The rotated case fits the widest line into the height per line, less a 12px gap
            // between lines. With a height of 200, 2 lines and a widest width of 47 at the current
            // size: (200 - 12) / 2 / 47 = 2, so a size of 20 becomes 40.
            tmp = ((s.size.height - (line -1)*12) / line / widthStr);
        } else {

            String widthStr = android.support.v4.media.a_2.O(txt, s.textShapePaint);
            // if str has front is space OR tail is space
            tmp = CustomTool.getTextBoundWidthOfString(widthStr, s.textShapePaint);
            if (CustomTool.checkSpaceInHeadAndTail(widthStr)) {
                tmp = s.textShapePaint.measureText(widthStr);
            }

            // The horizontal case scales so that the measured text width fills the shape width. A
            // width of 300 and a measurement of 100 at size 20 gives a ratio of 3, so the new size
            // is 60.
            tmp = (float) (s.size.width / tmp);

        }
        tmp *= s.textInfo.fontSizePxNew;
        return tmp;
    }

    public TextPaint initDefaultTextPaint() {
        TextPaint p = new TextPaint();
        p.setTypeface(CustomTool.getDefaultTypefaceNewSpec());
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.LEFT);
        p.setAntiAlias(true);
        return p;
    }

    public void loadShareFile(SavedFile s) {
        customViewListener.resetPrintSetting();
        Gson g = new Gson();

        this.templateInfo = g.fromJson(s.realmGet$jsonData(), TemplateInfo.class);
        // shapeArray and templateInfo.template become the same list, so later edits to shapes also
        // change the template.
        this.shapeArray = templateInfo.template;

        getLimitToShow();

        supportOldDesignFontSize();

        currentShapeID = -1;

        for (ResizeableShapeClass r : shapeArray) {
            r.Init();
            r.fixParent(this);
            if (r.currentTextOrImage == TextOrImgEnum.TEXT) {
                // Underline is applied before the text bitmap is drawn, so that it appears in the
                // bitmap.
                if (r.textInfo.underline) r.setUnderline();
                if (r.textInfo.rotate) {
                    drawTextToBitmapVerticalShare(r, null);
                } else {
                    drawTextToBitmapHoriShareNEW(r, null);
                }
            }
        }
        invalidate();
    }

    public void loadTemplateNEW(Point offset0, String string) {
        DefineClass.WORKING_FONT = -1;
        MoveViewTouchListener.justLoadedFile = true;
        customViewListener.resetPrintSetting();
        Gson g = new Gson();
        String data = null;
        try {
            data = CustomTool.getStringFromAsset("templates/data/tpl" + string + ".json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImportTemplateShare itsObj = g.fromJson(data, ImportTemplateShare.class);

        templateInfo.tapewidth = itsObj.tapewidth;
        templateInfo.leftURL = itsObj.frameLeft;
        templateInfo.centerURL = itsObj.frameCenter;
        templateInfo.rightURL = itsObj.frameRight;
        // The tape width is likewise in units of WHITE_HEIGHT_PX, plus a fixed head and tail
        // allowance.
        templateInfo.fullTapeAreaWidth = (int) (templateInfo.tapewidth * DefineClass.WHITE_HEIGHT_PX) + DefineClass.HEAD_AND_TAIL_TOTAL_PX;

        for (ImportItemClass iic : itsObj.items) {
            ResizeableShapeClass temp = new ResizeableShapeClass();
            temp.cornerPoint0 = new Point();
            temp.size = new SizeManager();
            // Template positions and sizes are in multiples of DefineClass.WHITE_HEIGHT_PX, placed
            // relative to offset0.
            temp.cornerPoint0.set(offset0.x + (int) (iic.x * DefineClass.WHITE_HEIGHT_PX), offset0.y + (int) (iic.y * DefineClass.WHITE_HEIGHT_PX));
            temp.size.set((float) (iic.w * DefineClass.WHITE_HEIGHT_PX), (float) (iic.h * DefineClass.WHITE_HEIGHT_PX));
            temp.isActive = iic.isActive == 1;
            if (iic.text != null && !iic.text.equals("")) { // text
                temp.textInfo = new TextInfo();
                temp.textInfo.text = iic.text;
                // A font file name not found in FONT_DATA_ARR falls back to index 0.
                temp.textInfo.fontName = Math.max(inferFontFileName(iic.fontName), 0);
                temp.textInfo.rotate = iic.rotation == 1;
                temp.linesInShape = CustomTool.countLines(iic.text);
                temp.textInfo.align = iic.align;
                temp.isWhiteTextColor = iic.isWhite == 1;

                temp.textInfo.underline = iic.underline == 1;
                temp.textInfo.textStyle =iic.fontStyle;

                temp.Init();
                temp.textInfo.fontSizePxNew = temp.getDefaultFont();

                temp.currentTextOrImage = TextOrImgEnum.TEXT;
                temp.currentTypeInApp = ObjTypeInAPP.TEXT;

                Typeface typeface = getTypeByFileName(DefineClass.FONT_DATA_ARR.get(temp.textInfo.fontName));
                typeface = Typeface.create(typeface, temp.textInfo.textStyle);
                temp.textShapePaint.setTypeface(typeface);

                // infer font size
                float newFontSize = inferFontSize(temp, iic.text);
                temp.textInfo.fontSizePxNew = newFontSize;
                temp.textShapePaint.setTextSize(newFontSize);

                //set feature underline
                if (temp.textInfo.underline) {
                    temp.setUnderline();
                }

                // draw text in shape
                if (iic.rotation == 0) {
                    drawTextToBitmapHoriShareNEW(temp, null);
                } else {
                    drawTextToBitmapVerticalShare(temp, null);
                }
            } else { // image
                temp.Init();
                temp.currentTextOrImage = TextOrImgEnum.IMAGE;
                temp.isImageRotate = iic.rotation == 1;
                // Only kind 0 loads a bitmap. Any other kind leaves an image shape with no
                // insertImg, and currentTypeInApp is not set here.
                if (iic.kind == 0) { // image in asset

                    String path = iic.path;
                    // Paths in template JSON that use emoji/plans/new or Food are rewritten to
                    // emoji/new/new and food before loading. Asset lookup is case-sensitive.
                    String newtail = path.replace("emoji/plans/new", "emoji/new/new");
                    String newtail2 = newtail.replace("Food", "food");
                    path = newtail2;
                    temp.insertImgLink = path;
                    temp.currentTypeInApp = ObjTypeInAPP.EMOJI;
                    temp.insertImg = CustomTool.loadBitmapFromAssets(path);
                }
            }

            shapeArray.add(temp);
        }
        currentShapeID = -1;

        // Frame bitmaps and frameType are only updated when the template names a left frame.
        // Otherwise the previous frame values stay as they were.
        if (templateInfo.leftURL != null && templateInfo.leftURL.length() > 0) {
            leftURL = templateInfo.leftURL;
            centerURL = templateInfo.centerURL;
            rightURL = templateInfo.rightURL;


            setFrameURL(leftURL, centerURL, rightURL);

            setFrameBitmap(CustomTool.loadBitmapFromAssets("border/" + leftURL),
                    CustomTool.loadBitmapFromAssets("border/" + centerURL),
                    CustomTool.loadBitmapFromAssets("border/" + rightURL));

            frameType = getFrameTypeFromBitmap(leftFrameImg);
        }

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Shape coordinates are relative to offset. save and restore keep the translation from
        // affecting anything drawn later on this canvas.
        canvas.translate(offset.x, offset.y);
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass s = shapeArray.get(i);
            s.drawCacShape(canvas);
        }

        canvas.restore();
    }

    public void removeAllShape() {
        shapeArray.clear();
        invalidate();
    }

    public void removeShapeAt(int id) {
        ObjTypeInAPP objType = shapeArray.get(id).currentTypeInApp;
        // Each limit counter tracks how many shapes of that type are placed, so removing a shape
        // releases one slot of its type.
        switch (objType) {
            case TEXT:
                limitText--;
                break;
            case EMOJI:
                limitEmoji--;
                break;
            case PORTRAIT:
                limitPortrait--;
                break;
            case PICTURE_CAMERA:
                limitPictureCamera--;
                break;
            case TIMESTAMP:
                limitTimestamp--;
                break;
            case BORDER:
                limitBorder--;
                break;
        }
        shapeArray.remove(id);
        // Indexes after id shift down on removal, so the stored current ID is cleared rather than
        // kept.
        currentShapeID = -1;
        invalidate();
    }

    public void resetAllActive() {
        for (ResizeableShapeClass s : shapeArray) {
            s.isActive = false;
        }
    }

    public void resetAllLimit() {
        limitText = 0;
        limitTimestamp = 0;
        limitBorder = 0;
        limitPictureCamera = 0;
        limitPortrait = 0;
        limitEmoji = 0;
    }

    public void saveFontSizeByShapeSize() {
        ResizeableShapeClass s = getActiveShape();
        if (s.currentTextOrImage == TextOrImgEnum.TEXT){
            s.saveFontSizeFromShapeSize();
        }
    }

    public void saveToHistoryFileDB(String tapeSettingName, String thumbString, Bitmap tapeBitmap,
                                    int tapeNum) {
        // The template must point at the current shapes before it is serialised below.
        templateInfo.template = shapeArray;
        setLimitToSaveDb();
        settingFrame();

        historyFile = new HistoryFile();

        historyFile.realmSet$historyFileID(incrementHistoryID());

        insertHistoryImageObjectTable();

        historyFile.realmSet$tapeName(tapeSettingName);
        historyFile.realmSet$description(thumbString);
        historyFile.realmSet$updatedDate(new Date());

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so this and the 80 in
        // saveToSavedFileDB produce the same encoding.
        tapeBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        historyFile.realmSet$thumbnailData(outStream.toByteArray());
        historyFile.realmSet$viewIndex(tapeNum);

        String json = buildTemplateJson(templateInfo);
        historyFile.realmSet$jsonData(json);


        BorderTransaction borderTransaction = new BorderTransaction(this, 1);
        x_2.m().l(borderTransaction);
    }

    public void saveToSavedFileDB(String tapeSettingName, String thumbString, Bitmap tapeBitmap,
                                  int tapeNum) {
        templateInfo.template = shapeArray;

        setLimitToSaveDb();
        settingFrame();

        savedFile = new SavedFile();

        savedFile.realmSet$savedFileID(customViewListener.incrementSavedID());

        insertSavedImageObjectTable();

        savedFile.realmSet$tapeName(tapeSettingName);
        savedFile.realmSet$description(thumbString);
        savedFile.realmSet$updatedDate(new Date());

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        tapeBitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
        savedFile.realmSet$thumbnailData(outStream.toByteArray());
        savedFile.realmSet$viewIndex(tapeNum);
        // Only saved files record the tape mode, and it has to be set before buildTemplateJson
        // runs.
        templateInfo.tapeMode = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode");

        String json = buildTemplateJson(templateInfo);
        savedFile.realmSet$jsonData(json);

        BorderTransaction borderTransaction = new BorderTransaction(this, 0);
        x_2.m().l(borderTransaction);
    }
}
