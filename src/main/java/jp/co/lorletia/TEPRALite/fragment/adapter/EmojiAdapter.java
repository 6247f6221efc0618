/*
 * Shows a list of LastEmojiData as a grid of images decoded from app assets, and reports each tap
 * to the hosting Context through ChooseEmoji. The category passed to the constructor picks the
 * item layout and is sent back with every tap, so the host knows which page the emoji came from.
 * The Context must implement ChooseEmoji, since it is cast when view holders are created.
 */
package jp.co.lorletia.TEPRALite.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.model.CateData;
import jp.co.lorletia.TEPRALite.model.LastEmojiData;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiRecyclerViewHolder> {
    static final String TAG = "viewlog" + " frag";
    /**
     * Held by reference. Each entry's imgLink is both the asset path decoded for display and the
     * value handed back on a tap.
     */
    private ArrayList<LastEmojiData> emojiObj;
    private final Context context;
    private int categoryOrder;
    /**
     * Assigned from the constructor's Context whenever a holder is created. The cast throws
     * ClassCastException there if the Context does not implement ChooseEmoji.
     */
    private ChooseEmoji passToActivity;

    @Override
    public void onBindViewHolder(final EmojiRecyclerViewHolder holder, int position) {
        // Decoded through CustomTool on every bind, including when a recycled holder is bound to a
        // new position.
        Bitmap bitmap = CustomTool.loadBitmapFromAssets(emojiObj.get(position).imgLink);
        holder.emojiImg.setImageBitmap(bitmap);
    }

    @Override
    public EmojiRecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        // The category at index 15 of CateData.EMOJI_CATEGORY gets the cardview_2 layout, and
        // every other category gets cardview_1. Only the layout differs; the tap handling is the
        // same in both.
        if (categoryOrder == CateData.EMOJI_CATEGORY[15]) {
            inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.emoji_item_cardview_2, parent, false);
            passToActivity = (ChooseEmoji) this.context;
            EmojiRecyclerViewHolder holder = new EmojiRecyclerViewHolder(itemView);
            holder.card_view.setOnClickListener(view -> {
                // getAdapterPosition is negative when the holder is no longer bound to a position.
                // The tap is dropped then rather than indexing the list with -1.
                if (holder.getAdapterPosition() < 0)
                    return;
                passToActivity.onTapNewEmojiEvent(emojiObj.get(holder.getAdapterPosition()).imgLink, categoryOrder);
            });
            return holder;
        } else {
            inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.emoji_item_cardview_1, parent, false);
            passToActivity = (ChooseEmoji) this.context;
            EmojiRecyclerViewHolder holder = new EmojiRecyclerViewHolder(itemView);
            holder.card_view.setOnClickListener(view -> {
                if (holder.getAdapterPosition() < 0)
                    return;
                passToActivity.onTapNewEmojiEvent(emojiObj.get(holder.getAdapterPosition()).imgLink, categoryOrder);
            });
            return holder;
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows nothing instead of throwing.
        return (this.emojiObj == null) ? 0 : this.emojiObj.size();
    }

    public EmojiAdapter(ArrayList<LastEmojiData> emojiList, Context activity, int categoryOrder) {
        this.emojiObj = emojiList;
        this.context = activity;
        this.categoryOrder = categoryOrder;
    }

    /**
     * Implemented by the Context given to the constructor. It receives the tapped emoji's asset
     * path and the adapter's category.
     */
    public interface ChooseEmoji {

        void onTapNewEmojiEvent(String imgUrl, int categoryOrder);
    }

    public class EmojiRecyclerViewHolder extends RecyclerView.ViewHolder {
        CardView card_view;
        ImageView emojiImg;

        public EmojiRecyclerViewHolder(View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.card_view);
            emojiImg = itemView.findViewById(R.id.imageView);
        }

    }
}
