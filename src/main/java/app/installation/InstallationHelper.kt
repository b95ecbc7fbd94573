/*
 * One class plays several unrelated roles, chosen by kind and by which constructor built it, and
 * each method casts the untyped slots first and second to the types its role expects. In the
 * response role, first is a CrashReportCallback and second a QueuedRequest. In the fragment-host
 * role, first is the fragment on top and second a FragmentManager: showFragment and showSettings
 * set first, and applyBottomMargin removes that fragment and clears first. Other roles grant a web
 * permission or bulk-delete history downloads (onPositive), open a tab or history item, and save
 * bitmaps into a cache subfolder.
 */
package app.installation

import app.runtime.CrashReportCallback
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.topics.QueuedRequest
import com.garvilio.MainActivity
import com.garvilio.R
import com.garvilio.settings.SettingsFragment
import downloads.ItemDatabaseHelper
import app.menu.PositiveCallback
import app.history.HistoryAdapter
import app.history.ActionClickListener
import app.history.HistoryFragment
import app.history.ListItem
import app.network.ResponseCallback
import org.json.JSONException
import org.json.JSONObject
import app.browser.ui.TabManager
import util.Helpers
import app.download.compat.MultiRoleAdapter
import app.download.compat.ComponentContainer
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections

/**
 * Multi-purpose helper; [kind] selects which role an instance plays and how
 * [first] and [second] are interpreted.
 */
