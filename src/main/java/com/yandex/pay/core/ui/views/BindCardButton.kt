/*
 * A card-binding button that shows one of four looks chosen by state: normal with the caller's
 * title, progress with a spinner, done with a checkmark, and error with the title and an error
 * mark. The constructor inflates the layout, binds the title and progress bar, sets default
 * drawables and a click listener, then calls render(). Setting title, state or disabled only
 * stores the value, and render() must be called afterwards to update the view.
 */
package com.yandex.pay.core.ui.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings
import ru.cloudpayments.sdk.R
import unnamed.BindCardButtonBinding
import unnamed.BindCardButtonModel
import unnamed.BindCardButtonState
import unnamed.hide
import unnamed.show

internal class BindCardButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0, 0), BindCardButtonModel {

    override var title: String = ""

    override var onClick: () -> Unit = {}

    override var state: BindCardButtonState = BindCardButtonState.NORMAL

    override var disabled: Boolean = false

    private val binding: BindCardButtonBinding

    init {
        // The child lookups depend on this inflation; a missing ID throws a NullPointerException
        // naming the resource.
        LayoutInflater.from(context).inflate(R.layout.yandexpay_bind_card_button, this)
        val titleView = ViewBindings.findChildViewById<TextView>(this, R.id.yandexpay_bind_card_button_title)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    resources.getResourceName(R.id.yandexpay_bind_card_button_title)
            )
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(this, R.id.yandexpay_progress_bar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.yandexpay_progress_bar)
            )
        binding = BindCardButtonBinding(this, titleView, progressBar)
        isFocusable = true
        isClickable = true
        background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.yandexpay_bind_card_button_background,
            context.theme
        )
        foreground = ResourcesCompat.getDrawable(
            resources,
            R.drawable.yandexpay_bind_card_button_ripple,
            context.theme
        )
        // SRC_IN keeps the shape of the spinner drawable and fills it with the progress colour, so
        // the indicator matches the progress text colour set in render().
        binding.progressBar.indeterminateDrawable.setColorFilter(
            resources.getColor(R.color.yandexpay_card_binding_progress_indication, context.theme),
            PorterDuff.Mode.SRC_IN
        )
        // The listener reads onClick when the click happens, so assigning a new lambda later takes
        // effect without registering again.
        setOnClickListener { onClick() }
        // With the default NORMAL state and disabled set to false, this applies the same
        // background and enabled flags again and also sets the title colour and text.
        render()
    }

    override fun render() {
        when (state) {
            // Only this branch reads disabled: for example, disabled = true gives a view that
            // cannot be clicked, focused or enabled, with the disabled background and title
            // colour.
            BindCardButtonState.NORMAL -> {
                binding.progressBar.hide()
                isFocusable = !disabled
                isClickable = !disabled
                isEnabled = !disabled
                background =
                    ResourcesCompat.getDrawable(
                        resources,
                        if (disabled) {
                            R.drawable.yandexpay_bind_card_button_disabled_background
                        } else {
                            R.drawable.yandexpay_bind_card_button_background
                        },
                        context.theme
                    )
                binding.title.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        if (disabled) {
                            R.color.yandexpay_card_binding_disabled
                        } else {
                            R.color.yandexpay_card_binding_button_title
                        },
                        context.theme
                    )
                )
                // Clears any end icon left over from the DONE or ERROR look.
                binding.title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                binding.title.text = title
                binding.title.show()
            }
            BindCardButtonState.PROGRESS -> {
                // Click and focus are turned off while binding runs, but isEnabled stays as the
                // previous render left it.
                isFocusable = false
                isClickable = false
                background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.yandexpay_bind_card_button_progress_background,
                    context.theme
                )
                // The caller's title is replaced by a fixed progress string; it comes back only
                // when render() runs again in NORMAL or ERROR.
                binding.title.setText(R.string.card_binding_progress)
                binding.title.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.yandexpay_card_binding_progress_indication,
                        context.theme
                    )
                )
                binding.title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                binding.progressBar.show()
                binding.title.show()
            }
            BindCardButtonState.DONE -> {
                binding.progressBar.hide()
                isFocusable = false
                isClickable = false
                background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.yandexpay_bind_card_button_done_background,
                    context.theme
                )
                binding.title.setText(R.string.card_binding_success)
                binding.title.setTextColor(
                    ResourcesCompat.getColor(resources, R.color.yandexpay_card_binding_done, context.theme)
                )
                // The checkmark goes in the end slot, after the fixed success text.
                binding.title.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.yandexpay_ic_done_checkmark,
                    0
                )
                binding.title.show()
            }
            BindCardButtonState.ERROR -> {
                binding.progressBar.hide()
                isFocusable = false
                isClickable = false
                // Unlike PROGRESS and DONE, this look forces the view enabled while click and
                // focus stay off, which undoes the disabled state left by an earlier disabled
                // NORMAL render.
                isEnabled = true
                background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.yandexpay_bind_card_button_error_background,
                    context.theme
                )
                binding.title.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.yandexpay_card_binding_error_title,
                        context.theme
                    )
                )
                binding.title.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.yandexpay_ic_error_mark,
                    0
                )
                // The error look takes its text from title, so a caller sets both title and state
                // before calling render().
                binding.title.text = title
                binding.title.show()
            }
        }
    }
}
