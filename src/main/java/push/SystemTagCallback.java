/*
 * Handles the response of a system tag request by storing whether it succeeded. A 200 status sets
 * the systemTagSent preference flag to true. Any other status, or a transport failure, sets it to
 * false, which lets FcmTokenSender start a new system tag registration after its next successful
 * token upload.
 */
package push;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class SystemTagCallback implements Callback {


    public SystemTagCallback() {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            String resStr = responseBody.string();
            // A body that is not a JSON object is ignored here, so the flag below still follows
            // the status code.
            try {
                JSONObject jsonObject = new JSONObject(resStr);
                String message = jsonObject.optString("message");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (response.code() == 200) {
            AnalyticsManager.deviceInfo.setSystemTagSent(true);

        } else {
            AnalyticsManager.deviceInfo.setSystemTagSent(false);


        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AnalyticsManager.deviceInfo.setSystemTagSent(false);

        e.printStackTrace();

    }
}
