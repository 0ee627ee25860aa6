/*
 * RecyclerView adapter over BestPractice items that shows each one as an image Picasso loads from
 * its main image URL. A click on the image view calls the owner's listener with the practice
 * captured when the row was bound. onCreateViewHolder inflates item_practice, and the ViewHolder
 * caches its practice_image view so binding does no view lookups.
 */
package com.brivofen.playmobilpro.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivofen.playmobilpro.Models.BestPractice;
import com.brivofen.playmobilpro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows each best practice of a category by its main image. A tap on a cell hands its practice to
 * the listener.
 */
public class PractiesAdapter extends RecyclerView.Adapter<PractiesAdapter.ViewHolder> {

    public interface OnItemSelected {
        void onPracticeSelected(BestPractice practice);
    }

    Context context;
    OnItemSelected onItemSelected;
    ArrayList<BestPractice> practices;

    public PractiesAdapter(Context context, OnItemSelected onItemSelected, ArrayList<BestPractice> practices) {
        this.context = context;
        this.onItemSelected = onItemSelected;
        this.practices = practices;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_practice, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BestPractice practice = practices.get(position);
        // Picasso's into on an image view cancels any earlier load for the same view, so a
        // recycled cell does not end up showing a previous row's image.
        Picasso.get().load(practice.getMainImg()).into(holder.practiceImage);
        // The listener sits on the image view itself, so only the area that view covers responds
        // to taps.
        holder.practiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected.onPracticeSelected(practice);
            }
        });
    }

    @Override
    public int getItemCount() {
        return practices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView practiceImage;

        ViewHolder(View view) {
            super(view);
            practiceImage = view.findViewById(R.id.practice_image);
        }
    }
}
