/*
 * Open base ViewHolder that exposes its root view as containerView.
 */
package banner

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ContainerViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView)
