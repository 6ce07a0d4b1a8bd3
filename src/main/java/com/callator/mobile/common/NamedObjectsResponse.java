/*
 * SOAP response that carries a list of named objects. The list starts empty, so the getter returns
 * an empty list until setNamedObjects replaces it with the given reference.
 */
package com.callator.mobile.common;

import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.soap.response.BaseSoapResponse;

import java.util.ArrayList;
import java.util.List;

public class NamedObjectsResponse extends BaseSoapResponse {
   private List<NamedObject> namedObjects = new ArrayList<NamedObject>();

   public void setNamedObjects( List<NamedObject> namedObjects ) {
      this.namedObjects = namedObjects;
   }

   public List<NamedObject> getNamedObjects() {
      return namedObjects;
   }
}
