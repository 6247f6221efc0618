/*
 * Lets the user load a picture, rotate or flip it, drag a selection rectangle over it and preview
 * the selected region as a black-and-white bitmap whose threshold comes from the seek bar. A
 * PictureResultEvent from EventBus enables the controls, loads the picture and resets rotation;
 * after a delay, setSmallImg crops the selection through getSelectedArea and filters it. Rotating,
 * flipping, moving the seek bar and a SelectAreaEvent all rebuild that preview. isDisable blocks
 * the edit controls until the first picture arrives. The insert button passes the preview bitmap
 * to the host.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.activity.MainActivity;
import jp.co.lorletia.TEPRALite.app.RealmApplication;
import jp.co.lorletia.TEPRALite.event.PictureResultEvent;
import jp.co.lorletia.TEPRALite.event.SelectAreaEvent;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.view.SelectArea;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class PictureFragment extends BaseFrag {

    /**
     * Set by casting the host context in onCreateView, so the host activity must implement
     * CustomFragmentListener or a ClassCastException is thrown there.
     */
    CustomFragmentListener customFragmentListener;
    ImageView editImg;
    ImageView smallImg;
    ConstraintLayout subConstraint;
    Guideline guideline44;
    /**
     * Longer side of the preview box, read from smallImg's width 500 ms after the view is created;
     * until then it is 0, and any selection sizes the preview to zero on its long side.
     */
    int widthAndHeight;
    Guideline guideline53;
    SeekBar seekBar;
    Guideline guideline51;
    ImageView insertImageView;
    TextView textInsert;
    /**
     * Count of quarter turns applied to editImg, kept in 0..3 and reset to 0 for each new picture;
     * flipping reads it to choose the flip mode.
     */
    private int currentDegree;
    /**
     * True until onTookPicEvent runs; rotate, flip, seek bar touches and the insert button all
     * check it.
     */
    boolean isDisable = true;
    private SelectArea selectArea;
    MenuItem rotateTab;
    MenuItem flipTab;
    ConstraintLayout wrapperImg;
    /**
     * Last filtered preview, written by setSmallImg and the seek bar listener.
     */
    Bitmap currentSmallBitmap;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Bitmap tempImg = null;
            switch (item.getItemId()) {
                case R.id.libTab:
                    // Library and camera only delegate to the host and return true so the tab
                    // shows as selected.
                    customFragmentListener.choosePhoto();
                    return true;
                case R.id.cameraTab:
                    customFragmentListener.takePhoto();
                    return true;
                case R.id.rotateTab:
                    if (isDisable) return true;
                    // Increments before mapping, so from 3 the count reaches 4, sets 360 degrees
                    // (which looks the same as 0) and wraps back to 0.
                    currentDegree++;
                    switch (currentDegree) {
                        case 0:
                            editImg.setRotation(0);
                            break;
                        case 1:
                            editImg.setRotation(90);
                            break;
                        case 2:
                            editImg.setRotation(180);
                            break;
                        case 3:
                            editImg.setRotation(270);
                            break;
                        case 4:
                            editImg.setRotation(360);
                            currentDegree = 0;
                            break;

                    }
                    // The preview is rebuilt from a snapshot of the wrapper, so it must be redone
                    // after the rotation changes what is drawn.
                    setSmallImg();
                    return true;
                case R.id.flipTab:
                    if (isDisable) return true;
                    // Requires editImg to hold a BitmapDrawable; the flipped bitmap replaces it,
                    // so repeated flips build on each other.
                    tempImg = ((BitmapDrawable) editImg.getDrawable()).getBitmap();

                    // The flip mode depends on rotation: mode 2 at 0 and 180 degrees, mode 1 at 90
                    // and 270 degrees.
                    switch (currentDegree) {
                        case 0:
                            editImg.setImageBitmap(CustomTool.flip(tempImg, 2));
                            break;
                        case 1:
                            editImg.setImageBitmap(CustomTool.flip(tempImg, 1));
                            break;
                        case 2:
                            editImg.setImageBitmap(CustomTool.flip(tempImg, 2));
                            break;
                        case 3:
                            editImg.setImageBitmap(CustomTool.flip(tempImg, 1));
                            break;
                        case 4:

                            editImg.setImageBitmap(CustomTool.flip(tempImg, 2));
                            break;
                    }
                    setSmallImg();
                    // Unlike the other tabs, flip falls through to return false, so the tab is not
                    // shown as selected.
                    break;
            }
            return false;
        }
    };


    /**
     * Crops the selection out of a snapshot of wrapperImg and returns null if any part of the
     * rectangle lies outside the wrapper. It also reconstrains smallImg so that the selection's
     * aspect ratio fits a widthAndHeight square.
     */
    public Bitmap getSelectedArea(SelectArea.SelectAreaShape shape) {
        int x = shape.getCornerPoint0().x;
        int y = shape.getCornerPoint0().y;
        float w = shape.getSize().getWidth();
        float h = shape.getSize().getHeight();

        //the size of new Bitmap
        int desWidth;
        int desHeight;

        Bitmap originImg = null;
        Bitmap selectedBitmap = null;

        int parentWidth = wrapperImg.getWidth();
        int parentHeight = wrapperImg.getHeight();

        // The overlay is hidden while the snapshot and resize run and is shown again before
        // returning, on both the success and the null path.
        selectArea.setVisibility(View.GONE);
        // Coordinates are in wrapper pixels; e.g. x=10, w=200 in a 200-pixel-wide wrapper gives
        // 210 > 200, so nothing is cropped and null is returned.
        if (x >= 0 && y >= 0 && x + w <= parentWidth && y + h <= parentHeight) {
            originImg = CustomTool.getBitmapFromView(wrapperImg);

            ConstraintSet set = new ConstraintSet();
            set.clone(subConstraint);
            // smallImg's top is tied to guideline44's bottom, and its end to the parent's end.
            set.connect(smallImg.getId(),
                    ConstraintSet.TOP,
                    guideline44.getId(),
                    ConstraintSet.BOTTOM,
                    0);
            set.connect(smallImg.getId(),
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    0);

            // Worked example with widthAndHeight=300: a 200x100 selection gives ratio 2, so
            // desHeight=150 and the preview is 300x150. A 100x200 selection takes the else branch:
            // desWidth=150, giving 150x300. A square selection also takes the else branch and
            // gives 300x300.
            if (w > h) {
                desHeight = (int) (widthAndHeight / (w / h));

                set.constrainWidth(smallImg.getId(), widthAndHeight);
                set.constrainHeight(smallImg.getId(), desHeight);

            } else {
                desWidth = (int) (widthAndHeight / (h / w));

                set.constrainWidth(smallImg.getId(), desWidth);
                set.constrainHeight(smallImg.getId(), widthAndHeight);
            }

            set.applyTo(subConstraint);
            // The float sizes are truncated to ints, and createBitmap throws
            // IllegalArgumentException if either size is 0.
            selectedBitmap = Bitmap.createBitmap(originImg, x, y, (int) w, (int) h);
        }

        selectArea.setVisibility(View.VISIBLE);
        return selectedBitmap;
    }


    public static PictureFragment newInstance() {
        return new PictureFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a black-and-white image from two masks. One is a plain threshold at the seek bar's
     * progress, inverted. The other removes the background using thresholdValue, then applies an
     * adaptive threshold. The union of the two masks is inverted, so marked pixels come out black
     * on white.
     */
    public Bitmap filterBlackWhiteAdaptive(Bitmap originalBitmap, int thresholdValue) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        Mat image = new Mat(height, width, CvType.CV_8UC1);
        // Utils converts Bitmap to Mat (OpenCV pictures)
        Utils.bitmapToMat(originalBitmap, image);
        Mat dst2 = new Mat(height, width, CvType.CV_8UC1);    // create an empty Mat and pass it to the function

        Mat tp0 = new Mat(height, width, CvType.CV_8UC1);

        Mat gray = new Mat(height, width, CvType.CV_8UC1);
        Mat gray0 = new Mat(height, width, CvType.CV_8UC1);
        Mat temp0 = new Mat(height, width, CvType.CV_8UC1);
        Mat temp = new Mat(height, width, CvType.CV_8UC1);
        Mat fg = new Mat(height, width, CvType.CV_8UC1);
        Mat ADTH = new Mat(height, width, CvType.CV_8UC1);
        Mat bi = new Mat(height, width, CvType.CV_8UC1);
        Mat finImg = new Mat(height, width, CvType.CV_8UC1);
        Mat alpha = new Mat(height, width, CvType.CV_8UC1);
        int beta = 0;
        Imgproc.cvtColor(image, gray0, Imgproc.COLOR_RGB2GRAY); // convert to grayscale image.
        // Pixels brighter than the seek bar value become 255; after inversion, the dark pixels are
        // the white ones in tp0.
        Imgproc.threshold(gray0, temp0, seekBar.getProgress(), 255, Imgproc.THRESH_BINARY);
        Core.bitwise_not(temp0, tp0); // inverting the black and white image
        int thresh_type = Imgproc.THRESH_BINARY;
        Imgproc.threshold(gray0, temp, thresholdValue, 255, thresh_type);
        Mat element = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(11, 11));
        // Dilating with an 11x11 rectangle spreads bright areas over dark details narrower than
        // the kernel, so the absolute difference from the grayscale image is largest where those
        // details were.
        Imgproc.dilate(temp, gray, element);
        Core.absdiff(gray0, gray, fg);
        Mat elem = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(11, 11));
        Imgproc.erode(fg, alpha, elem);
        // Each pixel is compared with the Gaussian-weighted mean of its 7x7 neighbourhood minus 8;
        // the block size must be odd.
        Imgproc.adaptiveThreshold(alpha, ADTH, 255, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY, 7,
                8);
        Core.bitwise_not(ADTH, bi);
        // With weights 1 and 1 and beta 0, the 8-bit sum saturates at 255, so the result is the
        // union of the two white masks.
        Core.addWeighted(tp0, 1.0, bi, 1, beta, dst2);
        Core.bitwise_not(dst2, finImg);
        Utils.matToBitmap(finImg, Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565));
        Bitmap resultBitmap = null;


        // RGB_565 is a config that matToBitmap accepts; the single-channel Mat is written as gray.
        resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Utils.matToBitmap(finImg, resultBitmap);


        return resultBitmap;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Gives any ViewModel created through this fragment empty extras instead of the fragment's
        // default ones.
        return CreationExtras.Empty.INSTANCE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionUp(SelectAreaEvent selectAreaEvent) {
        LogUtil.LogI("parent w: " + wrapperImg.getWidth());
        LogUtil.LogI("parent h: " + wrapperImg.getHeight());
        LogUtil.LogI("wowView w: " + selectArea.getWidth());
        LogUtil.LogI("wowView h: " + selectArea.getHeight());
        setSmallImg();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.picture_fragment_layout, container, false);

        customFragmentListener = (CustomFragmentListener) getContext();

        editImg = rootView.findViewById(R.id.editImg);
        smallImg = rootView.findViewById(R.id.smallImg);

        subConstraint = rootView.findViewById(R.id.subConstraint);
        guideline44 = rootView.findViewById(R.id.guideline44);
        // The delay gives layout time to measure smallImg; Handler() binds to the looper of the
        // calling main thread.
        new Handler().postDelayed(() -> widthAndHeight = smallImg.getWidth(), 500);
        guideline53 = rootView.findViewById(R.id.guideline53);
        guideline51 = rootView.findViewById(R.id.guideline51);
        insertImageView = rootView.findViewById(R.id.insertImageView);
        textInsert = rootView.findViewById(R.id.textInsert);
        wrapperImg = rootView.findViewById(R.id.wrapperImg);

        View insertBtn = rootView.findViewById(R.id.insertBtn);

        insertBtn.setOnClickListener(v -> {
            if (!isDisable) {
                // setImageBitmap in setSmallImg and in the seek bar listener leaves a
                // BitmapDrawable here, which is what the cast expects.
                Bitmap bitmap = ((BitmapDrawable) smallImg.getDrawable()).getBitmap();
                customFragmentListener.insertImgFromPict(bitmap);
            }
        });

        selectArea = rootView.findViewById(R.id.wowView);

        View closeBtn = rootView.findViewById(R.id.close_fragment_btn);
        closeBtn.setOnClickListener(v -> customFragmentListener.hideAPictureFragment());

        seekBar = rootView.findViewById(R.id.seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values of 10 or below keep the last preview. fromUser is not checked, so
                // setProgress(115) in onTookPicEvent also runs this path.
                if (!(progress > 10)) return;
                Bitmap src = getSelectedArea(selectArea.getRealtimeShape());
                if (src == null) {
                    return;
                }
                Bitmap grayBitmap = CustomTool.convertToGrayScale(src);

                currentSmallBitmap = CustomTool.filterBlackWhite(grayBitmap, true, progress);

                smallImg.setImageBitmap(currentSmallBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // block touches on the seek bar until a picture is loaded
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returning true consumes every touch so the bar cannot be dragged while disabled;
                // returning false lets the SeekBar handle it.
                if (isDisable) {
                    return true;
                }

                return false;
            }
        });
        // Gray progress tint marks the disabled state; onTookPicEvent switches it to red.
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color
                .cccccc_gray, null), PorterDuff.Mode.SRC_IN);


        BottomNavigationView bottomNav = rootView.findViewById(R.id.bottomTab);
        bottomNav.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        Menu menu = bottomNav.getMenu();
        // Kept so that onTookPicEvent can enable these items once a picture is loaded.
        rotateTab = menu.findItem(R.id.rotateTab);
        flipTab = menu.findItem(R.id.flipTab);
        return rootView;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTookPicEvent(PictureResultEvent pictureResultEvent) {
        isDisable = false;
        rotateTab.setEnabled(true);
        flipTab.setEnabled(true);

        Bitmap bitmap = pictureResultEvent.getTookPicture();

        Glide.with(CustomTool.getDefaultContext()).load(bitmap).into(editImg);
        selectArea.setVisibility(View.VISIBLE);

        seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.custom_thumb_seekbar));
        seekBar.setThumbOffset(0);
        seekBar.setProgress(115);
        currentDegree = 0;
        editImg.setRotation(0f);
        currentDegree = 0;

        seekBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        textInsert.setEnabled(true);
        textInsert.setTextColor(Color.WHITE);
        insertImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.insert_pic));
        MainActivity.progress_spinner.show();
        new Handler().postDelayed(() -> dismissSpinnerAndRefresh(this), 700);


        editImg.setBackground(null);
    }

    /**
     * Static and given the fragment explicitly; it dismisses the spinner held statically on
     * MainActivity before rebuilding the preview.
     */
    public static void dismissSpinnerAndRefresh(PictureFragment pictureFragment) {
        MainActivity.progress_spinner.dismiss();
        pictureFragment.setSmallImg();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.LogI("onHiddenChanged pict: " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after every stop while the instance stays registered until onDestroy,
        // and EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts until destruction, so events can still arrive while the fragment is
        // stopped or hidden.
        EventBus.getDefault().unregister(this);
    }

    /**
     * On devices the crop is gray-scaled and thresholded at the seek bar value, and a null crop
     * leaves the preview unchanged. When IS_SIMULATOR is set, the raw crop is shown unfiltered,
     * and a null crop clears the preview.
     */
    public void setSmallImg() {
        Bitmap src = getSelectedArea(selectArea.getRealtimeShape());
        if (!RealmApplication.IS_SIMULATOR) {
            if (src == null) {
                return;
            }
            Bitmap grayBitmap = CustomTool.convertToGrayScale(src);
            src = CustomTool.filterBlackWhite(grayBitmap, true, seekBar.getProgress());
            currentSmallBitmap = src;
        }
        smallImg.setImageBitmap(src);
    }
}
