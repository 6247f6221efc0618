package jp.co.lorletia.TEPRALite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.internal.q_2;
import io.realm.r_2;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.misc.ZipManager;
import jp.co.lorletia.TEPRALite.model.CateData;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALite.shares.export_import.ExportTemplateShare;
import jp.co.lorletia.TEPRALite.shares.items.ImgShape;
import jp.co.lorletia.TEPRALite.shares.items.TextShape;
import jp.co.lorletia.TEPRALite.template.TemplateInfo;

/**
 * Managing view
 */
public class DrawTextViewBorder extends View {
	// << cons
	public static final String LEFT_FRAME = "LEFT_FRAME";
	public static final String CENTER_FRAME = "CENTER_FRAME";
	public static final String RIGHT_FRAME = "RIGHT_FRAME";
	/*-------------end cons------------*/

	static String copyMenu;

	TextPaint biuContextPaint;
	public DrawTextViewBorder(Context context) {
		super(context);
		initialize();
	}

	public static boolean isShowDottedLine;

	public static DrawTextViewBorder shared;
	public float shapeDiameter;

	public Paint testPaint;
	Bitmap closeBitmap;
	public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<>();

	public float minShapeHeight;
	public float minShapeWidth;
	public int limitPortrait;

	public int limitPictureCamera;

	public int limitTimestamp;
	public int limitEmoji;
	public int limitText;
	public int limitBorder;

	final private int NO_SHAPEID = -1;
	/**
	 * Starts with no shape selected. NO_SHAPEID is -1, which is never a list index.
	 */
	public int currentShapeID = NO_SHAPEID;
	public TemplateInfo templateInfo = new TemplateInfo();
	public static boolean isElementLine;
	HistoryFile historyFile;
	SavedFile savedFile;

	public Point offset = new Point(0, 0);

	public static final int SPACES_32_CHAR = 20;
	public static final int SPACE_Y_WORD = 15;
	public CustomViewListener customViewListener;
	public static final int SPACE_LINE_VERTICAL = 12;
	static final int paddingLeftRightSum = (int) CustomTool.convertDpToPx(50);
	/**
	 * Half of the 50dp total, so the content is centred horizontally. At density 2 the total is
	 * 100px, which gives 50px here.
	 */
	static final int paddingLeft = paddingLeftRightSum / 2;
	static final int marginBottom = 30;
	Rect cccccc = new Rect();

	SizeManager sizeCopy;
	SizeManager sizeB;
	SizeManager sizeI;
	SizeManager sizeU;
	SizeManager sizeSUMCtxMenu;
	Paint whitePaint;
	Paint centerPaint;
	Paint centerElementPaint;
	public Bitmap leftFrameImg = null;
	public Bitmap centerFrameImg = null;
	public Bitmap rightFrameImg = null;
	public String leftURL = "";
	public String centerURL = "";
	public String rightURL = "";
	public int frameType = 0;

	static String bMenu = "B";
	static String uMenu = "U";
	static String iMenu = "I";
	int disabledItem = -1;

