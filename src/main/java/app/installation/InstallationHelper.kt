package app.installation

import account.LoginResultListener
import actions.PendingAction
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.util.SparseIntArray
import android.view.View
import android.webkit.PermissionRequest
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import appcore.AppInstance
import auth.AuthEvent
import auth.AuthEvents
import auth.TokenRequest
import availability.AvailabilityChecker
import barcode.PatternNotFoundException
import barcode.PointCallback
import com.google.android.gms.common.api.Status
import com.garvilio.MainActivity
import com.garvilio.R
import com.garvilio.settings.SettingsFragment
import common.Checks
import common.SystemTimer
import database.HistoryDatabaseHelper
import dialogs.ConfirmListener
import enums.EnumOrdinals
import events.EventRuntime
import events.EventScheduler
import events.EventUploader
import factories.InstanceFactory
import flow.DropWhileSink
import flow.TakeWhileSink
import flow.ValueSink
import flow.ValueStream
import flowsupport.AbortException
import flowsupport.CheckedSink
import fontcompat.FontResultRunnable
import fontcompat.TypefaceResult
import fonts.FontCallback
import graphics.InsetValues
import app.history.HistoryAdapter
import history.HistoryDeleteAction
import app.history.HistoryFragment
import history.HistoryItem
import matrix.PixelGrid
import network.ResponseCallback
import org.json.JSONException
import org.json.JSONObject
import persisted.PersistedInstallationEntry
import pipeline.DropPredicate
import pipeline.StartBlock
import pipeline.TakePredicate
import providers.InstanceProvider
import refs.Flag
import rpc.MessengerCompat
import rpc.RpcClient
import rpc.RpcContinuation
import rpc.RpcExecutor
import rpc.StatusException
import runnables.DispatchRunnable
import app.browser.ui.TabManager
import tasks.AsyncResult
import tasks.CompletionListener
import tasks.ResultContinuation
import tasks.ResultSource
import telemetry.TelemetryClientBuilder
import timing.WallTimer
import util.Helpers
import views.StoreHolder
import views.ViewRefs
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.Collections
import java.util.WeakHashMap
import kotlin.coroutines.coroutineContext

/**
 * Multi-purpose helper; [kind] selects which role an instance plays and how
 * [first] and [second] are interpreted.
 */
