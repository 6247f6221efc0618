/*
 * Shows saved files and print-history files stored in Realm as thumbnail rows in one RecyclerView,
 * with two tabs, a select mode with check boxes, and share and delete actions for checked rows;
 * tapping a row opens that file through CustomFragmentListener. InitDataAsync builds both lists
 * off the main thread, and onPostExecute puts them in the fields and refreshes the adapter.
 * tab1Stat decides which list the adapter, the check boxes and the action buttons work on. Share
 * and delete rely on entry i of each list matching row i of a Realm query sorted by updatedDate
 * descending. Between onStart and onStop, a RefreshFileEvent reloads the saved list.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.app.RealmApplication;
import jp.co.lorletia.TEPRALite.event.RefreshFileEvent;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.misc.FileType;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.model.FileManagerModel;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedImageObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileManagerFrag extends BaseFrag implements View.OnClickListener {

    /**
     * Turns select mode on and off; it is disabled whenever the list of the current tab is empty.
     */
    private TextView selectOnOff;
    private RecyclerView recyclerView;
    /**
     * Rows of the saved tab, in the same order as SavedFile sorted by updatedDate descending;
     * InitDataAsync and refreshSaved replace the whole list instead of editing it.
     */
    ArrayList<FileManagerModel> savedManagerArr = new ArrayList<>();
    ArrayList<FileManagerModel> historyManagerArr = new ArrayList<>();
    FileListingAdapter adapter;
    /**
     * True while the saved tab is shown; the tab selectors keep tab2Stat as its opposite.
     */
    private boolean tab1Stat = true;
    private boolean tab2Stat;
    CustomFragmentListener customFragmentListener;
    private LinearLayout btnBlock;
    private ConstraintLayout spinnerGr;
    /**
     * Select mode: check boxes are shown, and the mail and select-all actions act only while this
     * is true.
     */
    private boolean isSelectItem;
    private boolean isSelectAll;

    private LinearLayout select_all_lbl;

    private LinearLayout mailBtn;
    /**
     * In onResume, while isSend is set, the file behind each of these URIs is deleted.
     */
    ArrayList<Uri> uriArrayList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;

    /**
     * One builder is reused for both delete dialogs, so each use sets the title, message,
     * cancelable flag and both buttons again before create.
     */
    private AlertDialog.Builder builderClear;

    boolean isSend;

    public static FileManagerFrag newInstance() {

        return new FileManagerFrag();
    }

    /**
     * Returns the empty extras object, so this fragment passes no default creation arguments to
     * view-model factories.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    public ArrayList<FileManagerModel> initPrintedFile() {
        // A new list is built and returned rather than the field being filled. The caller puts it
        // in the field on the main thread, where the adapter reads it, and refreshes the adapter.
        ArrayList<FileManagerModel> list = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            // This sort must match the one in initSavedFile's counterpart in onClick, because
            // share picks Realm rows by list index.
            RealmResults<HistoryFile> results = realm.where(HistoryFile.class).findAll().sort("updatedDate", Sort.DESCENDING);
            for (HistoryFile afile : results) {
                // getThumbnailData must not return null, since its length is read next;
                // decodeByteArray returns null for bytes it cannot decode, and that null bitmap is
                // stored as is.
                byte[] thumbnailData = afile.getThumbnailData();
                Bitmap converted = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.length);
                list.add(new FileManagerModel(afile.getHistoryFileID(), converted, false));

            }
        }
        return list;
    }

    /**
     * Builds the saved-tab rows from SavedFile sorted by updatedDate descending; unlike
     * initPrintedFile, each bitmap is passed through DefineClass.scaleDownBmp before it is stored.
     */
    public ArrayList<FileManagerModel> initSavedFile() {
        ArrayList<FileManagerModel> list = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<SavedFile> results = realm.where(SavedFile.class).findAll().sort("updatedDate", Sort.DESCENDING);
            for (SavedFile afile : results) {
                byte[] thumbnailData = afile.getThumbnailData();
                Bitmap converted = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.length);
                converted = DefineClass.scaleDownBmp(converted);
                list.add(new FileManagerModel(afile.getSavedFileID(), converted, false));
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // Handles the mail, delete and select-all buttons; each returns without doing anything
        // when nothing applies, such as no checked row or select mode being off.
        switch (v.getId()) {

            case R.id.mailBtn:

                if (!isSelectItem) {
                    return;
                }

                if (tab1Stat) {

                    if (!isCheckedItems()) {
                        return;
                    }

                    // The fresh query uses the same sort as initSavedFile, so index i in results
                    // is the file shown at row i; for example, with rows 0 and 2 checked,
                    // results.get(0) and results.get(2) are shared.
                    try (Realm realm = Realm.getDefaultInstance()) {
                        ArrayList<SavedFile> saveFiles = new ArrayList<>();
                        RealmResults<SavedFile> results = realm.where(SavedFile.class).findAll().sort("updatedDate", Sort.DESCENDING);
                        int tsize = savedManagerArr.size();
                        for (int i = 0; i < tsize; i++) {
                            if (savedManagerArr.get(i).isCheckStat()) {
                                saveFiles.add(results.get(i));
                            }
                        }
                        customFragmentListener.shareSavedTab(saveFiles);
                    }
                } else {

                    if (!isCheckHis()) {
                        return;
                    }

                    // Same index matching as the saved branch, with the query sorted like
                    // initPrintedFile.
                    ArrayList<HistoryFile> saveFiles = new ArrayList<>();
                    try (Realm realm = Realm.getDefaultInstance()) {
                        RealmResults<HistoryFile> results = realm.where(HistoryFile.class).findAll().sort("updatedDate", Sort.DESCENDING);
                        int tsize = historyManagerArr.size();
                        for (int i = 0; i < tsize; i++) {
                            if (historyManagerArr.get(i).isCheckStat()) {
                                saveFiles.add(results.get(i));
                            }
                        }
                    }

                    customFragmentListener.sharePrintedTab(saveFiles);
                }

                break;

            // Only asks for confirmation; the rows are removed in confirmDeleteSaved or
            // confirmDeleteHistory when the positive button is pressed.
            case R.id.deleteBtn:

                if (tab1Stat) {

                    if (!isCheckedItems()) {
                        return;
                    }

                    builderClear.setTitle(R.string.del_saved_title);
                    builderClear.setMessage(R.string.del_saved_msg);
                    // Not cancelable
                    builderClear.setCancelable(false);
                    builderClear.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                    builderClear.setPositiveButton(R.string.deleteFilesButton, this::confirmDeleteSaved);
                    builderClear.create().show();

                } else {

                    if (!isCheckHis()) {
                        return;
                    }

                    builderClear.setTitle(R.string.del_his_title);
                    builderClear.setMessage(R.string.del_his_msg);
                    // Not cancelable
                    builderClear.setCancelable(false);
                    builderClear.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                    builderClear.setPositiveButton(R.string.deleteFilesButton, this::confirmDeleteHistory);
                    builderClear.create().show();

                }
                break;


            // Only checks every row; checks are cleared when select mode is turned off in
            // toggleSelectMode.
            case R.id.select_all_lbl:

                if (!isSelectItem) {
                    return;
                }

                updateStateAllFiles(true);
                break;

            default:
                break;
        }
    }

    /**
     * Looks up the file-system path of a content URI through the DATA column of the first row;
     * returns null when the resolver gives no cursor.
     */
    private String getFilePath(Uri uri) {
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
            return filePath;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Deletes the files behind the URIs in uriArrayList, then clears the flag so that later
        // resumes skip this step; the URI list itself is kept.
        if (isSend) {
            for (Uri uri : uriArrayList) {
                File file = new File(getFilePath(uri));
                if (file.exists()) {
                    LogUtil.LogI((file.delete() ) ? "file Deleted :" : "file not Deleted :");
                }
            }

            isSend = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host context must implement CustomFragmentListener, or this cast throws
        // ClassCastException.
        customFragmentListener = (CustomFragmentListener) getContext();

        View root;
        // DefineClass.WHERE_FROM_FRAGMENT picks the layout; only the second layout has a home-back
        // image, and it is wired here.
        if (DefineClass.WHERE_FROM_FRAGMENT == 1) {
            root = inflater.inflate(R.layout.files_fragment_layout_1, container, false);
        } else {
            root = inflater.inflate(R.layout.files_fragment_layout_2, container, false);
            root.findViewById(R.id.homeBackImg).setOnClickListener(this::onBackHomeClick);
        }

        root.findViewById(R.id.backFragmentBtn).setOnClickListener(this::onBackFragmentClick);

        recyclerView = root.findViewById(R.id.fileListing);
        Button savedFileBtn = root.findViewById(R.id.savedFileBtn);
        Button printFileBtn = root.findViewById(R.id.printFileBtn);
        selectOnOff = root.findViewById(R.id.make_select_lbl);
        select_all_lbl = root.findViewById(R.id.select_all_lbl);
        mailBtn = root.findViewById(R.id.mailBtn);
        btnBlock = root.findViewById(R.id.btnBlock);
        spinnerGr = root.findViewById(R.id.spinnerGr);

        savedFileBtn.setOnClickListener(vv -> selectSavedTab(printFileBtn, savedFileBtn));
        printFileBtn.setOnClickListener(vv -> selectHistoryTab(printFileBtn, savedFileBtn));
        selectOnOff.setOnClickListener(this::toggleSelectMode);

        // The delete dialogs are built with the RecyclerView's context.
        builderClear = new AlertDialog.Builder(recyclerView.getContext());

        root.findViewById(R.id.deleteBtn).setOnClickListener(this);
        select_all_lbl.setOnClickListener(this);
        mailBtn.setOnClickListener(this);

        // The lists are built off the main thread and put in place by onPostExecute. The spinner
        // stays visible until onPostExecute has refreshed the adapter.
        new InitDataAsync().execute();

        return root;
    }

    /**
     * Runs on the main thread; after a 1000 ms delay it reloads only the saved list, never the
     * history list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshFileEvent event) {
        if (event.isRefresh) {
            new Handler().postDelayed(this::refreshSaved, 1000);
        }
    }

    /**
     * Creates the adapter that InitDataAsync.onPostExecute refreshes, so onPostExecute relies on
     * this having already run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FileListingAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Registration is limited to the span between onStart and onStop, so RefreshFileEvent reaches
     * onRefresh only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Each bind and the item count read the list chosen by tab1Stat at that moment, so switching
     * tabs needs a full notifyDataSetChanged.
     */
    public class FileListingAdapter extends RecyclerView.Adapter<FileListingRecyclerHolder> {

        @Override
        public FileListingRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.files_item_cardview, parent, false);
            return new FileListingRecyclerHolder(view);

        }

        @Override
        public void onBindViewHolder(FileListingRecyclerHolder holder, int position) {

            // In select mode the check box shows the stored check state; otherwise it is
            // INVISIBLE, which keeps its space in the row. When DefineClass.DEV is set, the row
            // index is shown as text.
            if (tab1Stat) {
                holder.leftImageView.setImageBitmap(savedManagerArr.get(position).getImgLink());
                if (isSelectItem) {
                    holder.rightCheckBox.setVisibility(View.VISIBLE);
                    holder.rightCheckBox.setChecked(savedManagerArr.get(position).isCheckStat());
                } else {
                    holder.rightCheckBox.setVisibility(View.INVISIBLE);
                }
                if (DefineClass.DEV) {
                    holder.countSaved.setVisibility(View.VISIBLE);
                    holder.countSaved.setText(String.valueOf(position));
                } else {
                    holder.countSaved.setVisibility(View.GONE);
                }
            } else {
                holder.leftImageView.setImageBitmap(historyManagerArr.get(position).getImgLink());
                holder.rightCheckBox.setVisibility(View.VISIBLE);
                if (isSelectItem) {
                    holder.rightCheckBox.setVisibility(View.VISIBLE);
                    holder.rightCheckBox.setChecked(historyManagerArr.get(position).isCheckStat());
                } else {
                    holder.rightCheckBox.setVisibility(View.INVISIBLE);
                }

            }
        }

        @Override
        public int getItemCount() {
            return tab1Stat ? savedManagerArr.size() : historyManagerArr.size();
        }
    }

    /**
     * Its check-box listener writes each change into the model at the holder's adapter position.
     * This is how checks survive view recycling and reach share, delete and the isChecked helpers.
     */
    public class FileListingRecyclerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView card_view;
        ImageView leftImageView;
        CheckBox rightCheckBox;
        TextView countSaved;

        public FileListingRecyclerHolder(View itemView) {
            super(itemView);

            card_view = itemView.findViewById(R.id.card_view);
            leftImageView = itemView.findViewById(R.id.leftImageView);
            rightCheckBox = itemView.findViewById(R.id.rightCheckBox);
            countSaved = itemView.findViewById(R.id.countSaved);

            rightCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (tab1Stat) {
                    savedManagerArr.get(getAdapterPosition()).setCheckStat(isChecked);
                } else {
                    historyManagerArr.get(getAdapterPosition()).setCheckStat(isChecked);
                }
            });

            card_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (tab1Stat) {
                showSavedPopup(getAdapterPosition());
            } else {
                showPrintedPopup(getAdapterPosition());
            }
        }
    }

    /**
     * When RealmApplication.TAPE_IS_BLANK is set, the file opens at once with false. Otherwise the
     * dialog asks first: No passes false, Yes passes true, and Cancel does nothing. The second
     * argument of loadCommonFile carries this answer.
     */
    private void showSavedPopup(final int position) {

        if (RealmApplication.TAPE_IS_BLANK) {
            customFragmentListener.loadCommonFile(savedManagerArr.get(position).getFileID(), false, FileType.SAVE);
        } else {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(recyclerView.getContext(), R.style.MyDialog);

            mBuilder.setTitle(getString(R.string.save_msg));
            mBuilder.setMessage(getString(R.string.confirm_save));
            // Not cancelable
            mBuilder.setCancelable(false);
            // Neutral "cancel" button
            mBuilder.setNeutralButton(R.string.cancel, (dialog, which) -> dialog.cancel());
            mBuilder.setNegativeButton(R.string.no, (dialog, which) -> customFragmentListener.loadCommonFile(savedManagerArr.get(position).getFileID(), false, FileType.SAVE));

            mBuilder.setPositiveButton(R.string.new_edit_confirm_yes, (dialog, which) -> customFragmentListener.loadCommonFile(savedManagerArr.get(position).getFileID(), true, FileType.SAVE));
            final AlertDialog alertDialog = mBuilder.create();
            alertDialog.show();
            // The message view can only be found after show(), because that is when the dialog
            // content is created; its text is then left-aligned at size 11.
            final TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            if (null != messageText) {
                messageText.setGravity(Gravity.START);
                messageText.setTextSize(11);
            }

        }
    }

    /**
     * Asks how to open a printed (history) file.
     */
    private void showPrintedPopup(final int position) {
        // Same choice as showSavedPopup, but with the history list and FileType.HISTORY.
        if (RealmApplication.TAPE_IS_BLANK) {
            customFragmentListener.loadCommonFile(historyManagerArr.get(position).getFileID(), false, FileType.HISTORY);
        } else {
            AlertDialog.Builder mBuilderTransfer = new AlertDialog.Builder(recyclerView.getContext(), R.style.MyDialog);
            mBuilderTransfer.setTitle(R.string.save_msg);
            mBuilderTransfer.setMessage(R.string.confirm_save);
            // Not cancelable
            mBuilderTransfer.setCancelable(false);
            // Neutral "cancel" button
            mBuilderTransfer.setNeutralButton(R.string.cancel, (dialog, which) -> dialog.cancel());
            mBuilderTransfer.setNegativeButton(R.string.no, (dialog, which) -> customFragmentListener.loadCommonFile(historyManagerArr.get(position).getFileID(), false, FileType.HISTORY));
            mBuilderTransfer.setPositiveButton(R.string.new_edit_confirm_yes, (dialog, which) -> {
                customFragmentListener.loadCommonFile(historyManagerArr.get(position).getFileID(), true, FileType.HISTORY);

            });
            final AlertDialog alertDialog = mBuilderTransfer.create();
            alertDialog.show();
            final TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            if (null != messageText) {
                messageText.setGravity(Gravity.START);
                messageText.setTextSize(11);
            }
        }


    }

    /**
     * The parameter hides the field, so the caller chooses which list is checked. An empty list
     * hides the button block, disables the select toggle and sets its text back to the select
     * label.
     */
    public void checkCurrentArrayIsEmpty(boolean tab1Stat) {
        if (tab1Stat ? savedManagerArr.isEmpty() : historyManagerArr.isEmpty()) {
            showViewAnim(false);
            selectOnOff.setEnabled(false);
            selectOnOff.setText(getString(R.string.select));
        } else {
            selectOnOff.setEnabled(true);
        }
    }

    /**
     * position is an index in savedManagerArr, and it must still point at the entry being deleted
     * when this is called.
     */
    public void deleteRows(int position) {

        try (Realm realm = Realm.getDefaultInstance()) {

            realm.executeTransaction(transactionRealm -> {
                RealmQuery<SavedFile> query = transactionRealm.where(SavedFile.class);
                query.equalTo("savedFileID", savedManagerArr.get(position).getFileID());
                SavedFile foundRow = query.findFirst();
                if (foundRow != null) {
                    foundRow.deleteFromRealm();
                }

                RealmQuery<SavedImageObject> imageQuery = transactionRealm.where(SavedImageObject.class);
                imageQuery.equalTo("savedImageID", savedManagerArr.get(position).getFileID());
                RealmResults<SavedImageObject> imageRows = imageQuery.findAll();
                for (SavedImageObject imageRow : imageRows) {
                    imageRow.deleteFromRealm();
                }

            });
        }
    }

    /**
     * Same as deleteRows for the history tab, with image rows matched on historyFileID; position
     * must still index the entry being deleted.
     */
    public void deleteRowsPrinted(int position) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transactionRealm -> {
                RealmQuery<HistoryFile> query = transactionRealm.where(HistoryFile.class);
                query.equalTo("historyFileID", historyManagerArr.get(position).getFileID());
                HistoryFile foundRow = query.findFirst();

                if (foundRow != null) {
                    foundRow.deleteFromRealm();
                }

                RealmQuery<HistoryImageObject> imageQuery = transactionRealm.where(HistoryImageObject.class);
                imageQuery.equalTo("historyFileID", historyManagerArr.get(position).getFileID());
                RealmResults<HistoryImageObject> imageRows = imageQuery.findAll();
                for (HistoryImageObject imageRow : imageRows) {
                    imageRow.deleteFromRealm();
                }

            });
        }


    }

    /**
     * Returns true at the first checked history row, and false for an empty list.
     */
    public boolean isCheckHis() {
        for (FileManagerModel aModel : historyManagerArr) {
            if (aModel.isCheckStat()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is Checked item boolean.
     *
     * @return the boolean
     */
    public boolean isCheckedItems() {
        for (FileManagerModel aModel : savedManagerArr) {

            if (aModel.isCheckStat()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Slides btnBlock up by its own height while fading it in, or down by its height while fading
     * it out. translationY is an absolute target, so for a block 120 px high it ends at -120 when
     * shown and at +120 when hidden, and repeating a call does not move it further.
     */
    public void showViewAnim(boolean isOnSelect) {
        ViewPropertyAnimator viewPropertyAnimator;
        float alpha;
        if (isOnSelect) {
            viewPropertyAnimator = btnBlock.animate().translationY(btnBlock.getHeight() * -1);
            alpha = 1.0f;
        } else {
            viewPropertyAnimator = btnBlock.animate().translationY(btnBlock.getHeight());
            alpha = 0.0f;
        }

        // Clearing the listener stops a listener left on the view's shared animator from firing at
        // the end of this animation.
        viewPropertyAnimator
                .alpha(alpha)
                .setListener(null);
    }

    /**
     * Sets the check state of every row on the current tab, then rebinds so the check boxes show
     * it.
     */
    public void updateStateAllFiles(boolean isCheckAll) {
        isSelectAll = isCheckAll;
        int aSize;
        if (tab1Stat) {
            aSize = savedManagerArr.size();
            for (int i = 0; i < aSize; i++) {
                savedManagerArr.get(i).setCheckStat(isCheckAll);
            }
        } else {
            aSize = historyManagerArr.size();
            for (int i = 0; i < aSize; i++) {
                historyManagerArr.get(i).setCheckStat(isCheckAll);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Both lists are loaded in doInBackground, but the fields are only assigned in onPostExecute
     * on the main thread, so the adapter never reads a list that is still being built.
     */
    public class InitDataAsync extends AsyncTask<Void, Void, Void> {
        ArrayList<FileManagerModel> saved, printed;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            spinnerGr.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            saved = initSavedFile();
            printed = initPrintedFile();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            savedManagerArr = saved;
            historyManagerArr = printed;
            adapter.notifyDataSetChanged();
            spinnerGr.setVisibility(View.GONE);
            // The empty check is made for the saved tab, which is the tab shown at start.
            checkCurrentArrayIsEmpty(true);
        }
    }

    /**
     * Always scrolls to the top; the tab colors change only when switching from the history tab.
     * Clearing the history checks afterwards means that a later switch back does not find stale
     * checks.
     */
    void selectSavedTab(Button printFileBtn, Button savedFileBtn) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Jump back to the first item
        Objects.requireNonNull(linearLayoutManager).scrollToPositionWithOffset(0, 0);

        if (!tab1Stat) {
            tab1Stat = true;
            tab2Stat = false;

            printFileBtn.setBackgroundColor(getResources().getColor(R.color.white));
            printFileBtn.setTextColor(getResources().getColor(R.color.textNotSelectedFilesTab));
            savedFileBtn.setBackgroundColor(getResources().getColor(R.color.filesSelectedTab));
            savedFileBtn.setTextColor(getResources().getColor(R.color.white));
        }
        checkCurrentArrayIsEmpty(true);

        adapter.notifyDataSetChanged();

        int tsize = historyManagerArr.size();
        for (int i = 0; i < tsize; i++) {
            historyManagerArr.get(i).setCheckStat(false);
        }

    }

    /**
     * Mirror of selectSavedTab: it shows the history tab and clears the saved-tab checks.
     */
    void selectHistoryTab(Button printFileBtn, Button savedFileBtn) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Jump back to the first item
        Objects.requireNonNull(linearLayoutManager).scrollToPositionWithOffset(0, 0);
        if (!tab2Stat) {
            tab2Stat = true;
            tab1Stat = false;

            printFileBtn.setBackgroundColor(getResources().getColor(R.color.filesSelectedTab));
            printFileBtn.setTextColor(getResources().getColor(R.color.white));
            savedFileBtn.setBackgroundColor(getResources().getColor(R.color.white));
            savedFileBtn.setTextColor(getResources().getColor(R.color.textNotSelectedFilesTab));

        }

        checkCurrentArrayIsEmpty(false);

        adapter.notifyDataSetChanged();

        int tsize = savedManagerArr.size();
        for (int i = 0; i < tsize; i++) {
            savedManagerArr.get(i).setCheckStat(false);
        }

    }

    void onBackHomeClick(View view) {
        customFragmentListener.removeAFragment();
    }

    void onBackFragmentClick(View view) {
        customFragmentListener.removeAFragment();
    }

    /**
     * Leaving select mode unchecks every row. The adapter refresh is posted 200 ms later so that
     * check-box visibility updates after the button block starts to animate.
     */
    void toggleSelectMode(View view) {

        if (isSelectItem) {

            selectOnOff.setText(getString(R.string.select));
            isSelectItem = false;
            showViewAnim(false);
            updateStateAllFiles(false);

        } else {

            selectOnOff.setText(getString(R.string.deselect));
            isSelectItem = true;
            showViewAnim(true);

        }

        new Handler().postDelayed(() -> notifyAdapter(), 200);

    }

    void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads the saved list on the calling thread, which is the main thread when reached from
     * onRefresh, then scrolls to the top. The empty check is made only if the saved tab is shown.
     */
    void refreshSaved() {

        savedManagerArr = initSavedFile();
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);

        if (tab1Stat()) {
            checkCurrentArrayIsEmpty(true);
        }
    }

    private boolean tab1Stat() {
        return this.tab1Stat;
    }

    /**
     * Walks the list and, for each checked row, deletes it from Realm and then removes it from the
     * list. Because deleteRows reads the entry at that index, it must run before remove. Stepping
     * i back and shrinking tsize makes the entry that shifted into slot i be examined next.
     * Example: [A checked, B, C checked]: at i=0, A goes and the list is [B, C], tsize 2; i
     * returns to 0 and B is kept; at i=1, C goes and the list is [B], tsize 1.
     */
    void confirmDeleteSaved(DialogInterface dialog, int which) {
        int tsize = savedManagerArr.size();
        for (int i = 0; i < tsize; i++) {
            if (savedManagerArr.get(i).isCheckStat()) {
                deleteRows(i);
                savedManagerArr.remove(i);
                i--;
                tsize--;
            }
        }
        adapter.notifyDataSetChanged();
        checkCurrentArrayIsEmpty(true);
    }

    /**
     * Same loop as confirmDeleteSaved over the history list, with deleteRowsPrinted called before
     * each remove.
     */
    void confirmDeleteHistory(DialogInterface dialog, int which) {
        int tsize = historyManagerArr.size();
        for (int i = 0; i < tsize; i++) {
            if (historyManagerArr.get(i).isCheckStat()) {
                deleteRowsPrinted(i);
                historyManagerArr.remove(i);
                i--;
                tsize--;
            }
        }
        adapter.notifyDataSetChanged();
        checkCurrentArrayIsEmpty(false);
    }

}
