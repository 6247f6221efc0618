package jp.co.lorletia.TEPRALite.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;

/**
 * Timestamp picker. Each row shows the current date in one format (with the time of day when the
 * clock box is checked). Tapping a row draws that text into a bitmap and hands it to the host,
 * which puts it on the tape and closes this fragment.
 * Preferences: "dateFormat" holds the last chosen row counted from 1 (0: none chosen yet),
 * "clockCheck" the clock box.
 */
public class TimestampFragment extends Fragment {

    private static final String[] DATE_FORMATS = {
            "yyyy/MM/dd",
            "yyyy.MM.dd",
            "yyyy-MM-dd",
            "MM/dd/yyyy",
            "dd/MM/yyyy",
            "yyyy/MM/dd (EEE)",
            "MMM d, yyyy"
    };
    private static final String TIME_FORMAT = " HH:mm";
    private static final float TEXT_SIZE_PX = 96f;

    CustomFragmentListener customFragmentListener;
    CheckBox clockCheck;
    TimeAdapter timeAdapter;

    public static TimestampFragment newInstance() {
        return new TimestampFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timestamp_fragment_layout, container, false);
        // The hosting activity must implement CustomFragmentListener.
        customFragmentListener = (CustomFragmentListener) getContext();

        view.findViewById(R.id.closeId).setOnClickListener(new MultiTargetClickListener(5, this));
        clockCheck = view.findViewById(R.id.clockCheck);
        clockCheck.setChecked(CustomSharedPreference.getBooleanSharedPreferenceTrue(CustomTool.getDefaultContext(), "clockCheck"));
        clockCheck.setOnClickListener(new MultiTargetClickListener(5, this));

        RecyclerView recyclerView = view.findViewById(R.id.timeRecyclerViewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        timeAdapter = new TimeAdapter();
        recyclerView.setAdapter(timeAdapter);
        return view;
    }

    /**
     * Close button and clock box.
     */
    public static void onTimestampClick(TimestampFragment fragment, View view) {
        switch (view.getId()) {
            case R.id.closeId:
                fragment.customFragmentListener.removeAFragment();
                break;
            case R.id.clockCheck:
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "clockCheck", fragment.clockCheck.isChecked());
                fragment.timeAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * The current date and time in the format of the given row.
     */
    String formatNow(int position) {
        String pattern = DATE_FORMATS[position];
        if (clockCheck.isChecked()) {
            pattern += TIME_FORMAT;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Draws one line of black text on a transparent bitmap just big enough for it.
     */
    static Bitmap textToBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TEXT_SIZE_PX);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }

    public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> {

        @NonNull
        @Override
        public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.time_item_cardview, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TimeViewHolder holder, int position) {
            holder.timeTxt.setText(formatNow(position));
            // The last chosen format is marked.
            if (CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat") == position + 1) {
                holder.timeTxt.setBackgroundResource(R.drawable.font_select);
            } else {
                holder.timeTxt.setBackgroundResource(0);
            }
        }

        @Override
        public int getItemCount() {
            return DATE_FORMATS.length;
        }

        public class TimeViewHolder extends RecyclerView.ViewHolder {
            TextView timeTxt;

            public TimeViewHolder(View itemView) {
                super(itemView);
                timeTxt = itemView.findViewById(R.id.timeTxt);
                itemView.findViewById(R.id.time_card_view).setOnClickListener(new MultiTargetClickListener(1, this));
            }

            public static void onTimeItemClick(TimeViewHolder holder, View view) {
                holder.chooseTime();
            }

            /**
             * Puts the tapped format on the tape as an image; the host closes this fragment.
             */
            private void chooseTime() {
                int position = getAdapterPosition();
                if (position < 0)
                    return;
                CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat", position + 1);
                customFragmentListener.insertImgTxtFromTimestamp(textToBitmap(formatNow(position)), "", true);
            }
        }
    }
}
