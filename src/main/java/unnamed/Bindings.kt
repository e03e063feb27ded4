/*
 * Typed holders for the views of the SDK's layouts, so the view classes can reach each widget
 * without repeated lookups. Only ActivityMainBinding builds itself: inflate creates the activity
 * layout and looks up the sheet container. Every other binding is a plain holder, and the caller
 * finds its views and passes them to the constructor.
 */
package unnamed

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.yandex.pay.core.ui.views.AvatarView
import ru.cloudpayments.sdk.R

// Each binding holds the views of the layout it is named after.

class ActivityMainBinding(val root: CoordinatorLayout, val yandexpayWindowWithHandle: FrameLayout) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            // The layout is inflated with no parent, so the root's XML layout params are not
            // applied until the caller attaches it. The cast throws ClassCastException if the
            // layout's root is not a CoordinatorLayout.
            val root = inflater.inflate(R.layout.activity_main, null, false) as CoordinatorLayout
            // findViewById returns null when the id is missing, and !! turns that into a
            // NullPointerException here at inflate time instead of at a later use.
            return ActivityMainBinding(root, root.findViewById(R.id.yandexpay_window_with_handle)!!)
        }
    }
}

class YandexpayAvatarViewBinding(
    val root: LinearLayout,
    val yandexpayAvatarImage: ImageView,
    val yandexpayAvatarName: TextView,
    val yandexpayShimmer: ShimmerFrameLayout
)

internal class YandexpayViewHeaderBinding(
    val root: ConstraintLayout,
    val yandexpayAvatar: AvatarView,
    val yandexpayBackButton: TextView,
    val yandexpayMainLogoTitle: ImageView
)

class BindCardButtonBinding(val root: ConstraintLayout, val title: TextView, val progressBar: ProgressBar)

class CardItemBinding(
    val root: ConstraintLayout,
    val accessoryImageCenter: ImageView,
    val accessoryImageTop: ImageView,
    val cardItemImage: ImageView,
    val cardSubtitle: TextView,
    val cardTitle: TextView,
    val shimmer: ShimmerFrameLayout
)

class CheckoutButtonBinding(
    val root: ConstraintLayout,
    val yandexpayButtonContainer: LinearLayout,
    val price: TextView,
    val yandexpayCheckoutButtonTitle: TextView,
    val yandexpayCheckoutProgressIndicationGroup: Group,
    val progressBar: ProgressBar,
    val yandexpayProgressIndicationTitle: TextView,
    val yandexpayShimmer: ShimmerFrameLayout
)

class YandexpayViewPlusPointsBinding(val root: CardView, val plusText: TextView)
