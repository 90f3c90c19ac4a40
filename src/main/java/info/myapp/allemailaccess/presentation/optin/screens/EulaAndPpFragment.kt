/*
 * Runs the EULA and privacy-policy opt-in screen. On view creation it wires the accept button,
 * fills in the headings and the linkified body, and adds a "do not sell" link only when the shared
 * OptInViewModel reports that data selling is enabled. Accepting logs a first-time event and
 * passes control to the view model, and the privacy link hands off through showCcpa. While the
 * view exists, back presses show a non-cancelable exit dialog instead of leaving. An animated icon
 * starts on resume and loops by restarting itself when each run ends; pause unregisters that loop.
 */
package info.myapp.allemailaccess.presentation.optin.screens

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calldorado.Calldorado
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.presentation.optin.OptInViewModel
import info.myapp.allemailaccess.utilities.linkifyText
import info.myapp.allemailaccess.utilities.logEvent
import info.myapp.allemailaccess.utilities.logFirstEvent

class EulaAndPpFragment : Fragment(R.layout.fragment_optin_eula_and_pp) {

    /**
     * Scoped to the host activity, so every opt-in screen reads and drives the same flow state.
     */
    private val viewModel: OptInViewModel by activityViewModels()

    /**
     * When one run ends, this restarts whatever drawable is currently the icon's background. It
     * looks the view up again each time, so once the view is gone the chain simply stops.
     */
    private val animationCallback = object : Animatable2.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            super.onAnimationEnd(drawable)
            view?.findViewById<ImageView>(R.id.img_icon)?.background
                .let { it as? AnimatedVectorDrawable }?.start()
        }
    }

    /**
     * The parameter matches View.OnClickListener so the method can be passed by reference as the
     * accept button's listener; moving on to the next step is left to the view model.
     */
    private fun onConsentClick(view: View) {
        requireContext().logFirstEvent("optin_cta_consent")
        viewModel.onEulaAccepted()
    }


    private fun setupEulaText() {
        // The body string resource is handed to linkifyText, which turns it into the linked
        // description text.
        val termsUrl = getString(R.string.eula_body_text)
        view?.findViewById<TextView>(R.id.txt_description)?.let { tv ->
            tv.linkifyText(requireContext(), termsUrl)
        }

    }

    private fun setupPrivacyChoice() {
        // Returns quietly if the view is gone or the layout has no such button.
        val privacyChoiceView = view?.findViewById<TextView>(R.id.btn_privacy_choice) ?: return

        // When selling is disabled the button is hidden and nothing is logged, so the "shown"
        // event fires only when the link is actually visible.
        if (!viewModel.isDataSellEnabled()) {
            privacyChoiceView.visibility = View.GONE
            return
        }

        // Log: Show Privacy Choice
        requireContext().logEvent("us_user_privacy_choice_shown")

        // Prepare Clickable Span
        val text = getString(R.string.do_not_sell)
        val linkSpan = SpannableStringBuilder(text)
        // One span covers the whole string, so a tap anywhere on the text triggers it; the
        // inclusive flags also extend the span to text inserted at either end.
        linkSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Log: Click on Privacy Choice
                Calldorado.j(requireContext(), "us_user_privacy_choice_click")
                viewModel.showCcpa()

                // LinkMovementMethod leaves a selection on the tapped span; clearing it stops the
                // link staying highlighted, and cancelling pending input events drops queued
                // events such as a delayed long press.
                Selection.removeSelection((widget as? TextView)?.text as Spannable?)
                widget.cancelPendingInputEvents()
            }

            // Keeps the default link styling but forces an underline and swaps the link colour for
            // the app's normal text colour.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(requireContext(), R.color.default_text)
            }

        }, 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // Apply to View
        privacyChoiceView.apply {
            this.text = linkSpan
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.LTGRAY
            isClickable = true
            isFocusable = true
            setBackgroundResource(R.drawable.bg_button_click_ripple)
            visibility = View.VISIBLE

        }
    }

    /**
     * Each helper reads the fragment's view and does nothing when it is null, so this must run
     * after the view is created.
     */
    private fun setupViews() {
        setupHeadings()
        setupEulaText()
        setupPrivacyChoice()
    }

    private fun setupHeadings() {
        view?.findViewById<TextView>(R.id.txt_title_2)?.text = getString(R.string.eula_screen_description)
        view?.findViewById<TextView>(R.id.txt_title)?.text = getString(R.string.eula_terms)
    }

    private fun showDialog(context: Context) {
        // A null parent is passed because AlertDialog supplies its own container. Since the dialog
        // is not cancelable, the exit text is the only way to close it.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_back_press, null)
        val builder = AlertDialog.Builder(context).setView(view).setCancelable(false)
        val dialog = builder.create()
        view.findViewById<TextView>(R.id.txt_exit)?.setOnClickListener { dismissDialog(dialog,it) }
        dialog.show()
    }

    /**
     * This only closes the dialog; the user stays on this screen.
     */
    private fun dismissDialog(dialog: AlertDialog,view :View) {
        dialog.dismiss()
    }

    /**
     * Setting the background resource each time gives the icon a fresh drawable, and the loop
     * callback is registered before the first start.
     */
    private fun startAnimation() {
        view?.findViewById<ImageView>(R.id.img_icon)?.apply {
            setBackgroundResource(R.drawable.anim_eula)
            val animatedVectorDrawable = background as? AnimatedVectorDrawable
            animatedVectorDrawable?.registerAnimationCallback(animationCallback)
            animatedVectorDrawable?.start()
        }
    }

    /**
     * This only unregisters the loop, so a run already in progress finishes but is not restarted.
     */
    private fun stopAnimation() {
        val imageView = view?.findViewById<ImageView>(R.id.img_icon)
        val animatedVectorDrawable = imageView?.background as? AnimatedVectorDrawable
        animatedVectorDrawable?.unregisterAnimationCallback(animationCallback)
    }

    override fun onPause() {
        super.onPause()
        stopAnimation()
    }

    /**
     * Paired with onPause, so the animation loops only while the screen is resumed.
     */
    override fun onResume() {
        super.onResume()
        startAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up back press behavior for the fragment
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, // Bind lifecycle to the fragment's view lifecycle
            object : OnBackPressedCallback(true) {
                // This callback is always enabled, so back never pops this screen; it shows the
                // exit dialog every time.
                override fun handleOnBackPressed() {
                   showDialog(requireContext())

                }
            }
        )

        view.findViewById<TextView>(R.id.txt_accept)?.setOnClickListener(::onConsentClick)
        setupViews()
    }

}
