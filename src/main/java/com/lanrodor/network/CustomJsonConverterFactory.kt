/*
 * Retrofit converter factory that offers no converter of its own: responseBodyConverter defers to
 * the base Converter.Factory, which returns null, so Retrofit moves on to the next factory.
 * Builder collects factories keyed by annotation class, in insertion order.
 */
package com.lanrodor.network

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class CustomJsonConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return super.responseBodyConverter(type, annotations, retrofit)
    }


    class Builder {

        val factories = LinkedHashMap<Class<in Annotation>, Converter.Factory>()

        fun add(cls: Class<in Annotation>, factory: Converter.Factory): Builder {
            factories[cls] = factory
            return this
        }

    }

}
