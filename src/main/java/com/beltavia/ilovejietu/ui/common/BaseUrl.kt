package com.beltavia.ilovejietu.ui.common

/**
 * privacyUrl and userUrl are passed to WebPhotoAc as its "url" extra. baseUrl is the system property
 * app.baseUrl when set (e.g. the login stand-in on 127.0.0.1), else the value here.
 */
object BaseUrl {
    val baseUrl:String get() = System.getProperty("app.baseUrl", "https://app.example/api")
    const val privacyUrl:String = "https://www.agreements.example/agreement/woaijietu/privacy.html"
    const val userUrl:String="https://www.agreements.example/agreement/woaijietu/user.html"
}
