/*
 * Builds a list of frame choices from Realm once, shows them in a RecyclerView, and hands the
 * tapped choice to the host activity. onCreate reads Frame rows with categoryLink 152001 in
 * viewIndex order, turns each row's four image ids into asset paths, and stores them in lastData
 * after a leading "no frame" entry. The nested adapter and its holders read that shared list by
 * position. onCreateView casts the host context to CustomFragmentListener, which item taps then
 * call. Tapping the outer wrapper or the close view goes back.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.model.LastFrameData;
import jp.co.lorletia.TEPRALite.realmModel.Frame;
import jp.co.lorletia.TEPRALite.realmModel.Image;
import jp.co.lorletia.TEPRALite.view.SingleTonAlertDialog;

public class FrameWrapperFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "FrameWrapperFragment";


    Context context;
    CustomFragmentListener customFragListener;
    /**
     * Index 0 is the "no frame" entry and index i+1 holds the i-th Frame in viewIndex order, so
     * adapter positions index this list directly.
     */
    ArrayList<LastFrameData> lastData;

    RecyclerView recyclerView;

    @NonNull @Override
    public CreationExtras getDefaultViewModelCreationExtras()
    {
        // Default view-model factories get no creation extras from this fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    //初期化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // RealmからRealm(Frame)を検索し、動的に作成する
        Realm realm = Realm.getDefaultInstance();

        RealmQuery<Frame> query = realm.where(Frame.class);
        query.equalTo("categoryLink", 152001);
        //並べ替え
        RealmResults<Frame> frame = query.findAll().sort("viewIndex", Sort.ASCENDING);

        int rCount = frame.size();
        lastData = new ArrayList<>();
        // the first entry stands for "no frame"
        lastData.add(new LastFrameData(-1,null,null,null,null));
        // Each frame needs four Image lookups by id: the thumbnail path goes under border/thumb/
        // and the left, center and right pieces under border/.
        for (int i = 0; i < rCount; i++) {
            RealmQuery<Image> thumbQuery = realm.where(Image.class);
            thumbQuery.equalTo("id",frame.get(i).getThumImageLink());
            String imgLink = "border/thumb/"+thumbQuery.findFirst().getName();

            RealmQuery<Image> leftQuery = realm.where(Image.class);
            leftQuery.equalTo("id",frame.get(i).getLeftImageLink());
            String leftLink = "border/"+leftQuery.findFirst().getName();

            RealmQuery<Image> centerQuery = realm.where(Image.class);
            centerQuery.equalTo("id",frame.get(i).getCenterImageLink());
            String centerLink = "border/"+centerQuery.findFirst().getName();

            RealmQuery<Image> rightQuery = realm.where(Image.class);
            rightQuery.equalTo("id",frame.get(i).getRightImageLink());
            String rightLink = "border/"+rightQuery.findFirst().getName();

            // Only the id and plain path strings are kept, so the list stays usable after the
            // Realm instance is closed below.
            lastData.add(new LastFrameData(frame.get(i).getId(), imgLink,leftLink,centerLink,rightLink));

        }

        // Realm を閉じる
        realm.close();

    }

    public static FrameWrapperFragment newInstance(Context context) {
        FrameWrapperFragment fragment = new FrameWrapperFragment();
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // The wrapper and the close view both act as back.
        switch (view.getId()) {
            case R.id.closeId:
            case R.id.fragmentWrapper: {
                // requireNonNull throws if the fragment is no longer attached to an activity.
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
            }
            default: break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_fragment_layout,container,false);

        ((ConstraintLayout)view.findViewById(R.id.fragmentWrapper)).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.frameRecyclerViewId);
        // The host activity must implement CustomFragmentListener, or this cast throws
        // ClassCastException.
        customFragListener = ((CustomFragmentListener)getContext());

        view.findViewById(R.id.closeId).setOnClickListener(this);

        // onCreate runs before onCreateView, so lastData is already filled when the adapter first
        // counts it.
        recyclerView.setAdapter(new FrameAdapter());

        return view;
    }

    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.RecyclerHolder> {

        private FrameAdapter() {
            super();
        }

        @Override
        public int getItemCount() {
            // One more than the number of Frame rows, because of the leading "no frame" entry.
            return lastData.size();
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            // Only the entry at position 0 has a null thumbnail link. Setting a null bitmap also
            // clears any image left in a recycled holder.
            if (lastData.get(position).getImgLink() == null) {
                holder.noTxtView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(null);
            } else {
                holder.noTxtView.setVisibility(View.INVISIBLE);
                holder.imageView.setImageBitmap(CustomTool.loadBitmapFromAssets(lastData.get(position).getImgLink()));
            }



            // The size label appears when either the "dev" preference or DefineClass.DEV is true.
            if(CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "dev") || DefineClass.DEV)
            {
                holder.numberOrder.setVisibility(View.VISIBLE);

                if(position <= 0)
                {
                    holder.numberOrder.setText("0");
                }
                else
                {
                    // the width of the left image tells the frame's size class
                    Bitmap bmp = CustomTool.loadBitmapFromAssets(lastData.get(position).getLeftLink());

                    // Width 36 shows "1", 128 shows "2" and 256 shows "3". Any other width leaves
                    // the label's text as it was.
                    if(bmp.getWidth() == 36){
                        holder.numberOrder.setText("1");
                    }

                    if(bmp.getWidth() == 128){
                        holder.numberOrder.setText("2");
                    }

                    if(bmp.getWidth() == 256){
                        holder.numberOrder.setText("3");
                    }
                }
            }

        }

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_item_cardview, parent, false));
        }

        public class RecyclerHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            TextView noTxtView;

            TextView numberOrder;

            public RecyclerHolder(View view) {
                super(view);
                imageView= view.findViewById(R.id.imageView);
                noTxtView= view.findViewById(R.id.noTxtView);
                numberOrder= view.findViewById(R.id.numberOrder);
                view.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        handleItemClick(view);
                    }
                });
            }

            void handleItemClick(View view) {
                // When the stored "tapemode" is 1, a dialog is shown instead and no frame change
                // is sent.
                if (CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode") == 1) {
                    SingleTonAlertDialog.getInstance().AlertDialogWithBtn(getActivity(), getString(R.string.can_not_set_frame), getString(R.string.save_msg_ok), false);
                } else {

                    // The position is read at tap time, so it matches the item the holder
                    // currently shows.
                    int adapterPosition = getAdapterPosition();

                    if(adapterPosition == 0)
                    {
                        // Position 0 sends only the clearing call: null links with the flag true.
                        customFragListener.setNewFrame(null,null,null,true);
                    }
                    else
                    {
                        // clear the current frame first, then set the chosen one shortly after
                        customFragListener.setNewFrame(null,null,null,true);

                        LastFrameData frame = lastData.get(adapterPosition);

                        // The entry is looked up before the delay. The Handler posts to the looper
                        // of the tapping thread, and openFrame runs at least 10 ms after the
                        // clearing call.
                        new Handler().postDelayed(() -> openFrame(frame),10);
                    }

                }
            }

            private void openFrame(LastFrameData frame) {

                // Sends the three piece paths with the flag false, after the earlier clearing
                // call.
                customFragListener.setNewFrame(frame.getLeftLink(),frame.getCenterLink(),frame.getRightLink(),false);

            }
        }
    }
}
