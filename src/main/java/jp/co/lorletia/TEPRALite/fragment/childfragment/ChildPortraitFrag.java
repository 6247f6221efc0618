/*
 * Builds a five-column grid of selectable parts for one category, whose id arrives in the fragment
 * arguments. onCreate reads that category's Part rows from Realm in viewIndex order, turns their
 * Image names into asset paths and stores them as PartData in partData. The adapter, the click
 * handlers and the order helpers all read and change that one list. Taps rewrite the select,
 * history and order flags and report to the parent fragment through onTapToPart, while undo events
 * from EventBus and resetCurrentTab rewrite the same flags and redraw the grid. In category 150013
 * several parts can be placed at once, each carrying an order number.
 */
package jp.co.lorletia.TEPRALite.fragment.childfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.event.UndoEvent;
import jp.co.lorletia.TEPRALite.interfaces.FragmentLifecycle;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.model.MultiImageView;
import jp.co.lorletia.TEPRALite.model.PartData;
import jp.co.lorletia.TEPRALite.realmModel.Image;
import jp.co.lorletia.TEPRALite.realmModel.Part;
import jp.co.lorletia.TEPRALite.view.GridSpacingItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildPortraitFrag extends Fragment implements FragmentLifecycle {
    /**
     * Category id read from the arguments in onCreate. It picks the click branch, the border rules
     * and whether a leading extra entry exists.
     */
    private int categoryOrder;
    
    /**
     * One entry per grid cell, in display order, built once in onCreate. Order is -1 for a part
     * that is not placed, and getMaxOrder, gePartDataByOrder and decreaseOrder rely on that.
     */
    ArrayList<PartData> partData;
    RecyclerView partsRecyclerView;
    PartsPortraitAdapter adapter;
    /**
     * Callbacks the parent fragment must implement. onCreate casts the parent to this type and
     * every tap reports through it.
     */
    public interface onTapToPart {
        void onTapToPartCallBack(int category, String partLinkLeft, int cancelOrder);
        void onTapToTwoPartCallBack(int category, String partLinkLeft, String partLinkRight, int cancelOrder);
        void onMultiTapToPartCallBack(int category,String partLinkLeft,int cancelOrder,int newMultiOrder);
        void onRemoveAPartCallBack(int currentMultiOrder, int biggerOrder);
        void onResetSelect(int category, int orderToReset);
        void onDisableUndoBtn(boolean status);
        void onDisabledBackBtn();
        void onSetOrderControl(int orderControl);
        int onCountMulti();
        MultiImageView getLastIndexMole();
    }

    onTapToPart tapToPartListener;
    public ChildPortraitFrag() {
        // Required empty public constructor
    }


    /**
     * Used only in category 150013: resetCurrentTab sets it to -1, and refreshRecyclerView lowers
     * it by one for each selected entry it clears. The parameter of refreshRecyclerView has the
     * same name and shadows it.
     */
    int selectPosition = -1;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, so instances must come from
        // newInstance.
        categoryOrder = requireArguments().getInt("categoryOrder");
        try {

            // The cast succeeds when the parent implements onTapToPart. A parent of another type
            // ends in the rethrow below, whose message names the parent.
            tapToPartListener = (onTapToPart) getParentFragment();

        } catch (ClassCastException e) {
            throw new ClassCastException(Objects.requireNonNull(getParentFragment()).toString()+ " must implement onTapToPart");
        }
        // right is empty for parts without a right image
        String big,left,right;
        // The Realm instance is closed at the end of onCreate, so PartData is built only from ids
        // and strings copied out of the results before that.
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Part> partRealmQuery = realm.where(Part.class);
        partRealmQuery.equalTo("categoryLink", categoryOrder);
        // Sorting on viewIndex ascending fixes the grid order and so the index each tap and undo
        // refers to.
        RealmResults<Part> realmResult = partRealmQuery.findAll().sort("viewIndex", Sort.ASCENDING);
        int size =  realmResult.size();
        partData = new ArrayList<>();
        // Every category except 150001 and 150013 gets an extra entry at index 0. resetCurrentTab
        // later marks index 0 first and selected, and getItemViewType maps first entries to the
        // empty cell outside 150001.
        if(categoryOrder!=150001&&categoryOrder!=150013){
            partData.add(new PartData(true,true));
        }
        RealmQuery<Image> imageRealmQuery;
        // A link of 0 means no image. Four cases set the paths. No right and no thumb: big and
        // left are the left image under portrait/one. No right but a thumb: both go under
        // portrait/one. A right but no thumb: left and right go under portrait/two and big copies
        // left. All three: big goes under portrait/thumb and left and right under portrait/two.
        // For example, a part with thumb 0, right 0 and a left image named a.png gets big and left
        // "portrait/one/a.png" and right "".
        for (int i = 0; i < size; i++) {
            if (realmResult.get(i).getRightImageLink()==0){//no right image
                right = "";
                if (realmResult.get(i).getThumbImageLink()==0){//only Left
                    imageRealmQuery = realm.where(Image.class);
                    imageRealmQuery.equalTo("id", realmResult.get(i).getLeftImageLink());
                    // findFirst returns null when no Image row has the linked id, and getName then
                    // throws. Each non-zero link must therefore match an Image row.
                    big = "portrait/one/"+imageRealmQuery.findFirst().getName();
                    left = big;
                }else  {
                    imageRealmQuery = realm.where(Image.class);
                    imageRealmQuery.equalTo("id", realmResult.get(i).getThumbImageLink());
                    big = imageRealmQuery.findFirst().getName();

                    imageRealmQuery = realm.where(Image.class);
                    imageRealmQuery.equalTo("id", realmResult.get(i).getLeftImageLink());
                    left = imageRealmQuery.findFirst().getName();
                    big = "portrait/one/"+big;
                    left = "portrait/one/"+left;
                }

            }
            else{//两张图片
                if (realmResult.get(i).getThumbImageLink()==0){//only two
                    imageRealmQuery = realm.where(Image.class);
                    imageRealmQuery.equalTo("id", realmResult.get(i).getLeftImageLink());
                    big = imageRealmQuery.findFirst().getName();
                    imageRealmQuery = realm.where(Image.class);
                    imageRealmQuery.equalTo("id", realmResult.get(i).getRightImageLink());
                    right = imageRealmQuery.findFirst().getName();
                    big =  "portrait/two/"+big;
                    right =  "portrait/two/"+right;
                    left =  big;
                }else{//大图　两小图
                    imageRealmQuery = realm.where(Image.class);
                    imageRealmQuery.equalTo("id", realmResult.get(i).getThumbImageLink());
                    big = imageRealmQuery.findFirst().getName();

                    imageRealmQuery = realm.where(Image.class);
                    imageRealmQuery.equalTo("id", realmResult.get(i).getLeftImageLink());
                    left = imageRealmQuery.findFirst().getName();

                    imageRealmQuery = realm.where(Image.class);
                    imageRealmQuery.equalTo("id", realmResult.get(i).getRightImageLink());
                    right = imageRealmQuery.findFirst().getName();
                    big = "portrait/thumb/"+big;
                    right = "portrait/two/"+right;
                    left = "portrait/two/"+left;
                }
            }
            // Only the first part of category 150001 passes true for both trailing flags. Every
            // other part passes false.
            if(categoryOrder ==150001&&i==0){
                partData.add(new PartData(realmResult.get(i).getId(),big,left,right,true,true));
            }else{
                partData.add(new PartData(realmResult.get(i).getId(),big,left,right,false,false));
            }
        }
        realm.close();
    }

    /**
     * Create this fragment through this factory. categoryOrder is kept in the arguments, so a page
     * the system recreates reads it again in onCreate.
     */
    public static ChildPortraitFrag newInstance(int categoryOrder) {
        ChildPortraitFrag fragment = new ChildPortraitFrag();
        Bundle args = new Bundle();
        args.putInt("categoryOrder", categoryOrder);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Removes one order from the placed sequence. The holder of orderToReplace gets -1 and each
     * higher order moves down by one. For example, orders 0, 1 and 2 with 1 removed become 0, -1
     * and 1. When orderToReplace is 0 or more, unplaced entries at -1 stay unchanged.
     */
    public void decreaseOrder(int orderToReplace){
        int size = partData.size();
        for (int i = 0; i <size ; i++) {
            PartData part = partData.get(i);
            int  order = part.getOrder();
            if(order==orderToReplace){
                part.setOrder(-1);
            }else if(order>orderToReplace){
                part.setOrder(order-1);
            }
        }
    }
    /**
     * Linear scan that returns the first entry holding that order, or null. The click handler only
     * calls it with a value from getMaxOrder that is above -1, so an entry is always found there.
     */
    public PartData gePartDataByOrder(int order){
        for (int i = 0; i < partData.size(); i++) {
            if (partData.get(i).getOrder()==order){
                return partData.get(i);
            }
        }
        return null;
    }
    /**
     * Starts at -1, so a list where nothing is placed returns -1. That value tells the removal
     * branch that no part remains.
     */
    public int getMaxOrder(){
        int lastMax = -1;
        for (PartData part:partData) {
            lastMax = Math.max(lastMax,part.getOrder());
        }
        return lastMax;
    }
    public void onClearPart(boolean clear){
        resetCurrentTab(clear);
    }
    /**
     * Supplies no creation extras to view models obtained through this fragment's default factory.
     */
    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.child_parts_portrait_fragment_layout, container, false);
        partsRecyclerView =  v.findViewById(R.id.partsRecyclerViewId);
        // Spacing is 1% of the screen width, truncated by the cast. For example, 1080 px gives 10
        // px. The decoration's column count of 5 must match the span count of the
        // GridLayoutManager below.
        int space = (int) (DefineClass.SCREEN_WIDTH*0.01);
        partsRecyclerView.setHasFixedSize(true);
        partsRecyclerView.addItemDecoration(new GridSpacingItemDecoration(5, space, true));
        partsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),5));


        // The adapter holds no copy of the data. It reads the outer partData directly.
        adapter = new PartsPortraitAdapter();
        partsRecyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onPauseFragment() {
        LogUtil.LogI("onPauseFragment: "+ categoryOrder);
    }

    @Override
    public void onResumeFragment(boolean clear) {
        resetCurrentTab(clear);
    }
    /**
     * Does nothing when clear is false. When clear is true it drops every flag and order. Outside
     * 150013, index 0 becomes first and selected, which needs a non-empty list. In 150013 nothing
     * stays selected and the parent is told to reset with 0. adapter is set in onCreateView, so
     * this must run after that.
     */
    public void resetCurrentTab(boolean clear){
        if (clear){
            if (partData==null)
                return;
            for (PartData partData:partData) {
                partData.setSelect(false);
                partData.setHistory(false);
                partData.setFirst(false);
                partData.setOrder(-1);
            }
            if (categoryOrder!=150013){
                // In 150001, index 0 is the first real part. Its view type 0 still renders as a
                // part card because of the check in onCreateViewHolder.
                partData.get(0).setFirst(true);
                partData.get(0).setSelect(true);
            }else {
                selectPosition = -1;
                tapToPartListener.onResetSelect(categoryOrder,0);
            }
            adapter.notifyDataSetChanged();
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an object is registered twice, so the check comes first.
        // Registering in onStart and unregistering in onStop limits undo events to the started
        // fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can change the adapter directly. Events for other categories
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUndoEvent(UndoEvent undoEvent){
        if (undoEvent.getmCategory()==categoryOrder){
            refreshRecyclerView(undoEvent.getmSelected());
        }
    }
    /**
     * Clears every select flag and then selects the index passed in, which must be in range or get
     * throws. In 150013, any entry that was selected also loses its history and its order, which
     * takes it out of the placed set. The parameter is used for the index, and this.selectPosition
     * is the field.
     */
    public void refreshRecyclerView(int selectPosition){
        int size = partData.size();
        if (categoryOrder==150013){
            for (int i = 0; i < size; i++) {
                if(partData.get(i).isSelect()){
                    partData.get(i).setHistory(false);
                    partData.get(i).setOrder(-1);
                    this.selectPosition--;
                }
                partData.get(i).setSelect(false);
            }
        }else{
            for (int i = 0; i < size; i++) {
                partData.get(i).setSelect(false);
            }
        }
        partData.get(selectPosition).setSelect(true);
        adapter.notifyDataSetChanged();
    }
    public class PartsPortraitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {




        public PartsPortraitAdapter() {

        }
        @Override
        public int getItemViewType(int position) {
            // View type 0 for an entry marked first, 1 for any other.
            if( partData.get(position).isFirst() )//是否第一个
                return 0;
            else return 1;

        }

        @Override
        public int getItemCount() {
            return partData == null ? 0 : partData.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 is always a part card. Type 0 is a part card in 150001 and the empty card in
            // every other category.
            if (categoryOrder==150001&&viewType == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parts_item_cardview, parent, false);
                return new PartRecyclerViewHolder(v);
            }
            if (viewType == 1){
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parts_item_cardview, parent, false);
                return new PartRecyclerViewHolder(v);
            }
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_item_cardview, parent, false);
                return new EmptyViewHolder(v);

        }

        /**
         * Return the first selected entry or its index, scanning in display order, with null or -1
         * when none is selected.
         */
        private @Nullable PartData getOrange() {
            for (PartData partData:partData) {
                if (partData.isSelect()){
                    return partData;
                }

            }
            return null;
        }
        private int getOrangeByIndex() {
            int size = partData.size();
            for (int i = 0; i < size; i++) {
                if (partData.get(i).isSelect()){
                    return i;
                }
            }
            return -1;
        }
        /**
         * Outside 150013 the border only follows select: orange when selected, unselect otherwise.
         * In 150013 a placed entry (history) that is selected gets orange, a placed entry that is
         * not selected gets selected_portrait_border, and any other entry gets unselect. For
         * example, a part placed earlier while another part is active shows
         * selected_portrait_border.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
          if (h instanceof PartRecyclerViewHolder){
              PartRecyclerViewHolder holder = (PartRecyclerViewHolder)h;


              // An empty thumb link falls back to the left image, with the same two-border rule in
              // every category.
              if(partData.get(position).getThumbLink().equals("")){
                holder.img.setImageBitmap(CustomTool.loadBitmapFromAssets(partData.get(position).getLeftLink()));

                  if(!partData.get(position).isSelect() ){
                      holder.img.setBackgroundResource(R.drawable.unselect_portrait_border);
                  }else{
                      holder.img.setBackgroundResource(R.drawable.orange_selected_portrait_border);
                  }
              }
              else{
                  if(categoryOrder!=150013){
                      holder.img.setImageBitmap(CustomTool.loadBitmapFromAssets(partData.get(position).getThumbLink()));
                      if(!partData.get(position).isSelect() ){
                          holder.img.setBackgroundResource(R.drawable.unselect_portrait_border);
                      }else{
                          holder.img.setBackgroundResource(R.drawable.orange_selected_portrait_border);
                      }
                  }else{
                      holder.img.setImageBitmap(CustomTool.loadBitmapFromAssets(partData.get(position).getThumbLink()));
                      if(partData.get(position).isHistory()&&partData.get(position).isSelect()){
                          holder.img.setBackgroundResource(R.drawable.orange_selected_portrait_border);
                      }else if(partData.get(position).isHistory()){
                          holder.img.setBackgroundResource(R.drawable.selected_portrait_border);
                      }else {
                          if (partData.get(position).isSelect()){

                          }
                          holder.img.setBackgroundResource(R.drawable.unselect_portrait_border);
                      }
                  }

              }

          }if (h instanceof EmptyViewHolder){
              EmptyViewHolder holder = (EmptyViewHolder)h;
              // The text is the same in both states. Only the border shows selection.
              if(partData.get(position).isSelect()){
                  holder.noTxtView.setText(getString(R.string.no_select));
                  holder.card_view.setBackgroundResource(R.drawable.orange_selected_portrait_border);
              }else{
                  holder.noTxtView.setText(getString(R.string.no_select));
                  holder.card_view.setBackgroundResource(R.drawable.unselect_portrait_border);
              }
          }


        }

        public class PartRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView card_view;
            ImageView img;
            public PartRecyclerViewHolder(View v) {
                super(v);
                card_view = v.findViewById(R.id.part_card_view);
                img = v.findViewById(R.id.imageView);
                card_view.setOnClickListener(this);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {

                // A negative position is RecyclerView's NO_POSITION, returned while the holder is
                // bound to no adapter position. The click is ignored then.
                int pos = getAdapterPosition();
                if (pos < 0)
                    return;
               
                PartData tappedPart = partData.get(pos);
                int size = ChildPortraitFrag.this.partData.size();
                // Stays 0 when nothing was selected, so the listener also gets 0 in that case. If
                // several entries were selected, the last index wins.
                int lastSelect = 0;
                switch (categoryOrder){
                    // Single select: clears every entry, selects the tapped one and reports its
                    // left link with the previous index.
                    default:
                        for (int i = 0; i < size; i++) {

                            if (ChildPortraitFrag.this.partData.get(i).isSelect()){
                                lastSelect = i;
                            }
                            ChildPortraitFrag.this.partData.get(i).setSelect(false);
                        }

                        tappedPart.setSelect(true);
                        String urlLink = tappedPart.getLeftLink();
                        tapToPartListener.onTapToPartCallBack(categoryOrder, urlLink, lastSelect);
                        notifyDataSetChanged();
                        break;
                    // Same single select, but these categories report both the left and right
                    // links.
                    case 150004:
                    case 150005:
                    case 150006:
                    case 150009:
                        for (int i = 0; i < size; i++) {

                            if (ChildPortraitFrag.this.partData.get(i).isSelect()){
                                lastSelect = i;
                            }
                            ChildPortraitFrag.this.partData.get(i).setSelect(false);
                        }

                        tappedPart.setSelect(true);
                        String leftLink = tappedPart.getLeftLink();
                        String rightLink = tappedPart.getRightLink();
                        tapToPartListener.onTapToTwoPartCallBack(categoryOrder, leftLink,rightLink, lastSelect);
                        notifyDataSetChanged();
                        break;
                    // Three states, decided by history and select. A fresh part is placed, the
                    // active placed part is removed, or a placed inactive part becomes active. A
                    // part that is selected without history matches no branch, and the tap does
                    // nothing.
                    case 150013:

                        boolean isHistory = tappedPart.isHistory();
                        boolean isSelect = tappedPart.isSelect();
                        int currentMultiOrder,gracterOrder,maxOrder,needReplace;
                        if(!isSelect&&!isHistory){
                            //not selected ,and not history
                            int canvasIndex = tapToPartListener.onCountMulti();
                            // The count from the parent must be below 10. For example, with 9
                            // parts placed a tenth is allowed, and with 10 the toast is shown
                            // instead.
                            if(canvasIndex<10){
                                // Stays -1 when nothing was selected, and is sent to the parent as
                                // the cancel order.
                                needReplace = -1;//need to unselect canvase layout
                                for (int i = 0; i < size; i++) {
                                    if (ChildPortraitFrag.this.partData.get(i).isSelect()){
                                        needReplace = i;
                                    }
                                    ChildPortraitFrag.this.partData.get(i).setSelect(false);
                                }

                                // tappedPart still has order -1 here, so it does not affect the
                                // maximum. For example, with orders 0 and 1 taken, the new part
                                // gets 2.
                                currentMultiOrder = getMaxOrder()+1;
                                tappedPart.setOrder(currentMultiOrder);
                                tappedPart.setHistory(true);
                                tappedPart.setSelect(true);
                                tapToPartListener.onMultiTapToPartCallBack(categoryOrder, tappedPart.getLeftLink(),needReplace,currentMultiOrder);
                                notifyDataSetChanged();
                            }else{
                                CustomTool.showToast(getResources().getString(R.string.limit_part));
                            }

                        }

                       else if (tappedPart.isHistory()&&tappedPart.isSelect()){
                            //history and  select - will delete (order=-1)
                            currentMultiOrder = tappedPart.getOrder();
                            // The removed order was saved above, before being reset to -1. The
                            // highest remaining order then becomes active, and the parent gets the
                            // removed and the new active order, or -1 when nothing remains. For
                            // example, with orders 0, 1 and 2, removing 2 makes order 1 active and
                            // calls onRemoveAPartCallBack(2, 1). Remaining orders are not
                            // renumbered here.
                            tappedPart.setHistory(false);
                            tappedPart.setSelect(false);
                            tappedPart.setOrder(-1);
                            maxOrder = getMaxOrder();
                            if (maxOrder>-1){
                                gePartDataByOrder(maxOrder).setHistory(true);
                                gePartDataByOrder(maxOrder).setSelect(true);
                                gracterOrder = gePartDataByOrder(maxOrder).getOrder();
                            }else{
                                gracterOrder = -1;
                            }

                            tapToPartListener.onRemoveAPartCallBack(currentMultiOrder,gracterOrder);
                            notifyDataSetChanged();

                        } else  if (tappedPart.isHistory()&&!tappedPart.isSelect()){
                            //not select but history
                            for (int i = 0; i < size; i++) {
                                ChildPortraitFrag.this.partData.get(i).setSelect(false);
                            }
                            // Activates a placed part without changing its order. That order goes
                            // to onSetOrderControl, and the undo button state is passed as false.
                            tappedPart.setHistory(true);
                            tappedPart.setSelect(true);
                            tapToPartListener.onDisableUndoBtn(false);
                            tapToPartListener.onSetOrderControl(tappedPart.getOrder());
                            notifyDataSetChanged();
                        }
                        break;

                }

            }
        }
        /**
         * Holder for the empty cell, inflated from empty_item_cardview. The card receives the
         * clicks.
         */
        public class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView card_view;
            TextView noTxtView;
            public EmptyViewHolder(View v) {
                super(v);
                card_view = v.findViewById(R.id.part_card_view);
                noTxtView = v.findViewById(R.id.noTxtView);
                card_view.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // This does nothing in 150013. Elsewhere it selects the tapped empty entry and
                // reports the index of the previous selection, or 0 if none.
                // A negative value is RecyclerView's NO_POSITION, as in PartRecyclerViewHolder.
                // The click is ignored then.
                if (getAdapterPosition() < 0)
                    return;
                int size = partData.size();
                if (categoryOrder!=150013){
                    int lastSelect = 0;
                    for (int i = 0; i < size; i++) {
                        if (partData.get(i).isSelect()){
                            lastSelect = i;

                        }
                        partData.get(i).setSelect(false);
                    }
                    tapToPartListener.onResetSelect(categoryOrder,lastSelect);
                    partData.get(getAdapterPosition()).setSelect(true);
                    notifyDataSetChanged();
                }
            }
        }
    }

}
