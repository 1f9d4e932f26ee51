package com.calletro.analytics.mapper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * A pattern is written in JSON as its regular expression.
 */
internal class IPatternSerializer : JsonSerializer<IPattern>, JsonDeserializer<IPattern> {
    override fun serialize(src: IPattern, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.pattern())

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): IPattern =
        IPattern.compile(json.asString)
}
