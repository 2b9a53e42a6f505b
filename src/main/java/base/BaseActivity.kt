/*
 * onCreate sets the content view from layoutId. Subclasses get the single loading dialog and the
 * single IO scope through loadingDialog() and scope(). onDestroy cancels the scope.
 */
package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.dialog.WaitDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** A screen with a layout resource, one loading dialog and a background scope for blocking calls. */
abstract class BaseActivity : AppCompatActivity() {
    abstract val layoutId: Int

    private val loadingDialog = WaitDialogFragment()
    /**
     * SupervisorJob keeps one failed child from cancelling the rest of the work on the scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
    }

    fun loadingDialog(): DialogFragment = loadingDialog

    fun scope(): CoroutineScope = scope

    override fun onDestroy() {
        super.onDestroy()
        // The scope itself is cancelled, not only its children, so anything launched on it
        // afterwards is cancelled at once.
        scope.cancel()
    }
}
