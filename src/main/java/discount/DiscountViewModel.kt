/*
 * Loads two discount news lists and exposes them as read-only LiveData. The lists come from
 * discountNews called with "1" and "2", which fill eventNews and bannerNews. Callers run
 * fetchDiscountNews from a coroutine and observe both LiveData values.
 */
package discount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prinero.api.PrineRoAPI
import com.prinero.api.response.BaseResponse
import com.prinero.api.response.info.DiscountInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DiscountViewModel : ViewModel() {
    private val _eventNews = MutableLiveData<List<DiscountInfo>?>()
    private val _bannerNews = MutableLiveData<List<DiscountInfo>?>()
    val eventNews: LiveData<List<DiscountInfo>?> = _eventNews
    val bannerNews: LiveData<List<DiscountInfo>?> = _bannerNews

    /**
     * Runs both requests in order on IO. A failed first request throws before the second is made,
     * so bannerNews keeps its earlier value.
     */
    suspend fun fetchDiscountNews() {
        withContext(Dispatchers.IO) {
            // postValue is used because this block runs on the IO dispatcher, and a null body
            // posts null, which clears the list.
            var response = PrineRoAPI.discountNews("1")
            if (response.isSuccessful) {
                val body: BaseResponse<List<DiscountInfo>>? = response.body()
                _eventNews.postValue(body?.body)
            } else {
                // The exception message is the error body text, or empty if there is none.
                throw Exception(response.errorBody()?.string().orEmpty())
            }
            response = PrineRoAPI.discountNews("2")
            if (response.isSuccessful) {
                val body: BaseResponse<List<DiscountInfo>>? = response.body()
                _bannerNews.postValue(body?.body)
            } else {
                throw Exception(response.errorBody()?.string().orEmpty())
            }
        }
    }
}
