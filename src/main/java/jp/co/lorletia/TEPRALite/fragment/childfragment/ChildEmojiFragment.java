/*
 * Builds one page of emoji for a single category. In onCreate it reads categoryOrder from the
 * arguments, queries Realm for Emoji rows in that category with an allowed language, sorts them by
 * a view index field, and resolves each row's Image to an asset path, keeping only plain
 * LastEmojiData values. onCreateView then hands that list to EmojiAdapter in a grid. The Realm
 * instance is opened and closed inside onCreate, so nothing managed outlives it.
 */
package jp.co.lorletia.TEPRALite.fragment.childfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.model.CateData;
import jp.co.lorletia.TEPRALite.model.LastEmojiData;
import jp.co.lorletia.TEPRALite.realmModel.Emoji;
import jp.co.lorletia.TEPRALite.realmModel.Image;

public class ChildEmojiFragment extends Fragment {
    private int categoryOrder;
    ArrayList<LastEmojiData> lastEmojiData = new ArrayList<>();

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without the bundle that newInstance
        // sets.
        categoryOrder = requireArguments().getInt("categoryOrder");

        Realm realm = Realm.getDefaultInstance();

        // When getLang returns nonzero, languages 1, 2 and 0 are allowed. When it returns 0, only
        // 0 and 1 are allowed. Order does not matter to the in filter.
        Integer[] lang;
        if (CustomTool.getLang() != 0) {
            lang = new Integer[]{1, 2, 0};
        } else {
            lang = new Integer[]{0, 1};
        }
        String viewIndexLang;
        // Only category 151016 with getLang 0 sorts by viewIndex_JP; every other case sorts by
        // viewIndex.
        if (categoryOrder == 151016 && CustomTool.getLang() == 0) {
            viewIndexLang = "viewIndex_JP";
        } else {
            viewIndexLang = "viewIndex";
        }
        RealmQuery<Emoji> realmQuery = realm.where(Emoji.class);
        realmQuery.equalTo("categoryLink", categoryOrder);
        // Restrict the query to the allowed language values
        realmQuery.in("language", lang);
        RealmResults<Emoji> result = realmQuery.findAll().sort(viewIndexLang, Sort.ASCENDING);

        int size = result.size();
        // Each emoji costs one Image lookup by its imageLink id. The path is the link prefix at
        // the category's position in EMOJI_CATEGORY plus the image name. For example, a category
        // at index 3 uses EMOJI_CATEGORY_LINK[3] as its prefix.
        for (int i = 0; i < size; i++) {
            Emoji item = result.get(i);
            RealmQuery<Image> imageQuery = realm.where(Image.class);
            imageQuery.equalTo("id", item.getImageLink());
            Image image = imageQuery.findFirst();

            String imgLink = CateData.EMOJI_CATEGORY_LINK[getArrayIndex(CateData.EMOJI_CATEGORY, this.categoryOrder)] + image.getName();

            lastEmojiData.add(new LastEmojiData(
                    item.getId(),
                    imgLink,
                    item.getLanguage()
            ));
        }

        // Closed only after every value has been copied into LastEmojiData. The managed item and
        // image objects are not touched afterwards.
        realm.close();

    }

    /**
     * categoryOrder is kept in the arguments bundle, so a page the system recreates reads it again
     * in onCreate before the query.
     */
    public static ChildEmojiFragment newInstance(int catOrder) {
        ChildEmojiFragment fragment = new ChildEmojiFragment();
        Bundle args = new Bundle();
        args.putInt("categoryOrder", catOrder);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Linear search that returns the first matching index. It returns 0 when the value is absent,
     * so an unlisted category gets the first link prefix.
     */
    public int getArrayIndex(int[] arr, int value) {
        int k = 0;
        for (int i = 0; i < arr.length; i++) {

            if (arr[i] == value) {
                k = i;
                break;
            }
        }
        return k;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.child_emoji_fragment_layout, container, false);
        RecyclerView mRecyclerView = view.findViewById(R.id.emojiRecyclerViewId);
        GridLayoutManager layoutManager;
        // The index-15 category is laid out in 2 columns, matching the adapter's cardview_2
        // layout; all others use 6.
        if (this.categoryOrder == CateData.EMOJI_CATEGORY[15]) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 6);
        }

        mRecyclerView.setLayoutManager(layoutManager);
        // Passes the list filled in onCreate. The adapter casts getActivity to ChooseEmoji, so the
        // hosting activity must implement it.
        EmojiAdapter mAdapter = new EmojiAdapter(lastEmojiData, getActivity(), this.categoryOrder);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }
}
