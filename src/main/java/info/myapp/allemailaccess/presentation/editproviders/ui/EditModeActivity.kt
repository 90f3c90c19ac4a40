/*
 * Edit mode: the user ticks the email providers that the home screen and the aftercall card
 * show, then saves. Opened from the drawer and from the home screen's "add providers" row
 * (extra should_start_cdo: afterwards the home screen is shown again).
 */
package info.myapp.allemailaccess.presentation.editproviders.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.databinding.ActivityMainEditBinding
import info.myapp.allemailaccess.databinding.EmailProvidersShowcaseLayoutBinding
import info.myapp.allemailaccess.presentation.editproviders.viewmodel.EditModeViewModel
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import info.myapp.allemailaccess.utilities.EmailProvider
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows one checkbox row per provider; the selection lives only in the view model, and each row
 * reads it when bound, so ticks survive rotation.
 */
class EditModeActivity : AppCompatActivity() {

    private val viewModel: EditModeViewModel by viewModel()
    private lateinit var binding: ActivityMainEditBinding
    /**
     * Created with the activity; it reads viewModel only when rows are bound, after onCreate has
     * set up the list.
     */
    private val adapter = ProvidersAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main_edit)
        binding.providersList.layoutManager = LinearLayoutManager(this)
        binding.providersList.adapter = adapter
        // A StateFlow gives its current value at once, so this also draws the first rows; every
        // toggle redraws every row, because the new set does not say which row changed.
        viewModel.selected.onEach { adapter.notifyDataSetChanged() }.launchIn(lifecycleScope)
        binding.saveButton.setOnClickListener { save() }
    }

    private fun save() {
        // With no provider ticked, save stores nothing and returns false, so the user gets the
        // toast and stays on this screen.
        if (!viewModel.save()) {
            Toast.makeText(this, R.string.edit_mode_select_provider, Toast.LENGTH_SHORT).show()
            return
        }
        // Only when the extra is true is MainActivity started; CLEAR_TOP clears the activities
        // above an existing MainActivity instead of stacking a new one on top of them.
        if (intent.getBooleanExtra(EXTRA_SHOULD_START_CDO, false)) {
            startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
        finish()
    }

    private inner class ProvidersAdapter : RecyclerView.Adapter<ProviderViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProviderViewHolder(
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.email_providers_showcase_layout, parent, false)
        )

        override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) =
            holder.bind(viewModel.allProviders[position])

        override fun getItemCount() = viewModel.allProviders.size
    }

    private inner class ProviderViewHolder(private val item: EmailProvidersShowcaseLayoutBinding) :
        RecyclerView.ViewHolder(item.root) {
        fun bind(provider: EmailProvider) {
            item.providerTitle.text = provider.title
            item.providerIcon.setImageResource(provider.icon)
            // The checkbox follows the view model's set; a click only toggles the set, and the
            // redraw comes from the collector in onCreate.
            item.providerCheckbox.isChecked = provider.id in viewModel.selected.value
            item.root.setOnClickListener { viewModel.toggle(provider) }
        }
    }

    companion object {
        const val EXTRA_SHOULD_START_CDO = "should_start_cdo"
    }
}
