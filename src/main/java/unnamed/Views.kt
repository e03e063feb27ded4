/*
 * View helpers: hide uses GONE, so the view also gives up its layout space. locale throws if the
 * configuration lists no locale.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.core.os.ConfigurationCompat
import java.util.Locale

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/** The first locale of the context's current configuration. */
fun locale(context: Context): Locale = ConfigurationCompat.getLocales(context.resources.configuration)[0]!!
