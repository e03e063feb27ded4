/*
 * Hosts a payment flow inside a bottom sheet. Before the context attaches, it picks the UI locale
 * from the SDK config. It fills the view model's order details from the launching intent or the
 * saved bundle, using the same key for both. Hiding the sheet, tapping the root view and pressing
 * back all go to the view model's back handling. The activity's navigator is attached to the view
 * model's navigator holder in onResumeFragments and detached in onPause.
 */
package com.yandex.pay.core.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelLazy
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Locale
import unnamed.ActivityContract
import unnamed.ActivityMainBinding
import unnamed.BaseActivity
import unnamed.InitialState
import unnamed.Language
import unnamed.Locale2
import unnamed.Navigator
import unnamed.OrderDetails
import unnamed.OrderViewModel
import unnamed.PayComponentHolder
import unnamed.PaySdk
import unnamed.Presenter
import unnamed.activityLazy

class MainActivity : BaseActivity(), ActivityContract {
    private val component by lazy { PayComponentHolder.createComponent() }
    val presenter: Presenter by activityLazy { component.presenter() }
    private val navigator = Navigator(this)
    val viewModel: OrderViewModel by ViewModelLazy(
        OrderViewModel::class,
        { viewModelStore },
        { component.viewModelFactory() }
    )

    private lateinit var binding: ActivityMainBinding

    override fun attachBaseContext(newBase: Context) {
        // AUTO maps to null, so the base context is passed through unchanged and the device locale
        // applies.
        val locale = when (PaySdk.instance.component().config().ui.language) {
            Language.AUTO -> null
            Language.RU -> Locale2.RU
            Language.EN -> Locale2.EN
        }

        val context = if (locale != null) newBase.wrapWithLocale(locale) else newBase

        super.attachBaseContext(context)
    }

    fun Context.wrapWithLocale(locale: Locale2): Context {
        val javaLocale = Locale(locale.value)
        // This changes the JVM default locale for the whole process, not just this activity.
        Locale.setDefault(javaLocale)
        val configuration = resources.configuration
        configuration.setLocale(javaLocale)
        return createConfigurationContext(configuration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The sheet opens expanded, and swiping it fully hidden counts as a back action.
        BottomSheetBehavior.from(binding.yandexpayWindowWithHandle).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        viewModel.handleBack()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            })
        }

        binding.root.setOnClickListener {
            viewModel.handleBack()
        }

        // On recreation the details come from the bundle, and on first launch from the intent
        // extra. Both use !!, so a missing value throws.
        if (savedInstanceState != null) {
            viewModel.orderDetails =
                savedInstanceState.getParcelable<OrderDetails>("com.yandex.pay.OrderDetails")!!
        } else {
            viewModel.orderDetails = intent.getParcelableExtra<OrderDetails>("com.yandex.pay.OrderDetails")!!
            // This is set only on a fresh start, so recreation keeps the screen state already held
            // by the view model.
            viewModel.screenState.value = InitialState
        }
    }

    override fun onPause() {
        super.onPause()
        // The navigator is present only between onResumeFragments and onPause.
        viewModel.navigatorHolder.navigator = null
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attach the navigator and replay the commands queued while it was detached.
        val navigatorHolder = viewModel.navigatorHolder
        navigatorHolder.navigator = navigator
        for (commands in navigatorHolder.pendingCommands) {
            navigatorHolder.applyCommands(commands)
        }
        // The queue is cleared after replay so the same batches are not applied again on the next
        // resume.
        navigatorHolder.pendingCommands.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // requireNotNull throws if the details were never set.
        outState.putParcelable("com.yandex.pay.OrderDetails", requireNotNull(viewModel.orderDetails))
    }

    /**
     * super is not called, so the activity does not finish by itself; the view model decides what
     * back does.
     */
    override fun onBackPressed() {
        viewModel.handleBack()
    }

    companion object
}
