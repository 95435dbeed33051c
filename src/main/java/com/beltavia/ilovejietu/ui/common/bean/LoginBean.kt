/*
 * Login result: code and msg, plus user id, token, icon URL and name.
 */
package com.beltavia.ilovejietu.ui.common.bean

data class LoginBean(
    var code:Int,
    var userId:String,
    var token:String,
    var iconurl:String,
    var name:String,
    var msg:String
)
