/*
 * RecyclerView adapter that shows each BestPracticeCatagory in the given list as a card titled
 * with its name. Each bind attaches a fresh click listener to the card that captures that row's
 * category, so the listener receives the object itself rather than a position. The list is held by
 * reference, so changes to it show only after the owner notifies the adapter.
 */
package com.brivofen.playmobilpro.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.playmobilpro.Models.BestPracticeCatagory;
import com.brivofen.playmobilpro.R;

import java.util.ArrayList;

/**
 * Lists the best practice categories by name. A tap on a row hands its category to the listener.
 */
public class BestPractiesAdapter extends RecyclerView.Adapter<BestPractiesAdapter.ViewHolder> {

    /**
     * Callback from the owning screen, invoked from the card's click handler on the main thread
     * with the tapped category.
     */
    public interface OnItemSelected {
        void onPracticeSelected(BestPracticeCatagory catagory);
    }

    Context context;
    OnItemSelected onItemSelected;
    ArrayList<BestPracticeCatagory> catagories;

    public BestPractiesAdapter(Context context, OnItemSelected onItemSelected, ArrayList<BestPracticeCatagory> catagories) {
        this.context = context;
        this.onItemSelected = onItemSelected;
        this.catagories = catagories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_best_practice_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The category is final so the anonymous listener can capture it. Rebinding a recycled
        // holder replaces the listener, so a tap never reports an earlier row.
        final BestPracticeCatagory catagory = catagories.get(position);
        holder.catTitle.setText(catagory.getName());
        holder.mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected.onPracticeSelected(catagory);
            }
        });
    }

    @Override
    public int getItemCount() {
        return catagories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView catTitle;
        CardView mainContainer;

        ViewHolder(View view) {
            super(view);
            catTitle = view.findViewById(R.id.cat_title);
            mainContainer = view.findViewById(R.id.main_container);
        }
    }
}
