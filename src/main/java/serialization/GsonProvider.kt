package serialization

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import upload.UploadDataType

object GsonProvider {
    @JvmStatic
    lateinit var gson: Gson
    private var dirty = false

    @JvmStatic
    fun builder(): GsonProviderBuilder {
        return GsonProviderBuilder()
    }

    val isDirty: Boolean
        get() = dirty

    class GsonProviderBuilder {
        private val lazyFactory = lazy {
            // The "class" field tells Gson which registered UploadDataType subtype to create.
            RuntimeTypeAdapterFactory.of(
                UploadDataType::class.java,
                "class"
            )
        }

        fun getGson(): Gson {
            // Builds on the first call or when dirty (subtypes registered since the last build);
            // otherwise every builder gets that same instance.
            if (!GsonProvider::gson.isInitialized || isDirty) {
                gson = GsonBuilder()
                    .registerTypeAdapterFactory(adapterFactory)
                    .create()
                dirty = false
            }
            return gson
        }

        /**
         * Registers custom tags for Gson serialization/deserialization of [UploadDataType]
         *
         * @param clazz class type to filter for
         * @param name custom tag for Gson use
         */
        fun registerSubtype(clazz: Class<out UploadDataType>, name: String): GsonProviderBuilder {
            adapterFactory.registerSubtype(clazz, name)
            dirty = true
            // Returns this for chaining.
            return this
        }

        private val adapterFactory: RuntimeTypeAdapterFactory<UploadDataType>
            get() = lazyFactory.value
    }
}