class InstallationHelper : InstanceFactory, ConfirmListener, ValueStream, ResultContinuation,
    CompletionListener, PendingAction, ResponseCallback {

    /**
     * Fixed per constructor. Each method casts first and second to the types its kind expects, so
     * calling it on another kind throws ClassCastException.
     */
    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    /**
     * Removes this source from the owner helper's source map once its task completes, so
     * notifyListeners no longer fails it.
     */
    override fun onComplete(task: AsyncResult) {
        ((second as InstallationHelper).second as MutableMap<Any?, Any?>).remove(first as ResultSource)
    }

    /**
     * Listener results: 1 on 2xx or 3xx, 3 when the body sets login_required, 2 with a NEED_TOKEN
     * event when it sets need_token, and 2 otherwise.
     */
    override fun onResponse(responseCode: Int, responseBody: String?) {
        val request = second as TokenRequest
        val listener = first as LoginResultListener
        // 200–399 counts as success
        val success = responseCode >= 200 && responseCode < 400

        var json: JSONObject? = null
        // A blank body leaves json null. trim drops every character up to and including space,
        // control characters too.
        if (responseBody != null && responseBody.trim { it <= ' ' }.isNotEmpty()) {
            try {
                json = JSONObject(responseBody.trim { it <= ' ' })
            } catch (e: JSONException) {
                e.message
            }
        }

        json.toString()

        if (success) {
            listener.onResult(1)
            // onSuccess runs only after the listener is told, and is skipped when null.
            request.onSuccess?.run()
            return
        }

        // Otherwise decide based on the JSON flags
        if (json != null) {
            json.optBoolean("login_required", false)
            json.toString()

            // login_required wins over need_token when both are set.
            if (json.optBoolean("login_required", false)) {
                listener.onResult(3)
                return
            }

            if (json.optBoolean("need_token", false)) {
                AuthEvents.post(AuthEvent.NEED_TOKEN, 1)
                listener.onResult(2)
                return
            }
        }

        listener.onResult(2)
    }

    /**
     * Re-sends the request only when the first call succeeded and its bundle has a
     * "google.messenger" entry. Failures and other results pass through unchanged.
     */
    override fun then(task: AsyncResult): Any? {
        val client = first as RpcClient
        val request = second as Bundle
        if (!task.isSuccessful()) {
            return task
        }
        val bundle = task.getResult() as Bundle?
        return if (bundle != null && bundle.containsKey("google.messenger"))
            client.send(request).chain(RpcExecutor.INSTANCE, RpcContinuation.INSTANCE)
        else
            task
    }

    /**
     * Entries read "name=value", and a null value gives "name=null".
     */
    fun addField(value: Any?, name: String) {
        val entry = name + "=" + value
        (first as ArrayList<String>).add(entry)
    }

    override suspend fun collect(collector: ValueSink) {
        when (kind) {
            // Runs the start block on a checked sink, then collects the upstream stream
            8 -> {
                val sink = CheckedSink(collector, coroutineContext)
                try {
                    (first as StartBlock).execute(sink)
                } finally {
                    // The checked sink is released even when the start block throws. The upstream
                    // is then collected with the plain collector.
                    sink.release()
                }
                (second as ValueStream).collect(collector)
            }

            // Drops values until the predicate first fails
            9 -> {
                // A fresh flag is made for each collection, so every collection starts out
                // dropping.
                val matched = Flag()
                val upstream = first as InstallationHelper
                val predicate = second as DropPredicate
                upstream.collect(DropWhileSink(matched, collector, predicate))
            }

            // Forwards values while the predicate holds; the sink aborts the upstream afterwards
            else -> {
                val upstream = first as InstallationHelper
                val predicate = second as TakePredicate
                val sink = TakeWhileSink(predicate, collector)
                try {
                    upstream.collect(sink)
                } catch (e: AbortException) {
                    // Only this sink's own abort is swallowed. Aborts owned by other stages keep
                    // propagating.
                    if (e.owner !== sink) {
                        throw e
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new runtime and queries the uploader provider again. The initializer
     * provider is passed on unevaluated.
     */
    override fun get(): Any {
        val wallTimer = WallTimer(2)
        val systemTimer = SystemTimer(2)
        val uploaderValue = (first as InstanceProvider).get()
        val initializer = second as InstanceProvider
        val uploader = uploaderValue as EventUploader
        val scheduler = EventScheduler.DEFAULT
        return EventRuntime(wallTimer, systemTimer, scheduler, uploader, initializer)
    }

    /**
     * A single valid run is divided by 7, and two valid runs are averaged by dividing their sum by
     * 14. Example: runs of 21.0 and 23.0 give 44/14 ≈ 3.14. With only the second valid at 21.0,
     * the result is 3.0. Two NaN runs give NaN.
     */
    fun moduleSizeOneWay(pattern: FinderPoint, otherPattern: FinderPoint): Float {
        val fromX = pattern.x.toInt()
        val fromY = pattern.y.toInt()
        val toX = otherPattern.x.toInt()
        val toY = otherPattern.y.toInt()
        val forward = blackWhiteBlackRunBothWays(fromX, fromY, toX, toY)
        val backward = blackWhiteBlackRunBothWays(otherPattern.x.toInt(), toY, pattern.x.toInt(), fromY)
        if (forward.isNaN()) {
            return backward / 7.0f
        }
        if (backward.isNaN()) {
            return forward / 7.0f
        }
        return (forward + backward) / 14.0f
    }

    /**
     * Kind 7 grants the single stored resource. Any other kind deletes the selected history items.
     */
    override fun onConfirm() {
        when (kind) {
            7 -> {
                try {
                    (first as PermissionRequest).grant(arrayOf(second as String))
                } catch (e: Exception) {
                    e.toString()
                }
                return
            }

            else -> {
                val action = second as HistoryDeleteAction
                val refs: ViewRefs = action.refs
                val adapter: HistoryAdapter = action.adapter
                val selected = adapter.selected
                var deletedCount = 0
                // The loop changes adapter.selected, so it iterates a copy. A null selection
                // deletes nothing and still reports 0.
                val snapshot: Set<*> = if (selected == null) Collections.EMPTY_SET else HashSet<Any?>(selected)
                for (element in snapshot) {
                    val item = element as HistoryItem
                    val id = item.entry().id
                    val helper = ((refs.fragment as HistoryFragment).repository.holder as StoreHolder).helper as HistoryDatabaseHelper
                    try {
                        helper.db = helper.writableDatabase
                        val rowsDeleted = helper.db.delete(helper.tableName, helper.idColumn + "=" + id, null)
                        helper.db.close()
                        // An item whose row was not deleted, or whose delete threw, keeps its file
                        // and list row and is not counted.
                        if (rowsDeleted <= 0) {
                            continue
                        }
                    } catch (e: Exception) {
                        e.toString()
                        continue
                    }

                    deletedCount++

                    // Delete the stored file as well
                    val context = (refs.fragment as HistoryFragment).i()
                    val path = item.entry().path
                    if (path != null) {
                        if (path.startsWith("content://")) {
                            try {
                                context.contentResolver.delete(Uri.parse(path), null, null)
                            } catch (e: Exception) {
                            }
                        } else {
                            val file = File(Uri.parse(path).path)
                            if (file.exists()) {
                                file.delete()
                            }
                        }
                    }

                    val index = adapter.items.indexOf(item)
                    if (index != -1) {
                        adapter.items.removeAt(index)
                        adapter.a.f(index, 1)
                        val current = adapter.selected
                        if (current.contains(item)) {
                            current.remove(item)
                            // Removing the last selected item leaves selection mode.
                            if (current.isEmpty()) {
                                adapter.updateSelectionMode(false)
                            }
                        }
                    }

                    (refs.fragment as HistoryFragment).previewCache.remove(id.toString())
                }

                val snackbar = android.support.v4.media.session.a_2.g(
                    first as View,
                    (refs.fragment as HistoryFragment).l().getString(2131886465, deletedCount)
                )
                snackbar.setAnchor(MainActivity.snackbarAnchor)
                snackbar.show()
                (refs.deleteButton as ImageButton).callOnClick()
                return
            }
        }
    }

    /**
     * Throws PatternNotFoundException when the clipped region is narrower or shorter than three
     * module sizes. It also throws when no candidate center was recorded.
     */
    @Throws(PatternNotFoundException::class)
    fun findAlignmentInRegion(
        overallEstModuleSize: Float,
        estAlignmentX: Int,
        estAlignmentY: Int,
        allowanceFactor: Float
    ): AlignmentMark {
        // The search area extends allowanceFactor module sizes around the estimate
        val allowance = (allowanceFactor * overallEstModuleSize).toInt()
        // Example: module size 4.0 and allowanceFactor 4 give allowance 16. An estimate x of 100
        // in a wide image then gives left 84 and searchWidth 32, against a minimum of 12.
        val left = Math.max(0, estAlignmentX - allowance)
        val grid = first as PixelGrid
        val searchWidth = Math.min(grid.width - 1, estAlignmentX + allowance) - left
        val minSize = 3.0f * overallEstModuleSize
        if (searchWidth < minSize) {
            throw PatternNotFoundException.INSTANCE
        }
        val top = Math.max(0, estAlignmentY - allowance)
        val searchHeight = Math.min(grid.height - 1, estAlignmentY + allowance) - top
        if (searchHeight < minSize) {
            throw PatternNotFoundException.INSTANCE
        }
        val matrix = first as PixelGrid
        val finder = AlignmentFinder(matrix, left, top, searchWidth, searchHeight, overallEstModuleSize, second as PointCallback)
        val width = finder.width
        val startX = finder.startX
        val maxJ = width + startX
        val height = finder.height
        val middleI = height / 2 + finder.startY
        val stateCount = IntArray(3)
        for (iGen in 0 until height) {
            // Search from the middle outwards
            val i = (if (iGen and 1 == 0) (iGen + 1) / 2 else -((iGen + 1) / 2)) + middleI
            stateCount[0] = 0
            stateCount[1] = 0
            stateCount[2] = 0
            var j = startX
            // Skip leading white pixels
            while (j < maxJ && !matrix.isSet(j, i)) {
                j++
            }
            // State 0 counts the left white run, 1 the black run and 2 the right white run.
            var currentState = 0
            while (j < maxJ) {
                if (matrix.isSet(j, i)) {
                    if (currentState == 1) {
                        stateCount[1]++
                    } else if (currentState == 2) {
                        // A black pixel after the right white run closes a white, black, white
                        // candidate. If the candidate is rejected, its right white run becomes the
                        // next candidate's left run.
                        if (finder.foundPatternCross(stateCount)) {
                            val confirmed = finder.handlePossibleCenter(i, j, stateCount)
                            if (confirmed != null) {
                                return confirmed
                            }
                        }
                        stateCount[0] = stateCount[2]
                        stateCount[1] = 1
                        stateCount[2] = 0
                        currentState = 1
                    } else {
                        currentState++
                        stateCount[currentState]++
                    }
                } else {
                    if (currentState == 1) {
                        currentState++
                    }
                    stateCount[currentState]++
                }
                j++
            }
            // A candidate that reaches the row end is still tested, with maxJ as its end column.
            if (finder.foundPatternCross(stateCount)) {
                val confirmed = finder.handlePossibleCenter(i, maxJ, stateCount)
                if (confirmed != null) {
                    return confirmed
                }
            }
        }
        // With no confirmed center, the first possible center the finder recorded is returned.
        val candidates = finder.possibleCenters
        if (candidates.isEmpty()) {
            throw PatternNotFoundException.INSTANCE
        }
        return candidates[0] as AlignmentMark
    }

    /**
     * Adding is skipped only when the tracked fragment has the same non-null tag. The previous
     * fragment is not removed here.
     */
    fun showFragment(fragment: Fragment, tag: String?) {
        val current = first as Fragment?
        if (current != null) {
            val currentTag = current.tag
            if (currentTag != null && currentTag == tag) {
                return
            }
        }

        MainActivity.topPanel.setVisible(false)
        MainActivity.sidePanel.setVisible(false)
        MainActivity.overlayPanel.setActive(false)

        val transaction = (second as FragmentManager).beginTransaction()
        transaction.add(R.id.fragment_tab_holder, fragment, tag)
        // Commits even after state is saved, at the risk of this transaction being lost on
        // restore.
        transaction.commitAllowingStateLoss()
        first = fragment
    }

    /**
     * Builds the path once, using double-checked locking on this instance, and later calls return
     * the cached File. Example: a key "k" gives "PersistedInstallation.k.json" in the app files
     * directory.
     */
    fun getPersistedFile(): File {
        if (first as File? == null) {
            synchronized(this) {
                if (first as File? == null) {
                    val app = second as AppInstance
                    app.checkNotDeleted()
                    val filesDir = app.applicationContext.filesDir
                    val fileName = "PersistedInstallation." + (second as AppInstance).persistenceKey() + ".json"
                    first = File(filesDir, fileName)
                }
            }
        }
        return first as File
    }

    /**
     * Returns null when getIdentifier reports 0, meaning the package in second has no string by
     * that name.
     */
    fun getStringResource(resName: String): String? {
        val packageName = second as String
        val resources = first as Resources
        val identifier = resources.getIdentifier(resName, "string", packageName)
        if (identifier == 0) {
            return null
        }
        return resources.getString(identifier)
    }

    override fun perform() {
        (second as TabManager).onAction(0, 0, first as String)
    }

    /**
     * The temp file is created in the same directory as the target, so renameTo can replace the
     * target in one step. Readers then see the old or the new contents, not a partly written file.
     * JSON and I/O failures are dropped silently.
     */
    fun writePersistedInstallation(entry: PersistedInstallationEntry) {
        try {
            val json = JSONObject()
            json.put("Fid", entry.fid)
            // Status is stored as an ordinal and read back by index in readPersistedInstallation.
            json.put("Status", EnumOrdinals.ordinal(entry.registrationStatus))
            json.put("AuthToken", entry.authToken)
            json.put("RefreshToken", entry.refreshToken)
            json.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs)
            json.put("ExpiresInSecs", entry.expiresInSecs)
            json.put("FisError", entry.fisError)
            val app = second as AppInstance
            app.checkNotDeleted()
            // Write to a temporary file first, then rename it into place
            val tempFile = File.createTempFile("PersistedInstallation", "tmp", app.applicationContext.filesDir)
            val stream = FileOutputStream(tempFile)
            stream.write(json.toString().toByteArray(charset("UTF-8")))
            stream.close()
            if (!tempFile.renameTo(getPersistedFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (ignored: JSONException) {
        } catch (ignored: IOException) {
        }
    }

    fun onItemClick(item: HistoryItem) {
        val fragment = second as HistoryFragment
        val adapter = first as HistoryAdapter
        if (adapter.selecting) {
            adapter.toggleSelection(item)
        } else if (item.type() == 0) {
            val path = item.entry().path
            val result = Helpers.openFile(fragment.i(), item.entry().path, item.entry().mimeType)
            // Any result other than 1 is used as a string resource ID for the error message.
            if (result != 1) {
                val snackbar = android.support.v4.media.session.a_2.g(fragment.N_3, fragment.l().getString(result))
                snackbar.setAnchor(MainActivity.snackbarAnchor)
                snackbar.show()
            }
        }
        HistoryFragment.updateSelectionCount(fragment, adapter.selected.size)
    }

    /**
     * Both outcomes are posted to the handler, so the callback runs on its thread. Code 0 carries
     * the typeface, and any other code is passed on unchanged.
     */
    fun onTypefaceResult(result: TypefaceResult) {
        val handler = second as Handler
        val callback = first as FontCallback
        val resultCode = result.resultCode
        if (resultCode == 0) {
            val typeface = result.typeface
            handler.post(DispatchRunnable(callback, 8, typeface))
            return
        }
        handler.post(FontResultRunnable(resultCode, 0, callback))
    }

    /**
     * A missing, unreadable or malformed file yields an empty object. Strings then read as null,
     * numbers as 0, and the status index as 0.
     */
    fun readPersistedInstallation(): PersistedInstallationEntry {
        val stream = ByteArrayOutputStream()
        val buffer = ByteArray(16384)
        val json: JSONObject = try {
            FileInputStream(getPersistedFile()).use { input ->
                while (true) {
                    val read = input.read(buffer, 0, 16384)
                    if (read < 0) {
                        break
                    }
                    stream.write(buffer, 0, read)
                }
                JSONObject(stream.toString())
            }
        } catch (e: IOException) {
            JSONObject()
        } catch (e: JSONException) {
            JSONObject()
        }
        val fid = json.optString("Fid", null)
        val statusIndex = json.optInt("Status", 0)
        val authToken = json.optString("AuthToken", null)
        val refreshToken = json.optString("RefreshToken", null)
        val tokenCreationEpochInSecs = json.optLong("TokenCreationEpochInSecs", 0L)
        val expiresInSecs = json.optLong("ExpiresInSecs", 0L)
        val fisError = json.optString("FisError", null)
        PersistedInstallationEntry.DEFAULT_VALUE
        val flags = ((0 or 2) or 1).toByte()
        val registrationStatus = EnumOrdinals.values(5)[statusIndex]
        // A status that maps to 0 is rejected with NullPointerException instead of being returned.
        if (registrationStatus == 0) {
            throw NullPointerException("Null registrationStatus")
        }
        val setFlags = ((flags.toInt() or 2) or 1).toByte()
        if (setFlags.toInt() == 3 && registrationStatus != 0) {
            return PersistedInstallationEntry(
                fid,
                registrationStatus,
                authToken,
                refreshToken,
                expiresInSecs,
                tokenCreationEpochInSecs,
                fisError
            )
        }
        val builder = StringBuilder()
        if (registrationStatus == 0) {
            builder.append(" registrationStatus")
        }
        if (setFlags.toInt() and 1 == 0) {
            builder.append(" expiresInSecs")
        }
        if (setFlags.toInt() and 2 == 0) {
            builder.append(" tokenCreationEpochInSecs")
        }
        throw IllegalStateException("Missing required properties:$builder")
    }

    /**
     * The lock is released before its channel is closed. An I/O error is logged and swallowed.
     */
    fun releaseLock() {
        try {
            (second as FileLock).release()
            (first as FileChannel).close()
            return
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
            return
        }
    }

    /**
     * Returns false when no fragment is tracked. A "tablist" tag, in any case, gets custom
     * animations. A visible view 2131296833 is set to GONE (8), undoing showSettings setting it
     * VISIBLE (0).
     */
    fun removeCurrentFragment(): Boolean {
        val transaction = (second as FragmentManager).beginTransaction()
        val current = first as Fragment?
        if (current != null) {
            val tag = current.tag
            if (tag != null && tag.equals("tablist", ignoreCase = true)) {
                transaction.setCustomAnimations(R.anim.stay, R.anim.fade_out, 0, 0)
            }
            transaction.remove(first as Fragment)
            transaction.commit()
            first = null
            val view = MainActivity.instance.findViewById<View>(2131296833)
            if (view.visibility == 0) {
                view.visibility = 8
            }
            return true
        }
        return false
    }

    override fun toString(): String {
        when (kind) {
            20 -> {
                // Example: an owner of class Foo with fields "a=1" and "b=2" gives "Foo{a=1,
                // b=2}". A null owner throws.
                val builder = StringBuilder(100)
                builder.append(second!!.javaClass.simpleName)
                builder.append('{')
                val fields = first as ArrayList<*>
                val size = fields.size
                for (i in 0 until size) {
                    builder.append(fields[i] as String)
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                return builder.append('}').toString()
            }

            23 -> return "Bounds{lower=" + (first as InsetValues) + " upper=" + (second as InsetValues) + "}"

            else -> return super.toString()
        }
    }

    /**
     * Returns the absolute path of the saved JPEG at quality 70. Returns null when any argument is
     * null or blank, the folder cannot be made, compression fails, or writing throws. An existing
     * file of that name is overwritten.
     */
    fun saveBitmap(bitmap: Bitmap?, fileName: String?): String? {
        val folderName = first as String?
        val cacheDir = second as File?
        if (bitmap != null && fileName != null && fileName.trim { it <= ' ' }.isNotEmpty()
            && cacheDir != null && folderName != null && folderName.trim { it <= ' ' }.isNotEmpty()
        ) {
            val dir = File(cacheDir, folderName)
            if (!dir.exists() && !dir.mkdirs()) {
                dir.absolutePath
                return null
            }
            val file = File(dir, fileName)
            try {
                FileOutputStream(file).use { out ->
                    val compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)
                    out.flush()
                    if (!compressed) {
                        return null
                    }
                    return file.absolutePath
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    /**
     * Unlike showFragment, there is no tag check, so every call adds a new SettingsFragment.
     */
    fun showSettings() {
        MainActivity.topPanel.setVisible(false)
        MainActivity.sidePanel.setVisible(false)
        MainActivity.overlayPanel.setActive(false)
        val fragment = SettingsFragment()
        MainActivity.instance.findViewById<View>(2131296833).visibility = 0
        val transaction = (second as FragmentManager).beginTransaction()
        transaction.add(2131296834, fragment, "settings")
        transaction.commitAllowingStateLoss()
        first = fragment
    }

    /**
     * Returns the distance from the start to where a black, white, black sequence ends along the
     * line. Returns NaN when the line ends before the third run starts.
     */
    fun blackWhiteBlackRun(fromX: Int, fromY: Int, toX: Int, toY: Int): Float {
        // Walk the line with Bresenham's algorithm, swapping axes when it is steep
        val steep = Math.abs(toY - fromY) > Math.abs(toX - fromX)
        val startX: Int
        val endX: Int
        val startY: Int
        val endY: Int
        if (steep) {
            startX = fromY
            endX = toY
            startY = fromX
            endY = toX
        } else {
            startX = fromX
            startY = fromY
            endX = toX
            endY = toY
        }
        val dx = Math.abs(endX - startX)
        val dy = Math.abs(endY - startY)
        var error = -dx / 2
        val xStep = if (startX < endX) 1 else -1
        val yStep = if (startY < endY) 1 else -1
        val limit = endX + xStep
        var y = startY
        var state = 0
        var x = startX
        while (x != limit) {
            // Steep lines had their axes swapped, so the coordinates are swapped back before
            // reading the grid.
            val realX = if (steep) y else x
            val realY = if (steep) x else y
            // State 0 advances on the first white pixel and state 1 on the next black one. State 2
            // ends the scan on the white pixel after that.
            if ((state == 1) == (first as PixelGrid).isSet(realX, realY)) {
                if (state == 2) {
                    return Helpers.distance(x, y, startX, startY)
                }
                state++
            }
            error += dy
            if (error > 0) {
                // Stops here rather than step y past its endpoint.
                if (y == endY) {
                    break
                }
                y += yStep
                error -= dx
            }
            x += xStep
        }
        // The line ended inside the last black run, so the distance is taken to one step beyond
        // the end.
        if (state == 2) {
            return Helpers.distance(limit, endY, startX, startY)
        }
        return Float.NaN
    }

    /**
     * Mirrors the from-to line through (fromX, fromY) and scales both axes so the mirror stops at
     * the image border. Example: fromX=10, toX=30, fromY=50, toY=60 gives otherToX=-10, so
     * scaleX=10/20=0.5, otherToX=0, otherToY=50-10*0.5=45, and the second run ends at (0, 45).
     */
    fun blackWhiteBlackRunBothWays(fromX: Int, fromY: Int, toX: Int, toY: Int): Float {
        val grid = first as PixelGrid
        val result = blackWhiteBlackRun(fromX, fromY, toX, toY)
        // Extend the line in the opposite direction, clipped to the image
        var otherToX = fromX - (toX - fromX)
        var otherToY = 0
        val scaleX: Float
        if (otherToX < 0) {
            scaleX = fromX.toFloat() / (fromX - otherToX)
            otherToX = 0
        } else {
            var width = grid.width
            if (otherToX >= width) {
                scaleX = (width - 1 - fromX).toFloat() / (otherToX - fromX)
                width--
                otherToX = width
            } else {
                scaleX = 1.0f
            }
        }
        val fromYFloat = fromY.toFloat()
        val rawOtherToY = (fromYFloat - (toY - fromY) * scaleX).toInt()
        val scaleY: Float
        if (rawOtherToY < 0) {
            scaleY = fromYFloat / (fromY - rawOtherToY)
        } else {
            val height = grid.height
            if (rawOtherToY >= height) {
                scaleY = (height - 1 - fromY).toFloat() / (rawOtherToY - fromY)
                otherToY = height - 1
            } else {
                otherToY = rawOtherToY
                scaleY = 1.0f
            }
        }
        // Both runs start at (fromX, fromY), so 1 is subtracted for that shared pixel. A NaN from
        // either run makes the sum NaN.
        return blackWhiteBlackRun(fromX, fromY, ((otherToX - fromX) * scaleY + fromX).toInt(), otherToY) + result - 1.0f
    }

    /**
     * Each map is copied while holding its own monitor, which is the lock
     * Collections.synchronizedMap uses. Iteration therefore runs on a snapshot while other threads
     * change the maps.
     */
    fun notifyListeners(notifyAll: Boolean, status: Status) {
        val pendingResults = first as MutableMap<Any?, Any?>
        val resultsCopy = synchronized(pendingResults) {
            HashMap(first as MutableMap<Any?, Any?>)
        }
        val pendingSources = second as MutableMap<Any?, Any?>
        val sourcesCopy = synchronized(pendingSources) {
            HashMap(second as MutableMap<Any?, Any?>)
        }
        for (entry in resultsCopy.entries) {
            if (notifyAll || entry.value as Boolean) {
                entry.key!!
                throw ClassCastException()
            }
        }
        // A source is failed with a StatusException when notifyAll is set or its stored flag is
        // true.
        for (entry in sourcesCopy.entries) {
            if (!notifyAll && !(entry.value as Boolean)) {
                continue
            }
            (entry.key as ResultSource).setFailure(StatusException(status))
        }
    }

    /**
     * Argument order is second, kind, first.
     */
    constructor(second: Any?, kind: Int, first: Any?) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    constructor(first: Any?, second: Any?, kind: Int, unused: Boolean) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Kind 22 holds a SparseIntArray and the availability checker. Every other kind gets two
     * synchronized weak-keyed maps, whose entries go once their keys are otherwise unreachable.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            22 -> {
                val checker = AvailabilityChecker.INSTANCE
                first = SparseIntArray()
                second = checker
                return
            }

            else -> {
                first = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
                second = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
                return
            }
        }
    }

    constructor(builder: TelemetryClientBuilder, timer: SystemTimer) {
        kind = 14
        second = "ClientTelemetry.API"
        first = builder
    }

    constructor(context: Context) {
        kind = 21
        Checks.requireValue(context)
        val resources = context.resources
        first = resources
        second = resources.getResourcePackageName(2131886198)
    }

    /**
     * Exactly one of first and second is set, to a platform Messenger or a MessengerCompat. Any
     * other descriptor is logged and rejected with RemoteException.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        kind = 11
        val interfaceDescriptor = binder.interfaceDescriptor
        if (interfaceDescriptor == "android.os.IMessenger") {
            first = Messenger(binder)
            second = null
        } else {
            if (interfaceDescriptor != "com.google.android.gms.iid.IMessengerCompat") {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: " + interfaceDescriptor.toString())
                throw RemoteException()
            }
            second = MessengerCompat(binder)
            first = null
        }
    }

    constructor(owner: Any?) {
        kind = 20
        this.second = owner
        first = ArrayList<String>()
    }

    constructor(activity: MainActivity) {
        kind = 29
        first = "preview_cache"
        second = activity.cacheDir
    }

    constructor(grid: PixelGrid) {
        kind = 0
        first = grid
    }

    constructor(app: AppInstance) {
        kind = 28
        this.second = app
    }

    /**
     * Builds parallel stop arrays. positions needs at least colors.size elements, and every
     * element must be an Int or a Float respectively.
     */
    constructor(colors: ArrayList<*>, positions: ArrayList<*>) {
        kind = 5
        val size = colors.size
        first = IntArray(size)
        second = FloatArray(size)
        for (i in 0 until size) {
            (first as IntArray)[i] = colors[i] as Int
            (second as FloatArray)[i] = positions[i] as Float
        }
    }

    constructor(startColor: Int, endColor: Int) {
        kind = 5
        first = intArrayOf(startColor, endColor)
        second = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Three evenly spaced stops at 0, 0.5 and 1.
     */
    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        kind = 5
        first = intArrayOf(startColor, centerColor, endColor)
        second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    companion object {

        /**
         * Blocks until this process holds an exclusive lock on generatefid.lock in the files
         * directory. The returned kind-27 helper frees it through releaseLock. On any caught
         * failure, whatever lock and channel were obtained are released and null is returned.
         */
        @JvmStatic
        fun acquireFidLock(context: Context): InstallationHelper? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            try {
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                lock = channel.lock()
                return InstallationHelper(channel, lock, 27, false)
            } catch (ex: IOException) {
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", ex)
            } catch (ex: Error) {
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", ex)
            } catch (ex: OverlappingFileLockException) {
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", ex)
            }
            if (lock != null) {
                try {
                    lock.release()
                } catch (e: IOException) {
                    // ignored
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (e: IOException) {
                    // ignored
                }
            }
            return null
        }
    }
}
