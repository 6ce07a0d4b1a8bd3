/*
 * Activates an account on the server and moves local state over to the subscriber the server
 * returns. The single public entry point clears SBST service data, sends the activation request,
 * and checks the response header. It then requires a non-blank subscriber ID and saves the
 * subscriber from the response. RegisterRequestService.register calls it after the registration
 * round trip has produced the activation data. When a different subscriber was stored before, it
 * wipes caches, ads, settings and the database, but keeps the registration token, profile flag and
 * cloud messaging state. Finally it may set the account status and asks the host application, if
 * one is set, to refresh its inbox.
 */
package com.callator.mobile.service.register;

import android.content.Context;
import android.text.TextUtils;

import com.callator.mobile.dao.AdsDao;
import com.callator.mobile.dao.schema.SchemaDatabaseHelper;
import com.callator.mobile.exception.ServerException;
import com.callator.mobile.exception.SuspendedException;
import com.callator.mobile.common.StringHelper;
import com.callator.mobile.sdk.HostApplication;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.dao.AdSystemSettingsDao;
import com.callator.mobile.sdk.dao.CommonSettingsDao;
import com.callator.mobile.sdk.exception.ConnectionException;
import com.callator.mobile.sdk.exception.DbOpenException;
import com.callator.mobile.sdk.exception.SettingsException;
import com.callator.mobile.sdk.exception.TerminatedException;
import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.sdk.service.SBSTService;
import com.callator.mobile.service.AbstractSoapService;
import com.callator.mobile.service.AdDeliveryHelper;
import com.callator.mobile.service.SubscriberServiceHelper;
import com.callator.mobile.soap.request.SoapEnvelope;
import com.callator.mobile.soap.request.WhitelabelActivationRequest;
import com.callator.mobile.soap.response.ActivationMessageResponse;
import com.callator.mobile.utils.log.AppLog;
import com.callator.mobile.utils.ui.NotificationUiHelper;

/**
 * This service applies activation and processes the activation response.
 */
class ActivationService extends AbstractSoapService {

    public ActivationService(Context context) {
        super(context);
    }

    /**
     * Request activation to be applied for this account
     * @param activationRequest Activation request details
     * @return
     */
    private ActivationMessageResponse requestActivation(WhitelabelActivationRequest activationRequest) {

        // The request is wrapped in a SOAP envelope, and the result of execute is cast to
        // ActivationMessageResponse, so a response of another type would fail with
        // ClassCastException.
        SoapEnvelope<WhitelabelActivationRequest> soapRequest = new SoapEnvelope<>(activationRequest);
        return (ActivationMessageResponse) execute(soapRequest);
    }

    /**
     * Apply activation for new account and all its related entities
     * @param activationRequest Activation details
     *
     * @throws ServerException
     * @throws SuspendedException
     * @throws TerminatedException
     * @throws ConnectionException
     * @throws SettingsException
     * @throws DbOpenException
     */
    public void applyActivation(WhitelabelActivationRequest activationRequest) throws ServerException, SuspendedException, TerminatedException,
            ConnectionException, SettingsException, DbOpenException {

        // clean up service's data
        SBSTService.clear(context);

        // request activation
        ActivationMessageResponse activationResponse = requestActivation(activationRequest);
        // Any exception from handleResponse stops activation before settings or the database
        // change, but the SBST data cleared above stays cleared.
        handleResponse(activationResponse);

        // Subscriber ID must exist in case user has been activated
        String subscriberId = activationResponse.getSubscriberId();
        // A response that passes the header check but has no subscriber ID is still treated as a
        // server error, because every later step keys on this ID.
        if (StringHelper.isBlank(subscriberId)) {
            throw new ServerException("Empty Subscriber ID");
        }

        // Save subscriber id and other settings and dao
        String oldSubscriberId = settings.getSubscriberId();
        // The wipe runs only for a switch between two known subscribers: a blank stored ID (first
        // activation) or the same ID again keeps all existing data.
        if (!StringHelper.isBlank(oldSubscriberId) && !oldSubscriberId.equals(subscriberId)) {
            // get all info before removing all settings
            SubscriberServiceHelper.clearCachedData();
            SubscriberServiceHelper.resetState();
            
            AdsDao adsDao = new AdsDao();
            adsDao.delete(adsDao.getAll());
            
            AdDeliveryHelper adDeliveryHelper = new AdDeliveryHelper(context);
            adDeliveryHelper.reset();

            CommonSettingsDao commonSettingsDao = new CommonSettingsDao();
            
            AdSystemSettingsDao adSystemSettingsDao = new AdSystemSettingsDao();
            // These values are read before clearAllSettingsForAllSettingsClasses so they can be
            // written back afterwards; reading them after the clear would lose them.
            boolean isUserProfileUpdated = settings.isProfileUpdated();
            NamedObject platformNamedObject = settings.getRegistraionToken();
            String cloundMessagingRegistrationState = adSystemSettingsDao.getCloudMessagingRegistrationState();
            String cloundMessagingToken = adSystemSettingsDao.getCloudMessagingToken();
            
            // cleanup user's settings while changing the user
            settings.clearAllSettingsForAllSettingsClasses();

            // reset the database
            try {
                // A failed database deletion is only logged, so activation still goes on to save
                // the new subscriber.
                SchemaDatabaseHelper.getInstance().deleteDatabase();
            } catch (Exception e) {
                AppLog.error(e);
            }
            settings.saveRegistraionId(platformNamedObject);
            settings.setProfileUpdated(isUserProfileUpdated);
            
            // Cloud messaging state is restored only if a token was stored; with an empty token,
            // both values stay as the clear left them.
            if (!TextUtils.isEmpty(cloundMessagingToken)) {
                adSystemSettingsDao.setCloudMessagingRegistrationState(cloundMessagingRegistrationState);
                adSystemSettingsDao.setCloudMessagingToken(cloundMessagingToken);
            }

            // refresh the notifications on screen
            NotificationUiHelper.refreshNotifications();
        }

        // set settings
        settings.saveSubscriber(activationResponse);

        // The account status is set to 2 only for this exact header code; any other success code
        // leaves the status untouched.
        if (activationResponse.getHeader().getCode().equals("SC0001S")) {
            settings.setAccountStatus(2);
        }

        HostApplication hostApp = CallatorService.getHostApplication();
        // The inbox refresh is skipped when no host application is registered with
        // CallatorService.
        if (hostApp != null) {
            hostApp.onRefreshInbox();
        }
    }
}
