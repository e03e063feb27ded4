/*
 * Shows a rounded white card with a points-refund message. The message text is painted with a
 * color gradient and contains an inline icon. updatePlusPoints picks a full or short string, puts
 * the icon over the "{icon}" placeholder, sizes a gradient shader to the measured text width and
 * shows the card. When there are no positive points or no icon drawable, it hides the card
 * instead. A PlusPointsTextWatcher registered on the text view passes the points and size it
 * delivers back into updatePlusPoints.
 */
package com.yandex.pay.core.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings

import ru.cloudpayments.sdk.R

import unnamed.PlusPointsSize
import unnamed.PlusPointsTextWatcher
import unnamed.YandexpayViewPlusPointsBinding
import unnamed.hide
import unnamed.show

internal class YandexPlusPointsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CardView(context, attrs, 0) {

    private val binding: YandexpayViewPlusPointsBinding

    init {
        inflate(context, R.layout.yandexpay_view_plus_points, this)
        val plusText = ViewBindings.findChildViewById<TextView>(this, R.id.plus_text)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.plus_text)
            )
        binding = YandexpayViewPlusPointsBinding(this, plusText)
        // setupView reads binding, so it must run after binding is assigned.
        setupView()
    }

    companion object {
        /**
         * The large variant spreads six colors across the text. The small variant uses only the
         * last four of those six.
         */
        private val GRADIENT_COLORS_LARGE = intArrayOf(
            Color.parseColor("#F2991D"),
            Color.parseColor("#F06151"),
            Color.parseColor("#BE40C0"),
            Color.parseColor("#505ADD"),
            Color.parseColor("#397DDB"),
            Color.parseColor("#30ABD1")
        )

        private val GRADIENT_COLORS_SMALL = intArrayOf(
            Color.parseColor("#BE40C0"),
            Color.parseColor("#505ADD"),
            Color.parseColor("#397DDB"),
            Color.parseColor("#30ABD1")
        )
    }

    private var plusPoints = 0
    private var size = PlusPointsSize.LARGE
    /**
     * Bounds are set to the drawable's intrinsic size because ImageSpan draws the drawable at its
     * bounds, and a drawable without bounds would take no space.
     */
    private val plusIcon =
        ResourcesCompat.getDrawable(resources, R.drawable.ic_plus, context.theme)
            ?.apply {
                this.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
            }

    private fun setupView() {
        clipToPadding = true
        radius = resources.getDimension(R.dimen.yandexpay_plus_points_view_radius)
        elevation = resources.getDimension(R.dimen.yandexpay_plus_points_view_elevation)
        // Horizontal and vertical padding come from dimension resources and are truncated to whole
        // pixels by toInt().
        setContentPadding(
            resources.getDimension(R.dimen.yandexpay_plus_points_view_horizontal_padding).toInt(),
            resources.getDimension(R.dimen.yandexpay_plus_points_view_vertical_padding).toInt(),
            resources.getDimension(R.dimen.yandexpay_plus_points_view_horizontal_padding).toInt(),
            resources.getDimension(R.dimen.yandexpay_plus_points_view_vertical_padding).toInt()
        )
        setCardBackgroundColor(context.getColor(R.color.yandexpay_white))

        binding.plusText.addTextChangedListener(PlusPointsTextWatcher{ plusPoints, size ->  updatePlusPoints(plusPoints, size) })
    }


    fun updatePlusPoints(points: Int, size: PlusPointsSize) {
        this.plusPoints = points
        this.size = size

        // A count of zero or below, or a failed icon load, sends the card to the hide branch.
        if (points > 0 && plusIcon != null) {
            val text = if (size == PlusPointsSize.LARGE) {
                resources.getString(R.string.yplus_points_refund_full, points)
            } else {
                resources.getString(R.string.yplus_points_refund_short, points)
            }

            val span = ImageSpan(plusIcon, DynamicDrawableSpan.ALIGN_BASELINE)
            // The span covers the six characters of the placeholder, so the image replaces the
            // whole token. For example, "Refund {icon} 50" gives an index of 7 and a span from 7
            // to 13.
            val iconIndex = text.indexOf("{icon}")
            val spannable = SpannableString(text).apply {
                setSpan(span, iconIndex, iconIndex + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            val gradientColors =
                if (size == PlusPointsSize.LARGE) GRADIENT_COLORS_LARGE else GRADIENT_COLORS_SMALL

            binding.plusText.text = spannable
            // The plain string is measured so the gradient ends where the text ends. With a null
            // positions array, the colors are spaced evenly across that width.
            val bounds = Rect()
            binding.plusText.paint.getTextBounds(spannable.toString(), 0, spannable.toString().length, bounds)
            val textWidth = bounds.width().toFloat()
            // The gradient runs from the origin to the text width and down by the text size. CLAMP
            // repeats the end colors beyond those points.
            binding.plusText.paint.shader = LinearGradient(
                0F,
                0F,
                textWidth,
                binding.plusText.textSize,
                gradientColors,
                null,
                Shader.TileMode.CLAMP
            )
            // Re-measures the view after the new text and shader have been applied.
            binding.plusText.requestLayout()
            show()
        } else {
            hide()
        }
    }
}
