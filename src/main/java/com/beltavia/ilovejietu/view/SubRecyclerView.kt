/*
 * A RecyclerView that measures its height with an almost unlimited bound, so it can grow as tall
 * as its content asks.
 */
package com.beltavia.ilovejietu.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class SubRecyclerView : RecyclerView {
    constructor(context: Context?) : super(context!!) {}

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Int.MAX_VALUE shr 2 is 536870911, small enough for the size bits a MeasureSpec keeps
        // below its two mode bits; the width spec passes through unchanged.
        val specSize = Int.MAX_VALUE shr 2
        val exactlySpec = MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, exactlySpec)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context!!, attrs
    ) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!, attrs, defStyle
    ) {
    }
}
