/*
 * Lists additional email addresses in a RecyclerView, with one editable row per model and a cancel
 * icon on each row. The adapter reads the list it is given at bind time. It reports a tapped
 * cancel icon to CancelLitner by row index and leaves removal and refresh to the listener.
 */
package com.milalio.activitymodule.emailNotification.adapter

import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.milalio.R
import com.milalio.activitymodule.emailNotification.emailModel.EmailModel

class EmailAdapter(
    var context: Context,
    var list: ArrayList<EmailModel>,
    var listner: CancelLitner
) : RecyclerView.Adapter<EmailAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.email_item_design, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
         return list.size

    }

    /**
     * The click handler keeps the position from this bind; EmailNotificatioActivity.cancel redraws
     * every row after each removal, so each row is rebound with its new index.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = list[position]

        val mail = model.email
        // An empty address clears the field, so a recycled row does not keep its earlier text.
        if (mail.isNotEmpty()) {
            holder.email.text = mail.toEditable()
        } else {
            holder.email.text = "".toEditable()
        }
        holder.cancel.setOnClickListener{
            listner.cancel(position)
        }
    }

    /**
     * Wraps a string in a new Editable, the type that assigning to EditText.text expects.
     */
    fun String.toEditable(): Editable {
        val input: Editable = Editable.Factory.getInstance().newEditable(this)
        return input
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val email: EditText = itemView.findViewById(R.id.edtEmail) as EditText
        val cancel: ImageView = itemView.findViewById(R.id.cancel) as ImageView
    }

    /**
     * Implemented by the screen that owns the list, which receives the index of the row whose
     * cancel icon was tapped.
     */
    interface CancelLitner {

        fun cancel(position: Int)

    }
}
