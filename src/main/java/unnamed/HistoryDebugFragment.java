/*
 * Builds a debug page that shows the history store as text and offers buttons to add an entry,
 * clear entries and reload them. createContentView creates the vertical root layout and captures the
 * context, and onViewCreated fills that layout, so onViewCreated relies on both being set first.
 * Every button handler calls into HistoryUtil and then rewrites the single result text view.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.util.history.HistoryList;
import com.calldorado.util.history.HistoryUtil;

public class HistoryDebugFragment extends DebugPageFragment {

    private static final String logTag = "hTc";
    private Context context;
    private LinearLayout rootLayout;

    private TextView titleView;
    private TextView resultView;

    private void onGetAllEventsClicked(View v) {
        HistoryList list = HistoryUtil.getHistory(context);
        // The list's size is logged and its toString text is shown.
        ALog.INSTANCE.d(logTag, "getAllEventsButton: list " + list.size());
        showHistory(list);

    }

    private View createGetAllButton() {
        Button button = new Button(context);
        button.setText("Get all events");
        button.setOnClickListener(this::onGetAllEventsClicked);
        return button;
    }

    private View showHistory(HistoryList history) {
        // A null history gets placeholder text. The view itself is returned so callers can add it
        // to the layout in the same expression.
        if (history == null) {
            resultView.setText("History room database:\n null");
        } else {
            resultView.setText("History room database:\n" + history.toString());
        }
        return resultView;
    }

    private void onInsertClicked(View v) {
        // The boolean from HistoryUtil.insertCurrentVersion is shown in a short toast before the text is refreshed.
        boolean success = HistoryUtil.insertCurrentVersion(context);
        Toast.makeText(context, "Inserted with success = " + success, Toast.LENGTH_SHORT).show();
        showHistory(HistoryUtil.getHistory(context));
    }

    private View createInsertButton() {
        Button button = new Button(context);
        button.setText("Insert random event");
        button.setOnClickListener(this::onInsertClicked);
        return button;
    }

    private View createDeleteButton() {
        Button button = new Button(context);
        button.setText("Delete all entries");
        button.setOnClickListener(this::onDeleteClicked);
        return button;
    }

    public static HistoryDebugFragment newInstance() {
        Bundle args = new Bundle();
        // The page name goes into the arguments under PAGE_NAME_KEY, matching what getPageName
        // returns.
        args.putString("PAGE_NAME_KEY", "History");

        HistoryDebugFragment fragment = new HistoryDebugFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onDeleteClicked(View v) {
        // Calls HistoryUtil.deleteHistory and then reloads the text so the view reflects its effect.
        HistoryUtil.deleteHistory(context);
        showHistory(HistoryUtil.getHistory(context));
    }

    private View createTitleView() {
        titleView = new TextView(context);
        titleView.setText("History room database");
        // 0xff000000 is opaque black text.
        titleView.setTextColor(0xff000000);
        return titleView;
    }

    @Override
    public String getPageName() {
        return "History";
    }

    @Override
    protected void onViewCreated(View view) {
        rootLayout.addView(createTitleView());
        rootLayout.addView(createInsertButton());
        rootLayout.addView(createSeparator());
        rootLayout.addView(createDeleteButton());
        rootLayout.addView(createSeparator());
        rootLayout.addView(createGetAllButton());


        resultView = new TextView(context);
        resultView.setTextColor(0xff000000);
        // The scrolling movement method lets long history text scroll inside this view, which
        // fills the remaining layout.
        resultView.setMovementMethod(new ScrollingMovementMethod());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        resultView.setLayoutParams(params);
        // showHistory(null) both sets placeholder text and returns the view to add. The real
        // content is loaded right after the view is in the layout.
        rootLayout.addView(showHistory(null));
        rootLayout.addView(createSeparator());
        showHistory(HistoryUtil.getHistory(context));

    }

    @Override
    public void refresh() {
    }

    @Override
    protected View createContentView(View view) {
        context = getContext();
        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );

        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(params);
        return rootLayout;
    }

    @Override
    protected int getLayoutId() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }


}
