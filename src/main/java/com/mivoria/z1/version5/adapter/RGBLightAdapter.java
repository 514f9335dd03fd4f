/*
 * Maps a device model to one of two fixed key lists and binds each list position to a row showing
 * the key's label, an optional colour swatch and a tap handler. The position in the chosen list is
 * the only link between a grid cell and its command, so the list order is the on-screen order.
 * label() gives the text for the power, brightness and pause keys, and AddressNameUtil gives it
 * for the rest; SWATCH supplies colours only for the colour keys. The click listener can be set at
 * any time, because it is looked up when a key is tapped.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnRecyclerNameClickListener;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.utils.AddressNameUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keys of the infrared RGB light-strip remote (device type 047), laid out four a row. Each key
 * is named by its command (the names AddressNameUtil.getModelColorName labels and the scene
 * dialog stores); a tap reports that name. Model "1" is the 44-key remote (brightness, pause,
 * power toggle, 20 colours, red/green/blue and speed steps, DIY 1-6, auto, flash, jump, fade);
 * every other model is the 24-key remote (brightness, off, on, 16 colours, jump, strobe, fade,
 * smooth). In learn mode the keys are drawn dimmed until tapped for learning.
 */
public class RGBLightAdapter extends RecyclerView.Adapter<RGBLightAdapter.KeyViewHolder> {

    /**
     * Order matters: entry i is grid cell i, so each group of four entries is one row on screen.
     */
    private static final List<String> KEYS_44 = Arrays.asList(
            "brightnessPlus", "brightnessLess", "stop", "power",
            "red", "green", "darkBlue", "white",
            "vermilion", "grassGreen", "blue", "amber",
            "orange", "skyBlue", "bluishViolet", "pink",
            "orangeYellow", "acidBlue", "purple", "azure",
            "lemonYellow", "blackishgreen", "redPurple", "vividBlue",
            "redPlus", "greenPlus", "bluePlus", "speedPlus",
            "redLess", "greenLess", "blueLess", "speedLess",
            "diy1", "diy2", "diy3", "modelCycle",
            "diy4", "diy5", "diy6", "flash",
            "jump3", "jump7", "gradient3", "gradient7");

    private static final List<String> KEYS_24 = Arrays.asList(
            "brightnessPlus", "brightnessLess", "poweroff", "power",
            "red", "green", "darkBlue", "white",
            "vermilion", "grassGreen", "blue", "jump",
            "orange", "skyBlue", "bluishViolet", "strobe",
            "orangeYellow", "acidBlue", "purple", "gradient",
            "lemonYellow", "blackishgreen", "redPurple", "smoothGradient");

    /** Swatch colour drawn under the colour keys. */
    private static final Map<String, Integer> SWATCH = new HashMap<>();

    static {
        // Keys missing from this map (brightness, power, speed, mode keys) get no swatch; lookups
        // must match the list strings exactly, case included, as with "blackishgreen".
        SWATCH.put("red", 0xFFFF0000);
        SWATCH.put("green", 0xFF00C000);
        SWATCH.put("darkBlue", 0xFF0000A0);
        SWATCH.put("white", 0xFFFFFFFF);
        SWATCH.put("vermilion", 0xFFFF4500);
        SWATCH.put("grassGreen", 0xFF7CFC00);
        SWATCH.put("blue", 0xFF0000FF);
        SWATCH.put("amber", 0xFFFFBF00);
        SWATCH.put("orange", 0xFFFF8C00);
        SWATCH.put("skyBlue", 0xFF87CEEB);
        SWATCH.put("bluishViolet", 0xFF8A2BE2);
        SWATCH.put("pink", 0xFFFFC0CB);
        SWATCH.put("orangeYellow", 0xFFFFB300);
        SWATCH.put("acidBlue", 0xFF00CED1);
        SWATCH.put("purple", 0xFF800080);
        SWATCH.put("azure", 0xFF007FFF);
        SWATCH.put("lemonYellow", 0xFFFFF44F);
        SWATCH.put("blackishgreen", 0xFF006400);
        SWATCH.put("redPurple", 0xFFC71585);
        SWATCH.put("vividBlue", 0xFF00BFFF);
    }

    private final Context mContext;
    private final List<String> mKeys;
    private final boolean isLearn;
    /**
     * Null until setmOnItemClickListener is called; taps before then do nothing.
     */
    private OnRecyclerNameClickListener mOnItemClickListener;

    public RGBLightAdapter(Context context, String deviceModel, boolean isLearn) {
        this.mContext = context;
        // Any model other than exactly "1", null included, selects the 24-key list; the field
        // keeps the shared constant itself, which label() relies on when it compares lists by
        // reference.
        this.mKeys = "1".equals(deviceModel) ? KEYS_44 : KEYS_24;
        this.isLearn = isLearn;
    }

    public void setmOnItemClickListener(OnRecyclerNameClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rgb_light_key, parent, false);
        return new KeyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KeyViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mKeys.size();
    }

    class KeyViewHolder extends RecyclerView.ViewHolder {
        private final TextView keyTv;
        private final View colorV;

        KeyViewHolder(View itemView) {
            super(itemView);
            keyTv = (TextView) itemView.findViewById(R.id.tv_rgb_key);
            colorV = itemView.findViewById(R.id.v_rgb_key_color);
        }

        void setViews(int position) {
            final String key = mKeys.get(position);
            keyTv.setText(label(key));
            Integer swatch = SWATCH.get(key);
            // INVISIBLE rather than GONE keeps the swatch's space so the labels line up; setting
            // visibility on every bind also hides a swatch left on a recycled holder by an earlier
            // colour key.
            colorV.setVisibility(swatch == null ? View.INVISIBLE : View.VISIBLE);
            if (swatch != null) {
                colorV.setBackgroundColor(swatch);
            }
            // Set on every bind so a recycled holder never keeps a stale alpha; keys stay tappable
            // in learn mode and are only dimmed.
            keyTv.setAlpha(isLearn ? 0.6f : 1f);
            // A new listener per bind captures this position's key name, so a recycled row reports
            // its current key rather than the one it first showed.
            keyTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, key);
                    }
                }
            });
        }
    }

    /**
     * The cases below have fixed text; every other name goes to AddressNameUtil.getModelColorName,
     * so a new key shows whatever that method returns for it.
     */
    private String label(String key) {
        switch (key) {
            case "brightnessPlus":
                return "亮度+";
            case "brightnessLess":
                return "亮度-";
            case "stop":
                return "暂停";
            case "power":
                // the 44-key remote has one power key that toggles
                return mKeys == KEYS_44 ? "开/关" : "开";
            case "poweroff":
                return "关";
            default:
                return AddressNameUtil.getModelColorName(key);
        }
    }
}
