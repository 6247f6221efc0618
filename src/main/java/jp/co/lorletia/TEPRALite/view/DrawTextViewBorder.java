/*
 * Holds and draws the shapes of one label, each a text or an image kept in shapeArray, and moves
 * them between the screen, the Realm database and a zipped export folder. Editing methods add,
 * restyle or move shapes and end in invalidate, after which onDraw paints every shape in list
 * order, shifted by offset. Each text shape is rendered to its own bitmap: horizontal text through
 * a StaticLayout, vertical text one character at a time on a rotated canvas, and both are then
 * trimmed to their ink by the crop helpers. Saving writes the image rows first, so each image
 * shape's imgIdDB is set before the template JSON is built, and loading reverses this by matching
 * imgIdDB against those rows. Export and import share one layout of dataN folders holding
 * data.json, thumbnail.jpg and numbered PNG files, with positions given in units of
 * WHITE_HEIGHT_PX.
 */
package jp.co.lorletia.TEPRALite.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.activity.MainActivity;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.misc.TextDecor;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.misc.ZipManager;
import jp.co.lorletia.TEPRALite.model.CateData;
import jp.co.lorletia.TEPRALite.model.FontData;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALite.shares.export_import.ExportTemplateShare;
import jp.co.lorletia.TEPRALite.shares.export_import.ImportItemClass;
import jp.co.lorletia.TEPRALite.shares.export_import.ImportTemplateShare;
import jp.co.lorletia.TEPRALite.shares.items.ImgShape;
import jp.co.lorletia.TEPRALite.shares.items.TextShape;
import jp.co.lorletia.TEPRALite.template.TemplateInfo;
import jp.co.lorletia.TEPRALite.template.TextInfo;

/**
 * Managing view
 */
@SuppressWarnings("rawtypes")
@SuppressLint("DrawAllocation")
public class DrawTextViewBorder extends View {
	// << cons
	public static final String LEFT_FRAME = "LEFT_FRAME";
	/**
	 * CENTER_FRAME, LEFT_FRAME and RIGHT_FRAME are stored as the imageID of the three frame image
	 * rows. The initialFrameFrom methods switch on them to put each row back into the matching
	 * frame bitmap.
	 */
	public static final String CENTER_FRAME = "CENTER_FRAME";
	public static final String RIGHT_FRAME = "RIGHT_FRAME";
	/*-------------end cons------------*/

	static String copyMenu;

	TextPaint biuContextPaint;
	/**
	 * Every constructor ends in initialize, which also stores this instance in the static shared
	 * field, so shared refers to the view built most recently.
	 */
	public DrawTextViewBorder(Context context) {
		super(context);
		initialize();
	}

	/**
	 * When true, drawActiveBorder draws the blue dashed tape centre line under the active shape.
	 * While it is true, the red element line selected by isElementLine is suppressed.
	 */
	public static boolean isShowDottedLine;

	/**
	 * Set by initialize on every construction; nothing in this class clears it.
	 */
	public static DrawTextViewBorder shared;
	/**
	 * Diameter of the resize handles and the side of the scaled close icon. GetTouchedBall accepts
	 * touches within one full diameter of a handle centre in each direction, which gives a square
	 * twice this size.
	 */
	public float shapeDiameter;

	public Paint testPaint;
	Bitmap closeBitmap;
	/**
	 * Draw and stacking order: onDraw paints from index 0 upwards, so later shapes cover earlier
	 * ones. The load methods replace this list with templateInfo.template, and the save methods
	 * store it back there, so the two can refer to the same list.
	 */
	public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<>();

	/**
	 * Both minimum sizes are derived from shapeDiameter by setDefaultDiameter and
	 * setTouchAreaDiameter, at twice the diameter outside the smallest screen band.
	 */
	public float minShapeHeight;
	public float minShapeWidth;
	/**
	 * The limit fields count the shapes of each kind on the label. getLimitToShow loads them from
	 * templateInfo, setLimitToSaveDb writes them back, and removeShapeAt decrements the matching
	 * one.
	 */
	public int limitPortrait;

	public int limitPictureCamera;

	public int limitTimestamp;
	public int limitEmoji;
	/**
	 * addTextObj increments this and refuses a new text once it is above 9, so at most 10 text
	 * shapes are counted.
	 */
	public int limitText;
	public int limitBorder;

	/**
	 * Marker for no current shape, used by the load methods and removeShapeAt.
	 */
	final private int NO_SHAPEID = -1;
	/**
	 * Index into shapeArray; addImageObj and addTextObj set it to the newly appended last index.
	 */
	public int currentShapeID = NO_SHAPEID;
	/**
	 * Replaced wholesale by each load. The save methods first copy shapeArray, the limits, the
	 * frame and, for saved files, the tape mode into it, and only then turn it into JSON.
	 */
	public TemplateInfo templateInfo = new TemplateInfo();
	/**
	 * Static switch for the red dashed line through the middle of the active shape; it only shows
	 * while isShowDottedLine is false.
	 */
	public static boolean isElementLine;
	/**
	 * historyFile and savedFile hold the record being saved or loaded. insertHistoryFileImgToDB
	 * and insertSavedFileImgToDB read their IDs, so these fields must be set before any image rows
	 * are written.
	 */
	HistoryFile historyFile;
	SavedFile savedFile;

	/**
	 * onDraw translates the canvas by this amount, and getWidthItem and getHeightItem add it, so
	 * shape coordinates themselves never include it.
	 */
	public Point offset = new Point(0, 0);

	/**
	 * Extra pixels that the vertical layouts add for each half-width or full-width space, on top
	 * of the normal character gap.
	 */
	public static final int SPACES_32_CHAR = 20;
	/**
	 * Gap in pixels between neighbouring characters along a vertical line; it is also part of the
	 * width estimates computed before drawing.
	 */
	public static final int SPACE_Y_WORD = 15;
	public CustomViewListener customViewListener;
	/**
	 * Gap between the lines of vertical text. inferFontSize subtracts one per line break from the
	 * height, and the getYCrop methods add it between lines.
	 */
	public static final int SPACE_LINE_VERTICAL = 12;
	/**
	 * 50 dp converted to pixels once, when the class is loaded; paddingLeft is half of it.
	 */
	static final int paddingLeftRightSum = (int) CustomTool.convertDpToPx(50);
	static final int paddingLeft = paddingLeftRightSum / 2;
	static final int marginBottom = 30;
	Rect cccccc = new Rect();

	/**
	 * The widths of sizeCopy, sizeB, sizeI and sizeU lay out the copy, bold, italic and underline
	 * cells side by side for checkContextMenu. sizeCopy's height also gives the top of that menu
	 * row.
	 */
	SizeManager sizeCopy;
	SizeManager sizeB;
	SizeManager sizeI;
	SizeManager sizeU;
	SizeManager sizeSUMCtxMenu;
	/**
	 * One-pixel white stroke paint, configured in initialize.
	 */
	Paint whitePaint;
	/**
	 * Created by centerLinePaint: centerPaint draws the tape centre line and centerElementPaint
	 * the line through the shape's centre.
	 */
	Paint centerPaint;
	Paint centerElementPaint;
	/**
	 * The three parts of a frame. buildFrameBackground draws left at the start and right at the
	 * end, and repeats center between them.
	 */
	public Bitmap leftFrameImg = null;
	public Bitmap centerFrameImg = null;
	public Bitmap rightFrameImg = null;
	/**
	 * Asset names of the frame parts, without the "border/" prefix that the loaders add. An empty
	 * leftURL makes settingFrame store no frame names.
	 */
	public String leftURL = "";
	public String centerURL = "";
	public String rightURL = "";
	/**
	 * 0 means no frame. The save methods only store frame image rows when this is non-zero, and
	 * getFrameTypeFromBitmap derives it from the left part's width.
	 */
	public int frameType = 0;

	/**
	 * Labels of the bold, underline and italic context menu items.
	 */
	static String bMenu = "B";
	static String uMenu = "U";
	static String iMenu = "I";
	/**
	 * Index remembered by disableActiveShape and restored by enableActiveShape; -1 when nothing is
	 * remembered.
	 */
	int disabledItem = -1;

