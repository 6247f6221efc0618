package jp.co.lorletia.TEPRALite.view;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextPaint;
import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALite.template.TemplateInfo;
import jp.co.lorletia.TEPRALite.template.TextInfo;

public class DrawTextViewBorder extends View {

    public static DrawTextViewBorder shared;
    public Paint testPaint;
    Paint whitePaint;

    Bitmap closeBitmap;

    public Bitmap leftFrameImg;
    public Bitmap centerFrameImg;
    public Bitmap rightFrameImg;

    public int frameType;

    public int currentShapeID;
    public int limitText;

    public TemplateInfo templateInfo;

    public float shapeDiameter;

    public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<>();

    HistoryFile historyFile;
    SavedFile savedFile;

    // fields marked with this annotation are left out of the template JSON
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Exclude {}

    private String buildTemplateJson(TemplateInfo templateInfo) {
        // Only fields marked @Exclude are skipped, and no class is skipped. The strategy applies
        // only to serialization, not when JSON is read back.
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return field.getAnnotation(Exclude.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> arg0) {
                return false;
            }
        };

        return new GsonBuilder()
                .addSerializationExclusionStrategy(strategy)
                .create()
                .toJson(templateInfo);
    }

    /**
     * Each column is scanned from the bottom up, and the lowest non-zero pixel over all columns
     * becomes the new bottom edge. A pixel value of 0 (fully transparent) counts as empty.
     */
    public static Bitmap cropBottomBitmap(Bitmap origin, boolean isTwinLabel) {
        int widthOrigin = origin.getWidth();
        int heightOrigin = origin.getHeight();

        DrawableBitmapContainer container = new DrawableBitmapContainer(origin);

        int bottom = 0;
        for (int i = 0; i < widthOrigin; i++) {
            for (int j = heightOrigin - 1; j >= 0; j--){
                int pixcelColor = container.getPixel(i, j);
                if (pixcelColor != 0) {
                    bottom = Math.max(bottom, j);
                    break;
                }
            }
        }

        Bitmap finalBitmap = null;
        boolean ismFinalBitmapNull = false;
        try {
            // One extra row is kept below the lowest ink row. For example, with a height of 100
            // and ink ending at row 40, the crop is 42 rows high. The min() keeps the crop inside
            // the bitmap when ink reaches the last row.
            finalBitmap = Bitmap.createBitmap(origin, 0, 0, widthOrigin, Math.min(bottom + 2, heightOrigin));
        }
        catch (Exception e) {
            e.printStackTrace();
            ismFinalBitmapNull = true;
        }

        // nothing found or crop failed: fall back to a square from the top left corner
        if (bottom == 0 || ismFinalBitmapNull) {
            finalBitmap = Bitmap.createBitmap(origin, 0, 0, Math.min(widthOrigin, heightOrigin), Math.min(widthOrigin, heightOrigin));
        }
        return finalBitmap;
    }

    /**
     * Finds the leftmost column holding any non-zero pixel. If there is none, x stays at the full
     * width.
     */
    public static Bitmap cropLeftBitmap(Bitmap origin, boolean isTwinLabel, int textAlign) {
        int widthOrigin = origin.getWidth();
        int heightOrigin = origin.getHeight();

        DrawableBitmapContainer container = new DrawableBitmapContainer(origin);

        int x = widthOrigin;

        for (int i = 0; i < widthOrigin; i++) {
            for (int j = 0; j < heightOrigin; j++) {
                int pixcelColor = container.getPixel(i, j);

                if (pixcelColor != 0) {
                    x = Math.min(x, i);
                    break;
                }
            }
        }
        Bitmap mFinalBitmap;
        if (textAlign == 0) {
            int left = 0;
            // One column of margin is kept to the left of the ink, except when the ink already
            // starts at column 0.
            if (x < 1) {
                left = x;
            } else {
                left = x - 1;
            }
            // For example, with a width of 200 and ink from column 30, the crop starts at 29 and
            // is 170 wide. On an empty bitmap the width is 0, createBitmap throws, and the square
            // fallback below is used.
            int width = widthOrigin - x;
            int height = heightOrigin;
            boolean isError = false;
            try {
                mFinalBitmap = Bitmap.createBitmap(origin, left, 0, width, height);
            }
            catch (Exception e) {

                LogUtil.LogI("------------------ create bitmap fail");
                e.printStackTrace();
                mFinalBitmap = null;
                isError = true;
            }

            if (isError) {
                mFinalBitmap = Bitmap.createBitmap(origin, 0, 0, Math.min(widthOrigin, heightOrigin), Math.min(widthOrigin, heightOrigin));
            }
            return mFinalBitmap;
        } else {
            // Here textAlign is the number of margin columns kept left of the ink. For example,
            // with x = 30 and textAlign = 5, the crop starts at 25. There is no fallback, so an
            // exception from createBitmap reaches the caller.
            return Bitmap.createBitmap(origin, x - textAlign, 0, widthOrigin - x, heightOrigin);
        }
    }

    /**
     * Finds the rightmost column holding any non-zero pixel. It stays 0 when nothing is found.
     */
    public static Bitmap cropRightBitmap(Bitmap origin, boolean isTwinLabel, int textAlign) {

        int widthOrigin = origin.getWidth();
        int heightOrigin = origin.getHeight();

        DrawableBitmapContainer container = new DrawableBitmapContainer(origin);

        int x = 0;

        for (int i = 0; i < widthOrigin; i++){
            for (int j = 0; j < heightOrigin; j++) {
                int pixcelColor = container.getPixel(i, j);

                if (pixcelColor != 0) {
                    x = Math.max(x, i);
                    break;
                }

            }
        }

        Bitmap mFinalBitmap;
        if (textAlign == 0) {
            boolean isError = false;
            try {
                // Keeps the ink column plus two more. For example, with ink ending at 120 in a
                // 200-wide bitmap, the crop is 123 wide.
                mFinalBitmap = Bitmap.createBitmap(origin, 0, 0 , Math.min(x + 3, widthOrigin), heightOrigin);
            }
            catch (Exception e) {

                e.printStackTrace();
                mFinalBitmap = null;
                isError = true;
            }

            // x == 0 means no ink, or ink only in column 0. In either case the whole bitmap is
            // returned.
            if (x == 0 || isError) {
                mFinalBitmap =  Bitmap.createBitmap(origin, 0, 0 , widthOrigin, heightOrigin);
            }
            return mFinalBitmap;
        } else {
            // Beyond the x + 3 limit, the full width is used instead of x + textAlign.
            return Bitmap.createBitmap(origin, 0, 0 , x + 3 < widthOrigin ? x + textAlign : widthOrigin, heightOrigin);
        }

    }

    /**
     * Finds the topmost row holding any non-zero pixel. It stays at the full height when nothing
     * is found.
     */
    public static Bitmap cropTopBitmap(Bitmap origin, boolean isTwinLabel) {

        int widthOrigin = origin.getWidth();
        int heightOrigin = origin.getHeight();

        DrawableBitmapContainer container = new DrawableBitmapContainer(origin);

        int y = heightOrigin;

        for (int i = 0; i < widthOrigin; i++){
            for (int j = 0; j < heightOrigin; j++) {
                int pixcelColor = container.getPixel(i, j);
                if (pixcelColor != 0) {
                    y = Math.min(y, j);
                    break;
                }
            }
        }

        // Two rows of margin are kept above the ink when there is room. For example, with a height
        // of 100 and ink from row 30, top is 28 and height is 70, giving rows 28 to 97.
        int top = y >= 2 ? y - 2 : y;
        int height = heightOrigin - y;

        // On an empty bitmap the height would be 0. The full height then makes top + height exceed
        // the bitmap, so the uncropped bitmap is returned.
        height = height > 0 ? height : heightOrigin;
        Bitmap mFinalBitmap;
        if (top + height > heightOrigin) {
            mFinalBitmap = Bitmap.createBitmap(origin, 0, 0, widthOrigin, heightOrigin);
        } else {
            mFinalBitmap = Bitmap.createBitmap(origin, 0, top , widthOrigin, height);
        }

        return mFinalBitmap;

    }

    /**
     * All three frame images are cleared first so none is left over from an earlier template. A
     * frame whose ID is absent from listImg stays null, and other IDs are ignored.
     */
    private void initialFrameFromShare(ArrayList<SavedImageObject> listImg) {
        frameType = templateInfo.frame;

        leftFrameImg = null;
        centerFrameImg = null;
        rightFrameImg = null;

        for (SavedImageObject obj : listImg) {

            switch (obj.realmGet$imageID()) {
                case "LEFT_FRAME":
                    leftFrameImg = BitmapFactory.decodeByteArray(obj.realmGet$data(), 0, obj.realmGet$data().length);
                    break;
                case "RIGHT_FRAME":
                    rightFrameImg = BitmapFactory.decodeByteArray(obj.realmGet$data(), 0, obj.realmGet$data().length);
                    break;
                case "CENTER_FRAME":
                    centerFrameImg = BitmapFactory.decodeByteArray(obj.realmGet$data(), 0, obj.realmGet$data().length);
                    break;
            }
        }
    }

    private void initialize() {

        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.label_delete);


        // The static reference always points at the most recently initialized view.
        shared = this;

        // Must run before closeBitmap is scaled, because the scale uses shapeDiameter. The (int)
        // casts truncate any fraction.
        setDefaultDiameter();

        closeBitmap = Bitmap.createScaledBitmap(closeBitmap, (int)shapeDiameter, (int)shapeDiameter, false);

        testPaint = new Paint();
        testPaint.setColor(Color.BLUE);
        testPaint.setStyle(Paint.Style.FILL);
        testPaint.setStrokeWidth(10);

        centerLinePaint();

        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(1);
        whitePaint.setColor(Color.rgb(255, 255, 255));
    }

    public void addImageObj(final TextOrImgEnum typeImgOrText, final Bitmap image, final int curX, final int curY, final int width, final int height, final ObjTypeInAPP objtype, final String savedImgName, final String originImgName) {

        ResizeableShapeClass temp = new ResizeableShapeClass();
        temp.currentTextOrImage = typeImgOrText;
        temp.currentTypeInApp = objtype;

        // For SPACE objects, savedImgName is carried as the shape's text.
        if (objtype == ObjTypeInAPP.SPACE && savedImgName != null) {
            temp.textInfo = new TextInfo();
            temp.textInfo.text = savedImgName;
        }

        temp.insertImg = image;
        temp.insertImgLink = originImgName;

        temp.cornerPoint0 = new Point(curX, curY);
        temp.cornerPoint0inDP = new PointF();

        temp.size = new SizeManager(width, height);
        temp.sizeInDp = new SizeManager(CustomTool.convertPxToDp(width), CustomTool.convertPxToDp(height));


        // Only one shape is meant to be active at a time, so all existing shapes are deactivated
        // before the new one is added.
        for (ResizeableShapeClass currentShape : shapeArray) {
            currentShape.isActive = false;
        }

        // Illustrations and spaces are never rotated. Other images follow the "rotate" preference.
        temp.isImageRotate = objtype == ObjTypeInAPP.ILLUSTRATION || objtype == ObjTypeInAPP.SPACE ? false
                : CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate");

        temp.Init();

        shapeArray.add(temp);

        // The new shape is always last, so its index is size - 1.
        currentShapeID = shapeArray.size() - 1;

        invalidate();
    }

    public void addTextObj(final TextOrImgEnum typeTextOrImage, final String typedText, final int curX, final int curY, ObjTypeInAPP typeInApp, final boolean isCopy) {
        // At most ten text objects are accepted: the eleventh call, made when the counter is
        // already 10, is refused.
        if (limitText > 9) {
            CustomTool.showToast(getResources().getString(R.string.limit_text));
            return;
        } else {
            limitText++;
        }
        ResizeableShapeClass temp = new ResizeableShapeClass();

        temp.textInfo = new TextInfo();

        String[] lines;

        int countLines = CustomTool.countLines(typedText);
        lines = typedText.split("\\r?\\n");

        if (countLines == 0) {
            return;
        }
        // pad with empty lines up to the counted number of lines
        if (lines.length < countLines) {
            ArrayList<String> tempStr = new ArrayList<String>();
            for (int i = 0; i < countLines; i++) {
                if (i < lines.length) {
                    tempStr.add(lines[i]);
                } else {
                    tempStr.add("");
                }
            }
            lines = tempStr.toArray(new String[0]);
        }
        temp.linesInShape = countLines;

        TextPaint paintTemp = initDefaultTextPaint();
        StringBuilder sbTemp = new StringBuilder();

        //first, determine font size and text to show
        switch (countLines) {
            case 1:
                paintTemp.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1);
                temp.textInfo.fontSizePxNew = DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1;
                sbTemp.append(lines[0]);
                break;
            case 2:
                paintTemp.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2);
                temp.textInfo.fontSizePxNew = DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2;
                sbTemp.append(lines[0]);
                sbTemp.append("\n");
                sbTemp.append(lines[1]);
                break;
            case 3:
                paintTemp.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3);
                temp.textInfo.fontSizePxNew = DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3;
                sbTemp.append(lines[0]);
                sbTemp.append("\n");
                sbTemp.append(lines[1]);
                sbTemp.append("\n");
                sbTemp.append(lines[2]);
                break;
            default:
                break;
        }

        final String text = sbTemp.toString();

        temp.size = new SizeManager(0, 0);
        temp.sizeInDp = new SizeManager(0, 0);

        temp.cornerPoint0 = new Point(0,0);
        temp.cornerPoint0inDP = new PointF();

        temp.currentTextOrImage = typeTextOrImage;
        temp.currentTypeInApp = typeInApp;

        temp.textInfo.text = text;
        temp.textInfo.rotate = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate");

        temp.textShapePaint = paintTemp;

        temp.Init();
        shapeArray.add(temp);

        Point cornerPoint0Temp = new Point();

        // The font is overridden only when a working font has been chosen (a value above -1).
        if (DefineClass.WORKING_FONT > -1) {
            temp.textInfo.fontName = DefineClass.WORKING_FONT;
        }
        temp.textShapePaint.setTypeface(CustomTool.getDefaultTypefaceNewSpec());

        if (isCopy) {
            // The source shape is read before resetAllActive below. Moving the reset earlier would
            // change which shape the style is copied from.
            ResizeableShapeClass obj = getActiveShape();

            temp.textInfo.textStyle = obj.textInfo.textStyle;
            temp.textInfo.underline = obj.textInfo.underline;
            temp.textInfo.fontSizePxNew = obj.textInfo.fontSizePxNew;
            temp.textInfo.fontSizeSpNew = obj.textInfo.fontSizeSpNew;
            temp.textInfo.align = obj.textInfo.align;
            temp.textInfo.fontName = obj.textInfo.fontName;
            temp.textInfo.rotate = obj.textInfo.rotate;
            temp.isWhiteTextColor = obj.isWhiteTextColor;
            // The copy keeps the source's y so it lines up horizontally with the original at the
            // new x.
            cornerPoint0Temp = new Point(curX, obj.cornerPoint0.y);

            resetAllActive();
            temp.isActive = true;
        } else {
            resetAllActive();

            temp.isActive = true;

            cornerPoint0Temp = new Point(curX, curY);

        }

        currentShapeID = shapeArray.size() - 1;

        temp.isCopy = isCopy;

        // For a copy, this flag comes from the source shape rather than from the preference.
        if (temp.textInfo.rotate) {
            drawTextToBitmapVerticalShare(temp, cornerPoint0Temp);
        } else {
            drawTextToBitmapHoriShareNEW(temp, cornerPoint0Temp);
        }

        invalidate();
    }

    private void insertHistoryFileImgToDB(final Bitmap saveImg, final String imgName) {

        // Each image opens its own Realm instance, which the try-with-resources block closes.
        // historyFile must be set before this runs.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.l(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    HistoryImageObject imgObj = new HistoryImageObject();
                    imgObj.realmSet$historyFileID(historyFile.realmGet$historyFileID());
                    imgObj.realmSet$imageID(imgName);


                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    // PNG is lossless, so the quality argument has no effect.
                    saveImg.compress(Bitmap.CompressFormat.PNG, 100, bos);

                    byte[] data = bos.toByteArray();

                    imgObj.realmSet$data(data);
                    realm.p(imgObj);
                }
            });
        }

    }

    /**
     * Image shapes are numbered in shapeArray order, counting only images. For example, [text,
     * image, text, image] gives "0" and "1". The ID is written back to imgIdDB so each shape can
     * be matched to its stored row.
     */
    private void insertHistoryImageObjectTable() {
        int curID = 0;
        for (ResizeableShapeClass shapeObj : shapeArray) {
            if (shapeObj.currentTextOrImage == TextOrImgEnum.IMAGE) {
                insertHistoryFileImgToDB(shapeObj.insertImg, Integer.toString(curID));
                shapeObj.imgIdDB = Integer.toString(curID);
                curID++;
            }
        }

        // Frames are stored only when a frame type is set and all three images exist. Their names
        // match those read back in initialFrameFromShare.
        if (frameType != 0) {
            if (leftFrameImg != null && rightFrameImg != null && centerFrameImg != null) {
                insertHistoryFileImgToDB(leftFrameImg, "LEFT_FRAME");
                insertHistoryFileImgToDB(centerFrameImg, "CENTER_FRAME");
                insertHistoryFileImgToDB(rightFrameImg, "RIGHT_FRAME");
            }
        }
    }

    /**
     * savedFile must be set before this runs, because its ID is read inside execute.
     */
    private void insertSavedFileImgToDB(final Bitmap saveImg, final String imgName) {

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.l(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    SavedImageObject imgObj = new SavedImageObject();
                    imgObj.realmSet$savedImageID(savedFile.realmGet$savedFileID());
                    imgObj.realmSet$imageID(imgName);


                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    saveImg.compress(Bitmap.CompressFormat.PNG, 100, bos);

                    byte[] data = bos.toByteArray();

                    imgObj.realmSet$data(data);
                    realm.p(imgObj);
                }
            });
        }

    }

    private void insertSavedImageObjectTable() {
        int curID = 0;
        for (ResizeableShapeClass shapeObj : shapeArray) {
            if (shapeObj.currentTextOrImage == TextOrImgEnum.IMAGE) {
                insertSavedFileImgToDB(shapeObj.insertImg, Integer.toString(curID));
                shapeObj.imgIdDB = Integer.toString(curID);
                curID++;
            }
        }

        if (frameType != 0) {
            if (leftFrameImg != null && rightFrameImg != null && centerFrameImg != null) {
                insertSavedFileImgToDB(leftFrameImg, "LEFT_FRAME");
                insertSavedFileImgToDB(centerFrameImg, "CENTER_FRAME");
                insertSavedFileImgToDB(rightFrameImg, "RIGHT_FRAME");
            }
        }
    }


    /**
     * Uses the caller's Realm and opens none of its own.
     */
    private static void putHistoryImage(HistoryFile historyFile, String imgName, ResizeableShapeClass shapeObj, Realm realm) {
        HistoryImageObject imgObj = new HistoryImageObject();
        imgObj.realmSet$historyFileID(historyFile.realmGet$historyFileID());
        imgObj.realmSet$imageID(imgName);


        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        shapeObj.insertImg.compress(Bitmap.CompressFormat.PNG, 100, bos);

        byte[] data = bos.toByteArray();

        imgObj.realmSet$data(data);
        realm.p(imgObj);
    }

    private static void putSavedImage(SavedFile savedFile, String imgName, ResizeableShapeClass shapeObj, Realm realm) {
        SavedImageObject imgObj = new SavedImageObject();
        imgObj.realmSet$savedImageID(savedFile.realmGet$savedFileID());
        imgObj.realmSet$imageID(imgName);


        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        shapeObj.insertImg.compress(Bitmap.CompressFormat.PNG, 100, bos);

        byte[] data = bos.toByteArray();

        imgObj.realmSet$data(data);
        realm.p(imgObj);
    }

    private void putHistoryFile(final Realm realm) {
        realm.p(historyFile);
    }

    private void putSavedFile(final Realm realm) {
        realm.p(savedFile);

    }


    /**
     * Only active text shapes count; an active image returns false.
     */
    public boolean anyTextIsSelecting() {
        for (ResizeableShapeClass shape : shapeArray) {
            if (shape.currentTextOrImage == TextOrImgEnum.TEXT) {
                if (shape.isActive) {
                    return true;
                }
            }
        }
        return false;
    }

}
