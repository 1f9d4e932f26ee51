/*
 * Adapts a mutable list of items to a ViewPager, with subclasses supplying each page view and
 * title. Pages are built on demand in instantiateItem and kept by position in a SparseArray until
 * destroyed, so setData can push new items into pages that are already on screen.
 */
package com.galvimex.andbeinconnect.ui

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.galvimex.beinmaster.adapter.AbsPagerView
import com.galvimex.beinmaster.helpers.locale.LocaleHelper

abstract class BaseViewPagerAdapter<T, E : AbsPagerView<T>>(private val dataItems: MutableList<T>) : PagerAdapter() {

    private var viewItems = SparseArray<E>()

    /**
     * When LocaleHelper.isMenaArabic() is true, the title order is mirrored: with 4 items,
     * position 0 takes the title of dataItems[3] and position 3 takes that of dataItems[0].
     */
    override fun getPageTitle(position: Int): CharSequence? = when (LocaleHelper.isMenaArabic()) {
        true -> getTitle(dataItems[dataItems.size - position - 1])
        false -> getTitle(dataItems[position])
    }

    abstract fun getItemView(container: ViewGroup, data: T): E

    abstract fun getTitle(data: T): String

    override fun isViewFromObject(view: View, `object`: Any): Boolean =
        view == `object`

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        viewItems.remove(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = getItemView(container, dataItems[position])
        container.addView(view)
        viewItems.put(position, view)
        return view
    }

    override fun getCount(): Int = dataItems.size

    fun setData(data: List<T>?) {
        dataItems.clear()
        if (data != null) {
            dataItems.addAll(data)
        }

        notifyDataSetChanged()

        // Only pages still held in viewItems are refreshed; pages created later receive their item
        // in instantiateItem.
        for (index in 0 until dataItems.size) {
            viewItems.get(index)?.updateData(dataItems[index])
        }
    }
}
