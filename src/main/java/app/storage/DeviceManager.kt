/*
 * Groups helpers for separate jobs around three untyped slots, first, second and third, which the
 * constructors fill with different objects. Most methods cast those slots to the types they need,
 * so a method works only on an instance built by a constructor that stored those types. A mismatch
 * fails with ClassCastException or NullPointerException. The roles include view model lookup, FTP
 * status message loading and lookup by language, USB bulk reads and writes, storage and memory
 * queries, widget measuring and layout, builder checks, keyframe values, scheduler provision and a
 * content info view. The companion holds the reflection and disk-size helpers that the storage
 * methods use.
 */
package app.storage

import android.app.ActivityManager
import android.content.ClipDescription
import android.content.Context
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.os.storage.StorageManager
import android.util.Log
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import animation.AnimatedValue
import device.StorageVolumeInfo
import executor.QueuedExecutor
import frames.FrameInfo
import ftp.util.StreamUtils
import inject.ValueProvider
import inputcontent.ContentInfoSource
import layout.Widget
import layout.WidgetContainer
import logging.LoggerSource
import logging.MessageLogger
import mainthread.HandlerExecutor
import measure.MeasureResult
import measure.WidgetMeasurer
import org.apache.ftpserver.FtpServerConfigurationException
import priority.PriorityLevel
import schedule.ScheduleConfig
import scheduling.Config
import scheduling.ContextProvider
import scheduling.Scheduler
import scheduling.Store
import transport.BackendContext
import twilight.TwilightInfo
import usb.UsbChannel
import work.TaskRunner
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ExecutorService

open class DeviceManager : ContentInfoSource, TaskRunner, UsbChannel, ValueProvider {

    // Slots whose meaning depends on the constructor that filled them.
    @JvmField
    var first: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var second: Any? = null

