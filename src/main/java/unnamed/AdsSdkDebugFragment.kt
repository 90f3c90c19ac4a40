/*
 * Hosts a Compose debug screen for the ads SDK inside a fragment layout. onAttach creates both
 * configuration repositories and the application object, and this must happen before
 * createContentView builds the two view models from their factories. Both view models receive the
 * same fragment callbacks. These callbacks open debuggers through the application's ad SDK handle
 * or send logs to a system share sheet.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calldorado.CalldoradoApplication
import com.calldorado.android.R

class AdsSdkDebugFragment : DebugPageFragment() {
    override fun getLayoutId(): Int = R.layout.z

    private lateinit var repository: CdoDebugRepository
    private lateinit var secondaryRepository: DebugRepository

    private lateinit var application: CalldoradoApplication

    override fun createContentView(view: View?) = view!!.apply {
        findViewById<ComposeView>(R.id.z1).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so the Compose
            // content lives as long as the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                MaterialTheme {
                    // viewModel() keeps instances in the fragment's store, so the factory's create
                    // runs only when no DebugScreenState exists yet, and later recompositions
                    // reuse the stored one.
                    val viewModel: DebugScreenState = viewModel(
                        factory = CdoDebugViewModelFactory(
                            repository = repository,
                            onOpenApplovinDebug = ::onOpenApplovinDebugActivity,
                            onOpenApplovinCreativeDebug = ::onOpenApplovinCreativeDebugActivity,
                            onShareLogs = ::onShareLogs,
                        )
                    )

                    // This second view model is backed by the secondary repository and shares the
                    // same callbacks, so either screen section can trigger the same actions.
                    val menuViewModel: DebugMenuViewModel = viewModel(
                        factory = DebugViewModelFactory(
                            repository = secondaryRepository,
                            onOpenApplovinDebug = ::onOpenApplovinDebugActivity,
                            onOpenApplovinCreativeDebug = ::onOpenApplovinCreativeDebugActivity,
                            onShareLogs = ::onShareLogs,
                        )
                    )

                    AdsDebugScreen(
                        screenState = viewModel,
                        viewModel = menuViewModel
                    )
                }
            }
        }
    }

    /**
     * The lateinit fields are filled here because createContentView reads them, and reading them
     * before this point would throw UninitializedPropertyAccessException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        repository = CdoDebugRepositoryImpl(context)
        secondaryRepository = DebugRepositoryImpl(context)

        application = CalldoradoApplication.getInstance(context)
    }

    override fun onViewCreated(view: View) {
    }

    override fun getPageName() = "AdsSdk"

    private fun onOpenApplovinDebugActivity() {
        // A null handle means the ad SDK has not started yet, so the user gets a long toast
        // instead of the debugger.
        if (application.getAdsSdk() == null) {
            Toast.makeText(
                context,
                "Please make a call first in order to start the ads sdk",
                Toast.LENGTH_LONG
            ).show()

            return
        }

        application.getAdsSdk().showApplovinMediationDebugger()
    }

    private fun onOpenApplovinCreativeDebugActivity() {
        if (application.getAdsSdk() == null) {
            Toast.makeText(
                context,
                "Please make a call first in order to start the ads sdk",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        application.getAdsSdk().showApplovinCreativeDebugger()
    }

    override fun refresh() {
    }

    private fun onShareLogs(logs: String) {
        // Builds a plain-text send intent, and the chooser lets the user pick any app that accepts
        // shared text.
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, logs)
        }
        startActivity(Intent.createChooser(intent, "Share via"))
    }

}
