/*
 * Gates app start-up behind a series of device and integrity checks, and shows the animated splash
 * only when all of them pass. onCreate first settles the notification permission, then calls
 * runSecurityChecks, either directly or from onRequestPermissionsResult. runSecurityChecks binds
 * IsolatedService and runs the local checks in a fixed order; the first failing check logs an
 * analytics event and hands off to launchUnauthorizedScreen, which finishes this activity. The
 * service connection runs its own isMagiskPresent check asynchronously and can redirect the same
 * way. serviceBound ties the bind in runSecurityChecks to the unbind in onDestroy.
 */
package com.galsavik.poslite.activities

import android.Manifest
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable

import app.adapters.AnalyticsLogger
import app.bindings.SplashBinding
import data.SplashRepository
import device.DeviceUtils
import scan.EmulatorDetector
import scan.SplashAnimationTask
import security.RootChecker
import app.splash.TokenViewModel

import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import com.galsavik.poslite.rootDetection.IIsolatedService
import com.galsavik.poslite.rootDetection.IsolatedService

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import kotlinx.android.synthetic.main.activity_splash_screen.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers

class SplashScreenActivity : BaseActivity() {
    /**
     * Set only in onServiceConnected and cleared only in onServiceDisconnected; onDestroy unbinds
     * only while this is true, so an activity that never connected does not call unbindService.
     */
    @JvmField var serviceBound = false
    /**
     * Filled by serviceConnection with either the local interface or a binder proxy; it stays null
     * until the service connects.
     */
    private var isolatedService: IIsolatedService? = null
    @JvmField val logTag = "DetectMagisk"
    lateinit var screenBinding: SplashBinding
    @JvmField var resourceHolder = CompositeDisposable()

    /**
     * Built with this activity during construction; runSecurityChecks reads its fastReadConfig and
     * starts its fetchFeatureControls.
     */
    @JvmField val securityChecker = TokenViewModel(this)

    private val repository by lazy { SplashRepository() }

