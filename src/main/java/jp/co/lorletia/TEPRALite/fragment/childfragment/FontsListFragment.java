package jp.co.lorletia.TEPRALite.fragment.childfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.event.FontEvent;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Font list opened from the text decoration panel. A pick changes the font of the active text
 * through the host. On closing, a FontEvent with the chosen index (-1 when none) tells the panel
 * which name to show.
 */
public class FontsListFragment extends Fragment {

    /**
     * Index into DefineClass.FONT_DATA_ARR, or -1 when no font is set. Read from the arguments
     * set by newInstance, so a list the system recreates keeps it, and set by a pick.
     */
    int selected;
    CustomFragmentListener customFragmentListener;

    public static FontsListFragment newInstance(int selected) {
        FontsListFragment fragment = new FontsListFragment();
        Bundle args = new Bundle();
        args.putInt("selected", selected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selected = requireArguments().getInt("selected");
        View view = inflater.inflate(R.layout.fonts_list_fragment_layout, container, false);
        // The hosting activity must implement CustomFragmentListener.
        customFragmentListener = (CustomFragmentListener) getContext();
        view.findViewById(R.id.closeId).setOnClickListener(new ClickDispatcher(1, this));

        RecyclerView recyclerView = view.findViewById(R.id.fontRecyclerViewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new FontAdapter());
        return view;
    }

    /**
     * Close button.
     */
    public static void onViewClick(FontsListFragment fragment, View view) {
        fragment.closeList();
    }

    void closeList() {
        EventBus.getDefault().post(new FontEvent(selected));
        customFragmentListener.removeAFragment();
    }

    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontsRecyclerViewHolder> {

        @NonNull
        @Override
        public FontsRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FontsRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item_cardview, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FontsRecyclerViewHolder holder, int position) {
            holder.fontTxt.setText(DefineClass.FONT_DATA_ARR.get(position).aliasName);
            // The current font is marked.
            if (position == selected) {
                holder.fontTxt.setBackgroundResource(R.drawable.font_select);
            } else {
                holder.fontTxt.setBackgroundResource(0);
            }
        }

        @Override
        public int getItemCount() {
            return DefineClass.FONT_DATA_ARR.size();
        }

        public class FontsRecyclerViewHolder extends RecyclerView.ViewHolder {
            TextView fontTxt;

            public FontsRecyclerViewHolder(View itemView) {
                super(itemView);
                fontTxt = itemView.findViewById(R.id.fontTxt);
                itemView.findViewById(R.id.font_card_view).setOnClickListener(new ClickDispatcher(0, this));
            }

            public static void onItemClick(FontsRecyclerViewHolder holder, View view) {
                holder.chooseFont();
            }

            /**
             * Applies the tapped font and closes the list.
             */
            private void chooseFont() {
                int position = getAdapterPosition();
                if (position < 0)
                    return;
                selected = position;
                customFragmentListener.changeFontTv(position);
                closeList();
            }
        }
    }
}
