package com.naver.clova.minute.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.config.BaseApplication
import app.prefs.AppPrefs

object NetworkUtils {
    /**
     * 셀룰러 네트워크가 기본 네트워크로 선택되었는지 확인.
     *
     * Returns:
     *     기본 네트워크가 셀룰러네트워크일 경우 True
     */
    fun isCellularConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetwork is null, the capabilities are null, and the result
        // is false.
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)

        return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
    }

    /**
     * 네트워크 상태 판단.
     *
     * Returns:
     *     현재 활성화된 네트웍이 있는 경우 true
     */
    fun hasAnyTransport(): Boolean {
        val connectivityManager =
            BaseApplication.instance.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val hasTransportCellular =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
        val hasTransportWifi =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        val hasTransportVpn =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
        return hasTransportCellular || hasTransportWifi || hasTransportVpn
    }

    /**
     * 데이터 절약모드 여부와, 셀룰러 상태에 따른 종합 판단.
     *
     * Returns:
     *     셀룰러 네트워크 접속이고, 동시에 데이터 절약모드가 활성화 된 상태인 경우 True
     */
    fun isBlockedByDataSaving(context: Context): Boolean {
        // Both conditions must hold. With data saving off, this is false on every network.
        return AppPrefs.isDataSavingModeEnabled && isCellularConnected(context)
    }

}
