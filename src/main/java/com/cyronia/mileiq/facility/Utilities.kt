/*
 * Static helpers shared across the app's screens, grouped in one object. They cover static map URL
 * sizing, intents for system settings, sharing, stores and app screens, dialog and soft keyboard
 * handling, and address and label formatting. A session section ends the user's session on an
 * unauthorized response: it resets support state, logs out on the server and locally, then reopens
 * the sign-in screen either at once or after an OK. Most helpers are stateless and stand alone;
 * the only shared mutable member is the ended-at comparator field.
 */
package com.cyronia.mileiq.facility

import app.support.SupportManager
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cyronia.iqupdate.EndedAtProvider
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.MultipleWorkHoursActivity
import com.cyronia.mileiq.activities.NotificationsActivity
import com.cyronia.mileiq.activities.PushNotificationsActivity
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.models.AddressModel
import com.cyronia.mileiq.react.ReactUtils
import com.cyronia.mileiq.signup.AuthorisationActivity
import app.util.AppLog
import app.util.Utilities2
import java.util.Comparator
import java.util.Locale
import java.util.regex.Pattern
import app.analytics2.AnalyticsCoreManager
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import logging.Logger
import app.prefs.JsonParameters
import org.json.JSONObject
import kotlin.math.roundToInt
import api.AuthApi
import api.CheckResponse
import api.ResultCallback
import auth.SharedPrefs

object Utilities {
    @JvmStatic
    fun formatMapLabel(lat: Double, lng: Double, width: Int, height: Int, dpi: Double): String {
        // Only enhance up to the limit of 2x
        val inflater = Math.min(2.0, dpi)
        // The extra size this adds shrinks as density rises above the 2x cap. At dpi 1.5 the
        // multiplier is 1 + 0.33/1 = 1.33; at dpi 3 it is 1 + 0.33/1.5 = 1.22.
        val shrinker = 0.33

        // Worked example: dpi 3 and width 300 give 300 * 1.22 = 366; at dpi 1.5 the same width
        // gives 399.
        val multiplier = 1.0 + shrinker / (dpi / inflater)

        // A stored URL template wins; when it is empty, the built-in template is used. The
        // template must take lat, lng, width, height and scale, in that order.
        var format = SettingsManager.getInstance().readStaticMapsUrl()
        if (TextUtils.isEmpty(format)) {
            format = SettingsManager.getStaticMapsUrl()
        }

        // Both sides are clamped to 1024 separately, so a clamped request can lose the original
        // aspect ratio.
        val effectiveHeight = Math.min((height * multiplier).roundToInt(), 1024)
        val effectiveWidth = Math.min((width * multiplier).roundToInt(), 1024)

        // Locale.US keeps a dot as the decimal separator in the coordinates. The scale is the
        // capped density rounded, so 1.5 becomes 2.
        return String.format(Locale.US,
                format,
                lat,
                lng,
                effectiveWidth,
                effectiveHeight,
                inflater.roundToInt())
    }

    @JvmStatic
    fun formatMapLabelInPixels(context: Context, lat: Double, lng: Double, width: Int, height: Int): String? {
        // A zero size, for example a view not yet measured, yields null rather than a URL for an
        // empty image.
        if (width == 0 || height == 0) {
            return null
        }

        val dpi = context.resources.displayMetrics.density.toDouble()
        // Pixels become dp by truncation: 301 px at density 2 gives 150 dp. formatMapLabel then
        // scales back up by its multiplier.
        val effectiveHeight = pixelsToDp(context, height)
        val effectiveWidth = pixelsToDp(context, width)
        return formatMapLabel(lat, lng, effectiveWidth, effectiveHeight, dpi)
    }

    @JvmStatic
    fun vehicleTypeLabel(context: Context, type: String?): String? {
        // Matching ignores case. Unknown types are returned unchanged, and a null type falls to
        // the else branch and returns null.
        return when {
            type.equals("automobile", true) -> context.getString(R.string.vehicle_type_automobile)
            type.equals("motorcycle", true) -> context.getString(R.string.vehicle_type_motorcycle)
            type.equals("bicycle", true) -> context.getString(R.string.vehicle_type_bicycle)
            else -> type
        }
    }

    @JvmStatic
    fun mapDayOfWeek(day: Int): Int = if (day < 7) (day + 2) % 7 else day + 1

    @JvmStatic
    fun createShareIntent(ctx: Context): Intent {
        // A plain-text ACTION_SEND intent; the caller picks how to launch it, for example through
        // a chooser.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        val shareText = ctx.getString(R.string.share_text)
        val subject = ctx.getString(R.string.share_subject)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        return intent
    }

