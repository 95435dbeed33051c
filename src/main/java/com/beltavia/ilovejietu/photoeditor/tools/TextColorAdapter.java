/*
 * Lists colour swatches in a RecyclerView from a list of colour resource IDs. A tap does two
 * things: it reports the resolved colour to an OnTextColorChangeListener and it paints the preview
 * text of the hosting AddPhoto screen. Because of this, the context given to the constructor has
 * to be an AddPhoto instance.
 */
package com.beltavia.ilovejietu.photoeditor.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import listeners.OnTextColorChangeListener;

import java.util.ArrayList;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorViewHolder> {

    /**
     * These are colour resource IDs, not ARGB values. Each one is resolved through
     * ContextCompat.getColor every time it is shown or picked.
     */
    public ArrayList<Integer> colors;
    public Context context;
    public OnTextColorChangeListener listener;
    public BottomSheetDialog bottomSheet;

    public TextColorAdapter(ArrayList<Integer> colorCodes, Context context, BottomSheetDialog sheetDialog, OnTextColorChangeListener listener){
        this.colors=colorCodes;
        this.context=context;
        bottomSheet=sheetDialog;
        this.listener = listener;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder{

        public View swatch;
        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.colorSwatch);
        }
    }

    @NonNull
    @Override
    public TextColorAdapter.ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.color_swatch,parent,false);
        return new TextColorAdapter.ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextColorAdapter.ColorViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.swatch.setBackgroundColor(ContextCompat.getColor(context,colors.get(position)));

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener and the preview text get the same resolved colour. The cast on the
                // next line throws ClassCastException if the context is not an AddPhoto.
                listener.onTextColorChange(ContextCompat.getColor(context,colors.get(position)));
                ((AddPhoto) context).previewText.setTextColor(ContextCompat.getColor(context,colors.get(position)));
                // Rebinds every visible swatch after a pick.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
