/*
 * Collects static helpers for an Android app: unit conversions between sp, dp, px and millimetres,
 * text measuring that sums glyph bounds for vertically stacked text, bitmap capture, scaling,
 * flipping and OpenCV thresholding, hex-to-byte command building, asset and file reading, and
 * saving of logs, images and file copies to storage. Helpers without a Context parameter take one
 * from getDefaultContext. Shared state is the static log-timestamp formatter and the DefineClass
 * globals for the log buffer, fonts and the DEV flag. The vertical-text helpers chain:
 * getFitTextSizeVertical calls getSumHeightCharsWithCoupleVertical, which builds on
 * getSumHeightOfStringWithSpecialChar and getTextBoundHeightWithBottom.
 */
package jp.co.lorletia.TEPRALite.misc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.app.RealmApplication;
import jp.co.lorletia.TEPRALite.model.FontData;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.SingleToast;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * The suppression covers the SimpleDateFormat instances built without a Locale; their output
 * follows the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class CustomTool {
	/**
	 * Each path starts with a slash because saveImageToExternalDirectory appends its folder
	 * argument directly to the external storage root path string.
	 */
	public static final String IMAGE_DIRECTORY_POTRAIT = "/DCIM/examplecorpportrait";
	public static final String IMAGE_DIRECTORY_SAVED_PHOTO = "/DCIM/EXAMPLECORP_SAVED_PHOTO";
	public static final String IMAGE_DIRECTORY_TAPE = "/DCIM/examplecorptape";
	private static final String TAG = "fix";
	/**
	 * Timestamp pattern with milliseconds, used as the prefix of every entry that
	 * addToStringBuilderLog appends.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Renders the whole view into a new ARGB_8888 bitmap at its current size, so the view must
	 * already be laid out; a zero width or height makes Bitmap.createBitmap throw
	 * IllegalArgumentException.
	 */
	public static Bitmap getBitmapFromView(View view) {
		//Define a bitmap with the same size as the view
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		//Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		//Get the view's background
		Drawable bgDrawable = view.getBackground();
		// Without a background drawable the new bitmap would stay transparent behind the view's
		// content, so it is filled with white first.
		if (bgDrawable != null)
			//has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		else
			//does not have background drawable, then draw white background on the canvas
			canvas.drawColor(Color.WHITE);
		// draw the view on the canvas
		view.draw(canvas);
		//return the bitmap
		return returnedBitmap;
	}

	/**
	 * Replaces the NumberPicker's private selection-divider drawable with
	 * R.drawable.number_divider by reflection. The loop first confirms that a field with that name
	 * exists on this platform's NumberPicker, so when the field is absent the method changes
	 * nothing.
	 */
	public static void setDividerColor(NumberPicker picker) {
		java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (java.lang.reflect.Field pf : pickerFields)
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					// The field is looked up again by name and made accessible before writing; the
					// drawable is loaded through the application context, not the picker's own
					// context.
					Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
					field.setAccessible(true);
					Context defaultContext = getDefaultContext();
					field.set(picker, ContextCompat.getDrawable(defaultContext, R.drawable.number_divider));
				} catch (IllegalArgumentException |
						Resources.NotFoundException |
						IllegalAccessException |
						NoSuchFieldException e) {
					// Reflection and resource failures are only printed, and the picker keeps its
					// default divider.
					e.printStackTrace();
				}
				// Only one field can match, so the scan stops here.
				break;
			}

	}

	/**
	 * Smooth-scrolls a vertical RecyclerView until position snaps to the top, scaling the scroll
	 * speed so the trip takes about duration milliseconds. It needs a LinearLayoutManager and at
	 * least one attached child, since child 0 is read without a check; that child's height plus 33
	 * px is taken as the height of every row.
	 */
	public static void smoothScroll(final RecyclerView mRecycler, final int position, final int duration) {
		View firstChild = mRecycler.getChildAt(0);
		int height = firstChild.getHeight();
		height += 33;
		LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecycler.getLayoutManager();
		int currentFirstVisible = mLayoutManager.findFirstCompletelyVisibleItemPosition();
		// Example: first fully visible item 2, target 7, child height 100 gives |2 - 7| * 133 =
		// 665 px. findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible,
		// and that value enters this product as is.
		int distance = Math.abs((currentFirstVisible - position) * height);
		// no distance between positions: fall back to the offset of the first child
		final int totalPix = distance == 0 ? (int) Math.abs(firstChild.getY()) : distance;

		LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mRecycler.getContext()) {
			@Override
			public int getVerticalSnapPreference() {
				// SNAP_TO_START lines the target item up with the top edge of the list.
				return LinearSmoothScroller.SNAP_TO_START;
			}

			@Override
			public int calculateTimeForScrolling(int dx) {
				// Time is linear in the pixel span dx, so scrolling all totalPix pixels takes
				// duration ms, then doubled for spans under 10000 px. Example: duration 300,
				// totalPix 665, dx 665 gives t = 300, returned as 600.
				int t = (int) ((float) (duration * dx) / totalPix);
				return dx < 10000 ? t * 2 : t;
			}
		};
		smoothScroller.setTargetPosition(position);
		// The layout manager drives the scroller; the target position has to be inside the
		// adapter's item range.
		mRecycler.getLayoutManager().startSmoothScroll(smoothScroller);
	}

	/**
	 * Builds the inclusive sequence from startNumber to endNumer, e.g. (3, 6) gives [3, 4, 5, 6].
	 * An end of start - 1 gives an empty array; an end further below start gives a negative size
	 * and NegativeArraySizeException.
	 */
	public static int[] genRange(int startNumber, int endNumer) {
		int arraySize = (endNumer - startNumber) + 1;
		int[] returnArr = new int[arraySize];
		int index = 0;
		while (index < arraySize) {
			returnArr[index++] = startNumber++;
		}
		return returnArr;
	}

	/**
	 * scaledDensity includes the user's font-scale setting, so the same sp value yields more
	 * pixels when system text is enlarged. Example: scaledDensity 3.0 and 12 sp gives 36 px.
	 */
	public static float convertSpToPx(float spVal) {
		return spVal * getDefaultContext().getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Integer overload with the same float calculation, so int arguments need no cast.
	 */
	public static float convertSpToPx(int spVal) {
		return spVal * getDefaultContext().getResources().getDisplayMetrics().scaledDensity;
	}

	public static float findMaxOf3Nums(float num1, float num2, float num3) {
		return Math.max(Math.max(num1, num2), num3);
	}

	public static int findMaxOf3Nums(int num1, int num2, int num3) {
		return Math.max(Math.max(num1, num2), num3);
	}

	/**
	 * Parses both bounds as decimal integers, throwing NumberFormatException on non-numeric text,
	 * and returns every value in between, inclusive, as a string: ("8", "10") gives {"8", "9",
	 * "10"}. An end below start gives an empty array.
	 */
	public static String[] genRange(String startNumber, String endNumer) {
		int start = Integer.parseInt(startNumber);
		int end = Integer.parseInt(endNumer);

		ArrayList<String> list = new ArrayList<>();
		for (int i = start; i <= end; i++) {
			list.add(String.valueOf(i));
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Captures only the rect region of the view. The bitmap has the rect's size, and the canvas is
	 * shifted by (-left, -top) so the view's pixel at (left, top) lands at (0, 0). Example: rect
	 * (50,20)-(150,70) gives a 100x50 bitmap of that part.
	 */
	public static Bitmap getBitmapFromView(View view, Rect rect) {
		Bitmap returnedBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		// The background was drawn before this shift, so it lines up with the bitmap's origin
		// rather than with the view's.
		canvas.translate(-rect.left, -rect.top);
		view.draw(canvas);
		return returnedBitmap;
	}

	/**
	 * Turns hex text into bytes, two digits per byte. "0x" prefixes, spaces, commas and semicolons
	 * are stripped first, so "0x1B, 0x40" and "1B40" both give {0x1B, 0x40}. An empty string gives
	 * an empty array.
	 */
	public static byte[] ConvertStringToCommand(String command) {
		String tmpStr;
		// The leading prefix is matched case-insensitively, so "0X" is also removed. The
		// replaceAll calls that follow remove only the lower-case "0x" form.
		if (command.length() >= 2 && command.substring(0, 2).compareToIgnoreCase("0x") == 0) {
			tmpStr = command.substring(2);
		} else {
			tmpStr = command;
		}
		tmpStr = tmpStr.replaceAll("0x", "");
		tmpStr = tmpStr.replaceAll(" ", "");
		tmpStr = tmpStr.replaceAll(",", "");
		tmpStr = tmpStr.replaceAll(";", "");
		// An odd digit count gets a leading zero so the value is read right-aligned: "ABC" becomes
		// "0ABC", giving {0x0A, 0xBC}.
		if (tmpStr.length() % 2 != 0)
			tmpStr = "0" + tmpStr;
		byte[] cmdBytes = new byte[tmpStr.length() / 2];
		for (int i = 0; i < cmdBytes.length; i++) {
			String byteStr = tmpStr.substring(i * 2, i * 2 + 2);
			// The cast keeps the low 8 bits, so "FF" (255) becomes byte -1. A pair that isn't hex
			// throws NumberFormatException.
			cmdBytes[i] = (byte) Integer.parseInt(byteStr, 16);
		}
		return cmdBytes;
	}

	/**
	 * Builds a full-screen dialog with no title holding the progress spinner layout, over a
	 * transparent background, but doesn't show it; the caller calls show() and dismiss().
	 */
	public static Dialog LoadingSpinner(Context context) {
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black);
		LayoutInflater inflater = LayoutInflater.from(context);
		View pv = inflater.inflate(R.layout.aux_progress_spinner, null);
		//no title for the dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_bg); // set transparent layer
		// Content is set after the title feature is requested, because window features can't be
		// requested once content has been added.
		dialog.setContentView(pv);
		return dialog;
	}

	/**
	 * In DEV builds only, appends one entry to the shared DefineClass.LOGS buffer: a space, the
	 * formatted time, a space, the message and a newline. saveStringBuilderLog writes the buffer
	 * out later.
	 */
	public static void addToStringBuilderLog(String message) {
		if (DefineClass.DEV) {
			Date now = Calendar.getInstance().getTime();
			message = " " + dateFormat.format(now) + " " + message + "\n";
			DefineClass.LOGS.append(message);
		}
	}

	/**
	 * Shows a dialog with no title and the given layout, and returns it already visible. Because
	 * it is not cancelable, the back key and outside taps don't close it, so the caller has to
	 * dismiss it through the returned reference.
	 */
	public static Dialog alertWithLayout(Context context, int layoutResId) {
		final Dialog customAlertDialog = new Dialog(context);
		customAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customAlertDialog.setCancelable(false);
		customAlertDialog.setContentView(layoutResId);
		customAlertDialog.show();
		return customAlertDialog;
	}

	/* Return euclid distance between 2 points*/
	public static double calculateDistance2Points(double x1, double y1, double x2, double y2) {
		double distance;
		double y = y2 - y1;
		double x = x2 - x1;
		// Example: (0, 0) to (3, 4) gives sqrt(9 + 16) = 5.
		distance = Math.sqrt(x * x + y * y);
		return distance;
	}

	/**
	 * Sets the JVM default locale and pushes a Configuration carrying that locale into the
	 * context's resources, so later lookups through those resources return strings for lang_code.
	 * getLang reads the default locale, so its result changes after this call as well.
	 */
	public static void changeLang(Context context, String lang_code) {
		Locale myLocale = new Locale(lang_code);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	/**
	 * True only when every character of sentence is in DefineClass.VERTICAL_SPECIAL_ARR, and it
	 * returns false at the first character that isn't. An empty sentence skips the loop and
	 * returns the initial false.
	 */
	public static boolean checkAllSpecialChar(String sentence) {
		//important: declare boolean here or will be reset eternal
		boolean isSpecial = false;
		for (int i = 0; i < sentence.length(); i++) {
			String s = String.valueOf(sentence.charAt(i));
			// Membership compares one-character strings with equals, so each entry in the array
			// has to be a single character to ever match.
			isSpecial = Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(s);
			if (!isSpecial) return false;
		}
		return isSpecial;
	}

	/**
	 * Only index 0 is examined: true when the first character is an ASCII space or the ideographic
	 * space U+3000. An empty string gives false.
	 */
	public static boolean checkSpaceInHead(String sentence) {
		for (int i = 0; i < sentence.length(); i++) {
			if (i == 0) {
				String s = String.valueOf(sentence.charAt(i));
				if (s.equals(" ") || s.equals("　")) return true;
			}
		}
		return false;
	}

	/**
	 * Tests the first and last characters only. A one-character string hits both conditions at
	 * index 0 and is tested once; empty input gives false.
	 */
	public static boolean checkSpaceInHeadAndTail(String sentence) {
		for (int i = 0; i < sentence.length(); i++) {
			if (i == 0 || i == sentence.length() - 1) {
				String s = String.valueOf(sentence.charAt(i));
				if (s.equals(" ") || s.equals("　")) return true;
			}
		}
		return false;
	}

	/**
	 * Only the last index is examined, with the same two space characters as checkSpaceInHead.
	 */
	public static boolean checkSpaceInTail(String sentence) {
		for (int i = 0; i < sentence.length(); i++) {
			if (i == sentence.length() - 1) {
				String s = String.valueOf(sentence.charAt(i));
				if (s.equals(" ") || s.equals("　")) return true;
			}
		}
		return false;
	}

	/**
	 * Returns the extra width for leading spaces: each consecutive ASCII or ideographic space at
	 * the start adds DrawTextViewBorder.SPACES_32_CHAR, stopping at the first other character. Two
	 * leading spaces give 2 * SPACES_32_CHAR. charAt(0) throws on an empty string.
	 */
	public static int checkSpaceLeft(String sentence) {
		int spaceLeft = 0;

		if (String.valueOf(sentence.charAt(0)).equals(" ") || String.valueOf(sentence.charAt(0)).equals("　")) {
			spaceLeft += DrawTextViewBorder.SPACES_32_CHAR;
			for (int i = 1; i < sentence.length(); i++) {
				if (String.valueOf(sentence.charAt(i)).equals(" ") || String.valueOf(sentence.charAt(i)).equals("　"))
					spaceLeft += DrawTextViewBorder.SPACES_32_CHAR;
				else
					break;//break in first time meet non space age.
			}
		}
		return spaceLeft;
	}

	/**
	 * Mirror of checkSpaceLeft, scanning backwards from the last character. A string made only of
	 * spaces counts every character, the same total as checkSpaceLeft.
	 */
	public static int checkSpaceRight(String sentence) {
		int spaceRight = 0;

		if (String.valueOf(sentence.charAt(sentence.length() - 1)).equals(" ") || String.valueOf(sentence.charAt(sentence.length() - 1)).equals("　")) {
			spaceRight += DrawTextViewBorder.SPACES_32_CHAR;
			for (int i = sentence.length() - 2; i >= 0; i--) {
				if (String.valueOf(sentence.charAt(i)).equals(" ") || String.valueOf(sentence.charAt(i)).equals("　"))
					spaceRight += DrawTextViewBorder.SPACES_32_CHAR;
				else
					break;//break in first time meet non space charat
			}
		}
		return spaceRight;
	}

	public static void composeEmail(Context context, String[] addresses, String subject) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:")); // only email apps should handle this
		intent.putExtra(Intent.EXTRA_EMAIL, addresses);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// resolveActivity returns null when no installed app can handle the intent, and
		// startActivity would then throw ActivityNotFoundException. With the check, the call does
		// nothing instead.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * Linear scan; an empty array gives false.
	 */
	public static boolean contains(final int[] array, final int key) {
		return Arrays.stream(array).anyMatch(i -> i == key);
	}

	public static int containsSpaceOnlyJp(String sentence) {
		int countSpaces = 0;
		int length = sentence.length();
		for (int i = 0; i < length; i++) {
			String s = String.valueOf(sentence.charAt(i));
			if (s.equals("　") || s.equals("\n")) countSpaces++;
		}
		return countSpaces;
	}

	/**
	 * Unboxes each element in order; a null element throws NullPointerException.
	 */
	public static byte[] convertArraylistToByteArray(ArrayList<Byte> array) {
		byte[] result = new byte[array.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = array.get(i);
		}
		return result;
	}

	/**
	 * densityDpi / 160 is the dp scale factor. Example: 480 dpi gives 3.0, so 10 dp becomes 30 px.
	 */
	public static float convertDpToPx(float dp) {
		Context context = getDefaultContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp * (metrics.densityDpi / 160f);
	}

	public static Bitmap convertImageViewToBitmap(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/**
	 * Divides millimetres by the fixed factor to get dp, then converts to pixels.
	 * convertPxToDpToMm multiplies by the same factor, so the two reverse each other apart from
	 * float rounding. Unlike convertMmToPx, neither uses the screen's physical DPI.
	 */
	public static float convertMmToDpToPx(float mm) {
		return convertDpToPx((float) (mm / 0.13873015873));
	}

	/**
	 * applyDimension with MM uses the display's xdpi: px = mm * xdpi / 25.4. Example: xdpi 400 and
	 * 5 mm gives about 78.7 px.
	 */
	public static float convertMmToPx(float mm) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, getDefaultContext().getResources().getDisplayMetrics());
	}

	/**
	 * Example: 25 percent of a 400 px view gives 100 px.
	 */
	public static float convertPercentToPx(float percent, float widthOfView) {
		return (widthOfView * percent) / 100;
	}

	/**
	 * Inverse of convertDpToPx: 30 px at 480 dpi gives 10 dp.
	 */
	public static float convertPxToDp(float px) {
		return px / (getDefaultContext().getResources().getDisplayMetrics().densityDpi / 160f);
	}

	public static float convertPxToDpToMm(float px) {
		return (float) (convertPxToDp(px) * 0.13873015873);
	}

	/**
	 * Divides by the pixel size of one millimetre, so it reverses convertMmToPx.
	 */
	public static float convertPxToMm(float px) {
		return px / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1,
				getDefaultContext().getResources().getDisplayMetrics());
	}

	/**
	 * Inverse of convertSpToPx, so it also depends on the user's font scale.
	 */
	public static float convertPxToSp(float pxVal) {
		Context context = getDefaultContext();
		return (pxVal / context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Reads with the reader's default charset and rejoins lines with \n. As a result, \r\n and \r
	 * endings become \n, and any non-empty input ends with a newline. Closing the reader also
	 * closes the stream it wraps.
	 */
	public static String convertStreamToString(java.io.InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder stringBuilder = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			stringBuilder.append(line);
			stringBuilder.append("\n");
		}
		reader.close();
		return stringBuilder.toString();
	}

	/**
	 * Parses hexStr as hexadecimal and returns the single char with that code, e.g. "41" gives
	 * "A". Input that already has a prefix fails, because "0x41" would become "0x0x41".
	 */
	public static String convertStringHexToASCII(String hexStr) {
		return String.valueOf(((char) Integer.decode("0x" + hexStr).intValue()));
	}

	/**
	 * Example: "1F" gives 31. A signed value such as "-1" throws NumberFormatException, because
	 * the sign would come after the added 0x.
	 */
	public static int convertStringHexToInt(String hexStr) {
		return Integer.decode("0x" + hexStr);
	}

	/**
	 * The intensity is read as a fraction of 256: 128 on a 200 px view gives (int)(200 * 0.5) =
	 * 100, and 256 gives the full height.
	 */
	public static int convertToFitHeight(int viewHeight, int intensityPerCent) {
		float pecent = (float) intensityPerCent / 256;
		return (int) (viewHeight * pecent);
	}

	/**
	 * Converts the bitmap to gray with OpenCV and writes the result back into the same bitmap,
	 * which is also returned. Utils.bitmapToMat fills the Mat with four-channel RGBA data whatever
	 * type it was created with, and matToBitmap expands the gray values back into the bitmap's
	 * format.
	 */
	public static Bitmap convertToGrayScale(Bitmap bitmap) {
		Mat mat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC1);
		Utils.bitmapToMat(bitmap, mat);
		Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGB2GRAY);
		Utils.matToBitmap(mat, bitmap);
		return bitmap;
	}

	/**
	 * Counts line breaks, with \r\n counted once, and adds one. An empty string gives 1, and
	 * "a\nb\n" gives 3 because the trailing break starts an empty last line.
	 */
	public static int countLines(String str) {
		Matcher matcher = Pattern.compile("\r\n|\r|\n").matcher(str);
		int lines = 1;
		while (matcher.find()) {
			lines++;
		}
		return lines;
	}

	/**
	 * Counts only \n, unlike countLines, which also counts \r, and logs the count.
	 */
	public static int countNewLineOnlyJp(String sentence) {
		int countNewLine = 0;
		int length = sentence.length();
		for (int i = 0; i < length; i++) {
			String s = String.valueOf(sentence.charAt(i));
			if (s.equals("\n")) countNewLine++;
		}
		LogUtil.LogI("countN: " + countNewLine);
		return countNewLine;
	}

	/**
	 * Returns a new ARGB_8888 bitmap entirely filled with color; the default paint style is fill,
	 * so the rectangle covers every pixel.
	 */
	public static Bitmap createImage(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawRect(0F, 0F, (float) width, (float) height, paint);
		return bitmap;
	}

	/**
	 * Maps the three EXIF rotation tags to degrees. Every other value, including normal,
	 * undefined, flipped and transposed, gives 0.
	 */
	public static int exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/**
	 * Method for copy files from INTERNAL to EXTERNAL directory
	 *
	 * @param fileSrc       (source file in INTERNAL)
	 * @param exportStorage (target directory)
	 */
	public static File exportFileInternalToExternal(File fileSrc, File exportStorage) throws IOException {

		// exportStorage is created with mkdir, which makes only the last path level; null is
		// returned when that fails, and when the source can't be opened or the backup file can't
		// be created.
		if (!exportStorage.exists()) {
			boolean status = exportStorage.mkdir();
			if (!status) {
				return null;
			}
		}

		// The timestamp prefix separates backups by the second. Two exports in the same second
		// target the same name, and FileOutputStream overwrites the earlier file.
		String name = new SimpleDateFormat("yyyyMMdd_HH:mm:ss_").format(new Date());

		File backupFile = new File(exportStorage.getPath() + File.separator + name + "ready_made.realm");
		FileInputStream inStream;
		FileChannel src = null, dst = null;
		try {
			// If the output file can't be created, the input channel is already open and is closed
			// before returning null. Closing a FileInputStream's channel also closes the stream.
			inStream = new FileInputStream(fileSrc);
			src = inStream.getChannel();
			dst = new FileOutputStream(backupFile).getChannel();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (src != null) {
				src.close();
			}
			return null;
		}
		try {
			// Copies from offset 0 for the source's full size. The finally block closes both
			// channels even when the copy throws, and the IOException then propagates to the
			// caller.
			src.transferTo(0, src.size(), dst);
		} finally {
			if (src != null) {
				src.close();
			}
			if (dst != null) {
				dst.close();
			}
		}
		return backupFile;
	}

	/**
	 * Produces a two-level image in a new RGB_565 bitmap of the same size. Each channel value
	 * above the threshold becomes 255 and the rest become 0; the threshold is the given one when
	 * isCustomThreshold is true and 140 otherwise. threshold is unboxed only in the custom branch,
	 * so it may be null only when isCustomThreshold is false.
	 */
	public static Bitmap filterBlackWhite(Bitmap bmp, boolean isCustomThreshold, Integer threshold) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Mat imgPrecess = new Mat(h, w, CvType.CV_8UC1);
		Utils.bitmapToMat(bmp, imgPrecess);
		// apply some image processing here
		Mat image = new Mat(h, w, CvType.CV_8UC1);
		Imgproc.medianBlur(imgPrecess, image, 5);
		if (isCustomThreshold) {
			Imgproc.threshold(imgPrecess, image, threshold, 255, Imgproc.THRESH_BINARY);
		} else {
			Imgproc.threshold(imgPrecess, image, 140, 255, Imgproc.THRESH_BINARY);
		}

		Bitmap grayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Utils.matToBitmap(image, grayBitmap);
		return grayBitmap;
	}

	/**
	 * Returns the first index holding valueToFind, or -1 when it is absent or the array is null.
	 */
	public static int findIndexArray(int[] myArray, int valueToFind) {
		if (myArray == null) {
			return -1;
		}
		for (int i = 0, len = myArray.length; i < len; i++) {
			if (myArray[i] == valueToFind) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Return max bound height of single chars in text
	 */
	public static int findMaxHeightInTextBound(String text, TextPaint tp) {
		int maxHeightInBound = 0;
		Rect bounds = new Rect();
		char[] charArr = text.toCharArray();
		int length = text.length();
		// Each character is measured alone, so the result is the tallest single glyph's ink box,
		// not the bounds of the whole string. Empty text gives 0.
		for (int i = 0; i < length; i++) {
			String oneChar = String.valueOf(charArr[i]);
			tp.getTextBounds(oneChar, 0, oneChar.length(), bounds);
			maxHeightInBound = Math.max(maxHeightInBound, bounds.height());
		}
		return maxHeightInBound;
	}

	/**
	 * Return max width of chars in group
	 */
	public static int findMaxWidthOfInTextBound(String text, TextPaint tp) {
		Rect bounds = new Rect();
		char[] cs = text.toCharArray();
		int maxWidthInBounds = 0;
		int length = text.length();
		// Like findMaxHeightInTextBound, it measures per character; the widest single ink box
		// wins, and empty text gives 0.
		for (int i = 0; i < length; i++) {
			String oneChar = String.valueOf(cs[i]);
			tp.getTextBounds(oneChar, 0, oneChar.length(), bounds);
			maxWidthInBounds = Math.max(maxWidthInBounds, bounds.width());
		}
		return maxWidthInBounds;
	}

	/**
	 * Returns the widest unit among single characters and isolated pairs of digits. Adjacent
	 * digits are measured together only when neither neighbouring pair is also all digits, so
	 * "A12B" measures "12" as one unit while "123" measures its digits singly. Empty text throws
	 * NegativeArraySizeException from the length - 1 arrays; one character skips the pair loops.
	 */
	public static float findMaxWidthStringCouple(String text, TextPaint tp) {
		int maxWidthInCouple = 0;
		char[] cs = text.toCharArray();
		int length = cs.length;
		boolean[] isCouple = new boolean[length - 1];
		String[] charCouples = new String[length - 1];
		for (int i = 0; i < length - 1; i++) {
			charCouples[i] = cs[i] + Character.toString(cs[i + 1]);
			isCouple[i] = TextUtils.isDigitsOnly(charCouples[i]);
		}
		for (int i = 0; i < length - 1; i++) {
			if (isCouple[i]) {
				// A two-character string has exactly one pair, measured whenever both characters
				// are digits.
				if (length == 2) {
					maxWidthInCouple = getTextBoundWidthOfString(charCouples[i], tp);
					break;
				} else if (i == 0) {
					if (!isCouple[i + 1]) {
						maxWidthInCouple = getTextBoundWidthOfString(charCouples[i], tp);
					}
				} else if (i == length - 2) {
					if (!isCouple[i - 1]) {
						maxWidthInCouple = Math.max(maxWidthInCouple, getTextBoundWidthOfString(charCouples[i], tp));
					}
				} else {
					if (!isCouple[i - 1] && isCouple[i] && !isCouple[i + 1]) {
						maxWidthInCouple = Math.max(maxWidthInCouple, getTextBoundWidthOfString(charCouples[i], tp));
					}
				}
			}
		}
		// The pair width competes with the widest single glyph, so the result is never less than
		// findMaxWidthOfInTextBound.
		return Math.max(maxWidthInCouple, findMaxWidthOfInTextBound(text, tp));
	}

	/**
	 * Returns the index of the first character with the strictly greatest ink width; ties keep the
	 * earlier index. Empty text, or text whose glyphs all have zero width, gives 0.
	 */
	public static int findPositionMaxWidthInTextBound(String text, TextPaint tp) {
		int maxWidthInBound = 0;
		int positionInBound = 0;
		Rect bounds = new Rect();
		char[] cs = text.toCharArray();
		int length = text.length();
		for (int i = 0; i < length; i++) {
			String oneChar = String.valueOf(cs[i]);
			tp.getTextBounds(oneChar, 0, oneChar.length(), bounds);
			if (bounds.width() > maxWidthInBound) {
				maxWidthInBound = bounds.width();
				positionInBound = i;
			}
		}
		return positionInBound;
	}

	/**
	 * type 1 mirrors top to bottom, type 2 left to right, and any other value returns null.
	 * Scaling one axis by -1 flips around the origin, and createBitmap with a matrix moves the
	 * result back into positive coordinates, so the output keeps the source's size.
	 */
	public static Bitmap flip(Bitmap src, int type) {
		Matrix matrix = new Matrix();
		if (type == 1) { // flip vertical
			matrix.preScale(1.0f, -1.0f);
		} else if (type == 2) { // flip horizontal
			matrix.preScale(-1.0f, 1.0f);
		} else {
			return null;
		}
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * Same as genRange(String, String) but appends jpChars to each number: ("1", "3", "x") gives
	 * {"1x", "2x", "3x"}.
	 */
	public static String[] genRangeJp(String startNumber, String endNumer, String jpChars) {
		int start = Integer.parseInt(startNumber);
		int end = Integer.parseInt(endNumer);
		ArrayList<String> list = new ArrayList<>();
		for (int i = start; i <= end; i++) {
			list.add(i + jpChars);
		}
		return list.toArray(new String[0]);
	}

	public static byte[] getByteArrFromBitmap(Bitmap imageBitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument, so 100 has no effect on the bytes.
		imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * Returns RealmApplication.getInstance() as the Context for every helper in this class that
	 * has no Context parameter.
	 */
	public static Context getDefaultContext() {
		return RealmApplication.getInstance();
	}

	/**
	 * With a working font index above -1, builds the typeface from that FontData entry: custom
	 * fonts are loaded from assets under font/, and the others from /system/fonts/. Otherwise
	 * getLang decides: codes 0 and 2 use the first FONT_DATA_ARR entry from assets, and every
	 * other code uses the system sans-serif.
	 */
	public static Typeface getDefaultTypefaceNewSpec() {
		if (DefineClass.WORKING_FONT > -1) {
			FontData dataFont = DefineClass.FONT_DATA_ARR.get(DefineClass.WORKING_FONT);
			return Typeface.create(dataFont.isCustomFont ?
							Typeface.createFromAsset(getDefaultContext().getAssets(), "font/" + dataFont.filename)
							: Typeface.createFromFile("/system/fonts/" + dataFont.filename),
					Typeface.NORMAL);
		}
		int lang = getLang();
		return Typeface.create(lang == 0 || lang == 2 ?
						Typeface.createFromAsset(getDefaultContext().getAssets(), "font/" + DefineClass.FONT_DATA_ARR.get(0).filename)
						: Typeface.SANS_SERIF,
				Typeface.NORMAL);
	}

	/**
	 * density is the dp-to-px factor, e.g. 2.0 on a 320 dpi screen.
	 */
	public static float getDensity() {
		DisplayMetrics displayMetrics = getDefaultContext().getResources().getDisplayMetrics();
		return displayMetrics.density;
	}

	public static String getDisplayCountry() {
		return Locale.getDefault().getDisplayCountry();
	}

	/**
	 * Keeps the feed's aspect ratio: (heightOfFeed / widthOfFeed) * getHeight(). Example: a
	 * 12-by-48 feed and getHeight 400 gives 0.25 * 400 = 100.
	 */
	public static float getFitTextHeight(SizeManager screenSizeClass, float heightOfFeed, float widthOfFeed) {
		float ratio = heightOfFeed / widthOfFeed;
		return ratio * screenSizeClass.getHeight();
	}

	/**
	 * Assumes ink width scales linearly with text size: a string 200 px wide at size 40, with 100
	 * px wanted, gives 20. A zero measured width makes the float division give infinity.
	 */
	public static float getFitTextSizeHorizontal(TextPaint tp, float wantedWidth, String myString) {
		float realWidth = getTextBoundWidthOfString(myString, tp);
		float ratio = wantedWidth / realWidth;
		return ratio * tp.getTextSize();
	}

	/**
	 * Same linear scaling as the horizontal version, but against the stacked height from
	 * getSumHeightCharsWithCoupleVertical, so it needs non-empty text.
	 */
	public static float getFitTextSizeVertical(TextPaint tp, float wantedHeight, String myString) {
		float realHeight = getSumHeightCharsWithCoupleVertical(myString, tp);
		float ratio = wantedHeight / realHeight;
		return ratio * tp.getTextSize();
	}

	/**
	 * Inverse ratio of getFitTextHeight, applied to getWidth().
	 */
	public static float getFitTextWidth(SizeManager screenSizeClass, float widthOfFeed, float heightOfFeed) {
		float ratio = widthOfFeed / heightOfFeed;
		return ratio * screenSizeClass.getWidth();
	}

	public static int getHeightOfScreen() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static String getISO3Country() {
		return Locale.getDefault().getISO3Country();
	}

	/**
	 * Maps the lower-cased default locale string (e.g. "zh_tw_#hant") to a code: 0 Japanese, 1
	 * Traditional Chinese and any language not listed, 2 Simplified Chinese, 3 Korean. Matching is
	 * by substring, so the order of the checks decides which rule wins.
	 */
	public static int getLang() {
		// current in use device LANGUAGE
		String lang = Locale.getDefault().toString().toLowerCase();
		// ja
		if (lang.contains("ja")) {
			return 0;
		} else if (lang.contains("zh")) {
			// with zh, check chinese simplified or traditional?
			if (lang.contains("hant")) {
				return 1;
			} else if (lang.contains("hans")) {
				return 2;
			}
			// default cases when language has no script symbol
			// zh_cn, zh-rCN,
			else if (lang.contains("zh_cn") || lang.contains("zh-rcn")) {
				return 2;
			}
			// zh_hk, zh_tw, zh_sg, zh_mo, zh-rTW, zh-rHK
			else if (lang.contains("zh_hk") || lang.contains("zh_tw") || lang.contains("zh_sg") ||
					lang.contains("zh_mo") || lang.contains("zh-rtw") || lang.contains("zh-rhk")) {
				return 1;
			}
			// other cases
			else {
				return 1;
			}
		} else if (lang.contains("ko")) {
			return 3;
		} else {// en, fr, de, ...
			return 1;
		}
	}

	/**
	 * Starts from element 0, so an empty array throws ArrayIndexOutOfBoundsException.
	 */
	public static int getMaxValue(int[] array) {
		int maxValue = array[0];
		for (int i = 1; i < array.length; i++) {
			if (array[i] > maxValue) {
				maxValue = array[i];
			}
		}
		return maxValue;
	}

	/**
	 * Same scan as getMaxValue with the comparison reversed; an empty array also throws.
	 */
	public static int getMinValue(int[] array) {
		int minValue = array[0];
		for (int i = 1; i < array.length; i++) {
			if (array[i] < minValue) {
				minValue = array[i];
			}
		}
		return minValue;
	}

	/**
	 * Example: part 30 of total 120 gives 25. A zero total gives infinity, or NaN when the part is
	 * also zero.
	 */
	public static float getPecent(float total, float myPart) {
		return (100 * myPart) / total;
	}

	public static Bitmap getResizedBitmap(int newWidth, int newHeight, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;
		// The first pass decodes only the bounds. The sample size is the smaller of the two
		// integer ratios, so both sides stay at least the requested size when the source is that
		// large. Example: 4000x3000 to 1000x1000 gives min(4, 3) = 3. BitmapFactory rounds that
		// down to 2, giving 2000x1500. A ratio of 0 from a smaller source is treated as 1, and a
		// zero target size throws ArithmeticException.
		int scale = Math.min((width / newWidth), (height / newHeight));
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getResizedBitmapFromDescriptor(int newWidth, int newHeight, FileDescriptor fileDescriptor) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		int width = options.outWidth;
		int height = options.outHeight;
		// Same two-pass sampling as getResizedBitmap, decoding the same descriptor twice: once for
		// the bounds, once for the pixels.
		int scale = Math.min((width / newWidth), (height / newHeight));
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}

	/**
	 * Reads the asset as UTF-8 and joins its lines with no separator, so line breaks are dropped:
	 * "a\nb" returns "ab". convertStreamToString, by contrast, keeps a \n after each line.
	 */
	public static String getStringFromAsset(String filePath) throws IOException {
		StringBuilder buf = new StringBuilder();
		String line;
		InputStream is = null;
		is = getDefaultContext().getAssets().open(filePath);
		BufferedReader in = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
		while ((line = in.readLine()) != null) {
			buf.append(line);
		}
		in.close();
		return buf.toString();
	}

	/**
	 * Delegates to convertStreamToString, so each line ends with \n in the result.
	 */
	public static String getStringFromFile(String filePath) throws IOException {
		File fl = new File(filePath);
		FileInputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);
		fin.close();
		return ret;
	}

	/**
	 * Sizes the buffer from available(), reads once, and decodes with the default charset. Any
	 * exception is logged and the method returns null.
	 */
	public static String getStringFromJsonRaw(int resId) {
		String jsonString = null;
		try (InputStream is = getDefaultContext().getResources().openRawResource(resId)) {
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			jsonString = new String(buffer);
		} catch (Exception e) {
			LogUtil.LogI("Error: loi doc file.");
		}
		return jsonString;
	}

	public static String getStringTranslate(int stringId) {

		// Resolves through the application context's resources, so the language is whatever locale
		// those resources currently hold.
		return getDefaultContext().getResources().getString(stringId);
	}

	/**
	 * Advance width of text at DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1 in the current default typeface,
	 * truncated to int. measureText gives advance width, not the ink bounds the getTextBound
	 * helpers return.
	 */
	public static int getStringWidth(String text) {
		Paint textPaint = new Paint();
		textPaint.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1);
		textPaint.setTypeface(getDefaultTypefaceNewSpec());
		return (int) textPaint.measureText(text);
	}

	/**
	 * Estimates the height of the sentence drawn one character per row. It adds the per-character
	 * heights from getSumHeightOfStringWithSpecialChar, one SPACE_Y_WORD gap between each pair of
	 * neighbours, and SPACES_32_CHAR for every ASCII or ideographic space. Then, for each isolated
	 * pair of digits, found by the same rule as findMaxWidthStringCouple, it subtracts the pair's
	 * bound height and one gap. Empty text throws when the pair arrays get length -1.
	 */
	public static float getSumHeightCharsWithCoupleVertical(String myHorizontalSentence, TextPaint tp) {
		// firstly, add extra length for each space in sentence
		int countSpaces = 0;
		for (char c : myHorizontalSentence.toCharArray()) {
			String sc = String.valueOf(c);
			if (sc.equals(" ") || sc.equals("　")) {
				countSpaces += DrawTextViewBorder.SPACES_32_CHAR;
			}
		}
		float sumHeight = getSumHeightOfStringWithSpecialChar(myHorizontalSentence, tp);
		// n characters have n - 1 gaps between them.
		float allGaps = (myHorizontalSentence.length() - 1) * DrawTextViewBorder.SPACE_Y_WORD;
		sumHeight += allGaps + countSpaces;
		char[] charArr = myHorizontalSentence.toCharArray();
		int lengthCharArr = charArr.length;
		Rect rect = new Rect();
		tp.getTextBounds(myHorizontalSentence, 0, myHorizontalSentence.length(), rect);
		boolean[] isCouple = new boolean[lengthCharArr - 1];
		String[] charCouples = new String[lengthCharArr - 1];
		for (int i = 0; i < lengthCharArr - 1; i++) {
			charCouples[i] = charArr[i] + Character.toString(charArr[i + 1]);
			isCouple[i] = TextUtils.isDigitsOnly(charCouples[i]);// check this string is number?
		}
		// Example: "12" with digit heights 30, pair height 30 and gap 5 gives 30 + 30 + 5 - (30 +
		// 5) = 30, the height of a single row.
		for (int i = 0; i < lengthCharArr - 1; i++) {
			if (isCouple[i]) {
				// With two characters the only pair is subtracted once when both are digits, and
				// the loop ends.
				if (lengthCharArr == 2) {
					sumHeight -= getTextBoundHeightWithBottom(charCouples[i], tp) + DrawTextViewBorder.SPACE_Y_WORD;
					break;
				} else if (i == 0) {
					if (!isCouple[i + 1])
						sumHeight -= getTextBoundHeightWithBottom(charCouples[i], tp) + DrawTextViewBorder.SPACE_Y_WORD;
				} else if (i == lengthCharArr - 2) {
					if (!isCouple[i - 1])
						sumHeight -= getTextBoundHeightWithBottom(charCouples[i], tp) + DrawTextViewBorder.SPACE_Y_WORD;
				} else {// i between 1 and lengthCharArr - 3
					if (!isCouple[i - 1] && isCouple[i] && !isCouple[i + 1])
						sumHeight -= getTextBoundHeightWithBottom(charCouples[i], tp) + DrawTextViewBorder.SPACE_Y_WORD;
				}
			}
		}
		return sumHeight;
	}

	/**
	 * Adds the font's full line height (descent minus ascent, where ascent is negative) once per
	 * character, whatever the characters are. The compound assignment truncates the running total
	 * to int after each step: with a height of 35.5, two characters give 35, then 70.
	 */
	public static int getSumHeightNoAscentAndDescent(String text, TextPaint tp) {
		char[] charArr = text.toCharArray();
		int lengthCharArr = charArr.length;
		int allNoAscentNoDescentChar = 0;
		for (int i = 0; i < lengthCharArr; i++) {
			allNoAscentNoDescentChar += tp.descent() - tp.ascent();
		}
		return allNoAscentNoDescentChar;
	}

	/**
	 * Trims surrounding whitespace, then sums each glyph's extent above the baseline from
	 * getTextBoundHeightWithoutBottom, so descenders are left out.
	 */
	public static int getSumHeightOfString(String text, TextPaint tp) {
		text = text.trim();
		char[] charArr = text.toCharArray();
		int sum = 0;
		for (char c1 : charArr) {
			sum = sum + getTextBoundHeightWithoutBottom(String.valueOf(c1), tp);
		}
		return sum;
	}

	/**
	 * Sums the vertical space each character takes when stacked. ASCII and ideographic spaces
	 * count DefineClass.SP_TO_PX_22; the listed two-dot leader, ellipsis, left and right arrows,
	 * minus, prolonged sound mark, full-width equals and full-width tilde count their bound width;
	 * every other character counts its bound height.
	 */
	public static int getSumHeightOfStringWithSpecialChar(String text, TextPaint tp) {
		char[] charArr = text.toCharArray();
		int sumHeight = 0;
		for (char c1 : charArr) {
			String s = String.valueOf(c1);
			switch (s) {
				case " ":
				case "\u3000":
					sumHeight = sumHeight + DefineClass.SP_TO_PX_22;
					break;
				case "\u2025":
				case "\u2026":
				case "\u2190":
				case "\u2192":
				case "\u2212":
				case "\u30fc":
				case "\uff1d":
				case "\uff5e":
					sumHeight = sumHeight + getTextBoundWidthOfString(s, tp);
					break;
				default:
					sumHeight = sumHeight + getTextBoundHeightWithBottom(s, tp);
					break;
			}
		}
		return sumHeight;
	}

	/**
	 * Full ink-box height of the string, including any part below the baseline.
	 */
	public static int getTextBoundHeightWithBottom(String stringToRequest, TextPaint tp) {
		Rect bounds = new Rect();
		tp.getTextBounds(stringToRequest, 0, stringToRequest.length(), bounds);
		return bounds.height();
	}

	/**
	 * height minus bottom equals -top, the ink extent above the baseline. Example: top -30, bottom
	 * 8 gives 38 - 8 = 30.
	 */
	public static int getTextBoundHeightWithoutBottom(String stringToRequest, TextPaint tp) {
		Rect bounds = new Rect();
		tp.getTextBounds(stringToRequest, 0, stringToRequest.length(), bounds);
		return bounds.height() - bounds.bottom;
	}

	/**
	 * bottom is the ink extent below the baseline: positive for descenders, zero or negative for
	 * glyphs that sit on or above the baseline.
	 */
	public static int getTextBoundStringBottom(String stringToRequest, TextPaint tp) {
		Rect bounds = new Rect();
		tp.getTextBounds(stringToRequest, 0, stringToRequest.length(), bounds);
		return bounds.bottom;
	}

	/* Return bound width of string */
	public static int getTextBoundWidthOfString(String stringToRequest, TextPaint tp) {
		Rect bounds = new Rect();
		tp.getTextBounds(stringToRequest, 0, stringToRequest.length(), bounds);
		// Ink width from getTextBounds, which can differ from the advance width that measureText
		// returns.
		return bounds.width();
	}

	public static int getWidthOfScreen() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	//Prerequisite: Asset is located in "app/src/main/assets/path/to/yourfile.txt"
	public static boolean isAssetExists(String path) {
		AssetManager assetManager = getDefaultContext().getResources().getAssets();
		InputStream inputStream = null;
		try {
			// Existence is tested by opening the asset; the finally block closes the stream
			// whichever way the open ends.
			inputStream = assetManager.open(path);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageWritable() {
		// Only MEDIA_MOUNTED counts as writable; MEDIA_MOUNTED_READ_ONLY and every other state
		// give false.
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * True when source is non-empty and contains a regex word character, so strings of only
	 * whitespace or punctuation give false. A null source throws.
	 */
	public static boolean isNotBlank(String source) {
		return !source.isEmpty() && source.matches(".*\\w.*");
	}

	public static byte[] join2Arrays(byte[] array1, byte[] array2) {
		// copyOf sizes the result for both arrays and copies array1; arraycopy then fills the
		// tail. Example: {1, 2} and {3} give {1, 2, 3}.
		byte[] joinedArray = Arrays.copyOf(array1, array1.length + array2.length);
		System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
		return joinedArray;
	}

	/**
	 * Gives the same result as join2Arrays, built by writing both arrays into a growing byte
	 * stream.
	 */
	public static byte[] join2ArraysByStream(byte[] array1, byte[] array2) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			outputStream.write(array1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			outputStream.write(array2);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputStream.toByteArray();
	}

	/**
	 * Decodes the asset at the given path. Returns null when it can't be opened and also when
	 * BitmapFactory can't decode it, since decodeStream returns null in that case.
	 */
	public static Bitmap loadBitmapFromAssets(String folderName) {
		InputStream ims = null;
		try {
			ims = getDefaultContext().getAssets().open(folderName);
			// load image as Bitmap
			return BitmapFactory.decodeStream(ims);
		} catch (Exception e) {
			return null;
		} finally {
			if (ims != null) {
				try {
					ims.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * decodeFile returns null for a missing or undecodable file, so callers must check for null.
	 */
	public static Bitmap loadBitmapFromPath(String path, String filename) {
		File imgFile = new File(path, filename);
		BitmapFactory.Options options = new BitmapFactory.Options();
		return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
	}

	/**
	 * Appends ".png" to the path. Returns null when the asset is missing or can't be decoded.
	 */
	public static Drawable loadDrawableFromAssets(String path) {
		InputStream ims = null;
		try {
			ims = getDefaultContext().getAssets().open(path + ".png");
			// load image as Drawable
			return Drawable.createFromStream(ims, null);
		} catch (Exception e) {
			return null;
		} finally {
			if (ims != null) {
				try {
					ims.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Builds hex text for the density setting stored under "dens", in the form
	 * ConvertStringToCommand accepts. A single-digit value becomes "0x0" plus the digit, e.g. 3
	 * gives "0x03"; -1, -2 and -3 map to "0x11", "0x12" and "0x13".
	 */
	public static String prepareDensityToprint() {
		int density = CustomSharedPreference.getIntSharedPreference(getDefaultContext(), "dens");
		String hexString = "0x0" + String.valueOf(density);
		switch (density) {
			case -1:// 0xff
				hexString = "0x11";
				break;
			case -2:// 0xfe
				hexString = "0x12";
				break;
			case -3:// 0xfd
				hexString = "0x13";
				break;
		}
		return hexString;
	}

	/**
	 * Reads a fixed file from app-private storage line by line and logs its text; any failure is
	 * only logged.
	 */
	public static void readDataInternal() {
		try (FileInputStream fis = getDefaultContext().openFileInput("examplecorp.realm")) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			Log.i("Noi dung: ", sb.toString());
		} catch (Exception e) {
			LogUtil.LogI("Error:" + e.getMessage());
		}
	}

	public static void readTextFileInternal() {
		Context context = getDefaultContext();
		// getFilesDir is the same directory that openFileInput reads in readDataInternal.
		File yourFile = new File(context.getFilesDir(), "examplecorp.txt");
		try (FileInputStream stream = new FileInputStream(yourFile)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			Log.i("read-data:", sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static String[] removeEmptyElements(String[] array) {
		ArrayList<String> list = new ArrayList<>(Arrays.asList(array));
		// removeAll drops every empty string and every null and keeps the order: {"a", "", null,
		// "b"} gives {"a", "b"}.
		list.removeAll(Arrays.asList("", null));
		return list.toArray(new String[list.size()]);
	}

	/**
	 * toRemove is used as a regular expression by replaceAll, while the contains check is literal.
	 * The second pass removes matches formed when the first pass joins the leftover pieces:
	 * ("aabb", "ab") gives "ab", then "".
	 */
	public static String removeWord(String input, String toRemove) {
		if (input.contains(toRemove)) {
			input = input.replaceAll(toRemove, "");
			input = input.replaceAll(toRemove, "");
			return input;
		}
		return input;
	}

	/**
	 * Scales to newHeightTarget with OpenCV area interpolation while keeping the aspect ratio.
	 * Example: an 800x600 source with height 300 gives ratio 0.5 and a 400x300 ARGB_8888 result.
	 */
	public static Bitmap resizeBitmap(Bitmap source, final int maxLength, final int newHeightTarget) {
		double ratio = (double) newHeightTarget / source.getHeight();
		double newWidthTarget = source.getWidth() * ratio;
		Bitmap result = Bitmap.createBitmap((int) newWidthTarget, newHeightTarget, Bitmap.Config.ARGB_8888);
		Mat srcMat = new Mat();
		Mat disMat = new Mat();
		Utils.bitmapToMat(source, srcMat);
		// area interpolation
		Imgproc.resize(srcMat, disMat, new Size(newWidthTarget, newHeightTarget), 0, 0, Imgproc.INTER_AREA);
		Utils.matToBitmap(disMat, result);
		return result;
	}

	/**
	 * Writes a fixed marker text to a file in the cache directory, replacing any earlier content;
	 * an IOException is only printed.
	 */
	public static void saveDataOnCacher() {
		try {
			File file = new File(getDefaultContext().getCacheDir(), "examplecorp.txt");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write("save cache".getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveDataPrivateFolderPublic() {
		// getExternalFilesDir(null) returns null when shared storage isn't available, so this call
		// needs that storage mounted.
		String path = getDefaultContext().getExternalFilesDir(null).getAbsolutePath();
		File dir = new File(path, "subDir");
		if (!dir.exists()) {
			dir.mkdir();
		}

		try {
			File jsonFile = new File(dir, "test5002" + ".json");
			FileWriter writer = new FileWriter(jsonFile);
			writer.append("test content");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			LogUtil.LogI(e.getMessage());
		}
	}

	/**
	 * Writes content to a new file in a fixed log folder at the external storage root. The folder
	 * is created first, with any parents, and nothing is written if that creation fails.
	 */
	public static void saveExternalStorage(String content) {
		File path = new File(Environment.getExternalStorageDirectory() + "/KJ_AMETHYST_LOGS");
		if (!path.exists()) {
			LogUtil.LogI("chua ton tai thu muc " + path);
			if (path.mkdirs()) {
				writeToFileEx(content, path);
				LogUtil.LogI("Tao thu muc thanh cong: " + path);
			} else {
				LogUtil.LogI("Tao thu muc khong thanh cong: " + path);
			}
		} else {
			writeToFileEx(content, path);
		}
	}

	/**
	 * Saves the bitmap through writeImageToDCIM into the folder formed by appending
	 * folderNameImagePath to the external storage root. Returns null when storage isn't writable
	 * and an empty string otherwise, whether or not the folder or the file was made.
	 */
	public static String saveImageToExternalDirectory(Bitmap finalBitmap, Bitmap.CompressFormat compressFormat, String folderNameImagePath) {
		if (!isExternalStorageWritable()) {
			LogUtil.LogI("thieu bo nho");
			return null;
		}
		File myDir = new File(Environment.getExternalStorageDirectory() + folderNameImagePath);
		if (!myDir.exists()) {
			LogUtil.LogI("chua ton tai thu muc " + myDir);
			if (myDir.mkdirs()) {
				writeImageToDCIM(myDir, finalBitmap, compressFormat);
				LogUtil.LogI("Tao thu muc thanh cong: " + myDir);
			} else {
				LogUtil.LogI("Tao thu muc khong thanh cong: " + myDir);
			}
		} else {
			writeImageToDCIM(myDir, finalBitmap, compressFormat);
			LogUtil.LogI("da ton tai thu muc " + myDir);
		}
		return "";
	}

	/**
	 * In DEV builds only, writes the buffer built by addToStringBuilderLog to a new file via
	 * saveExternalStorage; the buffer itself is left as is.
	 */
	public static void saveStringBuilderLog() {
		if (DefineClass.DEV) {
			saveExternalStorage(DefineClass.LOGS.toString());
		}
	}

	/**
	 * Scales both axes by newHeight / height, keeping the aspect ratio. Example: a 200x100 source
	 * with newHeight 50 gives 0.5 and a 100x50 result. A null input returns null.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmapToScale, float newWidth, float newHeight) {
		if (bitmapToScale == null) return null;
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();
		Matrix matrix = new Matrix();
		float scaleHeight = newHeight / height;
		matrix.postScale(scaleHeight, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(
				bitmapToScale, 0, 0, bitmapToScale.getWidth(), bitmapToScale.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Example: a 300x200 bitmap scaled to height 100 gives ratio 0.5 and width 150; widths are
	 * truncated to int.
	 */
	public static Bitmap scaleToFitHeight(Bitmap b, int height) {
		// Get the original image's width and height
		int width = b.getWidth();
		int originalHeight = b.getHeight();
		float ratio = (float) height / originalHeight;
		int scalledWidth = (int) (width * ratio);
		return Bitmap.createScaledBitmap(b, scalledWidth, height, true);
	}

	/**
	 * Places child so that its center sits on parent's center. setX and setY adjust the child's
	 * translation, so the child's coordinates have to be relative to this parent. Both views need
	 * measured sizes, since they are zero before layout. Integer halving can leave odd sizes one
	 * pixel off.
	 */
	public static void setCenterViewToParentView(View parent, View child) {
		// parent view center
		int parentCenterX = parent.getWidth() / 2;
		int parentCenterY = parent.getHeight() / 2;
		// child view half size
		int childHalfWidth = child.getWidth() / 2;
		int childHalfHeight = child.getHeight() / 2;
		child.setX(parentCenterX - childHalfWidth);
		child.setY(parentCenterY - childHalfHeight);
	}

	public static void setCenterXAView(float curCenterX, View myView) {
		// getWidth() / 2 is integer division, so a 101 px view is offset by 50 px.
		myView.setX(curCenterX - myView.getWidth() / 2);
	}

	public static void setCenterXYAView(float curCenterX, float curCenterY, View myView) {
		// Float halves keep odd sizes exact, unlike setCenterXAView.
		float halfWidth = myView.getWidth() / 2F;
		float halfHeight = myView.getHeight() / 2F;
		myView.setX(curCenterX - halfWidth);
		myView.setY(curCenterY - halfHeight);
	}

	/**
	 * @param v    is the view
	 * @param l    is left margin
	 * @param t    is top margin
	 * @param r    is right margin
	 * @param b    is bottom margin
	 */
	public static void setMargins(View v, int l, int t, int r, int b) {
		// Only layout params that support margins are changed, and other views are left untouched.
		// requestLayout makes the new margins take effect.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	public static void showLongToast(String message) {
		// Goes through the application context, so it can be called without an Activity.
		SingleToast.getInstance().showLongToast(getDefaultContext(), message);
	}

	public static void showToast(String message) {

		SingleToast.getInstance().showShortToast(getDefaultContext(), message);
	}

	public static void testPath() {
		LogUtil.LogI("bo nho trong app getFilesDir(): " + getDefaultContext().getFilesDir());
		LogUtil.LogI("bo nho ngoai app - private getExternalFilesDir: " + getDefaultContext().getExternalFilesDir(null).getAbsolutePath());
		LogUtil.LogI("bo nho ngoai app - public Environment.getExternalStorageDirectory(): " + Environment.getExternalStorageDirectory());

	}

	/**
	 * Save data string on a file
	 *
	 * @param content   to write into the file.
	 * @param exportDir directory of the file to be opened for writing.
	 */
	public static void writeToFileEx(String content, File exportDir) {
		// The name is the current Date's toString() followed by "kj.txt", so each call creates a
		// separate file per second. Content is encoded with the default charset.
		File backupFile = new File(exportDir, Calendar.getInstance().getTime() + "kj.txt");
		try {
			FileOutputStream fos = new FileOutputStream(backupFile);
			fos.write(content.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static String toHex(String input) {
		// Treats the string's default-charset bytes as an unsigned big-endian number and prints it
		// in lower-case hex, padded with zeros to at least 40 digits. "A" gives 38 zeros then
		// "41", and an empty string gives 40 zeros. Leading zero bytes of the input vanish before
		// padding.
		return String.format("%040x", new BigInteger(1, input.getBytes()));
	}

	/**
	 * Launches nextClass in a new task that replaces the current one, then ends the process with
	 * exit code 0, so no code after this call runs.
	 */
	public static void triggerRebirth(Context context, Class nextClass) {
		Intent intent = new Intent(context, nextClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		Runtime.getRuntime().exit(0);
	}

	/**
	 * Uses the millisecond vibrate overload; the app needs the VIBRATE permission.
	 */
	public static void vibratePhone(Context context, int milliseconds) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(milliseconds);
	}

	/**
	 * Compresses at quality 100 into memory, then writes a new file named after the current epoch
	 * milliseconds. The extension is .jpg for JPEG and .png for any other format. Returns the
	 * absolute path after asking the media scanner to index the file, or null when createNewFile
	 * finds the name taken or an IOException occurs.
	 */
	private static String writeImageToDCIM(File exportDir, Bitmap finalBitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream bos;
		try {
			bos = new ByteArrayOutputStream();
			finalBitmap.compress(format, 100, bos);
			String extension = format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".png";
			File backupFile = new File(exportDir, Calendar.getInstance().getTimeInMillis() + extension);
			if (backupFile.createNewFile()) {
				LogUtil.LogI("Tao file img thanh cong: " + backupFile.getPath());
				FileOutputStream fos = new FileOutputStream(backupFile);
				fos.write(bos.toByteArray());
				fos.close();
				String absolutePath = backupFile.getAbsolutePath();
				LogUtil.LogI("Da luu:--->" + absolutePath);
				// The scan runs asynchronously; its callback only logs the path, so the returned
				// path doesn't wait for indexing.
				MediaScannerConnection.scanFile(getDefaultContext(),
						new String[]{absolutePath}, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
								LogUtil.LogI("scanned img done: " + path);
							}
						});
				return absolutePath;
			} else {
				LogUtil.LogI("Tao file img khong thanh cong: " + backupFile.getPath());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Instance method, unlike the rest of the class. Builds a File from only the URI's path
	 * component and returns null when uri or its path is null.
	 */
	public File getFile(Uri uri) {
		if (uri != null) {
			String path = uri.getPath();
			if (path != null) {
				File file = new File(path);
				if (file != null) {
					return file;
				}
			}
		}
		return null;
	}

}
