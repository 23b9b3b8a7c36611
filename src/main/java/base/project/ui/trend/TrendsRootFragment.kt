/*
 * Shows a three-tab pager of trend lists. onViewCreated logs an open event and starts
 * getTrendList, which requests a discover page on an IO coroutine. It then passes the whole
 * response text and this fragment to TrendUpdate on the main thread. setupViewPager builds the
 * pages from the public lists itemUsers, itemTags and itemSounds, so those lists must be filled
 * before it runs, and nothing in this file calls it. A failed request only hides the progress
 * indicator and prints the stack trace.
 */
package base.project.ui.trend

import helpers.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import base.project.common.base.BaseFragment
import base.project.data.recyclerview.BaseModel
import base.project.databinding.FragmentTrendRootBinding
import base.project.ui.downloaded.DownloadedViewPagerAdapter
import extensions.hide
import io.paperdb.Paper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

class TrendsRootFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, and read both by getTrendList's catch path and by setupViewPager,
     * so neither may run before the view is inflated.
     */
    private lateinit var binding: FragmentTrendRootBinding
    /**
     * These three lists are handed to TrendsPageFragment when setupViewPager runs, one list per
     * page.
     */
    var itemUsers = mutableListOf<BaseModel>()
    var itemTags = mutableListOf<BaseModel>()
    var itemSounds = mutableListOf<BaseModel>()

    /**
     * Returns the list stored under the key "sound". When nothing is stored or the stored list is
     * empty, it returns a new empty list, so callers never get null.
     */
    internal fun getDownloadedSoundList(): List<String> {
        val soundList: List<String>? =
            Paper.book().read("sound")
        return if (soundList.isNullOrEmpty()) mutableListOf() else {
            soundList
        }
    }

    // Fetches the trend page off the main thread and hands the raw response to the UI thread.
    private suspend fun getTrendList() {
        // The request is launched in GlobalScope, not the caller's lifecycleScope, so it is not
        // tied to the fragment's lifecycle. getTrendList returns as soon as the job is launched.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val url = URL("https://www.tiktok.com/node/share/discover")
                with(url.openConnection() as HttpURLConnection) {
                    requestMethod = "GET"


                    // Sends a desktop browser User-Agent header with the GET request.
                    setRequestProperty(
                        "User-Agent",
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36 OPR/82.0.4227.58"
                    )


                    // Any status other than 200 goes to the catch below, which hides the progress
                    // indicator.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // Reads the whole body into one string, and use closes the reader
                        // afterwards.
                        val response = inputStream.bufferedReader().use { it.readText() }
                        withContext(Dispatchers.Main) {


                            TrendUpdate (response,this@TrendsRootFragment)

                        }
                    } else throw IOException("HTTP $responseCode")


                }
            } catch (e: Exception) {
                // The catch block runs on an IO thread, so hiding the progress indicator is posted
                // to the UI thread, if the fragment still has its activity.
                if (binding.circularProgress != null) {
                    activity?.runOnUiThread {
                        binding.circularProgress.hide()

                    }
                }


                e.printStackTrace()


            }
        }

    }



    companion object {
        @JvmStatic
        fun newInstance(): TrendsRootFragment {
            // Takes no arguments, because all of the fragment's data comes from the request made
            // in onViewCreated.
            return TrendsRootFragment()

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTrendRootBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.logEvent("TrendScreen","Open")
        // getTrendList is a suspend function, so it must be called from a coroutine. This launch
        // only starts the request.
        lifecycleScope.launch {
            getTrendList()
        }


    }

    /**
     * Builds the pages in tab order: users, sounds, hashtags. The users page gets 2 as its second
     * argument, and the other two pages get 1.
     */
    internal fun setupViewPager() {


        val userFragment = TrendsPageFragment(itemUsers,2)

        val tagsFragment = TrendsPageFragment(itemTags,1)

        val soundsFragment = TrendsPageFragment(itemSounds,1)

        val adapter = DownloadedViewPagerAdapter(childFragmentManager)
        adapter.addFragment(userFragment, resources.getString(R.string.trend_user))
        adapter.addFragment(soundsFragment, resources.getString(R.string.trend_sounds))
        adapter.addFragment(tagsFragment, resources.getString(R.string.trend_hastags))



        // With three pages, a limit of 3 keeps every page alive once the pager is shown, so
        // switching tabs does not rebuild them.
        binding.mainViewPager.offscreenPageLimit = 3
        binding.mainViewPager.adapter = adapter
        // All three callbacks are empty, so page changes trigger no extra work.
        binding.mainViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }


}
