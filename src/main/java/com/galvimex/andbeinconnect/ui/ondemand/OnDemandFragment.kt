/*
 * Hosts the on-demand screen: a pager with a movies page and a series page, linked to a tab strip
 * whose two tabs get custom views. onCreate fetches the view model through an injected factory,
 * onCreateView binds it to the inflated layout, and onViewCreated wires the adapter and the tabs.
 * Each step relies on the one before it.
 */
package com.galvimex.andbeinconnect.ui.ondemand

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.RtlTabLayout
import androidx.viewpager.widget.RtlViewPager
import com.galvimex.andbeinconnect.BeinConnectApplication
import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory
import com.galvimex.andbeinconnect.arch.viewmodel.OnDemandViewModel
import com.galvimex.andbeinconnect.databinding.FragmentOnDemandBinding

class OnDemandFragment : androidx.fragment.app.Fragment() {

    /**
     * Filled by the application component's inject call in onCreate; reading it before then
     * throws, because it is lateinit.
     */
    lateinit var mViewModelFactory: ApplicationViewModelFactory

    private lateinit var mOnDemandFragmentBinding: FragmentOnDemandBinding

    private lateinit var mOnDemandViewModel: OnDemandViewModel

    private lateinit var mAdapter: OnDemandPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before the view model lookup below, since that lookup needs the factory
        // already set.
        BeinConnectApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so the same instance comes back while the
        // fragment's scope lives.
        mOnDemandViewModel = ViewModelProviders.of(this, mViewModelFactory).get(OnDemandViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        mOnDemandFragmentBinding = FragmentOnDemandBinding.inflate(inflater, container, false)
        mOnDemandFragmentBinding.viewmodel = mOnDemandViewModel
        return mOnDemandFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses childFragmentManager so the page fragments are nested under this fragment rather
        // than under the activity.
        mAdapter = OnDemandPagerAdapter(childFragmentManager)

        requireView().findViewById<RtlViewPager>(R.id.viewPager).adapter = mAdapter
        // Linking the tab strip to the pager makes it build its tabs from the adapter, so the tabs
        // at index 0 and 1 below line up with the MOVIES and SERIES pages.
        requireView().findViewById<RtlTabLayout>(R.id.tabLayout)
            .setupWithViewPager(requireView().findViewById<RtlViewPager>(R.id.viewPager))

        val layoutInflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // getTabAt gives null when no tab exists at that index, and then the ?. calls skip the
        // customization for that tab.
        var tabView: RtlTabLayout.Tab? = requireView().findViewById<RtlTabLayout>(R.id.tabLayout).getTabAt(0)
        // Inflated without attaching, so the tab can hold it as its custom view; the background
        // colour and title text are then set on that view.
        tabView?.customView = layoutInflater.inflate(R.layout.ondemand_tab,
            requireView().findViewById<RtlTabLayout>(R.id.tabLayout), false)
        tabView?.customView?.setBackgroundResource(R.color.on_demand_movies_tab_bg)
        tabView?.customView?.findViewById<TextView>(ptv.bein.ui.R.id.title)?.text =
            context?.getString(R.string.on_demand_movies)
        // The same steps for the second tab, with the series colour and title.
        tabView = requireView().findViewById<RtlTabLayout>(R.id.tabLayout).getTabAt(1)
        tabView?.customView = layoutInflater.inflate(R.layout.ondemand_tab,
            requireView().findViewById<RtlTabLayout>(R.id.tabLayout), false)
        tabView?.customView?.setBackgroundResource(R.color.on_demand_series_tab_bg)
        tabView?.customView?.findViewById<TextView>(ptv.bein.ui.R.id.title)?.text =
            context?.getString(R.string.on_demand_series)

    }

    companion object {

        fun newInstance(): Fragment {
            return OnDemandFragment()
        }
    }
}
