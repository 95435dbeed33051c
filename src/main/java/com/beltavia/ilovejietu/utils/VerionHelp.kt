/*
 * Holds one shared VersonBean, null until init stores it.
 */
package com.beltavia.ilovejietu.utils

import com.beltavia.ilovejietu.ui.common.bean.VersonBean

object VerionHelp {

    var bean: VersonBean? = null
    fun init(bean: VersonBean) {
        this.bean = bean
    }
}
