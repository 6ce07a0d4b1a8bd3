/*
 * Builds the changeProfileRequest SOAP body from a subscriber profile. The constructor copies
 * status, demographics, interests and location ids into a SelectedProfileXml, and callers then set
 * the subscriber id, device id and token before calling toXml. toXml writes the request details,
 * the identifiers, the password, the profile and the secret-question part in a fixed order.
 * createResponse and createHandler pair a BaseSoapResponse with a CommonMessageHandler to read the
 * reply.
 */
package com.callator.mobile.common;

import com.callator.mobile.sdk.model.SubscriberProfile;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;

public class ChangeProfileRequest extends SoapRequest {
   private String subscriberId;
   /**
    * Boxed Long so it stays null unless setDeviceId is called before toXml.
    */
   private Long deviceId;
   private String clientRequestToken;

   private String password = "";
   private CommonRequestDetails extensions = new CommonRequestDetails();
   private SecretQuestionRequest preferences = new SecretQuestionRequest();

   private SelectedProfileXml profileDetails = new SelectedProfileXml();

   /**
    * Reads nested parts of the profile, so a profile whose demographics, interests or location is
    * null makes this constructor throw a NullPointerException.
    */
   public ChangeProfileRequest(SubscriberProfile profile) {
      this.profileDetails.setProfileStatus(profile.getProfileStatus());
      this.profileDetails.addAttributes(profile.getProfileDemographics().getDemographics());
      this.profileDetails.addInterests(profile.getInterests().getInterests());
      this.profileDetails.setState(profile.getLocation().getStateId());
      this.profileDetails.setCity(profile.getLocation().getCityId());
      this.profileDetails.setPostCode(profile.getLocation().getPostCode());
   }

   @Override
   public String toXml( String indent ) {
      StringBuilder sb = new StringBuilder();
      
      sb.append( "<subsch:changeProfileRequest>\n" );
      
      sb.append( extensions.toXml( "   " ) );
      sb.append( "   " ).append( xmlElement( "com", "subscriberId", subscriberId ) );
      sb.append( "   " ).append( xmlElement( "com", "deviceId", deviceId ) );
      sb.append( "   " ).append( xmlElement( "com", "clientRequestToken", clientRequestToken ));
      sb.append( "   " ).append( xmlElement( "subsch", "password", password ));
      sb.append( profileDetails.toXml( "   " ) );
      sb.append( preferences.toXml( "   " ) );
      
      sb.append( "</subsch:changeProfileRequest>\n" );

      return sb.toString();
   }

   public CommonRequestDetails getExtensions() {
      return extensions;
   }

   public void setSubscriberId( String subscriberId ) {
      this.subscriberId = subscriberId;
   }

   public void setDeviceId( long deviceId ) {
      this.deviceId = deviceId;
   }

   public void setClientRequestToken( String clientRequestToken ) {
      this.clientRequestToken = clientRequestToken;
   }

   @Override
   public BaseSoapResponse createResponse() {
      return new BaseSoapResponse();
   }

   @Override
   public CommonMessageHandler createHandler( BaseSoapResponse r ) {
      return new CommonMessageHandler( r );
   }
}
