/*
 * Supplies a fixed string array to a spinner. In the closed spinner view, the bracketed part of an
 * item is drawn in an accent color. The dropdown rows use their own layout.
 */
package com.project.jjan.batterydisplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.jjan.batterydisplay.R;

public class SpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] arrItem;

    public SpinnerAdapter(Context context, String[] arr) {
        this.arrItem = arr;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrItem.length;
    }

    @Override
    public String getItem(int position) {
        return arrItem[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused, and a new one is inflated only when none is given.
        if (view == null)
            view = inflater.inflate(R.layout.spinner_normal, parent, false);

        TextView tvName = view.findViewById(R.id.tvItemName);

        String item = arrItem[position];
        int startIndex = item.indexOf("[");
        // Coloring happens only when "[" appears after index 0, so an item that starts with a
        // bracket is shown plain. The span runs from "[" through "]" inclusive, so "Mode [Beta]"
        // colors "[Beta]".
        if (0 < startIndex) {
            int endIndex = item.indexOf("]") + 1;

            Spannable spanText = new SpannableString(item);
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#E8BF6A")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvName.setText(spanText);
        } else {
            tvName.setText(item);
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_dropdown, parent, false);
        }

        TextView tvName = view.findViewById(R.id.tvItemName);
        tvName.setText(arrItem[position]);

        // The filled row goes to BaseAdapter's default, which passes it to getView as the reused
        // view.
        return super.getDropDownView(position, view, parent);
    }
}
