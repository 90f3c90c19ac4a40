/*
 * Builds a debug screen entirely in code: a vertical, scrollable stack of read-only text panels
 * showing premium, target SDK, aftercall and card-list values, followed by a row of four
 * card-selection buttons. createContentView must run first, because it stores the Context in the
 * field that every builder reads. The values are read once, when the view is built, so the panels
 * do not update afterwards. The four button fields are shared between buildCardButton calls, so a
 * click on any button can reset the others' highlight before it saves its own id.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.DeviceUtil;

public class DebugSettingsFragment extends DebugPageFragment {
    private Context context;
    CalldoradoApplication calldorado;
    Configs configs;
    /**
     * Hold the card buttons created for ids 0 to 3 so that a click on one can recolor all four;
     * they stay null until buildCardInfoSection runs.
     */
    private Button ranButton;
    private Button totalTimeButton;
    private Button callTimeButton;
    private Button callsButton;

    private View buildCardListSizeView() {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing cardListSize key in the default preferences shows as 0.
        textView.setText("cardListSize: " + sp.getInt("cardListSize", 0) + "\n");
        return textView;
    }

    private View buildPremiumView() {
        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);


        // The Is premium line shows the negation of isPremium(); every other line prints its
        // value unchanged.
        text.setText("\nPremium details: " +
                "\n\n" +
                "Is premium = " + !configs.getAdConfig().isPremium() + "\n" +
                "Owned items = " + configs.getDebugConfig().getOwnedItems() + "\n" +
                "Active subs = " + configs.getDebugConfig().getActiveSubs() + "\n" +
                "Sku from app = " + configs.getDebugConfig().getSkuId() + "\n" +
                "Sku from cdo = " + configs.getCommunicationConfig().getBillingId()
        );

        return text;
    }

    /**
     * Creates the fragment with the page name Settings stored under PAGE_NAME_KEY in its arguments
     * bundle.
     */
    public static DebugSettingsFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("PAGE_NAME_KEY", "Settings");

        DebugSettingsFragment fragment = new DebugSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the card button for one id, colors it green when the id equals the stored value from
     * getCardSortMode(), and keeps it in the matching field so that clicks can update the whole row.
     */
    private Button buildCardButton(int id) {
        final Button button = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final int buttonID = id;
        int cardID = configs.getAftercallConfig().getCardSortMode();

        button.setLayoutParams(params);

        // This is only a first label: ids 0 to 3 are renamed in the switch below, and any other id
        // keeps its number.
        button.setText("" + id);

        // The currently selected card option is highlighted in green
        if (cardID == id) {
            button.setTextColor(Color.GREEN);
        } else {
            button.setTextColor(Color.BLACK);
        }


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets all four buttons to black first; the fields are read at click time, and
                // the null checks skip any button that was never built.
                if (ranButton != null) {
                    ranButton.setTextColor(Color.BLACK);
                }
                if (callsButton != null) {
                    callsButton.setTextColor(Color.BLACK);
                }
                if (callTimeButton != null) {
                    callTimeButton.setTextColor(Color.BLACK);
                }
                if (totalTimeButton != null) {
                    totalTimeButton.setTextColor(Color.BLACK);
                }

                button.setTextColor(Color.GREEN);

                // Saves the selection, so the next build highlights this id; for example, clicking
                // callT/t stores 2.
                configs.getAftercallConfig().setCardSortMode(buttonID);
            }
        });

        // Example: with a stored value of 2, the button for id 2 gets the label callT/t, starts
        // green and is kept in callTimeButton.
        switch (id) {
            case 0:
                button.setText("ran");
                ranButton = button;
                break;
            case 1:
                button.setText("calls/t");
                callsButton = button;
                break;
            case 2:
                button.setText("callT/t");
                callTimeButton = button;
                break;
            case 3:
                button.setText("totalT");
                totalTimeButton = button;
                break;
        }
        return button;
    }

    /**
     * @return a view showing the target SDK reported by DeviceUtil
     */
    private View buildTargetSdkView() {
        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);

        text.setText("Target SDK = " + DeviceUtil.getTargetSdk(context));

        return text;
    }

    private View buildAftercallView() {
        TextView text = new TextView(context);

        text.setText("Aftercall created at = " +
                configs.getDebugConfig().getCallerIdCreatedTime() + "\n" +
                "Load type = " + configs.getAdConfig().getLoadType());

        text.setTextColor(Color.BLACK);
        return text;
    }

    private View buildUserAftercallView() {
        TextView text = new TextView(context);

        // Reads the user's aftercall toggles only to display them; nothing here changes them.
        AfterCallSettings afterCallSettings = AfterCallSettings.getInstance(context);

        text.setText("User aftercall settings: \n" +
                "\n" +
                "isWic = " + afterCallSettings.isWic() + "\n" +
                "noAnswer = " + afterCallSettings.isNoAnswer() + "\n" +
                "isMissed_call = " + afterCallSettings.isMissedCall() + "\n" +
                "isCompleted_call = " + afterCallSettings.isCompletedCall() + "\n" +
                "isShow_unknown_caller = " + afterCallSettings.isShowUnknownCaller() + "\n");

        text.setTextColor(Color.BLACK);
        return text;
    }

    /**
     * Stacks a label above a horizontal row of four card buttons.
     */
    private View buildCardInfoSection() {
        LinearLayout holder = new LinearLayout(context);
        LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.setLayoutParams(holderParams);
        holder.setOrientation(LinearLayout.VERTICAL);

        TextView labelTextView = new TextView(context);
        String labelText = "Caller info card settings:";
        labelTextView.setText(labelText);
        labelTextView.setTextColor(Color.BLACK);
        holder.addView(labelTextView, holderParams);


        LinearLayout buttonRow = new LinearLayout(context);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        buttonRow.setLayoutParams(buttonRowParams);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);


        // The bound of 4 matches the four labeled cases in buildCardButton.
        for (int i = 0; i < 4; i++) {
            View cardButton = buildCardButton(i);
            buttonRow.addView(cardButton);
        }

        holder.addView(buttonRow);
        return holder;
    }


    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public String getPageName() {
        return "Settings";
    }

    @Override
    protected void onViewCreated(View view) {

    }

    @Override
    public void refresh() {

    }

    @Override
    protected View createContentView(@Nullable View view) {
        // Must be assigned before any builder runs, because each builder creates its views with
        // this field.
        context = getContext();
        calldorado = CalldoradoApplication.getInstance(context);
        configs = calldorado.getConfigs();
        LinearLayout fragmentView = new LinearLayout(context);
        LinearLayout.LayoutParams fragmentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        fragmentView.setOrientation(LinearLayout.VERTICAL);
        fragmentView.setLayoutParams(fragmentParams);

        // Sections appear in this fixed order, with a separator after each text panel; the card
        // section comes last, with none after it.
        fragmentView.addView(buildPremiumView());
        fragmentView.addView(createSeparator());
        fragmentView.addView(buildTargetSdkView());
        fragmentView.addView(createSeparator());
        fragmentView.addView(buildAftercallView());
        fragmentView.addView(createSeparator());
        fragmentView.addView(buildUserAftercallView());
        fragmentView.addView(createSeparator());
        fragmentView.addView(buildCardListSizeView());
        fragmentView.addView(createSeparator());

        fragmentView.addView(buildCardInfoSection());

        // The scroll view keeps the panels reachable when they are taller than the screen.
        ScrollView scrollView = InvestigationUtil.createScrollView(context);

        scrollView.addView(fragmentView);
        return scrollView;
    }
}
