/*
 * Renders a checkout button whose look comes from four mutable properties: price text, disabled
 * flag, visual state and click callback. Assigning these properties does not redraw anything, so
 * callers must call updateView afterwards. The init block inflates the layout, collects the
 * required children into a binding, sets backgrounds and the click listener, then draws the
 * initial state. updateView switches on state to show the button container, the progress or error
 * indication, or the shimmer, and then copies value into the price text.
 */
package com.yandex.pay.core.ui.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings
import ru.cloudpayments.sdk.R
import unnamed.ButtonState
import unnamed.CheckoutButtonApi
import unnamed.CheckoutButtonBinding
import unnamed.hide
import unnamed.show

/**
 * Passing 0 for both the style attribute and the style resource means no default style from the
 * theme is applied.
 */
public class CheckoutButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(
    context,
    attrs,
    0,
    0,
), CheckoutButtonApi {

    private val binding: CheckoutButtonBinding

    /**
     * Reaches the price text only on the next updateView call.
     */
    override var value: String = ""

    /**
     * Starts true, so a new button is drawn disabled until the caller clears this and calls
     * updateView; only the NORMAL state reads it.
     */
    override var disabled: Boolean = true

    override var state: ButtonState = ButtonState.NORMAL

    /**
     * The listener reads this property on every click, so a callback assigned after construction
     * takes effect without rebinding.
     */
    override var onClick: () -> Unit = {}

    init {
        // Must run before the binding is built, because findRequiredView looks for the children
        // that this inflation attaches to this view.
        LayoutInflater.from(context).inflate(R.layout.yandexpay_checkout_button, this)
        binding = CheckoutButtonBinding(
            this,
            findRequiredView(R.id.yandexpay_button_container),
            findRequiredView(R.id.yandexpay_checkout_button_price),
            findRequiredView(R.id.yandexpay_checkout_button_title),
            findRequiredView(R.id.yandexpay_checkout_progress_indication_group),
            findRequiredView(R.id.yandexpay_progress_bar),
            findRequiredView(R.id.yandexpay_progress_indication_title),
            findRequiredView(R.id.yandexpay_shimmer),
        )
        // SRC_IN replaces the spinner's own colors with the progress indication color while
        // keeping its shape.
        binding.progressBar.indeterminateDrawable.setColorFilter(
            ResourcesCompat.getColor(resources, R.color.yandexpay_checkout_progress_indication, context.theme),
            PorterDuff.Mode.SRC_IN,
        )

        // One drawable instance serves as both the root and shimmer background; updateView later
        // gives the root fresh drawables, while the shimmer keeps this one.
        val normalBackground = ResourcesCompat.getDrawable(
            resources,
            R.drawable.yandexpay_checkout_button_background,
            context.theme,
        )
        binding.root.apply {
            background = normalBackground
            foreground = ResourcesCompat.getDrawable(
                resources,
                R.drawable.yandexpay_checkout_button_ripple,
                context.theme,
            )
            isClickable = true
            isFocusable = true
        }
        binding.yandexpayShimmer.background = normalBackground
        setOnClickListener { onClick.invoke() }
        // Draws the defaults (NORMAL with disabled set to true), which gives a disabled background
        // and isEnabled set to false.
        updateView()
    }

    // Looks up a child of the inflated layout and fails when the layout lacks it.
    private fun <T : View> findRequiredView(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    @Suppress("NestedBlockDepth")
    override fun updateView() {
        // For example, state NORMAL with disabled false shows the container, enables clicks and
        // sets the normal background, while PROGRESS always disables clicks.
        when (state) {
            ButtonState.NORMAL -> {
                binding.yandexpayShimmer.hide()
                binding.yandexpayButtonContainer.show()
                binding.yandexpayCheckoutProgressIndicationGroup.hide()
                // Only this branch can enable the view; every other state forces isEnabled to
                // false.
                isEnabled = !disabled

                binding.root.background = if (disabled) {
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.yandexpay_checkout_button_disabled_background,
                        context.theme,
                    )
                } else {
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.yandexpay_checkout_button_background,
                        context.theme,
                    )
                }
            }

            ButtonState.PROGRESS -> {
                binding.yandexpayShimmer.hide()
                binding.yandexpayButtonContainer.hide()
                binding.yandexpayCheckoutProgressIndicationGroup.show()
                isEnabled = false

                binding.root.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.yandexpay_checkout_button_progress_background,
                    context.theme,
                )
                binding.yandexpayProgressIndicationTitle.apply {
                    setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.yandexpay_checkout_progress_indication,
                            context.theme,
                        )
                    )
                    setText(R.string.payment_in_progress)
                    // Clears the end icon that a previous ERROR state may have left on the shared
                    // title.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
            }

            ButtonState.ERROR -> {
                binding.yandexpayShimmer.hide()
                binding.yandexpayButtonContainer.hide()
                binding.yandexpayCheckoutProgressIndicationGroup.hide()
                // The title is shown on its own after its group is hidden, and is reused to hold
                // the error text and an error mark at its end.
                binding.yandexpayProgressIndicationTitle.show()
                isEnabled = false

                binding.root.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.yandexpay_checkout_button_error_background,
                    context.theme,
                )
                binding.yandexpayProgressIndicationTitle.apply {
                    setTextColor(ResourcesCompat.getColor(resources, R.color.yandexpay_error, context.theme))
                    setText(R.string.payment_error)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.yandexpay_ic_error_mark,
                        0,
                    )
                }
            }

            // LOADING and SHIMMER render the same way.
            ButtonState.LOADING -> {
                showShimmer()
            }

            ButtonState.SHIMMER -> {
                showShimmer()
            }
        }

        // Runs in every state, so the price stays current even while its container is hidden.
        binding.price.text = value
    }

    /**
     * Leaves the title's text and color from any earlier state and only removes its icon.
     */
    private fun showShimmer() {
        binding.yandexpayCheckoutProgressIndicationGroup.hide()
        binding.yandexpayButtonContainer.hide()

        binding.yandexpayShimmer.show()
        isEnabled = false

        binding.root.background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.yandexpay_checkout_button_progress_background,
            context.theme,
        )
        binding.yandexpayProgressIndicationTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
    }
}
