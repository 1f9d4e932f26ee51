/*
 * Displays one home promotion as a frame that holds the view_promotion_home layout, filled with
 * the promotion's title and image. Every constructor inflates the layout, but only the constructor
 * taking a HomePromotionItem sets mPromotion before initView runs. Views built with the other
 * constructors leave the title and image unset.
 */
package com.galvimex.andbeinconnect.ui.newhome

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galvimex.andbeinconnect.R
import com.galvimex.beinmaster.bo.home.HomePromotionItem
import com.galvimex.beinmaster.helpers.ImageHelper

class PromotionHomeView : FrameLayout {
    private var mPromotion: HomePromotionItem? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    constructor(context: Context, promotion: HomePromotionItem?) : super(context) {
        this.mPromotion = promotion
        initView()
    }

    fun initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_promotion_home, this, true)
	    mPromotion?.apply {
		    // A null title is shown as an empty string.
		    findViewById<TextView>(R.id.title).text = title ?: ""
		    ImageHelper.loadImage(findViewById<ImageView>(R.id.imageHome), getImageURL())
	    }
    }
}