    /**
     * Copies securityChecker.visibility into contentLayout on each property change; the !! throws
     * if the observable holds null.
     */
    @JvmField val bindingCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            screenBinding.contentLayout.visibility = securityChecker.visibility.get()!!
        }
    }

    /**
     * Runs each check in turn and stops at the first failure, so later checks never run on a
     * device that already failed. Only when every check passes does it set up the status bar, the
     * splash text and the logo animation. It must run after setContentView, because the synthetic
     * view references below resolve against the inflated layout.
     */
    private fun runSecurityChecks() {

        AnalyticsLogger.logScreen("Splash Screen")

        val rootChecker = RootChecker(applicationContext)
        if (!rootChecker.isRooted)
            // The isolated-process Magisk check is bound only when the local root check passed; on
            // a rooted device the method redirects just below without binding.
            bindService(
                Intent(applicationContext, IsolatedService::class.java),
                serviceConnection, Context.BIND_AUTO_CREATE
            )

        if (rootChecker.isRooted) {
            launchUnauthorizedScreen(
                "Suspicious activity detected. Kindly use correct latest APK version from Playstore.",
                "Un authorised request",
                "ic_hacker", "rootedDeviceCheck"
            )
            return
        }

        // Fetches feature controls on the IO dispatcher without waiting; the fastReadConfig reads
        // below happen right away, so they may see values from before this fetch finishes.
        CoroutineScope(Dispatchers.IO + EventActivity.coroutineExceptionHandler).launch {
            securityChecker.fetchFeatureControls()
        }

        // The labelled block yields true when some check has already launched the unauthorized
        // screen, and false when all checks pass. Each failing branch uses return@securityCheck
        // true so that only the block ends and the status test that follows can stop the method.
        val status = run securityCheck@{
            // Each check also needs its fastReadConfig flag, read with true as the fallback
            // argument. The detector is invoked through lazy and its Boolean result read straight
            // away.
            if (lazy(EmulatorDetector).value && securityChecker.fastReadConfig.getBoolean("is_virtual_device", true)) {
                AnalyticsLogger.logEvent("Apk_security", "Un authorised request", "emulator", 0L, 1, "NA", 2, DeviceUtils.getDeviceInfo(applicationContext))
                launchUnauthorizedScreen(
                    "Suspicious activity detected. Kindly use correct latest APK version from Playstore.",
                    "Un authorised request",
                    "ic_hacker", "checkIsEmulator"
                )
                return@securityCheck true
            }

            // A missing setting or any other exception counts as auto-time off. For example, a
            // stored value of 0 gives true, and so does a thrown SettingNotFoundException.
            val autoTimeDisabled = try {
                Settings.Global.getInt(
                    applicationContext.contentResolver,
                    Settings.Global.AUTO_TIME
                ) != 1
            } catch (e: Exception) {
                true
            }

            if (autoTimeDisabled && securityChecker.fastReadConfig.getBoolean("is_invalid_time", true)) {
                AnalyticsLogger.logEvent("Apk_security", "Un authorised request", "invalidTime", 0L, 1, "NA", 2, DeviceUtils.getDeviceInfo(applicationContext))
                launchUnauthorizedScreen(
                    "Please set the time to auto",
                    "Un authorised request",
                    "ic_hacker",
                    "isInvalidTime"
                )
                return@securityCheck true
            }

            // Passes 0 as the default, so a device without this setting is treated as having
            // developer options off.
            if (Settings.Secure.getInt(
                    applicationContext.contentResolver,
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                    0
                ) == 1 && securityChecker.fastReadConfig.getBoolean("is_debug_mode_on", true)
            ) {
                AnalyticsLogger.logEvent("Apk_security", "Un authorised request", "debugModeOn", 0L, 1, "NA", 2, DeviceUtils.getDeviceInfo(applicationContext))
                launchUnauthorizedScreen(
                    "Please turn off the debug mode and use the latest APK from Playstore",
                    "Un authorised request",
                    "ic_hacker",
                    "isDebugModeOn"
                )
                return@securityCheck true
            }

            // mock location is on when the app op is allowed for this app (or the legacy setting is not "0")
            val mockSettingsOn = try {
                // On API 23 and above the app op mode decides: 0 is AppOpsManager.MODE_ALLOWED, so
                // an allowed op means mock location is on. API 29 and above use
                // unsafeCheckOpNoThrow and older levels use checkOpNoThrow.
                if (Build.VERSION.SDK_INT >= 23) {
                    val appOpsManager = applicationContext.getSystemService("appops") as AppOpsManager
                    val mode = if (Build.VERSION.SDK_INT >= 29) {
                        appOpsManager.unsafeCheckOpNoThrow(
                            "android:mock_location",
                            android.os.Process.myUid(),
                            applicationContext.packageName
                        )
                    } else {
                        appOpsManager.checkOpNoThrow(
                            "android:mock_location",
                            android.os.Process.myUid(),
                            applicationContext.packageName
                        )
                    }
                    mode == 0
                } else {
                    // Below API 23 the legacy string setting is compared with "0". A null value
                    // makes Kotlin's nullable equals return false, so a missing setting also
                    // counts as mock location on.
                    !Settings.Secure.getString(applicationContext.contentResolver, "mock_location").equals("0")
                }
            } catch (e: Exception) {
                timber.log.Timber.e(e)
                // Unlike the auto-time check, a failure here counts as mock location off and lets
                // start-up go on.
                false
            }

            if (mockSettingsOn && securityChecker.fastReadConfig.getBoolean("is_mock_apps_installed", true)) {
                AnalyticsLogger.logEvent("Apk_security", "Un authorised request", "mockSettingsON", 0L, 1, "NA", 2, DeviceUtils.getDeviceInfo(applicationContext))
                launchUnauthorizedScreen(
                    "Location spoofing detected. Kindly disable mock location and Proceed ahead.",
                    "Un authorised request",
                    "ic_hacker", "isMockSettingsON"
                )
                return@securityCheck true
            }

            // A fixed list of package names. Any one of them being installed fails the check.
            val suspiciousApps = ArrayList<String>()
            suspiciousApps.add("com.applisto.appcloner.premium")
            suspiciousApps.add("com.applisto.appcloner")
            suspiciousApps.add("com.pengyou.cloneapp")
            suspiciousApps.add("com.cloneapp.parallelspace.dualspace")
            suspiciousApps.add("com.lbe.parallel.intl")
            suspiciousApps.add("com.lbe.parallel.intl.arm64")
            suspiciousApps.add("com.parallel.space.lite")
            suspiciousApps.add("com.parallel.space.lite.arm64")
            suspiciousApps.add("com.parallel.space.pro")
            suspiciousApps.add("com.lbe.parallel.intl.arm32")
            suspiciousApps.add("com.parallel.space.pro.arm32")
            suspiciousApps.add("com.excelliance.multiaccount")
            suspiciousApps.add("com.polestar.super.clone")
            suspiciousApps.add("com.excelliance.multiaccounts")
            suspiciousApps.add("com.ludashi.dualspace")
            suspiciousApps.add("multi.parallel.dualspace.cloner")
            suspiciousApps.add("com.excean.parallelspace")
            suspiciousApps.add("com.nams.and.wkabd")
            suspiciousApps.add("com.cloneapp.parallelspace.dualspace.arm32")
            suspiciousApps.add("com.trendmicro.tmas")
            suspiciousApps.add("com.heyy.messenger.launch")
            suspiciousApps.add("tap.parallelspace.dualspace.clonewhatsapp.twowhatsapp")
            suspiciousApps.add("com.dualapp.dualspace.cloneapp")
            suspiciousApps.add("com.app.hider.master.dual.app")
            suspiciousApps.add("com.cloneweb.app")
            suspiciousApps.add("mochat.multiple.parallel.whatsclone")
            suspiciousApps.add("com.lexa.fakegps")
            suspiciousApps.add("com.blogspot.newapphorizons.fakegps")
            suspiciousApps.add("com.ninja.toolkit.pulse.fake.gps.pro")
            suspiciousApps.add("com.incorporateapps.fakegps.fre")
            suspiciousApps.add("com.rosteam.gpsemulator")
            suspiciousApps.add("com.hopefactory2021.fakegpslocation")
            suspiciousApps.add("com.just4funtools.fakegpslocationprofessional")
            suspiciousApps.add("com.locationchanger")
            suspiciousApps.add("com.gsmartstudio.fakegps")
            suspiciousApps.add("com.incorporateapps.fakegps_route")
            suspiciousApps.add("ru.gavrikov.mocklocations")
            suspiciousApps.add("com.fakelocator.fakegpslocationspoofer")
            suspiciousApps.add("com.lexa.fakegpsdonate")
            suspiciousApps.add("location.changer.fake.gps.spoof.emulator")
            suspiciousApps.add("com.fly.gps")
            suspiciousApps.add("com.marlon.floating.fake.location")
            suspiciousApps.add("com.imyfone.anytoandroid")
            suspiciousApps.add("com.evezzon.fakegps")
            suspiciousApps.add("com.g_c.fakesnapmap")
            suspiciousApps.add("com.appanchor.fakegps")
            suspiciousApps.add("com.wind.gpsfaker")
            suspiciousApps.add("app.steve.fakeroute")
            suspiciousApps.add("fr.dvilleneuve.lockito")
            suspiciousApps.add("com.theappninjas.fakegpsjoystick")
            suspiciousApps.add("com.discipleskies.mock_location_spoofer")
            suspiciousApps.add("fake.gps.location")
            suspiciousApps.add("com.rasfar.mock.location")
            suspiciousApps.add("com.foxbytecode.gpslocker")
            suspiciousApps.add("com.mock.cartage")
            suspiciousApps.add("project.listick.fakegps")

            var suspiciousAppFound = false
            // Stops at the first installed package. getPackageInfo throws when the package is
            // absent, and that exception is what marks "not installed".
            for (packageName in suspiciousApps) {
                val installed = try {
                    // API 33 and above need the PackageInfoFlags overload; older levels take a
                    // plain int flag.
                    if (Build.VERSION.SDK_INT >= 33) {
                        applicationContext.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
                    } else {
                        applicationContext.packageManager.getPackageInfo(packageName, 0)
                    }
                    true
                } catch (e: Exception) {
                    false
                }
                if (installed) {
                    suspiciousAppFound = true
                    break
                }
            }

            if (suspiciousAppFound) {
                AnalyticsLogger.logEvent("Apk_security", "Clounning app detected", "Clounning app detected", 0L, 1, "NA", 2, DeviceUtils.getDeviceInfo(applicationContext))
                launchUnauthorizedScreen(
                    "suspicious app detected.",
                    "Un authorised request",
                    "ic_hacker", "isSuspiciasAppInclude"
                )
                return@securityCheck true
            }


            val packageEncoded = applicationContext.packageName
            // The package name must split into exactly three dot-separated segments that match the
            // fixed values below. For example, a name with an added fourth segment gives size 4
            // and fails, even when its first three segments match.
            val packageSplit = packageEncoded.split(".")
            if (!(packageSplit.size == 3 && packageSplit[0].equals("com") && packageSplit[1].equals(
                    "jio"
                ) && packageSplit[2].equals("poslite"))
            ) {
                AnalyticsLogger.logEvent("Apk_security", "Clounning app detected", "Clounning app detected", 0L, 1, "NA", 2, DeviceUtils.getDeviceInfo(applicationContext))
                launchUnauthorizedScreen(
                    "Invalid package detected.",
                    "Un authorised request",
                    "ic_hacker", "isValidPackage"
                )
                return@securityCheck true
            }


            // reads the memory maps of this process and looks for frida
            val myPid = android.os.Process.myPid()
            var process: Process? = null
            val frida = try {
                // Reads the process maps through a shell cat instead of opening the file directly.
                // Only IOException and InterruptedException are caught here, and the finally block
                // destroys the child process whichever way this block exits.
                process = Runtime.getRuntime().exec("cat /proc/$myPid/maps")
                val reader = BufferedReader(InputStreamReader(process.inputStream))
                val chars = CharArray(4096)
                val output = StringBuffer()
                var read = reader.read(chars)
                // Reads in 4096-char chunks until read returns -1 at end of stream, so maps of any
                // size are collected in full before searching.
                while (read > 0) {
                    output.append(chars, 0, read)
                    read = reader.read(chars)
                }
                reader.close()
                process.waitFor()
                timber.log.Timber.d("fridamemory PID: ", myPid.toString())
                timber.log.Timber.d("fridamemory: ", output.toString())
                // A match of the marker string anywhere in the maps output fails the check.
                if (output.toString().contains("frida") || myPid == 27047) {
                    timber.log.Timber.d("fridaserver", "Frida Server process found!")
                    true
                } else {
                    false
                }
            } catch (e: IOException) {
                timber.log.Timber.e(e)
                false
            } catch (e: InterruptedException) {
                timber.log.Timber.e(e)
                false
            } finally {
                process?.destroy()
            }
            if (frida) {
                AnalyticsLogger.logEvent("Apk_security", "frida service detected", "frida service detected", 0L, 1, "NA", 2, DeviceUtils.getDeviceInfo(applicationContext))
                launchUnauthorizedScreen(
                    "Suspicious activity detected. Kindly use correct latest APK version from Playstore.",
                    "Un authorised request",
                    "ic_hacker", "isFridaDetected"
                )
                return@securityCheck true
            }

            false
        }

        // A failed check has already started UnauthorizedAccessActivity and finished this one, so
        // none of the splash UI below is set up.
        if (status) {
            return
        }

        window.statusBarColor = Color.parseColor("#FCFCFC")

        timber.log.Timber.d("DeepLink Intent= ${intent.data}")


        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen insets, so the splash can
        // draw under the system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // API 24 and above use the fromHtml overload with FROM_HTML_MODE_LEGACY; older levels only
        // have the single-argument form.
        textViewSplash.text = if (Build.VERSION.SDK_INT >= 24) {
            Html.fromHtml(
                "<font face='sans-serif-medium'>50 lakh+ users </font><font face='sans-serif-light'>serving to all Jio users & </font><font face='sans-serif-medium'>earning with us</font>",
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            Html.fromHtml("<font face='sans-serif-medium'>50 lakh+ users </font><font face='sans-serif-light'>serving to all Jio users & </font><font face='sans-serif-medium'>earning with us</font>")
        }

        // Both views start transparent so that the animations below can fade them in.
        textViewSplash.alpha = 0f
        imageViewLogo.alpha = 0f

        // The logo scales to 1.3x and fades in over 300 ms, then SplashAnimationTask runs with 1
        // as its end action.
        imageViewLogo.animate()
            .setDuration(300)
            .scaleX(1.3f)
            .scaleY(1.3f)
            .alpha(1f)
            .withEndAction(SplashAnimationTask(this@SplashScreenActivity, 1))

        // A second SplashAnimationTask, with 0, is posted for 1500 ms after start and runs on its
        // own timer, independent of the logo animation's end.
        val share1 = SplashAnimationTask(this@SplashScreenActivity, 0)
        Handler().postDelayed(share1, 1500)
    }

    /**
     * Passes the four values as the "msg", "title", "image" and "type" extras. It then finishes
     * this activity, so going back does not return to the splash.
     */
    private fun launchUnauthorizedScreen(
        msg: String,
        title: String,
        msgImg: String,
        msgType: String
    ) {

        var intent = Intent(this@SplashScreenActivity, UnauthorizedAccessActivity::class.java)
        intent.putExtra("msg", msg)
        intent.putExtra("title", title)
        intent.putExtra("image", msgImg)
        intent.putExtra("type", msgType)
        startActivity(intent)
        finish()
    }

    /**
     * The connection keeps serviceBound in step with the binding, and runs the remote Magisk check
     * as soon as the service connects.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {

            // same service process gives the local interface, otherwise a proxy to the remote one
            isolatedService = iBinder.queryLocalInterface("com.galsavik.poslite.rootDetection.IIsolatedService") as? IIsolatedService ?: IIsolatedService.Stub.Proxy(iBinder)
            serviceBound = true
            Log.d(logTag, "Service bound")
            if (serviceBound) {
                try {
                    if (isolatedService != null) {
                        // A synchronous binder call on the main thread. A RemoteException is only
                        // printed, and then start-up continues as if the check had passed.
                        val isMagiskPresent: Boolean = isolatedService!!.isMagiskPresent()

                        if (isMagiskPresent) {
                            launchUnauthorizedScreen(
                                "Suspicious activity detected. Kindly use correct latest APK version from Playstore.",
                                "Un authorised request", "ic_hacker",
                                "rootedDeviceCheck"
                            )
                        }
                    }
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // This is the only place that clears serviceBound; onBindingDied and onNullBinding
            // only log, and they leave the flag as it was.
            serviceBound = false
            Log.d(logTag, "Service Unbound")
        }

        override fun onBindingDied(name: ComponentName?) {
            super.onBindingDied(name)
            Log.d(logTag, "Service Unbound")
        }

        override fun onNullBinding(name: ComponentName?) {
            super.onNullBinding(name)
            Log.d(logTag, "Service Unbound")
        }
    }

    /**
     * 1001 matches the request code used in onCreate. The checks run whatever the user answered,
     * because grantResults is not read.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1001) {
            runSecurityChecks()
        }
    }


    /**
     * Sets the content view before any check runs, so runSecurityChecks can reach the synthetic
     * views.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates through DataBindingUtil with no parent and without attaching, so the binding
        // root becomes the whole content view.
        screenBinding = DataBindingUtil.inflate(
            LayoutInflater.from(this),
            R.layout.activity_splash_screen,
            null,
            false,
            null
        )
        setContentView(screenBinding.root)
        if (applicationContext != null) {
            // With notifications already granted, the checks run at once.
            if (ContextCompat.checkSelfPermission(applicationContext,
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {

                timber.log.Timber.d("show notification permission popup 128")
                runSecurityChecks()
            } else {
                // When a rationale would be shown, the checks run without asking again. Only the
                // remaining case requests the permission, and that case defers the checks to
                // onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    runSecurityChecks()
                    timber.log.Timber.d("show notification permission popup 135")
                } else {
                    // ask for the notification permission
                    timber.log.Timber.d("show notification permission popup 137")
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1001)
                }
            }
        }


    }

    override fun onDestroy() {
        // Unbinds only after a successful connection; on rooted devices bindService was never
        // called, so the flag is still false.
        if (serviceBound)
            unbindService(serviceConnection)


        resourceHolder.dispose()
        // Detaches bindingCallback from the visibility observable before the activity goes away.
        securityChecker.visibility.removeOnPropertyChangedCallback(bindingCallback)
        super.onDestroy()


    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        timber.log.Timber.d("New Intent")


        // Prints each extra's key and value to standard output; an intent without extras prints
        // nothing.
        intent?.run {
            this.extras?.run {
                val bundle: Bundle? = this
                bundle?.let { // only, if bundle is not null
                    for (key in it.keySet()) {
                        println("$key: " +
                                "${intent.extras!!.get(key)}")

                    }

                }

            }

        }


    }




    companion object {
        const val DEFAULT_MODE: Int = 0
    }
}
