/*
 * Runs a portrait editor screen. A tab pager holds one ChildPortraitFrag per part category, and
 * its callbacks load asset bitmaps into fixed ImageViews layered on parentBackground or add mole
 * views on demand. The selected tab sets currentCategory, and the arrow, size, angle and spacing
 * buttons and the stretch seek bar all switch on it to choose which views to change. Before most
 * changes the views' state is pushed to CommandManager, and undoType tells the undo button which
 * stack to pop. Views must be bound in onCreateView before onViewCreated sizes them after the
 * first layout and, 300 ms later, places them and records their home positions.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.event.UndoEvent;
import jp.co.lorletia.TEPRALite.fragment.adapter.PortraitPagerAdapter;
import jp.co.lorletia.TEPRALite.fragment.childfragment.ChildPortraitFrag;
import jp.co.lorletia.TEPRALite.histories.BaseCommandClass;
import jp.co.lorletia.TEPRALite.histories.CommandManager;
import jp.co.lorletia.TEPRALite.histories.OnePartHistory;
import jp.co.lorletia.TEPRALite.histories.TwoPartsHistory;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.interfaces.FragmentLifecycle;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.model.CateData;
import jp.co.lorletia.TEPRALite.model.MultiImageView;
import jp.co.lorletia.TEPRALite.model.SeekbarObj;

import org.greenrobot.eventbus.EventBus;

/**
 * Portrait screen
 */
public class PortraitWrapperFrag extends BaseFrag implements SeekBar.OnSeekBarChangeListener, ChildPortraitFrag.onTapToPart, View.OnClickListener, View.OnTouchListener {
    /**
     * Control buttons. Each one gets both a click and a touch listener, and checkAction turns its
     * view id into one step of movement, scaling, rotation or spacing for the current category.
     */
    Button upButton;
    Button downButton;
    Button rightButton;
    Button leftButton;
    Button biggerButton;
    Button smallerButton;
    Button outDegreeButton;
    Button inDegreeButton;
    Button nearButton;
    Button farButton;
    LinearLayout backBtn;
    /**
     * Horizontal-only stretch control. Progress 50 means no extra stretch, and onProgressChanged
     * turns the progress into a factor on the category's stored X scale.
     */
    SeekBar thinSeekBar;
    CustomFragmentListener customFragmentListener;
    private TabLayout partsTablayout;
    ViewPager partsViewpager;
    /**
     * Position of the selected tab. It indexes seekbarCategoryArr and the pager adapter, and the
     * tab listener keeps it current.
     */
    int currentTabIndex;
    PortraitPagerAdapter portraitPagerAdapter;
    /**
     * Category id that every control handler switches on. It starts at the first entry of
     * CateData.TAB_ORDER and onTabSelected replaces it.
     */
    int currentCategory = CateData.TAB_ORDER[0];
    /**
     * Order of the part picked most recently. Every history entry pushed from this class stores
     * it, so undo can report which item was selected.
     */
    int currentEditingIndex = 0;                /*current editing id*/
    /**
     * orderBack value of the mole that the controls and seek bar act on; -1 means no mole is
     * selected.
     */
    int canMoveIndex = -1;                                 /*ex: in case mole, this variable store index editing of multiple parts on screen*/
    /**
     * Part views bound in initListener. Each category drives one of them, or the pair eye1/eye2,
     * eyelash1/eyelash2, eyebrow1/eyebrow2 or ear1/ear2.
     */
    ImageView hair_part_2, ear1, ear2, facePart, eye1, eye2, eyelash1, eyelash2, eyebrow1, eyebrow2, nose_part, mouth_part, beard_part, hair_part_1, glasses_part, decor_part;
    /**
     * Stored X and Y scales for each category. Picking a new part resets them to 1, and updateSize
     * reads the view's live scale back before stepping them, so they stay tied to what is on
     * screen.
     */
    float currentFaceScaleX = 1.0f;
    float currentHair_1_ScaleX = 1.0f;
    float currentHair_2_ScaleX = 1.0f;
    float currentNoseScaleX = 1.0f;
    float currentMouthScaleX = 1.0f;
    float currentBeardScaleX = 1.0f;
    float currentGlassesScaleX = 1.0f;
    float currentDecorScaleX = 1.0f;
    float currentEyeScaleX = 1.0f;
    float currentEyelashScaleX = 1.0f;
    float currentEyebrowScaleX = 1.0f;
    float currentEarScaleX = 1.0f;
    float currentHair_1_ScaleY = 1.0f;
    float currentHair_2_ScaleY = 1.0f;
    float currentNoseScaleY = 1.0f;
    float currentMouthScaleY = 1.0f;
    float currentBeardScaleY = 1.0f;
    float currentGlassesScaleY = 1.0f;
    float currentDecorScaleY = 1.0f;
    float currentEyeScaleY = 1.0f;
    float currentEyelashScaleY = 1.0f;
    float currentEyebrowScaleY = 1.0f;
    float currentEarScaleY = 1.0f;
    /**
     * Limits on stepping in updateSize. The X scale is checked before each 0.01 step, so growing
     * can only start below 3 and shrinking only above 0.5.
     */
    float maxScaleConstant = 3;
    float minScaleConstant = 0.5f;
    /**
     * History of part states that the undo button pops, following undoType.
     */
    CommandManager commandManager = new CommandManager();
    /**
     * Which stack undoHandler pops: 0 position, 1 size, 2 degree, 3 distance, 4 whole part and 5
     * stretch. Each kind of edit sets it before it pushes history.
     */
    int undoType = 0;
    /**
     * Stretch value remembered for each tab, so that reselecting a tab puts the seek bar back
     * where the user left it. Moles keep their value in their own MultiImageView instead.
     */
    ArrayList<SeekbarObj> seekbarCategoryArr = new ArrayList<>();
    /**
     * Moles currently added to parentBackground, in order of creation. They are looked up by their
     * orderBack value, not by list position.
     */
    ArrayList<MultiImageView> multiImageViewArr = new ArrayList<>();
    ConstraintLayout parentBackground;
    /**
     * Home positions of the parts, recorded by captureInitialPositions. executeResetPos moves a
     * part back here when a new image is picked for it.
     */
    float backhairX, faceX, mole_partX, beard_partX, hair_partX, glasses_partX, decor_partX;
    float backhairY, faceY, mole_partY, beard_partY, hair_partY, glasses_partY, decor_partY;
    float eye1X, eye1Y, eye2X, eye2Y, eyelash1X, eyelash1Y, eyelash2X, eyelash2Y, eyebrow1X, eyebrow1Y, eyebrow2X, eyebrow2Y, ear1X, ear1Y, ear2X ,ear2Y, noseX, noseY, mouth_partX, mouth_partY;
    /**
     * Set when the user confirms clearing the portrait. It is passed to child pages through
     * onResumeFragment and onClearPart, and picking any part sets it back to false.
     */
    boolean isClear = false;
    /**
     * Gates the undo button. checkAction sets it after a control step on a non-mole part, while
     * mole actions, clearing and the child callback turn it off.
     */
    boolean isUndo = true;
    /**
     * Builder and dialog reused by the save and clear confirmations; each confirmation replaces
     * both.
     */
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    /**
     * Context captured in onCreateView and used to build the confirmation dialogs.
     */
    Context context;
    /**
     * Factory used by the host; the fragment takes no arguments.
     */
    public static PortraitWrapperFrag newInstance() {
        return new PortraitWrapperFrag();
    }

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment.
     */
    public PortraitWrapperFrag() {
    }

    /**
     * Hands view model factories empty creation extras instead of defaults drawn from the
     * fragment.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Create new mole part, place it on parentBackground and reset all its properties
     *
     * @param id           category id
     * @param resource     asset path of the mole image
     * @param order        current editing index
     * @param canMoveIndex order of the new mole
     */
    @Override
    public void onMultiTapToPartCallBack(int id, String resource, int order, int canMoveIndex) {
        //create new mole
        MultiImageView multiImageView = new MultiImageView(createNewImageView(resource), canMoveIndex);
        // The mole is added to the list before it is looked up, so getMoleByOrder on the next line
        // finds the new entry.
        multiImageViewArr.add(multiImageView);

        // From here on the arrow, size and seek bar controls act on the new mole.
        this.canMoveIndex = canMoveIndex;
        MultiImageView multiImageViewTemp = getMoleByOrder(canMoveIndex);

        isClear = false;
        // The undo button stays inert after a mole is added until a control press on a non-mole
        // part sets isUndo again.
        isUndo = false;
        undoType = 4;
        currentEditingIndex = order;

        // A new mole starts at scale 1. executeResetPos with zeros sets its X and Y to 0, and the
        // view already fills parentBackground through the constraints made in createNewImageView.
        multiImageViewTemp.currentScaleX = 1;
        multiImageViewTemp.currentScaleY = 1;
        executeResetPos(multiImageViewTemp.imageView, null, 0, 0, 0, 0);
        // Besides applying scale 1, executeUpdateSize resets the seek bar to 50, which re-applies
        // a neutral stretch to the new mole through onProgressChanged.
        executeUpdateSize(multiImageViewTemp.imageView, 1, 1);

        //reset seekbar's positionto middle position
        thinSeekBar.setProgress(50);
    }

    /**
     * Remove a mole part and reset properties
     *
     * @param id        order of the mole to remove
     * @param orderBack order of the mole that can be moved next, -1 if none
     */
    @Override
    public void onRemoveAPartCallBack(int id, int orderBack) {
        // Looks the mole up by its order, not by list index, because removals shift list
        // positions.
        MultiImageView multiImageViewTemp = getMoleByOrder(id);
        //remove and delete mole
        parentBackground.removeView(multiImageViewTemp.imageView);
        // getIndexMoleArray returns the list position of the same order, so the entry just removed
        // from the screen is also dropped from the list.
        int indexMoleArray = getIndexMoleArray(id);
        multiImageViewArr.remove(indexMoleArray);

        //set information to remain mole
        this.canMoveIndex = orderBack;
        // When another mole stays selectable, the seek bar shows that mole's stored stretch.
        // Because setProgress fires onProgressChanged, the stretch is re-applied to it.
        if (orderBack > -1) {
            multiImageViewTemp = getMoleByOrder(orderBack);
            thinSeekBar.setProgress(multiImageViewTemp.seekbarVal);
        } else {
            thinSeekBar.setProgress(50);
        }
    }

