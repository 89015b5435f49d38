/*
 * Lists the user's devices in sorted order, followed by one guide row that shows the membership's
 * simultaneous-connection limit. updateUserInfo replaces both the devices and the limit, then
 * refreshes every row. A device row marks the phone running the app by matching its device id, and
 * hides the disconnect button for it. On every other row the button passes the device to the
 * activity's listener. Each row also shows the last connection time.
 */
package app.settings.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.config.BaseApplication
import app.healthcheck.parseCalendar

import com.linecorp.clova.note.R
import com.naver.clova.minute.my.device.SettingManagingAccountsActivity
import com.naver.clova.minute.network.model.auth.MinuteDevice
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.utils.AppLogger

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale


class SettingsDeviceAdapter(private val userActionListener: SettingManagingAccountsActivity.DeviceSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var deviceViewType = 0
    private val guideViewType = 1

    private val deviceList = arrayListOf<MinuteDevice>()
    /**
     * Shown in the guide row until updateUserInfo supplies the membership's value.
     */
    private var connectionLimit = 1

    fun updateUserInfo(userInfo: UserInfo) {
        // The list is cloned before it is sorted, so changes made to it don't reach
        // userInfo.devices. The cast requires devices to be an ArrayList.
        val devices = userInfo.devices.clone() as ArrayList<MinuteDevice>
        // Sorting uses MinuteDevice's own compareTo.
        devices.sort()
        deviceList.clear()
        deviceList.addAll(devices)
        connectionLimit = userInfo.membership.simultaneousConnection
        notifyDataSetChanged()
    }

    /**
     * With 3 devices, itemCount is 4, so position 3 is the guide and positions 0–2 are devices;
     * with no devices only the guide appears at 0.
     */
    override fun getItemViewType(position: Int)
            = if (position == itemCount - 1) {
        guideViewType
    } else {
        deviceViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DeviceViewHolder -> {
                // Device positions index deviceList directly because the guide row is always last.
                holder.bind(deviceList[position])
            }
            is GuideViewHolder -> {
                holder.bindConnectionCount(connectionLimit)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            if (viewType == deviceViewType) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_setting_managing_account_device, parent, false)
                DeviceViewHolder(view, userActionListener)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_setting_managing_account_guide, parent, false)
                GuideViewHolder(view)
            }

    /**
     * The extra row is the guide, present even when the list is empty.
     */
    override fun getItemCount() = deviceList.size + 1

    class DeviceViewHolder(view: View, userActionListener: SettingManagingAccountsActivity.DeviceSelectListener) : RecyclerView.ViewHolder(view) {

        private val listener = userActionListener
        private val deviceNameView = itemView.findViewById<TextView>(R.id.device_name)
        private val descriptionView = itemView.findViewById<TextView>(R.id.description)
        private val disconnectButton = itemView.findViewById<Button>(R.id.btn_disconnect)
        private val myDeviceView = itemView.findViewById<TextView>(R.id.txt_my_device)

        fun bind(device: MinuteDevice) {
            // The click handler is set again on every bind, so a recycled holder reports the
            // device it currently shows.
            disconnectButton.setOnClickListener { view -> onDisconnectClicked(device, view) }

            deviceNameView.text = device.deviceName
            // The current device is found by comparing deviceId with the string form of the app's
            // deviceUuid.
            if (device.deviceId == BaseApplication.instance.deviceUuid.toString()) {
                disconnectButton.visibility = View.GONE
                myDeviceView.visibility = View.VISIBLE
            } else {
                disconnectButton.visibility = View.VISIBLE
                myDeviceView.visibility = View.GONE
            }

            val calendar = parseCalendar(device.lastConnectedDate)
            // A date that parseCalendar cannot read hides the description.
            if (calendar == null) {
                descriptionView.visibility = View.GONE
            } else {
                val today = Calendar.getInstance()
                try {
                    // Dates in the current year omit the year ("MM.dd a h:mm"); other years use
                    // "yyyy.MM.dd a h:mm".
                    val simpleDateFormat = if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                        SimpleDateFormat("MM.dd a h:mm", Locale.getDefault())
                    } else {
                        SimpleDateFormat("yyyy.MM.dd a h:mm", Locale.getDefault())
                    }
                    val date = simpleDateFormat.format(calendar.time)
                    descriptionView.text = itemView.context.getString(R.string.setting_devicesetting_connecteddevice_lastacess_guide) + " " + date
                } catch (e: Exception) {
                    descriptionView.visibility = View.GONE
                    AppLogger.instance.debug("DeviceViewHolder_", "exception : ${e.message}")
                }
            }
        }

        private fun onDisconnectClicked(device: MinuteDevice, view: View) {
            // The device is forwarded to the activity's listener, which decides what disconnecting
            // means.
            listener.onDeviceSelected(device)
        }
    }

    class GuideViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val guideText = itemView.findViewById<TextView>(R.id.guide_2)

        fun bindConnectionCount(connectionCount: Int) {
            // The limit is substituted into the guide string resource.
            guideText.text = itemView.context.getString(R.string.setting_devicesetting_connecteddevice_guide_2, connectionCount)
        }
    }
}
