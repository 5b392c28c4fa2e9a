package com.milalio.searchprocess

import android.content.Context
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place

/**
 * Place suggestions of the map's search box: getFilter() looks the typed text up through Places
 * (off the main thread) and shows the places found, one row each; a tapped row goes to the
 * ClickListener.
 */
class PlacesAutoCompleteAdapter(private val context: Context) :
    RecyclerView.Adapter<PlacesAutoCompleteAdapter.PlaceHolder>(), Filterable {

    private var places: List<Place> = emptyList()
    private var clickListener: ClickListener? = null

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    override fun getFilter() = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            values = try {
                Places.findPlaces(context, constraint.toString())
            } catch (e: Exception) {
                emptyList<Place>()
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            places = results.values as List<Place>
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PlaceHolder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) })

    override fun onBindViewHolder(holder: PlaceHolder, position: Int) {
        val place = places[position]
        holder.text.text = place.address ?: place.name
        holder.text.setOnClickListener { clickListener?.click(place) }
    }

    override fun getItemCount() = places.size

    class PlaceHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /** Told the place the user picked from the suggestions. */
    interface ClickListener {
        fun click(place: Place)
    }
}