	/**
	 * Writes each history file to path + "lorletia/dataN" (thumbnail.jpg, data.json and imageK.png
	 * files), then zips the "lorletia" folder to path + "lorletia.tepra". Paths are joined by plain
	 * concatenation, so path must end with a separator.
	 */
	public void exportHistory(final Point startPoint,
	                          final ArrayList<HistoryFile> historyFileArr, String path) {
		// The target directory is deleted and created again, so anything an earlier export left
		// under path is gone before writing starts.
		File file = new File(path);
		if (file.exists()) {
			MainActivity.deleteDir(file);
		}
		file.mkdir();
		// Only this folder is zipped at the end; the data folders go inside it.
		File lorletiaDir = new File(path + "lorletia");
		lorletiaDir.mkdir();

		// Folder N holds historyFileArr entry N, matching the "data" + i names that
		// importPrintedTAB reads back.
		for (int i = 0; i < historyFileArr.size(); i++) {

			File dataNFile = new File(path + "lorletia/" + "data" + i);
			dataNFile.mkdir();

			HistoryFile historyFile = historyFileArr.get(i);
			// The stored template JSON is parsed back into a TemplateInfo; its template list
			// supplies the shapes to export.
			TemplateInfo templateInfo = new Gson().fromJson(
					historyFile.getJsonData(), TemplateInfo.class);
			ArrayList<ResizeableShapeClass> templateShapeArray = templateInfo.template;

			// Each file opens its own default Realm instance, and the instance is closed once that
			// file's image rows have been read.
			Realm realm = Realm.getDefaultInstance();
			// Image rows belong to a history file through historyFileID, which putHistoryImage and
			// insertHistoryFileImgToDB fill with the file's ID.
			RealmQuery<HistoryImageObject> query = realm.where(HistoryImageObject.class);
			query.equalTo("historyFileID",
					historyFile.getHistoryFileID());
			RealmResults<HistoryImageObject> results = query.findAll();


			// This object becomes the folder's data.json.
			ExportTemplateShare share = new ExportTemplateShare();
			share.items = new ArrayList<>();
			share.tapewidth = templateInfo.tapewidth;
			share.os = "android";
			share.ver = "2";

			// tapeMode 0 is written as fixedMode 0. Any other mode stores the full tape area width
			// converted to millimetres and truncated; importSavedTAB reads a value of 30 or more
			// as a fixed length.
			if (templateInfo.tapeMode == 0) {
				share.fixedMode = 0;
			} else {
				share.fixedMode = (int) CustomTool.convertPxToDpToMm(templateInfo.fullTapeAreaWidth);
			}

			// thumbnail
			Bitmap bm = BitmapFactory.decodeByteArray(historyFile.getThumbnailData(), 0, historyFile.getThumbnailData().length);
			// The stored thumbnail bytes are decoded and written again as a JPEG at quality 100. A
			// failed write is only logged, and the export carries on.
			try {
				saveBitmapToFile(bm, Bitmap.CompressFormat.JPEG, path + "lorletia/" + dataNFile.getName() + "/thumbnail.jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Frame names are written only when leftURL is non-empty; the center and right names
			// are copied along with it without a check of their own.
			if (templateInfo.leftURL != null) {
				if (templateInfo.leftURL.length() > 0) {
					share.frameLeft = templateInfo.leftURL;
					share.frameCenter = templateInfo.centerURL;
					share.frameRight = templateInfo.rightURL;
				}
			}

			// k numbers only the images written as files, so the names image0.png, image1.png and
			// so on follow the order of the photo-type shapes, and emoji shapes take no number.
			int k = 0;
			for (ResizeableShapeClass rsc : templateShapeArray) {
				if (rsc.currentTextOrImage == TextOrImgEnum.TEXT) {
					TextShape ts = new TextShape();
					// Positions are stored relative to startPoint in units of WHITE_HEIGHT_PX. If
					// WHITE_HEIGHT_PX were 120, a corner at x 420 with startPoint.x 60 gives 3.0,
					// and the importers turn 3.0 back into p.x + 360.
					ts.x = (rsc.cornerPoint0.x - startPoint.x) / (double) DefineClass.WHITE_HEIGHT_PX;
					ts.y = (rsc.cornerPoint0.y - startPoint.y) / (double) DefineClass.WHITE_HEIGHT_PX;
					ts.w = (double) rsc.size.getWidth() / DefineClass.WHITE_HEIGHT_PX;
					ts.h = (double) rsc.size.getHeight() / DefineClass.WHITE_HEIGHT_PX;
					ts.text = rsc.textInfo.text;
					ts.rotation = rsc.textInfo.rotate ? 1 : 0;
					// The shape keeps its font as an index into FONT_DATA_ARR, but the file stores
					// the font's file name. inferFontFileName maps that name back to an index on
					// import.
					ts.fontName = DefineClass.FONT_DATA_ARR.get(rsc.textInfo.fontName).filename;
					ts.fontStyle = rsc.textInfo.textStyle;
					ts.underline = rsc.textInfo.underline ? 1 : 0;
					ts.align = rsc.textInfo.align;
					ts.isWhite = rsc.isWhiteTextColor ? 1 : 0;
					ts.isActive = rsc.isActive ? 1 : 0;
					share.items.add(ts);
				} else {
					ImgShape is = new ImgShape();
					is.rotation = rsc.isImageRotate ? 1 : 0;
					is.isActive = rsc.isActive ? 1 : 0;

					is.x = (rsc.cornerPoint0.x - startPoint.x) / (double) DefineClass.WHITE_HEIGHT_PX;
					is.y = (rsc.cornerPoint0.y - startPoint.y) / (double) DefineClass.WHITE_HEIGHT_PX;
					is.w = rsc.size.getWidth() / DefineClass.WHITE_HEIGHT_PX;
					is.h = rsc.size.getHeight() / DefineClass.WHITE_HEIGHT_PX;

					switch (rsc.currentTypeInApp) {
						// Emoji and illustrations ship with the app, so only their asset link is
						// written, with kind 0 and the emoji group found from that path.
						case EMOJI:
						case ILLUSTRATION:
							is.path = rsc.insertImgLink;
							is.kind = 0;
							is.emojiGroup = CateData.getIndexEmojiCate(is.path);
							break;
						// Photo-type images live only in the database, so their bytes are written
						// as a PNG file next to data.json and referenced by that file name.
						case TIMESTAMP:
						case PICTURE_CAMERA:
						case PORTRAIT:
							try {
								Bitmap b = null;

								// The first row whose imageID equals the shape's imgIdDB and has
								// data supplies the bitmap; when none matches, b stays null.
								Iterator it = results.iterator();
								while (it.hasNext()) {
									HistoryImageObject object = (HistoryImageObject) it
											.next();
									if (object.getImageID() != null && object.getImageID()
											.equals(rsc.imgIdDB)) {
										if (object.getData() != null && object.getData().length > 0) {
											b = BitmapFactory
													.decodeByteArray(
															object.getData(),
															0, object.getData().length);
											break;
										}
									}
								}

								String s = "image" + k + ".png";

								saveBitmapToFile(b, Bitmap.CompressFormat.PNG, path + "lorletia/" + dataNFile.getName() + "/" + s);
								is.path = s;
								// getTypeToShare gives 1 for TIMESTAMP, 2 for PICTURE_CAMERA and 3
								// for PORTRAIT, the same kinds that the importers read back.
								is.kind = getTypeToShare(rsc);
								k++;
							} catch (IOException e) {
								e.printStackTrace();
							}
							break;
						// Other image kinds, such as SPACE, are exported with no path and with
						// kind left at its default.
						default:
							break;
					}

					// The image item is added even when writing its file threw, since the catch
					// above only logs.
					share.items.add(is);
				}
			}
			// The image rows are read up to here, so this file's instance is closed now.
			realm.close();

			// The share object is serialized with a plain Gson, so every one of its fields is
			// written.
			Gson gson = new Gson();
			String data = gson.toJson(share);
			File dataJsonFile = new File(path + "lorletia/" + dataNFile.getName(), "data.json");
			// try-with-resources closes the stream whether or not the write succeeds.
			try (FileOutputStream fos = new FileOutputStream(dataJsonFile)) {
				fos.write(data.getBytes());
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}

		// Runs once, after every data folder is complete; a failure is logged and not passed on.
		try {
			ZipManager.zipFolder(path + "lorletia", path + "lorletia.tepra");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same export as exportHistory, for saved files. Image rows are found through savedImageID,
	 * which putSavedImage and insertSavedFileImgToDB fill with the saved file's ID.
	 */
	public void exportiOS(final Point startPoint,
	                      final ArrayList<SavedFile> savedFileArr, String path) {
		File file = new File(path);
		if (file.exists()) {
			MainActivity.deleteDir(file);
		}
		file.mkdir();

		File lorletiaDir = new File(path + "lorletia");
		lorletiaDir.mkdir();

		for (int i = 0; i < savedFileArr.size(); i++) {

			// Folder N again holds list entry N, the numbering that importSavedTAB expects.
			File dataNFile = new File(path + "lorletia/" + "data" + i);
			dataNFile.mkdir();

			SavedFile savedFile = savedFileArr.get(i);
			TemplateInfo templateInfo = new Gson().fromJson(
					savedFile.getJsonData(), TemplateInfo.class);
			ArrayList<ResizeableShapeClass> templateShapeArray = templateInfo.template;

			Realm realm = Realm.getDefaultInstance();
			// The saved image table keys its rows by savedImageID, not by a field named after the
			// saved file.
			RealmQuery<SavedImageObject> query = realm.where(SavedImageObject.class);
			query.equalTo("savedImageID",
					savedFile.getSavedFileID());
			RealmResults<SavedImageObject> results = query.findAll();

			ExportTemplateShare share = new ExportTemplateShare();
			share.items = new ArrayList<>();
			share.tapewidth = templateInfo.tapewidth;
			share.os = "android";
			share.ver = "2";
			// Same fixedMode rule as in exportHistory: 0 for auto length, otherwise the tape area
			// width in millimetres.
			if (templateInfo.tapeMode == 0) {
				share.fixedMode = 0;
			} else {
				share.fixedMode = (int) CustomTool.convertPxToDpToMm(templateInfo.fullTapeAreaWidth);
			}

			// thumbnail
			Bitmap bm = BitmapFactory.decodeByteArray(savedFile.getThumbnailData(), 0, savedFile.getThumbnailData().length);
			try {
				saveBitmapToFile(bm, Bitmap.CompressFormat.JPEG, path + "lorletia/" + dataNFile.getName() + "/thumbnail.jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (templateInfo.leftURL != null) {
				if (templateInfo.leftURL.length() > 0) {
					share.frameLeft = templateInfo.leftURL;
					share.frameCenter = templateInfo.centerURL;
					share.frameRight = templateInfo.rightURL;
				}
			}

			// As in exportHistory, k advances only for images actually written as PNG files.
			int k = 0;
			for (ResizeableShapeClass rsc : templateShapeArray) {
				if (rsc.currentTextOrImage == TextOrImgEnum.TEXT) {
					TextShape ts = new TextShape();
					ts.x = (rsc.cornerPoint0.x - startPoint.x) / (double) DefineClass.WHITE_HEIGHT_PX;
					ts.y = (rsc.cornerPoint0.y - startPoint.y) / (double) DefineClass.WHITE_HEIGHT_PX;
					ts.w = (double) rsc.size.getWidth() / DefineClass.WHITE_HEIGHT_PX;
					ts.h = (double) rsc.size.getHeight() / DefineClass.WHITE_HEIGHT_PX;
					ts.text = rsc.textInfo.text;
					ts.rotation = rsc.textInfo.rotate ? 1 : 0;
					ts.fontName = DefineClass.FONT_DATA_ARR.get(rsc.textInfo.fontName).filename;
					ts.fontStyle = rsc.textInfo.textStyle;
					ts.underline = rsc.textInfo.underline ? 1 : 0;
					ts.align = rsc.textInfo.align;
					ts.isWhite = rsc.isWhiteTextColor ? 1 : 0;
					ts.isActive = rsc.isActive ? 1 : 0;
					share.items.add(ts);
				} else {
					ImgShape is = new ImgShape();
					is.rotation = rsc.isImageRotate ? 1 : 0;
					is.isActive = rsc.isActive ? 1 : 0;

					is.x = (rsc.cornerPoint0.x - startPoint.x) / (double) DefineClass.WHITE_HEIGHT_PX;
					is.y = (rsc.cornerPoint0.y - startPoint.y) / (double) DefineClass.WHITE_HEIGHT_PX;
					is.w = rsc.size.getWidth() / DefineClass.WHITE_HEIGHT_PX;
					is.h = rsc.size.getHeight() / DefineClass.WHITE_HEIGHT_PX;

					switch (rsc.currentTypeInApp) {
						case EMOJI:
						case ILLUSTRATION:
							is.path = rsc.insertImgLink;
							is.kind = 0;
							is.emojiGroup = CateData.getIndexEmojiCate(is.path);
							break;
						case TIMESTAMP:
						case PICTURE_CAMERA:
						case PORTRAIT:
							try {
								Bitmap b = null;

								// The first matching row with data wins, and b stays null when
								// none matches.
								Iterator it = results.iterator();
								while (it.hasNext()) {
									SavedImageObject object = (SavedImageObject) it
											.next();
									if (object.getImageID() != null && object.getImageID()
											.equals(rsc.imgIdDB)) {
										if (object.getData() != null && object.getData().length > 0) {
											b = BitmapFactory
													.decodeByteArray(
															object.getData(),
															0, object.getData().length);
											break;
										}
									}
								}

								String s = "image" + k + ".png";

								saveBitmapToFile(b, Bitmap.CompressFormat.PNG, path + "lorletia/" + dataNFile.getName() + "/" + s);
								is.path = s;
								is.kind = getTypeToShare(rsc);
								k++;
							} catch (IOException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
					}

					// The item is added even when writing its image file failed.
					share.items.add(is);
				}
			}
			// The image rows are read up to here, so this file's instance is closed now.
			realm.close();

			Gson gson = new Gson();
			String data = gson.toJson(share);
			File dataJsonFile = new File(path + "lorletia/" + dataNFile.getName(), "data.json");
			try (FileOutputStream fos = new FileOutputStream(dataJsonFile)) {
				fos.write(data.getBytes());
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
		// Zips the whole folder once all data folders are written; failures are only logged.
		try {
			ZipManager.zipFolder(path + "lorletia", path + "lorletia.tepra");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Writes the bitmap to the given path in the given format.
	private static void saveBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat format, String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(format, 100, out);
		}
	}

	// Entry point for the transaction that adds one image of a printed history file.
	public static void importPrintedHistoryItem(HistoryFile historyFileCurrent,
			String imgName, ResizeableShapeClass rsc, Realm realm) {
		// Uses the caller's Realm without opening a transaction, so the caller must already be
		// inside one, because realm.insert requires it.
		putHistoryImage(historyFileCurrent, imgName, rsc, realm);
	}

	/**
	 * Inserts the whole list in one call within the caller's transaction.
	 */
	public static void importPrintedFileList(ArrayList data, Realm realm) {
		insertPrintedTAB(data, realm);
	}

	// Entry point for the transaction that adds one image of a saved file.
	public static void importSavedFileItem(SavedFile savedFileCurrent,
	                                          String imgName, ResizeableShapeClass rsc, Realm realm) {
		// Same contract as importPrintedHistoryItem: the Realm passed in must already be in a
		// transaction.
		putSavedImage(savedFileCurrent, imgName, rsc, realm);
	}

	/**
	 * Inserts the whole list within the caller's transaction.
	 */
	public static void importSavedFileList(ArrayList data, Realm realm) {
		insertSavedTAB(data, realm);
	}

	// Inserts the image objects; must be called inside a transaction.
	private static void insertPrintedTAB(ArrayList data, Realm realm) {
		// Realm.insert takes the whole collection and returns nothing, so the caller's objects
		// stay unmanaged.
		realm.insert(data);
	}

	// Inserts the image objects; must be called inside a transaction.
	private static void insertSavedTAB(ArrayList data, Realm realm) {
		realm.insert(data);
	}

	/**
	 * Static route to the private putHistoryFile. The view must already hold the historyFile to
	 * insert, which saveToHistoryFileDB sets up before it runs its transaction.
	 */
	public static void insertHistoryFile(DrawTextViewBorder drawTextViewBorder, Realm realm) {
		drawTextViewBorder.putHistoryFile(realm);
	}
	/**
	 * Static route to the private putSavedFile; the view's savedFile must be set first, as in
	 * saveToSavedFileDB.
	 */
	public static void insertSavedFile(DrawTextViewBorder drawTextViewBorder, Realm realm) {
		drawTextViewBorder.putSavedFile(realm);
	}

	/**
	 * Parses every HistoryFile ID as an int and returns the maximum plus one as a string. IDs "3"
	 * and "10" give "11", and an empty table gives -1 + 1, or "0". An ID that is not a number
	 * makes parseInt throw.
	 */
	private String incrementHistoryID() {
		Realm realm = Realm.getDefaultInstance();
		try {
			int maxID = -1;
			RealmResults<HistoryFile> historyFileArr = realm
					.where(HistoryFile.class).findAll();
			Iterator it = historyFileArr.iterator();
			while (it.hasNext()) {
				HistoryFile f = (HistoryFile) it.next();

				String last = f.getHistoryFileID();
				int i = Integer.parseInt(last);
				maxID = Math.max(maxID, i);
			}
			// The finally block closes the instance on both the return path and the exception
			// path.
			return Integer.toString(maxID + 1);
		} finally {
			if (realm != null) {
				realm.close();
			}
		}
	}

	private void initialFrameFromHistoryTable(RealmResults<HistoryImageObject> results) {
		// The frame type comes from the stored template, while the bitmaps come from the image
		// rows.
		frameType = templateInfo.frame;

		// All three are cleared first, so a part with no row stays null instead of keeping the
		// previous file's bitmap.
		leftFrameImg = null;
		centerFrameImg = null;
		rightFrameImg = null;

		Iterator it = results.iterator();
		while (it.hasNext()) {
			HistoryImageObject object = (HistoryImageObject) it.next();
			// Rows whose imageID is not one of the three frame constants match no case and are
			// passed over.
			switch (object.getImageID()){
				case LEFT_FRAME:
					leftFrameImg = BitmapFactory
							.decodeByteArray(
									object.getData(),
									0, object.getData().length);
					break;
				case CENTER_FRAME:
					centerFrameImg = BitmapFactory
							.decodeByteArray(
									object.getData(),
									0, object.getData().length);
					break;
				case RIGHT_FRAME:
					rightFrameImg = BitmapFactory
							.decodeByteArray(
									object.getData(),
									0, object.getData().length);
					break;
			}
		}

	}private void initialFrameFromSavedTable(RealmResults<SavedImageObject> results) {
		// Same restore as initialFrameFromHistoryTable, reading the saved file's image rows.
		frameType = templateInfo.frame;

		leftFrameImg = null;
		centerFrameImg = null;
		rightFrameImg = null;

		Iterator it = results.iterator();
		while (it.hasNext()) {
			SavedImageObject object = (SavedImageObject) it.next();
			switch (object.getImageID()){
				case LEFT_FRAME:
					leftFrameImg = BitmapFactory
							.decodeByteArray(
									object.getData(),
									0, object.getData().length);
					break;
				case CENTER_FRAME:
					centerFrameImg = BitmapFactory
							.decodeByteArray(
									object.getData(),
									0, object.getData().length);
					break;
				case RIGHT_FRAME:
					rightFrameImg = BitmapFactory
							.decodeByteArray(
									object.getData(),
									0, object.getData().length);
					break;
			}
		}

	}

    //-----------------------Constructors--------------------------

    public DrawTextViewBorder(Context context, AttributeSet attrs) {
        // Constructor used when the view is inflated from a layout; it also runs initialize.
        super(context, attrs);
        initialize();
    }

    /**
     * Constructor with a default style; it also runs initialize.
     */
    public DrawTextViewBorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Imports every "data" + index folder under root + "lorletia" as a history file, reading
     * thumbnail.jpg and data.json from each. Returns 1 on import and 0 when refused by the limit.
     */
    public Integer importPrintedTAB(Point p, String root) {
        // The folder names are only counted. The folders are then opened by index as data0 to
        // data(n-1), so they must follow that naming.
        File dir = new File(root + "lorletia");
        ArrayList<String> lst = new ArrayList<>(Arrays.asList(dir.list()));
        int check = 1;
        // The import is refused as a whole when the folders together with the existing history count
        // would exceed 100. For example, 95 history files allow at most 5 folders. Nothing is written
        // in that case and 0 is returned.
        int limit = 100 - DatabaseUtility.countHistoryFile();
        // The limit check runs before anything is written, so a refused import leaves the database
        // untouched.
        if (limit >= lst.size()) {
            ArrayList<HistoryFile> listHisFile = new ArrayList<>();
            // New IDs start one above the highest existing history ID and grow by one for each
            // folder that is imported, so they cannot clash with stored IDs.
            long currentID = Long.parseLong(incrementHistoryID());
            // The loop runs from the last folder down to data0. With three folders and a highest
            // existing ID of 7, data2 gets "8", data1 "9" and data0 "10".
            for (int i = lst.size() - 1; i >= 0; i--) {
                String pageID = String.valueOf(currentID);
                HistoryFile historyFile = new HistoryFile();
                historyFile.setHistoryFileID(pageID);
                historyFile.setTapeName("imported");
                historyFile.setDescription("imported");
                historyFile.setUpdatedDate(new Date());
                // viewIndex keeps the folder index, so the original order can still be rebuilt
                // even though the IDs run the other way.
                historyFile.setViewIndex(i);
                TemplateInfo templateInfo = new TemplateInfo();

                // The thumbnail is stored as the bytes of the decoded bitmap, not as the JPEG file
                // itself.
                Bitmap bmp = CustomTool.loadBitmapFromPath(root + "lorletia/data" + i, "thumbnail.jpg");
                historyFile.setThumbnailData(CustomTool.getByteArrFromBitmap(bmp));

                String path = root + "lorletia/data" + i + "/data.json";
                String json = null;
                try {
                    json = CustomTool.getStringFromFile(path);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ImportTemplateShare importTemplateShare = new Gson().fromJson(json, ImportTemplateShare.class);
                // A folder whose data.json is missing, unreadable or empty is skipped, so the other
                // folders still come in.
                if (importTemplateShare == null) continue;

                templateInfo.tapewidth = importTemplateShare.tapewidth;
                // The tape area is the tape width in WHITE_HEIGHT_PX units plus the fixed head and
                // tail length. For example, a tapewidth of 3.5 with WHITE_HEIGHT_PX at 120 gives
                // 420 + HEAD_AND_TAIL_TOTAL_PX. fixedMode is not read here.
                templateInfo.fullTapeAreaWidth = (int)(templateInfo.tapewidth * DefineClass.WHITE_HEIGHT_PX) + DefineClass.HEAD_AND_TAIL_TOTAL_PX;

                // The center and right names are copied along with frameLeft, without checks of
                // their own.
                if (importTemplateShare.frameLeft != null) {
                    templateInfo.leftURL = importTemplateShare.frameLeft;
                    templateInfo.centerURL = importTemplateShare.frameCenter;
                    templateInfo.rightURL = importTemplateShare.frameRight;
                }

                // Counts the photo images of this folder from 0, the numbering that
                // insertHistoryImageObjectTable uses, so imgIdDB matches the stored rows.
                int imgId = 0;
                for (ImportItemClass item : importTemplateShare.items) {

                    ResizeableShapeClass shape = new ResizeableShapeClass();
                    shape.cornerPoint0 = new Point();
                    shape.size = new SizeManager();
                    // Inverse of the export formula: the normalised value times WHITE_HEIGHT_PX
                    // plus the anchor point p, truncated to int.
                    shape.cornerPoint0.set((int)(p.x + item.x * DefineClass.WHITE_HEIGHT_PX), (int)(p.y + item.y * DefineClass.WHITE_HEIGHT_PX));
                    shape.size.set((float)(item.w * DefineClass.WHITE_HEIGHT_PX), (float)(item.h * DefineClass.WHITE_HEIGHT_PX));
                    shape.isActive = item.isActive == 1;
                    // A non-empty text makes a text shape; every other item is treated as an image
                    // and decided by its kind.
                    if (item.text != null && !item.text.equals("")) {
                        shape.textInfo = new TextInfo();
                        shape.textInfo.text = item.text;
                        // An unknown font file name gives -1, and the next line clamps that to
                        // font index 0.
                        shape.textInfo.fontName = inferFontFileName(item.fontName);
                        shape.textInfo.fontName = Math.max(shape.textInfo.fontName, 0);
                        shape.textInfo.rotate = item.rotation == 1;
                        shape.linesInShape = CustomTool.countLines(item.text);
                        shape.textInfo.align = item.align;
                        shape.isWhiteTextColor = item.isWhite == 1;
                        shape.textInfo.underline = item.underline == 1;
                        shape.textInfo.textStyle = item.fontStyle;
                        // Init must run before the paint is used, because it creates
                        // textShapePaint.
                        shape.Init();
                        // The default size for the line count is the base size that inferFontSize
                        // scales from.
                        shape.textInfo.fontSizePxNew = shape.getDefaultFont();
                        shape.currentTextOrImage = TextOrImgEnum.TEXT;
                        shape.currentTypeInApp = ObjTypeInAPP.TEXT;
                        // The font is taken from its file, then rebuilt with the stored style
                        // through Typeface.create.
                        Typeface typeface = getTypeByFileName(DefineClass.FONT_DATA_ARR.get(shape.textInfo.fontName));
                        typeface = Typeface.create(typeface, shape.textInfo.textStyle);
                        shape.textShapePaint.setTypeface(typeface);
                        // Replaces the base size with one scaled so the text fills the stored
                        // shape width, or height when rotated.
                        shape.textInfo.fontSizePxNew = inferFontSize(shape, item.text);
                        shape.textShapePaint.setTextSize(shape.textInfo.fontSizePxNew);
                    } else {
                        shape.Init();
                        shape.currentTextOrImage = TextOrImgEnum.IMAGE;
                        shape.isImageRotate = item.rotation == 1;
                        // Kinds other than 0 to 3, such as the -1 of a space part, carry no image,
                        // and the item is passed over.
                        switch (item.kind) {
                            case 0: // emoji
                                // The stored asset path is rewritten by two fixed text
                                // replacements before the bitmap is loaded.
                                shape.insertImgLink = item.path.replace("emoji/plans/new", "emoji/new/new").replace("Food", "food");
                                shape.currentTypeInApp = ObjTypeInAPP.EMOJI;

                                shape.insertImg = CustomTool.loadBitmapFromAssets(shape.insertImgLink);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                // Kinds 1 to 3 all come back as PORTRAIT, so the timestamp and
                                // camera distinction written on export is not restored.
                                shape.currentTypeInApp = ObjTypeInAPP.PORTRAIT;

                                // decodeImportedImage resolves item.path inside this data folder
                                // and returns null for anything outside it.
                                shape.insertImg = decodeImportedImage(new File(root + "lorletia/data" + i), item.path);

                                // The image record and imgIdDB both get this same number, which the
                                // load methods match on.
                                try (Realm r = Realm.getDefaultInstance()) {
                                    // The image row is written in its own transaction right away,
                                    // while the HistoryFile that it belongs to is inserted only at
                                    // the end.
                                    r.executeTransaction(new FileRealmTransaction(historyFile, String.valueOf(imgId), shape, 0));
                                }
                                // The post-increment stores the same number that the row just
                                // received, then moves the counter on for the next photo.
                                shape.imgIdDB = Integer.toString(imgId++);
                                break;
                            default:
                                // continue skips template.add, so an item of an unknown kind
                                // leaves no shape behind.
                                continue;
                        }
                    }
                    templateInfo.template.add(shape);
                }
                // Serialized through buildTemplateJson, so fields marked Exclude, such as paints
                // and bitmaps, are left out.
                historyFile.setJsonData(buildTemplateJson(templateInfo));
                listHisFile.add(historyFile);
                // Advanced only for folders that were actually imported, so skipped folders leave
                // no gaps in the IDs.
                currentID++;
            }

            // All the history files go in together in one transaction, after every image row has
            // been written.
            Realm.getDefaultInstance().executeTransaction(new ShapeListTransaction(listHisFile, 0));
        } else {
            check = 0;
            LogUtil.LogI("max 100");

        }
        return check;
    }

    /**
     * Same import as importPrintedTAB, for saved files. IDs come from
     * customViewListener.incrementSavedID, rows are written with flag 1, and fixedMode is read
     * back into the tape mode.
     */
    public Integer importSavedTAB(Point p, String root) {
        File dir = new File(root + "lorletia");
        ArrayList<String> lst = new ArrayList<>(Arrays.asList(dir.list()));
        int check = 1;
        // Same limit of 100 as for history, counted against the saved files.
        if ((100 - DatabaseUtility.countSavedFiles()) >= lst.size()) {
            ArrayList<SavedFile> listSavedFile = new ArrayList<>();
            long currentID = Long.parseLong(customViewListener.incrementSavedID());
            // Walks the folders from the last one down, so the first folder handled gets the
            // lowest new ID.
            for (int i = lst.size() - 1; i >= 0; i--) {
                String pageID = String.valueOf(currentID);

                SavedFile savedFile = new SavedFile();
                savedFile.setSavedFileID(pageID);
                savedFile.setTapeName("imported");
                savedFile.setDescription("imported");
                savedFile.setUpdatedDate(new Date());
                savedFile.setViewIndex(i);
                savedFile.setViewIndex(i);
                TemplateInfo templateInfo = new TemplateInfo();

                Bitmap bmp = CustomTool.loadBitmapFromPath(root + "lorletia/data" + i, "thumbnail.jpg");
                savedFile.setThumbnailData(CustomTool.getByteArrFromBitmap(bmp));

                String path = root + "lorletia/data" + i + "/data.json";
                String json = null;
                try {
                    json = CustomTool.getStringFromFile(path);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ImportTemplateShare importTemplateShare = new Gson().fromJson(json, ImportTemplateShare.class);
                // A folder whose data.json is missing, unreadable or empty is skipped, so the other
                // folders still come in.
                if (importTemplateShare == null) continue;

                templateInfo.tapewidth = importTemplateShare.tapewidth;
                // A fixedMode of 30 or more selects fixed-length mode; 0 and anything smaller keep
                // the auto width.
                templateInfo.tapeMode = importTemplateShare.fixedMode >= 30 ? 1 : 0;
                if(templateInfo.tapeMode == 1) {
                    // In fixed mode the width is the stored millimetres plus 1, converted to
                    // pixels; a fixedMode of 50 gives the pixel width of 51 mm.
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

                                try (Realm r = Realm.getDefaultInstance()) {
                                    // Flag 1 selects the saved-file tables, where the printed
                                    // import passes 0 for history.
                                    r.executeTransaction(new FileRealmTransaction(savedFile, String.valueOf(imgId), shape, 1));
                                }
                                shape.imgIdDB = Integer.toString(imgId++);
                                break;
                            default:
                                continue;
                        }
                    }
                    templateInfo.template.add(shape);
                }
                // Fields marked Exclude are left out of the stored JSON.
                savedFile.setJsonData(buildTemplateJson(templateInfo));
                listSavedFile.add(savedFile);
                currentID++;
            }
            // Every saved file is inserted in a single transaction at the end.
            Realm.getDefaultInstance().executeTransaction(new ShapeListTransaction(listSavedFile, 1));
        } else {
            check = 0;
            LogUtil.LogI("max 100");
        }

        return check;
    }

    /**
     * Returns a decoded bitmap only for a file whose canonical path lies under baseDir. A relative
     * path that climbs out, such as "../x.png", a null path or an IOException all give null.
     */
    private static Bitmap decodeImportedImage(File baseDir, String relPath) {
        if (relPath == null) {
            return null;
        }
        try {
            File file = new File(baseDir, relPath);
            String basePath = baseDir.getCanonicalPath() + File.separator;
            // The separator appended to basePath keeps a sibling folder whose name merely starts
            // with the same text from passing the prefix check.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
            // decodeFile itself gives null when the file is missing or cannot be decoded.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (IOException e) {
            return null;
        }
    }

    public void loadSavedFileFromDB (String idStr) {
        // Clears the working font, so that texts added after the load start from the default font
        // instead of the one last chosen.
        DefineClass.WORKING_FONT = -1;
        MoveViewTouchListener.justLoadedFile = true;
        customViewListener.resetPrintSetting();
        // This instance stays open until the end of the method, because savedFile and the image
        // rows are live Realm objects read during the loop.
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<SavedFile> realmQuery = realm.where(SavedFile.class);
        realmQuery.equalTo("savedFileID", idStr);
        // A missing ID leaves savedFile null, closes the instance and returns without changing the
        // view.
        savedFile = realmQuery.findFirst();
        if (savedFile == null) {
            realm.close();
            return;
        }
        Gson gson = new Gson();
        templateInfo = gson.fromJson(savedFile.getJsonData(), TemplateInfo.class);

        shapeArray = templateInfo.template;
        // The loaded tape mode and the length in millimetres are written to preferences, where
        // saveToSavedFileDB reads the tape mode back.
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", templateInfo.tapeMode);
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", (int) CustomTool.convertPxToDpToMm(templateInfo.fullTapeAreaWidth));
        // Counters are restored from the template, so the per-kind limits continue from the saved
        // state.
        getLimitToShow();
        // Must run before the per-shape Init, so that shapes from the old format have a
        // fontSizePxNew.
        supportOldDesignFontSize();
        currentShapeID = NO_SHAPEID;
        RealmQuery<SavedImageObject> realmQueryShape = realm.where(SavedImageObject.class);
        realmQueryShape.equalTo("savedImageID", savedFile.getSavedFileID());
        RealmResults savedImage = realmQueryShape.findAll();

        for (ResizeableShapeClass shape : shapeArray) {
            // Fields marked Exclude were not saved, so Init rebuilds the paints and handles before
            // anything is drawn.
            shape.Init();
            // Shapes made from JSON are bound to this view, so their reads of shapeDiameter,
            // closeBitmap and the other view fields go to this instance.
            shape.fixParent(this);
            if (shape.currentTextOrImage == TextOrImgEnum.IMAGE) {
                if (shape.insertImgLink != null && shape.insertImgLink.length() > 0) {
                    // image bundled in the assets: load it by its link
                    shape.insertImg = CustomTool.loadBitmapFromAssets(shape.insertImgLink);
                } else {
                    // otherwise, take the stored image data whose imageID matches imgIdDB
                    Iterator it = savedImage.iterator();
                    while (it.hasNext()) {
                        SavedImageObject shapeObject = (SavedImageObject) it.next();
                        if (shapeObject.getImageID() != null &&
                                shapeObject.getImageID().equals(shape.imgIdDB)) {
                            if (shapeObject.getData() != null &&
                                    shapeObject.getData().length > 0) {

                                shape.insertImg = BitmapFactory.decodeByteArray(
                                        shapeObject.getData(),
                                        0,
                                        shapeObject.getData().length
                                );
                                break;
                            }
                        }
                    }
                }
            }

            // Text bitmaps are not stored, so each text shape is rendered again; with a null
            // corner the stored position is kept.
            if (shape.currentTextOrImage == TextOrImgEnum.TEXT) {
                if (shape.textInfo.underline) {
                    shape.setUnderline();
                }

                // textInfo.rotate selects the renderer, the same way it does in the edit methods.
                if (shape.textInfo.rotate) {
                    drawTextToBitmapVerticalShare(shape, null);
                } else {
                    drawTextToBitmapHoriShareNEW(shape, null);
                }
            }

        }
        // A non-empty leftURL means the frame is an asset, and frameType is then derived from the
        // left bitmap's width. Otherwise the frame comes from the stored image rows.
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
        // The image rows are read up to here, so the instance is closed only now.
        realm.close();
        invalidate();
    }

    public void loadHistoryFileFromDB (String idStr) {
        // Unlike loadSavedFileFromDB, this neither resets WORKING_FONT nor writes the tape
        // preferences.
        MoveViewTouchListener.justLoadedFile = true;
        customViewListener.resetPrintSetting();
        try (Realm r = Realm.getDefaultInstance()) {
            RealmQuery<HistoryFile> realmQuery = r.where(HistoryFile.class);
            realmQuery.equalTo("historyFileID", idStr);
            HistoryFile found = realmQuery.findFirst();
            // copyFromRealm gives a detached copy, which stays readable after this instance closes
            // at the end of the block.
            historyFile = found == null ? null : r.copyFromRealm(found);
        }
        // An unknown ID leaves the view as it was.
        if (historyFile == null)
            return;
        Gson gson = new Gson();
        templateInfo = gson.fromJson(historyFile.getJsonData(), TemplateInfo.class);

        shapeArray = templateInfo.template;
        getLimitToShow();
        supportOldDesignFontSize();
        currentShapeID = NO_SHAPEID;
        // A second instance stays open for the whole loop, because the image rows are live
        // results.
        try (Realm r = Realm.getDefaultInstance()) {
            RealmQuery<HistoryImageObject> realmQueryShape = r.where(HistoryImageObject.class);
            realmQueryShape.equalTo("historyFileID", historyFile.getHistoryFileID());
            RealmResults historyImage = realmQueryShape.findAll();

            for (ResizeableShapeClass shape : shapeArray) {
                shape.Init();
                shape.fixParent(this);
                if (shape.currentTextOrImage == TextOrImgEnum.IMAGE) {
                    if (shape.insertImgLink != null && shape.insertImgLink.length() > 0) {
                        // image bundled in the assets: load it by its link
                        shape.insertImg = CustomTool.loadBitmapFromAssets(shape.insertImgLink);
                    } else {
                        // otherwise, take the stored image data whose imageID matches imgIdDB
                        Iterator it = historyImage.iterator();
                        while (it.hasNext()) {
                            HistoryImageObject shapeObject = (HistoryImageObject) it.next();
                            if (shapeObject.getImageID() != null &&
                                    shapeObject.getImageID().equals(shape.imgIdDB)) {
                                if (shapeObject.getData() != null &&
                                        shapeObject.getData().length > 0) {

                                    shape.insertImg = BitmapFactory.decodeByteArray(
                                            shapeObject.getData(),
                                            0,
                                            shapeObject.getData().length
                                    );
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
            // Same frame choice as for saved files: asset names when leftURL is set, otherwise the
            // stored frame rows.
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
        // Called after the try block, so the Realm instance is closed before the redraw is
        // requested.
        invalidate();
    }


    // fields marked with this annotation are left out of the template JSON
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Exclude {}

    /**
     * Only fields carrying Exclude are skipped, and only when serializing. Reading the JSON back
     * ignores the strategy, so those fields come back null and Init rebuilds them.
     */
    private String buildTemplateJson(TemplateInfo templateInfo) {
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return field.getAnnotation(Exclude.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };

        // Besides the strategy, Gson's default rules still leave out static and transient fields.
        return new GsonBuilder()
                .addSerializationExclusionStrategy(strategy)
                .create()
                .toJson(templateInfo);
    }

    /**
     * Trims empty rows below the lowest ink, keeping two extra rows. With a height of 100 and the
     * lowest ink in row 60, the result is 62 rows tall. Any pixel value of 0 counts as empty.
     */
    public static Bitmap cropBottomBitmap(Bitmap origin, boolean isTwinLabel) {
        int widthOrigin = origin.getWidth();
        int heightOrigin = origin.getHeight();

        DrawableBitmapContainer container = new DrawableBitmapContainer(origin);

        int bottom = 0;
        // Each column is scanned from the bottom up and stops at its first ink pixel; bottom keeps
        // the largest such row over all columns.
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
            // Math.min keeps the height inside the bitmap when the ink reaches the last row.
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
     * Trims empty columns to the left of the leftmost ink. When textAlign is 0, one column of
     * margin is kept. Any other value is used as the margin width, as the comment in the else
     * branch shows.
     */
    public static Bitmap cropLeftBitmap(Bitmap origin, boolean isTwinLabel, int textAlign) {
        int widthOrigin = origin.getWidth();
        int heightOrigin = origin.getHeight();

        DrawableBitmapContainer container = new DrawableBitmapContainer(origin);

        // Starts at the full width, so a bitmap without ink keeps x at the width.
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
        // With no ink at all, x equals the width, the width becomes 0 and createBitmap throws; the
        // catch then falls back to the top-left square.
        if (textAlign == 0) {
            int left = 0;
            if (x < 1) {
                left = x;
            } else {
                left = x - 1;
            }
            // With a width of 100 and ink starting at column 30, the crop starts at 29 and is 70
            // wide.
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
            // with x = 30 and textAlign = 5, the crop starts at 25. With a margin wider than x, as
            // with x = 10 and textAlign = 20, it starts at column 0.
            return Bitmap.createBitmap(origin, Math.max(x - textAlign, 0), 0, widthOrigin - x, heightOrigin);
        }
    }

    /**
     * Trims empty columns to the right of the rightmost ink. With textAlign 0, up to three columns
     * of margin are kept; any other value is the number of margin columns to keep.
     */
    public static Bitmap cropRightBitmap(Bitmap origin, boolean isTwinLabel, int textAlign) {

        int widthOrigin = origin.getWidth();
        int heightOrigin = origin.getHeight();

        DrawableBitmapContainer container = new DrawableBitmapContainer(origin);

        // Starts at 0, so a bitmap without ink, or with ink only in column 0, leaves x at 0.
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
                // Ink ending in column 80 of a 100-wide bitmap gives a width of 83; ink in the
                // last columns is clamped to the full width.
                mFinalBitmap = Bitmap.createBitmap(origin, 0, 0 , Math.min(x + 3, widthOrigin), heightOrigin);
            }
            catch (Exception e) {

                e.printStackTrace();
                mFinalBitmap = null;
                isError = true;
            }

            // x of 0 means no ink was found past the first column, and the bitmap is returned
            // uncropped in that case.
            if (x == 0 || isError) {
                mFinalBitmap =  Bitmap.createBitmap(origin, 0, 0 , widthOrigin, heightOrigin);
            }
            return mFinalBitmap;
        } else {
            // When x + textAlign reaches past the right edge, the full width is used instead.
            return Bitmap.createBitmap(origin, 0, 0 , x + textAlign < widthOrigin ? x + textAlign : widthOrigin, heightOrigin);
        }

    }

    /**
     * Trims empty rows above the topmost ink, keeping two rows of margin when there is room.
     */
    public static Bitmap cropTopBitmap(Bitmap origin, boolean isTwinLabel) {

        int widthOrigin = origin.getWidth();
        int heightOrigin = origin.getHeight();

        DrawableBitmapContainer container = new DrawableBitmapContainer(origin);

        // Starts at the full height, which is what remains when no pixel has ink.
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

        // With a height of 100 and ink first in row 20, the crop starts at 18 and is 80 tall,
        // covering rows 18 to 97.
        int top = y >= 2 ? y - 2 : y;
        int height = heightOrigin - y;

        // Without ink, height - y is 0 and the full height is used instead.
        height = height > 0 ? height : heightOrigin;
        Bitmap mFinalBitmap;
        // Without ink, top is 98 and height 100, so the sum passes the bitmap and the uncropped
        // bitmap is returned.
        if (top + height > heightOrigin) {
            mFinalBitmap = Bitmap.createBitmap(origin, 0, 0, widthOrigin, heightOrigin);
        } else {
            mFinalBitmap = Bitmap.createBitmap(origin, 0, top , widthOrigin, height);
        }

        return mFinalBitmap;

    }

    /**
     * Same frame restore as the table versions, taking a plain list of saved image objects.
     */
    private void initialFrameFromShare(ArrayList<SavedImageObject> listImg) {
        frameType = templateInfo.frame;

        leftFrameImg = null;
        centerFrameImg = null;
        rightFrameImg = null;

        for (SavedImageObject obj : listImg) {

            switch (obj.getImageID()) {
                case LEFT_FRAME:
                    leftFrameImg = BitmapFactory.decodeByteArray(obj.getData(), 0, obj.getData().length);
                    break;
                case RIGHT_FRAME:
                    rightFrameImg = BitmapFactory.decodeByteArray(obj.getData(), 0, obj.getData().length);
                    break;
                case CENTER_FRAME:
                    centerFrameImg = BitmapFactory.decodeByteArray(obj.getData(), 0, obj.getData().length);
                    break;
            }
        }
    }

    /**
     * Sets up the close icon, the handle sizes and the paints that drawing needs.
     */
    private void initialize() {

        // The icon must be decoded before setDefaultDiameter, which scales closeBitmap to the
        // handle diameter.
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.label_delete);


        // Stores the instance in the static field, which is overwritten by each newer view.
        shared = this;

        setDefaultDiameter();

        closeBitmap = Bitmap.createScaledBitmap(closeBitmap, (int)shapeDiameter, (int)shapeDiameter, false);

        testPaint = new Paint();
        testPaint.setColor(Color.BLUE);
        testPaint.setStyle(Paint.Style.FILL);
        testPaint.setStrokeWidth(10);

        // Creates the dashed paints that drawActiveBorder uses for the centre lines.
        centerLinePaint();

        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(1);
        whitePaint.setColor(Color.rgb(255, 255, 255));
    }

    /**
     * Appends an image shape at the given position and size and makes it the current shape. Every
     * other shape is deactivated, but the new shape is not marked active here, and no limit
     * counter is changed.
     */
    public void addImageObj(final TextOrImgEnum typeImgOrText, final Bitmap image, final int curX, final int curY, final int width, final int height, final ObjTypeInAPP objtype, final String savedImgName, final String originImgName) {

        ResizeableShapeClass temp = new ResizeableShapeClass();
        temp.currentTextOrImage = typeImgOrText;
        temp.currentTypeInApp = objtype;

        // A SPACE object keeps its saved image name in textInfo.text, the same field that
        // updateSpaceObj later replaces.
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


        for (ResizeableShapeClass currentShape : shapeArray) {
            currentShape.isActive = false;
        }

        // Illustrations and spaces are never rotated on insert; other kinds follow the "rotate"
        // preference.
        temp.isImageRotate = objtype == ObjTypeInAPP.ILLUSTRATION || objtype == ObjTypeInAPP.SPACE ? false
                : CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate");

        // Init needs cornerPoint0 and size set already, because its last step, initBall, places
        // the handles from them.
        temp.Init();

        shapeArray.add(temp);

        // The new shape was appended, so its index is the last one.
        currentShapeID = shapeArray.size() - 1;

        invalidate();
    }

    /**
     * Builds a text shape of one to three lines at the given point. When isCopy is set, it takes
     * its style and vertical position from the active shape.
     */
    public void addTextObj(final TextOrImgEnum typeTextOrImage, final String typedText, final int curX, final int curY, ObjTypeInAPP typeInApp, final boolean isCopy) {
        // limitText is incremented before the text is checked, so every later return must give the
        // slot back.
        if (limitText > 9) {
            CustomTool.showToast(getResources().getString(R.string.limit_text));
            return;
        } else {
            limitText++;
        }
        ResizeableShapeClass temp = new ResizeableShapeClass();

        temp.textInfo = new TextInfo();

        String[] lines;

        // countLines can report more lines than split returns, because split drops trailing empty
        // strings; the padding below fills those lines.
        int countLines = CustomTool.countLines(typedText);
        lines = typedText.split("\\r?\\n");

        if (countLines == 0) {
            // nothing is added, so the slot taken above is given back
            limitText--;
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
            // More than three lines match no case, which leaves sbTemp empty and the shape with
            // empty text.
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

        // A working font chosen earlier, kept in DefineClass.WORKING_FONT, overrides the default
        // index; the load methods reset it to -1.
        if (DefineClass.WORKING_FONT > -1) {
            temp.textInfo.fontName = DefineClass.WORKING_FONT;
        }
        temp.textShapePaint.setTypeface(CustomTool.getDefaultTypefaceNewSpec());

        // When copying, a shape must be active, since getActiveShape's result is read without a
        // null check.
        if (isCopy) {
            // The source is read before resetAllActive, because after that call no shape is
            // active.
            ResizeableShapeClass sourceShape = getActiveShape();

            temp.textInfo.textStyle = sourceShape.textInfo.textStyle;
            temp.textInfo.underline = sourceShape.textInfo.underline;
            temp.textInfo.fontSizePxNew = sourceShape.textInfo.fontSizePxNew;
            temp.textInfo.fontSizeSpNew = sourceShape.textInfo.fontSizeSpNew;
            temp.textInfo.align = sourceShape.textInfo.align;
            temp.textInfo.fontName = sourceShape.textInfo.fontName;
            temp.textInfo.rotate = sourceShape.textInfo.rotate;
            temp.isWhiteTextColor = sourceShape.isWhiteTextColor;
            cornerPoint0Temp = new Point(curX, sourceShape.cornerPoint0.y);

            // Only the new shape stays active once the others are cleared.
            resetAllActive();
            temp.isActive = true;
        } else {
            resetAllActive();

            temp.isActive = true;

            cornerPoint0Temp = new Point(curX, curY);

        }

        // The new shape was appended at 1380, so it is the last index.
        currentShapeID = shapeArray.size() - 1;

        // isCopy makes the renderers keep the given y instead of centring the shape on the white
        // area.
        temp.isCopy = isCopy;

        // The renderer sets the final size and position, and builds the handles, from the drawn
        // bitmap.
        if (temp.textInfo.rotate) {
            drawTextToBitmapVerticalShare(temp, cornerPoint0Temp);
        } else {
            drawTextToBitmapHoriShareNEW(temp, cornerPoint0Temp);
        }

        invalidate();
    }

    /**
     * Writes one image row keyed by the current historyFile's ID and imgName, in a transaction of
     * its own, encoded as PNG.
     */
    private void insertHistoryFileImgToDB(final Bitmap saveImg, final String imgName) {

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    HistoryImageObject imgObj = new HistoryImageObject();
                    imgObj.setHistoryFileID(historyFile.getHistoryFileID());
                    imgObj.setImageID(imgName);


                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    saveImg.compress(Bitmap.CompressFormat.PNG, 100, bos);

                    byte[] data = bos.toByteArray();

                    imgObj.setData(data);
                    realm.insert(imgObj);
                }
            });
        }

    }

    /**
     * Image shapes are numbered 0, 1, 2 and so on in list order, and imgIdDB is set to the same
     * number. The JSON built afterwards therefore matches the rows that the loaders look up.
     */
    private void insertHistoryImageObjectTable() {
        int curID = 0;
        // Every image shape gets a row, including emoji that carry an asset link; when loading, a
        // non-empty link takes precedence.
        for (ResizeableShapeClass shapeObj : shapeArray) {
            if (shapeObj.currentTextOrImage == TextOrImgEnum.IMAGE) {
                insertHistoryFileImgToDB(shapeObj.insertImg, Integer.toString(curID));
                shapeObj.imgIdDB = Integer.toString(curID);
                curID++;
            }
        }

        // Frame rows are written only for a non-zero frame type and only when all three bitmaps
        // exist.
        if (frameType != 0) {
            if (leftFrameImg != null && rightFrameImg != null && centerFrameImg != null) {
                insertHistoryFileImgToDB(leftFrameImg, LEFT_FRAME);
                insertHistoryFileImgToDB(centerFrameImg, CENTER_FRAME);
                insertHistoryFileImgToDB(rightFrameImg, RIGHT_FRAME);
            }
        }
    }

    /**
     * Saved-file version of insertHistoryFileImgToDB: one row per call, keyed by the current
     * savedFile's ID and imgName.
     */
    private void insertSavedFileImgToDB(final Bitmap saveImg, final String imgName) {

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    SavedImageObject imgObj = new SavedImageObject();
                    imgObj.setSavedImageID(savedFile.getSavedFileID());
                    imgObj.setImageID(imgName);


                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    saveImg.compress(Bitmap.CompressFormat.PNG, 100, bos);

                    byte[] data = bos.toByteArray();

                    imgObj.setData(data);
                    realm.insert(imgObj);
                }
            });
        }

    }

    /**
     * Same numbering and frame rules as insertHistoryImageObjectTable, writing to the saved
     * tables.
     */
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
                insertSavedFileImgToDB(leftFrameImg, LEFT_FRAME);
                insertSavedFileImgToDB(centerFrameImg, CENTER_FRAME);
                insertSavedFileImgToDB(rightFrameImg, RIGHT_FRAME);
            }
        }
    }


    /**
     * Builds a PNG row for an imported shape without a transaction of its own; the Realm passed in
     * must already be in one.
     */
    private static void putHistoryImage(HistoryFile historyFile, String imgName, ResizeableShapeClass shapeObj, Realm realm) {
        HistoryImageObject imgObj = new HistoryImageObject();
        imgObj.setHistoryFileID(historyFile.getHistoryFileID());
        imgObj.setImageID(imgName);


        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // shapeObj.insertImg must be set, because compress is called on it directly.
        shapeObj.insertImg.compress(Bitmap.CompressFormat.PNG, 100, bos);

        byte[] data = bos.toByteArray();

        imgObj.setData(data);
        realm.insert(imgObj);
    }

    /**
     * Saved-file counterpart of putHistoryImage; it also relies on the caller's transaction.
     */
    private static void putSavedImage(SavedFile savedFile, String imgName, ResizeableShapeClass shapeObj, Realm realm) {
        SavedImageObject imgObj = new SavedImageObject();
        imgObj.setSavedImageID(savedFile.getSavedFileID());
        imgObj.setImageID(imgName);


        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        shapeObj.insertImg.compress(Bitmap.CompressFormat.PNG, 100, bos);

        byte[] data = bos.toByteArray();

        imgObj.setData(data);
        realm.insert(imgObj);
    }

    /**
     * Inserts the current historyFile; the caller's Realm must be in a transaction.
     */
    private void putHistoryFile(final Realm realm) {
        realm.insert(historyFile);
    }

    /**
     * Inserts the current savedFile within the caller's transaction.
     */
    private void putSavedFile(final Realm realm) {
        realm.insert(savedFile);

    }


    /**
     * True as soon as any text shape is active; active image shapes do not count.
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


    /**
     * 背景ドロアブル作成
     */
    public Drawable buildFrameBackground(int lengthOfTapeHorizontal) {

        Rect rectCenter;

        // Only the left part's height is checked, and all three parts are then scaled to the white
        // area height together.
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
            // The centre part is repeated a whole number of times, rounded up. A length of 1000
            // with left and right 40 wide and a centre 100 wide leaves 920, which needs 10
            // repeats, for a total width of 1080.
            int centerWidth = lengthOfTapeHorizontal - sumWidth;
            countFloatCenter = (centerWidth / (float) centerFrameImg.getWidth());
            countLoopCenter = (int) Math.ceil(countFloatCenter);
            lengthOfTapeHorizontal = countLoopCenter * centerFrameImg.getWidth() + sumWidth;
            LogUtil.LogI("countLoopCenter: " + countLoopCenter);
            buildFrameBackground(((countLoopCenter - 1) * centerFrameImg.getWidth() + sumWidth));
        } else {
            leftWidth = leftFrameImg.getWidth();
            rightWidth = rightFrameImg.getWidth();
            sumWidth = leftWidth + rightWidth;
            int centerWidth = lengthOfTapeHorizontal - sumWidth;
            countFloatCenter = (centerWidth / (float) centerFrameImg.getWidth());
            countLoopCenter = (int) Math.ceil(countFloatCenter);
            lengthOfTapeHorizontal = countLoopCenter * centerFrameImg.getWidth() + sumWidth;
        }

        // RGB_565 has no alpha, so the white fill shows wherever the frame parts leave gaps.
        Bitmap result = Bitmap.createBitmap(lengthOfTapeHorizontal, DefineClass.WHITE_HEIGHT_PX, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(result);
        c.drawColor(Color.WHITE);

        //LEFT
        int left = 0;
        int top = 0;
        int right = 0 + leftFrameImg.getWidth();
        int bottom = 0 + DefineClass.WHITE_HEIGHT_PX;
        // The left part is drawn at the origin with the same source and destination rectangle, so
        // it is not scaled.
        Rect start = new Rect(left, top, right, bottom);
        c.drawBitmap(leftFrameImg, start, start, null);
        //RIGHT
        Rect rectRight = new Rect(0, 0, rightFrameImg.getWidth(), DefineClass.WHITE_HEIGHT_PX);
        // The right part ends exactly at the rounded-up length.
        Rect target = new Rect(lengthOfTapeHorizontal - rightFrameImg.getWidth(), 0, lengthOfTapeHorizontal, DefineClass.WHITE_HEIGHT_PX);
        c.drawBitmap(rightFrameImg, rectRight, target, null);
        //CENTER DRAW
        rectCenter = new Rect(0, 0, centerFrameImg.getWidth(), DefineClass.WHITE_HEIGHT_PX);
        leftWidth = start.right;
        rightWidth = leftWidth + centerFrameImg.getWidth();
        // Centre tiles follow one another from the left part's right edge.
        for (int i = 0; i < countLoopCenter; i++) {
            target = new Rect(leftWidth, 0, rightWidth, centerFrameImg.getHeight());

            c.drawBitmap(centerFrameImg, rectCenter, target, null);
            leftWidth += centerFrameImg.getWidth();
            rightWidth += centerFrameImg.getWidth();
        }

        return new BitmapDrawable(getResources(), result);
    }

    /**
     * Moves the shape vertically so its centre lies on the tape's centre line; a null item is
     * ignored.
     */
    public void centerAShape(ResizeableShapeClass item) {
        if (item != null) {
            // With the centre line at 300 and a shape 100 tall, the top edge moves to 250.
            item.cornerPoint0.y = (int) (MoveViewTouchListener.CENTER_TAPE_WHITE_Y - (item.size.getHeight() / 2f));
            item.initBall();
            invalidate();

        }
    }

    /**
     * Both paints dash 15 pixels on and 5 off, with a phase of 10 and an 8-pixel stroke; blue
     * marks the tape centre and red the element centre.
     */
    public void centerLinePaint() {
        centerPaint = new Paint();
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

    /**
     * Adds the given shape as it is; any copying has to be done by the caller.
     */
    public void cloneAShape(ResizeableShapeClass rscClone) {
        shapeArray.add(rscClone);
        invalidate();
    }

    public void copyImgShape() {

    }

    /**
     * Renders a single vertical line into bitmapVer and takes the shape's size from the cropped
     * result.
     */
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
                countSpecialChars = countSpecialChars + SPACES_32_CHAR;
            }
        }
        // The sum of the character heights plus 15 pixels between characters and the space
        // allowance gives the run length. For "AB" with heights summing to 60, that is 60 + 15 =
        // 75.
        int sumHeight = CustomTool.getSumHeightOfStringWithSpecialChar(text, paint);

        float destWidth = sumHeight + (text.length() - 1) * SPACE_Y_WORD + countSpecialChars;
        //Since the bitmap is drawed horizontally,
        // so we need to rotate it to vertical.
        //Therefore,
        //width = it's original height, height= it's original width.
        float destHeight = CustomTool.findMaxWidthOfInTextBound(text, paint);

        // The estimate is made five times larger to leave room while drawing; the crop helpers
        // trim the excess afterwards.
        destWidth = destWidth * 5f;
        destHeight = destHeight * 5f;

        // An empty text estimates to 0, and createBitmap rejects zero sizes, so 100 by 100 is used
        // instead.
        if (destWidth == 0 || destHeight == 0) {
            destWidth = 100;
            destHeight = 100;
        }
        //Step 6: Create & Draw text to bitmap
        item.size.set(destWidth, destHeight);


        tmp = Bitmap.createBitmap((int) destWidth, (int) destHeight, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(tmp);
        c.save();
        // The canvas origin moves to the bottom edge and is turned by -90 degrees, so that the
        // shape's draw methods work in rotated coordinates.
        c.translate(0, destHeight);
        c.rotate(-90);
        ArrayList<String> stringList = new ArrayList<>();
        // Splits the text into base characters, each with its combining marks attached, so that a
        // mark is never drawn apart from its base.
        Matcher matcher = Pattern.compile("\\P{M}\\p{M}*+").matcher(text);
        while (matcher.find()) stringList.add(matcher.group());

        // A single unit goes to draw1Char1Line; two or more go to drawBigger2Chars1Line, which
        // needs at least two.
        if (stringList.size() == 1) {
            tmp = item.draw1Char1Line(c, text, tmp);
        } else {
            tmp = item.drawBigger2Chars1Line(c, text, tmp);
        }
        // The draw method returns an already cropped bitmap, and that bitmap becomes bitmapVer.
        item.bitmapVer = tmp;
        c.restore();


        //Step 7: Update the shape size from the drawn bitmap
        if (tmp != null) {
            float imgWidth = tmp.getWidth();
            float imgHeight = tmp.getHeight();
            item.size.set(imgWidth, imgHeight);
            item.maxLineWidth = imgWidth;

            // aspectRatio is the larger side over the smaller, so it is never below 1;
            // updateFontSize divides or multiplies by it depending on the orientation.
            if (imgWidth > imgHeight) {
                item.aspectRatio = imgWidth / imgHeight;
            } else {
                item.aspectRatio = imgHeight / imgWidth;
            }
            //Step 8: Align the text by it's corner position
            if (cornerPoint0 != null && !item.isCopy) {
                int x0 = cornerPoint0.x;
                // A new shape is centred on the white area from the given y. With WHITE_HEIGHT_PX
                // at 200, y at 100 and an image 80 tall, the top ends at 160.
                int y0 = cornerPoint0.y + DefineClass.WHITE_HEIGHT_PX / 2 - (int) (imgHeight / 2f);
                item.cornerPoint0 = new Point(x0, y0);
            } else if (cornerPoint0 != null) {
                // Copies keep the given point exactly; a null point keeps the shape's current
                // position.
                int x0 = cornerPoint0.x;
                int y0 = cornerPoint0.y;
                item.cornerPoint0 = new Point(x0, y0);
            }
            //Step 9: initBall the shape to show in the screen
            item.initBall();
        }
    }

    /**
     * Renders exactly two vertical lines. Each line measures its own size, both are drawn into one
     * scratch bitmap, and the shape takes the size of the cropped result.
     */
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

        // After the padding, both indexes exist even when the second line is empty.
        String s1 = arrayString[1];
        String s0 = arrayString[0];

        char[] chars1 = s1.toCharArray();
        char[] chars0 = s0.toCharArray();

        int w1 = CustomTool.findMaxWidthOfInTextBound(s1, paint);
        int w0 = CustomTool.findMaxWidthOfInTextBound(s0, paint);

        // A line without ink counts as 22 sp wide. Widths of 50 and 0 give (50 + SP_TO_PX_22) × 4.
        float rawHeight = ((w1 == 0 ? DefineClass.SP_TO_PX_22 : w1) + (w0 == 0 ? DefineClass.SP_TO_PX_22 : w0)) * 4f;
        item.size.setHeight(rawHeight);
        countSpecialChars1 = 0;
        countSpecialChars0 = 0;
        // Only counts the spaces of each line; the order of the two lines does not matter here.
        for (int v = 1; v > -1; v--) {
            if (v == 1) {
                for (int i = 0, chars1Length = chars1.length; i < chars1Length; i++) {
                    char itemChar = chars1[i];
                    String singleStr = String.valueOf(itemChar);
                    if (singleStr.equals(" ") || singleStr.equals("　")) {
                        countSpecialChars1 = countSpecialChars1 + SPACES_32_CHAR;
                    }
                }
            }

            if (v == 0) {
                for (char itemChar : chars0) {
                    String singleStr = String.valueOf(itemChar);
                    if (singleStr.equals(" ") || singleStr.equals("　")) {
                        countSpecialChars0 = countSpecialChars0 + SPACES_32_CHAR;
                    }
                }
            }
        }
        int maxCountSpecialChars = Math.max(countSpecialChars1, countSpecialChars0);
        int actualTextHeight1 = CustomTool.getSumHeightOfStringWithSpecialChar(s1, paint);
        int actualTextHeight0 = CustomTool.getSumHeightOfStringWithSpecialChar(s0, paint);
        // The longer line's character count sets the total gap allowance, at 15 pixels per
        // character.
        int maxLength = Math.max(s1.length(), s0.length()) * SPACE_Y_WORD;
        float newWidth = ((Math.max(actualTextHeight1, actualTextHeight0) + maxCountSpecialChars + maxLength)) * 5f;
        // Bitmap.createBitmap rejects a zero width, so two empty lines fall back to 100.
        if (newWidth == 0) newWidth = 100;
        item.size.setWidth(newWidth);
        item.maxLineOrder = actualTextHeight0 > actualTextHeight1 ? 0 : 1;
        Bitmap tmp = null;
        //Since the bitmap is drawed horizontally,
        // so we need to rotate it to vertical.
        //Therefore,
        //width = it's original height, height= it's original width.
        SizeManager loopSize = new SizeManager();
        SizeManager loopPosition = new SizeManager();
        // loopSize and loopPosition gather the running width and glyph height of each line as
        // drawMultiple2Lines is called.
        Bitmap raw = Bitmap.createBitmap((int) newWidth, (int) rawHeight, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(raw);

        c.save();
        c.translate(0, rawHeight);
        c.rotate(-90);
        // The longer of the two lines is passed as the minimum first-character offset for both
        // lines.
        int sumHeight1 = Math.max(actualTextHeight1, actualTextHeight0);

        for (int v = 1; v > -1; v--) {
            tmp = item.drawMultiple2Lines(c, v, arrayString[v], raw, loopSize, loopPosition, sumHeight1, arrayString);
        }
        // A null tmp leaves bitmapVer null, and drawShape then draws nothing for the shape.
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
     * Three-line version of the vertical renderer; it is sized and cropped the same way as the
     * two-line one.
     */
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
        int lineCount = CustomTool.countLines(text);
        if (arrayString.length < lineCount) {
            for (int i = 0; i < lineCount; i++) {
                list.add(i < arrayString.length ? arrayString[i] : "");
            }
            arrayString = list.toArray(new String[0]);
        }

        // Padding guarantees three entries, even for trailing empty lines.
        String s2 = arrayString[2];
        String s1 = arrayString[1];
        String s0 = arrayString[0];

        char[] chars2 = s2.toCharArray();
        char[] chars1 = s1.toCharArray();
        char[] chars0 = s0.toCharArray();

        int w2 = CustomTool.findMaxWidthOfInTextBound(s2, paint);
        int w1 = CustomTool.findMaxWidthOfInTextBound(s1, paint);
        int w0 = CustomTool.findMaxWidthOfInTextBound(s0, paint);

        // Each line's glyph width, or 22 sp for an empty line, is summed and made four times
        // larger.
        float rawHeight = ((w2 == 0 ? DefineClass.SP_TO_PX_22 : w2)
                + (w1 == 0 ? DefineClass.SP_TO_PX_22 : w1)
                + (w0 == 0 ? DefineClass.SP_TO_PX_22 : w0)) * 4f;
        item.size.setHeight(rawHeight);
        countSpecialChars2 = 0;
        countSpecialChars1 = 0;
        countSpecialChars0 = 0;
        for (int v = 2; v > -1; v--) {
            if (v == 2) {
                for (char itemChar : chars2) {
                    String singleStr = String.valueOf(itemChar);
                    if (singleStr.equals(" ") || singleStr.equals("　")) {
                        countSpecialChars2 = countSpecialChars2 + SPACES_32_CHAR;
                    }
                }
            }
            if (v == 1) {
                for (char itemChar : chars1) {
                    String singleStr = String.valueOf(itemChar);
                    if (singleStr.equals(" ") || singleStr.equals("　")) {
                        countSpecialChars1 = countSpecialChars1 + SPACES_32_CHAR;
                    }
                }
            }
            if (v == 0) {
                for (char itemChar : chars0) {
                    String singleStr = String.valueOf(itemChar);
                    if (singleStr.equals(" ") || singleStr.equals("　")) {
                        countSpecialChars0 = countSpecialChars0 + SPACES_32_CHAR;
                    }
                }
            }
        }
        int maxCountSpecialChars = Math.max(Math.max(countSpecialChars2, countSpecialChars1), countSpecialChars0);
        int actualTextHeight2 = CustomTool.getSumHeightOfStringWithSpecialChar(s2, paint);
        int actualTextHeight1 = CustomTool.getSumHeightOfStringWithSpecialChar(s1, paint);
        int actualTextHeight0 = CustomTool.getSumHeightOfStringWithSpecialChar(s0, paint);
        // As in the two-line case, the longest line by characters sets the gap allowance.
        int maxLength = CustomTool.findMaxOf3Nums(s0.length(), s1.length(), s2.length()) * SPACE_Y_WORD;
        int maxLine = CustomTool.findMaxOf3Nums(actualTextHeight2, actualTextHeight1, actualTextHeight0);
        float newWidth = ((maxLine + maxCountSpecialChars + maxLength)) * 5f;
        // Bitmap.createBitmap rejects a zero width, so lines that are all empty fall back to 100.
        if (newWidth == 0) newWidth = 100;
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
        Bitmap raw = Bitmap.createBitmap((int) newWidth, (int) rawHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(raw);
        c.save();
        c.translate(0, rawHeight);
        c.rotate(-90);
        for (int v = 2; v > -1; v--) {
            // The last argument is the average character height of the longest line; Math.max
            // keeps the divisor at least 1 when all three lines are empty.
            tmp = item.drawMultiple3Lines(c, v, arrayString[v], raw, loopSize, loopPosition, atMostSize,
                    maxLine / Math.max(1, CustomTool.findMaxOf3Nums(s0.length(), s1.length(), s2.length())));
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
     * Moves every shape and all four of its handles left by deltaW; the handles must already
     * exist, as Init creates them.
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

    /**
     * Deactivates the first active shape and remembers its index, so that enableActiveShape can
     * select it again.
     */
    public void disableActiveShape() {
        if (hasShapeSelected()) {
            for (ResizeableShapeClass item : shapeArray) {
                if (item.isActive) {
                    disabledItem = shapeArray.indexOf(item);
                    item.isActive = false;
                    invalidate();
                    break;
                }
            }
        }
    }

    // The line of the text that measures widest with the paint; the first one on a tie.
    public static String getWidestLine(String text, Paint paint) {
        String widest = "";
        float maxWidth = -1;
        // String.split drops trailing empty strings, so a final line break adds no candidate; an
        // empty text still yields one empty line.
        for (String line : text.split("\\r?\\n")) {
            float width = paint.measureText(line);
            if (width > maxWidth) {
                maxWidth = width;
                widest = line;
            }
        }
        return widest;
    }

    // True when the text is empty or holds only half- or full-width spaces and line breaks.
    private static boolean isBlankText(String text) {
        return text.replace("\u3000", " ").trim().isEmpty();
    }

    /**
     * Draws the shape's text horizontally into a cropped bitmap.
     */
    public void drawTextToBitmapHoriShareNEW(ResizeableShapeClass item, Point cornerPoint0) {
        // Renders the text horizontally into bitmapHori, then sets the size, aspect ratio and,
        // when a point is given, the position from the cropped result.
        Rect bounds = new Rect();
        setTextColor(item);
        String text = item.textInfo.text;
        // The typeface and text size are applied before any measuring, because both change the
        // measured widths.
        item.setTextPaintFontFamily();
        item.textShapePaint.setUnderlineText(item.textInfo.underline);
        item.setTextSizeFromTextInfo();

        boolean isBlank = isBlankText(text);
        // Measured with the finished paint, so the widest line reflects the real font and size.
        String widestLine = getWidestLine(text, item.textShapePaint);

        item.textShapePaint.getTextBounds(widestLine, 0, widestLine.length(), bounds);

        item.textShapePaint.setTextAlign(Paint.Align.LEFT);


        // Step 2: Create & Draw text to bitmap

        StaticLayout.Builder staticLayoutBuilder = StaticLayout.Builder.obtain(text, 0, text.length(), item.textShapePaint, (int) (item.textShapePaint.measureText(widestLine))).setIncludePad(false) ;
        // Alignments 0, 1 and 2 map to normal, centre and opposite; any other value keeps the
        // builder's default.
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
        // Lines that are all empty measure 0, and Bitmap.createBitmap rejects a zero width.
        int bitmapWidth = Math.max(1, l.getWidth() + (isBlank ? 0 : 30));

        // Extra height for the vertical drawing offset; the top and bottom crops trim it off
        // again.
        int borderVertical = 30;
        // Horizontal
        int bitmapHeight = (l.getHeight() + borderVertical);
        float xDraw;
        // Text that ends in a space keeps a factor of 1.0. Otherwise the bitmap is made 1.2 times
        // wider and the drawing moves 36 pixels right, leaving margin that the crops remove.
        if (CustomTool.checkSpaceInTail(text)) {
            xDraw = 1.0f;
        } else {
            xDraw = 1.2f;
        }
        // A 200-pixel layout of text with ink gives a width of 230, which the 1.2 factor makes
        // 276.
        int bitmappingWidth = (int) (bitmapWidth * xDraw);
        Bitmap b = Bitmap.createBitmap(bitmappingWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.translate(xDraw * 30f, 10f);
        l.draw(canvas);

        Bitmap cropparedBitmap;
        // The bottom crop is skipped for blank text, whose bitmap has no ink for it to measure.
        cropparedBitmap = cropTopBitmap(b, item.isWhiteTextColor);
        if (!isBlank)
            cropparedBitmap = cropBottomBitmap(cropparedBitmap, item.isWhiteTextColor);

        // A space at the end or start keeps its side uncropped, so the space still takes room on
        // the label.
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

        // Same larger-over-smaller aspect ratio as the vertical renderers.
        if (newWidth > newHeight) {
            item.aspectRatio = newWidth / (float) newHeight;
        } else {
            item.aspectRatio = newHeight / (float) newWidth;
        }
        // New shapes are centred on the white area from the given y, copies keep it, and a null
        // point keeps the current position.
        if (cornerPoint0 != null && !item.isCopy) {
            int x0 = cornerPoint0.x;
            int y0 = cornerPoint0.y + (DefineClass.WHITE_HEIGHT_PX / 2) - newHeight / 2;
            item.cornerPoint0 = new Point(x0, y0);
        } else if (cornerPoint0 != null && item.isCopy) {
            int x0 = cornerPoint0.x;
            int y0 = cornerPoint0.y;
            item.cornerPoint0 = new Point(x0, y0);
        }
        // The handles are placed from the new size before the bitmap is stored.
        item.initBall();
        item.bitmapHori = cropparedBitmap;
    }

    /**
     * Chooses the vertical renderer by linesInShape; any count other than 1 to 3 draws nothing.
     */
    public void drawTextToBitmapVerticalShare(ResizeableShapeClass item, Point cornerPoint0) {
        setTextColor(item);

        // Underline is turned off while drawing vertically and put back afterwards when textInfo
        // asks for it.
        item.textShapePaint.setUnderlineText(false);
        item.setTextPaintFontFamily();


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

    /**
     * Reselects the shape that disableActiveShape remembered, but only while no other shape is
     * selected.
     */
    public void enableActiveShape() {
        if (!hasShapeSelected()) {
            if (disabledItem > -1) {
                shapeArray.get(disabledItem).isActive = true;
                disabledItem = -1;
                invalidate();
            }
        }
    }


    /**
     * Smallest left edge among the shapes that overlap rect, or -1 when none does. Rect.intersects
     * needs a real overlap, so shapes that only touch an edge do not count.
     */
    public int find_X_Most_Left_Shape(Rect rect) {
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

    /**
     * At least one shape must intersect rect, because indexFirst is used as a list index. The
     * returned rectangle spans from the leftmost intersecting shape to the farthest right edge,
     * with rect.top as top and a bottom of 10.
     */
    public Rect gerPerfectRect(Rect rect) {
        int indexFirst = -1;
        int xRight = -1;
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass s = shapeArray.get(i);
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            if (Rect.intersects(rect, r)) {
                // indexFirst ends on the leftmost intersecting shape, whatever the list order.
                if (indexFirst == -1 || r.left < shapeArray.get(indexFirst).cornerPoint0.x) {
                    indexFirst = i;
                }
                xRight = Math.max(xRight, r.right);
            }
        }
        int xLeft = shapeArray.get(indexFirst).cornerPoint0.x;
        return new Rect(xLeft, rect.top, xRight, 10);
    }

    /**
     * First active shape in list order, or null. Callers such as updateFontSize read the result
     * without a check, so they must only run while a shape is active.
     */
    public ResizeableShapeClass getActiveShape() {
        for (ResizeableShapeClass s : shapeArray) {
            if (s.isActive) return s;
        }
        return null;
    }

    /**
     * Index of the first active shape, or -1.
     */
    public int getActiveShapeByID() {
        for (int i = 0; i < shapeArray.size(); i++) {
            if (shapeArray.get(i).isActive) return i;
        }
        return -1;
    }

    /**
     * Returns the live list, so changes made by the caller show up in the view.
     */
    public ArrayList<ResizeableShapeClass> getAllShape() {
        return shapeArray;
    }

    // frame type is told by the width of the left frame image
    public int getFrameTypeFromBitmap(Bitmap bmLeft) {
        int frameType = 0;
        // Widths other than the three listed give 0, which the save methods treat as no frame to
        // store.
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

    /**
     * Farthest right edge of any shape measured from rect.left, with no overlap test; an empty
     * list gives -1.
     */
    public int getLastPositionForTemplate(Rect rect) {
        int xMax = -1;
        for (ResizeableShapeClass s : shapeArray) {
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            xMax = Math.max(xMax, r.right - rect.left);
        }
        return xMax;
    }

    /**
     * Right edge of the rightmost shape in view pixels (offset included), the width of the label
     * screenshot; 0 with no shapes.
     */
    public int getWidthItem() {
        int w = 0;
        for (ResizeableShapeClass s : shapeArray) {
            w = Math.max(w, offset.x + s.cornerPoint0.x + (int) s.size.getWidth());
        }
        return w;
    }

    /**
     * Bottom edge of the lowest shape in view pixels (offset included); 0 with no shapes.
     */
    public int getHeightItem() {
        int h = 0;
        for (ResizeableShapeClass s : shapeArray) {
            h = Math.max(h, offset.y + s.cornerPoint0.y + (int) s.size.getHeight());
        }
        return h;
    }

    /**
     * The last shape added, or null when the list is empty.
     */
    public ResizeableShapeClass getLastShapeInTape() {
        int c = shapeArray.size();
        if (c > 0) return shapeArray.get(c - 1);
        else return null;
    }



    /**
     * Copies the stored counters into the live limit fields; setLimitToSaveDb does the reverse.
     */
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
        // Two passes over the shapes that overlap rect: the first finds the leftmost one and the
        // second the farthest right edge. At least one shape must overlap, because indexLeft is
        // used as a list index.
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

        int xLeft = shapeArray.get(indexLeft).cornerPoint0.x;
        Rect spanRect = new Rect(xLeft, rect.top, xRight1, 10);

        // Centres the span of intersecting shapes inside rect. With rect.left 100 and width 400,
        // and shapes spanning 150 to 350, left is 200 - 100 = 100 and the offset is 100 + 100 -
        // 150 = 50, so the shapes move to 200 to 400.
        int left = (int) (rect.width() / 2f - spanRect.width() / 2f);
        int offset = rect.left + left - xLeft;
        return offset;
    }

    /**
     * How far the farthest shape passes rect.right: with rect.right at 500 and shapes ending at
     * 520 and 560, the result is 60. With none past it, the result is -1 - rect.right.
     */
    public int getOutsideLenght(Rect rect) {
        int x = -1;
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass s = shapeArray.get(i);
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            if (rect.right < r.right) {
                x = Math.max(x, r.right);
            }
        }

        return x - rect.right;
    }

    /**
     * Farthest right edge among the shapes that overlap rect, measured from rect.left; -1 when
     * none does. With rect.left at 100 and edges at 250 and 300, the result is 200.
     */
    public int getRightLastShapeToLeftWhite(Rect rect) {
        int a = -1;
        for (ResizeableShapeClass s : shapeArray) {
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            if (Rect.intersects(rect, r)) {
                a = Math.max(a, r.right - rect.left);
            }
        }
        return a;
    }

    /**
     * Same computation as getRightLastShapeToLeftWhite.
     */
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

    /**
     * False when nothing is active. Text shapes report textInfo.rotate, image shapes
     * isImageRotate, which counts as false when it was never set.
     */
    public boolean getRotateOfShape() {
        ResizeableShapeClass s = getActiveShape();
        if (s == null) return false;
        if (s.currentTextOrImage == TextOrImgEnum.TEXT) {
            return s.textInfo.rotate;
        }
        return s.isImageRotate != null && s.isImageRotate;
    }

    /**
     * An empty file name selects the plain sans-serif face. Custom fonts load from the assets font
     * folder, and the others from the system fonts folder.
     */
    public Typeface getTypeByFileName(FontData data) {
        if (data.filename.equals("")) {
            return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        if (data.isCustomFont) {
            return Typeface.createFromAsset(CustomTool.getDefaultContext().getAssets(), "font/" + data.filename);
        }
        return Typeface.createFromFile("/system/fonts/" + data.filename);
    }

    /**
     * Kind codes written to data.json; emoji is 0, and anything without a code gives -1.
     */
    public int getTypeToShare(ResizeableShapeClass s) {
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

    /**
     * Moves every shape and its four handles right by offsetChanges.
     */
    public void increaseXOfShape(int offsetChanges) {
        for (ResizeableShapeClass x : shapeArray) {
            x.cornerPoint0.x += offsetChanges;
            for (int i = 0; i < 4; i++) {
                x.ball.get(i).x += offsetChanges;
            }
        }
        invalidate();
    }

    /**
     * Shifts only the shapes that overlap rect and start at or after the active shape's right
     * edge; the active shape itself stays put. A shape must be active.
     */
    public void increaseXOfShapeInWhiteArea(Rect rect, int offset) {
        ResizeableShapeClass activeShape = getActiveShape();
        Rect activeRect = new Rect(activeShape.cornerPoint0.x, activeShape.cornerPoint0.y, activeShape.cornerPoint0.x + (int) (activeShape.size.getWidth()), activeShape.cornerPoint0.y + (int) (activeShape.size.getHeight()));

        for (ResizeableShapeClass s : shapeArray) {
            Rect r = new Rect(s.cornerPoint0.x, s.cornerPoint0.y, s.cornerPoint0.x + (int) (s.size.getWidth()), s.cornerPoint0.y + (int) (s.size.getHeight()));
            if (Rect.intersects(rect, r) && r.left >= activeRect.right) {
                s.cornerPoint0.x += offset;
                int size = s.ball.size();
                for (int i = 0; i < size; i++) {
                    s.ball.get(i).x += offset;
                }
            }
        }
        invalidate();
    }

    /**
     * Index of the first font whose file name matches, or -1; the import and template callers
     * clamp -1 to 0.
     */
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
        // The paint is first set to the base size, which all the measurements below assume.
        s.textShapePaint.setTextSize(s.textInfo.fontSizePxNew);
        float tmp;
        if (s.textInfo.rotate) {

            float widthStr = CustomTool.findMaxWidthStringCouple(txt, s.textShapePaint);
            int line = s.linesInShape;
            // Vertical text: the height left after the line gaps, shared per line, over the widest
            // character measure. A height of 212 with 2 lines leaves (212 - 12) / 2 = 100, and a
            // measure of 50 gives a scale of 2.
            tmp = ((s.size.height - (line -1)*SPACE_LINE_VERTICAL) / line / widthStr);
        } else {

            String widthStr = getWidestLine(txt, s.textShapePaint);
            // if str has front is space OR tail is space
            tmp = CustomTool.getTextBoundWidthOfString(widthStr, s.textShapePaint);
            // For a line with spaces at its ends, the advance width is used, because it counts the
            // spaces where the ink bounds do not.
            if (CustomTool.checkSpaceInHeadAndTail(widthStr)) {
                tmp = s.textShapePaint.measureText(widthStr);
            }

            // Horizontal text: scale is the stored width over the measured width. A line measuring
            // 200 at base 40 in a shape 300 wide gives 1.5, so the size becomes 60.
            tmp = s.size.width / tmp;

        }
        tmp *= s.textInfo.fontSizePxNew;
        return tmp;
    }

    /**
     * Paint with the default typeface, black fill, left alignment and anti-aliasing.
     */
    public TextPaint initDefaultTextPaint() {
        TextPaint p = new TextPaint();
        p.setTypeface(CustomTool.getDefaultTypefaceNewSpec());
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.LEFT);
        p.setAntiAlias(true);
        return p;
    }

    /**
     * Loads a SavedFile passed in directly. Only the text bitmaps are rebuilt here; image bitmaps
     * and frames are not restored by this method.
     */
    public void loadShareFile(SavedFile s) {
        customViewListener.resetPrintSetting();
        Gson g = new Gson();

        this.templateInfo = g.fromJson(s.getJsonData(), TemplateInfo.class);
        this.shapeArray = templateInfo.template;

        getLimitToShow();

        supportOldDesignFontSize();

        currentShapeID = NO_SHAPEID;

        // Each shape is bound to this view and set up again before its text is rendered.
        for (ResizeableShapeClass r : shapeArray) {
            r.Init();
            r.fixParent(this);
            if (r.currentTextOrImage == TextOrImgEnum.TEXT) {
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

    /**
     * Builds shapes from the bundled template JSON "templates/data/tpl" + templateNo + ".json",
     * placed relative to offset0. The new shapes are appended to shapeArray as it stands, which is
     * not cleared here.
     */
    public void loadTemplateNEW(Point offset0, String templateNo) {
        // Resets the working font, so the template's own fonts apply to texts added later.
        DefineClass.WORKING_FONT = -1;
        MoveViewTouchListener.justLoadedFile = true;
        customViewListener.resetPrintSetting();
        Gson g = new Gson();
        String data = null;
        try {
            data = CustomTool.getStringFromAsset("templates/data/tpl" + templateNo + ".json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImportTemplateShare itsObj = g.fromJson(data, ImportTemplateShare.class);

        templateInfo.tapewidth = itsObj.tapewidth;
        templateInfo.leftURL = itsObj.frameLeft;
        templateInfo.centerURL = itsObj.frameCenter;
        templateInfo.rightURL = itsObj.frameRight;
        // The tape area is computed from the template's tape width plus the head and tail length.
        templateInfo.fullTapeAreaWidth = (int) (templateInfo.tapewidth * DefineClass.WHITE_HEIGHT_PX) + DefineClass.HEAD_AND_TAIL_TOTAL_PX;

        for (ImportItemClass iic : itsObj.items) {
            ResizeableShapeClass temp = new ResizeableShapeClass();
            temp.cornerPoint0 = new Point();
            temp.size = new SizeManager();
            // Normalised positions are scaled by WHITE_HEIGHT_PX and added to offset0, as on
            // import.
            temp.cornerPoint0.set(offset0.x + (int) (iic.x * DefineClass.WHITE_HEIGHT_PX), offset0.y + (int) (iic.y * DefineClass.WHITE_HEIGHT_PX));
            temp.size.set((float) (iic.w * DefineClass.WHITE_HEIGHT_PX), (float) (iic.h * DefineClass.WHITE_HEIGHT_PX));
            temp.isActive = iic.isActive == 1;
            if (iic.text != null && !iic.text.equals("")) { // text
                temp.textInfo = new TextInfo();
                temp.textInfo.text = iic.text;
                // An unknown font file name falls back to index 0.
                temp.textInfo.fontName = Math.max(inferFontFileName(iic.fontName), 0);
                temp.textInfo.rotate = iic.rotation == 1;
                temp.linesInShape = CustomTool.countLines(iic.text);
                temp.textInfo.align = iic.align;
                temp.isWhiteTextColor = iic.isWhite == 1;

                temp.textInfo.underline = iic.underline == 1;
                temp.textInfo.textStyle =iic.fontStyle;

                temp.Init();
                // The default for the line count is the base that inferFontSize scales from.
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
                    // setUnderline flips the paint's underline flag and copies the result back
                    // into textInfo.
                    temp.setUnderline();
                }

                // draw text in shape
                if (iic.rotation == 0) {
                    // A rotation of 0 is drawn horizontally and any other value vertically, while
                    // textInfo.rotate is set only for a value of 1.
                    drawTextToBitmapHoriShareNEW(temp, null);
                } else {
                    drawTextToBitmapVerticalShare(temp, null);
                }
            } else { // image
                temp.Init();
                temp.currentTextOrImage = TextOrImgEnum.IMAGE;
                temp.isImageRotate = iic.rotation == 1;
                // Only asset images of kind 0 get a bitmap here; other kinds keep none.
                if (iic.kind == 0) { // image in asset

                    String path = iic.path;
                    path = path.replace("emoji/plans/new", "emoji/new/new").replace("Food", "food");
                    temp.insertImgLink = path;
                    temp.currentTypeInApp = ObjTypeInAPP.EMOJI;
                    temp.insertImg = CustomTool.loadBitmapFromAssets(path);
                }
            }

            shapeArray.add(temp);
        }
        currentShapeID = NO_SHAPEID;

        if (templateInfo.leftURL != null && templateInfo.leftURL.length() > 0) {
            leftURL = templateInfo.leftURL;
            centerURL = templateInfo.centerURL;
            rightURL = templateInfo.rightURL;


            // The names are stored before the bitmaps, so that settingFrame can save them later.
            setFrameURL(leftURL, centerURL, rightURL);

            // setFrameBitmap recycles the frame bitmaps held before.
            setFrameBitmap(CustomTool.loadBitmapFromAssets("border/" + leftURL),
                    CustomTool.loadBitmapFromAssets("border/" + centerURL),
                    CustomTool.loadBitmapFromAssets("border/" + rightURL));

            frameType = getFrameTypeFromBitmap(leftFrameImg);
        }

        invalidate();
    }

    /**
     * Translates by offset inside save and restore, so the shift does not leak into later drawing
     * on the same canvas.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offset.x, offset.y);
        // Drawn in list order, so later shapes appear on top.
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass s = shapeArray.get(i);
            s.drawShape(canvas);
        }

        canvas.restore();
    }

    /**
     * The limit counters are left as they are; resetAllLimit clears them separately.
     */
    public void removeAllShape() {
        shapeArray.clear();
        invalidate();
    }

    /**
     * Decrements the counter for the removed shape's kind. Kinds without a counter, such as SPACE,
     * change none.
     */
    public void removeShapeAt(int id) {
        ObjTypeInAPP objType = shapeArray.get(id).currentTypeInApp;
        switch (objType) {
            case TEXT:
                limitText--;
                break;
            case EMOJI:
            case ILLUSTRATION:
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
        currentShapeID = NO_SHAPEID;
        invalidate();
    }

    public void resetAllActive() {
        for (ResizeableShapeClass s : shapeArray) {
            s.isActive = false;
        }
    }

    /**
     * Zeroes every counter, for example after removeAllShape.
     */
    public void resetAllLimit() {
        limitText = 0;
        limitTimestamp = 0;
        limitBorder = 0;
        limitPictureCamera = 0;
        limitPortrait = 0;
        limitEmoji = 0;
    }

    /**
     * A shape must be active. Only text shapes recompute their font size from their width.
     */
    public void saveFontSizeByShapeSize() {
        ResizeableShapeClass s = getActiveShape();
        if (s.currentTextOrImage == TextOrImgEnum.TEXT){
            s.saveFontSizeFromShapeSize();
        }
    }

    public void saveToHistoryFileDB(String tapeSettingName, String thumbString, Bitmap tapeBitmap,
                                    int tapeNum) {
        // The JSON built below takes its shapes from this list.
        templateInfo.template = shapeArray;
        // Counters and frame data go into templateInfo before serializing, or the stored JSON
        // would lack them.
        setLimitToSaveDb();
        settingFrame();

        historyFile = new HistoryFile();

        // The next ID is read before the image rows are written, because each row is keyed by it.
        historyFile.setHistoryFileID(incrementHistoryID());

        // Image rows are written before the JSON is built, because this step sets each image
        // shape's imgIdDB to its row number.
        insertHistoryImageObjectTable();

        historyFile.setTapeName(tapeSettingName);
        historyFile.setDescription(thumbString);
        historyFile.setUpdatedDate(new Date());

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // The tape image is stored as the thumbnail, PNG at quality 100.
        tapeBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        historyFile.setThumbnailData(outStream.toByteArray());
        historyFile.setViewIndex(tapeNum);

        String json = buildTemplateJson(templateInfo);
        historyFile.setJsonData(json);


        // The file row is inserted last, through a BorderTransaction given this view, run on a new
        // default instance.
        BorderTransaction borderTransaction = new BorderTransaction(this, 1);
        Realm.getDefaultInstance().executeTransaction(borderTransaction);
    }

    public void saveToSavedFileDB(String tapeSettingName, String thumbString, Bitmap tapeBitmap,
                                  int tapeNum) {
        templateInfo.template = shapeArray;

        setLimitToSaveDb();
        settingFrame();

        savedFile = new SavedFile();

        // Saved-file IDs come from the listener, not from incrementHistoryID.
        savedFile.setSavedFileID(customViewListener.incrementSavedID());

        // As for history, the image rows and imgIdDB values are set before the JSON is built.
        insertSavedImageObjectTable();

        savedFile.setTapeName(tapeSettingName);
        savedFile.setDescription(thumbString);
        savedFile.setUpdatedDate(new Date());

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // The quality of 80 has no effect on PNG output.
        tapeBitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
        savedFile.setThumbnailData(outStream.toByteArray());
        savedFile.setViewIndex(tapeNum);
        // The tape mode is taken from preferences, which loadSavedFileFromDB also writes, and
        // enters the JSON built next.
        templateInfo.tapeMode = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode");

        String json = buildTemplateJson(templateInfo);
        savedFile.setJsonData(json);

        BorderTransaction borderTransaction = new BorderTransaction(this, 0);
        Realm.getDefaultInstance().executeTransaction(borderTransaction);
    }


    //set touch area diameter as default
    public void setDefaultDiameter() {
        // Three screen bands: below 500 the diameter is 5 percent of the width, so 400 gives 20
        // with a minimum size of 40. Up to 800 it is 23, with a minimum of 46, and above that 50,
        // with a minimum of 100.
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
        // closeBitmap must already be decoded, which initialize does before calling this.
        closeBitmap = Bitmap.createScaledBitmap(closeBitmap, (int) shapeDiameter, (int) shapeDiameter, false);
    }

    /**
     * Recycles the bitmaps held now before taking the new ones, so a bitmap passed in must not be
     * one this view currently holds.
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

    /**
     * Sets only the names; the bitmaps are set by setFrameBitmap.
     */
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
        // The draw methods call this first, so the paint colour follows isWhiteTextColor.
        shape.textShapePaint.setColor(shape.isWhiteTextColor ? Color.WHITE : Color.BLACK);
    }

    /**
     * Copies the frame into templateInfo for saving. The names are cleared first and filled only
     * for an asset frame, so an empty leftURL stores no names.
     */
    public void settingFrame() {
        templateInfo.frame = frameType;
        templateInfo.leftURL = "";
        templateInfo.centerURL = "";
        templateInfo.rightURL = "";
        // "border/"を削除
        if (leftURL.length() > 0) {

            // The loaders add "border/" back when they load the bitmaps.
            templateInfo.leftURL = leftURL.replace("border/", "");
            templateInfo.centerURL = centerURL.replace("border/", "");
            templateInfo.rightURL = rightURL.replace("border/", "");
        }
    }

    /**
     * Gives the active shape the bitmap's size and stores the new link as its text, as addImageObj
     * does for SPACE.
     */
    public void updateSpaceObj(Bitmap bitmap, String insertLink) {
        ResizeableShapeClass shape = getActiveShape();
        shape.size.setWidth(bitmap.getWidth());
        shape.size.setHeight(bitmap.getHeight());
        shape.insertImg = bitmap;
        shape.textInfo.text = insertLink;
        shape.initBall();
        invalidate();
    }

    /**
     * Changes the active text's font size by fontSizeDiff and resizes the shape to keep its aspect
     * ratio. It returns the new size.
     */
    public float updateFontSize(float fontSizeDiff, boolean isShrinkFirst) {
        ResizeableShapeClass shape = getActiveShape();

        float sizeOld = shape.getTextSizeTextInfo();

        float newSizeOld = sizeOld + fontSizeDiff;
        shape.saveTextSizeTextInfo(sizeOld + fontSizeDiff);
        shape.setTextSizeFromTextInfo();

        // The new width comes from CustomTool.getFitTextWidth, given the shape size and the new
        // and old font sizes.
        float newWidth = CustomTool.getFitTextWidth(shape.size, shape.getTextSizeTextInfo(), sizeOld);
        float oldShapeWidth = shape.size.getWidth();
        float oldShapeHeight = shape.size.getHeight();

        //hori
        float newHeight;
        // Wide shapes divide by aspectRatio and tall ones multiply. With ratio 2, a 300 by 150
        // shape whose width becomes 360 ends 180 tall.
        if (oldShapeHeight < oldShapeWidth) {
            newHeight = newWidth / shape.aspectRatio;
        } else {
            newHeight = newWidth * shape.aspectRatio;
        }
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
        // Text is rendered again in the new direction; images only swap their sides.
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
            // An image 100 wide and 40 tall becomes 40 wide and 100 tall.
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
        if (pos == 0) {
            shape.textInfo.align = 0;
        } else if (pos == 1) {
            shape.textInfo.align = 1;
        } else {
            // Any value other than 0 or 1 selects alignment 2.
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
        // Bold and italic toggle against the current typeface, and underline toggles the paint
        // flag; the text is then rendered again.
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
        // The colour flag is expected to be changed by the caller already; rendering picks it up
        // through setTextColor.
        ResizeableShapeClass shape = getActiveShape();
        if (shape.textInfo.rotate) {
            drawTextToBitmapVerticalShare(shape, null);
        } else {
            drawTextToBitmapHoriShareNEW(shape, null);
        }
        invalidate();
    }

    /**
     * Replaces the active text with the same line handling as addTextObj. An input of zero lines
     * changes nothing, and more than three lines leaves the text empty.
     */
    public void updateTextObj(String strText) {
        ResizeableShapeClass shape = getActiveShape();
        ArrayList<String> textLines = new ArrayList<>();
        int lineCount = CustomTool.countLines(strText);
        String[] parts = strText.split("\\r?\\n");
        // Padding fills the lines that split drops at the end, so that every index used below
        // exists.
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

        // The stored font size is kept, because only the text and its line count change here.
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
        // Sets the handle diameter and the minimum sizes from it, and rescales the close icon.
        this.shapeDiameter = shapeDiameter;
        minShapeWidth = shapeDiameter * 2;
        minShapeHeight = minShapeWidth;
        closeBitmap = Bitmap.createScaledBitmap(closeBitmap, shapeDiameter, shapeDiameter, false);
        invalidate();
    }

    // 旧デザインの行数別フォントサイズからfontSizePxNewを設定
    public void supportOldDesignFontSize() {
        // Shapes loaded from the old format have no positive fontSizePxNew, and get one from the
        // per-line-count field matching linesInShape.
        for (ResizeableShapeClass shape : shapeArray) {
            if (shape.currentTextOrImage == TextOrImgEnum.TEXT) {
                if ((shape.textInfo != null) && (!(shape.textInfo.fontSizePxNew > 0))) {
                    float oldFontSize1Line = shape.textInfo.fontSize1Line;
                    float oldFontSize2Line = shape.textInfo.fontSize2Lines;
                    float oldFontSize3Line = shape.textInfo.fontSize3Lines;
                    // The !(x > 0) form also catches NaN. With 2 lines and a fontSize2Lines of 0,
                    // the size becomes SP_TO_PX_22.
                    if (!(oldFontSize1Line > 0)) oldFontSize1Line = DefineClass.SP_TO_PX_22;
                    if (!(oldFontSize2Line > 0)) oldFontSize2Line = DefineClass.SP_TO_PX_22;
                    if (!(oldFontSize3Line > 0)) oldFontSize3Line = DefineClass.SP_TO_PX_22;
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
     * One shape on the label. Its fields marked Exclude are not saved, so they are rebuilt by Init
     * and the renderers after loading. As an inner class it reads the view's shapeDiameter,
     * closeBitmap and menu sizes directly.
     */
    public class ResizeableShapeClass implements Cloneable {
        /**
         * The dp copies of position and size start empty when added through addImageObj and
         * addTextObj.
         */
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
        /**
         * Number of the shape's image row as a string, such as "0" or "1", matched against the
         * rows' imageID when loading.
         */
        public String imgIdDB;
        /**
         * Set on the selected shape; drawActiveBorder only draws for active shapes.
         */
        public boolean isActive;
        @Exclude
        boolean isCopy;
        /**
         * Null means rotation was never set, which getRotateOfShape and drawImageShape treat as
         * not rotated.
         */
        public Boolean isImageRotate = null;
        public ObjTypeInAPP currentTypeInApp;
        public TextOrImgEnum currentTextOrImage;            //文字であるか、画像であるか
        public Point cornerPoint0;                    // left top corner point
        public SizeManager size;                    //オブジェクトの幅、高さ
        /**
         * Larger side over smaller, so never below 1.
         */
        public float aspectRatio = 1;
        public boolean isWhiteTextColor;                    //色　true：白色で表示　false:黒色で表示
        /**
         * Index of the widest line, used by saveFontSizeFromShapeSize to choose which line to fit.
         */
        public int maxLineOrder;
        public float maxLineWidth;
        /**
         * The renderers and the default sizes only handle 1 to 3.
         */
        public int linesInShape = 1;
        /**
         * The handles in initBall's order: 0 top-left, where the close icon is drawn, then
         * bottom-left, top-right and bottom-right.
         */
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
        /**
         * Height of the last character drawn, carried from one character to the next by the
         * vertical layouts.
         */
        int preHeight;

        /**
         * Rebuilds every paint and the handles. cornerPoint0 and size must be set first, because
         * the final initBall reads them.
         */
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
            // A positive fontSize1LineSP marks stored sp sizes. A single fontSizeSpNew is
            // preferred; otherwise the field matching the line count is used, so with 2 lines
            // fontSize2LinesSP is converted to pixels.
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
                // Without stored sp sizes, the paint starts at the default size for the line
                // count.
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

        /**
         * Outline, handles and the optional centre lines, drawn only for the active shape.
         */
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
                    // Handle 0 is drawn as the close icon centred on the top-left corner; the
                    // others are filled circles with a radius of half the diameter.
                    if (i != 0) {
                        canvas.drawCircle(inBall.x, inBall.y, shapeDiameter / 2, ballPaint);
                    } else {
                        canvas.drawBitmap(closeBitmap, cornerPoint0.x - shapeDiameter / 2, cornerPoint0.y - shapeDiameter / 2, closeImgPaint);
                    }
                }
                //draw center tape line
                if (isShowDottedLine) {
                    // The lines span 15000 pixels to the right, reaching the whole tape.
                    canvas.drawLine(0, MoveViewTouchListener.CENTER_TAPE_WHITE_Y, 15000, MoveViewTouchListener.CENTER_TAPE_WHITE_Y, centerPaint);
                }
                //draw center element
                if (isElementLine && !isShowDottedLine) {
                    // The line runs through the shape's vertical centre.
                    canvas.drawLine(0, cornerPoint0.y + (size.getHeight() / 2), 15000, cornerPoint0.y + (size.getHeight() / 2), centerElementPaint);
                }
            }
        }

        /**
         * Stretches the whole image to the shape's rectangle.
         */
        private void drawImg(Canvas canvas, int left, int top) {
            canvas.drawBitmap(insertImg,
                    new Rect(0, 0, insertImg.getWidth(), insertImg.getHeight()),
                    new Rect(left, top, left + (int) size.getWidth(), top + (int) size.getHeight()),
                    imgShapePaint);
        }

        /**
         * Sets the shape's hidden outer-instance field to parent through reflection; failures are
         * only logged.
         */
        private void fixParent(DrawTextViewBorder parent) {
            try {
                Field f = ResizeableShapeClass.class.getDeclaredField("this$0");
                f.setAccessible(true);
                f.set(this, parent);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        /**
         * Rotated images are drawn turned a quarter, and all others go straight to drawImg.
         */
        private void drawImageShape(Canvas canvas) {
            // draw inInsertImg
            switch (currentTypeInApp) {
                case EMOJI:
                case PORTRAIT:
                case PICTURE_CAMERA:
                case TIMESTAMP:
                case ILLUSTRATION:
                    if (isImageRotate != null && isImageRotate) {
                        canvas.save();
                        // Moves to the shape's bottom-left and turns by -90 degrees, so that a
                        // rectangle of height by width fills the shape turned.
                        canvas.translate(cornerPoint0.x, cornerPoint0.y + size.getHeight());
                        canvas.rotate(-90);
                        canvas.drawBitmap(insertImg, new Rect(0, 0, insertImg.getWidth(), insertImg.getHeight()),
                                new Rect(0, 0, (int) size.getHeight(), (int) size.getWidth()), imgShapePaint);
                        canvas.restore();
                        break;
                    }
                // An unrotated image of the listed kinds falls through from the case above to this
                // default.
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
                // A touch within one diameter of a handle centre on both axes hits it, edges
                // excluded. With a diameter of 50 and a handle at (100, 100), x must lie between
                // 50 and 150. The first handle in the list wins.
                if (xTouch > inBall.x - shapeDiameter && xTouch < inBall.x + shapeDiameter
                        && yTouch > inBall.y - shapeDiameter && yTouch < inBall.y + shapeDiameter) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Finds the widest line and stores its index in maxLineOrder. Lines passing the
         * checkSpaceInHeadAndTail check are measured by advance width, the others by their bounds width. Ties keep the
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
            Rect bounds = new Rect();
            for (int j = 0; j < jLen; j++) {
                p.getTextBounds(strs[j], 0, strs[j].length(), bounds);
                if (CustomTool.checkSpaceInHeadAndTail(strs[j])) {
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

        /**
         * Object.clone copies fields shallowly, so the clone shares cornerPoint0, size, textInfo,
         * the paints and the handle list.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * Edges are excluded, because every comparison is strict.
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
         * Returns 1 to 4 for the copy, bold, italic and underline cells, or 0. With the corner at
         * (100, 200), a copy cell 60 wide and 80 tall and other cells 40 wide, the row covers y
         * from 120 to 170. x from 100 to 160 gives 1, 160 to 200 gives 2, and so on; the borders
         * themselves give 0.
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
         * Draws one character centred across the rotated canvas, then crops all four sides.
         */
        public Bitmap draw1Char1Line(Canvas canvas, String s, Bitmap bitmap) {
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            setTextSizeFromTextInfo();
            CustomTool.findMaxWidthOfInTextBound(s, textShapePaint);
            textShapePaint.getTextBounds(s, 0, s.length(), textBounds);
            // On the rotated canvas the shape's height is the cross axis, so half of it centres
            // the character.
            float posXDraw = size.getHeight() * 0.5f;
            ArrayList<String> specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
            if (specialCharArrList.contains(s)) {
                drawSpecial1Line(canvas, s, 0f);
            } else {
                // The baseline is set so the ink's top lands at 0.
                canvas.drawText(s, posXDraw, textBounds.height() - textBounds.bottom, textShapePaint);
            }
            // The crops are applied top, bottom, left, then right.
            return cropRightBitmap(cropLeftBitmap(cropBottomBitmap(cropTopBitmap(bitmap, isWhiteTextColor),
                    isWhiteTextColor), isWhiteTextColor, 0), isWhiteTextColor, 0);
        }


        /**
         * A white text gets a black box behind it. A missing text bitmap returns before the active
         * border is drawn.
         */
        public void drawShape(Canvas canvas) {

            switch (currentTextOrImage) {
                case IMAGE: {
                    drawImageShape(canvas);
                }
                break;
                case TEXT: {
                    if (isWhiteTextColor) {
                        canvas.drawRect(cornerPoint0.x, cornerPoint0.y, cornerPoint0.x + size.getWidth(),
                                cornerPoint0.y + size.getHeight(), activeWhiteBlack);
                    }

                    if (!textInfo.rotate) {
                        if (bitmapHori != null) {
                            Rect src = new Rect(0, 0, bitmapHori.getWidth(), bitmapHori.getHeight());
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

        /**
         * Draws one of the two vertical lines into the shared bitmap. size0 and size1 keep each
         * line's running length in width and its largest glyph in height. Alignment 2 lays
         * characters out backwards from the end.
         */
        public Bitmap drawMultiple2Lines(Canvas canvas, int line, String text, Bitmap bitmap, SizeManager size0, SizeManager size1, int maxWidthInTextEvenEmpty, String[] texts) {
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            ArrayList<String> charTexts = new ArrayList<String>();
            Matcher m = Pattern.compile("\\P{M}\\p{M}*+").matcher(text);
            while (m.find())
                charTexts.add(m.group());
            int numberChar = charTexts.size();
            float posYDraw = 0f;

            textShapePaint.getTextBounds(text, 0, text.length(), textBoundsForLine);
            setTextSizeFromTextInfo();
            // The height only grows: it keeps the larger of the stored value and this line's
            // widest glyph.
            setRealHeightOfLine(line, getMaxWidthInTextEvenEmpty(text), size0, size1);

            float posXDraw = getXPos2LinesVER(line, size0, size1);
            float textHeightWithChar = Math.abs(numberChar - 1) * SPACE_Y_WORD;
            float realHeightText = CustomTool.getSumHeightOfStringWithSpecialChar(text, textShapePaint) + textHeightWithChar;
            // The running length read here is the value from before this line is added.
            float realWidthOfline = getRealWidthByLine(line, size0, size1);
            // realWidthOfline is read before this update, and the pre-update value is used again
            // in the centring below.
            setRealWidthOfLine(line, realHeightText + realWidthOfline, size0, size1);
            float widthLine0 = 0f;
            // An empty line starts 15 pixels in, with no first glyph to measure.
            if (numberChar > 0) {
                widthLine0 = Math.max(maxWidthInTextEvenEmpty, CustomTool.getTextBoundHeightWithoutBottom(String.valueOf(charTexts.get(0)), textShapePaint));
            } else widthLine0 = 15;
            switch (textInfo.align) {
                case 0:
                    posYDraw += widthLine0;
                    break;
                case 1:
                    boolean largerIsCo = false;
                    if (texts[0].length() > texts[1].length() && line == 0 || texts[0].length() <= texts[1].length() && line == 1) {
                        largerIsCo = true;
                    }
                    float point = size.getWidth() * 0.5f - (realWidthOfline + realHeightText) * 0.5f;
                    // An empty line has no first glyph and takes 15, as for widthLine0 above.
                    float tmp = numberChar > 0 ? CustomTool.getTextBoundHeightWithoutBottom(String.valueOf(charTexts.get(0)), textShapePaint) : 15;
                    if (largerIsCo)
                        point += tmp * 0.5f;
                    else point += tmp;
                    posYDraw += point;
                    break;

                case 2:
                    // Alignment 2 starts near the far end and then steps backwards.
                    posYDraw = size.getWidth() - maxWidthInTextEvenEmpty + widthLine0;
                    break;
            }
            preHeight = 0;
            if (textInfo.align != 2) {
                for (int k = 0; k < numberChar; k++) {
                    String s = String.valueOf(charTexts.get(k));
                    ArrayList<String> specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
                    if (specialCharArrList.contains(s)) {
                        posYDraw = drawSpecial2Lines(canvas, s, line, posYDraw, size0, size1);
                    } else {
                        textShapePaint.getTextBounds(s, 0, s.length(), textBounds);
                        // preHeight keeps the tallest glyph so far, and the step to the next
                        // character uses at least that height.
                        if (preHeight == 0 || preHeight < textBounds.height())
                            preHeight = textBounds.height();
                        if (k != 0) {
                            posYDraw += Math.max(preHeight, textBounds.height()) - textBounds.bottom + SPACE_Y_WORD;
                        }
                        // A space has no ink, so it is given a fixed extra advance.
                        if (s.trim().isEmpty()) {//empty char
                            posYDraw += SPACES_32_CHAR;
                        }
                        canvas.drawText(s, posXDraw, posYDraw, textShapePaint);
                        posYDraw += SPACE_Y_WORD;
                    }
                }
            } else {
                // right-aligned: lay the characters out from the last one upwards
                boolean special = false;
                for (int i = numberChar - 1; i >= 0; i--) {
                    String s = String.valueOf(charTexts.get(i));
                    ArrayList<String> specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
                    if (specialCharArrList.contains(s)) {
                        textShapePaint.getTextBounds(s, 0, s.length(), textBounds);
                        int deltaMarginDrawText = textBounds.height() - textBounds.bottom;
                        // Special characters get 30 pixels of extra room, or 55 when they are the
                        // last character.
                        if (i != numberChar - 1) {
                            deltaMarginDrawText += 30;
                        } else
                            deltaMarginDrawText += 15 + 40;
                        posYDraw -= deltaMarginDrawText;
                        if (s.trim().isEmpty()) {//empty char
                            posYDraw -= SPACES_32_CHAR;
                        }
                        posYDraw -= SPACE_Y_WORD;
                        posYDraw = drawSpecial2Lines2(canvas, s, line, posYDraw, size0, size1);
                        preHeight = textBounds.width();
                        special = true;
                        posYDraw -= SPACE_Y_WORD;

                    } else {
                        textShapePaint.getTextBounds(s, 0, s.length(), textBounds);
                        float delta;
                        // After a special character, the next step uses the special character's
                        // width stored in preHeight.
                        if (i == numberChar - 2 && special) {
                            delta = preHeight - textBounds.bottom + SPACE_Y_WORD;
                        } else if (i != numberChar - 2 && special) {
                            delta = preHeight + textBounds.height() - textBounds.bottom + SPACE_Y_WORD;
                        } else {
                            delta = Math.max(preHeight, textBounds.height()) - textBounds.bottom + SPACE_Y_WORD;
                        }
                        posYDraw -= delta;
                        if (s.trim().isEmpty()) {//empty char
                            posYDraw -= SPACES_32_CHAR;
                        }
                        canvas.drawText(s, posXDraw, posYDraw, textShapePaint);
                        preHeight = textBounds.height();
                        special = false;
                        posYDraw -= SPACE_Y_WORD;
                    }
                }
            }
            size0.getHeight();
            size1.getHeight();
            getYCrop2LinesVER(size0, size1);
            // Crop area is the longest line length so far; 0 or less returns null, and the
            // renderer then keeps no bitmap.
            int areaCrop = getCropAreaVER(size0, size1);
            if (areaCrop <= 0) return null;
            // The bottom crop is skipped for blank text, which has no ink to measure.
            if (numberChar > 0) {
                Bitmap bitmap01;
                bitmap01 = cropTopBitmap(bitmap, isWhiteTextColor);
                if (!isBlankText(textInfo.text))
                    bitmap01 = cropBottomBitmap(bitmap01, isWhiteTextColor);
                bitmap01 = cropLeftBitmap(bitmap01, isWhiteTextColor, 0);
                bitmap01 = cropRightBitmap(bitmap01, isWhiteTextColor, 0);

                return bitmap01;
            } else return bitmap;


        }

        /**
         * Vertical single line of two or more units. A pair of neighbouring digits that does not
         * belong to a longer digit run is drawn side by side in one cell; all other characters are
         * drawn one below the other. The result is cropped with margins for leading and trailing
         * spaces.
         */
        public Bitmap drawBigger2Chars1Line(Canvas canvas, String s, Bitmap bitmap) {
            int deltaWidth = 0;
            int textStyle = textInfo.textStyle;
            // Italic styles lean, so they get 20 pixels of extra width instead of 10.
            if (textStyle == Typeface.ITALIC || textStyle == Typeface.BOLD_ITALIC) {
                deltaWidth = 20;
            } else {
                deltaWidth = 10;
            }
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            setTextSizeFromTextInfo();
            // split into characters, each with its combining marks
            ArrayList<String> arrayList = new ArrayList<String>();
            Matcher m = Pattern
                    .compile("\\P{M}\\p{M}*+").matcher(s);
            while (m.find()) {
                arrayList.add(m.group());
            }
            int numberChar = arrayList.size();

            // One entry per neighbouring pair, so at least two units are required.
            boolean[] dupli = new boolean[numberChar - 1];
            String[] posCheck = new String[numberChar - 1];



            int maxWidth = CustomTool.findMaxWidthOfInTextBound(s, textShapePaint) + deltaWidth;
            if (maxWidth == 0) maxWidth = 100;
            // Centre of the cross axis on the rotated canvas.
            float posXDraw = size.getHeight() * 0.5f;
            float posYDraw = CustomTool.getTextBoundHeightWithoutBottom(String.valueOf(arrayList.get(0)), textShapePaint);

            // mark each pair of neighbouring characters that are both digits
            for (int k = 0; k < numberChar - 1; k++) {
                String sTmp = arrayList.get(k);
                posCheck[k] = (sTmp + arrayList.get(k + 1));
                // The pair is marked when both units are digits. "A12B" gives false, true, false,
                // and "123" gives true, true.
                dupli[k] = TextUtils.isDigitsOnly(posCheck[k]);
            }

            boolean lastPrintTwoChar = false;
            for (int k = 0; k < dupli.length; k++) {
                if (dupli[k]) {
                    // A text made only of a digit pair is drawn as one string, and the loop stops.
                    if (numberChar == 2) {
                        String sTmp = posCheck[k];
                        textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                        canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                        maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(sTmp, textShapePaint));
                        break;
                    } else {
                        // At the start, a pair not followed by another digit pair is drawn
                        // together; otherwise only its first digit is drawn.
                        if (k == 0) {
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
                                posYDraw += ((textBounds.height() - textBounds.bottom) + SPACE_Y_WORD);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                                maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(sTmp, textShapePaint));
                                lastPrintTwoChar = true;
                            } else {
                                ArrayList<String> arrayTwoChar = new ArrayList<String>();
                                Matcher pairMatcher = Pattern
                                        .compile("\\P{M}\\p{M}*+").matcher(posCheck[k]);
                                while (pairMatcher.find()) {
                                    arrayTwoChar.add(pairMatcher.group());
                                }

                                String sTmp = String.valueOf(arrayTwoChar.get(0));
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + SPACE_Y_WORD);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;

                                sTmp = String.valueOf(arrayTwoChar.get(1));
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + SPACE_Y_WORD);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                                lastPrintTwoChar = false;
                            }

                        } else {
                            // A digit pair in the middle is drawn together only when neither
                            // neighbouring pair is digits. In "A12B", "12" is drawn as one string.
                            if (dupli[k - 1] || !dupli[k] || dupli[k + 1]) {
                                ArrayList<String> arrayTwoChar = new ArrayList<String>();
                                Matcher pairMatcher = Pattern
                                        .compile("\\P{M}\\p{M}*+").matcher(posCheck[k]);
                                while (pairMatcher.find()) {
                                    arrayTwoChar.add(pairMatcher.group());
                                }
                                String sTmp = String.valueOf(arrayTwoChar.get(0));
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + SPACE_Y_WORD);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                                lastPrintTwoChar = false;
                            } else {
                                String sTmp = posCheck[k];
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + SPACE_Y_WORD);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                                maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(sTmp, textShapePaint));
                                lastPrintTwoChar = true;
                            }
                        }
                    }
                } else {
                    if (k == dupli.length - 1) {
                        // At the last pair, both units are drawn when the previous pair was not
                        // drawn together; otherwise only the second. In "A12B", only "B" is drawn
                        // here, and in "123", "2" and "3" are drawn separately.
                        if (!lastPrintTwoChar || !dupli[k - 1]) {
                            ArrayList<String> arrayTwoChar = new ArrayList<String>();
                            Matcher pairMatcher = Pattern
                                    .compile("\\P{M}\\p{M}*+").matcher(posCheck[k]);
                            while (pairMatcher.find()) {
                                arrayTwoChar.add(pairMatcher.group());
                            }
                            String sTmp = String.valueOf(arrayTwoChar.get(0));
                            ArrayList<String> specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
                            if (specialCharArrList.contains(sTmp)) {
                                posYDraw = drawSpecial1Line(canvas, sTmp, posYDraw);
                            } else {
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + SPACE_Y_WORD);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                            }
                            sTmp = String.valueOf(arrayTwoChar.get(1));
                            specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
                            if (specialCharArrList.contains(sTmp)) {
                                posYDraw = drawSpecial1Line(canvas, sTmp, posYDraw);
                            } else {
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + SPACE_Y_WORD);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                            }
                        } else {
                            ArrayList<String> arrayTwoChar = new ArrayList<String>();
                            Matcher pairMatcher = Pattern
                                    .compile("\\P{M}\\p{M}*+").matcher(posCheck[k]);
                            while (pairMatcher.find()) {
                                arrayTwoChar.add(pairMatcher.group());
                            }
                            String sTmp = String.valueOf(arrayTwoChar.get(1));
                            ArrayList<String> specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
                            if (specialCharArrList.contains(sTmp)) {
                                posYDraw = drawSpecial1Line(canvas, sTmp, posYDraw);
                            } else {
                                textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                                posYDraw += ((textBounds.height() - textBounds.bottom) + SPACE_Y_WORD);
                                canvas.drawText(sTmp, posXDraw, posYDraw, textShapePaint);
                                posYDraw += textBounds.bottom;
                                lastPrintTwoChar = false;
                            }


                        }
                    } else {
                        // The second character of a pair drawn together was already placed, so it
                        // is skipped.
                        if (lastPrintTwoChar && dupli[k - 1]) {
                            lastPrintTwoChar = false;
                            continue;
                        }
                        ArrayList<String> arrayTwoChar = new ArrayList<String>();
                        Matcher pairMatcher = Pattern
                                .compile("\\P{M}\\p{M}*+").matcher(posCheck[k]);
                        while (pairMatcher.find()) {
                            arrayTwoChar.add(pairMatcher.group());
                        }
                        String sTmp = String.valueOf(arrayTwoChar.get(0));
                        ArrayList<String> specialCharArrList = new ArrayList<String>(Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR));
                        if (specialCharArrList.contains(sTmp)) {
                            posYDraw = drawSpecial1Line(canvas, sTmp, posYDraw);
                        } else {
                            textShapePaint.getTextBounds(sTmp, 0, sTmp.length(), textBounds);
                            if (k != 0) {
                                posYDraw += (textBounds.height() - textBounds.bottom) + SPACE_Y_WORD;
                            }
                            if (sTmp.equals(" ") || sTmp.equals("\u3000")) {
                                posYDraw += SPACES_32_CHAR;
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
            // The number of leading and trailing spaces from CustomTool sets how much margin the
            // side crops keep.
            int areaCrop0 = CustomTool.checkSpaceLeft(s);
            if (areaCrop0 > 0) {
                bitmap01 = cropLeftBitmap(bitmap01, isWhiteTextColor, areaCrop0);
            } else {
                bitmap01 = cropLeftBitmap(bitmap01, isWhiteTextColor, 0);
            }
            int areaCrop1 = CustomTool.checkSpaceRight(s);
            if (areaCrop1 > 0) {
                bitmap01 = cropRightBitmap(bitmap01, isWhiteTextColor, areaCrop1);
            } else {
                bitmap01 = cropRightBitmap(bitmap01, isWhiteTextColor, 0);
            }
            return bitmap01;
        }

        /**
         * Recomputes the font size that fits the current width for the widest line, and keeps it
         * only when it lies between MIN_TEXT_SIZE_PX and MAX_TEXT_SIZE_PX.
         */
        public void saveFontSizeFromShapeSize() {
            String[] arrLines = textInfo.text.split("\\r?\\n");
            float predictSize;
            if (textInfo.rotate){
                // maxLineOrder must index an existing line of the current text.
                predictSize = CustomTool.getFitTextSizeVertical(textShapePaint, size.getWidth(), arrLines[this.maxLineOrder]);
            }else {
                predictSize = CustomTool.getFitTextSizeHorizontal(textShapePaint, size.getWidth(), arrLines[this.maxLineOrder]);
            }

            if (predictSize >= DefineClass.MIN_TEXT_SIZE_PX && predictSize <= DefineClass.MAX_TEXT_SIZE_PX){
                saveTextSizeTextInfo(predictSize);
                setTextSizeFromTextInfo();
            }
        }

        /**
         * The managers are indexed by line number; only the one at lineNumber changes, and an
         * out-of-range number changes none.
         */
        public void minusRealWidthOfLine(int lineNumber, float amount, SizeManager... managers) {
            for (int i = 0, managersLength = managers.length; i < managersLength; i++) {
                SizeManager sizeManager = managers[i];
                if (lineNumber == i) {
                    sizeManager.setWidth(sizeManager.getWidth() - amount);
                }
            }
        }

        /**
         * Overwrites the running width of the manager at lineNumber.
         */
        public void setRealWidthOfLine(int lineNumber, float amount, SizeManager... managers) {
            for (int i = 0, managersLength = managers.length; i < managersLength; i++) {
                SizeManager sizeManager = managers[i];
                if (lineNumber == i) {
                    sizeManager.setWidth(amount);
                }
            }
        }

        /**
         * Raises the height of the manager at lineNumber but never lowers it.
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
         * Width of the manager at lineNumber, or 0 when the number is out of range.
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


        /**
         * Draws one of three vertical lines, keeping per-line sizes in three managers as the
         * two-line version does. heightFirstChar is the minimum offset of the first character and
         * the end offset for alignment 2.
         */
        public Bitmap drawMultiple3Lines(Canvas canvas, int order, String text, Bitmap cropBitmap ,
                                                     SizeManager sizeLine1,
                                                     SizeManager sizeLine2,
                                                     SizeManager sizeLine3
                , int heightFirstChar) {

            textShapePaint.setTextAlign(Paint.Align.CENTER);

            ArrayList<String> arrCharWithoutVowel = new ArrayList<>();

            Pattern p = Pattern.compile("\\P{M}\\p{M}*+");
            Matcher m = p.matcher(text);

            while (m.find()) {
                String match = m.group();
                arrCharWithoutVowel.add(match);
            }

            int lengthText = arrCharWithoutVowel.size();

            textShapePaint.getTextBounds(text, 0, text.length(), textBoundsForLine);

            setTextSizeFromTextInfo();

            // Run length is the summed character heights plus 15 pixels between units.
            float widthStringSymbolUnicode = CustomTool.getSumHeightOfStringWithSpecialChar(text, textShapePaint) + SPACE_Y_WORD * Math.abs(lengthText-1);
            setRealHeightOfLine(order, getMaxWidthInTextEvenEmpty(text) , sizeLine1, sizeLine2, sizeLine3);

            float xTextPos = getXPos3LinesVER(order, sizeLine1, sizeLine2, sizeLine3);
            // The line's length is added to the running width, and that sum is what alignment 1
            // centres.
            float realWidthAfter = widthStringSymbolUnicode + getRealWidthByLine(order, sizeLine1, sizeLine2, sizeLine3) ;
            setRealWidthOfLine(order, realWidthAfter, sizeLine1, sizeLine2, sizeLine3);

            // An empty line starts 15 pixels in.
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
                    // Centres the accumulated length: a width of 600 and a length of 200 start at
                    // 200, plus the first-glyph offset.
                    yTextPos = size.getWidth()/2 - realWidthAfter/2 + firstCharHeight;
                    break;

                case 2:
                    yTextPos = size.getWidth()- heightFirstChar + firstCharHeight;
                    break;
            }

            this.preHeight = 0;
            int glyphHeight = 0;

            if (textInfo.align != 2){

                // top / center alignment: draw from the first character onwards
                for (int i = 0; i < lengthText; i++) {
                    String charText = String.valueOf(arrCharWithoutVowel.get(i));
                    if (Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(charText)) {
                        yTextPos = this.drawSpecial3Lines(canvas, charText, order, yTextPos, sizeLine1, sizeLine2, sizeLine3);
                    } else {
                        textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
                        glyphHeight = this.preHeight = textBounds.height();

                        if (i != 0) yTextPos = yTextPos + (float) (Math.max(glyphHeight, textBounds.height()) - textBounds.bottom + SPACE_Y_WORD);

                        if (charText.trim().isEmpty()) {
                            yTextPos += SPACES_32_CHAR;
                        }

                        canvas.drawText(charText, xTextPos, yTextPos, textShapePaint);
                        yTextPos += SPACE_Y_WORD; // span
                    }
                }

            }else {

                // bottom alignment: draw from the last character backwards

                // set when the previously drawn character was a special one
                boolean check = false;
                for (int i = lengthText -1; i >=0  ; i--) {

                    String charText = String.valueOf(arrCharWithoutVowel.get(i));

                    if (Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(charText)) {

                        textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
                        // Special characters get 30 pixels of extra room before them, or 55 when
                        // they are the last character.
                        int spacing = textBounds.height() - textBounds.bottom;

                        if (i != lengthText -1){
                            spacing += 30;
                        }else {
                            spacing += 15;
                            spacing += 40;
                        }
                        float xPos = yTextPos - spacing;

                        if (charText.trim().isEmpty()) {
                            xPos = xPos - SPACES_32_CHAR;
                        }
                        yTextPos = drawSpecial3Lines2(canvas, charText, order, xPos-SPACE_Y_WORD, (i == lengthText -1), sizeLine1, sizeLine2, sizeLine3);
                        this.preHeight = textBounds.width();
                        yTextPos -= SPACE_Y_WORD; // span
                        check = true;
                    } else {

                        textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
                        // output position shift
                        float spacing = 0;
                        // The spacing after a special character depends on whether it was the last
                        // character.
                        if (i == lengthText -2 && check){
                            spacing = textBounds.height() - textBounds.bottom;
                            check = false;
                        }else {
                            if (i != lengthText -1 && check){
                                spacing = this.preHeight + textBounds.height() - textBounds.bottom + SPACE_Y_WORD;
                                check = false;
                            }else {
                                spacing = Math.max(this.preHeight, textBounds.height()) - textBounds.bottom;
                            }
                        }

                        yTextPos = yTextPos - spacing;
                        if (charText.trim().isEmpty()) {
                            yTextPos -= SPACES_32_CHAR;
                        }
                        canvas.drawText(charText, xTextPos, yTextPos, textShapePaint);

                        this.preHeight = textBounds.height();
                        yTextPos -= SPACE_Y_WORD; // span
                    }
                }
            }



            // The longest accumulated line length; 0 returns null.
            int cropArea = getCropAreaVER(sizeLine1, sizeLine2, sizeLine3);

            if (cropArea > 0) {
                Bitmap bitmap;

                if (lengthText > 0) {
                    bitmap = cropTopBitmap(cropBitmap, isWhiteTextColor);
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
         * Turns the canvas back by 90 degrees so special characters are drawn lying along the run,
         * then restores the rotation and alignment. It returns the advanced position.
         */
        public float drawSpecial1Line(Canvas canvas, String charText, float yTextPos) {

            canvas.rotate(90);
            textShapePaint.setTextAlign(Paint.Align.LEFT);

            switch (charText) {
                // The listed long marks and arrows are centred by their bounds and advance by
                // their width plus 15; other special characters advance by their bounds height.
                case "‥": case "…": case "−": case "＝": case "～": case "〜": case "ー": case "・": case "←": case "→":
                    textShapePaint.getTextBounds(charText, 0, charText.length(), textBounds);
                    canvas.drawText(charText, yTextPos, -(size.getHeight() / 2 - textBounds.height()/2f + textBounds.bottom), textShapePaint);
                    yTextPos += textShapePaint.measureText(charText) + SPACE_Y_WORD;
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

        /**
         * The offset across the run depends on the line: order 1 is placed at -0.25 of the height,
         * and others at -(height + 50) / 2 + 0.05 × height, which is -115 for a height of 200.
         */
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
            // Advances by the character's width; the managers are not used.
            xPos += textShapePaint.measureText(charText);
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            canvas.rotate(-90);
            return xPos;
        }

        /**
         * Backward-layout version: it draws preHeight before the given position, with the same
         * line offsets as drawSpecial2Lines.
         */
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

            canvas.drawText(charText, xTextPos - this.preHeight, yTextPos, textShapePaint);
            Log.d("TAG", "drawMultiple2Lines: lastStr " + charText + "xTextPos" + xTextPos + " yTextPos " + yTextPos);
            xTextPos += textShapePaint.measureText(charText);
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            canvas.rotate(-90);
            return xTextPos;
        }

        /**
         * Line offsets across the run: order 0 is at -0.57, order 1 at -0.47 and order 2 at -0.37
         * of the height.
         */
        public float drawSpecial3Lines(Canvas canvas, String charText, int order, float xTextPos, SizeManager... managers) {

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


            canvas.drawText(charText, xTextPos, yTextPos, textShapePaint);
            xTextPos += textShapePaint.measureText(charText);
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            canvas.rotate(-90);
            return xTextPos;
        }

        /**
         * As drawSpecial3Lines, but drawn back by preHeight, or by half of it for the last
         * character.
         */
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

            canvas.drawText(charText, xTextPos - (isLastWord ? preHeight/2f : preHeight), yTextPos, textShapePaint);

            xTextPos += textShapePaint.measureText(charText);
            textShapePaint.setTextAlign(Paint.Align.CENTER);
            canvas.rotate(-90);
            return xTextPos;
        }



        /**
         * Moves the shape and places the handles again.
         */
        public void setOffset(float x, float y) {
            cornerPoint0.x += x;
            cornerPoint0.y += y;

            initBall();
        }

        public float getTextSizeTextInfo() {
            return textInfo.fontSizePxNew;
        }


        /**
         * Stores the size without applying it; setTextSizeFromTextInfo puts it on the paint.
         */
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
         * Start that centres the longest line length within the shape width.
         */
        public int getXCenterCropVER(SizeManager... managers) {
            float tempWidth = 0;

            for (SizeManager sizeManager : managers) {
                tempWidth = Math.max(tempWidth, sizeManager.getWidth());
            }

            return (int) (size.getWidth()/2 - tempWidth/2);
        }

        /**
         * Start that ends the longest line length at the shape's right edge.
         */
        public int getXRightCropVER(SizeManager... managers) {
            float tempWidth = 0;
            for (SizeManager sizeManager : managers) {
                tempWidth = Math.max(tempWidth, sizeManager.getWidth());
            }
            return (int) (size.getWidth() - tempWidth);
        }

        /**
         * Largest width among the managers, truncated; 0 when all are empty.
         */
        public int getCropAreaVER(SizeManager... managers) {
            float largestWidth = 0;
            for (SizeManager sizeManager : managers) {
                largestWidth = Math.max(largestWidth, sizeManager.getWidth());
            }
            return (int) (largestWidth );
        }

        /**
         * Text without measurable ink counts as 50 pixels wide.
         */
        public int getMaxWidthInTextEvenEmpty(String text) {
            int width = CustomTool.findMaxWidthOfInTextBound(text, textShapePaint);
            return width <= 0 ? 50 : width ;
        }

        public float getXPos2LinesVER(int order, SizeManager sizeLine1, SizeManager sizeLine2) {
            if (order == 1) {
                return size.getHeight() * 0.5f - size.getHeight() * 0.2f;
            }
            return (size.getHeight() + 50) * 0.5f;
        }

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
            float spacing = SPACE_LINE_VERTICAL;
            float a = size.getHeight() * 5 / 6;
            float b = sizeLine3.getHeight() / 2 + spacing ;
            float c = spacing + sizeLine2.getHeight() + spacing + sizeLine1.getHeight();
            float d = a - b - c ;
            return ((int) d);
        }

        public int getYCrop2LinesVER(SizeManager sizeLine1, SizeManager sizeLine2) {
            float spacing = SPACE_LINE_VERTICAL;
            float a = size.getHeight() * 3 / 4;
            float b = sizeLine2.getHeight() / 2 + spacing ;
            float c = a - b - sizeLine1.getHeight();

            return ((int) c) - 2;
        }

        /**
         * Places the four handles on the corners from cornerPoint0 and size, with sizes truncated
         * to int.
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
         * A null typeface leaves the paint as it is; otherwise the stored style is applied on top.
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
         * Line counts outside 1 to 3 use the one-line default.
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
            // An out-of-range index is written back as 0, so textInfo itself changes.
            if (textInfo.fontName < 0 || textInfo.fontName >= DefineClass.FONT_DATA_ARR.size()) {
                textInfo.fontName = 0;
            }

            Typeface result;
            int language = CustomTool.getLang();

            // For these language values the font list applies to every index. Other languages use
            // the plain sans-serif face with the stored style for index 0.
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

        /**
         * Toggles the paint's underline and copies the result into textInfo.
         */
        public void setUnderline() {
            textShapePaint.setUnderlineText(!textShapePaint.isUnderlineText());
            textInfo.underline = textShapePaint.isUnderlineText();
        }

        /**
         * Adds or subtracts Typeface.BOLD (1) or ITALIC (2) depending on whether the current
         * typeface already has it. An italic style of 2 that is not bold becomes 3.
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
            // The style is read back from the created typeface, so it matches what the font
            // actually provides.
            textInfo.textStyle = textShapePaint.getTypeface().getStyle();
        }

        /**
         * Stores the given object itself, so later changes to it change the shape.
         */
        public void setSize(SizeManager size) {
            this.size = size;
        }

        public SizeManager getSize() {
            return size;
        }
    }
}
