/*
 * Shows emoji categories as tabs above a ViewPager, one ChildEmojiFragment page per category.
 * onCreateView fills EmojiWrapperPagerAdapter with pages and titles in a fixed order, sets it on
 * the pager, and then binds the TabLayout so the tab labels come from getPageTitle. The close
 * button and the background wrapper both trigger the activity's back handling.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.fragment.childfragment.ChildEmojiFragment;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.model.CateData;

/**
 * Class: EmojiWrapperFragment.java
 */

public class EmojiWrapperFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "EmojiWrapperFragment";
    private TabLayout emojiTablayout;
    private ViewPager emojiViewpager;
    /**
     * Cast from the host context in onCreateView; throws ClassCastException if the host does not
     * implement CustomFragmentListener.
     */
    CustomFragmentListener customFragmentListener;

    public EmojiWrapperFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment EmojiWrapperFragment.
     */
    public static EmojiWrapperFragment newInstance() {
        return new EmojiWrapperFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.emoji_wrapper_fragment_layout, container, false);
        // A tap on the background wrapper closes the screen the same way the close button does.
        view.findViewById(R.id.fragmentWrapper).setOnClickListener(this);
        emojiTablayout = view.findViewById(R.id.emojiTablayout);
        emojiViewpager = view.findViewById(R.id.emojiViewpager);
        customFragmentListener = (CustomFragmentListener) getContext();
        // Uses the child fragment manager because the pages are nested inside this fragment.
        EmojiWrapperPagerAdapter pagerAdapter = new EmojiWrapperPagerAdapter(getChildFragmentManager());
        view.findViewById(R.id.closeId).setOnClickListener(this);
        // The call order sets the tab order: entries 0 to 15 of CateData.EMOJI_CATEGORY become
        // tabs 0 to 15, each paired with its string resource title.
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[0]), getString(R.string.plans_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[1]), getString(R.string.season_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[2]), getString(R.string.life_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[3]), getString(R.string.clothes_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[4]), getString(R.string.school_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[5]), getString(R.string.animal_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[6]), getString(R.string.insect_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[7]), getString(R.string.plant_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[8]), getString(R.string.feeling_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[9]), getString(R.string.transport_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[10]), getString(R.string.food_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[11]), getString(R.string.goods_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[12]), getString(R.string.work_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[13]), getString(R.string.eto_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[14]), getString(R.string.disp_emoji));
        pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[15]), getString(R.string.illustration_emoji));
        // DEV is read only when the view is created. In developer mode two extra tabs are added,
        // 18 in total, with entry 17 placed before entry 16, which is labeled with the literal
        // "NEW".
        if (DefineClass.DEV) {
            pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[17]), getString(R.string.demo_tab_emoji));
            pagerAdapter.addFragCustom(ChildEmojiFragment.newInstance(CateData.EMOJI_CATEGORY[16]), "NEW");

        }
        // The adapter is filled before setAdapter and setupWithViewPager, so the tabs are created
        // from the full list of titles.
        emojiViewpager.setAdapter(pagerAdapter);
        emojiTablayout.setupWithViewPager(emojiViewpager);
        emojiTablayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.selectedTablayoutColor));
        // Normal and selected tab text are both white, so only the indicator color set above marks
        // the selected tab.
        emojiTablayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));

        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeId:
            case R.id.fragmentWrapper:
                // requireNonNull throws NullPointerException if the fragment is not attached to an
                // activity.
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
        }
    }

    /**
     * Inner (non-static) pager adapter that serves fragments and titles from two parallel lists.
     */
    public class EmojiWrapperPagerAdapter extends FragmentPagerAdapter {

        /**
         * fragmentList and titleStr are always changed together by addFragCustom, so index i in
         * one matches index i in the other.
         */
        private List<Fragment> fragmentList = new ArrayList<>();
        private List<String> titleStr = new ArrayList<>();

        public EmojiWrapperPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Adds a page and its title at the same index. Every call here comes before setAdapter, so
         * the count is already fixed when the pager first reads it.
         */
        public void addFragCustom(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleStr.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a position only when its manager has no fragment there
            // yet; this returns the pre-built instance, and a position at or past the count throws
            // IndexOutOfBoundsException.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout uses this title as the tab label for the page at the same index.
            return titleStr.get(position);

        }
    }

}
