/*
 * Base activity that requests a fixed list of permissions through PermissionsRequestHelper and
 * turns its RequestState callbacks into three abstract hooks. The helper is created in
 * setupBinding and validates at once. It validates again on every onResume and after each
 * permission result.
 */
package sas.sipremcol.co.utils.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import sas.sipremcol.co.utils.permissionsHelper.PermissionsRequestHelper
import sas.sipremcol.co.utils.permissionsHelper.RequestState

abstract class BasePermissionActivity<VM : BaseViewModel, VB: ViewBinding>(
    bindingInflater: (inflater: LayoutInflater) -> VB,
    private val permissions: Array<String>,
    private val appName: String,
) : BaseActivity<VM, VB>(bindingInflater) {

    private lateinit var permissionsRequestHelper: PermissionsRequestHelper

    override fun setupBinding(savedInstanceState: Bundle?) {

        // A null error from the helper reaches subclasses as an empty string. The list is copied
        // into a MutableList for the helper.
        permissionsRequestHelper = PermissionsRequestHelper(
            this,
            permissions.toMutableList(),
            true,
            appName,
            object:RequestState {
                override fun requesting() {
                    onPermissionsRequesting()
                }

                override fun requestFailed(error: String?) {
                    onPermissionsRequestFailure(error ?: "")
                }

                override fun requestComplete() {
                    onPermissionsGranted()
                }
            }
        )
        permissionsRequestHelper.validatePermission()
    }

    override fun onResume() {
        super.onResume()
        // Depends on setupBinding having run first, since the helper is lateinit.
        permissionsRequestHelper.validatePermission()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code and grant results go to the helper, which settles which hook to call.
        permissionsRequestHelper.validateOnRequestPermissionsResult(requestCode, grantResults)
    }

    abstract fun onPermissionsGranted()
    abstract fun onPermissionsRequesting()
    abstract fun onPermissionsRequestFailure(error: String)

}