	/**
	 * Writes each history file to path + "lorletia/dataN" (thumbnail.jpg, data.json and imageK.png
	 * files), then zips the "lorletia" folder to path + "lorletia.tepra". Paths are joined by plain
	 * concatenation, so path must end with a separator.
	 */
	public void exportHistory(final Point startPoint,
	                          final ArrayList<HistoryFile> historyFileArr, String path) {
		File file = new File(path);
		if (file.exists()) {
			android.support.v4.media.a_2.E(file);
		}
		file.mkdir();
		File file2 = new File(path + "lorletia");
		file2.mkdir();

		for (int i = 0; i < historyFileArr.size(); i++) {

			// N is the list index, so folder names follow the order of historyFileArr, starting at
			// data0.
			File dataNFile = new File(path + "lorletia/" + "data" + i);
			dataNFile.mkdir();

			HistoryFile historyFile = historyFileArr.get(i);
			TemplateInfo templateInfo = new Gson().fromJson(
					historyFile.realmGet$jsonData(), TemplateInfo.class);
			ArrayList<ResizeableShapeClass> templateShapeArray = templateInfo.template;

			Realm mRealm2 = Realm.getDefaultInstance();
			RealmQuery<HistoryImageObject> query = mRealm2.where(HistoryImageObject.class);
			query.b("historyFileID",
					historyFile.realmGet$historyFileID());
			RealmResults<HistoryImageObject> results = query.c();


			ExportTemplateShare share = new ExportTemplateShare();
			share.items = new ArrayList<>();
			share.tapewidth = templateInfo.tapewidth;
			share.os = "android";
			share.ver = "2";

			// fixedMode 0 stands for tapeMode 0. Any other mode stores the full tape area width
			// converted to mm, truncated to an int.
			if (templateInfo.tapeMode == 0) {
				share.fixedMode = 0;
			} else {
				share.fixedMode = (int) CustomTool.convertPxToDpToMm(templateInfo.fullTapeAreaWidth);
			}

			// thumbnail
			Bitmap bm = BitmapFactory.decodeByteArray(historyFile.realmGet$thumbnailData(), 0, historyFile.realmGet$thumbnailData().length);
			try {
				android.support.v4.media.a_2.B0(bm, path + "lorletia/" + dataNFile.getName() + "/thumbnail.jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Frames are exported only when leftURL is non-empty. Center and right are then copied
			// as they are, even if empty or null.
			if (templateInfo.leftURL != null) {
				if (templateInfo.leftURL.length() > 0) {
					share.frameLeft = templateInfo.leftURL;
					share.frameCenter = templateInfo.centerURL;
					share.frameRight = templateInfo.rightURL;
				}
			}

			// k numbers only the images written to disk, so emoji and illustrations use no number.
			// It restarts at 0 for each data folder.
			int k = 0;
			for (ResizeableShapeClass rsc : templateShapeArray) {
				if (rsc.currentTextOrImage == TextOrImgEnum.TEXT) {
					TextShape ts = new TextShape();
					// Positions are relative to startPoint and measured in units of
					// WHITE_HEIGHT_PX. For example, if WHITE_HEIGHT_PX were 100, x = 350 with
					// startPoint.x = 50 gives 3.0. The double cast keeps the fraction.
					ts.x = (rsc.cornerPoint0.x - startPoint.x) / (double) DefineClass.WHITE_HEIGHT_PX;
					ts.y = (rsc.cornerPoint0.y - startPoint.y) / (double) DefineClass.WHITE_HEIGHT_PX;
					ts.w = (double) rsc.size.getWidth() / DefineClass.WHITE_HEIGHT_PX;
					ts.h = (double) rsc.size.getHeight() / DefineClass.WHITE_HEIGHT_PX;
					ts.text = rsc.textInfo.text;
					// The share format stores booleans as 1 or 0.
					ts.rotation = rsc.textInfo.rotate ? 1 : 0;
					// fontName is used as a key into FONT_DATA_ARR and must have an entry there.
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

					is.x = (rsc.cornerPoint0.x - startPoint.x) / DefineClass.WHITE_HEIGHT_PX;
					is.y = (rsc.cornerPoint0.y - startPoint.y) / DefineClass.WHITE_HEIGHT_PX;
					is.w = rsc.size.getWidth() / DefineClass.WHITE_HEIGHT_PX;
					is.h = rsc.size.getHeight() / DefineClass.WHITE_HEIGHT_PX;

					switch (rsc.currentTypeInApp) {
						case EMOJI:
						case ILLUSTRATION:
							// Emoji and illustrations are exported by link, not by image data.
							is.path = rsc.insertImgLink;
							is.kind = 0;
							is.emojiGroup = CateData.getIndexEmojiCate(is.path);
							break;
						case TIMESTAMP:
						case PICTURE_CAMERA:
						case PORTRAIT:
							try {
								Bitmap b = null;

								q_2 it = new r_2(results);
								while (it.hasNext()) {
									HistoryImageObject object = (HistoryImageObject) it
											.next();
									// The first image with a matching ID and non-empty data wins.
									// This break leaves the while loop, not the switch.
									if (object.realmGet$imageID() != null && object.realmGet$imageID()
											.equals(rsc.imgIdDB)) {
										if (object.realmGet$data() != null && object.realmGet$data().length > 0) {
											b = BitmapFactory
													.decodeByteArray(
															object.realmGet$data(),
															0, object.realmGet$data().length);
											break;
										}
									}
								}

								String s = "image" + k + ".png";

								android.support.v4.media.a_2.C0(b, path + "lorletia/" + dataNFile.getName() + "/" + s);
								is.path = s;
								is.kind = getTypeToShare(rsc);
								// k advances only after the image is written. If writing throws,
								// the next image reuses the same file name.
								k++;
							} catch (IOException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
					}

					// The item is added even when writing its image failed, in which case its path
					// and kind keep their defaults.
					share.items.add(is);
				}
			}

			Gson gson = new Gson();
			String data = gson.toJson(share);
			File file5 = new File(path + "lorletia/" + dataNFile.getName(), "data.json");
			FileOutputStream fos = null;
			try {
				// A write failure only prints the trace, and the loop goes on with the next file.
				fos = new FileOutputStream(file5);
				fos.write(data.getBytes());
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}

		try {
			// Zip errors are printed, not thrown, so the caller gets no failure signal.
			ZipManager.zipFolder(path + "lorletia", path + "lorletia.tepra");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same export format as exportHistory, built from saved files and their image table.
	 */
	public void exportiOS(final Point startPoint,
	                      final ArrayList<SavedFile> SAVED_FILE_ARR, String path) {
		File file = new File(path);
		if (file.exists()) {
			android.support.v4.media.a_2.E(file);
		}
		file.mkdir();

		File file2 = new File(path + "lorletia");
		file2.mkdir();

		for (int i = 0; i < SAVED_FILE_ARR.size(); i++) {

			File dataNFile = new File(path + "lorletia/" + "data" + i);
			dataNFile.mkdir();

			SavedFile SAVED_FILEItem = SAVED_FILE_ARR.get(i);
			TemplateInfo templateInfo = new Gson().fromJson(
					SAVED_FILEItem.realmGet$jsonData(), TemplateInfo.class);
			ArrayList<ResizeableShapeClass> templateShapeArray = templateInfo.template;

			Realm mRealm2 = Realm.getDefaultInstance();
			RealmQuery<SavedImageObject> query = mRealm2.where(SavedImageObject.class);
			query.b("savedImageID",
					SAVED_FILEItem.realmGet$savedFileID());
			RealmResults<SavedImageObject> results = query.c();

			ExportTemplateShare share = new ExportTemplateShare();
			share.items = new ArrayList<>();
			share.tapewidth = templateInfo.tapewidth;
			share.os = "android";
			share.ver = "2";
			if (templateInfo.tapeMode == 0) {
				share.fixedMode = 0;
			} else {
				share.fixedMode = (int) CustomTool.convertPxToDpToMm(templateInfo.fullTapeAreaWidth);
			}

			// thumbnail
			Bitmap bm = BitmapFactory.decodeByteArray(SAVED_FILEItem.realmGet$thumbnailData(), 0, SAVED_FILEItem.realmGet$thumbnailData().length);
			try {
				android.support.v4.media.a_2.B0(bm, path + "lorletia/" + dataNFile.getName() + "/thumbnail.jpg");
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

			// Same per-folder image numbering as in exportHistory.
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

					is.x = (rsc.cornerPoint0.x - startPoint.x) / DefineClass.WHITE_HEIGHT_PX;
					is.y = (rsc.cornerPoint0.y - startPoint.y) / DefineClass.WHITE_HEIGHT_PX;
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

								q_2 it = new r_2(results);
								while (it.hasNext()) {
									SavedImageObject object = (SavedImageObject) it
											.next();
									if (object.realmGet$imageID() != null && object.realmGet$imageID()
											.equals(rsc.imgIdDB)) {
										if (object.realmGet$data() != null && object.realmGet$data().length > 0) {
											b = BitmapFactory
													.decodeByteArray(
															object.realmGet$data(),
															0, object.realmGet$data().length);
											// This break leaves the while loop, not the switch.
											break;
										}
									}
								}

								String s = "image" + k + ".png";

								android.support.v4.media.a_2.C0(b, path + "lorletia/" + dataNFile.getName() + "/" + s);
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

					share.items.add(is);
				}
			}

			Gson gson = new Gson();
			String data = gson.toJson(share);
			File file5 = new File(path + "lorletia/" + dataNFile.getName(), "data.json");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file5);
				fos.write(data.getBytes());
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
		try {
			ZipManager.zipFolder(path + "lorletia", path + "lorletia.tepra");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Entry point for the transaction that adds one image of a printed history file.
	public static void importPrintedHistoryItem(HistoryFile historyFileCurrent,
			String imgIDCoppyTAB2, ResizeableShapeClass rsc, Realm realm) {
		addPrintedHistoryImage(historyFileCurrent, imgIDCoppyTAB2, rsc, realm);
	}

	public static void importPrintedTAB2(ArrayList data, Realm realm) {
		insertPrintedTAB(data, realm);
	}

	// Entry point for the transaction that adds one image of a saved file.
	public static void importSavedFile(SavedFile savedFileCurrent,
	                                          String imgIDCoppyTAB2, ResizeableShapeClass rsc, Realm realm) {
		addSavedFileImage(savedFileCurrent, imgIDCoppyTAB2, rsc, realm);
	}

	public static void importSavedTAB2(ArrayList data, Realm realm) {
		insertSavedTAB(data, realm);
	}

	// Inserts the image objects; must be called inside a transaction.
	private static void insertPrintedTAB(ArrayList data, Realm realm) {
		// The transaction check comes before the null check. Outside a transaction, even a null
		// list raises IllegalStateException.
		realm.b();
		if (!realm.e.isInTransaction()) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
		}
		if (data == null) {
			throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
		}

		// An empty list is a no-op.
		if (!data.isEmpty()) {
			realm.c.j.k(realm, data);
		}
	}

	// Inserts the image objects; must be called inside a transaction.
	private static void insertSavedTAB(ArrayList data, Realm realm) {
		// Same checks and order as insertPrintedTAB.
		realm.b();
		if (!realm.e.isInTransaction()) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
		}
		if (data == null) {
			throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
		}

		if (!data.isEmpty()) {
			realm.c.j.k(realm, data);
		}
	}

	public static void saveToHistoryFileDB2(DrawTextViewBorder drawTextViewBorder, Realm realm) {
		drawTextViewBorder.saveHistoryFileItem(realm);
	}
	public static void saveToSavedFileDB2(DrawTextViewBorder drawTextViewBorder, Realm realm) {
		drawTextViewBorder.saveSavedFileItem(realm);
	}

	/**
	 * Returns one more than the largest numeric history ID, or "0" when the table is empty. For
	 * example, IDs "3" and "7" give "8". Every stored ID must parse as an int, or
	 * NumberFormatException propagates.
	 */
	private String incrementHistoryID() {
		// This instance is opened here and always closed in the finally block.
		Realm realm = Realm.getDefaultInstance();
		try {
			int maxID = -1;
			RealmResults<HistoryFile> historyFileArr = realm
					.where(HistoryFile.class).c();
			q_2 it = new r_2(historyFileArr);
			while (it.hasNext()) {
				HistoryFile f = (HistoryFile) it.next();

				String last = f.realmGet$historyFileID();
				int i = Integer.parseInt(last);
				maxID = Math.max(maxID, i);
			}
			return Integer.toString(maxID + 1);
		} finally {
			if (realm != null) {
				realm.close();
			}
		}
	}

	/**
	 * Loads the three frame bitmaps from the image rows by their reserved IDs. templateInfo must
	 * already be set, since frameType is read from it.
	 */
	private void initialFrameFromHistoryTable(RealmResults<HistoryImageObject> results) {
		frameType = templateInfo.frame;

		// Cleared first, so a frame with no row stays null instead of keeping the previous file's
		// bitmap.
		leftFrameImg = null;
		centerFrameImg = null;
		rightFrameImg = null;

		q_2 it = new r_2(results);
		while (it.hasNext()) {
			HistoryImageObject object = (HistoryImageObject) it.next();
			// A String switch throws NullPointerException on a null ID, so every row must have an
			// imageID. IDs other than the frame IDs are ignored. If a frame ID repeats, the later
			// row wins.
			switch (object.realmGet$imageID()){
				case LEFT_FRAME:
					leftFrameImg = BitmapFactory
							.decodeByteArray(
									object.realmGet$data(),
									0, object.realmGet$data().length);
					break;
				case CENTER_FRAME:
					centerFrameImg = BitmapFactory
							.decodeByteArray(
									object.realmGet$data(),
									0, object.realmGet$data().length);
					break;
				case RIGHT_FRAME:
					rightFrameImg = BitmapFactory
							.decodeByteArray(
									object.realmGet$data(),
									0, object.realmGet$data().length);
					break;
			}
		}

	}private void initialFrameFromSavedTable(RealmResults<SavedImageObject> results) {
		// Same as initialFrameFromHistoryTable, for saved-file image rows.
		frameType = templateInfo.frame;

		leftFrameImg = null;
		centerFrameImg = null;
		rightFrameImg = null;

		q_2 it = new r_2(results);
		while (it.hasNext()) {
			SavedImageObject object = (SavedImageObject) it.next();
			switch (object.realmGet$imageID()){
				case LEFT_FRAME:
					leftFrameImg = BitmapFactory
							.decodeByteArray(
									object.realmGet$data(),
									0, object.realmGet$data().length);
					break;
				case CENTER_FRAME:
					centerFrameImg = BitmapFactory
							.decodeByteArray(
									object.realmGet$data(),
									0, object.realmGet$data().length);
					break;
				case RIGHT_FRAME:
					rightFrameImg = BitmapFactory
							.decodeByteArray(
									object.realmGet$data(),
									0, object.realmGet$data().length);
					break;
			}
		}

	}

}
