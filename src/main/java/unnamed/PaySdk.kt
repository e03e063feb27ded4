/*
 * Keeps one process-wide PaySdk whose PayComponent carries the caller's PayConfig, and
 * PayComponentHolder reads it back through instance. Reading instance before initialize throws
 * UninitializedPropertyAccessException. A second initialize replaces the component, so later
 * readers see the new configuration.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider

enum class Language { AUTO, RU, EN }

enum class Locale2(val value: String) { RU("ru"), EN("en") }

class UiConfig(val language: Language)

class PayConfig(val ui: UiConfig)

/** The SDK's entry point: the caller initializes it with its configuration before it starts MainActivity. */
class PaySdk private constructor(private val component: PayComponent) {

    fun component(): PayComponent = component

    companion object {
        lateinit var instance: PaySdk
            private set

        fun initialize(config: PayConfig) {
            instance = PaySdk(PayComponent(config))
        }
    }
}

class PayComponent(private val config: PayConfig) {

    fun config(): PayConfig = config

    /**
     * Builds a new Presenter on every call rather than sharing one.
     */
    fun presenter(): Presenter = Presenter()

    /**
     * NewInstanceFactory creates a ViewModel through its no-argument constructor, which
     * OrderViewModel has.
     */
    fun viewModelFactory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
}

object PayComponentHolder {

    fun createComponent(): PayComponent = PaySdk.instance.component()
}

/** Stand-in for the larger program's presenter: MainActivity holds one, and nothing here calls it. */
class Presenter

/** Creates the value on first use; an activity reads it on the main thread only. */
fun <T> activityLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
