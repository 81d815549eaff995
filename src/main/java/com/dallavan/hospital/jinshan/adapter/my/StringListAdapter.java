/*
 * Shows a fixed list of six strings, alternating "1" and "2", as rows inflated from item_depart.
 * Recycled rows are reused through a ViewHolder kept in the row's tag.
 */
package com.dallavan.hospital.jinshan.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dallavan.hospital.jinshan.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private List<String> items = new ArrayList<>();

    public StringListAdapter(Context context) {
        // Only the inflater is kept, not the Context itself.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaces the list from the field initializer, so getCount is always six.
        items=new ArrayList<>();
        items.add("1");
        items.add("2");
        items.add("1");
        items.add("2");
        items.add("1");
        items.add("2");
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public String getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, which holds because the list never changes after
        // construction.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A null view means nothing can be recycled, so a row is inflated and its holder is stored
        // as the tag. Later calls with that row take the else branch and read the holder back.
        if(null==view){
            holder=new ViewHolder(view);
            view = inflater.inflate(R.layout.item_depart,null);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        return view;
    }

    public static class ViewHolder{

        public ViewHolder(View convertView){

        }
    }
}