    @JvmStatic
    fun createWorkHoursIntent(context: Context?): Intent =
        MultipleWorkHoursActivity.getStartIntent(context)

    @JvmStatic
    fun showDialogFragmentSimple(context: Context?, fragmentManager: FragmentManager?, name: String?) {
        // Delegates with no arguments bundle.
        showDialogFragment(context, fragmentManager, name)
    }

    @JvmStatic
    fun showDialogFragment(context: Context?, fragmentManager: FragmentManager?, name: String?, args: Bundle? = null) {
        // If any input is null, nothing is shown. The name must be the class name of a
        // DialogFragment subclass, or the cast below throws.
        if (context != null && fragmentManager != null && name != null) {
            val fragment = Fragment.instantiate(context, name)
            val df = fragment as DialogFragment
            df.arguments = args
            // The dialog can't be dismissed by back or by tapping outside. The class name also
            // serves as the fragment tag.
            df.isCancelable = false
            df.show(fragmentManager, name)
        }
    }

    @JvmStatic
    fun showAlertDialog(title: String?, message: String?, activity: Activity?, onClickListener: DialogInterface.OnClickListener?) {
        // Nothing is shown for a null, finishing or destroyed activity, which avoids adding a
        // window to a dead activity.
        if (isActivityAlive(activity)) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, onClickListener)
                    .show()
        }
    }

    @JvmStatic
    fun openDriveListFromIntent(activity: Activity?) {
        if (activity != null) {
            val sourceIntent = activity.intent
            val intent = MainDriveListActivity.createIntent(activity)
            // The drive list gets the same data URI, extras and non-empty action as the intent
            // that started this activity, so deep-link input is handled there.
            if (sourceIntent != null) {
                intent.data = sourceIntent.data
                intent.putExtras(sourceIntent)
                val action = sourceIntent.action
                if (action != null && !TextUtils.isEmpty(action)) {
                    intent.action = action
                }
            }
            // NEW_TASK with CLEAR_TASK makes the drive list the only activity in a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
        }
    }

    /**
     * Hides the soft keyboard of the currently focused view.
     * @param activity user activity
     */
    fun hideForcedKeyboard(activity: Activity?) {
        if (activity != null) {
            try {
                // The window is first set to keep the keyboard hidden, then the keyboard is
                // dismissed from the focused view when there is one. Errors are only logged.
                activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                if (activity.currentFocus != null &&
                    activity.currentFocus!!.windowToken != null
                ) {
                    val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
                }
            } catch (e: Exception) {
                Logger.instance.error(e, "Utilities.hideForcedKeyboard")
            }
        }
    }

    /** Whether the soft keyboard is showing over the activity's window. */
    @JvmStatic
    fun isKeyboardVisible(activity: Activity): Boolean =
        ViewCompat.getRootWindowInsets(activity.window.decorView)
            ?.isVisible(WindowInsetsCompat.Type.ime()) == true

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }

        // isDestroyed needs API 17 or later.
        return !activity.isFinishing && !activity.isDestroyed
    }

    @JvmStatic
    fun showSoftInput(activity: Activity, view: View?) {
        if (isActivityAlive(activity)) {
            // The visibility check comes first, so calls on a dead activity do nothing.
            setSoftInputVisible(activity, view, true)
        }
    }

    @JvmStatic
    fun hideSoftInput(activity: Activity, view: View?) {
        if (isActivityAlive(activity)) {
            setSoftInputVisible(activity, view, false)
        }
    }

    /**
     * Truncates rather than rounds: 10 dp at density 2.75 is 27.5, which becomes 27 px.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics).toInt()

    @JvmStatic
    fun isValidEmail(email: String?): Boolean {
        if (email == null) return false
        // matches() requires the whole string to fit. No dot is needed in the domain, so "a@b"
        // passes. The pattern is compiled anew on each call.
        val pattern = Pattern.compile("[a-zA-Z0-9.!#\$%&\u2019*+/=?^_`{|}~-]+@[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9-]+)*")
        return pattern.matcher(email).matches()
    }

    // Opens the app's store page, falling back to the web page when no market app is available
    @JvmStatic
    fun openAppStorePage(context: Context) {
        // Tries the store app's market URI first and falls back to the web page only when no
        // activity can handle it.
        val uri = Uri.parse(String.format("market://details?id=%s", context.packageName))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            openExternalUrl(context, "https://play.google.com/store/apps/details?id=" + context.packageName)
        }
    }

    fun openExternalUrl(context: Context, url: String?) {
        val webpage = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // When no app can open the URL, this does nothing, with no error or feedback.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun fromHtml(source: String?): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(source)
        }

    /**
     * Creates additional links
     *
     * @param textView      text view to add the links to
     * @param searchPattern search pattern to hyper link
     */
    @JvmStatic
    fun addLinks(textView: TextView, searchPattern: String?, link: String?, transformFilterString: String) {
        // The transform filter ignores each match and returns the fixed string, so every match of
        // searchPattern links to the same URL, link + transformFilterString.
        Linkify.addLinks(textView, Pattern.compile(searchPattern), link,
            null, Linkify.TransformFilter { m, s -> transformFilterString })
        // Without LinkMovementMethod, the links would show but not respond to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setLinkTextColor(ContextCompat.getColor(textView.context, R.color.ivory))
    }

    /**
     * Get display street string.
     *
     * @param address address model
     */
    @JvmStatic
    fun getDisplayStreet(address: AddressModel?): String? {
        // A null address, or one with neither street nor hood, yields an empty string rather than
        // null.
        var displayStreet = ""
        if (address != null) {
            displayStreet = when {
                !TextUtils.isEmpty(address.street) -> address.street
                !TextUtils.isEmpty(address.hood) -> address.hood
                else -> ""
            }
        }

        return displayStreet
    }

    @JvmStatic
    fun createColorStateList(normal: Int, disabled: Int): ColorStateList =
        ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_enabled), IntArray(0)),
                       intArrayOf(disabled, normal))

    @JvmStatic
    fun buildSourceProperties(sourceName: String?): JSONObject? =
        if (sourceName != null)
            /**
             * Returns null when there is no source name, so callers send no properties at all.
             */
            AnalyticsCoreManager.jsonOfPairs("Surface", "App",
                                             "Platform", "Android",
                                             "Source", sourceName)
        else
            null

    @JvmStatic
    fun createBackgroundDataSettingsIntent(context: Context): Intent {
        val intent = Intent()
        intent.action = Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS
        // The package URI points the settings screen at this app's own entry.
        intent.data = Uri.fromParts("package", context.packageName, null)
        return intent
    }

    @JvmStatic
    fun getSettingsLabel(context: Context): String =
            if (UserManager.usesMetric()) {
                context.getString(R.string.drivedetails_settings_preferences_download_csv_unit_km)
            } else {
                context.getString(R.string.drivedetails_settings_preferences_download_csv_unit_miles)
            }

    @JvmStatic
    fun getUnitLabel(context: Context, unit: String): String =
            if (unit.equals("mi", true)) {
                context.getString(R.string.mi)
            } else {
                context.getString(R.string.km)
            }

    @JvmStatic
    fun getIconResId(context: Context?): Int =
        if (SettingsManager.getInstance().shouldShowAllDrives(context))
            R.drawable.button_drive_settings_on else R.drawable.button_drive_settings_off

    @JvmStatic
    fun getModeLabel(context: Context): String =
        if (SettingsManager.getInstance().shouldShowAllDrives(context))
            context.getString(R.string.drive_settings_manual_and_automatic)
        else
            context.getString(R.string.drive_settings_automatic_only)

    @JvmStatic
    fun getModeLabelWithCount(context: Context, numberOfAll: Int): String =
        if (SettingsManager.getInstance().shouldShowAllDrives(context))
            /**
             * The count fills the placeholder in the chosen format string.
             */
            context.getString(R.string.drive_settings_manual_and_automatic_with_count, numberOfAll)
        else
            context.getString(R.string.drive_settings_automatic_only_with_count, numberOfAll)

    @JvmStatic
    fun formatFullAddress(address: AddressModel?): String {
        var streetAddress = ""
        if (address != null) {
            // When there is a street, the hood is part of the full address. Without one,
            // getDisplayStreet already shows the hood as the street, so here it is left out.
            streetAddress = if (!TextUtils.isEmpty(address.street)) {
                Utilities2.joinNonEmpty(address.hood,
                                        address.city,
                                        address.state,
                                        address.postalCode,
                                        address.country)
            } else {
                Utilities2.joinNonEmpty(
                        address.city,
                        address.state,
                        address.postalCode,
                        address.country)
            }
        }
        return streetAddress
    }

    @JvmStatic
    fun formatColorHex(context: Context?, colorResId: Int): String =
        String.format("%06X", 0xFFFFFF and ContextCompat.getColor(context!!, colorResId))

    @JvmStatic
    fun createNotificationsIntent(context: Context?): Intent =
        NotificationsActivity.getStartIntent(context)

    @JvmStatic
    fun pixelsToDp(context: Context, pixels: Int): Int =
            (pixels / context.resources.displayMetrics.density).toInt()

    fun compareEndedAt(lhs: EndedAtProvider, rhs: EndedAtProvider): Int {
        // Subtracts lhs from rhs, so later ended-at times sort first. With lhs at 1000 ms and rhs
        // at 2000 ms the result is 1, placing lhs after rhs.
        return Math.signum((rhs.endedAt.time - lhs.endedAt.time).toDouble()).toInt()
    }

    /**
     * A mutable field: reassigning it changes sorting for every caller that reads it afterwards.
     */
    @JvmField
    var endedAtComparator: Comparator<EndedAtProvider> = Comparator { lhs, rhs ->
        compareEndedAt(lhs, rhs)
    }

    @JvmStatic
    fun createRoundedBackground(color: Int, radius: Float): ShapeDrawable {
        // A zero radius uses a plain rectangle; otherwise all four corners get the same x and y
        // radius, eight values in total.
        val rectShape = if (radius == 0.0f) {
            RectShape()
        } else {
            RoundRectShape(floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius),
                    null, null)
        }

        return ShapeDrawable(rectShape).apply {
            this.paint.let {
                it.color = color
                // Fill with a zero-width stroke paints only the shape's area, with anti-aliased
                // edges.
                it.style = Paint.Style.FILL_AND_STROKE
                it.strokeWidth = 0f
                it.isDither = true
                it.isAntiAlias = true
            }
        }
    }

    class URLSpanNoUnderline protected constructor() : URLSpan(null as String?) {
        /**
         * Keeps the rest of the link styling, such as its color, from the parent, and clears only
         * the underline.
         */
        override fun updateDrawState(textPaint: TextPaint) {
            super.updateDrawState(textPaint)
            textPaint.isUnderlineText = false
        }
    }

    @JvmStatic
    fun isSetupComplete(context: Context?): Boolean =
            SettingsManager.getInstance().shouldShowMSASubscriptionScreen(context)
                    && UserManager.getInstance().isAltRealm(context)
                    && UserManager.getInstance().isCountry(Locale.US)

    @JvmStatic
    fun requestOverlayPermission(activity: Activity) {
        if (!isActivityAlive(activity)) {
            return
        }

        // The overlay request happens only when developer mode is on and on API 23 or later, and
        // only if the permission isn't already granted.
        if (ReactUtils.isDeveloperModeEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //check if the permission is already given if not then redirect to give permission
                if (Settings.canDrawOverlays(activity) == false) {
                    val intent =
                            Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + activity.packageName))
                    // Request code 0 is what onActivityResult receives for this request.
                    activity.startActivityForResult(intent, 0)
                }
            }
        }
    }

    @JvmStatic
    fun getRouteForKey(key: String?) = when (key) {
        "report" -> "/reports"
        "rates" -> "/settings/rates"
        "refer" -> "/settings/referral"
        "drives", "brazePopUp", "ViewAllMonths", "bottomBarDrives", "syleDorDrives" -> "/drives"
        "customRates" -> "https://help.example/hc/en-us/articles/203801459-How-to-Edit-the-Business-Rate-and-Distance-Unit"
        else -> ""
    }

    @JvmStatic
    fun getDpiScale(context: Context): Float =
        context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT

    @JvmStatic
    fun createPushNotificationsIntent(context: Context?): Intent =
        PushNotificationsActivity.getStartIntent(context)

    @JvmStatic
    fun createAppDetailsIntent(context: Context): Intent {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI opens this app's own details page.
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        return intent
    }

    @JvmStatic
    fun saveMixpanelUuid(context: Context?, uuid: String?) {
        // The UUID is logged and then stored under a fixed preference key for later reads.
        Logger.instance.info("Utilities.saveUUIDinIQAuth Mixpanel UUID %s", uuid)
        SharedPrefs.putString(context, "PREF_MIXPANEL_UUID", uuid)
    }

    @JvmStatic
    fun offsetPointByPolar(magnitude: Float, angle: Float, origin: PointF): PointF {
        // Degrees are converted to radians. Magnitude 10 at 0 degrees moves the point +10 on x; at
        // 90 degrees it moves +10 on y, which is downward in screen coordinates.
        val angleRadians = angle * Math.PI / 180f
        val deltaX = (magnitude * Math.cos(angleRadians)).toFloat()
        val deltaY = (magnitude * Math.sin(angleRadians)).toFloat()
        return PointF(origin.x + deltaX, origin.y + deltaY)
    }

    @JvmStatic
    fun removeLayoutListener(v: View, onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener?) {
        v.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    @JvmStatic
    fun popBackStackIfAny(fragmentManager: FragmentManager?) {
        if (fragmentManager != null) {
            // Popping inclusively to the first entry's name clears the whole back stack; an empty
            // stack is left alone.
            if (fragmentManager.backStackEntryCount > 0) {
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    @JvmStatic
    fun styleDialogButtons(context: Context?, dialog: AlertDialog, @ColorRes colorRes: Int) {
        with(dialog) {
            // Call after show(): the message view and buttons exist only once the dialog is
            // created, and the casts and non-null uses here throw otherwise. A null context also
            // throws.
            val messageView = findViewById<View>(android.R.id.message) as TextView
            // Adds 25 percent line spacing to the message text.
            messageView.setLineSpacing(1.0f, 1.25f)
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setTextColor(ContextCompat.getColor(context!!, colorRes))
            val negativeButton = getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton.setTextColor(ContextCompat.getColor(context, colorRes))
            // Lets a tap outside the dialog dismiss it.
            setCanceledOnTouchOutside(true)
        }
    }

    @JvmStatic
    fun setSoftInputVisible(activity: Activity, view: View?, isVisible: Boolean) {
        // Showing uses the given view. Hiding uses that view's window token when there is a view;
        // with no view, it falls back to setting the window's soft input mode.
        if (isVisible) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, 0)
        } else if (view != null) {
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } else {
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    //region Authorisation
    class LogoutCallback : ResultCallback<CheckResponse> {
        /**
         * Success needs no action, because local logout does not wait for this callback.
         */
        override fun onSuccess(result: CheckResponse) {
            // no ops
        }

        override fun onFailure(e: Exception) {
            // A failed server logout is only reported as non-fatal; the local session is cleared
            // anyway.
            AppLog.logNonFatalException("Logout failed", e)
        }
    }

    private fun resetSession(context: Context) {
        // Support state is reset first, then the server logout is requested, then local user data
        // is cleared.
        SupportManager.initializer.reset()

        val apiFacade = AuthApi.getInstance()
        apiFacade.logout(MIQApplication.getServiceConfig(), LogoutCallback())

        UserManager.logout(context)
    }

    @JvmStatic
    fun handleUnauthorized(activity: Activity?, isEvent: Boolean, reportId: String?) {
        if (activity == null) {
            return
        }

        // Only clear the session information if the activity is no longer alive
        if (!Utilities.isActivityAlive(activity)) {
            resetSession(activity.applicationContext)
            return
        }

        // Reset the session and show the auth screen without asking
        if (!isEvent) {
            resetSession(activity)
            openAuthorisationScreen(activity)
            return
        }

        // Log out and show auth screen
        AnalyticsCoreManager.getInstance().trackMixpanel("app_sync_queue_401",
            JsonParameters.create()
                .put("caller_method", reportId)
                .toJson())
        // The session is reset only after the user taps OK, and the dialog can't be cancelled, so
        // OK is the only way out.
        val logOutConfirmationHandler = DialogInterface.OnClickListener { dialog, _ ->
            resetSession(activity)
            openAuthorisationScreen(activity)
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.update_unauthorized_dialog_title)
            .setMessage(R.string.update_unauthorized_dialog_message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, logOutConfirmationHandler)
            .show()
    }

    private fun openAuthorisationScreen(activity: Activity) {
        val authorizationIntent = Intent(activity, AuthorisationActivity::class.java)
        // Clearing the task removes every existing activity, and finish() also ends the caller, so
        // back can't return to signed-in screens.
        authorizationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(authorizationIntent)
        activity.finish()
    }
    //endregion

    /**
     * The name of the service the user's subscription is paid through, from the payment method
     * code UserManager stores (see RestApi.mapPaymentMethod); empty when there is none.
     */
    @JvmStatic
    fun getPaymentType(context: Context?): String =
        when (app.prefs.PreferenceStore.getInt(context, "PREF_SUBSCRIPTION_PAYMENT_METHOD", 0)) {
            // A missing preference reads as 0, which lands in the empty-string default along with
            // any code outside 1 to 6.
            1 -> "Apple"
            2 -> "Stripe"
            3 -> "Google"
            4 -> "AMAZON"
            5 -> "O365"
            6 -> "MSA"
            else -> ""
        }

    @JvmStatic
    fun openUrl(activity: Activity, externalUrl: String?) {
        val url = Uri.parse(externalUrl)
        val intent = Intent(Intent.ACTION_VIEW, url)
        // Unlike openExternalUrl, a URL that no app can open is logged and reported to the user
        // with a short toast.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            Logger.instance.error("Error while opening the url")
            Toast.makeText(activity, R.string.error_general_message, Toast.LENGTH_SHORT).show()
        }
    }
}
