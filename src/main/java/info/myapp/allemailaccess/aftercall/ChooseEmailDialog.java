/*
 * Dialog that lists the given email providers one per row; picking a row opens
 * DisplayWebViewActivity on that provider's URL and closes the dialog.
 */
package info.myapp.allemailaccess.aftercall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.myapp.allemailaccess.DisplayWebViewActivity;
import info.myapp.allemailaccess.R;
import info.myapp.allemailaccess.utilities.EmailProvider;

import java.util.ArrayList;

public class ChooseEmailDialog extends Dialog {

    /**
     * Kept as passed in and handed to the adapter in onCreate, so the rows follow this list.
     */
    private final ArrayList providers;

    public ChooseEmailDialog(@NonNull Context context, ArrayList<EmailProvider> providers) {
        super(context);
        this.providers = providers;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.cdo_view_emails);
        
        RecyclerView rv = findViewById(R.id.idRVCourse);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(new DialogRecyclerAdapter(providers, new DialogRecyclerAdapter.OnItemClick() {
            @Override
            public void onItemClick(EmailProvider provider, int position) {
                // The "Url" extra carries the address to load, and the "aftercall" extra holds the
                // same string as its key; dismiss runs after the launch. The new-task flag lets the
                // page start from the aftercall card's context, which is not an Activity.
                Intent intent = new Intent(getContext(), DisplayWebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra ( "Url", provider.getUrl());
                intent.putExtra("aftercall", "aftercall");
                getContext().startActivity(intent);
                invalidateOptionsMenu();
                dismiss();
            }
        }));
    }
}
