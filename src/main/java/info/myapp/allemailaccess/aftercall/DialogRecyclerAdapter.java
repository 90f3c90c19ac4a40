/*
 * Adapter that shows each email provider as a row with its title and icon, and reports row taps to
 * an OnItemClick callback. onCreateViewHolder inflates the row layout into an ItemViewHolder.
 * onBindViewHolder fills it from the provider at that position, and a tap is routed through
 * dispatchItemClick.
 */
package info.myapp.allemailaccess.aftercall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import info.myapp.allemailaccess.R;
import info.myapp.allemailaccess.utilities.EmailProvider;

import java.util.ArrayList;

public class DialogRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private final ArrayList<EmailProvider> providers;
    private final OnItemClick clickListener;
    
    /**
     * With a null listener, taps do nothing; the tapped view is accepted but not passed on.
     */
    private void dispatchItemClick(EmailProvider emailProvider, int position, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(emailProvider, position);
        }
    }
    
    public DialogRecyclerAdapter(ArrayList<EmailProvider> providers, OnItemClick clickListener) {
        this.providers = providers;
        this.clickListener = clickListener;
    }
    
    @Override
    public int getItemCount() {
        return providers.size();
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns an ItemViewHolder.
        var view = (ItemViewHolder) holder;
        EmailProvider emailProvider = providers.get(position);
        view.title.setText(emailProvider.getTitle());
        view.icon.setImageResource(emailProvider.getIcon());
        // The listener captures the provider and position at bind time; a rebind replaces it with
        // fresh values.
        view.container.setOnClickListener(v -> dispatchItemClick(emailProvider, position, v));
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var inflater = LayoutInflater.from(parent.getContext());
        var view = inflater.inflate(R.layout.cdo_view_emails_item, parent, false);
        return new ItemViewHolder(view);
    }
    
    /**
     * Finds its child views once at creation, so binding does no view searches.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        
        TextView title;
        ImageView icon;
        LinearLayout container;
        ImageView accessoryIcon;
        CheckBox checkBox;
        
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
            container = itemView.findViewById(R.id.container);
            accessoryIcon = itemView.findViewById(R.id.accessory_icon);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
    
    /**
     * Receives the provider of the tapped row and the position it was bound at.
     */
    public interface OnItemClick {
        void onItemClick(EmailProvider emailProvider, int position);
    }
}
