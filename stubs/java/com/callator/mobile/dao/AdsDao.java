// Stand-in for the call-ads SDK's AdsDao (SDK core, not in the tree): the ads table of the SDK database.
package com.callator.mobile.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.callator.mobile.dao.schema.SchemaDatabaseHelper;
import com.callator.mobile.model.Ad;
import java.util.ArrayList;
import java.util.List;

public class AdsDao {
    private static SQLiteDatabase db() {
        return SchemaDatabaseHelper.getInstance().getWritableDatabase();
    }

    public List<Ad> getAll() {
        return query(null, null);
    }

    public Ad get(long localId) {
        List<Ad> l = query("local_id = ?", new String[] {String.valueOf(localId)});
        return l.isEmpty() ? null : l.get(0);
    }

    private List<Ad> query(String where, String[] args) {
        List<Ad> ads = new ArrayList<>();
        try (Cursor c = db().query("ads", new String[] {"local_id", "ad_id", "campaign_id", "timeout", "url"}, where, args, null, null, "local_id")) {
            while (c.moveToNext()) {
                Ad ad = new Ad();
                ad.localId = c.getLong(0);
                ad.adId = c.getLong(1);
                ad.campaignId = c.getLong(2);
                ad.timeout = c.isNull(3) ? null : c.getInt(3);
                ad.url = c.getString(4);
                ads.add(ad);
            }
        }
        return ads;
    }

    public void insert(Ad ad) {
        ContentValues v = new ContentValues();
        v.put("ad_id", ad.adId);
        v.put("campaign_id", ad.campaignId);
        v.put("timeout", ad.timeout);
        v.put("url", ad.url);
        ad.localId = db().insertOrThrow("ads", null, v);
    }

    public void delete(List<Ad> ads) {
        for (Ad ad : ads) db().delete("ads", "local_id = ?", new String[] {String.valueOf(ad.localId)});
    }
}