    //only one part change resource if single ImgView
    @Override
    public void onTapToPartCallBack(int category, String currentPart, int order) {
        // Each case below follows the same order. It pushes the part's old state, resets its scale
        // to 1, moves it back to its home position and only then loads the new bitmap. Pushing
        // first means the history entry still holds the previous image and the seek bar value from
        // before the change.
        isClear = false;
        undoType = 4;
        currentEditingIndex = order;
        // Clears the stretch remembered for this tab, since executeUpdateSize puts the seek bar
        // back at 50 anyway.
        seekbarCategoryArr.get(currentTabIndex).setVal(50);
        int viewWidth, viewHeight;
        switch (category) {
            // The face case resets only the X scale and leaves the position alone; its move and
            // size buttons are disabled in updateAllButton.
            case 150001:  // 1 1つ
                saveToStackBoth(true, facePart, null, order);
                currentFaceScaleX = 1;
                executeUpdateSizeForFace(facePart, 1);
                facePart.setImageBitmap(CustomTool.loadBitmapFromAssets(currentPart));
                break;
            case 150002:   // 2 1つ
                saveToStackBoth(true, hair_part_1, null, order);
                currentHair_1_ScaleX = 1;
                currentHair_1_ScaleY = 1;
                executeResetPos(hair_part_1, null, hair_partX,hair_partY,0 , 0);
                executeUpdateSize(hair_part_1, currentHair_1_ScaleX, currentHair_1_ScaleY);
                hair_part_1.setImageBitmap(CustomTool.loadBitmapFromAssets(currentPart));
                break;
            case 150003:  // 3 1つ
                saveToStackBoth(true, hair_part_2, null, order);
                currentHair_2_ScaleX = 1;
                currentHair_2_ScaleY = 1;
                executeResetPos(hair_part_2,null, backhairX, backhairY, 0, 0);
                executeUpdateSize(hair_part_2, currentHair_2_ScaleX, currentHair_2_ScaleY);
                hair_part_2.setImageBitmap(CustomTool.loadBitmapFromAssets(currentPart));
                break;
            case 150007:  // 7 1つ
                // The nose may have been hidden, so it is made visible before the new image is
                // applied.
                nose_part.setVisibility(View.VISIBLE);
                saveToStackBoth(true, nose_part, null, order);
                currentNoseScaleX = 1;
                currentNoseScaleY = 1;
                executeResetPos(nose_part, null, noseX, noseY, 0, 0);
                executeUpdateSize(nose_part, currentNoseScaleX, currentNoseScaleY);
                // Reads the laid-out size before the bitmap is swapped, and resetSizeOnePart
                // writes it back afterwards so the view keeps that size whatever the new image's
                // dimensions.
                viewWidth = nose_part.getWidth();
                viewHeight = nose_part.getHeight();
                nose_part.setImageBitmap(CustomTool.loadBitmapFromAssets(currentPart));
                resetSizeOnePart(nose_part, viewWidth, viewHeight);
                break;
            case 150008:  // 8 1つ
                // Same sequence as the nose case, applied to the mouth view and its home position.
                mouth_part.setVisibility(View.VISIBLE);
                saveToStackBoth(true, mouth_part, null, order);
                currentMouthScaleX = 1;
                currentMouthScaleY = 1;
                executeResetPos(mouth_part, null, mouth_partX, mouth_partY, 0, 0);
                executeUpdateSize(mouth_part, currentMouthScaleX, currentMouthScaleY);
                viewWidth = mouth_part.getWidth();
                viewHeight = mouth_part.getHeight();
                mouth_part.setImageBitmap(CustomTool.loadBitmapFromAssets(currentPart));
                resetSizeOnePart(mouth_part, viewWidth, viewHeight);
                break;
            case 150010: //10  ひげ 1つ
                saveToStackBoth(true, beard_part, null, order);
                currentBeardScaleX = 1;
                currentBeardScaleY = 1;
                executeResetPos(beard_part, null, beard_partX, beard_partY, 0, 0);
                executeUpdateSize(beard_part, currentBeardScaleX, currentBeardScaleY);
                beard_part.setImageBitmap(CustomTool.loadBitmapFromAssets(currentPart));
                break;
            case 150011: //11  1つ
                saveToStackBoth(true, glasses_part, null, order);
                currentGlassesScaleX = 1;
                currentGlassesScaleY = 1;
                executeResetPos(glasses_part, null, glasses_partX, glasses_partY, 0, 0);
                executeUpdateSize(glasses_part, currentGlassesScaleX, currentGlassesScaleY);
                glasses_part.setImageBitmap(CustomTool.loadBitmapFromAssets(currentPart));
                break;
            case 150012: //12   1つ
                saveToStackBoth(true, decor_part, null, order);
                currentDecorScaleX = 1;
                currentDecorScaleY = 1;
                executeResetPos(decor_part, null, decor_partX, decor_partY, 0, 0);
                executeUpdateSize(decor_part, currentDecorScaleX, currentDecorScaleY);
                decor_part.setImageBitmap(CustomTool.loadBitmapFromAssets(currentPart));
                break;
        }

    }

    //two parts
    @Override
    public void onTapToTwoPartCallBack(int id, String resource1, String resource2, int order) {
        // Paired version of onTapToPartCallBack. Both views share one scale, both go back to their
        // own home positions, and their mirrored rotation is cleared before the two bitmaps load.
        isClear = false;
        undoType = 4;
        currentEditingIndex = order;
        seekbarCategoryArr.get(currentTabIndex).setVal(50);
        int viewWidth, viewHeight;
        switch (id) {
            case 150006: //6 two
                // The pair is made visible first, in case it was hidden.
                eyebrow1.setVisibility(View.VISIBLE);
                eyebrow2.setVisibility(View.VISIBLE);
                saveToStackBoth(false, eyebrow1, eyebrow2, order);
                currentEyebrowScaleX = 1;
                currentEyebrowScaleY = 1;
                executeResetPos(eyebrow1, eyebrow2, eyebrow1X, eyebrow1Y, eyebrow2X, eyebrow2Y);
                executeUpdateSize(eyebrow1, currentEyebrowScaleX, currentEyebrowScaleY);
                executeUpdateSize(eyebrow2, currentEyebrowScaleX, currentEyebrowScaleY);
                executeResetDegree(eyebrow1, eyebrow2);
                // The size is read before the swap and reapplied to both views by
                // resetSizeTwoParts, so the two views end with the same layout size.
                viewWidth = eyebrow1.getWidth();
                viewHeight = eyebrow2.getHeight();
                eyebrow1.setImageBitmap(CustomTool.loadBitmapFromAssets(resource1));
                eyebrow2.setImageBitmap(CustomTool.loadBitmapFromAssets(resource2));
                resetSizeTwoParts(eyebrow1, eyebrow2, viewWidth, viewHeight);

                break;
            case 150004: //4 two
                eye1.setVisibility(View.VISIBLE);
                eye2.setVisibility(View.VISIBLE);
                saveToStackBoth(false, eye1, eye2, order);
                currentEyeScaleX = 1;
                currentEyeScaleY = 1;
                executeResetPos(eye1, eye2, eye1X, eye1Y, eye2X, eye2Y);
                executeUpdateSize(eye1, currentEyeScaleX, currentEyeScaleY);
                executeUpdateSize(eye2, currentEyeScaleX, currentEyeScaleY);
                // Rotation is reset here, which the single-part cases do not do, because only
                // paired parts can be rotated by updateDegree.
                executeResetDegree(eye1, eye2);
                viewWidth = eye1.getWidth();
                viewHeight = eye1.getHeight();
                eye1.setImageBitmap(CustomTool.loadBitmapFromAssets(resource1));
                eye2.setImageBitmap(CustomTool.loadBitmapFromAssets(resource2));
                resetSizeTwoParts(eye1, eye2, viewWidth, viewHeight);
                break;
            case 150005: //5 two
                eyelash1.setVisibility(View.VISIBLE);
                eyelash2.setVisibility(View.VISIBLE);
                saveToStackBoth(false, eyelash1, eyelash2, order);
                currentEyelashScaleX = 1;
                currentEyelashScaleY = 1;
                executeResetPos(eyelash1, eyelash2, eyelash1X, eyelash1Y, eyelash2X, eyelash2Y);
                executeUpdateSize(eyelash1, currentEyelashScaleX, currentEyelashScaleY);
                executeUpdateSize(eyelash2, currentEyelashScaleX, currentEyelashScaleY);
                executeResetDegree(eyelash1, eyelash2);
                viewWidth = eyelash1.getWidth();
                viewHeight = eyelash2.getHeight();
                eyelash1.setImageBitmap(CustomTool.loadBitmapFromAssets(resource1));
                eyelash2.setImageBitmap(CustomTool.loadBitmapFromAssets(resource2));
                resetSizeTwoParts(eyelash1, eyelash2, viewWidth, viewHeight);
                break;
            case 150009: //9
                ear1.setVisibility(View.VISIBLE);
                ear2.setVisibility(View.VISIBLE);
                saveToStackBoth(false, ear1, ear2, order);
                currentEarScaleX = 1;
                currentEarScaleY = 1;
                executeResetPos(ear1, ear2, ear1X, ear1Y, ear2X, ear2Y);
                executeUpdateSize(ear1, currentEarScaleX, currentEarScaleY);
                executeUpdateSize(ear2, currentEarScaleX, currentEarScaleY);
                executeResetDegree(ear1, ear2);
                viewWidth = ear1.getWidth();
                viewHeight = ear2.getHeight();
                ear1.setImageBitmap(CustomTool.loadBitmapFromAssets(resource1));
                ear2.setImageBitmap(CustomTool.loadBitmapFromAssets(resource2));
                resetSizeTwoParts(ear1, ear2, viewWidth, viewHeight);

                break;
        }
    }

