/*
 * Drives BasePermissionActivity's permission flow for the camera under Robolectric. Creating the
 * activity shows RequiredPermissionsDialog, and its button makes the system request, which the
 * shadow activity records. The test then denies the request by calling onRequestPermissionsResult
 * itself. The nested activity records what its hooks receive, so the test can check the failure
 * message, that onPermissionsGranted did not run, and that GoToSettingsDialog was added.
 */
package sas.sipremcol.co.utils.permissionsHelper

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BasePermissionActivity
import sas.sipremcol.co.utils.base.BaseViewModel
import sas.sipremcol.co.utils.permissionsHelper.dialog.GoToSettingsDialog
import sas.sipremcol.co.utils.permissionsHelper.dialog.RequiredPermissionsDialog

/**
 * A BasePermissionActivity asking for the camera: the required-permissions dialog's button makes
 * the system request, a denial reaches onPermissionsRequestFailure, and the retry leads to the
 * go-to-settings dialog, since the system would no longer ask.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionsRequestHelperTest {

    /**
     * The binding lambda returns a bare FrameLayout as its root, so the activity needs no layout
     * resource.
     */
    class CameraActivity : BasePermissionActivity<BaseViewModel, ViewBinding>(
        { inflater -> ViewBinding { FrameLayout(inflater.context) } },
        arrayOf(Manifest.permission.CAMERA),
        "Mar"
    ) {
        // failures and granted record the hook calls for the assertions; onCreateViewModel returns
        // null, so the base class gets no view model.
        val failures = mutableListOf<String>()
        var granted = false

        override fun onCreateViewModel(): BaseViewModel? = null
        override fun onPermissionsGranted() { granted = true }
        override fun onPermissionsRequesting() {}
        override fun onPermissionsRequestFailure(error: String) { failures += error }
    }

    @Test
    fun deniedPermissionFailsAndSendsToSettings() {
        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val required = activity.supportFragmentManager
            .findFragmentByTag(RequiredPermissionsDialog.TAG) as DialogFragment
        required.dialog!!.findViewById<android.view.View>(R.id.button_request_permissions).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val request = shadowOf(activity).lastRequestedPermission
        // The request code must be the helper's own constant, so the denial below goes back to the
        // helper's result handling.
        assertEquals(PermissionsRequestHelper.INTENT_REQUEST_PERMISSIONS, request.requestCode)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.CAMERA))

        // Robolectric does not answer permission requests itself, so the denial is delivered by
        // calling the result callback with the recorded code and permissions.
        activity.onRequestPermissionsResult(
            request.requestCode,
            request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one failure is reported, with this exact text.
        assertEquals(listOf("1: No se han concedido todos los permisos"), activity.failures)
        assertFalse(activity.granted)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(GoToSettingsDialog.TAG))
    }
}
