package com.callator.mobile.service.register;

import android.content.Context;

import com.callator.mobile.exception.ServerException;
import com.callator.mobile.exception.SuspendedException;
import com.callator.mobile.model.AdvertisingInfo;
import com.callator.mobile.common.StringHelper;
import com.callator.mobile.common.ValuesSoapResponse;
import com.callator.mobile.common.WhitelabelRegisterRequest;
import com.callator.mobile.sdk.AdvertisingIdUtils;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.exception.ConnectionException;
import com.callator.mobile.sdk.exception.DbOpenException;
import com.callator.mobile.sdk.exception.SettingsException;
import com.callator.mobile.sdk.exception.TerminatedException;
import com.callator.mobile.sdk.service.TrackingSubmissionService;
import com.callator.mobile.sdk.utils.ManifestMetaDataReader;
import com.callator.mobile.sdk.utils.PackageManagerHelper;
import com.callator.mobile.service.AbstractSoapService;
import com.callator.mobile.service.AdService;
import com.callator.mobile.soap.request.SoapEnvelope;
import com.callator.mobile.soap.request.WhitelabelActivationRequest;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.utils.DeviceInfoUtils;
import com.callator.mobile.utils.SuspensionHelper;
import com.callator.mobile.utils.log.AppLog;
import com.callator.mobile.utils.services.ServiceApisFactory;

import java.util.ArrayList;

/**
 * Base for registration flows. It sends the register request, reads the subscriber id, applies
 * activation, and then optionally refreshes ads and starts tracking. Subclasses supply the request
 * objects.
 */
public abstract class RegisterRequestService extends AbstractSoapService {

    private ActivationService activationService;
    private AdService adService;

    public ManifestMetaDataReader metaDataReader;

    public RegisterRequestService(Context context) {
        super(context);
        activationService = new ActivationService(context);
        adService = new AdService(context);
        metaDataReader = new ManifestMetaDataReader();
    }

    private void startTrackingService() {
        Context context = CallatorService.getContext();
        ServiceApisFactory.instance.launchComponent(context, TrackingSubmissionService.class);
    }

    /**
     * Performs registration of client
     * 
     * @param registerRequest Register request details
     * @param activationRequest Activation request details
     * @param fetchAd true if ad should be fetched right after launching
     * @throws SuspendedException
     * @throws ServerException
     * @throws ConnectionException
     * @throws TerminatedException
     * @throws DbOpenException 
     * @throws SettingsException 
     */
    public final void register(WhitelabelRegisterRequest registerRequest, 
            WhitelabelActivationRequest activationRequest,
            boolean fetchAd) throws TerminatedException, SuspendedException, ConnectionException, ServerException, SettingsException, DbOpenException {

        // A suspended client is rejected before any server call, so a suspended client never sends
        // a registration.
        if (SuspensionHelper.isSuspended()) {
            throw new ServerException("ER1019F");
        }

        String latestApkVersion;
        try {
            // The value appended later is the app's version name from its package info. Failure
            // to read it is reported as a connection error.
            latestApkVersion = PackageManagerHelper.getPackageInfo().versionName;
        } catch (PackageManagerHelper.PackageInfoNotAvailableException e) {
            AppLog.error(e);
            throw new ConnectionException("Error APK");
        }

        ValuesSoapResponse registerResponse = sendRegistrationRequest(registerRequest);

        // This throws unless a non-blank subscriber id is found, so activation below never runs
        // without one.
        String msisdnValue = extractSubscriberId(registerResponse);

        // add latest APK version to the response values
        registerResponse.addValue(latestApkVersion);

        // apply activation
        activationRequest.setActivationData(msisdnValue,
                DeviceInfoUtils.toBundle((ArrayList) registerResponse.getValues()));
        // If activation throws, the ad refresh and the tracking service start are both skipped.
        activationService.applyActivation(activationRequest);

        if (fetchAd) {
            adService.refresh(true);
        }

        // start tracking service
        startTrackingService();
    }

    /**
     * Analyze response and extract subscriber Id (MSISDN) from the response
     * @param registerResponse
     * @return subscriber Id from response
     * @throws ServerException if subscriber Id cannot be retrieved
     * @throws ConnectionException
     * @throws SuspendedException 
     * @throws TerminatedException 
     * @throws SettingsException 
     */
    private String extractSubscriberId(final ValuesSoapResponse registerResponse) 
            throws TerminatedException, SuspendedException, ConnectionException, ServerException, SettingsException {

        // check response header status
        if (registerResponse.getHeader().isSuccess()) {
            // This is checked only when the header reports success. A failed header falls through
            // to reading the first value.
            if (SuspensionHelper.isSuspensionCode(registerResponse.getHeader().getCode())) {

                // found suspension code - do not continue
                SuspensionHelper.suspend();
                // Suspension state is recorded before the error is thrown, so the caller still gets
                // a ServerException.
                throw new ServerException(registerResponse);
            } else if ("ER1015F".equals(registerResponse.getHeader().getCode()))  {
                // For this code the id comes from the header and is returned without a blank
                // check, unlike the first-value path below.
                settings.setProfileUpdated(true);
                return registerResponse.getHeader().getSubscriberId();
            } else {
                handleResponse(registerResponse);
            }
        }
        // The first response value is taken as the subscriber id. A blank value fails the
        // registration.
        String subscriberId = registerResponse.getFirstValue();
        if (StringHelper.isBlank(subscriberId)) {
            throw new ServerException(registerResponse);
        }

        return subscriberId;
    }

    @Override
    public void handleResponse(BaseSoapResponse response) throws ConnectionException, TerminatedException, SuspendedException, ServerException {
        // settings errors, also those from saving the subscriber id, are reported as connection errors
        try {
            // On termination or suspension, the header's subscriber id is saved before the
            // exception is rethrown. If that save fails, the caller gets a ConnectionException
            // instead.
            try {
                super.handleResponse(response);
            } catch (TerminatedException e) {
                saveSubscriberId(response.getHeader().getSubscriberId());
                throw e;
            } catch (SuspendedException e) {
                saveSubscriberId(response.getHeader().getSubscriberId());
                throw e;
            }
        } catch (SettingsException e) {
            throw new ConnectionException("ERR_SETTINGS");
        }
    }

    /**
     * Save Subscriber Id (MSISDN) to settings
     * 
     * @param subscriberId
     * @throws SettingsException
     */
    private void saveSubscriberId(String subscriberId) throws SettingsException {
        // A blank id leaves the stored id unchanged. A null id throws a NullPointerException here.
        if (subscriberId.trim().length() > 0) {
            settings.setSubscriberId(subscriberId);
        }
    }

    /**
     * Sends registration request to the server (no further processing is performed, just server call)
     *
     * @param registerRequest
     * @return
     */
    private ValuesSoapResponse sendRegistrationRequest(WhitelabelRegisterRequest registerRequest) {

        registerRequest.setLanguage(language);

        SoapEnvelope<WhitelabelRegisterRequest> soapRequest = new SoapEnvelope<>(registerRequest);
        return (ValuesSoapResponse) execute(soapRequest, true);
    }

    public AdvertisingInfo getAdvertisingInfo() {

        AdvertisingInfo info = new AdvertisingInfo(AdvertisingIdUtils.getAdvertisingId(context));

        return info;
    }
}
