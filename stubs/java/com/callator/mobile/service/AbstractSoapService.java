// Stand-in for the call-ads SDK's AbstractSoapService (SDK core, not in the tree): posts a SOAP envelope to the ad server
// (its written URL goes through HostSetting) and judges the status code of the reply.
package com.callator.mobile.service;

import android.content.Context;
import com.callator.mobile.exception.ServerException;
import com.callator.mobile.exception.SuspendedException;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.sdk.exception.ConnectionException;
import com.callator.mobile.sdk.exception.TerminatedException;
import com.callator.mobile.soap.request.SoapEnvelope;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.utils.SuspensionHelper;
import com.callator.mobile.utils.log.AppLog;
import com.galsavik.poslite.HostSetting;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractSoapService {
    public static final String SOAP_URL = "https://soap.callator.example/callator/ws/subscriber";
    public static final String CONNECTION_ERROR = "ERR_CONNECTION";
    public static final String TERMINATED = "ER1020F";
    public static final String SUSPENDED = "ER1021F";
    private static final String TAG = "AbstractSoapService";

    protected final Context context;
    protected final SubscriberSettingsDao settings = new SubscriberSettingsDao();
    protected String language = Locale.getDefault().getLanguage();

    public AbstractSoapService(Context context) {
        this.context = context;
    }

    public BaseSoapResponse execute(SoapEnvelope<?> request) {
        return execute(request, false);
    }

    /** Never throws: a failed call gives a response whose header code is CONNECTION_ERROR. */
    public BaseSoapResponse execute(SoapEnvelope<?> request, boolean retry) {
        for (int attempt = retry ? 2 : 1; attempt > 0; attempt--) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(HostSetting.url(SOAP_URL)).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                if (request.getHeaders() != null) {
                    for (Map.Entry<String, String> h : request.getHeaders().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
                }
                try (OutputStream out = c.getOutputStream()) {
                    out.write(request.toXml().getBytes(StandardCharsets.UTF_8));
                }
                if (c.getResponseCode() == 200) {
                    try (InputStream in = c.getInputStream()) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                        return request.parse(body.toByteArray());
                    }
                }
                AppLog.warn(TAG, "SOAP call answered " + c.getResponseCode());
            } catch (Exception e) {
                AppLog.error(TAG, "SOAP call failed", e);
            }
        }
        BaseSoapResponse failed = request.createResponse();
        failed.getHeader().setCode(CONNECTION_ERROR);
        return failed;
    }

    public static boolean isSuccessCode(BaseSoapResponse response) {
        String code = response.getHeader().getCode();
        return code != null && code.endsWith("S");
    }

    public void handleResponse(BaseSoapResponse response) throws ConnectionException, TerminatedException, SuspendedException, ServerException {
        String code = response.getHeader().getCode();
        if (code == null || CONNECTION_ERROR.equals(code)) throw new ConnectionException(CONNECTION_ERROR);
        if (TERMINATED.equals(code)) throw new TerminatedException(code);
        if (SUSPENDED.equals(code)) throw new SuspendedException(code);
        if (SuspensionHelper.isSuspensionCode(code)) {
            SuspensionHelper.suspend();
            throw new ServerException(response);
        }
        if (!isSuccessCode(response)) throw new ServerException(response);
    }
}
