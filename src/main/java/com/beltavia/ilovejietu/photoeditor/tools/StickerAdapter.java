/*
 * Shows sticker images in a RecyclerView, one row per drawable resource ID in the supplied list,
 * and reports the tapped row's index to an OnStickerClickListener.
 */
package com.beltavia.ilovejietu.photoeditor.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import listeners.OnStickerClickListener;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.holder> {

    /**
     * These are drawable resource IDs, held by reference to the caller's list; each one goes
     * straight to setImageResource.
     */
    public ArrayList<Integer> stickers;
    public Context context;
    public OnStickerClickListener listener;
    public StickerAdapter(ArrayList<Integer> path,Context context,OnStickerClickListener listener){
        stickers=path;
        this.context=context;
        this.listener=listener;
    }

    public class holder extends RecyclerView.ViewHolder{

        public ImageView icon;
        public holder(@NonNull View itemView) {
            super(itemView);
            icon=itemView.findViewById(R.id.stickerImage);
        }
    }
    @NonNull
    @Override
    public StickerAdapter.holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.stickers,parent,false);
        return new holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerAdapter.holder holder,  @SuppressLint("RecyclerView") final int position) {

        holder.icon.setImageResource(stickers.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index goes out, so the listener has to look the sticker up in the same
                // list and in the same order. The index is the one fixed when this row was bound.
                listener.onStickerClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }




}
