/*
 * Builds the changeStatusRequest SOAP body that sets a subscriber's new status. Instances come
 * only from the suspended, terminated and activated factories, and each factory fixes newStatus.
 * Callers then fill in the subscriber id, device id and token through the setters. toXml writes
 * the request details, the three identifiers and the new status in that order. The response and
 * handler factories pair a BaseSoapResponse with a CommonMessageHandler.
 */
package com.callator.mobile.common;

import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;

/** Common functionality for <code>changeStatus</code> SOAP methods. */
public class ChangeStatusRequest extends SoapRequest {
   /**
    * subscriberId and clientRequestToken start as default XmlText instances, while deviceId
    * stays null until it is set.
    */
   private XmlText subscriberId = new XmlText();
   private Long deviceId;
   private XmlText clientRequestToken = new XmlText();

   private CommonRequestDetails extensions = new CommonRequestDetails();

   /** New subscriber status as a String. */
   private String newStatus;

   /**
    * Private, so newStatus is always assigned by one of the static factories below.
    */
   private ChangeStatusRequest() {}

   /**
    * Each factory returns a fresh instance, so setter state is never shared between two requests.
    */
   public static final ChangeStatusRequest suspended() {
      ChangeStatusRequest result = new ChangeStatusRequest();
      result.newStatus = "SUSPENDED";
      return result;
   }

   public static final ChangeStatusRequest terminated() {
      ChangeStatusRequest result = new ChangeStatusRequest();
      result.newStatus = "TERMINATED";
      return result;
   }

   public static final ChangeStatusRequest activated() {
      ChangeStatusRequest result = new ChangeStatusRequest();
      result.newStatus = "ACTIVATED";
      return result;
   }

   @Override
   public String toXml(String indent) {
      StringBuilder sb = new StringBuilder();
      
      // Like the other requests in this package, the child elements use a fixed three-space indent
      // whatever indent is passed.
      sb.append("<subsch:changeStatusRequest>\n");
      
      sb.append(extensions.toXml("   "));
      sb.append("   ").append(xmlElement("com", "subscriberId", subscriberId));
      sb.append("   ").append(xmlElement("com", "deviceId", deviceId));
      sb.append("   ").append(xmlElement("com", "clientRequestToken", clientRequestToken));
      // newStatus is a plain String, not an XmlText like the identifiers, and holds one of the
      // three factory values.
      sb.append("   ").append(xmlElement("subsch", "newStatus", newStatus));
      
      sb.append("</subsch:changeStatusRequest>\n");

      return sb.toString();
   }

   public CommonRequestDetails getExtensions() {
      return extensions;
   }

   /**
    * Wraps the id in a new XmlText, replacing the default instance.
    */
   public void setSubscriberId(String subscriberId) {
      this.subscriberId = new XmlText(subscriberId);
   }

   /**
    * Passing null puts the device id back into its unset state.
    */
   public void setDeviceId(Long deviceId) {
      this.deviceId = deviceId;
   }

   public void setClientRequestToken(String clientRequestToken) {
      this.clientRequestToken = new XmlText(clientRequestToken);
   }

   @Override
   public BaseSoapResponse createResponse() {
      return new BaseSoapResponse();
   }

   @Override
   public CommonMessageHandler createHandler(BaseSoapResponse r) {
      return new CommonMessageHandler(r);
   }
}
