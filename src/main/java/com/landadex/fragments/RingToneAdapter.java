/*
 * Builds the full list of choices once, in the constructor. It adds the fixed first row and then
 * reads the notification tones from RingtoneManager's cursor. getView draws each row's title and
 * ticks only the row marked true in map. Both lists are public, so a caller can move the tick by
 * editing map and then refreshing the adapter.
 */
package com.landadex.fragments;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landadex.ecgapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reminder's ringtone choices: row 0 follows the system's notification sound, rows 1..n are
 * the notification tones RingtoneManager lists, in its order. map marks the chosen row.
 */
public class RingToneAdapter extends BaseAdapter {
    private final Context context;
    public List<String> ringList = new ArrayList<>();
    /**
     * Only the chosen position maps to true; missing entries count as unchecked.
     */
    public Map<Integer, Boolean> map = new HashMap<>();

    public RingToneAdapter(Context context, int selectedIndex) {
        this.context = context;
        ringList.add(context.getString(R.string.follow_system));
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        // A null cursor leaves only the first row. Cursor row k becomes list row k+1.
        while (cursor != null && cursor.moveToNext()) {
            ringList.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
        }
        // selectedIndex is not range-checked; an index past the list ticks no row.
        map.put(selectedIndex, true);
    }

    @Override
    public int getCount() {
        return ringList.size();
    }

    @Override
    public String getItem(int position) {
        return ringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ring_tone_item, null);
        }
        // The holder is not kept with the view, so each call looks up the two child views again.
        ViewHolder holder = new ViewHolder(convertView);
        holder.title.setText(ringList.get(position));
        // Boolean.TRUE.equals turns a missing entry, which is null, into false.
        holder.iv.setChecked(Boolean.TRUE.equals(map.get(position)));
        return convertView;
    }

    public static class ViewHolder {
        public CheckBox iv;
        TextView title;

        public ViewHolder(View view) {
            iv = (CheckBox) view.findViewById(R.id.iv_ring_check);
            title = (TextView) view.findViewById(R.id.tv_ring_title);
        }
    }
}
