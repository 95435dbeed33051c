/*
 * Fills a RecyclerView with one row per tool label, each showing the label and a matching
 * drawable, and reports a tapped row's label to an OnToolSelectedListener. The label list is the
 * caller's own ArrayList, held by reference, so binding the brush row can append the eraser label
 * to it. The row count that getItemCount reads from that list grows along with it.
 */
package com.beltavia.ilovejietu.photoeditor.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import listeners.OnToolSelectedListener;

import java.util.ArrayList;

public class SelectedToolsAdapter extends RecyclerView.Adapter<SelectedToolsAdapter.viewHolder> {

    public Context context;
    public ArrayList<String> items;
    public OnToolSelectedListener listener;

    public SelectedToolsAdapter(ArrayList<String> tools, Context context, OnToolSelectedListener listener){
        // No copy is made, so changes made here show up in the caller's list, and the caller's
        // changes show up here.
        items=tools;
        this.context=context;
        this.listener=listener;
    }

    public class viewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView label;
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            icon=itemView.findViewById(R.id.icon);
            label=itemView.findViewById(R.id.label);
        }
    }

    @NonNull
    @Override
    public SelectedToolsAdapter.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.tool_display,parent,false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedToolsAdapter.viewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.label.setText(items.get(position));
        // Only the label picks the icon. A label that matches no case keeps whatever icon the
        // recycled row showed before.
        switch (items.get(position)) {
            case "涂鸦":
                holder.icon.setImageResource(R.drawable.ic_paint);
                // The eraser comes with the brush, once, however often this row is bound again.
                if (!items.contains("橡皮擦")) items.add("橡皮擦");
                break;
            case "橡皮擦":
                holder.icon.setImageResource(R.drawable.eraser);
                break;
            case "文字":
                holder.icon.setImageResource(R.drawable.ic_text);
                break;
            case "表情":
                holder.icon.setImageResource(R.drawable.emoji);
                break;
            case "贴纸":
                holder.icon.setImageResource(R.drawable.ic_sticker);
                break;
            case "滤镜":
                holder.icon.setImageResource(R.drawable.ic_filter);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // The listener gets the label, not the index. The position used is the one
                // captured when this row was bound.
                listener.onToolSelected(items.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the count includes any eraser label added during
        // binding.
        return items.size();
    }
}
