/*
 * Gson serializer that writes an Envelope as a bare JSON primitive holding only its value, not as
 * a nested object.
 */
package com.callator.mobile.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class JsonSerializerAdapter implements JsonSerializer< Envelope > {
   @Override public JsonElement serialize( Envelope src, Type typeOfSrc, JsonSerializationContext context ) {
      return new JsonPrimitive( src.getValue() );
   }
}