class InstallationHelper : PositiveCallback, View.OnClickListener,
    ResponseCallback {

    /**
     * Fixed at construction. Only onPositive branches on it (7 grants a permission). The
     * MainActivity constructor sets 29; the other methods ignore it.
     */
    @JvmField
    val kind: Int

    /**
     * Role-dependent slot. It must hold the type the called method casts to, or a
     * ClassCastException follows; the fragment methods reassign it.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    /**
     * Sets only kind, so first and second stay null until the caller assigns them.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    /**
     * Listener results: 1 on 2xx or 3xx, 3 when the body sets login_required, and 2 otherwise
     * (need_token included).
     */
    override fun onResponse(responseCode: Int, responseBody: String?) {
        // Both casts are non-null, so this needs both slots filled.
        val request = second as QueuedRequest
        val listener = first as CrashReportCallback
        // 200–399 counts as success
        val success = responseCode >= 200 && responseCode < 400

        var json: JSONObject? = null
        // A null, blank or malformed body leaves json null, so a failed response then falls
        // through to result 2.
        if (responseBody != null && responseBody.trim { it <= ' ' }.isNotEmpty()) {
            try {
                json = JSONObject(responseBody.trim { it <= ' ' })
            } catch (e: JSONException) {
                e.message
            }
        }

        json.toString()

        // Success is checked before any flag, so a 302 whose body has login_required true still
        // yields 1.
        if (success) {
            listener.onResult(1)
            // The request's callback runs only after the listener is told, and is skipped when null.
            request.callback?.run()
            return
        }

        // Otherwise decide based on the JSON flags
        if (json != null) {
            json.optBoolean("login_required", false)
            json.toString()

            // login_required wins over need_token, so a body with both flags gives 3.
            if (json.optBoolean("login_required", false)) {
                listener.onResult(3)
                return
            }

            if (json.optBoolean("need_token", false)) {
                listener.onResult(2)
                return
            }
        }

        // For example, a 500 with an empty body ends here with 2.
        listener.onResult(2)
    }

    override fun onPositive() {
        when (kind) {
            // first is the PermissionRequest and second the single resource string granted; any
            // exception from grant is swallowed.
            7 -> {
                try {
                    (first as PermissionRequest).grant(arrayOf(second as String))
                } catch (e: Exception) {
                    e.toString()
                }
                return
            }

            else -> {
                // In this branch second is an ActionClickListener and first the View the snackbar
                // attaches to.
                val action = second as ActionClickListener
                val refs: ComponentContainer = action.holder
                val adapter: HistoryAdapter = action.adapter
                val selected = adapter.selected
                var deletedCount = 0
                // The selection is copied because the loop removes items from adapter.selected. A
                // null selection deletes nothing, and the snackbar reports 0.
                val snapshot: Set<*> = if (selected == null) Collections.EMPTY_SET else HashSet<Any?>(selected)
                for (element in snapshot) {
                    val item = element as ListItem
                    val id = item.entry.id
                    val helper = ((refs.fragment as HistoryFragment).repository.table as MultiRoleAdapter).target as ItemDatabaseHelper
                    try {
                        helper.database = helper.writableDatabase
                        // The where clause is the id column joined to the id, e.g. "_id=42" if the
                        // column is _id. When no row is removed, the item is skipped: it is not
                        // counted, its file is kept and it stays listed.
                        val rowsDeleted = helper.database.delete(helper.tableName, helper.idColumn + "=" + id, null)
                        helper.database.close()
                        if (rowsDeleted <= 0) {
                            continue
                        }
                    } catch (e: Exception) {
                        // On failure the database is closed if it was opened, and the item is
                        // skipped like a zero-row delete.
                        helper.database?.close()
                        e.toString()
                        continue
                    }

                    deletedCount++

                    // Delete the stored file as well
                    val context = (refs.fragment as HistoryFragment).requireContext()
                    val path = item.entry.path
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

                    // The row leaves the list with a one-item notification. Selection mode
                    // switches off once the last selected item is gone.
                    val index = adapter.items.indexOf(item)
                    if (index != -1) {
                        adapter.items.removeAt(index)
                        adapter.notifyItemRangeRemoved(index, 1)
                        val current = adapter.selected
                        if (current.contains(item)) {
                            current.remove(item)
                            if (current.isEmpty()) {
                                adapter.setSelectionMode(false)
                            }
                        }
                    }

                }

                // The message is formatted with the number of rows actually deleted, not the
                // number selected.
                val snackbar = Snackbar.make(
                    first as View,
                    (refs.fragment as HistoryFragment).resources.getString(R.string.downloads_deleted_count, deletedCount),
                    Snackbar.LENGTH_LONG
                )
                snackbar.setAnchorView(MainActivity.snackbarAnchor)
                // After the snackbar shows, the holder's delete button is clicked programmatically
                // through callOnClick.
                snackbar.show()
                (refs.deleteButton as ImageButton).callOnClick()
                return
            }
        }
    }

    /**
     * A request whose tag equals the tracked fragment's tag does nothing. A null tag never
     * matches, so it always adds. The new fragment is added, not swapped in: the previous one
     * stays in the container and only the tracked reference changes.
     */
    fun showFragment(fragment: Fragment, tag: String?) {
        val current = first as Fragment?
        if (current != null) {
            val currentTag = current.tag
            if (currentTag != null && currentTag == tag) {
                return
            }
        }

        // Loading and progress indicators on both sides and in the browser are hidden before the
        // page appears.
        MainActivity.leftSideController.hideLoading(false)
        MainActivity.rightSideController.hideLoading(false)
        MainActivity.browserController.hideProgress(false)

        val transaction = (second as FragmentManager).beginTransaction()
        transaction.add(R.id.fragment_tab_holder, fragment, tag)
        transaction.commitAllowingStateLoss()
        // Tracking the fragment lets applyBottomMargin remove it later.
        first = fragment
    }

    /**
     * first holds the string passed to showTabIfOpen along with two zeros.
     */
    override fun onClick(view: View?) {
        (second as TabManager).showTabIfOpen(0, 0, first as String)
    }

    /**
     * In selection mode a tap toggles the item. Otherwise only items with state 0 open. openFile
     * returns 1 on success; any other value is used as a string resource id for the error
     * snackbar. The selection count is then shown in every case.
     */
    fun onItemClick(item: ListItem) {
        val fragment = second as HistoryFragment
        val adapter = first as HistoryAdapter
        if (adapter.selectionMode) {
            adapter.toggleSelection(item)
        } else if (item.state == 0) {
            val path = item.entry.path
            val result = Helpers.openFile(fragment.requireContext(), item.entry.path, item.entry.mimeType)
            if (result != 1) {
                val snackbar = Snackbar.make(fragment.requireView(), fragment.resources.getString(result), Snackbar.LENGTH_LONG)
                snackbar.setAnchorView(MainActivity.snackbarAnchor)
                snackbar.show()
            }
        }
        HistoryFragment.showState(fragment, adapter.selected.size)
    }

    /**
     * Removes the page on top (the fragment host's "close page"; callers know it by this name).
     * Returns false when no fragment is tracked. A "tablist" tag, in any case, gets custom
     * animations. A visible settings_panel is set to GONE, undoing showSettings setting it
     * VISIBLE.
     */
    fun applyBottomMargin(): Boolean {
        // The transaction begins before the null check. When nothing is tracked it is dropped
        // uncommitted.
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
            // The !! throws if the activity has no settings_panel view.
            val view = MainActivity.instance.findViewById<View>(R.id.settings_panel)!!
            if (view.visibility == View.VISIBLE) {
                view.visibility = View.GONE
            }
            return true
        }
        return false
    }

    /**
     * first is the folder name and second the base directory. The result is the file's absolute
     * path. Null comes back on a null or blank input, a failed mkdirs, a failed compress or an
     * IOException. With the MainActivity constructor this writes cacheDir/preview_cache/<fileName>
     * as JPEG at quality 70, whatever the name's extension.
     */
    fun saveBitmap(bitmap: Bitmap?, fileName: String?): String? {
        val folderName = first as String?
        val cacheDir = second as File?
        if (bitmap != null && fileName != null && fileName.trim { it <= ' ' }.isNotEmpty()
            && cacheDir != null && folderName != null && folderName.trim { it <= ' ' }.isNotEmpty()
        ) {
            val dir = File(cacheDir, folderName)
            // An existing folder is reused, and a file with the same name is overwritten.
            if (!dir.exists() && !dir.mkdirs()) {
                dir.absolutePath
                return null
            }
            val file = File(dir, fileName)
            try {
                // use closes the stream on each return path, including the early null.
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
     * Unlike showFragment, there is no duplicate check: each call adds a new SettingsFragment
     * tagged "settings". That fragment becomes the tracked one, so applyBottomMargin removes it
     * and hides the panel.
     */
    fun showSettings() {
        MainActivity.leftSideController.hideLoading(false)
        MainActivity.rightSideController.hideLoading(false)
        MainActivity.browserController.hideProgress(false)
        val fragment = SettingsFragment()
        MainActivity.instance.findViewById<View>(R.id.settings_panel)!!.visibility = View.VISIBLE
        val transaction = (second as FragmentManager).beginTransaction()
        transaction.add(R.id.settings_container, fragment, "settings")
        transaction.commitAllowingStateLoss()
        first = fragment
    }

    /**
     * Parameters come in the order second, kind, first, unlike the next constructor.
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
     * Builds the bitmap-saver role for saveBitmap, with the activity's cache directory as the
     * base.
     */
    constructor(activity: MainActivity) {
        kind = 29
        first = "preview_cache"
        second = activity.cacheDir
    }

}
