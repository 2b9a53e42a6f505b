/*
 * Shows EDM items as swipeable pages with one dot indicator per page. `loadEdm` fetches the list
 * on a worker thread and posts the result back with `runOnUiThread`. `showEdm` then adds the
 * indicators and gives the items to the pager adapter. The page-change listener keeps exactly the
 * selected page's dot marked. A tapped item's `webUrl` is opened through the host activity as a
 * `WebLinkOpener`.
 */
package app.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.model.EdmResponse
import app.api.StoreApi
import app.barcode.BaseContentFragment
import util.MessageUtils
import app.web.WebLinkOpener
import com.prinero.R
import app.discount.ui.DiscountImagePagerAdapter
import kotlin.concurrent.thread

class EdmFragment : BaseContentFragment() {
  private val storeApi = StoreApi.getInstance()

  private lateinit var viewpagerEDM: ViewPager
  private lateinit var indicatorLayout: LinearLayout
  private val indicatorViews: MutableList<ImageView> = ArrayList<ImageView>()

  override fun getLayoutRes(): Int = R.layout.fragment_edm

  override fun getTitleRes(): Int = R.string.edm_title

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    viewpagerEDM = view.findViewById(R.id.viewpager_edm)
    indicatorLayout = view.findViewById(R.id.indicatorLayout)
    // The indicator list is a field that outlives the view, so it is emptied whenever a new view
    // is created.
    indicatorViews.clear()


    // Three pages are kept alive on each side of the current one, with a gap of 20 pixels between
    // pages.
    viewpagerEDM.offscreenPageLimit = 3
    viewpagerEDM.pageMargin = 20
    viewpagerEDM.addOnPageChangeListener(
      object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
          position: Int,
          positionOffset: Float,
          positionOffsetPixels: Int,
        ) {
        }

        // Indicator indices match page indices because `addIndicators` adds one dot per item;
        // selecting page 2 of 3 marks dot 2 and clears dots 0 and 1.
        override fun onPageSelected(position: Int) {
          // 獲取當前適配器
          val pagerAdapter = viewpagerEDM.adapter as DiscountImagePagerAdapter
          pagerAdapter.getItem(position)

          indicatorViews[position].isSelected = true
          for (i in indicatorViews.indices) {
            if (i != position) {
              indicatorViews[i].isSelected = false
            }
          }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
      },
    )

    // 初始化適配器
    val pagerAdapter = DiscountImagePagerAdapter(requireContext())
    pagerAdapter.setOnItemClickListener(
      object : DiscountImagePagerAdapter.OnItemClickListener {
        override fun onItemClick(item: EdmResponse.Item) {
          // The nullable cast yields null when the fragment is detached, but throws
          // `ClassCastException` if the activity does not implement `WebLinkOpener`.
          val activity: WebLinkOpener? = getActivity() as WebLinkOpener?
          if (activity != null) {
            activity.openWebUrl(item.webUrl)
          }
        }
      },
    )
    viewpagerEDM.adapter = pagerAdapter

    // 載入 EDM 資料
    loadEdm()
  }

  private fun loadEdm() {
    getLoader().show(parentFragmentManager, "EDMFragmentWaiting")

    // 在執行緒中呼叫 API
    thread(start = true) {
      // Reading `edmList` performs the network call, so it stays on this worker thread.
      val response = storeApi.edmList

      // 在 API 返回後在主執行緒中更新 UI
      getActivity()?.runOnUiThread(
        Runnable {
          getLoader().dismiss()
          // The page was left before the list came back.
          if (view == null) return@Runnable

          // Check if the call failed
          if (response == null || response.code != 0) {
            MessageUtils.show(context, R.string.label_connect_failed)
            return@Runnable
          }

          showEdm(response)
        },
      )
    }
  }

  /**
   * Indicators are added before the adapter gets its items, so every page already has a dot when
   * it is selected.
   */
  private fun showEdm(response: EdmResponse) {
    val edmItems = response.items

    // 添加指示器
    addIndicators(edmItems.size)

    // 更新 ViewPager 的資料
    val pagerAdapter = viewpagerEDM.adapter as DiscountImagePagerAdapter
    pagerAdapter.setItems(edmItems)
  }

  /**
   * Each dot is square, using `selected_indicator_height` for both sides. Every dot after the
   * first gets a left margin, so for three items the first dot sits flush and the other two are
   * spaced. Layout params are read after `addView`, since the parent supplies the
   * `LinearLayout.LayoutParams` being cast.
   */
  fun addIndicators(count: Int) {
    if (count == 0) return

    for (i in 0 until count) {
      if (i == 0) {
        // 添加選中的指示器
        val selectedView: ImageView = ImageView(context)
        indicatorLayout.addView(selectedView)
        val selectedParams =
          selectedView.getLayoutParams() as LinearLayout.LayoutParams
        selectedParams.height =
          resources.getDimensionPixelSize(R.dimen.selected_indicator_height)
        selectedParams.width =
          resources.getDimensionPixelSize(R.dimen.selected_indicator_height)
        selectedView.setLayoutParams(selectedParams)
        selectedView.setBackgroundResource(R.drawable.selector_indicator)
        indicatorViews.add(selectedView)
      } else {
        // 添加未選中的指示器
        val unselectedView: ImageView = ImageView(context)
        indicatorLayout.addView(unselectedView)
        val unselectedParams =
          unselectedView.getLayoutParams() as LinearLayout.LayoutParams
        unselectedParams.height =
          resources.getDimensionPixelSize(R.dimen.selected_indicator_height)
        unselectedParams.width =
          resources.getDimensionPixelSize(R.dimen.selected_indicator_height)
        unselectedParams.setMargins(
          resources.getDimensionPixelSize(R.dimen.indicator_margin_8dp),
          0,
          0,
          0,
        )
        unselectedView.setLayoutParams(unselectedParams)
        unselectedView.setBackgroundResource(R.drawable.selector_indicator)
        indicatorViews.add(unselectedView)
      }
    }
    // 設置第一個指示器為選中狀態
    indicatorViews[0].isSelected = true
  }
}
