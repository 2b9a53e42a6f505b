/*
 * Lists consumption records as one text line each and talks to its host through Listener. When the
 * view is created with no records, it asks the host to reload, and the host hands records back
 * through setRecords, which redraws the list if the view exists. Tapping a row reports that
 * record's order key.
 */
package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import app.model.TransListResponse.TransRecord
import com.prinero.R

/** The member's consumption records; asks the host to load them and reports the one tapped. */
class RecordsFragment : TitledFragment() {
    interface Listener {
        fun onReload()
        fun onOrderSelected(orderId: String)
    }

    override val titleResId = R.string.title_consumption_records
    private var listener: Listener? = null
    /**
     * Starts empty; onViewCreated uses emptiness to choose between asking for a reload and showing
     * the list.
     */
    private var records = ArrayList<TransRecord>()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setRecords(records: ArrayList<TransRecord>) {
        this.records = records
        // Before the view exists, the records are only stored, and onViewCreated shows them later.
        view?.let { showRecords(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_consumption_records, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (records.isEmpty()) listener?.onReload() else showRecords(view)
    }

    private fun showRecords(view: View) {
        val list = view.findViewById<ListView>(R.id.records_list)
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, records.map {
            getString(R.string.consumption_record_line, it.acntDate, it.amount, it.pointAdd, it.pointUse)
        })
        // The current records are read at tap time, and every setRecords with a view rebuilds the
        // adapter, so positions stay in step.
        list.setOnItemClickListener { _, _, position, _ -> listener?.onOrderSelected(records[position].sorderKey) }
    }

    companion object {
        @JvmStatic
        fun newInstance() = RecordsFragment()
    }
}
