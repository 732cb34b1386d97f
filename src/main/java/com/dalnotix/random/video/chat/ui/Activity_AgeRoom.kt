/*
 * Shows an age-room picker screen with four randomly refreshed "Online" counts, a Unity banner at
 * the bottom, and four tiles that all open Activity_CallSelectionTwo with room "A". Two tiles open
 * it directly. The other two first record which tile was tapped in buttonclickedno and show an
 * interstitial, Unity when one is marked loaded and StartApp otherwise; the ad callbacks then read
 * buttonclickedno to navigate. onResume requests a Unity interstitial whenever none is marked
 * loaded, and the load listener sets isUnityadloaded. onCreate also stores "A" under
 * "check_activity" in the "MyPrefs" preferences, and onDestroy tears down the banner.
 */
package com.dalnotix.random.video.chat.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.dalnotix.random.video.chat.R
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.util.Random

class Activity_AgeRoom : AppCompatActivity() {

    /**
     * Container that bannersload finds and fills with the banner; onDestroy empties and clears it.
     */
    var bottomBannerView: RelativeLayout? = null

    private var startAppAd: StartAppAd = StartAppAd(this)

    /**
     * Unity banner created in bannersload and destroyed in onDestroy.
     */
    var bottomBanner: BannerView? = null

    private  var retryAttempt = 0.0

    /**
     * The Unity load listener sets this to true on a load and to false on a failed load. The tap
     * handlers use it to pick Unity over StartApp, and onResume skips loading while it is true.
     */
    var isUnityadloaded: Boolean = false;


