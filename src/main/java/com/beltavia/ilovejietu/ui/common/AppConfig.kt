/*
 * Holds shared constants: the SPUtils key names for user data, the channel label, the app name and
 * the mutable timePass flag.
 */
package com.beltavia.ilovejietu.ui.common

object AppConfig {
    var timePass:Boolean = false
    const val FRIST_APP:String = "frist_app"
    const val hasPerMission:String = "hasPerMission"
    const val USER_NAME: String ="user_name"
    const val USER_ID: String ="user_id"
    const val USER_IMG:String = "user_img"
    const val USER_TOKEN: String = "user_token"
    const val CHANNEL="baidu"
    const val AppName="我爱截图"
}
