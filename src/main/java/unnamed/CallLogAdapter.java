/*
 * RecyclerView adapter that shows a list of CallLogEntry entries as one-line text rows and
 * forwards row taps to an OnItemClickListener. onCreateViewHolder inflates the row layout, wraps
 * it in an ItemViewHolder that registers itself as the row's click handler, and passes the row
 * through ViewUtil.A together with a value read from the app object. onBindViewHolder casts the
 * holder and delegates to bindItem, which writes the item's label. The list is kept by reference,
 * so getItemCount always reports its current size.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.util.ViewUtil;

import java.util.List;

public class CallLogAdapter extends RecyclerView.Adapter
{
    private CalldoradoApplication app;
    /**
     * Raw list; bindItem casts each element to CallLogEntry, so any other element type throws
     * ClassCastException when its row is bound.
     */
    private List items;
    private Context context;

    public CallLogAdapter(Context context, final List items, final OnItemClickListener listener)
    {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Must be set here because onCreateViewHolder reads app.u() for every new row.
        app = CalldoradoApplication.getInstance(context);
    }

    public void bindItem(final ItemViewHolder holder, int position)
    {
        CallLogEntry item = (CallLogEntry) items.get(position);
        holder.textView.setText(item.getLabel());
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener
    {
        void onItemClick(View itemView, int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView textView;
        private OnItemClickListener listener;

        public ItemViewHolder(View itemView, final OnItemClickListener listener)
        {
            super(itemView);
            // The holder itself is the click handler, so a tap calls onClick below, which reports
            // the row's position to the listener.
            itemView.setOnClickListener(this);
            this.listener = listener;
            textView = (TextView) itemView.findViewById(R.id.l3);
        }

        @Override
        public void onClick(final View itemView)
        {
            // getAdapterPosition gives the row's position at tap time, which can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed or the data is
            // changing.
            listener.onItemClick(itemView, getAdapterPosition());
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.b, parent, false);
        ItemViewHolder vh = new ItemViewHolder(v, listener);

        ViewUtil.setRippleBackground(context, vh.itemView, false, app.getColorCustomization().getAccentColor(context));

        return vh;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((ItemViewHolder) holder, position);
    }
}
