/*
 * Plays a local media file passed in through the intent and lets the user share it. Audio plays on
 * a loop with play and pause buttons and an animation; video plays on a loop with a standard
 * controller. onCreate reads the url, musicName and isMusic extras once, picks one of the two
 * views and starts playback. onPause pauses both players and onStop releases the audio player,
 * which playSound builds again on the next play tap. A share goes through checkAds and
 * loadInterstitial: when an interstitial is ready the path waits in pendingShareUrl until the
 * collector in onCreate shares it, otherwise share runs at once.
 */
package base.project.ui.player

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.MediaController
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import base.project.common.base.BaseActivity
import base.project.databinding.ActivityVideoPlayerBinding
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.data.models.ResultState
import helpers.AdsEligibility
import helpers.AnalyticsLogger
import helpers.SharedPreferencesManager
import extensions.show
import extensions.hide
import kotlinx.coroutines.launch
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R
import java.io.File

class VideoPlayerActivity : BaseActivity() {
    private lateinit var binding: ActivityVideoPlayerBinding
    private var musicPlayer: MediaPlayer? = null
    private var url: String = ""
    private var musicName: String = ""
    private var isMusic: Boolean = false
    private lateinit var sharedPreferencesManager: SharedPreferencesManager
    private var adsLoadingDialog: Dialog? = null
    /**
     * Holds the path to share once an interstitial is gone. Empty means nothing is waiting, and
     * the collector clears it after one share so the same file is not shared twice.
     */
    var pendingShareUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.logEvent("VideoPlayerScreen", "Open")
        sharedPreferencesManager =
            SharedPreferencesManager(this)

        adsLoadingDialog =
            Dialog(this, R.style.AppCompatAlertDialogStyle)

        dialogAdsLoadingSet(adsLoadingDialog!!)