    /**
     * Which ad-gated tile was tapped: 1 for age1, 2 for age4, and 0 before any such tap. The ad
     * callbacks navigate only for 1 or 2, so a callback that arrives while it is 0 starts nothing.
     */
    private var buttonclickedno: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_age_room)

        bannersload()

        val onlineText = findViewById<TextView>(R.id.online1)
        val onlineText2 = findViewById<TextView>(R.id.online2)
        val onlineText3 = findViewById<TextView>(R.id.online3)
        val onlineText4 = findViewById<TextView>(R.id.online4)

        // The no-argument Handler binds to the looper of the calling thread, here the main thread
        // from onCreate, so the runnable can update the views directly.
        val handler = Handler()
        val updateRunnable = object : Runnable {
            override fun run() {
                // Once the screen is destroyed, it stops here and posts itself no more.
                if (isDestroyed) return


                // Create the text to be displayed
                val newText1 = "Online:" + (Random().nextInt(3199) + 13000)
                // nextInt(3199) yields 0 to 3198, so the line above gives 13000 to 16198 (a draw
                // of 500 shows "Online:13500") and this one gives 11000 to 14198; the four counts
                // use bases 13000, 11000, 10000 and 9000.
                val newText2 = "Online:" + (Random().nextInt(3199) + 11000)
                val newText3 = "Online:" + (Random().nextInt(3199) + 10000)
                val newText4 = "Online:" + (Random().nextInt(3199) + 9000)
                // Update the TextView with the new text
                onlineText.text = newText1
                onlineText2.text = newText2
                onlineText3.text = newText3
                onlineText4.text = newText4
                // Schedule the next update after a delay (e.g., 1 second)
                handler.postDelayed(this, 1000)
            }
        }

        // Start the regular updates with an initial delay
        handler.postDelayed(updateRunnable, 2000)


        // The age_room string holds HTML markup, which legacy mode turns into styled text below.
        val ageRoomText = resources.getString(R.string.age_room)

        val sellView = findViewById<TextView>(R.id.sell)


        sellView.text = HtmlCompat.fromHtml(ageRoomText,HtmlCompat.FROM_HTML_MODE_LEGACY)


        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // The back arrow opens the dashboard and finishes this screen, so it does not stay
                // on the back stack; onBackPressed does the same.
                startActivity(Intent(this@Activity_AgeRoom, Activity_CallDashboard::class.java))
                finish()


            }
        })


        val age1 = findViewById<RelativeLayout>(R.id.age1)
        age1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Tile age1 records the tap, then shows an interstitial; navigation happens later
                // in an ad callback, not here.
                buttonclickedno = 1

                if (isUnityadloaded) {
                    unityInterShow()
                } else {
                    startAppintershow()
                }

            }
        })

        val age2 = findViewById<RelativeLayout>(R.id.age2)
        age2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // Tile age2 navigates at once, with no ad.
                startActivity(
                    Intent(
                        this@Activity_AgeRoom,
                        Activity_CallSelectionTwo::class.java
                    ).putExtra("room", "A")
                )


            }
        })


        val age3 = findViewById<RelativeLayout>(R.id.age3)
        age3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                startActivity(
                    Intent(
                        this@Activity_AgeRoom,
                        Activity_CallSelectionTwo::class.java
                    ).putExtra("room", "A")
                )


            }
        })

        val age4 = findViewById<RelativeLayout>(R.id.age4)
        age4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // Tile age4 follows the same flow as age1 with code 2 and leads to the same room
                // "A".
                buttonclickedno = 2

                if (isUnityadloaded) {
                    unityInterShow()
                } else {
                    startAppintershow()
                }

            }
        })




        // Private preferences file, shared by name with any other code that opens "MyPrefs".
        val sharedPreferences: SharedPreferences =
            this@Activity_AgeRoom.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)

        val editor = sharedPreferences.edit()

        // Remember the current room and apply the change
        editor.putString("check_activity", "A")
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees "A".
        editor.apply()
    }



    /**
     * Receives the results of Unity interstitial shows started by unityInterShow.
     */
    private val showListener = object : IUnityAdsShowListener {
        override fun onUnityAdsShowFailure(
            placementId: String?,
            error: UnityAds.UnityAdsShowError?,
            message: String?,
        ) {
            // If Unity cannot show, this falls back to StartApp, whose callbacks then navigate
            // using the same buttonclickedno.
            startAppintershow()

        }

        override fun onUnityAdsShowStart(placementId: String?) {
            // Functionality when the ad starts showing (optional)
        }

        override fun onUnityAdsShowClick(placementId: String?) {
            // Functionality when the ad is clicked (optional)
        }

        // Navigation ignores the completion state, so both skipped and completed ads lead to the
        // room.
        override fun onUnityAdsShowComplete(
            placementId: String?,
            state: UnityAds.UnityAdsShowCompletionState?,
        ) {
            // Navigate based on button clicked
            when (buttonclickedno) {
                1 -> startActivity(
                    Intent(
                        this@Activity_AgeRoom,
                        Activity_CallSelectionTwo::class.java
                    ).putExtra("room", "A")
                )

                2 -> startActivity(
                    Intent(
                        this@Activity_AgeRoom,
                        Activity_CallSelectionTwo::class.java
                    ).putExtra("room", "A")
                )
            }

        }
    }

    /**
     * Requests the Unity interstitial for the interstitialunity placement. The result only updates
     * isUnityadloaded, which the next tap reads.
     */
    fun loadunityinters() {

        // Load an ad.
        UnityAds.load(getString(R.string.interstitialunity), object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String?) {
                isUnityadloaded = true
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String?,
                error: UnityAds.UnityAdsLoadError?,
                message: String?,
            ) {
                isUnityadloaded = false

            }

        })


    }

    /**
     * Shows a StartApp interstitial and navigates from its callbacks: on close, on click, or when
     * no ad is shown. In each of these outcomes the user reaches the room.
     */
    fun startAppintershow() {

        startAppAd.showAd(object : AdDisplayListener {
            // Set by a click on the ad, which navigates; the close that follows then does nothing.
            var clicked = false
            // clicked is a field of this listener object, so each call of startAppintershow starts
            // with it false.
            override fun adHidden(p0: Ad?) {
                if (clicked) return

                when (buttonclickedno) {
                    1 -> startActivity(
                        Intent(
                            this@Activity_AgeRoom,
                            Activity_CallSelectionTwo::class.java
                        ).putExtra("room", "A")
                    )

                    2 -> startActivity(
                        Intent(
                            this@Activity_AgeRoom,
                            Activity_CallSelectionTwo::class.java
                        ).putExtra("room", "A")
                    )
                }

            }

            override fun adDisplayed(p0: Ad?) {

            }

            override fun adClicked(p0: Ad?) {
                clicked = true
                when (buttonclickedno) {
                    1 -> startActivity(
                        Intent(
                            this@Activity_AgeRoom,
                            Activity_CallSelectionTwo::class.java
                        ).putExtra("room", "A")
                    )

                    2 -> startActivity(
                        Intent(
                            this@Activity_AgeRoom,
                            Activity_CallSelectionTwo::class.java
                        ).putExtra("room", "A")
                    )
                }

            }

            // No ad was shown, so this goes straight to the room.
            override fun adNotDisplayed(p0: Ad?) {
                when (buttonclickedno) {
                    1 -> startActivity(
                        Intent(
                            this@Activity_AgeRoom,
                            Activity_CallSelectionTwo::class.java
                        ).putExtra("room", "A")
                    )

                    2 -> startActivity(
                        Intent(
                            this@Activity_AgeRoom,
                            Activity_CallSelectionTwo::class.java
                        ).putExtra("room", "A")
                    )
                }
            }


        })


    }

    override fun onResume() {
        super.onResume()
        // A new Unity ad is requested only when none is marked loaded, so coming back to the
        // screen retries after a failed load.
        if (isUnityadloaded) {
        } else {
            loadunityinters()
        }

    }

    /**
     * Mirrors the back arrow: it opens the dashboard and closes this screen instead of using the
     * default back behaviour.
     */
    override fun onBackPressed() {
        startActivity(Intent(this@Activity_AgeRoom, Activity_CallDashboard::class.java))
        finish()
    }


    /**
     * Reached only while isUnityadloaded is true; showListener receives the results.
     */
    private fun unityInterShow() {
        val showOptions = UnityAdsShowOptions() // Create options for showing the ad

        UnityAds.show(
            this,
            getString(R.string.interstitialunity), showOptions, showListener
        ) // Show the ad
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the banner from its container before destroying it, then nulls both fields so
        // the destroyed activity keeps no ad views.
        bottomBannerView?.removeAllViews()
        bottomBannerView = null
        bottomBanner?.destroy()
        bottomBanner = null
    }

    /**
     * Builds a Unity banner as wide as the screen in dp and 250 dp tall, then loads it into the
     * bottomBanner container. It runs from onCreate after setContentView, so findViewById can find
     * the container.
     */
    fun bannersload() {

        val placementId = getString(R.string.bannerunity)

        val unityBannerSize = UnityBannerSize(getAdSize(), 250)


        bottomBanner  = BannerView(
            this,
            placementId,
            unityBannerSize
        ).also {

            // The !! below relies on the layout containing R.id.bottomBanner; without it this line
            // throws.
            bottomBannerView  =    findViewById<RelativeLayout>(R.id.bottomBanner)
            LoadBannerAd(
                it,
               bottomBannerView!!
            )
        }
    }

    fun LoadBannerAd(viewbanner: BannerView,viewgroup:RelativeLayout) {
        // The banner is added to the container right after the load is requested, before the load
        // finishes.
        viewbanner.load()

        viewgroup.addView(viewbanner)


    }
    fun getAdSize(): Int {
        // Ad width in dp: the current window width on API 30+, otherwise the display width.
        val display = resources.displayMetrics
        val density = display.density


        var adWidthPixels = display.widthPixels


        // On API 30 and later, the bounds from currentWindowMetrics describe the window this
        // activity occupies and replace the display width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics

            adWidthPixels = windowMetrics.bounds.width()
        }
        // Dividing pixels by density gives dp, truncated toward zero: 1080 px at density 2.75
        // gives 392.
        return (adWidthPixels / density).toInt()

    }

    /**
     * Starts the given intent from the given activity; a null intent is ignored.
     */
    fun startActivityIfNotNull(
        activity: Activity_AgeRoom,
        intent: Intent?
    ) {
        if (intent == null) return
        activity.startActivity(intent)
    }


}
