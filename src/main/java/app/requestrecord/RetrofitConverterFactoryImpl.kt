/*
 * Retrofit converter factory that yields every response body as raw String text, whatever type the
 * service method declares, while request bodies are serialized by the wrapped Moshi factory.
 */
package app.requestrecord

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.lang.reflect.Type

class RetrofitConverterFactoryImpl(private val moshiConverterFactory: MoshiConverterFactory) : Converter.Factory() {
    // Responses are handed over as raw body text
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // The requested type is ignored, so service methods need String-compatible return types.
        return Converter<ResponseBody, String> { body -> readBody(body) }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return moshiConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }


    private fun readBody(body: ResponseBody): String {
        // string() reads the whole body into memory and closes it, so it can be read only once.
        val bodyString = body.string()
        return bodyString
    }

}
