/*
 * Builds the screen for creating or editing an email template, and places an ad under the editor.
 * The activity runs in a set order: onCreate inflates the binding, sets up window insets, wires
 * the views and registers the back handler. A template passed in the intent switches saving from
 * adding to updating. Saving happens from the save button and from every back action, and it
 * finishes the activity only after the view model call. The ad list is observed, and the first
 * usable native or adaptive ad is moved into the ad container.
 */
package info.myapp.allemailaccess.templates.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.pelririx.adssdk.ads.manager.AvAds
import com.pelririx.adssdk.ads.model.ads.AdMobAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.AdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinNativeAdModel
import com.pelririx.adssdk.ads.model.ads.Banner
import com.pelririx.adssdk.ads.model.ads.GamAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.GamNativeAdModel
import com.pelririx.adssdk.ads.model.ads.NativeAdModel
import com.pelririx.adssdk.ads.model.ads.NoAdAvailable
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.emailprovider.EmailTemplate
import info.myapp.allemailaccess.databinding.ActivityNewTemplateBinding
import info.myapp.allemailaccess.templates.data.Template
import info.myapp.allemailaccess.templates.data.TemplateIcon
import info.myapp.allemailaccess.utilities.showSubscriptionOrPaywall
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class NewTemplateActivity : AppCompatActivity() {
    /**
     * Set in onCreate and read everywhere with !!, so no method below may run before onCreate.
     */
    private var binding: ActivityNewTemplateBinding? = null
    private val templateViewModel: TemplateViewModel by viewModel()
    /**
     * Non-null only when the intent carried a template. This is what makes saveTemplate update
     * instead of add.
     */
    private var template: Template? = null
    /**
     * The last ad taken from the manager. Null or NoAdAvailable means nothing has been placed yet,
     * which is the only case in which showAd binds again.
     */
    private var adModel: AdModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewTemplateBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        applyEdgeToEdge()
        initView()
        // Property initializers run while the object is built, so backPressedCallback already
        // exists here even though it is declared further down.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // If either field is blank, saveTemplate returns without saving and the screen still
            // closes. When both are filled, finish is also called inside the save coroutine.
            saveTemplate()
            finish()
        }
    }

    private fun applyEdgeToEdge() {
        // Turning off decor fitting makes the content draw under the system bars, so the listener
        // below must add all the spacing itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val root = binding!!.root
        val toolbar = binding!!.toolbar.root
        val templateContainer = binding!!.templateContainer
        val adRoot = binding!!.adView.root
        // Read once: the listener runs again whenever the insets change (the keyboard opens or
        // closes), and by then the padding already holds the extra space.
        val baseToolbarBottom = toolbar.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())

            // ---- TOP: toolbar padding
            val extraWhiteSpace = getDp(6)
            // The top padding is replaced with the status bar height rather than added to it, so
            // the toolbar's own top padding from the layout is dropped.
            toolbar.setPadding(
                toolbar.paddingLeft,
                statusBars.top, // respect status bar
                toolbar.paddingRight,
                baseToolbarBottom + extraWhiteSpace
            )

            // ---- BOTTOM: raise the AD only by nav bar height
            (adRoot.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Reassigning layoutParams after the change below makes the view lay out again
                // with the new margin.
                bottomMargin = navBars.bottom
            }.also { adRoot.layoutParams = it }

            // ---- BOTTOM: keep EditText visible when keyboard opens
            // Use the larger of navigation bar vs IME so whichever is taller wins
            val bottomInset = maxOf(navBars.bottom, ime.bottom)
            // With a 48 px navigation bar and the keyboard closed, bottomInset is 48. With a 900
            // px keyboard open, it becomes 900, so the editor scrolls above the keyboard.
            templateContainer.setPadding(
                templateContainer.paddingLeft,
                templateContainer.paddingTop,
                templateContainer.paddingRight,
                bottomInset
            )
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Asks for an insets pass right away so the listener runs on first layout and does not
        // wait for the next system change.
        ViewCompat.requestApplyInsets(root)
    }

    private fun copyToClipboard() {
        val binding = this@NewTemplateActivity.binding!!
        // Whitespace-only content is ignored, with no copy and no toast.
        if (binding.contentEditText.text.isBlank()) return

        val clipboard = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
        clipboard?.setPrimaryClip(
            ClipData.newPlainText(
                "template",
                binding.contentEditText.text
            )
        )
        // The toast is shown even when the clipboard service could not be obtained.
        Toast.makeText(this@NewTemplateActivity, getString(R.string.copied), LENGTH_LONG).show()
    }


    private fun initView() {
        // A missing application, billing wrapper or premium data counts as not premium, so the
        // remove-ads view stays visible.
        val isPremium =
            AllEmailAccessApplication.getInstance()?.billingClientWrapper?.loadPremiumData()
                ?.isPremium() == true
        binding!!.adView.removeAdsView.visibility = if (isPremium) GONE else VISIBLE

        binding!!.toolbar.upgradeButton.visibility =
            if (AllEmailAccessApplication.getInstance()?.billingClientWrapper
                    ?.loadPremiumData()?.isPremium() == true
            ) GONE else VISIBLE
        binding!!.toolbar.backButton.setImageResource(R.drawable.arrow_back)

        if (intent.hasExtra("template")) {
            // API 33 and later use the typed getter. Older versions cast the result, which yields
            // null if the extra is of another type.
            val emailTemplate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "template",
                    EmailTemplate::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("template") as? EmailTemplate
            }

            // If the extra is not an EmailTemplate, this still builds a template with id 0 and
            // empty text, so saving takes the update path.
            template = Template(
                emailTemplate?.id ?: 0,
                emailTemplate?.title ?: "",
                emailTemplate?.content ?: "",
                TemplateIcon.valueOf(emailTemplate?.icon?.name ?: TemplateIcon.DEFAULT.name)
            )
            binding!!.titleEditText.setText(emailTemplate?.title)
            binding!!.contentEditText.setText(emailTemplate?.content)
        }

        binding!!.copyBtn.setOnClickListener {
            copyToClipboard()
        }

        binding!!.saveBtn.setOnClickListener {
            saveTemplate()
        }
        binding!!.toolbar.backButton.setOnClickListener { backPressedCallback.handleOnBackPressed() }
        val application = AllEmailAccessApplication.getInstance()
        // The observer is tied to this activity's lifecycle. Each non-empty emission calls showAd,
        // but that only binds while no ad is held.
        application?.getAvAds()?.let { avAds ->
            avAds.getAdList().observe(this) { ads ->
                if (ads.isNullOrEmpty()) return@observe
                showAd()
            }
            application.sendCalldoradoEvent("in_app_potential_ad_placment")
        }

        binding!!.toolbar.upgradeButton.setOnClickListener {
            showSubscriptionOrPaywall(
                this
            )
        }
        binding!!.toolbar.toolbarLogo.visibility = GONE
    }

    private fun placeAdInContainer(adView: View) {
        (adView.parent as? ViewGroup)?.removeView(adView)
        binding!!.adView.adContainer.removeAllViews()
        binding!!.adView.placeholderView.visibility = GONE
        binding!!.adView.adContainer.addView(adView)

    }

    private fun saveTemplate() {
        // Both content and title must be non-blank. Otherwise nothing is stored and no toast
        // appears.
        if (binding!!.contentEditText.text.isBlank()) {
            return
        }
        if (binding!!.titleEditText.text.isBlank()) {
            return
        }
        if (template != null) {
            lifecycleScope.launch {
                val id = template!!.id
                val title = binding!!.titleEditText.text.toString()
                val content = binding!!.contentEditText.text.toString()
                // copy keeps any other fields of the loaded template and replaces only the title
                // and content.
                val updateTemplate = template!!.copy(
                    id = id,
                    title = title,
                    content = content
                )
                templateViewModel.updateTemplate(updateTemplate)
                showTemplateSavedToast()
                // The activity closes only after the view model call returns inside the coroutine.
                finish()
            }
            return
        }
        lifecycleScope.launch {
            val title = binding!!.titleEditText.text.toString()
            val content = binding!!.contentEditText.text.toString()
            // Other Template fields take their defaults, so the new record's id comes from that
            // default.
            templateViewModel.addTemplate(Template(title = title, content = content))
            showTemplateSavedToast()
            finish()
        }
    }

    private fun showAd() {
        // Any real ad already held blocks re-binding, so later list updates do not swap the ad.
        if (adModel == null || adModel is NoAdAvailable) {
            val application = AllEmailAccessApplication.getInstance()
            if (application != null) {
                val adsManager = application.getAvAds() ?: return
                bindAdViews(adsManager)
            }
        }
    }


    private fun showTemplateSavedToast() {
        Toast.makeText(this, getString(R.string.template_saved), LENGTH_LONG).show()
    }

    fun bindAdViews(adManager: AvAds) {
        // adModel is stored before the type check. An unsupported type therefore stays in adModel
        // and is not NoAdAvailable, so showAd will not try again.
        adModel = adManager.getNativeAd()

        when (adModel) {
            is ApplovinNativeAdModel -> {
                val application = AllEmailAccessApplication.getInstance() ?: return
                val adsManager = application.getAvAds() ?: return
                // Native models must be rendered into a view first. If rendering returns null, the
                // method leaves without placing anything or sending events.
                val maxUi = adsManager.renderAd(adModel as NativeAdModel, Banner)
                    ?: return
                placeAdInContainer(maxUi)
            }

            is GamNativeAdModel -> {
                val application = AllEmailAccessApplication.getInstance() ?: return
                val adsManager = application.getAvAds() ?: return
                val gamUi = adsManager.renderAd(adModel as NativeAdModel, Banner)
                    ?: return
                placeAdInContainer(gamUi)
            }

            is GamAdaptiveAdModel -> {
                // Adaptive models already hold a built view, which is placed as it is.
                placeAdInContainer((adModel as GamAdaptiveAdModel).adManagerAdView)
            }

            is AdMobAdaptiveAdModel -> {
                // Place the entire preloaded view
                placeAdInContainer((adModel as AdMobAdaptiveAdModel).adView)
            }
            else -> return
        }

        // Reached only after a view was placed, because every failed branch returns earlier.
        val application = AllEmailAccessApplication.getInstance() ?: return
        // A simple event for when ANY ad is successfully rendered
        application.sendCalldoradoEvent("in_app_ad_rendered")
        if (adModel is GamNativeAdModel) {
            application.sendCalldoradoEvent("in_app_ad_rendered_gam")

        } else if (adModel is ApplovinNativeAdModel) {
           // If it's an AppLovin ad, send the specific event

            application.sendCalldoradoEvent("in_app_ad_rendered_applovin")
        }

    }

    fun getDp(dp: Int): Int {
        // For example, 6 dp at density 2.75 gives 16.5, which toInt truncates to 16 px.
        val scale = resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    companion object {
        /**
         * Matches the literal key initView uses to read the intent extra.
         */
        const val TEMPLATE = "template"
        val TAG: String? = NewTemplateActivity::class.simpleName
    }
}