        // Missing extras fall back to an empty url and name and to video mode, so a bare launch
        // takes the video branch with an empty path.
        intent?.let {
            url = it.getStringExtra("url") ?: ""
            musicName = it.getStringExtra("musicName") ?: ""
            isMusic = it.getBooleanExtra("isMusic", false)
        }
        if (isMusic) {
            // An empty name leaves tvMusicName as the layout has it, neither shown nor filled.
            if (musicName.isNotEmpty()) {
                binding.tvMusicName.show()
                binding.tvMusicName.text = musicName
            }
            binding.videoPlayerView?.let { it.hide() }
            binding.relativeMusicArea?.let { it.show() }
            configureSound(url)
        } else {
            binding.relativeMusicArea?.let { it.hide() }
            binding.videoPlayerView?.let { it.show() }
            configureVideoView(url)
        }


        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.btnShare.setOnClickListener {
            // Below Android 13, without write permission the tap does nothing, because no
            // permission request is made here.
            if (permissionIsGrand()) {
                AnalyticsLogger.logEvent(
                    "VideoPlayerScreen",
                    if (isMusic) "share_music" else "share_video"
                )
                checkAds(url)
            }
        }
        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Once the interstitial shown for a share is gone, share the pending file
                AnalyticsTracker.interstitialState().collect { state ->
                    if (pendingShareUrl.isNotEmpty() && state !is ResultState.Success) {
                        share(pendingShareUrl)
                        pendingShareUrl = ""
                    }
                }
            }
        }
    }

    private fun checkAds(url: String) {
        // An interstitial is tried only when the eligibility check passes and the
        // shareInterstitialActive preference is on. That preference counts as true when unset.
        // Otherwise the file is shared directly.
        if (AdsEligibility.isEligible(sharedPreferencesManager) &&
            sharedPreferencesManager.getBoolean("shareInterstitialActive", true)
        ) {
            loadInterstitial(url)
        } else {
            share(url)
        }
    }


    private fun configureSound(url: String) {
        binding.btnPlay.hide()
        binding.btnPause.show()

        playSound(url)

        binding.btnPause.setOnClickListener {
            AnalyticsLogger.logEvent(
                "VideoPlayerScreen",
                "music_click_pause"
            )
            binding.btnPlay.show()
            binding.btnPause.hide()
            pauseSound()
            binding.musicAnimationView?.pauseAnimation()
        }

        binding.btnPlay.setOnClickListener {
            AnalyticsLogger.logEvent(
                "VideoPlayerScreen",
                "music_click_play"
            )
            binding.btnPlay.hide()
            binding.btnPause.show()
            playSound(url)
            binding.musicAnimationView?.playAnimation()
        }

    }

    private fun playSound(url: String) {
        try {
            // The player is created lazily. When it is null, on first play or after onStop
            // released it, a new looping player starts from the beginning. An existing paused
            // player resumes where it stopped.
            if (musicPlayer == null) {
                val uri = Uri.parse(url)
                // MediaPlayer.create returns null when it cannot prepare the uri. The line below
                // then throws and the catch takes it, leaving musicPlayer null so the next play
                // tap tries again.
                musicPlayer = MediaPlayer.create(this@VideoPlayerActivity, uri)
                musicPlayer!!.isLooping = true
                musicPlayer!!.start()
            } else {
                musicPlayer?.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun pauseSound() {
        if (musicPlayer != null && musicPlayer?.isPlaying == true) musicPlayer?.pause()
    }

    private fun permissionIsGrand(): Boolean {
        // From Android 13 write storage is no longer granted; sharing through the FileProvider
        // needs none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return true
        val write = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        return write == PackageManager.PERMISSION_GRANTED
    }

    private fun configureVideoView(url: String) {
        binding.videoPlayerView.setVideoPath(url)
        val controller = MediaController(this)
        controller.setAnchorView(binding.videoPlayerView)
        controller.setMediaPlayer(binding.videoPlayerView)
        binding.videoPlayerView.setMediaController(controller)
        // Looping is set on the MediaPlayer that the VideoView hands over once it is prepared.
        // VideoView holds the start call below until preparation finishes.
        binding.videoPlayerView.setOnPreparedListener { mp: MediaPlayer -> mp.isLooping = true }
        binding.videoPlayerView.start()
    }

    override fun onDestroy() {
        binding.videoPlayerView.stopPlayback()
        super.onDestroy()
    }

    override fun onPause() {
        // The buttons switch to the paused look so that, back on screen, a Play tap calls
        // playSound, which rebuilds the player if onStop released it.
        if (musicPlayer != null) {
            pauseSound()
            binding.btnPlay.show()
            binding.btnPause.hide()
            binding.musicAnimationView?.pauseAnimation()
        }
        binding.videoPlayerView.pause()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Releasing and clearing the field here is what makes playSound create a fresh player.
        // onPause has already left the Play button showing.
        musicPlayer?.let {
            it.release()
            musicPlayer = null
        }
    }

    private fun loadInterstitial(url: String) {
        // Only a ready interstitial, with state Success, delays the share. The url is stored
        // before the interstitial is shown so the collector can share it once the state moves away
        // from Success.
        if (AnalyticsTracker.interstitialState().value is ResultState.Success) {
            pendingShareUrl = url
            AnalyticsTracker.showInterstitial(this, true)
        } else {
            share(url)
        }
    }

    internal fun share(url: String) {
        // The url is treated as a file path and turned into a content uri under the packageName
        // plus .fileprovider authority. getUriForFile throws for a path outside the provider's
        // configured roots.
        val fileUri = FileProvider.getUriForFile(
            applicationContext,
            "$packageName.fileprovider",
            File(url)
        )
        val intent = Intent(Intent.ACTION_SEND)
        // The MIME type follows isMusic rather than the file itself, so it matches the mode chosen
        // in onCreate.
        intent.type = if (isMusic) "audio/*" else "video/*"
        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
        try {
            startActivity(
                Intent.createChooser(
                    intent,
                    resources.getString(R.string.share)
                )
            )
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
