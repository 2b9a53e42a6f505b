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
    private val _firstNews = MutableLiveData<List<DiscountInfo>?>()
    private val _secondNews = MutableLiveData<List<DiscountInfo>?>()
    val firstNews: LiveData<List<DiscountInfo>?> = _firstNews
    val secondNews: LiveData<List<DiscountInfo>?> = _secondNews

    /**
     * Runs both requests in order on IO. A failed first request throws before the second is made,
     * so secondNews keeps its earlier value.
     */
    suspend fun fetchDiscountNews() {
        withContext(Dispatchers.IO) {
            var response = PrineRoAPI.discountNews("1")
            if (response.isSuccessful) {
                val body: BaseResponse<List<DiscountInfo>>? = response.body()
                // postValue is used because this runs off the main thread. A missing body posts
                // null.
                _firstNews.postValue(body?.body)
            } else {
                throw Exception(response.errorBody()?.string().orEmpty())
            }
            response = PrineRoAPI.discountNews("2")
            if (response.isSuccessful) {
                val body: BaseResponse<List<DiscountInfo>>? = response.body()
                _secondNews.postValue(body?.body)
            } else {
                throw Exception(response.errorBody()?.string().orEmpty())
            }
        }
    }
}
