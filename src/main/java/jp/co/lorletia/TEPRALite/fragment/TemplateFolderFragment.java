/*
 * Lists template categories in a RecyclerView: three fixed categories built from string, drawable
 * and colour resources, followed by one note card. Tapping a category asks the TemplateCallback
 * host to open it with a 1-based id and the category name. The header has a home button and a menu
 * toggle that work through CustomFragmentListener. A warning popup appears on creation until it is
 * accepted, which stores "showWarning" as true. The host context must implement both interfaces,
 * because onCreateView casts it to each.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.model.TemplateCateModel;

public class TemplateFolderFragment extends BaseFrag implements View.OnClickListener {

    ConstraintLayout warning_popup_wrapper;

    CustomFragmentListener customFragmentListener;
    private TemplateCallback listener;

    private ArrayList<TemplateCateModel> tempCateArr;
    /**
     * Caches the category count. The adapter uses it to tell category rows from the trailing note
     * row, so it must be set after the list is filled.
     */
    private int tempCateArrSize;

    /**
     * Persists the acceptance and hides the popup. onCreateView checks this flag when it decides
     * whether to show the popup again.
     */
    void acceptWarning(View view) {
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "showWarning", true);
        warning_popup_wrapper.setVisibility(View.GONE);
    }

    void backToHome(View view) {
        listener.closeTemplate();
    }

    /**
     * Chooses the icon from the state getMenuBtnStat reports, and only then calls showMenuScreen.
     * menuBtn is assigned in onCreateView before this listener is attached.
     */
    void toggleMenu(View view) {
        if (customFragmentListener.getMenuBtnStat()) {
            menuBtn.setImageResource(R.drawable.home_menu_open);
        } else {
            menuBtn.setImageResource(R.drawable.home_menu_close);
        }
        customFragmentListener.showMenuScreen();
    }

    public static TemplateFolderFragment newInstance() {
        TemplateFolderFragment fragment = new TemplateFolderFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Each cast throws ClassCastException if the host context lacks that interface.
        customFragmentListener = (CustomFragmentListener) getContext();
        listener = (TemplateCallback) getContext();
        View rootView = inflater.inflate(R.layout.template_layout, container, false);

        rootView.findViewById(R.id.acceptWarningBtn).setOnClickListener(this::acceptWarning);

        warning_popup_wrapper = rootView.findViewById(R.id.warning_popup_wrapper);

        rootView.findViewById(R.id.homeBackImg).setOnClickListener(this::backToHome);

        menuBtn = rootView.findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(this::toggleMenu);

        RecyclerView recyclerViewTemplate = rootView.findViewById(R.id.templateRecyclerview);
        tempCateArr = new ArrayList<>();
        // Each bitmap is decoded from its drawable and then passed through
        // DefineClass.scaleDownBmp before it is stored in its model, together with ids 1 to 3.
        Bitmap naming = BitmapFactory.decodeResource(getResources(), R.drawable.naming);
        Bitmap storageTag = BitmapFactory.decodeResource(getResources(), R.drawable.arrangment);
        Bitmap giftTag = BitmapFactory.decodeResource(getResources(), R.drawable.gift);


        tempCateArr.add(new TemplateCateModel(getString(R.string.naming), getString(R.string.folder_desc_1), R.drawable.name_icon, DefineClass.scaleDownBmp(naming), 1, R.color.cate1_color));
        tempCateArr.add(new TemplateCateModel(getString(R.string.store_name), getString(R.string.folder_desc_2), R.drawable.storage_icon, DefineClass.scaleDownBmp(storageTag), 2, R.color.cate2_color));
        tempCateArr.add(new TemplateCateModel(getString(R.string.gift), getString(R.string.folder_desc_3), R.drawable.gift_icon, DefineClass.scaleDownBmp(giftTag), 3, R.color.cate3_color));
        tempCateArrSize = tempCateArr.size();

        recyclerViewTemplate.setHasFixedSize(true);
        recyclerViewTemplate.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewTemplate.setAdapter(new TemplateAdapter());

        // The popup is shown unless "showWarning" reads true, and only acceptWarning writes true
        // to that key.
        if (!CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "showWarning")) {
            warning_popup_wrapper.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Uses the position itself as the view type, so every row has its own type. With three
            // categories, types 0 to 2 become category cards and type 3 becomes the note card.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // Compares the view type, which equals the position, with the category count to choose
            // the category or the note layout.
            if (viewType < tempCateArrSize) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_cate_cardview, parent, false);
                vh = new TemplateCateRecyclerHolder(v);
            } else {
                // last row is the note card
                View vNote = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_cardview, parent, false);
                vh = new NoteHolder(vNote);
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only category rows are filled from tempCateArr. The note row is left as inflated.
            if (position < tempCateArrSize) {
                TemplateCateRecyclerHolder cateHolder = (TemplateCateRecyclerHolder) holder;
                TemplateCateModel item = tempCateArr.get(position);
                cateHolder.cateCardView.setBackgroundColor(getResources().getColor(item.color, null));
                Glide.with(CustomTool.getDefaultContext()).load(item.leftIcon).into(cateHolder.leftIcon);
                cateHolder.cateName.setText(item.cateName);
                cateHolder.descName.setText(item.descName);
                cateHolder.thumbnail.setImageBitmap(item.thumbnail);
            }
        }

        @Override
        public int getItemCount() {
            // Returns one more than the category count to make room for the trailing note row, so
            // three categories give four rows.
            return tempCateArrSize + 1;
        }
    }

    public class TemplateCateRecyclerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ConstraintLayout cateCardView;
        TextView cateName, descName;
        ImageView leftIcon, thumbnail;
        CardView templateFolderCV;

        public TemplateCateRecyclerHolder(View itemView) {
            super(itemView);
            leftIcon = itemView.findViewById(R.id.leftIcon);
            thumbnail = itemView.findViewById(R.id.thumnailImg);
            cateName = itemView.findViewById(R.id.cateName);
            descName = itemView.findViewById(R.id.desc);
            cateCardView = itemView.findViewById(R.id.card_view_2);
            cateCardView.setOnClickListener(this);
            templateFolderCV = itemView.findViewById(R.id.templateFolderCV);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is negative while the row has no adapter position, for example
            // during removal, so such clicks are ignored.
            if (getAdapterPosition() < 0) {
                return;
            }
            // Sends the position plus one, so the first category sends 1, matching the ids 1 to 3
            // given to the models. The category name is sent with it.
            listener.openFragment(getAdapterPosition() + 1, tempCateArr.get(getAdapterPosition()).cateName);
        }
    }

    /**
     * Holds the note row. It keeps no view references, and onBindViewHolder leaves it unchanged.
     */
    public class NoteHolder extends RecyclerView.ViewHolder {

        public NoteHolder(View itemView) {
            super(itemView);
        }
    }
}
