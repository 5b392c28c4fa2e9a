/*
 * Base DialogFragment that builds a title-less dialog with a transparent background. When isBottom
 * is set it fills the screen; otherwise it spans the full width, wraps its height and ignores
 * outside touches. It reaches the hosting BaseActivity through mActivity to hide the keyboard and
 * drive the loading dialog. show replaces any fragment already registered under the same tag.
 */
package com.milalio.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

open class  BaseDialog: DialogFragment() {

    /**
     * Until onAttach runs, or when the host is not a BaseActivity, this is a separately
     * constructed BaseActivity rather than the host.
     */
    var mActivity :BaseActivity = BaseActivity()
    var isBottom: Boolean = false

    val baseActivity: BaseActivity
        get() = mActivity

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rl = RelativeLayout(activity)
        // isBottom is read only here, so setIsBottomTrue takes effect only when called before the
        // dialog is created.
        if (isBottom) {
            rl.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            rl.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(rl)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (isBottom)
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
             else
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        if (!isBottom) {
            // Only outside touches are disabled here; the back button can still cancel the dialog.
            dialog.setCanceledOnTouchOutside(false)
        }
        return dialog
    }

    protected fun setIsBottomTrue() {
        isBottom = true
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            mActivity = context
        }
    }




    fun dismissDialog(tag: String) {
        hideKeyboard()
        dismiss()
    }

    protected fun hideKeyboard() {
        mActivity.hideKeyboard()
    }

    protected fun setLoading(isLoading: Boolean) {
        mActivity.setLoading(isLoading)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun show(fragmentManager: FragmentManager, tag: String?) {
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Removing a same-tag fragment in the same transaction keeps a single instance per tag;
        // show(transaction, tag) then adds the dialog and commits.
        val oldfragment = fragmentManager.findFragmentByTag(tag)
        if (oldfragment != null) {
            fragmentTransaction.remove(oldfragment)
        }
        fragmentTransaction.addToBackStack(null)
        show(fragmentTransaction, tag)
    }




}
