/*
 * Tracks the current activity and fragment and logs every started screen. Activity events report
 * the activity through onActivityChange and reset the fragment to null; while an AppCompatActivity
 * is started, the fragment callbacks on its support FragmentManager report fragments as they start
 * or resume. Log names come from namesOfScreens by exact class, falling back to the simple class
 * name.
 */
package com.zendavia.jedy_core_sdk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class ScreenLifecycleCallbacks(
    private val namesOfScreens: Map<Class<*>, String>,
    private val onActivityChange: (Activity?) -> Unit,
    private val onFragmentChange: (Fragment?) -> Unit
) : Application.ActivityLifecycleCallbacks {

    /**
     * One shared object, registered on each started activity's manager and removed again when that
     * activity stops.
     */
    private val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            super.onFragmentPaused(fm, f)
            // A paused fragment clears the current fragment until another one starts or resumes.
            onFragmentChange.invoke(null)
        }
        // Fragments resume after their activity, whose resume clears the current fragment.
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            onFragmentChange.invoke(f)
        }
        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            super.onFragmentStarted(fm, f)
            onFragmentChange.invoke(f)
            // The first argument is the mapped name or, for an unmapped class, the simple name, so
            // an unmapped fragment logs its simple name twice.
            ScreenLogger.logScreen(namesOfScreens[f::class.java] ?: f::class.java.simpleName, f::class.java.simpleName)
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    /**
     * Registering with true also reports fragments nested inside other fragments.
     */
    override fun onActivityStarted(activity: Activity) {
        onActivityChange.invoke(activity)
        (activity as? AppCompatActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
        ScreenLogger.logScreen(namesOfScreens[activity::class.java] ?: activity::class.java.simpleName, activity::class.java.simpleName)
    }

    override fun onActivityResumed(activity: Activity) {
        onFragmentChange.invoke(null)
    }

    /**
     * Unregistering here pairs each registration made in onActivityStarted with one removal.
     */
    override fun onActivityStopped(activity: Activity) {
        onFragmentChange.invoke(null)
        (activity as? AppCompatActivity)?.supportFragmentManager?.let {
            it.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
        }
    }

    /**
     * The Router instance is looked up for this activity, then attachActivity and setupActivity
     * run in that order.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onActivityChange.invoke(activity)
        val router = Router.getInstance(activity)
        router.attachActivity(activity)
        router.setupActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        onFragmentChange.invoke(null)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }



}
