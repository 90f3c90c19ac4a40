/*
 * A five-star rating dialog. Tapping a star stores the rating and redraws the stars and the label,
 * and tapping the label submits. A rating above 3 opens the app's store page, while 1 to 3 hands
 * off to SendFeedBackDialog with the current rating, and both paths log events before dismissing.
 * Cancel only logs which band was chosen. The rating field is the state every handler reads, and
 * onCreate must bind all views before any handler runs.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calldorado.Calldorado;
import com.google.firebase.analytics.FirebaseAnalytics;

import info.myapp.allemailaccess.R;

public class RateUsCustomDialog extends Dialog implements View.OnClickListener {

    private TextView cancelButton, ratingText;
    /**
     * Zero means no star has been chosen yet; onClick refuses to submit while it stays zero.
     */
    private Integer rating = 0;
    private ImageView star5, star4, star3, star2, star1;

    private Context context;


    public RateUsCustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Reopens the dialog with a rating already chosen, as the feedback dialog's back action does.
     * The rate is unboxed by the switch in updateStars during onCreate, so a null rate throws.
     */
    public RateUsCustomDialog(Context context, Integer rate) {
        super(context);
        this.context = context;
        this.rating = rate;
    }

    /**
     * Only counts 0 to 5 have a case, and any other value changes nothing. Zero dims the label to
     * 0.3 alpha in gray but leaves the star images as they are, while 1 to 5 redraw all five stars
     * and show the label fully opaque in light red.
     */
    private void updateStars(Integer count) {
        switch (count) {
            case 0:
                updateRatingLabel(0.3f, R.color.gray_white);
                break;
            case 1:
                showOneStarImages();
                updateRatingLabel(1.0f, R.color.light_red);

                break;
            case 2:
                showTwoStarImages();
                updateRatingLabel(1.0f, R.color.light_red);

                break;
            case 3:
                showThreeStarImages();
                updateRatingLabel(1.0f, R.color.light_red);

                break;
            case 4:
                showFourStarImages();
                updateRatingLabel(1.0f, R.color.light_red);

                break;
            case 5:
                showFiveStarImages();
                updateRatingLabel(1.0f, R.color.light_red);

                break;
        }

    }


    /**
     * The market scheme needs an installed store app. When no activity handles it, the
     * ActivityNotFoundException branch opens the web details page for the same package name
     * instead.
     */
    private void openStore() {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }


    @Override
    public void onClick(View view) {
        // Only the rating label and the cancel view get this listener, in onCreate. For example, a
        // rating of 4 opens the store and 3 opens the feedback dialog. A rating of 0 shows a toast
        // and returns before dismiss, so the dialog stays open.
        switch (view.getId()) {
            case R.id.rateText: {
                if (rating == 0) {
                    Toast.makeText(context, "please enter valid rating", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (rating > 3) {
                    openStore();
                    Calldorado.j(context, "click_4_5_star");
                    Calldorado.j(context, "click_rate_4_5_star");
                    FirebaseAnalytics.getInstance(context).logEvent("click_rate_4_5_star", null);
                } else {
                    showFeedbackDialog();
                    Calldorado.j(context, "click_1_2_3_star");
                    Calldorado.j(context, "click_rate_1_2_3_star");
                    FirebaseAnalytics.getInstance(context).logEvent("click_rate_1_2_3_star", null);

                }
                dismiss();
            }
            break;
            // Cancel logs a band only when a star was chosen, either 1 to 3 or 4 and 5; at 0 it
            // just dismisses.
            case R.id.cancelButton: {
                if (rating > 0 && rating <= 3) {
                    Calldorado.j(context, "click_1_2_3_star");
                    FirebaseAnalytics.getInstance(context).logEvent("click_rate_1_2_3_star", null);

                } else if (rating != 0) {
                    Calldorado.j(context, "click_4_5_star");
                    FirebaseAnalytics.getInstance(context).logEvent("click_rate_4_5_star", null);
                }

                dismiss();
            }
            break;
        }
    }

    /**
     * Each star handler overwrites the rating instead of toggling it, so tapping the same star
     * twice keeps that rating.
     */
    private void onStarOneClick(View view) {
        rating = 1;
        updateStars(rating);

    }

    private void onStarTwoClick(View view) {
        rating = 2;
        updateStars(rating);
    }

    private void onStarThreeClick(View view) {
        rating = 3;
        updateStars(rating);
    }

    private void onStarFourClick(View view) {
        rating = 4;
        updateStars(rating);
    }

    private void onStarFiveClick(View view) {
        rating = 5;
        updateStars(rating);
    }

    /**
     * Takes a color resource id and resolves it through the context's resources before applying it
     * to the label.
     */
    private void updateRatingLabel(float alpha, int colorCode) {
        ratingText.setAlpha(alpha);
        ratingText.setTextColor(context.getResources().getColor(colorCode));
    }

    /**
     * Passing the rating lets the feedback dialog's back action rebuild this dialog with the same
     * stars filled.
     */
    private void showFeedbackDialog() {
        Dialog dialog = new SendFeedBackDialog(context, rating);
        dialog.show();
    }

    /**
     * Window features must be requested before setContentView, and views can only be found once
     * the layout is set. updateStars runs after every star and the label are bound because it
     * writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calldorado.j(context, "rating_dialog_shown");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_us_dialog_layout);
        ratingText = findViewById(R.id.rateText);
        cancelButton = findViewById(R.id.cancelButton);

        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star4 = findViewById(R.id.star4);
        star5 = findViewById(R.id.star5);
        updateStars(rating);
        star1.setOnClickListener(view -> onStarOneClick(view));
        star2.setOnClickListener(view -> onStarTwoClick(view));
        star3.setOnClickListener(view -> onStarThreeClick(view));
        star4.setOnClickListener(view -> onStarFourClick(view));
        star5.setOnClickListener(view -> onStarFiveClick(view));


        ratingText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    /**
     * Each show method sets all five images, so moving from a higher rating to a lower one
     * overwrites the stars that were filled before.
     */
    private void showFiveStarImages() {
        star1.setImageResource(R.drawable.ic_star_full);
        star2.setImageResource(R.drawable.ic_star_full_2);
        star3.setImageResource(R.drawable.ic_star_full_3);
        star4.setImageResource(R.drawable.ic_star_full_4);
        star5.setImageResource(R.drawable.ic_star_full_5);
    }

    private void showFourStarImages() {
        star4.setImageResource(R.drawable.ic_star_full_4);
        star3.setImageResource(R.drawable.ic_star_full_3);
        star2.setImageResource(R.drawable.ic_star_full_2);
        star1.setImageResource(R.drawable.ic_star_full);
        star5.setImageResource(R.drawable.ic_star_unfill);

    }

    private void showOneStarImages() {
        star1.setImageResource(R.drawable.ic_star_full);
        star2.setImageResource(R.drawable.ic_star_half_full);
        star3.setImageResource(R.drawable.ic_star_zero_fill);
        star4.setImageResource(R.drawable.ic_star_zero_fill1);
        star5.setImageResource(R.drawable.ic_star_unfill);
    }

    private void showThreeStarImages() {
        star3.setImageResource(R.drawable.ic_star_full_3);
        star2.setImageResource(R.drawable.ic_star_full_2);
        star1.setImageResource(R.drawable.ic_star_full);
        star4.setImageResource(R.drawable.ic_star_zero_fill1);
        star5.setImageResource(R.drawable.ic_star_unfill);
    }

    private void showTwoStarImages() {
        star2.setImageResource(R.drawable.ic_star_full_2);
        star1.setImageResource(R.drawable.ic_star_full);
        star3.setImageResource(R.drawable.ic_star_zero_fill);
        star4.setImageResource(R.drawable.ic_star_zero_fill1);
        star5.setImageResource(R.drawable.ic_star_unfill);


    }
}
