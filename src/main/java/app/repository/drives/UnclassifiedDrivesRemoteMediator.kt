package app.repository.drives

import app.remote.MileIQRepository
import app.drives2.Drive
import com.cyronia.mileiq.service.api.types.MileIQDrive
import drive.store.DriveStore
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.RemoteMediator.MediatorResult
import androidx.paging.PagingState
import androidx.paging.RemoteMediator

@OptIn(ExperimentalPagingApi::class)
class UnclassifiedDrivesRemoteMediator(
    private val mileIQkt: MileIQRepository,
    private val pageSize: Int,
    private val batchSize: Int,
    private val drivesStore: DriveStore,
    private val onException: ((Exception) -> Unit)
) : RemoteMediator<Int, Drive>() {

    private var lastPage = 0

    override suspend fun load(loadType: LoadType, state: PagingState<Int, Drive>): MediatorResult {
        return try {
            val page = pageKeyFor(loadType)
                ?: return MediatorResult.Success(endOfPaginationReached = true)
            lastPage = page

            // The third argument is an item offset rather than a page number. Page 2 with a config
            // pageSize of 20 requests offset 40.
            val searchResult = fetchDrives(
                pageSize,
                batchSize,
                page * state.config.pageSize,
                state.config.pageSize
            )

            // A batch shorter than the configured page size ends pagination.
            val endOfPaginationReached = searchResult.isEmpty() || searchResult.size < state.config.pageSize

            drivesStore.putPage(searchResult, lastPage, endOfPaginationReached)

            MediatorResult.Success(endOfPaginationReached = endOfPaginationReached)
         } catch (exception: Exception) {
            // The callback runs before Error is returned, so the caller sees every failure.
            onException(exception)
             MediatorResult.Error(exception)
         }
    }


    private fun pageKeyFor(loadType: LoadType): Int? {
        return when (loadType) {
            // A refresh fetches page 0 only when the store reports no more pages. Otherwise it
            // ends pagination without a network call.
            LoadType.REFRESH -> if (!drivesStore.hasMorePages()) 0 else null
            LoadType.PREPEND -> null
            // The increment happens before use, so the append after page 0 requests page 1.
            LoadType.APPEND  -> ++lastPage
        }
    }

    private suspend fun fetchDrives(pageSize: Int, batchSize: Int, page: Int?, limit: Int): List<MileIQDrive> {
        return mileIQkt.getDrivesInRange(pageSize, batchSize, page ?: 0, limit)
    }
}
