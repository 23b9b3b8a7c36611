/*
 * Keeps an ordered list of fragments and their tab titles for a ViewPager, and
 * FragmentPagerAdapter reads them by position through getItem, getCount and getPageTitle.
 */
package base.project.ui.downloaded

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Class for manage tabs in Downloaded Fragment
 */
class DownloadedViewPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm){

    private val mFragmentList = arrayListOf<Fragment>()
    private val mFragmentTitleList = arrayListOf<String>()

    /**
     * Both lists grow together, so index i refers to the same page in each; getCount uses only the
     * fragment list.
     */
    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    override fun getItem(position: Int) = mFragmentList[position]

    override fun getCount() = mFragmentList.size

    override fun getPageTitle(position: Int) = mFragmentTitleList[position]



}
