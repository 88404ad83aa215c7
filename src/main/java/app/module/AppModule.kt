/*
 * Hilt module installed in the singleton component, so each object it provides is built once per
 * application: a Room database stored as "requests-database", the request DAO taken from it, an
 * AuthApi instance, a default Moshi and the IO dispatcher.
 */
package app.module

import android.content.Context
import com.cyronia.mileiq.service.v2.network.RequestDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import androidx.room.Room
import api.AuthApi
import app.requestrecord.RequestDao
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
object AppModule {

  @Provides
  @Singleton
  fun provideRequestDatabase(@ApplicationContext context: Context): RequestDatabase =
      Room.databaseBuilder(
              context, RequestDatabase::class.java, "requests-database")
          .build()

  @Provides
  @Singleton
  fun provideConfigStore(): AuthApi = AuthApi.getInstance()

  @Provides
  @Singleton
  fun provideHttpClient(): Moshi = Moshi.Builder().build()

  @Provides
  @Singleton
  fun provideRequestDao(requestDatabase: RequestDatabase): RequestDao {
    // Taken from the injected singleton database, so every consumer of RequestDao works on that
    // one database.
    return requestDatabase.getRequestDao()
  }

  @Provides
  @Singleton
  fun provideDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
