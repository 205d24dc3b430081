/*
 * Builds startup helpers around a stored Context. create passes the AppStorage to a
 * MultiTaskRunnable on a one-thread executor, and buildComponent wires a RuntimeComponent out of
 * provider objects. The remaining methods read the screen size class, the action bar height and
 * the credential provider metadata from the context. The context must be set by a constructor or
 * fromContext before any method other than create is called. buildComponent throws
 * IllegalStateException without it, and the other methods fail on the non-null assertion.
 */
package app.startup

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.appcompat.R
import androidx.credentials.CredentialProvider
import app.anim.EventRequestBuilder
import app.browser.MultiTaskRunnable
import app.callback.SwitchingFactory
import app.compose.CompositeFactory
import app.context.ContextFactory
import app.emoji.MetadataLoader
import app.emoji.NamedThreadFactory
import app.holder.InstanceHolder
import app.inject.DoubleCheckUtils
import app.schedule.SchedulerFactory
import app.upload.UploaderFactory
import app.work.WorkInitializerFactory
import app.xapp.AppStorage
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.min

class StartupInitializer : MetadataLoader {
      /**
       * This stays null until it is set; the no-argument constructor leaves it null.
       */
      var context: Context? = null

    constructor() {}

    constructor(context: Context, mode: Int) {
        // Mode 3 keeps the application context, every other mode the given one
        this.context = if (mode == 3) context.applicationContext else context
    }

    companion object {
        @JvmStatic
        fun fromContext(
                  context: Context
        ): StartupInitializer {
              // Unlike the two-argument constructor in mode 3, this keeps the given context as it
              // is.
              return StartupInitializer().apply { this.context = context }
          }
    }