    /**
     * When resetting part, function save infomation to commandStack to undo future
     *
     * @param category : category index
     * @param order    : part index
     */
    @Override
    public void onResetSelect(int category, int order) {
        // Unlike picking a part, a reset empties the view's image but keeps its position and
        // scale.
        undoType = 4;
        // The seek bar goes to 50 before the history push, so the stored entry records progress
        // 50.
        thinSeekBar.setProgress(50);
        this.currentEditingIndex = order;
        switch (category) {
            case 150001: // 1 1つ
                saveToStackBoth(true, facePart, null, order);
                facePart.setImageBitmap(null);
                break;
            case 150002:  // 2 1つ
                saveToStackBoth(true, hair_part_1, null, order);
                hair_part_1.setImageBitmap(null);
                break;
            case 150003: // 3 1つ
                saveToStackBoth(true, hair_part_2, null, order);
                hair_part_2.setImageBitmap(null);
                break;
            case 150006: //6 two
                // Paired categories push both views so that undo can restore both images.
                saveToStackBoth(false, eyebrow1, eyebrow2, order);
                eyebrow1.setImageBitmap(null);
                eyebrow2.setImageBitmap(null);
                break;
            case 150004: //4 two
                saveToStackBoth(false, eye1, eye2, order);
                eye1.setImageBitmap(null);
                eye2.setImageBitmap(null);
                break;
            case 150005: //5 two
                saveToStackBoth(false, eyelash1, eyelash2, order);
                eyelash1.setImageBitmap(null);
                eyelash2.setImageBitmap(null);
                break;
            case 150009: //9
                saveToStackBoth(false, ear1, ear2, order);
                ear1.setImageBitmap(null);
                ear2.setImageBitmap(null);
                break;
            case 150007:  // 7 1つ
                saveToStackBoth(true, nose_part, null, order);
                nose_part.setImageBitmap(null);
                break;
            case 150008:  // 8 1つ
                saveToStackBoth(true, mouth_part, null, order);
                mouth_part.setImageBitmap(null);
                break;
            case 150010: //10  ひげ 1つ
                saveToStackBoth(true, beard_part, null, order);
                beard_part.setImageBitmap(null);
                break;
            case 150011: //11  1つ
                saveToStackBoth(true, glasses_part, null, order);
                glasses_part.setImageBitmap(null);
                break;
            case 150012: //12   1つ
                saveToStackBoth(true, decor_part, null, order);
                decor_part.setImageBitmap(null);
                break;
        }

    }

    /**
     * Notify mole part of moving by Up/Down/Left/Right buttons
     * @param idMole   : -1 reset select not movable (category)
     *                 : other : movable
     */
    @Override
    public void onSetOrderControl(int idMole) {
        // An order of -1, or one with no mole, gives null from getMoleByOrder and leaves the seek
        // bar unchanged.
        canMoveIndex = idMole;
        MultiImageView multiImageView = getMoleByOrder(canMoveIndex);
        if (multiImageView != null) {
            thinSeekBar.setProgress(multiImageView.seekbarVal);
        }
    }

    /**
     * Disable the undo button
     */
    @Override
    public void onDisableUndoBtn(boolean isClear) {
        // Only isUndo changes; the argument shares the field's name but does not touch the isClear
        // field.
        isUndo = false;
    }

    @Override
    public void onDisabledBackBtn() {
    }

