/*
 * Pages drives from the drive store for the Paging library, using a page index as the key. A
 * coroutine collects the store's signal flow and invalidates the source on each signal, which
 * makes Paging create a fresh source. It also cancels that coroutine once invalidation happens.
 * Because jumping is supported, each page reports how many items come before it.
 */
package app.repository.drives

import app.drives.DriveSummaryMapper
import app.drives2.Drive
import drive.store.DriveStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingSource
import androidx.paging.PagingState

class UnclassifiedDrivesDataSource(
    private val pageSize: Int,
    private val drivesStore: DriveStore,
    private val drivesMapper: DriveSummaryMapper
) : PagingSource<Int, Drive>() {

    init {
        // Invalidate this source whenever the store signals a change
        val signalJob = MainScope().launch(Dispatchers.Default) {
            drivesStore.signalFlow.collect { invalidate() }
        }
        // Without this cancel, every invalidated source would keep collecting the flow.
        registerInvalidatedCallback { signalJob.cancel() }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Drive> {
        val page = params.key ?: 0

        val drivesPage = drivesStore.getDrivesPage(page)
        // A short or empty page ends paging. With pageSize 20, page 3 returning 20 drives gives
        // nextKey 4, while returning 15 gives null.
        val nextKey = if (drivesPage.size < pageSize || drivesPage.isEmpty()) {
            null
        } else {
            page + (drivesPage.size / pageSize)
        }

        return LoadResult.Page(
            data = drivesMapper.summarize(drivesPage),
            prevKey = if (page == 0) null else page - 1,
            nextKey = nextKey,
            itemsBefore = page * pageSize
        )
    }

    override fun getRefreshKey(state: PagingState<Int, Drive>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.let { it + 1}
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.let { it - 1 }
        }
    }

    override val jumpingSupported: Boolean
        get() = true
}
