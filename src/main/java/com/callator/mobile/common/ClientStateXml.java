/*
 * Serialises the client's campaign state as a sch:clientState element. Callers fill the campaign
 * and pending lists through the add methods, and toXml then writes four lists, each indented one
 * level deeper than the wrapper.
 */
package com.callator.mobile.common;

import com.callator.mobile.model.Ad;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ClientStateXml implements XmlSerializable {
   private List< Long > defaultCampaignIds = new ArrayList< Long >();
   private List< Long > campaignIds = new ArrayList<Long>();
   private List< Long > pendingCampaignIds = new ArrayList<Long>();
   private Vector<String> productBannerIds = new Vector<String>();

   @Override
   public String toXml( String indent ) {
      final StringBuilder sb = new StringBuilder();

      sb.append( indent ).append( "<sch:clientState>\n" );
      sb.append( SoapRequest.xmlList( "sch", "defaultCampaigns", "sch", "campaignId", defaultCampaignIds, indent + "   " ) );
      sb.append( SoapRequest.xmlList( "sch", "campaigns", "sch", "campaignId", campaignIds, indent + "   " ) );
      sb.append( SoapRequest.xmlList( "sch", "pendingCampaigns", "sch", "campaignId", pendingCampaignIds, indent + "   " ) );
      sb.append( SoapRequest.xmlList( "sch", "productBanners", "sch", "campaignId", productBannerIds,
         indent + "   " ) );
      sb.append( indent ).append( "</sch:clientState>\n" );
      return sb.toString();
   }

   /**
    * Appends in the given order and keeps duplicates, so a repeated id is written more than once;
    * a null list throws.
    */
   public void addPendingCampaignIds( List<Long> ids ) {
      for (Long pendingCampaignId : ids) {
        this.pendingCampaignIds.add(pendingCampaignId);
      }
   }

   /**
    * Adds one entry per ad, so two ads sharing a campaign produce that campaign id twice.
    */
   public void addCampaignIds( List<Ad> ads ) {
      for (Ad ad: ads) {
         campaignIds.add(ad.getCampaignId());
      }
   }
}
