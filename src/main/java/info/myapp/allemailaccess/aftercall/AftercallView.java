/*
 * Builds a CalldoradoCustomView card and handles its two taps. getRootView inflates the layout,
 * finds the two cards and the two text lines, and then calls setClickListeners, which relies on
 * the card fields it has just set. The add-email card opens the contacts list. The send-number
 * card copies the caller's number to the clipboard and opens ChooseEmailDialog with providers
 * chosen from shared preferences. lookUpNumber separately opens the contact that matches a given
 * number.
 */
package info.myapp.allemailaccess.aftercall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.ui.views.custom.CalldoradoCustomView;
import com.google.firebase.analytics.FirebaseAnalytics;

import info.myapp.allemailaccess.R;
import info.myapp.allemailaccess.utilities.ProvidersKt;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AftercallView extends CalldoradoCustomView {
    /**
     * Context given at construction, used for strings, preferences, the clipboard and analytics;
     * toasts and the dialog use getCalldoradoContext() instead.
     */
    private final Context context;

    /**
     * Each flag lets its analytics event fire at most once per view instance, and nothing resets
     * them.
     */
    private boolean addEmailPressed = false, sendNumberPressed = false;
    
    /**
     * Assigned in getRootView; setClickListeners dereferences them, so it must run only after they
     * are found.
     */
    private CardView addEmailConstraintLayout, sendNumberConstraintLayout;
    
    private ClipboardManager myClipboard;
    private ClipData myClip;

    public AftercallView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns true for null, empty, or 128 characters or more, so a 127-character number still
     * passes; the number is logged first.
     */
    private boolean isIncorrectLength(String phoneNumber) {
        ALog.INSTANCE.d(TAG, "phonenumber = " + phoneNumber);
        return phoneNumber == null || TextUtils.isEmpty(phoneNumber) || phoneNumber.length() >= 128;
    }

    private void setClickListeners() {
        addEmailConstraintLayout.setOnClickListener(view -> {
            if (!addEmailPressed) {
                FirebaseAnalytics.getInstance(context).logEvent("Reengagement_clicked__add_email", null);
                addEmailPressed = true;
            }
            // The new-task flag lets the contacts list start from a context that is not an
            // Activity.
            Intent contactIntent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
            contactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(contactIntent);
            
        });
        
        sendNumberConstraintLayout.setOnClickListener(view -> {
            if (!sendNumberPressed) {
                FirebaseAnalytics.getInstance(context).logEvent("Reengagement_clicked_send_phone", null);
                sendNumberPressed = true;
            }
            
            // Use the stored provider selection if there is one, otherwise all providers
            var providers = new ArrayList<>(ProvidersKt.getProviders());
            // A stored value replaces the whole list, even when it yields no providers. Tokens are
            // split on commas and empty ones are skipped, so "2,,5" gives ids 2 and 5. An id with
            // no matching provider is dropped, and a token that is not an integer throws
            // NumberFormatException out of the listener.
            String storedIds = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("selectedEmails", null);
            if (storedIds != null) {
                providers.clear();
                var st = new StringTokenizer(storedIds, ",");
                while (st.hasMoreElements()) {
                    var id = Integer.parseInt(st.nextElement().toString());
                    var prov = ProvidersKt.findProviderById(id);
                    if (prov != null) {
                        providers.add(prov);
                    }
                }
            }
            myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            String phone = getCallData(context).getPhone();
            // With no number, a toast says so and the clipboard is left alone; the dialog still
            // opens in both branches.
            if (phone.isEmpty()) {
                Toast.makeText(getCalldoradoContext(), context.getString(R.string.no_phone_number), Toast.LENGTH_SHORT).show();
            } else {
                myClip = ClipData.newPlainText("text", phone);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(getCalldoradoContext(), context.getString(R.string.number_copied), Toast.LENGTH_SHORT).show();
            }
            var dialog = new ChooseEmailDialog(getCalldoradoContext(), providers);
            dialog.show();
        });
    }

    @Override
    public boolean shouldShow() {
        // Shown only when the inherited isAftercall flag is set.
        return isAftercall;
    }
    
    @Override
    public View getRootView() {
        // Given a parent, View.inflate attaches the layout to getLinearViewGroup() and returns
        // that parent, so the cast holds only while that group is a LinearLayout.
        LinearLayout myViewGroup = (LinearLayout) View.inflate(context, R.layout.cdo_view_aftercall, getLinearViewGroup());
        
        addEmailConstraintLayout = myViewGroup.findViewById(R.id.addEmailConstraintLayout);
        sendNumberConstraintLayout = myViewGroup.findViewById(R.id.sendNumberConstraintLayout);
        
        TextView firstTextView = myViewGroup.findViewById(R.id.txtFirstLine);
        TextView secondTextView = myViewGroup.findViewById(R.id.txtSecondLine);

        ALog.INSTANCE.d(TAG, "getRootView: string1 = " + context.getString(R.string.txt_first_line));
        ALog.INSTANCE.d(TAG, "getRootView: string2 = " + context.getString(R.string.txt_second_line));
        firstTextView.setText(context.getString(R.string.txt_first_line));
        secondTextView.setText(context.getString(R.string.txt_second_line));
        setClickListeners();
        return myViewGroup;
    }

    /**
     * Queries the phone lookup table for the URI-encoded number and reads only _ID. The first
     * match opens that contact, and a null cursor or no row shows a toast instead. The cursor is
     * closed on both paths.
     */
    public void lookUpNumber(String phoneNumber) {
        String[] PROJECTION = new String[]{
                ContactsContract.PhoneLookup._ID,
        };
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor =
                context.getContentResolver().query(contactUri, PROJECTION, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            // Column 0 is _ID because the projection holds only that column.
            Long contactId = cursor.getLong(0);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Toast.makeText(getCalldoradoContext(), context.getString(R.string.no_contact1), Toast.LENGTH_SHORT).show();
        }
    }
}
