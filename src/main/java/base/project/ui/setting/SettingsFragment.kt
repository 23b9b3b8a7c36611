/*
 * Shows a settings screen that displays the installed app's version and offers four actions:
 * rating, a how-to page, sharing a store link, and choosing the app language. Every tap first logs
 * an analytics event under the "SettingScreen" category and then acts. Choosing a language opens a
 * dialog with a list; a selection saves the language code with SharedPreferencesManager and then
 * reloads the app. That manager is created in onViewCreated, before any click listener exists.
 */
package base.project.ui.setting

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.project.common.base.BaseFragment
import base.project.data.recyclerview.BaseModel
import base.project.data.recyclerview.RecyclerviewAdapter
import base.project.databinding.FragmentSettingBinding
import base.project.ui.howto.HowToUseFragment
import base.project.ui.setting.viewholder.LanguageDTO
import extensions.ViewUtils
import helpers.AnalyticsLogger
import utils.RateUsLauncher
import helpers.SharedPreferencesManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R
import java.util.ArrayList

class SettingsFragment : BaseFragment() {

    /**
     * Set in onCreateView and read in onViewCreated, which runs after the layout is inflated.
     */
    private lateinit var binding: FragmentSettingBinding

    private lateinit var sharedPreferencesManager: SharedPreferencesManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call, onPrepareOptionsMenu is not called for this fragment, so the menu
        // would not be cleared.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Removes every item in the shared options menu, so this screen shows none of the host's
        // menu actions.
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before the listeners are attached, so setLocale never sees an uninitialized
        // property.
        sharedPreferencesManager = SharedPreferencesManager(requireContext())

        AnalyticsLogger.logEvent("SettingScreen", "Open")

        try {
            // Flag 0 asks only for basic package data. If the lookup throws, the stack trace is
            // printed and the version label keeps its layout text.
            val info = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
            // For example, versionName "1.2" with versionCode 5 gives "version : 1.2(5)".
            binding.tvVersion.text =
                "version : " + info.versionName + "(" + info.versionCode + ")"

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        binding.linearRateGooglePlay.setOnClickListener {
            AnalyticsLogger.logEvent("SettingScreen", "rate_me")
            RateUsLauncher.launchRateUs(requireContext())

        }
        binding.linearHowToUse.setOnClickListener {
            AnalyticsLogger.logEvent("SettingScreen", "how_to_use")
            // Shows HowToUseFragment in the detail_frame container and passes its class name as
            // the third argument.
            replaceFragment(
                R.id.detail_frame,
                HowToUseFragment.newInstance(),
                HowToUseFragment::class.java.name
            )
        }
        binding.linearShare.setOnClickListener {
            AnalyticsLogger.logEvent("SettingScreen", "share")
            share()
        }
        binding.linearLanguageChance.setOnClickListener {
            AnalyticsLogger.logEvent("SettingScreen", "change_language_open")
            dialogLanguageChange()
        }
    }

    private fun dialogLanguageChange() {
        val dialog = Dialog(requireContext(), R.style.AppCompatAlertDialogStyle)
        dialog.setContentView(R.layout.dialog_language_choice)
        dialog.setCancelable(true)
        // A transparent window background leaves only the dialog layout's own drawing visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Rows appear in insertion order. Portuguese and Brazil both store "pt", so either choice
        // saves the same code.
        var list = ArrayList<BaseModel>()
        list.add(LanguageDTO(resources.getString(R.string.language_english), "en"))
        list.add(LanguageDTO(resources.getString(R.string.language_arabic), "ar"))
        list.add(LanguageDTO(resources.getString(R.string.language_german), "de"))
        list.add(LanguageDTO(resources.getString(R.string.language_spanish), "es"))
        list.add(LanguageDTO(resources.getString(R.string.language_french), "fr"))
        list.add(LanguageDTO(resources.getString(R.string.language_hindi), "hi"))
        list.add(LanguageDTO(resources.getString(R.string.language_italian), "it"))
        list.add(LanguageDTO(resources.getString(R.string.language_portuguese), "pt"))
        list.add(LanguageDTO(resources.getString(R.string.language_brazil), "pt"))
        list.add(LanguageDTO(resources.getString(R.string.language_indonesian), "in"))
        list.add(LanguageDTO(resources.getString(R.string.language_russia), "ru"))
        list.add(LanguageDTO(resources.getString(R.string.language_turkish), "tr"))
        list.add(LanguageDTO(resources.getString(R.string.language_urdu), "ur"))

        val rcLang = dialog.findViewById<RecyclerView>(R.id.rc_lang)
        val btnClose = dialog.findViewById<ImageButton>(R.id.btnClose)
        rcLang.layoutManager = LinearLayoutManager(requireContext())
        // The position argument is ignored, and only LanguageDTO rows trigger a language change.
        rcLang.adapter = RecyclerviewAdapter(list) { data, _ ->
            if (data is LanguageDTO) {
                AnalyticsLogger.logEvent("SettingScreen", "change_language_select")
                setLocale(data.language)
            }
        }

        btnClose.setOnClickListener {
            AnalyticsLogger.logEvent("SettingScreen", "change_language_close")
            dialog.dismiss()
        }

        // Centres the dialog and sizes it to its content. This runs after setContentView and
        // before show.
        dialog.window!!.let {
            val layParams = it.attributes
            layParams.gravity = Gravity.CENTER
            layParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = layParams
        }
        dialog.show()
    }

    private fun setLocale(language: String) {
        // Store the chosen language, wait briefly, then reload
        lifecycleScope.launch {
            sharedPreferencesManager.putString("appLanguage", language)
            delay(250)
            ViewUtils.reloadApp(requireContext())
        }
    }

    private fun share() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        // For a package named "a.b", the link ends in "?id=a.b".
        val shareBody =
            "https://play.google.com/store/apps/details?id=" + requireActivity().packageName
        val name = resources.getString(R.string.app_name)

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, " ")
        // The text is the app name, then " :  ", then the store link. The subject is a single
        // space.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "$name :  $shareBody")
        // A chooser lets the user pick the target app, with the share string as its title.
        startActivity(Intent.createChooser(sharingIntent, resources.getString(R.string.share)))
    }

    companion object {
        fun createInstance(): SettingsFragment {
            return SettingsFragment()
        }

        @JvmStatic
        fun newInstance(): SettingsFragment {
            return createInstance()
        }

    }


}
