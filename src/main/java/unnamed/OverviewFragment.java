/*
 * Builds a scrollable diagnostics page as a vertical stack of text rows: config-request timing,
 * last call and ad times, aftercall and ad counts, opt-in state, granted dangerous permissions,
 * referral, SDK, app and OS versions, call-flow timestamps and two phone-number search rows.
 * createContentView reads the context and the app's Configs once, then calls one builder per row. Each
 * builder returns a black TextView whose label prefix is bold, either through formatLabel or a
 * StyleSpan whose hand-written end index equals the label's length. Values are captured when the
 * page is built, and refresh does nothing. The only data written back is the number typed into
 * each search row, which is saved to SharedPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OverviewFragment extends DebugPageFragment {

    private static final String TAG = "HG8";
    /**
     * Kept as fields so updateLastAdView and updateTotalAdsView can fill them; they must be
     * created before those methods run, as createContentView does.
     */
    private TextView lastAdView, totalAdsView;
    private Configs config;
    private Context context;

    public OverviewFragment() {
        super();
    }

    public static OverviewFragment newInstance() {
        // The page name is also passed in the arguments under "PAGE_NAME_KEY", matching what
        // getPageName returns.
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_NAME_KEY", "Overview");
        OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getPageName() {
        return "Overview";
    }

    @Override
    protected int getLayoutId() {
        // Returns the value of MATCH_PARENT (-1) rather than a layout resource id; every view on
        // this page is created in code by createContentView.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onViewCreated(View view) {
    }

    /**
     * Bolds exactly the first label.length() characters. Example: label "Total ads loaded: " (18
     * characters) with content "5" gives "Total ads loaded: 5" with characters 0 to 17 bold.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the label from becoming bold.
     */
    public SpannableString formatLabel(String label, String content) {
        SpannableString string = new SpannableString(label + content);
        string.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    @Override
    public void refresh() {
    }

    @Override
    protected View createContentView(View view) {
        // Every builder below reads this.context and this.config, so these assignments must come
        // before any build* call.
        this.context = this.getContext();
        final CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(this.context);
        this.config = calldoradoApplication.getConfigs();

        final ScrollView scrollView = InvestigationUtil.createScrollView(this.context);
        final LinearLayout linearLayout = new LinearLayout(this.context);
        // -1 and -1 are MATCH_PARENT for width and height, and orientation 1 is VERTICAL, so rows
        // stack top to bottom in the order they are added.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(1);
        this.lastAdView = new TextView(this.context);
        // The two ad rows are created and filled first but added further down, between the
        // last-call row and the aftercall rows.
        this.updateLastAdView();
        this.totalAdsView = new TextView(this.context);
        this.updateTotalAdsView();
        linearLayout.addView(this.buildConfigWaitView());
        linearLayout.addView(this.createSeparator());
        linearLayout.addView(this.buildLastCallView());
        linearLayout.addView(this.lastAdView);
        linearLayout.addView(this.createSeparator());
        linearLayout.addView(this.buildAftercallView());
        linearLayout.addView(this.totalAdsView);
        linearLayout.addView(this.buildAdRatioView());
        linearLayout.addView(this.createSeparator());
        linearLayout.addView(this.buildOptInView());
        linearLayout.addView(this.buildPermissionsView());
        linearLayout.addView(this.createSeparator());
        linearLayout.addView(this.buildReferralView());
        linearLayout.addView(this.createSeparator());
        linearLayout.addView(this.buildCdoVersionView());
        linearLayout.addView(this.buildOptinVersionView());
        linearLayout.addView(this.buildAdsSdkView());
        // The stats and billing rows are optional: their builders return null when the version
        // entry is missing from the manifest metadata, and a null row is skipped.
        final TextView statsSdkView = this.buildStatsSdkView();
        if (statsSdkView != null) {
            linearLayout.addView(statsSdkView);
        }
        final TextView billingSdkView = this.buildBillingSdkView();
        if (billingSdkView != null) {
            linearLayout.addView(billingSdkView);
        }
        linearLayout.addView(this.buildOsView());
        linearLayout.addView(this.buildVersionView());
        linearLayout.addView(this.buildPackageView());
        linearLayout.addView(this.buildTargetSdkView());
        linearLayout.addView(this.buildManufacturerView());
        linearLayout.addView(this.createSeparator());
        linearLayout.addView(this.buildUmlautView());
        linearLayout.addView(this.createSeparator());
        linearLayout.addView(this.buildInvestigationView());
        linearLayout.addView(this.createSeparator());
        linearLayout.addView(this.buildSearchLayout());
        scrollView.addView(linearLayout);
        return scrollView;
    }

    private TextView buildUmlautView() {
        final TextView textView = new TextView(this.context);
        final String umlautVersion = UmlautInfo.INSTANCE.getVersion();
        textView.setTextColor(Color.BLACK);
        textView.setText(this.formatLabel("Umlaut Version: ", umlautVersion), TextView.BufferType.SPANNABLE);
        return textView;
    }

    private View buildSearchLayout() {
        final LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(this.buildSearchRow(1));
        linearLayout.addView(this.buildSearchRow(2));
        return linearLayout;
    }

    /**
     * Each row n keeps its own saved number under the key "searchNumber" + n in the "debugPref"
     * preferences, so rows 1 and 2 remember different numbers across visits.
     */
    private LinearLayout buildSearchRow(final int n) {
        final LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        final AppCompatEditText appCompatEditText = new AppCompatEditText(this.context);
        // Width 0 with weight 1 lets the field take all the width the button leaves free; gravity
        // 16 is CENTER_VERTICAL.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams.setMargins(0, CustomizationUtil.dpToPx(10, this.context), 0, CustomizationUtil.dpToPx(10, this.context));
        layoutParams.gravity = 16;
        appCompatEditText.setLayoutParams(layoutParams);
        appCompatEditText.setPadding(CustomizationUtil.dpToPx(10, this.context), 0, 0, 0);
        // Input type 3 is TYPE_CLASS_PHONE, which brings up the phone-number keypad.
        appCompatEditText.setInputType(3);
        // The first state set is android.R.attr.state_focused negated, meaning not focused, and
        // takes the grey tint; the second, focused, takes the colour from the app's u().U().
        appCompatEditText.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[]{-16842908}, new int[]{16842908}}, new int[]{Color.parseColor("#ADAAAA"), CalldoradoApplication.getInstance(this.context).getColorCustomization().getAccentColor(this.context)}));
        appCompatEditText.setBackgroundColor(Color.parseColor("#E4E4E4"));
        final SharedPreferences sharedPreferences = this.context.getSharedPreferences("debugPref", 0);
        final String string = sharedPreferences.getString("searchNumber" + n, null);
        // A missing or empty saved value shows the hint instead of pre-filling the field.
        if (string != null && !string.isEmpty()) {
            appCompatEditText.setText(string);
        } else {
            appCompatEditText.setHint("Enter number to search");
        }
        linearLayout.addView(appCompatEditText);
        final Button button = new Button(this.context);
        final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
        buttonLayoutParams.setMargins(CustomizationUtil.dpToPx(20, this.context), 0, CustomizationUtil.dpToPx(10, this.context), 0);
        button.setLayoutParams(buttonLayoutParams);
        button.setText("SEARCH" + n);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Empty input is ignored. The number is saved before it is handed to Calldorado.i,
                // so it is kept even if that call fails; apply() writes the preference
                // asynchronously.
                if (appCompatEditText.getText() != null && !"".equals(appCompatEditText.getText().toString())) {
                    sharedPreferences.edit().putString("searchNumber" + n, "" + appCompatEditText.getText()).apply();
                    Calldorado.i(OverviewFragment.this.getActivity(), new CDOPhoneNumber("" + appCompatEditText.getText()));
                }
            }
        });
        linearLayout.addView(button);
        return linearLayout;
    }

    private View buildOptInView() {
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        // The opt-in flag is the accepted EULA, also while a re-opt-in is enabled.
        boolean optInAccepted = this.config.getClientConfig().isEulaAccepted();
        if (this.config.getConsentConfig().getReOptinEnable()) {
            optInAccepted = this.config.getClientConfig().isEulaAccepted();
        }
        final String acceptedText = optInAccepted ? "True" : "False";
        final SpannableString spannableString = new SpannableString("OPT-IN Accepted: " + acceptedText);
        // 17 is the length of "OPT-IN Accepted: ", so only the label is bold. The same pattern with other lengths is
        // used by the rows below.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        return textView;
    }

    private View buildReferralView() {
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        textView.setText("Refferal: " + this.config.getCommunicationConfig().getGooglePlayReferral());
        final String referral = this.config.getCommunicationConfig().getGooglePlayReferral();
        final SpannableString spannableString = new SpannableString("Refferal: " + referral);
        // 10 is the length of "Refferal: ", as spelled here; changing the label text means
        // changing this index too.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        return textView;
    }

    private View buildAdRatioView() {
        // A percent format multiplies by 100 and keeps at most two decimal places, e.g. 3
        // aftercalls with an ad out of 8 gives 0.375, shown as "37.5%" in an English locale.
        final NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMinimumFractionDigits(0);
        percentInstance.setMaximumFractionDigits(2);
        final int totalAftercalls = this.config.getAftercallConfig().getAftercallCount();
        final int aftercallsWithAd = this.config.getAftercallConfig().getAftercallWithAdCount();
        ALog.INSTANCE.d(TAG, "totalAcWithAdLoaded: totalAftercalls = " + totalAftercalls + ", aftercallsWithAd=" + aftercallsWithAd);
        // The cast makes this floating-point division, so a total of 0 does not throw: 0 with an
        // ad gives NaN and any larger count gives infinity, each printed with the locale's symbol.
        final String percentage = percentInstance.format(aftercallsWithAd / (double) totalAftercalls);
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        textView.setText(this.formatLabel("Total aftercalls with Ad loaded: ", aftercallsWithAd + " (" + percentage + ")"), TextView.BufferType.SPANNABLE);
        return textView;
    }

    private void updateTotalAdsView() {
        // Reads the counter once from getAdConfig().getAdsLoadedCount(); the text does not change until this method
        // runs again.
        final String totalAds = "" + this.config.getAdConfig().getAdsLoadedCount();
        this.totalAdsView.setTextColor(Color.BLACK);
        this.totalAdsView.setText(this.formatLabel("Total ads loaded: ", totalAds), TextView.BufferType.SPANNABLE);
    }

    private void updateLastAdView() {
        // The timestamp from getAdConfig().getLastAdLoadedTime() is turned into text by InvestigationUtil.formatTime,
        // the same helper the last-call row uses.
        final String lastAdLoaded = InvestigationUtil.formatTime(this.config.getAdConfig().getLastAdLoadedTime());
        this.lastAdView.setTextColor(Color.BLACK);
        this.lastAdView.setText(this.formatLabel("Last ad loaded at: ", lastAdLoaded), TextView.BufferType.SPANNABLE);
    }

    private TextView buildOptinVersionView() {
        // Looks up the string resource by name at runtime; getIdentifier returns 0 when no such
        // resource exists, which leads to the "No CDO optin" branch.
        final int identifier = this.context.getResources().getIdentifier("OPTIN_VERSION_ID", "string", this.context.getPackageName());
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        if (identifier != 0) {
            final String string = this.context.getResources().getString(identifier);
            ALog.INSTANCE.d(TAG, "value = " + string);
            final SpannableString spannableString = new SpannableString("Opt-in version: " + string);
            // 16 is the length of "Opt-in version: ".
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else {
            textView.setText("No CDO optin");
        }
        return textView;
    }

    private TextView buildStatsSdkView() {
        String string;
        try {
            // GET_META_DATA is needed for metaData to be filled in; a missing version key gives
            // null and the row is left out.
            final Bundle metaData = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            string = metaData == null ? null : metaData.getString("com.pelririx.android.stats.VERSION");
            if (string == null) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // A failed package lookup also leaves the row out.
            return null;
        }
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        textView.setText(this.formatLabel("Stats SDK version: ", string), TextView.BufferType.SPANNABLE);
        return textView;
    }

    private TextView buildBillingSdkView() {
        String string;
        try {
            // Same lookup as the stats row but for the billing version key; a missing key or a
            // failed lookup both return null.
            final Bundle metaData = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            string = metaData == null ? null : metaData.getString("com.pelririx.android.billing.VERSION");
            if (string == null) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        final SpannableString spannableString = new SpannableString("Billing SDK version: " + string);
        // 21 is the length of "Billing SDK version: ".
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        return textView;
    }

    private View buildLastCallView() {
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        // The last-call time comes from getDebugConfig().getLastCallCommitted() and uses the same formatting helper as the
        // last-ad row.
        final String lastCall = InvestigationUtil.formatTime(this.config.getDebugConfig().getLastCallCommitted());
        final SpannableString spannableString = new SpannableString("Last call: " + lastCall);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        return textView;
    }

    private TextView buildVersionView() {
        String versionName;
        try {
            // Flag 0 asks only for basic package info, which is enough for versionName.
            versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            // On a failed lookup the row still appears, with an empty version after the label.
            versionName = "";
        }
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        textView.setText(this.formatLabel("App Version: ", versionName), TextView.BufferType.SPANNABLE);
        return textView;
    }

    private TextView buildCdoVersionView() {
        final String cdoVersion = CalldoradoApplication.getInstance(this.context).getCdoVersion();
        ALog.INSTANCE.d(TAG, "value = " + cdoVersion);
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        final SpannableString spannableString = new SpannableString("CDO version: " + cdoVersion);
        // 13 is the length of "CDO version: ".
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        return textView;
    }

    private TextView buildAdsSdkView() {
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        // This version is a fixed string in the code, not read from the device or a manifest, so
        // it must be changed here by hand.
        textView.setText(this.formatLabel("Ads SDK version: ", "1.3.0.136-SNAPSHOT"), TextView.BufferType.SPANNABLE);
        return textView;
    }

    /**
     * Shows the saved timestamps of the last call's stages, each followed by the gap from a
     * reference point. Window stages are measured step by step: started from call start, created
     * from started. Every aftercall stage is measured from call end.
     */
    private View buildInvestigationView() {
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        final String callStarted = InvestigationUtil.formatSavedTime(this.context, "INVESTIGATION_KEY_LATEST_CALL_START");
        final String wicStarted = InvestigationUtil.formatSavedTime(this.context, "INVESTIGATION_KEY_WIC_STARTED") + InvestigationUtil.formatDiff(this.context, "INVESTIGATION_KEY_LATEST_CALL_START", "INVESTIGATION_KEY_WIC_STARTED");
        final String wicCreated = InvestigationUtil.formatSavedTime(this.context, "INVESTIGATION_KEY_WIC_CREATED") + InvestigationUtil.formatDiff(this.context, "INVESTIGATION_KEY_WIC_STARTED", "INVESTIGATION_KEY_WIC_CREATED");
        final String wicDestroyed = InvestigationUtil.formatSavedTime(this.context, "INVESTIGATION_KEY_WIC_DESTROYED");
        final long serverResultTime = InvestigationUtil.getSavedTime(this.context, "INVESTIGATION_KEY_SERVER_RESULT");
        String searchResult;
        // A saved time of 0 means no search was recorded, and -1 means the last search was a local
        // contact search; any other value is a real time.
        if (serverResultTime == 0L) {
            searchResult = "No search made yet";
        } else if (serverResultTime == -1L) {
            searchResult = "Last search was a local contact search";
        } else {
            searchResult = InvestigationUtil.formatDiff(this.context, "INVESTIGATION_KEY_LATEST_CALL_START", "INVESTIGATION_KEY_SERVER_RESULT");
            // formatDiff returning exactly "diff = - " is taken to mean no result time follows the
            // call start, so the search is reported as unfinished.
            if (searchResult.equals("diff = - ")) {
                searchResult = "Last search didn't finish";
            }
        }
        final String callEnded = InvestigationUtil.formatSavedTime(this.context, "INVESTIGATION_KEY_LATEST_CALL_END");
        final String aftercallStarted = InvestigationUtil.formatSavedTime(this.context, "INVESTIGATION_KEY_AFTERCALL_STARTED") + InvestigationUtil.formatDiff(this.context, "INVESTIGATION_KEY_LATEST_CALL_END", "INVESTIGATION_KEY_AFTERCALL_STARTED");
        final String aftercallCreated = InvestigationUtil.formatSavedTime(this.context, "INVESTIGATION_KEY_AFTERCALL_CREATED") + InvestigationUtil.formatDiff(this.context, "INVESTIGATION_KEY_LATEST_CALL_END", "INVESTIGATION_KEY_AFTERCALL_CREATED");
        final String aftercallRendered = InvestigationUtil.formatSavedTime(this.context, "INVESTIGATION_KEY_AFTERCALL_RENDERED") + InvestigationUtil.formatDiff(this.context, "INVESTIGATION_KEY_LATEST_CALL_END", "INVESTIGATION_KEY_AFTERCALL_RENDERED");
        ALog.INSTANCE.d(TAG, "lastTimestamps: " + this.config.getAdConfig().isFirstAdRendered());
        String adRendered;
        // The first-ad-rendered time is shown only when getAdConfig().isFirstAdRendered() is true; otherwise a fixed
        // message replaces it.
        if (this.config.getAdConfig().isFirstAdRendered()) {
            adRendered = InvestigationUtil.formatSavedTime(this.context, "INVESTIGATION_KEY_AFTERCALL_AD_RENDERED") + InvestigationUtil.formatDiff(this.context, "INVESTIGATION_KEY_LATEST_CALL_END", "INVESTIGATION_KEY_AFTERCALL_AD_RENDERED");
        } else {
            adRendered = "Ad not loaded";
        }
        // Unlike the other rows, no bold span is applied here, so the whole block is plain text.
        final SpannableString spannableString = new SpannableString("Call started: " + callStarted + "\nWic started: " + wicStarted + "\nWic created: " + wicCreated + "\nWic destroyed: " + wicDestroyed + "\n\nServer search result time: " + searchResult + "\n\nCall ended: " + callEnded + "\nAftercall started: " + aftercallStarted + "\nAftercall created: " + aftercallCreated + "\nAftercall rendered: " + aftercallRendered + "\nAftercall first ad rendered: " + adRendered + "\n");
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        return textView;
    }

    private TextView buildPermissionsView() {
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        String str = "";
        try {
            // Flag 4096 is GET_PERMISSIONS, which fills requestedPermissions and
            // requestedPermissionsFlags as parallel arrays.
            final PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 4096);
            // With no requested permissions the array is null, and the exception it causes is
            // swallowed below, leaving the list empty; an exception part way through keeps only
            // the names collected so far.
            for (int i = 0; i < packageInfo.requestedPermissions.length; ++i) {
                // granted permissions with dangerous protection level
                if ((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0 && (this.context.getPackageManager().getPermissionInfo(packageInfo.requestedPermissions[i], PackageManager.GET_META_DATA).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                    // The base part of protectionLevel must be PROTECTION_DANGEROUS; extra flags
                    // combined in are ignored. Each name is followed by ", ", so a non-empty list
                    // ends with a trailing separator.
                    str = str + packageInfo.requestedPermissions[i] + ", ";
                }
            }
        } catch (Exception ex) {
        }
        final String string = str;
        final SpannableString spannableString = new SpannableString("Accepted permissions: " + string);
        // 22 is the length of "Accepted permissions: ".
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        return textView;
    }

    private TextView buildOsView() {
        final String release = Build.VERSION.RELEASE;
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        final SpannableString spannableString = new SpannableString("Android OS: " + release);
        // 12 is the length of "Android OS: ".
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        return textView;
    }

    private TextView buildPackageView() {
        final String packageName = this.context.getPackageName();
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        final SpannableString spannableString = new SpannableString("Package name: " + packageName);
        // 14 is the length of "Package name: ".
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        return textView;
    }

    private TextView buildManufacturerView() {
        final String manufacturer = Build.MANUFACTURER;
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        // Build.MANUFACTURER is read as is, with no change to case or format.
        textView.setText(this.formatLabel("Device manufacturer: ", manufacturer), TextView.BufferType.SPANNABLE);
        return textView;
    }

    private TextView buildTargetSdkView() {
        final TextView textView = new TextView(this.context);
        final String string = "" + DeviceUtil.getTargetSdk(this.context);
        final SpannableString spannableString = new SpannableString("Target SDK Version: " + string);
        // 20 is the length of "Target SDK Version: "; the value comes from DeviceUtil.getTargetSdk and is
        // converted to text by string concatenation.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setTextColor(Color.BLACK);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        return textView;
    }

    private TextView buildConfigWaitView() {
        String waitText;
        // A saved end time of 0 means no response was recorded, and -1 means the request failed,
        // in which case the saved error message is shown, or "Error" if there is none. Any other
        // value gives the time between the saved start and end.
        final long commEnd = InvestigationUtil.getSavedTime(this.context, "INVESTIGATION_KEY_NETWORK_COMM_END");
        if (commEnd == 0L) {
            waitText = "Network response was never received";
        } else if (commEnd == -1L) {
            waitText = InvestigationUtil.getSavedString(this.context, "INVESTIGATION_KEY_NETWORK_COMM_END_ERROR_MESSAGE", "Error");
        } else {
            waitText = InvestigationUtil.formatDiff(this.context, "INVESTIGATION_KEY_NETWORK_COMM_START", "INVESTIGATION_KEY_NETWORK_COMM_END");
        }
        // The reason from getClientConfig().getLastCommunicationError() is always appended, even when the last request succeeded.
        waitText = waitText + "\n Reason for last network error: " + this.config.getClientConfig().getLastCommunicationError();
        final long lastRequest = this.config.getClientConfig().getLastCommunicationTime();
        String fullText = waitText;
        // The time of the last config request is added only when it is positive, printed as
        // month.day and 24-hour hour:minute:second in the default locale.
        if (lastRequest > 0L) {
            fullText = waitText + ("\n Last config request: " + new SimpleDateFormat("MM.dd HH:mm:ss", Locale.getDefault()).format(new Date(lastRequest)));
        }
        final TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);
        textView.setText(this.formatLabel("Time spent waiting for config response: ", fullText), TextView.BufferType.SPANNABLE);
        return textView;
    }

    private TextView buildAftercallView() {
        final TextView textView = new TextView(this.context);
        // The same counter, getAftercallConfig().getAftercallCount(), is the denominator of the ratio in buildAdRatioView,
        // so the two rows always agree.
        final String string = "" + this.config.getAftercallConfig().getAftercallCount();
        textView.setTextColor(Color.BLACK);
        textView.setText(this.formatLabel("Total Aftercalls: ", string), TextView.BufferType.SPANNABLE);
        return textView;
    }
}
