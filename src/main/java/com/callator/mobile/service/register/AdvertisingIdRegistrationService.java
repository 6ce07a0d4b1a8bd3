/*
 * Registers this device with the server, keyed by its advertising ID, either with or without an
 * MSISDN. Both public paths build the same AdvertisingDevice from the advertising info, app
 * version name, device UUIDs, brand, model and screen size. They then pass a register request and
 * a matching activation request to the inherited register with ad fetching enabled. After register
 * returns, they store the advertising info as the logged user and as the registration advertising
 * ID. Then they start SBST tracking and finalize cloud messaging registration. SettingsException
 * and DbOpenException from this flow are rethrown as ConnectionException with a short code.
 */
package com.callator.mobile.service.register;

import android.content.Context;

import com.callator.mobile.exception.ServerException;
import com.callator.mobile.exception.SuspendedException;
import com.callator.mobile.model.AdvertisingInfo;
import com.callator.mobile.common.DisplayMetricsHelper;
import com.callator.mobile.common.StringHelper;
import com.callator.mobile.common.WhitelabelRegisterRequest;
import com.callator.mobile.sdk.dao.AdSystemSettingsDao;
import com.callator.mobile.sdk.exception.AdvertisingIdException;
import com.callator.mobile.sdk.exception.ConnectionException;
import com.callator.mobile.sdk.exception.DbOpenException;
import com.callator.mobile.sdk.exception.SettingsException;
import com.callator.mobile.sdk.exception.TerminatedException;
import com.callator.mobile.sdk.model.AdvertisingDevice;
import com.callator.mobile.sdk.service.SBSTService;
import com.callator.mobile.sdk.service.cloudmessaging.CloudMessagingRegistrationService;
import com.callator.mobile.sdk.utils.PackageManagerHelper;
import com.callator.mobile.sdk.utils.PersistanceService;
import com.callator.mobile.soap.request.WhitelabelActivationRequest;
import com.callator.mobile.utils.DeviceInfoUtils;
import com.callator.mobile.utils.log.AppLog;

public class AdvertisingIdRegistrationService extends RegisterRequestService {
    
    /**
     * Records the logged-in user once registration has succeeded; nothing else in this class reads
     * it.
     */
    private PersistanceService persistenceService = new PersistanceService();


    public AdvertisingIdRegistrationService(Context context) {
        super(context);
    }


    /**
     * Only the language and advertising info are set here; register later adds the activation data
     * taken from the registration response.
     */
    private WhitelabelActivationRequest createRegistrationRequest(final AdvertisingInfo info) {
        
        WhitelabelActivationRequest activationRequest = new WhitelabelActivationRequest();

        activationRequest.setLanguage(language); // set language
        activationRequest.setAdvertisingInfo(info);
        
        return activationRequest;
    }
    
    private AdvertisingDevice createAdvertisingDevice() throws AdvertisingIdException, ConnectionException {
        
        AdvertisingDevice device = new AdvertisingDevice();
        
        device.setAdvertisingInfo(getAdvertisingInfo());
        
        try {
            // If the package info cannot be read, the error is rethrown as a ConnectionException,
            // so registration never starts without a client version.
            device.setClientVersion(PackageManagerHelper.getPackageInfo().versionName);
        } catch (PackageManagerHelper.PackageInfoNotAvailableException e) {
            AppLog.error(e);
            throw new ConnectionException("Error PKG");
        }

        String uuid4 = DeviceInfoUtils.getUuid4();

        device.setUuid3(DeviceInfoUtils.getUuid3());
        device.setUuid4(uuid4);
        device.setDeviceBrand(DeviceInfoUtils.getDeviceBrand());
        device.setDeviceModel(DeviceInfoUtils.getDeviceModel());

        // The width and height come from the display metrics for this context.
        DisplayMetricsHelper displayMetricsHelper = DisplayMetricsHelper.from(context);
        device.setDeviceHeight(displayMetricsHelper.getHeight());
        device.setDeviceWidth(displayMetricsHelper.getWidth());
        
        return device;
    }
    
    /**
     * This runs only after register and both saves have succeeded. Tracking restarts here because
     * applyActivation clears the SBST data first.
     */
    private void finishRegistration() {
        // start sbst service data collecting
        SBSTService.track(context);

        // finalize registration to backend with token
        CloudMessagingRegistrationService.finalizeRegistrationIfNeeded(context, new AdSystemSettingsDao());
    }
    

    public void registerWithMsisdn(String msisdn) throws AdvertisingIdException, TerminatedException, SuspendedException, ConnectionException, ServerException {

        // A blank MSISDN is rejected before any device data is collected or any request is sent.
        if (StringHelper.isBlank(msisdn)) {
            throw new IllegalArgumentException("Msisdn must not be empty while AdvertisingIdRegistrationService.register(String msisdn)");
        }
        
        AdvertisingDevice device = createAdvertisingDevice();

        try {
            // Passing true makes register refresh ads right after activation; any failure in
            // register skips the saves and finishRegistration below.
            register(new WhitelabelRegisterRequest(device, msisdn),
                    createRegistrationRequest(device.getAdvertisingInfo()),
                    true);
            persistenceService.setLoggedUser(device.getAdvertisingInfo());
            settings.setRegistrationAdvertisingId(device.getAdvertisingInfo());
            
            finishRegistration();
        } catch (SettingsException e) {
            // Settings and database-open failures reach the caller only as ConnectionException
            // with these codes.
            throw new ConnectionException("ERR_SETTINGS");
        } catch (DbOpenException e) {
            throw new ConnectionException("ERR_DB_OPEN");
        }
    }

    /**
     * This is the same flow as registerWithMsisdn, but the register request carries no MSISDN, so
     * the subscriber ID comes only from the server response.
     */
    public void registerWithoutMsisdn() throws AdvertisingIdException, TerminatedException, SuspendedException, ConnectionException, ServerException {

        AdvertisingDevice device = createAdvertisingDevice();

        try {
            register(new WhitelabelRegisterRequest(device),
                    createRegistrationRequest(device.getAdvertisingInfo()),
                    true);
            persistenceService.setLoggedUser(device.getAdvertisingInfo());
            settings.setRegistrationAdvertisingId(device.getAdvertisingInfo());

            finishRegistration();
        } catch (SettingsException e) {
            throw new ConnectionException("ERR_SETTINGS");
        } catch (DbOpenException e) {
            throw new ConnectionException("ERR_DB_OPEN");
        }
    }
}
