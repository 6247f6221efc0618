package jp.co.lorletia.TEPRALite.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.internal.q_2;
import io.realm.r_2;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALite.shares.export_import.ImportItemClass;
import jp.co.lorletia.TEPRALite.shares.export_import.ImportTemplateShare;
import jp.co.lorletia.TEPRALite.template.TemplateInfo;
import jp.co.lorletia.TEPRALite.template.TextInfo;

@SuppressWarnings("rawtypes")
@SuppressLint("DrawAllocation")
public class DrawTextViewBorder extends View {
//-----------------------Variables--------------------------
    private final int NO_SHAPEID = -1;
    /**
     * Starts at NO_SHAPEID, so a new view has no selection.
     */
    public int currentShapeID = -1;

    public TemplateInfo templateInfo = new TemplateInfo();

    HistoryFile historyFile;
    SavedFile savedFile;

    public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<>();   //将含有所有的可编辑的控件数据的实体收入shapeArray数组中

    //-----------------------Constructors--------------------------

    public DrawTextViewBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public DrawTextViewBorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }
    public CustomViewListener customViewListener;

    /**
     * Imports every "data" + index folder under root + "lorletia" as a history file, reading
     * thumbnail.jpg and data.json from each. Returns 1 on import and 0 when refused by the limit.
     */
    public Integer importPrintedTAB(Point p, String root) {
        File dir = new File(root + "lorletia");
        ArrayList<String> lst = new ArrayList<>(Arrays.asList(dir.list()));
        int check = 1;
        // The import is refused as a whole when the folders together with the existing saved count
        // would exceed 100. For example, 95 saved allows at most 5 folders. Nothing is written in
        // that case and 0 is returned.
        int limit = 100 - DatabaseUtility.countSavedFiles();
        if (limit >= lst.size()) {
            ArrayList<HistoryFile> listHisFile = new ArrayList<>();
            long currentID = Long.parseLong(incrementHistoryID());
            // Folder names come from the index, not from lst, which only supplies the count. With
            // three entries this reads data2, data1, data0 in that order, and data2 gets currentID
            // while data0 gets currentID + 2.
            for (int i = lst.size() - 1; i >= 0; i--) {
                String pageID = String.valueOf(currentID);
                HistoryFile historyFile = new HistoryFile();
                historyFile.realmSet$historyFileID(pageID);
                historyFile.realmSet$tapeName("imported");
                historyFile.realmSet$description("imported");
                historyFile.realmSet$updatedDate(new Date());
                historyFile.realmSet$viewIndex(i);
                TemplateInfo templateInfo = new TemplateInfo();

                Bitmap bmp = CustomTool.loadBitmapFromPath(root + "lorletia/data" + i, "thumbnail.jpg");
                historyFile.realmSet$thumbnailData(CustomTool.getByteArrFromBitmap(bmp));

                String path = root + "lorletia/data" + i + "/data.json";
                String json = null;
                try {
                    json = CustomTool.getStringFromFile(path);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ImportTemplateShare importTemplateShare = new Gson().fromJson(json, ImportTemplateShare.class);

                templateInfo.tapewidth = importTemplateShare.tapewidth;
                // The width in px is tapewidth scaled by WHITE_HEIGHT_PX, plus the fixed margin
                // HEAD_AND_TAIL_TOTAL_PX.
                templateInfo.fullTapeAreaWidth = (int)(templateInfo.tapewidth * DefineClass.WHITE_HEIGHT_PX) + DefineClass.HEAD_AND_TAIL_TOTAL_PX;

                if (importTemplateShare.frameLeft != null) {
                    templateInfo.leftURL = importTemplateShare.frameLeft;
                    templateInfo.centerURL = importTemplateShare.frameCenter;
                    templateInfo.rightURL = importTemplateShare.frameRight;
                }

                int imgId = 0;
                for (ImportItemClass item : importTemplateShare.items) {

                    ResizeableShapeClass shape = new ResizeableShapeClass();
                    shape.cornerPoint0 = new Point();
                    shape.size = new SizeManager();
                    // Item geometry is in units of WHITE_HEIGHT_PX. An x of 0.5 places the corner
                    // half a WHITE_HEIGHT_PX right of p.x, truncated to int.
                    shape.cornerPoint0.set((int)(p.x + item.x * DefineClass.WHITE_HEIGHT_PX), (int)(p.y + item.y * DefineClass.WHITE_HEIGHT_PX));
                    shape.size.set((float)(item.w * DefineClass.WHITE_HEIGHT_PX), (float)(item.h * DefineClass.WHITE_HEIGHT_PX));
                    shape.isActive = item.isActive == 1;
                    // An item with non-empty text becomes a text shape; anything else, including
                    // empty text, becomes an image shape.
                    if (item.text != null && !item.text.equals("")) {
                        shape.textInfo = new TextInfo();
                        shape.textInfo.text = item.text;
                        shape.textInfo.fontName = inferFontFileName(item.fontName);
                        // Clamped so the FONT_DATA_ARR index below is never negative; any negative
                        // result falls back to entry 0.
                        shape.textInfo.fontName = Math.max(shape.textInfo.fontName, 0);
                        shape.textInfo.rotate = item.rotation == 1;
                        shape.linesInShape = CustomTool.countLines(item.text);
                        shape.textInfo.align = item.align;
                        shape.isWhiteTextColor = item.isWhite == 1;
                        shape.textInfo.underline = item.underline == 1;
                        shape.textInfo.textStyle = item.fontStyle;
                        shape.Init();
                        shape.textInfo.fontSizePxNew = shape.getDefaultFont();
                        shape.currentTextOrImage = TextOrImgEnum.TEXT;
                        shape.currentTypeInApp = ObjTypeInAPP.TEXT;
                        Typeface typeface = getTypeByFileName(DefineClass.FONT_DATA_ARR.get(shape.textInfo.fontName));
                        typeface = Typeface.create(typeface, shape.textInfo.textStyle);
                        shape.textShapePaint.setTypeface(typeface);
                        // This runs after the typeface and style are on the paint, so the size is
                        // inferred with the font that will draw it. The default size set above is
                        // replaced here.
                        shape.textInfo.fontSizePxNew = inferFontSize(shape, item.text);
                        shape.textShapePaint.setTextSize(shape.textInfo.fontSizePxNew);
                    } else {
                        shape.Init();
                        shape.currentTextOrImage = TextOrImgEnum.IMAGE;
                        shape.isImageRotate = item.rotation == 1;
                        // Kinds other than 0 to 3 leave the shape as an IMAGE with no bitmap and
                        // no type set here.
                        switch (item.kind) {
                            case 0: // emoji
                                // Rewrites the stored asset path to the current folder layout.
                                // replace changes every "Food" in the path, not only the first.
                                shape.insertImgLink = item.path.replace("emoji/plans/new", "emoji/new/new").replace("Food", "food");
                                shape.currentTypeInApp = ObjTypeInAPP.EMOJI;

                                shape.insertImg = CustomTool.loadBitmapFromAssets(shape.insertImgLink);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                // Kinds 1 to 3 are treated alike: decoded from the import folder
                                // and stored as an image record of this history file.
                                shape.currentTypeInApp = ObjTypeInAPP.PORTRAIT;

                                shape.insertImg = decodeImportedImage(new File(root + "lorletia/data" + i), item.path);

                                // The lambda needs an effectively final value and imgId changes
                                // below. The image record and imgIdDB both get this same number,
                                // which the load methods match on.
                                String finalFilePathID = String.valueOf(imgId);
                                try (Realm r = Realm.getDefaultInstance()) {
                                    r.l(realm -> saveHistoryImage(historyFile, finalFilePathID, shape, realm));
                                }
                                // The counter is per imported file and starts at 0, so the first
                                // portrait image is "0" and the next "1". Emoji items don't
                                // advance it.
                                shape.imgIdDB = Integer.toString(imgId++);
                                break;
                        }
                    }
                    templateInfo.template.add(shape);
                }
                historyFile.realmSet$jsonData(buildTemplateJson(templateInfo));
                listHisFile.add(historyFile);
                currentID++;
            }

            // The file records go in one call after the loop, while each portrait image was
            // written as soon as it was decoded.
            Realm.getDefaultInstance().l(realm -> saveHistoryFileList(listHisFile, realm));
        } else {
            check = 0;
            LogUtil.LogI("max 100");

        }
        return check;
    }

    /**
     * Same import as importPrintedTAB but into saved files, with IDs from customViewListener and a
     * tapeMode taken from fixedMode.
     */
    public Integer importSavedTAB(Point p, String root) {
        File dir = new File(root + "lorletia");
        ArrayList<String> lst = new ArrayList<>(Arrays.asList(dir.list()));
        int check = 1;
        // The same all-or-nothing limit of 100 as the printed import. When it is exceeded, nothing
        // is written and 0 is returned.
        if ((100 - DatabaseUtility.countSavedFiles()) >= lst.size()) {
            ArrayList<SavedFile> listSavedFile = new ArrayList<>();
            long currentID = Long.parseLong(customViewListener.incrementSavedID());
            for (int i = lst.size() - 1; i >= 0; i--) {
                String pageID = String.valueOf(currentID);

                SavedFile savedFile = new SavedFile();
                savedFile.realmSet$savedFileID(pageID);
                savedFile.realmSet$tapeName("imported");
                savedFile.realmSet$description("imported");
                savedFile.realmSet$updatedDate(new Date());
                savedFile.realmSet$viewIndex(i);
                savedFile.realmSet$viewIndex(i);
                TemplateInfo templateInfo = new TemplateInfo();

                Bitmap bmp = CustomTool.loadBitmapFromPath(root + "lorletia/data" + i, "thumbnail.jpg");
                savedFile.realmSet$thumbnailData(CustomTool.getByteArrFromBitmap(bmp));

                String path = root + "lorletia/data" + i + "/data.json";
                String json = null;
                try {
                    json = CustomTool.getStringFromFile(path);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ImportTemplateShare importTemplateShare = new Gson().fromJson(json, ImportTemplateShare.class);

                templateInfo.tapewidth = importTemplateShare.tapewidth;
                // A fixedMode of 30 or more selects tapeMode 1, whose width is fixedMode + 1 mm
                // converted to px; for example, 40 gives the px of 41 mm. Below 30, the width
                // follows tapewidth as in the printed import.
                templateInfo.tapeMode = importTemplateShare.fixedMode >= 30 ? 1 : 0;
                if(templateInfo.tapeMode == 1) {
                    templateInfo.fullTapeAreaWidth = (int)CustomTool.convertMmToDpToPx(importTemplateShare.fixedMode + 1);
                } else {
                    templateInfo.fullTapeAreaWidth = (int) (templateInfo.tapewidth * DefineClass.WHITE_HEIGHT_PX) + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
                }

                if (importTemplateShare.frameLeft != null) {
                    templateInfo.leftURL = importTemplateShare.frameLeft;
                    templateInfo.centerURL = importTemplateShare.frameCenter;
                    templateInfo.rightURL = importTemplateShare.frameRight;
                }

                int imgId = 0;
                for (ImportItemClass item : importTemplateShare.items) {

                    ResizeableShapeClass shape = new ResizeableShapeClass();
                    shape.cornerPoint0 = new Point();
                    shape.size = new SizeManager();
                    shape.cornerPoint0.set((int)(p.x + item.x * DefineClass.WHITE_HEIGHT_PX), (int)(p.y + item.y * DefineClass.WHITE_HEIGHT_PX));
                    shape.size.set((float)(item.w * DefineClass.WHITE_HEIGHT_PX), (float)(item.h * DefineClass.WHITE_HEIGHT_PX));
                    shape.isActive = item.isActive == 1;
                    if (item.text != null && !item.text.equals("")) {
                        shape.textInfo = new TextInfo();
                        shape.textInfo.text = item.text;
                        shape.textInfo.fontName = inferFontFileName(item.fontName);
                        shape.textInfo.fontName = Math.max(shape.textInfo.fontName, 0);
                        shape.textInfo.rotate = item.rotation == 1;
                        shape.linesInShape = CustomTool.countLines(item.text);
                        shape.textInfo.align = item.align;
                        shape.isWhiteTextColor = item.isWhite == 1;
                        shape.textInfo.underline = item.underline == 1;
                        shape.textInfo.textStyle = item.fontStyle;
                        shape.Init();
                        shape.textInfo.fontSizePxNew = shape.getDefaultFont();
                        shape.currentTextOrImage = TextOrImgEnum.TEXT;
                        shape.currentTypeInApp = ObjTypeInAPP.TEXT;
                        Typeface typeface = getTypeByFileName(DefineClass.FONT_DATA_ARR.get(shape.textInfo.fontName));
                        typeface = Typeface.create(typeface, shape.textInfo.textStyle);
                        shape.textShapePaint.setTypeface(typeface);
                        shape.textInfo.fontSizePxNew = inferFontSize(shape, item.text);
                        shape.textShapePaint.setTextSize(shape.textInfo.fontSizePxNew);
                    } else {
                        shape.Init();
                        shape.currentTextOrImage = TextOrImgEnum.IMAGE;
                        shape.isImageRotate = item.rotation == 1;
                        switch (item.kind) {
                            case 0: // emoji
                                shape.insertImgLink = item.path.replace("emoji/plans/new", "emoji/new/new").replace("Food", "food");
                                shape.currentTypeInApp = ObjTypeInAPP.EMOJI;

                                shape.insertImg = CustomTool.loadBitmapFromAssets(shape.insertImgLink);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                shape.currentTypeInApp = ObjTypeInAPP.PORTRAIT;

                                shape.insertImg = decodeImportedImage(new File(root + "lorletia/data" + i), item.path);

                                String finalFilePathID = String.valueOf(imgId);
                                try (Realm r = Realm.getDefaultInstance()) {
                                    r.l(realm -> saveSavedImage(savedFile, finalFilePathID, shape, realm));
                                }
                                shape.imgIdDB = Integer.toString(imgId++);
                                break;
                        }
                    }
                    templateInfo.template.add(shape);
                }
                savedFile.realmSet$jsonData(buildTemplateJson(templateInfo));
                listSavedFile.add(savedFile);
                currentID++;
            }
            Realm.getDefaultInstance().l(realm -> saveSavedFileList(listSavedFile, realm));
        } else {
            check = 0;
            LogUtil.LogI("max 100");
        }

        return check;
    }

    /**
     * Decodes an image only when relPath resolves inside baseDir. It returns null for a null path,
     * for a path that leaves the folder, or when resolving throws an IOException.
     */
    private static Bitmap decodeImportedImage(File baseDir, String relPath) {
        if (relPath == null) {
            return null;
        }
        try {
            File file = new File(baseDir, relPath);
            // The trailing separator keeps a sibling folder from passing the prefix test: with
            // base "/x/data1/", a path resolving to "/x/data10/a.png" is rejected, as is
            // "../other.png".
            String basePath = baseDir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Loads the saved file with this ID into the view. An unknown ID returns after the print
     * setting reset, leaving the current shapes in place.
     */
    public void loadSavedFileFromDB (String idStr) {
        // Loading a saved file resets WORKING_FONT to -1; the history load below does not.
        DefineClass.WORKING_FONT = -1;
        MoveViewTouchListener.justLoadedFile = true;
        customViewListener.resetPrintSetting();
        RealmQuery<SavedFile> realmQuery = Realm.getDefaultInstance().where(SavedFile.class);
        realmQuery.b("savedFileID", idStr);
        savedFile = realmQuery.d();
        if (savedFile == null)
            return;
        Gson gson = new Gson();
        templateInfo = gson.fromJson(savedFile.realmGet$jsonData(), TemplateInfo.class);

        // This is the same list object, so later edits to shapeArray also change
        // templateInfo.template.
        shapeArray = templateInfo.template;
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", templateInfo.tapeMode);
        // The template width in px goes back to whole mm, truncated, so 40.7 mm is stored as 40.
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", (int) CustomTool.convertPxToDpToMm(templateInfo.fullTapeAreaWidth));
        getLimitToShow();
        supportOldDesignFontSize();
        // After a load, no shape is selected.
        currentShapeID = NO_SHAPEID;
        RealmQuery<SavedImageObject> realmQueryShape = Realm.getDefaultInstance().where(SavedImageObject.class);
        // Image rows of this file are keyed by savedImageID equal to the saved file's ID.
        realmQueryShape.b("savedImageID", savedFile.realmGet$savedFileID());
        RealmResults savedImage = realmQueryShape.c();

        for (ResizeableShapeClass shape : shapeArray) {
            shape.Init();
            shape.fixParent(this);
            if (shape.currentTextOrImage == TextOrImgEnum.IMAGE) {
                // An asset link takes precedence. Otherwise the first image row whose imageID
                // equals imgIdDB and has non-empty data is decoded. With no such row, insertImg
                // keeps whatever Init left.
                if (shape.insertImgLink != null && shape.insertImgLink.length() > 0) {
                    // image bundled in the assets: load it by its link
                    shape.insertImg = CustomTool.loadBitmapFromAssets(shape.insertImgLink);
                } else {
                    // otherwise, take the stored image data whose imageID matches imgIdDB
                    q_2 it = new r_2(savedImage);
                    while (it.hasNext()) {
                        SavedImageObject shapeObject = (SavedImageObject) it.next();
                        if (shapeObject.realmGet$imageID() != null &&
                                shapeObject.realmGet$imageID().equals(shape.imgIdDB)) {
                            if (shapeObject.realmGet$data() != null &&
                                    shapeObject.realmGet$data().length > 0) {

                                Bitmap bitmap = BitmapFactory.decodeByteArray(
                                        shapeObject.realmGet$data(),
                                        0,
                                        shapeObject.realmGet$data().length
                                );
                                shape.insertImg = bitmap;
                                break;
                            }
                        }
                    }
                }
            }

            if (shape.currentTextOrImage == TextOrImgEnum.TEXT) {
                if (shape.textInfo.underline) {
                    shape.setUnderline();
                }

                // Text is rendered into its bitmap now, vertically when rotate is set, so it shows
                // without waiting for an edit.
                if (shape.textInfo.rotate) {
                    drawTextToBitmapVerticalShare(shape, null);
                } else {
                    drawTextToBitmapHoriShareNEW(shape, null);
                }
            }

        }
        // A non-empty leftURL means the frame comes from the bundled border assets; otherwise it
        // is rebuilt from the stored image rows.
        if (templateInfo.leftURL != null && templateInfo.leftURL.length() > 0) {
            leftURL = templateInfo.leftURL;
            centerURL = templateInfo.centerURL;
            rightURL = templateInfo.rightURL;
            leftFrameImg = CustomTool.loadBitmapFromAssets(("border/" + leftURL));
            centerFrameImg = CustomTool.loadBitmapFromAssets(("border/" + centerURL));
            rightFrameImg = CustomTool.loadBitmapFromAssets(("border/" + rightURL));
            frameType = getFrameTypeFromBitmap(leftFrameImg);
        } else {
            initialFrameFromSavedTable(savedImage);
        }
        invalidate();
    }

    /**
     * Unlike loading a saved file, this leaves WORKING_FONT and the "tapemode" and "mm"
     * preferences as they are. An unknown ID returns without changing the shapes.
     */
    public void loadHistoryFileFromDB (String idStr) {
        MoveViewTouchListener.justLoadedFile = true;
        customViewListener.resetPrintSetting();
        try (Realm r = Realm.getDefaultInstance()) {
            RealmQuery<HistoryFile> realmQuery = r.where(HistoryFile.class);
            realmQuery.b("historyFileID", idStr);
            historyFile = realmQuery.d();
        }
        if (historyFile == null)
            return;
        Gson gson = new Gson();
        templateInfo = gson.fromJson(historyFile.realmGet$jsonData(), TemplateInfo.class);

        shapeArray = templateInfo.template;
        getLimitToShow();
        supportOldDesignFontSize();
        currentShapeID = NO_SHAPEID;
        // The image query results are iterated inside this block, so the instance stays open until
        // the shapes and frame are set up.
        try (Realm r = Realm.getDefaultInstance()) {
            RealmQuery<HistoryImageObject> realmQueryShape = r.where(HistoryImageObject.class);
            realmQueryShape.b("historyFileID", historyFile.realmGet$historyFileID());
            RealmResults historyImage = realmQueryShape.c();

            for (ResizeableShapeClass shape : shapeArray) {
                shape.Init();
                shape.fixParent(this);
                if (shape.currentTextOrImage == TextOrImgEnum.IMAGE) {
                    // Same lookup as for saved files: an asset link first, else the first history
                    // image row with a matching imageID and non-empty data.
                    if (shape.insertImgLink != null && shape.insertImgLink.length() > 0) {
                        // image bundled in the assets: load it by its link
                        shape.insertImg = CustomTool.loadBitmapFromAssets(shape.insertImgLink);
                    } else {
                        // otherwise, take the stored image data whose imageID matches imgIdDB
                        q_2 it = new r_2(historyImage);
                        while (it.hasNext()) {
                            HistoryImageObject shapeObject = (HistoryImageObject) it.next();
                            if (shapeObject.realmGet$imageID() != null &&
                                    shapeObject.realmGet$imageID().equals(shape.imgIdDB)) {
                                if (shapeObject.realmGet$data() != null &&
                                        shapeObject.realmGet$data().length > 0) {

                                    Bitmap bitmap = BitmapFactory.decodeByteArray(
                                            shapeObject.realmGet$data(),
                                            0,
                                            shapeObject.realmGet$data().length
                                    );
                                    shape.insertImg = bitmap;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (shape.currentTextOrImage == TextOrImgEnum.TEXT) {
                    if (shape.textInfo.underline) {
                        shape.setUnderline();
                    }

                    if (shape.textInfo.rotate) {
                        drawTextToBitmapVerticalShare(shape, null);
                    } else {
                        drawTextToBitmapHoriShareNEW(shape, null);
                    }
                }

            }
            if (templateInfo.leftURL != null && templateInfo.leftURL.length() > 0) {
                leftURL = templateInfo.leftURL;
                centerURL = templateInfo.centerURL;
                rightURL = templateInfo.rightURL;
                leftFrameImg = CustomTool.loadBitmapFromAssets(("border/" + leftURL));
                centerFrameImg = CustomTool.loadBitmapFromAssets(("border/" + centerURL));
                rightFrameImg = CustomTool.loadBitmapFromAssets(("border/" + rightURL));
                frameType = getFrameTypeFromBitmap(leftFrameImg);
            } else {
                initialFrameFromHistoryTable(historyImage);
            }
        }
        invalidate();
    }

    /**
     * These stay null and empty until a loaded template names a frame.
     */
    public Bitmap leftFrameImg = null;
    public Bitmap centerFrameImg = null;
    public Bitmap rightFrameImg = null;
    public String leftURL = "";
    public String centerURL = "";
    public String rightURL = "";
    public int frameType = 0;
    public Point offset= new Point(0, 0);
    Rect cccccc = new Rect();

    int disabledItem = -1;

}