    override fun create(app: AppStorage) {
          val nameThreadFactory =
                NamedThreadFactory("EmojiCompatInitializer")
            // With a core size of 0, a maximum of 1 and an unbounded deque, tasks run one at a
            // time on at most one thread. Extra submissions wait in the queue rather than being
            // rejected.
            val threadPoolExecutor =
                ThreadPoolExecutor(
                      0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque(), nameThreadFactory
                )
            // An idle thread ends after 15 seconds.
            threadPoolExecutor.allowCoreThreadTimeOut(true)
            // The runnable receives the executor itself, as well as this loader and the storage.
            threadPoolExecutor.execute(MultiTaskRunnable(this, app, threadPoolExecutor, 11))
    }
    fun buildComponent(): RuntimeComponent {
        val contextSupplier = this.context ?: throw IllegalStateException(Context::class.java.canonicalName + " must be set")

        // Fields are filled in dependency order, because each factory is built from values
        // assigned above it. contextHolder comes before the factories that read it, storeProvider
        // before schedulerProvider, and the executor, registry and store providers before
        // runtimeProvider. Reordering these lines would pass unset fields.
        val componentBuilder = RuntimeComponent()
        componentBuilder.executorProvider = DoubleCheckUtils.memoize(DefaultExecutorProvider.instance)
        val applicationContextModule = InstanceHolder(0)
        applicationContextModule.value = contextSupplier
        componentBuilder.contextHolder = applicationContextModule
        val sourceProvider = ContextFactory(applicationContextModule, 0)
        componentBuilder.registryProvider = DoubleCheckUtils.memoize(CompositeFactory(applicationContextModule, sourceProvider, 10))
        componentBuilder.nameFactory = ContextFactory(componentBuilder.contextHolder, 2)
        val sourceProvider2 = DoubleCheckUtils.memoize(ContextFactory(componentBuilder.contextHolder, 1))
        // The same storeProvider is also passed below as the guard and clock provider, so one
        // instance fills all of those slots.
        componentBuilder.storeProvider = DoubleCheckUtils.memoize(CompositeFactory(componentBuilder.nameFactory, sourceProvider2, 11))
        val switchingFactory = SwitchingFactory(28)
        val schedulerProvider = EventRequestBuilder(componentBuilder.contextHolder, componentBuilder.storeProvider, switchingFactory, 6)
        componentBuilder.runtimeProvider = DoubleCheckUtils.memoize(EventRequestBuilder(SchedulerFactory(componentBuilder.executorProvider, componentBuilder.registryProvider, schedulerProvider, componentBuilder.storeProvider, componentBuilder.storeProvider), UploaderFactory().also {
            it.contextHolder = componentBuilder.contextHolder
            it.registryProvider = componentBuilder.registryProvider
            it.storeProvider = componentBuilder.storeProvider
            it.schedulerProvider = schedulerProvider
            it.executorProvider = componentBuilder.executorProvider
            it.guardProvider = componentBuilder.storeProvider
            it.clockProvider = componentBuilder.storeProvider
        }, WorkInitializerFactory().also {
            it.executorProvider = componentBuilder.executorProvider
            it.storeProvider = componentBuilder.storeProvider
            it.schedulerProvider = schedulerProvider
            it.guardProvider = componentBuilder.storeProvider
        }, 5))
        return componentBuilder
    }
    fun screenSizeClass(): Int {
        val context = this.context!!
        val resources = context.resources
        val config = resources.configuration
        val screenWidthDp = config.screenWidthDp
        val screenHeightDp = config.screenHeightDp
        // Example: a 411 x 731 dp screen fails this test and passes the next one, giving 3. A
        // screen 320 dp wide gives 2, and one 540 dp wide falls through to 4.
        if (config.smallestScreenWidthDp > 600 || screenWidthDp > 600 || (screenWidthDp > 960 && screenHeightDp > 720) || (screenWidthDp > 720 && screenHeightDp > 960)) {
            return 5
        }
        // Widths from 481 to 499 dp also need a height of at most 640 dp to count here, so a 490 x
        // 800 dp screen returns 4.
        if (screenWidthDp < 500 && (screenWidthDp <= 640 || screenHeightDp <= 480) && (screenWidthDp <= 480 || screenHeightDp <= 640)) {
            return if (screenWidthDp >= 360) {
                3
            } else 2
        }
        return 4
    }
    fun getActionBarHeight(): Int {
        val context = this.context!!
        val typedArray =
            context.obtainStyledAttributes(
                null, R.styleable.ActionBar, R.attr.actionBarStyle, 0
            )
        // The height comes from the theme's action bar style, and is 0 if the attribute is absent.
        var actionBarHeight = typedArray.getLayoutDimension(R.styleable.ActionBar_height, 0)
        val resources = context.resources
        // When tabs are not embedded, the height is capped at the stacked maximum height
        // dimension.
        if (!context.resources.getBoolean(R.bool.abc_action_bar_embed_tabs)) {
            actionBarHeight =
                min(
                    actionBarHeight,
                    resources.getDimensionPixelSize(
                        R.dimen.abc_action_bar_stacked_max_height
                    )
                )
        }
        // The typed array is recycled only after both reads, just before returning.
        typedArray.recycle()
        return actionBarHeight
    }
    @Throws(PackageManager.NameNotFoundException::class)
    fun findCredentialProvider(): CredentialProvider? {
        val context = this.context!!
        val applicationInfo =
            context.packageManager.getPackageInfo(
                context.packageName, 132
            )
        val arrayList = ArrayList<String>()
        val services = applicationInfo.services
        if (services != null) {
            for (it in services) {
                if (it.metaData != null) {
                    // A service's metadata may name a provider class under this key. Services that
                    // have no metadata or no such key add nothing.
                    it.metaData.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY")?.let {
                        arrayList.add(it)
                    }
                }
            }
        }
        val providerNames = arrayList.toList()
        if (providerNames.isEmpty()) {
            return null
        }
        var provider: CredentialProvider? = null
        for (name in providerNames) {
            // Each name is loaded by reflection through a constructor that takes a Context. A
            // class that cannot be found or built is skipped without notice.
            try {
                val obj =
                    Class.forName(name).getConstructor(Context::class.java).newInstance(context)
                if (obj is CredentialProvider && obj.isAvailableOnDevice()) {
                    // A second available provider makes the whole lookup return null instead of
                    // picking one. Instances that are not available on the device are ignored.
                    if (provider != null) {
                        Log.i(
                              "CredProviderFactory",
                              "Only one active OEM CredentialProvider allowed"
                        )
                        return null
                    }
                    provider = obj
                }
            } catch (th: Throwable) {
                }
        }
        // This is null when no listed class yields an available CredentialProvider.
        return provider
    }
}
