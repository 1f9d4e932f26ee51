/*
 * Pages a list of home items into a ViewPager, building a promotion view or a live-event view for
 * each item according to its type. setData replaces the list, and because getItemPosition always
 * returns POSITION_NONE, the pager recreates every page after each change. Only live-event pages
 * get a click handler, which passes the event's channel id to onEventClickEventListener.
 */
package com.galvimex.andbeinconnect.ui.newhome

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import com.galvimex.beinmaster.bo.home.HomePromotionItem
import com.galvimex.beinmaster.bo.home.IHomeItem
import com.galvimex.beinmaster.bo.tucano.HomeChannelEvent

class PromotionPagerAdapter : PagerAdapter() {

    var onEventClickEventListener: OnEventClickEventListener? = null
    /**
     * Filled only by setData, which clears it and copies the new items in; a null list leaves it
     * unchanged.
     */
    private val mData = ArrayList<IHomeItem>()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun instantiateItem(
        container: ViewGroup,
        position: Int
    ): Any {
        val homeItem = mData[position]
        val view: FrameLayout = when (homeItem.type) {
	        IHomeItem.PromotionType.PROMOTION -> {
		        PromotionHomeView(container.context, homeItem as? HomePromotionItem)
	        }
	        IHomeItem.PromotionType.CHANNEl_EVENT -> {
		        LiveEventsHomeView(container.context, homeItem as? HomeChannelEvent)
	        }
        }
        container.addView(view)
        (view as? LiveEventsHomeView)?.setOnClickListener {
            onEventClickEventListener?.onClick((homeItem as? HomeChannelEvent)?.idChannel)
        }
        return view
    }

    /**
     * The key object for each page is the view returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun setData(data: List<IHomeItem>?) {
        data?.let {
            mData.clear()
            mData.addAll(it)
            notifyDataSetChanged()
        }
    }

    interface OnEventClickEventListener {
        fun onClick(channelId: Int?)
    }
}