    //see onProgressChanged function
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A drag begins by recording the part before any stretch is applied. undoType 5 makes undo
        // pop the stretch stack and put the seek bar back. The mole category has no case here, so
        // dragging a mole's seek bar pushes no history.
        undoType=5;
        // Passes currentEditingIndex to the command manager's top entry before the new snapshot is
        // pushed.
        commandManager.updateIndexIdOfTopElement(currentEditingIndex);
        switch (currentCategory) {
            case 150001: // 1 1つ
                updateHistoryOfSize(true, facePart, null);
                break;
            case 150002:  // 2 1つ
                updateHistoryOfSize(true, hair_part_1, null);
                break;
            case 150003: // 3 1つ
                updateHistoryOfSize(true, hair_part_2, null);
                break;
            case 150006: //6 two
                updateHistoryOfSize(true, eyebrow1, eyebrow2);
                break;
            case 150004: //4 two
                updateHistoryOfSize(true, eye1, eye2);
                break;
            case 150005: //5 two
                updateHistoryOfSize(true, eyelash1, eyelash2);
                break;
            case 150009: //9
                updateHistoryOfSize(true, ear1, ear2);
                break;
            case 150007:  // 7 1つ
                updateHistoryOfSize(true, nose_part, null);
                break;
            case 150008:  // 8 1つ
                updateHistoryOfSize(true, mouth_part, null);
                break;
            case 150010: //10  ひげ 1つ
                updateHistoryOfSize(true, beard_part, null);
                break;
            case 150011: //11  1つ
                updateHistoryOfSize(true, glasses_part, null);
                break;
            case 150012: //12   1つ
                updateHistoryOfSize(true, decor_part, null);
                break;
        }

    }


    //initialise seekbar position depending on part's categories.
    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        // Looks up where currentCategory sits in TAB_ORDER, so the released value is stored under
        // that category's slot.
        int index = CustomTool.findIndexArray(CateData.TAB_ORDER, currentCategory);
        // A mole keeps its stretch on its own object, so each mole remembers its own value when
        // the selection moves between moles.
        if (currentCategory == 150013) {
            isUndo = false;
            int moleCount = onCountMulti();
            if (moleCount<0){
                return;
            }
            MultiImageView multiImageView = getMoleByOrder(canMoveIndex);
            // No selected mole, for example canMoveIndex -1, means there is nowhere to store the
            // value.
            if (multiImageView == null) {
                return;
            }
            multiImageView.seekbarVal=sb.getProgress();
        }else {
            // Other categories store the value per tab, and onTabSelected reads it back when the
            // tab is reselected.
            seekbarCategoryArr.get(index).setVal(sb.getProgress());
        }
    }

    /**
     * count number of mole part on table
     * @return size = number of part, 0 : list empty
     */
    @Override
    public int onCountMulti() {
        // Also serves as the emptiness check for the mole handlers, where 0 means no moles.
        return multiImageViewArr.size();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sizing has to wait for the first layout, because setImgViewSize multiplies by
        // parentBackground's width and height, which are 0 before it.
        parentBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setImgViewSize();
                // The listener removes itself, so later layout passes do not resize the parts
                // again.
                parentBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //delay 300ms, intial all ImageView position
        new Handler().postDelayed(this::captureInitialPositions, 300);
    }

    /**
     * check permission before save portrait image
     */
    void intentPortrait() {
        // The confirmation appears only when the host reports that saving is permitted; otherwise
        // the save button does nothing here.
        if (customFragmentListener.checkPermissionToSave()) {
            // create the AlertDialog builder
            builder = new AlertDialog.Builder(context);

            // give a title to the AlertDialog
            builder.setTitle(R.string.confirm);

            // set content
            builder.setMessage(R.string.save_portrait);

            // you can optionally allow the user to dismiss the dialog by clicking
            // outside the AlertDialog
            builder.setCancelable(false);

            //set event cancel button
            builder.setNegativeButton(R.string.portrait_save_cancel, PortraitWrapperFrag::dismissDialogOnSave);
            // Confirming runs savePortrait, which renders and writes the image.
            builder.setPositiveButton( R.string.portrait_save_ok, this::savePortrait);
            // Non-cancelable, so the dialog closes only through one of its two buttons.
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * init value when creating layout is visisble
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the fragment framework attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.portrait_wrapper_fragment_layout, container, false);
        context = getContext();
        builder = new AlertDialog.Builder(context);
        alertDialog =  builder.create();
        partsTablayout = view.findViewById(R.id.partsTablayout);
        // The host context must implement CustomFragmentListener; any other host makes this cast
        // throw ClassCastException.
        customFragmentListener = (CustomFragmentListener) getContext();
        view.findViewById(R.id.close_fragment_btn).setOnClickListener(this::hideFragment);
        view.findViewById(R.id.savePortraitBtn).setOnClickListener(this);
        // Part views and buttons are bound here, before any callback or layout pass can reach
        // them.
        initListener(view);

        findBtnByIdControl(view);
        partsViewpager = view.findViewById(R.id.partsViewpager);
        // The child fragment manager makes each category page a child of this fragment, so the
        // pages can call back through ChildPortraitFrag.onTapToPart.
        portraitPagerAdapter = new PortraitPagerAdapter(getChildFragmentManager());
        // The order of these calls sets the tab positions: position 0 is 150001 and position 12 is
        // the mole category 150013.
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150001), getString(R.string.contour));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150002), getString(R.string.hair));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150003), getString(R.string.hair_attached));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150004), getString(R.string.eye));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150005), getString(R.string.eyeplash));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150006), getString(R.string.eyebrow));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150007), getString(R.string.nose));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150008), getString(R.string.mouth));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150009), getString(R.string.ear));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150010), getString(R.string.beard));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150011), getString(R.string.glasses));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150012), getString(R.string.decoration));
        portraitPagerAdapter.addFragment(ChildPortraitFrag.newInstance(150013), getString(R.string.mole));

        partsViewpager.setAdapter(portraitPagerAdapter);
        // Keeps one page on each side of the current page alive.
        partsViewpager.setOffscreenPageLimit(1);
        // Builds one tab for each adapter page, titled with the string passed to addFragment.
        partsTablayout.setupWithViewPager(partsViewpager);
        partsTablayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.selectedTablayoutColor));
        // Both selected and unselected tab text are white, so only the indicator color marks the
        // selection.
        partsTablayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));

        //set click listeners of clear, undo and insert buttons
        view.findViewById(R.id.clearBtn).setOnClickListener(this);
        // Kept as a field only to register its click listener; undo runs through onClick.
        backBtn = view.findViewById(R.id.back1StepBtn);
        backBtn.setOnClickListener(this);
        view.findViewById(R.id.insertPotraitBtn).setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init seekbar array
        for (int i = 0; i < CateData.TAB_ORDER.length - 1; i++) {
            // Creates one slot per TAB_ORDER entry except the last, each starting at 50. With 13
            // entries that gives slots 0 to 11, which matches checkAction skipping tab positions
            // above 11.
            seekbarCategoryArr.add(new SeekbarObj(CateData.TAB_ORDER[i], 50));
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Switching tabs changes which category every control and the seek bar act on, and it
        // tells the newly shown page to refresh.
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTabIndex = tab.getPosition();
                // Positions past the end of TAB_ORDER fall back to the mole category.
                if (currentTabIndex < CateData.TAB_ORDER.length) {
                    currentCategory = CateData.TAB_ORDER[currentTabIndex];
                } else {
                    currentCategory = 150013;
                }

                // For moles the seek bar takes the selected mole's stored value, and setProgress
                // re-applies that stretch through onProgressChanged.
                if (currentCategory==150013){
                    if (canMoveIndex>-1){
                        MultiImageView multiImageView = getMoleByOrder(canMoveIndex);
                        thinSeekBar.setProgress(multiImageView.seekbarVal);
                    }
                }else{
                    // Other categories restore the value saved for this tab, which also re-applies
                    // the stretch to that category's views.
                    thinSeekBar.setProgress(seekbarCategoryArr.get(currentTabIndex).getVal());
                }
                // Enables or greys out the button groups that apply to the new category.
                updateAllButton(currentCategory);
                ((FragmentLifecycle) portraitPagerAdapter.getItem(currentTabIndex)).onResumeFragment(isClear);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        // register the tab listener only once
        partsTablayout.addOnTabSelectedListener(tabListener);
        // The first tab is 150001, so everything starts with all four button groups disabled.
        updateAllButton(150001);

        // Each control button gets both click and touch listeners. onTouch returns true, so a
        // touch is consumed before the view's own click handling and presses act through onTouch.
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        biggerButton.setOnClickListener(this);
        smallerButton.setOnClickListener(this);


        outDegreeButton.setOnClickListener(this);
        inDegreeButton.setOnClickListener(this);

        nearButton.setOnClickListener(this);
        farButton.setOnClickListener(this);

        // Touch handling takes one recorded step on press and further unrecorded steps on every
        // move event while the finger stays down.
        upButton.setOnTouchListener(this);
        downButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        leftButton.setOnTouchListener(this);

        biggerButton.setOnTouchListener(this);
        smallerButton.setOnTouchListener(this);

        outDegreeButton.setOnTouchListener(this);
        inDegreeButton.setOnTouchListener(this);

        nearButton.setOnTouchListener(this);
        farButton.setOnTouchListener(this);

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Adds nothing to the base behavior; hiding keeps every view and its state.
        super.onHiddenChanged(hidden);
    }

    //see callBack of buttons
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stretch affects only the X scale. Each case passes that category's stored X scale, so
        // the seek bar multiplies the size set with the size buttons instead of replacing it.
        switch (currentCategory) {
            case 150001: // 1 1つ
                executeUpdateThin(facePart, null, progress, currentFaceScaleX);
                break;
            case 150002:  // 2 1つ
                executeUpdateThin(hair_part_1,  null, progress, currentHair_1_ScaleX);
                break;
            case 150003: // 3 1つ
                executeUpdateThin(hair_part_2,  null, progress, currentHair_2_ScaleX);
                break;
            case 150006: //6 two
                executeUpdateThin(eyebrow1,  eyebrow2, progress, currentEyebrowScaleX );
                break;
            case 150004: //4 two
                executeUpdateThin(eye1, eye2, progress, currentEyeScaleX);
                break;
            case 150005: //5 two
                executeUpdateThin(eyelash1, eyelash2, progress, currentEyelashScaleX);
                break;
            case 150009: //9
                executeUpdateThin(ear1, ear2, progress, currentEarScaleX);
                break;
            case 150007:  // 7 1つ
                executeUpdateThin(nose_part, null, progress, currentNoseScaleX);
                break;
            case 150008:  // 8 1つ
                executeUpdateThin(mouth_part, null, progress, currentMouthScaleX);
                break;
            case 150010: //10  ひげ 1つ
                executeUpdateThin(beard_part, null, progress, currentBeardScaleX);
                break;
            case 150011: //11  1つ
                executeUpdateThin(glasses_part, null, progress, currentGlassesScaleX);
                break;
            case 150012: //12   1つ
                executeUpdateThin(decor_part, null, progress, currentDecorScaleX);
                break;
            // Only the selected mole is stretched; the other moles keep their own scales.
            case 150013: // 13   1つ
                int moleCount = onCountMulti();
                if (moleCount<0){
                    return;
                }
                // With no mole selected there is no view to stretch, so the progress change is
                // ignored.
                MultiImageView multiImageView = getMoleByOrder(canMoveIndex);
                if (multiImageView == null) {
                    return;
                }
                executeUpdateThin(multiImageView.imageView,  null, progress, multiImageView.currentScaleX);

                break;
        }

    }


    /**
     *
     * @param imgView1 reference to imgview editting
     * @param imgView2 reference to second imgview editting or empty if not belong to them
     * @param progress value of seekbar
     * @param currentScaleX factor fixed, frame scales image by this value
     */
    private void executeUpdateThin(ImageView imgView1, ImageView imgView2, int progress, float currentScaleX) {
        // Maps progress 0 to 100 onto a factor from 0.5 to 1.5 around 1 at 50. For example,
        // progress 70 with currentScaleX 1.2 gives (20 / 100 + 1) × 1.2 = 1.44. Y scale is left
        // alone.
        float percent = ((progress - 50) / 100.0f + 1) * currentScaleX;
        imgView1.setScaleX(percent);
        if (imgView2 != null) {
            imgView2.setScaleX(percent);
        }
    }


    /**
     * Resize ImgView to suitable size with background via percentage of size array
     */
    public void setImgViewSize() {
        // Only the eyes, eyelashes, eyebrows, ears, nose and mouth are sized from fractions of the
        // background. Each DefineClass row holds a width fraction and a height fraction; for
        // example, a width fraction of 0.1 on a 1000-pixel background gives 100 pixels.
        int width = parentBackground.getWidth();
        int height = parentBackground.getHeight();

        //Two Parts
        float[][] defineSizeTP = DefineClass.PORTRAIT_SIZE_TWO_PART;
        // Each pair shares one size row, so both views of a pair get identical layout sizes.
        setViewSize(width * defineSizeTP[0][0], height * defineSizeTP[0][1], eye1);
        setViewSize(width * defineSizeTP[0][0], height * defineSizeTP[0][1], eye2);

        setViewSize(width * defineSizeTP[1][0], height * defineSizeTP[1][1], eyelash1);
        setViewSize(width * defineSizeTP[1][0], height * defineSizeTP[1][1], eyelash2);

        setViewSize(width * defineSizeTP[2][0], height * defineSizeTP[2][1], eyebrow1);
        setViewSize(width * defineSizeTP[2][0], height * defineSizeTP[2][1], eyebrow2);

        setViewSize(width * defineSizeTP[3][0], height * defineSizeTP[3][1], ear1);
        setViewSize(width * defineSizeTP[3][0], height * defineSizeTP[3][1], ear2);

        //One Part
        float[][] defineSizeOP = DefineClass.PORTRAIT_SIZE_ONE_PART;
        // One-part rows: row 0 sizes the nose, row 1 the mouth.
        setViewSize(width * defineSizeOP[0][0], height * defineSizeOP[0][1], nose_part);
        setViewSize(width * defineSizeOP[1][0], height * defineSizeOP[1][1], mouth_part);
    }


    /**
     * Change size of ImgView
     *
     * @param newWidth  : float of width
     * @param newHeight : float of height
     * @param view      : ImgView
     */
    public void setViewSize(float newWidth, float newHeight, ImageView view) {
        // The cast requires a ConstraintLayout parent. The float sizes are cut to whole pixels, so
        // 99.9 becomes 99.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) newWidth;
        layoutParams.height = (int) newHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Move ImgViews to their positions on background via percentage of coordinate array
     */
    public void setImgViewToCoordinate() {
        // Uses the same rows as setImgViewSize, but coordinate rows hold two points for pairs:
        // columns 0 and 1 for the first view and columns 2 and 3 for the second. Each point is
        // scaled by the background size and passed to CustomTool.setCenterXYAView.
        int width = parentBackground.getWidth();
        int height = parentBackground.getHeight();

        //Two Parts
        float[][] defineSizeTP = DefineClass.PORTRAIT_COORDINATE_TWO_PARTS;
        CustomTool.setCenterXYAView(width * defineSizeTP[0][0], height * defineSizeTP[0][1], eye1);
        CustomTool.setCenterXYAView(width * defineSizeTP[0][2], height * defineSizeTP[0][3], eye2);

        CustomTool.setCenterXYAView(width * defineSizeTP[1][0], height * defineSizeTP[1][1], eyelash1);
        CustomTool.setCenterXYAView(width * defineSizeTP[1][2], height * defineSizeTP[1][3], eyelash2);

        CustomTool.setCenterXYAView(width * defineSizeTP[2][0], height * defineSizeTP[2][1], eyebrow1);
        CustomTool.setCenterXYAView(width * defineSizeTP[2][2], height * defineSizeTP[2][3], eyebrow2);

        CustomTool.setCenterXYAView(width * defineSizeTP[3][0], height * defineSizeTP[3][1], ear1);
        CustomTool.setCenterXYAView(width * defineSizeTP[3][2], height * defineSizeTP[3][3], ear2);

        //One Part
        float[][] defineSizeOP = DefineClass.PORTRAIT_COORDINATE_ONE_PART;
        // Only the nose and mouth among the single parts get coordinates here; the rest keep their
        // layout positions.
        CustomTool.setCenterXYAView(width * defineSizeOP[0][0], height * defineSizeOP[0][1], nose_part);
        CustomTool.setCenterXYAView(width * defineSizeOP[1][0], height * defineSizeOP[1][1], mouth_part);
    }

    /**
     * Binds the control buttons and the seek bar. The seek bar listener is registered here, so
     * setProgress calls anywhere in this class re-apply the stretch through onProgressChanged.
     */
    private void findBtnByIdControl(View view) {
        upButton = view.findViewById(R.id.upButton);
        downButton = view.findViewById(R.id.downButton);
        rightButton = view.findViewById(R.id.rightButton);
        leftButton = view.findViewById(R.id.leftButton);

        biggerButton = view.findViewById(R.id.biggerButton);
        smallerButton = view.findViewById(R.id.smallerButton);

        outDegreeButton = view.findViewById(R.id.outDegreeButton);
        inDegreeButton = view.findViewById(R.id.inDegreeButton);

        nearButton = view.findViewById(R.id.nearButton);
        farButton = view.findViewById(R.id.farButton);
        thinSeekBar = view.findViewById(R.id.thinSeekBar);
        thinSeekBar.setOnSeekBarChangeListener(this);

    }

    private void initListener(View view) {
        //get Index Control
        parentBackground = view.findViewById(R.id.parentBackground);
        hair_part_2 = view.findViewById(R.id.backhair);
        ear1 = view.findViewById(R.id.ear1);
        ear2 = view.findViewById(R.id.ear2);
        facePart = view.findViewById(R.id.rinkaku);
        eye1 = view.findViewById(R.id.eye1);
        eye2 = view.findViewById(R.id.eye2);
        eyebrow1 = view.findViewById(R.id.eyebrow1);
        eyebrow2 = view.findViewById(R.id.eyebrow2);
        eyelash1 = view.findViewById(R.id.eyelash1);
        eyelash2 = view.findViewById(R.id.eyelash2);
        eyelash1 = view.findViewById(R.id.eyelash1);
        eyelash2 = view.findViewById(R.id.eyelash2);
        nose_part = view.findViewById(R.id.nose);
        mouth_part = view.findViewById(R.id.mouth_part);
        beard_part = view.findViewById(R.id.beard_part);
        hair_part_1 = view.findViewById(R.id.hair_part);
        glasses_part = view.findViewById(R.id.glasses_part);
        decor_part = view.findViewById(R.id.decor_part);


    }

    /**
     * Set all button's flag of category
     *
     * @param category
     */
    private void updateAllButton(int category) {
        // Paired categories get all four groups, 150001 gets none, and every other category, the
        // mole one included, gets movement and size only, since angle and spacing work only on
        // view pairs.
        switch (category) {
            case 150006: //6 two
            case 150004: //4 two
            case 150005: //5 two
            case 150009: //9
                setStatusControlGr(true);
                setStatusSizeGr(true);
                setStatusDegreeGr(true);
                setStatusDistGr(true);
                break;

            case 150001: // 1 1つ
                setStatusControlGr(false);
                setStatusSizeGr(false);
                setStatusDegreeGr(false);
                setStatusDistGr(false);
                break;

            default:
                setStatusControlGr(true);
                setStatusSizeGr(true);
                setStatusDegreeGr(false);
                setStatusDistGr(false);
                break;

        }
    }

    /***
     * Control is Available by category
     * @param enable
     */
    private void setStatusControlGr(boolean enable) {
        // Swaps in the "_off" drawables and disables the buttons together, so a greyed button also
        // ignores presses.
        int id0 = R.drawable.position_up;
        int id1 = R.drawable.position_down;
        int id2 = R.drawable.position_right;
        int id3 = R.drawable.position_left;
        if (!enable) {
            id0 = R.drawable.position_up_off;
            id1 = R.drawable.position_down_off;
            id2 = R.drawable.position_right_off;
            id3 = R.drawable.position_left_off;
        }

        upButton.setBackgroundResource(id0);
        downButton.setBackgroundResource(id1);
        rightButton.setBackgroundResource(id2);
        leftButton.setBackgroundResource(id3);

        upButton.setEnabled(enable);
        downButton.setEnabled(enable);
        rightButton.setEnabled(enable);
        leftButton.setEnabled(enable);
    }

    /***
     * Control is Available by category
     * @param enable
     */
    private void setStatusSizeGr(boolean enable) {
        // Same pattern as the movement group, applied to the bigger and smaller buttons.
        int id0 = R.drawable.bigger;
        int id1 = R.drawable.smaller;
        if (!enable) {
            id0 = R.drawable.bigger_off;
            id1 = R.drawable.smaller_off;
        }

        biggerButton.setBackgroundResource(id0);
        smallerButton.setBackgroundResource(id1);

        biggerButton.setEnabled(enable);
        smallerButton.setEnabled(enable);
    }

    /***
     * Control is Available by category
     * @param enable
     */
    private void setStatusDegreeGr(boolean enable) {
        // Same pattern, applied to the two rotation buttons.
        int id0 = R.drawable.angle1;
        int id1 = R.drawable.angle2;
        if (!enable) {
            id0 = R.drawable.angle1_off;
            id1 = R.drawable.angle2_off;
        }

        outDegreeButton.setBackgroundResource(id0);
        inDegreeButton.setBackgroundResource(id1);

        outDegreeButton.setEnabled(enable);
        inDegreeButton.setEnabled(enable);
    }

    /***
     * Control is Available by category
     * @param enable
     */
    private void setStatusDistGr(boolean enable) {
        // Same pattern, applied to the spacing buttons: near draws narrow and far draws spread.
        int id0 = R.drawable.narrow;
        int id1 = R.drawable.spread;
        if (!enable) {
            id0 = R.drawable.narrow_off;
            id1 = R.drawable.spread_off;
        }

        nearButton.setBackgroundResource(id0);
        farButton.setBackgroundResource(id1);

        nearButton.setEnabled(enable);
        farButton.setEnabled(enable);
    }

    /**
     * Hide this fragment
     *
     * @param view
     */
    void hideFragment(View view) {
        // The host decides how the fragment is hidden; the portrait state stays in this fragment.
        customFragmentListener.hideAPortraitFragment();
    }

    /**
     * Dialog confirm clear tab data
     *
     * @param dialog
     */
    private void confirmClearPortrait(DialogInterface dialog, int which) {
        // create the AlertDialog builder
        builder = new AlertDialog.Builder(context);

        // give a title to the AlertDialog
        builder.setTitle(R.string.confirm);

        // set content
        builder.setMessage(R.string.clear_portrait);

        // you can optionally allow the user to dismiss the dialog by clicking
        // outside the AlertDialog
        builder.setCancelable(false);

        //set event cancel button
        builder.setNegativeButton(R.string.clear_no, PortraitWrapperFrag::dismissDialogOnClear);
        // Confirming runs clearPortrait, and cancelling only closes the dialog.
        builder.setPositiveButton( R.string.clear_ok, this::clearPortrait);

        // Create an alert dialog instance
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Clear all data of all tab
     *
     * @param dialog
     */
    void clearPortrait(DialogInterface dialog, int which) {
        // The flag is set before the reset and the page notice, so the current page sees the
        // cleared state. Other pages receive it through onResumeFragment when their tab is next
        // selected.
        isClear = true;
        // Clears images, moles, stretch values and positions.
        resetAllParts();
        ((FragmentLifecycle) portraitPagerAdapter.getItem(currentTabIndex)).onClearPart(isClear);
    }

    /**
     * Save all Data to png file
     *
     * @param dialog
     */
    void savePortrait(DialogInterface dialog, int which) {
        // The background is made transparent only while the bitmap is captured, then the gray
        // border is restored, so the saved image has no border or fill.
        parentBackground.setBackgroundColor(getResources( ).getColor( R.color.transparent_bg, null));
        Bitmap bitmap = CustomTool.getBitmapFromView(parentBackground);
        parentBackground.setBackgroundResource(R.drawable.gray_border);
        // Writes the capture as a PNG under the given external path.
        CustomTool.saveImageToExternalDirectory(bitmap, Bitmap.CompressFormat.PNG, "/DCIM/exampleportrait");
    }

    /**
     * Dismiss function, called by the cancel button of the save dialog
     * @param dialog
     * @param which
     */
    public static void dismissDialogOnSave( DialogInterface dialog, int which) {
        // Static, so it can be passed as a method reference for the dialog's cancel button.
        dialog.dismiss();
    }

    /**
     * Dismiss function, called by the cancel button of the clear dialog
     * @param dialog
     * @param which
     */
    public static void dismissDialogOnClear( DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * get index in mole array of the mole with the given order
     * @param orderBack
     * @return index, -1 if not found
     */

    public int getIndexMoleArray(int orderBack) {
        // Linear search that returns the first list position whose orderBack matches.
        for (int i = 0; i < multiImageViewArr.size(); i++) {
            if (multiImageViewArr.get(i).orderBack == orderBack) {
                return i;
            }
        }
        return -1;
    }

    /**
     *
     * @return imageview's infomation
     */
    @Override
    public MultiImageView getLastIndexMole() {
        // Gives the most recently added mole, or null when there are none.
        if ((onCountMulti()>0)){
            return multiImageViewArr.get(multiImageViewArr.size()-1);
        }
        return null;
    }

    /**
     *
     * @param order : the order is saved in array
     * @return
     */
    public MultiImageView getMoleByOrder(int order) {
        // Linear search by orderBack. It returns null when nothing matches, for example when
        // canMoveIndex is -1.
        for (MultiImageView child : multiImageViewArr) {
            if (child.orderBack == order) {
                return child;
            }

        }
        return null;
    }



    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent motionEvent) {

        // A press records history (fromButton true), while each move event applies another step
        // without recording, so one undo entry covers a whole press. Release and other actions do
        // nothing.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                checkAction(v, true);
                break;
            case MotionEvent.ACTION_MOVE:
                checkAction(v, false);
                break;
        }
        // Consumes every touch, which keeps the button's own click handling from running for these
        // touches.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Handles the screen's action buttons. Control buttons also reach this method, for example
        // through performClick, and then act through checkAction below.
        switch (v.getId()) {
            case R.id.savePortraitBtn:
                intentPortrait();
                break;
            case R.id.clearBtn:
                // No dialog or button index is needed; the method only builds and shows the clear
                // confirmation.
                confirmClearPortrait(null, 1);
                break;
            case R.id.back1StepBtn:
                // Undo runs only after a control step on a non-mole part has enabled it.
                if (isUndo){
                    undoHandler();
                }

                break;
            case R.id.insertPotraitBtn:
                // Uses the same borderless capture as savePortrait but hands the bitmap to the
                // host instead of writing a file.
                parentBackground.setBackgroundColor(getResources( ).getColor( R.color.transparent_bg));
                Bitmap bitmap=CustomTool.getBitmapFromView(parentBackground);
                parentBackground.setBackgroundResource(R.drawable.gray_border);
                customFragmentListener.insertPortraitImg(bitmap);
                break;
        }
        // For the four action buttons, checkAction hits its default case and returns; for control
        // buttons it applies one recorded step.
        checkAction(v, true);
    }




    /**
     * Create imgView, add it to parent layout
     * @param resource
     * @return: new ImageView, setID and attach to parent layout
     */
    public ImageView createNewImageView(String resource) {
        // Built on CustomTool's default context and loaded from the asset path.
        ImageView newImageView = new ImageView(CustomTool.getDefaultContext());
        newImageView.setImageBitmap(CustomTool.loadBitmapFromAssets(resource));
        // A generated id is needed because ConstraintSet addresses views by id.
        newImageView.setId(View.generateViewId());
        // The view must be added before cloning, so the cloned set includes it and applyTo
        // constrains it.
        parentBackground.addView(newImageView);
        ConstraintSet set = new ConstraintSet();
        set.clone(parentBackground);
        // constrain the new view to all four sides of the parent
        set.connect(newImageView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(newImageView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(newImageView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.connect(newImageView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        // MATCH_CONSTRAINT against all four parent sides makes the mole fill parentBackground
        // before its X and Y are adjusted.
        set.constrainWidth(newImageView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(newImageView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        set.applyTo(parentBackground);
        return newImageView;
    }

    public void logWidth(ImageView imageView) {
        // Logs the laid-out size, which reads 0 before the first layout pass.
        LogUtil.LogI("-----" + imageView.toString());
        LogUtil.LogI("w: " + imageView.getWidth());
        LogUtil.LogI("h: " + imageView.getHeight());
        LogUtil.LogI("-----");
    }

    /**
     * Get Bitmap by ImgView
     * @param imageView : ImageView
     * @return : new Bitmap
     */
    private Bitmap getBitmapFromIV(ImageView imageView) {
        // Works only when the drawable is a BitmapDrawable; a null or other drawable makes this
        // line throw.
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    public Bitmap getNewBitmap(ImageView imageView) {
        // Returns a fully transparent ARGB_8888 bitmap the size of the view. Bitmap.createBitmap
        // throws if the view has not been laid out, when its width or height is 0.
        return Bitmap.createBitmap(imageView.getWidth(),
                imageView.getHeight(),
                Bitmap.Config.ARGB_8888);
    }
    public void resetSizeOnePart(ImageView imgView, int width, int height) {
        // Writes the layout params directly without calling setLayoutParams, so the size takes
        // effect on the next layout pass.
        imgView.getLayoutParams().width = width;
        imgView.getLayoutParams().height = height;

    }

    public void resetSizeTwoParts(ImageView imgView1, ImageView imgView2, int width, int height) {
        // Both views of a pair receive the same size.
        imgView1.getLayoutParams().width = width + 0;
        imgView1.getLayoutParams().height = height + 0;
        imgView2.getLayoutParams().width = width + 0;
        imgView2.getLayoutParams().height = height + 0;
    }

    public void resetAllParts() {
        // Zeroes the stored home positions of the back hair, face, beard, hair, glasses and
        // decoration parts. Paired parts, the nose and the mouth keep the positions recorded by
        // captureInitialPositions.
        backhairX = 0;
        faceX = 0;
        mole_partX = 0;
        beard_partX = 0;
        hair_partX = 0;
        glasses_partX = 0;
        decor_partX = 0;

        backhairY = 0;
        faceY = 0;
        mole_partY = 0;
        beard_partY = 0;
        hair_partY = 0;
        glasses_partY = 0;
        decor_partY = 0;

        currentEditingIndex = 0;
        // No mole is selected after a reset, so mole controls find nothing until a new mole is
        // added.
        canMoveIndex=-1;
        undoType = 0;


        // Undo is disabled until the next recorded control step.
        isUndo=false;

        //reset all
        hair_part_2.setImageBitmap(getNewBitmap(hair_part_2));
        ear1.setImageBitmap(getNewBitmap(ear1));
        ear2.setImageBitmap(getNewBitmap(ear2));
        facePart.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.na001));
        eye1.setImageBitmap(getNewBitmap(eye1));
        eye2.setImageBitmap(getNewBitmap(eye2));
        eyebrow1.setImageBitmap(getNewBitmap(eyebrow1));
        eyebrow2.setImageBitmap(getNewBitmap(eyebrow2));
        eyelash1.setImageBitmap(getNewBitmap(eyelash1));
        eyelash2.setImageBitmap(getNewBitmap(eyelash2));
        nose_part.setImageBitmap(getNewBitmap(nose_part));
        mouth_part.setImageBitmap(getNewBitmap(mouth_part));
        beard_part.setImageBitmap(getNewBitmap(beard_part));
        hair_part_1.setImageBitmap(getNewBitmap(hair_part_1));
        glasses_part.setImageBitmap(getNewBitmap(glasses_part));
        decor_part.setImageBitmap(getNewBitmap(decor_part));

        //seekbar
        for (SeekbarObj obj:seekbarCategoryArr){
                obj.setVal(50);
        }
        thinSeekBar.setProgress(50);


        //reset multiple part

        int moleCount = onCountMulti();
        // The mole views are removed from the screen first, then the list is replaced with an
        // empty one.
        for (int i = 0; i < moleCount; i++) {
            parentBackground.removeView(multiImageViewArr.get(i).imageView);
        }
        multiImageViewArr = new ArrayList<>();

        // Puts the eyes, eyelashes, eyebrows, ears, nose and mouth back to their fraction-based
        // sizes and places; scales and rotations are not touched here.
        setImgViewSize();
        setImgViewToCoordinate();
    }

    void captureInitialPositions() {
        // Places the sized parts first, so the positions read below are their starting places.
        // These values are the targets that executeResetPos uses when a new part is picked.
        setImgViewToCoordinate();
        backhairX = hair_part_2.getX();
        ear1X = ear1.getX();
        ear2X = ear2.getX();
        faceX = facePart.getX();
        eye1X = eye1.getX();
        eye2X = eye2.getX();
        eyebrow1X = eyebrow1.getX();
        eyebrow2X = eyebrow2.getX();
        eyelash1X = eyelash1.getX();
        eyelash2X = eyelash2.getX();
        noseX = nose_part.getX();
        mouth_partX = mouth_part.getX();
        beard_partX = beard_part.getX();
        hair_partX = hair_part_1.getX();
        glasses_partX = glasses_part.getX();
        decor_partX = decor_part.getX();

        backhairY = hair_part_2.getY();
        ear1Y = ear1.getY();
        ear2Y = ear2.getY();
        faceY = facePart.getY();
        eye1Y = eye1.getY();
        eye2Y = eye2.getY();
        eyebrow1Y = eyebrow1.getY();
        eyebrow2Y = eyebrow2.getY();
        eyelash1Y = eyelash1.getY();
        eyelash2Y = eyelash2.getY();
        noseY = nose_part.getY();
        mouth_partY = mouth_part.getY();
        beard_partY = beard_part.getY();
        hair_partY = hair_part_1.getY();
        glasses_partY = glasses_part.getY();
        decor_partY = decor_part.getY();
    }

    /**
     * Control UNDO options: pop top data from stack to update image
     */
    private void undoHandler() {
        // undoType names the kind of the last edit and picks the matching stack. Only the
        // whole-part (4) and stretch (5) pops return an object. Both put the seek bar back, which
        // re-applies that stretch to the current category.
        switch (undoType) {
            case 0: // position
                commandManager.popFromStackPosition();
                break;
            case 1: // size XY
                commandManager.popFromStackScaleXY();
                break;
            case 2: // degree
                commandManager.popFromStackDegree();
                break;
            case 3: // distance
                commandManager.popFromStackDistance();
                break;
            case 4: // all
                BaseCommandClass obj = commandManager.popFromStackAll();
                if (obj != null) {
                    thinSeekBar.setProgress(obj.getSeekbar());
                    // Posts the selection to EventBus subscribers so they can show the restored
                    // item as selected.
                    EventBus.getDefault().post(new UndoEvent(obj.getSelectedIndex(), currentCategory));
                }
                break;
            case 5: // thin
                BaseCommandClass objThin = commandManager.popFromStackThin();
                if (objThin != null) {
                    thinSeekBar.setProgress(objThin.getSeekbar());
                }
                break;

        }
    }

    /**
     * Depending the state of button, target will be image1 or both image if would be image 2
     * @param isOnePart: true -> only image 1
     *                 else image 1 and image 2
     * @param imgView1
     * @param imgView2
     * @param order: order of select part
     */
    private void saveToStackBoth(boolean isOnePart, ImageView imgView1, ImageView imgView2, int order) {
        int progress;
        // Calls popAObj before each push, the same pairing used by every history push in this
        // class.
        commandManager.popAObj();
        // Progress is read before the caller changes the part, so the entry holds the stretch from
        // before the edit.
        progress = thinSeekBar.getProgress();
        if (isOnePart) {
            commandManager.addToStack(new OnePartHistory(imgView1, order, progress));
        } else {
            commandManager.addToStack(new TwoPartsHistory(imgView1, imgView2, order, progress));
        }
    }

    /**
     * Save the current state of the part(s) to the command stack when isBig is true
     *
     * @param isBig
     * @param imgView1
     * @param imgView2
     */
    private void updateHistoryOfSize(boolean isBig, ImageView imgView1, ImageView imgView2) {
        int progress;
        // Callers pass their fromButton flag as isBig, so only the press that starts a step
        // sequence pushes history; touch-move repeats do not.
        if (isBig) {
            commandManager.popAObj();
            progress = thinSeekBar.getProgress();
            if (imgView2 == null) {
                commandManager.addToStack(new OnePartHistory(imgView1, currentEditingIndex, progress));
            } else {
                commandManager.addToStack(new TwoPartsHistory(imgView1, imgView2, currentEditingIndex, progress));
            }

        }
    }

    /**
     * Update size of category by buttons of control group
     *
     * @param isBig:  true : bigger, false : smaller
     * @param fromButton:  raise click event or not, if true then save infomation to comant stack
     */
    private void updateSize(boolean isBig, boolean fromButton) {
        // undoType is set even when the category below makes no change.
        undoType = 1;
        // Each step changes both scales by 0.01. For example, a scale of 1.00 becomes 1.01 after
        // one bigger step, and no step happens once X reaches 3 (growing) or 0.5 (shrinking).
        double scaleX = 0.01;
        double scaleY = 0.01;


        switch (currentCategory) {
            // The face pushes history but returns before any scaling; its size buttons are
            // disabled in updateAllButton.
            case 150001:
                updateHistoryOfSize(fromButton, facePart, null);
                return;
            case 150002:  // 2 1つ
                updateHistoryOfSize(fromButton, hair_part_1, null);
                // Reads the live view scale, which already includes the stretch. With a stored 1.0
                // and the seek bar at 70, X reads 1.2 and becomes 1.21, while Y steps from its
                // stored value. executeUpdateSize then puts the seek bar at 50, so the stretch
                // becomes part of the stored scale.
                currentHair_1_ScaleX = hair_part_1.getScaleX();
                if (isBig) {
                    if (currentHair_1_ScaleX < maxScaleConstant) {
                        currentHair_1_ScaleX += scaleX;
                        currentHair_1_ScaleY += scaleY;
                    }
                } else {
                    if (currentHair_1_ScaleX > minScaleConstant) {
                        currentHair_1_ScaleX -= scaleX;
                        currentHair_1_ScaleY -= scaleY;

                    }
                }
                executeUpdateSize(hair_part_1, currentHair_1_ScaleX, currentHair_1_ScaleY);
                break;
            case 150003:  // 3 1つ
                updateHistoryOfSize(fromButton, hair_part_2, null);
                currentHair_2_ScaleX = hair_part_2.getScaleX();
                if (isBig) {
                    if (currentHair_2_ScaleX < maxScaleConstant) {
                        currentHair_2_ScaleX += scaleX;
                        currentHair_2_ScaleY += scaleY;
                    }
                } else {
                    if (currentHair_2_ScaleX > minScaleConstant) {
                        currentHair_2_ScaleX -= scaleX;
                        currentHair_2_ScaleY -= scaleY;


                    }
                }
                executeUpdateSize(hair_part_2, currentHair_2_ScaleX, currentHair_2_ScaleY);
                break;
            case 150004:  // 4 two
                updateHistoryOfSize(fromButton, eye1, eye2);
                // Scale is read from the first view of the pair and written to both, keeping the
                // pair the same size.
                currentEyeScaleX = eye1.getScaleX();
                if (isBig) {
                    if (currentEyeScaleX < maxScaleConstant) {
                        currentEyeScaleX += scaleX;
                        currentEyeScaleY += scaleY;
                    }
                } else {
                    if (currentEyeScaleX > minScaleConstant) {
                        currentEyeScaleX -= scaleX;
                        currentEyeScaleY -= scaleY;

                    }
                }
                executeUpdateSize(eye1, currentEyeScaleX, currentEyeScaleY);
                executeUpdateSize(eye2, currentEyeScaleX, currentEyeScaleY);
                break;
            case 150005: //5 two
                updateHistoryOfSize(fromButton, eyelash1, eyelash2);
                currentEyelashScaleX = eyelash1.getScaleX();
                if (isBig) {
                    if (currentEyelashScaleX < maxScaleConstant) {
                        currentEyelashScaleX += scaleX;
                        currentEyelashScaleY += scaleY;
                    }
                } else {
                    if (currentEyelashScaleX > minScaleConstant) {
                        currentEyelashScaleX -= scaleX;
                        currentEyelashScaleY -= scaleY;

                    }
                }
                executeUpdateSize(eyelash1, currentEyelashScaleX, currentEyelashScaleY);
                executeUpdateSize(eyelash2, currentEyelashScaleX, currentEyelashScaleY);

                break;
            case 150006: // 6 two
                updateHistoryOfSize(fromButton, eyebrow1, eyebrow2);
                currentEyebrowScaleX = eyebrow1.getScaleX();
                if (isBig) {
                    if (currentEyebrowScaleX < maxScaleConstant) {
                        currentEyebrowScaleX += scaleX;
                        currentEyebrowScaleY += scaleY;
                    }
                } else {
                    if (currentEyebrowScaleX > minScaleConstant) {
                        currentEyebrowScaleX -= scaleX;
                        currentEyebrowScaleY -= scaleY;


                    }
                }
                executeUpdateSize(eyebrow1, currentEyebrowScaleX, currentEyebrowScaleY);
                executeUpdateSize(eyebrow2, currentEyebrowScaleX, currentEyebrowScaleY);

                break;
            case 150009: //9
                updateHistoryOfSize(fromButton, ear1, ear2);
                currentEarScaleX = ear1.getScaleX();
                if (isBig) {
                    if (currentEarScaleX < maxScaleConstant) {
                        currentEarScaleX += scaleX;
                        currentEarScaleY += scaleY;
                    }
                } else {
                    if (currentEarScaleX > minScaleConstant) {
                        currentEarScaleX -= scaleX;
                        currentEarScaleY -= scaleY;

                    }
                }
                executeUpdateSize(ear1, currentEarScaleX, currentEarScaleY);
                executeUpdateSize(ear2, currentEarScaleX, currentEarScaleY);

                break;
            case 150007:  // 7 1つ
                updateHistoryOfSize(fromButton, nose_part, null);
                currentNoseScaleX = nose_part.getScaleX();
                if (isBig) {
                    if (currentNoseScaleX < maxScaleConstant) {
                        currentNoseScaleX += scaleX;
                        currentNoseScaleY += scaleY;

                    }
                } else {
                    if (currentNoseScaleX > minScaleConstant) {
                        currentNoseScaleX -= scaleX;
                        currentNoseScaleY -= scaleY;

                    }
                }
                executeUpdateSize(nose_part, currentNoseScaleX, currentNoseScaleY);
                break;
            case 150008:  // 8 1つ
                updateHistoryOfSize(fromButton, mouth_part, null);
                currentMouthScaleX = mouth_part.getScaleX();
                if (isBig) {
                    if (currentMouthScaleX < maxScaleConstant) {
                        currentMouthScaleX += scaleX;
                        currentMouthScaleY += scaleY;

                    }
                } else {
                    if (currentMouthScaleX > minScaleConstant) {
                        currentMouthScaleX -= scaleX;
                        currentMouthScaleY -= scaleY;

                    }
                }
                executeUpdateSize(mouth_part, currentMouthScaleX, currentMouthScaleY);
                break;
            case 150010: //10  ひげ 1つ
                updateHistoryOfSize(fromButton, beard_part, null);
                currentBeardScaleX = beard_part.getScaleX();
                if (isBig) {
                    if (currentBeardScaleX < maxScaleConstant) {
                        currentBeardScaleX += scaleX;
                        currentBeardScaleY += scaleY;

                    }
                } else {
                    if (currentBeardScaleX > minScaleConstant) {
                        currentBeardScaleX -= scaleX;
                        currentBeardScaleY -= scaleY;

                    }
                }
                executeUpdateSize(beard_part, currentBeardScaleX, currentBeardScaleY);
                break;
            case 150011: //11  1つ
                updateHistoryOfSize(fromButton, glasses_part, null);
                currentGlassesScaleX = glasses_part.getScaleX();
                if (isBig) {
                    if (currentGlassesScaleX < maxScaleConstant) {
                        currentGlassesScaleX += scaleX;
                        currentGlassesScaleY += scaleY;

                    }
                } else {

                    if (currentGlassesScaleX > minScaleConstant) {
                        currentGlassesScaleX -= scaleX;
                        currentGlassesScaleY -= scaleY;

                    }
                }
                executeUpdateSize(glasses_part, currentGlassesScaleX, currentGlassesScaleY);
                break;
            case 150012: //12   1つ
                updateHistoryOfSize(fromButton, decor_part, null);
                currentDecorScaleX = decor_part.getScaleX();
                if (isBig) {
                    if (currentDecorScaleX < maxScaleConstant) {
                        currentDecorScaleX += scaleX;
                        currentDecorScaleY += scaleY;

                    }
                } else {
                    if (currentDecorScaleX > minScaleConstant) {
                        currentDecorScaleX -= scaleX;
                        currentDecorScaleY -= scaleY;

                    }
                }
                executeUpdateSize(decor_part, currentDecorScaleX, currentDecorScaleY);
                break;
            case 150013: // 13   1つ
                // Mole edits disable undo.
                isUndo = false;
                int moleCount = onCountMulti();
                if (moleCount<0){
                    return;
                }
                MultiImageView multiImageView = getMoleByOrder(canMoveIndex);
                if (multiImageView == null) {
                    return;
                }
                // Clears the mole's stored stretch, because the live scale read next already
                // contains it.
                multiImageView.seekbarVal = 50;
                updateHistoryOfSize(fromButton, multiImageView.imageView, null);
                multiImageView.currentScaleX = multiImageView.imageView.getScaleX();
                multiImageView.imageView.getScaleY();
                if (isBig) {
                    if (multiImageView.currentScaleX < maxScaleConstant) {
                        multiImageView.currentScaleX += scaleX;
                        multiImageView.currentScaleY += scaleY;

                    }
                } else {
                    if (multiImageView.currentScaleX > minScaleConstant) {
                        multiImageView.currentScaleX -= scaleX;
                        multiImageView.currentScaleY -= scaleY;

                    }
                }
                executeUpdateSize(multiImageView.imageView, multiImageView.currentScaleX, multiImageView.currentScaleY);

                break;


        }


    }

    private void executeUpdateSize(ImageView imgView1, float scaleX,float scaleY) {
        // Resetting the seek bar to 50 fires onProgressChanged, which re-applies scaleX times a
        // factor of 1 to the current category.
        imgView1.setScaleX(scaleX);
        imgView1.setScaleY(scaleY);
        thinSeekBar.setProgress(50);
    }

    private void executeUpdateSizeForFace(ImageView imgView1, float scaleX) {
        // X only, as used by the face category.
        imgView1.setScaleX(scaleX);
        thinSeekBar.setProgress(50);
    }

    /**
     * Reset rotation of both parts
     */
    private void executeResetDegree(ImageView imgView1, ImageView imgView2) {
        // Clears the mirrored angle set by executeUpdateDegree.
        imgView1.setRotation(0);
        imgView2.setRotation(0);
    }

    /**
     * Move part(s) back to the given position, second part only if present
     */
    private void executeResetPos(ImageView imgView1, ImageView imgView2, float x1, float y1, float x2, float y2) {
        // Position reset for single parts or pairs; the second view moves only when it is present.
        imgView1.setX(x1);
        imgView1.setY(y1);
        if (imgView2 != null) {
            imgView2.setX(x2);
            imgView2.setY(y2);
        }
    }

    /**
     * Update D of category by button of control group
     *
     * @param isOut :
     * @param fromButton :
     */
    private void updateDegree(boolean isOut, boolean fromButton) {
        // Only paired categories can rotate; any other category returns without a change but still
        // leaves undoType at 2.
        undoType = 2;
        ImageView imgView1 = null, imgView2 = null;
        switch (currentCategory) {

            case 150004:  // 4 two
                 imgView1 = eye1;
                 imgView2 = eye2;

                break;

            case 150005: //5 two
                imgView1 = eyelash1;
                imgView2 = eyelash2;

                break;
            case 150006: // 6 two
                imgView1 = eyebrow1;
                imgView2 = eyebrow2;

                break;
            case 150009: //9
                imgView1 = ear1;
                imgView2 = ear2;

                break;
            default:
                return;
        }
        executeUpdateDegree(imgView1, imgView2, isOut, fromButton);
    }

    /***
     *
     * @param imgView1 : reference to original imgView
     * @param imgView2 : reference to other frame of multiple part
     * @param isOut : true -> out degree
     *                else in degree
     * @param isFromButton
     */
    private void executeUpdateDegree(ImageView imgView1, ImageView imgView2, boolean isOut, boolean isFromButton) {
        // Rotates the pair in mirrored directions by 1 degree per step, limited to ±46. The check
        // comes before the step, so a view at -45.5 can still step to -46.5. Three outward steps
        // from 0 leave the first view at -3 and the second at +3.
        float degreeValue = 1;
        float maxDegree = 46f;
        float minDegree = -46f;
        float rotation1 = (float) 0.0;
        float rotation2 = (float) 0.0;
        int progress = thinSeekBar.getProgress();
        if (isOut) {
            rotation1 = imgView1.getRotation();
            rotation2 = imgView2.getRotation();
            if (rotation1 > minDegree && rotation2 < maxDegree) {
                // History is pushed only when a step will actually happen, and only for the
                // recorded first press.
                if (isFromButton) {
                    commandManager.popAObj();
                    commandManager.addToStack(new TwoPartsHistory(imgView1, imgView2, currentEditingIndex, progress));
                }
                imgView1.setRotation(rotation1 - degreeValue);
                imgView2.setRotation(rotation2 + degreeValue);


            }
        } else {
            rotation1 = imgView1.getRotation();
            rotation2 = imgView2.getRotation();
            if (rotation1 < maxDegree && rotation2 > minDegree) {
                if (isFromButton) {
                    commandManager.popAObj();
                    commandManager.addToStack(new TwoPartsHistory(imgView1, imgView2, currentEditingIndex, progress));
                }
                // Inward steps reverse the mirror: the first view turns positive and the second
                // negative.
                imgView1.setRotation(rotation1 + degreeValue);
                imgView2.setRotation(rotation2 - degreeValue);
            }
        }
    }


    /**
     * Update distance of category by buttons of control group
     *
     * @param isDis
     * @param isFromButton
     */
    private void updateDistance(boolean isDis, boolean isFromButton) {
        // Only paired categories can change spacing; any other category returns without a change.
        undoType = 3;
        ImageView imgView1 = null, imgView2 = null;
        switch (currentCategory) {

            case 150004:  // 4 two
                imgView1 = eye1;
                imgView2 = eye2;
                break;

            case 150005: //5 two
                imgView1 = eyelash1;
                imgView2 = eyelash2;
                break;
            case 150006: // 6 two
                imgView1 = eyebrow1;
                imgView2 = eyebrow2;
                break;
            case 150009: //9
                imgView1 = ear1;
                imgView2 = ear2;
                break;
            default:
                return;
        }
        executeUpdateDistance(imgView1, imgView2, isDis, isFromButton);
    }

    /**
     * @param imgView1 reference to frame imgview
     * @param imgView2 second one of them
     * @param isDis  true -> need to spread frame
     * @param isFromButton
     */
    private void executeUpdateDistance(ImageView imgView1, ImageView imgView2, boolean isDis, boolean isFromButton) {
        // Moves the pair by 1 pixel each per step, with no limit. For example, spreading from X
        // values 100 and 200 gives 99 and 201.
        float step = 1;
        // Unlike rotation, history is pushed on every recorded press, without checking any bound.
        if (isFromButton) {
            commandManager.popAObj();
            int progress = thinSeekBar.getProgress();
            commandManager.addToStack(new TwoPartsHistory(imgView1, imgView2, currentEditingIndex, progress));
        }
        if (isDis) {
            imgView1.setX(imgView1.getX() - step);
            imgView2.setX(imgView2.getX() + step);
        } else {
            imgView1.setX(imgView1.getX() + step);
            imgView2.setX(imgView2.getX() - step);
        }
    }

    /**
     * Check button is pressed by user, if true then calculate axis X,Y, X, Y
     *depending on the category
     *
     * @param view
     * @param fromButton : true, then save command to commandStack
     */
    private void checkAction(View view, boolean fromButton) {
        // Maps a control button id to one step of the matching edit; fromButton decides whether
        // that step pushes history.
        boolean isSaveUndo = true;
        switch (view.getId()) {

            case R.id.upButton:
                updatePosition(true, false, false, false, fromButton);
                break;
            case R.id.downButton:
                updatePosition(false, true, false, false, fromButton);
                break;
            case R.id.rightButton:
                updatePosition(false, false,true, false, fromButton);
                break;
            case R.id.leftButton:
                updatePosition(false, false,false, true, fromButton);
                break;

            case R.id.biggerButton:
                updateSize(true, fromButton);
                // Tab positions above 11 have no slot in seekbarCategoryArr; the mole tab, added
                // last in onCreateView, sits at position 12.
                if (currentTabIndex>11){
                    break;
                }
                // The size step folds the stretch into the stored scale, so the tab's remembered
                // stretch returns to neutral.
                seekbarCategoryArr.get(currentTabIndex).setVal(50);
                break;
            case R.id.smallerButton:
                updateSize(false, fromButton);
                if (currentTabIndex>11){
                    break;
                }
                seekbarCategoryArr.get(currentTabIndex).setVal(50);

                break;

            case R.id.outDegreeButton:  //góc ra
                updateDegree(true, fromButton);

                break;
            case R.id.inDegreeButton: //góc vào
                updateDegree(false, fromButton);

                break;

            // "Near" moves the pair closer and "far" spreads it, through the isDis flag.
            case R.id.nearButton:  //hang tan
                updateDistance(false, fromButton);

                break;
            case R.id.farButton: //hang mo
                updateDistance(true, fromButton);

                break;
            // Ids that are not control buttons leave isUndo unchanged.
            default:
                return;

        }
        // Reached after any control step, so undo is enabled again; the mole handlers switch it
        // back off when a mole was the target.
        if (isSaveUndo) {
            isUndo = true;
        }
    }

    /**
     * Update position of category by Up/Down/Left/Right of button's control group
     * @param isUp
     * @param isDown
     * @param fromButton
     */
    private void updatePosition(boolean isUp, boolean isDown, boolean isRight, boolean isLeft, boolean fromButton) {
        // Picks the view or views for the current category. The face cannot move, and moles use
        // the mole selected through canMoveIndex.
        undoType = 0;
        ImageView imgView1 = null, imgView2 = null;
        switch (currentCategory) {
            case 150001: // 1 1つ
                return;
            case 150002:  // 2 1つ
                 imgView1 = hair_part_1;

                break;
            case 150003: // 3 1つ
                 imgView1 = hair_part_2;

                break;
            case 150004:  // 4 two
                imgView1 = eye1;
                imgView2 = eye2;

                break;

            case 150005: //5 two
                imgView1 = eyelash1;
                imgView2 = eyelash2;

                break;
            case 150006: // 6 two
                imgView1 = eyebrow1;
                imgView2 = eyebrow2;

                break;
            case 150009: //9
                imgView1 = ear1;
                imgView2 = ear2;

                break;
            case 150007:  // 7 1つ
                 imgView1 = nose_part;

                break;
            case 150008:  // 8 1つ
                 imgView1 = mouth_part;

                break;
            case 150010: //10  ひげ 1つ
                 imgView1 = beard_part;

                break;
            case 150011: //11  1つ
                 imgView1 = glasses_part;

                break;
            case 150012: //12   1つ
                 imgView1 = decor_part;

                break;
            case 150013: // 13   1つ
                // Moving a mole turns undo off, although checkAction sets isUndo again once this
                // returns.
                isUndo = false;
                int moleCount = onCountMulti();
                if (moleCount < 0) {
                    return;
                }
                MultiImageView multiImageView = getMoleByOrder(canMoveIndex);
                if (multiImageView == null) {
                    return;
                }
                imgView1 = multiImageView.imageView;

                break;
            default:
                return;
        }
        executeUpdatePos(imgView1, imgView2, isUp, isDown, isRight,isLeft, fromButton);
    }

    /**
     * Change position of image
     *
     * @param imgView1 : ImgView need to handle
     * @param imgView2 : ImgView need to handle
     * @param fromButton : commandStack still save order
     */
    private void executeUpdatePos(ImageView imgView1, ImageView imgView2, boolean isUp, boolean isDown, boolean isRight, boolean isLeft, boolean fromButton) {
        // Paired categories record both views and others record one, in each case before moving,
        // so undo restores the position from before the step.
        switch (currentCategory) {
            case 150004:
            case 150005:
            case 150006:
            case 150009:
                if (fromButton) {
                    commandManager.popAObj();
                    int progress = thinSeekBar.getProgress();
                    commandManager.addToStack(new TwoPartsHistory(imgView1, imgView2, currentEditingIndex, progress));
                }

                break;
            default:
                //update history first
                if (fromButton) {
                    commandManager.popAObj();
                    int progress = thinSeekBar.getProgress();
                    commandManager.addToStack(new OnePartHistory(imgView1, currentEditingIndex, progress));
                }
                break;

        }
        float firstPos, secondPos;
        // Directions are tested in the order up, down, left, so a call with no flag set moves
        // right by default. Each step moves 1 pixel.
        if (imgView2 == null) {
            if (isUp){
                imgView1.setY(imgView1.getY()-1);
            }else if (isDown){
                imgView1.setY(imgView1.getY()+1);
            }else if (isLeft){
                imgView1.setX(imgView1.getX()-1);
            }else{
                imgView1.setX(imgView1.getX()+1);
            }

        } else {
            // Both views shift by the same amount, so the spacing and symmetry of the pair are
            // preserved.
            if (isUp) {
                firstPos = imgView1.getY();
                secondPos = imgView2.getY();
                imgView1.setY(firstPos - 1);
                imgView2.setY(secondPos - 1);
            } else    if (isDown) {
                firstPos = imgView1.getY();
                secondPos = imgView2.getY();
                imgView1.setY(firstPos + 1);
                imgView2.setY(secondPos + 1);
            } else if (isLeft){
                firstPos = imgView1.getX();
                secondPos = imgView2.getX();
                imgView1.setX(firstPos - 1);
                imgView2.setX(secondPos - 1);
            } else{
                firstPos = imgView1.getX();
                secondPos = imgView2.getX();
                imgView1.setX(firstPos +1);
                imgView2.setX(secondPos +1);
            }

        }
    }

}
