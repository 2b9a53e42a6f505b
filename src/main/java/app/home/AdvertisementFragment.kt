/*
 * Fetches an advertisement list on a plain background thread and hands the outcome to the main
 * thread through a `Handler`. Message 1 means a response arrived and message 2 means the call
 * returned null. `adData` is shared between the worker thread and the handler, and it is written
 * before either message is sent. On code 0, `showAdList` inflates one row per item, loads its
 * image with Glide and opens the item's link when the row is tapped.
 */
package app.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView.OnItemClickListener
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.model.AdResponse
import app.api.StoreApi
import app.barcode.BaseContentFragment
import app.home.adapter.AdAdapter
import util.MessageUtils
import com.bumptech.glide.Glide
import com.prinero.R

class AdvertisementFragment : BaseContentFragment() {
  private var uiHandler: Handler? = null
  private val storeApi: StoreApi = StoreApi.getInstance()
  private var adData: AdResponse? = null
  private lateinit var adListView: ListView
  private var adItems: MutableList<AdResponse.AdItem>? = null
  private var adViews: MutableList<View?>? = null

  override fun getLayoutRes(): Int = R.layout.fragment_ads

  override fun getTitleRes(): Int = R.string.ad_title

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    // The loader is shown before the thread starts and dismissed in both message branches.
    getLoader().show(getParentFragmentManager(), "AdvertisementFragmentWaiting")
    adListView = view.findViewById(R.id.list)

    // 建立在主執行緒上建立handler
    uiHandler =
      object : Handler() {
        override fun handleMessage(msg: Message) {
          when (msg.what) {
            1 -> {
              getLoader().dismissAllowingStateLoss()
              // The page was left before the list came back.
              if (getView() == null) return

              // 檢查API返回結果
              val code = adData!!.code
              if (code == 0) {
                showAdList()
              } else if (code == 1) {
                // 顯示錯誤訊息
                MessageUtils.show(context, R.string.label_connect_failed)
              }
            }

            2 -> {
              getLoader().dismissAllowingStateLoss()

              // 顯示錯誤訊息
              MessageUtils.show(context, R.string.label_connect_failed)
            }

            else -> {}
          }
        }
      }

    // 使用子執行緒呼叫API
    Thread(AdLoadTask()).start()
  }

  inner class AdLoadTask : Runnable {
    override fun run() {
      adData = storeApi.getAdvertisementList()

      if (adData != null) {
        val msg = Message()
        msg.what = 1
        uiHandler!!.sendMessage(msg)
      } else {
        val msg = Message()
        msg.what = 2
        uiHandler!!.sendMessage(msg)
      }
    }
  }

  /**
   * All row views are built up front and handed to `AdAdapter`; each is inflated without a parent.
   */
  fun showAdList() {
    adItems = adData!!.items
    adViews = ArrayList<View?>()
    for (i in adItems!!.indices) {
      val adView =
        LayoutInflater.from(context).inflate(R.layout.item_ad, null)
      val title = adView.findViewById<TextView>(R.id.item_name)
      val adImage = adView.findViewById<ImageView>(R.id.item_image)
      title.setText(adItems!!.get(i).title)
      Glide
        .with(this)
        .load(adItems!!.get(i).imageUrl)
        .placeholder(R.drawable.empty_img)
        .into(adImage)

      adViews?.add(adView)
    }
    adListView.setAdapter(AdAdapter(adViews))

    // `position` indexes `adItems` in the same order the rows were built, so tapping row 2 opens
    // `items[2].linkUrl` in a viewer chosen by the system.
    adListView.setOnItemClickListener(OnItemClickListener { _, _, position, _ ->
      val uri = Uri.parse(adItems!!.get(position).linkUrl)
      startActivity(Intent(Intent.ACTION_VIEW, uri))
    })
  }
}
