package com.beltavia.ilovejietu.ui.common

/**
 * privacyUrl and userUrl are passed to WebPhotoAc as its "url" extra.
 */
object BaseUrl {
    const val baseUrl:String ="https://app.example/api"
    const val privacyUrl:String = "https://www.agreements.example/agreement/woaijietu/privacy.html"
    const val userUrl:String="https://www.agreements.example/agreement/woaijietu/user.html"
}
