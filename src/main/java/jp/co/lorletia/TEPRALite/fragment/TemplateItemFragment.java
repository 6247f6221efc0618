/*
 * Builds a scrollable list of templates for one folder and lets the user open one. onCreateView
 * reads folderID and folderName from the arguments Bundle and queries Realm for TemplateNew rows
 * with that category and the current language. It flattens them into tplArr, where each section's
 * header entry is followed by the templates whose section matches. ItemAdapter draws headers and
 * template cards with two holder types. Tapping a card loads the template directly or after a save
 * dialog, through the host's CustomFragmentListener, and the sample-image button fills an overlay
 * group that closeButton4 hides again.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.app.RealmApplication;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.FileType;
import jp.co.lorletia.TEPRALite.model.CateThumbnail;
import jp.co.lorletia.TEPRALite.model.TemplateItemModel;
import jp.co.lorletia.TEPRALite.realmModel.TemplateNew;

public class TemplateItemFragment extends BaseFrag {
    /**
     * Host context cast in onCreateView; here it is used only to close this fragment from the home
     * image.
     */
    TemplateCallback listener;


    int folderID;
    String folderName;
    /**
     * Only compared in onCreateView, where the value "frommain" makes the home-back image
     * invisible; newInstance leaves it null.
     */
    String whereAreYouFrom;

    ImageView mainImgInFrame;
    /**
     * itemType values returned by getItemViewType; onCreateViewHolder builds a card holder for
     * CARDVIEW5 and a header holder for any other value.
     */
    static final int CARDVIEW1 = 1, CARDVIEW5 = 5;
    /**
     * Flat adapter data: header entries and template entries interleaved in section order.
     */
    ArrayList<TemplateItemModel> tplArr;
    CustomFragmentListener customFragmentListener;
    Button closeButton4;
    Group grpMoreImg;
    /**
     * Static, so every instance shares one animation, reloaded each time onCreateView runs.
     */
    static Animation fadeInAnimation;

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_example);
        fadeInAnimation.setRepeatCount(0);
        // Both casts throw ClassCastException unless the host context implements TemplateCallback
        // and CustomFragmentListener.
        listener = (TemplateCallback) getContext();
        customFragmentListener = (CustomFragmentListener) getContext();
        folderID = requireArguments().getInt("folderID");
        folderName = requireArguments().getString("folderName");
        View v = inflater.inflate(R.layout.template_item_layout, container, false);
        final ImageView iv = v.findViewById(R.id.homeBackImg);
        iv.setOnClickListener(this::closeItemTemplate);
        menuBtn = v.findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(this::toggleMenuButton);
        final TextView backBtn = v.findViewById(R.id.backFragmentBtn);
        backBtn.setOnClickListener(this::backToPrevious);
        grpMoreImg = v.findViewById(R.id.grpMoreImg);
        mainImgInFrame = v.findViewById(R.id.mainImgInFrame);
        closeButton4 = v.findViewById(R.id.closeButton4);
        closeButton4.setOnClickListener(this::hideMoreGroup);
        RecyclerView rc = v.findViewById(R.id.templateItemRc);
        TextView headerName = v.findViewById(R.id.topHeaderName);
        if (folderName != null) {
            // Strips line breaks so a multi-line folder name fits on one header line.
            headerName.setText(folderName.replaceAll("\n", ""));
        }
        if (whereAreYouFrom != null && whereAreYouFrom.equals("frommain")) {
            iv.setVisibility(View.INVISIBLE);
        }
        tplArr = new ArrayList<>();
        Realm r = Realm.getDefaultInstance();
        int currentLang = CustomTool.getLang();
        // Language code 3 is queried as code 1, and the mapped value is also stored in header
        // rows.
        if (currentLang == 3) {
            currentLang = 1;
        }
        // Ascending sort on "order" fixes the order of templates inside each section, since the
        // loop below keeps result order.
        RealmResults<TemplateNew> realmResult = r.where(TemplateNew.class)
                .equalTo("category", folderID)
                .equalTo("language", currentLang)
                .findAll().sort("order", Sort.ASCENDING);
        int resultCount = realmResult.size();
        ArrayList<String[]> folderDataArr = new ArrayList<>();
        folderDataArr.add(DefineClass.folderName1);
        folderDataArr.add(DefineClass.folderName2);
        folderDataArr.add(DefineClass.folderName3);

        ArrayList<List<CateThumbnail>> mainHeaderArr = new ArrayList<>();
        mainHeaderArr.add(DefineClass.section1);
        mainHeaderArr.add(DefineClass.section2);
        mainHeaderArr.add(DefineClass.section3);

        // folderID is 1-based: 1 selects folderName1 and section1. Any value outside 1 to 3 throws
        // IndexOutOfBoundsException here.
        String[] categoryArr = folderDataArr.get(folderID - 1);
        List<CateThumbnail> section = mainHeaderArr.get(folderID - 1);

        // For each section, one header is added, then all results are scanned for that section id.
        // With section ids [10, 11] and results in sections 11, 10, 10 the list becomes header 10,
        // two templates, header 11, one template. categoryArr needs at least section.size() names.
        for (int i = 0; i < section.size(); i++) {
            Bitmap bmHeader = CustomTool.loadBitmapFromAssets(section.get(i).thumbnailLink);

            // Headers carry -1 for itemId and identity and a null sample image, so they are never
            // loaded or described.
            tplArr.add(new TemplateItemModel(categoryArr[i], "", DefineClass.scaleDownBmp(bmHeader), -1, CARDVIEW1, null, currentLang, -1));
            //get section stt
            for (int index = 0; index < resultCount; index++) {
                TemplateNew tempClass = realmResult.get(index);
                if (tempClass.getSection() == section.get(i).id) {
                    // Thumbnail asset path comes from the identity: identity 42 gives
                    // templates/thumb/tpl42.jpeg.
                    String tempPath = "templates/thumb/tpl" + tempClass.getIdentity() + ".jpeg";
                    Bitmap bmThumbnail = CustomTool.loadBitmapFromAssets(tempPath);

                    Bitmap bmMainImg = null;
                    // A sample image is loaded only for a non-empty sample name; a null examImg
                    // hides the showMoreImg button when bound.
                    if (tempClass.getSample() != null && tempClass.getSample().length() > 0) {
                        bmMainImg = CustomTool.loadBitmapFromAssets("templates/sample/" + tempClass.getSample() + ".jpeg");

                    }
                    // identity is stored as both itemId, which showConfirmPopup loads, and
                    // identity, which picks the description string.
                    tplArr.add(new TemplateItemModel("", "", bmThumbnail, tempClass.getIdentity(), CARDVIEW5, bmMainImg, tempClass.getLanguage(), tempClass.getIdentity()));
                }
            }
        }

        rc.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        rc.setHasFixedSize(true);
        LinearLayoutManager lbm = new LinearLayoutManager(getContext());
        rc.setLayoutManager(lbm);
        ItemAdapter adapter = new ItemAdapter();

        rc.setAdapter(adapter);
        // The list holds only bitmaps, ints and strings copied out of the results, so the adapter
        // does not read Realm after this close.
        r.close();
        return v;
    }

    void closeItemTemplate(View v) {
        listener.closeItemTemplateFragment();
    }

    /**
     * The icon follows the state read from getMenuBtnStat before showMenuScreen is called.
     */
    void toggleMenuButton(View v) {
        if (customFragmentListener.getMenuBtnStat()) {
            menuBtn.setImageResource(R.drawable.home_menu_open);
        } else {
            menuBtn.setImageResource(R.drawable.home_menu_close);
        }
        customFragmentListener.showMenuScreen();
    }

    void backToPrevious(View v) {
        customFragmentListener.removeAFragment();
    }

    public class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            // Each row's view type is its stored itemType.
            return tplArr.get(position).itemType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case CARDVIEW5:
                    View v5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_cv_5, parent, false);
                    return new TemplateItemHolder5(v5);

            }
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_cv_1_header, parent, false);
            return new TemplateItemHolder1(v1);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TemplateItemHolder1) {
                TemplateItemHolder1 hd = (TemplateItemHolder1) holder;
                hd.cateName.setText(tplArr.get(position).tapeName);
                // Loads the header bitmap through Glide using the app-wide context.
                Glide.with(CustomTool.getDefaultContext()).load(tplArr.get(position).thumbnail).into(hd.thumbnail);

            }
            if (holder instanceof TemplateItemHolder5) {
                TemplateItemHolder5 hd = (TemplateItemHolder5) holder;

                if (tplArr.get(position).examImg != null) {

                    hd.showMoreImg.setVisibility(View.VISIBLE);
                } else {
                    hd.showMoreImg.setVisibility(View.GONE);
                }
                // Description string name comes from identity: 42 gives tbl_42. getIdentifier
                // returns 0 when no such resource exists, and getString(0) then throws
                // Resources.NotFoundException, so each template identity needs a string.
                String strResourceName = "tbl_" + tplArr.get(position).identity;

                int idDefinedTxt = CustomTool.getDefaultContext().getResources().getIdentifier(strResourceName, "string",
                        CustomTool.getDefaultContext().getPackageName());
                String definedTxt = getString(idDefinedTxt);
                // DEV builds append the database identity and language to the text.
                if (DefineClass.DEV) {
                    definedTxt += " <---STT DB#" + tplArr.get(position).identity + " Language: " + tplArr.get(position).lang + "--->";
                }
                hd.desc.setText(definedTxt);


                hd.thumbnail.setImageBitmap(tplArr.get(position).thumbnail);
            }
        }

        @Override
        public int getItemCount() {
            return tplArr.size();
        }


    }

    public class TemplateItemHolder5 extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        CardView card_view_parent;
        TextView showMoreImg, desc;

        public TemplateItemHolder5(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumnailImgTape);
            showMoreImg = v.findViewById(R.id.showMoreImg);
            desc = v.findViewById(R.id.desc);
            card_view_parent = v.findViewById(R.id.card_view_parent);
            card_view_parent.setOnClickListener(this);
            showMoreImg.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // A holder that is no longer bound to a row reports NO_POSITION; the tap is ignored
            // then.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            switch (v.getId()) {
                case R.id.card_view_parent:
                    showConfirmPopup(getAdapterPosition());
                    break;

                case R.id.showMoreImg:
                    // The fade-in runs on the shared overlay image as the group is shown, then
                    // Glide loads the tapped row's sample into it.
                    mainImgInFrame.startAnimation(fadeInAnimation);
                    grpMoreImg.setVisibility(View.VISIBLE);
                    Glide.with(CustomTool.getDefaultContext()).load(tplArr.get(getAdapterPosition()).examImg).into(mainImgInFrame);
                    break;
            }
        }
    }

    private void showConfirmPopup(int position) {
        int id = tplArr.get(position).itemId;

        // With TAPE_IS_BLANK the template loads with the overwrite flag false and no dialog.
        // Otherwise the dialog cannot be dismissed outside its buttons: Cancel closes it, No loads
        // with false, Yes loads with true.
        if (RealmApplication.TAPE_IS_BLANK) {
            customFragmentListener.loadCommonFile(String.valueOf(id), false, FileType.TEMPLATE);
        } else {

            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialog);
            builder.setTitle(R.string.save_msg);
            builder.setMessage(R.string.confirm_save);
            builder.setCancelable(false);
            // cancel button just closes the dialog
            builder.setNeutralButton(R.string.cancel, TemplateItemFragment::dismissDialog);
            builder.setNegativeButton(R.string.no, (dialog, which) -> loadTemplate(id, dialog, which));
            builder.setPositiveButton(R.string.new_edit_confirm_yes, (dialog, which) -> overwriteAndLoadTemplate(id, dialog, which));
            final AlertDialog message = builder.create();
            message.show();
            // The message view exists only after show(), so it is looked up afterwards and
            // null-checked.
            TextView messageText = (TextView) message.findViewById(android.R.id.message);
            if (messageText != null) {
                messageText.setGravity(Gravity.START);
                messageText.setTextSize(11);
            }
        }
    }

    void hideMoreGroup(View v) {
        grpMoreImg.setVisibility(View.GONE);
    }

    public static class TemplateItemHolder1 extends RecyclerView.ViewHolder {
        TextView cateName;
        ImageView thumbnail;

        public TemplateItemHolder1(View v) {
            super(v);
            cateName = v.findViewById(R.id.cateName);
            thumbnail = v.findViewById(R.id.thumbnailImgHeader);
        }
    }

    /**
     * Static with the listener signature so it can serve as a method reference for the Cancel
     * button.
     */
    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Loads the template without overwriting; the dialog and button arguments exist only to match
     * the listener signature.
     */
    void loadTemplate(int id, DialogInterface dialog, int which) {
        customFragmentListener.loadCommonFile(String.valueOf(id), false, FileType.TEMPLATE);
    }

    /**
     * Same load as loadTemplate but with the overwrite flag true.
     */
    void overwriteAndLoadTemplate(int id, DialogInterface dialog, int which) {
        customFragmentListener.loadCommonFile(String.valueOf(id), true, FileType.TEMPLATE);
    }


    /**
     * The folder values are kept in the arguments Bundle, so a fragment the system recreates
     * reads them again in onCreateView. whereAreYouFrom is left null here.
     */
    public static TemplateItemFragment newInstance(int folderID, String folderName) {

        TemplateItemFragment fragment = new TemplateItemFragment();
        Bundle args = new Bundle();
        args.putInt("folderID", folderID);
        args.putString("folderName", folderName);
        fragment.setArguments(args);
        return fragment;
    }
}
