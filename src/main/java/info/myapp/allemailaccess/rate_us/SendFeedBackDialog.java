/*
 * A feedback dialog opened from the rating dialog. The send view turns the typed text plus a
 * device-info block into an email intent, and the back view rebuilds the rating dialog with the
 * rating this dialog was given. The rating is carried only so that this round trip keeps the
 * user's stars.
 */
package info.myapp.allemailaccess.rate_us;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import info.myapp.allemailaccess.R;
import info.myapp.allemailaccess.utilities.Util;

public class SendFeedBackDialog extends Dialog implements View.OnClickListener {
    private TextView sendFeedBack;
    private TextView backText;
    private Context context;
    private EditText inputFeedBack;
    /**
     * Never read here except to hand back to a new RateUsCustomDialog.
     */
    private Integer rating;

    public SendFeedBackDialog(Context context, Integer rating) {
        super(context);
        this.context = context;
        this.rating = rating;
    }


    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The recipient and
     * subject go in extras, and the body is the user's text, a blank line, then
     * Util.buildDeviceInfo. If no email app is installed, starting the chooser throws and a toast
     * is shown instead.
     */
    private void sendFeedbackEmail(String body) {
        String dialogAppName = context.getResources().getString(R.string.app_name_1);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, dialogAppName);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body + "\n\n" + Util.buildDeviceInfo(context));


        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Creates a fresh rating dialog rather than reusing an old one, so its stars come only from
     * the stored rating.
     */
    private void returnToRateUsDialog() {
        Dialog dialog = new RateUsCustomDialog(context, rating);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // The text is checked before any email is built, and empty input shows a toast and sends
        // nothing. Only a sent feedback dismisses the dialog, so the user can still write one.
        switch (view.getId()) {
            case R.id.sendFeedButton:
                if (!inputFeedBack.getText().toString().isEmpty()) {
                    sendFeedbackEmail(inputFeedBack.getText().toString());
                    dismiss();
                } else {
                    Toast.makeText(context, "Please write your feedback first.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.backButton:
                returnToRateUsDialog();
                dismiss();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_dialog_layout);
        sendFeedBack = findViewById(R.id.sendFeedButton);
        backText = findViewById(R.id.backButton);
        inputFeedBack = findViewById(R.id.feedBackInput);

        sendFeedBack.setOnClickListener(this);
        backText.setOnClickListener(this);

    }
}
