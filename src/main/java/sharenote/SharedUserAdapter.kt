/*
 * Shows the users a note is shared with, one row each, with their masked name and masked email.
 * Callers feed pages through addUsers. Each page is appended to one growing list, and the whole
 * view is refreshed after every append.
 */
package sharenote

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.share.SharedUser

class SharedUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val users = mutableListOf<SharedUser>()
    var editMode = false

    fun addUsers(data: List<SharedUser>) {
        // Inserts at the current size, so each batch is added after the earlier ones, in the order
        // the batches arrive.
        users.addAll(users.size, data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            SharedUserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_shared_user, parent, false))

    override fun getItemCount(): Int = users.size

    /**
     * The cast holds because onCreateViewHolder only creates SharedUserViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SharedUserViewHolder).bind(users[position])
    }

    inner class SharedUserViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The views are looked up once per holder and reused on every bind.
         */
        private val nameView: TextView = view.findViewById(R.id.shared_user_name)
        private val emailView: TextView = view.findViewById(R.id.shared_user_email)
        fun bind(sharedUser: SharedUser) {
            // Only the masked forms are shown. The full name and email are never put on screen
            // here.
            nameView.text = sharedUser.maskedUserName
            emailView.text = sharedUser.maskedUserEmailAddress
        }
    }
}