    /**
     * Stores the three values as given, with no type checks, so the caller must pass what the
     * intended methods cast to. For example, write and read expect a UsbDeviceConnection in first
     * and the output and input endpoints in second and third.
     */
    constructor(first: Any?, second: Any?, third: Any?) {
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Modes 8 and 9 leave every slot null. Any other mode puts a new FrameInfo in first and leaves
     * third null, so the base getValue then yields null for every frame; second is never set here.
     */
    constructor(mode: Int) {
        if (mode != 8) {
            if (mode != 9) {
                first = FrameInfo()
                third = null
            }
        }
    }

    /**
     * Pairs a main-looper Handler with a HandlerExecutor built over this instance, and wraps the
     * service in the QueuedExecutor that executeTask uses.
     */
    constructor(service: ExecutorService) {
        second = Handler(Looper.getMainLooper())
        third = HandlerExecutor(this, 1)
        first = QueuedExecutor(service)
    }

    /**
     * first gets the FrameInfo that getValueForFrame refills on each call; third holds the
     * AnimatedValue that the base getValue returns whatever the frame.
     */
    constructor(value: AnimatedValue) {
        first = FrameInfo()
        third = value
    }

    /**
     * Slot order matches what getViewModelByKey reads: the store in first, the factory in second
     * and the default extras in third.
     */
    constructor(
            store: ViewModelStore,
            factory: ViewModelProvider.Factory?,
            defaultCreationExtras: CreationExtras,
    ) {
        first = store
        second = factory
        third = defaultCreationExtras
    }

    /**
     * The services are looked up by name. A null activity service makes type 4 of
     * getStorageSizeByType fail on its non-null cast, while a null storage service only makes
     * getStorageVolumes return an empty list, because the reflective call fails inside its catch.
     */
    constructor(context: Context) {
        third = context
        first = context.getSystemService("storage") as StorageManager?
        second = context.getSystemService("activity") as ActivityManager?
    }

    /**
     * The array is cloned so later changes to the caller's array do not reach third; a null array
     * becomes an empty one.
     */
    constructor(first: String?, second: String?, chars: CharArray?) {
        this.first = first
        this.second = second
        if (chars == null) {
            third = CharArray(0)
        } else {
            third = chars.clone()
        }
    }

    /**
     * Uses CreationExtras.Empty as the default extras.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory?) :
            this(store, factory, CreationExtras.Empty)

    /**
     * first is set before any load because loadMessages logs through it on failure. second keeps
     * an unmodifiable view of the languages, and third maps each language to its message pair,
     * with the null key holding the default pair.
     */
    constructor(messagesDir: File, languages: List<String>?) {
        first = LoggerSource.forClass(DeviceManager::class.java)
        if (languages != null) {
            second = Collections.unmodifiableList(languages)
        } else {
            second = null
        }
        val result = HashMap<String?, MessageProperties>()
        third = result
        if (languages != null) {
            // A language whose classpath resource is missing makes loadMessages throw
            // FtpServerConfigurationException, which aborts construction.
            for (language in languages) {
                val pair = loadMessages(messagesDir, language)
                result[language] = pair
            }
        }
        // The default pair is always loaded, even with no languages, and lookupMessage falls back
        // to it.
        result[null] = loadMessages(messagesDir, null)
    }

    /**
     * getLastKnownLocation reads the LocationManager from second; a new TwilightInfo sits in
     * third.
     */
    constructor(context: Context, locationManager: LocationManager) {
        third = TwilightInfo()
        first = context
        second = locationManager
    }

    /**
     * first is the list that collectWrapWidgets refills, second is the MeasureResult that
     * measureWidget reuses on each call, and third is the container that layoutContainer lays out.
     */
    constructor(container: WidgetContainer) {
        first = ArrayList<Widget>()
        second = MeasureResult()
        third = container
    }

    /**
     * backendName (first) and priority (third) are required, while second passes through as a
     * nullable ByteArray. All missing names are gathered before the check, so with both missing
     * one IllegalStateException reads "Missing required properties: backendName priority".
     */
    fun buildRecord(): BackendContext {
        var missingProperties: String = ""
        if (first == null) {
            missingProperties += " backendName"
        }
        if (third == null) {
            missingProperties += " priority"
        }
        check(missingProperties.isEmpty()) { "Missing required properties:$missingProperties" }
        return BackendContext(first as String?, second as ByteArray?, third as PriorityLevel?)
    }

    /**
     * All three slots are required, and each missing one appends its name. For example, with only
     * the flags set absent the message is "Missing required properties: flags".
     */
    fun buildSyncConfig(): ScheduleConfig {
        var missingProperties: String = ""
        if (first == null) {
            missingProperties += " delta"
        }
        if (second == null) {
            missingProperties += " maxAllowedDelay"
        }
        if (third == null) {
            missingProperties += " flags"
        }
        check(missingProperties.isEmpty()) { "Missing required properties:$missingProperties" }
        return ScheduleConfig(first as Long?, second as Long?, third as Set<*>?)
    }

    /**
     * Performs one bulk transfer from the endpoint in third through the connection in first, with
     * a 5000 ms timeout, and advances dst's position by the count received. dst must be
     * array-backed, and a result of -1 becomes an IOException.
     */
    @Throws(IOException::class)
    override fun read(dst: ByteBuffer): Int {
        val pos = dst.position()
        return if (pos == 0) {
            val bytesRead: Int =
                    (first as UsbDeviceConnection).bulkTransfer(
                            third as UsbEndpoint,
                            dst.array(),
                            dst.remaining(),
                            READ_TIMEOUT_MILLIS
                    )

            if (bytesRead == -1) {
                throw IOException("Could read from to device, result == -1")
            }

            dst.position(dst.position() + bytesRead)
            bytesRead
        } else {
            // This bulkTransfer overload always fills from index 0, so at a nonzero position the
            // data lands in a temporary array first. For example, at pos 10 with 54 remaining and
            // 20 bytes read, the bytes are copied to array[10..29] and the position becomes 30.
            val buffer = ByteArray(dst.remaining())
            val bytesRead: Int =
                    (first as UsbDeviceConnection).bulkTransfer(
                            third as UsbEndpoint,
                            buffer,
                            dst.remaining(),
                            READ_TIMEOUT_MILLIS
                    )

            if (bytesRead == -1) {
                throw IOException("Could not read from device, result == -1")
            }

            System.arraycopy(buffer, 0, dst.array(), pos, bytesRead)
            dst.position(dst.position() + bytesRead)

            bytesRead
        }
    }

    /**
     * Loads the language's classpath resource as defaults (no language means the base FtpStatus
     * file), then, if present, the matching .gen file in baseDir as overrides. For example, "de"
     * reads FtpStatus_de.properties and baseDir/FtpStatus_de.gen. A missing or unreadable resource
     * throws FtpServerConfigurationException, as does a failing override file after it is logged.
     */
    fun loadMessages(baseDir: File, language: String?): MessageProperties {
        val pair = MessageProperties()
        // default files
        val fileName: String =
                if (language == null) {
                    "org/apache/ftpserver/message/FtpStatus.properties"
                } else {
                    "org/apache/ftpserver/message/FtpStatus_" + language + ".properties"
                }

        var defaultStream: InputStream? = null
        try {
            // load default messages
            defaultStream = javaClass.classLoader.getResourceAsStream(fileName)
            if (defaultStream == null) {
                throw FtpServerConfigurationException(
                        "Failed to load messages from \"" +
                                fileName +
                                "\", file not found in classpath"
                )
            }
            try {
                pair.defaults.load(defaultStream)
            } catch (ex: IOException) {
                throw FtpServerConfigurationException(
                        "Failed to load messages from \"" +
                                fileName +
                                "\", file not found in classpath"
                )
            }
        } finally {
            // This runs even when the resource was not found, so defaultStream may be null here.
            StreamUtils.closeQuietly(defaultStream)
        }

        // override with custom messages if they exist
        val customFileName =
                if (language == null) {
                    File(baseDir, "FtpStatus.gen")
                } else {
                    File(baseDir, "FtpStatus_" + language + ".gen")
                }
        var customStream: InputStream? = null
        try {
            // A missing override file is not an error; the overrides simply stay empty.
            if (customFileName.exists()) {
                val stream = FileInputStream(customFileName)
                customStream = stream
                pair.overrides.load(stream)
            }
        } catch (e: Exception) {
            (first as MessageLogger).error("MessageResourceImpl.createPropertiesPair()", e)
            throw FtpServerConfigurationException(
                    "MessageResourceImpl.createPropertiesPair()",
                    e
            )
        } finally {
            StreamUtils.closeQuietly(customStream)
        }

        return pair
    }

    /**
     * Works only on an instance built from an ExecutorService, whose QueuedExecutor sits in first.
     */
    fun executeTask(runnable: Runnable?) {
        (first as QueuedExecutor).execute(runnable)
    }

    /**
     * The key is a fixed prefix plus the canonical name, e.g. a.b.MainModel gives
     * "androidx.lifecycle.ViewModelProvider.DefaultKey:a.b.MainModel". Local and anonymous classes
     * have no canonical name, so they are refused with IllegalArgumentException.
     */
    fun getViewModel(modelClass: Class<*>): ViewModel {
        val canonicalName =
                modelClass.canonicalName
                        ?: throw IllegalArgumentException(
                        "Local and anonymous classes can not be ViewModels"
                )
        return getViewModelByKey(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName")
    }

    /**
     * Reuses the model stored under key only when it is an instance of modelClass. Otherwise the
     * factory in second creates a model, receiving a copy of the default extras with the key
     * added, and the new model is stored under that key.
     */
    fun getViewModelByKey(modelClass: Class<*>, key: String): ViewModel {
        val store = first as ViewModelStore
        val viewModel = store[key]
        if (modelClass.isInstance(viewModel)) {
            // A saved-state factory re-attaches its handle to a reused view model
            val factory = second as? SavedStateViewModelFactory
            if (factory != null) {
                factory.onRequery(viewModel as ViewModel)
            }
            return viewModel as ViewModel
        }
        // Copying keeps the default extras in third unchanged across calls.
        val extras = MutableCreationExtras(third as CreationExtras)
        extras[ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY] = key
        @Suppress("UNCHECKED_CAST")
        val viewModelClass = modelClass as Class<ViewModel>
        // Factories without the extras-taking create raise AbstractMethodError, and the
        // one-argument create is then used instead.
        val newViewModel: ViewModel =
                try {
                    (second as ViewModelProvider.Factory).create(viewModelClass, extras)
                } catch (e: AbstractMethodError) {
                    (second as ViewModelProvider.Factory).create(viewModelClass)
                }
        // A replaced view model is cleared
        store.put(key, newViewModel)
        return newViewModel
    }

    /**
     * Returns null when the provider is disabled or when any exception occurs, such as a
     * SecurityException; exceptions are logged at debug level.
     */
    fun getLastKnownLocation(provider: String): Location? {
        try {
            if ((second as LocationManager).isProviderEnabled(provider)) {
                return (second as LocationManager).getLastKnownLocation(provider)
            }
        } catch (e: Exception) {
            Log.d("TwilightManager", "Failed to get last known location", e)
        }
        return null
    }

    fun lookupMessage(msgId: Int, subId: String?, language: String?): String? {
        // The key is the id plus ".subId" when one is given, e.g. 550 and "abc" give "550.abc".
        // The search order is the requested language's overrides, then its defaults, then the
        // default pair's overrides, then its defaults; the result is null if none of them has the
        // key.
        val id = Integer.toString(msgId) + if (subId != null) ".$subId" else ""

        @Suppress("UNCHECKED_CAST")
        val messagesPairs = third as Map<String?, MessageProperties>

        // if language is provided then lookup that message
        var pair: MessageProperties?
        var value: String? = null
        if (language != null) {
            // The requested language is lowercased with the default locale, so only languages
            // listed in lower case at construction can match.
            pair = messagesPairs[language.lowercase(Locale.getDefault())]
            if (pair != null) {
                // look for overriden message
                value = pair.overrides.getProperty(id)

                // if no overriden message, look for default
                if (value == null) {
                    value = pair.defaults.getProperty(id)
                }
            }
        }

        // if message was not found, lookup using default language
        if (value == null) {
            // The null key is the default-language pair that the constructor always loads.
            pair = messagesPairs[null]
            if (pair != null) {
                // look for overridden message
                value = pair.overrides.getProperty(id)

                // if no overridden message, look for default
                if (value == null) {
                    value = pair.defaults.getProperty(id)
                }
            }
        }

        // return the message resource
        return value
    }

    /**
     * Types 1, 2, 3 and 5 measure the system root, data, download cache and external storage
     * directories, and type 4 measures RAM through the activity service in second. Any other type
     * returns 0. isTotal chooses total over available.
     */
    fun getStorageSizeByType(type: Int, isTotal: Boolean): Long {
        var size: Long = 0
        if (type == 1) {
            val rootDir = Environment.getRootDirectory()
            size = getStorageSize(rootDir.path, isTotal)
        } else if (type == 2) {
            val dataDir = Environment.getDataDirectory()
            size = getStorageSize(dataDir.path, isTotal)
        } else if (type == 3) {
            val cacheDir =
                    Environment.getDownloadCacheDirectory()
            size = getStorageSize(cacheDir.path, isTotal)
        } else if (type == 4) {
            val memInfo = ActivityManager.MemoryInfo()
            (second as ActivityManager).getMemoryInfo(memInfo)
            size =
                    if (isTotal) {
                        // 1000 is kept only if reading totalMem throws, since the catch swallows
                        // the exception.
                        var totalSize: Long = 1000
                        try {
                            totalSize = memInfo.totalMem
                        } catch (e: Exception) {
                        }
                        totalSize
                    } else {
                        memInfo.availMem
                    }
        } else if (type == 5) {
            val sdDir =
                    Environment.getExternalStorageDirectory()
            size = getStorageSize(sdDir.path, isTotal)
        }
        return size
    }

    /**
     * Calls the hidden getVolumeList by reflection on the StorageManager in first and reads each
     * volume's private fields by name. If that call fails or returns null, the result is an empty
     * list.
     */
    fun getStorageVolumes(): ArrayList<StorageVolumeInfo> {
        val resultList = ArrayList<StorageVolumeInfo>()
        var objectList: Array<Any>? = null
        try {
            val method =
                    StorageManager::class.java.getDeclaredMethod("getVolumeList")
            @Suppress("UNCHECKED_CAST")
            objectList = method.invoke(first as StorageManager?) as Array<Any>?
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (objectList == null) {
            return resultList
        }
        for (`object` in objectList) {
            try {
                val field =
                        `object`.javaClass.getDeclaredField("mStorageId")
                field.isAccessible = true
                field.getInt(`object`)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // file stays null when mPath is absent or not a File, and the volume is still added.
            var file: File? = null
            try {
                val field =
                        `object`.javaClass.getDeclaredField("mPath")
                field.isAccessible = true
                val value = field[`object`]
                file = value as File?
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Missing string or boolean fields fall back to the defaults of getStringField and
            // getBooleanField, so a field lookup failing does not drop the volume.
            val description = getStringField(`object`, "mDescription")
            val primary = getBooleanField(`object`, "mPrimary")
            val emulated = getBooleanField(`object`, "mEmulated")
            getBooleanField(`object`, "mRemovable")
            try {
                val field =
                        `object`.javaClass.getDeclaredField("mMtpReserveSize")
                field.isAccessible = true
                field.getLong(`object`)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            getBooleanField(`object`, "mAllowMassStorage")
            try {
                val field =
                        `object`.javaClass.getDeclaredField("mMaxFileSize")
                field.isAccessible = true
                field.getLong(`object`)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            getStringField(`object`, "mId")
            val fsUuid = getStringField(`object`, "mFsUuid")
            val uuid = getStringField(`object`, "mUuid")
            val userLabel = getStringField(`object`, "mUserLabel")
            getStringField(`object`, "mState")
            // Only the path, description, primary and emulated flags, and the three UUID and label
            // strings reach the result.
            val volume = StorageVolumeInfo(file, description, primary, emulated)
            volume.fsUuid = fsUuid
            volume.uuid = uuid
            volume.userLabel = userLabel
            resultList.add(volume)
        }
        return resultList
    }

    /**
     * Sends src's remaining bytes in one bulk transfer on the endpoint in second through the
     * connection in first, with a 5000 ms timeout. The position advances by the bytes actually
     * written, which may be fewer than remaining, and -1 becomes an IOException.
     */
    @Throws(IOException::class)
    override fun write(src: ByteBuffer): Int {
        val pos = src.position()
        return if (pos == 0) {
            val bytesWritten: Int =
                    (first as UsbDeviceConnection).bulkTransfer(
                            second as UsbEndpoint,
                            src.array(),
                            src.remaining(),
                            WRITE_TIMEOUT_MILLIS
                    )

            if (bytesWritten == -1) {
                throw IOException("Could not write to device, result == -1")
            }

            src.position(src.position() + bytesWritten)
            bytesWritten
        } else {
            // This bulkTransfer overload always sends from index 0, so bytes from pos onward are
            // first copied into a fresh array. For example, at pos 4 with 12 remaining,
            // array[4..15] is sent.
            val buffer = ByteArray(src.remaining())
            System.arraycopy(src.array(), pos, buffer, 0, src.remaining())
            val bytesWritten: Int =
                    (first as UsbDeviceConnection).bulkTransfer(
                            second as UsbEndpoint,
                            buffer,
                            src.remaining(),
                            WRITE_TIMEOUT_MILLIS
                    )

            if (bytesWritten == -1) {
                throw IOException("Could not write to device, result == -1")
            }

            src.position(src.position() + bytesWritten)
            bytesWritten
        }
    }

    /**
     * Refills the single FrameInfo in first with this call's values and hands it to getValue. The
     * same object is overwritten on every call, so its contents are valid only during the call.
     */
    fun getValueForFrame(
            startFrame: Float,
            endFrame: Float,
            startValue: Any?,
            endValue: Any?,
            linearProgress: Float,
            interpolatedProgress: Float,
            overallProgress: Float,
    ): Any? {
        val frameInfo = first as FrameInfo
        frameInfo.startFrame = startFrame
        frameInfo.endFrame = endFrame
        frameInfo.startValue = startValue
        frameInfo.endValue = endValue
        frameInfo.linearProgress = linearProgress
        frameInfo.interpolatedProgress = interpolatedProgress
        frameInfo.overallProgress = overallProgress
        return getValue(frameInfo)
    }

    /**
     * Loads the MeasureResult in second from the widget's behaviors and size, and lets measurer
     * fill in the measured values. It then copies the size and baseline back to the widget and
     * returns whether the measurer asked for a solver pass.
     */
    fun measureWidget(
            baselineNeeded: Int,
            widget: Widget,
            measurer: WidgetMeasurer
    ): Boolean {
        val metrics = second as MeasureResult
        metrics.horizontalBehavior = widget.dimensionBehaviors[0]
        metrics.verticalBehavior = widget.dimensionBehaviors[1]
        metrics.horizontalDimension = widget.getWidth()
        metrics.verticalDimension = widget.getHeight()
        metrics.measuredNeedsSolverPass = false
        metrics.measureStrategy = baselineNeeded
        val horizontalBehavior = metrics.horizontalBehavior == MATCH_CONSTRAINT
        val verticalBehavior = metrics.verticalBehavior == MATCH_CONSTRAINT
        // A side is ratio-bound only when it is match-constraint (3) and the widget's dimension
        // ratio is positive.
        val horizontalDimensionFixed = horizontalBehavior && widget.dimensionRatio > 0f
        val verticalDimensionFixed = verticalBehavior && widget.dimensionRatio > 0f

        // A match-constraint side with a ratio and default 4 is measured as wrap content.
        if (horizontalDimensionFixed && widget.matchConstraintDefaults[0] == 4) {
            metrics.horizontalBehavior = WRAP_CONTENT
        }
        if (verticalDimensionFixed && widget.matchConstraintDefaults[1] == 4) {
            metrics.verticalBehavior = WRAP_CONTENT
        }

        // Let's measure the widget with the given information
        measurer.measure(widget, metrics)
        widget.setWidth(metrics.measuredWidth)
        widget.setHeight(metrics.measuredHeight)
        widget.hasBaseline = metrics.measuredHasBaseline
        widget.baselineDistance = metrics.measuredBaseline
        // This is the final value of hasBaseline, so a measured baseline of 0 leaves it false and
        // 12 makes it true.
        widget.hasBaseline = metrics.measuredBaseline > 0
        // The strategy is reset so the shared MeasureResult does not carry this call's value into
        // later measurements.
        metrics.measureStrategy = 0
        return metrics.measuredNeedsSolverPass
    }

    /**
     * Null is refused up front, so first stays null only when this setter is never called, which
     * buildRecord then reports.
     */
    fun setBackendName(`object`: String?) {
        if (`object` == null) {
            throw NullPointerException("Null backendName")
        }
        first = `object`
    }

    /**
     * Null is refused up front, so third stays null only when this setter is never called, which
     * buildRecord then reports.
     */
    fun setPriority(`object`: PriorityLevel?) {
        if (`object` == null) {
            throw NullPointerException("Null priority")
        }
        third = `object`
    }

    /** Resizes the given container while keeping its minimum size, then lays out the stored container. */
    fun layoutContainer(container: WidgetContainer, optimizationLevel: Int, w: Int, h: Int) {
        // The minimums are saved and zeroed, the resize to w and h runs without them, and the
        // saved values are then restored.
        val minWidth = container.minWidth
        val minHeight = container.minHeight
        container.minWidth = 0
        container.minHeight = 0
        container.setWidth(w)
        container.setHeight(h)
        // A negative saved minimum is restored as 0, e.g. -5 becomes 0 while 40 stays 40.
        if (minWidth < 0) {
            container.minWidth = 0
        } else {
            container.minWidth = minWidth
        }
        if (minHeight < 0) {
            container.minHeight = 0
        } else {
            container.minHeight = minHeight
        }
        val target = third as WidgetContainer
        // The level is set before layout so that this pass uses it.
        target.optimizationLevel = optimizationLevel
        target.layout()
    }

    /**
     * Rebuilds the list in first from children with match-constraint (3) on either axis, keeping
     * child order. It then flags the container's dependency graph for a rebuild.
     */
    fun collectWrapWidgets(layoutWidget: WidgetContainer) {
        @Suppress("UNCHECKED_CAST")
        val wrapContentList = first as ArrayList<Widget>
        wrapContentList.clear()
        val size = layoutWidget.children.size
        for (i in 0 until size) {
            val widget = layoutWidget.children.get(i) as Widget
            val horizontalBehavior = widget.dimensionBehaviors[0]
            val verticalBehavior = widget.dimensionBehaviors[1]
            if (horizontalBehavior == MATCH_CONSTRAINT ||
                            verticalBehavior == MATCH_CONSTRAINT
            ) {
                wrapContentList.add(widget)
            }
        }
        // The flag is set on every call, even when no child matched.
        layoutWidget.dependencyGraph.needsBuild = true
    }

    /**
     * Builds a Scheduler from the values provided by first and second and the context from the
     * source in third. A null context throws NullPointerException instead of being passed on.
     */
    override fun provide(): Any {
        val store = (first as ValueProvider).provide()
        val config = (second as ValueProvider).provide() as Config
        val context: Context =
                (third as ContextProvider).source.context
                        ?: throw NullPointerException(
                        "Cannot return null from a non-@Nullable @Provides method"
                )
        return Scheduler(store as Store, config, context)
    }

    /**
     * The content info view maps first to the content URI, second to the description and third to
     * the link URI. getInfo always returns null, and requestPermission does nothing.
     */
    override fun getContentUri(): Uri? {
        return first as Uri?
    }

    override fun requestPermission() {}

    override fun getLinkUri(): Uri? {
        return third as Uri?
    }

    override fun getInfo(): Any? {
        return null
    }

    override fun getDescription(): ClipDescription? {
        return second as ClipDescription?
    }

    /**
     * The base version ignores the frame and returns third. It is open so a subclass can compute a
     * value from the frame instead.
     */
    open fun getValue(frameInfo: FrameInfo): Any? {
        return third
    }

    companion object {
        /**
         * Both USB transfer timeouts are 5000 ms.
         */
        private const val READ_TIMEOUT_MILLIS = 5 * 1000
        private const val WRITE_TIMEOUT_MILLIS = 5 * 1000

        /**
         * Codes as stored in widget.dimensionBehaviors: measureWidget writes 1 for wrap content,
         * and 3 is tested as match constraint.
         */
        private const val WRAP_CONTENT = 1
        private const val MATCH_CONSTRAINT = 3

        @JvmField
        var sharedInstance: DeviceManager? = null

        @JvmStatic
        fun getBooleanField(`object`: Any?, fieldName: String): Boolean {
            var result = false
            try {
                val field = `object`!!.javaClass.getDeclaredField(fieldName)
                field.isAccessible = true
                result = field.getBoolean(`object`)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        @JvmStatic
        fun getStorageSize(path: String?, isTotal: Boolean): Long {
            var statFs: StatFs? = null
            try {
                statFs = StatFs(path)
            } catch (e: Exception) {
            }
            if (statFs == null) {
                return 0L
            }
            val blockSize = statFs.blockSizeLong
            return (if (isTotal) statFs.blockCountLong else statFs.availableBlocksLong) * blockSize
        }

        @JvmStatic
        fun getStringField(`object`: Any?, fieldName: String): String? {
            var result: String? = ""
            try {
                val field = `object`!!.javaClass.getDeclaredField(fieldName)
                field.isAccessible = true
                result = field[`object`] as String?
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }
    }
}
