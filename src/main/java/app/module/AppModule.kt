package app.module

import android.content.Context
import com.cyronia.mileiq.service.v2.network.RequestDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import com.squareup.moshi.Moshi as s_2
import kotlinx.coroutines.Dispatchers as c1_2
import kotlinx.coroutines.CoroutineDispatcher as i0_2
import androidx.room.Room as l0_2
import v9.a_2
import app.requestrecord.RequestDao
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
object AppModule {

  /**
   * The database file name is fixed; changing it opens a new, empty store instead of the existing
   * one.
   */
  @Provides
  @Singleton
  fun provideRequestDatabase(@ApplicationContext context: Context): RequestDatabase =
      l0_2.a(
              context, RequestDatabase::class.java, "requests-database")
          .d()

  @Provides
  @Singleton
  fun provideConfigStore(): a_2 = a_2.c()

  @Provides
  @Singleton
  fun provideHttpClient(): s_2 = s_2.a_2().a()

  /**
   * The DAO comes from the single shared database, so every user sees the same data.
   */
  @Provides
  @Singleton
  fun provideRequestDao(requestDatabase: RequestDatabase): RequestDao {
    return requestDatabase.getRequestDao()
  }

  @Provides
  @Singleton
  fun provideDispatcher(): i0_2 = c1_2.b()
}
