/*
 * Shows the app version in the footer and offers account deletion through `label1`, which is
 * visible only while a member is logged in. Tapping `label1` opens `DeleteAccountDialogFragment`,
 * which hands back a phone number. An `AlertDialog` then asks for a final confirmation before
 * `deleteAccount` is called. `deleteAccount` makes the API call on `ioScope`, then switches to
 * `uiScope` to show a toast and, on success, sign the user out. The visibility of `label1` is
 * refreshed both on resume and when the page is unhidden.
 */
package app.about

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import app.barcode.BaseBindingFragment
import app.dialog.DeleteAccountDialogFragment
import com.prinero.R
import com.prinero.api.PrineRoAPI
import com.prinero.databinding.FragmentAboutBinding
import com.prinero.v2.activity.MainActivity
import kotlinx.coroutines.launch

class AboutFragment : BaseBindingFragment<FragmentAboutBinding>() {
  override fun createBinding(): Function3<LayoutInflater, ViewGroup?, Boolean, FragmentAboutBinding> =
    {
      inflater: LayoutInflater,
      parent: ViewGroup?,
      attachToParent: Boolean
      ->
      FragmentAboutBinding.inflate(inflater, parent, attachToParent)
    }

  override val drawerId: Int = R.drawable.ic_drawer_about

  override val menuId: Int = R.string.label_about

  override val titleId: Int = R.string.label_about

  override fun onResume() {
    super.onResume()
    // `binding` is null when there is no view, so the update is skipped then; the cast expects the
    // host to be `MainActivity` and throws `ClassCastException` otherwise.
    binding?.let { b ->
      val mainActivity = requireActivity() as MainActivity
      b.label1.isVisible = mainActivity.isMemberLoggedIn
    }
  }

  // The main screen shows and hides its pages without resuming them, so the label follows that too.
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden) binding?.label1?.isVisible = (requireActivity() as MainActivity).isMemberLoggedIn
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    // 顯示版本號
    try {
      val context: Context = requireContext()
      // From API 33 the `PackageInfoFlags` overload replaces the deprecated int-flags call; a
      // flags value of 0 asks for no extra data in either branch.
      val packageInfo: PackageInfo? =
      //noinspection deprecation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.PackageInfoFlags.of(0),
          )
        } else {
          context.packageManager.getPackageInfo(context.packageName, 0)
        }

      // `versionName` may be null and is passed to the format string unchanged.
      val versionName = packageInfo?.versionName
      binding?.let { b ->
        b.footer.text = context.getString(R.string.label_app_version, versionName)
      }
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace()
    }

    // Cancelling either dialog ends the flow without any API call; only the positive button of the
    // second dialog reaches `deleteAccount`.
    binding?.let { b ->
      b.label1.setOnClickListener { _: View? ->
        // 建立並顯示 DeleteAccountDialogFragment
        val deleteAccountDialog = DeleteAccountDialogFragment()

        // 設定確認回呼 (Callback)
        // 回呼會傳回手機號碼 (phone number)
        deleteAccountDialog.setConfirmCallback { phoneNumber: String ->

          // 使用 AlertDialog 進行最終確認
          AlertDialog
            .Builder(requireContext())
            .setTitle(R.string.confirm_deleting_account_title)
            .setMessage(getString(R.string.confirm_deleting_account_desc, phoneNumber))
            .setPositiveButton(R.string.btn_confirm) { _: DialogInterface?, _: Int ->
              // 呼叫 API 刪除帳號
              deleteAccount(phoneNumber)
            }.setNegativeButton(R.string.btn_cancel, null)
            .show()
        }

        // 顯示對話方塊
        deleteAccountDialog.show(childFragmentManager, "dialog-confirm-deleting")
      }
    }
  }

  private fun deleteAccount(phone: String) {
    // The network call runs between `showLoadingProgress` and `hideLoading` on `ioScope`; the
    // result is handled on `uiScope` because the toasts and `signOut` touch the UI.
    ioScope.launch {
      showLoadingProgress("dialog-delete-account")

      val result = PrineRoAPI.deleteAccount(phone)

      hideLoading()

      uiScope.launch {
        // Deletion counts as done only when HTTP succeeded and the body's `code` is 0; a null body
        // falls into the failure branch.
        if (result.isSuccessful && result.body()?.code == 0) {
          // 顯示成功訊息並執行登出
          Toast
            .makeText(requireContext(), "帳號已刪除，請重新登入", Toast.LENGTH_SHORT)
            .show()
          (requireActivity() as MainActivity).signOut()
        } else {
          // 顯示失敗訊息
          Toast
            .makeText(requireContext(), "帳號刪除失敗，請聯繫客服確認", Toast.LENGTH_SHORT)
            .show()
        }
      }
    }
  }
}
