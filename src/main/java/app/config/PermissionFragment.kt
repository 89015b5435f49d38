/*
 * Base fragment whose resumeCallback reaches the host through overridable hooks; onStop removes
 * that callback from HealthCheckManager.
 */
package app.config

import androidx.fragment.app.Fragment
import app.healthcheck.HealthCheckManager
import com.naver.clova.minute.main.MainActivity

open class PermissionFragment : Fragment() {

    val resumeCallback: () -> Unit = {
        onResumeCallbackInvoked()
    }

    override fun onStop() {
        super.onStop()
        HealthCheckManager.removeJobs(resumeCallback)
    }

    open fun onResumeCallbackInvoked() {
        refreshMainActivity()
    }

    open fun onPermissionResultHandled() {
    }

    /**
     * Does nothing unless the host activity is a MainActivity.
     */
    open fun refreshMainActivity() {
        (activity as? MainActivity)?.isNetworkDisconnected()
    }

}
